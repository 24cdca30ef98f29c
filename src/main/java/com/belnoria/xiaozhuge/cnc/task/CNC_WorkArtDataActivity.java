package com.belnoria.xiaozhuge.cnc.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImagePreviewBuilder;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.model.TaskDetailEntity;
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

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;

/**
 * 描述：工艺资料界面
 */
public class CNC_WorkArtDataActivity extends BaseOrientationActivity {


    private TitleBar titleBar;
    private TextView workOrderView;
    private TextView stateView;
    private ImageView productImage;
    private TextView productNameView;
    private TextView finishQtyView;
    private TextView planQtyView;

    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WorkArtDataAdapter adapter;

    private String taskNo;
    private String productPicUrl;

    /**
     * SetTextI18n is suppressed for the concatenated work-order text.
     */
    @SuppressLint("SetTextI18n")
    private void showTaskDetail(TaskDetailEntity entity) {
        // A null entity blanks the header and drops the stored picture URL, so the preview no
        // longer points at an earlier picture.
        if (entity == null) {
            workOrderView.setText("");
            stateView.setText("");
            productNameView.setText("");
            finishQtyView.setText("");
            planQtyView.setText("");
            productPicUrl = null;
            productImage.setImageResource(DeviceImageUtils.getSmallIcon());
            return;
        }

        productNameView.setText(entity.getProductName());

        // Calling equals on the constant keeps a null status safe; null and unknown codes fall
        // through to the last branch.
        String status = entity.getStatusCode();
        if ("0".equals(status)) {
            stateView.setText(R.string.task_status_wait_check);
            stateView.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            stateView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border_and_dashgap);
        } else if ("1".equals(status)) {
            stateView.setText(R.string.task_status_check_done);
            stateView.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            stateView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
        } else if ("2".equals(status)) {
            stateView.setText(R.string.task_status_produce_ing);
            stateView.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
            stateView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
        } else if ("3".equals(status)) {
            stateView.setText(R.string.produce_done);
            stateView.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
            stateView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
        } else {
            // Only the text is cleared; colour and background remain from any earlier status.
            stateView.setText("");
        }

        // A null type or name is shown as "null" by string concatenation.
        workOrderView.setText(entity.getProcessType() + " | " + entity.getProcessName());


        // String.valueOf keeps a numeric quantity out of setText(int), which would treat it as a
        // resource id.
        finishQtyView.setText(String.valueOf(entity.getFinishQty()));
        planQtyView.setText(entity.getPlanQty());

        // 图片
        productPicUrl = entity.getProductPic();
        // The URL stored above feeds the tap preview. The image is decoded to a 104-unit scaled
        // square with 10-unit rounded corners.
        int showSize = ScreenUtils2.toScaledSize(104);
        OSSGlide.with(this)
                .load(productPicUrl)
                .override(showSize, showSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.toScaledSize(10)))
                .placeholder(DeviceImageUtils.getSmallIcon())
                .into(productImage);

    }

    /**
     * The whole list comes from one request, which is why load-more is turned off in initView. The
     * result goes to the adapter unchanged, even when it is null.
     */
    private void loadProcessDataList() {
        Requester.request(Api.getCncApi().getProcessDataList(taskNo))
                .subscribe(new ResponseObserver<List<ProcessDataResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<ProcessDataResult> result) {
                        super.dispose(code, result);
                        if (code < 1) {
                            return;
                        }
                        adapter.setList(result);
                    }
                }.setLoadingView(refreshLayout));


    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * A pull-to-refresh reloads the header with the non-initial strategy, and that reload then
     * fetches the file list again.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadTaskDetail(false);
    }

    /**
     * 图片点击
     *
     * @param view 图片
     */
    private void onProductImageClick(View view) {
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(productPicUrl))
                .setShapeTransformType(1)
                .setShapeCornerRadius(ScreenUtils2.toScaledSize(10))
                .setPlaceholder(DeviceImageUtils.getLargeIcon())
                .showFromView(productImage);
    }

    /**
     * position indexes this entry's craftDataAry, not the outer list.
     */
    private void onAttachFileClick(ProcessDataResult data, int position) {
        String docId = data.getDocId();
        ProcessDataResult.AttachFile attachFile = data.getCraftDataAry().get(position);
        String fileId = attachFile.getAttachFileId();
        String fileName = attachFile.getAnnexName();
        FileDisplayActivity.startWithDocIdAndAttach(this, fileName, docId, fileId);

        // activity 关闭前，给上级页面返回选中文件信息
        Intent intent = new Intent();
        intent.putExtra("docId", docId);
        intent.putExtra("fileId", fileId);
        intent.putExtra("fileName", fileName);
        // The result is set on every tap without finishing, so the caller receives the file tapped
        // last; each tap overwrites the one before.
        setResult(Activity.RESULT_OK, intent);
    }


    /**
     * openScreenRequest is true only for the first load from initData, and refresh passes false;
     * each value selects a different request strategy. A null result closes the loading view and
     * shows an error. Otherwise the header is filled and the list request follows.
     */
    private void loadTaskDetail(boolean openScreenRequest) {
        Requester.request(Api.getCncApi().getTaskDetailInfo(taskNo))
                .generateCacheKey("getTaskDetailInfo", taskNo)
                .requestStrategy(openScreenRequest ? 2 : 0)
                .subscribe(new ResponseObserver<TaskDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable TaskDetailEntity result) {
                        super.dispose(code, result);
                        if (code < 1) {
                            return;
                        }

                        if (result == null) {
                            closeLoading();
                            ToastUtils.showErrorToast(CNC_WorkArtDataActivity.this.getString(R.string.response_error));
                        } else {
                            showTaskDetail(result);
                            loadProcessDataList();
                        }
                    }

                }.setLoadingView(refreshLayout).setCloseLoadingStrategy(2));

    }

    @Override
    public void initData() {
        // taskNo is read from the "taskNo" extra before any request and is used as is, even when
        // it is absent.
        taskNo = getIntent().getStringExtra("taskNo");

        // The adapter starts with no data. The empty view is inflated against recyclerView, so
        // initView must already have run.
        adapter = new WorkArtDataAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));

        recyclerView.setAdapter(adapter);
        loadTaskDetail(true);
    }


    @Override
    public void initEvent() {
        // The adapter is created in initData, so initData has to run before this listener setup.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        productImage.setOnClickListener(this::onProductImageClick);
        adapter.setOnAttachFileClickListener(this::onAttachFileClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        workOrderView = findViewById(R.id.tv_work_order);
        stateView = findViewById(R.id.tv_state_desc);
        productImage = findViewById(R.id.iv_product);
        productNameView = findViewById(R.id.tv_product_name);
        finishQtyView = findViewById(R.id.tv_finish_qty);
        planQtyView = findViewById(R.id.tv_plan_qty);

        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));


    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_work_art_data;
    }

}
