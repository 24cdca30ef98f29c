/*
 * Binds alarm entries to the shared rv_item_monitor_alarm row, showing a title, optional content
 * text and an unread marker. The count field is always hidden.
 */
package com.belnoria.xiaozhuge.module.monitoralarm;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmResult;

import java.util.List;

import com.belnoria.xiaozhuge.common.utils.StringUtils;
import screen.ScreenUtils2;

/**
 * 报警信息列表适配器
 */
public class MonitorAlarmAdapter extends BaseQuickAdapter<MonitorAlarmResult, BaseViewHolder> {

    public MonitorAlarmAdapter(List<MonitorAlarmResult> data) {
        super(R.layout.rv_item_monitor_alarm, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MonitorAlarmResult item) {
        // The count is hidden on every row and the content is hidden when empty. v_state shows
        // only while the item is unread; setVisible makes it invisible rather than gone, so it
        // still keeps its space.
        helper.setText(R.id.tv_title, item.getCategoryNameMac())
                .setGone(R.id.tv_count, true)
                .setText(R.id.tv_content, item.getContent())
                .setGone(R.id.tv_content, !StringUtils.isNotEmpty(item.getContent()))
                .setVisible(R.id.v_state, !item.isRead());
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Each new holder's item view is passed to ScreenUtils2.adaptView once at creation; later
        // binds reuse the adjusted view.
        BaseViewHolder helper = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptView(helper.itemView);
        return helper;
    }
}
