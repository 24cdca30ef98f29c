/*
 * Shows manually entered machine stop records, one DataEntity per rv_item_stop_end row. Each newly
 * created row view is passed to ScreenUtils2.adaptView once, at creation, and every later bind
 * only rewrites the text views.
 */
package com.belnoria.xiaozhuge.assembly.stop.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_GetMachineStopRecordListResult;

import java.util.List;

import screen.ScreenUtils2;

public class ASSY_HandStopRecordAdapter
        extends BaseQuickAdapter<ASSY_GetMachineStopRecordListResult.DataEntity, BaseViewHolder> {

    public ASSY_HandStopRecordAdapter(@Nullable List<ASSY_GetMachineStopRecordListResult.DataEntity> data) {
        super(R.layout.rv_item_stop_end, data);
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The base class builds the holder from the layout given in the constructor; adaptView
        // runs only here, so rows that are recycled and bound again are not adapted a second time.
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptView(baseViewHolder.itemView);
        return baseViewHolder;
    }

    @Override
    protected void convert(BaseViewHolder holder, ASSY_GetMachineStopRecordListResult.DataEntity item) {
        // Field names and view ids differ: recordTime fills tv_enter_time, stopTime fills
        // tv_stop_duration and recordUserName fills tv_stop_person.
        holder.setText(R.id.tv_mac_name, item.getMachineName())
                .setText(R.id.tv_enter_time, item.getRecordTime())
                .setText(R.id.tv_stop_duration, item.getStopTime())
                .setText(R.id.tv_stop_reason, item.getStopReason())
                .setText(R.id.tv_stop_person, item.getRecordUserName());
    }
}
