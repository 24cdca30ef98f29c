/*
 * Lets the user choose one of two color methods and two thresholds on a 0–100 scale, then stores
 * them on the server as a JSON list of colored ranges. A two-thumb seek bar and two text fields
 * edit the same start and end values. The text watchers push typed numbers into the bar, and the
 * bar's change listener writes the fields start and end and echoes them back into the text;
 * equality checks on both sides break the loop. initData applies the method "0" defaults and
 * initEvent starts loading the saved settings, which overwrite them on a successful response.
 * Saving turns the thresholds into one, two or three ranges and closes the screen on success.
 */
package com.belnoria.xiaozhuge.module.qualityreport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belnoria.seekbar.TwoWaySeekBar;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.qualityreport.model.QualityReportSettingResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.RxSchedulers;

public class GF_QualityReportSettingActivity extends BaseOrientationActivity {
    private String calculateWay;// 计算方式，"0" 低值为绿色，"1" 低值为红色
    /**
     * Lower threshold. onSeekBarChanged keeps it equal to the seek bar's min progress, and
     * setMethodOne/Two reset it; buildAndSaveColors uses it as the top of the first range.
     */
    private int start;
    /**
     * Upper threshold, the seek bar's max progress; when it differs from start it bounds the
     * middle range.
     */
    private int end;

    private TitleBar titleBar;
    private TextView tvMethodOne;
    private ImageView ivMethodOne;
    private LinearLayout llMethodOne;
    private TextView tvMethodTwo;
    private ImageView ivMethodTwo;
    private LinearLayout llMethodTwo;
    private TwoWaySeekBar seekBar;
    private EditText etStart;
    private EditText etEnd;
    private TextView tvSave;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_quality_report_setting;
    }

    @Override
    public void initData() {
        // Relies on initView having bound the seek bar and text fields, since setMethodOne writes
        // to them.
        setMethodOne();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        llMethodOne.setOnClickListener(this::onMethodOneClick);
        llMethodTwo.setOnClickListener(this::onMethodTwoClick);
        seekBar.setOnSeekBarChangeListener(this::onSeekBarChanged);

        etStart.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                // Skips text that already equals start, as it does when onSeekBarChanged wrote it;
                // without this check the bar and the field would keep updating each other.
                if (!str.equals("" + start)) {
                    if (str.length() > 0) {
                        int startInt = Integer.parseInt(str);
                        // Values above 100 are clamped, e.g. typing 150 moves the start thumb to
                        // 100.
                        startInt = Math.min(startInt, 100);
                        // If the new start passes the current end text, the end thumb is moved
                        // first so start never sits above end, e.g. start 70 with end 60 puts both
                        // thumbs at 70.
                        if (startInt > Integer.parseInt(etEnd.getText().toString().trim())) {
                            seekBar.setProgressEnd(startInt);
                        }
                        seekBar.setProgressStart(startInt);
                    } else {
                        // An emptied field puts the start thumb at 0.
                        seekBar.setProgressStart(0);
                    }
                }

            }
        });
        etEnd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                // Same guard as the start watcher: text that already equals end came from the bar
                // and is ignored.
                if (!str.equals("" + end)) {
                    if (str.length() > 0) {
                        int endInt = Integer.parseInt(str);
                        endInt = Math.min(endInt, 100);
                        // Mirror of the start watcher: an end below the current start drags the
                        // start thumb down with it, e.g. end 10 with start 20 puts both thumbs at
                        // 10.
                        if (endInt < Integer.parseInt(etStart.getText().toString().trim())) {
                            seekBar.setProgressStart(endInt);
                        }
                        seekBar.setProgressEnd(endInt);
                    } else {
                        // Clearing the end field collapses both thumbs to 0, so the start cannot
                        // be left above the end.
                        seekBar.setProgressEnd(0);
                        seekBar.setProgressStart(0);
                    }
                }
            }
        });
        tvSave.setOnClickListener(this::onSaveClick);

        loadSettings();
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onMethodOneClick(View v) {
        setMethodOne();
    }

    private void onMethodTwoClick(View v) {
        setMethodTwo();
    }

    /**
     * The only place where the fields start and end follow the bar; the isEnd flag is not used.
     */
    private void onSeekBarChanged(TwoWaySeekBar seekBar, int minProgress, int maxProgress, boolean isEnd) {
        start = minProgress;
        end = maxProgress;

        // Text is rewritten only when it differs from the new value, and the cursor is then moved
        // to the end so further typing appends.
        if (!etStart.getText().toString().trim().equals("" + start)) {
            etStart.setText("" + start);
            etStart.setSelection(etStart.getText().length());
        }
        if (!etEnd.getText().toString().trim().equals("" + end)) {
            etEnd.setText("" + end);
            etEnd.setSelection(etEnd.getText().length());
        }
    }

    private void onSaveClick(View v) {
        buildAndSaveColors();
    }

    /**
     * Selects method "0" and resets the thresholds to its defaults 2 and 5. The fields start and
     * end are set directly as well as through the bar and text, so they hold the defaults without
     * depending on the bar's listener.
     */
    private void setMethodOne() {
        calculateWay = "0";
        updateMethodUi("0");

        start = 2;
        end = 5;
        seekBar.setProgressStart(2);
        seekBar.setProgressEnd(end);
        etStart.setText("2");
        etEnd.setText("5");
    }

    /**
     * Method "1" counterpart with defaults 20 and 60; loadSettings uses the same pairs when the
     * server returns no ranges.
     */
    private void setMethodTwo() {
        calculateWay = "1";
        updateMethodUi("1");

        start = 20;
        end = 60;
        seekBar.setProgressStart(20);
        seekBar.setProgressEnd(end);
        etStart.setText("20");
        etEnd.setText("60");
    }

    /**
     * Highlights the chosen method's row and colors the bar's three segments. Method "0" puts the
     * green drawable at the low end and the red one at the high end, method "1" swaps them, and
     * the middle is always yellow. Any other value leaves the UI unchanged.
     */
    private void updateMethodUi(String calculateWay) {
        switch (calculateWay) {
            case "0":
                tvMethodOne.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
                ivMethodOne.setBackgroundResource(R.drawable.xuanzhong);

                tvMethodTwo.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
                ivMethodTwo.setBackgroundResource(R.drawable.weixuan2);

                seekBar.setStartScrollBar(ContextCompat.getDrawable(context, R.drawable.bg_round_rectangle_260dp_green));
                seekBar.setCenterScrollBar(ContextCompat.getDrawable(context, R.drawable.bg_round_rectangle_260dp_yellow));
                seekBar.setEndScrollBar(ContextCompat.getDrawable(context, R.drawable.bg_round_rectangle_260dp_red));
                break;
            case "1":
                tvMethodOne.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
                ivMethodOne.setBackgroundResource(R.drawable.weixuan2);

                tvMethodTwo.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
                ivMethodTwo.setBackgroundResource(R.drawable.xuanzhong);

                seekBar.setStartScrollBar(ContextCompat.getDrawable(context, R.drawable.bg_round_rectangle_260dp_red));
                seekBar.setCenterScrollBar(ContextCompat.getDrawable(context, R.drawable.bg_round_rectangle_260dp_yellow));
                seekBar.setEndScrollBar(ContextCompat.getDrawable(context, R.drawable.bg_round_rectangle_260dp_green));
                break;
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tvMethodOne = (TextView) findViewById(R.id.tv_method_one);
        ivMethodOne = (ImageView) findViewById(R.id.iv_method_one);
        llMethodOne = (LinearLayout) findViewById(R.id.ll_method_one);
        tvMethodTwo = (TextView) findViewById(R.id.tv_method_two);
        ivMethodTwo = (ImageView) findViewById(R.id.iv_method_two);
        llMethodTwo = (LinearLayout) findViewById(R.id.ll_method_two);
        seekBar = (TwoWaySeekBar) findViewById(R.id.seek_bar);
        etStart = (EditText) findViewById(R.id.et_start);
        etEnd = (EditText) findViewById(R.id.et_end);
        tvSave = (TextView) findViewById(R.id.tv_save);
    }

    /**
     * Encodes the thresholds as contiguous ranges covering 0–100, each with min, max and color.
     * Under method "0" the range below start gets #FF6BD98D and the range above end gets
     * #FFE94F4F; method "1" swaps them, and the range between is always #FFFB9A55. Cases where a
     * range would be empty drop it, giving one to three entries, and loadSettings tells them apart
     * by that count.
     */
    private void buildAndSaveColors() {
        String colorValues;
        JSONArray array = new JSONArray();
        try {
            // Equal thumbs leave no middle range.
            if (start == end) {
                // At an edge one side is empty, so a single 0–100 range takes the color of the
                // side that remains: at 0 the above-end color, at 100 the below-start color. For
                // example, method "0" at 0 gives #FFE94F4F.
                if (start == 0 || start == 100) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("min", 0);
                    jsonObject.put("max", 100);
                    if (start == 0) {
                        jsonObject.put("color", "1".equals(calculateWay) ? "#FF6BD98D" : "#FFE94F4F");
                    } else {
                        jsonObject.put("color", "1".equals(calculateWay) ? "#FFE94F4F" : "#FF6BD98D");
                    }
                    array.put(jsonObject);
                } else {
                    // Two ranges meeting at start, e.g. method "1" with both thumbs at 30 gives
                    // [0–30 #FFE94F4F, 30–100 #FF6BD98D].
                    JSONObject minJsonObject = new JSONObject();
                    minJsonObject.put("min", 0);
                    minJsonObject.put("max", start);
                    minJsonObject.put("color", "1".equals(calculateWay) ? "#FFE94F4F" : "#FF6BD98D");
                    array.put(minJsonObject);

                    JSONObject maxJsonObject = new JSONObject();
                    maxJsonObject.put("min", start);
                    maxJsonObject.put("max", 100);
                    maxJsonObject.put("color", "1".equals(calculateWay) ? "#FF6BD98D" : "#FFE94F4F");
                    array.put(maxJsonObject);
                }
            } else {
                // Thumbs at both edges leave only the middle range, saved as one #FFFB9A55 entry.
                if (start == 0 && end == 100) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("min", 0);
                    jsonObject.put("max", 100);
                    jsonObject.put("color", "#FFFB9A55");
                    array.put(jsonObject);
                } else {
                    // General case, e.g. method "0" with 2 and 5 gives [0–2 #FF6BD98D, 2–5
                    // #FFFB9A55, 5–100 #FFE94F4F].
                    JSONObject minJsonObject = new JSONObject();
                    minJsonObject.put("min", 0);
                    minJsonObject.put("max", start);
                    minJsonObject.put("color", "1".equals(calculateWay) ? "#FFE94F4F" : "#FF6BD98D");
                    array.put(minJsonObject);

                    JSONObject centerJsonObject = new JSONObject();
                    centerJsonObject.put("min", start);
                    centerJsonObject.put("max", end);
                    centerJsonObject.put("color", "#FFFB9A55");
                    array.put(centerJsonObject);

                    JSONObject maxJsonObject = new JSONObject();
                    maxJsonObject.put("min", end);
                    maxJsonObject.put("max", 100);
                    maxJsonObject.put("color", "1".equals(calculateWay) ? "#FF6BD98D" : "#FFE94F4F");
                    array.put(maxJsonObject);
                }
            }
        } catch (Exception e) {
            // A JSON failure is only logged; the entries added so far are still serialized and
            // saved.
            LogUtils.logExceptionDefault(e);
        }
        colorValues = array.toString();

        saveSettings(calculateWay, colorValues);
    }

    /**
     * Fetches the saved method and ranges and moves the thumbs to match, reversing the encoding in
     * buildAndSaveColors. It writes the field calculateWay directly, but start and end only
     * through the seek bar.
     */
    private void loadSettings() {
        Requester
                .request(Api.getApi1().getQualityReportSettings(UserUtils.getKey()))
                .generateCacheKey("getQualityReportSettings")
                .subscribe(new ResponseObserver<QualityReportSettingResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @Nullable QualityReportSettingResult result) {
                        super.dispose(status, result);
                        // A status below 1 stops here and keeps the current method and thresholds.
                        if (status < 1) {
                            return;
                        }

                        String calculateWay = result.getCalculateWay();
                        // A missing or unknown method falls back to "0". The local variable
                        // shadows the field, which is why the writes below are qualified with the
                        // activity.
                        if (TextUtils.isEmpty(calculateWay)) {
                            calculateWay = "0";
                        }
                        if ("1".equals(calculateWay)) {
                            GF_QualityReportSettingActivity.this.calculateWay = "1";
                        } else {
                            GF_QualityReportSettingActivity.this.calculateWay = "0";
                        }
                        updateMethodUi(GF_QualityReportSettingActivity.this.calculateWay);

                        List<QualityReportSettingResult.ValueColorsEntity> valueColorsEntities = result.getValueColors();
                        // The pairs below match those of setMethodOne and setMethodTwo.
                        if (valueColorsEntities == null || valueColorsEntities.size() == 0) {
                            //没数据呢，使用默认区间
                            if ("1".equals(GF_QualityReportSettingActivity.this.calculateWay)) {
                                seekBar.setProgressStart(20);
                                seekBar.setProgressEnd(60);
                            } else {
                                seekBar.setProgressStart(2);
                                seekBar.setProgressEnd(5);
                            }
                        } else {
                            // A single range is one of the edge cases from buildAndSaveColors, and
                            // its color tells which one.
                            if (valueColorsEntities.size() == 1) {
                                QualityReportSettingResult.ValueColorsEntity valueColorsEntity = valueColorsEntities.get(0);
                                String color = valueColorsEntity.getColor();
                                // An empty color is treated as the middle color, so it falls to
                                // the default branch.
                                if (TextUtils.isEmpty(valueColorsEntity.getColor())) {
                                    color = "#FFFB9A55";
                                }

                                switch (color) {
                                    // #FF6BD98D over the whole range is what method "1" saves with
                                    // both thumbs at 0 and what method "0" saves with both at 100.
                                    case "#FF6BD98D": {
                                        if ("1".equals(GF_QualityReportSettingActivity.this.calculateWay)) {
                                            seekBar.setProgressStart(0);
                                            seekBar.setProgressEnd(0);
                                        } else {
                                            seekBar.setProgressStart(100);
                                            seekBar.setProgressEnd(100);
                                        }
                                        break;
                                    }
                                    // #FFE94F4F is the reverse: method "1" with both thumbs at
                                    // 100, method "0" with both at 0.
                                    case "#FFE94F4F": {
                                        if ("1".equals(GF_QualityReportSettingActivity.this.calculateWay)) {
                                            seekBar.setProgressStart(100);
                                            seekBar.setProgressEnd(100);
                                        } else {
                                            seekBar.setProgressStart(0);
                                            seekBar.setProgressEnd(0);
                                        }
                                        break;
                                    }
                                    // Any other color is read as the whole-middle case, start 0
                                    // and end 100.
                                    default: {
                                        seekBar.setProgressStart(0);
                                        seekBar.setProgressEnd(100);
                                        break;
                                    }
                                }
                            } else if (valueColorsEntities.size() == 2) {
                                // Two ranges meet at the shared thumb position, so the first
                                // range's max sets both thumbs; this local start shadows the
                                // field.
                                int start = valueColorsEntities.get(0).getMax();
                                seekBar.setProgressStart(start);
                                seekBar.setProgressEnd(start);
                            } else {
                                // Three or more entries: the second is the middle range, whose min
                                // and max become the thumbs, e.g. [0–2, 2–5, 5–100] gives 2 and 5.
                                QualityReportSettingResult.ValueColorsEntity valueColorsEntity = valueColorsEntities.get(1);
                                seekBar.setProgressStart(valueColorsEntity.getMin());
                                seekBar.setProgressEnd(valueColorsEntity.getMax());
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    /**
     * Sends the method and the JSON ranges. On success it shows a toast, returns RESULT_OK to the
     * caller and closes; a status below 1 or a null response leaves the screen open.
     */
    private void saveSettings(String calculateWay, String valueColors) {
        Api.getApi1()
                .qualityReportSettings(
                        UserUtils.getKey(), calculateWay, valueColors
                )
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int status, @Nullable Response<Object> response) {
                        super.dispose(status, response);
                        if (status < 1) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.save_success));
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.saving)));
    }
}
