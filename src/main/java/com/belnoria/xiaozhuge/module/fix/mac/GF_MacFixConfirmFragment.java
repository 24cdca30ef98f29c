/*
 * Shows the device fix records waiting for confirmation inside a parent GF_MacFixFragment, and
 * lets the user confirm, send back, annotate, preview or open each one. The list comes from
 * loadFixList, which uses the parsed arguments and the parent's current process type. Confirm,
 * send-back and opinion calls reload the list when they succeed. Every response with code "4" goes
 * to handleProcessTypeChange instead, which offers to refresh the whole parent. Button permissions
 * arrive asynchronously after the view is created and are kept in three flags checked on each
 * click, while results from the add and detail screens come back through onActivityResult and
 * trigger parent reloads.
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
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mac.adapter.MacFixConfirmAdapter;
import com.belnoria.xiaozhuge.module.fix.mac.model.GetCheckDeviceFixListEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.image.ImagePreviewBuilder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_MacFixConfirmFragment extends GF_BaseFragment {
    private RecyclerView mRecyclerView;
    private MacFixConfirmAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private ImageView mAddButton;
    /**
     * Parent fragment, set in initData. It supplies the process type and receives every reload
     * call, and is null-checked before each use.
     */
    private GF_MacFixFragment mFixFragment;
    /**
     * Filled only in onFirstVisible. loadFixList and onAddClick dereference it, so they depend on
     * that having run.
     */
    private MacFixArguments.Args mArgs;
    /**
     * These three flags start false and are set only by the asynchronous permission check. Click
     * handlers pass them to showNoPermissionHint, which stops the action while a flag is still
     * false.
     */
    private boolean mHasAddPermission;
    private boolean mHasRefusePermission;
    private boolean mHasConfirmPermission;

    public static GF_MacFixConfirmFragment newInstance(Bundle arguments) {
        GF_MacFixConfirmFragment fragment = new GF_MacFixConfirmFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onFirstVisible() {
        // The first load passes true, so a failed response leaves the empty view showing rather
        // than old rows.
        mArgs = MacFixArguments.parseArguments(getArguments());
        loadFixList(true);
    }

    @Override
    public void refreshWithArguments(Bundle arguments) {
        setArguments(arguments);
        // When arguments change while this tab is hidden, the old device's rows are dropped, so
        // they cannot appear when the tab is next shown.
        if (mAdapter != null && !isFragmentVisible()) {
            mAdapter.setList(null);
        }
        super.refreshWithArguments(arguments);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix_content;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mRefreshLayout = contentView.findViewById(R.id.refresh);
        mRecyclerView = contentView.findViewById(R.id.rv);
        mAddButton = contentView.findViewById(R.id.iv_add);
        // There is no paging: one request returns the whole list.
        mRefreshLayout.setEnableLoadMore(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initData() {
        // The cast requires the parent to be a GF_MacFixFragment; any other parent throws
        // ClassCastException here.
        mFixFragment = (GF_MacFixFragment) getParentFragment();
        // The adapter is told whether the process type is "1". onActivityResult uses the same test
        // to choose between reloadWaitFix and reloadCheck.
        mAdapter = new MacFixConfirmAdapter(null, "1".equals(getFixProgressType()));
        mAdapter.setEmptyView(ViewFactory.inflateLayout(context,
                R.layout.empty_data, mRecyclerView));
        // Adds a blank footer whose height is ScreenUtils2.getScaledValue(214) below the last row.
        mAdapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.getScaledValue(214)));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        mAdapter.setOnItemClickListener(this::onItemClick);
        mAdapter.setOnItemChildClickListener(this::onItemChildClick);
        mAddButton.setOnClickListener(this::onAddClick);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // The button starts with add_functions2 and switches to add_functions only once the add
        // permission is granted.
        mAddButton.setImageResource(R.drawable.add_functions2);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // Without function config nothing is requested, so all three flags stay false and every
        // guarded click only shows the hint.
        if (functions == null) {
            return;
        }
        String deviceFixAdd = functions.getDeviceFix().getApply();
        String deviceFixConfirmBack = functions.getDeviceFix().getConfirmBack();
        String deviceFixConfirmOk = functions.getDeviceFix().getConfirmOk();
        // The callback can run after views change, which is why mAddButton and mAdapter are
        // null-checked inside it.
        ButtonPermissionUtils.hasPermission(getContext(), buttonPermissions -> {
            if (ButtonPermissionUtils.hasPermissionInResult(deviceFixAdd, buttonPermissions)) {
                if (mAddButton != null) {
                    mAddButton.setImageResource(R.drawable.add_functions);
                }
                mHasAddPermission = true;
            }

            // Only the refuse and confirm permissions change how rows render, so the full redraw
            // happens only when one of them was granted. The add permission touches just the
            // button.
            boolean needRefresh = false;
            if (ButtonPermissionUtils.hasPermissionInResult(deviceFixConfirmBack, buttonPermissions)) {
                needRefresh = true;
                mHasRefusePermission = true;
                if (mAdapter != null) {
                    mAdapter.setRefuseEnabled(true);
                }
            }

            if (ButtonPermissionUtils.hasPermissionInResult(deviceFixConfirmOk, buttonPermissions)) {
                needRefresh = true;
                mHasConfirmPermission = true;
                if (mAdapter != null) {
                    mAdapter.setConfirmEnabled(true);
                }
            }

            if (needRefresh && mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }, deviceFixAdd, deviceFixConfirmBack, deviceFixConfirmOk);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 1 comes from onAddClick. A processTypeChange extra refreshes the whole
                // parent; otherwise the tab matching the type is reloaded, for example type "1"
                // calls reloadWaitFix and any other value calls reloadCheck.
                case 1: {
                    boolean handleProcessTypeChange = false;
                    if (data != null) {
                        handleProcessTypeChange = data.getBooleanExtra("processTypeChange", false);
                    }
                    if (handleProcessTypeChange) {
                        if (mFixFragment != null) {
                            mFixFragment.refreshData();
                        }
                    } else {
                        if ("1".equals(getFixProgressType())) {
                            if (mFixFragment != null) {
                                mFixFragment.reloadWaitFix();
                            }
                        } else {
                            if (mFixFragment != null) {
                                mFixFragment.reloadCheck();
                            }
                        }
                    }
                    break;
                }
                // Request 3 comes from onItemClick. Only a process type change is acted on here; a
                // RESULT_OK without that extra changes nothing.
                case 3: {
                    if (mFixFragment != null) {
                        boolean handleProcessTypeChange = false;
                        if (data != null) {
                            handleProcessTypeChange = data.getBooleanExtra("processTypeChange", false);
                        }
                        if (handleProcessTypeChange) {
                            mFixFragment.refreshData();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Pull-to-refresh reloads the parent's process info and this list. It passes false so a failed
     * refresh keeps the rows already shown.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        if (mFixFragment != null) {
            mFixFragment.reloadFixProcess();
        }
        loadFixList(false);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GetCheckDeviceFixListEntity entity = mAdapter.getData().get(position);
        Intent intent = new Intent(context, GF_MacFixDetailActivity.class);
        intent.putExtra("recordId", entity.getRecordId());
        intent.putExtra("currentFixProgressType", getFixProgressType());
        intent.putExtra("processAtCreationTime", entity.getProcessAtCreationTime());
        // Request code 3 is matched in onActivityResult.
        startActForResult(intent, 3);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        GetCheckDeviceFixListEntity entity = mAdapter.getData().get(position);
        if (view.getId() == R.id.tv_confirm) {
            if (ButtonPermissionUtils.showNoPermissionHint(mHasConfirmPermission)) {
                return;
            }
            confirmFix(entity.getRecordId());
        } else if (view.getId() == R.id.tv_refuse) {
            if (ButtonPermissionUtils.showNoPermissionHint(mHasRefusePermission)) {
                return;
            }
            // The send-back dialog is prefilled with the record's existing opinion text.
            showBackReasonDialog(entity.getRecordId(), entity.getOpinionDesc());
        } else if (view.getId() == R.id.iv_pic) {
            // The record's picture opens in a preview, with a placeholder chosen from the record's
            // system type.
            ImagePreviewBuilder.fromFragment(this)
                    .setImageItems(Uri.parse(entity.getPicUrl()))
                    .setPlaceholder(DeviceImageUtils.getBigImage(entity.getSystemType()))
                    .showFromView(view);
        } else if (view.getId() == R.id.tv_opinion_desc) {
            showOpinionDialog(entity.getRecordId());
        }
    }

    private void showOpinionDialog(String recordId) {
        DialogUtils.showEditDialog(context, getString(R.string.opinion_description_text),
                true, getString(R.string.input_opinion_description_hint),
                new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String content) {
                        super.onRightClick(content);
                        addOpinionDesc(recordId, content);
                    }
                });
    }

    private void addOpinionDesc(String recordId, String opinionDesc) {
        Api.getApi1().addDeviceFixOpinionDesc(UserUtils.getKey(), recordId,
                        getFixProgressType(), opinionDesc)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> t) {
                        // The code "4" check runs first, so a process type change stops the normal
                        // handling. A code below 1 counts as failure and leaves the list
                        // untouched.
                        if (t != null && handleProcessTypeChange(t.getCode())) {
                            return;
                        }
                        if (code < 1) {
                            return;
                        }
                        loadFixList(true);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void showBackReasonDialog(String recordId, String opinionDesc) {
        DialogUtils.showEditDialog(context, getString(R.string.back_reason), opinionDesc,
                true, getString(R.string.back_reason_hint),
                new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String content) {
                        super.onRightClick(content);
                        notPassFix(recordId, content);
                    }
                });
    }

    private void onAddClick(View view) {
        if (ButtonPermissionUtils.showNoPermissionHint(mHasAddPermission)) {
            return;
        }

        Intent intent = new Intent(context, GF_AddMacFixActivity.class);
        // Device details are prefilled only for a single device whose business type is known. For
        // a group, or a null type, the add screen gets only the process type.
        if (!mArgs.isDeviceGroup) {
            String deviceBusinessType = mArgs.getBusinessType();
            if (deviceBusinessType != null) {
                intent.putExtra("deviceId", mArgs.macId);
                intent.putExtra("deviceName", mArgs.macName);
                intent.putExtra("deviceBusinessType", deviceBusinessType);
            }
        }
        intent.putExtra("currentFixProgressType", getFixProgressType());
        startActForResult(intent, 1);
    }

    /**
     * Read on every call rather than cached, so each request uses the parent's current type. It is
     * null when there is no parent.
     */
    private String getFixProgressType() {
        return mFixFragment == null ? null : mFixFragment.getProcessType();
    }

    /**
     * clearListOnEmpty decides what a failed or empty response does. Refresh passes false and
     * keeps the current rows; the first load and the post-action reloads pass true, which empties
     * the list.
     */
    private void loadFixList(boolean clearListOnEmpty) {
        Api.getApi1()
                .getCheckDeviceFixList(UserUtils.getKey(), mArgs.macId, mArgs.dataType, getFixProgressType(), mArgs.macType)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<List<GetCheckDeviceFixListEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<GetCheckDeviceFixListEntity>> t) {
                        if (t != null && handleProcessTypeChange(t.getCode())) {
                            return;
                        }
                        // Success needs both code >= 1 and a non-null body. The parent's confirm
                        // count is then set from the response's totalRow.
                        if (code >= 1 && t != null) {
                            mAdapter.setList(t.getData());
                            if (mFixFragment != null) {
                                mFixFragment.updateConfirmCount(t.getTotalRow());
                            }
                        } else {
                            if (clearListOnEmpty) {
                                mAdapter.setList(null);
                            }
                        }
                    }
                }.setLoadingView(mRefreshLayout));
    }

    // Response code "4": the fix process type has changed, so the whole page has to be reloaded
    private boolean handleProcessTypeChange(String code) {
        if (!"4".equals(code)) {
            return false;
        }
        // Returns true as soon as the dialog is shown, so callers skip their normal handling
        // whichever button is pressed. Only the right button refreshes the parent.
        showMsgDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                if (mFixFragment != null) {
                    mFixFragment.refreshData();
                }
            }

            @Override
            public void onLeftClick() {
            }
        });
        return true;
    }

    private void confirmFix(String recordId) {
        Api.getApi1().deviceFixPass(UserUtils.getKey(), recordId, getFixProgressType())
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> t) {
                        if (t != null && handleProcessTypeChange(t.getCode())) {
                            return;
                        }
                        if (code < 1) {
                            return;
                        }

                        // After a confirmation the list is reloaded, a toast is shown and the
                        // parent's end tab is reloaded.
                        loadFixList(true);
                        ToastUtils.showNormalToast(getString(R.string.confirm_fix_success));
                        if (mFixFragment != null) {
                            mFixFragment.reloadEnd();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void notPassFix(String recordId, String backReason) {
        Api.getApi1().deviceFixNotPass(UserUtils.getKey(), recordId, backReason,
                        getFixProgressType())
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> t) {
                        if (t != null && handleProcessTypeChange(t.getCode())) {
                            return;
                        }
                        if (code < 1) {
                            return;
                        }

                        // A send-back reloads the parent's waiting-fix tab instead of the end tab.
                        loadFixList(true);
                        ToastUtils.showNormalToast(getString(R.string.back_fix_success));
                        if (mFixFragment != null) {
                            mFixFragment.reloadWaitFix();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }
}
