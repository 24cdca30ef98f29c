/*
 * Lets a user edit an existing mold repair record: it loads the record, its spare parts and
 * several lookup lists from the server, lets the user pick people, fault objects, fault types, a
 * result, an end time and photos, then saves, finishes or suspends the record. recordId and
 * progressType come from the launching intent and go with every edit request. Save and finish
 * share one path: checkAndSubmit validates, uploadImagesAndSubmit uploads the photo box, and
 * onImagesUploaded routes to submitSave or finishFix by actionType (-1, 0, 1 or 3). Hang-up and
 * finish stay disabled until an asynchronous permission check enables them.
 */
package com.belnoria.xiaozhuge.module.fix.mold;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.toast.XToastUtil;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.fix.mac.model.FixHangUpReasonCategoryResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixDicResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixEditDetailResult;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.SparePartPresenter;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.model.AddSparePartEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.DropdownItemMultiChooseActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.custom.CustomItemView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import picker.TimePickerDialog;

import app.image.ImagePreviewBuilder;

import rx.RxSchedulers;
import screen.ScreenUtils;
import screen.ScreenUtils2;

import upload.UploadBatch;
import upload.UploadJsonUtils;

/**
 * 编辑模具维修
 */
public class GF_EditMoldFixActivity extends BaseOrientationActivity {
    /**
     * Request codes for startActWithIntentForResult; onActivityResult switches on them, so each
     * must stay distinct from the others, and every result is also forwarded to sparePartPresenter
     * after the switch whatever its code.
     */
    private static final int REQ_USER_ONE_CHOOSE = 1;
    private static final int REQ_HELP_CHOOSE_USER = 2;
    private static final int REQ_CHOOSE_FIX_CONFIRM_PERSON = 3;
    private static final int REQ_FAULT_TYPE_CHOOSE = 4;
    private static final int REQ_FAULT_OBJ_CHOOSE = 5;

    private TitleBar titleBar;                             //标题
    private TextView tvFixDevice;                          //故障设备
    private RelativeLayout rlMainFixPerson;                //主要维修人员
    private TextView tvMainFixPerson;                      //主要维修人员值
    private RelativeLayout rlHelpFixPerson;                //帮助维修人员
    private TextView tvHelpFixPerson;                      //帮助维修人员值
    private RelativeLayout rlFixObject;                    //故障对象
    private TextView tvFixObject;                          //故障对象值
    private RelativeLayout rlQuestionType;                 //故障类型
    private TextView tvQuestionType;                       //故障类型值
    private TextView tvStartFixTime;                       //开始维修时间
    private GExtendChooseItemView civEndFixTime;           //结束维修时间
    private RelativeLayout rlFixResult;                    //维修结果
    private TextView tvFixResult;                          //维修结果值
    private ExtendEditText etFaultPhenomenon;              //故障现象
    private ZzImageBox zibPic;                             //维修图片
    private Button btnSave;                                //保存
    private Button btnFinish;                              //结束维修
    private Button btnHangUp;                              //挂起
    private ExtendEditText etNote;                         //备注
    private ExtendEditText etFixFee;                       //维修费用

    /**
     * Built lazily on the first hang-up attempt by showHangUpNoteDialog; etHangUpNote and
     * tvSuspendReason stay null until then, which is why requestSuspend null-checks the note
     * editor before clearing it.
     */
    private AlertDialog hangUpNoteDialog;                  //挂起备注弹窗
    private EditText etHangUpNote;                         //备注输入框
    private TextView tvSuspendReason;                      //备注分类选择
    /**
     * Both list dialogs are created on first use and then reused, receiving fresh data through
     * setData before each later show.
     */
    private AutoListDialog<FixHangUpReasonCategoryResult> suspendReasonDialog;         //备注分类选择器
    private AutoListDialog<MoldFixDicResult> fixResultDialog;         //维修结果选择器

    private UploadBatch imageUploader;                     //故障图片上传
    /**
     * Null means not fetched yet: the click handlers fetch when the list is null and open the
     * chooser directly otherwise. faultTypeList is also reset to null when the fault objects
     * change, because its fetch is filtered by faultObjectIds.
     */
    private List<MoldFixDicResult> faultTypeList;          //故障类型
    private List<MoldFixDicResult> faultObjectList;        //故障对象
    /**
     * Passed to the multi-choose screen as its preselection; after a record loads, these hold
     * items carrying only an id, parsed from the stored comma-separated ids.
     */
    private List<DropdownItem> chosenFaultTypes;           //多选故障类型
    private List<DropdownItem> chosenFaultObjects;         //多选故障对象
    private List<MoldFixDicResult> fixResultList;          //维修结果
    /**
     * Null until fetched; loadSuspendReasons stores an empty reply as null, so a non-null list
     * here always has at least one entry, which showHangUpNoteDialog depends on when it reads
     * index 0.
     */
    private List<FixHangUpReasonCategoryResult> suspendReasonList;          //挂起原因分类
    private String recordId;                               //维修信息id
    /**
     * The id strings sent on save and finish; the multi-valued ones are comma-joined, for example
     * "12,15". checkAndSubmit refuses to submit while mainFixPersonId, faultObjectIds,
     * faultTypeIds or fixResultId is empty.
     */
    private String mainFixPersonId;                        //主要负责人id
    private String helpFixPersonIds;                       //帮助负责人id
    private String faultObjectIds;                         //故障对象id
    private String faultTypeIds;                           //故障类型id
    private String fixResultId;                            //维修结果id
    /**
     * Mirrors the record's suspend flag: set from the loaded record, flipped after each successful
     * suspend request, and it decides both the hang-up button label and whether finishing is
     * blocked.
     */
    private boolean suspended;                             //当前是否是挂起状态
    /**
     * Read from the launching intent and sent unchanged with every request; a value of "0" skips
     * the finish-mode dialog in checkAndSubmit.
     */
    private String progressType;                           //流程类型
    private String suspendReasonId;                        //挂起原因分类id
    /**
     * Order matters: onFinishOptionChosen maps index 0 to a plain finish, 1 to choosing confirmers
     * first and 2 to the finish sent with actionType 3.
     */
    private List<String> finishOptions;                    //完成维修的选择选项
    /**
     * Sent formatted by DateTimeUtils on every save and finish; defaults to the current time when
     * the loaded record has no end time.
     */
    private Date fixEndDate;                               //结束维修时间
    /**
     * Created once by showEndTimePicker with its range fixed at that moment; later opens only move
     * its selected date.
     */
    private TimePickerDialog endTimePicker;                //结束维修时间选择器

    /**
     * Set only by onPermissionsChecked; the click handlers test these flags rather than the
     * buttons' enabled look.
     */
    private boolean hasHangUpPermission = false;           //是否有挂起的权限

    private SparePartPresenter sparePartPresenter;         //备件展示控制类
    private CustomItemView customItemView;                 //自定义数据项

    private boolean hasFinishPermission = false;           //是否有完成维修的权限

    @Override
    protected void initViews() {
        // Disables hang-up and finish first so they stay unusable until permission is confirmed;
        // this needs btnHangUp and btnFinish already bound by initView.
        super.initViews();

        // 预设挂起和完成维修按钮为不可用状态
        ButtonPermissionUtils.setTextViewEnable(btnHangUp, R.color.colorAccent, false);
        ButtonPermissionUtils.setTextViewEnableForSubmitBtn(btnFinish, false, true);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // With no function configuration the method returns here, leaving both buttons disabled
        // and both permission flags false.
        if (functions == null) {
            return;
        }
        // 查询这两个按钮的权限，有权限则设为可用
        String hangUpPermissionCode = functions.getMoldFix().getHangUp();
        String finishPermissionCode = functions.getMoldFix().getFinishFix();
        // The check is asynchronous; onPermissionsChecked receives the granted list together with
        // the two codes so each button can be enabled on its own.
        ButtonPermissionUtils.hasPermission(this,
                result -> onPermissionsChecked(hangUpPermissionCode, finishPermissionCode, result),
                hangUpPermissionCode, finishPermissionCode);
    }

    //选择了故障类型
    private void onFaultTypesChosen(List<DropdownItem> result) {
        // A null or empty result returns before anything changes, so the previous ids, chosen
        // items and label stay as they were; the chooser cannot clear this field.
        if (result == null || result.size() == 0) {
            return;
        }
        chosenFaultTypes = result;
        // Builds the ids joined by commas and the names joined by "、" in one pass, starting each
        // builder on the first item; for example items (7, "A") and (9, "B") give faultTypeIds
        // "7,9" and the label "A、B". The builders are non-null after the loop because the list is
        // non-empty.
        StringBuilder stringBuilderId = null;
        StringBuilder stringBuilderName = null;
        for (DropdownItem faultTypeEntity : result) {
            if (stringBuilderId == null) {
                stringBuilderId = new StringBuilder();
                stringBuilderId.append(faultTypeEntity.getId());
            } else {
                stringBuilderId.append(",");
                stringBuilderId.append(faultTypeEntity.getId());
            }

            if (stringBuilderName == null) {
                stringBuilderName = new StringBuilder();
                stringBuilderName.append(faultTypeEntity.getName());
            } else {
                stringBuilderName.append("、");
                stringBuilderName.append(faultTypeEntity.getName());
            }
        }

        faultTypeIds = stringBuilderId.toString();
        tvQuestionType.setText(stringBuilderName.toString());
    }

    // 流程类型为4时提示用户，确认后关闭页面
    private boolean handleProcessTypeChange(String processType) {
        // Returns true only for code "4", right after showing the hint dialog, so every response
        // handler that calls it stops processing that response. Confirming sets RESULT_OK with
        // processTypeChange=true and closes the screen; the left button only dismisses and leaves
        // the screen open.
        if ("4".equals(processType)) {
            showMessageDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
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

    @Override
    public void initData() {
        Intent extraIntent = getIntent();
        // recordId and progressType must be read before the loads below, since both requests send
        // them.
        recordId = extraIntent.getStringExtra("recordId");
        progressType = extraIntent.getStringExtra("currentFixProgressType");

        // The uploader is created here and used by every submit and by onDestroy.
        imageUploader = new UploadBatch();
        // 完成维修选项
        finishOptions = new ArrayList<>();
        finishOptions.add(getString(R.string.end_fix_label));
        finishOptions.add(getString(R.string.end_and_confirm_fix_label));
        finishOptions.add(getString(R.string.end_fix_and_trial_mold_label));

        // Created before both loads because the spare-part and detail response handlers both call
        // into it.
        sparePartPresenter = new SparePartPresenter(this, SparePartPresenter.State.ADD, null);
        loadSparePartRecords();
        loadFixDetail();
    }


    //加载维修内容
    private void loadFixDetail() {
        // Fetches the record and copies it into the views and id fields; a code-"4" reply stops
        // first, and a failed reply or missing data leaves the form as laid out. super.dispose
        // runs before these checks.
        Api.getApi1().getMoldFixRecordDetails(UserUtils.getKey(), recordId, progressType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<MoldFixEditDetailResult>(this, getString(R.string.response_error)) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void dispose(int code, @Nullable Response<MoldFixEditDetailResult> result) {
                        super.dispose(code, result);
                        if (null != result && checkProcessTypeChange(GF_EditMoldFixActivity.this, result.getCode())) {
                            return;
                        }

                        if (code < 1 || result == null || result.getData() == null) {
                            return;
                        }

                        MoldFixEditDetailResult data = result.getData();
                        //故障设备
                        String equipmentName = ResourceUtils.getStringOrEmpty(data.getFixMoldName());
                        // Appends the serial in brackets when present; for example name "M1" with
                        // serial "S9" shows "M1 [S9]".
                        if (!TextUtils.isEmpty(data.getFixMoldSN())) {
                            equipmentName = equipmentName + " [" + data.getFixMoldSN() + "]";
                        }
                        getFixDeviceText(GF_EditMoldFixActivity.this).setText(equipmentName);
                        //故障对象
                        setFaultObjectIds(GF_EditMoldFixActivity.this, data.getFixObjId());
                        getFaultObjectText(GF_EditMoldFixActivity.this).setText(data.getFixObj());
                        // 获取所有已选项
                        if (!TextUtils.isEmpty(getFaultObjectIds(GF_EditMoldFixActivity.this))) {
                            String[] splitStr = getFaultObjectIds(GF_EditMoldFixActivity.this).split(",");
                            if (splitStr.length > 0) {
                                setChosenFaultObjects(GF_EditMoldFixActivity.this, new ArrayList<>());
                                for (String dicId : splitStr) {
                                    DropdownItem entity = new DropdownItem();
                                    entity.setId(dicId);
                                    getChosenFaultObjects(GF_EditMoldFixActivity.this).add(entity);
                                }
                            }
                        }

                        //故障类型
                        setFaultTypeIds(GF_EditMoldFixActivity.this, data.getQuestionTypeId());
                        getFaultTypeText(GF_EditMoldFixActivity.this).setText(data.getQuestionType());
                        // Same rebuilding for fault types, so a later fault-type chooser opens
                        // with the stored types preselected by id.
                        if (!TextUtils.isEmpty(getFaultTypeIds(GF_EditMoldFixActivity.this))) {
                            String[] splitStr = getFaultTypeIds(GF_EditMoldFixActivity.this).split(",");
                            if (splitStr.length > 0) {
                                setChosenFaultTypes(GF_EditMoldFixActivity.this, new ArrayList<>());
                                for (String dicId : splitStr) {
                                    DropdownItem entity = new DropdownItem();
                                    entity.setId(dicId);
                                    getChosenFaultTypes(GF_EditMoldFixActivity.this).add(entity);
                                }
                            }
                        }

                        //开始维修时间
                        getStartFixTimeText(GF_EditMoldFixActivity.this).setText(data.getFixStartTime());
                        //结束维修时间
                        if (TextUtils.isEmpty(data.getFixEndTime())) {
                            setFixEndDate(GF_EditMoldFixActivity.this, new Date());
                            getEndFixTimeItem(GF_EditMoldFixActivity.this).setText(DateTimeUtils.formatDateTime(getFixEndDate(GF_EditMoldFixActivity.this)));
                        } else {
                            setFixEndDate(GF_EditMoldFixActivity.this, DateTimeUtils.parseDateTime(data.getFixEndTime()));
                            getEndFixTimeItem(GF_EditMoldFixActivity.this).setText(data.getFixEndTime());
                        }
                        //维修结果
                        setFixResultId(GF_EditMoldFixActivity.this, data.getFixResultId());
                        getFixResultText(GF_EditMoldFixActivity.this).setText(data.getFixResultName());
                        //故障现象
                        getFaultPhenomenonEdit(GF_EditMoldFixActivity.this).setText(data.getFixCase());
                        //是否挂起
                        setSuspended(GF_EditMoldFixActivity.this, data.isSuspend());
                        // The label follows the loaded flag: the cancel-suspend text while
                        // suspended, the suspend text otherwise.
                        getSuspendButton(GF_EditMoldFixActivity.this).setText(isSuspended(GF_EditMoldFixActivity.this) ? getString(R.string.suspend_cancel_label) : getString(R.string.suspend_label));
                        //备注
                        getNoteEdit(GF_EditMoldFixActivity.this).setText(data.getNote());
                        //维修费用
                        getFixFeeEdit(GF_EditMoldFixActivity.this).setText(data.getCost());
                        //主要维修人员
                        if (TextUtils.isEmpty(data.getMainFixManId())) {
                            setMainFixPersonId(GF_EditMoldFixActivity.this, UserSession.getUserId());
                            getMainFixPersonText(GF_EditMoldFixActivity.this).setText(UserSession.getUserName());
                        } else {
                            setMainFixPersonId(GF_EditMoldFixActivity.this, data.getMainFixManId());
                            getMainFixPersonText(GF_EditMoldFixActivity.this).setText(data.getMainFixMan());
                        }
                        //维修图片载入
                        getPicBox(GF_EditMoldFixActivity.this).removeAllImages();
                        String jsonImgs = data.getFixImg();
                        if (!TextUtils.isEmpty(jsonImgs)) {
                            String[] split = jsonImgs.split(",");
                            for (String url : split) {
                                getPicBox(GF_EditMoldFixActivity.this).addImage(Uri.parse(url));
                            }
                        }
                        getImageUploader(GF_EditMoldFixActivity.this).setPendingLists(getPicBox(GF_EditMoldFixActivity.this).getAllImagesCustomUri());

                        //帮助维修人员
                        String[] split = StringUtils.joinTwoColumns(data.getHelpFixMan(), MoldFixEditDetailResult.FixManEntity::getFixManId, MoldFixEditDetailResult.FixManEntity::getFixManName);
                        getHelpFixPersonText(GF_EditMoldFixActivity.this).setText(split[1]);
                        setHelpFixPersonId(GF_EditMoldFixActivity.this, split[0]);
                        // 备件展示
                        getSparePartPresenter(GF_EditMoldFixActivity.this).setMacOrMoldId(data.getFixMoldId());
                        if (UserSession.isImm()) {
                            getCustomItemView(GF_EditMoldFixActivity.this).showCustomItem(data.getCustoms(), true);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    //备件列表
    private void loadSparePartRecords() {
        // Loads spare parts already recorded for this record; a failed, null or empty reply leaves
        // the presenter without data. Unlike the other loads it neither checks for code "4" nor
        // shows a loading view.
        Api.getApi1().getSparePartRecordList(UserUtils.getKey(), recordId, "模具维修", "IMM")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<AddSparePartEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<AddSparePartEntity> result) {
                        if (code < 1 || result == null || result.size() <= 0) {
                            return;
                        }
                        getSparePartPresenter(GF_EditMoldFixActivity.this).setData(result);
                    }
                });
    }

    @Override
    public void initEvent() {
        // Wires every clickable row and button to its handler; the image-box adapter handles
        // adding, removing and previewing photos.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        rlMainFixPerson.setOnClickListener(this::onMainFixPersonClick);
        rlHelpFixPerson.setOnClickListener(this::onHelpFixPersonClick);
        rlQuestionType.setOnClickListener(this::onFaultTypeClick);
        rlFixObject.setOnClickListener(this::onFaultObjectClick);
        civEndFixTime.setOnClickListener(this::onEndTimeClick);
        rlFixResult.setOnClickListener(this::onFixResultClick);
        zibPic.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                // Asks for at most as many photos as the box still has room for under a limit of
                // 8; with 3 images already present the picker may return up to 5.
                choosePhotoFrom(8 - getPicBox(GF_EditMoldFixActivity.this).getCount());
            }

            @Override
            public void onImageLoaded(int pos, Uri imageFile) {
                super.onImageLoaded(pos, imageFile);
                getPicBox(GF_EditMoldFixActivity.this).removeImage(pos);
            }

            @Override
            public void onImageTappedWithView(int pos, Uri imageFile, ImageView view) {
                // Opens a preview over all box images starting at the tapped position, shown from
                // the box view.
                ImagePreviewBuilder.fromActivity(GF_EditMoldFixActivity.this)
                        .setImageList(getPicBox(GF_EditMoldFixActivity.this).getAllImagesCustomUri())
                        .setPosition(pos)
                        .showFromView(getPicBox(GF_EditMoldFixActivity.this));
            }
        });
        btnSave.setOnClickListener(this::onSaveClick);
        btnFinish.setOnClickListener(this::onFinishClick);
        btnHangUp.setOnClickListener(this::onHangUpClick);
    }

    /**
     * Sends the whole form with the uploaded attachments JSON; note, fault phenomenon and fee are
     * trimmed first. Saving keeps the screen open so the user can continue editing.
     */
    private void submitSave(String attachments) {
        //备注
        String note = etNote.getText().toString().trim();
        //故障现象
        String questionComment = etFaultPhenomenon.getText().toString().trim();
        //维修费用
        String fixCost = etFixFee.getText().toString().trim();

        // Argument order must match submitMoldFixRecordProcess; the end date is formatted by
        // DateTimeUtils, and spare parts and custom items go as JSON strings.
        Requester.request(Api.getApi1().submitMoldFixRecordProcess(UserUtils.getKey(), recordId, mainFixPersonId, faultObjectIds, faultTypeIds, fixResultId, questionComment, attachments, helpFixPersonIds, progressType, note, fixCost, sparePartPresenter.toJson(), DateTimeUtils.formatDateTime(fixEndDate), customItemView.getCustomDataJsonArrayString()))
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> result) {

                        // Cancelled before any early return, so the progress indicator started in
                        // uploadImagesAndSubmit is hidden on every outcome, including the code-"4"
                        // case.
                        cancelDelayShowPd();
                        if (null != result && checkProcessTypeChange(GF_EditMoldFixActivity.this, result.getCode())) {
                            return;
                        }

                        if (code < 1 || result == null) {
                            return;
                        }
                        // Reached only after the server accepted the record; RESULT_OK lets the
                        // caller see that something changed once the user leaves.
                        getImageUploader(GF_EditMoldFixActivity.this).restoreSucceeded();
                        setResult(RESULT_OK);
                        ToastUtils.showNormalToast(getString(R.string.save_success));
                    }
                });
    }

    //上传图片后提交
    private void uploadImagesAndSubmit(int actionType, String userIds) {
        // Shows a delayed progress indicator that the submit handlers or onImagesUploaded later
        // cancel.
        delayShowPd(getString(R.string.please_wait));
        List customUris = zibPic.getAllImagesCustomUri();

        // Every image currently in the box is handed to the uploader under "moldFix"; the callback
        // carries actionType and userIds through to the submit.
        imageUploader.uploadListAsync("moldFix", (successes, failures) -> onImagesUploaded(actionType, userIds, successes, failures), customUris);
    }

    //保存或完成维修点击
    private void checkAndSubmit(int actionType) {
        // a)主要维修人员
        if (TextUtils.isEmpty(mainFixPersonId)) {
            // Checks run in order main repairer, fault object, fault type, result; only the first
            // missing field is reported, and nothing is uploaded until all four are set.
            ToastUtils.showNormalToast(getString(R.string.choose_main_fix_person_hint));
            return;
        }
        // b)故障对象
        if (TextUtils.isEmpty(faultObjectIds)) {
            ToastUtils.showNormalToast(getString(R.string.choose_fix_object_hint));
            return;
        }
        // c)故障类型
        if (TextUtils.isEmpty(faultTypeIds)) {
            ToastUtils.showNormalToast(getString(R.string.choose_fault_type_hint));
            return;
        }
        // d)维修结果
        if (TextUtils.isEmpty(fixResultId)) {
            ToastUtils.showNormalToast(getString(R.string.fix_result_hint));
            return;
        }

        // 流程类型不为0且点击完成维修时，弹框选择完成方式
        if (!"0".equals(progressType) && actionType == 0) {
            // A finish (actionType 0) with any progressType other than "0", null included, first
            // asks for a finish mode; saves (-1) and finishes at progressType "0" upload directly
            // with no confirmers.
            DialogUtils.showListDialogAuto(context, finishOptions, (groupPosition, str) -> {
                onFinishOptionChosen(groupPosition, str);
            });
        } else {
            uploadImagesAndSubmit(actionType, null);
        }
    }

    private void chooseFixConfirmPerson() {
        // Opens the user chooser for confirmers; its result arrives under
        // REQ_CHOOSE_FIX_CONFIRM_PERSON and continues the finish as actionType 1 with the chosen
        // ids.
        startActWithIntentForResult(new Intent(this, GF_ChooseUserActivity.class)
                .putExtra("title", getString(R.string.choose_fix_confirm_person_label))
                .putExtra("chooseMode", 300)
                .putExtra("empty_choose_need_hint", true)
                .putExtra("empty_choose_hint", getString(R.string.choose_fix_confirm_person_hint)), REQ_CHOOSE_FIX_CONFIRM_PERSON);
    }

    private void showEndTimePicker() {
        // Preselects the current time, or fixEndDate when one is set.
        Calendar chosenCalendar = Calendar.getInstance();
        if (fixEndDate != null) {
            chosenCalendar.setTime(fixEndDate);
        }

        // On first open the start bound comes from tvStartFixTime, or 1 January 2000 when blank
        // (month index 0 is January), and the end bound is the current time; both bounds and the
        // start text captured for validation stay fixed for later opens.
        if (endTimePicker == null) {
            // 初始化时间选择器
            Calendar startCalendar = Calendar.getInstance();
            String startQuestionTimeString = tvStartFixTime.getText().toString().trim();

            if (TextUtils.isEmpty(startQuestionTimeString)) {
                startCalendar.set(2000, 0, 1);
            } else {
                Date fromDate = DateTimeUtils.parseDateTime(startQuestionTimeString);
                startCalendar.setTime(fromDate);
            }

            Calendar endCalendar = Calendar.getInstance();
            endTimePicker = DialogUtils.showYMDHMTimePop(context, startCalendar, endCalendar, chosenCalendar, date -> onEndTimeChosen(startQuestionTimeString, date));
        } else {
            endTimePicker.setDate(chosenCalendar);
            endTimePicker.show();
        }
    }

    private void showFixResultPicker() {
        // Preselects the entry whose dicId matches fixResultId, falling back to index 0 when no id
        // is set, the list is empty or nothing matches; with results [a, b, c] and fixResultId
        // equal to c's id the dialog opens on index 2.
        int chosenIndex = 0;
        if (!TextUtils.isEmpty(fixResultId) && fixResultList.size() > 0) {
            for (int i = 0; i < fixResultList.size(); i++) {
                MoldFixDicResult result = fixResultList.get(i);
                if (fixResultId.equals(result.getDicId())) {
                    chosenIndex = i;
                    break;
                }
            }
        }
        // The dialog is created once; later calls refresh its data and selection before showing.
        if (fixResultDialog == null) {
            fixResultDialog = DialogUtils.showListDialogAuto(context, fixResultList, chosenIndex, (groupPosition, str) -> onFixResultChosen(groupPosition, str));
        } else {
            fixResultDialog.setData(fixResultList);
            fixResultDialog.setSelectOption(chosenIndex);
            fixResultDialog.show();
        }
    }

    private void showSuspendReasonDialog() {
        // No preselection here; the current choice lives in suspendReasonId and tvSuspendReason
        // instead.
        if (suspendReasonDialog == null) {
            suspendReasonDialog = DialogUtils.showListDialogAuto(context, suspendReasonList, (groupPosition, str) -> onSuspendReasonChosen(groupPosition, str));
        } else {
            suspendReasonDialog.setData(suspendReasonList);
            suspendReasonDialog.show();
        }
    }

    private void finishFix(String attachments, int actionType, String userIds) {
        // A plain finish (actionType 0) uses the finish-specific messages; the confirm (1) and
        // trial (3) paths use the generic ones.
        String failMessage = getString(actionType == 0 ? R.string.finish_fix_failed : R.string.response_error);
        String okMessage = getString(actionType == 0 ? R.string.finish_fix_success : R.string.do_ok);

        //备注
        String note = etNote.getText().toString().trim();
        //故障现象
        String questionComment = etFaultPhenomenon.getText().toString().trim();
        //维修费用
        String fixCost = etFixFee.getText().toString().trim();

        // 3表示完成维修并试模，其余传0
        int finishType = actionType != 3 ? 0 : 3;

        // finishType becomes 3 only for actionType 3 and fixAndFinishFlag becomes "1" only for
        // actionType 1, so actionType 0 sends ("0", "0"), 1 sends ("0", "1") and 3 sends ("3",
        // "0"); userIds is non-null only on the confirm path.
        String fixAndFinishFlag = actionType == 1 ? "1" : "0";
        Requester.request(Api.getApi1().finishMoldFixProcess(UserUtils.getKey(), recordId, mainFixPersonId, faultObjectIds, faultTypeIds, fixResultId, questionComment, attachments, helpFixPersonIds, progressType, note, String.valueOf(finishType), fixCost, fixAndFinishFlag, userIds, sparePartPresenter.toJson(), DateTimeUtils.formatDateTime(fixEndDate), customItemView.getCustomDataJsonArrayString()))
                .subscribe(new ResponseObserver<Object>(this, failMessage) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> result) {

                        // Cancelled first so the progress indicator is hidden whatever the
                        // outcome.
                        cancelDelayShowPd();
                        if (null != result && checkProcessTypeChange(GF_EditMoldFixActivity.this, result.getCode())) {
                            return;
                        }

                        if (code < 1 || result == null) {
                            return;
                        }
                        // On success the result intent reports actionType 1 for the confirm path
                        // and 0 for both others, then the screen closes; unlike saving, finishing
                        // ends the edit.
                        getImageUploader(GF_EditMoldFixActivity.this).restoreSucceeded();
                        Intent intent = new Intent();
                        intent.putExtra("actionType", (actionType == 1 ? 1 : 0));
                        setResult(RESULT_OK, intent);
                        ToastUtils.showNormalToast(okMessage);
                        closeAct();
                    }
                });
    }

    //请求挂起原因
    private void loadSuspendReasons() {
        // Fetched only on the first hang-up attempt; a reply with items opens the note dialog,
        // while a null or empty reply toasts and keeps the list null so the next click tries
        // again. A failed code returns without touching the list.
        Api.getApi1().getMoldFixHangUpCategory(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<FixHangUpReasonCategoryResult>>(this, getString(R.string.suspend_reason_get_failed_hint)) {
                    @Override
                    public void dispose(int code, @Nullable List<FixHangUpReasonCategoryResult> result) {
                        if (code < 1) {
                            return;
                        }
                        setSuspendReasonList(GF_EditMoldFixActivity.this, result);
                        if (getSuspendReasonList(GF_EditMoldFixActivity.this) == null || getSuspendReasonList(GF_EditMoldFixActivity.this).size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.suspend_reason_get_failed_hint));
                            setSuspendReasonList(GF_EditMoldFixActivity.this, null);
                        } else {
                            openSuspendNoteDialog(GF_EditMoldFixActivity.this);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void loadFaultObjects() {
        // Requests dictionary type "1" with no object filter, cached under a key built from the
        // method name and that type, with an expiry of 5 * 60 * 1000 and request strategy 3.
        Requester.request(Api.getApi1().getMoldDictionaryData(UserUtils.getKey(), "1", progressType, ""))
                .generateCacheKey("getMoldDictionaryData", "1")//根据模型生成缓存key
                .expires(5 * 60 * 1000)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<MoldFixDicResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<MoldFixDicResult>> result) {
                        super.dispose(code, result);
                        if (null != result && checkProcessTypeChange(GF_EditMoldFixActivity.this, result.getCode())) {
                            return;
                        }

                        if (code < 1) {
                            return;
                        }
                        // A null reply or null data leaves an empty list, so the chooser still
                        // opens and later clicks skip the fetch.
                        if (result != null) {
                            setFaultObjectList(GF_EditMoldFixActivity.this, result.getData());
                        }
                        if (getFaultObjectList(GF_EditMoldFixActivity.this) == null) {
                            setFaultObjectList(GF_EditMoldFixActivity.this, new ArrayList<>());
                        }

                        // Opens the multi-chooser with the fetched list, the current picks as
                        // preselection, a maxItemCount of 5 and its over-limit hint; the result
                        // comes back under REQ_FAULT_OBJ_CHOOSE.
                        Intent intent = new Intent(GF_EditMoldFixActivity.this.context, DropdownItemMultiChooseActivity.class);
                        intent.putExtra("title", getString(R.string.fault_object_label));
                        intent.putExtra("data", (Serializable) getFaultObjectList(GF_EditMoldFixActivity.this));
                        intent.putExtra("chosenData", (Serializable) getChosenFaultObjects(GF_EditMoldFixActivity.this));
                        intent.putExtra("maxItemCount", 5);
                        intent.putExtra("maxItemOverHint", getString(R.string.fault_object_max_choose_five_item_hint));
                        startActWithIntentForResult(intent, REQ_FAULT_OBJ_CHOOSE);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void loadFixResults() {
        // Requests dictionary type "3" with the same caching settings as the fault-object list;
        // the picker opens even when the list ends up empty.
        Requester.request(Api.getApi1().getMoldDictionaryData(UserUtils.getKey(), "3", progressType, ""))
                .generateCacheKey("getMoldDictionaryData", "3")//根据模型生成缓存key
                .expires(5 * 60 * 1000)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<MoldFixDicResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<MoldFixDicResult>> result) {
                        super.dispose(code, result);
                        if (null != result && checkProcessTypeChange(GF_EditMoldFixActivity.this, result.getCode())) {
                            return;
                        }

                        if (code < 1) {
                            return;
                        }
                        if (result != null) {
                            setFixResultList(GF_EditMoldFixActivity.this, result.getData());
                        }
                        if (getFixResultList(GF_EditMoldFixActivity.this) == null) {
                            setFixResultList(GF_EditMoldFixActivity.this, new ArrayList<>());
                        }
                        showFixResultDialog(GF_EditMoldFixActivity.this);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void loadFaultTypes() {
        // This is the only dictionary request without a cache key, and it passes faultObjectIds. The
        // fetched list is then kept in faultTypeList until it is reset to null.
        Requester.request(Api.getApi1().getMoldDictionaryData(UserUtils.getKey(), "0", progressType, faultObjectIds))
                .subscribe(new ResponseObserver<List<MoldFixDicResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<MoldFixDicResult>> result) {
                        super.dispose(code, result);
                        if (null != result && checkProcessTypeChange(GF_EditMoldFixActivity.this, result.getCode())) {
                            return;
                        }

                        if (code < 1) {
                            return;
                        }
                        if (result != null) {
                            setFaultTypeList(GF_EditMoldFixActivity.this, result.getData());
                        }
                        if (getFaultTypeList(GF_EditMoldFixActivity.this) == null) {
                            setFaultTypeList(GF_EditMoldFixActivity.this, new ArrayList<>());
                        }

                        // Same chooser launch as onFaultTypeClick, reached only on the first click
                        // or after a fault-object change.
                        Intent intent = new Intent(GF_EditMoldFixActivity.this.context, DropdownItemMultiChooseActivity.class);
                        intent.putExtra("title", getString(R.string.fault_type_label));
                        intent.putExtra("data", (Serializable) getFaultTypeList(GF_EditMoldFixActivity.this));
                        intent.putExtra("chosenData", (Serializable) getChosenFaultTypes(GF_EditMoldFixActivity.this));
                        intent.putExtra("maxItemCount", 5);
                        intent.putExtra("maxItemOverHint", getString(R.string.question_type_max_choose_five_item_hint));
                        startActWithIntentForResult(intent, REQ_FAULT_TYPE_CHOOSE);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Inflates and scales the layout once as a non-cancelable dialog, wiring the reason picker,
     * confirm and cancel.
     */
    private void showHangUpNoteDialog() {
        if (hangUpNoteDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_fix_hang_up_note, null);
            ScreenUtils2.scaleView(view);
            hangUpNoteDialog = new AlertDialog.Builder(context, R.style.transparentWindow)
                    .setView(view)
                    .setCancelable(false)
                    .create();

            view.findViewById(R.id.ll_choose_suspend_reason)
                    .setOnClickListener(this::onSuspendReasonClick);

            tvSuspendReason = view.findViewById(R.id.tv_choose_suspend_reason);
            etHangUpNote = view.findViewById(R.id.et_content);
            view.findViewById(R.id.tv_ok).setOnClickListener(this::onHangUpConfirmClick);
            view.findViewById(R.id.tv_cancel).setOnClickListener(this::onHangUpCancelClick);
        }

        // 默认选择第一项
        FixHangUpReasonCategoryResult entity = suspendReasonList.get(0);
        tvSuspendReason.setText(entity.getCategoryName());
        suspendReasonId = entity.getCategoryId();
        etHangUpNote.setText(null);
        etHangUpNote.setHint(entity.getDesc());
        hangUpNoteDialog.show();

        // Applied after show on every open, setting the width to 80% of the screen width, for
        // example 864 for a width of 1080, and the height to wrap content.
        Window win = hangUpNoteDialog.getWindow();
        if (win != null) {
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            win.setAttributes(params);
        }
    }

    //选择了完成维修的方式
    private void onFinishOptionChosen(int itemPosition, String chosenItemText) {
        // Index 1 defers the submit until confirmers are chosen in onActivityResult; index 2
        // submits with actionType 3, index 0 with actionType 0, and any other index does nothing.
        if (itemPosition != 0) {
            if (itemPosition == 1) {
                // 结束并确认维修，弹框选择确认人
                chooseFixConfirmPerson();
            } else if (itemPosition == 2) {
                // 选择完成维修和模具试模，直接提交
                uploadImagesAndSubmit(3, null);
            }
        } else {
            // 选择完成维修
            uploadImagesAndSubmit(0, null);
        }
    }

    private void onEndTimeChosen(String startQuestionTimeString, Date date) {
        //与开始维修时间比较
        if (!TextUtils.isEmpty(startQuestionTimeString) && date.getTime() < DateTimeUtils.parseDateTime(startQuestionTimeString).getTime()) {
            ToastUtils.showNormalToast(getString(R.string.end_fix_time_toast_text));
        } else if (date.getTime() > Calendar.getInstance().getTime().getTime()) {//和当前时间比较
            ToastUtils.showNormalToast(getString(R.string.end_fix_time_toast_text2));
        } else {
            fixEndDate = date;
            String format = DateTimeUtils.formatDateTime(date);
            civEndFixTime.setText(format);
        }
    }

    //维修结果
    private void onFixResultChosen(int selectIndex, MoldFixDicResult result) {
        // Label and id change together; the id feeds both the preselection in showFixResultPicker
        // and the value sent on submit.
        tvFixResult.setText(result.getDicName());
        fixResultId = result.getDicId();
    }

    //选择了挂起原因分类
    private void onSuspendReasonChosen(int selectIndex, FixHangUpReasonCategoryResult entity) {
        // Changes the category of a pending hang-up; the typed note is kept and only its hint
        // changes.
        tvSuspendReason.setText(entity.getCategoryName());
        suspendReasonId = entity.getCategoryId();
        etHangUpNote.setHint(entity.getDesc());
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onMainFixPersonClick(View view) {
        // Single-choice user chooser filtered by progressType; the pick returns under
        // REQ_USER_ONE_CHOOSE.
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_main_fix_person));
        intent.putExtra("singleChoose", true);
        intent.putExtra("progressType", progressType);
        intent.putExtra("chooseMode", 100);
        startActWithIntentForResult(intent, REQ_USER_ONE_CHOOSE);
    }

    private void onHelpFixPersonClick(View view) {
        // Passes the current helper ids and displayed names so the chooser opens with the existing
        // helpers selected.
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_help_fix_person));
        intent.putExtra("progressType", progressType);
        intent.putExtra("chooseMode", 100);
        intent.putExtra("chosenDataIds", helpFixPersonIds);
        intent.putExtra("chosenDataNames", tvHelpFixPerson.getText().toString());
        startActWithIntentForResult(intent, REQ_HELP_CHOOSE_USER);
    }

    private void onFaultTypeClick(View view) {
        // The first click, or one after the fault objects changed, fetches types filtered by the
        // current faultObjectIds; later clicks reuse the held list with the current picks.
        if (faultTypeList == null) {
            loadFaultTypes();
        } else {
            Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
            intent.putExtra("title", getString(R.string.fault_type_label));
            intent.putExtra("data", (Serializable) faultTypeList);
            intent.putExtra("chosenData", (Serializable) chosenFaultTypes);
            intent.putExtra("maxItemCount", 5);
            intent.putExtra("maxItemOverHint", getString(R.string.question_type_max_choose_five_item_hint));
            startActWithIntentForResult(intent, REQ_FAULT_TYPE_CHOOSE);
        }
    }

    private void onFaultObjectClick(View view) {
        // The first click fetches the object list; later clicks reuse it with the current picks.
        if (faultObjectList == null) {
            loadFaultObjects();
        } else {
            Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
            intent.putExtra("title", getString(R.string.fault_object_label));
            intent.putExtra("data", (Serializable) faultObjectList);
            intent.putExtra("chosenData", (Serializable) chosenFaultObjects);
            intent.putExtra("maxItemCount", 5);
            intent.putExtra("maxItemOverHint", getString(R.string.fault_object_max_choose_five_item_hint));
            startActWithIntentForResult(intent, REQ_FAULT_OBJ_CHOOSE);
        }
    }

    private void onEndTimeClick(View view) {
        showEndTimePicker();
    }

    private void onFixResultClick(View view) {
        // The first click fetches results and opens the picker from the response; later clicks
        // open it directly.
        if (fixResultList == null) {
            loadFixResults();
        } else {
            showFixResultPicker();
        }
    }

    private void onSaveClick(View view) {
        // 检查备件是否操作完成
        sparePartPresenter.checkAllFilled(new SparePartPresenter.ResultListener() {
            @Override
            public void onCheck(boolean hasXFilled) {
                if (!hasXFilled) {
                    XToastUtil.showNormalToast(getString(R.string.please_select_spare_parts_before_submitting));
                    return;
                }
                checkAndSubmit(-1);
            }
        });
    }

    private void onFinishClick(View view) {
        // Checks run in order permission flag, suspension, spare parts, then field validation in
        // checkAndSubmit; a suspended record cannot be finished until its suspension is cancelled.
        if (ButtonPermissionUtils.showNoPermissionHint(hasFinishPermission)) {
            return;
        }
        if (suspended) {
            ToastUtils.showNormalToast(getString(R.string.fix_hangup_can_not_end_hint));
            return;
        }

        // 检查备件是否操作完成
        sparePartPresenter.checkAllFilled(new SparePartPresenter.ResultListener() {
            @Override
            public void onCheck(boolean hasXFilled) {
                if (!hasXFilled) {
                    XToastUtil.showNormalToast(getString(R.string.please_select_spare_parts_before_submitting));
                    return;
                }
                checkAndSubmit(0);
            }
        });
    }

    private void onHangUpClick(View view) {
        // While suspended the click cancels at once with null content and no dialog; otherwise it
        // fetches categories once and then shows the note dialog.
        if (ButtonPermissionUtils.showNoPermissionHint(hasHangUpPermission)) {
            return;
        }
        if (suspended) {
            requestSuspend(null);
        } else {
            if (suspendReasonList == null) {
                loadSuspendReasons();
            } else {
                showHangUpNoteDialog();
            }
        }
    }

    private void onSuspendReasonClick(View view) {
        showSuspendReasonDialog();
    }

    private void onHangUpConfirmClick(View view) {
        // A category is required; a blank note is allowed and is sent as the trimmed text.
        if (TextUtils.isEmpty(suspendReasonId)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_suspend_reason_hint));
            return;
        }
        hangUpNoteDialog.dismiss();
        requestSuspend(etHangUpNote.getText().toString().trim());
    }

    private void onHangUpCancelClick(View view) {
        hangUpNoteDialog.dismiss();
    }

    private void onPermissionsChecked(String hangUpPermission, String finishPermission, List permissions) {
        // 是否具有权限
        if (ButtonPermissionUtils.hasPermissionInResult(hangUpPermission, permissions)) {
            hasHangUpPermission = true;
            // 设为可手动修改为可用按钮
            ButtonPermissionUtils.setTextViewEnable(btnHangUp, R.color.colorAccent, true);
        }

        if (ButtonPermissionUtils.hasPermissionInResult(finishPermission, permissions)) {
            hasFinishPermission = true;
            //设为可手动修改可提交的按钮
            ButtonPermissionUtils.setTextViewEnableForSubmitBtn(btnFinish, true, true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_mold_fix;
    }

    private void requestSuspend(String content) {
        // Sends "0" while suspended and "1" otherwise, together with the last chosen
        // suspendReasonId and the note content.
        Api.getApi1().suspendFixingForMold(UserUtils.getKey(), recordId, content, suspended ? "0" : "1", progressType, suspendReasonId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> result) {
                        if (null != result && checkProcessTypeChange(GF_EditMoldFixActivity.this, result.getCode())) {
                            return;
                        }

                        if (code < 1 || result == null) {
                            return;
                        }

                        // The note editor exists only once the dialog has been built, hence the
                        // null check before clearing it.
                        if (getSuspendNoteEdit(GF_EditMoldFixActivity.this) != null) {
                            getSuspendNoteEdit(GF_EditMoldFixActivity.this).setText("");
                        }
                        // On success the local flag and button label are flipped together; any
                        // failure or code-"4" reply leaves both unchanged.
                        if (isSuspended(GF_EditMoldFixActivity.this)) {
                            setSuspended(GF_EditMoldFixActivity.this, false);
                            ToastUtils.showNormalToast(getString(R.string.suspend_cancel_success));
                            getSuspendButton(GF_EditMoldFixActivity.this).setText(getString(R.string.suspend_label));
                        } else {
                            setSuspended(GF_EditMoldFixActivity.this, true);
                            ToastUtils.showNormalToast(getString(R.string.suspend_success));
                            getSuspendButton(GF_EditMoldFixActivity.this).setText(getString(R.string.suspend_cancel_label));
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    // 上传附件完成执行回调
    private void onImagesUploaded(int actionType, String userIds, List successes, List failures) {
        // Any failed image stops the submit with a message, so the record is not stored without
        // it.
        if (failures != null && !failures.isEmpty()) {
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        // Builds the attachments JSON from the successful uploads; actionType -1 goes to the save
        // request and every other value to the finish request with the confirmer ids.
        String jsonAttachments = UploadJsonUtils.buildUploadJson(successes);

        if (actionType == -1) {
            submitSave(jsonAttachments);
        } else {
            finishFix(jsonAttachments, actionType, userIds);
        }
    }

    //选择了故障对象
    private void onFaultObjectsChosen(List<DropdownItem> result) {
        // A null or empty result returns before anything changes, keeping the previous objects,
        // ids and label.
        if (result == null || result.size() == 0) {
            return;
        }

        chosenFaultObjects = result;

        // Joins ids with commas and names with "、" exactly as onFaultTypesChosen does.
        StringBuilder stringBuilderId = null;
        StringBuilder stringBuilderName = null;
        for (DropdownItem faultTypeEntity : result) {
            if (stringBuilderId == null) {
                stringBuilderId = new StringBuilder();
                stringBuilderId.append(faultTypeEntity.getId());
            } else {
                stringBuilderId.append(",");
                stringBuilderId.append(faultTypeEntity.getId());
            }

            if (stringBuilderName == null) {
                stringBuilderName = new StringBuilder();
                stringBuilderName.append(faultTypeEntity.getName());
            } else {
                stringBuilderName.append("、");
                stringBuilderName.append(faultTypeEntity.getName());
            }
        }
        // The new ids are compared with the old ones through
        // StringUtils.equalsTreatingEmptyAsEqual; when they differ, faultTypeList is dropped so
        // the next fault-type click refetches for the new objects, while the chosen fault types
        // and faultTypeIds are kept. Changing "12" to "12,15" triggers this; reselecting "12" does
        // not.
        String newFaultObjectIds = stringBuilderId.toString();
        // 当故障对象切换后，清空原故障类型
        if (!StringUtils.equalsTreatingEmptyAsEqual(newFaultObjectIds, faultObjectIds)) {
            // 故障类型选项切换掉
            faultTypeList = null;
        }

        faultObjectIds = newFaultObjectIds;
        tvFixObject.setText(stringBuilderName.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only RESULT_OK reaches the switch; both user choosers may report isProcessTypeChange,
        // which closes the screen with processTypeChange just as a code-"4" reply does.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_USER_ONE_CHOOSE: {
                    if (result != null && result.getBooleanExtra("isProcessTypeChange", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("processTypeChange", true);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    } else if (result != null) {
                        UserEntity userEntity = result.getParcelableExtra("chosenData");
                        // A missing chosen user clears both id and label, which blocks submitting
                        // until a new main repairer is chosen.
                        mainFixPersonId = (null == userEntity) ? null : userEntity.getId();
                        tvMainFixPerson.setText(userEntity == null ? null : userEntity.getName());
                    }
                }
                break;
                case REQ_HELP_CHOOSE_USER: {
                    if (result != null && result.getBooleanExtra("isProcessTypeChange", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("processTypeChange", true);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    } else if (result != null) {
                        List<UserEntity> userEntities = result.getParcelableArrayListExtra("chosenData");
                        // Helper ids and names are joined from the returned users, replacing the
                        // previous helpers entirely.
                        String[] split = StringUtils.joinTwoColumns(userEntities, UserEntity::getId, UserEntity::getName);
                        helpFixPersonIds = split[0];
                        tvHelpFixPerson.setText(split[1]);
                    }
                }
                break;
                case REQ_FAULT_TYPE_CHOOSE: {
                    // A null intent passes null, which onFaultTypesChosen ignores.
                    List<DropdownItem> chosenEntities = result == null ? null : ((List<DropdownItem>) result.getSerializableExtra("chosenData"));
                    onFaultTypesChosen(chosenEntities);
                }
                break;
                case REQ_FAULT_OBJ_CHOOSE: {
                    List<DropdownItem> chosenEntities = result == null ? null : ((List<DropdownItem>) result.getSerializableExtra("chosenData"));
                    onFaultObjectsChosen(chosenEntities);
                }
                break;
                case REQ_CHOOSE_FIX_CONFIRM_PERSON: {
                    if (result != null) {
                        ArrayList<UserEntity> userEntities = result.getParcelableArrayListExtra("chosenData");
                        // Confirmer ids are joined by joinItems; an empty join stops the finish
                        // silently, with no upload and no progress shown.
                        String userIds = StringUtils.joinItems(userEntities, UserEntity::getId);
                        if (!TextUtils.isEmpty(userIds)) {
                            uploadImagesAndSubmit(1, userIds);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
        // 备件相关的返回结果处理
        sparePartPresenter.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; imageUploader is created in initData, so it exists by the
        // time the screen is destroyed.
        imageUploader.cleanupAsync();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri imageUri) {
        super.onPhotoChosen(imageUri);
        // Chosen and taken photos only join the box; they are uploaded with the rest at submit
        // time.
        zibPic.addImage(imageUri);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri tempImageUri) {
        super.onPhotoTaken(tempImageUri);
        zibPic.addImage(tempImageUri);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Binds all views by id; initViews and initEvent use these fields, so this must run before
        // them.
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tvFixDevice = (TextView) findViewById(R.id.tv_fix_device);
        rlMainFixPerson = (RelativeLayout) findViewById(R.id.rl_main_fix_person);
        tvMainFixPerson = (TextView) findViewById(R.id.tv_main_fix_person);
        rlHelpFixPerson = (RelativeLayout) findViewById(R.id.rl_help_fix_person);
        tvHelpFixPerson = (TextView) findViewById(R.id.tv_help_fix_person);
        rlFixObject = (RelativeLayout) findViewById(R.id.rl_fix_object);
        tvFixObject = (TextView) findViewById(R.id.tv_fix_object);
        rlQuestionType = (RelativeLayout) findViewById(R.id.rl_question_type);
        tvQuestionType = (TextView) findViewById(R.id.tv_question_type);
        tvStartFixTime = (TextView) findViewById(R.id.tv_start_fix_time);
        civEndFixTime = (GExtendChooseItemView) findViewById(R.id.civ_end_fix_time);
        rlFixResult = (RelativeLayout) findViewById(R.id.rl_fix_result);
        tvFixResult = (TextView) findViewById(R.id.tv_fix_result);
        etFaultPhenomenon = (ExtendEditText) findViewById(R.id.et_fault_phenomenon);
        zibPic = (ZzImageBox) findViewById(R.id.zib_pic);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnFinish = (Button) findViewById(R.id.btn_finish);
        btnHangUp = (Button) findViewById(R.id.btn_hang_up);
        etNote = (ExtendEditText) findViewById(R.id.et_note);
        etFixFee = (ExtendEditText) findViewById(R.id.et_fix_fee);
        customItemView = findViewById(R.id.civ_view);
    }

    /**
     * Package-level static accessors read and write this activity's private state for the
     * anonymous response observers; each is a plain field access with no checks or side effects.
     */
    static TextView getStartFixTimeText(GF_EditMoldFixActivity activity) {
        return activity.tvStartFixTime;
    }

    static ZzImageBox getPicBox(GF_EditMoldFixActivity activity) {
        return activity.zibPic;
    }

    static void setChosenFaultObjects(GF_EditMoldFixActivity activity, List<DropdownItem> list) {
        activity.chosenFaultObjects = list;
    }

    static void setChosenFaultTypes(GF_EditMoldFixActivity activity, List<DropdownItem> list) {
        activity.chosenFaultTypes = list;
    }

    static void setFixEndDate(GF_EditMoldFixActivity activity, Date fixEndDate) {
        activity.fixEndDate = fixEndDate;
    }

    static void setFaultObjectIds(GF_EditMoldFixActivity activity, String fixObjId) {
        activity.faultObjectIds = fixObjId;
    }

    static void setFaultObjectList(GF_EditMoldFixActivity activity, List<MoldFixDicResult> list) {
        activity.faultObjectList = list;
    }

    static void setFixResultId(GF_EditMoldFixActivity activity, String fixResultId) {
        activity.fixResultId = fixResultId;
    }

    static void setFixResultList(GF_EditMoldFixActivity activity, List<MoldFixDicResult> list) {
        activity.fixResultList = list;
    }

    static void setHelpFixPersonId(GF_EditMoldFixActivity activity, String fixPersonId) {
        activity.helpFixPersonIds = fixPersonId;
    }

    static void setMainFixPersonId(GF_EditMoldFixActivity activity, String fixPersonId) {
        activity.mainFixPersonId = fixPersonId;
    }

    static void setFaultTypeIds(GF_EditMoldFixActivity activity, String questionTypeId) {
        activity.faultTypeIds = questionTypeId;
    }

    /**
     * Assigning null here forces the next fault-type click to refetch.
     */
    static void setFaultTypeList(GF_EditMoldFixActivity activity, List<MoldFixDicResult> list) {
        activity.faultTypeList = list;
    }

    static void setSuspendReasonList(GF_EditMoldFixActivity activity, List<FixHangUpReasonCategoryResult> list) {
        activity.suspendReasonList = list;
    }

    /**
     * Only the flag changes; callers update the button label themselves.
     */
    static void setSuspended(GF_EditMoldFixActivity activity, boolean suspended) {
        activity.suspended = suspended;
    }

    static void submitWithAction(GF_EditMoldFixActivity activity, int actionType) {
        // Runs the same validation and submit path as the buttons, without the permission,
        // suspension and spare-part checks done in the click handlers.
        activity.checkAndSubmit(actionType);
    }

    static void showFixResultDialog(GF_EditMoldFixActivity activity) {
        activity.showFixResultPicker();
    }

    static void openSuspendNoteDialog(GF_EditMoldFixActivity activity) {
        activity.showHangUpNoteDialog();
    }

    static boolean checkProcessTypeChange(GF_EditMoldFixActivity activity, String processTypeCode) {
        // True only when the code is "4" and the close dialog has been shown, telling the caller
        // to stop handling the response.
        return activity.handleProcessTypeChange(processTypeCode);
    }

    static Button getSuspendButton(GF_EditMoldFixActivity activity) {
        return activity.btnHangUp;
    }

    static List<DropdownItem> getChosenFaultObjects(GF_EditMoldFixActivity activity) {
        return activity.chosenFaultObjects;
    }

    static List<DropdownItem> getChosenFaultTypes(GF_EditMoldFixActivity activity) {
        return activity.chosenFaultTypes;
    }

    static GExtendChooseItemView getEndFixTimeItem(GF_EditMoldFixActivity activity) {
        return activity.civEndFixTime;
    }

    static CustomItemView getCustomItemView(GF_EditMoldFixActivity activity) {
        return activity.customItemView;
    }

    static Date getFixEndDate(GF_EditMoldFixActivity activity) {
        return activity.fixEndDate;
    }

    static ExtendEditText getFaultPhenomenonEdit(GF_EditMoldFixActivity activity) {
        return activity.etFaultPhenomenon;
    }

    static ExtendEditText getFixFeeEdit(GF_EditMoldFixActivity activity) {
        return activity.etFixFee;
    }

    static ExtendEditText getNoteEdit(GF_EditMoldFixActivity activity) {
        return activity.etNote;
    }

    static String getFaultObjectIds(GF_EditMoldFixActivity activity) {
        return activity.faultObjectIds;
    }

    static List<MoldFixDicResult> getFaultObjectList(GF_EditMoldFixActivity activity) {
        return activity.faultObjectList;
    }

    static List<MoldFixDicResult> getFixResultList(GF_EditMoldFixActivity activity) {
        return activity.fixResultList;
    }

    static UploadBatch getImageUploader(GF_EditMoldFixActivity activity) {
        return activity.imageUploader;
    }

    static String getFaultTypeIds(GF_EditMoldFixActivity activity) {
        return activity.faultTypeIds;
    }

    static List<MoldFixDicResult> getFaultTypeList(GF_EditMoldFixActivity activity) {
        return activity.faultTypeList;
    }

    static SparePartPresenter getSparePartPresenter(GF_EditMoldFixActivity activity) {
        return activity.sparePartPresenter;
    }

    static EditText getSuspendNoteEdit(GF_EditMoldFixActivity activity) {
        return activity.etHangUpNote;
    }

    static List<FixHangUpReasonCategoryResult> getSuspendReasonList(GF_EditMoldFixActivity activity) {
        return activity.suspendReasonList;
    }

    static boolean isSuspended(GF_EditMoldFixActivity activity) {
        return activity.suspended;
    }

    static TextView getFixDeviceText(GF_EditMoldFixActivity activity) {
        return activity.tvFixDevice;
    }

    static TextView getFaultObjectText(GF_EditMoldFixActivity activity) {
        return activity.tvFixObject;
    }

    static TextView getFixResultText(GF_EditMoldFixActivity activity) {
        return activity.tvFixResult;
    }

    static TextView getHelpFixPersonText(GF_EditMoldFixActivity activity) {
        return activity.tvHelpFixPerson;
    }

    static TextView getMainFixPersonText(GF_EditMoldFixActivity activity) {
        return activity.tvMainFixPerson;
    }

    static TextView getFaultTypeText(GF_EditMoldFixActivity activity) {
        return activity.tvQuestionType;
    }
}
