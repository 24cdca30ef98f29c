/*
 * Binds each device repair record to one row of the rv_item_mac_fix_end layout. convert fills the
 * text fields from an EndDeviceFixListResult and builds the reporter and repair-range lines from
 * name and time pairs. It hides the cancel flag on every row and loads the device picture through
 * OSSGlide into a rounded square sized by imageSize.
 */
package com.belnoria.xiaozhuge.module.machineresume.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.fix.mac.model.EndDeviceFixListResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class FixRecordAdapter extends RvQuickAdapter<EndDeviceFixListResult, BaseViewHolder> {
    /**
     * Computed once per adapter from ScreenUtils2.getScaledSize(115) and used as both the width
     * and the height of every loaded picture.
     */
    private final int imageSize = ScreenUtils2.getScaledSize(115);

    public FixRecordAdapter(@Nullable List<EndDeviceFixListResult> data) {
        super(R.layout.rv_item_mac_fix_end, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, EndDeviceFixListResult item) {
        // The repairer and the start time are joined by a space, and the end time is appended only
        // when it is non-empty: "A 08:00" with end "10:00" gives "A 08:00 ~ 10:00", while a null
        // or empty end leaves "A 08:00".
        String fixRangeText = ResourceUtils.getStringOrEmpty(item.getRepairMan()) + " " + ResourceUtils.getStringOrEmpty(item.getFixStartTime());
        if (!TextUtils.isEmpty(item.getFixEndTime())) {
            fixRangeText += " ~ " + item.getFixEndTime();
        }

        // The cancel flag is hidden for every row, whatever the item holds.
        helper.setText(R.id.tv_mac_name, item.getDeviceName())
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_fault_object, item.getFaultObject())
                .setText(R.id.tv_report_fix, ResourceUtils.getStringOrEmpty(item.getApplyMan()) + " " + ResourceUtils.getStringOrEmpty(item.getReportRepairTime()))
                .setText(R.id.tv_fault_type, item.getQuestionType())
                .setText(R.id.tv_fault_desc, item.getFaultPhenomenon())
                .setText(R.id.tv_fix, fixRangeText)
                .setGone(R.id.iv_cancel_flag, true);

        // The placeholder shows until the picture loads, and corners are rounded with a radius of
        // getScaledSize(10).
        OSSGlide.with(getContext())
                .load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.getScaledSize(10)))
                .placeholder(R.drawable.shebei_pic_yuanjiao_v1)
                .into(((ImageView) helper.getView(R.id.iv_pic)));
    }

    /**
     * The picture view is the only id returned here.
     */
    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }
}
