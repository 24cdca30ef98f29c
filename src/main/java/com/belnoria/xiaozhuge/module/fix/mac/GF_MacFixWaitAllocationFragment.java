/*
 * Shows a pull-to-refresh list of device fix records waiting to be assigned. From it the user can
 * open a record, assign it to a repair person, send it back with a reason, add an opinion, preview
 * its picture, or start a new application. The parent GF_MacFixFragment supplies the process type
 * sent with every request, and after each change this fragment tells it to refresh its counts or
 * other lists. Button permissions arrive asynchronously and are kept in three flags that the click
 * handlers check before acting. Results from launched screens are routed by request code: 1 for
 * assign, 2 for add, 3 for detail.
 */
package com.belnoria.xiaozhuge.module.fix.mac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.fix.mac.adapter.MacFixWaitAllocationAdapter;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixWaitAllocationResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import app.image.ImagePreviewBuilder;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_MacFixWaitAllocationFragment extends GF_BaseFragment {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MacFixWaitAllocationAdapter adapter;
    private ImageView addButton;
    /**
     * Record id of the last row whose child view was clicked; onActivityResult reads it for
     * request code 1, so it must survive the trip to the user chooser.
     */
    private String recordId;
    private GF_MacFixFragment fixFragment;
    /**
     * Null until onLazyLoad parses the arguments; loadData and onAddClick dereference it, so
     * neither may run before the first lazy load.
     */
    private MacFixArguments.Args deviceArgs;

    /**
     * These stay false until the permission callback in afterViewCreated grants them, so clicks
     * made before that callback returns go through the no-permission hint path.
     */
    private boolean canAdd = false;
    private boolean canRefuse = false;
    private boolean canAssign = false;

    public static GF_MacFixWaitAllocationFragment newInstance(Bundle args) {
        GF_MacFixWaitAllocationFragment fragment = new GF_MacFixWaitAllocationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix_content;
    }

    @Override
    public void refreshWithArguments(Bundle args) {
        setArguments(args);
        // While hidden, the old rows are dropped, so rows loaded for the previous arguments are
        // not shown when the fragment becomes visible again.
        if (adapter != null && !isFragmentVisible()) {
            adapter.setList(null);
        }
        super.refreshWithArguments(args);
    }

    @Override
    protected void onLazyLoad() {
        // Parsed before loadData because the list request reads macId, dataType and macType from
        // it.
        deviceArgs = MacFixArguments.parseArguments(getArguments());
        loadData(true);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // The alternate icon is the default; only a granted apply permission switches it to
        // add_functions. If no function set is available the method returns here, leaving every
        // flag false.
        addButton.setImageResource(R.drawable.add_functions2);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }
        String apply = functions.getDeviceFix().getApply();
        String preAssignBack = functions.getDeviceFix().getPreAssignBack();
        String assign = functions.getDeviceFix().getAssign();

        // The callback may run before the adapter exists, hence the null checks; the flags are set
        // in any case, so the click handlers still see the granted permissions.
        ButtonPermissionUtils.hasPermission(getContext(), permissionList -> {
            boolean shouldNotify = false;
            //新增申请
            if (ButtonPermissionUtils.hasPermissionInResult(apply, permissionList)) {
                if (addButton != null) {
                    addButton.setImageResource(R.drawable.add_functions);
                }
                canAdd = true;
            }
            //审核退回
            if (ButtonPermissionUtils.hasPermissionInResult(preAssignBack, permissionList)) {
                canRefuse = true;
                if (adapter != null) {
                    adapter.setCanRefuse(true);
                    shouldNotify = true;
                }
            }
            //分配申请
            if (ButtonPermissionUtils.hasPermissionInResult(assign, permissionList)) {
                canAssign = true;
                if (adapter != null) {
                    adapter.setCanAllocate(true);
                    shouldNotify = true;
                }
            }
            // A single notifyDataSetChanged covers both the refuse and allocate changes, so
            // already bound rows redraw their buttons once.
            if (shouldNotify) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, apply, preAssignBack, assign);
    }

    @Override
    public void initData() {
        fixFragment = (GF_MacFixFragment) getParentFragment();
        adapter = new MacFixWaitAllocationAdapter(null);
        // The empty layout appears whenever the adapter list is null or empty, for example after a
        // failed load with showLoading true.
        View emptyLayout = ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView);
        adapter.setEmptyView(emptyLayout);
        // Adds a blank footer whose height is 214 converted by ScreenUtils2.toPx, placed after the
        // last row.
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.toPx(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        addButton.setOnClickListener(this::onAddClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        addButton = (ImageView) rootView.findViewById(R.id.iv_add);
        // The list request takes no page arguments and returns the whole list, so load-more has
        // nothing to fetch.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Pull-to-refresh also reloads the parent's process and passes showLoading false, so a failed
     * refresh keeps the rows already shown.
     */
    private void onRefresh(RefreshLayout it) {
        if (fixFragment != null) {
            fixFragment.reloadFixProcess();
        }
        loadData(false);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MacFixWaitAllocationResult macFixWaitAllocationResult = this.adapter.getData().get(position);
        Intent intent = new Intent(context, GF_MacFixDetailActivity.class);
        intent.putExtra("recordId", macFixWaitAllocationResult.getRecordId());
        intent.putExtra("currentFixProgressType", getProgressType());
        intent.putExtra("processAtCreationTime", "2");
        // Request code 3 sends the detail screen's result to the case that only reacts when the
        // process type changed.
        startActForResult(intent, 3);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MacFixWaitAllocationResult result = this.adapter.getData().get(position);
        // Stored before branching on the clicked view, because the assign branch finishes later in
        // onActivityResult with this id.
        recordId = result.getRecordId();
        if (view.getId() == R.id.tv_allocation) {
            if (ButtonPermissionUtils.showNoPermissionHint(canAssign)) {
                return;
            }
            Intent intent = new Intent(context, GF_ChooseUserActivity.class);
            intent.putExtra("title", getString(R.string.choose_allocation_fix_person));
            intent.putExtra("singleChoose", true);
            intent.putExtra("progressType", getProgressType());
            // An empty recommended name is sent as null, so the chooser gets either a real name or
            // no value.
            intent.putExtra("recommend_fix_person", TextUtils.isEmpty(result.getRecommendFixMan()) ? null : result.getRecommendFixMan());
            intent.putExtra("chooseMode", 600);
            intent.putExtra("businessType", result.getSystemType());
            intent.putExtra("expectTime", result.getExpectRepairEndTime());

            startActForResult(intent, 1);
        } else if (view.getId() == R.id.tv_refuse) {
            if (ButtonPermissionUtils.showNoPermissionHint(canRefuse)) {
                return;
            }
            showBackReasonDialog(recordId, result.getOpinionDesc());
        } else if (view.getId() == R.id.iv_pic) {
            ImagePreviewBuilder.fromFragment(this)
                    .setImageItems(Uri.parse(result.getPicUrl()))
                    .setPlaceholder(DeviceImageUtils.getBigImage(result.getSystemType()))
                    .showFromView(view);

        } else if (view.getId() == R.id.tv_opinion_desc) {
            showOpinionDialog(result.getRecordId());
        }
    }

    private void onAddClick(View it) {
        if (ButtonPermissionUtils.showNoPermissionHint(canAdd)) {
            return;
        }
        Intent intent = new Intent(context, GF_AddMacFixActivity.class);
        // Device details are prefilled only for a single device with a known business type; for a
        // device group, or a null type, the add screen opens with just the process type.
        if (!deviceArgs.isDeviceGroup) {
            String deviceType = deviceArgs.getBusinessType();
            if (deviceType != null) {
                intent.putExtra("deviceId", deviceArgs.macId);
                intent.putExtra("deviceName", deviceArgs.macName);
                intent.putExtra("deviceBusinessType", deviceType);
            }
        }
        intent.putExtra("currentFixProgressType", getProgressType());
        startActForResult(intent, 2);
    }

    /**
     * On success the rows and the parent's allocation count are replaced together. On failure the
     * list is cleared only when showLoading is true. For example, a failed pull-to-refresh (false)
     * keeps the current rows, while a failed first load (true) shows the empty view.
     */
    private void loadData(boolean showLoading) {
        Api.getApi1().getPreAssignDeviceFixList(UserUtils.getKey(),
                        deviceArgs.macId,
                        deviceArgs.dataType,
                        getProgressType(),
                        deviceArgs.macType)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<MacFixWaitAllocationResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int count, @Nullable Response<List<MacFixWaitAllocationResult>> response) {
                        // Runs the base observer handling before anything else.
                        super.dispose(count, response);
                        // A process-type-change code stops here, before the list is touched, so
                        // the dialog can let the parent reload everything.
                        if (response != null && showProcessTypeChangeHint(response.getCode())) {
                            return;
                        }
                        if (count >= 1 && response != null) {
                            adapter.setList(response.getData());
                            if (fixFragment != null) {
                                fixFragment.updateAllocationCount(response.getTotalRow());
                            }
                            return;
                        }
                        if (showLoading) {
                            adapter.setList(null);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled chooser, add or detail screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // If the chooser reports that the process type changed, the parent reloads
                    // everything instead of this screen making an assignment.
                    if (data != null && data.getBooleanExtra("isProcessTypeChange", false)) {
                        if (fixFragment != null) {
                            fixFragment.refreshData();
                        }
                    } else {
                        String userId = null;
                        // Null is passed on for whichever extra is absent, and assignFix sends it
                        // as is.
                        UserEntity chosenData = data == null ? null : data.getParcelableExtra("chosenData");
                        if (chosenData != null) {
                            userId = chosenData.getId();
                        }
                        String chosenDate = data == null ? null : data.getStringExtra("chosenDate");
                        // Uses the recordId field set in onItemChildClick, not a value returned by
                        // the chooser.
                        assignFix(recordId, userId, chosenDate);
                    }
                    break;
                case 2:
                    if (fixFragment != null) {
                        // After a new application, a process-type change reloads the whole parent;
                        // otherwise only the parent's reloadCheck runs.
                        if (data != null && data.getBooleanExtra("processTypeChange", false)) {
                            fixFragment.refreshData();
                        } else {
                            fixFragment.reloadCheck();
                        }
                    }
                    break;
                case 3:
                    if (fixFragment != null) {
                        // The detail screen triggers a parent refresh only when it reports a
                        // process-type change; otherwise the list is left alone.
                        boolean processTypeChange = data != null && data.getBooleanExtra("processTypeChange", false);
                        if (processTypeChange) {
                            fixFragment.refreshData();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取当前的进度类型
     *
     * @return 进度类型
     */
    private String getProgressType() {
        // Without the parent there is no process type, and every request then sends null in its
        // place.
        if (fixFragment == null) {
            return null;
        }
        return fixFragment.getProcessType();
    }

    /**
     * 派单
     */
    private void assignFix(String recordId, String chosenUserId, String chosenDate) {
        // On success this reloads the list with showLoading true, shows the success toast, and
        // calls the parent's reloadWaitFix, in that order.
        Api.getApi1().assignDeviceFix(UserUtils.getKey(),
                        recordId,
                        chosenUserId,
                        getProgressType(),
                        null,
                        chosenDate)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int count, @Nullable Response<Object> t) {
                        // The process-type check comes before the count check, so a response with
                        // that code always goes to the dialog and never to the success steps.
                        if (t != null && showProcessTypeChangeHint(t.getCode())) {
                            return;
                        }
                        if (count < 1) {
                            return;
                        }
                        loadData(true);
                        ToastUtils.showNormalToast(GF_MacFixWaitAllocationFragment.this.getString(R.string.allocation_fix_success));
                        if (fixFragment != null) {
                            fixFragment.reloadWaitFix();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 判断流程类型变化
     *
     * @param code code
     * @return 是否流程类型变化
     */
    private boolean showProcessTypeChangeHint(String code) {
        // Only response code "4" triggers the dialog; any other code, null included, returns false
        // and lets the caller carry on.
        if (!"4".equals(code)) {
            return false;
        }

        // Only the right button reloads the parent; the left button does nothing more, and the
        // caller has already returned.
        showMsgDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                if (fixFragment != null) {
                    fixFragment.refreshData();
                }
            }

            @Override
            public void onLeftClick() {

            }
        });
        return true;
    }

    /**
     * 审核退回
     */
    private void showBackReasonDialog(final String recordId, final String opinionDesc) {
        // The dialog is prefilled with the record's existing opinion text, and the confirmed text
        // is sent as the return reason.
        DialogUtils.showEditDialog(context, getString(R.string.back_reason),
                opinionDesc, true, getString(R.string.back_reason_hint), new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String str) {
                        super.onRightClick(str);
                        // The text passes straight to the request with no check here, so an empty
                        // reason is sent as entered.
                        refundToRepair(recordId, str);
                    }
                });
    }

    /**
     * On success this reloads the list with showLoading true, shows the return toast, and calls
     * the parent's reloadBack.
     */
    private void refundToRepair(String recordId, String refundReason) {
        Api.getApi1().refundToRepair(UserUtils.getKey(), recordId, refundReason, getProgressType())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int count, @Nullable Response<Object> t) {
                        // The same order as in assignFix: a process-type-change code shows the
                        // dialog and skips the success steps.
                        if (t != null && showProcessTypeChangeHint(t.getCode())) {
                            return;
                        }
                        if (count < 1) {
                            return;
                        }
                        loadData(true);
                        ToastUtils.showNormalToast(GF_MacFixWaitAllocationFragment.this.getString(R.string.back_fix_success));
                        if (fixFragment != null) {
                            fixFragment.reloadBack();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 意见框
     */
    private void showOpinionDialog(final String recordId) {
        // This overload takes no initial text, so the opinion dialog always opens empty, unlike
        // the return dialog.
        DialogUtils.showEditDialog(context, getString(R.string.opinion_description_text), true,
                getString(R.string.input_opinion_description_hint), new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String str) {
                        super.onRightClick(str);
                        addOpinionDesc(recordId, str);
                    }
                });
    }

    /**
     * On success this only reloads the list; unlike assign and return, it shows no toast and
     * leaves the parent alone.
     */
    private void addOpinionDesc(String recordId, String content) {
        Api.getApi1().addDeviceFixOpinionDesc(UserUtils.getKey(),
                        recordId,
                        getProgressType(),
                        content)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int count, @Nullable Response<Object> t) {
                        // A process-type-change response opens the dialog, and the list is not
                        // reloaded.
                        if (t != null && showProcessTypeChangeHint(t.getCode())) {
                            return;
                        }
                        if (count < 1) {
                            return;
                        }

                        loadData(true);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }
}
