/*
 * Binds flow items with id, name and a check box that mirrors each item's choose flag, using the
 * same bind code and row layout as the multi-choose adapter. It starts with no data.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.widget.Checkable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.FlowItemListResult;

import screen.ScreenUtils2;

/**
 * 项目单选适配器
 */
public class FlowItemSingleChooseRvAdapter
        extends BaseQuickAdapter<FlowItemListResult.DataEntity, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper,
                           FlowItemListResult.DataEntity item) {
        helper.setText(R.id.tv_id, item.getItemId())
                .setText(R.id.tv_name, item.getItemName());
        ((Checkable) helper.getView(R.id.cb_check)).setChecked(item.isChoose());
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        // Each newly created row view goes through ScreenUtils2.adaptView once, before any
        // binding.
        ScreenUtils2.adaptView(holder.itemView);
        return holder;
    }

    /**
     * Protected, so only subclasses or this package can create it. Rows use the flow item row
     * layout of the multi-choose adapter.
     */
    protected FlowItemSingleChooseRvAdapter() {
        // No data list is passed here, so rows have to be supplied later through the adapter's
        // data methods.
        super(R.layout.rv_item_flow_item_multi);
    }
}
