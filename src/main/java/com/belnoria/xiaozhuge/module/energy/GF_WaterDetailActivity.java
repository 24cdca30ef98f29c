/*
 * Shows one water meter's usage over a chosen date range at day, month or year granularity, as a
 * combined chart with summary figures and a list. initView binds the views and sets up the empty
 * chart; initData then reads the meter id and title from the intent, sets a default 30-day range
 * and calls loadData. Every mode change, date pick or retry also goes through loadData, and a
 * successful response with a body is drawn by showData. The fields startDate and endDate, together
 * with whichever radio button is checked, are the shared state every request is built from.
 */
package com.belnoria.xiaozhuge.module.energy;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import chart.axis.AxisConfig;
import chart.axis.AxisLabel;
import chart.bar.BarData;
import chart.bar.BarGroup;
import chart.bar.BarHighlight;
import chart.combined.CombinedChart;
import chart.combined.DataHolder;
import com.belnoria.chart.impl.axis.impl.combined.CombinedChartView;
import com.belnoria.chart.impl.axis.impl.line.LineData;
import com.belnoria.chart.impl.axis.impl.line.LineEntity;
import chart.label.CenteredTextLabel;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.energy.adapter.WaterDetailListAdapter;
import com.belnoria.xiaozhuge.module.energy.entity.WaterDetailEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_WaterDetailActivity extends BaseOrientationActivity {

    /**
     * Taken from the "id" intent extra and sent with every request.
     */
    private String meterId;

    private TitleBar titleBar;

    private RadioButton rbDay;
    private RadioButton rbMonth;
    private RadioButton rbYear;
    private TextView tvStartTime;
    private TextView tvEndTime;

    private CombinedChart chartView;

    private TextView tvCurrent;
    private TextView tvSamePeriod;

    // 开始
    private Date startDate;
    // 结束
    private Date endDate;

    private TextView tvMaxTime;
    private TextView tvMaxWater;
    private TextView tvMinTime;
    private TextView tvMinWater;
    private TextView tvAverageWater;
    private RecyclerView recyclerView;
    /**
     * Created empty in initData; showData replaces its list with the current-period entries.
     */
    private WaterDetailListAdapter listAdapter;

    private TextView tvClickRetry;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_use_water_detail;
    }

    /**
     * Uses titleBar and the text views bound in initView, so it needs initView to have run first.
     */
    @Override
    public void initData() {
        meterId = getIntent().getStringExtra("id");
        titleBar.getTvTitle().setText(getIntent().getStringExtra("title"));

        // The default range is 30 days inclusive: end is now and start is 29 days earlier. For
        // example, an end on the 30th of a month gives a start on the 1st of that month.
        // onDayChecked sets the same range.
        endDate = new Date();
        startDate = DateTimeUtils.addDays(endDate, -29);

        tvStartTime.setText(DateTimeUtils.formatDate(startDate, "yyyy-MM-dd"));
        tvEndTime.setText(DateTimeUtils.formatDate(endDate, "yyyy-MM-dd"));
        listAdapter = new WaterDetailListAdapter(null);
        recyclerView.setAdapter(listAdapter);
        loadData();
    }

    private void loadData() {
        // Sends the key, the meter id, both dates in the pattern of the checked mode and the time
        // type. formatDate and getTimeType read the radio buttons during this same call, so the
        // dates and the type describe the same granularity.
        Api.getApi1().getWaterMeterDataAGroupOfget(UserUtils.getKey(),
                        meterId, formatDate(startDate), formatDate(endDate), getTimeType())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<WaterDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable WaterDetailEntity result) {
                        super.dispose(code, result);
                        // A code below 1 stops after the base observer's handling, and nothing
                        // here changes the views.
                        if (code < 1) {
                            return;
                        }
                        // A success code with a null body goes to onLoadEmpty rather than to
                        // showData.
                        if (result == null) {
                            onLoadEmpty();
                        } else {
                            showData(result);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 加载空数据
     */
    private void onLoadEmpty() {
    }

    /**
     * Renders one response. A null argument instead shows the retry label and makes it clickable,
     * and leaves the chart as it was.
     */
    private void showData(WaterDetailEntity data) {
        if (data == null) {
            tvClickRetry.setClickable(true);
            tvClickRetry.setText(getString(R.string.click_retry_label));
            tvClickRetry.setVisibility(View.VISIBLE);
            return;
        }
        tvClickRetry.setVisibility(View.GONE);

        AxisConfig xAxis = chartView.getXAxis();

        List<WaterDetailEntity.UseWaterChartEntity> currentList = data.getCurrentUseWaterList();
        List<WaterDetailEntity.UseWaterChartEntity> samePeriodList = data.getSamePeriodUseWaterList();
        // When both series are empty, only the chart is cleared; the totals, extremes and list
        // keep their earlier contents.
        if (CollectionUtils.isEmpty(currentList) && CollectionUtils.isEmpty(samePeriodList)) {
            chartView.setData(null);
        } else {

            // The first axis label comes from the current series when it has entries, otherwise
            // from the same-period series.
            String minTime;
            if (!CollectionUtils.isEmpty(currentList)) {
                minTime = currentList.get(0).getTime();
            } else {
                minTime = samePeriodList.get(0).getTime();
            }

            // The last label comes from whichever series is longer, with ties going to the current
            // series, so it sits on the last slot. For example, 30 current and 28 same-period
            // entries give the 30th current time.
            String maxTime;
            if (CollectionUtils.isEmpty(currentList) || CollectionUtils.isEmpty(samePeriodList)) {
                if (!CollectionUtils.isEmpty(currentList)) {
                    maxTime = currentList.get(currentList.size() - 1).getTime();
                } else {
                    maxTime = samePeriodList.get(samePeriodList.size() - 1).getTime();
                }
            } else {
                if (currentList.size() >= samePeriodList.size()) {
                    maxTime = currentList.get(currentList.size() - 1).getTime();
                } else {
                    maxTime = samePeriodList.get(samePeriodList.size() - 1).getTime();
                }
            }

            // An empty series counts as 0, so the axis gets one slot per entry of the longer
            // series.
            int maxSize = Math.max(CollectionUtils.isEmpty(currentList) ? 0 : currentList.size(),
                    CollectionUtils.isEmpty(samePeriodList) ? 0 : samePeriodList.size());
            xAxis.setLabelCount(maxSize);
            // The formatter captures minTime, maxSize and maxTime from this response and keeps
            // them until the next showData call sets a new formatter.
            xAxis.setFormatter((index) -> buildXLabel(minTime, maxSize, maxTime, index));

            tvCurrent.setText(data.getCurrentTotalUseWater());
            tvSamePeriod.setText(data.getSamePeriodTotalUseWater());

            DataHolder dataHolder = new DataHolder();
            // Same-period values are drawn as a line and current values as bars. Either builder
            // returns null for an empty series, so the holder may carry only one of the two.
            dataHolder.setLineDataList(buildLineData(samePeriodList));
            dataHolder.setBarData(buildBarData(currentList));
            chartView.setData(dataHolder);

            // 最高
            tvMaxTime.setText(data.getMaxTime());
            tvMaxWater.setText(data.getMaxUseWater());
            // 最低
            tvMinTime.setText(data.getMinTime());
            tvMinWater.setText(data.getMinUseWater());
            // 平均
            tvAverageWater.setText(data.getAvgUseWater());

            // The list shows the current-period entries only.
            listAdapter.setList(data.getCurrentUseWaterList());
        }
    }

    /**
     * Labels only the first and last slots. For a maxSize of 30, index 0 shows minTime, index 29
     * shows maxTime and indices 1 to 28 get an empty label. With a maxSize of 1 the first branch
     * wins, so only minTime appears.
     */
    private static AxisLabel buildXLabel(String minTime, int maxSize, String maxTime, Integer index) {
        if (index == 0) {
            return AxisLabel.obtain(minTime);
        } else if (index == maxSize - 1) {
            return AxisLabel.obtain(maxTime);
        }
        return AxisLabel.obtain();
    }

    /**
     * Builds one line series with a point per entry, where x is the entry's position and y its
     * value. Returns null for an empty list.
     */
    private List<LineData> buildLineData(List<WaterDetailEntity.UseWaterChartEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        List<LineEntity> lineEntities = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            lineEntities.add(new LineEntity(i, list.get(i).getValue()));
        }

        LineData lineData = new LineData(lineEntities);
        lineData.setColor(0xFFFAAD14);
        lineData.setLineWidth(ScreenUtils2.scaleSize(3));
        lineData.setPointDrawable(ContextCompat.getDrawable(context, R.drawable.line_one_shape_yellow));
        // The series is set to highlighted and bound to Y-axis type 1.
        lineData.setHighlighted(true);
        lineData.setYAxisType(1);

        List<LineData> lineDataList = new ArrayList<>();
        lineDataList.add(lineData);
        return lineDataList;
    }

    /**
     * Builds one bar group per entry, each holding a single highlight with the entry's value, so
     * bar i shares x position i with line point i. Returns null for an empty list.
     */
    private BarData buildBarData(List<WaterDetailEntity.UseWaterChartEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        List<BarGroup> barGroups = new ArrayList<>();
        List<BarHighlight> lst;
        BarHighlight highlight;
        for (int i = 0; i < list.size(); i++) {
            highlight = new BarHighlight(list.get(i).getValue());
            highlight.setColor(0xFF45C1F9);
            highlight.setStrokeWidth(0.5f);
            // Each group gets a fresh list, so groups never share a highlight list.
            lst = new ArrayList<>();
            lst.add(highlight);
            barGroups.add(new BarGroup(lst));
        }

        BarData barData = new BarData();
        barData.setGroups(barGroups);
        return barData;
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        rbDay.setOnCheckedChangeListener(this::onDayChecked);
        rbMonth.setOnCheckedChangeListener(this::onMonthChecked);
        rbYear.setOnCheckedChangeListener(this::onYearChecked);

        tvStartTime.setOnClickListener(this::onStartDateClick);
        tvEndTime.setOnClickListener(this::onEndDateClick);
        tvClickRetry.setOnClickListener(this::onRetryClick);
        // The retry label starts unclickable; only showData(null) makes it clickable.
        tvClickRetry.setClickable(false);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        rbDay = findViewById(R.id.rb_day);
        rbMonth = findViewById(R.id.rb_month);
        rbYear = findViewById(R.id.rb_year);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        // The layout holds a CombinedChartView wrapper, and the activity keeps the chart inside
        // it.
        chartView = ((CombinedChartView) findViewById(R.id.combined_chart)).getChart();
        tvSamePeriod = findViewById(R.id.tv_same_period);
        tvCurrent = findViewById(R.id.tv_current);
        tvMaxTime = findViewById(R.id.tv_max_time);
        tvMaxWater = findViewById(R.id.tv_max_water);
        tvMinTime = findViewById(R.id.tv_min_time);
        tvMinWater = findViewById(R.id.tv_min_water);
        tvAverageWater = findViewById(R.id.tv_average_water);
        recyclerView = findViewById(R.id.rv);
        tvClickRetry = findViewById(R.id.tv_click_retry);
        // The retry label stays visible until a response with data hides it.
        tvClickRetry.setVisibility(View.VISIBLE);

        showEmptyChart();
    }

    /**
     * 显示空图表
     */
    private void showEmptyChart() {
        // Runs once during view setup: it clears the touch handler, sets mode 1 and places a
        // centred no-data text as the underlay. Chart data is set later by showData.
        chartView.setTouchHandler(null);
        chartView.setMode(1);
        chartView.setUnderlay(new CenteredTextLabel(ResourceUtils.getString(R.string.no_data_text),
                ScreenUtils2.scaleSize(32), Color.rgb(247, 189, 51)));
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Checking a mode unchecks the other two buttons. Their listeners then receive false and do
     * nothing, so only this handler reloads.
     */
    private void onDayChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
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
            rbDay.setChecked(false);
            rbYear.setChecked(false);
            endDate = new Date();
            // The range covers twelve months including the current one. For example, an end in
            // June gives a start in July of the previous year, both shown as yyyy-MM.
            startDate = DateTimeUtils.addMonths(endDate, -11);
            tvStartTime.setText(DateTimeUtils.formatDate(startDate, "yyyy-MM"));
            tvEndTime.setText(DateTimeUtils.formatDate(endDate, "yyyy-MM"));
            loadData();
        }
    }

    private void onYearChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            rbDay.setChecked(false);
            rbMonth.setChecked(false);
            endDate = new Date();
            // The start is one year back, so the range spans the previous and the current year,
            // shown as yyyy.
            startDate = DateTimeUtils.addYears(endDate, -1);
            tvStartTime.setText(DateTimeUtils.formatDate(startDate, "yyyy"));
            tvEndTime.setText(DateTimeUtils.formatDate(endDate, "yyyy"));
            loadData();
        }
    }

    private void onStartDateClick(View view) {
        // The picker opens on the current start date. The chosen date replaces it, is shown in the
        // checked mode's pattern and triggers a reload.
        showDatePicker(startDate, (date) -> {
            startDate = date;
            tvStartTime.setText(formatDate(date));
            loadData();
        });
    }

    private void onEndDateClick(View view) {
        // Same flow as the start picker, applied to endDate.
        showDatePicker(endDate, (date) -> {
            endDate = date;
            tvEndTime.setText(formatDate(date));
            loadData();
        });
    }

    private void onRetryClick(View view) {
        loadData();
    }

    /**
     * The pattern follows the checked mode, falling back to the day pattern when neither month nor
     * year is checked. It is used both for the labels and for the request dates.
     */
    private String formatDate(Date date) {
        if (rbMonth.isChecked()) {
            return DateTimeUtils.formatDate(date, "yyyy-MM");
        } else if (rbYear.isChecked()) {
            return DateTimeUtils.formatDate(date, "yyyy");
        }
        return DateTimeUtils.formatDate(date, "yyyy-MM-dd");
    }

    /**
     * Mode code sent to the API: "1" for month, "2" for year, "0" otherwise. It checks the buttons
     * in the same order as formatDate, so the two stay in step.
     */
    private String getTimeType() {
        if (rbMonth.isChecked()) {
            return "1";
        } else if (rbYear.isChecked()) {
            return "2";
        }
        return "0";
    }

    private void showDatePicker(Date date, DateSelectionCallback callback) {
        Calendar startTime = Calendar.getInstance();
        // The lower bound is built with Calendar month 0, which is January, and keeps the current
        // time of day. The upper bound is the current moment.
        startTime.set(2000, 0, 1);
        Calendar endTime = Calendar.getInstance();
        boolean[] type;

        // The six flags enable the first three, two or one fields for the day, month and year
        // modes, matching the three patterns in formatDate.
        if (rbMonth.isChecked()) {
            type = new boolean[]{true, true, false, false, false, false};
        } else if (rbYear.isChecked()) {
            type = new boolean[]{true, false, false, false, false, false};
        } else {
            type = new boolean[]{true, true, true, false, false, false};
        }
        Calendar timeCalendar = Calendar.getInstance();
        // Without a date, the picker opens on the current moment.
        if (date != null) {
            timeCalendar.setTime(date);
        }
        DialogUtils.showTimePop(context, type, startTime,
                endTime, timeCalendar, (d) -> notifyDateCallback(callback, d));
    }

    /**
     * A null callback makes the selection a no-op.
     */
    private static void notifyDateCallback(DateSelectionCallback callback, Date date) {
        if (callback != null) {
            callback.onDateSelected(date);
        }
    }

    private interface DateSelectionCallback {
        void onDateSelected(Date date);
    }
}
