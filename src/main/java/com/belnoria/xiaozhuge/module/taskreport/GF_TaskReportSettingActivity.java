/*
 * Edits two min/max rule ranges, one for the start rate and one for the finish rate. initData
 * loads the stored values into the four inputs; tapping save checks each pair and sends all four
 * values to the server, and a successful save returns RESULT_OK and closes, which makes the report
 * screen refresh its current page. The back button closes the screen without setting a result.
 */
package com.belnoria.xiaozhuge.module.taskreport;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.GetCompletionRateRuleSettingsEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_TaskReportSettingActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private TextView hintText;
    private AppCompatEditText startLvMinInput;
    private AppCompatEditText startLvMaxInput;
    private AppCompatEditText finishLvMinInput;
    private AppCompatEditText finishLvMaxInput;
    private TextView saveButton;

    @Override
    public void initData() {
        loadRuleSettings();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        saveButton.setOnClickListener(this::onSaveClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        hintText = findViewById(R.id.tv_hint);
        startLvMinInput = findViewById(R.id.et_start_lv_left);
        startLvMaxInput = findViewById(R.id.et_start_lv_right);
        finishLvMinInput = findViewById(R.id.et_finish_lv_left);
        finishLvMaxInput = findViewById(R.id.et_finish_lv_right);
        saveButton = findViewById(R.id.tv_save);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_task_report_setting;
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onSaveClick(View view) {
        saveSettings();
    }

    private void loadRuleSettings() {
        Api.getApi1().getCompletionRateRuleSettings(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GetCompletionRateRuleSettingsEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int flag, @Nullable Response<GetCompletionRateRuleSettingsEntity> response) {
                        super.dispose(flag, response);
                        if (flag < 1) {
                            return;
                        }

                        // The inputs are filled only when data came back; otherwise they are left
                        // as they were.
                        if (response != null && response.getData() != null) {
                            GetCompletionRateRuleSettingsEntity data = response.getData();
                            startLvMinInput.setText(data.getOperatingMin());
                            startLvMaxInput.setText(data.getOperatingMax());
                            finishLvMinInput.setText(data.getCompletionMin());
                            finishLvMaxInput.setText(data.getCompletionMax());
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void saveSettings() {
        // The text is trimmed before it is parsed or sent, so stray spaces never reach the server.
        String startLvMinString = this.startLvMinInput.getText().toString().trim();
        String startLvMaxString = this.startLvMaxInput.getText().toString().trim();
        String finishLvMinString = this.finishLvMinInput.getText().toString().trim();
        String finishLvMaxString = this.finishLvMaxInput.getText().toString().trim();

        // Each pair is checked on its own: with a start min of 80 and a max of 60 the first toast
        // appears and nothing is sent, while equal values pass.
        int startLvMin = NumberFormatUtils.parseInt(startLvMinString);
        int startLvMax = NumberFormatUtils.parseInt(startLvMaxString);
        if (startLvMin > startLvMax) {
            ToastUtils.showNormalToast(getString(R.string.start_lv_down_no_large_than_up));
            return;
        }

        // The finish pair is only checked once the start pair has passed, so at most one toast is
        // shown per tap.
        int finishLvMin = NumberFormatUtils.parseInt(finishLvMinString);
        int finishLvMax = NumberFormatUtils.parseInt(finishLvMaxString);
        if (finishLvMin > finishLvMax) {
            ToastUtils.showNormalToast(getString(R.string.finish_lv_down_no_large_than_up));
            return;
        }

        // The trimmed strings are sent rather than the parsed ints, which serve only the ordering
        // checks.
        Api.getApi1().taskSheetCompletionRateSetting(UserUtils.getKey(), startLvMinString, startLvMaxString, finishLvMinString, finishLvMaxString)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int flag, @Nullable Object data) {
                        super.dispose(flag, data);
                        // For a flag below 1 the screen stays open and no result is set, so the
                        // calling screen does not refresh.
                        if (flag < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.save_success));

                        // RESULT_OK has to be set before closeAct so that the calling screen's
                        // onActivityResult sees it.
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }
}
