/*
 * Shows chosen tasks as rows reading "planNo - productName", each with a delete icon that the
 * hideDelete flag can hide. The delete icon's id is exposed through getNestViewIds.
 */
package com.belnoria.xiaozhuge.cnc.reportwork.adapter;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;

import org.jetbrains.annotations.NotNull;

public class CNC_ReportBadTaskAdapter extends RvQuickAdapter<TaskChosenEntity, BaseViewHolder> {

    /**
     * When true, every bound row hides its delete icon; rows bind again only after the adapter
     * refreshes them.
     */
    private boolean hideDelete;

    @Override
    protected void convert(BaseViewHolder holder, TaskChosenEntity item) {
        // For example, plan "P01" with product "Bolt" shows as "P01 - Bolt".
        holder.setText(R.id.tv_task_name, item.getPlanNo() + " - " + item.getProductName())
                .setGone(R.id.iv_delete, hideDelete);
    }

    @Override
    @NotNull
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_delete};
    }

    protected CNC_ReportBadTaskAdapter() {
        super(R.layout.rv_item_add_bad_task);
    }
}
