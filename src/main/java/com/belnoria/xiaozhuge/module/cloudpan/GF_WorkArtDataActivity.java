/*
 * Shows one task's header (product, urgency, order state, quantities, mold) and its list of
 * process-data documents, all keyed by the taskNo intent extra. initData calls
 * loadTaskDetail(true). On success that binds the header and only then chains loadProcessData, so
 * the list is reloaded only after a successful detail response. Pull-to-refresh runs the same
 * chain with loadTaskDetail(false); load-more is turned off. productPicUrl is written by the
 * header binding and read by the image-preview click. Tapping an attachment opens the file viewer
 * and also records an OK result carrying the document and file ids.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.app.Activity;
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
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.WorkArtDataAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.ProcessDataResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.task.model.TaskDetailEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.filedisplay.FileDisplayActivity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.wgw.photo.preview.PhotoPreview;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 工件-任务详情-资料
 */
public class GF_WorkArtDataActivity extends BaseOrientationActivity {
    private TitleBar titleBar;

    private ImageView hasteImage;
    private TextView stateDecText;

    private ImageView productImage;
    private TextView productNameText;

    //完成数量
    private TextView finishQtyText;
    //计划数量
    private TextView planQtyText;
    //模具名称
    private TextView moldNameText;

    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WorkArtDataAdapter adapter;

    /**
     * Written by bindTaskDetail on each successful detail load and read when the product image is
     * tapped.
     */
    private String productPicUrl;

    /**
     * Read once in initData; both the detail and process-data requests send it.
     */
    private String taskNo;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_work_art_data;
    }

    @Override
    public void initData() {
        // Starts with no data so the empty_data view shows until the process list arrives;
        // recyclerView must already be set by initView.
        adapter = new WorkArtDataAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);

        taskNo = getIntent().getStringExtra("taskNo");

        // The first load passes true, while pull-to-refresh passes false, which changes the
        // request strategy chosen in loadTaskDetail.
        loadTaskDetail(true);
    }


    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        productImage.setOnClickListener(this::onProductImageClick);
        // The adapter only exists after initData, so this wiring depends on initEvent running
        // after it.
        adapter.setOnAttachFileClickListener(this::onAttachFileClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        hasteImage = findViewById(R.id.iv_haste);
        stateDecText = findViewById(R.id.tv_state_desc);
        productImage = findViewById(R.id.iv_product);
        productNameText = findViewById(R.id.tv_product_name);
        finishQtyText = findViewById(R.id.tv_finish_qty);
        planQtyText = findViewById(R.id.tv_plan_qty);
        moldNameText = findViewById(R.id.tv_mold_name);

        refreshLayout = findViewById(R.id.refresh);
        //禁用 加载更多
        refreshLayout.setEnableLoadMore(false);

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


    private void onBackClick(View v) {
        closeAct();
    }

    private void onRefresh(RefreshLayout refreshLayout2) {
        loadTaskDetail(false);
    }

    private void onProductImageClick(View v) {
        PhotoPreview.with(this)
                .config(app.image.PreviewHelper.defaultConfig)
                .sources(Uri.parse(productPicUrl))
                .build()
                .show(productImage);
    }

    private void onAttachFileClick(ProcessDataResult processDataResult, int position) {
        String docId = processDataResult.getDocId();
        // The position supplied by the adapter is used as an index into this document's craft-data
        // list, not into the adapter's list of documents.
        ProcessDataResult.AttachFile attachFile = processDataResult.getCraftDataAry().get(position);
        String fileId = attachFile.getAttachFileId();
        String fileName = attachFile.getAnnexName();
        FileDisplayActivity.startWithDocIdAndAttach(this, fileName, docId, fileId);

        // The same ids are also set as the activity result with RESULT_OK. Each later tap
        // overwrites it, so a caller receives the last attachment opened; setResult does not close
        // this screen.
        Intent intent = new Intent();
        intent.putExtra("docId", docId);
        intent.putExtra("fileId", fileId);
        intent.putExtra("fileName", fileName);

        setResult(Activity.RESULT_OK, intent);
    }


    /**
     * The cache key is built from "taskDetailsDetails" plus taskNo, so each task has its own cache
     * entry; loadCache selects strategy 2 when true and 0 when false.
     */
    private void loadTaskDetail(boolean loadCache) {
        // The entity is cast up to Response so Requester can handle it; dispose later casts it
        // back to TaskDetailEntity.
        Requester.request(Api.getApi1().taskDetailsDetails(UserUtils.getKey(), taskNo)
                .map(entity -> (Response) entity))
                .generateCacheKey("taskDetailsDetails", taskNo)
                .requestStrategy(loadCache ? 2 : 0)
                .subscribe(new ResponseObserver<List<TaskDetailEntity.DataBean>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<TaskDetailEntity.DataBean>> response) {
                        super.dispose(code, response);
                        // Codes below 1 and a null response are both treated as failure: the
                        // header is left as it was and the process list is not requested.
                        if (code < 1 || response == null) {
                            return;
                        }

                        TaskDetailEntity entity = (TaskDetailEntity) response;

                        bindTaskDetail(entity);
                        // Runs only after a successful detail bind, so a failed refresh also
                        // leaves the document list unchanged.
                        loadProcessData();
                    }
                }.setLoadingView(refreshLayout));
    }

    private void bindTaskDetail(TaskDetailEntity entity) {
        if (entity == null) {
            return;
        }
        productNameText.setText(entity.getProductName());

        // GONE rather than INVISIBLE, so the urgency icon takes no space when the task is not
        // urgent.
        if (entity.isUrgent()) {
            hasteImage.setVisibility(View.VISIBLE);
        } else {
            hasteImage.setVisibility(View.GONE);
        }

        String orderState = entity.getOrderState();

        //0：待审核  1:审核通过 2:生产中   3:生产完成
        if ("0".equals(orderState)) {
            stateDecText.setText(R.string.task_status_wait_check);
            stateDecText.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            stateDecText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border_and_dashgap);
        } else if ("1".equals(orderState)) {
            stateDecText.setText(R.string.task_status_check_done);
            stateDecText.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            stateDecText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
        } else if ("2".equals(orderState)) {
            stateDecText.setText(R.string.task_status_produce_ing);
            stateDecText.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
            stateDecText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
        } else if ("3".equals(orderState)) {
            stateDecText.setText(R.string.produce_done);
            stateDecText.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
            stateDecText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
        } else {
            // Any other value, including null, only clears the text; the color and background from
            // a previous bind stay.
            stateDecText.setText("");
        }

        finishQtyText.setText(entity.getCompleteQty());
        planQtyText.setText(entity.getPlanQty());
        moldNameText.setText(entity.getMoldName());

        productPicUrl = entity.getProductPic();

        // 104 is scaled by ScreenUtils2 for both width and height, and the corner radius 10 is
        // scaled the same way, so the thumbnail keeps its proportions on every screen.
        int size = ScreenUtils2.scaleSize(104);
        OSSGlide.with(this)
                .load(productPicUrl)
                .override(size, size)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleSize(10)))
                .placeholder(R.drawable.ic_default_radius_hui)
                .into(productImage);
    }

    /**
     * This request goes through no cache key or strategy; it is always sent through the API and
     * its result is delivered on the main thread.
     */
    private void loadProcessData() {
        Api.getApi1()
                .getProcessDataList(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ProcessDataResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<ProcessDataResult> dataBeans) {
                        super.dispose(code, dataBeans);
                        // On failure the current list stays; on success setList replaces the whole
                        // list with the new result.
                        if (code < 1) {
                            return;
                        }

                        adapter.setList(dataBeans);
                    }
                }.setLoadingView(refreshLayout));
    }
}
