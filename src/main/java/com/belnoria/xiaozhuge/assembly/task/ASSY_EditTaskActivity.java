/*
 * Loads one assembly production task by the "taskNo" extra, fills the form with it, and sends an
 * edit request with the plan number, quantity, production line, start and end times and urgency
 * flag. initData sets both times to now and styles the descriptive fields. It then starts two
 * independent requests: one for the custom field titles, one for the task detail. fillTaskDetail
 * copies the part, route, work center and machine ids that checkAndSubmit later requires. Picking
 * a start time asks the server for a finish time, a picked end time is kept only if not before the
 * start, and a new production line comes back from the device list under request code 1.
 */
package com.belnoria.xiaozhuge.assembly.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.ASSY_DeviceManageListActivity;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_CalculationPlanDateEntity;
import com.belnoria.xiaozhuge.assembly.task.adapter.ASSY_WorkOrderListAdapter;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_TaskDetailEntity;
import com.belnoria.xiaozhuge.cnc.task.model.AutomaticPlanNumberEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * @describe: 组装-任务编辑
 */
public class ASSY_EditTaskActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private GExtendEditItemView eivPlanNo;
    private GExtendChooseItemView civProductName;
    private GExtendEditItemView eivTaskQty;
    private GExtendChooseItemView civWorkRoute;
    private GExtendEditItemView eivWorkCenter;
    private GExtendChooseItemView civProductionLine;
    private ImageView ivArrow;
    private RecyclerView rvProcedures;
    private GExtendChooseItemView civStartDate;
    private GExtendChooseItemView civEndDate;
    private CheckBox cbUrgent;
    private GExtendEditItemView eivOrderNo;
    private GExtendEditItemView eivCustomerName;
    private GExtendChooseItemView civProductColor;
    private GExtendEditItemView eivSpec;
    private GExtendEditItemView eivNote;
    private GExtendEditItemView eivCustom1;
    private GExtendEditItemView eivCustom2;
    private GExtendEditItemView eivCustom3;
    private GExtendEditItemView eivCustom4;
    private GExtendEditItemView eivCustom5;

    private TextView tvSubmit;

    /**
     * Both pickers are created on first use and then reused, so the callback given at creation
     * stays the one that receives picked dates.
     */
    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;
    private ASSY_WorkOrderListAdapter workOrderAdapter;
    /**
     * The two Date fields, not the text shown in civStartDate and civEndDate, are what
     * submitEditTask formats and sends and what onEndTimePicked compares.
     */
    private Date taskStartDate; // 任务开始时间
    private Date taskEndDate; // 任务结束时间

    /**
     * partId, processRouteId and workCenterId are set only by fillTaskDetail, so checkAndSubmit
     * rejects a submit made before the task detail has arrived.
     */
    private String partId; // 零件Id
    private String processRouteId; // 工艺Id
    private String workCenterId; // 工作中心Id
    /**
     * machineId and machineName start from the loaded task and are replaced when a line is chosen
     * in the device list.
     */
    private String machineId; // 生产线Id
    private String machineName; // 生产线名称
    /**
     * These flags are set only from the device list result and fillTaskDetail never touches them,
     * so they stay false while the task keeps its loaded production line.
     */
    private boolean underRepair, underMaintain; // 生产线是否维修或维护中
    /**
     * The same task number is the key for loading the detail, for the finish-date calculation and
     * for the edit request.
     */
    private String taskNo; // 任务号
    private LinearLayout llProcedureTitle;

    @Override
    public int getLayoutId() {
        return R.layout.assembly_activity_edit_task;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        this.titleBar = (TitleBar) findViewById(R.id.title_bar);
        this.eivPlanNo = (GExtendEditItemView) findViewById(R.id.eiv_plan_no);
        this.civProductName = (GExtendChooseItemView) findViewById(R.id.civ_product_name);
        this.eivTaskQty = (GExtendEditItemView) findViewById(R.id.eiv_task_qty);
        this.civWorkRoute = (GExtendChooseItemView) findViewById(R.id.civ_work_route);
        this.eivWorkCenter = (GExtendEditItemView) findViewById(R.id.eiv_work_center);
        this.civProductionLine = (GExtendChooseItemView) findViewById(R.id.civ_task_production_line);
        this.ivArrow = (ImageView) findViewById(R.id.iv_jian_tou);
        this.rvProcedures = (RecyclerView) findViewById(R.id.rv);
        this.civStartDate = (GExtendChooseItemView) findViewById(R.id.civ_task_start_date);
        this.civEndDate = (GExtendChooseItemView) findViewById(R.id.civ_task_end_date);
        this.cbUrgent = (CheckBox) findViewById(R.id.cb_urgent);
        this.eivOrderNo = (GExtendEditItemView) findViewById(R.id.eiv_order_no);
        this.eivCustomerName = (GExtendEditItemView) findViewById(R.id.eiv_customer_name);
        this.civProductColor = (GExtendChooseItemView) findViewById(R.id.civ_product_color);
        this.eivSpec = (GExtendEditItemView) findViewById(R.id.eiv_model_specification);
        this.eivNote = (GExtendEditItemView) findViewById(R.id.eiv_note);
        this.eivCustom1 = (GExtendEditItemView) findViewById(R.id.eiv_custom_1);
        this.eivCustom2 = (GExtendEditItemView) findViewById(R.id.eiv_custom_2);
        this.eivCustom3 = (GExtendEditItemView) findViewById(R.id.eiv_custom_3);
        this.eivCustom4 = (GExtendEditItemView) findViewById(R.id.eiv_custom_4);
        this.eivCustom5 = (GExtendEditItemView) findViewById(R.id.eiv_custom_5);
        this.llProcedureTitle = (LinearLayout) findViewById(R.id.ll_procedure_title);

        this.tvSubmit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    public void initData() {
        this.taskNo = getIntent().getStringExtra("taskNo");

        // 默认开始时间和结束时间
        this.taskEndDate = this.taskStartDate = new Date();
        String taskStartTimeStr = DateTimeUtils.formatDateTime(this.taskStartDate);
        this.civStartDate.setText(taskStartTimeStr);
        this.civEndDate.setText(taskStartTimeStr);
        // The adapter starts without data and only gets the procedure list from fillTaskDetail.
        this.workOrderAdapter = new ASSY_WorkOrderListAdapter(null);
        rvProcedures.setAdapter(workOrderAdapter);

        // Styles are applied before any data arrives. The two requests below may finish in either
        // order, and that is harmless: loadCustomTitles only sets titles and visibility of the
        // custom fields, while fillTaskDetail only sets their text.
        setNormalShowStyles();
        loadCustomTitles();
        loadTaskDetail();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        // The unit label beside the plan number acts as the button that replaces the number with a
        // server-generated one.
        eivPlanNo.getTvUnit().setOnClickListener(new DebounceOnClickListener(getLifecycle()) {
            @Override
            public void onSingleClick(View v) {
                loadAutomaticPlanNumber(); // 自动生成计划单号
            }
        });
        llProcedureTitle.setOnClickListener(this::toggleProcedureList);
        civStartDate.setOnClickListener(new DebounceOnClickListener(getLifecycle()) {
            @Override
            public void onSingleClick(View v) {
                // The route text is filled by fillTaskDetail, so this early return keeps both time
                // pickers closed until the task has loaded or when the task has no route name.
                if (TextUtils.isEmpty(civWorkRoute.getText())) {
                    return;
                }
                // 选择开始时间
                showStartTimePicker();
            }
        });
        civEndDate.setOnClickListener(new DebounceOnClickListener(getLifecycle()) {
            @Override
            public void onSingleClick(View v) {
                if (TextUtils.isEmpty(civWorkRoute.getText())) {
                    return;
                }
                // 结束时间
                showEndTimePicker();
            }
        });
        // Opens the device list in choose mode, limited by the extras to monitored devices linked
        // to the current work center. The choice returns through onActivityResult under request
        // code 1.
        civProductionLine.setOnClickListener(new DebounceOnClickListener(getLifecycle()) {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(ASSY_EditTaskActivity.this, ASSY_DeviceManageListActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("onlyChooseMonitor", true); // 只选择监控设备
                intent.putExtra("inShowUnderRepair", true); // 生产线维修中标示，
                intent.putExtra("relWorkCenterId", workCenterId); // 只显示工作中心关联的设备
                startActWithIntentForResult(intent, 1);
            }
        });
        tvSubmit.setOnClickListener(new DebounceOnClickListener(getLifecycle()) {
            @Override
            public void onSingleClick(View v) {
                checkAndSubmit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A chooser left without picking may return no Intent, so null data ends handling before
        // any extra is read.
        if (data == null) {
            return;
        }
        // Missing repair or maintenance extras default to false. A chosen line that carries
        // neither flag therefore clears any earlier warning state.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) { // 选择生产线
                machineName = data.getStringExtra("deviceName");
                machineId = data.getStringExtra("deviceId");
                underRepair = data.getBooleanExtra("under_repair", false);
                underMaintain = data.getBooleanExtra("under_maintain", false);
                civProductionLine.setText(machineName);
            }
        }
    }

    /**
     * 检查并提交
     */
    private void checkAndSubmit() {
        // Checks run in a fixed order: plan number, product, quantity, route, then production
        // line. The first one that fails shows its toast and stops the submit. Quantity is only
        // checked for being non-blank.
        if (TextUtils.isEmpty(eivPlanNo.getText().trim())) {
            ToastUtils.showNormalToast(getString(R.string.plan_no_hint_text));
            return;
        }

        if (TextUtils.isEmpty(partId)) {
            ToastUtils.showNormalToast(getString(R.string.product_hint_text));
            return;
        }

        if (TextUtils.isEmpty(eivTaskQty.getText().trim())) {
            ToastUtils.showNormalToast(getString(R.string.please_input_count_hint));
            return;
        }

        if (TextUtils.isEmpty(processRouteId)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_work_router));
            return;
        }

        // The repair and maintenance warnings are both appended when both flags are set, each
        // formatted with machineName. A confirming question is added only when at least one
        // warning exists.
        StringBuilder errorMsg = new StringBuilder();
        if (TextUtils.isEmpty(machineId)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_task_production_line_text));
            return;
        } else {
            String deviceFixTips = "";
            if (underRepair) {
                deviceFixTips = String.format(getString(R.string.production_line_is_fix_ing_hint), machineName);
            }
            String deviceMaintainTips = "";
            if (underMaintain) {
                deviceMaintainTips = String.format(getString(R.string.production_line_is_undergoing_maintenance_hint), machineName);
            }
            errorMsg.append(deviceFixTips).append(deviceMaintainTips);
        }

        if (errorMsg.length() > 0) {
            errorMsg.append(getString(R.string.is_continue_add_task));
            // With warnings present the edit is sent only from the dialog's right button. Without
            // warnings it is sent directly below.
            DialogUtils.showMsgDialog(context, errorMsg.toString(), false, new SimpleTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    submitEditTask();
                }
            });
        } else {
            submitEditTask();
        }
    }

    /**
     * 提交编辑任务
     */
    private void submitEditTask() {
        // Plan number and quantity are read trimmed at the moment of sending, so later edits in
        // the fields are picked up without any listener.
        String processTaskNo = eivPlanNo.getText().trim();
        String qty = eivTaskQty.getText().trim();
        String taskStartTime = DateTimeUtils.formatDateTime(taskStartDate);
        String taskCompTime = DateTimeUtils.formatDateTime(taskEndDate);
        // Urgency is sent as the string "1" when checked and "0" otherwise.
        String isUrgent = cbUrgent.isChecked() ? "1" : "0";
        Api.getAssembleApi().editProduceTask(taskNo, processTaskNo, machineId, qty, taskStartTime, taskCompTime, isUrgent)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> result) {
                        // super.dispose runs before the code check, so the base observer sees
                        // every outcome, failures included. A code below 1 is treated as failure
                        // and leaves the screen open.
                        super.dispose(code, result);
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        // RESULT_OK is set before closing so the launching screen can tell that
                        // the edit succeeded.
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    private void showEndTimePicker() {
        // taskStartDate is null when the loaded start time failed to parse. The guard matters
        // because onEndTimePicked reads taskStartDate without a null check.
        if (taskStartDate == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_start_date));
            return;
        }
        // The calendar defaults to now and is moved to the current end time when one exists, so
        // the picker opens on the value being edited.
        Calendar calendar = Calendar.getInstance();
        if (taskEndDate != null) {
            calendar.setTime(taskEndDate);
        }

        // On later opens the existing picker is reset to the current value before showing, instead
        // of being rebuilt.
        if (endTimePicker == null) {
            endTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, date -> onEndTimePicked(date));
        } else {
            endTimePicker.setDate(calendar);
            endTimePicker.show();
        }
    }

    private void showStartTimePicker() {
        Calendar calendar = Calendar.getInstance();
        if (taskStartDate != null) {
            calendar.setTime(taskStartDate);
        }

        // Same lazy create-then-reuse pattern as the end picker, seeded from the current start
        // time or from now.
        if (startTimePicker == null) {
            startTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, date -> onStartTimePicked(date));
        } else {
            startTimePicker.setDate(calendar);
            startTimePicker.show();
        }
    }

    /**
     * Copies the server task into the visible fields, the Date fields and the id fields that the
     * submit checks depend on.
     */
    private void fillTaskDetail(ASSY_TaskDetailEntity detail) {
        eivPlanNo.setText(detail.getProcessTaskNo());
        civProductName.setText(detail.getProductName());
        eivTaskQty.setText(detail.getQty());
        civWorkRoute.setText(detail.getProcessRouteName());
        eivWorkCenter.setText(detail.getWorkCenterName());
        civProductionLine.setText(detail.getMachineName());
        civStartDate.setText(detail.getTaskStartTime());
        civEndDate.setText(detail.getTaskCompTime());
        // The Date fields are parsed from the same strings that are shown. If parsing yields null,
        // the text still shows the raw string while the Date stays null.
        taskStartDate = DateTimeUtils.parseDateTime(detail.getTaskStartTime());
        taskEndDate = DateTimeUtils.parseDateTime(detail.getTaskCompTime());
        cbUrgent.setChecked(detail.isUrgent());
        eivOrderNo.setText(detail.getOrderNo());
        eivCustomerName.setText(detail.getCustomerName());
        civProductColor.setText(detail.getProductColor());
        eivSpec.setText(detail.getSpec());
        eivNote.setText(detail.getComments());
        eivCustom1.setText(detail.getCustom1());
        eivCustom2.setText(detail.getCustom2());
        eivCustom3.setText(detail.getCustom3());
        eivCustom4.setText(detail.getCustom4());
        eivCustom5.setText(detail.getCustom5());

        partId = detail.getPartId();
        processRouteId = detail.getProcessRouteId();
        workCenterId = detail.getWorkCenterId();
        machineId = detail.getMachineId();
        machineName = detail.getMachineName();

        // The procedure list goes straight into the adapter, which is hidden or shown by
        // toggleProcedureList.
        workOrderAdapter.setList(detail.getProcedureList());
    }

    /**
     * 自动生成计划单号
     */
    private void loadAutomaticPlanNumber() {
        // The argument "0" is passed unchanged. Only the first returned entry is used, and an
        // empty or missing list shows a failure toast and keeps the current plan number.
        Api.getAssembleApi().getAutomaticPlanNumber("0").compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<List<AutomaticPlanNumberEntity>>(this) {
            @Override
            public void dispose(int code, @Nullable List<AutomaticPlanNumberEntity> result) {
                if (code < 1) {
                    return;
                }
                if (result == null || result.size() == 0) {
                    ToastUtils.showNormalToast(getString(R.string.auto_get_failed));
                    return;
                }
                String s = result.get(0).getPlanNumber();
                // A null plan number becomes an empty string, so setText clears the field and
                // s.length() below is safe to call.
                if (s == null) {
                    s = "";
                }
                eivPlanNo.setText(s);
                // The cursor is moved to the end only while the edit box has focus. For a
                // generated number of length 12 the selection goes to 12.
                if (eivPlanNo.getEtContent().hasFocus()) { // 假如编辑框获取焦点，光标自动移动到文本最后
                    eivPlanNo.getEtContent().setSelection(s.length());
                }
            }
        });
    }

    /**
     * 加载自定义配置标题
     */
    private void loadCustomTitles() {
        // The request sends the user key and the fixed "3". On failure or a null result all five
        // custom fields are hidden, so none shows a blank title.
        Api.getApi1().getCustomViewSettingsItemTitle(UserUtils.getKey(), "3")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable CustomViewSettingsItemTitleEntity result) {
                        if (code < 1 || result == null) {
                            eivCustom1.setVisibility(View.GONE);
                            eivCustom2.setVisibility(View.GONE);
                            eivCustom3.setVisibility(View.GONE);
                            eivCustom4.setVisibility(View.GONE);
                            eivCustom5.setVisibility(View.GONE);
                            return;
                        }
                        eivCustom1.setTitle(result.getCustomTitle1());
                        eivCustom2.setTitle(result.getCustomTitle2());
                        eivCustom3.setTitle(result.getCustomTitle3());
                        eivCustom4.setTitle(result.getCustomTitle4());
                        eivCustom5.setTitle(result.getCustomTitle5());
                        // Each custom field is visible only when its title is non-empty. For
                        // titles "Batch", "", null, "Lot" and "" only the first and fourth fields
                        // show.
                        eivCustom1.setVisibility(TextUtils.isEmpty(result.getCustomTitle1()) ? View.GONE : View.VISIBLE);
                        eivCustom2.setVisibility(TextUtils.isEmpty(result.getCustomTitle2()) ? View.GONE : View.VISIBLE);
                        eivCustom3.setVisibility(TextUtils.isEmpty(result.getCustomTitle3()) ? View.GONE : View.VISIBLE);
                        eivCustom4.setVisibility(TextUtils.isEmpty(result.getCustomTitle4()) ? View.GONE : View.VISIBLE);
                        eivCustom5.setVisibility(TextUtils.isEmpty(result.getCustomTitle5()) ? View.GONE : View.VISIBLE);
                    }
                });
    }

    /**
     * 结束时间选择回调监听
     */
    private void onEndTimePicked(Date date) {
        // The comparison is in milliseconds, so an end equal to the start is accepted. With a
        // start of 10:00, picking 09:30 shows a toast and keeps the old end, while picking 10:00
        // is stored.
        if (date.getTime() < taskStartDate.getTime()) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
            return;
        }
        taskEndDate = date;
        civEndDate.setText(DateTimeUtils.formatDateTime(date));
    }

    /**
     * 开始时间选择回调监听
     */
    private void onStartTimePicked(Date date) {
        // The new start is stored without comparing it to the current end. The end changes only if
        // the calculation below succeeds.
        taskStartDate = date;
        civStartDate.setText(DateTimeUtils.formatDateTime(date));
        calculateFinishDate(); // 计算任务- 预计完工日期
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void toggleProcedureList(View v) {
        // Rotation and visibility flip together, so the arrow points one way while the list is
        // shown and the other while it is hidden.
        ivArrow.setRotation(ivArrow.getRotation() == 180f ? 0 : 180f);
        rvProcedures.setVisibility(rvProcedures.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void loadTaskDetail() {
        // The detail request shows a waiting view and fills the form only on a success code with a
        // non-null result. Otherwise the fields keep the now-based defaults from initData.
        Api.getAssembleApi().getProduceTaskById(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ASSY_TaskDetailEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable ASSY_TaskDetailEntity result) {
                        super.dispose(code, result);
                        if (code < 1 || result == null) {
                            return;
                        }
                        fillTaskDetail(result);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * 计算任务- 预计完工日期
     */
    private void calculateFinishDate() {
        // The calculation uses the current route id, task number, trimmed quantity text and
        // formatted start time, with null as the last argument. A result that is missing or that
        // does not parse leaves the end time as it was.
        Api.getAssembleApi().calculatePlanFinishDate(processRouteId, taskNo, eivTaskQty.getText().trim(), DateTimeUtils.formatDateTime(taskStartDate), null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ASSY_CalculationPlanDateEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable ASSY_CalculationPlanDateEntity result) {
                        if (code < 1 || result == null) {
                            return;
                        }
                        Date d = DateTimeUtils.parseDateTime(result.getPlanFinishDate());
                        if (d == null) {
                            return;
                        }
                        // The Date field takes the parsed value while the label shows the server
                        // string unchanged, so both describe the same moment.
                        taskEndDate = d;
                        civEndDate.setText(result.getPlanFinishDate());
                    }
                });
    }

    /**
     * The style is applied to the descriptive fields only. The plan number, quantity, production
     * line and the two dates are left out; these are the values submitEditTask sends. The customer
     * name also has its unit label hidden.
     */
    private void setNormalShowStyles() {
        this.civProductName.setNormalShowStyle(true, false);
        this.civWorkRoute.setNormalShowStyle(true, false);
        this.eivWorkCenter.setNormalShowStyle(true, false);
        this.eivOrderNo.setNormalShowStyle(true, false);
        this.eivCustomerName.setNormalShowStyle(true, false);
        this.eivCustomerName.getTvUnit().setVisibility(View.GONE);
        this.civProductColor.setNormalShowStyle(true, false);
        this.eivSpec.setNormalShowStyle(true, false);
        this.eivNote.setNormalShowStyle(true, false);
        this.eivCustom1.setNormalShowStyle(true, false);
        this.eivCustom2.setNormalShowStyle(true, false);
        this.eivCustom3.setNormalShowStyle(true, false);
        this.eivCustom4.setNormalShowStyle(true, false);
        this.eivCustom5.setNormalShowStyle(true, false);
    }
}
