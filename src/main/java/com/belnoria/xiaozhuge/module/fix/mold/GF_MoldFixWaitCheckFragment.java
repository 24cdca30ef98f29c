/*
 * Shows a pull-to-refresh list of mold fix records waiting for a check, and lets the user pass,
 * reject, withdraw, annotate or preview each record, or start a new fix record. The arguments
 * (moldId, moldName, dataType) are kept in the fragment's Bundle and copied into fields by
 * loadPage; each server call also sends the process type read from the parent GF_MoldFixFragment.
 * Button permissions are fetched asynchronously in afterViewCreated and stored in two flags that
 * gate the add, pass and reject actions. Each successful write reloads the list and asks the
 * parent to refresh a related tab, while a response code "4" opens a reload-process dialog
 * instead.
 */
package com.belnoria.xiaozhuge.module.fix.mold;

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
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mold.adapter.MoldFixWaitCheckAdapter;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixWaitCheckResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import app.image.ImagePreviewBuilder;

/**
 * Must be hosted by a GF_MoldFixFragment, because initData casts the parent fragment to that type.
 */
public class GF_MoldFixWaitCheckFragment extends GF_BaseFragment {

    /**
     * Bound in initView; initEvent and afterViewCreated use these views, so initView has to run
     * before them.
     */
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView addButton;

    private MoldFixWaitCheckAdapter adapter;

    /**
     * Copied from the arguments Bundle in loadPage and null until then; they are passed unchanged
     * to the list request and the add screen.
     */
    private String moldId;
    private String moldName;
    private String dataType;
    /**
     * Set in initData from getParentFragment and may be null, so each use checks it first.
     */
    private GF_MoldFixFragment parentFragment;
    /**
     * Both start false and only updatePermissions sets them, always to true, so a later permission
     * callback can grant but never revoke.
     */
    private boolean hasApplyPermission = false;
    private boolean hasCheckPermission = false;

    /**
     * Uses the keys "moldId", "moldName" and "dataType", which updateData and loadPage read back.
     */
    public static GF_MoldFixWaitCheckFragment newInstance(String moldId, String moldName, String dataType) {
        GF_MoldFixWaitCheckFragment fragment = new GF_MoldFixWaitCheckFragment();
        Bundle args = new Bundle();
        args.putString("moldId", moldId);
        args.putString("moldName", moldName);
        args.putString("dataType", dataType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // The layout must contain the refresh, rv and iv_add ids that initView looks up.
        return R.layout.gf_fgm_mac_fix_content;
    }

    @Override
    public void updateData(Object... arguments) {
        // Calls with fewer than three arguments leave the Bundle unchanged; otherwise the values
        // go into the Bundle so that loadPage, which reads from it, picks them up. Each of the
        // first three must be a String or null, or the cast throws ClassCastException.
        if (arguments != null && arguments.length >= 3) {
            Bundle args = getArguments();
            // Supplies a Bundle when the fragment was created without newInstance.
            if (args == null) {
                args = new Bundle();
                setArguments(args);
            }
            args.putString("moldId", (String) arguments[0]);
            args.putString("moldName", (String) arguments[1]);
            args.putString("dataType", (String) arguments[2]);
        }
        super.updateData(arguments);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // add_functions2 is the default icon; updatePermissions switches to add_functions only
        // once apply permission is granted.
        addButton.setImageResource(R.drawable.add_functions2);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // With no function data, no permission request is sent, so both flags stay false and add,
        // pass and reject only show the no-permission hint.
        if (functions == null) {
            return;
        }
        String applyResId = functions.getMoldFix().getApply();
        String checkResId = functions.getMoldFix().getCheck();
        // A single request covers both resource ids; updatePermissions null-checks the button and
        // adapter in case they are not yet set.
        ButtonPermissionUtils.hasPermission(getContext(), permissions ->
                updatePermissions(applyResId, checkResId, permissions), applyResId, checkResId);
    }

    @Override
    public void initData() {
        // The cast throws if the parent is another fragment type, and yields null when there is no
        // parent fragment.
        parentFragment = (GF_MoldFixFragment) getParentFragment();
        // Starts with no data, so the empty view shows until loadCheckList fills the list.
        adapter = new MoldFixWaitCheckAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.toPx(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // Requires initData to have created the adapter.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        addButton.setOnClickListener(this::onAddClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInst) {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        addButton = (ImageView) rootView.findViewById(R.id.iv_add);
        // Only pull-to-refresh is enabled, because the whole list arrives in one request.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return does nothing, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // returned from adding a fix record
            case 1: {
                // After adding a record, a process-type change reloads the whole process through
                // the parent instead of this list. Otherwise the list reloads with isCreate false,
                // so a failed reload keeps the current rows.
                boolean isProcessChange = data != null && data.getBooleanExtra("processTypeChange", false);
                if (!isProcessChange) {
                    loadCheckList(false);
                } else if (parentFragment != null) {
                    parentFragment.reloadProcess();
                }
                break;
            }
            // returned from the fix record detail
            case 2:
                // Returning from the detail screen never reloads this list; only a process-type
                // change triggers a process reload.
                boolean isProcessChange = data != null && data.getBooleanExtra("processTypeChange", false);
                if (isProcessChange && parentFragment != null) {
                    parentFragment.reloadProcess();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadPage() {
        // Without arguments, the fields keep their previous values.
        if (getArguments() != null) {
            moldId = getArguments().getString("moldId");
            moldName = getArguments().getString("moldName");
            dataType = getArguments().getString("dataType");
        }
        // isCreate true makes a failed first load clear the list so the empty view shows.
        loadCheckList(true);
    }

    /**
     * Asks the parent to refresh its process, then reloads this list while keeping the old rows if
     * the request fails.
     */
    private void onRefresh(RefreshLayout refreshLayout2) {
        if (parentFragment != null) {
            parentFragment.refreshProcess();
        }
        loadCheckList(false);
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MoldFixWaitCheckResult result = this.adapter.getData().get(position);
        Intent intent = new Intent(context, GF_MoldFixDetailActivity.class);
        intent.putExtra("recordId", result.getRecordId());
        intent.putExtra("currentFixProgressType", getProgressType());
        // Request code 2 routes the return to the detail branch of onActivityResult.
        intent.putExtra("processAtCreationTime", "2");
        launchForResult(intent, 2);
    }

    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MoldFixWaitCheckResult result = this.adapter.getData().get(position);
        int viewId = view.getId();
        // Pass and reject are gated by the check flag; when showNoPermissionHint returns true the
        // action stops. Withdraw, image preview and opinion have no gate here.
        if (viewId == R.id.tv_pass) {
            if (ButtonPermissionUtils.showNoPermissionHint(hasCheckPermission)) {
                return;
            }
            // Passing sends no opinion text.
            submitCheck(result.getRecordId(), true, null);
        } else if (viewId == R.id.tv_not_pass) {
            if (ButtonPermissionUtils.showNoPermissionHint(hasCheckPermission)) {
                return;
            }
            // The reject dialog is prefilled with the record's existing opinion text.
            showNotPassDialog(result.getRecordId(), result.getOpinionDesc());
        } else if (viewId == R.id.tv_withdraw) {
            withdrawRecord(result.getRecordId());
        } else if (viewId == R.id.iv_pic) {
            // Previews the record's picture with a placeholder, opening from the tapped view.
            ImagePreviewBuilder.fromFragment(this)
                    .setImageItems(Uri.parse(result.getPicUrl()))
                    .setPlaceholder(R.drawable.moju_pic_big_v1)
                    .showFromView(view);
        } else if (viewId == R.id.tv_opinion_desc) {
            showOpinionDialog(result.getRecordId());
        }
    }

    private void onAddClick(View view) {
        // Same gate as pass and reject, but using the apply flag.
        if (ButtonPermissionUtils.showNoPermissionHint(hasApplyPermission)) {
            return;
        }
        Intent intent = new Intent(context, GF_AddMoldFixActivity.class);
        intent.putExtra("moldId", moldId);
        intent.putExtra("moldName", moldName);
        intent.putExtra("currentFixProgressType", getProgressType());
        // Request code 1 makes onActivityResult treat the return as an added record.
        launchForResult(intent, 1);
    }

    private String getProgressType() {
        // Null when there is no parent; it is then sent as null in every request.
        return parentFragment == null ? null : parentFragment.getProcessType();
    }

    private void loadCheckList(boolean isCreate) {
        final boolean needShowErrorMsg;
        // Errors are silenced only when moldId equals this fixed literal; any other value,
        // including null, shows error messages, because equals on a literal returns false for
        // null.
        if ("\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25\u4e0d\u63d0\u793a\u9519\u8bef\u6d88\u606f".equals(moldId)) {
            needShowErrorMsg = false;
        } else {
            needShowErrorMsg = true;
        }
        Api.getApi1().getPreCheckMoldFixList(UserUtils.getKey(), moldId, dataType, getProgressType())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MoldFixWaitCheckResult>>(this, getString(R.string.response_error), needShowErrorMsg) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<MoldFixWaitCheckResult>> resp) {
                        // A code "4" response is left entirely to the dialog, so neither the list
                        // nor the count changes.
                        if (resp != null && handleProcessTypeChange(resp.getCode())) {
                            return;
                        }
                        // Success needs code >= 1 and a response body. The rows replace the
                        // adapter list and getTotalRow goes to the parent's updateCheckCount; for
                        // example, a total of 5 is passed on as 5.
                        if (code >= 1 && resp != null) {
                            adapter.setList(resp.getData());
                            if (parentFragment != null) {
                                parentFragment.updateCheckCount(resp.getTotalRow());
                            }
                            return;
                        }
                        // On failure, only a create-type load clears the list to show the empty
                        // view; a refresh keeps the old rows.
                        if (isCreate) {
                            adapter.setList(null);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    private void submitCheck(String recordId, boolean pass, String opinionDesc) {
        // Passing maps to "1" and rejecting to "0"; for example, a pass sends "1" with a null
        // opinion.
        Api.getApi1().checkMoldRepair(UserUtils.getKey(), recordId, pass ? "1" : "0", opinionDesc, getProgressType())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> resp) {
                        if (resp != null && handleProcessTypeChange(resp.getCode())) {
                            return;
                        }
                        if (code < 1) {
                            return;
                        }
                        // isCreate true makes a failed reload empty the list rather than keep
                        // showing the record that was just checked.
                        loadCheckList(true);
                        // A pass refreshes the parent's allocation tab, while a rejection
                        // refreshes its back tab.
                        if (pass) {
                            ToastUtils.showNormalToast(getString(R.string.fix_check_pass_success));
                            if (getMoldFixFragment() != null) {
                                getMoldFixFragment().refreshAllocationTab();
                            }
                        } else {
                            ToastUtils.showNormalToast(getString(R.string.fix_check_not_pass_success));
                            if (getMoldFixFragment() != null) {
                                getMoldFixFragment().refreshBackTab();
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void showNotPassDialog(String recordId, String opinionDesc) {
        DialogUtils.showEditDialog(context,
                getString(R.string.not_pass_reason),
                opinionDesc,
                true,
                getString(R.string.not_pass_reason_hint),
                new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String content) {
                        super.onRightClick(content);
                        // Sends the typed text as the rejection opinion.
                        submitCheck(recordId, false, content);
                    }
                });
    }

    private void withdrawRecord(String recordId) {
        // The left button only dismisses the dialog; the right button cancels the record.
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

    /**
     * Uses the overload without initial text, so the opinion field starts empty.
     */
    private void showOpinionDialog(String recordId) {
        DialogUtils.showEditDialog(context,
                getString(R.string.opinion_description_text),
                true,
                getString(R.string.input_opinion_description_hint),
                new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String content) {
                        super.onRightClick(content);
                        addOpinion(recordId, content);
                    }
                });
    }

    /**
     * On success it only reloads the list, with no toast and no refresh of another tab.
     */
    private void addOpinion(String recordId, String opinionDesc) {
        Api.getApi1().addMoldFixOpinionDesc(UserUtils.getKey(), recordId, getProgressType(), opinionDesc)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> resp) {
                        if (resp != null && handleProcessTypeChange(resp.getCode())) {
                            return;
                        }
                        if (code < 1) {
                            return;
                        }
                        loadCheckList(true);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * On success it reloads the list, shows a toast and refreshes the parent's end tab.
     */
    private void cancelFix(String recordId) {
        Api.getApi1().cancelMoldFix(UserUtils.getKey(), recordId, getProgressType())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> resp) {
                        if (resp != null && handleProcessTypeChange(resp.getCode())) {
                            return;
                        }
                        if (code < 1) {
                            return;
                        }
                        loadCheckList(true);
                        ToastUtils.showNormalToast(getString(R.string.cancel_success));
                        if (getMoldFixFragment() != null) {
                            getMoldFixFragment().refreshEndTab();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    // Response code "4" means the fix process type has changed; the user is asked to reload it
    private boolean handleProcessTypeChange(String code) {
        // Compared as a string, so a null code returns false and leaves the caller to check the
        // numeric code itself.
        if (!"4".equals(code)) {
            return false;
        }
        showMsgDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                if (getMoldFixFragment() != null) {
                    getMoldFixFragment().reloadProcess();
                }
            }
        });
        // Returns true while the dialog is still open, so callers stop at once and the reload
        // happens only if the user taps the right button.
        return true;
    }

    /**
     * Returns the same reference as parentFragment, so it is null when there is no parent.
     */
    private GF_MoldFixFragment getMoldFixFragment() {
        return parentFragment;
    }

    private void updatePermissions(String applyResId, String checkResId, List<HasInterfacePermissionEntity> permissions) {
        // The two grants are handled separately. Each flag is set even when its view is still
        // null, so later clicks are gated correctly.
        if (ButtonPermissionUtils.hasPermissionInResult(applyResId, permissions)) {
            if (addButton != null) {
                addButton.setImageResource(R.drawable.add_functions);
            }
            hasApplyPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(checkResId, permissions)) {
            hasCheckPermission = true;
            if (adapter != null) {
                // Switches the adapter's pass buttons to the selected state and redraws every row.
                adapter.setPassSelected(true);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
