/*
 * Shows a paged report of planned quantities in a sortable table, filtered by product and by
 * month. initView binds the views and configures the table, initData builds the two filter popups
 * and starts three requests (product options, year range, first page), and initEvent attaches
 * listeners to those popups, so it needs initData to have run first. Filter changes,
 * pull-to-refresh and header sorts all reload page 1 through loadData, while load-more appends
 * later pages through loadMoreData. setTableData hands each response entity to both the cell draw
 * and the cell factory, and loadMoreData later appends rows to the factory's entity.
 */
package com.belnoria.xiaozhuge.module.planreport;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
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

public class GF_PlanReportPlanQtyActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private LinearLayout topsLayout;
    private LinearLayout productLayout;
    private TextView productText;
    private ImageView productArrow;
    private LinearLayout yearLayout;
    private TextView yearText;
    private ImageView yearArrow;
    private View anchorView;
    private SmartRefreshLayout refreshLayout;
    private Table<CellItem> table;
    private View maskView;
    private LinearLayout noDataLayout;

    /**
     * Assigned in initData, not at construction, so initEvent and onConfigurationChanged rely on
     * initData having run before them.
     */
    @SuppressWarnings("NotNullFieldNotInitialized")
    @NonNull
    private DropdownItemPop<DropdownItem> productPop;
    @SuppressWarnings("NotNullFieldNotInitialized")
    @NonNull
    private DropdownTimePop timePop;
    @SuppressWarnings("NotNullFieldNotInitialized")
    @NonNull
    private SortCellDraw<CellItem> sortCellDraw;
    @SuppressWarnings("NotNullFieldNotInitialized")
    @NonNull
    private SortCellFactory sortCellFactory;

    private Date selectedDate;
    private String productId;
    /**
     * Direction of the current header sort; a newly chosen column always starts ascending.
     */
    private boolean sortAscending = true;
    /**
     * Header column last sorted, or -1 before any sort, so the first click on any column counts as
     * a new column.
     */
    private int sortColumn = -1;
    /**
     * Last page requested successfully; loadData resets it to 1 and the load-more callback
     * advances it.
     */
    private int pageIndex = 1;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_plan_report_finish_qty;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The popups are closed before the layout switches, and in landscape the title bar and
        // filter bar are hidden so the table gets the whole screen.
        super.onConfigurationChanged(newConfig);
        productPop.dismiss();
        timePop.dismiss();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            topsLayout.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            topsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // A one-entry list with only "all products" lets the popup open before loadProductOptions
        // replaces its options.
        List<DropdownItem> items = new ArrayList<>();
        String allProduct = getString(R.string.all_product_text);
        items.add(new DropdownItem(allProduct, "-1", true));
        productText.setText(allProduct);
        productPop = new DropdownItemPop<>(context, true, items);
        timePop = new DropdownTimePop(context, new boolean[]{true, true, false, false, false, false});

        // The three requests run independently; the first page is asked for with no product filter
        // and the initial selectedDate.
        loadProductOptions();
        loadYearRange();
        loadData(false);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        productLayout.setOnClickListener(this::onProductClick);
        productPop.setOnItemSelectedListener(this::onProductSelected);
        productPop.setOnDismissListener(this::onProductDismiss);
        yearLayout.setOnClickListener(this::onYearClick);
        timePop.setOnDateSelectedChangeListener(this::onYearSelected);
        timePop.setOnDismissListener(this::onYearDismiss);
        table.getTouchHelper().setCellClickListener(this::onSortClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        topsLayout = findViewById(R.id.ll_tops);
        productLayout = findViewById(R.id.ll_product);
        productText = findViewById(R.id.tv_product);
        productArrow = findViewById(R.id.iv_product);
        yearLayout = findViewById(R.id.ll_year);
        yearText = findViewById(R.id.tv_year);
        yearArrow = findViewById(R.id.iv_year);
        anchorView = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refreshLayout);
        table = findViewById(R.id.table);
        maskView = findViewById(R.id.view_mask);
        noDataLayout = findViewById(R.id.ll_no_data);

        titleBar.getTvTitle().setText(getString(R.string.plan_qty_text));
        initTable();
    }

    /**
     * Sets up sorted-header drawing and cell creation; the row count starts at 0 until
     * setTableData gives the real size.
     */
    private void initTable() {
        sortCellDraw = new SortCellDraw<>();
        sortCellFactory = new SortCellFactory(ScreenUtils2.scaleSize(300));
        table.setCellDraw(sortCellDraw);
        table.setCellFactory(sortCellFactory);
        ItemStateStore store = table.getTableConfig();
        store.classifyCheckedId(0, 0);
        store.classifyActiveId(0, 2);
        store.setHasHeader(true);
        store.setHasFooter(true);
        store.setCount(0);
        store.setSpanCount(2);
        store.setColumnCount(2);
        store.setOffset(0);
        store.setCurrentIndex(ScreenUtils2.scaleSize(100));
        store.setMaxSize(ScreenUtils2.scaleSize(150));
        store.setEnabled(false);
        // This later call wins, so the footer ends up disabled even though it was enabled above.
        store.setHasFooter(false);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onProductClick(View v) {
        // The arrow and text turn to the selected style while the popup is open; onProductDismiss
        // restores them.
        productArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        productText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        productPop.show(anchorView);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onProductSelected(DropdownItem item) {
        productText.setText(item.getName());
        // "-1" is the "all products" entry, sent as no product filter
        productId = "-1".equals(item.getId()) ? null : item.getId();
        loadData(false);
    }

    private void onProductDismiss() {
        productArrow.setImageResource(R.drawable.ic_shouqi_16_default);
        productText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        maskView.setVisibility(View.GONE);
    }

    private void onYearClick(View v) {
        yearArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        timePop.show(anchorView);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onYearSelected(Date date) {
        if (date == null) {
            ToastUtils.showNormalToast(getString(R.string.time_hint_text));
            return;
        }
        // The label shows year and month, while the requests format the same date as "yyyy/MM".
        String text = DateTimeUtils.formatDate(date, "yyyy-MM");
        yearText.setText(text);
        selectedDate = date;
        // Any new month reloads from page 1, so earlier appended pages are dropped.
        loadData(false);
    }

    private void onYearDismiss() {
        maskView.setVisibility(View.GONE);
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        yearArrow.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    private void onSortClick(int row, int column) {
        // only clicks on the header row sort
        if (row != 0) return;
        sortByColumn(column);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadData(false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreData();
    }

    /**
     * Asks for the page after pageIndex with the current filters; pageIndex itself is only
     * advanced in the callback, so a failed request asks for the same page again next time.
     */
    private void loadMoreData() {
        String id = "0";
        int newPageIndex = pageIndex + 1;
        String date = DateTimeUtils.formatDate(selectedDate, "yyyy/MM");

        Api.getApi1().getPlannedOrCompletedQuantityStatement(UserUtils.getKey(), id, productId, date, String.valueOf(newPageIndex))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this) {
                    @Override
                    public void disposeLoadMore(int type, @Nullable UseRateReportFormData data, int usePageCount, int newPageIndex) {
                        // A type below 1 is treated as a failed response and leaves both the page
                        // index and the table unchanged.
                        if (type < 1 || data == null) return;
                        pageIndex = newPageIndex;
                        List<UseRateReportFormData.ReportData> items = data.getReportData();
                        // An empty page still advances pageIndex but adds no rows.
                        if (items == null || items.size() == 0) return;
                        UseRateReportFormData existingData = sortCellFactory.getTableDataEntity();
                        // With no data loaded yet, the page is installed as the whole table,
                        // header row included.
                        if (existingData == null) {
                            setTableData(data);
                        } else {
                            List<UseRateReportFormData.ReportData> existingItems = existingData.getReportData();
                            if (existingItems == null) {
                                existingData.setReportData(items);
                            } else {
                                existingItems.addAll(items);
                            }
                            // Grows the table by the new row count only; for example 20 rows plus
                            // a header (21) with 15 more rows becomes 36.
                            table.getTableData().appendRows(items.size());
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * Reloads from page 1 and replaces the table; isSort only changes what happens on failure.
     */
    private void loadData(boolean isSort) {
        // pageIndex is reset before the request, so a following load-more asks for page 2 even if
        // this load fails.
        pageIndex = 1;
        String id = "0";
        String date = DateTimeUtils.formatDate(selectedDate, "yyyy/MM");

        Api.getApi1().getPlannedOrCompletedQuantityStatement(UserUtils.getKey(), id, productId, date, String.valueOf(pageIndex))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int type, @Nullable UseRateReportFormData data) {
                        if (type < 1) {
                            // On a failed sort reload the table is still redrawn so the changed
                            // header arrow shows over the old rows.
                            if (isSort) {
                                table.redraw();
                            }
                            return;
                        }
                        // Emptiness is judged by the column categories, not the rows; with no
                        // categories the table is hidden and the no-data view shown.
                        if (data == null || data.getReportCate() == null || data.getReportCate().size() == 0) {
                            ToastUtils.showNormalToast(GF_PlanReportPlanQtyActivity.this.getString(R.string.no_data));
                            table.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            table.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            setTableData(data);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Both the drawer and the factory get the same entity so that drawn cells and created cells
     * read the same rows and columns.
     */
    private void setTableData(UseRateReportFormData data) {
        sortCellDraw.setTableDataEntity(data);
        sortCellFactory.setTableDataEntity(data);
        // one extra row for the header
        int row = data == null || data.getReportData() == null ? 0 : data.getReportData().size() + 1;
        // Columns come from the category list; for example 10 report rows and 4 categories give a
        // 11 x 4 table, and null data gives 0 x 0.
        int col = data == null || data.getReportCate() == null ? 0 : data.getReportCate().size();
        table.getTableData().setNewData(row, col);
    }

    private void loadProductOptions() {
        // Fetches dropdown type "5", cached under a key that includes "5", with request strategy 3
        // and an expiry of 5 * 60 * 1000 = 300000 ms (five minutes).
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "5"))
                .generateCacheKey("getNormalDropdownOption", "5")
                .requestStrategy(3)
                .expires(5 * 60 * 1000)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
            @Override
            public void dispose(int type, @Nullable List<DropdownItem> data) {
                if (type < 1) return;
                String allItem = GF_PlanReportPlanQtyActivity.this.getString(R.string.all_product_text);
                List<DropdownItem> items = new ArrayList<>();
                // The "all products" entry is rebuilt first with id "-1", which onProductSelected
                // turns into a null productId.
                items.add(new DropdownItem(allItem, "-1", true));
                if (data != null) {
                    items.addAll(data);
                }
                // resetPop replaces the placeholder list from initData with the full options.
                productPop.resetPop(items);
            }
        });
    }

    private void loadYearRange() {
        // Cached with the same strategy and five-minute expiry as the product options; the first
        // and last list entries are taken as the start and end years.
        Requester.request(Api.getApi1().getMacUseRateReportYearRange(UserUtils.getKey()))
                .generateCacheKey("getMacUseRateReportYearRange")
                .requestStrategy(3)
                .expires(5 * 60 * 1000)
                .subscribe(new ResponseObserver<List<Integer>>(this) {
            @Override
            public void dispose(int type, @Nullable List<Integer> data) {
                if (type < 1) return;
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                int year = end.get(Calendar.YEAR);
                if (data == null || data.size() <= 0) {
                    // With no years returned, the range runs from January 1 of the current year to
                    // now.
                    start.set(year, Calendar.JANUARY, 1);
                } else {
                    // A null first or last entry falls back to the current year.
                    int startYear = data.get(0) == null ? year : data.get(0);
                    int endYear = data.get(data.size() - 1) == null ? year : data.get(data.size() - 1);
                    start.set(startYear, Calendar.JANUARY, 1);
                    // If the last year is the current one the range ends at now; otherwise it ends
                    // on December 1 of that year. For example, data [2019, 2022] in 2024 gives
                    // January 1, 2019 to December 1, 2022.
                    if (endYear != year) {
                        end.set(endYear, Calendar.DECEMBER, 1);
                    }
                }
                timePop.resetPop(start, end);
            }
        });
    }

    private void sortByColumn(int column) {
        UseRateReportFormData tableDataEntity = sortCellFactory.getTableDataEntity();
        // Sorting is ignored until some data with categories has been loaded.
        if (tableDataEntity == null) return;
        if (tableDataEntity.getReportCate() == null) return;

        // Clicking the same column flips direction and clicking another column starts ascending;
        // for example column 1, then column 1 again, then column 2 gives up, down, up.
        if (sortColumn == column) {
            sortAscending = !sortAscending;
        } else {
            sortColumn = column;
            sortAscending = true;
        }

        // Both the drawer and the factory get the arrow for header row 0 of this column so drawn
        // and created cells match.
        sortCellDraw.setDrawable(sortAscending ? R.drawable.sort_up : R.drawable.sort_down, 0, column);
        sortCellFactory.setDrawable(sortAscending ? R.drawable.sort_up : R.drawable.sort_down, 0, column);
        // Reloads page 1 with isSort set, so a failed reload still redraws the header.
        loadData(true);
    }
}
