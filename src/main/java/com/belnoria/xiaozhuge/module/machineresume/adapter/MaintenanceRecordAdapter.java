/*
 * Binds each device maintenance record to one row of rv_item_mac_maintenance_end. convert writes
 * the name, operator, end time, plan and number, hides the waste marker on every row, and shows
 * the audit label only for audited records. It then styles the type label as manual or system
 * according to isManual. Finally it loads the device picture through OSSGlide into a rounded
 * square of imageSize.
 */
package com.belnoria.xiaozhuge.module.machineresume.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceEndResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class MaintenanceRecordAdapter extends RvQuickAdapter<MaintenanceEndResult, BaseViewHolder> {
    /**
     * Scaled once per adapter instance and reused for both sides of every picture.
     */
    private final int imageSize = ScreenUtils2.getScaledSize(115);

    public MaintenanceRecordAdapter(@Nullable List<MaintenanceEndResult> data) {
        super(R.layout.rv_item_mac_maintenance_end, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MaintenanceEndResult item) {
        // tv_audit is gone when isAuditStatus is false and visible when it is true, while iv_waste
        // is hidden whatever the item holds.
        helper.setText(R.id.tv_mac_name, item.getMacName())
                .setText(R.id.tv_maintenance_person, item.getOperator())
                .setText(R.id.tv_maintenance_time, item.getProtectEndTime())
                .setText(R.id.tv_maintenance_plan, item.getProtectPlan())
                .setText(R.id.tv_number, item.getNumber())
                .setGone(R.id.iv_waste, true)
                .setGone(R.id.tv_audit, !item.isAuditStatus());

        // Both branches set the text, background and color together, so a recycled row never keeps
        // the style of its previous item.
        TextView tvType = helper.getView(R.id.tv_type);
        if (item.isManual()) {
            tvType.setText(getContext().getString(R.string.manual_label));
            tvType.setBackgroundResource(R.drawable.bg_rect_stroke_yellow_radius_5px);
            tvType.setTextColor(getContext().getResources().getColor(R.color.text_color_yellow));
        } else {
            tvType.setText(getContext().getString(R.string.system_label));
            tvType.setBackgroundResource(R.drawable.bg_rect_stroke_blue_radius_5px);
            tvType.setTextColor(getContext().getResources().getColor(R.color.bg_color_water_blue));
        }

        // Same load as the repair list: a fixed override size, a corner radius from
        // getScaledSize(10), and the placeholder until the picture loads.
        OSSGlide.with(getContext())
                .load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.getScaledSize(10)))
                .placeholder(R.drawable.shebei_pic_yuanjiao_v1)
                .into(((ImageView) helper.getView(R.id.iv_pic)));
    }

    /**
     * Only the picture view id is returned.
     */
    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }
}
