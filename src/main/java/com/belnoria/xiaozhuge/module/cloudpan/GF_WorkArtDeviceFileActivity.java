/*
 * Lists process files recently uploaded for one device and opens the matching current-process
 * screen when a file is tapped. refresh asks for page 1 and replaces currentResponse. loadMore
 * asks for the page after currentResponse's current page and merges the new rows into it.
 * currentResponse therefore holds both the accumulated rows and the page counters that the two
 * paths share. Each item's macType picks one of four activities, which receive the backup id and
 * file name.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.toast.XToastUtil;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.WorkArtRecentUploadAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.WorkArtRecentUploadResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.process.GF_CFYCurWorkArtActivity;
import com.belnoria.xiaozhuge.module.cloudpan.process.GF_CurWorkArtActivity;
import com.belnoria.xiaozhuge.module.cloudpan.process.GF_HXSSCurWorkArtActivity;
import com.belnoria.xiaozhuge.module.cloudpan.process.GF_KqCurWorkArtActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 设备端最近上传的工艺文件列表
 */
public class GF_WorkArtDeviceFileActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private WorkArtRecentUploadAdapter adapter;

    /**
     * Both ids come from intent extras and are sent with every page request, on refresh and on
     * load-more.
     */
    private String deviceId;
    private String companyId;

    private String workPanPass;

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_art_person_or_device_file;
    }

    @Override
    public void initData() {
        String deviceName = getIntent().getStringExtra("selected_device_name");
        titleBar.getTvTitle().setText(deviceName);

        companyId = getIntent().getStringExtra("selected_company_id");
        deviceId = getIntent().getStringExtra("selected_device");

        workPanPass = getIntent().getStringExtra("input_work_pan_pass");

        // Starts empty so the empty_data view shows until page 1 arrives.
        adapter = new WorkArtRecentUploadAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);

        // The first page is requested immediately, before initEvent attaches the refresh and click
        // listeners.
        refresh();
    }


    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        adapter.setOnItemClickListener(this::onItemClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


    private void onBackClick(View v) {
        closeAct();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position < 0) {
            return;
        }
        // The parameter named adapter shadows the field, so this.adapter is named explicitly to
        // read the typed item.
        WorkArtRecentUploadResult item = this.adapter.getItem(position);
        if (item == null || item.getMacType() == null) {
            XToastUtil.showErrorToast(getString(R.string.cur_work_type_unkown_hint));
            return;
        }

        // 按中间件类型选择对应的当前工艺页面
        Class actClass = null;
        // "0", "1", "2" and "3" each map to one activity; any other string leaves actClass null
        // and falls to the toast below.
        switch (item.getMacType()) {
            case "0":
                actClass = GF_CurWorkArtActivity.class;
                break;

            case "1":
                actClass = GF_CFYCurWorkArtActivity.class;
                break;

            case "2":
                actClass = GF_KqCurWorkArtActivity.class;
                break;

            case "3":
                actClass = GF_HXSSCurWorkArtActivity.class;
                break;
        }

        if (actClass == null) {
            XToastUtil.showErrorToast(getString(R.string.cur_work_type_unkown_hint));
            return;
        }

        Intent intent = new Intent(context, actClass);
        // The target screen receives the backup id and file name under the keys backupId and
        // backupFileName.
        intent.putExtra("backupId", item.getBackupId());
        intent.putExtra("backupFileName", item.getFileName());
        startActWithIntent(intent);
    }


    private void onRefresh(RefreshLayout refreshLayout2) {
        refresh();
    }

    private void onLoadMore(RefreshLayout refreshLayout2) {
        loadMore();
    }


    /**
     * Null until the first successful refresh; loadMore reads its page number and appends rows
     * into its data list.
     */
    private Response<List<WorkArtRecentUploadResult>> currentResponse;

    public void loadMore() {
        // Without a page-1 result there is no page number to continue from, so load-more is ended
        // as failed.
        if (currentResponse == null) {
            refreshLayout.finishLoadMore(false);
            return;
        }
        // For example, if currentPage is 1, this requests page "2".
        int nextPage = currentResponse.getCurrentPage() + 1;

        Api.getApi1()
                .getRecentlyUploadedProcessFile(UserUtils.getKey(), String.valueOf(nextPage), deviceId, companyId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<WorkArtRecentUploadResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable Response<List<WorkArtRecentUploadResult>> response) {
                        // This override goes with setLoadMore(true) below; codes below 1 return
                        // without touching the stored pages.
                        super.disposeLoadMore(code, response);
                        if (code < 1) {
                            return;
                        }

                        // A null response ends load-more as failed and keeps the pages already
                        // shown.
                        if (response == null) {
                            refreshLayout.finishLoadMore(false);
                            return;
                        }

                        // The counters come from the new response, so after page 2 returns, the
                        // next loadMore asks for page 3.
                        currentResponse.setCurrentPage(response.getCurrentPage());
                        currentResponse.setGeneralPage(response.getGeneralPage());

                        if (response.getData() != null) {
                            // If page 1 had no data list, the new list is adopted; otherwise the
                            // rows are appended, with no check for duplicates.
                            if (currentResponse.getData() == null) {
                                currentResponse.setData(response.getData());
                            } else {
                                currentResponse.getData().addAll(response.getData());
                            }
                        }

                        // The whole accumulated list is pushed, not just the new page.
                        adapter.setList(currentResponse.getData());
                    }
                }.setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }

    public void refresh() {
        // Always page 1, whatever page load-more has reached.
        Api.getApi1()
                .getRecentlyUploadedProcessFile(UserUtils.getKey(), String.valueOf(1), deviceId, companyId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<WorkArtRecentUploadResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<WorkArtRecentUploadResult>> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }

                        // A null response keeps the previous currentResponse and the rows already
                        // shown.
                        if (response == null) {
                            return;
                        }

                        // Replacing the stored response discards any rows appended by earlier
                        // load-more calls and resets the page counters to this result.
                        currentResponse = response;

                        adapter.setList(response.getData());
                    }
                }.setLoadingView(refreshLayout));
    }
}
