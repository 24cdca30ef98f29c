/*
 * Shows the pending spot-check tasks for the device, date and template given in the fragment
 * arguments, and lets the user merge several of them into one task. `loadData` parses the
 * arguments and `loadTasks` fetches the list into the adapter. A long press switches the adapter
 * to edit mode and shows only tasks of the same check type and template. `onStartCheckClick` then
 * sends the chosen IDs to `mergeTasks`. `taskList` (the full list), `selectedTask` and `checkDate`
 * are shared between loading, filtering and cancelling. Activity results refresh this list and ask
 * the parent `GF_SpotCheckTaskFragment` to update its counts and sibling lists.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.spotcheck.device.adapter.SpotCheckWaitListAdapter;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.MergeTasksResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTaskListResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import app.image.ImagePreviewBuilder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * Pending-tasks page shown inside `GF_SpotCheckTaskFragment`; it expects that parent for count and
 * sibling-list updates, and skips those updates under any other parent.
 */
public class GF_SpotCheckWaitFragment extends GF_BaseFragment {
    /**
     * 用于选择点检
     */
    private TextView chooseAllText;
    private TextView cancelText;
    private TextView startCheckText;
    /**
     * Bottom action bar (choose all, cancel, start check), visible only while the adapter is in
     * edit mode.
     */
    private Group bottomGroup;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private ImageView addButton;

    /**
     * Set only by `onPermissionResult`; while false, `onAddClick` stops at the no-permission hint.
     */
    private boolean hasAddPermission = false;

    private SpotCheckWaitListAdapter adapter;
    private SpotCheckWaitArguments.Arguments args;
    /**
     * Full unfiltered list from the last successful load, restored when edit mode ends.
     */
    private List<SpotCheckTaskListResult> taskList;
    // 长按选中的任务
    private SpotCheckTaskListResult selectedTask;
    /**
     * Copy of `args.date` taken at long press; a later load keeps showing tasks only while the
     * argument date still equals it.
     */
    private String checkDate;

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_device_spot_check_wait;
    }

    @Override
    public void onNewArguments(Bundle bundle) {
        // Arguments are replaced before the base handling, so any following `loadData` parses the
        // new bundle rather than the old one.
        setArguments(bundle);
        super.onNewArguments(bundle);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();


        // Starts with the `add_functions2` icon; `onPermissionResult` swaps in `add_functions`
        // once the add permission is confirmed.
        addButton.setImageResource(R.drawable.add_functions2);

        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        // With no function table the permission check never runs, so `hasAddPermission` stays
        // false.
        if (functionBean == null) {
            return;
        }

        final String addPermId = functionBean.getPointCheckDevice().getAdd();

        // The result arrives through a callback, which may come after the view is gone, hence the
        // null check in `onPermissionResult`.
        ButtonPermissionUtils.hasPermission(getContext(), list -> onPermissionResult(addPermId, list), addPermId);
    }

    @Override
    public void initData() {
        // Created with no data; rows arrive later through `setList` in `loadTasks`. It uses
        // `recyclerView`, so `initView` must already have run.
        adapter = new SpotCheckWaitListAdapter(null);

        TextView headerView = new TextView(context);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.scaleSize(31));
        headerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils2.scaleSize(140)
        ));
        headerView.setText(context.getString(R.string.long_press_batch_operation));
        headerView.setTextColor(getResources().getColor(R.color.text_color_999));
        headerView.setGravity(Gravity.CENTER);
        // A centred long-press hint goes in as a footer, followed by an empty-data view and then a
        // blank footer 214 scaled units tall.
        adapter.setFooterView(headerView);

        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));

        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.scaleSize(214)));

        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initEvent() {
        // Pull-to-refresh reloads the whole list through `loadData`, which also re-reads the
        // arguments.
        refreshLayout.setOnRefreshListener(this::onRefresh);

        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);

        adapter.setOnItemLongClickListener(this::onItemLongClick);

        addButton.setOnClickListener(this::onAddClick);
        cancelText.setOnClickListener(this::onCancelClick);
        chooseAllText.setOnClickListener(this::onChooseAllClick);
        startCheckText.setOnClickListener(this::onStartCheckClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        chooseAllText = rootView.findViewById(R.id.tv_chosen_all);
        cancelText = rootView.findViewById(R.id.tv_cancel);
        startCheckText = rootView.findViewById(R.id.tv_start_check);
        bottomGroup = rootView.findViewById(R.id.bottom_group);
        recyclerView = rootView.findViewById(R.id.rv);
        refreshLayout = rootView.findViewById(R.id.refresh);
        addButton = rootView.findViewById(R.id.iv_add);

        // Only pull-to-refresh is used; each load replaces the list in one request.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Request codes: 1 is task detail opened by an item click, 2 is the add screen, 3 is task
     * detail opened after a merge.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 3 reloads this list whatever the result code, because the merge already finished
        // before that screen opened.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                Fragment parentFragment = getParentFragment();

                if (parentFragment instanceof GF_SpotCheckTaskFragment) {
                    GF_SpotCheckTaskFragment taskFragment = (GF_SpotCheckTaskFragment) parentFragment;

                    taskFragment.loadTaskQty();

                    // A missing extra counts as -1 and reloads the in-progress list; any other
                    // value, for example 0, reloads the finished list instead.
                    int dataChangeType = data == null ? -1 : data.getIntExtra("dataChangeType", -1);
                    if (dataChangeType == -1) {
                        taskFragment.getDeviceIngFragment().reload();
                    } else {
                        taskFragment.getDeviceEndFragment().reload();
                    }
                }
            }
            loadData();

        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                Fragment parentFragment = getParentFragment();

                if (parentFragment instanceof GF_SpotCheckTaskFragment) {
                    GF_SpotCheckTaskFragment taskFragment = (GF_SpotCheckTaskFragment) parentFragment;

                    taskFragment.loadTaskQty();

                    int dataChangeType = data == null ? -1 : data.getIntExtra("dataChangeType", -1);
                    if (dataChangeType == -1) {

                        taskFragment.getDeviceIngFragment().reload();
                    } else {
                        taskFragment.getDeviceEndFragment().reload();
                    }
                }

                loadData();
            } else if (requestCode == 2) {
                Fragment parentFragment = getParentFragment();

                if (parentFragment instanceof GF_SpotCheckTaskFragment) {
                    GF_SpotCheckTaskFragment taskFragment = (GF_SpotCheckTaskFragment) parentFragment;
                    // Adding only changes counts and this list, so no sibling list is reloaded.
                    taskFragment.loadTaskQty();
                }

                loadData();
            }
        }
    }

    @Override
    protected void loadData() {
        super.loadData();

        // `parseArguments` never returns null, but its string fields are null when the bundle
        // lacks them.
        args = SpotCheckWaitArguments.parseArguments(getArguments());

        loadTasks(args.macId, args.date, args.tempId);
    }

    private void loadTasks(String deviceId, String date, String tempId) {
        // Arguments are sent in order: user key, the fixed value "0", date, template ID, device
        // ID.
        Api.getApi1().getListPointCheckTasks(UserUtils.getKey(), String.valueOf(0),
                date, tempId, deviceId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<SpotCheckTaskListResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int errorCode, @Nullable Response<List<SpotCheckTaskListResult>> result) {
                        super.dispose(errorCode, result);
                        // Only error codes of 1 or more, with a non-null response, go on to update
                        // the parent and the list.
                        if (errorCode < 1) {
                            return;
                        }

                        if (result == null) {
                            return;
                        }

                        Fragment parentFragment = getParentFragment();
                        if (parentFragment instanceof GF_SpotCheckTaskFragment) {
                            GF_SpotCheckTaskFragment taskFragment = (GF_SpotCheckTaskFragment) parentFragment;
                            // The response's total row count is handed to the parent as its
                            // pre-mark value.
                            taskFragment.updatePreMark(result.getTotalRow());
                        }

                        // Stored unfiltered so that cancel and merge can bring back every task
                        // after a filtered view.
                        GF_SpotCheckWaitFragment.this.taskList = result.getData();

                        // Outside edit mode `selectedTask` is null and the full list is shown. In
                        // edit mode the refreshed list is filtered again. For example, after a
                        // long press on a task with type A and template T, only A/T tasks remain.
                        // If the argument date has changed since the long press, no task passes
                        // and the list is empty.
                        if (selectedTask == null || taskList == null || taskList.size() <= 0) {
                            adapter.setList(taskList);
                        } else {
                            List<SpotCheckTaskListResult> tasks = new ArrayList<>();
                            for (SpotCheckTaskListResult task : taskList) {
                                if (StringUtils.equalsTreatingEmptyAsEqual(task.getCheckType(),
                                        selectedTask.getCheckType())
                                        && StringUtils.equalsTreatingEmptyAsEqual(task.getTemplateName(),
                                        selectedTask.getTemplateName())
                                        && StringUtils.equalsTreatingEmptyAsEqual(args.date, checkDate)) {

                                    tasks.add(task);
                                }
                                // Refreshed rows are new objects, so the chosen state is carried
                                // over only to the row whose ID matches the long-pressed task.
                                if (StringUtils.equalsTreatingEmptyAsEqual(selectedTask.getPointCheckId(), task.getPointCheckId())) {
                                    task.setChosen(selectedTask.isChosen());
                                }
                            }

                            // Edit mode and the bottom bar stay as they were; only the rows
                            // change.
                            adapter.setList(tasks);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SpotCheckTaskListResult item = this.adapter.getData().get(position);

        // In edit mode a tap toggles the row's chosen flag and redraws just that row. Otherwise it
        // opens the task detail with status 0 under request code 1.
        if (this.adapter.isEdit()) {
            item.setChosen(!item.isChosen());
            this.adapter.notifyItemChanged(position);
        } else {
            Intent intent = new Intent(context, GF_SpotCheckTaskDetailActivity.class);
            intent.putExtra("spotCheckId", item.getPointCheckId());

            intent.putExtra("checkStatus", 0);
            launchForResult(intent, 1);
        }
    }

    /**
     * A child view tap previews the task's device pictures, animating from the tapped view.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        SpotCheckTaskListResult item = this.adapter.getData().get(position);
        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(item.getDevicePic())
                .setPlaceholder(R.drawable.shebei_pic_big_v1)
                .showFromView(view);
    }

    /**
     * Acts only when not already in edit mode; it returns true in both cases so the long press
     * never also counts as a click.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!this.adapter.isEdit()) {
            List<SpotCheckTaskListResult> list = this.adapter.getData();
            selectedTask = list.get(position);
            selectedTask.setChosen(true);
            // Recorded here so later reloads can test whether the date argument has moved.
            checkDate = args.date;

            List<SpotCheckTaskListResult> tasks = new ArrayList<>();
            //只显示与选中项同一类的项目
            for (SpotCheckTaskListResult task : list) {
                // Here the date test always passes, since `checkDate` was just copied from
                // `args.date`; it only filters in `loadTasks`.
                if (StringUtils.equalsTreatingEmptyAsEqual(task.getCheckType(),
                        selectedTask.getCheckType())
                        && StringUtils.equalsTreatingEmptyAsEqual(task.getTemplateName(),
                        selectedTask.getTemplateName())
                        && StringUtils.equalsTreatingEmptyAsEqual(args.date, checkDate)) {

                    tasks.add(task);
                }
                // This sets the long-pressed task itself as chosen, so it starts ticked.
                if (StringUtils.equalsTreatingEmptyAsEqual(selectedTask.getPointCheckId(), task.getPointCheckId())) {
                    task.setChosen(selectedTask.isChosen());
                }
            }
            this.adapter.setEdit(true);

            // Only the same-type rows are shown, while `taskList` still holds the full list.
            this.adapter.setList(tasks);
            bottomGroup.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        }
        return true;
    }

    private void onAddClick(View view) {
        // When the helper reports no permission, the click ends without opening the add screen.
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }

        Intent intent = new Intent(context, GF_AddSpotCheckActivity.class);
        // For a device group no device is preset, so the add screen starts without a device ID or
        // name.
        if (!args.isDeviceGroup) {
            intent.putExtra("deviceId", args.macId);
            intent.putExtra("deviceName", args.macName);
        }
        intent.putExtra("fromHome", args.fromHome);

        launchForResult(intent, 2);
    }

    private void onCancelClick(View view) {
        selectedTask = null;

        adapter.setEdit(false);
        // Restores the full list from the last load in place of the filtered view.
        adapter.setList(taskList);

        bottomGroup.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
    }

    /**
     * Marks only the rows currently shown, which in edit mode is the same-type subset, not every
     * row in `taskList`.
     */
    private void onChooseAllClick(View view) {
        for (SpotCheckTaskListResult task : adapter.getData()) {
            task.setChosen(true);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a comma-separated list of the chosen rows' IDs in display order; for example, chosen
     * IDs 11 and 15 give "11,15" with a count of 2. No chosen row shows the choose hint, and
     * exactly one shows the two-or-more hint; only two or more reach `mergeTasks`.
     */
    private void onStartCheckClick(View view) {
        StringBuilder builder = null;
        int count = 0;
        for (SpotCheckTaskListResult task : adapter.getData()) {
            if (task.isChosen()) {
                count++;
                if (builder == null) {
                    builder = new StringBuilder();
                    builder.append(task.getPointCheckId());
                } else {
                    builder.append(",");
                    builder.append(task.getPointCheckId());
                }
            }
        }

        if (builder == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_merge_spot_check_task_hint));
        } else {
            if (count == 1) {
                ToastUtils.showNormalToast(getString(R.string.please_choose_merge_spot_check_task_than_two_hint));
            } else {
                mergeTasks(builder.toString());
            }
        }
    }

    /**
     * On success it refreshes the parent's counts and in-progress list, leaves edit mode, then
     * opens the merged task's detail under request code 3. If the response has no data, the detail
     * gets a null ID.
     */
    private void mergeTasks(String taskIds) {
        Api.getApi1().mergeTasksToBeChecked(UserUtils.getKey(), taskIds)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<MergeTasksResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int errorCode, @Nullable Response<MergeTasksResult> result) {
                        super.dispose(errorCode, result);
                        if (errorCode < 1) {
                            return;
                        }

                        if (result == null) {
                            return;
                        }

                        Fragment parentFragment = getParentFragment();

                        if (parentFragment instanceof GF_SpotCheckTaskFragment) {
                            GF_SpotCheckTaskFragment taskFragment = (GF_SpotCheckTaskFragment) parentFragment;
                            taskFragment.loadTaskQty();
                            taskFragment.getDeviceIngFragment().reload();
                        }

                        selectedTask = null;

                        adapter.setEdit(false);
                        // `taskList` is still the list from before the merge; it is reloaded when
                        // request code 3 returns in `onActivityResult`.
                        adapter.setList(taskList);

                        bottomGroup.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(context, GF_SpotCheckTaskDetailActivity.class);
                        intent.putExtra("spotCheckId", result.getData() == null ? null : result.getData().getPointCheckId());

                        intent.putExtra("checkStatus", 0);
                        launchForResult(intent, 3);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Called from the permission check callback; `addButton` may be null if the view has not been
     * created or is gone by then.
     */
    private void onPermissionResult(String permissionId, List permResultList) {
        if (ButtonPermissionUtils.hasPermissionInResult(permissionId, permResultList)) {
            if (addButton != null) {
                addButton.setImageResource(R.drawable.add_functions);
            }
            hasAddPermission = true;
        }
    }

    /**
     * Arguments are expected in the form built by `SpotCheckWaitArguments.buildBundle`.
     */
    public static GF_SpotCheckWaitFragment newInstance(Bundle args) {
        GF_SpotCheckWaitFragment fragment = new GF_SpotCheckWaitFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
