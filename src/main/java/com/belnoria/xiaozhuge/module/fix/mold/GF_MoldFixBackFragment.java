/*
 * Shows a paged list of mold repair records for one mold, as a child of GF_MoldFixFragment. The
 * parent supplies the process type and receives count updates and refresh requests. moldId,
 * moldName and dataType arrive through newInstance or updateData and are read in readArgsAndLoad,
 * which loads page 1. Pull-to-refresh reloads page 1, and load-more appends the next page. Add,
 * re-edit and delete are gated by flags that an asynchronous permission check sets later. When the
 * server answers with code "4", or a child screen reports a process type change, the parent is
 * asked to reloadProcess.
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
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.model.FixProcessType;
import com.belnoria.xiaozhuge.module.fix.mold.adapter.MoldFixBackAdapter;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixBackResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.image.ImagePreviewBuilder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 模具维修记录列表
 */
public class GF_MoldFixBackFragment extends GF_BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView addImage;

    /**
     * Created in initData. applyPermissions checks it for null before use.
     */
    private MoldFixBackAdapter adapter;

    private String moldId;
    private String moldName;
    /**
     * Passed unchanged to the list request as the data type filter.
     */
    private String dataType;

    /**
     * 报修/编辑与删除权限开关
     */
    private boolean canEdit = false;
    /**
     * Stays false until the permission callback grants delete. While it is false, a delete tap
     * only shows the no-permission hint.
     */
    private boolean canDelete = false;

    /**
     * Last page shown. loadData resets it to 1, and loadMoreData sets it to the page the server
     * reports.
     */
    private int currentPage;
    /**
     * Parent fragment taken in initData. It is null when this fragment is attached straight to an
     * activity, and every use checks for that.
     */
    private GF_MoldFixFragment moldFixFragment;

    /**
     * Only stores the three values as arguments. Nothing is loaded until readArgsAndLoad runs.
     */
    public static GF_MoldFixBackFragment newInstance(String moldId, String moldName, String dataType) {
        GF_MoldFixBackFragment fragment = new GF_MoldFixBackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("moldId", moldId);
        bundle.putString("moldName", moldName);
        bundle.putString("dataType", dataType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix_content;
    }

    @Override
    public void updateData(Object... args) {
        // Acts only when at least three args are given. Each of the first three is cast to String,
        // so a non-String value throws. A missing Bundle is created first so the values survive
        // for readArgsAndLoad.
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
        super.updateData(args);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // Starts with the add_functions2 icon. It is swapped for add_functions only when the apply
        // permission is granted.
        addImage.setImageResource(R.drawable.add_functions2);
        // 权限判断
        PermissionModal.FunctionBean func = ButtonPermissionUtils.getFunctions();
        // With no function config the method returns at once, leaving canEdit and canDelete false,
        // so add, re-edit and delete all show the no-permission hint.
        if (func == null) return;
        String applyPermission = func.getMoldFix().getApply();
        String deletePermission = func.getMoldFix().getDelete();
        // The check is asynchronous, and its result list is passed to applyPermissions.
        ButtonPermissionUtils.hasPermission(getContext(), result -> applyPermissions(applyPermission, deletePermission, result), applyPermission, deletePermission);
    }

    @Override
    public void initData() {
        moldFixFragment = (GF_MoldFixFragment) getParentFragment();
        // Starts empty, showing the empty view until data arrives. A fixed 214dp spacer footer
        // sits below the rows.
        adapter = new MoldFixBackAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.dpToPx(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        addImage.setOnClickListener(this::onAddClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        addImage = rootView.findViewById(R.id.iv_add);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void readArgsAndLoad() {
        // Without arguments the fields keep their previous values (null at first), and the request
        // is still sent.
        if (getArguments() != null) {
            moldId = getArguments().getString("moldId");
            moldName = getArguments().getString("moldName");
            dataType = getArguments().getString("dataType");
        }
        loadData(true);
    }

    /**
     * 权限判断
     *
     * @param applyPermission  报修
     * @param deletePermission 删除
     * @param permissions      当前列表
     */
    private void applyPermissions(String applyPermission, String deletePermission, List<HasInterfacePermissionEntity> permissions) {
        // 报修
        if (ButtonPermissionUtils.hasPermissionInResult(applyPermission, permissions)) {
            // Null checks are needed because this runs from the asynchronous permission callback.
            if (addImage != null) {
                addImage.setImageResource(R.drawable.add_functions);
            }
            canEdit = true;
            if (adapter != null) {
                // Turns on the row re-edit buttons. notifyDataSetChanged redraws the rows already
                // shown so they pick up the change.
                adapter.setReeditEnabled(true);
                adapter.notifyDataSetChanged();
            }
        }
        // 删除
        if (ButtonPermissionUtils.hasPermissionInResult(deletePermission, permissions)) {
            canDelete = true;
            if (adapter != null) {
                adapter.setDeleteEnabled(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        if (moldFixFragment != null) {
            // Asks the parent to refresh the process, then reloads page 1 with isRefresh false, so
            // a null response keeps the current rows.
            moldFixFragment.refreshProcess();
        }
        loadData(false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreData();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's data list directly.
        MoldFixBackResult item = this.adapter.getData().get(position);
        Intent intent = new Intent(context, GF_MoldFixDetailActivity.class);
        intent.putExtra("recordId", item.getRecordId());
        intent.putExtra("currentFixProgressType", getFixProgressType());
        // Records opened from this list always pass COMPLEX_PROGRESS as the process at creation
        // time.
        intent.putExtra("processAtCreationTime", FixProcessType.COMPLEX_PROGRESS);
        // Request code 3 matches the detail case in onActivityResult.
        startActForResult(intent, 3);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MoldFixBackResult item = this.adapter.getData().get(position);
        if (view.getId() == R.id.tv_reedit) {
            // Stops when the hint call returns true for the canEdit flag.
            if (ButtonPermissionUtils.showNoPermissionHint(canEdit)) {
                return;
            }
            Intent intent = new Intent(context, GF_AddMoldFixActivity.class);
            intent.putExtra("recordId", item.getRecordId());
            intent.putExtra("currentFixProgressType", getFixProgressType());
            startActForResult(intent, 2);
        } else if (view.getId() == R.id.iv_pic) {
            // Previews the row picture, using the mold placeholder until it loads.
            ImagePreviewBuilder.fromFragment(this)
                    .setImageItems(Uri.parse(item.getPicUrl()))
                    .setPlaceholder(R.drawable.moju_pic_big_v1)
                    .showFromView(view);
        } else if (view.getId() == R.id.tv_delete) {// 删除
            if (ButtonPermissionUtils.showNoPermissionHint(canDelete)) {
                return;
            }
            // Deletion waits for the confirm dialog.
            showDeleteDialog(item.getRecordId());
        }
    }

    private void onAddClick(View view) {
        if (ButtonPermissionUtils.showNoPermissionHint(canEdit)) {
            return;
        }
        // New records carry the mold id and name. Request code 1 matches the add case in
        // onActivityResult.
        Intent intent = new Intent(context, GF_AddMoldFixActivity.class);
        intent.putExtra("moldId", moldId);
        intent.putExtra("moldName", moldName);
        intent.putExtra("currentFixProgressType", getFixProgressType());
        startActForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled child screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Add does not reload this list itself. It leaves the refresh to the parent
                // through refreshWaitCheckTab or reloadProcess.
                case 1: {// 添加
                    if (moldFixFragment != null) {
                        // A null result Intent counts as no process type change.
                        boolean processTypeChange = data != null && data.getBooleanExtra("processTypeChange", false);
                        if (processTypeChange) {
                            moldFixFragment.reloadProcess();
                        } else {
                            moldFixFragment.refreshWaitCheckTab();
                        }
                    }
                    break;
                }
                case 2: {// 编辑
                    // Without a change, the list reloads page 1, keeping rows on a null response,
                    // and the parent's wait-check tab refreshes. With a change, only the parent's
                    // reloadProcess runs.
                    boolean processTypeChange = data != null && data.getBooleanExtra("processTypeChange", false);
                    if (!processTypeChange) {
                        loadData(false);
                        if (moldFixFragment != null) {
                            moldFixFragment.refreshWaitCheckTab();
                        }
                    } else {
                        if (moldFixFragment != null) {
                            moldFixFragment.reloadProcess();
                        }
                    }
                    break;
                }
                case 3: {// 详情
                    // The detail screen triggers work here only when it reports a process type
                    // change.
                    if (moldFixFragment != null) {
                        boolean processTypeChange = data != null && data.getBooleanExtra("processTypeChange", false);

                        if (processTypeChange) {
                            moldFixFragment.reloadProcess();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 删除
     */
    private void showDeleteDialog(final String recordId) {
        // The left button does nothing. Only the right button goes on to deleteRecord.
        showMsgDialog(getString(R.string.confirm_delete_fix_record_hitn), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                deleteRecord(recordId);
            }
        });
    }

    private void deleteRecord(String recordId) {
        // Sends the current process type so the server can answer code "4" if it changed.
        Api.getApi1().deleteMoldFix(UserUtils.getKey(), recordId, getFixProgressType())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(GF_MoldFixBackFragment.this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int errorMsgId, @Nullable Response<Object> t) {
                        // Checked before the error test so code "4" shows the process-change
                        // dialog instead of the normal flow.
                        if (t != null && handleProcessTypeChange(t.getCode())) {
                            return;
                        }

                        // Values below 1 end here with no reload. On success, page 1 reloads and
                        // clears on a null response, a toast shows, and the parent refreshes.
                        if (errorMsgId < 1) {
                            return;
                        }
                        loadData(true);
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        if (moldFixFragment != null) {
                            moldFixFragment.refreshProcess();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 加载数据
     *
     * @param isRefresh 响应为空时是否清空列表
     */
    private void loadData(final boolean isRefresh) {
        // isResponseError is false only when moldId equals this fixed literal. The flag is handed
        // to ResponseObserver.
        boolean isResponseError = !"\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25\u4e0d\u63d0\u793a\u9519\u8bef\u6d88\u606f".equals(moldId);

        // Reset before the request, so a following load-more asks for page 2.
        currentPage = 1;
        Api.getApi1().getBackAssignMoldFixList(UserUtils.getKey(), moldId, dataType, String.valueOf(currentPage),
                        getFixProgressType())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<MoldFixBackResult>>(GF_MoldFixBackFragment.this,
                        getString(R.string.response_error), isResponseError) {
                    @Override
                    public void dispose(int errorMsgId, @Nullable Response<List<MoldFixBackResult>> t) {
                        super.dispose(errorMsgId, t);
                        if (t != null && handleProcessTypeChange(t.getCode())) {
                            return;
                        }

                        if (errorMsgId < 1) {
                            return;
                        }
                        // A null response clears the list only when isRefresh is true.
                        // Pull-to-refresh passes false and keeps the rows, while the initial load
                        // and post-delete reload pass true.
                        if (t == null) {
                            if (isRefresh) {
                                adapter.setList(null);
                            }
                        } else {
                            // Replaces all rows, and hands the server's totalRow to the parent for
                            // the record count.
                            adapter.setList(t.getData());

                            if (moldFixFragment != null) {
                                moldFixFragment.updateBackCount(t.getTotalRow());
                            }
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    private void loadMoreData() {
        boolean isResponseError = !"\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25\u4e0d\u63d0\u793a\u9519\u8bef\u6d88\u606f".equals(moldId);

        // currentPage is not changed here. With currentPage 2 this asks for "3", and if that fails
        // currentPage stays 2, so the next load-more asks for 3 again.
        int page = currentPage + 1;
        Api.getApi1().getBackAssignMoldFixList(UserUtils.getKey(), moldId, dataType, String.valueOf(page),
                        getFixProgressType())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<MoldFixBackResult>>(GF_MoldFixBackFragment.this,
                        getString(R.string.response_error), isResponseError) {
                    @Override
                    public void disposeLoadMore(final int errorMsgId, @Nullable Response<List<MoldFixBackResult>> t) {
                        super.disposeLoadMore(errorMsgId, t);
                        if (t != null && handleProcessTypeChange(t.getCode())) {
                            return;
                        }

                        if (errorMsgId < 1) {
                            return;
                        }
                        if (t != null) {
                            // Uses the page the server reports rather than the page requested.
                            currentPage = t.getCurrentPage();
                        }

                        List<MoldFixBackResult> data = t == null ? null : t.getData();
                        // Only a non-null page is appended. A null response leaves the rows as
                        // they are.
                        if (data != null) {
                            adapter.addData(data);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * 维修流程改变处理
     */
    private boolean handleProcessTypeChange(String code) {
        // Code "4" shows the process-change dialog and returns true so callers skip their normal
        // handling. Confirming asks the parent to reloadProcess.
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

    private String getFixProgressType() {
        // Null when there is no parent. It is passed to requests and intents as is.
        return moldFixFragment == null ? null : moldFixFragment.getProcessType();
    }
}
