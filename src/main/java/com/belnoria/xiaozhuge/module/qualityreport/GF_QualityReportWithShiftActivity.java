/*
 * Android screen that shows a quality report grouped by shift in a table, with dropdown filters
 * for product, reason, date and shift and a sort toggle. initView binds the views and configures
 * the table. initData builds the popups, starts the option and year-range requests, and loads the
 * settings response that decides whether the reason filter is shown before the first data load.
 * Each filter change, sort toggle or pull-to-refresh calls loadData, which resets to page 1 and
 * replaces the table. Load-more requests the next page and appends its rows to the data object the
 * cell factory already holds. initEvent attaches listeners to popups that are created in initData,
 * so initData must run first.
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
import com.belnoria.xiaozhuge.module.qualityreport.model.QualityReportSettingResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownTimePop;
import com.belnoria.xiaozhuge.ui.widget.table.SortCellDraw;
import com.belnoria.xiaozhuge.ui.widget.table.SortCellFactory;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.settings.ItemStateStore;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils;

/**
 * @desc 说明 GF 质量统计-质量统计- 按班次统计
 */
public class GF_QualityReportWithShiftActivity extends BaseOrientationActivity {

    /**
     * Toggled by the sort button. It is sent as "0" when true and "1" when false on both the
     * first-page and the next-page requests, so paging keeps the same order.
     */
    private boolean sortDesc = false;

    /**
     * Last page that has been requested successfully. loadData resets it to 1, and the load-more
     * callback sets it from the page number the observer reports.
     */
    private int page = 1;

    /**
     * Stays null until the user picks a day or a first-page response supplies a date; while it is
     * null, loadData adopts the server's date.
     */
    private String date;
    /**
     * Each filter id is null while its catch-all "-1" entry is selected, and the id is passed
     * as-is to both report requests.
     */
    private String shiftId;
    private String productId;
    private String reasonId;

    private TitleBar titleBar;
    private LinearLayout llTops;
    private LinearLayout llProduct;
    private TextView tvProduct;
    private ImageView ivProduct;
    private LinearLayout llReason;
    private TextView tvReason;
    private ImageView ivReason;
    private LinearLayout llDate;
    private TextView tvDate;
    private ImageView ivDate;
    private LinearLayout llShift;
    private TextView tvShift;
    private ImageView ivShift;
    private LinearLayout llSort;

    /**
     * Anchor view that all four popups are shown against.
     */
    private View lineAnchor;

    private SmartRefreshLayout refreshLayout;

    private Table<CellItem> table;
    private LinearLayout llNoData;

    /**
     * Shown when any popup opens and hidden by each dismiss listener, so it only covers the
     * content while a dropdown is open.
     */
    private View viewMask;

    /**
     * showTable gives the draw and the factory the same data object, and loadMore reads it back
     * from the factory to append rows.
     */
    private SortCellDraw<CellItem> sortCellDraw;
    private SortCellFactory sortCellFactory;

    /**
     * These are created in initData, not initView, so onConfigurationChanged and initEvent depend
     * on initData having run.
     */
    private DropdownItemPop<DropdownItem> productPop;
    private DropdownItemPop<DropdownItem> reasonPop;
    private DropdownItemPop<DropdownItem> shiftPop;
    private DropdownTimePop datePop;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_quality_report_with_shift;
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
        llDate = findViewById(R.id.ll_date);
        tvDate = findViewById(R.id.tv_date);
        ivDate = findViewById(R.id.iv_date);
        llShift = findViewById(R.id.ll_shift);
        tvShift = findViewById(R.id.tv_shift);
        ivShift = findViewById(R.id.iv_shift);
        llSort = findViewById(R.id.ll_sort);

        lineAnchor = findViewById(R.id.line_anchor);
        refreshLayout = findViewById(R.id.refreshLayout);
        table = findViewById(R.id.table);

        viewMask = findViewById(R.id.view_mask);

        llNoData = findViewById(R.id.ll_no_data);

        initTable();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Open popups are dismissed first, so none is left anchored to views that are about to
        // change layout.
        super.onConfigurationChanged(newConfig);
        productPop.dismiss();
        reasonPop.dismiss();
        datePop.dismiss();
        shiftPop.dismiss();
        // In landscape the title bar and the filter row are hidden, which leaves the screen to the
        // table. Portrait shows them again.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            llTops.setVisibility(View.VISIBLE);


        } else {
            titleBar.setVisibility(View.GONE);
            llTops.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // 初始化产品弹窗
        List<DropdownItem> dropdownItems = new ArrayList<>();
        String en = getString(R.string.all_product_text);
        // "-1" is the sentinel id for "all"; each selection handler maps it back to null. The same
        // first entry is rebuilt when the server options arrive.
        dropdownItems.add(new DropdownItem(en, "-1", true));
        tvProduct.setText(en);
        productPop = new DropdownItemPop<>(context, true, dropdownItems);

        // 初始化原因弹窗
        List<DropdownItem> dropdownItems2 = new ArrayList<>();
        String en2 = getString(R.string.all_reason_label);
        dropdownItems2.add(new DropdownItem(en2, "-1", true));
        tvReason.setText(en2);
        reasonPop = new DropdownItemPop<>(context, true, dropdownItems2);

        // 初始化班次弹窗
        List<DropdownItem> dropdownItems3 = new ArrayList<>();
        String en3 = getString(R.string.all_shift);
        dropdownItems3.add(new DropdownItem(en3, "-1", true));
        tvShift.setText(en3);
        // Unlike the product and reason popups, the shift popup is built without the extra boolean
        // argument.
        shiftPop = new DropdownItemPop<>(context, dropdownItems3);

        datePop = new DropdownTimePop(context, new boolean[]{true, true, true, false, false, false});

        // The four option requests run independently and each one replaces its popup's items when
        // its response arrives. The report itself is first loaded only from the loadSettings
        // callback.
        loadProductOptions();
        loadReasonOptions();
        loadYearRange();
        loadShiftOptions();

        loadSettings();
    }

    @Override
    public void initEvent() {
        // Back goes through closeAct rather than a bare finish.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        llProduct.setOnClickListener(this::onProductClick);
        // Selecting an item reloads from page 1. Dismissing the popup resets the arrow and colour
        // whether or not anything was picked.
        productPop.setOnItemSelectedListener(this::onProductSelected);
        productPop.setOnDismissListener(this::onProductPopDismiss);

        llDate.setOnClickListener(this::onDateClick);
        datePop.setOnDateSelectedChangeListener(this::onDateSelected);
        datePop.setOnDismissListener(this::onDateDismiss);

        llReason.setOnClickListener(this::onReasonClick);
        reasonPop.setOnItemSelectedListener(this::onReasonSelected);
        reasonPop.setOnDismissListener(this::onReasonPopDismiss);

        llShift.setOnClickListener(this::onShiftClick);
        shiftPop.setOnItemSelectedListener(this::onShiftSelected);
        shiftPop.setOnDismissListener(this::onShiftPopDismiss);

        llSort.setOnClickListener(this::onSortClick);

        // Refresh restarts from page 1, while load-more keeps the current filters and asks for the
        // next page.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onProductClick(View v) {
        // The highlighted arrow and blue text mark the open filter until its dismiss listener
        // restores the defaults.
        ivProduct.setImageResource(R.drawable.ic_xiala_16_selected);
        tvProduct.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        productPop.show(lineAnchor);
        viewMask.setVisibility(View.VISIBLE);
    }

    private void onProductSelected(DropdownItem dropdownItem) {
        tvProduct.setText(dropdownItem.getName());
        // The catch-all entry becomes null; any other id is stored and the report reloads from
        // page 1.
        productId = Objects.equals("-1", dropdownItem.getId()) ? null : dropdownItem.getId();
        loadData();
    }

    private void onProductPopDismiss() {
        ivProduct.setImageResource(R.drawable.ic_shouqi_16_default);
        tvProduct.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        viewMask.setVisibility(View.GONE);
    }

    private void onDateClick(View v) {
        ivDate.setImageResource(R.drawable.shang);
        tvDate.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        datePop.show(lineAnchor);
        viewMask.setVisibility(View.VISIBLE);
    }

    private void onDateSelected(Date date) {
        // A null date shows a hint and keeps both the previous date and the current table
        // unchanged.
        if (date == null) {
            ToastUtils.showNormalToast(getString(R.string.time_hint_text));
            return;
        }

        // The date is formatted once and that same string is used for both the label and the
        // request parameter.
        String s = DateTimeUtils.formatDay(date);
        tvDate.setText(s);
        this.date = s;
        loadData();
    }

    private void onDateDismiss() {
        viewMask.setVisibility(View.GONE);
        tvDate.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        ivDate.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    private void onReasonClick(View v) {
        ivReason.setImageResource(R.drawable.shang);
        tvReason.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        reasonPop.show(lineAnchor);
        viewMask.setVisibility(View.VISIBLE);
    }

    private void onReasonSelected(DropdownItem dropdownItem) {
        tvReason.setText(dropdownItem.getName());
        reasonId = Objects.equals("-1", dropdownItem.getId()) ? null : dropdownItem.getId();
        loadData();
    }

    private void onReasonPopDismiss() {
        viewMask.setVisibility(View.GONE);
        tvReason.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        ivReason.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    private void onShiftClick(View v) {
        ivShift.setImageResource(R.drawable.shang);
        tvShift.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        shiftPop.show(lineAnchor);
        viewMask.setVisibility(View.VISIBLE);
    }

    private void onShiftSelected(DropdownItem dropdownItem) {
        tvShift.setText(dropdownItem.getName());
        shiftId = Objects.equals("-1", dropdownItem.getId()) ? null : dropdownItem.getId();
        loadData();
    }

    private void onShiftPopDismiss() {
        viewMask.setVisibility(View.GONE);
        tvShift.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        ivShift.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    private void onSortClick(View v) {
        // Flipping the order invalidates the pages already loaded, so loadData restarts from page
        // 1 instead of appending.
        sortDesc = !sortDesc;
        loadData();
    }

    private void onRefresh(RefreshLayout layout) {
        loadData();
    }

    private void onLoadMore(RefreshLayout layout) {
        loadMore();
    }

    private void initTable() {
        sortCellDraw = new SortCellDraw<>();
        // The factory and several config sizes go through ScreenUtils.getScaledValue, so they
        // follow the screen scale rather than raw pixels.
        sortCellFactory = new SortCellFactory(ScreenUtils.getScaledValue(300));
        table.setCellDraw(sortCellDraw);
        table.setCellFactory(sortCellFactory);
        ItemStateStore tableConfig = table.getTableConfig();
        tableConfig.classifyCheckedId(0, 0);
        tableConfig.classifyActiveId(0, 2);
        tableConfig.setHasHeader(true);
        tableConfig.setHasFooter(true);
        // The table starts with a count of 0; showTable later sets the real row and column counts
        // through setNewData.
        tableConfig.setCount(0);
        tableConfig.setSpanCount(2);
        tableConfig.setColumnCount(2);
        tableConfig.setOffset(0);
        tableConfig.setCurrentIndex(ScreenUtils.getScaledValue(100));
        tableConfig.setMaxSize(ScreenUtils.getScaledValue(150));
        tableConfig.setEnabled(false);
    }

    private void loadSettings() {
        // The report layout depends on this setting, so the first loadData runs from this callback
        // and not from initData.
        Api.getApi1().getQualityReportSettings(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<QualityReportSettingResult>(this) {
                    @Override
                    public void dispose(int currentTry, @Nullable Response<QualityReportSettingResult> response) {
                        // 质量统计规则
                        String s = "1";
                        if (response != null && response.getData() != null) {
                            String settings = response.getData().getCalculateWay();
                            if (!TextUtils.isEmpty(settings)) {
                                s = settings;
                            }
                        }

                        // Only "0" shows the reason filter. With four filters visible, the other
                        // labels are capped at a scaled 160 instead of 220 so the row fits.
                        if ("0".equals(s)) {
                            llReason.setVisibility(View.VISIBLE);
                            int maxWidth = ScreenUtils.getScaledValue(160);
                            tvProduct.setMaxWidth(maxWidth);
                            tvDate.setMaxWidth(maxWidth);
                            tvShift.setMaxWidth(maxWidth);
                        } else {
                            llReason.setVisibility(View.GONE);
                            int maxWidth = ScreenUtils.getScaledValue(220);
                            tvProduct.setMaxWidth(maxWidth);
                            tvDate.setMaxWidth(maxWidth);
                            tvShift.setMaxWidth(maxWidth);
                        }

                        // The filter row is revealed only after its contents are decided, so the
                        // reason button does not appear and then vanish.
                        llTops.setVisibility(View.VISIBLE);

                        loadData();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void loadMore() {
        // Requests page + 1 with the same filters and order as loadData. page is updated only in
        // the callback, so a failed request leaves it unchanged.
        Api.getApi1().qualityStatementbyShift(
                UserUtils.getKey(),
                productId,
                reasonId,
                date,
                shiftId,
                sortDesc ? "0" : "1",
                String.valueOf(page + 1))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int currentTry, @Nullable UseRateReportFormData data, int beforeTry, int currTry) {
                        // A try count below 1 or a null body is treated as no result, and the page
                        // and table are left untouched.
                        if (currentTry < 1 || data == null) return;

                        // The page is advanced before the empty-rows check, so an empty next page
                        // still moves the counter.
                        page = currTry;

                        List<UseRateReportFormData.ReportData> reportData = data.getReportData();
                        if (reportData == null || reportData.size() == 0) return;

                        // If no first page has been shown yet, this page is shown as a fresh
                        // table. Otherwise its rows go into the list the factory already holds,
                        // which is the same object the draw was given.
                        UseRateReportFormData tableDataEntity = sortCellFactory.getTableDataEntity();
                        if (tableDataEntity == null) {
                            showTable(data);
                        } else {
                            List<UseRateReportFormData.ReportData> reportData1 = tableDataEntity.getReportData();
                            if (reportData1 == null) {
                                tableDataEntity.setReportData(reportData);
                            } else {
                                reportData1.addAll(reportData);
                            }

                            // Only the new row count is passed. For example, 20 existing rows plus
                            // 15 fetched gives a 35-item list, and the table is told to append 15.
                            table.getTableData().appendRows(reportData.size());
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }


    private void loadData() {
        // The page is reset before the request is built, so the request always asks for page 1 and
        // a later load-more continues from 2.
        page = 1;

        Api.getApi1().qualityStatementbyShift(
                UserUtils.getKey(),
                productId,
                reasonId,
                date,
                shiftId,
                sortDesc ? "0" : "1",
                String.valueOf(page))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int currentTry, @Nullable UseRateReportFormData data) {
                        if (currentTry < 1) return;
                        // A response with no report categories counts as empty: a toast is shown,
                        // the table is hidden and the no-data view appears. The table's previous
                        // data is not cleared.
                        if (data == null || data.getReportCate() == null || data.getReportCate().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            table.setVisibility(View.GONE);
                            llNoData.setVisibility(View.VISIBLE);
                        } else {
                            table.setVisibility(View.VISIBLE);
                            llNoData.setVisibility(View.GONE);

                            // On the first successful load the server's date fills the label and
                            // preselects the picker; the picker value is parsed with the
                            // year-month pattern.
                            if (date == null) {
                                date = data.getDate();
                                if (!TextUtils.isEmpty(date)) {
                                    tvDate.setText(date);
                                    datePop.selectedDate(DateTimeUtils.parseDate(date, "yyyy-MM"));
                                }
                            }
                            // showTable replaces the table data, which discards any pages appended
                            // earlier.
                            showTable(data);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    private void loadProductOptions() {
        // The request is cached under a key built from the method name and type, with strategy 3
        // and a 300000 ms (five-minute) expiry. The reason and shift loaders use the same settings
        // with their own types.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "5"))
                .generateCacheKey("getNormalDropdownOption", "5")
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int currentTry, @Nullable Response<List<DropdownItem>> response) {
                        if (currentTry < 1) return;
                        if (response == null) return;

                        String en = getString(R.string.all_product_text);

                        List<DropdownItem> dropdownItems = new ArrayList<>();
                        // The rebuilt list puts the catch-all entry first again, because resetPop
                        // replaces every item built in initData.
                        dropdownItems.add(new DropdownItem(en, "-1", true));

                        if (response.getData() != null) {
                            dropdownItems.addAll(response.getData());
                        }

                        productPop.resetPop(dropdownItems);
                    }
                });
    }

    private void loadReasonOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int currentTry, @Nullable Response<List<DropdownItem>> response) {
                        if (currentTry < 1) return;
                        if (response == null) return;

                        String en2 = getString(R.string.all_reason_label);
                        List<DropdownItem> dropdownItems2 = new ArrayList<>();
                        dropdownItems2.add(new DropdownItem(en2, "-1", true));

                        if (response.getData() != null) {
                            dropdownItems2.addAll(response.getData());
                        }

                        reasonPop.resetPop(dropdownItems2);
                    }
                });
    }

    private void loadYearRange() {
        Requester.request(Api.getApi1().getMacUseRateReportYearRange(UserUtils.getKey()))
                .generateCacheKey("getMacUseRateReportYearRange")
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<Integer>>(this) {
                    @Override
                    public void dispose(int currentTry, @Nullable Response<List<Integer>> response) {
                        if (currentTry < 1) return;
                        if (response == null) return;
                        // By default the range ends now and starts on January 1 of the current
                        // year.
                        Calendar end = Calendar.getInstance();
                        int currYear = end.get(Calendar.YEAR);
                        Calendar start;

                        List<Integer> data = response.getData();
                        if (data != null && data.size() > 0) {
                            // A null first or last entry falls back to the current year. Only the
                            // first and last elements are read, so the list is assumed to be in
                            // ascending order.
                            int startYear = data.get(0) == null ? currYear : data.get(0);
                            int endYear = data.get(data.size() - 1) == null ? currYear : data.get(data.size() - 1);
                            start = Calendar.getInstance();
                            // Calendar months are zero-based, so 0 is January. set(y, m, d) keeps
                            // the time of day from getInstance.
                            start.set(startYear, 0, 1);
                            // The end moves only when the last year differs from the current one.
                            // It is then set to December and clamped to that month's actual last
                            // day, 31, so the whole final year can be picked.
                            if (endYear != currYear) {
                                end = Calendar.getInstance();
                                end.set(endYear, 11, 1);
                                end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
                            }
                        } else {
                            start = Calendar.getInstance();
                            start.set(currYear, 0, 1);
                        }

                        datePop.resetPop(start, end);
                    }
                });

    }

    private void loadShiftOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2"))
                .generateCacheKey("getNormalDropdownOption", "2")
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int currentTry, @Nullable Response<List<DropdownItem>> response) {
                        if (currentTry < 1) return;
                        if (response == null) return;

                        String en3 = getString(R.string.all_shift);
                        List<DropdownItem> dropdownItems3 = new ArrayList<DropdownItem>();
                        dropdownItems3.add(new DropdownItem(en3, "-1", true));

                        if (response.getData() != null) {
                            dropdownItems3.addAll(response.getData());
                        }

                        shiftPop.resetPop(dropdownItems3);
                    }
                });
    }

    private void showTable(UseRateReportFormData data) {
        // 数据 填充工厂对象
        sortCellDraw.setTableDataEntity(data);
        sortCellFactory.setTableDataEntity(data);

        // One extra row is added to the report rows. For example, 10 report rows and 4 categories
        // give setNewData(11, 4). Null data or null lists give 0.
        int row = data == null || data.getReportData() == null ? 0 : data.getReportData().size() + 1;
        int col = data == null || data.getReportCate() == null ? 0 : data.getReportCate().size();

        table.getTableData().setNewData(row, col);
    }
}
