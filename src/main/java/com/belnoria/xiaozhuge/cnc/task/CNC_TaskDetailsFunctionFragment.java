/*
 * Shows one task's details, loaded by task number, and edits them in a fragment. The task is
 * fetched (from cache on first load), copied into the item views by fillTaskViews, and
 * setEditModeState then switches each row between display and edit styles. In edit mode the user
 * picks start and end dates, a machine, a product color, a program and a customer. The color,
 * machine and program pickers return through onActivityResult with request codes 2, 3 and 6, and
 * choosing a start date asks the server for an end date. onSaveClick checks the required values
 * and warns if the chosen device is under repair or maintenance, then saveTaskDetails sends the
 * form and reloads both the host activity and this fragment. Every method except newInstance reads
 * view fields, so initView must have run first.
 */
package com.belnoria.xiaozhuge.cnc.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.ASSY_DeviceManageListActivity;
import com.belnoria.xiaozhuge.cnc.machinemanage.CNC_DeviceManageListActivity;
import com.belnoria.xiaozhuge.cnc.program.CNC_ChooseProgramActivity;
import com.belnoria.xiaozhuge.cnc.task.adapter.TaskWorkProcedureAdapter;
import com.belnoria.xiaozhuge.cnc.task.model.AutomaticPlanNumberEntity;
import com.belnoria.xiaozhuge.cnc.task.model.CalculationTaskDateEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskAssociatedDeviceStatusEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskDetailEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskWorkProcedureEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.model.ListCustomerEntity;
import com.belnoria.xiaozhuge.data.api.model.ProductColorResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.function.GF_ChooseProductColorActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.RxSchedulers;

/**
 * Create instances through newInstance so that initData finds the task number, status code and
 * edit flag in the arguments.
 */
public class CNC_TaskDetailsFunctionFragment extends GF_BaseFragment {

    private GExtendEditItemView planNoItem;
    private GExtendChooseItemView productNoItem;
    private GExtendChooseItemView productItem;
    private GExtendChooseItemView processNoItem;
    private GExtendChooseItemView processNameItem;
    private GExtendChooseItemView processTypeItem;
    private GExtendEditItemView planQtyItem;
    private GExtendChooseItemView machineItem;
    private GExtendChooseItemView taskStartDateItem;
    private GExtendChooseItemView taskEndDateItem;
    private GExtendChooseItemView programItem;
    private LinearLayout purgeLayout;
    private CheckBox purgeCheckBox;
    private GExtendEditItemView orderNoItem;
    private GExtendEditItemView customerNameItem;
    private GExtendChooseItemView productColorItem;
    private GExtendEditItemView specificationModelItem;
    private GExtendEditItemView materialNoItem;
    private GExtendEditItemView materialNameItem;
    private GExtendChooseItemView changePersonItem;
    private GExtendChooseItemView actualStartDateItem;
    private GExtendChooseItemView actualEndDateItem;
    private GExtendChooseItemView productRemarkItem;
    private GExtendEditItemView planCommentsItem;
    private GExtendEditItemView taskNoteItem;
    private GExtendEditItemView custom1Item;
    private GExtendEditItemView custom2Item;
    private GExtendEditItemView custom3Item;
    private GExtendEditItemView custom4Item;
    private GExtendEditItemView custom5Item;

    private RecyclerView workProcedureList;
    private TaskWorkProcedureAdapter workProcedureAdapter;
    /**
     * Both date pickers are built on first use and reused after that. The callback given at
     * creation (calculateEndDate for start, setEndDate for end) stays bound for later shows.
     */
    private picker.TimePickerDialog startTimePicker;
    private picker.TimePickerDialog endTimePicker;
    /**
     * Task number read from the arguments. It keys the detail request, its cache key, the device
     * status request, the end date calculation and the save call.
     */
    private String taskNo;
    /**
     * Built lazily by showCustomerDialog, then refreshed with new data by loadCustomers on each
     * successful fetch.
     */
    private AutoListDialog<ListCustomerEntity> customerDialog;

    private List<ListCustomerEntity> customerList;
    /**
     * Most recent task detail. When it is null, fillTaskViews clears the form, and machine
     * selection stays disabled in edit mode.
     */
    private TaskDetailEntity taskDetail;
    /**
     * Taken from the task detail. An empty value stops calculateEndDate from asking the server,
     * and it is the filter passed to listCustomer.
     */
    private String productId;
    /**
     * First set from the fragment arguments, then replaced by the status code of each loaded
     * detail. setEditModeState reads it.
     */
    private String taskStatusCode;
    /**
     * Id of the chosen machine, sent on save. onSaveClick refuses to save while it is empty.
     */
    private String machineId;
    /**
     * Color list returned by the color picker. It is handed back to the picker on the next launch
     * and is also read when that picker is cancelled.
     */
    private ArrayList<ProductColorResult.ProductColorsBean> productColors;
    private String productColorId;
    private String programId;

    /**
     * Repair and maintenance flags for the task's device. onSaveClick reads them to build its
     * warning, and a machine choice in onActivityResult overwrites them.
     */
    private TaskAssociatedDeviceStatusEntity deviceStatus;

    /**
     * Parsed values behind the two date rows. onSaveClick checks that they are non-null, but
     * saveTaskDetails sends the rows' displayed text, so the two must be kept in step.
     */
    private Date taskStartDate;
    private Date taskEndDate;

    /**
     * Current edit state. It starts from the IS_EDIT argument, setEditModeState and a successful
     * save change it, and every detail reload re-applies it.
     */
    private boolean editMode = false;

    /**
     * The end date cannot be chosen before a start date exists. That guard is also why setEndDate
     * may read taskStartDate without a null check.
     */
    private void showEndTimePicker() {
        if (taskStartDate == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_start_date));
            return;
        }
        // The picker opens at the current end date if there is one, otherwise at the current time.
        Calendar selectedDates = Calendar.getInstance();
        if (taskEndDate != null) {
            selectedDates.setTime(taskEndDate);
        }
        if (endTimePicker == null) {
            endTimePicker = DialogUtils.showYMDHMTimePop(context, selectedDates,
                    this::setEndDate);
        } else {
            endTimePicker.setDate(selectedDates);
            endTimePicker.show();
        }
    }

    /**
     * Opens the start picker at the current start date or at now. The chosen value goes through
     * calculateEndDate instead of being stored directly.
     */
    private void showStartTimePicker() {
        Calendar selectedDates = Calendar.getInstance();
        if (taskStartDate != null) {
            selectedDates.setTime(taskStartDate);
        }
        if (startTimePicker == null) {
            startTimePicker = DialogUtils.showYMDHMTimePop(context, selectedDates
                    , this::calculateEndDate);
        } else {
            startTimePicker.setDate(selectedDates);
            startTimePicker.show();
        }
    }

    /**
     * Handles a picked start date. It returns at once when the date or the loaded task is missing.
     * Without a product or a positive plan quantity it only fills an empty end date with the
     * current time. Otherwise it asks the server for an end date based on product, quantity,
     * process and start, and setStartDate is reached only from a usable server reply.
     */
    private void calculateEndDate(Date startDate) {
        if (startDate == null || taskDetail == null) {
            return;
        }
        if (TextUtils.isEmpty(productId)) {
            if (taskEndDate == null) {
                taskEndDate = new Date();
                taskEndDateItem.setText(DateTimeUtils.formatDateTime(taskEndDate));
            }
            return;
        }

        String planQty = taskDetail.getPlanQty();
        // For example, a plan quantity of "0" or "" skips the request, while "12" goes on to the
        // server.
        if (TextUtils.isEmpty(planQty) || NumberFormatUtils.parseInt(planQty) == 0) {
            if (taskEndDate == null) {
                taskEndDate = new Date();
                taskEndDateItem.setText(DateTimeUtils.formatDateTime(taskEndDate));
            }
            return;
        }

        // The argument order is product id, plan quantity, process id, formatted start time, null,
        // task number, null.
        Api.getCncApi().calculationTaskDate(productId,
                planQty,
                taskDetail.getProcessId(),
                DateTimeUtils.formatDateTime(startDate),
                null,
                taskNo,
                null)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CalculationTaskDateEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable CalculationTaskDateEntity entity) {
                        // A code below 1 or an empty body is treated as failure here. In that case
                        // neither date changes and the picked start is dropped.
                        if (code < 1 || entity == null) {
                            return;
                        }
                        // The start date is stored before the on/off flag is checked, so a reply
                        // with the flag off still updates the start and may push the end date
                        // forward through setStartDate.
                        setStartDate(startDate);
                        // With the flag off, the server gives no end date and the current end date
                        // is kept.
                        if (!entity.isOnOff()) {
                            return;
                        }
                        Date parseDate = DateTimeUtils.parseDateTime(entity.getEndTime());
                        // If the returned end time does not parse, the end date is left unchanged
                        // rather than cleared.
                        if (parseDate == null) {
                            return;
                        }
                        taskEndDate = parseDate;
                        taskEndDateItem.setText(entity.getEndTime());
                    }
                });
    }

    /**
     * Copies taskDetail into the fields and views. When taskDetail is null it resets the ids,
     * dates, checkbox and most texts so that no earlier task's values stay visible.
     */
    @SuppressLint("SetTextI18n")
    private void fillTaskViews() {
        if (taskDetail == null) {
            workProcedureAdapter.setList(null);
            programId = null;
            taskStatusCode = null;
            planNoItem.setText("");
            orderNoItem.setText("");
            productNoItem.setText("");
            planQtyItem.setText("");
            machineId = null;
            machineItem.setText("");
            taskStartDate = null;
            taskStartDateItem.setText("");
            taskEndDate = null;
            taskEndDateItem.setText("");
            productColorId = null;
            productColorItem.setText("");
            materialNoItem.setText("");
            materialNameItem.setText("");
            specificationModelItem.setText("");
            changePersonItem.setText("");
            productRemarkItem.setText("");
            taskNoteItem.setText("");
            planCommentsItem.setText("");
            actualStartDateItem.setText("");
            actualEndDateItem.setText("");
            purgeCheckBox.setChecked(false);
            customerNameItem.setText("");
            processNoItem.setText(null);
            processNameItem.setText(null);
            processTypeItem.setText(null);
            programItem.setText(null);
            custom1Item.setText(null);
            custom2Item.setText(null);
            custom3Item.setText(null);
            custom4Item.setText(null);
            custom5Item.setText(null);
            return;
        }

        programId = taskDetail.getProgramId();
        productId = taskDetail.getProductId();
        taskStatusCode = taskDetail.getStatusCode();

        List<TaskWorkProcedureEntity> taskWorkProcedureEntityList = taskDetail.getTaskProcessList();
        // A procedure list with exactly one entry is shown as empty. For example, a list of 1
        // shows no rows, a list of 3 shows all three, and a null list stays null.
        workProcedureAdapter.setList(taskWorkProcedureEntityList != null && taskWorkProcedureEntityList.size() == 1 ? null :
                taskWorkProcedureEntityList);

        purgeCheckBox.setChecked(taskDetail.isUrgent());
        customerNameItem.setText(taskDetail.getCustomerName());

        productItem.setText(taskDetail.getProductName());
        planNoItem.setText(taskDetail.getPlanNo());
        orderNoItem.setText(taskDetail.getOrderNo());
        productNoItem.setText(taskDetail.getProductNo());

        machineId = taskDetail.getMachineId();
        machineItem.setText(taskDetail.getMachineName());
        planQtyItem.setText(taskDetail.getPlanQty());
        programItem.setText(taskDetail.getProgramName());

        // The row shows the raw server text, while the field holds its parsed Date. The field is
        // null when the text does not parse.
        taskStartDate = DateTimeUtils.parseDateTime(taskDetail.getTaskStartTime());
        taskStartDateItem.setText(taskDetail.getTaskStartTime());

        taskEndDate = DateTimeUtils.parseDateTime(taskDetail.getTaskCompTime());
        taskEndDateItem.setText(taskDetail.getTaskCompTime());

        productColorId = taskDetail.getProductColorId();
        productColorItem.setText(taskDetail.getProductColorName());
        materialNoItem.setText(taskDetail.getMaterialId());
        materialNameItem.setText(taskDetail.getMaterialName());
        specificationModelItem.setText(taskDetail.getSpecificationModel());
        changePersonItem.setText(taskDetail.getChangePersonName());
        taskNoteItem.setText(taskDetail.getTaskNote());
        planCommentsItem.setText(taskDetail.getPlanComments());
        actualStartDateItem.setText(taskDetail.getActTaskStartTime());
        actualEndDateItem.setText(taskDetail.getActTaskCompTime());

        processNoItem.setText(taskDetail.getProcessNo());
        processNameItem.setText(taskDetail.getProcessName());
        processTypeItem.setText(taskDetail.getProcessType());

        productRemarkItem.setText(taskDetail.getProductRemark());

        custom1Item.setText(taskDetail.getCustom1());
        custom2Item.setText(taskDetail.getCustom2());
        custom3Item.setText(taskDetail.getCustom3());
        custom4Item.setText(taskDetail.getCustom4());
        custom5Item.setText(taskDetail.getCustom5());
    }

    /**
     * Asks the server for a generated plan number and puts the first entry into the plan number
     * row. An empty list counts as failure and shows the same toast as a failed request.
     */
    private void requestAutoPlanNumber() {
        Api.getCncApi().getAutomaticPlanNumber("0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<AutomaticPlanNumberEntity>>(this,
                        getString(R.string.auto_get_failed)) {

                    @Override
                    public void dispose(
                            int code, @Nullable List<AutomaticPlanNumberEntity> entityList) {
                        if (code < 1) {
                            return;
                        }
                        if (entityList == null || entityList.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.auto_get_failed));
                            return;
                        }
                        String planNo = entityList.get(0).getPlanNumber();
                        // A null plan number becomes an empty string so that the length used for
                        // the cursor below is always defined.
                        String planNumber = planNo == null ? "" : planNo;
                        planNoItem.setText(planNumber);
                        // The cursor moves to the end of the new number only while the field has
                        // focus, so an unfocused field is left alone.
                        if (planNoItem.getEtContent().hasFocus()) {
                            planNoItem.getEtContent().setSelection(planNumber.length());
                        }
                    }
                });
    }

    /**
     * Fetches the titles for the five custom fields. A field is shown only when its title is
     * non-empty, and a failed request hides all five.
     */
    private void loadCustomTitles() {
        Api.getApi1().getCustomViewSettingsItemTitle(UserUtils.getKey(), "3")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable CustomViewSettingsItemTitleEntity result) {
                        if (code < 1 || result == null) {
                            custom1Item.setVisibility(View.GONE);
                            custom2Item.setVisibility(View.GONE);
                            custom3Item.setVisibility(View.GONE);
                            custom4Item.setVisibility(View.GONE);
                            custom5Item.setVisibility(View.GONE);
                            return;
                        }
                        custom1Item.setTitle(result.getCustomTitle1());
                        custom2Item.setTitle(result.getCustomTitle2());
                        custom3Item.setTitle(result.getCustomTitle3());
                        custom4Item.setTitle(result.getCustomTitle4());
                        custom5Item.setTitle(result.getCustomTitle5());

                        custom1Item.setVisibility(TextUtils.isEmpty(result.getCustomTitle1())
                                ? View.GONE : View.VISIBLE);
                        custom2Item.setVisibility(TextUtils.isEmpty(result.getCustomTitle2())
                                ? View.GONE : View.VISIBLE);
                        custom3Item.setVisibility(TextUtils.isEmpty(result.getCustomTitle3())
                                ? View.GONE : View.VISIBLE);
                        custom4Item.setVisibility(TextUtils.isEmpty(result.getCustomTitle4())
                                ? View.GONE : View.VISIBLE);
                        custom5Item.setVisibility(TextUtils.isEmpty(result.getCustomTitle5())
                                ? View.GONE : View.VISIBLE);

                    }
                });
    }

    /**
     * The argument keys set here must match those read in initData: "taskNo", "taskStatus" and
     * "IS_EDIT".
     */
    public static CNC_TaskDetailsFunctionFragment newInstance(String taskNo, String taskStatus,
            boolean isEdit) {
        Bundle args = new Bundle();
        args.putString("taskNo", taskNo);
        args.putString("taskStatus", taskStatus);
        args.putBoolean("IS_EDIT", isEdit);

        CNC_TaskDetailsFunctionFragment fragment = new CNC_TaskDetailsFunctionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadDeviceStatus() {
        // An empty status object is set before the request, so onSaveClick and the machine result
        // handler always have one, even when the request fails or returns nothing.
        deviceStatus = new TaskAssociatedDeviceStatusEntity();
        Api.getCncApi().getTaskAssociatedDeviceStatus(taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<TaskAssociatedDeviceStatusEntity>>(
                        this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable List<TaskAssociatedDeviceStatusEntity> statusEntities) {
                        super.dispose(code, statusEntities);
                        if (code < 1) {
                            return;
                        }
                        // Only the first status in the list is used, and an empty list keeps the
                        // blank object.
                        if (statusEntities != null && statusEntities.size() != 0) {
                            deviceStatus = statusEntities.get(0);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Stores the start date and pushes the end date forward when it falls before the new start.
     * For example, a start of 10:00 with an end of 09:00 sets the end to 10:00.
     */
    private void setStartDate(Date date) {
        taskStartDate = date;
        String startTimeStr = DateTimeUtils.formatDateTime(date);
        taskStartDateItem.setText(startTimeStr);
        if (taskEndDate != null) {
            if (date.getTime() > taskEndDate.getTime()) {
                taskEndDate = date;
                taskEndDateItem.setText(startTimeStr);
            }
        }
    }

    /**
     * Rejects an end date earlier than the start with a toast and keeps the old value. An end
     * equal to the start is accepted.
     */
    private void setEndDate(Date date) {
        long endTime = date.getTime();
        if (endTime < taskStartDate.getTime()) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
            return;
        }
        taskEndDate = date;
        String endTimeStr = DateTimeUtils.formatDateTime(date);
        taskEndDateItem.setText(endTimeStr);
    }

    private void onStartDateClick(View view) {
        showStartTimePicker();
    }

    private void onEndDateClick(View view) {
        showEndTimePicker();
    }

    /**
     * Opens the assembly or the CNC device list in choose mode, depending on the session. Both get
     * the same extras, including the task's current machine id. The result returns under request
     * code 2.
     */
    private void onMachineClick(View view) {
        Intent intent;
        if (UserSession.isAssembly()) {
            intent = new Intent(context, ASSY_DeviceManageListActivity.class);
            intent.putExtra("choose", true);
            intent.putExtra("inShowUnderRepair", true);
            intent.putExtra("onlyChooseMonitor", true);
            intent.putExtra("relMacId", taskDetail == null ? null : taskDetail.getMachineId());

        } else {
            intent = new Intent(context, CNC_DeviceManageListActivity.class);
            intent.putExtra("choose", true);
            intent.putExtra("inShowUnderRepair", true);
            intent.putExtra("onlyChooseMonitor", true);
            intent.putExtra("relMacId", taskDetail == null ? null : taskDetail.getMachineId());

        }
        startForResult(intent, 2);
    }

    /**
     * Passes the product id and the color list from the last picker result, then waits for request
     * code 3.
     */
    private void onProductColorClick(View view) {
        Intent intent = new Intent(context, GF_ChooseProductColorActivity.class);
        intent.putExtra("productId", taskDetail == null ? null : taskDetail.getProductId());
        intent.putExtra("customData", productColors);
        startForResult(intent, 3);
    }

    private void onAutoPlanNumberClick(View view) {
        requestAutoPlanNumber();
    }

    /**
     * Program choice returns a folder id and name under request code 6.
     */
    private void onProgramClick(View view) {
        startForResult(new Intent(context, CNC_ChooseProgramActivity.class), 6);
    }

    /**
     * Only the customer's name is kept in the field; no customer id is stored, and the name is
     * what save sends.
     */
    private void onCustomerSelected(int position, ListCustomerEntity customerEntity) {
        customerNameItem.setText(customerEntity.getCustomerName());
    }

    /**
     * Loads the customers for the current product. A failed request or an empty list shows
     * nothing. Otherwise the list is stored, pushed into the existing dialog, and the dialog is
     * shown.
     */
    private void loadCustomers() {

        Api.getCncApi().listCustomer(productId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ListCustomerEntity>>(this) {

                    @Override
                    public void dispose(int code, @Nullable List<ListCustomerEntity> entityList) {
                        super.dispose(code, entityList);

                        if (code < 1 || CollectionUtils.isEmpty(entityList)) {
                            return;
                        }
                        customerList = entityList;
                        if (customerDialog != null) {
                            customerDialog.setData(customerList);
                        }
                        showCustomerDialog();
                    }
                });
    }

    /**
     * A plain load never clears the form when the request fails, so the values shown before are
     * kept.
     */
    private void loadTaskDetail(boolean useCache) {
        requestTaskDetail(useCache, false);
    }

    /**
     * Fetches the task detail under a cache key built from the task number. useCache picks the
     * request strategy passed to Requester. clearIfError decides whether a failure wipes the form
     * or leaves it as it was.
     */
    private void requestTaskDetail(boolean useCache, boolean clearIfError) {
        Requester.request(Api.getCncApi().getTaskDetailInfo(taskNo))
                .generateCacheKey("getTaskDetailInfo", taskNo)
                .requestStrategy(useCache ? 2 : 0)
                .subscribe(
                new ResponseObserver<TaskDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable TaskDetailEntity entity) {
                        super.dispose(code, entity);
                        if (code < 1) {
                            if (clearIfError) {
                                taskDetail = null;
                                fillTaskViews();
                                setEditModeState(editMode);
                            }
                            return;
                        }
                        // A success code with a null body also lands here, and fillTaskViews then
                        // clears the form.
                        taskDetail = entity;
                        fillTaskViews();
                        // Edit mode is applied again after every fill because whether the machine
                        // row can be chosen depends on the new status code and suspend flag.
                        setEditModeState(editMode);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Creates the list dialog on first use with the current customer list, and only shows it again
     * later. loadCustomers has already refreshed the data by the time this runs.
     */
    private void showCustomerDialog() {
        if (customerDialog == null) {
            customerDialog = com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils.showListDialogAuto(context,
                    getString(R.string.choose_customer_text),
                    customerList, this::onCustomerSelected);
        } else {
            customerDialog.show();
        }
    }

    /**
     * Sends the form to the server. The dates go as the text of their rows, the urgent flag as "1"
     * or "0", and every other text trimmed. The ids come from the fields set by fillTaskViews and
     * the pickers.
     */
    private void saveTaskDetails() {
        Api.getCncApi().editTaskDetails(taskNo,
                planNoItem.getText().trim(),
                machineId,
                programId,
                taskStartDateItem.getText().trim(),
                taskEndDateItem.getText().trim(),
                purgeCheckBox.isChecked() ? "1" : "0",
                customerNameItem.getText().trim(),
                productColorId,
                specificationModelItem.getText().trim(),
                materialNoItem.getText().trim(),
                materialNameItem.getText().trim(),
                taskNoteItem.getText().trim(),
                planCommentsItem.getText().trim(),
                planQtyItem.getText().trim(),
                custom1Item.getText().trim(),
                custom2Item.getText().trim(),
                custom3Item.getText().trim(),
                custom4Item.getText().trim(),
                custom5Item.getText().trim()
        )
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)
                ) {

                    @Override
                    public void dispose(int code, @Nullable Object object) {
                        super.dispose(code, object);
                        if (code < 1) {
                            return;
                        }
                        // After a successful save the fragment leaves edit mode and reports
                        // RESULT_OK to the host. The host is told to leave edit mode and reload,
                        // and the detail is fetched again without the cache so the form shows the
                        // saved server values.
                        ToastUtils.showNormalToast(getString(R.string.save_success));
                        editMode = false;
                        setEditModeState(false);
                        if (getActivity() != null) {
                            // The host must be CNC_TaskDetailByFunctionActivity, or this cast
                            // throws.
                            CNC_TaskDetailByFunctionActivity activity = (CNC_TaskDetailByFunctionActivity) getActivity();
                            activity.setResult(Activity.RESULT_OK, new Intent());
                            activity.setEditMode(false);
                            activity.reloadTask(false);
                        }
                        loadTaskDetail(false);
                    }
                }.setLoadingView(getString(R.string.saving))

        );
    }

    /**
     * Checks in order for a machine, a start date and an end date, stopping at the first one
     * missing. The repair and maintenance hints are then joined; if either applies, a confirm
     * dialog shows them plus a continue question, and only its right button saves. For example, if
     * both flags are set the message holds both hints followed by the question.
     */
    public void onSaveClick() {
        if (TextUtils.isEmpty(machineId)) {
            ToastUtils.showNormalToast(getString(R.string.task_mac_hint_text));
            return;
        }

        if (taskStartDate == null) {
            ToastUtils.showNormalToast(getString(R.string.start_time_not_null));
            return;
        }

        if (taskEndDate == null) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_null));
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        String deviceFixStr = "";
        String deviceMaintenanceStr = "";
        if (deviceStatus.isDeviceFix()) {
            deviceFixStr = String.format(getString(R.string.device_is_fix_ing_hint),
                    deviceStatus.getMacName());
        }
        if (deviceStatus.isDeviceMaintenance()) {
            deviceMaintenanceStr = String.format(getString(R.string.device_is_undergoing_maintenance_hint),
                    deviceStatus.getMacName());
        }
        stringBuilder.append(deviceFixStr)
                .append(deviceMaintenanceStr);
        if (stringBuilder.length() > 0) {
            stringBuilder.append(getString(R.string.is_continue_save));
            com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils.showMsgDialog(context, stringBuilder.toString(), false,
                    new SimpleTwoBtnClickListener() {
                        @Override
                        public void onRightClick() {
                            saveTaskDetails();
                        }
                    });
            return;
        }
        saveTaskDetails();
    }

    /**
     * Switches every row between display and edit presentation. In edit mode, read-only rows such
     * as product, process number, change person, actual dates and the procedure list are hidden,
     * and the urgent checkbox and the plan number generator label are shown.
     */
    public void setEditModeState(boolean isEdit) {
        editMode = isEdit;

        planNoItem.setShowStyle(isEdit ? 2 : 0);
        planNoItem.getTvUnit().setVisibility(isEdit ? View.VISIBLE : View.GONE);

        productNoItem.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        productItem.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        processNoItem.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        processNameItem.setShowStyle(isEdit ? 2 : 0, false);
        processTypeItem.setShowStyle(isEdit ? 2 : 0, false);

        planQtyItem.setShowStyle(isEdit ? 1 : 0);

        //机台仅在状态为 0 或 1 且任务未暂停时可选
        boolean b = "0".equals(taskStatusCode) || "1".equals(taskStatusCode);
        machineItem.setShowStyle(isEdit ? 2 : 0,
                b && taskDetail != null && !taskDetail.isWhetherToSuspend());
        taskStartDateItem.setShowStyle(isEdit ? 2 : 0);
        taskEndDateItem.setShowStyle(isEdit ? 2 : 0);
        programItem.setShowStyle(isEdit ? 2 : 0);
        purgeLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        orderNoItem.setShowStyle(isEdit ? 2 : 0, false);
        customerNameItem.setShowStyle(isEdit ? 2 : 0, false);
        productColorItem.setShowStyle(isEdit ? 2 : 0, false);
        specificationModelItem.setShowStyle(isEdit ? 2 : 0, false);
        materialNoItem.setShowStyle(isEdit ? 2 : 0, false);
        materialNameItem.setShowStyle(isEdit ? 2 : 0, false);
        planCommentsItem.setShowStyle(isEdit ? 2 : 0);

        taskNoteItem.setShowStyle(isEdit ? 2 : 0);
        changePersonItem.setVisibility(isEdit ? View.GONE : View.VISIBLE);

        actualStartDateItem.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        actualEndDateItem.setVisibility(isEdit ? View.GONE : View.VISIBLE);

        custom1Item.setNormalShowStyle(isEdit);
        custom2Item.setNormalShowStyle(isEdit);
        custom3Item.setNormalShowStyle(isEdit);
        custom4Item.setNormalShowStyle(isEdit);
        custom5Item.setNormalShowStyle(isEdit);

        workProcedureList.setVisibility(isEdit ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads the arguments, attaches an empty procedure adapter, and starts the device status,
     * custom title and detail requests. The detail may come from cache on this first load.
     */
    @Override
    public void initData() {
        if (getArguments() != null) {
            taskNo = getArguments().getString("taskNo");
            taskStatusCode = getArguments().getString("taskStatus");
            editMode = getArguments().getBoolean("IS_EDIT", false);
        }
        workProcedureAdapter = new TaskWorkProcedureAdapter(null);
        workProcedureList.setAdapter(workProcedureAdapter);

        loadDeviceStatus();
        loadCustomTitles();

        loadTaskDetail(true);
    }

    @Override
    public void initEvent() {
        taskStartDateItem.setOnClickListener(this::onStartDateClick);
        taskEndDateItem.setOnClickListener(this::onEndDateClick);
        machineItem.setOnClickListener(this::onMachineClick);
        productColorItem.setOnClickListener(this::onProductColorClick);
        planNoItem.getTvUnit().setOnClickListener(this::onAutoPlanNumberClick);
        // The customer label is debounced so that quick repeated taps do not start several
        // customer requests.
        customerNameItem.getTvUnit().setOnClickListener(new DebounceOnClickListener(getLifecycle()) {
            @Override
            public void onSingleClick(View v) {
                loadCustomers();
            }
        });
        programItem.setOnClickListener(this::onProgramClick);
        // Applies the edit state once when the listeners are set. Each detail load applies it
        // again.
        setEditModeState(editMode);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        planNoItem = findView(R.id.eiv_plan_no);
        productNoItem = findView(R.id.civ_product_no);
        productItem = findView(R.id.civ_product);
        processNoItem = findView(R.id.civ_work_order_no);
        processNameItem = findView(R.id.civ_work_order_name);
        processTypeItem = findView(R.id.civ_work_order_type);
        planQtyItem = findView(R.id.eiv_plan_qty);
        machineItem = findView(R.id.civ_task_mac);
        taskStartDateItem = findView(R.id.civ_task_start_date);
        taskEndDateItem = findView(R.id.civ_task_end_date);
        programItem = findView(R.id.civ_program);

        purgeCheckBox = findView(R.id.cb_is_purge);
        purgeLayout = findView(R.id.ll_is_purge);
        orderNoItem = findView(R.id.eiv_order_no);
        customerNameItem = findView(R.id.eiv_customer_name);
        productColorItem = findView(R.id.civ_product_color);
        specificationModelItem = findView(R.id.eiv_guige_xinghao);
        materialNoItem = findView(R.id.eiv_material_no);
        materialNameItem = findView(R.id.eiv_material_name);
        changePersonItem = findView(R.id.civ_cut_man);
        actualStartDateItem = findView(R.id.civ_actual_start_date);
        actualEndDateItem = findView(R.id.civ_actual_end_date);
        planCommentsItem = findView(R.id.eiv_plan_note);
        taskNoteItem = findView(R.id.eiv_task_note);
        productRemarkItem = findView(R.id.civ_product_note);

        custom1Item = findView(R.id.eiv_custom_1);
        custom2Item = findView(R.id.eiv_custom_2);
        custom3Item = findView(R.id.eiv_custom_3);
        custom4Item = findView(R.id.eiv_custom_4);
        custom5Item = findView(R.id.eiv_custom_5);

        workProcedureList = findView(R.id.rv_work_procedure);
        // Assembly sessions have no program row, so programItem stays hidden for them.
        if (UserSession.isAssembly()) {
            programItem.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the picker results. Request codes 2, 3 and 6 match the launches in onMachineClick,
     * onProductColorClick and onProgramClick. A cancel is acted on only for the color picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:

                    if (UserSession.isAssembly()) {
                        String machineName = data.getStringExtra("deviceName");
                        machineId = data.getStringExtra("deviceId");
                        // Copying the returned repair and maintenance flags into deviceStatus
                        // makes the save warning describe the newly chosen machine, not the one
                        // loaded at start.
                        deviceStatus.setMacName(machineName);
                        deviceStatus.setDeviceFix(data.getBooleanExtra("under_repair", false));
                        deviceStatus.setDeviceMaintenance(data.getBooleanExtra("under_maintain", false));
                        machineItem.setText(machineName);
                    } else {
                        String machineName = data.getStringExtra("deviceName");
                        machineId = data.getStringExtra("deviceId");
                        deviceStatus.setMacName(machineName);
                        deviceStatus.setDeviceFix(data.getBooleanExtra("under_repair", false));
                        deviceStatus.setDeviceMaintenance(data.getBooleanExtra("under_maintain", false));
                        machineItem.setText(machineName);
                    }
                    break;
                case 3:
                    String colorName = data.getStringExtra("colorName");
                    productColorId = data.getStringExtra("colorId");
                    // The returned list is kept so the next color picker launch can start from it.
                    productColors = data.getParcelableArrayListExtra("customData");
                    productColorItem.setText(colorName);
                    break;
                case 6:
                    programId = data.getStringExtra("folder_id");
                    programItem.setText(data.getStringExtra("folder_name"));
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 3:
                    if (data == null) {
                        return;
                    }
                    productColors = data.getParcelableArrayListExtra("customData");
                    String productColor = productColorItem.getText();

                    if (GF_ChooseProductColorActivity.isNameAvailable(productColorId, productColor, productColors)) {
                        productColorId = null;
                        productColorItem.setText(null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        // Layout that initView searches for all the item views.
        return R.layout.cnc_fgm_task_details_function;
    }

}
