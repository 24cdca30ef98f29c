/*
 * Lists chosen tasks as rows showing plan number, product name and process type, each with a
 * delete icon whose visibility is fixed for the whole adapter by the constructor flag.
 */
package com.belnoria.xiaozhuge.cnc.quality.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CNC_ReportBadTaskAdapter extends RvQuickAdapter<TaskChosenEntity, BaseViewHolder> {
    /**
     * Set once in the constructor; false hides the delete icon on every row.
     */
    private final boolean showDelete;

    public CNC_ReportBadTaskAdapter(@Nullable List<TaskChosenEntity> data, boolean showDelete) {
        super(R.layout.rv_item_add_bad_task, data);
        this.showDelete = showDelete;
    }

    /**
     * Declares the delete icon as the only nested view id, even when convert hides it.
     */
    @Override
    @NotNull
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_delete};
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskChosenEntity item) {
        // The " - " separators are always added, so planNo P1, product Bolt and process Mill give
        // "P1 - Bolt - Mill".
        helper.setText(R.id.tv_task_name, ResourceUtils.getStringOrEmpty(item.getPlanNo()) + " - " +
                ResourceUtils.getStringOrEmpty(item.getProductName()) + " - " + ResourceUtils.getStringOrEmpty(item.getProcessType()))
                .setGone(R.id.iv_delete, !showDelete);
    }
}
