/*
 * Shows a paged list of trial-mold records for one mold and drops records flagged as cancelled
 * before they reach the list. The mold id comes from the arguments set by newInstance and is read
 * in initData, which also builds the adapter. The first page loads on lazy load or
 * pull-to-refresh, and pull-up asks for the next page; both requests send the same fixed arguments
 * and differ only in the page number. Tapping a row's child view previews the mold image, and
 * tapping the row opens the detail screen.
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
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.moldresume.adapter.TrialMoldRecordAdapter;
import com.belnoria.xiaozhuge.module.testmold.GF_TrialMoldDetailActivity;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import app.image.ImagePreviewBuilder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.Iterator;
import java.util.List;

public class GF_TrialMoldRecordFragment extends GF_BaseFragment {

    /**
     * Read from the "moldId" argument; it stays null when the fragment has no arguments and is
     * then sent as-is.
     */
    private String moldId;
    private RecyclerView recyclerView;
    private TrialMoldRecordAdapter adapter;
    private GSmartRefreshLayout refreshLayout;
    /**
     * Last page number that loaded successfully; loadFirstPage resets it to 1 and only the
     * load-more callback advances it.
     */
    private int pageNum;


    @Override
    public int getLayoutId() {
        return R.layout.gf_view_refresh_and_list;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findView(R.id.rv);
        refreshLayout = (GSmartRefreshLayout) findView(R.id.refresh);
        // Lets pull-up load more even when the rows don't fill the screen, which matters here
        // because dropping cancelled records can leave a short page.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Needs moldId and adapter already set by initData, since both the request and its
        // callback use them.
        loadFirstPage();
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            moldId = bundle.getString("moldId");
        }

        adapter = new TrialMoldRecordAdapter(null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        adapter.setOnItemChildClickListener(this::showMoldImage);

        adapter.setOnItemClickListener(this::openDetail);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadFirstPage();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadNextPage();
    }

    private void showMoldImage(BaseQuickAdapter adapter, View view, int position) {
        // Reads the row from this fragment's adapter field, not from the callback's adapter
        // argument that shadows it; position indexes the current data list.
        TrialMoldEntity trialMoldEntity = this.adapter.getData().get(position);
        ImagePreviewBuilder.fromFragment(this).setImageItems(Uri.parse(trialMoldEntity.getMoldImg()))
                .showFromView(view);
    }

    private void openDetail(BaseQuickAdapter adapter, View view, int position) {
        TrialMoldEntity trialMoldEntity = this.adapter.getData().get(position);
        Intent intent = new Intent(context, GF_TrialMoldDetailActivity.class);
        // The detail screen gets the record and fix ids, the process type, a fixed trial status of
        // 5 and a flag saying it was opened from the resume.
        intent.putExtra("recordId", trialMoldEntity.getRecordId());
        intent.putExtra("fixRecordId", trialMoldEntity.getFixId());
        intent.putExtra("processAtCreationTime", trialMoldEntity.getProcessType());
        intent.putExtra("trialMoldStatus", 5);
        intent.putExtra("forResume", true);
        launchActivity(intent);
    }

    private void loadFirstPage() {
        // Reset before the request so a refresh always restarts at page 1, even after load-more
        // has advanced it.
        pageNum = 1;

        Requester
                .request(Api.getApi1().getMoldTrialListResume(UserUtils.getKey(),
                        moldId, "0", String.valueOf(6), String.valueOf(pageNum)))
                .netMap(GF_TrialMoldRecordFragment::filterCancelledForRefresh)
                .subscribe(new ResponseObserver<List<TrialMoldEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int retCode, @Nullable List<TrialMoldEntity> result) {
                        super.dispose(retCode, result);
                        // A retCode below 1 is treated as a failure, and the current list is kept.
                        if (retCode < 1) {
                            return;
                        }
                        // Replaces the whole list, so a refresh discards any pages that load-more
                        // appended.
                        adapter.setList(result);
                    }
                }.setLoadingView(refreshLayout));
    }

    // Drops cancelled trial records from the response data
    private static Response filterCancelledForRefresh(Response response) throws Throwable {
        // Unchecked cast: the data is taken to be the list type the observer expects; null or
        // empty data passes through untouched.
        List<TrialMoldEntity> activityRecordsBeans = (List<TrialMoldEntity>) response.getData();
        if (activityRecordsBeans != null && activityRecordsBeans.size() > 0) {
            // Removes through the iterator because removing inside a for-each would throw
            // ConcurrentModificationException; the list from getData is changed in place and the
            // same response is returned, so a page of 6 with 2 cancelled records shows 4.
            Iterator<TrialMoldEntity> iterator = activityRecordsBeans.iterator();
            while (iterator.hasNext()) {
                TrialMoldEntity activityRecordsBean = iterator.next();
                if (activityRecordsBean.isCancel()) {
                    iterator.remove();
                }
            }
        }
        return response;
    }

    private void loadNextPage() {
        // Kept in a local so that pageNum moves only once a response confirms the page; a failed
        // load asks for the same number again next time.
        int pNum = pageNum + 1;
        Requester
                .request(Api.getApi1().getMoldTrialListResume(UserUtils.getKey(),
                        moldId, "0", String.valueOf(6), String.valueOf(pNum)))
                .netMap(GF_TrialMoldRecordFragment::filterCancelledForLoadMore)
                .subscribe(new ResponseObserver<List<TrialMoldEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void disposeLoadMore(int retCode, @Nullable List<TrialMoldEntity> result, int total,
                                                int pageNum) {
                        super.disposeLoadMore(retCode, result, total, pageNum);
                        if (retCode < 1) {
                            return;
                        }

                        // Qualified because the callback's pageNum parameter shadows the field. It
                        // is set before the empty check, so a page that filtering emptied still
                        // moves the counter on and the next pull asks for the following page.
                        GF_TrialMoldRecordFragment.this.pageNum = pageNum;

                        if (result == null || result.size() <= 0) {
                            return;
                        }
                        adapter.addData(result);
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    // Drops cancelled trial records from the response data
    private static Response filterCancelledForLoadMore(Response response) throws Throwable {
        // Same in-place removal of cancelled records as filterCancelledForRefresh, used for pages
        // fetched by load-more.
        List<TrialMoldEntity> activityRecordsBeans = (List<TrialMoldEntity>) response.getData();
        if (activityRecordsBeans != null && activityRecordsBeans.size() > 0) {
            Iterator<TrialMoldEntity> iterator = activityRecordsBeans.iterator();
            while (iterator.hasNext()) {
                TrialMoldEntity activityRecordsBean = iterator.next();
                if (activityRecordsBean.isCancel()) {
                    iterator.remove();
                }
            }
        }
        return response;
    }

    public static GF_TrialMoldRecordFragment newInstance(String moldId) {
        GF_TrialMoldRecordFragment fragment = new GF_TrialMoldRecordFragment();
        // Stores the id under the same "moldId" key that initData reads.
        fragment.getOrCreateArguments().putString("moldId", moldId);
        return fragment;
    }
}
