/*
 * Shows the steps of one process flow entry as a vertical list, with a title taken from the server
 * response. initData reads processId, relativeId, flowLogId and isDone from the intent. When
 * isDone is true it sends the processed-details request, which also includes flowLogId; otherwise
 * it sends the pending one. Both requests set the title bar from bigTitle when it is not empty and
 * fill the adapter from subContent. Tapping an image box in the list opens a preview of that box's
 * images.
 */
package com.belnoria.xiaozhuge.module.processflow;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.belnoria.xiaozhuge.module.processflow.adapter.ProcessingFlowDetailAdapter;
import com.belnoria.xiaozhuge.module.processflow.model.ProcessingFlowDetailResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;

import app.image.ImagePreviewBuilder;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_ProcessFlowDetailActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;

    private ProcessingFlowDetailAdapter adapter;

    /**
     * Sent with both detail requests.
     */
    private String processId;

    private String relativeId;

    /**
     * Only the processed-details request sends this.
     */
    private String flowLogId;


    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_process_flow_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        processId = getIntent().getStringExtra("processId");
        relativeId = getIntent().getStringExtra("relativeId");
        flowLogId = getIntent().getStringExtra("flowLogId");
        boolean isDone = getIntent().getBooleanExtra("isDone", false);
        // Created with no data; results arrive later through setList, and the empty-data layout is
        // registered before the adapter is attached.
        adapter = new ProcessingFlowDetailAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);

        //判断已处理还是待处理
        if (isDone) {
            loadProcessedDetails();
        } else {
            loadProcessDetails();
        }
    }

    private void loadProcessDetails() {
        Api.getApi1().getProcessDetails(UserUtils.getKey(), processId, relativeId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ProcessingFlowDetailResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<ProcessingFlowDetailResult> data) {
                        super.dispose(code, data);
                        // A code below 1 marks a failed request, and the list is cleared so
                        // nothing stale stays shown.
                        if (code < 1) {
                            adapter.setList(null);
                            return;
                        }
                        if (data == null || data.getData() == null) {
                            adapter.setList(null);
                            return;
                        }
                        ProcessingFlowDetailResult result = data.getData();
                        // The title is replaced only when the server sends a non-empty one;
                        // otherwise the layout's title stays.
                        if (!TextUtils.isEmpty(result.getBigTitle())) {
                            titleBar.getTvTitle().setText(result.getBigTitle());
                        }
                        adapter.setList(result.getSubContent());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    //已处理列表详情
    private void loadProcessedDetails() {
        Api.getApi1().getProcessedProcessDetails(UserUtils.getKey(), processId, relativeId, flowLogId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ProcessingFlowDetailResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<ProcessingFlowDetailResult> data) {
                        super.dispose(code, data);
                        // Unlike the pending request, a failing code here returns without touching
                        // the list, which on first load still holds the adapter's initial empty
                        // data.
                        if (code < 1) {
                            return;
                        }
                        if (data == null || data.getData() == null) {
                            adapter.setList(null);
                            return;
                        }
                        ProcessingFlowDetailResult result = data.getData();
                        if (!TextUtils.isEmpty(result.getBigTitle())) {
                            titleBar.getTvTitle().setText(result.getBigTitle());
                        }
                        adapter.setList(result.getSubContent());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);

        // adapter is created in initData, so this must run after initData, or it throws a
        // NullPointerException.
        adapter.setImageClickListener(this::loadImage);
    }

    private void onBackClicked(View view) {
        closeAct();
    }

    /**
     * Opens a preview of every image in the tapped box, starting at the tapped position and shown
     * from the box view.
     */
    private void loadImage(ZzImageBox box, int position, Drawable drawable) {
        ImagePreviewBuilder.fromActivity(this)
                .setImageList(box.getAllImagesCustomUri())
                .setPosition(position)
                .showFromView(box);
    }
}
