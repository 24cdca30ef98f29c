/*
 * Shows a year-based report as a sortable, pageable table with three filters: a product dropdown,
 * a dropdown of fixed quantity and rate options, and a year dropdown. initView binds the views and
 * sets up the table. initData builds the dropdowns and starts the product, year-range and
 * first-page requests. initEvent attaches listeners to the popups that initData created, so it
 * must run after initData. Each filter change or header sort reloads page 1 through refreshData,
 * and pull-up loads append pages through loadMore; the entity that fillData gives to sortCellDraw
 * and sortCellFactory is the state that loadMore extends and sortByColumn reads back.
 */
package com.belnoria.xiaozhuge.module.planreport;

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

import cell.CellItem;
import com.belnoria.table.Table;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.belnoria.xiaozhuge.ui.widget.table.SortCellDraw;
import com.belnoria.xiaozhuge.ui.widget.table.SortCellFactory;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;
import app.settings.ItemStateStore;

public class GF_PlanReportWithYearActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private LinearLayout llTops;
    private LinearLayout llProduct;
    private TextView tvProduct;
    private ImageView ivProduct;
    private LinearLayout llReason;
    private TextView tvReason;
    private ImageView ivReason;
    private LinearLayout llYear;
    private TextView tvYear;
    private ImageView ivYear;
    private View lineAnchor;
    private GSmartRefreshLayout refreshLayout;
    private Table<CellItem> table;
    private View viewMask;
    private LinearLayout llNoData;
    /**
     * Filter popups: productPop and reasonPop start with fixed lists in initData, and yearPop
     * stays empty until loadYearRange fills it.
     */
    private DropdownItemPop<DropdownItem> productPop;
    private DropdownItemPop<DropdownItem> reasonPop;
    private DropdownItemPop<DropdownItem> yearPop;
    private SortCellFactory sortCellFactory;
    /**
     * Filter values passed to every report request; null is passed before any pick and when the
     * "-1" item is chosen.
     */
    private String productId;
    private String reasonId;
    /**
     * Stays null until the user picks a year or the first successful refreshData copies the
     * response date into it.
     */
    private String selectedYear;
    private SortCellDraw<CellItem> sortCellDraw;
    /**
     * true is sent to the server as "0" and false as "1".
     */
    private boolean sortAsc = true;
    /**
     * -1 means no column has been sorted yet, so the first header click on any column always
     * starts ascending.
     */
    private int sortColumnIndex = -1;
    /**
     * Last committed page: refreshData resets it to 1, and loadMore sets it from the page number
     * its observer reports.
     */
    private int pageNum = 1;
    /**
     * Title id of the sorted column; it stays null until the first header click and is kept when
     * filters change.
     */
    private String sortTitleId;

    /**
     * Gives the same entity to the cell drawer and the factory, then resizes the table. rowCount
     * is one more than the data rows, so 3 report rows give 4 table rows and 5 report categories
     * give 5 columns; a null entity or list gives 0.
     */
    private void fillData(UseRateReportFormData entity) {
        sortCellDraw.setTableDataEntity(entity);
        sortCellFactory.setTableDataEntity(entity);
        int rowCount = entity == null || entity.getReportData() == null ? 0 : (entity.getReportData().size() + 1);
        int columnCount = entity == null || entity.getReportCate() == null ? 0 : entity.getReportCate().size();
        table.getTableData().setNewData(rowCount, columnCount);
    }

    /**
     * Runs from initView, so sortCellDraw and sortCellFactory already exist when initData's first
     * refreshData reaches fillData.
     */
    private void initTable() {

        sortCellDraw = new SortCellDraw<>();
        sortCellFactory = new SortCellFactory(ScreenUtils2.scale(300));

        table.setCellDraw(sortCellDraw);
        table.setCellFactory(sortCellFactory);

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

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Highlights the product arrow and label, opens the popup below lineAnchor and shows the mask;
     * onProductDismiss reverses all three.
     */
    private void onProductClick(View v) {

        ivProduct.setImageResource(R.drawable.ic_xiala_16_selected);
        tvProduct.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        productPop.show(lineAnchor);
        viewMask.setVisibility(View.VISIBLE);
    }

    //表头点击，仅第 0 部分触发排序
    private void onTableSortClick(int part, int position) {
        if (part != 0) {
            return;
        }
        sortByColumn(position);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        refreshData(false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    /**
     * "-1" is the id of the all-products item built in initData and loadProducts, so choosing it
     * clears the product filter; any pick reloads from page 1.
     */
    private void onProductSelected(DropdownItem item) {
        tvProduct.setText(item.getName());
        productId = "-1".equals(item.getId()) ? null : item.getId();
        refreshData(false);
    }

    private void onProductDismiss() {
        ivProduct.setImageResource(R.drawable.ic_shouqi_16_default);
        tvProduct.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        viewMask.setVisibility(View.GONE);
    }

    private void onReasonClick(View v) {
        ivReason.setImageResource(R.drawable.ic_xiala_16_selected);
        tvReason.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        reasonPop.show(lineAnchor);
        viewMask.setVisibility(View.VISIBLE);
    }

    /**
     * The reason ids built in initData are "0" to "4", so the "-1" check never matches them;
     * reasonId stays null until the first pick, even though the plan-quantity item is shown as
     * selected.
     */
    private void onReasonSelected(DropdownItem item) {
        tvReason.setText(item.getName());
        reasonId = "-1".equals(item.getId()) ? null : item.getId();
        refreshData(false);
    }

    private void onReasonDismiss() {
        ivReason.setImageResource(R.drawable.ic_shouqi_16_default);
        tvReason.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        viewMask.setVisibility(View.GONE);
    }

    private void onYearClick(View v) {
        ivYear.setImageResource(R.drawable.ic_xiala_16_selected);
        tvYear.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        yearPop.show(lineAnchor);
        viewMask.setVisibility(View.VISIBLE);
    }

    private void onYearSelected(DropdownItem item) {
        tvYear.setText(item.getName());
        // Year item ids are the year numbers as text, so they pass straight into selectedYear.
        selectedYear = "-1".equals(item.getId()) ? null : item.getId();

        // Unlike the product and reason filters, the reload goes through refreshLayout.autoRefresh
        // rather than a direct refreshData call.
        refreshLayout.autoRefresh(false);
    }

    private void onYearDismiss() {
        viewMask.setVisibility(View.GONE);
        tvYear.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        ivYear.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    /**
     * Requests the page after pageNum with the current filters and sort. pageNum only moves inside
     * the callback, so a failed or null response leaves it unchanged and the next pull-up asks for
     * the same page again.
     */
    private void loadMore() {
        int page = pageNum + 1;
        Api.getApi1().qualityStatementbyYear(UserUtils.getKey(), productId, reasonId, selectedYear,
                sortTitleId,
                sortAsc ? "0" : "1",
                String.valueOf(page))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this) {

                    @Override
                    public void disposeLoadMore(int result, @Nullable UseRateReportFormData entity, int itemCount, int pageNum) {
                        if (result < 1) {
                            return;
                        }
                        if (entity == null) {
                            return;
                        }

                        // This is committed before the empty check, so a page with no rows still
                        // advances pageNum.
                        GF_PlanReportWithYearActivity.this.pageNum = pageNum;
                        List<UseRateReportFormData.ReportData> nDatas = entity.getReportData();
                        if (nDatas == null || nDatas.size() == 0) {
                            return;
                        }
                        // If no entity was ever filled, this page becomes the whole table.
                        // Otherwise its rows join the existing list in place, which sortCellDraw
                        // also holds because fillData gave both the same object, and only the new
                        // row count is appended to the table.
                        UseRateReportFormData oldEntity = sortCellFactory.getTableDataEntity();
                        if (oldEntity == null) {
                            fillData(entity);
                        } else {
                            List<UseRateReportFormData.ReportData> data = oldEntity.getReportData();
                            if (data == null) {
                                oldEntity.setReportData(nDatas);
                            } else {
                                data.addAll(nDatas);
                            }
                            table.getTableData().appendRows(nDatas.size());
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * Resets pageNum to 1 before the request, so a later loadMore asks for page 2 even if this
     * request fails. isAuto is true only when called from sortByColumn.
     */
    private void refreshData(boolean isAuto) {
        pageNum = 1;
        Api.getApi1().qualityStatementbyYear(UserUtils.getKey(), productId, reasonId, selectedYear,
                sortTitleId,
                sortAsc ? "0" : "1",
                String.valueOf(pageNum))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int result, @Nullable UseRateReportFormData entity) {
                        if (result < 1) {
                            if (isAuto) {
                                // Redraws so that the sort icons sortByColumn just set are shown
                                // even though no new data came back.
                                table.redraw();
                            }
                            return;
                        }

                        // Empty here means no report categories, that is, zero columns; a response
                        // with columns but no rows still shows the table.
                        if (entity == null || entity.getReportCate() == null || entity.getReportCate().size() == 0) {
                            ToastUtils.showNormalToast(GF_PlanReportWithYearActivity.this.getString(R.string.no_data));
                            table.setVisibility(View.GONE);
                            llNoData.setVisibility(View.VISIBLE);
                            return;
                        }
                        table.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);


                        // When no year has been chosen, the response date becomes the year filter
                        // for later requests and is marked in yearPop. This also covers the case
                        // where loadYearRange answered first and had no year to mark.
                        if (selectedYear == null) {
                            selectedYear = entity.getDate();
                            yearPop.selected(selectedYear);
                            if (!TextUtils.isEmpty(selectedYear)) {
                                tvYear.setText(selectedYear);
                            }
                        }

                        fillData(entity);

                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Fetches product options through Requester with a fixed cache key, so the result may be
     * served from cache before it expires. The "-1" all-products item is always placed first, so a
     * null list still leaves the popup with that one item.
     */
    private void loadProducts() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "5"))
                .generateCacheKey("getNormalDropdownOption", "5")
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {

                    @Override
                    public void dispose(int result, @Nullable List<DropdownItem> data) {
                        if (result < 1) {
                            return;
                        }
                        String all = GF_PlanReportWithYearActivity.this.getString(R.string.all_product_text);
                        List<DropdownItem> items = new ArrayList<>();
                        items.add(new DropdownItem(all, "-1", true));
                        if (data != null) {
                            items.addAll(data);
                        }
                        productPop.resetPop(items);
                    }
                });
    }

    /**
     * Builds one item per non-null year, labelled with the year plus the localized year suffix and
     * keyed by the year as text. The item equal to selectedYear is pre-selected only if the first
     * report already arrived; null or empty data resets the popup to no items.
     */
    private void loadYearRange() {
        Requester.request(Api.getApi1().getMacUseRateReportYearRange(UserUtils.getKey()))
                .generateCacheKey("getMacUseRateReportYearRange")
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<Integer>>(this) {

                    @Override
                    public void dispose(int result, @Nullable List<Integer> data) {
                        if (result < 1) {
                            return;
                        }
                        List<DropdownItem> items = new ArrayList<>();
                        String year = GF_PlanReportWithYearActivity.this.getString(R.string.pickerview_year);
                        if (data != null && data.size() > 0) {
                            for (Integer integer : data) {
                                if (integer == null) {
                                    continue;
                                }
                                String cYear = integer + "";
                                if (cYear.equals(selectedYear)) {
                                    items.add(new DropdownItem(integer + year, cYear, true));
                                } else {
                                    items.add(new DropdownItem(integer + year, cYear, false));
                                }
                            }
                        }
                        yearPop.resetPop(items);
                    }
                });
    }

    //按某一列排序
    private void sortByColumn(int columnIndex) {
        // Does nothing until a report has been filled. columnIndex is the header position and must
        // be a valid index into the report categories.
        UseRateReportFormData entity = sortCellFactory.getTableDataEntity();
        if (entity == null) {
            return;
        }

        List<UseRateReportFormData.ReportCate> columns = entity.getReportCate();
        if (columns == null) {
            return;
        }

        sortTitleId = columns.get(columnIndex).getTitleId();

        // Example: the first click on column 2 sorts ascending ("0"), a second click on column 2
        // sends descending ("1"), and a click on column 3 then resets to ascending.
        if (sortColumnIndex == columnIndex) { //同一列反向排列
            sortAsc = !sortAsc;
        } else {
            sortColumnIndex = columnIndex;
            sortAsc = true;
        }

        //显示排序图标
        sortCellDraw.setDrawable(sortAsc ? R.drawable.sort_up : R.drawable.sort_down, 0, columnIndex);

        // The icon is set on both the drawer and the factory at part 0, the header part that
        // onTableSortClick accepts.
        sortCellFactory.setDrawable(sortAsc ? R.drawable.sort_up : R.drawable.sort_down, 0, columnIndex);

        // Reloads page 1 with the new sort. Passing true means a failed reload also calls
        // table.redraw().
        refreshData(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_plan_report_with_year;
    }

    @Override
    public void initData() {


        // Both fixed popups mark their first item selected and copy its label into the filter
        // text. The three requests below run in parallel, so the year list and the first report
        // can arrive in either order.
        List<DropdownItem> list = new ArrayList<>();
        String all = getString(R.string.all_product_text);
        list.add(new DropdownItem(all, "-1", true));
        tvProduct.setText(all);
        productPop = new DropdownItemPop<>(context, true, list);

        list = new ArrayList<>();
        String planQty = getString(R.string.plan_qty_text);
        list.add(new DropdownItem(planQty, "0", true));
        list.add(new DropdownItem(getString(R.string.finish_qty_text), "1", false));
        list.add(new DropdownItem(getString(R.string.bad_qty), "2", false));
        list.add(new DropdownItem(getString(R.string.finish_rate_text), "3", false));
        list.add(new DropdownItem(getString(R.string.overtime_rate_text), "4", false));
        tvReason.setText(planQty);
        reasonPop = new DropdownItemPop<>(context, true, list);

        // Created empty; loadYearRange replaces its items once the year range arrives.
        yearPop = new DropdownItemPop<>(context);


        loadProducts();
        loadYearRange();
        refreshData(false);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        llProduct.setOnClickListener(this::onProductClick);
        productPop.setOnItemSelectedListener(this::onProductSelected);
        productPop.setOnDismissListener(this::onProductDismiss);
        llReason.setOnClickListener(this::onReasonClick);
        reasonPop.setOnItemSelectedListener(this::onReasonSelected);
        reasonPop.setOnDismissListener(this::onReasonDismiss);
        llYear.setOnClickListener(this::onYearClick);
        yearPop.setOnItemSelectedListener(this::onYearSelected);
        yearPop.setOnDismissListener(this::onYearDismiss);

        //表格头点击事件
        table.getTouchHelper().setCellClickListener((part, position) -> GF_PlanReportWithYearActivity.this.onTableSortClick(part, position));

        // Pull-down reloads page 1 with the current filters and sort; pull-up appends the next
        // page.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        llTops = findViewById(R.id.ll_tops);
        llProduct = findViewById(R.id.ll_product);
        tvProduct = findViewById(R.id.tv_product);
        ivProduct = findViewById(R.id.iv_product);
        llReason = findViewById(R.id.ll_reason);
        tvReason = findViewById(R.id.tv_reason);
        ivReason = findViewById(R.id.iv_reason);
        llYear = findViewById(R.id.ll_year);
        tvYear = findViewById(R.id.tv_year);
        ivYear = findViewById(R.id.iv_year);
        lineAnchor = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refreshLayout);
        table = findViewById(R.id.table);
        viewMask = findViewById(R.id.view_mask);
        llNoData = findViewById(R.id.ll_no_data);

        // Called last because it needs the table view found above.
        initTable();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any open popup is closed when the configuration changes.
        productPop.dismiss();
        reasonPop.dismiss();
        yearPop.dismiss();
        // In landscape the title bar, with its back button, and the filter row are hidden, so
        // filters can only be changed in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            llTops.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            llTops.setVisibility(View.GONE);
        }
    }
}
