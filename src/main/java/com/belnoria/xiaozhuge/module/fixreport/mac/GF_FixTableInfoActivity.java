/*
 * Shows the detail records behind one clicked report cell. The report type, time mode, row id and
 * cell time come from the intent, and loadDetail sends them to the detail API and fills a list.
 * Pull-to-refresh repeats the same request. initData relies on the recyclerView bound in initView,
 * so initView must run first.
 */
package com.belnoria.xiaozhuge.module.fixreport.mac;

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
import com.belnoria.xiaozhuge.module.fixreport.mac.adapter.FixTableInfoAdapter;
import com.belnoria.xiaozhuge.module.fixreport.mac.model.DeviceFixReportDetailResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * <pre>
 *     desc   : 维修报表-图详情界面
 * </pre>
 */
public class GF_FixTableInfoActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private FixTableInfoAdapter adapter;
    /**
     * 报表类型
     */
    private String reportType;
    /**
     * 时间类型：0：月，1：天，
     */
    private String timeType;
    /**
     * 异常ID
     */
    private String fixId;
    /**
     * 异常时间
     */
    private String fixTime;

    @Override
    public void initData() {
        Intent intent = getIntent();
        reportType = intent.getStringExtra("reportType");
        timeType = intent.getStringExtra("timeType");
        fixId = intent.getStringExtra("fixId");
        fixTime = intent.getStringExtra("fixTime");

        // The adapter starts with no data; the empty layout is shown while the list has no items.
        adapter = new FixTableInfoAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);

        loadDetail();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Only refresh is enabled, because the detail is fetched in a single request.
        refreshLayout.setEnableLoadMore(false);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onRefresh(RefreshLayout layout) {
        loadDetail();
    }

    private void loadDetail() {

        // The four extras are sent unchanged. fixTime is the string the report table checked
        // against its month or day pattern.
        Api.getApi1().getDeviceFixReportDetail(UserUtils.getKey(), reportType, fixId,
                fixTime, timeType)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<List<DeviceFixReportDetailResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int tag, @Nullable List<DeviceFixReportDetailResult> response) {
                        // A tag below 1 leaves the current list as it is. Otherwise setList
                        // replaces the whole list with the response, which may be null.
                        if (tag < 1) {
                            return;
                        }

                        adapter.setList(response);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_fix_table_info;
    }
}
