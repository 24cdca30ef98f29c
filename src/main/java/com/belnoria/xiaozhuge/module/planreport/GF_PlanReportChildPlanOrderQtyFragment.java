/*
 * Shows a paged ranking list loaded from getProductPlanNumberRanking, filtered by a time type and
 * an optional start and end day. newInstance or setArgs store the filter in the argument bundle,
 * and loadArguments copies it into fields and requests page 1. Pull-to-refresh reloads page 1 and
 * replaces the adapter's rows, while load-more asks for the page after the current one and appends
 * its rows. Both paths share the page field: a first-page load resets it to 1, and each load-more
 * response with records sets it to the server's nextPage.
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
import com.belnoria.xiaozhuge.module.planreport.model.GetProductPlanNumberRankingEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import rx.RxSchedulers;

import app.planreport.adapter.PlanNumberRankingAdapter;

/**
 * 计划单数排行
 */
public class GF_PlanReportChildPlanOrderQtyFragment extends GF_BaseFragment {

    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private PlanNumberRankingAdapter adapter;
    /**
     * Last page loaded. Load-more requests page + 1, and page only moves forward when that
     * response reports at least one record.
     */
    private int page = 1;
    /**
     * The filters are read from the bundle only in loadArguments, so calling setArgs alone does
     * not change them.
     */
    private String timeType;
    private Date startTime;
    private Date endTime;


    @Override
    protected void loadArguments() {
        // These keys must match the ones written by newInstance and setArgs. Without a bundle the
        // filters stay null and the request still runs with null values.
        Bundle bundle = getArguments();
        if (bundle != null) {
            timeType = bundle.getString("timeType");
            startTime = (Date) bundle.getSerializable("startTime");
            endTime = (Date) bundle.getSerializable("endTime");
        }
        // The callbacks of this request use adapter and refreshLayout, so initView and initData
        // must have run before this point.
        loadFirstPage();
    }

    private void loadMore() {

        // A null date is passed as null instead of being formatted, which leaves that end of the
        // range open.
        Api.getApi1().getProductPlanNumberRanking(UserUtils.getKey(),
                timeType, String.valueOf(page + 1),
                startTime == null ? null : DateTimeUtils.formatDay(startTime),
                endTime == null ? null : DateTimeUtils.formatDay(endTime))
                .compose(RxSchedulers.applySchedulers()).subscribe(
                new ResponseObserver<List<GetProductPlanNumberRankingEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int total,
                                                @Nullable List<GetProductPlanNumberRankingEntity> data,
                                                int pageCount, int nextPage) {
                        // An empty result leaves both page and the list unchanged, so the next
                        // load-more asks for the same page again.
                        if (total < 1) {
                            return;
                        }
                        // Takes the server's nextPage rather than counting locally. For example,
                        // with page 1 the request is for page 2, and a reply of nextPage 2 makes
                        // page 2.
                        page = nextPage;
                        // The adapter is created with null data, so nothing is appended while
                        // getData() returns null.
                        if (data != null && adapter.getData() != null) {
                            adapter.getData().addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void loadFirstPage() {
        // Resetting first makes a refresh start over from page 1, however many pages were loaded
        // before.
        page = 1;
        Api.getApi1().getProductPlanNumberRanking(UserUtils.getKey(),
                timeType, String.valueOf(page),
                startTime == null ? null : DateTimeUtils.formatDay(startTime),
                endTime == null ? null : DateTimeUtils.formatDay(endTime))
                .compose(RxSchedulers.applySchedulers()).subscribe(
                new ResponseObserver<List<GetProductPlanNumberRankingEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int total, @Nullable List<GetProductPlanNumberRankingEntity> data) {
                        // With no records updateAll is skipped, so the rows already on screen
                        // stay.
                        if (total < 1) {
                            return;
                        }
                        if (data != null && data.size() > 0) {
                            // The scale passed to setMaxValue is the sum of planOrderQty over the
                            // first row's status ratios. For example, ratios of 3, 5 and 2 give
                            // 10. If that row has no status list, the previous maximum is kept.
                            int maxPlanOrderQty = 0;
                            List<GetProductPlanNumberRankingEntity.StatusRatioEntity> statusRatio = data.get(0).getStatusRatio();
                            if (statusRatio != null) {
                                for (GetProductPlanNumberRankingEntity.StatusRatioEntity statusRatioEntity : statusRatio) {
                                    maxPlanOrderQty += statusRatioEntity.getPlanOrderQty();
                                }
                                adapter.setMaxValue(maxPlanOrderQty);
                            }
                        }
                        // Runs whenever total is at least 1, even when data is null or empty.
                        adapter.updateAll(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    public static GF_PlanReportChildPlanOrderQtyFragment newInstance(String timeType,
                                                                     Date startTime,
                                                                     Date endTime) {
        GF_PlanReportChildPlanOrderQtyFragment fragment = new GF_PlanReportChildPlanOrderQtyFragment();
        // Writes into the fragment's own argument bundle, under the keys that loadArguments reads.
        Bundle bundle = fragment.getOrCreateArguments();
        bundle.putString("timeType", timeType);
        bundle.putSerializable("startTime", startTime);
        bundle.putSerializable("endTime", endTime);
        return fragment;
    }

    @Override
    public void setArgs(Object... args) {
        // Needs at least three values: the time type as a String, then start and end as
        // Serializable. Other types fail the casts with ClassCastException. With fewer values the
        // bundle is not touched, but super still receives the args.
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
        // The adapter starts with no rows, and loadFirstPage fills it through updateAll.
        adapter = new PlanNumberRankingAdapter(getContext(), null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // A pull reloads from page 1, and a swipe past the end fetches the next page.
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
