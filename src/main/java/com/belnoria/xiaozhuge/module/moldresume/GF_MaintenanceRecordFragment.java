/*
 * Shows a mold's finished maintenance records as a paged, pull-to-refresh list, previewing a
 * record's picture or opening its read-only maintenance screen on tap. Each load makes one list
 * request for a single page. Deleted records are stripped from that response before the
 * ResponseObserver handles it. lazyLoad and pull-to-refresh reset pageIndex to 1 and replace the
 * list, while load-more requests the page after pageIndex and appends it. initView must run before
 * initData, which attaches the adapter to recyclerView, and initEvent registers its click
 * listeners on that adapter.
 */
package com.belnoria.xiaozhuge.module.moldresume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenance.mold.GF_MoldMaintenanceInfoActivity;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenanceEndResult;
import com.belnoria.xiaozhuge.module.moldresume.adapter.MaintenanceRecordAdapter;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import app.image.ImagePreviewBuilder;

public class GF_MaintenanceRecordFragment extends GF_BaseFragment {

    private String moldId;
    /**
     * Last page shown. It moves forward only when a load-more response arrives, so after a failed
     * load-more the next attempt asks for the same page again.
     */
    private int pageIndex;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private MaintenanceRecordAdapter adapter;

    public static GF_MaintenanceRecordFragment newInstance(String moldId) {
        GF_MaintenanceRecordFragment instance = new GF_MaintenanceRecordFragment();
        // Stores moldId in the arguments bundle, where initData reads it back.
        instance.getOrCreateArguments().putString("moldId", moldId);
        return instance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_view_refresh_and_list;
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            moldId = bundle.getString("moldId");
        }

        // Starts empty; the empty view stays visible until a first-page response fills the list.
        adapter = new MaintenanceRecordAdapter(null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::handleRefresh);
        refreshLayout.setOnLoadMoreListener(this::handleLoadMore);
        adapter.setOnItemChildClickListener((adapter, view, position) ->
                previewPicture(adapter, view, position));
        adapter.setOnItemClickListener((adapter, view, position) ->
                openMaintenanceInfo(adapter, view, position));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = findView(R.id.rv);
        refreshLayout = findView(R.id.refresh);

        // Allows load-more even when the records do not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        loadFirstPage();
    }

    private void handleRefresh(RefreshLayout refreshLayout) {
        loadFirstPage();
    }

    private void handleLoadMore(RefreshLayout refreshLayout) {
        loadNextPage();
    }

    /**
     * Previews the picture of the record at the clicked position, growing from the clicked child
     * view with a placeholder shown meanwhile.
     */
    private void previewPicture(BaseQuickAdapter adapter, View view, int position) {
        MoldMaintenanceEndResult result = this.adapter.getData().get
                (position);
        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(Uri.parse(result.getPicUrl()))
                .setPlaceholder(R.drawable.moju_pic_big_v1)
                .showFromView(view);
    }

    /**
     * Opens the maintenance screen for the clicked record in read-only mode, passing its manual
     * flag and its protect record id; the status extra is always 2 here.
     */
    private void openMaintenanceInfo(BaseQuickAdapter adapter, View view, int position) {
        MoldMaintenanceEndResult result = this.adapter.getData().get(position);
        Intent intent = new Intent(context, GF_MoldMaintenanceInfoActivity.class);
        intent.putExtra("isManual", result.isManual());
        intent.putExtra("status", 2);
        intent.putExtra("maintenanceId", result.getProtectRecordId());
        intent.putExtra("onlyRead", true);
        startAct(intent);
    }

    private void loadNextPage() {
        // Computed without changing pageIndex: from page 1 this requests "2", and the field
        // becomes 2 only in disposeLoadMore.
        int nextIndex = pageIndex + 1;
        // The third request argument is null for both first-page and load-more requests.
        Requester.request(Api.getApi1()
                .getEndMoldProtectListResume(UserUtils.getKey(), moldId, null, String.valueOf
                        (nextIndex))
        ).netMap(GF_MaintenanceRecordFragment::filterDeletedForLoadMore)
                .subscribe(new ResponseObserver<List<MoldMaintenanceEndResult>>(this, ResourceUtils
                .getResponseErrorText()) {
            @Override
            public void disposeLoadMore(int totalNum, @Nullable List<MoldMaintenanceEndResult>
                    data, int totalPages, int pageIndex) {
                super.disposeLoadMore(totalNum, data, totalPages, pageIndex);
                // With no records in total, neither the list nor pageIndex changes.
                if (totalNum < 1) {
                    return;
                }

                // Uses the page number reported with the response, not nextIndex.
                GF_MaintenanceRecordFragment.this.pageIndex = pageIndex;
                if (data != null && data.size() > 0) {
                    adapter.addData(data);
                }
            }
        }.setLoadingView(refreshLayout)
                .setLoadMore(true)
        );
    }

    private void loadFirstPage() {
        // Reset before the request so the page sent is "1".
        pageIndex = 1;
        Requester.request(Api.getApi1()
                .getEndMoldProtectListResume(UserUtils.getKey(), moldId, null, String.valueOf
                        (pageIndex))
        ).netMap(GF_MaintenanceRecordFragment::filterDeletedForRefresh)
                .subscribe(new ResponseObserver<List<MoldMaintenanceEndResult>>(this, ResourceUtils
                .getResponseErrorText()) {
            @Override
            public void dispose(int totalNum, @Nullable List<MoldMaintenanceEndResult> data) {
                super.dispose(totalNum, data);
                if (totalNum < 1) {
                    return;
                }

                // Replaces the whole list, dropping rows appended by earlier load-more calls.
                adapter.setList(data);
            }
        }.setLoadingView(refreshLayout)
        );
    }

    // Drops deleted records before they reach the list.
    private static Response<List<MoldMaintenanceEndResult>> filterDeletedForRefresh(Response<List<MoldMaintenanceEndResult>> response) throws Throwable {
        // The list is edited in place with removeIf and the same response is returned, so a page
        // can show fewer rows than the server sent for it.
        List<MoldMaintenanceEndResult> temp = response.getData();
        if (null != temp && temp.size() > 0) {
            temp.removeIf(MoldMaintenanceEndResult::isDeleted);
        }
        return response;
    }

    /**
     * Same filtering as filterDeletedForRefresh; null or empty data passes through unchanged.
     */
    private static Response<List<MoldMaintenanceEndResult>> filterDeletedForLoadMore(Response<List<MoldMaintenanceEndResult>> response) throws Throwable {
        List<MoldMaintenanceEndResult> temp = response.getData();
        if (null != temp && temp.size() > 0) {
            temp.removeIf(MoldMaintenanceEndResult::isDeleted);
        }
        return response;
    }
}
