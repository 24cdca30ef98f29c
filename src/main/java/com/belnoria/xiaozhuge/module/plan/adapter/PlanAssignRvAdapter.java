/*
 * Binds task entries into rows showing the product name, an urgency icon, either a suspended label
 * or a styled state tag, and a nested list of task content. Each row's nested `RecyclerView` gets
 * its own `MachineTaskContentAdapter` once, when the holder is created. `convert` then only swaps
 * that adapter's list, so rebinding a recycled row never creates another adapter.
 */
package com.belnoria.xiaozhuge.module.plan.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.plan.model.PlannedDistributionResult;
import com.belnoria.xiaozhuge.module.task.adapter.MachineTaskContentAdapter;

import java.util.List;

import screen.ScreenUtils2;

public class PlanAssignRvAdapter extends BaseQuickAdapter<PlannedDistributionResult.TaskListEntity, BaseViewHolder> {
    public PlanAssignRvAdapter(@Nullable List<PlannedDistributionResult.TaskListEntity> data) {
        super(R.layout.rv_item_plan_assign, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PlannedDistributionResult.TaskListEntity item) {
        // tv_hand_up and tv_state_desc use opposite flags, so exactly one of them is visible.
        holder.setText(R.id.tv_product_name, item.getProductName())
                .setGone(R.id.iv_haste, !item.isPurge())
                .setGone(R.id.tv_hand_up, !item.isWhetherToSuspend())
                .setGone(R.id.tv_state_desc, item.isWhetherToSuspend());
        // The nested adapter was attached in `onCreateDefViewHolder`; the null check covers a
        // holder whose inner list has no adapter.
        RecyclerView rvContent = holder.getView(R.id.rv_content);
        MachineTaskContentAdapter adapter = (MachineTaskContentAdapter) rvContent.getAdapter();

        if (adapter != null) {
            adapter.setList(item.getTaskListContent());
        }
        // Styled on every bind even when the tag is hidden for a suspended task, so a recycled
        // view carries no stale text.
        setStatusStyle(holder.getView(R.id.tv_state_desc), item.getTaskState());
    }

    /**
     * Maps the codes "0" to "3" to a label, text colour and bordered background; only "0" uses the
     * dashed border. Any other value, null included, only clears the text and does not touch
     * colour or background.
     */
    private void setStatusStyle(TextView stateDescTv, String taskState) {
        if ("0".equals(taskState)) {
            stateDescTv.setText(ResourceUtils.getString(R.string.task_status_wait_check));
            stateDescTv.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            stateDescTv.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border_and_dashgap);
        } else if ("1".equals(taskState)) {
            stateDescTv.setText(ResourceUtils.getString(R.string.task_status_check_done));
            stateDescTv.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            stateDescTv.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
        } else if ("2".equals(taskState)) {
            stateDescTv.setText(ResourceUtils.getString(R.string.produce_now));
            stateDescTv.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
            stateDescTv.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
        } else if ("3".equals(taskState)) {
            stateDescTv.setText(ResourceUtils.getString(R.string.produce_done));
            stateDescTv.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
            stateDescTv.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
        } else {
            stateDescTv.setText(null);
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // `scaleView` runs here, once per holder, instead of on every bind.
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(holder.itemView);
        RecyclerView rvContent = holder.getView(R.id.rv_content);
        // Attached only when missing, so each inner list keeps one adapter for the life of its
        // holder.
        if (rvContent != null && rvContent.getAdapter() == null) {
            rvContent.setAdapter(new MachineTaskContentAdapter(null));
        }
        return holder;
    }
}
