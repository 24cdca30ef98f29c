/*
 * Lists past report-work records, one history row per record. Quantities and production personnel
 * show a dash when missing, while plan, machine, product and shift names are shown as given. Each
 * row also gets a coloured check-status label. Each newly created view holder is scaled for the
 * screen once, before any binding.
 */
package com.belnoria.xiaozhuge.cnc.reportwork.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_EmploymentRecordsEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;

import java.util.List;

import screen.ScreenUtils2;

public class CNC_ReportWorkHistoryAdapter extends BaseQuickAdapter<CNC_EmploymentRecordsEntity.RecordsEntity,
        BaseViewHolder> {

    public CNC_ReportWorkHistoryAdapter(@Nullable List<CNC_EmploymentRecordsEntity.RecordsEntity> data) {
        super(R.layout.cnc_rv_item_report_work_history, data);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both display "-".
     */
    private String dashIfEmpty(String str) {
        return TextUtils.isEmpty(str) ? "-" : str;
    }

    @Override
    protected void convert(BaseViewHolder helper, CNC_EmploymentRecordsEntity.RecordsEntity item) {

        helper.setText(R.id.tv_qualified_number, dashIfEmpty(item.getQualifiedData()))
                .setText(R.id.tv_bad_number, dashIfEmpty(item.getQtyDefectiveProducts()))
                .setText(R.id.tv_produce_person, dashIfEmpty(item.getProductionPersonnel()))
                .setText(R.id.tv_report_person, item.getReportPerson())
                .setText(R.id.tv_time, item.getReportingTime())
                .setText(R.id.tv_plan_no, item.getPlanNo())
                .setText(R.id.tv_mac_name, item.getMacName())
                .setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_shift, item.getShiftName());
        // A switch on a null String throws NullPointerException, so the status is passed through
        // getStringOrEmpty first. "1" is checked in green, "0" is waiting in yellow, and "2" is
        // not passed in red.
        switch (ResourceUtils.getStringOrEmpty(item.getCheckStatus())) {
            case "1":
                helper.setText(R.id.tv_wait_check, ResourceUtils.getString(R.string.task_status_check_done))
                        .setTextColor(R.id.tv_wait_check, ResourceUtils.getColor(R.color.text_color_green));
                break;
            case "0":
                helper.setText(R.id.tv_wait_check, ResourceUtils.getString(R.string.wait_check_label))
                        .setTextColor(R.id.tv_wait_check, ResourceUtils.getColor(R.color.text_color_yellow));
                break;
            case "2":
                helper.setText(R.id.tv_wait_check, ResourceUtils.getString(R.string.check_not_pass_label))
                        .setTextColor(R.id.tv_wait_check, ResourceUtils.getColor(R.color.text_color_red));
                break;
            default:
                // Any other code clears the label text.
                helper.setText(R.id.tv_wait_check, null);
                break;
        }
    }

    /**
     * Runs only when a holder is created, not on every bind, so the screen adaptation is applied
     * once per item view.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptToScreen(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
