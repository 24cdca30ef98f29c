/*
 * Binds one header card per production job. Each card shows a title built from machine, product
 * and plan number, a coloured status badge, an optional shift badge, reported and planned
 * quantities, and how far the reported total falls short of or exceeds the plan. convert computes
 * everything from the item alone, and no state is kept between rows.
 */
package com.belnoria.xiaozhuge.module.reportwork.adapter;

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
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.reportwork.model.MultiJobDetailsProductionInfoResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ReportHeaderAdapter extends RvQuickAdapter<MultiJobDetailsProductionInfoResult, BaseViewHolder> {

    public ReportHeaderAdapter(@Nullable List<MultiJobDetailsProductionInfoResult> data) {
        super(R.layout.rv_item_header_report_work, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MultiJobDetailsProductionInfoResult item) {
        // Each non-empty part is followed by "/", so machine "M1", an empty product and plan "P9"
        // give "M1/P9".
        String title = TextUtils.isEmpty(item.getMacName()) ? "" : item.getMacName() + "/";

        if (!TextUtils.isEmpty(item.getProductName())) {
            title += item.getProductName() + "/";
        }

        title += ResourceUtils.getStringOrEmpty(item.getPlanNo());
        helper.setText(R.id.tv_title, title);

        TextView tvStatus = helper.getView(R.id.tv_status);
        // Visibility is reset first because a reused view may still be INVISIBLE from an earlier
        // row with an unknown status.
        tvStatus.setVisibility(View.VISIBLE);
        // Status codes are compared as strings. "0", "1" and "2" map to waiting, producing and
        // finished; any other value, null included, hides the badge but keeps its space.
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
            tvStatus.setVisibility(View.INVISIBLE);
        }

        TextView tvShift = helper.getView(R.id.tv_shift);
        // INVISIBLE rather than GONE keeps the card layout stable when a row has no shift.
        if (item.getShift() == null) {
            tvShift.setVisibility(View.INVISIBLE);
        } else {
            tvShift.setVisibility(View.VISIBLE);
            tvShift.setText(item.getShift());
            int shiftColor = ResourceUtils.getColor(R.color.bg_color_sky_blue);
            tvShift.setTextColor(shiftColor);
            Drawable shiftDrawable = ResourceUtils
                    .getDrawable(R.drawable.bg_round_rectangle_5px_trans_with_sky_blue_border);
            // The colour filter tints the bordered background with the same sky blue used for the
            // shift text.
            shiftDrawable.setColorFilter(shiftColor, PorterDuff.Mode.SRC_ATOP);
            tvShift.setBackground(shiftDrawable);
        }

        helper.setText(R.id.tv_report_qualified_count, String.valueOf(item.getRecentQualifiedQty()))
                .setText(R.id.tv_production_qty, String.valueOf(item.getProductionQty()))
                .setText(R.id.tv_report_done_bad_count, String.valueOf(item.getQtyReportedDefeItems()))
                .setText(R.id.tv_produce_time, item.getProductionFinishTime());

        TextView surplusTv = helper.getView(R.id.tv_surplus);
        TextView surplusDescTv = helper.getView(R.id.tv_surplus_desc);
        // Reported total is qualified plus defect quantities. For example, 80 + 30 against 100
        // planned shows the over label with 10. 60 + 20 shows the surplus label with 20, and an
        // exact match shows surplus 0.
        int reportAll = item.getRecentQualifiedQty() + item.getQtyReportedDefeItems();
        int needReport = item.getProductionQty();
        if (reportAll > needReport) {
            surplusDescTv.setText(getContext().getString(R.string.over_label));
            surplusTv.setText(String.valueOf(reportAll - needReport));
        } else {
            surplusDescTv.setText(getContext().getString(R.string.surplus_label));
            surplusTv.setText(String.valueOf(needReport - reportAll));
        }
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_delete};
    }
}
