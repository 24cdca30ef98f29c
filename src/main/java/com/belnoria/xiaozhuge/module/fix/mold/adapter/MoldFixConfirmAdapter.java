/*
 * Binds GetCheckMoldFixListEntity records into confirmation rows showing mold name, number, fault
 * details, applicant with report time, an emergency label and a rounded thumbnail. The confirm and
 * refuse views are drawn at 30% opacity until setConfirmEnabled or setRefuseEnabled turns them on.
 * Because only flags change, rows take the new look when they are next bound.
 */
package com.belnoria.xiaozhuge.module.fix.mold.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.fix.mold.model.GetCheckMoldFixListEntity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class MoldFixConfirmAdapter extends RvQuickAdapter<GetCheckMoldFixListEntity, BaseViewHolder> {

    private boolean refuseEnabled = false; // 打回按钮是否可用
    private boolean confirmEnabled = false; // 确认按钮是否可用

    private final boolean opinionEnabled;
    /**
     * Computed once in the constructor as 115dp in pixels, and used for every thumbnail's override
     * size.
     */
    private final int imageSize;

    public MoldFixConfirmAdapter(@Nullable List<GetCheckMoldFixListEntity> data, boolean opinionEnable) {
        super(R.layout.rv_item_mac_fix_confirm, data);
        this.opinionEnabled = opinionEnable;
        imageSize = ScreenUtils2.dp2px(115);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCheckMoldFixListEntity item) {
        helper.setText(R.id.tv_mac_name, item.getMoldName())
                .setImageResource(R.id.anchor7, R.drawable.ic_mojubianhao__12_black)
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_fault_object, item.getFaultObject())
                .setText(R.id.tv_report_fix, ResourceUtils.getStringOrEmpty(item.getApplyMan()) + " " + ResourceUtils.getStringOrEmpty(item.getReportRepairTime()))
                .setText(R.id.tv_fault_type, item.getQuestionType())
                .setText(R.id.tv_fault_desc, item.getFaultPhenomenon());

        // 控制确认、打回按钮图标显示
        helper.getView(R.id.tv_confirm).setAlpha(confirmEnabled ? 1f : 0.3f);
        // Alpha is the only effect here; the views stay enabled and clickable.
        helper.getView(R.id.tv_refuse).setAlpha(refuseEnabled ? 1f : 0.3f);


        // 紧急程度
        TextView emergencyLevelTv = helper.getView(R.id.tv_emergency_level);
        // An empty level hides the label. A non-empty level is shown, with a red background when
        // highlighted and dark gray otherwise. Each branch sets visibility, and the shown branch
        // also sets the background, so a recycled row does not keep the previous item's state.
        if (TextUtils.isEmpty(item.getEmergencyLevel())) {
            emergencyLevelTv.setVisibility(View.GONE);
        } else {
            emergencyLevelTv.setText(item.getEmergencyLevel());
            emergencyLevelTv.setVisibility(View.VISIBLE);
            if (item.isEmergencyLevelHighlight()) {
                emergencyLevelTv.setBackgroundResource(R.drawable.bg_rectangle_red_radius_5px);
            } else {
                emergencyLevelTv.setBackgroundResource(R.drawable.bg_rectangle_dark_gray_radius_5px);
            }
        }

        // 图片
        OSSGlide.with(getContext()).load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp2px(10)))
                .placeholder(R.drawable.moju_pic_yuanjiao_v1)
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // Includes the opinion description view alongside the picture, confirm and refuse views.
        return new int[]{R.id.iv_pic, R.id.tv_confirm, R.id.tv_refuse, R.id.tv_opinion_desc};
    }

    // 设置打回按钮是否可用
    public void setRefuseEnabled(boolean refuseEnabled) {
        // Takes effect only for rows bound after the call.
        this.refuseEnabled = refuseEnabled;
    }

    // 设置确认按钮是否可用
    public void setConfirmEnabled(boolean confirmEnabled) {
        this.confirmEnabled = confirmEnabled;
    }

}
