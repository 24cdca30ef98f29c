/*
 * Binds a mold maintenance record to one list row, showing mold, operator, end time and plan,
 * flagging wasted and audited records, labelling the record as manual or system, and loading a
 * rounded thumbnail. Holder creation scales the item view and sets the number icon once, so
 * convert sets only the values that change from record to record.
 */
package com.belnoria.xiaozhuge.module.moldresume.adapter;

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

public class MaintenanceRecordAdapter extends RvQuickAdapter<MoldMaintenanceEndResult, BaseViewHolder> {
    /**
     * Thumbnail width and height in pixels, computed once from 115 dp.
     */
    private final int imageSize;

    public MaintenanceRecordAdapter(@Nullable List<MoldMaintenanceEndResult> data) {
        super(R.layout.rv_item_mac_maintenance_end, data);
        imageSize = ScreenUtils2.dp(115);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MoldMaintenanceEndResult item) {
        // The waste icon shows only when isWasted is true and the audit label only when
        // isAuditStatus is true; both are gone otherwise.
        helper.setText(R.id.tv_mac_name, item.getMoldName())
                .setText(R.id.tv_maintenance_person, item.getOperator())
                .setText(R.id.tv_maintenance_time, item.getProtectEndTime())
                .setText(R.id.tv_maintenance_plan, item.getProtectPlan())
                .setText(R.id.tv_number, item.getNumber())
                .setGone(R.id.iv_waste, !item.isWasted())
                .setGone(R.id.tv_audit, !item.isAuditStatus());
        TextView tvType = (TextView) helper.getView(R.id.tv_type);
        // Both branches set the text, background and color, so a recycled row never keeps the
        // other type's style.
        if (item.isManual()) {
            tvType.setText(getContext().getString(R.string.manual_label));
            tvType.setBackgroundResource(R.drawable.bg_rect_stroke_yellow_radius_5px);
            tvType.setTextColor(getContext().getResources().getColor(R.color.text_color_yellow));
        } else {
            tvType.setText(getContext().getString(R.string.system_label));
            tvType.setBackgroundResource(R.drawable.bg_rect_stroke_blue_radius_5px);
            tvType.setTextColor(getContext().getResources().getColor(R.color.bg_color_water_blue));
        }

        // Same fixed-size, rounded-corner load as the other record adapters, with the rounded
        // placeholder while loading.
        OSSGlide.with(getContext()).load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp(10)))
                .placeholder(R.drawable.moju_pic_yuanjiao_v1)
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // Lists the thumbnail as this adapter's only nested view id.
        return new int[]{R.id.iv_pic};
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The scaling and the number icon are the same for every item. They are applied
        // once when the holder is created, not on each bind.
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(holder.itemView);
        holder.setImageResource(R.id.anchor6, R.drawable.mojubianhao_v1);
        return holder;
    }
}
