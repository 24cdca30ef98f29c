/*
 * Shows a paged list of incoming-check records fetched with a fixed status value of 1, filtered by
 * material type and a start and end time taken from the fragment arguments. Pull-to-refresh
 * reloads page one and asks the parent fragment to reload its counts. Load-more appends the next
 * page. Opening a record and adding a new one are gated by permission flags that a callback sets
 * after the view is created. Results from the add and detail screens become calls on the parent
 * GF_IncomingCheckFragment that refresh its sibling lists. refreshData can replace the filter
 * arguments before the next load.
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

public class GF_IncomingCheckingFragment extends GF_BaseFragment {
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private AppCompatImageView addButton;

    private IncomingCheckListAdapter adapter;

    /**
     * loadData reads these filters from the arguments, and refreshData can overwrite them there.
     */
    private String materialType;
    private String startTime;
    private String endTime;

    /**
     * The last page loaded. loadFirstPage resets it to 1, and after that it changes only to the
     * page number the server reports.
     */
    private int pageIndex;

    /**
     * Both flags stay false until the permission callback runs, and for good if no function
     * permissions are available, so every click shows the no-permission hint until then.
     */
    private boolean hasAddPermission = false;
    private boolean hasListPermission = false;

    /**
     * Returns null when this fragment is not nested in GF_IncomingCheckFragment. Each notify
     * helper then does nothing.
     */
    private GF_IncomingCheckFragment getListFragment() {
        Fragment parent = getParentFragment();
        if (parent instanceof GF_IncomingCheckFragment) {
            return (GF_IncomingCheckFragment) parent;
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_incoming_check_list;
    }

    @Override
    public void initData() {
        adapter = new IncomingCheckListAdapter(null, 1);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.getScaledValue(214)));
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

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // This flag comes from the edit permission code (see afterViewCreated), not from a
        // separate list code.
        if (!hasListPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        IncomingCheckEntity entity = this.adapter.getData().get(position);
        Intent intent = new Intent(getContext(), GF_IncomingCheckDetailActivity.class);
        intent.putExtra("checkId", entity.getId());
        intent.putExtra("status", 1);
        // Deleting is allowed only when the record's checkout type is "1".
        intent.putExtra("canDelete", "1".equals(entity.getCheckoutType()));
        // Request code 2 means a missing returnStatus defaults to 1 in handleActivityResult.
        startActWithIntentForResult(intent, 2);
    }

    private void onAddClick(View view) {
        if (!hasAddPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        Intent intent = new Intent(getContext(), GF_AddIncomingCheckActivity.class);
        // Request code 1 means a missing returnStatus defaults to 0.
        startActWithIntentForResult(intent, 1);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // The parent's counts are reloaded alongside the first page, so the totals stay in step
        // with the list.
        notifyParentCountsChanged();
        loadFirstPage();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadNextPage();
    }

    /**
     * Arguments are read again on every load, so filters stored by refreshData apply to the next
     * request.
     */
    @Override
    protected void loadData() {
        if (getArguments() != null) {
            materialType = getArguments().getString("materialType");
            startTime = getArguments().getString("startTime");
            endTime = getArguments().getString("endTime");
        }
        loadFirstPage();
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();

        PermissionModal.FunctionBean bean = ButtonPermissionUtils.getFunctions();
        // Without function permissions, both flags stay false and the add icon is left unchanged.
        if (bean == null) {
            return;
        }

        String addCode = bean.getIncomingCheck().getAdd();
        String editCode = bean.getIncomingCheck().getEdit();

        // The callback sets both flags and chooses the add icon: add_functions when adding is
        // allowed, add_functions2 when it is not.
        ButtonPermissionUtils.hasPermission(getContext(),
                permissionList -> {
                    hasListPermission = ButtonPermissionUtils.hasPermissionInResult(editCode, permissionList);
                    if (ButtonPermissionUtils.hasPermissionInResult(addCode, permissionList)) {
                        hasAddPermission = true;
                        addButton.setImageResource(R.drawable.add_functions);
                    } else {
                        hasAddPermission = false;
                        addButton.setImageResource(R.drawable.add_functions2);
                    }
                }, addCode, editCode);
    }

    @Override
    public void refreshData(Object... data) {
        // At least three elements are needed, each cast to String and read in order as
        // materialType, startTime and endTime. Shorter input keeps the old filters but still
        // clears a hidden list and calls the base refresh.
        if (data != null && data.length >= 3) {
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
                setArguments(args);
            }
            args.putString("materialType", (String) data[0]);
            args.putString("startTime", (String) data[1]);
            args.putString("endTime", (String) data[2]);
        }

        // Only a hidden list is cleared, so it shows no rows from the old filter when it next
        // appears. A visible list keeps its rows until the new data arrives.
        if (adapter != null && !isFragmentVisible()) {
            adapter.setList(null);
        }
        super.refreshData(data);
    }

    /**
     * pageIndex resets before the request goes out. The list is replaced only on success with
     * non-null data, so a failure or null data keeps the old rows.
     */
    private void loadFirstPage() {
        pageIndex = 1;
        Api.getApi1().getMaterialCheckRecords(UserUtils.getKey(), startTime, endTime,
                Integer.toString(1), materialType, Integer.toString(pageIndex))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<IncomingCheckEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int resCode, @Nullable List<IncomingCheckEntity> data) {
                        super.dispose(resCode, data);
                        if (resCode < 1) {
                            return;
                        }

                        if (data != null) {
                            adapter.setList(data);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    private void loadNextPage() {
        // Only the number of the page to request is worked out here. pageIndex moves only when the
        // load succeeds, so a failed load-more asks for the same page again.
        int next = pageIndex + 1;
        Api.getApi1().getMaterialCheckRecords(UserUtils.getKey(), startTime, endTime,
                Integer.toString(1), materialType, Integer.toString(next))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<IncomingCheckEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void disposeLoadMore(int resCode, @Nullable List<IncomingCheckEntity> data, int totalPage, int currentPage, int pageSize) {
                        super.disposeLoadMore(resCode, data, totalPage, currentPage, pageSize);
                        if (resCode < 1) {
                            return;
                        }

                        pageIndex = currentPage;
                        if (data != null) {
                            // Rows are appended to the adapter's own list and that same list is
                            // set back. This needs getData to return a mutable list.
                            List<IncomingCheckEntity> oldData = adapter.getData();
                            oldData.addAll(data);
                            adapter.setList(oldData);
                        }
                    }
                }.setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }

    /**
     * Puts the three filters into the arguments that loadData reads on first load.
     */
    public static GF_IncomingCheckingFragment newInstance(String materialType, String startTime, String endTime) {
        Bundle args = new Bundle();
        args.putString("materialType", materialType);
        args.putString("startTime", startTime);
        args.putString("endTime", endTime);

        GF_IncomingCheckingFragment fgm = new GF_IncomingCheckingFragment();
        fgm.setArguments(args);
        return fgm;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                handleActivityResult(data, 0);
                break;
            case 2:
                handleActivityResult(data, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Decides which parent lists to refresh. Status 0 refreshes the wait and ing lists. Status 1
     * refreshes the ing list only when isOperated is true. Status 2 refreshes the ing and end
     * lists. Any other status does nothing. With no intent, all three refresh. For example, a
     * detail screen that returns without returnStatus or isOperated falls to status 1 and
     * refreshes nothing.
     */
    private void handleActivityResult(@Nullable Intent data, int defaultStatus) {
        if (data != null) {
            int status = data.getIntExtra("returnStatus", defaultStatus);
            boolean isOperated = data.getBooleanExtra("isOperated", false);
            switch (status) {
                case 0:
                    notifyParentStatusChanged();
                    notifyParentReload();
                    break;
                case 1:
                    if (isOperated) {
                        notifyParentReload();
                    }
                    break;
                case 2:
                    notifyParentReload();
                    notifyParentStatsUpdate();
                    break;
                default:
                    break;
            }
        } else {
            notifyParentStatusChanged();
            notifyParentReload();
            notifyParentStatsUpdate();
        }
    }

    /**
     * Calls the parent's refreshEndFragment. notifyParentReload calls refreshIngFragment, and
     * notifyParentStatusChanged calls refreshWaitFragment.
     */
    private void notifyParentStatsUpdate() {
        if (getListFragment() != null) {
            getListFragment().refreshEndFragment();
        }
    }

    private void notifyParentReload() {
        if (getListFragment() != null) {
            getListFragment().refreshIngFragment();
        }
    }

    private void notifyParentStatusChanged() {
        if (getListFragment() != null) {
            getListFragment().refreshWaitFragment();
        }
    }

    private void notifyParentCountsChanged() {
        if (getListFragment() != null) {
            getListFragment().loadCheckCounts();
        }
    }
}
