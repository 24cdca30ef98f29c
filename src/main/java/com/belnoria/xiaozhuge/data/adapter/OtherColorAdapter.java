/*
 * Shows product color names, one per rv_item_product_color row, and passes each new holder's view
 * through ScreenUtils2.adaptScreen before it is bound.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.ProductColorResult;

import java.util.List;

import screen.ScreenUtils2;

public class OtherColorAdapter extends BaseQuickAdapter<ProductColorResult.ProductColorsBean, BaseViewHolder> {

    public OtherColorAdapter(@Nullable List<ProductColorResult.ProductColorsBean> data) {
        super(R.layout.rv_item_product_color, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProductColorResult.ProductColorsBean item) {
        // Only the color name is bound. ProductColorAdapter uses the same layout, but here the
        // iv_delete visibility is never changed.
        helper.setText(R.id.tv_product_color, item.getColorName());
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptScreen(holder.itemView);
        return holder;
    }
}
