/*
 * Shows the home-screen detail of a CNC work order. The task number comes from the launching
 * intent and is used to fetch the detail through the CNC API. On success the same entity fills the
 * header views (urgent icon, state badge, process text, product name, quantities, image) and is
 * handed to the pager adapter behind the indicator tabs. The see-work-art link starts disabled; an
 * asynchronous permission callback enables it and sets the flag its click handler checks. View
 * lookups in initView must come before initData and initEvent, which both dereference those
 * fields.
 */
package com.belnoria.xiaozhuge.cnc.task;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.model.HomeTaskDetailEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.NoConflictViewPager;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import pager.TaskDetailPagerAdapter;
import app.image.ImagePreviewBuilder;
import screen.ScreenUtils2;

/**
 * 数控工单详情-(主页)
 *
 */
public class CNC_TaskDetailByHomeActivity extends BaseOrientationActivity {

    private String taskNo;
    private TitleBar titleBar;
    private ImageView hasteIcon;
    private TextView workOrderText;
    private TextView stateText;
    private ImageView productImage;
    private TextView productNameText;
    private TextView finishQtyText;
    private TextView planQtyText;
    private Indicator indicator;
    private NoConflictViewPager viewPager;
    private TaskDetailPagerAdapter pagerAdapter;
    private View lineView;
    private String productPic;
    private boolean hasSeeWorkArtPermission = false;
    private TextView seeWorkArtButton;
    private TextView produceProgramButton;

    @Override
    protected void initViews() {
        super.initViews();

        // Disables the see-work-art link before any permission is known. Together with the false
        // flag, this keeps it unusable unless the callback grants access.
        ButtonPermissionUtils.setImageAndTextEnable(null, seeWorkArtButton,
                R.color.colorWhite, false);

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // Without a function table, no permission request is made, so the link stays disabled and
        // every click shows the no-permission hint.
        if (functions == null) {
            return;
        }

        final String seeWorkArt = functions.getTaskOrder().getSeeWorkArt();
        // The code is captured in a final local so the callback can match it against the returned
        // permission list.
        ButtonPermissionUtils.hasPermission(this, permissionAuth ->
                onSeeWorkArtPermissionResult(seeWorkArt, permissionAuth), seeWorkArt);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void reloadProductImage(View view) {
        // Previews whatever productPic the latest bindTaskDetail stored, animating from the
        // thumbnail view.
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(productPic))
                .setPlaceholder(R.drawable.ic_jinshu_1080)
                .showFromView(productImage);
    }

    private void onSeeWorkArtClick(View view) {
        // The flag turns true only in onSeeWorkArtPermissionResult. Until a granting answer
        // arrives, the click shows the hint instead of navigating.
        if (!hasSeeWorkArtPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        Intent intent = new Intent(context, CNC_WorkArtDataActivity.class);
        intent.putExtra("taskNo", taskNo);
        startActWithIntent(intent);
    }

    private void openProgram(View view) {
        // Unlike the work-art link, there is no permission check here; bindTaskDetail shows this
        // button only for non-assembly users when a program id exists.
        Intent intent = new Intent(context, CNC_TaskProgramActivity.class);
        intent.putExtra("taskNo", taskNo);
        startActWithIntent(intent);
    }

    private void onSeeWorkArtPermissionResult(String seeWorkArt, List<HasInterfacePermissionEntity> permissionAuth) {
        // Only a granting result changes anything. A refusal leaves the disabled look and the
        // false flag set up in initViews.
        if (ButtonPermissionUtils.hasPermissionInResult(seeWorkArt, permissionAuth)) {
            ButtonPermissionUtils.setImageAndTextEnable(null, seeWorkArtButton,
                    R.color.colorWhite, true);
            hasSeeWorkArtPermission = true;
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // taskNo is passed unchecked to the adapter, both child screens, the request and its cache
        // key.
        taskNo = intent.getStringExtra("taskNo");

        // The adapter gets taskNo now and receives the detail entity later, through setTaskDetail,
        // once loadTaskDetail succeeds.
        pagerAdapter = new TaskDetailPagerAdapter(context, getSupportFragmentManager(), taskNo, null,
                false, true);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current tab alive, so neighbouring tabs are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(1);
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(0, false);
        loadTaskDetail();
    }

    private void loadTaskDetail() {
        // The cache key combines the endpoint name with taskNo, so each work order's detail is
        // cached separately.
        Requester.request(Api.getCncApi().taskDetailsDetails(taskNo))
                .generateCacheKey("taskDetailsDetails", taskNo)
                .subscribe(new ResponseObserver<HomeTaskDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable HomeTaskDetailEntity detail) {
                        // Only a code of 1 or more with a non-null body updates the screen.
                        // Otherwise the header keeps its layout defaults and the adapter never
                        // receives a detail.
                        if (code >= 1 && detail != null) {
                            bindTaskDetail(detail);
                            pagerAdapter.setTaskDetail(detail);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @SuppressLint("SetTextI18n")
    public void bindTaskDetail(HomeTaskDetailEntity detailBean) {

        // Both conditions must hold to show the program button: a non-assembly user and a
        // non-empty program id.
        if (!UserSession.isAssembly() && !TextUtils.isEmpty(detailBean.getProgramId())) {
            produceProgramButton.setVisibility(View.VISIBLE);
        } else {
            produceProgramButton.setVisibility(View.GONE);
        }
        hasteIcon.setVisibility(detailBean.isUrgent() ? View.VISIBLE : View.GONE);
        String orderState = detailBean.getOrderState();
        // States "0" to "3" each set a text, colour and border. Any other value, null included,
        // only clears the text and leaves the previous colour and background.
        if ("0".equals(orderState)) {
            //未审核
            stateText.setText(R.string.task_status_wait_check);
            stateText.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            stateText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border_and_dashgap);
        } else if ("1".equals(orderState)) {
            stateText.setText(R.string.task_status_check_done);
            stateText.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            stateText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
        } else if ("2".equals(orderState)) {
            //生产中
            stateText.setText(R.string.task_status_produce_ing);
            stateText.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
            stateText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
        } else if ("3".equals(orderState)) {
            //生产结束
            stateText.setText(R.string.produce_done);
            stateText.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
            stateText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
        } else {
            stateText.setText("");
        }
        String processText;
        // For example, type "Milling" and name "Rough" give "Milling | Rough". An empty type gives
        // the name alone, and an empty name gives "Milling".
        if (TextUtils.isEmpty(detailBean.getProcessType())) {
            processText = detailBean.getProcessName();
        } else {
            processText = detailBean.getProcessType() +
                    (!TextUtils.isEmpty(detailBean.getProcessName()) ? " | " + detailBean.getProcessName() : "");
        }
        // The separator appears only when there is process text and the urgent icon is also shown,
        // so it sits between the two.
        lineView.setVisibility(!TextUtils.isEmpty(processText) && detailBean.isUrgent() ? View.VISIBLE : View.GONE);
        workOrderText.setText(processText);
        productNameText.setText(detailBean.getProductName());
        planQtyText.setText(detailBean.getPlanQty());
        finishQtyText.setText(detailBean.getCompleteQty());

        // 图片
        productPic = detailBean.getProductPic();
        // Decodes at a scaled 172 square with scaled 10 rounded corners, showing the rounded
        // placeholder while loading.
        OSSGlide.with(this)
                .load(productPic)
                .override(ScreenUtils2.scaleSize(172), ScreenUtils2.scaleSize(172))
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleSize(10)))
                .placeholder(R.drawable.ic_jinshu_yuanjiao_44)
                .into(productImage);
    }

    @Override
    public void initEvent() {
        // Back closes this screen. The other three listeners act on state filled in by the
        // permission callback and bindTaskDetail.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        productImage.setOnClickListener(this::reloadProductImage);
        seeWorkArtButton.setOnClickListener(this::onSeeWorkArtClick);
        produceProgramButton.setOnClickListener(this::openProgram);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        hasteIcon = findViewById(R.id.iv_haste);
        workOrderText = findViewById(R.id.tv_work_order);
        stateText = findViewById(R.id.tv_state_desc);
        productImage = findViewById(R.id.iv_product);
        productNameText = findViewById(R.id.tv_product_name);
        finishQtyText = findViewById(R.id.tv_finish_qty);
        planQtyText = findViewById(R.id.tv_plan_qty);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
        lineView = findViewById(R.id.v_line);
        seeWorkArtButton = findViewById(R.id.tv_see_work_art);
        produceProgramButton = findViewById(R.id.tv_produce_program);

        // Underlines both action links so they read as clickable text.
        TextViewUtils.setUnderlineText(seeWorkArtButton);
        TextViewUtils.setUnderlineText(produceProgramButton);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_task_detail_home;
    }
}
