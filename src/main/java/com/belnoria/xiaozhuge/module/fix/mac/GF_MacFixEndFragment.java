/*
 * Shows a paged, pull-to-refresh list of a device's ended repair records inside a parent
 * GF_MacFixFragment, which supplies the current process type and reloads its own process data on
 * request. loadPage parses the arguments into deviceInfo and loads page 1, and load-more asks for
 * the page after the last one the server confirmed. Tapping a row opens a simple or full detail
 * screen, and the add button opens the add-repair screen once the permission check allows it. When
 * those screens return, onActivityResult picks what to reload here or in the parent. A server code
 * of "4" on any list response stops normal handling and offers to refresh the parent.
 */
package com.belnoria.xiaozhuge.module.fix.mac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Api1;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mac.adapter.MacFixEndAdapter;
import com.belnoria.xiaozhuge.module.fix.mac.model.EndDeviceFixListResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.image.ImagePreviewBuilder;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 维修流程结束类型
 */
public class GF_MacFixEndFragment extends GF_BaseFragment {
    /**
     * Request codes tell onActivityResult which launched screen returned, so each screen's result
     * extras are read differently.
     */
    private static final int RC_ADD_FIX = 1;
    private static final int RC_DETAIL = 2;
    private static final int RC_DETAIL_SIMPLE = 3;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView addButton;
    private MacFixEndAdapter adapter;
    /**
     * Set in initData from getParentFragment and may be null, so every use below checks it first.
     */
    private GF_MacFixFragment fixFragment;
    /**
     * Filled by loadPage; openAddFix and both list requests read it without a null check, so
     * loadPage must have run before them.
     */
    private MacFixArguments.Args deviceInfo;
    /**
     * Last page number confirmed by the server. reloadList sets it to 1, and disposeLoadMore
     * overwrites it with the response's page, e.g. after page 1 a load-more requests 2, and if the
     * server reports 2 the next one requests 3.
     */
    private int currentPage;
    /**
     * Stays false until applyPermissionResult finds the add permission; nothing here sets it back
     * to false.
     */
    private boolean hasAddPermission = false;

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix_content;
    }

    private String getCurrentFixProgressType() {
        // With no parent this returns null, and that null is passed as the process-type argument
        // of list requests and as an intent extra.
        return fixFragment == null ? null : fixFragment.getProcessType();
    }

    // 列表加载更多监听器
    private void loadMoreList(RefreshLayout refreshLayout) {
        requestNextPage();
    }

    // 刷新列表
    private void refreshList(RefreshLayout refreshLayout) {
        // A refresh reloads the parent's process data too, then reloads page 1 with
        // showEmptyWhileFailed false, so current rows stay visible if the request fails.
        if (fixFragment != null) {
            fixFragment.reloadFixProcess();
        }
        reloadList(false);
    }

    // 打开维修详情
    @SuppressWarnings("unused")
    private void openFixDetail(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The position indexes this fragment's adapter field rather than the callback's adapter
        // parameter.
        EndDeviceFixListResult data = this.adapter.getData().get(position);
        String processAtCreationTime = data.getProcessAtCreationTime();

        Intent intent;

        // Only "0" opens the simple detail. Any other value, including null, opens the full
        // detail, and couldCancel is true only when both record flags are true.
        if ("0".equals(processAtCreationTime)) { // 跳转简易维修详情
            intent = new Intent(context, GF_SimpleMacFixDetailActivity.class);
            intent.putExtra("recordId", data.getRecordId());
            intent.putExtra("currentFixProgressType", getCurrentFixProgressType());

            startActForResult(intent, RC_DETAIL_SIMPLE);
        } else {
            intent = new Intent(context, GF_MacFixDetailActivity.class);
            intent.putExtra("recordId", data.getRecordId());
            intent.putExtra("currentFixProgressType", getCurrentFixProgressType());
            intent.putExtra("processAtCreationTime", processAtCreationTime);
            intent.putExtra("couldCancel", data.isCnacel() && data.isCouldCancel());
            startActForResult(intent, RC_DETAIL);
        }
    }

    // 预览设备图片
    @SuppressWarnings("unused")
    private void loadDevicePicture(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        EndDeviceFixListResult data = this.adapter.getData().get(position);

        // Previews the record's picture from the clicked view, with a placeholder chosen by the
        // record's system type.
        ImagePreviewBuilder.fromFragment(this).setImageItems(Uri.parse(data.getPicUrl()))
                .setPlaceholder(DeviceImageUtils.getBigImage(data.getSystemType()))
                .showFromView(view);
    }

    // 打开添加维修
    private void openAddFix(View view) {
        // When the helper returns true for the current flag, the add screen is not opened.
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }

        Intent intent = new Intent(context, GF_AddMacFixActivity.class);

        MacFixArguments.Args deviceInfo = this.deviceInfo;
        // Device extras are added only for a single device with a non-null business type. Device
        // groups, or a null type, open the add screen without them.
        if (!deviceInfo.isDeviceGroup) {
            String businessType = deviceInfo.getBusinessType();
            if (businessType != null) {
                intent.putExtra("deviceId", this.deviceInfo.macId);
                intent.putExtra("deviceName", this.deviceInfo.macName);
                intent.putExtra("deviceBusinessType", businessType);
            }
        }

        // 传入当前维修类型
        intent.putExtra("currentFixProgressType", getCurrentFixProgressType());

        startActForResult(intent, RC_ADD_FIX);
    }

    // 加载下一页列表
    private void requestNextPage() {
        // A local next-page value: the field changes only when a response arrives, so after a
        // failed request the next load-more asks for the same page again.
        int currentPage = this.currentPage + 1;

        // 获取维修数据
        Api.getApi1().getEndDeviceFixList(UserUtils.getKey(), deviceInfo.macId, deviceInfo.dataType,
                String.valueOf(currentPage), getCurrentFixProgressType(), deviceInfo.macType)
                .compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<List<EndDeviceFixListResult>>(this,
                getString(R.string.response_error)) {
            @Override
            public void disposeLoadMore(int currentPage, @Nullable Response<List<EndDeviceFixListResult>> response) {
                // Code "4" is checked first. It shows the dialog, and no rows are appended and the
                // page is not advanced.
                if (response != null && checkProcessTypeChange(response.getCode())) {
                    return;
                }

                // This parameter shadows the field. A value below 1 from the observer ends
                // handling without appending rows or moving the page.
                if (currentPage < 1) {
                    return;
                }

                if (response != null) {
                    GF_MacFixEndFragment.this.currentPage = response.getCurrentPage(); // 更新当前页
                }

                // Rows are appended after the existing ones; null data appends nothing.
                List<EndDeviceFixListResult> data = response == null ? null : response.getData();
                if (data != null) {
                    adapter.addData(data);
                }
            }
        }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    public static GF_MacFixEndFragment newInstance(Bundle arguments) {
        // Arguments set here are read later by loadPage through getArguments.
        GF_MacFixEndFragment fgm = new GF_MacFixEndFragment();
        fgm.setArguments(arguments);
        return fgm;
    }

    // 检查维修流程类型是否变化
    private boolean checkProcessTypeChange(String result) {
        // Only code "4" counts. After the dialog it returns true so callers skip normal handling,
        // and only the right button asks the parent to refreshData.
        if (!"4".equals(result)) {
            return false;
        }
        showMsgDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                if (fixFragment != null) {
                    fixFragment.refreshData();
                }
            }

            @Override
            public void onLeftClick() {
                //ignore
            }
        });
        return true;
    }

    // 重新加载列表
    private void reloadList(boolean showEmptyWhileFailed) {
        // The page is reset before the request, so a load-more issued afterwards asks for page 2.
        currentPage = 1;
        // 获取维修数据
        Api.getApi1().getEndDeviceFixList(UserUtils.getKey(), deviceInfo.macId, deviceInfo.dataType, String.valueOf(1),
                getCurrentFixProgressType(), deviceInfo.macType).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<EndDeviceFixListResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int currentPage, @Nullable Response<List<EndDeviceFixListResult>> response) {
                        if (response != null && checkProcessTypeChange(response.getCode())) {
                            return;
                        }

                        // Success replaces the whole list. On failure rows are cleared only when
                        // showEmptyWhileFailed is true, e.g. loadPage passes true so a failed
                        // first load shows the empty view, while a pull-to-refresh passes false
                        // and keeps old rows.
                        if (currentPage >= 1 && response != null) { // 请求成功
                            adapter.setList(response.getData());
                            return;
                        }

                        if (showEmptyWhileFailed) {
                            adapter.setList(null);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    // 权限校验结果
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void applyPermissionResult(String permission, List data) {
        // Only grants: the button switches from add_functions2 to add_functions, and
        // hasAddPermission becomes true.
        if (ButtonPermissionUtils.hasPermissionInResult(permission, data)) {
            if (addButton != null) {
                addButton.setImageResource(R.drawable.add_functions);
            }
            hasAddPermission = true;
        }
    }

    @Override
    public void refreshWithArguments(Bundle extras) {
        // New arguments are stored before the base class handles the refresh, so a later loadPage
        // parses them into deviceInfo.
        setArguments(extras);

        // Old rows are cleared only while the fragment is not visible to the user; a visible list
        // keeps them until the next load.
        if (adapter != null && !isVisibleToUser()) {
            adapter.setList(null);
        }

        super.refreshWithArguments(extras);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();

        // Starts with the no-permission image. If there are no functions, the button keeps that
        // image and hasAddPermission stays false.
        addButton.setImageResource(R.drawable.add_functions2);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }

        String permission = functions.getDeviceFix().getApply();
        // The permission key comes from the device-fix apply entry, and the check's result list is
        // applied asynchronously through applyPermissionResult.
        ButtonPermissionUtils.hasPermission(getContext(), data -> applyPermissionResult(permission, data), permission);
    }

    @Override
    public void initData() {
        // The cast throws if the parent is another fragment type; with no parent, fixFragment
        // stays null.
        fixFragment = (GF_MacFixFragment) getParentFragment();

        // The adapter's flag is true when the process type is "1". It is read once here, so a
        // later change of type does not update it.
        adapter = new MacFixEndAdapter(null, "1".equals(getCurrentFixProgressType()));
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        // Adds a blank footer whose height is 214 scaled through ScreenUtils2.
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.getScaledSize(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // Uses refreshLayout, adapter and addButton, so initView and initData must have run first.
        refreshLayout.setOnRefreshListener(this::refreshList);

        refreshLayout.setOnLoadMoreListener(this::loadMoreList);

        adapter.setOnItemClickListener(this::openFixDetail);

        adapter.setOnItemChildClickListener(this::loadDevicePicture);

        addButton.setOnClickListener(this::openAddFix);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        addButton = rootView.findViewById(R.id.iv_add);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for all three request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case RC_ADD_FIX: // 添加维修
                // A process-type change makes the parent refresh everything. Otherwise type "1"
                // reloads the parent's waiting list, and any other type, including null, reloads
                // its check list.
                boolean processTypeChange = data != null && data.getBooleanExtra("processTypeChange", false);
                if (processTypeChange) { // 流程类型变化，重新加载流程数据
                    if (fixFragment != null) {
                        fixFragment.refreshData();
                    }
                } else {
                    if ("1".equals(getCurrentFixProgressType())) { // 等待维修
                        if (fixFragment != null) {
                            fixFragment.reloadWaitFix();
                        }
                    } else { // 待审核，重新加载当前的流程记录
                        if (fixFragment != null) {
                            fixFragment.reloadCheck();
                        }
                    }
                }
                break;
            case RC_DETAIL: // 维修详情
                boolean processTypeChange1 = data != null && data.getBooleanExtra("processTypeChange", false);
                // resubmit is tested before processTypeChange, so when both are set the list
                // reloads and the parent reloads only the list matching type "2" or "1".
                boolean resubmit = data != null && data.getBooleanExtra("resubmit", false);
                if (resubmit) {
                    reloadList(true);

                    if (fixFragment != null) {
                        if ("2".equals(getCurrentFixProgressType())) { // 当前是待审核列表
                            fixFragment.reloadCheck();
                        } else if ("1".equals(getCurrentFixProgressType())) { // 当前是等待维修列表
                            fixFragment.reloadWaitFix();
                        }
                    }
                } else if (processTypeChange1) { // 维修流程类型发生变化
                    if (fixFragment != null) {
                        fixFragment.refreshData();
                    }
                } else { // 维修流程未发生变化 仅当前列表数据发生了变化
                    // Only this list changed, so it is reloaded and cleared if the request fails.
                    reloadList(true);
                }
                break;
            case RC_DETAIL_SIMPLE:
                boolean processTypeChange2 = data != null && data.getBooleanExtra("processTypeChange", false);
                // The simple detail's result either makes the parent refresh or reloads this list,
                // keeping old rows if the request fails.
                if (processTypeChange2) {
                    if (fixFragment != null) {
                        fixFragment.refreshData();
                    }
                } else {
                    reloadList(false);
                }
                break;
        }
    }

    @Override
    protected void loadPage() {
        // The arguments are parsed again on every loadPage, so arguments replaced by
        // refreshWithArguments take effect here before page 1 loads.
        deviceInfo = MacFixArguments.parseArguments(getArguments());
        reloadList(true);
    }
}
