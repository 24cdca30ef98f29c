/*
 * Shows a paged, grouped list of tasks for one machine and lets the user act on the tasks chosen
 * in that list: cut to an order, swap, end, forward, edit or change material. refreshTasks and
 * loadMoreTasks fill the shared groups list and pageIndex, and fillAdapterList pushes those groups
 * into a TaskListAdapter. Each action walks adapter.getData() for chosen leaf nodes, then usually
 * checks device status or asks for confirmation before calling the CNC API. On success it reloads
 * this list and refreshes the sibling lists held by the parent CNC_HomeTaskFragment. The display
 * mode is saved through UserUtils and broadcast as a ModeChangedEvent, which this fragment also
 * receives.
 */
package com.belnoria.xiaozhuge.cnc.task;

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
import screen.ScreenUtils;

public class CNC_HomeTaskPreFragment extends GF_BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private ImageView changeOrderIcon;
    /**
     * Main list adapter, created in initData; every action method reads the chosen flags from its
     * data, so the selection lives only in the adapter's nodes.
     */
    private TaskListAdapter adapter;

    /**
     * Groups shown in the main list: replaced on refresh, appended to on load-more, and null after
     * a refresh that returned nothing.
     */
    private List<TaskListDynamicEntity.GroupEntity> groups;

    /**
     * Filled only in onLazyLoad from the arguments written by newInstance, so it stays null until
     * the first lazy load; it filters every list request and keys the cut-order JSON.
     */
    private String macId;
    /**
     * Used only to format the repair and maintenance warnings in confirmSingleCut.
     */
    private String macName;
    /**
     * Last page loaded: refreshTasks sets it to 1, and loadMoreTasks asks for pageIndex + 1 and
     * then stores the page the observer reports.
     */
    private int pageIndex;
    /**
     * Overwritten from UserUtils in initData and on each ModeChangedEvent; 1 selects the
     * production label and any other value the task label, and the value is sent as the first
     * list-request argument.
     */
    private int showMode = 2; // 默认任务显示方式
    /**
     * Set to true only by onPermissionResult; changeOrder stops early while it is false.
     */
    private boolean hasOrderPermission = false;

    private LinearLayout modeLayout;
    private TextView showTypeText;
    /**
     * Holds the latest swap bottom dialog so that swapTasks can dismiss it after a successful
     * swap.
     */
    private Dialog dialog;

    /**
     * Refills a list with every group expanded, as the main list always is.
     */
    private void fillAdapter(TaskListAdapter adapter, List<TaskListDynamicEntity.GroupEntity> groups, int mode) {
        fillAdapterList(adapter, groups, mode, true);
    }

    /**
     * Sets the mode label, then gives the adapter a new list of the same group objects, each with
     * its expanded flag set to allExpand and its chosen flag cleared, so a refresh or load-more
     * drops any group-level selection; a null or empty list clears the adapter.
     */
    private void fillAdapterList(TaskListAdapter adapter, List<TaskListDynamicEntity.GroupEntity> groups, int mode, boolean allExpand) {
        if (mode == 1) {
            showTypeText.setText(getString(R.string.show_with_production));
        } else {
            showTypeText.setText(getString(R.string.show_with_task));
        }
        if (groups == null || groups.size() == 0) {
            adapter.setList(null);
            return;
        }
        List<TaskListDynamicEntity.GroupEntity> list = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            TaskListDynamicEntity.GroupEntity group = groups.get(i);
            group.setExpanded(allExpand);
            group.setChosen(false);
            list.add(group);
        }
        adapter.setList(list);
    }

    /**
     * The right button sends the cut for taskNo, which may be several task numbers joined by
     * commas; the left button only closes the dialog.
     */
    private void showConfirmDialog(String taskNo, String tip) {
        showCancelableMsgDialog(tip, false, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                singleCut(taskNo);
            }
        });
    }

    /**
     * Builds the prompt from one device's flags: if it is under repair, under maintenance or both,
     * the matching warnings, each formatted with macName, come before the cut question (both flags
     * give repair text, then maintenance text, then question); otherwise the plain cut
     * confirmation is shown.
     */
    private void confirmSingleCut(boolean deviceFix, boolean deviceMaintenance, String taskNo) {
        if (deviceFix || deviceMaintenance) {
            StringBuilder builder = new StringBuilder();
            String msgFix = "";
            if (deviceFix) {
                msgFix = String.format(getString(R.string.device_is_fix_ing_hint), macName);
            }
            String msgMaintenance = "";
            if (deviceMaintenance) {
                msgMaintenance = String.format(getString(R.string.device_is_undergoing_maintenance_hint), macName);
            }
            showConfirmDialog(taskNo, builder.append(msgFix).append(msgMaintenance).append(getString(R.string.is_cut_order_produce_hint)).toString());
        } else {
            showConfirmDialog(taskNo, getString(R.string.confirm_task_sing_cut));
        }
    }

    /**
     * Ends the comma-joined tasks; on success it toasts, reloads this list from page 1 and
     * refreshes the parent's end list when both the parent and that list exist.
     */
    private void endTasks(String ids) {
        Api.getCncApi()
                .endTask(ids)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.end_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> response) {
                        super.dispose(code, response);
                        // A code below 1 counts as failure here, so no toast or refresh follows.
                        if (code < 1) {
                            return;
                        }
                        if (response != null) {
                            // The server message is shown when present; the default success text
                            // is used only when it is empty.
                            String msg = TextUtils.isEmpty(response.getMsg()) ? getString(R.string.end_success) : response.getMsg();
                            ToastUtils.showNormalToast(msg);
                        }
                        //当前页刷新
                        refreshTasks();
                        //结束页切换
                        CNC_HomeTaskFragment taskFragment = getHomeTaskFragment();
                        if (taskFragment != null) {
                            if (taskFragment.getEndFragment() != null) {
                                taskFragment.getEndFragment().refresh();
                            }
                        }
                    }
                }
                        .setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Starts the swap flow: DeviceStatusCheckObserver decides from the device status whether to
     * warn before loading swap candidates, and selectedCount travels with it so the swap dialog
     * can demand the same number of picks.
     */
    private void checkSwapDeviceStatus(int selectedCount, String taskNo) {
        Api.getCncApi()
                .getTaskAssociatedDeviceStatus(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new DeviceStatusCheckObserver(this, this,
                        ResourceUtils.getResponseErrorText(), selectedCount, taskNo)
                        .setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Returns the parent only when it is a CNC_HomeTaskFragment; otherwise null, and callers then
     * skip refreshing the sibling lists.
     */
    private CNC_HomeTaskFragment getHomeTaskFragment() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof CNC_HomeTaskFragment) {
            return (CNC_HomeTaskFragment) parentFragment;
        }
        return null;
    }

    /**
     * Second step of a cut: fetches the device status for the chosen tasks and picks the
     * confirmation text from it.
     */
    private void checkCutDeviceStatus(String taskNo) {
        Api.getCncApi()
                .getTaskAssociatedDeviceStatus(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<TaskAssociatedDeviceStatusEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<TaskAssociatedDeviceStatusEntity> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        // No status entries means no device warning; otherwise only the first
                        // entry's flags are passed on.
                        if (data == null || data.size() == 0) {
                            String msg = getString(R.string.confirm_task_sing_cut);
                            showConfirmDialog(taskNo, msg);
                        } else {
                            boolean deviceFix = data.get(0).isDeviceFix();
                            boolean deviceMaintenance = data.get(0).isDeviceMaintenance();
                            confirmSingleCut(deviceFix, deviceMaintenance, taskNo);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void onChangeOrderClick(View v) {
        changeOrder();
    }

    /**
     * Toggles between mode 1 and 2 (any value other than 1 becomes 1), saves it and posts
     * ModeChangedEvent; because this fragment is registered too, its own onShowModeChangeEvent
     * re-reads the saved mode and reloads the list.
     */
    private void onShowModeClick(View v) {
        if (showMode == 1) {
            showMode = 2;
            showTypeText.setText(R.string.show_with_task);
        } else {
            showMode = 1;
            showTypeText.setText(R.string.show_with_production);
        }
        UserUtils.setTaskShowModeForCnc(showMode);
        EventBus.getDefault().post(new ModeChangedEvent());
    }

    private void onRefresh(RefreshLayout it) {
        refreshTasks();
    }

    private void onLoadMore(RefreshLayout it) {
        loadMoreTasks();
    }

    /**
     * Receives the permission query result; when the cut permission is in it, the change-order
     * icon switches from single2 to single and changeOrder is unlocked.
     */
    private void onPermissionResult(String cut, List t) {
        if (ButtonPermissionUtils.hasPermissionInResult(cut, t)) {
            if (changeOrderIcon != null) {
                changeOrderIcon.setImageResource(R.drawable.single);
            }
            hasOrderPermission = true;
        }
    }

    /**
     * Static so it can serve both the main adapter and each swap-dialog adapter: view types 0 and
     * 2 share setChosenIndex through the fall-through, type 1 toggles an expandable node without
     * animation, and other types are ignored.
     */
    private static void onItemClick(TaskListAdapter adapter, BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        int type = baseQuickAdapter.getItemViewType(position);
        switch (type) {
            case 0:
                //选中
            case 2:
                adapter.setChosenIndex(position);
                break;
            case 1:
                //点击展开/收缩
                BaseNode item = adapter.getItem(position);
                if (item instanceof BaseExpandNode) {
                    BaseExpandNode expandNode = (BaseExpandNode) item;
                    if (expandNode.isExpanded()) {
                        adapter.collapse(position, false);
                    } else {
                        adapter.expand(position, false);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Row types 0 and 2 hold ChildrenEntity items: a tap on tv_more opens the detail screen for
     * that task number, and a tap on iv_product previews the product picture from the tapped image
     * with 10 dp rounded corners.
     */
    private void onItemChildClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        int type = baseQuickAdapter.getItemViewType(position);
        switch (type) {
            case 0:
            case 2:
                TaskListDynamicEntity.ChildrenEntity entity = (TaskListDynamicEntity.ChildrenEntity) baseQuickAdapter.getItem(position);
                if (entity != null) {
                    if (view.getId() == R.id.tv_more) {
                        //跳转详情, 新打开一个页面
                        Intent intent = new Intent(context, CNC_TaskDetailByHomeActivity.class);
                        intent.putExtra("taskNo", entity.getTaskNo());
                        startActWithIntent(intent);
                    } else if (view.getId() == R.id.iv_product) {
                        //图片
                        ImageView imageView = (ImageView) view;
                        ImagePreviewBuilder.fromFragment(this)
                                .setImageItems(Uri.parse(entity.getProductPic()))
                                .setPlaceholder(DeviceImageUtils.getWhiteLargeIcon(type != 0))
                                .setShapeTransformType(1)
                                .setShapeCornerRadius(ScreenUtils.dpToPx(10))
                                .showFromView(imageView);
                    }
                }
                break;
        }
    }

    /**
     * Close-button handler of the swap dialog; the view argument is ignored.
     */
    private static void dismissDialog(Dialog dialog, View __) {
        dialog.dismiss();
    }

    /**
     * Submit handler of the swap dialog. startGroups is only checked for emptiness; the picks are
     * counted from the dialog adapter's chosen leaf nodes and must equal selectedCount, e.g. two
     * tasks chosen in the main list need exactly two picks here. After confirmation the dialog
     * closes and swapTasks receives the picked ids together with the main list's ids.
     */
    private void submitSwapOrder(List<TaskListDynamicEntity.GroupEntity> startGroups, TaskListAdapter adapter, int selectedCount, Dialog dialog, String targetTaskNo, View view) {
        if (startGroups == null || startGroups.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_swop_order));
            return;
        }
        List<BaseNode> datas = adapter.getData();
        StringBuilder ids = null;
        int size = 0;
        // Leaf nodes are ChildrenEntity items without sub items; their task numbers are joined
        // with commas, e.g. T1 and T2 give T1,T2.
        for (BaseNode datum : datas) {
            if (datum instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity cEnt = (TaskListDynamicEntity.ChildrenEntity) datum;
                if (!cEnt.hasSubItem()) {
                    //二级节点
                    if (cEnt.isChosen()) {
                        //选中
                        size++;
                        if (ids == null) {
                            ids = new StringBuilder();
                            ids.append(cEnt.getTaskNo());
                        } else {
                            ids.append(",").append(cEnt.getTaskNo());
                        }
                    }
                }
            }
        }
        if (ids == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_swop_order));
            return;
        }
        // Too few or too many picks only show a toast, and the dialog stays open for another try.
        if (size != selectedCount) {
            ToastUtils.showNormalToast(getString(R.string.swop_order_count_not_same));
            return;
        }
        String selectedIds = ids.toString();
        showCancelableMsgDialog(getString(R.string.confirm_swap_order_hint), false, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                dialog.dismiss();
                swapTasks(selectedIds, targetTaskNo);
            }
        });
    }

    /**
     * Fills the swap dialog: a new TaskListAdapter shows the candidate groups collapsed, takes the
     * same item listeners as the main list, and the close and submit buttons act on the dialog
     * passed in.
     */
    private void fillSwapDialog(BaseOrientationActivity activity, List<TaskListDynamicEntity.GroupEntity> groups, int selectedCount, String taskNo, Dialog dialog, View view) {
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.producing_task_list));
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        TaskListAdapter adapter = new TaskListAdapter(null);
        rv.setAdapter(adapter);
        //此处所有折叠一开始是展开状态，所以需要全部折叠一下
        fillAdapterList(adapter, groups, showMode, false);
        bindItemListeners(adapter);
        view.findViewById(R.id.rl_close).setOnClickListener(v -> dismissDialog(dialog, v));
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> submitSwapOrder(groups, adapter, selectedCount, dialog, taskNo, v));
    }

    /**
     * Asks for the next page with the same arguments as refreshTasks; a failed or empty page
     * leaves pageIndex and the list unchanged. New groups are appended and the whole list is
     * refilled, so every group is expanded again and its chosen flag cleared.
     */
    private void loadMoreTasks() {
        Requester.request(Api.getCncApi().
                getAllMacTaskListDynamic("" + showMode, macId, "5",
                        null,
                        null, null, "1",
                        String.valueOf(pageIndex + 1),
                        "", "0", "0", null,
                        null, null))
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable TaskListDynamicEntity data, int count, int page) {
                        if (code < 1) {
                            return;
                        }
                        if (data == null || data.getGroups() == null || data.getGroups().size() == 0) {
                            return;
                        }
                        // Takes the page the observer reports rather than computing pageIndex + 1
                        // itself.
                        pageIndex = page;
                        if (groups == null) {
                            groups = data.getGroups();
                        } else {
                            groups.addAll(data.getGroups());
                        }
                        fillAdapter(adapter, groups, showMode);
                    }
                }
                        .setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }

    /**
     * Only writes macId and macName into the arguments; onLazyLoad reads them back before the
     * first request.
     */
    public static CNC_HomeTaskPreFragment newInstance(String macId, String macName) {
        CNC_HomeTaskPreFragment fragment = new CNC_HomeTaskPreFragment();
        Bundle bundle = fragment.getOrCreateArguments();
        bundle.putString("macId", macId);
        bundle.putString("macName", macName);
        return fragment;
    }

    /**
     * 切单
     */
    private void changeOrder() {
        // Stops here whenever ButtonPermissionUtils.showNoPermissionHint returns true for the
        // current flag, so before a positive permission result nothing is sent.
        if (ButtonPermissionUtils.showNoPermissionHint(hasOrderPermission)) return;
        // Chosen leaf task numbers are joined with commas and passed to checkCutDeviceStatus; with
        // none chosen only a toast appears.
        List<BaseNode> list = adapter.getData();
        StringBuilder ids = null;
        for (BaseNode node : list) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity ent = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!ent.hasSubItem()) {
                    //二级节点
                    if (ent.isChosen()) {
                        //选中
                        if (ids == null) {
                            ids = new StringBuilder();
                            ids.append(ent.getTaskNo());
                        } else {
                            ids.append(",").append(ent.getTaskNo());
                        }
                    }
                }
            }
        }
        if (ids == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_change_order));
        } else {
            checkCutDeviceStatus(ids.toString());
        }
    }

    /**
     * Reloads page 1: pageIndex is reset before the request is built, an empty result sets groups
     * to null and toasts, and the list scrolls back to the top. Every successful action,
     * onActivityResult, the mode event and onLazyLoad all end up here.
     */
    private void refreshTasks() {
        pageIndex = 1;
        Requester.request(Api.getCncApi().
                getAllMacTaskListDynamic("" + showMode, macId, "5",
                        null,
                        null, null, "1",
                        String.valueOf(pageIndex),
                        "", "0", "0", null,
                        null, null))
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable TaskListDynamicEntity data) {
                        if (code < 1) {
                            return;
                        }
                        if (data == null || data.getGroups() == null || data.getGroups().size() == 0) {
                            groups = null;
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        } else {
                            groups = data.getGroups();
                        }
                        fillAdapter(adapter, groups, showMode);
                        // A refresh replaces the whole list, so the view scrolls back to the top
                        // rather than keeping an offset into old data.
                        recyclerView.scrollToPosition(0);
                    }

                }
                        .setLoadingView(refreshLayout));
    }

    /**
     * Loads the candidates to swap with: the same arguments as the main list except the seventh,
     * which is 2, and a page fixed at 1. Without a BaseOrientationActivity it returns silently.
     */
    private void loadSwapCandidates(int selectedCount, String taskNo) {
        BaseOrientationActivity activity = getBaseAct();
        if (activity == null) {
            return;
        }
        Requester.request(Api.getCncApi()
                .getAllMacTaskListDynamic("" + showMode, macId, "5",
                        null,
                        null, null, "2",
                        1 + "",
                        "", "0", "0", null,
                        null, null))
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable TaskListDynamicEntity data) {
                        if (code < 1) {
                            return;
                        }
                        if (data == null || data.getGroups() == null || data.getGroups().size() == 0) {
                            // A null list makes fillAdapterList clear the dialog adapter, so the
                            // dialog still opens, showing no candidates.
                            showSwapDialog(activity, null, selectedCount, taskNo);
                        } else {
                            showSwapDialog(activity, data.getGroups(), selectedCount, taskNo);
                        }
                    }
                }
                        .setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Package-level entry through which DeviceStatusCheckObserver and ContinueSwapListener reach
     * the private loadSwapCandidates.
     */
    static void loadSwapCandidatesStatic(CNC_HomeTaskPreFragment fragment, int selectedCount, String taskNo) {
        fragment.loadSwapCandidates(selectedCount, taskNo);
    }

    /**
     * Applied to the main adapter and to each swap-dialog adapter, so choosing and expanding rows
     * work the same way in both.
     */
    private void bindItemListeners(TaskListAdapter adapter) {
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onItemClick(adapter, baseQuickAdapter, view, position));
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> onItemChildClick(baseQuickAdapter, view, position));
    }

    /**
     * Shows the swap bottom dialog from pop_view_for_exchange_order and stores it in dialog,
     * replacing any earlier reference; its callback hands the dialog and its view to
     * fillSwapDialog.
     */
    private void showSwapDialog(BaseOrientationActivity activity, List<TaskListDynamicEntity.GroupEntity> groups, int selectedCount, String taskNo) {
        dialog = DialogUtils.showCustomBottomDialog(context, R.layout.pop_view_for_exchange_order, false, (dlg, view1) -> {
            fillSwapDialog(activity, groups, selectedCount, taskNo, dlg, view1);
        });
    }

    /**
     * Swaps selectedIds with targetTaskNo; on success it closes the swap dialog if it is still
     * showing, toasts, reloads this list and refreshes the parent's in-progress list.
     */
    private void swapTasks(String selectedIds, String targetTaskNo) {
        Api.getCncApi().swapTask(selectedIds, targetTaskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.swop_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        if (response != null) {
                            String msg = TextUtils.isEmpty(response.getMsg()) ? getString(R.string.swop_success) : response.getMsg();
                            ToastUtils.showNormalToast(msg);
                        }
                        //当前页刷新
                        refreshTasks();
                        //进行中页切换
                        CNC_HomeTaskFragment taskFragment = getHomeTaskFragment();
                        if (taskFragment != null) {
                            if (taskFragment.getIngFragment() != null) {
                                taskFragment.getIngFragment().refresh();
                            }
                        }
                    }
                }
                        .setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Sends the cut as a JSON object with macId as key and the comma-joined task numbers as value,
     * e.g. machine M1 with tasks T1 and T2 gives {"M1":"T1,T2"}; success reloads this list and
     * refreshes the parent's in-progress and end lists.
     */
    private void singleCut(String ids) {
        //小助手发送给cnc订单：发送给CNCJSON，格式｛macId:taskno,macId:taskno｝
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(macId, ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Api.getCncApi().taskSingleCut(jsonObject.toString())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.change_order_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }
                        if (response != null) {
                            String msg = TextUtils.isEmpty(response.getMsg()) ? getString(R.string.change_order_success) : response.getMsg();
                            ToastUtils.showNormalToast(msg);
                        }
                        //当前页刷新
                        refreshTasks();
                        CNC_HomeTaskFragment taskFragment = getHomeTaskFragment();
                        if (taskFragment != null) {
                            if (taskFragment.getIngFragment() != null) {
                                taskFragment.getIngFragment().refresh();
                            }
                            if (taskFragment.getEndFragment() != null) {
                                taskFragment.getEndFragment().refresh();
                            }
                        }
                    }
                }
                        .setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 切换辅料
     */
    public void changeMaterial() {
        // Needs exactly one chosen leaf task that isWhetherToSuspend marks as suspended; zero,
        // several or an unsuspended task only show a toast.
        BaseOrientationActivity activity = getBaseAct();
        if (activity == null) {
            return;
        }
        List<BaseNode> list = adapter.getData();
        List<TaskListDynamicEntity.ChildrenEntity> children = new ArrayList<>();
        for (BaseNode node : list) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity ent = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!ent.hasSubItem()) {
                    //二级节点
                    if (ent.isChosen()) {
                        //选中
                        children.add(ent);
                    }
                }
            }
        }
        if (children.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_switch_material));
            return;
        }
        if (children.size() > 1) {
            ToastUtils.showNormalToast(getString(R.string.just_one_order_change_material_hint));
            return;
        }
        TaskListDynamicEntity.ChildrenEntity ent = children.get(0);
        String taskNo = ent.getTaskNo();
        if (!ent.isWhetherToSuspend()) {
            ToastUtils.showNormalToast(getString(R.string.only_hand_up_task_can_change_material));
            return;
        }
        // The activity opens only after this detail request comes back with a code of at least 1;
        // request code 148 makes an OK result reload the list.
        Api.getApi1().getTaskDetails(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GF_TaskDetailForMaterialEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable GF_TaskDetailForMaterialEntity data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        Intent intent = new Intent(context, GF_ChangeMaterialActivity.class);
                        intent.putExtra("taskNo", taskNo);
                        startActWithIntentForResult(intent, 148);
                    }
                }
                        .setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * 详情 编辑任务
     */
    public void editTask() {
        // Needs exactly one chosen leaf task; zero or several give the same toast. The detail
        // screen opens in edit mode with request code 146, and an OK result reloads this list.
        BaseOrientationActivity activity = getBaseAct();
        if (activity == null) {
            return;
        }
        List<BaseNode> list = adapter.getData();
        int size = 0;
        String taskNo = null;
        String taskStatus = null;
        for (BaseNode node : list) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity ent = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!ent.hasSubItem()) {
                    //二级节点
                    if (ent.isChosen()) {
                        //选中
                        size++;
                        taskNo = ent.getTaskNo();
                        taskStatus = ent.getStatus();
                    }
                }
            }
        }
        // taskNo and taskStatus hold the last chosen node, which this check guarantees is the only
        // one.
        if (size != 1) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_a_need_edit_task));
            return;
        }
        Intent intent = new Intent(context, CNC_TaskDetailByFunctionActivity.class);
        intent.putExtra("taskNo", taskNo);
        intent.putExtra("taskStatus", taskStatus);
        //标识出行当前是编辑功能
        intent.putExtra("IS_EDIT", true);
        startActWithIntentForResult(intent, 146);
    }

    /**
     * 结束订单
     */
    public void endOrder() {
        // Chosen leaf task numbers are joined with commas and, after confirmation, passed to
        // endTasks; with none chosen only a toast appears.
        List<BaseNode> list = adapter.getData();
        StringBuilder ids = null;
        for (BaseNode node : list) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity ent = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!ent.hasSubItem()) {
                    //二级节点
                    if (ent.isChosen()) {
                        //选中
                        if (ids == null) {
                            ids = new StringBuilder();
                            ids.append(ent.getTaskNo());
                        } else {
                            ids.append(",").append(ent.getTaskNo());
                        }
                    }
                }
            }
        }
        if (ids == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_end_order));
            return;
        }
        //此处不判断任务的未完工或者已完工，直接结束即可
        String selectedIds = ids.toString();
        showCancelableMsgDialog(getString(R.string.confirm_end_order_hint), false, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                endTasks(selectedIds);
            }
        });
    }

    /**
     * 交换待生产订单
     */
    public void checkSwapWaitOrder() {
        // Counts and joins the chosen leaf tasks, then starts the swap flow with both; the count
        // later fixes how many tasks must be picked in the swap dialog.
        List<BaseNode> list = adapter.getData();
        StringBuilder ids = null;
        int selectedCount = 0;
        for (BaseNode node : list) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity ent = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!ent.hasSubItem()) {
                    //二级节点
                    if (ent.isChosen()) {
                        //选中
                        selectedCount++;
                        if (ids == null) {
                            ids = new StringBuilder();
                            ids.append(ent.getTaskNo());
                        } else {
                            ids.append(",").append(ent.getTaskNo());
                        }
                    }
                }
            }
        }
        if (ids == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_swop_wait_produce_order));
        } else {
            checkSwapDeviceStatus(selectedCount, ids.toString());
        }
    }

    /**
     * The icon starts as single2 and changes only after a positive permission result; when no
     * function data is available the query is skipped and changeOrder stays locked.
     */
    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        changeOrderIcon.setImageResource(R.drawable.single2);
        PermissionModal.FunctionBean bean = ButtonPermissionUtils.getFunctions();
        if (bean == null) {
            return;
        }
        String cut = bean.getTaskOrder().getCut();
        // The cut permission code is captured in the callback so onPermissionResult can look for
        // it in the result list.
        ButtonPermissionUtils.hasPermission(getContext(), t -> onPermissionResult(cut, t), cut);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_fgm_task_list;
    }

    /**
     * Needs exactly one chosen leaf task that is suspended and whose finished quantity is below
     * its parsed plan quantity, e.g. finishQty 100 with planQty "100" is refused. After
     * confirmation it opens CNC_TaskForwardActivity with the entity under "data" and request code
     * 147.
     */
    public void forwardTask() {
        BaseOrientationActivity activity = getBaseAct();
        if (activity == null) {
            return;
        }
        List<BaseNode> list = adapter.getData();
        List<TaskListDynamicEntity.ChildrenEntity> children = new ArrayList<>();
        for (BaseNode node : list) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity ent = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!ent.hasSubItem()) {
                    //二级节点
                    if (ent.isChosen()) {
                        children.add(ent);
                    }
                }
            }
        }
        if (children.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_switch_order));
        } else if (children.size() > 1) {
            ToastUtils.showNormalToast(getString(R.string.just_one_order_hand_up_hint));
        } else {
            TaskListDynamicEntity.ChildrenEntity entity = children.get(0);
            if (!entity.isWhetherToSuspend()) {
                ToastUtils.showNormalToast(getString(R.string.only_hand_up_task_can_do));
                return;
            }
            //已经完成不能继续交换
            if (entity.getFinishQty() >= NumberFormatUtils.parseInt(entity.getPlanQty())) {
                ToastUtils.showNormalToast(getString(R.string.plan_num_done_do_not_switch_order));
                return;
            }
            showCancelableMsgDialog(getString(R.string.hand_up_order_hint), false, new OnTwoBtnClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    Intent intent = new Intent(getBaseAct(), CNC_TaskForwardActivity.class);
                    intent.putExtra("data", entity);
                    startActWithIntentForResult(intent, 147);
                }
            });
        }
    }

    /**
     * Reads the saved mode, sets the label and creates the main adapter with its footer and empty
     * view; initEvent binds listeners to this adapter, so it must already exist by then.
     */
    @Override
    public void initData() {
        showMode = UserUtils.getTaskShowModeForCnc();
        if (showMode == 1) {
            showTypeText.setText(getString(R.string.show_with_production));
        } else {
            showTypeText.setText(getString(R.string.show_with_task));
        }
        adapter = new TaskListAdapter(null);
        adapter.setFooterVisible(context, true);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Wires the change-order icon, the mode toggle, row clicks, pull-to-refresh and load-more; it
     * needs the views found in initView and the adapter made in initData.
     */
    @Override
    public void initEvent() {
        //切单
        changeOrderIcon.setOnClickListener(this::onChangeOrderClick);
        // 选择显示方式
        modeLayout.setOnClickListener(this::onShowModeClick);
        bindItemListeners(adapter);
        refreshLayout.setOnRefreshListener(it -> onRefresh(it));
        refreshLayout.setOnLoadMoreListener(it -> onLoadMore(it));
    }

    /**
     * Finds the views every other method uses; the change-order icon is made visible here whatever
     * its permission state.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        modeLayout = rootView.findViewById(R.id.ll_mode);
        showTypeText = rootView.findViewById(R.id.tv_show_type);
        changeOrderIcon = rootView.findViewById(R.id.iv_change_order);
        changeOrderIcon.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Results for 146 (edit), 147 (forward) and 148 (material change) reload the list only on
     * RESULT_OK; other results and other request codes leave it unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 146: //编辑任务
            case 147: //任务交换
            case 148: //任务切料
                if (resultCode == Activity.RESULT_OK) {
                    refreshTasks();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Registering here and unregistering in onDestroy limit when onShowModeChangeEvent can be
     * delivered.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for every ModeChangedEvent, including the one this fragment posts
     * itself; it re-reads the saved mode so every registered fragment uses the same value, then
     * reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowModeChangeEvent(ModeChangedEvent modeChangedEvent) {
        showMode = UserUtils.getTaskShowModeForCnc();
        if (showMode == 1) {
            showTypeText.setText(getString(R.string.show_with_production));
        } else {
            showTypeText.setText(getString(R.string.show_with_task));
        }
        refreshTasks();
    }

    /**
     * First data load: the arguments are read only here, so macId is set just before page 1 is
     * requested.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            macId = bundle.getString("macId");
            macName = bundle.getString("macName");
        }
        refreshTasks();
    }
}
