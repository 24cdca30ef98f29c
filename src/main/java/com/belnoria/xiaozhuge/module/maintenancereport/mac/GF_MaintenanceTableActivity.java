/*
 * Shows a maintenance report as a table, filtered by a dropdown option, a sort type and a month
 * range. initData reads reportType, sortType and timeType from the launching Intent, builds the
 * two dropdowns and two month pickers, fetches the option list for the report type and requests
 * the first report. It relies on the views found in initView, and initEvent in turn attaches
 * listeners to the pops that initData creates. Every filter change and each pull to refresh calls
 * loadReport, which sends the current fields to getDeviceProReportDetail. The result either goes
 * to the table's drawer and factory or brings up the empty view.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mac;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belnoria.table.Table;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownTimePop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.belnoria.xiaozhuge.ui.widget.table.SortCellDraw;
import com.belnoria.xiaozhuge.ui.widget.table.SortCellFactory;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import config.Constants;
import screen.ScreenUtils2;

import app.settings.ItemStateStore;

public class GF_MaintenanceTableActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private LinearLayout macLayout;
    private TextView typeView;
    private ImageView typeArrow;
    private TextView macView;
    private ImageView macArrow;
    private LinearLayout typeLayout;
    private TextView startTimeView;
    private TextView endTimeView;
    private View anchorView;
    /**
     * Its row and column counts are set by loadReport, and its cell content comes from cellDraw
     * and cellFactory.
     */
    private Table<cell.CellItem> table;
    private GSmartRefreshLayout refreshLayout;
    private LinearLayout noDataLayout;
    private View maskView;

    /**
     * Both hold the latest report response; loadReport hands each response to both before resizing
     * the table.
     */
    private SortCellDraw<cell.CellItem> cellDraw;
    private SortCellFactory cellFactory;

    private DropdownItemPop<DropdownItem> typePop;
    /**
     * Filter dropdown behind deviceFilter. It starts with only the All entry and is refilled by
     * loadTypeOptions once the server answers.
     */
    private DropdownItemPop<DropdownItem> macPop;

    /**
     * Month pickers whose picks are checked against the other end of the range before being stored
     * in startDate or endDate.
     */
    private DropdownTimePop startTimePop;
    private DropdownTimePop endTimePop;


    /**
     * 排序方式：0 及时率，1 次数
     */
    private String sortType;


    /**
     * 报表类型 0、1、2，决定标题和下拉选项类型
     */
    private String reportType;

    /**
     * 下拉筛选选中的 id，选“全部”时为 null
     */
    private String deviceFilter;

    /**
     * 起始时间，请求时按 yyyy/MM 传
     */
    private Date startDate;


    /**
     * 结束时间，请求时按 yyyy/MM 传
     */
    private Date endDate;

    public int getLayoutId() {
        return R.layout.gf_activity_maintenance_table;
    }

    /**
     * Replaces macPop's items with an All entry followed by the server's options for the given
     * type code; it is called once, from initData.
     */
    private void loadTypeOptions(String type) {
        Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), type)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int errorType, @Nullable List<DropdownItem> response) {
                        super.dispose(errorType, response);

                        if (errorType < 1) {
                            return;
                        }

                        List<DropdownItem> list = new ArrayList<>();
                        String all = getString(R.string.all);
                        // The Constants.ALL_ID id marks the "All" entry, and onMacSelected turns it into a
                        // null filter. It is added even when the response is null, so the list is
                        // never empty.
                        list.add(new DropdownItem(all, Constants.ALL_ID, true));
                        if (response != null) {
                            list.addAll(response);
                        }
                        macPop.resetPop(list);
                    }
                });
    }

    /**
     * Sets up filter state from the Intent in order: title, dropdowns, date range, pickers,
     * labels, then the option list and the first report.
     */
    @SuppressLint("SetTextI18n")
    public void initData() {

        Intent intent = getIntent();
        reportType = intent.getStringExtra("reportType");
        sortType = intent.getStringExtra("sortType");
        String timeType = intent.getStringExtra("timeType");
        updateTitle();

        List<DropdownItem> macList = new ArrayList<>();
        String all = getString(R.string.all);
        // The All entry starts preselected, matching deviceFilter being null until the user picks
        // something.
        macList.add(new DropdownItem(all, Constants.ALL_ID, true));
        macView.setText(all);
        macPop = new DropdownItemPop<>(context, true, macList);

        List<DropdownItem> items = new ArrayList<>();
        // Report type "2" offers only the count sort, so sortType is overwritten with "1" whatever
        // the Intent carried.
        if ("2".equals(reportType)) {
            items.add(new DropdownItem(getString(R.string.count_qty_text), "1", true));
            sortType = "1";
            typeView.setText(getString(R.string.count_qty_text));
        } else {
            // Other report types offer both sorts, and the Intent's sortType marks which one is
            // preselected. Any value other than "0" shows the count label.
            items.add(new DropdownItem(getString(R.string.ji_shi_lv), "0", "0".equals(sortType)));
            items.add(new DropdownItem(getString(R.string.count_qty_text), "1", "1".equals(sortType)));
            typeView.setText("0".equals(sortType) ? getString(R.string.ji_shi_lv) : getString(R.string.count_qty_text));
        }
        typePop = new DropdownItemPop<>(context, items);

        // timeType "0" covers one month before now up to now. "1" goes back eleven months,
        // covering twelve calendar months including the current one. Any other value takes both
        // Dates from the Intent, which can leave them null.
        if ("0".equals(timeType)) {
            endDate = new Date();
            startDate = DateTimeUtils.addMonths(endDate, -1);
        } else if ("1".equals(timeType)) {
            endDate = new Date();
            startDate = DateTimeUtils.addMonths(endDate, -11);
        } else {
            startDate = (Date) intent.getSerializableExtra("startDate");
            endDate = (Date) intent.getSerializableExtra("endDate");
        }

        Calendar startCal = Calendar.getInstance();
        // Both pickers share the same selectable window, from a fixed early start up to the moment
        // the screen opens.
        startCal.set(2000, 0, 1);
        Calendar endCal = Calendar.getInstance();
        startTimePop = new DropdownTimePop(context, new boolean[]{true, true, false, false, false, false}, startCal, endCal);
        endTimePop = new DropdownTimePop(context, new boolean[]{true, true, false, false, false, false}, startCal, endCal);

        startTimePop.selectedDate(startDate);
        endTimePop.selectedDate(endDate);

        // The labels show yyyy-MM, while loadReport sends yyyy/MM.
        String startTimeStr = DateTimeUtils.formatDate(startDate, "yyyy-MM");
        String endTimeStr = DateTimeUtils.formatDate(endDate, "yyyy-MM");
        startTimeView.setText(startTimeStr);
        endTimeView.setText(endTimeStr);

        // Each report type loads its options with its own code; any other value loads none,
        // leaving only the All entry.
        switch (reportType) {
            case "0":
                loadTypeOptions("35");
                break;
            case "1":
                loadTypeOptions("10");
                break;
            case "2":
                loadTypeOptions("19");
                break;
        }
        // The first request uses the initial fields, with deviceFilter still null.
        loadReport();
    }

    public void initEvent() {

        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        macLayout.setOnClickListener(this::onMacClick);
        macPop.setOnItemSelectedListener(this::onMacSelected);
        macPop.setOnDismissListener(this::onMacDismiss);

        typeLayout.setOnClickListener(this::onTypeClick);
        typePop.setOnItemSelectedListener(this::onTypeSelected);
        typePop.setOnDismissListener(this::onTypeDismiss);

        startTimeView.setOnClickListener(this::onStartTimeClick);
        startTimePop.setOnDateSelectedChangeListener(this::onStartDateSelected);
        startTimePop.setOnDismissListener(this::onStartTimeDismiss);

        endTimeView.setOnClickListener(this::onEndTimeClick);
        endTimePop.setOnDateSelectedChangeListener(this::onEndDateSelected);
        endTimePop.setOnDismissListener(this::onEndTimeDismiss);
        // Pull to refresh reloads with whatever filters are currently set.
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    public void initView(@Nullable Bundle savedInstanceState) {

        titleBar = findViewById(R.id.title_bar);

        macLayout = findViewById(R.id.ll_mac);
        typeView = findViewById(R.id.tv_type);
        typeArrow = findViewById(R.id.iv_type);
        macView = findViewById(R.id.tv_mac);
        macArrow = findViewById(R.id.iv_mac);

        typeLayout = findViewById(R.id.ll_type);
        startTimeView = findViewById(R.id.tv_start_time);
        endTimeView = findViewById(R.id.tv_end_time);
        anchorView = findViewById(R.id.line_anchor);
        table = findViewById(R.id.table);

        refreshLayout = findViewById(R.id.refreshLayout);
        noDataLayout = findViewById(R.id.ll_no_data);
        maskView = findViewById(R.id.view_mask);

        // loadReport always replaces the whole table, so load-more is turned off.
        refreshLayout.setEnableLoadMore(false);
        setupTable();
    }

    /**
     * Installs the drawer and factory that loadReport later feeds, and fixes the table
     * configuration before any data arrives.
     */
    private void setupTable() {
        cellDraw = new SortCellDraw<>();
        cellFactory = new SortCellFactory(ScreenUtils2.scaleSize(300));
        table.setCellDraw(cellDraw);
        table.setCellFactory(cellFactory);


        ItemStateStore tableConfig = table.getTableConfig();
        tableConfig.classifyCheckedId(0, 0);
        tableConfig.classifyActiveId(0, 2);
        tableConfig.setHasHeader(true);
        tableConfig.setHasFooter(true);
        tableConfig.setCount(2);
        tableConfig.setSpanCount(2);
        tableConfig.setColumnCount(2);
        tableConfig.setOffset(0);
        tableConfig.setCurrentIndex(ScreenUtils2.scaleSize(100));
        tableConfig.setMaxSize(ScreenUtils2.scaleSize(150));
        tableConfig.setEnabled(false);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onMacClick(View v) {
        macView.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        macArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        // Opening shows maskView and highlights the label, and the matching dismiss listener
        // restores both. Each show therefore relies on its dismiss listener to undo it.
        maskView.setVisibility(View.VISIBLE);
        macPop.show(anchorView);
    }

    private void onEndTimeClick(View v) {
        endTimeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        endTimePop.show(anchorView);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onEndDateSelected(Date date) {
        if (date == null) {
            ToastUtils.showNormalToast(getString(R.string.time_hint_text));
            return;
        }

        // 起止时间跨度不能超过两年
        if (startDate != null) {
            // Refuses an end month more than 23 months after the start. With the start in month M,
            // picking M+23 leaves oldDate equal to the start and passes, while M+24 gives M+1,
            // which is later, and is refused. The range therefore spans at most 24 calendar months
            // counting both ends.
            Date oldDate = DateTimeUtils.addMonths(date, -23);
            if (oldDate.getTime() > startDate.getTime()) {
                ToastUtils.showNormalToast(getString(R.string.time_range_un_over_two_year_hint));
                return;
            }
        }

        // State changes only after the checks pass, so a refused pick leaves endDate, the label
        // and the table as they were.
        endDate = date;
        String endTime = DateTimeUtils.formatDate(date, "yyyy-MM");
        endTimeView.setText(endTime);
        loadReport();
    }

    private void onEndTimeDismiss() {
        maskView.setVisibility(View.GONE);
        endTimeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadReport();
    }

    private void onMacSelected(DropdownItem item) {
        // The All entry becomes a null filter, so the request carries no filter id; any other
        // entry sends its own id.
        deviceFilter = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        macView.setText(item.getName());
        loadReport();
    }

    private void onMacDismiss() {
        macView.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        macArrow.setImageResource(R.drawable.ic_shouqi_16_default);
        maskView.setVisibility(View.GONE);
    }

    private void onTypeClick(View v) {
        typeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        typeArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        maskView.setVisibility(View.VISIBLE);
        typePop.show(anchorView);
    }


    private void onTypeSelected(DropdownItem item) {
        // sortType takes the item's id, "0" or "1", and the title is rebuilt before the reload.
        sortType = item.getId();
        typeView.setText(item.getName());
        updateTitle();
        loadReport();
    }

    private void onTypeDismiss() {
        typeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        typeArrow.setImageResource(R.drawable.ic_shouqi_16_default);
        maskView.setVisibility(View.GONE);
    }


    private void onStartTimeClick(View v) {
        startTimeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        startTimePop.show(anchorView);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onStartDateSelected(Date date) {
        if (date == null) {
            ToastUtils.showNormalToast(getString(R.string.time_hint_text));
            return;
        }

        // 起止时间跨度不能超过两年
        if (endDate != null) {
            // Mirror of the end check: the start may not lie more than 23 months before the end.
            // With end month E, a start of E-23 makes endTime equal to the end and passes, while
            // E-24 gives E-1, which is earlier, and is refused.
            Date endTime = DateTimeUtils.addMonths(date, 23);
            if (endTime != null && endTime.getTime() < endDate.getTime()) {
                ToastUtils.showNormalToast(getString(R.string.time_range_un_over_two_year_hint));
                return;
            }
        }

        startDate = date;
        String startTime = DateTimeUtils.formatDate(date, "yyyy-MM");
        startTimeView.setText(startTime);
        loadReport();
    }

    private void onStartTimeDismiss() {
        maskView.setVisibility(View.GONE);
        startTimeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
    }

    private void loadReport() {

        // Null dates go out as null rather than as formatted strings.
        String start = startDate == null ? null : DateTimeUtils.formatDate(startDate, "yyyy/MM");
        String end = endDate == null ? null : DateTimeUtils.formatDate(endDate, "yyyy/MM");

        Api
                .getApi1()
                .getDeviceProReportDetail(UserUtils.getKey(), deviceFilter, reportType, sortType, start, end)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int errorType, @Nullable UseRateReportFormData response) {
                        super.dispose(errorType, response);
                        if (errorType < 1) {
                            return;
                        }

                        // Data counts as present only when reportCate has entries; reportData
                        // alone does not decide this.
                        boolean noData = true;
                        if (response != null &&
                                response.getReportCate() != null &&
                                response.getReportCate().size() != 0) {

                            table.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);

                            cellDraw.setTableDataEntity(response);
                            cellFactory.setTableDataEntity(response);
                            noData = false;

                            // 数据行数再加一行表头
                            int rows = response.getReportData() == null ? 0 : (response.getReportData().size() + 1);
                            // Columns follow reportCate's size. With 5 entries in reportData and 3
                            // categories, the table is set to 6 rows by 3 columns.
                            int colums = response.getReportCate() == null ? 0 : response.getReportCate().size();
                            table.getTableData().setNewData(rows, colums);
                        }
                        // Missing categories, including a null response, trigger a toast and swap
                        // the table for the empty layout.
                        if (noData) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            table.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Builds the title from a report-type label plus the sort label in parentheses. sortType "0"
     * picks ji_shi_lv, and any other value, including null, picks count_qty_text. An unknown
     * reportType leaves the title unchanged.
     */
    @SuppressLint("SetTextI18n")
    private void updateTitle() {

        String sorts;
        if ("0".equals(sortType)) {
            sorts = getString(R.string.ji_shi_lv);
        } else {
            sorts = getString(R.string.count_qty_text);
        }

        if ("0".equals(reportType)) {
            // For type "0", ji_shi_lv is part of the prefix and also appears in the parentheses
            // when sortType is "0".
            titleBar.getTvTitle().setText(getString(R.string.maintenance_label) + getString(R.string.ji_shi_lv) + "(" + sorts + ")");
        } else if ("1".equals(reportType)) {
            titleBar.getTvTitle().setText(getString(R.string.maintenance_person_text) + "(" + sorts + ")");
        } else if ("2".equals(reportType)) {
            titleBar.getTvTitle().setText(getString(R.string.maintenance_project) + "(" + sorts + ")");
        }
    }
}
