/*
 * Shows the process timeline for one defective item whose id arrives through the fragment
 * arguments. newInstance stores the id under "detail_id_tag", and initData reads it back. initData
 * then attaches an adapter that starts with no data and has an empty-data view. The timeline is
 * fetched through processInfo on lazy load and again on each pull-down refresh. A successful
 * response replaces the adapter's whole list. initData uses the RecyclerView found in initView, so
 * initView must run first.
 */
package com.belnoria.xiaozhuge.module.unqualified;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mac.adapter.MacFixTimeAxisAdapter;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixTimeAxisResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_UnqualifiedTimeLineFragment extends GF_BaseFragment {

    /**
     * Read from the arguments in initData; if no arguments were set it stays null, and null is
     * what processInfo receives.
     */
    private String detailId;

    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private MacFixTimeAxisAdapter adapter;


    /**
     * @param id 不良品id
     */
    public static GF_UnqualifiedTimeLineFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("detail_id_tag", id);
        GF_UnqualifiedTimeLineFragment f = new GF_UnqualifiedTimeLineFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Pull-down handler that re-fetches the whole timeline; the callback's layout argument is not
     * needed because loadTimeAxis already passes the field refreshLayout to the observer as its
     * loading view.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadTimeAxis();
    }

    private void loadTimeAxis() {
        Api.getApi1().processInfo(UserUtils.getKey(), detailId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<MacFixTimeAxisResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<MacFixTimeAxisResult> responseData) {
                        // A code below 1 is treated as failure, and a null body returns too, so in
                        // both cases the rows already shown stay unchanged.
                        if (code < 1) {
                            return;
                        }

                        if (responseData == null) {
                            return;
                        }

                        adapter.setList(responseData);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            detailId = getArguments().getString("detail_id_tag");
        }

        // The adapter starts with null data so the empty view can show until the first response
        // arrives; the empty layout is inflated against recyclerView, which initView must already
        // have set.
        adapter = new MacFixTimeAxisAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_unqualified_time_line;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = (GSmartRefreshLayout) rootView.findViewById(R.id.refresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        ScreenUtils2.scaleView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Only pull-down refresh is offered because the timeline arrives in a single unpaged
        // request.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The first fetch waits for lazy load rather than initData, so an off-screen page sends no
        // request.
        loadTimeAxis();
    }
}
