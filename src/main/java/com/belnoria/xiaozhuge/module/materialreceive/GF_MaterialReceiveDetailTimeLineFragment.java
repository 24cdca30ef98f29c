/*
 * Shows the operation history of one material receive order as a timeline list. The order id comes
 * in through the arguments; initData reads it and sets up an adapter that starts empty with an
 * empty-data view. The records are fetched on lazyLoad and again on each pull-to-refresh, and each
 * fetch replaces the whole list. Loading more is switched off, so every fetch returns the full
 * history in one call.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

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
 * <pre>
 *     desc   : 领料单详情时间轴界面
 * </pre>
 */
public class GF_MaterialReceiveDetailTimeLineFragment extends GF_BaseFragment {

    private RecyclerView mRvTimeAxis;
    private MacFixTimeAxisAdapter mTimeAxisAdapter;
    private String materialReceiveId;
    private GSmartRefreshLayout refresh;

    /**
     * Pull-to-refresh simply refetches the full record list.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadRecords();
    }

    public static GF_MaterialReceiveDetailTimeLineFragment newInstance(String materialReceiveId) {
        Bundle bundle = new Bundle();
        bundle.putString("material_receive_id", materialReceiveId);
        GF_MaterialReceiveDetailTimeLineFragment fragment = new GF_MaterialReceiveDetailTimeLineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadRecords() {
        // The observer is given the refresh layout as its loading view rather than a message
        // string.
        Api.getApi1()
                .receiveOperationRecord(UserUtils.getKey(), materialReceiveId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<MacFixTimeAxisResult>>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable List<MacFixTimeAxisResult> data) {
                        // A code below 1 or a null list returns early and leaves the current
                        // entries in place.
                        if (code < 1) {
                            return;
                        }

                        if (data == null) {
                            return;
                        }

                        mTimeAxisAdapter.setList(data);
                    }

                }.setLoadingView(refresh));
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            materialReceiveId = getArguments().getString("material_receive_id");
        }
        // Starts with a null list. The empty view is inflated with the RecyclerView as its parent,
        // so initView must have bound mRvTimeAxis first.
        mTimeAxisAdapter = new MacFixTimeAxisAdapter(null);
        mTimeAxisAdapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, mRvTimeAxis));
        mRvTimeAxis.setAdapter(mTimeAxisAdapter);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The first fetch happens here rather than in initData, after the base class's own
        // lazyLoad work.
        loadRecords();
    }

    @Override
    public void initEvent() {
        refresh.setOnRefreshListener((refreshLayout) -> onRefresh(refreshLayout));

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refresh = (GSmartRefreshLayout) rootView.findViewById(R.id.refresh);
        mRvTimeAxis = (RecyclerView) rootView.findViewById(R.id.rv);
        ScreenUtils2.scaleView(mRvTimeAxis);
        mRvTimeAxis.setLayoutManager(new LinearLayoutManager(context));

        // Only pull-down refresh is used; the records are not paged.
        refresh.setEnableLoadMore(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_material_rc_detail_time_line;
    }

}
