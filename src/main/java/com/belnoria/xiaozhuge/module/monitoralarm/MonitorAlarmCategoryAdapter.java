/*
 * Binds alarm categories to the same row layout that MonitorAlarmAdapter uses. Here the count
 * field shows a formatted total, the content shows the newest entry, and the unread marker stays
 * visible until every entry in the category is read.
 */
package com.belnoria.xiaozhuge.module.monitoralarm;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmCategoryResult;

import java.util.List;

import com.belnoria.xiaozhuge.common.utils.StringUtils;
import screen.ScreenUtils2;

/**
 * 报警分类适配器
 */
public class MonitorAlarmCategoryAdapter extends BaseQuickAdapter<MonitorAlarmCategoryResult, BaseViewHolder> {

    public MonitorAlarmCategoryAdapter(List<MonitorAlarmCategoryResult> data) {
        super(R.layout.rv_item_monitor_alarm, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MonitorAlarmCategoryResult item) {
        // total_filter_count is a format pattern that takes the quantity as its single argument,
        // with "0" passed as the default when the quantity is missing.
        String totalCount = getContext().getString(R.string.total_filter_count);
        helper.setText(R.id.tv_title, item.getCategoryName())
                .setText(R.id.tv_count, String.format(totalCount, ResourceUtils.getStringOrDefault(item.getQuantity(), "0")))
                .setText(R.id.tv_content, item.getNewData())
                .setGone(R.id.tv_content, !StringUtils.isNotEmpty(item.getNewData()))
                .setVisible(R.id.v_state, !item.isAllRead());
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Same per-holder ScreenUtils2 adaptation as the other alarm adapters, done once when the
        // holder is created rather than on each bind.
        BaseViewHolder helper = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptView(helper.itemView);
        return helper;
    }
}
