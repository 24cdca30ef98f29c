/*
 * Binds each alarm record to one row of the item layout, filling the machine name, alarm content
 * and alarm start time text views.
 */
package com.belnoria.xiaozhuge.assembly.welsavan.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.welsavan.model.ASSY_ListWelsaVanResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ASSY_WelsaVanAdapter extends RvQuickAdapter<ASSY_ListWelsaVanResult, BaseViewHolder> {
    public ASSY_WelsaVanAdapter(List<ASSY_ListWelsaVanResult> data) {
        super(R.layout.assembly_rv_item_machine_alarm, data);
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ASSY_ListWelsaVanResult listWelsaVanResult) {
        holder
                .setText(R.id.tv_machine_name, listWelsaVanResult.getName())
                .setText(R.id.tv_alarm_content, listWelsaVanResult.getAlarmContent())
                .setText(R.id.tv_start_time, listWelsaVanResult.getAlarmStartTime());
    }
}
