/*
 * Shows a paged list of finished mold-fix records for one mold, and lets the user open a record's
 * detail, preview its picture or add a new fault. The mold id, name and data type are stored as
 * fragment arguments by newInstance or setParams, and readArguments reads them back and loads the
 * first page. The process type is read from the parent fragment on every request and every screen
 * launch, so the list follows the parent's current mode. Results from the add and detail screens
 * decide whether this list reloads, a parent tab refreshes, or the parent reloads its process. A
 * response code of "4" from either list request shows a dialog instead of updating the list.
 */
package com.belnoria.xiaozhuge.module.fix.mold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImagePreviewBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mold.adapter.MoldFixEndAdapter;
import com.belnoria.xiaozhuge.module.fix.mold.model.EndMoldFixListResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_MoldFixEndFragment extends GF_BaseFragment {

    /**
     * Sent with every list request and passed to the add screen; it is also compared with a fixed
     * literal to decide whether loading is shown.
     */
    private String moldId;
    private String moldName;
    private String dataType;

    /**
     * One-based page last loaded; loadFirstPage resets it to 1, and a successful load-more
     * replaces it with the page the server reports.
     */
    private int currentPage;

    private RecyclerView recyclerView;
    private MoldFixEndAdapter adapter;

    private SmartRefreshLayout refreshLayout;
    private android.widget.ImageView addButton;
    /**
     * Set from getParentFragment in initData; every use checks for null, and getProgressType
     * returns null until it is set.
     */
    private com.belnoria.xiaozhuge.module.fix.mold.GF_MoldFixFragment moldFixFragment;

    /**
     * The three keys written here are the ones readArguments reads back.
     */
    public static GF_MoldFixEndFragment newInstance(String moldId, String moldName, String dataType) {
        GF_MoldFixEndFragment fragment = new GF_MoldFixEndFragment();
        Bundle bundle = new Bundle();
        bundle.putString("moldId", moldId);
        bundle.putString("moldName", moldName);
        bundle.putString("dataType", dataType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setParams(Object... params) {
        // Needs at least three params, used in order as id, name and data type; with fewer, the
        // arguments are left as they were, and a non-String value throws ClassCastException on the
        // cast.
        if (params != null && params.length >= 3) {
            Bundle arguments = getArguments();
            if (arguments == null) {
                arguments = new Bundle();
                setArguments(arguments);
            }
            arguments.putString("moldId", (String) params[0]);
            arguments.putString("moldName", (String) params[1]);
            arguments.putString("dataType", (String) params[2]);
        }
        super.setParams(params);
    }

    @Override
    protected void readArguments() {
        if (getArguments() != null) {
            moldId = getArguments().getString("moldId");
            moldName = getArguments().getString("moldName");
            dataType = getArguments().getString("dataType");
        }

        // Passing true means a failed first load clears the list so the empty view shows.
        loadFirstPage(true);
    }

    @Override
    public void initData() {
        moldFixFragment = ((com.belnoria.xiaozhuge.module.fix.mold.GF_MoldFixFragment) (getParentFragment()));

        // The second argument is true only when the parent's process type is "1"; it is read once,
        // here.
        adapter = new MoldFixEndAdapter(null, "1".equals(getProgressType()));
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        // Adds a blank footer 214 units high, scaled by ScreenUtils2, below the last row.
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.scaleSize(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        addButton.setOnClickListener(this::onAddClick);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // The button starts with the add_functions2 icon, and hasPermission starts false; only a
        // positive check switches it to add_functions.
        addButton.setImageResource(R.drawable.add_functions2);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // Without function settings no check runs, so the first icon stays and taps only show the
        // no-permission hint.
        if (functions == null) return;
        String apply = functions.getMoldFix().getApply();
        ButtonPermissionUtils.hasPermission(getContext(), permissionModals -> applyPermissionResult(apply, permissionModals), apply);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled return leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:// 新增故障
                    // If the process mode changed while adding, the parent reloads its process;
                    // otherwise type "1" refreshes the wait-fix tab and any other type the
                    // wait-check tab. This list itself is not reloaded here.
                    boolean processTypeChange = data != null && data.getBooleanExtra("processTypeChange", false);
                    if (processTypeChange) {
                        if (moldFixFragment != null) {
                            moldFixFragment.reloadProcess();
                        }
                    } else {
                        if ("1".equals(getProgressType())) {
                            // 待维修，刷新待维修tab
                            if (moldFixFragment != null) {
                                moldFixFragment.refreshWaitFixTab();
                            }
                        } else {
                            // 待审核，刷新待审核tab
                            if (moldFixFragment != null) {
                                moldFixFragment.refreshWaitCheckTab();
                            }
                        }
                    }
                    break;
                case 2:// 故障详情
                    processTypeChange = data != null && data.getBooleanExtra("processTypeChange", false);
                    // Resubmit is checked before processTypeChange, so when both are true only the
                    // resubmit branch runs; a type other than "1" or "2" refreshes no parent tab.
                    boolean resubmit = data != null && data.getBooleanExtra("resubmit", false);
                    if (resubmit) {
                        loadFirstPage(true);
                        if (moldFixFragment != null) {
                            if ("2".equals(getProgressType())) {
                                moldFixFragment.refreshWaitCheckTab();
                            } else if ("1".equals(getProgressType())) {
                                moldFixFragment.refreshWaitFixTab();
                            }
                        }
                    } else if (processTypeChange) {
                        if (moldFixFragment != null) {
                            moldFixFragment.reloadProcess();
                        }
                    } else {
                        // A plain return reloads with true, so a failed load empties the list.
                        loadFirstPage(true);
                    }
                    break;
                case 3:// 简约模式故障详情
                    processTypeChange = data != null && data.getBooleanExtra("processTypeChange", false);
                    if (processTypeChange) {
                        if (moldFixFragment != null) {
                            moldFixFragment.reloadProcess();
                        }
                    } else {
                        // With false, a failed reload keeps the rows already shown.
                        loadFirstPage(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix_content;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        addButton = rootView.findViewById(R.id.iv_add);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    // 刷新数据
    private void onRefresh(RefreshLayout refreshLayout) {
        if (moldFixFragment != null) {
            moldFixFragment.refreshProcess();
        }
        loadFirstPage(false);
    }

    // 加载更多
    private void onLoadMore(RefreshLayout refreshLayout) {
        loadNextPage();
    }

    // 列表项点击
    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // A processAtCreationTime of "0" opens the simple-mode detail with request 3; any other
        // value, null included, opens the regular detail with request 2.
        EndMoldFixListResult item = this.adapter.getData().get(position);
        String processTypeAtCreation = item.getProcessAtCreationTime();
        if ("0".equals(processTypeAtCreation)) {
            // 跳转到简约模式故障详情
            Intent intent = new Intent(context, GF_SimpleMoldFixDetailActivity.class);
            intent.putExtra("recordId", item.getRecordId());
            intent.putExtra("currentFixProgressType", getProgressType());
            startForResult(intent, 3);
        } else {
            // 跳转到常规模式故障详情
            Intent intent = new Intent(context, GF_MoldFixDetailActivity.class);
            intent.putExtra("recordId", item.getRecordId());
            intent.putExtra("currentFixProgressType", getProgressType());
            intent.putExtra("processAtCreationTime", processTypeAtCreation);
            // Cancelling is offered only when both item flags are true.
            intent.putExtra("couldCancel", item.isCnacel() && item.isCouldCancel());
            startForResult(intent, 2);
        }
    }

    // 列表项子View点击
    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        EndMoldFixListResult item = this.adapter.getData().get(position);
        // Previews the item's single picture, with a placeholder, opening from the tapped view.
        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(Uri.parse(item.getPicUrl()))
                .setPlaceholder(R.drawable.moju_pic_big_v1)
                .showFromView(view);
    }

    // 点击新增按钮
    private void onAddClick(View view) {
        // hasPermission stays false until a positive permission check; when the hint is shown, the
        // add screen is not opened.
        if (ButtonPermissionUtils.showNoPermissionHint(hasPermission)) return;
        Intent intent = new Intent(context, GF_AddMoldFixActivity.class);
        intent.putExtra("moldId", moldId);
        intent.putExtra("moldName", moldName);
        intent.putExtra("currentFixProgressType", getProgressType());
        startForResult(intent, 1);
    }

    /**
     * Only applyPermissionResult writes this field, and it never sets it back to false.
     */
    private boolean hasPermission = false;

    /**
     * tipType is the permission key checked against the returned list of names.
     */
    private void applyPermissionResult(String tipType, List userNameList) {
        boolean hasPermission = ButtonPermissionUtils.hasPermissionInResult(tipType, userNameList);
        if (hasPermission) {
            // The callback can arrive when the view is gone, so the button is checked before its
            // icon changes.
            if (addButton != null) {
                addButton.setImageResource(R.drawable.add_functions);
            }
            this.hasPermission = true;
        }
    }

    private void loadFirstPage(boolean delayExecution) {
        // Loading is hidden only when moldId equals the fixed literal; a null moldId shows
        // loading.
        boolean needShowLoading = !"\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25\u4e0d\u63d0\u793a\u9519\u8bef\u6d88\u606f".equals(moldId);

        // Reset before the request, so the next load-more asks for page 2 even if this load fails.
        // For example, after three load-mores currentPage is 4; a refresh sets it to 1, and the
        // next load-more requests page 2.
        currentPage = 1;
        Api.getApi1()
                .getEndMoldFixList(UserUtils.getKey(), moldId, dataType, String.valueOf(currentPage), getProgressType(), "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<EndMoldFixListResult>>(this, getString(R.string.response_error), needShowLoading) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<EndMoldFixListResult>> baseBean) {
                        // A "4" code is handed to the dialog, and the list is left untouched.
                        if (baseBean != null && handleResponseCode(baseBean.getCode())) {
                            return;
                        }
                        if (code >= 1 && baseBean != null) {
                            adapter.setList(baseBean.getData());
                        } else {
                            // delayExecution only controls whether a failed load clears the list.
                            if (delayExecution) {
                                adapter.setList(null);
                            }
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    private void loadNextPage() {
        boolean needShowLoading = !"\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25\u4e0d\u63d0\u793a\u9519\u8bef\u6d88\u606f".equals(moldId);

        Api.getApi1()
                .getEndMoldFixList(UserUtils.getKey(), moldId, dataType, String.valueOf(currentPage + 1), getProgressType(), "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<EndMoldFixListResult>>(this, getString(R.string.response_error), needShowLoading) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable Response<List<EndMoldFixListResult>> baseBean) {
                        if (baseBean != null && handleResponseCode(baseBean.getCode())) {
                            return;
                        }
                        if (code >= 1 && baseBean != null) {
                            // Takes the server's page number instead of adding one; for example,
                            // with currentPage 2 the request asks for page 3, and the reply's page
                            // becomes the new value.
                            currentPage = baseBean.getCurrentPage();
                            List<EndMoldFixListResult> data = baseBean.getData();
                            if (data != null) {
                                adapter.addData(data);
                            }
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    // 返回码为 "4" 时提示工序模式已变更，确认后重新加载工序
    private boolean handleResponseCode(String code) {
        // Any other code, null included, returns false, and the caller goes on to process the
        // response.
        if (!"4".equals(code)) {
            return false;
        }
        showMsgDialog(
                getString(R.string.fix_process_type_change_hint),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        // Only the right button makes the parent reload its process.
                        if (moldFixFragment != null) {
                            moldFixFragment.reloadProcess();
                        }
                    }
                }
        );

        // Returns true as soon as the dialog is shown, without waiting for the user's choice.
        return true;
    }

    private String getProgressType() {
        // Callers compare with "x".equals, so a null type matches neither "1" nor "2".
        if (moldFixFragment == null)
            return null;
        return moldFixFragment.getProcessType();
    }
}
