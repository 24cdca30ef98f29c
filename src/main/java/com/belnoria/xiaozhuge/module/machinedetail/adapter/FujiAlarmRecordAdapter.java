/*
 * Shows a flat list of alarm records, one row per AlarmRecordAuxiliaryMacEntity, with the alert
 * text and alarm time in a fixed row layout. convert binds each row's two strings as they are.
 * onCreateDefViewHolder adapts each new holder's view with ScreenUtils2.
 */
package com.belnoria.xiaozhuge.module.machinedetail.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.machinedetail.model.AlarmRecordAuxiliaryMacEntity;

import java.util.List;

import screen.ScreenUtils2;

public class FujiAlarmRecordAdapter extends BaseQuickAdapter<AlarmRecordAuxiliaryMacEntity, BaseViewHolder> {
    public FujiAlarmRecordAdapter(List<AlarmRecordAuxiliaryMacEntity> data) {
        super(R.layout.rv_item_fu_ji_alarm_record, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, AlarmRecordAuxiliaryMacEntity item) {
        helper.setText(R.id.tv_content, item.getAlertContent())
                .setText(R.id.tv_time, item.getAlarmTime());
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Runs when a holder is created, not in convert, so a recycled row is adapted once rather
        // than on every bind.
        ScreenUtils2.adaptView(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
