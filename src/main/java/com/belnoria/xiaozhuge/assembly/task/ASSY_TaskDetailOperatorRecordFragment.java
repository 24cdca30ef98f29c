/*
 * Shows a task's operation records in a list, loaded from the assembly API by the task id taken
 * from the fragment arguments. refreshAllViews and pull-to-refresh both go through loadRecords,
 * with strategy 2 and 0 respectively. loadRecords' observer uses the refresh layout as its loading
 * view. A failed response leaves the current list in place, and an empty result shows the
 * empty-data view.
 */
package com.belnoria.xiaozhuge.assembly.task;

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

/**
 * @desc: 任务详情操作记录
 */

public class ASSY_TaskDetailOperatorRecordFragment extends GF_BaseFragment {

    private String taskId;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private HomeTaskDetailOperatorAdapter recordAdapter;

    /**
     * Results are cached under the key taskDetailsOptRecords plus the task id; with no task id no
     * cache key is given.
     */
    private void loadRecords(boolean forcePullFromServer) {
        Requester.request(Api.getAssembleApi().taskDetailsOptRecords(taskId))
                .generateCacheKey(TextUtils.isEmpty(taskId) ? null : new String[]{"taskDetailsOptRecords", taskId})
                .requestStrategy(forcePullFromServer ? 2 : 0)
                .subscribe(new ResponseObserver<List<HomeTaskDetailOptRecordEntity>>(this,
                        getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable List<HomeTaskDetailOptRecordEntity> returnEntity) {
                        super.dispose(code, returnEntity);
                        // Codes below 1 keep the list as it was, after the base dispose has run.
                        if (code < 1) {
                            return;
                        }
                        recordAdapter.setList(returnEntity);
                    }
                }.setLoadingView(refreshLayout));
    }

    private void onRefresh(RefreshLayout rl) {
        // Pull-to-refresh passes false, so it uses strategy 0 rather than strategy 2.
        loadRecords(false);
    }

    /**
     * The task id is kept in the arguments under "taskId" and read back in initData.
     */
    public static ASSY_TaskDetailOperatorRecordFragment newInstance(String taskId) {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        ASSY_TaskDetailOperatorRecordFragment fragment = new ASSY_TaskDetailOperatorRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            taskId = getArguments().getString("taskId");
        }
        recordAdapter = new HomeTaskDetailOperatorAdapter(null);
        // The adapter shows this view whenever its list is empty, including before the first
        // response arrives.
        recordAdapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        // Needs recyclerView from initView, so initView must run before initData.
        recyclerView.setAdapter(recordAdapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);

        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void refreshAllViews() {
        super.refreshAllViews();
        // Every refresh of the views calls loadRecords with true, so it uses strategy 2.
        loadRecords(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.assembly_fgm_home_task_operator_record;
    }
}
