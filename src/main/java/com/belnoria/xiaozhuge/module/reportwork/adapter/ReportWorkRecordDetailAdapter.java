/*
 * Shows the report records for one production result in a flat list, one
 * ReportRecordOfProduceResult per row on the rv_item_report_work_record_detail layout. Each row
 * gets the qualified and defective counts, the production personnel, the reporter, the reporting
 * time and a check status label. The label colors follow the same rule as the record rows of
 * ReportWorkListAdapter.
 */
package com.belnoria.xiaozhuge.module.reportwork.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportRecordOfProduceResult;

import java.util.List;

import screen.ScreenUtils2;

/**
 * @desc: 报工记录详情列表适配器
 **/
public class ReportWorkRecordDetailAdapter
        extends BaseQuickAdapter<ReportRecordOfProduceResult, BaseViewHolder> {
    public ReportWorkRecordDetailAdapter(@Nullable List<ReportRecordOfProduceResult> data) {
        super(R.layout.rv_item_report_work_record_detail, data);
    }

    /**
     * Empty or null text becomes "-", used for the two counts and the personnel field.
     */
    private String valueOrDash(String v) {
        return TextUtils.isEmpty(v) ? "-" : v;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportRecordOfProduceResult item) {
        helper.setText(R.id.tv_qualified_number, valueOrDash(item.getReportQualifiedQty()))
                .setText(R.id.tv_bad_number, valueOrDash(item.getQtyDefectiveProducts()))
                .setText(R.id.tv_produce_person, valueOrDash(item.getProductionPersonnel()))
                .setText(R.id.tv_report_person, item.getReportPerson())
                .setText(R.id.tv_time, item.getReportingTime());

        // Status "1" shows done in green and "0" waiting in yellow. Any other value, null
        // included, falls through to the not-passed label in gray.
        if ("1".equals(item.getCheckStatus())) {
            TextView viewNonNull = helper.getView(R.id.tv_wait_check);
            viewNonNull.setText(getContext().getString(R.string.task_status_check_done));
            viewNonNull.setTextColor(getContext().getResources().getColor(R.color.text_color_green));
        } else if ("0".equals(item.getCheckStatus())) {
            TextView viewNonNull = helper.getView(R.id.tv_wait_check);
            viewNonNull.setText(getContext().getString(R.string.wait_check_label));
            viewNonNull.setTextColor(getContext().getResources().getColor(R.color.text_color_yellow));
        } else {
            TextView viewNonNull = helper.getView(R.id.tv_wait_check);
            viewNonNull.setText(getContext().getString(R.string.check_not_pass_label));
            viewNonNull.setTextColor(getContext().getResources().getColor(R.color.text_color_666));
        }
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The default holder is passed to ScreenUtils2.adaptView before it is returned, so every
        // row is adapted once when it is created.
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptView(viewHolder.itemView);
        return viewHolder;
    }
}
