/*
 * Shows a paged chart report of mold production quantity, filtered by a mold and a year picked
 * from two dropdown popups. initData creates the popups and the adapter, then starts three
 * requests: mold options, year options and the first page of report data. initEvent wires the
 * clicks, selections, dismissals, refresh and load-more, and it dereferences moldPop and yearPop,
 * so initData must have created them first. Picking a filter stores its id and triggers a refresh,
 * which reloads page 1. Load-more fetches the next page and merges its rows into formData.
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
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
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

public class GF_UseRateMoldProduceQtyChartActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private LinearLayout llTops;
    private LinearLayout llMold;
    private TextView tvMold;
    private ImageView ivMold;
    private View lineAnchor;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView rv;
    private DeviceOutputChartRvAdapter adapter;

    /**
     * Starts with only the "all molds" item (id "-1", selected), so the popup works before
     * loadMoldOptions replaces its list.
     */
    private DropdownItemPop<DropdownItem> moldPop;
    /**
     * Shown while either popup is open and hidden again by each popup's dismiss listener.
     */
    private View viewMask;

    private LinearLayout llYear;
    private TextView tvYear;
    private ImageView ivYear;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_use_rate_mold_produce_qty_chart;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both popups must already exist here, since dismiss is called on them without a null
        // check.
        moldPop.dismiss();
        yearPop.dismiss();

        // In landscape the title bar and filter row are hidden, leaving the screen to the chart;
        // portrait restores them.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            llTops.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            llTops.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        llTops = (LinearLayout) findViewById(R.id.ll_tops);
        llMold = (LinearLayout) findViewById(R.id.ll_mold);
        tvMold = (TextView) findViewById(R.id.tv_mold);
        ivMold = (ImageView) findViewById(R.id.iv_mold);
        llYear = (LinearLayout) findViewById(R.id.ll_year);
        tvYear = (TextView) findViewById(R.id.tv_year);
        ivYear = (ImageView) findViewById(R.id.iv_year);
        lineAnchor = findViewById(R.id.line_anchor);
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refreshLayout);
        viewMask = findViewById(R.id.view_mask);
        rv = (RecyclerView) findViewById(R.id.rv);


        // Load-more is not triggered when the rows do not fill the list, so a short first page
        // does not immediately request page 2.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        rv.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        llMold.setOnClickListener(this::onMoldClick);
        // moldPop and yearPop are created in initData; calling this earlier throws
        // NullPointerException here.
        moldPop.setOnItemSelectedListener(this::onMoldSelected);
        moldPop.setOnDismissListener(this::onMoldPopDismiss);

        llYear.setOnClickListener(this::onYearClick);
        yearPop.setOnItemSelectedListener(this::onYearSelected);
        yearPop.setOnDismissListener(this::onYearPopDismiss);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onMoldClick(View v) {
        // The blue arrow and text mark the open filter; onMoldPopDismiss restores the default
        // look.
        ivMold.setImageResource(R.drawable.ic_xiala_16_selected);
        tvMold.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        moldPop.show(lineAnchor);
        viewMask.setVisibility(View.VISIBLE);
    }

    private void onMoldSelected(DropdownItem item) {
        tvMold.setText(item.getName());
        // The "-1" all-molds item maps to null, so the request then carries no mold id.
        moldId = ("-1").equals(item.getId()) ? null : item.getId();
        // Fires onRefresh, which calls loadData and restarts at page 1 with the new filter.
        refreshLayout.autoRefresh(false);
    }

    private void onMoldPopDismiss() {
        ivMold.setImageResource(R.drawable.ic_shouqi_16_default);
        tvMold.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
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
        // Choosing a "-1" item clears yearValue; loadData then fills it again from the year in the
        // response.
        yearValue = ("-1").equals(item.getId()) ? null : item.getId();
        refreshLayout.autoRefresh(false);
    }

    private void onYearPopDismiss() {
        viewMask.setVisibility(View.GONE);
        tvYear.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        ivYear.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    private void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData();
    }

    private void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMoreData();
    }

    /**
     * Last page loaded: loadData sets it to 1, and loadMoreData sets it to the pageNo reported in
     * the response.
     */
    private int page;
    /**
     * Rows of all pages loaded so far; loadData replaces it and loadMoreData appends to it.
     */
    private UseRateReportFormData formData;//模具生产量 表格数据


    /**
     * 加载更多
     */
    private void loadMoreData() {
        // Requests page + 1 with the current filters; page itself advances only when a response
        // arrives, e.g. page 2 loaded means page "3" is requested.
        Api.getApi1().getMoldOutputWithChart(UserUtils.getKey(), yearValue, moldId, String.valueOf(page + 1))
                .compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
            @Override
            public void disposeLoadMore(int code, @Nullable UseRateReportFormData data, int total, int pageNo) {
                // A failed or empty response leaves page and formData untouched, so the same page
                // is requested again next time.
                if (code < 1 || data == null) {
                    return;
                }
                page = pageNo;
                // If no first page was stored, this page becomes the whole dataset.
                if (formData == null) {
                    formData = data;
                } else {
                    // Categories are replaced by the newest page's, while rows are appended below.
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
                // The adapter is updated only when there is at least one row to show.
                if (formData != null && formData.getReportData() != null && formData.getReportData().size() > 0) {
                    adapter.setUseRateReport(formData);
                }
            }
        }.setLoadingView(refreshLayout).setLoadMore(true));
    }


    /**
     * Null means no mold id is sent, the "all molds" state.
     */
    private String moldId;
    /**
     * Null until a year is picked or loadData copies the date from a response.
     */
    private String yearValue;

    /**
     * 加载数据
     */
    private void loadData() {
        // The page counter is reset before the request, so a later load-more asks for page 2.
        page = 1;
        Api.getApi1().getMoldOutputWithChart(UserUtils.getKey(), yearValue, moldId, String.valueOf(page))
                .compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
            @Override
            public void dispose(int code, @Nullable UseRateReportFormData data) {
                // On failure the previous formData and adapter contents stay as they were.
                if (code < 1) {
                    return;
                }
                formData = data;
                //未选年份时使用返回数据中的年份
                if (yearValue == null && formData != null) {
                    yearValue = formData.getDate();
                    // If the year options arrived first, this marks the matching item; otherwise
                    // loadYearOptions marks it when its list is built.
                    yearPop.selected(yearValue);

                    if (!TextUtils.isEmpty(yearValue)) {
                        tvYear.setText(yearValue);
                    }
                }

                // The toast is only a notice; the adapter still receives data, even null or empty,
                // so its empty view can show.
                if (data == null || data.getReportData() == null || data.getReportData().size() == 0) {
                    ToastUtils.showNormalToast(GF_UseRateMoldProduceQtyChartActivity.this.getString(R.string.no_data));
                }
                adapter.setUseRateReport(data);
            }
        }.setLoadingView(refreshLayout));
    }

    @Override
    public void initData() {
        List<DropdownItem> data = new ArrayList<>();

        String allMold = getString(R.string.all_mold);
        // The same "-1" all-molds item that onMoldSelected maps to null.
        data.add(new DropdownItem(allMold, "-1", true));

        tvMold.setText(allMold);
        moldPop = new DropdownItemPop<>(context, true,data);

        // yearPop has no items until loadYearOptions returns.
        yearPop = new DropdownItemPop<>(context);


        adapter = new DeviceOutputChartRvAdapter(null, 2);
        // Shown by the adapter while it has no rows, including before the first response.
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, rv));
        rv.setAdapter(adapter);

        // The three requests run independently, and their responses may arrive in any order; the
        // year selection is handled in both loadData and loadYearOptions for this reason.
        loadMoldOptions();
        loadYearOptions();

        loadData();
    }

    private void loadMoldOptions() {
        // The cache key includes the same option code as the request, so cached options of other
        // codes are not mixed in.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "13"))
                .generateCacheKey("getNormalDropdownOption", "13")
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> data) {
                        if (code < 1) {
                            return;
                        }

                        // The list is rebuilt with the all-molds item first and selected, followed
                        // by the server's molds.
                        String allMold = getString(R.string.all_mold);
                        List<DropdownItem> list = new ArrayList<>();
                        list.add(new DropdownItem(allMold, "-1", true));
                        if (data != null) {
                            list.addAll(data);
                        }
                        // A failed request returns before this, so the placeholder list from
                        // initData stays.
                        moldPop.resetPop(list);
                    }
                });

    }

    private DropdownItemPop<DropdownItem> yearPop;

    /**
     * 加载年份数据
     */
    private void loadYearOptions() {
        Requester.request(Api.getApi1().getMacUseRateReportYearRange(UserUtils.getKey()))
                .generateCacheKey("getMacUseRateReportYearRange")
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<Integer>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<Integer> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        List<DropdownItem> list = new ArrayList<>();
                        String unit = getString(R.string.pickerview_year);
                        //选中与当前年份相同的项
                        if (data != null && data.size() > 0) {
                            for (Integer integer : data) {
                                if (integer == null) {
                                    continue;
                                }
                                String id = integer + "";
                                // An item is preselected only when its id equals yearValue, e.g.
                                // yearValue "N" marks only the item with id "N"; with yearValue
                                // still null none is marked.
                                if (id.equals(yearValue)) {
                                    list.add(new DropdownItem(integer + unit, id, true));
                                } else {
                                    list.add(new DropdownItem(integer + unit, id, false));
                                }
                            }
                        }

                        // With no years returned the popup is reset to an empty list.
                        yearPop.resetPop(list);
                    }
                });
    }
}
