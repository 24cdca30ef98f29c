/*
 * Binds each scope entry of a work-file detail to a read-only row showing its product, device and
 * procedure names. Each newly created row view is passed through ScreenUtils2.adjustViewForScreen
 * before any binding happens.
 */
package com.belnoria.xiaozhuge.cnc.cloudpan.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileDetailEntity;

import screen.ScreenUtils2;

/**
 * 查看作业-适用范围
 */
public class CNCApplicableAdapter extends BaseQuickAdapter<CNCWorkFileDetailEntity.ScopeEntity, BaseViewHolder> {

    /**
     * Protected, so only code in this package or a subclass can create it; no data list is passed
     * to the super constructor.
     */
    protected CNCApplicableAdapter() {
        super(R.layout.rv_item_work_file_applicable);
    }

    @Override
    protected void convert(BaseViewHolder holder, CNCWorkFileDetailEntity.ScopeEntity scopeEntity) {
        // The procedure name goes into the view with id tv_applicable_mold.
        holder.setText(R.id.tv_applicable_product, scopeEntity.getProductName())
                .setText(R.id.tv_applicable_device, scopeEntity.getDeviceName())
                .setText(R.id.tv_applicable_mold, scopeEntity.getProcedureName())
        ;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        // This runs once per created holder rather than in convert, so recycled rows are not
        // passed through it again.
        ScreenUtils2.adjustViewForScreen(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
