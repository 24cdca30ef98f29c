/*
 * Shows yearly product output for devices as a chart list, filtered by a product dropdown and a
 * year dropdown, with pull-to-refresh for the first page and load-more for later pages. initView
 * binds the views, and initData builds both dropdowns and the adapter and then starts three
 * independent requests: product options, year options and the first page of data. initEvent
 * registers listeners on the dropdowns created in initData, so it must run after initData. Picking
 * an item in either dropdown stores the filter in year or productId and triggers a refresh, which
 * reloads page 1. loadData and loadMoreData share year, productId, pageNo and formData.
 */
package com.belnoria.xiaozhuge.module.producereport;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.producereport.adapter.DeviceOutputChartRvAdapter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * @Description: 设备使用率-按年-产品产量（折线图)
 */
public class GF_UseRateProductProduceQtyChartActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private LinearLayout llTops;
    private LinearLayout llProduct;
    private TextView tvProduct;
    private ImageView ivProduct;
    private LinearLayout llYear;
    private TextView tvYear;
    private ImageView ivYear;
    private View lineAnchor;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View viewMask;

    private DropdownItemPop<DropdownItem> productPop;
    private DropdownItemPop<DropdownItem> yearPop;

    /**
     * Year filter sent with each data request; null means no year was chosen, in which case
     * loadData fills it from the first response.
     */
    private String year;
    /**
     * Product filter sent with each data request; null stands for the "all products" item.
     */
    private String productId;
    private DeviceOutputChartRvAdapter adapter;
    /**
     * Last page that loaded successfully; loadData resets it to 1 and only a successful load-more
     * advances it.
     */
    private int pageNo;

    /**
     * 表格使用率数据集合
     */
    private UseRateReportFormData formData;

    /**
     * Assumes the base class has already run initData, because productPop and yearPop are
     * dereferenced here.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onTitleBackClick(v));
        llProduct.setOnClickListener(v -> onProductClick(v));
        productPop.setOnItemSelectedListener(item -> onProductSelected(item));
        productPop.setOnDismissListener(() -> onProductPopDismiss());
        llYear.setOnClickListener(v -> onYearClick(v));
        yearPop.setOnItemSelectedListener(item -> onYearSelected(item));
        yearPop.setOnDismissListener(() -> onYearPopDismiss());
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
    }

    private void onTitleBackClick(View view) {
        closeAct();
    }

    /**
     * 产品
     */
    private void onProductClick(View view) {
        ivProduct.setImageResource(R.drawable.ic_xiala_16_selected);
        tvProduct.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        productPop.show(lineAnchor);
        viewMask.setVisibility(View.VISIBLE);
    }

    private void onProductSelected(DropdownItem item) {
        tvProduct.setText(item.getName());
        // The "-1" id belongs to the "all products" item that initData and loadProductOptions put
        // first, so it becomes null; autoRefresh leads to onRefresh and loadData, which restarts
        // at page 1 with the new filter.
        productId = "-1".equals(item.getId()) ? null : item.getId();
        refreshLayout.autoRefresh(false);
    }


    private void onProductPopDismiss() {
        ivProduct.setImageResource(R.drawable.ic_shouqi_16_default);
        tvProduct.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        viewMask.setVisibility(View.GONE);
    }

    /**
     * 年份
     */
    private void onYearClick(View view) {
        ivYear.setImageResource(R.drawable.ic_xiala_16_selected);
        tvYear.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        yearPop.show(lineAnchor);
        viewMask.setVisibility(View.VISIBLE);
    }

    private void onYearSelected(DropdownItem item) {
        tvYear.setText(item.getName());
        // An id of "-1" is turned into null in the same way as the product filter, and the refresh
        // reloads page 1 for the chosen year.
        year = "-1".equals(item.getId()) ? null : item.getId();
        refreshLayout.autoRefresh(false);
    }

    private void onYearPopDismiss() {
        viewMask.setVisibility(View.GONE);
        tvYear.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        ivYear.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    /**
     * 刷新
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }

    /**
     * 加载
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreData();
    }


    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // pageNo changes only when a response arrives, so a failed load-more leaves it unchanged
        // and the next attempt asks for the same page again.
        int nextPageNo = pageNo + 1;

        Api.getApi1().getProductOutputWithChart(UserUtils.getKey(), year, productId,
                        String.valueOf(nextPageNo)).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<UseRateReportFormData>
                        (this, getString(R.string.response_error)) {

                    @Override
                    public void disposeLoadMore(int what, @Nullable UseRateReportFormData data,
                                                int total, int pageNo) {
                        // On failure or an empty body, the pages already merged stay as they are.
                        if (what < 1 || data == null) {
                            return;
                        }

                        // Stores the page number reported with the response rather than
                        // nextPageNo.
                        GF_UseRateProductProduceQtyChartActivity.this.pageNo = pageNo;

                        // formData can still be null here if the first page came back with no
                        // body, so this page becomes the whole data set.
                        if (formData == null) {
                            formData = data;
                        } else {
                            // Categories are replaced by the latest page's categories, while rows
                            // are appended; for example, 10 rows from page 1 plus 5 from page 2
                            // give the adapter 15 rows.
                            if (data.getReportCate() != null) {
                                formData.setReportCate(data.getReportCate());
                            }
                            if (data.getReportData() != null && data.getReportData().size() > 0) {
                                if (formData.getReportData() == null) {
                                    formData.setReportData(data.getReportData());
                                } else {
                                    formData.getReportData().addAll(data.getReportData());
                                }
                            }
                        }

                        // The adapter is only updated when the merged list has rows, so an empty
                        // page keeps the current display.
                        if (formData != null && formData.getReportData() != null && formData.getReportData().size() > 0) {
                            adapter.setUseRateReport(formData);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }


    /**
     * 加载数据
     */
    private void loadData() {
        // Starting again at 1 means the next load-more asks for page 2.
        pageNo = 1;

        Api.getApi1().getProductOutputWithChart(UserUtils.getKey(), year, productId,
                        String.valueOf(pageNo)).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<UseRateReportFormData>
                        (this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int what, @Nullable UseRateReportFormData data) {
                        // On failure, the earlier formData and adapter contents are left alone.
                        if (what < 1) {
                            return;
                        }

                        // Replaces any data merged by load-more with this first page, so further
                        // load-more calls append to this fresh set.
                        formData = data;

                        // 将年份设置为选中的年份
                        if (year == null && formData != null) {
                            // When no year is chosen, the server's date becomes the filter, so
                            // later refreshes and load-more calls request that year;
                            // yearPop.selected marks it in case the year options loaded first.
                            year = formData.getDate();
                            yearPop.selected(year);
                            if (!TextUtils.isEmpty(year)) {
                                tvYear.setText(year);
                            }
                        }

                        // The toast is only a notice: data, even when null or empty, is still
                        // handed to the adapter so the list reflects this response.
                        if (data == null || data.getReportData() == null ||
                                data.getReportData().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        }

                        adapter.setUseRateReport(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * 加载产品下拉框
     */
    private void loadProductOptions() {
        // The response is cached under a key built from the method name and the "5" argument, and
        // it expires after 5 × 60 × 1000 = 300000 ms, which is five minutes.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "5"))
                .generateCacheKey("getNormalDropdownOption", "5")
                .requestStrategy(3).expires(5 * 60 * 1000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int what, @Nullable List<DropdownItem> data) {
                        super.dispose(what, data);
                        if (what < 1) {
                            return;
                        }

                        // The "all products" item with id "-1" is rebuilt and put at the front,
                        // because resetPop replaces the list that initData put in the dropdown; it
                        // is always marked as selected.
                        String allProductText = getString(R.string.all_product_text);
                        List<DropdownItem> arr = new ArrayList<>();
                        arr.add(new DropdownItem(allProductText, "-1", true));

                        if (data != null) {
                            arr.addAll(data);
                        }
                        productPop.resetPop(arr);
                    }
                });
    }

    /**
     * 加载年份选项数据
     */
    private void loadYearOptions() {
        // Cached under its own key with the same five-minute expiry as the product options.
        Requester.request(Api.getApi1().getMacUseRateReportYearRange(UserUtils.getKey()))
                .generateCacheKey("getMacUseRateReportYearRange")
                .requestStrategy(3).expires(5 * 60 * 1000L)
                .subscribe(new ResponseObserver<List<Integer>>(this) {
                    @Override
                    public void dispose(int what, @Nullable List<Integer> data) {
                        super.dispose(what, data);
                        if (what < 1) {
                            return;
                        }

                        List<DropdownItem> arr = new ArrayList<>();
                        String pickerviewYear = getString(R.string.pickerview_year);

                        if (data != null && data.size() > 0) {
                            for (Integer year : data) {
                                // Null entries are skipped rather than shown as a year.
                                if (year == null) {
                                    continue;
                                }
                                String yearStr = year + "";
                                // Each item uses the year string as its id, and it is marked as
                                // selected when it matches the current filter; if loadData has not
                                // set year yet, nothing is marked here and loadData marks it
                                // later.
                                if (yearStr.equals(GF_UseRateProductProduceQtyChartActivity.this.year)) {
                                    arr.add(new DropdownItem(year + pickerviewYear, yearStr, true));
                                } else {
                                    arr.add(new DropdownItem(year + pickerviewYear, yearStr, false));
                                }
                            }
                        }

                        // With no data the dropdown is reset to an empty list.
                        yearPop.resetPop(arr);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_use_rate_product_produce_qty_chart;
    }

    @Override
    public void initData() {
        List<DropdownItem> arr = new ArrayList<>();
        String allProductText = getString(R.string.all_product_text);
        arr.add(new DropdownItem(allProductText, "-1", true));
        tvProduct.setText(allProductText);

        // The product dropdown starts with only the "all products" item so it can be opened before
        // its options arrive, while the year dropdown starts empty.
        productPop = new DropdownItemPop<>(context, true, arr);
        yearPop = new DropdownItemPop<>(context);

        adapter = new DeviceOutputChartRvAdapter(null, 1);
        // The empty view is inflated against recyclerView, which initView has already bound.
        adapter.setEmptyView(ViewFactory.inflateLayout(GF_UseRateProductProduceQtyChartActivity.this,
                R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
        // The three requests run independently, so the dropdown lists and the first page may
        // arrive in any order.
        loadProductOptions();
        loadYearOptions();
        loadData();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        llTops = (LinearLayout) findViewById(R.id.ll_tops);
        llProduct = (LinearLayout) findViewById(R.id.ll_product);
        tvProduct = (TextView) findViewById(R.id.tv_product);
        ivProduct = (ImageView) findViewById(R.id.iv_product);
        llYear = (LinearLayout) findViewById(R.id.ll_year);
        tvYear = (TextView) findViewById(R.id.tv_year);
        ivYear = (ImageView) findViewById(R.id.iv_year);
        lineAnchor = findViewById(R.id.line_anchor);
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refreshLayout);
        viewMask = findViewById(R.id.view_mask);
        recyclerView = (RecyclerView) findViewById(R.id.rv);

        // Load-more stays off while the list does not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Open dropdowns are closed because the layout changes; landscape hides the title bar and
        // filter row, and portrait shows them again.
        productPop.dismiss();
        yearPop.dismiss();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            llTops.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            llTops.setVisibility(View.GONE);
        }
    }
}
