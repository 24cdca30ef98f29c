/*
 * Shows an assembly task's details. setParams stores the task entity, and refreshAllViews redraws
 * two parts from it: a work-order progress list and a sectioned task list. The task list is cut
 * into groups of plain entries, each with its own adapter view. Typed entries between the groups
 * become collapsible procedure headers that reveal the task's work-order list. Item clicks open
 * product or plan screens read-only, or a work order's station crossing record. Pull-to-refresh
 * does not load anything here; it asks the host task detail activity to refresh its data.
 */
package com.belnoria.xiaozhuge.assembly.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.GroupPlaceholder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.plan.ASSY_PlanDetailActivity;
import com.belnoria.xiaozhuge.assembly.task.adapter.ASSY_HomeTaskDetailAdapter;
import com.belnoria.xiaozhuge.assembly.task.adapter.ASSY_WorkOrderListAdapter;
import com.belnoria.xiaozhuge.assembly.task.adapter.ASSY_WorkOrderProgressAdapter;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_HomeTaskDetailEntity;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_WorkOrderProgressEntity;
import com.belnoria.xiaozhuge.cnc.productmanage.CNC_ProductDetailsActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import screen.ScreenUtils2;

/**
 * @desc: 装配任务详情
 */

public class ASSY_TaskDetailFragment extends GF_BaseFragment {

    public SmartRefreshLayout refreshLayout;
    private AdapterView workOrderProgressView;
    private View emptyView;
    private LinearLayout progressLayout;
    /**
     * Created in initData; refreshWorkOrderProgress does nothing while it is still null.
     */
    private ASSY_WorkOrderProgressAdapter progressAdapter;
    private GroupPlaceholder taskDetailPlaceholder;
    /**
     * Set by setParams and read by both render methods; when it is null the task list shows the
     * empty view and the progress section is hidden.
     */
    private ASSY_HomeTaskDetailEntity taskDetail;
    /**
     * Read from the fragment arguments in initData and passed on with every station crossing
     * record request.
     */
    private String taskNo;


    /**
     * Wraps one run of plain entries in its own adapter view, added after whatever the placeholder
     * already holds. Child clicks are looked up in this group's adapter, so positions count from
     * the start of the group, not from the full task list.
     */
    private void addDataGroup(List<ASSY_HomeTaskDetailEntity.DataEntity> entities) {
        AdapterView adapterView = new AdapterView(context);
        adapterView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ASSY_HomeTaskDetailAdapter taskDetailAdapter = new ASSY_HomeTaskDetailAdapter(entities);
        adapterView.setAdapter(taskDetailAdapter);
        taskDetailAdapter.setOnItemChildClickListener((adapter, v, position) -> onTaskItemChildClick(taskDetailAdapter, adapter, v, position));
        ScreenUtils2.scaleView(adapterView);
        taskDetailPlaceholder.addView(adapterView);
    }

    /**
     * Only type "1" adds a header. Any other type that is not "0" still closes the current group
     * in renderTaskList but adds nothing here.
     */
    private void addTypedTitle(ASSY_HomeTaskDetailEntity.DataEntity entity) {
        String type = entity.getType();
        switch (type) {
            case "1": {
                addProcedureSection(entity.getTitle());
                break;
            }
            default:
                break;
        }
    }

    /**
     * 渲染任务信息
     */
    private void renderTaskList() {
        // Cleared first so each refresh rebuilds the sections instead of adding to the old ones.
        taskDetailPlaceholder.removeAllViews();
        if (taskDetail == null || taskDetail.getTaskListContent() == null || taskDetail.getTaskListContent().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        // start marks the first plain entry of the group being collected. Example: types [0, 0, 1,
        // 0] give a group of entries 0 and 1, then a procedure header for entry 2, then a group of
        // entry 3. A typed first entry yields an empty group before its header, and a typed last
        // entry adds no group after it.
        int start = 0;
        List<ASSY_HomeTaskDetailEntity.DataEntity> taskListContent = taskDetail.getTaskListContent();
        for (int i = 0; i < taskListContent.size(); i++) {
            ASSY_HomeTaskDetailEntity.DataEntity dataEntity = taskListContent.get(i);
            if (!TextUtils.isEmpty(dataEntity.getType()) && !"0".equals(dataEntity.getType())) {
                // subList returns a view backed by the task list, not a copy, so every group
                // depends on that list staying structurally unchanged.
                addDataGroup(taskListContent.subList(start, i));
                start = i + 1;
                addTypedTitle(dataEntity);
            } else if (i == taskListContent.size() - 1) {
                addDataGroup(taskListContent.subList(start, i + 1));
            }
        }
    }

    /**
     * Adds three children in order: the header, the work-order list it controls, and a spacer.
     * Every procedure section shows the same whole-task work-order list from taskDetail, which
     * renderTaskList has already checked is non-null.
     */
    private void addProcedureSection(String procedureName) {
        // 添加工序标题（可点击）
        LinearLayout procedureItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.assembly_item_work_order_in_task_detail, taskDetailPlaceholder, false);
        AppCompatImageView arrowImage = procedureItem.findViewById(R.id.iv_jian_tou);
        TextView procedureNameView = procedureItem.findViewById(R.id.tv_procedure);
        procedureNameView.setText(procedureName);
        ScreenUtils2.scaleView(procedureItem);
        taskDetailPlaceholder.addView(procedureItem);

        // 添加工单列表（初始隐藏）
        AdapterView workOrderListView = new AdapterView(context);
        workOrderListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ASSY_WorkOrderListAdapter adapter = new ASSY_WorkOrderListAdapter(taskDetail.getWorkOrderList());
        adapter.setShowStyle(false);
        workOrderListView.setAdapter(adapter);
        ScreenUtils2.scaleView(workOrderListView);
        taskDetailPlaceholder.addView(workOrderListView);
        workOrderListView.setVisibility(View.GONE); // 默认隐藏

        // 为标题添加点击事件
        procedureItem.setOnClickListener(v -> toggleProcedureExpand(arrowImage, workOrderListView, v));

        // 每项之间的间距
        View view = new View(context);
        // The spacer height is ScreenUtils2's scaling of a base size of 21.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.scaleSize(21));
        view.setLayoutParams(layoutParams);
        ScreenUtils2.scaleView(view);
        taskDetailPlaceholder.addView(view);
    }

    /**
     * Only an ASSY_TaskDetailActivity host is asked to refresh; under any other host a
     * pull-to-refresh does nothing.
     */
    private void setHostActivityFlag() {
        BaseOrientationActivity activity = getBaseActivity();
        if (activity instanceof ASSY_TaskDetailActivity) {
            ((ASSY_TaskDetailActivity) activity).refreshData(true);
        }
    }

    /**
     * 任务信息的点击事件
     */
    private void onTaskItemChildClick(ASSY_HomeTaskDetailAdapter adapter, BaseQuickAdapter quickAdapter, View view, int position) {
        // The position comes from this group's adapter, so the entity is read from that same
        // adapter; entries whose isLink is not 1 ignore the click.
        ASSY_HomeTaskDetailEntity.DataEntity entity = adapter.getData().get(position);
        int isLink = entity.getIsLink();
        int linkType = entity.getLinkType();
        String relativeId = entity.getRelativeId();
        if (isLink == 1) {
            openLink(linkType, relativeId);
        }
    }

    /**
     * 切换工序展开/收起状态
     */
    private static void toggleProcedureExpand(AppCompatImageView arrow, AdapterView recyclerView, View procedureHeader) {
        // The arrow's state is read back from its rotation. Only an exact 180 goes to 0, so any
        // other starting angle goes to 180, and the list visibility flips alongside it.
        arrow.setRotation(arrow.getRotation() == 180f ? 0f : 180f); // 旋转箭头
        recyclerView.setVisibility(recyclerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE); // 显示/隐藏列表
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        setHostActivityFlag();
    }

    private void onProgressChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // Only the station crossing record button is handled. The record screen gets the row's
        // work order id plus this fragment's taskNo.
        ASSY_WorkOrderProgressEntity entity = progressAdapter.getData().get(position);
        if (id == R.id.tv_station_cross_record) {
            Intent intent = new Intent(this.context, ASSY_StationCrossRecordActivity.class);
            intent.putExtra("workOrderId", entity.getWorkOrderId());
            intent.putExtra("taskNo", taskNo);
            startActWithIntent(intent);
        }
    }

    /**
     * The task number is stored in the arguments under "taskNo", so it survives fragment
     * re-creation; initData reads it back.
     */
    public static ASSY_TaskDetailFragment newInstance(String taskNo) {
        Bundle bundle = new Bundle();
        bundle.putString("taskNo", taskNo);
        ASSY_TaskDetailFragment fragment = new ASSY_TaskDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void openLink(int linkType, String relativeId) {
        // linkType 0 opens product details by productId and 2 opens plan details by planId, both
        // read-only; any other type is ignored.
        switch (linkType) {
            case 0: {
                Intent intent = new Intent(this.context, CNC_ProductDetailsActivity.class);
                intent.putExtra("productId", relativeId);
                intent.putExtra("read_only", true);
                startActWithIntent(intent);
                break;
            }
            case 2: {
                Intent intent = new Intent(this.context, ASSY_PlanDetailActivity.class);
                intent.putExtra("planId", relativeId);
                intent.putExtra("read_only", true);
                startActWithIntent(intent);
                break;
            }
            default:
        }
    }

    private void refreshWorkOrderProgress(ASSY_HomeTaskDetailEntity entity) {
        if (progressAdapter == null) {
            return;
        }
        // The progress section shows only when the task has process entries and its order state is
        // "2" or "3", or it is stopped. Otherwise the list is cleared and the section hidden.
        if (entity != null && entity.getTaskProcessList() != null && entity.getTaskProcessList().size() > 0
                && ("2".equals(entity.getOrderState()) || "3".equals(entity.getOrderState()) || entity.isStoped())) {
            progressAdapter.setList(entity.getTaskProcessList());
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressAdapter.setList(null);
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setParams(Object... objects) {
        //noinspection ConstantConditions
        if (objects == null) return;
        // Reset first, so an empty array clears the previous task instead of keeping it; a null
        // array has already returned and leaves everything unchanged.
        taskDetail = null;
        if (objects.length > 0) {
            taskDetail = (ASSY_HomeTaskDetailEntity) objects[0];
        }
        super.setParams(objects);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            taskNo = getArguments().getString("taskNo");
        }
        // Starts empty and is filled by refreshWorkOrderProgress. initEvent attaches its click
        // listener, so initData must run before it, and initView must run before this to supply
        // the view.
        progressAdapter = new ASSY_WorkOrderProgressAdapter(null);
        workOrderProgressView.setAdapter(progressAdapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        progressAdapter.setOnItemChildClickListener((adapter, view, position) -> onProgressChildClick(adapter, view, position));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = findView(R.id.refresh);
        progressLayout = findView(R.id.ll_work_order_progress);
        taskDetailPlaceholder = findView(R.id.gp_task_detail);
        workOrderProgressView = findView(R.id.av_work_order_progress);
        emptyView = findView(R.id.empty_data);
        // Load-more is off; the layout is used only for pull-to-refresh.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void refreshAllViews() {
        super.refreshAllViews();
        // Progress is updated before the task list; both read the taskDetail last given to
        // setParams.
        refreshWorkOrderProgress(taskDetail);
        renderTaskList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.assembly_fgm_task_detail;
    }
}
