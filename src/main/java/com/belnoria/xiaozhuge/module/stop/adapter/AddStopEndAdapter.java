/*
 * Binds each special-stop record that still awaits its end to one rv_item_stop_end1 row, copying
 * five of its text fields into that row's views. The record list comes in through the constructor.
 * getNestViewIds hands the row's bt_stop button id to RvQuickAdapter.
 */
package com.belnoria.xiaozhuge.module.stop.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.stop.model.GetStopRecordListResult;

import java.util.List;

// 特殊停机，结束停机adapter
public class AddStopEndAdapter extends RvQuickAdapter<GetStopRecordListResult, BaseViewHolder> {

    @Override
    @Nullable
    public int[] getNestViewIds() {
        return new int[]{R.id.bt_stop};
    }

    public AddStopEndAdapter(@Nullable List<GetStopRecordListResult> data) {
        super(R.layout.rv_item_stop_end1, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetStopRecordListResult item) {
        // Runs on every bind, so all five views of a recycled row are overwritten; machineId,
        // stopId and specialStopDuration are not shown.
        helper.setText(R.id.tv_mac_name, item.getMachineName())
                .setText(R.id.tv_enter_time, item.getStartTime())
                .setText(R.id.tv_stop_reason, item.getStopReason())
                .setText(R.id.tv_stop_duration, item.getStopDuration())
                .setText(R.id.tv_stop_person, item.getStopPerson());
    }
}
