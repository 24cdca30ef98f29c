/*
 * Lists the alarm categories fetched from the server and opens the message list for a tapped
 * category, passing its categoryName. That list is started with request code 1. When it returns
 * RESULT_OK, loadCategories runs again, so this screen shows the server's state after messages
 * were read there. Pull-to-refresh runs the same load, and the right title button opens the alarm
 * rule settings.
 */
package com.belnoria.xiaozhuge.module.monitoralarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmCategoryResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 分类列表
 */
public class GF_MonitorAlarmCategoryActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    private RecyclerView recyclerView;
    private MonitorAlarmCategoryAdapter adapter;
    private GSmartRefreshLayout refreshLayout;

    /**
     * 退出
     */
    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * 规则设置
     */
    private void openRuleSettings(View view) {
        startActWithIntent(new Intent(this, GF_MonitorAlarmRuleActivity.class));
    }

    /**
     * 切换到告警消息
     */
    private void onCategoryClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions outside the current data are ignored instead of throwing.
        if (position >= 0 && position < this.adapter.getData().size()) {
            MonitorAlarmCategoryResult item = this.adapter.getData().get(position);
            Intent intent = new Intent(this, GF_MonitorAlarmActivity.class);
            intent.putExtra("categoryName", item.getCategoryName());
            startActWithIntentForResult(intent, 1);
        }
    }

    /**
     * 刷新
     */
    private void onRefresh(RefreshLayout refreshLayout2) {
        loadCategories();
    }

    private void loadCategories() {
        Api.getApi1()
                .new_getSurveillanceAlertClassificationData(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MonitorAlarmCategoryResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<MonitorAlarmCategoryResult>> response) {
                        // super.dispose runs first for every outcome; a failing code or null
                        // response then leaves the shown list as it was.
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }

                        // The server's list replaces the whole adapter content; a null data list
                        // empties it, and the empty view shows.
                        adapter.setList(response.getData());
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void initData() {
        adapter = new MonitorAlarmCategoryAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
        loadCategories();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::openRuleSettings);
        adapter.setOnItemClickListener(this::onCategoryClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refresh);
        // Categories arrive in one request with no page parameter, so load-more is turned off and
        // only pull-to-refresh stays.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only returns from the message list count, and only when that list reported a change with
        // RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadCategories();
        }
    }

    @Override
    public int getLayoutId() {
        // Shares its layout with GF_MonitorAlarmActivity, so both depend on the same title_bar, rv
        // and refresh view ids.
        return R.layout.gf_activity_monitor_alarm;
    }
}
