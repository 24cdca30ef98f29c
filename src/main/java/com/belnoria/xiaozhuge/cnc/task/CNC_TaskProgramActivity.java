package com.belnoria.xiaozhuge.cnc.task;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.image.ImagePreviewBuilder;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.model.ProgramDetailEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskDetailEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;

/**
 * 描述： 任务程序详情界面
 */
public class CNC_TaskProgramActivity extends BaseOrientationActivity {


    private TitleBar titleBar;
    private TextView workOrderView;
    private TextView stateView;
    private AppCompatImageView productImage;
    private TextView productNameView;
    private TextView finishQtyView;
    private TextView planQtyView;
    private TextView programNameView;
    private TextView programContentView;

    private String productPicUrl;
    private String taskNo;


    /**
     * SetTextI18n is suppressed for the work-order text, which is built by string concatenation.
     */
    @SuppressLint("SetTextI18n")
    private void showTaskDetail(TaskDetailEntity entity) {
        // A null entity blanks every field and drops the stored picture URL, so a later image tap
        // no longer points at an earlier task's picture.
        if (entity == null) {
            workOrderView.setText("");
            stateView.setText("");
            productNameView.setText("");
            finishQtyView.setText("");
            planQtyView.setText("");
            productPicUrl = null;
            productImage.setImageResource(R.drawable.ic_default_radius_hui);
            return;
        }

        // Calling equals on the constant keeps a null status safe: null and any code outside "0"
        // to "3" fall through to the final branch.
        String status = entity.getStatusCode();
        if ("0".equals(status)) {
            stateView.setText(ResourceUtils.getString(R.string.task_status_wait_check));
            stateView.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            stateView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border_and_dashgap);
        } else if ("1".equals(status)) {
            stateView.setText(ResourceUtils.getString(R.string.task_status_check_done));
            stateView.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            stateView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
        } else if ("2".equals(status)) {
            stateView.setText(ResourceUtils.getString(R.string.produce_now));
            stateView.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
            stateView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
        } else if ("3".equals(status)) {
            stateView.setText(ResourceUtils.getString(R.string.produce_done));
            stateView.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
            stateView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
        } else {
            // Only the text is cleared here; text colour and background keep whatever an earlier
            // call set.
            stateView.setText(null);
        }

        // String concatenation prints a null type or name as "null".
        workOrderView.setText(entity.getProcessType() + " | " + entity.getProcessName());
        productNameView.setText(entity.getProductName());

        // String.valueOf keeps a numeric quantity out of setText(int), which would read it as a
        // string resource id.
        finishQtyView.setText(String.valueOf(entity.getFinishQty()));
        planQtyView.setText(entity.getPlanQty());

        // 图片
        productPicUrl = entity.getProductPic();
        // The URL stored above is reused by the tap preview. The picture is decoded to a square of
        // 104 scaled units, and its corners are rounded at 10 scaled units.
        int showSize = ScreenUtils2.toScaledSize(104);
        OSSGlide.with(context)
                .load(productPicUrl)
                .override(showSize, showSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.toScaledSize(10)))
                .placeholder(R.drawable.ic_jinshu_yuanjiao_44)
                .into(productImage);

    }

    /**
     * This runs only after the task detail has supplied the program id. Nothing below runs for a
     * code under 1, and a null result only shows a toast, so the earlier program text stays.
     */
    private void loadProgramDetail(String programId) {
        Requester.request(Api.getCncApi().getProgramDetail(programId))
                .subscribe(new ResponseObserver<ProgramDetailEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable ProgramDetailEntity result) {
                        super.dispose(code, result);
                        if (code < 1) {
                            return;
                        }

                        if (result == null) {
                            ToastUtils.showNormalToast(CNC_TaskProgramActivity.this.getString(R.string.no_data));
                        } else {
                            programNameView.setText(result.getProgramName());
                            programContentView.setText(result.getProgramContent());
                        }

                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));

    }


    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * 图片点击
     * @param view  图片
     */
    private void onProductImageClick(View view) {
        // This uses the URL last stored by showTaskDetail, which is still null before the task
        // detail arrives.
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(productPicUrl))
                .setShapeTransformType(1)
                .setShapeCornerRadius(ScreenUtils2.toScaledSize(10))
                .setPlaceholder(R.drawable.ic_jinshu_1080)
                .showFromView(productImage);
    }


    private void loadTaskDetail() {

        // Including taskNo in the cache key keeps cached answers for different tasks apart.
        Requester.request(Api.getCncApi().getTaskDetailInfo(taskNo))
                .generateCacheKey("getTaskDetailInfo", taskNo)
                .requestStrategy(2)
                .subscribe(new ResponseObserver<TaskDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable TaskDetailEntity result) {
                        super.dispose(code, result);
                        if (code < 1) {
                            return;
                        }
                        // No follow-up request starts on a null result, so the loading view is
                        // closed here. On success, the program detail is requested with the id
                        // from this result.
                        if (result == null) {
                            closeLoading();
                            ToastUtils.showErrorToast(CNC_TaskProgramActivity.this.getString(R.string.response_error));
                        } else {
                            showTaskDetail(result);
                            loadProgramDetail(result.getProgramId());
                        }
                    }

                }.setLoadingView(ResourceUtils.getPleaseWaitText()).setCloseLoadingStrategy(2));

    }

    @Override
    public void initData() {
        // taskNo comes only from the "taskNo" extra and is used as is, even when it is absent.
        taskNo = getIntent().getStringExtra("taskNo");
        loadTaskDetail();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        productImage.setOnClickListener(this::onProductImageClick);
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
        programNameView = findViewById(R.id.tv_program_name);
        programContentView = findViewById(R.id.tv_program_content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_task_program_detail;
    }

}
