/*
 * Lists the individual reports of one production record, one row each. Each row shows qualified
 * and defective quantities, production personnel, reporter, time and a coloured check-status
 * label. Each holder's item view is screen-adapted once, when it is created.
 */
package com.belnoria.xiaozhuge.cnc.reportwork.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_ReportRecordOfProduceEntity;

import java.util.List;

import screen.ScreenUtils2;

public class CNC_ReportWorkRecordDetailAdapter extends BaseQuickAdapter<CNC_ReportRecordOfProduceEntity, BaseViewHolder> {

    public CNC_ReportWorkRecordDetailAdapter(@Nullable List<CNC_ReportRecordOfProduceEntity> data) {
        super(R.layout.rv_item_report_work_record_detail, data);
    }

    /**
     * Null and empty strings both render as "-".
     */
    private String dashIfEmpty(String str) {
        return TextUtils.isEmpty(str) ? "-" : str;
    }

    @Override
    protected void convert(BaseViewHolder helper, CNC_ReportRecordOfProduceEntity item) {
        // Only the quantities and production personnel fall back to "-"; the reporter and time are
        // bound as returned.
        helper.setText(R.id.tv_qualified_number, dashIfEmpty(item.getReportQualifiedQty()))
                .setText(R.id.tv_bad_number, dashIfEmpty(item.getQtyDefectiveProducts()))
                .setText(R.id.tv_produce_person, dashIfEmpty(item.getProductionPersonnel()))
                .setText(R.id.tv_report_person, item.getReportPerson())
                .setText(R.id.tv_time, item.getReportingTime());

        // "1" shows as checked in green and "0" as waiting in yellow. Calling equals on the
        // literal means a null status causes no exception.
        if ("1".equals(item.getCheckStatus())) {
            TextView tvWaitCheck = (TextView) helper.getView(R.id.tv_wait_check);
            tvWaitCheck.setText(getContext().getString(R.string.task_status_check_done));
            tvWaitCheck.setTextColor(getContext().getResources().getColor(R.color.text_color_green));
        } else if ("0".equals(item.getCheckStatus())) {
            TextView tvWaitCheck = (TextView) helper.getView(R.id.tv_wait_check);
            tvWaitCheck.setText(getContext().getString(R.string.wait_check_label));
            tvWaitCheck.setTextColor(getContext().getResources().getColor(R.color.text_color_yellow));
        } else {
            TextView tvWaitCheck = (TextView) helper.getView(R.id.tv_wait_check);
            tvWaitCheck.setText(getContext().getString(R.string.check_not_pass_label));
            tvWaitCheck.setTextColor(getContext().getResources().getColor(R.color.text_color_666));
        }
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptToScreen(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
