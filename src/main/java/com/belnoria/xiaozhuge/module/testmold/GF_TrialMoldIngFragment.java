/*
 * Shows a paged list of in-progress trial mold records for one mold and data type, with actions on
 * each row: open details, preview the mold image, cancel, end, hang up or resume, and assign
 * executors. The mold id, name and data type travel through the fragment arguments, which
 * newInstance or refreshData write and lazyLoad copies into fields before loadTrialList fetches
 * page 1. Refresh reloads page 1 and load-more appends the next page. afterViewCreated fetches
 * button permissions that switch on row buttons in the adapter and the add button. After a
 * successful server action, the list is changed in place and the parent GF_TrialMoldFragment is
 * asked to reload its other tabs.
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

import app.image.ImagePreviewBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.testmold.adapter.TestMoldRvAdapter;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DebounceItemChildClickListener;
import com.belnoria.xiaozhuge.ui.listener.DebounceItemClickListener;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * The mold fields below are set only in lazyLoad from the arguments, so they stay null or false
 * until the first lazy load runs.
 */
public class GF_TrialMoldIngFragment extends GF_BaseFragment {

    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private TestMoldRvAdapter adapter;
    private AppCompatImageView addImageView;

    /**
     * Last page loaded into the list. loadTrialList resets it to 1, and only a successful
     * load-more moves it forward.
     */
    private int pageNum;
    private String moldId;
    private String moldName;
    private String dataType;
    private boolean isScanMold;
    /**
     * Stays false until applyPermissions finds the add function granted. onAddClick checks it
     * before opening the add screen.
     */
    private boolean hasAddPermission = false;

    /**
     * Record whose executors are being edited. It is saved when the chooser opens and read back in
     * onActivityResult for request code 4, because the result intent carries only the chosen
     * users.
     */
    private String executorRecordId;

    /**
     * The argument keys here must match the ones lazyLoad reads and refreshData rewrites. A change
     * to one set of keys needs the same change in the others.
     */
    public static GF_TrialMoldIngFragment newInstance(String moldId, String moldName, String dataType, boolean isScanMold) {
        GF_TrialMoldIngFragment fragment = new GF_TrialMoldIngFragment();
        Bundle args = new Bundle();
        args.putString("moldId", moldId);
        args.putString("moldName", moldName);
        args.putString("dataType", dataType);
        args.putBoolean("isScanMold", isScanMold);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix_content;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = findView(R.id.rv);
        refreshLayout = findView(R.id.refresh);
        addImageView = findView(R.id.iv_add);

        // The layout manager is set here, before initData attaches the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initData() {
        // The adapter starts with no rows. They arrive from loadTrialList, and until then the
        // empty view is shown.
        adapter = new TestMoldRvAdapter(3, null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.scaleSize(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // Pull-to-refresh reloads page 1 and the parent's counts. Load-more asks for the page
        // after pageNum.
        refreshLayout.setOnRefreshListener((this::onRefresh));
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        addImageView.setOnClickListener(this::onAddClick);

        // The click listeners are tied to the fragment lifecycle to debounce repeated taps. A row
        // tap opens the detail screen with the record, fix and process ids and a fixed status of
        // 3.
        adapter.setOnItemClickListener(new DebounceItemClickListener(getLifecycle()) {
            @Override
            public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row from the fragment's own typed adapter field, which is the same
                // adapter the callback receives.
                TrialMoldEntity trialMold = GF_TrialMoldIngFragment.this.adapter.getData().get(position);
                Intent intent = new Intent(context, GF_TrialMoldDetailActivity.class);
                intent.putExtra("recordId", trialMold.getRecordId());
                intent.putExtra("fixRecordId", trialMold.getFixId());
                intent.putExtra("processAtCreationTime", trialMold.getProcessType());
                intent.putExtra("trialMoldStatus", 3);
                startAct(intent);
            }
        });

        // A single child listener sends every row button to its action by view id.
        adapter.setOnItemChildClickListener(new DebounceItemChildClickListener(getLifecycle()) {
            @Override
            public void onItemChildClicked(BaseQuickAdapter adapter, View view, int position) {
                TrialMoldEntity trialMold = GF_TrialMoldIngFragment.this.adapter.getData().get(position);
                if (view.getId() == R.id.iv_pic) {
                    String moldImg = trialMold.getMoldImg();
                    ImagePreviewBuilder.fromFragment(GF_TrialMoldIngFragment.this)
                            .setImageItems(Uri.parse(moldImg))
                            .setPlaceholder(R.drawable.moju_pic_big_v1)
                            .showFromView(view);
                } else if (view.getId() == R.id.tv_cancel) {
                    // A hung-up record cannot be cancelled. This check runs before the permission
                    // check, so a hung-up row always gets this toast, even without cancel
                    // permission.
                    if (trialMold.isHangup()) {
                        ToastUtils.showNormalToast(getString(R.string.hangup_can_not_cancel_trial_mold_hint));
                        return;
                    }
                    // When showNoPermissionHint returns true, the action stops. The flag is false
                    // until applyPermissions grants cancel.
                    if (ButtonPermissionUtils.showNoPermissionHint(GF_TrialMoldIngFragment.this.adapter.isCancelEnabled())) {
                        return;
                    }
                    showReasonDialog(trialMold, true);
                } else if (view.getId() == R.id.tv_end_test_mold) {
                    // A hung-up record cannot be ended either. It has to be resumed first.
                    if (trialMold.isHangup()) {
                        ToastUtils.showNormalToast(getString(R.string.hangup_can_not_end_trial_mold_hint));
                        return;
                    }
                    if (ButtonPermissionUtils.showNoPermissionHint(GF_TrialMoldIngFragment.this.adapter.isEndTestEnabled())) {
                        return;
                    }
                    confirmEndTrial(trialMold);
                } else if (view.getId() == R.id.tv_hand_up) {
                    if (ButtonPermissionUtils.showNoPermissionHint(GF_TrialMoldIngFragment.this.adapter.isHandUpEnabled())) {
                        return;
                    }
                    //挂起
                    if (trialMold.isHangup()) {
                        // The button toggles. A record that is already hung up is resumed at once
                        // with a null reason, while hanging up a running record first asks for a
                        // reason.
                        suspendTrial(trialMold, null);
                    } else {
                        showReasonDialog(trialMold, false);
                    }
                } else if (view.getId() == R.id.iv_executor_add || view.getId() == R.id.tv_executor_added) {
                    // getIsOption is a per-row gate. Rows without it only show a toast and never
                    // open the chooser.
                    if (GF_TrialMoldIngFragment.this.adapter.getData().get(position).getIsOption()) {
                        executorRecordId = GF_TrialMoldIngFragment.this.adapter.getData().get(position).getRecordId();
                        Intent intent = new Intent(getActivity(), GF_ChooseUserActivity.class);
                        intent.putExtra("id", GF_TrialMoldIngFragment.this.adapter.getData().get(position).getRecordId());
                        intent.putExtra("executorLinkType", "2");
                        intent.putExtra("chooseMode", 1300);
                        intent.putExtra("singleChoose", false);
                        // The row's current executor ids and names are passed so the chooser opens
                        // with them already selected.
                        intent.putExtra("chosenDataIds", GF_TrialMoldIngFragment.this.adapter.getData().get(position).getExecutorId());
                        intent.putExtra("chosenDataNames", GF_TrialMoldIngFragment.this.adapter.getData().get(position).getExecutorName());
                        intent.putExtra("title", getString(R.string.choose_executor_label));
                        // Request code 4 is handled in onActivityResult, which saves the chosen
                        // executors for executorRecordId.
                        startActForResult(intent, 4);
                    } else {
                        ToastUtils.showNormalToast(getString(R.string.you_do_not_have_permission_to_modify_the_executor));
                    }
                }
            }
        });
    }

    /**
     * The parent's status counts are reloaded as well. loadTrialList gets false here, so a failed
     * refresh keeps the rows already shown.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        GF_TrialMoldFragment parentTrialFragment = getParentTrialFragment();
        if (parentTrialFragment != null) {
            parentTrialFragment.loadStatusCounts();
        }
        loadTrialList(false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreTrialList();
    }

    /**
     * The add button is blocked until permission is granted. When the fragment was opened from a
     * mold scan, the mold is passed in advance. Request code 1 is handled in onActivityResult.
     */
    private void onAddClick(View view) {
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }
        Intent intent = new Intent(context, GF_AddTrialMoldActivity.class);
        if (isScanMold) {
            intent.putExtra("moldId", moldId);
            intent.putExtra("moldName", moldName);
            intent.putExtra("isScanMold", isScanMold);
        }
        startActForResult(intent, 1);
    }

    @Override
    public void refreshData(Object... args) {
        if (args != null && args.length >= 3) {
            Bundle arguments = getArguments();
            if (arguments == null) {
                arguments = new Bundle();
                setArguments(arguments);
            }
            String id = (String) args[0];
            arguments.putString("moldId", id);
            String name = (String) args[1];
            arguments.putString("moldName", name);
            String type = (String) args[2];
            arguments.putString("dataType", type);
        }
        // A hidden fragment has its rows cleared, so the previous mold's records are not shown
        // before the reload. A visible list keeps its rows until new data replaces them.
        if (adapter != null && !isFragmentVisible()) {
            adapter.setList(null);
        }
        super.refreshData(args);
    }

    @Override
    protected void lazyLoad() {
        // The arguments are read again on every lazy load, so values written by refreshData take
        // effect. If there are no arguments, the fields keep their earlier values.
        if (getArguments() != null) {
            moldId = getArguments().getString("moldId");
            moldName = getArguments().getString("moldName");
            dataType = getArguments().getString("dataType");
            isScanMold = getArguments().getBoolean("isScanMold");
        }
        // Passes true, so a failed first load clears the list and shows the empty view.
        loadTrialList(true);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // The add icon starts as add_functions2 and is switched to add_functions only when
        // applyPermissions finds add granted.
        addImageView.setImageResource(R.drawable.add_functions2);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // Without function config, no permission request is made: every row button stays disabled
        // and hasAddPermission stays false.
        if (functions == null) {
            return;
        }
        String cancelTrialMold = functions.getTrialMold().getCancelTrialMold();
        String endTrialMold = functions.getTrialMold().getEndTrialMold();
        String add = functions.getTrialMold().getAdd();
        String hangup = functions.getTrialMold().getHangup();
        // The permission check runs asynchronously. Its result list is matched against the four
        // function codes in applyPermissions.
        ButtonPermissionUtils.hasPermission(getContext(), hasPermissionResult -> {
            applyPermissions(cancelTrialMold, endTrialMold, hangup, add, hasPermissionResult);
        }, cancelTrialMold, add, endTrialMold, hangup);
    }

    /**
     * This method only turns permissions on and never turns them off. A flag set to true stays
     * true if the method is called again with a smaller result.
     */
    private void applyPermissions(final String cancelTrialMold, final String endTrialMold,
                                  final String hangup, final String add, List<HasInterfacePermissionEntity> hasPermissionResult) {
        if (ButtonPermissionUtils.hasPermissionInResult(cancelTrialMold, hasPermissionResult)) {
            adapter.setCancelEnabled(true);
        }
        if (ButtonPermissionUtils.hasPermissionInResult(endTrialMold, hasPermissionResult)) {
            adapter.setEndTestEnabled(true);
        }
        if (ButtonPermissionUtils.hasPermissionInResult(hangup, hasPermissionResult)) {
            adapter.setHandUpEnabled(true);
        }
        if (ButtonPermissionUtils.hasPermissionInResult(add, hasPermissionResult)) {
            hasAddPermission = true;
            addImageView.setImageResource(R.drawable.add_functions);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a trial is added, only the parent's wait-check tab is refreshed. This list is not
        // reloaded here.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            GF_TrialMoldFragment parentTrialFragment = getParentTrialFragment();
            if (parentTrialFragment != null) {
                parentTrialFragment.refreshWaitCheckTab();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            if (data != null) {
                // The chosen users are joined into two strings. Index 0 is sent as the ids and
                // index 1 as the names for the record saved in executorRecordId.
                List<UserEntity> rList = data.getParcelableArrayListExtra("chosenData");
                String[] ids2names = StringUtils.joinTwoColumnsWithSeparators(rList, ",", ",", UserEntity::getId, UserEntity::getName);
                saveExecutor4(ids2names[0], ids2names[1], executorRecordId);
            }
        }

    }

    /**
     * pageNum is reset before the request, so a later load-more asks for page 2 even if this load
     * fails.
     */
    private void loadTrialList(boolean isErrorThenRefresh) {
        pageNum = 1;
        Requester.request(Api.getApi1().getMoldTrialList(UserUtils.getKey(),
                moldId, dataType, String.valueOf(3), String.valueOf(pageNum)))
                .subscribe(
                        new ResponseObserver<List<TrialMoldEntity>>(this, ResourceUtils.getResponseErrorText()) {
                            @Override
                            public void dispose(int code, @Nullable List<TrialMoldEntity> trialMolds) {
                                super.dispose(code, trialMolds);
                                // A code below 1 counts as failure. The rows are cleared only when
                                // isErrorThenRefresh is set.
                                if (code < 1) {
                                    if (isErrorThenRefresh) {
                                        adapter.setList(null);
                                    }
                                    return;
                                }
                                // Replaces the whole list with the new page. A null or empty page
                                // shows the empty view.
                                adapter.setList(trialMolds);
                            }
                        }
                                .setLoadingView(refreshLayout));
    }

    private void loadMoreTrialList() {
        // pageNum is not changed here. A failed load-more can then be retried for the same page,
        // for example asking for "3" again while pageNum is still 2.
        int nextPageNum = pageNum + 1;
        Requester.request(Api.getApi1().getMoldTrialList(UserUtils.getKey(),
                moldId, dataType, String.valueOf(3), String.valueOf(nextPageNum)))
                .subscribe(
                        new ResponseObserver<List<TrialMoldEntity>>(this, ResourceUtils.getResponseErrorText()) {
                            @Override
                            public void disposeLoadMore(int code, @Nullable List<TrialMoldEntity> trialMolds, int totalPageNum, int nextPageNum) {
                                // setLoadMore(true) below routes this response to disposeLoadMore
                                // and not to dispose.
                                super.disposeLoadMore(code, trialMolds, totalPageNum, nextPageNum);
                                if (code < 1) {
                                    return;
                                }

                                // The assigned value is the callback's nextPageNum parameter,
                                // which hides the outer local of the same name.
                                pageNum = nextPageNum;
                                // An empty page adds nothing but still moves pageNum forward.
                                if (trialMolds != null && trialMolds.size() > 0) {
                                    adapter.addData(trialMolds);
                                }
                            }
                        }
                                .setLoadingView(refreshLayout)
                                .setLoadMore(true));
    }

    /**
     * One edit dialog serves both cancel and hang-up. The flag picks the title and hint, and on
     * the right button the entered text is sent as the reason.
     */
    private void showReasonDialog(final TrialMoldEntity trialMold, boolean isCancelMold) {
        String title = getString(isCancelMold ? R.string.cancel_reason_label
                : R.string.suspend_reason);
        String hint = getString(isCancelMold ? R.string.input_withdraw_reason_hint
                : R.string.suspend_reason_hint);
        DialogUtils.showEditDialog(context, title, false, true, hint, new SimpleEditDialogClickListener() {
            @Override
            public void onRightClick(String inputText) {
                super.onRightClick(inputText);
                if (isCancelMold) {
                    cancelTrial(trialMold, inputText);
                } else {
                    suspendTrial(trialMold, inputText);
                }
            }
        });
    }

    /**
     * Sends "0" when the record is hung up, which resumes it, and "1" otherwise. On success the
     * local hang-up flag is flipped to match, so the next tap sends the opposite value.
     */
    private void suspendTrial(final TrialMoldEntity trialMold, String reason) {
        Requester.request(
                Api.getApi1().suspendMoldTrial(
                        UserUtils.getKey(), trialMold.getRecordId(), trialMold.isHangup() ? "0" : "1", reason))
                .subscribe(
                        new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                            @Override
                            public void dispose(int code, @Nullable Object data) {
                                super.dispose(code, data);
                                if (code < 1) {
                                    return;
                                }

                                boolean hangup = !trialMold.isHangup();
                                trialMold.setHangup(hangup);
                                List<TrialMoldEntity> dataList = adapter.getData();
                                // indexOf finds the row by equals. If the list was reloaded
                                // meanwhile and no longer holds this record, the whole list is
                                // redrawn.
                                int index = dataList.indexOf(trialMold);
                                if (index > -1 && index < dataList.size()) {
                                    adapter.notifyItemChanged(index);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                                .setLoadingView(ResourceUtils.getPleaseWaitText())
                );
    }

    /**
     * Asks for confirmation before ending the trial. The left button only closes the dialog.
     */
    private void confirmEndTrial(TrialMoldEntity trialMold) {
        showMsgDialog(getString(R.string.end_trial_mold_hint), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                endTrial(trialMold);
            }
        });
    }

    /**
     * Cancels with the given reason. On success the row is removed from this list and the parent's
     * end tab is refreshed.
     */
    private void cancelTrial(final TrialMoldEntity trialMold, String reason) {
        Requester.request(
                Api.getApi1().moldTrialCancel(
                        UserUtils.getKey(), trialMold.getRecordId(), reason))
                .subscribe(
                        new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                            @Override
                            public void dispose(int code, @Nullable Object data) {
                                super.dispose(code, data);
                                if (code < 1) {
                                    return;
                                }

                                List<TrialMoldEntity> dataList = adapter.getData();
                                int index = dataList.indexOf(trialMold);
                                if (index > -1 && index < dataList.size()) {
                                    // The row is removed from the adapter's backing list before
                                    // notifyItemRemoved, so the list and its views stay in step. A
                                    // record that is no longer in the list removes nothing.
                                    dataList.remove(index);
                                    adapter.notifyItemRemoved(index);
                                }

                                // The parent refresh still runs when the row was not found
                                // locally.
                                GF_TrialMoldFragment parentTrialFragment = getParentTrialFragment();
                                if (parentTrialFragment != null) {
                                    parentTrialFragment.refreshEndTab();
                                }
                            }
                        }
                                .setLoadingView(ResourceUtils.getPleaseWaitText())
                );
    }

    /**
     * Ends the trial with no reason. On success the row is removed the same way as in cancelTrial,
     * and the parent's conclusion tab is refreshed.
     */
    private void endTrial(final TrialMoldEntity trialMold) {
        Requester.request(
                Api.getApi1().moldTrialEnd(
                        UserUtils.getKey(), trialMold.getRecordId()))
                .subscribe(
                        new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                            @Override
                            public void dispose(int code, @Nullable Object data) {
                                super.dispose(code, data);
                                if (code < 1) {
                                    return;
                                }

                                List<TrialMoldEntity> dataList = adapter.getData();
                                int index = dataList.indexOf(trialMold);
                                if (index > -1 && index < dataList.size()) {
                                    dataList.remove(index);
                                    adapter.notifyItemRemoved(index);
                                }

                                GF_TrialMoldFragment parentTrialFragment = getParentTrialFragment();
                                if (parentTrialFragment != null) {
                                    parentTrialFragment.refreshConclusionTab();
                                }
                            }
                        }
                                .setLoadingView(ResourceUtils.getPleaseWaitText())
                );
    }

    /**
     * Returns null when the fragment is not hosted inside a GF_TrialMoldFragment. Every caller
     * then skips the parent refresh.
     */
    private GF_TrialMoldFragment getParentTrialFragment() {
        Fragment parentFragment = getParentFragment();
        if (!(parentFragment instanceof GF_TrialMoldFragment)) {
            return null;
        }

        return (GF_TrialMoldFragment) parentFragment;
    }

    /**
     * Unlike the other calls, this one goes straight to the API with applySchedulers. On success,
     * page 1 is reloaded with isErrorThenRefresh true, so the rows show the new executors.
     */
    private void saveExecutor4(String ids, String names, String recordId) {
        Api.getApi1().saveExecutor(UserUtils.getKey(), ids, names, recordId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        if (code < 1) {
                            return;
                        }
                        loadTrialList(true);

                    }
                }.setLoadingView(refreshLayout));
    }
}
