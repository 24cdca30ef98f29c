/*
 * Shows a paged list of unqualified-product records fetched with listProductDefective, filtered by
 * the typeId and applyType arguments. loadArgsAndData reads those arguments and loads page 1.
 * Pull-to-refresh reloads page 1 and asks the parent fragment to reload its counts, while
 * load-more appends the next page, with pageIndex tracking the last page received. An asynchronous
 * permission check sets the flags that gate the add button and the fill-result action. Row taps
 * open the detail, judging, image preview or executor chooser, and onActivityResult turns request
 * codes 1 to 4 into parent refreshes or an executor save.
 */
package com.belnoria.xiaozhuge.module.unqualified;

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
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.unqualified.adapter.UnqualifiedListAdapter;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedListEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DebounceItemChildClickListener;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import app.image.ImagePreviewBuilder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_UnqualifiedCheckIngFragment extends GF_BaseFragment {

    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private AppCompatImageView addButton;

    /**
     * Filter values sent with every list request; they are read from the arguments only in
     * loadArgsAndData.
     */
    private String typeId;
    private String applyType;

    private UnqualifiedListAdapter adapter;
    /**
     * Both flags start false, so add and fill-result are refused until the permission callback in
     * afterViewCreated reports them as granted.
     */
    private boolean hasAddPermission = false;
    private boolean hasExecutorPermission = false;
    /**
     * Last page loaded. loadFirstPage resets it to 1, and loadMoreData stores the page index
     * reported by the response, so a failed load-more leaves it unchanged and the same page is
     * requested next time.
     */
    private int pageIndex;

    /**
     * Stores the filters under the same bundle keys that loadArgsAndData and setParams use.
     */
    public static GF_UnqualifiedCheckIngFragment newInstance(String typeId, String applyType) {
        GF_UnqualifiedCheckIngFragment fgm = new GF_UnqualifiedCheckIngFragment();

        Bundle bundle = new Bundle();
        bundle.putString("typeId", typeId);
        bundle.putString("applyType", applyType);

        fgm.setArguments(bundle);

        return fgm;
    }

    @Override
    public void setParams(Object... params) {
        if (params != null && params.length >= 2) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                setArguments(bundle);
            }

            bundle.putString("typeId", (String) params[0]);
            bundle.putString("applyType", (String) params[1]);
        }

        if (adapter != null && !isVisibleToUser()) {
            adapter.setList(null);
        }
        super.setParams(params);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }
        String addPermission = functions.getUnqualified().getAdd();
        String editResultPermission = functions.getUnqualified().getFillResult();

        ButtonPermissionUtils.hasPermission(getContext(),
                list -> {
                    if (ButtonPermissionUtils.hasPermissionInResult(editResultPermission, list)) {
                        hasExecutorPermission = true;
                        adapter.setFillResultEnabled(true);
                    } else {
                        hasExecutorPermission = false;
                        adapter.setFillResultEnabled(false);
                    }
                    if (ButtonPermissionUtils.hasPermissionInResult(addPermission, list)) {
                        hasAddPermission = true;
                        addButton.setImageResource(R.drawable.add_functions);
                    } else {
                        hasAddPermission = false;
                        addButton.setImageResource(R.drawable.add_functions2);
                    }
                },
                addPermission, editResultPermission
        );
    }

    @Override
    public void initData() {
        // The empty view covers the no-data case, and the footer is a blank view of height
        // ScreenUtils2.getScaledValue(214) added under the last row.
        adapter = new UnqualifiedListAdapter(1, null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.getScaledValue(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        adapter.setOnItemClickListener(this::onItemClick);
        // Child clicks go through a debounce listener bound to this fragment's lifecycle, and each
        // row's entity is looked up by its adapter position.
        adapter.setOnItemChildClickListener(new DebounceItemChildClickListener(getLifecycle()) {
            @Override
            public void onItemChildClicked(BaseQuickAdapter adapter, View view, int position) {
                UnqualifiedListEntity entity = GF_UnqualifiedCheckIngFragment.this.adapter.getData()
                        .get(position);
                switch (view.getId()) {
                    // Fill-result needs hasExecutorPermission, and it opens the judging screen
                    // with request code 3, whose OK result refreshes two parent lists.
                    case R.id.tv_fill_result:
                        if (!hasExecutorPermission) {
                            ButtonPermissionUtils.showNoPermissionHint();
                            return;
                        }
                        GF_UnqualifiedJudgesActivity.start(GF_UnqualifiedCheckIngFragment.this,
                                1,
                                GF_UnqualifiedCheckIngFragment.this.adapter.getData()
                                        .get(position), 3);
                        break;
                    case R.id.iv_pic:
                        ImagePreviewBuilder.fromFragment(GF_UnqualifiedCheckIngFragment.this)
                                .setImageItems(Uri.parse(entity.getProductPic()))
                                .setPlaceholder(R.drawable.ic_suliao_1080)
                                .showFromView(view);
                        break;
                    // Both executor views lead here, and the per-row getHasPermission flag decides
                    // access. The row id is kept in pendingUnqualifiedId because the chosen users
                    // only come back later in onActivityResult under request code 4. The chooser
                    // is opened multi-select with the current executor ids and names preselected.
                    case R.id.iv_executor_add:
                    case R.id.tv_executor_added:
                        if (entity.getHasPermission()) {
                            pendingUnqualifiedId = entity.getUnqualifiedId();
                            Intent intent = new Intent(GF_UnqualifiedCheckIngFragment.this.getActivity(),
                                    GF_ChooseUserActivity.class);
                            intent.putExtra("id", entity.getUnqualifiedId());
                            intent.putExtra("executorLinkType", "0");
                            intent.putExtra("chooseMode", 1300);
                            intent.putExtra("singleChoose", false);
                            intent.putExtra("chosenDataIds", entity.getExecutorId());
                            intent.putExtra("chosenDataNames", entity.getExecutorName());
                            intent.putExtra("title",
                                    GF_UnqualifiedCheckIngFragment.this.getString(R.string.choose_executor_label));
                            GF_UnqualifiedCheckIngFragment.this.startActForResult(intent, 4);
                        } else {
                            ToastUtils.showNormalToast(GF_UnqualifiedCheckIngFragment.this
                                    .getString(R.string.you_do_not_have_permission_to_modify_the_executor));
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        addButton.setOnClickListener(this::onAddClick);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    /**
     * Load-more only fetches the next page; the parent counts are not refreshed.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreData();
    }

    /**
     * A refresh reloads the parent's counts as well as this list's first page.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        refreshParentList();
        loadFirstPage();
    }

    /**
     * Requests page pageIndex + 1 with the same fixed "1" argument as loadFirstPage. On success
     * the rows are appended to the adapter's existing data rather than replacing it. For example,
     * after pages 1 and 2 have loaded, the request asks for "3".
     */
    private void loadMoreData() {
        int newPage = pageIndex + 1;
        Api.getApi1().listProductDefective(UserUtils.getKey(), typeId, Integer.toString(1),
                        applyType, Integer.toString(newPage))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<UnqualifiedListEntity>>(this, ResourceUtils.getResponseErrorText()) {

                    @Override
                    public void disposeLoadMore(int status, @Nullable List<UnqualifiedListEntity> data, int currentCount, int pageIndex, int pageCount) {
                        super.disposeLoadMore(status, data, currentCount, pageIndex, pageCount);
                        // A status below 1 is treated as failure after the base observer has
                        // handled it, so neither pageIndex nor the list changes.
                        if (status < 1) {
                            return;
                        }

                        GF_UnqualifiedCheckIngFragment.this.pageIndex = pageIndex;

                        if (data != null) {
                            List<UnqualifiedListEntity> list = adapter.getData();
                            list.addAll(data);
                            adapter.setList(list);
                        }
                    }
                }
                        .setLoadingView(refreshLayout)
                        .setLoadMore(true)
                );

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findView(R.id.rv);
        refreshLayout = (GSmartRefreshLayout) findView(R.id.refresh);
        addButton = (AppCompatImageView) findView(R.id.iv_add);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Opens the detail with status tag 1 and the row's revoke flag, under request code 2. In
     * GF_UnqualifiedDetailActivity, status 1 hides both the title-bar action and the submit
     * button.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        String unqualified = this.adapter.getData()
                .get(position)
                .getUnqualifiedId();
        GF_UnqualifiedDetailActivity.start(GF_UnqualifiedCheckIngFragment.this, 1,
                this.adapter.getData()
                        .get(position)
                        .getIsRevoke(),
                unqualified, 2);
    }


    /**
     * New records use request code 1, whose OK result makes the parent refresh its wait-check
     * list.
     */
    private void onAddClick(View v) {
        if (!hasAddPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        GF_HandleUnqualifiedActivity.startFromFragment(this,
                GF_HandleUnqualifiedActivity.Type.ADD, null, 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_unqualified_list;
    }

    @Override
    protected void loadArgsAndData() {
        // With no arguments, both filters stay null and are still sent in the first-page request.
        if (getArguments() != null) {
            typeId = getArguments().getString("typeId");
            applyType = getArguments().getString("applyType");
        }
        loadFirstPage();
    }

    /**
     * pageIndex is set to 1 before the request, and a successful response replaces all rows.
     */
    private void loadFirstPage() {
        pageIndex = 1;
        Api.getApi1().listProductDefective(UserUtils.getKey(), typeId, Integer.toString(1),
                        applyType, Integer.toString(pageIndex))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<UnqualifiedListEntity>>(this, ResourceUtils.getResponseErrorText()) {

                               @Override
                               public void dispose(int status, @Nullable List<UnqualifiedListEntity> data) {
                                   super.dispose(status, data);
                                   if (status < 1) {
                                       return;
                                   }

                                   if (data != null) {
                                       adapter.setList(data);
                                   }
                               }
                           }
                                .setLoadingView(refreshLayout)
                );
    }

    /**
     * Results other than RESULT_OK are ignored. Codes 1 to 3 match the add, detail and judging
     * launches, and code 4 matches the executor chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 有新增
                    refreshParentStatus();
                    break;
                case 2:
                    // 从详情页返回
                    refreshParentPage();
                    break;
                case 3:
                    refreshParentPage();
                    refreshParentDetail();
                    break;
                case 4:
                    // 选择执行人返回
                    if (data != null) {
                        ArrayList<UserEntity> list = data.getParcelableArrayListExtra("chosenData");
                        // The chosen users' ids and names are each joined with "," separators into
                        // ret[0] and ret[1], which become the executor ids and names for the row
                        // remembered in pendingUnqualifiedId.
                        String[] ret = StringUtils.joinTwoColumnsWithSeparators(list, "," ,",",
                                UserEntity::getId, UserEntity::getName);
                        saveExecutor(ret[0], ret[1], pendingUnqualifiedId);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each of these four helpers calls one method on the parent and does nothing when the parent
     * is not a GF_DealWithUnqualifiedFragment. This one calls refreshCheckIngList.
     */
    private void refreshParentPage() {
        if (getDealWithFragment() != null) {
            getDealWithFragment().refreshCheckIngList();
        }
    }

    private void refreshParentList() {
        if (getDealWithFragment() != null) {
            getDealWithFragment().loadMarkCounts();
        }
    }

    private void refreshParentDetail() {
        if (getDealWithFragment() != null) {
            getDealWithFragment().refreshWaitAnalyseList();
        }
    }

    private void refreshParentStatus() {
        if (getDealWithFragment() != null) {
            getDealWithFragment().refreshWaitCheckList();
        }
    }
    
    /**
     * Returns null when this fragment is hosted directly or by another parent type.
     */
    private GF_DealWithUnqualifiedFragment getDealWithFragment() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof GF_DealWithUnqualifiedFragment) {
            return (GF_DealWithUnqualifiedFragment) fragment;
        }

        return null;
    }

    /**
     * Set when an executor view is tapped and read when the chooser returns; it is held only in
     * memory.
     */
    private String pendingUnqualifiedId;

    /**
     * Saves with the fixed type "1". On success, page 1 is reloaded so the row shows its new
     * executors; on a status below 1 nothing is reloaded.
     */
    private void saveExecutor(String executorIds, String executorNames, String unqualifiedId) {
        Api.getApi1().saveExecutorForUnqualified(UserUtils.getKey(), "1", executorIds, executorNames, unqualifiedId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @Nullable Object data) {
                        if (status < 1) {
                            return;
                        }

                        loadFirstPage();
                    }
                }.setLoadingView(refreshLayout));
    }
}
