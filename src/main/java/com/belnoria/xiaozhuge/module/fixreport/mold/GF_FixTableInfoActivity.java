/*
 * Shows the detail list for one table cell, using the four Intent extras set by
 * GF_FixTableActivity: reportType, timeType, fixId and fixTime. loadDetail sends them unchanged to
 * getMoldFixReportDetail and hands the resulting list to FixTableInfoAdapter. Pull-to-refresh
 * repeats the same request. initView must run before initData, because the empty view is inflated
 * against the RecyclerView.
 */
package com.belnoria.xiaozhuge.module.fixreport.mold;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fixreport.mold.adapter.FixTableInfoAdapter;
import com.belnoria.xiaozhuge.module.fixreport.mold.model.MoldFixReportDetailResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_FixTableInfoActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;

    private GSmartRefreshLayout refreshLayout;

    private FixTableInfoAdapter adapter;
    /**
     * Read once in initData and reused unchanged by each request.
     */
    private String reportType,fixId,fixTime,timeType;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_fix_table_info;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        reportType = intent.getStringExtra("reportType");
        timeType = intent.getStringExtra("timeType");
        fixId = intent.getStringExtra("fixId");
        fixTime = intent.getStringExtra("fixTime");
        // The adapter starts with no items and shows the inflated empty layout until data arrives.
        adapter = new FixTableInfoAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
        // The first request is made here. Later ones come only from pull-to-refresh.
        loadDetail();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadDetail();
    }

    private void loadDetail() {

        Api.getApi1().getMoldFixReportDetail(UserUtils.getKey(),reportType,fixId,fixTime,timeType)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<MoldFixReportDetailResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<MoldFixReportDetailResult> t) {
                        // On a failure code the current list stays as it is.
                        if (code < 1) {
                            return;
                        }
                        // The whole list is replaced with the response, and a null body is passed
                        // to the adapter unchanged.
                        adapter.setList(t);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Only pull-to-refresh is enabled, since the detail arrives as one full list.
        refreshLayout.setEnableLoadMore(false);
    }
}
