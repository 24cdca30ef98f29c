/*
 * Binds the editable scope entries of the create-work-file form. Each row gets a numbered label,
 * the product, device and work-order names, and a delete button that is shown only while more than
 * one entry exists. The second label switches between production line and device depending on
 * UserSession.isAssembly(). getNestViewIds returns the product, work-order, device and delete view
 * ids.
 */
package com.belnoria.xiaozhuge.cnc.cloudpan.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileDetailEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 创建作业-适用范围
 */
public class CNCApplicableEditAdapter extends RvQuickAdapter<CNCWorkFileDetailEntity.ScopeEntity, BaseViewHolder> {

    public CNCApplicableEditAdapter(@Nullable List<CNCWorkFileDetailEntity.ScopeEntity> data) {
        super(R.layout.cnc_rv_item_work_file_applicable_edit, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CNCWorkFileDetailEntity.ScopeEntity scopeEntity) {
        // The adapter position is zero-based, so the label shows position + 1; for example, the
        // third row is numbered 3. RecyclerView reports NO_POSITION (-1) when the position cannot
        // be resolved, and the label would then read 0.
        int position = holder.getAdapterPosition();
        String format = String.format(ResourceUtils.getString(R.string.applicable_scope_format_label), position + 1);
        // tv_delete is hidden when the list holds one entry or none, so the last remaining scope
        // row offers no delete.
        holder.setText(R.id.tv_label, format)
                .setText(R.id.tv_applicable_product, scopeEntity.getProductName())
                .setText(R.id.tv_applicable_device, scopeEntity.getDeviceName())
                .setText(R.id.tv_applicable_work_order, scopeEntity.getProcedureName())
                .setGone(R.id.tv_delete, !(getData().size() > 1))
                .setText(R.id.anchor1, ResourceUtils.getString(UserSession.isAssembly() ? R.string.applicable_production_line_label : R.string.applicable_device_label))

        ;
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // These are the clickable child views inside each row; the delete view is included so that
        // removal can be handled per position.
        return new int[]{R.id.rl_applicable_product, R.id.rl_applicable_work_order, R.id.rl_applicable_device,
                R.id.tv_delete};
    }
}
