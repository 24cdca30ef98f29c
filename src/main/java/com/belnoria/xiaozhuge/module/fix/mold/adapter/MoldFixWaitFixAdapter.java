/*
 * Shows mold repair requests awaiting repair, filling the same card fields as the other mold lists
 * but naming the applicant in the report line. A constructor flag, fixed for the adapter's life,
 * decides whether the refuse and withdraw buttons can appear. Item flags decide withdraw and the
 * back marker. Accept and refuse opacity follow two adapter-wide flags, which are set through the
 * setters and read on the next bind.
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
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldWaitFixListResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class MoldFixWaitFixAdapter extends RvQuickAdapter<MoldWaitFixListResult, BaseViewHolder> {
    private final int imageSize;
    private final boolean fixEnabled;
    /**
     * Final and set only in the constructor, so a list that needs the other button set needs a new
     * adapter.
     */
    private final boolean showActions;
    private boolean acceptSelected = false;
    private boolean refuseSelected = false;

    public MoldFixWaitFixAdapter(@Nullable List<MoldWaitFixListResult> data, boolean showActions) {
        super(R.layout.rv_item_mac_fix_wait_fix_complex, data);
        fixEnabled = true;
        this.showActions = showActions;
        imageSize = ScreenUtils2.dp2px(115);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoldWaitFixListResult item) {
        // Withdraw shows only when the item can be cancelled and actions are on, refuse depends on
        // actions alone, and the back marker follows isBack. For example, with showActions false,
        // a cancellable item still hides both withdraw and refuse.
        helper.setText(R.id.tv_mac_name, item.getMoldName())
                .setImageResource(R.id.anchor7, R.drawable.ic_mojubianhao__12_black)
                .setText(R.id.tv_report_fix, ResourceUtils.getStringOrEmpty(item.getApplyMan()) + " "
                        + ResourceUtils.getStringOrEmpty(item.getReportRepairTime()))
                .setText(R.id.tv_fault_object, item.getFaultObject())
                .setText(R.id.tv_fault_type, item.getQuestionType())
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_desc, item.getFaultPhenomenon())
                .setGone(R.id.tv_withdraw, !(item.isCouldCancel() && showActions))
                .setGone(R.id.tv_refuse, !showActions)
                .setGone(R.id.tv_back, !item.isBack());

        // showActions does not hide accept; it is only dimmed to 0.3 while acceptSelected is
        // false.
        helper.getView(R.id.tv_accept).setAlpha(acceptSelected ? 1.0f : 0.3f);

        // Reset to full opacity on each bind, so a recycled view does not keep another row's
        // alpha.
        helper.getView(R.id.tv_withdraw).setAlpha(1.0f);

        helper.getView(R.id.tv_refuse).setAlpha(refuseSelected ? 1.0f : 0.3f);

        TextView tvEmergencyLevel = helper.getView(R.id.tv_emergency_level);
        // The badge is hidden for a null or empty level. Otherwise the highlight flag picks a red
        // or a dark gray background, and visibility is set either way.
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

        OSSGlide.with(getContext())
                .load(item.getPicUrl()).override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp2px(10)))
                .placeholder(R.drawable.moju_pic_yuanjiao_v1)
                .into(helper.<ImageView>getView(R.id.iv_pic));
    }

    @Override
    @NotNull
    public int[] getNestViewIds() {
        // Five ids matching the picture, accept, refuse, opinion text and withdraw views bound
        // above; Java allows the trailing comma in an array initializer.
        return new int[]{
                R.id.iv_pic,
                R.id.tv_accept,
                R.id.tv_refuse,
                R.id.tv_opinion_desc,
                R.id.tv_withdraw,
        };
    }


    public void setAcceptSelected(boolean acceptSelected) {
        this.acceptSelected = acceptSelected;
    }

    public void setRefuseSelected(boolean refuseSelected) {
        this.refuseSelected = refuseSelected;
    }
}
