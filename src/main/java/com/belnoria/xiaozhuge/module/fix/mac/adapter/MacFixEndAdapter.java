/*
 * Binds completed repair records to rows that show device details, reporter with report time,
 * fault type and description. Each row also shows the repairer with start time and an optional end
 * time, plus a rounded OSSGlide thumbnail. A cancel flag icon is visible only for records whose
 * isCnacel returns true. getNestViewIds reports only the picture.
 */
package com.belnoria.xiaozhuge.module.fix.mac.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.fix.mac.model.EndDeviceFixListResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

/**
 * Description：维修完成
 */
public class MacFixEndAdapter extends RvQuickAdapter<EndDeviceFixListResult, BaseViewHolder> {
    private final boolean readOnly;
    /**
     * Scaled once from 115 and used for both thumbnail dimensions.
     */
    private final int imageSize;

    public MacFixEndAdapter(@Nullable List<EndDeviceFixListResult> data, boolean readOnly) {
        super(R.layout.rv_item_mac_fix_end, data);
        this.readOnly = readOnly;
        imageSize = ScreenUtils2.scaleSize(115);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, EndDeviceFixListResult item) {
        // With repairer R, start S and end E the text is "R S - E"; with no end time it is "R S".
        // Missing repairer or start go through getStringOrEmpty.
        String fixTime = ResourceUtils.getStringOrEmpty(item.getRepairMan())
                + " " + ResourceUtils.getStringOrEmpty(item.getFixStartTime());
        if (!TextUtils.isEmpty(item.getFixEndTime())) {
            // 有维修结束时间时追加显示
            fixTime = fixTime + " - " + item.getFixEndTime();
        }

        // Reporter and report time are joined with a space, just like the repair text.
        helper.setText(R.id.tv_mac_name, item.getDeviceName())
                .setText(R.id.tv_number, item.getNumber())
                .setImageResource(R.id.anchor7, R.drawable.ic_shebeibianhao_black)
                .setText(R.id.tv_fault_object, item.getFaultObject())
                .setText(R.id.tv_report_fix, ResourceUtils.getStringOrEmpty(item.getApplyMan())
                        + " " + ResourceUtils.getStringOrEmpty(item.getReportRepairTime()))
                .setText(R.id.tv_fault_type, item.getQuestionType())
                .setText(R.id.tv_fault_desc, item.getFaultPhenomenon())
                .setText(R.id.tv_fix, fixTime)
                .setGone(R.id.iv_cancel_flag, !item.isCnacel());

        // The placeholder is the round image for the system type, shown when the picture is
        // missing or still loading.
        OSSGlide.with(getContext())
                .load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleSize(10)))
                .placeholder(DeviceImageUtils.getRoundImage(item.getSystemType()))
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    @Override
    @NotNull
    public int[] getNestViewIds() {
        // Only the picture is reported here; this row has no action buttons.
        return new int[]{R.id.iv_pic};
    }
}
