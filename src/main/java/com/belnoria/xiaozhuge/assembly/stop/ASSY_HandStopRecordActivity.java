/*
 * Paged list of one machine's manual stop records, with the machine id taken from the "macId"
 * extra. loadRecords fetches page 1 and replaces the list: once on start with caching, and again
 * on pull-to-refresh without it. loadMoreRecords fetches the page after currentPage and appends
 * it. Both read paging info and rows from the first element of the response list, and stop further
 * loading when its page index equals its page count.
 */
package com.belnoria.xiaozhuge.assembly.stop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.stop.adapter.ASSY_HandStopRecordAdapter;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_GetMachineStopRecordListResult;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class ASSY_HandStopRecordActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private ASSY_HandStopRecordAdapter adapter;

    private String machineId;
    /**
     * Last page loaded into the list; each full load resets it to 1, and load-more advances it
     * only after a non-empty response.
     */
    private int currentPage;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_hand_stop_record;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        machineId = getIntent().getStringExtra("macId");
        adapter = new ASSY_HandStopRecordAdapter(null);
        // Shown by the adapter whenever the list is empty, including after setList(null) on a
        // no-data response.
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
        loadRecords(true);
    }

    /**
     * 获取数据
     */
    private void loadRecords(boolean useCache) {
        // Resetting here means the next load-more asks for page 2 again.
        currentPage = 1;
        // The cache key includes the machine id, so different machines get different keys;
        // useCache selects strategy 2, otherwise 0.
        Requester.request(Api.getAssembleApi().getMachineStopRecordList(String.valueOf(currentPage), machineId))
                .generateCacheKey("getAssembleMachineStopRecordList", machineId)
                .requestStrategy(useCache ? 2 : 0)
                .subscribe(new ResponseObserver<List<ASSY_GetMachineStopRecordListResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<ASSY_GetMachineStopRecordListResult> data) {
                        // Only codes of 1 or more are handled; lower codes leave the current rows
                        // in place.
                        if (code >= 1) {
                            if (data != null && data.size() != 0) {
                                if (data.get(0).getData() != null && data.get(0).getData().size() != 0) {
                                    //判断是否已经全部加载完
                                    if (!TextUtils.isEmpty(data.get(0).getPageIndex())
                                            && !TextUtils.isEmpty(data.get(0).getPageCount())
                                            && data.get(0).getPageIndex().equals(data.get(0).getPageCount())) {
                                        // Page index and count are strings compared as text, so
                                        // "3" and "3" mark the last page and disable load-more.
                                        refreshLayout.setNoMoreData(true);
                                    }
                                    //刷新填充数据
                                    adapter.setList(data.get(0).getData());
                                } else {
                                    // An empty row list or an empty response clears the rows and
                                    // shows a no-data toast.
                                    ToastUtils.showNormalToast(getString(R.string.no_data_text));
                                    adapter.setList(null);
                                }
                            } else {
                                ToastUtils.showNormalToast(getString(R.string.no_data_text));
                                adapter.setList(null);
                            }
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        adapter.setOnItemClickListener(this::onItemClick);

    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onRefresh(RefreshLayout drl) {
        loadRecords(false);
    }

    private void onLoadMore(RefreshLayout drl) {
        loadMoreRecords();

    }

    /**
     * Reads the row from the field adapter rather than the callback parameter, and sends its stop
     * record id as "downtimeId" with isHandStop set to true.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ASSY_GetMachineStopRecordListResult.DataEntity data =
                this.adapter.getData().get(position);
        Intent intent = new Intent(this, ASSY_StopDetailActivity.class);
        //停机详情的id
        intent.putExtra("downtimeId", data.getStopRecordId());
        intent.putExtra("isHandStop", true);
        startActWithIntent(intent);
    }

    /**
     * 加载更多数据
     */
    private void loadMoreRecords() {
        // Derived from currentPage but stored back only on success, so an empty response asks for
        // the same page again; with currentPage 2, page 3 is requested, and currentPage becomes 3
        // when rows arrive.
        int nextPage = currentPage + 1;
        // Unlike loadRecords, this call bypasses Requester, so no cache key or strategy applies.
        // Results arrive through disposeLoadMore because of setLoadMore(true).
        Api.getAssembleApi().getMachineStopRecordList(nextPage + "", machineId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ASSY_GetMachineStopRecordListResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, List<ASSY_GetMachineStopRecordListResult> data, int itemCount, int pageSize) {
                        if (code >= 1) {
                            if (data != null && data.size() != 0) {
                                currentPage = nextPage;
                                //判断是否已经全部加载完
                                if (!TextUtils.isEmpty(data.get(0).getPageIndex())
                                        && !TextUtils.isEmpty(data.get(0).getPageCount())
                                        && data.get(0).getPageIndex().equals(data.get(0).getPageCount())) {
                                    // The last page ends the footer with no more data; any other
                                    // page just ends this load.
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                List<ASSY_GetMachineStopRecordListResult.DataEntity> listT = data.get(0).getData();
                                // New rows go after the existing ones; a null row list still
                                // counts as a loaded page.
                                if (listT != null) {
                                    adapter.addData(listT);
                                }
                            }
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

}
