/*
 * Browses a folder tree of programs page by page, with a breadcrumb trail of the folders entered
 * and an optional search keyword. Every request reads the shared state folderId, searchKeyword and
 * pageIndex. reloadList resets to page 1 and replaces the rows, while loadNextPage asks for the
 * page after pageIndex and appends. Tapping a folder, changing the breadcrumb or searching updates
 * that state and reloads; tapping a file opens CNC_ProgramCloudPanDetailActivity. The list reloads
 * each time onVisible runs, and back presses go to the breadcrumb first.
 */
package com.belnoria.xiaozhuge.cnc.programcloudpan;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.breadcrumb.Breadcrumb;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.programcloudpan.adapter.ProgramCloudPanAdapter;
import com.belnoria.xiaozhuge.cnc.programcloudpan.model.ProgramCloudPanEntity;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import breadcrumb.BreadcrumbFolder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;

public class CNC_ProgramCloudPanFragment extends GF_BaseFragment {
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private ProgramCloudPanAdapter adapter;
    private ExtendEditText searchEdit;
    private Breadcrumb breadcrumb;
    /**
     * Folder the list shows. It starts null, which is the id the root crumb gets in initData.
     */
    private String folderId;
    /**
     * Set to null on entering a folder or on a breadcrumb change. The search action sets it to the
     * trimmed search text, which may be empty.
     */
    private String searchKeyword = null;
    /**
     * Last page loaded. reloadList resets it to 1, and loadNextPage only moves it to the page the
     * server reports.
     */
    private int pageIndex;

    public static CNC_ProgramCloudPanFragment newInstance() {
        CNC_ProgramCloudPanFragment fragment = new CNC_ProgramCloudPanFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = findView(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout = findView(R.id.refresh);
        refreshLayout.setEnableDragRefresh(true);
        searchEdit = findView(R.id.et_search);
        breadcrumb = findView(R.id.breadcrumb);

    }

    @Override
    public void initData() {
        adapter = new ProgramCloudPanAdapter();
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
        breadcrumb.clear();
        breadcrumb.setLastFolderSuffixVisible(false);
        // The root crumb takes the current folderId, which is still null here unless set earlier.
        // Selecting that crumb later sets folderId back to that value.
        breadcrumb.addFolder(new BreadcrumbFolder(folderId, getString(R.string.program_cloud_pan_root_path)));

    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(f -> onRefresh(f));
        refreshLayout.setOnLoadMoreListener(f -> onLoadMore(f));
        searchEdit.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
        breadcrumb.setFolderChangeListener(f -> onFolderChanged(f));
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_fgm_program_cloud_pan;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ProgramCloudPanEntity item = this.adapter.getData().get(position);
        // item type 0 is a program file, 1 is a folder
        if (item.getItemType() == 0) {
            CNC_ProgramCloudPanDetailActivity.start(getBaseActivity(), item.getFileId(), item.getFileName());
        } else if (1 == item.getItemType()) {
            // Entering a folder pushes a crumb, drops any search keyword and reloads page 1,
            // clearing the list if that request fails. Item types other than 0 and 1 do nothing.
            breadcrumb.addFolder(new BreadcrumbFolder(item.getFileId(), item.getFileName()));
            searchKeyword = null;
            folderId = item.getFileId();
            reloadList(true);
        }
    }

    private void onFolderChanged(BreadcrumbFolder folder) {
        searchKeyword = null;
        folderId = folder.getId();
        reloadList(true);
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action is handled and consumed. Other actions return false so
        // the editor processes them as usual.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchKeyword = searchEdit.getText().toString().trim();
            reloadList(true);
            return true;
        }
        return false;
    }

    private void onLoadMore(RefreshLayout f) {
        loadNextPage();
    }

    private void onRefresh(RefreshLayout f) {
        reloadList(false);
    }

    private void loadNextPage() {
        // Asks for pageIndex + 1, e.g. "2" after the first page. pageIndex only moves to curPage
        // on success, so after a failed call the same page is requested again.
        Api.getCncApi().getProgramCloudDisk(folderId, String.valueOf(pageIndex + 1), searchKeyword).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ProgramCloudPanEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable List<ProgramCloudPanEntity> data, int totalCount, int curPage) {
                        if (code < 1) {
                            return;
                        }
                        pageIndex = curPage;
                        // A null page appends nothing, but pageIndex has already advanced to
                        // curPage.
                        if (data != null) {
                            adapter.addData(data);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * Always restarts at page 1. scrollToTop is true for navigation and search, where a failed
     * request empties the list so rows from another folder or query are not left showing. Refresh
     * and onVisible pass false and keep the current rows on failure.
     */
    private void reloadList(boolean scrollToTop) {
        pageIndex = 1;
        Api.getCncApi().getProgramCloudDisk(folderId, String.valueOf(pageIndex), searchKeyword).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ProgramCloudPanEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<ProgramCloudPanEntity> data) {
                        if (code < 1) {
                            if (scrollToTop) {
                                adapter.setList(null);
                            }
                            return;
                        }
                        // Replaces all rows with the first page, dropping anything appended
                        // before.
                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public boolean onBackPressed() {
        if (breadcrumb == null) {
            return false;
        }
        // A non-null result from back() means the breadcrumb handled the press, so true is
        // returned to mark it consumed; null leaves the press to the caller.
        if (breadcrumb.back() == null) return false;
        return true;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Reloads page 1 each time onVisible runs, keeping the current rows if the request fails.
        reloadList(false);
    }
}
