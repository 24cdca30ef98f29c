/*
 * Lists the in-progress repair records of one mold inside a parent GF_MoldFixFragment, fetched by
 * mold id, data type and the parent's current process type, and lets the user open, edit, send
 * back or add records. Arguments are copied into fields only in onLazyLoad, just before the first
 * loadList, and updateArguments rewrites the same bundle keys so that a later lazy load uses them.
 * Button rights arrive asynchronously through ButtonPermissionUtils and set the canAdd, canRefuse
 * and canEdit flags, which the click handlers check before acting. Results from the add, edit and
 * detail screens come back through onActivityResult by request code. Depending on the result, this
 * list reloads or the parent is asked to refresh other tabs or reload its process. Both server
 * calls treat response code "4" as a process change and show a dialog instead of handling the
 * response normally.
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
import com.belnoria.xiaozhuge.module.fix.mold.adapter.MoldFixIngAdapter;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixIngListResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import app.image.ImagePreviewBuilder;

public class GF_MoldFixIngFragment extends GF_BaseFragment {
    private String                moldId;
    private String                moldName;
    private String                dataType;
    private SmartRefreshLayout    refreshLayout;
    private RecyclerView          recyclerView;
    private MoldFixIngAdapter     adapter;
    private ImageView             addImage;
    /**
     * Parent fragment, cast in initData. Every use is null-checked, so without a parent the list
     * still loads and passes a null process type.
     */
    private GF_MoldFixFragment fixFragment;

    /**
     * These three flags start false and are only ever set to true, in applyPermissionResult, so
     * every guarded button stays blocked until the asynchronous permission check answers.
     */
    private boolean canAdd = false;
    private boolean canRefuse = false;
    private boolean canEdit = false;

    /**
     * 获取当前维修协同类型
     */
    private String getCurrentFixProgressType() {
        // The same value goes to both API calls and to every intent extra named
        // currentFixProgressType, so a missing parent sends null everywhere.
        return fixFragment == null ? null
                : fixFragment.getProcessType();
    }

    /**
     * Sends the record back with the typed reason under the current process type. On success it
     * reloads this list with showEmpty true, shows a toast and asks the parent to refresh its
     * wait-fix tab.
     */
    private void backFixing(String recordId, String reason) {
        Api.getApi1()
                .goBackFixingForMold(UserUtils.getKey(), recordId, reason, getCurrentFixProgressType())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> result) {
                        // The code "4" check comes before the code check, so a process change
                        // shows only the dialog and never reaches the success path.
                        if (result != null && showProcessTypeChangeHint(result.getCode())) {
                            return;
                        }

                        // A code below 1 ends here with no toast and no reload.
                        if (code < 1) {
                            return;
                        }

                        loadList(true);
                        ToastUtils.showNormalToast(getString(R.string.back_fix_success));
                        if (fixFragment != null) {
                            fixFragment.refreshWaitFixTab();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The record id is captured from the tapped row and sent to backFixing together with the text
     * the user confirms with the right button.
     */
    private void showRefuseDialog(String recordId) {
        DialogUtils.showEditDialog(context, getString(R.string.back_reason), true,
                getString(R.string.back_reason_hint), new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String result) {
                        super.onRightClick(result);
                        backFixing(recordId, result);
                    }
                });
    }

    /**
     * The parent's process is refreshed first, then the list reloads with showEmpty false, so a
     * failed refresh keeps the rows already shown instead of clearing them.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        if (fixFragment != null) {
            fixFragment.refreshProcess();
        }
        loadList(false);
    }

    /**
     * The adapter parameter shadows the field, so this.adapter is indexed by position. Request
     * code 3 routes the detail screen's result to the matching branch of onActivityResult.
     */
    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MoldFixIngListResult result = this.adapter.getData().get(position);
        Intent intent = new Intent(context, GF_MoldFixDetailActivity.class);
        intent.putExtra("recordId", result.getRecordId());
        intent.putExtra("currentFixProgressType", getCurrentFixProgressType());
        intent.putExtra("processAtCreationTime", result.getProcessAtCreationTime());
        launchActivityForResult(intent, 3);
    }

    /**
     * Only tv_edit and tv_refuse are matched by id. Any other child view that raises a click is
     * treated as the picture and opens a preview of getPicUrl. Editing uses request code 2.
     */
    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MoldFixIngListResult result = this.adapter.getData().get(position);
        int id = view.getId();
        if (id == R.id.tv_edit) {
            if (ButtonPermissionUtils.showNoPermissionHint(canEdit)) {
                return;
            }

            Intent intent = new Intent(context, GF_EditMoldFixActivity.class);
            intent.putExtra("recordId", result.getRecordId());
            intent.putExtra("currentFixProgressType", getCurrentFixProgressType());
            launchActivityForResult(intent, 2);
        } else if (id == R.id.tv_refuse) {
            if (ButtonPermissionUtils.showNoPermissionHint(canRefuse)) {
                return;
            }

            showRefuseDialog(result.getRecordId());
        } else {
            // 图片预览
            ImagePreviewBuilder.fromFragment(this)
                    .setImageItems(Uri.parse(result.getPicUrl()))
                    .setPlaceholder(R.drawable.moju_pic_big_v1)
                    .showFromView(view);
        }
    }

    /**
     * Opens the create screen under request code 1. The list is not reloaded here; the result
     * branch in onActivityResult decides which parent tab to refresh.
     */
    private void onAddClick(View v) {
        if (ButtonPermissionUtils.showNoPermissionHint(canAdd)) {
            return;
        }

        Intent intent = new Intent(context, GF_AddMoldFixActivity.class);
        intent.putExtra("moldId", moldId);
        intent.putExtra("moldName", moldName);
        intent.putExtra("currentFixProgressType", getCurrentFixProgressType());
        launchActivityForResult(intent, 1);
    }

    /**
     * Each code found in permissionList turns its flag on, and a missing code leaves the flag
     * unchanged, so repeated callbacks can grant rights but never revoke them. The null checks
     * allow the callback to arrive before the image or the adapter has been assigned.
     */
    private void applyPermissionResult(String injectUseCode, String injectBackCode,
                                       String injectEditCode, List permissionList) {
        if (ButtonPermissionUtils.hasPermissionInResult(injectUseCode, permissionList)) {
            if (addImage != null) {
                // Replaces the add_functions2 image set in afterViewCreated once the apply right
                // is confirmed.
                addImage.setImageResource(R.drawable.add_functions);
            }
            canAdd = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(injectBackCode, permissionList)) {
            canRefuse = true;
            if (adapter != null) {
                adapter.setRefuseEnabled(true);
                adapter.notifyDataSetChanged();
            }
        }

        if (ButtonPermissionUtils.hasPermissionInResult(injectEditCode, permissionList)) {
            canEdit = true;
            if (adapter != null) {
                adapter.setEditEnabled(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Uses the same three keys that onLazyLoad and updateArguments use. Fields stay unset until
     * onLazyLoad reads the bundle.
     */
    public static GF_MoldFixIngFragment newInstance(String moldId, String moldName, String dataType) {

        GF_MoldFixIngFragment fragment = new GF_MoldFixIngFragment();
        Bundle args = new Bundle();
        args.putString("moldId", moldId);
        args.putString("moldName", moldName);
        args.putString("dataType", dataType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only code "4" is handled. It shows a two-button dialog whose right button asks the parent to
     * reload its process, and it returns true so callers skip their own handling. Any other code,
     * including null, returns false.
     */
    private boolean showProcessTypeChangeHint(String code) {
        if (!"4".equals(code)) {
            return false;
        }

        showMsgDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                if (fixFragment != null) {
                    fixFragment.reloadProcess();
                }
            }

            @Override
            public void onLeftClick() {

            }
        });

        return true;
    }

    /**
     * showEmpty decides whether a failed response clears the list. It is true on first load, after
     * a send-back and after an edit, and false on pull-to-refresh. Successful data always replaces
     * the rows and passes getTotalRow to the parent as the in-progress count.
     */
    private void loadList(boolean showEmpty) {
        // Error messages are turned off only when moldId equals this fixed string. For any other
        // id, including null, showErrorTip is true.
        boolean showErrorTip =
                !"\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25\u4e0d\u63d0\u793a\u9519\u8bef\u6d88\u606f".equals(moldId);

        Api.getApi1()
                .getIngMoldFixList(UserUtils.getKey(), moldId, dataType, getCurrentFixProgressType())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MoldFixIngListResult>>(this,
                        getString(R.string.response_error),
                        showErrorTip) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<MoldFixIngListResult>> result) {
                        if (result != null && showProcessTypeChangeHint(result.getCode())) {
                            return;
                        }

                        // A null result counts as a failure even when the code is good.
                        if (code < 1 || result == null) {
                            if (showEmpty) {
                                // Clearing the rows lets the empty_data view set in initData show.
                                adapter.setList(null);
                            }
                            return;
                        }

                        adapter.setList(result.getData());
                        if (fixFragment != null) {
                            fixFragment.updateIngCount(result.getTotalRow());
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Applies only when at least three values are given, in the order mold id, mold name, data
     * type, and each value must be a String or null for the cast. Fields are not touched here; the
     * new values take effect when onLazyLoad reads the bundle again.
     */
    @Override
    public void updateArguments(Object... values) {
        if (values != null && values.length >= 3) {
            Bundle arguments = getArguments();
            if (arguments == null) {
                arguments = new Bundle();
                setArguments(arguments);
            }
            arguments.putString("moldId", (String) values[0]);
            arguments.putString("moldName", (String) values[1]);
            arguments.putString("dataType", (String) values[2]);
        }
        super.updateArguments(values);
    }

    /**
     * Sets the default add image, then requests all three mold-fix permission codes in one check
     * whose callback forwards the granted list to applyPermissionResult. If getFunctions returns
     * null, the image stays add_functions2 and every flag stays false.
     */
    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        addImage.setImageResource(R.drawable.add_functions2);

        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        if (functionBean == null) {
            return;
        }

        String injectUseCode = functionBean.getMoldFix().getApply();
        String injectBackCode = functionBean.getMoldFix().getIngBack();
        String injectEditCode = functionBean.getMoldFix().getEdit();

        // 先把所有可能的权限请求出来
        ButtonPermissionUtils.hasPermission(getContext(), permissionList -> applyPermissionResult(injectUseCode,
                injectBackCode, injectEditCode, permissionList), injectUseCode, injectBackCode,
                injectEditCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix_content;
    }

    /**
     * fixFragment must be set before the adapter is built, because the adapter's second argument
     * is whether the process type is "1" at this moment. recyclerView must already exist from
     * initView. The footer is a blank view of ScreenUtils2.scaleSize(214) height.
     */
    @Override
    public void initData() {
        fixFragment = (GF_MoldFixFragment) getParentFragment();
        adapter = new MoldFixIngAdapter(null, "1".equals(getCurrentFixProgressType()));
        adapter.setEmptyView(ViewFactory.inflateLayout(context,
                R.layout.empty_data,
                recyclerView));
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.scaleSize(214)));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Relies on initData having created the adapter and on initView having found the views.
     */
    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        addImage.setOnClickListener(this::onAddClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        addImage = rootView.findViewById(R.id.iv_add);

        // Load-more is off because getIngMoldFixList takes no page argument and loadList fetches
        // the whole list in one call.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed screens change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1: {
                // 新增
                if (data != null && data.getBooleanExtra("processTypeChange", false)) {
                    if (fixFragment != null) {
                        fixFragment.reloadProcess();
                    }
                    return;
                }

                // After an add, process type "1" refreshes the parent's wait-fix tab, and any
                // other type, including null, refreshes the wait-check tab. This list itself is
                // not reloaded.
                if ("1".equals(getCurrentFixProgressType())) {
                    if (fixFragment != null) {
                        fixFragment.refreshWaitFixTab();
                    }
                } else {
                    if (fixFragment != null) {
                        fixFragment.refreshWaitCheckTab();
                    }
                }
                break;
            }
            case 2: {
                // 修改
                if (data != null && data.getBooleanExtra("processTypeChange", false)) {
                    if (fixFragment != null) {
                        fixFragment.reloadProcess();
                    }
                    return;
                }

                // After an edit this list always reloads. An actionType of 0 also refreshes the
                // end tab and 1 the ing tab; a missing extra defaults to -1 and refreshes neither.
                loadList(true);
                if (fixFragment != null) {
                    int action = -1;
                    if (data != null) {
                        action = data.getIntExtra("actionType", -1);
                    }

                    if (action == 0) {
                        fixFragment.refreshEndTab();
                    } else if (action == 1) {
                        fixFragment.refreshIngTab();
                    }
                }
                break;
            }
            case 3: {
                // 明细
                if (fixFragment != null) {
                    boolean processTypeChange = data != null && data.getBooleanExtra(
                            "processTypeChange", false);
                    if (processTypeChange) {
                        fixFragment.reloadProcess();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Without arguments the fields keep their previous values, null on the first run, and the
     * request is still sent with showEmpty true.
     */
    @Override
    protected void onLazyLoad() {
        if (getArguments() != null) {
            moldId = getArguments().getString("moldId");
            moldName = getArguments().getString("moldName");
            dataType = getArguments().getString("dataType");
        }

        loadList(true);
    }
}
