/*
 * Shows manual stop records as rv_item_stop_end rows, one per DataEntity taken from a
 * GetMachineStopRecordListResult page. BaseQuickAdapter creates each row view through
 * onCreateDefViewHolder, where it is passed once to ScreenUtils2.scaleView. convert then fills
 * that row on every reuse.
 */
package com.belnoria.xiaozhuge.module.stop.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.stop.model.GetMachineStopRecordListResult;

import java.util.List;

import screen.ScreenUtils2;

/**
 * 手动停机记录
 */

public class HandStopRecordAdapter extends BaseQuickAdapter<GetMachineStopRecordListResult.DataEntity, BaseViewHolder> {
    public HandStopRecordAdapter(@Nullable List<GetMachineStopRecordListResult.DataEntity> data) {
        super(R.layout.rv_item_stop_end, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetMachineStopRecordListResult.DataEntity item) {
        // Field and view names do not match one to one: recordTime fills tv_enter_time, stopTime
        // fills tv_stop_duration and recordUserName fills tv_stop_person.
        helper.setText(R.id.tv_mac_name, item.getMachineName())
                .setText(R.id.tv_enter_time, item.getRecordTime())
                .setText(R.id.tv_stop_duration, item.getStopTime())
                .setText(R.id.tv_stop_reason, item.getStopReason())
                .setText(R.id.tv_stop_person, item.getRecordUserName());
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);

        // Scaling runs only when a holder is created, not on each bind, so a recycled row keeps
        // the scaling it was given once.
        ScreenUtils2.scaleView(baseViewHolder.itemView);

        return baseViewHolder;
    }
}
