/*
 * Lists recently uploaded programs in pages: pull-to-refresh reloads the first page and load-more
 * appends the next. The two share pageIndex. loadFirstPage resets it to 1, and loadNextPage
 * requests the page after it and then sets it to the page the server reports. Tapping a row opens
 * CNC_ProgramCloudPanDetailActivity with that row's backup id.
 */
package com.belnoria.xiaozhuge.cnc.programcloudpan;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.programcloudpan.adapter.ProgramRecentUploadAdapter;
import com.belnoria.xiaozhuge.cnc.programcloudpan.model.ProgramListEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;

public class CNC_ProgramRecentUploadFragment extends GF_BaseFragment {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ProgramRecentUploadAdapter adapter;
    /**
     * Last page shown; only a successful, non-empty load-more moves it forward.
     */
    private int pageIndex;

    public static CNC_ProgramRecentUploadFragment newInstance() {
        CNC_ProgramRecentUploadFragment fragment = new CNC_ProgramRecentUploadFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_fgm_program_recent_upload;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = findView(R.id.rv);
        refreshLayout = findView(R.id.refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initData() {
        adapter = new ProgramRecentUploadAdapter(null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(adapter);
        // The first page loads once here; later reloads come from pull-to-refresh.
        loadFirstPage();
    }


    @Override
    public void initEvent() {
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        refreshLayout.setOnRefreshListener(f -> onRefresh(f));
        refreshLayout.setOnLoadMoreListener(f -> onLoadMore(f));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ProgramListEntity item = this.adapter.getData().get(position);
        // The backup id is what the detail screen receives as its program id.
        CNC_ProgramCloudPanDetailActivity.start(getBaseActivity(), item.getBackupId(), item.getFileName());
    }

    private void onRefresh(RefreshLayout f) {
        loadFirstPage();
    }

    private void onLoadMore(RefreshLayout f) {
        loadNextPage();
    }

    private void loadNextPage() {
        Api.getCncApi().getRecentUploadProgram(Integer.toString(pageIndex + 1)).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ProgramListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable List<ProgramListEntity> data, int totalCount, int curPage, int totalPage) {
                        super.disposeLoadMore(code, data, totalCount, curPage, totalPage);
                        // A failed, null or empty page returns before pageIndex changes, so the
                        // next load-more asks for the same page again. For example, with pageIndex
                        // 3 it requests "4" again.
                        if (code < 1 || data == null || data.size() == 0) {
                            return;
                        }
                        pageIndex = curPage;
                        // New rows are added to the adapter's own list and that list is set back,
                        // keeping earlier pages in front.
                        List<ProgramListEntity> curData = adapter.getData();
                        curData.addAll(data);
                        adapter.setList(curData);
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void loadFirstPage() {
        // Reset before the request, so even if the request fails the next load-more asks for page
        // 2.
        pageIndex = 1;
        Api.getCncApi().getRecentUploadProgram(Integer.toString(pageIndex)).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ProgramListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable List<ProgramListEntity> data) {
                        super.dispose(code, data);
                        // An empty or null first page leaves the earlier rows in place rather than
                        // clearing them.
                        if (code < 1 || data == null || data.size() == 0) {
                            return;
                        }
                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }
}
