/*
 * Lists the time-line entries of one trial mold record in a RecyclerView. Entries are fetched with
 * getTimeLineMoldTrial on the first lazy load and again on each pull-to-refresh. The recordId and
 * forResume arguments come from newInstance, and forResume sets the resumeAuditor sent with the
 * request. initView finds and configures the list, and initData then attaches the adapter, so
 * initData relies on recyclerView already being assigned.
 */
package com.belnoria.xiaozhuge.module.testmold;

import android.os.Bundle;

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
import com.belnoria.xiaozhuge.module.fix.mold.adapter.MoldFixTimeAxisAdapter;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixTimeAxisResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import screen.ScreenUtils2;

public class GF_TimeAxisFragment extends GF_BaseFragment {
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private MoldFixTimeAxisAdapter adapter;
    private String recordId;
    /**
     * Stays null unless forResume is true.
     */
    private String resumeAuditor;
    private boolean forResume;

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix_time_axis;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            recordId = getArguments().getString("recordId");
            forResume = getArguments().getBoolean("forResume", false);
        }

        if (forResume) {
            resumeAuditor = "moldResumeAuditor";
        }

        // The adapter starts with no items, so the empty-data view shows until a successful load;
        // the empty view is inflated with recyclerView as its parent.
        adapter = new MoldFixTimeAxisAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadTimeAxis();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        ScreenUtils2.setUpView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Only pull-to-refresh is enabled, since the request carries no page parameter and returns
        // the whole time line at once.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        loadTimeAxis();
    }

    private void loadTimeAxis() {
        Requester.request(Api.getApi1().getTimeLineMoldTrial(resumeAuditor, UserUtils.getKey(), recordId))
                .subscribe(new ResponseObserver<List<MoldFixTimeAxisResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<MoldFixTimeAxisResult> data) {
                        super.dispose(code, data);
                        // On a failure code the previously shown list is kept unchanged.
                        if (code < 1) {
                            return;
                        }

                        // Replaces the adapter's whole list with the returned entries instead of
                        // appending them.
                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * The argument keys must match those read in initData.
     */
    public static GF_TimeAxisFragment newInstance(String recordId, boolean forResume) {
        GF_TimeAxisFragment fragment = new GF_TimeAxisFragment();

        Bundle args = new Bundle();
        args.putString("recordId", recordId);
        args.putBoolean("forResume", forResume);
        fragment.setArguments(args);

        return fragment;
    }
}
