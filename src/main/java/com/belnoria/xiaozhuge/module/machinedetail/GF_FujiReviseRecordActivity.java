/*
 * Lists the parameter-change records of one auxiliary in pages, with pull-to-refresh to reload
 * page 1 and load-more to append the next page. initData reads the auxiliary id from the intent,
 * sets up the list and its adapter, and loads the first page. loadFirstPage resets currentPage to
 * 1 and replaces the adapter's rows. loadNextPage requests currentPage plus one, stores the page
 * number the server reports and appends the rows. Both loads hand refreshLayout to the observer as
 * its loading view.
 */
package com.belnoria.xiaozhuge.module.machinedetail;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinedetail.adapter.FujiReviseRecordAdapter;
import com.belnoria.xiaozhuge.module.machinedetail.model.ModifyRecordAuxiliaryMacParameterEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 辅机修改参数记录
 */
public class GF_FujiReviseRecordActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    /**
     * Holds the last page loaded. It starts at 1 after each first-page load and then tracks what
     * each load-more reply reports.
     */
    private int currentPage;
    private FujiReviseRecordAdapter adapter;
    private String auxiliaryId;

    private void onBackClick(View view) {
        closeAct();
    }

    private void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadFirstPage();
    }

    private void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadNextPage();
    }

    private void loadNextPage() {
        // With currentPage at 1 after a refresh, this requests page "2". Repeated load-mores step
        // forward only as replies succeed.
        int pageIndex = currentPage + 1;
        Api.getApi1()
                .getModifyRecordAuxiliaryMacParameter(UserUtils.getKey(), String.valueOf(pageIndex), auxiliaryId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ModifyRecordAuxiliaryMacParameterEntity>>(GF_FujiReviseRecordActivity.this,
                        getString(R.string
                                .response_error))
                {
                    // Because of setLoadMore(true), this subclass overrides disposeLoadMore, which
                    // also receives the total and current page numbers from the response.
                    @Override
                    public void disposeLoadMore(int code, @Nullable List<ModifyRecordAuxiliaryMacParameterEntity> list,
                            int totalPage, int currentPage)
                    {
                        // A failed reply leaves currentPage unchanged, so the next load-more
                        // retries the same page.
                        if (code < 1) {
                            return;
                        }

                        // The parameter named currentPage hides the field, so the field is reached
                        // through the outer instance. It takes the server's value, not pageIndex.
                        GF_FujiReviseRecordActivity.this.currentPage = currentPage;

                        if (list != null) {
                            adapter.addData(list);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void loadFirstPage() {
        // Set before the request rather than on success, so even a failed refresh makes the next
        // load-more ask for page 2.
        currentPage = 1;

        Api.getApi1()
                .getModifyRecordAuxiliaryMacParameter(UserUtils.getKey(), String.valueOf(currentPage), auxiliaryId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ModifyRecordAuxiliaryMacParameterEntity>>(GF_FujiReviseRecordActivity.this,
                        getString(R.string.response_error))
                {
                    @Override
                    public void dispose(int code, @Nullable List<ModifyRecordAuxiliaryMacParameterEntity> list) {
                        if (code < 1) {
                            return;
                        }

                        // Replaces all rows, so any appended pages disappear after a refresh.
                        adapter.setList(list);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_fu_ji_revise_record;
    }

    @Override
    public void initData() {
        auxiliaryId = getIntent().getStringExtra("auxiliaryId");
        // initData works on recyclerView at once, so initView must already have found it.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new FujiReviseRecordAdapter(null);
        recyclerView.setAdapter(adapter);

        // The first page loads straight from initData, without waiting for a pull gesture.
        loadFirstPage();

    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refresh);
        emptyLayout = findViewById(R.id.ll_no_data);
    }
}
