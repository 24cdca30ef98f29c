/*
 * Shows a paged list of trial-mold records that the server returns for status code 4, filtered by
 * the mold id and data type in the fragment's arguments. From the list the user can open a record,
 * preview its mold image, fill in a conclusion, change its executors or add a new record.
 * readArguments copies the argument bundle into fields and loads page one. Pull-to-refresh reloads
 * page one and asks a parent GF_TrialMoldFragment, if there is one, to reload its status counts;
 * load-more asks for the next page. Screens launched from here report back through
 * onActivityResult by request code: 1 after adding, 2 after a conclusion, 4 after choosing
 * executors.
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
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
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

import java.util.ArrayList;
import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;
import app.image.ImagePreviewBuilder;

public class GF_ConclusionFragment extends GF_BaseFragment {
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private AppCompatImageView addButton;
    private TestMoldRvAdapter adapter;

    private String moldId;
    private String moldName;
    private String dataType;
    /**
     * Last page loaded: loadFirstPage resets it to 1, and a successful load-more sets it to the
     * server's currentPage.
     */
    private int pageIndex;
    /**
     * Read only by onAddClick, where true forwards this mold's id and name to the add screen.
     */
    private boolean isScanMold;


    /**
     * Returns the parent only when it is a GF_TrialMoldFragment and null otherwise, so every
     * caller checks for null and the fragment still works under another host.
     */
    private GF_TrialMoldFragment getTrialMoldFragment() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof GF_TrialMoldFragment) {
            return (GF_TrialMoldFragment) parentFragment;
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix_content;
    }

    @Override
    public void setArgs(Object... args) {
        // Needs at least three positional strings (moldId, moldName, dataType); a non-String
        // element throws ClassCastException. Only the argument bundle is written and isScanMold in
        // it is left as is; the fields change when readArguments next runs.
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

        // While hidden, drops rows from the previous arguments so they are not shown for the new
        // mold; adapter is still null before initData.
        if (adapter != null && !isVisibleToUser()) {
            adapter.setList(null);
        }
        super.setArgs(args);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();

        // Starts with the add_functions2 icon, and it is swapped only if the add permission is
        // granted. If no function data exists, the early return leaves hasAddPermission false.
        addButton.setImageResource(R.drawable.add_functions2);

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }

        String editConclusion = functions.getTrialMold().getEditConclusion();
        String add = functions.getTrialMold().getAdd();

        // Asks for both function codes in one call, then tests each code separately against the
        // granted list, so either right can be granted without the other.
        ButtonPermissionUtils.hasPermission(getContext(), list -> {
            // 结论填写
            if (ButtonPermissionUtils.hasPermissionInResult(editConclusion, list)) {
                adapter.setFillResultEnabled(true);
            }

            //新增
            if (ButtonPermissionUtils.hasPermissionInResult(add, list)) {
                hasAddPermission = true;
                addButton.setImageResource(R.drawable.add_functions);
            }
        }, editConclusion, add);
    }

    @Override
    public void initData() {
        // The 4 matches the status code used in the list requests and sent as trialMoldStatus to
        // the detail screen.
        adapter = new TestMoldRvAdapter(4, null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        // 底部添加一个空view, 留出添加按钮
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.scaleSize(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefreshData);
        refreshLayout.setOnLoadMoreListener(this::onLoadMoreData);
        addButton.setOnClickListener(this::onAddClick);
        adapter.setOnItemClickListener(new DebounceItemClickListener(getLifecycle()) {
            @Override
            public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
                // The listener's own adapter parameter shadows the field, so the outer instance is
                // named to reach the typed data list.
                TrialMoldEntity entity = GF_ConclusionFragment.this.adapter.getData().get(position);
                Intent intent = new Intent(context, GF_TrialMoldDetailActivity.class);
                intent.putExtra("recordId", entity.getRecordId());
                intent.putExtra("fixRecordId", entity.getFixId());
                intent.putExtra("processAtCreationTime", entity.getProcessType());
                intent.putExtra("trialMoldStatus", 4);
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);
        addButton = (AppCompatImageView) findViewById(R.id.iv_add);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }


    /**
     * Uses false, so a failed refresh keeps the rows already shown.
     */
    private void onRefreshData(RefreshLayout refreshLayout) {
        GF_TrialMoldFragment fragment = getTrialMoldFragment();
        if (fragment != null) {
            fragment.loadStatusCounts();
        }
        loadFirstPage(false);
    }

    private void onLoadMoreData(RefreshLayout refreshLayout) {
        loadMore();
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final int id = view.getId();
        if (id == R.id.iv_pic) {
            String moldImg = this.adapter.getData().get(position).getMoldImg();
            ImagePreviewBuilder.fromFragment(this)
                    .setImageItems(Uri.parse(moldImg))
                    .setPlaceholder(R.drawable.moju_pic_big_v1)
                    .showFromView(view);

        } else if (id == R.id.tv_fill_result) {
            // The adapter's fill-result flag, set in afterViewCreated, decides; a true return ends
            // the click without opening the conclusion screen.
            if (ButtonPermissionUtils.showNoPermissionHint(this.adapter.isFillResultEnabled())) {
                return;
            }

            TrialMoldEntity trialMoldEntity = this.adapter.getData().get(position);
            Intent intent = new Intent(context, GF_TrialMoldConclusionActivity.class);
            intent.putExtra("headerData", trialMoldEntity);
            // Request code 2 makes onActivityResult reload the list and possibly refresh the
            // parent's end tab.
            startActivityForResult(intent, 2);
        } else if (id == R.id.iv_executor_add || id == R.id.tv_executor_added) {
            // Each record's own option flag decides whether its executors may be changed;
            // otherwise only a toast is shown.
            if (this.adapter.getData().get(position).getIsOption()) {
                selectHandler3(position);
            } else {
                ToastUtils.showNormalToast(getString(R.string.you_do_not_have_permission_to_modify_the_executor));
            }
        }
    }


    /**
     * Keeps the record whose executors are being picked, because the picker result handled under
     * request code 4 carries only the chosen users.
     */
    private String selectedRecordId;

    /**
     * Opens the user picker in multi-select mode with the record's current executor ids and names
     * preselected; the record id is stored first so the result can be saved against it.
     */
    private void selectHandler3(int position) {
        selectedRecordId = adapter.getData().get(position).getRecordId();
        Intent intent = new Intent(getActivity(), GF_ChooseUserActivity.class);
        intent.putExtra("id", adapter.getData().get(position).getRecordId());
        intent.putExtra("executorLinkType", "2");
        intent.putExtra("chooseMode", 1300);
        intent.putExtra("singleChoose", false);
        intent.putExtra("chosenDataIds", adapter.getData().get(position).getExecutorId());
        intent.putExtra("chosenDataNames", adapter.getData().get(position).getExecutorName());
        intent.putExtra("title", getString(R.string.choose_executor_label));
        startActivityForResult(intent, 4);
    }

    /**
     * Called with the selected record id as its last argument. On success it reloads page one with
     * clearing on, and refreshLayout shows loading meanwhile.
     */
    private void saveExecutor3(String userId, String userName, String moldId) {
        Api.getApi1().saveExecutor(UserUtils.getKey(), userId, userName, moldId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int successLevel, @Nullable Object data) {
                        if (successLevel < 1) {
                            return;
                        }
                        loadFirstPage(true);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    protected void readArguments() {
        // If there are no arguments the fields keep their values; a missing isScanMold reads as
        // false.
        Bundle arguments = getArguments();
        if (arguments != null) {
            moldId = arguments.getString("moldId");
            moldName = arguments.getString("moldName");
            dataType = arguments.getString("dataType");
            isScanMold = arguments.getBoolean("isScanMold");
        }

        // Loads with clearWhenEmpty true, so a failed first load shows the empty view instead of
        // old rows.
        loadFirstPage(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // After adding, only the parent's wait-check tab is refreshed; this list is not
                // reloaded.
                case 1:
                    GF_TrialMoldFragment fragment = getTrialMoldFragment();
                    if (fragment != null) {
                        fragment.refreshWaitCheckTab();
                    }
                    break;
                case 2:
                    loadFirstPage(true);

                    // Only a submitted conclusion, flagged by isSubmit, also refreshes the
                    // parent's end tab; a plain save reloads just this list.
                    if (data != null && data.getBooleanExtra("isSubmit", false)) {
                        GF_TrialMoldFragment trialMoldFragment = getTrialMoldFragment();
                        if (trialMoldFragment != null) {
                            trialMoldFragment.refreshEndTab();
                        }
                    }
                    break;
                case 4:
                    if (data != null) {
                        ArrayList<UserEntity> chosenData = data.getParcelableArrayListExtra("chosenData");

                        // Index 0 holds the joined ids and index 1 the joined names, each
                        // separated by commas, and they are passed on as user ids and user names.
                        String[] separatedValues = StringUtils.joinTwoColumnsWithSeparators(chosenData, ",", ",",
                                UserEntity::getId, UserEntity::getName);

                        saveExecutor3(separatedValues[0], separatedValues[1], selectedRecordId);
                    }
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * Stays false until the permission callback in afterViewCreated grants the add function.
     */
    private boolean hasAddPermission = false;

    /**
     * 新增
     */
    private void onAddClick(View v) {
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }
        Intent intent = new Intent(context, GF_AddTrialMoldActivity.class);
        // Outside scan mode the add screen opens without a preset mold.
        if (isScanMold) {
            intent.putExtra("moldId", moldId);
            intent.putExtra("moldName", moldName);
            intent.putExtra("isScanMold", isScanMold);
        }
        startActivityForResult(intent, 1);
    }


    private void loadMore() {
        // The local copy leaves the field unchanged until the server answers, so a failed
        // load-more asks for the same page again. For example, after page 1 this requests page 2,
        // and the field becomes the returned currentPage.
        int pageIndex = this.pageIndex + 1;
        Requester.request(Api.getApi1().getMoldTrialList(UserUtils.getKey(), moldId, dataType,
                String.valueOf(4), String.valueOf(pageIndex)))
                .subscribe(new ResponseObserver<List<TrialMoldEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void disposeLoadMore(int successLevel, @Nullable List<TrialMoldEntity> data, int totalPage, int currentPage) {
                        super.disposeLoadMore(successLevel, data, totalPage, currentPage);
                        if (successLevel < 1) {
                            return;
                        }
                        GF_ConclusionFragment.this.pageIndex = currentPage;
                        // A null or empty page appends nothing, and the rows already shown stay.
                        if (data != null && data.size() > 0) {
                            adapter.addData(data);
                        }
                    }
                }.setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }

    /**
     * Unlike setArgs, also stores isScanMold, which readArguments reads when the fragment loads.
     */
    public static GF_ConclusionFragment newInstance(String moldId, String moldName, String dataType, boolean isScanMold) {
        GF_ConclusionFragment fragment = new GF_ConclusionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("moldId", moldId);
        bundle.putString("moldName", moldName);
        bundle.putString("dataType", dataType);
        bundle.putBoolean("isScanMold", isScanMold);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadFirstPage(boolean clearWhenEmpty) {
        // Reset before the request, so a load-more after a failed reload still asks for page 2.
        pageIndex = 1;
        Requester.request(Api.getApi1().getMoldTrialList(UserUtils.getKey(), moldId, dataType,
                String.valueOf(4), String.valueOf(pageIndex)))
                .subscribe(new ResponseObserver<List<TrialMoldEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int successLevel, @Nullable List<TrialMoldEntity> data) {
                        super.dispose(successLevel, data);
                        if (successLevel < 1) {
                            // clearWhenEmpty decides whether a failed load empties the list (true)
                            // or keeps the current rows (false).
                            if (clearWhenEmpty) {
                                adapter.setList(null);
                            }
                            return;
                        }
                        // Replaces all rows with the first page, dropping any pages added by
                        // load-more.
                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }
}
