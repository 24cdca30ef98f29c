/*
 * Shows mold repair requests awaiting allocation as cards with name, number, fault object,
 * reporter and report time, fault type and description, an optional emergency badge and a rounded
 * picture. Two adapter-wide flags set the opacity of the allocate and refuse buttons on every card
 * at once. The setters change only these fields and trigger no refresh, so a change shows after
 * rows are bound again.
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
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixWaitAllocationResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class MoldFixWaitAllocationAdapter extends RvQuickAdapter<MoldFixWaitAllocationResult, BaseViewHolder> {

    /**
     * Computed once by passing 115 through ScreenUtils2.dp2px, and used as both width and height
     * of every picture request.
     */
    private final int imageSize;
    /**
     * Shared by all rows rather than stored per item; false leaves the button at 0.3 opacity.
     */
    private boolean allocationSelected = false;
    private boolean refuseSelected = false;

    public MoldFixWaitAllocationAdapter(@Nullable List<MoldFixWaitAllocationResult> data) {
        super(R.layout.rv_item_mac_fix_wait_allocation, data);
        imageSize = ScreenUtils2.dp2px(115);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoldFixWaitAllocationResult item) {
        // Reporter and time each pass through getStringOrEmpty and are joined by one space, so
        // reporter "A" with time "T" shows "A T".
        helper.setText(R.id.tv_mac_name, item.getMoldName())
                .setImageResource(R.id.anchor7, R.drawable.ic_mojubianhao__12_black)
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_fault_object, item.getFaultObject())
                .setText(R.id.tv_report_fix, ResourceUtils.getStringOrEmpty(item.getReportRepairMan()) + " " +
                        ResourceUtils.getStringOrEmpty(item.getReportRepairTime()))
                .setText(R.id.tv_fault_type, item.getQuestionType())
                .setText(R.id.tv_fault_desc, item.getFaultPhenomenon());

        // Alpha is set on every bind in both cases because holders are recycled and would
        // otherwise keep an earlier row's opacity.
        helper.getView(R.id.tv_allocation).setAlpha(allocationSelected ? 1.0f : 0.3f);
        helper.getView(R.id.tv_refuse).setAlpha(refuseSelected ? 1.0f : 0.3f);

        TextView tvEmergencyLevel = helper.getView(R.id.tv_emergency_level);
        // Both branches set visibility for the same recycling reason. A null or empty level hides
        // the badge; otherwise the highlight flag picks a red or a dark gray background.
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
        // Returns a fresh array of the picture, the two action buttons and the opinion text on
        // each call.
        return new int[]{
                R.id.iv_pic,
                R.id.tv_allocation,
                R.id.tv_refuse,
                R.id.tv_opinion_desc
        };
    }

    public void setAllocationSelected(boolean allocationSelected) {
        this.allocationSelected = allocationSelected;
    }

    public void setRefuseSelected(boolean refuseSelected) {
        this.refuseSelected = refuseSelected;
    }
}
