/*
 * Shows a task's detail as two lists: content rows and process steps. The taskId comes from the
 * fragment arguments. A detail entity can be supplied through setParams and is rendered, without a
 * request, when the fragment is first created and again on lazy load. Pull-to-refresh fetches the
 * detail from the server, stores it, refreshes both lists and hands it to the host activity when
 * that activity is CNC_TaskDetailByHomeActivity. Tapping a child view in a linked row opens the
 * linked product, plan or task screen in read-only mode.
 */
package com.belnoria.xiaozhuge.cnc.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.plan.CNC_PlanDetailActivity;
import com.belnoria.xiaozhuge.cnc.productmanage.CNC_ProductDetailsActivity;
import com.belnoria.xiaozhuge.cnc.task.adapter.HomeTaskDetailAdapter;
import com.belnoria.xiaozhuge.cnc.task.adapter.TaskWorkProcedureAdapter;
import com.belnoria.xiaozhuge.cnc.task.model.HomeTaskDetailEntity;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 任务详情
 */

public class CNC_HomeTaskDetailFragment extends GF_BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private HomeTaskDetailAdapter adapter;
    /**
     * Holds the detail entity, taken from setParams or the latest successful load, and is null
     * until one of them sets it.
     */
    private HomeTaskDetailEntity entity;
    private String taskId;
    private RecyclerView procedureRecyclerView;
    private TaskWorkProcedureAdapter procedureAdapter;

    /**
     * Pull-to-refresh is the only caller of this method, and it fetches by taskId.
     */
    private void loadDetails() {
        Requester.request(Api.getCncApi().taskDetailsDetails(taskId))
                .subscribe(new ResponseObserver<HomeTaskDetailEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int dispose, @Nullable HomeTaskDetailEntity entity) {
                        super.dispose(dispose, entity);
                        // A failed or empty response returns early, keeping the entity and lists
                        // already shown.
                        if (dispose < 1) {
                            return;
                        }
                        if (entity == null) {
                            return;
                        }

                        // The fetched result is stored on the field so that a later onLazyLoad
                        // shows it instead of the value passed through setParams.
                        CNC_HomeTaskDetailFragment.this.entity = entity;
                        setProcedureList(CNC_HomeTaskDetailFragment.this.entity);
                        adapter.setList(entity.getTaskListContent());
                        BaseOrientationActivity baseActivity = getBaseActivity();
                        if (baseActivity instanceof CNC_TaskDetailByHomeActivity) {
                            ((CNC_TaskDetailByHomeActivity) baseActivity).bindTaskDetail(entity);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    private void onRefresh(RefreshLayout layout) {
        loadDetails();
    }

    /**
     * The position indexes the field adapter's data list, not the shadowing parameter. Only rows
     * whose isLink equals 1 navigate anywhere.
     */
    private void onItemChildClicked(BaseQuickAdapter adapter, View view, int position) {
        HomeTaskDetailEntity.DataEntity data =
                this.adapter.getData().get(position);
        //实体是否关联
        int link = data.getIsLink();
        // 关联资源类型 0=产品,2=计划,3=任务
        int i = data.getLinkType();
        // 关联资源id
        String uuId = data.getRelativeId();
        if (link == 1) {
            openLink(i, uuId);
        }
    }

    /**
     * The taskId placed in the arguments is read back in initData.
     */
    public static CNC_HomeTaskDetailFragment newInstance(String taskId) {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        CNC_HomeTaskDetailFragment fragment = new CNC_HomeTaskDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Link types outside 0, 2 and 3, such as 1, fall through and do nothing. For a task link, the
     * relative id is sent as "taskNo".
     */
    private void openLink(int i, String uuId) {
        switch (i) {
            case 0:
                startActWithIntent(new Intent(context, CNC_ProductDetailsActivity.class)
                        .putExtra("productId", uuId)
                        .putExtra("read_only", true));
                break;
            case 2:
                startActWithIntent(new Intent(context, CNC_PlanDetailActivity.class)
                        .putExtra("planId", uuId)
                        .putExtra("read_only", true));
                break;
            case 3:
                startActWithIntent(new Intent(context, CNC_TaskDetailByFunctionActivity.class)
                        .putExtra("taskNo", uuId)
                        .putExtra("read_only", true));
                break;
        }
    }

    /**
     * The null check covers calls made before initData has created procedureAdapter. Both a null
     * entity and an empty step list clear the steps.
     */
    private void setProcedureList(HomeTaskDetailEntity entity) {
        if (procedureAdapter == null) {
            return;
        }
        if (entity == null || entity.getTaskProcessList() == null || entity.getTaskProcessList().size() == 0) {
            procedureAdapter.setList(null);
        } else {
            procedureAdapter.setList(entity.getTaskProcessList());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_home_mac_task_detail_for_cnc;
    }

    /**
     * A null array is ignored entirely, including the super call. A non-null array first clears
     * entity, so an empty array leaves it null. Otherwise its first element must be a
     * HomeTaskDetailEntity or the cast throws ClassCastException.
     */
    @Override
    public void setParams(Object... data) {
        if (data == null) {
            return;
        }

        entity = null;
        if (data.length > 0) {
            entity = (HomeTaskDetailEntity) data[0];
        }

        super.setParams(data);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            taskId = getArguments().getString("taskId");
        }

        procedureAdapter = new TaskWorkProcedureAdapter(null);
        procedureRecyclerView.setAdapter(procedureAdapter);

        // The content list is seeded from any entity already set through setParams.
        adapter = new HomeTaskDetailAdapter(entity == null ? null : entity.getTaskListContent());
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemChildClickListener(this::onItemChildClicked);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        procedureRecyclerView = (RecyclerView) findViewById(R.id.rv_work_procedure);

        // Load-more is disabled, so the refresh layout only reports pull-to-refresh.
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * This re-renders both lists from the stored entity without making a request.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        setProcedureList(entity);
        if (adapter != null) {
            adapter.setList(entity == null ? null : entity.getTaskListContent());
        }
    }
}
