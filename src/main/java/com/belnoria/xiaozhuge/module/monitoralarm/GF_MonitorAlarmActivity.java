/*
 * Shows the paged alarm messages of one category, named by the categoryName extra. loadFirstPage
 * replaces the list with page 1, and loadMore appends the next page, with pageIndex tracking the
 * last page loaded. Tapping a message opens its details for a result. Marking all read asks the
 * server to mark the whole category and then reloads page 1. Both paths set RESULT_OK on this
 * activity, which the category list checks to decide whether to reload.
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
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_MonitorAlarmActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private MonitorAlarmAdapter adapter;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private String categoryName;
    /**
     * Last page loaded: reset to 1 when a first-page load starts, and advanced only after a
     * load-more succeeds.
     */
    private int pageIndex;
    /**
     * The message whose details were opened last, kept so its read flag can be set locally when
     * the details screen returns RESULT_OK.
     */
    private MonitorAlarmResult selectedResult;

    /**
     * 退出
     */
    private void onLeftClick(View v) {
        closeAct();
    }

    /**
     * 全部标记已读
     */
    private void onRightClick(View v) {
        markAllRead();
    }

    /**
     * 跳转到详情
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MonitorAlarmResult item = this.adapter.getData().get(position);
        selectedResult = item;
        String id = item.getWarningId();
        Intent intent = new Intent(this, GF_MonitorAlarmDetailsActivity.class);
        intent.putExtra("warningId", id);
        startActWithIntentForResult(intent, 1);
    }

    /**
     * 刷新
     */
    private void onRefresh(RefreshLayout refreshLayout2) {
        loadFirstPage();
    }

    /**
     * 加载更多
     */
    private void onLoadMore(RefreshLayout refreshLayout2) {
        loadMore();
    }

    private void loadMore() {

        // Example: with pages 1 to 3 loaded, pageIndex is 3 and this requests "4". A
        // pull-to-refresh sets it back to 1, so the next load-more asks for "2".
        int nextPage = pageIndex + 1;
        Api.getApi1()
                .new_getAlertMessageDataUnderACategory(UserUtils.getKey(), categoryName, String.valueOf(nextPage))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MonitorAlarmResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable List<MonitorAlarmResult> results, int totalPage, int page) {
                        if (code < 1) {
                            return;
                        }

                        // pageIndex takes the page number passed to this callback rather than
                        // nextPage. A failed request leaves it unchanged, so the same page is
                        // asked for again.
                        pageIndex = page;
                        if (results != null) {
                            adapter.addData(results);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void loadFirstPage() {
        // Reset before the request, so the counter is already 1 even if this load fails.
        pageIndex = 1;
        Api.getApi1()
                .new_getAlertMessageDataUnderACategory(UserUtils.getKey(), categoryName, String.valueOf(pageIndex))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MonitorAlarmResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<MonitorAlarmResult> results) {
                        if (code < 1) {
                            return;
                        }

                        // Replaces rather than appends, discarding every page loaded so far.
                        adapter.setList(results);
                    }
                }.setLoadingView(refreshLayout));
    }

    private void markAllRead() {
        Api.getApi1()
                .setMsgToReadOfType(UserUtils.getKey(), categoryName)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object results) {
                        if (code < 1) {
                            return;
                        }

                        // RESULT_OK is set before the reload, so the calling screen refreshes even
                        // if the reload fails.
                        setResult(RESULT_OK);
                        loadFirstPage();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public void initData() {
        categoryName = getIntent().getStringExtra("categoryName");
        adapter = new MonitorAlarmAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
        loadFirstPage();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onLeftClick);
        titleBar.getLlRight().setOnClickListener(this::onRightClick);
        adapter.setOnItemClickListener(this::onItemClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refresh);
        titleBar.getIvRight().setVisibility(View.GONE);
        titleBar.getTvRight().setVisibility(View.VISIBLE);
        // The right title slot shows text instead of an icon, with its width capped at a scaled
        // 250.
        titleBar.getTvRight().setMaxWidth(ScreenUtils2.getScaledValue(250));
        titleBar.getTvRight().setText(getString(R.string.all_flag_read));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts, because the details screen is the only activity started for a
        // result here. The read flag is updated in place and the list redrawn, with no network
        // reload.
        if (RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            // 状态已读
            if (selectedResult != null) {
                selectedResult.setRead(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_monitor_alarm;
    }
}
