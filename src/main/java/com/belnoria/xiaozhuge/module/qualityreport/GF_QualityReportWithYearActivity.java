/*
 * Shows a yearly quality report as a sortable, paged table filtered by product, reason and year.
 * initData seeds each filter popup with an "all" entry whose id is "-1", fetches the product,
 * reason and year options, and then loads the report settings. The settings reply decides whether
 * the reason filter is shown and triggers the first loadData. Filter picks, header taps and
 * pull-to-refresh all restart from page 1 through loadData, which hands the result to
 * bindTableData. Load-more fetches the next page and appends its rows to the data object that
 * SortCellDraw and SortCellFactory share. Every request reads the same state: the filter ids, the
 * sort title and direction, and the page number.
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
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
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
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.belnoria.xiaozhuge.ui.widget.table.SortCellDraw;
import com.belnoria.xiaozhuge.ui.widget.table.SortCellFactory;

import app.settings.ItemStateStore;

import cell.CellItem;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 质量报表（按年）
 */
public class GF_QualityReportWithYearActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private LinearLayout topsLayout;
    private LinearLayout productLayout;
    private TextView productText;
    private ImageView productArrow;

    private LinearLayout reasonLayout;
    private TextView reasonText;
    private ImageView reasonArrow;

    private LinearLayout yearLayout;
    private TextView yearText;
    private ImageView yearArrow;

    /**
     * Every filter popup opens against this view, and the popups are positioned from it.
     */
    private View anchorLine;

    private GSmartRefreshLayout refreshLayout;
    private Table<CellItem> table;
    private LinearLayout noDataLayout;

    /**
     * The expand methods show this overlay when a popup opens, and the dismiss listeners hide it
     * again.
     */
    private View maskView;

    /**
     * The product and reason popups are created with an "all" entry first, and resetPop later
     * replaces their whole list with fresh server options.
     */
    private DropdownItemPop<DropdownItem> productPop; //产品
    private DropdownItemPop<DropdownItem> reasonPop;
    private DropdownItemPop<DropdownItem> yearPop;

    /**
     * Null means no product filter. onProductSelected maps the "-1" all entry to null, so the
     * request sends null instead of "-1".
     */
    private String productId; // 产品ID
    private String reasonId; // 原因ID
    /**
     * Null means no year has been chosen yet. In that case loadYearOptions defaults to the last
     * listed year, and loadData falls back to the date the report returns.
     */
    private String year; // 查询年份

    /**
     * Sent as "0" when true and "1" when false in both report requests.
     */
    private boolean ascending = true;//升序还是降序
    /**
     * This is the title id of the sorted category column. It stays null until the first header
     * tap, so the first loads carry no sort key.
     */
    private String selectedTitleId;
    /**
     * A value of -1 means no column is sorted yet. The first tap on any column therefore counts as
     * a new column and starts ascending.
     */
    private int sortColumn = -1;
    /**
     * Holds the last page loaded. loadData resets it to 1, and loadMoreData sets it to the page
     * the response reports.
     */
    private int pageNum = 1; // 页数

    /**
     * The drawer and the factory hold the same data object and the same sort icon. Both must be
     * updated together, as sortByColumn and bindTableData do.
     */
    private SortCellDraw<CellItem> sortCellDraw;

    private SortCellFactory sortCellFactory;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        topsLayout = findViewById(R.id.ll_tops);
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

        // The table is configured here, before initEvent attaches its click listener and before
        // any data arrives.
        initTable();
    }

    @Override
    public void initData() {
        List<DropdownItem> dropdownItems = new ArrayList<>();
        String all = getString(R.string.all_product_text);
        // The third constructor argument marks the "all" entry as selected. This matches
        // productText, which is set to the same label on the next line.
        dropdownItems.add(new DropdownItem(all, "-1", true));
        productText.setText(all);

        productPop = new DropdownItemPop<>(context, true, dropdownItems);

        List<DropdownItem> reasonDropdownItems = new ArrayList<>();
        String reason = getString(R.string.all_reason_label);
        reasonDropdownItems.add(new DropdownItem(reason, "-1", true));
        reasonText.setText(reason);
        reasonPop = new DropdownItemPop<>(context, true, reasonDropdownItems);
        // The year popup starts with no entries. It is filled only by loadYearOptions.
        yearPop = new DropdownItemPop<>(context);

        // These four requests run independently. Only loadReportSettings triggers the first report
        // load, so the report does not wait for the option lists.
        loadProductOptions();
        loadReasonOptions();
        loadYearOptions();
        loadReportSettings();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        productLayout.setOnClickListener(this::expandProductFilter);
        productPop.setOnItemSelectedListener(this::onProductSelected);
        productPop.setOnDismissListener(this::onProductDismiss);
        reasonLayout.setOnClickListener(this::expandReasonFilter);
        reasonPop.setOnItemSelectedListener(this::onReasonSelected);
        reasonPop.setOnDismissListener(this::onReasonDismiss);
        yearLayout.setOnClickListener(this::expandYearFilter);
        yearPop.setOnItemSelectedListener(this::onYearSelected);
        yearPop.setOnDismissListener(this::onYearDismiss);
        // Both the row and the column of a clicked cell are passed on. onTableSortClick keeps only
        // taps on the header row.
        table.getTouchHelper().setCellClickListener(this::onTableSortClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    /**
     * 初始化配置Table
     */
    private void initTable() {

        sortCellDraw = new SortCellDraw<>();
        // The width argument is 80 * 3 + 60 = 300 before ScreenUtils2 scales it to the screen.
        sortCellFactory = new SortCellFactory(ScreenUtils2.scale(80 * 3 + 60));
        table.setCellDraw(sortCellDraw);
        table.setCellFactory(sortCellFactory);

        // These settings set up the header and the table layout. The real row and column counts
        // are applied later by bindTableData through setNewData.
        ItemStateStore tableConfig = table.getTableConfig();
        tableConfig.classifyCheckedId(0, 0);
        tableConfig.classifyActiveId(0, 2);

        tableConfig.setHasHeader(true);
        tableConfig.setHasFooter(true);

        tableConfig.setCount(0);
        tableConfig.setSpanCount(2);
        tableConfig.setColumnCount(2);
        tableConfig.setOffset(0);
        tableConfig.setCurrentIndex(ScreenUtils2.scale(100));
        tableConfig.setMaxSize(ScreenUtils2.scale(150));
        tableConfig.setEnabled(false);
        tableConfig.setHasFooter(false);
    }

    /**
     * Each expand method highlights its own arrow and label, then shows the popup under
     * anchorLine. The matching dismiss method restores the default icon and color.
     */
    private void expandProductFilter(View view) {
        productArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        productText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        productPop.show(anchorLine);
        maskView.setVisibility(View.VISIBLE);
    }

    private void expandReasonFilter(View view) {
        reasonArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        reasonText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        reasonPop.show(anchorLine);
        maskView.setVisibility(View.VISIBLE);
    }

    private void expandYearFilter(View v) {
        yearArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        yearPop.show(anchorLine);
        maskView.setVisibility(View.VISIBLE);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onTableSortClick(int row, int column) {
        // Row 0 is the header row, built from the report categories. Taps on data rows do nothing.
        if (row != 0) {
            return;
        }
        sortByColumn(column);
    }

    /**
     * Pull-to-refresh reloads page 1 without the progress redraw path.
     */
    private void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData(false);
    }

    private void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMoreData();
    }

    private void onProductSelected(@NonNull DropdownItem item) {
        productText.setText(item.getName());
        // The "all" entry carries id "-1". It becomes null so no product filter is sent, and any
        // other id is used as is.
        productId = "-1".equals(item.getId()) ? null : item.getId();
        loadData(false);
    }

    private void onReasonSelected(@NonNull DropdownItem item) {
        reasonText.setText(item.getName());
        reasonId = "-1".equals(item.getId()) ? null : item.getId();
        loadData(false);
    }

    private void onProductDismiss() {
        productArrow.setImageResource(R.drawable.ic_shouqi_16_default);
        productText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        maskView.setVisibility(View.GONE);
    }

    private void onReasonDismiss() {
        reasonArrow.setImageResource(R.drawable.ic_shouqi_16_default);
        reasonText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        maskView.setVisibility(View.GONE);
    }

    private void onYearDismiss() {
        maskView.setVisibility(View.GONE);
        yearText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        yearArrow.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    private void onYearSelected(@NonNull DropdownItem item) {
        yearText.setText(item.getName());
        year = "-1".equals(item.getId()) ? null : item.getId();
        // Unlike the other filters, this does not call loadData directly. autoRefresh starts the
        // refresh layout, whose listener onRefresh then calls loadData(false).
        refreshLayout.autoRefresh(false);
    }

    /**
     * 加载产品列表数据
     */
    private void loadProductOptions() {
        // Option lists are fetched with the dropdown type "5" for products and "11" for reasons.
        // The cache key includes that type, so the two lists are cached apart for five minutes.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "5"))
                .generateCacheKey("getNormalDropdownOption", "5")
                .requestStrategy(3)
                .expires(TimeUnit.MINUTES.toMillis(5))
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int errorCode, @Nullable Response<List<DropdownItem>> t) {
                        // A failed or empty reply leaves the popup with its initial "all" entry
                        // only.
                        if (errorCode < 1) {
                            return;
                        }
                        if (t == null) {
                            return;
                        }

                        // The list is rebuilt with the "all" entry first. Server items follow in
                        // the order given, and a null data list still leaves "all".
                        String all = getString(R.string.all_product_text);
                        List<DropdownItem> dropdownItems = new ArrayList<>();
                        dropdownItems.add(new DropdownItem(all, "-1", true));
                        if (t.getData() != null) {
                            dropdownItems.addAll(t.getData());
                        }
                        productPop.resetPop(dropdownItems);
                    }
                });
    }

    private void loadReasonOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(TimeUnit.MINUTES.toMillis(5))
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int errorCode, @Nullable Response<List<DropdownItem>> t) {
                        if (errorCode < 1) {
                            return;
                        }
                        if (t == null) {
                            return;
                        }
                        // Same as the product list, with the "all reason" label instead.
                        String reason = getString(R.string.all_reason_label);
                        List<DropdownItem> dropdownItems = new ArrayList<>();
                        dropdownItems.add(new DropdownItem(reason, "-1", true));
                        if (t.getData() != null) {
                            dropdownItems.addAll(t.getData());
                        }
                        reasonPop.resetPop(dropdownItems);
                    }
                });
    }

    /**
     * 返回按年可以选择的年份范围
     */
    private void loadYearOptions() {
        // The server returns year numbers. Each one becomes an entry named with the localized year
        // suffix, and the number as text is its id.
        Requester.request(Api.getApi1().getMacUseRateReportYearRange(UserUtils.getKey()))
                .generateCacheKey("getMacUseRateReportYearRange")
                .requestStrategy(3)
                .expires(TimeUnit.MINUTES.toMillis(5))
                .subscribe(new ResponseObserver<List<Integer>>(this) {
                    @Override
                    public void dispose(int errorCode, @Nullable Response<List<Integer>> t) {
                        if (errorCode < 1) {
                            return;
                        }
                        if (t == null) {
                            return;
                        }
                        List<DropdownItem> dropdownItems = new ArrayList<>();
                        String year = getString(R.string.pickerview_year);
                        if (t.getData() != null && t.getData().size() > 0) {
                            for (Integer integer : t.getData()) {
                                // Null years are skipped, so the list can be shorter than the
                                // reply.
                                if (integer == null) {
                                    continue;
                                }
                                String flag = "" + integer;
                                // The entry whose id equals the current query year is
                                // pre-selected. All others are unselected.
                                if (flag.equals(GF_QualityReportWithYearActivity.this.year)) {
                                    dropdownItems.add(new DropdownItem(integer + year, flag, true));
                                } else {
                                    dropdownItems.add(new DropdownItem(integer + year, flag, false));
                                }
                            }
                            if (dropdownItems.size() > 0 && GF_QualityReportWithYearActivity.this.year == null) {
                                // When no year is set yet, the last year in the returned list
                                // becomes the query year; the title shows that year followed
                                // by the localized year suffix.
                                GF_QualityReportWithYearActivity.this.year = dropdownItems.get(dropdownItems.size() - 1).getId(); // 查询年份
                                String yearName = GF_QualityReportWithYearActivity.this.year + year;
                                yearText.setText(yearName);
                            }
                        }
                        // The popup is reset even when the reply held no years. In that case it
                        // ends up empty.
                        yearPop.resetPop(dropdownItems);
                        // Selection is applied by year id after the reset, so the popup reflects
                        // the defaulted year as well.
                        yearPop.selected(GF_QualityReportWithYearActivity.this.year);
                    }
                });

    }

    /**
     * 按列排序
     */
    private void sortByColumn(int column) {
        // Sorting needs the category list of the data already bound. Before the first successful
        // load it returns without changing any state.
        UseRateReportFormData tableDataEntity = sortCellFactory.getTableDataEntity();
        if (tableDataEntity == null) {
            return;
        }
        if (tableDataEntity.getReportCate() == null) {
            return;
        }
        // The header column index is used directly as the index into the report categories. Column
        // n is sorted by category n's title id.
        selectedTitleId = tableDataEntity.getReportCate().get(column).getTitleId();
        // Tapping the same column flips the direction, and a new column always starts ascending.
        // Example: tapping column 2 twice gives ascending then descending, sending "0" then "1".
        // Tapping column 3 next resets to ascending.
        if (sortColumn == column) {
            ascending = !ascending;
        } else {
            sortColumn = column;
            ascending = true;
        }
        // 设置排序的图标
        sortCellDraw.setDrawable(ascending ? R.drawable.sort_up : R.drawable.sort_down, 0, column);
        sortCellFactory.setDrawable(ascending ? R.drawable.sort_up : R.drawable.sort_down, 0, column);
        // A sort change reloads from page 1. Passing true makes a failed reply still redraw the
        // table, so the new icon shows.
        loadData(true);
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // It asks for the page after pageNum with the same filters and sort as the last load.
        // pageNum is only advanced when a reply arrives.
        Api.getApi1().qualityStatementbyYear(UserUtils.getKey(), productId, reasonId, year,
                selectedTitleId, ascending ? "0" : "1", String.valueOf(pageNum + 1))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int errorCode, @Nullable UseRateReportFormData t,
                                                int loadNumber, int currentPage) {
                        if (errorCode < 1) {
                            return;
                        }
                        if (t == null) {
                            return;
                        }
                        // pageNum takes the page the response reports, even when that page turns
                        // out to be empty.
                        pageNum = currentPage;
                        List<UseRateReportFormData.ReportData> reportData = t.getReportData();
                        if (reportData == null || reportData.size() == 0) {
                            return;
                        }
                        // If nothing was bound yet, the page is bound as fresh data. Otherwise its
                        // rows are appended to the shared data object, and only that many rows are
                        // added to the table.
                        UseRateReportFormData tableDataEntity = sortCellFactory.getTableDataEntity();
                        if (tableDataEntity == null) {
                            bindTableData(t);
                        } else {
                            List<UseRateReportFormData.ReportData> reportData1 = tableDataEntity.getReportData();
                            // If the bound data had no row list, the new page becomes that list.
                            if (reportData1 == null) {
                                tableDataEntity.setReportData(reportData);
                            } else {
                                reportData1.addAll(reportData);
                            }
                            table.getTableData().appendRows(reportData.size());
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));

    }

    private void loadData(boolean showProgress) {
        // Every full load restarts at page 1, whatever the filter or sort change was.
        pageNum = 1;
        Api.getApi1().qualityStatementbyYear(UserUtils.getKey(), productId, reasonId, year,
                selectedTitleId, ascending ? "0" : "1", String.valueOf(pageNum))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int errorCode, @Nullable UseRateReportFormData t) {
                        if (errorCode < 1) {
                            // On failure only the sort path redraws. The previous data stays on
                            // screen.
                            if (showProgress) {
                                table.redraw();
                            }
                            return;
                        }
                        // A reply without categories has no columns to show, so the table is
                        // hidden and the empty layout is shown instead.
                        if (t == null || t.getReportCate() == null || t.getReportCate().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            table.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            return;
                        }

                        table.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);

                        // If no year was chosen yet, the report's date becomes the query year. The
                        // label is updated only when that date is non-empty.
                        if (GF_QualityReportWithYearActivity.this.year == null) {
                            year = t.getDate();
                            yearPop.selected(year);
                            if (!TextUtils.isEmpty(year)) {
                                String yearName = year + getString(R.string.pickerview_year);
                                yearText.setText(yearName);
                            }
                        }

                        // This replaces the table contents. Any rows appended by earlier load-more
                        // calls are dropped.
                        bindTableData(t);

                    }
                }.setLoadingView(refreshLayout));

    }


    /**
     * 绑定Table数据(第一次)
     */
    private void bindTableData(@NonNull UseRateReportFormData t) {
        // Both the drawer and the factory must hold the same object. loadMoreData later appends
        // rows to it in place.
        sortCellDraw.setTableDataEntity(t);
        sortCellFactory.setTableDataEntity(t);
        int x = 0;
        int y = 0;
        if (t != null && t.getReportData() != null) {
            // The row count is the number of data rows plus one header row, and the column count
            // is the number of categories. Example: 10 data rows and 4 categories give
            // setNewData(11, 4).
            y = t.getReportData().size() + 1;
        }
        if (t != null && t.getReportCate() != null) {
            x = t.getReportCate().size();
        }
        table.getTableData().setNewData(y, x);
    }

    private void loadReportSettings() {
        Api.getApi1().getQualityReportSettings(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<QualityReportSettingResult>(this) {
                    @Override
                    public void dispose(int errorCode, @Nullable Response<QualityReportSettingResult> t) {
                        // A missing setting, or an empty one, is treated as "1".
                        String calculateWay = null;
                        if (t != null && t.getData() != null) {
                            calculateWay = t.getData().getCalculateWay();
                        }
                        if (TextUtils.isEmpty(calculateWay)) {
                            calculateWay = "1";
                        }

                        // With calculate way "0" the reason filter is shown, and the product and
                        // year labels share the row at a scaled max width of 280. Otherwise the
                        // reason filter is hidden and they get 380.
                        if ("0".equals(calculateWay)) {
                            reasonLayout.setVisibility(View.VISIBLE);
                            productText.setMaxWidth(ScreenUtils2.scale(280));
                            yearText.setMaxWidth(ScreenUtils2.scale(280));
                        } else {
                            reasonLayout.setVisibility(View.GONE);
                            productText.setMaxWidth(ScreenUtils2.scale(380));
                            yearText.setMaxWidth(ScreenUtils2.scale(380));
                        }
                        // The filter bar is shown here, after its layout is settled, whatever the
                        // current orientation.
                        topsLayout.setVisibility(View.VISIBLE);

                        // This is the first report load of the screen. It runs even when the
                        // settings request failed, and then uses the default way.
                        loadData(false);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_quality_report_with_year;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // All three popups are closed on rotation before the layout changes.
        productPop.dismiss();
        reasonPop.dismiss();
        yearPop.dismiss();
        // Portrait shows the title bar and filter bar. Landscape hides both and leaves the table
        // on its own.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            topsLayout.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            topsLayout.setVisibility(View.GONE);
        }
    }
}
