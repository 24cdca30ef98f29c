/*
 * Shows one machine's tasks as a paged, pull-to-refresh list of expandable group rows with task
 * rows beneath, and runs actions on the task rows the user has chosen: cancel, end, hang up with a
 * reason, edit exactly one, or swap them with tasks picked in a bottom dialog. Each action walks
 * the adapter for chosen leaf rows, joins their task numbers with commas, asks for confirmation
 * where needed, and calls the assembly API. On success it reloads from page one and calls
 * setAction on a sibling fragment of the parent ASSY_HomeTaskFragment. The fields showMode, page
 * and groups hold the state that the reload, load-more and mode-switch paths share. The views
 * found in initView are used by initData, initEvent and every list update, so initView must run
 * first.
 */
package com.belnoria.xiaozhuge.assembly.task;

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

import org.greenrobot.eventbus.EventBus;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.adapter.TaskListAdapter;
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import event.ModeChangedEvent;

import app.image.ImagePreviewBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class ASSY_HomeTaskIngFragment extends GF_BaseFragment {
    /**
     * Read from the arguments in onLazyLoad and passed to every list query, so it is null for any
     * query made before that.
     */
    private String macId;
    private String macName;


    /**
     * 1 groups the list by production and 2 by task; setAdapterList shows the work-center label
     * for any other value. Sent as the first argument of every list query, as a string.
     */
    private int showMode = 2;


    private SmartRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private LinearLayout modeLayout;
    private TextView showTypeText;

    private TaskListAdapter adapter;


    /**
     * Last page shown in the main list: reloadTasks sets it to 1, and loadMoreTasks moves it only
     * when a page comes back non-empty.
     */
    private int page;

    /**
     * Kept so requestSwapTask can close the swap dialog after a successful swap; it is replaced
     * each time showExchangeDialog runs.
     */
    private Dialog exchangeDialog;


    /**
     * All groups loaded so far for the main list: a reload replaces it, load-more appends to it,
     * and it is null when the last reload returned nothing.
     */
    private List<TaskListDynamicEntity.GroupEntity> groups;


    /**
     * Sends the comma-joined task numbers to be revoked. On success it shows the server message or
     * the default text, reloads the list and has the parent's getPreFragment fragment refresh.
     */
    private void requestCancelTask(String taskNos) {
        Api.getAssembleApi()
                .taskSheetRevocation(taskNos)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.cancel_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> data) {
                        super.dispose(code, data);
                        // A code below 1 is treated as failure, so there is no toast, reload or
                        // sibling refresh.
                        if (code < 1) {
                            return;
                        }
                        if (data != null) {
                            // A null body skips the toast but still reloads; an empty message
                            // falls back to the local success text.
                            ToastUtils.showNormalToast(TextUtils.isEmpty(data.getMsg()) ? getString(R.string.cancel_success) : data.getMsg());
                        }

                        reloadTasks();

                        // Null when this fragment sits under any other parent, in which case only
                        // this list is refreshed.
                        ASSY_HomeTaskFragment homeTaskFragment = findParentHomeFragment();
                        if (homeTaskFragment != null) {
                            if (homeTaskFragment.getPreFragment() != null) {
                                homeTaskFragment.getPreFragment().setAction();
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Same flow as requestCancelTask, but it calls endTask and refreshes the parent's
     * getEndFragment fragment instead.
     */
    private void requestEndTasks(String taskNos) {
        Api.getAssembleApi()
                .endTask(taskNos)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.end_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        if (data != null) {
                            ToastUtils.showNormalToast(TextUtils.isEmpty(data.getMsg()) ? getString(R.string.end_success) : data.getMsg());
                        }

                        reloadTasks();

                        ASSY_HomeTaskFragment homeTaskFragment = findParentHomeFragment();
                        if (homeTaskFragment != null) {
                            if (homeTaskFragment.getEndFragment() != null) {
                                homeTaskFragment.getEndFragment().setAction();
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Package-private because SuspendReasonClickListener calls it with the reason typed into the
     * edit dialog; after success it refreshes the same sibling as cancel.
     */
    void requestHangUp(String taskNos, String reason) {
        Api.getAssembleApi().hangUpTask(taskNos, reason)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.hand_up_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        if (data != null) {
                            ToastUtils.showNormalToast(TextUtils.isEmpty(data.getMsg()) ? getString(R.string.hand_up_success) : data.getMsg());
                        }

                        reloadTasks();

                        ASSY_HomeTaskFragment homeTaskFragment = findParentHomeFragment();
                        if (homeTaskFragment != null) {
                            if (homeTaskFragment.getPreFragment() != null) {
                                homeTaskFragment.getPreFragment().setAction();
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    // 查询关联设备状态，设备维修或保养中时先提示，再交换工单
    private void checkDeviceStatus(String exchangeTaskId, String exchangeTaskNoList) {
        // DeviceStatusObserver either calls requestSwapTask at once or first shows a confirmation
        // built from the device states.
        Api.getAssembleApi().getTaskAssociatedDeviceStatus(exchangeTaskNoList)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new DeviceStatusObserver(this, this,
                        ResourceUtils.getResponseErrorText(), exchangeTaskId, exchangeTaskNoList)
                        .setLoadingView(getString(R.string.please_wait)));
    }


    /**
     * Returns the hosting ASSY_HomeTaskFragment, or null if the parent is missing or of another
     * type.
     */
    private ASSY_HomeTaskFragment findParentHomeFragment() {
        Fragment parent = getParentFragment();
        if (parent instanceof ASSY_HomeTaskFragment) {
            return ((ASSY_HomeTaskFragment) parent);
        }
        return null;
    }

    /**
     * Toggles only between 1 and 2; any other stored value becomes 1. Example: showMode 2 becomes
     * 1 and the label becomes show_with_production.
     */
    private void onShowModeClick(View v) {
        if (showMode == 1) {
            showMode = 2;
            showTypeText.setText(getString(R.string.show_with_task));
        } else {
            showMode = 1;
            showTypeText.setText(getString(R.string.show_with_production));
        }


        // Saved before the event is posted because this fragment's own onShowModeChangeEvent reads
        // the mode back from UserUtils and then reloads.
        UserUtils.setTaskShowModeForAssyHome(showMode);

        EventBus.getDefault().post(new ModeChangedEvent());
    }

    private void onRefresh(RefreshLayout ref) {
        reloadTasks();
    }

    private void onLoadMore(RefreshLayout ref) {
        loadMoreTasks();
    }


    /**
     * Static, taking the adapter explicitly, so the same handler serves both the main list and the
     * swap dialog's list. View types 0 and 2 are task rows passed to setChosenIndex; type 1 is a
     * group row that collapses or expands; other types are ignored.
     */
    private static void onItemClick(TaskListAdapter adapter, BaseQuickAdapter pAdapter, View view, int position) {
        int type = pAdapter.getItemViewType(position);
        switch (type) {
            case 0:
            case 2: {
                adapter.setChosenIndex(position);
                break;
            }
            case 1: {
                // Only a BaseExpandNode can be toggled, so a type-1 row of any other node class
                // does nothing.
                BaseNode node = adapter.getItem(position);
                if (node instanceof BaseExpandNode) {
                    BaseExpandNode baseExpandNode = (BaseExpandNode) node;
                    if (baseExpandNode.isExpanded()) {
                        adapter.collapse(position, false);
                    } else {
                        adapter.expand(position, false);
                    }
                }
                break;
            }
        }
    }

    /**
     * Child clicks only matter on task rows (types 0 and 2), whose items are cast to
     * ChildrenEntity. tv_more opens the detail screen without edit rights, and iv_product opens an
     * image preview that animates from the tapped view.
     */
    private void onItemChildClick(BaseQuickAdapter pAdapter, View view, int position) {
        int type = pAdapter.getItemViewType(position);
        if (type == 0 || type == 2) {
            TaskListDynamicEntity.ChildrenEntity item = (TaskListDynamicEntity.ChildrenEntity) pAdapter.getItem(position);

            if (item != null) {
                if (view.getId() == R.id.tv_more) {
                    Intent intent = new Intent(context, ASSY_TaskDetailActivity.class);
                    intent.putExtra("taskNo", item.getTaskNo());
                    openActivity(intent);
                } else if (view.getId() == R.id.iv_product) {
                    ImageView imageView = (ImageView) view;
                    // 构建并显示
                    ImagePreviewBuilder
                            .fromFragment(this)
                            .setImageItems(Uri.parse(item.getProductPic()))
                            .setPlaceholder(DeviceImageUtils.getWhiteLargeIcon(type != 0))
                            .setShapeTransformType(1)
                            .setShapeCornerRadius(ScreenUtils2.scaleSize(10))
                            .showFromView(imageView);
                }
            }
        }
    }


    /**
     * The view argument is unused; the method exists so the close button's lambda can forward to
     * it.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Runs when the swap dialog is submitted. entities is the dialog's data, taskCount is how many
     * tasks were chosen in the main list, and exchangeTaskId is their comma-joined numbers. The
     * dialog's chosen task rows must match that count. Example: 2 chosen in the main list and 3 in
     * the dialog gives the count-mismatch toast and sends nothing.
     */
    private void onSubmitExchange(List<TaskListDynamicEntity.GroupEntity> entities, TaskListAdapter adapter, int taskCount,
                                  String exchangeTaskId, View v) {
        // The dialog can open with no data, so submitting then only shows the choose-orders toast.
        if (entities == null || entities.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_swop_order));
            return;
        }
        List<BaseNode> listData = adapter.getData();
        StringBuilder sb = null;
        TaskListDynamicEntity.ChildrenEntity item;
        int chooseCount = 0;
        for (BaseNode node : listData) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                item = (TaskListDynamicEntity.ChildrenEntity) node;
                // Rows that have sub-items are parents, so they are skipped and only leaf tasks
                // are counted and joined.
                if (!item.hasSubItem()) {
                    if (item.isChosen()) {
                        chooseCount++;

                        if (sb == null) {
                            sb = new StringBuilder();
                            sb.append(item.getTaskNo());
                        } else {
                            sb.append(",");
                            sb.append(item.getTaskNo());
                        }
                    }
                }
            }
        }

        if (sb == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_swop_order));
            return;
        }

        if (chooseCount != taskCount) {
            ToastUtils.showNormalToast(getString(R.string.swop_order_count_not_same));
            return;
        }

        // The main-list numbers and the dialog-list numbers go on together; the device check
        // decides whether the swap needs confirmation.
        checkDeviceStatus(exchangeTaskId, sb.toString());
    }

    /**
     * Fills the inflated bottom-dialog view: a title, a list with its own TaskListAdapter, a close
     * button and a submit button. Those buttons close over the entities, count and task numbers
     * passed in.
     */
    private void setupExchangeDialog(BaseOrientationActivity activity, List<TaskListDynamicEntity.GroupEntity> entities,
                                     int taskCount, String exchangeTaskId, Dialog dialog, View v) {
        TextView titleTv = v.findViewById(R.id.tv_title);
        titleTv.setText(getString(R.string.wait_produce_task_list));

        // 设置列表
        RecyclerView rv = v.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        TaskListAdapter taskListAdapter = new TaskListAdapter(null);
        rv.setAdapter(taskListAdapter);

        // Passing false starts every group collapsed. setAdapterList also rewrites the fragment's
        // mode label and clears the chosen flag on each group.
        setAdapterList(taskListAdapter, entities, showMode, false);

        // Reuses the main list's handlers, so dialog rows can be chosen and expanded the same way.
        bindItemClicks(taskListAdapter);

        // 关闭弹框
        v.findViewById(R.id.rl_close)
                .setOnClickListener(v1 -> {
                    dismissDialog(dialog, v1);
                });

        v.findViewById(R.id.btn_submit)
                .setOnClickListener(v1 -> onSubmitExchange(entities, taskListAdapter, taskCount, exchangeTaskId, v1));
    }


    /**
     * Requests page + 1 with the same fixed arguments as reloadTasks. page does not move when the
     * result is empty or fails, so the next pull asks for the same page again.
     */
    private void loadMoreTasks() {
        int nextPage = page + 1;

        Requester.request(Api.getAssembleApi().getAllMacTaskListDynamic("" + showMode, macId,
                "5", null,
                null, null, "2", nextPage + "", "", "0", "0",
                null, null, null))
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable TaskListDynamicEntity data, int total, int pageNo) {
                        if (code < 1) {
                            return;
                        }
                        // Empty or failed pages return early and leave the list and page
                        // unchanged.
                        boolean dataEmpty = data == null || data.getGroups() == null ||
                                data.getGroups().size() == 0;
                        if (dataEmpty) {
                            return;
                        }

                        // Takes the page number the server reports instead of the locally computed
                        // nextPage.
                        page = pageNo;

                        if (groups == null) {
                            // After an empty reload groups is null, so the first non-empty page
                            // becomes the whole list.
                            groups = data.getGroups();
                        } else {
                            List<TaskListDynamicEntity.GroupEntity> list = data.getGroups();
                            groups.addAll(list);
                        }
                        // The whole accumulated list is set again, expanded, which also clears the
                        // chosen flag on every group.
                        setListExpanded(adapter, groups, showMode);
                    }
                }.setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }

    /**
     * The arguments are only read in onLazyLoad, so macId stays null until the fragment's lazy
     * load runs.
     */
    public static ASSY_HomeTaskIngFragment newInstance(String macId, String macName) {
        ASSY_HomeTaskIngFragment fgm = new ASSY_HomeTaskIngFragment();
        BaseBundle b = fgm.getOrCreateArguments();
        b.putString("macId", macId);
        b.putString("macName", macName);
        return fgm;
    }


    /**
     * page is reset before the request, whatever its result. Example: with page at 3, a failed
     * reload still leaves page 1, so the next load-more asks for page 2.
     */
    private void reloadTasks() {
        page = 1;

        Requester.request(Api.getAssembleApi().getAllMacTaskListDynamic("" + showMode, macId,
                "5", null,
                null, null, "2", page + "", "", "0", "0",
                null, null, null))
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable TaskListDynamicEntity data) {
                        if (code < 1) {
                            return;
                        }
                        boolean dataEmpty = data == null || data.getGroups() == null ||
                                data.getGroups().size() == 0;

                        if (dataEmpty) {
                            // Clearing groups makes the adapter show its empty view and makes the
                            // next load-more start a fresh list.
                            groups = null;
                        } else {
                            groups = data.getGroups();
                        }

                        setListExpanded(adapter, groups, showMode);

                        // Scrolls back to the top because the list was replaced from page one.
                        recyclerView.scrollToPosition(0);
                    }
                }.setLoadingView(refreshLayout));
    }


    /**
     * Loads the list for the swap dialog with the seventh argument set to "1" instead of "2",
     * always page 1, with no paging. It returns silently when there is no host activity.
     */
    private void showProducingExchangeDialog(int taskCount, String taskNos) {
        BaseOrientationActivity activity = getBaseActivity();
        if (activity == null) {
            return;
        }
        Requester.request(Api.getAssembleApi().getAllMacTaskListDynamic("" + showMode, macId,
                "5", null,
                null, null, "1", 1 + "", "", "0", "0",
                null, null, null))
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable TaskListDynamicEntity data) {
                        if (code < 1) {
                            return;
                        }
                        boolean dataEmpty = data == null || data.getGroups() == null ||
                                data.getGroups().size() == 0;

                        List<TaskListDynamicEntity.GroupEntity> entities = null;
                        if (!dataEmpty) {
                            entities = data.getGroups();
                        }

                        // The dialog opens even when nothing came back (entities null); submitting
                        // then only shows a toast.
                        showExchangeDialog(activity, entities, taskCount, taskNos);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }


    /**
     * The lambdas capture the given adapter, so each list's clicks go to its own adapter.
     */
    private void bindItemClicks(TaskListAdapter adapter) {
        adapter.setOnItemClickListener((pAdapter, view, position) -> onItemClick(adapter, pAdapter, view, position));

        adapter.setOnItemChildClickListener((pAdapter, view, position) ->
                onItemChildClick(pAdapter, view, position));
    }

    private void showExchangeDialog(BaseOrientationActivity activity, List<TaskListDynamicEntity.GroupEntity> entities,
                                    int taskCount, String exchangeTaskId) {
        // The returned dialog is kept in exchangeDialog; the lambda fills the view once
        // DialogUtils has inflated the layout.
        exchangeDialog = DialogUtils.showCustomBottomDialog(context, R.layout.pop_view_for_exchange_order, false,
                (dialog, v) -> setupExchangeDialog(activity, entities, taskCount, exchangeTaskId, dialog, v));
    }

    /**
     * Package-private because DeviceStatusObserver and ContinueExchangeClickListener call it. On
     * success it closes the swap dialog if it is still open, then reloads and refreshes the same
     * sibling as cancel.
     */
    void requestSwapTask(String exchangeTaskId, String exchangeTaskNoList) {
        Api.getAssembleApi().swapTask(exchangeTaskId, exchangeTaskNoList)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.swop_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        if (exchangeDialog != null && exchangeDialog.isShowing()) {
                            exchangeDialog.dismiss();
                        }

                        if (data != null) {
                            ToastUtils.showNormalToast(TextUtils.isEmpty(data.getMsg()) ? getString(R.string.swop_success) : data.getMsg());
                        }

                        reloadTasks();

                        ASSY_HomeTaskFragment homeTaskFragment = findParentHomeFragment();
                        if (homeTaskFragment != null) {
                            if (homeTaskFragment.getPreFragment() != null) {
                                homeTaskFragment.getPreFragment().setAction();
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }


    /**
     * The main list always shows its groups expanded; only the swap dialog uses collapsed groups.
     */
    private void setListExpanded(TaskListAdapter taskListAdapter, List<TaskListDynamicEntity.GroupEntity> data, int pShowMode) {
        setAdapterList(taskListAdapter, data, pShowMode, true);
    }

    /**
     * First sets the mode label from pShowMode, using three labels where the click toggle uses
     * two. Only the group nodes are added to the new list, each with its expanded flag set and its
     * chosen flag cleared.
     */
    private void setAdapterList(TaskListAdapter taskListAdapter, List<TaskListDynamicEntity.GroupEntity> data, int pShowMode, boolean expanded) {
        if (pShowMode == 1) {
            showTypeText.setText(getString(R.string.show_with_production));
        } else if (pShowMode == 2) {
            showTypeText.setText(getString(R.string.show_with_task));
        } else {
            showTypeText.setText(getString(R.string.show_with_work_center));
        }

        if (data != null && data.size() != 0) {
            List<BaseNode> entities = new ArrayList<>();

            for (int i = 0; i < data.size(); i++) {
                TaskListDynamicEntity.GroupEntity entity = data.get(i);
                entity.setExpanded(expanded);
                entity.setChosen(false);

                entities.add(entity);
            }

            taskListAdapter.setList(entities);
        } else {
            // A null or empty list clears the adapter; the main list then shows the empty view set
            // in initData.
            taskListAdapter.setList(null);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.cnc_fgm_task_list;
    }

    @Override
    public void initData() {
        // Restores the mode saved by onShowModeClick, overriding the default of 2.
        showMode = UserUtils.getTaskShowModeForAssyHome();
        if (showMode == 1) {
            showTypeText.setText(getString(R.string.show_with_production));
        } else {
            showTypeText.setText(getString(R.string.show_with_task));
        }


        adapter = new TaskListAdapter(null);
        adapter.setShowFinishQty(true);
        adapter.setStateVisible(false);

        // Inflated against recyclerView, which initView must already have set.
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // The mode switch, item clicks and pull gestures are all wired to handlers in this class.
        modeLayout.setOnClickListener(this::onShowModeClick);
        bindItemClicks(adapter);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        modeLayout = rootView.findViewById(R.id.ll_mode);
        showTypeText = rootView.findViewById(R.id.tv_show_type);

        // Without a layout manager the RecyclerView would show no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result with request code 146, the code editTask uses, triggers a
        // reload.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 146) {
                reloadTasks();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so mode changes posted from any screen in
        // between reach this fragment.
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

        reloadTasks();
    }

    @Override
    protected void onLazyLoad() {
        // The arguments are read here, before the first reload, because every list query needs
        // macId.
        super.onLazyLoad();

        if (getArguments() != null) {
            macId = getArguments().getString("macId");
            macName = getArguments().getString("macName");
        }

        reloadTasks();
    }

    // 取消工单
    public void cancelSelectedTasks() {
        if (getBaseActivity() == null) {
            return;
        }
        List<BaseNode> listData = adapter.getData();
        StringBuilder sb = null;
        TaskListDynamicEntity.ChildrenEntity item;
        for (BaseNode node : listData) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                item = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!item.hasSubItem()) {
                    if (item.isChosen()) {
                        if (sb == null) {
                            sb = new StringBuilder();
                            sb.append(item.getTaskNo());
                        } else {
                            sb.append(",");
                            sb.append(item.getTaskNo());
                        }
                    }
                }
            }
        }

        if (sb == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_cancel_order));
            return;
        }

        String taskNos = sb.toString();

        showCancelableMsgDialog(getString(R.string.confirm_cancel_order_hint), false, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                requestCancelTask(taskNos);
            }

            @Override
            public void onLeftClick() {

            }
        });
    }


    // 结束工单
    public void endSelectedTasks() {
        // Same collection and confirmation as cancelSelectedTasks, ending with requestEndTasks.
        List<BaseNode> listData = adapter.getData();
        StringBuilder sb = null;
        TaskListDynamicEntity.ChildrenEntity item;

        for (BaseNode node : listData) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                item = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!item.hasSubItem()) {
                    if (item.isChosen()) {
                        if (sb == null) {
                            sb = new StringBuilder();
                            sb.append(item.getTaskNo());
                        } else {
                            sb.append(",");
                            sb.append(item.getTaskNo());
                        }
                    }
                }
            }
        }

        if (sb == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_end_order));
            return;
        }

        String taskNos = sb.toString();

        showCancelableMsgDialog(getString(R.string.confirm_end_order_hint), false, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                requestEndTasks(taskNos);
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    // 交换生产中工单
    public void swapProducingOrders() {
        // Collects the chosen task numbers and their count. The count is carried into the swap
        // dialog so that the dialog's selection must have the same size.
        List<BaseNode> listData = adapter.getData();
        StringBuilder sb = null;
        TaskListDynamicEntity.ChildrenEntity item;
        int taskCount = 0;
        for (BaseNode node : listData) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                item = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!item.hasSubItem()) {
                    if (item.isChosen()) {
                        taskCount++;
                        if (sb == null) {
                            sb = new StringBuilder();
                            sb.append(item.getTaskNo());
                        } else {
                            sb.append(",");
                            sb.append(item.getTaskNo());
                        }
                    }
                }
            }
        }


        if (sb == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_swop_producing_order));
            return;
        }

        // taskCount is at least 1 here because sb is only built when a row is chosen.
        showProducingExchangeDialog(taskCount, sb.toString());
    }


    // 挂起任务
    public void handUpSelected() {
        // Fetches a suggested stop reason for the chosen tasks first. StopReasonObserver shows it
        // in an edit dialog, and SuspendReasonClickListener sends the confirmed text to
        // requestHangUp.
        if (getBaseActivity() == null) {
            return;
        }
        List<BaseNode> listData = adapter.getData();
        StringBuilder sb = null;
        TaskListDynamicEntity.ChildrenEntity item;
        for (BaseNode node : listData) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                item = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!item.hasSubItem()) {
                    if (item.isChosen()) {
                        if (sb == null) {
                            sb = new StringBuilder();
                            sb.append(item.getTaskNo());
                        } else {
                            sb.append(",");
                            sb.append(item.getTaskNo());
                        }
                    }
                }
            }
        }

        if (sb == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_hand_up_order));
            return;
        }

        String taskNos = sb.toString();
        // 先获取任务挂起挂起原因
        Api.getAssembleApi().findStopReason(taskNos)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new StopReasonObserver(this, this,
                        getString(R.string.response_error), taskNos)
                        .setLoadingView(getString(R.string.please_wait)));
    }

    // 编辑工单
    public void editTask() {
        // Exactly one task row must be chosen. It opens the detail screen with edit rights and
        // request code 146, so onActivityResult reloads the list after an OK result.
        if (getBaseActivity() == null) {
            return;
        }
        List<BaseNode> listData = adapter.getData();

        int count = 0;
        String taskNo = null;
        String taskStatus = null;
        TaskListDynamicEntity.ChildrenEntity item;
        for (BaseNode node : listData) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                item = (TaskListDynamicEntity.ChildrenEntity) node;
                if (!item.hasSubItem()) {
                    if (item.isChosen()) {
                        count += 1;

                        // Overwritten for each chosen row, but the count check below rejects any
                        // case with more than one.
                        taskNo = item.getTaskNo();
                        taskStatus = item.getStatus();
                    }
                }
            }
        }

        if (count != 1) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_a_need_edit_task));
            return;
        }
        Intent intent = new Intent(context, ASSY_TaskDetailActivity.class);
        intent.putExtra("taskNo", taskNo);
        intent.putExtra("taskStatus", taskStatus);
        intent.putExtra("canEdit", true);
        openActivityForResult(intent, 146);
    }
}
