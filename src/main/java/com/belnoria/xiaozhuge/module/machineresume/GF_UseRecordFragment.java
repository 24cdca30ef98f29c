/*
 * Shows a device's use records as a paged list with pull-to-refresh. initData reads the device id
 * from the arguments written by newInstance and sets up the empty adapter. lazyLoad then fetches
 * page 1; pulling down reloads page 1 and replaces the list, and pulling up requests the page
 * after pageNum and appends it. Both loaders pass the response to the base observer before they
 * update the list.
 */
package com.belnoria.xiaozhuge.module.machineresume;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machineresume.adapter.UseRecordAdapter;
import com.belnoria.xiaozhuge.module.machineresume.model.UseRecordEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import screen.ScreenUtils2;

/**
 * 使用记录
 */
public class GF_UseRecordFragment extends GF_BaseFragment {
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private UseRecordAdapter adapter;
    /**
     * Last page shown; loadFirstPage resets it to 1, and it advances only when a load-more returns
     * rows.
     */
    private int pageNum;
    private String deviceId;

    /**
     * 下拉刷新
     */
    private void pullToRefresh(RefreshLayout refreshLayout2) {
        loadFirstPage();
    }

    /**
     * 上拉加载
     */
    private void pullToLoadMore(RefreshLayout refreshLayout2) {
        loadNextPage();
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // Requests one past the last page; for example, pageNum 1 asks for "2".
        int pg = pageNum + 1;
        Requester.request(Api.getApi1()
                .getMachineUseRecord(
                        UserUtils.getKey(), deviceId, String.valueOf(pg)
                ))
                .subscribe(
                        new ResponseObserver<List<UseRecordEntity>>(
                                this, ResourceUtils.getResponseErrorText()
                        ) {
                            @Override
                            public void disposeLoadMore(
                                    int result, @Nullable List<UseRecordEntity> data, int
                                            currentLoadNum, int currentPageNum
                            ) {
                                // The base handling runs first, before the result check below.
                                super.disposeLoadMore(
                                        result, data, currentLoadNum,
                                        currentPageNum
                                );
                                if (result < 1) {
                                    return;
                                }
                                // A null or empty page leaves pageNum unchanged, so pulling up
                                // again repeats the same request.
                                if (data != null && data.size() > 0) {
                                    pageNum = currentPageNum;
                                    // Adds to the adapter's own list and then redraws every row,
                                    // instead of calling addData.
                                    adapter.getData().addAll(data);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }.setLoadingView(refreshLayout).setLoadMore(true)
                );
    }

    public static GF_UseRecordFragment newInstance(String deviceId) {
        GF_UseRecordFragment fragment = new GF_UseRecordFragment();
        // initData reads this id back from the arguments before any load runs.
        fragment.ensureArguments().putString("deviceId", deviceId);
        return fragment;
    }

    /**
     * 加载第一页
     */
    private void loadFirstPage() {
        // Reset before the request, so even after a failed reload the next load-more asks for page
        // 2.
        pageNum = 1;
        Requester.request(Api.getApi1()
                .getMachineUseRecord(UserUtils.getKey(), deviceId, String.valueOf(pageNum)))
                .subscribe(
                        new ResponseObserver<List<UseRecordEntity>>(
                                this, ResourceUtils.getResponseErrorText()
                        ) {
                            @Override
                            public void dispose(
                                    int result, @Nullable List<UseRecordEntity> data
                            ) {
                                super.dispose(result, data);
                                // A result below 1 keeps whatever rows are already shown.
                                if (result < 1) {
                                    return;
                                }
                                adapter.setList(data);
                            }
                        }.setLoadingView(refreshLayout)
                );
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_view_refresh_and_list;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        rootView.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
        recyclerView = findView(R.id.rv);
        refreshLayout = findView(R.id.refresh);
        // A top padding of 115, scaled by ScreenUtils2, leaves space above the first row.
        recyclerView.setPadding(0, ScreenUtils2.scaleValue(115), 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Turns off the overscroll effect at both ends of the list.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The id is read here rather than in lazyLoad, so initData must run before the first
            // load, or deviceId is null.
            deviceId = bundle.getString("deviceId");
        }
        adapter = new UseRecordAdapter(null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(layout -> pullToRefresh(layout));
        refreshLayout.setOnLoadMoreListener(layout -> pullToLoadMore(layout));
    }

    @Override
    protected void lazyLoad() {
        // The base lazy-load runs before the first page is fetched.
        super.lazyLoad();
        loadFirstPage();
    }
}
