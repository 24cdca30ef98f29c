/*
 * Binds each applicable-scope entry's product, device and mold names into a row, and passes every
 * newly created row view through ScreenUtils2.adaptView.
 */
package com.belnoria.xiaozhuge.module.cloudpan.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileDetailResult;

import screen.ScreenUtils2;

/**
 * 适用范围
 */
public class ApplicableAdapter extends BaseQuickAdapter<WorkFileDetailResult.ScopeEntity, BaseViewHolder> {

    /**
     * Rows use the product, device and mold row layout.
     */
    protected ApplicableAdapter() {
        super(R.layout.rv_item_work_file_applicable);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkFileDetailResult.ScopeEntity item) {
        // All three fields are set from the scope entry on every bind.
        helper.setText(R.id.tv_applicable_product, item.getProductName())
                .setText(R.id.tv_applicable_device, item.getDeviceName())
                .setText(R.id.tv_applicable_mold, item.getMoldName());
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Adapting here runs once for each created holder, not on every bind.
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptView(baseViewHolder.itemView);
        return baseViewHolder;
    }

}
