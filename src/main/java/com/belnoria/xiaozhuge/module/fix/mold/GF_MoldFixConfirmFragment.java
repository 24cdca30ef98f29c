/*
 * Shows the mold fix records awaiting confirmation for one mold, and lets the user open, add,
 * confirm, reject or annotate a record. The mold id, name and data type arrive in the argument
 * Bundle, through newInstance or setParams, and loadArgsAndData reads them and starts the first
 * list load. The process type is read from the parent GF_MoldFixFragment on each call, so every
 * request and launched screen carries the parent's current type. After the view is built, a
 * button-permission check can switch on the add, refuse and confirm actions. Each successful
 * server action reloads the list and asks the parent to refresh related tabs, while response code
 * "4" leads to the parent reloading its process instead.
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
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mold.adapter.MoldFixConfirmAdapter;
import com.belnoria.xiaozhuge.module.fix.mold.model.GetCheckMoldFixListEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import app.image.ImagePreviewBuilder;

public class GF_MoldFixConfirmFragment extends GF_BaseFragment {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MoldFixConfirmAdapter adapter;
    private String moldId;
    private String moldName;
    private String dataType;
    /**
     * Parent fragment, assigned in initData. It is null when there is no parent; then the process
     * type is null and every parent refresh is skipped.
     */
    private GF_MoldFixFragment moldFixFragment;
    /**
     * The three permission flags start false and are only ever set true, in applyPermissionResult,
     * so a failed or missing permission check leaves all three actions blocked.
     */
    private boolean canAdd = false;
    private boolean canRefuse = false;
    private boolean canConfirm = false;
    private ImageView addButton;


    /**
     * Launches the add screen with request code 1; onActivityResult decides which part of the
     * parent to refresh when it returns.
     */
    private void onAddClick(View view) {
        if (ButtonPermissionUtils.showNoPermissionHint(canAdd)) {
            return;
        }
        Intent intent = new Intent(context, GF_AddMoldFixActivity.class);
        intent.putExtra("moldId", moldId);
        intent.putExtra("moldName", moldName);
        intent.putExtra("currentFixProgressType", getFixProgressType());
        startActWithIntentForResult(intent, 1);
    }

    /**
     * The row is looked up by position in the adapter's current data, then the clicked child
     * view's id picks the action.
     */
    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        GetCheckMoldFixListEntity item = this.adapter.getData().get(position);
        if (view.getId() == R.id.tv_confirm) {

            if (ButtonPermissionUtils.showNoPermissionHint(canConfirm)) {
                return;
            }
            passFix(item.getRecordId());
        } else if (view.getId() == R.id.tv_refuse) {

            if (ButtonPermissionUtils.showNoPermissionHint(canRefuse)) {
                return;
            }
            // The record's existing opinion text prefills the rejection dialog, and the dialog's
            // confirm button sends the rejection.
            showBackReasonDialog(item.getRecordId(), item.getOpinionDesc());
        } else if (view.getId() == R.id.iv_pic) {

            ImagePreviewBuilder.fromFragment(this)
                    .setImageItems(Uri.parse(item.getPicUrl()))
                    .setPlaceholder(R.drawable.moju_pic_big_v1)
                    .showFromView(view);
        } else if (view.getId() == R.id.tv_opinion_desc) {
            // Editing the opinion text checks no permission flag, unlike confirm and refuse.
            showOpinionDialog(item.getRecordId());
        }
    }

    /**
     * Opens the record detail with request code 3, which sends back only a possible process-type
     * change that matters here.
     */
    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        GetCheckMoldFixListEntity item = this.adapter.getData().get(position);
        Intent intent = new Intent(context, GF_MoldFixDetailActivity.class);
        intent.putExtra("recordId", item.getRecordId());
        intent.putExtra("currentFixProgressType", getFixProgressType());
        intent.putExtra("processAtCreationTime", item.getProcessAtCreationTime());
        startActWithIntentForResult(intent, 3);
    }

    /**
     * Pull-to-refresh first refreshes the parent's process, then reloads with loadList(false), so
     * a failed reload keeps the rows already shown.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        if (moldFixFragment != null) {
            moldFixFragment.refreshProcess();
        }
        loadList(false);
    }


    /**
     * Each code is checked on its own against the returned function list. notifyDataSetChanged
     * rebinds the rows already shown so they pick up the newly enabled refuse or confirm buttons.
     */
    private void applyPermissionResult(String addCode, String backCode, String confirmCode,
                                       List<HasInterfacePermissionEntity> functions) {
        if (ButtonPermissionUtils.hasPermissionInResult(addCode, functions)) {
            if (addButton != null) {
                addButton.setImageResource(R.drawable.add_functions);
            }
            canAdd = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(backCode, functions)) {
            canRefuse = true;
            if (adapter != null) {
                adapter.setRefuseEnabled(true);
                adapter.notifyDataSetChanged();
            }
        }
        if (ButtonPermissionUtils.hasPermissionInResult(confirmCode, functions)) {
            canConfirm = true;
            if (adapter != null) {
                adapter.setConfirmEnabled(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stores the three values in the argument Bundle; they are read back in loadArgsAndData.
     */
    public static GF_MoldFixConfirmFragment newInstance(String moldId, String moldName, String dataType) {
        GF_MoldFixConfirmFragment fragment = new GF_MoldFixConfirmFragment();
        Bundle args = new Bundle();
        args.putString("moldId", moldId);
        args.putString("moldName", moldName);
        args.putString("dataType", dataType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setParams(Object... args) {
        // With fewer than three args the arguments are left as they were. An element that is not a
        // String makes the cast throw ClassCastException.
        if (args != null && args.length >= 3) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                setArguments(bundle);
            }
            bundle.putString("moldId", (String) args[0]);
            bundle.putString("moldName", (String) args[1]);
            bundle.putString("dataType", (String) args[2]);
        }
        super.setParams(args);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix_content;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // The add button starts with the add_functions2 icon and switches to add_functions only if
        // the add permission is granted.
        addButton.setImageResource(R.drawable.add_functions2);
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        // Without function codes no permission request is made, so every flag stays false.
        if (functionBean == null) {
            return;
        }
        String addPermission = functionBean.getMoldFix().getApply();
        String refusePermission = functionBean.getMoldFix().getConfirmBack();
        String confirmPermission = functionBean.getMoldFix().getConfirmOk();
        // All three codes go in one request, and the callback applies them together.
        ButtonPermissionUtils.hasPermission(getContext(), functions -> applyPermissionResult(addPermission, refusePermission, confirmPermission, functions),
                addPermission, refusePermission, confirmPermission);
    }

    @Override
    public void initData() {
        // Must run before the adapter is built, because getFixProgressType reads this field.
        moldFixFragment = (GF_MoldFixFragment) getParentFragment();
        // The adapter's second argument is true only when the parent's process type is exactly
        // "1"; a null type gives false.
        adapter = new MoldFixConfirmAdapter(null, "1".equals(getFixProgressType()));
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        // A blank footer of scaled height 214 pads the end of the list.
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.scaleSize(214)));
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
    public void initView(@Nullable Bundle bundle) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        addButton = rootView.findViewById(R.id.iv_add);
        // Load-more is off because loadList fetches the whole list in one request, with no paging.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }


    /**
     * Only RESULT_OK is handled. For request 1 (add), a process-type change makes the parent
     * reload its process. Otherwise process type "1" refreshes the wait-fix tab, and any other
     * type, null included, refreshes the wait-check tab. For request 3 (detail), only a
     * process-type change is acted on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // A RESULT_OK without data counts as no process-type change.
                boolean processTypeChange = data != null && data.getBooleanExtra("processTypeChange", false);
                if (processTypeChange) {
                    // 流程类型已变化，重新加载流程信息
                    if (moldFixFragment != null) {
                        moldFixFragment.reloadProcess();
                    }
                } else {
                    if ("1".equals(getFixProgressType())) {
                        if (moldFixFragment != null) {
                            moldFixFragment.refreshWaitFixTab();
                        }
                    } else {
                        if (moldFixFragment != null) {
                            moldFixFragment.refreshWaitCheckTab();
                        }
                    }
                }
            } else if (requestCode == 3) {
                boolean processTypeChange = data != null && data.getBooleanExtra("processTypeChange", false);
                if (processTypeChange) {
                    // 流程类型已变化，重新加载流程信息
                    if (moldFixFragment != null) {
                        moldFixFragment.reloadProcess();
                    }
                    return;
                }
            }
        }
    }

    @Override
    protected void loadArgsAndData() {
        // With no arguments the three fields stay null, and the list is still requested with null
        // values.
        if (getArguments() != null) {
            moldId = getArguments().getString("moldId");
            moldName = getArguments().getString("moldName");
            dataType = getArguments().getString("dataType");
        }
        loadList(true);
    }

    /**
     * 流程类型
     *
     * @return 流程类型
     */
    private String getFixProgressType() {
        // Null when there is no parent. That null then goes into request parameters and intent
        // extras.
        return moldFixFragment == null ? null : moldFixFragment.getProcessType();
    }


    /**
     * 通过问题
     */
    private void passFix(String recordId) {
        // Code "4" is checked before the count. Only a count of at least 1 reloads the list with
        // clearing on failure, shows the success toast and refreshes the parent's finished tab.
        Api.getApi1().moldFixPass(UserUtils.getKey(), recordId, getFixProgressType())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int count, @Nullable Response<Object> response) {
                        super.dispose(count, response);
                        if (response != null && handleErrorCode(response.getCode())) {
                            return;
                        }
                        if (count < 1) {
                            return;
                        }
                        loadList(true);

                        ToastUtils.showNormalToast(getString(R.string.confirm_fix_success));
                        if (moldFixFragment != null) {
                            moldFixFragment.refreshEndTab();
                        }

                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 未通过问题
     */
    private void rejectFix(String recordId, String backReason) {
        // Same flow as passFix, but on success it refreshes the parent's wait-fix tab, where a
        // rejected record goes back.
        Api.getApi1().moldFixNotPass(UserUtils.getKey(), recordId, backReason, getFixProgressType())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int count, @Nullable Response<Object> response) {
                        if (response != null && handleErrorCode(response.getCode())) {
                            return;
                        }
                        if (count < 1) {
                            return;
                        }
                        loadList(true);
                        ToastUtils.showNormalToast(getString(R.string.back_fix_success));
                        if (moldFixFragment != null) {
                            moldFixFragment.refreshWaitFixTab();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * toastLoadError is true for the first load and after actions. A failed or empty response then
     * clears the list, so the empty view shows. With false, from pull-to-refresh, the old rows
     * stay.
     */
    private void loadList(boolean toastLoadError) {
        // Only when moldId equals this fixed literal is the loading view turned off for this
        // request.
        boolean showLoadingView = !"接口请求失败不提示错误消息".equals(moldId);
        Api.getApi1().getCheckMoldFixList(UserUtils.getKey(), moldId, dataType, getFixProgressType())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<GetCheckMoldFixListEntity>>(this, getString(R.string.response_error), showLoadingView) {
                    @Override
                    public void dispose(int count, @Nullable Response<List<GetCheckMoldFixListEntity>> response) {
                        if (response != null && handleErrorCode(response.getCode())) {
                            return;
                        }
                        if (count < 1 || response == null) {
                            if (toastLoadError) {
                                adapter.setList(null);
                            }
                            return;
                        }
                        adapter.setList(response.getData());
                        if (moldFixFragment != null) {
                            // The server's total row count, not the size of the returned list,
                            // becomes the parent's confirm count.
                            moldFixFragment.updateConfirmCount(response.getTotalRow());
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    private void showBackReasonDialog(String recordId, String opinionDesc) {
        DialogUtils.showEditDialog(context, getString(R.string.back_reason), opinionDesc, true,
                getString(R.string.back_reason_hint), new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String input) {
                        super.onRightClick(input);
                        rejectFix(recordId, input);
                    }
                });
    }

    /**
     * The dialog opens with no prefilled text, and its confirm button sends the typed text as the
     * record's opinion.
     */
    private void showOpinionDialog(String recordId) {
        DialogUtils.showEditDialog(context, getString(R.string.opinion_description_text), true,
                getString(R.string.input_opinion_description_hint), new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String input) {
                        super.onRightClick(input);
                        addOpinionDesc(recordId, input);
                    }
                });
    }

    /**
     * Returns true only for code "4", after showing a two-button dialog. The left button just
     * closes it, and the right one asks the parent to reload its process. Callers return at once
     * on true, so a stale list is not reloaded.
     */
    private boolean handleErrorCode(String code) {
        // 流程类型已变化
        if ("4".equals(code)) {
            showMsgDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    if (moldFixFragment != null) {
                        moldFixFragment.reloadProcess();
                    }
                }
            });
            return true;
        }
        return false;
    }


    /**
     * 添加意见附言
     */
    private void addOpinionDesc(String recordId, String input) {
        // On success the list is reloaded with clearing; no parent tab is refreshed.
        Api.getApi1().addMoldFixOpinionDesc(UserUtils.getKey(), recordId, getFixProgressType(), input)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int count, @Nullable Response<Object> response) {
                        if (response != null && handleErrorCode(response.getCode())) {
                            return;
                        }
                        if (count < 1) {
                            return;
                        }
                        loadList(true);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }


}
