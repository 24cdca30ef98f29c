/*
 * Collects the details of a device that is not a machine in a form and posts them to the assembly
 * API to add it. Views are bound in initView, defaults and the collect-way list are set in
 * initData, and listeners are wired in initEvent. The station, machine-type and group pickers
 * report back through onActivityResult under request codes 1, 3 and 4. The collect radios, the
 * collect-way choice and the QR scan all write collectEnabled, collectWay, virtualStation and
 * stationCode, and updateCollectWayVisibility keeps the card id, box type and station rows in step
 * with them. Saving validates in submitForm, uploads the chosen photo through deviceSubmitter,
 * then sends the request and closes the screen when it succeeds.
 */
package com.belnoria.xiaozhuge.assembly.machinemanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_CollectWayEntity;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.machinemanage.CNC_MachineTypeChooseActivity;
import com.belnoria.xiaozhuge.cnc.stationmanage.CNC_StationManageActivity;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.MachineListConfig;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.ListGroupsEntity;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.GF_SelectDeviceGroupActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;
import rx.RxSchedulers;
import rx.ToastHelper;

import scanner.ScanResult;

import upload.UploadBatch;
import upload.UploadJsonUtils;

/**
 * Implements View.OnClickListener so that a single onClick handles, by view id, the rows
 * registered in initEvent; the title bar, save text and radio buttons get their own lambdas
 * instead.
 */
public class ASSY_AddOtherDeviceActivity extends BaseOrientationActivity implements View.OnClickListener {

    private TitleBar titleBar;
    /**
     * Photo picked or taken by the user. It is set in onPhotoChosen and cleared by the delete icon
     * or a failed image load, and submitDevice passes it to the uploader.
     */
    private Uri photoUri;
    private ImageView photoView;
    /**
     * True after the "collect" radio is clicked and false after "not collect"; it decides whether
     * submitForm checks the collect way and whether the collect-way dialog opens.
     */
    private boolean collectEnabled;
    /**
     * Built in initData in a fixed order. collectWayNames keeps that order, so a dialog position
     * picks the matching entity in onCollectWayPicked.
     */
    private List<ASSY_CollectWayEntity> collectWayList;
    /**
     * Set from the station picker result (request code 1). Cleared whenever a virtual (4G) station
     * is chosen or the station rows are reset, and read directly by requestAddOtherDevice.
     */
    private String stationCode;
    /**
     * The two date popups are created on first use and then reused, with their date refreshed
     * before each show.
     */
    private TimePickerDialog produceDatePopup;
    private TimePickerDialog buyDatePopup;
    /**
     * Filled lazily by loadGroups on the first click of the group row; openDeviceGroupPicker
     * expects it to be non-null.
     */
    private List<ListGroupsEntity> groupList;
    /**
     * Null until a group is picked, which matches the "all" label set in initData; it is sent with
     * the add request as is.
     */
    private String groupId;
    /**
     * Code of the chosen collect way ("2", "4", "1" or "5" from collectWayList), or null when none
     * is chosen or collecting is off.
     */
    private String collectWay = null;
    /**
     * True when the box is 4G, chosen by radio or by scan. The station row then shows a fixed
     * label, cannot be clicked, and is not required on save.
     */
    private boolean virtualStation = false;
    /**
     * Created in initData, used by submitDevice to upload the photo and told of success after a
     * good save; onDestroy starts its cleanup.
     */
    private UploadBatch deviceSubmitter;
    private TextView photoHintText;
    private GExtendEditItemView deviceNameItem;
    private GExtendEditItemView deviceNoItem;
    private ConstraintLayout dataCollectLayout;
    private RadioGroup collectRadioGroup;
    private RadioButton collectYesRadio;
    private RadioButton collectNoRadio;
    private GExtendChooseItemView collectWayItem;
    private LinearLayout cardIdLayout;
    private GExtendEditItemView cardIdItem;
    private ImageView scanIcon;
    private ConstraintLayout boxTypeLayout;
    private RadioGroup boxTypeGroup;
    private RadioButton notFourGRadio;
    private RadioButton fourGRadio;
    private GExtendChooseItemView mainStationItem;
    private GExtendEditItemView machineTypeItem;
    private GExtendEditItemView placeItem;
    private GExtendEditItemView workshopItem;
    private GExtendEditItemView supplierItem;
    private GExtendEditItemView supplierPhoneItem;
    private GExtendChooseItemView produceDateItem;
    private GExtendChooseItemView buyDateItem;
    private GExtendEditItemView displayOrderItem;
    private GExtendEditItemView noteItem;
    private GExtendEditItemView custom1Item;
    private GExtendEditItemView custom2Item;
    private GExtendEditItemView custom3Item;
    private GExtendEditItemView custom4Item;
    private GExtendEditItemView custom5Item;
    private RadioGroup stopSignGroup;
    private ImageView deleteIcon;
    private GExtendChooseItemView deviceGroupItem;
    private TextView saveText;
    @Override
    public int getLayoutId() {
        return R.layout.assembly_activity_add_other_device;
    }

    /**
     * 跳到选择小组页面
     */
    private void openDeviceGroupPicker() {
        // The list must already be loaded. An empty list shows a toast instead of opening a picker
        // that has nothing to offer.
        if (groupList.size() > 0) {
            Intent intent = new Intent(this, GF_SelectDeviceGroupActivity.class);
            intent.putExtra("groupType", "otherDeviceGroup");
            // Request code 4 is handled in onActivityResult, which reads back groupName and
            // groupId.
            startActWithIntentForResult(intent, 4);
        } else {
            ToastHelper.showToast(getString(R.string.no_choose_group));
        }
    }

    /**
     * Checks the form in order and stops at the first problem with a toast: name, number, collect
     * yes/no, then, only while collecting, the collect way. For ways "2", "4" and "1" it also
     * checks the card id and a station, and a virtual station counts as one.
     */
    private void submitForm() {
        String name = deviceNameItem.getText().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showNormalToast(getString(R.string.device_name_hint_text));
            return;
        }
        String no = deviceNoItem.getText().trim();
        if (TextUtils.isEmpty(no)) {
            ToastUtils.showNormalToast(getString(R.string.device_no_hint_text));
            return;
        }
        if (collectRadioGroup.getCheckedRadioButtonId() == -1) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_data_collection_mac_label));
            return;
        }
        String boxType = null;
        String cardId = null;
        if (collectEnabled) {
            if (TextUtils.isEmpty(collectWay)) {
                ToastUtils.showNormalToast(getString(R.string.please_choose_get_style));
                return;
            }
            // card id, box type and station only apply to these collect ways
            if ("2".equals(collectWay) || "4".equals(collectWay) || "1".equals(collectWay)) {
                cardId = cardIdItem.getText().trim();
                if (TextUtils.isEmpty(cardId)) {
                    ToastUtils.showNormalToast(getString(R.string.collect_card_id_hint_text));
                    return;
                }
                // Not-4G maps to "0" and 4G to "1". initData and resetStationFields both check
                // not-4G, so null is reached only if nothing is checked.
                boxType = boxTypeGroup.getCheckedRadioButtonId() == R.id.rb_not_4g ? "0"
                        : boxTypeGroup.getCheckedRadioButtonId() == R.id.rb_4g ? "1" : null;
                // A virtual station has no code, so stationCode may be null only when
                // virtualStation is true.
                if (TextUtils.isEmpty(stationCode) && !virtualStation) {
                    ToastUtils.showNormalToast(getString(R.string.please_choose_station_text));
                    return;
                }
            }
        }
        // Collect maps to "1" and not-collect to "0", while stop-use maps to "0" and start-use to
        // "1"; an unchecked stop-sign group sends null. The optional fields are sent trimmed, so
        // they may be empty strings.
        submitDevice(name, no,
                collectRadioGroup.getCheckedRadioButtonId() == R.id.rb_collect ? "1"
                        : collectRadioGroup.getCheckedRadioButtonId() == R.id.rb_not_collect ? "0" : null,
                cardId, boxType,
                machineTypeItem.getText().trim(), placeItem.getText().trim(), workshopItem.getText().trim(),
                supplierItem.getText().trim(), supplierPhoneItem.getText().trim(),
                produceDateItem.getText().trim(), buyDateItem.getText().trim(), displayOrderItem.getText().trim(),
                stopSignGroup.getCheckedRadioButtonId() == R.id.rb_stop_use ? "0"
                        : stopSignGroup.getCheckedRadioButtonId() == R.id.rb_start_use ? "1" : null,
                noteItem.getText().trim(), custom1Item.getText().trim(), custom2Item.getText().trim(),
                custom3Item.getText().trim(), custom4Item.getText().trim(), custom5Item.getText().trim());
    }

    /**
     * Shows the delayed progress indicator, then uploads photoUri under the "device" key. The
     * upload callback receives the succeeded and failed URI lists and passes them, with every form
     * value, to submitWithLists.
     */
    private void submitDevice(String name, String no, String collectLab, String cardId, String boxType, String machineType, String place, String workshop, String supplier, String supplierPhone, String produceDate, String buyDate, String displayOrder, String stopSign, String note, String custom1, String custom2, String custom3, String custom4, String custom5
    ) {
        delayShowPd(getString(R.string.saving));
        deviceSubmitter.uploadUrisAsync("device", (photoUris, failedUris) -> submitWithLists(name, no, collectLab, cardId, boxType, machineType, place, workshop, supplier, supplierPhone, produceDate, buyDate, displayOrder, stopSign, note, custom1, custom2, custom3, custom4, custom5, photoUris, failedUris), photoUri);

    }

    /**
     * 请求添加其他设备接口
     */
    private void requestAddOtherDevice(String photoUrls, String name, String no, String collectLab, String cardId, String boxType, String machineType, String place, String workshop, String supplier, String supplierPhone, String produceDate, String buyDate, String displayOrder, String stopSign, String note, String custom1, String custom2, String custom3, String custom4, String custom5) {

        // collectWay, stationCode and groupId are read from the fields when the request is built
        // rather than passed in, so they reflect the state at the moment the upload finishes.
        Api.getAssembleApi()
                .addAssemblyOtherDevices(photoUrls, name, no, collectLab, collectWay, cardId, boxType, stationCode, machineType, place, workshop, supplier, supplierPhone, produceDate, buyDate, displayOrder, stopSign, groupId, note, custom1, custom2, custom3, custom4, custom5)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        // The base observer runs first so that its handling of failures, with the
                        // save_failed text given to its constructor, takes place before the checks
                        // below.
                        super.dispose(code, data);

                        // The progress indicator is dismissed on every outcome, before the result
                        // code is checked.
                        cancelDelayShowPd();

                        // A code below 1 counts as failure: the screen stays open with its input,
                        // and the uploader is not told of success.
                        if (code < 1) {
                            return;
                        }

                        // Tells the uploader that the save succeeded, ahead of the RESULT_OK that
                        // lets the caller refresh.
                        deviceSubmitter.restoreSucceeded();

                        ToastUtils.showNormalToast(getString(R.string.add_success));
                        setResult(RESULT_OK);
                        closeAct();
                    }
                });
    }

    /**
     * Relies on the views bound in initView. Sets the defaults (a not-4G box, no group with the
     * "all" label), creates the uploader, builds the collect-way list, then asks the server for
     * the custom field titles.
     */
    @Override
    public void initData() {
        boxTypeGroup.check(R.id.rb_not_4g);
        // Hides the right-hand arrow of the collect-way row.
        collectWayItem.getIvRight().setVisibility(View.GONE);
        groupId = null;
        deviceGroupItem.setText(getString(R.string.all_mac_text));
        deviceSubmitter = new UploadBatch();
        collectWayList = new ArrayList<>();
        // The second value of each entity is the code stored in collectWay and sent to the server.
        // Codes "2", "4" and "1" show the card id, box type and station rows, and "5" hides them.
        collectWayList.add(new ASSY_CollectWayEntity(getString(R.string.io_label), "2"));
        collectWayList.add(new ASSY_CollectWayEntity(getString(R.string.plc_label), "4"));
        collectWayList.add(new ASSY_CollectWayEntity(getString(R.string.serial_port_label), "1"));
        collectWayList.add(new ASSY_CollectWayEntity(getString(R.string.scan_equipment_label), "5"));

        loadCustomTitles();
    }

    @Override
    public void initEvent() {
        // The radio buttons use click listeners, not a RadioGroup change listener, so checking a
        // radio from code (as handleScannedCode does) does not run these handlers.
        titleBar.getLlLeft().setOnClickListener(v -> onBackClicked(v));

        saveText.setOnClickListener(v -> onSaveClicked(v));

        notFourGRadio.setOnClickListener(v -> onRealStationSelected(v));

        fourGRadio.setOnClickListener(v -> onVirtualStationSelected(v));

        collectYesRadio.setOnClickListener(v -> onCollectYesSelected(v));

        collectNoRadio.setOnClickListener(v -> onCollectNoSelected(v));

        findViewById(R.id.civ_collect_way).setOnClickListener(this);
        findViewById(R.id.iv_scan).setOnClickListener(this);
        findViewById(R.id.civ_main_station).setOnClickListener(this);
        findViewById(R.id.eiv_machine_type).setOnClickListener(this);
        findViewById(R.id.civ_produce_date).setOnClickListener(this);
        findViewById(R.id.civ_buy_date).setOnClickListener(this);
        findViewById(R.id.cl_device_pic).setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        findViewById(R.id.civ_device_group).setOnClickListener(this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        photoView = findViewById(R.id.iv_pic);
        photoHintText = findViewById(R.id.tv_upload_pic_hint);
        deviceNameItem = findViewById(R.id.eiv_mac_name);
        deviceNoItem = findViewById(R.id.eiv_mac_no);
        dataCollectLayout = findViewById(R.id.cl_data_collection_mac);
        collectRadioGroup = findViewById(R.id.rg_data_collection_mac);
        collectYesRadio = findViewById(R.id.rb_collect);
        collectNoRadio = findViewById(R.id.rb_not_collect);
        collectWayItem = findViewById(R.id.civ_collect_way);
        cardIdLayout = findViewById(R.id.ll_card_id);
        cardIdItem = findViewById(R.id.eiv_card_id);
        scanIcon = findViewById(R.id.iv_scan);
        boxTypeLayout = findViewById(R.id.cl_box_type);
        boxTypeGroup = findViewById(R.id.rg_box_type);
        notFourGRadio = findViewById(R.id.rb_not_4g);
        fourGRadio = findViewById(R.id.rb_4g);
        mainStationItem = findViewById(R.id.civ_main_station);
        machineTypeItem = findViewById(R.id.eiv_machine_type);
        placeItem = findViewById(R.id.eiv_place);
        workshopItem = findViewById(R.id.eiv_workshop);
        supplierItem = findViewById(R.id.eiv_supplier);
        supplierPhoneItem = findViewById(R.id.eiv_supplier_phone);
        produceDateItem = findViewById(R.id.civ_produce_date);
        buyDateItem = findViewById(R.id.civ_buy_date);
        displayOrderItem = findViewById(R.id.eiv_display_order);
        stopSignGroup = findViewById(R.id.rg_stop_sign);
        deviceGroupItem = findViewById(R.id.civ_device_group);
        noteItem = findViewById(R.id.eiv_note);
        custom1Item = findViewById(R.id.eiv_custom_1);
        custom2Item = findViewById(R.id.eiv_custom_2);
        custom3Item = findViewById(R.id.eiv_custom_3);
        custom4Item = findViewById(R.id.eiv_custom_4);
        custom5Item = findViewById(R.id.eiv_custom_5);
        deleteIcon = findViewById(R.id.iv_delete);
        saveText = findViewById(R.id.tv_save);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Group picker: stores the id used by the add request and shows the chosen name.
                case 4: {
                    String name = data.getStringExtra("groupName");
                    groupId = data.getStringExtra("groupId");
                    deviceGroupItem.setText(name);
                    break;
                }
                // Machine type picker: the chosen text is written into the editable machine type
                // row.
                case 3: {
                    String result = data.getStringExtra("result");
                    machineTypeItem.setText(result);
                    break;
                }
                // Station picker: keeps the code for the request and shows only the station name
                // to the user.
                case 1: {
                    stationCode = data.getStringExtra("stationCode");
                    String stationName = data.getStringExtra("stationName");
                    mainStationItem.setText(stationName);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.civ_produce_date) {
            showProduceDatePicker();
        } else if (vId == R.id.civ_buy_date) {
            showBuyDatePicker();
        } else if (vId == R.id.civ_main_station) {
            // While the station is virtual the row shows a fixed label and a click does nothing.
            if (!virtualStation) {
                Intent intent = new Intent(this, CNC_StationManageActivity.class);
                intent.putExtra("choose", true);
                startActWithIntentForResult(intent, 1);
            }
        } else if (vId == R.id.eiv_machine_type) {
            Intent intent = new Intent(this, CNC_MachineTypeChooseActivity.class);
            startActWithIntentForResult(intent, 3);
        } else if (vId == R.id.iv_scan) {
            // The scan result comes back asynchronously through onScanResult.
            ScanNavigator.scanQrCode(ASSY_AddOtherDeviceActivity.this, result -> onScanResult(result));
        } else if (vId == R.id.cl_device_pic) {
            choosePhotoFrom();
        } else if (vId == R.id.iv_delete) {
            // Clears the photo and shows the hint again with a transparent image, so the next save
            // has no photo to upload.
            photoUri = null;
            photoHintText.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.GONE);
            photoView.setImageResource(DeviceImageUtils.getTransparentImage());
        } else if (vId == R.id.civ_device_group) {
            // The first click only starts loading the groups; loadGroups opens the picker once the
            // response arrives.
            if (groupList == null || groupList.size() == 0) {

                loadGroups();
            } else {

                openDeviceGroupPicker();
            }
        } else if (vId == R.id.civ_collect_way) {
            int collect = collectRadioGroup.getCheckedRadioButtonId();
            // A collect answer must be chosen first. When the answer is "not collect" the click
            // returns without a toast, because the row then shows a fixed label.
            if (collect == -1) {
                ToastUtils.showNormalToast(getString(R.string.please_choose_data_collection_mac_first_label));
                return;
            }
            if (!collectEnabled) {
                return;
            }
            // The dialog lists names in the same order as collectWayList, and the chosen position
            // is used as an index into that list.
            DialogUtils.showListDialogAuto(context, collectWayNames(collectWayList), (itemPosition, itemName) -> onCollectWayPicked(itemPosition, itemName));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and asks the uploader to clean up without waiting for it.
        deviceSubmitter.cleanupAsync();
    }

    /**
     * Copies the display names in list order; onCollectWayPicked depends on this order being kept.
     */
    private List<String> collectWayNames(List<ASSY_CollectWayEntity> list) {
        List<String> nameList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            nameList.add(list.get(i).getName());
        }
        return nameList;
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        // Stores the URI before loading it, so a save started while the image is still loading
        // still sends the photo, unless the load later fails.
        super.onPhotoChosen(uri);

        photoUri = uri;
        photoHintText.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.VISIBLE);
        // The image is resized to 1080 by 520 scaled for the screen, with a transparent
        // placeholder shown until it loads.
        OSSGlide.with(this).load(uri).override(ScreenUtils2.scale(1080), ScreenUtils2.scale(520))
                .placeholder(DeviceImageUtils.getTransparentImage())
                .onLoadFailedListener((e, cancelled) -> onPhotoLoadFailed(e, cancelled))
                .into(photoView);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        // A taken photo goes through the same path as a chosen one.
        onPhotoChosen(uri);
    }

    /**
     * Fetches the user's custom titles for the five custom rows. Only titles that are not empty
     * replace a row's layout title, and a failed response leaves every title as it is.
     */
    private void loadCustomTitles() {
        Api.getApi1().getCustomViewSettingsItemTitle(UserUtils.getKey(), "4")
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable CustomViewSettingsItemTitleEntity data) {
                        if (code < 1 || data == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(data.getCustomTitle1())) {
                            custom1Item.getTvTitle().setText(data.getCustomTitle1());
                        }
                        if (!TextUtils.isEmpty(data.getCustomTitle2())) {
                            custom2Item.getTvTitle().setText(data.getCustomTitle2());
                        }
                        if (!TextUtils.isEmpty(data.getCustomTitle3())) {
                            custom3Item.getTvTitle().setText(data.getCustomTitle3());
                        }
                        if (!TextUtils.isEmpty(data.getCustomTitle4())) {
                            custom4Item.getTvTitle().setText(data.getCustomTitle4());
                        }
                        if (!TextUtils.isEmpty(data.getCustomTitle5())) {
                            custom5Item.getTvTitle().setText(data.getCustomTitle5());
                        }
                    }
                });
    }

    private void showCollectExtras() {
        cardIdLayout.setVisibility(View.VISIBLE);
        boxTypeLayout.setVisibility(View.VISIBLE);
        mainStationItem.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the groups for the other-device key. The list is stored and the picker opened only if
     * no earlier response has filled it, so repeated clicks before the first reply do not store it
     * twice or open several pickers.
     */
    private void loadGroups() {
        Api.getApi1()
                .listGroups(UserUtils.getKey(), MachineListConfig.getInstance().getOtherDeviceKey(), "")
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<List<ListGroupsEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<ListGroupsEntity> data) {
                        // On failure groupList stays empty, so the next click on the group row
                        // tries the request again.
                        if (code < 1) {
                            return;
                        }

                        if (groupList == null || groupList.size() == 0) {
                            groupList = data;
                            openDeviceGroupPicker();
                        }
                    }
                });
    }

    /**
     * The chosen date is shown through DateTimeUtils.formatDay, and showBuyDatePicker reads it
     * back with parseDay, so the two formats must agree.
     */
    private void applyBuyDate(Date date) {

        buyDateItem.setText(DateTimeUtils.formatDay(date));
    }

    private void applyProduceDate(Date date) {

        produceDateItem.setText(DateTimeUtils.formatDay(date));
    }

    private void onBackClicked(View view) {
        closeAct();
    }

    private void onSaveClicked(View view) {
        submitForm();
    }

    /**
     * Switching back to a real station restores the clickable style and blanks the shown name, so
     * a station has to be picked again.
     */
    private void onRealStationSelected(View view) {
        virtualStation = false;
        mainStationItem.setNormalShowStyle(true);
        mainStationItem.setText("");
    }

    /**
     * A virtual station has no code: stationCode is cleared and a fixed label is shown instead.
     */
    private void onVirtualStationSelected(View view) {
        virtualStation = true;

        mainStationItem.setNormalShowStyle(false);
        stationCode = null;
        mainStationItem.setText(getString(R.string.virtuality_station_text));
    }

    /**
     * Clears the shown collect-way text but leaves collectWay as it is; updateCollectWayVisibility
     * then shows or hides the station rows from that value.
     */
    private void onCollectYesSelected(View view) {
        collectEnabled = true;
        collectWayItem.setNormalShowStyle(true);
        collectWayItem.getTvContent().setText("");
        updateCollectWayVisibility();
    }

    private void onCollectNoSelected(View view) {
        collectEnabled = false;
        // Shows a fixed label and clears collectWay. The call below then finds it empty and hides
        // and resets the card id, box type and station rows.
        collectWayItem.setNormalShowStyle(true, false);
        collectWayItem.getTvContent().setText(getString(R.string.wu_text));
        collectWay = null;
        updateCollectWayVisibility();
    }

    private void onScanResult(ScanResult result) {
        // A cancelled scan changes nothing.
        if (result.isCancelled()) {

            return;
        }
        handleScannedCode(result.getContent());
    }

    /**
     * itemName is not used; the entity at the same position supplies both the shown name and the
     * collect-way code.
     */
    private void onCollectWayPicked(int itemPosition, String itemName) {
        collectWayItem.setText(collectWayList.get(itemPosition).getName());
        collectWay = collectWayList.get(itemPosition).getCollectWay();
        updateCollectWayVisibility();
    }

    /**
     * Starts the picker at today, or at the date already in the field when parseDay accepts it;
     * unreadable text falls back to today. The first call creates the popup with applyProduceDate
     * as its callback, and later calls reuse it with the new date.
     */
    private void showProduceDatePicker() {
        Calendar selected = Calendar.getInstance();
        String produceDate = produceDateItem.getText().trim();
        if (!TextUtils.isEmpty(produceDate)) {
            Date d = DateTimeUtils.parseDay(produceDate);
            if (d != null) {
                selected.setTime(d);
            }
        }

        if (produceDatePopup == null) {
            produceDatePopup = DialogUtils.showYMDTimePop(context, selected, this::applyProduceDate);
        } else {
            produceDatePopup.setDate(selected);
            produceDatePopup.show();
        }
    }

    /**
     * Works the same way as showProduceDatePicker, with its own popup and applyBuyDate as the
     * callback.
     */
    private void showBuyDatePicker() {
        Calendar selected = Calendar.getInstance();
        String buyDate = buyDateItem.getText().trim();
        if (!TextUtils.isEmpty(buyDate)) {
            Date d = DateTimeUtils.parseDay(buyDate);
            if (d != null) {
                selected.setTime(d);
            }
        }

        if (buyDatePopup == null) {
            buyDatePopup = DialogUtils.showYMDTimePop(context, selected, this::applyBuyDate);
        } else {
            buyDatePopup.setDate(selected);
            buyDatePopup.show();
        }
    }

    /**
     * A cancelled load is ignored. Any other failure forgets the photo and shows the hint again so
     * that it is not uploaded, though the image view is not reset here.
     */
    private void onPhotoLoadFailed(boolean e, boolean cancelled) {
        if (cancelled) {
            return;
        }

        photoUri = null;
        photoHintText.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.GONE);
    }

    private void submitWithLists(String name, String no, String collectLab, String cardId, String boxType, String machineType, String place, String workshop, String supplier, String supplierPhone, String produceDate, String buyDate, String displayOrder, String stopSign, String note, String custom1, String custom2, String custom3, String custom4, String custom5, List photoUris, List failedUris) {
        // A photo that could not be uploaded stops the save, so the device is not added without it.
        if (!failedUris.isEmpty()) {
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }

        // Only succeeded uploads reach this point, and their URIs are turned into the JSON string
        // sent as the photo field.
        String photos = UploadJsonUtils.buildUploadJson(photoUris);
        requestAddOtherDevice(photos, name, no, collectLab, cardId, boxType, machineType, place, workshop, supplier, supplierPhone, produceDate, buyDate, displayOrder, stopSign, note, custom1, custom2, custom3, custom4, custom5);
    }

    /**
     * Returns the collect-specific rows to their defaults as initData sets them: hidden, card id
     * empty, box not-4G, no virtual station and no station code.
     */
    private void resetStationFields() {
        cardIdLayout.setVisibility(View.GONE);
        boxTypeLayout.setVisibility(View.GONE);
        mainStationItem.setVisibility(View.GONE);
        cardIdItem.setText("");
        boxTypeGroup.check(R.id.rb_not_4g);
        virtualStation = false;
        mainStationItem.setText("");
        stationCode = null;
    }

    /**
     * Accepts only codes from which QrCodeParser gets a serial number; that number fills the card
     * id. The box type, the station style and stationCode are then set from isBoxFourG, because
     * checking a radio from code does not run its click handler.
     */
    private void handleScannedCode(String code) {
        String sn = QrCodeParser.parseSnSCode(code);
        if (!TextUtils.isEmpty(sn)) {
            cardIdItem.setText(sn);
            virtualStation = QrCodeParser.isBoxFourG(code);
            if (virtualStation) {
                boxTypeGroup.check(R.id.rb_4g);
                mainStationItem.setNormalShowStyle(false);
                stationCode = null;
                mainStationItem.setText(getString(R.string.virtuality_station_text));
            } else {
                boxTypeGroup.check(R.id.rb_not_4g);
                mainStationItem.setNormalShowStyle(true);
                mainStationItem.setText("");
            }
        } else if (QrCodeParser.isSnMCode(code)) {
            ToastUtils.showNormalToast(getString(R.string.scan_second_station_text));
        } else {
            ToastUtils.showNormalToast(getString(R.string.please_scan_second_station_text));
        }
    }

    /**
     * Decides from collectWay alone whether the card id, box type and station rows are shown. It
     * is called after every change to the collect answer or the collect way, so hidden rows are
     * always reset and their old values are not sent.
     */
    private void updateCollectWayVisibility() {
        if (TextUtils.isEmpty(collectWay)) {
            resetStationFields();
            return;
        }
        switch (collectWay) {
            case "2":
            case "4":
            case "1":
                showCollectExtras();
                break;
            // Way "5", or any other code, hides and resets the station rows, the same as having no
            // collect way.
            default:
                resetStationFields();
                break;
        }
    }
}
