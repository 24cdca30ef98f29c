/*
 * Shows one monitored device's details, fetched by id, and lets a permitted user switch the form
 * into edit mode, save it back or delete the device. initData reads the intent extras, builds the
 * fixed connect-way list and starts the requests: either the add-device permission check followed
 * by the detail load, or the detail load alone when read-only, plus the controller catalogue.
 * requestDeviceDetail fills both the views and the shared state fields (stationCode, groupId,
 * controller ids, picPath, connectWayCode, fourGEnabled, codeLocked, serialNumber) that a later
 * save reads back. Saving runs saveDeviceForm, then submitDevice, the uploader callback
 * savePhotoAndDevice and finally updateDevice, which closes the screen on success. The connect-way
 * code decides which rows are shown, cleared and required.
 */
package com.belnoria.xiaozhuge.module.machinemanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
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

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_ConnectWayEntity;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.MachineListConfig;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.entity.ListGroupsEntity;
import com.belnoria.xiaozhuge.data.api.model.GetAddDevicePermissionResult;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.model.GetControllerEntity;
import com.belnoria.xiaozhuge.module.machinemanage.model.GetControllerEntity.ControllerTypeDataBean;
import com.belnoria.xiaozhuge.module.machinemanage.model.GetMonitorDeviceDetailResult;
import com.belnoria.xiaozhuge.module.machineresume.GF_MachineResumeActivity;
import com.belnoria.xiaozhuge.module.stationmanage.GF_StationManageActivity;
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

import app.image.ImagePreviewBuilder;

import scanner.ScanResult;

import upload.UploadBatch;
import upload.UploadJsonUtils;

import rx.RxSchedulers;
import screen.ScreenUtils2;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import rx.ToastHelper;

/**
 * Most widgets route through the single onClick dispatcher, which branches on the view id. The
 * title bar, the box-type radios and the popup menu rows use method references instead.
 */
public class GF_MonitorDeviceDetailsActivity extends BaseOrientationActivity implements
        View.OnClickListener {

    /**
     * Can only be turned on by updatePermissions after the asynchronous check in initViews. It
     * stays false in read-only mode or when the function list is null, so the edit entry is
     * disabled and onEditClicked shows the no-permission hint.
     */
    private boolean hasEditPermission = false;
    /**
     * Set the same way as hasEditPermission. It gates the device resume screen in onResumeClicked
     * and enables or disables the resume row in the popup.
     */
    private boolean hasResumePermission = false;

    private TitleBar titleBar;

    private ImageView picImage;

    private ConstraintLayout devicePicLayout;

    private TextView deviceNameSymbolText;

    private ExtendEditText deviceNameEdit;

    private ConstraintLayout caijiIdLayout;

    private TextView caijiIdSymbolText;

    private ExtendEditText caijiIdEdit;

    private ImageView scanButton;

    private GExtendChooseItemView manufacturerView;

    private GExtendChooseItemView controllerTypeView;

    private GExtendChooseItemView paramReviseView;

    private ConstraintLayout boxTypeLayout;

    private TextView boxTypeText;

    private RadioGroup boxTypeGroup;

    private RadioButton not4gRadio;

    private RadioButton fourGRadio;

    private GExtendChooseItemView stationView;

    private GExtendChooseItemView connectWayView;

    private ExtendEditText deviceNumEdit;

    private ExtendEditText produceNumEdit;

    private ExtendEditText versionEdit;

    private GExtendChooseItemView machineTypeView;

    private ExtendEditText placeEdit;

    private ExtendEditText deviceClassEdit;

    private GExtendChooseItemView produceDateView;

    private GExtendChooseItemView buyDateView;

    private TextView installDateText;

    private ExtendEditText displayOrderEdit;

    private TextView cutSheetText;

    private RadioGroup cutSheetGroup;

    private ExtendEditText ratioEdit;

    private TextView stopSignText;

    private RadioGroup stopSignGroup;

    private RadioButton stopUseRadio;

    private RadioButton startUseRadio;

    private GExtendChooseItemView deviceGroupView;

    private ExtendEditText noteEdit;

    private TextView customTitle1Text;

    private ExtendEditText custom1Edit;

    private TextView customTitle2Text;

    private ExtendEditText custom2Edit;

    private TextView customTitle3Text;

    private ExtendEditText custom3Edit;

    private TextView customTitle4Text;

    private ExtendEditText custom4Edit;

    private TextView customTitle5Text;

    private ExtendEditText custom5Edit;

    private EditText supplierEdit;

    private EditText supplierPhoneEdit;

    private TextView picHintText;

    private ImageView picDeleteButton;

    private TextView saveButton;

    /**
     * Read from the "deviceId" intent extra. It keys the detail request, the cache key, the update
     * and delete calls, and is forwarded to the resume screen.
     */
    private String deviceId;

    /**
     * Loaded from the detail result and replaced by onControllerSelected. It is set to null
     * whenever the connect way hides the controller rows. savePhotoAndDevice sends this field, not
     * the text the form validated.
     */
    private String controllerTypeId;

    /**
     * Same life cycle as controllerTypeId: set from the detail result or the picker, cleared by
     * showHideFourGViews and showCommonViews, and sent by savePhotoAndDevice.
     */
    private String controllerVendorId;

    /**
     * Created in initData and seeded with the stored picture by requestDeviceDetail. submitDevice
     * uploads through it, updateDevice calls restoreSucceeded after a good save, and onDestroy
     * cleans it up.
     */
    private UploadBatch uploader;

    /**
     * Parallel lists: entry i of controllerTypeDataList holds the types of vendor i in
     * controllerList, which is the shape the two-column LinkagePicker takes. loadControllers fills
     * both together.
     */
    private List<GetControllerEntity> controllerList;
    private List<List<ControllerTypeDataBean>> controllerTypeDataList;
    private List<ListGroupsEntity> groupList;
    /**
     * picUri holds a newly chosen local picture that has not been uploaded yet. picPath holds the
     * stored path from the server or from the last save. pickPhoto and submitDevice prefer picUri.
     */
    private Uri picUri;
    private String picPath;
    /**
     * Both date pickers are built on first use and reused afterwards, each time reset to the date
     * currently shown in its row.
     */
    private TimePickerDialog datePicker;
    private TimePickerDialog buyDatePicker;
    /**
     * Fixed in initData in display order. The index returned by the list dialog indexes this list
     * directly.
     */
    private List<CNC_ConnectWayEntity> connectWayList;

    /**
     * True while a picture is on screen, whether stored or newly chosen. It becomes false after
     * the picture is deleted or fails to load. setEditMode uses it to choose between the delete
     * button and the upload hint.
     */
    private boolean picChanged;
    /**
     * Filled from the detail result or from the station chooser (request code 1). It is set to
     * null for a virtual 4G station and when the station row is hidden.
     */
    private String stationCode;
    /**
     * Comes from the detail result or the group chooser (request code 4). updateDevice sends it
     * with every save.
     */
    private String groupId;

    /**
     * The server's automatic serial number. When it is non-empty, the production number field
     * stays read-only even in edit mode.
     */
    private String serialNumber;

    /**
     * Null until the detail result or the user supplies it, and saveDeviceForm refuses to save
     * while it is null. It takes the codes "0" to "4" paired with labels in initData.
     */
    private String connectWayCode = null;

    /**
     * True when the box is 4G and the station row shows the virtual station text. While true,
     * tapping the station row does not open the station chooser.
     */
    private boolean fourGEnabled;

    /**
     * Built from the request name and deviceId. The detail request caches under it, and a
     * successful delete removes that entry.
     */
    private String cacheKey;

    /**
     * Rebuilt on every tap of the title bar's right button. Each popup entry handler dismisses it
     * first.
     */
    private PopupWindow popupWindow;

    /**
     * Set from the add-device permission result. It only decides whether the stop and start radios
     * look selectable and accept clicks.
     */
    private boolean canEditRadio;

    /**
     * Also taken from the add-device permission result. It shows the delete row in the popup and
     * gates onDeleteClicked.
     */
    private boolean hasDeletePermission;

    /**
     * Read from the "read_only" extra. It hides the more button and skips both the permission
     * check in initData and the button-permission lookup in initViews.
     */
    private boolean readOnly;

    /**
     * Set true by onEditClicked and false after a successful save. It decides whether tapping the
     * picture chooses or previews, whether the scan icon scans or shows a QR code, and whether
     * parameter revision opens.
     */
    private boolean editMode = false;
    /**
     * True when the server returned a version. The version field then stays disabled and hint-less
     * even in edit mode; otherwise the hand-entered version is editable.
     */
    private boolean codeLocked = false;

    /**
     * Used for connect way "3". It hides the collection id, controller, box type, station, machine
     * type and parameter rows, and clears their text and the related state fields. saveDeviceForm
     * then skips those checks and sends null for them.
     */
    private void showHideFourGViews() {
        caijiIdLayout.setVisibility(View.GONE);
        caijiIdEdit.setText("");
        manufacturerView.setVisibility(View.GONE);
        manufacturerView.setText("");
        controllerTypeView.setVisibility(View.GONE);
        controllerTypeView.setText("");
        boxTypeLayout.setVisibility(View.GONE);
        // Resets the box type to non-4G, so if the user later picks another connect way the rows
        // reappear in a known state.
        boxTypeText.setText(getString(R.string.not_four_g_text));
        boxTypeGroup.check(R.id.rb_not_4g);
        stationView.setVisibility(View.GONE);
        stationView.setText("");
        stationView.setNormalShowStyle(true);
        machineTypeView.setVisibility(View.GONE);
        machineTypeView.setText("");
        paramReviseView.setVisibility(View.GONE);
        fourGEnabled = false;
        stationCode = null;
        controllerVendorId = null;
        controllerTypeId = null;
    }

    /**
     * Used for connect ways "0", "1", "2" and any unknown or null code. It only shows rows and
     * clears nothing, so any values they held come back.
     */
    private void showOptionalViews() {
        caijiIdLayout.setVisibility(View.VISIBLE);
        manufacturerView.setVisibility(View.VISIBLE);
        controllerTypeView.setVisibility(View.VISIBLE);
        boxTypeLayout.setVisibility(View.VISIBLE);
        stationView.setVisibility(View.VISIBLE);
        machineTypeView.setVisibility(View.VISIBLE);
        paramReviseView.setVisibility(View.VISIBLE);
    }

    /**
     * Used for PLC ("4"). The controller vendor and type are hidden and cleared, with their ids
     * nulled, which matches saveDeviceForm not requiring them for "4". Every other optional row is
     * shown.
     */
    private void showCommonViews() {
        manufacturerView.setVisibility(View.GONE);
        manufacturerView.setText("");
        controllerTypeView.setVisibility(View.GONE);
        controllerTypeView.setText("");
        controllerVendorId = null;
        controllerTypeId = null;
        caijiIdLayout.setVisibility(View.VISIBLE);
        boxTypeLayout.setVisibility(View.VISIBLE);
        stationView.setVisibility(View.VISIBLE);
        machineTypeView.setVisibility(View.VISIBLE);
        paramReviseView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens at today unless the row holds text that DateTimeUtils.parseDay can read; in that case
     * it opens at that day. The first call builds the dialog through DialogUtils. Later calls
     * reset the date and show it again, and the chosen date comes back through setProduceDateText.
     */
    private void showProduceDatePicker() {
        Calendar date = Calendar.getInstance();
        String dateStr = produceDateView.getText().trim();
        if (!TextUtils.isEmpty(dateStr)) {
            Date day = DateTimeUtils.parseDay(dateStr);
            if (day != null) {
                date.setTime(day);
            }
        }
        if (datePicker == null) {
            datePicker = DialogUtils.showYMDTimePop(
                    context,
                    date,
                    this::setProduceDateText);
        } else {
            datePicker.setDate(date);
            datePicker.show();
        }
    }

    /**
     * Only the right button deletes; the left button closes the dialog with no action.
     */
    private void confirmDelete() {
        showMessageDialog(
                getString(R.string.confirm_delete_device_hint),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        deleteDevice();
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
    }

    /**
     * A code below 1 stops here. On success the cached detail under cacheKey is dropped, and
     * RESULT_OK is set before closing so the calling screen can tell the device changed.
     */
    private void deleteDevice() {
        Api.getApi1().
                deleteMonitorDevice(UserUtils.getKey(), deviceId)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object result) {
                        super.dispose(code, result);
                        if (code < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.delete_success));

                        DataCacheUtils.remove(cacheKey);

                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    /**
     * Builds the multi-line text shown beside the QR code. The first three lines are fixed; only
     * the last line carries the box code, so "A1" gives a last line of "SN: A1".
     */
    private String buildVersionInfo(String boxCode) {
        return "版本: 1.01" + "\n" +
                "HARDWARE: LORA_V1.01" + "\n" +
                "SOFTWARE: V1.01_S" + "\n" +
                "SN: " + boxCode;
    }

    /**
     * Keeps the order of connectWays, so the index the list dialog returns points at the same
     * entry in connectWayList.
     */
    private List<String> connectWayNames(List<CNC_ConnectWayEntity> connectWays) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < connectWays.size(); i++) {
            list.add(connectWays.get(i).getName());
        }
        return list;
    }

    /**
     * Writes the day with DateTimeUtils.formatDay; showBuyDatePicker later hands this same text to
     * parseDay to reopen at that day.
     */
    private void setBuyDateText(Date date) {
        buyDateView.setText(DateTimeUtils.formatDay(date));
    }

    private void setProduceDateText(Date date) {
        produceDateView.setText(DateTimeUtils.formatDay(date));
    }

    private void onBackClicked(View v) {
        closeAct();
    }

    private void onMoreClicked(View v) {
        showMorePopup();
    }

    /**
     * Not-4G radio: makes the station row selectable again and clears its text. Clearing
     * fourGEnabled lets a tap on the station row open the chooser again.
     */
    private void onNormalStationClicked(View v) {
        stationView.setNormalShowStyle(true);
        stationView.setText("");
        fourGEnabled = false;
    }

    /**
     * 4G radio: locks the station row, drops any chosen stationCode and shows the virtual station
     * text. onClick then ignores taps on the row.
     */
    private void onVirtualStationClicked(View v) {
        stationView.setNormalShowStyle(false);
        stationCode = null;
        stationView.setText(getString(R.string.virtuality_station_text));
        fourGEnabled = true;
    }

    /**
     * Only ever raises the flags to true and never lowers them; initViews resets both to false
     * before starting the check.
     */
    private void updatePermissions(String editPermission, String resumePermission, List permissions) {
        if (ButtonPermissionUtils.hasPermissionInResult(editPermission, permissions)) {
            hasEditPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(resumePermission, permissions)) {
            hasResumePermission = true;
        }
    }

    /**
     * A cancelled scan changes nothing. Otherwise the raw content goes to handleScanResult.
     */
    private void onScanResult(ScanResult result) {
        if (result.isCancelled()) {
            return;
        }
        handleScanResult(result.getContent());
    }

    /**
     * The dialog's value string is not used; name and code both come from connectWayList at the
     * index. For example, index 3 gives PLC code "4", and updateFieldVisibility then clears the
     * controller rows.
     */
    private void onConnectWaySelected(int index, String value) {
        String s = connectWayList.get(index).getName();
        connectWayView.setText(s);
        connectWayCode = connectWayList.get(index).getConnectWay();
        updateFieldVisibility();
    }

    /**
     * Handles a newly chosen picture. When it fails to display, picUri is dropped so the broken
     * choice is not uploaded, and the upload hint returns in edit mode.
     */
    private void onPhotoLoadFailed(boolean isFirstResource, boolean isSuccess) {
        if (isSuccess) {
            return;
        }
        picChanged = false;
        picUri = null;
        picHintText.setVisibility(editMode ? View.VISIBLE : View.GONE);
        picDeleteButton.setVisibility(View.GONE);
    }

    /**
     * The popup closes first. When the helper returns true for the flag, nothing is opened.
     */
    private void onResumeClicked(View v) {
        popupWindow.dismiss();
        if (ButtonPermissionUtils.showNoPermissionHint(hasResumePermission)) {
            return;
        }
        Intent intent = new Intent(context, GF_MachineResumeActivity.class);
        intent.putExtra("deviceId", deviceId);
        startActWithIntent(intent);
    }

    /**
     * The more button is hidden while editing and shown again after a successful save. editMode is
     * set before setEditMode because setEditMode reads the field for the picture buttons.
     */
    private void onEditClicked(View v) {
        popupWindow.dismiss();
        if (!hasEditPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        editMode = true;
        setEditMode(true);
        titleBar.getLlRight().setVisibility(View.GONE);
    }

    /**
     * The flag is checked here too, not only through the popup row's visibility.
     */
    private void onDeleteClicked(View v) {
        popupWindow.dismiss();
        if (!hasDeletePermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        confirmDelete();
    }

    /**
     * The third picker column is not used here, so subPos and item are ignored. Each of vendor and
     * type updates its row and id only when non-null, so a half-empty pick keeps the other half.
     */
    private void onControllerSelected(
            int vendorPos, GetControllerEntity vendor,
            int typePos, ControllerTypeDataBean type,
            int subPos, Object item) {
        if (vendor != null) {
            manufacturerView.setText(vendor.getControllerVendor());
            controllerVendorId = vendor.getControllerVendorId();
        }
        if (type != null) {
            controllerTypeView.setText(type.getControllerType());
            controllerTypeId = type.getControllerTypeId();
        }
    }

    /**
     * Called by the uploader once the picture step is done. Station code, controller vendor id and
     * controller type id come from the activity's fields, not from the arguments. A picture that
     * failed to upload stops the save. One entry in photoUris means a new picture was uploaded;
     * otherwise the existing picPath is sent again.
     */
    private void savePhotoAndDevice(
            String deviceNum,
            String caijiCode,
            String machineType,
            String deviceName,
            String installPos,
            String devicePos,
            String produceDate,
            String purchaseDate,
            String displayOrder,
            String autoToolChange,
            String rate,
            String stopFlag,
            String note,
            String snCode,
            String connectWay,
            String custom1,
            String custom2,
            String custom3,
            String custom4,
            String custom5,
            String supplier,
            String supplierPhone,
            String boxType,
            String version,
            List photoUris,
            List failedPhotoUris) {
        // A new picture that could not be uploaded stops the save, so the old one is not sent in
        // its place.
        if (!failedPhotoUris.isEmpty()) {
            // Stops the progress indicator that submitDevice started with delayShowPd.
            cancelDelayShowPd();
            ToastUtils.showNormalToast(getString(R.string.save_failed));
            return;
        }
        String photoUrl;
        String path;
        // Example: after choosing a new photo, one uploaded uri builds the JSON and supplies the
        // path. With no new photo the list is empty, and the stored picPath is parsed and sent
        // again.
        if (photoUris.size() == 1) {
            photoUrl = UploadJsonUtils.buildUploadJson(photoUris);
            path = ((Uri) photoUris.get(0)).getPath();
        } else {
            path = this.picPath;
            photoUrl = UploadJsonUtils.buildUploadJsonFor(Uri.parse(path));
        }
        // The argument order differs from this method's own parameters: stationCode and both
        // controller ids are inserted from fields, and path is passed so updateDevice can store it
        // as picPath after a successful save.
        updateDevice(
                deviceNum,
                caijiCode,
                machineType,
                stationCode,
                deviceName,
                installPos,
                devicePos,
                controllerVendorId,
                controllerTypeId,
                produceDate,
                purchaseDate,
                displayOrder,
                autoToolChange,
                rate,
                stopFlag,
                note,
                snCode,
                connectWay,
                photoUrl,
                custom1,
                custom2,
                custom3,
                custom4,
                custom5,
                supplier,
                supplierPhone,
                path,
                boxType,
                version);
    }

    /**
     * A new popup is inflated on each tap. Without delete permission the delete row is hidden. The
     * edit and resume rows always show, with their children enabled according to the permission
     * flags, and their click handlers check again. The popup is focusable and has a background
     * drawable, and it drops down under the title bar's right icon.
     */
    private void showMorePopup() {
        View contentView = LayoutInflater.from(GF_MonitorDeviceDetailsActivity.this).inflate(R.layout.pop_menu_manage_detail, null);
        ScreenUtils2.adaptView(contentView);
        LinearLayout editLayout = (LinearLayout) contentView.findViewById(R.id.ll_edit);
        LinearLayout deleteLayout = (LinearLayout) contentView.findViewById(R.id.ll_delete);
        LinearLayout resumeLayout = (LinearLayout) contentView.findViewById(R.id.ll_see_info);

        deleteLayout.setVisibility(hasDeletePermission ? View.VISIBLE : View.GONE);
        resumeLayout.setVisibility(View.VISIBLE);
        ButtonPermissionUtils.setViewGroupChildEnable(editLayout, hasEditPermission);
        ButtonPermissionUtils.setViewGroupChildEnable(resumeLayout, hasResumePermission);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        resumeLayout.setOnClickListener(this::onResumeClicked);
        editLayout.setOnClickListener(this::onEditClicked);
        deleteLayout.setOnClickListener(this::onDeleteClicked);
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(titleBar.getIvRight());
    }

    /**
     * Switches every field between editable and display-only. The production number is editable
     * only when there is no automatic serial number, the version only when codeLocked is false,
     * and the station row only when editing a non-4G box.
     */
    private void setEditMode(boolean edit) {
        deviceNumEdit.setEnabled(edit);
        produceNumEdit.setEnabled(edit && TextUtils.isEmpty(serialNumber));
        if (codeLocked) versionEdit.setEnabled(false);
        else versionEdit.setEnabled(edit);
        stationView.setNormalShowStyle(edit && !fourGEnabled);
        deviceGroupView.setNormalShowStyle(edit);
        deviceNameEdit.setEnabled(edit);
        deviceClassEdit.setEnabled(edit);
        placeEdit.setEnabled(edit);

        machineTypeView.setNormalShowStyle(edit);
        manufacturerView.setNormalShowStyle(edit);
        controllerTypeView.setNormalShowStyle(edit);
        produceDateView.setNormalShowStyle(edit);
        buyDateView.setNormalShowStyle(edit);
        displayOrderEdit.setEnabled(edit);
        ratioEdit.setEnabled(edit);
        stopSignText.setEnabled(edit);
        noteEdit.setEnabled(edit);
        caijiIdEdit.setEnabled(edit);
        // Limits the collection id input to the characters in R.string.digits_number_letter. It is
        // set on every call, in both modes.
        caijiIdEdit.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.digits_number_letter)));

        custom1Edit.setEnabled(edit);
        custom2Edit.setEnabled(edit);
        custom3Edit.setEnabled(edit);
        custom4Edit.setEnabled(edit);
        custom5Edit.setEnabled(edit);

        supplierEdit.setEnabled(edit);
        supplierPhoneEdit.setEnabled(edit);

        connectWayView.setNormalShowStyle(edit);

        paramReviseView.getIvRight().setVisibility(edit ? View.VISIBLE : View.GONE);
        // These two lines read the editMode field, not the edit argument, so callers set editMode
        // before calling, as onEditClicked and the save success path do.
        picDeleteButton.setVisibility(editMode && picChanged ? View.VISIBLE : View.GONE);
        picHintText.setVisibility(editMode && !picChanged ? View.VISIBLE : View.GONE);
        // Read mode shows the box type as text and edit mode shows the radio group. The cut-sheet
        // and stop-sign rows follow the same swap below.
        boxTypeText.setVisibility(edit ? View.GONE : View.VISIBLE);
        boxTypeGroup.setVisibility(edit ? View.VISIBLE : View.GONE);

        // In edit mode every field gets the input hint except locked ones (auto serial number,
        // server version). The scan icon, required markers, radios and save button appear. Focus
        // goes to the device name, with the cursor at the end and the keyboard open.
        if (edit) {
            String hint = getString(R.string.please_input);
            deviceNumEdit.setHint(hint);
            deviceNameEdit.setHint(hint);
            caijiIdEdit.setHint(getString(R.string.please_input));
            placeEdit.setHint(hint);
            deviceClassEdit.setHint(hint);
            produceNumEdit.setHint(TextUtils.isEmpty(serialNumber) ? hint : "");
            if (codeLocked) versionEdit.setHint("");
            else versionEdit.setHint(hint);
            displayOrderEdit.setHint(hint);
            ratioEdit.setHint(hint);
            stopSignText.setHint(getString(R.string.please_input_just_zero_or_one));
            noteEdit.setHint(hint);
            custom1Edit.setHint(hint);
            custom2Edit.setHint(hint);
            custom3Edit.setHint(hint);
            custom4Edit.setHint(hint);
            custom5Edit.setHint(hint);
            supplierEdit.setHint(hint);
            supplierPhoneEdit.setHint(hint);

            scanButton.setVisibility(View.VISIBLE);
            deviceNameSymbolText.setVisibility(View.VISIBLE);
            caijiIdSymbolText.setVisibility(View.VISIBLE);
            cutSheetText.setVisibility(View.GONE);

            cutSheetGroup.setVisibility(View.VISIBLE);
            stopSignText.setVisibility(View.GONE);
            stopSignGroup.setVisibility(View.VISIBLE);

            saveButton.setVisibility(View.VISIBLE);

            deviceNameEdit.requestFocus();
            deviceNameEdit.setSelection(deviceNameEdit.getText().toString().length());
            KeyboardUtils2.showKeyboard(this, deviceNameEdit);
        } else {
            // Read mode blanks every hint so empty fields show nothing and hides the editing-only
            // controls.
            deviceNumEdit.setHint("");
            deviceNameEdit.setHint("");
            caijiIdEdit.setHint("");
            placeEdit.setHint("");
            deviceClassEdit.setHint("");
            produceNumEdit.setHint("");
            versionEdit.setHint("");
            displayOrderEdit.setHint("");
            ratioEdit.setHint("");
            stopSignText.setHint("");
            noteEdit.setHint("");
            custom1Edit.setHint("");
            custom2Edit.setHint("");
            custom3Edit.setHint("");
            custom4Edit.setHint("");
            custom5Edit.setHint("");
            supplierEdit.setHint("");
            supplierPhoneEdit.setHint("");

            scanButton.setVisibility(View.GONE);
            deviceNameSymbolText.setVisibility(View.GONE);
            caijiIdSymbolText.setVisibility(View.GONE);
            cutSheetText.setVisibility(View.VISIBLE);

            cutSheetGroup.setVisibility(View.GONE);
            stopSignText.setVisibility(View.VISIBLE);
            stopSignGroup.setVisibility(View.GONE);

            saveButton.setVisibility(View.GONE);
        }
    }

    /**
     * QrCodeParser.parseSnSCode extracts a box code. When one is found, the collection id is
     * filled and the same QR content decides 4G: a 4G box locks the station to the virtual
     * station, while another box clears the station text for a new pick. With no box code, the
     * toast differs depending on whether isSnMCode matches.
     */
    private void handleScanResult(String s) {
        String boxCode = QrCodeParser.parseSnSCode(s);
        if (!TextUtils.isEmpty(boxCode)) {
            caijiIdEdit.setText(boxCode);

            fourGEnabled = QrCodeParser.isBoxFourG(s);

            if (fourGEnabled) {
                boxTypeGroup.check(R.id.rb_4g);
                stationView.setNormalShowStyle(false);
                stationCode = null;
                stationView.setText(getString(R.string.virtuality_station_text));
            } else {
                boxTypeGroup.check(R.id.rb_not_4g);
                stationView.setText("");
                stationView.setNormalShowStyle(true);
            }
        } else {
            if (QrCodeParser.isSnMCode(s)) {
                ToastUtils.showNormalToast(GF_MonitorDeviceDetailsActivity.this.getString(R.string.scan_second_station_text));
            } else {
                ToastUtils.showNormalToast(GF_MonitorDeviceDetailsActivity.this.getString(R.string.please_scan_second_station_text));
            }
        }
    }

    /**
     * Preview only. It does nothing when there is neither a new local picture nor a stored path,
     * and it prefers the new local one.
     */
    private void pickPhoto() {
        if (picUri == null && TextUtils.isEmpty(picPath)) {
            // 没有查看的照片
            return;
        }

        Uri uri = picUri == null ? Uri.parse(picPath) : picUri;

        ImagePreviewBuilder.fromActivity(this)
                .setPlaceholder(DeviceImageUtils.getBigImage())
                .setImageItems(uri)
                .showFromView(picImage);
    }

    /**
     * A null code is treated as "" and falls to the default, showing all rows. For example "3"
     * hides and clears the network rows, "4" clears only the controller rows, and "0" shows
     * everything.
     */
    private void updateFieldVisibility() {
        switch (connectWayCode == null ? "" : connectWayCode) {
            case "3":  // 不联网
                showHideFourGViews();
                break;
            case "4": // PLC
                showCommonViews();
                break;
            default: // 网口、串口、IO 等
                showOptionalViews();
                break;
        }
    }

    /**
     * Runs once from initData, alongside the detail request. On success the vendor list and
     * matching type lists are filled. If the picker already exists it is refreshed; otherwise
     * showControllerDialog builds it later from these lists.
     */
    private void loadControllers() {
        Api.getApi1().getNewController(UserUtils.getKey())
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<List<GetControllerEntity>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<GetControllerEntity> result) {
                        if (code < 1 || result == null) {
                            return;
                        }
                        controllerList = result;
                        for (GetControllerEntity item : result) {
                            controllerTypeDataList.add(item.getControllerTypeData());
                        }
                        if (controllerPicker != null) {
                            controllerPicker.setPicker(controllerList, controllerTypeDataList);
                        }
                    }
                });

    }

    /**
     * Loads the detail through Requester with cacheKey and copies it into both views and state
     * fields. updateFieldVisibility runs last, so a hidden row clears what was just loaded: for
     * connect way "3" the collection id, machine type, station and controller values are emptied
     * again.
     */
    private void requestDeviceDetail() {
        Requester.request(Api.getApi1().getMonitorDeviceDetail(
                UserUtils.getKey(),
                deviceId, null))
                .cacheKey(cacheKey)
                .subscribe(new ResponseObserver<GetMonitorDeviceDetailResult>(this, getString(R.string.response_error)) {
                    // Unlike onPhotoLoadFailed this keeps picPath, so a stored picture that fails
                    // to display is still sent again on the next save.
                    private void onPicLoadFailed(boolean isFirstResource, boolean isSuccess) {
                        if (isSuccess) {
                            return;
                        }
                        picChanged = false;
                        picHintText.setVisibility(editMode ? View.VISIBLE : View.GONE);
                        picDeleteButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void dispose(int code, @Nullable GetMonitorDeviceDetailResult result) {
                        super.dispose(code, result);
                        if (code < 1 || result == null) {
                            return;
                        }
                        groupId = result.getGroupId();
                        // A null, empty or "0" group id means no group and shows the all-machines
                        // label. For example groupId "0" shows R.string.all_mac_text instead of
                        // the group name.
                        deviceGroupView.setText(groupId != null && !"0".equals(groupId) && !groupId.isEmpty() ? result.getGroupName() : getString(R.string.all_mac_text));
                        // A server version is shown and locked. When it is absent, the
                        // hand-entered version is shown and stays editable.
                        if (StringUtils.isEmpty(result.getVersion())){
                            versionEdit.setText(result.getHandVersion());
                            codeLocked = false;
                        }else {
                            versionEdit.setText(result.getVersion());
                            codeLocked = true;
                        }

                        serialNumber = result.getAutoSerialNumber();

                        controllerVendorId = result.getControllerVendor();
                        controllerTypeId = result.getControllerType();

                        // The stored picture is registered with the uploader as pending, and
                        // picUri is reset so no new local picture is waiting.
                        picPath = result.getPicUrl();
                        uploader.setPendingUris(Uri.parse(picPath));
                        picUri = null;
                        // A stored picture counts as shown, so the hint hides and the delete
                        // button appears only in edit mode.
                        picChanged = true;
                        picHintText.setVisibility(View.GONE);
                        picDeleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);

                        // Scales the target size from 1080 by 520 through ScreenUtils2 and shows a
                        // transparent placeholder. A failed load goes to onPicLoadFailed.
                        OSSGlide.with(GF_MonitorDeviceDetailsActivity.this.context)
                                .load(result.getPicUrl())
                                .override(ScreenUtils2.scaleSize(1080), ScreenUtils2.scaleSize(520))
                                .placeholder(DeviceImageUtils.getTransparentImage())
                                .onLoadFailedListener(
                                        ((isFirstResource, isSuccess) ->
                                                onPicLoadFailed(isFirstResource, isSuccess)
                                        ))
                                .into(picImage);
                        deviceNumEdit.setText(result.getMachineSN());
                        deviceNameEdit.setText(result.getMachineName());
                        caijiIdEdit.setText(result.getAcquisitionCode());
                        machineTypeView.setText(result.getMachineType());

                        stationCode = result.getStationCode();

                        // Codes "0" to "4" get the same labels as the connectWayList entries in
                        // initData. For an empty or unknown code the connect-way row keeps its
                        // text and only the cut-sheet display is cleared; the cut-sheet is set
                        // again from the result further down.
                        connectWayCode = result.getConnectWay();
                        if (!TextUtils.isEmpty(connectWayCode)) {
                            switch (connectWayCode) {
                                case "0":
                                    connectWayView.setText(getString(R.string.net_label));
                                    break;
                                case "1":
                                    connectWayView.setText(getString(R.string.serial_port_label));
                                    break;
                                case "2":
                                    connectWayView.setText(getString(R.string.io_label));
                                    break;
                                case "3":
                                    connectWayView.setText(getString(R.string.not_networked));
                                    break;
                                case "4":
                                    connectWayView.setText(getString(R.string.plc_label));
                                    break;
                                default:
                                    cutSheetText.setText("");
                                    cutSheetGroup.clearCheck();
                                    break;
                            }
                        } else {
                            cutSheetText.setText("");
                            cutSheetGroup.clearCheck();
                        }

                        // The box type radio and text follow the result. A 4G box shows the
                        // virtual station text, while any other box shows the station name.
                        // setEditMode later reads fourGEnabled to lock or free the station row.
                        fourGEnabled = result.isFourG();
                        if (fourGEnabled) {
                            boxTypeGroup.check(R.id.rb_4g);
                            boxTypeText.setText(getString(R.string.four_g_text));
                            stationView.setText(getString(R.string.virtuality_station_text));
                        } else {
                            boxTypeGroup.check(R.id.rb_not_4g);
                            boxTypeText.setText(getString(R.string.not_four_g_text));
                            stationView.setText(result.getStationName());
                        }

                        placeEdit.setText(result.getSite());
                        deviceClassEdit.setText(result.getWorkShop());
                        supplierEdit.setText(result.getSupplier());
                        supplierPhoneEdit.setText(result.getSupplierPhone());

                        // 已有自动流水号时显示该流水号（编辑时不可修改）
                        if (TextUtils.isEmpty(serialNumber)) {
                            // With no automatic serial number, the manually stored serial number
                            // is shown and stays editable.
                            produceNumEdit.setText(result.getSerialNumber());
                        }else {
                            produceNumEdit.setText(result.getAutoSerialNumber());
                        }

                        manufacturerView.setText(result.getControllerVendor());
                        controllerTypeView.setText(result.getControllerType());
                        produceDateView.setText(result.getProduceDate());
                        buyDateView.setText(result.getPurchaseDate());
                        installDateText.setText(result.getInsertTime());
                        displayOrderEdit.setText(result.getShowOrder());

                        // "1" checks yes and "0" checks no. Anything else, including null, clears
                        // both the text and the radios.
                        String cutSheet = result.getCutSheet();
                        if ("1".equals(cutSheet)) {
                            cutSheetGroup.check(R.id.rb_yes);
                            cutSheetText.setText(getString(R.string.yes));
                        } else if ("0".equals(cutSheet)) {
                            cutSheetGroup.check(R.id.rb_no);
                            cutSheetText.setText(getString(R.string.no));
                        } else {
                            cutSheetText.setText("");
                            cutSheetGroup.clearCheck();
                        }

                        ratioEdit.setText(result.getRatio());

                        // An empty stop sign leaves the radios as they are. A value parsed as 0
                        // means stop use; any other number, such as "1", means start use.
                        if (!TextUtils.isEmpty(result.getStopSign())) {
                            if (NumberFormatUtils.parseInt(result.getStopSign()) == 0) {
                                stopSignText.setText(getString(R.string.stop_use));
                                stopSignGroup.check(R.id.rb_stop_use);
                            } else {
                                stopSignText.setText(getString(R.string.start_use));
                                stopSignGroup.check(R.id.rb_start_use);
                            }
                        }

                        noteEdit.setText(result.getComments());

                        custom1Edit.setText(result.getCustom1());
                        custom2Edit.setText(result.getCustom2());
                        custom3Edit.setText(result.getCustom3());
                        custom4Edit.setText(result.getCustom4());
                        custom5Edit.setText(result.getCustom5());

                        // Each custom title is replaced only when the server sends one; otherwise
                        // the layout's default title stays.
                        if (!TextUtils.isEmpty(result.getCustomTitle1())) {
                            customTitle1Text.setText(result.getCustomTitle1());
                        }

                        if (!TextUtils.isEmpty(result.getCustomTitle2())) {
                            customTitle2Text.setText(result.getCustomTitle2());
                        }

                        if (!TextUtils.isEmpty(result.getCustomTitle3())) {
                            customTitle3Text.setText(result.getCustomTitle3());
                        }

                        if (!TextUtils.isEmpty(result.getCustomTitle4())) {
                            customTitle4Text.setText(result.getCustomTitle4());
                        }

                        if (!TextUtils.isEmpty(result.getCustomTitle5())) {
                            customTitle5Text.setText(result.getCustomTitle5());
                        }

                        updateFieldVisibility();
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    /**
     * Fetches the groups for the device key from MachineListConfig. The result is kept only if no
     * list is stored yet, and the chooser then opens. A null or empty result makes
     * openGroupChooser show the no-group toast.
     */
    private void loadGroups() {
        Api.getApi1().listGroups(UserUtils.getKey(),
                MachineListConfig.getInstance().getDeviceKey(), "")
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<List<ListGroupsEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<ListGroupsEntity> result) {
                        if (code < 1) {
                            return;
                        }

                        if (groupList == null || groupList.size() == 0) {
                            groupList = result;
                            openGroupChooser();
                        }
                    }
                });
    }

    /**
     * Needs a non-empty groupList even though the list is not passed on. The chosen group returns
     * through onActivityResult with request code 4.
     */
    private void openGroupChooser() {
        if (groupList == null || groupList.size() <= 0) {
            ToastHelper.show(getString(R.string.no_choose_group));
            return;
        }

        Intent intent = new Intent(this, GF_SelectDeviceGroupActivity.class);
        intent.putExtra("groupType", "monitorDeviceGroup");
        startActWithIntentForResult(intent, 4);
    }

    /**
     * Built on first use by showControllerDialog and refreshed by loadControllers once the
     * catalogue arrives.
     */
    private LinkagePicker<GetControllerEntity, ControllerTypeDataBean, Object> controllerPicker;

    /**
     * Can open before loadControllers has returned, with empty lists; loadControllers then pushes
     * the data into this picker. The third column list is null, so only vendor and type are
     * chosen.
     */
    private void showControllerDialog() {
        if (controllerPicker == null) {
            controllerPicker = DialogUtils.showRollLinkageListDialog(context,
                    getString(R.string.choose_control_and_type),
                    controllerList,
                    controllerTypeDataList,
                    null,
                    this::onControllerSelected);
        } else {
            controllerPicker.show();
        }
    }

    /**
     * Sends every form field, plus the deviceId and groupId fields, in the server's parameter
     * order. picPath is final so the success callback can store it. On failure only the progress
     * indicator is cancelled, and edit mode stays open for another try.
     */
    private void updateDevice(
            String machineSN,
            String acquisitionCode,
            String machineType,
            String stationCode,
            String machineName,
            String site,
            String workShop,
            String controllerVendorId,
            String controllerTypeId,
            String produceDate,
            String purchaseDate,
            String showOrder,
            String cutSheet,
            String ratio,
            String stopSign,
            String comments,
            String serialNumber,
            String connectWay,
            String picUrl,

            String custom1,
            String custom2,
            String custom3,
            String custom4,
            String custom5,

            String supplier,
            String supplierPhone,

            final String picPath,
            String fourG,
            String version) {
        Api.getApi1().updateMonitorDevice(UserUtils.getKey(),
                picUrl, deviceId,
                machineSN,
                acquisitionCode,
                machineType,
                stationCode,
                machineName,
                site,
                workShop,
                controllerVendorId,
                controllerTypeId,
                produceDate,
                purchaseDate,
                showOrder,
                cutSheet,
                ratio,
                stopSign,
                comments,

                serialNumber,
                connectWay,

                custom1,
                custom2,
                custom3,
                custom4,
                custom5,

                supplier,
                supplierPhone,
                fourG,
                version,
                groupId)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object result) {
                        super.dispose(code, result);
                        cancelDelayShowPd();
                        if (code < 1) {
                            return;
                        }

                        // RESULT_OK is set before closing. The uploader's restoreSucceeded and the
                        // new picPath record the saved picture as the stored one.
                        setResult(RESULT_OK);
                        uploader.restoreSucceeded();
                        GF_MonitorDeviceDetailsActivity.this.picPath = picPath;

                        // Read mode shows text instead of radios, so each group's current choice
                        // is copied into its text view. For example rb_yes gives the "yes" text,
                        // and an unchecked cut-sheet group gives empty text.
                        if (boxTypeGroup.getCheckedRadioButtonId() == R.id.rb_not_4g) {
                            boxTypeText.setText(getString(R.string.not_four_g_text));
                        } else if (boxTypeGroup.getCheckedRadioButtonId() == R.id.rb_4g) {
                            boxTypeText.setText(getString(R.string.four_g_text));
                        }

                        if (cutSheetGroup.getCheckedRadioButtonId() == R.id.rb_yes) {
                            cutSheetText.setText(getString(R.string.yes));
                        } else if (cutSheetGroup.getCheckedRadioButtonId() == R.id.rb_no) {
                            cutSheetText.setText(getString(R.string.no));
                        } else {
                            cutSheetText.setText("");
                        }

                        if (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_stop_use) {
                            stopSignText.setText(getString(R.string.stop_use));
                        } else if (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_start_use) {
                            stopSignText.setText(getString(R.string.start_use));
                        }
                        // Restores the more button, leaves edit mode (field first, as setEditMode
                        // needs), and closes the screen.
                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        editMode = false;
                        setEditMode(false);
                        ToastUtils.showNormalToast(getString(R.string.save_ok));
                        closeAct();
                    }
                });
    }

    /**
     * Shows a delayed progress indicator and uploads picUri, which may be null, under the "device"
     * tag. The save continues in savePhotoAndDevice when the uploader reports uploaded and failed
     * uris.
     */
    private void submitDevice(
            final String deviceNum,
            final String deviceName,
            final String caijiCode,
            final String machineType,
            final String installPos,
            final String devicePos,
            final String manufacturer,
            final String cncType,
            final String produceDate,
            final String purchaseDate,
            final String displayOrder,
            final String autoToolChange,
            final String rate,
            final String stopFlag,
            final String note,
            final String snCode,
            final String connectWay,
            final String supplier,
            final String supplierPhone,
            final String custom1,
            final String custom2,
            final String custom3,
            final String custom4,
            final String custom5,
            final String boxType,
            final String version) {
        delayShowPd(getString(R.string.saving));
        uploader.uploadUrisAsync(
                "device",
                (photoUris, failedPhotoUris) -> savePhotoAndDevice(
                        deviceNum,
                        caijiCode,
                        machineType,
                        deviceName,
                        installPos,
                        devicePos,
                        produceDate,
                        purchaseDate,
                        displayOrder,
                        autoToolChange,
                        rate,
                        stopFlag,
                        note,
                        snCode,
                        connectWay,
                        custom1,
                        custom2,
                        custom3,
                        custom4,
                        custom5, supplier, supplierPhone, boxType, version,
                        photoUris, failedPhotoUris),
                picUri);
    }

    /**
     * The detail request starts only from this callback's success path. The add-device permission
     * result drives both the delete entry and whether the stop and start radios can be changed.
     */
    private void checkAddPermission() {
        Api.getApi1().getAddDevicePermission(UserUtils.getKey())
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<GetAddDevicePermissionResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable GetAddDevicePermissionResult result) {
                        super.dispose(code, result);
                        if (code < 1) {
                            return;
                        }

                        // A null result counts as no permission for both flags.
                        hasDeletePermission = result != null && result.isHavePermission();
                        canEditRadio = result != null && result.isHavePermission();
                        // Both radios get the same drawable: the selector when allowed, the
                        // not-optional look otherwise. The two ternaries are written in opposite
                        // order but give the same result.
                        startUseRadio.setButtonDrawable(
                                ResourceUtils.getDrawable(canEditRadio ?
                                        R.drawable.radio_btn_bg_selector :
                                        R.drawable.radio_btn_bg_not_optional));
                        startUseRadio.setClickable(canEditRadio);
                        stopUseRadio.setButtonDrawable(
                                ResourceUtils.getDrawable(!canEditRadio ?
                                        R.drawable.radio_btn_bg_not_optional :
                                        R.drawable.radio_btn_bg_selector));
                        stopUseRadio.setClickable(canEditRadio);

                        requestDeviceDetail();
                    }
                });
    }

    /**
     * Checks run in this order: device name; connect way chosen; unless "3", machine type and
     * collection id; unless "3" or "4", controller vendor and type text. For example "4" with no
     * vendor passes, while "0" with no vendor shows the choose-controller toast.
     */
    private void saveDeviceForm() {
        final String deviceName = deviceNameEdit.getText()
                .toString()
                .trim();
        if (TextUtils.isEmpty(deviceName)) {
            ToastUtils.showNormalToast(getString(R.string.device_name_hint_text));
            return;
        }
        String caijiCode = null;
        String machineType = null;
        // A local string that hides the boolean field. It becomes "0", "1", or null when the
        // network rows do not apply or no radio is checked.
        String fourGEnabled = null;
        if (connectWayCode == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_connectway_text));
            return;
        } else if (!"3".equals(connectWayCode)) {
            machineType = machineTypeView.getText().trim();
            if (TextUtils.isEmpty(machineType)) {
                ToastUtils.showNormalToast(getString(R.string.mac_type_hint_text));
                return;
            }

            caijiCode = caijiIdEdit.getText()
                    .toString()
                    .trim();
            if (TextUtils.isEmpty(caijiCode)) {
                ToastUtils.showNormalToast(getString(R.string.collect_card_id_hint_text));
                return;
            }

            // The box type is only read for networked connect ways; the radio choice maps to "0"
            // for not 4G and "1" for 4G.
            if (boxTypeGroup.getCheckedRadioButtonId() == R.id.rb_not_4g) {
                fourGEnabled = "0";
            } else if (boxTypeGroup.getCheckedRadioButtonId() == R.id.rb_4g) {
                fourGEnabled = "1";
            }
        }
        String manufacturer = null;
        String cncType = null;
        if (!"4".equals(connectWayCode) && !"3".equals(connectWayCode)) {
            manufacturer = manufacturerView.getText().trim();
            cncType = controllerTypeView.getText().trim();
            if (TextUtils.isEmpty(manufacturer) || TextUtils.isEmpty(cncType)) {
                ToastUtils.showNormalToast(getString(R.string.choose_control_and_type));
                return;
            }
        }
        final String deviceNum = deviceNumEdit.getText()
                .toString()
                .trim();
        // The production number is sent as the serial number argument in the submitDevice call.
        String produceNumber = produceNumEdit.getText()
                .toString()
                .trim();
        String version = versionEdit.getText().toString().trim();
        String installPos = placeEdit.getText()
                .toString()
                .trim();
        String devicePos = deviceClassEdit.getText()
                .toString()
                .trim();

        String supplier = supplierEdit.getText()
                .toString()
                .trim();
        String supplierPhone = supplierPhoneEdit.getText()
                .toString()
                .trim();

        String produceDate = produceDateView.getText()
                .trim();
        String purchaseDate = buyDateView.getText()
                .trim();
        String displayOrder = displayOrderEdit.getText()
                .toString()
                .trim();
        // An unchecked cut-sheet group sends null rather than "0".
        String autoToolChange = null;
        if (cutSheetGroup.getCheckedRadioButtonId() == R.id.rb_yes) {
            autoToolChange = "1";
        } else if (cutSheetGroup.getCheckedRadioButtonId() == R.id.rb_no) {
            autoToolChange = "0";
        }

        String rate = ratioEdit.getText()
                .toString()
                .trim();

        // "0" for stop use and "1" for start use, matching how requestDeviceDetail reads the stop
        // sign back; unchecked sends null.
        String stopFlag = null;
        if (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_stop_use) {
            stopFlag = "0";
        } else if (stopSignGroup.getCheckedRadioButtonId() == R.id.rb_start_use) {
            stopFlag = "1";
        }

        String note = noteEdit.getText()
                .toString()
                .trim();

        String custom1 = custom1Edit.getText()
                .toString()
                .trim();
        String custom2 = custom2Edit.getText()
                .toString()
                .trim();
        String custom3 = custom3Edit.getText()
                .toString()
                .trim();
        String custom4 = custom4Edit.getText()
                .toString()
                .trim();
        String custom5 = custom5Edit.getText()
                .toString()
                .trim();

        // The argument order is submitDevice's own. The production number becomes snCode and
        // connectWayCode becomes connectWay.
        submitDevice(
                deviceNum,
                deviceName,
                caijiCode,
                machineType,
                installPos,
                devicePos,
                manufacturer,
                cncType,
                produceDate,
                purchaseDate,
                displayOrder,
                autoToolChange,
                rate,
                stopFlag,
                note,
                produceNumber,
                connectWayCode,
                supplier,
                supplierPhone,
                custom1,
                custom2,
                custom3,
                custom4,
                custom5, fourGEnabled, version);
    }

    /**
     * Works like showProduceDatePicker but for the purchase date, with its own reusable dialog.
     */
    private void showBuyDatePicker() {
        Calendar date = Calendar.getInstance();
        String dateStr = buyDateView.getText().trim();
        if (!TextUtils.isEmpty(dateStr)) {
            Date day = DateTimeUtils.parseDay(dateStr);
            if (day != null) {
                date.setTime(day);
            }
        }
        if (buyDatePicker == null) {
            buyDatePicker = DialogUtils.showYMDTimePop(
                    context, date,
                    this::setBuyDateText);
        } else {
            buyDatePicker.setDate(date);
            buyDatePicker.show();
        }
    }

    /**
     * Reads the extras, prepares the empty controller lists and the fixed connect-way list, and
     * creates the uploader before any request can need it. The cache key is built before the
     * detail request that uses it.
     */
    @Override
    public void initData() {
        deviceId = getIntent().getStringExtra("deviceId");

        // Read-only mode hides the more button, so no edit, delete or resume entry can be reached.
        readOnly = getIntent().getBooleanExtra("read_only", false);
        if (readOnly) {
            titleBar.getLlRight().setVisibility(View.GONE);
        }

        controllerList = new ArrayList<>();
        controllerTypeDataList = new ArrayList<>();

        connectWayList = new ArrayList<>();
        // Display order is net, serial port, IO, PLC, not networked; the codes are not in numeric
        // order, which is why lookups go by index into this list.
        connectWayList.add(new CNC_ConnectWayEntity(getString(R.string.net_label), "0"));
        connectWayList.add(new CNC_ConnectWayEntity(getString(R.string.serial_port_label), "1"));
        connectWayList.add(new CNC_ConnectWayEntity(getString(R.string.io_label), "2"));
        connectWayList.add(new CNC_ConnectWayEntity(getString(R.string.plc_label), "4"));
        connectWayList.add(new CNC_ConnectWayEntity(getString(R.string.not_networked), "3"));

        uploader = new UploadBatch();

        cacheKey = DataCacheUtils.generateRequestCacheKey("getMonitorDeviceDetail", deviceId);
        if (!readOnly) {
            checkAddPermission();
        } else {
            requestDeviceDetail();
        }

        // The controller catalogue loads independently of the permission and detail chain.
        loadControllers();
    }

    /**
     * Wires every click source and starts the form in display mode; editing begins only from the
     * popup's edit entry.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        titleBar.getLlRight().setOnClickListener(this::onMoreClicked);
        not4gRadio.setOnClickListener(this::onNormalStationClicked);
        fourGRadio.setOnClickListener(this::onVirtualStationClicked);
        saveButton.setOnClickListener(this);
        paramReviseView.setOnClickListener(this);
        machineTypeView.setOnClickListener(this);
        stationView.setOnClickListener(this);
        manufacturerView.setOnClickListener(this);
        controllerTypeView.setOnClickListener(this);
        produceDateView.setOnClickListener(this);
        buyDateView.setOnClickListener(this);
        devicePicLayout.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        picDeleteButton.setOnClickListener(this);
        connectWayView.setOnClickListener(this);
        deviceGroupView.setOnClickListener(this);

        setEditMode(false);
    }

    /**
     * Binds every view field. The other methods dereference these fields without null checks.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        picImage = findViewById(R.id.iv_pic);
        devicePicLayout = findViewById(R.id.cl_device_pic);
        deviceNameSymbolText = findViewById(R.id.tv_device_name_symbol);
        deviceNameEdit = findViewById(R.id.et_device_name);
        caijiIdLayout = findViewById(R.id.cl_caiji_id);
        caijiIdSymbolText = findViewById(R.id.tv_caiji_id_symbol);
        caijiIdEdit = findViewById(R.id.et_caiji_id);
        scanButton = findViewById(R.id.iv_scan);
        manufacturerView = findViewById(R.id.civ_changjia);
        controllerTypeView = findViewById(R.id.civ_type);
        paramReviseView = findViewById(R.id.civ_param_revise);
        boxTypeLayout = findViewById(R.id.cl_box_type);
        boxTypeText = findViewById(R.id.tv_box_type);
        boxTypeGroup = findViewById(R.id.rg_box_type);
        not4gRadio = findViewById(R.id.rb_not_4g);
        fourGRadio = findViewById(R.id.rb_4g);
        stationView = findViewById(R.id.civ_main_station);
        connectWayView = findViewById(R.id.civ_connect_way);
        deviceNumEdit = findViewById(R.id.et_device_num);
        produceNumEdit = findViewById(R.id.et_produce_number);
        versionEdit = findViewById(R.id.et_version);
        machineTypeView = findViewById(R.id.civ_machine_type);
        placeEdit = findViewById(R.id.et_place);
        deviceClassEdit = findViewById(R.id.et_class);
        produceDateView = findViewById(R.id.civ_produce_date);
        buyDateView = findViewById(R.id.civ_buy_date);
        installDateText = findViewById(R.id.tv_install_date);
        displayOrderEdit = findViewById(R.id.et_xianshi_shunxu);
        cutSheetText = findViewById(R.id.tv_auto_change_order);
        cutSheetGroup = findViewById(R.id.rg_auto_change_order);
        ratioEdit = findViewById(R.id.et_rate);
        stopSignText = findViewById(R.id.et_tingyong_biaozhi);
        stopSignGroup = findViewById(R.id.rg_stop_sign);
        stopUseRadio = findViewById(R.id.rb_stop_use);
        startUseRadio = findViewById(R.id.rb_start_use);
        deviceGroupView = findViewById(R.id.civ_device_group);
        noteEdit = findViewById(R.id.et_note);
        customTitle1Text = findViewById(R.id.tv_custom_title_1);
        custom1Edit = findViewById(R.id.et_custom_1);
        customTitle2Text = findViewById(R.id.tv_custom_title_2);
        custom2Edit = findViewById(R.id.et_custom_2);
        customTitle3Text = findViewById(R.id.tv_custom_title_3);
        custom3Edit = findViewById(R.id.et_custom_3);
        customTitle4Text = findViewById(R.id.tv_custom_title_4);
        custom4Edit = findViewById(R.id.et_custom_4);
        customTitle5Text = findViewById(R.id.tv_custom_title_5);
        custom5Edit = findViewById(R.id.et_custom_5);
        supplierEdit = findViewById(R.id.et_supplier);
        supplierPhoneEdit = findViewById(R.id.et_supplier_phone);
        picHintText = findViewById(R.id.tv_upload_pic_hint);
        picDeleteButton = findViewById(R.id.iv_delete);
        saveButton = findViewById(R.id.tv_save);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_monitor_device_details;
    }

    /**
     * Request code 1 returns the station code and name, 3 the machine type, and 4 the group id and
     * name. Cancelled results and any other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    stationCode = data.getStringExtra("stationCode");
                    String name = data.getStringExtra("stationName");
                    stationView.setText(name);
                    break;
                case 3:
                    String machineName = data.getStringExtra("result");
                    machineTypeView.setText(machineName);
                    break;
                case 4:
                    String groupName = data.getStringExtra("groupName");
                    groupId = data.getStringExtra("groupId");
                    deviceGroupView.setText(groupName);
                    break;
            }
        }
    }

    /**
     * Single dispatcher for every view registered with setOnClickListener(this), branching on the
     * view id.
     */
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
            // A 4G box uses the virtual station, so the chooser opens only for a non-4G box.
            if (!fourGEnabled) {
                Intent intent = new Intent(context,
                        GF_StationManageActivity.class);
                intent.putExtra("choose", true);
                startActWithIntentForResult(intent, 1);
            }
        } else if (id == R.id.civ_machine_type) {
            Intent intent = new Intent(context,
                    GF_MachineTypeChooseActivity.class);
            startActWithIntentForResult(intent, 3);
        } else if (id == R.id.btn_delete) {
            // Asks for the same confirmation as confirmDelete before deleting.
            showMessageDialog(
                    getString(R.string.confirm_delete_device_hint),
                    new OnTwoBtnClickListener() {
                        @Override
                        public void onRightClick() {
                            deleteDevice();
                        }

                        @Override
                        public void onLeftClick() {
                        }
                    });
        } else if (id == R.id.cl_device_pic) {
            // In edit mode the base activity's chooser runs, and its result arrives in
            // onPhotoChosen or onPhotoTaken. Otherwise the picture is previewed.
            if (editMode){
                choosePhotoFrom();
            }else {
                pickPhoto();
            }

        } else if (id == R.id.iv_scan) {
            // Read mode shows the current collection id as a QR code with the version text; edit
            // mode opens the scanner.
            if (!editMode) {
                String code = caijiIdEdit.getText().toString();
                QRCodeDialog.show(this, buildVersionInfo(code), code);
            } else {
                ScanNavigator.scanQrCode(this, this::onScanResult);
            }
        } else if (id == R.id.civ_param_revise) {
            // Opens the Bluetooth screen only in edit mode and only when a collection id is
            // filled; the id is passed as "station_code".
            if (editMode) {
                String caijiCode = caijiIdEdit.getText().toString().trim();
                if (TextUtils.isEmpty(caijiCode)) {
                    return;
                }
                Intent intent = new Intent(this, LoraBluetoothActivity.class);
                intent.putExtra("station_code", caijiCode);
                startActWithIntent(intent);
            } else {
                ToastUtils.showNormalToast(getString(R.string.please_change_in_edit_mode));
            }
        } else if (id == R.id.iv_delete) {
            // Drops both the new and the stored picture reference, and shows the hint with a
            // transparent image.
            picUri = null;
            picPath = null;
            picChanged = false;
            picHintText.setVisibility(View.VISIBLE);
            picDeleteButton.setVisibility(View.GONE);
            picImage.setImageResource(DeviceImageUtils.getTransparentImage());
        } else if (id == R.id.tv_save) {
            saveDeviceForm();
        } else if (id == R.id.civ_connect_way) {
            // The index chosen in the dialog maps back into connectWayList in
            // onConnectWaySelected.
            DialogUtils.showListDialogAuto(context,
                    connectWayNames(connectWayList),
                    (index, value) -> onConnectWaySelected(index, value));
        } else if (id == R.id.civ_device_group) {
            // The first tap loads groups and opens the chooser after they arrive; later taps open
            // it directly.
            if (groupList == null || groupList.size() == 0) {
                loadGroups();
            } else {
                openGroupChooser();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the uploader clean up when the screen is destroyed.
        uploader.cleanupAsync();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard, using deviceNumEdit as the anchor view.
        KeyboardUtils2.hideKeyboardForView(this, deviceNumEdit);
    }

    /**
     * A newly picked local picture becomes picUri for the next save; picPath keeps the stored one
     * until a save replaces it. A load failure clears the choice through onPhotoLoadFailed.
     */
    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        picUri = uri;
        picChanged = true;
        picHintText.setVisibility(View.GONE);
        picDeleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        OSSGlide.with(this)
                .load(uri)
                .override(ScreenUtils2.scaleSize(1080), ScreenUtils2.scaleSize(520))
                .placeholder(DeviceImageUtils.getTransparentImage())
                .onLoadFailedListener(
                        (isFirstResource, isSuccess) -> onPhotoLoadFailed(isFirstResource, isSuccess))
                .into(picImage);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        // The base handling runs first, then a taken photo follows the same path as a chosen one.
        super.onPhotoTaken(uri);
        onPhotoChosen(uri);
    }

    /**
     * Read-only mode, or a null function list, leaves both permission flags false. Otherwise they
     * are reset and set asynchronously from the monitor device edit and resume permission codes.
     */
    @Override
    protected void initViews() {
        super.initViews();

        if (readOnly) return;

        hasEditPermission = false;
        hasResumePermission = false;

        PermissionModal.FunctionBean button = ButtonPermissionUtils.getFunctions();
        if (button == null) return;
        String monitorEditPermission = button.getDeviceManageMonitor().getEdit();
        String monitorResumePermission = button.getDeviceManageMonitor().getResume();
        ButtonPermissionUtils.hasPermission(this,
                result -> updatePermissions(monitorEditPermission, monitorResumePermission, result),
                monitorEditPermission, monitorResumePermission);
    }
}
