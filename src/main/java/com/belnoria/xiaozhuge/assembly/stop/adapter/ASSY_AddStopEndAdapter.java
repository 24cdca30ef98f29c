/*
 * Fills each row of rv_item_stop_end1 from one ASSY_GetStopRecordListResult, copying its five
 * display strings into text views, and reports bt_stop through the getNestViewIds hook that
 * RvQuickAdapter declares.
 */
package com.belnoria.xiaozhuge.assembly.stop.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_GetStopRecordListResult;

import java.util.List;

public class ASSY_AddStopEndAdapter extends RvQuickAdapter<ASSY_GetStopRecordListResult, BaseViewHolder> {

    public ASSY_AddStopEndAdapter(@Nullable List<ASSY_GetStopRecordListResult> data) {
        super(R.layout.rv_item_stop_end1, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ASSY_GetStopRecordListResult item) {
        // The record's start time goes into tv_enter_time, so that view id does not match the
        // getter name; the chained setText calls all act on the same holder.
        holder.setText(R.id.tv_mac_name, item.getMachineName())
                .setText(R.id.tv_enter_time, item.getStartTime())
                .setText(R.id.tv_stop_reason, item.getStopReason())
                .setText(R.id.tv_stop_duration, item.getStopDuration())
                .setText(R.id.tv_stop_person, item.getStopPerson());
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        // A single id is reported: the row's bt_stop button.
        return new int[]{R.id.bt_stop};
    }
}
