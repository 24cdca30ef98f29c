/*
 * Shows a repair report as a table for one report type, filtered by machine model, by statistic
 * kind (duration or count) and by a start and end period. initView binds the views and sets up the
 * table, and initData reads the intent extras, builds the dropdowns, picks the starting period and
 * sends the first requests. initEvent then wires the listeners onto the pops that initData
 * created, so initData must run first. Each filter change updates the shared fields macId,
 * fixType, startDate or endDate and calls loadReportData, which gives the same response to the
 * cell drawer and the cell factory. Tapping a data cell opens GF_FixTableInfoActivity for that row
 * and cell.
 */
package com.belnoria.xiaozhuge.module.fixreport.mac;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.settings.ItemStateStore;

import cell.CellItem;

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

import config.Constants;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * <pre>
 *     desc   : 维修报表-报表内容界面
 * </pre>
 */
public class GF_FixTableActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private TextView tvMac;
    private ImageView ivMac;
    private LinearLayout llMac;
    private TextView tvType;
    private ImageView ivType;
    private LinearLayout llType;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private View lineAnchor;
    private Table<CellItem> table;
    private GSmartRefreshLayout refreshLayout;
    private LinearLayout llNoData;
    private SortCellDraw<CellItem> cellDraw;
    private SortCellFactory cellFactory;
    private DropdownItemPop<DropdownItem> macPop;
    private DropdownItemPop<DropdownItem> typePop;
    private DropdownTimePop startTimePop;
    private DropdownTimePop endTimePop;
    private View viewMask;
    /**
     * 报表类型：0：故障时长，1：异常类型，2：异常部位，3：维修结果
     */
    private String reportType;
    /**
     * 机型ID
     */
    private String macId;
    /**
     * 统计类型：0：时长，1：次数
     */
    private String fixType;
    /**
     * 时间类型：0：月，1：天，
     */
    private String timeType;
    private Date startDate;
    private Date endDate;

    /**
     * Accepts both slash and dash separators, because the table request sends slashes while other
     * strings use dashes. Month patterns are used when timeType is "0" and day patterns otherwise.
     * A null or empty string returns false before any parsing, and a string that parses under
     * neither pattern also returns false.
     */
    private boolean isValidTime(String timeData) {
        if (TextUtils.isEmpty(timeData)) {
            return false;
        }

        if ("0".equals(timeType)) {
            return DateTimeUtils.parseDate(timeData, "yyyy/MM") != null ||
                    DateTimeUtils.parseDate(timeData, "yyyy-MM") != null;
        } else {
            return DateTimeUtils.parseDate(timeData, "yyyy/MM/dd") != null ||
                    DateTimeUtils.parseDate(timeData, "yyyy-MM-dd") != null;
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // 报表类型：0：故障时长，1：异常类型，2：异常部位，3：维修结果
        reportType = intent.getStringExtra("reportType");
        // 统计类型：0：时长，1：次数
        fixType = intent.getStringExtra("fixType");
        // Preset period chosen by the caller; the branch further down maps it to timeType and a
        // start/end range.
        String type = intent.getStringExtra("timeType");

        List<DropdownItem> options = new ArrayList<>();
        String all = getString(R.string.all);
        // The "All" entry carries Constants.ALL_ID and starts selected; choosing it later clears
        // macId so no model filter is sent.
        DropdownItem allCate = new DropdownItem(all, Constants.ALL_ID, true);
        options.add(allCate);
        tvMac.setText(all);
        // Holds only the "All" entry until loadDropdownOptions replaces the list through resetPop.
        macPop = new DropdownItemPop<>(context, true, options);

        List<DropdownItem> typeList = new ArrayList<>();
        typeList.add(new DropdownItem(getString(R.string.duration_label), "0", "0".equals(fixType)));
        typeList.add(new DropdownItem(getString(R.string.count_qty_text), "1", "1".equals(fixType)));
        // Any fixType other than "0", including null, shows the count label.
        tvType.setText("0".equals(fixType) ? getString(R.string.duration_label) : getString(R.string.count_qty_text));
        typePop = new DropdownItemPop<>(context, typeList);

        String fixTypeName = "";
        if ("0".equals(fixType)) {
            fixTypeName = getString(R.string.duration_label);
        } else {
            fixTypeName = getString(R.string.count_qty_text);
        }
        // Each report type loads model options with its own dropdown category code and builds the
        // title from its label. An unknown reportType leaves the title unchanged and loads no
        // options, so the model pop keeps only "All".
        if ("0".equals(reportType)) {
            loadDropdownOptions("35");
            titleBar.getTvTitle().setText(getString(R.string.fix_duration_text) + "(" + fixTypeName + ")");
        } else if ("1".equals(reportType)) {
            loadDropdownOptions("14");
            titleBar.getTvTitle().setText(getString(R.string.question_type_text) + "(" + fixTypeName + ")");
        } else if ("2".equals(reportType)) {
            loadDropdownOptions("21");
            titleBar.getTvTitle().setText(getString(R.string.error_location_text) + "(" + fixTypeName + ")");
        } else if ("3".equals(reportType)) {
            loadDropdownOptions("23");
            titleBar.getTvTitle().setText(getString(R.string.fix_result) + "(" + fixTypeName + ")");
        }

        // Both ends are counted, so subtracting 6 days gives a 7-day range ending today. Preset
        // "1" subtracts 29 days for 30 days, and preset "2" subtracts 11 months for 12 months in
        // month mode. Any other value takes the explicit dates from the intent in day mode.
        if ("0".equals(type)) {
            timeType = "1";
            endDate = new Date();
            startDate = DateTimeUtils.addDays(endDate, -6);
        } else if ("1".equals(type)) {
            timeType = "1";
            endDate = new Date();
            startDate = DateTimeUtils.addDays(endDate, -29);
        } else if ("2".equals(type)) {
            timeType = "0";
            endDate = new Date();
            startDate = DateTimeUtils.addMonths(endDate, -11);
        } else {
            timeType = "1";
            // If these extras are absent the dates stay null. loadReportData then sends null
            // bounds, and the range checks in the date handlers are skipped.
            startDate = (Date) intent.getSerializableExtra("startDate");
            endDate = (Date) intent.getSerializableExtra("endDate");
        }
        // These calendars bound what the pickers offer: a fixed earliest day set here, and the
        // current moment as the latest.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(2000, 0, 1);
        Calendar endCalendar = Calendar.getInstance();
        if ("0".equals(timeType)) {
            // The month-mode flag array differs from the day-mode one only in its third entry.
            // This matches the "yyyy-MM" versus "yyyy-MM-dd" formats used for the labels.
            startTimePop = new DropdownTimePop(context, new boolean[]{true, true, false, false, false, false},
                    startCalendar, endCalendar);
            endTimePop = new DropdownTimePop(context, new boolean[]{true, true, false, false, false, false},
                    startCalendar, endCalendar);
        } else {
            startTimePop = new DropdownTimePop(context, new boolean[]{true, true, true, false, false, false},
                    startCalendar, endCalendar);
            endTimePop = new DropdownTimePop(context, new boolean[]{true, true, true, false, false, false},
                    startCalendar, endCalendar);
        }
        startTimePop.selectedDate(startDate);
        endTimePop.selectedDate(endDate);

        // The labels use dashes, while loadReportData formats the same dates with slashes for the
        // request.
        String startTime = "0".equals(timeType) ? DateTimeUtils.formatDate(startDate, "yyyy-MM")
                : DateTimeUtils.formatDate(startDate, "yyyy-MM-dd");
        String endTime = "0".equals(timeType) ? DateTimeUtils.formatDate(endDate, "yyyy-MM")
                : DateTimeUtils.formatDate(endDate, "yyyy-MM-dd");
        tvStartTime.setText(startTime);
        tvEndTime.setText(endTime);

        loadReportData();
    }

    /**
     * Each pop shows the mask and a highlighted label when opened, and its dismiss listener undoes
     * both.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        llMac.setOnClickListener(this::onMacClick);
        macPop.setOnItemSelectedListener(this::onMacSelected);
        macPop.setOnDismissListener(this::onMacDismiss);

        llType.setOnClickListener(this::onTypeClick);
        typePop.setOnItemSelectedListener(this::onTypeSelected);
        typePop.setOnDismissListener(this::onTypeDismiss);

        tvStartTime.setOnClickListener(this::onStartTimeClick);
        startTimePop.setOnDateSelectedChangeListener(this::onStartDateSelected);
        startTimePop.setOnDismissListener(this::onStartTimeDismiss);

        tvEndTime.setOnClickListener(this::onEndTimeClick);
        endTimePop.setOnDateSelectedChangeListener(this::onEndDateSelected);
        endTimePop.setOnDismissListener(this::onEndTimeDismiss);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        table.setCellClickListener(this::onCellClick);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onMacClick(View v) {
        tvMac.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        ivMac.setImageResource(R.drawable.ic_xiala_16_selected);
        viewMask.setVisibility(View.VISIBLE);
        macPop.show(lineAnchor);
    }

    private void onMacSelected(DropdownItem item) {
        // Mapping ALL_ID to null sends no model filter; any other id filters the report to that
        // model.
        macId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        tvMac.setText(item.getName());
        loadReportData();
    }

    private void onMacDismiss() {
        tvMac.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        ivMac.setImageResource(R.drawable.ic_shouqi_16_default);
        viewMask.setVisibility(View.GONE);
    }

    private void onTypeClick(View v) {
        tvType.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        ivType.setImageResource(R.drawable.ic_xiala_16_selected);
        viewMask.setVisibility(View.VISIBLE);
        typePop.show(lineAnchor);
    }

    private void onTypeSelected(DropdownItem item) {
        fixType = item.getId();
        tvType.setText(item.getName());
        // The title embeds the duration/count name, so it is rebuilt before reloading.
        updateTitle();
        loadReportData();
    }

    private void onTypeDismiss() {
        tvType.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        ivType.setImageResource(R.drawable.ic_shouqi_16_default);
        viewMask.setVisibility(View.GONE);
    }

    private void onStartTimeClick(View v) {
        tvStartTime.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        startTimePop.show(lineAnchor);
        viewMask.setVisibility(View.VISIBLE);
    }

    private void onStartDateSelected(Date date) {
        if (date == null) {
            ToastUtils.showNormalToast(getString(R.string.time_hint_text));
            return;
        }

        // Limits the span between start and end. In month mode, start plus 23 months must not fall
        // before endDate, which allows 24 months counting both ends. In day mode the limit is
        // start plus 59 days, which allows 60 days. For example, if endDate is 60 days after the
        // picked start, start plus 59 is earlier than endDate and the pick is refused. A refused
        // pick keeps the previous startDate and label and does not reload.
        if (endDate != null) {
            if ("0".equals(timeType)) {
                // If the date arithmetic yields null, the span check is skipped and the pick is
                // accepted.
                Date optionDate = DateTimeUtils.addMonths(date, 23);
                if (optionDate != null && optionDate.getTime() < endDate.getTime()) {
                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_two_year_hint));
                    return;
                }
            } else {
                Date optionDate = DateTimeUtils.addDays(date, 59);
                if (optionDate != null && optionDate.getTime() < endDate.getTime()) {
                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                    return;
                }
            }
        }

        startDate = date;

        String time = "0".equals(timeType) ? DateTimeUtils.formatDate(date, "yyyy-MM") :
                DateTimeUtils.formatDate(date, "yyyy-MM-dd");
        tvStartTime.setText(time);
        loadReportData();
    }

    private void onStartTimeDismiss() {
        viewMask.setVisibility(View.GONE);
        tvStartTime.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
    }

    private void onEndTimeClick(View v) {
        tvEndTime.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        endTimePop.show(lineAnchor);
        viewMask.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors onStartDateSelected from the other side: the new end minus 23 months or minus 59
     * days must not be after startDate.
     */
    private void onEndDateSelected(Date date) {
        if (date == null) {
            ToastUtils.showNormalToast(getString(R.string.time_hint_text));
            return;
        }

        if (startDate != null) {
            if ("0".equals(timeType)) {
                Date optionDate = DateTimeUtils.addMonths(date, -23);
                if (optionDate != null && optionDate.getTime() > startDate.getTime()) {
                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_two_year_hint));
                    return;
                }
            } else {
                Date optionDate = DateTimeUtils.addDays(date, -59);
                if (optionDate != null && optionDate.getTime() > startDate.getTime()) {
                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                    return;
                }
            }
        }

        endDate = date;

        String time = "0".equals(timeType) ? DateTimeUtils.formatDate(date, "yyyy-MM") :
                DateTimeUtils.formatDate(date, "yyyy-MM-dd");
        tvEndTime.setText(time);
        loadReportData();
    }

    private void onEndTimeDismiss() {
        viewMask.setVisibility(View.GONE);
        tvEndTime.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
    }

    private void onRefresh(RefreshLayout layout) {
        loadReportData();
    }

    /**
     * Row 0 is the header row and column 0 holds the row labels. Both are ignored, and data cells
     * map to reportData index row-1 and to data index column-1 within that row.
     */
    private void onCellClick(int row, int column) {
        if (row == 0) {
            return;
        }

        if (column == 0) {
            return;
        }

        // Reads the entity held by the cell factory, which loadReportData set at the same moment
        // as the drawer's, so the indexes match what is drawn.
        UseRateReportFormData data = cellFactory.getTableDataEntity();
        UseRateReportFormData.ReportData reportData = data.getReportData().get(row - 1);
        UseRateReportFormData.ReportData.Data chart =
                reportData.getData().get(column - 1);
        String fixTime = chart.getTime();

        // Cells whose time is empty or does not parse in the current month or day mode do nothing.
        if (!isValidTime(fixTime)) {
            return;
        }

        String fixId = reportData.getFixId();

        // Passes the current reportType and timeType together with the row's fixId and the cell's
        // time string, so the detail page queries the same slice.
        Intent intent = new Intent(context, GF_FixTableInfoActivity.class);
        intent.putExtra("reportType", reportType);
        intent.putExtra("timeType", timeType);
        intent.putExtra("fixId", fixId);
        intent.putExtra("fixTime", fixTime);
        startActWithIntent(intent);
    }

    /**
     * 加载报表
     */
    private void loadReportData() {

        // Requests use slash-separated dates, in month or day form according to timeType. A null
        // date is sent as a null bound.
        String startTime = startDate == null ? null :
                ("0".equals(timeType) ? DateTimeUtils.formatDate(startDate, "yyyy/MM") :
                        DateTimeUtils.formatDate(startDate, "yyyy/MM/dd"));
        String endTime = endDate == null ? null :
                ("0".equals(timeType) ? DateTimeUtils.formatDate(endDate, "yyyy/MM") :
                        DateTimeUtils.formatDate(endDate, "yyyy/MM/dd"));

        Api.getApi1().getDeviceFixReportList(UserUtils.getKey(), reportType, macId, fixType,
                timeType, startTime, endTime)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int tag, @Nullable UseRateReportFormData response) {
                        // A tag below 1 stops handling and leaves the current table and empty view
                        // as they are.
                        if (tag < 1) {
                            return;
                        }

                        // An empty category list is treated like no data: the table is hidden and
                        // the empty layout is shown, even if reportData has rows.
                        if (response == null || response.getReportCate() == null || response.getReportCate().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            table.setVisibility(View.GONE);
                            llNoData.setVisibility(View.VISIBLE);
                        } else {
                            table.setVisibility(View.VISIBLE);
                            llNoData.setVisibility(View.GONE);

                            // Both the drawer and the factory receive the response, so drawing and
                            // cell-click lookups read the same object.
                            cellDraw.setTableDataEntity(response);
                            cellFactory.setTableDataEntity(response);
                            // Adds one row for the header. For example, 3 report rows and 5
                            // categories give a 4 by 5 grid, where column 0 holds labels and
                            // columns 1 to 4 map to each row's data items 0 to 3.
                            int rowCount = response.getReportData() == null ? 0 : response.getReportData().size() + 1;
                            int columnCount = response.getReportCate() == null ? 0 : response.getReportCate().size();
                            table.getTableData().setNewData(rowCount, columnCount);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * 加载下拉选项
     *
     * @param type 下拉类型
     */
    private void loadDropdownOptions(String type) {
        // Replaces the model pop's list with "All" followed by the returned options. A tag below 1
        // or a null response leaves the list unchanged. macId and the model label are not reset
        // here.
        Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), type)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int tag, @Nullable Response<List<DropdownItem>> response) {
                        super.dispose(tag, response);

                        if (tag < 1) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }

                        List<DropdownItem> options = new ArrayList<>();
                        String all = getString(R.string.all);
                        DropdownItem allCate = new DropdownItem(all, Constants.ALL_ID, true);
                        options.add(allCate);

                        if (response.getData() != null) {
                            options.addAll(response.getData());
                        }

                        macPop.resetPop(options);
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void updateTitle() {
        // Same label mapping as in initData: "0" means duration and any other value means count.
        String fixTypeName = "0".equals(fixType) ? getString(R.string.duration_label) : getString(R.string.count_qty_text);

        if ("0".equals(reportType)) {
            titleBar.getTvTitle().setText(getString(R.string.fix_duration_text) + "(" + fixTypeName + ")");
        } else if ("1".equals(reportType)) {
            titleBar.getTvTitle().setText(getString(R.string.question_type_text) + "(" + fixTypeName + ")");
        } else if ("2".equals(reportType)) {
            titleBar.getTvTitle().setText(getString(R.string.error_location_text) + "(" + fixTypeName + ")");
        } else if ("3".equals(reportType)) {
            titleBar.getTvTitle().setText(getString(R.string.fix_result) + "(" + fixTypeName + ")");
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        tvMac = findViewById(R.id.tv_mac);
        ivMac = findViewById(R.id.iv_mac);
        llMac = findViewById(R.id.ll_mac);
        tvType = findViewById(R.id.tv_type);
        ivType = findViewById(R.id.iv_type);
        llType = findViewById(R.id.ll_type);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        lineAnchor = findViewById(R.id.line_anchor);
        table = findViewById(R.id.table);
        refreshLayout = findViewById(R.id.refreshLayout);
        llNoData = findViewById(R.id.ll_no_data);
        viewMask = findViewById(R.id.view_mask);
        // Pull-to-refresh reloads the whole report; there is no paging.
        refreshLayout.setEnableLoadMore(false);

        cellDraw = new SortCellDraw<>();
        // The factory and the table config sizes go through ScreenUtils2.getScaledValue, so they
        // follow the screen scaling, while counts and ids are passed as plain numbers.
        cellFactory = new SortCellFactory(ScreenUtils2.getScaledValue(300));
        table.setCellDraw(cellDraw);
        table.setCellFactory(cellFactory);

        ItemStateStore store = table.getTableConfig();
        store.classifyCheckedId(0, 0);
        store.classifyActiveId(0, 2);
        store.setHasHeader(true);
        store.setHasFooter(true);
        store.setCount(2);
        store.setSpanCount(2);
        store.setColumnCount(2);
        store.setOffset(0);
        store.setCurrentIndex(ScreenUtils2.getScaledValue(100));
        store.setMaxSize(ScreenUtils2.getScaledValue(150));
        store.setEnabled(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_fix_table;
    }
}
