/*
 * Binds each repair waiting for check (MacFixWaitCheckResult) into one row of
 * rv_item_mac_fix_wait_check. Each row shows device details, the reporter with the time, an
 * optional emergency tag and a rounded picture. Three action buttons are involved. Withdraw is
 * removed from the layout when the item cannot be cancelled, while pass, not-pass and withdraw are
 * each faded to 30% unless their flag, set through the setters, is true. Flags are read when a row
 * binds, so they should be set before binding or followed by a refresh.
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
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixWaitCheckResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class MacFixWaitCheckAdapter extends RvQuickAdapter<MacFixWaitCheckResult, BaseViewHolder> {
    /**
     * All three flags start false, so every action button begins faded until the owner enables it.
     */
    private boolean canWithdraw = false;
    private boolean canReject = false;
    private boolean canPass = false;
    private final int imageSize;

    public MacFixWaitCheckAdapter(@Nullable List<MacFixWaitCheckResult> data) {
        super(R.layout.rv_item_mac_fix_wait_check, data);
        // The square image size is scaled once from 115 through ScreenUtils2 and shared by every
        // row's request.
        imageSize = ScreenUtils2.getSize(115);

    }

    @Override
    protected void convert(BaseViewHolder holder, MacFixWaitCheckResult item) {

        // The fault description goes to tv_desc in this layout. Withdraw is set gone whenever
        // isCouldCancel is false, so that a recycled row hides it again. An item with
        // isCouldCancel true shows withdraw, faded or not according to canWithdraw.
        holder.setText(R.id.tv_mac_name, item.getDeviceName())
                .setImageResource(R.id.anchor7, R.drawable.ic_shebeibianhao_black)
                .setText(R.id.tv_report_fix, ResourceUtils.getStringOrEmpty(item.getReportRepairMan()) + " " + ResourceUtils
                        .getStringOrEmpty(item.getReportRepairTime()))
                .setText(R.id.tv_fault_object, item.getFaultObject())
                .setText(R.id.tv_fault_type, item.getQuestionType())
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_desc, item.getFaultPhenomenon())
                .setGone(R.id.tv_withdraw, !item.isCouldCancel());

        // Alpha is applied even while withdraw is gone, so when a recycled holder shows it again
        // it already carries the current opacity.
        holder.getView(R.id.tv_withdraw).setAlpha(canWithdraw ? 1f : 0.3f);
        holder.getView(R.id.tv_not_pass).setAlpha(canReject ? 1f : 0.3f);
        holder.getView(R.id.tv_pass).setAlpha(canPass ? 1f : 0.3f);

        TextView textView = (TextView) holder.getView(R.id.tv_emergency_level);
        // Null and empty levels both hide the tag. The else branch restores visibility, since the
        // holder may come from a row that had no level.
        if (TextUtils.isEmpty(item.getEmergencyLevel())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(item.getEmergencyLevel());
            textView.setVisibility(View.VISIBLE);
            // Red background for highlighted levels, dark gray otherwise; one is always set, so
            // recycled tags never keep the previous colour.
            if (item.isEmergencyLevelHighlight()) {
                textView.setBackgroundResource(R.drawable.bg_rectangle_red_radius_5px);
            } else {
                textView.setBackgroundResource(R.drawable.bg_rectangle_dark_gray_radius_5px);
            }
        }

        // The picture loads at imageSize square with rounded corners of scaled radius 10, and a
        // round placeholder from the item's system type.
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
        // A new array on each call, listing the picture, the three action buttons and
        // tv_opinion_desc.
        return new int[]{R.id.iv_pic, R.id.tv_pass, R.id.tv_not_pass, R.id.tv_withdraw, R.id.tv_opinion_desc};
    }

    /**
     * The setters only store their flag; visible rows show the change after they are bound again.
     */
    public void setCanReject(boolean canReject) {
        this.canReject = canReject;
    }

    public void setCanPass(boolean canPass) {
        this.canPass = canPass;
    }

    public void setCanWithdraw(boolean canWithdraw) {
        this.canWithdraw = canWithdraw;
    }
}
