/*
 * Lets the user view and change one whole-number setting with a seek bar and a text box that are
 * kept in step, then sends it to the server. initData fetches the stored value through
 * getDeviceProtimely and puts it on the seek bar. Edits in either widget flow through the progress
 * field, and saveProgress sends that field as a string to deviceProTimelySetting. A successful
 * save shows a toast, sets RESULT_OK and closes, so the caller can tell that a save happened.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mac;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belnoria.seekbar.OneWaySeekBar;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenancereport.mac.model.GetDeviceProtimelyEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_MaintenanceSettingActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private OneWaySeekBar seekBar;
    private TextView tvSave;
    private EditText etValue;
    /**
     * Last value reported by the seek bar listener. saveProgress sends it, and the text watcher
     * compares typed text against it to tell its own echo apart from user input.
     */
    private int progress;

    public int getLayoutId() {
        return R.layout.gf_activity_maintenance_report_setting;
    }

    public void initData() {

        // Starting value, sent unchanged by saveProgress if neither the server load nor the user
        // ever moves the seek bar.
        progress = 2;
        seekBar.setStartScrollBar(ContextCompat.getDrawable(context, R.drawable.bg_round_rectangle_260dp_red));
        seekBar.setEndScrollBar(ContextCompat.getDrawable(context, R.drawable.bg_round_rectangle_260dp_blue));
        loadProgress();
    }

    public void initEvent() {

        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        etValue.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String progress = s.toString().trim();

                // Text equal to the progress field was written by onProgressChanged, which updates
                // the field before setting the text. Such text is skipped so the same value is not
                // pushed back to the seek bar.
                if (!progress.equals(String.valueOf(GF_MaintenanceSettingActivity.this.progress))) {
                    if (progress.length() > 0) {
                        int value = Integer.parseInt(progress);
                        // Typed values above 100 are capped, so "250" moves the seek bar to 100,
                        // while clearing the box moves it to 0.
                        value = Math.min(value, 100);
                        seekBar.setProgress(value);
                    } else {
                        seekBar.setProgress(0);
                    }
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(this::onProgressChanged);
        tvSave.setOnClickListener(this::onSaveClick);
    }

    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        seekBar = findViewById(R.id.seek_bar);
        etValue = findViewById(R.id.et_start);
        tvSave = findViewById(R.id.tv_save);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onProgressChanged(OneWaySeekBar seekBar, int progress, boolean fromUser) {
        this.progress = progress;
        String progressStr = etValue.getText().toString().trim();
        String progressStr1 = String.valueOf(this.progress);
        // Text is rewritten only when it differs as a string. For example, progress 7 with "007"
        // in the box rewrites the box to "7".
        if (!progressStr.equals(progressStr1)) {
            etValue.setText(progressStr1);
            // Puts the cursor at the end so further typing appends after the replaced text.
            etValue.setSelection(etValue.getText().length());
        }
    }

    private void onSaveClick(View v) {
        saveProgress();
    }

    private void loadProgress() {

        Api.getApi1().getDeviceProtimely(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetDeviceProtimelyEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int errorType, @Nullable Response<GetDeviceProtimelyEntity> response) {
                        super.dispose(errorType, response);
                        // Only an errorType of 1 or more goes on; lower values stop here after the
                        // base class has handled them.
                        if (errorType < 1) {
                            return;
                        }
                        if (response == null || response.getData() == null) {
                            return;
                        }

                        GetDeviceProtimelyEntity entity = response.getData();
                        // The server value arrives as a string and is parsed by NumberFormatUtils
                        // before it reaches the seek bar.
                        seekBar.setProgress(NumberFormatUtils.parseInt(entity.getValue()));
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void saveProgress() {

        // Sends the progress field rather than the text box contents, so the saved value is the
        // last one the seek bar reported.
        Api.getApi1().deviceProTimelySetting(UserUtils.getKey(), String.valueOf(progress))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {

                    @Override
                    public void dispose(int errorType, @Nullable Response<Object> response) {
                        super.dispose(errorType, response);

                        if (errorType < 1) {
                            return;
                        }
                        // A save counts as successful when errorType is at least 1 and a response
                        // object exists; the response data itself is not inspected.
                        if (response == null) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.save_success));
                        // RESULT_OK tells the calling screen that the setting was saved.
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.saving)));
    }
}
