/*
 * Renders each alarm detail entry as one row holding a key text and a value text, for the alarm
 * details screen.
 */
package com.belnoria.xiaozhuge.module.monitoralarm;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmDetailResult;

import java.util.List;

import screen.ScreenUtils2;

/**
 * 报警详情适配器
 */
public class MonitorAlarmDetailAdapter extends BaseQuickAdapter<MonitorAlarmDetailResult, BaseViewHolder> {

    public MonitorAlarmDetailAdapter(List<MonitorAlarmDetailResult> data) {
        super(R.layout.rv_item_monitor_alarm_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MonitorAlarmDetailResult item) {
        helper.setText(R.id.tv_key, item.getKey())
                .setText(R.id.tv_value, item.getValue());
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The item view is passed to ScreenUtils2.adaptView once per created holder rather than on
        // every bind.
        BaseViewHolder helper = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptView(helper.itemView);
        return helper;
    }
}
