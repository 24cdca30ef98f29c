/*
 * Loads and lists the operation records for one task, and shows a separate empty layout when none
 * come back. refreshRecords calls loadOptRecords with loadCache true and a pull-to-refresh calls
 * it with false. The loadOptRecords callback replaces the whole adapter list. initView must run
 * before initData and initEvent, since both use views it finds.
 */
package com.belnoria.xiaozhuge.module.task;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.task.model.TaskDetailsOptRecordsResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import bom.OperationRecordAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 操作记录
 */
public class GF_MacTaskDetailOperatorRecordFragment extends GF_BaseFragment {

    /**
     * Taken from the "taskId" argument and used both as the request parameter and in the cache
     * key.
     */
    private String taskId;
    private OperationRecordAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Shown or hidden in the response callback, depending on whether any records came back.
     */
    private LinearLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;

    public static GF_MacTaskDetailOperatorRecordFragment newInstance(String taskId) {

        Bundle args = new Bundle();
        args.putString("taskId", taskId);
        GF_MacTaskDetailOperatorRecordFragment fragment = new GF_MacTaskDetailOperatorRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            taskId = getArguments().getString("taskId");
        }
        // The adapter starts with no data until the first successful response.
        adapter = new OperationRecordAdapter(getActivity(), null);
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
        emptyLayout = rootView.findViewById(R.id.ll_no_data);
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void refreshRecords() {
        super.refreshRecords();
        loadOptRecords(true);
    }

    /**
     * A pull-to-refresh passes loadCache false, so the request is sent with strategy 0.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadOptRecords(false);
    }

    private void loadOptRecords(boolean loadCache) {

        Requester.request(Api.getApi1().taskDetailsOptRecords(UserUtils.getKey(), taskId))
                .generateCacheKey(TextUtils.isEmpty(taskId) ? null : new String[]{"taskDetailsOptRecords", taskId})
                .requestStrategy(loadCache ? 2 : 0)
                .subscribe(new ResponseObserver<List<TaskDetailsOptRecordsResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode,
                                        @Nullable List<TaskDetailsOptRecordsResult> result) {
                        super.dispose(resultCode, result);
                        // A result code below 1 returns before the list or the empty layout is
                        // touched, so earlier records stay on screen.
                        if (resultCode < 1) {
                            return;
                        }
                        // Replaces all rows with the result, which may be null.
                        adapter.updateAll(result);
                        // A null or empty result shows the empty layout, and any records hide it.
                        if (result == null || result.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_task_detail_operator_record;
    }
}
