/*
 * Binds each finished repair record (EndDeviceFixListResult) into one read-only row of
 * rv_item_mac_simple_fix. The row shows device details, the reporter with the time, a repair line
 * built from the repairer and the start and end times, and a rounded picture. Unlike the other
 * repair adapters, it has no permission flags and no emergency tag, so each row depends only on
 * its item.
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

public class SimpleMacFixAdapter extends RvQuickAdapter<EndDeviceFixListResult, BaseViewHolder> {
    private final int imageSize;

    public SimpleMacFixAdapter(@Nullable List<EndDeviceFixListResult> data) {
        super(R.layout.rv_item_mac_simple_fix, data);
        // Scaled once from 115 through ScreenUtils2 and reused as the square override size for
        // every picture.
        imageSize = ScreenUtils2.getSize(115);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, EndDeviceFixListResult item) {
        // Repairer and start time are each passed through ResourceUtils.getStringOrEmpty and
        // joined by a space, so repairer R starting at S gives "R S".
        String fixTime = ResourceUtils.getStringOrEmpty(item.getRepairMan()) + " " + ResourceUtils
                .getStringOrEmpty(item.getFixStartTime());
        // The end time is appended only when it is non-empty. For example, with end E the line
        // becomes "R S - E", while a null or empty end leaves "R S" with no dangling dash.
        if (!TextUtils.isEmpty(item.getFixEndTime())) {
            fixTime = fixTime + " - " + item.getFixEndTime();
        }
        // The reporter line is built the same way from the applicant and report time; the fault
        // description goes to tv_fault_desc.
        holder.setText(R.id.tv_mac_name, item.getDeviceName())
                .setImageResource(R.id.anchor7, R.drawable.ic_shebeibianhao_black)
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_fault_object, item.getFaultObject())
                .setText(R.id.tv_report_fix, ResourceUtils.getStringOrEmpty(item.getApplyMan()) + " " + ResourceUtils
                        .getStringOrEmpty(item.getReportRepairTime()))
                .setText(R.id.tv_fault_type, item.getQuestionType())
                .setText(R.id.tv_fault_desc, item.getFaultPhenomenon())
                .setText(R.id.tv_fix, fixTime);

        // The picture loads at imageSize square with corners rounded by the scaled radius of 10,
        // and a round placeholder chosen by the item's system type.
        OSSGlide.with(getContext())
                .load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.getSize(10)))
                .placeholder(DeviceImageUtils.getRoundImage(item.getSystemType()))
                .into((ImageView) holder.getView(R.id.iv_pic));
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // Only the picture is listed, since this row has no action buttons.
        return new int[]{
                R.id.iv_pic
        };
    }
}
