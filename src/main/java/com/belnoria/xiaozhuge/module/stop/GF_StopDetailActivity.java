/*
 * Shows the details of one stop record, picked by the "downtimeId" intent extra. initView binds
 * the views and initEvent makes the title bar's left area close the screen. initData reads the
 * extras and starts a single request, using the hand-stop endpoint or the regular one depending on
 * the "isHandStop" flag. The response callback fills the text views and loads a circular avatar.
 * It writes to the views without null checks, so they must already be bound when the response
 * arrives.
 */
package com.belnoria.xiaozhuge.module.stop;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.stop.model.StopDetailsResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;

public class GF_StopDetailActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private ImageView ivPic;
    private TextView tvOperator;
    private TextView tvStopReason;
    private TextView tvStopDuration;
    private TextView tvStopStartTime;
    private TextView tvStopEndTime;
    private TextView tvDeviceName;
    private TextView tvNote;
    private TextView tvStopRecordPerson;
    private TextView tvStopTerminatePerson;

    /**
     * Read from the intent in initData; sent to the server and also used as part of the cache key.
     */
    private String downtimeId;
    /**
     * Defaults to false when the extra is absent, which selects the regular stopDetails endpoint.
     */
    private boolean isHandStop;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_stop_detail;
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onLeftClick);
    }

    private void onLeftClick(View v) {
        closeAct();
    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        ivPic = findViewById(R.id.iv_pic);
        tvOperator = findViewById(R.id.tv_operator);
        tvStopReason = findViewById(R.id.tv_stop_reason);
        tvStopDuration = findViewById(R.id.tv_stop_duration);
        tvStopStartTime = findViewById(R.id.tv_stop_start_time);
        tvStopEndTime = findViewById(R.id.tv_stop_end_time);
        tvDeviceName = findViewById(R.id.tv_device_name);
        tvNote = findViewById(R.id.tv_note);
        tvStopRecordPerson = findViewById(R.id.tv_stop_record_person);
        tvStopTerminatePerson = findViewById(R.id.tv_stop_terminate_person);
    }

    @Override
    public void initData() {
        downtimeId = getIntent().getStringExtra("downtimeId");
        isHandStop = getIntent().getBooleanExtra("isHandStop", false);
        loadStopDetails();
    }

    private void loadStopDetails() {
        // Both endpoints share the "stopDetails" cache key prefix, so cached entries are told
        // apart only by downtimeId. The loading text set on the observer is shown while the
        // request runs.
        Requester.request(isHandStop ? Api.getApi1().handStopDetails(UserUtils.getKey(),
                downtimeId) : Api.getApi1().stopDetails(UserUtils.getKey(), downtimeId)).generateCacheKey("stopDetails",
                downtimeId).subscribe(new ResponseObserver<StopDetailsResult>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int respCode, @Nullable StopDetailsResult resultEntity) {
                        // The base handling runs before the checks below, so it also runs for
                        // failed responses.
                        super.dispose(respCode, resultEntity);
                        // A code below 1 counts as failure, and the views keep their layout
                        // defaults.
                        if (respCode < 1) {
                            return;
                        }
                        // A missing body is replaced by a fresh entity so the setters below still
                        // run. The fields then show whatever an empty StopDetailsResult returns,
                        // along with a "no data" toast.
                        if (resultEntity == null) {
                            resultEntity = new StopDetailsResult();
                            ToastUtils.showNormalToast(GF_StopDetailActivity.this.getString(R.string.no_data));
                        }

                        tvOperator.setText(resultEntity.getWorkerName());
                        tvStopReason.setText(resultEntity.getStopReason());
                        tvStopDuration.setText(resultEntity.getStopDuration());
                        tvStopStartTime.setText(resultEntity.getDowntimeStart());
                        tvStopEndTime.setText(resultEntity.getDowntimeEnd());
                        tvDeviceName.setText(resultEntity.getDeviceName());
                        tvNote.setText(resultEntity.getNote());
                        // The record-person field shows the same worker name as the operator
                        // field.
                        tvStopRecordPerson.setText(resultEntity.getWorkerName());
                        tvStopTerminatePerson.setText(resultEntity.getEndOperatorName());

                        // 208 dp converted to pixels is used for both width and height, giving the
                        // circle transform a square source.
                        int size = ScreenUtils2.dpToPx(208);
                        OSSGlide.with(GF_StopDetailActivity.this).load(resultEntity.getWorkerUrl()).placeholder(R.drawable.avatar_def)
                                .bitmapTransform(Transform.getCircleTransform()).override(size, size).into(ivPic);
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }
}
