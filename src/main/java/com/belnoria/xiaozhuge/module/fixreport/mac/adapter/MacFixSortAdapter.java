/*
 * Renders a ranked list of devices, each row showing a name, a value text and a bar measured
 * against a shared maximum. The int mode picks both the text and the bar, and the maxima set the
 * bar's scale. Mode and maxima are plain fields set through setters and read on every bind, so a
 * change only reaches rows bound after it.
 */
package com.belnoria.xiaozhuge.module.fixreport.mac.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.fixreport.mac.model.DeviceFixReportEntity;
import com.belnoria.xiaozhuge.ui.widget.RatioProgressBar;

import app.span.SpannedText;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

public class MacFixSortAdapter extends BaseQuickAdapter<DeviceFixReportEntity.ResultEntity, BaseViewHolder> {
    // 0: total, 1: wait time, 2: fix time, 3: fix count
    private int mode;
    /**
     * Bar scale in every mode except the count mode; in the total mode a zero or negative value
     * leaves the bar without segments.
     */
    private long maxTime;
    private int maxNum;
    /**
     * Day, hour and minute labels, built on first use and then kept and shared by the wait-time
     * and repair-time modes.
     */
    private String[] unitLabels;

    public MacFixSortAdapter(@Nullable List<DeviceFixReportEntity.ResultEntity> data) {
        super(R.layout.rv_item_mac_fix_report_sort, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DeviceFixReportEntity.ResultEntity item) {
        final CharSequence value;
        if (mode == 3) {
            value = item.getFixNum() + ResourceUtils.getString(R.string.times_label);
        } else if (mode == 0) {
            // Total time is shown as received, followed by "/" and the count, so "2h" with 3
            // repairs reads "2h/3" plus the times label.
            value = SpannedText.EasySpanBuilder.create()
                    .append(item.getTotalTime())
                    .append("/" + item.getFixNum() + ResourceUtils.getString(R.string.times_label))
                    .setTextColor(ResourceUtils.getColor(R.color.bg_color_gray_bf))
                    .build();
        } else if (mode == 1) {
            if (unitLabels == null) {
                unitLabels = new String[]{
                        ResourceUtils.getString(R.string.day_text),
                        ResourceUtils.getString(R.string.hour_text),
                        ResourceUtils.getString(R.string.minute_text)
                };
            }
            value = DateTimeUtils.formatDuration(item.getWaitTime() * 60L * 1000L, unitLabels);
        } else {
            if (unitLabels == null) {
                unitLabels = new String[]{
                        ResourceUtils.getString(R.string.day_text),
                        ResourceUtils.getString(R.string.hour_text),
                        ResourceUtils.getString(R.string.minute_text)
                };
            }
            // Any mode other than 0, 1 and 3 lands here and shows repair time, converted from
            // minutes the same way.
            value = DateTimeUtils.formatDuration(item.getFixTime() * 60L * 1000L, unitLabels);
        }
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_value, value);

        RatioProgressBar ratioProgressBar = helper.getView(R.id.ratio_progress_bar);

        if (mode == 3) {
            ratioProgressBar.setMax(maxNum);
            ratioProgressBar.setProgressAndData(buildProgressData(item));
        } else if (mode == 1) {
            ratioProgressBar.setMax(maxTime);
            ratioProgressBar.setProgressAndData(buildProgressData(item));
        } else if (mode == 2) {
            ratioProgressBar.setMax(maxTime);
            ratioProgressBar.setProgressAndData(buildProgressData(item));
        } else {
            // Mode 0, and any value outside 1 to 3, stacks two segments against maxTime, wait
            // first and then repair, so 30 and 60 fill 90 of the scale.
            ratioProgressBar.setMax(maxTime);
            if (maxTime <= 0) {
                // With no positive scale the bar is given no data at all.
                ratioProgressBar.setProgressAndData(null);
            } else {
                List<RatioProgressBar.RatioProgressData> list = new ArrayList<>();
                list.add(new RatioProgressBar.RatioProgressData(ResourceUtils.getColor(R.color.bg_color_blue), item.getWaitTime()));
                list.add(new RatioProgressBar.RatioProgressData(ResourceUtils.getColor(R.color.bg_color_sky_blue), item.getFixTime()));
                ratioProgressBar.setProgressAndData(list);
            }
        }
    }

    /**
     * Builds a one-segment list: blue wait time for mode 1, sky-blue repair time for mode 2,
     * otherwise green repair count, which convert only requests in mode 3.
     */
    private List<RatioProgressBar.RatioProgressData> buildProgressData(DeviceFixReportEntity.ResultEntity item) {
        List<RatioProgressBar.RatioProgressData> list = new ArrayList<>();
        if (mode == 1) {
            list.add(new RatioProgressBar.RatioProgressData(ResourceUtils.getColor(R.color.bg_color_blue), item.getWaitTime()));
        } else if (mode == 2) {
            list.add(new RatioProgressBar.RatioProgressData(ResourceUtils.getColor(R.color.bg_color_sky_blue), item.getFixTime()));
        } else {
            list.add(new RatioProgressBar.RatioProgressData(ResourceUtils.getColor(R.color.bg_color_green), item.getFixNum()));
        }
        return list;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Set once per holder at inflation, so the 5 dp gap between bar segments carries over when
        // the row is recycled.
        ScreenUtils2.adaptToScreen(viewHolder.itemView);
        ((RatioProgressBar) viewHolder.getView(R.id.ratio_progress_bar))
                .setSliceSpace(ScreenUtils2.dp2px(5));

        return viewHolder;
    }

}
