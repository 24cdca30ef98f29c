/*
 * Lets the user forward the unfinished remainder of an assembly task to another machine, choosing
 * the target device, the start and finish times and a priority flag before posting the transfer.
 * initData reads the task number and quantities from the launching intent and starts three
 * independent requests: custom field titles, the task detail and the task's device status. The
 * task detail sets both dates to the current time and asks the server for a finish date. Choosing
 * a device asks the server for that machine's start time, which in turn requests the finish date
 * again. Submitting sends the date texts shown on screen, may first ask for confirmation when the
 * chosen device is under repair or maintenance, and on success returns RESULT_OK and closes.
 */
package com.belnoria.xiaozhuge.assembly.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.ASSY_DeviceManageListActivity;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_CalculationPlanDateEntity;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_TaskDetailEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskAssociatedDeviceStatusEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.CalculatePlanStartTimeResult;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import rx.RxSchedulers;

// 装配转发任务详情

@SuppressLint("SetTextI18n")
public class ASSY_TaskForwardActivity extends BaseOrientationActivity {
    /**
     * Task number from the launching intent; it is the key for every task request and is sent with
     * the transfer.
     */
    private String taskNo;
    /**
     * Machine that currently holds the task, filled from the task detail and passed to the device
     * picker as relMacId.
     */
    private String machineId;
    /**
     * Device chosen in the picker; it stays null until a picker result arrives, and submitTransfer
     * refuses to post while it is null.
     */
    private String targetMacId;

    /**
     * Plan start and end as Date values; they drive the pickers and the finish-date request, but
     * the transfer itself sends the texts shown in startDateText and endDateText.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Quantity left to forward, planned minus finished; it is sent as a string when the server
     * computes the finish date.
     */
    private int forwardQty;
    private String productId;
    /**
     * Device whose state the warning in submitTransfer describes; it starts as an empty entity,
     * may be replaced by the first server entry, and has its name and repair/maintenance flags
     * overwritten when a device is picked.
     */
    private TaskAssociatedDeviceStatusEntity deviceStatus;
    /**
     * Each picker is built on first use and then reused with a new date, so the dialog is not
     * rebuilt on every tap.
     */
    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;

    private TitleBar titleBar;
    private LinearLayout toMacLayout;
    private TextView toMacText;
    private TextView followUpTaskButton;
    private LinearLayout startDateLayout;
    private TextView startDateText;
    private LinearLayout endDateLayout;
    private TextView endDateText;
    private GExtendEditItemView custom1View;
    private GExtendEditItemView custom2View;
    private GExtendEditItemView custom3View;
    private GExtendEditItemView custom4View;
    private GExtendEditItemView custom5View;
    private Button submitButton;


    @Override
    public int getLayoutId() {
        return R.layout.assembly_activity_task_forward;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        fromMacText = findViewById(R.id.tv_from_mac);
        toMacText = findViewById(R.id.tv_zhuanfa_to);
        toMacLayout = findViewById(R.id.ll_zhuanfa_to);
        followUpTaskButton = findViewById(R.id.btn_follow_up_task);
        forwardQtyText = findViewById(R.id.tv_forword_qty);
        purgeCheckBox = findViewById(R.id.cb_is_purge);
        startDateLayout = findViewById(R.id.ll_task_start_date);
        startDateText = findViewById(R.id.tv_task_start_date);
        endDateLayout = findViewById(R.id.ll_task_end_date);
        endDateText = findViewById(R.id.tv_task_end_date);
        planNoText = findViewById(R.id.tv_plan_no);
        orderNoText = findViewById(R.id.tv_order_no);
        taskQtyText = findViewById(R.id.tv_task_qty);
        finishQtyText = findViewById(R.id.tv_finish_qty);
        productNoText = findViewById(R.id.tv_product_no);
        productNameText = findViewById(R.id.tv_product_name);
        noteText = findViewById(R.id.tv_note);
        taskNoteEdit = findViewById(R.id.et_task_note);
        custom1View = findViewById(R.id.eiv_custom_1);
        custom2View = findViewById(R.id.eiv_custom_2);
        custom3View = findViewById(R.id.eiv_custom_3);
        custom4View = findViewById(R.id.eiv_custom_4);
        custom5View = findViewById(R.id.eiv_custom_5);
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        taskNo = intent.getStringExtra("taskNo");
        // For example, planQty "10" and finishQty "4" give qty 10 and finish 4, so forwardQty
        // below becomes 6.
        int qty = NumberFormatUtils.parseInt(intent.getStringExtra("planQty"));
        int finish = NumberFormatUtils.parseInt(intent.getStringExtra("finishQty"));
        taskQtyText.setText(qty + "");
        finishQtyText.setText(finish + "");

        forwardQty = qty - finish;
        forwardQtyText.setText(forwardQty + "");
        productId = intent.getStringExtra("productId");
        // The three loads run in parallel; loadDeviceStatus assigns deviceStatus synchronously
        // before its request, so the field is set before any picker result or submit reads it.
        loadCustomTitles();
        loadTaskDetail();
        loadDeviceStatus();
        // The finish date is first worked out once the task detail sets startDate (fillTaskDetail);
        // it is recalculated whenever a start date is picked or a device's start time arrives.
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        followUpTaskButton.setOnClickListener(this::onFollowUpClick);
        startDateLayout.setOnClickListener(this::onStartDateClick);
        endDateLayout.setOnClickListener(this::onEndDateClick);
        toMacLayout.setOnClickListener(this::onChooseDeviceClick);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns here, keeping any earlier target device and dates.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 1 matches the one used by onChooseDeviceClick.
            case 1: {
                String macName = data.getStringExtra("deviceName");
                targetMacId = data.getStringExtra("deviceId");
                // The picked name and repair/maintenance flags replace those in deviceStatus, so
                // the confirmation in submitTransfer describes the newly chosen device.
                deviceStatus.setMacName(macName);
                deviceStatus.setDeviceFix(data.getBooleanExtra("under_repair", false));
                deviceStatus.setDeviceMaintenance(data.getBooleanExtra("under_maintain", false));
                toMacText.setText(macName);
                // Fetches the new machine's plan start time, which then triggers a fresh
                // finish-date calculation.
                loadPlanStartTime(targetMacId);
                // The follow-up screen needs a target machine, so its button is enabled only when
                // a device id came back.
                followUpTaskButton.setEnabled(!TextUtils.isEmpty(targetMacId));
            }
            break;
            default:
                break;
        }
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Opens the follow-up task screen for the chosen target machine, which may still be null if no
     * device was picked.
     */
    private void onFollowUpClick(View view) {
        Intent intent = new Intent(this, ASSY_FollowUpTaskActivity.class);
        intent.putExtra("macId", targetMacId);
        startActWithIntent(intent);
    }

    private void onStartDateClick(View view) {
        showStartTimePicker();
    }

    private void onEndDateClick(View view) {
        showEndTimePicker();
    }

    private void onChooseDeviceClick(View view) {
        Intent intent = new Intent(this, ASSY_DeviceManageListActivity.class);
        // These extras configure the device list for choosing a device; its answer comes back to
        // onActivityResult under request code 1.
        intent.putExtra("choose", true);
        intent.putExtra("inShowUnderRepair", true);
        intent.putExtra("onlyChooseMonitor", true);
        intent.putExtra("relMacId", machineId);
        startActWithIntentForResult(intent, 1);
    }

    // 获取任务详情
    private void loadTaskDetail() {
        Api.getAssembleApi()
                .getProduceTaskById(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ASSY_TaskDetailEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable ASSY_TaskDetailEntity result) {
                        super.dispose(code, result);
                        // A code below 1 or a null body leaves the screen without task details,
                        // and so without the finish-date request that fillTaskDetail makes.
                        if (code < 1) {
                            return;
                        }

                        if (result == null) {
                            return;
                        }

                        fillTaskDetail(result);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Fetches a plan start time for the given machine and stores it both as startDate, parsed with
     * the yyyy-MM-dd HH:mm pattern, and as the raw text shown, then recalculates the finish date
     * from it.
     */
    private void loadPlanStartTime(String macId) {
        Api.getApi1()
                .calculatePlanStartTime(UserUtils.getKey(), macId, null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CalculatePlanStartTimeResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable CalculatePlanStartTimeResult result) {
                        if (code < 1) {
                            return;
                        }
                        if (result == null) {
                            return;
                        }

                        startDate = DateTimeUtils.parseDate(result.getStartTime(), "yyyy-MM-dd HH:mm");
                        // The server's string is shown unchanged, and submitTransfer sends this
                        // text as the plan start.
                        startDateText.setText(result.getStartTime());
                        fetchPlanFinishDate();
                    }
                });
    }

    /**
     * Recomputes the finish date on the server from forwardQty and the current startDate. On
     * success it replaces endDate and its text; on any failure both keep their previous values.
     * Several calls can be in flight at once, and whichever response arrives last sets the end.
     */
    private void fetchPlanFinishDate() {
        Api.getAssembleApi()
                .calculatePlanFinishDate(null, taskNo, forwardQty + "", DateTimeUtils.formatDateTime(startDate), null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ASSY_CalculationPlanDateEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable ASSY_CalculationPlanDateEntity result) {
                        super.dispose(code, result);
                        if (code < 1) {
                            return;
                        }
                        if (result == null) {
                            return;
                        }

                        // The finish date is parsed as a day only, while the text keeps the
                        // server's full string; an unparsable value leaves the end untouched.
                        Date parse = DateTimeUtils.parseDay(result.getPlanFinishDate());
                        if (parse == null) {
                            return;
                        }

                        endDate = parse;
                        endDateText.setText(result.getPlanFinishDate());
                    }
                });
    }

    private void loadDeviceStatus() {
        // Setting an empty entity before the request means readers never see null, even when the
        // request fails or returns no entries.
        deviceStatus = new TaskAssociatedDeviceStatusEntity();
        Api.getAssembleApi()
                .getTaskAssociatedDeviceStatus(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<TaskAssociatedDeviceStatusEntity>>(this,
                        ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable List<TaskAssociatedDeviceStatusEntity> result) {
                        super.dispose(code, result);
                        if (code < 1) {
                            return;
                        }

                        if (result == null || result.size() == 0) {
                            return;
                        }

                        // When several entries are returned, only the first is used.
                        deviceStatus = result.get(0);

                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    // 加载自定义栏位标题
    private void loadCustomTitles() {
        Api.getApi1()
                .getCustomViewSettingsItemTitle(UserUtils.getKey(), "3")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable CustomViewSettingsItemTitleEntity result) {
                        // On failure all five custom fields are hidden.
                        if (code < 1 || result == null) {
                            custom1View.setVisibility(View.GONE);
                            custom2View.setVisibility(View.GONE);
                            custom3View.setVisibility(View.GONE);
                            custom4View.setVisibility(View.GONE);
                            custom5View.setVisibility(View.GONE);
                            return;
                        }

                        custom1View.setTitle(result.getCustomTitle1());
                        custom2View.setTitle(result.getCustomTitle2());
                        custom3View.setTitle(result.getCustomTitle3());
                        custom4View.setTitle(result.getCustomTitle4());
                        custom5View.setTitle(result.getCustomTitle5());

                        // Each field is visible only when its title is non-empty, so an unused
                        // slot stays hidden.
                        custom1View.setVisibility(TextUtils.isEmpty(result.getCustomTitle1()) ? View.GONE
                                : View.VISIBLE);
                        custom2View.setVisibility(TextUtils.isEmpty(result.getCustomTitle2()) ? View.GONE
                                : View.VISIBLE);
                        custom3View.setVisibility(TextUtils.isEmpty(result.getCustomTitle3()) ? View.GONE
                                : View.VISIBLE);
                        custom4View.setVisibility(TextUtils.isEmpty(result.getCustomTitle4()) ? View.GONE
                                : View.VISIBLE);
                        custom5View.setVisibility(TextUtils.isEmpty(result.getCustomTitle5()) ? View.GONE
                                : View.VISIBLE);
                    }
                });
    }

    /**
     * Copies the task detail into the read-only views, the urgent checkbox and the editable note,
     * records the current machine id, and resets both dates to now before asking for a finish
     * date.
     */
    private void fillTaskDetail(ASSY_TaskDetailEntity result) {
        String macName = result.getMachineName();
        fromMacText.setText(macName);
        machineId = result.getMachineId();
        boolean isUrgent = result.isUrgent();
        purgeCheckBox.setChecked(isUrgent);

        String processTaskNo = result.getProcessTaskNo();
        planNoText.setText(processTaskNo);

        String orderNo = result.getOrderNo();
        orderNoText.setText(orderNo);

        String partNum = result.getPartNum();
        productNoText.setText(partNum);

        String productName = result.getProductName();
        productNameText.setText(productName);

        String comments = result.getComments();
        // A null comment becomes empty; otherwise two spaces separate it from the appended text,
        // e.g. "rush" becomes "rush  " followed by the from-task text formatted with taskNo.
        comments = comments == null ? "" : comments + "  ";
        comments += String.format(getString(R.string.from_task_text), taskNo);
        taskNoteEdit.setText(comments);

        Date now = new Date();
        // Start and end both begin at the current time, so the end is not before the start while
        // the server's finish date is pending.
        endDate = startDate = now;
        String dateStr = DateTimeUtils.formatDateTime(now);
        startDateText.setText(dateStr);
        endDateText.setText(dateStr);
        fetchPlanFinishDate();

        custom1View.setText(result.getCustom1());
        custom2View.setText(result.getCustom2());
        custom3View.setText(result.getCustom3());
        custom4View.setText(result.getCustom4());
        custom5View.setText(result.getCustom5());
        // The original comment goes to noteText, while taskNoteEdit holds the editable note that
        // is submitted.
        noteText.setText(result.getComments());
    }

    // 选择结束日期
    private void showEndTimePicker() {
        // An end can't be chosen before a start exists, since onEndTimePicked compares against
        // startDate.
        if (startDate == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_start_date));
            return;
        }
        Calendar ca = Calendar.getInstance();
        // The picker opens on the current end, or on the current time when none is set.
        if (endDate != null) {
            ca.setTime(endDate);
        }
        if (endTimePicker == null) {
            endTimePicker = DialogUtils.showYMDHMTimePop(context, ca, this::onEndTimePicked);
        } else {
            endTimePicker.setDate(ca);
            endTimePicker.show();
        }
    }

    // 结束日期选定后的动作
    private void onEndTimePicked(Date date) {
        // An end earlier than the start is rejected with a toast and leaves endDate unchanged; an
        // equal time is accepted.
        if (date.getTime() < startDate.getTime()) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
        } else {
            endDate = date;
            String dateStr = DateTimeUtils.formatDateTime(date);
            endDateText.setText(dateStr);
        }
    }

    // 选择开始日期
    private void showStartTimePicker() {
        Calendar ca = Calendar.getInstance();
        if (startDate != null) {
            ca.setTime(startDate);
        }
        if (startTimePicker == null) {
            startTimePicker = DialogUtils.showYMDHMTimePop(context, ca, this::onStartTimePicked);
        } else {
            startTimePicker.setDate(ca);
            startTimePicker.show();
        }
    }

    // 开始日期选定后的动作
    private void onStartTimePicked(Date date) {
        // When the new start is later than the end, the end is first moved to it; e.g. end 10:00
        // and a picked start of 11:00 make both 11:00, and the finish-date request below may then
        // replace the end again.
        if (endDate != null && date.getTime() > endDate.getTime()) {
            endDate = date;
            String dateStr = DateTimeUtils.formatDateTime(date);
            endDateText.setText(dateStr);
        }

        startDate = date;
        String dateStr = DateTimeUtils.formatDateTime(date);
        startDateText.setText(dateStr);
        fetchPlanFinishDate();
    }

    private void onSubmitClick(View view) {
        submitTransfer();
    }

    private void submitTransfer() {
        // The checks run in order, target device first and then start date; the first one missing
        // shows its toast and stops the submit.
        if (targetMacId == null) {
            ToastUtils.showNormalToast(getString(R.string.mac_name_hint_text));
            return;
        }

        if (startDate == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_task_start_date));
            return;
        }

        // The dates sent are the displayed strings, so the transfer posts whatever format the
        // server or DateTimeUtils wrote into those views.
        String start = startDateText.getText().toString().trim();
        String end = endDateText.getText().toString().trim();
        // The priority flag comes from the checkbox, which fillTaskDetail sets from the task's
        // urgent flag and the user may change.
        boolean purge = purgeCheckBox.isChecked();
        String note = taskNoteEdit.getText().toString().trim();

        StringBuilder cueTextBuilder = new StringBuilder();
        // Each warning is added only when its flag is set and names the device; with both flags
        // set, both messages appear one after the other.
        String fix = deviceStatus.isDeviceFix() ? String.format(getString(R.string.device_is_fix_ing_hint), deviceStatus.getMacName()) : "";
        String main = deviceStatus.isDeviceMaintenance() ? String.format(getString(R.string.device_is_undergoing_maintenance_hint), deviceStatus.getMacName()) : "";
        cueTextBuilder.append(fix).append(main);
        // Any warning makes the transfer wait for the dialog's right button; with no warnings it
        // posts at once.
        if (cueTextBuilder.length() > 0) {
            cueTextBuilder.append(getString(R.string.is_continue_change_order));
            DialogUtils.showMsgDialog(context, cueTextBuilder.toString(), false, new SimpleTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    postTransferTask(targetMacId, start, end, purge, note);
                }
            });
        } else {
            postTransferTask(targetMacId, start, end, purge, note);
        }

    }

    /**
     * Posts the transfer with the priority flag sent as "1" or "0". Only a code of 1 or more shows
     * the success toast, sets RESULT_OK for the caller and closes the screen; otherwise the screen
     * stays open for another try.
     */
    private void postTransferTask(String macId, String planStartDate, String planFinishDate, boolean isPrior, String comment) {
        Api.getAssembleApi()
                .postAssemblyTransferTask(macId, planStartDate, planFinishDate, isPrior ? "1" : "0", comment, taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.switch_order_filed)) {
                    @Override
                    public void dispose(int code, @Nullable Object result) {
                        super.dispose(code, result);

                        if (code < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.switch_order_success));
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * These views are bound in initView together with the fields declared at the top; taskNoteEdit
     * holds the note that is submitted.
     */
    private GExtendEditText taskNoteEdit;
    private TextView fromMacText;
    private TextView forwardQtyText;
    private CheckBox purgeCheckBox;
    private TextView planNoText;
    private TextView orderNoText;
    private TextView taskQtyText;
    private TextView finishQtyText;
    private TextView productNoText;
    private TextView productNameText;
    private TextView noteText;
}
