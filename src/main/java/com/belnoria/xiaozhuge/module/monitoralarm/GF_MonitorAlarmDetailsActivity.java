/*
 * Shows the key/value rows of one alarm's details in a pull-to-refresh list, loaded for the id
 * passed in the "warningId" extra. initView must run before initData, because initData attaches
 * the adapter to the RecyclerView that initView finds. initEvent wires back navigation and
 * pull-to-refresh, and each refresh repeats the same request that initData issues. A successful
 * load replaces the whole list and sets the activity result to RESULT_OK for whichever screen
 * started it.
 */
package com.belnoria.xiaozhuge.module.monitoralarm;

import android.app.Activity;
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
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmDetailResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 监控报警详情
 */
public class GF_MonitorAlarmDetailsActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private MonitorAlarmDetailAdapter adapter;

    private String warningId;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_monitor_alarm_details;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // May be null if the extra is absent; it is passed to the request unchanged on every load,
        // including each refresh.
        warningId = intent.getStringExtra("warningId");
        // Starts with no data; rows arrive only through setList after a successful response, and
        // until then the empty view is what shows.
        adapter = new MonitorAlarmDetailAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);

        loadAlarmDetails();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(view -> onBackClick(view));
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refresh);

        // Load-more is off because every load fetches and replaces the full list, so there is no
        // paging to continue.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadAlarmDetails();
    }

    /**
     * 加载告警详情
     */
    private void loadAlarmDetails() {
        Api.getApi1()
                .new_getAlertDetails(UserUtils.getKey(), warningId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MonitorAlarmDetailResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int state, @Nullable Response<List<MonitorAlarmDetailResult>> response) {
                        super.dispose(state, response);
                        // State values below 1 are treated as failure, and the rows already shown
                        // stay as they are.
                        if (state < 1) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }

                        // Reached only after a successful, non-null response, so a failed load
                        // leaves the result at its default.
                        setResult(Activity.RESULT_OK);
                        adapter.setList(response.getData());
                    }
                }.setLoadingView(refreshLayout));
    }

}
