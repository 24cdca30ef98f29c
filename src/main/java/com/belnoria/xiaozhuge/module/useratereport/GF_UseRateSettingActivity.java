/*
 * Lets the user pick two thresholds on a 0..100 scale with a two-thumb seek bar and two number
 * fields that mirror each other, then stores them on the server as a list of colored ranges. The
 * seek bar's change callback is the single place that writes startValue and endValue; the text
 * watchers only push typed numbers into the bar and ignore text that already equals the current
 * value. At startup the saved ranges are fetched and mapped back to thumb positions. Saving turns
 * the thumbs into a JSON range list, posts it with the same device tag, and closes with RESULT_OK
 * on success.
 */
package com.belnoria.xiaozhuge.module.useratereport;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.useratereport.model.MacUseRateSettingEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.CustomTwoWaySeekBar;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.RxSchedulers;

public class GF_UseRateSettingActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private EditText etStart;
    private EditText etEnd;
    private TextView tvSave;
    private CustomTwoWaySeekBar seekBar;
    /**
     * Mirror the current thumb positions; they are written only by onRangeChanged and read by the
     * watchers and by buildColorRanges.
     */
    private int startValue;
    private int endValue;
    /**
     * Replaced in initData by the intent extra and sent with both the load and the save request.
     */
    private String deviceRateTag = String.valueOf(0);

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_use_rate_setting;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        etStart = findViewById(R.id.et_start);
        etEnd = findViewById(R.id.et_end);
        tvSave = findViewById(R.id.tv_save);
        seekBar = findViewById(R.id.seek_bar);

        seekBar.setStartScrollBar(ResourceUtils.getDrawable(R.drawable.bg_seek_bar_start));
        seekBar.setCenterScrollBar(ResourceUtils.getDrawable(R.drawable.bg_seek_bar_center));
        seekBar.setEndScrollBar(ResourceUtils.getDrawable(R.drawable.bg_seek_bar_end));
        seekBar.setThumbStart(ResourceUtils.getDrawable(R.drawable.button_round_circle_gray_alpha));
        seekBar.setThumbStartBg(ResourceUtils.getDrawable(R.drawable.bg_round_circle_gray_alpha));
        seekBar.setThumbEnd(ResourceUtils.getDrawable(R.drawable.button_round_circle_gray_alpha));
        seekBar.setThumbEndBg(ResourceUtils.getDrawable(R.drawable.bg_round_circle_gray_alpha));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        deviceRateTag = getIntent().getStringExtra("device_rate_tag");

        // Same 60 and 80 that loadSetting falls back to when the server returns no ranges.
        startValue = 60;
        endValue = 80;
        seekBar.setProgressStart(startValue);
        seekBar.setProgressEnd(endValue);
        etStart.setText(startValue + "");
        etEnd.setText(endValue + "");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        seekBar.setOnSeekBarChangeListener(this::onRangeChanged);
        etStart.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString().trim();
                // Skipping text equal to startValue stops the loop when onRangeChanged has just
                // written this field. Input is capped at 100, so typing 150 puts the thumb at 100.
                if (!content.equals(startValue + "")) {
                    if (content.length() > 0) {
                        int progress = Math.min(Integer.parseInt(content), 100);
                        // Moves the end thumb first so start never passes end. With end at 80,
                        // typing 90 sets end to 90 and then start to 90.
                        if (progress > Integer.parseInt(etEnd.getText().toString().trim())) {
                            seekBar.setProgressEnd(progress);
                        }
                        seekBar.setProgressStart(progress);
                    } else {
                        // An emptied start field puts the start thumb at 0.
                        seekBar.setProgressStart(0);
                    }
                }
            }
        });
        etEnd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString().trim();
                if (!content.equals(endValue + "")) {
                    if (content.length() > 0) {
                        int progress = Math.min(Integer.parseInt(content), 100);
                        // Mirror of the start field: a typed end below the start text pulls the
                        // start thumb down to the same value before the end thumb moves.
                        if (progress < Integer.parseInt(etStart.getText().toString().trim())) {
                            seekBar.setProgressStart(progress);
                        }
                        seekBar.setProgressEnd(progress);
                    } else {
                        // An emptied end field resets both thumbs to 0, since start may not sit
                        // above end.
                        seekBar.setProgressEnd(0);
                        seekBar.setProgressStart(0);
                    }
                }
            }
        });

        tvSave.setOnClickListener(this::onSaveClick);

        loadSetting();
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * A field is rewritten only when its trimmed text differs from the new value, so the caret
     * jumps to the end only on a real change. The watcher then sees text equal to the stored value
     * and does nothing.
     */
    private void onRangeChanged(CustomTwoWaySeekBar view, int start, int end, boolean isTouch) {
        startValue = start;
        endValue = end;
        if (!etStart.getText().toString().trim().equals(startValue + "")) {
            etStart.setText(startValue + "");
            etStart.setSelection(etStart.getText().length());
        }
        if (!etEnd.getText().toString().trim().equals(endValue + "")) {
            etEnd.setText(endValue + "");
            etEnd.setSelection(etEnd.getText().length());
        }
    }

    private void onSaveClick(View v) {
        buildColorRanges();
    }

    /**
     * Splits 0..100 into colored ranges from the two thumb positions and saves them.
     */
    private void buildColorRanges() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        try {
            // Equal thumbs at an edge give one full range. At 0 it gets #FF73D13D, and at 100 it
            // gets #FFFAAD14. Equal thumbs at 40 give 0..40 with #FFFAAD14 and 40..100 with
            // #FF73D13D.
            if (startValue == endValue) {
                if (startValue == 0 || startValue == 100) {
                    jsonObject = new JSONObject();
                    jsonObject.put("min", 0);
                    jsonObject.put("max", 100);
                    jsonObject.put("color", startValue == 0 ? "#FF73D13D" : "#FFFAAD14");
                    jsonArray.put(jsonObject);
                } else {
                    jsonObject = new JSONObject();
                    jsonObject.put("min", 0);
                    jsonObject.put("max", startValue);
                    jsonObject.put("color", "#FFFAAD14");
                    jsonArray.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("min", startValue);
                    jsonObject.put("max", 100);
                    jsonObject.put("color", "#FF73D13D");
                    jsonArray.put(jsonObject);
                }
            } else {
                // Thumbs at 0 and 100 give a single #FF0A84FF range. Any other unequal pair gives
                // three ranges. For 60 and 80 that is 0..60, 60..80 and 80..100. For 0 and 50 the
                // first range is 0..0.
                if (startValue == 0 && endValue == 100) {
                    jsonObject = new JSONObject();
                    jsonObject.put("min", 0);
                    jsonObject.put("max", 100);
                    jsonObject.put("color", "#FF0A84FF");
                    jsonArray.put(jsonObject);
                } else {
                    jsonObject = new JSONObject();
                    jsonObject.put("min", 0);
                    jsonObject.put("max", startValue);
                    jsonObject.put("color", "#FFFAAD14");
                    jsonArray.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("min", startValue);
                    jsonObject.put("max", endValue);
                    jsonObject.put("color", "#FF0A84FF");
                    jsonArray.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("min", endValue);
                    jsonObject.put("max", 100);
                    jsonObject.put("color", "#FF73D13D");
                    jsonArray.put(jsonObject);
                }
            }
        } catch (Exception e) {
            // JSONObject.put declares JSONException, so the puts sit in this try. The array built
            // up to that point is still sent to saveSetting.
            LogUtils.logExceptionDefault(e);
        }
        saveSetting(jsonArray.toString());
    }

    private void loadSetting() {
        Requester.request(Api.getApi1().getMacUseRateSetting(UserUtils.getKey(), deviceRateTag)).generateCacheKey("getMacUseRateSetting")
                .subscribe(new ResponseObserver<MacUseRateSettingEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int statusCode, @Nullable MacUseRateSettingEntity data) {
                        super.dispose(statusCode, data);
                        // A status below 1 counts as a failed request, and the thumbs are left
                        // unchanged.
                        if (statusCode < 1) {
                            return;
                        }
                        // Reverses the encoding of buildColorRanges. The number of saved ranges
                        // decides how the thumbs are placed.
                        List<MacUseRateSettingEntity.ValueColorsEntity> list = data == null ? null : data.getValueColors();

                        if (list == null || list.size() == 0) {
                            seekBar.setProgressStart(60);
                            seekBar.setProgressEnd(80);
                        } else if (list.size() == 1) {
                            MacUseRateSettingEntity.ValueColorsEntity colors = list.get(0);
                            String str = colors.getColor();
                            if (TextUtils.isEmpty(colors.getColor())) {
                                str = "#FFFAAD14";
                            }
                            switch (str) {
                                case "#FF0A84FF":
                                    seekBar.setProgressStart(0);
                                    seekBar.setProgressEnd(100);
                                    break;
                                case "#FF73D13D":
                                    seekBar.setProgressStart(0);
                                    seekBar.setProgressEnd(0);
                                    break;
                                default:
                                    seekBar.setProgressStart(100);
                                    seekBar.setProgressEnd(100);
                                    break;
                            }
                        } else if (list.size() == 2) {
                            // Two ranges share one boundary, the first range's max. For 0..40 and
                            // 40..100 both thumbs go to 40.
                            int max = list.get(0).getMax();
                            seekBar.setProgressStart(max);
                            seekBar.setProgressEnd(max);
                        } else {
                            // Three or more ranges: the second range's min and max become start
                            // and end. For 0..60, 60..80 and 80..100 the thumbs go to 60 and 80.
                            MacUseRateSettingEntity.ValueColorsEntity valueColorsEntity = list.get(1);
                            seekBar.setProgressStart(valueColorsEntity.getMin());
                            seekBar.setProgressEnd(valueColorsEntity.getMax());
                        }
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    private void saveSetting(String valueColors) {
        // Sends the JSON range string with the device tag; the two other arguments are passed as
        // null.
        Api.getApi1().machineUseRateSetting(UserUtils.getKey(), null, null, valueColors, deviceRateTag)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int statusCode, @Nullable Object data) {
                        super.dispose(statusCode, data);
                        // Only a status of 1 or more counts as saved. Only then does the success
                        // toast show, RESULT_OK tell the caller, and the screen close.
                        if (statusCode < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.save_success));
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.saving)));
    }
}
