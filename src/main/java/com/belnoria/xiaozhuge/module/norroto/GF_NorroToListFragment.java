/*
 * This fragment lists material-return applications for one status value, which it reads from its
 * arguments. It pages the list in from the API, using the apply and reason filters. The granted
 * button permissions decide which row actions are enabled. Actions confirm in a dialog or open
 * another activity, and each success asks the parent GF_NorroToFragment to reload the status tabs
 * that changed. initData uses the recyclerView that initView finds, and initEvent uses the adapter
 * that initData builds, so these three depend on running in that order.
 */
package com.belnoria.xiaozhuge.module.norroto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnEditDialogClickListener;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.norroto.adapter.NorroToListAdapter;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToListEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 物料退货申请列表fragment
 *
 */
public class GF_NorroToListFragment extends GF_BaseFragment {
    private RecyclerView recyclerView;

    private NorroToListAdapter adapter;

    private GSmartRefreshLayout refreshLayout;

    /**
     * The last page loaded successfully. loadFirstPage resets it to 1, and loadNextPage only
     * overwrites it with the page number the server reports after a successful load.
     */
    private int pageNumber;
    /**
     * The tab's status, read from the arguments in initData. Per the case comments, 0 is awaiting
     * submission, 1 awaiting review, 2 awaiting a conclusion and 3 awaiting storage. In
     * openDetail, 4 holds both revoked and stored rows.
     */
    private int status;
    /**
     * The apply and reason filters are read from the arguments only in onLazyLoad, so values
     * written by setParams take effect at the next lazy load.
     */
    private String apply;
    private String reason;

    private AppCompatImageView addImageView;

    /**
     * All flags start false, so every gated button is refused until applyPermissions grants it.
     * Besides the add flag, only the flag matching the current status is ever updated.
     */
    private boolean hasAddPermission = false;
    private boolean hasEditPermission = false;
    private boolean hasReviewPermission = false;
    private boolean hasFillResultPermission = false;
    private boolean hasWarehousingPermission = false;

    /**
     * 新建一个fragment
     *
     * @param apply  物料名称/物料编号
     * @param reason 退料原因
     */
    public static GF_NorroToListFragment newInstance(String apply, String reason, int status) {
        // Status goes into the same bundle as the filters, and initData later reads it back with
        // getInt, defaulting to 0.
        Bundle bundle = new Bundle();
        bundle.putString("apply", apply);
        bundle.putString("reason", reason);
        bundle.putInt("status", status);

        GF_NorroToListFragment fragment = new GF_NorroToListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void setParams(Object... params) {
        // Fewer than two params leaves the filters unchanged. Otherwise the first two are cast to
        // String and written as apply and reason, creating the arguments bundle when there is none
        // yet.
        if (params != null && params.length >= 2) {
            Bundle arguments = getArguments();
            if (arguments == null) {
                arguments = new Bundle();
                setArguments(arguments);
            }

            arguments.putString("apply", (String) params[0]);
            arguments.putString("reason", (String) params[1]);
        }

        // A hidden page drops its current rows, so the old filter's results are not shown before
        // it loads again.
        if (adapter != null && !isVisibleToUser()) {
            adapter.setList(null);
        }

        super.setParams(params);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();

        // Without a function config it returns here, so every permission flag stays false and
        // every gated action shows the no-permission hint.
        PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
        if (function == null) {
            return;
        }
        PermissionModal.FunctionBean.NorroToBean bean = function.getNorroTo();
        String add = bean.getAdd();//新建
        String edit = bean.getEdit();//编辑
        String review = bean.getReview();//审核
        String fillResult = bean.getFillResult();//填写结论
        String warehousing = bean.getWarehousing();//入库

        // Add is always requested, plus the one action the current status offers. For example,
        // status 1 requests {add, review}, while status 4 or an unknown status requests {add}
        // alone.
        String[] permission = {add};
        switch (status) {
            case 0://待提交
                permission = new String[]{add, edit};
                break;

            case 1://待审核
                permission = new String[]{add, review};
                break;

            case 2://待填写结论
                permission = new String[]{add, fillResult};
                break;

            case 3://待入库
                permission = new String[]{add, warehousing};
                break;
            default:
                break;
        }
        // The result list comes back to applyPermissions, together with the same five permission
        // strings, so they can be matched against what was granted.
        ButtonPermissionUtils.hasPermission(context,
                list -> applyPermissions(add, edit, review, fillResult, warehousing, list), permission);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            status = getArguments().getInt("status");
        }

        // The adapter receives the status at construction, and its data starts empty until
        // loadFirstPage calls setList.
        adapter = new NorroToListAdapter(null, status);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        // Adds a blank footer 214 scaled units tall after the last row.
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.scaleValue(214)));

        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(10);
    }

    @Override
    public void initEvent() {
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        addImageView.setOnClickListener(this::onAddClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    /**
     * 屏幕中按钮的点击事件
     *
     * @param viewId view ID
     * @param entity 实体类
     */
    private void handleButtonClick(int viewId, NorroToListEntity entity) {
        // Clicks are dispatched first by the tab's status, then by view id, so a button id only
        // acts in the tab whose status has a matching case. Each branch ends with break or return,
        // so at most one action runs per click.
        String id = entity.getReturnId();//退货单id
        switch (status) {
            case 0:
                //删除
                if (viewId == R.id.btn_delete) {
                    // Delete goes straight to its confirmation dialog; no permission flag is
                    // checked here.
                    showDeleteDialog(id);
                    break;
                }

                //编辑
                if (viewId == R.id.btn_edit) {
                    if (checkPermission(hasEditPermission)) return;
                    Intent intent = new Intent(getContext(), GF_NorroToAddAndModifyActivity.class);
                    intent.putExtra("is_edit", true);
                    intent.putExtra("id", id);
                    // Request code 1 is shared with the add button. onActivityResult reloads tab 0
                    // only when the result carries is_edit=true, and reloads tab 1 in every case.
                    startActForResult(intent, 1);
                }
                break;

            case 1:
                //撤销
                if (viewId == R.id.btn_repeal) {
                    // Repeal is not gated by a flag; the confirmation dialog alone guards it.
                    showRepealDialog(id);
                    break;
                }

                //退回
                if (viewId == R.id.btn_back) {
                    if (checkPermission(hasReviewPermission)) return;
                    showBackDialog(id);
                    break;
                }

                //通过
                if (viewId == R.id.btn_pass) {
                    if (checkPermission(hasReviewPermission)) return;
                    showPassDialog(id);
                }
                break;

            case 2:
                //填写结论
                if (viewId == R.id.btn_conclusion) {
                    if (checkPermission(hasFillResultPermission)) return;
                    Intent intent = new Intent(getContext(), GF_NorroToFillConclusionActivity.class);
                    intent.putExtra("material_return_id", id);
                    intent.putExtra("data", entity);
                    // Request code 2 makes onActivityResult reload this tab and then tab 3, which
                    // is where a filled-in conclusion moves the application.
                    startActForResult(intent, 2);
                }
                break;

            case 3:
                //入库
                if (viewId == R.id.btn_storage) {
                    if (checkPermission(hasWarehousingPermission)) return;
                    Intent intent = new Intent(getContext(), GF_NorroToStorageActivity.class);
                    intent.putExtra("material_return_id", id);
                    intent.putExtra("data", entity);
                    // On return, this tab and tab 4 reload.
                    startActForResult(intent, 2);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 显示退回dialog
     *
     * @param id id
     */
    private void showBackDialog(String id) {
        // Only the right button submits the entered reason through backReturn; the left button
        // does nothing.
        DialogUtils.showNormalEditDialog(context,
                getString(R.string.back_reason),
                getString(R.string.please_input),
                false, true, getString(R.string.back_reason_hint),
                new OnEditDialogClickListener() {
                    @Override
                    public void onRightClick(String content) {
                        backReturn(id, content);
                    }

                    @Override
                    public void onLeftClick(String content) {

                    }
                });
    }

    /**
     * 删除退货申请
     *
     * @param returnId 退货申请id
     */
    private void deleteReturn(String returnId) {
        // The ResponseObserver's dispose runs the base handling first, and any code below 1 is
        // treated as a failure with no toast or reload.
        Api.getApi1().deleteReturnByReturnId(UserUtils.getKey(), returnId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable Object obj) {
                        super.dispose(code, obj);
                        if (code < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.do_ok));

                        //刷新待提交列表
                        reloadTab(0);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * 撤销确认dialog
     */
    private void showRepealDialog(String returnId) {
        DialogUtils.showMsgDialog(context, getString(R.string.are_you_sure_to_repeal_task_text), new SimpleTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                repealReturn(returnId);
            }
        });
    }

    /**
     * 退回操作
     *
     * @param returnId 退货申请ID
     * @param reason   原因
     */
    private void backReturn(String returnId, String reason) {
        // Sends status "1" with the typed reason. On success, the tab awaiting review (1) and the
        // tab awaiting submission (0) both reload.
        Api.getApi1().changeReturnListStatusByReturnId(UserUtils.getKey(),
                returnId, "1", reason)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable Object obj) {
                        super.dispose(code, obj);
                        if (code < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        //刷新待审核列表
                        reloadTab(1);
                        //刷新待提交列表
                        reloadTab(0);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * 撤销退货申请
     *
     * @param returnId 退货申请id
     */
    private void repealReturn(String returnId) {
        // Sends status "0" with no reason. On success, tab 1 and tab 4 reload.
        Api.getApi1().changeReturnListStatusByReturnId(UserUtils.getKey(),
                returnId, "0", null)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable Object obj) {
                        super.dispose(code, obj);
                        if (code < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        //刷新待审核列表
                        reloadTab(1);
                        //刷新撤销
                        reloadTab(4);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * 通过操作
     *
     * @param returnId 退货申请id
     */
    private void passReturn(String returnId) {
        // Sends status "2" with no reason. On success, tab 1 and tab 2 reload.
        Api.getApi1().changeReturnListStatusByReturnId(UserUtils.getKey(),
                returnId, "2", null)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable Object obj) {
                        super.dispose(code, obj);
                        if (code < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        //刷新待审核和待填写结论列表
                        reloadTab(1);
                        reloadTab(2);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * 确认通过对话框
     *
     * @param id 退货申请id
     */
    private void showPassDialog(String id) {
        DialogUtils.showMsgDialog(context, getString(R.string.confirm_to_pass_material_return_text), new SimpleTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                //物料退货申请通过
                passReturn(id);
            }
        });
    }

    /**
     * 返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored, so no tab reloads when the user backs out.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1://新建或编辑的返回
                    if (data != null) {
                        //编辑页面返回重新加载首页
                        if (data.getBooleanExtra("is_edit", false)) {
                            reloadTab(0);
                        }
                    }
                    //重新加载待审核列表
                    reloadTab(1);
                    break;
                // For example, finishing storage from tab 3 reloads tab 3 and then tab 4.
                // Returning from detail on tab 0 or 1 reloads only that tab.
                case 2://其他页面的返回
                    //重新加载当前列表
                    reloadTab(status);
                    switch (status) {
                        //待填写 -- 待入库
                        case 2:
                            //待入库列表重新加载
                            reloadTab(3);
                            break;

                        //待入库 -- 已入库
                        case 3:
                            //已入库列表重新加载
                            reloadTab(4);
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onLazyLoad() {
        // The filters are refreshed from the arguments right before the first page loads, which is
        // how setParams values reach the request.
        if (getArguments() != null) {
            apply = getArguments().getString("apply");
            reason = getArguments().getString("reason");
        }
        loadFirstPage();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = findView(R.id.rv);
        refreshLayout = findView(R.id.refresh);
        addImageView = findView(R.id.iv_add);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row is fetched through the field adapter, not the callback parameter, which carries
        // the same name.
        openDetail(this.adapter.getItem(position));
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        NorroToListEntity entity = this.adapter.getItem(position);
        int id = view.getId();
        // The arrow toggles the row's expanded flag and redraws only that position. Every other
        // child view id goes to handleButtonClick.
        if (id == R.id.iv_jian_tou) {
            entity.setOpen(!entity.isOpen());
            this.adapter.notifyItemChanged(position);
        } else {
            handleButtonClick(id, entity);
        }
    }

    /**
     * 打开退货申请详情
     *
     * @param entity 实体类
     */
    private void openDetail(NorroToListEntity entity) {
        String id = entity.getReturnId();
        Intent intent = new Intent();
        intent.setClass(context, GF_NorroToDetailActivity.class);
        // Every detail launch uses request code 2, so its result reloads the current tab, plus tab
        // 3 or tab 4 when the status is 2 or 3.
        intent.putExtra("material_return_id", id);
        intent.putExtra("material_return_title", getString(R.string.detail_label));
        switch (status) {
            case 0:
            case 1:
            case 2:
            case 3:
                intent.putExtra("material_return_status", status);
                break;

            case 4:
                // In tab 4, a revoked row opens detail as status 1 with the delete option shown.
                // Any other row keeps status 4.
                if (entity.isRevocation()) {//撤销
                    intent.putExtra("material_return_status", 1);
                    intent.putExtra("material_return_show_delete", true);
                } else {//已入库
                    intent.putExtra("material_return_status", status);
                }
                break;

            default:
                break;
        }

        startActForResult(intent, 2);
    }

    /**
     * 新增
     */
    private void onAddClick(View view) {
        // Returns when the add permission is missing, after the hint has been shown.
        if (checkPermission(hasAddPermission)) return;

        Intent intent = new Intent(getContext(), GF_NorroToAddAndModifyActivity.class);
        startActForResult(intent, 1);
    }

    /**
     * Returns true when the given flag is false, after showing the hint, so callers return on
     * true. The parameter shadows the field of the same name but receives whichever flag the
     * caller passes.
     */
    private boolean checkPermission(boolean hasReviewPermission) {
        if (!hasReviewPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return true;
        }
        return false;
    }

    /**
     * 刷新事件
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        //刷新数量
        reloadParentList();
        //重新加载数据
        loadFirstPage();
    }

    /**
     * 重新加载父列表数量
     */
    private void reloadParentList() {
        // Absent a parent GF_NorroToFragment, the counts are simply not refreshed.
        if (getParentTabFragment() != null) {
            getParentTabFragment().refreshCounts();
        }
    }

    /**
     * 通知父页面重新加载指定列表
     *
     * @param index 列表状态
     */
    private void reloadTab(int index) {
        // Does nothing when the parent is not a GF_NorroToFragment, for example when hosted
        // elsewhere.
        if (getParentTabFragment() == null) {
            return;
        }
        getParentTabFragment().refreshPage(index);
    }

    private GF_NorroToFragment getParentTabFragment() {
        // Any other parent type, or no parent, yields null, and both reloadParentList and
        // reloadTab rely on that to skip the call.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof GF_NorroToFragment) {
            return (GF_NorroToFragment) parentFragment;
        }
        return null;
    }

    /**
     * 加载更多
     */
    private void onLoadMore(RefreshLayout refreshLayout) {

        loadNextPage();
    }

    /**
     * 加载退货申请列表的第一页数据
     */
    private void loadFirstPage() {
        // The page is reset before the request, and a successful response replaces all rows rather
        // than appending to them.
        pageNumber = 1;
        Api.getApi1().getReturnMaterialList(UserUtils.getKey(),
                Integer.toString(status),
                apply, reason,
                Integer.toString(pageNumber))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<NorroToListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable List<NorroToListEntity> list) {
                        super.dispose(code, list);
                        if (code < 1) {
                            return;
                        }

                        adapter.setList(list);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // The field is left alone until success, so a failed load retries the same page. For
        // example, with pageNumber 1 it requests "2", and a success reporting page 2 sets the
        // field to 2.
        final int nextPageNumber = pageNumber + 1;
        Api.getApi1().getReturnMaterialList(UserUtils.getKey(),
                Integer.toString(status),
                apply, reason,
                Integer.toString(nextPageNumber))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<NorroToListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable List<NorroToListEntity> list,
                                                int total, int pageNumber, int pageSize) {
                        super.disposeLoadMore(code, list, total, pageNumber, pageSize);
                        if (code < 1) {
                            return;
                        }

                        //更新页面到最新的
                        GF_NorroToListFragment.this.pageNumber = pageNumber;
                        // A null list leaves the rows unchanged, although the page number has
                        // already advanced. Otherwise the new rows are appended to the adapter's
                        // own data list, which is then set back on the adapter.
                        if (list != null) {
                            List<NorroToListEntity> data = adapter.getData();
                            data.addAll(list);
                            adapter.setList(data);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * 展示删除的提示框
     *
     * @param id 退货申请ID
     */
    private void showDeleteDialog(String id) {
        DialogUtils.showMsgDialog(context, getString(R.string.are_you_sure_to_delete_text), new SimpleTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                deleteReturn(id);
            }
        });
    }

    private void applyPermissions(String add, String edit, String review, String fillResult, String warehousing, List list) {
        // The add icon is swapped for the add_functions2 drawable when the add permission is
        // missing, but the button keeps its click listener.
        if (ButtonPermissionUtils.hasPermissionInResult(add, list)) {
            hasAddPermission = true;
            addImageView.setImageResource(R.drawable.add_functions);
        } else {
            hasAddPermission = false;
            addImageView.setImageResource(R.drawable.add_functions2);
        }

        // Only the flag and adapter switch for this tab's status are updated. Status 4 sets
        // nothing beyond the add flag.
        switch (status) {
            case 0://待提交
                hasEditPermission = ButtonPermissionUtils.hasPermissionInResult(edit, list);
                adapter.setEditEnabled(hasEditPermission);
                break;
            case 1://待审核
                hasReviewPermission = ButtonPermissionUtils.hasPermissionInResult(review, list);
                adapter.setBackPassEnabled(hasReviewPermission);
                break;
            case 2://待填写结论
                hasFillResultPermission = ButtonPermissionUtils.hasPermissionInResult(fillResult, list);
                adapter.setConclusionEnabled(hasFillResultPermission);
                break;
            case 3://待入库
                hasWarehousingPermission = ButtonPermissionUtils.hasPermissionInResult(warehousing, list);
                adapter.setStorageEnabled(hasWarehousingPermission);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_material_return_list;
    }
}
