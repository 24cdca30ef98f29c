/*
 * Shows a paged list of defective-product records in the waiting stage for the typeId and
 * applyType held in the fragment's arguments, using listProductDefective for both the first page
 * and each further page. Each row offers these actions: revoke after a confirmation dialog, start
 * review when the start-review permission is granted, photo preview, and choosing executors
 * through a chooser activity whose result is saved back to the server. Pull-to-refresh reloads
 * page 1 and also asks the parent to reload its mark counts, while load-more appends the next
 * page. Actions that succeed notify a GF_DealWithUnqualifiedFragment parent, when there is one, so
 * it can refresh its sibling lists.
 */
package com.belnoria.xiaozhuge.module.unqualified;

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
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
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

import app.image.ImagePreviewBuilder;

/**
 * 不合格品-待开始审核
 */
public class GF_UnqualifiedWaitCheckFragment extends GF_BaseFragment {

    /**
     * These keys are written by newInstance and updateArguments; initArguments reads the same
     * literal strings.
     */
    private static final String TYPE_ID = "typeId";
    private static final String APPLY_TYPE = "applyType";

    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private AppCompatImageView addImageView;
    private UnqualifiedListAdapter adapter;
    /**
     * Last page loaded successfully; loadPageData resets it to 1 and loadMore advances it only after a
     * successful response.
     */
    private int pageIndex;
    /**
     * Both permission flags start false and only become true inside the permission callback in
     * afterViewCreated, so until that callback runs the add button and start-review action show
     * the no-permission hint.
     */
    private boolean hasAddPermission;
    private boolean hasStartReviewPermission;
    private String typeId;
    private String applyType;
    /**
     * Holds the unqualifiedId of the row whose executor chooser was opened last, so the
     * request-code-4 result can be saved against that row.
     */
    private String executorId;

    public GF_UnqualifiedWaitCheckFragment() {
        hasAddPermission = false;
        hasStartReviewPermission = false;
    }

    /**
     * 加载数据
     */
    private void loadPageData() {
        // The page resets before the request is sent, so a refresh that fails still leaves
        // pageIndex at 1 even though the old rows stay on screen.
        pageIndex = 1;
        // The third argument is always "0" here, and loadMore sends the same value; only the page
        // number differs between the two requests.
        Api.getApi1().listProductDefective(
                UserUtils.getKey(),
                typeId,
                Integer.toString(0),
                applyType,
                Integer.toString(pageIndex)
        )
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                        new ResponseObserver<List<UnqualifiedListEntity>>(this, ResourceUtils.getResponseErrorText()) {

                            @Override
                            public void dispose(int code, @Nullable List<UnqualifiedListEntity> entity) {
                                super.dispose(code, entity);
                                // A code below 1 is treated as failure, and the current list is
                                // kept as it is.
                                if (code < 1) {
                                    return;
                                }
                                if (entity != null) {
                                    // setList replaces every row, so pages appended by loadMore
                                    // are dropped on refresh; a null entity leaves the list
                                    // untouched.
                                    adapter.setList(entity);
                                }
                            }
                        }.setLoadingView(refreshLayout)
                );
    }

    private void revokeUnqualified(String unqualifiedId){
        Api.getApi1().revokeProductDefective(
                UserUtils.getKey(),
                unqualifiedId
        )
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                        new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                            @Override
                            public void dispose(int code,@Nullable Object entity) {
                                super.dispose(code, entity);
                                if (code < 1) {
                                    return;
                                }
                                // After a revoke, the parent reloads its waiting list, which can
                                // include this fragment's rows, and its ended list, because the
                                // record moves between those stages.
                                notifyParentAddDone();
                                notifyParentRevoke();
                                ToastUtils.showNormalToast(getString(R.string.do_ok));
                            }
                        }.setLoadingView(getString(R.string.please_wait))
                );
    }

    /**
     * 开始审核
     */
    private void startReview3(String unqualifiedId) {
        Api.getApi1().startReview(
                UserUtils.getKey(),
                unqualifiedId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                        new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                            @Override
                            public void dispose(int code,@Nullable Object entity) {
                                super.dispose(code, entity);
                                if (code < 1) {
                                    return;
                                }
                                // Starting review refreshes the parent's waiting list and checking
                                // list, the two stages the record leaves and enters.
                                notifyParentAddDone();
                                notifyParentStartReview();
                                ToastUtils.showNormalToast(getString(R.string.do_ok));
                            }
                        }.setLoadingView(getString(R.string.please_wait))
                );
    }

    /**
     * 保存执行人
     *
     * @param executorIds 执行人Ids
     */
    private void saveExecutors(String executorIds, String executorNames, String customId) {
        // The "0" argument matches the executorLinkType "0" that initEvent puts into the chooser
        // intent.
        Api.getApi1().saveExecutorForUnqualified(
                UserUtils.getKey(),
                "0",
                executorIds,
                executorNames,
                customId
        )
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                        new ResponseObserver<Object>(this, getString(R.string.response_error)) {

                            @Override
                            public void dispose(int code,@Nullable Object entity) {
                                if (code < 1) {
                                    return;
                                }
                                // On success the whole list is reloaded from page 1 so the row
                                // shows its new executors; this dispose does not call
                                // super.dispose, unlike the other observers.
                                loadPageData();
                            }
                        }.setLoadingView(refreshLayout)
                );
    }

    public static GF_UnqualifiedWaitCheckFragment newInstance(String typeId, String applyType) {
        // The arguments are stored so that initArguments can read them once the fragment is set
        // up.
        GF_UnqualifiedWaitCheckFragment gf_unqualifiedWaitCheckFragment = new GF_UnqualifiedWaitCheckFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_ID, typeId);
        bundle.putString(APPLY_TYPE, applyType);
        gf_unqualifiedWaitCheckFragment.setArguments(bundle);
        return gf_unqualifiedWaitCheckFragment;
    }

    private GF_DealWithUnqualifiedFragment getDealWithFragment() {
        Fragment parentFragment = getParentFragment();
        // Returns null when the fragment is hosted anywhere else, and each notify helper below
        // then does nothing.
        return parentFragment instanceof GF_DealWithUnqualifiedFragment ? (GF_DealWithUnqualifiedFragment) parentFragment : null;
    }

    private void notifyParentStartReview() {
        if (getDealWithFragment() != null) {
            getDealWithFragment().refreshCheckIngList();
        }
    }

    private void notifyParentRevoke() {
        if (getDealWithFragment() != null) {
            getDealWithFragment().refreshEndList();
        }
    }

    private void notifyParentRefresh() {
        if (getDealWithFragment() != null) {
            getDealWithFragment().loadMarkCounts();
        }
    }

    private void notifyParentAddDone() {
        if (getDealWithFragment() != null) {
            getDealWithFragment().refreshWaitCheckList();
        }
    }

    @Override
    public void updateArguments(Object... params) {
        // Arguments are only replaced when at least two params are given, and both are cast to
        // String, so a param of another type throws ClassCastException.
        if (params != null && params.length >= 2) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                setArguments(bundle);
            }
            bundle.putString(TYPE_ID, (String) params[0]);
            bundle.putString(APPLY_TYPE, (String) params[1]);
        }

        // Clears rows only while the fragment is not visible, so stale records from the previous
        // filter are not shown when the user switches back.
        if (adapter != null && !isVisibleToUser()) {
            adapter.setList(null);
        }

        super.updateArguments(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_unqualified_list;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // Without a function table the method returns early, so the adapter's start-check state is
        // never set and both flags keep their default false.
        if (functions == null) {
            return;
        }
        String addPermission = functions.getUnqualified().getAdd();
        String startReview = functions.getUnqualified().getStartReview();
        // The callback writes to adapter and addImageView, so both must already be created by
        // initView and initData when the result arrives.
        ButtonPermissionUtils.hasPermission(getContext(), result -> {
            if (ButtonPermissionUtils.hasPermissionInResult(startReview, result)) {
                hasStartReviewPermission = true;
                // The adapter flag only controls how the start-check button looks; the click
                // handler still checks hasStartReviewPermission itself.
                adapter.setStartCheckEnabled(true);
            } else {
                hasStartReviewPermission = false;
                adapter.setStartCheckEnabled(false);
            }
            if (ButtonPermissionUtils.hasPermissionInResult(addPermission, result)) {
                hasAddPermission = true;
                addImageView.setImageResource(R.drawable.add_functions);
            } else {
                hasAddPermission = false;
                addImageView.setImageResource(R.drawable.add_functions2);
            }
        }, addPermission, startReview);
    }

    @Override
    public void initData() {
        adapter = new UnqualifiedListAdapter(0, null);
        // Shows a placeholder when the list is empty and adds a footer spacer sized by
        // ScreenUtils2.scaleSize(214) after the last row.
        adapter.setEmptyView(
                ViewFactory.createEmptyDataView(context, recyclerView)
        );
        adapter.setFooterView(
                ViewFactory.createSpaceView(context, ScreenUtils2.scaleSize(214))
        );
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        // Child clicks go through the debounce listener bound to the fragment lifecycle, so
        // repeated taps do not fire the same network action more than once in quick succession.
        adapter.setOnItemChildClickListener(new DebounceItemChildClickListener(getLifecycle()) {
            @Override
            public void onItemChildClicked(BaseQuickAdapter adapter, View view, int position) {
                // Looks the row up in the fragment's adapter field by position; the id is captured
                // before any dialog opens, so later list changes do not alter which record is
                // acted on.
                UnqualifiedListEntity unqualifiedListEntity = GF_UnqualifiedWaitCheckFragment.this.adapter.getData().get(position);
                String unqualifiedId = unqualifiedListEntity.getUnqualifiedId();
                int id = view.getId();
                if (id == R.id.tv_repeal) {
                    // The revoke request is only sent when the right-hand button of the
                    // confirmation dialog is pressed.
                    DialogUtils.showMsgDialog(context,
                            getString(R.string.sure_to_cancel_the_apply_of_unqualified_product),
                            new SimpleTwoBtnClickListener() {
                                @Override
                                public void onRightClick() {
                                    super.onRightClick();
                                    revokeUnqualified(unqualifiedId);
                                }
                            }
                    );
                } else if (id == R.id.tv_start_check) {
                    // Uses the flag from the permission callback, so a tap before that callback
                    // returns is refused.
                    if (!hasStartReviewPermission) {
                        ButtonPermissionUtils.showNoPermissionHint();
                        return;
                    }
                    startReview3(unqualifiedId);
                } else if (id == R.id.iv_pic) {
                    ImagePreviewBuilder.fromFragment(GF_UnqualifiedWaitCheckFragment.this)
                            .setImageItems(Uri.parse(unqualifiedListEntity.getProductPic()))
                            .setPlaceholder(R.drawable.ic_suliao_1080)
                            .showFromView(view);
                } else if (id == R.id.iv_executor_add || id == R.id.tv_executor_added) {
                    // Permission to change executors is decided per row by the record itself, not
                    // by the button permissions fetched in afterViewCreated.
                    if (unqualifiedListEntity.getHasPermission()) {
                        executorId = unqualifiedListEntity.getUnqualifiedId();
                        // Opens a multi-select chooser that is pre-filled with the row's current
                        // executor ids and names; request code 4 routes the result to
                        // saveExecutors in onActivityResult.
                        Intent intent = new Intent(getActivity(), GF_ChooseUserActivity.class);
                        intent.putExtra("id", unqualifiedListEntity.getUnqualifiedId());
                        intent.putExtra("executorLinkType", "0");
                        intent.putExtra("chooseMode", 1300);
                        intent.putExtra("singleChoose", false);
                        intent.putExtra("chosenDataIds", unqualifiedListEntity.getExecutorId());
                        intent.putExtra("chosenDataNames", unqualifiedListEntity.getExecutorName());
                        intent.putExtra("title", getString(R.string.choose_executor_label));
                        launchActivityForResult(intent, 4);
                    } else {
                        ToastUtils.showNormalToast(getString(R.string.you_do_not_have_permission_to_modify_the_executor));
                    }
                }
            }
        });
        addImageView.setOnClickListener(view -> onAddClick(view));
        // A refresh also reloads the parent's mark counts before reloading page 1 here.
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);
        addImageView = (AppCompatImageView) findViewById(R.id.iv_add);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the row at the clicked position and passes its revoke flag and id to the detail
        // screen.
        String unqualifiedId = this.adapter.getData().get(position).getUnqualifiedId();
        GF_UnqualifiedDetailActivity.start(this, 0,this.adapter.getData().get(position).getIsRevoke(), unqualifiedId, 2);
    }

    private void onAddClick(View view) {
        // Refused until afterViewCreated's callback has granted the add permission; request code 1
        // brings a successful add back into onActivityResult.
        if (!hasAddPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        GF_HandleUnqualifiedActivity.startFromFragment(this, GF_HandleUnqualifiedActivity.Type.ADD, null, 1);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        notifyParentRefresh();
        loadPageData();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is the platform's RESULT_OK, so a cancelled or failed result is ignored.
        if (resultCode != -1) {
            return;
        }
        switch (requestCode) {
            case 1:
            // Results for request codes 1 and 2 both make the parent refresh its waiting list.
            case 2:
                notifyParentAddDone();
                break;
            case 4:
                if (data == null) {
                    return;
                }
                // Joins the chosen users' ids and names with "," as both separators; element 0 is
                // then sent as the ids and element 1 as the names.
                String[] executorIdAndName = StringUtils.joinTwoColumnsWithSeparators(
                        data.getParcelableArrayListExtra("chosenData"),
                        ",", ",", UserEntity::getId, UserEntity::getName
                );
                // Saves against the row remembered in executorId when the chooser was opened.
                saveExecutors(executorIdAndName[0], executorIdAndName[1], executorId);
                break;
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // The next page is computed without changing pageIndex, so a failed request can be retried
        // with the same page; for example, after page 1 the request asks for "2", and pageIndex
        // becomes 2 only once the observer reports success.
        int newIndex = pageIndex + 1;
        Api.getApi1().listProductDefective(
                UserUtils.getKey(),
                typeId,
                Integer.toString(0),
                applyType,
                Integer.toString(newIndex)
        )
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                        new ResponseObserver<List<UnqualifiedListEntity>>(this, ResourceUtils.getResponseErrorText()) {


                            @Override
                            public void disposeLoadMore(int code, @Nullable List<UnqualifiedListEntity> entity,
                                                        int currentCount, int newPageIndex, int totalSize) {
                                super.disposeLoadMore(code, entity, currentCount, newPageIndex, totalSize);
                                if (code < 1) {
                                    return;
                                }
                                // Takes the page index that the observer passes to
                                // disposeLoadMore, not newIndex.
                                pageIndex = newPageIndex;
                                if (entity != null) {
                                    // Appends to the adapter's own data list and hands it back
                                    // through setList, so the rows already shown are kept and the
                                    // new page follows them.
                                    List<UnqualifiedListEntity> dataList = adapter.getData();
                                    dataList.addAll(entity);
                                    adapter.setList(dataList);
                                }
                            }
                        }.setLoadingView(refreshLayout).setLoadMore(true)
                );
    }

    @Override
    protected void initArguments() {
        // With no arguments, typeId and applyType keep their previous values, which are null on
        // first use, and the first page is still requested with them.
        if (getArguments() != null) {
            typeId = getArguments().getString("typeId");
            applyType = getArguments().getString("applyType");
        }
        loadPageData();
    }
}
