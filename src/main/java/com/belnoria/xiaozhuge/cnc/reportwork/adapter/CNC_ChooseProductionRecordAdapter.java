/*
 * Binds each production-record row of a list: machine name, finish time and quantities, an
 * optional check box, a combined product title, a rounded thumbnail, a coloured status badge, a
 * shift badge tinted from the item's colour string, the latest qualified/defective counts with the
 * defective part in red, and an underlined "reported" detail text. All binding happens in convert,
 * which calls textOrDash for blank fields and parseColorOrDefault for the shift colour. The
 * thumbnail and detail views are the ids returned by getNestViewIds to the base adapter.
 */
package com.belnoria.xiaozhuge.cnc.reportwork.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_ReportTaskRecordEntity;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import app.span.SpannedText;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

/**
 * 描述:数控产线【选择生产记录窗口】Adapter
 */
public class CNC_ChooseProductionRecordAdapter extends RvQuickAdapter<CNC_ReportTaskRecordEntity, BaseViewHolder> {
    /**
     * Fixed for the adapter's life. When false, the check box is gone in every row, but its
     * checked state is still set from isChosen.
     */
    private final boolean showCheckBox;
    /**
     * Thumbnail edge in pixels, computed once from 117dp. It is used for both width and height of
     * the Glide override, so every thumbnail is requested square.
     */
    private final int itemImageSize = ScreenUtils2.dpToPx(117);

    public CNC_ChooseProductionRecordAdapter(
        @Nullable List<CNC_ReportTaskRecordEntity> data, boolean showCheckBox) {
        super(R.layout.rv_item_report_poduction_record_cnc, data);
        this.showCheckBox = showCheckBox;
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    protected void convert(BaseViewHolder viewHolder, CNC_ReportTaskRecordEntity item) {
        // Quantities, person and report time go through textOrDash, so null or empty values show
        // "-". Machine name and finish time are set as given.
        viewHolder.setText(R.id.tv_device_name, item.getMacName())
            .setText(R.id.tv_produce_time, item.getProductionFinishTime())
            .setText(R.id.tv_produce_number, textOrDash(item.getProductionQty()))
            .setText(R.id.tv_qualified_number, textOrDash(item.getRecentQualifiedQty()))
            .setText(R.id.tv_bad_number, textOrDash(item.getRecentInferiorQty()))
            .setText(R.id.tv_produce_person, textOrDash(item.getProductionPerson()))
            .setText(R.id.tv_report_time, textOrDash(item.getRecentWorkTime()))
            .setGone(R.id.check_box, !showCheckBox);
        ((Checkable) viewHolder.getView(R.id.check_box)).setChecked(item.isChosen());


        TextView tvProductName = viewHolder.getView(R.id.tv_product_name);
        String planNo = item.getPlanNo();
        String orderNo = item.getOrderNo();
        String productSpecification = item.getSpecification();
        // The title is [colour]name followed by "/planNo", "/orderNo" and "/spec", each added only
        // when non-empty. For example, colour Red, name Shaft, plan P1, no order and spec 20mm
        // give "[Red]Shaft/P1/20mm".
        StringBuilder productBuilder = new StringBuilder();
        String productColor = item.getProductColor();
        if (!TextUtils.isEmpty(productColor)) {
            productBuilder.append("[").append(item.getProductColor()).append("]");
        }
        String productName = item.getProductName();
        productBuilder.append(ResourceUtils.getStringOrEmpty(productName));
        String productInfo = productBuilder + (TextUtils.isEmpty(planNo) ? "" : "/" + planNo)
            + (TextUtils.isEmpty(orderNo) ? "" : "/" + orderNo) + (TextUtils.isEmpty(
            productSpecification) ? "" : "/" + productSpecification);
        tvProductName.setText(productInfo);

        // The image is decoded at itemImageSize square with 10dp rounded corners. The small device
        // icon is the placeholder.
        OSSGlide.with(getContext())
            .load(item.getPicUrl())
            .override(itemImageSize, itemImageSize)
            .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dpToPx(10)))
            .placeholder(DeviceImageUtils.getSmallIcon())
            .into((ImageView) viewHolder.getView(R.id.iv_pic));

        TextView tvStatus = viewHolder.getView(R.id.tv_status);
        // Visibility is reset before the branches because rows are reused and an earlier bind may
        // have hidden the badge. Unknown status codes use INVISIBLE, which keeps the badge's space
        // in the layout.
        tvStatus.setVisibility(View.VISIBLE);
        // 0,待生产，1：生产中 2:生产完成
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

        TextView tvShift = viewHolder.getView(R.id.tv_shift);
        // Only null hides the shift badge. An empty string still shows the badge, with no text.
        if (item.getShift() == null) {
            tvShift.setVisibility(View.INVISIBLE);
        } else {
            tvShift.setVisibility(View.VISIBLE);
            tvShift.setText(item.getShift());
            // The same colour drives both the text and the border tint. An empty or unparseable
            // shiftColor falls back to the yellow default.
            int defColor = ResourceUtils.getColor(R.color.bg_color_yellow);
            tvShift.setTextColor(
                ResourceUtils.parseColorOrDefault(item.getShiftColor(), defColor));
            Drawable bgDrawable = ResourceUtils.getDrawable(
                R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
            // SRC_ATOP recolours only the drawable's non-transparent pixels, so the border takes
            // the shift colour while the transparent fill stays clear.
            bgDrawable.setColorFilter(parseColorOrDefault(item.getShiftColor(), defColor),
                PorterDuff.Mode.SRC_ATOP);
            tvShift.setBackground(bgDrawable);
        }

        // 最近报工合格 / 不合格数
        TextView tvLastReport = viewHolder.getView(R.id.tv_last_report);
        // "-" appears only when both counts are empty. If just one is empty, that side shows "0".
        if (TextUtils.isEmpty(item.getQtyRecentQualifiedApplicants()) && TextUtils.isEmpty(
            item.getQtyRecentReportedDefeItems())) {
            tvLastReport.setText("-");
        } else {
            String qualifiedNum = "0";
            if (!TextUtils.isEmpty(item.getQtyRecentQualifiedApplicants())) {
                qualifiedNum = item.getQtyRecentQualifiedApplicants();
            }
            String badNum = "0";
            if (!TextUtils.isEmpty(item.getQtyRecentReportedDefeItems())) {
                badNum = item.getQtyRecentReportedDefeItems();
            }
            String numberString = qualifiedNum + " / " + badNum;
            SpannableString fillNumberSpan = new SpannedText(numberString);
            // The red span covers only the defective count. Three is the length of " / ". Example:
            // "12 / 3" gives start 2 + 3 = 5 and end 5 + 1 = 6, so only "3" is red.
            int badNumberStart = qualifiedNum.length() + 3;
            int badNumberEnd = badNumberStart + badNum.length();
            fillNumberSpan.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(getContext(), R.color.text_color_red)), badNumberStart,
                badNumberEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvLastReport.setText(fillNumberSpan);
        }

        TextView tvDetail = viewHolder.getView(R.id.tv_detail);
        String detailStringTemplate = getContext().getString(R.string.detail_format);
        // A null, empty or "0" reported quantity formats the template with an empty string. Any
        // other value is inserted as given.
        if (TextUtils.isEmpty(item.getProductionReportedQty()) || "0".equals(
            item.getProductionReportedQty())) {
            tvDetail.setText(String.format(detailStringTemplate, ""));
        } else {
            tvDetail.setText(String.format(detailStringTemplate, item.getProductionReportedQty()));
        }

        TextViewUtils.setUnderlineText(tvDetail);
    }

    /**
     * An empty string returns the default without parsing. Color.parseColor throws
     * IllegalArgumentException for unrecognised formats; that is caught, logged, and the default
     * is returned. Example: "#FF8800" parses, "orange-ish" falls back.
     */
    private static int parseColorOrDefault(String colorString, @ColorInt int defColor) {
        if (TextUtils.isEmpty(colorString)) {
            return defColor;
        }

        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
            return defColor;
        }
    }

    /**
     * Maps null or empty to "-" so blank fields still show a visible placeholder.
     */
    private String textOrDash(String text) {
        return TextUtils.isEmpty(text) ? "-" : text;
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // These two child views are given to the base adapter separately from the row, so they can
        // be handled on their own.
        return new int[]{
            // 图片
            R.id.iv_pic,
            // 已报工
            R.id.tv_detail};
    }
}
