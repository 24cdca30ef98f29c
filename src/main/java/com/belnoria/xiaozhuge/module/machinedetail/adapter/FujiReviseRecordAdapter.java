/*
 * Shows a flat list of parameter-modification records, one row per
 * ModifyRecordAuxiliaryMacParameterEntity, with the change text and revision time in a fixed row
 * layout. The content and time view ids match those of FujiAlarmRecordAdapter, but the layout
 * differs. New holders are passed to ScreenUtils2.adaptView at creation.
 */
package com.belnoria.xiaozhuge.module.machinedetail.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.machinedetail.model.ModifyRecordAuxiliaryMacParameterEntity;

import java.util.List;

import screen.ScreenUtils2;

public class FujiReviseRecordAdapter extends BaseQuickAdapter<ModifyRecordAuxiliaryMacParameterEntity, BaseViewHolder> {

    public FujiReviseRecordAdapter(List<ModifyRecordAuxiliaryMacParameterEntity> data) {
        super(R.layout.rv_item_fu_ji_revise_record, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ModifyRecordAuxiliaryMacParameterEntity item) {
        // Both strings are set unchanged; the time is not parsed or formatted here.
        helper.setText(R.id.tv_content, item.getModifyContent())
                .setText(R.id.tv_time, item.getRevisionTime());
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptView(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
