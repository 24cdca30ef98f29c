package com.belnoria.xiaozhuge.module.quality.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Rows of chosen tasks, each with a delete icon whose visibility depends on showDelete.
 */
public class ReportBadTaskAdapter extends RvQuickAdapter<TaskChosenEntity, BaseViewHolder> {

    private final boolean showDelete;

    public ReportBadTaskAdapter(@Nullable List<TaskChosenEntity> data, boolean showDelete) {
        super(R.layout.rv_item_add_bad_task, data);
        this.showDelete = showDelete;
    }

    /**
     * Each part goes through getStringOrEmpty, and the " - " separator is always present.
     */
    @Override
    protected void convert(BaseViewHolder helper, TaskChosenEntity item) {
        // 例： 001 - 名字
        String taskName = ResourceUtils.getStringOrEmpty(item.getPlanNo())
                + " - "
                + ResourceUtils.getStringOrEmpty(item.getProductName());
        // showDelete is passed negated to setGone, so it applies to the icon on every row.
        helper.setText(R.id.tv_task_name, taskName)
                .setGone(R.id.iv_delete, !showDelete);
    }

    @Override
    @NotNull
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_delete};
    }
}
