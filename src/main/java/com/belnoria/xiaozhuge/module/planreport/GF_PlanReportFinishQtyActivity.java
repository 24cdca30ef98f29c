/*
 * Shows a finished-quantity report as a sortable table, filtered by product and by a year-month.
 * initData creates the product and date pops, then requests the product options, the selectable
 * year range and page 1 of the report. initEvent connects title, filter, header, refresh and
 * load-more events to those loaders, and it relies on productPop and yearPop, which exist only
 * after initData has run. productId, yearDate and pageIndex are shared request parameters: a
 * filter change, refresh or sort reloads page 1, while load-more asks for the next page and
 * appends its rows. cellDraw and cellFactory both hold the current report, which the table reads
 * to draw its cells.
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
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownTimePop;
import com.belnoria.xiaozhuge.ui.widget.table.SortCellDraw;
import com.belnoria.xiaozhuge.ui.widget.table.SortCellFactory;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.settings.ItemStateStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import rx.RxSchedulers;
import screen.ScreenUtils;

/**
 * 类描述：已完成数量报表
 */
public class GF_PlanReportFinishQtyActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private LinearLayout topsLayout;
    private LinearLayout productLayout;
    private TextView productText;
    private ImageView productArrow;

    private LinearLayout yearLayout;
    private TextView yearText;
    private ImageView yearArrow;

    private View lineAnchor;

    private SmartRefreshLayout refreshLayout;

    private Table<CellItem> table;
    private View maskView;

    private LinearLayout noDataLayout;

    private DropdownItemPop<DropdownItem> productPop;

    /**
     * Null stands for all products; it is set to null when the "-1" dropdown entry is picked.
     */
    private String productId;

    private DropdownTimePop yearPop;
    /**
     * Month chosen in yearPop; it stays null until a date is selected, and both loaders format it
     * as "yyyy/MM" for the request.
     */
    private Date yearDate;

    private SortCellDraw<CellItem> cellDraw;
    private SortCellFactory cellFactory;

    /**
     * Sort state: sortColumn -1 means no column has been sorted yet, so the first header tap
     * always starts ascending.
     */
    private boolean ascending = true;
    private int sortColumn = -1;
    /**
     * Last page loaded; loadData resets it to 1 and loadMoreData moves it to the page the server
     * reports.
     */
    private int pageIndex = 1;


    /**
     * Gives the same response to both the drawer and the factory, then sizes the table from it.
     */
    private void renderTable(UseRateReportFormData response) {
        cellDraw.setTableDataEntity(response);
        cellFactory.setTableDataEntity(response);

        int rowCount = 0;
        if (response != null && response.getReportData() != null) {
            // One extra row for the header row, so 10 report rows with 4 categories give an 11 by
            // 4 table; a null response or a null list gives 0.
            rowCount = response.getReportData().size() + 1;
        }

        int columnCount = 0;

        if (response != null && response.getReportCate() != null) {
            columnCount = response.getReportCate().size();
        }

        table.getTableData().setNewData(rowCount, columnCount);
    }

    /**
     * Wires the sort-aware drawer and factory into the table and sets its layout options, with
     * sizes passed through ScreenUtils.scale.
     */
    private void initTable() {
        cellDraw = new SortCellDraw<>();
        cellFactory = new SortCellFactory(ScreenUtils.scale(300));

        table.setCellDraw(cellDraw);
        table.setCellFactory(cellFactory);

        ItemStateStore tableConfig = table.getTableConfig();
        tableConfig.classifyCheckedId(0, 0);
        tableConfig.classifyActiveId(0, 2);
        tableConfig.setHasHeader(true);
        tableConfig.setHasFooter(true);
        tableConfig.setCount(0);
        tableConfig.setSpanCount(2);
        tableConfig.setColumnCount(2);
        tableConfig.setOffset(0);
        tableConfig.setCurrentIndex(ScreenUtils.scale(100));
        tableConfig.setMaxSize(ScreenUtils.scale(150));
        tableConfig.setEnabled(false);
        tableConfig.setHasFooter(false);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Highlights the product filter and shows its pop under lineAnchor with the mask visible;
     * onProductDismiss restores the default arrow, colour and mask.
     */
    private void onProductClick(View v) {
        productArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        productText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        productPop.show(lineAnchor);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onProductSelected(DropdownItem dropdownItem) {
        productText.setText(dropdownItem.getName());
        // "-1" is the id of the all-products entry added in initData and loadProductOptions, so
        // picking it sends a null product id.
        productId = "-1".equals(dropdownItem.getId()) ? null : dropdownItem.getId();
        // Any new product reloads from page 1 with the current month.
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
        yearPop.show(lineAnchor);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onYearSelected(Date date) {
        // A null date shows a hint and leaves the label, yearDate and table unchanged.
        if (date == null) {
            ToastUtils.showNormalToast(getString(R.string.time_hint_text));
            return;
        }
        // The label uses "yyyy-MM", while requests send the same date as "yyyy/MM".
        String yearString = DateTimeUtils.formatDate(date, "yyyy-MM");
        yearText.setText(yearString);
        yearDate = date;

        loadData(false);
    }

    private void onYearDismiss() {
        maskView.setVisibility(View.GONE);
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        yearArrow.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    /**
     * Only row 0, the header row, triggers sorting; taps on body cells are ignored.
     */
    private void onHeaderClick(int rowIndex, int columnIndex) {
        if (rowIndex != 0) {
            return;
        }

        sortByColumn(columnIndex);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadData(false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreData();
    }

    /**
     * Requests page pageIndex + 1 with the same product and month, e.g. after page 1 it asks for
     * "2".
     */
    private void loadMoreData() {
        Api.getApi1().getPlannedOrCompletedQuantityStatement(UserUtils.getKey(),
                        "1",
                        productId,
                        DateTimeUtils.formatDate(yearDate, "yyyy/MM"),
                        String.valueOf(pageIndex + 1))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this) {
                    @Override
                    public void disposeLoadMore(
                            int status, @Nullable UseRateReportFormData response, int pageCount,
                            int currentPage) {

                        // A status below 1 returns without touching the table or pageIndex.
                        if (status < 1) {
                            return;
                        }

                        if (response != null) {

                            // pageIndex follows the server's currentPage and is set before the
                            // empty check, so a page with no rows still advances it.
                            pageIndex = currentPage;

                            List<UseRateReportFormData.ReportData> reportList = response.getReportData();
                            if (reportList == null || reportList.size() == 0) {
                                return;
                            }

                            // With nothing shown yet, the page is rendered as a whole table;
                            // otherwise its rows are appended to the list the table already reads
                            // and the table grows by that many rows, keeping its header and
                            // columns.
                            UseRateReportFormData currResponse = cellFactory.getTableDataEntity();
                            if (currResponse == null) {
                                renderTable(response);
                            } else {

                                List<UseRateReportFormData.ReportData> currReportList = currResponse.getReportData();
                                if (currReportList == null) {
                                    currResponse.setReportData(reportList);
                                } else {
                                    currReportList.addAll(reportList);
                                }
                                table.getTableData().appendRows(reportList.size());
                            }
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * Always fetches page 1. useCache is true only when called from sortByColumn.
     */
    private void loadData(boolean useCache) {
        pageIndex = 1;
        Api.getApi1().getPlannedOrCompletedQuantityStatement(UserUtils.getKey(),
                        "1",
                        productId,
                        DateTimeUtils.formatDate(yearDate, "yyyy/MM"),
                        String.valueOf(pageIndex))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int status, @Nullable UseRateReportFormData response) {

                        if (status < 1) {
                            // After a failed reload triggered by sorting, the table is redrawn so
                            // the new header sort icon still appears.
                            if (useCache) {
                                table.redraw();
                            }
                            return;
                        }

                        // No categories means no columns, so the table is hidden and the no-data
                        // view shown; the previous report stays in cellDraw and cellFactory.
                        if (response == null || response.getReportCate() == null || response.getReportCate().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            table.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            return;
                        }

                        table.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);

                        // Shows the table again after a previous no-data result, then rebuilds it
                        // from this response, replacing rows appended by earlier load-more calls.
                        renderTable(response);
                    }
                }.setLoadingView(refreshLayout));
    }

    private void loadProductOptions() {
        // Cached request keyed by method name and the "5" argument, with an expiry of 300 * 1000.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "5"))
                .generateCacheKey("getNormalDropdownOption", "5")
                .expires(300 * 1000)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int status, @Nullable List<DropdownItem> response) {

                        if (status < 1) {
                            return;
                        }

                        // Rebuilds the list with the all-products entry first so its "-1" id stays
                        // available; a null response leaves only that entry.
                        String allText = getString(R.string.all_product_text);
                        List<DropdownItem> list = new ArrayList<>();
                        list.add(new DropdownItem(allText, "-1", true));
                        if (response != null) {
                            list.addAll(response);
                        }
                        GF_PlanReportFinishQtyActivity.this.productPop.resetPop(list);
                    }
                });
    }

    /**
     * Reads the first and last entries of the response as the earliest and latest years and limits
     * yearPop to that span.
     */
    private void loadYearRange() {
        Requester.request(Api.getApi1().getMacUseRateReportYearRange(UserUtils.getKey()))
                .generateCacheKey("getMacUseRateReportYearRange")
                .requestStrategy(3)
                .expires(300 * 1000)
                .subscribe(new ResponseObserver<List<Integer>>(this) {

                    @Override
                    public void dispose(int status, @Nullable List<Integer> response) {

                        if (status < 1) {
                            return;
                        }

                        Calendar maxDate = Calendar.getInstance();
                        Calendar minDate = null;
                        int currYear = Calendar.getInstance().get(Calendar.YEAR);
                        if (response != null && response.size() > 0) {
                            // A null entry falls back to the current year. Example: [2019, 2020,
                            // 2022] with current year 2024 gives January 1, 2019 to December 1,
                            // 2022.
                            int minYear = response.get(0) == null ? currYear : response.get(0);
                            int maxYear = response.get(response.size() - 1) == null ? currYear : response.get(response.size() - 1);
                            minDate = Calendar.getInstance();
                            minDate.set(minYear, Calendar.JANUARY, 1);
                            // When the latest year is the current one, maxDate stays at the
                            // present moment, so future months cannot be chosen.
                            if (maxYear != currYear) {
                                maxDate = Calendar.getInstance();
                                maxDate.set(maxYear, Calendar.DECEMBER, 1);
                            }
                        }

                        // A null or empty response limits the range to January 1 of the current
                        // year through now.
                        if (minDate == null) {
                            minDate = Calendar.getInstance();
                            minDate.set(currYear, Calendar.JANUARY, 1);
                        }
                        yearPop.resetPop(minDate, maxDate);
                    }
                });
    }

    /**
     * Tapping the sorted column again flips the direction; a new column starts ascending. Example:
     * tap 2 gives column 2 ascending, tap 2 again gives descending, tap 3 gives column 3
     * ascending.
     */
    private void sortByColumn(int columnIndex) {
        UseRateReportFormData response = cellFactory.getTableDataEntity();
        // Without loaded data or categories the sort state is left unchanged.
        if (response == null) {
            return;
        }

        if (response.getReportCate() == null) {
            return;
        }

        if (sortColumn == columnIndex) {
            ascending = !ascending;
        } else {
            sortColumn = columnIndex;
            ascending = true;
        }

        // Both the drawer and the factory get the same icon on header cell (0, columnIndex) so the
        // two stay in step.
        cellDraw.setDrawable(ascending ? R.drawable.sort_up : R.drawable.sort_down, 0, columnIndex);
        cellFactory.setDrawable(ascending ? R.drawable.sort_up : R.drawable.sort_down, 0, columnIndex);

        // Reloads page 1 with the current filters, passing true so a failed request still redraws.
        loadData(true);
    }

    @Override
    public void initData() {
        // Seeds the product pop with only the all-products entry so it can open before the options
        // request returns; the three loaders below subscribe independently, so their responses may
        // arrive in any order.
        List<DropdownItem> list = new ArrayList<>();
        String allText = getString(R.string.all_product_text);
        list.add(new DropdownItem(allText, "-1", true));
        productText.setText(allText);
        productPop = new DropdownItemPop<>(context, true, list);
        yearPop = new DropdownTimePop(context, new boolean[]{true, true, false, false, false, false});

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
        yearPop.setOnDateSelectedChangeListener(this::onYearSelected);
        yearPop.setOnDismissListener(this::onYearDismiss);

        // Every cell click goes to onHeaderClick, which filters for the header row.
        table.getTouchHelper().setCellClickListener(this::onHeaderClick);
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
        lineAnchor = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refreshLayout);
        table = findViewById(R.id.table);
        maskView = findViewById(R.id.view_mask);
        noDataLayout = findViewById(R.id.ll_no_data);

        initTable();
    }

    /**
     * Open pops are dismissed on rotation; portrait shows the title bar and filter row, and any
     * other orientation hides both.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        productPop.dismiss();
        yearPop.dismiss();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            topsLayout.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            topsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_plan_report_finish_qty;
    }
}
