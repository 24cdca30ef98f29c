/*
 * Lets the user edit the stop-line screening settings and saves them through the assemble API. The
 * settings are which fill options are allowed, which stop reasons count, and a duration limit with
 * a comparison and a time unit. initData seeds a working settingData and the chosen flags on
 * reasonList from the intent extras. The click handlers and the two bottom dialogs then edit
 * settingData, the summary texts and the check boxes together. saveSetting reads settingData
 * alone, so any state shown on screen has to be written back into it to be sent.
 */
package com.belnoria.xiaozhuge.assembly.stop;

import android.annotation.SuppressLint;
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
import com.belnoria.xiaozhuge.assembly.stop.adapter.ASSY_StopReasonRvAdapter;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_GetShutdownScreeningResult;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_StopReasonResult;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class ASSY_StopSettingActivity extends BaseOrientationActivity {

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

    /**
     * Grid adapter for the stop-reason dialog, built over reasonList; its getChosenIds and
     * getChosenNames supply the ids sent on save and the summary text.
     */
    private ASSY_StopReasonRvAdapter reasonAdapter;
    /**
     * Indexes into reasonList of the last confirmed reason selection; closing the dialog without
     * confirming restores the chosen flags from this snapshot.
     */
    private List<Integer> chosenIndexes;
    /**
     * May be null when the extra is absent; every loop over it checks for null first except the
     * adapter construction.
     */
    private List<ASSY_StopReasonResult> reasonList;
    /**
     * Working copy of the settings; IsItNecessary is "0" for fill only, "1" for no-fill only, "2"
     * for both, and ShowDefault "1" means no limits are applied.
     */
    private ASSY_GetShutdownScreeningResult settingData;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_stop_setting;
    }

    @Override
    public boolean useSysFinishAnim() {
        return false;
    }

    @Override
    public void initData() {
        chosenIndexes = new ArrayList<>();
        reasonList = getIntent().getParcelableArrayListExtra("stopReasonList");
        settingData = getIntent().getParcelableExtra("settingData");
        // With no settings passed in, the screen starts in show-default mode, so the block below
        // is skipped and a save sends only the flag until the user changes something.
        if (settingData == null) {
            settingData = new ASSY_GetShutdownScreeningResult();
            settingData.setShowDefault("1");
            //默认
        }
        // Touches the check boxes and texts, so it needs initView to have found them first; in
        // show-default mode the views keep their layout state.
        if (!"1".equals(settingData.getShowDefault())) {
            //如果不显示默认值
            showDefaultCheckBox.setChecked(false);
            //是否填写
            if (!"2".equals(settingData.getIsItNecessary())) {
                // Only unchecks one box: "0" keeps just fill and "1" keeps just no-fill; "2"
                // leaves both boxes as they are.
                if ("0".equals(settingData.getIsItNecessary())) {
                    noFillCheckBox.setChecked(false);
                    noFillText.setTextColor(0xFF333333);
                } else if ("1".equals(settingData.getIsItNecessary())) {
                    fillCheckBox.setChecked(false);
                    fillText.setTextColor(0xFF333333);
                    stopReasonText.setHint("");
                }
            }
            //停线原因
            if (settingData.getStopReasonList() == null || settingData.getStopReasonList().size() == 0) {
                stopReasonText.setText("");
            } else {
                // A null builder marks the first name, so names A and B join as "A、B" with no
                // leading separator.
                StringBuilder sb = null;
                for (ASSY_GetShutdownScreeningResult.Reason reason : settingData.getStopReasonList()) {
                    if (sb == null) {

                        sb = new StringBuilder();
                        sb.append(reason.getStopReasonName());

                    } else {

                        sb.append("、");
                        sb.append(reason.getStopReasonName());
                    }

                    // Marks the matching entry chosen and records its index so the dialog opens
                    // with the saved reasons selected; a saved reason with no matching id is still
                    // shown in the text but not selected.
                    if (reasonList != null && reasonList.size() > 0) {
                        for (int i = 0; i < reasonList.size(); i++) {
                            ASSY_StopReasonResult rl = reasonList.get(i);
                            if (rl.getStopReasonId().equals(reason.getStopReasonId())) {
                                rl.setChosen(true);
                                chosenIndexes.add(i);
                                break;
                            }
                        }
                    }
                }
                stopReasonText.setText(sb.toString());
            }
            //停线限制
            StringBuilder sb = new StringBuilder();
            // Builds the summary as comparison + number + unit, e.g. judge "-1", duration "30",
            // unit "3" gives the smaller label, "30", then the minute label; an empty duration
            // shows "0" and any unit other than "2" or "3" shows days.
            sb.append(getString("-1".equals(settingData.getJudgeSymbol()) ?
                    R.string.smaller_text : R.string.larger_text));
            sb.append(TextUtils.isEmpty(settingData.getStopDuration()) ? "0" : settingData.getStopDuration());
            if ("3".equals(settingData.getTimeUnit())) {
                sb.append(getString(R.string.minute_text));
            } else if ("2".equals(settingData.getTimeUnit())) {
                sb.append(getString(R.string.hour_text));
            } else {
                sb.append(getString(R.string.day_text));
            }
            stopDurationText.setText(sb.toString());

        }
        // Built after the chosen flags are set above, so the grid shows them on first display.
        reasonAdapter = new ASSY_StopReasonRvAdapter(this, reasonList);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onSaveClick);
        stopDurationLayout.setOnClickListener(this::onDurationClick);
        stopReasonLayout.setOnClickListener(this::onReasonClick);
        fillLayout.setOnClickListener(this::onFillClick);
        noFillLayout.setOnClickListener(this::onNoFillClick);
        showDefaultLayout.setOnClickListener(this::onShowDefaultClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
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

    private void onBackClick(View v) {
        closeAct();
    }

    private void onSaveClick(View v) {
        saveSetting();
    }

    private void onDurationClick(View v) {
        showDurationDialog();
    }

    /**
     * Stop reasons only apply when the fill option is checked, so the dialog is blocked otherwise.
     */
    private void onReasonClick(View v) {
        if (!fillCheckBox.isChecked()) {
            //只有勾选了填写时才可以选择停线原因
            ToastUtils.showNormalToast(getString(R.string.please_select_stop_inputs));
            return;
        }
        showReasonDialog();
    }

    private void onFillClick(View v) {
        // Any edit leaves show-default mode first, resetting settingData to its plain defaults
        // before this click is applied.
        if (showDefaultCheckBox.isChecked()) {
            resetSettings(true);
        }
        // The box state this click would produce; the box itself is only changed in the branches
        // below.
        boolean checked = !fillCheckBox.isChecked();
        if (checked) {
            stopReasonText.setHint(getString(R.string.stop_reason_hint_text));
        } else {
            stopReasonText.setHint("");
        }
        // Fill on with no-fill on gives "2", fill on alone gives "0", fill off with no-fill on
        // gives "1"; turning fill off while no-fill is off only shows a toast and leaves fill
        // checked.
        if (checked && noFillCheckBox.isChecked()) {
            //两者都选中
            settingData.setIsItNecessary("2");
            fillCheckBox.setChecked(true);
            fillText.setTextColor(0xFF3A559B);
        } else if (checked) {
            //只选中是
            settingData.setIsItNecessary("0");
            fillCheckBox.setChecked(true);
            fillText.setTextColor(0xFF3A559B);
        } else {
            if (noFillCheckBox.isChecked()) {
                //只选中否
                settingData.setIsItNecessary("1");
                // With fill off, stop reasons no longer apply, so the chosen flags, the confirmed
                // indexes and the summary text are all cleared.
                fillCheckBox.setChecked(false);
                fillText.setTextColor(0xFF333333);
                //清空停线原因
                chosenIndexes.clear();
                if (reasonList != null && reasonList.size() > 0) {
                    for (ASSY_StopReasonResult rl : reasonList) {
                        rl.setChosen(false);
                    }
                }
                stopReasonText.setText("");
            } else {
                //必须选定其中一个
                ToastUtils.showNormalToast(getString(R.string.must_choose_one));
            }
        }
    }

    private void onNoFillClick(View v) {
        if (showDefaultCheckBox.isChecked()) {
            resetSettings(true);
        }
        // Mirrors onFillClick for the no-fill box, but chosen reasons are kept because fill stays
        // on in every branch that changes state.
        boolean checked = !noFillCheckBox.isChecked();
        if (checked && fillCheckBox.isChecked()) {
            //两者同时选中
            settingData.setIsItNecessary("2");
            noFillCheckBox.setChecked(true);
            noFillText.setTextColor(0xFF3A559B);
        } else if (checked) {
            //只有否
            settingData.setIsItNecessary("1");
            noFillCheckBox.setChecked(true);
            noFillText.setTextColor(0xFF3A559B);
        } else {
            // Unchecking no-fill while fill is on leaves fill only, code "0"; if fill is off the
            // click is refused so at least one option stays checked.
            if (fillCheckBox.isChecked()) {
                //只有是
                settingData.setIsItNecessary("0");
                noFillCheckBox.setChecked(false);
                noFillText.setTextColor(0xFF333333);
            } else {
                //必须选定其中一个
                ToastUtils.showNormalToast(getString(R.string.must_choose_one));
            }
        }
    }

    private void onShowDefaultClick(View v) {
        // Toggles first, so the branch below reads the new state.
        showDefaultCheckBox.setChecked(!showDefaultCheckBox.isChecked());
        String noLimit = getString(R.string.no_limit);
        if (showDefaultCheckBox.isChecked()) {
            fillCheckBox.setChecked(true);
            fillText.setTextColor(0xFF3A559B);
            noFillCheckBox.setChecked(true);
            noFillText.setTextColor(0xFF3A559B);
            //清空停线原因
            chosenIndexes.clear();
            if (reasonList != null && reasonList.size() > 0) {
                for (ASSY_StopReasonResult rl : reasonList) {
                    rl.setChosen(false);
                }
            }
            stopReasonText.setText(noLimit);
            stopReasonText.setHint(getString(R.string.stop_reason_hint_text));
            stopDurationText.setText(noLimit);
            // Show-default sends no limits, but the other fields still get defaults (both fill
            // options, day unit, larger-than, 0) so later edits start from a known state.
            settingData.setShowDefault("1");
            settingData.setIsItNecessary("2");
            settingData.setTimeUnit("1");
            settingData.setJudgeSymbol("1");
            settingData.setStopDuration("0");
        } else {
            resetSettings(true);
        }
    }

    /**
     * Collects the values to send from settingData; in show-default mode every value except the
     * flag stays null.
     */
    private void saveSetting() {
        String stopReasonId = null;
        String stopDuration = null;
        String fill = null;
        String timeUnit = null;
        String judgeSymbol = null;
        String showDefaultVal = settingData.getShowDefault();
        if (!"1".equals(showDefaultVal)) {
            fill = settingData.getIsItNecessary();
            // Reason ids are sent only when fill is allowed ("0" or "2"), matching onReasonClick,
            // which only opens the reason dialog when fill is checked.
            if (!"1".equals(fill)) {
                stopReasonId = reasonAdapter.getChosenIds();
            }
            judgeSymbol = settingData.getJudgeSymbol();
            stopDuration = settingData.getStopDuration();
            timeUnit = settingData.getTimeUnit();
        }
        // Saves on the schedulers from applySchedulers and shows a saving indicator while the
        // request runs.
        Api.getAssembleApi()
                .shutdownScreening(showDefaultVal, stopReasonId, stopDuration, fill, timeUnit, judgeSymbol)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int status, @Nullable Response<Object> model) {
                        super.dispose(status, model);
                        // A status below 1 or a missing body keeps the screen open; only a
                        // successful response returns RESULT_OK and closes it.
                        if (status < 1) {
                            return;
                        }
                        if (model == null) {
                            return;
                        }
                        ASSY_StopSettingActivity.this.setResult(RESULT_OK);
                        ASSY_StopSettingActivity.this.closeAct();
                    }
                }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * Leaves show-default mode; restart true resets settingData to defaults for a fresh edit,
     * while false keeps the user's values and only recomputes the fill code from the boxes.
     */
    @SuppressLint("SetTextI18n")
    private void resetSettings(boolean restart) {
        showDefaultCheckBox.setChecked(false);
        settingData.setShowDefault("0");
        // StopReasonList is dropped, but the adapter's chosen flags and chosenIndexes are left as
        // they were.
        if (restart) {
            settingData.setIsItNecessary("2");
            settingData.setStopReasonList(null);
            settingData.setTimeUnit("1");
            settingData.setJudgeSymbol("1");
            settingData.setStopDuration("0");
            String noLimit = getString(R.string.no_limit);
            // Replaces only the "no limit" texts set by show-default mode, so a summary built
            // earlier stays visible; the duration becomes larger-than 0 days to match the defaults
            // just set.
            if (noLimit.equals(stopReasonText.getText().toString())) {
                stopReasonText.setText("");
            }
            if (noLimit.equals(stopDurationText.getText().toString())) {
                stopDurationText.setText(getString(R.string.larger_text) + "0" + getString(R.string.day_text));
            }
        } else {
            // Both boxes give "2", no-fill alone "1", fill alone "0"; if neither is checked the
            // previous code is kept.
            if (noFillCheckBox.isChecked() && fillCheckBox.isChecked()) {
                settingData.setIsItNecessary("2");
            } else if (noFillCheckBox.isChecked()) {
                settingData.setIsItNecessary("1");
            } else if (fillCheckBox.isChecked()) {
                settingData.setIsItNecessary("0");
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void showDurationDialog() {
        DialogUtils.showCustomBottomDialog(this, R.layout.pop_view_choose_stop_duration, false,
                this::initDurationDialog);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showReasonDialog() {
        DialogUtils.showCustomBottomDialog(this, R.layout.pop_view_choose_stop_reason, false,
                this::initReasonDialog);
    }

    /**
     * Builds the duration dialog from settingData, with a comparison group, a unit group and a
     * number field whose changes update a live preview line.
     */
    private void initDurationDialog(Dialog cd, View pv) {
        TextView tv_duration_name_compare = pv.findViewById(R.id.tv_duration_name_compare);
        TextView tv_duration_name_number = pv.findViewById(R.id.tv_duration_name_number);
        TextView tv_duration_name_unit = pv.findViewById(R.id.tv_duration_name_unit);
        TextView tv_unit_name = pv.findViewById(R.id.tv_unit_name);
        RadioGroup rgCompare = pv.findViewById(R.id.rb_compare);
        TextView rb_larger = pv.findViewById(R.id.tv_larger);
        TextView rb_smaller = pv.findViewById(R.id.tv_smaller);
        View ll_larger = pv.findViewById(R.id.ll_larger);
        View ll_smaller = pv.findViewById(R.id.ll_smaller);
        RadioGroup rgUnit = pv.findViewById(R.id.rb_unit);
        TextView tv_day = pv.findViewById(R.id.tv_day);
        TextView tv_hour = pv.findViewById(R.id.tv_hour);
        TextView tv_minute = pv.findViewById(R.id.tv_minute);
        View ll_day = pv.findViewById(R.id.ll_day);
        View ll_hour = pv.findViewById(R.id.ll_hour);
        View ll_minute = pv.findViewById(R.id.ll_minute);
        EditText et_duration = pv.findViewById(R.id.et_duration);

        pv.findViewById(R.id.rl_close).setOnClickListener((v) -> dismissDialog(cd, v));
        // The listener is attached before the initial check call so that the call also applies the
        // highlight colors and the preview label.
        rgCompare.setOnCheckedChangeListener(((group, checkedId) ->
                updateCompareSelection(rb_larger, rb_smaller, tv_duration_name_compare, group, checkedId)));
        if ("-1".equals(settingData.getJudgeSymbol())) {
            rgCompare.check(R.id.rb_smaller);
            tv_duration_name_compare.setText(R.string.smaller_text);
        } else {
            rgCompare.check(R.id.rb_larger);
            tv_duration_name_compare.setText(R.string.larger_text);
        }
        ll_larger.setOnClickListener((v) -> selectLargerRadio(rgCompare, v));
        ll_smaller.setOnClickListener((v) -> selectSmallerRadio(rgCompare, v));

        // Same order as the comparison group: the listener first, then the initial check, so the
        // unit colors and both unit labels start out right.
        rgUnit.setOnCheckedChangeListener(((group, checkedId) -> updateUnitSelection(tv_day, tv_hour, tv_minute, tv_duration_name_unit, tv_unit_name, group, checkedId)));
        if ("3".equals(settingData.getTimeUnit())) {
            rgUnit.check(R.id.rb_minute);
            tv_duration_name_unit.setText(R.string.minute_text);
            tv_unit_name.setText(R.string.minute_text);
        } else if ("2".equals(settingData.getTimeUnit())) {
            rgUnit.check(R.id.rb_hour);
            tv_duration_name_unit.setText(R.string.hour_text);
            tv_unit_name.setText(R.string.hour_text);
        } else {
            rgUnit.check(R.id.rb_day);
            tv_duration_name_unit.setText(R.string.day_text);
            tv_unit_name.setText(R.string.day_text);
        }
        ll_day.setOnClickListener((v) -> selectDayRadio(rgUnit, v));
        ll_hour.setOnClickListener((v) -> selectHourRadio(rgUnit, v));
        ll_minute.setOnClickListener((v) -> selectMinuteRadio(rgUnit, v));

        // An empty stored duration starts the field at "0", the same fallback as initData.
        String duration;
        if (TextUtils.isEmpty(settingData.getStopDuration())) {
            duration = "0";
        } else {
            duration = settingData.getStopDuration();
        }
        et_duration.setText(duration);
        tv_duration_name_number.setText(duration);
        // Keeps the field from being empty or having a leading zero; e.g. typing 5 after "0" gives
        // "05", which is rewritten to "5". The setText call re-enters this watcher, and that pass
        // reaches the last branch and updates the preview.
        et_duration.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    et_duration.setText("0");
                    et_duration.setSelection(1);
                } else if (s.length() == 2 && s.toString().startsWith("0")) {
                    et_duration.setText(s.toString().substring(1));
                    et_duration.setSelection(1);
                } else {
                    tv_duration_name_number.setText(s.toString());
                }
            }
        });
        // Values are written to settingData only on OK; closing through rl_close keeps the old
        // settings.
        pv.findViewById(R.id.btn_ok).setOnClickListener(v ->
                onDurationConfirm(cd, rgCompare, rgUnit, et_duration, tv_duration_name_compare, tv_duration_name_unit, v));
    }

    private void initReasonDialog(Dialog cd, View pv) {
        RecyclerView rv_stop_reason = pv.findViewById(R.id.rv_reason);
        // Shares the activity's adapter, so chosen flags toggled in the dialog change reasonList
        // entries directly until they are confirmed or restored.
        rv_stop_reason.setLayoutManager(new GridLayoutManager(this, 3));
        rv_stop_reason.setAdapter(reasonAdapter);
        pv.findViewById(R.id.rl_close).setOnClickListener(v -> restoreReasonSelection(cd, v));
        LinearLayout llSelectAll = pv.findViewById(R.id.ll_sel_all);
        CheckBox cbSelectAll = pv.findViewById(R.id.cb_sel_all);
        TextView tvSelectAll = pv.findViewById(R.id.tv_sel_all);
        // Select-all starts checked only when every reason is in the confirmed selection; an empty
        // or null list leaves it unchecked.
        if (reasonList != null && reasonList.size() > 0 && chosenIndexes.size() == reasonList.size()) {
            cbSelectAll.setChecked(true);
        }
        llSelectAll.setOnClickListener(v -> onSelectAllClick(cbSelectAll, tvSelectAll, v));
        pv.findViewById(R.id.btn_ok).setOnClickListener(v -> confirmReasonSelection(cd, v));
        // Set again on each opening; the handler only flips the clicked item's chosen flag.
        reasonAdapter.setOnItemClickListener(this::onReasonItemClick);
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Highlights the checked comparison option and shows its label in the preview; any other id
     * changes nothing.
     */
    private static void updateCompareSelection(TextView rb_larger, TextView rb_smaller,
                                               TextView tv_duration_name_compare,
                                               RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_larger) {
            rb_larger.setTextColor(0xFF3A559B);
            rb_smaller.setTextColor(0xFF333333);
            tv_duration_name_compare.setText(R.string.larger_text);
        } else if (checkedId == R.id.rb_smaller) {
            rb_smaller.setTextColor(0xFF3A559B);
            rb_larger.setTextColor(0xFF333333);
            tv_duration_name_compare.setText(R.string.smaller_text);
        }
    }

    private static void selectLargerRadio(RadioGroup rgCompare, View v) {
        rgCompare.check(R.id.rb_larger);
    }

    private static void selectSmallerRadio(RadioGroup rgCompare, View v) {
        rgCompare.check(R.id.rb_smaller);
    }

    private static void updateUnitSelection(TextView tv_day, TextView tv_hour, TextView tv_minute,
                                            TextView tv_duration_name_unit, TextView tv_unit_name,
                                            RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_day) {
            tv_day.setTextColor(0xFF3A559B);
            tv_hour.setTextColor(0xFF333333);
            tv_minute.setTextColor(0xFF333333);
            // The preview takes the option's visible label, while tv_unit_name takes the string
            // resource.
            tv_duration_name_unit.setText(tv_day.getText().toString().trim());
            tv_unit_name.setText(R.string.day_text);
        } else if (checkedId == R.id.rb_hour) {
            tv_hour.setTextColor(0xFF3A559B);
            tv_day.setTextColor(0xFF333333);
            tv_minute.setTextColor(0xFF333333);
            tv_duration_name_unit.setText(tv_hour.getText().toString().trim());
            tv_unit_name.setText(R.string.hour_text);
        } else if (checkedId == R.id.rb_minute) {
            tv_minute.setTextColor(0xFF3A559B);
            tv_hour.setTextColor(0xFF333333);
            tv_day.setTextColor(0xFF333333);
            tv_duration_name_unit.setText(tv_minute.getText().toString().trim());
            tv_unit_name.setText(R.string.minute_text);
        }
    }

    private static void selectDayRadio(RadioGroup rgUnit, View v) {
        rgUnit.check(R.id.rb_day);
    }

    private static void selectHourRadio(RadioGroup rgUnit, View v) {
        rgUnit.check(R.id.rb_hour);
    }

    private static void selectMinuteRadio(RadioGroup rgUnit, View v) {
        rgUnit.check(R.id.rb_minute);
    }

    /**
     * Commits the dialog: the comparison maps to "-1" for smaller and "1" otherwise, and the unit
     * maps to "1" day, "2" hour and "3" otherwise.
     */
    private void onDurationConfirm(Dialog cd, RadioGroup rgCompare, RadioGroup rgUnit,
                                   EditText et_duration, TextView tv_duration_name_compare,
                                   TextView tv_duration_name_unit, View v) {
        cd.dismiss();
        // Uses resetSettings(false) so the user's current fill choices become the explicit fill
        // code instead of being reset.
        if (showDefaultCheckBox.isChecked()) {
            resetSettings(false);
        }
        if (rgCompare.getCheckedRadioButtonId() == R.id.rb_smaller) {
            settingData.setJudgeSymbol("-1");
        } else {
            settingData.setJudgeSymbol("1");
        }
        if (rgUnit.getCheckedRadioButtonId() == R.id.rb_day) {
            settingData.setTimeUnit("1");
        } else if (rgUnit.getCheckedRadioButtonId() == R.id.rb_hour) {
            settingData.setTimeUnit("2");
        } else {
            settingData.setTimeUnit("3");
        }
        String duration = et_duration.getText().toString().trim();
        settingData.setStopDuration(duration);
        // Built from the preview labels, e.g. the larger label, "8" and the hour label give the
        // larger label followed by 8 and the hour label.
        stopDurationText.setText(tv_duration_name_compare.getText().toString()
                + duration + tv_duration_name_unit.getText().toString());
    }

    /**
     * Cancels the dialog: every chosen flag is cleared, then only the confirmed indexes are set
     * again, dropping unconfirmed toggles.
     */
    private void restoreReasonSelection(Dialog cd, View v) {
        cd.dismiss();
        if (reasonList == null) {
            return;
        }
        //已选项重置
        for (ASSY_StopReasonResult rl : reasonList) {
            rl.setChosen(false);
        }
        //将用户点击已选中的选项重新还原
        for (Integer integer : chosenIndexes) {
            reasonList.get(integer).setChosen(true);
        }
        reasonAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles select-all and applies the new state to every reason, switching the label between
     * select all and unselect all.
     */
    private void onSelectAllClick(CheckBox cb, TextView tv, View v) {
        cb.setChecked(!cb.isChecked());
        tv.setText(getString(cb.isChecked() ? R.string.unselect_all : R.string.select_all));
        //全选操作，点击复选框cb
        List<ASSY_StopReasonResult> data = reasonAdapter.getData();
        for (ASSY_StopReasonResult rl : data) {
            rl.setChosen(cb.isChecked());
        }
        reasonAdapter.notifyDataSetChanged();
    }

    /**
     * Confirms the dialog: shows the chosen names and rebuilds chosenIndexes from the chosen flags
     * so that a later cancel restores this selection.
     */
    private void confirmReasonSelection(Dialog cd, View v) {
        cd.dismiss();
        if (showDefaultCheckBox.isChecked()) {
            resetSettings(false);
        }
        //将用户选定的停线原因显示出来，拼接成字符串
        stopReasonText.setText(reasonAdapter.getChosenNames());

        //已选项重置
        chosenIndexes.clear();
        // Indexes are positions in the adapter's data and are later used to index reasonList in
        // restoreReasonSelection.
        for (int i = 0; i < reasonAdapter.getData().size(); i++) {
            //记录本次用户选定的原因索引值
            if (reasonAdapter.getData().get(i).isChosen()) {
                chosenIndexes.add(i);
            }
        }
    }

    /**
     * Flips only the clicked reason and redraws that row; the selection is saved only by OK.
     */
    private void onReasonItemClick(BaseQuickAdapter<?, ?> ba, View v, int position) {
        //选中未选中状态转化
        reasonAdapter.getData().get(position).setChosen(!reasonAdapter.getData().get(position).isChosen());
        reasonAdapter.notifyItemChanged(position);
    }
}
