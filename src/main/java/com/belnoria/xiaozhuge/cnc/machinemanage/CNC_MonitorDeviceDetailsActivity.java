/*
 * Shows one monitored machine's stored details and lets a permitted user switch the form into edit
 * mode, change the values and picture, and save them; it can also delete the device or open its
 * resume. initView binds the widgets, initEvent wires their listeners and needs those widgets
 * bound, and initData reads the intent extras and starts the server loads. The detail response
 * fills both the widgets and the id fields (stationCode, connectWayCode, stagingCode, controller,
 * group and counting program ids), which pickers later overwrite and the save sends.
 * connectWayCode decides which field groups are visible through refreshConnectWayFields. A save
 * runs submitForm, addDevice, the picture upload, prepareUpdate and updateDevice in that order,
 * and then closes the screen.
 */
package com.belnoria.xiaozhuge.cnc.machinemanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_ConnectWayEntity;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_GetControllerEntity;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_GetMonitorDeviceDetailResult;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_StagingEntity;
import com.belnoria.xiaozhuge.cnc.stationmanage.CNC_StationManageActivity;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.MachineListConfig;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.ListGroupsEntity;
import com.belnoria.xiaozhuge.data.api.model.GetAddDevicePermissionResult;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.GF_SelectDeviceGroupActivity;
import com.belnoria.xiaozhuge.module.machineresume.GF_MachineResumeActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.ble.LoraBluetoothActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.dialog.QRCodeDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import picker.LinkagePicker;
import picker.TimePickerDialog;

import rx.RxSchedulers;
import screen.ScreenUtils2;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import rx.ToastHelper;

import scanner.ScanResult;

import upload.UploadBatch;
import upload.UploadJsonUtils;

import app.image.ImagePreviewBuilder;

/**
 * 设备管理详情页面
 */
public class CNC_MonitorDeviceDetailsActivity extends BaseOrientationActivity implements View.OnClickListener {
    private TitleBar titleBar;

    private ImageView picImage;

    private ConstraintLayout devicePicLayout;

    private TextView deviceNameSymbol;

    private ExtendEditText deviceName;

    private ConstraintLayout collectIdLayout;

    private TextView collectIdSymbol;

    private ExtendEditText collectId;
    private ImageView scanImage;

    /**
     * 厂家
     */
    private GExtendChooseItemView vendor;

    /**
     * 控制程序类型
     */
    private GExtendChooseItemView controllerType;
    /**
     * 参数修改
     */
    private GExtendChooseItemView paramRevise;
    /**
     * 盒子类型
     */
    private ConstraintLayout boxTypeLayout;
    private TextView boxTypeText;
    private RadioGroup boxTypeGroup;
    private RadioButton notFourGRadio;
    private RadioButton fourGRadio;

    /**
     * 关联站点
     */
    private GExtendChooseItemView mainStation;
    /**
     * 设备连接方式
     */
    private GExtendChooseItemView connectWay;
    /**
     * Choices for the connection-way dialog, built in initData. A dialog index selects an entry
     * here, and the code stored in connectWayCode is taken from that entry, not from the index.
     */
    private List<CNC_ConnectWayEntity> connectWayList;
    /*记录传值给服务器的代号*/
    private String connectWayCode = null;

    /**
     * 设备编号
     */
    private ExtendEditText deviceNum;
    /**
     * 出厂编号
     */
    private ExtendEditText produceNumber;
    /**
     * 设备类型
     */
    private GExtendChooseItemView machineType;
    /**
     * 设备放置点
     */
    private ExtendEditText place;
    /**
     * 设备类别
     */
    private ExtendEditText deviceClass;
    /**
     * 出厂日期
     */
    private GExtendChooseItemView produceDate;
    /**
     * 购买日期
     */
    private GExtendChooseItemView buyDate;
    /**
     * 使用（安装）日期
     */
    private TextView installDate;
    /**
     * 显示顺序
     */
    private ExtendEditText showOrder;


    /**
     * 自动切单字段显示
     */
    private TextView autoChangeOrderText;
    /**
     * 自动切单选择项
     */
    private RadioGroup autoChangeOrderGroup;
    /**
     * 比率
     */
    private ExtendEditText ratio;
    /**
     * 停用标志字段显示
     */
    private TextView stopSignText;
    private RadioGroup stopSignGroup;
    private RadioButton stopUseRadio;//停用

    /**
     * Second picker level. Entry i holds the controller types of controllerList entry i, so both
     * lists must keep the same order and length for the linkage picker.
     */
    private List<List<CNC_GetControllerEntity.ControllerTypeDataBean>> controllerTypeList;

    private RadioButton startUseRadio;// 启用
    /**
     * 备注
     */
    private ExtendEditText comments;
    /**
     * 自定义字段1-5
     */
    //自定义字段1
    private TextView customTitle1Text;
    private ExtendEditText custom1;
    //自定义字段2
    private TextView customTitle2Text;
    private ExtendEditText custom2;
    //自定义字段3
    private TextView customTitle3Text;
    private ExtendEditText custom3;
    //自定义字段4
    private TextView customTitle4Text;
    private ExtendEditText custom4;
    //自定义字段5
    private TextView customTitle5Text;
    private ExtendEditText custom5;
    //供应商
    private EditText supplier;
    //供应商电话
    private EditText supplierPhone;

    private TextView uploadPicHint;
    private ImageView deletePicImage;
    private TextView saveText;

    /**
     * Handles the device picture upload. The detail load registers the remote picture with it,
     * addDevice starts the upload, updateDevice commits it after a successful save, and onDestroy
     * cleans it up.
     */
    private UploadBatch uploadManager;
    /**
     * Local picture picked or taken in this session. Null means there is no new picture, so
     * addDevice uploads nothing new and prepareUpdate falls back to picUrl.
     */
    private Uri picUri;
    /**
     * True while a picture is shown, whether remote or local. applyEditMode uses it to choose
     * between the delete icon and the upload hint.
     */
    private boolean picChosen;
    /**
     * Remote picture address from the detail response. The delete icon clears it, and it takes the
     * saved path after a successful update.
     */
    private String picUrl;
    private String deviceId;
    /**
     * Holds the form state. It must be set before applyEditMode is called, because the picture
     * controls there read this field rather than the parameter.
     */
    private boolean editMode = false;
    // cache key for monitor device detail
    private String cacheKey;

    /**
     * Each date picker is created on first use and reused afterwards, and it is reseeded with the
     * field's current date every time.
     */
    private TimePickerDialog producePicker;
    private TimePickerDialog buyPicker;
    /**
     * Latest popup built by showMoreMenu. The menu item handlers dismiss it through this field.
     */
    private PopupWindow moreMenu;
    /**
     * Set from the add-device permission response. It decides whether the delete row is shown and
     * whether onDeleteMenuClick goes on to delete.
     */
    private boolean hasDeletePermission;
    private boolean hasEditPermission = false;
    private boolean hasResumePermission = false;
    /**
     * Becomes false only when a stop sign of "0" is loaded without stopUseEnabled. onStartTouch
     * then shows a toast when the start radio is touched.
     */
    private boolean startPermission = true;
    /**
     * Copied from the same permission response as hasDeletePermission. When it is false, a stopped
     * device's start radio is drawn as not optional and made unclickable.
     */
    private boolean stopUseEnabled = false;
    /**
     * Comes from the read_only extra. When true, it hides the title bar menu and skips both
     * permission checks.
     */
    private boolean readOnly;
    private boolean virtualStation = false;// 是否为虚拟站点(4G盒子)
    /**
     * Code of the chosen main station, sent on save. It is null for a virtual (4G) station and
     * when the network fields are hidden.
     */
    private String stationCode;
    // 分段类型
    private GExtendChooseItemView stagingType;
    //上传代码及版本
    private GExtendChooseItemView countProgramAddress;
    //设备分组
    private GExtendChooseItemView deviceGroup;

    /**
     * Two fixed staging choices built in initData: index 0 carries code "1" and index 1 carries
     * code "2".
     */
    private List<CNC_StagingEntity> stagingList;
    /**
     * Staging code sent on save. "2" is the only value for which the counting program row is shown
     * and countProgramId is kept.
     */
    private String stagingCode;

    /**
     * Counting program options. It stays null when the load fails or returns an empty list.
     */
    private List<DropdownItem> countProgramList;
    /**
     * Id of the chosen counting program, sent on save. It is set to null whenever staging is not
     * "2" and when the network fields are hidden.
     */
    private String countProgramId;

    //版本
    private ExtendEditText version;
    //判断是不是老版本标志
    private boolean oldVersion = false;
    private List<ListGroupsEntity> groupList;//设备分组List
    private String groupId;//分组id

    /**
     * Created on the first controller click and reused afterwards. loadControllers pushes fresh
     * data into it when the controllers arrive after it was created.
     */
    private LinkagePicker<CNC_GetControllerEntity, CNC_GetControllerEntity.ControllerTypeDataBean, Object>
            controllerPicker;
    /**
     * Controllers for the first picker level. It is null until loadControllers succeeds.
     */
    private List<CNC_GetControllerEntity> controllerList;
    /**
     * Controller ids sent on save. They are filled from the detail response, replaced by
     * onControllerSelected, and set to null when the controller fields are hidden.
     */
    private String controllerTypeId;
    private String controllerVendorId;

    /**
     * 加载是否有添加设备权限
     */
    private void loadAddPermission() {
        // The detail load is chained behind this call. In editable mode the form fills only after
        // this result arrives with a code of 1 or more, and a lower code returns before
        // loadDeviceDetail is called.
        Api.getCncApi().getAddDevicePermission()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GetAddDevicePermissionResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable GetAddDevicePermissionResult response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }
                        //是否有添加权限
                        hasDeletePermission = response != null && response.isHavePermission();
                        stopUseEnabled = response != null && response.isHavePermission();
                        loadDeviceDetail();
                    }
                });
    }

    /**
     * Wires every clickable widget and puts the form into view mode. Widgets registered with this
     * activity as listener go through onClick, which dispatches on the view id. Edit mode is
     * entered only through onEditMenuClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));

        titleBar.getLlRight().setOnClickListener(v -> onMoreClick(v));

        notFourGRadio.setOnClickListener(v -> onRealStationClick(v));

        fourGRadio.setOnClickListener(v -> onVirtualStationClick(v));

        startUseRadio.setOnTouchListener((v, event) -> onStartTouch(v, event));
        saveText.setOnClickListener(this);
        paramRevise.setOnClickListener(this);

        machineType.setOnClickListener(this);

        mainStation.setOnClickListener(this);
        vendor.setOnClickListener(this);
        controllerType.setOnClickListener(this);

        produceDate.setOnClickListener(this);
        buyDate.setOnClickListener(this);

        devicePicLayout.setOnClickListener(this);
        scanImage.setOnClickListener(this);

        deletePicImage.setOnClickListener(this);

        connectWay.setOnClickListener(this);//连接方式
        stagingType.setOnClickListener(this);//分段类型
        countProgramAddress.setOnClickListener(this);//上传代码及版本
        deviceGroup.setOnClickListener(this);//分组

        applyEditMode(false);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onMoreClick(View v) {
        showMoreMenu();
    }

    /**
     * Switching back to a real box makes the station chooser selectable again and clears its text,
     * so a real station must be picked again from the station list.
     */
    private void onRealStationClick(View v) {//非4G盒子
        mainStation.setNormalShowStyle(true);
        mainStation.setText("");
        virtualStation = false;
    }

    /**
     * A 4G box uses the virtual station. stationCode is set to null so the save sends no station,
     * and the chooser is styled as not selectable. onClick also ignores station clicks while
     * virtualStation is true.
     */
    private void onVirtualStationClick(View v) {// 虚拟站点(4G站点)
        mainStation.setNormalShowStyle(false);
        stationCode = null;
        mainStation.setText(getString(R.string.virtuality_station_text));
        virtualStation = true;
    }

    /**
     * Only shows a toast and never consumes the touch. Whether the radio can be clicked is set in
     * the detail load.
     */
    private boolean onStartTouch(View v, MotionEvent event) {
        if (!startPermission) {
            ToastUtils.showNormalToast(getString(R.string.no_permission_to_start_device));
        }
        return false;
    }

    /**
     * Binds every widget field by id from the layout returned by getLayoutId. All later methods
     * assume these fields are set.
     */
    @Override
    public void initView(@Nullable Bundle bundle) {
        titleBar = findViewById(R.id.title_bar);

        picImage = findViewById(R.id.iv_pic);
        devicePicLayout = findViewById(R.id.cl_device_pic);

        deviceNameSymbol = findViewById(R.id.tv_device_name_symbol);
        deviceName = findViewById(R.id.et_device_name);

        collectIdLayout = findViewById(R.id.cl_caiji_id);
        collectIdSymbol = findViewById(R.id.tv_caiji_id_symbol);
        collectId = findViewById(R.id.et_caiji_id);

        scanImage = findViewById(R.id.iv_scan);

        vendor = findViewById(R.id.civ_changjia);

        controllerType = findViewById(R.id.civ_type);

        paramRevise = findViewById(R.id.civ_param_revise);

        boxTypeLayout = findViewById(R.id.cl_box_type);
        boxTypeText = findViewById(R.id.tv_box_type);
        boxTypeGroup = findViewById(R.id.rg_box_type);
        notFourGRadio = findViewById(R.id.rb_not_4g);
        fourGRadio = findViewById(R.id.rb_4g);

        mainStation = findViewById(R.id.civ_main_station);

        connectWay = findViewById(R.id.civ_connect_way);

        deviceNum = findViewById(R.id.et_device_num);
        produceNumber = findViewById(R.id.et_produce_number);
        machineType = findViewById(R.id.civ_machine_type);
        place = findViewById(R.id.et_place);

        deviceClass = findViewById(R.id.et_class);

        produceDate = findViewById(R.id.civ_produce_date);
        buyDate = findViewById(R.id.civ_buy_date);

        installDate = findViewById(R.id.tv_install_date);
        showOrder = findViewById(R.id.et_xianshi_shunxu);

        autoChangeOrderText = findViewById(R.id.tv_auto_change_order);
        autoChangeOrderGroup = findViewById(R.id.rg_auto_change_order);

        ratio = findViewById(R.id.et_rate);

        stopSignText = findViewById(R.id.et_tingyong_biaozhi);
        stopSignGroup = findViewById(R.id.rg_stop_sign);
        stopUseRadio = findViewById(R.id.rb_stop_use);
        startUseRadio = findViewById(R.id.rb_start_use);

        comments = findViewById(R.id.et_note);

        customTitle1Text = findViewById(R.id.tv_custom_title_1);
        custom1 = findViewById(R.id.et_custom_1);
        customTitle2Text = findViewById(R.id.tv_custom_title_2);
        custom2 = findViewById(R.id.et_custom_2);
        customTitle3Text = findViewById(R.id.tv_custom_title_3);
        custom3 = findViewById(R.id.et_custom_3);
        customTitle4Text = findViewById(R.id.tv_custom_title_4);
        custom4 = findViewById(R.id.et_custom_4);
        customTitle5Text = findViewById(R.id.tv_custom_title_5);
        custom5 = findViewById(R.id.et_custom_5);
        supplier = findViewById(R.id.et_supplier);
        supplierPhone = findViewById(R.id.et_supplier_phone);

        uploadPicHint = findViewById(R.id.tv_upload_pic_hint);
        deletePicImage = findViewById(R.id.iv_delete);

        saveText = findViewById(R.id.tv_save);

        stagingType = findViewById(R.id.civ_staging_type);
        countProgramAddress = findViewById(R.id.civ_count_program_address);
        version = findViewById(R.id.et_version);
        deviceGroup = findViewById(R.id.civ_device_group);
    }

    /**
     * Reads the extras, builds the fixed choice lists and starts the server loads. Controllers and
     * counting programs load alongside the detail, so controllerList and countProgramList are null
     * until those calls succeed.
     */
    @Override
    public void initData() {
        // 获取设备id
        deviceId = getIntent().getStringExtra("deviceId");
        // Without the read_only extra the screen defaults to editable, with the title bar menu
        // shown.
        readOnly = getIntent().getBooleanExtra("read_only", false);
        if (readOnly) {
            titleBar.getLlRight().setVisibility(View.GONE);
        }
        // These codes match the switch in loadDeviceDetail, but list order is not code order.
        // Index 3 is PLC with code "4" and index 4 is not networked with code "3", so
        // onConnectWaySelected reads the code from the entry.
        connectWayList = new ArrayList<>();
        connectWayList.add(new CNC_ConnectWayEntity(getString(R.string.net_label), "0"));
        connectWayList.add(new CNC_ConnectWayEntity(getString(R.string.serial_port_label), "1"));
        connectWayList.add(new CNC_ConnectWayEntity(getString(R.string.io_label), "2"));
        connectWayList.add(new CNC_ConnectWayEntity(getString(R.string.plc_label), "4"));
        connectWayList.add(new CNC_ConnectWayEntity(getString(R.string.not_networked), "3"));

        stagingList = new ArrayList<>();
        stagingList.add(new CNC_StagingEntity(getString(R.string.staging_one), "1"));
        stagingList.add(new CNC_StagingEntity(getString(R.string.staging_two), "2"));

        uploadManager = new UploadBatch();
        // One cache key per device id. The detail request reads and writes under it, and
        // deleteDevice removes it.
        cacheKey = DataCacheUtils.generateRequestCacheKey("getMonitorDeviceDetail", deviceId);
        // Read-only viewers skip the permission call and load the detail straight away.
        if (!readOnly) {
            loadAddPermission();
        } else {
            loadDeviceDetail();
        }
        loadCountPrograms();
        loadControllers();
    }

    /**
     * Loads the options for the counting program row, which is used only with staging "2". A null
     * or empty list shows an error toast and leaves countProgramList null. Each item is flagged to
     * hide its drop number, which onStagingSelected still reads to pick the default entry.
     */
    private void loadCountPrograms() {
        Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "33")//33为获取计数代码及版本接口
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int errorCode, @Nullable List<DropdownItem> response) {
                        super.dispose(errorCode, response);
                        if (errorCode < 1) {
                            return;
                        }
                        if (response == null || response.size() == 0) {
                            ToastUtils.showErrorToast(ResourceUtils.getResponseErrorText());
                            return;
                        }
                        countProgramList = response;
                        for (DropdownItem item : countProgramList) {
                            item.setHideDropNo(true);
                        }
                    }
                });
    }

    /**
     * Fetches the device through the cached requester and copies every value into the widgets and
     * id fields. Connection-way visibility is applied last, so the hidden groups match the loaded
     * code. A code below 1 or a null response returns early and leaves the form as it was.
     */
    private void loadDeviceDetail() {//获取设备详细信息
        Requester.request(Api.getCncApi().getMonitorDeviceDetail(deviceId))
                .cacheKey(cacheKey)
                .subscribe(new ResponseObserver<CNC_GetMonitorDeviceDetailResult>(this, getString(R.string.response_error)) {
                    // Runs when the remote picture cannot be shown. It marks that no picture is
                    // present, so the upload hint shows in edit mode and the delete icon hides;
                    // picUrl itself is kept.
                    private void onImageLoadFailed(boolean fromCache, boolean succeeded) {
                        if (succeeded) {
                            return;
                        }
                        picChosen = false;
                        uploadPicHint.setVisibility(editMode ? View.VISIBLE : View.GONE);
                        deletePicImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void dispose(int errorCode, @Nullable CNC_GetMonitorDeviceDetailResult response) {
                        super.dispose(errorCode, response);
                        if (errorCode < 1) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        groupId = response.getGroupId();
                        // An empty group id and "0" both display the all-machines label; any other
                        // id shows the group name from the server.
                        deviceGroup.setText(TextUtils.isEmpty(groupId) || "0".equals(groupId) ?
                                //0(未分组)
                                getString(R.string.all_mac_text) : response.getGroupName());
                        // A version in hand-box format shows the hand version and leaves the
                        // version box editable in edit mode. Any other version is shown as-is, and
                        // oldVersion makes applyEditMode keep the box disabled.
                        if (StringUtils.isHandVersionFormat(response.getVersion())) {//判断是不是手控盒本地版本号
                            version.setText(response.getHandVersion());
                            oldVersion = false;
                        } else {//老版本的version不是本地版本号
                            version.setText(response.getVersion());
                            oldVersion = true;
                        }

                        // These server values become the ids sent on save and are also shown as
                        // the vendor and type text further down.
                        controllerVendorId = response.getControllerVendor();

                        controllerTypeId = response.getControllerType();

                        // 设备图片信息
                        picUrl = response.getPicUrl();
                        // The remote picture is registered as the pending upload target, and
                        // picChosen is set before the image loads. The failure listener reverts
                        // these flags if the image cannot be shown.
                        uploadManager.setPendingUris(Uri.parse(picUrl));// 先设置远程图片为上传目标
                        picUri = null;
                        picChosen = true;
                        uploadPicHint.setVisibility(View.GONE);
                        deletePicImage.setVisibility(editMode ? View.VISIBLE : View.GONE);
                        OSSGlide.with(context)
                                .load(response.getPicUrl())
                                .override(ScreenUtils2.scale(1080), ScreenUtils2.scale(520))
                                .placeholder(DeviceImageUtils.getTransparentImage())
                                .onLoadFailedListener((fromCache, succeeded) -> onImageLoadFailed(fromCache, succeeded))
                                .into(picImage);

                        // 虚拟站点
                        virtualStation = response.isFourG();
                        // A 4G device shows the virtual station label instead of the station name.
                        // stationCode is still read from the response below.
                        if (virtualStation) {
                            boxTypeGroup.check(R.id.rb_4g);
                            boxTypeText.setText(getString(R.string.four_g_text));

                            mainStation.setText(getString(R.string.virtuality_station_text));
                        } else {
                            boxTypeGroup.check(R.id.rb_not_4g);
                            boxTypeText.setText(getString(R.string.not_four_g_text));
                            mainStation.setText(response.getStationName());
                        }

                        deviceNum.setText(response.getMachineSN());
                        deviceName.setText(response.getMachineName());

                        collectId.setText(response.getAcquisitionCode());
                        machineType.setText(response.getMachineType());

                        stationCode = response.getStationCode();

                        // An empty or unknown code sets no connection text and clears the
                        // auto-change-order display. refreshConnectWayFields at the end then shows
                        // the network fields for it.
                        connectWayCode = response.getConnectWay();
                        if (!TextUtils.isEmpty(connectWayCode)) {
                            switch (connectWayCode) {
                                case "0"://网络连接
                                    connectWay.setText(getString(R.string.net_label));
                                    break;
                                case "1"://串口连接
                                    connectWay.setText(getString(R.string.serial_port_label));
                                    break;
                                case "2"://IO连接
                                    connectWay.setText(getString(R.string.io_label));
                                    break;
                                case "3"://未联网
                                    connectWay.setText(getString(R.string.not_networked));
                                    break;
                                case "4"://PLC
                                    connectWay.setText(getString(R.string.plc_label));
                                    break;
                                default:
                                    autoChangeOrderText.setText("");
                                    autoChangeOrderGroup.clearCheck();
                                    break;
                            }
                        } else {
                            autoChangeOrderText.setText("");
                            autoChangeOrderGroup.clearCheck();
                        }

                        // Staging "1" hides the counting program row. "2" shows the row and fills
                        // its name and id from the process record fields. Any other value blanks
                        // the staging text and hides the row without changing countProgramId.
                        stagingCode = response.getStaging();
                        if ("1".equals(stagingCode)) {//一段（隐藏上传代码及版本选择框）
                            stagingType.setText(getString(R.string.staging_one));
                            countProgramAddress.setVisibility(View.GONE);
                        } else if ("2".equals(stagingCode)) {//多段
                            stagingType.setText(getString(R.string.staging_two));
                            countProgramAddress.setVisibility(View.VISIBLE);
                            countProgramAddress.setText(response.getProcessRecordValue());//上传代码及版本回填
                            countProgramId = response.getProcessRecordType();//设置上传代码及版本id
                        } else {
                            stagingType.setText("");
                            countProgramAddress.setVisibility(View.GONE);
                        }
                        place.setText(response.getSite());
                        deviceClass.setText(response.getWorkShop());
                        supplier.setText(response.getSupplier());
                        supplierPhone.setText(response.getSupplierPhone());
                        produceNumber.setText(response.getSerialNumber());

                        // Vendor and type text come from the same response values stored above as
                        // controllerVendorId and controllerTypeId.
                        vendor.setText(response.getControllerVendor());
                        controllerType.setText(response.getControllerType());

                        produceDate.setText(response.getProduceDate());
                        buyDate.setText(response.getPurchaseDate());
                        installDate.setText(response.getInsertTime());
                        showOrder.setText(response.getShowOrder());

                        // A cut sheet of "1" checks yes and "0" checks no; anything else,
                        // including null, clears both the radio and its text.
                        if ("1".equals(response.getCutSheet())) {
                            autoChangeOrderGroup.check(R.id.rb_yes);
                            autoChangeOrderText.setText(getString(R.string.yes));
                        } else if ("0".equals(response.getCutSheet())) {
                            autoChangeOrderGroup.check(R.id.rb_no);
                            autoChangeOrderText.setText(getString(R.string.no));
                        } else {
                            autoChangeOrderText.setText("");
                            autoChangeOrderGroup.clearCheck();
                        }

                        ratio.setText(response.getRatio());

                        // A stop sign of "0" shows stopped. Without stopUseEnabled it also greys
                        // out the start radio, makes it unclickable and sets startPermission to
                        // false. "1" shows started. A null sign also shows stopped but leaves the
                        // radios unchecked, and any other value changes nothing here.
                        if (response.getStopSign() != null) {
                            switch (response.getStopSign()) {
                                case "0":
                                    stopSignText.setText(getString(R.string.stop_use));
                                    startPermission = stopUseEnabled;
                                    startUseRadio.setButtonDrawable(ResourceUtils.getDrawable(stopUseEnabled
                                            ? R.drawable.radio_btn_bg_selector : R.drawable.radio_btn_bg_not_optional));
                                    startUseRadio.setClickable(stopUseEnabled);
                                    break;
                                case "1":
                                    stopSignText.setText(getString(R.string.start_use));
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            stopSignText.setText(getString(R.string.stop_use));
                        }

                        // Any non-empty sign checks a radio: a value that parses to 0 checks stop,
                        // and every other value checks start. Example: "1" checks rb_start_use and
                        // "0" checks rb_stop_use.
                        if (!TextUtils.isEmpty(response.getStopSign())) {
                            if (NumberFormatUtils.parseInt(response.getStopSign()) == 0) {
                                stopSignGroup.check(R.id.rb_stop_use);
                            } else {
                                stopSignGroup.check(R.id.rb_start_use);
                            }
                        }

                        comments.setText(response.getComments());
                        custom1.setText(response.getCustom1());
                        custom2.setText(response.getCustom2());
                        custom3.setText(response.getCustom3());
                        custom4.setText(response.getCustom4());
                        custom5.setText(response.getCustom5());
                        //自定义信息
                        if (!TextUtils.isEmpty(response.getCustomTitle1())) {
                            customTitle1Text.setText(response.getCustomTitle1());
                        }
                        if (!TextUtils.isEmpty(response.getCustomTitle2())) {
                            customTitle2Text.setText(response.getCustomTitle2());
                        }
                        if (!TextUtils.isEmpty(response.getCustomTitle3())) {
                            customTitle3Text.setText(response.getCustomTitle3());
                        }
                        if (!TextUtils.isEmpty(response.getCustomTitle4())) {
                            customTitle4Text.setText(response.getCustomTitle4());
                        }
                        if (!TextUtils.isEmpty(response.getCustomTitle5())) {
                            customTitle5Text.setText(response.getCustomTitle5());
                        }
                        // For code "3" this clears the collection id, controller, station, machine
                        // type and staging values that were just filled in.
                        refreshConnectWayFields();
                    }
                }
                        .setLoadingView(getString(R.string.loading_text))
                );
    }

    /**
     * Chooses the visible field groups from connectWayCode. "3" hides and clears every network
     * field, "4" hides and clears only the controller fields, and any other code shows all the
     * network fields.
     */
    private void refreshConnectWayFields() {
        // A null connectWayCode is handled like an unknown code and shows the network fields.
        switch (StringUtils.orEmpty(connectWayCode)) {
            case "3"://未联网
                hideNetworkFields();
                break;
            case "4"://PLC
                hideControllerFields();
                break;
            default:
                showNetworkFields();
                break;
        }
    }

    /**
     * Loads the controllers with their types and builds controllerTypeList so that entry i holds
     * the types of controller i, the layout the linkage picker expects. A code below 1 or a null
     * response keeps the earlier lists.
     */
    private void loadControllers() {
        Api.getCncApi().getNewController()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<CNC_GetControllerEntity>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<CNC_GetControllerEntity> response) {
                        if (code < 1) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        controllerList = response;

                        controllerTypeList = new ArrayList<>();
                        for (CNC_GetControllerEntity entity : response) {
                            controllerTypeList.add(entity.getControllerTypeData());
                        }

                        // Only a picker that already exists needs the new data; a picker created
                        // later receives the lists directly in showControllerDialog.
                        if (controllerPicker != null) {
                            controllerPicker.setPicker(controllerList, controllerTypeList);
                        }
                    }
                });
    }

    /**
     * Fetches the device groups when the group row is tapped and none are held yet. The reply is
     * kept only if groupList is still empty when it arrives, and the chooser then opens. A null or
     * empty reply leads openGroupSelect to show the no-group toast.
     */
    private void loadGroups() {
        Api.getApi1().listGroups(UserUtils.getKey(), MachineListConfig.getInstance().getDeviceKey(), "")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ListGroupsEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<ListGroupsEntity> response) {
                        if (code < 1) {
                            return;
                        }
                        if (groupList == null || groupList.size() == 0) {
                            groupList = response;
                            openGroupSelect();
                        }
                    }
                });
    }

    /**
     * Opens the group chooser with request code 4, which onActivityResult handles. groupList is
     * only checked for being non-empty; the chooser receives just the group type.
     */
    private void openGroupSelect() {
        if (groupList == null || groupList.size() <= 0) {
            ToastHelper.showToast(getString(R.string.no_choose_group));
            return;
        }
        Intent intent = new Intent(this, GF_SelectDeviceGroupActivity.class);
        intent.putExtra("groupType", "monitorDeviceGroup");
        startActWithIntentForResult(intent, 4);
    }

    /**
     * Results are used only with RESULT_OK, and each handled request code expects data carrying
     * its extras. Code 1 sets stationCode and the station name, 3 sets the machine type text that
     * submitForm later sends, and 4 sets groupId and the group name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1://选择关联站点
                    stationCode = data.getStringExtra("stationCode");
                    mainStation.setText(data.getStringExtra("stationName"));
                    break;
                case 3://选择设备类型
                    String typeName = data.getStringExtra("result");
                    machineType.setText(typeName);
                    break;
                //选择分组
                case 4:
                    String name = data.getStringExtra("groupName");
                    groupId = data.getStringExtra("groupId");
                    deviceGroup.setText(name);
                    break;
            }
        }
    }

    /**
     * 生成二维码内容
     */
    private String buildQrCodeContent(String sn) {
        // The fixed lines contain SOFTWARE and a "_S" tag and end with "SN: " plus the collection
        // id, the same shape parseScanResult accepts. Example: sn "A1" gives a last line "SN: A1",
        // and scanning that text back yields "A1" with a non-4G box.
        return "版本: 1.01\nHARDWARE: LORA_V1.01\nSOFTWARE: V1.01_S\nSN: " + sn;
    }

    /**
     * Returns the names in list order, so the index a dialog reports matches the entity index.
     */
    private List<String> connectWayNames(List<CNC_ConnectWayEntity> connectWayEntityList) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < connectWayEntityList.size(); i++) {
            list.add(connectWayEntityList.get(i).getName());
        }
        return list;
    }

    /**
     * Uses the same order-preserving mapping for the staging dialog, so index 0 maps back to code
     * "1" and index 1 to code "2".
     */
    private List<String> stagingNames(List<CNC_StagingEntity> stagingEntityList) {//获取分段类型名称列表
        List<String> list = new ArrayList<>();
        for (int i = 0; i < stagingEntityList.size(); i++) {
            list.add(stagingEntityList.get(i).getName());
        }
        return list;
    }

    /**
     * Dispatches the clicks registered in initEvent by view id. Several branches depend on
     * editMode. The picture row picks a new photo in edit mode and shows a preview otherwise. The
     * scan icon scans in edit mode and shows a QR code otherwise. Parameter revision works only in
     * edit mode.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The vendor and type rows open the same two-level picker, which sets both values
        // together.
        if (viewId == R.id.civ_type || viewId == R.id.civ_changjia) {
            showControllerDialog();
        } else if (viewId == R.id.civ_produce_date) {
            showProduceDatePicker();
        } else if (viewId == R.id.civ_buy_date) {
            showBuyDatePicker();
        } else if (viewId == R.id.civ_main_station) {//选择主站点
            // Station selection is ignored while the device uses the virtual station.
            if (!virtualStation) {
                Intent intent = new Intent(context, CNC_StationManageActivity.class);
                intent.putExtra("choose", true);
                startActWithIntentForResult(intent, 1);
            }
        } else if (viewId == R.id.civ_machine_type) {//设备类型点击
            Intent intent = new Intent(context, CNC_MachineTypeChooseActivity.class);
            startActWithIntentForResult(intent, 3);
        } else if (viewId == R.id.btn_delete) {//删除按钮点击
            // Only the right button deletes; the left button closes the dialog and does nothing
            // else.
            showMessageDialog(getString(R.string.confirm_delete_device_hint), new OnTwoBtnClickListener() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    deleteDevice();
                }
            });
        } else if (viewId == R.id.cl_device_pic) {//设备图片选择点击
            if (editMode) {
                choosePhotoFrom();
            } else {
                pickPhoto();
            }
        } else if (viewId == R.id.iv_scan) {//扫码或显示二维码
            if (!editMode) {
                // In view mode the QR code encodes the collection id currently in the field, using
                // the format that parseScanResult reads.
                String sn = collectId.getText().toString();
                QRCodeDialog.show(this, buildQrCodeContent(sn), sn);
            } else {
                ScanNavigator.scanQrCode(this, result -> onScanResult(result));
            }
        } else if (viewId == R.id.civ_param_revise) {//参数修改
            if (editMode) {// 编辑模式的参数修改才能使用
                // An empty collection id does nothing; otherwise the id is passed to the bluetooth
                // screen as station_code.
                final String edId = collectId.getText().toString().trim();
                if (TextUtils.isEmpty(edId)) {
                    return;
                }

                Intent intent = new Intent(this, LoraBluetoothActivity.class);
                intent.putExtra("station_code", edId);

                startActWithIntent(intent);
            } else {
                ToastUtils.showNormalToast(getString(R.string.please_change_in_edit_mode));
            }
        } else if (viewId == R.id.iv_delete) {//删除图片
            // Clearing both picUri and picUrl means a later save sends a null image key when the
            // upload reports anything other than a single picture.
            picUri = null;
            picUrl = null;
            picChosen = false;
            uploadPicHint.setVisibility(View.VISIBLE);
            deletePicImage.setVisibility(View.GONE);
            picImage.setImageResource(DeviceImageUtils.getTransparentImage());
        } else if (viewId == R.id.tv_save) {//保存编辑内容
            submitForm();
        } else if (viewId == R.id.civ_connect_way) {//设备连接方式
            // The dialog lists names in connectWayList order, and onConnectWaySelected maps the
            // chosen index back to a code.
            DialogUtils.showListDialogAuto(
                    context,
                    connectWayNames(connectWayList),
                    (which, item) -> onConnectWaySelected(which, item));
        } else if (viewId == R.id.civ_staging_type) {//分段类型
            DialogUtils.showListDialogAuto(
                    context,
                    stagingNames(stagingList),
                    (which, item) -> onStagingSelected(which, item));
        } else if (viewId == R.id.civ_count_program_address) {
            DialogUtils.showListDialogAuto(
                    context,
                    countProgramList,
                    (which, item) -> onCountProgramSelected(which, item));
        } else if (viewId == R.id.civ_device_group) {//分组
            // Groups load once, on demand; later taps reuse groupList.
            if (groupList == null || groupList.size() == 0) {
                loadGroups();
            } else {
                openGroupSelect();
            }
        }
    }

    /**
     * Lets the upload manager clean up asynchronously when the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        uploadManager.cleanupAsync();
    }

    /**
     * Hides the soft keyboard when the screen pauses, using deviceNum as the anchor view.
     */
    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtils2.hideKeyboardForView(this, deviceNum);
    }

    /**
     * Takes a new local picture: picUri becomes the upload source for the next save and the
     * preview loads it. If loading fails, onPhotoLoadFailed drops picUri again, so that save falls
     * back to picUrl.
     */
    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        picUri = uri;
        picChosen = true;
        uploadPicHint.setVisibility(View.GONE);
        deletePicImage.setVisibility(editMode ? View.VISIBLE : View.GONE);
        OSSGlide.with(this)
                .load(uri)
                .override(ScreenUtils2.scale(1080), ScreenUtils2.scale(520))
                .placeholder(DeviceImageUtils.getMediumImage())
                .onLoadFailedListener((fromCache, succeeded) -> onPhotoLoadFailed(fromCache, succeeded))
                .into(picImage);
    }

    /**
     * A taken photo is handled the same way as a chosen one, after the base class has run.
     */
    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        onPhotoChosen(uri);
    }

    /**
     * Resolves the edit and resume button permissions unless the screen is read-only. Both flags
     * are reset to false first, because checkButtonPermissions only ever sets them to true. A null
     * function set leaves both false. The result comes through a callback, so until it runs the
     * menu treats both as denied.
     */
    @Override
    protected void initViews() {
        super.initViews();
        if (readOnly) {
            return;
        }

        hasEditPermission = false;
        hasResumePermission = false;
        PermissionModal.FunctionBean functionsBean = ButtonPermissionUtils.getFunctions();
        if (functionsBean == null) {
            return;
        }
        String deviceEditPermissionCode = functionsBean.getDeviceManageMonitor().getEdit();
        String deviceResumePermissionCode = functionsBean.getDeviceManageMonitor().getResume();

        ButtonPermissionUtils.hasPermission(this,
                result -> CNC_MonitorDeviceDetailsActivity.this.checkButtonPermissions(deviceEditPermissionCode, deviceResumePermissionCode, result),
                deviceEditPermissionCode,
                deviceResumePermissionCode);
    }

    /**
     * Grants each flag only when its code appears in the result list. If the code is absent, the
     * flag keeps its earlier value.
     */
    private void checkButtonPermissions(String deviceEditPermissionCode, String deviceResumePermissionCode, List<HasInterfacePermissionEntity> result) {
        if (ButtonPermissionUtils.hasPermissionInResult(deviceEditPermissionCode, result)) {
            hasEditPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(deviceResumePermissionCode, result)) {
            hasResumePermission = true;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_monitor_device_details;
    }

    /**
     * Maps the dialog index to a staging entry: index 0 gives "1" and index 1 gives "2". For "2"
     * the counting row is shown and preselected with the first program whose drop number is "1";
     * if none matches or the list has not loaded, the earlier text and id remain. Other codes hide
     * the row and set countProgramId to null.
     */
    private void onStagingSelected(int position, String item) {
        String name = stagingList.get(position).getName();
        stagingType.setText(name);
        stagingCode = stagingList.get(position).getStaging();
        if ("2".equals(stagingCode)) {
            countProgramAddress.setVisibility(View.VISIBLE);
            if (countProgramList != null && countProgramList.size() > 0) {
                for (DropdownItem item1 : countProgramList) {
                    if ("1".equals(item1.getDropNo())) {
                        countProgramAddress.setText(item1.getName());
                        countProgramId = item1.getId(); //上传代码及版本
                        break;
                    }
                }
            }

        } else {
            countProgramAddress.setVisibility(View.GONE);
            countProgramId = null;
        }
    }

    /**
     * Stores the chosen program's name, and its id, which is sent as countProgramId on save.
     */
    private void onCountProgramSelected(int position, DropdownItem item) {
        countProgramAddress.setText(item.getName());
        //上传代码及版本id
        countProgramId = item.getId();
    }

    /**
     * A cancelled scan changes nothing; otherwise the content is parsed into the collection id and
     * box type.
     */
    private void onScanResult(ScanResult result) {
        if (result.isCancelled()) {
            return;
        }
        String content = result.getContent();
        // 解析扫描内容
        parseScanResult(content);
    }

    /**
     * 选择连接方式
     */
    private void onConnectWaySelected(int i, String s) {
        // Example: picking index 3 stores code "4" (PLC), and refreshConnectWayFields hides only
        // the controller fields. Picking index 4 stores "3" and hides every network field.
        String name = connectWayList.get(i).getName();
        connectWay.setText(name);
        connectWayCode = connectWayList.get(i).getConnectWay();
        refreshConnectWayFields();
    }

    /**
     * Unlike the handler for the remote picture, this also sets picUri to null, so a picture that
     * could not be displayed is not uploaded on the next save.
     */
    private void onPhotoLoadFailed(boolean fromCache, boolean succeeded) {
        if (succeeded) {
            return;
        }
        picChosen = false;
        picUri = null;
        uploadPicHint.setVisibility(editMode ? View.VISIBLE : View.GONE);
        deletePicImage.setVisibility(View.GONE);
    }

    /**
     * Dismisses the menu first, then refuses if there is no edit permission. editMode is set
     * before applyEditMode because the picture controls there read the field. The menu icon stays
     * hidden while editing and is shown again after a successful save.
     */
    private void onEditMenuClick(View v) {
        moreMenu.dismiss();
        if (!hasEditPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        editMode = true;
        applyEditMode(true);
        titleBar.getTvTitle().setText(getString(R.string.device_edit_text));
        titleBar.getLlRight().setVisibility(View.GONE);
    }

    /**
     * Deleting needs the permission loaded in loadAddPermission and asks for confirmation before
     * calling the server.
     */
    private void onDeleteMenuClick(View v) {
        moreMenu.dismiss();
        if (!hasDeletePermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        confirmDelete();
    }

    /**
     * showNoPermissionHint returns true when the flag is false, so a user without permission stops
     * here. Otherwise the machine resume screen opens for this device id.
     */
    private void onResumeMenuClick(View v) {
        moreMenu.dismiss();
        if (ButtonPermissionUtils.showNoPermissionHint(hasResumePermission)) {
            return;
        }

        // 浏览信息
        Intent intent = new Intent(context, GF_MachineResumeActivity.class);
        intent.putExtra("deviceId", deviceId);
        startActWithIntent(intent);
    }

    /**
     * 显示控制程序选择对话框
     */
    private void showControllerDialog() {
        // The picker is built once with whatever lists exist at that moment. If the controllers
        // arrive later, loadControllers pushes them into this picker, and later clicks only show
        // it again.
        if (controllerPicker == null) {
            controllerPicker = DialogUtils.showRollLinkageListDialog(
                    context,
                    getString(R.string.choose_control_and_type),
                    controllerList,
                    controllerTypeList,
                    null,
                    (option1, option1Item, option2, option2Item, option3, option3Item) ->
                            onControllerSelected(option1, option1Item, option2, option2Item, option3, option3Item));
        } else {
            controllerPicker.show();
        }
    }

    /**
     * 选择控制程序
     */
    private void onControllerSelected(int option1, CNC_GetControllerEntity option1Item, int option2,
                                      CNC_GetControllerEntity.ControllerTypeDataBean option2Item, int option3, Object option3Item) {
        // A null level leaves its earlier text and id unchanged. The option3 values are ignored,
        // since the picker was built with a null third list.
        if (option1Item != null) {
            vendor.setText(option1Item.getControllerVendor());
            controllerVendorId = option1Item.getControllerVendorId();
        }

        if (option2Item != null) {
            controllerType.setText(option2Item.getControllerType());
            controllerTypeId = option2Item.getControllerTypeId();
        }
    }

    /**
     * Called with the upload result, and chooses the image sent with the update. Exactly one
     * uploaded uri means a new picture: its upload JSON becomes imageKey and its path the stored
     * value. Otherwise picUrl is reused, and an empty or null picUrl gives a null imageKey. The
     * station and controller ids come from fields, not from submitForm.
     */
    private void prepareUpdate(String deviceNumString, String collectIdString, String machineTypeString,
                               String deviceNameString, String placeString, String deviceClassString,
                               String produceDateString, String buyDateString, String showOrderString,
                               String cutSheetString, String ratioString, String stopSignString,
                               String commentsString, String produceNumberString, String connectWayString,
                               String custom1String, String custom2String, String custom3String,
                               String custom4String, String custom5String, String supplierString,
                               String supplierPhoneString, String fourGTypeString, String versionString,
                               List<Uri> uriList, List<?> resultList) {
        // resultList holds the pictures that failed to upload. A new picture that could not be
        // uploaded stops the save, so the old one is not sent in its place.
        if (!resultList.isEmpty()) {
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }

        String value;
        String imageKey;

        if (uriList.size() == 1) {
            imageKey = UploadJsonUtils.buildUploadJson(uriList);
            value = uriList.get(0).getPath();
        } else {
            value = picUrl;
            imageKey = value != null && value.length() != 0
                    ? UploadJsonUtils.buildUploadJsonFor(Uri.parse(picUrl)) : null;
        }

        updateDevice(deviceNumString, collectIdString, machineTypeString, stationCode, deviceNameString,
                placeString, deviceClassString, controllerVendorId, controllerTypeId, produceDateString,
                buyDateString, showOrderString, cutSheetString, ratioString, stopSignString, commentsString,
                produceNumberString, connectWayString, imageKey, custom1String, custom2String, custom3String,
                custom4String, custom5String, supplierString, supplierPhoneString, value, fourGTypeString,
                versionString);
    }

    /**
     * Validates in a fixed order and gathers the form for saving. The name and connection way are
     * always required. A collection id is required unless the device is not networked, and vendor
     * plus type are required unless it is not networked or PLC. Example: code "4" needs a
     * collection id but skips the controller check. The vendor and type strings only gate
     * validation; the ids are what gets sent.
     */
    private void submitForm() {
        // 设备别名
        String deviceNameString = deviceName.getText().toString().trim();
        if (TextUtils.isEmpty(deviceNameString)) {
            ToastUtils.showNormalToast(getString(R.string.device_name_hint_text));
            return;
        }

        if (connectWayCode == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_connectway_text));
            return;
        }

        //3:未联网 4:PLC
        boolean notNetworked = "3".equals(connectWayCode);
        boolean plc = "4".equals(connectWayCode);

        // 采集卡号
        final String collectIdString;
        // 设备类型
        final String machineTypeString;
        // 盒子类型
        final String fourGTypeString;
        // When not networked, the collection id, box type and machine type are sent as null.
        // Otherwise the box type is "0" for not-4G, "1" for 4G, or null if neither radio is
        // checked.
        if (!notNetworked) {//其他连接方式需要验证
            collectIdString = collectId.getText().toString().trim();
            if (TextUtils.isEmpty(collectIdString)) {
                ToastUtils.showNormalToast(getString(R.string.collect_card_id_hint_text));
                return;
            }
            if (boxTypeGroup.getCheckedRadioButtonId() == R.id.rb_not_4g) {
                fourGTypeString = "0";
            } else if (boxTypeGroup.getCheckedRadioButtonId() == R.id.rb_4g) {
                fourGTypeString = "1";
            } else {
                fourGTypeString = null;
            }
            machineTypeString = machineType.getText().trim();
        } else {//未联网时无需验证
            collectIdString = null;
            fourGTypeString = null;
            machineTypeString = null;
        }

        final String vendorString;
        final String controllerTypeString;
        if (!notNetworked && !plc) {
            vendorString = vendor.getText().trim();
            controllerTypeString = controllerType.getText().trim();
            if (TextUtils.isEmpty(vendorString) || TextUtils.isEmpty(controllerTypeString)) {
                ToastUtils.showNormalToast(getString(R.string.choose_control_and_type));
                return;
            }
        } else {
            vendorString = null;
            controllerTypeString = null;
        }

        // 设备编号：显示id
        String deviceNumString = deviceNum.getText().toString().trim();
        // 出厂编号
        String produceNumberString = produceNumber.getText().toString().trim();
        // 设备放置点
        String placeString = place.getText().toString().trim();
        // 设备类别
        String deviceClassString = deviceClass.getText().toString().trim();
        // 供应商
        String supplierString = supplier.getText().toString().trim();
        // 供应商电话
        String supplierPhoneString = supplierPhone.getText().toString().trim();
        // 出厂日期
        String produceDateString = produceDate.getText().trim();
        // 购买日期
        String buyDateString = buyDate.getText().trim();
        // 显示顺序
        String showOrderString = showOrder.getText().toString().trim();
        // 版本
        String versionString = version.getText().toString().trim();
        // 自动切单
        String cutSheetString;
        // The radios map to server codes: yes is "1", no is "0", stop is "0" and start is "1".
        // When no radio is checked, null is sent.
        if (autoChangeOrderGroup.getCheckedRadioButtonId() == R.id.rb_yes) {
            cutSheetString = "1";
        } else if (autoChangeOrderGroup.getCheckedRadioButtonId() == R.id.rb_no) {
            cutSheetString = "0";
        } else {
            cutSheetString = null;
        }

        String ratioString = ratio.getText().toString().trim();
        String stopSignString;
        if (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_stop_use) {
            stopSignString = "0"; //停用
        } else if (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_start_use) {
            stopSignString = "1";
        } else {
            stopSignString = null;
        }

        String commentsString = comments.getText().toString().trim();

        // 获取自定义字段1-5
        String custom1String = custom1.getText().toString().trim();
        String custom2String = custom2.getText().toString().trim();
        String custom3String = custom3.getText().toString().trim();
        String custom4String = custom4.getText().toString().trim();
        String custom5String = custom5.getText().toString().trim();

        //更新设备信息
        addDevice(deviceNumString, deviceNameString, collectIdString, machineTypeString,
                placeString, deviceClassString, vendorString, controllerTypeString,
                produceDateString, buyDateString, showOrderString, cutSheetString,
                ratioString, stopSignString, commentsString, produceNumberString,
                connectWayCode, supplierString, supplierPhoneString, custom1String, custom2String, custom3String,
                custom4String, custom5String, fourGTypeString, versionString);
    }

    /**
     * 显示生产日期选择
     */
    private void showProduceDatePicker() {
        // Seeds the calendar with the field's date when it parses, and with today otherwise. The
        // picker is created on the first call and reused afterwards through setDate.
        Calendar calendar = Calendar.getInstance();
        String sDate = produceDate.getText().trim();
        if (!TextUtils.isEmpty(sDate)) {
            Date date = DateTimeUtils.parseDay(sDate);
            if (date != null) {
                calendar.setTime(date);
            }
        }

        if (producePicker == null) {
            producePicker = DialogUtils.showYMDTimePop(
                    context,
                    calendar,
                    date -> onProduceDateChosen(date));
        } else {
            producePicker.setDate(calendar);
            producePicker.show();
        }
    }

    /**
     * 显示购买日期选择
     */
    private void showBuyDatePicker() {
        // Uses the same seeding and reuse as the production date picker, applied to the purchase
        // date.
        Calendar calendar = Calendar.getInstance();
        String sDate = buyDate.getText().trim();
        if (!TextUtils.isEmpty(sDate)) {
            Date date = DateTimeUtils.parseDay(sDate);
            if (date != null) {
                calendar.setTime(date);
            }
        }

        if (buyPicker == null) {
            buyPicker = DialogUtils.showYMDTimePop(
                    context,
                    calendar,
                    date -> onBuyDateChosen(date));
        } else {
            buyPicker.setDate(calendar);
            buyPicker.show();
        }
    }

    /**
     * 选择生产日期
     */
    private void onProduceDateChosen(Date date) {
        // Stores the picked date as text through formatDay; showProduceDatePicker reads it back
        // with parseDay.
        produceDate.setText(DateTimeUtils.formatDay(date));
    }

    /**
     * 选择购买日期
     */
    private void onBuyDateChosen(Date date) {
        buyDate.setText(DateTimeUtils.formatDay(date));
    }

    /**
     * 显示联网设备相关内容
     */
    private void showNetworkFields() {
        // Restores every network field except the counting program row, whose visibility follows
        // the staging code.
        collectIdLayout.setVisibility(View.VISIBLE);
        vendor.setVisibility(View.VISIBLE);
        controllerType.setVisibility(View.VISIBLE);
        boxTypeLayout.setVisibility(View.VISIBLE);
        mainStation.setVisibility(View.VISIBLE);
        machineType.setVisibility(View.VISIBLE);
        paramRevise.setVisibility(View.VISIBLE);
        stagingType.setVisibility(View.VISIBLE);
    }

    /**
     * 选择未联网时隐藏相应内容
     */
    private void hideNetworkFields() {
        // Besides hiding the fields, this clears their text and ids. A save for a not-networked
        // device then sends nulls for station, controller, staging and counting program, and the
        // box is reset to not-4G.
        collectIdLayout.setVisibility(View.GONE);
        collectId.setText("");
        vendor.setVisibility(View.GONE);
        vendor.setText("");
        controllerType.setVisibility(View.GONE);
        controllerType.setText("");
        boxTypeLayout.setVisibility(View.GONE);
        boxTypeText.setText(getString(R.string.not_four_g_text));
        boxTypeGroup.check(R.id.rb_not_4g);
        mainStation.setVisibility(View.GONE);
        mainStation.setText("");
        mainStation.setNormalShowStyle(true);
        machineType.setVisibility(View.GONE);
        machineType.setText("");
        paramRevise.setVisibility(View.GONE);
        stagingType.setVisibility(View.GONE);
        stagingType.setText("");
        countProgramAddress.setVisibility(View.GONE);
        countProgramAddress.setText("");
        virtualStation = false;
        stationCode = null;
        controllerVendorId = null;
        controllerTypeId = null;
        stagingCode = null;
        countProgramId = null;
    }

    /**
     * PLC drops only the controller. The other network fields are shown again in case the previous
     * code was "3".
     */
    private void hideControllerFields() {//PLC隐藏控制程序
        vendor.setVisibility(View.GONE);
        vendor.setText("");
        controllerType.setVisibility(View.GONE);
        controllerType.setText("");
        controllerVendorId = null;
        controllerTypeId = null;

        collectIdLayout.setVisibility(View.VISIBLE);
        boxTypeLayout.setVisibility(View.VISIBLE);
        mainStation.setVisibility(View.VISIBLE);
        machineType.setVisibility(View.VISIBLE);
        paramRevise.setVisibility(View.VISIBLE);
        stagingType.setVisibility(View.VISIBLE);
    }

    /**
     * 显示更多菜单
     */
    private void showMoreMenu() {
        // Builds a new popup on every tap and keeps it in moreMenu for the item handlers. The
        // delete row shows only with delete permission. The edit and resume rows always show, with
        // their children enabled according to permission, and their handlers still check the
        // flags.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu_manage_detail, null);
        ScreenUtils2.scaleView(contentView);
        LinearLayout editLayout = contentView.findViewById(R.id.ll_edit);
        LinearLayout deleteLayout = contentView.findViewById(R.id.ll_delete);
        LinearLayout resumeLayout = contentView.findViewById(R.id.ll_see_info);

        deleteLayout.setVisibility(hasDeletePermission ? View.VISIBLE : View.GONE);
        resumeLayout.setVisibility(View.VISIBLE);

        ButtonPermissionUtils.setViewGroupChildEnable(editLayout, hasEditPermission);
        ButtonPermissionUtils.setViewGroupChildEnable(resumeLayout, hasResumePermission);
        moreMenu = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editLayout.setOnClickListener(v -> onEditMenuClick(v));

        deleteLayout.setOnClickListener(v -> onDeleteMenuClick(v));

        resumeLayout.setOnClickListener(v -> onResumeMenuClick(v));
        moreMenu.setContentView(contentView);
        moreMenu.setFocusable(true);
        moreMenu.setBackgroundDrawable(new ColorDrawable());
        moreMenu.showAsDropDown(titleBar.getIvRight());
    }

    /**
     * 设置编辑模式
     */
    private void applyEditMode(boolean editMode) {

        // The parameter drives most widgets, but the picture delete icon and upload hint below
        // read the editMode field, so callers set the field first. An old-format version stays
        // disabled in both modes.
        if (oldVersion) {//是否是老版本号
            version.setEnabled(false);
        } else {
            version.setEnabled(editMode);
        }
        deviceGroup.setNormalShowStyle(editMode);
        deviceNum.setEnabled(editMode);
        produceNumber.setEnabled(editMode);
        // The station row looks selectable only in edit mode with a real station.
        mainStation.setNormalShowStyle(editMode && !virtualStation);

        deviceName.setEnabled(editMode);
        place.setEnabled(editMode);
        deviceClass.setEnabled(editMode);
        machineType.setNormalShowStyle(editMode);
        vendor.setNormalShowStyle(editMode);
        controllerType.setNormalShowStyle(editMode);

        produceDate.setNormalShowStyle(editMode);
        buyDate.setNormalShowStyle(editMode);

        showOrder.setEnabled(editMode);


        ratio.setEnabled(editMode);

        stopSignText.setEnabled(editMode);

        comments.setEnabled(editMode);

        collectId.setEnabled(editMode);
        // The digit and letter filter is applied on every call, in either mode.
        collectId.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.digits_number_letter)));//限制可输入字符
        custom1.setEnabled(editMode);
        custom2.setEnabled(editMode);
        custom3.setEnabled(editMode);
        custom4.setEnabled(editMode);
        custom5.setEnabled(editMode);
        supplier.setEnabled(editMode);
        supplierPhone.setEnabled(editMode);
        connectWay.setNormalShowStyle(editMode);//设备连接方式
        paramRevise.getIvRight().setVisibility(editMode ? View.VISIBLE : View.GONE);
        stagingType.setNormalShowStyle(editMode);
        countProgramAddress.setNormalShowStyle(editMode);
        // Example: entering edit mode with a loaded picture shows the delete icon and hides the
        // upload hint; with no picture it is the other way round.
        deletePicImage.setVisibility(this.editMode && picChosen ? View.VISIBLE : View.GONE);
        uploadPicHint.setVisibility(this.editMode && !picChosen ? View.VISIBLE : View.GONE);
        boxTypeText.setVisibility(editMode ? View.GONE : View.VISIBLE);
        boxTypeGroup.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Edit mode replaces the read-only text views with radio groups, shows the required
        // markers, scan icon and save button, and focuses the name field with the cursor at its
        // end and the keyboard open.
        if (editMode) {
            String hintString = getString(R.string.please_input);
            deviceNum.setHint(hintString);
            deviceName.setHint(hintString);
            collectId.setHint(getString(R.string.please_input));
            place.setHint(hintString);
            deviceClass.setHint(hintString);
            produceNumber.setHint(hintString);

            showOrder.setHint(hintString);

            ratio.setHint(hintString);

            stopSignText.setHint(getString(R.string.please_input_just_zero_or_one));

            comments.setHint(hintString);
            custom1.setHint(hintString);
            custom2.setHint(hintString);
            custom3.setHint(hintString);
            custom4.setHint(hintString);
            custom5.setHint(hintString);

            supplier.setHint(hintString);
            supplierPhone.setHint(hintString);

            //版本
            if (oldVersion) {
                version.setHint("");
            } else {
                version.setHint(hintString);
            }
            /*在编辑模式下显示扫码、必填标记等*/
            scanImage.setVisibility(View.VISIBLE);
            deviceNameSymbol.setVisibility(View.VISIBLE);
            collectIdSymbol.setVisibility(View.VISIBLE);
            autoChangeOrderGroup.setVisibility(View.VISIBLE);
            autoChangeOrderText.setVisibility(View.GONE);
            stopSignText.setVisibility(View.GONE);
            stopSignGroup.setVisibility(View.VISIBLE);
            saveText.setVisibility(View.VISIBLE);
            deviceName.requestFocus();
            deviceName.setSelection(deviceName.getText().toString().length());
            //设置弹出键盘
            KeyboardUtils2.showKeyboard(this, deviceName);
        } else {
            // View mode clears every hint and shows the text forms of box type, cut sheet and stop
            // sign in place of the radios.
            deviceNum.setHint("");
            deviceName.setHint("");
            collectId.setHint("");
            place.setHint("");
            deviceClass.setHint("");
            produceNumber.setHint("");

            showOrder.setHint("");

            ratio.setHint("");

            stopSignText.setHint("");

            comments.setHint("");
            custom1.setHint("");
            custom2.setHint("");
            custom3.setHint("");
            custom4.setHint("");
            custom5.setHint("");

            supplier.setHint("");
            supplierPhone.setHint("");
            version.setHint("");

            scanImage.setVisibility(View.GONE);
            deviceNameSymbol.setVisibility(View.GONE);
            collectIdSymbol.setVisibility(View.GONE);
            autoChangeOrderGroup.setVisibility(View.GONE);
            autoChangeOrderText.setVisibility(View.VISIBLE);
            stopSignText.setVisibility(View.VISIBLE);
            stopSignGroup.setVisibility(View.GONE);
            saveText.setVisibility(View.GONE);
        }
    }

    /**
     * 解析扫描结果
     */
    private void parseScanResult(String content) {
        // Accepts only content containing both SOFTWARE and SN. With "_S", the collection id is
        // the trimmed text after the last "SN:", or after the last "SN" when no colon form exists.
        // BOX-4G anywhere in the content selects the 4G box and the virtual station. A "_M" code
        // shows a hint, and content with neither tag is ignored.
        if (!TextUtils.isEmpty(content)) {
            if (content.contains("SOFTWARE") && content.contains("SN")) {
                if (content.contains("_S")) {
                    // Example: "SOFTWARE: V_S\nSN: 12AB" sets the collection id to "12AB" and,
                    // since it lacks BOX-4G, selects a non-4G box with an empty station.
                    int snIndex = content.lastIndexOf("SN:");
                    if (snIndex != -1) {
                        collectId.setText(content.substring(snIndex + 3).trim());

                        if (content.contains("BOX-4G")) {//是否包含4G盒子
                            virtualStation = true;
                            boxTypeGroup.check(R.id.rb_4g);
                            mainStation.setNormalShowStyle(false);

                            stationCode = null;
                            mainStation.setText(getString(R.string.virtuality_station_text));
                        } else {
                            virtualStation = false;
                            boxTypeGroup.check(R.id.rb_not_4g);
                            mainStation.setText("");
                            mainStation.setNormalShowStyle(true);
                        }
                    } else {
                        // Example: "SOFTWARE: V_S SN 77" has no "SN:", so the text after the last
                        // "SN" is trimmed to "77".
                        int snIndex2 = content.lastIndexOf("SN");
                        if (snIndex2 != -1) {
                            collectId.setText(content.substring(snIndex2 + 2).trim());

                            if (content.contains("BOX-4G")) {
                                virtualStation = true;
                                boxTypeGroup.check(R.id.rb_4g);
                                mainStation.setNormalShowStyle(false);

                                stationCode = null;
                                mainStation.setText(getString(R.string.virtuality_station_text));
                            } else {
                                virtualStation = false;
                                boxTypeGroup.check(R.id.rb_not_4g);
                                mainStation.setText("");
                                mainStation.setNormalShowStyle(true);
                            }
                        }
                    }
                } else if (content.contains("_M")) {
                    ToastUtils.showNormalToast(getString(R.string.scan_second_station_text));
                }
            } else {
                ToastUtils.showNormalToast(getString(R.string.please_scan_second_station_text));
            }
        }
    }

    /**
     * 浏览时点击图片查看大图
     */
    private void pickPhoto() {
        // Previews the local picture if one was chosen and the remote one otherwise; with neither
        // it does nothing.
        if (picUri == null && TextUtils.isEmpty(picUrl)) {
            return;
        }
        Uri uri = picUri;
        if (uri == null) {
            uri = Uri.parse(picUrl);
        }
        ImagePreviewBuilder.fromActivity(this)
                .setPlaceholder(DeviceImageUtils.getBigImage())
                .setImageItems(uri)
                .showFromView(picImage);
    }

    /**
     * 连接到服务器删除设备
     */
    private void deleteDevice() {
        // On success it removes the cached detail so a later load of this device does not reuse
        // it, returns RESULT_OK to the caller and closes. A code below 1 keeps the screen open.
        Api.getCncApi().deleteMonitorDevice(deviceId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object response) {
                        super.dispose(code, response);
                        if (code < 1) {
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
     * 确认是否删除设备
     */
    private void confirmDelete() {
        // Shows the same confirmation as the delete button branch in onClick; only the right
        // button deletes.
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
     * 连接到服务器更新设备
     */
    private void updateDevice(String deviceNumString, String collectIdString, String machineTypeString,
                              String stationCodeString, String deviceNameString, String placeString,
                              String deviceClassString, String vendorIdString, String controllerTypeIdString,
                              String produceDateString, String buyDateString, String showOrderString,
                              String cutSheetString, String ratioString, String stopSignString,
                              String commentsString, String produceNumberString, String connectWayString,
                              String imageInfo, String custom1String, String custom2String,
                              String custom3String, String custom4String, String custom5String,
                              String supplierString, String supplierPhoneString, String picPath,
                              String fourGTypeString, String versionString) {
        // Sends the update with the staging code, group id and counting program id read from
        // fields at call time. The progress view is cancelled before the code check, so it also
        // closes on failure. On success the upload state is committed, picUrl takes the saved
        // path, the read-only texts are synced from the radios, view mode returns, and the screen
        // closes with RESULT_OK.
        Api.getCncApi().updateMonitorDevice(imageInfo, deviceId, deviceNumString, collectIdString, machineTypeString,
                stationCodeString, deviceNameString, placeString, deviceClassString, vendorIdString,
                controllerTypeIdString, produceDateString, buyDateString, showOrderString, cutSheetString,
                ratioString, stopSignString, commentsString, produceNumberString, connectWayString,
                custom1String, custom2String, custom3String, custom4String, custom5String, supplierString,
                supplierPhoneString, stagingCode, fourGTypeString, versionString, groupId, countProgramId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object response) {
                        super.dispose(code, response);
                        cancelDelayShowPd();
                        if (code < 1) return;

                        setResult(Activity.RESULT_OK);
                        uploadManager.restoreSucceeded();
                        picUrl = picPath;
                        if (boxTypeGroup.getCheckedRadioButtonId() == R.id.rb_not_4g) {
                            boxTypeText.setText(getString(R.string.not_four_g_text));
                        } else if (boxTypeGroup.getCheckedRadioButtonId() == R.id.rb_4g) {
                            boxTypeText.setText(getString(R.string.four_g_text));
                        }
                        if (autoChangeOrderGroup.getCheckedRadioButtonId() == R.id.rb_yes) {
                            autoChangeOrderText.setText(getString(R.string.yes));
                        } else if (autoChangeOrderGroup.getCheckedRadioButtonId() == R.id.rb_no) {
                            autoChangeOrderText.setText(getString(R.string.no));
                        } else {
                            autoChangeOrderText.setText("");
                        }
                        if (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_stop_use) {
                            stopSignText.setText(getString(R.string.stop_use));
                        } else if (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_start_use) {
                            stopSignText.setText(getString(R.string.start_use));
                        }
                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        editMode = false;
                        applyEditMode(false);
                        titleBar.getTvTitle().setText(getString(R.string.device_detail_text));
                        ToastUtils.showNormalToast(getString(R.string.save_ok));
                        closeAct();
                    }
                });
    }

    /**
     * 上传图片后更新设备
     */
    private void addDevice(String deviceNumString, String deviceNameString, String collectIdString,
                           String machineTypeString, String placeString, String deviceClassString,
                           String vendorString, String controllerTypeString, String produceDateString,
                           String buyDateString, String showOrderString, String cutSheetString,
                           String ratioString, String stopSignString, String commentsString,
                           String produceNumberString, String connectWayString, String supplierString,
                           String supplierPhoneString, String custom1String, String custom2String,
                           String custom3String, String custom4String, String custom5String,
                           String fourGTypeString, String versionString) {
        // The progress view is shown before the upload. prepareUpdate cancels it when the upload
        // fails, else updateDevice does, whatever the result code is. picUri is null when no new
        // photo was picked in this session.
        delayShowPd(getString(R.string.saving));
        // Passes the label "device" and picUri to the upload. The callback receives the uploaded
        // uris and the failures and hands them, together with every form value, to prepareUpdate.
        uploadManager.uploadUrisAsync("device",
                (uriList, resultList) -> prepareUpdate(deviceNumString, collectIdString, machineTypeString,
                        deviceNameString, placeString, deviceClassString, produceDateString, buyDateString,
                        showOrderString, cutSheetString, ratioString, stopSignString, commentsString,
                        produceNumberString, connectWayString, custom1String, custom2String, custom3String,
                        custom4String, custom5String, supplierString, supplierPhoneString, fourGTypeString,
                        versionString, uriList, resultList),
                picUri);
    }


}
