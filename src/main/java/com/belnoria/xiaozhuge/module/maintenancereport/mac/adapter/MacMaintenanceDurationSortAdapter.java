/*
 * Binds one row per result entry: a name, a percentage with its bar, and a repair count with a bar
 * scaled against the largest count. The fragment sets that largest count through setMaxValue
 * before it hands over new rows.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mac.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.module.maintenancereport.mac.model.GetDeviceProReportEntity;

import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;
import screen.ScreenUtils2;

public class MacMaintenanceDurationSortAdapter extends BaseQuickAdapter<GetDeviceProReportEntity.ResultEntity, BaseViewHolder> {


    private boolean hideTimely;
    /**
     * Largest count in the current result; 0 leaves each count bar's existing maximum unchanged.
     */
    private int maxValue;

    public MacMaintenanceDurationSortAdapter(@Nullable List<GetDeviceProReportEntity.ResultEntity> data) {
        super(R.layout.rv_item_mac_maintenance_report_sort, data);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Scaling runs once, when the view is created, not on each bind, so recycled rows are
        // never scaled twice.
        ScreenUtils2.scaleView(baseViewHolder.itemView);
        return baseViewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetDeviceProReportEntity.ResultEntity item) {

        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_duration, NumberFormatUtils.formatFloatShort(item.getTimely()) + "%")
                .setGone(R.id.ll_ji_shi_lv, hideTimely)
                .setText(R.id.tv_fix_count, item.getFixNum() + getContext().getResources().getString(R.string.times_label));
        ZzHorizontalProgressBar pbJishilv = helper.getView(R.id.pb_ji_shi_lv);
        ZzHorizontalProgressBar pbCount = helper.getView(R.id.pb_fix_count);

        // The int cast drops the fraction, so a value of 87.6 fills the bar to 87.
        pbJishilv.setProgress((int) item.getTimely());
        // With maxValue 40, a count of 10 fills a quarter of the bar.
        if (maxValue != 0) {
            pbCount.setMax(maxValue);
        }
        pbCount.setProgress(item.getFixNum());

    }
}
