/*
 * Lets the user add a new electric meter device (type code "EM") or view, edit and delete an
 * existing one on a single form. initData reads the intent extras and picks add mode, which sets
 * defaults and fetches a suggested name, or detail mode, which loads the record through
 * refreshData and fillData. Picker screens for the parent level, the bound device and the data
 * address return through onActivityResult with request codes 2, 3 and 4. Their ids are kept in
 * fields and sent with the form. Permission lookups started in initViews decide what the title-bar
 * menu offers, and each successful submit sets an operate_status result for the caller.
 */
package com.belnoria.xiaozhuge.module.energymanage;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.energymanage.model.EnergyOrganizationEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.Arrays;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.belnoria.xiaozhuge.common.utils.StringUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

import scanner.ScanResult;

public class GF_EnergyElectricMeterActivity extends BaseOrientationActivity {

    private GExtendEditItemView supplierPhoneView;
    private GExtendEditItemView remarkView;
    private TextView okButton;
    /**
     * Record id taken from the "organ_id" extra. It is used to load, edit and delete the record
     * and is absent when adding.
     */
    private String organId;
    /**
     * Both permission flags are reset to false in initViews and only applyPermissions sets them to
     * true, so a failed or empty lookup leaves edit and delete denied.
     */
    private boolean hasEditPermission = false;
    private boolean hasDeletePermission = false;
    private TitleBar titleBar;
    private LinearLayout contentLayout;
    private GExtendEditItemView deviceTypeView;
    private GExtendEditItemView deviceNameView;
    private RadioGroup connectNetworkGroup;
    private TextView connectNetworkLabel;
    private RadioButton rbYes;
    private RadioButton rbNo;
    private LinearLayout cardIdLayout;
    private GExtendEditItemView cardIdView;
    private AppCompatImageView scanImage;
    private GExtendEditItemView electricMeterAddressView;
    private GExtendChooseItemView dataAddressView;
    private GExtendChooseItemView fourGDeviceView;
    private GExtendChooseItemView upperLevelView;
    private GExtendEditItemView deviceModelView;
    private GExtendEditItemView mutualInductanceRatioView;
    private GExtendChooseItemView deviceBindView;
    private GExtendEditItemView placeView;
    private GExtendEditItemView workshopView;
    private GExtendEditItemView supplierView;
    /**
     * True when the screen was opened on an existing record. onOkClick uses it to choose between
     * the edit request and the insert request.
     */
    private boolean isDetail;
    /**
     * Only meaningful in detail mode: it decides whether fields are editable. The edit menu sets
     * it to true and a successful save sets it back to false.
     */
    private boolean isEditMode;
    /**
     * Parent id comes from picker request 2 or from the loaded record. Both submit paths refuse to
     * send while it is empty.
     */
    private String parentId;
    /**
     * typeId and energyType come from the data address picker (request 4) or the loaded record.
     * Choosing access type position 1 clears both.
     */
    private String typeId;
    private String energyType;
    private String relativeEquipmentId;
    private TextView mustInputConnectLabel;
    /**
     * Kept as the string form of the list position picked in onDeviceTypeSelected ("0" or "1").
     * With "1", the data address and device model are optional and validation skips the typeId
     * check.
     */
    private String accessType;
    /**
     * Network connection state as loaded from the server. saveEdit compares the current radio
     * choice against it to report a connection change.
     */
    private boolean isAgreement;
    /**
     * A new popup is built on every showPopupMenu call. The menu handlers dismiss it through this
     * reference.
     */
    private PopupWindow popupWindow;

    /**
     * Dispatches on isDetail, which initData must set before this runs.
     */
    private void initViewState() {
        if (isDetail) {
            initDetailMode();
        } else {
            initAddMode();
        }
    }

    /**
     * Makes every field editable, hides the title-bar menu and fills defaults for a new meter.
     */
    private void initAddMode() {
        titleBar.getLlRight().setVisibility(View.GONE);
        titleBar.getTvTitle().setText(getString(R.string.add_device_text));
        deviceTypeView.setNormalShowStyle(true, false);
        deviceNameView.setNormalShowStyle(true);
        connectNetworkLabel.setVisibility(View.GONE);
        mustInputConnectLabel.setVisibility(View.VISIBLE);
        connectNetworkGroup.setVisibility(View.VISIBLE);

        cardIdView.setNormalShowStyle(true);
        scanImage.setVisibility(View.VISIBLE);

        electricMeterAddressView.setNormalShowStyle(true);
        dataAddressView.setNormalShowStyle(true);
        fourGDeviceView.setNormalShowStyle(true);
        upperLevelView.setNormalShowStyle(true);
        deviceModelView.setNormalShowStyle(true, false);
        mutualInductanceRatioView.setNormalShowStyle(true);
        deviceBindView.setNormalShowStyle(true);
        placeView.setNormalShowStyle(true);
        workshopView.setNormalShowStyle(true);
        supplierView.setNormalShowStyle(true);
        supplierPhoneView.setNormalShowStyle(true);
        remarkView.setNormalShowStyle(true);

        okButton.setVisibility(View.VISIBLE);

        // Restricts the card id to digits and dots. Scanned codes are written with setText, so
        // they bypass this filter.
        cardIdView.getEtContent().setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        mutualInductanceRatioView.setText("1"); //互感变比，默认为1
        connectNetworkGroup.check(R.id.rb_yes);
        // The access type starts at "0", so a new meter keeps the data address and model required
        // until position 1 is picked from the 4G list.
        accessType = "0";
        fourGDeviceView.setText(getString(R.string.no));
        // Asks the server for a suggested name. It only overwrites the name field when one comes
        // back.
        loadEquipmentName();
    }

    /**
     * Runs on first open, after the edit menu is chosen and after a successful save. It reapplies
     * the read-only or editable styling, reloads the record and refreshes the title bar.
     */
    private void initDetailMode() {
        titleBar.getTvTitle().setText(getString(isEditMode ? R.string.edit_mac_text : R.string.device_detail_text));
        deviceTypeView.setNormalShowStyle(isEditMode, false);
        deviceNameView.setNormalShowStyle(isEditMode);
        connectNetworkLabel.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        mustInputConnectLabel.setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
        connectNetworkGroup.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

        cardIdView.setNormalShowStyle(isEditMode);
        scanImage.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

        electricMeterAddressView.setNormalShowStyle(isEditMode);
        fourGDeviceView.setNormalShowStyle(isEditMode);
        upperLevelView.setNormalShowStyle(isEditMode);
        mutualInductanceRatioView.setNormalShowStyle(isEditMode);
        deviceBindView.setNormalShowStyle(isEditMode);
        placeView.setNormalShowStyle(isEditMode);
        workshopView.setNormalShowStyle(isEditMode);
        supplierView.setNormalShowStyle(isEditMode);
        supplierPhoneView.setNormalShowStyle(isEditMode);
        remarkView.setNormalShowStyle(isEditMode);

        okButton.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

        // An empty marker drops the required asterisk. With access type "1", the data address and
        // model become optional, which matches the typeId check in the submit methods.
        dataAddressView.setMustInputText("1".equals(accessType) ? "" : "*");
        deviceModelView.setMustInputText("1".equals(accessType) ? "" : "*");

        // With access type "1" in edit mode, these two fields use setEditMode instead of the
        // normal style used in every other case.
        if ("1".equals(accessType) && isEditMode) {
            deviceModelView.setEditMode(true, false);
            dataAddressView.setEditMode(true, false, false);
        } else {
            dataAddressView.setNormalShowStyle(isEditMode);
            deviceModelView.setNormalShowStyle(isEditMode, false);
        }

        cardIdView.getEtContent().setKeyListener(DigitsKeyListener.getInstance("0123456789."));

        // Reloads from the server, so after a save the form shows stored values rather than what
        // was typed.
        refreshData();

        updateTitleBarButtons();
    }

    /**
     * Builds the edit/delete dropdown under the title-bar icon. Rows the user lacks permission for
     * are disabled, and the click handlers check the permission again.
     */
    private void showPopupMenu() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_menu_common_edit_delete, null);
        ScreenUtils2.scaleView(inflate);
        LinearLayout llEdit = inflate.findViewById(R.id.ll_edit);
        LinearLayout llDelete = inflate.findViewById(R.id.ll_delete);

        ButtonPermissionUtils.setViewGroupChildEnable(llEdit, hasEditPermission);
        ButtonPermissionUtils.setViewGroupChildEnable(llDelete, hasDeletePermission);

        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llEdit.setOnClickListener(this::onEditMenuClick);
        llDelete.setOnClickListener(this::onDeleteMenuClick);
        popupWindow.setContentView(inflate);
        // Focusable plus a background drawable lets a touch outside or the back key close the
        // popup.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(titleBar.getIvRight());
    }

    /**
     * Validates the form and sends the edit request. Checks run in the order name, card id, meter
     * address, data address, parent level. The first empty one shows its hint and stops the save.
     */
    private void saveEdit() {
        final String deviceName = deviceNameView.getText().trim();
        final String cardId = cardIdView.getText().trim();
        final String modbusAddress = electricMeterAddressView.getText().trim();
        if (StringUtils.isEmpty(deviceName)) {
            ToastUtils.showNormalToast(getString(R.string.device_name_hint_text));
            return;
        }
        if (StringUtils.isEmpty(cardId)) {
            ToastUtils.showNormalToast(getString(R.string.collect_card_id_hint_text));
            return;
        }
        if (StringUtils.isEmpty(modbusAddress)) {
            ToastUtils.showNormalToast(getString(R.string.electric_meter_address_hint_text));
            return;
        }
        // The data address is only required when access type isn't "1". For example, access type
        // "1" with no typeId passes this check.
        if (StringUtils.isEmpty(typeId) && !"1".equals(accessType)) {
            ToastUtils.showNormalToast(getString(R.string.data_address_hint_text));
            return;
        }
        if (StringUtils.isEmpty(parentId)) {
            ToastUtils.showNormalToast(getString(R.string.parent_level_hint_text));
            return;
        }
        // Connection is "1" only when the yes button is checked, and "0" otherwise, including when
        // nothing is checked.
        boolean connect = connectNetworkGroup.getCheckedRadioButtonId() == R.id.rb_yes;
        final String mutualInductanceRatio = mutualInductanceRatioView.getText().trim();
        final String place = placeView.getText().trim();
        final String workshop = workshopView.getText().trim();
        final String supplier = supplierView.getText().trim();
        final String phone = supplierPhoneView.getText().trim();
        final String remark = remarkView.getText().trim();
        final String dataAddress = dataAddressView.getText().trim();

        // Example: the record loaded as connected (isAgreement true) and the user picks no, so
        // this is true and the result status becomes 3 instead of 1.
        final boolean hasChangeConnectStatus = connect != isAgreement;

        Requester.request(Api.getApi1().editEnergyOrganization(UserUtils.getKey(), organId,
                "EM", deviceName, connect ? "1" : "0",
                cardId, modbusAddress, accessType, typeId, dataAddress,
                parentId, energyType,
                mutualInductanceRatio, relativeEquipmentId,
                place, workshop, supplier, phone, remark))
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        // A code below 1 is treated as failure. Only the base observer's own
                        // handling applies and the form stays in edit mode.
                        if (code < 1) {
                            return;
                        }
                        // Drops back to read-only detail mode. That reloads the record and
                        // refreshes the title bar.
                        isEditMode = false;
                        initDetailMode();
                        ToastUtils.showNormalToast(getString(R.string.save_ok));
                        // The screen stays open, so the caller receives this result, with the
                        // saved name, only when the user later leaves.
                        setResult(RESULT_OK, new Intent()
                                .putExtra("operate_status", hasChangeConnectStatus ? 3 : 1)
                                .putExtra("operate_name", deviceName));
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Runs the same validation as saveEdit, in the same order, then sends an insert without a
     * record id. On success it returns status 0 and closes the screen.
     */
    private void addDevice() {
        final String deviceName = deviceNameView.getText().trim();
        final String cardId = cardIdView.getText().trim();
        final String modbusAddress = electricMeterAddressView.getText().trim();
        if (StringUtils.isEmpty(deviceName)) {
            ToastUtils.showNormalToast(getString(R.string.device_name_hint_text));
            return;
        }
        if (StringUtils.isEmpty(cardId)) {
            ToastUtils.showNormalToast(getString(R.string.collect_card_id_hint_text));
            return;
        }
        if (StringUtils.isEmpty(modbusAddress)) {
            ToastUtils.showNormalToast(getString(R.string.electric_meter_address_hint_text));
            return;
        }
        if (StringUtils.isEmpty(typeId) && !"1".equals(accessType)) {
            ToastUtils.showNormalToast(getString(R.string.data_address_hint_text));
            return;
        }
        if (StringUtils.isEmpty(parentId)) {
            ToastUtils.showNormalToast(getString(R.string.parent_level_hint_text));
            return;
        }
        boolean connect = connectNetworkGroup.getCheckedRadioButtonId() == R.id.rb_yes;
        final String mutualInductanceRatio = mutualInductanceRatioView.getText().trim();
        final String place = placeView.getText().trim();
        final String workshop = workshopView.getText().trim();
        final String supplier = supplierView.getText().trim();
        final String phone = supplierPhoneView.getText().trim();
        final String remark = remarkView.getText().trim();
        final String dataAddress = dataAddressView.getText().trim();

        Requester.request(Api.getApi1().insertEnergyOrganization(UserUtils.getKey(),
                "EM", deviceName, connect ? "1" : "0",
                cardId, modbusAddress, accessType, typeId, dataAddress,
                parentId, energyType,
                mutualInductanceRatio, relativeEquipmentId,
                place, workshop, supplier, phone, remark))
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        // On failure the screen stays open with the entered values intact, so the
                        // user can retry.
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.add_success));
                        setResult(RESULT_OK, new Intent()
                                .putExtra("operate_status", 0));
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Fetches a suggested device name for type "EM". This request adds the schedulers with compose
     * instead of going through Requester like the other calls.
     */
    private void loadEquipmentName() {
        Api.getApi1().getEquipmentNameByAuxiliaryType(UserUtils.getKey(),
                "EM")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<String>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable String deviceName) {
                        super.dispose(code, deviceName);
                        if (code < 1) {
                            return;
                        }
                        // A successful response without a name leaves whatever the name field
                        // already holds.
                        if (deviceName != null) {
                            deviceNameView.setText(deviceName);
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Missing extras default to false, so an intent without "is_detail" opens the add form.
     */
    @Override
    public void initData() {
        organId = getIntent().getStringExtra("organ_id");
        isDetail = getIntent().getBooleanExtra("is_detail", false);
        isEditMode = getIntent().getBooleanExtra("is_edit_mode", false);
        initViewState();
    }

    /**
     * Binds the layout views to fields. The other setup methods dereference these, so this must
     * run before them.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        contentLayout = findViewById(R.id.ll_content);
        deviceTypeView = findViewById(R.id.eiv_device_type);
        deviceNameView = findViewById(R.id.eiv_device_name);
        connectNetworkGroup = findViewById(R.id.rg_is_connect_network);
        connectNetworkLabel = findViewById(R.id.tv_is_connect_network);
        rbYes = findViewById(R.id.rb_yes);
        rbNo = findViewById(R.id.rb_no);
        cardIdLayout = findViewById(R.id.ll_card_id);
        cardIdView = findViewById(R.id.eiv_card_id);
        scanImage = findViewById(R.id.iv_scan);
        electricMeterAddressView = findViewById(R.id.eiv_electric_meter_address);//电表地址
        dataAddressView = findViewById(R.id.ci_data_address);
        fourGDeviceView = findViewById(R.id.ci_4g_device);
        upperLevelView = findViewById(R.id.ci_upper_level);
        deviceModelView = findViewById(R.id.eiv_device_model);
        mutualInductanceRatioView = findViewById(R.id.eiv_hu_gan_bei_lv);
        deviceBindView = findViewById(R.id.ci_device_bind);
        placeView = findViewById(R.id.eiv_place);
        workshopView = findViewById(R.id.eiv_workshop);
        supplierView = findViewById(R.id.eiv_supplier);
        supplierPhoneView = findViewById(R.id.eiv_supplier_phone);
        remarkView = findViewById(R.id.eiv_remark);
        mustInputConnectLabel = findViewById(R.id.tv_must_input_connect);
        okButton = findViewById(R.id.tv_ok);
    }

    /**
     * Request codes match the launches in onChooseParentClick (2), onBindDeviceClick (3) and
     * startChooseDataAddress (4). Cancelled picks and results without data change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2:
                if (data == null) {
                    return;
                }
                //上级
                parentId = data.getStringExtra("organ_id");
                String parentName = data.getStringExtra("organ_name");
                upperLevelView.setText(parentName);
                break;
            case 3:
                if (data == null) {
                    return;
                }
                //关联设备
                relativeEquipmentId = data.getStringExtra("device_id");
                String equipmentName = data.getStringExtra("device_name");
                deviceBindView.setText(equipmentName);
                break;
            case 4:
                if (data == null) {
                    return;
                }
                //数据地址
                typeId = data.getStringExtra("address_type_id");
                energyType = data.getStringExtra("address_energy_type");
                String address = data.getStringExtra("address_type_name");
                dataAddressView.setText(address);
                deviceModelView.setText(energyType);
                break;
            default:
                break;
        }
    }

    /**
     * Wires every click handler. The right title-bar area always opens the popup menu, whether it
     * shows the icon or a text label.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onMoreClick);
        scanImage.setOnClickListener(this::onScanClick);
        deviceBindView.setOnClickListener(this::onBindDeviceClick);
        upperLevelView.setOnClickListener(this::onChooseParentClick);
        dataAddressView.setOnClickListener(this::onDataAddressClick);
        fourGDeviceView.setOnClickListener(this::onDeviceTypeClick);
        okButton.setOnClickListener(this::onOkClick);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onMoreClick(View view) {
        showPopupMenu();
    }

    private void onScanClick(View v) {
        ScanNavigator.scanQrCode(this, this::onScanResult);
    }

    /**
     * A cancelled scan is ignored. Any other content goes to handleScanCode for parsing.
     */
    private void onScanResult(ScanResult scanResult) {
        if (scanResult.isCanceled()) {
            return;
        }
        handleScanCode(scanResult.getContent());
    }

    private void onBindDeviceClick(View v) {
        startActForResult(GF_EnergyDeviceBindActivity.class, 3);
    }

    private void onChooseParentClick(View v) {
        startActForResult(GF_EnergyChooseParentElectricMeterActivity.class, 2);
    }

    private void onDataAddressClick(View v) {
        startChooseDataAddress();
    }

    /**
     * Shows the 4G device types from the string array. The picked position becomes the access type
     * in onDeviceTypeSelected.
     */
    private void onDeviceTypeClick(View v) {
        String[] array = getResources().getStringArray(R.array.electric_meter_four_g_device_type);
        DialogUtils.showListDialogAuto(context, Arrays.asList(array), this::onDeviceTypeSelected);
    }

    /**
     * Detail mode sends an edit, and add mode sends an insert.
     */
    private void onOkClick(View v) {
        if (isDetail) {
            saveEdit();
        } else {
            addDevice();
        }
    }

    /**
     * Clears both permission flags, then asks for the product-management edit and delete ids. The
     * answer arrives through applyPermissions. If no function set is available, the flags stay
     * false and the title bar is not refreshed from here.
     */
    @Override
    protected void initViews() {
        super.initViews();
        hasEditPermission = false;
        hasDeletePermission = false;

        PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();

        if (function == null) {
            return;
        }

        String editPermissionId = function.getProductManage().getEdit();
        String deletePermissionId = function.getProductManage().getDelete();

        ButtonPermissionUtils.hasPermission(
                this,
                permissionIds -> applyPermissions(editPermissionId, deletePermissionId, permissionIds),
                editPermissionId, deletePermissionId);
    }

    /**
     * Only ever grants: a permission missing from the result leaves its flag as it was, which is
     * false after initViews.
     */
    private void applyPermissions(String editPermissionId, String deletePermissionId, List<HasInterfacePermissionEntity> permissionIds) {
        if (ButtonPermissionUtils.hasPermissionInResult(editPermissionId, permissionIds)) {
            hasEditPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(deletePermissionId, permissionIds)) {
            hasDeletePermission = true;
        }

        updateTitleBarButtons();
    }

    /**
     * Add mode never shows the right area. In detail mode, both permissions show the menu icon,
     * and a single permission shows a text label naming it. Every branch hides the area while
     * editing. Example: edit only, not editing, shows the "edit" label, which still opens the
     * popup.
     */
    private void updateTitleBarButtons() {
        if (!isDetail) {
            titleBar.getLlRight().setVisibility(View.GONE);
            return;
        }

        if (hasEditPermission && hasDeletePermission) {
            titleBar.getLlRight().setVisibility(isEditMode ? View.GONE : View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
        } else if (hasEditPermission) {
            titleBar.getLlRight().setVisibility(isEditMode ? View.GONE : View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setText(getString(R.string.edit_text));
            titleBar.getIvRight().setVisibility(View.GONE);
        } else if (hasDeletePermission) {
            titleBar.getLlRight().setVisibility(isEditMode ? View.GONE : View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setText(getString(R.string.delete_text));
            titleBar.getIvRight().setVisibility(View.GONE);
        } else {
            titleBar.getLlRight().setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses the menu first so it closes even when permission is denied. It then switches the
     * form to edit mode and rebuilds it through initDetailMode.
     */
    private void onEditMenuClick(View view) {
        popupWindow.dismiss();

        if (!hasEditPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        isEditMode = true;
        initDetailMode();
        titleBar.getLlRight().setVisibility(View.GONE);
    }

    /**
     * Closes the menu, re-checks the delete permission and asks for confirmation before anything
     * is sent.
     */
    private void onDeleteMenuClick(View view) {
        popupWindow.dismiss();

        if (!hasDeletePermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        showDeleteConfirm();
    }

    /**
     * Only the right button deletes. The left button just closes the dialog.
     */
    private void showDeleteConfirm() {
        DialogUtils.showMsgDialog(this, getString(R.string.confirm_delete_this_device_hint),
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
     * Deletes the loaded record by organId. On success it returns status 2 and closes the screen.
     */
    private void deleteDevice() {
        Requester.request(Api.getApi1().deleteEnergyOrganization(UserUtils.getKey(), organId))
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        setResult(RESULT_OK, new Intent().putExtra("operate_status", 2));
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The list position becomes the access type string. Example: position 1 gives "1", clears
     * typeId, energyType and both field texts, and removes the required markers, so validation no
     * longer asks for a data address.
     */
    private void onDeviceTypeSelected(int position, String name) {
        accessType = String.valueOf(position);
        fourGDeviceView.setText(name);

        dataAddressView.setMustInputText(position == 1 ? "" : "*");
        deviceModelView.setMustInputText(position == 1 ? "" : "*");

        // The model field is switched with setEditMode whichever type was picked.
        deviceModelView.setEditMode(true, false);

        if (position == 1) {
            typeId = null;
            energyType = null;

            deviceModelView.setText("");

            dataAddressView.setEditMode(true, false, false);
            dataAddressView.setText("");
        } else {
            // Other positions keep any existing address and typeId. The address field becomes
            // editable in add mode or edit mode.
            dataAddressView.setNormalShowStyle(!isDetail || isEditMode);
        }
    }

    /**
     * Opens the data address picker filtered to type "EM". onActivityResult handles the answer
     * under request code 4.
     */
    private void startChooseDataAddress() {
        Intent intent = new Intent(this, GF_EnergyChooseDataAddressActivity.class);
        intent.putExtra("type", "EM");
        startActWithIntentForResult(intent, 4);
    }

    /**
     * Copies a loaded record into both the form and the id fields that the submits send. The
     * station code fills the card id and the IP address fills the meter address field.
     */
    private void fillData(EnergyOrganizationEntity organization) {
        parentId = organization.getParentId();
        upperLevelView.setText(organization.getParentName());

        deviceNameView.setText(organization.getOrganizationName());
        cardIdView.setText(organization.getStationCode());
        electricMeterAddressView.setText(organization.getIpAddress());

        typeId = organization.getTypeId();
        dataAddressView.setText(organization.getTypeName());

        energyType = organization.getEnergyType();
        deviceModelView.setText(organization.getEnergyType());
        mutualInductanceRatioView.setText(organization.getMutualInductanceRatio());
        relativeEquipmentId = organization.getRelativeEquipmentId();
        deviceBindView.setText(organization.getRelativeEquipmentName());
        placeView.setText(organization.getLocation());
        workshopView.setText(organization.getWorkShop());
        supplierView.setText(organization.getSupplier());
        supplierPhoneView.setText(organization.getSupplierContact());
        remarkView.setText(organization.getRemark());

        // Taken straight from the server. Any value other than "0" or "1" leaves the 4G field text
        // unchanged below.
        accessType = organization.getAccessType();

        isAgreement = organization.isAgreement();

        // Both the editable radio group and the read-only label mirror the same stored connection
        // flag, so switching modes shows a consistent value.
        connectNetworkGroup.check(organization.isAgreement() ? R.id.rb_yes : R.id.rb_no);
        connectNetworkLabel.setText(getString(organization.isAgreement() ? R.string.yes : R.string.no));

        String[] array = getResources().getStringArray(R.array.electric_meter_four_g_device_type);
        if ("0".equals(accessType)) {
            fourGDeviceView.setText(array[0]);
        } else if ("1".equals(accessType)) {
            fourGDeviceView.setText(array[1]);
        }
    }

    /**
     * Loads the record for organId and fills the form. A failure or an empty response leaves the
     * form as it was.
     */
    @Override
    public void refreshData(String... params) {
        super.refreshData(params);
        Requester.request(Api.getApi1().getEnergyOrganization(UserUtils.getKey(), organId))
                .subscribe(new ResponseObserver<EnergyOrganizationEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable EnergyOrganizationEntity data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        if (data != null) {
                            fillData(data);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_energy_electric_meter;
    }

    /**
     * When parseSnSCode returns a non-empty value, it becomes the card id. Otherwise, a code
     * accepted by isSnMCode gets one hint and anything else gets another, and the card id stays
     * unchanged.
     */
    private void handleScanCode(String scanResult) {
        String code = QrCodeParser.parseSnSCode(scanResult);
        if (!TextUtils.isEmpty(code)) {
            cardIdView.setText(code);
            return;
        }

        if (QrCodeParser.isSnMCode(scanResult)) {
            ToastUtils.showNormalToast(getString(R.string.scan_second_station_text));
        } else {
            ToastUtils.showNormalToast(getString(R.string.please_scan_second_station_text));
        }
    }
}
