/*
 * Binds MoldMaintenanceEndResult records into rv_item_mac_maintenance_end rows. Each row shows the
 * name, operator, end time, plan, number, a manual or system tag, waste and audit markers, and a
 * rounded thumbnail. Screen adaptation runs once per new holder. convert runs on every bind and
 * resets each view it touches.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenanceEndResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class MoldMaintenanceEndAdapter extends RvQuickAdapter<MoldMaintenanceEndResult, BaseViewHolder> {
    /**
     * Thumbnail size: 115 dp converted to pixels once per adapter and used for both width and
     * height.
     */
    private final int imageSize = ScreenUtils2.dpToPx(115);

    public MoldMaintenanceEndAdapter(@Nullable List<MoldMaintenanceEndResult> data) {
        super(R.layout.rv_item_mac_maintenance_end, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MoldMaintenanceEndResult item) {
        // setGone hides a view on true, so the waste icon shows only for wasted records and the
        // audit label only when isAuditStatus is true.
        helper.setText(R.id.tv_mac_name, item.getMoldName())
                .setText(R.id.tv_maintenance_person, item.getOperator())
                .setText(R.id.tv_maintenance_time, item.getProtectEndTime())
                .setText(R.id.tv_maintenance_plan, item.getProtectPlan())
                .setText(R.id.tv_number, item.getNumber())
                .setGone(R.id.iv_waste, !item.isWasted())
                .setGone(R.id.tv_audit, !item.isAuditStatus());

        TextView tvType = helper.getView(R.id.tv_type);
        // Both branches set text, background and text color, so a recycled row never keeps the
        // other type's styling.
        if (item.isManual()) {
            tvType.setText(getContext().getString(R.string.manual_label));
            tvType.setBackgroundResource(R.drawable.bg_rect_stroke_yellow_radius_5px);
            tvType.setTextColor(getContext().getResources().getColor(R.color.text_color_yellow));
        } else {
            tvType.setText(getContext().getString(R.string.system_label));
            tvType.setBackgroundResource(R.drawable.bg_rect_stroke_blue_radius_5px);
            tvType.setTextColor(getContext().getResources().getColor(R.color.bg_color_water_blue));
        }

        // Loads at the square imageSize with 10 dp rounded corners and shows the placeholder until
        // the image arrives.
        OSSGlide.with(getContext()).load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dpToPx(10)))
                .placeholder(R.drawable.moju_pic_yuanjiao_v1)
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Runs once for each new holder rather than on each bind, so the adaptation and the fixed
        // anchor6 icon are not repeated when a row is recycled.
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptView(baseViewHolder.itemView);
        baseViewHolder.setImageResource(R.id.anchor6, R.drawable.mojubianhao_v1);
        return baseViewHolder;
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // Returns iv_pic as the only nest view id.
        return new int[]{R.id.iv_pic};
    }
}
