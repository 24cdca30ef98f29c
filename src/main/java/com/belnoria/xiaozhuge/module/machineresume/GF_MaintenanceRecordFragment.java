/*
 * Shows a device's maintenance records as a paged list with pull-to-refresh. lazyLoad takes the
 * device id from the arguments written by newInstance or setParams and loads page 1. Pulling down
 * reloads page 1 and replaces the list; pulling up requests the page after pageNum and appends it.
 * Tapping a row opens the record detail screen for a result, and an OK result with request code 1
 * reloads page 1. Tapping an item child opens a large preview of that row's picture; both loaders
 * share pageNum and deviceId.
 */
package com.belnoria.xiaozhuge.module.machineresume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machineresume.adapter.MaintenanceRecordAdapter;
import com.belnoria.xiaozhuge.module.maintenance.mac.GF_MacMaintenanceInfoActivity;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceEndResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.image.ImagePreviewBuilder;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;

/**
 * 保养记录
 */
public class GF_MaintenanceRecordFragment extends GF_BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MaintenanceRecordAdapter adapter;
    private String deviceId;
    /**
     * Last page loaded; loadFirstPage sets it to 1, and it advances only after a successful
     * load-more response.
     */
    private int pageNum;

    /**
     * 下拉刷新
     */
    private void pullToRefresh(RefreshLayout refreshLayout2) {
        loadFirstPage();
    }

    /**
     * 上拉加载
     */
    private void pullToLoadMore(RefreshLayout refreshLayout2) {
        loadNextPage();
    }

    /**
     * 打开记录详情
     */
    private void openRecordDetail(BaseQuickAdapter adapter, View view, int position) {
        // Reads the row through the fragment's adapter field rather than the listener's parameter,
        // so position must be a valid index into that adapter's current data.
        MaintenanceEndResult maintEndModel =
                this.adapter.getData().get(position);
        Intent intent = new Intent(context, GF_MacMaintenanceInfoActivity.class);
        intent.putExtra("isManual", maintEndModel.isManual());
        intent.putExtra("status", 2);
        intent.putExtra("maintenanceId", maintEndModel.getProtectRecordId());
        intent.putExtra("forResume", true);
        // Request code 1 is the value onActivityResult checks before it reloads the first page.
        startActForResult(intent, 1);
    }

    /**
     * 查看图片大图
     */
    private void showPicture(BaseQuickAdapter adapter, View view, int position) {
        String picUrl = this.adapter.getData().get(position).getPicUrl();
        // The preview opens from the tapped child view and uses the large device picture as its
        // placeholder.
        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(Uri.parse(picUrl))
                .setPlaceholder(R.drawable.shebei_pic_big_v1)
                .showFromView(view);
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // Asks for the page after the last one loaded; for example, pageNum 2 requests "3".
        // pageNum itself is not changed until the response arrives.
        int pg = pageNum + 1;
        Api.getApi1()
                .getEndDeviceProtectListResume(
                        UserUtils.getKey(), deviceId, null, String.valueOf(pg), null, "1"
                )
                .compose(RxSchedulers.applySchedulers())
                .subscribe(
                        new ResponseObserver<List<MaintenanceEndResult>>(this, getString(R.string.response_error)) {
                            @Override
                            public void disposeLoadMore(
                                    int result, @Nullable List<MaintenanceEndResult> data, int
                                            currentLoadNum, int currentPageNum
                            ) {
                                // A result below 1 leaves both pageNum and the list unchanged, so
                                // the next pull-up asks for the same page again.
                                if (result < 1) {
                                    return;
                                }
                                // Takes the page number reported with the response rather than pg.
                                pageNum = currentPageNum;
                                if (data != null) {
                                    // Appends, so rows already shown stay in place; a null page
                                    // adds nothing but has still advanced pageNum above.
                                    adapter.addData(data);
                                }
                            }
                        }.setLoadingView(refreshLayout).setLoadMore(true)
                );
    }

    public static GF_MaintenanceRecordFragment newInstance(String deviceId) {
        GF_MaintenanceRecordFragment fragment = new GF_MaintenanceRecordFragment();
        // The id travels in the arguments so that lazyLoad can read it back.
        fragment.ensureArguments().putString("deviceId", deviceId);
        return fragment;
    }

    /**
     * 加载第一页
     */
    private void loadFirstPage() {
        // Reset before the request, so a later load-more counts from page 1 even if this request
        // fails.
        pageNum = 1;
        Api.getApi1()
                .getEndDeviceProtectListResume(
                        UserUtils.getKey(), deviceId, null, String.valueOf(pageNum), null, "1"
                )
                .compose(RxSchedulers.applySchedulers())
                .subscribe(
                        new ResponseObserver<List<MaintenanceEndResult>>(this, getString(R.string.response_error)) {
                            @Override
                            public void dispose(
                                    int result, @Nullable List<MaintenanceEndResult> data
                            ) {
                                if (result < 1) {
                                    return;
                                }
                                // Replaces the whole list; when the page has no rows, the adapter
                                // shows the empty view set in initData.
                                adapter.setList(data);
                            }
                        }.setLoadingView(refreshLayout)
                );
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_view_refresh_and_list;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void initData() {
        // Starts with no data; loadFirstPage fills it later.
        adapter = new MaintenanceRecordAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // Uses refreshLayout from initView and adapter from initData, so both must have run before
        // this.
        refreshLayout.setOnRefreshListener(layout -> pullToRefresh(layout));
        refreshLayout.setOnLoadMoreListener(layout -> pullToLoadMore(layout));
        adapter.setOnItemClickListener((quickAdapter, view, position) -> openRecordDetail(quickAdapter, view, position));
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> showPicture(quickAdapter, view, position));
    }

    @Override
    public void setParams(Object... args) {
        // Only calls with at least three arguments set the id. The first argument must be a String
        // or the cast throws, and an arguments bundle is created when the fragment has none.
        if (args != null && args.length >= 3) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                setArguments(bundle);
            }
            bundle.putString("deviceId", (String) args[0]);
        }
        super.setParams(args);
    }

    @Override
    protected void lazyLoad() {
        if (getArguments() != null) {
            // Without arguments, deviceId stays null and the first-page request is still sent with
            // it.
            deviceId = getArguments().getString("deviceId");
        }
        loadFirstPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or any other non-OK result keeps the current list as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            loadFirstPage();
        }
    }
}
