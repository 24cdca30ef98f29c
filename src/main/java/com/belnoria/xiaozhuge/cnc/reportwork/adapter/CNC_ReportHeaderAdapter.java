/*
 * Binds one production-plan entry per row to the CNC report header layout. convert builds a
 * slash-joined title from the machine, product and process names and the plan number, and maps the
 * production status code to a coloured label. It shows the shift tinted with its own colour, fills
 * the quantity fields, and works out how far finished output is under or over the planned
 * quantity. getNestViewIds hands the delete icon's id to the base adapter.
 */
package com.belnoria.xiaozhuge.cnc.reportwork.adapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_MultiJobDetailsProductionInfoEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CNC_ReportHeaderAdapter extends RvQuickAdapter<CNC_MultiJobDetailsProductionInfoEntity, BaseViewHolder> {

    public CNC_ReportHeaderAdapter(@Nullable List<CNC_MultiJobDetailsProductionInfoEntity> data) {
        super(R.layout.rv_item_header_report_work_cnc, data);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CNC_MultiJobDetailsProductionInfoEntity item) {
        // Each non-empty name is appended with a trailing slash, and the plan number closes the
        // string without one. For example, machine "A", an empty product, process "C" and plan "7"
        // give "A/C/7".
        String str = "";
        if (!TextUtils.isEmpty(item.getMacName())) {
            str = str + item.getMacName() + "/";
        }
        if (!TextUtils.isEmpty(item.getProductName())) {
            str = str + item.getProductName() + "/";
        }
        if (!TextUtils.isEmpty(item.getProcessType())) {
            str += item.getProcessType() + "/";
        }
        str += ResourceUtils.getStringOrEmpty(item.getPlanNo());

        helper.setText(R.id.tv_title, str);
        TextView tvStatus = helper.getView(R.id.tv_status);
        // Holders are recycled, so visibility is reset before the status branches; otherwise a row
        // last bound with an unknown code would stay hidden.
        tvStatus.setVisibility(View.VISIBLE);
        // The literal is compared first, so a null status falls through to the else branch without
        // an exception.
        if ("0".equals(item.getProductionStatus())) {
            tvStatus.setText(getContext().getString(R.string.wait_produce));
            tvStatus.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            tvStatus.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
        } else if ("1".equals(item.getProductionStatus())) {
            tvStatus.setText(getContext().getString(R.string.produce_now));
            tvStatus.setTextColor(ResourceUtils.getColor(R.color.text_color_green));
            tvStatus.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
        } else if ("2".equals(item.getProductionStatus())) {
            tvStatus.setText(getContext().getString(R.string.finished));
            tvStatus.setTextColor(ResourceUtils.getColor(R.color.text_color_999));
            tvStatus.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so the row layout does not shift
            // for unknown codes.
            tvStatus.setVisibility(View.INVISIBLE);
        }

        TextView tvShift = helper.getView(R.id.tv_shift);
        // Only a null shift hides the label; an empty string still shows an empty tinted badge.
        if (item.getShift() == null) {
            tvShift.setVisibility(View.INVISIBLE);
        } else {
            tvShift.setVisibility(View.VISIBLE);
            tvShift.setText(item.getShift());
            // The shift colour string is parsed with yellow as the fallback. The same colour tints
            // the text, and it tints the bordered background through an SRC_ATOP filter.
            int defaultColor = ResourceUtils.getColor(R.color.bg_color_yellow);
            tvShift.setTextColor(ResourceUtils.parseColorOrDefault(item.getShiftColor(), defaultColor));
            Drawable bgDrawable = ResourceUtils.getDrawable(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
            bgDrawable.setColorFilter(ResourceUtils.parseColorOrDefault(item.getShiftColor(), defaultColor),
                    PorterDuff.Mode.SRC_ATOP);
            tvShift.setBackground(bgDrawable);
        }
        helper.setText(R.id.tv_report_qualified_count, String.valueOf(item.getRecentQualifiedQty()))
                .setText(R.id.tv_production_qty, String.valueOf(item.getProductionQty()))
                .setText(R.id.tv_report_done_bad_count, String.valueOf(item.getQtyReportedDefeItems()))
                .setText(R.id.tv_produce_time, item.getProductionFinishTime());

        TextView tvSurplus = helper.getView(R.id.tv_surplus);
        TextView tvSurplusDesc = helper.getView(R.id.tv_surplus_desc);
        // Finished output is qualified plus defective. With 90 qualified, 15 defective and 100
        // planned, finishQty is 105 and the over label shows 5. With 80 and 5 the surplus label
        // shows 15, and an exact match shows surplus 0.
        int finishQty = item.getRecentQualifiedQty() + item.getQtyReportedDefeItems();
        int productionQty = item.getProductionQty();
        if (finishQty > productionQty) {
            tvSurplusDesc.setText(getContext().getString(R.string.over_label));
            tvSurplus.setText(String.valueOf(finishQty - productionQty));
        } else {
            tvSurplusDesc.setText(getContext().getString(R.string.surplus_label));
            tvSurplus.setText(String.valueOf(productionQty - finishQty));
        }

    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_delete};
    }
}
