/*
 * Shows a paged list of trial mold records for one mold and data type, always queried with status
 * "0", and lets the user add, open, re-edit, cancel or delete records and pick their executors.
 * readArguments reads the values set by newInstance or refreshData and loads page 1;
 * pull-to-refresh and load-more page through the same list query. Row and button actions open
 * other screens under request codes 1, 2 and 4, and onActivityResult turns each code into a
 * reload, a parent tab refresh or an executor save. Button permissions are checked once in
 * initPermissions and kept in the adapter flags and hasAddPermission.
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
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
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
import com.belnoria.xiaozhuge.ui.listener.DebounceItemClickListener;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 试模机内容
 */
public class GF_BackFragment extends GF_BaseFragment {

    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private AppCompatImageView addButton;
    private TestMoldRvAdapter adapter;

    /**
     * Set true only by the permission callback in initPermissions; while it stays false,
     * onAddClick shows the no-permission hint instead of opening the add screen.
     */
    private boolean hasAddPermission = false;
    private String moldId;
    /**
     * Last page number used for paging: loadFirstPage resets it to 1 and each successful load-more
     * overwrites it with the server's totalPage, so the next load-more asks for that value plus
     * one.
     */
    private int pageNum;
    /**
     * Read from the arguments; when true, onAddClick passes moldId and moldName to the add screen.
     * refreshData never updates it, so it keeps the value from newInstance.
     */
    private boolean isScanMold;
    private String moldName;

    private String dataType;

    /**
     * Record whose executors are being chosen; set just before the chooser starts under request
     * code 4 and read back in onActivityResult, which takes only the chosen users from the
     * returned intent.
     */
    private String currentExecutorRecordId;

    /**
     * Stores the four values under the same keys that readArguments later reads.
     */
    public static GF_BackFragment newInstance(String moldId, String moldName,
                                              String dataType, boolean isScanMold) {
        GF_BackFragment fragment = new GF_BackFragment();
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
    public void refreshData(Object... args) {
        // With fewer than three args the stored arguments stay as they are; otherwise the first
        // three must be Strings in the order moldId, moldName, dataType, or the casts throw
        // ClassCastException.
        if (args != null && args.length >= 3) {
            Bundle arguments = getArguments();
            // A fragment created without newInstance has no bundle, so one is attached before the
            // new values are stored in it.
            if (arguments == null) {
                arguments = new Bundle();
                setArguments(arguments);
            }
            arguments.putString("moldId", (String) args[0]);
            arguments.putString("moldName", (String) args[1]);
            arguments.putString("dataType", (String) args[2]);
        }
        // While the fragment is not visible, the existing rows are dropped so they do not remain
        // in the adapter under the newly stored mold arguments.
        if (this.adapter != null && !isFragmentVisible()) {
            adapter.setList(null);
        }
        super.refreshData(args);
    }

    @Override
    protected void initPermissions() {
        super.initPermissions();
        // Needs addButton and adapter from initView and initData. The icon starts as
        // add_functions2 and changes to add_functions only after the add permission is confirmed;
        // without a function config it keeps add_functions2 and hasAddPermission stays false.
        addButton.setImageResource(R.drawable.add_functions2);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }
        String delete = functions.getTrialMold().getDelete();
        String edit = functions.getTrialMold().getEdit();
        String cancelTrial = functions.getTrialMold().getCancelTrialMold();
        String add = functions.getTrialMold().getAdd();

        // One asynchronous check covers all four codes, and the callback enables each matching
        // feature on its own, so a user can get, for example, delete without edit.
        ButtonPermissionUtils.hasPermission(getContext(),
                result -> {
                    if (ButtonPermissionUtils.hasPermissionInResult(delete, result)) {
                        adapter.setDeleteEnabled(true);
                    }
                    if (ButtonPermissionUtils.hasPermissionInResult(edit, result)) {
                        adapter.setReeditEnabled(true);
                    }
                    if (ButtonPermissionUtils.hasPermissionInResult(cancelTrial, result)) {
                        adapter.setCancelEnabled(true);
                    }
                    if (ButtonPermissionUtils.hasPermissionInResult(add, result)) {
                        hasAddPermission = true;
                        addButton.setImageResource(R.drawable.add_functions);
                    }
                }, delete, edit, add, cancelTrial);


    }

    @Override
    public void initData() {
        // Starts with no rows; loadFirstPage fills it. The footer is a blank spacer with a scaled
        // height of 214.
        adapter = new TestMoldRvAdapter(0, null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.scaleSize(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        addButton.setOnClickListener(this::onAddClick);

        // Reads the row from this fragment's adapter field rather than the callback argument and
        // opens the detail screen with status 0 under request code 2, so a RESULT_OK return
        // reloads page 1.
        adapter.setOnItemClickListener(new DebounceItemClickListener(getLifecycle()) {
            @Override
            public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
                TrialMoldEntity trialMoldEntity = GF_BackFragment.this.adapter.getData().get(position);
                Intent intent = new Intent(context, GF_TrialMoldDetailActivity.class);
                intent.putExtra("recordId", trialMoldEntity.getRecordId());
                intent.putExtra("fixRecordId", trialMoldEntity.getFixId());
                intent.putExtra("processAtCreationTime", trialMoldEntity.getProcessType());
                intent.putExtra("trialMoldStatus", 0);
                startActForResult(intent, 2);
            }
        });

        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = findView(R.id.rv);
        refreshLayout = findView(R.id.refresh);
        addButton = findView(R.id.iv_add);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled. Code 1 (add) refreshes just the parent's wait-check
        // tab and does not reload this list; code 2 (detail or re-edit) reloads page 1 and
        // refreshes that tab; code 4 saves the chosen executors.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                GF_TrialMoldFragment parent = getTrialMoldParent();
                if (parent != null) {
                    parent.refreshWaitCheckTab();
                }
            } else if (requestCode == 2) {
                loadFirstPage(true);
                GF_TrialMoldFragment parent = getTrialMoldParent();
                if (parent != null) {
                    parent.refreshWaitCheckTab();
                }
            } else if (requestCode == 4) {
                if (data != null) {
                    //执行人
                    List<UserEntity> userEntitiesList = data.getParcelableArrayListExtra("chosenData");
                    // The chooser returns the selected users under chosenData. Their ids go to
                    // result[0] and their names to result[1], joined with the comma separators
                    // passed here, and both are saved for the record kept in
                    // currentExecutorRecordId.
                    String[] result = StringUtils.joinTwoColumnsWithSeparators(userEntitiesList, ",", ",",
                            UserEntity::getId, UserEntity::getName);
                    saveExecutor2(result[0], result[1], currentExecutorRecordId);
                }
            }
        }
    }

    /**
     * Dispatches on the id of the clicked child view; every branch looks up the row by position in
     * the adapter field.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_pic) {
            String url = GF_BackFragment.this.adapter.getData().get(position).getMoldImg();
            ImagePreviewBuilder.fromFragment(GF_BackFragment.this)
                    .setImageItems(Uri.parse(url))
                    .setPlaceholder(R.drawable.moju_pic_big_v1)
                    .showFromView(view);
        } else if (view.getId() == R.id.tv_delete) {
            // Delete, cancel and re-edit each check the adapter flag set in initPermissions; when
            // the hint helper returns true, the action stops at this point.
            if (ButtonPermissionUtils.showNoPermissionHint(GF_BackFragment.this.adapter.isDeleteEnabled())) {
                return;
            }
            TrialMoldEntity entity = GF_BackFragment.this.adapter.getData().get(position);
            confirmDelete(entity);
        } else if (view.getId() == R.id.tv_cancel) {
            if (ButtonPermissionUtils.showNoPermissionHint(GF_BackFragment.this.adapter.isCancelEnabled())) {
                return;
            }

            TrialMoldEntity entity = GF_BackFragment.this.adapter.getData().get(position);
            confirmCancel(entity);
        } else if (view.getId() == R.id.tv_reedit) {
            if (ButtonPermissionUtils.showNoPermissionHint(GF_BackFragment.this.adapter.isReeditEnabled())) {
                return;
            }
            // Re-edit reuses the add screen with the record id under request code 2, so a saved
            // edit reloads page 1.
            String recordId = GF_BackFragment.this.adapter.getData().get(position).getRecordId();
            Intent intent = new Intent(context, GF_AddTrialMoldActivity.class);
            intent.putExtra("recordId", recordId);
            intent.putExtra("trialMoldStatus", 0);
            startActForResult(intent, 2);
        } else if (view.getId() == R.id.iv_executor_add || view.getId() == R.id.tv_executor_added) {
            // Only rows whose isOption is true may change executors; other rows get a toast. The
            // current executor ids and names are passed so the chooser can start with them
            // selected, and multi-select is turned on.
            if (GF_BackFragment.this.adapter.getData().get(position).getIsOption()) {
                currentExecutorRecordId = GF_BackFragment.this.adapter.getData().get(position).getRecordId();
                Intent intent = new Intent(getActivity(), GF_ChooseUserActivity.class);
                intent.putExtra("id", GF_BackFragment.this.adapter.getData().get(position).getRecordId());
                intent.putExtra("executorLinkType", "2");
                intent.putExtra("chooseMode", 1300);
                intent.putExtra("singleChoose", false);
                intent.putExtra("chosenDataIds", GF_BackFragment.this.adapter.getData().get(position).getExecutorId());
                intent.putExtra("chosenDataNames", GF_BackFragment.this.adapter.getData().get(position).getExecutorName());
                intent.putExtra("title", getString(R.string.choose_executor_label));
                startActForResult(intent, 4);
            } else {
                ToastUtils.showNormalToast(getString(R.string.you_do_not_have_permission_to_modify_the_executor));
            }

        }
    }

    /**
     * A pull-to-refresh also asks the parent for fresh status counts, then reloads page 1 with
     * false, so a failed reload keeps the rows already shown.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        GF_TrialMoldFragment parent = getTrialMoldParent();
        if (parent != null) {
            parent.loadStatusCounts();
        }
        loadFirstPage(false);
    }

    /**
     * The left button does nothing; only the right button sends the cancel request.
     */
    private void confirmCancel(TrialMoldEntity entity) {
        showMsgDialog(getString(R.string.confirm_cancel_trial_mold_apply), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                cancelTrial(entity);
            }
        });
    }

    private void cancelTrial(TrialMoldEntity entity) {
        Requester.request(Api.getApi1().moldTrialCancel(UserUtils.getKey(), entity.getRecordId(), null))
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int biz, @Nullable Object data) {
                        super.dispose(biz, data);
                        // A biz value below 1 counts as failure: the list stays unchanged and the
                        // parent tab is not refreshed.
                        if (biz < 1) {
                            return;
                        }

                        //直接删除，不需要刷新全部数据
                        List<TrialMoldEntity> data1 = GF_BackFragment.this.adapter.getData();
                        // The row is found with indexOf, which depends on TrialMoldEntity.equals.
                        // If the row is no longer in the list, for example after a reload, indexOf
                        // returns -1 and nothing is removed.
                        int indexOf = data1.indexOf(entity);
                        if (indexOf > -1 && indexOf < data1.size()) {
                            data1.remove(indexOf);
                            GF_BackFragment.this.adapter.notifyItemRemoved(indexOf);
                        }

                        // After the row is removed here, the parent's end tab is refreshed.
                        GF_TrialMoldFragment parent = getTrialMoldParent();
                        if (parent != null) {
                            parent.refreshEndTab();
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    private void confirmDelete(TrialMoldEntity entity) {
        showMsgDialog(ResourceUtils.getString(R.string.delete_trial_mold_hint), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                deleteTrial(entity);
            }
        });
    }

    /**
     * Removes the row locally in the same way as cancelTrial, but no parent tab is refreshed after
     * a delete.
     */
    private void deleteTrial(TrialMoldEntity entity) {

        Requester.request(Api.getApi1().trialMoldIsReturnedForDelete(UserUtils.getKey(), entity.getRecordId()))
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int biz, @Nullable Object data) {
                        super.dispose(biz, data);
                        if (biz < 1) {
                            return;
                        }
                        //直接删除，不需要刷新全部数据
                        List<TrialMoldEntity> data1 = GF_BackFragment.this.adapter.getData();
                        int indexOf = data1.indexOf(entity);
                        if (indexOf > -1 && indexOf < data1.size()) {
                            data1.remove(indexOf);
                            GF_BackFragment.this.adapter.notifyItemRemoved(indexOf);
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    private void onAddClick(View view) {
        // Blocked until the permission callback sets hasAddPermission; a successful add comes back
        // as request code 1.
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }
        Intent intent = new Intent(context, GF_AddTrialMoldActivity.class);
        // Outside scan mode the add screen gets no mold extras.
        if (isScanMold) {
            intent.putExtra("moldId", moldId);
            intent.putExtra("moldName", moldName);
            intent.putExtra("isScanMold", isScanMold);
        }
        startActForResult(intent, 1);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreTrials();
    }

    private void loadMoreTrials() {
        // Uses the same status "0" query as loadFirstPage; the page asked for is pageNum + 1, so
        // the first load-more after a page 1 load asks for page 2.
        String status = "0";
        int queryPageNum = pageNum + 1;

        Requester.request(Api.getApi1().getMoldTrialList(UserUtils.getKey(), moldId, dataType, status, String.valueOf(queryPageNum)))
                .subscribe(new ResponseObserver<List<TrialMoldEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void disposeLoadMore(int biz, @Nullable List<TrialMoldEntity> data,
                                                int currentPageNum, int totalPage) {
                        super.disposeLoadMore(biz, data, currentPageNum, totalPage);
                        if (biz < 1) {
                            return;
                        }
                        // Stores totalPage, not currentPageNum; with totalPage 3 the next
                        // load-more asks for page 4.
                        GF_BackFragment.this.pageNum = totalPage;
                        if (data != null && data.size() > 0) {
                            adapter.addData(data);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    @Override
    protected void readArguments() {
        if (getArguments() != null) {
            moldId = getArguments().getString("moldId");
            moldName = getArguments().getString("moldName");
            this.dataType = getArguments().getString("dataType");
            this.dataType = getArguments().getString("dataType");

            isScanMold = getArguments().getBoolean("isScanMold");
        }
        // Every call loads page 1 with true, so a failed response clears the list.
        loadFirstPage(true);
    }

    /**
     * Resets paging to 1 before the request. On failure the list is cleared only when the flag is
     * true; on success the adapter list is replaced by data.
     */
    private void loadFirstPage(boolean getTabsCount) {
        pageNum = 1;
        String status = "0";
        Requester.request(Api.getApi1().getMoldTrialList(UserUtils.getKey(), moldId, dataType, status, String.valueOf(pageNum)))
                .subscribe(new ResponseObserver<List<TrialMoldEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int biz, @Nullable List<TrialMoldEntity> data) {
                        super.dispose(biz, data);
                        if (biz < 1) {
                            if (getTabsCount) {
                                GF_BackFragment.this.adapter.setList(null);
                            }
                            return;
                        }
                        GF_BackFragment.this.adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Returns null when this fragment is not nested in a GF_TrialMoldFragment, and each caller
     * checks for null before using it.
     */
    private GF_TrialMoldFragment getTrialMoldParent() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof GF_TrialMoldFragment) {
            return (GF_TrialMoldFragment) parentFragment;
        }

        return null;
    }

    /**
     * Calls the API directly with RxSchedulers.ioToMain rather than through Requester. On success
     * page 1 is fetched again with true; on failure nothing is reloaded.
     */
    private void saveExecutor2(String executorIds, String executorNames, String recordId) {
        Api.getApi1()
                .saveExecutor(UserUtils.getKey(),
                        executorIds, executorNames, recordId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int biz, @Nullable Object data) {
                        if (biz < 1) {
                            return;
                        }
                        loadFirstPage(true);
                    }
                }.setLoadingView(refreshLayout));
    }
}
