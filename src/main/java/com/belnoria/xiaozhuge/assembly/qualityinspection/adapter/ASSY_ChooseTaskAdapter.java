/*
 * Binds TasksOnMacResult items to rows showing product name, plan number, product picture and a
 * status tag, plus a check mark on chosen rows. The status tag's border, color and text are picked
 * from the task status string. The picture is loaded through OSSGlide at a fixed square size with
 * rounded corners. Selection state is kept on each result object, and clearChosen resets it across
 * the whole data list.
 */
package com.belnoria.xiaozhuge.assembly.qualityinspection.adapter;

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

public class ASSY_ChooseTaskAdapter extends RvQuickAdapter<TasksOnMacResult, BaseViewHolder> {

    private final int imageSize = ScreenUtils2.scaleSize(104);
    /**
     * A value of 4 keeps the check mark hidden on every row, regardless of isChosen.
     */
    private final int chooseMode;

    public ASSY_ChooseTaskAdapter(@Nullable List<TasksOnMacResult> data, int chooseType) {
        super(R.layout.rv_item_choose_task, data);
        this.chooseMode = chooseType;
    }

    @Override
    protected void convert(BaseViewHolder helper, TasksOnMacResult item) {
        helper.setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_plan_no, item.getPlanNo())
                .setVisible(R.id.iv_choose, chooseMode != 4 && item.isChosen());
        TextView tvStatus = helper.getView(R.id.tv_status);
        // Status "1", "0" and "2" each get their own border, text color and label, and any other
        // value, null included, hides the tag. Every branch sets visibility explicitly because a
        // recycled holder may still carry the GONE state from a previous row.
        String taskStatus = item.getTaskStatus();
        if ("1".equals(taskStatus)) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setBackgroundResource(R.drawable.bg_rect_stroke_green_radius_5px);
            tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_color_green));
            tvStatus.setText(getContext().getText(R.string.task_status_produce_ing));
        } else if ("0".equals(taskStatus)) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setBackgroundResource(R.drawable.bg_rect_stroke_yellow_radius_5px);
            tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_yellow));
            tvStatus.setText(getContext().getText(R.string.wait_produce));
        } else if ("2".equals(taskStatus)) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setBackgroundResource(R.drawable.bg_rect_gray_white_stroke_gray_radius_5px);
            tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_gray_white));
            tvStatus.setText(getContext().getText(R.string.produce_done));
        } else {
            tvStatus.setVisibility(View.GONE);
        }

        ImageView ivPic = helper.getView(R.id.iv_pic);

        // The placeholder from DeviceImageUtils.getSmallIcon shows until the picture loads. The
        // corner radius is scaled from 10 in the same way imageSize is scaled from 104.
        OSSGlide.with(getContext()).load(item.getProductPic())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleSize(10)))
                .placeholder(DeviceImageUtils.getSmallIcon())
                .into(ivPic);

    }

    /**
     * Clears only the flags on the data. Visible rows keep their marks until the adapter is told
     * to rebind.
     */
    public void clearChosen() {
        for (TasksOnMacResult result : getData()) {
            result.setChosen(false);
        }
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }

}
