/*
 * Shows a monthly quality report as a sortable, paged table that can be filtered by product, by
 * reason and by month. initView binds the views and configures the table. initData seeds each
 * product and reason dropdown with an "all" entry whose id is "-1", then starts the option,
 * settings and year-range requests. initEvent attaches listeners to the popups that initData
 * creates, so the order must be initView, then initData, then initEvent. The settings response
 * leads to the year-range request, which makes the first loadTable call. Later filter picks,
 * header clicks and pull-to-refresh reload page 1, while load-more appends the next page to the
 * data entity held by sortFactory.
 */
package com.belnoria.xiaozhuge.module.qualityreport;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belnoria.table.Table;
import app.settings.ItemStateStore;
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
import com.belnoria.xiaozhuge.module.qualityreport.model.QualityReportSettingResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownTimePop;
import com.belnoria.xiaozhuge.ui.widget.table.SortCellDraw;
import com.belnoria.xiaozhuge.ui.widget.table.SortCellFactory;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * @apiNote 质量月报Activity
 */
public class GF_QualityReportWithMonthActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private LinearLayout topLayout;
    private LinearLayout productLayout;
    private TextView productText;
    private ImageView productArrow;
    private LinearLayout reasonLayout;
    private TextView reasonText;
    private ImageView reasonArrow;
    private LinearLayout yearLayout;
    private TextView yearText;
    private ImageView yearArrow;
    private View anchorLine;
    private SmartRefreshLayout refreshLayout;
    private Table<cell.CellItem> table;
    private View maskView;
    private LinearLayout noDataLayout;

    private DropdownItemPop<DropdownItem> productPop;
    private DropdownItemPop<DropdownItem> reasonPop;

    private DropdownTimePop yearPop;

    /**
     * Holds the header sort icons, set in onSortClick. refreshTable gives it the same body as
     * sortFactory.
     */
    private SortCellDraw<cell.CellItem> sortDraw;

    /**
     * Besides laying out cells, it is the source that onSortClick and loadMoreTable read the
     * current UseRateReportFormData from.
     */
    private SortCellFactory sortFactory;

    /**
     * Sent to the server as "0" when true and "1" when false. A click on a new column resets it to
     * true.
     */
    private boolean sortAscending = true;
    /**
     * -1 means no header has been clicked yet, so the first click on any column always starts
     * ascending.
     */
    private int sortColumn = -1;

    /**
     * Null means the "all" entry is chosen. Selection handlers turn the "-1" sentinel id into
     * null.
     */
    private String productId;
    private String reasonId;
    /**
     * Month in "yyyy-MM" form, or null until a year range or the first table response supplies
     * one.
     */
    private String selectedMonth;

    /**
     * Title id of the last clicked header column. It stays null until a header is clicked, and is
     * then sent with every query.
     */
    private String categoryId;
    /**
     * Last page merged into the table. loadTable resets it to 1, and load-more advances it.
     */
    private int pageIndex = 1;

    @Override
    public void initData() {
        // The placeholder list lets the popup and label work before loadProductOptions answers. If
        // that request fails, this single "all" entry is all the user can pick.
        List<DropdownItem> list = new ArrayList<>();
        String allProductName = getString(R.string.all_product_text);
        list.add(new DropdownItem(allProductName, "-1", true));
        productText.setText(allProductName);
        productPop = new DropdownItemPop<>(context, true, list);

        List<DropdownItem> reasonList = new ArrayList<>();
        String allReasonName = getString(R.string.all_reason_label);
        reasonList.add(new DropdownItem(allReasonName, "-1", true));
        reasonText.setText(allReasonName);
        reasonPop = new DropdownItemPop<>(context, true, reasonList);

        yearPop = new DropdownTimePop(context, new boolean[]{true, true, false, false, false, false});

        // The two option loads run independently of loadSettings. Only loadSettings leads on to
        // the first table load.
        loadProductOptions();
        loadReasonOptions();
        loadSettings();
    }

    @Override
    public void initEvent() {
        // Every listener refers to a popup built in initData, so a null popup here means initData
        // has not run.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        productLayout.setOnClickListener(this::showProductPop);
        productPop.setOnItemSelectedListener(this::onProductSelected);
        productPop.setOnDismissListener(this::resetProductArrow);
        reasonLayout.setOnClickListener(this::showReasonPop);
        reasonPop.setOnItemSelectedListener(this::onReasonSelected);
        reasonPop.setOnDismissListener(this::resetReasonArrow);

        yearLayout.setOnClickListener(this::showYearPop);
        yearPop.setOnDateSelectedChangeListener(this::onYearSelected);
        yearPop.setOnDismissListener(this::resetYearArrow);

        // Routes all table cell clicks. Only header clicks lead to a reload, via
        // onSortHeaderTouch.
        table.getTouchHelper().setCellClickListener(this::onSortHeaderTouch);
        refreshLayout.setOnRefreshListener(this::onRefreshTriggered);
        refreshLayout.setOnLoadMoreListener(this::onLoadMoreTriggered);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        topLayout = findViewById(R.id.ll_tops);
        productLayout = findViewById(R.id.ll_product);
        productText = findViewById(R.id.tv_product);
        productArrow = findViewById(R.id.iv_product);
        reasonLayout = findViewById(R.id.ll_reason);
        reasonText = findViewById(R.id.tv_reason);
        reasonArrow = findViewById(R.id.iv_reason);
        yearLayout = findViewById(R.id.ll_year);
        yearText = findViewById(R.id.tv_year);
        yearArrow = findViewById(R.id.iv_year);
        anchorLine = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refreshLayout);
        table = findViewById(R.id.table);
        maskView = findViewById(R.id.view_mask);
        noDataLayout = findViewById(R.id.ll_no_data);

        // Runs after the table view has been found, because initTable configures that instance.
        initTable();
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Open popups are dismissed because their anchor line moves when the layout changes
        // orientation.
        productPop.dismiss();
        reasonPop.dismiss();
        yearPop.dismiss();

        // In landscape the title bar and the filter row are hidden to give the table the full
        // screen. Returning to portrait shows the filter row again even if loadSettings has not
        // yet answered.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_quality_report_with_month;
    }

    /**
     * Installs sortDraw and sortFactory on the table, then sets its config values. The table stays
     * empty until refreshTable calls setNewData.
     */
    private void initTable() {
        sortDraw = new SortCellDraw<>();
        sortFactory = new SortCellFactory(ScreenUtils2.scaleSize(300));
        table.setCellDraw(sortDraw);
        table.setCellFactory(sortFactory);

        ItemStateStore config = table.getTableConfig();
        config.classifyCheckedId(0, 0);
        config.classifyActiveId(0, 2);
        config.setHasHeader(true);
        config.setHasFooter(true);
        config.setCount(0);
        config.setSpanCount(2);
        config.setColumnCount(2);
        config.setOffset(0);
        config.setCurrentIndex(ScreenUtils2.scaleSize(100));
        config.setMaxSize(ScreenUtils2.scaleSize(150));
        config.setEnabled(false);
        config.setCheckable(false);
    }

    /**
     * The result chooses whether the reason filter is shown. Whether it succeeds or fails, it then
     * calls loadYearRange, so the first table load waits for both requests in turn.
     */
    private void loadSettings() {
        Api.getApi1().getQualityReportSettings(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<QualityReportSettingResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable Response<QualityReportSettingResult> body) {
                        // Defaults to "1" when the body, its data or the value is missing. With
                        // that default the reason filter stays hidden.
                        String way = "1";
                        if (body != null && body.getData() != null) {
                            String wayTemp = body.getData().getCalculateWay();
                            if (!TextUtils.isEmpty(wayTemp)) {
                                way = wayTemp;
                            }
                        }

                        // the reason filter is only offered for calculate way "0"
                        if ("0".equals(way)) {
                            reasonLayout.setVisibility(View.VISIBLE);
                            // With three filters in the row, product and year labels get a
                            // narrower maximum width (280 scaled) than with two (380 scaled).
                            productText.setMaxWidth(ScreenUtils2.scaleSize(280));
                            yearText.setMaxWidth(ScreenUtils2.scaleSize(280));
                        } else {
                            reasonLayout.setVisibility(View.GONE);
                            productText.setMaxWidth(ScreenUtils2.scaleSize(380));
                            yearText.setMaxWidth(ScreenUtils2.scaleSize(380));
                        }
                        // The filter row is first made visible here, once the layout for the
                        // chosen calculate way is set.
                        topLayout.setVisibility(View.VISIBLE);

                        loadYearRange();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Builds the month picker's bounds from the server's list of years, taking the first entry as
     * the lowest and the last as the highest. It then picks a default month and loads the table.
     * Every branch, including failure, ends in loadTable(false).
     */
    private void loadYearRange() {
        Requester.request(Api.getApi1().getMacUseRateReportYearRange(UserUtils.getKey()))
                .generateCacheKey("getMacUseRateReportYearRange")
                .requestStrategy(3)
                .expires(30 * 10 * 1000L)
                .subscribe(new ResponseObserver<List<Integer>>(this) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<Integer>> body) {
                        // On failure the table still loads, using whatever selectedMonth already
                        // holds (null on first entry).
                        if (code < 1 || body == null) {
                            loadTable(false);
                            return;
                        }
                        Calendar max = Calendar.getInstance();
                        int nowYear = Calendar.getInstance().get(Calendar.YEAR);

                        List<Integer> yearRange = body.getData();
                        Calendar min;
                        int yearMin;
                        int yearMax;
                        Calendar reportDate;
                        if (yearRange != null && yearRange.size() > 0) {
                            // A null first or last entry falls back to the current year. For
                            // example, with [2021, 2023] in 2024, yearMin is 2021 and yearMax is
                            // 2023.
                            yearMin = yearRange.get(0) == null ? nowYear : yearRange.get(0);
                            yearMax = yearRange.get(yearRange.size() - 1) == null ? nowYear : yearRange.get(yearRange.size() - 1);
                            min = Calendar.getInstance();
                            min.set(yearMin, Calendar.JANUARY, 1);

                            // The upper bound stays at the current moment when the last year is
                            // this year. Otherwise it becomes December 1 of that year, so in the
                            // example max is 2023-12-01.
                            if (yearMax != nowYear) {
                                max = Calendar.getInstance();
                                max.set(yearMax, Calendar.DECEMBER, 1);
                            }

                            // Keeps today's month and day but moves the year. In the example
                            // during May, selectedMonth becomes "2023-05".
                            reportDate = Calendar.getInstance();
                            reportDate.set(Calendar.YEAR, yearMax);

                            selectedMonth = DateTimeUtils.formatDate(reportDate.getTime(), "yyyy-MM");
                        } else {
                            min = Calendar.getInstance();
                            min.set(nowYear, Calendar.JANUARY, 1);

                            // With no years, the month stays null so that loadTable adopts the
                            // month the server reports in its response.
                            selectedMonth = null;
                            reportDate = max;
                        }

                        // The picker is always rebounded. The label and selection change only when
                        // a month was derived above.
                        yearPop.resetPop(min, max);
                        if (!TextUtils.isEmpty(selectedMonth)) {
                            yearText.setText(selectedMonth);
                            yearPop.selectedDate(reportDate.getTime());
                        }

                        loadTable(false);
                    }
                });
    }

    /**
     * Replaces the product dropdown's entries with an "all" entry followed by the server's items,
     * all under type "5". A failed request keeps the placeholder list from initData.
     */
    private void loadProductOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "5"))
                .generateCacheKey("getNormalDropdownOption", "5")
                .requestStrategy(3)
                .expires(30 * 10 * 1000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> body) {
                        // Failure leaves the current list untouched. A null body with success
                        // still resets the list, leaving it holding just the "all" entry.
                        if (code < 1) {
                            return;
                        }
                        String allName = getString(R.string.all_product_text);
                        List<DropdownItem> list = new ArrayList<>();
                        list.add(new DropdownItem(allName, "-1", true));
                        if (body != null) {
                            list.addAll(body);
                        }
                        productPop.resetPop(list);
                    }
                });
    }

    /**
     * Same as loadProductOptions but for reasons, requested with type "11" and cached under its
     * own key.
     */
    private void loadReasonOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(30 * 10 * 1000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> body) {
                        if (code < 1) {
                            return;
                        }
                        String allName = getString(R.string.all_reason_label);
                        List<DropdownItem> list = new ArrayList<>();
                        list.add(new DropdownItem(allName, "-1", true));
                        if (body != null) {
                            list.addAll(body);
                        }
                        reasonPop.resetPop(list);
                    }
                });
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Highlights the product filter and shows the mask behind the popup. resetProductArrow undoes
     * all three changes when the popup closes.
     */
    private void showProductPop(View v) {
        productArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        productText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        productPop.show(anchorLine);
        maskView.setVisibility(View.VISIBLE);
    }

    private void resetProductArrow() {
        productArrow.setImageResource(R.drawable.ic_shouqi_16_default);
        productText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        maskView.setVisibility(View.GONE);
    }

    private void onProductSelected(DropdownItem item) {
        productText.setText(item.getName());

        // The "all" entry's "-1" id is not sent. Null is passed to the report request instead.
        String id = "-1".equals(item.getId()) ? null : item.getId();

        productId = id;

        // A new filter reloads from page 1 with the current sort and category kept.
        loadTable(false);
    }


    /**
     * Mirrors showProductPop for the reason filter. resetReasonArrow restores the label, arrow and
     * mask on dismiss.
     */
    private void showReasonPop(View v) {
        reasonArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        reasonText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        reasonPop.show(anchorLine);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onReasonSelected(DropdownItem item) {
        reasonText.setText(item.getName());

        // Same sentinel rule as onProductSelected: "-1" becomes null.
        String id = "-1".equals(item.getId()) ? null : item.getId();

        reasonId = id;

        loadTable(false);
    }

    private void resetReasonArrow() {
        reasonArrow.setImageResource(R.drawable.ic_shouqi_16_default);
        reasonText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        maskView.setVisibility(View.GONE);
    }

    /**
     * Uses R.drawable.shang as the open-state arrow, unlike the other two filters. resetYearArrow
     * restores the shared closed arrow.
     */
    private void showYearPop(View v) {
        yearArrow.setImageResource(R.drawable.shang);
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        yearPop.show(anchorLine);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onYearSelected(Date date) {
        // A null date only shows a hint. The previous month and table stay as they were.
        if (date == null) {
            ToastUtils.showNormalToast(getString(R.string.time_hint_text));
            return;
        }
        // Stored in the same "yyyy-MM" form that loadYearRange and loadTable use.
        String str = DateTimeUtils.formatDate(date, "yyyy-MM");
        yearText.setText(str);

        selectedMonth = str;

        loadTable(false);
    }

    private void resetYearArrow() {
        yearArrow.setImageResource(R.drawable.ic_shouqi_16_default);
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        maskView.setVisibility(View.GONE);
    }

    private void onSortHeaderTouch(int targetType, int position) {
        // only clicks on the header row (type 0) change the sort
        switch (targetType) {
            case 0:
                onSortClick(position);
                break;
            case 1:
            case 2:
                break;
            default:
        }
    }

    /**
     * Toggles or starts the sort for the clicked header column, records its title id as
     * categoryId, updates the icons and reloads page 1. The position is used directly as an index
     * into the ReportCate list, so header columns line up with categories.
     */
    private void onSortClick(int index) {
        UseRateReportFormData data = sortFactory.getTableDataEntity();
        // Nothing happens before any table data has arrived, or when the data has no categories.
        if (data == null) {
            return;
        }
        List<UseRateReportFormData.ReportCate> reportCates = data.getReportCate();
        if (reportCates == null) {
            return;
        }

        UseRateReportFormData.ReportCate reportCate = reportCates.get(index);

        categoryId = reportCate.getTitleId();

        // Example: the first click on column 2 sets sortColumn to 2 with ascending true. A second
        // click on column 2 flips it to descending, and a click on column 4 then returns to
        // ascending.
        if (sortColumn == index) {
            sortAscending = !sortAscending;
        } else {
            sortColumn = index;
            sortAscending = true;
        }
        // Both drawers get the icon for row 0 at the clicked column, so the header cell paints and
        // measures with the same icon.
        sortDraw.setDrawable(sortAscending ? R.drawable.sort_up : R.drawable.sort_down, 0, index);
        sortFactory.setDrawable(sortAscending ? R.drawable.sort_up : R.drawable.sort_down, 0, index);

        // Passing true makes a failed reload still redraw the table, so the icon changed above is
        // painted even without new data.
        loadTable(true);
    }

    /**
     * Always requests page 1 with every current filter, the sort order and the category. A
     * successful non-empty response replaces the whole table through refreshTable.
     */
    private void loadTable(boolean clearWhenNoData) {
        // Reset before the request so a later load-more asks for page 2 even while this request is
        // still pending.
        pageIndex = 1;
        Api.getApi1().qualityStatementbyMonth(UserUtils.getKey(),
                productId,
                reasonId,
                selectedMonth,
                categoryId,
                sortAscending ? "0" : "1",
                String.valueOf(pageIndex))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable UseRateReportFormData body) {
                        if (code < 1) {
                            if (clearWhenNoData) {
                                table.redraw();
                            }
                            return;
                        }

                        // An empty result hides the table and shows the no-data layout. The
                        // previous entity stays in sortFactory, so header clicks and load-more
                        // still see it.
                        if (body == null || body.getReportCate() == null || body.getReportCate().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            table.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            return;
                        }

                        table.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);

                        // When no month could be picked from the year range, the server's reported
                        // date becomes the selection and is shown in the label and picker.
                        if (selectedMonth == null) {
                            selectedMonth = body.getDate();

                            if (!TextUtils.isEmpty(selectedMonth)) {
                                yearText.setText(selectedMonth);

                                yearPop.selectedDate(DateTimeUtils.parseDate(selectedMonth, "yyyy-MM"));
                            }
                        }

                        refreshTable(body);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Requests the page after pageIndex using the same filters and sort as loadTable, then appends
     * its rows to the existing entity instead of rebuilding the table.
     */
    private void loadMoreTable() {
        int nextPage = pageIndex + 1;
        Api.getApi1().qualityStatementbyMonth(UserUtils.getKey(),
                productId,
                reasonId,
                selectedMonth,
                categoryId,
                sortAscending ? "0" : "1",
                String.valueOf(nextPage))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable UseRateReportFormData body, int total, int nextPage) {
                        if (code < 1 || body == null) {
                            return;
                        }
                        // Takes the nextPage value the observer passes to this callback, not the
                        // local variable of the same name. It advances before the empty check, so
                        // an empty page still moves the counter.
                        pageIndex = nextPage;

                        List<UseRateReportFormData.ReportData> data = body.getReportData();
                        if (data == null || data.size() == 0) {
                            return;
                        }

                        UseRateReportFormData dataSource = sortFactory.getTableDataEntity();
                        // With no table shown yet, this page alone is used to build the table.
                        if (dataSource == null) {
                            refreshTable(body);
                            return;
                        }

                        List<UseRateReportFormData.ReportData> dataSourceData = dataSource.getReportData();
                        if (dataSourceData == null) {
                            // The fetched list becomes the entity's row list when it had none.
                            // Otherwise the rows are added after the existing ones in place.
                            dataSource.setReportData(data);
                        } else {
                            dataSourceData.addAll(data);
                        }

                        // Only the count of new rows is passed. Their contents come from the
                        // entity updated just above.
                        table.getTableData().appendRows(data.size());
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void onRefreshTriggered(RefreshLayout layout) {
        loadTable(false);
    }

    private void onLoadMoreTriggered(RefreshLayout layout) {
        loadMoreTable();
    }

    /**
     * Hands the same body to the drawer and the factory, then sizes the table from it. For
     * example, 20 report rows and 6 categories give 21 rows and 6 columns, and a null body gives 0
     * by 0.
     */
    private void refreshTable(UseRateReportFormData body) {
        sortDraw.setTableDataEntity(body);
        sortFactory.setTableDataEntity(body);

        // one extra row for the header
        int rowCount = (body == null || body.getReportData() == null) ? 0 : (body.getReportData().size() + 1);
        int columnCount = (body == null || body.getReportCate() == null) ? 0 : body.getReportCate().size();

        table.getTableData().setNewData(rowCount, columnCount);
    }
}
