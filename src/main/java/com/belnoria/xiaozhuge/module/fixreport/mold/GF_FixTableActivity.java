/*
 * Shows a report table for one report type, filtered by an item dropdown, a unit dropdown
 * (fixType) and a start/end date range. initData reads reportType, fixType and timeType from the
 * Intent, builds both dropdowns and the date pickers, sets a default range and makes the first
 * request. loadReport sends the current filter fields to getMoldFixReportList and passes the
 * result to both SortCellDraw and SortCellFactory before resizing the table. Every filter change
 * and each pull-to-refresh calls loadReport again. A data cell click opens GF_FixTableInfoActivity
 * with that row's fixId and that cell's time. initView must run before initData, and initData
 * before initEvent, because each dereferences views or popups the previous one creates.
 */
package com.belnoria.xiaozhuge.module.fixreport.mold;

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

import app.settings.ItemStateStore;

import cell.CellItem;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_FixTableActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private TextView macText;
    private ImageView macArrow;
    private LinearLayout macLayout;
    private TextView typeText;
    private ImageView typeArrow;
    private LinearLayout typeLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private View anchorLine;
    private Table<CellItem> table;
    private GSmartRefreshLayout refreshLayout;
    private SortCellDraw<CellItem> sortCellDraw;
    private SortCellFactory sortCellFactory;
    private LinearLayout noDataLayout;
    private View maskView;

    /**
     * macPop starts with only the "All" entry and is refilled by loadDropdownOptions; typePop
     * always holds exactly two entries, "0" and "1".
     */
    private DropdownItemPop<DropdownItem> macPop, typePop;
    private DropdownTimePop startTimePop, endTimePop;


    /**
     * timeType "0" means month granularity (yyyy-MM pickers and request format); any other value
     * means day granularity. macId stays null while "All" is chosen.
     */
    private String reportType, fixType, timeType, macId;
    /**
     * The current range. Both selection handlers compare against these fields, and loadReport
     * formats them for the request.
     */
    private Date startDate, endDate;

    /**
    * @Desc: 校验时间格式
    * @Param: [time]
    * @returns: boolean
    */
    private boolean isValidDate(String time) {
        // The cell time is accepted in either slash or dash form. If parseDate yields null for the
        // slash pattern, the dash pattern is tried instead.
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        // Month mode accepts only year-month patterns and day mode only full dates, so in day mode
        // a month-only string is rejected.
        if ("0".equals(timeType)){
            if (DateTimeUtils.parseDate(time, "yyyy/MM")==null){
                return DateTimeUtils.parseDate(time, "yyyy-MM")!=null;
            }else{
                return true;
            }
        }else{
            if (DateTimeUtils.parseDate(time, "yyyy/MM/dd")==null){
                return DateTimeUtils.parseDate(time, "yyyy-MM-dd")!=null;
            }else{
                return true;
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_fix_table;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initData() {
        Intent intent = getIntent();
        reportType = intent.getStringExtra("reportType");
        fixType = intent.getStringExtra("fixType");
        // Kept local: it only selects the default range and sets timeType, and is not sent to the
        // server.
        String type = intent.getStringExtra("timeType");

        //模具下拉
        List<DropdownItem> macList = new ArrayList<>();
        String allName = getString(R.string.all);
        // Id "-1" marks "All". The item listener turns it back into a null macId.
        DropdownItem macAll = new DropdownItem(allName, "-1", true);
        macList.add(macAll);
        macText.setText(allName);
        macPop = new DropdownItemPop<>(context, true, macList);

        //维修单位下拉
        List<DropdownItem> typeList = new ArrayList<>();
        // Only the entry whose id equals fixType is marked selected. Any fixType other than "0"
        // gets the count label in the text and title.
        typeList.add(new DropdownItem(getString(R.string.duration_label), "0", "0".equals(fixType)));
        typeList.add(new DropdownItem(getString(R.string.count_qty_text), "1", "1".equals(fixType)));
        typeText.setText("0".equals(fixType) ? getString(R.string.duration_label) : getString(R.string.count_qty_text));
        typePop = new DropdownItemPop<>(context, typeList);

        String fixTypeText="0".equals(fixType)?getString(R.string.duration_label):getString(R.string.count_qty_text);
        // reportType selects both the dropdown category code and the title resource. Any other
        // value loads no options, so the item list stays at "All", and the title is left
        // unchanged. updateTitle repeats the title rule after a unit change.
        if ("0".equals(reportType)) {
            loadDropdownOptions("13");
            titleBar.getTvTitle().setText(getString(R.string.fix_duration_text)+"("+fixTypeText+")");
        } else if ("1".equals(reportType)) {
            loadDropdownOptions("14");
            titleBar.getTvTitle().setText(getString(R.string.question_type_text)+"("+fixTypeText+")");
        } else if ("2".equals(reportType)) {
            loadDropdownOptions("22");
            titleBar.getTvTitle().setText(getString(R.string.error_location_text)+"("+fixTypeText+")");
        } else if ("3".equals(reportType)) {
            loadDropdownOptions("24");
            titleBar.getTvTitle().setText(getString(R.string.fix_result)+"("+fixTypeText+")");
        }

        //默认时间
        if ("0".equals(type)){
            this.timeType="1";
            this.endDate = new Date();
            this.startDate = DateTimeUtils.addDays(endDate, -6);
        }else if ("1".equals(type)){
            this.timeType="1";
            this.endDate = new Date();
            this.startDate = DateTimeUtils.addDays(endDate, -29);
        }else if ("2".equals(type)){
            this.timeType="0";
            this.endDate = new Date();
            this.startDate = DateTimeUtils.addMonths(endDate, -11);
        }else{
            this.timeType="1";
            // getSerializableExtra returns null when the extra is absent. loadReport then sends a
            // null time for that bound.
            this.startDate = (Date) intent.getSerializableExtra("startDate");
            this.endDate = (Date) intent.getSerializableExtra("endDate");
        }

        // Picker bounds run from a fixed earliest day to the current moment. Calendar months are
        // zero-based, so 0 is the first month.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(2000, 0, 1);
        Calendar endCalendar = Calendar.getInstance();
        // The boolean array enables picker columns: the first two in month mode, the first three
        // in day mode.
        if ("0".equals(this.timeType)){//按月
            this.startTimePop = new DropdownTimePop(context, new boolean[]{true, true, false, false, false, false}, startCalendar, endCalendar);
            this.endTimePop = new DropdownTimePop(context, new boolean[]{true, true, false, false, false, false}, startCalendar, endCalendar);
        }else{//按日
            this.startTimePop = new DropdownTimePop(context, new boolean[]{true, true, true, false, false, false}, startCalendar, endCalendar);
            this.endTimePop = new DropdownTimePop(context, new boolean[]{true, true, true, false, false, false}, startCalendar, endCalendar);
        }

        startTimePop.selectedDate(this.startDate);
        endTimePop.selectedDate(this.endDate);
        // Labels use dashes, while loadReport sends the same dates with slashes.
        String startTime =   "0".equals(this.timeType)?DateTimeUtils.formatDate(startDate,"yyyy-MM"):
                DateTimeUtils.formatDate(startDate,"yyyy-MM-dd");
        String endTime =  "0".equals(this.timeType)?DateTimeUtils.formatDate(endDate,"yyyy-MM"):
                DateTimeUtils.formatDate(endDate,"yyyy-MM-dd");
        startTimeText.setText(startTime);
        endTimeText.setText(endTime);

        loadReport();
    }

    /**
    * @Desc: 获取下拉列表
    * @Param: [categoryCode]
    * @returns: void
    */
    private void loadDropdownOptions(String categoryCode) {
        // Fetches dropdown options for the category. On success it rebuilds the list with "All"
        // first (marked selected) and the server items after it, then replaces macPop's contents.
        // macId itself is not changed here.
        Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), categoryCode)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<DropdownItem>> t) {
                        super.dispose(code, t);
                        // On a failure code or a null response body, the popup keeps its current
                        // list.
                        if (code < 1) {
                            return;
                        }
                        if (t == null) {
                            return;
                        }
                        List<DropdownItem> list = new ArrayList<>();
                        String allName = getString(R.string.all);
                        DropdownItem all = new DropdownItem(allName, "-1", true);
                        list.add(all);
                        if (t.getData() != null) {
                            list.addAll(t.getData());
                        }
                        macPop.resetPop(list);

                    }
                });
    }


    @Override
    public void initEvent() {
        // The left title-bar area closes the screen.
        titleBar.getLlLeft().setOnClickListener(v -> closeAct());

        //模具下拉
        macLayout.setOnClickListener(v -> {
            macText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
            macArrow.setImageResource(R.drawable.ic_xiala_16_selected);
            // The mask is shown while a popup is open. Each popup's dismiss listener hides it
            // again and restores the normal text colour and arrow.
            maskView.setVisibility(View.VISIBLE);
            macPop.show(anchorLine);
        });
        macPop.setOnItemSelectedListener(item -> {
            // Choosing "All" clears the filter, so the request is sent with a null macId.
            macId = "-1".equals(item.getId()) ? null : item.getId();
            macText.setText(item.getName());
            loadReport();
        });
        macPop.setOnDismissListener(() -> {
            macText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
            macArrow.setImageResource(R.drawable.ic_shouqi_16_default);
            maskView.setVisibility(View.GONE);
        });

        //维修单位下拉
        typeLayout.setOnClickListener(v -> {
            typeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
            typeArrow.setImageResource(R.drawable.ic_xiala_16_selected);
            maskView.setVisibility(View.VISIBLE);
            typePop.show(anchorLine);
        });
        typePop.setOnItemSelectedListener(item -> {
            // The unit id becomes fixType directly. The title is rebuilt before reloading so that
            // it names the new unit.
            fixType= item.getId();
            typeText.setText(item.getName());
            updateTitle();
            loadReport();
        });
        typePop.setOnDismissListener(() -> {
            typeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
            typeArrow.setImageResource(R.drawable.ic_shouqi_16_default);
            maskView.setVisibility(View.GONE);
        });


        //开始时间
        startTimeText.setOnClickListener(this::showStartTimePop);
        // The selection handlers validate the span before accepting a date. A rejected date leaves
        // the stored date and its label unchanged.
        startTimePop.setOnDateSelectedChangeListener(this::onStartTimeSelected);
        startTimePop.setOnDismissListener(this::onStartTimeDismiss);

        //结束时间
        endTimeText.setOnClickListener(this::showEndTimePop);
        endTimePop.setOnDateSelectedChangeListener(this::onEndTimeSelected);
        endTimePop.setOnDismissListener(this::onEndTimeDismiss);

        // A pull-to-refresh repeats the request with the current filters. Load-more is disabled in
        // initView.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        table.setCellClickListener(this::onCellClick);
    }

    /**
    * @Desc: 单元格点击
    * @Param: [row, column]
    * @returns: void
    */
    private void onCellClick(int row, int column) {
        // Row 0 is the header and column 0 is the label column, so data indices are offset by one
        // on both axes. For example, cell (2, 3) reads reportData[1].data[2].
        if (row == 0 || column==0) {
            return;
        }
        UseRateReportFormData.ReportData tableDataEntity = sortCellFactory.getTableDataEntity().getReportData().get(row - 1);
        String fixTime = tableDataEntity.getData().get(column - 1).getTime();
        // Cells whose time does not parse in the current granularity open nothing.
        if(!isValidDate(fixTime)) return;
        String fixId = tableDataEntity.getFixId();
        Intent intent = new Intent(context, GF_FixTableInfoActivity.class);
        intent.putExtra("reportType", reportType);
        // timeType is passed so the detail request uses the same granularity as this table.
        intent.putExtra("timeType", timeType);
        intent.putExtra("fixId", fixId);
        intent.putExtra("fixTime", fixTime);
        startActWithIntent(intent);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadReport();
    }

    /**
    * @Desc: 开始时间选择
    * @Param: [v]
    * @returns: void
    */
    private void showStartTimePop(View v) {
        startTimeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        startTimePop.show(anchorLine);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onStartTimeSelected(Date date) {
        // A null pick only shows a hint toast.
        if (date == null) {
            ToastUtils.showNormalToast(getString(R.string.time_hint_text));
            return;
        }
        if (endDate != null) {
            // The start is refused if, after adding 23 months (month mode) or 59 days (day mode),
            // it still falls before the end. For example, an end exactly 60 days after the start
            // fails, while 59 days passes, so day ranges span at most 60 days inclusive.
            if ("0".equals(timeType)) {
                Date addDate = DateTimeUtils.addMonths(date, 23);
                if (addDate != null && addDate.getTime() < endDate.getTime()) {
                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_two_year_hint));
                    return;
                }
            } else {
                Date addDate = DateTimeUtils.addDays(date, 59);
                if (addDate != null && addDate.getTime() < endDate.getTime()) {
                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                    return;
                }
            }
        }
        // The date is stored only after passing the check, then labelled in the current
        // granularity and reloaded.
        startDate = date;
        String dateStr = DateTimeUtils.formatDate(date, "0".equals(timeType) ? "yyyy-MM" : "yyyy-MM-dd");
        startTimeText.setText(dateStr);
        loadReport();
    }

    private void onStartTimeDismiss() {
        maskView.setVisibility(View.GONE);
        startTimeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
    }

    /**
    * @Desc: 结束时间选择
    * @Param: [v]
    * @returns: void
    */
    private void showEndTimePop(View v) {
        endTimeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        endTimePop.show(anchorLine);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onEndTimeSelected(Date date) {
        if (date == null) {
            ToastUtils.showNormalToast(getString(R.string.time_hint_text));
            return;
        }
        // This mirrors the start check from the other side: the end minus 23 months or 59 days
        // must not lie after the start.
        if (startDate != null) {
            if ("0".equals(timeType)) {
                Date addDate = DateTimeUtils.addMonths(date, -23);
                if (addDate != null && addDate.getTime() > startDate.getTime()) {
                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_two_year_hint));
                    return;
                }
            } else {
                Date addDate = DateTimeUtils.addDays(date, -59);
                if (addDate != null && addDate.getTime() > startDate.getTime()) {
                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_60_day_hint));
                    return;
                }
            }
        }
        // The accepted end date updates the field and label, then triggers a reload.
        endDate = date;
        String dateStr = DateTimeUtils.formatDate(date, "0".equals(timeType) ? "yyyy-MM" : "yyyy-MM-dd");
        endTimeText.setText(dateStr);
        loadReport();
    }

    private void onEndTimeDismiss() {
        maskView.setVisibility(View.GONE);
        endTimeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
    }
    @SuppressLint("SetTextI18n")
    private void updateTitle() {
        String fixTypeText="0".equals(fixType)?getString(R.string.duration_label):getString(R.string.count_qty_text);
        if ("0".equals(reportType)) {
            titleBar.getTvTitle().setText(getString(R.string.fix_duration_text)+"("+fixTypeText+")");
        } else if ("1".equals(reportType)) {
            titleBar.getTvTitle().setText(getString(R.string.question_type_text)+"("+fixTypeText+")");
        } else if ("2".equals(reportType)) {
            titleBar.getTvTitle().setText(getString(R.string.error_location_text)+"("+fixTypeText+")");
        } else if ("3".equals(reportType)) {
            titleBar.getTvTitle().setText(getString(R.string.fix_result)+"("+fixTypeText+")");
        }
    }

    private void loadReport() {
        // The request uses slash formats chosen by timeType. A null date is sent as null.
        String startTime = startDate == null ? null : "0".equals(timeType) ?
                DateTimeUtils.formatDate(startDate,"yyyy/MM") :DateTimeUtils.formatDate(startDate,"yyyy/MM/dd");
        String endTime =  endDate == null ? null : "0".equals(timeType) ?
                DateTimeUtils.formatDate(endDate,"yyyy/MM") :DateTimeUtils.formatDate(endDate,"yyyy/MM/dd");
        // A null macId requests all items. reportType, fixType and timeType are sent exactly as
        // stored.
        Api.getApi1().getMoldFixReportList(UserUtils.getKey(),reportType,macId,fixType,
                timeType, startTime,  endTime )
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable UseRateReportFormData t) {
                        // On failure the previously shown table or empty view is left as it was.
                        if (code < 1) {
                            return;
                        }
                        // A missing result or an empty category list switches to the no-data
                        // layout, even if reportData has rows.
                        if (t == null || t.getReportCate() == null || t.getReportCate().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            table.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        table.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        // The draw and factory objects share the same result. onCellClick later
                        // reads rows back through the factory, so both setters must run before
                        // setNewData.
                        sortCellDraw.setTableDataEntity(t);
                        sortCellFactory.setTableDataEntity(t);
                        // One extra row is added for the header. For example, 5 report rows and 4
                        // categories give a 6 by 4 grid. A null reportData gives 0 rows.
                        int rowCount = t.getReportData() == null ? 0 : t.getReportData().size()+1;
                        int columnCount = t.getReportCate() == null ? 0 : t.getReportCate().size();

                        // Resizes the grid to the new row and column counts.
                        table.getTableData().setNewData(rowCount, columnCount);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        titleBar = findViewById(R.id.title_bar);
        macText = findViewById(R.id.tv_mac);
        macArrow = findViewById(R.id.iv_mac);
        macLayout = findViewById(R.id.ll_mac);
        typeText = findViewById(R.id.tv_type);
        typeArrow = findViewById(R.id.iv_type);
        typeLayout = findViewById(R.id.ll_type);
        startTimeText = findViewById(R.id.tv_start_time);
        endTimeText = findViewById(R.id.tv_end_time);
        anchorLine = findViewById(R.id.line_anchor);
        table = findViewById(R.id.table);
        refreshLayout = findViewById(R.id.refreshLayout);
        noDataLayout = findViewById(R.id.ll_no_data);
        maskView = findViewById(R.id.view_mask);


        // Only pull-to-refresh is used. Load-more stays disabled because the report comes in a
        // single response.
        refreshLayout.setEnableLoadMore(false);
        // The table's draw, factory and config must be set up before initData requests data.
        initTable();
    }

    private void initTable() {
        sortCellDraw = new SortCellDraw<>();
        // Passes the string "0,1" to SortCellDraw as its left-column setting. The factory gets a
        // size scaled by ScreenUtils2.
        sortCellDraw.setNeedLeftColumns("0,1");
        sortCellFactory = new SortCellFactory(ScreenUtils2.scaleSize(300));
        table.setCellDraw(sortCellDraw);
        table.setCellFactory(sortCellFactory);

        // Applies fixed settings to the table's ItemStateStore. The two pixel values are scaled
        // for the current screen by ScreenUtils2.
        ItemStateStore config = table.getTableConfig();
        config.classifyCheckedId(0, 0);
        config.classifyActiveId(0, 2);
        config.setHasHeader(true);
        config.setHasFooter(true);
        config.setCount(2);
        config.setSpanCount(2);
        config.setColumnCount(2);
        config.setOffset(0);
        config.setCurrentIndex(ScreenUtils2.scaleSize(100));
        config.setMaxSize(ScreenUtils2.scaleSize(150));
        config.setEnabled(false);
    }
}
