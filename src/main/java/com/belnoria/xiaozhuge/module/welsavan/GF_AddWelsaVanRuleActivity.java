/*
 * Edits one alarm rule, either a new one or one passed in through the intent, and saves it to the
 * server as a machine alert rule or a parameter-change rule. initData fills the shared rule object
 * and the views from the intent, and user actions (content editor, time pickers, weekday and
 * device pop-ups, repeat-count buttons and field) each write their result back into that same
 * rule. The device list loads asynchronously and its checks are restored from the rule. On save,
 * the rule is checked and then sent to an add or change endpoint, chosen by whether it already has
 * a rule id and by the editing mode.
 */
package com.belnoria.xiaozhuge.module.welsavan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.AddMachineAlertRuleResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.welsavan.model.ListMachineAlertRuleResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.dialog.MultiCheckPop;

import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 配置警报规则
 */
public class GF_AddWelsaVanRuleActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private TextView alarmContentText;
    private TextView timeText;
    private Button subRepeatButton;
    private EditText repeatCountEdit;
    private Button increaseRepeatButton;
    private TextView recycleText;
    private TextView machineNameText;
    private Button saveButton;

    /**
     * 选择重复日期
     */
    private MultiCheckPop<MultiCheckPop.Entry> recyclePop;
    /**
     * 选择设备
     */
    private MultiCheckPop<MultiCheckPop.Entry> machinePop;
    /**
     * Device entries built from the dropdown response; each entry's object is the DropdownItem,
     * which onMachinesConfirmed casts back to read id and name.
     */
    private ArrayList<MultiCheckPop.Entry> machineEntries;

    /**
     * 警报规则
     */
    private ListMachineAlertRuleResult rule;
    /**
     * 是否是编辑参数修改规则（默认是编辑机器报警规则）
     */
    private boolean editingParameterRule = false;

    /**
     * 开始时间选择框
     */
    private TimePickerDialog startTimePicker;
    /**
     * 结束时间选择框
     */
    private TimePickerDialog endTimePicker;
    /**
     * Committed start and end of the alarm period; they are set only after the end time passes the
     * check in onEndTimePicked, and they seed the pickers the next time they open.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Start time picked in the first dialog, kept here until the end dialog confirms it, so
     * cancelling the end picker leaves startDate unchanged.
     */
    private Date pendingStartDate;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_machine_alarm_rule;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initData() {
        // The rule must be set before loadMachineOptions runs, because the response handler reads
        // isAllMac and machineids from it. A missing extra gives a blank rule with repeat count
        // "0" and status "1"; its isAllMac stays unset, so addRule sends "all" as the device list.
        rule = getIntent().getParcelableExtra("welsaVanRuleData");
        if (rule == null) {
            rule = new ListMachineAlertRuleResult();
            rule.setRepeatCount("0");
            rule.setStatus("1");
        }

        // Created with no entries; loadMachineOptions fills it when the dropdown request succeeds
        // with data.
        machinePop = new MultiCheckPop<>(this, getString(R.string.device_text), null);
        loadMachineOptions();

        // Read before the title is set, because getTitleText picks one of four titles from this
        // flag and from whether the rule has an id.
        editingParameterRule = getIntent().getBooleanExtra("isEditParameterRule", false);
        titleBar.getTvTitle().setText(getTitleText());

        alarmContentText.setText(rule.getAlarmContent() == null ? "" : rule.getAlarmContent());
        // The time text and the picker seed dates are filled only when both ends are present;
        // otherwise startDate and endDate stay null and the pickers open at the current time.
        if (!TextUtils.isEmpty(rule.getAlarmStartTime()) && !TextUtils.isEmpty(rule.getAlarmEndTime())) {
            timeText.setText(rule.getAlarmStartTime() + " - " + rule.getAlarmEndTime());
            startDate = DateTimeUtils.parseTime(rule.getAlarmStartTime());
            endDate = DateTimeUtils.parseTime(rule.getAlarmEndTime());
        }
        repeatCountEdit.setText(String.valueOf(rule.getRepeatCount()));

        // Weekday entries carry their list index as a string, Monday "0" to Sunday "6", so a
        // stored recycle token is also the index into this list.
        final List<MultiCheckPop.Entry> data = new ArrayList<>();
        data.add(new MultiCheckPop.Entry(getString(R.string.monday), "0"));
        data.add(new MultiCheckPop.Entry(getString(R.string.tuesday), "1"));
        data.add(new MultiCheckPop.Entry(getString(R.string.wednesday), "2"));
        data.add(new MultiCheckPop.Entry(getString(R.string.thursday), "3"));
        data.add(new MultiCheckPop.Entry(getString(R.string.friday), "4"));
        data.add(new MultiCheckPop.Entry(getString(R.string.saturday), "5"));
        data.add(new MultiCheckPop.Entry(getString(R.string.sunday), "6"));
        recyclePop = new MultiCheckPop<>(this, getString(R.string.recycle), data);
        // Recycle is stored as "#"-joined indexes, e.g. "0#2#4" checks Monday, Wednesday and
        // Friday; a token that does not parse or falls outside 0..6 is skipped by the empty catch.
        if (!TextUtils.isEmpty(rule.getRecycle())) {
            String[] recycles = rule.getRecycle().split("#");
            for (String recycle : recycles) {
                try {
                    data.get(Integer.parseInt(recycle)).setChecked(true);
                } catch (Exception ignored) {
                }
            }
            recyclePop.update(data);
        }
        // Called even when the rule has no recycle, so the recycle text and rule.recycle are
        // rebuilt from whatever is checked in the pop-up.
        onRecycleConfirmed(recyclePop.getCheckPosition());

        // Device text comes from the rule's own names here, since the device options may not have
        // loaded yet: "1" shows the "all" string, otherwise the names are joined with "、" and the
        // trailing separator is cut off.
        if ("1".equals(rule.getIsAllMac())) {
            this.machineNameText.setText(getString(R.string.all));
        } else {
            List<ListMachineAlertRuleResult.MachineidsEntity> machineids = rule.getMachineids();
            if (machineids != null) {
                StringBuilder sb = new StringBuilder();
                for (ListMachineAlertRuleResult.MachineidsEntity machineid : machineids) {
                    sb.append(machineid.getMachineName()).append("、");
                }
                String s = sb.toString();
                int i = s.lastIndexOf("、");
                if (i != -1) {
                    s = s.substring(0, i);
                }

                this.machineNameText.setText(s);
            }
        }
    }

    @Override
    public void initEvent() {
        // Only onLeftClick does anything here: it closes the screen.
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView imageView, MarkView markView, TextView textView) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView textView) {
            }

            @Override
            public void onRightClick(ImageView imageView, MarkView markView, TextView textView) {
            }
        });

        alarmContentText.setOnClickListener(this::openAlarmContentEditor);

        timeText.setOnClickListener(this::onTimeClick);

        recyclePop.setConfirmListener(this::onRecycleConfirmed);
        recycleText.setOnClickListener(this::showRecyclePop);

        machinePop.setConfirmListener(this::onMachinesConfirmed);
        machineNameText.setOnClickListener(this::showMachinePop);

        increaseRepeatButton.setOnClickListener(this::increaseRepeatCount);
        subRepeatButton.setOnClickListener(this::decreaseRepeatCount);
        // Programmatic setText calls from the plus and minus buttons clear focus first, so this
        // watcher only acts on typing.
        repeatCountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!repeatCountEdit.hasFocus()) {
                    return;
                }
                String text = repeatCountEdit.getText().toString().trim();
                // An emptied field is reset to "0". That setText fires the watcher again while the
                // field still has focus, and the second pass stores "0" in the rule.
                if (TextUtils.isEmpty(text)) {
                    repeatCountEdit.setText(String.valueOf(0));
                    repeatCountEdit.setSelection(1);
                } else {
                    // A leading zero is dropped, e.g. "05" becomes "5". The re-entrant pass then
                    // stores "5", so only a text with no leading zero ever reaches setRepeatCount.
                    if (text.startsWith("0") && text.length() > 1) {
                        repeatCountEdit.setText(text.substring(1));
                        repeatCountEdit.setSelection(1);
                    } else {
                        rule.setRepeatCount(text);
                    }
                }
            }
        });

        saveButton.setOnClickListener(this::onSaveClick);
    }

    /**
     * 点击保存按钮
     *
     * @param v 保存按钮
     */
    private void onSaveClick(View v) {
        if (TextUtils.isEmpty(rule.getAlarmContent())) {
            ToastUtils.showNormalToast(getResources().getString(R.string.please_input_alert_content));
            return;
        }
        if (TextUtils.isEmpty(rule.getAlarmStartTime()) || TextUtils.isEmpty(rule.getAlarmEndTime())) {
            ToastUtils.showNormalToast(getResources().getString(R.string.please_choose_period_of_time));
            return;
        }
        if (TextUtils.isEmpty(rule.getRecycle())) {
            ToastUtils.showNormalToast(getResources().getString(R.string.please_choose_recycle));
            return;
        }
        if (TextUtils.isEmpty(rule.getRuleId())) {
            // 新增规则
            addRule();
        } else {
            // 编辑规则
            updateRule();
        }
    }

    /**
     * 增加重复次数
     *
     * @param v 加号按钮
     */
    private void increaseRepeatCount(View v) {
        // Reads the count from the rule rather than the field; the field is kept in step by the
        // watcher and by these buttons.
        int count = Integer.parseInt(rule.getRepeatCount());
        rule.setRepeatCount(String.valueOf(count + 1));
        // Focus is cleared before setText so the text watcher returns early and does not handle
        // the change a second time.
        repeatCountEdit.clearFocus();
        repeatCountEdit.setText(rule.getRepeatCount());
    }

    /**
     * 减少重复次数
     *
     * @param v 减号按钮
     */
    private void decreaseRepeatCount(View v) {
        int count = Integer.parseInt(rule.getRepeatCount());
        // The count does not go below zero; at 0 the click changes nothing.
        if (count == 0) {
            return;
        }
        rule.setRepeatCount(String.valueOf(count - 1));
        repeatCountEdit.clearFocus();
        repeatCountEdit.setText(rule.getRepeatCount());
    }

    /**
     * 展示周期选择菜单
     *
     * @param v 周期文本视图
     */
    private void showRecyclePop(View v) {
        recyclePop.show();
    }

    /**
     * 周期选择完成
     */
    private void onRecycleConfirmed(List<Integer> positions) {
        StringBuilder sb = new StringBuilder();
        StringBuilder recycleBuilder = new StringBuilder();
        for (Integer i : positions) {
            MultiCheckPop.Entry entry = recyclePop.getData(i);
            sb.append(entry.getText()).append("、");
            recycleBuilder.append(entry.getObject().toString()).append("#");
        }

        String s = sb.toString();
        int i = s.lastIndexOf("、");
        if (i != -1) {
            s = s.substring(0, i);
        }
        // When every day is checked, the "every day" string replaces the joined day labels;
        // rule.recycle still holds all seven indexes.
        if (recyclePop.isChosenAll()) {
            recycleText.setText(getString(R.string.every_day));
        } else {
            recycleText.setText(s);
        }
        String recycle = recycleBuilder.toString();
        int index = recycle.lastIndexOf("#");
        if (index != -1) {
            recycle = recycle.substring(0, index);
        }
        rule.setRecycle(recycle);
    }

    /**
     * 展示设备选择菜单
     *
     * @param v 设备文本视图
     */
    private void showMachinePop(View v) {
        machinePop.show();
    }

    /**
     * 设备选择完成
     */
    private void onMachinesConfirmed(List<Integer> positions) {
        if (machinePop.isChosenAll()) {
            machineNameText.setText(getString(R.string.all));
            rule.setMachineids(null);
            rule.setIsAllMac("1");
        } else {
            StringBuilder sb = new StringBuilder();
            List<ListMachineAlertRuleResult.MachineidsEntity> options = new ArrayList<>();
            for (Integer i : positions) {
                MultiCheckPop.Entry entry = machinePop.getData(i);
                sb.append(entry.getText()).append("、");
                DropdownItem item = (DropdownItem) entry.getObject();
                ListMachineAlertRuleResult.MachineidsEntity machineidsEntity = new ListMachineAlertRuleResult.MachineidsEntity();
                machineidsEntity.setMachineId(item.getId());
                machineidsEntity.setMachineName(item.getName());
                options.add(machineidsEntity);
            }

            String s = sb.toString();
            int i = s.lastIndexOf("、");
            if (i != -1) {
                s = s.substring(0, i);
            }
            machineNameText.setText(s);
            rule.setMachineids(options);
            rule.setIsAllMac("0");
        }
    }

    /**
     * 点击时间控件
     *
     * @param v 时间文本视图
     */
    private void onTimeClick(View v) {
        showStartTimePicker();
    }

    /**
     * The picker is created on first use through DialogUtils and reused after that; it opens at
     * the saved start, or at the current time when none is set. Its callback chains on to the end
     * picker.
     */
    private void showStartTimePicker() {
        Calendar c = Calendar.getInstance();
        if (startDate != null) {
            c.setTime(startDate);
        }
        if (startTimePicker == null) {
            startTimePicker = DialogUtils.showYMDHMTimePop(context, c, this::onStartTimePicked);
        } else {
            startTimePicker.setDate(c);
            startTimePicker.show();
        }
    }

    private void onStartTimePicked(Date startTime) {
        pendingStartDate = startTime;
        showEndTimePicker();
    }

    @SuppressLint("SetTextI18n")
    private void showEndTimePicker() {
        Calendar c = Calendar.getInstance();
        if (endDate != null) {
            c.setTime(endDate);
        }
        if (endTimePicker == null) {
            endTimePicker = DialogUtils.showYMDHMTimePop(context, c, this::onEndTimePicked);
        } else {
            endTimePicker.setDate(c);
            endTimePicker.show();
        }
    }

    private void onEndTimePicked(Date endTime) {
        // The end must be at least one minute after the pending start. With start 08:00, an end of
        // 08:00 gives 0 < 60000 and is rejected, while an end of 08:01 is equal to the limit and
        // is accepted.
        if (endTime.getTime() < pendingStartDate.getTime() + 60 * 1000) {
            ToastUtils.showNormalToast("结束时间不能小于等于开始时间");
            return;
        }
        startDate = pendingStartDate;
        endDate = endTime;

        // The rule stores the times as DateTimeUtils.formatTime text, which is the same form
        // initData parses back with parseTime.
        String start = DateTimeUtils.formatTime(startDate);
        String end = DateTimeUtils.formatTime(endDate);
        timeText.setText(start + " - " + end);
        rule.setAlarmStartTime(start);
        rule.setAlarmEndTime(end);
    }

    /**
     * 编辑警报内容
     *
     * @param v 警报内容文本视图
     */
    private void openAlarmContentEditor(View v) {
        // Sends the current text under "alarmContent" with request code 1; the editor returns the
        // new text under the same key.
        Intent intent = new Intent(this, GF_EditWelsaVanContentActivity.class);
        intent.putExtra("alarmContent", alarmContentText.getText().toString());
        startActWithIntentForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; on RESULT_OK the returned text replaces both the rule
        // content and the shown text.
        if (resultCode == Activity.RESULT_OK) {
            String alarmContent = data.getStringExtra("alarmContent");
            rule.setAlarmContent(alarmContent);
            alarmContentText.setText(alarmContent);
        }
    }

    /**
     * 加载设备选项
     */
    private void loadMachineOptions() {
        // Runs once from initData. A code below 1, or a null or empty list, leaves the device
        // pop-up without entries.
        Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> data) {
                        if (code < 1) {
                            return;
                        }
                        if (data == null || data.size() == 0) {
                            return;
                        }

                        // 恢复选择
                        machineEntries = new ArrayList<>();
                        for (DropdownItem item : data) {
                            machineEntries.add(new MultiCheckPop.Entry(item.getName(), item));
                        }
                        // Restores checks from the rule: all entries when isAllMac is "1",
                        // otherwise each saved machine id checks the first entry with an equal
                        // DropdownItem id. Saved ids with no matching option are ignored.
                        if ("1".equals(rule.getIsAllMac())) {
                            for (MultiCheckPop.Entry entry : machineEntries) {
                                entry.setChecked(true);
                            }
                        } else {
                            List<ListMachineAlertRuleResult.MachineidsEntity> machineids = rule.getMachineids();
                            if (machineids != null) {
                                for (ListMachineAlertRuleResult.MachineidsEntity machineidsEntity : machineids) {
                                    for (MultiCheckPop.Entry entry : machineEntries) {
                                        if (((DropdownItem) entry.getObject()).getId().equals(machineidsEntity.getMachineId())) {
                                            entry.setChecked(true);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        machinePop.update(machineEntries);
                    }
                });
    }

    /**
     * 新增规则
     */
    private void addRule() {
        // "all" is sent unless isAllMac is exactly "0"; only then are the chosen ids joined, and
        // that join can give null if no list is stored.
        String machineIds = "all";
        String isAllMac = rule.getIsAllMac();
        if ("0".equals(isAllMac)) {
            // 不是所有设备
            machineIds = joinMachineIds();
        }

        (editingParameterRule
                // 编辑参数修改规则
                ? Api.getApi1()
                .addParametricModifierRule(UserUtils.getKey(), machineIds, rule.getRecycle(), rule.getRepeatCount(), rule.getAlarmStartTime(), rule.getAlarmEndTime(), rule.getAlarmContent())
                // 编辑机器警报规则
                : Api.getApi1()
                .addMachineAlertRule(UserUtils.getKey(), machineIds, rule.getRecycle(), rule.getRepeatCount(), rule.getAlarmStartTime(), rule.getAlarmEndTime(), rule.getAlarmContent()))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    // A null response leaves the screen open. Otherwise the new rule id is copied
                    // into the rule, RESULT_OK is set for the caller, and the screen closes.
                    @Override
                    public void dispose(int code, @Nullable Response<Object> data) {
                        if (data == null) {
                            return;
                        }
                        AddMachineAlertRuleResult result = (AddMachineAlertRuleResult) data;
                        rule.setRuleId(result.getRuleId());

                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * Joins the stored machine ids with commas, e.g. ids "12" and "15" give "12,15". A null or
     * empty list gives null.
     */
    private String joinMachineIds() {
        List<ListMachineAlertRuleResult.MachineidsEntity> machines = rule.getMachineids();
        if (machines == null) {
            return null;
        }
        StringBuilder machineStringBuilder = null;
        for (ListMachineAlertRuleResult.MachineidsEntity machineidsEntity : machines) {
            if (machineStringBuilder == null) {
                machineStringBuilder = new StringBuilder();
                machineStringBuilder.append(machineidsEntity.getMachineId());
            } else {
                machineStringBuilder.append(",").append(machineidsEntity.getMachineId());
            }
        }

        if (machineStringBuilder != null) {
            return machineStringBuilder.toString();
        }
        return null;
    }

    /**
     * 编辑规则
     */
    private void updateRule() {
        // Same device-id choice as addRule, but the change endpoints also take the rule id and
        // take the device ids as their last argument.
        String machineIds = "all";
        String isAllMac = rule.getIsAllMac();
        if ("0".equals(isAllMac)) {
            // 不是所有设备
            machineIds = joinMachineIds();
        }

        (editingParameterRule
                // 编辑参数修改规则
                ? Api.getApi1().changeParametricModifierRule(UserUtils.getKey(), rule.getRuleId(), rule.getRecycle(), rule.getRepeatCount(), rule.getAlarmStartTime(), rule.getAlarmEndTime(), rule.getAlarmContent(), machineIds)
                // 编辑机器警报规则
                : Api.getApi1().changeMachineAlertRule(UserUtils.getKey(), rule.getRuleId(), rule.getRecycle(), rule.getRepeatCount(), rule.getAlarmStartTime(), rule.getAlarmEndTime(), rule.getAlarmContent(), machineIds))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    // Any code of 1 or more counts as saved: RESULT_OK is set and the screen
                    // closes; otherwise the screen stays open.
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        if (code < 1) {
                            return;
                        }
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.saving)));
    }

    private String getTitleText() {
        if (editingParameterRule) {
            if (TextUtils.isEmpty(rule.getRuleId())) {
                return getResources().getString(R.string.add_edit_parameter_notify_rule);
            } else {
                return getResources().getString(R.string.change_edit_parameter_notify_rule);
            }
        } else {
            if (TextUtils.isEmpty(rule.getRuleId())) {
                return getResources().getString(R.string.add_machine_alarm_rule_text);
            } else {
                return getResources().getString(R.string.change_machine_alarm_rule_text);
            }
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        alarmContentText = findViewById(R.id.tv_alarm_content);
        timeText = findViewById(R.id.tv_time);
        subRepeatButton = findViewById(R.id.btn_sub_repeatCount);
        repeatCountEdit = findViewById(R.id.et_repeat_count);
        increaseRepeatButton = findViewById(R.id.btn_increase_repeat_count);
        recycleText = findViewById(R.id.tv_recycle);
        machineNameText = findViewById(R.id.tv_machine_name);
        saveButton = findViewById(R.id.btn_save);
    }

    @Override
    public boolean useSysFinishAnim() {
        return false;
    }
}
