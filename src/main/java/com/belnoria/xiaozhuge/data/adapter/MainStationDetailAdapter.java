/*
 * Binds each CBoxBean to an rv_item_main_station_detail row, filling its name, code and version
 * text views. The constructor fixes the layout, so callers pass only the list.
 */
package com.belnoria.xiaozhuge.data.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.MainStationDetailEntity;

import java.util.List;

public class MainStationDetailAdapter extends RvQuickAdapter<MainStationDetailEntity.CBoxBean, BaseViewHolder> {

    public MainStationDetailAdapter(List<MainStationDetailEntity.CBoxBean> data) {
        super(R.layout.rv_item_main_station_detail, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MainStationDetailEntity.CBoxBean item) {
        // The three setText calls are chained because each one returns the same holder.
        helper.setText(R.id.tv_machine_name, item.getCBoxName()).setText(R.id.tv_box_code, item.getCBoxCode())
                .setText(R.id.tv_box_version, item.getCBoxVersion());
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
