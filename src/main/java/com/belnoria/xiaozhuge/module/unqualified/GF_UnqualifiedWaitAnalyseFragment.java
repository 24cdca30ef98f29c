/*
 * Lists defective items fetched page by page through listProductDefective, with a fixed "2" status
 * argument plus typeId and applyType taken from the arguments. Row buttons handle returning an
 * item with a typed reason, opening the measures screen, previewing the picture, and choosing
 * executors. Results come back in onActivityResult by request code, and most of them only ask an
 * enclosing GF_DealWithUnqualifiedFragment, if there is one, to refresh its lists. Button
 * permissions arrive asynchronously after the view is created and switch both the adapter's action
 * buttons and the add icon. loadList and loadMore share pageIndex, and pendingId carries the
 * chosen row's id across the executor-picker round trip.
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
import com.belnoria.base.widget.dialog.OnEditDialogClickListener;
import app.image.ImagePreviewBuilder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.unqualified.adapter.UnqualifiedListAdapter;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedListEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DebounceItemChildClickListener;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_UnqualifiedWaitAnalyseFragment extends GF_BaseFragment {
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private UnqualifiedListAdapter adapter;
    private AppCompatImageView addButton;

    /**
     * Last page loaded: loadList resets it to 1, and loadMore overwrites it only after a
     * successful response.
     */
    private int pageIndex;
    /**
     * Both permission flags stay false until the asynchronous permission callback runs, so clicks
     * before then show the no-permission hint.
     */
    private boolean hasEditPermission = false;
    private boolean hasAddPermission = false;
    /**
     * typeId and applyType are copied from the arguments only in onLazyLoad, so values written by
     * setArgs take effect at the next lazy load.
     */
    private String typeId;
    private String applyType;
    /**
     * Set just before the executor picker is launched with request code 5 and read when that
     * result returns, because the returned intent carries only the chosen users and not the item
     * id.
     */
    private String pendingId;

    // 加载列表
    private void loadList() {
        // Resetting to page 1 makes this a full reload; a successful response replaces every row,
        // while a null body leaves the current rows in place.
        pageIndex = 1;
        Api.getApi1().listProductDefective(UserUtils.getKey(), typeId,
                Integer.toString(2), applyType,
                Integer.toString(pageIndex))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<UnqualifiedListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable List<UnqualifiedListEntity> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        if (data != null) {
                            adapter.setList(data);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Saves the comma-joined executor ids and names for one defect; on success it reloads from
     * page 1, which drops any extra pages loaded so far.
     */
    private void saveExecutor(String executorIds, String executorNames, String defectId) {
        Api.getApi1().saveExecutorForUnqualified(UserUtils.getKey(), "2", executorIds, executorNames, defectId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object responseData) {
                        if (code < 1) {
                            return;
                        }

                        loadList();
                    }
                }.setLoadingView(refreshLayout));
    }


    /**
     * After a successful return nothing is reloaded locally; refreshing relies on the parent's
     * refreshWaitAnalyseList and refreshCheckIngList, so with no matching parent the list stays
     * stale until the next refresh.
     */
    private void returnDefective(String defectId, String cause) {
        Api.getApi1().returnProductDefective(UserUtils.getKey(), defectId, "0", cause, "2")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable Object responseData) {
                        super.dispose(code, responseData);
                        if (code < 1) {
                            return;
                        }
                        refreshParentOnJudge();

                        refreshParentAfterDefective();

                        // 显示成功
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Returns null when this fragment is not nested in a GF_DealWithUnqualifiedFragment, which
     * turns every refreshParent helper into a no-op.
     */
    private GF_DealWithUnqualifiedFragment getDealFragment() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof GF_DealWithUnqualifiedFragment) {
            return (GF_DealWithUnqualifiedFragment) fragment;
        }

        return null;
    }

    // region 事件
    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Opens the detail screen with the row's id and revoke flag; the trailing 2 matches the
        // case 2 branch in onActivityResult.
        String defectId = this.adapter.getData().get(position).getUnqualifiedId();

        // 详情界面
        GF_UnqualifiedDetailActivity.start(this,
                2,
                this.adapter.getData().get(position).getIsRevoke(),
                defectId,
                2);
    }

    /**
     * The icon set in applyPermissions only reflects permission, so the flag is checked again
     * here; request code 1 matches the case 1 branch in onActivityResult.
     */
    private void onAddClick(View view) {
        if (!hasAddPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
        } else {
            GF_HandleUnqualifiedActivity.startFromFragment(
                    this,
                    GF_HandleUnqualifiedActivity.Type.ADD,
                    null,
                    1);
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Besides reloading this list, a pull-down also asks the parent to reload its per-status
        // badge counts.
        refreshParentOnRefresh();
        loadList();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }
    // endregion

    private void applyPermissions(String editPermissionIndex, String addPermissionIndex,
                                  List permissions) {
        // 编辑
        if (ButtonPermissionUtils.hasPermissionInResult(editPermissionIndex, permissions)) {
            // Edit permission enables both the fill-measures and pass actions in the adapter; the
            // else branch turns them off again, so a later callback with fewer permissions also
            // revokes them.
            hasEditPermission = true;
            adapter.setFillMeasuresEnabled(true);
            adapter.setPassReady(true);
        } else {
            hasEditPermission = false;
            adapter.setFillMeasuresEnabled(false);
            adapter.setPassReady(false);
        }

        // 添加
        if (ButtonPermissionUtils.hasPermissionInResult(addPermissionIndex, permissions)) {
            hasAddPermission = true;
            // Without add permission a second icon is shown, and the button stays clickable so
            // onAddClick can show the hint.
            addButton.setImageResource(R.drawable.add_functions);
        } else {
            hasAddPermission = false;
            addButton.setImageResource(R.drawable.add_functions2);
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // pageIndex is not advanced here, so a failed request leaves it unchanged and the next
        // load-more asks for the same page again.
        int nextPage = pageIndex + 1;
        Api.getApi1().listProductDefective(UserUtils.getKey(), typeId, Integer.toString(2), applyType, Integer.toString(nextPage))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<UnqualifiedListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable List<UnqualifiedListEntity> data, int
                            totalCount, int responseCount, int pageSize) {
                        super.disposeLoadMore(code, data, totalCount, responseCount, pageSize);
                        if (code < 1) {
                            return;
                        }

                        // The page counter takes the responseCount value supplied by the observer
                        // rather than nextPage.
                        pageIndex = responseCount;

                        if (data != null) {
                            // New rows are appended to the adapter's own data list, which is then
                            // passed back through setList; this relies on getData returning a
                            // mutable list.
                            List<UnqualifiedListEntity> list = adapter.getData();
                            list.addAll(data);
                            adapter.setList(list);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * Stores the same "typeId" and "applyType" keys that setArgs overwrites and onLazyLoad reads.
     */
    public static GF_UnqualifiedWaitAnalyseFragment newInstance(String typeId, String applyType) {
        GF_UnqualifiedWaitAnalyseFragment f = new GF_UnqualifiedWaitAnalyseFragment();
        Bundle args = new Bundle();
        args.putString("typeId", typeId);
        args.putString("applyType", applyType);
        f.setArguments(args);
        return f;
    }

    private void refreshParentAfterDefective() {
        GF_DealWithUnqualifiedFragment fragment = getDealFragment();
        if (fragment != null) {
            // 刷新被检列表
            fragment.refreshCheckIngList();
        }
    }

    private void refreshParentOnRefresh() {
        GF_DealWithUnqualifiedFragment fragment = getDealFragment();
        if (fragment != null) {
            // 刷新各个分析状态的角标
            fragment.loadMarkCounts();
        }
    }

    private void refreshParentOnJudge() {
        GF_DealWithUnqualifiedFragment fragment = getDealFragment();
        if (fragment != null) {
            fragment.refreshWaitAnalyseList();
        }
    }

    private void refreshParentOnHandle() {
        GF_DealWithUnqualifiedFragment fragment = getDealFragment();
        if (fragment != null) {
            fragment.refreshWaitCheckList();
        }
    }

    private void refreshParentOnExecutor() {
        GF_DealWithUnqualifiedFragment fragment = getDealFragment();
        if (fragment != null) {
            fragment.refreshWaitConfirmList();
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void setArgs(Object... args) {
        // Arguments are written only when at least two are given: the first is taken as typeId and
        // the second as applyType, and both are cast to String, so any other type throws
        // ClassCastException.
        if (args != null && args.length >= 2) {
            Bundle bundle = getArguments();
            // A missing bundle is created and attached so the new filter values survive until
            // onLazyLoad reads them.
            if (bundle == null) {
                bundle = new Bundle();
                setArguments(bundle);
            }
            bundle.putString("typeId", (String) args[0]);
            bundle.putString("applyType", (String) args[1]);
        }

        if (adapter != null) {
            // When the page is hidden its rows are cleared, so stale rows from the previous filter
            // are not shown before it reloads.
            if (!isPageVisible()) {
                adapter.setList(null);
            }
        }

        super.setArgs(args);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();

        PermissionModal.FunctionBean permission = ButtonPermissionUtils.getFunctions();
        // Without a function configuration no permission request is made, and every
        // permission-gated action keeps showing the no-permission hint.
        if (permission == null) {
            return;
        }

        final String editIndex = permission.getUnqualified().getFillMeasure();
        final String addIndex = permission.getUnqualified().getAdd();
        // Both permission indexes are checked in one request, and the callback passes the result
        // list to applyPermissions for both checks.
        ButtonPermissionUtils.hasPermission(getContext(), result -> applyPermissions(editIndex, addIndex, result), addIndex, editIndex);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_unqualified_list;
    }

    @Override
    public void initData() {
        // The footer is a blank view ScreenUtils2.dp(214) tall, added below the last row as the
        // reserved space.
        adapter = new UnqualifiedListAdapter(2, null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        // 预留底部空间
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.dp(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(new DebounceItemChildClickListener(getLifecycle()) {
            @Override
            public void onItemChildClicked(BaseQuickAdapter adapter, View view, int position) {
                // The row is looked up in this fragment's adapter field rather than the callback's
                // untyped adapter parameter.
                UnqualifiedListEntity item = GF_UnqualifiedWaitAnalyseFragment.this.adapter.getData().get(position);

                String defectId = item.getUnqualifiedId();
                int id = view.getId();
                if (id == R.id.tv_back) {
                    // Returning an item needs both edit permission and the row's isApplyUser value
                    // equal to 1; otherwise only the hint is shown.
                    if (hasEditPermission && item.getIsApplyUser() == 1) {
                        DialogUtils.showEditDialog(
                                context,
                                getString(R.string.back_reason),
                                getString(R.string.please_input),
                                new OnEditDialogClickListener() {
                                    @Override
                                    public void onRightClick(String content) {
                                        // The cause is whatever text the dialog returns, and an
                                        // empty reason is sent unchanged.
                                        returnDefective(defectId, content);
                                    }

                                    @Override
                                    public void onLeftClick(String content) {

                                    }
                                });
                    } else {
                        ButtonPermissionUtils.showNoPermissionHint();
                    }
                } else if (id == R.id.tv_fill_measures) {
                    // Request code 4 matches the case 4 branch in onActivityResult, which
                    // refreshes two parent lists.
                    if (hasEditPermission) {
                        GF_UnqualifiedJudgesActivity.start(
                                GF_UnqualifiedWaitAnalyseFragment.this,
                                2,
                                GF_UnqualifiedWaitAnalyseFragment.this.adapter.getData().get(position),
                                4);
                    } else {
                        ButtonPermissionUtils.showNoPermissionHint();
                    }
                } else if (id == R.id.iv_pic) {
                    ImagePreviewBuilder.fromFragment(GF_UnqualifiedWaitAnalyseFragment.this)
                            .setImageItems(Uri.parse(item.getProductPic()))
                            .setPlaceholder(R.drawable.ic_suliao_1080)
                            .showFromView(view);
                } else if (id == R.id.iv_executor_add
                        || id == R.id.tv_executor_added) {
                    // Executor changes are gated on the row's own permission flag, not on the
                    // fragment's edit or add flags.
                    if (item.getHasPermission()) {
                        pendingId = item.getUnqualifiedId();
                        Intent intent = new Intent(getActivity(), GF_ChooseUserActivity.class);
                        intent.putExtra("id", item.getUnqualifiedId());
                        intent.putExtra("executorLinkType", "0");
                        intent.putExtra("chooseMode", 1300);
                        intent.putExtra("singleChoose", false);
                        // The row's current executor ids and names are passed so the multi-select
                        // picker opens with them already chosen.
                        intent.putExtra("chosenDataIds", item.getExecutorId());
                        intent.putExtra("chosenDataNames", item.getExecutorName());
                        intent.putExtra("title", getString(R.string.choose_executor_label));
                        launchForResult(intent, 5);
                    } else {
                        ToastUtils.showNormalToast(getString(R.string.you_do_not_have_permission_to_modify_the_executor));
                    }
                }
            }
        });
        addButton.setOnClickListener(this::onAddClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);
        addButton = (AppCompatImageView) findViewById(R.id.iv_add);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled screen triggers no refresh or save.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 填写措施返回
                case 4:
                    // Filling measures changes two stages, so both the wait-analyse and
                    // wait-confirm lists in the parent are refreshed.
                    refreshParentOnJudge();

                    refreshParentOnExecutor();
                    break;

                case 2:
                    refreshParentOnJudge();
                    break;

                // 新增返回
                case 1:
                    refreshParentOnHandle();
                    break;

                // 选择执行人返回
                case 5:
                    if (data != null) {
                        // The chosen users' ids and names are joined with commas; result[0]
                        // becomes executorIds and result[1] becomes executorNames, for the row
                        // saved in pendingId.
                        String[] result = StringUtils.joinTwoColumnsWithSeparators(
                                data.getParcelableArrayListExtra("chosenData"),
                                ",", ",", UserEntity:: getId, UserEntity::getName);
                        saveExecutor(result[0], result[1], pendingId);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onLazyLoad() {
        // The filter values are re-read from the arguments before each lazy load, so values set
        // through setArgs are applied here, and loadList then starts again from page 1.
        if (getArguments() != null) {
            typeId = getArguments().getString("typeId");
            applyType = getArguments().getString("applyType");
        }
        loadList();
    }
}
