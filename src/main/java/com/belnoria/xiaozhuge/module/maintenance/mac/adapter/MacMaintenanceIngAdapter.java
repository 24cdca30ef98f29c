/*
 * Binds each MaintenanceIngResult to one rv_item_mac_maintenance_ing row. convert writes the text
 * fields and shows progress twice, as a "done/total" string and on a ZzHorizontalProgressBar. It
 * then styles tv_type from isManual and loads the rounded picture with a systemType placeholder,
 * following the same steps as the end-time adapter.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceIngResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class MacMaintenanceIngAdapter extends RvQuickAdapter<MaintenanceIngResult, BaseViewHolder> {

    private final int pictureSize = ScreenUtils2.getScaledSize(115);

    public MacMaintenanceIngAdapter(@Nullable List<MaintenanceIngResult> data) {
        super(R.layout.rv_item_mac_maintenance_ing, data);
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }

    @Override
    protected void convert(BaseViewHolder helper, MaintenanceIngResult item) {
        // tv_maintenance_time takes the start time here rather than an end time. The process text
        // joins the two counts with a slash, so protectedQty 3 and totalProtectQty 10 show "3/10".
        // With both counts left at 0 it shows "0/0".
        helper.setText(R.id.tv_mac_name, item.getMacName())
                .setText(R.id.tv_maintenance_person, item.getOperator())
                .setText(R.id.tv_maintenance_time, item.getProtectStartTime())
                .setText(R.id.tv_maintenance_process, item.getProtectedQty() + "/" + item.getTotalProtectQty())
                .setText(R.id.tv_maintenance_plan, item.getProtectPlan())
                .setText(R.id.tv_number, item.getNumber());

        // The bar is fed the same two counts as the text, with the total as max and the done count
        // as progress, so for 3 of 10 the bar and the "3/10" label agree.
        ZzHorizontalProgressBar progressBar = helper.getView(R.id.progressBar);
        progressBar.setMax(item.getTotalProtectQty());
        progressBar.setProgress(item.getProtectedQty());

        TextView tvType = helper.getView(R.id.tv_type);
        // Every branch sets all three style properties, so a recycled row never keeps the other
        // type's label, background or color.
        if (item.isManual()) {
            tvType.setText(getContext().getString(R.string.manual_label));
            tvType.setBackgroundResource(R.drawable.bg_rect_stroke_yellow_radius_5px);
            tvType.setTextColor(getContext().getResources().getColor(R.color.text_color_yellow));
        } else {
            tvType.setText(getContext().getString(R.string.system_label));
            tvType.setBackgroundResource(R.drawable.bg_rect_stroke_blue_radius_5px);
            tvType.setTextColor(getContext().getResources().getColor(R.color.bg_color_water_blue));
        }

        OSSGlide.with(getContext())
                .load(item.getPicUrl())
                .override(pictureSize, pictureSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.getScaledSize(10)))
                .placeholder(DeviceImageUtils.getRoundImage(item.getSystemType()))
                .into(helper.<ImageView>getView(R.id.iv_pic));
    }
}
