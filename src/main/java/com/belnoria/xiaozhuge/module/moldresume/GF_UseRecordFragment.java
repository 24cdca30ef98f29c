/*
 * Shows the mold's use records as a paged timeline with the same argument, lazy-load, refresh and
 * load-more flow as the trial-record list, but with no filtering and no item clicks. The first
 * page turns the root view white when it has records and replaces the list; later pages are
 * appended and every row is rebound.
 */
package com.belnoria.xiaozhuge.module.moldresume;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.moldresume.adapter.UseRecordAdapter;
import com.belnoria.xiaozhuge.module.moldresume.model.UseRecordEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import screen.ScreenUtils2;

public class GF_UseRecordFragment extends GF_BaseFragment {

    private String moldId;
    private RecyclerView recyclerView;
    private UseRecordAdapter adapter;
    private GSmartRefreshLayout refreshLayout;
    /**
     * Last page confirmed by a non-empty load-more response; loadFirstPage sets it to 1.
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

        // Sets a 115 dp top padding and replaces any left, right and bottom padding from the
        // layout with zero.
        recyclerView.setPadding(0, ScreenUtils2.dp(115), 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        loadFirstPage();
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            moldId = bundle.getString("moldId");
        }

        adapter = new UseRecordAdapter(null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadFirstPage();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadNextPage();
    }

    private void loadFirstPage() {
        // Restarts paging at 1 before the request so a refresh always fetches the first page.
        pageNum = 1;

        Requester
                .request(Api.getApi1().getMoldUseRecord(UserUtils.getKey(), moldId, String.valueOf(pageNum)))
                .subscribe(new ResponseObserver<List<UseRecordEntity>>(this, ResourceUtils.getResponseErrorText
                        ()) {
                    @Override
                    public void dispose(int retCode, @Nullable List<UseRecordEntity> result) {
                        super.dispose(retCode, result);
                        // A retCode below 1 leaves both the list and the background unchanged.
                        if (retCode < 1) {
                            return;
                        }


                        // The background turns white only when records exist, so an empty first
                        // page keeps the earlier background behind the empty view; once white, it
                        // is not reset by a later empty refresh.
                        if (result != null && result.size() > 0) {
                            GF_UseRecordFragment.this.rootView.setBackgroundColor(
                                    ResourceUtils.getColor(R.color.bg_color_white));
                        }

                        adapter.setList(result);
                    }
                }.setLoadingView(refreshLayout));
    }


    private void loadNextPage() {
        // The next page number stays local until a response confirms it.
        int pNum = pageNum + 1;
        Requester
                .request(Api.getApi1().getMoldUseRecord(UserUtils.getKey(), moldId, String.valueOf(pNum)))
                .subscribe(new ResponseObserver<List<UseRecordEntity>>(this, ResourceUtils.getResponseErrorText
                        ()) {
                    @Override
                    public void disposeLoadMore(int retCode, @Nullable List<UseRecordEntity> result, int total,
                                                int pageNum) {
                        super.disposeLoadMore(retCode, result, total, pageNum);
                        if (retCode < 1) {
                            return;
                        }

                        // Unlike the trial list, an empty page returns before pageNum is updated,
                        // so the next pull asks for the same page again.
                        if (result == null || result.size() <= 0) {
                            return;
                        }

                        // Qualified because the callback parameter of the same name shadows the
                        // field.
                        GF_UseRecordFragment.this.pageNum = pageNum;
                        adapter.getData().addAll(result);
                        // A full notify rebinds every row, including the former last row:
                        // UseRecordAdapter sets its line visibility from the list size, and it
                        // must change once rows follow it.
                        adapter.notifyDataSetChanged();
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }


    public static GF_UseRecordFragment newInstance(String moldId) {
        GF_UseRecordFragment fragment = new GF_UseRecordFragment();
        // Stores the id under the "moldId" key read in initData.
        fragment.getOrCreateArguments().putString("moldId", moldId);
        return fragment;
    }
}
