/*
 * Shows the details of one call, fetched by the id passed in the launching intent under the key
 * "callId". initView binds every view to a field, initEvent makes the title bar's left area close
 * the screen, and initData reads the id and starts the request. The response callback writes into
 * those fields, so the views must already be bound when it runs. The start section is always
 * filled, while the confirm, end and dispose sections are each shown or hidden by their own data.
 */
package com.belnoria.xiaozhuge.module.call;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.call.model.CallDetailEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_CallDetailActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private LinearLayout llStartCall;
    private LinearLayout llDisposeCall;
    private LinearLayout llEndCall;
    private LinearLayout llConfirmCall;
    private TextView tvDeviceName;
    private TextView tvQuestionType;
    private TextView tvStartPerson;
    private TextView tvStartCallTime;
    private TextView tvCallNote;
    private TextView tvDisposePerson;
    private TextView tvDisposeTime;
    private TextView tvDisposeNote;
    private TextView tvEndPerson;
    private TextView tvEndTime;
    private TextView tvEndNote;
    private TextView tvConfirmPerson;
    private TextView tvConfirmTime;
    private TextView tvConfirmEnd;

    /**
     * Id sent with the detail request; it is null when the intent carries no "callId" extra, and
     * it is passed on to the request unchanged.
     */
    private String callId;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_call_detail;
    }

    @Override
    public void initData() {
        callId = getIntent().getStringExtra("callId");
        loadCallDetail();

    }

    /**
     * 加载呼叫详情
     */
    private void loadCallDetail() {
        // The request takes the current user key from UserUtils plus callId, and the observer gets
        // this activity and the R.string.response_error text.
        Api.getApi1().getCallDetailInfo(UserUtils.getKey(), callId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CallDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int requestResultCode, @Nullable CallDetailEntity data) {
                        // A result code below 1 returns at once, and a null body is also ignored;
                        // in both cases every view keeps its layout state.
                        if (requestResultCode < 1) {
                            return;
                        }
                        if (data!=null){
                            // TextUtils.isEmpty treats null and "" alike, so the confirm block
                            // hides only when name, remark and date are all missing; if just the
                            // date is present, the block shows with empty person and note text.
                            if (TextUtils.isEmpty(data.getConfirmUserName()) && TextUtils.isEmpty(data.getConfirmRemark()) && TextUtils.isEmpty(data.getConfirmDate())) {
                                llConfirmCall.setVisibility(View.GONE);
                            }else {
                                llConfirmCall.setVisibility(View.VISIBLE);
                                tvConfirmPerson.setText(data.getConfirmUserName());
                                tvConfirmTime.setText(data.getConfirmDate());
                                tvConfirmEnd.setText(data.getConfirmRemark());


                            }
                            // The end block follows the same rule: one non-empty field among end
                            // time, finisher name and finish remark is enough to show it.
                            if (TextUtils.isEmpty(data.getEndTime()) && TextUtils.isEmpty(data.getFinishUserName()) && TextUtils.isEmpty(data.getFinishRemark())) {
                                llEndCall.setVisibility(View.GONE);
                            }else {
                                llEndCall.setVisibility(View.VISIBLE);
                                tvEndTime.setText(data.getEndTime());
                                tvEndPerson.setText(data.getFinishUserName());
                                tvEndNote.setText(data.getFinishRemark());

                            }
                            // The dispose block uses deal time, dealer name and dealing remark;
                            // the three checks are independent, so any mix of the three blocks can
                            // end up visible.
                            if (TextUtils.isEmpty(data.getDealTime()) && TextUtils.isEmpty(data.getDealUserName()) && TextUtils.isEmpty(data.getDealingRemark())) {
                                llDisposeCall.setVisibility(View.GONE);
                            }else {
                                llDisposeCall.setVisibility(View.VISIBLE);
                                tvDisposeTime.setText(data.getDealTime());
                                tvDisposePerson.setText(data.getDealUserName());
                                tvDisposeNote.setText(data.getDealingRemark());
                            }
                            // The basic call fields are set whatever the other blocks show;
                            // llStartCall is never toggled here, so that block keeps its layout
                            // visibility.
                            tvDeviceName.setText(data.getMachineName());
                            tvQuestionType.setText(data.getType());
                            tvStartPerson.setText(data.getOriginatorName());
                            tvStartCallTime.setText(data.getStartTime());
                            tvCallNote.setText(data.getRemark());
                        }
                    }
                });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        llStartCall = findViewById(R.id.ll_start_call);
        llDisposeCall = findViewById(R.id.ll_dispose_call);
        llEndCall = findViewById(R.id.ll_end_call);
        llConfirmCall = findViewById(R.id.ll_confirm_call);
        tvDeviceName = findViewById(R.id.tv_device_name);
        tvQuestionType = findViewById(R.id.tv_question_type);
        tvStartPerson = findViewById(R.id.tv_start_person);
        tvStartCallTime = findViewById(R.id.tv_start_call_time);
        tvCallNote = findViewById(R.id.tv_call_note);
        tvDisposePerson = findViewById(R.id.tv_dispose_person);
        tvDisposeTime = findViewById(R.id.tv_dispose_time);
        tvDisposeNote = findViewById(R.id.tv_dispose_note);
        tvEndPerson = findViewById(R.id.tv_end_person);
        tvEndTime = findViewById(R.id.tv_end_time);
        tvEndNote = findViewById(R.id.tv_end_note);
        tvConfirmPerson = findViewById(R.id.tv_confirm_person);
        tvConfirmTime = findViewById(R.id.tv_confirm_time);
        tvConfirmEnd = findViewById(R.id.tv_confirm_end);

    }

    @Override
    public void initEvent() {

        // Only the title bar's left area gets a handler, and it closes the screen through
        // closeAct.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

    }


    private void onBackClick(View v) {
        closeAct();
    }
}
