/*
 * Binds key/value rows into list items that show a label, the value as a percentage, and a
 * horizontal progress bar filled from the same value.
 */
package com.belnoria.xiaozhuge.cnc.runningparam.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.programcloudpan.model.KeyValueEntity;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import screen.ScreenUtils2;

public class MotorLoadAdapter extends BaseQuickAdapter<KeyValueEntity, BaseViewHolder> {
    public MotorLoadAdapter(){
        // No initial list is given; rows appear once data is set on the adapter.
        super(R.layout.rv_item_motor_load,null);
    }
    @Override
    protected void convert(@NonNull BaseViewHolder helper, KeyValueEntity item) {
        // The "%" is appended only to non-empty values, so a null or empty value is shown without
        // a suffix.
        helper.setText(R.id.tv_key,item.getKey()).
                setText(R.id.tv_value,TextUtils.isEmpty(item.getValue())?item.getValue():item.getValue()+"%");

        ZzHorizontalProgressBar horizontalProgressBar = helper.getView(R.id.pb_load);
        // Empty or null values give a bar at 0; otherwise the value must parse as a float and is
        // truncated, so "87.6" fills to 87.
        horizontalProgressBar.setProgress(TextUtils.isEmpty(item.getValue())?0: (int) Float.parseFloat(item.getValue()));

    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Scaling is applied once when a holder is created, not on every bind, so recycled rows
        // are not adapted twice.
        ScreenUtils2.adaptView(viewHolder.itemView);
        return viewHolder;
    }
}
