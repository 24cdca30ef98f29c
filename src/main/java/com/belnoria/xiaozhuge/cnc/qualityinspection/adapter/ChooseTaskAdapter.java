/*
 * Shows tasks as selectable rows with the product name, the plan number, a colour-coded status
 * badge and a rounded product picture. The mode passed at construction stays fixed for the
 * adapter's life and only affects whether the chosen mark can appear. Selection lives on each item
 * as its chosen flag: convert reads the flag and clearChosen resets it. A change only shows after
 * the row is bound again.
 */
package com.belnoria.xiaozhuge.cnc.qualityinspection.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.module.qualityinspection.model.TasksOnMacResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils;

public class ChooseTaskAdapter extends RvQuickAdapter<TasksOnMacResult, BaseViewHolder> {
    private final int imageSize = ScreenUtils.toPx(104);
    /**
     * Fixed at construction; convert compares it against 4 to decide whether the chosen mark may
     * show.
     */
    private final int mode;

    public ChooseTaskAdapter(@Nullable List<TasksOnMacResult> data, int pattern) {
        super(R.layout.rv_item_choose_task, data);
        mode = pattern;
    }

    /**
     * Resets the chosen flag on every item the adapter currently holds but does not notify the
     * adapter, so the caller must trigger a refresh before the marks disappear on screen.
     */
    public void clearChosen() {
        List<TasksOnMacResult> data = getData();
        for (TasksOnMacResult item : data) {
            item.setChosen(false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, TasksOnMacResult item) {
        helper.setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_plan_no, item.getPlanNo())
                // mode 4 never shows the chosen mark
                .setVisible(R.id.iv_choose, mode != 4 && item.isChosen());

        // Each status branch sets visibility, background, text colour and text together, because a
        // recycled row may arrive hidden or styled for another status. Any status other than "0",
        // "1" or "2", including null, hides the badge.
        TextView tvStatus = helper.getView(R.id.tv_status);
        String taskStatus = item.getTaskStatus();
        if ("1".equals(taskStatus)) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setBackgroundResource(R.drawable.bg_rect_stroke_green_radius_5px);
            tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_color_green));
            tvStatus.setText(getContext().getText(R.string.task_status_produce_ing));
        } else if ("0".equals(taskStatus)) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setBackgroundResource(R.drawable.bg_rect_stroke_yellow_radius_5px);
            tvStatus.setTextColor(
                    ContextCompat.getColor(getContext(), R.color.text_color_yellow));
            tvStatus.setText(getContext().getText(R.string.wait_produce));
        } else if ("2".equals(taskStatus)) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setBackgroundResource(R.drawable.bg_rect_gray_white_stroke_gray_radius_5px);
            tvStatus.setTextColor(
                    ContextCompat.getColor(getContext(), R.color.text_color_gray_white));
            tvStatus.setText(getContext().getText(R.string.produce_done));
        } else {
            tvStatus.setVisibility(View.GONE);
        }

        // Uses the same fixed-size rounded load as the device picker, but with the small icon as
        // placeholder.
        ImageView imageView = helper.getView(R.id.iv_pic);
        OSSGlide.with(getContext())
                .load(item.getProductPic())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils.toPx(10)))
                .placeholder(DeviceImageUtils.getSmallIcon())
                .into(imageView);
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{
                R.id.iv_pic,
        };
    }
}
