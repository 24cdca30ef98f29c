/*
 * Lets the user edit a stop-screening filter and send it to the server. The filter covers whether
 * entries with a filled-in stop reason, without one, or both are included, which reasons count,
 * and a duration bound with a comparison and a time unit. initData reads the reason list and any
 * saved settings from the intent into screeningResult and renders them. The click handlers and two
 * bottom dialogs then change screeningResult, the reasons' chosen flags and the labels together.
 * saveSettings posts the result and closes with RESULT_OK on success. Every handler assumes
 * initData has already set screeningResult and stopReasonAdapter.
 */
package com.belnoria.xiaozhuge.module.stop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.stop.adapter.StopReasonRvAdapter;
import com.belnoria.xiaozhuge.module.stop.model.GetShutdownScreeningResult;
import com.belnoria.xiaozhuge.module.stop.model.StopReasonResult;
import com.belnoria.xiaozhuge.ui.act.BaseActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * Codes are stored as strings: showDefault "1" means no limits; judgeSymbol "-1" means smaller and
 * anything else larger; timeUnit "1" is days, "2" hours and "3" minutes.
 */
public class GF_StopSettingActivity extends BaseActivity {
    private TitleBar titleBar;
    private LinearLayout stopReasonLayout;
    private TextView stopReasonText;
    private LinearLayout stopDurationLayout;
    private TextView stopDurationText;
    private LinearLayout fillLayout;
    private CheckBox fillCheckBox;
    private TextView fillText;
    private LinearLayout noFillLayout;
    private CheckBox noFillCheckBox;
    private TextView noFillText;
    private LinearLayout showDefaultLayout;
    private CheckBox showDefaultCheckBox;

    private StopReasonRvAdapter stopReasonAdapter;
    /**
     * Positions of the last confirmed reason selection, used to restore the chosen flags when the
     * reason dialog is closed without confirming.
     */
    private List<Integer> chosenIndexes;
    /**
     * Reasons offered in the dialog, read from the intent; may be null, which every loop over it
     * checks for first.
     */
    private List<StopReasonResult> stopReasonList;

    /**
     * Working copy of the filter; every handler edits this object and saveSettings reads the
     * values it sends from it.
     */
    private GetShutdownScreeningResult screeningResult;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_stop_setting;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Only looks up the views; their starting state comes from the layout until initData
        // adjusts it.
        titleBar = findViewById(R.id.title_bar);
        stopReasonLayout = findViewById(R.id.ll_stop_reason);
        stopReasonText = findViewById(R.id.tv_stop_reason);
        stopDurationLayout = findViewById(R.id.ll_stop_duration);
        stopDurationText = findViewById(R.id.tv_stop_duration);
        fillLayout = findViewById(R.id.ll_fill);
        fillCheckBox = findViewById(R.id.cb_fill);
        fillText = findViewById(R.id.tv_fill);
        noFillLayout = findViewById(R.id.ll_no_fill);
        noFillCheckBox = findViewById(R.id.cb_no_fill);
        noFillText = findViewById(R.id.tv_no_fill);
        showDefaultLayout = findViewById(R.id.ll_show_def);
        showDefaultCheckBox = findViewById(R.id.cb_show_def);
    }

    @Override
    public void initData() {
        chosenIndexes = new ArrayList<>();
        stopReasonList = getIntent().getParcelableArrayListExtra("stopReasonList");
        screeningResult = getIntent().getParcelableExtra("settingData");

        // With no saved settings, a fresh object in no-limit mode is used, so the whole rendering
        // block below is skipped.
        if (screeningResult == null) {
            screeningResult = new GetShutdownScreeningResult();
            screeningResult.setShowDefault("1");
        }

        // This block only unchecks boxes and fills labels; boxes it does not touch keep the state
        // the layout gives them.
        if (!"1".equals(screeningResult.getShowDefault())) {
            showDefaultCheckBox.setChecked(false);
            // "2" means both kinds, so both boxes stay as they are. "0" clears the not-filled box
            // and "1" clears the filled box, matching the codes described on disableShowDefault.
            if (!"2".equals(screeningResult.getIsItNecessary())) {
                if ("0".equals(screeningResult.getIsItNecessary())) {
                    noFillCheckBox.setChecked(false);
                    noFillText.setTextColor(0xFF333333);
                } else if ("1".equals(screeningResult.getIsItNecessary())) {
                    fillCheckBox.setChecked(false);
                    fillText.setTextColor(0xFF333333);
                    stopReasonText.setHint("");
                }
            }

            if (screeningResult.getStopReasonList() == null || screeningResult.getStopReasonList().size() == 0) {
                stopReasonText.setText("");
            } else {
                // Joins the saved reason names with "、". It also marks each matching entry of
                // stopReasonList as chosen and records its position. Example: saved ids A and C
                // against a list [A, B, C] give the text "nameA、nameC" and chosenIndexes [0, 2].
                StringBuilder sb = null;
                for (GetShutdownScreeningResult.Reason reason : screeningResult.getStopReasonList()) {
                    if (sb == null) {
                        sb = new StringBuilder();
                        sb.append(reason.getStopReasonName());
                    } else {
                        sb.append("、").append(reason.getStopReasonName());
                    }

                    if (stopReasonList != null && stopReasonList.size() > 0) {
                        for (int i = 0; i < stopReasonList.size(); i++) {
                            StopReasonResult stopReason = stopReasonList.get(i);
                            // Matching is by id and stops at the first hit, so a saved reason that
                            // is missing from the list still shows its name but selects nothing.
                            if (stopReason.getStopReasonId().equals(reason.getStopReasonId())) {
                                stopReason.setChosen(true);
                                chosenIndexes.add(i);
                                break;
                            }
                        }
                    }
                }

                stopReasonText.setText(sb.toString());
            }

            // Builds the duration label as comparison + number + unit. Example: judgeSymbol "-1",
            // duration "30" and timeUnit "2" give smaller_text + "30" + hour_text. An empty
            // duration shows "0", and any unit other than "3" or "2" shows days.
            StringBuilder symbolStr = new StringBuilder();
            if ("-1".equals(screeningResult.getJudgeSymbol())) {
                symbolStr.append(getString(R.string.smaller_text));
            } else {
                symbolStr.append(getString(R.string.larger_text));
            }

            String stopDurationStr
                    = symbolStr.append(TextUtils.isEmpty(screeningResult.getStopDuration()) ? "0" : screeningResult.getStopDuration()).toString();
            stopDurationStr = "3".equals(screeningResult.getTimeUnit()) ? stopDurationStr + getString(R.string.minute_text) :
                    "2".equals(screeningResult.getTimeUnit()) ? stopDurationStr + getString(R.string.hour_text) :
                            stopDurationStr + getString(R.string.day_text);

            stopDurationText.setText(stopDurationStr);
        }
        // The adapter is built even when the saved-settings block was skipped, because the reason
        // dialog and saveSettings both rely on it.
        stopReasonAdapter = new StopReasonRvAdapter(this, stopReasonList);
    }

    @Override
    public void initEvent() {
        // The title bar's left area closes the screen and its right area saves.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onSaveClick);
        stopDurationLayout.setOnClickListener(this::onDurationClick);
        stopReasonLayout.setOnClickListener(this::onReasonClick);
        fillLayout.setOnClickListener(this::onFillClick);
        noFillLayout.setOnClickListener(this::onNoFillClick);
        showDefaultLayout.setOnClickListener(this::onShowDefaultClick);
    }

    @Override
    public boolean useSysFinishAnim() {
        return false;
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onSaveClick(View v) {
        saveSettings();
    }

    private void onDurationClick(View v) {
        showDurationDialog();
    }

    /**
     * Reasons only apply to entries with a filled-in reason, so the dialog is refused while that
     * box is unchecked.
     */
    private void onReasonClick(View v) {
        if (!fillCheckBox.isChecked()) {
            ToastUtils.showNormalToast(getString(R.string.please_select_stop_inputs));
            return;
        }
        showReasonDialog();
    }

    /**
     * Leaving no-limit mode first resets screeningResult to defaults; the branches below then
     * overwrite isItNecessary with the real choice.
     */
    private void onFillClick(View v) {
        if (showDefaultCheckBox.isChecked()) {
            disableShowDefault(true);
        }

        // true when the click is about to check the filled box.
        boolean isNeedCheck = !fillCheckBox.isChecked();
        if (isNeedCheck) {
            stopReasonText.setHint(getString(R.string.stop_reason_hint_text));
        } else {
            stopReasonText.setHint("");
        }
        // Four cases. Checking fill while no-fill is on gives "2", and checking it alone gives
        // "0". Unchecking it while no-fill is on gives "1" and drops every chosen reason, since
        // reasons no longer apply. Unchecking the only checked box is refused with a toast, so at
        // least one box always stays checked.
        if (isNeedCheck && noFillCheckBox.isChecked()) {
            screeningResult.setIsItNecessary("2");
            fillCheckBox.setChecked(true);
            fillText.setTextColor(0xFF3A559B);
        } else if (isNeedCheck) {
            screeningResult.setIsItNecessary("0");
            fillCheckBox.setChecked(true);
            fillText.setTextColor(0xFF3A559B);
        } else if (noFillCheckBox.isChecked()) {
            screeningResult.setIsItNecessary("1");
            fillCheckBox.setChecked(false);
            fillText.setTextColor(0xFF333333);

            chosenIndexes.clear();
            if (stopReasonList != null && stopReasonList.size() > 0) {
                for (StopReasonResult stopReason : stopReasonList) {
                    stopReason.setChosen(false);
                }
            }
            stopReasonText.setText("");
        } else {
            ToastUtils.showNormalToast(getString(R.string.must_choose_one));
        }
    }

    private void onNoFillClick(View v) {
        if (showDefaultCheckBox.isChecked()) {
            disableShowDefault(true);
        }

        // Mirrors onFillClick: checking gives "2" or "1" and unchecking gives "0". The last
        // checked box cannot be cleared. Reasons are left alone here because they belong to the
        // filled-in case.
        boolean isNeedCheck = !noFillCheckBox.isChecked();
        if (isNeedCheck && fillCheckBox.isChecked()) {
            screeningResult.setIsItNecessary("2");
            noFillCheckBox.setChecked(true);
            noFillText.setTextColor(0xFF3A559B);
        } else if (isNeedCheck) {
            screeningResult.setIsItNecessary("1");
            noFillCheckBox.setChecked(true);
            noFillText.setTextColor(0xFF3A559B);
        } else if (fillCheckBox.isChecked()) {
            screeningResult.setIsItNecessary("0");
            noFillCheckBox.setChecked(false);
            noFillText.setTextColor(0xFF333333);
        } else {
            ToastUtils.showNormalToast(getString(R.string.must_choose_one));
        }
    }

    /**
     * Toggles no-limit mode. Turning it on checks both boxes, clears every reason selection, shows
     * the no-limit text for reasons and duration, and writes the default codes. Turning it off
     * resets through disableShowDefault(true).
     */
    private void onShowDefaultClick(View v) {
        showDefaultCheckBox.setChecked(!showDefaultCheckBox.isChecked());
        String notLimitStr = getString(R.string.no_limit);
        if (showDefaultCheckBox.isChecked()) {
            fillCheckBox.setChecked(true);
            fillText.setTextColor(0xFF3A559B);
            noFillCheckBox.setChecked(true);
            noFillText.setTextColor(0xFF3A559B);

            chosenIndexes.clear();
            if (stopReasonList != null && stopReasonList.size() > 0) {
                for (StopReasonResult stopReason : stopReasonList) {
                    stopReason.setChosen(false);
                }
            }
            stopReasonText.setText(notLimitStr);
            stopReasonText.setHint(getString(R.string.stop_reason_hint_text));

            stopDurationText.setText(notLimitStr);

            screeningResult.setShowDefault("1");
            screeningResult.setIsItNecessary("2");
            screeningResult.setTimeUnit("1");
            screeningResult.setJudgeSymbol("1");
            screeningResult.setStopDuration("0");
        } else {
            disableShowDefault(true);
        }
    }

    /**
     * In no-limit mode only showDefault is sent and every other parameter stays null. Otherwise
     * reason ids are sent only when filled-in entries are included, meaning isItNecessary is not
     * "1".
     */
    private void saveSettings() {
        String showDefault = screeningResult.getShowDefault();
        String isItNecessary = null;
        String stopReasonIds = null;
        String judgeSymbol = null;
        String stopDuration = null;
        String timeUnit = null;

        if (!"1".equals(showDefault)) {
            isItNecessary = screeningResult.getIsItNecessary();
            if (!"1".equals(isItNecessary)) {
                stopReasonIds = stopReasonAdapter.getChosenReasonIds();
            }
            judgeSymbol = screeningResult.getJudgeSymbol();
            stopDuration = screeningResult.getStopDuration();
            timeUnit = screeningResult.getTimeUnit();
        }

        Api.getApi1().shutdownScreening(UserUtils.getKey(), showDefault, stopReasonIds,
                stopDuration, isItNecessary, timeUnit, judgeSymbol)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int responseState, @Nullable Response<Object> response) {
                        super.dispose(responseState, response);
                        // A state below 1 or a missing response keeps the screen open. Only a
                        // usable response sets RESULT_OK and closes.
                        if (responseState < 1) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }

                        GF_StopSettingActivity.this.setResult(Activity.RESULT_OK);
                        GF_StopSettingActivity.this.closeAct();
                    }
                }
                .setLoadingView(getString(R.string.saving)));
    }

    /**
     * isItNecessary: "0" only filled-in stops, "1" only not filled-in stops, "2" both.
     */
    @SuppressLint("SetTextI18n")
    private void disableShowDefault(boolean enableDefault) {
        // Always leaves no-limit mode. With enableDefault true it resets the filter to both kinds,
        // no reasons and larger than 0 days, and replaces any no-limit label text with an empty
        // reason and the matching ">0 days" duration text. With false it keeps the values and
        // derives isItNecessary from the two boxes. If neither box is checked, the value is left
        // unchanged.
        showDefaultCheckBox.setChecked(false);
        screeningResult.setShowDefault("0");

        if (enableDefault) {
            screeningResult.setIsItNecessary("2");
            screeningResult.setStopReasonList(null);
            screeningResult.setTimeUnit("1");
            screeningResult.setJudgeSymbol("1");
            screeningResult.setStopDuration("0");

            String notLimitStr = getString(R.string.no_limit);
            // Only labels still showing the no-limit text are replaced, so text the user already
            // set stays.
            if (notLimitStr.equals(stopReasonText.getText().toString())) {
                stopReasonText.setText("");
            }
            if (notLimitStr.equals(stopDurationText.getText().toString())) {
                stopDurationText.setText(getString(R.string.larger_text) + "0" + getString(R.string.day_text));
            }
        } else if (noFillCheckBox.isChecked() && fillCheckBox.isChecked()) {
            screeningResult.setIsItNecessary("2");
        } else if (noFillCheckBox.isChecked()) {
            screeningResult.setIsItNecessary("1");
        } else if (fillCheckBox.isChecked()) {
            screeningResult.setIsItNecessary("0");
        }
    }

    @SuppressLint("SetTextI18n")
    private void showDurationDialog() {
        // The dialog content is wired by setupDurationDialog once the layout is inflated.
        DialogUtils.showCustomBottomDialog(this, R.layout.pop_view_choose_stop_duration, false, this::setupDurationDialog);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showReasonDialog() {
        DialogUtils.showCustomBottomDialog(this, R.layout.pop_view_choose_stop_reason, false, this::setupReasonDialog);
    }

    /**
     * The dialog starts from screeningResult's current values. Nothing is written back until OK is
     * pressed, so closing the dialog discards the edits.
     */
    private void setupDurationDialog(final Dialog dialog, View root) {
        TextView tvDurationNameCompare = root.findViewById(R.id.tv_duration_name_compare);
        final TextView tvDurationNameNumber = root.findViewById(R.id.tv_duration_name_number);
        TextView tvDurationNameUnit = root.findViewById(R.id.tv_duration_name_unit);
        TextView unitNameView = root.findViewById(R.id.tv_unit_name);

        RadioGroup mRgCompare = root.findViewById(R.id.rb_compare);
        TextView mTvLarger = root.findViewById(R.id.tv_larger);
        TextView mTvSmaller = root.findViewById(R.id.tv_smaller);
        View mLlLarger = root.findViewById(R.id.ll_larger);
        View mLlSmaller = root.findViewById(R.id.ll_smaller);

        RadioGroup mRgUnit = root.findViewById(R.id.rb_unit);
        TextView mTvDay = root.findViewById(R.id.tv_day);
        TextView mTvHour = root.findViewById(R.id.tv_hour);
        TextView mTvMinute = root.findViewById(R.id.tv_minute);
        View mLlDay = root.findViewById(R.id.ll_day);
        View mLlHour = root.findViewById(R.id.ll_hour);
        View mLlMinute = root.findViewById(R.id.ll_minute);

        final EditText mEtDuration = root.findViewById(R.id.et_duration);

        View mRlClose = root.findViewById(R.id.rl_close);

        mRlClose.setOnClickListener(v -> dialog.dismiss());

        // Registered before the initial check() below, so that call also applies the highlight
        // colours.
        mRgCompare.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_larger) {
                mTvLarger.setTextColor(0xFF3A559B);
                mTvSmaller.setTextColor(0xFF333333);

                tvDurationNameCompare.setText(R.string.larger_text);
            } else if (checkedId == R.id.rb_smaller) {
                mTvSmaller.setTextColor(0xFF3A559B);
                mTvLarger.setTextColor(0xFF333333);

                tvDurationNameCompare.setText(R.string.smaller_text);
            }
        });

        if ("-1".equals(screeningResult.getJudgeSymbol())) {
            mRgCompare.check(R.id.rb_smaller);
            tvDurationNameCompare.setText(R.string.smaller_text);
        } else {
            mRgCompare.check(R.id.rb_larger);
            tvDurationNameCompare.setText(R.string.larger_text);
        }

        // Tapping the whole row selects its radio button, which runs the listener above.
        mLlLarger.setOnClickListener(v -> mRgCompare.check(R.id.rb_larger));
        mLlSmaller.setOnClickListener(v -> mRgCompare.check(R.id.rb_smaller));

        // Each unit choice highlights its own label, resets the other two, and updates the summary
        // and the unit shown beside the input.
        mRgUnit.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_day) {
                mTvDay.setTextColor(0xFF3A559B);
                mTvHour.setTextColor(0xFF333333);
                mTvMinute.setTextColor(0xFF333333);

                tvDurationNameUnit.setText(mTvDay.getText().toString().trim());
                unitNameView.setText(R.string.day_text);
            } else if (checkedId == R.id.rb_hour) {
                mTvHour.setTextColor(0xFF3A559B);
                mTvDay.setTextColor(0xFF333333);
                mTvMinute.setTextColor(0xFF333333);

                tvDurationNameUnit.setText(mTvHour.getText().toString().trim());
                unitNameView.setText(R.string.hour_text);
            } else if (checkedId == R.id.rb_minute) {
                mTvMinute.setTextColor(0xFF3A559B);
                mTvHour.setTextColor(0xFF333333);
                mTvDay.setTextColor(0xFF333333);

                tvDurationNameUnit.setText(mTvMinute.getText().toString().trim());
                unitNameView.setText(R.string.minute_text);
            }
        });

        // The listener has already copied the option's label text into the summary; these lines
        // then replace it with the unit string. As elsewhere, any code other than "3" or "2" falls
        // back to days.
        if ("3".equals(screeningResult.getTimeUnit())) {
            mRgUnit.check(R.id.rb_minute);
            tvDurationNameUnit.setText(R.string.minute_text);
            unitNameView.setText(R.string.minute_text);
        } else if ("2".equals(screeningResult.getTimeUnit())) {
            mRgUnit.check(R.id.rb_hour);
            tvDurationNameUnit.setText(R.string.hour_text);
            unitNameView.setText(R.string.hour_text);
        } else {
            mRgUnit.check(R.id.rb_day);
            tvDurationNameUnit.setText(R.string.day_text);
            unitNameView.setText(R.string.day_text);
        }

        mLlDay.setOnClickListener(v -> mRgUnit.check(R.id.rb_day));
        mLlHour.setOnClickListener(v -> mRgUnit.check(R.id.rb_hour));
        mLlMinute.setOnClickListener(v -> mRgUnit.check(R.id.rb_minute));

        mEtDuration.setText(TextUtils.isEmpty(screeningResult.getStopDuration()) ? "0" :
                screeningResult.getStopDuration());
        tvDurationNameNumber.setText(TextUtils.isEmpty(screeningResult.getStopDuration()) ? "0" :
                screeningResult.getStopDuration());

        // setText inside afterTextChanged runs this watcher again with the new text, and that
        // second pass updates the summary. Example: clearing the field sets "0", which re-enters
        // with length 1 and shows "0". Typing "05" becomes "5", which re-enters and shows "5".
        // Longer input is copied unchanged.
        mEtDuration.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // An empty field falls back to "0"; a leading zero is dropped
                if (s.length() == 0) {
                    mEtDuration.setText("0");
                    mEtDuration.setSelection(1);
                } else {
                    if (s.length() == 2) {
                        if (s.toString().startsWith("0")) {
                            mEtDuration.setText(s.toString().substring(1));
                            mEtDuration.setSelection(1);
                        } else {
                            tvDurationNameNumber.setText(s.toString());
                        }
                    } else {
                        tvDurationNameNumber.setText(s.toString());
                    }
                }
            }
        });

        // Leaves no-limit mode first without resetting values. Because no-limit mode had checked
        // both boxes, isItNecessary becomes "2". The radio choices and the trimmed number are then
        // copied into screeningResult. Example: larger, 5 and days give judgeSymbol "1", timeUnit
        // "1", duration "5" and the label larger_text + "5" + day_text.
        root.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dialog.dismiss();

            if (showDefaultCheckBox.isChecked()) {
                disableShowDefault(false);
            }

            if (mRgCompare.getCheckedRadioButtonId() == R.id.rb_smaller) {
                screeningResult.setJudgeSymbol("-1");
            } else {
                screeningResult.setJudgeSymbol("1");
            }

            if (mRgUnit.getCheckedRadioButtonId() == R.id.rb_day) {
                screeningResult.setTimeUnit("1");
            } else if (mRgUnit.getCheckedRadioButtonId() == R.id.rb_hour) {
                screeningResult.setTimeUnit("2");
            } else {
                screeningResult.setTimeUnit("3");
            }

            String duration = mEtDuration.getText().toString().trim();
            screeningResult.setStopDuration(duration);
            stopDurationText.setText(tvDurationNameCompare.getText().toString() + duration +
                    tvDurationNameUnit.getText().toString());
        });
    }

    private void setupReasonDialog(Dialog dialog, View view) {
        RecyclerView mRcvReason = view.findViewById(R.id.rv_reason);
        // Reasons are laid out three per row, using the same adapter each time the dialog opens.
        mRcvReason.setLayoutManager(new GridLayoutManager(this, 3));
        mRcvReason.setAdapter(stopReasonAdapter);

        View mRlClose = view.findViewById(R.id.rl_close);
        // The close button reverts the flags to the last confirmed selection, rather than simply
        // dismissing.
        mRlClose.setOnClickListener(v -> onReasonConfirm(dialog, v));

        final LinearLayout mLlSelAll = view.findViewById(R.id.ll_sel_all);
        final CheckBox mCbSelAll = view.findViewById(R.id.cb_sel_all);
        final TextView tvSelAll = view.findViewById(R.id.tv_sel_all);
        // Select-all starts checked only when every reason is in the confirmed selection.
        if (stopReasonList != null && stopReasonList.size() > 0) {
            if (chosenIndexes.size() == stopReasonList.size()) {
                mCbSelAll.setChecked(true);
            }
        }
        mLlSelAll.setOnClickListener(v -> onSelectAllClick(mCbSelAll, tvSelAll, v));
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> onReasonOkClick(dialog, v));

        // Item clicks toggle flags at once; they become final only through onReasonOkClick.
        stopReasonAdapter.setOnItemClickListener((adapter, view1, position) -> onReasonItemClick(adapter, view1, position));
    }

    /**
     * Commits the selection: the label shows the adapter's chosen names, and chosenIndexes is
     * rebuilt from the flags so a later close can restore them. These positions come from the
     * adapter's data but are applied to stopReasonList in onReasonConfirm, so both lists must keep
     * the same order.
     */
    private void onReasonOkClick(Dialog dialog, View v) {
        dialog.dismiss();

        if (showDefaultCheckBox.isChecked()) {
            disableShowDefault(false);
        }

        stopReasonText.setText(stopReasonAdapter.getChosenReasonNames());

        chosenIndexes.clear();
        for (int i = 0; i < stopReasonAdapter.getData().size(); i++) {
            if (stopReasonAdapter.getData().get(i).isChosen()) {
                chosenIndexes.add(i);
            }
        }
    }

    /**
     * Flips every reason to the new box state and switches the label between select all and
     * unselect all.
     */
    private void onSelectAllClick(CheckBox mCbSelAll, TextView tvSelAll, View v) {
        mCbSelAll.setChecked(!mCbSelAll.isChecked());
        tvSelAll.setText(getString(mCbSelAll.isChecked()
                ? R.string.unselect_all : R.string.select_all));

        for (StopReasonResult stopReasonBean : stopReasonAdapter.getData()) {
            stopReasonBean.setChosen(mCbSelAll.isChecked());
        }

        stopReasonAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing to the flags when no reason list was passed in.
     */
    private void onReasonConfirm(Dialog dialog, View v) {
        dialog.dismiss();

        if (stopReasonList == null) {
            return;
        }

        // Closing discards unconfirmed choices and restores the last confirmed ones
        for (StopReasonResult stopReason : stopReasonList) {
            stopReason.setChosen(false);
        }

        for (Integer index : chosenIndexes) {
            stopReasonList.get(index).setChosen(true);
        }

        stopReasonAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles one reason and redraws only that row.
     */
    private void onReasonItemClick(BaseQuickAdapter adapter, View view, int position) {
        stopReasonAdapter.getData().get(position).setChosen(!stopReasonAdapter.getData().get(position).isChosen());
        stopReasonAdapter.notifyItemChanged(position);
    }
}
