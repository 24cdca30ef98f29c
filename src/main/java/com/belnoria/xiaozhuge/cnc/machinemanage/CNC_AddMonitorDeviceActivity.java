/*
 * Adds a monitored device: the screen collects form input, uploads an optional picture, then posts
 * the device to the CNC API. initView binds the views, initData builds the fixed staging and
 * connection-way option lists and starts requests for controllers, counter register options and
 * custom field titles, and initEvent wires the clicks. Picker callbacks and activity results fill
 * shared fields such as vendorId, controllerTypeId, stationCode, stagingId, programAddressId and
 * groupId, which are read when the request is built. Saving runs validateAndSave, then saveDevice
 * hands the picture to the UploadBatch, and addDeviceWithPictures, reachable through the static
 * startAddDevice, posts the device with the upload results.
 */
package com.belnoria.xiaozhuge.cnc.machinemanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_ConnectWayEntity;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_GetControllerEntity;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_StagingEntity;
import com.belnoria.xiaozhuge.cnc.stationmanage.CNC_StationManageActivity;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.MachineListConfig;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.ListGroupsEntity;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.GF_SelectDeviceGroupActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.LinkagePicker;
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

import callback.DeviceUploadCallback;

/**
 * Implements View.OnClickListener so the picker, scan and picture rows share one onClick that
 * dispatches on the view id, while the title bar, save button and box-type radios use method
 * references instead.
 */
public class CNC_AddMonitorDeviceActivity extends BaseOrientationActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell which chooser returned: the station list,
     * the machine type list or the device group screen; each result is applied only when
     * RESULT_OK.
     */
    private static final int REQ_RUNSTATUS_SITE = 1;
    private static final int REQ_MACHINE_TYPE = 3;
    private static final int REQ_SELECT_GROUP = 4;

    /**
     * Date pickers for the production and purchase dates, created on first use and then reused
     * with their date reset to the field's current value.
     */
    private TimePickerDialog producePicker;

    private TimePickerDialog buyPicker;

    private TitleBar titleBar;
    private TextView saveView;
    private RadioGroup stopSignGroup;
    private RadioGroup autoChangeOrderGroup;
    private ExtendEditText displayOrderEdit;
    private ExtendEditText noteEdit;
    private ExtendEditText classEdit;
    private ExtendEditText placeEdit;
    private ExtendEditText produceNumberEdit;
    private ExtendEditText deviceNumEdit;
    private RadioButton fourGRadio;
    private RadioButton notFourGRadio;
    private RadioGroup boxTypeGroup;
    private ConstraintLayout boxTypeLayout;
    private ExtendEditText cajiIdEdit;
    private ConstraintLayout cajiIdLayout;
    private GExtendChooseItemView mainStationView;
    private GExtendChooseItemView machineTypeView;
    private GExtendChooseItemView produceDateView;
    private GExtendChooseItemView buyDateView;
    private ExtendEditText deviceNameEdit;
    private GExtendChooseItemView vendorView;
    private GExtendChooseItemView typeView;
    private ImageView picImage;
    private ExtendEditText rateEdit;
    private TextView customTitle1View;
    private ExtendEditText customEdit1;
    private TextView customTitle2View;
    private ExtendEditText customEdit2;
    private TextView customTitle3View;
    private ExtendEditText customEdit3;
    private TextView customTitle4View;
    private ExtendEditText customEdit4;
    private TextView customTitle5View;
    private ExtendEditText customEdit5;
    private ExtendEditText supplierEdit;
    private GExtendEditItemView supplierPhoneView;
    /**
     * URI of the chosen device picture; null when none is chosen, after it is deleted, or after it
     * failed to load, and it is the value saveDevice hands to the uploader.
     */
    private Uri picUri;
    private ImageView deletePicView;
    private TextView uploadPicHint;
    /**
     * Two-column picker of controller vendor and type, created on the first click; loadControllers
     * gives it the loaded data if it already exists when the list arrives.
     */
    private LinkagePicker<CNC_GetControllerEntity, CNC_GetControllerEntity.ControllerTypeDataBean, Object> controllerPicker;
    /**
     * Ids of the chosen vendor and controller type, set by onControllerSelected and cleared when
     * the connection way hides those rows; postAddDevice sends these ids, while the displayed
     * texts are only checked for being non-empty.
     */
    private String vendorId;
    private String controllerTypeId;

    private GExtendChooseItemView stagingTypeView;
    private GExtendChooseItemView countProgramAddressView;
    private GExtendChooseItemView connectWayView;

    /**
     * Keeps the order of stagingList, so the index a list dialog returns can be used directly on
     * stagingList.
     */
    private List<String> stagingNames(List<CNC_StagingEntity> stagingList) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < stagingList.size(); i++) {
            list.add(stagingList.get(i).getName());
        }
        return list;
    }

    /**
     * Keeps the order of connectWays, so a dialog index maps straight back to the entry and its
     * code.
     */
    private List<String> connectWayNames(List<CNC_ConnectWayEntity> connectWays) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < connectWays.size(); i++) {
            list.add(connectWays.get(i).getName());
        }
        return list;
    }

    /**
     * stagingId holds "1" or "2" from stagingList, and connectWay holds one of the codes from
     * connectWays; both stay null until the user picks, and validateAndSave refuses to save while
     * connectWay is null.
     */
    private String stagingId = null;
    private String connectWay = null;
    private List<CNC_StagingEntity> stagingList;
    private List<CNC_ConnectWayEntity> connectWays;
    /**
     * controllers and controllerTypeLists are parallel: entry i of controllerTypeLists is the type
     * list of controller i, which is the shape the linkage picker takes for its second column.
     */
    private List<CNC_GetControllerEntity> controllers;

    /**
     * Counter register options from loadProgramAddressOptions; null until that request succeeds
     * with a non-empty list.
     */
    private List<DropdownItem> dropdownItems;

    /**
     * A null groupId goes with the all-devices label set in initData; a group picked in the group
     * screen replaces both.
     */
    private String groupId;
    private GExtendChooseItemView deviceGroupView;
    /**
     * Group list fetched by loadDeviceGroups; the selection screen is sent only a group type, so
     * this list decides whether that screen opens and avoids refetching once filled.
     */
    private List<ListGroupsEntity> groups;

    /**
     * Uploads the device picture and is told to clean up on destroy and after a successful save.
     */
    private UploadBatch uploader;

    //计数模式下选择的工单计数寄存器类型的id
    private String programAddressId = null;
    /**
     * Code of the main station picked from the station list; cleared whenever a virtual station is
     * chosen, so the request then carries no station.
     */
    private String stationCode;

    /**
     * True while the 4G box is chosen by radio or by scan; while true the station row ignores taps
     * and shows the virtual station label.
     */
    private boolean virtualStation = false;
    private List<List<CNC_GetControllerEntity.ControllerTypeDataBean>> controllerTypeLists;

    /**
     * Reads views bound in initView, so initView must have run first. The connection-way codes are
     * strings sent as is, and they do not follow list order: choosing the last entry, index 4,
     * gives code "3".
     */
    @Override
    public void initData() {
        boxTypeGroup.check(R.id.rb_not_4g);

        stagingList = new ArrayList<>();
        connectWays = new ArrayList<>();
        uploader = new UploadBatch();

        stagingList.add(new CNC_StagingEntity(getString(R.string.staging_one), "1"));
        stagingList.add(new CNC_StagingEntity(getString(R.string.staging_two), "2"));

        connectWays.add(new CNC_ConnectWayEntity(getString(R.string.net_label), "0"));
        connectWays.add(new CNC_ConnectWayEntity(getString(R.string.serial_port_label), "1"));
        connectWays.add(new CNC_ConnectWayEntity(getString(R.string.io_label), "2"));
        connectWays.add(new CNC_ConnectWayEntity(getString(R.string.plc_label), "4"));
        connectWays.add(new CNC_ConnectWayEntity(getString(R.string.not_networked), "3"));

        groupId = null;
        deviceGroupView.setText(getString(R.string.all_mac_text));


        // The three requests run concurrently and each fills its fields in its own callback, so
        // any of these fields can still be empty when the user first opens the related picker.
        loadControllers();
        loadProgramAddressOptions();
        loadCustomTitles();

    }

    @Override
    public void initEvent() {
        // The radios get click listeners rather than a group change listener, so only a user tap
        // runs onRealStationClick or onVirtualStationClick; RadioGroup.check calls in
        // parseScanCode and hideOptionalFields set the station state themselves.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        saveView.setOnClickListener(this::onSaveClick);

        notFourGRadio.setOnClickListener(this::onRealStationClick);

        fourGRadio.setOnClickListener(this::onVirtualStationClick);

        // civ_changjia and civ_type both open the same vendor-and-type picker through onClick.
        findViewById(R.id.civ_main_station).setOnClickListener(this);
        findViewById(R.id.civ_changjia).setOnClickListener(this);
        findViewById(R.id.civ_type).setOnClickListener(this);
        findViewById(R.id.civ_machine_type).setOnClickListener(this);
        findViewById(R.id.cl_caiji_id).setOnClickListener(this);
        findViewById(R.id.civ_produce_date).setOnClickListener(this);
        findViewById(R.id.civ_buy_date).setOnClickListener(this);
        findViewById(R.id.cl_device_pic).setOnClickListener(this);

        findViewById(R.id.civ_staging_type).setOnClickListener(this);
        findViewById(R.id.civ_count_program_address).setOnClickListener(this);
        findViewById(R.id.civ_connect_way).setOnClickListener(this);
        deletePicView.setOnClickListener(this);
        findViewById(R.id.civ_device_group).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_add_monitor_device;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        picImage = findViewById(R.id.iv_pic);
        uploadPicHint = findViewById(R.id.tv_upload_pic_hint);
        deviceNameEdit = findViewById(R.id.et_device_name);
        cajiIdLayout = findViewById(R.id.cl_caiji_id);
        cajiIdEdit = findViewById(R.id.et_caiji_id);
        vendorView = findViewById(R.id.civ_changjia);
        typeView = findViewById(R.id.civ_type);
        boxTypeLayout = findViewById(R.id.cl_box_type);
        boxTypeGroup = findViewById(R.id.rg_box_type);
        notFourGRadio = findViewById(R.id.rb_not_4g);
        fourGRadio = findViewById(R.id.rb_4g);
        mainStationView = findViewById(R.id.civ_main_station);
        deviceNumEdit = findViewById(R.id.et_device_num);
        produceNumberEdit = findViewById(R.id.et_produce_number);
        machineTypeView = findViewById(R.id.civ_machine_type);
        placeEdit = findViewById(R.id.et_place);
        classEdit = findViewById(R.id.et_class);
        produceDateView = findViewById(R.id.civ_produce_date);
        buyDateView = findViewById(R.id.civ_buy_date);
        autoChangeOrderGroup = findViewById(R.id.rg_auto_change_order);
        rateEdit = findViewById(R.id.et_rate);
        displayOrderEdit = findViewById(R.id.et_xianshi_shunxu);
        stopSignGroup = findViewById(R.id.rg_stop_sign);
        noteEdit = findViewById(R.id.et_note);
        customTitle1View = findViewById(R.id.tv_custom_title_1);
        customEdit1 = findViewById(R.id.et_custom_1);
        customTitle2View = findViewById(R.id.tv_custom_title_2);
        customEdit2 = findViewById(R.id.et_custom_2);
        customTitle3View = findViewById(R.id.tv_custom_title_3);
        customEdit3 = findViewById(R.id.et_custom_3);
        customTitle4View = findViewById(R.id.tv_custom_title_4);
        customEdit4 = findViewById(R.id.et_custom_4);
        customTitle5View = findViewById(R.id.tv_custom_title_5);
        customEdit5 = findViewById(R.id.et_custom_5);
        supplierEdit = findViewById(R.id.et_supplier);
        supplierPhoneView = findViewById(R.id.eiv_supplier_phone);
        deletePicView = findViewById(R.id.iv_delete);
        saveView = findViewById(R.id.tv_save);
        stagingTypeView = findViewById(R.id.civ_staging_type);
        countProgramAddressView = findViewById(R.id.civ_count_program_address);
        connectWayView = findViewById(R.id.civ_connect_way);
        deviceGroupView = findViewById(R.id.civ_device_group);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_RUNSTATUS_SITE:
                    stationCode = data.getStringExtra("stationCode");
                    mainStationView.setText(data.getStringExtra("stationName"));
                    break;
                case REQ_MACHINE_TYPE:
                    String result = data.getStringExtra("result");
                    machineTypeView.setText(result);
                    break;
                case REQ_SELECT_GROUP:
                    String groupName = data.getStringExtra("groupName");
                    groupId = data.getStringExtra("groupId");
                    deviceGroupView.setText(groupName);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.civ_type || id == R.id.civ_changjia) {
            showControllerDialog();
        } else if (id == R.id.civ_produce_date) {
            showProduceDatePicker();
        } else if (id == R.id.civ_buy_date) {
            showBuyDatePicker();
        } else if (id == R.id.civ_main_station) {
            // With a virtual station set, the row ignores taps, so the virtual label cannot be
            // replaced by a real station.
            if (!virtualStation) {
                Intent intent = new Intent(this, CNC_StationManageActivity.class);
                intent.putExtra("choose", true);
                startActWithIntentForResult(intent, REQ_RUNSTATUS_SITE);
            }

        } else if (id == R.id.civ_machine_type) {
            startActWithIntentForResult(new Intent(this, CNC_MachineTypeChooseActivity.class), REQ_MACHINE_TYPE);

        } else if (id == R.id.cl_caiji_id) {
            // The scanned collector card text goes through handleScanResult, which fills the card
            // id and may switch the box type and station.
            ScanNavigator.scanQrCode(this, this::handleScanResult);
        } else if (id == R.id.cl_device_pic) {
            this.choosePhotoFrom();
        } else if (id == R.id.iv_delete) {
            // Deleting the picture returns to the state before any picture was chosen: no URI,
            // hint visible, delete icon hidden, transparent image.
            picUri = null;
            uploadPicHint.setVisibility(View.VISIBLE);
            deletePicView.setVisibility(View.GONE);
            picImage.setImageResource(DeviceImageUtils.getTransparentImage());
        } else if (id == R.id.civ_staging_type) {
            // The dialog returns the chosen index, which indexes stagingList because stagingNames
            // keeps its order.
            DialogUtils.showListDialogAuto(context, stagingNames(stagingList),(options1, msg) ->
                    onStagingSelected(options1, msg));
        } else if (id == R.id.civ_count_program_address) {
            DialogUtils.showListDialogAuto(context, dropdownItems, (options1, msg) ->
                    onProgramAddressSelected(options1, msg));
        } else if (id == R.id.civ_connect_way) {
            DialogUtils.showListDialogAuto(context, connectWayNames(connectWays), (options1, msg) ->
                    onConnectWaySelected(options1, msg));
        } else if (id == R.id.civ_device_group) {
            // The first tap fetches the groups and the callback opens the screen; later taps open
            // it directly because the list is cached.
            if (groups == null || groups.size() == 0) {
                loadDeviceGroups();
            } else {
                openDeviceGroupSelect();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The uploader is asked to clean up asynchronously whenever the screen is destroyed,
        // whether or not the device was saved.
        uploader.cleanupAsync();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        // picUri is set before the image loads; if loading fails without a fail drawable,
        // onPhotoLoadFailed clears it again, so that picture is not uploaded on save.
        super.onPhotoChosen(uri);
        picUri = uri;
        uploadPicHint.setVisibility(View.GONE);
        deletePicView.setVisibility(View.VISIBLE);
        // The decode size is bounded by 1080 by 520 converted through ScreenUtils2.toPx, with the
        // transparent image shown until the picture loads.
        OSSGlide.with(this)
                .load(uri)
                .override(ScreenUtils2.toPx(1080), ScreenUtils2.toPx(520))
                .placeholder(DeviceImageUtils.getTransparentImage())
                .onLoadFailedListener(this::onPhotoLoadFailed)
                .into(picImage);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        // Camera photos go through onPhotoChosen, so both sources share the preview, state and
        // failure handling.
        super.onPhotoTaken(uri);
        onPhotoChosen(uri);
    }

    private void loadControllers() {
        Api.getCncApi().getNewController()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<CNC_GetControllerEntity>>(this) {
                    @Override
                    public void dispose(int status, @Nullable List<CNC_GetControllerEntity> bean) {
                        // A status below 1 or a null body leaves controllers unset; every callback
                        // in this class treats a status below 1 as failure.
                        if (status < 1 || bean == null) {
                            return;
                        }
                        controllers = bean;
                        controllerTypeLists = new ArrayList<>();

                        // Builds the second picker column as each controller's type list in
                        // controller order, so the first column's index selects its type list.
                        for (CNC_GetControllerEntity getControllerEntity : bean) {
                            controllerTypeLists.add(getControllerEntity.getControllerTypeData());
                        }
                        // A picker opened before this response was built while controllers was
                        // still null; setPicker gives it the loaded lists.
                        if (controllerPicker != null) {
                            controllerPicker.setPicker(controllers, controllerTypeLists);
                        }
                    }
                });
    }

    private void loadProgramAddressOptions() {
        Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "33")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int status, @Nullable List<DropdownItem> bean) {
                        // A failure status returns quietly after super.dispose; a null or empty
                        // list shows an error toast and leaves dropdownItems null.
                        super.dispose(status, bean);
                        if (status < 1) {
                            return;
                        } else if (bean == null || bean.size() == 0) {
                            ToastUtils.showErrorToast(ResourceUtils.getResponseErrorText());
                            return;
                        }
                        dropdownItems = bean;
                        for (DropdownItem dropdownItem : dropdownItems) {
                            // Each option is flagged to hide its dropdown number before the list
                            // dialog shows it.
                            dropdownItem.setHideDropNo(true);
                        }
                    }
                });
    }

    private void loadDeviceGroups() {
        Api.getApi1().listGroups(UserUtils.getKey(),
                MachineListConfig.getInstance().getDeviceKey(), "")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ListGroupsEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @Nullable List<ListGroupsEntity> bean) {
                        if (status < 1) {
                            return;
                        }

                        if (bean != null) {
                            // An all-devices entry with id 0 goes first, so any list the server
                            // returns, even an empty one, has at least one entry.
                            ListGroupsEntity group = new ListGroupsEntity();
                            group.setId(0L);
                            group.setGroupName(getString(R.string.all_mac_text));
                            bean.add(0, group);
                        }

                        // The list is stored and the screen opened only if no earlier response
                        // filled groups, so overlapping taps open it once; a null body leaves
                        // groups null, and openDeviceGroupSelect then shows the no-group toast.
                        if (groups == null || groups.size() == 0) {
                            groups = bean;
                            openDeviceGroupSelect();
                        }
                    }
                });
    }

    private void openDeviceGroupSelect() {
        // Shows a toast instead of opening when no groups are known; the chosen group returns
        // through onActivityResult under REQ_SELECT_GROUP.
        if (groups == null || groups.size() <= 0) {
            ToastHelper.showToast(getString(R.string.no_choose_group));
        } else {
            Intent intent = new Intent(this, GF_SelectDeviceGroupActivity.class);
            intent.putExtra("groupType", "monitorDeviceGroup");
            startActWithIntentForResult(intent, REQ_SELECT_GROUP);
        }
    }

    private void showControllerDialog() {
        // The picker is built once with the lists current at that moment; later taps only show it
        // again.
        if (controllerPicker == null) {
            controllerPicker = DialogUtils.showRollLinkageListDialog(context, getString(R.string.choose_control_and_type),
                    controllers, controllerTypeLists, null, (options1, option2, options3,
                                                              controllerTypeDataBean, options4, options5) ->
                            onControllerSelected(options1, option2, options3, controllerTypeDataBean, options4, options5));
        } else {
            controllerPicker.show();
        }
    }

    private void handleScanResult(ScanResult result) {
        // A cancelled scan changes nothing on the form.
        if (result.isCanceled()) {
            return;
        }
        String content = result.getContent();
        parseScanCode(content);
    }

    @SuppressLint("SetTextI18n")
    private void parseScanCode(String content) {
        if (!TextUtils.isEmpty(content)) {
            if (content.contains("SOFTWARE") && content.contains("SN")) {
                if (content.contains("_S")){
                    int index = content.lastIndexOf("SN:");
                    if (index!=-1){
                        cajiIdEdit.setText(content.substring(index + 3).trim());
                        // "BOX-4G" selects the 4G box and sets the virtual station as
                        // onVirtualStationClick does; otherwise the not-4G box is selected and the
                        // station is reset as onRealStationClick does.
                        if (content.contains("BOX-4G")) {
                            boxTypeGroup.check(R.id.rb_4g);
                            virtualStation = true;
                            stationCode = null;
                            mainStationView.setNormalShowStyle(false);
                            mainStationView.setText(getString(R.string.virtuality_station_text));
                        }else {
                            boxTypeGroup.check(R.id.rb_not_4g);
                            mainStationView.setText("");
                            virtualStation = false;
                            mainStationView.setNormalShowStyle(true);
                        }
                    }else {
                        // Fallback for codes written without a colon: "SOFTWARE_S SN AB12" gives
                        // "AB12" from the text after the last "SN".
                        int index2 = content.lastIndexOf("SN");
                        if (index2!=-1){
                            cajiIdEdit.setText(content.substring(index2 + 2).trim());
                            if (content.contains("BOX-4G")) {
                                boxTypeGroup.check(R.id.rb_4g);
                                virtualStation = true;
                                stationCode = null;
                                mainStationView.setNormalShowStyle(false);
                                mainStationView.setText(getString(R.string.virtuality_station_text));
                            }else {
                                boxTypeGroup.check(R.id.rb_not_4g);
                                mainStationView.setText("");
                                virtualStation = false;
                                mainStationView.setNormalShowStyle(true);
                            }
                        }
                    }
                }else if (content.contains("_M")){
                    ToastUtils.showNormalToast(getString(R.string.scan_second_station_text));
                }
            } else {
                ToastUtils.showNormalToast(getString(R.string.please_scan_second_station_text));
            }
        }
    }

    private void validateAndSave() {
        // Checks run in order (name, connection way, card id unless way "3", then vendor and type
        // unless way "3" or "4") and the first failure shows a toast and stops. Way "4" with a
        // card id and no vendor passes, sending null vendor name and type.
        String deviceName = deviceNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(deviceName)) {
            ToastUtils.showNormalToast(getString(R.string.device_name_hint_text));
            return;
        }
        if (this.connectWay == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_connectway_text));
            return;
        }
        // "3" is the code of the not-networked entry and "4" that of the PLC entry in initData's
        // list.
        boolean isNoConnectWay = "3".equals(this.connectWay);
        boolean isPlcWay = "4".equals(this.connectWay);

        String vendorNamePw = null;
        String typeStrPw = null;
        String deviceTypePw = null; //设备类型
        String caijiId = null;

        String boxTypePw = null;
        // For way "3" the card id, box type and machine type stay null rather than being read from
        // the hidden, cleared fields.
        if (!isNoConnectWay) { //非单机无网
            caijiId = cajiIdEdit.getText().toString().trim();
            if (TextUtils.isEmpty(caijiId)) {
                ToastUtils.showNormalToast(getString(R.string.collect_card_id_hint_text));
                return;
            }

            // Box type is "0" for not-4G and "1" for 4G; it stays null only if neither radio is
            // checked.
            if (boxTypeGroup.getCheckedRadioButtonId() == R.id.rb_not_4g) {
                boxTypePw = "0";
            } else if (boxTypeGroup.getCheckedRadioButtonId() == R.id.rb_4g) {
                boxTypePw = "1";
            }
            deviceTypePw = machineTypeView.getText().trim();
        }

        if (!isNoConnectWay && !isPlcWay) {
            vendorNamePw = vendorView.getText().trim();
            typeStrPw = typeView.getText().trim();
            if (TextUtils.isEmpty(vendorNamePw) || TextUtils.isEmpty(typeStrPw)) {
                ToastUtils.showNormalToast(getString(R.string.choose_control_and_type));
                return;
            }
        }


        String deviceNum = deviceNumEdit.getText().toString().trim();
        String produceNumber = produceNumberEdit.getText().toString().trim();
        String place = placeEdit.getText().toString().trim();
        String type = classEdit.getText().toString().trim();
        String supplier = supplierEdit.getText().toString().trim();
        String supplierContact = supplierPhoneView.getText().trim();
        // The production and purchase dates are sent as highStatus and lowStatus, in the day
        // format the date pickers write.
        String highStatus = produceDateView.getText().trim();
        String lowStatus = buyDateView.getText().trim();
        String displayOrder = displayOrderEdit.getText().toString().trim();


        String dataSource = null;
        // dataSource is "1" for yes and "0" for no, and null if neither radio is checked;
        // stop_sign below follows the same pattern, with "0" for stop and "1" for start use.
        if (autoChangeOrderGroup.getCheckedRadioButtonId() == R.id.rb_yes) {
            dataSource = "1";
        } else if (autoChangeOrderGroup.getCheckedRadioButtonId() == R.id.rb_no) {
            dataSource = "0";
        }

        String speed = rateEdit.getText().toString().trim();

        String stop_sign = null;
        if (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_stop_use) {
            stop_sign = "0";
        } else if (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_start_use) {
            stop_sign = "1";
        }

        String note = noteEdit.getText().toString().trim();


        String custom_1 = customEdit1.getText().toString().trim();
        String custom_2 = customEdit2.getText().toString().trim();
        String custom_3 = customEdit3.getText().toString().trim();
        String custom_4 = customEdit4.getText().toString().trim();
        String custom_5 = customEdit5.getText().toString().trim();

        // vendorId, controllerTypeId, stationCode, stagingId, groupId and programAddressId are not
        // passed here; they are read from the fields later, when the request is built.
        saveDevice(deviceNum, deviceName, caijiId, deviceTypePw, place, type, vendorNamePw, typeStrPw,
                highStatus, lowStatus, displayOrder, dataSource, speed, stop_sign, note,
                produceNumber, connectWay, supplier, supplierContact, custom_1, custom_2, custom_3, custom_4,
                custom_5, boxTypePw);
    }

    private void saveDevice(String deviceNum, String deviceName, String caijiId, String deviceTypePw, String place, String type, String vendorNamePw, String typeStrPw, String highStatus, String lowStatus, String displayOrder, String dataSource, String speed, String stop_sign, String note, String produceNumber, String connectWay, String supplier, String supplierContact, String custom_1, String custom_2, String custom_3, String custom_4, String custom_5, String boxTypePw) {
        // The progress dialog shown here is closed by addDeviceWithPictures when an upload fails,
        // or in postAddDevice's callback; picUri is null when no picture is set.
        delayShowPd(getString(R.string.saving));
        uploader.uploadUrisAsync("device", new DeviceUploadCallback(this, deviceNum, caijiId, deviceTypePw, deviceName,
                place, type, vendorNamePw, typeStrPw, highStatus, lowStatus, displayOrder, dataSource, speed, stop_sign, note,
                produceNumber, connectWay, supplier, supplierContact, custom_1, custom_2, custom_3, custom_4,
                custom_5, boxTypePw), picUri);
    }

    private void postAddDevice(String deviceNum, String caijiId, String deviceTypePw, String stationCodePw, String deviceName, String place, String type, String vendorNamePw, String typeStrPw, String highStatus, String lowStatus, String displayOrder, String dataSource, String speed, String stop_sign, String note, String produceNumber, String connectWay, String pictureJson, String supplier, String supplierContact, String custom_1, String custom_2, String custom_3, String custom_4, String custom_5, String boxTypePw) {
        // The request takes the controller ids, stagingId, groupId and programAddressId straight
        // from the fields; stationCodePw is the station read by addDeviceWithPictures.
        Api.getCncApi()
                .addMonitorDevice(deviceNum, caijiId, deviceTypePw, stationCodePw,
                        deviceName, place, type, vendorId, controllerTypeId,
                        highStatus, lowStatus, displayOrder, dataSource, speed, stop_sign,
                        note, produceNumber, connectWay, pictureJson,
                        custom_1, custom_2, custom_3, custom_4, custom_5,
                        supplier, supplierContact, stagingId, boxTypePw, groupId, programAddressId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int status, @Nullable Object bean) {
                        // The progress dialog is cancelled before the status check, so it closes
                        // on failure as well. Uploaded files other than the device's picture are
                        // cleaned up and RESULT_OK is set only on success.
                        super.dispose(status, bean);
                        cancelDelayShowPd();
                        if (status < 1) {
                            return;
                        }
                        // The picture the device was saved with stays in the store.
                        uploader.restoreSucceeded();
                        uploader.cleanupAsync();
                        ToastUtils.showNormalToast(getString(R.string.add_success));
                        setResult(RESULT_OK);
                        closeAct();
                    }
                });
    }

    private void showBuyDatePicker() {
        // Opens at today, or at the date already in the field when DateTimeUtils.parseDay can read
        // it; unreadable text falls back to today.
        Calendar calendar = Calendar.getInstance();
        String dateStr = buyDateView.getText().trim();
        if (!TextUtils.isEmpty(dateStr)) {
            Date date = DateTimeUtils.parseDay(dateStr);
            if (date != null) {
                calendar.setTime(date);
            }
        }

        // Built once with its callback; later taps reset its date to the computed calendar before
        // showing, so it always opens at the field's value.
        if (buyPicker == null) {
            buyPicker = DialogUtils.showYMDTimePop(context, calendar, this::onBuyDateSet);
        } else {
            buyPicker.setDate(calendar);
            buyPicker.show();
        }
    }

    private void onBuyDateSet(Date date) {
        // Stored as formatted text, which showBuyDatePicker parses back and validateAndSave sends.
        buyDateView.setText(DateTimeUtils.formatDay(date));
    }

    private void showProduceDatePicker() {
        // Same flow as showBuyDatePicker, for the production date field and its own picker.
        Calendar calendar = Calendar.getInstance();
        String dateStr = produceDateView.getText().trim();
        if (!TextUtils.isEmpty(dateStr)) {
            Date date = DateTimeUtils.parseDay(dateStr);
            if (date != null) {
                calendar.setTime(date);
            }
        }

        if (producePicker == null) {
            producePicker = DialogUtils.showYMDTimePop(context, calendar, this::onProduceDateSet);
        } else {
            producePicker.setDate(calendar);
            producePicker.show();
        }
    }

    private void onProduceDateSet(Date date) {
        produceDateView.setText(DateTimeUtils.formatDay(date));
    }

    private void onStagingSelected(int options1, String msg) {
        // Staging "2" shows the counter register row and preselects the option whose dropNo is
        // "1"; if options are not loaded or none matches, the row shows and programAddressId keeps
        // its previous value. Any other staging hides the row and clears the id.
        stagingTypeView.setText(stagingList.get(options1).getName());
        stagingId = stagingList.get(options1).getStaging();

        if ("2".equals(stagingId)) {
            countProgramAddressView.setVisibility(View.VISIBLE);
            if (dropdownItems != null && dropdownItems.size() > 0) {
                for (DropdownItem item : dropdownItems) {
                    if ("1".equals(item.getDropNo())) {
                        countProgramAddressView.setText(item.getName());
                        programAddressId = item.getId();
                        break;
                    }
                }
            }
        } else {
            countProgramAddressView.setVisibility(View.GONE);
            programAddressId = null;
        }
    }

    private void onProgramAddressSelected(int options1, DropdownItem item) {
        // A manual pick overrides the preselection; the dialog hands over the chosen item itself.
        countProgramAddressView.setText(item.getName());
        programAddressId = item.getId();
    }

    private void onConnectWaySelected(int options1, String msg) {
        // connectWay is set before updateConnectWayVisibility, which switches on it.
        connectWayView.setText(connectWays.get(options1).getName());
        connectWay = connectWays.get(options1).getConnectWay();
        updateConnectWayVisibility();
    }

    private void updateConnectWayVisibility() {
        // Codes "0", "1", "2" and any unknown code show all connection rows; "3" hides and clears
        // them; "4" hides only vendor and type.
        switch (connectWay) {
            case "0":
            case "1":
            case "2":
                showConnectFields();
                break;
            case "3":
                hideOptionalFields();
                break;
            case "4":
                showSerialFields();
                break;
            default:
                showConnectFields();
                break;
        }
    }

    /**
     * Clears texts and ids along with hiding, so switching to not networked leaves no stale
     * station, controller, staging or register id in the request; the box type goes back to not-4G
     * to match the cleared virtual station.
     */
    private void hideOptionalFields() {
        cajiIdLayout.setVisibility(View.GONE);
        cajiIdEdit.setText("");

        vendorView.setVisibility(View.GONE);
        vendorView.setText("");

        typeView.setVisibility(View.GONE);
        typeView.setText("");

        boxTypeLayout.setVisibility(View.GONE);
        boxTypeGroup.check(R.id.rb_not_4g);

        mainStationView.setVisibility(View.GONE);
        mainStationView.setText("");
        mainStationView.setNormalShowStyle(true);

        machineTypeView.setVisibility(View.GONE);
        machineTypeView.setText("");

        stagingTypeView.setVisibility(View.GONE);
        stagingTypeView.setText("");

        countProgramAddressView.setVisibility(View.GONE);
        countProgramAddressView.setText("");

        virtualStation = false;
        stationCode = null;
        vendorId = null;
        controllerTypeId = null;
        stagingId = null;
        programAddressId = null;
    }


    /**
     * Only makes rows visible; values cleared by hideOptionalFields stay empty until picked again.
     * The counter register row is left alone because its visibility follows the staging choice.
     */
    private void showConnectFields() {
        cajiIdLayout.setVisibility(View.VISIBLE);
        vendorView.setVisibility(View.VISIBLE);
        typeView.setVisibility(View.VISIBLE);
        boxTypeLayout.setVisibility(View.VISIBLE);
        mainStationView.setVisibility(View.VISIBLE);
        machineTypeView.setVisibility(View.VISIBLE);
        stagingTypeView.setVisibility(View.VISIBLE);
    }


    /**
     * Used for code "4": vendor and type are hidden and their texts and ids cleared, matching
     * validateAndSave skipping that check for "4", while the card, box, station, machine type and
     * staging rows are shown.
     */
    private void showSerialFields() {
        vendorView.setVisibility(View.GONE);
        vendorView.setText("");
        typeView.setVisibility(View.GONE);
        typeView.setText("");
        vendorId = null;
        controllerTypeId = null;

        cajiIdLayout.setVisibility(View.VISIBLE);

        boxTypeLayout.setVisibility(View.VISIBLE);
        mainStationView.setVisibility(View.VISIBLE);
        machineTypeView.setVisibility(View.VISIBLE);
        stagingTypeView.setVisibility(View.VISIBLE);
    }

    private void loadCustomTitles() {
        // Fills the five custom field titles; a title the server leaves empty keeps the layout's
        // text.
        Api.getApi1().getCustomViewSettingsItemTitle(UserUtils.getKey(), "2")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {
                    @Override
                    public void dispose(int status, @Nullable CustomViewSettingsItemTitleEntity bean) {
                        if (status < 1 || bean == null) {
                            return;
                        }

                        if (!TextUtils.isEmpty(bean.getCustomTitle1())) {
                            customTitle1View.setText(bean.getCustomTitle1());
                        }

                        if (!TextUtils.isEmpty(bean.getCustomTitle2())) {
                            customTitle2View.setText(bean.getCustomTitle2());
                        }

                        if (!TextUtils.isEmpty(bean.getCustomTitle3())) {
                            customTitle3View.setText(bean.getCustomTitle3());
                        }

                        if (!TextUtils.isEmpty(bean.getCustomTitle4())) {
                            customTitle4View.setText(bean.getCustomTitle4());
                        }

                        if (!TextUtils.isEmpty(bean.getCustomTitle5())) {
                            customTitle5View.setText(bean.getCustomTitle5());
                        }
                    }
                });
    }

    private void onBackClick(View ignore) {
        closeAct();
    }

    private void onSaveClick(View ignore) {
        validateAndSave();
    }

    private void onRealStationClick(View ignore) {
        // Clears the displayed station so a real one can be picked from the station list, which
        // sets stationCode.
        virtualStation = false;
        mainStationView.setNormalShowStyle(true);
        mainStationView.setText("");
    }

    private void onVirtualStationClick(View ignore) {
        // stationCode is cleared so no real station is sent; the station row ignores taps until
        // virtualStation is set false again.
        virtualStation = true;
        mainStationView.setNormalShowStyle(false);
        stationCode = null;
        mainStationView.setText(getString(R.string.virtuality_station_text));
    }

    private void onControllerSelected(int provinceIndex, CNC_GetControllerEntity province,
                                      int cityIndex, CNC_GetControllerEntity.ControllerTypeDataBean city,
                                      int countyIndex, Object county) {
        // Each column is applied only when its item is non-null, so a missing type keeps the
        // previous type text and id.
        if (province != null) {
            vendorView.setText(province.getControllerVendor());
            vendorId = province.getControllerVendorId();
        }

        if (city != null) {
            typeView.setText(city.getControllerType());
            controllerTypeId = city.getControllerTypeId();
        }
    }

    private void onPhotoLoadFailed(boolean isFirstResource, boolean isSetFailDrawable) {
        // When no fail drawable was set, the picture is dropped and the hint and delete icon go
        // back to their empty state.
        if (!isSetFailDrawable) {
            picUri = null;
            uploadPicHint.setVisibility(View.VISIBLE);
            deletePicView.setVisibility(View.GONE);
        }
    }

    private void addDeviceWithPictures(String deviceNum, String caijiId, String deviceTypePw, String deviceName, String place, String type, String vendorNamePw, String typeStrPw, String highStatus, String lowStatus, String displayOrder, String dataSource, String speed, String stop_sign, String note, String produceNumber, String connectWay, String supplier, String supplierContact, String custom_1, String custom_2, String custom_3, String custom_4, String custom_5, String boxTypePw, List successList, List failList) {
        // A picture that could not be uploaded stops the save, so the device is not added
        // without it.
        if (!failList.isEmpty()) {
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        // stationCode is read here, when the upload results are in, so the station shown at that
        // moment is the one sent.
        String pictureJson = UploadJsonUtils.buildUploadJson(successList);
        postAddDevice(deviceNum, caijiId, deviceTypePw, stationCode, deviceName, place, type, vendorNamePw, typeStrPw, highStatus, lowStatus, displayOrder, dataSource, speed, stop_sign, note, produceNumber, connectWay, pictureJson, supplier, supplierContact, custom_1, custom_2, custom_3, custom_4, custom_5, boxTypePw);
    }

    /**
     * Static entry that forwards to addDeviceWithPictures on the given instance, so code outside
     * the class can continue the save with the upload results even though that method is private.
     */
    public static void startAddDevice(CNC_AddMonitorDeviceActivity $this, String deviceNum, String caijiId, String deviceTypePw, String deviceName, String place, String type, String vendorNamePw, String typeStrPw, String highStatus, String lowStatus, String displayOrder, String dataSource, String speed, String stop_sign, String note, String produceNumber, String connectWay, String supplier, String supplierContact, String custom_1, String custom_2, String custom_3, String custom_4, String custom_5, String boxTypePw, List successList, List failList) {
        $this.addDeviceWithPictures(deviceNum, caijiId, deviceTypePw, deviceName, place, type, vendorNamePw, typeStrPw, highStatus, lowStatus, displayOrder, dataSource, speed, stop_sign, note, produceNumber, connectWay, supplier, supplierContact, custom_1, custom_2, custom_3, custom_4, custom_5, boxTypePw, successList, failList);
    }
} // CNC_AddMonitorDeviceActivity
