/*
 * Shows a task-sheet report for one period: today, the last 7 days, the last 30 days, or a custom
 * range picked in a calendar popup. Each period button sets timeType, sets or clears startDate and
 * endDate, shows one of three layouts and calls refreshData. requestData sends that period to the
 * API. Its callback fills the pie chart and its legend list, then branches on timeType to fill the
 * rings, the bar chart or the line chart. timeType, startDate and endDate are also forwarded to
 * the task list screen. initEvent uses descAdapter, which initData creates, so initData must run
 * first.
 */
package com.belnoria.xiaozhuge.module.taskreport;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.chart.impl.axis.impl.bar.BarChartView;
import com.belnoria.chart.impl.axis.impl.line.LineChartView;
import com.belnoria.chart.impl.axis.impl.line.LineData;
import com.belnoria.chart.impl.axis.impl.line.LineDataStyle;
import com.belnoria.chart.impl.axis.impl.line.LineChart;
import com.belnoria.chart.impl.axis.impl.line.LineEntity;
import com.belnoria.chart.impl.pie.impl.normal.PieChartView;
import chart.axis.AxisConfig;
import chart.axis.AxisLabel;
import chart.bar.BarChart;
import chart.bar.BarData;
import chart.bar.BarGroup;
import chart.bar.BarHighlight;
import chart.label.CenteredTextLabel;
import chart.overlay.MarkerStyle;
import chart.pie.PieChart;
import chart.pie.PieSlice;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.taskreport.model.TaskDescEntity;
import com.belnoria.xiaozhuge.module.taskreport.model.TaskReportTaskSheetQuantityData;
import com.belnoria.xiaozhuge.module.taskreport.model.TaskReportTaskSheetQuantityData.Statistics30dayEntity;
import com.belnoria.xiaozhuge.module.taskreport.model.TaskReportTaskSheetQuantityData.Statistics30dayEntity.CompletionDataEntity;
import com.belnoria.xiaozhuge.module.taskreport.model.TaskReportTaskSheetQuantityData.Statistics30dayEntity.OperatingArrayEntityX;
import com.belnoria.xiaozhuge.module.taskreport.model.TaskReportTaskSheetQuantityData.Statistics7dayEntity;
import com.belnoria.xiaozhuge.module.taskreport.model.TaskReportTaskSheetQuantityData.Statistics7dayEntity.OperatingArrayEntity;
import com.belnoria.xiaozhuge.module.taskreport.model.TaskReportTaskSheetQuantityData.StatisticsTodayEntity;
import com.belnoria.xiaozhuge.module.taskreport.model.TaskReportTaskSheetQuantityData.TaskSheetCompletionRateEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.RingProgress2;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * The four period RadioButtons are not in a shared group; each click handler unchecks the other
 * three by hand, so adding a button means updating every handler.
 */
public class TaskFinishFragment extends GF_BaseFragment {

    private RadioButton rbToday;
    private RadioButton rbSevenDay;
    private RadioButton rbThirtyDay;
    private RadioButton rbCustom;

    private PieChart pieChart;
    private TextView tvTaskQtyTotal;
    private RecyclerView rvTaskFinishRate;
    private RingProgress2 startLvRing;
    private TextView tvStartLv;
    private RingProgress2 finishLvRing;
    private TextView tvFinishLv;
    private LinearLayout llToday;
    private BarChart barChart;
    private LinearLayout llSevenDay;
    private LineChart lineChart;
    private LinearLayout llThirtyDay;
    private TextView tvThirtyDay;
    /**
     * Made visible with the date popup and hidden again in onPopupDismiss, so it covers the screen
     * only while the popup is open.
     */
    private View maskView;
    /**
     * The date popup drops down below this view.
     */
    private View anchorView;
    private GSmartRefreshLayout refreshLayout;
    private TextView tvTimelyStartLv;
    private TextView tvTimelyFinishLv;

    private PopupWindow popupWindow;
    private CalendarPickerView calendarView;
    /**
     * 记录当前选中的大按钮id，防止重复点击
     */
    private int checkedId = -1;

    /**
     * Sent to the API unchanged and passed to the task list screen. The response handler treats
     * every value other than "0" and "1" the same way, so "2" and "3" both fill the line chart.
     */
    private String timeType;
    /**
     * Both are null for the three fixed periods; only the custom range sets them, either from a
     * confirmed selection or from the 30-day default in showDatePopup.
     */
    private Date startDate, endDate;
    /**
     * Created in initData rather than initView; initEvent attaches its click listener, so initData
     * must run before initEvent.
     */
    private TaskDescAdapter descAdapter;
    private LinearLayout taskFinishRateLayout;

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_task_finish_report;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        rbToday = rootView.findViewById(R.id.rb_today);
        rbSevenDay = rootView.findViewById(R.id.rb_seven_day);
        rbThirtyDay = rootView.findViewById(R.id.rb_thirty_day);
        rbCustom = rootView.findViewById(R.id.rb_custom);
        // The chart fields hold the model returned by each chart view's getChart, so all later
        // styling and updateData calls go to that model rather than to the view.
        pieChart = ((PieChartView) rootView.findViewById(R.id.pie_chart)).getChart();
        tvTaskQtyTotal = rootView.findViewById(R.id.tv_task_qty_total);
        rvTaskFinishRate = rootView.findViewById(R.id.rv_task_finish_rate);
        startLvRing = rootView.findViewById(R.id.rb_start_lv);
        tvStartLv = rootView.findViewById(R.id.tv_start_lv);
        finishLvRing = rootView.findViewById(R.id.rb_finish_lv);
        tvFinishLv = rootView.findViewById(R.id.tv_finish_lv);
        llToday = rootView.findViewById(R.id.ll_today);
        barChart = ((BarChartView) rootView.findViewById(R.id.bar_chart_seven_day)).getChart();
        llSevenDay = rootView.findViewById(R.id.ll_seven_day);
        lineChart = ((LineChartView) rootView.findViewById(R.id.bar_chart_thirty_day)).getChart();
        llThirtyDay = rootView.findViewById(R.id.ll_thirty_day);
        tvThirtyDay = rootView.findViewById(R.id.tv_thirty_day);
        maskView = rootView.findViewById(R.id.view_mask);
        anchorView = rootView.findViewById(R.id.anchor);
        refreshLayout = rootView.findViewById(R.id.refresh);
        tvTimelyStartLv = rootView.findViewById(R.id.tv_zhun_shi_start_lv);
        tvTimelyFinishLv = rootView.findViewById(R.id.tv_zhun_shi_finish_lv);
        taskFinishRateLayout = rootView.findViewById(R.id.ll_task_finish_rate);

        rvTaskFinishRate.setLayoutManager(new LinearLayoutManager(context));
        // Only pull-down refresh is used; the report has no paging.
        refreshLayout.setEnableLoadMore(false);

        // The popup and the chart styles are built once here; later bindings only swap data
        // through updateData, so style changes belong in these setup methods.
        initDatePopup();
        setupPieChart();
        setupBarChart();
        setupLineChart();
    }

    @Override
    public void initData() {
        // Starts on the today period. Setting checkedId here means a later tap on the today button
        // does not trigger a second fetch.
        timeType = "0";
        rbToday.setChecked(true);
        checkedId = rbToday.getId();
        llToday.setVisibility(View.VISIBLE);
        llSevenDay.setVisibility(View.GONE);
        llThirtyDay.setVisibility(View.GONE);

        // Starts empty; requestData's callback fills it from the completion percentages.
        descAdapter = new TaskDescAdapter(null);
        rvTaskFinishRate.setAdapter(descAdapter);
        refreshData();
    }

    @Override
    public void initEvent() {
        rbToday.setOnClickListener(this::onTodayChecked);
        rbSevenDay.setOnClickListener(this::onSevenDayChecked);
        rbThirtyDay.setOnClickListener(this::onThirtyDayChecked);
        rbCustom.setOnClickListener(this::onCustomChecked);
        // descAdapter comes from initData, so this listener needs that method to have run first.
        descAdapter.setOnItemClickListener(this::onChildItemClick);
        taskFinishRateLayout.setOnClickListener(this::onTaskListClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    /**
     * Passes true, so requestData attaches no loading view, presumably because the refresh header
     * already shows progress.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        requestData(true);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        requestData(false);
    }

    /**
     * The value formatter is cleared, and a centred label with the no-data string is set as the
     * underlay. Every size goes through ScreenUtils2.scaleSize, like the other chart setups.
     */
    private void setupLineChart() {
        lineChart.setValueFormatter(null);
        lineChart.setUnderlay(new CenteredTextLabel(ResourceUtils.getString(R.string.no_data_text),
                ScreenUtils2.scaleSize(32), Color.rgb(247, 189, 51)));

        AxisConfig xAxis = lineChart.getXAxis();
        xAxis.setTextSize(ScreenUtils2.scaleSize(18));
        xAxis.setTextColor(0xFF666666);
        xAxis.setLineColor(0xFFCCCCCC);
        xAxis.setLabelWidth(ScreenUtils2.scaleSize(2));
        xAxis.setPaddingBottom(ScreenUtils2.scaleSize(30));

        AxisConfig yAxis = lineChart.getLeftAxis();
        yAxis.setTextSize(ScreenUtils2.scaleSize(20));
        yAxis.setTextColor(0xFF666666);
        yAxis.setLineColor(0xFFCCCCCC);
        yAxis.setLabelWidth(ScreenUtils2.scaleSize(2));
        yAxis.setPaddingBottom(ScreenUtils2.scaleSize(30));
    }

    /**
     * The ring is 220 − 156 = 64 scaled units wide. The start angle of −90 degrees sets where the
     * first slice begins.
     */
    private void setupPieChart() {
        pieChart.setValueFormatter(null);
        pieChart.setUnderlay(new CenteredTextLabel(ResourceUtils.getString(R.string.no_data_text),
                ScreenUtils2.scaleSize(32), Color.rgb(247, 189, 51)));
        pieChart.setRadius(ScreenUtils2.scaleSize(220));
        pieChart.setInnerRadius(ScreenUtils2.scaleSize(156));
        pieChart.setLabelOffset(ScreenUtils2.scaleSize(8));
        pieChart.setStartAngle(-90F);
    }

    /**
     * Unlike the line chart, this chart draws y-axis labels and a grid. The grid colour 0x19979797
     * has the alpha byte 0x19, so the grid lines are faint.
     */
    private void setupBarChart() {
        barChart.setValueFormatter(null);
        barChart.setUnderlay(new CenteredTextLabel(ResourceUtils.getString(R.string.no_data_text),
                ScreenUtils2.scaleSize(32), Color.rgb(247, 189, 51)));

        AxisConfig xAxis = barChart.getXAxis();
        xAxis.setTextSize(ScreenUtils2.scaleSize(22));
        xAxis.setTextColor(0xFF666666);
        xAxis.setLineColor(0xFFCCCCCC);
        xAxis.setLabelWidth(ScreenUtils2.scaleSize(2));
        xAxis.setPaddingBottom(ScreenUtils2.scaleSize(30));

        AxisConfig yAxis = barChart.getLeftAxis();
        yAxis.setTextSize(ScreenUtils2.scaleSize(28));
        yAxis.setTextColor(0xFF666666);
        yAxis.setLineColor(0xFFCCCCCC);
        yAxis.setLabelWidth(ScreenUtils2.scaleSize(2));
        yAxis.setPaddingBottom(ScreenUtils2.scaleSize(30));
        yAxis.setDrawLabels(true);
        yAxis.setGridColor(0x19979797);
        yAxis.setGridWidth(ScreenUtils2.scaleSize(2));
    }

    /**
     * Builds the range picker once. The picker spans one year ago up to tomorrow; timessquare
     * treats the upper bound as exclusive, so adding one day keeps today selectable.
     */
    @SuppressLint("SetTextI18n")
    private void initDatePopup() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_menu_choose_date_plan, null);
        ScreenUtils2.scaleView(view);

        View root = view.findViewById(R.id.root);
        calendarView = view.findViewById(R.id.calendar_view);

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        Calendar preYearCal = Calendar.getInstance();
        preYearCal.add(Calendar.YEAR, -1);
        calendarView.init(preYearCal.getTime(), cal.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);

        // Full width, content height. The content view is set further down, after all its
        // listeners are wired.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A tap on the content's root view closes the popup, and onPopupDismiss then hides the
        // mask.
        root.setOnClickListener(this::dismissPopup);
        view.findViewById(R.id.btn_cur_day).setVisibility(View.GONE);
        // Checks the range on each tap. If the end is later than start plus 59 days, the picker
        // shows a toast and calls selectDate with the start again so the range restarts from it.
        // Example: a start on day 1 allows an end up to day 60, which is 60 days counting both
        // ends; day 61 is rejected.
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                List<Date> selectedDates = calendarView.getSelectedDates();
                if (selectedDates != null && selectedDates.size() > 0) {
                    Date startDate = selectedDates.get(0);
                    if (selectedDates.size() > 1) {
                        Date endDate = selectedDates.get(selectedDates.size() - 1);
                        Date date1 = DateTimeUtils.addDays(startDate, 59);
                        if (date1 != null && date1.getTime() < endDate.getTime()) {
                            ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                            calendarView.selectDate(startDate);
                        }
                    }
                }
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });

        view.findViewById(R.id.btn_ok).setOnClickListener(this::confirmDateSelection);

        popupWindow.setContentView(view);
        // Focusable, with a background drawable set, so back presses and outside touches can close
        // the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(this::onPopupDismiss);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
    }

    private void dismissPopup(View view) {
        popupWindow.dismiss();
    }

    /**
     * Does nothing and keeps the popup open when no date is chosen. Otherwise the popup closes
     * before validation, so a range over 60 days shows the toast and leaves startDate and endDate
     * unchanged. A single tapped date becomes both start and end. The fields are written only
     * after validation passes, and the range label is updated before refreshData.
     */
    private void confirmDateSelection(View v) {
        List<Date> dates = calendarView.getSelectedDates();
        if (dates == null || dates.size() <= 0) {
            return;
        }
        popupWindow.dismiss();
        Date startDate = dates.get(0);
        Date endDate;
        if (dates.size() > 1) {
            endDate = dates.get(dates.size() - 1);
            Date date = DateTimeUtils.addDays(startDate, 59);
            if (date != null && date.getTime() < endDate.getTime()) {
                ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                return;
            }
        } else {
            endDate = startDate;
        }

        this.startDate = startDate;
        this.endDate = endDate;
        String startTimeStr = DateTimeUtils.formatDate(this.startDate, "yyyy-MM-dd");
        String endTimeStr = DateTimeUtils.formatDate(this.endDate, "yyyy-MM-dd");
        tvThirtyDay.setText(startTimeStr + '~' + endTimeStr);
        refreshData();
    }

    /**
     * Runs on every dismiss path (root tap, OK, back, outside touch), so the mask never outlives
     * the popup.
     */
    private void onPopupDismiss() {
        maskView.setVisibility(View.GONE);
    }

    /**
     * Clicking a RadioButton only checks it, so isChecked is true here. The checkedId test skips
     * the fetch when today is already the current period. Clearing the dates keeps an earlier
     * custom range out of the request and the task list intent.
     */
    private void onTodayChecked(View v) {
        rbSevenDay.setChecked(false);
        rbThirtyDay.setChecked(false);
        rbCustom.setChecked(false);

        if (rbToday.isChecked() && checkedId != rbToday.getId()) {
            timeType = "0";
            checkedId = rbToday.getId();

            llToday.setVisibility(View.VISIBLE);
            llSevenDay.setVisibility(View.GONE);
            llThirtyDay.setVisibility(View.GONE);

            startDate = endDate = null;
            refreshData();
        }
    }

    /**
     * Same pattern as onTodayChecked for timeType "1": shows the bar-chart layout and drops any
     * custom dates before refreshing.
     */
    private void onSevenDayChecked(View v) {
        rbToday.setChecked(false);
        rbThirtyDay.setChecked(false);
        rbCustom.setChecked(false);

        if (rbSevenDay.isChecked() && checkedId != rbSevenDay.getId()) {
            timeType = "1";
            checkedId = rbSevenDay.getId();

            llToday.setVisibility(View.GONE);
            llSevenDay.setVisibility(View.VISIBLE);
            llThirtyDay.setVisibility(View.GONE);

            startDate = endDate = null;
            refreshData();
        }
    }

    /**
     * Same pattern for timeType "2": shows the line-chart layout and drops any custom dates before
     * refreshing.
     */
    private void onThirtyDayChecked(View v) {
        rbToday.setChecked(false);
        rbSevenDay.setChecked(false);
        rbCustom.setChecked(false);

        if (rbThirtyDay.isChecked() && checkedId != rbThirtyDay.getId()) {
            timeType = "2";
            checkedId = rbThirtyDay.getId();

            llToday.setVisibility(View.GONE);
            llSevenDay.setVisibility(View.GONE);
            llThirtyDay.setVisibility(View.VISIBLE);

            startDate = endDate = null;
            refreshData();
        }
    }

    /**
     * Has no checkedId guard, so every tap reopens the picker. It reuses the thirty-day layout and
     * does not refresh directly. Data loads when a range is confirmed, or right away from
     * showDatePopup when no dates exist yet.
     */
    private void onCustomChecked(View v) {
        rbToday.setChecked(false);
        rbSevenDay.setChecked(false);
        rbThirtyDay.setChecked(false);

        if (rbCustom.isChecked()) {
            timeType = "3";
            checkedId = rbCustom.getId();

            llToday.setVisibility(View.GONE);
            llSevenDay.setVisibility(View.GONE);
            llThirtyDay.setVisibility(View.VISIBLE);

            showDatePopup();
        }
    }

    /**
     * Ignores the clicked position and opens the same task list as onTaskListClick, with the
     * current period. The dates travel as Serializable extras and are null for fixed periods.
     */
    private void onChildItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(context, GF_TaskReportTaskListActivity.class);
        intent.putExtra("timeType", timeType);
        intent.putExtra("startTime", startDate);
        intent.putExtra("endTime", endDate);
        openActivity(intent);
    }

    private void onTaskListClick(View view) {
        Intent intent = new Intent(context, GF_TaskReportTaskListActivity.class);
        intent.putExtra("timeType", timeType);
        intent.putExtra("startTime", startDate);
        intent.putExtra("endTime", endDate);
        openActivity(intent);
    }

    /**
     * Returns errorColor for a null or empty string. Color.parseColor accepts forms such as
     * "#FF0000" and a few colour names. Any other text throws, and the exception is logged before
     * errorColor is returned, so one bad colour from the server never breaks the bindings.
     */
    public static int parseColorOr(String colorStr, @ColorInt int errorColor) {
        if (TextUtils.isEmpty(colorStr)) {
            return errorColor;
        }

        try {
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
        }

        return errorColor;
    }

    /**
     * Dates are formatted only when set, so fixed periods send null start and end times. The same
     * timeType decides which chart the callback fills.
     */
    private void requestData(boolean isRefresh) {
        String startTime = startDate == null ? null : DateTimeUtils.formatDay(startDate);
        String endTime = endDate == null ? null : DateTimeUtils.formatDay(endDate);
        // timeType：0 今日；1 7日；2 30日；3 自定义
        Api.getApi1().getTaskReportTaskSheetQuantityData(UserUtils.getKey(), "1", timeType, startTime, endTime)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<TaskReportTaskSheetQuantityData>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int type, @Nullable TaskReportTaskSheetQuantityData data) {
                        super.dispose(type, data);

                        // Only a type of 1 or more goes on to binding; lower values leave every
                        // view as it was.
                        if (type < 1) {
                            return;
                        }

                        // With no payload, the pie chart, the legend and the view for the current
                        // period are all reset, so stale numbers from an earlier period do not
                        // stay on screen.
                        if (data == null) {
                            bindPieChart(null);
                            descAdapter.setList(null);
                            if ("0".equals(timeType)) {
                                startLvRing.setProgress(0F);
                                tvStartLv.setText("0");
                                finishLvRing.setProgress(0F);
                                tvFinishLv.setText("0");
                            } else if ("1".equals(timeType)) {
                                bindSevenDayChart(null);
                            } else {
                                lineChart.updateData(null);
                            }
                        } else {
                            TaskSheetCompletionRateEntity completionRate = data.getTaskSheetCompletionRate();
                            // The pie chart applies its own empty checks, including a total of 0,
                            // while the legend below depends only on the percentage list.
                            bindPieChart(completionRate);
                            if (completionRate == null || completionRate.getPercentageData() == null
                                    || completionRate.getPercentageData().size() == 0) {
                                descAdapter.setList(null);
                            } else {
                                List<TaskDescEntity> list = new ArrayList<>();
                                List<TaskSheetCompletionRateEntity.PercentageDataEntity> listEntity
                                        = completionRate.getPercentageData();
                                // Each entry becomes a row with its parsed colour and the text
                                // "percentage,qty" plus the unit string. For example, a percentage
                                // of 40 and a qty of 8 gives "40,8" followed by product_unit.
                                int fallbackColor = ResourceUtils.getColor(R.color.text_color_gray_white);
                                for (TaskSheetCompletionRateEntity.PercentageDataEntity percentageDataEntity
                                        : listEntity) {
                                    TaskDescEntity entity = new TaskDescEntity();
                                    entity.setColor(parseColorOr(percentageDataEntity.getColor(), fallbackColor));
                                    entity.setDesc(percentageDataEntity.getPercentage() + "," + percentageDataEntity.getQty()
                                            + TaskFinishFragment.this.getString(R.string.product_unit));
                                    list.add(entity);
                                }
                                descAdapter.setList(list);
                            }
                            // Today fills the two rings, with the rates as ring progress and as
                            // text. A missing today block resets both rings to 0.
                            if ("0".equals(timeType)) {
                                StatisticsTodayEntity data7 = data.getStatistics_today();
                                if (data7 == null) {
                                    startLvRing.setProgress(0F);
                                    tvStartLv.setText("0");
                                    finishLvRing.setProgress(0F);
                                    tvFinishLv.setText("0");
                                } else {
                                    startLvRing.setProgress(data7.getPunctualityRate());
                                    tvStartLv.setText(NumberFormatUtils.formatFloatShort(data7.getPunctualityRate()));
                                    finishLvRing.setProgress(data7.getTimelyCompletionRate());
                                    tvFinishLv.setText(NumberFormatUtils.formatFloatShort(data7.getTimelyCompletionRate()));
                                }
                            } else if ("1".equals(timeType)) {
                                Statistics7dayEntity data7 = data.getStatistics_7day();
                                bindSevenDayChart(data7);
                            } else {
                                bindThirtyDayChart(data.getStatistics_30day());
                            }
                        }
                    }
                }.setLoadingView(isRefresh ? null : refreshLayout));
    }

    /**
     * When no range exists yet (coming from a fixed period), the range defaults to 30 days ago
     * through now, which is inside the 60-day limit, and is fetched at once. The dates are then
     * preselected in the picker. They always fall within its one-year bounds, because they come
     * either from this default or from an earlier pick in the same picker.
     */
    @SuppressLint("SetTextI18n")
    private void showDatePopup() {
        if (startDate == null || endDate == null) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_YEAR, -30);

            startDate = cal.getTime();
            endDate = new Date();

            requestData(true);
        }
        calendarView.selectDate(startDate);
        calendarView.selectDate(endDate);
        calendarView.scrollToDate(endDate);
        maskView.setVisibility(View.VISIBLE);
        popupWindow.showAsDropDown(anchorView);
    }

    /**
     * A null block or an empty day list clears both average texts and the bars. Otherwise the
     * averages appear as float text plus "%", for example 85.5f gives "85.5%" and 80f gives
     * "80.0%".
     */
    @SuppressLint("SetTextI18n")
    private void bindSevenDayChart(Statistics7dayEntity data) {
        if (data == null) {
            tvTimelyStartLv.setText("");
            tvTimelyFinishLv.setText("");
            barChart.updateData(null);
        } else {
            List<OperatingArrayEntity> entityList = data.getOperatingArray();
            if (entityList == null || entityList.size() == 0) {
                tvTimelyStartLv.setText("");
                tvTimelyFinishLv.setText("");
                barChart.updateData(null);
                return;
            }
            float averageOperatingRate = data.getAverageOperatingRate();
            float averageCompletionRate = data.getAverageCompletionRate();
            tvTimelyStartLv.setText(averageOperatingRate + "%");
            tvTimelyFinishLv.setText(averageCompletionRate + "%");

            // Two dashed limit lines mark the averages, in the same blue and sky-blue as the
            // operating and completion bars, so each line matches its bar colour.
            List<LineDataStyle> lineStyles = new ArrayList<>();
            LineDataStyle lineDataStyle = new LineDataStyle(averageOperatingRate);
            lineDataStyle.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
            lineDataStyle.setColor(ResourceUtils.getColor(R.color.bg_color_blue));
            lineDataStyle.setStrokeWidth(ScreenUtils2.scaleSize(2));
            lineStyles.add(lineDataStyle);
            lineDataStyle = new LineDataStyle(averageCompletionRate);
            lineDataStyle.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
            lineDataStyle.setColor(ResourceUtils.getColor(R.color.bg_color_sky_blue));
            lineDataStyle.setStrokeWidth(ScreenUtils2.scaleSize(2));
            lineStyles.add(lineDataStyle);

            // Each day becomes one group of two bars, the operating rate and then the completion
            // rate. The group order sets the x index the label formatter reads.
            List<BarGroup> barGroups = new ArrayList<>();
            for (int i = 0; i < entityList.size(); i++) {
                List<BarHighlight> highlights = new ArrayList<>();
                BarHighlight highlight = new BarHighlight(entityList.get(i).getOperatingUseRate());
                highlight.setBarWidth(0.35f);
                highlight.setColor(ResourceUtils.getColor(R.color.bg_color_blue));
                highlights.add(highlight);

                highlight = new BarHighlight(entityList.get(i).getCompletionUseRate());
                highlight.setBarWidth(0.35f);
                highlight.setColor(ResourceUtils.getColor(R.color.bg_color_sky_blue));
                highlights.add(highlight);

                BarGroup barGroup = new BarGroup(highlights);
                barGroup.setGroupSpace(ScreenUtils2.scaleSizeF(10.0F));

                barGroups.add(barGroup);
            }

            AxisConfig xAxis = barChart.getXAxis();
            // One label per day. The formatter captures this call's entityList, so each new
            // binding replaces it.
            xAxis.setLabelCount(entityList.size());
            xAxis.setFormatter(index -> formatSevenDayLabel(entityList, index));

            BarData barData = new BarData();
            barData.setGroups(barGroups);
            barData.setLimitLines(lineStyles);
            barChart.updateData(barData);
        }
    }

    /**
     * Returns an empty label for any index outside the list, so the axis can ask for positions
     * with no data without failing.
     */
    private static AxisLabel formatSevenDayLabel(List<OperatingArrayEntity> entityList, Integer index) {
        if (index < 0 || index >= entityList.size()) {
            return AxisLabel.obtain("");
        }
        return AxisLabel.obtain(entityList.get(index).getDate());
    }

    /**
     * Clears the chart when the block is missing, when both lists are null, or when both are
     * empty. One non-empty list is enough to draw.
     */
    private void bindThirtyDayChart(Statistics30dayEntity statistics30dayEntity) {
        if (statistics30dayEntity == null
                || (statistics30dayEntity.getOperatingArray() == null
                && statistics30dayEntity.getCompletionData() == null)) {
            lineChart.updateData(null);
            return;
        }
        List<OperatingArrayEntityX> operatingArray = statistics30dayEntity.getOperatingArray();
        List<CompletionDataEntity> completionData = statistics30dayEntity.getCompletionData();
        int operatingArraySize = 0;
        int completionDataSize = 0;
        if (operatingArray != null) {
            operatingArraySize = operatingArray.size();
        }
        if (completionData != null) {
            completionDataSize = completionData.size();
        }
        if (operatingArraySize == 0 && completionDataSize == 0) {
            lineChart.updateData(null);
            return;
        }
        // The x axis covers the longer list, so both lines share one set of indices.
        int maxSize = Math.max(operatingArraySize, completionDataSize);
        lineChart.getXAxis().setLabelCount(maxSize);

        List<LineEntity> lineList1 = new ArrayList<>();
        List<LineEntity> lineList2 = new ArrayList<>();
        List<String> xAxisList = new ArrayList<>();
        // 横坐标优先取完成数据的日期，没有时取运行数据的日期
        for (int i = 0; i < maxSize; i++) {
            // Values default to 0, so the shorter list is padded with zero points up to maxSize. A
            // null list still gets a LineData below, with no points.
            float value1 = 0;
            float value2 = 0;
            String xAxisValue = "";
            if (operatingArray != null) {
                if (i < operatingArray.size()) {
                    value1 = operatingArray.get(i).getUseRate();
                    xAxisValue = operatingArray.get(i).getDate();
                }
                lineList1.add(new LineEntity(i, value1));
            }
            if (completionData != null) {
                if (i < completionData.size()) {
                    value2 = completionData.get(i).getUseRate();
                    xAxisValue = completionData.get(i).getDate();
                }
                lineList2.add(new LineEntity(i, value2));
            }
            xAxisList.add(xAxisValue);
        }
        // Above 31 points, labels are thinned to about one every ceil((n − 2) / 29) points. For n
        // = 60 that is ceil(58 / 29) = 2; for n = 45 it is ceil(43 / 29) = 2; for 31 points or
        // fewer every label is kept.
        int interval = 1;
        if (xAxisList.size() > 31) {
            interval = (int) Math.ceil((xAxisList.size() - 2) / 29f);
        }

        // A final copy of interval so the formatter lambda can capture it.
        int finalInterval = interval;
        lineChart.getXAxis().setFormatter(index -> formatThirtyDayLabel(xAxisList, finalInterval, index));

        List<LineData> lineDataList = new ArrayList<>();
        LineData line = new LineData(lineList1);
        line.setLineWidth(ScreenUtils2.scaleSize(3));
        line.setYAxisType(3);
        line.setColor(ResourceUtils.getColor(R.color.bg_color_blue));
        line.setHighlighted(true);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.line_fill_shape_blue);
        if (drawable != null) {
            // An alpha of 125 out of 255 makes the fill about half transparent. A null drawable is
            // passed on unchanged.
            drawable.setAlpha(125);
        }
        line.setPointDrawable(drawable);
        lineDataList.add(line);

        line = new LineData(lineList2);
        line.setLineWidth(ScreenUtils2.scaleSize(3));
        line.setYAxisType(3);
        line.setColor(ResourceUtils.getColor(R.color.bg_color_sky_blue));
        line.setHighlighted(true);
        drawable = ContextCompat.getDrawable(context, R.drawable.line_fill_shape_sky_blue);
        if (drawable != null) {
            drawable.setAlpha(125);
        }
        line.setPointDrawable(drawable);
        lineDataList.add(line);

        lineChart.updateData(lineDataList);
    }

    /**
     * Up to 31 points, every date is labelled. Above that, only index 0, the last index and
     * multiples of the interval keep a label. For an even count, the multiple closest before the
     * last is also blanked so it does not crowd the last label. Example: n = 60 and interval 2
     * give labels at 0, 2, …, 56 and 59, with 58 blanked.
     */
    private static AxisLabel formatThirtyDayLabel(List<String> xAxisList, int finalInterval, Integer index) {
        if (xAxisList.size() <= 31) {
            return AxisLabel.obtain(xAxisList.get(index));
        }
        if (index != 0 && index != xAxisList.size() - 1 && index % finalInterval != 0) {
            return AxisLabel.obtain("");
        }
        if (xAxisList.size() % 2 == 0 && (index + finalInterval >= xAxisList.size() && index < xAxisList.size() - 1)) {
            return AxisLabel.obtain("");
        }
        return AxisLabel.obtain(xAxisList.get(index), finalInterval);
    }

    /**
     * Clears the total text and the chart when there is no block, the total is 0, or there are no
     * percentages. Otherwise each entry becomes a slice sized by its qty and coloured through
     * parseColorOr. The centre text shows getTotal as given, not the sum of the slice quantities.
     */
    private void bindPieChart(TaskSheetCompletionRateEntity completionRate) {
        if (completionRate == null || completionRate.getTotal() == 0
                || completionRate.getPercentageData() == null || completionRate.getPercentageData().size() == 0) {
            tvTaskQtyTotal.setText("");
            pieChart.updateData(null);
        } else {
            List<TaskSheetCompletionRateEntity.PercentageDataEntity> listEntity
                    = completionRate.getPercentageData();
            List<MarkerStyle> pieSlices = new ArrayList<>();
            int fallbackColor = ResourceUtils.getColor(R.color.text_color_gray_white);
            for (TaskSheetCompletionRateEntity.PercentageDataEntity data : listEntity) {
                MarkerStyle pieSlice = new PieSlice(data.getQty());
                pieSlice.setColor(parseColorOr(data.getColor(), fallbackColor));
                pieSlices.add(pieSlice);
            }
            pieChart.updateData(pieSlices);
            tvTaskQtyTotal.setText(String.valueOf(completionRate.getTotal()));
        }
    }
}
