/*
 * Shows the device fix records waiting for the pre-use check inside a parent GF_MacFixFragment.
 * The parent supplies the current fix process type and receives count updates and reload calls.
 * loadData parses the arguments into deviceInfo and fetches the list. Pull-to-refresh, returns
 * from the add and detail screens, and each successful pass, reject, opinion or withdraw request
 * fetch the list again. Button permissions arrive asynchronously after the view is created and
 * gate adding, checking and withdrawing. A server response with code "4" diverts to a dialog
 * instead of the normal result handling.
 */
package com.belnoria.xiaozhuge.module.fix.mac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mac.adapter.MacFixWaitCheckAdapter;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixWaitCheckResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.image.ImagePreviewBuilder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 功能：上机前检查
 */
public class GF_MacFixWaitCheckFragment extends GF_BaseFragment {

    /**
     * Pull-to-refresh container. initView disables load-more, and list requests also use it as
     * their loading view.
     */
    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private ImageView addButton;

    // 对应的列表adapter的数据
    private MacFixWaitCheckAdapter adapter;

    /**
     * Parent fragment, read in initData. Every use is null-checked, and it supplies the process
     * type sent with each request.
     */
    private GF_MacFixFragment fixFragment;

    /**
     * These flags start false and only updatePermissions sets them true. Until the permission
     * lookup answers, the add, pass, reject and withdraw actions show the no-permission hint
     * instead of acting.
     */
    private boolean hasApplyPermission = false;
    private boolean hasCheckPermission = false;// 审核功能权限
    private boolean hasCancelPermission = false;// 撤回功能权限
    /**
     * Set in loadData from the fragment arguments. macId, dataType and macType filter the list,
     * and onAddClick reads it to prefill the add screen.
     */
    private MacFixArguments.Args deviceInfo;

    /**
     * The arguments are only stored here; loadData parses them later.
     */
    public static GF_MacFixWaitCheckFragment newInstance(Bundle arguments) {
        GF_MacFixWaitCheckFragment fragment = new GF_MacFixWaitCheckFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void refreshWithArguments(Bundle extras) {
        // When the fragment is not attached to the user, the list is emptied first so records from
        // the previous arguments do not stay visible. The superclass call then continues the
        // refresh.
        setArguments(extras);
        if (adapter != null && !isAttachedToUser()) {
            adapter.setList(null);
        }
        super.refreshWithArguments(extras);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    protected void afterViewCreated() {
        super.afterViewCreated();
        // The icon starts as add_functions2 and is swapped to add_functions only once the apply
        // permission is confirmed.
        addButton.setImageResource(R.drawable.add_functions2);
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        // Without a function configuration the lookup is skipped, and all three permission flags
        // stay false.
        if (functionBean == null) {
            return;
        }
        String applyPermission = functionBean.getDeviceFix().getApply();
        String checkPermission = functionBean.getDeviceFix().getCheck();
        String cancelPermission = functionBean.getDeviceFix().getCancelFix();
        // All three permission keys are checked in one request, and its results go to
        // updatePermissions together with the keys.
        ButtonPermissionUtils.hasPermission(getContext(),
                results -> this.updatePermissions(applyPermission, checkPermission, cancelPermission, results),
                applyPermission, checkPermission, cancelPermission);
    }

    @Override
    public void initData() {
        // This must run after initView, because the adapter is bound to the RecyclerView found
        // there. The empty_data layout covers an empty list, and the footer adds blank space
        // scaled from 214 after the last row.
        fixFragment = (GF_MacFixFragment) getParentFragment();
        adapter = new MacFixWaitCheckAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.scaleSize(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // Needs both the adapter from initData and the views from initView to exist before it
        // runs.
        refreshLayout.setOnRefreshListener(refreshLayout -> this.onRefresh(refreshLayout));
        adapter.setOnItemClickListener((adapter, view, position) -> this.onItemClick(adapter, view, position));
        adapter.setOnItemChildClickListener((adapter, view, position) -> this.onItemChildClick(adapter, view, position));
        addButton.setOnClickListener(v -> this.onAddClick(v));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        addButton = rootView.findViewById(R.id.iv_add);
        // Only pull-to-refresh is used, because the list is fetched whole with no paging.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix_content;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from the add screen and request 2 from the detail screen; results that
        // are not OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:// 添加成功
                    boolean processTypeChange = data != null && data.getBooleanExtra("processTypeChange", false);
                    // After adding, only this list is reloaded, and current rows are kept if that
                    // request fails. If the returned intent reports processTypeChange, the whole
                    // parent is refreshed instead.
                    if (!processTypeChange) {
                        loadWaitCheckList(false);
                    } else if (fixFragment != null) {
                        fixFragment.refreshData();
                    }
                    break;
                case 2:// 维修流程页面那边点进去的，可能数据变化
                    // A return from the detail screen triggers a parent refresh only on a process
                    // type change; otherwise nothing is reloaded here.
                    if (fixFragment != null) {
                        processTypeChange = data != null && data.getBooleanExtra("processTypeChange", false);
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

    @Override
    protected void loadData() {
        // The arguments are re-parsed on each load, so arguments replaced by refreshWithArguments
        // take effect. This first load clears the list when the request does not succeed.
        deviceInfo = MacFixArguments.parseArguments(getArguments());
        loadWaitCheckList(true);
    }

    // 更新按钮显示
    private void updatePermissions(String applyPermission, String checkPermission, String cancelPermission, List<HasInterfacePermissionEntity> results) {
        // isDirtyData records whether any adapter button flag changed, so the full redraw happens
        // at most once. The fragment flags are set whether or not the adapter exists, but the
        // adapter flags only when it does.
        boolean isDirtyData = false;
        if (ButtonPermissionUtils.hasPermissionInResult(applyPermission, results)) {
            if (addButton != null) {
                addButton.setImageResource(R.drawable.add_functions);
            }
            hasApplyPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(checkPermission, results)) {
            hasCheckPermission = true;
            if (adapter != null) {
                adapter.setCanReject(true);
                adapter.setCanPass(true);
                isDirtyData = true;
            }
        }
        if (ButtonPermissionUtils.hasPermissionInResult(cancelPermission, results)) {
            hasCancelPermission = true;
            if (adapter != null) {
                adapter.setCanWithdraw(true);
                isDirtyData = true;
            }
        }
        // Redraws every row so items already shown pick up the newly allowed pass, reject or
        // withdraw buttons.
        if (isDirtyData && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // 点击添加
    private void onAddClick(View v) {
        // Without the apply permission the hint is shown and the add screen does not open.
        if (ButtonPermissionUtils.showNoPermissionHint(hasApplyPermission)) {
            return;
        }
        Intent intent = new Intent(context, GF_AddMacFixActivity.class);
        // Device fields go to the add screen only for a single device with a known business type.
        // Otherwise the add screen receives just the process type.
        if (!deviceInfo.isDeviceGroup) {// 不是全部设备时，这里可能为空
            String deviceBusinessType = deviceInfo.getBusinessType();
            if (deviceBusinessType != null) {
                intent.putExtra("deviceId", deviceInfo.macId);
                intent.putExtra("deviceName", deviceInfo.macName);
                intent.putExtra("deviceBusinessType", deviceBusinessType);
            }
        }
        intent.putExtra("currentFixProgressType", getFixProgressType());
        // Request code 1 leads back to the add branch of onActivityResult.
        launchActivityForResult(intent, 1);
    }

    private void loadWaitCheckList(boolean isClearOnEmpty) {
        // isClearOnEmpty decides what a failed request does: true empties the list, while false
        // keeps the rows already shown, as on pull-to-refresh. On success, the rows and the
        // parent's check count both come from the same response. A code "4" response skips both.
        Api.getApi1()
                .getPreCheckDeviceFixList(UserUtils.getKey(), deviceInfo.macId, deviceInfo.dataType, getFixProgressType(), deviceInfo.macType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MacFixWaitCheckResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int result, @Nullable Response<List<MacFixWaitCheckResult>> response) {
                        if (response != null && handleProcessType(response.getCode())) {
                            return;
                        }
                        // A result of 1 or more with a body counts as success. Anything else falls
                        // to the clearing choice.
                        if (result >= 1 && response != null) {
                            adapter.setList(response.getData());
                            if (fixFragment != null) {
                                fixFragment.updateCheckCount(response.getTotalRow());
                            }
                        } else if (isClearOnEmpty) {
                            adapter.setList(null);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // The parent's fix process and this list are reloaded together on each pull.
        if (fixFragment != null) {
            fixFragment.reloadFixProcess();
        }
        loadWaitCheckList(false);
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The row is read from this fragment's adapter by position; the lambda parameter of the
        // same name is not used. Request code 2 brings control back to onActivityResult.
        MacFixWaitCheckResult result = this.adapter.getData().get(position);
        Intent intent = new Intent(context, GF_MacFixDetailActivity.class);
        intent.putExtra("recordId", result.getRecordId());
        intent.putExtra("currentFixProgressType", getFixProgressType());
        intent.putExtra("processAtCreationTime", "2");
        launchActivityForResult(intent, 2);
    }

    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Branches on the clicked child view id. Pass and reject share the check permission,
        // withdraw needs the cancel permission, and picture preview and opinion entry need none.
        MacFixWaitCheckResult result = this.adapter.getData().get(position);
        int id = view.getId();
        if (id == R.id.tv_pass) {// 通过
            if (ButtonPermissionUtils.showNoPermissionHint(hasCheckPermission)) {
                return;
            }
            // A pass is sent without a reason.
            checkDeviceRepair2(result.getRecordId(), true, null);
        } else if (id == R.id.tv_not_pass) {// 不通过
            if (ButtonPermissionUtils.showNoPermissionHint(hasCheckPermission)) {
                return;
            }
            // The record's existing opinion text prefills the reject reason editor.
            showNotPassDialog(result.getRecordId(), result.getOpinionDesc());
        } else if (id == R.id.tv_withdraw) {// 撤回
            if (ButtonPermissionUtils.showNoPermissionHint(hasCancelPermission)) {
                return;
            }
            confirmWithdraw(result.getRecordId());
        } else if (id == R.id.iv_pic) {// 图片
            // Previews the record's picture, with a large device image chosen by system type as
            // the placeholder.
            ImagePreviewBuilder.fromFragment(this)
                    .setImageItems(Uri.parse(result.getPicUrl()))
                    .setPlaceholder(DeviceImageUtils.getBigImage(result.getSystemType()))
                    .showFromView(view);
        } else if (id == R.id.tv_opinion_desc) {// 意见描述
            showOpinionDialog(result.getRecordId());
        }

    }

    // 审核
    private void checkDeviceRepair2(String recordId, boolean isPass, String noPassReasonDesc) {
        // Sends "1" for pass or "0" for reject, along with the reason. On success the list is
        // reloaded with clearing, and the parent reloads a different section by outcome:
        // reloadAllocation after a pass, reloadBack after a reject.
        Api.getApi1()
                .checkDeviceRepair(UserUtils.getKey(), recordId,
                        isPass ? "1" : "0", noPassReasonDesc, getFixProgressType())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int result, @Nullable Response<Object> response) {
                        if (response != null && handleProcessType(response.getCode())) {
                            return;
                        }
                        if (result < 1) {
                            return;
                        }
                        loadWaitCheckList(true);
                        if (isPass) {
                            ToastUtils.showNormalToast(getString(R.string.fix_check_pass_success));
                            if (fixFragment != null) {
                                fixFragment.reloadAllocation();
                            }
                        } else {
                            ToastUtils.showNormalToast(getString(R.string.fix_check_not_pass_success));
                            if (fixFragment != null) {
                                fixFragment.reloadBack();
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    // 显示不通过信息输入的对话框
    private void showNotPassDialog(String recordId, String opinionDesc) {
        // Only the right button submits, and the entered text becomes the reject reason passed to
        // checkDeviceRepair2.
        DialogUtils.showEditDialog(context, getString(R.string.not_pass_reason), opinionDesc, true, getString(R.string.not_pass_reason_hint), new SimpleEditDialogClickListener() {
            @Override
            public void onRightClick(String msg) {
                super.onRightClick(msg);
                checkDeviceRepair2(recordId, false, msg);
            }
        });
    }

    // 显示意见输入的对话框
    private void showOpinionDialog(String recordId) {
        // Opens an empty opinion editor; confirming sends the text through addOpinionDesc.
        DialogUtils.showEditDialog(context, getString(R.string.opinion_description_text), true, getString(R.string.input_opinion_description_hint), new SimpleEditDialogClickListener() {
            @Override
            public void onRightClick(String msg) {
                super.onRightClick(msg);
                addOpinionDesc(recordId, msg);
            }
        });
    }

    // 确认是否撤回
    private void confirmWithdraw(String recordId) {
        // The left button only closes the dialog, and only the right one withdraws the record.
        showMsgDialog(getString(R.string.confirm_withdraw_fix_record_hitn), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                cancelFix(recordId);
            }
        });
    }

    // 获取当前的维修流程类型
    private String getFixProgressType() {
        // Returns null before initData sets the parent, or when there is no parent. Requests are
        // then sent without a process type.
        return fixFragment == null ? null : fixFragment.getProcessType();
    }

    // 处理维修流程类型变动的提示
    private boolean handleProcessType(String responseCode) {
        // Only code "4" is intercepted, and any other code lets the caller continue. When it is
        // intercepted, the caller's normal handling is skipped. Refreshing the parent then waits
        // for the user to confirm the dialog.
        if (!"4".equals(responseCode)) {
            return false;
        }
        showMsgDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                if (fixFragment != null) {
                    fixFragment.refreshData();
                }
            }
        });
        return true;
    }

    // 添加意见描述
    private void addOpinionDesc(String recordId, String opinionDesc) {
        // On success only this list is reloaded; no toast is shown and the parent is not called.
        Api.getApi1()
                .addDeviceFixOpinionDesc(UserUtils.getKey(), recordId, getFixProgressType(), opinionDesc)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int result, @Nullable Response<Object> response) {
                        if (response != null && handleProcessType(response.getCode())) {
                            return;
                        }
                        if (result < 1) {
                            return;
                        }
                        loadWaitCheckList(true);
                    }
                }.setLoadingView(getString(R.string.please_wait)));

    }

    // 撤回
    private void cancelFix(String recordId) {
        // On success the list is reloaded with clearing, a toast confirms the withdrawal, and the
        // parent's reloadEnd is called.
        Api.getApi1()
                .cancelDeviceFix(UserUtils.getKey(), recordId, getFixProgressType())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int result, @Nullable Response<Object> response) {
                        if (response != null && handleProcessType(response.getCode())) {
                            return;
                        }
                        if (result < 1) {
                            return;
                        }
                        loadWaitCheckList(true);
                        ToastUtils.showNormalToast(getString(R.string.cancel_success));
                        if (fixFragment != null) {
                            fixFragment.reloadEnd();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }
}
