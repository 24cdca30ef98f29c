/*
 * Binds each report row to a name, a duration text, a fix count and two bars. One is a two-part
 * bar of wait time and fix time scaled to maxTime, and the other is a count bar scaled to maxNum.
 * The owner has to set both maxima before handing over a new list, because the setters do not
 * refresh rows that are already bound.
 */
package com.belnoria.xiaozhuge.module.fixreport.mac.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.fixreport.mac.model.DeviceFixReportEntity;
import com.belnoria.xiaozhuge.ui.widget.RatioProgressBar;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;
import screen.ScreenUtils2;

public class MacFixDurationSortAdapter
        extends BaseQuickAdapter<DeviceFixReportEntity.ResultEntity, BaseViewHolder> {
    /**
     * Largest fix count in the current result; 0 leaves the count bar's own maximum in place.
     */
    private int maxNum;
    /**
     * Largest total time in the current result; 0 leaves the ratio bar's own maximum in place.
     */
    private long maxTime;

    public MacFixDurationSortAdapter(
            @Nullable List<DeviceFixReportEntity.ResultEntity> data) {
        super(R.layout.rv_item_mac_fix_report_sort, data);
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int layoutResId) {
        // Scaling happens once, when a holder is created, so recycled holders are not scaled a
        // second time.
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, layoutResId);
        ScreenUtils2.scaleView(viewHolder.itemView);
        return viewHolder;
    }

    @Override
    protected void convert(
            BaseViewHolder helper,
            DeviceFixReportEntity.ResultEntity resultEntity) {
        // The count label is the fix number followed by the localised times label string.
        helper.setText(R.id.tv_name, resultEntity.getName())
                .setText(R.id.tv_duration, resultEntity.getTotalTime())
                .setText(
                        R.id.tv_fix_count,
                        resultEntity.getFixNum()
                                + getContext().getResources().getString(R.string.times_label));

        RatioProgressBar ratioProgressBar = (RatioProgressBar) helper.getView(R.id.ratio_progress_bar);
        ZzHorizontalProgressBar pbFixCount = (ZzHorizontalProgressBar) helper.getView(R.id.pb_fix_count);
        // Skipping setMax when the value is 0 keeps the bar from getting a zero maximum when the
        // reply carries no scale.
        if (maxTime != 0) {
            ratioProgressBar.setMax(maxTime);
        }
        ratioProgressBar.setProgressAndData(buildProgressData(resultEntity));

        if (maxNum != 0) {
            pbFixCount.setMax(maxNum);
        }
        pbFixCount.setProgress(resultEntity.getFixNum());
    }

    /**
     * Builds the two bar segments in a fixed order, wait time first and fix time second, each with
     * its own colour from ResourceUtils.getColorOrRed.
     */
    private List<RatioProgressBar.RatioProgressData> buildProgressData(
            DeviceFixReportEntity.ResultEntity item) {
        List<RatioProgressBar.RatioProgressData> dataList = new ArrayList<>();
        dataList.add(
                new RatioProgressBar.RatioProgressData(
                        ResourceUtils.getColorOrRed("#3A559B"),
                        item.getWaitTime()));
        dataList.add(
                new RatioProgressBar.RatioProgressData(
                        ResourceUtils.getColorOrRed("#61B4FE"),
                        item.getFixTime()));
        return dataList;
    }
}
