/*
 * Lists a machine's tasks, fetched with fixed status filters, as expandable groups, and lets the
 * user pick one task to change its material or forward it. newInstance stores macId and macName as
 * arguments, and loadData reads them back and loads page 1. Refresh and load-more keep groups and
 * pageNo in step. The display mode (1 or 2) is sent as the first request argument, saved through
 * UserUtils and announced with a ModeChangedEvent, so every subscribed fragment, this one
 * included, reloads. startChangeMaterial and startSwitchOrder scan the adapter's nodes for exactly
 * one chosen task and open their screens with request codes 2 and 1; an OK result from either
 * reloads the list and pokes the parent's previous fragment.
 */
package com.belnoria.xiaozhuge.assembly.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.adapter.TaskListAdapter;
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity.ChildrenEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity.GroupEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.task.GF_ChangeMaterialActivity;
import com.belnoria.xiaozhuge.module.task.model.GF_TaskDetailForMaterialEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.image.ImagePreviewBuilder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import event.ModeChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 描述：完结订单
 */
public class ASSY_HomeTaskEndFragment extends GF_BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private LinearLayout modeLayout;
    private TextView showTypeText;
    private TaskListAdapter adapter;
    /**
     * Last page loaded; set to 1 before each first-page request and to the server's currentPage
     * after a non-empty load-more.
     */
    private int pageNo;
    /**
     * Default only until initData replaces it with the saved mode; it goes out as the first
     * request argument through "" + showMode.
     */
    private int showMode = 2;

    /**
     * Null until loadData copies it from the arguments.
     */
    private String macId;
    private String macName;
    /**
     * Groups gathered across pages since the last successful first-page load, or null when that
     * page was empty.
     */
    private List<TaskListDynamicEntity.GroupEntity> groups;

    /**
     * Sets the label from showType (1 production, 2 task, anything else work center), then
     * redraws. Every group is copied into a new list with expanded set and its chosen flag
     * cleared, so each redraw opens all groups and drops any group selection.
     */
    private void showGroups(int showType) {
        if (showType == 1) {
            showTypeText.setText(getString(R.string.show_with_production));
        } else if (showType == 2) {
            showTypeText.setText(getString(R.string.show_with_task));
        } else {
            showTypeText.setText(getString(R.string.show_with_work_center));
        }

        if (groups == null || groups.size() == 0) {
            adapter.setList(null);
            return;
        }

        List<GroupEntity> list = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            GroupEntity groupEntity = groups.get(i);
            groupEntity.setExpanded(true);
            groupEntity.setChosen(false);
            list.add(groupEntity);
        }
        adapter.setList(list);
    }

    /**
     * Returns null when there is no parent or the parent is another type; callers must check.
     */
    private ASSY_HomeTaskFragment getParentTaskFragment() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ASSY_HomeTaskFragment) {
            return (ASSY_HomeTaskFragment) parentFragment;
        }
        return null;
    }


    /**
     * Flips 1 to 2 and any other value to 1, e.g. 2 becomes 1. It saves and posts the new mode
     * without reloading; the reload comes from onShowModeChangeEvent, because this fragment also
     * receives its own post.
     */
    private void onModeClick(View v) {
        if (showMode == 1) {
            showMode = 2;
            showTypeText.setText(getString(R.string.show_with_task));
        } else {
            showMode = 1;
            showTypeText.setText(getString(R.string.show_with_production));
        }

        UserUtils.setTaskShowModeForAssyHome(showMode);
        EventBus.getDefault().post(new ModeChangedEvent());
    }

    /**
     * View type 1 is a group header and a tap toggles its expansion; types 0 and 2 are task rows,
     * and a tap passes their position to setChosenIndex.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        int itemViewType = this.adapter.getItemViewType(position);
        if (itemViewType == 1) {
            BaseNode groupEntity = this.adapter.getItem(position);
            if (groupEntity instanceof BaseExpandNode) {
                if (((BaseExpandNode) groupEntity).isExpanded()) {
                    this.adapter.collapse(position, false);
                } else {
                    this.adapter.expand(position, false);
                }
            }
        } else if (itemViewType == 0 || itemViewType == 2) {
            TaskListAdapter taskListAdapter = this.adapter;
            taskListAdapter.setChosenIndex(position);
        }

    }

    /**
     * Reads the row through the listener's adapter argument and ignores a missing item. tv_more
     * opens the task detail screen; iv_product previews the product picture from the tapped image
     * with 10 dp rounded corners, and the placeholder depends on whether the row type is 0.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int itemViewType = adapter.getItemViewType(position);
        if (itemViewType == 0 || itemViewType == 2) {
            ChildrenEntity childrenEntity = (ChildrenEntity) adapter.getItem(position);
            if (childrenEntity == null) {
                return;
            }

            if (view.getId() == R.id.tv_more) {
                Intent intent = new Intent(getActivity(), ASSY_TaskDetailActivity.class);
                intent.putExtra("taskNo", childrenEntity.getTaskNo());
                openActivity(intent);
            } else if (view.getId() == R.id.iv_product) {

                ImageView imageView = (ImageView) view;

                ImagePreviewBuilder.fromFragment(this)
                        .setImageItems(Uri.parse(childrenEntity.getProductPic()))
                        .setPlaceholder(DeviceImageUtils.getWhiteLargeIcon(itemViewType != 0))
                        .setShapeTransformType(1)
                        .setShapeCornerRadius(ScreenUtils2.dpToPx(10))
                        .showFromView(imageView);
            }
        }
    }

    private void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadFirstPage();
    }

    private void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMore();
    }

    /**
     * Sends the same filters as loadFirstPage but asks for page pageNo + 1, e.g. after pages 1 to
     * 3 it sends "4". Requester.request wraps the call here, while startChangeMaterial uses
     * compose with RxSchedulers.
     */
    private void loadMore() {
        Requester.request(Api.getAssembleApi().getAllMacTaskListDynamic("" + showMode
                , macId, "5", null, null,
                null, "3",
                String.valueOf(pageNo + 1), "",
                "1", "0", null, null, null))
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this, getString(R.string.response_error)) {

                    @Override
                    public void disposeLoadMore(int respCode, @Nullable TaskListDynamicEntity entity, int totalPageCount, int currentPage) {

                        // A failed reply changes nothing, so the next pull retries the same page.
                        if (respCode < 1) {
                            return;
                        }

                        if (entity == null || entity.getGroups() == null || entity.getGroups().size() == 0) {
                            return;
                        }

                        // Set only after the page proved non-empty, so an empty page leaves pageNo
                        // alone and the next pull asks for that page again.
                        pageNo = currentPage;

                        if (groups == null) {
                            groups = entity.getGroups();
                        } else {
                            groups.addAll(entity.getGroups());
                        }

                        showGroups(showMode);
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * The values go into the arguments bundle and are read only in loadData.
     */
    public static ASSY_HomeTaskEndFragment newInstance(String cncId, String cncName) {
        ASSY_HomeTaskEndFragment recentTaskFragment = new ASSY_HomeTaskEndFragment();
        Bundle bundle = recentTaskFragment.getOrCreateArguments();
        bundle.putString("macId", cncId);
        bundle.putString("macName", cncName);
        return recentTaskFragment;
    }

    /**
     * pageNo resets before the request, so even a failed reload makes the next load-more ask for
     * page 2 while the old list stays on screen. On success groups are replaced, or cleared when
     * the reply is empty, then redrawn and scrolled to the top.
     */
    private void loadFirstPage() {
        pageNo = 1;
        Requester.request(Api.getAssembleApi().getAllMacTaskListDynamic("" + showMode
                , macId, "5", null, null,
                null, "3",
                String.valueOf(pageNo), "",
                "1", "0", null, null, null))
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int respCode, @Nullable TaskListDynamicEntity entity) {
                        if (respCode < 1) {
                            return;
                        }

                        if (entity == null || entity.getGroups() == null || entity.getGroups().size() == 0) {
                            groups = null;
                        } else {
                            entity.getProductionSource();
                            groups = entity.getGroups();
                        }

                        showGroups(showMode);

                        // After a replace the list jumps back to the first row, not the old scroll
                        // spot.
                        recyclerView.scrollToPosition(0);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_fgm_task_list;
    }


    @Override
    public void initData() {
        // Needs showTypeText from initView; the label here follows the same 1-or-not rule as
        // onShowModeChangeEvent.
        showMode = UserUtils.getTaskShowModeForAssyHome();
        if (showMode == 1) {
            showTypeText.setText(getString(R.string.show_with_production));
        } else {
            showTypeText.setText(getString(R.string.show_with_task));
        }
        adapter = new TaskListAdapter(null);
        // The adapter shows finished quantities and hides the state view for these rows.
        adapter.setShowFinishQty(true);
        adapter.setStateVisible(false);
        View inflate = ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView);
        adapter.setEmptyView(inflate);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        modeLayout.setOnClickListener(this::onModeClick);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        modeLayout = rootView.findViewById(R.id.ll_mode);
        showTypeText = rootView.findViewById(R.id.tv_show_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * 跳转到更换物料页
     */
    public void startChangeMaterial() {

        // Returns quietly when the fragment has no context, e.g. after it is detached.
        final Context attachedContext = getAttachedContext();

        if (attachedContext == null) {
            return;
        }

        // Keeps ChildrenEntity nodes that are chosen and have no sub items. Exactly one must
        // remain: none or several gives a toast and stops.
        List<BaseNode> data = adapter.getData();
        List<TaskListDynamicEntity.ChildrenEntity> list = new ArrayList<>();

        for (BaseNode node : data) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity item = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!item.hasSubItem() && item.isChosen()) {
                    list.add(item);
                }
            }
        }

        if (list.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_switch_material));
            return;
        } else if (list.size() > 1) {
            ToastUtils.showNormalToast(getString(R.string.just_one_order_change_material_hint));
            return;
        }

        final String taskNo = list.get(0).getTaskNo();
        // Fetches the task's details with the user's key as a check before opening the screen;
        // only a reply with respCode of 1 or more opens it, and only taskNo is passed on.
        Api.getApi1().getTaskDetails(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GF_TaskDetailForMaterialEntity>(this,
                        ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int respCode, @Nullable GF_TaskDetailForMaterialEntity entity) {
                        super.dispose(respCode, entity);

                        if (respCode < 1) {
                            return;
                        }

                        Intent intent = new Intent(context, GF_ChangeMaterialActivity.class);
                        intent.putExtra("taskNo", taskNo);
                        // Request code 2 is one of the two codes onActivityResult handles.
                        openActivityForResult(intent, 2);

                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request codes 1 (forward) or 2 (change material) matters: it reloads
        // page 1 and, if present, calls setAction on the parent's previous fragment.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            loadFirstPage();
            ASSY_HomeTaskFragment parentTaskFragment = getParentTaskFragment();
            if (parentTaskFragment != null && parentTaskFragment.getPreFragment() != null) {
                parentTaskFragment.getPreFragment().setAction();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life and removed in onDestroy; the two calls must
        // stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowModeChangeEvent(ModeChangedEvent event) {
        showMode = UserUtils.getTaskShowModeForAssyHome();
        if (showMode == 1) {
            showTypeText.setText(getString(R.string.show_with_production));
        } else {
            showTypeText.setText(getString(R.string.show_with_task));
        }
        loadFirstPage();
    }

    @Override
    protected void loadData() {
        // Reads the arguments before loading; with no arguments macId stays as it was, null at
        // first.
        super.loadData();

        if (getArguments() != null) {
            macId = getArguments().getString("macId");
            macName = getArguments().getString("macName");
        }
        loadFirstPage();
    }

    /**
     * 转单
     */
    public void startSwitchOrder() {

        final Context attachedContext = getAttachedContext();

        if (attachedContext == null) {
            return;
        }

        // Collects chosen GroupEntity nodes that have no sub items and chosen ChildrenEntity
        // nodes; exactly one must remain, or a toast explains why nothing happens.
        List<BaseNode> data = adapter.getData();
        List<BaseNode> list = new ArrayList<>();

        for (BaseNode node : data) {
            if (node instanceof GroupEntity) {
                GroupEntity item = (GroupEntity) node;
                if (!item.hasSubItem() && item.isChosen()) {
                    list.add(item);
                }
            } else if (node instanceof ChildrenEntity) {
                ChildrenEntity item = (ChildrenEntity) node;
                if (item.isChosen()) {
                    list.add(item);
                }
            }
        }

        if (list.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_switch_order));
            return;
        } else if (list.size() > 1) {
            ToastUtils.showNormalToast(getString(R.string.just_one_order_hand_up_hint));
            return;
        }

        ChildrenEntity item = (ChildrenEntity) list.get(0);

        // The task must report getIsreOnlyOneWorkCenter as exactly "1"; null or any other value
        // gives a toast.
        if (!"1".equals(item.getIsreOnlyOneWorkCenter())) {
            ToastUtils.showNormalToast(getString(R.string.switch_order_on_multi_work_center_exception));
            return;
        }
        // planQty is a string parsed by NumberFormatUtils. For example, finishQty 50 and planQty
        // "50" give a toast, while finishQty 30 opens the forward screen with the task's numbers
        // under request code 1.
        if (item.getFinishQty() >= NumberFormatUtils.parseInt(item.getPlanQty())) {
            ToastUtils.showNormalToast(getString(R.string.plan_num_done_do_not_switch_order));
        } else {
            Intent intent = new Intent(getAttachedContext(), ASSY_TaskForwardActivity.class);
            intent.putExtra("taskNo", item.getTaskNo());
            intent.putExtra("planQty", item.getPlanQty());
            intent.putExtra("finishQty", item.getFinishQty());
            intent.putExtra("productId", item.getProductId());

            openActivityForResult(intent, 1);
        }
    }

}
