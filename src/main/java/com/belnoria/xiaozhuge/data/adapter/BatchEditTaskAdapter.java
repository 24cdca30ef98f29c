/*
 * Binds each sub-product row of a batch edit task with its name, BOM number, single output and a
 * task number equal to the batch count times the BOM number. The batch count is held by the
 * adapter and changed through setBatchCount, which rebinds every row so task numbers follow it.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.BatchEditTaskEntity;

import java.util.List;

import screen.ScreenUtils;

public class BatchEditTaskAdapter extends BaseQuickAdapter<BatchEditTaskEntity.SubProductEntity, BaseViewHolder> {

    private Integer batchCount;

    public BatchEditTaskAdapter(@Nullable List<BatchEditTaskEntity.SubProductEntity> list) {
        super(R.layout.rv_item_batch_edit_task, list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BatchEditTaskEntity.SubProductEntity item) {
        String taskNum = null;

        // Either value missing leaves taskNum null, which clears the task number text; a batch
        // count of 5 and a BOM number of 4 give a task number of 20.
        if (batchCount != null && item.getBomNum() != null) {
            taskNum = String.valueOf(batchCount * item.getBomNum());
        }

        helper.setText(R.id.tv_child_product, item.getSubProductName())
                .setText(R.id.tv_bom_number, item.getBomNum() != null ? String.valueOf(item.getBomNum()) : null)
                .setText(R.id.tv_task_number, taskNum)
                .setText(R.id.tv_single_output, item.getOutput());
    }

    public void setBatchCount(Integer batchCount) {
        this.batchCount = batchCount;
        // Every row's task number depends on the count, so all rows are rebound rather than one.
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup viewGroup, int i) {
        BaseViewHolder holder = super.onCreateDefViewHolder(viewGroup, i);
        ScreenUtils.scaleView(holder.itemView);
        return holder;
    }

}
