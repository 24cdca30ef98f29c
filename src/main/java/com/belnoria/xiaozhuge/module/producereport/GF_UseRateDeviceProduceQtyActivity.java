/*
 * Shows a device production report for one month or one whole year, as a table and a line chart,
 * filtered by device. initData builds the device and time popups, sets the current month as the
 * default, and starts three requests: device options, selectable year range and the report itself.
 * initEvent then wires the popups, the refresh layout and the table. Device and date choices write
 * the year, month and macId fields, which every loadDeviceOutput call reads to refill the table
 * and redraw the chart. yearMode holds the mode being edited in the time popup, and lastYearMode
 * holds the mode of the last date that was applied.
 */
package com.belnoria.xiaozhuge.module.producereport;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import chart.axis.AxisConfig;
import chart.axis.AxisLabel;

import com.belnoria.chart.impl.axis.impl.line.LineChart;
import com.belnoria.chart.impl.axis.impl.line.LineChartView;
import com.belnoria.chart.impl.axis.impl.line.LineData;
import com.belnoria.chart.impl.axis.impl.line.LineEntity;
import com.belnoria.table.Table;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.producereport.model.ProduceReportEntity;
import com.belnoria.xiaozhuge.module.producereport.model.ProduceReportEntity.LineChartXData;
import com.belnoria.xiaozhuge.module.producereport.model.ProduceReportEntity.LineChartYData;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownTimePop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.belnoria.xiaozhuge.ui.widget.table.MultiChildCell;
import com.belnoria.xiaozhuge.ui.widget.table.MyCellFactory;
import com.belnoria.xiaozhuge.ui.widget.table.MyTextCellDraw;

import config.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import chart.label.CenteredTextLabel;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import app.settings.ItemStateStore;

public class GF_UseRateDeviceProduceQtyActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private LinearLayout topsLayout;
    private LinearLayout macLayout;
    private TextView macText;
    private ImageView macArrow;
    private LinearLayout yearLayout;
    private TextView yearText;
    private ImageView yearArrow;
    private View maskView;
    /**
     * Both popups open from this view, so it fixes where each dropdown appears.
     */
    private View anchorView;
    private LinearLayout noDataLayout;
    private GSmartRefreshLayout refreshLayout;
    private Table<MultiChildCell> table;
    private TextView chosenTimeText;
    private LinearLayout contentLayout;
    private LineChart chart;
    /**
     * Set only when a date is picked; showTimePop copies it back into yearMode, so a mode switch
     * made without picking a date is dropped the next time the popup opens.
     */
    private boolean lastYearMode = false;
    //是否按年选择
    private boolean yearMode = false;
    //年
    private String year;
    //月
    private String month;
    //设备ID
    private String macId;

    //设备pop
    private DropdownItemPop<DropdownItem> macPop;
    //时间选择pop
    private DropdownTimePop timePop;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_use_rate_device_produce_qty;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        topsLayout = findViewById(R.id.ll_tops);
        macLayout = findViewById(R.id.ll_mac);
        macText = findViewById(R.id.tv_mac);
        macArrow = findViewById(R.id.iv_mac);
        yearLayout = findViewById(R.id.ll_year);
        yearText = findViewById(R.id.tv_year);
        yearArrow = findViewById(R.id.iv_year);

        anchorView = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refreshLayout);
        table = findViewById(R.id.table);

        maskView = findViewById(R.id.view_mask);
        noDataLayout = findViewById(R.id.ll_no_data);
        chosenTimeText = findViewById(R.id.tv_chosen_time);
        LineChartView lineChartView = findViewById(R.id.line_chart);
        chart = lineChartView.getChart();
        contentLayout = findViewById(R.id.ll_content);

        refreshLayout.setEnableLoadMore(false);

        // Must run before any response arrives, because loadDeviceOutput casts the table's cell
        // factory and cell draw back to the types installed here.
        setupTable();

        setupChart();
    }

    /**
     * 绘曲线图
     */
    private void drawLineChart(List<LineChartXData> xDataList, List<LineChartYData> yDataList) {
        // An empty or null x list clears the chart by passing null data, so the underlay set in
        // setupChart can show instead of a stale curve.
        if (CollectionUtils.isEmpty(xDataList)) {
            chart.updateData(null);
            return;
        }
        float maxYData = 0;
        List<LineEntity> pointValues = new ArrayList<>();
        // Points come from the x list size, not the y list; a missing y value is plotted as 0, so
        // with 5 x items and 3 y values the last two points sit at zero.
        for (int i = 0; i < xDataList.size(); i++) {
            float yData = 0;
            if (yDataList != null && i < yDataList.size()) {
                yData = yDataList.get(i).getValue();
            }

            // maxYData starts at 0, so the y axis maximum is never below 0 even if every value is
            // negative.
            if (maxYData < yData) {
                maxYData = yData;
            }

            pointValues.add(new LineEntity(i, yData));
        }

        chart.getXAxis().setLabelCount(xDataList.size());

        //设置Y轴的最大值
        chart.getYAxis().setMax(maxYData);

        int labelIntervals;
        // Up to 6 points label every point; above that the step is ceil((n - 2) / 6): for 12
        // points that is ceil(10 / 6) = 2, and for 31 points it is ceil(29 / 6) = 5.
        if (xDataList.size() <= 6) {
            labelIntervals = 1;
        } else {
            labelIntervals = (int) Math.ceil((xDataList.size() - 2) / 6f);
        }

        chart.getXAxis().setFormatter(integer -> buildXLabel(xDataList, labelIntervals, integer));

        // An existing first series only gets its points replaced and redrawn, which keeps its
        // styling; the styled series is built only when the chart has no data yet.
        if (chart.getData() != null && chart.getData().size() > 0) {
            chart.getData().get(0).setValues(pointValues);
            chart.redraw();
        } else {
            LineData lineData = new LineData(pointValues);
            lineData.setYAxisType(2);
            lineData.setColor(0xFF0A84FF);
            lineData.setLineWidth(ScreenUtils2.dpToPx(3));
            lineData.setHighlighted(true);
            lineData.setPointDrawable(ResourceUtils.getDrawable(R.drawable.bg_produce_report_line_chart));

            List<LineData> lineDataList = new ArrayList<>();
            lineDataList.add(lineData);

            chart.updateData(lineDataList);
        }
    }

    private void setupChart() {
        // This centred text is shown as the chart underlay, which covers the case where
        // drawLineChart clears the data.
        chart.setUnderlay(new CenteredTextLabel(getString(R.string.no_data_text), ScreenUtils2.dpToPx(32), Color.rgb(247, 189, 51)));

        chart.setValueFormatter(null);

        AxisConfig xAxis = chart.getXAxis();
        xAxis.setLineColor(0xFFCCCCCC);
        xAxis.setLabelWidth(ScreenUtils2.dpToPx(2));
        xAxis.setTextColor(0xFF666666);
        xAxis.setTextSize(ScreenUtils2.dpToPx(31));

        AxisConfig leftAxis = chart.getLeftAxis();
        leftAxis.setTextSize(ScreenUtils2.dpToPx(31));
        leftAxis.setDrawLabels(true);
        leftAxis.setTextColor(0xFF666666);
        leftAxis.setLineColor(0xFFCCCCCC);
        leftAxis.setLabelWidth(ScreenUtils2.dpToPx(2));
        leftAxis.setGridColor(0xFFF7F7F7);
        leftAxis.setDrawGrid(true);
    }

    /**
     * Takes the same step as drawLineChart; with 12 points and step 2 it labels indices 0, 2, 4,
     * 6, 8, 10 and also 11 because it is the last, and gives every other index an empty label.
     */
    private static AxisLabel buildXLabel(List<LineChartXData> xDataList, int labelIntervals, Integer integer) {
        if (xDataList.size() <= 6) {
            return AxisLabel.obtain(xDataList.get(integer).getTitle());
        } else {
            if (integer == 0 || integer == xDataList.size() - 1 || (integer % labelIntervals == 0)) {
                return AxisLabel.obtain(xDataList.get(integer).getTitle(), labelIntervals);
            }

            return AxisLabel.obtain("");
        }
    }

    private void setupTable() {
        // Both objects are later handed each response by loadDeviceOutput; the table starts with
        // no rows until then.
        table.setCellDraw(new MyTextCellDraw());
        table.setCellFactory(new MyCellFactory(ScreenUtils2.dpToPx(300)));
        ItemStateStore tableConfig = table.getTableConfig();
        tableConfig.classifyCheckedId(0, 0);
        tableConfig.classifyActiveId(0, 2);
        tableConfig.setHasHeader(true);
        tableConfig.setHasFooter(true);
        tableConfig.setCount(0);
        tableConfig.setSpanCount(2);
        tableConfig.setColumnCount(2);
        tableConfig.setOffset(0);
        tableConfig.setCurrentIndex(ScreenUtils2.dpToPx(100));
        tableConfig.setMaxSize(ScreenUtils2.dpToPx(160));
        tableConfig.setEnabled(false);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onLeftClick);
        titleBar.getLlRight().setOnClickListener(this::onRightClick);
        macLayout.setOnClickListener(this::showMacPop);
        macPop.setOnItemSelectedListener(this::onMacSelected);
        macPop.setOnDismissListener(this::onMacPopDismissed);
        timePop.setOnLayoutInflateFinishListener(this::onTimePopInflated);
        yearLayout.setOnClickListener(this::showTimePop);
        timePop.setOnDateSelectedChangeListener(this::onDateSelected);
        timePop.setOnDismissListener(this::onTimePopDismissed);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        table.setTableScrollChangeListener(this::onTableScrolled);
        table.setOnTouchListener(this::onTableTouch);
    }

    private void onLeftClick(View view) {
        closeAct();
    }

    private void onRightClick(View view) {
        // Opens the chart screen with an empty intent, so none of the current filters are passed
        // to it.
        startActWithIntent(new Intent(context, GF_UseRateDeviceProduceQtyChartActivity.class));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads with whatever year, month and device are currently set.
        loadDeviceOutput();
    }

    /**
     * Pull-to-refresh is allowed only while the table is scrolled fully left, so a horizontal drag
     * of the table does not also start a refresh.
     */
    private void onTableScrolled(View view, float v, float v1) {
        refreshLayout.setEnabled(table.getTouchHelper().getScrollX() == 0);
    }

    /**
     * Re-enables refresh when the gesture ends or is cancelled, undoing any disable from
     * onTableScrolled; returning false leaves the touch to the table's own handling.
     */
    private boolean onTableTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            refreshLayout.setEnabled(true);
        }
        return false;
    }

    private void showMacPop(View view) {
        macArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        macText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        macPop.show(anchorView);
        // The mask is shown with the popup and hidden again in onMacPopDismissed.
        maskView.setVisibility(View.VISIBLE);
    }

    private void onMacSelected(DropdownItem data) {
        macText.setText(data.getName());
        // The all-devices item maps to a null macId; autoRefresh then starts a refresh, and the
        // listener set in initEvent reloads the report.
        macId = Constants.ALL_ID.equals(data.getId()) ? null : data.getId();
        refreshLayout.autoRefresh(false);
    }

    private void onMacPopDismissed() {
        macArrow.setImageResource(R.drawable.ic_shouqi_16_default);
        macText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        maskView.setVisibility(View.GONE);
    }

    private void onTimePopInflated(com.belnoria.base.widget.dialog.DropdownTimePop pop, View view) {
        LinearLayout llChooseTimeMode = view.findViewById(R.id.ll_choose_time_mode);
        TextView tvChooseTimeMode = view.findViewById(R.id.tv_choose_time_mode);
        // The mode toggle lives in the popup's own layout, so it can only be wired once that
        // layout has been inflated.
        llChooseTimeMode.setOnClickListener(v -> onTimeModeToggled(tvChooseTimeMode, pop, v));
    }

    /**
     * Only yearMode changes here, not lastYearMode; the popup is reset with just the first flag
     * set for year picking, or the first two flags set for month picking.
     */
    private void onTimeModeToggled(TextView tvChooseTimeMode, com.belnoria.base.widget.dialog.DropdownTimePop pop, View view) {
        if (yearMode) {
            yearMode = false;
            tvChooseTimeMode.setText(getString(R.string.chose_by_month_label));
            pop.resetPop(new boolean[]{true, true, false, false, false, false});
        } else {
            yearMode = true;
            tvChooseTimeMode.setText(getString(R.string.chose_by_year_label));
            pop.resetPop(new boolean[]{true, false, false, false, false, false});
        }
    }

    private void showTimePop(View view) {
        yearArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));

        // Restores the mode of the last applied date before resetting the picker, so the popup
        // always opens in the mode that matches the shown label.
        yearMode = lastYearMode;
        if (yearMode) {
            timePop.resetPop(new boolean[]{true, false, false, false, false, false});
        } else {
            timePop.resetPop(new boolean[]{true, true, false, false, false, false});
        }
        timePop.show(anchorView);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onDateSelected(Date date) {
        // A null date is ignored and keeps the previous filter.
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            year = String.valueOf(calendar.get(Calendar.YEAR));
            // Calendar months are zero-based, so a date in March gives MONTH 2 and month "3"; year
            // mode clears month to null so the request covers the whole year.
            if (!yearMode) {
                yearText.setText(DateTimeUtils.formatDate(date, "yyyy-MM"));
                month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            } else {
                yearText.setText(DateTimeUtils.formatDate(date, "yyyy"));
                month = null;
            }

            // Commits the mode only now that a date was actually chosen, which is what showTimePop
            // restores next time.
            lastYearMode = yearMode;

            loadDeviceOutput();
        }
    }

    private void onTimePopDismissed() {
        maskView.setVisibility(View.GONE);
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        yearArrow.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    @Override
    public void initData() {
        // Starts with only the all-devices item so the popup exists and shows a label before
        // loadMacOptions replaces the list.
        List<DropdownItem> macList = new ArrayList<>();
        String chooseAll = getString(R.string.all_mac_text);
        macList.add(new DropdownItem(chooseAll, Constants.ALL_ID, true));
        macText.setText(chooseAll);
        macPop = new DropdownItemPop<>(context, true, macList);

        // Both range ends start at now; loadYearRange later widens them through resetTimePopRange.
        timePop = new DropdownTimePop(context, new boolean[]{true, false,
                false, false, false, false},
                Calendar.getInstance(), Calendar.getInstance(), null,
                false, R.layout.pop_view_choose_year_month_for_produce_report);

        // The default filter is the current month with all devices, which matches lastYearMode
        // starting as false.
        Calendar calendar = Calendar.getInstance();
        year = String.valueOf(calendar.get(Calendar.YEAR));
        month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        yearText.setText(DateTimeUtils.formatDate(calendar.getTime(), "yyyy-MM"));

        loadMacOptions();
        loadYearRange();

        loadDeviceOutput();
    }

    /**
     * 加载设备产量数据
     */
    private void loadDeviceOutput() {
        // Reads year, month and macId at call time, so callers must update those fields before
        // calling.
        Api.getApi1().getDeviceOutput(UserUtils.getKey(), year, month, macId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ProduceReportEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @Nullable ProduceReportEntity data) {
                        super.dispose(status, data);
                        // A status below 1 stops handling after the base observer has processed
                        // the response.
                        if (status < 1) {
                            return;
                        }

                        // Treated as no data only when both the report categories and the chart x
                        // list are empty; either one alone is enough to show the content.
                        if (data == null || (CollectionUtils.isEmpty(data.getReportCate())
                                && CollectionUtils.isEmpty(data.getChartXList()))) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            contentLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        contentLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);

                        chosenTimeText.setText(data.getDate());

                        ((MyCellFactory) table.getCellFactory()).setTableDataEntity(data);
                        ((MyTextCellDraw) table.getICellDraw()).setTableDataEntity(data);

                        // Rows are one more than the report rows, so 5 report rows give 6; columns
                        // equal the category count, and a null list leaves that size at 0.
                        int rowCount = 0;
                        int columnCount = 0;
                        if (data.getReportData() != null) {
                            rowCount = data.getReportData().size() + 1;
                        }
                        if (data.getReportCate() != null) {
                            columnCount = data.getReportCate().size();
                        }

                        table.getTableData().setNewData(rowCount, columnCount);

                        //绘画曲线图
                        drawLineChart(data.getChartXList(), data.getChartYList());
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * 加载设备选项
     */
    private void loadMacOptions() {
        // Results are cached under this key for 5 * 60 * 1000 = 300000 ms, five minutes.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29"))
                .generateCacheKey("getNormalDropdownOption", "29")
                .requestStrategy(3)
                .expires(5 * 60 * 1000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int status, @Nullable List<DropdownItem> data) {
                        super.dispose(status, data);
                        if (status < 1) {
                            return;
                        }
                        // The list is rebuilt with the all-devices item first and the server items
                        // after it, so a null result still leaves that one option.
                        String chooseAll = getString(R.string.all_mac_text);
                        List<DropdownItem> dropdownItemList = new ArrayList<>();
                        dropdownItemList.add(new DropdownItem(chooseAll, Constants.ALL_ID, true));
                        if (data != null) {
                            dropdownItemList.addAll(data);
                        }
                        macPop.resetPop(dropdownItemList);
                    }
                });
    }

    /**
     * Uses the same five-minute cache as loadMacOptions, under its own key.
     */
    private void loadYearRange() {
        Requester.request(Api.getApi1().getMacUseRateReportYearRange(UserUtils.getKey()))
                .generateCacheKey("getMacUseRateReportYearRange")
                .requestStrategy(3)
                .expires(5 * 60 * 1000L)
                .subscribe(new ResponseObserver<List<Integer>>(this) {
                    @Override
                    public void dispose(int status, @Nullable List<Integer> data) {
                        super.dispose(status, data);

                        // No years from the server limits the picker to the current year alone.
                        if (CollectionUtils.isEmpty(data)) {
                            Calendar calendar = Calendar.getInstance();
                            int year = calendar.get(Calendar.YEAR);
                            resetTimePopRange(year, year);
                            return;
                        }

                        // Only the first and last entries are used and are put in ascending order,
                        // so a list whose first entry is the later year gives the same range as
                        // the reversed list; entries in between are ignored.
                        Integer firstYear = data.get(0);
                        if (data.size() == 1) {
                            resetTimePopRange(firstYear, firstYear);
                        } else {
                            Integer lastYear = data.get(data.size() - 1);
                            if (lastYear > firstYear) {
                                resetTimePopRange(firstYear, lastYear);
                            } else {
                                resetTimePopRange(lastYear, firstYear);
                            }
                        }
                    }
                });
    }

    /**
     * The range starts on January 1 of firstYear; the end stays at the current moment when
     * lastYear is the current year, and otherwise becomes December 31 of lastYear.
     */
    private void resetTimePopRange(int firstYear, int lastYear) {
        Calendar firstDateCalendar = Calendar.getInstance();
        firstDateCalendar.set(Calendar.YEAR, firstYear);
        firstDateCalendar.set(Calendar.MONTH, 0);
        firstDateCalendar.set(Calendar.DAY_OF_MONTH, 1);

        Calendar lastDateCalendar = Calendar.getInstance();
        int currentYear = lastDateCalendar.get(Calendar.YEAR);
        if (lastYear != currentYear) {
            lastDateCalendar.set(Calendar.YEAR, lastYear);
            lastDateCalendar.set(Calendar.MONTH, 11);
            lastDateCalendar.set(Calendar.DAY_OF_MONTH, 31);
        }

        timePop.resetPop(firstDateCalendar, lastDateCalendar);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both popups are closed before the layout switches between orientations.
        macPop.dismiss();
        timePop.dismiss();

        // Landscape hides the title bar and the filter row, which leaves the rest of the screen
        // for the content; portrait shows them again.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            topsLayout.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            topsLayout.setVisibility(View.GONE);
        }
    }

}
