/*
 * Shows a flat list of ASSY_ReportRecordOfProduceEntity report records using a single row layout.
 * Its binding matches the child rows of the expandable report list: quantities and personnel fall
 * back to "-", and the check status picks a label and colour. Each view holder passes through
 * ScreenUtils2.adjustViewForScreen once, when the holder is created.
 */
package com.belnoria.xiaozhuge.assembly.reportwork.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportRecordOfProduceEntity;

import java.util.List;

import screen.ScreenUtils2;

public class ASSY_ReportWorkRecordDetailAdapter extends BaseQuickAdapter<ASSY_ReportRecordOfProduceEntity, BaseViewHolder> {

    public ASSY_ReportWorkRecordDetailAdapter(@Nullable List<ASSY_ReportRecordOfProduceEntity> data) {
        super(R.layout.rv_item_report_work_record_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ASSY_ReportRecordOfProduceEntity item) {

        baseViewHolder.setText(R.id.tv_qualified_number, valueOrDash(item.getReportQualifiedQty()))
                .setText(R.id.tv_bad_number, valueOrDash(item.getQtyDefectiveProducts()))
                .setText(R.id.tv_produce_person, valueOrDash(item.getProductionPersonnel()))
                .setText(R.id.tv_report_person, item.getReportPerson())
                .setText(R.id.tv_time, item.getReportingTime());

        // "1" shows the done label in green and "0" shows the waiting label in yellow. Any other
        // value, null included, falls to the grey not-passed label. Calling equals on the literal
        // keeps a null status from throwing.
        if ("1".equals(item.getCheckStatus())) {
            TextView tvWaitCheck = baseViewHolder.getView(R.id.tv_wait_check);
            tvWaitCheck.setText(getContext().getString(R.string.task_status_check_done));
            tvWaitCheck.setTextColor(getContext().getResources().getColor(R.color.text_color_green));
        } else if ("0".equals(item.getCheckStatus())) {
            TextView tvWaitCheck = baseViewHolder.getView(R.id.tv_wait_check);
            tvWaitCheck.setText(getContext().getString(R.string.wait_check_label));
            tvWaitCheck.setTextColor(getContext().getResources().getColor(R.color.text_color_yellow));
        } else {
            TextView tvWaitCheck = baseViewHolder.getView(R.id.tv_wait_check);
            tvWaitCheck.setText(getContext().getString(R.string.check_not_pass_label));
            tvWaitCheck.setTextColor(getContext().getResources().getColor(R.color.text_color_666));
        }
    }

    /**
     * Null or empty input becomes "-", and any other string is returned as it is.
     */
    private String valueOrDash(String str) {
        return TextUtils.isEmpty(str) ? "-" : str;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adjustViewForScreen(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
