/*
 * Lists the operation records of one task, identified by the taskId in the fragment arguments. The
 * first lazy load requests with cache-first enabled, and pull-to-refresh requests with it off. The
 * cache key combines a fixed tag with taskId, and each successful response replaces the whole
 * list.
 */
package com.belnoria.xiaozhuge.cnc.task;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.adapter.HomeTaskDetailOperatorAdapter;
import com.belnoria.xiaozhuge.cnc.task.model.HomeTaskDetailOptRecordEntity;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

public class CNC_HomeTaskDetailOperatorRecordFragment extends GF_BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private HomeTaskDetailOperatorAdapter adapter;
    private String taskId;

    /**
     * A true argument maps to request strategy 2, and false maps to 0. An empty or null taskId
     * yields a null cache key instead of a task-specific one.
     */
    private void loadRecords(boolean isCacheFirst) {
        Requester.request(Api.getCncApi().taskDetailsOptRecords(taskId))
                .generateCacheKey(TextUtils.isEmpty(taskId) ? null : new String[]{"taskDetailsOptRecords", taskId})
                .requestStrategy(isCacheFirst ? 2 : 0)
                .subscribe(new ResponseObserver<List<HomeTaskDetailOptRecordEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int dispose, @Nullable List<HomeTaskDetailOptRecordEntity> list) {
                        super.dispose(dispose, list);
                        // A failed response leaves the currently shown records in place.
                        if (dispose < 1) {
                            return;
                        }

                        // The list is passed through unchanged, so a null body clears the adapter
                        // to its empty view.
                        adapter.setList(list);
                    }
                }.setLoadingView(refreshLayout));
    }

    private void onRefresh(RefreshLayout layout) {
        loadRecords(false);
    }

    public static CNC_HomeTaskDetailOperatorRecordFragment newInstance(String taskId) {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        CNC_HomeTaskDetailOperatorRecordFragment fragment = new CNC_HomeTaskDetailOperatorRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_fgm_home_task_operator_record;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            taskId = getArguments().getString("taskId");
        }

        adapter = new HomeTaskDetailOperatorAdapter(null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        // Load-more is disabled because all records arrive in a single response.
        refreshLayout.setEnableLoadMore(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The first display passes true, allowing a cached result to be used before the network.
        loadRecords(true);
    }
}
