/*
 * Shows the pending tasks of one machine in a pull-to-refresh, expandable list and runs the
 * actions a user can take on the selected tasks. loadTasks fetches page 1 and loadMoreTasks
 * appends later pages into the shared groups list; both rebuild the adapter through fillAdapter.
 * The change-order icon and the public action methods first collect the chosen leaf rows from the
 * adapter and check them. They then confirm in a two-button dialog, call the assembly API, reload,
 * and tell the parent ASSY_HomeTaskFragment's other child fragments to refresh through setAction.
 * The display mode is stored through UserUtils and announced over EventBus, and this fragment also
 * receives that event and reloads.
 */
package com.belnoria.xiaozhuge.assembly.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImagePreviewBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.adapter.TaskListAdapter;
import com.belnoria.xiaozhuge.cnc.task.model.TaskAssociatedDeviceStatusEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.task.GF_ChangeMaterialActivity;
import com.belnoria.xiaozhuge.module.task.model.GF_TaskDetailForMaterialEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import event.ModeChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class ASSY_HomeTaskPreFragment extends GF_BaseFragment {

    /**
     * Groups of every page loaded so far. loadTasks replaces it, or sets it to null when page 1 is
     * empty, and loadMoreTasks appends to it.
     */
    private List<TaskListDynamicEntity.GroupEntity> groups;
    private SwipeRecyclerView recyclerView;
    private LinearLayout modeLayout; // 任务/生产
    private TextView showTypeText;
    private TaskListAdapter taskAdapter;
    /**
     * Last page shown. loadTasks resets it to 1, and a successful load-more sets it to the
     * server's currentPage.
     */
    private int pageIndex;
    private SmartRefreshLayout refreshLayout;
    /**
     * 1 means grouped by production and any other value means grouped by task. initData overwrites
     * this default of 2 with the stored mode.
     */
    private int showMode = 2;
    private String macId;
    private ImageView changeOrderIcon;
    /**
     * Only the asynchronous permission callback sets this. Until it arrives, or when no function
     * bean exists, changeOrder shows the no-permission hint and stops.
     */
    private boolean hasCutPermission = false;
    /**
     * Kept so that swapTask2 can dismiss the swap dialog once the swap succeeds.
     */
    private Dialog bottomDialog;
    /**
     * Inserted into the device repair and maintenance hints built by showCutStatusConfirm.
     */
    private String macName;

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        changeOrderIcon.setImageResource(R.drawable.single2);
        PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
        if (function == null) {
            return;
        }
        String cut = function.getTaskOrder().getCut();
        ButtonPermissionUtils.hasPermission(getContext(), permissions -> {
            if (ButtonPermissionUtils.hasPermissionInResult(cut, permissions)) {
                if (changeOrderIcon != null) {
                    changeOrderIcon.setImageResource(R.drawable.single);
                }
                hasCutPermission = true;
            }
        }, cut);
    }

    /**
     * The arguments are read in lazyLoad, so macId and macName stay null until the first lazy
     * load.
     */
    public static ASSY_HomeTaskPreFragment newInstance(String macId, String macName) {
        ASSY_HomeTaskPreFragment fragment = new ASSY_HomeTaskPreFragment();
        Bundle args = fragment.getOrCreateArguments();
        args.putString("macId", macId);
        args.putString("macName", macName);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
            macName = getArguments().getString("macName");
        }
        loadTasks();
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_fgm_task_list;
    }

    @Override
    public void initData() {
        showMode = UserUtils.getTaskShowModeForAssyHome();
        if (showMode == 1) {
            showTypeText.setText(getString(R.string.show_with_production));
        } else {
            showTypeText.setText(getString(R.string.show_with_task));
        }
        taskAdapter = new TaskListAdapter(null);
        taskAdapter.setFooterVisible(context, true);
        taskAdapter.setStateVisible(false);
        taskAdapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(taskAdapter);
    }

    @Override
    public void initEvent() {
        changeOrderIcon.setOnClickListener(this::onChangeOrderClick);
        modeLayout.setOnClickListener(this::onModeToggleClick);
        bindItemClicks(taskAdapter);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    private void onChangeOrderClick(View v) {
        changeOrder();
    }

    private void onModeToggleClick(View v) {
        // Flips between 1 and 2 and stores the result. This method does not reload; the event
        // posted below also reaches this fragment's own subscriber, which reads the stored mode
        // back and calls loadTasks.
        if (showMode == 1) {
            showMode = 2;
            showTypeText.setText(getString(R.string.show_with_task));
        } else {
            showMode = 1;
            showTypeText.setText(getString(R.string.show_with_production));
        }
        UserUtils.setTaskShowModeForAssyHome(showMode);
        //发送模式切换EventBus
        EventBus.getDefault().post(new ModeChangedEvent());
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadTasks();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreTasks();
    }

    /**
     * Only chosen ChildrenEntity rows with no sub items count; group rows are skipped. Their task
     * numbers are joined with commas, so choosing A1 then A2 gives "A1,A2". With nothing chosen,
     * the user gets a toast and no request is sent.
     */
    private void changeOrder() {
        if (ButtonPermissionUtils.showNoPermissionHint(hasCutPermission)) {
            return;
        }
        List<BaseNode> dataList = taskAdapter.getData();
        StringBuilder stringBuilder = null;
        for (BaseNode node : dataList) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity entity = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!entity.hasSubItem() && entity.isChosen()) {
                    if (stringBuilder == null) {
                        stringBuilder = new StringBuilder();
                        stringBuilder.append(entity.getTaskNo());
                    } else {
                        stringBuilder.append(",").append(entity.getTaskNo());
                    }
                }
            }
        }
        if (stringBuilder == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_change_order));
            return;
        }
        checkChangeMaterialStatus(stringBuilder.toString());
    }

    /**
     * Looks up the device status for the chosen tasks before cutting. Only the first returned
     * entry's repair and maintenance flags are used, and an empty result falls through to the
     * plain cut confirmation.
     */
    private void checkChangeMaterialStatus(String taskNos) {
        Api.getAssembleApi()
                .getTaskAssociatedDeviceStatus(taskNos)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<TaskAssociatedDeviceStatusEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<TaskAssociatedDeviceStatusEntity> data) {
                        super.dispose(code, data);
                        // A code below 1 counts as failure, and the method stops after the base
                        // class has handled the response.
                        if (code < 1) {
                            return;
                        }

                        if (data == null || data.size() == 0) {
                            showCutConfirm(getString(R.string.confirm_task_sing_cut), taskNos);
                            return;
                        }

                        boolean maintenance = data.get(0).isDeviceMaintenance();
                        boolean fix = data.get(0).isDeviceFix();
                        showCutStatusConfirm(fix, maintenance, taskNos);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void showCutStatusConfirm(boolean fix, boolean maintenance, String taskNos) {
        // With both flags true, the message is the repair hint, then the maintenance hint, then
        // the cut question. Each hint is formatted with macName; a flag that is false adds an
        // empty string.
        if (!fix && !maintenance) {
            showCutConfirm(getString(R.string.confirm_task_sing_cut), taskNos);
        } else {
            StringBuilder stringBuilder = new StringBuilder();

            String fixStr = fix ? String.format(getString(R.string.device_is_fix_ing_hint), macName) : "";
            String maintenanceStr = maintenance ? String.format(getString(R.string.device_is_undergoing_maintenance_hint), macName) : "";
            stringBuilder.append(fixStr).append(maintenanceStr).append(getString(R.string.is_cut_order_produce_hint));

            showCutConfirm(stringBuilder.toString(), taskNos);
        }
    }

    private void showCutConfirm(String msg, String taskNos) {
        showTwoBtnDialog(msg, false, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                // Only the right button sends the cut; the left button just closes the dialog.
                singleCutTask(taskNos);
            }

            @Override
            public void onLeftClick() {
            }
        });
    }

    private void loadTasks() {
        // pageIndex is reset before the request, so page 1 is requested even if a load-more ran
        // earlier. The showMode value and the page number are sent as strings next to the fixed
        // arguments.
        pageIndex = 1;
        Requester.request(Api.getAssembleApi()
                .getAllMacTaskListDynamic(showMode + "",
                        macId, "5", null, null, null, "1", pageIndex + "", "", "0", "0", null, null, null))
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable TaskListDynamicEntity data) {
                        if (code < 1) {
                            return;
                        }
                        // An empty or missing page clears groups, so the list empties and a
                        // no-data toast appears. A later load-more then starts groups again from
                        // its own page.
                        if (data == null || data.getGroups() == null || data.getGroups().size() == 0) {
                            groups = null;
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        } else {
                            groups = data.getGroups();
                        }

                        refreshGroupList(taskAdapter, groups, showMode);
                        // Jumps to the top because the whole list was replaced by page 1.
                        recyclerView.scrollToPosition(0);
                    }
                }.setLoadingView(refreshLayout));
    }

    private void loadMoreTasks() {
        // The next page is computed without changing pageIndex, so a failed or empty page leaves
        // pageIndex as it was and the same page is asked for again next time. For example, with
        // pageIndex at 3 the request asks for page 4, and a reply with currentPage 4 sets
        // pageIndex to 4.
        int nextPage = pageIndex + 1;
        Requester.request(Api.getAssembleApi()
                .getAllMacTaskListDynamic(showMode + "",
                        macId, "5", null, null, null, "1", nextPage + "", "", "0", "0", null, null, null))
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable TaskListDynamicEntity data, int totalPage, int currentPage) {
                        if (code < 1) {
                            return;
                        }
                        // An empty further page changes nothing, neither groups nor the list.
                        if (data == null || data.getGroups() == null || data.getGroups().size() == 0) {
                            return;
                        }

                        pageIndex = currentPage;
                        // groups is null when page 1 came back empty, so the first non-empty
                        // further page becomes the list.
                        if (groups == null) {
                            groups = data.getGroups();
                        } else {
                            groups.addAll(data.getGroups());
                        }

                        // Rebuilds the list from every accumulated group, not only the new page.
                        // As a result, every group is expanded and unchosen again.
                        refreshGroupList(taskAdapter, groups, showMode);
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * Shared by the main list and the swap dialog's list, so rows in both can be chosen and
     * expanded the same way.
     */
    private void bindItemClicks(TaskListAdapter adapter) {
        adapter.setOnItemClickListener((a, v, position) -> onItemClick(adapter, a, v, position));
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    private static void onItemClick(TaskListAdapter adapter, BaseQuickAdapter<?, ?> a, View v, int position) {
        // View types 0 and 2 are task rows and pass their position to setChosenIndex. Type 1 is a
        // group header that toggles open or shut, and only when its item is a BaseExpandNode.
        switch (a.getItemViewType(position)) {
            case 0:
            case 2:
                adapter.setChosenIndex(position);
                break;
            case 1:
                BaseNode node = adapter.getItem(position);
                if (node instanceof BaseExpandNode) {
                    boolean isExpanded = ((BaseExpandNode) node).isExpanded();
                    if (isExpanded) {
                        adapter.collapse(position, false);
                    } else {
                        adapter.expand(position, false);
                    }
                }
                break;
        }
    }

    private void onItemChildClick(BaseQuickAdapter<?, ?> a, View v, int position) {
        // Only task rows (types 0 and 2) react. tv_more opens the task detail. iv_product shows
        // the product picture enlarged from the tapped view, and the placeholder variant depends
        // on whether the row type is anything other than 0.
        switch (a.getItemViewType(position)) {
            case 0:
            case 2:
                TaskListDynamicEntity.ChildrenEntity entity = (TaskListDynamicEntity.ChildrenEntity) a.getItem(position);
                if (entity == null) {
                    return;
                }
                if (v.getId() == R.id.tv_more) {
                    Intent intent = new Intent(context, ASSY_TaskDetailActivity.class);
                    intent.putExtra("taskNo", entity.getTaskNo());
                    startAct(intent);
                } else if (v.getId() == R.id.iv_product) {
                    ImagePreviewBuilder.fromFragment(this)
                            .setImageItems(Uri.parse(entity.getProductPic()))
                            .setPlaceholder(DeviceImageUtils.getWhiteLargeIcon(a.getItemViewType(position) != 0))
                            .setShapeTransformType(1)
                            .setShapeCornerRadius(ScreenUtils2.dp2px(10))
                            .showFromView((ImageView) v);
                }
                break;
        }
    }

    private void refreshGroupList(TaskListAdapter taskAdapter, List<TaskListDynamicEntity.GroupEntity> groupEntities, int showType) {
        // The main list always shows its groups expanded.
        fillAdapter(taskAdapter, groupEntities, showType, true);
    }

    private void fillAdapter(TaskListAdapter taskAdapter, List<TaskListDynamicEntity.GroupEntity> groupEntities, int showType, boolean isExpand) {
        // Also resets the mode label from showType, so the label follows the mode the data was
        // loaded with.
        if (showType == 1) {
            showTypeText.setText(getString(R.string.show_with_production));
        } else {
            showTypeText.setText(getString(R.string.show_with_task));
        }

        if (groupEntities == null || groupEntities.size() == 0) {
            taskAdapter.setList(null);
        } else {
            List<BaseNode> list = new ArrayList<>();
            for (int i = 0; i < groupEntities.size(); i++) {
                TaskListDynamicEntity.GroupEntity entity = groupEntities.get(i);
                // Changes the group objects in place; in the main list these are the same objects
                // held in groups, so their state persists between rebuilds.
                entity.setExpanded(isExpand);
                entity.setChosen(false);
                list.add(entity);
            }
            taskAdapter.setList(list);
        }
    }

    /**
     * Returns null when the fragment is hosted by anything other than ASSY_HomeTaskFragment.
     * Callers then skip notifying the sibling fragments.
     */
    private ASSY_HomeTaskFragment getParentHomeFragment() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ASSY_HomeTaskFragment) {
            return (ASSY_HomeTaskFragment) parentFragment;
        }
        return null;
    }

    /**
     * Gathers the chosen leaf rows the same way as changeOrder, asks for confirmation, and only
     * then sends the end request.
     */
    public void endTasks() {
        List<BaseNode> dataList = taskAdapter.getData();
        StringBuilder stringBuilder = null;
        for (BaseNode node : dataList) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity entity = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!entity.hasSubItem() && entity.isChosen()) {
                    if (stringBuilder == null) {
                        stringBuilder = new StringBuilder();
                        stringBuilder.append(entity.getTaskNo());
                    } else {
                        stringBuilder.append(",").append(entity.getTaskNo());
                    }
                }
            }
        }
        if (stringBuilder == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_end_order));
            return;
        }
        String taskNos = stringBuilder.toString();
        showTwoBtnDialog(getString(R.string.confirm_end_order_hint), false,
                new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        endTaskRequest(taskNos);
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
    }

    private void endTaskRequest(String taskNos) {
        Api.getAssembleApi()
                .endTask(taskNos)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.end_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> t) {
                        super.dispose(code, t);
                        if (code < 1) {
                            return;
                        }
                        if (t != null) {
                            // The server's message is preferred; the local end_success text is
                            // used only when that message is empty.
                            ToastUtils.showNormalToast(TextUtils.isEmpty(t.getMsg()) ? getString(R.string.end_success) : t.getMsg());
                        }
                        // Reloads this list and then asks the parent's finished-task fragment to
                        // refresh, since the ended tasks leave this list.
                        loadTasks();
                        ASSY_HomeTaskFragment homeTaskFragment = getParentHomeFragment();
                        if (homeTaskFragment != null && homeTaskFragment.getEndFragment() != null) {
                            homeTaskFragment.getEndFragment().setAction();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void singleCutTask(String taskNos) {
        // The request body is one JSON object keyed by macId whose value is the comma-joined task
        // numbers, for example {"M1":"A1,A2"}. If put fails, the exception is printed and the
        // object is sent without that key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(macId, taskNos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Api.getAssembleApi()
                .taskSingleCut(jsonObject.toString())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.change_order_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> t) {
                        super.dispose(code, t);
                        if (code < 1) {
                            return;
                        }
                        if (t != null) {
                            ToastUtils.showNormalToast(TextUtils.isEmpty(t.getMsg()) ?
                                    getString(R.string.change_order_success) : t.getMsg());
                        }
                        // After a successful cut, both the in-progress and the finished sibling
                        // fragments are told to refresh, each only if it exists.
                        loadTasks();
                        ASSY_HomeTaskFragment homeTaskFragment = getParentHomeFragment();
                        if (homeTaskFragment != null) {
                            if (homeTaskFragment.getIngFragment() != null) {
                                homeTaskFragment.getIngFragment().setAction();
                            }
                            if (homeTaskFragment.getEndFragment() != null) {
                                homeTaskFragment.getEndFragment().setAction();
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    public void swapWaitProduce() {
        // Like the other collectors, but it also counts the chosen rows. The count travels through
        // the status check to the swap dialog, where the user must choose the same number of
        // tasks.
        List<BaseNode> dataList = taskAdapter.getData();
        StringBuilder stringBuilder = null;
        int count = 0;
        for (BaseNode node : dataList) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity entity = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!entity.hasSubItem() && entity.isChosen()) {
                    count++;
                    if (stringBuilder == null) {
                        stringBuilder = new StringBuilder();
                        stringBuilder.append(entity.getTaskNo());
                    } else {
                        stringBuilder.append(",").append(entity.getTaskNo());
                    }
                }
            }
        }
        if (stringBuilder == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_swop_wait_produce_order));
            return;
        }

        checkSwapDeviceStatus(count, stringBuilder.toString());
    }

    private void checkSwapDeviceStatus(int count, String taskNos) {
        // The reply is handled by HomeTaskPreDeviceStatusObserver, which receives this fragment,
        // count and taskNos. Its confirm listener then calls loadSwapCandidatesByFragment to
        // continue.
        Api.getAssembleApi()
                .getTaskAssociatedDeviceStatus(taskNos)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HomeTaskPreDeviceStatusObserver(this,
                        this, ResourceUtils.getResponseErrorText(), count, taskNos)
                        .setLoadingView(getString(R.string.please_wait)));
    }

    private void loadSwapCandidates(int count, String taskNos) {
        // The activity is taken before the request and reused in the callback to build the
        // dialog's layout manager. Without an activity, nothing is requested.
        BaseOrientationActivity activity = getBaseAct();
        if (activity == null) {
            return;
        }
        // Always asks for page 1 only, with "2" in the place where the main list passes "1".
        Requester.request(Api.getAssembleApi()
                .getAllMacTaskListDynamic(showMode + "",
                        macId, "5", null, null, null, "2", 1 + "", "", "0", "0", null, null, null))
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable TaskListDynamicEntity data) {
                        if (code < 1) {
                            return;
                        }
                        if (data == null || data.getGroups() == null || data.getGroups().size() == 0) {
                            // The dialog opens even with no candidates; submitSwapOrder then
                            // reports that there is nothing to choose.
                            showSwapDialog(activity, null, count, taskNos);
                        } else {
                            showSwapDialog(activity, data.getGroups(), count, taskNos);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void showSwapDialog(BaseOrientationActivity activity, List<TaskListDynamicEntity.GroupEntity> list, int count, String taskNos) {
        // The handle is stored so that a successful swapTask2 can close the dialog.
        bottomDialog = DialogUtils.showCustomBottomDialog(context, R.layout.pop_view_for_exchange_order,
                false, (dialog, contentView) -> bindSwapDialog(activity, list, count, taskNos, dialog, contentView));
    }

    private void bindSwapDialog(BaseOrientationActivity activity, List<TaskListDynamicEntity.GroupEntity> list, int count, String taskNos, Dialog dialog, View contentView) {
        TextView titleTv = contentView.findViewById(R.id.tv_title);
        titleTv.setText(getString(R.string.producing_task_list));

        RecyclerView rv = contentView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        // The dialog gets its own adapter, so choices made there stay apart from the main list.
        // Its groups start collapsed, and the shared click binding lets the user expand them and
        // choose rows.
        TaskListAdapter adapter = new TaskListAdapter(null);
        rv.setAdapter(adapter);
        fillAdapter(adapter, list, showMode, false);
        bindItemClicks(adapter);
        contentView.findViewById(R.id.rl_close).setOnClickListener(v -> dialog.dismiss());
        contentView.findViewById(R.id.btn_submit).setOnClickListener(
                v -> submitSwapOrder(list, adapter, count, dialog, taskNos, v));
    }

    private void swapTask2(String taskNos, String otherTaskNos) {
        // The first argument holds the tasks chosen in the dialog and the second holds the tasks
        // chosen on the main list.
        Api.getAssembleApi()
                .swapTask(taskNos, otherTaskNos)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.swop_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> t) {
                        super.dispose(code, t);
                        if (code < 1) {
                            return;
                        }
                        // Closes the bottom dialog only on success, so after a failure the user
                        // can still change the choice and retry.
                        if (bottomDialog != null && bottomDialog.isShowing()) {
                            bottomDialog.dismiss();
                        }
                        if (t != null) {
                            ToastUtils.showNormalToast(TextUtils.isEmpty(t.getMsg()) ? getString(R.string.swop_success) : t.getMsg());
                        }
                        // Reloads this list and refreshes only the parent's in-progress fragment.
                        loadTasks();
                        ASSY_HomeTaskFragment homeTaskFragment = getParentHomeFragment();
                        if (homeTaskFragment != null && homeTaskFragment.getIngFragment() != null) {
                            homeTaskFragment.getIngFragment().setAction();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void submitSwapOrder(List<TaskListDynamicEntity.GroupEntity> groupEntities, TaskListAdapter adapter,
                                 int count, Dialog dialog, String taskNos, View v) {
        // Checks the candidate list given to the dialog, not the rows chosen, so an empty
        // candidate list is refused at once.
        if (groupEntities == null || groupEntities.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_swop_order));
            return;
        }
        List<BaseNode> dataList = adapter.getData();
        StringBuilder stringBuilder = null;
        int num = 0;
        for (BaseNode node : dataList) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity entity = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!entity.hasSubItem() && entity.isChosen()) {
                    num++;
                    if (stringBuilder == null) {
                        stringBuilder = new StringBuilder();
                        stringBuilder.append(entity.getTaskNo());
                    } else {
                        stringBuilder.append(",").append(entity.getTaskNo());
                    }
                }
            }
        }
        if (stringBuilder == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_swop_order));
            return;
        }
        // Both sides must hold the same number of tasks. For example, 2 chosen on the main list
        // and 3 in the dialog gives the count-mismatch toast.
        if (num != count) {
            ToastUtils.showNormalToast(getString(R.string.swop_order_count_not_same));
            return;
        }
        String selectedTaskNos = stringBuilder.toString();

        showTwoBtnDialog(getString(R.string.confirm_swap_order_hint), false, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                // The bottom dialog is closed as soon as the user confirms, before the swap
                // request is sent.
                dialog.dismiss();
                swapTask2(selectedTaskNos, taskNos);
            }

            @Override
            public void onLeftClick() {
            }
        });
    }

    // Entry point for DeviceStatusObserver and its confirm dialog
    static void loadSwapCandidatesByFragment(ASSY_HomeTaskPreFragment fragment, int count, String taskNos) {
        // Calls the private loadSwapCandidates for callers outside this class.
        fragment.loadSwapCandidates(count, taskNos);
    }

    public void handUpTask() {
        // Needs the activity both to build the Intent and to start the forwarding screen.
        if (getBaseAct() == null) {
            return;
        }

        List<BaseNode> dataList = taskAdapter.getData();
        List<TaskListDynamicEntity.ChildrenEntity> list = new ArrayList<>();
        for (BaseNode node : dataList) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity entity = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!entity.hasSubItem() && entity.isChosen()) {
                    list.add(entity);
                }
            }
        }
        // Exactly one chosen leaf row is allowed; both zero and more than one get their own toast.
        if (list.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_switch_order));
            return;
        } else if (list.size() > 1) {
            ToastUtils.showNormalToast(getString(R.string.just_one_order_hand_up_hint));
            return;
        }

        TaskListDynamicEntity.ChildrenEntity entity = list.get(0);
        // The chosen task must report isWhetherToSuspend, and getIsreOnlyOneWorkCenter must equal
        // "1", before it can be forwarded.
        if (!entity.isWhetherToSuspend()) {
            ToastUtils.showNormalToast(getString(R.string.only_hand_up_task_can_do));
            return;
        }

        if (!"1".equals(entity.getIsreOnlyOneWorkCenter())) {
            ToastUtils.showNormalToast(getString(R.string.switch_order_on_multi_work_center_exception));
            return;
        }


        // The plan quantity arrives as a string and is parsed, while the finished quantity is
        // already an int. For example, a plan of "100" with 100 finished is refused, and 99
        // finished is allowed.
        int planQtyInt = NumberFormatUtils.parseInt(entity.getPlanQty());
        int finishQty = entity.getFinishQty();
        if (finishQty >= planQtyInt) {
            ToastUtils.showNormalToast(getString(R.string.plan_num_done_do_not_switch_order));
            return;
        }

        showTwoBtnDialog(getString(R.string.hand_up_order_hint), false, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(getBaseAct(), ASSY_TaskForwardActivity.class);
                intent.putExtra("taskNo", entity.getTaskNo());
                intent.putExtra("planQty", entity.getPlanQty());
                intent.putExtra("finishQty", entity.getFinishQty());
                intent.putExtra("productId", entity.getProductId());
                // Request code 147 makes onActivityResult reload the list when the forwarding
                // screen returns RESULT_OK.
                startActForResult(intent, 147);
            }

            @Override
            public void onLeftClick() {
            }
        });
    }

    public void changeMaterial() {
        if (getBaseAct() == null) {
            return;
        }

        List<BaseNode> dataList = taskAdapter.getData();
        List<TaskListDynamicEntity.ChildrenEntity> list = new ArrayList<>();
        for (BaseNode node : dataList) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity entity = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!entity.hasSubItem() && entity.isChosen()) {
                    list.add(entity);
                }
            }
        }
        // Needs exactly one chosen leaf row, and that task must report isWhetherToSuspend.
        if (list.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_switch_material));
            return;
        } else if (list.size() > 1) {
            ToastUtils.showNormalToast(getString(R.string.just_one_order_change_material_hint));
            return;
        }

        TaskListDynamicEntity.ChildrenEntity entity = list.get(0);
        String taskNo = entity.getTaskNo();
        if (!entity.isWhetherToSuspend()) {
            ToastUtils.showNormalToast(getString(R.string.only_hand_up_task_can_change_material));
            return;
        }

        // The task detail request acts only as a gate: the change-material screen opens after a
        // successful reply, and it receives only taskNo, not the returned entity.
        Api.getApi1()
                .getTaskDetails(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GF_TaskDetailForMaterialEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable GF_TaskDetailForMaterialEntity gf_taskDetailForMaterialEntity) {
                        super.dispose(code, gf_taskDetailForMaterialEntity);
                        if (code < 1) {
                            return;
                        }
                        Intent intent = new Intent(context, GF_ChangeMaterialActivity.class);
                        intent.putExtra("taskNo", taskNo);
                        // Request code 148 reloads the list when the screen returns RESULT_OK.
                        startActForResult(intent, 148);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));

    }

    public void editTask() {
        if (getBaseAct() == null) {
            return;
        }

        List<BaseNode> dataList = taskAdapter.getData();
        String taskNo = null;
        String taskStatus = null;
        int count = 0;
        // The loop keeps the number and status of the last chosen row and counts every chosen row.
        // Only a count of exactly 1 opens the screen, so the kept values always belong to that
        // single row.
        for (BaseNode node : dataList) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity entity = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!entity.hasSubItem() && entity.isChosen()) {
                    taskNo = entity.getTaskNo();
                    taskStatus = entity.getStatus();
                    count++;
                }
            }
        }
        if (count != 1) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_a_need_edit_task));
        } else {
            Intent intent = new Intent(context, ASSY_TaskDetailActivity.class);
            intent.putExtra("taskNo", taskNo);
            intent.putExtra("taskStatus", taskStatus);
            intent.putExtra("canEdit", true);
            // Code 146 opens the detail screen in edit mode, and a RESULT_OK return reloads the
            // list.
            startActForResult(intent, 146);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for codes 146, 147 or 148 triggers a reload; any other code or result
        // is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 146:
                case 147:
                case 148:
                    loadTasks();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registers in onCreate and unregisters in onDestroy so that every registration has a
        // matching removal.
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销EventBus
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowModeChangeEvent(ModeChangedEvent modeChangedEvent) {
        showMode = UserUtils.getTaskShowModeForAssyHome();
        if (showMode == 1) {
            showTypeText.setText(getString(R.string.show_with_production));
        } else {
            showTypeText.setText(getString(R.string.show_with_task));
        }

        loadTasks();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Looks up every view that initData and initEvent use. The change-order icon is made
        // visible here, and afterViewCreated then sets its image from the cut permission.
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        modeLayout = rootView.findViewById(R.id.ll_mode);
        showTypeText = rootView.findViewById(R.id.tv_show_type);
        changeOrderIcon = rootView.findViewById(R.id.iv_change_order);
        changeOrderIcon.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }
}
