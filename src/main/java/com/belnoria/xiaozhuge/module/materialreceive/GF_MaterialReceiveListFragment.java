/*
 * Shows one status tab of material-receive records for the apply and type ids held in the fragment
 * arguments, loading them page by page from Api. It also sets up the item buttons that belong to
 * that status. After the view is created it asks ButtonPermissionUtils for the add key plus one
 * key for the current status, and the granted list sets the can* flags and the adapter's button
 * states. Item clicks and child clicks are routed by status to a confirm dialog, a state-change
 * request, or an add, prepare or detail activity. A successful request or an OK activity result
 * asks the parent plan or excess container to reload every status tab the action affects, passing
 * each tab's status number.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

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
import com.belnoria.xiaozhuge.module.materialreceive.adapter.MaterialReceiveListAdapter;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveListEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * <p>
 * 领料列表页面
 * </p>
 */
public class GF_MaterialReceiveListFragment extends GF_BaseFragment {

    /**
     * Request code for the add/edit screen. Its result carries the receiveType and is_edit extras,
     * which onActivityResult maps to the tabs it refreshes.
     */
    private static final int REQUEST_CODE_ADD = 1;
    /**
     * Request code shared by the detail and prepare screens. An OK result refreshes this tab, and
     * also tab 4 when this list shows status 2.
     */
    private static final int REQUEST_CODE_DETAIL = 2;

    private RecyclerView listView;
    private GSmartRefreshLayout refreshLayout;
    private AppCompatImageView addView;

    /**
     * Status tab shown by this list, read from the "status" argument in initData, where a missing
     * key gives 0. It selects the query filter, the permission key requested, the buttons that act
     * and the parent tabs refreshed.
     */
    private int status;
    private String applyId;
    private String typeId;
    /**
     * Last page loaded successfully. loadFirstPage resets it to 1 and only a successful loadMore
     * advances it.
     */
    private int page;

    private MaterialReceiveListAdapter adapter;

    /**
     * Button permission flags that stay false until applyPermissions runs. While a flag is false,
     * the matching action only shows the no-permission hint through checkPermission.
     */
    private boolean canAdd = false;
    private boolean canEdit = false;
    private boolean canPass = false;
    private boolean canPrepare = false;
    private boolean canConfirmUse = false;

    /**
     * Stores the three values under the keys "apply", "type" and "status", the same keys that
     * lazyLoad and initData read back.
     */
    public static GF_MaterialReceiveListFragment newInstance(String applyId, String typeId,
                                                             int status) {
        Bundle bundle = new Bundle();
        bundle.putString("apply", applyId);
        bundle.putString("type", typeId);
        bundle.putInt("status", status);

        GF_MaterialReceiveListFragment fragment = new GF_MaterialReceiveListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_material_receive_list;
    }

    @Override
    public void setParams(Object... args) {
        // Expects at least two args, the apply id first and then the type id, and casts both to
        // String. With fewer args the stored arguments stay unchanged. A new Bundle is attached
        // when none exists, so lazyLoad can still find the keys.
        if (args != null && args.length >= 2) {
            Bundle arguments = getArguments();
            if (arguments == null) {
                arguments = new Bundle();
                setArguments(arguments);
            }
            arguments.putString("apply", (String) args[0]);
            arguments.putString("type", (String) args[1]);
        }

        // Clears old rows when the adapter exists but the view is not created, so records for the
        // previous ids are dropped before the next load.
        if (adapter != null && !isViewCreated()) {
            adapter.setList(null);
        }

        super.setParams(args);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // Without a function set no permission request is made, and every can* flag stays false.
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }
        PermissionModal.FunctionBean.MaterialReceiveBean mr = functions.getMaterialReceive();
        String add = mr.getAdd();
        String edit = mr.getEdit();
        String review = mr.getReview();
        String prepare = mr.getPrepare();
        String confirmUse = mr.getConfirmUse();
        // The add key is always requested. Statuses 0, 1, 2 and 4 each add the one key their
        // buttons need; for example, status 1 asks for add and review. Any other status, such as
        // 5, asks for add only.
        String[] perms = new String[]{add};
        switch (status) {
            case 2:
                perms = new String[]{add, prepare};
                break;
            case 1:
                perms = new String[]{add, review};
                break;
            case 0:
                perms = new String[]{add, edit};
                break;
            case 4:
                perms = new String[]{add, confirmUse};
                break;
        }
        // The callback passes the granted list to applyPermissions, which checks the keys against
        // it.
        ButtonPermissionUtils.hasPermission(context, l -> applyPermissions(add, edit, review,
                prepare, confirmUse, l), perms);
    }

    @Override
    protected void lazyLoad() {
        // Reads the apply and type ids on every lazy load, so ids changed through setParams are
        // used by the next query.
        Bundle bundle = getArguments();
        if (bundle != null) {
            applyId = bundle.getString("apply");
            typeId = bundle.getString("type");
        }
        loadFirstPage();
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Status must be set before the adapter is built, because the adapter takes it as a
            // constructor argument.
            status = bundle.getInt("status");
        }
        adapter = new MaterialReceiveListAdapter(null, status);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, listView));
        // Adds a spacer footer of ScreenUtils2.toPx(214) below the last item.
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.toPx(214)));
        listView.setAdapter(adapter);
        listView.setItemViewCacheSize(10);
    }

    @Override
    public void initEvent() {
        // Uses the adapter from initData and the views found in initView, so it has to run after
        // both.
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view,
                position));
        adapter.setOnItemChildClickListener((adapter1, view, position) -> onItemChildClick
                (adapter1, view,
                position));
        addView.setOnClickListener(this::onAddClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        listView = (RecyclerView) findViewById(R.id.rv);
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);
        addView = (AppCompatImageView) findViewById(R.id.iv_add);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results trigger refreshes, so a cancelled screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD:
                    if (data != null) {
                        String type = data.getStringExtra("receiveType");
                        boolean isEdit = data.getBooleanExtra("is_edit", false);
                        // Both branches can fire for one result. For example, is_edit true with
                        // receiveType "1" refreshes tab 0 and then tab 2, and type "2" refreshes
                        // tab 1 instead.
                        if (isEdit) {
                            refreshParentPage(0);
                        }
                        if ("1".equals(type)) {
                            refreshParentPage(2);
                        } else if ("2".equals(type)) {
                            refreshParentPage(1);
                        }
                    }
                    break;
                case REQUEST_CODE_DETAIL:
                    // Refreshes this tab, and when it is status 2 also refreshes tab 4.
                    refreshParentPage(status);
                    if (status == 2) {
                        refreshParentPage(4);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only a parent of one of the two container types reloads the tab for the given status; with
     * no parent or any other type nothing happens. The parameter shadows the status field.
     */
    private void refreshParentPage(int status) {
        Fragment fragment = getParentFragment();
        if (fragment == null) {
            return;
        }
        if (fragment instanceof GF_PlanMaterialReceiveFragment) {
            ((GF_PlanMaterialReceiveFragment) fragment).refreshPage(status);
            return;
        }
        if (fragment instanceof GF_ExcessMaterialReceiveFragment) {
            ((GF_ExcessMaterialReceiveFragment) fragment).refreshPage(status);
        }
    }

    /**
     * Uses the same parent lookup as refreshParentPage but asks the parent to reload its counts.
     */
    private void refreshParentCounts() {
        Fragment fragment = getParentFragment();
        if (fragment == null) {
            return;
        }
        if (fragment instanceof GF_PlanMaterialReceiveFragment) {
            ((GF_PlanMaterialReceiveFragment) fragment).loadCounts();
            return;
        }
        if (fragment instanceof GF_ExcessMaterialReceiveFragment) {
            ((GF_ExcessMaterialReceiveFragment) fragment).loadCounts();
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // A pull-to-refresh reloads the parent counts first and then this list's first page.
        refreshParentCounts();
        loadFirstPage();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    private void onAddClick(View v) {
        // checkPermission returns true when permission is missing, so this early return skips
        // opening the add screen.
        if (checkPermission(canAdd)) {
            return;
        }
        Intent intent = new Intent(getContext(), GF_MaterialReceiveAddAndModifyActivity.class);
        // Passes this list's type id as the receiveType extra.
        intent.putExtra("receiveType", typeId);
        startForResult(intent, REQUEST_CODE_ADD);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MaterialReceiveListEntity entity = this.adapter.getItem(position);
        openDetail(entity);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MaterialReceiveListEntity entity = this.adapter.getItem(position);
        int id = view.getId();
        // The arrow flips the row's open flag and redraws only that position. Any other child view
        // goes to onItemButtonClick.
        if (id == R.id.iv_jian_tou) {
            entity.setOpen(!entity.isOpen());
            this.adapter.notifyItemChanged(position);
        } else {
            onItemButtonClick(id, entity);
        }
    }

    /**
     * The same button id can mean different actions depending on status. Ids not handled for the
     * current status, and statuses other than 0, 1, 2 and 4, do nothing.
     */
    private void onItemButtonClick(int id, MaterialReceiveListEntity entity) {
        String receiveId = entity.getId();
        switch (status) {
            case 0:
                if (id == R.id.btn_delete) {
                    confirmDelete(receiveId);
                } else if (id == R.id.btn_edit) {
                    if (checkPermission(canEdit)) {
                        return;
                    }
                    Intent intent = new Intent(getContext(),
                            GF_MaterialReceiveAddAndModifyActivity.class);
                    intent.putExtra("is_edit", true);
                    intent.putExtra("id", receiveId);
                    startForResult(intent, REQUEST_CODE_ADD);
                }
                break;
            case 1:
                if (id == R.id.btn_repeal) {
                    confirmRepeal(receiveId);
                } else if (id == R.id.btn_back) {
                    if (checkPermission(canPass)) {
                        return;
                    }
                    // A rejection from status 1 passes 0, so tab 0 is refreshed along with this
                    // tab.
                    showBackReasonDialog(receiveId, 0);
                } else if (id == R.id.btn_pass) {
                    if (checkPermission(canPass)) {
                        return;
                    }
                    confirmPass(receiveId);
                }

                break;
            case 2:
                if (id == R.id.btn_back) {
                    if (checkPermission(canPrepare)) {
                        return;
                    }
                    // A rejection from status 2 also passes 0, so tab 0 is refreshed together with
                    // tab 2.
                    showBackReasonDialog(receiveId, 0);
                } else if (id == R.id.btn_prepare) {
                    if (checkPermission(canPrepare)) {
                        return;
                    }
                    Intent intent = new Intent(getContext(),
                            GF_MaterialReceiveForPrepareAddActivity.class);
                    intent.putExtra("material_receive_id", receiveId);
                    intent.putExtra("is_scan", entity.isScan());
                    // Uses REQUEST_CODE_DETAIL, so an OK result refreshes tabs 2 and 4.
                    startForResult(intent, REQUEST_CODE_DETAIL);
                }
                break;
            case 4:
                if (id == R.id.btn_back) {
                    if (checkPermission(canConfirmUse)) {
                        return;
                    }
                    // A rejection from status 4 passes 2, so tab 2 is refreshed along with tab 4.
                    showBackReasonDialog(receiveId, 2);
                } else if (id == R.id.btn_confirm_use) {
                    if (checkPermission(canConfirmUse)) {
                        return;
                    }
                    confirmGetMaterial(receiveId);
                }
                break;
        }
    }

    private void openDetail(MaterialReceiveListEntity entity) {
        String receiveId = entity.getId();
        Intent intent = new Intent();
        intent.setClass(context, GF_MaterialReceiveDetailActivity.class);
        intent.putExtra("material_receive_id", receiveId);
        intent.putExtra("material_receive_title", getString(R.string.detail_label));
        intent.putExtra("isScan", entity.isScan());
        // Statuses 0, 1, 2 and 4 pass through unchanged. In status 5 a revoked record opens as
        // status 2 with the delete flag set. Any other status sends no status extra.
        switch (status) {
            case 0:
            case 1:
            case 2:
            case 4:
                intent.putExtra("material_receive_status", status);
                break;
            case 5:
                if (entity.isRevocation()) {
                    intent.putExtra("material_receive_status", 2);
                    intent.putExtra("material_receive_show_delete", true);
                } else {
                    intent.putExtra("material_receive_status", status);
                }
                break;
            default:
                break;
        }
        startForResult(intent, REQUEST_CODE_DETAIL);
    }

    /**
     * Returns true when the permission is missing, after showing the hint, and callers stop on
     * true.
     */
    private boolean checkPermission(boolean permission) {
        if (!permission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return true;
        }
        return false;
    }

    private void loadFirstPage() {
        // Resets the page before the request. On success (code 1 or more) the rows are replaced
        // entirely; on a failure the current rows stay and handling is left to ResponseObserver.
        page = 1;
        Api.getApi1().findMaterialReceiveRecords(UserUtils.getKey(), Integer.toString(status),
                typeId, applyId, Integer.toString(page))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MaterialReceiveListEntity>>(this,
                        ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable List<MaterialReceiveListEntity>
                            entities) {
                        super.dispose(code, entities);
                        if (code < 1) {
                            return;
                        }
                        adapter.setList(entities);
                    }
                }.setLoadingView(refreshLayout));
    }

    private void loadMore() {
        // Requests page + 1 but stores the page only from the response, so a failed load asks for
        // the same page again. For example, with page 1 it sends "2", and a responsePage of 2
        // makes page 2.
        int nextPage = page + 1;
        Api.getApi1().findMaterialReceiveRecords(UserUtils.getKey(), Integer.toString(status),
                typeId, applyId, Integer.toString(nextPage))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MaterialReceiveListEntity>>(this,
                        ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable List<MaterialReceiveListEntity> entities,
                                                int total, int responsePage,
                                                int pageSize) {
                        super.disposeLoadMore(code, entities, total,
                                responsePage, pageSize);
                        if (code < 1) {
                            return;
                        }
                        // page takes the server's responsePage even when entities is null.
                        page = responsePage;
                        if (entities != null) {
                            // Appends the new entities to the adapter's current data and sets that
                            // list back.
                            List<MaterialReceiveListEntity> list = adapter.getData();
                            list.addAll(entities);
                            adapter.setList(list);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void applyPermissions(String add, String edit,
                                  String review, String prepare, String confirmUse, List
                                          list) {
        // Sets canAdd and switches the add icon between the two drawables.
        if (ButtonPermissionUtils.hasPermissionInResult(add, list)) {
            canAdd = true;
            addView.setImageResource(R.drawable.add_functions);
        } else {
            canAdd = false;
            addView.setImageResource(R.drawable.add_functions2);
        }
        // Only the flag for the current status is computed, and the others stay false. Each flag
        // is also pushed to the adapter.
        switch (status) {
            case 0:
                canEdit = ButtonPermissionUtils.hasPermissionInResult(edit, list);
                adapter.setEditable(canEdit);
                break;
            case 1:
                canPass = ButtonPermissionUtils.hasPermissionInResult(review, list);
                adapter.setPassable(canPass);
                break;
            case 2:
                canPrepare = ButtonPermissionUtils.hasPermissionInResult(prepare, list);
                adapter.setPrepareable(canPrepare);
                break;
            case 4:
                canConfirmUse = ButtonPermissionUtils.hasPermissionInResult(confirmUse,
                        list);
                adapter.setConfirmUsable(canConfirmUse);
                break;
        }
    }

    private void confirmRepeal(final String id) {
        // The action runs only from the right button; any other dismissal does nothing.
        DialogUtils.showMsgDialog(context, getString(R.string.are_you_sure_to_repeal_task_text),
                new SimpleTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        repealReceive(id);
                    }
                });
    }

    private void confirmGetMaterial(final String id) {
        // Marking the record as received runs only from the right button.
        DialogUtils.showMsgDialog(context,
                getString(R.string.are_you_sure_have_get_material_text),
                new SimpleTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        finishReceive(id);
                    }
                });
    }

    private void confirmPass(final String id) {
        // Passing the review runs only from the right button.
        DialogUtils.showMsgDialog(context, getString(R.string.confirm_to_pass_material_receive_text),
                new SimpleTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        passReceive(id);
                    }
                });
    }

    // 撤销
    private void repealReceive(String id) {
        // Sends state "0" with no reason. On success it refreshes this tab and tab 5.
        Api.getApi1().updateMaterialReceiveState(UserUtils.getKey(), id, "0",
                null)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        super.dispose(code, o);
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        refreshParentPage(status);
                        refreshParentPage(5);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    // 领用审核通过
    private void passReceive(String id) {
        // Sends state "2" with no reason. On success it refreshes tabs 1 and 2.
        Api.getApi1().updateMaterialReceiveState(UserUtils.getKey(), id, "2",
                null)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        super.dispose(code, o);
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        refreshParentPage(1);
                        refreshParentPage(2);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    // 删除
    private void deleteReceive(String id) {
        // On success only tab 0 is refreshed.
        Api.getApi1().deleteMaterialReceive(UserUtils.getKey(), id)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        super.dispose(code, o);
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        refreshParentPage(0);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    // 确定已领
    private void finishReceive(String id) {
        // On success tabs 4 and 5 are refreshed.
        Api.getApi1().finishReceive(UserUtils.getKey(), id)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        super.dispose(code, o);
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        refreshParentPage(4);
                        refreshParentPage(5);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    // 驳回，附带原因
    private void backReceive(String id, String reason, int status) {
        // Sends state "1" with the entered reason. On success it refreshes the field's tab, which
        // needs the qualified name because the parameter shadows it, and then the tab passed in.
        Api.getApi1().updateMaterialReceiveState(UserUtils.getKey(), id, "1",
                reason)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        super.dispose(code, o);
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        refreshParentPage(GF_MaterialReceiveListFragment.this.status);
                        refreshParentPage(status);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    private void confirmDelete(String id) {
        // Deletion runs only from the right button.
        DialogUtils.showMsgDialog(context, getString(R.string.are_you_sure_to_delete_text),
                new SimpleTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        deleteReceive(id);
                    }
                });
    }

    // 输入驳回原因
    private void showBackReasonDialog(String id, int status) {
        // The left button does nothing. The right button passes the entered text as the rejection
        // reason, along with the tab to refresh.
        DialogUtils.showNormalEditDialog(context, getString(R.string.back_reason),
                getString(R.string.please_input),
                false, true, getString(R.string.back_reason_hint), new OnEditDialogClickListener() {
                    @Override
                    public void onLeftClick(String content) {

                    }

                    @Override
                    public void onRightClick(String content) {
                        backReceive(id, content, status);
                    }
                });
    }
}
