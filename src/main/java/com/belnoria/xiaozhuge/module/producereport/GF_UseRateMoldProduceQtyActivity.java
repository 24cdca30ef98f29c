/*
 * Shows a mold output report as a table plus a line chart, filtered by mold and by either a whole
 * year or a year-month. initData sets the starting filters to all molds and the current
 * year-month, then starts three requests: mold dropdown options, the selectable year range, and
 * the report itself. Picking a mold, picking a date or pulling to refresh writes the moldId, year
 * and month fields and reloads the report, whose response sizes the table and rebuilds the chart.
 * yearMode follows the time popup's mode while it is open; lastYearMode keeps the mode of the last
 * applied date. Pull-to-refresh is allowed only while the table sits at its vertical top.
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
import chart.label.CenteredTextLabel;
import app.settings.ItemStateStore;
import rx.RxSchedulers;
import screen.ScreenUtils2;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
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
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownTimePop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.belnoria.xiaozhuge.ui.widget.table.MultiChildCell;
import com.belnoria.xiaozhuge.ui.widget.table.MyCellFactory;
import com.belnoria.xiaozhuge.ui.widget.table.MyTextCellDraw;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 模具稼动率-模具产量
 */
public class GF_UseRateMoldProduceQtyActivity extends BaseOrientationActivity {

    private LinearLayout moldLayout;
    private TextView moldText;
    private ImageView moldArrow;
    /**
     * Starts with only the all-molds entry; loadMoldOptions swaps in the server list once it
     * arrives.
     */
    private DropdownItemPop<DropdownItem> moldPop;
    private DropdownTimePop timePop;

    private TextView yearText;
    private ImageView yearArrow;

    /**
     * Null means all molds; the dropdown's "-1" entry is mapped to null in onMoldSelected.
     */
    private String moldId;
    private String year;
    /**
     * One-based month as text, or null when a whole year is selected, so the report request covers
     * the year.
     */
    private String month;
    /**
     * Mode the time popup is showing right now; toggleTimeMode can flip it before any date is
     * confirmed.
     */
    private boolean yearMode = false;
    /**
     * Mode of the last applied date; showTimePop copies it back into yearMode, so toggling and
     * then dismissing without choosing leaves the applied mode unchanged.
     */
    private boolean lastYearMode = false;

    /**
     * Both filter popups open below this view.
     */
    private View anchorView;
    private GSmartRefreshLayout refreshLayout;
    private Table<MultiChildCell> table;
    private View maskView;
    private LinearLayout noDataLayout;
    private LinearLayout contentLayout;
    private LinearLayout topsLayout;
    private TitleBar titleBar;

    private TextView chosenTimeText;
    private LineChart chart;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_use_rate_mold_produce_qty;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        topsLayout = findViewById(R.id.ll_tops);
        moldLayout = findViewById(R.id.ll_mold);
        moldText = findViewById(R.id.tv_mold);
        moldArrow = findViewById(R.id.iv_mold);
        yearLayout = findViewById(R.id.ll_year);
        yearText = findViewById(R.id.tv_year);
        yearArrow = findViewById(R.id.iv_year);

        anchorView = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refreshLayout);
        table = findViewById(R.id.table);
        maskView = findViewById(R.id.view_mask);
        noDataLayout = findViewById(R.id.ll_no_data);

        chosenTimeText = findViewById(R.id.tv_chosen_time);
        contentLayout = findViewById(R.id.ll_content);


        chosenTimeText = findViewById(R.id.tv_chosen_time);
        LineChartView lineChart = findViewById(R.id.line_chart);
        chart = lineChart.getChart();
        contentLayout = findViewById(R.id.ll_content);

        // Load-more is off, so the refresh layout only reloads through pull-to-refresh.
        refreshLayout.setEnableLoadMore(false);
        // table and chart must already be assigned above, because both setup methods configure
        // them directly.
        setupTable();
        setupChart();
    }

    /**
     * Click target that opens the time popup; assigned in initView.
     */
    private LinearLayout yearLayout;

    @Override
    public void initData() {
        // A one-entry list is enough for the popup to open before the mold options request
        // returns.
        List<DropdownItem> moldList = new ArrayList<>();
        String name = getString(R.string.all_mold);
        final DropdownItem dropdownItem = new DropdownItem(name, "-1", true);
        moldList.add(dropdownItem);
        moldText.setText(name);
        moldPop = new DropdownItemPop<>(context, true, moldList);
        // In showTimePop, {true, false, ...} is year mode and {true, true, ...} is month mode, so
        // this popup starts year-only. showTimePop resets the mode before every show. The two
        // calendars only hold the range until loadYearRange applies real bounds.
        timePop = new DropdownTimePop(context, new boolean[]{true, false, false, false, false, false}, Calendar.getInstance(), Calendar.getInstance(), null, false, R.layout.pop_view_choose_year_month_for_produce_report);
        Calendar calendar = Calendar.getInstance();
        year = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so one is added; March is read as 2 and stored as "3".
        month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        yearText.setText(DateTimeUtils.formatDate(calendar.getTime(), "yyyy-MM"));

        // The three requests run independently; loadMoldOutput must come after the lines above
        // because it sends the year and month set there.
        loadMoldOptions();
        loadYearRange();
        loadMoldOutput();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onChartClick);

        moldLayout.setOnClickListener(this::showMoldPop);
        moldPop.setOnItemSelectedListener(this::onMoldSelected);
        moldPop.setOnDismissListener(this::onMoldPopDismiss);

        // The listener runs once the popup layout is inflated and wires the year/month toggle
        // inside it.
        timePop.setOnLayoutInflateFinishListener(this::onTimePopInflated);
        yearLayout.setOnClickListener(this::showTimePop);
        timePop.setOnDateSelectedChangeListener(this::onDateSelected);
        timePop.setOnDismissListener(this::onTimePopDismiss);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        table.setTableScrollChangeListener(this::onTableScroll);
        table.setOnTouchListener(this::onTableTouch);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both popups are closed on rotation. The title bar and filter row show only in portrait,
        // so landscape shows just the content.
        moldPop.dismiss();
        timePop.dismiss();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            topsLayout.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            topsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 标题左侧图标点击触发
     */
    private void onBackClick(View v) {
        closeAct();
    }

    private void onChartClick(View v) {
        Intent intent = new Intent(context, GF_UseRateMoldProduceQtyChartActivity.class);
        startActWithIntent(intent);
    }

    /**
     * 下拉刷新
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadMoldOutput();
    }

    private void onTableScroll(View pageView, float scrollX, float scrollY) {
        // Refresh stays enabled only while the table's vertical scroll is 0. A downward drag
        // inside a scrolled table then scrolls the table instead of starting a refresh.
        refreshLayout.setEnabled(table.getTouchHelper().getScrollY() == 0);
    }

    private boolean onTableTouch(View v, MotionEvent event) {
        // Lifting or cancelling the touch re-enables refresh so it does not stay disabled after a
        // scroll. Returning false lets the table still handle the event.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            refreshLayout.setEnabled(true);
        }
        return false;
    }

    /**
     * 显示模具筛选弹窗
     */
    private void showMoldPop(View v) {
        moldArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        moldText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        moldPop.show(anchorView);
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * 选择模具筛选
     */
    private void onMoldSelected(DropdownItem item) {
        moldText.setText(item.getName());
        // "-1" is the all-molds entry and becomes null, so the request carries no mold filter.
        moldId = "-1".equals(item.getId()) ? null : item.getId();
        // Goes through the refresh layout, whose listener calls loadMoldOutput.
        refreshLayout.autoRefresh(false);
    }

    /**
     * 模具筛选框消失监听
     */
    private void onMoldPopDismiss() {
        moldArrow.setImageResource(R.drawable.ic_shouqi_16_default);
        moldText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        maskView.setVisibility(View.GONE);
    }

    /**
     * 在按年与按月选择之间切换
     */
    private void toggleTimeMode(TextView textView, com.belnoria.base.widget.dialog.DropdownTimePop dropdownTimePop, View v) {
        // Changes only yearMode and the popup's columns; lastYearMode is updated only when a date
        // is applied.
        if (yearMode) {
            yearMode = false;
            textView.setText(getString(R.string.chose_by_month_label));
            dropdownTimePop.resetPop(new boolean[]{true, true, false, false, false, false});
        } else {
            yearMode = true;
            textView.setText(getString(R.string.chose_by_year_label));
            dropdownTimePop.resetPop(new boolean[]{true, false, false, false, false, false});
        }
    }

    private void onTimePopInflated(com.belnoria.base.widget.dialog.DropdownTimePop dropdownTimePop, View parentView) {
        LinearLayout chooseYearMode = (LinearLayout) parentView.findViewById(R.id.ll_choose_time_mode);
        final TextView timeModeText = (TextView) parentView.findViewById(R.id.tv_choose_time_mode);
        chooseYearMode.setOnClickListener(v -> toggleTimeMode(timeModeText, dropdownTimePop, v));
    }

    /**
     * 显示日期筛选弹窗
     */
    private void showTimePop(View v) {
        yearArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        // Restores the mode of the last applied date, discarding any toggle made without a
        // selection.
        yearMode = lastYearMode;
        if (yearMode) {
            timePop.resetPop(new boolean[]{true, false, false, false, false, false});
        } else {
            timePop.resetPop(new boolean[]{true, true, false, false, false, false});
        }
        timePop.show(anchorView);
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * 选择日期筛选
     */
    private void onDateSelected(Date date) {
        // A null date is ignored and the filters stay as they were.
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            year = String.valueOf(calendar.get(Calendar.YEAR));
            // Month mode stores the one-based month and shows "yyyy-MM". Year mode clears month to
            // null and shows "yyyy".
            if (!yearMode) {
                yearText.setText(DateTimeUtils.formatDate(date, "yyyy-MM"));
                month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            } else {
                yearText.setText(DateTimeUtils.formatDate(date, "yyyy"));
                month = null;
            }
            // The mode is remembered only once a date is actually applied.
            lastYearMode = yearMode;
            // Reloads directly, while a mold selection goes through the refresh layout instead.
            loadMoldOutput();
        }
    }

    /**
     * 日期筛选框消失监听
     */
    private void onTimePopDismiss() {
        maskView.setVisibility(View.GONE);
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        yearArrow.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    /**
     * 加载模具产量列表
     */
    private void loadMoldOutput() {
        // Sends the current filters: month is null in year mode and moldId is null for all molds.
        Api.getApi1().getMoldOutput(UserUtils.getKey(), year, month, moldId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ProduceReportEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @Nullable ProduceReportEntity data) {
                        super.dispose(status, data);
                        // A status below 1 stops here, leaving the previous content on screen.
                        if (status < 1) {
                            return;
                        }


                        // Content is shown if the response has table categories or chart points;
                        // either one alone is enough.
                        if (data != null && (!CollectionUtils.isEmpty(data.getReportCate()) || !CollectionUtils.isEmpty(data.getChartXList()))) {
                            contentLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            // The factory and drawer receive the entity before setNewData, so
                            // cells created from the new dimensions can read it.
                            chosenTimeText.setText(data.getDate());
                            ((MyCellFactory) table.getCellFactory()).setTableDataEntity(data);
                            ((MyTextCellDraw) table.getICellDraw()).setTableDataEntity(data);
                            // One row more than the report data rows, e.g. 5 data rows give 6
                            // table rows. Null report data gives 0 rows, and null categories give
                            // 0 columns.
                            int rows = data.getReportData() == null ? 0 : data.getReportData().size() + 1;
                            int cols = data.getReportCate() == null ? 0 : data.getReportCate().size();
                            table.getTableData().setNewData(rows, cols);
                            // The chart is rebuilt from the same response as the table.
                            updateChart(data.getChartXList(), data.getChartYList());
                        } else {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            contentLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }


                    }
                }.setLoadingView(refreshLayout));
    }

    private void updateChart(List<ProduceReportEntity.LineChartXData> xList, List<ProduceReportEntity.LineChartYData> yList) {

        // With no x points the chart data is cleared, so the next non-empty load builds a fresh
        // series below.
        if (CollectionUtils.isEmpty(xList)) {
            chart.setData(null);
            return;
        }
        final List<LineEntity> lineEntities = new ArrayList<>();
        // Starts at 0, so the y-axis maximum is never below 0 even if every value is negative.
        float maxY = 0;
        // One point per x entry, at index i. A missing y value counts as 0, and y values beyond
        // the x count are ignored.
        for (int i = 0; i < xList.size(); i++) {
            float v = 0;
            if (yList != null && i < yList.size()) {
                v = yList.get(i).getValue();
            }
            if (maxY < v) {
                maxY = v;
            }
            lineEntities.add(new LineEntity(i, v));
        }

        final AxisConfig xAxisConfig = chart.getXAxis();
        // One label slot per point; buildXLabel decides which slots get text.
        xAxisConfig.setLabelCount(xList.size());
        chart.getYAxis().setMax(maxY);
        final int divideNum;
        // Up to 6 points, every label is shown. Beyond that the step is ceil((n-2)/6): 12 points
        // give ceil(10/6)=2, labelling 0,2,4,6,8,10,11. 20 points give 3, labelling 0,3,…,18,19.
        if (xList.size() <= 6) {
            divideNum = 1;
        } else {
            divideNum = (int) Math.ceil((xList.size() - 2) / 6f);
        }
        xAxisConfig.setFormatter(integer -> buildXLabel(xList, divideNum, integer));


        // An existing series keeps its styling and only its values are replaced before redrawing.
        // Otherwise one new styled series is created.
        if (chart.getData() != null && chart.getData().size() > 0) {
            chart.getData().get(0).setValues(lineEntities);
            chart.redraw();
        } else {
            final LineData lineData = new LineData(lineEntities);
            lineData.setYAxisType(2);
            lineData.setColor(0xFF0A84FF);
            lineData.setLineWidth(ScreenUtils2.scaleValue(3));
            lineData.setHighlighted(true);
            lineData.setPointDrawable(ResourceUtils.getDrawable(R.drawable.bg_produce_report_line_chart));
            final List<LineData> lineDatas = new ArrayList<>();
            lineDatas.add(lineData);
            chart.setData(lineDatas);
        }
    }

    /**
     * 超过6个点时只显示首尾及按间隔的标签
     */
    private static AxisLabel buildXLabel(List<ProduceReportEntity.LineChartXData> xList, int divideNum, Integer integer) {
        // With 6 or fewer points, every index gets its title.
        if (xList.size() <= 6) {
            return AxisLabel.obtain(xList.get(integer).getTitle());
        }
        // The first index, the last index and every multiple of divideNum get a title plus the
        // step. Other indexes get an empty label so each point still has a slot.
        if (integer == 0 || integer == xList.size() - 1 || integer % divideNum == 0) {
            return AxisLabel.obtain(xList.get(integer).getTitle(), divideNum);
        } else {
            return AxisLabel.obtain("");
        }
    }

    private void setupTable() {
        // loadMoldOutput casts these back to MyTextCellDraw and MyCellFactory, so swapping in
        // other types would break those casts.
        table.setCellDraw(new MyTextCellDraw());
        table.setCellFactory(new MyCellFactory(ScreenUtils2.scaleValue(300)));

        ItemStateStore config = table.getTableConfig();
        config.classifyCheckedId(0, 0);
        config.classifyActiveId(0, 2);
        config.setHasHeader(true);
        config.setHasFooter(true);
        config.setCount(0);
        config.setSpanCount(2);
        config.setColumnCount(2);
        config.setOffset(0);
        config.setCurrentIndex(ScreenUtils2.scaleValue(100));
        config.setMaxSize(ScreenUtils2.scaleValue(160));
        config.setEnabled(false);
    }

    private void setupChart() {
        // Sets a centred underlay label showing the no-data string in a yellow-orange colour.
        chart.setUnderlay(new CenteredTextLabel(getString(R.string.no_data_text), ScreenUtils2.scaleValue(32), Color.rgb(247, 189, 51)));
        chart.setValueFormatter(null);
        final AxisConfig xAxisConfig = chart.getXAxis();
        xAxisConfig.setLineColor(Color.LTGRAY);
        xAxisConfig.setLabelWidth(ScreenUtils2.scaleValue(2));
        xAxisConfig.setTextColor(0xFF666666);
        xAxisConfig.setTextSize(ScreenUtils2.scaleValue(31));

        final AxisConfig yAxisConfig = chart.getYAxis();
        yAxisConfig.setDrawLabels(true);
        yAxisConfig.setTextColor(0xFF666666);
        yAxisConfig.setTextSize(ScreenUtils2.scaleValue(31));
        yAxisConfig.setLineColor(Color.LTGRAY);
        yAxisConfig.setLabelWidth(ScreenUtils2.scaleValue(2));
        yAxisConfig.setGridColor(0xFFF7F7F7);
        yAxisConfig.setDrawGrid(true);


    }


    /**
     * 加载模具下拉列表
     */
    private void loadMoldOptions() {
        // The cache key combines the method name and the same option argument, and cached results
        // expire after 5*60*1000 ms, i.e. five minutes.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "13"))
                .generateCacheKey("getNormalDropdownOption", "13")
                .requestStrategy(3)
                .expires(5 * 60 * 1000)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int status, @Nullable List<DropdownItem> data) {
                        super.dispose(status, data);
                        if (status < 1) {
                            return;
                        }
                        // The rebuilt list always starts with the "-1" all-molds entry, which
                        // onMoldSelected turns into a null moldId; the server items follow it.
                        String name = getString(R.string.all_mold);
                        final List<DropdownItem> dropdownItems = new ArrayList<>();
                        dropdownItems.add(new DropdownItem(name, "-1", true));
                        if (data != null) {
                            dropdownItems.addAll(data);
                        }
                        moldPop.resetPop(dropdownItems);
                    }
                });
    }

    private void loadYearRange() {
        Requester.request(Api.getApi1().getMacUseRateReportYearRange(UserUtils.getKey()))
                .generateCacheKey("getMacUseRateReportYearRange")
                .requestStrategy(3)
                .expires(5 * 60 * 1000)
                .subscribe(new ResponseObserver<List<Integer>>(this) {
                    @Override
                    public void dispose(int status, @Nullable List<Integer> data) {
                        super.dispose(status, data);
                        if (status < 1) {
                            return;
                        }
                        // An empty or null list limits the popup to the current year alone.
                        if (CollectionUtils.isEmpty(data)) {
                            final Calendar calendar = Calendar.getInstance();
                            final int curYear = calendar.get(Calendar.YEAR);
                            applyYearRange(curYear, curYear);
                        } else {
                            // Only the first and last elements are used; any middle entries are
                            // ignored.
                            final Integer startYear = data.get(0);
                            if (data.size() == 1) {
                                applyYearRange(startYear, startYear);
                            } else {
                                final Integer endYear = data.get(data.size() - 1);
                                // The two ends are ordered so the smaller one is the minimum,
                                // which also handles a descending list. When they are equal, the
                                // else branch passes the same year twice.
                                if (endYear > startYear) {
                                    applyYearRange(startYear, endYear);
                                } else {
                                    applyYearRange(endYear, startYear);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 设置日期弹窗可选的年份范围
     */
    private void applyYearRange(int minYear, int maxYear) {
        // The minimum is 1 January of minYear (month 0 is January); the time of day stays at the
        // current time.
        final Calendar minDate = Calendar.getInstance();
        minDate.set(Calendar.YEAR, minYear);
        minDate.set(Calendar.MONTH, 0);
        minDate.set(Calendar.DATE, 1);

        final Calendar maxDate = Calendar.getInstance();
        // When maxYear is the current year, the upper bound stays at the current moment. Any other
        // year uses 31 December of that year.
        if (maxYear != maxDate.get(Calendar.YEAR)) {
            maxDate.set(Calendar.YEAR, maxYear);
            maxDate.set(Calendar.MONTH, 11);
            maxDate.set(Calendar.DATE, 31);
        }
        timePop.resetPop(minDate, maxDate);
    }


}
