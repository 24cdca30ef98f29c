/*
 * Collects the details of a new monitored device on a form, uploads its optional photo, and sends
 * everything to the server to add the device. The base activity binds views in initView, wires
 * listeners in initEvent, and seeds defaults and starts three loads in initData: controllers,
 * custom field titles and, on first tap, device groups. The chosen connection way decides which
 * fields show and which ones validateAndSave requires. Saving runs validateAndSave, then
 * uploadDevice, then the upload callback, then submitDevice and requestAddDevice. The activity
 * closes with RESULT_OK only after the server accepts the device.
 */
package com.belnoria.xiaozhuge.module.machinemanage;

import android.app.Activity;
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
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.MachineListConfig;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.ListGroupsEntity;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.model.GetControllerEntity;
import com.belnoria.xiaozhuge.module.stationmanage.GF_StationManageActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import deviceupload.UploadCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import picker.LinkagePicker;
import picker.TimePickerDialog;

import rx.RxSchedulers;
import screen.ScreenUtils2;
import rx.ToastHelper;

import scanner.ScanResult;

import upload.UploadBatch;
import upload.UploadJsonUtils;

public class GF_AddMonitorDeviceActivity extends BaseOrientationActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private TextView saveText;
    private ImageView picImage;
    private TextView uploadHintText;
    private ExtendEditText deviceNameEdit;
    private ConstraintLayout collectIdLayout;
    private ExtendEditText collectIdEdit;
    private GExtendChooseItemView vendorView;
    private GExtendChooseItemView typeView;
    private ConstraintLayout boxTypeLayout;
    private RadioGroup boxTypeGroup;
    private RadioButton notFourGRadio;
    private RadioButton fourGRadio;
    private GExtendChooseItemView mainStationView;
    private ExtendEditText deviceNumEdit;
    private ExtendEditText produceNumberEdit;
    private GExtendChooseItemView machineTypeView;
    private ExtendEditText placeEdit;
    private ExtendEditText classEdit;
    private GExtendChooseItemView produceDateView;
    private GExtendChooseItemView buyDateView;
    private RadioGroup autoChangeOrderGroup;
    private ExtendEditText rateEdit;
    private ExtendEditText displayOrderEdit;
    private RadioGroup stopSignGroup;
    private GExtendChooseItemView deviceGroupView;
    private ExtendEditText noteEdit;
    private TextView customTitleView1;
    private ExtendEditText customEdit1;
    private TextView customTitleView2;
    private ExtendEditText customEdit2;
    private TextView customTitleView3;
    private ExtendEditText customEdit3;
    private TextView customTitleView4;
    private ExtendEditText customEdit4;
    private TextView customTitleView5;
    private ExtendEditText customEdit5;
    private ExtendEditText supplierEdit;
    private ExtendEditText supplierPhoneEdit;
    private ImageView deleteImage;

    private TimePickerDialog produceDatePicker;
    private TimePickerDialog buyDatePicker;

    /**
     * Main station code from the station chooser (request code 1). It is null when the virtual
     * station is active or the device is not networked, and requestAddDevice sends it as is.
     */
    private String stationCode;
    /**
     * Photo picked or taken for the device, or null when none is set. uploadDevice hands it to the
     * uploader; deleting the image or a failed preview load resets it to null.
     */
    private Uri photoUri;
    private UploadBatch uploader;
    /**
     * controllers and controllerTypes are parallel lists filled by loadControllers: index i of
     * controllerTypes holds the types of controllers[i], which lets the linkage picker's second
     * column follow the first.
     */
    private List<GetControllerEntity> controllers;
    private List<List<GetControllerEntity.ControllerTypeDataBean>> controllerTypes;
    /**
     * vendorId and controllerTypeId, not the shown vendor and type texts, are what
     * requestAddDevice sends. onControllerSelected sets them, and hideNetworkFields and
     * showPartialFields clear them.
     */
    private String vendorId;
    private String controllerTypeId;
    /**
     * Created lazily on the first controller tap and reused after that, so loadControllers must
     * push fresh data into it if it already exists.
     */
    private LinkagePicker<GetControllerEntity, GetControllerEntity.ControllerTypeDataBean, Object> rollLinkagePicker;

    private GExtendChooseItemView connectWayView;

    private List<CNC_ConnectWayEntity> connectWays;
    /**
     * Code of the chosen connection way from connectWays, null until the user picks one;
     * validateAndSave refuses to save while it is null.
     */
    private String connectWay = null;
    /**
     * True while the 4G box and virtual station are active, set by the 4G radio or by a scanned 4G
     * code; while true, tapping the main station does nothing.
     */
    private boolean isVirtual = false;
    private List<ListGroupsEntity> groups;

    /**
     * Id of the chosen device group; null means the default "all devices" label set in initData.
     */
    private String groupId;


    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_monitor_device;
    }

    @Override
    public void initData() {
        // Not-4G is the default box type, so validateAndSave's fourG value is "0" unless the user
        // or a scan changes it.
        boxTypeGroup.check(R.id.rb_not_4g);
        uploader = new UploadBatch();

        // List order is the order shown in the connect-way dialog, and onConnectWaySelected maps
        // the tapped index back into this list. Codes do not follow the index: picking the fourth
        // item (index 3) yields "4", the PLC way, and the fifth yields "3", not networked.
        connectWays = new ArrayList<>();
        connectWays.add(new CNC_ConnectWayEntity(getString(R.string.net_label), "0"));
        connectWays.add(new CNC_ConnectWayEntity(getString(R.string.serial_port_label), "1"));
        connectWays.add(new CNC_ConnectWayEntity(getString(R.string.io_label), "2"));
        connectWays.add(new CNC_ConnectWayEntity(getString(R.string.plc_label), "4"));
        connectWays.add(new CNC_ConnectWayEntity(getString(R.string.not_networked), "3"));
        groupId = null;
        //默认设备组是全部设备
        deviceGroupView.setText(getString(R.string.all_mac_text));
        // Controllers load in the background so the picker usually has data by the time the user
        // taps vendor or type; showControllerPicker and loadControllers handle either order.
        loadControllers();
        loadCustomTitles();
    }

    @Override
    public void initEvent() {
        // Relies on initView having already bound titleBar, saveText, the radios and deleteImage;
        // the other clickable views are looked up by id here.
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        saveText.setOnClickListener(this::onSaveClick);

        notFourGRadio.setOnClickListener(this::onNormalStationChecked);
        fourGRadio.setOnClickListener(this::onVirtualStationChecked);
        findViewById(R.id.civ_main_station).setOnClickListener(this);
        findViewById(R.id.civ_changjia).setOnClickListener(this);
        findViewById(R.id.civ_type).setOnClickListener(this);
        findViewById(R.id.civ_machine_type).setOnClickListener(this);
        findViewById(R.id.iv_scan).setOnClickListener(this);
        findViewById(R.id.civ_produce_date).setOnClickListener(this);
        findViewById(R.id.civ_buy_date).setOnClickListener(this);
        findViewById(R.id.cl_device_pic).setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        findViewById(R.id.civ_device_group).setOnClickListener(this);
        findViewById(R.id.civ_connect_way).setOnClickListener(this);
    }

    private void onBackClicked(View v) {
        closeAct();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        picImage = findViewById(R.id.iv_pic);
        uploadHintText = findViewById(R.id.tv_upload_pic_hint);
        deviceNameEdit = findViewById(R.id.et_device_name);
        collectIdLayout = findViewById(R.id.cl_caiji_id);
        collectIdEdit = findViewById(R.id.et_caiji_id);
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
        deviceGroupView = findViewById(R.id.civ_device_group);
        noteEdit = findViewById(R.id.et_note);
        customTitleView1 = findViewById(R.id.tv_custom_title_1);
        customEdit1 = findViewById(R.id.et_custom_1);
        customTitleView2 = findViewById(R.id.tv_custom_title_2);
        customEdit2 = findViewById(R.id.et_custom_2);
        customTitleView3 = findViewById(R.id.tv_custom_title_3);
        customEdit3 = findViewById(R.id.et_custom_3);
        customTitleView4 = findViewById(R.id.tv_custom_title_4);
        customEdit4 = findViewById(R.id.et_custom_4);
        customTitleView5 = findViewById(R.id.tv_custom_title_5);
        customEdit5 = findViewById(R.id.et_custom_5);
        supplierEdit = findViewById(R.id.et_supplier);
        supplierPhoneEdit = findViewById(R.id.et_supplier_phone);
        deleteImage = findViewById(R.id.iv_delete);
        saveText = findViewById(R.id.tv_save);

        connectWayView = findViewById(R.id.civ_connect_way);
    }

    /**
     * Request codes match the launches in this class: 1 is the station chooser, 3 the machine type
     * chooser and 4 the device group chooser. Any result other than RESULT_OK leaves the form
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                //机型选择
                String result = data.getStringExtra("result");
                machineTypeView.setText(result);
            } else if (requestCode == 1) {
                //选择主站
                stationCode = data.getStringExtra("stationCode");
                mainStationView.setText(data.getStringExtra("stationName"));
            } else if (requestCode == 4) {
                //选择分组
                String groupName = data.getStringExtra("groupName");
                groupId = data.getStringExtra("groupId");
                deviceGroupView.setText(groupName);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Vendor and type share one picker because they are picked together in linked columns;
        // either row opens it.
        if (id == R.id.civ_type || id == R.id.civ_changjia) {
            showControllerPicker();
        } else if (id == R.id.civ_produce_date) {
            //生产日期
            showProduceDatePicker();
        } else if (id == R.id.civ_buy_date) {
            //购买日期
            showBuyDatePicker();
        } else if (id == R.id.civ_main_station) {
            // With the virtual station active there is no real station to choose, so the tap is
            // ignored and stationCode stays null.
            if (!isVirtual) {
                Intent intent = new Intent(this, GF_StationManageActivity.class);
                intent.putExtra("choose", true);
                startActWithIntentForResult(intent, 1);
            }
        } else if (id == R.id.civ_machine_type) {
            startActWithIntentForResult(new Intent(this, GF_MachineTypeChooseActivity.class), 3);
        } else if (id == R.id.iv_scan) {
            ScanNavigator.scanQrCode(this, this::onScanResult);
        } else if (id == R.id.cl_device_pic) {
            //上传设备图片
            choosePhotoFrom();
        } else if (id == R.id.iv_delete) {
            //删除图片
            photoUri = null;
            uploadHintText.setVisibility(View.VISIBLE);
            deleteImage.setVisibility(View.GONE);
            picImage.setImageResource(DeviceImageUtils.getTransparentImage());
        } else if (id == R.id.civ_device_group) {
            // The group list is fetched only on demand; when it is missing, loadDeviceGroups both
            // fetches it and opens the chooser once it arrives, so a single tap is enough.
            if (groups == null || groups.size() == 0) {
                //尝试获取一次分组名
                loadDeviceGroups();
            } else {
                chooseDeviceGroup();
            }
        } else if (id == R.id.civ_connect_way) {
            // connectWayNames keeps the order of connectWays, so the index the dialog reports is
            // an index into connectWays.
            DialogUtils.showListDialogAuto(context, connectWayNames(connectWays), this::onConnectWaySelected);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the uploader release its work when the screen goes away, including when it closes
        // mid-save.
        uploader.cleanupAsync();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        super.onPhotoChosen(uri);
        photoUri = uri;
        uploadHintText.setVisibility(View.GONE);
        deleteImage.setVisibility(View.VISIBLE);
        OSSGlide.with(this).load(uri)
                .override(ScreenUtils2.scaleSize(1080), ScreenUtils2.scaleSize(520))
                .placeholder(DeviceImageUtils.getTransparentImage())
                .onLoadFailedListener(this::onPhotoLoadFailed).into(picImage);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        onPhotoChosen(uri);
    }

    /**
     * Fetches the groups for the current device key. On success it puts an "all devices" entry
     * with id 0 first and opens the chooser; a code below 1 ends the call without touching groups.
     */
    private void loadDeviceGroups() {
        Api.getApi1().listGroups(UserUtils.getKey(),
                MachineListConfig.getInstance().getDeviceKey(), "")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ListGroupsEntity>>(
                        this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<ListGroupsEntity> entity) {
                        if (code < 1) {
                            return;
                        }

                        // The synthetic entry is prepended only when a list came back; a null list
                        // is stored as is, and chooseDeviceGroup then shows the no-group toast.
                        if (entity != null) {
                            ListGroupsEntity newEntity = new ListGroupsEntity();
                            newEntity.setId(0L);
                            newEntity.setGroupName(GF_AddMonitorDeviceActivity.this.getString(R.string.all_mac_text));
                            entity.add(0, newEntity);
                        }

                        // A list that is already loaded is not replaced, so overlapping requests
                        // from repeated taps do not open the chooser twice.
                        if (groups == null || groups.size() == 0) {
                            groups = entity;
                            chooseDeviceGroup();
                        }
                    }
                });
    }

    /**
     * Builds controllerTypes in the same order as the controller list. A failed response or a null
     * list leaves both fields as they were.
     */
    private void loadControllers() {
        Api.getApi1().getNewController(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<GetControllerEntity>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<GetControllerEntity> list) {
                        if (code >= 1 && list != null) {
                            controllers = list;
                            controllerTypes = new ArrayList<>();
                            for (GetControllerEntity entity : list) {
                                controllerTypes.add(entity.getControllerTypeData());
                            }

                            // When the picker was opened before the data arrived, it gets its
                            // columns here; otherwise showControllerPicker passes the lists at
                            // creation.
                            if (rollLinkagePicker != null) {
                                rollLinkagePicker.setPicker(controllers, controllerTypes);
                            }
                        }
                    }
                });
    }

    /**
     * Only non-empty titles from the server replace the five custom labels; empty ones keep the
     * layout's own text.
     */
    private void loadCustomTitles() {
        Api.getApi1().getCustomViewSettingsItemTitle(UserUtils.getKey(), "2")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable CustomViewSettingsItemTitleEntity entity) {
                        if (code >= 1) {
                            if (entity != null) {
                                if (!TextUtils.isEmpty(entity.getCustomTitle1())) {
                                    customTitleView1.setText(entity.getCustomTitle1());
                                }
                                if (!TextUtils.isEmpty(entity.getCustomTitle2())) {
                                    customTitleView2.setText(entity.getCustomTitle2());
                                }
                                if (!TextUtils.isEmpty(entity.getCustomTitle3())) {
                                    customTitleView3.setText(entity.getCustomTitle3());
                                }
                                if (!TextUtils.isEmpty(entity.getCustomTitle4())) {
                                    customTitleView4.setText(entity.getCustomTitle4());
                                }
                                if (!TextUtils.isEmpty(entity.getCustomTitle5())) {
                                    customTitleView5.setText(entity.getCustomTitle5());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * groups serves here only as a check that at least one group exists; the chooser screen
     * receives only the groupType extra, and its answer comes back through onActivityResult with
     * request code 4.
     */
    private void chooseDeviceGroup() {
        if (groups == null || groups.size() <= 0) {
            ToastHelper.showToast(getString(R.string.no_choose_group));
            return;
        }

        Intent intent = new Intent(this, GF_SelectDeviceGroupActivity.class);
        intent.putExtra("groupType", "monitorDeviceGroup");
        startActWithIntentForResult(intent, 4);
    }

    /**
     * Keeps list order one to one, which onConnectWaySelected relies on.
     */
    private List<String> connectWayNames(List<CNC_ConnectWayEntity> list) {
        List<String> nameList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            nameList.add(list.get(i).getName());
        }
        return nameList;
    }

    private void onScanResult(ScanResult result) {
        // A cancelled scan leaves the form as it was.
        if (result.isCancelled()) {
            return;
        }
        applyScanResult(result.getContent());
    }

    /**
     * Reads name and code from connectWays at the tapped index, then reshapes the form with
     * applyConnectWayLayout, which needs connectWay already set because a switch on a null String
     * throws.
     */
    private void onConnectWaySelected(int which, String value) {
        String name = connectWays.get(which).getName();
        connectWayView.setText(name);
        connectWay = connectWays.get(which).getConnectWay();
        applyConnectWayLayout();
    }

    /**
     * Failures flagged as coming from a GIF are ignored. Any other failure drops photoUri, so the
     * next save passes null to the uploader instead of that uri.
     */
    private void onPhotoLoadFailed(boolean allowOriginal, boolean fromGif) {
        if (fromGif) {
            return;
        }
        photoUri = null;
        uploadHintText.setVisibility(View.VISIBLE);
        deleteImage.setVisibility(View.GONE);
    }

    /**
     * Called by the linkage picker with the chosen row of each column; the third column is unused
     * here. Each side updates only when its bean is non-null, so a missing type leaves the
     * previous type and id in place.
     */
    private void onControllerSelected(int pos1, GetControllerEntity controllerEntity, int pos2,
                                      GetControllerEntity.ControllerTypeDataBean typeDataBean,
                                      int pos3, Object item3) {
        if (controllerEntity != null) {
            vendorView.setText(controllerEntity.getControllerVendor());
            vendorId = controllerEntity.getControllerVendorId();
        }
        if (typeDataBean != null) {
            typeView.setText(typeDataBean.getControllerType());
            controllerTypeId = typeDataBean.getControllerTypeId();
        }
    }


    /**
     * The first tap creates the dialog with whatever lists exist at that moment, which may still
     * be null; later taps just reopen it and keep its last selection.
     */
    private void showControllerPicker() {
        if (rollLinkagePicker == null) {
            rollLinkagePicker = DialogUtils.showRollLinkageListDialog(context,
                    getString(R.string.choose_control_and_type), controllers, controllerTypes,
                    null,
                    this::onControllerSelected);
        } else {
            rollLinkagePicker.show();
        }
    }

    private void onSaveClick(View view) {
        validateAndSave();
    }

    /**
     * Validates in a fixed order and stops at the first problem with a toast: device name, then
     * connection way, then the network fields, then vendor and type. Which checks apply depends on
     * connectWay. "3" (not networked) skips machine type, collect id, box type, vendor and type
     * and sends them as null. "4" (PLC) needs machine type and collect id but sends null vendor
     * and type. Any other way needs all of them.
     */
    private void validateAndSave() {
        final String deviceName = deviceNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(deviceName)) {
            ToastUtils.showNormalToast(getString(R.string.device_name_hint_text));
            return;
        }

        if (connectWay == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_connectway_text));
            return;
        }

        final String collectId;
        final String fourG;
        final String machineType;
        boolean notNetworked = "3".equals(connectWay);
        boolean isPlc = "4".equals(connectWay);
        if (!notNetworked) {
            machineType = machineTypeView.getText().trim();
            if (TextUtils.isEmpty(machineType)) {
                ToastUtils.showNormalToast(getString(R.string.mac_type_hint_text));
                return;
            }
            collectId = collectIdEdit.getText().toString().trim();
            if (TextUtils.isEmpty(collectId)) {
                ToastUtils.showNormalToast(getString(R.string.collect_card_id_hint_text));
                return;
            }
            // Maps the box type radio to "0" for not 4G or "1" for 4G; with neither checked, fourG
            // is null.
            fourG = boxTypeGroup.getCheckedRadioButtonId() == R.id.rb_not_4g ? "0" :
                    boxTypeGroup.getCheckedRadioButtonId() == R.id.rb_4g ? "1" : null;
        } else {
            machineType = null;
            collectId = null;
            fourG = null;
        }

        final String controllerVendor;
        final String controllerType;
        if (notNetworked || isPlc) { //不联网或者PLC
            controllerVendor = null;
            controllerType = null;
        } else {
            // These texts only gate the save; requestAddDevice sends vendorId and
            // controllerTypeId, not these names.
            controllerVendor = vendorView.getText().trim();
            controllerType = typeView.getText().trim();
            if (TextUtils.isEmpty(controllerVendor) || TextUtils.isEmpty(controllerType)) {
                ToastUtils.showNormalToast(getString(R.string.choose_control_and_type));
                return;
            }
        }

        // Optional fields are sent as trimmed text, empty when left blank; validation does not
        // apply to them.
        final String deviceNum = deviceNumEdit.getText().toString().trim();
        final String produceNumber = produceNumberEdit.getText().toString().trim();

        final String place = placeEdit.getText().toString().trim();
        final String deviceClass = classEdit.getText().toString().trim();
        final String supplier = supplierEdit.getText().toString().trim();
        final String supplierPhone = supplierPhoneEdit.getText().toString().trim();
        final String produceDate = produceDateView.getText().trim();
        final String buyDate = buyDateView.getText().trim();

        final String displayOrder = displayOrderEdit.getText().toString().trim();
        // Each radio group maps to "1", "0" or null; for example, checking rb_stop_use sends
        // stopSign "0".
        final String autoChangeOrder = autoChangeOrderGroup.getCheckedRadioButtonId() ==
                R.id.rb_yes ? "1" :
                autoChangeOrderGroup.getCheckedRadioButtonId() == R.id.rb_no ? "0" : null;
        final String rate = rateEdit.getText().toString().trim();
        final String stopSign = stopSignGroup.getCheckedRadioButtonId() == R.id.rb_stop_use ?
                "0" : stopSignGroup.getCheckedRadioButtonId() == R.id.rb_start_use ? "1" : null;

        final String note = noteEdit.getText().toString().trim();
        final String custom1 = customEdit1.getText().toString().trim();
        final String custom2 = customEdit2.getText().toString().trim();
        final String custom3 = customEdit3.getText().toString().trim();
        final String custom4 = customEdit4.getText().toString().trim();
        final String custom5 = customEdit5.getText().toString().trim();

        uploadDevice(deviceNum, deviceName, collectId,
                machineType, place, deviceClass,
                controllerVendor, controllerType, produceDate, buyDate,
                displayOrder, autoChangeOrder, rate, stopSign, note, produceNumber,
                connectWay, supplier, supplierPhone, custom1, custom2, custom3, custom4, custom5,
                fourG);
    }

    /**
     * Starts the save: shows the delayed progress dialog and starts the photo upload with every
     * form value packed into the callback. stationCode is not among them; submitDevice reads the
     * field when the upload finishes.
     */
    private void uploadDevice(String deviceNum, String deviceName, String collectId,
                              String machineType, String place, String deviceClass,
                              String controllerVendor, String controllerType, String produceDate,
                              String buyDate,
                              String displayOrder, String autoChangeOrder, String rate,
                              String stopSign, String note, String produceNumber,
                              String connectWay, String supplier, String supplierPhone,
                              String custom1, String custom2, String custom3, String custom4,
                              String custom5, String fourG) {
        // The progress dialog stays up through the image upload and the add request. A failed
        // upload hides it in submitDevice, else requestAddDevice hides it on every response.
        delayShowPd(getString(R.string.saving));
        uploader.uploadUrisAsync("device",
                new UploadCallback(this, deviceNum, collectId,
                        machineType, deviceName, place, deviceClass, controllerVendor,
                        controllerType, produceDate, buyDate,
                        displayOrder, autoChangeOrder, rate, stopSign, note, produceNumber,
                        connectWay, supplier, supplierPhone, custom1, custom2, custom3, custom4,
                        custom5, fourG),
                photoUri);
    }

    private void showProduceDatePicker() {
        // Opens the picker on the date already shown. If the field is empty or
        // DateTimeUtils.parseDay cannot read it, the picker starts on today.
        Calendar calendar = Calendar.getInstance();
        final String text = produceDateView.getText().trim();
        if (!TextUtils.isEmpty(text)) {
            Date oldDate = DateTimeUtils.parseDay(text);
            if (oldDate != null) {
                calendar.setTime(oldDate);
            }
        }
        // The dialog is built once and reused; a reused one gets the date set again so it matches
        // the current text.
        if (produceDatePicker == null) {
            produceDatePicker = DialogUtils.showYMDTimePop(context, calendar,
                    this::onProduceDateSelected);
        } else {
            produceDatePicker.setDate(calendar);
            produceDatePicker.show();
        }
    }

    private void showBuyDatePicker() {
        // Same seeding and reuse as showProduceDatePicker, applied to the buy date field and
        // dialog.
        Calendar calendar = Calendar.getInstance();
        final String text = buyDateView.getText().trim();
        if (!TextUtils.isEmpty(text)) {
            Date oldDate = DateTimeUtils.parseDay(text);
            if (oldDate != null) {
                calendar.setTime(oldDate);
            }
        }
        if (buyDatePicker == null) {
            buyDatePicker = DialogUtils.showYMDTimePop(context, calendar,
                    this::onBuyDateSelected);
        } else {
            buyDatePicker.setDate(calendar);
            buyDatePicker.show();
        }
    }

    private void onProduceDateSelected(Date date) {
        // Written in the same day format that the pickers parse back, so reopening a picker lands
        // on the chosen date.
        produceDateView.setText(DateTimeUtils.formatDay(date));
    }

    private void onBuyDateSelected(Date date) {
        buyDateView.setText(DateTimeUtils.formatDay(date));
    }

    /**
     * A virtual station has no code, so stationCode is cleared and a fixed label marks the field
     * as not choosable.
     */
    private void onVirtualStationChecked(View view) {
        isVirtual = true;
        mainStationView.setNormalShowStyle(false);
        stationCode = null;
        mainStationView.setText(getString(R.string.virtuality_station_text));
    }

    /**
     * Clears only the label; stationCode is left as it was, null after a virtual switch, until a
     * station is chosen again.
     */
    private void onNormalStationChecked(View view) {
        isVirtual = false;
        mainStationView.setNormalShowStyle(true);
        mainStationView.setText("");
    }

    /**
     * "3" hides every network field, "4" (PLC) hides only vendor and type, and every other code
     * shows everything.
     */
    private void applyConnectWayLayout() {
        switch (connectWay) {
            case "3":
                hideNetworkFields();
                break;
            case "4":
                showPartialFields();
                break;
            default:
                showNetworkFields();
                break;
        }
    }

    /**
     * Accepts only codes that QrCodeParser reads as an SN: it fills the collect id, then sets box
     * type and station mode from the code's 4G flag, the same way the radios do. Codes without an
     * SN leave the form untouched and show one of two toasts, chosen by isSnMCode.
     */
    private void applyScanResult(String text) {
        String sn = QrCodeParser.parseSnSCode(text);
        if (!TextUtils.isEmpty(sn)) {
            collectIdEdit.setText(sn);
            isVirtual = QrCodeParser.isBoxFourG(text);
            if (isVirtual) {
                boxTypeGroup.check(R.id.rb_4g);
                mainStationView.setNormalShowStyle(false);
                stationCode = null;
                mainStationView.setText(getString(R.string.virtuality_station_text));
                return;
            }
            boxTypeGroup.check(R.id.rb_not_4g);
            mainStationView.setNormalShowStyle(true);
            mainStationView.setText("");
            return;
        }
        if (QrCodeParser.isSnMCode(text)) {
            ToastUtils.showNormalToast(getString(R.string.scan_second_station_text));
        } else {
            ToastUtils.showNormalToast(getString(R.string.please_scan_second_station_text));
        }
    }

    /**
     * Hiding also clears each value and resets the box type, virtual flag, station and controller
     * ids. This way nothing hidden reaches validateAndSave or the request, and switching back to a
     * networked way starts from empty fields.
     */
    private void hideNetworkFields() {
        collectIdLayout.setVisibility(View.GONE);
        collectIdEdit.setText("");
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
        isVirtual = false;
        stationCode = null;
        vendorId = null;
        controllerTypeId = null;
    }

    /**
     * Only restores visibility; values cleared by an earlier hide stay empty and must be filled
     * again.
     */
    private void showNetworkFields() {
        collectIdLayout.setVisibility(View.VISIBLE);
        vendorView.setVisibility(View.VISIBLE);
        typeView.setVisibility(View.VISIBLE);
        boxTypeLayout.setVisibility(View.VISIBLE);
        mainStationView.setVisibility(View.VISIBLE);
        machineTypeView.setVisibility(View.VISIBLE);
    }

    /**
     * PLC keeps collect id, box type, station and machine type but drops vendor and type, together
     * with their ids.
     */
    private void showPartialFields() {
        vendorView.setVisibility(View.GONE);
        vendorView.setText("");
        typeView.setVisibility(View.GONE);
        typeView.setText("");
        vendorId = null;
        controllerTypeId = null;
        collectIdLayout.setVisibility(View.VISIBLE);
        boxTypeLayout.setVisibility(View.VISIBLE);
        mainStationView.setVisibility(View.VISIBLE);
        machineTypeView.setVisibility(View.VISIBLE);
    }

    /**
     * 添加设备
     */
    private void requestAddDevice(String deviceNum, String deviceName,
                                  String collectId, String stationCode, String machineType,
                                  String place, String deviceClass, String controllerVendor,
                                  String deviceType, String produceDate, String buyDate,
                                  String displayOrder, String autoChangeOrder, String rate,
                                  String stopSign, String note, String produceNumber,
                                  String connectWay, String urls, String supplier,
                                  String supplierPhone, String custom1, String custom2,
                                  String custom3, String custom4, String custom5, String fourG) {
        // The station and controller fields come from activity state at the moment of the call:
        // vendorId, controllerTypeId and groupId are read from fields. The stationCode argument is
        // the field value that submitDevice passes.
        Api.getApi1().addMonitorDevice(UserUtils.getKey(), deviceNum, collectId, machineType,
                stationCode, deviceName, place, deviceClass, vendorId,
                controllerTypeId, produceDate, buyDate, displayOrder, autoChangeOrder, rate,
                stopSign, note, produceNumber, connectWay, urls, custom1,
                custom2, custom3, custom4, custom5, supplier, supplierPhone, fourG, groupId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object entity) {
                        // The progress dialog is hidden on every response, success or failure,
                        // before the code is checked.
                        super.dispose(code, entity);
                        cancelDelayShowPd();

                        if (code < 1) {
                            return;
                        }

                        // Called only after the server accepted the device, so the uploader is
                        // told about success only on this path.
                        uploader.restoreSucceeded();

                        ToastUtils.showNormalToast(GF_AddMonitorDeviceActivity.this.getString(R.string.add_success));
                        // RESULT_OK lets the calling screen know a device was added; a failed
                        // request leaves the activity open with the form intact.
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                });
    }

    /**
     * 提交设备信息
     */
    public static void submitDeviceFrom(GF_AddMonitorDeviceActivity activity, String deviceNum, String deviceName,
                                        String collectId, String machineType, String place, String deviceClass,
                                        String controllerVendor, String deviceType, String produceDate,
                                        String buyDate, String displayOrder, String autoChangeOrder, String rate,
                                        String stopSign, String note, String produceNumber, String connectWay,
                                        String supplier, String supplierPhone, String custom1, String custom2,
                                        String custom3, String custom4, String custom5, String fourG,
                                        List urls, List failedUris) {
        // Static entry point that takes the activity along with the form values and the upload
        // outcome; it forwards them unchanged to the private submitDevice.
        activity.submitDevice(deviceNum, deviceName, collectId, machineType, place, deviceClass,
                controllerVendor, deviceType, produceDate, buyDate, displayOrder, autoChangeOrder, rate,
                stopSign, note, produceNumber, connectWay, supplier, supplierPhone, custom1, custom2,
                custom3, custom4, custom5, fourG, urls, failedUris);
    }

    private void submitDevice(final String deviceNum, final String deviceName, final String collectId,
                              final String machineType, final String place, final String deviceClass,
                              final String controllerVendor, final String deviceType, final String produceDate,
                              final String buyDate,
                              final String displayOrder, final String autoChangeOrder, final String rate,
                              final String stopSign, final String note, final String produceNumber,
                              final String connectWay, final String supplier, final String supplierPhone,
                              final String custom1, final String custom2, final String custom3,
                              final String custom4, final String custom5, final String fourG,
                              final List urls,
                              final List failedUris) {
        // A picture that could not be uploaded stops the save, so the device is not added
        // without it.
        if (!failedUris.isEmpty()) {
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        // Uploaded photo urls are packed into one JSON string for the request's urls parameter.
        String urlJson = UploadJsonUtils.buildUploadJson(urls);
        requestAddDevice(deviceNum, deviceName, collectId, stationCode, machineType, place,
                deviceClass, controllerVendor, deviceType, produceDate, buyDate,
                displayOrder, autoChangeOrder, rate, stopSign, note,
                produceNumber, connectWay, urlJson, supplier, supplierPhone, custom1, custom2,
                custom3, custom4, custom5, fourG);
    }
}
