/*
 * Shows, creates and edits one mold repair record in a single form. Extras from the launching
 * intent choose add mode or view mode. View mode loads the record and its spare parts from the
 * server and fills the form, and the title bar's right button switches it to editing. Each choice
 * comes from a dictionary request or from a chooser screen returned through onActivityResult, and
 * stores an id string in a field plus display text in a label. Saving checks the required ids,
 * lets the spare part presenter check its rows, uploads both image boxes and then submits;
 * responses from every request except the spare part list can end the screen through
 * handleProcessTypeChange.
 */
package com.belnoria.xiaozhuge.module.fix.mold;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.toast.XToastUtil;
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
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixDicResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.SimpleMoldFixDetailResult;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.SparePartPresenter;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.model.AddSparePartEntity;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldManageListActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.DropdownItemMultiChooseActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.custom.CustomItemView;
import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomType;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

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

import app.image.ImagePreviewBuilder;

/**
 * 模具通用维修记录详情
 */
public class GF_SimpleMoldFixDetailActivity extends BaseOrientationActivity {
    /**
     * Request codes for the chooser screens started here. onActivityResult matches them, and it
     * also passes every result, these codes included, on to the spare part presenter.
     */
    static final int REQUEST_CHOOSE_FIX_MOLD = 1;
    static final int REQUEST_CHOOSE_MAIN_FIX_PERSON = 2;
    static final int REQUEST_CHOOSE_HELP_FIX_PERSON = 3;
    static final int REQUEST_CHOOSE_FAULT_TYPE = 4;
    static final int REQUEST_CHOOSE_FAULT_OBJECT = 5;
    /**
     * Progress type from the launching intent. It is sent with every dictionary request, to the
     * user chooser, and with both the loaded and the submitted record.
     */
    private String progressType;
    private TitleBar titleBar;
    private RelativeLayout mainFixPersonLayout;
    private ImageView mainFixPersonIcon;
    private TextView mainFixPersonText;
    private RelativeLayout helpFixPersonLayout;
    private ImageView helpFixPersonIcon;
    private TextView helpFixPersonText;
    private RelativeLayout fixDeviceLayout;
    private ImageView fixDeviceIcon;
    private TextView fixDeviceText;
    private RelativeLayout questionTypeLayout;
    private ImageView questionTypeIcon;
    private TextView questionTypeText;
    private RelativeLayout emergencyLevelLayout;
    private ImageView emergencyLevelIcon;
    private TextView emergencyLevelText;
    private RelativeLayout startFixTimeLayout;
    private ImageView startFixTimeIcon;
    private TextView startFixTimeText;
    private RelativeLayout endFixTimeLayout;
    private ImageView endFixTimeIcon;
    private TextView endFixTimeText;
    private RelativeLayout fixResultLayout;
    private ImageView fixResultIcon;
    private TextView fixResultText;
    private ExtendEditText faultDescriptionEdit;
    private ExtendEditText fixProgrammeEdit;
    private ZzImageBox fixImageBox;
    private TextView saveButton;
    private TextView mainFixPersonSymbol;
    private TextView fixDeviceSymbol;
    private RelativeLayout fixObjectLayout;
    private ImageView fixObjectIcon;
    private TextView fixObjectText;
    private TextView fixObjectSymbol;
    private TextView faultTypeSymbol;
    private TextView startFixTimeSymbol;
    private TextView endFixTimeSymbol;
    private TextView fixResultSymbol;
    private TextView emergencyLevelSymbol;
    /**
     * True while the form accepts input. It starts equal to addMode, is set by onEditClick, and is
     * cleared again by a successful save in view mode; setEditable applies it to the views.
     */
    private boolean editing;
    /**
     * Each time picker dialog is built on its first use and reused afterwards, so its bounds are
     * fixed at that first build.
     */
    private picker.TimePickerDialog faultStartTimeDialog;
    private ExtendEditText noteEdit;
    private ExtendEditText fixFeeEdit;
    private ImageView faultStartTimeIcon;
    private TextView faultStartTimeText;
    private ZzImageBox fixEndImageBox;
    private RelativeLayout faultStartTimeLayout;
    private ExtendEditText fixNoEdit;
    private TextView fixNoButton;
    private picker.TimePickerDialog startFixTimeDialog;
    private picker.TimePickerDialog endFixTimeDialog;
    /**
     * The option lists stay null until their dictionary request returns. The click handlers use
     * null to decide between loading the list and showing the dialog at once.
     */
    private AutoListDialog<MoldFixDicResult> emergencyLevelDialog;
    private List<MoldFixDicResult> emergencyLevelOptions;
    private AutoListDialog<MoldFixDicResult> fixResultDialog;
    private List<MoldFixDicResult> fixResultOptions;
    /**
     * Target of the next picked or taken photo: true for the end image box, false for the fix
     * image box. Null means no pick is pending, and the photo callbacks then ignore the result.
     */
    private Boolean photoForEndImages;
    /**
     * Fault object and fault type options and the current selections. The selections are handed
     * back to the multi-choose screen as already chosen. After fillForm they hold only ids,
     * without names.
     */
    private List<MoldFixDicResult> faultObjectOptions;
    private List<MoldFixDicResult> faultTypeOptions;
    private List<DropdownItem> faultObjectSelected;
    private List<DropdownItem> faultTypeSelected;
    private SparePartPresenter sparePartPresenter;
    /**
     * Ids that are submitted. Each one is set together with the label text beside it, and
     * multi-value ids are joined with commas.
     */
    private String fixResultId;
    private String emergencyDegreeId;
    private String questionTypeIds;
    /**
     * These Date fields are set by the pickers or parsed from the server text in fillForm.
     */
    private Date faultStartTime;
    private String mainFixPersonId;
    private String helpFixPersonIds;
    private String fixMoldId;
    private Date startFixTime;
    private String fixObjectIds;
    private Date endFixTime;
    /**
     * Stays null unless the screen was opened with justSee. It is passed as the first argument
     * when the record detail is loaded.
     */
    private String auditorRole;
    /**
     * Id of the record being shown or edited, taken from the intent. It is sent both when the
     * detail is loaded and when the record is submitted.
     */
    private String recordId;
    /* 当前是否为新增 */
    private boolean addMode;
    private CustomItemView customItemView;
    /**
     * Last loaded detail, or null when loading failed or returned no data.
     */
    private SimpleMoldFixDetailResult detailResult;
    /**
     * Uploads the two image lists as batches. It is created in initData and cleaned up
     * asynchronously in onDestroy.
     */
    private UploadBatch imageUploader;


    @Override public int getLayoutId() {
        return R.layout.activity_simple_mac_fix_detail;
    }

    /**
     * Binds every view by id. initData and initEvent both use these fields, so this has to run
     * first.
     */
    @Override public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        mainFixPersonLayout = (RelativeLayout) findViewById(R.id.rl_main_fix_person);
        mainFixPersonIcon = (ImageView) findViewById(R.id.iv_main_fix_person);
        mainFixPersonText = (TextView) findViewById(R.id.tv_main_fix_person);
        helpFixPersonLayout = (RelativeLayout) findViewById(R.id.rl_help_fix_person);
        helpFixPersonIcon = (ImageView) findViewById(R.id.iv_help_fix_person);
        helpFixPersonText = (TextView) findViewById(R.id.tv_help_fix_person);
        fixDeviceLayout = (RelativeLayout) findViewById(R.id.rl_fix_device);
        fixDeviceIcon = (ImageView) findViewById(R.id.iv_fix_device);
        fixDeviceText = (TextView) findViewById(R.id.tv_fix_device);
        emergencyLevelLayout = (RelativeLayout) findViewById(R.id.rl_emergency_level);
        emergencyLevelIcon = (ImageView) findViewById(R.id.iv_emergency_level);
        emergencyLevelText = (TextView) findViewById(R.id.tv_emergency_level);
        fixObjectLayout = (RelativeLayout) findViewById(R.id.rl_fix_object);
        fixObjectIcon = (ImageView) findViewById(R.id.iv_fix_object);
        fixObjectText = (TextView) findViewById(R.id.tv_fix_object);
        questionTypeLayout = (RelativeLayout) findViewById(R.id.rl_question_type);
        questionTypeIcon = (ImageView) findViewById(R.id.iv_question_type);
        questionTypeText = (TextView) findViewById(R.id.tv_question_type);
        startFixTimeLayout = (RelativeLayout) findViewById(R.id.rl_start_fix_time);
        startFixTimeIcon = (ImageView) findViewById(R.id.iv_start_fix_time);
        startFixTimeText = (TextView) findViewById(R.id.tv_start_fix_time);
        endFixTimeLayout = (RelativeLayout) findViewById(R.id.rl_end_fix_time);
        endFixTimeIcon = (ImageView) findViewById(R.id.iv_end_fix_time);
        endFixTimeText = (TextView) findViewById(R.id.tv_end_fix_time);
        fixResultLayout = (RelativeLayout) findViewById(R.id.rl_fix_result);
        fixResultIcon = (ImageView) findViewById(R.id.iv_fix_result);
        fixResultText = (TextView) findViewById(R.id.tv_fix_result);
        faultDescriptionEdit = (ExtendEditText) findViewById(R.id.et_fault_phenomenon);
        fixProgrammeEdit = (ExtendEditText) findViewById(R.id.et_fix_ways);
        fixImageBox = (ZzImageBox) findViewById(R.id.zib_pic);
        saveButton = (TextView) findViewById(R.id.tv_save);
        mainFixPersonSymbol = (TextView) findViewById(R.id.tv_main_fix_person_symbol);
        fixDeviceSymbol = (TextView) findViewById(R.id.tv_fix_device_symbol);
        fixObjectSymbol = (TextView) findViewById(R.id.tv_fix_object_symbol);
        faultTypeSymbol = (TextView) findViewById(R.id.tv_fault_type_symbol);
        startFixTimeSymbol = (TextView) findViewById(R.id.tv_start_fix_time_symbol);
        endFixTimeSymbol = (TextView) findViewById(R.id.tv_end_fix_time_symbol);
        fixResultSymbol = (TextView) findViewById(R.id.tv_fix_result_symbol);
        emergencyLevelSymbol = (TextView) findViewById(R.id.tv_emergency_level_symbol);
        noteEdit = (ExtendEditText) findViewById(R.id.et_note);

        fixFeeEdit = (ExtendEditText) findViewById(R.id.et_fix_fee);
        faultStartTimeLayout = (RelativeLayout) findViewById(R.id.rl_fault_start_time);
        faultStartTimeIcon = (ImageView) findViewById(R.id.iv_fault_start_time);
        faultStartTimeText = (TextView) findViewById(R.id.tv_fault_start_time);
        // The layout's anchor label gets the fault mold text at runtime.
        TextView faultMoldLabel = findViewById(R.id.anchor);
        faultMoldLabel.setText(getString(R.string.fault_mold));

        fixEndImageBox = (ZzImageBox) findViewById(R.id.zib_pic_end);
        fixNoEdit = (ExtendEditText) findViewById(R.id.et_fix_no);
        fixNoButton = (TextView) findViewById(R.id.btn_get_fix_no);
        customItemView = findViewById(R.id.civ_view);
    }


    /**
     * Reads the launch extras and picks the mode. Add mode prefills the current user as the main
     * fix person, takes the mold and the note from the extras, preselects the first emergency
     * level and requests a fix number, all without a loading view. View mode loads the spare parts
     * and the record instead.
     */
    @Override public void initData() {
        imageUploader = new UploadBatch();

        progressType = getIntent().getStringExtra("currentFixProgressType");
        recordId = getIntent().getStringExtra("recordId");
        addMode = getIntent().getBooleanExtra("isAddMode", false);
        // justSee hides the edit button and sets the auditor role that loadRecordDetail sends.
        boolean justSee = getIntent().getBooleanExtra("justSee", false);
        editing = addMode;

        if (addMode) {
            titleBar.getTvTitle().setText(getString(R.string.mold_fix_apply));
            titleBar.getLlRight().setVisibility(View.GONE);
            mainFixPersonId = UserSession.getUserId();
            mainFixPersonText.setText(UserSession.getUserName());
            fixMoldId = getIntent().getStringExtra("moldId");
            fixDeviceText.setText(getIntent().getStringExtra("moldName"));
            noteEdit.setText(getIntent().getStringExtra("remark"));
            // With true, the first level becomes the default once it arrives, and neither the
            // dialog nor a loading view is shown.
            loadEmergencyLevels(true);
            // With true no loading view is shown. Because addMode is set here, the number goes
            // into the edit's hint.
            generateFixNo(true);
            // The presenter is built here, and initEvent sets its check listener, so initData must
            // run before initEvent.
            sparePartPresenter = new SparePartPresenter(this, SparePartPresenter.State.ADD, fixMoldId);
            // Custom items appear only when isImm is true; fillForm applies the same condition to
            // loaded records.
            if (UserSession.isImm()) {
                customItemView.showCustomItem(CustomType.TYPE_MOLD);
            }
        } else {
            if (justSee) {
                titleBar.getLlRight().setVisibility(View.GONE);
                auditorRole = "moldResumeAuditor";
            }
            titleBar.getTvTitle().setText(getString(R.string.mold_fix_detail));
            // fixMoldId is still null at this point. fillForm later passes the loaded mold id to
            // the presenter through setMacOrMoldId.
            sparePartPresenter = new SparePartPresenter(this, SparePartPresenter.State.SHOW, fixMoldId);
            loadSpareParts();
            loadRecordDetail();
        }
    }

    /**
     * Wires the click handlers, the two image boxes and the presenter's check listener, then
     * applies the initial edit state.
     */
    @Override public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onEditClick);
        // While GF_MoldFixFragment.moldLocked is set, the mold row gets no click handler.
        // setEditable also keeps that row disabled in that case.
        if (!GF_MoldFixFragment.moldLocked) {
            fixDeviceLayout.setOnClickListener(this::onMoldChooseClick);
        }
        mainFixPersonLayout.setOnClickListener(this::onMainFixPersonClick);
        helpFixPersonLayout.setOnClickListener(this::onHelpFixPersonClick);
        questionTypeLayout.setOnClickListener(this::onFaultTypeClick);
        fixObjectLayout.setOnClickListener(this::onFaultObjectClick);
        emergencyLevelLayout.setOnClickListener(this::onEmergencyLevelClick);
        startFixTimeLayout.setOnClickListener(this::onStartFixTimeClick);
        endFixTimeLayout.setOnClickListener(this::onEndFixTimeClick);
        fixResultLayout.setOnClickListener(this::onFixResultClick);
        // For the fix image box: onImageReleased opens the photo choice aimed at this box,
        // onImageLoaded removes the image at the given index, and a tap previews all images of
        // this box starting at the tapped position.
        fixImageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                showPhotoChoice(false);
            }

            @Override
            public void onImageLoaded(int index, Uri resId) {
                fixImageBox.removeImage(index);
            }

            @Override
            public void onImageTappedWithView(int index, Uri resId, ImageView view) {
                ImagePreviewBuilder.fromActivity(GF_SimpleMoldFixDetailActivity.this)
                                   .setImageList(fixImageBox.getAllImagesCustomUri())
                                   .setPosition(index)
                                   .showFromView(fixImageBox);
            }
        });
        // Same wiring for the end image box. The true passed to showPhotoChoice routes its photos
        // here.
        fixEndImageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                showPhotoChoice(true);
            }

            @Override public void onImageLoaded(int index, Uri resId) {
                fixEndImageBox.removeImage(index);
            }

            @Override
            public void onImageTappedWithView(int index, Uri resId, ImageView view) {
                ImagePreviewBuilder.fromActivity(GF_SimpleMoldFixDetailActivity.this)
                                   .setImageList(fixEndImageBox.getAllImagesCustomUri())
                                   .setPosition(index)
                                   .showFromView(fixEndImageBox);
            }
        });
        saveButton.setOnClickListener(this::onSaveClick);
        faultStartTimeLayout.setOnClickListener(this::onFaultStartTimeClick);
        fixNoButton.setOnClickListener(this::onGenerateFixNoClick);

        // Applies the starting state, so a record opened in view mode is read-only until the edit
        // button is pressed.
        setEditable(editing);
        // When the presenter reports a failed check, the choose-mold hint is shown.
        sparePartPresenter.setCheckListener(new SparePartPresenter.CheckListener() {
            @Override
            public void onCheck(boolean status) {
                if (!status) {
                    ToastUtils.showNormalToast(GF_SimpleMoldFixDetailActivity.this.getString(R.string.choose_fault_mold_hint));
                }
            }
        });
    }

    /**
     * Handles only RESULT_OK for the five request codes. The spare part presenter receives every
     * result afterwards, whatever its code or result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The new mold id also goes to the spare part presenter, so the presenter uses the
                // chosen mold.
                case REQUEST_CHOOSE_FIX_MOLD:
                    fixMoldId = data.getStringExtra("moldId");
                    sparePartPresenter.setMacOrMoldId(fixMoldId);
                    fixDeviceText.setText(data.getStringExtra("moldName"));
                    break;
                case REQUEST_CHOOSE_MAIN_FIX_PERSON:
                    // A chooser that reports a progress type change also ends this screen, passing
                    // processTypeChange back with RESULT_OK. Otherwise the chosen user replaces
                    // the main fix person, and a missing user clears both the id and the name.
                    boolean isProcessTypeChange = data != null && data.getBooleanExtra("isProcessTypeChange", false);
                    if (isProcessTypeChange) {
                        Intent intent = new Intent();
                        intent.putExtra("processTypeChange", true);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    } else if (data != null) {
                        UserEntity chosenPerson = data.getParcelableExtra("chosenData");
                        mainFixPersonId = chosenPerson == null ? null : chosenPerson.getId();
                        mainFixPersonText.setText(chosenPerson == null ? null : chosenPerson.getName());
                    }
                    break;
                case REQUEST_CHOOSE_HELP_FIX_PERSON:
                    boolean helpFixProcessTypeChange = data != null && data.getBooleanExtra("isProcessTypeChange", false);
                    if (helpFixProcessTypeChange) {
                        Intent intent = new Intent();
                        intent.putExtra("processTypeChange", true);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    } else if (data != null) {
                        // joinTwoColumns turns the chosen users into a pair of strings. Index 0
                        // holds the ids and goes to helpFixPersonIds; index 1 holds the names and
                        // goes to the label.
                        String[] res = StringUtils.joinTwoColumns(data.getParcelableArrayListExtra("chosenData"), UserEntity::getId, UserEntity::getName);
                        helpFixPersonIds = res[0];
                        helpFixPersonText.setText(res[1]);
                    }
                    break;
                case REQUEST_CHOOSE_FAULT_TYPE:
                    // The extra is cast unchecked to a list of DropdownItem. A null or empty list
                    // leaves the current choice unchanged.
                    onFaultTypesChosen(data != null ? (List<DropdownItem>) data.getSerializableExtra("chosenData") : null);
                    break;
                case REQUEST_CHOOSE_FAULT_OBJECT:
                    onFaultObjectsChosen(data != null ? (List<DropdownItem>) data.getSerializableExtra("chosenData") : null);
                    break;
            }
        }
        sparePartPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lets the uploader clean up once the screen is gone.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        imageUploader.cleanupAsync();
    }

    /**
     * Routes a gallery photo to the box chosen in showPhotoChoice. Nothing is added when no choice
     * is pending.
     */
    @Override public void onPhotoChosen(@NonNull Uri uri) {
        super.onPhotoChosen(uri);

        if (photoForEndImages == null) {
            return;
        }

        if (photoForEndImages) {
            fixEndImageBox.addImage(uri);
        } else {
            fixImageBox.addImage(uri);
        }
    }

    /**
     * Same routing for a photo taken with the camera.
     */
    @Override public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);

        if (photoForEndImages == null) {
            return;
        }

        if (photoForEndImages) {
            fixEndImageBox.addImage(uri);
        } else {
            fixImageBox.addImage(uri);
        }
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Switches a shown record into editing once. The right button is hidden and stays hidden until
     * a successful save shows it again.
     */
    private void onEditClick(View view) {
        if (!editing) {
            editing = true;
            setEditable(true);
            titleBar.getLlRight().setVisibility(View.GONE);
        }
    }

    /**
     * Opens the mold list in choose mode. Its result comes back under REQUEST_CHOOSE_FIX_MOLD and
     * carries moldId and moldName.
     */
    private void onMoldChooseClick(View view) {
        Intent chooseMachine = new Intent(context, GF_MoldManageListActivity.class);
        chooseMachine.putExtra("choose", true);
        chooseMachine.putExtra("chooseForFix", true);
        startActWithIntentForResult(chooseMachine, REQUEST_CHOOSE_FIX_MOLD);
    }

    /**
     * Single choice. The chosen user returns as the chosenData extra.
     */
    private void onMainFixPersonClick(View view) {
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_main_fix_person));
        intent.putExtra("singleChoose", true);
        intent.putExtra("progressType", progressType);
        intent.putExtra("chooseMode", 100);
        startActWithIntentForResult(intent, REQUEST_CHOOSE_MAIN_FIX_PERSON);
    }

    /**
     * Passes the current helpers as ids and names. The names are read from the label, so the label
     * and helpFixPersonIds must stay in step.
     */
    private void onHelpFixPersonClick(View view) {
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_help_fix_person));
        intent.putExtra("progressType", progressType);
        intent.putExtra("chooseMode", 100);
        intent.putExtra("chosenDataIds", helpFixPersonIds);
        intent.putExtra("chosenDataNames", helpFixPersonText.getText().toString());
        startActWithIntentForResult(intent, REQUEST_CHOOSE_HELP_FIX_PERSON);
    }

    /**
     * Fault types are fetched again on every click, because each request carries the fault objects
     * chosen at that moment.
     */
    private void onFaultTypeClick(View view) {
        loadFaultTypes();
    }

    /**
     * Options are loaded once and then kept. The load callback opens the chooser itself, so the
     * first click both loads and opens it. At most five objects can be chosen.
     */
    private void onFaultObjectClick(View view) {
        if (faultObjectOptions == null) {
            loadFaultObjects();
        } else {
            Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
            intent.putExtra("title", getString(R.string.fault_object_label));
            intent.putExtra("data", (Serializable) faultObjectOptions);
            intent.putExtra("chosenData", (Serializable) faultObjectSelected);
            intent.putExtra("maxItemCount", 5);
            intent.putExtra("maxItemOverHint", getString(R.string.fault_object_max_choose_five_item_hint));
            startActWithIntentForResult(intent, REQUEST_CHOOSE_FAULT_OBJECT);
        }
    }

    /**
     * In add mode the levels are already loaded by initData. Otherwise the first click loads them
     * and the dialog opens when they arrive, and later clicks reuse the stored list.
     */
    private void onEmergencyLevelClick(View view) {
        if (emergencyLevelOptions == null) {
            loadEmergencyLevels(false);
        } else {
            showEmergencyLevelDialog();
        }
    }

    private void onStartFixTimeClick(View view) {
        showStartFixTimePicker();
    }

    private void onEndFixTimeClick(View view) {
        showEndFixTimePicker();
    }

    /**
     * The first click loads the fix results and opens the dialog on arrival; later clicks reuse
     * the stored list.
     */
    private void onFixResultClick(View view) {
        if (fixResultOptions == null) {
            loadFixResults();
        } else {
            showFixResultDialog();
        }
    }

    /**
     * Checks the required fields in a fixed order and stops at the first missing one with its own
     * hint: main person, mold, emergency level, fix objects, fault types, start time, end time,
     * fix result. Helpers, fault start time and the text fields are optional. When all of them
     * pass, the spare part presenter checks its rows, and only a passing check leads to upload and
     * submit.
     */
    private void onSaveClick(View view) {
        if (TextUtils.isEmpty(mainFixPersonId)) {
            ToastUtils.showNormalToast(getString(R.string.choose_main_fix_person_hint));
            return;
        }
        if (TextUtils.isEmpty(fixMoldId)) {
            ToastUtils.showNormalToast(getString(R.string.choose_fault_mold_hint));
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
        if (TextUtils.isEmpty(questionTypeIds)) {
            ToastUtils.showNormalToast(getString(R.string.choose_fault_type_hint));
            return;
        }
        if (startFixTime == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_startTime));
            return;
        }
        if (endFixTime == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_endTime));
            return;
        }
        if (TextUtils.isEmpty(fixResultId)) {
            ToastUtils.showNormalToast(getString(R.string.fix_result_hint));
            return;
        }
        sparePartPresenter.checkAllFilled(new SparePartPresenter.ResultListener() {
            @Override
            public void onCheck(boolean status) {
                if (!status) {
                    XToastUtil.showNormalToast(getString(R.string.please_select_spare_parts_before_submitting));
                    return;
                }
                uploadImagesThenSubmit();
            }
        });
    }

    private void onFaultStartTimeClick(View view) {
        showFaultStartTimePicker();
    }

    /**
     * Requests a fresh number with a loading view. In add mode it replaces the hint, otherwise the
     * text.
     */
    private void onGenerateFixNoClick(View view) {
        generateFixNo(false);
    }

    /**
     * Callback of the image uploader. Each entry is cast to UploadResult. On failure the progress
     * shown by uploadImagesThenSubmit is cancelled here; on success it is cancelled in
     * submitRecord's response.
     */
    private void onImagesUploaded(List results) {
        // Any failed image stops the submit, so the record is not stored without it.
        for (Object result : results) {
            if (!((UploadResult) result).getFailedUris().isEmpty()) {
                cancelDelayShowPd();
                ToastUtils.showNormalToast(getString(R.string.save_failed));
                return;
            }
        }
        // JSON entries are taken by position: index 0 for the fix images and index 1 for the end
        // images, matching the order of the lists in uploadImagesThenSubmit. A missing entry
        // becomes null.
        List<String> imgParam = UploadJsonUtils.buildUploadJsonList(results);
        submitRecord(imgParam != null && imgParam.size() > 0 ? imgParam.get(0) : null,
                imgParam != null && imgParam.size() > 1 ? imgParam.get(1) : null);
    }

    /**
     * Stores the chosen list, joins the ids with commas for the request and the names with 、 for
     * the label. For items with ids 3 and 7 named A and B, fixObjectIds becomes "3,7" and the
     * label shows "A、B". A null or empty list changes nothing.
     */
    private void onFaultObjectsChosen(List<DropdownItem> chosen) {
        if (chosen != null && chosen.size() != 0) {
            faultObjectSelected = chosen;

            StringBuilder netIdInput = null;
            StringBuilder showTextInput = null;
            for (DropdownItem entity : chosen) {
                if (netIdInput == null) {
                    netIdInput = new StringBuilder();
                    netIdInput.append(entity.getId());
                } else {
                    netIdInput.append(",");
                    netIdInput.append(entity.getId());
                }
                if (showTextInput == null) {
                    showTextInput = new StringBuilder();
                    showTextInput.append(entity.getName());
                } else {
                    showTextInput.append("、");
                    showTextInput.append(entity.getName());
                }
            }
            fixObjectIds = netIdInput.toString();
            fixObjectText.setText(showTextInput.toString());
        }
    }

    /**
     * Same joining as onFaultObjectsChosen. For two types with ids 2 and 6, questionTypeIds
     * becomes "2,6" and the fault type label lists both names joined by 、.
     */
    private void onFaultTypesChosen(List<DropdownItem> chosen) {
        if (chosen != null && chosen.size() != 0) {
            faultTypeSelected = chosen;

            StringBuilder netIdInput = null;
            StringBuilder showTextInput = null;
            for (DropdownItem entity : chosen) {
                if (netIdInput == null) {
                    netIdInput = new StringBuilder();
                    netIdInput.append(entity.getId());
                } else {
                    netIdInput.append(",");
                    netIdInput.append(entity.getId());
                }
                if (showTextInput == null) {
                    showTextInput = new StringBuilder();
                    showTextInput.append(entity.getName());
                } else {
                    showTextInput.append("、");
                    showTextInput.append(entity.getName());
                }
            }
            questionTypeIds = netIdInput.toString();
            questionTypeText.setText(showTextInput.toString());
        }
    }

    /**
     * 处理检修过程变更
     *
     * @return 是否是检修过程被改变
     */
    private boolean handleProcessTypeChange(String code) {
        // Only the code "4" counts as a change. The dialog's right button closes the screen with
        // processTypeChange, and the left button runs no code. The caller drops the response
        // either way, because true is returned.
        if (!"4".equals(code)) return false;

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

        return true;
    }

    /**
     * Emergency levels come from the dictionary request with type "2". The response is cached
     * under that type for 5*60*1000 ms, which is five minutes. With first set, the first option
     * becomes the default; otherwise the dialog opens with the list. A null list is replaced by an
     * empty one, so later clicks show an empty dialog instead of loading again.
     */
    private void loadEmergencyLevels(boolean first) {
        Requester.request(Api.getApi1()
           .getMoldDictionaryData(UserUtils.getKey(), "2", progressType, ""))
           .generateCacheKey("getMoldDictionaryData", "2")
           .expires(5 * 60 * 1000)
           .requestStrategy(3)
           .subscribe(new ResponseObserver<List<MoldFixDicResult>>(this, getString(R.string.response_error), !first) {
               @Override
               public void dispose(int step, @Nullable Response<List<MoldFixDicResult>> response) {
                   // Checked before the step, so it applies to any non-null response.
                   if (response != null && handleProcessTypeChange(response.getCode())) return;

                   if (step < 1) return;

                   if (response != null) {
                       emergencyLevelOptions = response.getData();
                   }
                   if (emergencyLevelOptions == null) {
                       emergencyLevelOptions = new ArrayList<>();
                   }
                   if (!first) {
                       showEmergencyLevelDialog();
                   } else {
                       if (emergencyLevelOptions.size() > 0) {
                           MoldFixDicResult firstOption = emergencyLevelOptions.get(0);
                           emergencyLevelText.setText(firstOption.getDicName());
                           emergencyDegreeId = firstOption.getDicId();
                       }
                   }
               }
           }.setLoadingView(first ? null : getString(R.string.please_wait)));
    }

    /**
     * 模具故障对象
     */
    private void loadFaultObjects() {
        // Fault objects use the dictionary type "1" with the same five-minute cache. On arrival
        // the multi-choose screen opens with the current selection and a limit of five.
        Requester.request(Api.getApi1()
           .getMoldDictionaryData(UserUtils.getKey(), "1", progressType, ""))
           .generateCacheKey("getMoldDictionaryData", "1")
           .expires(5 * 60 * 1000)
           .requestStrategy(3)
           .subscribe(new ResponseObserver<List<MoldFixDicResult>>(this, getString(R.string.response_error)) {
               @Override
               public void dispose(int step, @Nullable Response<List<MoldFixDicResult>> response) {
                   if (response != null && handleProcessTypeChange(response.getCode())) return;

                   if (step < 1) return;

                   if (response != null) {
                       faultObjectOptions = response.getData();
                   }
                   if (faultObjectOptions == null) {
                       faultObjectOptions = new ArrayList<>();
                   }
                   Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
                   intent.putExtra("title", getString(R.string.fault_object_label));
                   intent.putExtra("data", (Serializable) faultObjectOptions);
                   intent.putExtra("chosenData", (Serializable) faultObjectSelected);
                   intent.putExtra("maxItemCount", 5);
                   intent.putExtra("maxItemOverHint", getString(R.string.fault_object_max_choose_five_item_hint));
                   startActWithIntentForResult(intent, REQUEST_CHOOSE_FAULT_OBJECT);
               }
           }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 维修结果
     */
    private void loadFixResults() {
        // Fix results use the dictionary type "3" with the same five-minute cache, and the dialog
        // opens once they arrive.
        Requester.request(Api.getApi1()
           .getMoldDictionaryData(UserUtils.getKey(), "3", progressType, ""))
           .generateCacheKey("getMoldDictionaryData", "3")
           .expires(5 * 60 * 1000)
           .requestStrategy(3)
           .subscribe(new ResponseObserver<List<MoldFixDicResult>>(this, getString(R.string.response_error)) {
               @Override
               public void dispose(int step, @Nullable Response<List<MoldFixDicResult>> response) {
                   if (response != null && handleProcessTypeChange(response.getCode())) return;

                   if (step < 1) return;

                   if (response != null) {
                       fixResultOptions = response.getData();
                   }
                   if (fixResultOptions == null) {
                       fixResultOptions = new ArrayList<>();
                   }
                   showFixResultDialog();
               }
           }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Builds the comma list of the selected fault object ids: ids 3 and 7 give "3,7," which is
     * trimmed to "3,7", and no selection gives "". The type "0" request carries this list and has
     * no cache, so the types always follow the current objects. The result opens the multi-choose
     * screen with a limit of five.
     */
    private void loadFaultTypes() {
        String faultObjectIds;
        if (faultObjectSelected == null || faultObjectSelected.size() == 0) {
            faultObjectIds = "";
        } else {
            StringBuilder faultObjectIdsBuilder = new StringBuilder();
            for (DropdownItem saved : faultObjectSelected) {
                faultObjectIdsBuilder.append(saved.getId()).append(",");
            }
            // This branch runs only with at least one item, so the builder always ends in a comma
            // that can be cut off.
            faultObjectIds = faultObjectIdsBuilder.substring(0, faultObjectIdsBuilder.length() - 1);
        }
        Requester.request(Api.getApi1()
           .getMoldDictionaryData(UserUtils.getKey(), "0", progressType, faultObjectIds))
           .subscribe(new ResponseObserver<List<MoldFixDicResult>>(this, getString(R.string.response_error)) {
               @Override
               public void dispose(int step, @Nullable Response<List<MoldFixDicResult>> response) {
                   if (response != null && handleProcessTypeChange(response.getCode())) return;

                   if (step < 1) return;

                   if (response != null) {
                       faultTypeOptions = response.getData();
                   }
                   if (faultTypeOptions == null) {
                       faultTypeOptions = new ArrayList<>();
                   }
                   Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
                   intent.putExtra("title", getString(R.string.fault_type_label));
                   intent.putExtra("data", (Serializable) faultTypeOptions);
                   intent.putExtra("chosenData", (Serializable) faultTypeSelected);
                   intent.putExtra("maxItemCount", 5);
                   intent.putExtra("maxItemOverHint", getString(R.string.question_type_max_choose_five_item_hint));
                   startActWithIntentForResult(intent, REQUEST_CHOOSE_FAULT_TYPE);
               }
           }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The dialog is built on its first show together with the pick listener. Later calls refresh
     * its data and show it again.
     */
    private void showEmergencyLevelDialog() {
        if (emergencyLevelDialog == null) {
            emergencyLevelDialog = DialogUtils.showListDialogAuto(context, emergencyLevelOptions, this::onEmergencyLevelPicked);
        } else {
            emergencyLevelDialog.setData(emergencyLevelOptions);
            emergencyLevelDialog.show();
        }
    }

    /**
     * Stores both the name for the label and the id that is submitted.
     */
    private void onEmergencyLevelPicked(int position, MoldFixDicResult picked) {
        emergencyLevelText.setText(picked.getDicName());
        emergencyDegreeId = picked.getDicId();
    }

    private void showFixResultDialog() {
        if (fixResultDialog == null) {
            fixResultDialog = DialogUtils.showListDialogAuto(context, fixResultOptions, this::onFixResultPicked);
        } else {
            fixResultDialog.setData(fixResultOptions);
            fixResultDialog.show();
        }
    }

    /**
     * Stores both the name for the label and the fix result id that is submitted.
     */
    private void onFixResultPicked(int position, MoldFixDicResult picked) {
        fixResultText.setText(picked.getDicName());
        fixResultId = picked.getDicId();
    }

    /**
     * Presets the picker to the stored start time, or to now. The bounds are set only when the
     * dialog is first built: the lower bound comes from min.set, where month 0 is the first month
     * because Calendar months start at zero, and the upper bound is the moment of that build.
     * Reopening only updates the preset.
     */
    private void showStartFixTimePicker() {
        Calendar selected = Calendar.getInstance();
        if (startFixTime != null) {
            selected.setTime(startFixTime);
        }
        if (startFixTimeDialog == null) {
            Calendar min = Calendar.getInstance();
            min.set(2000, 0, 1);
            Calendar max = Calendar.getInstance();
            startFixTimeDialog = DialogUtils.showYMDHMTimePop(context, min, max, selected, this::onStartFixTimeSet);
        } else {
            startFixTimeDialog.setDate(selected);
            startFixTimeDialog.show();
        }
    }

    /**
     * The Date is kept for the required check and the picker preset. The label gets the
     * DateTimeUtils format, and that text is what submitRecord sends.
     */
    private void onStartFixTimeSet(Date startDate) {
        startFixTime = startDate;
        String repairStartTime = DateTimeUtils.formatDateTime(startDate);
        startFixTimeText.setText(repairStartTime);
    }

    /**
     * Same pattern as the start time picker, for the end time.
     */
    private void showEndFixTimePicker() {
        Calendar selected = Calendar.getInstance();
        if (endFixTime != null) {
            selected.setTime(endFixTime);
        }
        if (endFixTimeDialog == null) {
            Calendar min = Calendar.getInstance();
            min.set(2000, 0, 1);
            Calendar max = Calendar.getInstance();
            endFixTimeDialog = DialogUtils.showYMDHMTimePop(context, min, max, selected, this::onEndFixTimeSet);
        } else {
            endFixTimeDialog.setDate(selected);
            endFixTimeDialog.show();
        }
    }

    /**
     * Stores the end time the same way; the label text is what gets submitted.
     */
    private void onEndFixTimeSet(Date endDate) {
        endFixTime = endDate;
        String repairStartTime = DateTimeUtils.formatDateTime(endDate);
        endFixTimeText.setText(repairStartTime);
    }

    /**
     * Same pattern again, for the fault start time, which onSaveClick does not require.
     */
    private void showFaultStartTimePicker() {
        Calendar selected = Calendar.getInstance();
        if (faultStartTime != null) {
            selected.setTime(faultStartTime);
        }
        if (faultStartTimeDialog == null) {
            Calendar min = Calendar.getInstance();
            min.set(2000, 0, 1);
            Calendar max = Calendar.getInstance();
            faultStartTimeDialog = DialogUtils.showYMDHMTimePop(context, min, max, selected, this::onFaultStartTimeSet);
        } else {
            faultStartTimeDialog.setDate(selected);
            faultStartTimeDialog.show();
        }
    }

    /**
     * Stores the fault start time; its label text is what gets submitted.
     */
    private void onFaultStartTimeSet(Date startDate) {
        faultStartTime = startDate;
        String repairStartTime = DateTimeUtils.formatDateTime(startDate);
        faultStartTimeText.setText(repairStartTime);
    }

    /**
     * 生成新的编号
     *
     * @param first 是否是首次加载
     */
    private void generateFixNo(boolean first) {
        // In add mode the new number goes into the hint and the text is cleared, so an untouched
        // field submits the hint. Otherwise it replaces the text. For example, a returned number N
        // in add mode shows as hint N, and submitRecord sends N unless the user types another.
        Requester.request(Api
                .getApi1()
                .generateMoldRepairNo(UserUtils.getKey()))
                .subscribe(new ResponseObserver<String>(this, getString(R.string.response_error), !first) {
                    @Override
                    public void dispose(int step, @Nullable Response<String> response) {
                        if (response != null && handleProcessTypeChange(response.getCode())) return;

                        if (step < 1 || response == null) return;
                        if (addMode) {
                            fixNoEdit.setText("");
                            fixNoEdit.setHint(response.getData());
                        } else {
                            fixNoEdit.setText(response.getData());
                            fixNoEdit.setHint("");
                        }
                    }
                }.setLoadingView(first ? null : getString(R.string.please_wait)));
    }

    /**
     * Clears the pending target first, so a dismissed dialog leaves later photos unrouted. Option
     * 0 takes a photo. Option 1 picks from the gallery with room for 8 minus the current count of
     * the box, so a box with 3 images allows 5 more.
     */
    private void showPhotoChoice(boolean endImage) {
        photoForEndImages = null;
        String[] choice = getResources().getStringArray(R.array.choose_pic);
        DialogUtils.showListDialogAuto(context, Arrays.asList(choice), (position, optionStr) -> {
            switch (position) {
                case 0: // 拍照
                    photoForEndImages = endImage;
                    takePhoto(0);
                    break;
                case 1: // 从相册选择
                    photoForEndImages = endImage;
                    // each image box holds at most 8 images
                    if (endImage) {
                        choosePhoto(8 - fixEndImageBox.getCount());
                    } else {
                        choosePhoto(8 - fixImageBox.getCount());
                    }
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Reads the text fields trimmed and sends everything in one request, together with the
     * presenter's spare part JSON and the custom item JSON.
     */
    private void submitRecord(String imgParam, String endImgParam) {
        String remark = noteEdit.getText().toString().trim();
        String faultDec = faultDescriptionEdit.getText().toString().trim();
        String repairWays = fixProgrammeEdit.getText().toString().trim();
        String fixFee = fixFeeEdit.getText().toString().trim();
        String fixNo = fixNoEdit.getText().toString().trim();
        // In add mode an empty number falls back to the hint set by generateFixNo, or to an empty
        // string when there is no hint.
        if (addMode && StringUtils.isEmpty(fixNo)) {
            if (fixNoEdit.getHint() == null) {
                fixNo = "";
            } else {
                fixNo = fixNoEdit.getHint().toString().trim();
            }
        }
        // The three times are sent as the text shown in their labels, not as the Date fields.
        // Those labels must keep the DateTimeUtils.formatDateTime format or the format the
        // server returned. The Date fields only serve the required-field check and the picker
        // preset.
        Api.getApi1()
           .submitMoldFixRecords(UserUtils.getKey(), recordId, mainFixPersonId, fixMoldId,
                   emergencyDegreeId, fixObjectIds, questionTypeIds,
                   startFixTimeText.getText().toString(),
                   endFixTimeText.getText().toString(), fixResultId, faultDec, repairWays,
                   imgParam, helpFixPersonIds, progressType, remark,
                   fixFee, fixNo, faultStartTimeText.getText().toString(), endImgParam,
                   sparePartPresenter.toJson(), customItemView.getCustomDataJsonArrayString())
           .compose(RxSchedulers.ioToMain())
           .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
               @Override
               public void dispose(int step, @Nullable Response<Object> response) {
                   // Hides the progress shown since uploadImagesThenSubmit, whatever the response
                   // is.
                   cancelDelayShowPd();
                   if (response != null && handleProcessTypeChange(response.getCode())) return;

                   if (step < 1 || response == null) return;

                   ToastUtils.showNormalToast(getString(R.string.save_success));
                   // The uploader is told only after the server has accepted the record.
                   imageUploader.restoreSucceeded();
                   setResult(RESULT_OK);
                   // A new record closes the screen. An existing one returns to view mode and
                   // reloads both the spare parts and the record, so the form shows the stored
                   // values.
                   if (addMode) {
                       closeAct();
                   } else {
                       editing = false;
                       setEditable(false);
                       titleBar.getLlRight().setVisibility(View.VISIBLE);
                       loadSpareParts();
                       loadRecordDetail();
                   }
               }
           });
    }

    /**
     * Loads the record with the auditor role, which is null unless justSee is set, and fills the
     * form. A failed or empty response clears every field through fillForm(null).
     */
    private void loadRecordDetail() {
        Api.getApi1().getMoldSimpleFixRecordDetails(auditorRole, UserUtils.getKey(), recordId, progressType).compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<SimpleMoldFixDetailResult>(this, getString(R.string.response_error)) {
            @Override
            public void dispose(int step, @Nullable Response<SimpleMoldFixDetailResult> response) {
                if (response != null && handleProcessTypeChange(response.getCode())) return;

                if (step < 1 || response == null || response.getData() == null) {
                    detailResult = null;
                    fillForm(detailResult);
                    return;
                }
                detailResult = response.getData();

                fillForm(detailResult);
            }
        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Toggles the inputs as a group: row icons, the save and number buttons, the * markers,
     * enabled states, image add and delete, and the presenter's state. The eight fields that get a
     * * are the eight that onSaveClick requires. The mold row stays disabled while the mold is
     * locked, even in edit mode.
     */
    private void setEditable(boolean editable) {
        if (editable) {
            mainFixPersonIcon.setVisibility(View.VISIBLE);
            helpFixPersonIcon.setVisibility(View.VISIBLE);
            fixDeviceIcon.setVisibility(View.VISIBLE);
            emergencyLevelIcon.setVisibility(View.VISIBLE);
            fixObjectIcon.setVisibility(View.VISIBLE);
            questionTypeIcon.setVisibility(View.VISIBLE);
            startFixTimeIcon.setVisibility(View.VISIBLE);
            endFixTimeIcon.setVisibility(View.VISIBLE);
            fixResultIcon.setVisibility(View.VISIBLE);

            saveButton.setVisibility(View.VISIBLE);
            faultStartTimeIcon.setVisibility(View.VISIBLE);
            fixNoButton.setVisibility(View.VISIBLE);

            mainFixPersonSymbol.setText("*");
            fixDeviceSymbol.setText("*");
            fixObjectSymbol.setText("*");
            faultTypeSymbol.setText("*");
            startFixTimeSymbol.setText("*");
            endFixTimeSymbol.setText("*");
            fixResultSymbol.setText("*");
            emergencyLevelSymbol.setText("*");

            mainFixPersonLayout.setEnabled(true);
            helpFixPersonLayout.setEnabled(true);
            fixDeviceLayout.setEnabled(!GF_MoldFixFragment.moldLocked);
            emergencyLevelLayout.setEnabled(true);
            fixObjectLayout.setEnabled(true);
            questionTypeLayout.setEnabled(true);
            startFixTimeLayout.setEnabled(true);
            endFixTimeLayout.setEnabled(true);
            fixResultLayout.setEnabled(true);
            faultDescriptionEdit.setEnabled(true);
            fixProgrammeEdit.setEnabled(true);
            fixFeeEdit.setEnabled(true);
            fixImageBox.setAddable(true);
            fixImageBox.setDeletable(true);
            fixEndImageBox.setAddable(true);
            fixEndImageBox.setDeletable(true);

            faultStartTimeLayout.setEnabled(true);
            fixNoEdit.setEnabled(true);
            noteEdit.setEnabled(true);
            sparePartPresenter.applyState(SparePartPresenter.State.ADD);
        } else {
            mainFixPersonIcon.setVisibility(View.GONE);
            helpFixPersonIcon.setVisibility(View.GONE);
            fixDeviceIcon.setVisibility(View.GONE);
            emergencyLevelIcon.setVisibility(View.GONE);
            fixObjectIcon.setVisibility(View.GONE);
            questionTypeIcon.setVisibility(View.GONE);
            startFixTimeIcon.setVisibility(View.GONE);
            endFixTimeIcon.setVisibility(View.GONE);
            fixResultIcon.setVisibility(View.GONE);

            saveButton.setVisibility(View.GONE);
            faultStartTimeIcon.setVisibility(View.GONE);
            fixNoButton.setVisibility(View.GONE);

            mainFixPersonSymbol.setText("");
            fixDeviceSymbol.setText("");
            fixObjectSymbol.setText("");
            faultTypeSymbol.setText("");
            startFixTimeSymbol.setText("");
            endFixTimeSymbol.setText("");
            fixResultSymbol.setText("");
            emergencyLevelSymbol.setText("");

            mainFixPersonLayout.setEnabled(false);
            helpFixPersonLayout.setEnabled(false);
            fixDeviceLayout.setEnabled(false);
            emergencyLevelLayout.setEnabled(false);
            fixObjectLayout.setEnabled(false);
            questionTypeLayout.setEnabled(false);
            startFixTimeLayout.setEnabled(false);
            endFixTimeLayout.setEnabled(false);
            fixResultLayout.setEnabled(false);
            faultDescriptionEdit.setEnabled(false);
            fixProgrammeEdit.setEnabled(false);
            fixFeeEdit.setEnabled(false);
            fixImageBox.setAddable(false);
            fixImageBox.setDeletable(false);
            fixEndImageBox.setAddable(false);
            fixEndImageBox.setDeletable(false);

            faultStartTimeLayout.setEnabled(false);
            fixNoEdit.setEnabled(false);
            noteEdit.setEnabled(false);
            sparePartPresenter.applyState(SparePartPresenter.State.SHOW);
        }

        // The custom item view follows the same edit state as the rest of the form.
        customItemView.changeEdit(editable);
    }

    /**
     * Shows a delayed progress, then uploads both boxes with the "macFix" argument. The order of
     * the lists here decides which JSON entry onImagesUploaded uses for which box.
     */
    private void uploadImagesThenSubmit() {
        delayShowPd(getString(R.string.please_wait));
        List bgImgUri = fixImageBox.getAllImagesCustomUri();
        List endImgUri = fixEndImageBox.getAllImagesCustomUri();

        imageUploader.uploadBatchesAsync("macFix", this::onImagesUploaded, bgImgUri, endImgUri);
    }

    /**
     * Loads the record's spare part rows, passing the two literal strings unchanged. A missing or
     * empty list leaves the presenter as it was. Unlike the other requests, this one does not
     * check for a progress type change.
     */
    private void loadSpareParts() {
        Api.getApi1().getSparePartRecordList(UserUtils.getKey(), recordId, "模具维修", "IMM").compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<List<AddSparePartEntity>>(this, getString(R.string.response_error)) {
            @Override
            public void dispose(int step, @Nullable List<AddSparePartEntity> list) {
                if (step < 1 || list == null || list.size() <= 0) return;
                sparePartPresenter.setData(list);
            }
        });
    }

    /**
     * Copies a loaded record into labels, edits and id fields, and null clears each of them.
     * Multi-value ids are split on commas into DropdownItems that carry only the id, so the
     * selection later passed to the chooser has no names.
     */
    private void fillForm(SimpleMoldFixDetailResult fixDetail) {
        if (fixDetail == null) {
            mainFixPersonText.setText("");
            mainFixPersonId = null;
            helpFixPersonText.setText("");
            helpFixPersonIds = null;
            fixDeviceText.setText("");
            fixMoldId = null;
            emergencyLevelText.setText("");
            emergencyDegreeId = null;
            fixObjectText.setText("");
            fixObjectIds = null;
            faultObjectSelected = null;
            questionTypeText.setText(null);
            questionTypeIds = null;
            faultTypeSelected = null;
            startFixTimeText.setText(null);
            startFixTime = null;
            endFixTimeText.setText("");
            endFixTime = null;
            fixResultId = null;
            fixResultText.setText("");
            faultDescriptionEdit.setText("");
            fixProgrammeEdit.setText("");
            noteEdit.setText("");
            fixImageBox.removeAllImages();
            fixEndImageBox.removeAllImages();
            fixFeeEdit.setText("");
            faultStartTimeText.setText("");
            faultStartTime = null;
            fixNoEdit.setText("");
            return;
        }

        mainFixPersonText.setText(fixDetail.getMainFixMan());
        mainFixPersonId = fixDetail.getMainFixManId();
        // Helpers are joined the same way as chooser results: ids with commas, names with 、. Two
        // helpers with ids 5 and 9 give "5,9".
        List<SimpleMoldFixDetailResult.FixManEntity> helpFixMen = fixDetail.getHelpFixMan();
        if (helpFixMen != null && helpFixMen.size() > 0) {
            StringBuilder idSb = new StringBuilder();
            StringBuilder nameSb = new StringBuilder();
            for (int i = 0; i < helpFixMen.size(); i++) {
                if (i > 0) {
                    idSb.append(",");
                    nameSb.append("、");
                }
                SimpleMoldFixDetailResult.FixManEntity curr = helpFixMen.get(i);
                idSb.append(curr.getPersonId());
                nameSb.append(curr.getPersonName());
            }
            helpFixPersonText.setText(nameSb.toString());
            helpFixPersonIds = idSb.toString();
        } else {
            helpFixPersonText.setText("");
            helpFixPersonIds = null;
        }
        fixDeviceText.setText(fixDetail.getFixMoldName());
        fixMoldId = fixDetail.getFixMoldId();
        // The presenter gets the record's mold here, because in view mode it was built without
        // one.
        sparePartPresenter.setMacOrMoldId(fixMoldId);
        emergencyDegreeId = fixDetail.getEmergencyDegreeId();
        emergencyLevelText.setText(fixDetail.getEmergencyDegree());

        fixObjectIds = fixDetail.getFixObjId();
        fixObjectText.setText(fixDetail.getFixObj());
        // Rebuilds the selection from the id string, so "3,7" yields two items with ids 3 and 7.
        if (!TextUtils.isEmpty(fixObjectIds)) {
            String[] split = fixObjectIds.split(",");
            if (split.length > 0) {
                faultObjectSelected = new ArrayList<>();
                for (String s : split) {
                    DropdownItem saved = new DropdownItem();
                    saved.setId(s);

                    faultObjectSelected.add(saved);
                }
            }
        }
        questionTypeIds = fixDetail.getQuestionTypeId();
        questionTypeText.setText(fixDetail.getQuestionType());
        // Same rebuild for the fault type selection from questionTypeIds.
        if (!TextUtils.isEmpty(questionTypeIds)) {
            String[] split = questionTypeIds.split(",");
            if (split.length > 0) {
                faultTypeSelected = new ArrayList<>();
                for (String s : split) {
                    DropdownItem saved = new DropdownItem();
                    saved.setId(s);

                    faultTypeSelected.add(saved);
                }
            }
        }
        // parseDateTime turns the server text into the Date used for the checks and the presets.
        // The label keeps the server text as it is, and submitRecord sends that text back.
        startFixTime = DateTimeUtils.parseDateTime(fixDetail.getFixStartTime());
        startFixTimeText.setText(fixDetail.getFixStartTime());
        endFixTime = DateTimeUtils.parseDateTime(fixDetail.getFixEndTime());
        endFixTimeText.setText(fixDetail.getFixEndTime());
        fixResultId = fixDetail.getFixResultId();
        fixResultText.setText(fixDetail.getFixResult());
        faultDescriptionEdit.setText(fixDetail.getFaultDescription());
        fixProgrammeEdit.setText(fixDetail.getFixProgramme());
        fixFeeEdit.setText(fixDetail.getCost());
        // 处理备注
        noteEdit.setText(fixDetail.getNote());
        faultStartTime = DateTimeUtils.parseDateTime(fixDetail.getBadStartTime());
        faultStartTimeText.setText(fixDetail.getBadStartTime());
        fixNoEdit.setText(fixDetail.getFixNum());
        // Both boxes are emptied first, so a reload after saving does not add the images twice.
        fixImageBox.removeAllImages();
        fixEndImageBox.removeAllImages();
        String imgUrl = fixDetail.getFixImg();
        if (!TextUtils.isEmpty(imgUrl)) {
            String[] imgUrls = imgUrl.split(",");
            for (String url : imgUrls) {
                fixImageBox.addImage(Uri.parse(url));
            }
        }
        String endImgUrl = fixDetail.getFixEndImg();
        if (!TextUtils.isEmpty(endImgUrl)) {
            String[] endImgUrls = endImgUrl.split(",");
            for (String url : endImgUrls) {
                fixEndImageBox.addImage(Uri.parse(url));
            }
        }

        // Runs after both boxes are refilled and hands the uploader the image lists as they were
        // loaded.
        imageUploader.setPendingLists(fixImageBox.getAllImagesCustomUri(), fixEndImageBox.getAllImagesCustomUri());

        sparePartPresenter.setSummaryText(fixDetail.getSparePartInformation());
        // Custom items are shown only when isImm is true, with addMode passed along.
        if (UserSession.isImm())
            customItemView.showCustomItem(fixDetail.getCustoms(), addMode);
    }
}
