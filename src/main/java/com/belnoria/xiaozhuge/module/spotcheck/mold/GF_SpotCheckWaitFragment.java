/*
 * Shows the mold spot-check tasks still waiting to be checked, loaded from the API for the mold
 * id, date and template id found in the fragment arguments. A tap opens a task's detail, a child
 * click previews the mold pictures, and the add button opens a new-spot-check screen once the
 * async permission check has granted it. A long press enters batch mode: the list is narrowed to
 * tasks sharing the pressed task's check type and template, the user ticks rows, and two or more
 * ticked tasks are merged through the API before the merged task's detail opens. Results from the
 * detail, add and merged-detail screens (request codes 1, 2 and 3) reload the task counts on the
 * host activity or parent fragment, and then reload this list. selectedTask and selectedDate keep
 * the batch filter alive across reloads until cancel or a successful merge clears it.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.belnoria.xiaozhuge.module.spotcheck.device.GF_SpotCheckTaskFragment;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.MergeTasksResult;
import com.belnoria.xiaozhuge.module.spotcheck.mold.adapter.SpotCheckWaitListAdapter;
import com.belnoria.xiaozhuge.module.spotcheck.mold.model.MoldSpotCheckTaskListResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import app.image.ImagePreviewBuilder;

public class GF_SpotCheckWaitFragment extends GF_BaseFragment {
    private TextView chooseAllView;
    private TextView cancelView;
    private TextView startCheckView;
    private Group bottomGroup;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private ImageView addImage;
    private SpotCheckWaitListAdapter waitAdapter;
    /**
     * Full list from the last successful load, before any batch filtering; cancel and merge put it
     * back into the adapter.
     */
    private List<MoldSpotCheckTaskListResult> tasks;
    private String moldId;
    private String moldName;
    private String date;
    private boolean isScanMold;
    private boolean fromHome;
    /**
     * Task long-pressed to enter batch mode. While it is non-null, each reload in loadTasks
     * applies the batch filter; onCancelClick and a successful merge set it back to null.
     */
    private MoldSpotCheckTaskListResult selectedTask;
    /**
     * Value of date when batch mode began; loadTasks compares it with the current date before
     * keeping a row.
     */
    private String selectedDate;
    private String deviceId;
    /**
     * Stays false until the async check in afterViewCreated confirms the add permission;
     * onAddClick gates on it.
     */
    private boolean hasAddPermission = false;

    /**
     * The type argument is stored under the "tempId" key. fromHome and deviceId are not put, so
     * initData reads them as false and null.
     */
    public static GF_SpotCheckWaitFragment newInstanceByScan(String moldId, String moldName,
                                                             String date, String type, boolean isScanMold) {
        GF_SpotCheckWaitFragment fragment = new GF_SpotCheckWaitFragment();
        Bundle bundle = new Bundle();
        bundle.putString("moldId", moldId);
        bundle.putString("moldName", moldName);
        bundle.putString("date", date);
        bundle.putString("tempId", type);
        bundle.putBoolean("isScanMold", isScanMold);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * isScanMold is not put, so loadData reads it as false and onAddClick takes the non-scan
     * branch, passing fromHome as "laterInit" and deviceId.
     */
    public static GF_SpotCheckWaitFragment newInstanceFromHome(boolean fromHome, String moldId, String moldName, String formattedDate
            , String checkTempId, String deviceId) {
        GF_SpotCheckWaitFragment fragment = new GF_SpotCheckWaitFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromHome", fromHome);
        bundle.putString("moldId", moldId);
        bundle.putString("date", formattedDate);
        bundle.putString("tempId", checkTempId);
        bundle.putString("moldName", moldName);
        bundle.putString("deviceId", deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // add_functions2 is the starting icon; it changes to add_functions only when the
        // permission check below succeeds. With no function set, the method returns early and
        // hasAddPermission stays false.
        addImage.setImageResource(R.drawable.add_functions2);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }
        // 是否有新增权限
        String addPermission = functions.getPointCheckMold().getAdd();
        // The result arrives in a callback, so the icon and the flag change only after that answer
        // is received.
        ButtonPermissionUtils.hasPermission(getContext(), data -> {
            if (ButtonPermissionUtils.hasPermissionInResult(addPermission, data)) {
                if (addImage != null) {
                    addImage.setImageResource(R.drawable.add_functions);
                }
                hasAddPermission = true;
            }
        }, addPermission);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_device_spot_check_wait;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            deviceId = getArguments().getString("deviceId");
            fromHome = getArguments().getBoolean("fromHome");
        }
        // Created with no data; rows arrive later through setList in loadTasks.
        waitAdapter = new SpotCheckWaitListAdapter(null);
        TextView textView = new TextView(context);
        // Pixels, the unit ScreenUtils2 returns.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.scaleSize(31));
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils2.scaleSize(140)));
        textView.setText(context.getString(R.string.long_press_batch_operation));
        textView.setTextColor(getResources().getColor(R.color.text_color_999));
        textView.setGravity(Gravity.CENTER);
        waitAdapter.setFooterView(textView);

        // Inflated with recyclerView as parent, so initView must already have assigned
        // recyclerView.
        waitAdapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        // Spacer 214 scaled pixels tall at the end of the list.
        waitAdapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.scaleSize(214)));
        recyclerView.setAdapter(waitAdapter);
    }

    @Override
    public void initEvent() {
        // A pull-to-refresh reloads the host's counts as well as this list; see refreshList.
        refreshLayout.setOnRefreshListener(this::refreshList);
        waitAdapter.setOnItemClickListener(this::onItemClick);
        // 点击查看大图
        waitAdapter.setOnItemChildClickListener(this::onItemChildClick);
        // 长按多选
        waitAdapter.setOnItemLongClickListener(this::onItemLongClick);
        addImage.setOnClickListener(this::onAddClick);

        cancelView.setOnClickListener(this::onCancelClick);
        chooseAllView.setOnClickListener(this::onChooseAllClick);
        startCheckView.setOnClickListener(this::onStartCheckClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        chooseAllView = rootView.findViewById(R.id.tv_chosen_all);
        cancelView = rootView.findViewById(R.id.tv_cancel);
        startCheckView = rootView.findViewById(R.id.tv_start_check);
        bottomGroup = rootView.findViewById(R.id.bottom_group);
        recyclerView = rootView.findViewById(R.id.rv);
        refreshLayout = rootView.findViewById(R.id.refresh);
        addImage = rootView.findViewById(R.id.iv_add);
        // Only pull-to-refresh is enabled; loadTasks fetches the whole list in one call.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Request 1 comes from a task detail opened by onItemClick, request 2 from the add screen, and
     * request 3 from the merged task's detail opened in mergeTasks. For request 3 the list reloads
     * whatever the result code; for requests 1 and 2 only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                BaseOrientationActivity activity = getBaseActivity();
                // The fragment may be hosted directly by GF_MoldSpotCheckTaskActivity or sit
                // inside a GF_SpotCheckTaskFragment. Each check runs on its own, so whichever host
                // is present gets its counts reloaded.
                if (activity instanceof GF_MoldSpotCheckTaskActivity) {
                    GF_MoldSpotCheckTaskActivity activity1 = (GF_MoldSpotCheckTaskActivity) activity;
                    activity1.loadTaskQty();
                    // A missing intent or a missing extra gives -1, which refreshes the
                    // in-progress tab; any other value refreshes the finished tab. For example, if
                    // data is null, dataChangeType is -1 and getIngFragment().refreshData() runs.
                    int dataChangeType = data == null ? -1 : data.getIntExtra("dataChangeType", -1);
                    // 待检记录
                    if (dataChangeType == -1) {
                        activity1.getIngFragment().refreshData();
                        // 已检记录
                    } else {
                        activity1.getEndFragment().refreshData();
                    }
                }
                Fragment fragment = getParentFragment();
                if (fragment instanceof GF_SpotCheckTaskFragment) {
                    GF_SpotCheckTaskFragment parentFragment = (GF_SpotCheckTaskFragment) fragment;
                    parentFragment.loadTaskQty();
                    int dataChangeType = data == null ? -1 : data.getIntExtra("dataChangeType", -1);
                    // 待检记录
                    if (dataChangeType == -1) {
                        parentFragment.getMoldIngFragment().refreshData();
                        // 已检记录
                    } else {
                        parentFragment.getMoldEndFragment().refreshData();
                    }
                }
            }
            // Reloads this list even if the merged-task detail closed without RESULT_OK.
            loadData();
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    BaseOrientationActivity activity = getBaseActivity();
                    if (activity instanceof GF_MoldSpotCheckTaskActivity) {
                        GF_MoldSpotCheckTaskActivity activity1 = (GF_MoldSpotCheckTaskActivity) activity;
                        activity1.loadTaskQty();
                        int dataChangeType = data == null ? -1 : data.getIntExtra("dataChangeType", -1);
                        // 待检记录
                        if (dataChangeType == -1) {
                            activity1.getIngFragment().refreshData();
                            // 已检记录
                        } else {
                            activity1.getEndFragment().refreshData();
                        }
                    }
                    Fragment fragment = getParentFragment();
                    if (fragment instanceof GF_SpotCheckTaskFragment) {
                        GF_SpotCheckTaskFragment parentFragment = (GF_SpotCheckTaskFragment) fragment;
                        parentFragment.loadTaskQty();
                        int dataChangeType = data == null ? -1 : data.getIntExtra("dataChangeType", -1);
                        // 待检记录
                        if (dataChangeType == -1) {
                            parentFragment.getMoldIngFragment().refreshData();
                            // 已检记录
                        } else {
                            parentFragment.getMoldEndFragment().refreshData();
                        }
                    }
                    loadData();
                    break;
                // An added spot check changes only the counts and this waiting list, so the
                // in-progress and finished tabs are not refreshed here.
                case 2:
                    activity = getBaseActivity();
                    if (activity instanceof GF_MoldSpotCheckTaskActivity) {
                        GF_MoldSpotCheckTaskActivity activity1 = (GF_MoldSpotCheckTaskActivity) activity;
                        activity1.loadTaskQty();
                    }
                    fragment = getParentFragment();
                    if (fragment instanceof GF_SpotCheckTaskFragment) {
                        GF_SpotCheckTaskFragment parentFragment = (GF_SpotCheckTaskFragment) fragment;
                        parentFragment.loadTaskQty();
                    }
                    loadData();
                    break;
            }
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The arguments are read again on every reload, so each refresh queries the same mold,
        // date and template. Without arguments, the fields are reset and the query is sent with
        // all filters null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            moldId = bundle.getString("moldId");
            moldName = bundle.getString("moldName");
            date = bundle.getString("date");
            String tempId = bundle.getString("tempId");
            isScanMold = bundle.getBoolean("isScanMold");
            loadTasks(moldId, date, tempId);
        } else {
            date = null;
            isScanMold = false;
            moldId = null;
            moldName = null;
            loadTasks(null, null, null);
        }
    }

    private void loadTasks(String moldId, String date, String tempId) {
        // showToast is false only when moldId equals this exact literal. Any other value, null
        // included, lets the observer show the error toast.
        boolean showToast = !"接口请求失败不提示错误消息".equals(moldId);
        Api.getApi1()
                .getListMoldPointCheckTasks(UserUtils.getKey(), String.valueOf(0), date, moldId, tempId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<MoldSpotCheckTaskListResult>>(this,
                        getString(R.string.response_error), showToast) {
                    @Override
                    public void dispose(int code, @Nullable List<MoldSpotCheckTaskListResult> data) {
                        // A code below 1 is treated as failure: tasks and the adapter keep their
                        // previous contents.
                        if (code < 1) {
                            return;
                        }
                        tasks = data;
                        // In batch mode, the fresh rows are narrowed the same way onItemLongClick
                        // narrowed them. Example: if the pressed task had check type A and
                        // template T, and date still equals selectedDate, only A/T rows are shown.
                        // If date no longer matches selectedDate, no row passes and the list is
                        // empty.
                        if (selectedTask != null && tasks != null && tasks.size() > 0) {
                            List<MoldSpotCheckTaskListResult> list = new ArrayList<>();
                            for (MoldSpotCheckTaskListResult result : tasks) {
                                if (StringUtils.equalsTreatingEmptyAsEqual(result.getCheckType(),
                                        selectedTask.getCheckType())
                                        && StringUtils.equalsTreatingEmptyAsEqual(result.getTemplateName(),
                                        selectedTask.getTemplateName())
                                        && StringUtils.equalsTreatingEmptyAsEqual(GF_SpotCheckWaitFragment.this.date,
                                        selectedDate)) {
                                    list.add(result);
                                }
                                // Only the pressed task's chosen flag is copied onto the matching
                                // fresh row, by pointCheckId.
                                if (StringUtils.equalsTreatingEmptyAsEqual(selectedTask.getPointCheckId(),
                                        result.getPointCheckId())) {
                                    result.setChosen(selectedTask.isChosen());
                                }
                            }
                            waitAdapter.setList(list);
                        } else {
                            // Outside batch mode, or when the load returned nothing, the
                            // unfiltered result is shown.
                            waitAdapter.setList(tasks);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Counts are refreshed on whichever host is present before the list itself reloads.
     */
    private void refreshList(RefreshLayout refreshLayout) {
        BaseOrientationActivity activity = getBaseActivity();
        if (activity instanceof GF_MoldSpotCheckTaskActivity) {
            ((GF_MoldSpotCheckTaskActivity) activity).loadTaskQty();
        }
        Fragment fragment = getParentFragment();
        if (fragment instanceof GF_SpotCheckTaskFragment) {
            ((GF_SpotCheckTaskFragment) fragment).loadTaskQty();
        }
        loadData();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MoldSpotCheckTaskListResult result = waitAdapter.getData().get(position);
        // In batch mode a tap only toggles the row's tick and redraws that single row; it does not
        // open the detail.
        if (waitAdapter.getEdit()) {
            result.setChosen(!result.isChosen());
            waitAdapter.notifyItemChanged(position);
            return;
        }
        Intent intent = new Intent(context, GF_SpotCheckTaskDetailActivity.class);
        intent.putExtra("spotCheckId", result.getPointCheckId());
        // checkStatus 0 opens the detail as a waiting task; request code 1 routes its result to
        // the first switch case in onActivityResult.
        intent.putExtra("checkStatus", 0);
        intent.putExtra("isScanMold", isScanMold);
        startIntentForResult(intent, 1);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MoldSpotCheckTaskListResult result = waitAdapter.getData().get(position);
        // Previews the row's mold pictures, animating from the clicked child view.
        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(result.getMoldPic())
                .setPlaceholder(R.drawable.moju_pic_big_v1)
                .showFromView(view);
    }

    /**
     * Only the first long press enters batch mode; later long presses do nothing. Returning true
     * consumes the press either way, so no item click follows.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!waitAdapter.getEdit()) {
            List<MoldSpotCheckTaskListResult> data = waitAdapter.getData();
            MoldSpotCheckTaskListResult result = data.get(position);
            selectedTask = result;
            selectedTask.setChosen(true);
            // Because selectedDate was just set to date, the date test below always passes here.
            // It only filters rows in loadTasks, where date may since have changed.
            selectedDate = date;
            List<MoldSpotCheckTaskListResult> list = new ArrayList<>();
            for (MoldSpotCheckTaskListResult task : data) {
                if (StringUtils.equalsTreatingEmptyAsEqual(task.getCheckType(),
                        selectedTask.getCheckType())
                        && StringUtils.equalsTreatingEmptyAsEqual(task.getTemplateName(),
                        selectedTask.getTemplateName())
                        && StringUtils.equalsTreatingEmptyAsEqual(date,
                        selectedDate)) {
                    list.add(task);
                }
                if (StringUtils.equalsTreatingEmptyAsEqual(selectedTask.getPointCheckId(),
                        task.getPointCheckId())) {
                    task.setChosen(selectedTask.isChosen());
                }

            }
            // setList is called after setEdit(true), so the filtered rows are bound in edit mode.
            // The bottom bar appears and the add button hides until batch mode ends.
            waitAdapter.setEdit(true);
            waitAdapter.setList(list);
            bottomGroup.setVisibility(View.VISIBLE);
            addImage.setVisibility(View.GONE);
        }
        return true;
    }

    private void onAddClick(View view) {
        // Stops here when showNoPermissionHint returns true, which depends on hasAddPermission.
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }
        Intent intent = new Intent(context, GF_AddSpotCheckActivity.class);
        intent.putExtra("moldId", moldId);
        intent.putExtra("moldName", moldName);

        // A scanned mold sends only the isScanMold flag. Otherwise the add screen gets "laterInit"
        // (the fromHome value) and deviceId.
        if (!isScanMold) {
            intent.putExtra("laterInit", fromHome);
            intent.putExtra("deviceId", deviceId);
        } else {
            intent.putExtra("isScanMold", true);
        }
        // Request code 2 routes the result to the second switch case, which reloads counts and
        // this list.
        startIntentForResult(intent, 2);
    }

    /**
     * Clearing selectedTask first means later reloads show the full list again.
     */
    private void onCancelClick(View view) {
        selectedTask = null;
        waitAdapter.setEdit(false);
        waitAdapter.setList(tasks);
        bottomGroup.setVisibility(View.GONE);
        addImage.setVisibility(View.VISIBLE);
    }

    /**
     * Ticks only the rows currently shown, which in batch mode is the filtered list; rows hidden
     * in tasks are not touched.
     */
    private void onChooseAllClick(View view) {
        List<MoldSpotCheckTaskListResult> data = waitAdapter.getData();
        for (MoldSpotCheckTaskListResult result : data) {
            result.setChosen(true);
        }
        waitAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a comma-separated list of the ticked pointCheckIds. Example: if ids 11 and 12 are
     * ticked, the builder holds "11,12", chosenNum is 2, and mergeTasks is called. With no ticks
     * the builder stays null and a hint is shown; with one tick a hint asks for at least two.
     */
    private void onStartCheckClick(View view) {
        List<MoldSpotCheckTaskListResult> data = waitAdapter.getData();
        StringBuilder builder = null;
        int chosenNum = 0;
        for (MoldSpotCheckTaskListResult result : data) {
            if (result.isChosen()) {
                ++chosenNum;
                if (builder == null) {
                    builder = new StringBuilder();
                    builder.append(result.getPointCheckId());
                } else {
                    builder.append(",");
                    builder.append(result.getPointCheckId());
                }
            }
        }
        if (builder == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_merge_spot_check_task_hint));
        } else if (chosenNum == 1) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_merge_spot_check_task_than_two_hint));
        } else {
            mergeTasks(builder.toString());
        }
    }


    private void mergeTasks(String ids) {
        /**
         * 合并待点检任务
         */
        Api.getApi1()
                .mergeMoldTasksToBeChecked(UserUtils.getKey(), ids)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<MergeTasksResult>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<MergeTasksResult> response) {
                        // Failure, or a missing response, leaves batch mode and the list as they
                        // were.
                        if (code < 1) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        // After a merge, the host's counts and in-progress tab are refreshed.
                        BaseOrientationActivity activity = getBaseActivity();
                        if (activity instanceof GF_MoldSpotCheckTaskActivity) {
                            GF_MoldSpotCheckTaskActivity activity1 = (GF_MoldSpotCheckTaskActivity) activity;
                            activity1.loadTaskQty();
                            activity1.getIngFragment().refreshData();
                        }
                        Fragment fragment = getParentFragment();
                        if (fragment instanceof GF_SpotCheckTaskFragment) {
                            GF_SpotCheckTaskFragment parentFragment = (GF_SpotCheckTaskFragment) fragment;
                            parentFragment.loadTaskQty();
                            parentFragment.getMoldIngFragment().refreshData();
                        }
                        // Leaves batch mode so the next reload is unfiltered. The adapter shows
                        // tasks from the last load until the request-3 result triggers loadData.
                        selectedTask = null;
                        waitAdapter.setEdit(false);
                        waitAdapter.setList(tasks);
                        bottomGroup.setVisibility(View.GONE);
                        addImage.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, GF_SpotCheckTaskDetailActivity.class);
                        // If the response has no data, the detail receives a null spotCheckId.
                        // Request code 3 makes onActivityResult reload this list when the detail
                        // closes.
                        intent.putExtra("spotCheckId", response.getData() == null ? null : response.getData().getPointCheckId());
                        intent.putExtra("checkStatus", 0);
                        startIntentForResult(intent, 3);
                    }
                }.setLoadingView(getString(R.string.please_wait)));

    }
}
