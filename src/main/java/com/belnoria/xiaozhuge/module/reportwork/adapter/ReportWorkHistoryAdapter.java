/*
 * Shows a list of past work reports, one row per RecordsEntity, on the rv_item_report_work_history
 * layout. convert writes the counts, the personnel, the product, the plan, the machine and the
 * date/shift into their text views and turns the check status into a colored label. Rows are
 * passed through ScreenUtils2.adaptView when their holder is created.
 */
package com.belnoria.xiaozhuge.module.reportwork.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.reportwork.model.GetEmploymentRecordsEntity;

import java.util.List;

import screen.ScreenUtils2;

/**
 * @desc: 报工记录适配器
 **/
public class ReportWorkHistoryAdapter
        extends BaseQuickAdapter<GetEmploymentRecordsEntity.RecordsEntity, BaseViewHolder> {
    public ReportWorkHistoryAdapter(@Nullable List<GetEmploymentRecordsEntity.RecordsEntity> data) {
        super(R.layout.rv_item_report_work_history, data);
    }
    /**
     * Turns null or empty text into "-" so that empty count fields still show something.
     */
    private String or(String value) { return TextUtils.isEmpty(value) ? "-" : value; }
    @Override
    protected void convert(BaseViewHolder helper, GetEmploymentRecordsEntity.RecordsEntity item) {
        // Only the qualified count, the defective count and the production personnel are
        // dash-filled; the other fields are shown as they are.
        helper.setText(R.id.tv_qualified_number, or(item.getQualifiedData()))
                .setText(R.id.tv_bad_number, or(item.getQtyDefectiveProducts()))
                .setText(R.id.tv_produce_person, or(item.getProductionPersonnel()))
                .setText(R.id.tv_mode_name, item.getMoldName())
                .setText(R.id.tv_specs, item.getSpec())
                .setText(R.id.tv_plan_no, item.getPlanNo())
                .setText(R.id.tv_mac_name, item.getMacName())
                .setText(R.id.tv_product_name, item.getProductName() + " I " + item.getProductNo())
                .setText(R.id.tv_date_shift, item.getProduceDate() + "[" + item.getShiftName() + "]");

        // Check status "0" shows the waiting label in yellow, "1" the done label in green and "2"
        // the not-passed label in red.
        String checkStatus = ResourceUtils.getStringOrEmpty(item.getCheckStatus());
        switch (checkStatus) {
            case "0":
                helper.setText(R.id.tv_wait_check, ResourceUtils.getString(R.string.wait_check_label))
                        .setTextColor(R.id.tv_wait_check, ResourceUtils.getColor(R.color.text_color_yellow));
                break;
            case "1":
                helper.setText(R.id.tv_wait_check, ResourceUtils.getString(R.string.task_status_check_done))
                        .setTextColor(R.id.tv_wait_check, ResourceUtils.getColor(R.color.text_color_green));
                break;
            case "2":
                helper.setText(R.id.tv_wait_check, ResourceUtils.getString(R.string.check_not_pass_label))
                        .setTextColor(R.id.tv_wait_check, ResourceUtils.getColor(R.color.text_color_red));
                break;
            default:
                // Any other status, including an empty one, clears the label text and leaves its
                // color as it was.
                helper.setText(R.id.tv_wait_check, null);
                break;
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The default holder is created first and then passed to ScreenUtils2.adaptView before it
        // is returned.
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptView(holder.itemView);
        return holder;
    }
}
