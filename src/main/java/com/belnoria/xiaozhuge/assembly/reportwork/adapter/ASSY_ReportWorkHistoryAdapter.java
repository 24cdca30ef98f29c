/*
 * Shows submitted report records as rows, filling text fields straight from each record and
 * coloring a check-status label by its code.
 */
package com.belnoria.xiaozhuge.assembly.reportwork.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_EmploymentRecordsEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;

import java.util.List;

import screen.ScreenUtils2;

public class ASSY_ReportWorkHistoryAdapter
        extends BaseQuickAdapter<ASSY_EmploymentRecordsEntity.RecordsEntity, BaseViewHolder> {

    /**
     * The record list may be null, and every row uses the assy_rv_item_report_work_history layout.
     */
    public ASSY_ReportWorkHistoryAdapter(
            @Nullable List<ASSY_EmploymentRecordsEntity.RecordsEntity> data) {
        super(R.layout.assy_rv_item_report_work_history, data);
    }

    /**
     * Null or empty becomes a dash. Only the qualified count, defective count and production
     * personnel use it, so the other fields can show blank.
     */
    private String orDash(String s) {
        return TextUtils.isEmpty(s) ? "-" : s;
    }

    @Override
    protected void convert(BaseViewHolder helper, ASSY_EmploymentRecordsEntity.RecordsEntity item) {
        helper.setText(R.id.tv_qualified_number, orDash(item.getQualifiedData()))
                .setText(R.id.tv_bad_number, orDash(item.getQtyDefectiveProducts()))
                .setText(R.id.tv_produce_person, orDash(item.getProductionPersonnel()))
                .setText(R.id.tv_report_person, item.getReportPerson())
                .setText(R.id.tv_time, item.getReportingTime())
                .setText(R.id.tv_plan_no, item.getPlanNo())
                .setText(R.id.tv_mac_name, item.getMacName())
                .setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_shift, item.getShiftName())
                .setText(R.id.tv_procedure, item.getProcessName());

        // 待检查状态
        String checkStatus = ResourceUtils.getStringOrEmpty(item.getCheckStatus());
        // Check status 0 is waiting (yellow), 1 is passed (green) and 2 is failed (red). Any other
        // value, empty included, clears the text and leaves the recycled view's earlier color. A
        // String switch throws on null, so the status goes through getStringOrEmpty first.
        switch (checkStatus) {
            case "0":
                helper.setText(R.id.tv_wait_check, ResourceUtils.getString(R.string.wait_check_label))
                        .setTextColor(R.id.tv_wait_check,
                                ResourceUtils.getColor(R.color.text_color_yellow));
                break;
            case "1":
                helper.setText(R.id.tv_wait_check, ResourceUtils.getString(R.string.task_status_check_done))
                        .setTextColor(R.id.tv_wait_check,
                                ResourceUtils.getColor(R.color.text_color_green));
                break;
            case "2":
                helper.setText(R.id.tv_wait_check, ResourceUtils.getString(R.string.check_not_pass_label))
                        .setTextColor(R.id.tv_wait_check,
                                ResourceUtils.getColor(R.color.text_color_red));
                break;
            default:
                helper.setText(R.id.tv_wait_check, null);
                break;
        }
    }


    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every created row is passed through ScreenUtils2.scaleView before use.
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(holder.itemView);
        return holder;
    }
}
