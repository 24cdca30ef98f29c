/*
 * Lets the user assign a CNC plan's procedure task to a machine with a quantity, start and end
 * time, program folder, product colour, customer, note and up to five custom fields. initView
 * binds the widgets, initData reads the intent extras, defaults both dates to now and chains the
 * customer, custom-title and plan-detail requests, and initEvent wires the listeners. Choosing a
 * device (request 4) asks the server for a start time, which then goes through onStartDatePicked
 * so the server can recompute the end time; changing the quantity triggers the same recalculation.
 * submitTask validates the form, warns when the device is under repair or maintenance, and calls
 * planAllocation; on success the screen returns RESULT_OK and closes.
 */
package com.belnoria.xiaozhuge.cnc.plan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.machinemanage.CNC_DeviceManageListActivity;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_PlanDetailsResult;
import com.belnoria.xiaozhuge.cnc.program.CNC_ChooseProgramActivity;
import com.belnoria.xiaozhuge.cnc.task.model.CalculationTaskDateEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.CalculatePlanStartTimeResult;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.model.ListCustomerEntity;
import com.belnoria.xiaozhuge.data.api.model.ProductColorResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.function.GF_ChooseProductColorActivity;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class CNC_AssignTaskActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GExtendEditText qtyEdit;
    private TextView taskMacText;
    private LinearLayout taskMacLayout;
    private TextView programText;
    private LinearLayout programLayout;
    private TextView startDateText;
    private LinearLayout startDateLayout;
    private TextView endDateText;
    private LinearLayout endDateLayout;
    private CheckBox purgeCheckBox;
    private GExtendEditText noteEdit;
    private Button submitAndChangeButton;
    private Button submitButton;

    private String folderId;
    private String deviceId;
    private String procedureTaskId;
    private String planId;
    private Date startDate;
    private Date endDate;
    private TextView canAssignText;
    private String productId;
    private String procedureId;
    private boolean underRepair, underMaintain;
    private TimePickerDialog startDatePicker;
    private TimePickerDialog endDatePicker;
    private ArrayList<ProductColorResult.ProductColorsBean> customData;
    private String colorName;
    private String colorId;
    private String procedureTaskNo;

    /**
     * Both submit buttons share this debounced listener: plain submit sends taskIsPurge "0" and
     * submit-and-change sends "1". allocatePlan disables it while the request runs, so further
     * taps are ignored until a response arrives.
     */
    private final DebounceOnClickListener submitListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.tv_submit) {
                submitTask(false);
            } else if (v.getId() == R.id.tv_submit_and_change) {
                submitTask(true);
            }
        }
    };
    private TextView chooseCustomerButton;
    private List<ListCustomerEntity> customerList;
    private AutoListDialog<ListCustomerEntity> customerDialog;
    private GExtendEditText customerNameEdit;
    /**
     * Handles the two date rows and the colour row, hiding the keyboard first so it does not cover
     * the picker. The colour chooser gets the current productId, colorId, colorName and customData
     * and answers under request code 1 in onActivityResult.
     */
    private final DebounceOnClickListener dateAndProductListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.ll_plan_start_date) {
                KeyboardUtils2.hideKeyboardForView(CNC_AssignTaskActivity.this, qtyEdit);
                showStartDatePicker();
            } else if (v.getId() == R.id.ll_plan_end_date) {
                KeyboardUtils2.hideKeyboardForView(CNC_AssignTaskActivity.this, qtyEdit);
                showEndDatePicker();
            } else if (v.getId() == R.id.ll_product_color) {
                KeyboardUtils2.hideKeyboardForView(CNC_AssignTaskActivity.this, qtyEdit);
                Intent intent = new Intent(CNC_AssignTaskActivity.this, GF_ChooseProductColorActivity.class);

                intent.putExtra("productId", productId);
                intent.putExtra("colorId", colorId);
                intent.putExtra("colorName", colorName);
                intent.putExtra("customData", customData);

                startActWithIntentForResult(intent, 1);
            }
        }
    };
    private TextView productColorText;
    private LinearLayout productColorLayout;
    private GExtendEditItemView customItem1;
    private GExtendEditItemView customItem2;
    private GExtendEditItemView customItem3;
    private GExtendEditItemView customItem4;
    private GExtendEditItemView customItem5;
    /**
     * Upper limit on the quantity, read from the intent; -1 (extra absent) means no limit and no
     * label.
     */
    private int cloudAllocationNum;

    /**
     * The end picker needs a start date so updateEndDate has something to compare with. It opens
     * at the current end date, or now if there is none; the dialog is built once by DialogUtils
     * and later reused with setDate and show.
     */
    private void showEndDatePicker() {
        if (startDate == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_start_date));
            return;
        }
        Calendar instance = Calendar.getInstance();
        if (endDate != null) {
            instance.setTime(endDate);
        }
        if (endDatePicker == null) {
            endDatePicker = DialogUtils.showYMDHMTimePop(context, instance, date -> updateEndDate(date));
        } else {
            endDatePicker.setDate(instance);
            endDatePicker.show();
        }
    }


    /**
     * The picker is built once and reused like the end picker, but picks go to onStartDatePicked
     * rather than straight to updateStartDate, so the end time can be recalculated.
     */
    private void showStartDatePicker() {
        Calendar instance = Calendar.getInstance();
        if (startDate != null) {
            instance.setTime(startDate);
        }
        if (startDatePicker == null) {
            startDatePicker = DialogUtils.showYMDHMTimePop(context, instance, date -> onStartDatePicked(date));
        } else {
            startDatePicker.setDate(instance);
            startDatePicker.show();
        }
    }

    /**
     * Also called by the quantity watcher and after a device is chosen, so any change to start or
     * quantity goes through here.
     */
    private void onStartDatePicked(Date date) {
        if (date == null) {
            return;
        }
        // With no productId there is nothing to ask the server: an empty end date is set to now,
        // then the start is applied locally.
        if (productId == null) {
            if (endDate == null) {
                endDate = new Date();
                endDateText.setText(DateTimeUtils.formatDateTime(endDate));
            }
            updateStartDate(date);
            return;
        }
        // The raw trimmed quantity is sent as it stands; it is not checked here, so an empty field
        // is sent too.
        String qty = qtyEdit.getText().toString().trim();

        Api.getCncApi()
                .calculationTaskDate(productId, qty, procedureId, DateTimeUtils.formatDateTime(date), null, null, planId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CalculationTaskDateEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable CalculationTaskDateEntity entity) {
                        // A failed or empty response leaves both dates as they were, so the picked
                        // start is discarded.
                        if (code < 1) {
                            return;
                        }
                        if (entity == null) {
                            return;
                        }
                        // updateStartDate may first push the end date up to the new start; the
                        // server's end time below then replaces it.
                        updateStartDate(date);

                        if (entity.isOnOff()) {
                            // This local shadows the field, hence the explicit outer-class
                            // assignment. An end time that does not parse leaves the previous end
                            // date in place.
                            Date endDate = DateTimeUtils.parseDateTime(entity.getEndTime());
                            if (endDate == null) {
                                return;
                            }
                            CNC_AssignTaskActivity.this.endDate = endDate;
                            endDateText.setText(entity.getEndTime());
                        }
                    }
                });
    }

    /**
     * Hides all five custom fields when the title request fails. Each field stays visible only if
     * its title is non-empty. Plan details are requested once the title request returns, whether
     * it failed or not.
     */
    private void loadCustomTitles() {

        Api.getApi1().getCustomViewSettingsItemTitle(UserUtils.getKey(), "3")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable CustomViewSettingsItemTitleEntity entity) {
                        if (code < 1 || entity == null) {
                            customItem1.setVisibility(View.GONE);
                            customItem2.setVisibility(View.GONE);
                            customItem3.setVisibility(View.GONE);
                            customItem4.setVisibility(View.GONE);
                            customItem5.setVisibility(View.GONE);
                            // Plan details are still loaded after a failure so the urgent flag,
                            // colour and any custom values are filled in.
                            loadPlanDetails();
                            return;
                        }

                        customItem1.setTitle(entity.getCustomTitle1());
                        customItem2.setTitle(entity.getCustomTitle2());
                        customItem3.setTitle(entity.getCustomTitle3());
                        customItem4.setTitle(entity.getCustomTitle4());
                        customItem5.setTitle(entity.getCustomTitle5());

                        customItem1.setVisibility(TextUtils.isEmpty(entity.getCustomTitle1()) ? View.GONE : View.VISIBLE);
                        customItem2.setVisibility(TextUtils.isEmpty(entity.getCustomTitle2()) ? View.GONE : View.VISIBLE);
                        customItem3.setVisibility(TextUtils.isEmpty(entity.getCustomTitle3()) ? View.GONE : View.VISIBLE);
                        customItem4.setVisibility(TextUtils.isEmpty(entity.getCustomTitle4()) ? View.GONE : View.VISIBLE);
                        customItem5.setVisibility(TextUtils.isEmpty(entity.getCustomTitle5()) ? View.GONE : View.VISIBLE);

                        loadPlanDetails();
                    }
                });
    }

    /**
     * Fills the form from the existing plan: urgent flag, colour name and the five custom values.
     * Only the colour name is known here; colorId keeps its previous value until the colour
     * chooser returns one.
     */
    private void loadPlanDetails() {
        Api.getCncApi()
                .getPlanDetails(planId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CNC_PlanDetailsResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable CNC_PlanDetailsResult result) {
                        if (code < 1) {
                            return;
                        }

                        if (result == null) {
                            return;
                        }

                        purgeCheckBox.setChecked(result.isUrgent());
                        colorName = result.getProductColor();
                        productColorText.setText(colorName);
                        customItem1.setText(result.getCustom1());
                        customItem2.setText(result.getCustom2());
                        customItem3.setText(result.getCustom3());
                        customItem4.setText(result.getCustom4());
                        customItem5.setText(result.getCustom5());

                    }
                });
    }

    /**
     * Runs after a device is chosen. The server returns a start time string for that device and
     * procedureTaskNo, parsed as "yyyy-MM-dd HH:mm" and shown as received, then passed through
     * onStartDatePicked so the end time follows.
     */
    private void calculatePlanStartTime2(String deviceId) {

        Api.getApi1().calculatePlanStartTime(UserUtils.getKey(), deviceId, procedureTaskNo)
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
                        startDateText.setText(result.getStartTime());
                        onStartDatePicked(startDate);
                    }
                });
    }

    /**
     * 更新开始日期
     */
    private void updateStartDate(Date date) {
        // Keeps start no later than end: with end at 10:00 and a new start of 11:30, both become
        // 11:30. The date must be non-null.
        startDate = date;

        String startStr = DateTimeUtils.formatDateTime(date);
        startDateText.setText(startStr);

        if (endDate != null && date.getTime() > endDate.getTime()) {
            endDate = date;
            endDateText.setText(startStr);
        }
    }

    /**
     * 更新结束日期
     */
    private void updateEndDate(Date date) {
        // An end earlier than the start is rejected with a toast and the old end kept; an end
        // equal to the start is accepted. startDate is non-null here because showEndDatePicker
        // checks it first.
        if (date.getTime() < startDate.getTime()) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
            return;
        }

        endDate = date;
        String endStr = DateTimeUtils.formatDateTime(date);
        endDateText.setText(endStr);

    }


    /**
     * Closes without setting a result, so the caller does not get RESULT_OK.
     */
    private void onBackClick(View v) {
        super.closeAct();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        planId = getIntent().getStringExtra("planId");
        // -1 is the default when the extra is missing and disables the quantity cap in the text
        // watcher.
        cloudAllocationNum = getIntent().getIntExtra("cloudAllocationNum", -1);
        productId = getIntent().getStringExtra("productId");
        procedureId = getIntent().getStringExtra("procedureId");

        procedureTaskId = getIntent().getStringExtra("procedureTaskId");
        procedureTaskNo = getIntent().getStringExtra("procedure_task_no");

        // The label appears for any value of zero or more, including zero.
        if (cloudAllocationNum >= 0) {
            canAssignText.setText("(" + getString(R.string.cloud_allocation) + "：" + cloudAllocationNum + ")");
        } else {
            canAssignText.setText(null);
        }

        // Both dates default to now, so submitTask's date checks pass even if the user never opens
        // a picker.
        startDate = new Date();
        endDate = startDate;
        String startStr = DateTimeUtils.formatDateTime(startDate);
        startDateText.setText(startStr);
        endDateText.setText(startStr);

        // Silent load: nothing is shown, and the customer name is filled only when exactly one
        // customer comes back.
        loadCustomers(false);

        // Titles load first and their callback then loads plan details, so custom values arrive
        // after their rows are titled and made visible.
        loadCustomTitles();

    }

    /**
     * Opens the device list in choose mode under request code 4, limited by the extras to
     * monitored devices, including ones under repair, for this procedure. The result sets deviceId
     * and the repair and maintenance flags used by submitTask.
     */
    private void onChooseDeviceClick(View v) {
        Intent intent = new Intent(this, CNC_DeviceManageListActivity.class);
        intent.putExtra("choose", true);
        intent.putExtra("onlyChooseMonitor", true);
        intent.putExtra("inShowUnderRepair", true);
        intent.putExtra("relWorkOrderId", procedureId);
        startActWithIntentForResult(intent, 4);
    }

    /**
     * 选择加工程序
     */
    private void onChooseProgramClick(View v) {
        // Request code 2; the result supplies folder_id, which is sent as folderId on submit, and
        // folder_name for display.
        startActWithIntentForResult(new Intent(this, CNC_ChooseProgramActivity.class), 2);
    }

    /**
     * 选择客户
     */
    private void onChooseCustomerClick(View v) {
        // The button stays disabled until loadCustomers' callback runs, so it cannot start a
        // second request; the list is fetched again on every click.
        chooseCustomerButton.setEnabled(false);
        loadCustomers(true);
    }

    /**
     * The selection code is ignored and only the customer name is kept; submit sends whatever text
     * is in the field, so the user can still edit it.
     */
    private void onCustomerSelected(int code, ListCustomerEntity entity) {
        customerNameEdit.setText(entity.getCustomerName());
    }

    /**
     * showDialog separates the user's explicit request from the silent load in initData.
     */
    private void loadCustomers(boolean showDialog) {
        Api.getCncApi().listCustomer(productId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ListCustomerEntity>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<ListCustomerEntity> list) {
                        super.dispose(code, list);
                        // Re-enabled before the result is checked, so a failed request does not
                        // leave the button dead.
                        chooseCustomerButton.setEnabled(true);
                        if (code < 1) {
                            return;
                        }

                        // A failed or empty result keeps any earlier customerList and opens no
                        // dialog, even when one was asked for.
                        if (list == null || list.size() == 0) {
                            return;
                        }

                        customerList = list;

                        if (showDialog) {
                            // A dialog that already exists gets the fresh list before it is shown
                            // again.
                            if (customerDialog != null) {
                                customerDialog.setData(customerList);
                            }

                            showCustomerDialog();
                            return;
                        }

                        if (customerList.size() == 1) {
                            customerNameEdit.setText(customerList.get(0).getCustomerName());
                        }

                    }
                });
    }

    /**
     * The dialog is built on first use with the current customerList and afterwards shown again
     * with show().
     */
    private void showCustomerDialog() {
        if (customerDialog == null) {
            customerDialog = DialogUtils.showListDialogAuto(
                    context,
                    getString(R.string.choose_customer_text),
                    customerList,
                    (code, list) -> onCustomerSelected(code, list)
            );
        } else {
            customerDialog.show();
        }
    }

    /**
     * 分配任务
     */
    private void allocatePlan(String procedureTaskId, String deviceId, String qty, String folderId, String startTime, String endTime,
                              String isPurge, String productionColor, String productColor, String taskIsPurge, String customer, String custom1,
                              String custom2, String custom3, String custom4, String custom5) {

        // Blocks both submit buttons until the response; dispose re-enables them on any result, so
        // a failed request can be retried.
        submitListener.setEnabled(false);

        Api.getCncApi()
                .planAllocation(procedureTaskId, deviceId, qty, folderId, startTime, endTime,
                        isPurge, productionColor, productColor, taskIsPurge
                        , customer, custom1, custom2, custom3, custom4, custom5)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        super.dispose(code, o);
                        submitListener.setEnabled(true);
                        if (code < 1) {
                            return;
                        }

                        // Only a successful response reports RESULT_OK back to the caller and
                        // closes the screen.
                        setResult(RESULT_OK);

                        closeAct();
                    }
                }.setLoadingView(getString(R.string.submitting_text)));
    }

    /**
     * Checks run in a fixed order: quantity present, quantity above zero, start date, end date,
     * device. The first failure shows its toast and stops; for example, a quantity of "0" gets the
     * must-be-greater-than-zero message.
     */
    private void submitTask(boolean isClaim) {
        String qty = qtyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(qty)) {
            ToastUtils.showNormalToast(getString(R.string.assign_qty_hint_text));
            return;
        }

        int qtyInt = NumberFormatUtils.parseInt(qty);
        if (qtyInt <= 0) {
            ToastUtils.showNormalToast(getString(R.string.assign_qty_must_than_zero_hint));
            return;
        }

        if (startDate == null) {
            ToastUtils.showNormalToast(getString(R.string.start_time_not_null));
            return;
        }

        if (endDate == null) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_null));
            return;
        }

        if (TextUtils.isEmpty(deviceId)) {
            ToastUtils.showNormalToast(getString(R.string.task_mac_hint_text));
            return;
        }

        // The times are read from the text views, not the Date fields, so the exact strings on
        // screen are sent, including server-supplied ones. An empty text becomes null.
        String startStr = startDateText.getText().toString();
        if (TextUtils.isEmpty(startStr)) {
            startStr = null;
        }

        String endStr = endDateText.getText().toString();
        if (TextUtils.isEmpty(endStr)) {
            endStr = null;
        }

        String isPurge = purgeCheckBox.isChecked() ? "1" : "0";

        // The note text is sent as productColor, while the chosen colour name goes in the
        // productionColor slot.
        String productColor = noteEdit.getText().toString().trim();
        String customer = customerNameEdit.getText().toString().trim();

        String custom1 = customItem1.getText().trim();
        String custom2 = customItem2.getText().trim();
        String custom3 = customItem3.getText().trim();
        String custom4 = customItem4.getText().trim();
        String custom5 = customItem5.getText().trim();

        // A device that is neither under repair nor under maintenance is allocated at once, with
        // no dialog.
        if (!underRepair && !underMaintain) {
            allocatePlan(procedureTaskId, deviceId, qty, folderId, startStr, endStr
                    , isPurge, colorName, productColor, isClaim ? "1" : "0", customer, custom1, custom2, custom3, custom4, custom5);

            return;
        }

        // One warning per flag, with the device name, so a device in both states gets both
        // warnings ahead of the continue question.
        String msg1 = underRepair ? String.format(getString(R.string.device_is_fix_ing_hint), taskMacText.getText().toString()) : "";
        String msg2 = underMaintain ? String.format(getString(R.string.device_is_undergoing_maintenance_hint), taskMacText.getText().toString()) : "";

        String message = msg1 + msg2 + getString(R.string.is_continue_add_task);

        // startStr and endStr are reassigned above and so cannot be captured by the anonymous
        // listener; these copies can.
        String finalStartStr = startStr;
        String finalEndStr = endStr;
        String finalIsPurge = isPurge;
        // Allocation happens only when the right button is pressed; otherwise nothing is sent.
        DialogUtils.showMsgDialog(context, message, false, new SimpleTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                allocatePlan(procedureTaskId, deviceId, qty, folderId, finalStartStr, finalEndStr
                        , finalIsPurge, colorName, productColor, isClaim ? "1" : "0", customer, custom1, custom2, custom3, custom4, custom5);

            }
        });
    }


    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));

        // Enforces the cap and recalculates the end time after each edit.
        qtyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // An empty field neither clamps nor recalculates.
                if (qtyEdit.isTextEmpty()) {
                    return;
                }
                int i = NumberFormatUtils.parseInt(s.toString());
                // With a cap of 50, typing 80 sets the text to "50" with the cursor at the end.
                // That setText runs this watcher again, which finds 50 within the cap and makes no
                // further change.
                if (cloudAllocationNum > -1 && i > cloudAllocationNum) {
                    String limitQty = String.valueOf(cloudAllocationNum);
                    qtyEdit.setText(limitQty);
                    qtyEdit.setSelection(limitQty.length());
                }
                // Each accepted change sends a calculationTaskDate request when productId is set,
                // so the end time follows the quantity.
                onStartDatePicked(startDate);
            }
        });
        // Set after the watcher is attached, so filling in the default quantity also triggers the
        // first end time calculation.
        qtyEdit.setText(String.valueOf(cloudAllocationNum));

        taskMacLayout.setOnClickListener(v -> onChooseDeviceClick(v));
        programLayout.setOnClickListener(v -> onChooseProgramClick(v));
        chooseCustomerButton.setOnClickListener(v -> onChooseCustomerClick(v));

        // Shared with the two date rows below; the listener tells them apart by view id.
        productColorLayout.setOnClickListener(dateAndProductListener);

        submitButton.setOnClickListener(submitListener);
        submitAndChangeButton.setOnClickListener(submitListener);

        startDateLayout.setOnClickListener(dateAndProductListener);
        endDateLayout.setOnClickListener(dateAndProductListener);
    }

    /**
     * Binds every widget; initData and initEvent use these fields, so they fail if this has not
     * run first.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        qtyEdit = (GExtendEditText) findViewById(R.id.et_qty);
        taskMacText = (TextView) findViewById(R.id.tv_task_mac);
        taskMacLayout = (LinearLayout) findViewById(R.id.ll_task_mac);
        programText = (TextView) findViewById(R.id.tv_program);
        programLayout = (LinearLayout) findViewById(R.id.ll_program);
        startDateText = (TextView) findViewById(R.id.tv_plan_start_date);
        startDateLayout = (LinearLayout) findViewById(R.id.ll_plan_start_date);
        endDateText = (TextView) findViewById(R.id.tv_plan_end_date);
        endDateLayout = (LinearLayout) findViewById(R.id.ll_plan_end_date);
        purgeCheckBox = (CheckBox) findViewById(R.id.cb_is_purge);
        customerNameEdit = (GExtendEditText) findViewById(R.id.et_customer_name);
        chooseCustomerButton = (TextView) findViewById(R.id.btn_choose_customer);
        productColorText = (TextView) findViewById(R.id.tv_product_color);
        productColorLayout = (LinearLayout) findViewById(R.id.ll_product_color);
        noteEdit = (GExtendEditText) findViewById(R.id.et_note);
        submitAndChangeButton = (Button) findViewById(R.id.tv_submit_and_change);
        submitButton = (Button) findViewById(R.id.tv_submit);
        canAssignText = (TextView) findViewById(R.id.tv_can_assign);


        customItem1 = (GExtendEditItemView) findViewById(R.id.eiv_custom_1);
        customItem2 = (GExtendEditItemView) findViewById(R.id.eiv_custom_2);
        customItem3 = (GExtendEditItemView) findViewById(R.id.eiv_custom_3);
        customItem4 = (GExtendEditItemView) findViewById(R.id.eiv_custom_4);
        customItem5 = (GExtendEditItemView) findViewById(R.id.eiv_custom_5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result Intent is read without a null check on RESULT_OK, so each chooser must return
        // one.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    colorId = data.getStringExtra("colorId");
                    colorName = data.getStringExtra("colorName");
                    customData = data.getParcelableArrayListExtra("customData");

                    productColorText.setText(colorName);
                    break;
                case 2:
                    folderId = data.getStringExtra("folder_id");
                    String folderName = data.getStringExtra("folder_name");
                    programText.setText(folderName);
                    break;
                case 4:
                    String deviceName = data.getStringExtra("deviceName");
                    deviceId = data.getStringExtra("deviceId");

                    underRepair = data.getBooleanExtra("under_repair", false);
                    underMaintain = data.getBooleanExtra("under_maintain", false);
                    taskMacText.setText(deviceName);

                    // A new device gets a fresh start time, which in turn recalculates the end
                    // time.
                    calculatePlanStartTime2(deviceId);
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case 1:
                    // A cancelled colour chooser may still return an updated customData list. When
                    // the chooser's static check on the current id, name and that list returns
                    // true, the chosen colour is cleared.
                    if (data == null) {
                        return;
                    }
                    customData = data.getParcelableArrayListExtra("customData");
                    if (GF_ChooseProductColorActivity.isNameAvailable(colorId, colorName, customData)) {
                        colorId = null;
                        colorName = null;
                        productColorText.setText("");
                    }
                    break;

                default:
                    break;
            }
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_assign_task;
    }
}
