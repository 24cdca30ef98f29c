/*
 * Loads one equipment repair work order, lets the user edit it, and either saves it, finishes it
 * or suspends it. initData loads the order detail into the form, and that callback then loads the
 * spare-part list through SparePartPresenter. Pickers for people, fault objects and question types
 * are separate screens whose results come back through onActivityResult and update the id fields
 * and label texts. Save and Finish follow one chain: spare-part check, required-field check,
 * optional confirm-person choice, image upload through UploadBatch, then the save or finish
 * request. Any response with code "4" stops the flow and offers to return the processTypeChange
 * flag to the caller.
 */
package com.belnoria.xiaozhuge.module.fix.mac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixDicResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixEditDetailResult;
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

import rx.RxSchedulers;
import screen.ScreenUtils;
import screen.ScreenUtils2;

import picker.TimePickerDialog;

import app.image.ImagePreviewBuilder;

import upload.UploadBatch;
import upload.UploadJsonUtils;

/**
 * @desc: 编辑设备维修工单信息
 */
public class GF_EditMacFixActivity extends BaseOrientationActivity {

  // 接收参数
  private String recordId; // 工单id
  /**
   * Read from the "currentFixProgressType" extra and sent with every request. validateAndSubmit
   * also compares it with "1" and "2" to decide whether finishing may ask for a confirm person.
   */
  private String progressType; // 当前维修流程类型

  // 标题栏
  private TitleBar titleBar;

  private TextView deviceText;

  // 主故障人
  private RelativeLayout mainFixPersonLayout;

  private CustomItemView customItemView;
  private TextView mainFixPersonText;
  private String mainFixManId;
  // 协助故障人
  private RelativeLayout helpFixPersonLayout;
  private TextView helpFixPersonText;
  // 协助故障人id，多个id以逗号分隔
  private String helpFixManIds;
  // 故障对象
  private RelativeLayout fixObjectLayout;
  private TextView fixObjectText;
  // 故障对象id，多个id以逗号分隔
  private String fixObjIds;
  // 问题类型
  private RelativeLayout faultTypeLayout;
  private TextView faultTypeText;
  // 问题类型id，多个id以逗号分隔
  private String questionTypeIds;
  // 开始维修时间
  private TextView startTimeText;
  // 维修结束时间
  private GExtendChooseItemView endTimeItem;
  // 维修结果
  private RelativeLayout fixResultLayout;
  private TextView fixResultText;
  private String fixResultId;
  // 故障现象
  private ExtendEditText faultPhenomenonEdit;
  // 故障图片
  private ZzImageBox imageBox;
  // 备注
  private ExtendEditText noteEdit;
  // 维修费用
  private ExtendEditText feeEditText;
  // 底部按钮
  private Button saveButton;
  private Button finishButton;
  private Button hangUpButton;

  /**
   * These two flags start false and only become true in applyButtonPermissions. The finish and
   * hang-up click handlers check them, so the buttons stay locked until the permission check
   * grants them.
   */
  private boolean hangUpAllowed = false;
  private boolean finishAllowed = false;

  /**
   * 设置挂起和完工按钮的权限状态
   */
  private void applyButtonPermissions(String hangUpFunction,
                                      String finishFixFunction,
                                      List results) {
    // This method only enables a button and never disables one. A permission that is missing from
    // results leaves the button in the disabled state that initViews set.
    if (ButtonPermissionUtils.hasPermissionInResult(hangUpFunction, results)) {
      hangUpAllowed = true;
      ButtonPermissionUtils.setTextViewEnable(hangUpButton, R.color.colorAccent, true);
    }
    if (ButtonPermissionUtils.hasPermissionInResult(finishFixFunction, results)) {
      finishAllowed = true;
      ButtonPermissionUtils.setTextViewEnableForSubmitBtn(finishButton, true, true);
    }
  }

  // 选择的故障对象
  private List<DropdownItem> chosenFaultObjects;
  // 可选故障对象
  private List<MacFixDicResult> faultObjectOptions;
  // 选择的问题类型
  private List<DropdownItem> chosenFaultTypes;
  // 可选问题类型
  private List<MacFixDicResult> faultTypeOptions;
  /**
   * The dialog is built on first use and reused after that. fixResultOptions stays null until
   * loadFixResults fills it, and onFixResultClick uses that null to decide whether to load first.
   */
  private AutoListDialog<MacFixDicResult> fixResultDialog;
  private List<MacFixDicResult> fixResultOptions;
  // 维修结束日期
  private Date endFixDate;
  /**
   * The picker is created once, on the first click. Later clicks only reset its selected date, so
   * the start and end bounds set at creation stay fixed.
   */
  private TimePickerDialog endTimePicker;

  // 挂起原因
  private List<FixHangUpReasonCategoryResult> hangUpReasons;
  /**
   * The category id of the chosen suspend reason. showHangUpNoteDialog resets it to the first
   * reason, and toggleSuspend sends whatever value it holds, including when it cancels a
   * suspension.
   */
  private String suspendReasonId;
  private AlertDialog hangUpDialog;
  private TextView hangUpReasonText;
  private EditText hangUpNoteEdit;
  private AutoListDialog<FixHangUpReasonCategoryResult> hangUpReasonDialog;

  /**
   * Set from the loaded detail and flipped only after a successful toggleSuspend. It decides the
   * hang-up button label, the value sent ("0" when already suspended, otherwise "1") and whether
   * finishing is blocked.
   */
  private boolean suspended;// 维修是否已经挂起

  // 照片上传
  private UploadBatch dataLoader;

  // 配件列表
  private SparePartPresenter sparePartPresenter;

  /**
   * Null until the detail response arrives. After that it is sent to the spare-part presenter, the
   * dictionary requests and the user chooser screens.
   */
  private String businessType;// 业务类型

  @Override
  public void initData() {
    // Both ids come only from the launching intent and are never changed afterwards. Every request
    // in this screen is keyed by them.
    recordId = getIntent().getStringExtra("recordId");
    progressType = getIntent().getStringExtra("currentFixProgressType");

    // --- 照片上传 ---
    dataLoader = new UploadBatch();

    // --- 配件初始化 ---
    sparePartPresenter = new SparePartPresenter(this, SparePartPresenter.State.ADD, null);

    // The upload batch and the presenter are created before the load starts because the detail
    // callback writes to both of them.
    loadFixRecordDetail();
  }

  /**
   * 加载工单详情，包括已维修设备、选择的人员等
   */
  private void loadFixRecordDetail() {
    // Sends the order id and process type together with the user key and fills every form field
    // from the result inside the callback. A loading view stays up while the request runs.
    Api.getApi1()
        .getFixRecordDetails(UserUtils.getKey(), recordId, progressType)
        .compose(RxSchedulers.ioMain())
        .subscribe(new ResponseObserver<MacFixEditDetailResult>(
            this, getString(R.string.response_error)) {
          @SuppressLint("SetTextI18n")
          @Override
          public void dispose(int resultType, @Nullable Response<MacFixEditDetailResult> response) {
            super.dispose(resultType, response);
            // The process-type check runs before the result check, so a code "4" response shows
            // the return dialog even if it carries data.
            if (response != null && checkProcessTypeChange(response.getCode())) {
              return;
            }
            // A failed call, a missing response or a missing data body leaves the form empty. The
            // spare-part list is then never loaded, because that load starts only at the end of
            // this callback.
            if (resultType < 1 || response == null || response.getData() == null) {
              return;
            }
            MacFixEditDetailResult result = response.getData();
            // The system type must reach the presenter before loadSparePartRecords runs below,
            // because that request and the presenter both use businessType.
            businessType = result.getSystemType();
            sparePartPresenter.setSysType(businessType);
            // The device label is the name with the serial number appended in brackets when one
            // exists. For example, a name "Press" and serial "SN01" give "Press [SN01]", and an
            // empty serial leaves "Press".
            String fixDevice = ResourceUtils.getStringOrEmpty(result.getFixDeviceName());
            String deviceSN = result.getFixDeviceSN();
            if (!TextUtils.isEmpty(deviceSN)) {
              fixDevice = fixDevice + " [" + deviceSN + "]";
            }
            deviceText.setText(fixDevice);

            // 1. 故障对象
            fixObjIds = result.getFixObjId();
            fixObjectText.setText(result.getFixObj());
            if (!TextUtils.isEmpty(fixObjIds)) {
              // Each id in the comma-separated string becomes a DropdownItem holding only its id,
              // so the multi-choose screen can preselect them. For example, "7,9" gives two items
              // with ids 7 and 9 and no names.
              String[] split = fixObjIds.split(",");
              if (split.length > 0) {
                chosenFaultObjects = new ArrayList<>();
                for (String id : split) {
                  DropdownItem entity = new DropdownItem();
                  entity.setId(id);
                  chosenFaultObjects.add(entity);
                }
              }
            }

            // 2. 问题类型
            questionTypeIds = result.getQuestionTypeId();
            faultTypeText.setText(result.getQuestionType());
            if (!TextUtils.isEmpty(questionTypeIds)) {
              // Works the same way as the fault objects above. The items hold only ids and are
              // used to preselect choices on the question-type chooser.
              String[] split = questionTypeIds.split(",");
              if (split.length > 0) {
                chosenFaultTypes = new ArrayList<>();
                for (String id : split) {
                  DropdownItem entity = new DropdownItem();
                  entity.setId(id);
                  chosenFaultTypes.add(entity);
                }
              }
            }

            // 3. 开始维修时间
            startTimeText.setText(result.getFixStartTime());

            // 4. 维修结束时间，为空时取当前时间
            if (TextUtils.isEmpty(result.getFixEndTime())) {
              // With no saved end time, the field defaults to the current moment so a submit
              // always has an end date to format.
              endFixDate = new Date();
              endTimeItem.setText(DateTimeUtils.formatDateTime(endFixDate));
            } else {
              endFixDate = DateTimeUtils.parseDateTime(result.getFixEndTime());
              endTimeItem.setText(result.getFixEndTime());
            }

            // 5.维修结果
            fixResultId = result.getFixResultId();
            fixResultText.setText(result.getFixResultName());

            // 6.故障现象
            faultPhenomenonEdit.setText(result.getFixCase());

            // 7.挂起状态
            suspended = result.isSuspend();
            // The button label follows the suspend state: it offers to cancel a suspension when
            // the order is suspended and to suspend it otherwise.
            hangUpButton.setText(getString(suspended ? R.string.suspend_cancel_label : R.string.suspend_label));

            // 备注
            noteEdit.setText(result.getNote());

            // 维修费用
            feeEditText.setText(result.getCost());

            // 主故障人，默认当前登录用户
            if (TextUtils.isEmpty(result.getMainFixManId())) {
              // With no saved main person, the logged-in user fills the field. This lets the
              // required-field check in validateAndSubmit pass without a manual choice.
              mainFixManId = UserSession.getUserId();
              mainFixPersonText.setText(UserSession.getUserName());
            } else {
              mainFixManId = result.getMainFixManId();
              mainFixPersonText.setText(result.getMainFixMan());
            }

            // Clearing first keeps a second detail load from adding the saved images twice.
            imageBox.removeAllImages();
            // 8.已有的图片
            String fixImg = result.getFixImg();
            if (!TextUtils.isEmpty(fixImg)) {
              for (String img : fixImg.split(",")) {
                imageBox.addImage(Uri.parse(img));
              }
            }
            // The images already saved on the order are handed to the upload batch as its pending
            // list right after they are added to the image box.
            dataLoader.setPendingLists(imageBox.getAllImagesCustomUri());

            // 9.协助故障人
            String[] helpFixMen = StringUtils.joinTwoColumns(result.getHelpFixMan(),
                    MacFixEditDetailResult.FixManEntity::getFixManId,
                    MacFixEditDetailResult.FixManEntity::getFixManName);
            helpFixPersonText.setText(helpFixMen[1]);
            helpFixManIds = helpFixMen[0];

            // Spare parts load only after the device id and system type are known. That is why the
            // second request is chained from this callback rather than started in initData.
            sparePartPresenter.setMacOrMoldId(result.getFixDeviceId());

            loadSparePartRecords();
            // Custom items are shown only when UserSession.isImm() is true. Otherwise the view is
            // left as it is.
            if (UserSession.isImm()) {
              customItemView.showCustomItem(result.getCustoms(), true);
            }
          }
        }.setLoadingView(getString(R.string.please_wait)));
  }

  /**
   * An empty or failed list is ignored, so the presenter keeps whatever data it already has.
   */
  private void loadSparePartRecords() {
    // 10.配件列表
    Api.getApi1()
        .getSparePartRecordList(UserUtils.getKey(), recordId, "设备维修", businessType)
        .compose(RxSchedulers.ioMain())
        .subscribe(new ResponseObserver<List<AddSparePartEntity>>(this,
            getString(R.string.response_error)) {
          @Override
          public void dispose(int resultType, @Nullable List<AddSparePartEntity> entities) {
            if (resultType < 1 || entities == null || entities.size() <= 0) {
              return;
            }
            sparePartPresenter.setData(entities);
          }
        });
  }

  /**
   * 检查工单流转类型是否变更，变更时弹窗提示，确认后返回上一页
   */
  private boolean checkProcessTypeChange(String code) {
    // Only the code "4" counts as a process-type change. For any other code this returns false,
    // and the caller carries on with its normal result handling.
    if (!"4".equals(code)) {
      return false;
    }
    // Returning true makes every caller stop at once. The user then chooses in the dialog whether
    // to leave the screen.
    showMessageDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
      @Override
      public void onLeftClick() {

      }

      // Confirming tells the caller through the processTypeChange extra and closes the screen. The
      // left button does nothing and leaves the user on this page.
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

  @Override
  public void initEvent() {
    // Each row's click opens a chooser or a dialog whose result comes back through
    // onActivityResult or a callback and updates the matching id field.
    titleBar.getLlLeft().setOnClickListener(this::onBackClick);
    mainFixPersonLayout.setOnClickListener(this::onMainFixPersonClick);
    helpFixPersonLayout.setOnClickListener(this::onHelpFixPersonClick);
    faultTypeLayout.setOnClickListener(this::onFaultTypeClick);
    fixObjectLayout.setOnClickListener(this::onFaultObjectClick);
    endTimeItem.setOnClickListener(this::onEndTimeClick);
    fixResultLayout.setOnClickListener(this::onFixResultClick);
    imageBox.setOnImageClickListener(
        new ImageBoxListenerAdapter() {
          @Override
          public void onImageReleased() {
            // Asks for no more photos than the free slots out of 8. For example, with 3 images in
            // the box the user may pick 5.
            choosePhotoFrom(8 - imageBox.getCount());
          }

          @Override
          public void onImageLoaded(int position, Uri uri) {
            // In this callback the image at that position is removed from the box.
            imageBox.removeImage(position);
          }

          @Override
          public void onImageTappedWithView(int pos, Uri uri, ImageView view) {
            // The preview is given every image in the box and starts at the tapped position.
            ImagePreviewBuilder.fromActivity(GF_EditMacFixActivity.this)
                .setImageList(imageBox.getAllImagesCustomUri())
                .setPosition(pos)
                .showFromView(imageBox);
          }
        });
    saveButton.setOnClickListener(this::onSaveClick);
    finishButton.setOnClickListener(this::onFinishClick);
    hangUpButton.setOnClickListener(this::onHangUpClick);
  }

  @Override
  public void initView(@Nullable Bundle savedInstanceState) {
    // Only looks up views. Click handlers are attached in initEvent, and permission-based button
    // states are set in initViews.
    titleBar = findViewById(R.id.title_bar);
    deviceText = findViewById(R.id.tv_fix_device);

    mainFixPersonLayout = findViewById(R.id.rl_main_fix_person);
    mainFixPersonText = findViewById(R.id.tv_main_fix_person);

    helpFixPersonLayout = findViewById(R.id.rl_help_fix_person);
    helpFixPersonText = findViewById(R.id.tv_help_fix_person);

    fixObjectLayout = findViewById(R.id.rl_fix_object);
    fixObjectText = findViewById(R.id.tv_fix_object);

    faultTypeLayout = findViewById(R.id.rl_question_type);
    faultTypeText = findViewById(R.id.tv_question_type);

    startTimeText = findViewById(R.id.tv_start_fix_time);
    endTimeItem = findViewById(R.id.civ_end_fix_time);
    fixResultLayout = findViewById(R.id.rl_fix_result);
    fixResultText = findViewById(R.id.tv_fix_result);

    faultPhenomenonEdit = findViewById(R.id.et_fault_phenomenon);
    imageBox = findViewById(R.id.zib_pic);
    saveButton = findViewById(R.id.btn_save);
    finishButton = findViewById(R.id.btn_finish);
    hangUpButton = findViewById(R.id.btn_hang_up);
    noteEdit = findViewById(R.id.et_note);
    feeEditText = findViewById(R.id.et_fix_fee);
    customItemView = findViewById(R.id.civ_view);
  }

  /**
   * Request codes match the launchers: 1 main person, 2 helpers, 3 confirm person, 4 question
   * types and 5 fault objects.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 1: // 主故障人
          // The user chooser can report its own process-type change. In that case the flag is
          // passed on to this screen's caller and the screen closes without changing the form.
          if (data != null
              && data.getBooleanExtra("isProcessTypeChange", false)) {
            // 如果维修流转类型变更，需要返回给页面做提示
            Intent resultIntent = new Intent();
            resultIntent.putExtra("processTypeChange", true);
            setResult(Activity.RESULT_OK, resultIntent);
            closeAct();
          } else if (data != null) {
            UserEntity users = data.getParcelableExtra("chosenData");
            // A missing chosen user clears both the id and the label, so validateAndSubmit will
            // ask for a main person again.
            mainFixManId = (users == null) ? null : users.getId();
            mainFixPersonText.setText(users == null ? null : users.getName());
          }
          break;
        case 2: // 协助故障人
          if (data != null
              && data.getBooleanExtra("isProcessTypeChange", false)) {
            // 如果维修流转类型变更，需要返回给页面做提示
            Intent resultIntent = new Intent();
            resultIntent.putExtra("processTypeChange", true);
            setResult(Activity.RESULT_OK, resultIntent);
            closeAct();
          } else if (data != null) {
            // The list of helpers replaces the previous ids and names as a whole.
            ArrayList<UserEntity> users = data.getParcelableArrayListExtra("chosenData");
            String[] helpFixMen = StringUtils
                    .joinTwoColumns(users, UserEntity::getId, UserEntity::getName);
            helpFixManIds = helpFixMen[0];
            helpFixPersonText.setText(helpFixMen[1]);
          }
          break;
        case 3: // 待确认人
          if (data != null) {
            ArrayList<UserEntity> confirmPerson = data.getParcelableArrayListExtra("chosenData");
            // Only a non-empty id string starts the finish with confirmation. If the user returns
            // without a choice, nothing is submitted.
            String ids = StringUtils.joinItems(confirmPerson, UserEntity::getId);
            if (!TextUtils.isEmpty(ids)) {
              uploadImagesAndSubmit(false, true, ids);
            }
          }
          break;
        case 4: // 问题类型
          // A null or empty list is dropped inside onFaultTypesChosen, so cancelling the chooser
          // keeps the earlier choice.
          List<DropdownItem> result = (data != null)
                  ? (List<DropdownItem>) data.getSerializableExtra("chosenData")
                  : null;
          onFaultTypesChosen(result);
          break;
        case 5: // 故障对象
          List<DropdownItem> faultObjects = (data != null)
              ? (List<DropdownItem>) data.getSerializableExtra("chosenData")
              : null;
          onFixObjectsChosen(faultObjects);
          break;
        default:
          break;
      }
    }
    // The spare-part presenter gets every result, including cancelled ones and codes it did not
    // start. It is left to pick out its own requests.
    sparePartPresenter.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Upload cleanup is started when the screen is destroyed, whether or not a submit finished.
    dataLoader.cleanupAsync();
  }

  // 拍照或从相册选择
  @Override
  public void onPhotoChosen(@NonNull Uri uri) {
    super.onPhotoChosen(uri);
    // Photos are only added to the box here. They are uploaded later, when Save or Finish runs.
    imageBox.addImage(uri);
  }

  @Override
  public void onPhotoTaken(@NonNull Uri imageUri) {
    super.onPhotoTaken(imageUri);
    imageBox.addImage(imageUri);
  }

  @Override
  protected void initViews() {
    super.initViews();

    //设置维修提交按钮状态
    ButtonPermissionUtils.setTextViewEnable(hangUpButton, R.color.colorAccent, false);
    ButtonPermissionUtils.setTextViewEnableForSubmitBtn(finishButton, false, true);

    PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
    // Without function data the permission check never runs, so hang-up and finish stay disabled
    // and their flags stay false.
    if (functionBean == null) {
      return;
    }
    String hangUpFunction = functionBean.getDeviceFix().getHangUp();
    String finishFixFunction = functionBean.getDeviceFix().getFinishFix();

    // The callback receives the permission results for the two function codes and hands them to
    // applyButtonPermissions.
    ButtonPermissionUtils.hasPermission(this, results
        -> applyButtonPermissions(hangUpFunction, finishFixFunction, results),
        hangUpFunction, finishFixFunction);
  }

  /**
   * 照片上传完成后的后续流程
   * @param isSave 是否为保存操作
   * @param confirmResult 是否需要确认（true=提交确认人，false=直接完工）
   * @param confirmIds 确认人ID列表（逗号分隔）
   * @param completed 上传成功的列表
   * @param errored 上传失败的列表
   */
  private void onImagesUploaded(boolean isSave, boolean confirmResult, String confirmIds,
                                List completed, List errored) {
    // Any failed image stops the submit, so the record is not stored without it.
    if (errored != null && !errored.isEmpty()) {
      // The progress dialog shown by uploadImagesAndSubmit has to be closed here, because no
      // request follows on this path.
      cancelDelayShowPd();
      ToastUtils.showNormalToast(getString(R.string.save_failed));
      return;
    }
    // Only the uploaded list is turned into the photos JSON. Because of the check above, the list
    // always holds every image at this point.
    String photos = UploadJsonUtils.buildUploadJson(completed);
    if (isSave) {
      // 1. 保存工单记录
      submitFixRecord(photos);
    } else {
      // 2. 完工
      finishFix(photos, confirmResult, confirmIds);
    }
  }

  /**
   * 故障对象选择回调
   */
  private void onFixObjectsChosen(List<DropdownItem> result) {
    // An empty result returns early and keeps the current selection. The loop below relies on
    // this, because ids and names would otherwise stay null.
    if (result == null || result.size() == 0) {
      return;
    }
    chosenFaultObjects = result;
    StringBuilder ids = null;
    StringBuilder names = null;
    for (DropdownItem entity : result) {
      if (ids == null) {
        ids = new StringBuilder();
        ids.append(entity.getId());
      } else {
        ids.append(",").append(entity.getId());
      }
      if (names == null) {
        names = new StringBuilder();
        names.append(entity.getName());
      } else {
        names.append("、").append(entity.getName());
      }
    }
    // Ids are joined with commas and names with "、". For example, items (7, Motor) and (9, Belt)
    // give "7,9" and "Motor、Belt".
    String newObjectIds = ids.toString();
    // The question-type list is requested with fixObjIds. Dropping the cached options when the ids
    // change makes the next question-type click load options for the new objects. An empty value
    // and a null value count as equal here.
    if (!StringUtils.equalsTreatingEmptyAsEqual(newObjectIds, fixObjIds)) {
      // 选中的故障对象发生变化，清空可选问题类型，下次重新调用接口获取
      faultTypeOptions = null;
    }
    fixObjIds = newObjectIds;
    fixObjectText.setText(names.toString());
  }

  /**
   * 问题类型选择回调
   */
  private void onFaultTypesChosen(List<DropdownItem> result) {
    // The same joining rule as for fault objects applies. An empty selection is ignored, so the
    // earlier question types stay in place.
    if (result == null || result.size() == 0) {
      return;
    }
    chosenFaultTypes = result;
    StringBuilder ids = null;
    StringBuilder names = null;
    for (DropdownItem entity : result) {
      if (ids == null) {
        ids = new StringBuilder();
        ids.append(entity.getId());
      } else {
        ids.append(",").append(entity.getId());
      }
      if (names == null) {
        names = new StringBuilder();
        names.append(entity.getName());
      } else {
        names.append("、").append(entity.getName());
      }
    }
    questionTypeIds = ids.toString();
    faultTypeText.setText(names.toString());
  }

  // 编辑内容的点击事件
  private void onBackClick(View v) {
    closeAct();
  }

  private void onMainFixPersonClick(View v) {
    // The main person chooser runs in single-choice mode and passes on the process type and
    // business type. Its result comes back as request code 1.
    Intent intent = new Intent(context, GF_ChooseUserActivity.class);
    intent.putExtra("title", getString(R.string.choose_main_fix_person));
    intent.putExtra("singleChoose", true);
    intent.putExtra("progressType", progressType);
    intent.putExtra("chooseMode", 200);
    intent.putExtra("businessType", businessType);
    startActWithIntentForResult(intent, 1);
  }

  private void onHelpFixPersonClick(View v) {
    Intent intent = new Intent(context, GF_ChooseUserActivity.class);
    intent.putExtra("title", getString(R.string.choose_help_fix_person));
    intent.putExtra("progressType", progressType);
    intent.putExtra("chooseMode", 200);
    intent.putExtra("businessType", businessType);
    // The current helper ids and label are passed along so the chooser opens with them
    // preselected. Its result comes back as request code 2.
    intent.putExtra("chosenDataIds", helpFixManIds);
    intent.putExtra("chosenDataNames", helpFixPersonText.getText().toString());
    startActWithIntentForResult(intent, 2);
  }

  private void onFaultTypeClick(View v) {
    // The options load only once, and loadFaultTypes opens the chooser itself after loading. After
    // that, clicks open the chooser directly with the cached list. The limit is five items.
    if (faultTypeOptions == null) {
      loadFaultTypes();
    } else {
      Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
      intent.putExtra("title", getString(R.string.fault_type_label));
      intent.putExtra("data", (Serializable) faultTypeOptions);
      intent.putExtra("chosenData", (Serializable) chosenFaultTypes);
      intent.putExtra("maxItemCount", 5);
      intent.putExtra("maxItemOverHint", getString(R.string.question_type_max_choose_five_item_hint));
      startActWithIntentForResult(intent, 4);
    }
  }

  private void onFaultObjectClick(View v) {
    // The options load only once, and loadFaultObjects opens the chooser itself after loading.
    // After that, clicks open the chooser directly with the cached list.
    if (faultObjectOptions == null) {
      loadFaultObjects();
    } else {
      Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
      intent.putExtra("title", getString(R.string.fault_object_label));
      intent.putExtra("data", (Serializable) faultObjectOptions);
      intent.putExtra("chosenData", (Serializable) chosenFaultObjects);
      intent.putExtra("maxItemCount", 5);
      intent.putExtra("maxItemOverHint", getString(R.string.fault_object_max_choose_five_item_hint));
      startActWithIntentForResult(intent, 5);
    }
  }

  private void onEndTimeClick(View v) {
    showEndTimePicker();
  }

  private void onFixResultClick(View v) {
    // The first click loads the options, and loadFixResults then shows the dialog. Later clicks
    // show the cached options right away.
    if (fixResultOptions == null) {
      loadFixResults();
    } else {
      showFixResultDialog();
    }
  }

  private void onSaveClick(View v) {
    // Saving needs no button permission. Only the spare-part check and the required-field check
    // below must pass.
    sparePartPresenter.checkAllFilled(new SparePartPresenter.ResultListener() {
      @Override
      public void onCheck(boolean checked) {
        if (!checked) {
          XToastUtil.showNormalToast(getString(R.string.please_select_spare_parts_before_submitting));
          return;
        }
        validateAndSubmit(true);
      }
    });
  }

  private void onFinishClick(View v) {
    // 1.按钮权限校验
    if (ButtonPermissionUtils.showNoPermissionHint(finishAllowed)) {
      return;
    }

    // A suspended order cannot be finished. The user has to cancel the suspension with the hang-up
    // button first.
    if (suspended) {
      ToastUtils.showNormalToast(getString(R.string.fix_hangup_can_not_end_hint));
      return;
    }
    // 2.配件校验
    sparePartPresenter.checkAllFilled(new SparePartPresenter.ResultListener() {
      @Override
      public void onCheck(boolean checked) {
        if (!checked) {
          XToastUtil.showNormalToast(getString(R.string.please_select_spare_parts_before_submitting));
          return;
        }

        // 3.验证输入并提交
        validateAndSubmit(false);
      }
    });
  }

  private void onHangUpClick(View v) {
    // 1. 按钮权限校验
    if (ButtonPermissionUtils.showNoPermissionHint(hangUpAllowed)) {
      return;
    }

    // 2.提交
    if (suspended) {
      toggleSuspend(null);
    } else {
      if (hangUpReasons == null) {
        loadHangUpReasons();
      } else {
        showHangUpNoteDialog();
      }
    }
  }

  /**
   * 挂起操作
   */
  private void toggleSuspend(String remark) {
    // Sends "0" when the order is currently suspended and "1" otherwise, together with the last
    // stored reason id.
    Api.getApi1()
        .suspendFixing(UserUtils.getKey(),
            recordId,
            remark,
            suspended ? "0" : "1",
            progressType,
            suspendReasonId)
        .compose(RxSchedulers.ioMain())
        .subscribe(new ResponseObserver<Object>(this,
            getString(R.string.response_error)) {
          @Override
          public void dispose(int resultType, @Nullable Response<Object> response) {
            super.dispose(resultType, response);
            if (response != null && checkProcessTypeChange(response.getCode())) {
              return;
            }
            if (resultType < 1 || response == null) {
              return;
            }
            // The note field exists only after the hang-up dialog has been built once, so it is
            // null-checked before it is cleared.
            if (hangUpNoteEdit != null) {
              hangUpNoteEdit.setText("");
            }
            // The local state, toast and label flip only after the server accepts the change. A
            // failed call leaves all three as they were.
            if (suspended) {
              suspended = false;
              ToastUtils.showNormalToast(getString(R.string.suspend_cancel_success));
              hangUpButton.setText(getString(R.string.suspend_label));
            } else {
              suspended = true;
              ToastUtils.showNormalToast(getString(R.string.suspend_success));
              hangUpButton.setText(getString(R.string.suspend_cancel_label));
            }
          }
        }.setLoadingView(getString(R.string.please_wait)));
  }

  /**
   * 点击完成或保存时，先上传图片，再调用接口提交
   * @param isSave 是否为保存操作。true表示保存记录，false表示完工
   */
  private void uploadImagesAndSubmit(boolean isSave, boolean needConfirm, String confirmIds) {
    // The progress dialog opened here is closed in onImagesUploaded when an upload fails, or in
    // the save or finish callback after the request.
    delayShowPd(getString(R.string.please_wait));
    List pendingUris = imageBox.getAllImagesCustomUri();
    // The images in the box are uploaded under the "macFix" tag. The upload callback then carries
    // on with the same save, confirm and confirm-id arguments.
    dataLoader.uploadListAsync("macFix", (completed, errored) -> onImagesUploaded(isSave, needConfirm, confirmIds, completed, errored), pendingUris);
  }

  /**
   * 检查必填字段（主故障人、故障对象、问题类型、维修结果），
   * 然后根据工单流转类型决定是否需要先选择确认人
   * @param isSave 是否为保存操作
   */
  private void validateAndSubmit(boolean isSave) {
    // The checks run in a fixed order and stop at the first empty field, so the user sees one hint
    // at a time.
    if (TextUtils.isEmpty(mainFixManId)) {
      ToastUtils.showNormalToast(getString(R.string.choose_main_fix_person_hint));
      return;
    }
    if (TextUtils.isEmpty(fixObjIds)) {
      ToastUtils.showNormalToast(getString(R.string.choose_fix_object_hint));
      return;
    }
    if (TextUtils.isEmpty(questionTypeIds)) {
      ToastUtils.showNormalToast(getString(R.string.choose_fault_type_hint));
      return;
    }
    if (TextUtils.isEmpty(fixResultId)) {
      ToastUtils.showNormalToast(getString(R.string.fix_result_hint));
      return;
    }

    // Only process types "1" and "2" offer confirmation, and only when finishing. Saving never
    // asks.
    boolean needConfirm = "1".equals(progressType) || "2".equals(progressType);
    if (needConfirm && !isSave) {
      DialogUtils.showMsgDialog(context, getString(R.string.is_need_confirm),
              getString(R.string.no), getString(R.string.yes), new OnTwoBtnClickListener() {
                        @Override
                        public void onLeftClick() {
                          // Answering no finishes without a confirm person. Answering yes opens
                          // the chooser, whose result in case 3 starts the finish with
                          // confirmation.
                          uploadImagesAndSubmit(isSave, false, null);
                        }

                        @Override
                        public void onRightClick() {
                          chooseConfirmPerson();
                        }
                });
      return;
    }
    uploadImagesAndSubmit(isSave, false, null);
  }

  /**
   * 选择确认人，用于完工时选择是否确认。
   */
  private void chooseConfirmPerson() {
    // The confirm-person chooser asks for a hint when nothing is chosen. Its result comes back as
    // request code 3.
    startActWithIntentForResult(new Intent(this, GF_ChooseUserActivity.class)
            .putExtra("title", getString(R.string.choose_fix_confirm_person_label))
            .putExtra("chooseMode", 400)
            .putExtra("empty_choose_need_hint", true)
            .putExtra("empty_choose_hint", getString(R.string.choose_fix_confirm_person_hint))
            .putExtra("businessType", businessType), 3);
  }

  // 弹出维修结束日期时间选择框
  private void showEndTimePicker() {
    Calendar selectedDate = Calendar.getInstance();
    // The picker opens on the stored end date. Without one it opens on the current time.
    if (endFixDate != null) {
      // 默认时间，空时用当前时间传入
      selectedDate.setTime(endFixDate);
    }
    if (endTimePicker == null) {
      Calendar startDate = Calendar.getInstance();
      String startTime = startTimeText.getText().toString().trim();
      // The lower bound is the displayed start time, or the year 2000 when there is none. The
      // upper bound is the moment the picker is first built.
      if (TextUtils.isEmpty(startTime)) {
        // 开始时间为空时，默认最小时间
        startDate.set(2000, 0, 1);
      } else {
        startDate.setTime(DateTimeUtils.parseDateTime(startTime));
      }
      Calendar endDate = Calendar.getInstance();
      endTimePicker =
          DialogUtils.showYMDHMTimePop(
              context,
              startDate,
              endDate,
              selectedDate,
              date -> {
                // The chosen date is not stored directly. checkEndTime checks it against the start
                // time and the current time first.
                checkEndTime(startTime, date);
              });
    } else {
      // Only the selected date is reset on reuse. The bounds and the start time captured by the
      // callback stay as they were at creation.
      endTimePicker.setDate(selectedDate);
      endTimePicker.show();
    }
  }

  /** 展示维修结果选择弹窗，已选项默认选中 */
  private void showFixResultDialog() {
    // 获取默认选中项
    int index = 0;
    // The option matching the stored id is preselected. With no match, or with no stored id, the
    // first option is preselected.
    if (!TextUtils.isEmpty(fixResultId) && fixResultOptions.size() > 0) {
      for (int i = 0; i < fixResultOptions.size(); i++) {
        if (fixResultId.equals(fixResultOptions.get(i).getDicId())) {
          index = i;
          break;
        }
      }
    }
    // The dialog is built once. Later calls push the current data and selection into it before
    // showing it again.
    if (fixResultDialog == null) {
      fixResultDialog = DialogUtils.showListDialogAuto(context,
          fixResultOptions, index, (i, item) -> onFixResultChosen(i, item));
    } else {
      fixResultDialog.setData(fixResultOptions);
      fixResultDialog.setSelectOption(index);
      fixResultDialog.show();
    }
  }

  private void showHangUpReasonDialog() {
    // The dialog is built once and reused. Later calls refresh its data with the current reason
    // list before showing it again.
    if (hangUpReasonDialog == null) {
      hangUpReasonDialog = DialogUtils
          .showListDialogAuto(context, hangUpReasons, (i, item) -> onHangUpReasonChosen(i, item));
    } else {
      hangUpReasonDialog.setData(hangUpReasons);
      hangUpReasonDialog.show();
    }
  }

  /**
   * 完工操作
   */
  private void finishFix(String photos, boolean needConfirm, String confirmIds) {
    // Note, symptom and fee are trimmed when the request is sent. The end date is sent formatted,
    // and the spare parts and custom items are sent as JSON strings.
    String note = noteEdit.getText().toString().trim();
    String faultPhenomenon = faultPhenomenonEdit.getText().toString().trim();
    String fixFee = feeEditText.getText().toString().trim();
    Api.getApi1()
        .finishDeviceFixProcess(
            UserUtils.getKey(),
            recordId,
            mainFixManId,
            fixObjIds,
            questionTypeIds,
            fixResultId,
            faultPhenomenon,
            photos,
            helpFixManIds,
            progressType,
            note,
            fixFee,
            needConfirm ? "1" : "0",
            confirmIds,
            sparePartPresenter.toJson(),
            DateTimeUtils.formatDateTime(endFixDate),
                customItemView.getCustomDataJsonArrayString())
        .compose(RxSchedulers.ioMain())
        .subscribe(new ResponseObserver<Object>(this,
            getString(R.string.finish_fix_failed)) {
          @Override
          public void dispose(int resultType, @Nullable Response<Object> response) {
            super.dispose(resultType, response);
            cancelDelayShowPd();
            // The progress dialog is closed before the process-type check, so it never stays up
            // when the screen is about to return.
            if (response != null && checkProcessTypeChange(response.getCode())) {
              return;
            }
            if (resultType < 1 || response == null) {
              return;
            }
            // The upload batch is restored only after the server accepts the finish.
            dataLoader.restoreSucceeded();
            Intent intent = new Intent();
            // 完工后提示
            intent.putExtra("actionType", needConfirm ? 1 : 0);
            setResult(Activity.RESULT_OK, intent);
            ToastUtils.showNormalToast(getString(R.string.finish_fix_success));
            closeAct();
          }
        });
  }

  /**
   * 保存工单记录
   */
  private void submitFixRecord(String photos) {
    // Sends the same fields as finishFix except the confirmation values.
    String note = noteEdit.getText().toString().trim();
    String faultPhenomenon = faultPhenomenonEdit.getText().toString().trim();
    String fixFee = feeEditText.getText().toString().trim();
    Api.getApi1()
        .submitFixRecordProcess(
            UserUtils.getKey(),
            recordId,
            mainFixManId,
            fixObjIds,
            questionTypeIds,
            fixResultId,
            faultPhenomenon,
            photos,
            helpFixManIds,
            progressType,
            note,
            fixFee,
            sparePartPresenter.toJson(),
            DateTimeUtils.formatDateTime(endFixDate),
            customItemView.getCustomDataJsonArrayString())
        .compose(RxSchedulers.ioMain())
        .subscribe(new ResponseObserver<Object>(this,
            getString(R.string.save_failed)) {
          @Override
          public void dispose(int resultType, @Nullable Response<Object> response) {
            super.dispose(resultType, response);
            cancelDelayShowPd();
            if (response != null && checkProcessTypeChange(response.getCode())) {
              return;
            }
            if (resultType < 1 || response == null) {
              return;
            }
            // Unlike finishing, a successful save sets RESULT_OK but keeps the screen open so
            // editing can go on.
            dataLoader.restoreSucceeded();
            setResult(Activity.RESULT_OK);
            ToastUtils.showNormalToast(getString(R.string.save_success));
          }
        });
  }

  private void loadHangUpReasons() {
    Api.getApi1()
        .getDeviceFixHangUpCategory(UserUtils.getKey())
        .compose(RxSchedulers.ioMain())
        .subscribe(new ResponseObserver<List<FixHangUpReasonCategoryResult>>(this,
            getString(R.string.suspend_reason_get_failed_hint)) {
          @Override
          public void dispose(int resultType, @Nullable List<FixHangUpReasonCategoryResult> result) {
            // A failed call leaves hangUpReasons unchanged and opens no dialog.
            if (resultType < 1) {
              return;
            }
            hangUpReasons = result;
            // An empty list is turned back into null so the next hang-up click asks the server
            // again. This also means showHangUpNoteDialog always finds at least one reason.
            if (hangUpReasons == null || hangUpReasons.size() == 0) {
              ToastUtils.showNormalToast(getString(R.string.suspend_reason_get_failed_hint));
              hangUpReasons = null;
              return;
            } else {
              showHangUpNoteDialog();
            }
          }
        }.setLoadingView(getString(R.string.please_wait)));
  }

  private void loadFaultObjects() {
    // Loads the list with dictionary type "1". The response is cached under that type and
    // businessType for 5 * 60 * 1000 ms, which is five minutes.
    Requester.request(Api.getApi1().getDictionaryData(UserUtils.getKey(),
        "1", progressType, "", businessType))
        .generateCacheKey("getDictionaryData", "1", businessType)
        .expires(5 * 60 * 1000L)
        .requestStrategy(3)
        .subscribe(new ResponseObserver<List<MacFixDicResult>>(this,
            getString(R.string.response_error)) {
          @Override
          public void dispose(int resultType, @Nullable Response<List<MacFixDicResult>> response) {
            super.dispose(resultType, response);
            if (response != null && checkProcessTypeChange(response.getCode())) {
              return;
            }
            // A failed or empty response still becomes an empty list, so the chooser opens and
            // later clicks do not request again.
            if (response != null) {
              faultObjectOptions = response.getData();
            }
            if (faultObjectOptions == null) {
              faultObjectOptions = new ArrayList<>();
            }
            // After loading, the chooser opens right away, so the user's first click reaches the
            // chooser without a second tap.
            Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
            intent.putExtra("title", getString(R.string.fault_object_label));
            intent.putExtra("data", (Serializable) faultObjectOptions);
            intent.putExtra("chosenData", (Serializable) chosenFaultObjects);
            intent.putExtra("maxItemCount", 5);
            intent.putExtra("maxItemOverHint", getString(R.string.fault_object_max_choose_five_item_hint));
            startActWithIntentForResult(intent, 5);
          }
        }.setLoadingView(getString(R.string.please_wait)));
  }

  private void loadFixResults() {
    // The cache key for fix results holds the dictionary type "3" and businessType, the same
    // value sent in the request.
    Requester.request(Api.getApi1().getDictionaryData(UserUtils.getKey(),
        "3", progressType, "", businessType))
        .generateCacheKey("getDictionaryData", "3", businessType)
        .expires(5 * 60 * 1000L)
        .requestStrategy(3)
        .subscribe(new ResponseObserver<List<MacFixDicResult>>(this,
            getString(R.string.response_error)) {
          @Override
          public void dispose(int resultType, @Nullable Response<List<MacFixDicResult>> response) {
            super.dispose(resultType, response);
            if (response != null && checkProcessTypeChange(response.getCode())) {
              return;
            }
            if (response != null) {
              fixResultOptions = response.getData();
            }
            if (fixResultOptions == null) {
              fixResultOptions = new ArrayList<>();
            }
            // The dialog opens even when the list is empty, and the cached empty list stops later
            // clicks from reloading.
            showFixResultDialog();
          }
        }.setLoadingView(getString(R.string.please_wait)));
  }

  private void loadFaultTypes() {
    // Loads with dictionary type "0" and the current fault-object ids, with no caching.
    // onFixObjectsChosen drops the stored options when the ids change, so the next click reloads.
    Requester.request(Api.getApi1().getDictionaryData(UserUtils.getKey(),
        "0", progressType, fixObjIds, businessType))
        .subscribe(new ResponseObserver<List<MacFixDicResult>>(this,
            getString(R.string.response_error)) {
          @Override
          public void dispose(int resultType, @Nullable Response<List<MacFixDicResult>> response) {
            super.dispose(resultType, response);
            if (response != null && checkProcessTypeChange(response.getCode())) {
              return;
            }
            if (response != null) {
              faultTypeOptions = response.getData();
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

  private void showHangUpNoteDialog() {
    // The layout is inflated, scaled and wired once. Later calls only reset its contents and show
    // it again.
    if (hangUpDialog == null) {
      View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_fix_hang_up_note, null);
      ScreenUtils2.scaleView(view);
      hangUpDialog = new AlertDialog.Builder(context, R.style.transparentWindow)
          .setView(view)
          .setCancelable(false)
          .create();
      LinearLayout chooseLayout = view.findViewById(R.id.ll_choose_suspend_reason);
      chooseLayout.setOnClickListener(this::onHangUpReasonClick);
      hangUpReasonText = view.findViewById(R.id.tv_choose_suspend_reason);
      hangUpNoteEdit = view.findViewById(R.id.et_content);
      view.findViewById(R.id.tv_ok).setOnClickListener(this::onHangUpConfirmClick);
      view.findViewById(R.id.tv_cancel).setOnClickListener(this::onHangUpCancelClick);
    }
    // 1. 重置原因
    FixHangUpReasonCategoryResult reason = hangUpReasons.get(0);
    // Each opening resets to the first reason and an empty note, with that reason's description as
    // the note hint. hangUpReasons is never empty here, because loadHangUpReasons replaces an
    // empty list with null.
    hangUpReasonText.setText(reason.getCategoryName());
    suspendReasonId = reason.getCategoryId();
    // 2. 重置备注
    hangUpNoteEdit.setText(null);
    hangUpNoteEdit.setHint(reason.getDesc());
    // 3. 弹出框
    hangUpDialog.show();
    Window window = hangUpDialog.getWindow();
    if (window != null) {
      WindowManager.LayoutParams lp = window.getAttributes();
      // The window width is set after show() to 80% of the screen width. For example, a 1080-pixel
      // screen gives 864 pixels.
      lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      window.setAttributes(lp);
    }
  }

  /**
   * An end time earlier than the start time, or later than the current time, is rejected with a
   * toast. Only a date in range updates endFixDate and the displayed text.
   */
  private void checkEndTime(String startTime, Date date) {
    if (!TextUtils.isEmpty(startTime)
        && date.getTime() < DateTimeUtils.parseDateTime(startTime).getTime()) {
      ToastUtils.showNormalToast(getString(R.string.end_fix_time_toast_text));
    } else if (date.getTime() > Calendar.getInstance().getTime().getTime()) {
      ToastUtils.showNormalToast(getString(R.string.end_fix_time_toast_text2));
    } else {
      this.endFixDate = date;
      String format = DateTimeUtils.formatDateTime(date);
      endTimeItem.setText(format);
    }
  }

  private void onFixResultChosen(int which, MacFixDicResult item) {
    fixResultText.setText(item.getDicName());
    // The chosen option's id is what the required-field check and the submit requests use.
    fixResultId = item.getDicId();
  }

  private void onHangUpReasonChosen(int which, FixHangUpReasonCategoryResult reason) {
    hangUpReasonText.setText(reason.getCategoryName());
    // Changing the reason also swaps the note hint to that reason's description.
    suspendReasonId = reason.getCategoryId();
    hangUpNoteEdit.setHint(reason.getDesc());
  }

  private void onHangUpReasonClick(View view) {
    showHangUpReasonDialog();
  }

  private void onHangUpConfirmClick(View view) {
    // suspendReasonId is always set when the dialog opens, so this check stops only when the
    // chosen reason has an empty id.
    if (TextUtils.isEmpty(suspendReasonId)) {
      ToastUtils.showNormalToast(getString(R.string.please_choose_suspend_reason_hint));
      return;
    }
    // The dialog closes before the request. The trimmed note text becomes the remark sent with the
    // suspension.
    hangUpDialog.dismiss();
    toggleSuspend(hangUpNoteEdit.getText().toString().trim());
  }

  private void onHangUpCancelClick(View view) {
    hangUpDialog.dismiss();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_edit_mac_fix;
  }
}
