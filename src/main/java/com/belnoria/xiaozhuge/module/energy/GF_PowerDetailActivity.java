/*
 * Shows a meter's electricity use over a day, month or year range, with current-period values as
 * bars and same-period values as a line on one combined chart, plus summary texts and a list.
 * initData reads the meter id and title from the intent, sets a 30-day window ending today and
 * makes the first request. The radio handlers and the two date pickers reset or change startDate
 * and endDate and then call loadData, whose response reaches bindEntity. Which radio button is
 * checked is shared state read by formatDate, getDateTypeParam and showTimePicker, so the request
 * dates, the type code and the picker fields follow the same granularity.
 */
package com.belnoria.xiaozhuge.module.energy;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import chart.axis.AxisLabel;
import chart.axis.AxisConfig;
import chart.combined.CombinedChart;
import com.belnoria.chart.impl.axis.impl.combined.CombinedChartView;
import chart.combined.DataHolder;
import com.belnoria.chart.impl.axis.impl.line.LineData;
import com.belnoria.chart.impl.axis.impl.line.LineEntity;
import chart.bar.BarData;
import chart.bar.BarGroup;
import chart.bar.BarHighlight;
import chart.label.CenteredTextLabel;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.energy.adapter.PowerDetailListAdapter;
import com.belnoria.xiaozhuge.module.energy.entity.PowerDetailEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 用电量查看
 */

public class GF_PowerDetailActivity extends BaseOrientationActivity {


    private TitleBar titleBar;
    private RadioButton rbDay;
    private RadioButton rbMonth;
    private RadioButton rbYear;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private CombinedChart chart;
    private TextView tvCurrent;
    private TextView tvSamePeriod;
    private TextView tvMaxTime;
    private TextView tvMaxPower;
    private TextView tvMinTime;
    private TextView tvMinPower;
    private TextView tvAveragePower;
    private RecyclerView recyclerView;

    /**
     * Bounds of the queried range, set by initData, the radio handlers and the pickers, and
     * formatted at request time in whichever granularity is then checked.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Taken from the intent extra "id" and sent unchanged with every request.
     */
    private String meterId;
    private PowerDetailListAdapter adapter;
    private TextView tvClickRetry;
    private Group groupSamePeriod;


    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_use_power_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        rbDay = findViewById(R.id.rb_day);
        rbMonth = findViewById(R.id.rb_month);
        rbYear = findViewById(R.id.rb_year);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        // The view is only a wrapper; all data, axis and underlay calls go to the chart object it
        // returns.
        chart = ((CombinedChartView) findViewById(R.id.combined_chart)).getChart();
        tvSamePeriod = findViewById(R.id.tv_same_period);
        tvCurrent = findViewById(R.id.tv_current);
        tvMaxTime = findViewById(R.id.tv_max_time);
        tvMaxPower = findViewById(R.id.tv_max_power);
        tvMinTime = findViewById(R.id.tv_min_time);
        tvMinPower = findViewById(R.id.tv_min_power);
        tvAveragePower = findViewById(R.id.tv_average_power);
        recyclerView = findViewById(R.id.rv);
        tvClickRetry = findViewById(R.id.tv_click_retry);
        // The retry label is visible from the start; initEvent makes it unclickable, and
        // bindEntity hides it once an entity is bound.
        tvClickRetry.setVisibility(View.VISIBLE);
        groupSamePeriod = findViewById(R.id.group_same_period);

        // Before any data arrives the chart has touch handling removed and a centred no-data label
        // as underlay.
        showEmptyChart();
    }

    @Override
    public void initData() {
        meterId = getIntent().getStringExtra("id");
        titleBar.getTvTitle().setText(getIntent().getStringExtra("title"));

        endDate = new Date();
        // Going back 29 days gives a 30-day range that includes today, the same default
        // onDayChecked restores.
        startDate = DateTimeUtils.addDays(endDate, -29);
        tvStartTime.setText(DateTimeUtils.formatDate(startDate, "yyyy-MM-dd"));
        tvEndTime.setText(DateTimeUtils.formatDate(endDate, "yyyy-MM-dd"));
        // Starts with no rows; bindEntity fills it with the current-period points.
        adapter = new PowerDetailListAdapter(null);
        recyclerView.setAdapter(adapter);
        loadData();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(GF_PowerDetailActivity.this::onBackClick);
        // Each handler unchecks the other two buttons, which fires their listeners with isChecked
        // false; the handlers act only on true, so this does not start extra loads.
        rbDay.setOnCheckedChangeListener(this::onDayChecked);
        rbMonth.setOnCheckedChangeListener(this::onMonthChecked);
        rbYear.setOnCheckedChangeListener(this::onYearChecked);
        tvStartTime.setOnClickListener(GF_PowerDetailActivity.this::onStartTimeClick);
        tvEndTime.setOnClickListener(GF_PowerDetailActivity.this::onEndTimeClick);
        tvClickRetry.setOnClickListener(GF_PowerDetailActivity.this::onRetryClick);
        tvClickRetry.setClickable(false);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onDayChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            groupSamePeriod.setVisibility(View.VISIBLE);
            // The others must be unchecked before loadData, because formatDate and
            // getDateTypeParam test month first, then year; a month button left checked would win
            // and send month-formatted dates.
            rbMonth.setChecked(false);
            rbYear.setChecked(false);
            endDate = new Date();
            startDate = DateTimeUtils.addDays(endDate, -29);
            tvStartTime.setText(DateTimeUtils.formatDate(startDate, "yyyy-MM-dd"));
            tvEndTime.setText(DateTimeUtils.formatDate(endDate, "yyyy-MM-dd"));
            loadData();
        }
    }

    private void onMonthChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            groupSamePeriod.setVisibility(View.VISIBLE);
            rbDay.setChecked(false);
            rbYear.setChecked(false);
            endDate = new Date();
            // Going back 11 months gives 12 monthly points including the current month.
            startDate = DateTimeUtils.addMonths(endDate, -11);
            tvStartTime.setText(DateTimeUtils.formatDate(startDate, "yyyy-MM"));
            tvEndTime.setText(DateTimeUtils.formatDate(endDate, "yyyy-MM"));
            loadData();
        }
    }

    private void onYearChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Year mode hides the same-period group and asks for the previous year through the
            // current one.
            groupSamePeriod.setVisibility(View.GONE);
            rbDay.setChecked(false);
            rbMonth.setChecked(false);
            endDate = new Date();
            startDate = DateTimeUtils.addYears(endDate, -1);
            tvStartTime.setText(DateTimeUtils.formatDate(startDate, "yyyy"));
            tvEndTime.setText(DateTimeUtils.formatDate(endDate, "yyyy"));
            loadData();
        }
    }

    private void onStartTimeClick(View view) {
        // The picker opens at the current start date; the chosen date replaces startDate, is shown
        // in the current mode's format and triggers a new request.
        showTimePicker(startDate, date -> {
            startDate = date;
            tvStartTime.setText(formatDate(date));
            loadData();
        });
    }

    private void onEndTimeClick(View view) {
        showTimePicker(endDate, date -> {
            endDate = date;
            tvEndTime.setText(formatDate(date));
            loadData();
        });
    }

    private void onRetryClick(View view) {
        loadData();
    }

    /**
     * Both dates and the type code are read from the current radio state at call time, so a
     * request always matches what the screen shows.
     */
    private void loadData() {
        String startTime = formatDate(startDate);
        String endTime = formatDate(endDate);
        String dateType = getDateTypeParam();
        Api.getApi1().getMeterDataAGroupOfget(UserUtils.getKey(), meterId, startTime, endTime, dateType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<PowerDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int responseCode, @Nullable PowerDetailEntity entity) {
                        super.dispose(responseCode, entity);
                        // A response code below 1 is left to super.dispose; a null entity goes to
                        // onNoData, which does nothing, so the chart and texts keep the previous
                        // load's values.
                        if (responseCode < 1) {
                            return;
                        }
                        if (entity == null) {
                            onNoData();
                            return;
                        }
                        bindEntity(entity);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void onNoData() {
    }

    /**
     * Month is tested before year, and day format is the fallback when neither is checked.
     */
    private String formatDate(Date date) {
        if (rbMonth.isChecked()) {
            return DateTimeUtils.formatDate(date, "yyyy-MM");
        } else if (rbYear.isChecked()) {
            return DateTimeUtils.formatDate(date, "yyyy");
        } else {
            return DateTimeUtils.formatDate(date, "yyyy-MM-dd");
        }
    }

    /**
     * Codes sent as dateType: "0" for day, "1" for month, "2" for year, with day as the fallback.
     */
    private String getDateTypeParam() {
        String dateType;
        if (rbMonth.isChecked()) {
            dateType = "1";
        } else if (rbYear.isChecked()) {
            dateType = "2";
        } else {
            dateType = "0";
        }
        return dateType;
    }

    /**
     * The picker range runs from the first day of 2000 (Calendar months count from 0) to now.
     */
    private void showTimePicker(Date selectedTime, DateCallback callback) {
        Calendar start = Calendar.getInstance();
        start.set(2000, 0, 1);
        Calendar end = Calendar.getInstance();
        boolean[] type;
        if (rbMonth.isChecked()) {
            // Of the six flags, month mode sets the first two, year mode only the first and day
            // mode the first three.
            type = new boolean[]{true, true, false, false, false, false};
        } else if (rbYear.isChecked()) {
            type = new boolean[]{true, false, false, false, false, false};
        } else {
            type = new boolean[]{true, true, true, false, false, false};
        }
        // The initial selection is selectedTime, or the current moment when it is null.
        Calendar calendar = Calendar.getInstance();
        if (selectedTime != null) {
            calendar.setTime(selectedTime);
        }
        DialogUtils.showTimePop(context, type, start, end, calendar, date -> notifyDateSelected(callback, date));
    }

    /**
     * Static so the picker lambda holds only the callback; a null callback is ignored.
     */
    private static void notifyDateSelected(DateCallback callback, Date date) {
        if (callback != null) {
            callback.onDateSelected(date);
        }
    }

    /**
     * A null entity shows a clickable retry label and leaves the chart as it was. Otherwise the
     * label is hidden, the chart is redrawn and every summary text and the list are replaced.
     */
    private void bindEntity(PowerDetailEntity entity) {
        if (entity == null) {
            tvClickRetry.setClickable(true);
            tvClickRetry.setText(getString(R.string.click_retry_label));
            tvClickRetry.setVisibility(View.VISIBLE);
            return;
        }
        tvClickRetry.setVisibility(View.GONE);
        AxisConfig lineXAxisConfig = chart.getXAxis();

        List<PowerDetailEntity.UsePowerChartEntity> currentList = entity.getCurrentUsePowerList();
        List<PowerDetailEntity.UsePowerChartEntity> lastList = entity.getSamePeriodUsePowerList();
        // With both series empty the chart gets null data; the summary texts and list take this
        // load's values either way.
        if (CollectionUtils.isEmpty(currentList) && CollectionUtils.isEmpty(lastList)) {
            chart.updateData(null);
        } else {
            // The first x label comes from the current-period list, or from the same-period list
            // when the current one is empty.
            String firstTime;
            if (!CollectionUtils.isEmpty(currentList)) {
                firstTime = currentList.get(0).getTime();
            } else {
                firstTime = lastList.get(0).getTime();
            }
            String lastTime;
            // The last label comes from the longer list, and the current list wins a tie; for
            // example, 30 current points and 31 same-period points take the same-period list's
            // last time.
            if (!CollectionUtils.isEmpty(currentList) && !CollectionUtils.isEmpty(lastList)) {
                if (currentList.size() >= lastList.size()) {
                    lastTime = currentList.get(currentList.size() - 1).getTime();
                } else {
                    lastTime = lastList.get(lastList.size() - 1).getTime();
                }
            } else if (!CollectionUtils.isEmpty(currentList)) {
                lastTime = currentList.get(currentList.size() - 1).getTime();
            } else {
                lastTime = lastList.get(lastList.size() - 1).getTime();
            }
            // one label slot per point of the longer series
            int labelCount = Math.max(CollectionUtils.isEmpty(currentList) ? 0 : currentList.size(),
                    !CollectionUtils.isEmpty(lastList) ? lastList.size() : 0);
            lineXAxisConfig.setLabelCount(labelCount);
            // Copied into effectively final locals so the formatter lambda can capture them.
            String finalFirstTime = firstTime;
            String finalLastTime = lastTime;
            int finalLabelCount = labelCount;
            // Only the two end slots get text; with labelCount 30, value 0 shows firstTime, 29
            // shows lastTime and every other slot is blank.
            lineXAxisConfig.setFormatter(value -> {
                if (value == 0) {
                    return AxisLabel.obtain(finalFirstTime);
                } else if (value == finalLabelCount - 1) {
                    return AxisLabel.obtain(finalLastTime);
                } else {
                    return AxisLabel.obtain("");
                }
            });

            // The same-period list becomes the line and the current list the bars; either builder
            // returns null for an empty list, so the holder may carry only one series.
            DataHolder dataHolder = new DataHolder();
            List<LineData> linDataList = buildLineData(lastList);
            dataHolder.setLineDataList(linDataList);
            BarData barData = buildBarData(currentList);
            dataHolder.setBarData(barData);
            chart.updateData(dataHolder);
        }
        // These texts are set even when both series were empty and the chart got null data.
        tvCurrent.setText(entity.getCurrentTotalUsePower());
        tvSamePeriod.setText(entity.getSamePeriodTotalUsePower());
        tvMaxTime.setText(entity.getMaxTime());
        tvMaxPower.setText(entity.getMaxUsePower());
        tvMinTime.setText(entity.getMinTime());
        tvMinPower.setText(entity.getMinUsePower());
        tvAveragePower.setText(entity.getAvgUsePower());

        // The list shows current-period points only, not the same-period ones.
        adapter.setList(entity.getCurrentUsePowerList());
    }

    private void showEmptyChart() {
        // Mode 1 and the removed touch handler apply for the whole activity, since nothing
        // restores them after data loads.
        chart.setTouchHandler(null);
        chart.setMode(1);
        chart.setUnderlay(new CenteredTextLabel(ResourceUtils.getString(R.string.no_data_text), ScreenUtils2.dp(32), Color.rgb(247, 189, 51)));
    }

    /**
     * Builds one group per point, each holding a single blue highlight bar with that point's
     * value. Groups keep list order, so bar i shares its x slot with line point i.
     */
    private BarData buildBarData(List<PowerDetailEntity.UsePowerChartEntity> currentList) {
        if (CollectionUtils.isEmpty(currentList)) {
            return null;
        }
        List<BarGroup> groups = new ArrayList<>();
        for (int i = 0; i < currentList.size(); i++) {
            BarHighlight highlight = new BarHighlight(currentList.get(i).getValue());
            highlight.setColor(0xFF45C1F9);
            highlight.setStrokeWidth(0.5f);
            List<BarHighlight> highlights = new ArrayList<>();
            highlights.add(highlight);
            BarGroup group = new BarGroup(highlights);
            groups.add(group);
        }
        BarData barData = new BarData();
        barData.setGroups(groups);
        return barData;
    }

    /**
     * Each point becomes a LineEntity with x equal to its index and y equal to its value, so the
     * line lines up with the bars by position, not by time. The result is a one-element list
     * holding a filled line with a yellow point drawable.
     */
    private List<LineData> buildLineData(List<PowerDetailEntity.UsePowerChartEntity> lastList) {
        if (CollectionUtils.isEmpty(lastList)) {
            return null;
        }
        List<LineEntity> lineEntities = new ArrayList<>();
        for (int i = 0; i < lastList.size(); i++) {
            lineEntities.add(new LineEntity(i, lastList.get(i).getValue()));
        }
        LineData lineData = new LineData(lineEntities);
        lineData.setColor(0xFFFAAD14);
        lineData.setLineWidth(ScreenUtils2.dp(3));
        lineData.setPointDrawable(ContextCompat.getDrawable(context, R.drawable.line_one_shape_yellow));
        lineData.setFilled(true);
        lineData.setLineStyle(1);
        List<LineData> dataList = new ArrayList<>();
        dataList.add(lineData);
        return dataList;
    }

    /**
     * Passes the picked date from showTimePicker back to the start or end handler that opened it.
     */
    private interface DateCallback {
        void onDateSelected(Date date);
    }

}
