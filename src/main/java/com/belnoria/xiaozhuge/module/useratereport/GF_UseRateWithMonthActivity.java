/*
 * Shows a month of use-rate figures as a sortable table and a line chart, filtered by machine and
 * by month. initView binds the views and styles the table and chart. initData builds the two
 * dropdowns, then requests the machine options and the selectable year range; the year-range
 * callback calls loadReport once a default month is known. Every filter change, pull-to-refresh or
 * header tap calls loadReport, which sends macId, selectedMonth, sortTitleId, the sort order and
 * deviceRateTag, then hands the reply to the table and plots its last row. initEvent registers
 * listeners on the pops that initData creates, so initData must run before it.
 */
package com.belnoria.xiaozhuge.module.useratereport;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.text.TextUtils;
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
import chart.label.CenteredTextLabel;

import com.belnoria.chart.impl.axis.impl.line.LineChart;
import com.belnoria.chart.impl.axis.impl.line.LineChartView;
import com.belnoria.chart.impl.axis.impl.line.LineData;
import com.belnoria.chart.impl.axis.impl.line.LineDataStyle;
import com.belnoria.chart.impl.axis.impl.line.LineEntity;
import com.belnoria.table.Table;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownTimePop;
import com.belnoria.xiaozhuge.ui.widget.table.SortCellDraw;
import com.belnoria.xiaozhuge.ui.widget.table.SortCellFactory;

import app.settings.ItemStateStore;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import config.Constants;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import cell.CellItem;

/**
 * 设备利用率（按月）页面
 *
 */
public class GF_UseRateWithMonthActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private LinearLayout topsLayout;
    private LinearLayout macLayout;
    private TextView macText;
    private ImageView macArrow;
    private LinearLayout yearLayout;
    private TextView yearText;
    private ImageView yearArrow;
    private View anchorView;
    private com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;

    private DropdownItemPop<DropdownItem> macPop;
    private DropdownTimePop timePop;

    private Table<CellItem> table;

    private LineChart lineChart;
    /**
     * Sent with every report request; starts as "0" and is replaced in initData by the intent
     * extra, which is null when that extra is absent.
     */
    private String deviceRateTag = String.valueOf(0);
    /**
     * Machine filter for the report request; null both before any choice and when the all-machines
     * entry is picked.
     */
    private String macId;
    private View maskView;
    /**
     * Month in yyyy-MM form; it stays null until loadYearRange or the first report reply fills it,
     * and loadReport sends it as it stands.
     */
    private String selectedMonth;
    private LinearLayout noDataLayout;
    private TextView macNameText;

    /**
     * Plots one series, the average marker and thinned x labels, then replaces everything the
     * chart showed before.
     */
    private void populateChart(List<UseRateReportFormData.ReportData.Data> datas,
                               List<UseRateReportFormData.ReportCate> reportCate,
                               LineChart chart,
                               float maxValue, float avg) {
        // A null or empty series clears the chart and skips all styling below.
        if (datas == null || datas.size() <= 0) {
            chart.updateData(null);
            return;
        }

        chart.getXAxis().setLabelCount(datas.size());

        List<LineEntity> entries = new ArrayList<>();

        for (int i = 0; i < datas.size(); i++) {
            String valueStr = datas.get(i).getValue();
            // Values arrive as text with a percent sign, which is stripped before parsing; x is
            // the point's list index, so label lookups work on that same index.
            valueStr = valueStr.replace("%", "");
            float value = NumberFormatUtils.parseFloat(valueStr);
            entries.add(new LineEntity(i, value));
        }

        String avgFormat = NumberFormatUtils.formatFloatShort(avg);

        List<LineDataStyle> markers = new ArrayList<>();
        // The average is drawn as a dashed horizontal marker labelled with its short-formatted
        // value followed by a percent sign.
        LineDataStyle lineDataStyle = new LineDataStyle(avg);
        lineDataStyle.setPathEffect(new DashPathEffect(new float[]{10f, 10f}, 0f));
        lineDataStyle.setLabel(getString(R.string.avg) + "：" + avgFormat + "%");
        lineDataStyle.setTextColor(ResourceUtils.getColor(R.color.bg_color_sky_blue));
        lineDataStyle.setStrokeWidth(ScreenUtils2.scale(2));
        lineDataStyle.setColor(ResourceUtils.getColor(R.color.bg_color_sky_blue));
        lineDataStyle.setTextSize(ScreenUtils2.scale(31));
        markers.add(lineDataStyle);

        final int step;
        //x轴标记间距
        if (datas.size() <= 12) {
            step = 1;
        } else {
            // Beyond 12 points only every step-th label is kept; e.g. 31 points gives ceil(29 /
            // 10.0) = 3, so indexes 0, 3, 6 up to 30 are labelled, and 30 is also the last index.
            step = (int) Math.ceil((datas.size() - 2) / 10.0f);
        }

        // The lambda captures this reply's lists and step, so labels follow this data until the
        // next update replaces the formatter.
        chart.getXAxis().setFormatter(value -> buildAxisLabel(reportCate, datas, step, value));

        List<LineData> dataSets = new ArrayList<>();
        LineData set1;

        set1 = new LineData(entries);
        set1.setMarkers(markers);
        set1.setYAxisType(3);
        set1.setHighlighted(true);

        set1.setPointDrawable(ContextCompat.getDrawable(this, R.drawable.line_one_shape));

        set1.setLineWidth(ScreenUtils2.scale(3));
        set1.setColor(Color.rgb(97, 180, 254));
        dataSets.add(set1);
        chart.updateData(dataSets);
    }

    private void setupChartStyle(LineChart mChart) {
        mChart.setValueFormatter(null);
        // A centered no-data text in orange is set as the chart's underlay.
        mChart.setUnderlay(new CenteredTextLabel(ResourceUtils.getString(R.string.no_data_text), ScreenUtils2.scale(32), Color.rgb(247, 189, 51)));
        AxisConfig xAxis = mChart.getXAxis();
        //字体
        xAxis.setTextSize(ScreenUtils2.scale(31));
        xAxis.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
        //X轴线颜色
        xAxis.setLineColor(ResourceUtils.getColor(R.color.text_color_ccc));
        xAxis.setPaddingBottom(ScreenUtils2.scaleFloat(30));
        xAxis.setLabelWidth(ScreenUtils2.scale(2));

        //Y轴
        AxisConfig yAxis = mChart.getLeftAxis();
        //Y轴字体大小和颜色
        yAxis.setTextSize(ScreenUtils2.scale(31));
        yAxis.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
        //Y轴线颜色
        yAxis.setLineColor(ResourceUtils.getColor(R.color.text_color_ccc));
        yAxis.setLabelWidth(ScreenUtils2.scale(2));

        //Y坐标线的颜色
        yAxis.setGridColor(ResourceUtils.getColor(R.color.bg_color_gray_white));
        //Y轴是否显示字体
        yAxis.setDrawLabels(true);
        //Y轴坐线是否显示
        yAxis.setDrawGrid(true);

    }

    private SortCellDraw<CellItem> sortCellDraw;
    private SortCellFactory sortCellFactory;

    /**
     * Sets up a two-column table with header and footer that uses sort-aware cell drawing and cell
     * creation; loadReport later gives both objects the same report, and sortByColumn reads it
     * back from the factory.
     */
    private void setupTable() {


        sortCellDraw = new SortCellDraw<>();
        sortCellFactory = new SortCellFactory(ScreenUtils2.scale(300));

        table.setCellDraw(sortCellDraw);
        table.setCellFactory(sortCellFactory);

        ItemStateStore tableConfig = table.getTableConfig();
        tableConfig.classifyCheckedId(0, 0);
        tableConfig.classifyActiveId(0, 2);

        tableConfig.setHasHeader(true);
        tableConfig.setHasFooter(true);

        tableConfig.setCount(0);
        tableConfig.setSpanCount(2);

        tableConfig.setColumnCount(2);

        tableConfig.setOffset(0);
        tableConfig.setCurrentIndex(ScreenUtils2.scale(100));
        tableConfig.setMaxSize(ScreenUtils2.scale(150));
        tableConfig.setEnabled(false);


    }

    /**
     * Turns an x index into the category title at index + 1, so the first category entry never
     * labels a point. A null category list or an index at or past its size gives an empty label.
     * Up to 12 points every index is labelled; above that only the first, the last and multiples
     * of step are, e.g. with step 3 index 4 gets an empty label.
     */
    private static AxisLabel buildAxisLabel(List<UseRateReportFormData.ReportCate> cateTitle,
                                            List<UseRateReportFormData.ReportData.Data> reportData,
                                            int step, Integer value) {
        if (cateTitle == null || value >= cateTitle.size()) {
            return AxisLabel.obtain("");
        }

        if (reportData.size() <= 12) {
            return AxisLabel.obtain(cateTitle.get(value + 1).getTitle());
        } else {
            if (value == 0 || value == reportData.size() - 1
                    || value % step == 0) {
                return AxisLabel.obtain(cateTitle.get(value + 1).getTitle(), step);
            } else {
                return AxisLabel.obtain("");
            }
        }
    }

    private void onBackClicked(View view) {
        closeAct();
    }

    private void showMacDropdown(View view) {
        macArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        macText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        macPop.show(anchorView);
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * Gives pull-to-refresh back once a touch on the table ends or is cancelled.
     */
    private boolean onTableTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL ||
                event.getAction() == MotionEvent.ACTION_UP) {
            refreshLayout.setEnabled(true);
        }
        // Returning false leaves the event to the table's own touch handling.
        return false;
    }

    private void onMacSelected(DropdownItem item) {
        macText.setText(item.getName());
        macNameText.setText(item.getName());
        // The all-machines entry maps to a null macId, so that request carries no machine filter.
        macId = Constants.ALL_ITEM_ID.equals(item.getId()) ? null : item.getId();
        loadReport(false);
    }

    private void onMacDismiss() {
        macArrow.setImageResource(R.drawable.ic_shouqi_16_default);
        macText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        maskView.setVisibility(View.GONE);
    }

    private void showYearPicker(View view) {
        yearArrow.setImageResource(R.drawable.shang);
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        timePop.show(anchorView);
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * A null date only shows the hint toast, keeping the previous month and skipping the reload.
     */
    private void onYearSelected(Date date) {
        if (date == null) {
            ToastUtils.showNormalToast(getString(R.string.time_hint_text));
            return;
        }

        // The picked date is reduced to year and month, and that yyyy-MM text is what the request
        // sends.
        String format = DateTimeUtils.formatDate(date, "yyyy-MM");
        yearText.setText(format);
        selectedMonth = format;
        loadReport(false);
    }

    private void onYearDismiss() {
        maskView.setVisibility(View.GONE);
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        yearArrow.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    /**
     * Wires every listener; macPop and timePop are created in initData, so calling this first
     * would fail on null.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        macLayout.setOnClickListener(this::showMacDropdown);
        macPop.setOnItemSelectedListener(this::onMacSelected);
        macPop.setOnDismissListener(this::onMacDismiss);
        yearLayout.setOnClickListener(this::showYearPicker);
        timePop.setOnDateSelectedChangeListener(this::onYearSelected);
        timePop.setOnDismissListener(this::onYearDismiss);
        // Header taps go through onSortHeaderClick, which ignores body rows and the first column.
        table.getTouchHelper().setCellClickListener(this::onSortHeaderClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        table.setTableScrollChangeListener(this::onTableScroll);
        table.setOnTouchListener(this::onTableTouch);
    }

    private void onSortHeaderClick(int row, int col) {
        if (row == 0 && col != 0) {
            sortByColumn(col);
        }
    }

    /**
     * Pull-to-refresh reloads with the current filters and sort.
     */
    private void onRefresh(RefreshLayout layout) {

        loadReport(false);
    }

    /**
     * Pull-to-refresh is only enabled while the table sits at its top offset, so dragging down
     * inside scrolled content scrolls the table instead of refreshing.
     */
    private void onTableScroll(View v, float scrollX, float scrollY) {
        refreshLayout.setEnabled(table.getTouchHelper().getTopOffset() == 0);
    }

    /**
     * Requests the report for the current filters and sort, then fills the table and chart from
     * the reply. showLoading is true only when sortByColumn calls, and it matters only on failure.
     */
    private void loadReport(boolean showLoading) {
        // The sort order goes out as "0" for ascending and "1" for descending; sortTitleId is null
        // until a header is tapped.
        Api.getApi1().listMachineUseRateByMonthOfDay(UserUtils.getKey(),
                macId, selectedMonth, sortTitleId, sortAscending ? "0" : "1", deviceRateTag)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable UseRateReportFormData useRateReportFormData) {
                        super.dispose(code, useRateReportFormData);

                        // On failure the old data stays; a sort-triggered call redraws the table
                        // because sortByColumn has just changed the header icons.
                        if (code < 1) {
                            if (showLoading) {
                                table.redraw();
                            }

                            return;
                        }

                        // A reply without categories counts as no data: the table is hidden, the
                        // no-data layout shown and the chart cleared.
                        if (useRateReportFormData == null ||
                                useRateReportFormData.getReportCate() == null
                                || useRateReportFormData.getReportCate().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            table.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            lineChart.updateData(null);
                            return;
                        } else {
                            table.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        }

                        // When no month was known yet, the server's date is adopted and pushed
                        // into the label and the picker so later requests send it.
                        if (selectedMonth == null) {
                            selectedMonth = useRateReportFormData.getDate();
                            if (!TextUtils.isEmpty(selectedMonth)) {
                                yearText.setText(selectedMonth);
                                Date date = DateTimeUtils.parseDate(selectedMonth, "yyyy-MM");
                                timePop.selectedDate(date);
                            }
                        }

                        // Factory and draw must hold the same report, since cells are built from
                        // one and painted from the other.
                        sortCellFactory.setTableDataEntity(useRateReportFormData);
                        sortCellDraw.setTableDataEntity(useRateReportFormData);

                        // One row is added for the header, so 5 report rows give 6 table rows;
                        // columns match the category count.
                        int rowCount = useRateReportFormData.getReportData() == null ?
                                0 : useRateReportFormData.getReportData().size() + 1;
                        int columnCount = useRateReportFormData.getReportCate() == null ?
                                0 : useRateReportFormData.getReportCate().size();
                        table.getTableData().setNewData(rowCount, columnCount);

                        // The chart uses the last report row, with its own average. With no rows
                        // the chart is cleared.
                        if (useRateReportFormData.getReportData() == null
                                || useRateReportFormData.getReportData().size() == 0) {
                            lineChart.updateData(null);
                            return;
                        }
                        UseRateReportFormData.ReportData dateData = useRateReportFormData.getReportData().get(useRateReportFormData.getReportData().size() - 1);
                        populateChart(dateData.getData(), useRateReportFormData.getReportCate(), lineChart, dateData.getMaxValue(), dateData.getAvgValue());

                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Loads the machine list for the dropdown through a cached request.
     */
    private void loadMacOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29"))
                .generateCacheKey("getNormalDropdownOption", "29")
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> dropdownItems) {
                        super.dispose(code, dropdownItems);

                        // On failure the dropdown keeps the list made in initData, which holds
                        // only the all-machines entry.
                        if (code < 1) {
                            return;
                        }

                        String allText = getString(R.string.all_mac_text);
                        List<DropdownItem> list = new ArrayList<>();
                        // The all-machines entry is always first, ahead of whatever the server
                        // returned.
                        list.add(new DropdownItem(allText, Constants.ALL_ITEM_ID, true));
                        if (dropdownItems != null) {
                            list.addAll(dropdownItems);
                        }

                        macPop.resetPop(list);
                    }
                });
    }

    /**
     * Fetches the years that have data, sets the picker's bounds and a default month, then
     * triggers the first report load.
     */
    private void loadYearRange() {
        Requester.request(Api.getApi1().getMacUseRateReportYearRange(UserUtils.getKey()))
                .generateCacheKey("getMacUseRateReportYearRange")
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<Integer>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<Integer> integers) {
                        super.dispose(code, integers);

                        if (code < 1) {
                            // Failure still loads the report with selectedMonth unset, so the
                            // reply's date becomes the month.
                            loadReport(false);
                            return;
                        }

                        Calendar max = Calendar.getInstance();
                        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                        Calendar min;
                        Calendar calendar;
                        if (integers != null && integers.size() > 0) {
                            // Only the first and last entries are read, as start and end year; a
                            // null entry falls back to the current year.
                            int startYear = integers.get(0) == null ? currentYear : integers.get(0);
                            int endYear = integers.get(integers.size() - 1) == null ? currentYear : integers.get(integers.size() - 1);

                            min = Calendar.getInstance();
                            min.set(startYear, Calendar.JANUARY, 1);

                            // The upper bound stays at the current moment when the last year is
                            // the current year; otherwise it becomes 1 December of that year.
                            if (endYear != currentYear) {
                                max = Calendar.getInstance();
                                max.set(endYear, Calendar.DECEMBER, 1);
                            }


                            // The default month is today's month moved into the end year.
                            calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, endYear);

                            selectedMonth = DateTimeUtils.formatDate(calendar.getTime(), "yyyy-MM");
                        } else {
                            // With no years, the range runs from 1 January of the current year to
                            // now, and the month is left for the report reply to supply.
                            min = Calendar.getInstance();
                            min.set(currentYear, Calendar.JANUARY, 1);
                            selectedMonth = null;
                            calendar = max;
                        }
                        timePop.resetPop(min, max);

                        if (!TextUtils.isEmpty(selectedMonth)) {
                            yearText.setText(selectedMonth);
                            timePop.selectedDate(calendar.getTime());
                        }

                        // Runs after the picker and selectedMonth are set, so the first request
                        // already carries the default month.
                        loadReport(false);

                    }
                });
    }

    /**
     * Sort state sent by loadReport; lastSortIndex starts at -1 so the first tapped column always
     * sorts ascending.
     */
    boolean sortAscending = true;
    private String sortTitleId;
    private int lastSortIndex = -1;

    /**
     * Sorts on a tapped header column, using the report held by the factory to find that column's
     * title id; nothing happens before a report has loaded.
     */
    private void sortByColumn(int col) {

        UseRateReportFormData tableDataEntity = sortCellFactory.getTableDataEntity();
        if (tableDataEntity == null) {
            return;
        }

        if (tableDataEntity.getReportCate() == null) {
            return;
        }

        // The table column index is used directly as an index into the category list.
        sortTitleId = tableDataEntity.getReportCate().get(col).getTitleId();

        // Tapping the same column again flips the order; a new column starts ascending.
        if (lastSortIndex == col) {
            sortAscending = !sortAscending;
        } else {
            lastSortIndex = col;
            sortAscending = true;
        }
        // Draw and factory both get the arrow for header cell (0, col) so the drawn and created
        // cells agree.
        sortCellDraw.setDrawable(sortAscending ? R.drawable.sort_up : R.drawable.sort_down, 0, col);
        sortCellFactory.setDrawable(sortAscending ? R.drawable.sort_up : R.drawable.sort_down, 0, col);
        loadReport(true);
    }

    @Override
    public void initData() {

        // getStringExtra gives null when the intent has no such extra.
        deviceRateTag = getIntent().getStringExtra("device_rate_tag");
        List<DropdownItem> mItems = new ArrayList<>();
        String allText = getString(R.string.all_mac_text);
        mItems.add(new DropdownItem(allText, Constants.ALL_ITEM_ID, true));
        macText.setText(allText);
        macNameText.setText(allText);
        // Both pops start with only the all-machines entry, matching the label texts set above.
        macPop = new DropdownItemPop<>(context, true, mItems);
        timePop = new DropdownTimePop(context, new boolean[]{true, true, false, false, false, false});

        // The two requests run independently; only the year-range callback starts the report load.
        loadMacOptions();
        loadYearRange();
    }

    /**
     * Binds views and styles the table and chart; setupTable needs the table found here.
     */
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

        // Only pull-to-refresh is used; load-more stays off.
        refreshLayout.setEnableLoadMore(false);

        LineChartView lineChartView = findViewById(R.id.line_chart);
        lineChart = lineChartView.getChart();
        macNameText = findViewById(R.id.tv_mac_name);

        setupTable();
        setupChartStyle(lineChart);

    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_use_rate_with_month;
    }

    /**
     * Closes any open pop, then keeps the title bar and filter row only in portrait, leaving
     * landscape to the chart and table.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        macPop.dismiss();
        timePop.dismiss();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            titleBar.setVisibility(View.VISIBLE);
            topsLayout.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            topsLayout.setVisibility(View.GONE);
        }
    }

}
