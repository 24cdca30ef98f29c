/*
 * Shows a mold's repair records as a paged, pull-to-refresh list, and opens a record's picture or
 * detail screen on tap. Each load is a chained request. The mold's process type is fetched first
 * and stored in processType. That type is then used to request one page of records, and cancelled
 * ones are removed before the ResponseObserver receives them. lazyLoad and pull-to-refresh reset
 * to page 1 and replace the list, while load-more asks for the page after pageIndex and appends
 * it. initView must run before initData, which hands the adapter to recyclerView, and initEvent
 * needs that adapter.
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
import com.belnoria.xiaozhuge.module.fix.mold.GF_MoldFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mold.GF_SimpleMoldFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mold.model.EndMoldFixListResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixProcessTypeResult;
import com.belnoria.xiaozhuge.module.moldresume.adapter.FixRecordAdapter;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import app.image.ImagePreviewBuilder;

public class GF_FixRecordFragment extends GF_BaseFragment {

    private String moldId;
    /**
     * Last page shown. It is set to 1 when a first-page load starts, but advances only when a
     * load-more response arrives, so a failed load-more leaves it unchanged and the next attempt
     * asks for the same page.
     */
    private int pageIndex;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private FixRecordAdapter adapter;

    /**
     * Process type from the most recent first request, possibly null; it is passed to both detail
     * screens as "currentFixProgressType".
     */
    private String processType;

    /**
     * Stores moldId in the arguments bundle so initData can read it back.
     */
    public static GF_FixRecordFragment newInstance(String moldId) {
        GF_FixRecordFragment instance = new GF_FixRecordFragment();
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

        // The adapter starts without data, so the empty view shows until a first-page response
        // fills it.
        adapter = new FixRecordAdapter(null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::handleRefresh);
        refreshLayout.setOnLoadMoreListener(this::handleLoadMore);
        adapter.setOnItemChildClickListener((adapter, view, position) ->
                previewPicture(adapter, view, position));
        adapter.setOnItemClickListener(this::openRecordDetail);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = findView(R.id.rv);
        refreshLayout = findView(R.id.refresh);

        // Lets load-more trigger even when the records do not fill the screen, so a short first
        // page can still be followed by the next one.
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
     * view and showing the placeholder meanwhile.
     */
    private void previewPicture(BaseQuickAdapter adapter, View view, int position) {
        EndMoldFixListResult result = this.adapter.getData().get(position);
        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(Uri.parse(result.getPicUrl()))
                .setPlaceholder(R.drawable.moju_pic_big_v1)
                .showFromView(view);
    }

    /**
     * A processAtCreationTime of "0" opens the simple detail screen in view-only mode. Any other
     * value, null included, opens the full detail screen with cancelling disabled and the resume
     * flag set, and passes that value on.
     */
    private void openRecordDetail(BaseQuickAdapter adapter, View view, int position) {
        EndMoldFixListResult result = this.adapter.getData().get(position);
        String processAtCreationTime = result.getProcessAtCreationTime();
        Intent intent;
        if ("0".equals(processAtCreationTime)) {
            intent = new Intent(context, GF_SimpleMoldFixDetailActivity.class);
            intent.putExtra("recordId", result.getRecordId());
            intent.putExtra("justSee", true);
            intent.putExtra("currentFixProgressType", processType);
        } else {
            intent = new Intent(context, GF_MoldFixDetailActivity.class);
            intent.putExtra("recordId", result.getRecordId());
            intent.putExtra("currentFixProgressType", processType);
            intent.putExtra("processAtCreationTime", processAtCreationTime);
            intent.putExtra("couldCancel", false);
            intent.putExtra("forResume", true);
        }

        startAct(intent);
    }

    private void loadNextPage() {
        // Computed without touching pageIndex: from page 1 this requests "2", and pageIndex
        // becomes 2 only when the response below arrives.
        int nextIndex = pageIndex + 1;
        Requester.request(Api.getApi1()
                .getMoldFixProcessResume(UserUtils.getKey(), moldId, "0")
                .flatMap(processType -> fetchProcessTypeForPage(nextIndex, processType))
                .map(GF_FixRecordFragment::filterCancelledForLoadMore)
        ).subscribe(new ResponseObserver<List<EndMoldFixListResult>>(this, ResourceUtils
                .getResponseErrorText()) {
            @Override
            public void disposeLoadMore(int totalNum, @Nullable List<EndMoldFixListResult>
                    data, int totalPages, int pageIndex) {
                super.disposeLoadMore(totalNum, data, totalPages, pageIndex);
                // With no records in total, the adapter and pageIndex are left as they were.
                if (totalNum < 1) {
                    return;
                }

                // Takes the page number reported with the response rather than nextIndex.
                GF_FixRecordFragment.this.pageIndex = pageIndex;
                if (data != null && data.size() > 0) {
                    adapter.addData(data);
                }
            }
        }.setLoadingView(refreshLayout)
                .setLoadMore(true)
        );
    }

    private void loadFirstPage() {
        // Reset before the request is built, because fetchProcessTypeForFirstPage reads this field
        // for the page number.
        pageIndex = 1;
        Requester.request(Api.getApi1()
                .getMoldFixProcessResume(UserUtils.getKey(), moldId, "0")
                .flatMap(this::fetchProcessTypeForFirstPage)
                .map(GF_FixRecordFragment::filterCancelledForRefresh)
        ).subscribe(new ResponseObserver<List<EndMoldFixListResult>>(this, ResourceUtils
                .getResponseErrorText()) {
            @Override
            public void dispose(int totalNum, @Nullable List<EndMoldFixListResult> data) {
                super.dispose(totalNum, data);
                if (totalNum < 1) {
                    return;
                }

                // Replaces the whole list, so records appended by earlier load-more calls are
                // dropped on refresh.
                adapter.setList(data);
            }
        }.setLoadingView(refreshLayout)
        );
    }

    // Remembers the process type from the first response, then requests the record page.
    private Observable<Response<List<EndMoldFixListResult>>>
    fetchProcessTypeForFirstPage(Response<MoldFixProcessTypeResult> result) throws Throwable {
        // A response without data leaves processType null, and null is then sent as the list
        // request's process type.
        MoldFixProcessTypeResult data = result.getData();
        processType = data == null ? null : data.getProcessType();
        return Api.getApi1()
                .getEndMoldFixListResume(UserUtils.getKey(), moldId, "0", String.valueOf
                        (pageIndex), processType, "1");
    }

    /**
     * Works like fetchProcessTypeForFirstPage, except the page number comes from the parameter,
     * which shadows the field, so pageIndex itself is not changed here.
     */
    private Observable<Response<List<EndMoldFixListResult>>>
    fetchProcessTypeForPage(int pageIndex, Response<MoldFixProcessTypeResult> result) throws
            Throwable {
        MoldFixProcessTypeResult data = result.getData();
        processType = data == null ? null : data.getProcessType();
        return Api.getApi1()
                .getEndMoldFixListResume(UserUtils.getKey(), moldId, "0",
                        String.valueOf(pageIndex), processType, "1");
    }

    // Drops cancelled records before they reach the list.
    private static Response<List<EndMoldFixListResult>>
    filterCancelledForRefresh(Response<List<EndMoldFixListResult>> response) throws Throwable {
        // The list is changed in place with removeIf and the same response is returned. Because
        // filtering runs after the server paged the records, a page can add fewer rows than it
        // carried.
        List<EndMoldFixListResult> temp = response.getData();
        if (null != temp && temp.size() > 0) {
            temp.removeIf(EndMoldFixListResult::isCnacel);
        }
        return response;
    }

    private static Response<List<EndMoldFixListResult>>
    filterCancelledForLoadMore(Response<List<EndMoldFixListResult>> response) throws Throwable {
        // Behaves the same as filterCancelledForRefresh; null or empty data passes through
        // unchanged.
        List<EndMoldFixListResult> temp = response.getData();
        if (null != temp && temp.size() > 0) {
            temp.removeIf(EndMoldFixListResult::isCnacel);
        }
        return response;
    }
}
