/*
 * Binds each MaintenancePreResult to one rv_item_mac_maintenance_pre row for records that carry a
 * next protect date and an over-duration. Name, plan, number, person, the tv_type label and the
 * rounded picture follow the same steps as the other maintenance adapters. tv_over_duration is
 * built by setOverDurationText: the next date is followed either by a "+" duration in
 * text_color_red or by a unit-less value in text_color_666.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac.adapter;

import android.text.SpannableString;
import android.text.Spanned;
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
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenancePreResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class MacMaintenancePreAdapter extends RvQuickAdapter<MaintenancePreResult, BaseViewHolder> {

    private final int pictureSize = ScreenUtils2.getScaledSize(115);

    public MacMaintenancePreAdapter(@Nullable List<MaintenancePreResult> data) {
        super(R.layout.rv_item_mac_maintenance_pre, data);
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }

    @Override
    protected void convert(BaseViewHolder helper, MaintenancePreResult item) {
        helper.setText(R.id.tv_mac_name, item.getMacName())
                .setText(R.id.tv_maintenance_plan, item.getProtectPlan())
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_protect_man, item.getProtectPerson());

        TextView tvType = helper.getView(R.id.tv_type);
        if (item.isManual()) {
            tvType.setText(getContext().getString(R.string.manual_label));
            tvType.setBackgroundResource(R.drawable.bg_rect_stroke_yellow_radius_5px);
            tvType.setTextColor(getContext().getResources().getColor(R.color.text_color_yellow));
        } else {
            tvType.setText(getContext().getString(R.string.system_label));
            tvType.setBackgroundResource(R.drawable.bg_rect_stroke_blue_radius_5px);
            tvType.setTextColor(getContext().getResources().getColor(R.color.bg_color_water_blue));
        }

        // Passes all three raw strings from the record; setOverDurationText decides which one
        // forms the colored tail.
        setOverDurationText(helper.getView(R.id.tv_over_duration), item.getNextProtectDate(),
                item.getOverProtectDuration(), item.getOverProtectDurationNoUnit());

        OSSGlide.with(getContext())
                .load(item.getPicUrl())
                .override(pictureSize, pictureSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.getScaledSize(10)))
                .placeholder(DeviceImageUtils.getRoundImage(item.getSystemType()))
                .into(helper.<ImageView>getView(R.id.iv_pic));
    }

    /**
     * Builds one SpannableString of date, three spaces and a tail, and colors only the tail. An
     * empty overProtectDuration selects overProtectDurationNoUnit with text_color_666; anything
     * else selects "+" plus overProtectDuration with text_color_red.
     */
    private void setOverDurationText(TextView textView, String nextProtectDate, String overProtectDuration,
                                     String overProtectDurationNoUnit) {
        // Each input passes through ResourceUtils.getStringOrEmpty before any length or
        // concatenation below uses it.
        nextProtectDate = ResourceUtils.getStringOrEmpty(nextProtectDate);
        overProtectDuration = ResourceUtils.getStringOrEmpty(overProtectDuration);
        overProtectDurationNoUnit = ResourceUtils.getStringOrEmpty(overProtectDurationNoUnit);

        String tmpStr;
        int startPosition;
        // TextUtils.isEmpty is true for both null and "", so either form of a missing duration
        // takes the unit-less branch.
        if (TextUtils.isEmpty(overProtectDuration)) {
            tmpStr = nextProtectDate + "   " + overProtectDurationNoUnit;
            SpannableString spannableString = new SpannableString(tmpStr);
            // The start index skips the date plus the three spaces. For a 10-character date the
            // tail starts at index 13. When overProtectDurationNoUnit is empty, start equals
            // tmpStr.length() and the span covers nothing.
            startPosition = nextProtectDate.length() + 3;
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_color_666)),
                    startPosition, tmpStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        } else {
            tmpStr = nextProtectDate + "   +" + overProtectDuration;
            SpannableString spannableString = new SpannableString(tmpStr);
            // Uses the same start index as the other branch, so the span begins at the "+" and
            // includes it. For example, a 10-character date with duration "3" gives 10 + 4 + 1 =
            // 15 characters, colored red from index 13 to 15, which is "+3".
            startPosition = nextProtectDate.length() + 3;
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_color_red)),
                    startPosition, tmpStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }
}
