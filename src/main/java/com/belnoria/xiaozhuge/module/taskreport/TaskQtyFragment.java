/*
 * Shows a task-sheet quantity report under four time tabs: today, seven days, thirty days and a
 * custom range of up to sixty days. initView looks up the views, builds the date popup and styles
 * the empty charts. initData selects the today tab, creates the rate adapter and calls
 * refreshPage. initEvent wires the tabs, the rate list and pull refresh, and it dereferences
 * rateAdapter, so it needs initData to have run first. Each tab handler sets timeType and the
 * startDate/endDate pair. loadData sends those fields to the report API and, in its callback,
 * fills the pie chart and rate list, then the today rings, the seven-day bar chart or the
 * thirty-day line chart according to timeType.
 */
package com.belnoria.xiaozhuge.module.taskreport;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chart.axis.AxisConfig;
import chart.axis.AxisLabel;
import chart.bar.BarChart;
import chart.bar.BarData;
import chart.bar.BarGroup;
import chart.bar.BarHighlight;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.chart.impl.axis.impl.bar.BarChartView;
import com.belnoria.chart.impl.axis.impl.line.LineChart;
import com.belnoria.chart.impl.axis.impl.line.LineChartView;
import com.belnoria.chart.impl.axis.impl.line.LineData;
import com.belnoria.chart.impl.axis.impl.line.LineDataStyle;
import com.belnoria.chart.impl.axis.impl.line.LineEntity;
import com.belnoria.chart.impl.pie.impl.normal.PieChartView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.taskreport.model.TaskRateEntity;
import com.belnoria.xiaozhuge.module.taskreport.model.TaskReportTaskSheetQuantityData;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.RingProgress2;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import chart.label.CenteredTextLabel;
import chart.overlay.MarkerStyle;
import chart.pie.PieChart;
import chart.pie.PieSlice;
import rx.RxSchedulers;
import screen.ScreenUtils2;

public class TaskQtyFragment extends GF_BaseFragment {

    /**
     * Tab radios; each click handler clears the other three by hand so that only the tapped one
     * stays checked.
     */
    private RadioButton todayRadio;
    private RadioButton sevenDayRadio;
    private RadioButton thirtyDayRadio;
    private RadioButton customRadio;
    private PieChart pieChart;
    private TextView totalText;
    private RecyclerView rateList;
    private RingProgress2 startRing;
    private TextView startLvText;
    private RingProgress2 finishRing;
    private TextView finishLvText;
    private LinearLayout todayLayout;
    private BarChart sevenDayChart;
    private LineChart thirtyDayChart;
    private LinearLayout sevenDayLayout;
    private TaskRateAdapter rateAdapter;
    private LinearLayout thirtyDayLayout;
    private CalendarPickerView calendarView;
    private PopupWindow datePopup;
    private TextView thirtyDayDateText;
    /**
     * Range used by the custom tab; both are null on the preset tabs, in which case loadData sends
     * no begin or end time and the task-list screen gets null extras.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Dimming view shown together with the date popup and hidden again by the popup's dismiss
     * listener.
     */
    private View maskView;
    private View anchorView;
    /**
     * Report period code sent to the API and passed on to the task-list screen: "0" today, "1"
     * seven days, "2" thirty days, "3" custom range. In loadData any value other than "0" and "1"
     * takes the thirty-day path.
     */
    private String timeType;
    /**
     * View id of the tab whose data was last requested, -1 until initData runs; it lets a repeat
     * tap on the active preset tab skip the reload.
     */
    private int selectedIndex = -1;
    private GSmartRefreshLayout refreshLayout;
    private TextView onTimeStartText;
    private TextView onTimeFinishText;
    private LinearLayout finishRateLayout;

    /**
     * Maps an x-axis index to the date of that day's entry; an index outside the list gets an
     * empty label instead of an exception.
     */
    private AxisLabel sevenDayLabel(List<TaskReportTaskSheetQuantityData.Statistics7dayEntity.OperatingArrayEntity> list, Integer index) {
        int size = list.size();
        if (index < 0 || index >= size) {
            return AxisLabel.obtain();
        }
        return AxisLabel.obtain(list.get(index).getDate());
    }

    /**
     * Fills the seven-day section with the two average rates as text, a dashed limit line at each
     * average, and one group of two bars per day. A null entity or an empty day list clears both
     * texts and passes null to the chart instead.
     */
    @SuppressLint("SetTextI18n")
    private void showSevenDayStats(TaskReportTaskSheetQuantityData.Statistics7dayEntity entity) {
        if (entity == null) {
            onTimeStartText.setText("");
            onTimeFinishText.setText("");
            sevenDayChart.updateData(null);
            return;
        }

        List<TaskReportTaskSheetQuantityData.Statistics7dayEntity.OperatingArrayEntity> operatingArray = entity.getOperatingArray();
        if (operatingArray == null || operatingArray.size() == 0) {
            onTimeStartText.setText("");
            onTimeFinishText.setText("");
            sevenDayChart.updateData(null);
            return;
        }

        float averageOperatingRate = entity.getAverageOperatingRate();
        float averageCompletionRate = entity.getAverageCompletionRate();
        // Float concatenation prints the raw value, so 85.5 shows as "85.5%" and 80 shows as
        // "80.0%".
        onTimeStartText.setText(averageOperatingRate + "%");
        onTimeFinishText.setText(averageCompletionRate + "%");

        List<LineDataStyle> lineDataStyles = new ArrayList<>();

        // The limit lines use the same colours as the bars below, blue for operating and sky blue
        // for completion, so each average matches its series.
        LineDataStyle lineDataStyle1 = new LineDataStyle(averageOperatingRate);
        // Dash pattern of 10 pixels drawn and 10 pixels skipped, with no phase offset.
        lineDataStyle1.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        lineDataStyle1.setColor(ResourceUtils.getColor(R.color.bg_color_blue));
        lineDataStyle1.setStrokeWidth(ScreenUtils2.dp(2));
        lineDataStyles.add(lineDataStyle1);

        LineDataStyle lineDataStyle2 = new LineDataStyle(averageCompletionRate);
        lineDataStyle2.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        lineDataStyle2.setColor(ResourceUtils.getColor(R.color.bg_color_sky_blue));
        lineDataStyle2.setStrokeWidth(ScreenUtils2.dp(2));
        lineDataStyles.add(lineDataStyle2);

        List<BarGroup> barGroups = new ArrayList<>();
        // Bars are added in list order, so bar group i lines up with the label index i that the
        // formatter receives.
        for (int i = 0; i < operatingArray.size(); i++) {
            TaskReportTaskSheetQuantityData.Statistics7dayEntity.OperatingArrayEntity entity1 = operatingArray.get(i);

            List<BarHighlight> barHighlightList = new ArrayList<>();

            BarHighlight barHighlight1 = new BarHighlight(entity1.getOperatingUseRate());
            barHighlight1.setBarWidth(0.35f);
            barHighlight1.setColor(ResourceUtils.getColor(R.color.bg_color_blue));
            barHighlightList.add(barHighlight1);

            BarHighlight barHighlight2 = new BarHighlight(entity1.getCompletionUseRate());
            barHighlight2.setBarWidth(0.35f);
            barHighlight2.setColor(ResourceUtils.getColor(R.color.bg_color_sky_blue));
            barHighlightList.add(barHighlight2);

            BarGroup barGroup = new BarGroup(barHighlightList);
            barGroup.setBarWidth(ScreenUtils2.dpFloat(10.0f));
            barGroups.add(barGroup);
        }

        AxisConfig xAxisConfig = sevenDayChart.getXAxis();
        // One label per day; the formatter lambda captures operatingArray, so the labels follow
        // this call's data until the next update replaces the formatter.
        xAxisConfig.setLabelCount(operatingArray.size());
        xAxisConfig.setFormatter(x -> sevenDayLabel(operatingArray, x));

        BarData barData = new BarData();
        barData.setGroups(barGroups);
        barData.setLimitLines(lineDataStyles);
        sevenDayChart.updateData(barData);
    }

    /**
     * Fills the line chart shared by the thirty-day and custom tabs from two lists, operating
     * rates and completion rates, which may differ in length. Points are indexed from 0 to size-1,
     * where size is the longer length. A list that is null adds no points at all, while a shorter
     * list is padded with zero rates.
     */
    @SuppressLint("SetTextI18n")
    private void showThirtyDayStats(TaskReportTaskSheetQuantityData.Statistics30dayEntity entity) {
        // This early return covers a missing entity or both lists being null; the case where both
        // lists are empty is caught just below.
        if (entity == null || (entity.getOperatingArray() == null && entity.getCompletionData() == null)) {
            thirtyDayChart.updateData(null);
            return;
        }

        List<TaskReportTaskSheetQuantityData.Statistics30dayEntity.OperatingArrayEntityX> operatingArray = entity.getOperatingArray();
        List<TaskReportTaskSheetQuantityData.Statistics30dayEntity.CompletionDataEntity> completionData = entity.getCompletionData();
        int operatingArraySize = operatingArray == null ? 0 : operatingArray.size();
        int completionDataSize = completionData == null ? 0 : completionData.size();
        if (operatingArraySize == 0 && completionDataSize == 0) {
            thirtyDayChart.updateData(null);
            return;
        }
        // Example: with 28 operating and 30 completion entries, size is 30, so indexes 28 and 29
        // get an operating rate of 0 and take their dates from the completion list.
        int size = Math.max(operatingArraySize, completionDataSize);
        AxisConfig xAxisConfig = thirtyDayChart.getXAxis();
        xAxisConfig.setLabelCount(size);

        List<LineEntity> list1 = new ArrayList<>();
        List<LineEntity> list2 = new ArrayList<>();
        List<String> dateList = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            float rate1 = 0;
            float rate2 = 0;

            // 完成率数据的日期优先
            String date = "";
            // When both lists have an entry at i, the completion date is written last and wins;
            // otherwise the date comes from whichever list reaches that far.
            if (operatingArray != null) {
                if (i < operatingArray.size()) {
                    rate1 = operatingArray.get(i).getUseRate();
                    date = operatingArray.get(i).getDate();
                }
                list1.add(new LineEntity(i, rate1));
            }

            if (completionData != null) {
                if (i < completionData.size()) {
                    rate2 = completionData.get(i).getUseRate();
                    date = completionData.get(i).getDate();
                }
                list2.add(new LineEntity(i, rate2));
            }
            dateList.add(date);
        }


        xAxisConfig.setFormatter(x -> thirtyDayLabel(dateList, x));
        // Past 31 days only every step-th date is labelled, keeping to about thirty labels: 60
        // days gives ceil(58/29) = 2, and 61 days gives ceil(59/29) = 3.
        int step = 1;
        if (dateList.size() > 31) {
            step = (int) Math.ceil((dateList.size() - 2) / 29f);
        }

        final int finalStep = step;
        xAxisConfig.setFormatter(x -> thirtyDayTick(dateList, finalStep, x));

        List<LineData> lineDataList = new ArrayList<>();

        // Both series share the same axis type and a half-transparent fill drawable (alpha 125 of
        // 255); getDrawable may return null, hence the check before setAlpha.
        LineData lineData1 = new LineData(list1);
        lineData1.setLineWidth(ScreenUtils2.dp(3));
        lineData1.setYAxisType(3);
        lineData1.setColor(ResourceUtils.getColor(R.color.bg_color_blue));
        lineData1.setHighlighted(true);
        Drawable drawable1 = ContextCompat.getDrawable(context, R.drawable.line_fill_shape_blue);
        if (drawable1 != null) {
            drawable1.setAlpha(125);
        }
        lineData1.setPointDrawable(drawable1);
        lineDataList.add(lineData1);

        LineData lineData2 = new LineData(list2);
        lineData2.setLineWidth(ScreenUtils2.dp(3));
        lineData2.setYAxisType(3);
        lineData2.setColor(ResourceUtils.getColor(R.color.bg_color_sky_blue));
        lineData2.setHighlighted(true);
        Drawable drawable2 = ContextCompat.getDrawable(context, R.drawable.line_fill_shape_sky_blue);
        if (drawable2 != null) {
            drawable2.setAlpha(125);
        }
        lineData2.setPointDrawable(drawable2);
        lineDataList.add(lineData2);
        thirtyDayChart.updateData(lineDataList);

    }

    /**
     * Index-to-date lookup that returns an empty label for any index outside the list.
     */
    private static AxisLabel thirtyDayLabel(List<String> list, Integer index) {
        int size = list.size();
        if (index < 0 || index >= size) {
            return AxisLabel.obtain("");
        }
        return AxisLabel.obtain(list.get(index));
    }

    /**
     * Decides which of the thirty-day dates get a label. Up to 31 dates, every date is shown.
     * Beyond that, the first date, the last date and every multiple of step are shown. For an even
     * count, the multiple just before the last is blanked so it does not crowd the last label.
     * Example: 60 dates with step 2 show 0, 2, ..., 56 and 59, because 58 + 2 reaches 60. With 61
     * dates and step 3 the count is odd, so 0, 3, ..., 60 all stay.
     */
    private static AxisLabel thirtyDayTick(List<String> list, int step, Integer index) {
        int size = list.size();
        if (index < 0 || index >= size) {
            return AxisLabel.obtain("");
        }
        if (size > 31) {
            if (index == (size - 1) || index == 0 || (index % step == 0)) {
                if ((size % 2) == 0 && (index + step) >= size && index < size - 1) {
                    return AxisLabel.obtain("");
                }
                return AxisLabel.obtain(list.get(index), step);
            }
            return AxisLabel.obtain("");
        }
        return AxisLabel.obtain(list.get(index));
    }

    /**
     * Draws the donut of task sheets waiting, in production and completed, and writes the total
     * into totalText; a null state or a zero total clears both. Slices are built in the same order
     * as the rows loadData builds for the rate list.
     */
    private void showTaskState(TaskReportTaskSheetQuantityData.TaskStateEntity taskState) {
        if (taskState == null || taskState.getTotalQtyTaskSheets() == 0) {
            totalText.setText("");
            pieChart.updateData(null);
            return;
        }
        List<MarkerStyle> typeEntityList = new ArrayList<>();
        PieSlice proIng = new PieSlice(taskState.getToBeProduced());
        proIng.setColor(ContextCompat.getColor(context, R.color.bg_color_yellow));
        typeEntityList.add(proIng);
        PieSlice proNeed = new PieSlice(taskState.getQtyProduction());
        proNeed.setColor(ContextCompat.getColor(context, R.color.bg_color_green));
        typeEntityList.add(proNeed);
        PieSlice proFinish = new PieSlice(taskState.getCompleted());
        proFinish.setColor(ContextCompat.getColor(context, R.color.bg_color_gray_ddd));
        typeEntityList.add(proFinish);
        pieChart.updateData(typeEntityList);
        totalText.setText(String.valueOf(taskState.getTotalQtyTaskSheets()));
    }

    /**
     * The first lazy load runs with the loading view shown, unlike pull refresh and the default
     * custom-range load.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        loadData(false);
    }

    /**
     * Dismiss listener of the date popup, so the mask goes away however the popup is closed.
     */
    private void hideMask() {
        maskView.setVisibility(View.GONE);
    }


    /**
     * One-time styling of the bar chart, called from initView: a centred no-data text as the
     * underlay, plus text sizes, colours, label widths and padding for the x axis and the left
     * axis, with grid lines on the left axis.
     */
    private void showEmptySevenDayChart() {
        sevenDayChart.setValueFormatter(null);
        sevenDayChart.setUnderlay(new CenteredTextLabel(ResourceUtils.getString(R.string.no_data_text), ScreenUtils2.dp(32), Color.rgb(0xF7, 0xBD, 0x33)));

        AxisConfig xAxisConfig = sevenDayChart.getXAxis();
        xAxisConfig.setTextSize(ScreenUtils2.dp(22));
        xAxisConfig.setTextColor(0xFF666666);
        xAxisConfig.setLineColor(0xFFCCCCCC);
        xAxisConfig.setLabelWidth(ScreenUtils2.dp(2));
        xAxisConfig.setPaddingBottom(ScreenUtils2.dp(30));

        AxisConfig leftAxis = sevenDayChart.getLeftAxis();
        leftAxis.setTextSize(ScreenUtils2.dp(28));
        leftAxis.setLineColor(0xFF666666);
        leftAxis.setLineColor(0xFFCCCCCC);
        leftAxis.setLabelWidth(ScreenUtils2.dp(2));
        leftAxis.setPaddingBottom(ScreenUtils2.dp(30));
        leftAxis.setDrawLabels(true);
        leftAxis.setGridColor(0x19979797);
        leftAxis.setGridWidth(ScreenUtils2.dp(2));
    }

    /**
     * Builds the range picker popup once. It holds a calendar over the past year in range mode and
     * a confirm button, and a tap on the root area dismisses it. The popup is focusable and has a
     * background drawable, and dismissing it hides the mask.
     */
    @SuppressLint("SetTextI18n")
    private void initDatePopup() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_menu_choose_date_plan, null);

        ScreenUtils2.scaleView(view);
        View root = view.findViewById(R.id.root);
        calendarView = view.findViewById(R.id.calendar_view);
        Calendar tomorrow = Calendar.getInstance();
        // The picker's upper bound is exclusive, so today is
        // the last selectable day, and the earliest is one year back.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // The handlers below read the first and last selected dates as the two ends of the range.
        calendarView.init(lastYear.getTime(), tomorrow.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);

        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        root.setOnClickListener(this::dismissDatePopup);

        //隐藏今天按钮
        View todayView = view.findViewById(R.id.btn_cur_day);
        todayView.setVisibility(View.GONE);

        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // Checks the range as soon as the second end is tapped. Start plus 59 days is the
                // latest allowed end, so a range of 60 days counted inclusively passes. Anything
                // longer shows the hint and calls selectDate on the start again.
                List<Date> selectedDates = calendarView.getSelectedDates();
                if (selectedDates != null && selectedDates.size() > 0) {
                    //开始时间
                    Date startDate = selectedDates.get(0);
                    if (selectedDates.size() > 1) {
                        Date endDate = selectedDates.get(selectedDates.size() - 1);
                        Date startDatePlus = DateTimeUtils.addDays(startDate, 59);
                        if (startDatePlus != null && startDatePlus.getTime() < endDate.getTime()) {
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

        view.findViewById(R.id.btn_ok).setOnClickListener(this::confirmDateRange);
        datePopup.setContentView(view);
        // 设置PopupWindow是否能响应外部点击事件
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::hideMask);
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Same one-time styling as the seven-day chart, except that the left axis gets no label or
     * grid settings here.
     */
    private void showEmptyThirtyDayChart() {
        thirtyDayChart.setValueFormatter(null);
        thirtyDayChart.setUnderlay(new CenteredTextLabel(ResourceUtils.getString(R.string.no_data_text), ScreenUtils2.dp(32), Color.rgb(0xF7, 0xBD, 0x33)));

        AxisConfig xAxisConfig = thirtyDayChart.getXAxis();
        xAxisConfig.setTextSize(ScreenUtils2.dp(22));
        xAxisConfig.setTextColor(0xFF666666);
        xAxisConfig.setLineColor(0xFFCCCCCC);
        xAxisConfig.setLabelWidth(ScreenUtils2.dp(2));
        xAxisConfig.setPaddingBottom(ScreenUtils2.dp(30));

        AxisConfig leftAxis = thirtyDayChart.getLeftAxis();
        leftAxis.setTextSize(ScreenUtils2.dp(28));
        leftAxis.setLineColor(0xFF666666);
        leftAxis.setLineColor(0xFFCCCCCC);
        leftAxis.setLabelWidth(ScreenUtils2.dp(2));
        leftAxis.setPaddingBottom(ScreenUtils2.dp(30));
    }

    /**
     * Sets up the donut once with the no-data underlay, an outer radius of dp(220), an inner
     * radius of dp(156), spacing of dp(8) between slices and a start angle of -90.
     */
    private void showEmptyPieChart() {
        pieChart.setValueFormatter(null);
        pieChart.setUnderlay(new CenteredTextLabel(ResourceUtils.getString(R.string.no_data_text), ScreenUtils2.dp(32), Color.rgb(0xF7, 0xBD, 0x33)));

        pieChart.setRadius(ScreenUtils2.dp(220));
        pieChart.setInnerRadius(ScreenUtils2.dp(156));
        pieChart.setSliceSpacing(ScreenUtils2.dp(8));
        pieChart.setStartAngle(-90f);
    }

    private void dismissDatePopup(View view) {
        datePopup.dismiss();
    }

    /**
     * Applies the picker selection when OK is tapped. With nothing selected the popup stays open
     * and nothing changes. Otherwise the popup closes first, and a range longer than 60 days then
     * only shows the hint, leaving the old dates and data in place. A single tapped date becomes a
     * one-day range whose start and end are equal. Accepted dates are written into the range text
     * as "yyyy-MM-dd~yyyy-MM-dd" before the refresh.
     */
    private void confirmDateRange(View view) {
        List<Date> selectedDates = calendarView.getSelectedDates();
        if (selectedDates != null && selectedDates.size() > 0) {
            datePopup.dismiss();
            //开始时间
            Date start = selectedDates.get(0);
            if (selectedDates.size() > 1) {
                //结束时间
                Date end = selectedDates.get(selectedDates.size() - 1);
                //选择的区间超过60天时提示并不更新已选的时间
                Date startDatePlus = DateTimeUtils.addDays(start, 59);
                // Example: an end 59 days after the start equals startDatePlus and passes; an end
                // 60 days after the start is later and is rejected.
                if (startDatePlus != null) {
                    if (startDatePlus.getTime() < end.getTime()) {
                        ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                        return;
                    }
                }
                startDate = start;
                endDate = end;
            } else {
                //结束时间
                startDate = start;
                endDate = start;
            }
            String startString = DateTimeUtils.formatDate(startDate, "yyyy-MM-dd");
            String endString = DateTimeUtils.formatDate(endDate, "yyyy-MM-dd");
            thirtyDayDateText.setText(startString + "~" + endString);

            refreshPage();
        }
    }

    /**
     * Clears the other tabs, then acts only if today is checked and was not already the loaded
     * tab, so a second tap does nothing. It shows the rings section and nulls the dates so the
     * request carries no begin or end time.
     */
    private void selectTodayTab(View view) {
        sevenDayRadio.setChecked(false);
        thirtyDayRadio.setChecked(false);
        customRadio.setChecked(false);
        if (todayRadio.isChecked() && selectedIndex != todayRadio.getId()) {
            timeType = "0";
            selectedIndex = todayRadio.getId();
            todayLayout.setVisibility(View.VISIBLE);
            sevenDayLayout.setVisibility(View.GONE);
            thirtyDayLayout.setVisibility(View.GONE);
            endDate = null;
            startDate = null;

            refreshPage();
        }
    }

    /**
     * Same pattern for the seven-day bar section, with timeType "1".
     */
    private void selectSevenDayTab(View view) {
        todayRadio.setChecked(false);
        thirtyDayRadio.setChecked(false);
        customRadio.setChecked(false);
        if (sevenDayRadio.isChecked() && selectedIndex != sevenDayRadio.getId()) {
            timeType = "1";
            selectedIndex = sevenDayRadio.getId();
            todayLayout.setVisibility(View.GONE);
            sevenDayLayout.setVisibility(View.VISIBLE);
            thirtyDayLayout.setVisibility(View.GONE);
            endDate = null;
            startDate = null;

            refreshPage();
        }
    }

    /**
     * Same pattern for the thirty-day line section, with timeType "2"; the custom range text in
     * that section is left as it was.
     */
    private void selectThirtyDayTab(View view) {
        todayRadio.setChecked(false);
        sevenDayRadio.setChecked(false);
        customRadio.setChecked(false);
        if (thirtyDayRadio.isChecked() && selectedIndex != thirtyDayRadio.getId()) {
            timeType = "2";
            selectedIndex = thirtyDayRadio.getId();
            todayLayout.setVisibility(View.GONE);
            sevenDayLayout.setVisibility(View.GONE);
            thirtyDayLayout.setVisibility(View.VISIBLE);
            endDate = null;
            startDate = null;

            refreshPage();
        }
    }

    /**
     * Unlike the preset tabs this has no repeat guard, so each tap reopens the picker. It shares
     * the thirty-day section and leaves the current dates for showCustomDatePicker to check.
     */
    private void selectCustomTab(View view) {
        todayRadio.setChecked(false);
        sevenDayRadio.setChecked(false);
        thirtyDayRadio.setChecked(false);
        if (customRadio.isChecked()) {
            timeType = "3";
            selectedIndex = customRadio.getId();
            todayLayout.setVisibility(View.GONE);
            sevenDayLayout.setVisibility(View.GONE);
            thirtyDayLayout.setVisibility(View.VISIBLE);

            //弹出时间选择框
            showCustomDatePicker();
        }
    }

    /**
     * Starts the task-list screen with the current filter: timeType plus the two Date extras,
     * which are null on the preset tabs. The tapped row does not change the extras.
     */
    private void openTaskListFromItem(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(context, GF_TaskReportTaskListActivity.class);
        intent.putExtra("timeType", timeType);
        intent.putExtra("startTime", startDate);
        intent.putExtra("endTime", endDate);
        launchActivity(intent);
    }

    /**
     * Sends the same extras as a row tap, from the completion-rate block.
     */
    private void openTaskListFromButton(View view) {
        Intent intent = new Intent(context, GF_TaskReportTaskListActivity.class);
        intent.putExtra("timeType", timeType);
        intent.putExtra("startTime", startDate);
        intent.putExtra("endTime", endDate);
        launchActivity(intent);
    }

    /**
     * Requests the report for the current timeType and date range, and updates the sections in the
     * callback. isHidden true passes no loading view, as pull refresh and the default custom load
     * do; false passes refreshLayout. Dates are sent as day strings only when they are set.
     */
    private void loadData(boolean isHidden) {
        String beginTime = null;
        if (startDate != null) {
            beginTime = DateTimeUtils.formatDay(startDate);
        }
        String endTime = null;
        if (endDate != null) {
            endTime = DateTimeUtils.formatDay(endDate);
        }
        Api.getApi1().getTaskReportTaskSheetQuantityData(UserUtils.getKey(), "0", timeType, beginTime, endTime)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<TaskReportTaskSheetQuantityData>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable TaskReportTaskSheetQuantityData data) {
                        super.dispose(code, data);
                        // A code below 1 leaves the screen unchanged once the base handling has
                        // run.
                        if (code < 1) {
                            return;
                        }

                        // With no data, the pie chart, the rate list and the section for the
                        // active tab are reset; the thirty-day and custom path clears the line
                        // chart directly rather than through showThirtyDayStats.
                        if (data == null) {
                            showTaskState(null);
                            rateAdapter.setList(null);

                            if ("0".equals(timeType)) {
                                startRing.setProgress(0f);
                                startLvText.setText("0");

                                finishRing.setProgress(0f);
                                finishLvText.setText("0");
                            } else if ("1".equals(timeType)) {
                                showSevenDayStats(null);
                            } else {
                                thirtyDayChart.updateData(null);
                            }
                            return;
                        }


                        TaskReportTaskSheetQuantityData.TaskStateEntity taskState = data.getTaskState();
                        showTaskState(taskState);

                        // The rate list gets three rows, waiting, in production and completed,
                        // each with its count and its share of the total.
                        if (taskState == null) {
                            rateAdapter.setList(null);
                        } else {//显示任务完成率信息
                            //等待生产
                            List<TaskRateEntity> taskRateEntityList = new ArrayList<>();

                            TaskRateEntity taskRateEntity1 = new TaskRateEntity();
                            taskRateEntity1.setColor(ContextCompat.getColor(context, R.color.text_color_yellow));
                            taskRateEntity1.setStatus(ResourceUtils.getString(R.string.wait_produce));

                            taskRateEntity1.setProduct(Integer.toString(taskState.getToBeProduced()));
                            float proPercent = 0f;
                            // Each share is count / total, then multiplied by 100 for the format.
                            // Example: 3 waiting out of 12 gives 0.25, then 25. The zero check
                            // keeps a total of 0 from producing NaN or Infinity.
                            if (taskState.getTotalQtyTaskSheets() != 0) {
                                proPercent = (float) taskState.getToBeProduced() * 1.0f / (float) taskState.getTotalQtyTaskSheets();
                            }
                            taskRateEntity1.setRate(String.format(getString(R.string.percent_format), taskState.getToBeProduced(), proPercent * 100));
                            taskRateEntityList.add(taskRateEntity1);

                            //正在生产
                            TaskRateEntity taskRateEntity2 = new TaskRateEntity();
                            taskRateEntity2.setColor(ContextCompat.getColor(context, R.color.bg_color_green));
                            taskRateEntity2.setStatus(ResourceUtils.getString(R.string.produce_now));

                            taskRateEntity2.setProduct(Integer.toString(taskState.getQtyProduction()));
                            float ingPercent = 0f;
                            if (taskState.getTotalQtyTaskSheets() != 0) {
                                ingPercent = (float) taskState.getQtyProduction() * 1.0f / (float) taskState.getTotalQtyTaskSheets();
                            }
                            taskRateEntity2.setRate(String.format(getString(R.string.percent_format), taskState.getQtyProduction(), ingPercent * 100));
                            taskRateEntityList.add(taskRateEntity2);

                            //完成生产
                            TaskRateEntity taskRateEntity3 = new TaskRateEntity();
                            taskRateEntity3.setColor(ContextCompat.getColor(context, R.color.text_color_gray_white));
                            taskRateEntity3.setStatus(ResourceUtils.getString(R.string.produce_done));

                            taskRateEntity3.setProduct(Integer.toString(taskState.getCompleted()));
                            float percent = 0f;
                            if (taskState.getTotalQtyTaskSheets() != 0) {
                                percent = (float) taskState.getCompleted() * 1.0f / (float) taskState.getTotalQtyTaskSheets();
                            }
                            taskRateEntity3.setRate(String.format(getString(R.string.percent_format), taskState.getCompleted(), percent * 100));

                            taskRateEntityList.add(taskRateEntity3);
                            rateAdapter.setList(taskRateEntityList);
                        }

                        // The period section follows the tab: "0" fills the two rings with the
                        // punctuality and timely-completion rates, "1" fills the bar chart, and
                        // any other value fills the line chart. A missing today block sets both
                        // rings to 0.
                        if ("0".equals(timeType)) {
                            TaskReportTaskSheetQuantityData.StatisticsTodayEntity today = data.getStatistics_today();
                            if (today == null) {
                                startRing.setProgress(0f);
                                startLvText.setText("0");

                                finishRing.setProgress(0f);
                                finishLvText.setText("0");
                            } else {
                                startRing.setProgress(today.getPunctualityRate());
                                startLvText.setText(NumberFormatUtils.formatFloatShort(today.getPunctualityRate()));

                                finishRing.setProgress(today.getTimelyCompletionRate());
                                finishLvText.setText(NumberFormatUtils.formatFloatShort(today.getTimelyCompletionRate()));
                            }
                        } else if ("1".equals(timeType)) {
                            showSevenDayStats(data.getStatistics_7day());
                        } else {
                            showThirtyDayStats(data.getStatistics_30day());
                        }
                    }
                }.setLoadingView(isHidden ? null : refreshLayout));
    }

    /**
     * Opens the range picker. Without a range, which is always the case after a preset tab because
     * those null the dates, it defaults to the last 30 days ending now. It loads that range at
     * once with no loading view, before anything is confirmed. Both ends are then preselected, the
     * calendar scrolls to the end date, and the mask and popup appear below anchorView.
     */
    private void showCustomDatePicker() {
        if (startDate == null || endDate == null) {

            Calendar lastMonth = Calendar.getInstance();
            lastMonth.add(Calendar.DAY_OF_YEAR, -30);
            startDate = lastMonth.getTime();
            endDate = new Date();

            loadData(true);
        }

        calendarView.selectDate(startDate);
        calendarView.selectDate(endDate);
        calendarView.scrollToDate(endDate);

        maskView.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(anchorView);
    }

    /**
     * Starts on the today tab with its section visible, and sets selectedIndex so that a first tap
     * on today does not reload. The empty rate adapter is created here, before refreshPage and
     * before initEvent attaches its click listener.
     */
    @Override
    public void initData() {
        timeType = "0";
        todayRadio.setChecked(true);
        selectedIndex = todayRadio.getId();
        todayLayout.setVisibility(View.VISIBLE);
        sevenDayLayout.setVisibility(View.GONE);
        thirtyDayLayout.setVisibility(View.GONE);

        rateAdapter = new TaskRateAdapter(null);
        rateList.setAdapter(rateAdapter);

        refreshPage();
    }

    /**
     * The radios use click listeners rather than check-change listeners, so the setChecked calls
     * inside the tab handlers do not trigger further handlers.
     */
    @Override
    public void initEvent() {
        todayRadio.setOnClickListener(this::selectTodayTab);
        sevenDayRadio.setOnClickListener(this::selectSevenDayTab);
        thirtyDayRadio.setOnClickListener(this::selectThirtyDayTab);
        customRadio.setOnClickListener(this::selectCustomTab);

        rateAdapter.setOnItemClickListener(this::openTaskListFromItem);
        finishRateLayout.setOnClickListener(this::openTaskListFromButton);
        refreshLayout.setOnRefreshListener(layout -> onPullRefresh(layout));
    }

    /**
     * Reloads with isHidden true, so no loading view is passed to the observer.
     */
    private void onPullRefresh(RefreshLayout layout) {
        loadData(true);
    }

    /**
     * Looks up every view from rootView, unwraps the three chart views to their chart objects and
     * turns off load-more. It then builds the date popup and applies the empty-state styling to
     * each chart.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        todayRadio = rootView.findViewById(R.id.rb_today);
        sevenDayRadio = rootView.findViewById(R.id.rb_seven_day);
        thirtyDayRadio = rootView.findViewById(R.id.rb_thirty_day);
        customRadio = rootView.findViewById(R.id.rb_custom);
        pieChart = ((PieChartView) rootView.findViewById(R.id.pie_chart)).getChart();
        totalText = rootView.findViewById(R.id.tv_task_qty_total);
        rateList = rootView.findViewById(R.id.rv_task_finish_rate);
        startRing = rootView.findViewById(R.id.rb_start_lv);
        startLvText = rootView.findViewById(R.id.tv_start_lv);
        finishRing = rootView.findViewById(R.id.rb_finish_lv);
        finishLvText = rootView.findViewById(R.id.tv_finish_lv);
        todayLayout = rootView.findViewById(R.id.ll_today);
        sevenDayChart = ((BarChartView) rootView.findViewById(R.id.bar_chart_seven_day)).getChart();
        sevenDayLayout = rootView.findViewById(R.id.ll_seven_day);
        thirtyDayChart = ((LineChartView) rootView.findViewById(R.id.bar_chart_thirty_day)).getChart();
        thirtyDayLayout = rootView.findViewById(R.id.ll_thirty_day);
        thirtyDayDateText = rootView.findViewById(R.id.tv_thirty_day);
        maskView = rootView.findViewById(R.id.view_mask);
        anchorView = rootView.findViewById(R.id.anchor);
        refreshLayout = rootView.findViewById(R.id.refresh);
        onTimeStartText = rootView.findViewById(R.id.tv_zhun_shi_start_lv);
        onTimeFinishText = rootView.findViewById(R.id.tv_zhun_shi_finish_lv);
        finishRateLayout = rootView.findViewById(R.id.ll_task_finish_rate);

        rateList.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.setEnableLoadMore(false);
        rateList.setClickable(true);
        // A touch listener that returns true takes every touch event the list itself would handle,
        // so the list's own onTouchEvent, and with it scrolling, never runs.
        rateList.setOnTouchListener((v, event) -> true);

        initDatePopup();
        showEmptyPieChart();
        showEmptyThirtyDayChart();
        showEmptySevenDayChart();
    }

    /**
     * Layout whose views initView looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_task_finish_report;
    }
}
