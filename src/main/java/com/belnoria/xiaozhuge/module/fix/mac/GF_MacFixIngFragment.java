/*
 * Shows the in-progress repair records for a device or device group inside a parent
 * GF_MacFixFragment, loading them through getIngDeviceFixList with arguments parsed in loadData.
 * The parent supplies the process type sent with every request and intent. After returns, adds and
 * edits, the parent also gets count updates and reload calls. The add, edit and return buttons are
 * gated by three permission flags, which afterViewCreated's permission check turns on. Child
 * screens open under request codes 1 (add), 2 (edit) and 3 (detail), and onActivityResult routes
 * each result back to this list or to the parent.
 */
package com.belnoria.xiaozhuge.module.fix.mac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mac.adapter.MacFixIngAdapter;
import com.belnoria.xiaozhuge.module.fix.mac.model.DeviceFixIngListResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import app.image.ImagePreviewBuilder;

public class GF_MacFixIngFragment extends GF_BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView addButton;

    private MacFixIngAdapter adapter;
    private GF_MacFixFragment parentFragment;

    /**
     * Parsed from the fragment arguments in loadData, then read by loadIngList and onAddClick for
     * device id, type and group flag.
     */
    private MacFixArguments.Args fixArgs;

    /**
     * These flags start false and only applyPermissions sets them, and only to true; the click
     * handlers read them before doing anything.
     */
    private boolean hasAddPermission = false;
    private boolean hasRefusePermission = false;
    private boolean hasEditPermission = false;


    /**
     * Null when there is no parent, so requests and intent extras then carry a null process type.
     */
    private String getFixProgressType() {
        return parentFragment == null ? null : parentFragment.getProcessType();
    }

    /**
     * Sends this record's return request with the typed reason. On success it reloads this list,
     * shows a toast and asks the parent to reload its waiting-fix list.
     */
    private void requestGoBackFixing(String recordId, String reason) {
        Api.getApi1().goBackFixing(UserUtils.getKey(), recordId, reason, getFixProgressType())
           .compose(RxSchedulers.applySchedulers())
           .subscribe(new ResponseObserver<Object>(this, getString
               (R.string.response_error)) {
               @Override
               public void dispose(int code, Response<Object> response) {
                   // The process-type check comes before the numeric code check, so a "4" response
                   // shows its dialog and stops here whatever the code is.
                   if (response != null && checkProcessTypeChange(response.getCode())) {
                       return;
                   }
                   if (code < 1) {
                       return;
                   }
                   // Passing true makes a failed reload empty the list instead of keeping rows
                   // that may no longer be current.
                   reloadList(true);

                   ToastUtils.showNormalToast(getString(R.string.back_fix_success));
                   if (getMacFixFragment() != null) {
                       getMacFixFragment().reloadWaitFix();
                   }
               }
           }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The dialog's confirm button passes the entered text as the return reason for this record id.
     */
    private void showBackReasonDialog(final String recordId) {
        DialogUtils.showEditDialog(context, getString(R.string
                        .back_reason),
                true, getString(R.string.back_reason_hint),
                new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String text) {
                        super.onRightClick(text);
                        requestGoBackFixing(recordId, text);
                    }
                });
    }

    //下拉刷新
    private void onPullRefresh(RefreshLayout refreshLayout) {
        // 刷新流程状态
        if (parentFragment != null) {
            // The process type used by every request here is read from the parent, so the parent's
            // process information is refreshed along with the list.
            parentFragment.reloadFixProcess();
        }
        // False keeps the current rows if this refresh fails.
        loadIngList(false);
    }

    //Item点击事件
    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Finds the record by adapter position and opens the detail screen with its id, the
        // parent's current process type and the record's process at creation time; the result
        // returns under request code 3.
        DeviceFixIngListResult result = getAdapter().getData().get(position);
        Context context = GF_MacFixIngFragment.this.context;
        Intent intent = new Intent(context, GF_MacFixDetailActivity.class);
        intent.putExtra("recordId", result.getRecordId());
        intent.putExtra("currentFixProgressType", getFixProgressType());
        intent.putExtra("processAtCreationTime", result.getProcessAtCreationTime());
        launchForResult(intent, 3);
    }

    //每一行内部控件点击事件
    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        DeviceFixIngListResult result = getAdapter().getData().get(position);

        // Each branch checks its own permission flag first; when showNoPermissionHint returns true
        // the click ends there.
        if (view.getId() == R.id.tv_edit) {
            if (ButtonPermissionUtils.showNoPermissionHint(hasEditPermission)) {
                return;
            }
            Context context = GF_MacFixIngFragment.this.context;
            Intent intent = new Intent(context, GF_EditMacFixActivity.class);
            intent.putExtra("recordId", result.getRecordId());
            intent.putExtra("currentFixProgressType", getFixProgressType());
            // Request code 2 sends the edit screen's result to the edit case of onActivityResult.
            launchForResult(intent, 2);
        } else if (view.getId() == R.id.tv_refuse) {
            if (ButtonPermissionUtils.showNoPermissionHint(hasRefusePermission)) {
                return;
            }
            showBackReasonDialog(result.getRecordId());
        } else if (view.getId() == R.id.iv_pic) {
            // Previews the record's picture from its URL, shown from the tapped view, with a large
            // device image chosen by system type as placeholder.
            ImagePreviewBuilder.fromFragment(this)
                    .setImageItems(Uri.parse(result.getPicUrl()))
                    .setPlaceholder(DeviceImageUtils.getBigImage(result.getSystemType()))
                    .showFromView(view);
        }
    }

    //添加点击事件
    private void onAddClick(View v) {
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }

        Context context = GF_MacFixIngFragment.this.context;
        Intent intent = new Intent(context, GF_AddMacFixActivity.class);
        // Device id, name and business type are prefilled only for a single device, not a group,
        // whose business type is known. Otherwise the add screen opens with just the process type.
        if (!fixArgs.isDeviceGroup) {
            String deviceBusinessType = fixArgs.getBusinessType();
            if (deviceBusinessType != null) {
                String deviceId = fixArgs.macId;
                String deviceName = fixArgs.macName;
                intent.putExtra("deviceId", deviceId)
                        .putExtra("deviceName", deviceName)
                        .putExtra("deviceBusinessType", deviceBusinessType);
            }
        }
        intent.putExtra("currentFixProgressType", getFixProgressType());
        launchForResult(intent, 1);
    }

    /**
     * Searches the granted-code list for each of the three codes. A found code turns its flag on
     * and switches the add icon or the adapter's return and edit controls. One
     * notifyDataSetChanged then covers both adapter changes. Codes not found leave their flags as
     * they were.
     */
    private void applyPermissions(String apply, String ingBack, String edit, List list) {
        boolean needNotify = false;
        if (ButtonPermissionUtils.hasPermissionInResult(apply, list)) {
            hasAddPermission = true;
            if (addButton != null) {
                // Replaces the add_functions2 icon that afterViewCreated sets at start.
                addButton.setImageResource(R.drawable.add_functions);
            }
        }

        if (ButtonPermissionUtils.hasPermissionInResult(ingBack, list)) {
            hasRefusePermission = true;
            if (getAdapter() != null) {
                getAdapter().setCanRefuse(true);
                needNotify = true;
            }
        }

        if (ButtonPermissionUtils.hasPermissionInResult(edit, list)) {
            hasEditPermission = true;
            if (getAdapter() != null) {
                getAdapter().setCanEdit(true);
                needNotify = true;
            }
        }

        if (needNotify && getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The bundle is only stored here; loadData parses it into fixArgs.
     */
    public static GF_MacFixIngFragment newInstance(Bundle arguments) {
        GF_MacFixIngFragment fragment = new GF_MacFixIngFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Only response code "4" shows the process-change dialog and returns true, and callers then
     * skip their normal handling. The dialog's right button asks the parent to refresh all its
     * data; the left one does nothing.
     */
    private boolean checkProcessTypeChange(String code) {
        if (!"4".equals(code)) {
            return false;
        }
        // 告诉用户流程类型已变更，刷新流程信息
        showMsgDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                if (getMacFixFragment() != null) {
                    getMacFixFragment().refreshData();
                }
            }
        });
        return true;
    }

    /**
     * loadAtDataLoaded picks what a failure does: true (first load, after a return) empties the
     * list when the code is below 1 or the response is null, and false (pull refresh, edit result)
     * keeps the current rows. On success the returned rows replace the list and the total row
     * count goes to the parent. The refresh layout serves as loading view.
     */
    private void loadIngList(final boolean loadAtDataLoaded) {
        Api.getApi1()
                .getIngDeviceFixList(UserUtils.getKey(), fixArgs.macId,
                        fixArgs.dataType, getFixProgressType(), fixArgs.macType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<DeviceFixIngListResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, Response<List<DeviceFixIngListResult>> response) {
                        if (response != null && checkProcessTypeChange(response.getCode())) {
                            return;
                        }
                        if (code < 1 || response == null) {
                            if (loadAtDataLoaded) {
                                getAdapter().setList(null);
                            }
                            return;
                        }

                        getAdapter().setList(response.getData());

                        if (getMacFixFragment() != null) {
                            getMacFixFragment().updateIngCount(response.getTotalRow());
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void refreshWithArguments(Bundle arguments) {
        // Stores the new arguments before the base call so a later loadData parses them; old rows
        // are cleared only while isDataLoaded is false.
        setArguments(arguments);
        if (adapter != null && !isDataLoaded()) {
            adapter.setList(null);
        }
        super.refreshWithArguments(arguments);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // The add icon starts as add_functions2 and changes only when the add permission is found.
        addButton.setImageResource(R.drawable.add_functions2);

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();

        // Without function definitions no check runs, so all three flags stay false and the
        // buttons only show the no-permission hint.
        if (functions == null) {
            return;
        }

        String apply = functions.getDeviceFix().getApply();//添加
        String ingBack = functions.getDeviceFix().getIngBack();//退回
        String edit = functions.getDeviceFix().getEdit();//编辑

        // The callback's list is handed to applyPermissions together with the three codes captured
        // here.
        ButtonPermissionUtils.hasPermission(getContext(), list -> applyPermissions(apply, ingBack, edit, list), apply, ingBack, edit);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix_content;
    }

    @Override
    public void initData() {
        parentFragment = (GF_MacFixFragment) getParentFragment();
        // The adapter's second argument is true only for process type "1", and it is evaluated
        // once, when the adapter is built.
        adapter = new MacFixIngAdapter(null, "1".equals(getFixProgressType()));
        // 设置空View
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        // 底部留白
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.getScaledSize(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // 下拉刷新
        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        // Item点击
        adapter.setOnItemClickListener(this::onItemClick);
        // 每一行内部子控件点击
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        // 添加记录
        addButton.setOnClickListener(this::onAddClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        addButton = rootView.findViewById(R.id.iv_add);

        // The list request has no paging, so only pull-to-refresh is enabled.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. For codes 1 and 2, a true processTypeChange extra
        // makes the parent refresh everything and skips the rest.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1://新增页面回调
                {
                    boolean processTypeChange = data != null && data.getBooleanExtra("processTypeChange",
                            false);
                    if (processTypeChange) {
                        if (getMacFixFragment() != null) {
                            getMacFixFragment().refreshData();
                        }
                        return;
                    }
                    // After an add, the parent reloads its waiting-fix list for process type "1"
                    // and its check list otherwise; this list itself is not reloaded here.
                    String type = getFixProgressType();
                    if ("1".equals(type)) {
                        if (getMacFixFragment() != null) {
                            getMacFixFragment().reloadWaitFix();
                        }
                    } else {
                        if (getMacFixFragment() != null) {
                            getMacFixFragment().reloadCheck();
                        }
                    }
                }
                break;
                case 2://编辑页面回调
                {
                    boolean processTypeChange = data != null && data.getBooleanExtra("processTypeChange",
                            false);
                    if (processTypeChange) {
                        if (getMacFixFragment() != null) {
                            getMacFixFragment().refreshData();
                        }
                        return;
                    }

                    // 重新刷新当前页面
                    loadIngList(false);

                    // A missing intent or extra gives -1, which reloads neither list. 0 reloads
                    // the parent's end list and 1 its confirm list.
                    int actionType = data == null ? -1 : data.getIntExtra("actionType", -1);
                    if (actionType == 0) {
                        // 重新刷新出结果页面
                        parentFragment.reloadEnd();
                    } else if (actionType == 1) {
                        // 重新刷新待执行页面
                        parentFragment.reloadConfirm();
                    }
                }
                break;
                case 3://详情页面回调
                {
                    // A detail result matters only when the process type changed; any other OK
                    // result leaves the list unchanged.
                    boolean processTypeChange = data != null && data.getBooleanExtra("processTypeChange",
                            false);
                    if (processTypeChange) {
                        if (parentFragment != null) {
                            parentFragment.refreshData();
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    private void reloadList(boolean loadAtDataLoaded) {
        loadIngList(loadAtDataLoaded);
    }

    private MacFixIngAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void loadData() {
        // Arguments are parsed on each load before the request, and true makes a failed first load
        // leave an empty list.
        fixArgs = MacFixArguments.parseArguments(getArguments());

        loadIngList(true);
    }

    private GF_MacFixFragment getMacFixFragment() {
        return parentFragment;
    }
}
