/*
 * Renders a ranked list of molds in which each row shows a name, a value text and a
 * RatioProgressBar, all shaped by the shared sortType. The caller stores sortType, maxTime and
 * maxNum through the setters, and convert reads them for every row. Mode 3 shows repair counts
 * scaled by maxNum. Mode 0 shows total time over count with a two-slice bar. Modes 1 and 2 show
 * one duration each, wait time and repair time, scaled by maxTime. The setters only store values
 * and trigger no refresh, so rows that are already bound keep the old settings until they are
 * bound again.
 */
package com.belnoria.xiaozhuge.module.fixreport.mold.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.fixreport.mold.model.MoldFixReportEntity;
import com.belnoria.xiaozhuge.ui.widget.RatioProgressBar;
import com.belnoria.xiaozhuge.ui.widget.RatioProgressBar.RatioProgressData;

import app.span.SpannedText;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils;

public class MoldFixSortAdapter extends BaseQuickAdapter<MoldFixReportEntity.ResultEntity, BaseViewHolder> {
    /**
     * Values 0 to 3 pick the row mode. A value outside that range formats fixTime for the text and
     * draws the two-slice bar.
     */
    private int sortType;
    /**
     * This is the bar maximum for every mode except 3. In the two-slice branch, a value of zero or
     * less leaves the bar empty.
     */
    private long maxTime;
    private int maxNum;
    /**
     * Built lazily from string resources on the first time-formatted row and reused for all later
     * rows. The order is day, hour, minute, as formatDuration receives it.
     */
    private String[] timeUnits;

    public MoldFixSortAdapter(@Nullable List<MoldFixReportEntity.ResultEntity> data) {
        super(R.layout.rv_item_mold_fix_report_sort, data);
    }

    /**
     * Returns a one-slice list: waitTime in blue for mode 1, fixTime in sky blue for mode 2, and
     * fixNum in green otherwise. convert calls it only for modes 1, 2 and 3, so the green branch
     * serves mode 3.
     */
    private List<RatioProgressData> buildProgressData(MoldFixReportEntity.ResultEntity item) {
        List<RatioProgressData> data = new ArrayList<>();
        if (sortType == 1) {
            data.add(new RatioProgressData(ResourceUtils.getColor(R.color.bg_color_blue), item.getWaitTime()));
        } else if (sortType == 2) {
            data.add(new RatioProgressData(ResourceUtils.getColor(R.color.bg_color_sky_blue), item.getFixTime()));
        } else {
            data.add(new RatioProgressData(ResourceUtils.getColor(R.color.bg_color_green), item.getFixNum()));
        }
        return data;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MoldFixReportEntity.ResultEntity item) {
        CharSequence valueText;
        if (sortType == 3) {
            valueText = item.getFixNum() + ResourceUtils.getString(R.string.times_label);
        } else if (sortType == 0) {
            // totalTime arrives as a string and is shown as given, followed by "/" and the repair
            // count with its label.
            valueText = SpannedText.EasySpanBuilder.create().append(item.getTotalTime())
                    .append("/" + item.getFixNum() + ResourceUtils.getString(R.string.times_label))
                    .setTextColor(ResourceUtils.getColor(R.color.bg_color_gray_bf))
                    .build();
        } else if (sortType == 1) {
            if (timeUnits == null) {
                timeUnits = new String[]{ResourceUtils.getString(R.string.day_text),
                        ResourceUtils.getString(R.string.hour_text),
                        ResourceUtils.getString(R.string.minute_text)};
            }
            // waitTime is multiplied by 60 * 1000 before formatting, so it is treated as minutes
            // and converted to milliseconds; for example, 90 becomes 5,400,000. The long getter
            // keeps this product in long arithmetic.
            valueText = DateTimeUtils.formatDuration(item.getWaitTime() * 60 * 1000, timeUnits);
        } else {
            if (timeUnits == null) {
                timeUnits = new String[]{ResourceUtils.getString(R.string.day_text),
                        ResourceUtils.getString(R.string.hour_text),
                        ResourceUtils.getString(R.string.minute_text)};
            }
            // This branch covers mode 2 and any sortType outside 0 to 3, scaling fixTime the same
            // way, minutes to milliseconds.
            valueText = DateTimeUtils.formatDuration(item.getFixTime() * 60 * 1000, timeUnits);
        }

        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_value, valueText);

        // Mode 3 scales against maxNum and every other mode against maxTime, so a wrong setter
        // leaves the bar mis-scaled.
        RatioProgressBar progressBar = helper.getView(R.id.ratio_progress_bar);
        if (sortType == 3) { // 维修次数
            progressBar.setMax(maxNum);
            progressBar.setProgressAndData(buildProgressData(item));
        } else if (sortType == 1) { // 等待时长
            progressBar.setMax(maxTime);
            progressBar.setProgressAndData(buildProgressData(item));
        } else if (sortType == 2) { // 维修时长
            progressBar.setMax(maxTime);
            progressBar.setProgressAndData(buildProgressData(item));
        } else { // 故障时长
            progressBar.setMax(maxTime);
            if (maxTime <= 0) {
                progressBar.setProgressAndData(null);
            } else {
                // Wait time is added first and repair time second, so the two slices appear in
                // that order.
                List<RatioProgressData> progressData = new ArrayList<>();
                progressData.add(new RatioProgressData(ResourceUtils.getColor(R.color.bg_color_blue), item.getWaitTime()));
                progressData.add(new RatioProgressData(ResourceUtils.getColor(R.color.bg_color_sky_blue), item.getFixTime()));
                progressBar.setProgressAndData(progressData);
            }
        }
    }

    /**
     * Call this before the data is bound, or refresh the adapter afterwards, because rows already
     * bound keep the old mode.
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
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
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils.adaptView(baseViewHolder.itemView);
        RatioProgressBar progressBar = baseViewHolder.getView(R.id.ratio_progress_bar);
        // The gap between slices is set once per holder, at 5 dp converted to pixels.
        progressBar.setSliceSpace(ScreenUtils.dp2px(5));
        return baseViewHolder;
    }
}
