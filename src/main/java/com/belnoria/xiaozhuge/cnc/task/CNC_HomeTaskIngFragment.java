/*
 * Shows the in-progress tasks of one machine as an expandable list of groups and child tasks, with
 * pull-to-refresh and paging, and runs batch actions on the child tasks the user has ticked:
 * cancel, end, hang up, edit, and swap with pending tasks. Most actions collect the chosen leaf
 * children into a comma-joined task number string, confirm or fetch extra input, then call the
 * API. On success they reload the list through loadTasks and ask the parent CNC_HomeTaskFragment
 * to refresh a sibling list. The sort mode in showType is stored through UserUtils and shared with
 * other lists through ModeChangedEvent. macId must be read in loadPage before the first request.
 */
package com.belnoria.xiaozhuge.cnc.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.BaseBundle;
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
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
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

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 功能: 任务列表
 */
public class CNC_HomeTaskIngFragment extends GF_BaseFragment {

    private SwipeRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * The open swap dialog, kept so that swapTasks can close it once a swap succeeds.
     */
    private Dialog dialog;

    /**
     * Adapter of the main list only; the swap dialog builds its own TaskListAdapter.
     */
    private TaskListAdapter adapter;

    /**
     * The default is overwritten by the stored mode in initData. It is sent as the first parameter
     * of every list request.
     */
    private int showType = 2;//1按生产排序,2按工单排序
    /**
     * Set from the fragment arguments in loadPage and sent as the machine filter on every list
     * request; it stays null until loadPage has run.
     */
    private String macId;
    private String macName;
    /**
     * Every group loaded since the last loadTasks; loadMoreTasks appends pages to this same list.
     * It is null when the first page came back empty.
     */
    private List<TaskListDynamicEntity.GroupEntity> groups;
    private TextView showTypeView;
    private LinearLayout modeLayout;
    /**
     * Number of the last page that loaded with data; loadTasks resets it to 1 and loadMoreTasks
     * advances it.
     */
    private int page;


    /**
     * 获取任务列表
     */
    private void loadTasks() {
        // Resetting before the request makes a pull-to-refresh always restart from page 1, however
        // far the user had paged.
        page = 1;
        // The seventh argument is "2" here. loadProducingTasks differs only by passing "1" there
        // and a fixed page 1.
        Requester.request(Api.getCncApi().getAllMacTaskListDynamic("" + showType, macId, "5", null,
                null, null, "2", String.valueOf(page), "", "0", "0", null, null, null))
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable TaskListDynamicEntity entity) {
                        // A code below 1 means the call failed, so the list already shown is left
                        // unchanged.
                        if (code < 1) {
                            return;
                        }
                        // Missing or empty groups become null, so fillAdapter clears the adapter
                        // and the empty view appears.
                        if (entity == null || entity.getGroups() == null || entity.getGroups().size() == 0) {
                            groups = null;
                        } else {
                            groups = entity.getGroups();
                        }
                        //设置数据
                        refreshAdapter(adapter, groups, showType);
                        // The whole list was replaced, so the view jumps back to the top.
                        recyclerView.scrollToPosition(0);
                    }
                }.setLoadingView(refreshLayout));
    }

    private void loadMoreTasks() {
        // Asks for page + 1 without touching page yet. For example, after a refresh page is 1, so
        // "2" is requested; page only moves if data comes back, so a failed or empty load-more
        // asks for the same page next time.
        Requester.request(Api.getCncApi().getAllMacTaskListDynamic("" + showType, macId, "5",
                null, null, null, "2", String.valueOf(page + 1), "", "0", "0", null,
                 null, null))
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable TaskListDynamicEntity entity, int pageSize, int pageNum) {
                        if (code < 1) {
                            return;
                        }
                        if (entity != null && entity.getGroups() != null && entity.getGroups().size() != 0) {
                            page = pageNum;
                            // groups is null when the first page was empty, so the new page
                            // becomes the whole list.
                            if (groups == null) {
                                groups = entity.getGroups();
                            } else {
                                // Appends in place to the list taken from an earlier response. The
                                // full list is then fed to the adapter again, which resets every
                                // group to expanded and unchosen.
                                groups.addAll(entity.getGroups());
                            }
                            //设置数据
                            refreshAdapter(adapter, groups, showType);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * 获取待生产任务
     */
    private void loadProducingTasks(int updateFlag, String taskNo) {
        // The host activity is needed to show the dialog; without it no request is made.
        final BaseOrientationActivity activity = getHostBaseActivity();
        if (activity == null) {
            return;
        }
        // Loads a single page of pending tasks for the dialog; the dialog has no paging.
        Requester.request(Api.getCncApi().getAllMacTaskListDynamic("" + showType, macId, "5",
                null, null, null, "1", String.valueOf(1), "", "0", "0", null,
                null, null))
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable TaskListDynamicEntity entity) {
                        if (code < 1) {
                            return;
                        }
                        if (entity == null || entity.getGroups() == null || entity.getGroups().size() == 0) {
                            // Null still opens the dialog, with an empty list, and submitSwap then
                            // refuses to submit.
                            openSwapDialog(activity, null, updateFlag, taskNo);
                        } else {
                            openSwapDialog(activity, entity.getGroups(), updateFlag, taskNo);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * checkedCount is the number of tasks chosen in the main list, and mainNo holds their
     * comma-joined numbers. The dialog is stored in the field so swapTasks can dismiss it.
     */
    private void openSwapDialog(final BaseOrientationActivity activity, final List<TaskListDynamicEntity.GroupEntity> groups, final int checkedCount, final String mainNo) {
        dialog = DialogUtils.showCustomBottomDialog(mContext, R.layout.pop_view_for_exchange_order, false, (d, v) -> {
            bindSwapDialogView(activity, groups, checkedCount, mainNo, d, v);
        });
    }

    /**
     * Builds the dialog content around a separate adapter that gets the same click handling as the
     * main list through bindItemListeners.
     */
    private void bindSwapDialogView(BaseOrientationActivity activity, List<TaskListDynamicEntity.GroupEntity> groups, int checkedCount, String mainNo, Dialog dialog, View v) {
        TextView titleView = v.findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.wait_produce_task_list));
        RecyclerView recyclerView = v.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        final TaskListAdapter swapAdapter = new TaskListAdapter(null);
        recyclerView.setAdapter(swapAdapter);
        // The dialog's groups start collapsed (false), unlike the main list, which refreshAdapter
        // fills expanded.
        fillAdapter(swapAdapter, groups, showType, false);
        bindItemListeners(swapAdapter);
        //顶部关闭按钮
        v.findViewById(R.id.rl_close).setOnClickListener(view -> dismissDialog(dialog, view));
        //提交
        v.findViewById(R.id.btn_submit).setOnClickListener(view ->
                submitSwap(groups, swapAdapter, checkedCount, mainNo, view));
    }

    /**
     * Each call also resets the main mode label from showType, even when filling the dialog's
     * adapter. Each group is given the expanded flag and marked unchosen before setList, and a
     * null or empty list clears the adapter.
     */
    private void fillAdapter(TaskListAdapter swapAdapter, List<TaskListDynamicEntity.GroupEntity> groups, int showType, boolean expanded) {
        if (showType == 1){
            showTypeView.setText(getString(R.string.show_with_production));
        }else {
            showTypeView.setText(getString(R.string.show_with_task));
        }
        if (groups == null || groups.size() == 0) {
            swapAdapter.setList(null);
        } else {
            List<BaseNode> list = new ArrayList<>();
            int groupSize = groups.size();
            for (int i = 0; i < groupSize; i++) {
                TaskListDynamicEntity.GroupEntity item = groups.get(i);
                item.setExpanded(expanded);
                item.setChosen(false);
                list.add(item);
            }
            swapAdapter.setList(list);
        }
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The number of pending tasks chosen in the dialog must equal checkedCount. For example, with
     * 2 running tasks ticked in the main list, exactly 2 pending tasks must be ticked; ticking 3
     * shows the count-mismatch toast.
     */
    private void submitSwap(List<TaskListDynamicEntity.GroupEntity> groups, TaskListAdapter swapAdapter, int checkedCount, String mainNo, View view) {
        // With nothing loaded in the dialog there is nothing to choose, so the same "please
        // choose" toast is shown.
        if (groups == null || groups.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_swop_order));
            return;
        }
        List<BaseNode> data = swapAdapter.getData();
        StringBuilder sb = null;
        int i = 0;
        // Only leaf ChildrenEntity nodes that are chosen are counted; group rows and children with
        // sub items are skipped.
        for (BaseNode node : data) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity innerNode = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!innerNode.hasSubItem() && innerNode.isChosen()) {
                    i++;
                    if (sb == null) {
                        sb = new StringBuilder();
                        sb.append(innerNode.getTaskNo());
                    } else {
                        sb.append(",").append(innerNode.getTaskNo());
                    }
                }
            }
        }
        if (sb == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_swop_order));
            return;
        }

        if (i != checkedCount) {
            ToastUtils.showNormalToast(getString(R.string.swop_order_count_not_same));
            return;
        }

        // The dialog selection goes in as taskNo and the main list selection as mainNo;
        // DeviceStatusObserver later swaps the two.
        checkDeviceStatus(mainNo, sb.toString());
    }

    /**
     * Checks the devices tied to the pending tasks before swapping; DeviceStatusObserver either
     * swaps at once or asks the user first.
     */
    private void checkDeviceStatus(final String mainNo, String taskNo) {
        Api.getCncApi().getTaskAssociatedDeviceStatus(taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new DeviceStatusObserver(this, this, ResourceUtils.getResponseErrorText(),
                        mainNo, taskNo).setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 交换任务
     */
    private void swapTasks(String mainNo, String addNo) {
        // On success it closes the dialog, shows the server message or the default success text,
        // reloads this list and refreshes the parent's pending-task list.
        Api.getCncApi().swapTask(mainNo, addNo).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.swop_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (response != null) {
                            ToastUtils.showNormalToast(TextUtils.isEmpty(response.getMsg()) ?
                                    getString(R.string.swop_success) : response.getMsg());
                        }
                        loadTasks();
                        CNC_HomeTaskFragment taskFragment = getParentTaskFragment();
                        if (taskFragment != null && taskFragment.getPreFragment() != null) {
                            taskFragment.getPreFragment().refreshData();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 结束任务
     */
    private void endTask2(String taskNo) {
        // Unlike swap, hang-up and cancel, a successful end refreshes the parent's finished-task
        // list rather than its pending one.
        Api.getCncApi().endTask(taskNo).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.end_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }
                        if (response != null) {
                            ToastUtils.showNormalToast(TextUtils.isEmpty(response.getMsg()) ?
                                    getString(R.string.end_success) : response.getMsg());
                        }
                        //刷新列表
                        loadTasks();
                        //刷新已完结列表
                        CNC_HomeTaskFragment taskFragment = getParentTaskFragment();
                        if (taskFragment != null && taskFragment.getEndFragment() != null) {
                            taskFragment.getEndFragment().refreshData();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 挂起任务
     */
    private void hangUpTask2(String taskNo, String reason) {
        // reason is the text confirmed in the edit dialog opened by StopReasonObserver.
        Api.getCncApi().hangUpTask(taskNo, reason).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.hand_up_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }
                        if (response != null) {
                            ToastUtils.showNormalToast(TextUtils.isEmpty(response.getMsg()) ?
                                    getString(R.string.hand_up_success) : response.getMsg());
                        }
                        //刷新列表
                        loadTasks();
                        //刷新待生产列表
                        CNC_HomeTaskFragment taskFragment = getParentTaskFragment();
                        if (taskFragment != null && taskFragment.getPreFragment() != null) {
                            taskFragment.getPreFragment().refreshData();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Package-level bridges that let DeviceStatusObserver, ExchangeConfirmListener and
     * StopReasonEditListener reach the private swapTasks and hangUpTask2.
     */
    static void swapAction(CNC_HomeTaskIngFragment fragment, String mainNo, String addNo) {
        fragment.swapTasks(mainNo, addNo);
    }

    static void hangUpTaskAction(CNC_HomeTaskIngFragment fragment, String taskNo, String reason) {
        fragment.hangUpTask2(taskNo, reason);
    }

    /**
     * 刷新列表
     */
    private void refreshAdapter(TaskListAdapter adapter, List<TaskListDynamicEntity.GroupEntity> groups, int showType) {
        // The main list is always shown with every group expanded.
        fillAdapter(adapter, groups, showType, true);
    }

    /**
     * Returns null when the fragment is not hosted in a CNC_HomeTaskFragment, and callers then
     * skip the sibling refresh.
     */
    private CNC_HomeTaskFragment getParentTaskFragment() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof CNC_HomeTaskFragment) {
            return (CNC_HomeTaskFragment) parentFragment;
        }
        return null;
    }

    private void bindItemListeners(TaskListAdapter adapter) {
        // The item click keeps the typed adapter captured here because it needs setChosenIndex,
        // expand and collapse. The child click only needs the adapter that raised the event.
        adapter.setOnItemClickListener((adapter1, view, position) -> onItemClick(adapter, adapter1, view, position));
        adapter.setOnItemChildClickListener((adapter1, view, position) -> onItemChildClick(adapter1, view, position));
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int type = adapter.getItemViewType(position);
        // Only view types 0 and 2 hold ChildrenEntity rows, so other types return before the cast.
        if (type != 0 && type != 2) {
            return;
        }
        TaskListDynamicEntity.ChildrenEntity childrenEntity = (TaskListDynamicEntity.ChildrenEntity) adapter.getItem(position);
        if (childrenEntity != null) {
            if (view.getId() == R.id.tv_more) {
                //跳转到更多界面
                jump2moreTaskInfo(childrenEntity.getTaskNo());
            } else if (view.getId() == R.id.iv_product) {
                //预览
                preViewImage(type, (ImageView) view, childrenEntity.getProductPic());
            }
        }
    }

    /**
     * Only types 0 and 2 reach this method, so the placeholder flag is true for type 2 rows and
     * false for type 0 rows. Corners are rounded by 10dp converted to pixels.
     */
    private void preViewImage(int type, ImageView imageView, String picUrl) {
        Uri uri = Uri.parse(picUrl);
        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(uri)
                .setPlaceholder(DeviceImageUtils.getWhiteLargeIcon(type != 0))
                .setShapeTransformType(1)
                .setShapeCornerRadius(ScreenUtils2.dp2px(10))
                .showFromView(imageView);
    }

    private void jump2moreTaskInfo(String taskNo) {
        Intent intent = new Intent(mContext, CNC_TaskDetailByHomeActivity.class);
        // The detail screen receives the task number under the key "taskNo".
        intent.putExtra("taskNo", taskNo);
        startActWithIntent(intent);
    }

    /**
     * baseQuickAdapter is the adapter that raised the click. The typed adapter is needed for
     * setChosenIndex, expand and collapse.
     */
    private static void onItemClick(TaskListAdapter adapter, BaseQuickAdapter baseQuickAdapter, View view, int pos) {
        int type = baseQuickAdapter.getItemViewType(pos);
        // Child rows are selected through setChosenIndex, and that chosen flag is what the batch
        // actions later read.
        if (type == 0 || type == 2) {
            adapter.setChosenIndex(pos);
        } else if (type == 1) {
            // Group rows toggle between expanded and collapsed without animation (false); nodes
            // that are not BaseExpandNode are ignored.
            BaseNode node = adapter.getItem(pos);
            if (node instanceof BaseExpandNode) {
                // expand/collapse
                BaseExpandNode expandNode = (BaseExpandNode) node;
                if (expandNode.isExpanded()) {
                    adapter.collapse(pos, false);
                } else {
                    adapter.expand(pos, false);
                }
            }
        }
    }

    /**
     * These keys must match the ones read in loadPage() before the first load.
     */
    public static CNC_HomeTaskIngFragment newInstance(String macId, String macName) {

        CNC_HomeTaskIngFragment fragment = new CNC_HomeTaskIngFragment();
        // The arguments are attached before the fragment is shown, so loadPage can read both keys.
        BaseBundle args = fragment.getOrCreateArguments();
        args.putString("macId", macId);
        args.putString("macName", macName);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_fgm_task_list;
    }

    @Override
    public void initData() {
        //初始化当前排序显示模式
        showType = UserUtils.getTaskShowModeForCnc();
        if (showType == 1){
            showTypeView.setText(getString(R.string.show_with_production));
        }else{
            showTypeView.setText(getString(R.string.show_with_task));
        }
        adapter = new TaskListAdapter(null);
        // Finished quantities are shown only in the main list; the dialog's adapter is not given
        // this flag.
        adapter.setShowFinishQty(true);
        // Inflated against recyclerView and shown whenever setList(null) empties the adapter.
        View emptyView = ViewFactory.inflateLayout(mContext, R.layout.empty_data, recyclerView);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        modeLayout.setOnClickListener(this::onShowModeClick);
        // Relies on adapter having been created in initData.
        bindItemListeners(adapter);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    private void onShowModeClick(View view) {
        // Toggles between 1 and 2 and persists the new mode. The list is not reloaded here but in
        // onShowModeChangeEvent, which this fragment also receives because it is registered.
        if (showType == 1){
            showType = 2;
            showTypeView.setText(R.string.show_with_task);
        }else{
            showType = 1;
            showTypeView.setText(R.string.show_with_production);
        }
        UserUtils.setTaskShowModeForCnc(showType);
        EventBus.getDefault().post(new ModeChangedEvent());
    }

    private void onRefresh(RefreshLayout layout) {
        loadTasks();
    }

    private void onLoadMore(RefreshLayout layout) {
        loadMoreTasks();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        modeLayout = rootView.findViewById(R.id.ll_mode);
        showTypeView = rootView.findViewById(R.id.tv_show_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    /**
     * 子界面修改单后返回，刷新任务列表
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 146 is the request code used by editSelected, so only a successful edit triggers the
        // reload.
        if (resultCode == Activity.RESULT_OK && requestCode == 146) {
            loadTasks();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts from onCreate to onDestroy, so mode changes posted while the view
        // is gone are still received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. It re-reads the stored mode so every registered list follows
     * the same mode, then reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowModeChangeEvent(ModeChangedEvent event) {
        //初始化当前排序显示模式
        showType = UserUtils.getTaskShowModeForCnc();
        if (showType == 1){
            showTypeView.setText(getString(R.string.show_with_production));
        }else{
            showTypeView.setText(getString(R.string.show_with_task));
        }
        //加载列表
        loadTasks();
    }

    @Override
    protected void loadPage() {
        super.loadPage();
        // The values come from newInstance and must be read before loadTasks sends macId.
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
            macName = getArguments().getString("macName");
        }
        //加载列表
        loadTasks();
    }


    private void cancelTask(String taskNo) {
        // Revokes the chosen tasks. On success it reloads this list and refreshes the parent's
        // pending-task list.
        Api.getCncApi().taskSheetRevocation(taskNo).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<Object>(this, getString(R.string.cancel_failed)) {
            @Override
            public void dispose(int code, @Nullable Response<Object> response) {
                super.dispose(code, response);
                if (code < 1) {
                    return;
                }
                if (response != null) {
                    ToastUtils.showNormalToast(TextUtils.isEmpty(response.getMsg()) ?
                            getString(R.string.cancel_success) : response.getMsg());
                }
                //刷新列表
                loadTasks();
                //刷新待生产列表
                CNC_HomeTaskFragment taskFragment = getParentTaskFragment();
                if (taskFragment != null && taskFragment.getPreFragment() != null) {
                    taskFragment.getPreFragment().refreshData();
                }
            }
        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Joins the chosen leaf tasks with commas (for example T1 and T3 give "T1,T3") and asks for
     * confirmation before cancelTask runs.
     */
    public void cancelSelected() {
        if (getHostBaseActivity() == null) {
            return;
        }
        StringBuilder sb = null;
        List<BaseNode> data = adapter.getData();
        for (BaseNode node : data) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity childrenEntity = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!childrenEntity.hasSubItem() && childrenEntity.isChosen()) {
                    if (sb == null) {
                        sb = new StringBuilder();
                        sb.append(childrenEntity.getTaskNo());
                    } else {
                        sb.append(",");
                        sb.append(childrenEntity.getTaskNo());
                    }
                }
            }
        }
        if (sb == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_cancel_order));
            return;
        }
        String taskNo = sb.toString();
        // Only the right button continues; the left button just closes the dialog.
        showCancelableMsgDialog(getString(R.string.confirm_cancel_order_hint), false, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                cancelTask(taskNo);
            }
        });
    }

    /**
     * Builds the same comma-joined selection as cancelSelected and confirms before endTask2 runs.
     */
    public void endSelected() {
        StringBuilder sb = null;
        List<BaseNode> data = adapter.getData();
        for (BaseNode node : data) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity childrenEntity = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!childrenEntity.hasSubItem() && childrenEntity.isChosen()) {
                    if (sb == null) {
                        sb = new StringBuilder();
                        sb.append(childrenEntity.getTaskNo());
                    } else {
                        sb.append(",");
                        sb.append(childrenEntity.getTaskNo());
                    }
                }
            }
        }
        if (sb == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_end_order));
            return;
        }
        String taskNo = sb.toString();
        showCancelableMsgDialog(getString(R.string.confirm_end_order_hint), false, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                endTask2(taskNo);
            }
        });
    }

    /**
     * Requires exactly one chosen task; with zero, or two or more, it shows a toast. The detail
     * screen opens in edit mode with request code 146, and onActivityResult reloads the list when
     * it returns RESULT_OK.
     */
    public void editSelected() {
        if (getHostBaseActivity() == null) {
            return;
        }
        String taskNo = null;
        String taskStatus = null;
        int num = 0;
        List<BaseNode> data = adapter.getData();
        for (BaseNode node : data) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity childrenEntity = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!childrenEntity.hasSubItem() && childrenEntity.isChosen()) {
                    num++;
                    taskNo = childrenEntity.getTaskNo();
                    taskStatus = childrenEntity.getStatus();
                }
            }
        }
        if (num != 1) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_a_need_edit_task));
            return;
        }
        Intent intent = new Intent(mContext, CNC_TaskDetailByFunctionActivity.class);
        intent.putExtra("taskNo", taskNo);
        intent.putExtra("taskStatus", taskStatus);
        intent.putExtra("IS_EDIT", true);
        startActWithIntentForResult(intent, 146);
    }

    /**
     * num counts the chosen tasks and becomes the checkedCount that the swap dialog must match,
     * while the joined numbers become mainNo.
     */
    public void swapProducingSelected() {
        StringBuilder sb = null;
        int num = 0;
        List<BaseNode> data = adapter.getData();
        for (BaseNode node : data) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity childrenEntity = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!childrenEntity.hasSubItem() && childrenEntity.isChosen()) {
                    num++;
                    if (sb == null) {
                        sb = new StringBuilder();
                        sb.append(childrenEntity.getTaskNo());
                    } else {
                        sb.append(",");
                        sb.append(childrenEntity.getTaskNo());
                    }
                }
            }
        }
        if (sb == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_swop_producing_order));
            return;
        }
        loadProducingTasks(num, sb.toString());
    }

    /**
     * Fetches the stop reason for the chosen tasks first. StopReasonObserver then opens an edit
     * dialog, and confirming it runs hangUpTask2.
     */
    public void handUpSelected() {
        if (getHostBaseActivity() == null) {
            return;
        }
        StringBuilder sb = null;
        List<BaseNode> data = adapter.getData();
        for (BaseNode node : data) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity childrenEntity = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!childrenEntity.hasSubItem() && childrenEntity.isChosen()) {
                    if (sb == null) {
                        sb = new StringBuilder();
                        sb.append(childrenEntity.getTaskNo());
                    } else {
                        sb.append(",");
                        sb.append(childrenEntity.getTaskNo());
                    }
                }
            }
        }
        if (sb == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_hand_up_order));
            return;
        }
        final String taskNo = sb.toString();
        Api.getCncApi().findStopReason(taskNo).compose(RxSchedulers.applySchedulers())
                .subscribe(new StopReasonObserver(this, this, getString(R.string.response_error),
                        taskNo).setLoadingView(getString(R.string.please_wait)));
    }

}
