/*
 * Binds alarm list rows: each ListMachineAlertResult fills the rv_item_machine_alarm layout with
 * its name, alarm content, start and end times and time of use, all as plain strings.
 */
package com.belnoria.xiaozhuge.module.welsavan.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.welsavan.model.ListMachineAlertResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WelsaVanAdapter extends RvQuickAdapter<ListMachineAlertResult, BaseViewHolder> {
    /**
     * 构造方法
     *
     * @param data 初始数据源
     */
    public WelsaVanAdapter(List<ListMachineAlertResult> data) {
        super(R.layout.rv_item_machine_alarm, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ListMachineAlertResult item) {
        helper.setText(R.id.tv_machine_name, item.getName())
                .setText(R.id.tv_alarm_content, item.getAlarmContent())
                .setText(R.id.tv_start_time, item.getAlarmStartTime())
                .setText(R.id.tv_end_time, item.getAlarmEndTime())
                .setText(R.id.tv_use_time, item.getTimeOfUse());
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // Returns an empty array, so this adapter reports no nested view ids.
        return new int[0];
    }
}
