/*
 * Binds repair records awaiting confirmation to list rows that show device details, reporter with
 * report time, fault type and description. Each row also gets a rounded OSSGlide thumbnail with a
 * placeholder chosen by system type. The confirm and refuse buttons are faded to 0.3 alpha unless
 * enabled through the setters. Those flags are read only when a row binds, so changing them
 * affects rows bound afterwards. An emergency-level badge appears only when the record has a
 * level, and its background is red or dark gray depending on the highlight flag. getNestViewIds
 * reports the picture, both buttons and the opinion text.
 */
package com.belnoria.xiaozhuge.module.fix.mac.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.fix.mac.model.GetCheckDeviceFixListEntity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class MacFixConfirmAdapter extends RvQuickAdapter<GetCheckDeviceFixListEntity, BaseViewHolder> {
    private final boolean readOnly;
    private boolean refuseEnabled = false;
    private boolean confirmEnabled = false;
    /**
     * Thumbnail edge length, scaled once from 115 and used for both dimensions.
     */
    private final int imageSize;

    public MacFixConfirmAdapter(@Nullable List<GetCheckDeviceFixListEntity> data, boolean readOnly) {
        super(R.layout.rv_item_mac_fix_confirm, data);
        this.readOnly = readOnly;
        imageSize = ScreenUtils2.scaleSize(115);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCheckDeviceFixListEntity item) {
        helper.setText(R.id.tv_mac_name, item.getDeviceName())
                .setText(R.id.tv_number, item.getNumber())
                .setImageResource(R.id.anchor7, R.drawable.ic_shebeibianhao_black)
                .setText(R.id.tv_fault_object, item.getFaultObject())
                .setText(R.id.tv_report_fix, ResourceUtils.getStringOrEmpty(item.getApplyMan())
                        + " " + ResourceUtils.getStringOrEmpty(item.getReportRepairTime()))
                .setText(R.id.tv_fault_type, item.getQuestionType())
                .setText(R.id.tv_fault_desc, item.getFaultPhenomenon());

        // Buttons stay visible either way; only their alpha shows whether confirm and refuse are
        // enabled.
        float alpha = confirmEnabled ? 1.0f : 0.3f;
        helper.getView(R.id.tv_confirm).setAlpha(alpha);

        alpha = refuseEnabled ? 1.0f : 0.3f;
        helper.getView(R.id.tv_refuse).setAlpha(alpha);

        TextView emergencyLevelView = (TextView) helper.getView(R.id.tv_emergency_level);
        // Visibility is set in both branches because rows are recycled: a row that hid the badge
        // may be reused for a record that has a level.
        if (TextUtils.isEmpty(item.getEmergencyLevel())) {
            emergencyLevelView.setVisibility(View.GONE);
        } else {
            emergencyLevelView.setText(item.getEmergencyLevel());
            emergencyLevelView.setVisibility(View.VISIBLE);
            // The background is also set in both branches, so a recycled row never keeps the
            // previous record's red or gray.
            if (item.isEmergencyLevelHighlight()) {
                emergencyLevelView.setBackgroundResource(R.drawable.bg_rectangle_red_radius_5px);
            } else {
                emergencyLevelView.setBackgroundResource(R.drawable.bg_rectangle_dark_gray_radius_5px);
            }
        }

        // Same thumbnail loading as the other repair adapters: fixed size, scaled radius 10,
        // placeholder by system type.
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
        // Unlike the other repair adapters, this one also reports the opinion description view.
        return new int[]{R.id.iv_pic, R.id.tv_confirm, R.id.tv_refuse, R.id.tv_opinion_desc};
    }

    public void setRefuseEnabled(boolean refuseEnabled) {
        this.refuseEnabled = refuseEnabled;
    }

    /**
     * Takes effect only for rows bound after the call.
     */
    public void setConfirmEnabled(boolean confirmEnabled) {
        this.confirmEnabled = confirmEnabled;
    }
}
