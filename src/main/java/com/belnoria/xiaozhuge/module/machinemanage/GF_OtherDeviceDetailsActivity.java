/*
 * Shows the record of one "other" device and lets a user with the right permissions edit or delete
 * it. initView binds the widgets. initData reads the device id and read-only flag from the intent
 * and starts two requests: one for the controller and protocol list that feeds the linked picker,
 * and one for the device detail that fills the form. initEvent wires the listeners and starts in
 * view mode. The title-bar menu, gated by the permission flags from initViews, opens the history
 * screen, switches to edit mode, or asks before deleting. Saving validates the form, uploads any
 * newly chosen picture through the UploadBatch, then posts the update and closes the screen, with
 * the editing, connected and picture fields shared across these steps.
 */
package com.belnoria.xiaozhuge.module.machinemanage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.GetFuJiEntity;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.model.GetOtherDeviceDetailResult;
import com.belnoria.xiaozhuge.module.machineresume.GF_OtherMachineResumeActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.LinkagePicker;
import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import upload.UploadBatch;
import upload.UploadJsonUtils;

import app.image.ImagePreviewBuilder;

/**
 * @des 其他设备信息详情
 */
public class GF_OtherDeviceDetailsActivity extends BaseOrientationActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private TextView saveButton;

    private ConstraintLayout devicePicLayout;
    private ImageView devicePic;

    private EditText deviceNum;
    private EditText deviceName;
    private GExtendChooseItemView deviceGroup;
    private EditText assetNum;
    private LinearLayout buyDateLayout;
    private TextView buyDate;
    private EditText place;
    private EditText category;
    private GExtendChooseItemView deviceType;
    private EditText model;
    private LinearLayout produceDateLayout;
    private TextView produceDate;
    private EditText description;
    private EditText manufacturer;
    private EditText note;
    private EditText supplier;
    private EditText supplierPhone;
    private TextView stopSignText;
    private TextView uploadPicHint;
    private ImageView deleteImage;

    /**
     * In view mode these radio groups are hidden and their values are shown as plain text in
     * stopSignText and connectNetText instead.
     */
    private RadioGroup stopSignGroup;
    private RadioGroup connectNetGroup;
    private EditText dtu;
    private LinearLayout fujiTypeLayout;
    private TextView fujiType;
    private TextView fujiTypeTitle;
    private LinearLayout agreementLayout;
    private TextView agreement;
    private TextView agreementTitle;
    private TextView dtuTitle;
    private TextView connectNetText;
    private ImageView fujiTypeArrow;
    private ImageView agreementArrow;
    private ImageView buyDateArrow;
    private ImageView produceDateArrow;
    private TextView deviceNameSymbol;
    private TextView deviceNoSymbol;

    /**
     * True only between an accepted Edit menu choice and a successful save. setEditable and the
     * picture handlers read it to choose between the delete icon and the upload hint, and onClick
     * reads it to decide whether a picture tap picks a new photo or previews the current one.
     */
    private boolean editing = false;
    /**
     * Taken from the intent. It is used for the detail, update, delete and history requests and
     * for the cache key.
     */
    private String deviceId;
    private PopupWindow menuPopup;
    /**
     * Tracks the picture to upload. loadDetail registers the server picture as pending,
     * submitDevice uploads the chosen one, a successful save calls restoreSucceeded, and onDestroy
     * hands it cleanup.
     */
    private UploadBatch submitter;
    /**
     * True whenever a picture is shown, whether loaded from the server or chosen locally. It
     * decides between the delete icon and the upload hint, and it is cleared when the picture is
     * removed or fails to load.
     */
    private boolean picChanged;
    /**
     * A locally chosen or taken photo not yet uploaded. It is null while the server picture, if
     * any, is displayed, so previewPic and uploadPicsAndSave fall back to picUrl.
     */
    private Uri photoUri;
    /**
     * Server address of the current picture. It is set from the detail response and again after a
     * successful save, and the iv_delete tap clears it.
     */
    private String picUrl;

    /**
     * Both date pickers are built on first use and reused afterwards, with their date reset from
     * the field text before each show.
     */
    private TimePickerDialog buyDatePicker;
    private TimePickerDialog produceDatePicker;
    /**
     * The three permission flags start false and are set asynchronously by initViews. showMenu and
     * the menu handlers read them, so a menu opened before the permission answer arrives shows
     * every entry disabled or hidden.
     */
    private boolean deletePermitted;
    private boolean editPermitted;
    private boolean resumePermitted;
    /**
     * Set from the "read_only" intent extra. When true, the title-bar menu is hidden and no
     * permissions are requested.
     */
    private boolean readOnly;
    /**
     * Key under which Requester caches the detail response. deleteDevice removes it so cached data
     * for a deleted device is not shown again.
     */
    private String cacheKey;
    /**
     * Built lazily by showFujiPicker. Level one lists controllers from fujiList and level two the
     * protocols in fujiProtocolList; no third level is passed.
     */
    private LinkagePicker<GetFuJiEntity, GetFuJiEntity.ProtocolDataBean, Object> linkagePicker;
    // 选择的控制器id
    private String auxiliaryId;
    // 选择的协议id
    private String protocolId;
    /**
     * Parallel to fujiProtocolList: entry i of fujiProtocolList holds the protocols of controller
     * i, because both come from the same loop in loadFujiList.
     */
    private List<GetFuJiEntity> fujiList;
    private List<List<GetFuJiEntity.ProtocolDataBean>> fujiProtocolList;
    /**
     * Whether the device is networked, taken from the detail response and flipped by the network
     * radio group. When false, updateDevice sends null for the DTU, controller and protocol, and
     * setEditable keeps their rows disabled.
     */
    private boolean connected;
    /**
     * Group chosen on this screen or loaded with the detail, and sent as is in the update. A null,
     * empty or "0" value is displayed as the all-machines label.
     */
    private String groupId;
    /**
     * Type code "0", "1" or "2", matching the ids of dropdownItems and the switch in loadDetail.
     */
    private String otherEqType;
    private List<DropdownItem> dropdownItems;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_other_device_details;
    }

    /**
     * Only looks up views. initData and initEvent use these fields, so this must run before them.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        devicePic = findViewById(R.id.iv_pic);
        deviceNum = findViewById(R.id.et_device_num);
        deviceName = findViewById(R.id.et_device_name);
        deviceGroup = findViewById(R.id.civ_device_group);
        assetNum = findViewById(R.id.et_asset_num);
        buyDateLayout = findViewById(R.id.ll_buy_date);
        buyDate = findViewById(R.id.tv_buy_date);
        buyDateArrow = findViewById(R.id.iv_buy_date);
        place = findViewById(R.id.et_place);
        category = findViewById(R.id.et_class);
        deviceType = findViewById(R.id.civ_type);
        stopSignGroup = findViewById(R.id.rg_stop_sign);
        stopSignText = findViewById(R.id.et_tingyong_biaozhi);
        model = findViewById(R.id.et_type);
        produceDateLayout = findViewById(R.id.ll_produce_date);
        produceDate = findViewById(R.id.tv_produce_date);
        produceDateArrow = findViewById(R.id.iv_produce_date);
        description = findViewById(R.id.et_desc);
        manufacturer = findViewById(R.id.et_manufacturer);
        note = findViewById(R.id.et_note);
        deviceNameSymbol = findViewById(R.id.tv_device_name_symbol);
        deviceNoSymbol = findViewById(R.id.tv_device_no_symbol);
        devicePicLayout = findViewById(R.id.cl_device_pic);
        supplier = findViewById(R.id.et_supplier);
        supplierPhone = findViewById(R.id.et_supplier_phone);
        uploadPicHint = findViewById(R.id.tv_upload_pic_hint);
        deleteImage = findViewById(R.id.iv_delete);
        connectNetGroup = findViewById(R.id.rg_connect_net);
        dtu = findViewById(R.id.et_dtu);
        fujiTypeLayout = findViewById(R.id.ll_fuji_type);
        fujiType = findViewById(R.id.tv_fuji_type);
        fujiTypeTitle = findViewById(R.id.tv_fuji_type_title);
        agreementLayout = findViewById(R.id.ll_agreement);
        agreement = findViewById(R.id.tv_agreement);
        agreementTitle = findViewById(R.id.tv_agreement_title);
        saveButton = findViewById(R.id.tv_save);
        dtuTitle = findViewById(R.id.tv_dtu_title);
        connectNetText = findViewById(R.id.tv_connect_net);
        fujiTypeArrow = findViewById(R.id.iv_fuji_type);
        agreementArrow = findViewById(R.id.iv_agreement);
    }

    /**
     * Reads the intent extras and builds the three type choices, whose ids "0", "1" and "2" are
     * what loadDetail maps back to labels and what updateDevice sends. It then starts both
     * requests. They run independently, so the picker may open before the controller list arrives,
     * in which case loadFujiList refreshes it.
     */
    @Override
    public void initData() {
        deviceId = getIntent().getStringExtra("deviceId");
        readOnly = getIntent().getBooleanExtra("read_only", false);

        if (readOnly) {
            // 只读模式下，不支持菜单操作
            titleBar.getLlRight().setVisibility(View.GONE);
        }
        // The type row shows only when UserSession.isImm() is true. Otherwise otherEqType keeps
        // the loaded value and is still sent on save.
        deviceType.setVisibility(UserSession.isImm() ? View.VISIBLE : View.GONE);
        dropdownItems = new ArrayList<>();
        dropdownItems.add(new DropdownItem(getString(R.string.material_barrel_label), "0", false));
        dropdownItems.add(new DropdownItem(getString(R.string.auxiliary_machinery_label), "1", false));
        dropdownItems.add(new DropdownItem(getString(R.string.other_label), "2", false));

        submitter = new UploadBatch();
        // The key combines the request name and deviceId, so each device has its own cached
        // detail.
        cacheKey = DataCacheUtils.generateRequestCacheKey("getOtherDeviceDetail", deviceId);

        //辅机类型及协议数据
        fujiList = new ArrayList<>();
        fujiProtocolList = new ArrayList<>();
        loadFujiList();

        loadDetail();
    }

    /**
     * Clicks on the date rows, picture, delete icon, controller rows, group row and save button
     * all go through onClick, while the title bar, type row and network radios have their own
     * handlers.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onMenuClick);
        deviceType.setOnClickListener(this::showDeviceTypePicker);
        saveButton.setOnClickListener(this);
        buyDateLayout.setOnClickListener(this);
        produceDateLayout.setOnClickListener(this);
        devicePicLayout.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        fujiTypeLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        deviceGroup.setOnClickListener(this);
        connectNetGroup.setOnCheckedChangeListener(this::onConnectNetChanged);

        // Runs before the detail arrives and while connected is still false, so every field is
        // locked and the save button hidden from the start.
        setEditable(false);
    }


    /**
     * Resets the three flags, then asks ButtonPermissionUtils about the edit, delete and history
     * codes configured for other devices. A missing function set leaves all three false.
     */
    @Override
    protected void initViews() {
        super.initViews();

        if (readOnly) {
            // 只读模式下，不需要获取权限
            return;
        }
        editPermitted = false;
        deletePermitted = false;
        resumePermitted = false;

        PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
        if (function == null) {
            // 没有权限功能点，则功能就不可见
            return;
        }
        String editPermission = function.getDeviceManageOther().getEdit();
        String deleteFuji = function.getDeviceManageOther().getDelete();
        String resumePermission = function.getDeviceManageOther().getResume();
        // The three codes are checked in one request, and each flag is set independently from the
        // same result, so a denied code leaves only its own flag false.
        ButtonPermissionUtils.hasPermission(this, result -> {
            if (ButtonPermissionUtils.hasPermissionInResult(editPermission, result)) {
                editPermitted = true;
            }
            if (ButtonPermissionUtils.hasPermissionInResult(deleteFuji, result)) {
                deletePermitted = true;
            }
            if (ButtonPermissionUtils.hasPermissionInResult(resumePermission, result)) {
                resumePermitted = true;
            }
        }, editPermission, deleteFuji, resumePermission);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is the one selectDeviceGroup uses. Any other result code, such as a
        // cancelled selection, leaves the current group untouched.
        if (resultCode == RESULT_OK && requestCode == 4) {
            //设备群组
            String name = data.getStringExtra("groupName");
            groupId = data.getStringExtra("groupId");
            deviceGroup.setText(name);
        }
    }

    /**
     * Dispatches by view id. The date branches also accept the inner text and arrow ids.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_buy_date || id == R.id.tv_buy_date || id ==
                R.id.iv_buy_date) {
            showBuyDatePicker();
        } else if (id == R.id.ll_produce_date || id ==
                R.id.tv_produce_date || id == R.id.iv_produce_date) {
            showProduceDatePicker();
        } else if (id == R.id.tv_save) {
            submitForm();
        } else if (id == R.id.btn_delete) {
            confirmDelete();
        } else if (id == R.id.cl_device_pic) {
            // Outside edit mode a picture tap only previews, so a viewer cannot replace the photo.
            if (editing) {
                choosePhotoFrom();
            } else {
                previewPic();
            }
        } else if (id == R.id.iv_delete) {
            // Clearing all three picture fields makes previewPic return early. The upload hint
            // comes back and the transparent image replaces the old picture.
            photoUri = null;
            picUrl = null;
            picChanged = false;
            uploadPicHint.setVisibility(View.VISIBLE);
            deleteImage.setVisibility(View.GONE);

            devicePic.setImageResource(DeviceImageUtils.getTransparentImage());

        } else if (id == R.id.ll_fuji_type || id == R.id.ll_agreement) {
            showFujiPicker();

        } else if (id == R.id.civ_device_group) {
            //选择设备群组
            selectDeviceGroup();

        }
    }

    /**
     * 选择设备群组
     */
    private void selectDeviceGroup() {
        // The groupType extra and request code 4 pair this call with the group branch of
        // onActivityResult.
        Intent intent = new Intent(this, GF_SelectDeviceGroupActivity.class);
        intent.putExtra("groupType", "otherDeviceGroup");
        startActWithIntentForResult(intent, 4);
    }


    /**
     * 选择辅机类型、协议
     */
    private void showFujiPicker() {
        // The first call creates the dialog from whatever lists exist at that moment; later calls
        // only reshow it, relying on loadFujiList to push newer lists through setPicker. The
        // selection callback skips a null level, so choosing a controller without a protocol keeps
        // the previous protocol text and id.
        if (linkagePicker == null) {
            linkagePicker = DialogUtils.showRollLinkageListDialog(context,
                    getString(R.string.choose_control_and_type),
                    fujiList, fujiProtocolList, null, (options1Item, option1, options2Item, option2, options3Item, option3) -> {
                        //牵连选择器选中项点击事件
                        if (option1 != null) {
                            fujiType.setText(option1.getAuxiliaryType());
                            auxiliaryId = option1.getAuxiliaryId();
                        }
                        if (option2 != null) {
                            agreement.setText(option2.getProtocol());
                            protocolId = option2.getProtocolId();
                        }
                    });

        } else {
            linkagePicker.show();
        }
    }

    /**
     * 加载辅机数据
     */
    private void loadFujiList() {
        // A result below 1 counts as failure and leaves the lists empty. Protocol lists are
        // appended in controller order so both picker levels stay aligned index by index, and a
        // picker that is already built is refreshed.
        Api.getApi1()
                .getFuJi(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<GetFuJiEntity>>(this) {
                    @Override
                    public void dispose(int result, @Nullable List<GetFuJiEntity> resultObj) {
                        if (result < 1) {
                            return;
                        }
                        if (resultObj != null) {
                            fujiList = resultObj;

                            for (GetFuJiEntity fJiEntity : resultObj) {
                                fujiProtocolList.add(fJiEntity.getProtocolData());
                            }
                            if (linkagePicker != null) {
                                linkagePicker.setPicker(fujiList, fujiProtocolList);
                            }

                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands cleanup of the upload state to the UploadBatch when the screen is destroyed.
        submitter.cleanupAsync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard, anchored on deviceNum, whenever the screen leaves the
        // foreground.
        KeyboardUtils2.hideKeyboardForView(this, deviceNum);
    }

    /**
     * Handles gallery picks and, through onPhotoTaken, camera shots. It stores the uri as the
     * pending upload and swaps the hint for the delete icon, which shows only while editing. The
     * image is loaded scaled from a 1080 by 520 base size, with the transparent image as
     * placeholder.
     */
    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        photoUri = uri;
        picChanged = true;
        uploadPicHint.setVisibility(View.GONE);
        deleteImage.setVisibility(editing ? View.VISIBLE : View.GONE);

        OSSGlide.with(this)
                .load(uri)
                .override(ScreenUtils2.getScaledValue(1080), ScreenUtils2.getScaledValue(520))
                .placeholder(DeviceImageUtils.getTransparentImage())
                .onLoadFailedListener(this::onPicLoadFailed)
                .into(devicePic);
    }

    /**
     * Lets the base class handle the shot first, then treats it exactly like a gallery pick.
     */
    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        onPhotoChosen(uri);
    }

    /**
     * Resets the picture state only when isFinal is false: the chosen uri is dropped, the delete
     * icon hidden, and the upload hint shown again if editing. A call with isFinal true changes
     * nothing.
     */
    private void onPicLoadFailed(boolean isCacheHit, boolean isFinal) {
        if (isFinal) {
            return;
        }
        picChanged = false;
        photoUri = null;
        uploadPicHint.setVisibility(editing ? View.VISIBLE : View.GONE);
        deleteImage.setVisibility(View.GONE);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onMenuClick(View view) {
        showMenu();
    }

    /**
     * pos is unused. The item's id ("0", "1" or "2") becomes otherEqType and its name becomes the
     * row text.
     */
    private void onDeviceTypeSelected(int pos, DropdownItem item) {
        deviceType.setText(item.getName());
        otherEqType = item.getId();
    }

    private void showDeviceTypePicker(View view) {
        DialogUtils.showListDialogAuto(context, dropdownItems, this::onDeviceTypeSelected);
    }

    /**
     * Each menu handler dismisses the popup before anything else. It then returns early when
     * showNoPermissionHint reports the history permission is missing; otherwise it opens the
     * history screen for this deviceId.
     */
    private void onResumeClick(View view) {
        menuPopup.dismiss();

        if (ButtonPermissionUtils.showNoPermissionHint(resumePermitted)) {
            return;
        }
        Intent intent = new Intent(context, GF_OtherMachineResumeActivity.class);
        intent.putExtra("deviceId", deviceId);
        startActWithIntent(intent);
    }

    /**
     * editing must be true before setEditable(true) runs, because setEditable reads the field to
     * show the delete icon and the upload hint. The menu is hidden while editing and comes back
     * only after a successful save.
     */
    private void onEditClick(View view) {
        menuPopup.dismiss();

        if (!editPermitted) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        editing = true;
        saveButton.setVisibility(View.VISIBLE);
        setEditable(true);
        titleBar.getLlRight().setVisibility(View.GONE);
    }

    /**
     * Even with permission, deletion waits for the dialog in confirmDelete.
     */
    private void onDeleteClick(View view) {
        menuPopup.dismiss();

        if (!deletePermitted) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        confirmDelete();
    }

    /**
     * Switches every input between view and edit style. In view mode the radio groups give way to
     * plain text, hints are emptied, arrows and required-field marks are hidden, and the networked
     * rows are disabled. In edit mode the DTU, controller and protocol rows are enabled only when
     * connected is true. The picture icon and hint depend on the editing field rather than the
     * argument, so callers set editing first.
     */
    private void setEditable(boolean editable) {
        deviceNum.setEnabled(editable);
        deviceName.setEnabled(editable);
        deviceGroup.setNormalShowStyle(editable);
        assetNum.setEnabled(editable);
        buyDateLayout.setClickable(editable);
        place.setEnabled(editable);
        category.setEnabled(editable);
        model.setEnabled(editable);
        produceDateLayout.setClickable(editable);
        description.setEnabled(editable);
        manufacturer.setEnabled(editable);
        note.setEnabled(editable);
        supplier.setEnabled(editable);
        supplierPhone.setEnabled(editable);
        stopSignText.setEnabled(editable);
        deviceType.setNormalShowStyle(editable);
        // With editing true and a picture present, only the delete icon shows; with no picture,
        // only the hint; outside editing, neither.
        deleteImage.setVisibility((editing && picChanged) ? View.VISIBLE : View.GONE);
        uploadPicHint.setVisibility(editing && !picChanged ? View.VISIBLE : View.GONE);
        if (editable) {
            String hintText = getString(R.string.please_input);
            deviceNum.setHint(hintText);
            deviceName.setHint(hintText);
            assetNum.setHint(hintText);
            place.setHint(hintText);
            category.setHint(hintText);
            model.setHint(hintText);
            description.setHint(hintText);
            manufacturer.setHint(hintText);
            note.setHint(hintText);
            supplier.setHint(hintText);
            supplierPhone.setHint(hintText);
            stopSignText.setVisibility(View.GONE);
            stopSignGroup.setVisibility(View.VISIBLE);
            buyDateArrow.setVisibility(View.VISIBLE);
            produceDateArrow.setVisibility(View.VISIBLE);
            deviceNameSymbol.setVisibility(View.VISIBLE);
            deviceNoSymbol.setVisibility(View.VISIBLE);
            connectNetGroup.setVisibility(View.VISIBLE);
            connectNetText.setVisibility(View.GONE);
            fujiTypeLayout.setClickable(true);
            agreementLayout.setClickable(true);
            if (!connected) {
                dtu.setEnabled(false);
                fujiTypeLayout.setEnabled(false);
                agreementLayout.setEnabled(false);
                agreementArrow.setVisibility(View.GONE);
                fujiTypeArrow.setVisibility(View.GONE);
            } else {
                dtu.setEnabled(true);
                fujiTypeLayout.setEnabled(true);
                agreementLayout.setEnabled(true);
                agreementArrow.setVisibility(View.VISIBLE);
                fujiTypeArrow.setVisibility(View.VISIBLE);
            }
            dtu.setHint(hintText);
            // Puts the cursor after the existing name and opens the keyboard, so typing can start
            // right away.
            deviceName.requestFocus();
            deviceName.setSelection(deviceName.getText().toString().length());
            KeyboardUtils2.showKeyboard(this, deviceName);
        } else {
            deviceNum.setHint("");
            deviceName.setHint("");
            assetNum.setHint("");
            place.setHint("");
            category.setHint("");
            model.setHint("");
            description.setHint("");
            manufacturer.setHint("");
            note.setHint("");
            supplier.setHint("");
            supplierPhone.setHint("");
            dtu.setHint("");
            connectNetGroup.setVisibility(View.GONE);
            connectNetText.setVisibility(View.VISIBLE);
            buyDateArrow.setVisibility(View.GONE);
            produceDateArrow.setVisibility(View.GONE);
            deviceNameSymbol.setVisibility(View.GONE);
            deviceNoSymbol.setVisibility(View.GONE);
            fujiTypeLayout.setEnabled(false);
            agreementLayout.setEnabled(false);
            saveButton.setVisibility(View.GONE);
            dtu.setEnabled(false);
            fujiTypeLayout.setClickable(false);
            agreementLayout.setClickable(false);
            agreementArrow.setVisibility(View.GONE);
            fujiTypeArrow.setVisibility(View.GONE);
            stopSignText.setVisibility(View.VISIBLE);
            stopSignGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Prefers the unsaved local photo over the server address, and with neither there is nothing
     * to preview. Example: after picking a new photo, photoUri is set and the preview shows it
     * even though picUrl still holds the old address.
     */
    private void previewPic() {
        if (photoUri == null && TextUtils.isEmpty(picUrl)) {
            // 图片为空，不能点击查看图片
            return;
        }

        Uri uri = photoUri == null ? Uri.parse(picUrl) : photoUri;
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(uri)
                .showFromView(devicePic);
    }

    /**
     * Builds a fresh popup on each call, scaled for the screen. The history row always shows but
     * is disabled without permission, the delete row is hidden without permission, and the edit
     * row is disabled without permission; the handlers still recheck the flags. menuPopup keeps
     * the latest popup so those handlers can dismiss it.
     */
    private void showMenu() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_menu_manage_detail, null);
        ScreenUtils2.scaleView(popupView);
        LinearLayout editLayout = popupView.findViewById(R.id.ll_edit);
        LinearLayout deleteLayout = popupView.findViewById(R.id.ll_delete);
        LinearLayout resumeLayout = popupView.findViewById(R.id.ll_see_info);
        deleteLayout.setVisibility(deletePermitted ? View.VISIBLE : View.GONE);
        resumeLayout.setVisibility(View.VISIBLE);
        ButtonPermissionUtils.setViewGroupChildEnable(editLayout, editPermitted);
        ButtonPermissionUtils.setViewGroupChildEnable(deleteLayout, deletePermitted);
        ButtonPermissionUtils.setViewGroupChildEnable(resumeLayout, resumePermitted);

        menuPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        resumeLayout.setOnClickListener(this::onResumeClick);
        editLayout.setOnClickListener(this::onEditClick);
        deleteLayout.setOnClickListener(this::onDeleteClick);
        menuPopup.setContentView(popupView);
        menuPopup.setFocusable(true);
        // A background drawable together with setFocusable(true) lets the popup close on an
        // outside tap or the back key.
        menuPopup.setBackgroundDrawable(new ColorDrawable());

        menuPopup.showAsDropDown(titleBar.getIvRight());
    }

    /**
     * Loads the detail through Requester under cacheKey and fills every field. A result below 1 or
     * a null body leaves the form as it was, and the loading text is attached to the observer.
     */
    private void loadDetail() {
        Requester.request(Api.getApi1().getOtherDeviceDetail(UserUtils.getKey(), deviceId))
                .cacheKey(cacheKey)
                .subscribe(new ResponseObserver<GetOtherDeviceDetailResult>(this, getString(R.string.response_error)) {
                    // Same rule as onPicLoadFailed, applied to the server picture: only a
                    // non-final failure clears the picture flag and hides the delete icon.
                    // photoUri is not touched here.
                    private void onLoadFailed(boolean isCacheHit, boolean isFinal) {
                        if (isFinal) {
                            return;
                        }
                        picChanged = false;
                        uploadPicHint.setVisibility(editing ? View.VISIBLE : View.GONE);
                        deleteImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void dispose(int result, @Nullable GetOtherDeviceDetailResult content) {
                        super.dispose(result, content);
                        if (result < 1) {
                            // 如果请求失败，不需要填充数据
                            return;
                        }

                        if (content == null) {
                            return;
                        }
                        // The server picture is registered with UploadBatch as the pending uri.
                        // photoUri is cleared so previewPic uses the server copy, and picChanged
                        // is set true so the delete icon appears once editing starts.
                        submitter.setPendingUris(Uri.parse(content.getPicUrl()));
                        picUrl = content.getPicUrl();
                        photoUri = null;
                        picChanged = true;
                        uploadPicHint.setVisibility(View.GONE);
                        deleteImage.setVisibility(editing ? View.VISIBLE : View.GONE);

                        OSSGlide.with(context)
                                .load(content.getPicUrl())
                                .override(ScreenUtils2.getScaledValue(1080), ScreenUtils2.getScaledValue(520))
                                .placeholder(DeviceImageUtils.getTransparentImage())
                                .onLoadFailedListener(this::onLoadFailed)
                                .into(devicePic);

                        groupId = content.getGroupId();
                        // The null test comes first, so isEmpty is never called on null. Null, ""
                        // and "0" all show the all-machines label; any other id shows the returned
                        // group name.
                        deviceGroup.setText(groupId == null || "0".equals(groupId) || groupId.isEmpty()
                                ? getString(R.string.all_mac_text)
                                : content.getGroupName());
                        auxiliaryId = content.getAuxiliaryId();
                        protocolId = content.getProtocolId();

                        deviceNum.setText(content.getMachineSN());
                        deviceName.setText(content.getMachineName());
                        assetNum.setText(content.getAssetsNo());
                        buyDate.setText(content.getPurchaseDate());
                        place.setText(content.getSite());
                        category.setText(content.getWorkShop());
                        supplier.setText(content.getSupplier());
                        supplierPhone.setText(content.getSupplierContract());
                        model.setText(content.getDeviceModel());
                        produceDate.setText(content.getProduceDate());
                        description.setText(content.getDescribe());
                        manufacturer.setText(content.getVendor());
                        note.setText(content.getComments());
                        // Colors the DTU, controller and protocol labels grey when not networked
                        // and dark when networked, matching onConnectNetChanged. If the radio
                        // listener is already set, check() also runs onConnectNetChanged.
                        connected = content.isConnected();
                        if (!connected) {
                            connectNetGroup.check(R.id.rb_no);
                            connectNetText.setText(getString(R.string.no));
                            dtuTitle.setTextColor(getResources().getColor(R.color.text_color_ccc));
                            dtu.setHintTextColor(getResources().getColor(R.color.text_color_ccc));
                            fujiTypeTitle.setTextColor(getResources().getColor(R.color.text_color_ccc));
                            fujiType.setHintTextColor(getResources().getColor(R.color.text_color_ccc));
                            agreementTitle.setTextColor(getResources().getColor(R.color.text_color_ccc));
                            agreement.setHintTextColor(getResources().getColor(R.color.text_color_ccc));
                        } else {
                            connectNetGroup.check(R.id.rb_yes);
                            connectNetText.setText(getString(R.string.yes));
                            dtuTitle.setTextColor(getResources().getColor(R.color.text_color_666));
                            dtu.setHintTextColor(getResources().getColor(R.color.text_color_999));
                            fujiTypeTitle.setTextColor(getResources().getColor(R.color.text_color_666));
                            fujiType.setHintTextColor(getResources().getColor(R.color.text_color_999));
                            agreementTitle.setTextColor(getResources().getColor(R.color.text_color_666));
                            agreement.setHintTextColor(getResources().getColor(R.color.text_color_999));
                        }
                        // The text form covers only "1" and "0"; any other value leaves
                        // stopSignText unchanged.
                        if (content.getStopSign() != null) {
                            switch (content.getStopSign()) {
                                case "1":
                                    // 启用
                                    stopSignText.setText(getString(R.string.start_use));
                                    break;
                                case "0":
                                    // 停用
                                    stopSignText.setText(getString(R.string.stop_use));
                                    break;
                            }
                        }

                        // 启用 1    停用  0
                        if (!TextUtils.isEmpty(content.getStopSign())) {
                            // The radio form parses the value, and only a parsed 0 selects stop.
                            // Example: "0" checks rb_stop_use, while "1" checks rb_start_use.
                            if (NumberFormatUtils.parseInt(content.getStopSign()) == 0) {
                                stopSignGroup.check(R.id.rb_stop_use);
                            } else {
                                stopSignGroup.check(R.id.rb_start_use);
                            }
                        }

                        dtu.setText(content.getDtu());
                        // The DTU field stays disabled after loading even if the radio listener
                        // enabled it. setEditable(true) re-enables it for a networked device.
                        dtu.setEnabled(false);
                        fujiType.setText(content.getAuxiliaryType());
                        agreement.setText(content.getProtocol());

                        // Codes other than "0", "1" and "2" are kept in otherEqType but leave the
                        // type row's text as it was.
                        otherEqType = content.getOtherEqType();
                        if (content.getOtherEqType() != null) {
                            switch (content.getOtherEqType()) {
                                case "0":
                                    deviceType.setText(getString(R.string.material_barrel_label));
                                    break;
                                case "1":
                                    deviceType.setText(getString(R.string.auxiliary_machinery_label));
                                    break;
                                case "2":
                                    deviceType.setText(getString(R.string.other_label));
                                    break;
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    /**
     * Reads and trims every field, checking the name before the number, so with both empty only
     * the name toast shows. The status radio maps to "0" for stop and "1" for start and stays null
     * when neither is checked. submitDevice then takes over.
     */
    private void submitForm() {
        String deviceNo = deviceNum.getText().toString().trim();
        String name = deviceName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            // 设备名称不能为空
            ToastUtils.showNormalToast(getString(R.string.device_name_hint_text));
            return;
        }
        if (TextUtils.isEmpty(deviceNo)) {
            // 设备编号不能为空
            ToastUtils.showNormalToast(getString(R.string.device_no_hint_text));
            return;
        }
        String assetsNo = assetNum.getText().toString().trim();
        String purchaseTime = buyDate.getText().toString().trim();
        String sic = place.getText().toString().trim();
        String workshop = category.getText().toString().trim();
        String supplierText = supplier.getText().toString().trim();
        String supplierContract = supplierPhone.getText().toString().trim();
        String deviceModel = model.getText().toString().trim();
        String produceTime = produceDate.getText().toString().trim();
        String describe = description.getText().toString().trim();
        String vendor = manufacturer.getText().toString().trim();
        String comments = note.getText().toString().trim();
        //设备群组 设备类型 设备型号 设备图片 是否在连 协议 控制器 dtu 停用状态
        String dtuText = dtu.getText().toString().trim();
        //停用：0   启用 1
        // 0->停用  1->启用
        String stopUseText = null;
        switch (stopSignGroup.getCheckedRadioButtonId()) {
            case  R.id.rb_stop_use:
                stopUseText = "0";
                break;
            case R.id.rb_start_use:
                stopUseText = "1";
                break;
        }

        submitDevice(deviceNo, name, assetsNo, purchaseTime, sic, workshop, deviceModel, produceTime, describe, vendor, comments, supplierText, supplierContract, dtuText, stopUseText);
    }

    /**
     * Opens at the date in the field if it parses as a day, otherwise at today. The picker is
     * created on first use; later calls only move it to that date and show it. The choice is
     * written back through setBuyDate.
     */
    private void showBuyDatePicker() {
        Calendar calendar = Calendar.getInstance();
        String dateString = buyDate.getText().toString().trim();
        if (!TextUtils.isEmpty(dateString)) {
            Date buyDate = DateTimeUtils.parseDay(dateString);
            if (buyDate != null) {
                calendar.setTime(buyDate);
            }
        }

        if (buyDatePicker == null) {
            buyDatePicker = DialogUtils.showYMDTimePop(context, calendar
                    , this::setBuyDate);
        } else {
            buyDatePicker.setDate(calendar);
            buyDatePicker.show();
        }
    }

    /**
     * Same flow as showBuyDatePicker, for the produce date field.
     */
    private void showProduceDatePicker() {
        Calendar calendar = Calendar.getInstance();
        String dateString = produceDate.getText().toString().trim();
        if (!TextUtils.isEmpty(dateString)) {
            Date busiHourDate = DateTimeUtils.parseDay(dateString);
            if (busiHourDate != null) {
                calendar.setTime(busiHourDate);
            }
        }

        if (produceDatePicker == null) {
            produceDatePicker = DialogUtils.showYMDTimePop(context, calendar,
                    this::setProduceDate);
        } else {
            produceDatePicker.setDate(calendar);
            produceDatePicker.show();
        }
    }

    /**
     * 是否联网切换
     */
    private void onConnectNetChanged(RadioGroup group, int checkedId) {
        // Toggles connected and the DTU, controller and protocol rows together, grey for off and
        // dark for on, as loadDetail does. The DTU text and chosen ids are kept; only what
        // updateDevice sends depends on the flag.
        if (checkedId == R.id.rb_yes) {
            connected = true;
            dtu.setEnabled(true);
            dtuTitle.setTextColor(getResources().getColor(R.color.text_color_666));
            dtu.setHintTextColor(getResources().getColor(R.color.text_color_999));
            fujiTypeLayout.setEnabled(true);
            fujiType.setHintTextColor(getResources().getColor(R.color.text_color_999));
            fujiTypeTitle.setTextColor(getResources().getColor(R.color.text_color_666));
            agreementLayout.setEnabled(true);
            agreement.setHintTextColor(getResources().getColor(R.color.text_color_999));
            agreementTitle.setTextColor(getResources().getColor(R.color.text_color_666));
        } else if (checkedId == R.id.rb_no) {
            connected = false;
            dtu.setEnabled(false);
            dtuTitle.setTextColor(getResources().getColor(R.color.text_color_ccc));
            dtu.setHintTextColor(getResources().getColor(R.color.text_color_ccc));
            fujiTypeLayout.setEnabled(false);
            fujiType.setHintTextColor(getResources().getColor(R.color.text_color_ccc));
            fujiTypeTitle.setTextColor(getResources().getColor(R.color.text_color_ccc));
            agreementLayout.setEnabled(false);
            agreement.setHintTextColor(getResources().getColor(R.color.text_color_ccc));
            agreementTitle.setTextColor(getResources().getColor(R.color.text_color_ccc));
        }
    }

    /**
     * Both setters store the picked date in the day format that DateTimeUtils.parseDay reads back
     * when the picker reopens.
     */
    private void setBuyDate(Date date) {
        buyDate.setText(DateTimeUtils.formatDay(date));
    }

    private void setProduceDate(Date date) {
        produceDate.setText(DateTimeUtils.formatDay(date));
    }

    /**
     * Only the right button deletes; the left one does nothing beyond closing the dialog.
     */
    private void confirmDelete() {
        showMessageDialog(getString(R.string.confirm_delete_device_hint), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                deleteDevice();
            }
        });
    }

    /**
     * On success the cached detail is removed, RESULT_OK lets the caller know the device changed,
     * and the screen closes. A failed call goes to ResponseObserver with the delete_failed text
     * and the screen stays open.
     */
    private void deleteDevice() {
        Api.getApi1()
                .deleteOtherDevice(UserUtils.getKey(), deviceId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int result, @Nullable Object resultObj) {
                        super.dispose(result, resultObj);
                        if (result < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        DataCacheUtils.remove(cacheKey);
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    /**
     * Starts the delayed progress dialog, then uploads photoUri with the "device" tag; photoUri is
     * null when no new photo was chosen. All form values pass unchanged through the callback to
     * uploadPicsAndSave.
     */
    private void submitDevice(String deviceNo, String name, String assetsNo, String purchaseTime, String sic, String workshop, String deviceModel, String produceTime, String describe, String vendor, String comments, String supplierText, String supplierContract, String dtuText, String stopUseText) {
        // The progress dialog is cancelled when the picture upload fails, or else in updateDevice's
        // response, whether it succeeds or fails.
        delayShowPd(getString(R.string.saving));
        submitter.uploadUrisAsync("device",
                (uploadedPicUris, failedPicUris) ->
                        uploadPicsAndSave(deviceNo, name, assetsNo, purchaseTime, sic, workshop, deviceModel, produceTime, describe, vendor, comments, supplierText, supplierContract, dtuText, stopUseText, uploadedPicUris, failedPicUris),
                photoUri);
    }


    /**
     * Exactly one uploaded uri means a new picture, so its path is sent and its JSON is built from
     * the upload list. Otherwise the existing picUrl is reused, with its JSON built from that
     * address. The controller and protocol ids are read from the fields at this point.
     */
    private void uploadPicsAndSave(String deviceNo, String name, String assetsNo, String purchaseTime, String sic, String workshop, String deviceModel, String produceTime, String describe, String vendor, String comments, String supplierText, String supplierContract, String dtuText, String stopUseText, List<Uri> uploadedPicUris, List<Uri> failedPicUris) {
        // A new picture that could not be uploaded stops the save, so the old one is not kept
        // in its place.
        if (!failedPicUris.isEmpty()) {
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        String pic;
        String picUploadJson;
        if (uploadedPicUris.size() == 1) {
            picUploadJson = UploadJsonUtils.buildUploadJson(uploadedPicUris);
            pic = uploadedPicUris.get(0).getPath();
        } else {
            pic = picUrl;
            picUploadJson = UploadJsonUtils.buildUploadJsonFor(Uri.parse(pic));
        }
        updateDevice(pic, picUploadJson, deviceNo, name, assetsNo, purchaseTime, sic, workshop, deviceModel, produceTime, describe, vendor, comments, supplierText, supplierContract, dtuText, auxiliaryId, protocolId, stopUseText);
    }

    /**
     * 编辑设备
     */
    private void updateDevice(String pic, String picUploadJson
            , String deviceNo, String name, String assetsNo, String purchaseTime
            , String sic, String workshop, String deviceModel, String produceTime, String describe, String vendor
            , String comments, String supplierText, String supplierContract, String dtuText, String auxiliaryId, String protocolId, String stopUseText) {
        // Networked-only values are nulled when connected is false. Example: with connected false
        // and "A1" typed in the DTU field, dtuStr stays null and the networked flag is sent as
        // "0".
        String dtuStr = null, auxiliaryId1 = null, protocolId1 = null;
        if (connected) {
            dtuStr = dtuText;
            auxiliaryId1 = auxiliaryId;
            protocolId1 = protocolId;
        }
        // groupId and otherEqType are read from the fields, not passed as parameters.
        Api.getApi1()
                .updateOtherDevice(UserUtils.getKey(), picUploadJson, deviceId, deviceNo, name
                        , groupId,
                        assetsNo, purchaseTime, sic, workshop, deviceModel, produceTime, describe, vendor,
                        comments, supplierText, supplierContract, connected ? "1" : "0", dtuStr, auxiliaryId1
                        , protocolId1, stopUseText, otherEqType)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int result, @Nullable Object resultObj) {
                        // The progress dialog started in submitDevice is closed here whether the
                        // update succeeded or failed.
                        super.dispose(result, resultObj);
                        cancelDelayShowPd();
                        if (result < 1) {
                            return;
                        }

                        // On success restoreSucceeded is called on the upload batch and picUrl now
                        // points at the sent picture. The status text follows the radio, and the
                        // screen returns to view mode before closing with RESULT_OK.
                        setResult(Activity.RESULT_OK);
                        submitter.restoreSucceeded();
                        picUrl = pic;
                        // 更新停用标识
                        if (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_stop_use) {
                            // 停用
                            stopSignText.setText(getString(R.string.stop_use));
                        } else if (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_start_use) {
                            // 启用
                            stopSignText.setText(getString(R.string.start_use));
                        }

                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        editing = false;
                        setEditable(false);
                        ToastUtils.showNormalToast(getString(R.string.save_ok));
                        closeAct();
                    }
                });
    }
}
