/*
 * Drives a form for one equipment repair record, either creating a new record or showing an
 * existing one that can be switched into editing. initView looks up the widgets, initData reads
 * the intent extras and then either fills in add-mode defaults or fetches the record, and
 * initEvent wires the clicks. Choices come back from picker screens through onActivityResult,
 * using request codes 1 to 5, or from dictionary list dialogs. Saving checks the required ids,
 * asks the spare-part presenter to validate, uploads both image boxes, and then submits. Any
 * response whose code is "4" opens the process-type-change dialog instead of being handled
 * normally.
 */
package com.belnoria.xiaozhuge.module.fix.mac;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.image.ImagePreviewBuilder;

import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.toast.XToastUtil;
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
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixDicResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.SimpleMacFixDetailResult;
import com.belnoria.xiaozhuge.module.machinemanage.GF_DeviceManageListActivity;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.SparePartPresenter;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.model.AddSparePartEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.DropdownItemMultiChooseActivity;
import com.belnoria.xiaozhuge.ui.act.GF_ScanDeviceOperationActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.custom.CustomItemView;
import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomType;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.TimePickerDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

import upload.UploadBatch;
import upload.UploadJsonUtils;
import upload.UploadResult;

/**
 * Form state lives in two places: the widgets hold the displayed text, and the id, date and list
 * fields hold the values that validation and submit read. Every handler that changes a choice must
 * update both, or what the user sees and what gets sent will drift apart.
 */
public class GF_SimpleMacFixDetailActivity extends BaseOrientationActivity {
    private LinearLayout deviceAttrLayout;
    private TextView deviceAttrText;
    private RelativeLayout mainFixPersonLayout;
    private RelativeLayout helpFixPersonLayout;
    private RelativeLayout fixDeviceLayout;
    private RelativeLayout emergencyLevelLayout;
    private ImageView emergencyLevelIcon;
    private RelativeLayout fixObjectLayout;
    private RelativeLayout questionTypeLayout;
    private RelativeLayout startFixTimeLayout;
    private RelativeLayout endFixTimeLayout;
    private RelativeLayout fixResultLayout;
    private ZzImageBox fixImageBox;
    private TextView saveButton;
    private ImageView fixDeviceIcon;
    private TextView fixDeviceText;
    private TextView emergencyLevelText;
    private ImageView fixObjectIcon;
    private TextView fixObjectText;
    private ImageView questionTypeIcon;
    private TextView questionTypeText;
    private ImageView startFixTimeIcon;
    private TextView startFixTimeText;
    private ImageView endFixTimeIcon;
    private TextView endFixTimeText;
    private ImageView fixResultIcon;
    private TextView fixResultText;
    private TextView mainFixPersonRequiredMark;
    private TextView fixDeviceRequiredMark;
    private TextView fixObjectRequiredMark;
    private TextView faultTypeRequiredMark;
    private TextView startFixTimeRequiredMark;
    private TextView endFixTimeRequiredMark;
    private TextView fixResultRequiredMark;
    private TextView emergencyLevelRequiredMark;
    /**
     * Each picker is created on its first open and then reused. Every later open resets its shown
     * date to the stored Date, or to now when none is stored.
     */
    private TimePickerDialog endFixTimePicker, startFixTimePicker, badStartTimePicker;
    private ExtendEditText faultDescriptionInput;
    private ExtendEditText fixProgrammeInput;
    private ExtendEditText noteInput;
    private ExtendEditText costInput;
    private RelativeLayout badStartTimeLayout;
    private ImageView badStartTimeIcon;
    private TextView badStartTimeText;
    private ZzImageBox fixEndImageBox;
    private ExtendEditText fixNoInput;
    private TextView getFixNoButton;
    private CustomItemView customItemView;

    /**
     * Each dialog is built on its first show from the current options list. Later shows push the
     * list in again through setData, so a list reloaded after a business-type change is what the
     * user sees.
     */
    private AutoListDialog<MacFixDicResult> emergencyLevelDialog;
    private AutoListDialog<MacFixDicResult> fixResultDialog;

    /**
     * Uploads the two image boxes as separate batches. After a detail load it is given the boxes'
     * lists, and onDestroy cleans it up.
     */
    private UploadBatch imageUploader;
    /**
     * Tells the photo callbacks which box a picked or taken image belongs to: true means
     * fixEndImageBox and false means fixImageBox. Null means no chooser option is pending, so the
     * callbacks ignore the image.
     */
    private Boolean pendingPhotoForEnd;

    /**
     * Read once from the intent and passed unchanged to the dictionary, user-picker, detail and
     * submit calls.
     */
    private String progressType;
    private String recordId;
    /**
     * addMode is fixed for the life of the activity. editMode starts equal to it, becomes true
     * through the edit button, and goes back to false after a successful save of an existing
     * record.
     */
    private boolean addMode;
    private boolean editMode;
    private SimpleMacFixDetailResult recordDetail;
    /**
     * In add mode this comes from the intent or the session default, and the system-type dialog
     * can change it. On a detail load it is taken from the record. It selects which device list
     * opens and scopes every dictionary request.
     */
    private String businessType;

    /**
     * The ids below are what submit sends. Helper, fix-object and fault-type ids are comma-joined,
     * for example "3,5". Save refuses to continue while any of them is empty, except the helper
     * ids.
     */
    private String mainFixPersonId;
    private String helpFixPersonIds;
    private String fixDeviceId;
    private String emergencyDegreeId;
    private String fixObjectIds;
    private String faultTypeIds;
    private String fixResultId;
    /**
     * Stays null unless the intent sets forResume. It is passed as the first argument of the
     * detail request.
     */
    private String detailType;
    /**
     * 故障开始时间
     */
    private Date badStartTime;
    /**
     * An options list that is still null means the next click on its row fetches it first. Fault
     * types are the exception: they are fetched on every click because they depend on the chosen
     * fix objects.
     */
    private List<MacFixDicResult> emergencyLevelOptions;
    private List<MacFixDicResult> fixObjectOptions;
    private List<MacFixDicResult> faultTypeOptions;
    private List<MacFixDicResult> fixResultOptions;
    private TitleBar titleBar;
    /**
     * These Dates only preset the pickers and let save check that a value exists. Submit sends the
     * text shown in the matching TextViews, not these fields.
     */
    private Date fixStartTime;
    private Date fixEndTime;
    /**
     * Passed to the multi-choose screen as its current selection. After a detail load the entries
     * carry only ids, rebuilt from the comma-joined id strings.
     */
    private List<DropdownItem> chosenFixObjects;
    private List<DropdownItem> chosenFaultTypes;
    /**
     * Created in initData. setEditable, the save check, onActivityResult and the detail load all
     * call it, so it must exist before initEvent runs.
     */
    private SparePartPresenter sparePartPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_mac_fix_detail;
    }

    @Override
    public void initData() {
        // Writes to deviceAttrLayout, titleBar and other widgets, so it needs initView to have run
        // first.
        imageUploader = new UploadBatch();
        progressType = getIntent().getStringExtra("currentFixProgressType");
        recordId = getIntent().getStringExtra("recordId");
        addMode = getIntent().getBooleanExtra("isAddMode", false);
        boolean forResume = getIntent().getBooleanExtra("forResume", false);
        // A new record opens editable. An existing record opens read-only until the edit button is
        // pressed.
        editMode = addMode;

        if (forResume) {
            detailType = "equipmentResumeAuditor";
        }

        if (addMode) {
            businessType = getIntent().getStringExtra("deviceBusinessType");
            // Falls back to the session's business key when the intent gives no business type.
            if (TextUtils.isEmpty(businessType)) {
                businessType = UserSession.getBusinessKey();
            }

            // The system-type row is shown only for a non-assembly business type when the session
            // has both the IMM and CNC systems.
            if (!UserSession.isAssemblyKey(businessType) && UserSession.hasImmAndCnc()) {
                deviceAttrLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.line_device_attr).setVisibility(View.VISIBLE);
            }

            deviceAttrText.setText(UserSession.getBusinessNameById(businessType));

            titleBar.getTvTitle().setText(getString(R.string.add_new_mac_fix));
            titleBar.getLlRight().setVisibility(View.GONE);

            // The current user is the default main repairer. The device and remark come pre-filled
            // from the intent when the caller supplies them.
            mainFixPersonId = UserSession.getUserId();
            mainFixPersonText.setText(UserSession.getUserName());

            fixDeviceId = getIntent().getStringExtra("deviceId");
            fixDeviceText.setText(getIntent().getStringExtra("deviceName"));
            noteInput.setText(getIntent().getStringExtra("remark"));

            // 加载紧急程度并自动选择第一个
            loadEmergencyLevels(true);

            // 加载维修编号并静默获取
            generateRepairNo(true);

            // The ADD state lets spare parts be entered. It is tied to the device id from the
            // intent, which a later device choice replaces through setMacOrMoldId.
            sparePartPresenter = new SparePartPresenter(this,SparePartPresenter.State.ADD,fixDeviceId);

            if (UserSession.isImm()){
                customItemView.showCustomItem(CustomType.TYPE_EQUIPMENT);
            }
        } else {
            titleBar.getTvTitle().setText(getString(R.string.device_fix_detail));

            // fixDeviceId is still null at this point. fillFormFromResult sets the real system
            // type and device on the presenter once the detail arrives.
            sparePartPresenter = new SparePartPresenter(this,SparePartPresenter.State.SHOW,fixDeviceId);
            // 加载具体的维修单详情
            loadRecordDetail();
        }
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onEditClick);

        // When the static flag from the scan screen is set, the device and system-type rows get no
        // click listener, so the preset device cannot be changed here.
        if (!GF_ScanDeviceOperationActivity.dataLoaded) {
            fixDeviceLayout.setOnClickListener(this::onDeviceClick);
            deviceAttrLayout.setOnClickListener(this::onBusinessTypeClick);
        }
        mainFixPersonLayout.setOnClickListener(this::onMainFixPersonClick);
        helpFixPersonLayout.setOnClickListener(this::onHelpFixPersonClick);
        questionTypeLayout.setOnClickListener(this::onFaultTypeClick);
        fixObjectLayout.setOnClickListener(this::onFixObjectClick);
        emergencyLevelLayout.setOnClickListener(this::onEmergencyLevelClick);
        startFixTimeLayout.setOnClickListener(this::onFixStartTimeClick);
        endFixTimeLayout.setOnClickListener(this::onFixEndTimeClick);
        fixResultLayout.setOnClickListener(this::onFixResultClick);

        // Both image boxes share the same pattern. Releasing the add slot opens the photo chooser
        // for that box, the loaded callback removes the image at the given position, and tapping
        // previews every image in the box starting at that position.
        fixImageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                showPhotoChooser(false);
            }

            @Override
            public void onImageLoaded(int position, Uri uri) {
                fixImageBox.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int position, Uri uri, ImageView imageView) {
                ImagePreviewBuilder.fromActivity(GF_SimpleMacFixDetailActivity.this)
                        .setImageList(fixImageBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(fixImageBox);
            }
        });

        fixEndImageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                showPhotoChooser(true);
            }

            @Override
            public void onImageLoaded(int position, Uri uri) {
                fixEndImageBox.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int position, Uri uri, ImageView imageView) {
                ImagePreviewBuilder.fromActivity(GF_SimpleMacFixDetailActivity.this)
                        .setImageList(fixEndImageBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(fixEndImageBox);
            }
        });
        saveButton.setOnClickListener(this::onSaveClick);
        badStartTimeLayout.setOnClickListener(this::onBadStartTimeClick);
        getFixNoButton.setOnClickListener(this::onGenerateNoClick);

        // Must run after initData has created sparePartPresenter, because setEditable calls
        // applyState on it.
        setEditable(editMode);

        // The presenter reports through this listener. When not all of its entries are filled, the
        // device-choice hint is shown.
        sparePartPresenter.setCheckListener(new SparePartPresenter.CheckListener() {
            @Override
            public void onCheck(boolean allFilled) {
                if (!allFilled) {
                    ToastUtils.showNormalToast(getString(R.string.choose_fault_device_hint));
                }
            }
        });

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Only looks up widgets. Values and listeners are set later by initData and initEvent.
        titleBar = findViewById(R.id.title_bar);
        deviceAttrLayout = findViewById(R.id.ll_device_attr);
        deviceAttrText = findViewById(R.id.tv_device_attr);
        mainFixPersonLayout = findViewById(R.id.rl_main_fix_person);
        mainFixPersonIcon = findViewById(R.id.iv_main_fix_person);
        mainFixPersonText = findViewById(R.id.tv_main_fix_person);
        helpFixPersonLayout = findViewById(R.id.rl_help_fix_person);
        helpFixPersonIcon = findViewById(R.id.iv_help_fix_person);
        helpFixPersonText = findViewById(R.id.tv_help_fix_person);
        fixDeviceLayout = findViewById(R.id.rl_fix_device);
        fixDeviceIcon = findViewById(R.id.iv_fix_device);
        fixDeviceText = findViewById(R.id.tv_fix_device);
        emergencyLevelLayout = findViewById(R.id.rl_emergency_level);
        emergencyLevelIcon = findViewById(R.id.iv_emergency_level);
        emergencyLevelText = findViewById(R.id.tv_emergency_level);
        fixObjectLayout = findViewById(R.id.rl_fix_object);
        fixObjectIcon = findViewById(R.id.iv_fix_object);
        fixObjectText = findViewById(R.id.tv_fix_object);
        questionTypeLayout = findViewById(R.id.rl_question_type);
        questionTypeIcon = findViewById(R.id.iv_question_type);
        questionTypeText = findViewById(R.id.tv_question_type);
        startFixTimeLayout = findViewById(R.id.rl_start_fix_time);
        startFixTimeIcon = findViewById(R.id.iv_start_fix_time);
        startFixTimeText = findViewById(R.id.tv_start_fix_time);
        endFixTimeLayout = findViewById(R.id.rl_end_fix_time);
        endFixTimeIcon = findViewById(R.id.iv_end_fix_time);
        endFixTimeText = findViewById(R.id.tv_end_fix_time);
        fixResultLayout = findViewById(R.id.rl_fix_result);
        fixResultIcon = findViewById(R.id.iv_fix_result);
        fixResultText = findViewById(R.id.tv_fix_result);
        faultDescriptionInput = findViewById(R.id.et_fault_phenomenon);
        fixProgrammeInput = findViewById(R.id.et_fix_ways);
        fixImageBox = findViewById(R.id.zib_pic);
        saveButton = findViewById(R.id.tv_save);
        mainFixPersonRequiredMark = findViewById(R.id.tv_main_fix_person_symbol);
        fixDeviceRequiredMark = findViewById(R.id.tv_fix_device_symbol);
        fixObjectRequiredMark = findViewById(R.id.tv_fix_object_symbol);
        faultTypeRequiredMark = findViewById(R.id.tv_fault_type_symbol);
        startFixTimeRequiredMark = findViewById(R.id.tv_start_fix_time_symbol);
        endFixTimeRequiredMark = findViewById(R.id.tv_end_fix_time_symbol);
        fixResultRequiredMark = findViewById(R.id.tv_fix_result_symbol);
        emergencyLevelRequiredMark = findViewById(R.id.tv_emergency_level_symbol);

        noteInput = findViewById(R.id.et_note);
        costInput = findViewById(R.id.et_fix_fee);
        badStartTimeLayout = findViewById(R.id.rl_fault_start_time);
        badStartTimeIcon = findViewById(R.id.iv_fault_start_time);
        badStartTimeText = findViewById(R.id.tv_fault_start_time);
        fixEndImageBox = findViewById(R.id.zib_pic_end);
        fixNoInput = findViewById(R.id.et_fix_no);
        getFixNoButton = findViewById(R.id.btn_get_fix_no);

        customItemView = findViewById(R.id.civ_view);
    }

    /**
     * Switches the whole form between editing and read-only. It shows or hides the chevron icons,
     * the save and number buttons, and the "*" required marks, enables or disables the rows,
     * inputs and image box add/delete, and moves the spare-part presenter between ADD and SHOW.
     */
    private void setEditable(boolean editable) {
        if (editable) {
            fixDeviceIcon.setVisibility(View.VISIBLE);
            mainFixPersonIcon.setVisibility(View.VISIBLE);
            helpFixPersonIcon.setVisibility(View.VISIBLE);
            emergencyLevelIcon.setVisibility(View.VISIBLE);
            fixObjectIcon.setVisibility(View.VISIBLE);
            questionTypeIcon.setVisibility(View.VISIBLE);
            startFixTimeIcon.setVisibility(View.VISIBLE);
            endFixTimeIcon.setVisibility(View.VISIBLE);
            fixResultIcon.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            badStartTimeIcon.setVisibility(View.VISIBLE);
            getFixNoButton.setVisibility(View.VISIBLE);

            mainFixPersonRequiredMark.setText("*");
            fixDeviceRequiredMark.setText("*");
            fixObjectRequiredMark.setText("*");
            faultTypeRequiredMark.setText("*");
            startFixTimeRequiredMark.setText("*");
            endFixTimeRequiredMark.setText("*");
            fixResultRequiredMark.setText("*");
            emergencyLevelRequiredMark.setText("*");

            mainFixPersonLayout.setEnabled(true);
            helpFixPersonLayout.setEnabled(true);
            fixDeviceLayout.setEnabled(true);
            emergencyLevelLayout.setEnabled(true);
            fixObjectLayout.setEnabled(true);
            questionTypeLayout.setEnabled(true);
            startFixTimeLayout.setEnabled(true);
            endFixTimeLayout.setEnabled(true);
            fixResultLayout.setEnabled(true);
            faultDescriptionInput.setEnabled(true);
            fixProgrammeInput.setEnabled(true);
            costInput.setEnabled(true);
            fixImageBox.setAddable(true);
            fixImageBox.setDeletable(true);
            fixEndImageBox.setAddable(true);
            fixEndImageBox.setDeletable(true);
            badStartTimeLayout.setEnabled(true);
            fixNoInput.setEnabled(true);
            noteInput.setEnabled(true);

            sparePartPresenter.applyState(SparePartPresenter.State.ADD);
        } else {
            fixDeviceIcon.setVisibility(View.GONE);
            mainFixPersonIcon.setVisibility(View.GONE);
            helpFixPersonIcon.setVisibility(View.GONE);
            emergencyLevelIcon.setVisibility(View.GONE);
            fixObjectIcon.setVisibility(View.GONE);
            questionTypeIcon.setVisibility(View.GONE);
            startFixTimeIcon.setVisibility(View.GONE);
            endFixTimeIcon.setVisibility(View.GONE);
            fixResultIcon.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            badStartTimeIcon.setVisibility(View.GONE);
            getFixNoButton.setVisibility(View.GONE);

            mainFixPersonRequiredMark.setText("");
            fixDeviceRequiredMark.setText("");
            fixObjectRequiredMark.setText("");
            faultTypeRequiredMark.setText("");
            startFixTimeRequiredMark.setText("");
            endFixTimeRequiredMark.setText("");
            fixResultRequiredMark.setText("");
            emergencyLevelRequiredMark.setText("");

            mainFixPersonLayout.setEnabled(false);
            helpFixPersonLayout.setEnabled(false);
            fixDeviceLayout.setEnabled(false);
            emergencyLevelLayout.setEnabled(false);
            fixObjectLayout.setEnabled(false);
            questionTypeLayout.setEnabled(false);
            startFixTimeLayout.setEnabled(false);
            endFixTimeLayout.setEnabled(false);
            fixResultLayout.setEnabled(false);
            faultDescriptionInput.setEnabled(false);
            fixProgrammeInput.setEnabled(false);
            costInput.setEnabled(false);
            fixImageBox.setAddable(false);
            fixImageBox.setDeletable(false);
            fixEndImageBox.setAddable(false);
            fixEndImageBox.setDeletable(false);
            badStartTimeLayout.setEnabled(false);
            fixNoInput.setEnabled(false);
            noteInput.setEnabled(false);

            sparePartPresenter.applyState(SparePartPresenter.State.SHOW);
        }

        // The custom item area follows the same editable flag as the rest of the form.
        customItemView.changeEdit(editable);
    }

    /**
     * Declared here, but assigned in initView like the other widgets.
     */
    private ImageView mainFixPersonIcon;
    private TextView mainFixPersonText;
    private ImageView helpFixPersonIcon;
    private TextView helpFixPersonText;

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Works only once per read-only period: it enables editing and hides the edit button. A
     * successful save brings the button back.
     */
    private void onEditClick(View view) {
        if (!editMode) {
            editMode = true;
            setEditable(true);
            titleBar.getLlRight().setVisibility(View.GONE);
        }
    }

    /**
     * Single-choice user picker with request code 2. The chosen UserEntity comes back under
     * "chosenData", unless the picker reports a process-type change.
     */
    private void onMainFixPersonClick(View view) {
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_main_fix_person));
        intent.putExtra("singleChoose", true);
        intent.putExtra("progressType", progressType);
        intent.putExtra("chooseMode", 200);
        intent.putExtra("businessType", businessType);
        startActWithIntentForResult(intent, 2);
    }

    /**
     * Multi-choice user picker with request code 3. It receives the current ids and displayed
     * names so the existing helpers appear pre-selected.
     */
    private void onHelpFixPersonClick(View view) {
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_help_fix_person));
        intent.putExtra("progressType", progressType);
        intent.putExtra("chooseMode", 200);
        intent.putExtra("businessType", businessType);
        intent.putExtra("chosenDataIds", helpFixPersonIds);
        intent.putExtra("chosenDataNames", helpFixPersonText.getText().toString());
        startActWithIntentForResult(intent, 3);
    }

    /**
     * "CNC" and "ASSEMBLY" open their own device lists and receive the business type. Any other
     * value opens the general list without it. All three return under request code 1.
     */
    private void onDeviceClick(View view) {
        Intent intent;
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

    private void onBusinessTypeClick(View view) {
        chooseBusinessType();
    }

    private void chooseBusinessType() {
        SystemTypeDialogHelper.showSystemTypeDialog(this, true,
                (name, code) -> onBusinessTypeChosen(name, code));
    }

    private void onFaultTypeClick(View view) {
        loadFaultTypes();
    }

    /**
     * Fetches the fix-object dictionary on the first click. Later clicks go straight to the
     * multi-choose screen with the cached list and the current selection, capped at 5 items.
     */
    private void onFixObjectClick(View view) {
        if (fixObjectOptions == null) {
            loadFixObjects();
        } else {
            Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
            intent.putExtra("title", getString(R.string.fault_object_label));
            intent.putExtra("data", (Serializable) fixObjectOptions);
            intent.putExtra("chosenData", (Serializable) chosenFixObjects);
            intent.putExtra("maxItemCount", 5);
            intent.putExtra("maxItemOverHint", getString(R.string.fault_object_max_choose_five_item_hint));
            startActWithIntentForResult(intent, 5);
        }
    }

    /**
     * Requests dictionary type "1" for fix objects. The result is cached under a key that includes
     * the business type and expires after 1000 * 60 * 5 = 300000 ms, which is five minutes.
     */
    private void loadFixObjects() {
        Requester.request(Api.getApi1().getDictionaryData(UserUtils.getKey(), "1", progressType, "", businessType))
                .generateCacheKey("getDictionaryData", "1", businessType)
                .expires(1000 * 60 * 5)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<MacFixDicResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, Response<List<MacFixDicResult>> r) {
                        super.dispose(code, r);
                        // The process-type check runs before the success check, so a "4" response
                        // opens the dialog and never reaches the picker.
                        if (r != null && handleProcessTypeCode(r.getCode())) {
                            return;
                        }
                        if (code < 1) {
                            return;
                        }

                        if (r != null) {
                            fixObjectOptions = r.getData();
                        }

                        // A null payload becomes an empty list, so the options are treated as
                        // loaded and the picker still opens, with nothing to choose.
                        if (fixObjectOptions == null) {
                            fixObjectOptions = new ArrayList<>();
                        }

                        Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
                        intent.putExtra("title", getString(R.string.fault_object_label));
                        intent.putExtra("data", (Serializable) fixObjectOptions);
                        intent.putExtra("chosenData", (Serializable) chosenFixObjects);
                        intent.putExtra("maxItemCount", 5);
                        intent.putExtra("maxItemOverHint", getString(R.string.fault_object_max_choose_five_item_hint));
                        startActWithIntentForResult(intent, 5);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void onEmergencyLevelClick(View view) {
        if (emergencyLevelOptions == null) {
            loadEmergencyLevels(false);
        } else {
            showEmergencyLevelDialog();
        }
    }

    private void onFixStartTimeClick(View view) {
        showFixStartTimePicker();
    }

    private void onFixEndTimeClick(View view) {
        showFixEndTimePicker();
    }

    private void onFixResultClick(View view) {
        if (fixResultOptions == null) {
            loadFixResults();
        } else {
            showFixResultDialog();
        }
    }

    /**
     * isNotFirstChoose is the negation of StringUtils.equalsWithEmptyResult on the new and current
     * codes. When it is true, every business-dependent choice is cleared and the main repairer
     * resets to the current user.
     */
    private void onBusinessTypeChosen(String businessTypeName, String businessTypeCode) {
        boolean isNotFirstChoose = !StringUtils.equalsWithEmptyResult(businessTypeCode, businessType, true);
        businessType = businessTypeCode;

        // The spare-part presenter is reset whenever its own system type differs from the chosen
        // code, even when the form reset below is skipped.
        if (!businessTypeCode.equals(sparePartPresenter.getSysType())){
            sparePartPresenter.setSysType(businessTypeCode);
            sparePartPresenter.clear2();
        }

        deviceAttrText.setText(businessTypeName);
        if (isNotFirstChoose) {
            // 业务类型发生变化时重置所有项
            mainFixPersonId = UserSession.getUserId();
            mainFixPersonText.setText(UserSession.getUserName());

            fixDeviceId = null;
            fixDeviceText.setText(null);
            emergencyDegreeId = null;
            emergencyLevelText.setText(null);
            fixObjectIds = null;
            fixObjectText.setText(null);
            // Fix-object and fix-result options are nulled so their next click refetches them for
            // the new business type. Emergency levels are refetched right away instead, and the
            // first one is preselected.
            fixObjectOptions = null;
            chosenFixObjects = null;
            faultTypeIds = null;
            questionTypeText.setText(null);
            chosenFaultTypes = null;
            fixResultId = null;
            fixResultText.setText(null);
            fixResultOptions = null;
            helpFixPersonIds = null;
            helpFixPersonText.setText(null);

            // 选完之后加载紧急程度并自动选择第一个
            loadEmergencyLevels(true);
        }
    }

    /**
     * Fault types are filtered by the chosen fix objects. The ids are joined with a trailing comma
     * that is then cut off, so ids 3 and 5 give "3,5,", which becomes "3,5". No fix objects means
     * an empty filter.
     */
    private void loadFaultTypes() {
        String chosenFixObjectIds;
        if (chosenFixObjects == null || chosenFixObjects.size() == 0) {
            chosenFixObjectIds = "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (DropdownItem item : chosenFixObjects) {
                sb.append(item.getId()).append(",");
            }

            chosenFixObjectIds = sb.substring(0, sb.length() - 1);
        }

        // Requests dictionary type "0" with no cache, because the result depends on the current
        // fix-object selection. The picker returns under request code 4, capped at 5 items.
        Requester.request(Api.getApi1().getDictionaryData(UserUtils.getKey(), "0", progressType, chosenFixObjectIds, businessType))
                .subscribe(new ResponseObserver<List<MacFixDicResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, Response<List<MacFixDicResult>> r) {
                        super.dispose(code, r);
                        if (r != null && handleProcessTypeCode(r.getCode())) {
                            return;
                        }
                        if (code < 1) {
                            return;
                        }

                        if (r != null) {
                            faultTypeOptions = r.getData();
                        }

                        if (faultTypeOptions == null) {
                            faultTypeOptions = new ArrayList<>();
                        }

                        Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
                        intent.putExtra("title", getString(R.string.fault_type_label));
                        intent.putExtra("data", (Serializable) faultTypeOptions);
                        intent.putExtra("chosenData", (Serializable) chosenFaultTypes);
                        intent.putExtra("maxItemCount", 5);
                        intent.putExtra("maxItemOverHint", getString(R.string.question_type_max_choose_five_item_hint));
                        startActWithIntentForResult(intent, 4);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * With defaultChooseFirst true, the request runs without a loading view and with the
     * observer's third flag false, and it selects the first level. With false, it shows the
     * spinner and then the choice dialog. Dictionary type "2" is cached for five minutes per
     * business type.
     */
    private void loadEmergencyLevels(boolean defaultChooseFirst) {
        Requester.request(Api.getApi1().getDictionaryData(UserUtils.getKey(), "2", progressType, "", businessType))
                .generateCacheKey("getDictionaryData", "2", businessType)
                .expires(1000 * 60 * 5)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<MacFixDicResult>>(this, getString(R.string.response_error), !defaultChooseFirst) {
                    @Override
                    public void dispose(int code, Response<List<MacFixDicResult>> r) {
                        super.dispose(code, r);
                        if (r != null && handleProcessTypeCode(r.getCode())) {
                            return;
                        }
                        if (code < 1) {
                            return;
                        }

                        if (r != null) {
                            emergencyLevelOptions = r.getData();
                        }

                        if (emergencyLevelOptions == null) {
                            emergencyLevelOptions = new ArrayList<>();
                        }

                        if (!defaultChooseFirst) {
                            showEmergencyLevelDialog();
                        } else {
                            // 如果需要选择第一个的话
                            if (emergencyLevelOptions.size() > 0) {
                                MacFixDicResult result = emergencyLevelOptions.get(0);
                                emergencyLevelText.setText(result.getDicName());
                                emergencyDegreeId = result.getDicId();
                            }
                        }
                    }
                }.setLoadingView(defaultChooseFirst ? null : getString(R.string.please_wait)));
    }

    /**
     * Options must already be loaded. Both callers ensure this by either fetching first or
     * checking for null.
     */
    private void showEmergencyLevelDialog() {
        if (emergencyLevelDialog == null) {
            emergencyLevelDialog = DialogUtils.showListDialogAuto(context, emergencyLevelOptions, (pos, item) -> onEmergencyLevelChosen(pos, item));
        } else {
            emergencyLevelDialog.setData(emergencyLevelOptions);
            emergencyLevelDialog.show();
        }
    }

    private void onEmergencyLevelChosen(int position, MacFixDicResult item) {
        emergencyLevelText.setText(item.getDicName());
        emergencyDegreeId = item.getDicId();
    }

    /**
     * The selectable range runs from 1 January 2000 to the moment the picker is first built,
     * because Calendar months are zero-based and 0 is January. The preset is the stored start
     * time, or now.
     */
    private void showFixStartTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        if (fixStartTime != null) {
            selectedDate.setTime(fixStartTime);
        }

        if (startFixTimePicker == null) {
            Calendar startDate = Calendar.getInstance();
            startDate.set(2000, 0, 1);
            Calendar endDate = Calendar.getInstance();

            startFixTimePicker = DialogUtils.showYMDHMTimePop(context, startDate, endDate, selectedDate,
                    date -> onFixStartTimeChosen(date));
        } else {
            startFixTimePicker.setDate(selectedDate);
            startFixTimePicker.show();
        }
    }

    /**
     * Keeps the Date for validation and pre-selection, and shows the DateTimeUtils-formatted text,
     * which is what submit actually sends.
     */
    private void onFixStartTimeChosen(Date date) {
        fixStartTime = date;
        String dateStr = DateTimeUtils.formatDateTime(date);
        startFixTimeText.setText(dateStr);
    }

    /**
     * Same range and reuse rules as the start-time picker, applied to the fix end time.
     */
    private void showFixEndTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        if (fixEndTime != null) {
            selectedDate.setTime(fixEndTime);
        }

        if (endFixTimePicker == null) {
            Calendar startDate = Calendar.getInstance();
            startDate.set(2000, 0, 1);
            Calendar endDate = Calendar.getInstance();

            endFixTimePicker = DialogUtils.showYMDHMTimePop(context, startDate, endDate, selectedDate,
                    date -> onFixEndTimeChosen(date));
        } else {
            endFixTimePicker.setDate(selectedDate);
            endFixTimePicker.show();
        }
    }

    private void onFixEndTimeChosen(Date date) {
        fixEndTime = date;
        String dateStr = DateTimeUtils.formatDateTime(date);
        endFixTimeText.setText(dateStr);
    }

    private void onBadStartTimeClick(View view) {
        showBadStartTimePicker();
    }

    /**
     * Same range and reuse rules again, for the fault start time. This field is optional on save.
     */
    private void showBadStartTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        if (badStartTime != null) {
            selectedDate.setTime(badStartTime);
        }

        if (badStartTimePicker == null) {
            Calendar startDate = Calendar.getInstance();
            startDate.set(2000, 0, 1);
            Calendar endDate = Calendar.getInstance();

            badStartTimePicker = DialogUtils.showYMDHMTimePop(context, startDate, endDate, selectedDate,
                    date -> onBadStartTimeChosen(date));
        } else {
            badStartTimePicker.setDate(selectedDate);
            badStartTimePicker.show();
        }
    }

    private void onBadStartTimeChosen(Date date) {
        badStartTime = date;
        String dateStr = DateTimeUtils.formatDateTime(date);
        badStartTimeText.setText(dateStr);
    }

    /**
     * Requests dictionary type "3" for fix results, cached for five minutes per business type, and
     * then opens the list dialog.
     */
    private void loadFixResults() {
        Requester.request(Api.getApi1().getDictionaryData(UserUtils.getKey(), "3", progressType, "", businessType))
                .generateCacheKey("getDictionaryData", "3", businessType)
                .expires(1000 * 60 * 5)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<MacFixDicResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, Response<List<MacFixDicResult>> r) {
                        super.dispose(code, r);
                        if (r != null && handleProcessTypeCode(r.getCode())) {
                            return;
                        }
                        if (code < 1) {
                            return;
                        }

                        if (r != null) {
                            fixResultOptions = r.getData();
                        }

                        if (fixResultOptions == null) {
                            fixResultOptions = new ArrayList<>();
                        }

                        showFixResultDialog();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void showFixResultDialog() {
        if (fixResultDialog == null) {
            fixResultDialog = DialogUtils.showListDialogAuto(context, fixResultOptions, (pos, item) -> onFixResultChosen(pos, item));
        } else {
            fixResultDialog.setData(fixResultOptions);
            fixResultDialog.show();
        }
    }

    private void onFixResultChosen(int position, MacFixDicResult item) {
        fixResultText.setText(item.getDicName());
        fixResultId = item.getDicId();
    }

    /**
     * A null or empty selection returns early, so the previous choice stays and cannot be cleared
     * this way. For items (7, "A") and (9, "B"), the ids become "7,9" and the text becomes "A、B".
     */
    private void onFaultTypesChosen(List<DropdownItem> chosenItems) {
        if (chosenItems == null || chosenItems.size() == 0) {
            return;
        }
        this.chosenFaultTypes = chosenItems;

        StringBuilder ids = null;
        StringBuilder names = null;
        for (DropdownItem item : chosenItems) {
            if (ids == null) {
                ids = new StringBuilder();
                ids.append(item.getId());
            } else {
                ids.append(",").append(item.getId());
            }

            if (names == null) {
                names = new StringBuilder();
                names.append(item.getName());
            } else {
                names.append("、").append(item.getName());
            }
        }

        // ids and names are never null here, because the early return guarantees the loop ran at
        // least once.
        faultTypeIds = ids.toString();
        questionTypeText.setText(names.toString());
    }

    /**
     * Same joining as fault types: ids use "," and names use "、". The chosen list is kept as the
     * pre-selection for the next open.
     */
    private void onFixObjectsChosen(List<DropdownItem> chosenItems) {
        if (chosenItems == null || chosenItems.size() == 0) {
            return;
        }

        this.chosenFixObjects = chosenItems;

        StringBuilder ids = null;
        StringBuilder names = null;
        for (DropdownItem item : chosenItems) {
            if (ids == null) {
                ids = new StringBuilder();
                ids.append(item.getId());
            } else {
                ids.append(",").append(item.getId());
            }

            if (names == null) {
                names = new StringBuilder();
                names.append(item.getName());
            } else {
                names.append("、").append(item.getName());
            }
        }

        fixObjectIds = ids.toString();
        fixObjectText.setText(names.toString());
    }

    /**
     * Only RESULT_OK results update the form. The spare-part presenter is handed every result,
     * whatever the code, so it can handle its own request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 设备选择
                case 1:
                    // The device id also goes to the spare-part presenter, so spare parts follow
                    // the chosen device.
                    fixDeviceId = data.getStringExtra("deviceId");
                    sparePartPresenter.setMacOrMoldId(fixDeviceId);
                    fixDeviceText.setText(data.getStringExtra("deviceName"));
                    break;
                // 主要维修人选择
                case 2:
                    // A picker that reports a process-type change ends this screen too, returning
                    // processTypeChange to the caller.
                    boolean processTypeChange = data != null && data.getBooleanExtra("isProcessTypeChange", false);
                    if (processTypeChange) {
                        Intent intent = new Intent();
                        intent.putExtra("processTypeChange", true);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    } else if (data != null) {
                        UserEntity person = (UserEntity) data.getParcelableExtra("chosenData");
                        mainFixPersonId = person == null ? null : person.getId();
                        mainFixPersonText.setText(person == null ? null : person.getName());
                    }
                    break;
                // 协助维修人选择
                case 3:
                    processTypeChange = data != null && data.getBooleanExtra("isProcessTypeChange", false);
                    if (processTypeChange) {
                        Intent intent = new Intent();
                        intent.putExtra("processTypeChange", true);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    } else {
                        if (data != null) {
                            // joinTwoColumns returns a pair: index 0 holds the joined user ids and
                            // index 1 holds the joined names shown in the row.
                            String[] str = StringUtils.joinTwoColumns(data.getParcelableArrayListExtra("chosenData"),
                                    UserEntity::getId, UserEntity::getName);
                            helpFixPersonIds = str[0];
                            helpFixPersonText.setText(str[1]);
                        }
                    }
                    break;
                // 故障类型选择
                case 4:
                    // The multi-choose screen returns its selection as a serializable list, which
                    // is cast back to DropdownItem entries.
                    List<DropdownItem> chosenResultItems = data == null ? null : (List<DropdownItem>) data.getSerializableExtra("chosenData");
                    onFaultTypesChosen(chosenResultItems);
                    break;
                // 故障对象选择
                case 5:
                    List<DropdownItem> chosenNewItems = data == null ? null : (List<DropdownItem>) data.getSerializableExtra("chosenData");
                    onFixObjectsChosen(chosenNewItems);
                    break;
            }
        }

        sparePartPresenter.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Loads the existing record. detailType is null unless the screen was opened with forResume.
     * Spare parts are fetched only after the detail has loaded successfully.
     */
    private void loadRecordDetail() {
        Api.getApi1().getDeviceFixRecordDetails(detailType, UserUtils.getKey(), recordId, progressType).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<SimpleMacFixDetailResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, Response<SimpleMacFixDetailResult> r) {
                        super.dispose(code, r);
                        if (r != null && handleProcessTypeCode(r.getCode())) {
                            return;
                        }
                        if (code < 1) {
                            return;
                        }

                        // A missing response or payload clears the whole form, including
                        // businessType, rather than leaving values from an earlier load.
                        if (r == null) {
                            recordDetail = null;
                            fillFormFromResult(null);
                            return;
                        }

                        if (r.getData() == null) {
                            recordDetail = null;
                            fillFormFromResult(null);
                            return;
                        }

                        recordDetail = r.getData();
                        fillFormFromResult(recordDetail);
                        loadSpareParts();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Spare-part lines are fetched by record id, a fixed category string and the business type.
     * Only a successful, non-empty list is passed to the presenter, so an empty answer leaves its
     * current lines in place.
     */
    private void loadSpareParts(){
        Api.getApi1().getSparePartRecordList(UserUtils.getKey(),recordId,"\u8bbe\u5907\u7ef4\u4fee",businessType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<AddSparePartEntity>>(this,getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<AddSparePartEntity> o) {
                        if (code >= 1 && o != null && o.size() > 0){
                            sparePartPresenter.setData(o);
                        }
                    }
                });

    }

    /**
     * Copies a record into both the widgets and the id fields. Null clears every field back to
     * empty.
     */
    private void fillFormFromResult(SimpleMacFixDetailResult result) {
        if (result == null) {
            businessType = null;
            mainFixPersonText.setText("");
            mainFixPersonId = null;
            helpFixPersonText.setText("");
            helpFixPersonIds = null;
            fixDeviceText.setText("");
            fixDeviceId = null;
            emergencyDegreeId = null;
            emergencyLevelText.setText("");
            fixObjectIds = null;
            fixObjectText.setText("");
            chosenFixObjects = null;
            faultTypeIds = null;
            questionTypeText.setText(null);
            chosenFaultTypes = null;
            fixStartTime = null;
            startFixTimeText.setText(null);
            fixEndTime = null;
            endFixTimeText.setText("");
            fixResultId = null;
            fixResultText.setText("");
            faultDescriptionInput.setText("");
            fixProgrammeInput.setText("");
            costInput.setText("");
            noteInput.setText("");
            fixImageBox.removeAllImages();
            fixEndImageBox.removeAllImages();
            badStartTimeText.setText("");
            badStartTime = null;
            fixNoInput.setText("");
        } else {
            this.businessType = result.getSystemType();
            // The presenter is given the record's system type before anything else so its later
            // calls use the right scope.
            sparePartPresenter.setSysType(this.businessType);

            mainFixPersonText.setText(result.getMainFixMan());
            mainFixPersonId = result.getMainFixManId();

            // Helper entries are joined in order, ids with "," and names with "、". Two helpers
            // give "11,12" and "Ann、Bo".
            List<SimpleMacFixDetailResult.FixManEntity> helpFixManEntities = result.getHelpFixMan();
            if (helpFixManEntities != null && helpFixManEntities.size() > 0) {
                StringBuilder ids = new StringBuilder();
                StringBuilder names = new StringBuilder();
                for (int i = 0; i < helpFixManEntities.size(); i++) {
                    if (i > 0) {
                        ids.append(",");
                        names.append("、");
                    }
                    SimpleMacFixDetailResult.FixManEntity fixManEntity = helpFixManEntities.get(i);
                    ids.append(fixManEntity.getPersonId());
                    names.append(fixManEntity.getPersonName());
                }

                helpFixPersonText.setText(names.toString());
                helpFixPersonIds = ids.toString();
            } else {
                helpFixPersonText.setText("");
                helpFixPersonIds = null;
            }

            fixDeviceText.setText(result.getFixDeviceName());
            fixDeviceId = result.getFixDeviceId();

            // Ties the spare-part presenter to the record's device, just as a device choice does.
            sparePartPresenter.setMacOrMoldId(fixDeviceId);

            emergencyDegreeId = result.getEmergencyDegreeId();
            emergencyLevelText.setText(result.getEmergencyDegree());

            fixObjectIds = result.getFixObjId();
            fixObjectText.setText(result.getFixObj());
            // Rebuilds the picker pre-selection from the stored ids: "3,5" becomes two entries
            // with ids "3" and "5". The entries have no names, so the row text comes from
            // getFixObj.
            if (!TextUtils.isEmpty(fixObjectIds)) {
                String[] fixObjectIdArray = fixObjectIds.split(",");
                if (fixObjectIdArray.length > 0) {
                    chosenFixObjects = new ArrayList<>();
                    for (String id : fixObjectIdArray) {
                        DropdownItem item = new DropdownItem();
                        item.setId(id);
                        chosenFixObjects.add(item);
                    }
                }
            }

            faultTypeIds = result.getQuestionTypeId();
            questionTypeText.setText(result.getQuestionType());
            if (!TextUtils.isEmpty(faultTypeIds)) {
                String[] faultTypeIdArray = faultTypeIds.split(",");
                if (faultTypeIdArray.length > 0) {
                    chosenFaultTypes = new ArrayList<>();
                    for (String id : faultTypeIdArray) {
                        DropdownItem item = new DropdownItem();
                        item.setId(id);
                        chosenFaultTypes.add(item);
                    }
                }
            }

            // The stored strings are parsed back into Dates so the pickers open on the saved
            // values and the save checks pass without re-picking.
            fixStartTime = DateTimeUtils.parseDateTime(result.getFixStartTime());
            startFixTimeText.setText(result.getFixStartTime());
            fixEndTime = DateTimeUtils.parseDateTime(result.getFixEndTime());
            endFixTimeText.setText(result.getFixEndTime());

            fixResultId = result.getFixResultId();
            fixResultText.setText(result.getFixResult());
            faultDescriptionInput.setText(result.getFaultDescription());
            fixProgrammeInput.setText(result.getFixProgramme());
            costInput.setText(result.getCost());
            noteInput.setText(result.getNote());

            // Both boxes are emptied before re-adding, so reloading after a save does not
            // duplicate images.
            fixImageBox.removeAllImages();
            fixEndImageBox.removeAllImages();

            badStartTime = DateTimeUtils.parseDateTime(result.getBadStartTime());
            badStartTimeText.setText(result.getBadStartTime());
            fixNoInput.setText(result.getFixNum());

            // Image fields are comma-separated URI strings. Each entry is parsed into the box in
            // its stored order.
            String fixImgStr = result.getFixImg();
            if (!TextUtils.isEmpty(fixImgStr)) {
                String[] arr = fixImgStr.split(",");
                for (String item : arr) {
                    fixImageBox.addImage(Uri.parse(item));
                }
            }

            String fixEndImgStr = result.getFixEndImg();
            if (!TextUtils.isEmpty(fixEndImgStr)) {
                String[] arr = fixEndImgStr.split(",");
                for (String item : arr) {
                    fixEndImageBox.addImage(Uri.parse(item));
                }
            }

            // The uploader is given the boxes' lists exactly as loaded, in the same fix-then-end
            // order used when uploading.
            imageUploader.setPendingLists(
                    fixImageBox.getAllImagesCustomUri(),
                    fixEndImageBox.getAllImagesCustomUri());

            sparePartPresenter.setSummaryText(result.getSparePartInformation());

            // Custom items are shown only for IMM sessions, with addMode passed along.
            if (UserSession.isImm()){
                customItemView.showCustomItem(result.getCustoms(),addMode);
            }
        }
    }

    private void onGenerateNoClick(View view) {
        generateRepairNo(false);
    }

    /**
     * Asks the server for a repair number. Silent mode hides the loading view and passes false as
     * the observer's third flag. In add mode the number becomes the hint with empty text, and in
     * edit mode it replaces the text.
     */
    private void generateRepairNo(boolean silent) {
        Requester.request(Api.getApi1().generateEquipmentRepairNo(UserUtils.getKey()))
                .subscribe(new ResponseObserver<String>(this, getString(R.string.response_error), !silent) {
                    @Override
                    public void dispose(int code, Response<String> r) {
                        if (r != null && handleProcessTypeCode(r.getCode())) {
                            return;
                        }
                        if (code < 1) {
                            return;
                        }
                        if (r != null) {
                            if (addMode) {
                                fixNoInput.setText("");
                                fixNoInput.setHint(r.getData());
                            } else {
                                fixNoInput.setText(r.getData());
                                fixNoInput.setHint("");
                            }
                        }
                    }
                }.setLoadingView(silent ? null : getString(R.string.please_wait)));
    }

    /**
     * Checks run in a fixed order: main repairer, device, emergency level, fix objects, fault
     * types, start time, end time, result. The first missing value shows its hint and stops.
     * Helpers, fault start time and the free-text fields are optional.
     */
    private void onSaveClick(View view) {
        if (TextUtils.isEmpty(mainFixPersonId)) {
            ToastUtils.showNormalToast(getString(R.string.choose_main_fix_person_hint));
            return;
        }

        if (TextUtils.isEmpty(fixDeviceId)) {
            ToastUtils.showNormalToast(getString(R.string.choose_fault_device_hint));
            return;
        }

        if (TextUtils.isEmpty(emergencyDegreeId)) {
            ToastUtils.showNormalToast(getString(R.string.emergency_level_hint));
            return;
        }

        if (TextUtils.isEmpty(fixObjectIds)) {
            ToastUtils.showNormalToast(getString(R.string.choose_fix_object_hint));
            return;
        }

        if (TextUtils.isEmpty(faultTypeIds)) {
            ToastUtils.showNormalToast(getString(R.string.choose_fault_type_hint));
            return;
        }

        if (fixStartTime == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_startTime));
            return;
        }

        if (fixEndTime == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_endTime));
            return;
        }

        if (TextUtils.isEmpty(fixResultId)) {
            ToastUtils.showNormalToast(getString(R.string.fix_result_hint));
            return;
        }

        // The spare-part check reports back asynchronously, and the upload starts only when it
        // passes.
        sparePartPresenter.checkAllFilled(new SparePartPresenter.ResultListener() {
            @Override
            public void onCheck(boolean pass) {
                if (!pass){
                    XToastUtil.showNormalToast(getString(R.string.please_select_spare_parts_before_submitting));
                }else {
                    uploadImagesThenSubmit();
                }
            }
        });
    }

    /**
     * The delayed progress dialog is shown here and cancelled either on upload failure or when the
     * submit response arrives.
     */
    private void uploadImagesThenSubmit() {
        delayShowPd(getString(R.string.please_wait));
        List<Uri> fixImageUris = fixImageBox.getAllImagesCustomUri();
        List<Uri> fixEndImageUris = fixEndImageBox.getAllImagesCustomUri();
        // The order of the two lists fixes their positions in the results, which onImagesUploaded
        // reads as index 0 and index 1.
        imageUploader.uploadBatchesAsync("macFix", this::onImagesUploaded, fixImageUris, fixEndImageUris);
    }

    private void onImagesUploaded(List uploadResults) {
        // Any failed image stops the submit, so the record is not stored without it.
        for (Object result : uploadResults) {
            if (!((UploadResult) result).getFailedUris().isEmpty()) {
                cancelDelayShowPd();
                ToastUtils.showNormalToast(getString(R.string.save_failed));
                return;
            }
        }
        // The results are turned into one path string per batch, in upload order.
        List<String> pathList = UploadJsonUtils.buildUploadJsonList(uploadResults);

        // Index 0 maps to the fix images and index 1 to the fix-end images. A shorter list leaves
        // the missing side null.
        String fixImgs = (pathList != null && pathList.size() > 0) ? pathList.get(0) : null;
        String fixEndImgs = (pathList != null && pathList.size() > 1) ? pathList.get(1) : null;

        submitRecord(fixImgs, fixEndImgs);
    }

    /**
     * Trims the free-text inputs and sends everything in one request. The time fields are sent as
     * the formatted text shown on screen.
     */
    private void submitRecord(String fixImgs, String fixEndImgs) {
        String note = noteInput.getText().toString().trim();
        String faultPhenomenon = faultDescriptionInput.getText().toString().trim();
        String fixWays = fixProgrammeInput.getText().toString().trim();
        String fixFee = costInput.getText().toString().trim();
        String mainFixNum = fixNoInput.getText().toString().trim();
        // 新增时未填写编号则使用提示中生成的编号
        if (addMode && StringUtils.isEmpty(mainFixNum)) {
            // A null hint means no number was ever generated, so an empty number is sent.
            if (fixNoInput.getHint() == null) {
                mainFixNum = "";
            } else {
                mainFixNum = fixNoInput.getHint().toString().trim();
            }
        }

        // recordId, from the intent or null, goes as the record id. The spare parts and custom
        // items are sent as JSON strings produced by their views.
        Api.getApi1().submitFixRecords(
                UserUtils.getKey(),
                recordId,
                mainFixPersonId,
                fixDeviceId,
                emergencyDegreeId,
                fixObjectIds,
                faultTypeIds,
                startFixTimeText.getText().toString(),
                endFixTimeText.getText().toString(),
                fixResultId,
                faultPhenomenon,
                fixWays,
                fixImgs,
                helpFixPersonIds,
                progressType,
                note,
                fixFee,
                mainFixNum,
                badStartTimeText.getText().toString(),
                fixEndImgs,
                businessType,
                sparePartPresenter.toJson(),
                customItemView.getCustomDataJsonArrayString()).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, Response<Object> r) {
                        // The progress dialog is cancelled first, so every path through this
                        // method dismisses it, including the early returns.
                        GF_SimpleMacFixDetailActivity.this.cancelDelayShowPd();
                        if (r != null && handleProcessTypeCode(r.getCode())) {
                            return;
                        }
                        if (code < 1) {
                            return;
                        }

                        if (r != null) {
                            ToastUtils.showNormalToast(getString(R.string.save_success));
                            // Called only on success, so the uploader is told its batches
                            // succeeded once the record has been stored.
                            imageUploader.restoreSucceeded();

                            setResult(RESULT_OK);
                            // A new record closes the screen with RESULT_OK. An existing record
                            // returns to read-only, shows the edit button again, and reloads from
                            // the server.
                            if (addMode) {
                                closeAct();
                            } else {
                                editMode = false;
                                setEditable(false);
                                titleBar.getLlRight().setVisibility(View.VISIBLE);
                                loadSpareParts();
                                loadRecordDetail();
                            }
                        }
                    }
                });
    }

    /**
     * Gallery result: the image goes to the box the chooser recorded. With no pending choice it is
     * dropped.
     */
    @Override
    public void onPhotoChosen(@NonNull Uri photoUri) {
        super.onPhotoChosen(photoUri);
        if (pendingPhotoForEnd == null) {
            return;
        }

        if (pendingPhotoForEnd) {
            fixEndImageBox.addImage(photoUri);
        } else {
            fixImageBox.addImage(photoUri);
        }
    }

    /**
     * The chooser starts by clearing the pending target, so an earlier choice cannot misroute a
     * later photo. Option 0 takes a photo. Option 1 picks from the gallery up to 8 minus the box's
     * current count, so 3 images allow 5 more.
     */
    private void showPhotoChooser(boolean endPhoto) {
        pendingPhotoForEnd = null;

        String[] arr = getResources().getStringArray(R.array.choose_pic);
        DialogUtils.showListDialogAuto(context, Arrays.asList(arr), (pos, item) -> {
            if (pos == 0) {
                pendingPhotoForEnd = endPhoto;
                takePhoto(0);
            } else if (pos == 1) {
                // The assignment inside the condition records the target box and branches on it in
                // one step.
                if (pendingPhotoForEnd = endPhoto) {
                    choosePhoto(8 - fixEndImageBox.getCount());
                } else {
                    choosePhoto(8 - fixImageBox.getCount());
                }
            }
        });
    }

    /**
     * Camera result, routed the same way as gallery picks.
     */
    @Override
    public void onPhotoTaken(@NonNull Uri photoUri) {
        super.onPhotoTaken(photoUri);
        if (pendingPhotoForEnd == null) {
            return;
        }

        if (pendingPhotoForEnd) {
            fixEndImageBox.addImage(photoUri);
        } else {
            fixImageBox.addImage(photoUri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // imageUploader is created in initData, so this guard covers the case where that method
        // never ran.
        if (imageUploader == null) {
            return;
        }

        imageUploader.cleanupAsync();
    }

    /**
     * Code "4" opens a confirmation dialog and returns true so the caller stops processing. The
     * right button closes the screen with processTypeChange in the result, and the left button
     * leaves the screen open as it is.
     */
    private boolean handleProcessTypeCode(String code) {
        boolean ret = "4".equals(code);
        if (ret) {
            showMessageDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    Intent intent = new Intent();
                    intent.putExtra("processTypeChange", true);
                    setResult(RESULT_OK, intent);
                    closeAct();
                }

                @Override
                public void onLeftClick() {
                }
            });
        }

        return ret;
    }
}
