/*
 * Shows a paged list of incoming-check records fetched from getMaterialCheckRecords with status
 * "2", filtered by materialType and a start/end time, inside a GF_IncomingCheckFragment parent.
 * The filters arrive through newInstance or setArgs into the arguments bundle; initArguments reads
 * them and loads page 1, and load-more asks for the next page and appends. After the view is
 * created, a permission query sets canView and canAdd, which gate row taps and the add button.
 * Results from the add screen (request 1) and the detail screen (request 2) decide which of the
 * parent's lists are refreshed.
 */
package com.belnoria.xiaozhuge.module.incomingcheck;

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
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.incomingcheck.adapter.IncomingCheckListAdapter;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_EndIncomingCheckFragment extends GF_BaseFragment {

    private RecyclerView recyclerView;

    private GSmartRefreshLayout refreshLayout;

    private AppCompatImageView addButton;

    private IncomingCheckListAdapter adapter;

    /**
     * Sent unchanged to the query and may be null if no argument was supplied.
     */
    private String materialType;

    /**
     * 开始时间
     */
    private String startTime;

    /**
     * 结束时间
     */
    private String endTime;

    /**
     * 当前页数
     */
    private int pageIndex;

    /**
     * Both flags stay false until the permission result arrives, so earlier taps only show the
     * no-permission hint.
     */
    private boolean canAdd = false;

    private boolean canView = false;

    /**
     * Returns null when this fragment is not hosted by GF_IncomingCheckFragment, which turns every
     * parent-refresh helper into a no-op.
     */
    @Nullable
    private GF_IncomingCheckFragment getParentCheckFragment() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof GF_IncomingCheckFragment) {
            return (GF_IncomingCheckFragment) parentFragment;
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_incoming_check_list;
    }

    @Override
    public void setArgs(Object... args) {
        // Writes the three filters only when at least three args are given, and each must be a
        // String or the cast throws. The args are still forwarded to super either way.
        if (args != null && args.length >= 3) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                setArguments(bundle);
            }
            bundle.putString("materialType", (String) args[0]);
            bundle.putString("startTime", (String) args[1]);
            bundle.putString("endTime", (String) args[2]);
        }
        // Drops stale rows only while an adapter exists but the view is not reported created.
        if (adapter != null && !isViewCreated()) {
            adapter.setList(null);
        }
        super.setArgs(args);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // With no function permissions, both flags keep their false defaults.
        PermissionModal.FunctionBean permission = ButtonPermissionUtils.getFunctions();
        if (permission == null) {
            return;
        }
        String addPermission = permission.getIncomingCheck().getAdd();
        String editPermission = permission.getIncomingCheck().getEdit();
        // Viewing is tied to the edit permission string, which onPermissionResult checks for
        // canView.
        ButtonPermissionUtils.hasPermission(getContext(),
                list -> onPermissionResult(editPermission, addPermission, list), addPermission, editPermission);
    }

    @Override
    public void initData() {
        adapter = new IncomingCheckListAdapter(null, 2);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.dpToPx(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        adapter.setOnItemClickListener(this::onItemClick);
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
        // Non-OK results are ignored. Request 1 defaults the status to 0 and request 2 to 2 when
        // the result carries no "returnStatus".
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    handleActivityResult(data, 0);
                    break;
                case 2:
                    handleActivityResult(data, 2);
                    break;
                default:
            }
        }
    }

    @Override
    protected void initArguments() {
        if (getArguments() != null) {
            materialType = getArguments().getString("materialType");
            startTime = getArguments().getString("startTime");
            endTime = getArguments().getString("endTime");
        }
        // Each call re-reads the filters and reloads from page 1, discarding any appended pages.
        loadFirstPage();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!canView) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        IncomingCheckEntity data = this.adapter.getData().get(position);
        Intent intent = new Intent(getContext(), GF_IncomingCheckDetailActivity.class);
        intent.putExtra("checkId", data.getId());
        intent.putExtra("status", 2);
        // Deletion is offered only when checkoutType is exactly "1", and a null type gives false.
        intent.putExtra("canDelete", "1".equals(data.getCheckoutType()));
        launchForResult(intent, 2);
    }

    private void onAddClick(View v) {
        if (!canAdd) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        launchForResult(new Intent(getContext(), GF_AddIncomingCheckActivity.class), 1);
    }

    private void onRefresh(RefreshLayout l) {
        // Also asks the parent to reload its counts, so a pull refreshes both the totals and this
        // list.
        loadParentCheckCounts();
        loadFirstPage();
    }

    private void onLoadMore(RefreshLayout l) {
        loadMore();
    }

    private void onPermissionResult(String editPermission, String addPermission, List<HasInterfacePermissionEntity> permissions) {
        // The add icon is swapped to match the result as well, so the button looks disabled when
        // adding is not allowed.
        canView = ButtonPermissionUtils.hasPermissionInResult(editPermission, permissions);
        if (ButtonPermissionUtils.hasPermissionInResult(addPermission, permissions)) {
            canAdd = true;
            addButton.setImageResource(R.drawable.add_functions);
        } else {
            canAdd = false;
            addButton.setImageResource(R.drawable.add_functions2);
        }
    }

    private void loadMore() {
        // Requests the page after the current one without changing the field. For example, after
        // page 1 it asks for page 2, and the field becomes 2 only in the success callback.
        int tempPage = pageIndex + 1;
        Api.getApi1().getMaterialCheckRecords(UserUtils.getKey(), startTime,
                endTime, Integer.toString(2), materialType, Integer.toString(tempPage))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<IncomingCheckEntity>>(this,
                        ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable List<IncomingCheckEntity> data, int pageNumber, int pageIndex, int totalPage) {
                        super.disposeLoadMore(code, data, pageNumber, pageIndex, totalPage);
                        if (code < 1) {
                            return;
                        }
                        // Takes the page number reported by the server. The qualifier is needed
                        // because the callback parameter shadows the field.
                        GF_EndIncomingCheckFragment.this.pageIndex = pageIndex;
                        if (data != null) {
                            // New records are appended to the adapter's current list, which is
                            // then set back, so earlier pages stay in place.
                            List<IncomingCheckEntity> checkEntityList = adapter.getData();
                            checkEntityList.addAll(data);
                            adapter.setList(checkEntityList);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * Creates the fragment with its three filters in the arguments bundle, which initArguments
     * later reads.
     */
    public static GF_EndIncomingCheckFragment newInstance(String materialType,
                                                          String startTime, String endTime) {
        Bundle args = new Bundle();
        args.putString("materialType", materialType);
        args.putString("startTime", startTime);
        args.putString("endTime", endTime);

        GF_EndIncomingCheckFragment fragment = new GF_EndIncomingCheckFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void refreshParentIngFragment() {
        if (getParentCheckFragment() != null) {
            getParentCheckFragment().refreshIngFragment();
        }
    }

    private void refreshParentEndFragment() {
        if (getParentCheckFragment() != null) {
            getParentCheckFragment().refreshEndFragment();
        }
    }

    private void loadParentCheckCounts() {
        if (getParentCheckFragment() != null) {
            getParentCheckFragment().loadCheckCounts();
        }
    }

    private void refreshParentWaitFragment() {
        if (getParentCheckFragment() != null) {
            getParentCheckFragment().refreshWaitFragment();
        }
    }

    /**
     * A successful response replaces the whole list, but a null data or a code below 1 leaves the
     * old rows shown.
     */
    private void loadFirstPage() {
        pageIndex = 1;
        Api.getApi1().getMaterialCheckRecords(UserUtils.getKey(), startTime,
                endTime, Integer.toString(2), materialType, Integer.toString(pageIndex))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<IncomingCheckEntity>>(this,
                        ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable List<IncomingCheckEntity> data) {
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
     * Maps the returned status to the parent lists to refresh: 0 refreshes wait and end, 1
     * refreshes ing and end, and 2 refreshes end only when "isOperated" is true. For example, a
     * detail result without extras gives status 2 and isOperated false, so nothing refreshes. A
     * null intent refreshes all three.
     */
    private void handleActivityResult(Intent data, int returnStatus) {
        if (data != null) {
            int status = data.getIntExtra("returnStatus", returnStatus);
            boolean isOperated = data.getBooleanExtra("isOperated", false);
            switch (status) {
                case 0:
                    refreshParentWaitFragment();
                    refreshParentEndFragment();
                    break;
                case 1:
                    refreshParentIngFragment();
                    refreshParentEndFragment();
                    break;
                case 2:
                    if (isOperated) {
                        refreshParentEndFragment();
                    }
                    break;
                default:
                    break;
            }
        } else {
            refreshParentWaitFragment();
            refreshParentIngFragment();
            refreshParentEndFragment();
        }
    }
}
