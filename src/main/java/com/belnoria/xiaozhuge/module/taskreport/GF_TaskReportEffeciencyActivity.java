/*
 * Shows a completion-rate report in a table, filtered by a rate type picked from one dropdown and
 * a month picked from a time dropdown. initData sets up the table, builds both popups, loads the
 * selectable year range into the time popup and requests the report; each selection callback
 * updates its label and field, then calls loadReport again. selectedId and selectedDate are the
 * shared filter state that loadReport reads, and a request is only sent once selectedDate is set.
 * initEvent registers listeners on the popups created in initData, so initData has to run first.
 */
package com.belnoria.xiaozhuge.module.taskreport;

import android.os.Bundle;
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
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownTimePop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.belnoria.xiaozhuge.ui.widget.refresh.header.GMaterialHeader;
import com.belnoria.xiaozhuge.ui.widget.table.SortCellDraw;
import com.belnoria.xiaozhuge.ui.widget.table.SortCellFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_TaskReportEffeciencyActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private TextView typeText;
    private ImageView typeIcon;
    private LinearLayout typeLayout;
    private TextView timeText;
    private ImageView timeIcon;
    private LinearLayout timeLayout;
    private View anchorView;
    private GMaterialHeader refreshHeader;
    private Table table;
    private GSmartRefreshLayout refreshLayout;
    private LinearLayout noDataLayout;
    private View maskView;

    private DropdownItemPop<DropdownItem> itemPop;
    private DropdownTimePop timePop;

    private SortCellDraw<CellItem> cellDraw;
    private SortCellFactory cellFactory;

    /**
     * Id of the chosen rate type, "0" for the start rate or "1" for the finish rate; it stays null
     * until onTypeSelected runs, even though the label already shows the start label.
     */
    private String selectedId;
    /**
     * Null until a date is picked in the time popup; while it is null, loadReport shows a hint
     * instead of sending a request.
     */
    private Date selectedDate;

    @Override
    public void initData() {
        // Must run before any report arrives, because showTable passes each response to the
        // cellDraw and cellFactory created here.
        setupTable();

        List<DropdownItem> typeList = new ArrayList<>();
        String startLabel = getString(R.string.zhun_shi_start_lv);
        DropdownItem itemStart = new DropdownItem(startLabel, "0", true);
        typeList.add(itemStart);
        DropdownItem itemFinish = new DropdownItem(getString(R.string.zhun_shi_finish_lv), "1", true);
        typeList.add(itemFinish);
        typeText.setText(startLabel);

        itemPop = new DropdownItemPop<>(context, true, typeList);
        timePop = new DropdownTimePop(context, new boolean[]{true, true, false,
                false, false, false});
        // On first load selectedDate is still null, so this call only shows the choose-date hint.
        loadYearRange();
        loadReport();
    }

    @Override
    public void initEvent() {
        typeLayout.setOnClickListener(this::showTypePop);
        itemPop.setOnItemSelectedListener(this::onTypeSelected);
        itemPop.setOnDismissListener(this::onTypeDismissed);

        timeLayout.setOnClickListener(this::showTimePop);
        timePop.setOnDateSelectedChangeListener(this::onDateSelected);
        timePop.setOnDismissListener(this::onTimeDismissed);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        typeText = findViewById(R.id.tv_type);
        typeIcon = findViewById(R.id.iv_type);
        typeLayout = findViewById(R.id.ll_type);
        timeText = findViewById(R.id.tv_time);
        timeIcon = findViewById(R.id.iv_time);
        timeLayout = findViewById(R.id.ll_time);
        anchorView = findViewById(R.id.line_anchor);
        refreshHeader = findViewById(R.id.refresh_header);
        table = findViewById(R.id.table);
        refreshLayout = findViewById(R.id.refreshLayout);
        noDataLayout = findViewById(R.id.ll_no_data);
        maskView = findViewById(R.id.view_mask);
    }

    private void showTable(UseRateReportFormData entity) {
        cellDraw.setTableDataEntity(entity);
        cellFactory.setTableDataEntity(entity);

        // One row is added to the report rows, so 5 report rows give 6 table rows; a null entity
        // or null lists give 0 rows or 0 columns.
        int rowCount = 0;
        if (entity != null && entity.getReportData() != null) {
            rowCount = entity.getReportData().size() + 1;
        }

        int columnCount = 0;
        if (entity != null && entity.getReportCate() != null) {
            columnCount = entity.getReportCate().size();
        }

        //设置二维表格的行列数量
        table.getTableData().setNewData(rowCount, columnCount);
    }

    /**
     * Installs the custom draw and cell factory, then configures the table state; the sizes are
     * passed through ScreenUtils2.getScaledValue rather than used as raw numbers.
     */
    private void setupTable() {
        cellDraw = new SortCellDraw<>();
        cellFactory = new SortCellFactory(ScreenUtils2.getScaledValue(300));
        table.setCellDraw(cellDraw);
        table.setCellFactory(cellFactory);

        ItemStateStore stateStore = table.getTableConfig();
        stateStore.classifyCheckedId(0, 0);
        stateStore.classifyActiveId(0, 2);
        stateStore.setHasHeader(true);
        stateStore.setHasFooter(true);
        stateStore.setCount(0);
        stateStore.setSpanCount(2);
        stateStore.setColumnCount(2);
        stateStore.setOffset(0);
        stateStore.setCurrentIndex(ScreenUtils2.getScaledValue(100));
        stateStore.setMaxSize(ScreenUtils2.getScaledValue(150));
        stateStore.setEnabled(false);
        stateStore.setHasFooter(false);
    }

    /**
     * Highlights the type label and icon and shows the dim mask while the popup is open;
     * onTypeDismissed reverses all three.
     */
    private void showTypePop(View view) {
        typeIcon.setImageResource(R.drawable.ic_xiala_16_selected);
        typeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        itemPop.show(anchorView);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onTypeSelected(DropdownItem s) {
        typeText.setText(s.getName());
        this.selectedId = s.getId();
        loadReport();
    }

    private void onTypeDismissed() {
        typeIcon.setImageResource(R.drawable.ic_shouqi_16_default);
        typeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        maskView.setVisibility(View.GONE);
    }

    private void showTimePop(View view) {
        timeIcon.setImageResource(R.drawable.shang);
        timeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        timePop.show(anchorView);
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * A null date means nothing was picked: a hint is shown, and the previous date and report are
     * kept.
     */
    private void onDateSelected(Date date) {
        if (date == null) {
            ToastUtils.showNormalToast(getString(R.string.time_hint_text));
            return;
        }

        // The label shows only the year and month, while loadReport sends the full day of
        // selectedDate.
        String week = DateTimeUtils.formatDate(date, "yyyy-MM");
        timeText.setText(week);
        this.selectedDate = date;

        loadReport();
    }

    private void onTimeDismissed() {
        maskView.setVisibility(View.GONE);
        timeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        timeIcon.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    /**
     * Sends the current type id and the date as formatted by formatDay; refreshLayout is handed to
     * the observer as its loading view.
     */
    private void loadReport() {
        if (selectedDate == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_date));
            return;
        }

        Api.getApi1().getTaskSheetCompletionRateReport(UserUtils.getKey(), selectedId, DateTimeUtils.formatDay(selectedDate))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int flag, @Nullable Response<UseRateReportFormData> response) {
                        super.dispose(flag, response);
                        // For a flag below 1 nothing after super.dispose runs, so the table keeps
                        // whatever it showed before.
                        if (flag < 1) {
                            return;
                        }

                        if (response != null && response.getData() != null) {
                            UseRateReportFormData data = response.getData();
                            // The columns come from reportCate, so an empty category list counts
                            // as no data even when reportData has rows; the table is then hidden
                            // and the no-data layout shown.
                            if (data == null || data.getReportCate() == null || data.getReportCate().size() == 0) {
                                ToastUtils.showNormalToast(getString(R.string.no_data));
                                table.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                                return;
                            }

                            // Visibility is restored before showTable, undoing any earlier no-data
                            // state.
                            table.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);

                            showTable(data);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    private void loadYearRange() {
        // Responses are cached under a fixed key for 5*60*1000 ms, that is five minutes, with
        // request strategy 3.
        Requester.request(Api.getApi1().getMacUseRateReportYearRange(UserUtils.getKey()))
                .generateCacheKey("getMacUseRateReportYearRange")
                .requestStrategy(3)
                .expires(5 * 60 * 1000L)
                .subscribe(new ResponseObserver<List<Integer>>(this) {
                    @Override
                    public void dispose(int flag, @Nullable Response<List<Integer>> response) {
                        super.dispose(flag, response);
                        if (flag < 1) {
                            return;
                        }

                        // With a null response the time popup keeps the range it already had.
                        if (response == null) {
                            return;
                        }

                        Calendar startCalendar;
                        Calendar endCalendar = Calendar.getInstance();
                        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

                        List<Integer> data = response.getData();
                        if (data != null && data.size() > 0) {
                            // Only the first and last entries are read, as the start and end year;
                            // a null at either end falls back to the current year.
                            int startYear = data.get(0) == null ? currentYear : data.get(0);
                            int endYear = data.get(data.size() - 1) == null ? currentYear :
                                    data.get(data.size() - 1);

                            startCalendar = Calendar.getInstance();
                            startCalendar.set(startYear, 0, 1);
                            // When the end year is the current year, endCalendar stays at the
                            // present moment, so the range ends today rather than on 31 December.
                            if (endYear != currentYear) {
                                endCalendar = Calendar.getInstance();
                                // 11 is December, so the end becomes 31 December of endYear, which
                                // may lie before or after today.
                                endCalendar.set(endYear, 11, 31);
                            }
                        } else {
                            // When the server sends no years, the range runs from 1 January of the
                            // current year (month 0) to now.
                            startCalendar = Calendar.getInstance();
                            startCalendar.set(currentYear, 0, 1);
                        }

                        timePop.resetPop(startCalendar, endCalendar);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_task_report_effeciency;
    }
}
