/*
 * Shows a paged list of trial-mold records waiting for review, and lets the user pass, reject or
 * withdraw a record, change its executors, preview its image, or add a new application. The list
 * is filled from `getMoldTrialList`: `readArgsAndLoad` and pull-to-refresh reload page one, and
 * load-more appends the next page while tracking `page`. `afterViewCreated` fetches button
 * permissions asynchronously, and `applyPermissions` turns them into adapter flags and
 * `hasAddPermission`, which the click handlers check before acting. After a successful review or
 * withdrawal, the row is removed locally and the parent `GF_TrialMoldFragment`, when present, is
 * told to refresh the tab the record moved to. `initView` must run before `initData` and
 * `initEvent`, because both use the views it finds.
 */
package com.belnoria.xiaozhuge.module.testmold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.EmptyViewUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.testmold.adapter.TestMoldRvAdapter;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.LifecycleItemChildClickListener;
import com.belnoria.xiaozhuge.ui.listener.LifecycleItemClickListener;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;
import app.image.ImagePreviewBuilder;

/**
 * 试模管理-待审核
 */
public class GF_WaitCheckFragment extends GF_BaseFragment {

    /**
     * Bound in `initView`; these stay null until it runs.
     */
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private AppCompatImageView addImage;

    /**
     * Created in `initData`. Besides holding the rows, it stores the pass and withdraw permission
     * flags that the child-click handler reads.
     */
    private TestMoldRvAdapter adapter;
    /**
     * `moldId` and `dataType` are sent as filters with every list request. All three values come
     * from the fragment arguments.
     */
    private String moldId;
    private String moldName;
    private String dataType;
    /**
     * Number of the last page loaded. `loadFirstPage` resets it to 1, and a successful load-more
     * sets it to the server's `currentPage`.
     */
    private int page;
    /**
     * When true, the add screen is opened with this mold's id and name preset.
     */
    private boolean isScanMold;
    /**
     * Record whose executors are being changed. It is set before the chooser is launched and read
     * back in `onActivityResult` for request 4, so only one pending choice is tracked at a time.
     */
    private String currentRecordId;

    /**
     * Stays false until the asynchronous permission check grants add; until then, tapping add only
     * shows the no-permission hint.
     */
    private boolean hasAddPermission = false;

    /**
     * The argument keys written here must match the ones `readArgsAndLoad` and `reloadWithParams`
     * use.
     */
    public static GF_WaitCheckFragment newInstance(String moldId, String moldName, String dataType, boolean isScanMold) {
        GF_WaitCheckFragment fragment = new GF_WaitCheckFragment();
        Bundle args = new Bundle();
        args.putString("moldId", moldId);
        args.putString("moldName", moldName);
        args.putString("dataType", dataType);
        args.putBoolean("isScanMold", isScanMold);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void reloadWithParams(Object... params) {
        // Needs at least three params, in the order moldId, moldName, dataType, each a String.
        // With fewer, the stored arguments are left unchanged, and isScanMold is never replaced
        // here.
        if (params != null && params.length >= 3) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                setArguments(bundle);
            }
            bundle.putString("moldId", (String) params[0]);
            bundle.putString("moldName", (String) params[1]);
            bundle.putString("dataType", (String) params[2]);
        }

        // Rows are cleared only while the fragment is not visible; a visible list keeps its rows
        // until a load replaces them.
        if (adapter != null && !isFragmentVisible()) {
            adapter.setList(null);
        }

        super.reloadWithParams(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix_content;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // Default add icon. `applyPermissions` swaps it to `add_functions` only when add
        // permission is granted.
        addImage.setImageResource(R.drawable.add_functions2);

        PermissionModal.FunctionBean functionPermission = ButtonPermissionUtils.getFunctions();
        // With no function permission data, all three permission flags stay false, so every
        // guarded button only shows the hint.
        if (functionPermission == null) {
            return;
        }

        String checkPermission = functionPermission.getTrialMold().getCheck();
        String addPermission = functionPermission.getTrialMold().getAdd();
        String withdrawPermission = functionPermission.getTrialMold().getWithdraw();

        // The callback gets the server's permission result for the three keys, and
        // `applyPermissions` checks each key against it.
        ButtonPermissionUtils.hasPermission(getContext(), permissionStrs -> {
            applyPermissions(checkPermission, withdrawPermission, addPermission, permissionStrs);
        }, checkPermission, addPermission, withdrawPermission);
    }

    @Override
    public void initData() {
        adapter = new TestMoldRvAdapter(1, null);
        adapter.setEmptyView(EmptyViewUtils.createEmptyView(context, recyclerView));
        // Footer of blank space with a height scaled by `ScreenUtils2`, placed after the last row.
        adapter.setFooterView(EmptyViewUtils.createSpaceView(context, ScreenUtils2.scaleSize(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);

        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        addImage.setOnClickListener(this::onAddClick);

        adapter.setOnItemClickListener(new LifecycleItemClickListener(getLifecycle()) {
            @Override
            public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes the fragment's own adapter data, not the listener's adapter
                // parameter. The detail screen is opened with `trialMoldStatus` 1.
                TrialMoldEntity entity = GF_WaitCheckFragment.this.adapter.getData().get(position);
                Intent intent = new Intent(context, GF_TrialMoldDetailActivity.class);
                intent.putExtra("recordId", entity.getRecordId());
                intent.putExtra("fixRecordId", entity.getFixId());
                intent.putExtra("processAtCreationTime", entity.getProcessType());
                intent.putExtra("trialMoldStatus", 1);
                launchActivity(intent);
            }
        });

        adapter.setOnItemChildClickListener(new LifecycleItemChildClickListener(getLifecycle()) {
            @Override
            public void onItemChildClicked(BaseQuickAdapter adapter, View view, int position) {
                // Dispatches on the id of the tapped child view; any other id is ignored.
                if (view.getId() == R.id.iv_pic) {
                    TrialMoldEntity entity = GF_WaitCheckFragment.this.adapter.getData().get(position);
                    Uri uri = Uri.parse(entity.getMoldImg());
                    ImagePreviewBuilder.fromFragment(GF_WaitCheckFragment.this)
                            .setImageItems(uri)
                            .setPlaceholder(R.drawable.moju_pic_big_v1)
                            .showFromView(view);
                } else if (view.getId() == R.id.tv_withdraw) {
                    // Withdraw is guarded by the adapter's withdraw flag; when the hint reports no
                    // permission, the click stops here.
                    if (ButtonPermissionUtils.showNoPermissionHint(GF_WaitCheckFragment.this.adapter.isWithdrawEnabled())) {
                        return;
                    }

                    confirmWithdraw(GF_WaitCheckFragment.this.adapter.getData().get(position));

                } else if (view.getId() == R.id.tv_not_pass) {
                    // Not-pass and pass share the pass-buttons flag, which is granted by the check
                    // permission key.
                    if (ButtonPermissionUtils.showNoPermissionHint(GF_WaitCheckFragment.this.adapter.isPassButtonsEnabled())) {
                        return;
                    }

                    TrialMoldEntity entity = GF_WaitCheckFragment.this.adapter.getData().get(position);
                    showNotPassDialog(entity);
                } else if (view.getId() == R.id.tv_pass) {
                    if (ButtonPermissionUtils.showNoPermissionHint(GF_WaitCheckFragment.this.adapter.isPassButtonsEnabled())) {
                        return;
                    }

                    TrialMoldEntity entity = GF_WaitCheckFragment.this.adapter.getData().get(position);
                    confirmPass(entity);
                } else if (view.getId() == R.id.iv_executor_add
                        || view.getId() == R.id.tv_executor_added) {
                    // 修改执行人
                    if (GF_WaitCheckFragment.this.adapter.getData().get(position).getIsOption()) {
                        // The record id is kept in a field because the chooser's result comes back
                        // through `onActivityResult` without it. Only rows whose `getIsOption` is
                        // true may change their executors.
                        currentRecordId = GF_WaitCheckFragment.this.adapter.getData().get(position).getRecordId();
                        Intent intent = new Intent(getActivity(), GF_ChooseUserActivity.class);
                        intent.putExtra("id", GF_WaitCheckFragment.this.adapter.getData().get(position).getRecordId());
                        intent.putExtra("executorLinkType", "2");
                        intent.putExtra("chooseMode", 1300);
                        intent.putExtra("singleChoose", false); //是否单选
                        intent.putExtra("chosenDataIds", GF_WaitCheckFragment.this.adapter.getData().get(position).getExecutorId()); //已选择的数据id
                        intent.putExtra("chosenDataNames", GF_WaitCheckFragment.this.adapter.getData().get(position).getExecutorName()); //已选择的数据name
                        intent.putExtra("title", getString(R.string.choose_executor_label)); //标题
                        // Request code 4 is matched in `onActivityResult`, which then saves the
                        // chosen users.
                        launchActivityForResult(intent, 4);
                    } else {
                        ToastUtils.showNormalToast(getString(R.string.you_do_not_have_permission_to_modify_the_executor));
                    }
                }
            }
        });

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = findView(R.id.rv);
        refreshLayout = findView(R.id.refresh);
        addImage = findView(R.id.iv_add);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from `onAddClick`. The list reloads with `isAutoEmpty` false, so a
        // failed reload keeps the current rows.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            loadFirstPage(false);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            if (data != null) {
                List<UserEntity> dataList = data.getParcelableArrayListExtra("chosenData");
                // `arr[0]` is passed as the executor ids and `arr[1]` as the executor names, in
                // the order `saveExecutor5` expects.
                String[] arr = StringUtils.joinTwoColumnsWithSeparators(dataList, ",", ",", UserEntity::getId, UserEntity::getName);
                saveExecutor5(arr[0], arr[1], currentRecordId);
            }

        }
    }

    @Override
    protected void readArgsAndLoad() {
        // Without arguments, the fields keep their previous values (null or false at first), and
        // loading still runs.
        if (getArguments() != null) {
            moldId = getArguments().getString("moldId");
            moldName = getArguments().getString("moldName");
            dataType = getArguments().getString("dataType");
            isScanMold = getArguments().getBoolean("isScanMold");
        }

        // True, so a failed first load empties the list instead of keeping stale rows.
        loadFirstPage(true);
    }

    /**
     * 刷新数据
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh also reloads the parent's status counts, but only when this fragment is
        // hosted inside `GF_TrialMoldFragment`.
        GF_TrialMoldFragment trialMoldFragment = getParentTrialMoldFragment();
        if (trialMoldFragment != null) {
            trialMoldFragment.loadStatusCounts();
        }
        loadFirstPage(false);
    }

    /**
     * 加载更多数据
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        loadNextPage();
    }

    /**
     * 添加试模申请
     */
    private void onAddClick(View v) {
        // Blocked until the permission check has set `hasAddPermission`.
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }
        Intent intent = new Intent(context, GF_AddTrialMoldActivity.class);
        // Only in scan mode are the mold fields preset; otherwise the add screen starts without
        // them.
        if (isScanMold) {
            intent.putExtra("moldId", moldId);
            intent.putExtra("moldName", moldName);
            intent.putExtra("isScanMold", isScanMold);
        }
        launchActivityForResult(intent, 1);
    }

    /**
     * 初始化权限
     */
    private void applyPermissions(String checkPr, String withdrawPr, String addPr, List<HasInterfacePermissionEntity> permissionStrs) {
        // Flags are only ever set to true here, so a later permission result can grant a button
        // but never revoke it.
        if (ButtonPermissionUtils.hasPermissionInResult(checkPr, permissionStrs)) {
            adapter.setPassButtonsEnabled(true);
        }
        if (ButtonPermissionUtils.hasPermissionInResult(withdrawPr, permissionStrs)) {
            adapter.setWithdrawEnabled(true);
        }
        if (ButtonPermissionUtils.hasPermissionInResult(addPr, permissionStrs)) {
            hasAddPermission = true;
            addImage.setImageResource(R.drawable.add_functions);
        }

    }

    /**
     * 分页获取数据
     */
    private void loadNextPage() {
        // `page` is not advanced here. It changes only in the success callback, so a failed
        // load-more asks for the same page again. For example, with `page` 1 this requests page 2,
        // and success sets `page` to the returned `currentPage`, 2.
        int newPage = page + 1;
        Requester.<List<TrialMoldEntity>>request(Api.getApi1().getMoldTrialList(UserUtils.getKey(), moldId, dataType, String.valueOf(1), String.valueOf(newPage)))
                .subscribe(new ResponseObserver<List<TrialMoldEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable List<TrialMoldEntity> result, int currentTotal, int currentPage) {
                        super.disposeLoadMore(code, result, currentTotal, currentPage);
                        // A code below 1 counts as failure. The super call runs first, so it
                        // handles the response before this early return.
                        if (code < 1) {
                            return;
                        }

                        page = currentPage;
                        // A null or empty page appends nothing, but `page` has already been
                        // updated.
                        if (result != null && result.size() > 0) {
                            adapter.addData(result);
                        }


                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * 刷新首页数据
     */
    private void loadFirstPage(boolean isAutoEmpty) {
        // Reset before the request, so even a failed refresh leaves the next load-more asking for
        // page 2.
        page = 1;
        Requester.<List<TrialMoldEntity>>request(Api.getApi1().getMoldTrialList(UserUtils.getKey(), moldId, dataType, String.valueOf(1), String.valueOf(page)))
                .subscribe(new ResponseObserver<List<TrialMoldEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable List<TrialMoldEntity> result) {
                        super.dispose(code, result);
                        if (code < 1) {
                            // With `isAutoEmpty` false (pull-to-refresh, return from the add
                            // screen), a failure leaves the existing rows in place.
                            if (isAutoEmpty) {
                                adapter.setList(null);
                            }
                            return;
                        }

                        adapter.setList(result);

                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Returns null when the fragment is not nested directly in `GF_TrialMoldFragment`, and every
     * caller checks for that.
     */
    private GF_TrialMoldFragment getParentTrialMoldFragment() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof GF_TrialMoldFragment) {
            return (GF_TrialMoldFragment) parentFragment;
        }
        return null;
    }

    private void confirmWithdraw(TrialMoldEntity entity) {
        // The left button does nothing; only the right button sends the withdraw request.
        showMsgDialog(getString(R.string.cancel_trial_mold_hint), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                revokeTrialMold(entity);
            }
        });
    }

    private void confirmPass(TrialMoldEntity entity) {
        // On confirmation the record is passed with a null reason.
        showMsgDialog(getString(R.string.trial_mold_pass_hint), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                reviewTrialMold(entity, true, null);
            }
        });
    }

    private void showNotPassDialog(TrialMoldEntity entity) {
        // The entered reason text is sent with a not-pass review.
        DialogUtils.showEditDialog(context, getString(R.string.not_pass_reason), true,
                getString(R.string.not_pass_reason_hint), new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String content) {
                        super.onRightClick(content);
                        reviewTrialMold(entity, false, content);
                    }
                });
    }

    private void revokeTrialMold(TrialMoldEntity entity) {
        Requester.request(Api.getApi1().moldTrailToRevoke(UserUtils.getKey(), entity.getRecordId()))
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable Object result) {
                        super.dispose(code, result);
                        if (code < 1) {
                            return;
                        }

                        // The row is found by `indexOf`, which relies on `TrialMoldEntity`
                        // equality. If the list was reloaded meanwhile and no longer holds the
                        // entity, `pos` is -1 and nothing is removed.
                        List<TrialMoldEntity> dataList = adapter.getData();
                        int pos = dataList.indexOf(entity);
                        if (pos > -1 && pos < dataList.size()) {
                            dataList.remove(pos);
                            adapter.notifyItemRemoved(pos);
                        }

                        // A withdrawn record appears under the back tab, so that tab is refreshed.
                        GF_TrialMoldFragment trialMoldFragment = getParentTrialMoldFragment();
                        if (trialMoldFragment != null) {
                            trialMoldFragment.refreshBackTab();
                        }

                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    private void reviewTrialMold(TrialMoldEntity entity, boolean isPass, String reason) {
        // The pass flag is sent as "1" or "0", and `reason` is null when passing.
        Requester.request(Api.getApi1().moldTrailToBeReviewed(UserUtils.getKey(), entity.getRecordId(), isPass ? "1" : "0", reason))
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable Object result) {
                        super.dispose(code, result);
                        if (code < 1) {
                            return;
                        }

                        List<TrialMoldEntity> dataList = adapter.getData();
                        int pos = dataList.indexOf(entity);
                        if (pos > -1 && pos < dataList.size()) {
                            dataList.remove(pos);
                            adapter.notifyItemRemoved(pos);
                        }

                        GF_TrialMoldFragment trialMoldFragment = getParentTrialMoldFragment();
                        if (trialMoldFragment != null) {
                            // A passed record moves to the wait-trial tab and a rejected one to
                            // the back tab, so only the matching tab is refreshed.
                            if (isPass) {
                                trialMoldFragment.refreshWaitTrialTab();
                            } else {
                                trialMoldFragment.refreshBackTab();
                            }
                        }

                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * 修改执行人
     *
     * @param executorId   执行人ID
     * @param executorName 执行人名称
     * @param recordId     记录ID
     */
    private void saveExecutor5(String executorId, String executorName, String recordId) {
        // Calls the API directly with `RxSchedulers.ioToMain` for threading, instead of going
        // through `Requester` as the other requests do.
        Api.getApi1().saveExecutor(
                UserUtils.getKey(),
                executorId,
                executorName,
                recordId
        ).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object result) {
                        // On failure nothing reloads. On success the first page is fetched again,
                        // and a failure of that reload clears the list.
                        if (code < 1) {
                            return;
                        }
                        loadFirstPage(true);
                    }
                }.setLoadingView(refreshLayout));
    }
}
