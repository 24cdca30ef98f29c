/*
 * Shows a machine use-rate report for one year, month by month, as a sortable table and a line
 * chart. It is filtered by a machine dropdown and a year dropdown. initView binds views and
 * configures the table and chart. initData builds both dropdowns, starts the cached option
 * requests and issues the first report request. initEvent attaches listeners to macPop and
 * yearPop, which initData creates, so initData must run before it. Every filter change, header tap
 * or pull-to-refresh goes through loadData, which reads the shared fields macId, year,
 * sortTitleId, sortAsc and deviceRateTag. The response drives the table cells, the header arrows
 * and the chart.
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

import cell.CellItem;

import com.belnoria.chart.impl.axis.impl.line.LineChart;
import com.belnoria.chart.impl.axis.impl.line.LineChartView;
import com.belnoria.chart.impl.axis.impl.line.LineData;
import com.belnoria.chart.impl.axis.impl.line.LineDataStyle;
import com.belnoria.chart.impl.axis.impl.line.LineEntity;
import com.belnoria.table.Table;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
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
import com.belnoria.xiaozhuge.ui.widget.table.SortCellDraw;
import com.belnoria.xiaozhuge.ui.widget.table.SortCellFactory;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.settings.ItemStateStore;

import config.Constants;

import java.util.ArrayList;
import java.util.List;

import chart.label.CenteredTextLabel;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import rx.RxSchedulers;
import screen.ScreenUtils;

public class GF_UseRateWithYearActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private LinearLayout llMac, llYear;
    private TextView tvMac, tvYear;
    private ImageView ivMac, ivYear;
    private SmartRefreshLayout refreshLayout;
    private View viewMask;
    private TextView tvMacName;
    private LineChart lineChart;
    /**
     * macPop's first entry is always the "all machines" item with id Constants.ALL_ID, and
     * choosing it clears the machine filter rather than sending that id.
     */
    private DropdownItemPop<DropdownItem> macPop, yearPop;
    private View lineAnchor;
    /**
     * A null value means the request carries no machine filter, no year or no sort column. year
     * stays null until a response supplies one, and sortTitleId is only set by a header tap.
     */
    private String sortTitleId, macId, year;
    /**
     * 设备利用率统计-tag
     */
    private String deviceRateTag = "0";
    private LinearLayout llTops;
    private LinearLayout llNoData;
    private Table<CellItem> table;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_use_rate_with_year;
    }

    /**
     * Installs the sorting draw and factory. Every response is handed to both of them, and both
     * receive the header arrow icons. The remaining calls give the table config a header and a
     * footer, a zero count, two columns and sizes scaled from 100 and 150.
     */
    private void initTable() {
        sortCellDraw = new SortCellDraw<>();
        sortCellFactory = new SortCellFactory(ScreenUtils.scale(300));
        table.setCellDraw(sortCellDraw);
        table.setCellFactory(sortCellFactory);
        final ItemStateStore mTableConfig = table.getTableConfig();
        mTableConfig.classifyCheckedId(0, 0);
        mTableConfig.classifyActiveId(0, 2);
        mTableConfig.setHasHeader(true);
        mTableConfig.setHasFooter(true);
        mTableConfig.setCount(0);
        mTableConfig.setSpanCount(2);
        mTableConfig.setColumnCount(2);
        mTableConfig.setOffset(0);
        mTableConfig.setCurrentIndex(ScreenUtils.scale(100));
        mTableConfig.setMaxSize(ScreenUtils.scale(150));
        mTableConfig.setEnabled(false);
    }

    /**
     * Shows a centered text label with the no-data string as the chart's underlay. Both axes get
     * scaled text and line colors, and only the left axis draws a grid.
     */
    private void initChart(LineChart chart) {
        chart.setValueFormatter(null);
        chart.setUnderlay(new CenteredTextLabel(ResourceUtils.getString(R.string.no_data_text),
                ScreenUtils.scale(32), Color.rgb(0xf7, 0xbd, 0x33)));

        //底部坐标轴
        AxisConfig axisConfig = chart.getXAxis();
        axisConfig.setTextSize(ScreenUtils.scale(31));
        axisConfig.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
        //底部坐标轴线（axis line）的颜色
        axisConfig.setLineColor(ResourceUtils.getColor(R.color.text_color_ccc));
        axisConfig.setLabelPadding(ScreenUtils.scale(24));
        axisConfig.setLabelWidth(ScreenUtils.scale(2));

        //左边坐标轴
        AxisConfig leftAxisConfig = chart.getYAxis();
        leftAxisConfig.setTextSize(ScreenUtils.scale(31));
        leftAxisConfig.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
        leftAxisConfig.setLineColor(ResourceUtils.getColor(R.color.text_color_ccc));
        leftAxisConfig.setLabelWidth(ScreenUtils.scale(2));
        leftAxisConfig.setGridColor(ResourceUtils.getColor(R.color.bg_color_gray_white));

        leftAxisConfig.setDrawGrid(true);
        // The dash array {10, 10} with phase 0 draws 10 px dashes separated by 10 px gaps,
        // starting with a dash. The average marker line in setChartData uses the same pattern.
        leftAxisConfig.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
    }

    /**
     * Each point's value is a percentage string. For example, "85.5%" has its "%" removed, parses
     * to 85.5 and is plotted at x equal to its index in the list. A dashed marker at avgNum is
     * labelled with the average text, the short-formatted number and "%". A null or empty list
     * sets the chart data to null instead.
     */
    private void setChartData(List<UseRateReportFormData.ReportData.Data> reportDatas, List<UseRateReportFormData.ReportCate> reportCate,
                     LineChart lineChart, float maxNum, float avgNum) {
        if (reportDatas != null && reportDatas.size() > 0) {
            // Sets one axis label per month point, so a list of twelve values asks for twelve
            // labels.
            lineChart.getXAxis().setLabelCount(reportDatas.size());

            List<LineEntity> lineEntities = new ArrayList<>();
            for (int i = 0; i < reportDatas.size(); i++) {
                float value = NumberFormatUtils.parseFloat(reportDatas.get(i).getValue().replace("%", ""));

                lineEntities.add(new LineEntity(i, value));
            }

            String avgUseRate = NumberFormatUtils.formatFloatShort(avgNum);
            final List<LineDataStyle> specialFixedLines = new ArrayList<>();
            final LineDataStyle line = new LineDataStyle(avgNum);
            line.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
            line.setLabel(getString(R.string.avg) + "：" + avgUseRate + "%");
            line.setTextColor(ResourceUtils.getColor(R.color.bg_color_sky_blue));
            line.setStrokeWidth(ScreenUtils.scale(2));
            line.setColor(ResourceUtils.getColor(R.color.bg_color_sky_blue));
            line.setTextSize(ScreenUtils.scale(31));
            specialFixedLines.add(line);

            // The formatter is rebuilt on each call, so the labels follow the header list from the
            // latest response.
            lineChart.getXAxis().setFormatter(position -> getXAxisLabel(reportCate, position));

            List<LineData> lineDatas = new ArrayList<>();
            LineData lineData = new LineData(lineEntities);
            lineData.setMarkers(specialFixedLines);
            lineData.setYAxisType(3);
            lineData.setFilled(true);
            lineData.setPointDrawable(ContextCompat.getDrawable(this, R.drawable.line_one_shape));
            lineData.setLineWidth(ScreenUtils.scale(3));
            lineData.setColor(0xFF61B4FE);
            lineDatas.add(lineData);

            lineChart.setData(lineDatas);
        } else {
            lineChart.setData(null);
        }
    }

    /**
     * 横坐标索引对应表头的下一列
     */
    private static AxisLabel getXAxisLabel(List<UseRateReportFormData.ReportCate> reportCate, Integer integer) {
        // Returns the header entry one place to the right of the point. For example, point 0 takes
        // the title of reportCate[1], and point 1 takes reportCate[2]. A null header list yields
        // an empty label.
        if (reportCate != null && integer < reportCate.size()) {
            return AxisLabel.obtain(reportCate.get(integer + 1).getTitle());
        } else {
            return AxisLabel.obtain("");
        }
    }

    /**
     * 0 ： true
     * 1： false
     */
    private boolean sortAsc = true;

    /**
     * 当前点击表头的位置
     */
    private int sortColumn = -1;
    /**
     * These two fields are created in initTable and receive the same response object in loadData.
     * sortByColumn reads that response back from the factory.
     */
    private SortCellDraw<CellItem> sortCellDraw;
    private SortCellFactory sortCellFactory;

    /**
     * The extra read here replaces the "0" default and is sent unchanged with every report
     * request.
     */
    @Override
    public void initData() {
        deviceRateTag = getIntent().getStringExtra("device_rate_tag");

        List<DropdownItem> normalDropdownItems = new ArrayList<>();
        String allMacText = getString(R.string.all_mac_text);
        // A one-item list already marked selected makes the machine dropdown usable before
        // loadMacOptions answers. That response rebuilds the list with the same first entry.
        normalDropdownItems.add(new DropdownItem(allMacText, Constants.ALL_ID, true));
        tvMac.setText(allMacText);
        tvMacName.setText(allMacText);
        macPop = new DropdownItemPop<>(context, true, normalDropdownItems);

        // The year dropdown starts empty and is filled by loadYearOptions.
        yearPop = new DropdownItemPop<>(context);

        loadMacOptions();

        loadYearOptions();

        // This first request carries a null machine, year and sort column. Because year is null,
        // the response's date becomes the selected year.
        loadData(false);
    }

    /**
     * Binds every view first, because initTable and initChart both use the table and lineChart
     * found here. The chart itself is taken from the LineChartView wrapper.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);

        llTops = findViewById(R.id.ll_tops);
        llMac = findViewById(R.id.ll_mac);
        tvMac = findViewById(R.id.tv_mac);
        ivMac = findViewById(R.id.iv_mac);

        llYear = findViewById(R.id.ll_year);
        tvYear = findViewById(R.id.tv_year);
        ivYear = findViewById(R.id.iv_year);

        lineAnchor = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Load-more is turned off, so the only gesture the layout answers is pull-to-refresh.
        refreshLayout.setEnableLoadMore(false);
        table = findViewById(R.id.table);

        viewMask = findViewById(R.id.view_mask);
        llNoData = findViewById(R.id.ll_no_data);
        LineChartView mChartView = findViewById(R.id.line_chart);
        lineChart = mChartView.getChart();

        tvMacName = findViewById(R.id.tv_mac_name);

        initTable();
        initChart(lineChart);
    }

    /**
     * 根据屏幕方向控制当前显示内容
     *
     * @param newConfig Configuration
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

        // Both dropdowns are dismissed because they are anchored to lineAnchor, whose place on
        // screen changes with the new layout. In landscape, the title bar and the filter row are
        // removed from the layout.
        super.onConfigurationChanged(newConfig);

        macPop.dismiss();
        yearPop.dismiss();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            llTops.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            llTops.setVisibility(View.GONE);
        }
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initEvent() {
        // macPop and yearPop are dereferenced here, so they must already exist from initData.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        llMac.setOnClickListener(this::onMacClick);
        macPop.setOnItemSelectedListener(this::onMacSelected);

        macPop.setOnDismissListener(this::onMacPopDismiss);
        llYear.setOnClickListener(this::onYearClick);
        yearPop.setOnItemSelectedListener(this::onYearSelected);

        yearPop.setOnDismissListener(this::onYearPopDismiss);

        // Cell taps are routed to onCellClick, which sorts only for action 0.
        table.getTouchHelper().setCellClickListener(this::onCellClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // These two listeners work together. Scrolling turns pull-to-refresh off unless the table
        // is at vertical offset 0, and lifting or cancelling a touch turns it back on.
        table.setTableScrollChangeListener(this::onTableScrollChanged);
        table.setOnTouchListener(this::onTableTouch);

    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Highlights the arrow and label and shows the mask behind the popup. onMacPopDismiss restores
     * the default icon, the text color and the hidden mask.
     */
    private void onMacClick(View view) {
        ivMac.setImageResource(R.drawable.ic_xiala_16_selected);
        tvMac.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        macPop.show(lineAnchor);
        viewMask.setVisibility(View.VISIBLE);
    }

    /**
     * The chosen name goes to both the filter label and the name above the report. The ALL_ID item
     * maps to a null macId, so the request drops the machine filter. The current sort column and
     * direction are kept in the reload.
     */
    private void onMacSelected(DropdownItem dropdownItem) {

        tvMac.setText(dropdownItem.getName());
        tvMacName.setText(dropdownItem.getName());
        macId = dropdownItem.getId();
        if (Constants.ALL_ID.equals(macId)) {
            macId = null;
        }
        loadData(false);
    }

    private void onMacPopDismiss(
    ) {
        ivMac.setImageResource(R.drawable.ic_shouqi_16_default);
        tvMac.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        viewMask.setVisibility(View.GONE);
    }

    private void onYearClick(View view) {


        ivYear.setImageResource(R.drawable.ic_xiala_16_selected);
        tvYear.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        yearPop.show(lineAnchor);
        viewMask.setVisibility(View.VISIBLE);
    }

    /**
     * Choosing the ALL_ID entry makes year null. The next successful response then sets year to
     * that response's date again and marks it in the dropdown.
     */
    private void onYearSelected(DropdownItem dropdownItem) {
        tvYear.setText(dropdownItem.getName());
        year = dropdownItem.getId();

        if (Constants.ALL_ID.equals(year)) {
            year = null;
        }

        loadData(false);
    }
    private void onYearPopDismiss(
    ) {
        viewMask.setVisibility(View.GONE);
        tvYear.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        ivYear.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    private void onCellClick(int action, int position) {
        // 只有点击表头行时才排序
        if (action != 0) {
            return;
        }
        sortByColumn(position);
    }

    /**
     * Tapping the same column toggles the direction, and tapping a new column starts ascending.
     * For example, a first tap on column 2 sets sortColumn to 2 with ascending order, a second tap
     * makes it descending, and a tap on column 3 switches to column 3 ascending. The header's
     * titleId becomes the sort key sent by loadData.
     */
    private void sortByColumn(int position) {
        UseRateReportFormData reportFormData = sortCellFactory.getTableDataEntity();
        if (reportFormData == null) {
            return;
        }

        if (reportFormData.getReportCate() == null) {
            return;
        }

        // Uses the header list from the last loaded response, so the position must index into that
        // list.
        sortTitleId = reportFormData.getReportCate().get(position).getTitleId();
        if (sortColumn == position) {
            sortAsc = !sortAsc;
        } else {
            sortColumn = position;
            sortAsc = true;
        }

        // Both expressions give sort_up when ascending and sort_down otherwise, so the drawer and
        // the factory always show the same arrow on header row 0.
        sortCellDraw.setDrawable(sortAsc ? R.drawable.sort_up : R.drawable.sort_down, 0, position);
        sortCellFactory.setDrawable(!sortAsc ? R.drawable.sort_down : R.drawable.sort_up, 0, position);
        // Passes true so that a failed request still repaints the table with the new arrow.
        loadData(true);
    }
    private void onRefresh(RefreshLayout refreshLayout) {
        loadData(false);
    }

    /**
     * Pull-to-refresh is allowed only when the table is scrolled to its top. Otherwise a downward
     * drag inside a scrolled table scrolls the table instead of refreshing.
     */
    private void onTableScrollChanged(View view, float scrollX, float scrollY) {
        refreshLayout.setEnabled(table.getTouchHelper().getScrollY() == 0);
    }

    /**
     * Returning false leaves the table to handle every touch itself. The listener only re-enables
     * refresh when a gesture ends.
     */
    private boolean onTableTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL ||
                motionEvent.getAction() == MotionEvent.ACTION_UP) {
            refreshLayout.setEnabled(true);
        }
        return false;
    }

    /**
     * 获取数据
     */
    private void loadData(boolean showLoading) {
        // The sort direction is sent as "0" for ascending and "1" for descending. deviceRateTag is
        // passed through exactly as read from the intent.
        Api.getApi1().listMachineUseRateByYearOfMonth(UserUtils.getKey(), macId, year, sortTitleId,
                sortAsc ? "0" : "1", deviceRateTag)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int state, @Nullable UseRateReportFormData reportFormData) {
                        super.dispose(state, reportFormData);
                        // A state below 1 is treated as failure. The header arrow changed in
                        // sortByColumn is repainted only for sort requests, and the old data stays
                        // shown.
                        if (state < 1) {

                            if (showLoading) {
                                table.redraw();
                            }

                            return;
                        }

                        // A missing header list means there is nothing to lay out. The table is
                        // hidden in favor of the no-data view, and the chart is cleared.
                        if (reportFormData == null ||
                                reportFormData.getReportCate() == null ||
                                reportFormData.getReportCate().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));

                            table.setVisibility(View.GONE);
                            llNoData.setVisibility(View.VISIBLE);
                            lineChart.setData(null);

                            return;
                        }

                        table.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);
                        // Runs on the first load and after the "all" year entry is chosen. The
                        // year returned by the server becomes the filter for later requests, is
                        // marked in the dropdown, and is shown in the label when it is non-empty.
                        if (GF_UseRateWithYearActivity.this.year == null) {
                            GF_UseRateWithYearActivity.this.year = reportFormData.getDate();
                            yearPop.selected(GF_UseRateWithYearActivity.this.year);
                            if (!TextUtils.isEmpty(GF_UseRateWithYearActivity.this.year)) {
                                tvYear.setText(year);
                            }
                        }

                        sortCellDraw.setTableDataEntity(reportFormData);
                        sortCellFactory.setTableDataEntity(reportFormData);

                        // The row count adds one for the header row, so twelve report rows give 13
                        // table rows. The column count equals the number of header entries.
                        int row = reportFormData.getReportData() == null ? 0 :
                                reportFormData.getReportData().size() + 1;
                        int cellContent = reportFormData.getReportCate() == null ? 0 :
                                reportFormData.getReportCate().size();

                        table.getTableData().setNewData(row, cellContent);

                        // A header with no rows still fills the table, but the chart is cleared
                        // because there is no row to plot.
                        if (reportFormData.getReportData() == null || reportFormData.getReportData().isEmpty()) {
                            lineChart.setData(null);
                            return;
                        }

                        //图表
                        UseRateReportFormData.ReportData data = reportFormData.getReportData().get(reportFormData.getReportData().size() - 1);
                        // The chart plots only the last report row. For example, with three rows
                        // it uses index 2, together with that row's max and average values.
                        setChartData(data.getData(), reportFormData.getReportCate(), lineChart, data.getMaxValue(), data.getAvgValue());
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Responses are cached under a key built from the method name and the option code, using the
     * given strategy and expiry. The list is rebuilt with the "all machines" entry first, followed
     * by the returned items. A null list leaves only that entry, and resetPop replaces the
     * previous items.
     */
    private void loadMacOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29"))
                .generateCacheKey("getNormalDropdownOption", "29")
                .requestStrategy(3)
                .expires(300000)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int state, @Nullable List<DropdownItem> normalDropdownItems) {
                        super.dispose(state, normalDropdownItems);
                        if (state < 1) {
                            return;
                        }

                        String allMacText = getString(R.string.all_mac_text);
                        List<DropdownItem> normalDropdownItem = new ArrayList<>();
                        normalDropdownItem.add(new DropdownItem(allMacText, Constants.ALL_ID, true));
                        if (normalDropdownItems != null) {
                            normalDropdownItem.addAll(normalDropdownItems);
                        }
                        macPop.resetPop(normalDropdownItem);

                    }
                });
    }

    /**
     * Each non-null value n becomes an item whose label is n followed by the year suffix string
     * and whose id is n as a string. The item equal to the current year is marked selected. If
     * this response arrives before the first report, year is still null and nothing is marked
     * here; loadData marks it with yearPop.selected later.
     */
    private void loadYearOptions() {
        Requester.request(Api.getApi1().getMacUseRateReportYearRange(UserUtils.getKey()))
                .generateCacheKey("getMacUseRateReportYearRange")
                .requestStrategy(3)
                .expires(300000)
                .subscribe(new ResponseObserver<List<Integer>>(this) {
                    @Override
                    public void dispose(int state, @Nullable List<Integer> list) {
                        super.dispose(state, list);
                        if (state < 1) {
                            return;
                        }

                        List<DropdownItem> dropdownItems = new ArrayList<>();
                        String broadcast = getString(R.string.pickerview_year);
                        if (list != null && list.size() > 0) {
                            for (Integer integer : list) {
                                if (integer == null) {
                                    continue;
                                }
                                String temp = integer + "";
                                if (temp.equals(year)) {
                                    dropdownItems.add(new DropdownItem(integer + broadcast, temp, true));
                                } else {
                                    dropdownItems.add(new DropdownItem(integer + broadcast, temp, false));
                                }
                            }
                        }

                        // An empty or null list leaves the year dropdown with no items.
                        yearPop.resetPop(dropdownItems);
                    }
                });
    }


}
