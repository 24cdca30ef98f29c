/*
 * Shows one production task, identified by the "taskNo" intent extra. A header shows its urgency,
 * status badge, product picture, name and quantities, and a tabbed view pager is filled by
 * TaskDetailsPagerAdapter2. initData reads taskNo, wires the pager to the indicator and starts two
 * independent requests. The task-details response fills the header and is handed to the pager
 * adapter, while a second request decides whether the parameters link is shown. In any orientation
 * other than portrait, the title bar, header and indicator are hidden so the pager takes the
 * screen.
 */
package com.belnoria.xiaozhuge.module.task;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.NotOpenDialogs;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.GetIsHaveParamsOfTaskResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.GF_ParamsDataOfTaskActivity;
import com.belnoria.xiaozhuge.module.cloudpan.GF_WorkArtDataActivity;
import com.belnoria.xiaozhuge.module.task.model.TaskDetailEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.NoConflictViewPager;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import app.image.ImagePreviewBuilder;
import bom.TaskDetailsPagerAdapter2;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 生产任务详情主页
 */

public class GF_TaskDetailsHomeActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private ImageView hasteIcon;
    private TextView stateDesc;
    private ImageView productImage;
    private TextView productName;
    private TextView finishQty;
    private TextView planQty;
    private Indicator indicator;
    private NoConflictViewPager viewPager;
    private TextView seeWorkArt;
    private LinearLayout header;
    private TextView seeWorkParams;
    /**
     * Read once in initData and reused by both requests and by the two activities opened from the
     * links; if the extra is missing it stays null and is passed on as null.
     */
    private String taskNo;

    private TaskDetailsPagerAdapter2 pagerAdapter;
    /**
     * Assigned only in bindTaskDetail, so it stays null until the details response arrives, and a
     * tap on the picture before then previews with that null value.
     */
    private String productPic;
    /**
     * Changed only by a successful parameters response; otherwise the parameters link keeps
     * whatever visibility the layout gave it.
     */
    private boolean haveParams;
    private String moldId;
    private String productId;


    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_task_details_home;
    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        hasteIcon = findViewById(R.id.iv_haste);
        stateDesc = findViewById(R.id.tv_state_desc);
        productImage = findViewById(R.id.iv_product);
        productName = findViewById(R.id.tv_product_name);
        finishQty = findViewById(R.id.tv_finish_qty);
        planQty = findViewById(R.id.tv_plan_qty);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
        seeWorkArt = findViewById(R.id.tv_see_work_art);
        header = findViewById(R.id.ll_header);
        seeWorkParams = findViewById(R.id.tv_see_work_params);

        // Both links are plain text views, so the underline is what marks them as tappable.
        TextViewUtils.setUnderlineText(seeWorkArt);
        TextViewUtils.setUnderlineText(seeWorkParams);
    }

    @Override
    public void initData() {
        taskNo = getIntent().getStringExtra("taskNo");

        //设置页面适配器
        pagerAdapter = new TaskDetailsPagerAdapter2(this, getSupportFragmentManager(), taskNo);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 1 keeps the pages next to the current one alive while the user swipes.
        viewPager.setOffscreenPageLimit(1);
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(0, false);

        // The two requests do not wait for each other, so the header and the parameters link can
        // update in either order.
        loadTaskDetails();

        loadHaveParams();
    }


    @Override
    public void initEvent() {
        //标题栏左侧按钮事件
        titleBar.getLlLeft().setOnClickListener(this::onTitleLeftClick);

        //标题栏右侧按钮事件
        titleBar.getLlRight().setOnClickListener(this::onTitleRightClick);

        //产品图片点击事件, 放大图片查看
        productImage.setOnClickListener(this::previewProductPic);

        //查看工艺画面点击事件
        seeWorkArt.setOnClickListener(this::openWorkArtData);

        //查看参数点击事件
        seeWorkParams.setOnClickListener(this::openParamsData);

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only portrait shows the chrome; landscape and an undefined orientation both fall to the
        // else branch and hide it.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            header.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            header.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        }
    }

    //标题栏左侧按钮事件
    private void onTitleLeftClick(View view) {
        closeAct();
    }

    //标题栏右侧按钮事件
    private void onTitleRightClick(View view) {
        // The right title button starts hidden and is shown only after the details load, so this
        // dialog can only be reached once a task is displayed.
        NotOpenDialogs.showFlutterNotOpenDialog(this);
    }

    //产品图片点击事件, 放大图片查看
    private void previewProductPic(View view) {
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(productPic))
                .setPlaceholder(R.drawable.ic_suliao_1080)
                .showFromView(productImage);
    }

    //查看工艺画面点击事件
    private void openWorkArtData(View view) {
        Intent intent = new Intent(context, GF_WorkArtDataActivity.class);
        intent.putExtra("taskNo", taskNo);
        startActWithIntent(intent);
    }

    //查看参数点击事件
    private void openParamsData(View view) {
        Intent intent = new Intent(context, GF_ParamsDataOfTaskActivity.class);
        intent.putExtra("taskNo", taskNo);
        startActWithIntent(intent);
    }

    private void loadHaveParams() {
        Api.getApi1().getIsHaveParamsOfTask(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetIsHaveParamsOfTaskResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Response<GetIsHaveParamsOfTaskResult> response) {
                        super.dispose(resultCode, response);
                        // A result code below 1, a missing response or missing data returns early
                        // and leaves the link's visibility as it was.
                        if (resultCode < 1 || response == null || response.getData() == null) {
                            return;
                        }
                        haveParams = response.getData().isHaveParams();
                        if (haveParams) {
                            seeWorkParams.setVisibility(View.VISIBLE);
                        } else {
                            seeWorkParams.setVisibility(View.GONE);
                        }
                    }
                });
    }

    //加载任务详情
    private void loadTaskDetails() {
        // wrapEntity only widens TaskDetailEntity to the Response type Requester expects, and the
        // cache key pairs a fixed name with taskNo, so each task is cached under its own key.
        Requester.request(Api.getApi1().taskDetailsDetails(UserUtils.getKey(), taskNo).map(GF_TaskDetailsHomeActivity::wrapEntity))
                .generateCacheKey("taskDetailsDetails", taskNo)
                .subscribe(new ResponseObserver<List<TaskDetailEntity.DataBean>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Response<List<TaskDetailEntity.DataBean>> response) {
                        // On failure nothing is bound, so the header keeps its layout defaults and
                        // the right button stays hidden.
                        if (resultCode < 1 || response == null) {
                            return;
                        }
                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        // The cast relies on the mapped stream emitting the TaskDetailEntity
                        // itself, as wrapEntity returns it unchanged.
                        TaskDetailEntity detailEntity = (TaskDetailEntity) response;

                        // The header is filled before the pager adapter receives the same entity.
                        bindTaskDetail(detailEntity);

                        pagerAdapter.setTaskDetail(detailEntity);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    //填充数据
    @SuppressLint("SetTextI18n")
    public void bindTaskDetail(TaskDetailEntity detailEntity) {
        moldId = detailEntity.getMoldId();
        productId = detailEntity.getProductId();
        String status = detailEntity.getOrderState();
        productPic = detailEntity.getProductPic();
        String productNameStr = detailEntity.getProductName();
        String planQtyStr = detailEntity.getPlanQty();
        String completeQty = detailEntity.getCompleteQty();

        // The urgent flag only toggles the icon; it does not affect the status badge.
        hasteIcon.setVisibility(detailEntity.isUrgent() ? View.VISIBLE : View.GONE);

        // Status codes "0" to "3" each pick a text, a color and a border. For example, "2" gives
        // the producing text in green with a green border. Any other value, including null, only
        // clears the text and leaves the last color and background in place.
        if ("0".equals(status)) {
            stateDesc.setText(R.string.task_status_wait_check);
            stateDesc.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            stateDesc.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border_and_dashgap);
        } else if ("1".equals(status)) {
            stateDesc.setText(R.string.task_status_check_done);
            stateDesc.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            stateDesc.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
        } else if ("2".equals(status)) {
            stateDesc.setText(R.string.task_status_produce_ing);
            stateDesc.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
            stateDesc.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
        } else if ("3".equals(status)) {
            stateDesc.setText(R.string.produce_done);
            stateDesc.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
            stateDesc.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
        } else {
            stateDesc.setText("");
        }

        // The names and quantities are shown exactly as the server sent them, with no number
        // formatting.
        productName.setText(productNameStr);

        planQty.setText(planQtyStr);

        finishQty.setText(completeQty);

        // The picture is requested at 172 by 172 and with a corner radius of 10, all scaled by
        // ScreenUtils2.scale. The rounded placeholder shows until the image arrives or if
        // productPic is null.
        OSSGlide.with(this)
                .load(productPic)
                .override(ScreenUtils2.scale(172), ScreenUtils2.scale(172))
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scale(10)))
                .placeholder(R.drawable.ic_suliao_yuanjiao_44)
                .into(productImage);
    }

    // 任务详情实体本身即为响应对象
    private static Response<List<TaskDetailEntity.DataBean>> wrapEntity(TaskDetailEntity entity) throws Throwable {
        // TaskDetailEntity is itself a Response of a DataBean list, so returning it unchanged
        // satisfies the map function, and the subscriber can later cast it back.
        return entity;
    }
}
