/*
 * Binds each mold repair row to its name, total time, mold number and repair count, plus two
 * progress bars scaled against response-wide maxima that the caller sets before supplying the
 * list. The time bar gets the row's wait time and fix time as two colored segments, and the count
 * bar gets its repair count.
 */
package com.belnoria.xiaozhuge.module.fixreport.mold.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.fixreport.mold.model.MoldFixReportEntity;
import com.belnoria.xiaozhuge.ui.widget.RatioProgressBar;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;
import screen.ScreenUtils2;

/**
 * @desc 模具维修时间比例Adapter
 */
public class MoldFixDurationSortAdapter extends BaseQuickAdapter<MoldFixReportEntity.ResultEntity, BaseViewHolder> {
    /**
     * Largest repair count in the current response; while it is 0, the count bar keeps its
     * existing maximum.
     */
    private int maxNum;
    private long maxTime;

    public MoldFixDurationSortAdapter(@Nullable List<MoldFixReportEntity.ResultEntity> data) {
        super(R.layout.rv_item_mold_fix_report_sort, data);
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Scaling happens once for each newly created holder, not on every bind, so recycled views
        // are not scaled again.
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(holder.itemView);
        return holder;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    @Override
    protected void convert(BaseViewHolder helper, MoldFixReportEntity.ResultEntity item) {
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_duration, item.getTotalTime())
                .setText(R.id.tv_mold_no, item.getMoldNo())
                .setText(R.id.tv_fix_count, item.getFixNum() + getContext().getResources().getString(R.string.times_label));
        RatioProgressBar ratioProgressBar = helper.getView(R.id.ratio_progress_bar);
        ZzHorizontalProgressBar countProgressBar = helper.getView(R.id.pb_fix_count);
        // Zero maxima are skipped, so a bar is never given a maximum of 0.
        if (maxTime != 0) {
            ratioProgressBar.setMax(maxTime);
        }
        ratioProgressBar.setProgressAndData(buildProgressData(item));
        if (maxNum != 0) {
            countProgressBar.setMax(maxNum);
        }
        countProgressBar.setProgress(item.getFixNum());
    }

    /**
     * Order matters: wait time is the first segment and fix time the second.
     */
    private List<RatioProgressBar.RatioProgressData> buildProgressData(MoldFixReportEntity.ResultEntity item) {
        List<RatioProgressBar.RatioProgressData> data = new ArrayList<>();
        data.add(new RatioProgressBar.RatioProgressData(ResourceUtils.getColorOrRed("#3A559B"), item.getWaitTime()));
        data.add(new RatioProgressBar.RatioProgressData(ResourceUtils.getColorOrRed("#61B4FE"), item.getFixTime()));
        return data;
    }
}
