/*
 * Loads one other-device record by its intent id, shows it in a form, and lets a permitted user
 * edit, save or delete it. initData reads the intent extras, fills the collect-way options and
 * fetches the detail, cached under cacheKey, into the views. initViews fills the permission flags
 * that the more menu and the stop-sign controls read. Edit mode is switched through setEditModeUi.
 * The collect radio, the collect-way code and the box type decide which card, box and station
 * fields show, using the shared fields collectWay, virtualStation and stationCode. Saving
 * validates in saveDevice, uploads the picture through saveHelper and posts every field in
 * pushDeviceUpdate.
 */
package com.belnoria.xiaozhuge.assembly.machinemanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_CollectWayEntity;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_OtherDeviceDetailEntity;
import com.belnoria.xiaozhuge.cnc.machinemanage.CNC_MachineTypeChooseActivity;
import com.belnoria.xiaozhuge.cnc.stationmanage.CNC_StationManageActivity;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.MachineListConfig;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.entity.ListGroupsEntity;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.GF_SelectDeviceGroupActivity;
import com.belnoria.xiaozhuge.module.machineresume.GF_MachineResumeActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.ble.LoraBluetoothActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.dialog.QRCodeDialog;

import app.image.ImagePreviewBuilder;

import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.ToastHelper;
import rx.RxSchedulers;
import screen.ScreenUtils2;

import scanner.ScanResult;

import upload.UploadBatch;
import upload.UploadJsonUtils;

/**
 * 其他设备详情
 */
public class ASSY_OtherDeviceDetailsActivity extends BaseOrientationActivity implements View.OnClickListener {
    /**
     * Picture currently shown: the server URL after loading, or a local URI after choosing or
     * taking a photo, and null when there is none. The save passes it to saveHelper for upload,
     * and the preview reads it.
     */
    private Uri pictureUri;
    /**
     * Upload helper shared by the whole screen: loadDeviceDetail registers the existing picture,
     * saveDeviceRequest uploads, pushDeviceUpdate confirms success and onDestroy cleans up.
     */
    private UploadBatch saveHelper;
    /**
     * Decides, in edit mode, whether the delete icon or the upload hint is shown; each picture
     * load failure sets it back to false.
     */
    private boolean hasPicture;

    private String deviceId;
    /**
     * Set from the "read_only" extra; when true the more-menu button is hidden and initViews
     * leaves every permission flag false.
     */
    private boolean readOnly;
    private TitleBar titleBar;
    /**
     * Rebuilt on every showMoreMenu call, so its listeners always see the current permission
     * flags.
     */
    private PopupWindow moreMenu;

    private ImageView picImage;
    private ConstraintLayout devicePicLayout;

    private GExtendEditItemView macNoView;
    private GExtendEditItemView macNameView;

    private ConstraintLayout dataCollectionMacLayout;
    private TextView dataCollectionMacSymbol;
    private RadioGroup dataCollectionMacGroup;
    private TextView collectText;
    private RadioButton collectRadioButton;
    private RadioButton notCollectRadioButton;

    private GExtendChooseItemView collectWayView;
    private GExtendEditItemView paramsSettingView;

    private LinearLayout cardIdLayout;
    private GExtendEditItemView cardIdView;
    private ImageView scanImage;

    private ConstraintLayout boxTypeLayout;
    private TextView boxTypeSymbol;
    private TextView boxTypeText;
    private RadioGroup boxTypeGroup;
    private RadioButton notFourGRadioButton;
    private RadioButton fourGRadioButton;

    private GExtendChooseItemView mainStationView;
    private GExtendEditItemView machineTypeView;
    private GExtendChooseItemView paramReviseView;
    private GExtendEditItemView placeView;
    private GExtendEditItemView workshopView;
    private GExtendEditItemView supplierView;
    private GExtendEditItemView supplierPhoneView;
    private GExtendChooseItemView produceDateView;
    private GExtendChooseItemView purchaseDateView;
    private GExtendEditItemView addDateView;
    private GExtendEditItemView displayOrderView;
    private TextView stopSignText;
    private RadioGroup stopSignGroup;
    private RadioButton stopUseRadioButton;
    private RadioButton startUseRadioButton;
    private GExtendChooseItemView deviceGroupView;
    private GExtendEditItemView noteView;
    private GExtendEditItemView custom1View;
    private GExtendEditItemView custom2View;
    private GExtendEditItemView custom3View;
    private GExtendEditItemView custom4View;
    private GExtendEditItemView custom5View;
    private TextView uploadHintText;
    private ImageView deleteImage;

    private TextView saveText;

    private String cacheKey;
    /**
     * The permission flags start false and become true only in the initViews permission callback,
     * so a missing permission set leaves every action denied.
     */
    private boolean editPermitted = false;
    private boolean resumePermitted = false;
    private boolean deletePermitted = false;
    /**
     * Mirrors the collect radio: true means the device collects data and a collect way must be
     * chosen before saving.
     */
    private boolean collectEnabled;
    /**
     * Collect-way code from collectWayList ("2", "4", "1" or "5"); null whenever the device is set
     * not to collect.
     */
    private String collectWay = null;
    /**
     * Group id sent on save, taken from the loaded detail or from the group picker result (request
     * code 4).
     */
    private String groupId;
    /**
     * Station code sent on save; set to null for a virtual (4G) station, which needs none.
     */
    private String stationCode;
    /**
     * True only between choosing Edit in the more menu and a successful save; several handlers
     * branch on it.
     */
    private boolean editMode = false;
    /**
     * Order matters: the index the list dialog returns is used directly as an index into this
     * list.
     */
    private List<ASSY_CollectWayEntity> collectWayList;

    /**
     * Both date pickers are created on first use and reused afterwards.
     */
    private TimePickerDialog purchaseDatePicker;
    private TimePickerDialog produceDatePicker;

    /**
     * True when the box type is 4G: the station field then shows the virtual-station text, cannot
     * be chosen, and saveDevice skips the station check.
     */
    private boolean virtualStation;
    /**
     * Besides add rights, this flag also decides whether a device that was loaded as stopped may
     * be switched back to started.
     */
    private boolean addPermitted = false;
    /**
     * Stays true unless the loaded device is stopped ("0"), in which case it takes the value of
     * addPermitted.
     */
    private boolean startPermitted = true;

    /**
     * Group list is fetched on the first tap of the group field and used only to check that at
     * least one group exists before opening the picker.
     */
    private List<ListGroupsEntity> groupList;


    @Override
    public int getLayoutId() {
        // Layout that initView binds its views from.
        return R.layout.assembly_activity_other_device_detail;
    }

    @Override
    public void initData() {
        // The id keys both the detail request and its cache entry, and it is sent with update and
        // delete.
        deviceId = getIntent().getStringExtra("deviceId");
        readOnly = getIntent().getBooleanExtra("read_only", false);
        // titleBar is used here, so initView must already have bound the views before initData
        // runs.
        if (readOnly) {
            titleBar.getLlRight().setVisibility(View.GONE);
        }

        // Each entry pairs a label with the collect-way code the server uses; loadDeviceDetail
        // maps the same codes back to the same labels.
        collectWayList = new ArrayList<>();
        collectWayList.add(new ASSY_CollectWayEntity(getString(R.string.io_label), "2"));
        collectWayList.add(new ASSY_CollectWayEntity(getString(R.string.plc_label), "4"));
        collectWayList.add(new ASSY_CollectWayEntity(getString(R.string.serial_port_label), "1"));
        collectWayList.add(new ASSY_CollectWayEntity(getString(R.string.scan_equipment_label), "5"));

        saveHelper = new UploadBatch();
        // The same key is removed in deleteDevice so that a deleted device is not served from
        // cache.
        cacheKey = DataCacheUtils.generateRequestCacheKey("getMonitorDeviceDetail", deviceId);
        loadDeviceDetail();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> closeAct());
        titleBar.getLlRight().setOnClickListener(v -> showMoreMenu());

        // Choosing a non-4G box makes the station field selectable again and clears its text, so
        // the user must pick a real station.
        notFourGRadioButton.setOnClickListener(v -> {
            mainStationView.setNormalShowStyle(true);
            mainStationView.setText("");
            virtualStation = false;
        });

        // Choosing a 4G box uses a virtual station: the station code is dropped and the field is
        // locked to the virtual-station label.
        fourGRadioButton.setOnClickListener(v -> {
            mainStationView.setNormalShowStyle(false);
            stationCode = null;
            mainStationView.setText(getString(R.string.virtuality_station_text));
            virtualStation = true;
        });

        //选择是否采集
        collectRadioButton.setOnClickListener(v -> {
            // The collect-way text is cleared, and updateCollectWayUi then shows or hides the card
            // fields from whatever collectWay still holds.
            collectEnabled = true;
            collectWayView.setNormalShowStyle(editMode, true);
            collectWayView.getTvContent().setText("");
            collectText.setText(getString(R.string.yes));
            updateCollectWayUi();
        });

        // With collectWay set to null, updateCollectWayUi hides the card, box and station fields
        // and resets their values.
        notCollectRadioButton.setOnClickListener(v -> {
            collectEnabled = false;
            collectWayView.setNormalShowStyle(editMode, false);
            collectWayView.getTvContent().setText(getString(R.string.wu_text));
            collectWay = null;
            collectText.setText(getString(R.string.no));
            updateCollectWayUi();
        });

        // Returning false lets the touch reach the radio button. When starting is not allowed,
        // loadDeviceDetail has already made the button non-clickable, so this only shows a toast
        // explaining why.
        startUseRadioButton.setOnTouchListener((v, event) -> {
            if (!startPermitted) {
                ToastUtils.showNormalToast(getString(R.string.no_permission_to_start_device));
            }
            return false;
        });

        // These views all go to onClick, which dispatches on the view id.
        collectWayView.setOnClickListener(this);
        paramReviseView.setOnClickListener(this);
        machineTypeView.setOnClickListener(this);
        mainStationView.setOnClickListener(this);
        produceDateView.setOnClickListener(this);
        purchaseDateView.setOnClickListener(this);

        devicePicLayout.setOnClickListener(this);
        scanImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        deviceGroupView.setOnClickListener(this);
        saveText.setOnClickListener(this);

        // The screen opens in view mode; editing starts only from the more menu.
        setEditModeUi(false);
    }

    //更多菜单
    private void showMoreMenu() {
        //弹出选择窗口
        View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_manage_detail, null);
        ScreenUtils2.scaleView(view);

        LinearLayout ll_edit = view.findViewById(R.id.ll_edit);
        LinearLayout ll_delete = view.findViewById(R.id.ll_delete);
        LinearLayout ll_see_info = view.findViewById(R.id.ll_see_info);

        // Delete is hidden without permission, while Edit and Resume stay visible but have their
        // children disabled.
        ll_delete.setVisibility(deletePermitted ? View.VISIBLE : View.GONE);
        ll_see_info.setVisibility(View.VISIBLE);

        ButtonPermissionUtils.setViewGroupChildEnable(ll_edit, editPermitted);
        ButtonPermissionUtils.setViewGroupChildEnable(ll_see_info, resumePermitted);

        moreMenu = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Each item dismisses the menu first, so the popup closes even when the permission check
        // then stops the action.
        ll_see_info.setOnClickListener(v -> {
            moreMenu.dismiss();
            if (ButtonPermissionUtils.showNoPermissionHint(resumePermitted)) {
                return;
            }

            Intent intent = new Intent(context, GF_MachineResumeActivity.class);
            intent.putExtra("deviceId", deviceId);
            startActWithIntent(intent);

        });

        // Entering edit mode also hides the menu button; pushDeviceUpdate shows it again after a
        // successful save.
        ll_edit.setOnClickListener(v -> {
            moreMenu.dismiss();
            if (!editPermitted) {
                ButtonPermissionUtils.showNoPermissionHint();
                return;
            }

            editMode = true;
            setEditModeUi(true);
            titleBar.getLlRight().setVisibility(View.GONE);
        });

        ll_delete.setOnClickListener(v -> {
            moreMenu.dismiss();
            if (!deletePermitted) {
                ButtonPermissionUtils.showNoPermissionHint();
                return;
            }
            confirmDelete();
        });

        moreMenu.setContentView(view);
        moreMenu.setFocusable(true);
        // A background drawable together with focusable lets an outside touch or the back key
        // dismiss the popup.
        moreMenu.setBackgroundDrawable(new ColorDrawable());

        // Anchored below the right icon of the title bar.
        moreMenu.showAsDropDown(titleBar.getIvRight());
    }

    /**
     * Switches each field between its editable style and its display style. Radio groups are shown
     * while editing, and the matching text views are shown otherwise.
     */
    private void setEditModeUi(boolean isEdit) {
        macNameView.setNormalShowStyle(isEdit);
        macNoView.setNormalShowStyle(isEdit);

        dataCollectionMacGroup.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        dataCollectionMacSymbol.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        collectText.setVisibility(isEdit ? View.GONE : View.VISIBLE);

        // The collect-way field is editable only when editing and collection is enabled.
        collectWayView.setNormalShowStyle(isEdit, collectEnabled);

        //参数设置
        paramsSettingView.setNormalShowStyle(false);
        // The parameter-setting status is always read-only and is hidden entirely while editing.
        paramsSettingView.setVisibility(isEdit ? View.GONE : View.VISIBLE);

        cardIdView.setNormalShowStyle(isEdit);
        // Limits card-id input to the characters listed in the digits string resource.
        cardIdView.getEtContent().setKeyListener(DigitsKeyListener.getInstance(getString(R.string.digits_number_letter)));
        scanImage.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        boxTypeSymbol.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        boxTypeText.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        boxTypeGroup.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        paramReviseView.setNormalShowStyle(isEdit);

        // A virtual station is never selectable, even while editing.
        mainStationView.setNormalShowStyle(isEdit && !virtualStation);

        deviceGroupView.setNormalShowStyle(isEdit);
        placeView.setNormalShowStyle(isEdit);
        workshopView.setNormalShowStyle(isEdit);
        supplierView.setNormalShowStyle(isEdit);
        supplierPhoneView.setNormalShowStyle(isEdit);
        machineTypeView.setNormalShowStyle(isEdit);
        produceDateView.setNormalShowStyle(isEdit);
        purchaseDateView.setNormalShowStyle(isEdit);
        // The add date is always shown read-only.
        addDateView.setNormalShowStyle(false);
        displayOrderView.setNormalShowStyle(isEdit);
        noteView.setNormalShowStyle(isEdit);

        custom1View.setNormalShowStyle(isEdit);
        custom2View.setNormalShowStyle(isEdit);
        custom3View.setNormalShowStyle(isEdit);
        custom4View.setNormalShowStyle(isEdit);
        custom5View.setNormalShowStyle(isEdit);

        // These two lines read the editMode field rather than isEdit, so callers set editMode
        // before entering edit mode and clear it before leaving.
        deleteImage.setVisibility((editMode && hasPicture) ? View.VISIBLE : View.GONE);
        uploadHintText.setVisibility((editMode && !hasPicture) ? View.VISIBLE : View.GONE);

        stopSignText.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        stopSignGroup.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        saveText.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initViews() {
        // super runs first. Permissions are then resolved only for an editable screen; a read-only
        // screen keeps every flag false.
        super.initViews();

        if (readOnly) {
            return;
        }

        //初始化权限状态
        editPermitted = false;
        resumePermitted = false;
        deletePermitted = false;
        addPermitted = false;

        // Without a function set, all four flags stay false and every menu action is denied.
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();

        if (functions == null) {
            return;
        }

        String editKey = functions.getDeviceManageOther().getEdit();
        String resumeKey = functions.getDeviceManageOther().getResume();
        String deleteKey = functions.getDeviceManageOther().getDelete();
        String addKey = functions.getDeviceManageOther().getAdd();

        // The callback only raises flags to true, once per key found in the returned list.
        ButtonPermissionUtils.hasPermission(this, list -> {
            if (ButtonPermissionUtils.hasPermissionInResult(editKey, list)) editPermitted = true;
            if (ButtonPermissionUtils.hasPermissionInResult(resumeKey, list)) resumePermitted = true;
            if (ButtonPermissionUtils.hasPermissionInResult(deleteKey, list)) deletePermitted = true;
            if (ButtonPermissionUtils.hasPermissionInResult(addKey, list)) addPermitted = true;
        }, editKey, resumeKey, deleteKey, addKey);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Binds every view field; initData and initEvent use these fields, so this must run before
        // them.
        titleBar = findViewById(R.id.title_bar);
        picImage = findViewById(R.id.iv_pic);
        devicePicLayout = findViewById(R.id.cl_device_pic);
        macNameView = findViewById(R.id.eiv_mac_name);
        macNoView = findViewById(R.id.eiv_mac_no);

        dataCollectionMacLayout = findViewById(R.id.cl_data_collection_mac);
        dataCollectionMacSymbol = findViewById(R.id.tv_data_collection_mac_symbol);
        dataCollectionMacGroup = findViewById(R.id.rg_data_collection_mac);
        collectText = findViewById(R.id.tv_collect);
        collectRadioButton = findViewById(R.id.rb_collect);
        notCollectRadioButton = findViewById(R.id.rb_not_collect);

        collectWayView = findViewById(R.id.civ_collect_way);
        paramsSettingView = findViewById(R.id.eiv_params_setting);

        cardIdLayout = findViewById(R.id.ll_card_id);
        cardIdView = findViewById(R.id.eiv_card_id);
        scanImage = findViewById(R.id.iv_scan);

        boxTypeLayout = findViewById(R.id.cl_box_type);
        boxTypeSymbol = findViewById(R.id.tv_box_type_symbol);
        boxTypeText = findViewById(R.id.tv_box_type);
        boxTypeGroup = findViewById(R.id.rg_box_type);
        notFourGRadioButton = findViewById(R.id.rb_not_4g);
        fourGRadioButton = findViewById(R.id.rb_4g);

        mainStationView = findViewById(R.id.civ_main_station);
        machineTypeView = findViewById(R.id.eiv_machine_type);
        paramReviseView = findViewById(R.id.civ_param_revise);
        placeView = findViewById(R.id.eiv_place);
        workshopView = findViewById(R.id.eiv_workshop);
        supplierView = findViewById(R.id.eiv_supplier);
        supplierPhoneView = findViewById(R.id.eiv_supplier_phone);
        produceDateView = findViewById(R.id.civ_produce_date);
        purchaseDateView = findViewById(R.id.civ_buy_date);
        addDateView = findViewById(R.id.eiv_add_date);
        displayOrderView = findViewById(R.id.eiv_display_order);
        stopSignText = findViewById(R.id.tv_stop_sign);
        stopSignGroup = findViewById(R.id.rg_stop_sign);
        stopUseRadioButton = findViewById(R.id.rb_stop_use);
        startUseRadioButton = findViewById(R.id.rb_start_use);
        deviceGroupView = findViewById(R.id.civ_device_group);
        noteView = findViewById(R.id.eiv_note);
        custom1View = findViewById(R.id.eiv_custom_1);
        custom2View = findViewById(R.id.eiv_custom_2);
        custom3View = findViewById(R.id.eiv_custom_3);
        custom4View = findViewById(R.id.eiv_custom_4);
        custom5View = findViewById(R.id.eiv_custom_5);
        uploadHintText = findViewById(R.id.tv_upload_pic_hint);
        deleteImage = findViewById(R.id.iv_delete);

        saveText = findViewById(R.id.tv_save);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 1 comes from the station picker opened in onClick.
            case 1:
                stationCode = data.getStringExtra("stationCode");
                String stationName = data.getStringExtra("stationName");
                mainStationView.setText(stationName);
                break;
            // Request code 3 comes from the machine-type chooser.
            case 3:
                String machineType = data.getStringExtra("result");
                machineTypeView.setText(machineType);
                break;
            // Request code 4 comes from the group picker opened in openGroupSelect.
            case 4:
                String groupName = data.getStringExtra("groupName");
                groupId = data.getStringExtra("groupId");
                deviceGroupView.setText(groupName);
                break;
            default:
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view, because all the listeners registered in
        // initEvent point here.
        int id = v.getId();
        if (id == R.id.civ_produce_date) {
            showProduceDatePicker();
        } else if (id == R.id.civ_buy_date) {
            showPurchaseDatePicker();
        } else if (id == R.id.civ_main_station) {
            // 虚拟工位无需选择工位
            if (!virtualStation) {
                Intent intent = new Intent(context, CNC_StationManageActivity.class);
                intent.putExtra("choose", true);
                startActWithIntentForResult(intent, 1);
            }
        } else if (id == R.id.eiv_machine_type) {
            Intent intent = new Intent(context, CNC_MachineTypeChooseActivity.class);
            startActWithIntentForResult(intent, 3);
        } else if (id == R.id.btn_delete) {
            showMessageDialog(getString(R.string.confirm_delete_device_hint), new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    deleteDevice();
                }

                @Override
                public void onLeftClick() {
                }
            });
        } else if (id == R.id.cl_device_pic) {
            if (editMode) {
                choosePhotoFrom();
            } else {
                loadPicture();
            }
        } else if (id == R.id.iv_scan) {
            // In edit mode the scan icon scans a box QR code into the card id; otherwise it shows
            // a QR dialog built from the current card id.
            if (editMode) {
                ScanNavigator.scanQrCode(this, this::onScanResult);
            } else {
                String sn = cardIdView.getText().trim();
                QRCodeDialog.show(this, buildVersionInfo(sn), sn);
            }
        } else if (id == R.id.civ_param_revise) {
            // The Bluetooth parameter screen needs the card id as its station code; with an empty
            // card id the tap does nothing.
            if (editMode) {
                String cardId = cardIdView.getText().trim();
                if (TextUtils.isEmpty(cardId)) {
                    return;
                }
                Intent intent = new Intent(this, LoraBluetoothActivity.class);
                intent.putExtra("station_code", cardId);
                startActWithIntent(intent);
            } else {
                ToastUtils.showNormalToast(getString(R.string.please_change_in_edit_mode));
            }
        } else if (id == R.id.iv_delete) {
            // Removing the picture clears pictureUri, so the next save passes null to
            // uploadUrisAsync, and the area is blanked with the transparent image.
            pictureUri = null;
            hasPicture = false;
            uploadHintText.setVisibility(View.VISIBLE);
            deleteImage.setVisibility(View.GONE);
            picImage.setImageResource(DeviceImageUtils.getTransparentImage());
        } else if (id == R.id.tv_save) {
            saveDevice();
        } else if (id == R.id.civ_collect_way) {
            // The collect-way list is offered only while collection is enabled.
            if (!collectEnabled) {
                return;
            }
            DialogUtils.showListDialogAuto(context, collectWayNames(collectWayList), this::onCollectWayChosen);
        } else if (id == R.id.civ_device_group) {
            // The first tap fetches the groups, and loadGroups then opens the picker itself; later
            // taps open the picker at once.
            if (groupList == null || groupList.size() == 0) {
                loadGroups();
            } else {
                openGroupSelect();
            }
        }
    }

    private void onScanResult(ScanResult scanResult) {
        // A cancelled scan leaves the form unchanged.
        if (scanResult.isCanceled()) {
            return;
        }
        handleScanResult(scanResult.getContent());
    }

    private void onCollectWayChosen(int index, String value) {
        // The dialog lists collectWayNames(collectWayList) in the same order, so the index maps
        // straight back. Example: index 1 gives the PLC label and code "4", which shows the card
        // fields.
        String name = collectWayList.get(index).getName();
        collectWayView.setText(name);
        collectWay = collectWayList.get(index).getCollectWay();
        updateCollectWayUi();
    }

    private void handleScanResult(String scanResult) {
        // An SN code fills the card id and sets the box type from the same code. An M code only
        // shows a toast saying a second station is needed, and any other content shows a generic
        // scan hint.
        String sn = QrCodeParser.parseSnSCode(scanResult);
        if (!TextUtils.isEmpty(sn)) {
            cardIdView.setText(sn);
            virtualStation = QrCodeParser.isBoxFourG(scanResult);
            if (virtualStation) {
                // RadioGroup.check does not fire the radio buttons' click listeners, so the
                // station-field changes from initEvent are repeated here by hand.
                boxTypeGroup.check(R.id.rb_4g);
                mainStationView.setNormalShowStyle(false);
                stationCode = null;
                mainStationView.setText(getString(R.string.virtuality_station_text));
            } else {
                boxTypeGroup.check(R.id.rb_not_4g);
                mainStationView.setText("");
                mainStationView.setNormalShowStyle(true);
            }
        } else if (QrCodeParser.isSnMCode(scanResult)) {
            ToastUtils.showNormalToast(getString(R.string.scan_second_station_text));
        } else {
            ToastUtils.showNormalToast(getString(R.string.please_scan_second_station_text));
        }
    }

    private String buildVersionInfo(String sn) {
        // Fixed version and hardware text with the scanned card id appended as the last line; used
        // only as the content of the QR dialog.
        return "\u7248\u672c: 1.01\nHARDWARE: LORA_V1.01\nSOFTWARE: V1.01_S\nSN: " + sn;
    }

    private void loadPicture() {
        // With no picture there is nothing to preview.
        if (pictureUri == null) {
            return;
        }
        ImagePreviewBuilder
                .fromActivity(this)
                .setPlaceholder(DeviceImageUtils.getBigImage())
                .setImageItems(pictureUri)
                .showFromView(picImage);
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        // The chosen picture is shown at once. If loading fails, and was not cancelled, the screen
        // returns to the no-picture state.
        pictureUri = uri;
        hasPicture = true;
        uploadHintText.setVisibility(View.GONE);
        deleteImage.setVisibility(editMode ? View.VISIBLE : View.GONE);
        OSSGlide.with(this)
                .load(uri)
                .override(ScreenUtils2.scaleValue(1080), ScreenUtils2.scaleValue(520))
                .placeholder(DeviceImageUtils.getMediumImage())
                .onLoadFailedListener((fromResource, cancelled) -> {
                    if (cancelled) {
                        return;
                    }
                    hasPicture = false;
                    pictureUri = null;
                    uploadHintText.setVisibility(editMode ? View.VISIBLE : View.GONE);
                    deleteImage.setVisibility(View.GONE);
                }).into(picImage);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri outputUri) {
        // A photo taken with the camera follows the same path as a chosen one.
        super.onPhotoTaken(outputUri);
        onPhotoChosen(outputUri);
    }

    private void updateCollectWayUi() {
        // Codes "2", "4" and "1" (IO, PLC, serial port) need a card, box type and station. Any
        // other code, "5" included, or no code hides those fields and clears their values.
        if (TextUtils.isEmpty(collectWay)) {
            clearCollectFields();
            return;
        }

        switch (collectWay) {
            case "2":
            case "4":
            case "1":
                showCardIdFields();
                break;
            default:
                clearCollectFields();
                break;
        }
    }

    /**
     * Only changes visibility; values already in the fields are kept.
     */
    private void showCardIdFields() {
        cardIdLayout.setVisibility(View.VISIBLE);
        boxTypeLayout.setVisibility(View.VISIBLE);
        mainStationView.setVisibility(View.VISIBLE);
        paramReviseView.setVisibility(View.VISIBLE);
    }

    /**
     * Also resets the values, so stale card, box or station data is not shown when the fields
     * reappear; the box type returns to not-4G and virtualStation to false.
     */
    private void clearCollectFields() {
        cardIdLayout.setVisibility(View.GONE);
        boxTypeLayout.setVisibility(View.GONE);
        mainStationView.setVisibility(View.GONE);
        paramReviseView.setVisibility(View.GONE);
        cardIdView.setText("");
        boxTypeGroup.check(R.id.rb_not_4g);
        boxTypeText.setText(getString(R.string.no));
        virtualStation = false;
        mainStationView.setText("");
        stationCode = null;
    }

    /**
     * 加载设备详情
     */
    private void loadDeviceDetail() {
        // The response is cached under cacheKey and the loading view is shown while waiting.
        Requester.request(Api.getAssembleApi().getAssemblyOtherDeviceDetail(deviceId))
                .cacheKey(cacheKey)
                .subscribe(new ResponseObserver<ASSY_OtherDeviceDetailEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code,
                                        @Nullable ASSY_OtherDeviceDetailEntity entity) {
                        // super runs first; the form is filled only on a positive code with a
                        // body.
                        super.dispose(code, entity);
                        //服务器响应数据成功
                        if (code < 1 || entity == null) {
                            return;
                        }
                        groupId = entity.getGroupId();
                        // A null, empty or "0" group id is shown as the all-machines label instead
                        // of a group name.
                        deviceGroupView.setText(groupId == null || "0".equals(groupId) || groupId.isEmpty() ? getString(R.string.all_mac_text) : entity.getGroupName());
                        // The existing picture is registered as pending, so a save resubmits it
                        // unless it is replaced or cleared. A device without one has none to send.
                        pictureUri = TextUtils.isEmpty(entity.getPicUrl()) ? null : Uri.parse(entity.getPicUrl());
                        // Registers the existing picture as pending, even when it is null.
                        saveHelper.setPendingUris(pictureUri);
                        hasPicture = true;
                        uploadHintText.setVisibility(View.GONE);
                        deleteImage.setVisibility(editMode ? View.VISIBLE : View.GONE);
                        // The URL itself is loaded into the image; a failure resets the picture
                        // flags and the hint and delete icon visibility.
                        OSSGlide.with(context)
                                .load(entity.getPicUrl())
                                .override(ScreenUtils2.scaleValue(1080), ScreenUtils2.scaleValue(520))
                                .placeholder(DeviceImageUtils.getTransparentImage())
                                .onLoadFailedListener((fromResource, cancelled) -> {
                                    if (cancelled) {
                                        return;
                                    }
                                    hasPicture = false;
                                    uploadHintText.setVisibility(editMode ? View.VISIBLE : View.GONE);
                                    deleteImage.setVisibility(View.GONE);
                                }).into(picImage);
                        macNoView.setText(entity.getMachineSN());
                        macNameView.setText(entity.getMachineName());
                        cardIdView.setText(entity.getPickCardId());
                        machineTypeView.setText(entity.getMachineType());
                        stationCode = entity.getStationCode();
                        //初始化采集方式
                        collectWay = entity.getConnectWay();
                        if (!TextUtils.isEmpty(collectWay)) {
                            // Same code-to-label mapping as collectWayList; an unknown code leaves
                            // the field empty.
                            switch (collectWay) {
                                case "2":
                                    collectWayView.setText(getString(R.string.io_label));
                                    break;
                                case "4":
                                    collectWayView.setText(getString(R.string.plc_label));
                                    break;
                                case "1":
                                    collectWayView.setText(getString(R.string.serial_port_label));
                                    break;
                                case "5":
                                    collectWayView.setText(getString(R.string.scan_equipment_label));
                                    break;
                                default:
                                    collectWayView.setText("");
                            }
                        }

                        // When the device does not collect, collectWay is dropped even if the
                        // server sent one, so updateCollectWayUi hides the card fields.
                        collectEnabled = entity.isOnline();
                        if (collectEnabled) {
                            dataCollectionMacGroup.check(R.id.rb_collect);
                            collectText.setText(getText(R.string.yes));
                            collectWayView.setNormalShowStyle(editMode, true);
                        } else {
                            dataCollectionMacGroup.check(R.id.rb_not_collect);
                            collectText.setText(getText(R.string.no));
                            collectWayView.setNormalShowStyle(editMode, false);
                            collectWayView.getTvContent().setText(getString(R.string.wu_text));
                            collectWay = null;
                        }

                        // A 4G box shows the virtual-station label in place of the server's
                        // station name.
                        virtualStation = entity.isFourG();
                        if (virtualStation) {
                            boxTypeGroup.check(R.id.rb_4g);
                            boxTypeText.setText(getString(R.string.four_g_text));
                            mainStationView.setText(getString(R.string.virtuality_station_text));
                        } else {
                            boxTypeGroup.check(R.id.rb_not_4g);
                            boxTypeText.setText(getString(R.string.not_four_g_text));
                            mainStationView.setText(entity.getStationName());
                        }

                        // Status "1", "2" and "3" map to not set, set and not needed; any other
                        // value leaves the field unchanged.
                        if (!TextUtils.isEmpty(entity.getParamsConfigStatus())) {
                            switch (entity.getParamsConfigStatus()) {
                                case "1":
                                    paramsSettingView.setText(getString(R.string.no_setting_label));
                                    break;
                                case "2":
                                    paramsSettingView.setText(getString(R.string.has_setting_label));
                                    break;
                                case "3":
                                    paramsSettingView.setText(getString(R.string.not_need_setting_label));
                                    break;
                                default:
                                    break;
                            }
                        }

                        placeView.setText(entity.getSite());
                        workshopView.setText(entity.getWorkShop());
                        supplierView.setText(entity.getSupplier());
                        supplierPhoneView.setText(entity.getSupplierContract());
                        produceDateView.setText(entity.getProduceDate());
                        purchaseDateView.setText(entity.getPurchaseDate());
                        addDateView.setText(entity.getAddDate());
                        displayOrderView.setText(entity.getShowOrder());
                        // orEmpty keeps a null stop sign out of the String switch, which would
                        // otherwise throw. For a stopped device ("0"), starting it again is
                        // limited to users with add permission.
                        switch (StringUtils.orEmpty(entity.getStopSign())) {
                            case "0":
                                stopSignText.setText(getString(R.string.stop_use));
                                // Example: stop sign "0" without add permission makes
                                // startPermitted false, shows the non-optional drawable and makes
                                // start non-clickable.
                                startPermitted = addPermitted;
                                startUseRadioButton.setButtonDrawable(ResourceUtils.getDrawable(addPermitted ? R.drawable.radio_btn_bg_selector : R.drawable.radio_btn_bg_not_optional));
                                startUseRadioButton.setClickable(addPermitted);
                                break;
                            case "1":
                                stopSignText.setText(getString(R.string.start_use));
                                break;
                            default:
                        }

                        if (!TextUtils.isEmpty(entity.getStopSign())) {
                            // Any non-empty value that does not parse to 0, such as "1", checks
                            // the start radio.
                            if (NumberFormatUtils.parseInt(entity.getStopSign()) == 0) {
                                stopSignGroup.check(R.id.rb_stop_use);
                            } else {
                                stopSignGroup.check(R.id.rb_start_use);
                            }
                        }

                        noteView.setText(entity.getComments());
                        custom1View.setText(entity.getCustom1());
                        custom2View.setText(entity.getCustom2());
                        custom3View.setText(entity.getCustom3());
                        custom4View.setText(entity.getCustom4());
                        custom5View.setText(entity.getCustom5());

                        // Custom titles replace the layout's default titles only when the server
                        // sends a non-empty title.
                        if (!TextUtils.isEmpty(entity.getCustomTitle1())) {
                            custom1View.getTvTitle().setText(entity.getCustomTitle1());
                        }

                        if (!TextUtils.isEmpty(entity.getCustomTitle2())) {
                            custom2View.getTvTitle().setText(entity.getCustomTitle2());
                        }

                        if (!TextUtils.isEmpty(entity.getCustomTitle3())) {
                            custom3View.getTvTitle().setText(entity.getCustomTitle3());
                        }

                        if (!TextUtils.isEmpty(entity.getCustomTitle4())) {
                            custom4View.getTvTitle().setText(entity.getCustomTitle4());
                        }

                        if (!TextUtils.isEmpty(entity.getCustomTitle5())) {
                            custom5View.getTvTitle().setText(entity.getCustomTitle5());
                        }

                        // Run last, once collectWay holds its final value, so that the card fields
                        // match the loaded record.
                        updateCollectWayUi();
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    private void loadGroups() {
        // Requests the other-device groups for the current user key, with an empty third argument.
        Api.getApi1().listGroups(UserUtils.getKey(), MachineListConfig.getInstance().getOtherDeviceKey(), "")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ListGroupsEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @Nullable List<ListGroupsEntity> data) {
                        // A failed request leaves groupList unchanged, so the next tap tries
                        // again.
                        if (status < 1) return;
                        // Only the first useful response fills the list and opens the picker, so
                        // repeated taps before it arrives do not open it twice.
                        if (groupList == null || groupList.size() == 0) {
                            // A null body is stored as an empty list, so openGroupSelect shows the
                            // no-group toast.
                            groupList = data == null ? new ArrayList<>() : data;
                            openGroupSelect();
                        }
                    }
                });
    }

    private void openGroupSelect() {
        // With no groups the picker is not opened and a toast is shown instead.
        if (groupList.size() <= 0) {
            ToastHelper.show(getString(R.string.no_choose_group));
            return;
        }
        Intent intent = new Intent(this, GF_SelectDeviceGroupActivity.class);
        // The picker answers with groupName and groupId under request code 4.
        intent.putExtra("groupType", "otherDeviceGroup");
        startActWithIntentForResult(intent, 4);
    }

    /**
     * Keeps the order of the given list, which onCollectWayChosen relies on.
     */
    private List<String> collectWayNames(List<ASSY_CollectWayEntity> list) {
        List<String> collectWayNames = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            collectWayNames.add(list.get(i).getName());
        }
        return collectWayNames;
    }

    /**
     * 提交数据
     */
    private void pushDeviceUpdate(String pic, String name, String no, String isGetData, String
            cardNumber, String type, String machineType, String place, String workShop, String
                                          supplier, String supplierContact, String produceDate,
                                  String purchaseDate, String showOrder, String stopSign, String
                                          comments, String custom1, String custom2, String custom3,
                                  String custom4, String custom5) {
        // collectWay, stationCode and groupId come from the fields rather than from the
        // parameters, and pic is the upload JSON built by saveDeviceRequest.
        Api.getAssembleApi().updateAssemblyOtherDevice(deviceId, pic, name, no, isGetData, collectWay, cardNumber, type, stationCode, machineType,
                place, workShop, supplier, supplierContact, produceDate,
                purchaseDate, showOrder, stopSign, groupId, comments, custom1,
                custom2, custom3, custom4, custom5)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int status, @Nullable Object data) {
                        super.dispose(status, data);
                        // Closes the progress dialog started in saveDeviceRequest before the
                        // result is checked, so it also closes on failure.
                        cancelDelayShowPd();
                        // On failure the screen stays in edit mode with its input kept.
                        if (status < 1) return;

                        // Lets the calling screen know the device changed.
                        setResult(RESULT_OK);
                        // Tells the upload helper that the uploaded picture is now in use.
                        saveHelper.restoreSucceeded();
                        // Copies the radio choices into the display texts that view mode shows.
                        if (dataCollectionMacGroup.getCheckedRadioButtonId() == R.id.rb_collect) {
                            collectText.setText(getString(R.string.yes));
                        } else if (dataCollectionMacGroup.getCheckedRadioButtonId() == R.id.rb_not_collect) {
                            collectText.setText(getString(R.string.no));
                        }

                        if (boxTypeGroup.getCheckedRadioButtonId() == R.id.rb_not_4g) {
                            boxTypeText.setText(getString(R.string.not_four_g_text));
                        } else if (boxTypeGroup.getCheckedRadioButtonId() == R.id.rb_4g) {
                            boxTypeText.setText(getString(R.string.four_g_text));
                        }

                        if (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_stop_use) {
                            stopSignText.setText(getString(R.string.stop_use));
                        } else if (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_start_use) {
                            stopSignText.setText(getString(R.string.start_use));
                        }

                        // Shows the more-menu button again, which was hidden when edit mode began.
                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        editMode = false;
                        setEditModeUi(false);
                        ToastUtils.showNormalToast(getString(R.string.save_ok));
                        closeAct();
                    }
                });
    }

    /**
     * cardId and boxType are null unless the chosen collect way needs a card.
     */
    private void saveDeviceRequest(String deviceName, String deviceSN,
                                   String dataCollection, String cardId, String boxType,
                                   String machineType, String place, String workShop,
                                   String supplier, String supplierContact, String produceDate,
                                   String purchaseDate, String showOrder, String stopSign,
                                   String comments, String custom1, String custom2, String custom3,
                                   String custom4, String custom5) {
        // The progress dialog started here is cancelled when the picture upload fails, or else in
        // pushDeviceUpdate, whether the update succeeds or fails.
        delayShowPd(getString(R.string.saving));

        // 图片上传完成后再提交设备信息
        saveHelper.uploadUrisAsync("device", (uploads, failures) -> {
            // A picture that could not be uploaded stops the save, so the device is not saved
            // without it.
            if (!failures.isEmpty()) {
                cancelDelayShowPd();
                ToastUtils.showNormalToast(getString(R.string.save_failed));
                return;
            }
            // The uploaded picture entries are turned into one JSON string and sent as the picture
            // argument.
            pushDeviceUpdate(
                UploadJsonUtils.buildUploadJson(uploads), deviceName, deviceSN,
                dataCollection, cardId, boxType, machineType, place, workShop, supplier,
                supplierContact, produceDate, purchaseDate,
                showOrder, stopSign, comments, custom1, custom2, custom3, custom4, custom5);
        }, pictureUri);
    }

    /**
     * Validates in this order: name, SN, collect choice, collect way, card id, then station. The
     * first failure shows a toast and stops the save.
     */
    private void saveDevice() {
        String deviceName = macNameView.getText().trim();
        if (TextUtils.isEmpty(deviceName)) {
            ToastUtils.showNormalToast(getString(R.string.device_name_hint_text));
            return;
        }

        String deviceSN = macNoView.getText().trim();
        if (TextUtils.isEmpty(deviceSN)) {
            ToastUtils.showNormalToast(getString(R.string.device_no_hint_text));
            return;
        }

        // -1 means neither collect radio is checked.
        if (dataCollectionMacGroup.getCheckedRadioButtonId() == -1) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_data_collection_mac_label));
            return;
        }

        // Both values stay null, and are sent as null, unless the device collects through a way
        // that needs a card.
        String cardId = null;
        String boxType = null;

        if (collectEnabled) {
            if (TextUtils.isEmpty(collectWay)) {
                ToastUtils.showNormalToast(getString(R.string.please_choose_get_style));
                return;
            }

            // Example: collectWay "4" (PLC) requires a card id and, unless the box is 4G, a
            // station, while "5" requires neither.
            boolean isRequiredCardId = "2".equals(collectWay) || "4".equals(collectWay) || "1".equals(collectWay);
            if (isRequiredCardId) {

                cardId = cardIdView.getText().trim();
                if (TextUtils.isEmpty(cardId)) {
                    ToastUtils.showNormalToast(getString(R.string.collect_card_id_hint_text));
                    return;
                }

                if (boxTypeGroup.getCheckedRadioButtonId() == R.id.rb_not_4g) {
                    boxType = "0";
                } else if (boxTypeGroup.getCheckedRadioButtonId() == R.id.rb_4g) {
                    boxType = "1";
                }

                // A virtual station has no code, so the station check applies only to non-4G
                // boxes.
                if (TextUtils.isEmpty(stationCode) && !virtualStation) {
                    ToastUtils.showNormalToast(getString(R.string.please_choose_station_text));
                    return;
                }
            }
        }

        String place = placeView.getText().trim();
        String workShop = workshopView.getText().trim();

        String machineType = machineTypeView.getText().trim();
        String supplier = supplierView.getText().trim();
        String supplierContact = supplierPhoneView.getText().trim();
        String produceDate = produceDateView.getText().trim();
        String purchaseDate = purchaseDateView.getText().trim();
        String showOrder = displayOrderView.getText().trim();

        // Stop sign "0" means stopped and "1" started; it stays null when neither radio is
        // checked.
        String stopSign = null;
        if (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_stop_use) {
            stopSign = "0";
        } else if (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_start_use) {
            stopSign = "1";
        }

        String comments = noteView.getText().trim();

        String custom1 = custom1View.getText().trim();
        String custom2 = custom2View.getText().trim();
        String custom3 = custom3View.getText().trim();
        String custom4 = custom4View.getText().trim();
        String custom5 = custom5View.getText().trim();

        // Collect flag "1" or "0", taken from the radio group, which saveDevice has already
        // checked is set.
        String dataCollection = null;
        if (dataCollectionMacGroup.getCheckedRadioButtonId() == R.id.rb_collect) {
            dataCollection = "1";
        } else if (dataCollectionMacGroup.getCheckedRadioButtonId() == R.id.rb_not_collect) {
            dataCollection = "0";
        }

        saveDeviceRequest(deviceName, deviceSN, dataCollection, cardId, boxType,
                machineType, place,
                workShop, supplier, supplierContact,
                produceDate, purchaseDate,
                showOrder, stopSign,
                comments, custom1, custom2, custom3, custom4, custom5);
    }

    private void setPurchaseDateText(Date date) {
        // Stores the picked date as day text, which showPurchaseDatePicker parses back when it
        // reopens.
        purchaseDateView.setText(DateTimeUtils.formatDay(date));
    }

    private void showPurchaseDatePicker() {
        // The picker opens on the date already in the field when it parses, and on the current
        // date otherwise.
        Calendar calendar = Calendar.getInstance();
        String dateText = purchaseDateView.getText().trim();
        if (!TextUtils.isEmpty(dateText)) {
            Date date = DateTimeUtils.parseDay(dateText);
            if (date != null) {
                calendar.setTime(date);
            }
        }

        if (purchaseDatePicker == null) {
            // The first call creates and shows the picker; later calls reset its date and show it
            // again.
            purchaseDatePicker = DialogUtils.showYMDTimePop(context, calendar, this::setPurchaseDateText);
        } else {
            purchaseDatePicker.setDate(calendar);
            purchaseDatePicker.show();
        }
    }

    private void setProduceDateText(Date date) {
        produceDateView.setText(DateTimeUtils.formatDay(date));
    }

    private void showProduceDatePicker() {
        // Same as the purchase date picker: it opens on the parsed field date, or on the current
        // date.
        Calendar calendar = Calendar.getInstance();
        String dateText = produceDateView.getText().trim();
        if (!TextUtils.isEmpty(dateText)) {
            Date date = DateTimeUtils.parseDay(dateText);
            if (date != null) {
                calendar.setTime(date);
            }
        }

        if (produceDatePicker == null) {
            // Created on first use, then reused with a new start date.
            produceDatePicker = DialogUtils.showYMDTimePop(context, calendar, this::setProduceDateText);
        } else {
            produceDatePicker.setDate(calendar);
            produceDatePicker.show();
        }
    }

    private void confirmDelete() {
        // Only the right button deletes; the left button just closes the dialog.
        showMessageDialog(getString(R.string.confirm_delete_device_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                deleteDevice();
            }

            @Override
            public void onLeftClick() {
            }
        });
    }

    private void deleteDevice() {
        // Deletes the device and shows a loading view while waiting; a failure leaves the screen
        // open.
        Api.getAssembleApi().deleteAssemblyOtherDevice(deviceId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object entity) {
                        super.dispose(code, entity);
                        //服务器响应数据成功
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        // Drops the cached detail so that the deleted device is not shown from
                        // cache later.
                        DataCacheUtils.remove(cacheKey);
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the upload helper release what it holds once the screen is gone.
        saveHelper.cleanupAsync();
    }
}
