/*
 * Shows a pull-to-refresh, pageable list of finished mold maintenance records, filtered by a mold
 * id and a plan id. readArguments copies the filter from the fragment arguments and loads page
 * one. Pull-to-refresh also asks a parent GF_MoldMaintenanceFragment to reload its tab counts, and
 * load-more appends the next page. Tapping a row opens GF_MoldMaintenanceInfoActivity, and an OK
 * result reloads page one. initView must run before initData, which needs recyclerView, and
 * initData before initEvent, which needs the adapter.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenance.mold.adapter.MoldMaintenanceEndAdapter;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenanceEndResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;

import app.image.ImagePreviewBuilder;

/**
 * <p>
 * 已完结
 *
 */
public class GF_MoldMaintenanceEndFragment extends GF_BaseFragment {

    /**
     * Receives the refresh and load-more gestures, and is handed to every ResponseObserver as its
     * loading view.
     */
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private MoldMaintenanceEndAdapter adapter;

    /**
     * Number of the last page requested: loadFirstPage resets it to 1 and loadMore asks for
     * pageIndex + 1, sent to the server as a string.
     */
    private int pageIndex;
    private String moldId;
    private String planId;
    /**
     * Not used for the request; it is only passed on to the info activity under "isScanMold".
     */
    private boolean scanMold;

    @Override
    public int getLayoutId() {
        return R.layout.gf_view_refresh_and_list;
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // The badge counts are reloaded only when this list sits inside a
        // GF_MoldMaintenanceFragment; otherwise only the list itself reloads.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof GF_MoldMaintenanceFragment) {
            ((GF_MoldMaintenanceFragment) parentFragment).loadTotalCount();
        }
        loadFirstPage();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The listener parameter shadows the field, so this.adapter is used to reach the list data
        // at the clicked position.
        MoldMaintenanceEndResult item = this.adapter.getData().get(position);
        Intent intent = new Intent(context, GF_MoldMaintenanceInfoActivity.class);
        intent.putExtra("isManual", item.isManual());
        // Every record opened from this list is sent with status 2, whatever the item holds.
        intent.putExtra("status", 2);
        intent.putExtra("maintenanceId", item.getProtectRecordId());
        intent.putExtra("isScanMold", scanMold);
        // Request code 1 is what onActivityResult checks before it reloads the first page.
        startActForResult(intent, 1);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MoldMaintenanceEndResult item = this.adapter.getData().get(position);
        String picUrl = item.getPicUrl();
        ImagePreviewBuilder.fromFragment(GF_MoldMaintenanceEndFragment.this)
                .setImageItems(Uri.parse(picUrl))
                .setPlaceholder(R.drawable.moju_pic_big_v1)
                .showFromView(view);
    }

    private void loadMore() {
        // isShowError is false only when moldId equals this exact literal; a null moldId gives
        // true, since equals(null) returns false.
        boolean isShowError = !"\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25\u4e0d\u63d0\u793a\u9519\u8bef\u6d88\u606f".equals(moldId);
        // After loadFirstPage has set pageIndex to 1, this asks for page "2".
        Api.getApi1()
                .getEndMoldProtectList(UserUtils.getKey(), moldId, planId, String.valueOf(pageIndex + 1))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MoldMaintenanceEndResult>>(
                        GF_MoldMaintenanceEndFragment.this, getString(R.string.response_error), isShowError) {
                    // This observer overrides disposeLoadMore, which also gets the page size and
                    // total page count, instead of dispose as in loadFirstPage.
                    @Override
                    public void disposeLoadMore(int code, @Nullable List<MoldMaintenanceEndResult> response,
                                                int pageSize, int totalPageCount) {
                        // A code below 1 counts as failure, so nothing is appended.
                        if (code < 1) {
                            return;
                        }
                        pageIndex = totalPageCount;
                        if (response != null) {
                            // A null response leaves the current rows in place.
                            adapter.addData(response);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * These keys are the ones readArguments reads back; the flag is stored as "isScanMold", not
     * "scanMold".
     */
    public static GF_MoldMaintenanceEndFragment newInstance(String moldId, String planId, boolean scanMold) {
        GF_MoldMaintenanceEndFragment fragment = new GF_MoldMaintenanceEndFragment();
        Bundle bundle = new Bundle();
        bundle.putString("moldId", moldId);
        bundle.putString("planId", planId);
        bundle.putBoolean("isScanMold", scanMold);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadFirstPage() {
        boolean isShowError = !"\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25\u4e0d\u63d0\u793a\u9519\u8bef\u6d88\u606f".equals(moldId);

        // pageIndex is reset before the request, so the next loadMore asks for page 2 even if this
        // request fails.
        pageIndex = 1;
        Api.getApi1()
                .getEndMoldProtectList(UserUtils.getKey(), moldId, planId, String.valueOf(pageIndex))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MoldMaintenanceEndResult>>(
                        GF_MoldMaintenanceEndFragment.this, getString(R.string.response_error), isShowError) {
                    @Override
                    public void dispose(int code, @Nullable List<MoldMaintenanceEndResult> response) {
                        // On failure the rows already shown stay on screen.
                        if (code < 1) {
                            return;
                        }
                        // Replaces every row, so a refresh or filter change drops any pages
                        // appended earlier.
                        adapter.setList(response);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void updateData(Object... params) {
        // The parent passes (moldId, planId) here. A call with fewer params, such as updateData() from
        // refreshEndPage, leaves the stored filter unchanged.
        if (params != null && params.length >= 2) {
            // A missing arguments bundle is created and attached so the new filter has somewhere
            // to be stored.
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                setArguments(bundle);
            }
            bundle.putString("moldId", (String) params[0]);
            bundle.putString("planId", (String) params[1]);
        }
        super.updateData(params);
    }

    @Override
    public void initData() {
        // The adapter starts with no data; the empty view is inflated against recyclerView and
        // shows while the list has no rows.
        adapter = new MoldMaintenanceEndAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1 reloads; a cancelled info screen keeps the current
        // list and paging.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                loadFirstPage();
            }
        }
    }

    @Override
    protected void readArguments() {
        // Without arguments the fields keep their previous values (null and false at first), and
        // the first page is still requested.
        if (getArguments() != null) {
            moldId = getArguments().getString("moldId");
            planId = getArguments().getString("planId");
            scanMold = getArguments().getBoolean("isScanMold");
        }
        loadFirstPage();
    }
}
