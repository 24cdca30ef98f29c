/*
 * Binds each MoldFixReportDetailResult to one list row, copying its seven string fields into the
 * row's TextViews unchanged. Rows are inflated from one layout by the base adapter and passed
 * through ScreenUtils.adaptView before any binding happens.
 */
package com.belnoria.xiaozhuge.module.fixreport.mold.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.fixreport.mold.model.MoldFixReportDetailResult;

import java.util.List;

import screen.ScreenUtils;

public class FixTableInfoAdapter extends BaseQuickAdapter<MoldFixReportDetailResult, BaseViewHolder> {
    public FixTableInfoAdapter(@Nullable List<MoldFixReportDetailResult> data) {
        super(R.layout.rv_item_fix_table_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoldFixReportDetailResult item) {
        // Each value is set exactly as the model holds it, with no date or duration formatting,
        // because every field of the model is already a String.
        helper.setText(R.id.tv_mac_name, item.getName())
                .setText(R.id.tv_person, item.getFixPerson())
                .setText(R.id.tv_time, item.getFixTime())
                .setText(R.id.tv_duration, item.getTimeLength())
                .setText(R.id.tv_question_type, item.getProblemType())
                .setText(R.id.tv_fix_result, item.getFixResult())
                .setText(R.id.tv_fault_desc, item.getDescribe());
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        // This runs once per created holder, not on every bind, so a recycled row is adapted only
        // once.
        ScreenUtils.adaptView(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
