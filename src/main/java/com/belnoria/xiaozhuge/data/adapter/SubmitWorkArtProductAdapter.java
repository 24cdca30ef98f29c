/*
 * Shows chosen work-art products as items with a delete control that removes the item from the
 * adapter's data and animates its removal. When the list uses FlexboxLayoutManager, each item
 * grows to share the leftover row space.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.SubmitWorkArtProductEntity;
import com.belnoria.xiaozhuge.ui.widget.FlexRelativeLayout;

import java.util.List;

import screen.ScreenUtils2;

public class SubmitWorkArtProductAdapter
        extends BaseQuickAdapter<SubmitWorkArtProductEntity, BaseViewHolder> {

    public SubmitWorkArtProductAdapter(@Nullable List<SubmitWorkArtProductEntity> data) {
        super(R.layout.rv_item_submit_work_art_product, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubmitWorkArtProductEntity item) {
        TextView tvContent = (TextView) helper.getView(R.id.tv_content);
        tvContent.setText(item.getProductName());

        FlexRelativeLayout root = helper.getView(R.id.root);
        // A new listener is set on every bind so that a recycled view deletes the item it
        // currently shows, not the one it showed before.
        root.setDeleteOnClickListener(view -> removeItem(item, view));
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptScreen(holder.itemView);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // setFlexGrow(1.0f) is applied only when the parent uses FlexboxLayoutManager. Other layout
        // params are left unchanged.
        if (layoutParams instanceof FlexboxLayoutManager.LayoutParams) {
            FlexboxLayoutManager.LayoutParams params = (FlexboxLayoutManager.LayoutParams) layoutParams;
            params.setFlexGrow(1.0f);
        }
        return holder;
    }


    /**
     * The index is read before removal so that notifyItemRemoved gets the old position. Both
     * indexOf and remove match by equals, so among equal items the first one found is removed.
     */
    private void removeItem(SubmitWorkArtProductEntity item, View view) {
        int index = getData().indexOf(item);
        getData().remove(item);
        notifyItemRemoved(index);
    }
}
