/*
 * Shows editable applicable-scope rows, each numbered from 1 and holding product, device and mold
 * names, with a delete view that appears only while more than one row exists. getNestViewIds names
 * the product, mold, device and delete views as the row's child views.
 */
package com.belnoria.xiaozhuge.module.cloudpan.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileDetailResult;

import java.util.List;

public class ApplicableEditAdapter extends RvQuickAdapter<WorkFileDetailResult.ScopeEntity, BaseViewHolder> {

    public ApplicableEditAdapter(@Nullable List<WorkFileDetailResult.ScopeEntity> data) {
        super(R.layout.rv_item_work_file_applicable_edit, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkFileDetailResult.ScopeEntity item) {
        // The label number is the adapter position plus one, so the first row shows 1 in the
        // format.
        int position = helper.getAdapterPosition();
        // tv_delete is hidden while the list holds one entry or none, so the last scope row cannot
        // be removed from here.
        helper.setText(R.id.tv_label,
                String.format(ResourceUtils.getString(R.string.applicable_scope_format_label), (position + 1)))
                .setText(R.id.tv_applicable_product, item.getProductName())
                .setText(R.id.tv_applicable_device, item.getDeviceName())
                .setText(R.id.tv_applicable_mold, item.getMoldName())
                .setGone(R.id.tv_delete, !(getData().size() > 1));
    }

    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.rl_applicable_product, R.id.rl_applicable_mold, R.id.rl_applicable_device, R.id.tv_delete};
    }
}
