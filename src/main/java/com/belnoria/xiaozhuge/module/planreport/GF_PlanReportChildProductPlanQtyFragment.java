/*
 * Shows a paged list of product plan quantity rankings from getProductPlanQtyRanking, filtered by
 * a time type and optional start and end days kept in the argument bundle. loadArguments reads the
 * filters and loads page 1. Refresh repeats that load and replaces every row, and load-more
 * requests page + 1 and appends to the adapter's list. The page field links the two paths: a
 * first-page load resets it to 1, and a load-more response with at least one record sets it to the
 * server-supplied nextPage.
 */
package com.belnoria.xiaozhuge.module.planreport;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.planreport.model.GetProductPlanQtyRankingEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import rx.RxSchedulers;

import app.planreport.adapter.PlanQtyRankingAdapter;

/**
 * 产品计划数量排行
 */
public class GF_PlanReportChildProductPlanQtyFragment extends GF_BaseFragment {

    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private PlanQtyRankingAdapter adapter;
    /**
     * Highest page shown so far. It changes only through loadFirstPage, which resets it, and
     * through load-more responses that report records.
     */
    private int page = 1;
    /**
     * Filled only from the bundle in loadArguments. Values passed later through setArgs reach the
     * bundle but not these fields until loadArguments runs again.
     */
    private String timeType;
    private Date startTime;
    private Date endTime;

    @Override
    protected void loadArguments() {
        // If there are no arguments, all three filters remain null, and the request is still sent
        // with null values.
        Bundle bundle = getArguments();
        if (bundle != null) {
            timeType = bundle.getString("timeType");
            startTime = (Date) bundle.getSerializable("startTime");
            endTime = (Date) bundle.getSerializable("endTime");
        }
        // The response handler touches adapter and refreshLayout, so initData and initView must
        // already have set them.
        loadFirstPage();
    }

    private void loadMore() {

        // Asks for the page after the current one without changing page yet. A missing date is
        // sent as null instead of a formatted day.
        Api.getApi1().getProductPlanQtyRanking(UserUtils.getKey(),
                timeType, String.valueOf(page + 1),
                startTime == null ? null : DateTimeUtils.formatDay(startTime),
                endTime == null ? null : DateTimeUtils.formatDay(endTime))
                .compose(RxSchedulers.applySchedulers()).subscribe(
                new ResponseObserver<List<GetProductPlanQtyRankingEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int total,
                                                @Nullable List<GetProductPlanQtyRankingEntity> data,
                                                int pageCount, int nextPage) {
                        // No records means page stays where it was, so a repeated load-more asks
                        // for the same page again.
                        if (total < 1) {
                            return;
                        }
                        // Uses nextPage from the response. For example, page 1 leads to a request
                        // for 2, and a reply of nextPage 2 leaves page at 2.
                        page = nextPage;
                        // The adapter is built with null data. While getData() is null, the rows
                        // are not appended.
                        if (data != null && adapter.getData() != null) {
                            adapter.getData().addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void loadFirstPage() {
        // Set before the request so a refresh starts again from the first page.
        page = 1;
        Api.getApi1().getProductPlanQtyRanking(UserUtils.getKey(),
                timeType, String.valueOf(page),
                startTime == null ? null : DateTimeUtils.formatDay(startTime),
                endTime == null ? null : DateTimeUtils.formatDay(endTime))
                .compose(RxSchedulers.applySchedulers()).subscribe(
                new ResponseObserver<List<GetProductPlanQtyRankingEntity>>(this,
                        getString(R.string.response_error)) {
                    // Like load-more, the refresh layout is attached as this observer's loading view.
                    @Override
                    public void dispose(int total, @Nullable List<GetProductPlanQtyRankingEntity> data) {
                        // Returning early skips updateAll, so the current rows stay visible.
                        if (total < 1) {
                            return;
                        }
                        if (data != null && data.size() > 0) {
                            // Adds getPlanOrderQty over every status entry of the first row. For
                            // example, entries of 4 and 6 give 10, which goes to setMaxValue. A
                            // first row without a status list leaves the previous maximum in
                            // place.
                            int maxPlanQty = 0;
                            List<GetProductPlanQtyRankingEntity.StatusRatioEntity> statusRatio = data.get(0).getStatusRatio();
                            if (statusRatio != null) {
                                for (GetProductPlanQtyRankingEntity.StatusRatioEntity statusRatioEntity : statusRatio) {
                                    maxPlanQty += statusRatioEntity.getPlanOrderQty();
                                }
                                adapter.setMaxValue(maxPlanQty);
                            }
                        }
                        // Reached whenever total is at least 1, even if data is null or empty.
                        adapter.updateAll(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    public static GF_PlanReportChildProductPlanQtyFragment newInstance(String timeType,
                                                                       Date startTime,
                                                                       Date endTime) {
        GF_PlanReportChildProductPlanQtyFragment fragment = new GF_PlanReportChildProductPlanQtyFragment();
        // Builds a new bundle and sets it as the arguments, replacing any bundle set earlier.
        Bundle bundle = new Bundle();
        bundle.putString("timeType", timeType);
        bundle.putSerializable("startTime", startTime);
        bundle.putSerializable("endTime", endTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setArgs(Object... args) {
        // Expects at least three values: a String time type, then start and end as Serializable.
        // Any other types fail the casts. With fewer values nothing is stored, but super still
        // gets the args.
        if (args != null && args.length >= 3) {
            Bundle bundle = getOrCreateArguments();
            bundle.putString("timeType", (String) args[0]);
            bundle.putSerializable("startTime", (Serializable) args[1]);
            bundle.putSerializable("endTime", (Serializable) args[2]);
        }
        super.setArgs(args);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_plan_report_child_plan_order_qty;
    }


    @Override
    public void initData() {
        // No rows at first. loadFirstPage supplies them through updateAll.
        adapter = new PlanQtyRankingAdapter(getContext(), null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // Pulling down reloads page 1, and scrolling to the end loads the next page.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadFirstPage();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.rv);
        refreshLayout = rootView.findViewById(R.id.refresh);
    }
}
