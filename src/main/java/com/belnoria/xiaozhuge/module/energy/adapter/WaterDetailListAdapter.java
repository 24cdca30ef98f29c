/*
 * Binds each water usage chart point to one row, showing its time as the title and its value
 * formatted by NumberFormatUtils.formatDouble. Rows use the rv_item_water_detail layout and are
 * scaled by ScreenUtils2 as their views are created.
 */
package com.belnoria.xiaozhuge.module.energy.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.module.energy.entity.WaterDetailEntity;

import java.util.List;

import screen.ScreenUtils2;

public class WaterDetailListAdapter extends BaseQuickAdapter<WaterDetailEntity.UseWaterChartEntity, BaseViewHolder> {
    public WaterDetailListAdapter(@Nullable List<WaterDetailEntity.UseWaterChartEntity> data) {
        super(R.layout.rv_item_water_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WaterDetailEntity.UseWaterChartEntity item) {
        // Binding only sets text; sizing happened once in onCreateDefViewHolder.
        helper.setText(R.id.tv_title, item.getTime())
                .setText(R.id.tv_use_water, NumberFormatUtils.formatDouble(item.getValue()));
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // ScreenUtils2.scaleView runs once per created row view, not on each bind.
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
