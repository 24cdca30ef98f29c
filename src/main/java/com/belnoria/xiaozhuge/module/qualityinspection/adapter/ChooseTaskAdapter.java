/*
 * Shows the tasks on a machine as selectable rows, each with a product name, a plan number, a
 * coloured status tag and a rounded product picture. Selection lives in each item's chosen flag:
 * the host sets it, and clearChosen resets it. convert turns that flag into the iv_choose check
 * mark unless chooseMode is 4.
 */
package com.belnoria.xiaozhuge.module.qualityinspection.adapter;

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

import screen.ScreenUtils2;

public class ChooseTaskAdapter extends RvQuickAdapter<TasksOnMacResult, BaseViewHolder> {

    private final int imageSize = ScreenUtils2.dp(104);
    /**
     * Fixed at construction. The value 4 suppresses the check mark for every row, whatever each
     * item's chosen flag says.
     */
    private final int chooseMode;

    /**
     * @param data        数据
     * @param chooseMode  选择的类型，为4时不显示选中标记
     */
    public ChooseTaskAdapter(@Nullable List<TasksOnMacResult> data, int chooseMode) {
        super(R.layout.rv_item_choose_task, data);
        this.chooseMode = chooseMode;
    }

    /**
     * 清除已选中的数据
     */
    @SuppressWarnings("WeakerAccess")
    public void clearChosen() {
        // Only flips the model flags. The check marks on screen change when rows are next bound,
        // because convert reads isChosen.
        for (TasksOnMacResult item : getData()) {

            item.setChosen(false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, TasksOnMacResult item) {
        // The check mark shows only when both conditions hold. For example, chooseMode 2 with a
        // chosen item shows it, while chooseMode 4 never does.
        helper.setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_plan_no, item.getPlanNo())
                .setVisible(R.id.iv_choose, chooseMode != 4 && item.isChosen());

        TextView status = helper.getView(R.id.tv_status);
        String taskStatus = item.getTaskStatus();
        // Task status codes map to tags: "1" is green in production, "0" is yellow waiting, "2" is
        // gray done. Each branch sets visibility again because a recycled row may have been hidden
        // by an earlier bind.
        if ("1".equals(taskStatus)) {
            status.setVisibility(View.VISIBLE);
            status.setBackgroundResource(R.drawable.bg_rect_stroke_green_radius_5px);
            status.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_color_green));
            status.setText(getContext().getText(R.string.task_status_produce_ing));
        } else if ("0".equals(taskStatus)) {
            status.setVisibility(View.VISIBLE);
            status.setBackgroundResource(R.drawable.bg_rect_stroke_yellow_radius_5px);
            status.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_yellow));
            status.setText(getContext().getText(R.string.wait_produce));
        } else if ("2".equals(taskStatus)) {
            status.setVisibility(View.VISIBLE);
            status.setBackgroundResource(R.drawable.bg_rect_gray_white_stroke_gray_radius_5px);
            status.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_gray_white));
            status.setText(getContext().getText(R.string.produce_done));
        } else {
            // Any other code, including null, hides the tag entirely, so a recycled row never
            // keeps the previous item's tag.
            status.setVisibility(View.GONE);
        }

        ImageView imageView = helper.getView(R.id.iv_pic);
        OSSGlide.with(getContext())
                .load(item.getProductPic())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp(10)))
                .placeholder(DeviceImageUtils.getSmallIcon())
                .into(imageView);

    }

    @Override
    public
    @NotNull
    int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }

}
