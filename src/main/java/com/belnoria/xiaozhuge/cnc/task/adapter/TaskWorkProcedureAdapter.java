/*
 * Binds each process step of a task as a status dot with a name and connector lines on both sides,
 * styled by processState: "3" gets a filled sky-blue dot and a finish percentage, "4" an outlined
 * sky-blue dot, and any other state a grey dot. The left connector is hidden on the first item and
 * the right connector on the last, so lines appear only between neighbours.
 */
package com.belnoria.xiaozhuge.cnc.task.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.model.TaskWorkProcedureEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 任务页的Rv工序适配器
 */
public class TaskWorkProcedureAdapter extends RvQuickAdapter<TaskWorkProcedureEntity, BaseViewHolder> {

    public TaskWorkProcedureAdapter(@Nullable List<? extends TaskWorkProcedureEntity> data) {
        super(R.layout.rv_item_task_work_procedure, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TaskWorkProcedureEntity item) {
        // Example with three steps: position 0 hides the left line, position 2 hides the right
        // line, and position 1 shows both.
        int pos = helper.getBindingAdapterPosition();
        helper.setVisible(R.id.v_line_left, pos > 0)
                .setVisible(R.id.v_line_right, pos < getData().size() - 1);

        ImageView ivStatus = helper.getView(R.id.iv_status);
        TextView tvProcessName = helper.getView(R.id.tv_work_procedure_name);
        TextView tvProgress = helper.getView(R.id.tv_progress);

        String processState = item.getProcessState();

        // Only state "3" shows progress, built from getFinishPercent plus "%", so 40 gives "40%".
        // Both other branches hide tv_progress, so a recycled holder never keeps an earlier
        // percentage.
        if ("3".equals(processState)) {
            ivStatus.setImageDrawable(ResourceUtils.getDrawable(R.drawable.oval_bg_sky_blue_shape));
            int skyBlueColor = ResourceUtils.getColor(R.color.text_color_sky_blue);
            tvProcessName.setTextColor(skyBlueColor);
            tvProcessName.setText(item.getProcessName());
            tvProgress.setVisibility(View.VISIBLE);
            tvProgress.setTextColor(skyBlueColor);
            tvProgress.setText(StringUtils.concat(item.getFinishPercent(), "%"));
        } else if ("4".equals(processState)) {
            ivStatus.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bg_circle_stroke_sky_blue));
            tvProcessName.setTextColor(ResourceUtils.getColor(R.color.text_color_sky_blue));
            tvProcessName.setText(item.getProcessName());
            tvProgress.setVisibility(View.GONE);
        } else {
            ivStatus.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bg_circle_grey));
            tvProcessName.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            tvProcessName.setText(item.getProcessName());
            tvProgress.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        // Returns null, declaring no nested view ids to the base adapter.
        return null;
    }
}
