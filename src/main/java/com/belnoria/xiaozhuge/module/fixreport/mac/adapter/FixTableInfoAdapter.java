/*
 * Binds each repair-detail record to one row of a table layout by copying its seven text fields
 * into seven text views, and scales each newly inflated row to the screen before it is first
 * bound.
 */
package com.belnoria.xiaozhuge.module.fixreport.mac.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.fixreport.mac.model.DeviceFixReportDetailResult;

import java.util.List;

import screen.ScreenUtils2;

/**
 * 表格详情
 */

public class FixTableInfoAdapter extends BaseQuickAdapter<DeviceFixReportDetailResult, BaseViewHolder> {
    public FixTableInfoAdapter(@Nullable List<DeviceFixReportDetailResult> data) {
        super(R.layout.rv_item_fix_table_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceFixReportDetailResult item) {
        // Values are shown as given with no formatting, since every field of the record is already
        // a string; each setter returns the holder, so one chain fills the whole row.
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
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Scaling runs only when a holder is created, so a recycled row is not scaled a second
        // time.
        ScreenUtils2.adaptToScreen(viewHolder.itemView);
        return viewHolder;
    }
}
