/*
 * Binds production report records into rows showing device, times, quantities, people, a composed
 * product title, a picture, a production status tag, a shift tag, the last report's qualified and
 * defective counts and a detail link. Row values come from each ReportTaskRecord; the adapter
 * itself only holds the picture size and whether rows show a check box. Rows are recycled, so
 * visibility and checked state are set on every path of convert rather than only when they change.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.data.api.model.ReportTaskRecord;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.span.SpannedText;
import screen.ScreenUtils;

public class ChooseProductionRecordAdapter extends RvQuickAdapter<ReportTaskRecord, BaseViewHolder> {

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic, R.id.tv_detail};
    }

    private final int imageSize = ScreenUtils.scaleSize(117);
    private final boolean showCheckBox;

    public ChooseProductionRecordAdapter(@Nullable List<ReportTaskRecord> data, boolean showCheckBox) {
        super(R.layout.rv_item_report_poduction_record, data);
        this.showCheckBox = showCheckBox;
    }

    /**
     * Empty or null values are shown as "-" so a missing quantity or name still fills its column.
     */
    private String parseNullToEmpty(String origin) {
        return TextUtils.isEmpty(origin) ? "-" : origin;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void convert(BaseViewHolder helper, ReportTaskRecord item) {
        helper.setText(R.id.tv_device_name, item.getMacName())
                .setText(R.id.tv_produce_time, item.getProductionFinishTime())
                .setText(R.id.tv_produce_number, parseNullToEmpty(item.getProductionQty()))
                .setText(R.id.tv_qualified_number, parseNullToEmpty(item.getRecentQualifiedQty()))
                .setText(R.id.tv_bad_number, parseNullToEmpty(item.getRecentInferiorQty()))
                .setText(R.id.tv_produce_person, parseNullToEmpty(item.getProductionPerson()))
                .setText(R.id.tv_report_time, parseNullToEmpty(item.getRecentWorkTime()))
                .setGone(R.id.check_box, !showCheckBox);
        ((Checkable) helper.getView(R.id.check_box)).setChecked(item.isChosen());

        TextView tvProductName = (TextView) helper.getView(R.id.tv_product_name);
        String planNoStr = item.getPlanNo();
        String orderNoStr = item.getOrderNo();
        String guiGeStr = item.getSpecification();
        // The title is an optional [color], the product name, then each non-empty plan number,
        // order number and specification after a slash; color Red, name Cup, plan P1, no order and
        // spec S give "[Red]Cup/P1/S".
        String productNameStr = !TextUtils.isEmpty(item.getProductColor()) ? "[" + item.getProductColor() + "]" : "";
        productNameStr += ResourceUtils.getStringOrEmpty(item.getProductName());

        if (!TextUtils.isEmpty(planNoStr)) {
            productNameStr += "/" + planNoStr;
        }
        if (!TextUtils.isEmpty(orderNoStr)) {
            productNameStr += "/" + orderNoStr;
        }
        if (!TextUtils.isEmpty(guiGeStr)) {
            productNameStr += "/" + guiGeStr;
        }

        tvProductName.setText(productNameStr);

        // Pictures load at a fixed scaled square of 117 with corners rounded by a scaled radius of
        // 10.
        ImageView ivPic = (ImageView) helper.getView(R.id.iv_pic);
        OSSGlide.with(getContext())
                .load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils.scaleSize(10)))
                .placeholder(R.drawable.ic_suliao_yuanjiao_44)
                .into(ivPic);


        TextView tvStatus = (TextView) helper.getView(R.id.tv_status);
        // Made visible first because an earlier bind may have left it invisible; status "0", "1"
        // and "2" pick the waiting, producing and finished styles, and any other value hides the
        // tag while keeping its space.
        tvStatus.setVisibility(View.VISIBLE);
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
        TextView tvShift = (TextView) helper.getView(R.id.tv_shift);
        tvShift.setVisibility(View.VISIBLE);
        // A null shift hides the tag but keeps its space; otherwise the text and a sky-blue border
        // drawable are applied.
        if (item.getShift() == null) {
            tvShift.setVisibility(View.INVISIBLE);
        } else {
            tvShift.setText(item.getShift());

            int color = ResourceUtils.getColor(R.color.bg_color_sky_blue);
            tvShift.setTextColor(color);

            Drawable drawable =
                    ResourceUtils.getDrawable(R.drawable.bg_round_rectangle_5px_trans_with_sky_blue_border);

            // The filter repaints the drawable's visible pixels in the same sky blue as the text,
            // SRC_ATOP keeping its transparent areas.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            tvShift.setBackground(drawable);
        }

        TextView tvLastReport = (TextView) helper.getView(R.id.tv_last_report);
        // Both counts empty shows "-"; if only one is empty it is shown as "0", so the other still
        // appears.
        if (TextUtils.isEmpty(item.getQtyRecentQualifiedApplicants()) &&
                TextUtils.isEmpty(item.getQtyRecentReportedDefeItems())) {
            tvLastReport.setText("-");
        } else {
            String qualifiedStr = TextUtils.isEmpty(item.getQtyRecentQualifiedApplicants()) ? "0" : item.getQtyRecentQualifiedApplicants();
            String unqualifiedStr = TextUtils.isEmpty(item.getQtyRecentReportedDefeItems()) ? "0" : item.getQtyRecentReportedDefeItems();
            String rightStr = qualifiedStr + " / " + unqualifiedStr;
            SpannableString spannableString = new SpannedText(rightStr);
            // Adding 3 skips the " / " separator so only the defective count is red: "12 / 3"
            // gives start 5 and end 6.
            int start = qualifiedStr.length() + 3;
            int end = start + unqualifiedStr.length();
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_color_red)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvLastReport.setText(spannableString);
        }
        TextView tvDetail = (TextView) helper.getView(R.id.tv_detail);
        String detailStr = getContext().getString(R.string.detail_format);
        // An empty or "0" reported quantity fills the detail format with an empty string, so no
        // count is shown.
        if (TextUtils.isEmpty(item.getProductionReportedQty()) || "0".equals(item.getProductionReportedQty())) {
            tvDetail.setText(String.format(detailStr, ""));
        } else {
            tvDetail.setText(String.format(detailStr, item.getProductionReportedQty()));
        }
        TextViewUtils.setUnderlineText(tvDetail);
    }


}
