/*
 * Shows one assembly task: a header with work center, state badge, product thumbnail, product
 * name, finished and planned quantities, then a list of process-data rows with attachments, all
 * keyed by the taskNo intent extra. initView binds the views, initData builds the adapter and
 * starts the first load, and initEvent wires the listeners, so they must run in that order because
 * each uses fields set by the one before. Loading is a chain: the task detail request comes first,
 * and only when it returns a non-null body is the process-data list requested. productPic is
 * shared state written by showTaskDetail and read when the thumbnail is tapped.
 */
package com.belnoria.xiaozhuge.assembly.task;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_HomeTaskDetailEntity;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.WorkArtDataAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.ProcessDataResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.filedisplay.FileDisplayActivity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import app.image.ImagePreviewBuilder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import screen.ScreenUtils;

public class ASSY_WorkArtDataActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private TextView workCenterText;
    private TextView stateText;
    private ImageView productImage;
    private TextView productNameText;
    private TextView finishQtyText;
    private TextView planQtyText;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private WorkArtDataAdapter adapter;
    private String taskNo;

    /**
     * Set by showTaskDetail and read by onProductImageClick, so the preview always opens the image
     * from the latest successful detail load.
     */
    private String productPic;

    @Override
    public int getLayoutId() {
        return R.layout.assembly_activity_work_art_data;
    }

    @Override
    public void initData() {
        // taskNo comes only from the launching intent; both requests and the detail cache key
        // depend on it.
        taskNo = getIntent().getStringExtra("taskNo");
        adapter = new WorkArtDataAdapter(null);
        // The empty view is inflated against recyclerView, so initView must already have assigned
        // it when this runs.
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));

        recyclerView.setAdapter(adapter);

        // The first load passes useCache as true; pull-to-refresh in onRefresh passes false.
        loadTaskDetail(true);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        refreshLayout.setOnRefreshListener(this::onRefresh);

        productImage.setOnClickListener(this::onProductImageClick);

        // adapter is created in initData, so this registration depends on initData having run
        // first.
        adapter.setOnAttachFileClickListener(this::onAttachFileClick);

    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        workCenterText = findViewById(R.id.tv_work_center);
        stateText = findViewById(R.id.tv_state_desc);
        productImage = findViewById(R.id.iv_product);
        productNameText = findViewById(R.id.tv_product_name);
        finishQtyText = findViewById(R.id.tv_finish_qty);
        planQtyText = findViewById(R.id.tv_plan_qty);
        refreshLayout = findViewById(R.id.refresh);
        // Only pull-down refresh is used; load-more is off because loadProcessData replaces the
        // whole list at once.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


    private void onBackClick(View view) {
        closeAct();
    }

    private void onRefresh(RefreshLayout refreshLayout2) {
        // Refresh passes useCache as false, so the detail is fetched again and, on success, the
        // process list after it.
        loadTaskDetail(false);
    }

    private void onProductImageClick(View view) {
        // Opens a preview of productPic started from productImage, with corners of the same scaled
        // radius of 10 that the header thumbnail uses.
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(productPic))
                .setShapeTransformType(1)
                .setShapeCornerRadius(ScreenUtils.scaleSize(10))
                .setPlaceholder(DeviceImageUtils.getLargeIcon())
                .showFromView(productImage);
    }

    /**
     * position indexes the clicked row's own craftDataAry, not the adapter's list, and docId is
     * taken from that same row.
     */
    private void onAttachFileClick(ProcessDataResult processDataResult, int position) {
        String docId = processDataResult.getDocId();
        ProcessDataResult.AttachFile attachFile = processDataResult.getCraftDataAry().get(position);
        String attachFileId = attachFile.getAttachFileId();
        String fileName = attachFile.getAnnexName();

        // Besides opening the file viewer, this sets RESULT_OK with docId, fileId and fileName, so
        // the caller that started this activity receives the last attachment opened once the
        // activity finishes.
        FileDisplayActivity.startWithDocIdAndAttach(this, fileName, docId, attachFileId);
        Intent intent = new Intent();
        intent.putExtra("docId", docId);
        intent.putExtra("fileId", attachFileId);
        intent.putExtra("fileName", fileName);
        setResult(RESULT_OK, intent);
    }

    private void loadTaskDetail(boolean useCache) {
        // The cache key joins a fixed name with taskNo, so each task has its own cached detail;
        // requestStrategy receives 2 when useCache is true and 0 otherwise.
        Requester.request(Api.getAssembleApi().taskDetailsDetails(taskNo))
                .generateCacheKey("getTaskDetailInfo", taskNo)
                .requestStrategy(useCache ? 2 : 0)
                .subscribe(new ResponseObserver<ASSY_HomeTaskDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @androidx.annotation.Nullable ASSY_HomeTaskDetailEntity data) {
                        super.dispose(status, data);

                        // After the base handling, any status below 1 stops here with no header
                        // update and no process-data request.
                        if (status < 1) {
                            return;
                        }

                        // A successful call with no body closes the loading view and shows the
                        // generic error toast, leaving the header as it was.
                        if (data == null) {
                            closeLoading();
                            ToastUtils.showErrorToast(ASSY_WorkArtDataActivity.this.getString(R.string.response_error));
                            return;
                        }

                        showTaskDetail(data);

                        // Process data is requested only after the header has been filled, so a
                        // failed detail load leaves the list unchanged.
                        loadProcessData();
                    }
                }.setLoadingView(refreshLayout).setCloseLoadingStrategy(2));
    }

    private void loadProcessData() {
        // No cache key or strategy is set here, unlike the detail request, so this call runs with
        // the Requester defaults.
        Requester.request(Api.getAssembleApi().getProcessDataList(taskNo))
                .subscribe(new ResponseObserver<List<ProcessDataResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @androidx.annotation.Nullable List<ProcessDataResult> data) {
                        super.dispose(status, data);

                        if (status < 1) {
                            return;
                        }

                        // setList replaces every row in one step, which is why paging with
                        // load-more is not needed.
                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));

    }

    @SuppressLint("SetTextI18n")
    private void showTaskDetail(ASSY_HomeTaskDetailEntity data) {
        if (data == null) {
            workCenterText.setText("");
            stateText.setText("");
            productNameText.setText("");
            finishQtyText.setText("");
            planQtyText.setText("");
            productPic = null;
            productImage.setImageResource(DeviceImageUtils.getSmallIcon());
            return;
        }

        productNameText.setText(data.getProductName());

        // orderState codes 0 to 3 each pick a text, a color and a border; for example "2" gives
        // the in-production text in green with a green border. Any other code clears only the
        // text, so the color and background from an earlier state stay.
        String task_state = data.getOrderState();
        if ("0".equals(task_state)) {
            stateText.setText(R.string.task_status_wait_check);
            stateText.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            stateText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border_and_dashgap);
        } else if ("1".equals(task_state)) {
            stateText.setText(R.string.task_status_check_done);
            stateText.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            stateText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
        } else if ("2".equals(task_state)) {
            stateText.setText(R.string.task_status_produce_ing);
            stateText.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
            stateText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
        } else if ("3".equals(task_state)) {
            stateText.setText(R.string.produce_done);
            stateText.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
            stateText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
        } else {
            stateText.setText("");
        }

        workCenterText.setText(data.getWorkCenterName());

        finishQtyText.setText(data.getCompleteQty());
        planQtyText.setText(data.getPlanQty());

        productPic = data.getProductPic();

        // The thumbnail is decoded as a square of the scaled 104 size with corners scaled from 10,
        // and the small device icon shows while it loads.
        int small = ScreenUtils.scaleSize(104);
        OSSGlide.with(this).load(productPic)
                .override(small, small)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils.scaleSize(10)))
                .placeholder(DeviceImageUtils.getSmallIcon())
                .into(productImage);
    }

}
