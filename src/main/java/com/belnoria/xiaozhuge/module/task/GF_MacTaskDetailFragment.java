/*
 * Shows a task's detail rows in a pull-to-refresh list and opens a read-only detail screen when a
 * child view of a linked row is tapped. Rows arrive in one of two ways. setData stores them until
 * onDataLoaded pushes them into the adapter. A pull-to-refresh request replaces the list and also
 * hands the whole response to a GF_TaskDetailsHomeActivity parent. initView must run before
 * initData, which attaches the adapter to the RecyclerView found there, and initData must run
 * before initEvent, which registers listeners on that adapter.
 */
package com.belnoria.xiaozhuge.module.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldDetailActivity;
import com.belnoria.xiaozhuge.module.plan.GF_PlanDetailActivity;
import com.belnoria.xiaozhuge.module.productmanage.GF_ProductDetailsActivity;
import com.belnoria.xiaozhuge.module.task.adapter.MachineDetailTaskDetailDetailAdapter;
import com.belnoria.xiaozhuge.module.task.model.TaskDetailEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;

/**
 * 任务单详情
 */
public class GF_MacTaskDetailFragment extends GF_BaseFragment {
    private RecyclerView recyclerView;
    /**
     * Read from the "taskId" argument in initData and sent as the request parameter in
     * loadTaskDetails; it stays null when the fragment has no arguments.
     */
    private String taskId;
    private SmartRefreshLayout refreshLayout;
    /**
     * The rows last received, shared by setData, onDataLoaded and the refresh callback; it may be
     * null.
     */
    private List<TaskDetailEntity.DataBean> dataList;
    private MachineDetailTaskDetailDetailAdapter adapter;

    /**
     * Stores the id under "taskId", the same key initData reads back.
     */
    public static GF_MacTaskDetailFragment newInstance(String taskId) {

        Bundle args = new Bundle();
        args.putString("taskId", taskId);
        GF_MacTaskDetailFragment fragment = new GF_MacTaskDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setData(Object... data) {
        // A null array returns at once, so the stored list is kept and super.setData is not
        // called.
        if (data == null) {
            return;
        }
        // Cleared first, so an empty array leaves the list null rather than keeping the previous
        // rows.
        this.dataList = null;
        if (data.length > 0) {
            // The first element is cast unchecked; a value that is not a List throws
            // ClassCastException here.
            this.dataList = (List<TaskDetailEntity.DataBean>) data[0];
        }
        super.setData(data);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            taskId = getArguments().getString("taskId");
        }
        // Built with whatever setData has stored so far, which may be null; the empty_data layout
        // shows whenever the adapter has no rows.
        adapter = new MachineDetailTaskDetailDetailAdapter(dataList);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void onDataLoaded() {
        super.onDataLoaded();
        // The adapter is still null if data arrives before initData, and then the rows wait in
        // dataList until initData picks them up.
        if (adapter != null) {
            adapter.setList(dataList);
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadTaskDetails();
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        TaskDetailEntity.DataBean dataBean = this.adapter.getData()
                .get(position);
        // Only rows whose isLink equals 1 navigate, and the row's relativeId is passed on as the
        // code.
        int isLink = dataBean.getIsLink();
        int linkType = dataBean.getLinkType();
        String relativeId = dataBean.getRelativeId();
        if (isLink == 1) {
            openLinkedPage(linkType, relativeId);
        }
    }

    private void openLinkedPage(int linkType, String relativeCode) {
        // linkType selects the target screen, and every target gets read_only true. For example,
        // linkType 2 with relativeId "P1" opens GF_PlanDetailActivity with planId "P1", while an
        // unlisted type such as 4 does nothing.
        switch (linkType) {
            case 3:
                launchActivity(new Intent(context, GF_TaskDetailsFunctionActivity.class)
                        .putExtra("taskNo", relativeCode)
                        .putExtra("read_only", true));
                break;
            case 2:
                launchActivity(new Intent(context, GF_PlanDetailActivity.class)
                        .putExtra("planId", relativeCode)
                        .putExtra("read_only", true));

                break;
            case 1:
                launchActivity(new Intent(context, GF_MoldDetailActivity.class)
                        .putExtra("moldId", relativeCode)
                        .putExtra("read_only", true));

                break;
            case 0:
                launchActivity(new Intent(context, GF_ProductDetailsActivity.class)
                        .putExtra("productId", relativeCode)
                        .putExtra("read_only", true));
                break;
            default:
                break;
        }
    }

    private void loadTaskDetails() {
        Api.getApi1().taskDetailsDetails(UserUtils.getKey(), taskId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<TaskDetailEntity.DataBean>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode,
                                        @Nullable Response<List<TaskDetailEntity.DataBean>> result) {
                        super.dispose(resultCode, result);
                        // A result code below 1 or a null response leaves the current rows and the
                        // parent untouched.
                        if (resultCode < 1 || result == null) {
                            return;
                        }
                        // The response is cast to TaskDetailEntity so the rows and the whole
                        // entity come from one object.
                        TaskDetailEntity taskDetailEntity = (TaskDetailEntity) result;
                        dataList = taskDetailEntity.getData();
                        adapter.setList(dataList);
                        // The full entity goes to the parent only when it is a
                        // GF_TaskDetailsHomeActivity; other parents get just the list update.
                        BaseOrientationActivity parentActivity = getParentActivity();
                        if (parentActivity instanceof GF_TaskDetailsHomeActivity) {
                            ((GF_TaskDetailsHomeActivity) parentActivity).bindTaskDetail(
                                    taskDetailEntity);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_task_detail;
    }
}
