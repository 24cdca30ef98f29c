/*
 * Binds each repair waiting to be fixed (DeviceWaitFixListResult) into one row of
 * rv_item_mac_fix_wait_fix_complex. Visibility and opacity of the actions come from two sources.
 * canOperate, fixed at construction, together with the item's own flags decides whether withdraw
 * and refuse appear at all. The canAccept, canRefuse and canWithdraw flags, changeable through
 * setters, only fade a button to 30% when false. A back marker appears for items flagged as back.
 * Setter changes reach visible rows only when they are bound again.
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
import com.belnoria.xiaozhuge.module.fix.mac.model.DeviceWaitFixListResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class MacFixWaitFixAdapter extends RvQuickAdapter<DeviceWaitFixListResult, BaseViewHolder> {
    /**
     * Mutable opacity flags, read on every bind and false by default, so all three buttons start
     * faded.
     */
    private boolean canAccept = false;
    private boolean canRefuse = false;
    private boolean canWithdraw = false;

    private final int imageSize;
    /**
     * Unlike the other flags, this cannot change after construction; it gates whether the withdraw
     * and refuse buttons are in the layout at all.
     */
    private final boolean canOperate;

    public MacFixWaitFixAdapter(@Nullable List<DeviceWaitFixListResult> data, boolean canOperate) {
        super(R.layout.rv_item_mac_fix_wait_fix_complex, data);
        this.canOperate = canOperate;
        // A single scaled size, from 115 through ScreenUtils2, is used as the square override for
        // every picture.
        imageSize = ScreenUtils2.getSize(115);
    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceWaitFixListResult item) {
        // Withdraw needs both isCouldCancel and canOperate. For example, a cancellable item in a
        // non-operating adapter still hides it, and refuse is hidden for every row when canOperate
        // is false. The tv_back marker shows only when isBack is true. Each setGone runs on every
        // bind, so recycled rows reset.
        holder.setText(R.id.tv_mac_name, item.getDeviceName())
                .setImageResource(R.id.anchor7, R.drawable.ic_shebeibianhao_black)
                .setText(R.id.tv_report_fix, ResourceUtils.getStringOrEmpty(item.getApplyMan()) + " " + ResourceUtils
                        .getStringOrEmpty(item.getReportRepairTime()))
                .setText(R.id.tv_fault_object, item.getFaultObject())
                .setText(R.id.tv_fault_type, item.getQuestionType())
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_desc, item.getFaultPhenomenon())
                .setGone(R.id.tv_withdraw, !(item.isCouldCancel() && canOperate))
                .setGone(R.id.tv_refuse, !canOperate)
                .setGone(R.id.tv_back, !item.isBack());

        // Opacity is set even for gone buttons, so a recycled holder that shows them again already
        // has the right alpha. Accept is never hidden, only faded.
        holder.getView(R.id.tv_withdraw).setAlpha(canWithdraw ? 1f : 0.3f);
        holder.getView(R.id.tv_refuse).setAlpha(canRefuse ? 1f : 0.3f);
        holder.getView(R.id.tv_accept).setAlpha(canAccept ? 1f : 0.3f);

        TextView textView = (TextView) holder.getView(R.id.tv_emergency_level);
        // TextUtils.isEmpty hides the tag for null as well as "". The visible branch sets its text
        // and restores visibility for holders that hid it.
        if (TextUtils.isEmpty(item.getEmergencyLevel())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(item.getEmergencyLevel());
            textView.setVisibility(View.VISIBLE);
            // Highlighted levels use the red rounded background and the rest the dark gray one.
            if (item.isEmergencyLevelHighlight()) {
                textView.setBackgroundResource(R.drawable.bg_rectangle_red_radius_5px);
            } else {
                textView.setBackgroundResource(R.drawable.bg_rectangle_dark_gray_radius_5px);
            }
        }

        // The picture request is square at imageSize with corners rounded by the scaled radius of
        // 10, and a round placeholder picked from the system type.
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
        // The picture and the three action buttons; tv_back is not among them.
        return new int[]{R.id.iv_pic, R.id.tv_accept, R.id.tv_refuse, R.id.tv_withdraw};
    }

    /**
     * Each setter only assigns its field; a list refresh is needed for rows already on screen.
     */
    public void setCanAccept(boolean canAccept) {
        this.canAccept = canAccept;
    }

    public void setCanRefuse(boolean canRefuse) {
        this.canRefuse = canRefuse;
    }

    public void setCanWithdraw(boolean canWithdraw) {
        this.canWithdraw = canWithdraw;
    }
}
