/*
 * Shows a paged report table for the signed-in user's key, filtered by product, by one of five
 * quantity or rate options, and by a single day or a day range, with sorting by header column done
 * on the server. Each filter change, pull-down refresh or header tap calls loadData, which resets
 * pageIndex to 1 and sends the shared fields productId, reasonId, dateText, reportCateId and
 * ascending to qualityStatementbyYear. loadMoreData sends the same fields with the next page
 * number and appends the rows it gets to the entity held by sortFactory. The filter row opens two
 * dropdown popups and a date popup over a mask view, and each popup resets its label and icon when
 * it is dismissed. initEvent attaches listeners to productPop, reasonPop and datePopup, so
 * initView and initData must have created them first.
 */
package com.belnoria.xiaozhuge.module.planreport;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belnoria.table.Table;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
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
import com.squareup.timessquare.CalendarPickerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import cell.CellItem;
import app.settings.ItemStateStore;
import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_PlanReportWithTimeSpanActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private LinearLayout topsLayout;
    private LinearLayout productLayout;
    private TextView productText;
    private ImageView productIcon;
    private LinearLayout reasonLayout;
    private TextView reasonText;
    private ImageView reasonIcon;
    private LinearLayout yearLayout;
    private TextView yearText;
    private ImageView yearIcon;
    private View anchorView;
    private SmartRefreshLayout refreshLayout;
    private Table<CellItem> table;
    private View maskView;
    private LinearLayout noDataLayout;

    /**
     * Its first item carries id "-1", which onProductSelected turns into a null productId meaning
     * every product.
     */
    private DropdownItemPop<DropdownItem> productPop;
    private DropdownItemPop<DropdownItem> reasonPop;

    private SortCellDraw<CellItem> sortDraw;
    private SortCellFactory sortFactory;

    private PopupWindow datePopup;
    private CalendarPickerView calendarView;
    /**
     * The calendar's exclusive upper bound: selecting a day at or after it throws.
     */
    private Date calendarEnd;

    /**
     * Null sends no product filter; otherwise it holds the id of the picked dropdown item.
     */
    private String productId;
    /**
     * Stays null until an item is picked, even though the first option is shown as the initial
     * label.
     */
    private String reasonId;

    /**
     * startDate and endDate are used only to preselect the calendar. They are set by the picker,
     * by the today button, or parsed back from the date the server returns.
     */
    private Date startDate;
    private Date endDate;

    /**
     * The date sent to the API: one formatted day, or a start and an end day joined by a newline.
     * It is null until the user picks a date.
     */
    private String dateText;

    /**
     * Title id of the header column to sort by; null until a header cell is tapped.
     */
    private String reportCateId;

    /**
     * Sent to the API as "0" when true and "1" when false.
     */
    private boolean ascending = true;

    /**
     * The column last used for sorting; -1 means none yet, so the first tap on any column sorts
     * ascending.
     */
    private int sortIndex = -1;

    // 请求数据的页码索引
    private int pageIndex = 1;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_plan_report_with_time_span;
    }

    /**
     * Binds every view before building the table and the date popup, since both need the bound
     * views.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        topsLayout = findViewById(R.id.ll_tops);
        productLayout = findViewById(R.id.ll_product);
        productText = findViewById(R.id.tv_product);
        productIcon = findViewById(R.id.iv_product);
        reasonLayout = findViewById(R.id.ll_reason);
        reasonText = findViewById(R.id.tv_reason);
        reasonIcon = findViewById(R.id.iv_reason);
        yearLayout = findViewById(R.id.ll_year);
        yearText = findViewById(R.id.tv_year);
        yearIcon = findViewById(R.id.iv_year);
        anchorView = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refreshLayout);
        table = findViewById(R.id.table);
        maskView = findViewById(R.id.view_mask);
        noDataLayout = findViewById(R.id.ll_no_data);

        initTable();
        initDatePop();
    }

    /**
     * Each list marks its first item as selected and puts that item's text on the label. The first
     * report request then runs with every filter null, at the same time as the product and year
     * requests.
     */
    @Override
    public void initData() {
        List<DropdownItem> items = new ArrayList<>();
        String allText = getString(R.string.all_product_text);
        items.add(new DropdownItem(allText, "-1", true));
        productText.setText(allText);
        productPop = new DropdownItemPop<>(context, true, items);

        items = new ArrayList<>();
        String option1 = getString(R.string.plan_qty_text);
        items.add(new DropdownItem(option1, "0", true));
        items.add(new DropdownItem(getString(R.string.finish_qty_text), "1", false));
        items.add(new DropdownItem(getString(R.string.bad_qty), "2", false));
        items.add(new DropdownItem(getString(R.string.finish_rate_text), "3", false));
        items.add(new DropdownItem(getString(R.string.overtime_rate_text), "4", false));

        reasonText.setText(option1);
        reasonPop = new DropdownItemPop<>(context, true, items);

        loadProducts();
        loadYearRange();
        loadData(false);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        productLayout.setOnClickListener(this::onProductClick);
        productPop.setOnItemSelectedListener(this::onProductSelected);
        productPop.setOnDismissListener(this::resetProductView);
        reasonLayout.setOnClickListener(this::showReasonPop);
        reasonPop.setOnItemSelectedListener(this::onReasonSelected);
        reasonPop.setOnDismissListener(this::onReasonPopDismiss);
        yearLayout.setOnClickListener(this::onYearClick);
        datePopup.setOnDismissListener(this::onYearPopDismiss);
        table.getTouchHelper().setCellClickListener(this::onSortCellClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Closes all three popups, because they stay anchored to anchorView in the filter row. In
        // landscape the title bar and the filter row are hidden, so only the table is shown.
        super.onConfigurationChanged(newConfig);
        productPop.dismiss();
        reasonPop.dismiss();
        if (datePopup != null) {
            datePopup.dismiss();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
            titleBar.setVisibility(View.VISIBLE);
            topsLayout.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            topsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The factory and the size values are scaled for the screen through ScreenUtils2, for example
     * scaleValue(300) for the factory.
     */
    private void initTable() {
        sortDraw = new SortCellDraw<>();
        sortFactory = new SortCellFactory(ScreenUtils2.scaleValue(150 * 2));
        table.setCellDraw(sortDraw);
        table.setCellFactory(sortFactory);
        ItemStateStore stateStore = table.getTableConfig();
        stateStore.classifyCheckedId(0, 0);
        stateStore.classifyActiveId(0, 2);
        stateStore.setHasHeader(true);
        stateStore.setHasFooter(true);
        stateStore.setCount(0);
        stateStore.setSpanCount(2);
        stateStore.setColumnCount(2);
        stateStore.setOffset(0);
        stateStore.setCurrentIndex(ScreenUtils2.scaleValue(100));
        stateStore.setMaxSize(ScreenUtils2.scaleValue(150));
        stateStore.setEnabled(false);
        stateStore.setHasFooter(false);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * 产品选择
     */
    private void onProductClick(View view) {
        productIcon.setImageResource(R.drawable.ic_xiala_16_selected);
        productText.setTextColor(ContextCompat.getColor(
                context, R.color.text_color_blue));
        productPop.show(anchorView);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onProductSelected(DropdownItem item) {
        productText.setText(item.getName());
        // Example: picking the all item with id "-1" sets productId to null. Either way the first
        // page is reloaded without clearing the table.
        productId = "-1".equals(item.getId()) ? null : item.getId();
        loadData(false);
    }

    /**
     * 选择原因
     */
    private void showReasonPop(View view) {
        reasonIcon.setImageResource(R.drawable.ic_xiala_16_selected);
        reasonText.setTextColor(ContextCompat.getColor(
                context, R.color.text_color_blue));
        reasonPop.show(anchorView);
        maskView.setVisibility(View.VISIBLE);

    }

    /**
     * The reason list has no "-1" item, so every pick sets reasonId to one of "0" to "4".
     */
    private void onReasonSelected(DropdownItem item) {
        reasonText.setText(item.getName());
        reasonId = "-1".equals(item.getId()) ? null : item.getId();
        loadData(false);
    }

    /**
     * The calendar first spans from one year ago up to the exclusive bound of tomorrow. For
     * example, at 10 March 2024 it runs from 10 March 2023, and the bound is 11 March 2024.
     * loadYearRange later replaces this range.
     */
    @SuppressLint("SetTextI18n")
    private void initDatePop() {
        @SuppressLint("InflateParams") View popView = LayoutInflater.from(this)
                .inflate(R.layout.pop_menu_choose_date_plan, null);
        ScreenUtils2.scaleView(popView);
        View rootView = popView.findViewById(R.id.root);
        calendarView = popView.findViewById(R.id.calendar_view);
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.DAY_OF_YEAR, 1);
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -1);
        calendarEnd = maxDate.getTime();
        calendarView.init(minDate.getTime(), maxDate.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);
        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap on the popup's root area closes it without applying any dates.
        rootView.setOnClickListener(this::onDatePopRootClick);
        popView.findViewById(R.id.btn_cur_day).setOnClickListener(this::onCurDayClick);
        popView.findViewById(R.id.btn_ok).setOnClickListener(this::onDateOkClick);
        datePopup.setContentView(popView);
        // Being focusable and having a background drawable lets the back key or a touch outside
        // dismiss the popup.
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::onDatePopDismiss);
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * 加载所有产品
     */
    private void loadProducts() {
        // The product list is requested with key "5". The response is cached under the same name
        // and key and expires after 300000 ms, which is five minutes.
        Requester.request(
                Api.getApi1().getNormalDropdownOption(
                        UserUtils.getKey(),
                        "5"
                )).generateCacheKey("getNormalDropdownOption", "5")
                .requestStrategy(3)
                .expires(5 * 60 * 1000)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> data) {
                        // On failure the popup keeps the single all item built in initData.
                        if (code < 1) {
                            return;
                        }
                        String allText = getString(R.string.all_product_text);
                        List<DropdownItem> products = new ArrayList<>();
                        // The all item is put back at the top and marked selected, so the list
                        // always offers an option that clears the product filter.
                        products.add(new DropdownItem(allText, "-1", true));
                        if (data != null) {
                            products.addAll(data);
                        }
                        productPop.resetPop(products);
                    }
                });
    }

    /**
     * 加载年份范围
     */
    private void loadYearRange() {
        // Requests the years that have report data, with a five-minute cache, and resets the
        // calendar's range to match them.
        Requester.request(
                Api.getApi1().getMacUseRateReportYearRange(
                        UserUtils.getKey()
                )).generateCacheKey("getMacUseRateReportYearRange")
                .requestStrategy(3)
                .expires(5 * 60 * 1000)
                .subscribe(new ResponseObserver<List<Integer>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<Integer> data) {
                        if (code < 1) {
                            return;
                        }
                        int min;
                        int max;
                        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                        if (data != null && data.size() > 0) {
                            // The first element is taken as the earliest year and the last as the
                            // latest; a null at either end falls back to the current year.
                            min = data.get(0) == null ? currentYear : data.get(0);
                            max = data.get(data.size() - 1) == null ? currentYear
                                    : data.get(data.size() - 1);
                        } else {
                            min = currentYear;
                            max = currentYear;
                        }
                        Calendar minDate = Calendar.getInstance();
                        // Calendar months start at 0, so this is January 1 of the earliest year.
                        // For data [2021, 2023] in 2024, the range runs from 2021-01-01 up to the
                        // exclusive bound 2024-01-01. The time of day is kept from now.
                        minDate.set(min, 0, 1);
                        Calendar maxDate = Calendar.getInstance();
                        // When the latest year is the current year, the exclusive upper bound is
                        // one day after now, so today can be picked.
                        maxDate.add(Calendar.DAY_OF_YEAR, 1);
                        // For an earlier latest year, the bound is January 1 of the following
                        // year, so that whole year can be picked. Example: a latest year of 2022
                        // gives a bound of 2023-01-01.
                        if (max != currentYear) {
                            maxDate = Calendar.getInstance();
                            maxDate.set(max + 1, 0, 1);
                        }

                        if (calendarView != null) {
                            // calendarEnd changes together with the calendar's range, so
                            // showDatePop checks dates against the same bound the calendar uses.
                            calendarEnd = maxDate.getTime();
                            calendarView.init(minDate.getTime(), maxDate.getTime())
                                    .inMode(CalendarPickerView.SelectionMode.RANGE);
                        }
                    }
                });
    }

    /**
     * 显示日期选择窗口
     */
    private void showDatePop() {
        // A range ending in an earlier year leaves today, and the day "today" chose, unselectable.
        if (startDate != null && endDate != null && endDate.before(calendarEnd)) {
            // The stored start is selected before the stored end, so the calendar shows the last
            // range that was applied.
            calendarView.selectDate(startDate);
            calendarView.selectDate(endDate);
        } else if (new Date().before(calendarEnd)) {
            calendarView.selectDate(new Date());
        }
        // These highlights are undone by the dismiss listener once the popup closes.
        yearText.setTextColor(ContextCompat.getColor(
                context, R.color.text_color_blue));
        yearIcon.setImageResource(R.drawable.ic_xiala_16_selected);
        maskView.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(anchorView);
    }

    /**
     * 年份click
     */
    private void onYearClick(View view) {
        showDatePop();
    }

    private void onDatePopRootClick(View view) {
        datePopup.dismiss();
    }

    /**
     * 当前天click
     */
    private void onCurDayClick(View view) {
        // The today button applies at once, without the OK step.
        datePopup.dismiss();
        // Both ends share one Date for the current moment, so the request covers a single day.
        endDate = new Date();
        startDate = endDate;
        String start = DateTimeUtils.formatDay(startDate);
        startDate = endDate;
        yearText.setText(start);
        // dateText is read back from the label, so it is exactly the formatted day that is shown.
        dateText = yearText.getText().toString();
        loadData(false);
    }

    /**
     * 选中日期
     */
    private void onDateOkClick(View view) {
        // The first and last selected dates are taken as the start and end. With nothing selected,
        // nothing happens and the popup stays open.
        List<Date> dates = calendarView.getSelectedDates();
        if (dates != null && dates.size() > 0) {
            datePopup.dismiss();
            startDate = dates.get(0);
            String start = DateTimeUtils.formatDay(dates.get(0));
            if (dates.size() > 1) {
                endDate = dates.get(dates.size() - 1);
                String end = DateTimeUtils.formatDay(endDate);
                // The two days are joined by a newline, the same form loadData splits when the
                // server sends the date back.
                yearText.setText(start + "\n" + end);
            } else {
                endDate = startDate;
                yearText.setText(start);
            }
            dateText = yearText.getText().toString();
            loadData(false);
        }
    }

    /**
     * 日期pop消失
     */
    private void onDatePopDismiss() {
        // initEvent sets onYearPopDismiss as the dismiss listener as well. A PopupWindow keeps
        // only the last listener set, and both reset the same three views.
        yearText.setTextColor(ContextCompat.getColor(
                context, R.color.text_color_333));
        yearIcon.setImageResource(R.drawable.ic_shouqi_16_default);
        maskView.setVisibility(View.GONE);
    }

    /**
     * 原因pop消失
     */
    private void onReasonPopDismiss() {
        reasonIcon.setImageResource(R.drawable.ic_shouqi_16_default);
        reasonText.setTextColor(ContextCompat.getColor(
                context, R.color.text_color_333));
        maskView.setVisibility(View.GONE);
    }

    /**
     * 年份pop消失
     */
    private void onYearPopDismiss() {
        maskView.setVisibility(View.GONE);
        yearText.setTextColor(ContextCompat.getColor(
                context, R.color.text_color_333));
        yearIcon.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    /**
     * 重置产品
     */
    private void resetProductView() {
        productIcon.setImageResource(R.drawable.ic_shouqi_16_default);
        productText.setTextColor(ContextCompat.getColor(
                context, R.color.text_color_333));
        maskView.setVisibility(View.GONE);
    }

    /**
     * 设置表格数据
     */
    private void setTableData(UseRateReportFormData entity) {
        // The same entity is given to both objects. The factory's copy is the one
        // onSortCellSelected and loadMoreData read later.
        sortDraw.setTableDataEntity(entity);
        sortFactory.setTableDataEntity(entity);
        // The extra row is the header. Example: 5 report rows and 3 categories give a 6 by 3
        // table, and a null entity gives 0 by 0.
        int rowCount = 0;
        if (entity != null && entity.getReportData() != null) {
            rowCount = entity.getReportData().size() + 1;
        }
        int columnCount = 0;
        if (entity != null && entity.getReportCate() != null) {
            columnCount = entity.getReportCate().size();
        }
        table.getTableData().setNewData(rowCount, columnCount);
    }

    /**
     * 排序cell Click
     */
    private void onSortCellClick(int row, int column) {
        // Only header taps (row 0) start sorting; taps on data cells are ignored.
        if (row != 0) {
            return;
        }
        onSortCellSelected(column);
    }

    private void onSortCellSelected(int index) {
        UseRateReportFormData data = sortFactory.getTableDataEntity();
        if (data == null) {
            return;
        }
        List<UseRateReportFormData.ReportCate> reportCates = data.getReportCate();
        if (reportCates == null) {
            return;
        }
        // The column index picks the category whose title id is sent as the sort key.
        reportCateId = reportCates.get(index).getTitleId();
        // Tapping the same column again flips the direction, and a new column starts ascending.
        // Example: column 2 gives "0", column 2 again gives "1", then column 1 gives "0".
        if (sortIndex == index) {
            ascending = !ascending;
        } else {
            sortIndex = index;
            ascending = true;
        }
        // The arrow goes on the header cell (row 0) of the sorted column, in both the draw and the
        // factory.
        sortDraw.setDrawable(ascending ? R.drawable.sort_up : R.drawable.sort_down, 0, index);
        sortFactory.setDrawable(ascending ? R.drawable.sort_up : R.drawable.sort_down, 0, index);
        loadData(true);
    }

    /**
     * 加载数据
     */
    private void loadData(final boolean needClearTable) {
        // Every call restarts from the first page, so a later load-more asks for page 2.
        pageIndex = 1;
        Api.getApi1().qualityStatementbyYear(
                UserUtils.getKey(),
                productId,
                reasonId,
                dateText,
                reportCateId,
                ascending ? "0" : "1",
                String.valueOf(pageIndex)
        ).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable UseRateReportFormData data) {
                        if (code < 1) {
                            // Only a load started by a sort redraws the table after a failure.
                            if (needClearTable) {
                                table.redraw();
                            }
                            return;
                        }
                        // A response with no categories has no columns to show, so the table is
                        // hidden and the empty layout is shown instead.
                        if (data == null || data.getReportCate() == null
                                || data.getReportCate().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            table.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        table.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        // Only when the user has picked a date does the server's date string
                        // replace dateText, and both ends are parsed back from it. Example: "A\nB"
                        // sets startDate from A and endDate from B. "A\n" splits into one part, so
                        // both dates stay as they were.
                        if (!TextUtils.isEmpty(dateText)) {
                            dateText = data.getDate();
                            if (dateText.contains("\n")) {
                                String[] dates = dateText.split("\n");
                                if (dates.length > 1) {
                                    String start = dates[0];
                                    String end = dates[1];
                                    startDate = DateTimeUtils.parseDay(start);
                                    endDate = DateTimeUtils.parseDay(end);
                                }
                            } else {
                                startDate = DateTimeUtils.parseDay(dateText);
                                endDate = DateTimeUtils.parseDay(dateText);
                            }
                            yearText.setText(dateText);
                        }
                        setTableData(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * 刷新
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // Reloads the first page with the current filters and sort; the sort column and direction
        // are kept.
        loadData(false);
    }

    /**
     * 加载更多
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreData();
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // Asks for the page after pageIndex but does not change pageIndex until the response
        // arrives.
        Api.getApi1().qualityStatementbyYear(
                UserUtils.getKey(),
                productId,
                reasonId,
                dateText,
                reportCateId,
                ascending ? "0" : "1",
                String.valueOf(pageIndex + 1)
        ).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable UseRateReportFormData data, int totalPage,
                                                int currentPage) {
                        if (code < 1 || data == null) {
                            return;
                        }
                        // The page counter follows the server's current page, even when that page
                        // brings no rows.
                        pageIndex = currentPage;
                        List<UseRateReportFormData.ReportData> list = data.getReportData();
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        // With no table data yet, the page becomes the whole table.
                        UseRateReportFormData existData = sortFactory.getTableDataEntity();
                        if (existData == null) {
                            setTableData(data);
                        } else {
                            List<UseRateReportFormData.ReportData> existList = existData.getReportData();
                            if (existList == null) {
                                existData.setReportData(list);
                            } else {
                                // New rows are added to the entity that the draw and the factory
                                // share, so the table only needs to be told how many rows were
                                // added. Example: 20 existing rows plus a page of 10 gives 10
                                // appended rows.
                                existList.addAll(list);
                            }
                            table.getTableData().appendRows(list.size());
                        }

                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }
}
