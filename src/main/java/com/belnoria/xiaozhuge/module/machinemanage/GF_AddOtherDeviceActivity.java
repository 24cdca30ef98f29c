/*
 * Shows a form for registering a device, validates it, uploads an optional picture and then sends
 * every field to the server in one `addOtherDevices` call. `initView` binds the views, so it must
 * run before `initData` and `initEvent`, which use them. `initData` sets the defaults and starts
 * loading the control board list; `initEvent` wires the listeners. Saving runs `saveDevice`, then
 * `submitDevice`, the picture upload, `addDeviceFromLists` and `addDevice`. The choices made in
 * pickers and dialogs are kept in the shared fields `groupId`, `typeId`, `auxiliaryId`,
 * `protocolId`, `connectType` and `picUri` until save reads them.
 */
package com.belnoria.xiaozhuge.module.machinemanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.GetFuJiEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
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

/**
 * The activity is the click listener for the two date rows, the picture area, the picture delete
 * icon, the control board and protocol rows and the group row; `onClick` tells them apart by view
 * id.
 */
public class GF_AddOtherDeviceActivity extends BaseOrientationActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private EditText etDeviceNum;
    private EditText etDeviceName;
    private GExtendChooseItemView civDeviceGroup;
    private EditText etAssetNum;
    private TextView tvBuyDate;
    private LinearLayout llBuyDate;
    private EditText etPlace;
    private EditText etClass;
    private GExtendChooseItemView civType;
    private RadioGroup rgStopSign;
    private EditText etDeviceType;
    private TextView tvProduceDate;
    private EditText etDesc;
    private EditText etFirm;
    private EditText etNote;
    private ConstraintLayout clDevicePic;
    private ImageView ivPic;
    private TextView tvUploadPicHint;
    private EditText etSupplier;
    private EditText etSupplierPhone;
    private LinearLayout llProduceDate;
    private ImageView ivDelete;

    private RadioGroup rgConnectNet;
    /**
     * `onConnectNetChanged` switches this between "0" and "1". While it is "0", `addDevice` sends
     * null for dtu, `auxiliaryId` and `protocolId`, whatever the user entered.
     */
    private String connectType = "0";//是否有联网设备  默认0
    private EditText etDtu;
    private LinearLayout llFujiType;//副机控制板片区
    private TextView tvFujiType;//副机控制板
    private TextView tvFujiTypeTitle;//副机控制板片区标题
    private LinearLayout llAgreement;//通信协议片区
    private TextView tvAgreement;//通信协议
    private TextView tvAgreementTitle;//通信协议标题
    private TextView tvSave;//保存

    private TextView tvDtuTitle;

    /**
     * Set only in `onFuJiChosen`, so it stays null until the user picks a board.
     */
    private String auxiliaryId;//副机控制板id
    private String protocolId;//通信协议id

    /**
     * Stays null unless a type is picked; the type row is only visible for `UserSession.isImm()`
     * users, so for others null is always sent.
     */
    private String typeId;//类型id

    /**
     * Each picker is built on first use and reused afterwards, with its date reset on every open.
     */
    private TimePickerDialog produceDatePicker, buyDatePicker;
    /**
     * Null pairs with the "all" label set in `initData`; it is replaced by the id returned from
     * group selection.
     */
    private String groupId;

    /**
     * Null means no picture; this is the URI that `submitDevice` passes to the upload.
     */
    private Uri picUri;

    /**
     * The first column lists control boards and the second lists the protocols of the selected
     * board; the third type parameter is unused, and null is passed for it.
     */
    private LinkagePicker<GetFuJiEntity, GetFuJiEntity.ProtocolDataBean, Object> fuJiPicker;
    private UploadBatch uploadBatch;
    private List<DropdownItem> typeItems;
    /**
     * `fuJiList` and `protocolLists` are parallel: `protocolLists.get(i)` holds the protocols of
     * `fuJiList.get(i)`, as `loadFuJiList` builds them.
     */
    private List<GetFuJiEntity> fuJiList;
    private List<List<GetFuJiEntity.ProtocolDataBean>> protocolLists;

    /**
     * Debounced handler used only for the save button; `setEnabled` on it is the guard that stops
     * two saves from running at once.
     */
    private final DebounceOnClickListener saveClickListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            // `tv_save` is the only id handled, because this listener is attached only to the save
            // button.
            int id = v.getId();
            if (id == R.id.tv_save) {
                // 新增设备
                saveDevice();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_other_device;
    }

    @Override
    public void initData() {
        groupId = null;
        civDeviceGroup.setText(getString(R.string.all_mac_text));
        // The type choice is offered only when `isImm()` is true.
        civType.setVisibility(UserSession.isImm() ? View.VISIBLE : View.GONE);
        typeItems = new ArrayList<>();
        // The second argument of each item (for example "1" for the second entry) becomes `typeId`
        // in `onTypeSelected` and is sent with the device.
        typeItems.add(new DropdownItem(getString(R.string.material_barrel_label), "0", false));
        typeItems.add(new DropdownItem(getString(R.string.auxiliary_machinery_label), "1", false));
        typeItems.add(new DropdownItem(getString(R.string.other_label), "2", false));

        // Checking "start use" by default makes `saveDevice` send stopSign "1" unless the user
        // changes it.
        rgStopSign.check(R.id.rb_start_use);

        uploadBatch = new UploadBatch();
        // The request starts here so the list is usually loaded before the user opens the control
        // board picker.
        loadFuJiList();
    }


    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        civType.setOnClickListener(this::showTypePicker);
        tvSave.setOnClickListener(saveClickListener);
        llProduceDate.setOnClickListener(this);
        llBuyDate.setOnClickListener(this);
        clDevicePic.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        llFujiType.setOnClickListener(this);
        llAgreement.setOnClickListener(this);
        civDeviceGroup.setOnClickListener(this);
        rgConnectNet.setOnCheckedChangeListener(this::onConnectNetChanged);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        titleBar = findViewById(R.id.title_bar);
        etDeviceNum = findViewById(R.id.et_device_num);
        etDeviceName = findViewById(R.id.et_device_name);
        civDeviceGroup = findViewById(R.id.civ_device_group);
        etAssetNum = findViewById(R.id.et_asset_num);
        tvBuyDate = findViewById(R.id.tv_buy_date);
        llBuyDate = findViewById(R.id.ll_buy_date);
        etPlace = findViewById(R.id.et_place);
        etClass = findViewById(R.id.et_class);
        civType = findViewById(R.id.civ_type);
        rgStopSign = findViewById(R.id.rg_stop_sign);
        etDeviceType = findViewById(R.id.et_device_type);
        tvProduceDate = findViewById(R.id.tv_produce_date);
        llProduceDate = findViewById(R.id.ll_produce_date);
        etDesc = findViewById(R.id.et_desc);
        etFirm = findViewById(R.id.et_firm);
        etNote = findViewById(R.id.et_note);
        clDevicePic = findViewById(R.id.cl_device_pic);
        ivPic = findViewById(R.id.iv_pic);
        tvUploadPicHint = findViewById(R.id.tv_upload_pic_hint);
        etSupplier = findViewById(R.id.et_supplier);
        etSupplierPhone = findViewById(R.id.et_supplier_phone);
        ivDelete = findViewById(R.id.iv_delete);

        rgConnectNet = findViewById(R.id.rg_connect_net);
        etDtu = findViewById(R.id.et_dtu);
        llFujiType = findViewById(R.id.ll_fuji_type);
        tvFujiType = findViewById(R.id.tv_fuji_type);
        tvFujiTypeTitle = findViewById(R.id.tv_fuji_type_title);
        llAgreement = findViewById(R.id.ll_agreement);
        tvAgreement = findViewById(R.id.tv_agreement);
        tvAgreementTitle = findViewById(R.id.tv_agreement_title);
        tvSave = findViewById(R.id.tv_save);
        tvDtuTitle = findViewById(R.id.tv_dtu_title);

        // Both rows start disabled to match the default `connectType` "0"; `onConnectNetChanged`
        // enables them when "yes" is chosen.
        llFujiType.setEnabled(false);
        llAgreement.setEnabled(false);
    }


    private void onTypeSelected(int position, @NonNull DropdownItem dropdownItem) {
        civType.setText(dropdownItem.getName());

        typeId = dropdownItem.getId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 4 is the one `openGroupSelect` uses; the returned name is shown and the
            // id is kept for `addDevice`.
            if (requestCode == 4) {
                String groupName = data.getStringExtra("groupName");
                groupId = data.getStringExtra("groupId");
                civDeviceGroup.setText(groupName);
            }
        }
    }


    /**
     * 显示生产日期选择器
     */
    private void showProduceDatePicker() {
        // The picker starts at the current date unless the row already holds a date that
        // `parseDay` can read, so reopening shows the last choice.
        Calendar selectedDate = Calendar.getInstance();
        String dateText = tvProduceDate.getText().toString().trim();
        if (!TextUtils.isEmpty(dateText)) {
            Date date = DateTimeUtils.parseDay(dateText);
            if (date != null) {
                selectedDate.setTime(date);
            }
        }
        // The first call creates and shows the dialog with `setProduceDate` as its callback; later
        // calls only move it to `selectedDate`.
        if (produceDatePicker == null) {
            produceDatePicker = DialogUtils.showYMDTimePop(context, selectedDate, this::setProduceDate);
        } else {
            produceDatePicker.setDate(selectedDate);
            produceDatePicker.show();
        }
    }


    private void setProduceDate(Date date) {
        tvProduceDate.setText(DateTimeUtils.formatDay(date));
    }


    /**
     * 显示购入日期选择器
     */
    private void showBuyDatePicker() {
        // Works like `showProduceDatePicker`, but reads and writes the purchase date row.
        Calendar selectedDate = Calendar.getInstance();
        String dateText = tvBuyDate.getText().toString().trim();
        if (!TextUtils.isEmpty(dateText)) {
            Date date = DateTimeUtils.parseDay(dateText);
            if (date != null) {
                selectedDate.setTime(date);
            }
        }
        if (buyDatePicker == null) {
            buyDatePicker = DialogUtils.showYMDTimePop(context, selectedDate, this::setBuyDate);
        } else {
            buyDatePicker.setDate(selectedDate);
            buyDatePicker.show();
        }

    }


    private void setBuyDate(Date date) {
        tvBuyDate.setText(DateTimeUtils.formatDay(date));
    }


    private void onBackClick(View v) {
        closeAct();
    }

    private void showTypePicker(View v) {
        DialogUtils.showListDialogAuto(context, typeItems, this::onTypeSelected);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_produce_date) {
            showProduceDatePicker();
        } else if (id == R.id.ll_buy_date) {
            showBuyDatePicker();
        } else if (id == R.id.cl_device_pic) {
            choosePhotoFrom();
        } else if (id == R.id.ll_fuji_type || id == R.id.ll_agreement) {
            showFuJiPicker();
        } else if (id == R.id.civ_device_group) {
            openGroupSelect();
        } else {
            picUri = null;
            tvUploadPicHint.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.GONE);
            ivPic.setImageResource(DeviceImageUtils.getTransparentImage());
        }
    }

    private void openGroupSelect() {
        Intent intent = new Intent(this, GF_SelectDeviceGroupActivity.class);
        intent.putExtra("groupType", "otherDeviceGroup");
        startActWithIntentForResult(intent, 4);
    }


    private void showFuJiPicker() {
        // The first open builds the picker from whatever lists have loaded so far; if
        // `loadFuJiList` finishes later, it pushes its data through `setPicker`.
        if (fuJiPicker == null) {
            fuJiPicker = DialogUtils.showRollLinkageListDialog(context, getString(R.string.choose_control_and_type),
                    fuJiList, protocolLists, null, this::onFuJiChosen);

        } else {
            fuJiPicker.show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the upload batch its async cleanup when the screen is destroyed.
        uploadBatch.cleanupAsync();
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        super.onPhotoChosen(uri);
        // The URI is kept before the preview loads; `onPhotoLoadFailed` clears it again if the
        // image cannot be shown.
        picUri = uri;
        tvUploadPicHint.setVisibility(View.GONE);
        ivDelete.setVisibility(View.VISIBLE);
        // The preview is requested at scaleSize(1080) by scaleSize(520), with the transparent
        // image shown while it loads.
        OSSGlide.with(this)
                .load(uri)
                .override(ScreenUtils2.scaleSize(1080), ScreenUtils2.scaleSize(520))
                .placeholder(DeviceImageUtils.getTransparentImage())
                .onLoadFailedListener(this::onPhotoLoadFailed)
                .into(ivPic);
    }

    private void onPhotoLoadFailed(boolean isFirstResource, boolean isLoadCompleted) {
        // Calls that report a completed load are ignored; otherwise the picture is dropped so a
        // file that could not be shown is not uploaded.
        if (isLoadCompleted) {
            return;
        }
        picUri = null;
        tvUploadPicHint.setVisibility(View.VISIBLE);
        ivDelete.setVisibility(View.GONE);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        // A photo from the camera goes through the same path as a photo picked from the gallery.
        onPhotoChosen(uri);
    }

    private void loadFuJiList() {
        Api.getApi1().getFuJi(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<GetFuJiEntity>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<GetFuJiEntity> data) {
                        // A code below 1 or a null list counts as failure, and any previously
                        // loaded lists are kept.
                        if (code < 1 || data == null) {
                            return;
                        }
                        fuJiList = data;
                        protocolLists = new ArrayList<>();
                        // One protocol list is added per board, in the same order, which keeps the
                        // two lists index-aligned for the linkage picker.
                        for (GetFuJiEntity fuJiEntity : data) {
                            protocolLists.add(fuJiEntity.getProtocolData());
                        }
                        // Refreshes a picker that was opened before the data arrived; if none
                        // exists yet, `showFuJiPicker` will use these lists when it builds one.
                        if (null != fuJiPicker) {
                            fuJiPicker.setPicker(fuJiList, protocolLists);
                        }
                    }
                });
    }

    private void saveDevice() {
        String deviceName = etDeviceName.getText().toString().trim();

        // Name and number are the only required fields and are checked in that order, so with both
        // empty only the name prompt appears.
        if (TextUtils.isEmpty(deviceName)) {
            ToastUtils.showNormalToast(getString(R.string.device_name_hint_text));
            return;
        }

        String deviceNo = etDeviceNum.getText().toString().trim();
        if (TextUtils.isEmpty(deviceNo)) {
            ToastUtils.showNormalToast(getString(R.string.device_no_hint_text));
            return;
        }
        // Maps stop use to "0" and start use to "1"; with neither button checked, it stays null.
        String stopSign = null;
        if (rgStopSign.getCheckedRadioButtonId() == R.id.rb_stop_use) {
            stopSign = "0";
        } else if (rgStopSign.getCheckedRadioButtonId() == R.id.rb_start_use) {
            stopSign = "1";
        }

        String assetNum = etAssetNum.getText().toString().trim();
        String buyDate = tvBuyDate.getText().toString().trim();
        String place = etPlace.getText().toString().trim();
        String classes = etClass.getText().toString().trim();
        String supplier = etSupplier.getText().toString().trim();
        String supplierPhone = etSupplierPhone.getText().toString().trim();
        String deviceType = etDeviceType.getText().toString().trim();
        String produceDate = tvProduceDate.getText().toString().trim();
        String desc = etDesc.getText().toString().trim();
        String firm = etFirm.getText().toString().trim();
        String note = etNote.getText().toString().trim();
        // Dtu is read even when networking is off; `addDevice` discards it in that case.
        String dtu = etDtu.getText().toString().trim();

        submitDevice(deviceNo, deviceName, assetNum, buyDate, place, classes, deviceType,
                produceDate, desc, firm, note, supplier, supplierPhone, dtu, auxiliaryId, protocolId, stopSign);

    }

    private void addDeviceFromLists(String deviceNo, String deviceName, String assetNum,
                                    String buyDate, String place, String classes,
                                    String deviceType, String produceDate,
                                    String desc, String firm, String note, String supplier,
                                    String supplierPhone, String dtu, String auxiliaryId,
                                    String protocolId, String stopSign,
                                    List successList,
                                    List failList) {
        // A picture that could not be uploaded stops the save, so the device is not added without
        // it; the button is enabled again for a retry.
        if (!failList.isEmpty()) {
            saveClickListener.setEnabled(true);
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }

        // Only the uploaded entries go into the picture JSON.
        String picJsonString = UploadJsonUtils.buildUploadJson(successList);

        addDevice(deviceNo, deviceName, assetNum, buyDate, place, classes, deviceType, produceDate, desc, firm, note, picJsonString, supplier, supplierPhone, dtu, auxiliaryId, protocolId, stopSign);
    }

    private void addDevice(String deviceNo, String deviceName, String assetNum,
                           String buyDate, String place, String classes,
                           String deviceType, String produceDate,
                           String desc, String firm, String note, String picJsonString,
                           String supplier, String supplierPhone, String dtu,
                           String auxiliaryId, String protocolId, String stopSign) {
        // For example, a user who picks a board, then switches networking to "no", still sends
        // null for dtu, board and protocol, because the ids are kept but dropped here.
        if (connectType.equals("0")) {
            dtu = null;
            auxiliaryId = null;
            protocolId = null;
        }
        Api.getApi1().addOtherDevices(UserUtils.getKey(), deviceNo, deviceName,
                groupId, assetNum, buyDate, place,
                classes, deviceType, produceDate,
                desc, firm, note, picJsonString, supplier, supplierPhone,
                connectType, dtu, auxiliaryId, protocolId, stopSign, typeId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        // The button and progress display are reset on every response, success or
                        // failure, so the user can retry after an error.
                        super.dispose(code, data);

                        saveClickListener.setEnabled(true);
                        cancelDelayShowPd();

                        // On failure the form stays open with its input.
                        if (code < 1) {
                            return;
                        }
                        // Runs only after the server has accepted the device.
                        uploadBatch.restoreSucceeded();

                        ToastUtils.showNormalToast(getString(R.string.add_success));
                        // `RESULT_OK` tells the screen that started this one that a device was
                        // added.
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                });
    }

    private void submitDevice(String deviceNo, String deviceName, String assetNum,
                              String buyDate, String place, String classes,
                              String deviceType, String produceDate,
                              String desc, String firm, String note, String supplier,
                              String supplierPhone, String dtu, String auxiliaryId,
                              String protocolId, String stopSign) {
        // The progress display is cancelled either in `addDeviceFromLists` when the upload fails
        // or in the `addDevice` response.
        delayShowPd(getString(R.string.saving));

        // This blocks a second tap from starting another upload and save while this one runs. It
        // is enabled again when the upload fails, or else in the save response.
        saveClickListener.setEnabled(false);

        // Uploads `picUri` under the "device" category; when it finishes, the callback receives
        // the uploaded and failed entries, together with the field values captured here.
        uploadBatch.uploadUrisAsync("device", (successList, failList) ->
                addDeviceFromLists(deviceNo, deviceName, assetNum, buyDate, place, classes, deviceType, produceDate, desc, firm, note, supplier, supplierPhone, dtu, auxiliaryId, protocolId, stopSign, successList, failList), picUri);
    }

    private void onFuJiChosen(int position, GetFuJiEntity item1, int position2, GetFuJiEntity.ProtocolDataBean item2, int position3, Object item3) {
        // Each column is applied on its own, so a null item leaves its text and id as they were.
        if (item1 != null) {
            tvFujiType.setText(item1.getAuxiliaryType());
            auxiliaryId = item1.getAuxiliaryId();
        }
        if (item2 != null) {
            tvAgreement.setText(item2.getProtocol());
            protocolId = item2.getProtocolId();
        }
    }

    private void onConnectNetChanged(RadioGroup group, int checkedId) {
        // "Yes" enables the dtu field and the two picker rows and sets normal colours (666 titles,
        // 999 hints); "no" disables them and greys all of them out with ccc; any other id changes
        // nothing.
        if (checkedId == R.id.rb_yes) {
            connectType = "1";
            etDtu.setEnabled(true);
            tvDtuTitle.setTextColor(getResources().getColor(R.color.text_color_666));
            etDtu.setHintTextColor(getResources().getColor(R.color.text_color_999));
            llFujiType.setEnabled(true);
            tvFujiType.setHintTextColor(getResources().getColor(R.color.text_color_999));
            tvFujiTypeTitle.setTextColor(getResources().getColor(R.color.text_color_666));
            llAgreement.setEnabled(true);
            tvAgreement.setHintTextColor(getResources().getColor(R.color.text_color_999));
            tvAgreementTitle.setTextColor(getResources().getColor(R.color.text_color_666));
        } else if (checkedId == R.id.rb_no) {
            connectType = "0";
            etDtu.setEnabled(false);
            tvDtuTitle.setTextColor(getResources().getColor(R.color.text_color_ccc));
            etDtu.setHintTextColor(getResources().getColor(R.color.text_color_ccc));
            llFujiType.setEnabled(false);
            tvFujiType.setHintTextColor(getResources().getColor(R.color.text_color_ccc));
            tvFujiTypeTitle.setTextColor(getResources().getColor(R.color.text_color_ccc));
            llAgreement.setEnabled(false);
            tvAgreement.setHintTextColor(getResources().getColor(R.color.text_color_ccc));
            tvAgreementTitle.setTextColor(getResources().getColor(R.color.text_color_ccc));
        }
    }
}
