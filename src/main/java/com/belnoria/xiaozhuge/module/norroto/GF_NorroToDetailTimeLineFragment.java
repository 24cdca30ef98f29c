/*
 * Shows the operation history of a material return as a timeline that loads lazily and can be
 * refreshed by pulling. initView binds the refresh layout and list and turns off load-more, and
 * initData reads the return id and attaches a timeline adapter with an empty-state view. Both
 * onLazyLoad and pull-to-refresh call loadRecords, which replaces the adapter's list with the
 * records returned by the server. The timeline adapter and item model are reused from the machine
 * repair module.
 */
package com.belnoria.xiaozhuge.module.norroto;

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

/**
 * 退料详情-时间轴
 */
public class GF_NorroToDetailTimeLineFragment extends GF_BaseFragment {

    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MacFixTimeAxisAdapter timeAxisAdapter;
    /**
     * Set in initData from the "material_return_id" argument; stays null when there are no
     * arguments.
     */
    private String returnId;


    public static GF_NorroToDetailTimeLineFragment newInstance(String returnId) {
        Bundle bundle = new Bundle();
        bundle.putString("material_return_id", returnId);
        GF_NorroToDetailTimeLineFragment newFragment = new GF_NorroToDetailTimeLineFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadRecords();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        ScreenUtils2.scaleView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // loadRecords fetches the whole history with no paging, so only pull-to-refresh stays
        // enabled.
        refreshLayout.setEnableLoadMore(false);
    }


    @Override
    public void initData() {
        if (getArguments() != null) {
            returnId = getArguments().getString("material_return_id");
        }

        // Starting with null data lets the empty view show until records arrive.
        timeAxisAdapter = new MacFixTimeAxisAdapter(null);
        timeAxisAdapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(timeAxisAdapter);
    }


    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_material_rt_detial_time_line;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The first fetch runs from the lazy-load hook, not from initData, so records are
        // requested only when the base class triggers lazy loading.
        loadRecords();
    }

    private void loadRecords() {
        Api.getApi1().returnOperationRecord(UserUtils.getKey(), returnId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<MacFixTimeAxisResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int what, @Nullable List<MacFixTimeAxisResult> list) {
                        // On failure or a null list the adapter keeps its current entries, so a
                        // failed refresh leaves the shown timeline in place.
                        if (what < 1) {
                            return;
                        }
                        if (list == null) {
                            return;
                        }

                        // setList replaces the data, so repeated refreshes do not duplicate
                        // entries.
                        timeAxisAdapter.setList(list);
                    }
                }.setLoadingView(refreshLayout));
    }
}
