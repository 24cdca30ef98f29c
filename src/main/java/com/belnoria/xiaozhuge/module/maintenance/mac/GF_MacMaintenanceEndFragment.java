/*
 * Shows a paged list of ended machine maintenance records, filtered by machine, plan and machine
 * group ids taken from the fragment arguments. Loading starts once readArguments has read them.
 * Pull-to-refresh reloads page 1, and also asks the parent GF_MacMaintenanceFragment to refresh
 * its counts. Load-more appends the next page. Tapping a record opens its detail screen, and
 * tapping a row's child view previews its picture.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImagePreviewBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenance.mac.adapter.MacMaintenanceEndAdapter;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceEndResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;

/**
 * 已结束的机台保养列表
 */
public class GF_MacMaintenanceEndFragment extends GF_BaseFragment {
    private RecyclerView recyclerView;
    private MacMaintenanceEndAdapter adapter;
    private SmartRefreshLayout refreshLayout;


    /**
     * The last page loaded successfully; it is reset to 1 on every first-page load and advanced
     * only after a successful load-more.
     */
    private int pageIndex;
    private String macId;
    private String planId;
    private String macGroupId;

    /**
     * The ids are stored as arguments so readArguments can restore them; any of them may be null.
     */
    public static GF_MacMaintenanceEndFragment newInstance(String macId, String planId, String macGroupId) {
        GF_MacMaintenanceEndFragment instance = new GF_MacMaintenanceEndFragment();
        BaseBundle args = instance.ensureArguments();
        args.putString("macId", macId);
        args.putString("planId", planId);
        args.putString("macGroupId", macGroupId);
        return instance;
    }

    @Override
    protected void readArguments() {
        // Without arguments the ids stay null, and the first page is still requested, with null
        // filters.
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
            planId = getArguments().getString("planId");
            macGroupId = getArguments().getString("macGroupId");
        }
        // Loading starts here, so the request uses whatever ids were just read.
        loadFirstPage();
    }

    @Override
    public void setParams(Object... params) {
        // Fewer than three params leaves the arguments untouched. Otherwise the params are taken
        // in the order macId, planId, macGroupId and cast to String, so any other type throws
        // ClassCastException.
        if (params != null && params.length >= 3) {
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
                setArguments(args);
            }
            args.putString("macId", (String) params[0]);
            args.putString("planId", (String) params[1]);
            args.putString("macGroupId", (String) params[2]);
        }
        super.setParams(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_view_refresh_and_list;
    }

    @Override
    public void initData() {
        // Starts empty, and the empty-data view appears until a page arrives.
        adapter = new MacMaintenanceEndAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        adapter.setOnItemClickListener((ada, v, pos) -> onItemClick(ada, v, pos));
        adapter.setOnItemChildClickListener((ada, v, pos) -> onItemChildClick(ada, v, pos));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A detail screen opened by onItemClick returned RESULT_OK, so the list is reloaded from
        // page 1.
        if (requestCode == 1) {
            loadFirstPage();
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        Fragment parentFragment = getParentFragment();
        // The parent's counts are refreshed only when this fragment is nested in
        // GF_MacMaintenanceFragment.
        if (parentFragment instanceof GF_MacMaintenanceFragment) {
            ((GF_MacMaintenanceFragment) parentFragment).loadMarkCounts();
        }
        loadFirstPage();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    private void onItemClick(BaseQuickAdapter ada, View v, int pos) {
        MaintenanceEndResult item = adapter.getData().get(pos);

        Intent intent = new Intent(context, GF_MacMaintenanceInfoActivity.class);
        intent.putExtra("isManual", item.isManual());
        // Status 2 opens the detail screen for an ended record, and the record's own manual flag
        // is passed along.
        intent.putExtra("status", 2);
        intent.putExtra("maintenanceId", item.getProtectRecordId());
        startActWithIntentForResult(intent, 1);
    }

    private void onItemChildClick(BaseQuickAdapter ada, View v, int pos) {
        MaintenanceEndResult item = adapter.getData().get(pos);
        String picUrl = item.getPicUrl();
        // Previews the record's picture, with a placeholder image chosen by the record's system
        // type.
        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(Uri.parse(picUrl))
                .setPlaceholder(DeviceImageUtils.getBigImage(item.getSystemType()))
                .showFromView(v);
    }

    private void loadFirstPage() {
        // Page numbers start at 1 and are sent to the server as strings.
        pageIndex = 1;
        Api.getApi1().getEndDeviceProtectList(UserUtils.getKey(), macId, planId,
                String.valueOf(pageIndex), macGroupId, null)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(
                        new ResponseObserver<List<MaintenanceEndResult>>(this, getString(R.string.response_error)) {
                            @Override
                            public void dispose(int code, List<MaintenanceEndResult> data) {
                                if (code < 1) return;

                                // Replaces the whole list, which drops any pages added by earlier
                                // load-more calls.
                                adapter.setList(data);
                            }
                        }.setLoadingView(refreshLayout));
    }

    private void loadMore() {
        // The next page is computed without touching pageIndex, so a failed load retries the same
        // page. For example, with pageIndex 1 it requests "2", and on success pageIndex becomes
        // the page reported to disposeLoadMore.
        int page = pageIndex + 1;
        Api.getApi1().getEndDeviceProtectList(UserUtils.getKey(), macId, planId,
                String.valueOf(page), macGroupId, null).compose(RxSchedulers.applySchedulers())
                .subscribe(
                        new ResponseObserver<List<MaintenanceEndResult>>(this, getString(R.string.response_error)) {
                            @Override
                            public void disposeLoadMore(int code, List<MaintenanceEndResult> data, int pageCount, int page) {
                                if (code < 1) return;

                                // The page number comes from the observer callback rather than
                                // from the local page value.
                                pageIndex = page;
                                if (data != null) {
                                    adapter.addData(data);
                                }
                            }
                        }.setLoadingView(refreshLayout)
                                .setLoadMore(true));
    }
}
