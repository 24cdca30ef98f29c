/*
 * Shows a paged report table for mold maintenance, filtered by machine, by sort type and by a
 * start and end month. The launching intent supplies the report type, the first sort type and
 * either a preset or an explicit month range; initData builds the dropdowns and month pickers from
 * these and makes the first request. Every filter change goes through loadData, which restarts at
 * page 1 and rebuilds the table. Pull-up loading goes through loadMoreData, which appends rows to
 * the report entity already held by the cell factory. Both request paths read the same filter
 * fields and pageIndex, so a filter must be stored before its request starts.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mold;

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
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownTimePop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.belnoria.xiaozhuge.ui.widget.table.SortCellDraw;
import com.belnoria.xiaozhuge.ui.widget.table.SortCellFactory;

import cell.CellItem;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import app.settings.ItemStateStore;

/**
 * initEvent attaches listeners to the pops that initData creates, so it depends on initData having
 * run first.
 */
public class GF_MaintenanceTableActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private LinearLayout macLayout;
    private TextView macText;
    private ImageView macIcon;
    private TextView typeText;
    private ImageView typeIcon;
    private LinearLayout typeLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private View anchorView;
    private Table<CellItem> table;
    private GSmartRefreshLayout refreshLayout;
    private LinearLayout noDataLayout;
    private View maskView;
    /**
     * fillTable hands the same report entity to both cellDraw and cellFactory, and loadMoreData
     * later reads that entity back from cellFactory.
     */
    private SortCellDraw<CellItem> cellDraw;
    private SortCellFactory cellFactory;

    /**
     * Number of the last page merged into the table, starting at 1; loadData resets it, and
     * loadMoreData advances it only after a successful response.
     */
    private int pageIndex = 1;
    private DropdownItemPop<DropdownItem> macPop;
    private DropdownItemPop<DropdownItem> typePop;
    private DropdownTimePop startTimePop;
    private DropdownTimePop endTimePop;

    private Date startDate;
    private Date endDate;
    /**
     * Null means no machine filter; the "All" dropdown item has id "-1", and onMacSelected maps
     * that id to null.
     */
    private String macFilterId;
    /**
     * "0" selects the rate ordering and "1" the count ordering, matching the type dropdown ids and
     * updateTitle.
     */
    private String sortType;
    /**
     * "0", "1" or "2" chooses the dropdown option code, the title, and whether the rate ordering
     * is offered.
     */
    private String reportType;

    /**
     * Sizes the table from the response: one row per report entry plus a header row, and one
     * column per category.
     */
    private void fillTable(UseRateReportFormData useRateReportFormData) {
        cellDraw.setTableDataEntity(useRateReportFormData);
        cellFactory.setTableDataEntity(useRateReportFormData);

        int rows = 0;
        int columns = 0;
        if (useRateReportFormData != null && useRateReportFormData.getReportData() != null) {
            // 需要多一个标题的cell
            rows = useRateReportFormData.getReportData().size() + 1;
        }
        if (useRateReportFormData != null && useRateReportFormData.getReportCate() != null) {
            columns = useRateReportFormData.getReportCate().size();
        }
        // For example, 5 report entries and 4 categories give a 6 by 4 grid; a null entity or null
        // lists give 0 for that dimension.
        table.getTableData().setNewData(rows, columns);
    }

    /**
     * Replaces the machine dropdown with the server's options for the given code, always led by a
     * selected "All" item.
     */
    private void loadDropdownOptions(String type) {
        Api.getApi1()
                .getNormalDropdownOption(UserUtils.getKey(), type)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int status, @Nullable Response<List<DropdownItem>> response) {
                        super.dispose(status, response);
                        // A status below 1 counts as failure and leaves macPop with the list it
                        // already has.
                        if (status < 1) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        // "All" is rebuilt first, so it stays available even when the server
                        // returns no data.
                        List<DropdownItem> list = new ArrayList<>();
                        DropdownItem item0 = new DropdownItem(getString(R.string.all), "-1",
                                true);
                        list.add(item0);
                        if (response.getData() != null) {
                            list.addAll(response.getData());
                        }
                        macPop.resetPop(list);
                    }
                });
    }

    /**
     * fillTable and loadMoreData dereference the cellDraw and cellFactory created here, so this
     * has to run before any response arrives.
     */
    private void initTable() {
        cellDraw = new SortCellDraw<>();
        cellDraw.setNeedLeftColumns("0,1");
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

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_maintenance_table;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        macLayout = findViewById(R.id.ll_mac);
        macText = findViewById(R.id.tv_mac);
        macIcon = findViewById(R.id.iv_mac);
        typeText = findViewById(R.id.tv_type);
        typeIcon = findViewById(R.id.iv_type);
        typeLayout = findViewById(R.id.ll_type);
        startTimeText = findViewById(R.id.tv_start_time);
        endTimeText = findViewById(R.id.tv_end_time);
        anchorView = findViewById(R.id.line_anchor);
        table = findViewById(R.id.table);
        refreshLayout = findViewById(R.id.refreshLayout);
        noDataLayout = findViewById(R.id.ll_no_data);
        maskView = findViewById(R.id.view_mask);

        // For report types "0" to "2", updateTitle replaces this title during initData; for any
        // other type it stays.
        titleBar.getTvTitle().setText(getString(R.string.mold_maintenance_report_text));

        initTable();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        Intent intent = getIntent();
        reportType = intent.getStringExtra("reportType");
        sortType = intent.getStringExtra("sortType");
        String timeType = intent.getStringExtra("timeType");

        updateTitle();

        // 设备选择
        List<DropdownItem> macList = new ArrayList<>();
        String text = getString(R.string.all);
        DropdownItem item0 = new DropdownItem(text, "-1", true);
        macList.add(item0);
        macText.setText(text);

        // Starts with only the "All" item; loadDropdownOptions swaps in the full list once the
        // request returns.
        macPop = new DropdownItemPop<>(context, true, macList);

        List<DropdownItem> dataList = new ArrayList<>();
        // Report type "2" offers only the count ordering, so sortType is forced to "1" whatever
        // the intent passed.
        if ("2".equals(reportType)) {
            // 工程报表没有计时率，不可选择
            DropdownItem item2 = new DropdownItem(getString(R.string.count_qty_text), "1", true);
            dataList.add(item2);
            // 隐式设置默认选中
            sortType = "1";
            typeText.setText(getString(R.string.count_qty_text));
        } else {
            // 计时率
            DropdownItem item1 = new DropdownItem(getString(R.string.ji_shi_lv), "0",
                    "0".equals(sortType));
            dataList.add(item1);

            // 次数
            DropdownItem item2 = new DropdownItem(getString(R.string.count_qty_text), "1",
                    "1".equals(sortType));
            dataList.add(item2);
            // The label shows the rate text only for "0"; any other value, null included, shows
            // the count text.
            typeText.setText("0".equals(sortType) ? getString(R.string.ji_shi_lv) : getString(R.string.count_qty_text));
        }
        typePop = new DropdownItemPop<>(context, dataList);

        // 时间选择
        if ("0".equals(timeType)) {
            endDate = new Date();
            startDate = DateTimeUtils.addMonths(endDate, -1);
        } else if ("1".equals(timeType)) {
            endDate = new Date();
            startDate = DateTimeUtils.addMonths(endDate, -11);
        } else {
            // Any other timeType takes both dates from the intent; if either is missing, loadData
            // sends null for that bound.
            startDate = (Date) intent.getSerializableExtra("startDate");
            endDate = (Date) intent.getSerializableExtra("endDate");
        }

        Calendar startCalendar = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 here is January.
        startCalendar.set(2000, 0, 1);
        // 当前时间
        Calendar endCalendar = Calendar.getInstance();
        // Both pickers share the same bound calendars, and the upper bound is the moment this code
        // runs.
        startTimePop = new DropdownTimePop(context, new boolean[]{true, true,
                false, false, false, false},
                startCalendar, endCalendar);
        endTimePop = new DropdownTimePop(context, new boolean[]{true, true,
                false, false, false, false},
                startCalendar, endCalendar);

        // Pre-selects the range computed above so each picker opens on the current filter.
        startTimePop.selectedDate(startDate);
        endTimePop.selectedDate(endDate);

        // The labels use "yyyy-MM", while loadData and loadMoreData send "yyyy/MM" to the server.
        String startText = DateTimeUtils.formatDate(startDate, "yyyy-MM");
        String endText = DateTimeUtils.formatDate(endDate, "yyyy-MM");

        startTimeText.setText(startText);
        endTimeText.setText(endText);

        // 拉取下拉选项
        switch (reportType) {
            case "0":
                loadDropdownOptions("13");
                break;
            case "1":
                loadDropdownOptions("10");
                break;
            case "2":
                loadDropdownOptions("20");
                break;
        }

        // The first request uses the filters just set up, with the machine filter still null.
        loadData();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        // Each dropdown and picker follows the same pattern: a click highlights its label and
        // opens it, a selection stores the filter and reloads, and dismissal restores the idle
        // look.
        macLayout.setOnClickListener(this::showMacPop);
        macPop.setOnItemSelectedListener(this::onMacSelected);
        macPop.setOnDismissListener(this::onMacPopDismiss);

        typeLayout.setOnClickListener(this::showTypePop);
        typePop.setOnItemSelectedListener(this::onTypeSelected);
        typePop.setOnDismissListener(this::onTypePopDismiss);

        startTimeText.setOnClickListener(this::showStartTimePop);
        startTimePop.setOnDateSelectedChangeListener(this::onStartTimeSelected);
        startTimePop.setOnDismissListener(this::onStartTimeDismiss);

        endTimeText.setOnClickListener(this::showEndTimePop);
        endTimePop.setOnDateSelectedChangeListener(this::onEndTimeSelected);
        endTimePop.setOnDismissListener(this::onEndTimeDismiss);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void showMacPop(View view) {
        macText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        macIcon.setImageResource(R.drawable.ic_xiala_16_selected);
        // One maskView is shared by all four pops, and each dismiss handler hides it again.
        maskView.setVisibility(View.VISIBLE);
        macPop.show(anchorView);
    }

    private void onMacSelected(DropdownItem item) {
        String id = item.getId();
        // Choosing "All" clears the filter, so the request is sent without a machine id.
        macFilterId = "-1".equals(id) ? null : id;
        macText.setText(item.getName());
        loadData();
    }

    private void onMacPopDismiss() {
        macText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        macIcon.setImageResource(R.drawable.ic_shouqi_16_default);
        maskView.setVisibility(View.GONE);
    }

    private void showTypePop(View view) {
        typeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        typeIcon.setImageResource(R.drawable.ic_xiala_16_selected);
        maskView.setVisibility(View.VISIBLE);
        typePop.show(anchorView);
    }

    private void onTypeSelected(DropdownItem item) {
        sortType = item.getId();
        typeText.setText(item.getName());
        // The title names the sort type, so it is refreshed before the reload.
        updateTitle();
        loadData();
    }

    private void onTypePopDismiss() {
        typeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        typeIcon.setImageResource(R.drawable.ic_shouqi_16_default);
        maskView.setVisibility(View.GONE);
    }

    /**
     * The month labels only change colour here; unlike the machine and type labels, they have no
     * icon to swap.
     */
    private void showStartTimePop(View view) {
        startTimeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        startTimePop.show(anchorView);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onStartTimeSelected(Date date) {
        if (date == null) {
            ToastUtils.showNormalToast(getString(R.string.time_hint_text));
            return;
        }
        // Allows at most 24 months counted inclusively: a January start with 23 months added
        // reaches December of the next year, so an end in that December passes, but an end in the
        // January after it is later and is rejected.
        if (endDate != null) {
            Date date2Years = DateTimeUtils.addMonths(date, 23);
            if (date2Years != null && date2Years.getTime() < endDate.getTime()) {
                // 最多支持24个月时间跨度
                ToastUtils.showNormalToast(getString(R.string.time_range_un_over_two_year_hint));
                return;
            }
        }
        // The start is stored only after the span check passes; on rejection, startDate, the label
        // and the table keep their previous values.
        this.startDate = date;
        String startText = DateTimeUtils.formatDate(date, "yyyy-MM");
        startTimeText.setText(startText);
        loadData();
    }

    private void onStartTimeDismiss() {
        maskView.setVisibility(View.GONE);
        startTimeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
    }

    private void showEndTimePop(View view) {
        endTimeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        endTimePop.show(anchorView);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onEndTimeSelected(Date date) {
        if (date == null) {
            ToastUtils.showNormalToast(getString(R.string.time_hint_text));
            return;
        }
        if (startDate != null) {
            Date date2YearsBefore = DateTimeUtils.addMonths(date, -23);
            // Mirrors the start check: 23 months back from a December end is January of the
            // previous year, so a start in that January passes and any earlier start is rejected.
            if (date2YearsBefore.getTime() > startDate.getTime()) {
                // 最多支持24个月时间跨度
                ToastUtils.showNormalToast(getString(R.string.time_range_un_over_two_year_hint));
                return;
            }
        }
        // As with the start date, endDate changes only after the span check passes.
        this.endDate = date;
        String endText = DateTimeUtils.formatDate(date, "yyyy-MM");
        endTimeText.setText(endText);
        loadData();
    }

    private void onEndTimeDismiss() {
        maskView.setVisibility(View.GONE);
        endTimeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
    }

    private void onRefresh(RefreshLayout layout) {
        // A pull-to-refresh reruns the full first-page load with the current filters.
        loadData();
    }

    private void onLoadMore(RefreshLayout layout) {
        loadMoreData();
    }

    private void loadData() {
        // Every filter change or refresh restarts from page 1, so rows loaded earlier under other
        // filters are dropped.
        pageIndex = 1;
        // A null bound stays null instead of being formatted, leaving that side of the range open
        // in the request.
        String startTime = startDate == null ? null : DateTimeUtils.formatDate(startDate,
                "yyyy/MM");
        String endTime = endDate == null ? null : DateTimeUtils.formatDate(endDate,
                "yyyy/MM");
        Api.getApi1()
                .getMoldProReportDetail(UserUtils.getKey(), macFilterId, reportType,
                        sortType, startTime,
                        endTime, String.valueOf(pageIndex))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @Nullable UseRateReportFormData response) {
                        super.dispose(status, response);
                        // On failure the table and the no-data view keep whatever they showed
                        // before.
                        if (status < 1) {
                            return;
                        }
                        // An empty category list counts as no data even when report rows are
                        // present, because the table would have no columns.
                        if (response == null || response.getReportCate() == null ||
                                response.getReportCate().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            table.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            table.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            fillTable(response);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    private void loadMoreData() {
        // Asks for the next page without touching pageIndex, so a failed request leaves it where
        // it was and the same page is requested again.
        int pageIndexNew = pageIndex + 1;
        String startTime = startDate == null ? null : DateTimeUtils.formatDate(startDate,
                "yyyy/MM");
        String endTime = endDate == null ? null : DateTimeUtils.formatDate(endDate,
                "yyyy/MM");

        Api.getApi1()
                .getMoldProReportDetail(UserUtils.getKey(), macFilterId, reportType,
                        sortType, startTime,
                        endTime, String.valueOf(pageIndexNew))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
                    // Marked with setLoadMore(true) below; its result is handled in
                    // disposeLoadMore instead of dispose.
                    @Override
                    public void disposeLoadMore(int status, @Nullable UseRateReportFormData response, int count, int index) {
                        if (status < 1) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        // pageIndex is taken from the observer's index argument and is updated
                        // even when the page holds no rows.
                        pageIndex = index;
                        List<UseRateReportFormData.ReportData> load = response.getReportData();
                        // An empty or null page adds nothing to the table.
                        if (load != null && load.size() != 0) {
                            UseRateReportFormData entity = cellFactory.getTableDataEntity();
                            // The entity is null only when no successful full load has filled the
                            // table, so the page is used to build the table instead of being
                            // appended.
                            if (entity == null) {
                                fillTable(response);
                            } else {
                                List<UseRateReportFormData.ReportData> list = entity.getReportData();
                                if (list == null) {
                                    // New rows go into the same entity cellDraw and cellFactory
                                    // read, so appendRows only has to grow the row count.
                                    entity.setReportData(load);
                                } else {
                                    list.addAll(load);
                                }
                                // For example, a table showing 20 entries plus the header has 21
                                // rows; a 10-entry page makes it 31.
                                table.getTableData().appendRows(load.size());
                            }
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    @SuppressLint("SetTextI18n")
    private void updateTitle() {
        String type;
        if ("0".equals(sortType)) {
            type = getString(R.string.ji_shi_lv);
        } else {
            type = getString(R.string.count_qty_text);
        }

        if ("0".equals(reportType)) {
            titleBar.getTvTitle().setText(getString(R.string.maintenance_label) + getString(R.string.ji_shi_lv) + "(" + type + ")");
        } else if ("1".equals(reportType)) {
            // 人员报表
            titleBar.getTvTitle().setText(getString(R.string.maintenance_person_text) + "(" + type + ")");
        } else if ("2".equals(reportType)) {
            // 工程报表
            titleBar.getTvTitle().setText(getString(R.string.maintenance_project) + "(" + type + ")");
        }
    }

}
