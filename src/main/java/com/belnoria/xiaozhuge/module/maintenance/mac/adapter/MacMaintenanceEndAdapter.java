/*
 * Binds each MaintenanceEndResult to one rv_item_mac_maintenance_end row. convert copies the
 * record's name, operator, end time, plan and number into text views, and toggles the wasted and
 * audit markers. It also styles the tv_type label from isManual and loads picUrl into iv_pic. The
 * picture is requested at pictureSize on both sides with rounded corners, and a drawable chosen
 * from the record's systemType stands in while it loads.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceEndResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class MacMaintenanceEndAdapter extends RvQuickAdapter<MaintenanceEndResult, BaseViewHolder> {

    /**
     * Computed once when the adapter is built, then passed as both width and height of every row's
     * picture request.
     */
    private final int pictureSize = ScreenUtils2.getScaledSize(115);

    public MacMaintenanceEndAdapter(@Nullable List<MaintenanceEndResult> data) {
        super(R.layout.rv_item_mac_maintenance_end, data);
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // Returns a new one-element array holding only iv_pic on each call.
        return new int[]{R.id.iv_pic};
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MaintenanceEndResult item) {
        // The wasted and audit flags go negated to setGone, so whether iv_waste and tv_audit show
        // depends on each record.
        helper.setText(R.id.tv_mac_name, item.getMacName())
                .setText(R.id.tv_maintenance_person, item.getOperator())
                .setText(R.id.tv_maintenance_time, item.getProtectEndTime())
                .setText(R.id.tv_maintenance_plan, item.getProtectPlan())
                .setText(R.id.tv_number, item.getNumber())
                .setGone(R.id.iv_waste, !item.isWasted())
                .setGone(R.id.tv_audit, !item.isAuditStatus());

        TextView tvType = helper.getView(R.id.tv_type);
        // Both branches set text, background and text color together. Row views are recycled by
        // RecyclerView, so a branch that set only some of them would leave the other type's style
        // on a reused row.
        if (item.isManual()) {
            tvType.setText(getContext().getString(R.string.manual_label));
            tvType.setBackgroundResource(R.drawable.bg_rect_stroke_yellow_radius_5px);
            tvType.setTextColor(getContext().getResources().getColor(R.color.text_color_yellow));
        } else {
            tvType.setText(getContext().getString(R.string.system_label));
            tvType.setBackgroundResource(R.drawable.bg_rect_stroke_blue_radius_5px);
            tvType.setTextColor(getContext().getResources().getColor(R.color.bg_color_water_blue));
        }

        // The corner radius goes through ScreenUtils2 the same way the picture size does. The
        // placeholder depends on systemType, so rows whose pictures are still loading already
        // differ by system type.
        OSSGlide.with(getContext())
                .load(item.getPicUrl())
                .override(pictureSize, pictureSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.getScaledSize(10)))
                .placeholder(DeviceImageUtils.getRoundImage(item.getSystemType()))
                .into(helper.<ImageView>getView(R.id.iv_pic));
    }
}
