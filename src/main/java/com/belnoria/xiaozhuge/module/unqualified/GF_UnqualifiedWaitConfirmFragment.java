/*
 * Shows the paged list of defective items that are waiting for confirmation, with pull-to-refresh
 * and load-more. readArgumentsAndLoad reads typeId and applyType from the arguments and loads page
 * 1, and loadNextPage appends later pages. A permission lookup sets two flags: one gates the add
 * button, the other gates the back and pass actions on each row. Back and pass call
 * confirmProductDefective and then ask the parent GF_DealWithUnqualifiedFragment to refresh its
 * sibling lists. Picking an executor stores the row id before launching the chooser, because
 * onActivityResult needs that id to save the choice.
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

import app.image.ImagePreviewBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnEditDialogClickListener;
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
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 描述：待确认
 */
public class GF_UnqualifiedWaitConfirmFragment extends GF_BaseFragment {

    /**
     * View references found in initView; they are null until then.
     */
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private AppCompatImageView addButton;

    /**
     * Created in initData with the value 3, the same value passed as the list kind to
     * listProductDefective and to the detail screen.
     */
    private UnqualifiedListAdapter adapter;
    private String typeId;
    private String applyType;
    /**
     * Last page the server confirmed. loadFirstPage resets it to 1 and loadNextPage sets it from
     * the server's pageNum, so a failed load-more leaves it where it was.
     */
    private int page;
    /**
     * Row whose executors are being edited, kept between launching the chooser and handling
     * request code 4. The result is read only from the "chosenData" extra, so the row id comes
     * from this field.
     */
    private String selectedUnqualifiedId;

    /**
     * Both flags stay false until the permission callback runs, or for good if no function config
     * exists, so add, back and pass show the no-permission hint in that state.
     */
    private boolean hasAddPermission = false;
    private boolean hasConfirmPermission = false;

    /**
     * Arguments go into the Bundle and are read later by readArgumentsAndLoad, so they also
     * survive fragment re-creation.
     */
    public static GF_UnqualifiedWaitConfirmFragment newInstance(String typeId, String applyType) {
        GF_UnqualifiedWaitConfirmFragment fragment = new GF_UnqualifiedWaitConfirmFragment();
        Bundle bundle = new Bundle();
        bundle.putString("typeId", typeId);
        bundle.putString("applyType", applyType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_unqualified_list;
    }

    @Override
    public void updateArguments(Object... args) {
        // Only acts on two or more arguments, cast to String in order typeId then applyType; a
        // non-String value in either slot throws ClassCastException.
        if (args != null && args.length >= 2) {
            Bundle bundle = getArguments();
            // Creates the Bundle when none exists, so readArgumentsAndLoad sees the new values
            // either way.
            if (bundle == null) {
                bundle = new Bundle();
                setArguments(bundle);
            }

            bundle.putString("typeId", (String) args[0]);
            bundle.putString("applyType", (String) args[1]);
        }

        // 不可见时清空旧数据
        if (adapter != null && !isVisibleToUser()) {
            adapter.setList(null);
        }

        super.updateArguments(args);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // With no function config the method returns before the lookup, so the adapter's pass
        // state and the add icon are never set here.
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        if (functionBean == null) {
            return;
        }

        String addPermissionId = functionBean.getUnqualified().getAdd();
        String confirmPermissionId = functionBean.getUnqualified().getConfirm();

        // Both permission ids are queried in one request, and the callback checks each against the
        // same result list. The flags and the visible state (adapter pass mode, add icon) are
        // updated together so they cannot disagree.
        ButtonPermissionUtils.hasPermission(getContext(), list -> {
            if (ButtonPermissionUtils.hasPermissionInResult(confirmPermissionId, list)) {
                hasConfirmPermission = true;
                adapter.setPassReady(true);
            } else {
                hasConfirmPermission = false;
                adapter.setPassReady(false);
            }

            if (ButtonPermissionUtils.hasPermissionInResult(addPermissionId, list)) {
                hasAddPermission = true;
                addButton.setImageResource(R.drawable.add_functions);
            } else {
                hasAddPermission = false;
                addButton.setImageResource(R.drawable.add_functions2);
            }
        }, addPermissionId, confirmPermissionId);
    }

    @Override
    public void initData() {
        adapter = new UnqualifiedListAdapter(3, null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.scaledSize(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));

        adapter.setOnItemChildClickListener(new DebounceItemChildClickListener(getLifecycle()) {
            @Override
            public void onItemChildClicked(BaseQuickAdapter adapter, View v, int position) {
                // Uses the fragment's adapter field, qualified with the outer class, because the
                // listener parameter of the same name shadows it.
                UnqualifiedListEntity unqualifiedListEntity = GF_UnqualifiedWaitConfirmFragment.this.adapter.getData().get(position);
                String unqualifiedId = unqualifiedListEntity.getUnqualifiedId();
                int id = v.getId();
                // Back needs both the fragment-wide confirm permission and isApplyUser equal to 1.
                // The reason typed into the dialog is sent unchanged, even if empty, and the left
                // button does nothing.
                if (id == R.id.tv_back) { // 退回
                    if (!hasConfirmPermission || unqualifiedListEntity.getIsApplyUser() != 1) { // 无权限, 或不是申请人
                        ButtonPermissionUtils.showNoPermissionHint();
                        return;
                    }

                    DialogUtils.showEditDialog(context, getString(R.string.back_reason), getString(R.string.please_input), new OnEditDialogClickListener() {
                        @Override
                        public void onLeftClick(String content) {
                        }

                        @Override
                        public void onRightClick(String content) {
                            backUnqualified(unqualifiedId, content);
                        }
                    });
                } else if (id == R.id.tv_pass) {
                    if (!hasConfirmPermission || unqualifiedListEntity.getIsApplyUser() != 1) { // 无权限, 或不是申请人
                        ButtonPermissionUtils.showNoPermissionHint();
                        return;
                    }

                    // Pass uses the same gate as back but skips the dialog and sends no reason.
                    passUnqualified(unqualifiedId);
                } else if (id == R.id.iv_pic) {
                    // Previews the single productPic image, starting the animation from the tapped
                    // view.
                    ImagePreviewBuilder.fromFragment(GF_UnqualifiedWaitConfirmFragment.this)
                            .setImageItems(Uri.parse(unqualifiedListEntity.getProductPic()))
                            .setPlaceholder(R.drawable.ic_suliao_1080)
                            .showFromView(v);
                } else if (id == R.id.iv_executor_add || id == R.id.tv_executor_added) {
                    // Executor edits are gated per row by the entity's own permission flag, not by
                    // the fragment flags. The chooser opens in multi-select mode, preselected with
                    // the row's current executor ids and names, and request code 4 is what
                    // onActivityResult handles.
                    if (unqualifiedListEntity.getHasPermission()) {
                        selectedUnqualifiedId = unqualifiedListEntity.getUnqualifiedId();
                        Intent chooseIntent = new Intent(getActivity(), GF_ChooseUserActivity.class);
                        chooseIntent.putExtra("id", unqualifiedListEntity.getUnqualifiedId());
                        chooseIntent.putExtra("executorLinkType", "0");
                        chooseIntent.putExtra("chooseMode", 1300);
                        chooseIntent.putExtra("singleChoose", false);
                        chooseIntent.putExtra("chosenDataIds", unqualifiedListEntity.getExecutorId());
                        chooseIntent.putExtra("chosenDataNames", unqualifiedListEntity.getExecutorName());
                        chooseIntent.putExtra("title", getString(R.string.choose_executor_label));
                        launchForResult(chooseIntent, 4);
                    } else {
                        ToastUtils.showNormalToast(getString(R.string.you_do_not_have_permission_to_modify_the_executor));
                    }
                }
            }
        });

        addButton.setOnClickListener(v -> onAddClick(v));

        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));

        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
    }

    /**
     * Opens the detail screen. onActivityResult treats request code 2 as a return from the detail
     * page, which matches the trailing 2 passed here.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        String unqualifiedId = this.adapter.getData().get(position).getUnqualifiedId();
        GF_UnqualifiedDetailActivity.start(this, 3,
                this.adapter.getData().get(position).getIsRevoke(), unqualifiedId, 2);
    }

    /**
     * Adding needs the add permission. A successful add returns request code 1, which refreshes
     * the parent's wait-check list rather than this one.
     */
    private void onAddClick(View v) {
        if (!hasAddPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        GF_HandleUnqualifiedActivity.startFromFragment(this, GF_HandleUnqualifiedActivity.Type.ADD, null, 1);
    }

    /**
     * Pull-to-refresh updates the parent's badge counts as well as reloading page 1.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        notifyParentRefresh();
        loadFirstPage();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadNextPage();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findView(R.id.rv);
        refreshLayout = (GSmartRefreshLayout) findView(R.id.refresh);
        addButton = (AppCompatImageView) findView(R.id.iv_add);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled add, detail or chooser changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) { // 新增不良品
                notifyParentAddResult();
            } else if (requestCode == 2) { // 详情页返回
                notifyParentEditResult();
            } else if (requestCode == 4) { // 选择执行人
                if (data != null) {
                    // The chosen users are joined into two comma-separated strings: element 0
                    // holds ids and element 1 holds names. For example, users (7,X) and (9,Y) give
                    // "7,9" and "X,Y".
                    ArrayList<UserEntity> list = data.getParcelableArrayListExtra("chosenData");
                    String[] executorInfo = StringUtils.joinTwoColumnsWithSeparators(list, ",", ",", UserEntity::getId, UserEntity::getName);
                    saveExecutor(executorInfo[0], executorInfo[1], selectedUnqualifiedId);
                }
            }
        }
    }

    /**
     * 新增通知父fragment刷新待检列表
     */
    private void notifyParentAddResult() {
        if (getParentDealFragment() != null) {
            getParentDealFragment().refreshWaitCheckList();
        }
    }

    /**
     * 通知父fragment刷新待确认列表
     */
    private void notifyParentEditResult() {
        if (getParentDealFragment() != null) {
            getParentDealFragment().refreshWaitConfirmList();
        }
    }

    /**
     * 保存执行人
     */
    private void saveExecutor(String executorIds, String executorNames, String id) {
        // On success page 1 is reloaded so the row shows the new executors. This observer does not
        // call super.dispose, and its loading indicator is the refresh layout.
        Api.getApi1().saveExecutorForUnqualified(UserUtils.getKey(), "3", executorIds, executorNames, id)
                .compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
            @Override
            public void dispose(int state, @Nullable Object model) {
                // A state below 1 counts as failure here and in every other response handler in
                // this class.
                if (state < 1) {
                    return;
                }
                loadFirstPage();
            }
        }.setLoadingView(refreshLayout));
    }

    /**
     * 通知父fragment 刷新完成不良品
     */
    private void notifyParentPassResult() {
        if (getParentDealFragment() != null) {
            getParentDealFragment().refreshEndList();
        }
    }

    /**
     * 通知父fragment 刷新标记数
     */
    private void notifyParentRefresh() {
        if (getParentDealFragment() != null) {
            getParentDealFragment().loadMarkCounts();
        }
    }

    /**
     * 通知父fragment 刷新待分析列表
     */
    private void notifyParentReset() {
        if (getParentDealFragment() != null) {
            getParentDealFragment().refreshWaitAnalyseList();
        }
    }

    /**
     * 获取父fragment
     */
    private GF_DealWithUnqualifiedFragment getParentDealFragment() {
        // Returns null when the parent is absent or of another type. Every notify helper checks
        // for that, so the notifications are silently skipped when the fragment is hosted
        // elsewhere.
        Fragment fgm = getParentFragment();
        if (fgm instanceof GF_DealWithUnqualifiedFragment) {
            return (GF_DealWithUnqualifiedFragment) fgm;
        } else {
            return null;
        }
    }

    /**
     * 退回不良品
     */
    private void backUnqualified(String id, String reason) {
        // "0" sends the item back with the reason. The parent then refreshes both the wait-analyse
        // list and this wait-confirm list, so the item leaves this list and shows up in the other.
        Api.getApi1().confirmProductDefective(UserUtils.getKey(), id, "0", reason, null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int state, @Nullable Object model) {
                        super.dispose(state, model);
                        if (state < 1) {
                            return;
                        }
                        notifyParentReset();
                        notifyParentEditResult();
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 完成不良品
     */
    private void passUnqualified(String id) {
        // "1" confirms the item with no reason. The parent then refreshes this list and the
        // finished list, where the item now appears.
        Api.getApi1().confirmProductDefective(UserUtils.getKey(), id, "1", null, null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int state, @Nullable Object model) {
                        super.dispose(state, model);
                        if (state < 1) {
                            return;
                        }
                        notifyParentEditResult();
                        notifyParentPassResult();
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 请求不良品列表第一页
     */
    private void loadFirstPage() {
        // The page is reset before the request is sent. setList replaces the whole list on
        // success, and a null model keeps the old rows.
        page = 1;
        Api.getApi1().listProductDefective(UserUtils.getKey(), typeId, Integer.toString(3), applyType, Integer.toString(page)).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<UnqualifiedListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int state, @Nullable List<UnqualifiedListEntity> model) {
                        super.dispose(state, model);
                        if (state < 1) {
                            return;
                        }

                        if (model != null) {
                            adapter.setList(model);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * 请求下一页不良品
     */
    private void loadNextPage() {
        // The request uses a temporary page number, so the page field changes only after a
        // successful response. For example, with page 2 it requests "3", and a reply with pageNum
        // 3 sets page to 3.
        int pageTemp = page + 1;
        Api.getApi1().listProductDefective(UserUtils.getKey(), typeId, Integer.toString(3), applyType, Integer.toString(pageTemp)).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<UnqualifiedListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void disposeLoadMore(int state, @Nullable List<UnqualifiedListEntity> model, int pages, int pageNum, int total) {
                        super.disposeLoadMore(state, model, pages, pageNum, total);
                        if (state < 1) {
                            return;
                        }
                        page = pageNum;
                        if (model != null) {
                            // Appends to the adapter's own data list and then passes that same
                            // list back to setList, so the existing rows stay ahead of the new
                            // ones.
                            List<UnqualifiedListEntity> list = adapter.getData();
                            list.addAll(model);
                            adapter.setList(list);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    @Override
    protected void readArgumentsAndLoad() {
        // Without arguments, typeId and applyType keep their previous values, null on first load,
        // and page 1 is still requested.
        if (getArguments() != null) {
            typeId = getArguments().getString("typeId");
            applyType = getArguments().getString("applyType");
        }
        loadFirstPage();
    }
}
