/*
 * Binds MoldMaintenancePreResult records into rv_item_mold_maintenance_pre rows. Each row shows
 * the mold name, plan, number, protect person, an optional device name and a manual or system tag.
 * Two lines come from setColoredText, each showing a next-protect value followed by a colored
 * overdue value. The rounded thumbnail is loaded at a fixed square size.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenancePreResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class MoldMaintenancePreAdapter extends RvQuickAdapter<MoldMaintenancePreResult, BaseViewHolder> {
    /**
     * Thumbnail size: 115 dp in pixels, computed once per adapter.
     */
    private final int imageSize = ScreenUtils2.dpToPx(115);

    public MoldMaintenancePreAdapter(@Nullable List<MoldMaintenancePreResult> data) {
        super(R.layout.rv_item_mold_maintenance_pre, data);
    }

    /**
     * Each input first passes through ResourceUtils.getStringOrEmpty. An empty secondText selects
     * the realSecondText branch; otherwise the branch that prefixes secondText with "+" is used.
     */
    private void setColoredText(TextView textView, String firstText, String secondText, String realSecondText) {
        firstText = ResourceUtils.getStringOrEmpty(firstText);
        secondText = ResourceUtils.getStringOrEmpty(secondText);
        realSecondText = ResourceUtils.getStringOrEmpty(realSecondText);
        if (TextUtils.isEmpty(secondText)) {
            // The span starts three characters after firstText: "5000" with realSecondText "3"
            // gives "5000   3", length 8, and the span from 7 to 8 colors only "3" in
            // text_color_666.
            String hintText = firstText + "   " + realSecondText;
            Spannable redSb = new SpannableString(hintText);
            redSb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_color_666)),
                    firstText.length() + 3, hintText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(redSb);
        } else {
            // The separator here is four characters, so the span starting at firstText.length() +
            // 3 includes the "+". For "5000" and "20" the text "5000   +20" has length 10, and the
            // span from 7 to 10 colors "+20" red.
            String hintText = firstText + "   +" + secondText;
            Spannable redSb = new SpannableString(hintText);
            redSb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_color_red)),
                    firstText.length() + 3, hintText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(redSb);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MoldMaintenancePreResult item) {
        // An empty or null device name hides both anchor11 and tv_device_name; TextUtils.isEmpty
        // counts null as empty.
        helper.setText(R.id.tv_mold_name, item.getMoldName())
                .setText(R.id.tv_maintenance_plan, item.getProtectPlan())
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_protect_man, item.getProtectPerson())

                .setGone(R.id.anchor11, TextUtils.isEmpty(item.getDeviceName()))
                .setGone(R.id.tv_device_name, TextUtils.isEmpty(item.getDeviceName()))
                .setText(R.id.tv_device_name, item.getDeviceName());

        TextView tvType = helper.getView(R.id.tv_type);
        // Both branches set text, background and color, so a recycled row never keeps the other
        // type's styling.
        if (item.isManual()) {
            tvType.setText(getContext().getString(R.string.manual_label));
            tvType.setBackgroundResource(R.drawable.bg_rect_stroke_yellow_radius_5px);
            tvType.setTextColor(getContext().getResources().getColor(R.color.text_color_yellow));
        } else {
            tvType.setText(getContext().getString(R.string.system_label));
            tvType.setBackgroundResource(R.drawable.bg_rect_stroke_blue_radius_5px);
            tvType.setTextColor(getContext().getResources().getColor(R.color.bg_color_water_blue));
        }

        // The next protect date is followed by the overdue duration in red when that duration is
        // non-empty, otherwise by the no-unit value.
        setColoredText(helper.getView(R.id.tv_over_duration), item.getNextProtectDate(), item.getOverProtectDuration(),
                item.getOverProtectDurationNoUnit());

        // The same rule applies to the mold count line, with the overdue mold count and its
        // no-unit variant.
        setColoredText(helper.getView(R.id.tv_over_mold), item.getNextProtectMoldCount(), item.getOverMoldCount(),
                item.getOverMoldCountNoUnit());

        // Loads at the square imageSize with 10 dp rounded corners and a placeholder until the
        // image arrives.
        OSSGlide.with(getContext()).load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dpToPx(10)))
                .placeholder(R.drawable.moju_pic_yuanjiao_v1)
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // Returns iv_pic as the only nest view id.
        return new int[]{R.id.iv_pic};
    }
}
