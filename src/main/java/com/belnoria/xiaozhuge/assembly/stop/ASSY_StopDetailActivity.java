/*
 * Shows the details of one assembly stop record. initData reads the record id and a hand-stop flag
 * from the launching Intent and then calls loadDetails. loadDetails uses that flag to pick one of
 * two details requests and caches the response under a key built from the id. Its callback fills
 * the text views and a round worker avatar, so initView must already have bound those views.
 */
package com.belnoria.xiaozhuge.assembly.stop;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_StopDetailsResult;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;

public class ASSY_StopDetailActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private ImageView pictureView;
    private TextView operatorView;
    private TextView stopReasonView;
    private TextView stopDurationView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView deviceNameView;
    private TextView recordPersonView;
    private TextView terminatePersonView;
    private TextView noteView;

    /**
     * Sent to whichever details request is chosen and used in the cache key; read from the
     * "downtimeId" extra, so it is null when that extra is absent.
     */
    private String downtimeId;
    /**
     * True selects handStopDetails over stopDetails; a missing extra yields false, so the plain
     * stop request is made.
     */
    private boolean isHandStop;
    private TextView deviceNameSymbolView;

    private void onBackClick(View view) {
        closeAct();
    }

    private void loadDetails() {
        // The request is chosen from isHandStop at call time, but the cache key uses only the
        // fixed prefix and downtimeId. The expiry passed is 2 * 60 * 1000 = 120000.
        Requester.request(isHandStop ? Api.getAssembleApi().handStopDetails(downtimeId) : Api.getAssembleApi().stopDetails(downtimeId))
                .generateCacheKey("stopDetailsAssemble",downtimeId)
                .expires(2 * 60 * 1000)
                .subscribe(new ResponseObserver<ASSY_StopDetailsResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable ASSY_StopDetailsResult stopDetailsResult) {
                        super.dispose(code, stopDetailsResult);
                        // super.dispose runs for every code; codes below 1 then return and leave
                        // the views as they were.
                        if (code < 1) {
                            return;
                        }
                        // A successful but empty body is replaced with a blank result object, so
                        // the setters below still run, and a toast reports that there is no data.
                        if (stopDetailsResult == null) {
                            stopDetailsResult = new ASSY_StopDetailsResult();
                            ToastUtils.showNormalToast(ASSY_StopDetailActivity.this.getString(R.string.no_data));
                        }
                        // The operator view and the record-person view are both filled from the
                        // worker name.
                        operatorView.setText(stopDetailsResult.getWorkerName());
                        stopReasonView.setText(stopDetailsResult.getStopReason());
                        stopDurationView.setText(stopDetailsResult.getStopDuration());
                        startTimeView.setText(stopDetailsResult.getDowntimeStart());
                        endTimeView.setText(stopDetailsResult.getDowntimeEnd());
                        deviceNameView.setText(stopDetailsResult.getDeviceName());
                        noteView.setText(stopDetailsResult.getNote());
                        recordPersonView.setText(stopDetailsResult.getWorkerName());
                        terminatePersonView.setText(stopDetailsResult.getEndOperatorName());
                        // 208 is scaled by the screen helper and used as both width and height,
                        // giving a square bitmap for the circle transform.
                        int i = ScreenUtils2.scaleSize(208);
                        OSSGlide.with(ASSY_StopDetailActivity.this).load(stopDetailsResult.getWorkerUrl())
                                .placeholder(R.drawable.avatar_def)
                                .bitmapTransform(Transform.getCircleTransform())
                                .override(i, i)
                                .into(pictureView);
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    @Override
    public void initData() {
        // Both extras must be set before loadDetails, which reads them to pick the request and
        // build the cache key.
        downtimeId = getIntent().getStringExtra("downtimeId");
        isHandStop = getIntent().getBooleanExtra("isHandStop", false);
        loadDetails();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(view -> onBackClick(view));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        pictureView = findViewById(R.id.iv_pic);
        operatorView = findViewById(R.id.tv_operator);
        stopReasonView = findViewById(R.id.tv_stop_reason);
        stopDurationView = findViewById(R.id.tv_stop_duration);
        startTimeView = findViewById(R.id.tv_stop_start_time);
        endTimeView = findViewById(R.id.tv_stop_end_time);
        deviceNameView = findViewById(R.id.tv_device_name);
        noteView = findViewById(R.id.tv_note);
        recordPersonView = findViewById(R.id.tv_stop_record_person);
        terminatePersonView = findViewById(R.id.tv_stop_terminate_person);
        deviceNameSymbolView = findViewById(R.id.tv_device_name_symbol);
        // The label beside the device name is replaced with the production-line label on this
        // screen.
        deviceNameSymbolView.setText(getString(R.string.production_line_name_label));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_stop_detail;
    }
}
