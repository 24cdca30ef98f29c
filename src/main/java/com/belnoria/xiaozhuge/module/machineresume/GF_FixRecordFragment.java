/*
 * Shows the fix records of one device as a pull-to-refresh, paged list. Every load first fetches
 * the device's fix process type and stores it in currentProcessType, then fetches one page of
 * records and removes entries flagged by isCnacel before they reach the adapter. The first page
 * replaces the list, and later pages are appended. pageIndex advances only when a later page loads
 * successfully. Tapping a row opens one of two detail screens and passes it the stored process
 * type, while tapping a child view previews that record's picture.
 */
package com.belnoria.xiaozhuge.module.machineresume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mac.GF_MacFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mac.GF_SimpleMacFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mac.model.EndDeviceFixListResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.FixProcessTypeResult;
import com.belnoria.xiaozhuge.module.machineresume.adapter.FixRecordAdapter;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.Iterator;
import java.util.List;

import app.image.ImagePreviewBuilder;

public class GF_FixRecordFragment extends GF_BaseFragment {

    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FixRecordAdapter adapter;
    private String deviceId;
    /**
     * The last page shown; reset to 1 by requestFirstPage and otherwise set only after a later
     * page succeeds.
     */
    private int pageIndex;
    /**
     * Filled during each load and read when a row is tapped; it stays null until a load has run.
     */
    private String currentProcessType;

    /**
     * Stores deviceId under the "deviceId" key that initData reads back.
     */
    public static GF_FixRecordFragment newInstance(String deviceId) {
        GF_FixRecordFragment fragment = new GF_FixRecordFragment();
        fragment.ensureArguments().putString("deviceId", deviceId);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_view_refresh_and_list;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);
        // Allows load-more to fire even when a short page does not fill the screen, so further
        // pages can still be requested.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceId = bundle.getString("deviceId");
        }
        adapter = new FixRecordAdapter(null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        adapter.setOnItemClickListener(this::openFixDetail);
        adapter.setOnItemChildClickListener(this::showDevicePicture);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        requestFirstPage();
    }

    private void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestFirstPage();
    }

    private void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestNextPage();
    }

    /**
     * Sets pageIndex to 1 first. The flatMap lambda reads the field when it runs, so the records
     * call asks for page "1".
     */
    private void requestFirstPage() {
        pageIndex = 1;
        Requester.request(Api.getApi1().getFixProcessResume(UserUtils.getKey(), deviceId, "0", "0")
                .flatMap(response -> {
                    FixProcessTypeResult data = response.getData();
                    // Saved as a side effect of the load so that openFixDetail can pass it on; a
                    // null response body leaves it null.
                    currentProcessType = data == null ? null : data.getProcessType();
                    return Api.getApi1().getMachineEndDeviceListResume(UserUtils.getKey(), deviceId, String.valueOf(pageIndex));
                })
                .map(response -> {
                    List<EndDeviceFixListResult> data = response.getData();
                    if (data != null && data.size() > 0) {
                        // Removes entries through the iterator rather than the list, which avoids
                        // a ConcurrentModificationException. Because the filter runs after paging,
                        // a page can show fewer rows than the server returned.
                        Iterator<EndDeviceFixListResult> iterator = data.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().isCnacel()) {
                                iterator.remove();
                            }
                        }
                    }
                    return response;
                }))
                .subscribe(new ResponseObserver<List<EndDeviceFixListResult>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int rspCode, @Nullable List<EndDeviceFixListResult> data) {
                        super.dispose(rspCode, data);
                        // A code below 1 counts as a failure, so the existing list is left
                        // unchanged.
                        if (rspCode < 1) {
                            return;
                        }

                        // Replaces the whole list, dropping any pages appended earlier.
                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    private void requestNextPage() {
        // Captured once as a local value, so the request asks for pageIndex + 1. For example,
        // after page 1 the request asks for "2", and a failure leaves pageIndex at 1 so the next
        // try asks for "2" again.
        int nextPageIndex = pageIndex + 1;
        Requester.request(Api.getApi1().getFixProcessResume(UserUtils.getKey(), deviceId, "0", "0")
                .flatMap(response -> {
                    FixProcessTypeResult data = response.getData();
                    currentProcessType = data == null ? null : data.getProcessType();
                    return Api.getApi1().getMachineEndDeviceListResume(UserUtils.getKey(), deviceId, String.valueOf(nextPageIndex));
                })
                .map(response -> {
                    List<EndDeviceFixListResult> data = response.getData();
                    if (data != null && data.size() > 0) {
                        Iterator<EndDeviceFixListResult> iterator = data.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().isCnacel()) {
                                iterator.remove();
                            }
                        }
                    }
                    return response;
                }))
                .subscribe(new ResponseObserver<List<EndDeviceFixListResult>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void disposeLoadMore(int rspCode, @Nullable List<EndDeviceFixListResult> data, int maxPage, int pageIndex) {
                        super.disposeLoadMore(rspCode, data, maxPage, pageIndex);
                        if (rspCode < 1) {
                            return;
                        }

                        // Takes the page number that the observer reports, not nextPageIndex, so
                        // the field follows what the response says was loaded.
                        GF_FixRecordFragment.this.pageIndex = pageIndex;
                        // An empty or null page appends nothing.
                        if (data != null && data.size() > 0) {
                            adapter.addData(data);
                        }
                    }
                }.setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }

    private void openFixDetail(BaseQuickAdapter adapter, View view, int position) {
        // Reads the item from the adapter passed to the listener, which shadows the field of the
        // same name.
        EndDeviceFixListResult endDeviceFixListResult = (EndDeviceFixListResult) adapter.getData().get(position);
        String processAtCreationTime = endDeviceFixListResult.getProcessAtCreationTime();
        Intent intent;
        // "0".equals also covers a null value, which falls through to the full detail screen.
        if ("0".equals(processAtCreationTime)) {
            intent = new Intent(context, GF_SimpleMacFixDetailActivity.class);

            intent.putExtra("recordId", endDeviceFixListResult.getRecordId());
            intent.putExtra("currentFixProgressType", currentProcessType);
            intent.putExtra("forResume", true);

        } else {
            intent = new Intent(context, GF_MacFixDetailActivity.class);

            intent.putExtra("recordId", endDeviceFixListResult.getRecordId());
            //设置当前进度的Type
            intent.putExtra("currentFixProgressType", currentProcessType);
            intent.putExtra("processAtCreationTime", processAtCreationTime);
            // True only when both of the record's flags are true.
            intent.putExtra("couldCancel", endDeviceFixListResult.isCnacel() && endDeviceFixListResult.isCouldCancel());

            intent.putExtra("forResume", true);
        }
        startAct(intent);
    }

    /**
     * Previews the tapped record's picture, animating from the tapped view and showing the
     * placeholder drawable until the image is ready.
     */
    private void showDevicePicture(BaseQuickAdapter adapter, View view, int position) {
        EndDeviceFixListResult endDeviceFixListEntity = (EndDeviceFixListResult) adapter.getData().get(position);
        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(Uri.parse(endDeviceFixListEntity.getPicUrl()))
                .setPlaceholder(R.drawable.moju_pic_big_v1)
                .showFromView(view);
    }
}
