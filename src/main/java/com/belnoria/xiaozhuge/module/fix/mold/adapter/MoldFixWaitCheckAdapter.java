/*
 * Shows mold repair requests awaiting check, with the same card fields as the allocation list plus
 * a withdraw button that appears only for items that can be cancelled. The pass and not-pass
 * buttons share one adapter-wide flag, so on every card both are dimmed or both are at full
 * opacity. The flag is read in convert, so a change shows only after rows are bound again.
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
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixWaitCheckResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class MoldFixWaitCheckAdapter extends RvQuickAdapter<MoldFixWaitCheckResult, BaseViewHolder> {
    private final int imageSize;
    private final boolean enabled;
    private boolean passSelected = false;

    public MoldFixWaitCheckAdapter(@Nullable List<MoldFixWaitCheckResult> data) {
        super(R.layout.rv_item_mac_fix_wait_check, data);
        enabled = true;
        imageSize = ScreenUtils2.dp2px(115);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoldFixWaitCheckResult item) {
        // setGone hides withdraw when the item cannot be cancelled. Its alpha is still set to 1.0
        // below, so a recycled view starts from full opacity.
        helper.setText(R.id.tv_mac_name, item.getMoldName())
                .setImageResource(R.id.anchor7, R.drawable.ic_mojubianhao__12_black)
                .setText(R.id.tv_report_fix, ResourceUtils.getStringOrEmpty(item.getReportRepairMan()) + " "
                        + ResourceUtils.getStringOrEmpty(item.getReportRepairTime()))
                .setText(R.id.tv_fault_object, item.getFaultObject())
                .setText(R.id.tv_fault_type, item.getQuestionType())
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_desc, item.getFaultPhenomenon())
                .setGone(R.id.tv_withdraw, !item.isCouldCancel());

        helper.getView(R.id.tv_withdraw).setAlpha(1.0f);

        // One flag drives both buttons: false gives 0.3 on each, and true gives 1.0 on each.
        helper.getView(R.id.tv_not_pass).setAlpha(passSelected ? 1.0f : 0.3f);
        helper.getView(R.id.tv_pass).setAlpha(passSelected ? 1.0f : 0.3f);

        TextView tvEmergencyLevel = helper.getView(R.id.tv_emergency_level);
        // A null or empty level hides the badge. Otherwise the text is shown on a red background
        // when highlighted or a dark gray one when not, with visibility set in both cases for
        // recycled holders.
        if (TextUtils.isEmpty(item.getEmergencyLevel())) {
            tvEmergencyLevel.setVisibility(View.GONE);
        } else {
            tvEmergencyLevel.setText(item.getEmergencyLevel());
            tvEmergencyLevel.setVisibility(View.VISIBLE);

            if (item.isEmergencyLevelHighlight()) {
                tvEmergencyLevel.setBackgroundResource(R.drawable.bg_rectangle_red_radius_5px);
            } else {
                tvEmergencyLevel.setBackgroundResource(R.drawable.bg_rectangle_dark_gray_radius_5px);
            }
        }

        // The picture is requested at the fixed square size with rounded corners from
        // ScreenUtils2.dp2px(10), and the placeholder shows while it loads.
        OSSGlide.with(getContext())
                .load(item.getPicUrl()).override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp2px(10)))
                .placeholder(R.drawable.moju_pic_yuanjiao_v1)
                .into(helper.<ImageView>getView(R.id.iv_pic));
    }

    @Override
    @NotNull
    public int[] getNestViewIds() {
        // Five ids: the picture, pass, not-pass, withdraw and opinion text.
        return new int[]{
                R.id.iv_pic,
                R.id.tv_pass,
                R.id.tv_not_pass,
                R.id.tv_withdraw,
                R.id.tv_opinion_desc
        };
    }

    public void setPassSelected(boolean passSelected) {
        this.passSelected = passSelected;
    }
}
