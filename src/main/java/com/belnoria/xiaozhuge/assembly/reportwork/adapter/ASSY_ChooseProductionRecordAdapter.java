/*
 * Binds each production record to one list row: machine, times, quantities, a composed product
 * title, a rounded product picture, a colored status badge, a tinted shift badge, the last report
 * as qualified and defective counts, and an underlined detail link. All the work is in convert,
 * which the base adapter calls for each row. Rows are recycled, so every view it touches,
 * including its visibility, is set on every call. The multiChoose flag is fixed at construction
 * and decides whether check boxes appear; each item's own chosen flag sets its tick.
 */
package com.belnoria.xiaozhuge.assembly.reportwork.adapter;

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
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportTaskRecordEntity;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import app.span.SpannedText;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

/**
 * 生产记录adapter
 */
public class ASSY_ChooseProductionRecordAdapter extends RvQuickAdapter<ASSY_ReportTaskRecordEntity, BaseViewHolder> {
    /**
     * Edge length in pixels of the product picture, scaled from 117 once per adapter and used as
     * both width and height of the image load.
     */
    private final int imageSize;
    /**
     * When false, every row hides its check box; it is read-only after construction.
     */
    private final boolean multiChoose;

    public ASSY_ChooseProductionRecordAdapter(@Nullable List<ASSY_ReportTaskRecordEntity> data, boolean multiChoose) {
        super(R.layout.assy_rv_item_report_poduction_record, data);
        imageSize = ScreenUtils2.scaleSize(117);
        this.multiChoose = multiChoose;
    }

    /**
     * Returns defColor when the string is null or empty, or when Color.parseColor rejects it; a
     * rejection is logged instead of thrown, so a malformed color cannot abort binding the row.
     */
    private static int parseColorOrDefault(String colorString, @ColorInt int defColor) {
        if (TextUtils.isEmpty(colorString)) {
            return defColor;
        } else {
            try {
                return Color.parseColor(colorString);
            } catch (Exception e) {
                LogUtils.logExceptionDefault(e);
                return defColor;
            }
        }
    }

    /**
     * Gives a dash for null or empty values so a missing quantity still fills its column.
     */
    private String emptyToDash(String value) {
        return TextUtils.isEmpty(value) ? "-" : value;
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // Ids of the picture and the detail text inside each row, returned to the base adapter.
        return new int[]{R.id.iv_pic, R.id.tv_detail};
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void convert(BaseViewHolder helper, ASSY_ReportTaskRecordEntity item) {
        // Quantities, person and last report time fall back to a dash, while machine name and
        // finish time are passed through unchanged.
        helper
                //设置机台名称
                .setText(R.id.tv_device_name, item.getMacName())
                //设置完成时间
                .setText(R.id.tv_produce_time, item.getProductionFinishTime())
                //生产数量
                .setText(R.id.tv_produce_number, emptyToDash(item.getProductionQty()))
                //合格数量
                .setText(R.id.tv_qualified_number, emptyToDash(item.getRecentQualifiedQty()))
                //不良数量
                .setText(R.id.tv_bad_number, emptyToDash(item.getRecentInferiorQty()))
                //生产人员
                .setText(R.id.tv_produce_person, emptyToDash(item.getProductionPerson()))
                //上次报工时间
                .setText(R.id.tv_report_time, emptyToDash(item.getRecentWorkTime()));

        //是否隐藏勾选框
        helper.setGone(R.id.check_box, !multiChoose);
                //设置是否勾选
        ((Checkable) helper.getView(R.id.check_box)).setChecked(item.isChosen());

        TextView tvProductName = helper.getView(R.id.tv_product_name);

        //拼接产品名称
        String planNo = item.getPlanNo();
        String orderNo = item.getOrderNo();
        String specification = item.getSpecification();
        String color = item.getProductColor();
        // Each optional part is added only when non-empty: the color in brackets first, then the
        // name, then plan, order and specification, each after a slash. For example, color Red,
        // name Lamp, plan P1, an empty order and spec S give [Red]Lamp/P1/S.
        String productNameStr = (TextUtils.isEmpty(color) ? "" : "[" + color + "]") + ResourceUtils.getStringOrEmpty(item.getProductName()) + (TextUtils.isEmpty(planNo) ? "" : "/" + planNo) + (TextUtils.isEmpty(orderNo) ? "" : "/" + orderNo) + (TextUtils.isEmpty(specification) ? "" : "/" + specification);
        tvProductName.setText(productNameStr);


        //加载图片
        ImageView ivProductImage = helper.getView(R.id.iv_pic);
        // Loaded as a square of imageSize with corners rounded by a scaled radius of 10; the small
        // device icon shows while loading.
        OSSGlide.with(getContext()).load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleSize(10)))
                .placeholder(DeviceImageUtils.getSmallIcon())
                .into(ivProductImage);

        //设置生产状态
        TextView tv_status = helper.getView(R.id.tv_status);
        // Visibility is reset first because a recycled row may still be invisible from an earlier
        // item with an unknown status.
        tv_status.setVisibility(View.VISIBLE);
        // Status codes 0, 1 and 2 each pick their own text, text color and bordered background.
        // Any other value, null included, hides the badge with INVISIBLE, so the row keeps its
        // layout space.
        if ("0".equals(item.getProductionStatus())) {
            tv_status.setText(getContext().getString(R.string.wait_produce));
            tv_status.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            tv_status.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
        } else if ("1".equals(item.getProductionStatus())) {
            tv_status.setText(getContext().getString(R.string.produce_now));
            tv_status.setTextColor(ResourceUtils.getColor(R.color.text_color_green));
            tv_status.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
        } else if ("2".equals(item.getProductionStatus())) {
            tv_status.setText(getContext().getString(R.string.finished));
            tv_status.setTextColor(ResourceUtils.getColor(R.color.text_color_999));
            tv_status.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
        } else {
            tv_status.setVisibility(View.INVISIBLE);
        }

        //设置班别

        TextView tvShift = helper.getView(R.id.tv_shift);
        // Only null hides the shift badge; an empty string still shows an empty badge.
        if (item.getShift() == null) {
            tvShift.setVisibility(View.INVISIBLE);
        } else {
            tvShift.setVisibility(View.VISIBLE);
            tvShift.setText(item.getShift());
            // Both text color and background tint come from the item's shift color and fall back
            // to the yellow resource color when it is missing or unparsable.
            @ColorInt int defTextColor = ResourceUtils.getColor(R.color.bg_color_yellow);
            tvShift.setTextColor(ResourceUtils.parseColorOrDefault(item.getShiftColor(), defTextColor));
            // The bordered drawable is tinted with SRC_ATOP, which recolors its painted pixels but
            // keeps its shape and transparency.
            Drawable drawable = ResourceUtils.getDrawable(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
            //noinspection ConstantConditions
            drawable.setColorFilter(parseColorOrDefault(item.getShiftColor(), defTextColor), PorterDuff.Mode.SRC_ATOP);
            tvShift.setBackground(drawable);
        }

        //设置上次报工
        TextView tvLastReport = helper.getView(R.id.tv_last_report);
        //两个都为空就显示-
        if (TextUtils.isEmpty(item.getQtyRecentQualifiedApplicants()) && TextUtils.isEmpty(item.getQtyRecentReportedDefeItems())) {
            // The dash appears only when both last-report counts are empty; if just one is
            // missing, it is shown as 0.
            tvLastReport.setText("-");
        } else {
            //qty为空置0
            String qty1Str = TextUtils.isEmpty(item.getQtyRecentQualifiedApplicants()) ? "0" : item.getQtyRecentQualifiedApplicants();
            String qty2Str = TextUtils.isEmpty(item.getQtyRecentReportedDefeItems()) ? "0" : item.getQtyRecentReportedDefeItems();
            SpannableString spanText = new SpannedText(qty1Str + " / " + qty2Str);
            //设置不良数字变成红色
            int start = qty1Str.length() + 3;
            // The defective count begins after the qualified count and the three-character
            // separator. For 12 and 3 the text is 12 / 3, start is 5 and end is 6, so only the 3
            // turns red.
            int end = start + qty2Str.length();
            spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_color_red)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvLastReport.setText(spanText);
        }

        // 已报工数量为空或为0时详情不显示数量
        TextView tvReportDetail = helper.getView(R.id.tv_detail);
        String detail = getContext().getString(R.string.detail_format);

        // The reported quantity is inserted only when it is non-empty and not exactly the string
        // 0; otherwise the format is filled with an empty string.
        if (!TextUtils.isEmpty(item.getProductionReportedQty()) && !"0".equals(item.getProductionReportedQty())) {
            tvReportDetail.setText(String.format(detail, item.getProductionReportedQty()));
        } else {
            tvReportDetail.setText(String.format(detail, ""));
        }
        //设置下划线
        TextViewUtils.setUnderlineText(tvReportDetail);
    }
}
