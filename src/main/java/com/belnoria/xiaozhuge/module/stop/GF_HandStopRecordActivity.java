/*
 * Lists the manual stop records of the machine given by the "macId" extra, in pages. The first
 * load may use a cached response; pull-to-refresh skips the cache and starts over at page 1;
 * load-more requests the page after mPageNum. The end of the list is reached when the response's
 * page index string equals its page count string. Tapping a record opens GF_StopDetailActivity
 * with that record's id and isHandStop set to true.
 */
package com.belnoria.xiaozhuge.module.stop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.stop.adapter.HandStopRecordAdapter;
import com.belnoria.xiaozhuge.module.stop.model.GetMachineStopRecordListResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 手动停机记录列表
 */
public class GF_HandStopRecordActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Created in initData; initEvent attaches its click listener, so initData must run first.
     */
    private HandStopRecordAdapter mHandStopRecordAdapter;
    private String mMacId;
    /**
     * Last page that was loaded successfully; loadData resets it to 1 and loadMore advances it.
     */
    private int mPageNum;

    private void onLeftClick(View view) {
        closeAct();
    }

    /**
     * Passing false makes the request skip the cache.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadData(false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the record from this activity's adapter at the clicked position.
        GetMachineStopRecordListResult.DataEntity dataEntity = mHandStopRecordAdapter.getData().get(position);
        Intent intent = new Intent(this, GF_StopDetailActivity.class);
        intent.putExtra("downtimeId", dataEntity.getStopRecordId());
        intent.putExtra("isHandStop", true);
        startActWithIntent(intent);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // mPageNum is not advanced here, so a failed or empty response leaves it as it was and the
        // next load-more asks for the same page again. With mPageNum at 1 this requests "2", and
        // mPageNum becomes 2 only after a non-empty reply.
        int nextPage = mPageNum + 1;
        Api.getApi1()
                .getMachineStopRecordList(UserUtils.getKey(),
                        String.valueOf(nextPage), mMacId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<GetMachineStopRecordListResult>>(this, getString(R.string.response_error)) {

                    @Override
                    public void disposeLoadMore(int code, @Nullable List<GetMachineStopRecordListResult> data,
                                                int loadedPage, int autoLoadNextPage) {
                        // A code below 1 counts as failure, and the method returns before touching
                        // the page number or the list.
                        if (code < 1) {
                            return;
                        }

                        if (data == null || data.size() == 0) {
                            return;
                        }

                        GetMachineStopRecordListResult result = data.get(0);
                        mPageNum = nextPage;
                        // Page index and count are compared as strings: "3" and "3" stop further
                        // loading, while "2" and "3" only end this load-more.
                        if (!TextUtils.isEmpty(result.getPageIndex()) && !TextUtils.isEmpty(result.getPageCount())
                                && result.getPageIndex().equals(result.getPageCount())) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }

                        List<GetMachineStopRecordListResult.DataEntity> dataList = result.getData();
                        if (dataList != null) {
                            // New rows are appended after the current ones; refresh replaces them
                            // instead.
                            mHandStopRecordAdapter.addData(dataList);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * 加载数据
     */
    private void loadData(boolean readCache) {
        // The page number is reset before the request is built, so the request always asks for
        // page "1".
        mPageNum = 1;
        // The cache key is generated from the method name and mMacId, so each machine has its own
        // cached entry; readCache chooses strategy 2, otherwise 0.
        Requester.request(Api.getApi1().getMachineStopRecordList(UserUtils.getKey(),
                String.valueOf(mPageNum), mMacId))
                .generateCacheKey("getMachineStopRecordList", mMacId)
                .requestStrategy(readCache ? 2 : 0)
                .subscribe(new ResponseObserver<List<GetMachineStopRecordListResult>>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable List<GetMachineStopRecordListResult> data) {
                        if (code < 1) {
                            return;
                        }

                        // No record list or an empty one shows a toast and clears the adapter, so
                        // the empty view set in initData is displayed.
                        if (data == null || data.size() == 0 || data.get(0).getData() == null || data.get(0).getData().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            mHandStopRecordAdapter.setList(null);
                            return;
                        }

                        GetMachineStopRecordListResult result = data.get(0);
                        if (!TextUtils.isEmpty(result.getPageIndex()) && !TextUtils.isEmpty(result.getPageCount())
                                && result.getPageIndex().equals(result.getPageCount())) {
                            // When page 1 is already the last page, the footer goes straight to
                            // its no-more-data state.
                            refreshLayout.setNoMoreData(true);
                        }

                        mHandStopRecordAdapter.setList(result.getData());
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void initData() {
        // Read before loadData because every request and cache key uses mMacId.
        mMacId = getIntent().getStringExtra("macId");
        mHandStopRecordAdapter = new HandStopRecordAdapter(null);
        mHandStopRecordAdapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(mHandStopRecordAdapter);
        // The first load may read from the cache; refreshes later pass false.
        loadData(true);
    }

    @Override
    public void initEvent() {
        titleBar
                .getLlLeft()
                .setOnClickListener(view -> onLeftClick(view));
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
        mHandStopRecordAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        // The layout manager is set here, before initData attaches the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_hand_stop_record;
    }
}
