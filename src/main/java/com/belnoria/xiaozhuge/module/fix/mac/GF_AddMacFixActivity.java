/*
 * Builds and submits a machine repair request: a new one, or an edit of the record named by the
 * recordId extra. initData either preselects defaults (the first emergency level and a
 * server-generated repair number shown as a hint) or fills every field from the saved record. Row
 * clicks open pickers, dialogs or chooser activities, and chooser results return through
 * onActivityResult under request codes 1 to 4. Dictionary lists and chosen items live in fields
 * and are reset when the business type changes. Saving checks device and emergency level, uploads
 * the images, then posts the form; each server callback first checks for a changed-process
 * response that closes the screen.
 */
package com.belnoria.xiaozhuge.module.fix.mac;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.ASSY_DeviceManageListActivity;
import com.belnoria.xiaozhuge.cnc.machinemanage.CNC_DeviceManageListActivity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.SystemTypeDialogHelper;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixApplyDetailResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixDicResult;
import com.belnoria.xiaozhuge.module.fix.model.SystemRecommendedFixPersonnelResult;
import com.belnoria.xiaozhuge.module.machinemanage.GF_DeviceManageListActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.DropdownItemMultiChooseActivity;
import com.belnoria.xiaozhuge.ui.act.GF_ScanDeviceOperationActivity;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.custom.CustomItemView;
import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomType;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import app.image.ImagePreviewBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

import upload.UploadBatch;
import upload.UploadJsonUtils;

/**
 * 在线报修Activity
 */
public class GF_AddMacFixActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private LinearLayout deviceAttrLayout;
    private TextView deviceAttrText;
    private RelativeLayout deviceRow;
    private TextView deviceNameText;
    private RelativeLayout emergencyLevelRow;
    private TextView emergencyLevelText;
    private RelativeLayout faultObjectRow;
    private TextView faultObjectText;
    private RelativeLayout questionTypeRow;
    private TextView questionTypeText;
    private RelativeLayout repairmanRow;
    private TextView repairmanText;
    private TextView applyPersonText;
    private ExtendEditText faultPhenomenonEdit;
    private ZzImageBox imageBox;
    private Button saveButton;
    private RelativeLayout startTimeRow;
    private TextView startTimeText;
    private RelativeLayout finishTimeRow;
    private TextView finishTimeText;
    private ExtendEditText noteEdit;
    private ExtendEditText fixNoEdit;
    private TextView fixNoButton;
    /**
     * Built on the first open and reused afterwards, so later opens only swap in the current list
     * and selection.
     */
    private AutoListDialog<MacFixDicResult> emergencyLevelDialog;

    /**
     * Created in initData and shared by the edit-load, the save and onDestroy; it holds the image
     * list that is uploaded before the form is posted.
     */
    private UploadBatch uploader;

    private CustomItemView customItemView;

    /**
     * Set from the launching intent, the device chooser (request code 1) or the loaded record.
     * Save is refused while it is empty, and it is the key for the recommended-repairman lookup.
     */
    private String deviceId;
    /**
     * Empty for a new request; isNewRecord depends on it, and it decides whether initData sets
     * defaults or loads the saved record.
     */
    private String recordId;
    private String repairmanId;
    /**
     * Comma-joined ids, for example "12,7", built in onQuestionTypesChosen or copied from the
     * loaded record, and sent as one string on submit.
     */
    private String questionTypeIds;
    /**
     * Comma-joined like questionTypeIds. It is also passed when loading question types, so a
     * change here drops the cached question-type list.
     */
    private String faultObjectIds;
    private String emergencyLevelId;

    /**
     * Null means "not loaded yet": the click handler fetches it from the server and otherwise
     * reuses it.
     */
    private List<MacFixDicResult> questionTypes;
    /**
     * Kept so the multi-choose screen reopens with the previous picks marked.
     */
    private List<DropdownItem> chosenQuestionTypes;
    private List<MacFixDicResult> faultObjects;
    private List<DropdownItem> chosenFaultObjects;
    /**
     * Null until the first load; after a load it is never null, because an absent response is
     * replaced with an empty list.
     */
    private List<MacFixDicResult> emergencyLevels;

    /**
     * Read from the intent extra and sent with every dictionary, recommendation, detail and submit
     * request.
     */
    private String progressType;
    /**
     * Decides which device chooser opens and keys the dictionary caches. New requests take it from
     * the intent or the session; edits take it from the loaded record.
     */
    private String businessType;
    /**
     * Only used to seed the picker's starting date; the submit sends the text shown in
     * startTimeText, not this value.
     */
    private Date startTime;
    private Date finishTime;

    private picker.TimePickerDialog startTimePicker;
    private picker.TimePickerDialog finishTimePicker;

    /**
     * Set only by the device chooser result and sent as "1" or "0"; a record loaded for editing
     * leaves it false.
     */
    private boolean isMonitor;

    /**
     * Debounced and tied to the activity lifecycle. It is disabled while an upload or submit runs
     * and re-enabled on every failure path and in the submit callback.
     */
    private final DebounceOnClickListener saveClickListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_save) {
                validateThenUpload();
            }
        }
    };

    /**
     * Posts the whole form with the uploaded-image JSON. Text fields are read at this point, so
     * edits made after tapping save are not included.
     */
    private void submitFixApply(String uploadJson) {
        String note = noteEdit.getText().toString().trim();
        String fault = faultPhenomenonEdit.getText().toString().trim();
        String fixNo = fixNoEdit.getText().toString().trim();
        // On a new request the server number sits in the hint with the text empty. So an untouched
        // field sends the hint: hint "R001" and blank text send "R001", while typed text "R777" is
        // sent as typed.
        if (isNewRecord() && StringUtils.isEmpty(fixNo)) {
            if (fixNoEdit.getHint() == null) {
                fixNo = "";
            } else {
                fixNo = fixNoEdit.getHint().toString().trim();
            }
        }
        // The times are sent as the displayed text, whether it came from a picker or from the
        // loaded record.
        String startTimeStr = startTimeText.getText().toString();
        String finishTimeStr = finishTimeText.getText().toString();
        Api.getApi1().addFixApply(UserUtils.getKey(), recordId, deviceId,
                        isMonitor ? "1" : "0", questionTypeIds, repairmanId, fault,
                        uploadJson, faultObjectIds, emergencyLevelId, progressType, note, fixNo, startTimeStr, finishTimeStr,
                        businessType, customItemView.getCustomDataJsonArrayString())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.report_fix_failed)) {

                    @Override
                    public void dispose(int dataState, @Nullable Response<Object> response) {
                        // Runs before any early return, so the progress indicator is cleared and
                        // save works again even when the request failed or the process changed.
                        cancelDelayShowPd();
                        saveClickListener.setEnabled(true);
                        // Every callback in this class checks this first: a process-type change
                        // wins over both the data state and the success handling.
                        if (response != null && handleProcessTypeChange(response.getCode())) {
                            return;
                        }
                        if (dataState < 1) {
                            return;
                        }

                        if (response != null) {
                            ToastUtils.showNormalToast(getString(R.string.report_fix_success));
                            // Called only after the server accepts the request, and before
                            // closing. The caller gets RESULT_OK without extras, unlike the
                            // process-change path.
                            uploader.restoreSucceeded();
                            setResult(RESULT_OK);
                            closeAct();
                        }
                    }
                });
    }

    /**
     * Only device and emergency level are required here; the other fields may be empty and are
     * still submitted.
     */
    private void validateThenUpload() {
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtils.showNormalToast(getString(R.string.choose_fault_device_hint));
            return;
        }

        if (TextUtils.isEmpty(emergencyLevelId)) {
            ToastUtils.showNormalToast(getString(R.string.emergency_level_hint));
            return;
        }

        uploadImagesThenSubmit();
    }

    private void showBusinessTypePicker() {
        // The chosen text and key come back to onBusinessTypeChosen, which clears dependent fields
        // when the key changes.
        SystemTypeDialogHelper.showSystemTypeDialog(this, true, this::onBusinessTypeChosen);
    }

    private void showEmergencyLevelDialog() {
        // Defaults to the first entry when no level is chosen or the current id is not in the
        // list. Example: id "b" in levels [a, b, c] selects index 1.
        int selected = 0;
        if (!TextUtils.isEmpty(emergencyLevelId) && emergencyLevels.size() > 0) {
            for (int i = 0; i < emergencyLevels.size(); i++) {
                if (emergencyLevelId.equals(emergencyLevels.get(i).getDicId())) {
                    selected = i;
                    break;
                }
            }
        }

        // The dialog is built on the first call and afterwards only refilled and reselected, so it
        // always shows the latest list.
        if (emergencyLevelDialog == null) {
            emergencyLevelDialog = DialogUtils.showListDialogAuto(context, emergencyLevels, selected,
                    this::onEmergencyLevelChosen);
        } else {
            emergencyLevelDialog.setData(emergencyLevels);
            emergencyLevelDialog.setSelectOption(selected);
            emergencyLevelDialog.show();
        }
    }

    private void showFinishTimePicker() {
        // Starts from the chosen finish time if there is one, otherwise from now.
        Calendar c = Calendar.getInstance();
        if (finishTime != null) {
            c.setTime(finishTime);
        }

        if (finishTimePicker == null) {
            // The minimum is the moment the picker is first created, so the expected finish cannot
            // be set earlier than that.
            Calendar minCalendar = Calendar.getInstance();

            Calendar maxCalendar = Calendar.getInstance();
            // Calendar months are zero-based, so this upper bound is February 1, 2100, at the
            // current time of day.
            maxCalendar.set(2100, 1, 1);

            // Both bounds are fixed when the picker is created; later opens only reset the shown
            // date.
            finishTimePicker = DialogUtils.showYMDHMTimePop(context, minCalendar,
                    maxCalendar,
                    c, this::onFinishTimeChosen);
        } else {
            finishTimePicker.setDate(c);
            finishTimePicker.show();
        }
    }

    private void showStartTimePicker() {
        Calendar c = Calendar.getInstance();
        if (startTime != null) {
            c.setTime(startTime);
        }

        if (startTimePicker == null) {
            Calendar minCalendar = Calendar.getInstance();
            // Fault start times run from January 1, 2000 up to the moment the picker was created,
            // so a start in the future cannot be picked.
            minCalendar.set(2000, 0, 1);

            Calendar maxCalendar = Calendar.getInstance();

            startTimePicker = DialogUtils.showYMDHMTimePop(context, minCalendar,
                    maxCalendar, c, this::onStartTimeChosen);
        } else {
            startTimePicker.setDate(c);
            startTimePicker.show();
        }
    }

    /**
     * silent=true hides the error message and the loading view; initData uses it for the automatic
     * fetch, the button for a visible one.
     */
    private void fetchRepairNumber(boolean silent) {
        Requester.request(Api.getApi1().generateEquipmentRepairNo(UserUtils.getKey())).subscribe(
                new ResponseObserver<String>(this, getString(R.string.response_error), !silent) {
                    @Override
                    public void dispose(int dataState, @Nullable Response<String> response) {
                        if (response != null && handleProcessTypeChange(response.getCode())) {
                            return;
                        }
                        if (dataState < 1) {
                            return;
                        }

                        if (response != null) {
                            // A new request gets the number as a hint with empty text, so the user
                            // may type a different one and submitFixApply falls back to the hint.
                            // An edit gets it as real text.
                            if (isNewRecord()) {
                                fixNoEdit.setText("");
                                fixNoEdit.setHint(response.getData());
                            } else {
                                fixNoEdit.setText(response.getData());
                                fixNoEdit.setHint("");
                            }
                        }
                    }
                }.setLoadingView(silent ? null : getString(R.string.please_wait))
        );
    }

    private void loadEmergencyLevels(boolean silent) {
        // The emergency-level list is cached per business type for 5 * 60 * 1000 = 300000 ms, so
        // switching types within five minutes does not reuse another type's list.
        Requester.request(Api.getApi1().getDictionaryData(UserUtils.getKey(), "2", progressType, "", businessType))
                .generateCacheKey("getDictionaryData", "2", businessType)
                .expires(5 * 60 * 1000)
                .requestStrategy(3)

                .subscribe(new ResponseObserver<List<MacFixDicResult>>(this, getString(R.string.response_error), !silent) {
                    @Override
                    public void dispose(int dataState, @Nullable Response<List<MacFixDicResult>> response) {
                        if (response != null && handleProcessTypeChange(response.getCode())) {
                            return;
                        }
                        if (dataState < 1) {
                            return;
                        }

                        if (response != null) {
                            emergencyLevels = response.getData();
                        }

                        // An absent list becomes empty, so emergencyLevels is non-null afterwards
                        // and onEmergencyLevelClicked will not fetch it again.
                        if (emergencyLevels == null) {
                            emergencyLevels = new ArrayList<>();
                        }

                        // A user tap (silent=false) opens the dialog right away. A silent load
                        // preselects the first level and leaves nothing selected when the list is
                        // empty, which then blocks save in validateThenUpload.
                        if (!silent) {
                            showEmergencyLevelDialog();
                        } else if (emergencyLevels.size() > 0) {
                            MacFixDicResult item = emergencyLevels.get(0);
                            emergencyLevelText.setText(item.getDicName());
                            emergencyLevelId = item.getDicId();
                        }
                    }
                }.setLoadingView(silent ? null : getString(R.string.please_wait)));
    }

    private void loadFaultObjectsThenChoose() {
        // Cached the same way as emergency levels. The first tap loads the list, then the chooser
        // opens under request code 4.
        Requester.request(Api.getApi1().getDictionaryData(UserUtils.getKey(), "1", progressType, "", businessType))
                .generateCacheKey("getDictionaryData", "1", businessType).expires(5 * 60 * 1000)
                .requestStrategy(3)

                .subscribe(new ResponseObserver<List<MacFixDicResult>>(this,
                        getString(R.string.response_error)) {

                    @Override
                    public void dispose(int dataState, @Nullable Response<List<MacFixDicResult>> response) {
                        super.dispose(dataState, response);
                        if (response != null && handleProcessTypeChange(response.getCode())) {
                            return;
                        }
                        if (dataState < 1) {
                            return;
                        }
                        if (response != null) {
                            faultObjects = response.getData();
                        }

                        if (faultObjects == null) {
                            faultObjects = new ArrayList<>();
                        }

                        Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
                        intent.putExtra("title", getString(R.string.fault_object_label));
                        // Both lists go through the intent as Serializable; the chooser returns
                        // its picks under "chosenData", at most 5.
                        intent.putExtra("data", (Serializable) faultObjects);
                        intent.putExtra("chosenData", (Serializable) chosenFaultObjects);
                        intent.putExtra("maxItemCount", 5);
                        intent.putExtra("maxItemOverHint", getString(R.string.fault_object_max_choose_five_item_hint));
                        startActWithIntentForResult(intent, 4);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void loadQuestionTypesThenChoose() {
        // Not cached, and filtered by the current fault-object ids, so the choices follow whatever
        // fault objects are chosen.
        Requester.request(Api.getApi1().getDictionaryData(UserUtils.getKey(), "0", progressType, faultObjectIds, businessType))
                .subscribe(new ResponseObserver<List<MacFixDicResult>>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int dataState, @Nullable Response<List<MacFixDicResult>> response) {
                        super.dispose(dataState, response);
                        if (response != null && handleProcessTypeChange(response.getCode())) {
                            return;
                        }
                        if (dataState < 1) {
                            return;
                        }
                        if (response != null) {
                            questionTypes = response.getData();
                        }

                        if (questionTypes == null) {
                            questionTypes = new ArrayList<>();
                        }

                        Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
                        intent.putExtra("title", getString(R.string.fault_type_label));
                        intent.putExtra("data", (Serializable) questionTypes);
                        intent.putExtra("chosenData", (Serializable) chosenQuestionTypes);
                        intent.putExtra("maxItemCount", 5);
                        intent.putExtra("maxItemOverHint", getString(R.string.question_type_max_choose_five_item_hint));
                        // Request code 3 sends the result to onQuestionTypesChosen.
                        startActWithIntentForResult(intent, 3);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Called after a device is picked, or after loading a record that has no repairman. It
     * overwrites any repairman already chosen.
     */
    private void loadRecommendedRepairman() {
        Api.getApi1().getSystemRecommendedFixPersonnel(UserUtils.getKey(), deviceId, progressType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<SystemRecommendedFixPersonnelResult>(this) {
                    @Override
                    public void dispose(int dataState, @Nullable Response<SystemRecommendedFixPersonnelResult> response) {
                        super.dispose(dataState, response);
                        if (response != null && handleProcessTypeChange(response.getCode())) {
                            return;
                        }
                        if (dataState < 1) {
                            return;
                        }
                        // If the server has no recommendation, the current repairman is left as it
                        // was.
                        if (response != null && response.getData() != null) {
                            repairmanId = response.getData().getPersonId();
                            String name = response.getData().getPersonName();
                            repairmanText.setText(name);
                        }
                    }
                });
    }

    /**
     * True when recordId is null or empty, which is how new and edited requests are told apart.
     */
    private boolean isNewRecord() {
        return TextUtils.isEmpty(recordId);
    }

    private void onBusinessTypeChosen(String businessText, String businessType) {
        // The dependent fields are only cleared when the key really changes; picking the same type
        // again keeps everything.
        boolean changed = !StringUtils.equalsWithEmptyResult(businessType,
                this.businessType, true);
        this.businessType = businessType;
        deviceAttrText.setText(businessText);

        // Device, repairman, fault objects, question types and emergency level all depend on the
        // business type, so ids, texts, cached lists and chosen selections are dropped together.
        // Times, notes, images and repair number stay.
        if (changed) {
            this.deviceId = null;
            deviceNameText.setText(null);

            this.repairmanId = null;
            repairmanText.setText(null);

            this.faultObjectIds = null;
            faultObjectText.setText(null);
            this.faultObjects = null;
            this.chosenFaultObjects = null;

            this.questionTypeIds = null;
            questionTypeText.setText(null);
            this.questionTypes = null;
            this.chosenQuestionTypes = null;

            this.emergencyLevelId = null;
            emergencyLevelText.setText(null);

            // Reloads silently, so the first level of the new type is selected without a dialog.
            loadEmergencyLevels(true);
        }
    }

    private void onEmergencyLevelChosen(int index, MacFixDicResult item) {
        emergencyLevelText.setText(item.getDicName());
        emergencyLevelId = item.getDicId();
    }

    private void onFinishTimeChosen(Date date) {
        finishTime = date;
        String time = DateTimeUtils.formatDateTime(date);
        finishTimeText.setText(time);
    }

    private void onStartTimeChosen(Date date) {
        this.startTime = date;
        String time = DateTimeUtils.formatDateTime(date);
        startTimeText.setText(time);
    }

    private void onBackClicked(View v) {
        closeAct();
    }

    private void openDeviceChooser(View v) {
        Intent intent;
        // Each business type has its own device list screen, and only the CNC and ASSEMBLY screens
        // get the type passed on. The result returns under request code 1.
        switch (businessType) {
            case "CNC":
                intent = new Intent(context, CNC_DeviceManageListActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("chooseForFix", true);
                intent.putExtra("chooseBusinessDevice", businessType);
                break;
            case "ASSEMBLY":
                intent = new Intent(context, ASSY_DeviceManageListActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("chooseForFix", true);
                intent.putExtra("chooseBusinessDevice", businessType);
                break;
            default:
                intent = new Intent(context, GF_DeviceManageListActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("chooseForFix", true);
                break;

        }
        startActWithIntentForResult(intent, 1);
    }

    private void onBusinessTypeClicked(View v) {
        showBusinessTypePicker();
    }

    private void openRepairmanChooser(View v) {
        // Single choice with a "none" option, so the result may carry no user, which then clears
        // the repairman.
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("singleChoose", true);
        intent.putExtra("title", getString(R.string.choose_recommend_fix_person));
        intent.putExtra("progressType", progressType);
        intent.putExtra("chooseMode", 200);
        intent.putExtra("businessType", businessType);
        intent.putExtra("addNoneOption", true);
        startActWithIntentForResult(intent, 2);
    }

    private void onQuestionTypeClicked(View v) {
        // Loads the list on first use; after that the cached list opens the chooser directly,
        // until a fault-object change resets it to null.
        if (questionTypes == null) {
            loadQuestionTypesThenChoose();
        } else {
            Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
            intent.putExtra("title", getString(R.string.fault_type_label));
            intent.putExtra("data", (Serializable) questionTypes);
            intent.putExtra("chosenData", (Serializable) chosenQuestionTypes);
            intent.putExtra("maxItemCount", 5);
            intent.putExtra("maxItemOverHint", getString(R.string.question_type_max_choose_five_item_hint));
            startActWithIntentForResult(intent, 3);
        }
    }

    private void onFaultObjectClicked(View v) {
        if (faultObjects == null) {
            loadFaultObjectsThenChoose();
        } else {
            Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
            intent.putExtra("title", getString(R.string.fault_object_label));
            intent.putExtra("data", (Serializable) faultObjects);
            intent.putExtra("chosenData", (Serializable) chosenFaultObjects);
            intent.putExtra("maxItemCount", 5);
            intent.putExtra("maxItemOverHint", getString(R.string.fault_object_max_choose_five_item_hint));
            startActWithIntentForResult(intent, 4);
        }
    }

    private void onEmergencyLevelClicked(View v) {
        // Null only before the first load; once loaded, taps open the dialog without another
        // request.
        if (emergencyLevels == null) {
            loadEmergencyLevels(false);
        } else {
            showEmergencyLevelDialog();
        }
    }

    private void onStartTimeClicked(View v) {
        showStartTimePicker();
    }

    private void onFinishTimeClicked(View v) {
        showFinishTimePicker();
    }

    private void onFetchNoClicked(View v) {
        fetchRepairNumber(false);
    }

    /**
     * Called by the uploader after all images are done, with the uploaded paths and the failed
     * paths.
     */
    private void onImagesUploaded(List uploadedPaths, List failedPaths) {
        // Any failed image stops the save, so the record is not stored without it.
        if (failedPaths != null && !failedPaths.isEmpty()) {
            cancelDelayShowPd();
            saveClickListener.setEnabled(true);
            ToastUtils.showNormalToast(getString(R.string.report_fix_failed));
            return;
        }
        // All images uploaded, so their paths become the JSON passed to the submit request.
        String uploadJson = UploadJsonUtils.buildUploadJson(uploadedPaths);
        submitFixApply(uploadJson);
    }

    private void onFaultObjectsChosen(List<DropdownItem> chosenData) {
        // An empty or cancelled selection is ignored, so the previous picks stay; the field cannot
        // be cleared this way.
        if (chosenData == null || chosenData.size() == 0) {
            return;
        }
        this.chosenFaultObjects = chosenData;
        StringBuilder idsBuilder = null;
        StringBuilder textsBuilder = null;
        // The first item starts each builder and later items are prefixed with a separator. Ids
        // (12,"Motor") and (7,"Belt") give "12,7" and "Motor、Belt".
        for (DropdownItem item : chosenData) {
            if (idsBuilder == null) {
                idsBuilder = new StringBuilder();
                idsBuilder.append(item.getId());
            } else {
                idsBuilder.append(",").append(item.getId());
            }

            if (textsBuilder == null) {
                textsBuilder = new StringBuilder();
                textsBuilder.append(item.getName());
            } else {
                textsBuilder.append("、").append(item.getName());
            }
        }

        String id = idsBuilder.toString();
        // Question types are filtered by fault objects, so a different id string drops the cached
        // question list and the next tap reloads it. The question types already chosen are kept.
        if (!StringUtils.equalsTreatingEmptyAsEqual(id, faultObjectIds)) {
            questionTypes = null;
        }

        this.faultObjectIds = id;
        faultObjectText.setText(textsBuilder.toString());
    }

    private void onQuestionTypesChosen(List<DropdownItem> chosenData) {
        // As with fault objects, an empty selection keeps the previous question types.
        if (chosenData == null || chosenData.size() == 0) {
            return;
        }

        this.chosenQuestionTypes = chosenData;

        StringBuilder idsBuilder = null;
        StringBuilder textsBuilder = null;
        for (DropdownItem item : chosenData) {
            if (idsBuilder == null) {
                idsBuilder = new StringBuilder();
                idsBuilder.append(item.getId());
            } else {
                idsBuilder.append(",").append(item.getId());
            }

            if (textsBuilder == null) {
                textsBuilder = new StringBuilder();
                textsBuilder.append(item.getName());
            } else {
                textsBuilder.append("、").append(item.getName());
            }
        }

        // Built the same way as the fault-object ids: comma-separated ids, names joined with "、".
        this.questionTypeIds = idsBuilder.toString();
        questionTypeText.setText(textsBuilder.toString());
    }

    /**
     * 处理流程类型已变
     */
    private boolean handleProcessTypeChange(String dataState) {
        // Only the response code "4" counts as a change; any other code, or null, returns false
        // and the caller goes on.
        boolean changed = "4".equals(dataState);
        if (changed) {
            showMessageDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    // The caller gets RESULT_OK with processTypeChange=true. Choosing the left
                    // button does nothing here and leaves the form open.
                    Intent intent = new Intent();
                    intent.putExtra("processTypeChange", true);
                    setResult(RESULT_OK, intent);
                    closeAct();
                }
            });
            return true;
        }

        return false;
    }

    private void loadFixApplyDetail() {
        Api.getApi1().getFixApplyDetails(UserUtils.getKey(), recordId, progressType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<MacFixApplyDetailResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int dataState, @Nullable Response<MacFixApplyDetailResult> response) {
                        super.dispose(dataState, response);
                        if (response != null && handleProcessTypeChange(response.getCode())) {
                            return;
                        }
                        if (dataState < 1) {
                            return;
                        }

                        // A successful response without data leaves the form unfilled.
                        if (response == null || response.getData() == null) {
                            return;
                        }

                        //展示故障详情情况
                        MacFixApplyDetailResult data = response.getData();

                        deviceId = data.getErrorDeviceId();
                        deviceNameText.setText(data.getErrorDevice());

                        emergencyLevelId = data.getEmergencyDegreeId();
                        emergencyLevelText.setText(data.getEmergencyDegree());

                        faultObjectIds = data.getFailureObjectId();
                        faultObjectText.setText(data.getFailureObject());

                        questionTypeIds = data.getQuestionTypeId();
                        questionTypeText.setText(data.getQuestionType());

                        repairmanId = data.getRecommendedRepairmanId();
                        repairmanText.setText(data.getRecommendedRepairman());

                        faultPhenomenonEdit.setText(data.getFaultDescription());
                        applyPersonText.setText(data.getApplyName());
                        // The dates are parsed only to seed the pickers; the text fields show the
                        // server strings unchanged.
                        startTime = DateTimeUtils.parseDateTime(data.getBadStartTime());
                        finishTime = DateTimeUtils.parseDateTime(data.getExpectRepairEndTime());
                        startTimeText.setText(data.getBadStartTime());
                        finishTimeText.setText(data.getExpectRepairEndTime());
                        fixNoEdit.setText(data.getFixNum());

                        // Taken from the record, so the device chooser and dictionary lookups
                        // follow the record's type instead of the session's.
                        businessType = data.getSystemType();

                        // Existing images arrive as one comma-separated path string, for example
                        // "a.jpg,b.jpg", and are added in order.
                        imageBox.removeAllImages();
                        String imgNote = data.getImgNote();
                        if (!TextUtils.isEmpty(imgNote)) {
                            String[] imgArr = imgNote.split(",");
                            for (String path : imgArr) {
                                imageBox.addImage(Uri.parse(path));
                            }
                            // Gives the uploader the current image list right after loading,
                            // before the user adds any new photo.
                            uploader.setPendingLists(imageBox.getAllImagesCustomUri());
                        }

                        // Looks up a recommendation only when the record has none and a device is
                        // known.
                        if (TextUtils.isEmpty(data.getRecommendedRepairman())
                                && !TextUtils.isEmpty(deviceId)
                        ) {
                            loadRecommendedRepairman();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void uploadImagesThenSubmit() {
        // The save button stays disabled for the whole upload and submit. A failed upload stops
        // the submit; otherwise the uploaded paths go into the submit JSON.
        delayShowPd(getString(R.string.please_wait));
        List fileUris = imageBox.getAllImagesCustomUri();
        saveClickListener.setEnabled(false);
        uploader.uploadListAsync("macFix", this::onImagesUploaded, fileUris);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_mac_fix;
    }

    @Override
    public void initData() {
        // initData reads views bound in initView, so initView must have run first.
        deviceId = getIntent().getStringExtra("deviceId");
        deviceNameText.setText(getIntent().getStringExtra("deviceName"));
        recordId = getIntent().getStringExtra("recordId");
        progressType = getIntent().getStringExtra("currentFixProgressType");
        uploader = new UploadBatch();
        if (isNewRecord()) {
            businessType = getIntent().getStringExtra("deviceBusinessType");
            if (TextUtils.isEmpty(businessType)) {
                businessType = UserSession.getBusinessKey();
            }
            // The business-type row is shown only when the type is not assembly and the session
            // has both IMM and CNC; otherwise it stays hidden.
            if (!UserSession.isAssemblyKey(businessType) && UserSession.hasImmAndCnc()) {
                deviceAttrLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.line_device_attr).setVisibility(View.VISIBLE);
            }

            deviceAttrText.setText(UserSession.getBusinessNameById(businessType));
            noteEdit.setText(getIntent().getStringExtra("remark"));
            applyPersonText.setText(UserSession.getUserName());
            // Both loads are silent: they fill defaults (first emergency level, repair number
            // hint) without dialogs or error messages.
            loadEmergencyLevels(true);
            fetchRepairNumber(true);
        } else {
            // Edits load all fields from the server instead of using intent defaults.
            loadFixApplyDetail();
        }
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        // The static flag from the scan screen decides this. When it is set, device and business
        // type cannot be changed here.
        if (!GF_ScanDeviceOperationActivity.dataLoaded) {
            deviceRow.setOnClickListener(this::openDeviceChooser);
            deviceAttrLayout.setOnClickListener(this::onBusinessTypeClicked);
        }
        repairmanRow.setOnClickListener(this::openRepairmanChooser);
        questionTypeRow.setOnClickListener(this::onQuestionTypeClicked);
        faultObjectRow.setOnClickListener(this::onFaultObjectClicked);
        emergencyLevelRow.setOnClickListener(this::onEmergencyLevelClicked);
        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {

            @Override
            public void onImageReleased() {
                // At most 8 images in total: with 3 already added, the photo picker allows 5 more.
                choosePhotoFrom(8 - imageBox.getCount());
            }

            @Override
            public void onImageLoaded(int position, Uri uri) {
                // Removes the image at the position the box reports.
                imageBox.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int position, Uri uri, ImageView imageView) {
                // Previews every image, opening at the tapped position.
                ImagePreviewBuilder.fromActivity(GF_AddMacFixActivity.this)
                        .setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(imageBox);
            }
        });
        saveButton.setOnClickListener(saveClickListener);
        startTimeRow.setOnClickListener(this::onStartTimeClicked);
        finishTimeRow.setOnClickListener(this::onFinishTimeClicked);
        fixNoButton.setOnClickListener(this::onFetchNoClicked);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        deviceAttrLayout = findViewById(R.id.ll_device_attr);
        deviceAttrText = findViewById(R.id.tv_device_attr);
        deviceRow = findViewById(R.id.rl_fix_device);
        deviceNameText = findViewById(R.id.tv_fix_device);
        emergencyLevelRow = findViewById(R.id.rl_emergency_level);
        emergencyLevelText = findViewById(R.id.tv_emergency_level);
        faultObjectRow = findViewById(R.id.rl_fault_object);
        faultObjectText = findViewById(R.id.tv_fault_object);
        questionTypeRow = findViewById(R.id.rl_question_type);
        questionTypeText = findViewById(R.id.tv_question_type);
        repairmanRow = findViewById(R.id.rl_recommend_fix_person);
        repairmanText = findViewById(R.id.tv_recommend_fix_person);
        applyPersonText = findViewById(R.id.tv_apply_person);
        faultPhenomenonEdit = findViewById(R.id.et_fault_phenomenon);
        imageBox = findViewById(R.id.zib_pic);
        saveButton = findViewById(R.id.btn_save);
        noteEdit = findViewById(R.id.et_note);
        startTimeText = findViewById(R.id.tv_fault_start_time);
        startTimeRow = findViewById(R.id.rl_fault_start_time);
        finishTimeRow = findViewById(R.id.rl_expect_finish_time);
        finishTimeText = findViewById(R.id.tv_expect_finish_time);
        fixNoEdit = findViewById(R.id.et_fix_no);
        fixNoButton = findViewById(R.id.btn_get_fix_no);
        customItemView = findViewById(R.id.civ_view);
        // The custom equipment items are shown only for IMM sessions; their data is always read
        // into the submit.
        if (UserSession.isImm()) {
            customItemView.showCustomItem(CustomType.TYPE_EQUIPMENT);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled choosers change nothing. Request codes: 1 device, 2 repairman, 3 question
        // types, 4 fault objects.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    deviceId = data.getStringExtra("deviceId");
                    // Shown as name plus number in brackets, for example "Press [M-02]"; picking a
                    // device then asks for a recommended repairman.
                    deviceNameText.setText(data.getStringExtra("deviceName") + " [" + data.getStringExtra("deviceNo") + "]");
                    isMonitor = data.getBooleanExtra("isMonitor", false);
                    loadRecommendedRepairman();
                    break;
                case 2:
                    // The user chooser can report a process change too; it is passed up to the
                    // caller the same way as handleProcessTypeChange.
                    boolean isProcessTypeChange = data != null &&
                            data.getBooleanExtra("isProcessTypeChange", false);
                    if (isProcessTypeChange) {
                        Intent intent = new Intent();
                        intent.putExtra("processTypeChange", true);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    } else {
                        if (data != null) {
                            UserEntity user = data.getParcelableExtra("chosenData");
                            // A "none" choice gives a null user and clears both the id and the
                            // text.
                            repairmanId = user == null ? null : user.getId();
                            repairmanText.setText(user == null ? null : user.getName());
                        }
                    }
                    break;
                case 3:
                    // An unchecked cast of the list the multi-choose screen put under
                    // "chosenData".
                    List<DropdownItem> questionTypes = data != null ? (List<DropdownItem>) data
                            .getSerializableExtra("chosenData") : null;
                    onQuestionTypesChosen(questionTypes);
                    break;
                case 4:
                    List<DropdownItem> faultObjects = data != null ? (List<DropdownItem>) data.getSerializableExtra("chosenData") : null;
                    onFaultObjectsChosen(faultObjects);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleans up the uploader when the screen goes away, since the upload belongs to this
        // activity.
        uploader.cleanupAsync();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri photoUri) {
        super.onPhotoChosen(photoUri);
        // Chosen and taken photos both go into the same box, so the next save uploads them.
        imageBox.addImage(photoUri);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri photoUri) {
        super.onPhotoTaken(photoUri);
        imageBox.addImage(photoUri);
    }
}
