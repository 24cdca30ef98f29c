/*
 * Binds one production summary per row of the multi-work-order header list. For each row, convert
 * builds a slash-joined title, styles a status badge and a shift badge, fills the quantity fields
 * and works out the remaining or excess amount. The base RvQuickAdapter calls convert for each row
 * it binds, and getNestViewIds gives it the delete icon as the row's only nested view id.
 */
package com.belnoria.xiaozhuge.assembly.reportwork.adapter;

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
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_MultiJobDetailsProductionInfoEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * <pre>
 *     desc   : 多工单 header
 *  </pre>
 */
public class ASSY_ReportHeaderAdapter
        extends RvQuickAdapter<ASSY_MultiJobDetailsProductionInfoEntity, BaseViewHolder> {


    /**
     * Every row uses the rv_item_header_report_work layout, and the list may be null, as
     * annotated.
     */
    public ASSY_ReportHeaderAdapter(
            @Nullable List<ASSY_MultiJobDetailsProductionInfoEntity> data) {
        super(R.layout.rv_item_header_report_work, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ASSY_MultiJobDetailsProductionInfoEntity item) {
        // Each non-empty part among machine, product and process is added with a trailing slash,
        // and the plan number closes the title. For example, machine M1, an empty product, process
        // P and plan X give M1/P/X.
        String title = "";
        if (!TextUtils.isEmpty(item.getMacName())) {
            title += item.getMacName() + "/";
        }
        if (!TextUtils.isEmpty(item.getProductName())) {
            title += item.getProductName() + "/";
        }
        if (!TextUtils.isEmpty(item.getProcessType())) {
            title += item.getProcessType() + "/";
        }
        title += ResourceUtils.getStringOrEmpty(item.getPlanNo());
        helper.setText(R.id.tv_title, title);

        // 生产状态颜色
        TextView tvStatus = helper.getView(R.id.tv_status);
        // Visibility is reset first because a recycled row may still be hidden from an earlier
        // item whose status was unknown.
        tvStatus.setVisibility(View.VISIBLE);
        // Status codes are strings: 0 is waiting, 1 is producing and 2 is finished. Any other
        // value hides the badge with INVISIBLE, which keeps its space in the layout.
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
        // Only a null shift hides the badge; an empty shift string still shows an empty badge.
        if (item.getShift() == null) {
            tvShift.setVisibility(View.INVISIBLE);
        } else {
            tvShift.setVisibility(View.VISIBLE);
            tvShift.setText(item.getShift());
            int defaultColor = ResourceUtils.getColor(R.color.bg_color_yellow);
            // The shift color string is parsed with yellow as the fallback, and the same color
            // tints the yellow-bordered background through an SRC_ATOP color filter, so the text
            // and border match.
            tvShift.setTextColor(ResourceUtils.parseColorOrDefault(item.getShiftColor(), defaultColor));
            Drawable drawable = ResourceUtils.getDrawable(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
            drawable.setColorFilter(ResourceUtils.parseColorOrDefault(item.getShiftColor(), defaultColor), PorterDuff.Mode.SRC_ATOP);
            tvShift.setBackground(drawable);
        }

        //设置数据
        helper.setText(R.id.tv_report_qualified_count, String.valueOf(item.getRecentQualifiedQty()))
                .setText(R.id.tv_production_qty, String.valueOf(item.getProductionQty()))
                .setText(R.id.tv_report_done_bad_count, String.valueOf(item.getQtyReportedDefeItems()))
                .setText(R.id.tv_produce_time, item.getProductionFinishTime());

        TextView tvSurplus = helper.getView(R.id.tv_surplus);
        TextView tvSurplusDesc = helper.getView(R.id.tv_surplus_desc);

        // 剩余 上报合格良品数+上报不良品数-生产数量
        int reportQualifiedCountAndDoneBadCount =
                item.getRecentQualifiedQty() + item.getQtyReportedDefeItems();
        int productionQty = item.getProductionQty();
        // The reported total is qualified plus defective. If it exceeds the production quantity,
        // the excess goes under the over label; otherwise the shortfall goes under the surplus
        // label. For example, 80+5 against 100 shows surplus 15, 100+10 against 100 shows over 10,
        // and an equal total shows surplus 0.
        if (reportQualifiedCountAndDoneBadCount > productionQty) {
            tvSurplusDesc.setText(getContext().getString(R.string.over_label));
            tvSurplus.setText(String.valueOf(reportQualifiedCountAndDoneBadCount - productionQty));
        } else {
            tvSurplusDesc.setText(getContext().getString(R.string.surplus_label));
            tvSurplus.setText(String.valueOf(productionQty - reportQualifiedCountAndDoneBadCount));
        }
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[] { R.id.iv_delete };
    }
}
