/*
 * Builds a form screen for creating, editing or viewing one monitoring alarm rule and saving it to
 * the server. initData reads the "ruleId" and "addMode" extras. With no rule id it starts one
 * blank rule row; otherwise loadRuleDetail fills every field from the server. Each rule row is a
 * RuleItemHolder kept in ruleItems in the same order as its view in rulesLayout. The algorithm
 * list is fetched lazily for the current remind type and cached in algorithms until the type
 * changes or the detail reloads. submit validates the fields in screen order, serialises the rows
 * and notify targets to JSON, and calls saveRule. After a successful save, add mode closes the
 * screen and edit mode returns to read-only and reloads.
 */
package com.belnoria.xiaozhuge.module.monitoralarm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.DeviceListResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.GF_DeviceManageListActivity;
import com.belnoria.xiaozhuge.module.machinemanage.model.MonitorDeviceEntity;
import com.belnoria.xiaozhuge.module.machinemanage.model.OtherDeviceEntity;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldManageListActivity;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmAlgorithmRuleEntity;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmRuleDetailResult;
import com.belnoria.xiaozhuge.module.monitoralarm.model.NotifyTargetEntity;
import com.belnoria.xiaozhuge.module.monitoralarm.model.RuleAlgorithmResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * Runs in one of three states: add mode (the "addMode" extra, always editable), read-only detail,
 * or detail switched into editMode through the title bar's right button.
 */
public class GF_MonitorAlarmRuleAddActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private EditText ruleNameEdit;
    private TextView remindTypeText;
    private ImageView remindTypeArrow;
    private LinearLayout remindTypeLayout;
    private TextView machineText;
    private ImageView machineArrow;
    private LinearLayout machineLayout;
    private LinearLayout rulesLayout;
    private TextView silentTimeText;
    private ImageView silentTimeArrow;
    private LinearLayout silentTimeLayout;
    private EditText overTimesEdit;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView noticeTargetText;
    private LinearLayout noticeTargetLayout;
    private CheckBox pushCheck;
    private LinearLayout pushLayout;
    private CheckBox smsCheck;
    private LinearLayout smsLayout;
    private CheckBox emailCheck;
    private LinearLayout emailLayout;
    private Button submitButton;
    private NestedScrollView scrollView;

    /**
     * Holds rule rows in the same order as the children of rulesLayout. removeRuleView relies on
     * this, because it uses a child index as the list index.
     */
    private List<RuleItemHolder> ruleItems;
    private String ruleId;
    private int remindType;//0设备，1模具
    /**
     * Holds the chosen device or mold ids joined by commas, or null when nothing is chosen. submit
     * refuses to save while this is empty.
     */
    private String machineIds;
    /**
     * Set once from the intent. It hides the title bar's right button and decides whether a
     * successful save closes the screen.
     */
    private boolean addMode;
    /**
     * Becomes true only when a detail screen is switched to editing. It is reset after a save or
     * when the user leaves editing.
     */
    private boolean editMode;
    /**
     * Caches the algorithms for the current remindType. Null means "not fetched yet", and both
     * dialogs trigger a fetch in that case. The field is set back to null whenever the remind type
     * changes, because the fetch is keyed on the type.
     */
    private List<RuleAlgorithmResult> algorithms;
    /**
     * Tells the fetch callback to reopen the compare dialog rather than the algorithm dialog. It
     * is consumed (reset) on every fetch response.
     */
    private boolean compareAfterFetch;
    /**
     * Uses -1 as the "not chosen" sentinel that submit checks. Otherwise it holds the number
     * picked from the 5 to 99 list or loaded from the detail.
     */
    private int silentTime = -1;
    /**
     * Both times carry only a meaningful hour and minute. They are formatted and parsed with
     * "HH:mm" and compared through getTime().
     */
    private Date startTime;
    private Date endTime;
    /**
     * Exchanged with GF_ChooseNotifyPersonActivity through the "chooseData" extra, and loaded from
     * the rule detail.
     */
    private ArrayList<NotifyTargetEntity> notifyTargets;
    /**
     * Remembers which row opened a dialog, so the dialog's selection callback and the fetch
     * callback know which row to update.
     */
    private RuleItemHolder currentRuleItem;
    /**
     * Each dialog is created on first use and then reused. Later opens only update the data and
     * the preselected index before show().
     */
    private AutoListDialog<String> remindTypeDialog;
    private AutoListDialog<String> silentTimeDialog;
    private AutoListDialog<RuleAlgorithmResult> algorithmDialog;
    private AutoListDialog<String> compareDialog;
    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_monitor_alarm_rule_add;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        ruleNameEdit = findViewById(R.id.et_rule_name);
        remindTypeText = findViewById(R.id.tv_remind_type);
        remindTypeLayout = findViewById(R.id.ll_remind_type);
        machineText = findViewById(R.id.tv_machine);
        machineLayout = findViewById(R.id.ll_machine);
        rulesLayout = findViewById(R.id.ll_rules);
        silentTimeText = findViewById(R.id.tv_silent_time);
        silentTimeLayout = findViewById(R.id.ll_silent_time);
        overTimesEdit = findViewById(R.id.et_over_times);
        startTimeText = findViewById(R.id.tv_valid_time_start);
        endTimeText = findViewById(R.id.tv_valid_time_end);
        noticeTargetText = findViewById(R.id.tv_notice_target);
        noticeTargetLayout = findViewById(R.id.ll_notice_target);
        emailCheck = findViewById(R.id.cb_email);
        emailLayout = findViewById(R.id.ll_email);
        smsCheck = findViewById(R.id.cb_sms);
        smsLayout = findViewById(R.id.ll_sms);
        pushCheck = findViewById(R.id.cb_push);
        pushLayout = findViewById(R.id.ll_push);
        submitButton = findViewById(R.id.btn_submit);
        scrollView = findViewById(R.id.scrollView);
        remindTypeArrow = findViewById(R.id.iv_remind_type);
        machineArrow = findViewById(R.id.iv_machine);
        silentTimeArrow = findViewById(R.id.iv_silent_time);
    }

    /**
     * Sets the title and the right-button visibility from addMode and ruleId, then either adds a
     * blank row or requests the existing rule. The remind type starts as device (0) until a loaded
     * detail overrides it.
     */
    @Override
    public void initData() {
        ruleItems = new ArrayList<>();
        ruleId = getIntent().getStringExtra("ruleId");
        addMode = getIntent().getBooleanExtra("addMode", false);
        remindType = 0;
        remindTypeText.setText(getString(R.string.device_text));
        if (addMode) {
            titleBar.getLlRight().setVisibility(View.GONE);
            // In add mode, a non-empty ruleId means an existing rule is being changed, so the
            // title says "change" rather than "add".
            if (TextUtils.isEmpty(ruleId)) {
                titleBar.getTvTitle().setText(getString(R.string.alarm_add_text));
            } else {
                titleBar.getTvTitle().setText(getString(R.string.change_rule_label));
            }
        } else {
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            titleBar.getTvTitle().setText(getString(R.string.rule_detail_label));
        }

        if (TextUtils.isEmpty(ruleId)) {
            addEmptyRule();
        } else {
            loadRuleDetail();
        }

    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onRightClick);
        remindTypeLayout.setOnClickListener(this::onRemindTypeClick);
        silentTimeLayout.setOnClickListener(this::onSilentTimeClick);
        pushLayout.setOnClickListener(this::togglePush);
        smsLayout.setOnClickListener(this::toggleSms);
        emailLayout.setOnClickListener(this::toggleEmail);
        startTimeText.setOnClickListener(this::onStartTimeClick);
        endTimeText.setOnClickListener(this::onEndTimeClick);
        machineLayout.setOnClickListener(this::chooseMachine);
        noticeTargetLayout.setOnClickListener(this::chooseNotifyPerson);
        submitButton.setOnClickListener(this::onSubmitClick);

        // Reads ruleItems, so initData must already have created the list. A detail screen starts
        // read-only because editMode is still false here.
        setEditable(addMode || editMode);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Leaving edit mode saves nothing. It reloads the rule from the server so unsaved changes in
     * the fields and rows are thrown away.
     */
    private void onRightClick(View v) {
        if (editMode) {//退出编辑模式，不保存
            editMode = false;
            titleBar.getTvRight().setText(getString(R.string.edit_text));
            setEditable(false);
            loadRuleDetail();
        } else {//编辑模式
            editMode = true;
            titleBar.getTvRight().setText(getString(R.string.exit_edit));
            setEditable(editMode);
        }
    }

    /**
     * 选择消息接收人
     */
    private void chooseNotifyPerson(View v) {
        // Passes the current targets so the chooser can preselect them. The chooser is opened in
        // choose mode only while the form is editable; otherwise it just lists the targets. The
        // result comes back under request code 1.
        Intent intent = new Intent(context, GF_ChooseNotifyPersonActivity.class);
        intent.putExtra("chooseMode", addMode || editMode);
        intent.putParcelableArrayListExtra("chooseData", notifyTargets);
        if (addMode || editMode) {
            intent.putExtra("title", getString(R.string.notice_target_hint_text));
        } else {
            intent.putExtra("title", getString(R.string.notice_target_text));
        }
        startActWithIntentForResult(intent, 1);
    }

    private void onSubmitClick(View v) {
        submit();
    }

    private void onRemindTypeClick(View v) {
        showRemindTypeDialog();
    }

    private void onSilentTimeClick(View v) {
        showSilentTimeDialog();
    }

    /**
     * The whole row toggles the checkbox. The row layouts are disabled in read-only mode, which
     * stops these toggles.
     */
    private void togglePush(View v) {
        pushCheck.setChecked(!pushCheck.isChecked());
    }

    private void toggleSms(View v) {
        smsCheck.setChecked(!smsCheck.isChecked());
    }

    private void toggleEmail(View v) {
        emailCheck.setChecked(!emailCheck.isChecked());
    }

    private void onStartTimeClick(View v) {
        showStartTimePicker();
    }

    private void onEndTimeClick(View v) {
        showEndTimePicker();
    }

    /**
     * Opens the device list (multi-select, monitor devices only) for remind type 0, or the mold
     * list for type 1. Both return under request code 2, and onActivityResult picks the parser by
     * remindType.
     */
    private void chooseMachine(View v) {
        Intent intent;
        if (remindType == 0) {//设备
            intent = new Intent(context, GF_DeviceManageListActivity.class);
            intent.putExtra("isMultiChooseMode", true);
            intent.putExtra("onlyChooseMonitor", true);
        } else { //模具
            intent = new Intent(context, GF_MoldManageListActivity.class);
            intent.putExtra("isMultiChooseMode", true);
        }
        startActWithIntentForResult(intent, 2);
    }

    private void onSilentTimeSelected(int index, String item) {
        // The list items are the strings "5" to "99", so the parsed number equals the label shown.
        silentTime = NumberFormatUtils.parseInt(item);
        silentTimeText.setText(item);
    }

    /**
     * Picking the type that is already set does nothing. Otherwise the change waits for the user
     * to confirm, because the chosen machines and all rule rows belong to the old type and are
     * discarded.
     */
    private void onRemindTypeSelected(int index, String item) {
        if (index == remindType) {
            return;
        }

        DialogUtils.showMsgDialog(context,
                getString(R.string.hint_label), getString(R.string.confirm_change_remind_type_hint),
                new SimpleTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        remindType = index;
                        remindTypeText.setText(item);
                        // Setting algorithms to null forces the next dialog to fetch the
                        // algorithms of the new type.
                        algorithms = null;

                        //清除选择的设备或者模具
                        machineIds = null;
                        machineText.setText(null);

                        //清除已填的规则
                        for (int i = ruleItems.size() - 1; i >= 1; i--) {
                            removeRuleView(ruleItems.get(i));
                        }
                        ruleItems.get(0).clearItem();

                    }
                });

    }

    /**
     * Moves the end time forward when the new start is later than it. For example, start 18:00
     * with end 17:00 sets both to 18:00, so the range never ends before it starts.
     */
    private void onStartTimePicked(Date date) {
        startTime = date;
        String format = DateTimeUtils.formatDate(startTime, "HH:mm");
        startTimeText.setText(format);
        if (endTime != null && startTime.getTime() > endTime.getTime()) {
            endTime = date;
            endTimeText.setText(format);
        }
    }

    /**
     * Rejects an end time earlier than the start and keeps the previous end. startTime is non-null
     * here because showEndTimePicker refuses to open without it.
     */
    private void onEndTimePicked(Date date) {
        if (date.getTime() < startTime.getTime()) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time3));
            return;
        }
        endTime = date;
        endTimeText.setText(DateTimeUtils.formatDate(endTime, "HH:mm"));
    }


    /**
     * Treats a null result, or one with both device lists empty, as "nothing chosen" and clears
     * the selection.
     */
    private void onDevicesChosen(DeviceListResult result) {
        if (result == null
                || ((result.getMonitor() == null || result.getMonitor().size() == 0))
                && (result.getOther() == null || result.getOther().size() == 0)) {
            machineIds = null;
            machineText.setText(null);
            return;
        }

        List<MonitorDeviceEntity> monitor = result.getMonitor();
        List<OtherDeviceEntity> other = result.getOther();
        // joinTwoColumns is read as a pair: index 0 is used as the id string and index 1 as the
        // display names, for both monitor and other devices.
        String[] monitorStrings = StringUtils.joinTwoColumns(monitor,
                MonitorDeviceEntity::getMachineId,
                MonitorDeviceEntity::getMachineName);
        String[] otherStrings = StringUtils.joinTwoColumns(other,
                OtherDeviceEntity::getMachineId,
                OtherDeviceEntity::getMachineName);
        String ids;
        // Joins the two id strings with a comma only when both are non-empty. For example, monitor
        // "3,5" and other "" give "3,5", while monitor "3" and other "8" give "3,8".
        if (TextUtils.isEmpty(monitorStrings[0])) {
            ids = otherStrings[0];
        } else if (TextUtils.isEmpty(otherStrings[0])) {
            ids = monitorStrings[0];
        } else {
            ids = monitorStrings[0] + "," + otherStrings[0];
        }


        String names;
        if (TextUtils.isEmpty(monitorStrings[1])) {
            names = otherStrings[1];
        } else if (TextUtils.isEmpty(otherStrings[1])) {
            names = monitorStrings[1];
        } else {
            // Display names use "、" as the separator, while ids use ",". The same convention is
            // used for molds and for loaded details.
            names = monitorStrings[1] + "、" + otherStrings[1];
        }

        this.machineIds = ids;
        machineText.setText(names);
    }

    /**
     * arrays[0] holds the mold ids and arrays[1] the names at matching positions. An empty id list
     * clears the selection.
     */
    private void onMoldsChosen(List<String>[] arrays) {
        List<String> list0 = arrays[0];
        List<String> list1 = arrays[1];
        if (list0 == null || list0.size() == 0) {
            machineIds = null;
            machineText.setText(null);
            return;
        }

        StringBuilder ids = null;
        StringBuilder names = null;
        // Builds both strings in one pass with the first element added without a separator. For
        // example, ids [a, b] and names [X, Y] give "a,b" and "X、Y".
        for (int i = 0; i < list0.size(); i++) {
            String id = list0.get(i);
            String name = list1.get(i);
            if (names == null) {
                names = new StringBuilder();
                names.append(name);
            } else {
                names.append("、").append(name);
            }

            if (ids == null) {
                ids = new StringBuilder();
                ids.append(id);
            } else {
                ids.append(",").append(id);
            }
        }
        machineIds = ids.toString();
        machineText.setText(names.toString());
    }

    /**
     * A new row is editable exactly when the form is (add mode or edit mode).
     */
    void addEmptyRule() {
        addRuleView(null, addMode || editMode);
    }

    /**
     * Attaches the row's view and adds it to ruleItems together, which keeps child index and list
     * index equal. A non-editable row is switched to read-only at once, because a new holder
     * starts editable.
     */
    void addRuleView(MonitorAlarmAlgorithmRuleEntity rule, boolean editable) {
        RuleItemHolder ruleItem = new RuleItemHolder(this, rule);
        if (!editable) {
            ruleItem.setItemEditable(false);
        }
        rulesLayout.addView(ruleItem.itemView);
        ruleItems.add(ruleItem);

        // Every row except the last shows a divider, so adding a row turns on the divider of the
        // row that was last before it.
        if (ruleItems.size() > 1) {
            ruleItems.get(ruleItems.size() - 2).setDividerVisible(true);
        }

        // The delete button is hidden when only one row exists and shown on all rows otherwise, so
        // the last remaining row can't be deleted.
        if (ruleItems.size() > 0) {
            if (ruleItems.size() == 1) {
                ruleItems.get(0).setDeleteVisible(false);
            } else {
                for (RuleItemHolder item : ruleItems) {
                    item.setDeleteVisible(true);
                }
            }
        }

    }

    /**
     * Takes the list index from the view's position in rulesLayout, which matches because
     * addRuleView adds to both in the same order.
     */
    void removeRuleView(RuleItemHolder ruleItem) {
        int index = rulesLayout.indexOfChild(ruleItem.itemView);
        ruleItems.remove(index);
        rulesLayout.removeView(ruleItem.itemView);
        // the removed item was the last one: the new last item needs no divider
        if (index == rulesLayout.getChildCount() && ruleItems.size() > 0) {
            ruleItems.get(ruleItems.size() - 1).setDividerVisible(false);
        }

        if (ruleItems.size() > 0) {
            if (ruleItems.size() == 1) {
                ruleItems.get(0).setDeleteVisible(false);
            } else {
                for (RuleItemHolder item : ruleItems) {
                    item.setDeleteVisible(true);
                }
            }
        }
    }

    /**
     * currentRuleItem was set by showAlgorithmDialog before this dialog opened.
     */
    private void onAlgorithmSelected(int index, RuleAlgorithmResult item) {
        currentRuleItem.bindAlgorithm(item);
    }

    private void onCompareSelected(int index, String item) {
        if (currentRuleItem == null) {
            return;
        }
        currentRuleItem.setCompare(item);
    }

    /**
     * Fetches the algorithms first when none are cached; the fetch callback calls this method
     * again with currentRuleItem. The dialog then preselects the algorithm whose nameId matches
     * the row's rule, or falls back to index 0.
     */
    void showAlgorithmDialog(RuleItemHolder ruleItem) {
        currentRuleItem = ruleItem;
        if (algorithms == null) {
            fetchAlgorithms();
            return;
        }

        int currentIndex = 0;
        String ruleNameId = ruleItem == null ? null : ruleItem.rule.getNameId();
        if (!TextUtils.isEmpty(ruleNameId) && algorithms != null && algorithms.size() > 0) {
            for (int i = 0; i < algorithms.size(); i++) {
                if (ruleNameId.equals(algorithms.get(i).getNameId())) {
                    currentIndex = i;
                    break;
                }
            }
        }

        if (algorithmDialog == null) {
            algorithmDialog = DialogUtils.showListDialogAuto(context, algorithms, currentIndex,
                    this::onAlgorithmSelected);
        } else {
            algorithmDialog.setData(algorithms);
            algorithmDialog.setSelectOption(currentIndex);
            algorithmDialog.show();
        }
    }

    /**
     * Sends remindType as "0" or "1". A code below 1 is treated as failure and reopens nothing.
     * compareAfterFetch is read and reset before that check, so a failed fetch does not leave a
     * pending compare request.
     */
    private void fetchAlgorithms() {
        Api.getApi1().new_fetchRuleAlgorithm(UserUtils.getKey(), String.valueOf(remindType))
                .compose(RxSchedulers.transformer())
                .subscribe(new ResponseObserver<List<RuleAlgorithmResult>>(this,
                        getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable Response<List<RuleAlgorithmResult>> data) {
                        super.dispose(code, data);
                        boolean showCompare = compareAfterFetch;
                        compareAfterFetch = false;
                        if (code < 1) {
                            return;
                        }

                        if (data != null) {
                            algorithms = data.getData();
                        }
                        // An empty list is stored instead of null, so the dialog that reopens
                        // below finds a cached value and does not fetch again.
                        if (algorithms == null) {
                            algorithms = new ArrayList<>();
                        }

                        if (showCompare) {
                            showCompareDialog(currentRuleItem);
                        } else {
                            showAlgorithmDialog(currentRuleItem);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * A comparison can only be chosen after an algorithm, because the options belong to the
     * selected algorithm.
     */
    void showCompareDialog(RuleItemHolder item) {
        currentRuleItem = item;
        if (TextUtils.isEmpty(item.rule.getNameId())) {
            ToastUtils.showNormalToast(getString(R.string.first_choose_rule_algorithm_hint));
            return;
        }

        // Rows loaded from a saved detail never went through bindAlgorithm, so their options are
        // looked up by nameId in the algorithm list, fetching it first if needed. When the fetch
        // returns, compareAfterFetch makes it call this method again.
        if (item.compareOptions == null) {
            if (algorithms == null) {
                compareAfterFetch = true;
                fetchAlgorithms();
                return;
            }
            for (RuleAlgorithmResult algorithm : algorithms) {
                if (item.rule.getNameId().equals(algorithm.getNameId())) {
                    item.compareOptions = algorithm.getComparison();
                }
            }
        }
        List<String> data = item.compareOptions;
        int currentIndex = 0;
        String style = currentRuleItem == null ? null : item.rule.getStyle();
        // Preselects the option equal to the row's current style, otherwise index 0.
        if (!TextUtils.isEmpty(style) && data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (style.equals(data.get(i))) {
                    currentIndex = i;
                    break;
                }
            }
        }

        if (compareDialog == null) {
            compareDialog = DialogUtils.showListDialogAuto(context, data, currentIndex,
                    this::onCompareSelected);
        } else {
            compareDialog.setData(data);
            compareDialog.setSelectOption(currentIndex);
            compareDialog.show();
        }
    }

    /**
     * Maps the stored value to its list position. The list starts at 5, so a silent time of 10
     * gives index 4. The sentinel -1 gives -6 and falls back to index 0.
     */
    private void showSilentTimeDialog() {
        int index = silentTime - 5;
        if (index > 95 || index < 0) {
            index = 0;
        }

        if (silentTimeDialog == null) {
            List<String> data = new ArrayList<>();
            for (int i = 5; i < 100; i++) {
                data.add(String.valueOf(i));
            }
            silentTimeDialog = DialogUtils.showListDialogAuto(context, data, index,
                    this::onSilentTimeSelected);
        } else {
            silentTimeDialog.setSelectOption(index);
            silentTimeDialog.show();
        }
    }

    /**
     * Switches every input at once between editable and read-only. Hints and arrows are shown only
     * while editable, and the submit button is hidden when read-only. The same switch is applied
     * to every existing rule row.
     */
    private void setEditable(boolean editable) {
        if (editable) {
            ruleNameEdit.setEnabled(true);
            ruleNameEdit.setHint(getString(R.string.rule_name_hint_text));

            remindTypeLayout.setEnabled(true);
            remindTypeText.setHint(getString(R.string.please_choose));
            remindTypeArrow.setVisibility(View.VISIBLE);

            machineLayout.setEnabled(true);
            machineText.setHint(getString(R.string.please_choose));
            machineArrow.setVisibility(View.VISIBLE);

            for (RuleItemHolder item : ruleItems) {
                item.setItemEditable(true);
            }

            silentTimeLayout.setEnabled(true);
            silentTimeText.setHint(getString(R.string.silent_time_hint_text));
            silentTimeArrow.setVisibility(View.VISIBLE);

            overTimesEdit.setEnabled(true);
            overTimesEdit.setHint(getString(R.string.over_times_hint_text));

            startTimeText.setEnabled(true);
            startTimeText.setHint(getString(R.string.startTime));
            endTimeText.setEnabled(true);
            endTimeText.setHint(getString(R.string.endTime));

            noticeTargetText.setHint(getString(R.string.notice_target_hint_text));
            pushLayout.setEnabled(true);
            smsLayout.setEnabled(true);
            emailLayout.setEnabled(true);

            submitButton.setVisibility(View.VISIBLE);
        } else {
            ruleNameEdit.setEnabled(false);
            ruleNameEdit.setHint(null);

            remindTypeLayout.setEnabled(false);
            remindTypeText.setHint(null);
            remindTypeArrow.setVisibility(View.GONE);

            machineLayout.setEnabled(false);
            machineText.setHint(null);
            machineArrow.setVisibility(View.GONE);

            for (RuleItemHolder item : ruleItems) {
                item.setItemEditable(false);
            }

            silentTimeLayout.setEnabled(false);
            silentTimeText.setHint(null);
            silentTimeArrow.setVisibility(View.GONE);

            overTimesEdit.setEnabled(false);
            overTimesEdit.setHint(null);

            startTimeText.setEnabled(false);
            startTimeText.setHint(null);
            endTimeText.setEnabled(false);
            endTimeText.setHint(null);

            noticeTargetText.setHint(null);
            pushLayout.setEnabled(false);
            smsLayout.setEnabled(false);
            emailLayout.setEnabled(false);

            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the rule by ruleId and overwrites every field with it. It is used for the first
     * load, for discarding edits and after an edit is saved.
     */
    private void loadRuleDetail() {
        Api.getApi1().new_getSecurityAlertRuleDetail(UserUtils.getKey(), ruleId)
                .compose(RxSchedulers.transformer())
                .subscribe(new ResponseObserver<MonitorAlarmRuleDetailResult>(this,
                        getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable Response<MonitorAlarmRuleDetailResult> data) {
                        super.dispose(code, data);
                        // A null response ends the callback without touching the form, while a
                        // response without data shows the error toast.
                        if (data == null) {
                            return;
                        }
                        MonitorAlarmRuleDetailResult detail = data.getData();
                        if (detail == null) {
                            ToastUtils.showNormalToast(getString(R.string.response_error));
                            return;
                        }

                        ruleNameEdit.setText(detail.getSetName());
                        // Only "1" maps to the mold type; any other value, including null, maps to
                        // device (0).
                        remindType = "1".equals(detail.getTypeReminder()) ? 1 : 0;
                        // The cached algorithms may belong to the previous type, so they are
                        // dropped and fetched again on demand.
                        algorithms = null;
                        remindTypeText.setText(remindType == 0 ? getString(R.string.device_text) : getString(R.string.mold_text));

                        List<MonitorAlarmRuleDetailResult.ReminderDeviceEntity> machineList = detail.getReminderDevice();
                        // Builds the id string with commas and the name string with "、", matching
                        // what the device and mold choosers produce.
                        if (machineList != null && machineList.size() > 0) {
                            StringBuilder ids = null;
                            StringBuilder names = null;
                            for (MonitorAlarmRuleDetailResult.ReminderDeviceEntity entity : machineList) {
                                if (ids == null) {
                                    ids = new StringBuilder();
                                    ids.append(entity.getDeviceId());
                                } else {
                                    ids.append(",").append(entity.getDeviceId());
                                }

                                if (names == null) {
                                    names = new StringBuilder();
                                    names.append(entity.getDeviceName());
                                } else {
                                    names.append("、").append(entity.getDeviceName());
                                }
                            }
                            machineIds = ids.toString().trim();
                            machineText.setText(names.toString().trim());
                        } else {
                            machineIds = null;
                            machineText.setText("");
                        }

                        // Rebuilds all rule rows from the detail, or adds one blank row when the
                        // detail has none, so the form always has at least one row.
                        rulesLayout.removeAllViews();
                        ruleItems.clear();
                        List<MonitorAlarmAlgorithmRuleEntity> rulesList = detail.getContentRules();
                        if (rulesList == null || rulesList.size() == 0) {
                            addEmptyRule();
                        } else {
                            for (MonitorAlarmAlgorithmRuleEntity entity : rulesList) {
                                // The editability is read at call time, so rows loaded after
                                // leaving edit mode come out read-only.
                                addRuleView(entity, addMode || editMode);
                            }
                        }

                        silentTime = detail.getChannelSilenceTime();
                        silentTimeText.setText(String.valueOf(silentTime));

                        overTimesEdit.setText(detail.getOverruns());

                        // The detail holds the times as "HH:mm" strings. They are parsed back into
                        // Date values so the pickers and the start/end comparison can use them.
                        startTime = DateTimeUtils.parseDate(detail.getCommencementTime(), "HH:mm");
                        startTimeText.setText(detail.getCommencementTime());
                        endTime = DateTimeUtils.parseDate(detail.getEffectiveEndTime(), "HH:mm");
                        endTimeText.setText(detail.getEffectiveEndTime());

                        notifyTargets = detail.getNotificationObject();
                        noticeTargetText.setText(joinNotifyNames(notifyTargets));

                        // Clears all three channels first, then checks each code in the
                        // comma-separated list: "0" push, "1" SMS, "2" email. For example, "0,2"
                        // checks push and email; unknown codes are ignored.
                        String notificationMode = detail.getNotificationMode();
                        pushCheck.setChecked(false);
                        smsCheck.setChecked(false);
                        emailCheck.setChecked(false);

                        if (!TextUtils.isEmpty(notificationMode)) {
                            String[] split;
                            if (notificationMode.contains(",")) {
                                split = notificationMode.split(",");
                            } else {
                                split = new String[]{notificationMode};
                            }

                            for (String s : split) {
                                switch (s != null ? s : "") {
                                    case "0":
                                        pushCheck.setChecked(true);
                                        break;
                                    case "1":
                                        smsCheck.setChecked(true);
                                        break;
                                    case "2":
                                        emailCheck.setChecked(true);
                                        break;
                                }
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Joins the target names with "、". It returns null for a null or empty list, which empties the
     * text view.
     */
    public String joinNotifyNames(List<NotifyTargetEntity> list) {
        StringBuilder result = null;
        if (list == null || list.size() == 0) {
            return null;
        }

        for (NotifyTargetEntity entity : list) {
            if (result == null) {
                result = new StringBuilder();
                result.append(entity.getName());
            } else {
                result.append("、").append(entity.getName());
            }
        }

        return result.toString();
    }

    /**
     * Opens on the current start time, or on the current moment when none is set yet. A reused
     * picker only gets its date reset.
     */
    private void showStartTimePicker() {
        Calendar calendar = Calendar.getInstance();
        if (startTime != null) {
            calendar.setTime(startTime);
        }
        if (startTimePicker == null) {
            startTimePicker = DialogUtils.showTimePop(context, new boolean[]{false, false, false, true, true, false},
                    calendar, this::onStartTimePicked);
        } else {
            startTimePicker.setDate(calendar);
            startTimePicker.show();
        }
    }

    /**
     * The end picker can't open until a start time exists, because onEndTimePicked compares
     * against startTime.
     */
    private void showEndTimePicker() {
        if (startTime == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_start_date2));
            return;
        }

        Calendar calendar = Calendar.getInstance();
        if (endTime != null) {
            calendar.setTime(endTime);
        }
        if (endTimePicker == null) {
            endTimePicker = DialogUtils.showTimePop(context, new boolean[]{false, false, false, true, true, false},
                    calendar, this::onEndTimePicked);
        } else {
            endTimePicker.setDate(calendar);
            endTimePicker.show();
        }
    }

    /**
     * The list order (device, then mold) matches remindType values 0 and 1, so remindType is also
     * the preselected index.
     */
    private void showRemindTypeDialog() {
        if (remindTypeDialog == null) {
            List<String> data = new ArrayList<>();
            data.add(getString(R.string.device_text));
            data.add(getString(R.string.mold_text));
            remindTypeDialog = DialogUtils.showListDialogAuto(context, data, remindType,
                    this::onRemindTypeSelected);
        } else {
            remindTypeDialog.setSelectOption(remindType);
            remindTypeDialog.show();
        }
    }

    /**
     * Validates in screen order and stops at the first problem with a toast. The order is: name,
     * machines, every rule row, silent time, over-run count, start time, end time, notify targets,
     * then at least one channel.
     */
    private void submit() {
        String ruleName = ruleNameEdit.getText() == null ? null : ruleNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(ruleName)) {
            ToastUtils.showNormalToast(getString(R.string.rule_name_hint_text));
            return;
        }

        if (TextUtils.isEmpty(machineIds)) {
            ToastUtils.showNormalToast(getString(R.string.choose_remind_device_hint));
            return;
        }

        JSONArray ruleArray = new JSONArray();
        for (RuleItemHolder item : ruleItems) {
            JSONObject json = item.toJson();
            // A row that fails validation has already shown its own toast. It is expanded and
            // scrolled into view so the user sees which row needs fixing.
            if (json == null) {
                item.setExpand(true);
                scrollView.scrollTo(0, (int) item.itemView.getY());
                return;
            }
            ruleArray.put(json);
        }

        if (silentTime == -1) {
            ToastUtils.showNormalToast(getString(R.string.silent_time_hint_text));
            return;
        }

        String overTimes = overTimesEdit.getText() == null ? null : overTimesEdit.getText().toString().trim();
        if (TextUtils.isEmpty(overTimes)) {
            ToastUtils.showNormalToast(getString(R.string.input_over_threshold_hint));
            return;
        }

        if (startTime == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_startTime));
            return;
        }

        if (endTime == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_endTime));
            return;
        }

        if (notifyTargets == null || notifyTargets.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.notice_target_hint_text));
            return;
        }

        if (!pushCheck.isChecked() && !smsCheck.isChecked() && !emailCheck.isChecked()) {
            ToastUtils.showNormalToast(getString(R.string.choose_notice_style_hint));
            return;
        }

        // Joins the checked channels with commas in the fixed order push "0", SMS "1", email "2".
        // Push plus email gives "0,2", the format loadRuleDetail parses back.
        String notificationMode = "";
        if (pushCheck.isChecked()) {
            notificationMode += "0";
        }

        if (smsCheck.isChecked()) {
            if (!TextUtils.isEmpty(notificationMode)) {
                notificationMode += ",";
            }
            notificationMode += "1";
        }

        if (emailCheck.isChecked()) {
            if (!TextUtils.isEmpty(notificationMode)) {
                notificationMode += ",";
            }
            notificationMode += "2";
        }

        saveRule(ruleName, String.valueOf(remindType), machineIds, ruleArray.toString(),
                String.valueOf(silentTime), overTimes,
                DateTimeUtils.formatDate(startTime, "HH:mm"),
                DateTimeUtils.formatDate(endTime, "HH:mm"),
                buildNotifyJson(notifyTargets),
                notificationMode
        );

    }

    /**
     * Sends each target as its type plus its pid under the key "relativeId". A target that fails
     * to serialise is skipped while the rest are kept.
     */
    private String buildNotifyJson(List<NotifyTargetEntity> list) {
        if (list == null || list.size() == 0) {
            return null;
        }

        JSONArray array = new JSONArray();
        for (NotifyTargetEntity entity : list) {
            try {
                JSONObject object = new JSONObject();
                object.put("type", entity.getType());
                object.put("relativeId", entity.getPid());
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return array.toString();
    }

    /**
     * Sends ruleId unchanged, so the same call serves both a new rule (empty or null id) and an
     * update of an existing one.
     */
    private void saveRule(String name, String type, String deviceIds, String contentRules,
                          String channelSilenceTime, String overruns, String startTime, String endTime,
                          String notificationObject, String notificationMode) {
        Api.getApi1().new_newSecurityAlert(UserUtils.getKey(), ruleId, name, type, deviceIds,
                channelSilenceTime, overruns, startTime, endTime, notificationObject, notificationMode,
                contentRules)
                .compose(RxSchedulers.transformer())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        // RESULT_OK is set on every successful save, so the calling screen can
                        // refresh its list.
                        GF_MonitorAlarmRuleAddActivity.this.setResult(RESULT_OK);
                        // Add mode closes the screen. A detail screen leaves edit mode, restores
                        // the button label and reloads, so the form shows the data as the server
                        // stored it.
                        if (addMode) {
                            GF_MonitorAlarmRuleAddActivity.this.closeAct();
                        } else {
                            editMode = false;
                            titleBar.getTvRight().setText(GF_MonitorAlarmRuleAddActivity.this.getString(R.string.edit_text));
                            setEditable(false);
                            loadRuleDetail();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Handles the two request codes: 1 for notify targets and 2 for the device or mold choice.
     * Cancelled results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                notifyTargets = data.getParcelableArrayListExtra("chooseData");
                noticeTargetText.setText(joinNotifyNames(notifyTargets));
                break;
            case 2:
                if (remindType == 0) {//设备
                    // Devices come back in the intent's "returnData" extra as a DeviceListResult.
                    onDevicesChosen((DeviceListResult) data.getParcelableExtra("returnData"));
                } else {//模具
                    // Molds are not read from the intent; they are taken from the selection that
                    // UserUtils holds.
                    List<String>[] chosenMoldManage = UserUtils.getChosenMoldManage();
                    if (chosenMoldManage != null) {
                        onMoldsChosen(chosenMoldManage);
                    }
                }
                break;
        }
    }

    /**
     * Wraps one inflated rule row together with its MonitorAlarmAlgorithmRuleEntity. The row's
     * views and the entity are kept in step, and add, delete and dialog requests are passed to the
     * owning activity.
     */
    static class RuleItemHolder {
        final GF_MonitorAlarmRuleAddActivity activity;
        final View itemView;
        ImageView switchIcon;
        TextView ruleNameText;
        TextView algorithmText;
        TextView compareText;
        TextView unitText;
        EditText thresholdEdit;
        TextView addText;
        TextView deleteText;
        LinearLayout contentLayout;
        LinearLayout algorithmLayout;
        LinearLayout compareLayout;
        LinearLayout thresholdLayout;
        View cutLine;
        ImageView algorithmArrow;
        ImageView compareArrow;
        RelativeLayout addDeleteLayout;
        /**
         * Holds the comparison options of the selected algorithm. It is set by bindAlgorithm, or
         * looked up lazily by showCompareDialog for rows loaded from a saved rule.
         */
        List<String> compareOptions;
        /**
         * Never null: a new row gets a fresh entity, so the other methods can read rule fields
         * without null checks.
         */
        final MonitorAlarmAlgorithmRuleEntity rule;

        /**
         * The order matters. The views must be found before fillData uses them, and fillData runs
         * before the threshold watcher is attached, so filling in a loaded value does not rewrite
         * the loaded rule name.
         */
        @SuppressLint("InflateParams")
        RuleItemHolder(GF_MonitorAlarmRuleAddActivity activity, MonitorAlarmAlgorithmRuleEntity rule) {
            this.activity = activity;
            this.rule = rule == null ? new MonitorAlarmAlgorithmRuleEntity() : rule;
            View root = LayoutInflater.from(activity).inflate(R.layout.view_item_monitor_alarm_rule, null);
            ScreenUtils2.adaptView(root);
            itemView = root;
            findViews();
            fillData();
            bindListeners();
        }

        void findViews() {
            switchIcon = itemView.findViewById(R.id.iv_switch);
            ruleNameText = itemView.findViewById(R.id.tv_rule);
            algorithmText = itemView.findViewById(R.id.tv_rule_algorithm);
            algorithmLayout = itemView.findViewById(R.id.ll_rule_algorithm);
            compareText = itemView.findViewById(R.id.tv_rule_compare);
            compareLayout = itemView.findViewById(R.id.ll_rule_compare);
            unitText = itemView.findViewById(R.id.tv_rule_threshold_unit);
            thresholdEdit = itemView.findViewById(R.id.et_rule_threshold);
            thresholdLayout = itemView.findViewById(R.id.ll_rule_threshold);
            addText = itemView.findViewById(R.id.tv_add);
            deleteText = itemView.findViewById(R.id.tv_delete);
            contentLayout = itemView.findViewById(R.id.ll_rule_content);
            cutLine = itemView.findViewById(R.id.v_cut_line);
            algorithmArrow = itemView.findViewById(R.id.iv_rule_algorithm);
            compareArrow = itemView.findViewById(R.id.iv_rule_compare);
            addDeleteLayout = itemView.findViewById(R.id.rl_add_delete);
        }

        void bindListeners() {
            switchIcon.setOnClickListener(this::onExpandClick);
            deleteText.setOnClickListener(this::onDeleteClick);
            addText.setOnClickListener(this::onAddClick);
            algorithmLayout.setOnClickListener(this::onAlgorithmClick);
            compareLayout.setOnClickListener(this::onCompareClick);
            // Every threshold edit is stored in the rule at once and the summary name is rebuilt.
            // The rule entity, not the EditText, is what toJson later reads.
            thresholdEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    rule.setValue(s.toString().trim());
                    refreshName();
                }
            });
        }

        /**
         * Builds a summary from algorithm name, comparison and threshold with fixed separators.
         * For example, "Temp", ">" and "80" give "Temp   |    >    |  80". The summary is written
         * to both the header text and the rule's name.
         */
        private void refreshName() {
            String name = "";
            if (!TextUtils.isEmpty(rule.getAlgorithmName())) {
                name += rule.getAlgorithmName();
            }

            name += "   |    ";

            if (!TextUtils.isEmpty(rule.getStyle())) {
                name += rule.getStyle();
            }

            name += "    |  ";

            name += !TextUtils.isEmpty(rule.getValue()) ? rule.getValue() : "";

            // When all three parts are empty, only the separators remain. In that case the name is
            // cleared instead of showing bare separators.
            if (name.equals("   |        |  ")) {
                ruleNameText.setText(null);
                rule.setName(null);
            } else {
                ruleNameText.setText(name);
                rule.setName(name);
            }
        }

        private void onExpandClick(View v) {
            setExpand(!rule.isExpand());
        }

        private void onDeleteClick(View v) {
            activity.removeRuleView(this);
        }

        private void onAddClick(View v) {
            activity.addEmptyRule();
        }

        private void onAlgorithmClick(View v) {
            activity.showAlgorithmDialog(this);
        }

        private void onCompareClick(View v) {
            activity.showCompareDialog(this);
        }

        /**
         * Returns null after a toast when the algorithm, the comparison or the threshold is
         * missing, checked in that order. submit uses the null to stop saving and show this row.
         */
        JSONObject toJson() {
            if (TextUtils.isEmpty(rule.getNameId())) {
                ToastUtils.showNormalToast(activity.getString(R.string.choose_rule_algorithm_hint));
                return null;
            }
            if (TextUtils.isEmpty(rule.getStyle())) {
                ToastUtils.showNormalToast(activity.getString(R.string.choose_compare_hint));
                return null;
            }

            if (TextUtils.isEmpty(rule.getValue())) {
                ToastUtils.showNormalToast(activity.getString(R.string.input_threshold_hint));
                return null;
            }

            JSONObject json = new JSONObject();
            putSafely(json, "nameId", rule.getNameId());
            putSafely(json, "style", rule.getStyle());
            putSafely(json, "value", rule.getValue());
            putSafely(json, "unit", rule.getUnit());
            putSafely(json, "name", rule.getName());

            return json;
        }

        /**
         * Keeps one failing key from aborting the whole object; the key is just left out.
         */
        private void putSafely(JSONObject json, String key, String value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Choosing an algorithm copies its id, name and unit into the rule and preselects its
         * first comparison. With no comparisons, the style is cleared so toJson will ask for one.
         */
        @SuppressLint("SetTextI18n")
        void bindAlgorithm(RuleAlgorithmResult item) {
            rule.setNameId(item.getNameId());
            rule.setAlgorithmName(item.getName());
            rule.setUnit(item.getUnit());
            compareOptions = item.getComparison();
            algorithmText.setText(item.getName());
            if (compareOptions != null && compareOptions.size() > 0) {
                String style = compareOptions.get(0);
                rule.setStyle(style);
                compareText.setText(style);
            } else {
                rule.setStyle(null);
                compareText.setText(null);
            }

            if (!TextUtils.isEmpty(item.getUnit())) {
                // Shows the unit in brackets, for example "(℃)", or nothing when the algorithm has
                // no unit.
                unitText.setText("(" + item.getUnit() + ")");
            } else {
                unitText.setText(null);
            }

            refreshName();
        }

        void setCompare(String item) {
            rule.setStyle(item);
            compareText.setText(item);
            refreshName();
        }

        /**
         * Called for the first row when the remind type changes. Clearing the threshold text fires
         * the watcher, which rebuilds the header name from the rule after clear().
         */
        void clearItem() {
            rule.clear();
            algorithmText.setText(null);
            compareText.setText(null);
            unitText.setText(null);
            thresholdEdit.setText(null);
        }

        /**
         * Stores the expanded state in the rule, so onExpandClick can toggle it, and swaps the
         * icon while showing or hiding the row content.
         */
        void setExpand(boolean expand) {
            rule.setExpand(expand);
            if (expand) {
                switchIcon.setImageResource(R.drawable.ic_jiankong_shouqi);
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                switchIcon.setImageResource(R.drawable.ic_jiankong_xiala);
                contentLayout.setVisibility(View.GONE);
            }
        }

        /**
         * New rows start expanded and without a divider; addRuleView turns the divider on for
         * earlier rows. Fields are filled only when the rule already has an algorithm id, so blank
         * rows keep their hints.
         */
        @SuppressLint("SetTextI18n")
        void fillData() {
            setExpand(true);
            setDividerVisible(false);

            if (!TextUtils.isEmpty(rule.getNameId())) {
                ruleNameText.setText(rule.getName());
                algorithmText.setText(rule.getAlgorithmName());
                compareText.setText(rule.getStyle());
                thresholdEdit.setText(rule.getValue());

                if (!TextUtils.isEmpty(rule.getUnit())) {
                    unitText.setText("(" + rule.getUnit() + ")");
                } else {
                    unitText.setText(null);
                }

            }
        }

        /**
         * Read-only mode disables the pickers and the threshold, hides the arrows and hints, and
         * hides the add/delete bar, so rows can't be added or removed either.
         */
        void setItemEditable(boolean editable) {
            if (editable) {
                algorithmLayout.setEnabled(true);
                algorithmText.setHint(activity.getString(R.string.please_choose));
                algorithmArrow.setVisibility(View.VISIBLE);

                compareLayout.setEnabled(true);
                compareText.setHint(activity.getString(R.string.please_choose));
                compareArrow.setVisibility(View.VISIBLE);

                thresholdEdit.setEnabled(true);
                thresholdEdit.setHint(activity.getString(R.string.please_input));

                addDeleteLayout.setVisibility(View.VISIBLE);
            } else {
                algorithmLayout.setEnabled(false);
                algorithmText.setHint(null);
                algorithmArrow.setVisibility(View.GONE);

                compareLayout.setEnabled(false);
                compareText.setHint(null);
                compareArrow.setVisibility(View.GONE);

                thresholdEdit.setEnabled(false);
                thresholdEdit.setHint(null);

                addDeleteLayout.setVisibility(View.GONE);

            }
        }

        void setDividerVisible(boolean visible) {
            cutLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Driven by addRuleView and removeRuleView, which hide the delete button when only one row
         * is left.
         */
        void setDeleteVisible(boolean visible) {
            deleteText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
