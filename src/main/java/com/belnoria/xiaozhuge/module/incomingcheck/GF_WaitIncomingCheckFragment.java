/*
 * Lists incoming-check records a page at a time inside a parent GF_IncomingCheckFragment and keeps
 * that parent's tabs and counts in step. Filters go into the arguments Bundle through newInstance
 * or setParams. loadPage copies them into fields, loadFirstPage then replaces the list with page
 * 1, and loadMore appends the next page. initView must run before initData and initEvent, since
 * both use the views it looks up, and initData must run before initEvent, which registers
 * listeners on the adapter. Button permissions fetched after view creation decide whether the add
 * button and item taps open the add or detail screen, whose results come back through
 * onActivityResult.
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
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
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
import screen.ScreenUtils;

@SuppressWarnings("all")
public class GF_WaitIncomingCheckFragment extends GF_BaseFragment {
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private AppCompatImageView addButton;
    private IncomingCheckListAdapter adapter;

    private String materialType;
    private String startTime;
    private String endTime;
    private int page;
    private boolean hasAddPermission = false;
    private boolean hasViewPermission = false;

    /**
     * Returns null when the fragment is not hosted by a GF_IncomingCheckFragment, so each
     * refreshParent helper below checks for null first and then does nothing.
     */
    private GF_IncomingCheckFragment getIncomingCheckFragment() {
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

    /**
     * 刷新“检测中”的数量
     */
    private void refreshParentPendingCount() {
        if (getIncomingCheckFragment() != null) {
            getIncomingCheckFragment().refreshIngFragment();
        }
    }

    /**
     * 刷新“已完成”的数量
     */
    private void refreshParentCompletedCount() {
        if (getIncomingCheckFragment() != null) {
            getIncomingCheckFragment().refreshEndFragment();
        }
    }

    /**
     * 刷新“总清单”的数量
     */
    private void refreshParentTotalCount() {
        if (getIncomingCheckFragment() != null) {
            getIncomingCheckFragment().loadCheckCounts();
        }
    }

    /**
     * Asks the parent to run refreshWaitFragment; handleActivityResult calls it for statuses 1 and
     * 2, for status 0 only after an operation, and when no Intent came back.
     */
    private void refreshParentStatusCount() {
        if (getIncomingCheckFragment() != null) {
            getIncomingCheckFragment().refreshWaitFragment();
        }
    }

    /**
     * Resets page to 1 and replaces the whole list with the response; the fixed 0 argument is the
     * same one loadMore sends, so both calls query the same record set.
     */
    private void loadFirstPage() {
        page = 1;
        Api.getApi1().getMaterialCheckRecords(UserUtils.getKey(), startTime, endTime, Integer.toString(0), materialType, Integer.toString(page))
                .compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<List<IncomingCheckEntity>>(this, ResourceUtils.getResponseErrorText()) {

            @Override
            public void dispose(int code, @Nullable List<IncomingCheckEntity> data) {
                super.dispose(code, data);
                // A code below 1 is treated as failure, so the current list is left as it is; a
                // null body also keeps the old rows instead of clearing them.
                if (code < 1) {
                    return;
                }
                if (data != null) {
                    adapter.setList(data);
                }
            }
        }.setLoadingView(refreshLayout));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 comes from the add screen and 2 from the detail screen; both are
            // handled alike, and a result other than RESULT_OK triggers no refresh at all.
            if (requestCode == 1 || requestCode == 2) {
                handleActivityResult(data, 0);
            }
        }
    }

    /**
     * 描述：处理onActivityResult回调
     */
    private void handleActivityResult(Intent data, int typeCode) {
        if (data != null) {
            // Without a returnStatus extra the status falls back to typeCode, which
            // onActivityResult always passes as 0. Example: returnStatus 2 refreshes this status
            // tab and the completed tab, while returnStatus 0 with isOperated false refreshes
            // nothing.
            int anInt = data.getIntExtra("returnStatus", typeCode);
            boolean isOperated = data.getBooleanExtra("isOperated", false);
            switch (anInt) {
                case 0:
                    if (isOperated) {
                        //操作后，需要刷新状态
                        refreshParentStatusCount();
                    }
                    break;
                case 1:
                    refreshParentStatusCount();
                    refreshParentPendingCount();
                    break;
                case 2:
                    refreshParentStatusCount();
                    refreshParentCompletedCount();
                    break;
                default:
                    break;
            }
        } else {
            // With no Intent the outcome is unknown, so all three parent lists are refreshed.
            refreshParentStatusCount();
            refreshParentPendingCount();
            refreshParentCompletedCount();
        }
    }


    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // With no permission data the method returns early and both permission flags stay false,
        // so the add button and item taps only show the no-permission hint.
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }
        String buttonAdd = functions.getIncomingCheck().getAdd();
        String buttonViewEdit = functions.getIncomingCheck().getEdit();
        ButtonPermissionUtils.hasPermission(getContext(),
                result -> updatePermissions(buttonViewEdit, buttonAdd, result), buttonAdd, buttonViewEdit);
    }

    /**
     * Receives the granted permission list from the callback; the add icon is swapped between two
     * drawables so it matches hasAddPermission.
     */
    private void updatePermissions(String buttonViewEdit, String buttonAdd, List result) {
        hasViewPermission = ButtonPermissionUtils.hasPermissionInResult(buttonViewEdit, result);
        if (ButtonPermissionUtils.hasPermissionInResult(buttonAdd, result)) {
            hasAddPermission = true;
            addButton.setImageResource(R.drawable.add_functions);
        } else {
            hasAddPermission = false;
            addButton.setImageResource(R.drawable.add_functions2);
        }
    }

    @Override
    public void initData() {
        // List type 0 takes the adapter's default branch: supplier shown when present, inspector
        // and progress rows hidden.
        adapter = new IncomingCheckListAdapter(null, 0);
        // The empty view appears whenever the adapter has no rows, including after setParams
        // clears the list.
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        //列表底部留白
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils.toPx(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // These listeners use the adapter and the views, so initData and initView must already
        // have run.
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        addButton.setOnClickListener(v -> onAddClick(v));
        refreshLayout.setOnRefreshListener(refresh -> onRefresh(refresh));
        refreshLayout.setOnLoadMoreListener(refresh -> onLoadMore(refresh));
    }

    private void onLoadMore(RefreshLayout refresh) {
        loadMore();
    }

    /**
     * Pull-to-refresh also asks the parent to reload its counts before page 1 is fetched again.
     */
    private void onRefresh(RefreshLayout refresh) {
        refreshParentTotalCount();
        loadFirstPage();
    }

    private void loadMore() {
        // page is not advanced here but only when a successful reply arrives, so a failed request
        // leaves it unchanged and the next load-more asks for the same page again.
        int nextPage = page + 1;
        Api.getApi1().getMaterialCheckRecords(UserUtils.getKey(), startTime, endTime, Integer.toString(0), materialType, Integer.toString(nextPage))
                .compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<List<IncomingCheckEntity>>(this, ResourceUtils.getResponseErrorText()) {

            @Override
            public void disposeLoadMore(int code, @Nullable List<IncomingCheckEntity> response, int totalNum, int pageNum, int totalPage) {
                super.disposeLoadMore(code, response, totalNum, pageNum, totalPage);
                if (code < 1) {
                    return;
                }
                // The page number is taken from the server's reply rather than from nextPage,
                // which keeps page equal to the last page actually loaded.
                page = pageNum;
                if (response != null) {
                    // New rows are added to the adapter's current list and the combined list is
                    // set back, so earlier pages stay in view.
                    List<IncomingCheckEntity> objectLists = adapter.getData();
                    objectLists.addAll(response);
                    adapter.setList(objectLists);
                }
            }
        }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void onAddClick(View v) {
        if (!hasAddPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        Intent intent = new Intent(getContext(), GF_AddIncomingCheckActivity.class);
        // Request code 1 routes the add screen's result through handleActivityResult.
        startForResult(intent, 1);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!hasViewPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        IncomingCheckEntity incomingCheckEntity = this.adapter.getData().get(position);
        Intent intent = new Intent(getContext(), GF_IncomingCheckDetailActivity.class);
        intent.putExtra("checkId", incomingCheckEntity.getId());
        intent.putExtra("status", 0);
        // The detail screen always gets status 0; canDelete is true only when checkoutType is the
        // string "1", and a null checkoutType gives false.
        if ("1".equals(incomingCheckEntity.getCheckoutType())) {
            intent.putExtra("canDelete", true);
        } else {
            intent.putExtra("canDelete", false);
        }
        // Request code 2 routes the detail screen's result through handleActivityResult.
        startForResult(intent, 2);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = findView(R.id.rv);
        refreshLayout = findView(R.id.refresh);
        addButton = findView(R.id.iv_add);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * loadPage() reads these filters back into fields.
     */
    public static GF_WaitIncomingCheckFragment newInstance(String materialType, String startTime, String endTime) {
        Bundle bundle = new Bundle();
        bundle.putString("materialType", materialType);
        bundle.putString("startTime", startTime);
        bundle.putString("endTime", endTime);
        GF_WaitIncomingCheckFragment fragment = new GF_WaitIncomingCheckFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void setParams(Object... params) {
        // Fewer than three params leaves the stored filters untouched; the first three must be
        // Strings or the casts throw ClassCastException. A missing Bundle is created so the
        // filters are there when loadPage reads them.
        if (params != null && params.length >= 3) {
            Bundle arguments = getArguments();
            if (arguments == null) {
                arguments = new Bundle();
                setArguments(arguments);
            }

            arguments.putString("materialType", (String) params[0]);
            arguments.putString("startTime", (String) params[1]);
            arguments.putString("endTime", (String) params[2]);
        }

        // 清空原有数据
        if (adapter != null && !isShowing()) {
            // Skipped while the fragment is showing, so a visible list keeps its rows until new
            // data replaces them.
            adapter.setList(null);
        }

        super.setParams(params);
    }

    @Override
    protected void loadPage() {
        // Filters are read again from the arguments on every load, so values written by setParams
        // take effect the next time; without arguments the previous field values are reused.
        if (getArguments() != null) {
            materialType = getArguments().getString("materialType");
            startTime = getArguments().getString("startTime");
            endTime = getArguments().getString("endTime");
        }
        loadFirstPage();
    }

}
