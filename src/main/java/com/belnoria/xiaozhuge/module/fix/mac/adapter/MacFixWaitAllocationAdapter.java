/*
 * Binds each repair request waiting for allocation (MacFixWaitAllocationResult) into one row of
 * rv_item_mac_fix_wait_allocation. The row carries device details, the reporter with the report
 * time, an optional emergency tag and a rounded picture. The allocate and refuse buttons stay
 * visible in every row; setCanAllocate and setCanRefuse only decide whether convert draws them at
 * full or 30% opacity. The flags are read at bind time, so rows already shown change only when
 * they are bound again.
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
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixWaitAllocationResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class MacFixWaitAllocationAdapter extends RvQuickAdapter<MacFixWaitAllocationResult, BaseViewHolder> {
    private boolean canRefuse = false;
    /**
     * Both flags start false, so until the owner grants them, every row shows its allocate and
     * refuse buttons faded.
     */
    private boolean canAllocate = false;

    private final int imageSize;

    public MacFixWaitAllocationAdapter(@Nullable List<MacFixWaitAllocationResult> data) {
        super(R.layout.rv_item_mac_fix_wait_allocation, data);
        // One scaled size, from 115 through ScreenUtils2, serves as the square override for every
        // picture request.
        imageSize = ScreenUtils2.getSize(115);

    }

    @Override
    protected void convert(BaseViewHolder holder, MacFixWaitAllocationResult item) {
        // The reporter text here comes from getReportRepairMan: the name and the report time, each
        // through ResourceUtils.getStringOrEmpty, joined by a single space.
        holder.setText(R.id.tv_mac_name, item.getDeviceName())
                .setText(R.id.tv_number, item.getNumber())
                .setImageResource(R.id.anchor7, R.drawable.ic_shebeibianhao_black)
                .setText(R.id.tv_fault_object, item.getFaultObject())
                .setText(R.id.tv_report_fix, ResourceUtils.getStringOrEmpty(item.getReportRepairMan()) + " " + ResourceUtils
                        .getStringOrEmpty(item.getReportRepairTime()))
                .setText(R.id.tv_fault_type, item.getQuestionType())
                .setText(R.id.tv_fault_desc, item.getFaultPhenomenon());

        // Opacity is assigned on every bind in both states, so recycled holders always reflect the
        // current flags; a disabled button is faded, not hidden.
        holder.getView(R.id.tv_allocation).setAlpha(canAllocate ? 1f : 0.3f);
        holder.getView(R.id.tv_refuse).setAlpha(canRefuse ? 1f : 0.3f);

        TextView textView = (TextView) holder.getView(R.id.tv_emergency_level);
        // A null or empty level hides the tag. Otherwise the text is set and the tag is made
        // visible again, because a recycled holder may have hidden it.
        if (TextUtils.isEmpty(item.getEmergencyLevel())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(item.getEmergencyLevel());
            textView.setVisibility(View.VISIBLE);
            // The highlight flag picks the red background, and anything else the dark gray one.
            if (item.isEmergencyLevelHighlight()) {
                textView.setBackgroundResource(R.drawable.bg_rectangle_red_radius_5px);
            } else {
                textView.setBackgroundResource(R.drawable.bg_rectangle_dark_gray_radius_5px);
            }
        }

        // The picture is loaded square at imageSize with corners rounded by the scaled radius of
        // 10, using a round placeholder picked by the item's system type.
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
        // Besides the picture and the two action buttons, this list also names tv_opinion_desc,
        // which convert itself never sets.
        return new int[]{R.id.iv_pic, R.id.tv_allocation, R.id.tv_refuse, R.id.tv_opinion_desc};
    }

    /**
     * Only stores the flag, so the caller has to refresh the list for visible rows to change.
     */
    public void setCanRefuse(boolean canRefuse) {
        this.canRefuse = canRefuse;
    }

    public void setCanAllocate(boolean canAllocate) {
        this.canAllocate = canAllocate;
    }
}
