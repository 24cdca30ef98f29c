/*
 * Edits one integer setting for mold maintenance. The stored value is fetched with
 * getMoldProtimely and shown on a seek bar, and the seek bar and a text box are kept in step in
 * both directions. The save button sends the value with moldProTimelySetting. The field value
 * holds the last progress reported by the seek bar and is what gets saved. Each side writes to the
 * other only when the shown text differs, which stops the two listeners from feeding each other
 * endlessly.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mold;

import android.os.Bundle;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belnoria.seekbar.OneWaySeekBar;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenancereport.mold.model.GetMoldProtimelyEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_MaintenanceSettingActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private OneWaySeekBar seekBar;
    private EditText startEditText;
    private TextView saveView;

    /**
     * Last progress reported by the seek bar listener; this number, not the text box, is what
     * saveValue sends.
     */
    private int value;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_maintenance_report_setting;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        seekBar = findViewById(R.id.seek_bar);
        startEditText = findViewById(R.id.et_start);
        saveView = findViewById(R.id.tv_save);
    }

    @Override
    public void initData() {
        // Default until the seek bar listener reports a progress.
        value = 2;
        seekBar.setStartScrollBar(ContextCompat.getDrawable(context, R
                .drawable.bg_round_rectangle_260dp_red));
        seekBar.setEndScrollBar(ContextCompat.getDrawable(context, R.drawable
                .bg_round_rectangle_260dp_blue));
        // The request is asynchronous, so the seek bar shows the stored value only once the
        // response arrives.
        loadProgress();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClicked());
        startEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String startStr = s.toString().trim();
                // Text equal to the current value was written by onProgressChanged or already
                // matches the bar, so returning here breaks the text-to-bar-to-text loop.
                if ((value + "").equals(startStr)) {
                    return;
                }
                if (startStr.length() > 0) {
                    // Typed numbers are capped at 100, for example "250" sets the bar to 100, and
                    // onProgressChanged then rewrites the box to "100".
                    int startB = Math.min(Integer.parseInt(startStr), 100);
                    seekBar.setProgress(startB);
                } else {
                    // Clearing the box moves the bar to 0.
                    seekBar.setProgress(0);
                }
            }
        });

        seekBar.setOnSeekBarChangeListener((seekBar, progress, fromUser) -> onProgressChanged(seekBar, progress, fromUser));
        saveView.setOnClickListener(v -> onSaveClicked());
    }

    private void onBackClicked() {
        closeAct();
    }

    private void onProgressChanged(OneWaySeekBar seekBar, int progress, boolean fromUser) {
        // Updated on every progress change; fromUser is ignored, so changes made by code count
        // too.
        this.value = progress;
        String startStr = startEditText.getText().toString().trim();
        String val = value + "";
        // Writing only on a difference keeps the box from being reset while the user types a value
        // that already matches. Moving the caret to the end lets further typing append.
        if (!startStr.equals(val)) {
            startEditText.setText(val);
            startEditText.setSelection(startEditText.getText().length());
        }
    }

    private void onSaveClicked() {
        saveValue();
    }

    /**
     * 读取值
     */
    private void loadProgress() {
        Api.getApi1().getMoldProtimely(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GetMoldProtimelyEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<GetMoldProtimelyEntity> response) {
                        super.dispose(code, response);
                        // super.dispose runs first with the error text given above. A code below 1
                        // is treated as failure and leaves the seek bar untouched.
                        if (code < 1) {
                            return;
                        }

                        if (response != null && response.getData() != null) {
                            GetMoldProtimelyEntity data = response.getData();
                            // The server sends the value as a string, so NumberFormatUtils
                            // converts it before it is applied as progress.
                            seekBar.setProgress(NumberFormatUtils.parseInt(data.getValue()));
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 保存值
     */
    private void saveValue() {
        // The current value is sent as a decimal string along with the user key.
        Api.getApi1().moldProTimelySetting(UserUtils.getKey(), value + "")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }
                        // A null response also stops here, so the success toast, the result and
                        // the close only happen with a code of at least 1 and a response.
                        if (response == null) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.save_success));
                        // RESULT_OK tells a caller that started this screen for a result that the
                        // setting was saved; the screen then closes itself.
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.saving)));
    }
}
