/*
 * Lets the user move the unfinished part of a production task to another machine and send it
 * through the taskForwarding call. initData fills the form from the launching Intent and sets
 * start and end to now. It then loads the task detail (with up to ten custom fields), the device
 * and mold status and an end-time estimate, and, when a mold id is present, the devices tied to
 * that mold. Picking a device or mold returns through onActivityResult, which updates macId,
 * moldId and the shared deviceMoldStatus flags and triggers fresh start-time, output and end-time
 * requests. checkAndSubmit validates the target and start date, asks for confirmation when repair,
 * maintenance or production warnings apply, and then submitTaskForward sends the form with the
 * custom fields as a JSON list.
 */
package com.belnoria.xiaozhuge.module.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.ListDialogClickListener;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.CalculatePlanStartTimeResult;
import com.belnoria.xiaozhuge.data.api.model.CalculationTaskDateResult;
import com.belnoria.xiaozhuge.data.api.model.DeviceListOfMoldResult;
import com.belnoria.xiaozhuge.data.api.model.GetTaskAssociatedDeviceMoldStatusResult;
import com.belnoria.xiaozhuge.data.api.model.GetTaskDetailInfoResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.GF_DeviceManageListActivity;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldManageListActivity;
import com.belnoria.xiaozhuge.module.task.model.CustomFieldEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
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

/**
 * Ten numbered pairs of edit and choose views hold up to ten server-defined custom fields. Slot N
 * always uses customEditViewN, customChooseViewN, customFieldEntityN and customFieldNSpecial
 * together, so a change to one slot's handling has to be repeated for all ten.
 */
@SuppressLint("SetTextI18n")
public class GF_TaskForwardActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private TextView fromMacView;
    private TextView toMacView;

    private LinearLayout toMacLayout;
    private TextView followUpButton;

    private TextView forwardQtyView;

    private GExtendChooseItemView moldChooseView;

    private ConstraintLayout singleOutputLayout;
    private GExtendEditText singleOutputEdit;
    private TextView chooseOutputButton;

    private CheckBox purgeCheckBox;

    private LinearLayout startDateLayout;
    private TextView startDateView;

    private LinearLayout endDateLayout;
    private TextView endDateView;

    private TextView planNoView;
    private TextView orderNoView;

    private TextView taskQtyView;
    private TextView finishQtyView;
    private TextView productNoView;
    private TextView productNameView;

    private GExtendEditItemView moldNoView;
    private GExtendEditItemView moldNameView;

    private TextView noteView;
    private GExtendEditText taskNoteEdit;

    private GExtendEditItemView customEditView1;
    private GExtendEditItemView customEditView2;
    private GExtendEditItemView customEditView3;
    private GExtendEditItemView customEditView4;
    private GExtendEditItemView customEditView5;
    private GExtendEditItemView customEditView6;
    private GExtendEditItemView customEditView7;
    private GExtendEditItemView customEditView8;
    private GExtendEditItemView customEditView9;
    private GExtendEditItemView customEditView10;

    private GExtendChooseItemView customChooseView1;
    private GExtendChooseItemView customChooseView2;
    private GExtendChooseItemView customChooseView3;
    private GExtendChooseItemView customChooseView4;
    private GExtendChooseItemView customChooseView5;
    private GExtendChooseItemView customChooseView6;
    private GExtendChooseItemView customChooseView7;
    private GExtendChooseItemView customChooseView8;
    private GExtendChooseItemView customChooseView9;
    private GExtendChooseItemView customChooseView10;

    private Button submitButton;

    /**
     * Entity bound to each custom slot, or null when the task has fewer fields. submitTaskForward
     * writes the user's input into these same objects before serializing them.
     */
    private CustomFieldEntity customFieldEntity1;
    private CustomFieldEntity customFieldEntity2;
    private CustomFieldEntity customFieldEntity3;
    private CustomFieldEntity customFieldEntity4;
    private CustomFieldEntity customFieldEntity5;
    private CustomFieldEntity customFieldEntity6;
    private CustomFieldEntity customFieldEntity7;
    private CustomFieldEntity customFieldEntity8;
    private CustomFieldEntity customFieldEntity9;
    private CustomFieldEntity customFieldEntity10;

    /**
     * Holds the warning flags and names that checkAndSubmit reads. loadDeviceMoldStatus creates an
     * empty instance before its request, and device or mold picks overwrite parts of it.
     */
    private GetTaskAssociatedDeviceMoldStatusResult deviceMoldStatus;

    /**
     * Each picker is created on first use and reused afterwards; later openings only update its
     * preset date.
     */
    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;

    /**
     * Selected plan window. endDate starts as the same object as startDate in initData, and later
     * changes replace these references rather than calling setters on them.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Id of the target device. A null value blocks submission, and each place that sets it enables
     * the follow-up button only when the id is non-empty.
     */
    private String macId;
    /**
     * Device the task came from, taken from the Intent and passed to the device list as relMacId.
     */
    private String originalMacId;
    /**
     * Mold sent with the forwarding, end-time and output requests. It is cleared to null when the
     * connect way hides the mold input.
     */
    private String moldId;
    private String moldName;
    private String taskNo;
    private String productId;

    /**
     * Set to true for a filled slot whose field has type 1.
     */
    private boolean customField1Special;
    private boolean customField2Special;
    private boolean customField3Special;
    private boolean customField4Special;
    private boolean customField5Special;
    private boolean customField6Special;
    private boolean customField7Special;
    private boolean customField8Special;
    private boolean customField9Special;
    private boolean customField10Special;

    /**
     * True when the connect way is "3". In that mode mold warnings are dropped and no output value
     * is sent on submit.
     */
    private boolean singleOutputMode = false;

    /**
     * Planned minus finished quantity from the Intent, used as the forwarded amount and in every
     * end-time request. For example, plan 500 and finished 120 give 380. If finished is greater
     * than plan, the value is negative.
     */
    private int remainingQty;

    /**
     * List dialog of outputs "1" to "99", built once on first request.
     */
    private AutoListDialog<String> outputDialog;

    /**
     * Opens the device list in choose mode with request code 1, which onActivityResult handles.
     * The current mold id and original device id go along as relMoldId and relMacId.
     */
    private void openDeviceList(View v) {
        Intent intent = new Intent(this, GF_DeviceManageListActivity.class);
        intent.putExtra("choose", true);
        intent.putExtra("inShowUnderRepair", true);
        intent.putExtra("onlyChooseMonitor", true);
        intent.putExtra("relMoldId", moldId);
        intent.putExtra("relMacId", originalMacId);
        startActWithIntentForResult(intent, 1);
    }

    private void onChooseOutputClick(View v) {
        showOutputDialog();
    }

    private void onSubmitClick(View v) {
        checkAndSubmit();
    }

    /**
     * Callback for the output list dialog. pos is ignored because the item text is already the
     * number. Setting the text fires the watcher registered in initEvent, so the end date is
     * recalculated.
     */
    private void setOutputText(int pos, String text) {
        singleOutputEdit.setText(text);
    }

    /**
     * Joins the mold name and custom state, wrapping the state in brackets and leaving out empty
     * or null parts. "M01" and "Idle" give "M01[Idle]", null and "Idle" give "[Idle]", and both
     * empty give an empty string.
     */
    private String formatMoldName(String moldName, String customState) {
        return (TextUtils.isEmpty(moldName) ? "" : moldName) +
                (TextUtils.isEmpty(customState) ? "" : "[" + customState + "]");
    }

    /**
     * A null list hides all twenty custom views and returns without touching the stored entities.
     */
    private void bindCustomFields(List<CustomFieldEntity> fields) {
        if (fields == null) {
            customEditView1.setVisibility(View.GONE);
            customEditView2.setVisibility(View.GONE);
            customEditView3.setVisibility(View.GONE);
            customEditView4.setVisibility(View.GONE);
            customEditView5.setVisibility(View.GONE);
            customEditView6.setVisibility(View.GONE);
            customEditView7.setVisibility(View.GONE);
            customEditView8.setVisibility(View.GONE);
            customEditView9.setVisibility(View.GONE);
            customEditView10.setVisibility(View.GONE);

            customChooseView1.setVisibility(View.GONE);
            customChooseView2.setVisibility(View.GONE);
            customChooseView3.setVisibility(View.GONE);
            customChooseView4.setVisibility(View.GONE);
            customChooseView5.setVisibility(View.GONE);
            customChooseView6.setVisibility(View.GONE);
            customChooseView7.setVisibility(View.GONE);
            customChooseView8.setVisibility(View.GONE);
            customChooseView9.setVisibility(View.GONE);
            customChooseView10.setVisibility(View.GONE);
            return;
        }

        // Clears every slot first so entities from an earlier call do not survive when this list
        // is shorter.
        customFieldEntity1 = null;
        customFieldEntity2 = null;
        customFieldEntity3 = null;
        customFieldEntity4 = null;
        customFieldEntity5 = null;
        customFieldEntity6 = null;
        customFieldEntity7 = null;
        customFieldEntity8 = null;
        customFieldEntity9 = null;
        customFieldEntity10 = null;

        // Fills slots in list order. Entries past the tenth are ignored.
        if (fields.size() > 0) {
            customFieldEntity1 = fields.get(0);
            customField1Special = fields.get(0).getType() == 1;
        }
        if (fields.size() > 1) {
            customFieldEntity2 = fields.get(1);
            customField2Special = fields.get(1).getType() == 1;
        }
        if (fields.size() > 2) {
            customFieldEntity3 = fields.get(2);
            customField3Special = fields.get(2).getType() == 1;
        }
        if (fields.size() > 3) {
            customFieldEntity4 = fields.get(3);
            customField4Special = fields.get(3).getType() == 1;
        }
        if (fields.size() > 4) {
            customFieldEntity5 = fields.get(4);
            customField5Special = fields.get(4).getType() == 1;
        }
        if (fields.size() > 5) {
            customFieldEntity6 = fields.get(5);
            customField6Special = fields.get(5).getType() == 1;
        }
        if (fields.size() > 6) {
            customFieldEntity7 = fields.get(6);
            customField7Special = fields.get(6).getType() == 1;
        }
        if (fields.size() > 7) {
            customFieldEntity8 = fields.get(7);
            customField8Special = fields.get(7).getType() == 1;
        }
        if (fields.size() > 8) {
            customFieldEntity9 = fields.get(8);
            customField9Special = fields.get(8).getType() == 1;
        }
        if (fields.size() > 9) {
            customFieldEntity10 = fields.get(9);
            customField10Special = fields.get(9).getType() == 1;
        }

        // Every slot is bound, so slots without an entity are hidden. With three fields, slots 1
        // to 3 show and slots 4 to 10 are gone.
        bindCustomField(customFieldEntity1, customEditView1, customChooseView1);
        bindCustomField(customFieldEntity2, customEditView2, customChooseView2);
        bindCustomField(customFieldEntity3, customEditView3, customChooseView3);
        bindCustomField(customFieldEntity4, customEditView4, customChooseView4);
        bindCustomField(customFieldEntity5, customEditView5, customChooseView5);
        bindCustomField(customFieldEntity6, customEditView6, customChooseView6);
        bindCustomField(customFieldEntity7, customEditView7, customChooseView7);
        bindCustomField(customFieldEntity8, customEditView8, customChooseView8);
        bindCustomField(customFieldEntity9, customEditView9, customChooseView9);
        bindCustomField(customFieldEntity10, customEditView10, customChooseView10);
    }

    /**
     * Fetches the task detail by taskNo behind a loading view. On a success code with data,
     * fillTaskDetail fills the mold info, the comments and the custom fields.
     */
    private void loadTaskDetail() {
        Api.getApi1().getTaskDetailInfo(
                UserUtils.getKey(),
                taskNo
        ).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<GetTaskDetailInfoResult>(this,
                getString(R.string.response_error)) {
            @Override
            public void dispose(int code, @Nullable GetTaskDetailInfoResult data) {
                super.dispose(code, data);
                // Only response codes of 1 or more are acted on here, as in every observer in this
                // class.
                if (code >= 1) {
                    if (data == null) {
                        return;
                    }
                    fillTaskDetail(data);
                }
            }
        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Called from initData with the launching Intent's value and again after each device pick. A
     * null or any value other than "3" shows both inputs again, but it does not restore text or a
     * moldId that an earlier call cleared.
     */
    private void applyConnectWay(String connectWay) {
        // connect way "3" hides the mold and single output inputs
        singleOutputMode = "3".equals(connectWay);
        if (singleOutputMode) {
            moldChooseView.setVisibility(View.GONE);
            singleOutputLayout.setVisibility(View.GONE);

            // Clearing the output text also fires the output watcher, so an end time is
            // recalculated without mold or output.
            moldChooseView.setText("");
            singleOutputEdit.setText("");
            moldId = null;
        } else {
            moldChooseView.setVisibility(View.VISIBLE);
            singleOutputLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call builds the strings "1" to "99" and hands them to DialogUtils to create the
     * dialog. Later calls only reshow the cached instance.
     */
    private void showOutputDialog() {
        if (outputDialog == null) {
            List<String> list = new ArrayList<>();
            for (int i = 1; i < 100; i++) {
                list.add(i + "");
            }

            outputDialog = DialogUtils.showListDialogAuto(context, getString(R.string.choose_output_text), list, this::setOutputText);
        } else {
            outputDialog.show();
        }
    }

    /**
     * Sends the forwarding request. On success it shows a toast, returns RESULT_OK to the caller
     * and closes the screen. moldId comes from the field rather than a parameter, so it is null
     * when connect way "3" cleared it.
     */
    private void submitTaskForward(String connectMacId,
                                   String startDateValue,
                                   String endDateValue,
                                   String qty,
                                   String curOutput,
                                   boolean purge,
                                   String remark
    ) {

        // Each slot reads whichever of its two views is visible. Choose views are visible only for
        // type 3 fields, so every other slot reads its edit view, including hidden empty slots
        // whose entity is null and whose value is then unused.
        String customContent1 = (customChooseView1.getVisibility() == View.VISIBLE ?
                customChooseView1.getText() : customEditView1.getText()).trim();
        String customContent2 = (customChooseView2.getVisibility() == View.VISIBLE ?
                customChooseView2.getText() : customEditView2.getText()).trim();
        String customContent3 = (customChooseView3.getVisibility() == View.VISIBLE ?
                customChooseView3.getText() : customEditView3.getText()).trim();
        String customContent4 = (customChooseView4.getVisibility() == View.VISIBLE ?
                customChooseView4.getText() : customEditView4.getText()).trim();
        String customContent5 = (customChooseView5.getVisibility() == View.VISIBLE ?
                customChooseView5.getText() : customEditView5.getText()).trim();
        String customContent6 = (customChooseView6.getVisibility() == View.VISIBLE ?
                customChooseView6.getText() : customEditView6.getText()).trim();
        String customContent7 = (customChooseView7.getVisibility() == View.VISIBLE ?
                customChooseView7.getText() : customEditView7.getText()).trim();
        String customContent8 = (customChooseView8.getVisibility() == View.VISIBLE ?
                customChooseView8.getText() : customEditView8.getText()).trim();
        String customContent9 = (customChooseView9.getVisibility() == View.VISIBLE ?
                customChooseView9.getText() : customEditView9.getText()).trim();
        String customContent10 = (customChooseView10.getVisibility() == View.VISIBLE ?
                customChooseView10.getText() : customEditView10.getText()).trim();

        // Only bound slots are sent, in slot order. setValue overwrites each entity's value with
        // the user's text before Gson serializes the list; with no fields the JSON is an empty
        // array.
        List<CustomFieldEntity> customList = new ArrayList<>();
        if (customFieldEntity1 != null) {
            customFieldEntity1.setValue(customContent1);
            customList.add(customFieldEntity1);
        }
        if (customFieldEntity2 != null) {
            customFieldEntity2.setValue(customContent2);
            customList.add(customFieldEntity2);
        }
        if (customFieldEntity3 != null) {
            customFieldEntity3.setValue(customContent3);
            customList.add(customFieldEntity3);
        }
        if (customFieldEntity4 != null) {
            customFieldEntity4.setValue(customContent4);
            customList.add(customFieldEntity4);
        }
        if (customFieldEntity5 != null) {
            customFieldEntity5.setValue(customContent5);
            customList.add(customFieldEntity5);
        }
        if (customFieldEntity6 != null) {
            customFieldEntity6.setValue(customContent6);
            customList.add(customFieldEntity6);
        }
        if (customFieldEntity7 != null) {
            customFieldEntity7.setValue(customContent7);
            customList.add(customFieldEntity7);
        }
        if (customFieldEntity8 != null) {
            customFieldEntity8.setValue(customContent8);
            customList.add(customFieldEntity8);
        }
        if (customFieldEntity9 != null) {
            customFieldEntity9.setValue(customContent9);
            customList.add(customFieldEntity9);
        }
        if (customFieldEntity10 != null) {
            customFieldEntity10.setValue(customContent10);
            customList.add(customFieldEntity10);
        }

        String customListJson = new Gson().toJson(customList);

        // purge is sent as "1" or "0". The dates and remark are the trimmed texts shown on screen.
        Api.getApi1()
                .taskForwarding(
                        UserUtils.getKey(),
                        taskNo,
                        connectMacId,
                        startDateValue,
                        endDateValue,
                        qty,
                        moldId,
                        curOutput,
                        purge ? "1" : "0",
                        remark,
                        customListJson)
                .compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<Object>(this,
                getString(R.string.switch_order_filed)) {
            @Override
            public void dispose(int code, @Nullable Object data) {
                super.dispose(code, data);
                if (code >= 1) {
                    ToastUtils.showNormalToast(getString(R.string.switch_order_success));
                    setResult(Activity.RESULT_OK);
                    closeAct();
                }
            }
        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Asks the server for an end date from the product, the remaining quantity, the mold, the raw
     * output text and the formatted start date. It runs from initData, on every output text
     * change, on each start-time selection, after a plan start time loads and after a mold change.
     * Several requests can therefore be in flight at once, and whichever response arrives last
     * sets the end date.
     */
    private void calculateEndTime() {
        String outputText = singleOutputEdit.getText().toString();

        Api.getApi1().calculationTaskDate(
                UserUtils.getKey(),
                productId,
                remainingQty + "",
                moldId,
                outputText,
                DateTimeUtils.formatDateTime(startDate)
        ).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<CalculationTaskDateResult>(this) {
            @Override
            public void dispose(int code, @Nullable CalculationTaskDateResult data) {
                super.dispose(code, data);

                if (code >= 1) {
                    if (data == null) {
                        return;
                    }

                    // The returned end time is kept only if parseDay can read it. The field then
                    // gets the parsed date and the view shows the server's own string.
                    Date date = DateTimeUtils.parseDay(data.getEndTime());
                    if (date == null) {
                        return;
                    }
                    endDate = date;
                    endDateView.setText(data.getEndTime());
                }
            }
        });
    }

    /**
     * Target device and start date are required, checked in that order, with a toast for the first
     * one that is missing.
     */
    private void checkAndSubmit() {
        if (macId == null) {
            ToastUtils.showNormalToast(getString(R.string.mac_name_hint_text));
            return;
        }

        if (startDate == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_task_start_date));
            return;
        }

        String startDateValue = startDateView.getText().toString().trim();
        String endDateValue = endDateView.getText().toString().trim();

        // curOutput stays null when the output input is hidden, so no output is sent.
        String curOutput = null;
        if (!singleOutputMode) {
            curOutput = singleOutputEdit.getText().toString();
        }

        boolean purge = purgeCheckBox.isChecked();

        String remark = taskNoteEdit.getText().toString().trim();

        StringBuilder macErrorSb = new StringBuilder();
        StringBuilder moldErrorSb = new StringBuilder();

        // Each active flag in deviceMoldStatus adds a formatted warning that names the device or
        // mold; inactive flags add empty strings.
        String isDeviceFix = deviceMoldStatus.isDeviceFix() ?
                String.format(getString(R.string.device_is_fix_ing_hint),
                        deviceMoldStatus.getMacName()) : "";
        String isDeviceMaintenance = deviceMoldStatus.isDeviceMaintenance() ?
                String.format(getString(R.string.device_is_undergoing_maintenance_hint),
                        deviceMoldStatus.getMacName()) : "";
        String isMoldProduce = deviceMoldStatus.isMoldProduce() ?
                String.format(getString(R.string.mold_in_production),
                        deviceMoldStatus.getMoldName()) : "";
        String isMoldFix = deviceMoldStatus.isMoldFix() ?
                String.format(getString(R.string.mold_is_fix_ing_hint),
                        deviceMoldStatus.getMoldName()) : "";
        String isMoldMaintenance = deviceMoldStatus.isMoldMaintenance() ?
                String.format(getString(R.string.mold_is_undergoing_maintenance_hint),
                        deviceMoldStatus.getMoldName()) : "";

        macErrorSb.append(isDeviceFix).append(isDeviceMaintenance);
        moldErrorSb.append(isMoldProduce).append(isMoldFix).append(isMoldMaintenance);

        // Mold warnings count only when the mold input is shown. In connect way "3", only device
        // warnings can ask for confirmation.
        if (!singleOutputMode) {
            macErrorSb.append(moldErrorSb);
        }

        // Any warning asks for confirmation, and only the right button submits. The copy of
        // curOutput is needed because the anonymous listener may capture only effectively final
        // locals, and curOutput can be assigned twice.
        if (macErrorSb.length() > 0) {
            String tempCurOutput = curOutput;
            macErrorSb.append(getString(R.string.is_continue_change_order));
            DialogUtils.showMsgDialog(this.context, macErrorSb.toString(), false, new SimpleTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    submitTaskForward(macId, startDateValue, endDateValue,
                            remainingQty + "", tempCurOutput, purge, remark);
                }
            });
            return;
        }

        // With no warnings, submits at once using the remaining quantity as the forwarded amount.
        submitTaskForward(macId, startDateValue, endDateValue,
                remainingQty + "", curOutput, purge, remark);
    }

    /**
     * Requires a start date. The picker opens on the current end date, or on now when there is
     * none, and the instance is reused.
     */
    private void showEndTimePicker() {
        if (startDate == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_start_date));
            return;
        }
        Calendar calendar = Calendar.getInstance();
        if (endDate != null) {
            calendar.setTime(endDate);
        }

        if (endTimePicker == null) {
            endTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, this::onEndTimeSelected);
        } else {
            endTimePicker.setDate(calendar);
            endTimePicker.show();
        }
    }

    /**
     * Opens the mold list in choose mode with request code 2, whose result onActivityResult
     * handles.
     */
    private void openMoldList() {
        Intent intent = new Intent(this.context, GF_MoldManageListActivity.class);
        intent.putExtra("choose", true);
        intent.putExtra("inShowUnderRepair", true);
        intent.putExtra("inShowCustomState", true);
        startActWithIntentForResult(intent, 2);
    }

    /**
     * Opens on the current start date, or on now when it is unset. The selection goes to
     * onStartTimeSelected.
     */
    private void showStartTimePicker() {
        Calendar calendar = Calendar.getInstance();
        if (startDate != null) {
            calendar.setTime(startDate);
        }

        if (startTimePicker == null) {
            startTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, this::onStartTimeSelected);
        } else {
            startTimePicker.setDate(calendar);
            startTimePicker.show();
        }
    }

    /**
     * Type 3 fields get the choose view with a list dialog of the entity's values. All other types
     * get the edit view: type 2 uses numeric input with sign and decimal, and type 1 calls
     * setNormalShowStyle(false).
     */
    private void bindCustomField(CustomFieldEntity entity, GExtendEditItemView editItemView,
                                 GExtendChooseItemView customChooseView) {
        if (entity == null) {
            editItemView.setVisibility(View.GONE);
            customChooseView.setVisibility(View.GONE);
        } else {
            if (entity.getType() == 3) {
                editItemView.setVisibility(View.GONE);
                customChooseView.setVisibility(View.VISIBLE);

                customChooseView.setTitle(entity.getName());
                customChooseView.setText(entity.getValue());
                // The listener captures this entity and view; a later rebind replaces it with a
                // new listener for the new entity.
                customChooseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showListDialogAuto(context, entity.getValues(), new ListDialogClickListener<CustomFieldEntity.CustomFieldChooseList>() {
                            @Override
                            public void onClick(int pos, CustomFieldEntity.CustomFieldChooseList item) {
                                // Only the chosen item's value is shown, and submitTaskForward
                                // reads it back from this view.
                                customChooseView.setText(item.getValue());
                            }
                        });
                    }
                });
            } else {
                editItemView.setVisibility(View.VISIBLE);
                customChooseView.setVisibility(View.GONE);

                editItemView.setTitle(entity.getName());
                editItemView.setText(entity.getValue());
                if (entity.getType() == 2) {
                    editItemView.getEtContent().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                if (entity.getType() == 1) {
                    editItemView.setNormalShowStyle(false);
                }
            }
        }
    }


    /**
     * Fills the custom fields, mold number and name, and the task comments shown as a note. The
     * editable task note set in initData is left alone.
     */
    private void fillTaskDetail(GetTaskDetailInfoResult taskDetail) {
        bindCustomFields(taskDetail.getCustomVo());
        moldNameView.setText(taskDetail.getMouldName());
        moldNoView.setText(taskDetail.getMouldNumber());
        noteView.setText(taskDetail.getTaskComments());
    }

    /**
     * Looks up the devices for a mold, passing "2" as the third argument.
     */
    private void loadDeviceListOfMold(String moldId) {
        Api.getApi1().getDeviceListOfMold(
                UserUtils.getKey(),
                moldId,
                "2"
        ).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<List<DeviceListOfMoldResult>>(this) {
            @Override
            public void dispose(int code, @Nullable List<DeviceListOfMoldResult> data) {
                super.dispose(code, data);
                if (code >= 1) {

                    // Only a single result becomes the target device. Zero or several results
                    // clear the target, so the user has to pick one.
                    if (data != null && data.size() == 1) {
                        DeviceListOfMoldResult result = data.get(0);
                        macId = result.getDeviceId();
                        toMacView.setText(result.getDeviceName());
                        followUpButton.setEnabled(!TextUtils.isEmpty(macId));
                    } else {
                        macId = null;
                        toMacView.setText(null);
                        followUpButton.setEnabled(!TextUtils.isEmpty(macId));
                    }
                }
            }
        });
    }

    /**
     * The empty instance is set before the call so deviceMoldStatus is non-null from here on, even
     * when the request fails or returns nothing. A success with data replaces it with the first
     * element.
     */
    private void loadDeviceMoldStatus() {
        deviceMoldStatus = new GetTaskAssociatedDeviceMoldStatusResult();
        Api.getApi1().getTaskAssociatedDeviceMoldStatus(
                UserUtils.getKey(),
                taskNo
        ).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<GetTaskAssociatedDeviceMoldStatusResult>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable List<GetTaskAssociatedDeviceMoldStatusResult> data) {
                        super.dispose(code, data);
                        if (code >= 1) {
                            if (data == null || data.size() == 0) {
                                return;
                            }

                            deviceMoldStatus = data.get(0);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Fetches the current mold's output for the product. A non-empty answer replaces the output
     * text, which fires the watcher and recalculates the end date. An empty answer keeps the value
     * set from the mold pick.
     */
    private void loadMoldProductOutput() {
        Requester.request(Api.getApi1().getMoldProductOutput(
                UserUtils.getKey(),
                moldId,
                productId
        )).subscribe(new ResponseObserver<String>(this) {
            @Override
            public void dispose(int code, @Nullable String data) {
                super.dispose(code, data);

                if (code < 1) {
                    return;
                }

                if (!TextUtils.isEmpty(data)) {
                    singleOutputEdit.setText(data);
                }
            }
        });
    }

    /**
     * Gets the next plan start time for the chosen device, with null as the third argument. The
     * start text is parsed with the pattern yyyy-MM-dd HH:mm, shown as returned, and then used for
     * a fresh end-time estimate.
     */
    private void loadPlanStartTime(String connectMacId) {
        Api.getApi1().calculatePlanStartTime(
                UserUtils.getKey(),
                connectMacId,
                null
        ).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CalculatePlanStartTimeResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable CalculatePlanStartTimeResult data) {
                        if (code >= 1) {
                            if (data == null) {
                                return;
                            }

                            startDate = DateTimeUtils.parseDate(data.getStartTime(), "yyyy-MM-dd HH:mm");
                            startDateView.setText(data.getStartTime());
                            calculateEndTime();
                        }
                    }
                });
    }

    /**
     * Rejects an end earlier than the start with a toast and keeps the old end. An end equal to
     * the start is accepted.
     */
    private void onEndTimeSelected(Date date) {
        if (date.getTime() < startDate.getTime()) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
        } else {
            endDate = date;
            String dateStr = DateTimeUtils.formatDateTime(date);
            endDateView.setText(dateStr);
        }
    }

    /**
     * A start later than the current end pushes the end to the same time first. For example, end
     * 10:00 and a new start of 12:00 leave both at 12:00 before the end is recalculated from the
     * new start.
     */
    private void onStartTimeSelected(Date date) {
        if (endDate != null && date.getTime() > endDate.getTime()) {
            endDate = date;
            String dateStr = DateTimeUtils.formatDateTime(date);
            endDateView.setText(dateStr);
        }

        startDate = date;
        String dateStr = DateTimeUtils.formatDateTime(date);
        startDateView.setText(dateStr);
        calculateEndTime();
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Opens the follow-up task screen for the current target device id.
     */
    private void onFollowUpClick(View v) {
        Intent intent = new Intent(this, GF_FollowUpTaskActivity.class);
        intent.putExtra("macId", macId);
        startActWithIntent(intent);
    }

    private void onStartDateClick(View v) {
        showStartTimePicker();
    }

    private void onEndDateClick(View v) {
        showEndTimePicker();
    }

    private void onMoldClick(View v) {
        openMoldList();
    }

    /**
     * Reads the task from the launching Intent. Both quantities default to 0 when absent.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        taskNo = intent.getStringExtra("taskNo");
        String connectMacName = intent.getStringExtra("macName");
        fromMacView.setText(connectMacName);
        originalMacId = intent.getStringExtra("macId");

        int planQty = intent.getIntExtra("planQty", 0);
        taskQtyView.setText("" + planQty);

        int finishQty = intent.getIntExtra("finishQty", 0);
        finishQtyView.setText(finishQty + "");

        // This difference is the amount forwarded and the quantity used in every end-time request.
        remainingQty = planQty - finishQty;
        forwardQtyView.setText("" + remainingQty);

        moldId = intent.getStringExtra("moldId");
        productId = intent.getStringExtra("productId");

        moldName = intent.getStringExtra("moldName");
        String customState = intent.getStringExtra("customState");
        String relMoldName = formatMoldName(moldName, customState);
        moldChooseView.setText(relMoldName);

        String output = intent.getStringExtra("output");
        singleOutputEdit.setText(output);

        boolean purge = intent.getBooleanExtra("is_purge", false);
        purgeCheckBox.setChecked(purge);

        String planNo = intent.getStringExtra("plan_no");
        planNoView.setText(planNo);

        String orderNo = intent.getStringExtra("order_no");
        orderNoView.setText(orderNo);

        String productNo = intent.getStringExtra("productNo");
        productNoView.setText(productNo);

        String productName = intent.getStringExtra("productName");
        productNameView.setText(productName);

        String oldTaskNote = intent.getStringExtra("task_note");
        // Keeps the old note, followed by two spaces, before the from-task text; a missing old
        // note leaves only that text. For example, "Check color" becomes "Check color" plus two
        // spaces plus the formatted task text.
        String taskNote = (oldTaskNote == null ? "" : (oldTaskNote + "  ")) + String.format(getString(R.string.from_task_text), taskNo);
        taskNoteEdit.setText(taskNote);

        // Start and end both begin at the current moment; calculateEndTime below then refines the
        // end.
        startDate = new Date();
        endDate = startDate;
        String startDateValue = DateTimeUtils.formatDateTime(startDate);
        startDateView.setText(startDateValue);
        endDateView.setText(startDateValue);

        // The connect way is applied before the loads so that a hidden mold input has already
        // nulled moldId for the end-time request.
        String connectWay = intent.getStringExtra("connectWay");
        applyConnectWay(connectWay);

        loadTaskDetail();
        loadDeviceMoldStatus();
        calculateEndTime();

        // With a known mold, the device that mold is used on is preselected as the target when
        // there is exactly one.
        if (!TextUtils.isEmpty(moldId)) {
            loadDeviceListOfMold(moldId);
        }

    }

    /**
     * Wires each control to its handler. The output watcher recalculates the end date on every
     * text change, including programmatic setText calls.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        followUpButton.setOnClickListener(this::onFollowUpClick);
        startDateLayout.setOnClickListener(this::onStartDateClick);
        endDateLayout.setOnClickListener(this::onEndDateClick);
        moldChooseView.setOnClickListener(this::onMoldClick);
        toMacLayout.setOnClickListener(this::openDeviceList);
        singleOutputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                calculateEndTime();
            }
        });
        chooseOutputButton.setOnClickListener(this::onChooseOutputClick);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    /**
     * Looks up every view from the layout returned by getLayoutId.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        fromMacView = findViewById(R.id.tv_from_mac);
        toMacView = findViewById(R.id.tv_zhuanfa_to);
        toMacLayout = findViewById(R.id.ll_zhuanfa_to);
        followUpButton = findViewById(R.id.btn_follow_up_task);

        forwardQtyView = findViewById(R.id.tv_forword_qty);
        moldChooseView = findViewById(R.id.civ_mold_name);

        singleOutputLayout = findViewById(R.id.cl_single_output);
        singleOutputEdit = findViewById(R.id.et_single_output);
        chooseOutputButton = findViewById(R.id.btn_choose_single_output);

        purgeCheckBox = findViewById(R.id.cb_is_purge);

        startDateLayout = findViewById(R.id.ll_task_start_date);
        startDateView = findViewById(R.id.tv_task_start_date);
        endDateLayout = findViewById(R.id.ll_task_end_date);
        endDateView = findViewById(R.id.tv_task_end_date);

        planNoView = findViewById(R.id.tv_plan_no);
        orderNoView = findViewById(R.id.tv_order_no);

        taskQtyView = findViewById(R.id.tv_task_qty);
        finishQtyView = findViewById(R.id.tv_finish_qty);
        productNoView = findViewById(R.id.tv_product_no);
        productNameView = findViewById(R.id.tv_product_name);

        moldNoView = findViewById(R.id.eiv_mold_no);
        moldNameView = findViewById(R.id.eiv_mold_name);

        noteView = findViewById(R.id.tv_note);
        taskNoteEdit = findViewById(R.id.et_task_note);

        customEditView1 = findViewById(R.id.eiv_custom_1);
        customEditView2 = findViewById(R.id.eiv_custom_2);
        customEditView3 = findViewById(R.id.eiv_custom_3);
        customEditView4 = findViewById(R.id.eiv_custom_4);
        customEditView5 = findViewById(R.id.eiv_custom_5);
        customEditView6 = findViewById(R.id.eiv_custom_6);
        customEditView7 = findViewById(R.id.eiv_custom_7);
        customEditView8 = findViewById(R.id.eiv_custom_8);
        customEditView9 = findViewById(R.id.eiv_custom_9);
        customEditView10 = findViewById(R.id.eiv_custom_10);

        customChooseView1 = findViewById(R.id.civ_custom_choose_1);
        customChooseView2 = findViewById(R.id.civ_custom_choose_2);
        customChooseView3 = findViewById(R.id.civ_custom_choose_3);
        customChooseView4 = findViewById(R.id.civ_custom_choose_4);
        customChooseView5 = findViewById(R.id.civ_custom_choose_5);
        customChooseView6 = findViewById(R.id.civ_custom_choose_6);
        customChooseView7 = findViewById(R.id.civ_custom_choose_7);
        customChooseView8 = findViewById(R.id.civ_custom_choose_8);
        customChooseView9 = findViewById(R.id.civ_custom_choose_9);
        customChooseView10 = findViewById(R.id.civ_custom_choose_10);

        submitButton = findViewById(R.id.btn_submit);
    }

    /**
     * Handles picks from the device list (code 1) and the mold list (code 2). Results other than
     * RESULT_OK change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 1) {
            String deviceName = data.getStringExtra("deviceName");

            // The device pick's connect way may show or hide the mold and output inputs. Its
            // repair and maintenance flags go into deviceMoldStatus for the warnings in
            // checkAndSubmit.
            macId = data.getStringExtra("deviceId");

            String connectWay = data.getStringExtra("connectWay");
            applyConnectWay(connectWay);

            deviceMoldStatus.setMacName(deviceName);
            deviceMoldStatus.setDeviceFix(data.getBooleanExtra("under_repair", false));
            deviceMoldStatus.setDeviceMaintenance(data.getBooleanExtra("under_maintain", false));

            toMacView.setText(deviceName);
            // A new target device gets a server-suggested start time, which in turn recalculates
            // the end date.
            loadPlanStartTime(macId);
            followUpButton.setEnabled(!TextUtils.isEmpty(macId));
        } else if (requestCode == 2) {
            String id = data.getStringExtra("moldId");
            // Compared before moldId is overwritten, because the refresh below depends on whether
            // the id changed.
            boolean moldIdChanged = !StringUtils.equalsTreatingEmptyAsEqual(id, moldId);

            moldId = id;
            moldName = data.getStringExtra("moldName");
            String moldCustomState = data.getStringExtra("moldCustomState");

            deviceMoldStatus.setMoldName(moldName);
            deviceMoldStatus.setMoldProduce(data.getBooleanExtra("under_produce", false));
            deviceMoldStatus.setMoldFix(data.getBooleanExtra("under_repair", false));
            deviceMoldStatus.setMoldMaintenance(data.getBooleanExtra("under_maintain", false));

            String relMoldName = formatMoldName(moldName, moldCustomState);
            moldChooseView.setText(relMoldName);

            // Only a different mold resets the output to the mold's single output, recalculates
            // the end date, reselects the target device for that mold and fetches the product
            // output. Reselecting the same mold only updates its name, label and status flags.
            if (moldIdChanged) {
                String output = data.getStringExtra("moldSingleOutput");
                singleOutputEdit.setText(output);

                calculateEndTime();
                loadDeviceListOfMold(id);

                // Reads the moldId field, which already holds the new id assigned above.
                loadMoldProductOutput();
            }
        }
    }

    /**
     * Layout inflated for this screen; initView looks up its views by id.
     */
    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_task_forward;
    }
}
