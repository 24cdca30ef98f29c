/*
 * Fetches the process-parameter records for one task and lists them, and opens the
 * machine-specific current-process page for a tapped record. initView binds the views. initData
 * reads taskNo, attaches an empty adapter and starts the first load. initEvent then wires the
 * back, pull-to-refresh and item-tap listeners. initData uses recyclerView and initEvent uses
 * adapter, so the three must run in that order. loadData serves both the first load and every
 * refresh.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.toast.XToastUtil;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.adapter.WorkArtUploadOfTaskAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.model.UploadFileOfTaskResult;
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
 * @desc 任务的工艺参数数据页面
 */
public class GF_ParamsDataOfTaskActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WorkArtUploadOfTaskAdapter adapter;
    /**
     * Read once from the "taskNo" extra and sent with every request, including refreshes; a
     * missing extra is passed on as null.
     */
    private String taskNo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_params_of_task;
    }

    @Override
    public void initData() {
        taskNo = getIntent().getStringExtra("taskNo");
        // Starts with no data, so the list stays blank until the first successful response.
        adapter = new WorkArtUploadOfTaskAdapter(null);
        recyclerView.setAdapter(adapter);
        // The first request goes out as soon as the adapter is attached.
        loadData();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * 返回键的点击事件
     */
    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * 下拉刷新事件
     */
    private void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData();
    }

    /**
     * 列表项的点击事件<br>
     * 按机器类型打开对应的当前工艺页面
     */
    private void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Reads through the adapter field, not the lambda parameter of the same name.
        UploadFileOfTaskResult item = this.adapter.getData().get(position);
        // A null record or a missing machine type gets the same hint as an unrecognised type.
        if (item == null || item.getMacType() == null) {
            XToastUtil.showErrorToast(getString(R.string.cur_work_type_unkown_hint));
            return;
        }
        Class<?> clazz = null;
        // Maps macType "0" to "3" onto four pages; any other value, for example "4", leaves clazz
        // null and shows the hint below.
        switch (item.getMacType()) {
            case "0":
                clazz = GF_CurWorkArtActivity.class;
                break;
            case "1":
                clazz = GF_CFYCurWorkArtActivity.class;
                break;
            case "2":
                clazz = GF_KqCurWorkArtActivity.class;
                break;
            case "3":
                clazz = GF_HXSSCurWorkArtActivity.class;
                break;
            default:
                break;
        }
        if (clazz == null) {
            XToastUtil.showErrorToast(getString(R.string.cur_work_type_unkown_hint));
            return;
        }
        Intent intent = new Intent(this, clazz);
        // The record's fileName travels under the key "backupFileName", next to its backupId.
        intent.putExtra("backupId", item.getBackupId());
        intent.putExtra("backupFileName", item.getFileName());
        startActWithIntent(intent);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Sends the user key and taskNo to the server.
        Api.getApi1()
                .getProcessParametersForTask(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<UploadFileOfTaskResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int which, @Nullable List<UploadFileOfTaskResult> response) {
                        super.dispose(which, response);
                        // When which is below 1 the current list is kept unchanged.
                        if (which < 1) {
                            return;
                        }
                        // Replaces the whole list, so a refresh does not add rows on top of the
                        // old ones.
                        adapter.setList(response);
                    }
                }.setLoadingView(refreshLayout));
    }
}
