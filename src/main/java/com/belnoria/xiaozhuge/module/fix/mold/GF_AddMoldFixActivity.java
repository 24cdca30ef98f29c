/*
 * Builds and submits a mold repair request form, either blank for a new record or filled from a
 * stored record when a record id is passed in. initData picks the path: a new record gets a silent
 * emergency-level default and a generated repair number, while an existing one is filled by
 * loadApplyDetail. Mold, repairer, fault object and fault type choices come from separate
 * activities and return through onActivityResult on request codes 1 to 4. Emergency level and the
 * two times use in-screen dialogs. Saving uploads the images in the box first and sends the form
 * only if no upload failed; each server callback checks response code "4" before using the result.
 */
package com.belnoria.xiaozhuge.module.fix.mold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.fix.model.SystemRecommendedFixPersonnelResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixApplyDetailResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixDicResult;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldManageListActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.DropdownItemMultiChooseActivity;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.custom.CustomItemView;
import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomType;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import app.image.ImagePreviewBuilder;
import picker.TimePickerDialog;
import rx.RxSchedulers;
import upload.UploadBatch;
import upload.UploadJsonUtils;

/**
 * 描述：模具报修
 */
public class GF_AddMoldFixActivity extends BaseOrientationActivity {


    private TextView deviceText;
    private RelativeLayout emergencyLayout;
    private TextView emergencyText;
    private RelativeLayout faultObjectLayout;
    private TextView faultObjectText;
    private RelativeLayout questionTypeLayout;
    private TextView questionTypeText;
    private RelativeLayout recommendPersonLayout;
    private TextView recommendPersonText;
    private TextView applyPersonText;
    private ExtendEditText faultPhenomenonEdit;
    private ZzImageBox imageBox;
    private Button saveButton;
    private ExtendEditText noteEdit;
    private RelativeLayout faultStartLayout;
    private TextView faultStartText;
    private RelativeLayout expectFinishLayout;
    private TextView expectFinishText;
    private ExtendEditText fixNoEdit;
    private TextView getFixNoButton;
    private RelativeLayout deviceLayout;
    /**
     * Id of the mold under repair, set from the launching intent, the mold chooser result or the
     * loaded record; checkAndSubmit refuses to save while it is empty.
     */
    private String moldId;
    /**
     * Empty or absent for a new request; when present the screen loads that stored record and
     * sends the id back on submit.
     */
    private String recordId;
    /**
     * Process type sent with every server request here; a response code "4" makes
     * checkProcessTypeChange offer to close the screen.
     */
    private String progressType;
    /**
     * Null until the emergency levels are first fetched; onEmergencyLevelClick uses null to decide
     * between fetching and just showing the dialog.
     */
    private List<MoldFixDicResult> emergencyLevelList;
    private String emergencyLevelId;
    /**
     * Fault type options for the current fault object ids; setFaultObjects sets it back to null
     * when those ids change, so the next click fetches them again.
     */
    private List<MoldFixDicResult> faultTypeList;
    /**
     * Last selection returned by the multi-choose screen, passed back to it as chosenData so it
     * opens with these items ticked.
     */
    private List<DropdownItem> chosenFaultTypes;
    private String faultTypeIds;
    private List<MoldFixDicResult> faultObjectList;
    private List<DropdownItem> chosenFaultObjects;
    /**
     * Comma-joined ids of the chosen fault objects, sent on submit and also used as the filter
     * when fault types are fetched.
     */
    private String faultObjectIds;
    /**
     * Either an id or null; cleared when the person chooser returns no person.
     */
    private String recommendPersonId;
    /**
     * Built on first use and reused afterwards with fresh data and selection.
     */
    private AutoListDialog<MoldFixDicResult> emergencyLevelDialog;
    /**
     * Kept only to seed the picker; the value submitted is the text shown in faultStartText.
     */
    private Date faultStartDate;
    private Date expectFinishDate;
    /**
     * Uploads the images on save; loadApplyDetail registers a stored record's images with it, and
     * onDestroy cleans it up.
     */
    private UploadBatch fileUploader;
    private CustomItemView customItemView;
    private TitleBar titleBar;
    private TimePickerDialog expectFinishPicker;
    private TimePickerDialog faultStartPicker;

    /**
     * Debounced save handler tied to the activity lifecycle; submit disables it, and
     * onUploadDone's failure branch or the submit callback enables it again, so a second tap
     * cannot start another save meanwhile.
     */
    private final DebounceOnClickListener saveClickListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_save) {
                checkAndSubmit();
            }
        }
    };

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing recordId extra also counts as a new
     * record.
     */
    private boolean isNewRecord() {
        return TextUtils.isEmpty(recordId);
    }

    /**
     * 获取故障对象并显示列表
     */
    private void loadFaultObjects() {
        // Dictionary kind "1" with no filter; the result is cached under its own key for 5 * 60 *
        // 1000 = 300000 ms, so reopening the list within five minutes can reuse it.
        Requester.request(Api.getApi1().getMoldDictionaryData(UserUtils.getKey(), "1", progressType, ""))
                .generateCacheKey("getMoldDictionaryData", "1")
                .expires(5 * 60 * 1000)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<MoldFixDicResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int result, @Nullable Response<List<MoldFixDicResult>> response) {
                        super.dispose(result, response);

                        // Code "4" is checked before the result so the process type dialog appears
                        // even when the call counts as failed.
                        if (response != null && checkProcessTypeChange(response.getCode())) {
                            return;
                        }

                        // A result below 1 means failure; faultObjectList then keeps its old
                        // value, null on the first try, so the next click requests again.
                        if (result < 1) {
                            return;
                        }

                        if (response != null) {
                            faultObjectList = response.getData();
                        }

                        // A null payload becomes an empty list, so the chooser still opens and
                        // later clicks skip the request.
                        if (faultObjectList == null) {
                            faultObjectList = new ArrayList<>();
                        }

                        // Opens the chooser as soon as the list arrives, so the first click both
                        // fetches and shows it.
                        Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
                        intent.putExtra("title", getString(R.string.fault_object_label));
                        intent.putExtra("data", (Serializable) faultObjectList);
                        intent.putExtra("chosenData", (Serializable) chosenFaultObjects);
                        // Passes a limit of five items and the hint text for exceeding it; the
                        // selection comes back on request code 4.
                        intent.putExtra("maxItemCount", 5);
                        intent.putExtra("maxItemOverHint", getString(R.string.fault_object_max_choose_five_item_hint));
                        startActWithIntentForResult(intent, 4);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 获取故障类型并显示列表
     */
    private void loadFaultTypes() {
        // Dictionary kind "0" filtered by faultObjectIds; it is not cached because the options
        // depend on which fault objects are chosen.
        Requester.request(Api.getApi1().getMoldDictionaryData(UserUtils.getKey(), "0", progressType, faultObjectIds))
                .subscribe(new ResponseObserver<List<MoldFixDicResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int result, @Nullable Response<List<MoldFixDicResult>> response) {
                        super.dispose(result, response);

                        if (response != null && checkProcessTypeChange(response.getCode())) {
                            return;
                        }

                        if (result < 1) {
                            return;
                        }

                        if (response != null) {
                            faultTypeList = response.getData();
                        }

                        if (faultTypeList == null) {
                            faultTypeList = new ArrayList<>();
                        }

                        Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
                        intent.putExtra("title", getString(R.string.fault_type_label));
                        intent.putExtra("data", (Serializable) faultTypeList);
                        intent.putExtra("chosenData", (Serializable) chosenFaultTypes);
                        intent.putExtra("maxItemCount", 5);
                        intent.putExtra("maxItemOverHint", getString(R.string.question_type_max_choose_five_item_hint));
                        // Request code 3 routes the selection to setFaultTypes.
                        startActWithIntentForResult(intent, 3);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 获取紧急程度并显示列表
     */
    private void loadEmergencyLevels(boolean newRecord) {
        // Dictionary kind "2", cached like the fault objects. For a new record it runs at start-up
        // with no loading view and the observer flag false, and only sets a default; otherwise it
        // opens the chooser.
        Requester.request(Api.getApi1().getMoldDictionaryData(UserUtils.getKey(), "2", progressType, ""))
                .generateCacheKey("getMoldDictionaryData", "2")
                .expires(5 * 60 * 1000)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<MoldFixDicResult>>(this,
                        getString(R.string.response_error), !newRecord) {
                    @Override
                    public void dispose(int result, @Nullable Response<List<MoldFixDicResult>> response) {
                        super.dispose(result, response);

                        if (response != null && checkProcessTypeChange(response.getCode())) {
                            return;
                        }

                        if (result < 1) {
                            return;
                        }

                        if (response != null) {
                            emergencyLevelList = response.getData();
                        }

                        if (emergencyLevelList == null) {
                            emergencyLevelList = new ArrayList<>();
                        }
                        if (!newRecord) {
                            showEmergencyLevelDialog();
                        } else {
                            // Example: a new record receiving levels [L0, L1, L2] shows L0's name
                            // and stores L0's id, so the form starts with a level and
                            // checkAndSubmit's level check passes without user input; an empty
                            // list leaves the level unset.
                            if (emergencyLevelList.size() > 0) {
                                MoldFixDicResult moldFixDicResult = emergencyLevelList.get(0);
                                emergencyText.setText(moldFixDicResult.getDicName());
                                emergencyLevelId = moldFixDicResult.getDicId();
                            }
                        }
                    }
                }.setLoadingView(newRecord ? null : getString(R.string.please_wait)));
    }

    /**
     * 展示紧急程度列表对话框
     */
    private void showEmergencyLevelDialog() {
        // Index to preselect; stays 0 when no level is chosen yet or the chosen id is absent.
        // Example: ids [a, b, c] with emergencyLevelId "c" gives 2. Callers only get here once
        // emergencyLevelList is non-null.
        int select = 0;
        if (!TextUtils.isEmpty(emergencyLevelId) && emergencyLevelList.size() > 0) {
            for (int i = 0; i < emergencyLevelList.size(); i++) {
                MoldFixDicResult moldFixDicResult = emergencyLevelList.get(i);
                if (emergencyLevelId.equals(moldFixDicResult.getDicId())) {
                    select = i;
                    break;
                }
            }
        }
        // The dialog is built once; later calls push the current list and selection into it before
        // showing, since the list may have been fetched again.
        if (emergencyLevelDialog == null) {
            emergencyLevelDialog = DialogUtils.showListDialogAuto(context, emergencyLevelList, select,
                    (position, entity) -> onEmergencyLevelChosen(position, entity));
        } else {
            emergencyLevelDialog.setData(emergencyLevelList);
            emergencyLevelDialog.setSelectOption(select);
            emergencyLevelDialog.show();
        }
    }

    /**
     * 展示故障开始时间选择器
     */
    private void showFaultStartPicker() {
        // Opens at the stored time if one was chosen, otherwise at the current time.
        Calendar calendar = Calendar.getInstance();
        if (faultStartDate != null) {
            calendar.setTime(faultStartDate);
        }
        // The range is fixed when the picker is first built: from 1 January 2000 (Calendar months
        // start at 0) to the moment of that first opening. Later openings reuse it and only move
        // the selected date.
        if (faultStartPicker == null) {
            Calendar begin = Calendar.getInstance();
            begin.set(2000, 0, 1);
            Calendar end = Calendar.getInstance();
            faultStartPicker = DialogUtils.showYMDHMTimePop(context, begin, end, calendar, date -> onFaultStartChosen(date));
        } else {
            faultStartPicker.setDate(calendar);

            faultStartPicker.show();
        }
    }

    /**
     * 展示预计完成时间选择器
     */
    private void showExpectFinishPicker() {
        Calendar calendar = Calendar.getInstance();
        if (expectFinishDate != null) {
            calendar.setTime(expectFinishDate);
        }
        // The range runs from the moment of first opening to 1 February 2100, since month index 1
        // is February; like the fault start picker it is built once and reused.
        if (expectFinishPicker == null) {
            Calendar begin = Calendar.getInstance();

            Calendar end = Calendar.getInstance();
            end.set(2100, 1, 1);
            expectFinishPicker = DialogUtils.showYMDHMTimePop(context, begin, end, calendar, date -> onExpectFinishChosen(date));
        } else {
            expectFinishPicker.setDate(calendar);

            expectFinishPicker.show();
        }
    }

    /**
     * 生成维修单号
     */
    private void generateFixNo(boolean isInitialize) {
        // On the initial call the observer flag is false and no loading view is shown; a button
        // press passes true and shows one.
        Requester.request(Api.getApi1().generateMoldRepairNo(UserUtils.getKey()))
                .subscribe(new ResponseObserver<String>(this,
                        getString(R.string.response_error), !isInitialize) {
                    @Override
                    public void dispose(int result, @Nullable Response<String> response) {

                        if (response != null && checkProcessTypeChange(response.getCode())) {
                            return;
                        }

                        if (result < 1) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }

                        // A new record gets the number as a hint with empty text, so typing
                        // replaces it and submitApply falls back to the hint. Example: hint "R-7"
                        // with empty text sends "R-7"; typed "X1" sends "X1". An existing record
                        // gets the number as real text.
                        if (isNewRecord()) {
                            fixNoEdit.setText("");
                            fixNoEdit.setHint(response.getData());
                        } else {
                            fixNoEdit.setText(response.getData());
                            fixNoEdit.setHint("");
                        }
                    }
                }.setLoadingView(isInitialize ? null : getString(R.string.please_wait)));
    }

    /**
     * Stores the recommended repairer's id and shows the name; a failed call or null payload
     * leaves the current person unchanged.
     */
    private class RecommendedPersonCallback extends ResponseObserver<SystemRecommendedFixPersonnelResult> {

        public RecommendedPersonCallback(@NonNull GF_AddMoldFixActivity activity) {
            super(activity);
        }

        @Override
        public void dispose(int result, @Nullable Response<SystemRecommendedFixPersonnelResult> response) {
            super.dispose(result, response);

            if (response != null && checkProcessTypeChange(response.getCode())) {
                return;
            }

            if (result < 1) {
                return;
            }

            if (response != null && response.getData() != null) {
                recommendPersonId = response.getData().getPersonId();
                String personName = response.getData().getPersonName();
                recommendPersonText.setText(personName);
            }
        }
    }

    /**
     * 加载推荐检修人员
     */
    private void loadRecommendPerson() {
        // Asks the server for a repairer for the current mold and process type; called after a
        // mold is chosen and when a loaded record has no recommended person.
        Api.getApi1().getMoldSystemRecommendedFixPersonnel(UserUtils.getKey(), moldId, progressType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new RecommendedPersonCallback(this));
    }

    /**
     * Callback from the emergency level dialog; the position is unused, the entity supplies both
     * label and id.
     */
    private void onEmergencyLevelChosen(int position, MoldFixDicResult entity) {
        emergencyText.setText(entity.getDicName());
        emergencyLevelId = entity.getDicId();
    }

    /**
     * The Date seeds the picker next time; the formatted text is what submitApply sends.
     */
    private void onExpectFinishChosen(Date date) {
        expectFinishDate = date;
        String s = DateTimeUtils.formatDateTime(date);
        expectFinishText.setText(s);
    }

    private void onFaultStartChosen(Date date) {
        faultStartDate = date;
        String s = DateTimeUtils.formatDateTime(date);
        faultStartText.setText(s);
    }

    // BEGIN 事件处理

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Opens the mold list in choose mode; the result arrives on request code 1 with moldId,
     * moldName and moldNo.
     */
    private void onChooseMoldClick(View view) {
        Intent intent = new Intent(context, GF_MoldManageListActivity.class);
        intent.putExtra("choose", true);
        intent.putExtra("chooseForFix", true);
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Single-choice user picker for the current process type with a none option; the result
     * arrives on request code 2.
     */
    private void onChooseRecommendPersonClick(View view) {
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("singleChoose", true);
        intent.putExtra("title", getString(R.string.choose_recommend_fix_person));
        intent.putExtra("progressType", progressType);
        intent.putExtra("chooseMode", 100);
        intent.putExtra("addNoneOption", true);
        startActWithIntentForResult(intent, 2);
    }

    /**
     * Fetches only when no list is held; otherwise opens the chooser directly with the same extras
     * loadFaultTypes uses.
     */
    private void onFaultTypeClick(View view) {
        if (faultTypeList == null) {
            loadFaultTypes();
        } else {
            Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
            intent.putExtra("title", getString(R.string.fault_type_label));
            intent.putExtra("data", (Serializable) faultTypeList);
            intent.putExtra("chosenData", (Serializable) chosenFaultTypes);
            intent.putExtra("maxItemCount", 5);
            intent.putExtra("maxItemOverHint", getString(R.string.question_type_max_choose_five_item_hint));
            startActWithIntentForResult(intent, 3);
        }
    }

    /**
     * Same pattern as onFaultTypeClick, using the fault object list and request code 4.
     */
    private void onFaultObjectClick(View view) {
        if (faultObjectList == null) {
            loadFaultObjects();
        } else {
            Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
            intent.putExtra("title", getString(R.string.fault_object_label));
            intent.putExtra("data", (Serializable) faultObjectList);
            intent.putExtra("chosenData", (Serializable) chosenFaultObjects);
            intent.putExtra("maxItemCount", 5);
            intent.putExtra("maxItemOverHint", getString(R.string.fault_object_max_choose_five_item_hint));
            startActWithIntentForResult(intent, 4);
        }
    }

    /**
     * The first click fetches the levels with a loading view and then shows the dialog; later
     * clicks show it straight away.
     */
    private void onEmergencyLevelClick(View view) {
        if (emergencyLevelList == null) {
            loadEmergencyLevels(false);
        } else {
            showEmergencyLevelDialog();
        }
    }

    private void onFaultStartClick(View view) {
        showFaultStartPicker();
    }

    private void onExpectFinishClick(View view) {
        showExpectFinishPicker();
    }

    private void onGenerateFixNoClick(View view) {
        generateFixNo(false);
    }

    // END 事件处理

    @Override
    public void initData() {
        // Reads the launch extras: moldId and moldName preset the mold, recordId selects new or
        // existing, and currentFixProgressType becomes the process type for every request.
        titleBar.getTvTitle().setText(getString(R.string.mold_fix_apply));
        moldId = getIntent().getStringExtra("moldId");
        deviceText.setText(getIntent().getStringExtra("moldName"));
        recordId = getIntent().getStringExtra("recordId");
        // 种类为维修的进度类型
        progressType = getIntent().getStringExtra("currentFixProgressType");

        // Created before any load so loadApplyDetail can register stored images with it.
        fileUploader = new UploadBatch();

        // New record: prefill the note from the remark extra, show the current user as applicant,
        // and fetch a default level and a repair number without loading views. Existing record:
        // all fields come from loadApplyDetail.
        if (isNewRecord()) {
            noteEdit.setText(getIntent().getStringExtra("remark"));
            applyPersonText.setText(UserSession.getUserName());
            loadEmergencyLevels(true);
            generateFixNo(true);
        } else {
            loadApplyDetail();
        }
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        // While GF_MoldFixFragment.moldLocked is set, the mold row gets no click listener, so the
        // mold from the intent or the loaded record cannot be changed here.
        if (!GF_MoldFixFragment.moldLocked) {
            deviceLayout.setOnClickListener(this::onChooseMoldClick);
        }

        recommendPersonLayout.setOnClickListener(this::onChooseRecommendPersonClick);
        questionTypeLayout.setOnClickListener(this::onFaultTypeClick);
        faultObjectLayout.setOnClickListener(this::onFaultObjectClick);
        emergencyLayout.setOnClickListener(this::onEmergencyLevelClick);
        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {

            @Override
            public void onImageReleased() {
                // Asks for as many photos as fit under a total of eight; with three in the box, up
                // to five more.
                choosePhotoFrom(8 - imageBox.getCount());
            }

            @Override
            public void onImageLoaded(int position, Uri imageCustomUri) {
                // Removes the image at that position from the box.
                imageBox.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int position, Uri imageCustomUri, ImageView imageFromView) {
                // Previews the images in the box, starting at the tapped one.
                ImagePreviewBuilder.fromActivity(GF_AddMoldFixActivity.this)
                        .setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(imageBox);
            }
        });
        saveButton.setOnClickListener(saveClickListener);
        faultStartLayout.setOnClickListener(this::onFaultStartClick);
        expectFinishLayout.setOnClickListener(this::onExpectFinishClick);
        getFixNoButton.setOnClickListener(this::onGenerateFixNoClick);
    }

    @Override
    public int getLayoutId() {
        // Uses the layout named for the machine fix screen; initView relabels its anchor text for
        // molds.
        return R.layout.activity_add_mac_fix;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        deviceLayout = findViewById(R.id.rl_fix_device);
        deviceText = findViewById(R.id.tv_fix_device);
        emergencyLayout = findViewById(R.id.rl_emergency_level);
        emergencyText = findViewById(R.id.tv_emergency_level);
        faultObjectLayout = findViewById(R.id.rl_fault_object);
        faultObjectText = findViewById(R.id.tv_fault_object);
        questionTypeLayout = findViewById(R.id.rl_question_type);
        questionTypeText = findViewById(R.id.tv_question_type);
        recommendPersonLayout = findViewById(R.id.rl_recommend_fix_person);
        recommendPersonText = findViewById(R.id.tv_recommend_fix_person);
        applyPersonText = findViewById(R.id.tv_apply_person);
        faultPhenomenonEdit = findViewById(R.id.et_fault_phenomenon);
        imageBox = findViewById(R.id.zib_pic);
        saveButton = findViewById(R.id.btn_save);
        noteEdit = findViewById(R.id.et_note);
        faultStartText = findViewById(R.id.tv_fault_start_time);
        faultStartLayout = findViewById(R.id.rl_fault_start_time);
        TextView anchor = findViewById(R.id.anchor);
        anchor.setText(getString(R.string.fault_mold));
        expectFinishLayout = findViewById(R.id.rl_expect_finish_time);
        expectFinishText = findViewById(R.id.tv_expect_finish_time);
        fixNoEdit = findViewById(R.id.et_fix_no);
        getFixNoButton = findViewById(R.id.btn_get_fix_no);
        customItemView = findViewById(R.id.civ_view);
        // The mold custom fields are shown only when UserSession.isImm() is true, yet submitApply
        // reads their JSON on each save.
        if (UserSession.isImm()) {
            customItemView.showCustomItem(CustomType.TYPE_MOLD);
        }
    }

    /**
     * Fills the form from the stored record, including the ids submitApply sends, so resubmitting
     * without edits sends the stored values back.
     */
    private void loadApplyDetail() {
        Api.getApi1().getMoldFixApplyDetails(UserUtils.getKey(), recordId, progressType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<MoldFixApplyDetailResult>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int result, @Nullable Response<MoldFixApplyDetailResult> response) {
                        super.dispose(result, response);

                        if (response != null && checkProcessTypeChange(response.getCode())) {
                            return;
                        }

                        if (result < 1) {
                            return;
                        }

                        if (response != null && response.getData() != null) {
                            MoldFixApplyDetailResult moldFixApplyDetailResult = response.getData();
                            moldId = moldFixApplyDetailResult.getErrorMoldId();
                            deviceText.setText(moldFixApplyDetailResult.getErrorMold());
                            emergencyLevelId = moldFixApplyDetailResult.getEmergencyDegreeId();
                            emergencyText.setText(moldFixApplyDetailResult.getEmergencyDegree());
                            faultObjectIds = moldFixApplyDetailResult.getFailureObjectId();
                            faultObjectText.setText(moldFixApplyDetailResult.getFailureObject());
                            faultTypeIds = moldFixApplyDetailResult.getQuestionTypeId();
                            questionTypeText.setText(moldFixApplyDetailResult.getQuestionType());
                            recommendPersonId = moldFixApplyDetailResult.getRecommendedRepairmanId();
                            recommendPersonText.setText(moldFixApplyDetailResult.getRecommendedRepairman());
                            faultPhenomenonEdit.setText(moldFixApplyDetailResult.getFaultDescription());
                            applyPersonText.setText(moldFixApplyDetailResult.getApplyName());
                            // Dates are parsed from the server text only to seed the pickers; the
                            // text itself is shown and later submitted unchanged.
                            faultStartDate = DateTimeUtils.parseDateTime(moldFixApplyDetailResult.getBadStartTime());
                            expectFinishDate = DateTimeUtils.parseDateTime(moldFixApplyDetailResult.getExpectRepairEndTime());
                            faultStartText.setText(moldFixApplyDetailResult.getBadStartTime());
                            expectFinishText.setText(moldFixApplyDetailResult.getExpectRepairEndTime());
                            fixNoEdit.setText(moldFixApplyDetailResult.getFixNum());
                            noteEdit.setText(moldFixApplyDetailResult.getNote());
                            // Clears the box before adding the stored images so a repeated load
                            // does not duplicate them.
                            imageBox.removeAllImages();
                            String imgNote = moldFixApplyDetailResult.getImgNote();
                            if (!TextUtils.isEmpty(imgNote)) {
                                // The stored image field is a comma-separated list of URIs, one
                                // per image.
                                String[] split = imgNote.split(",");
                                for (String s : split) {
                                    imageBox.addImage(Uri.parse(s));
                                }
                                // setPendingLists receives the existing URIs after all of them are
                                // added, before any new photo can join the box.
                                fileUploader.setPendingLists(imageBox.getAllImagesCustomUri());
                            }

                            // Only when the record has no recommended repairer and a mold is known
                            // does it ask the server for one.
                            if (TextUtils.isEmpty(moldFixApplyDetailResult.getRecommendedRepairman()) && !TextUtils.isEmpty(moldId)) {
                                loadRecommendPerson();
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Collects the form and sends one request with the uploaded file JSON; for a new record
     * recordId is null or empty.
     */
    private void submitApply(String fileJson) {
        String remark = noteEdit.getText().toString().trim();
        String faultPhenomenon = faultPhenomenonEdit.getText().toString().trim();
        String fixNum = fixNoEdit.getText().toString().trim();

        // Falls back to the generated number in the hint only for new records; an existing record
        // whose text was cleared sends an empty number.
        if (isNewRecord() && StringUtils.isEmpty(fixNum)) {
            if (fixNoEdit.getHint() == null) {
                fixNum = "";
            } else {
                fixNum = fixNoEdit.getHint().toString().trim();
            }
        }

        // The times are sent as the displayed text: DateTimeUtils' format for picked times, the
        // server's own text for loaded ones.
        String badStartDate = faultStartText.getText().toString();
        String expectRepairEndTime = expectFinishText.getText().toString();
        String customDataJson = customItemView.getCustomDataJsonArrayString();
        Api.getApi1().addMoldFixApply(UserUtils.getKey(), recordId, moldId, faultTypeIds,
                recommendPersonId, faultPhenomenon, fileJson, faultObjectIds,
                emergencyLevelId, progressType, remark, fixNum, badStartDate, expectRepairEndTime,
                customDataJson)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(GF_AddMoldFixActivity.this
                        , getString(R.string.report_fix_failed)) {
                    @Override
                    public void dispose(int result, @Nullable Response<Object> response) {
                        super.dispose(result, response);

                        // The progress indicator and the save handler are restored before any
                        // other check, so failure and code "4" outcomes also leave the form usable
                        // again.
                        cancelDelayShowPd();

                        saveClickListener.setEnabled(true);

                        if (response != null
                                && checkProcessTypeChange(response.getCode())) {
                            return;
                        }

                        if (result < 1) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.report_fix_success));

                        // Runs only after a successful save; the caller then receives RESULT_OK
                        // and the screen closes.
                        fileUploader.restoreSucceeded();

                        // 保存成功
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                });
    }

    /**
     * Shows a delayed progress indicator and disables saving, then uploads the images in the box
     * with the tag "moldFix"; onUploadDone continues once the batch finishes.
     */
    private void submit() {
        delayShowPd(getString(R.string.please_wait));
        List<Uri> images = imageBox.getAllImagesCustomUri();
        saveClickListener.setEnabled(false);
        fileUploader.uploadListAsync("moldFix",
                (succeeded, failed) -> onUploadDone(succeeded, failed),
                images);
    }

    private void onUploadDone(List succeeded, List failed) {
        // Any failed image stops the save, so the record is not stored without it.
        if (failed != null && !failed.isEmpty()) {
            cancelDelayShowPd();
            saveClickListener.setEnabled(true);
            ToastUtils.showNormalToast(getString(R.string.report_fix_failed));
            return;
        }
        // With no failures, the succeeded list becomes the file JSON sent with the form.
        String fileJson = UploadJsonUtils.buildUploadJson(succeeded);
        submitApply(fileJson);
    }

    /**
     * 检查并提交
     */
    private void checkAndSubmit() {
        // Only the mold and the emergency level are required; the other fields may be empty.
        if (TextUtils.isEmpty(moldId)) {
            ToastUtils.showNormalToast(getString(R.string.choose_fault_mold_hint));
            return;
        }

        if (TextUtils.isEmpty(emergencyLevelId)) {
            ToastUtils.showNormalToast(getString(R.string.emergency_level_hint));
            return;
        }

        submit();
    }

    /**
     * Ignores null and empty results, keeping the previous choice.
     */
    private void setFaultObjects(List<DropdownItem> entities) {
        if (entities == null) {
            return;
        }

        if (entities.size() == 0) {
            return;
        }

        chosenFaultObjects = entities;
        // Joins ids with "," and names with "、". Example: items (3, Core) and (7, Cavity) give ids
        // "3,7" and the label "Core、Cavity".
        StringBuilder ids = null;
        StringBuilder names = null;
        for (DropdownItem item : entities) {
            if (ids == null) {
                ids = new StringBuilder();
                ids.append(item.getId());
            } else {
                ids.append(",");
                ids.append(item.getId());
            }

            if (names == null) {
                names = new StringBuilder();
                names.append(item.getName());
            } else {
                names.append("、").append(item.getName());
            }
        }

        String idStr = ids.toString();
        // When the id string changes, treating null and empty as equal, the held fault types are
        // dropped so the next fault type click fetches them for the new objects.
        boolean equal = StringUtils.equalsTreatingEmptyAsEqual(idStr, faultObjectIds);
        if (!equal) {
            // 重新加载故障类型
            faultTypeList = null;
        }
        faultObjectIds = idStr;
        faultObjectText.setText(names.toString());
    }

    /**
     * Same joining as setFaultObjects, but nothing here depends on the fault type ids, so no list
     * is cleared.
     */
    private void setFaultTypes(List<DropdownItem> entities) {
        if (entities == null) {
            return;
        }

        if (entities.size() == 0) {
            return;
        }

        chosenFaultTypes = entities;
        StringBuilder ids = null;
        StringBuilder names = null;
        for (DropdownItem item : entities) {
            if (ids == null) {
                ids = new StringBuilder();
                ids.append(item.getId());
            } else {
                ids.append(",");
                ids.append(item.getId());
            }

            if (names == null) {
                names = new StringBuilder();
                names.append(item.getName());
            } else {
                names.append("、").append(item.getName());
            }
        }
        faultTypeIds = ids.toString();
        questionTypeText.setText(names.toString());
    }

    /**
     * Returns true only for server code "4", after showing a dialog, and the caller must then
     * stop. The right button returns RESULT_OK with processTypeChange set and closes; the left
     * button does nothing in this handler.
     */
    private boolean checkProcessTypeChange(String code) {
        if ("4".equals(code)) {
            showMessageDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    Intent intent = new Intent();
                    intent.putExtra("processTypeChange", true);
                    setResult(Activity.RESULT_OK, intent);
                    closeAct();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled chooser keeps the current
        // values.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    moldId = data.getStringExtra("moldId");
                    // Shows the mold as "name [number]"; loadRecommendPerson then replaces the
                    // recommended person only if the server returns one.
                    deviceText.setText(data.getStringExtra("moldName") + " [" + data.getStringExtra("moldNo") + "]");

                    // 加载推荐检修人员
                    loadRecommendPerson();
                    break;
                case 2:
                    if (data != null) {
                        // The chooser can report a process type change, which is passed on to this
                        // screen's caller the same way checkProcessTypeChange does.
                        boolean processTypeChange = data.getBooleanExtra("isProcessTypeChange", false);
                        if (processTypeChange) {
                            Intent intent = new Intent();
                            intent.putExtra("processTypeChange", true);
                            setResult(Activity.RESULT_OK, intent);
                            closeAct();
                            return;
                        }
                        // A null chosenData, as from the none option, clears both the id and the
                        // shown name.
                        UserEntity chosenItem = data.getParcelableExtra("chosenData");

                        recommendPersonId = chosenItem == null ? null : chosenItem.getId();
                        recommendPersonText.setText(chosenItem == null ? null : chosenItem.getName());
                    }
                    break;
                case 3:
                    List<DropdownItem> items = null;
                    if (data != null) {
                        // The chooser returns the ticked items as a serialized list; code 3
                        // carries fault types and code 4 fault objects.
                        items = (List<DropdownItem>) data.getSerializableExtra("chosenData");
                    }
                    setFaultTypes(items);
                    break;
                case 4:
                    items = null;
                    if (data != null) {
                        items = (List<DropdownItem>) data.getSerializableExtra("chosenData");
                    }
                    setFaultObjects(items);
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the uploader's resources when the screen is destroyed.
        fileUploader.cleanupAsync();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri imageUri) {
        super.onPhotoChosen(imageUri);
        // Picked and captured photos are both only added to the box here; they are uploaded on
        // save.
        imageBox.addImage(imageUri);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri imageUri) {
        super.onPhotoTaken(imageUri);
        imageBox.addImage(imageUri);
    }
}
