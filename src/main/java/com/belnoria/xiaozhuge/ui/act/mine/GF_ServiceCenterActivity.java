/*
 * A help-centre screen with five question rows and a call-service button. initEvent gives each row
 * its own listener from createQuestionClickListener, and all of them route to onQuestionClick.
 * onQuestionClick picks a string resource by the row's view id and opens GF_QuestionDetailActivity
 * with it as the "title" extra. The call button asks for CALL_PHONE and, depending on the answer,
 * calls or dials the same number through PhoneUtils.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.PhoneUtils;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.List;

import permission.PermissionListener;
import permission.PermissionRequest;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 帮助中心
 */
public class GF_ServiceCenterActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RelativeLayout rlPayQuestion;
    private RelativeLayout rlScoreQuestion;
    private RelativeLayout rlOrderQuestion;
    private RelativeLayout rlInvoiceQuestion;
    private RelativeLayout rlOtherQuestion;
    private Button btnCallService;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_service_center;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        rlPayQuestion = findViewById(R.id.rl_pay_qt);
        rlScoreQuestion = findViewById(R.id.rl_score_qt);
        rlOrderQuestion = findViewById(R.id.rl_order_qt);
        rlInvoiceQuestion = findViewById(R.id.rl_invoice_qt);
        rlOtherQuestion = findViewById(R.id.rl_other_qt);
        btnCallService = findViewById(R.id.btn_call_service);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // The title bar's left area closes the screen through onBackClick.
        titleBar.getLlLeft().setOnClickListener(view -> onBackClick(view));

        rlPayQuestion.setOnClickListener(createQuestionClickListener());
        rlScoreQuestion.setOnClickListener(createQuestionClickListener());
        rlOrderQuestion.setOnClickListener(createQuestionClickListener());
        rlInvoiceQuestion.setOnClickListener(createQuestionClickListener());
        rlOtherQuestion.setOnClickListener(createQuestionClickListener());

        btnCallService.setOnClickListener(view -> onCallClick(view));
    }

    /**
     * Returns a new lambda on each call, so the five rows hold separate listener objects that
     * behave the same.
     */
    private View.OnClickListener createQuestionClickListener() {
        return view -> onQuestionClick(view);
    }

    /**
     * Maps the clicked view's id to its title; for example, a tap on rl_invoice_qt yields
     * R.string.invoice_question. A view whose id matches none of the five keeps the initial title
     * and still opens the detail screen.
     */
    private void onQuestionClick(View view) {
        String questionTitle = "";
        int id = view.getId();
        if (id == R.id.rl_pay_qt) {
            questionTitle = getResources().getString(R.string.pay_question);
        } else if (id == R.id.rl_score_qt) {
            questionTitle = getResources().getString(R.string.score_question);
        } else if (id == R.id.rl_order_qt) {
            questionTitle = getResources().getString(R.string.order_question);
        } else if (id == R.id.rl_invoice_qt) {
            questionTitle = getResources().getString(R.string.invoice_question);
        } else if (id == R.id.rl_other_qt) {
            questionTitle = getResources().getString(R.string.other_question);
        }

        Intent intent = new Intent(this, GF_QuestionDetailActivity.class);
        intent.putExtra("title", questionTitle);
        startActWithIntent(intent);

    }

    private void onCallClick(View view) {
        callServicePhone();
    }

    /**
     * Both outcomes of the permission request reach the same number: granted uses PhoneUtils.call
     * and denied uses PhoneUtils.dial. The alwaysDenied flag is not checked, so a permanent denial
     * takes the same path as a one-time one.
     */
    private void callServicePhone() {
        PermissionRequest.with(this).permission(Manifest.permission.CALL_PHONE).request(new PermissionListener() {
            @Override
            public void onDenied(List<String> deniedPermissions, boolean alwaysDenied) {
                PhoneUtils.dial(GF_ServiceCenterActivity.this, "000-00000000");
            }

            @Override
            public void onGranted(List<String> grantedPermissions, boolean allGranted) {

                PhoneUtils.call(GF_ServiceCenterActivity.this, "000-00000000");
            }
        });
    }

    /**
     * Uses the same closeAct call as the left title icons of the other screens.
     */
    private void onBackClick(View view) {
        closeAct();
    }

}
