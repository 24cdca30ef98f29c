/*
 * Shows product color names in rv_item_product_color rows. A delete icon's visibility depends on
 * both the item and an adapter-wide flag.
 */
package com.belnoria.xiaozhuge.data.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.ProductColorResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ProductColorAdapter extends RvQuickAdapter<ProductColorResult.ProductColorsBean, BaseViewHolder> {
    /**
     * Starts true. setDeleteHidden(true) turns it off, and the change shows only once rows are
     * bound again.
     */
    private boolean deleteVisible = true;

    public ProductColorAdapter(@Nullable List<ProductColorResult.ProductColorsBean> data) {
        super(R.layout.rv_item_product_color, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProductColorResult.ProductColorsBean item) {
        // The icon is shown only when the color id is null and deleteVisible is true. An item that
        // has an id never shows it.
        helper.setText(R.id.tv_product_color, item.getColorName())
                .setGone(R.id.iv_delete, !(item.getColorId() == null && deleteVisible));
    }

    public void setDeleteHidden(boolean deleteHidden) {
        this.deleteVisible = !deleteHidden;
    }

    @Override
    @NotNull
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_delete};
    }


}
