/*
 * Android screen for showing, adding, editing and deleting one energy-material organization
 * record. initData reads the intent extras isAdd, id and isParent, lays out the fields, then
 * either fills defaults and fetches a suggested name, or loads the record from the server. A
 * permission lookup sets canEdit and canDelete, which decide what the title bar's right area shows
 * and what tapping it does. setEditMode and refreshViews switch every field between read-only and
 * editable display. Save and delete call the API and hand back a result intent whose
 * operate_status is 0 for add, 1 for edit and 2 for delete; a QR scan can fill the card id.
 */
package com.belnoria.xiaozhuge.module.energymanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.energymanage.model.EnergyOrganizationEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import scanner.ScanResult;

/**
 * 能耗管理->能源物料
 * 主要功能：能源物料的CRUD
 *
 */
public class GF_EnergyMaterialActivity extends BaseOrientationActivity {
    /**
     * Its right area shows either a text button (edit or delete) or an icon that anchors the
     * edit/delete popup menu, depending on permissions and isParent.
     */
    private TitleBar titleBar;
    private TextView submitView;
    private GExtendEditItemView macTypeView, macNameView, connectNetworkView, ipAddressView, cardIdView, parentDirectoryView, macModelView, agreementMacNoView, placeView, workshopView, supplierView, supplierPhoneView, remarkView;

    private ImageView scanView;
    private PopupWindow popupWindow;
    /**
     * canEdit and canDelete start false and are set true only by onPermissionResult; isAdd comes
     * from the intent; isEditMode changes only through setEditMode.
     */
    private boolean canEdit = false, canDelete = false, isAdd, isEditMode;
    /**
     * Sent to the server as "1" or "0" in save. It is set true for a new record and copied from
     * the server record otherwise; no control in this screen changes it.
     */
    private boolean isAgreement;
    private String organizationId;
    /**
     * Sent unchanged in save: "0" when adding, otherwise whatever the server returned for the
     * record.
     */
    private String parentId;
    /**
     * True for a first-level record. Delete is offered only when this is true, and an edit of such
     * a record requires a card id.
     */
    private boolean isParent;

    // ===== Lifecycle =====
    @Override
    public int getLayoutId() {
        return R.layout.activity_energy_material;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        submitView = findViewById(R.id.tv_submit);
        macTypeView = findViewById(R.id.eiv_mac_type);
        macNameView = findViewById(R.id.eiv_mac_name);
        connectNetworkView = findViewById(R.id.eiv_connect_network);
        ipAddressView = findViewById(R.id.eiv_ip_address);
        cardIdView = findViewById(R.id.eiv_card_id);
        parentDirectoryView = findViewById(R.id.eiv_parent_directory);
        macModelView = findViewById(R.id.eiv_mac_model);
        agreementMacNoView = findViewById(R.id.eiv_agreement_mac_no);
        placeView = findViewById(R.id.eiv_place);
        workshopView = findViewById(R.id.eiv_workshop);
        supplierView = findViewById(R.id.eiv_supplier);
        supplierPhoneView = findViewById(R.id.eiv_supplier_phone);
        remarkView = findViewById(R.id.eiv_note);
        scanView = findViewById(R.id.iv_scan);
    }

    /**
     * 重新获取编辑、删除按钮权限
     */
    @Override
    protected void initViews() {
        // Both flags are reset before the permission lookup, so a repeated call cannot keep grants
        // from an earlier result.
        super.initViews();
        // 初始化数据
        canEdit = false;
        canDelete = false;

        //获取权限菜单集合
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // With no function list, both flags stay false and no lookup is made.
        if (functions == null) { return; }

        String editId = functions.getEnergyManage().getEdit();
        String deleteId = functions.getEnergyManage().getDelete();

        // Asks for both ids in one call; the callback receives the granted ids and applies them in
        // onPermissionResult.
        ButtonPermissionUtils.hasPermission(this, it -> onPermissionResult(editId, deleteId, it), editId, deleteId);
    }

    /**
     * 主要功能：初始化数据
     */
    @Override
    public void initData() {
        //获取详情页参数，判断是否为新增
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        //获取记录 id 及是否为一级目录
        organizationId = getIntent().getStringExtra("id");
        isParent = getIntent().getBooleanExtra("isParent", false);
        // Runs before any data arrives, because the field titles and visibility depend only on
        // isAdd and isParent.
        refreshParentFields();

        refreshRightButtons();
        refreshViews();

        // A new record gets local defaults: network connection "yes", a default address in
        // host:port form, and the placeholder label for parent directory and model. The record id
        // is not used in this branch.
        if (isAdd) {
            isAgreement = true;
            parentId = "0";
            connectNetworkView.setText(ResourceUtils.getString(R.string.yes));
            ipAddressView.setText("192.168.2.5:502");
            parentDirectoryView.setText(getString(R.string.energy_material_label));
            macModelView.setText(getString(R.string.energy_material_label));
            // The name request only fills the name if it is still empty when the response arrives.
            loadEquipmentName();
        } else {
            loadOrganization();
        }
    }

    /**
     * 主要功能：按钮事件监听
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        titleBar.getLlRight().setOnClickListener(this::onTitleRightClick);

        scanView.setOnClickListener(this::onScanClick);

        submitView.setOnClickListener(this::onSubmitClick);
    }

    // ===== Event handlers =====
    private void onBackClick(View v) {
        closeAct();
    }

    private void onTitleRightClick(View v) {
        // Mirrors the branches in refreshRightButtons. For example, with canEdit and canDelete
        // true but isParent false, the second branch runs and the tap enters edit mode; delete is
        // never reachable for a non-parent record.
        if (canEdit && canDelete && isParent) {
            showPopupMenu();
        } else if (canEdit) {
            setEditMode(true);
        } else if (canDelete && isParent) {
            confirmDelete();
        }
    }

    private void onScanClick(View v) {
        ScanNavigator.scanQrCode(this, this::onScanResult);
    }

    private void onSubmitClick(View v) {
        String name = macNameView.getText();
        String ipAddress = ipAddressView.getText();
        String cardId = cardIdView.getText();
        String place = placeView.getText();
        String workshop = workshopView.getText();
        String supplier = supplierView.getText();
        String supplierPhone = supplierPhoneView.getText();
        String remark = remarkView.getText();

        // Name is required in every mode.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showNormalToast(getString(R.string.device_name_hint_text));
            return;
        }
        // Card id is checked only while editing a parent record. When adding, isEditMode stays
        // false, so an empty card id passes.
        if (isEditMode && isParent && TextUtils.isEmpty(cardId)) {
            ToastUtils.showNormalToast(getString(R.string.collect_card_id_hint_text));
            return;
        }

        // isAgreement and parentId come from the fields, not from any view, so the displayed
        // network text is never read back.
        save(name, isAgreement, ipAddress, cardId, parentId, place, workshop, supplier, supplierPhone, remark);
    }

    private void onEditMenuClick(View v) {
        popupWindow.dismiss();
        setEditMode(true);
    }

    private void onDeleteMenuClick(View v) {
        popupWindow.dismiss();
        confirmDelete();
    }

    /**
     * Can only grant, never revoke. It then redraws the right buttons so a late result updates the
     * title bar.
     */
    private void onPermissionResult(String editId, String deleteId, List it) {
        if (ButtonPermissionUtils.hasPermissionInResult(editId, it)) {
            canEdit = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(deleteId, it)) {
            canDelete = true;
        }
        refreshRightButtons();
    }

    private void onConfirmDelete() {
        requestDelete();
    }

    // ===== Data =====
    private void loadOrganization() {
        // Fetches the record by organizationId and copies each server field into its view.
        Api.getApi1().getEnergyOrganization(UserUtils.getKey(), organizationId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<EnergyOrganizationEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable EnergyOrganizationEntity data) {
                        super.dispose(code, data);
                        // A code below 1 is treated as failure and the method stops, leaving the
                        // fields unchanged.
                        if (code < 1) {
                            return;
                        }

                        if (data == null) {
                            ToastUtils.showNormalToast(ResourceUtils.getResponseErrorText());
                            return;
                        }
                        macNameView.setText(data.getOrganizationName());
                        isAgreement = data.isAgreement();
                        connectNetworkView.setText(ResourceUtils.getString(data.isAgreement() ? R.string.yes : R.string.no));
                        ipAddressView.setText(data.getIpAddress());
                        cardIdView.setText(data.getStationCode());
                        parentId = data.getParentId();
                        // A child record shows the server's parent name and energy type as they
                        // are. A parent record falls back to the placeholder label when either
                        // value is empty.
                        if (!isParent) {
                            parentDirectoryView.setText(data.getParentName());
                            macModelView.setText(data.getEnergyTypeByLanguage());
                        } else {
                            if (TextUtils.isEmpty(data.getParentName())) {
                                parentDirectoryView.setText(getString(R.string.energy_material_label));
                            } else {
                                parentDirectoryView.setText(data.getParentName());
                            }
                            if (TextUtils.isEmpty(data.getEnergyTypeByLanguage())) {
                                macModelView.setText(getString(R.string.energy_material_label));
                            } else {
                                macModelView.setText(data.getEnergyTypeByLanguage());
                            }
                        }
                        agreementMacNoView.setText(data.getHydroCode());
                        placeView.setText(data.getLocation());
                        workshopView.setText(data.getWorkShop());
                        supplierView.setText(data.getSupplier());
                        supplierPhoneView.setText(data.getSupplierContact());
                        remarkView.setText(data.getRemark());
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    private void loadEquipmentName() {
        // Uses the same "AM" type that save sends, to get a suggested equipment name.
        Api.getApi1().getEquipmentNameByAuxiliaryType(UserUtils.getKey(), "AM")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<String>(this) {
                    @Override
                    public void dispose(int code, @Nullable String data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        // Checking for an empty name keeps any text the user typed before the
                        // response came back.
                        if (data != null && macNameView.getText().isEmpty()) {
                            macNameView.setText(data);
                        }
                    }
                });
    }

    private void requestDelete() {
        Api.getApi1().deleteEnergyOrganization(UserUtils.getKey(), organizationId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.do_ok));

                        Intent intent = new Intent();
                        // Status 2 tells the caller the record was deleted; the screen then
                        // closes.
                        intent.putExtra("operate_status", 2);
                        setResult(Activity.RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Insert and edit share one argument list; edit adds organizationId after the key. The network
     * flag becomes "1" or "0", and the remaining fixed "1" and nulls are sent the same way in both
     * requests.
     */
    private void save(String name, boolean isAgreement, String ipAddress, String cardId,
                      String parentId,
                      String place, String workshop, String supplier, String supplierPhone, String remark) {
        (isAdd
                ? Api.getApi1().insertEnergyOrganization(UserUtils.getKey(),
                    "AM", name, isAgreement ? "1" : "0", cardId, ipAddress, "1",
                    null, null, parentId, null, null,
                    null, place, workshop, supplier, supplierPhone, remark)
                : Api.getApi1().editEnergyOrganization(UserUtils.getKey(), organizationId,
                    "AM", name, isAgreement ? "1" : "0", cardId, ipAddress, "1",
                    null, null, parentId, null, null,
                    null, place, workshop, supplier, supplierPhone, remark))
                .compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<Object>(GF_EnergyMaterialActivity.this, ResourceUtils.getResponseErrorText()) {
            @Override
            public void dispose(int code, @Nullable Object data) {
                super.dispose(code, data);
                if (code < 1) {
                    return;
                }
                ToastUtils.showNormalToast(getString(R.string.do_ok));
                // An add returns status 0 and closes. An edit stays open, leaves edit mode and
                // sets status 1 with the current name, so the caller gets that result when the
                // screen later closes.
                if (isAdd) {
                    Intent intent = new Intent();
                    intent.putExtra("operate_status", 0);
                    setResult(Activity.RESULT_OK, intent);
                    closeAct();
                } else {
                    setEditMode(false);

                    Intent intent = new Intent();
                    intent.putExtra("operate_name", macNameView.getText());
                    intent.putExtra("operate_status", 1);
                    setResult(Activity.RESULT_OK, intent);
                }
            }
        }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    // ===== UI helpers =====
    private void refreshRightButtons() {
        // 权限控制
        if (canEdit && canDelete && isParent) {
            // Both permissions on a parent record: hide the text button and show the icon that
            // opens the popup.
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
        } else if (canEdit) {
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setText(getString(R.string.edit_text));
            titleBar.getIvRight().setVisibility(View.GONE);
        } else if (canDelete && isParent) {
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setText(getString(R.string.delete_text));
            titleBar.getIvRight().setVisibility(View.GONE);
        } else {
            // With no usable permission, the whole right area is hidden.
            titleBar.getLlRight().setVisibility(View.GONE);
        }
    }

    private void refreshParentFields() {
        // 新增或一级目录时显示"父目录"和 IP 地址；否则显示"父设备"和协议设备编号
        if (isAdd || isParent) {
            parentDirectoryView.setTitle(getString(R.string.parent_directory_label));
            agreementMacNoView.setVisibility(View.GONE);
            ipAddressView.setVisibility(View.VISIBLE);
        } else {
            parentDirectoryView.setTitle(getString(R.string.parent_mac_label));
            agreementMacNoView.setVisibility(View.VISIBLE);
            ipAddressView.setVisibility(View.GONE);
        }
    }

    private void setEditMode(boolean editMode) {
        isEditMode = editMode;
        refreshViews();
    }

    private void refreshViews() {
        // Every field is editable when adding or in edit mode. The two-argument calls pass a
        // second flag that is true only for the address and card id views, and only when adding or
        // when the record is a parent.
        macTypeView.setNormalShowStyle(isEditMode || isAdd, false);
        macNameView.setNormalShowStyle((isEditMode || isAdd));
        connectNetworkView.setNormalShowStyle(isEditMode || isAdd, false);
        ipAddressView.setNormalShowStyle(isEditMode || isAdd, isAdd || isParent);
        // Reapplied on every refresh, so the address field accepts only digits, dots and colons.
        ipAddressView.getEtContent().setKeyListener(DigitsKeyListener.getInstance("0123456789.:"));
        cardIdView.setNormalShowStyle(isEditMode || isAdd, isAdd || isParent);
        parentDirectoryView.setNormalShowStyle(isEditMode || isAdd, false);
        macModelView.setNormalShowStyle(isEditMode || isAdd, false);
        agreementMacNoView.setNormalShowStyle(isEditMode || isAdd, false);
        placeView.setNormalShowStyle((isEditMode || isAdd));
        workshopView.setNormalShowStyle((isEditMode || isAdd));
        supplierView.setNormalShowStyle((isEditMode || isAdd));
        supplierPhoneView.setNormalShowStyle((isEditMode || isAdd));
        remarkView.setNormalShowStyle((isEditMode || isAdd));
        // The scan icon appears only when the card id view reports show style 1 and the record is
        // new or a parent.
        if (cardIdView.getShowStyle() == 1 && (isAdd || isParent)) {
            scanView.setVisibility(View.VISIBLE);
        } else {
            scanView.setVisibility(View.GONE);
        }
        submitView.setVisibility(isAdd || isEditMode ? View.VISIBLE : View.GONE);
        // Hidden while adding or editing, so the edit/delete controls cannot be used mid-edit.
        // Leaving edit mode shows the area again.
        titleBar.getLlRight().setVisibility(isAdd || isEditMode ? View.GONE : View.VISIBLE);
        // The title and submit label follow the mode: add, then edit, then plain detail. Detail
        // mode leaves the submit label as it was, because the button is hidden.
        if (isAdd) {
            titleBar.getTvTitle().setText(getString(R.string.add_device_text));
            submitView.setText(getString(R.string.ok_text));
        } else if (isEditMode) {
            titleBar.getTvTitle().setText(getString(R.string.edit_mac_text));
            submitView.setText(getString(R.string.save_text));
        } else {
            titleBar.getTvTitle().setText(getString(R.string.device_detail_text));
        }
    }

    private void showPopupMenu() {
        // The popup is built once and reused on later taps. Being focusable with a background
        // drawable lets it close when the user touches outside it.
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_manage_detail, null);
            ScreenUtils2.scaleView(view);
            LinearLayout editLayout = view.findViewById(R.id.ll_edit);
            LinearLayout deleteLayout = view.findViewById(R.id.ll_delete);
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            editLayout.setOnClickListener(this::onEditMenuClick);
            deleteLayout.setOnClickListener(this::onDeleteMenuClick);
            popupWindow.setContentView(view);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
        }
        popupWindow.showAsDropDown(titleBar.getIvRight());
    }

    private void confirmDelete() {
        // Only the dialog's right button triggers the delete request.
        showMessageDialog(getString(R.string.confirm_delete_this_device_hint), new SimpleTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                onConfirmDelete();
            }
        });
    }

    // ===== Scan =====
    private void onScanResult(ScanResult result) {
        // A cancelled scan leaves the card id unchanged.
        if (result.isCanceled()) return;
        handleScanCode(result.getContent());
    }

    @SuppressLint("SetTextI18n")
    private void handleScanCode(String scanCode) {
        if (TextUtils.isEmpty(scanCode)) {
            return;
        }

        // A valid code must contain both "SOFTWARE" and "SN". "_M" is checked first, so a code
        // containing both "_M" and "_S" is rejected. A code with neither marker changes nothing
        // and shows no message.
        if (scanCode.contains("SOFTWARE") && scanCode.contains("SN")) {
            if (scanCode.contains("_M")) {
                ToastUtils.showNormalToast(getString(R.string.scan_second_station_text));
                return;
            }

            if (scanCode.contains("_S")) {
                // The last "SN:" wins. For example, "SOFTWARE_S SN: AB12 " gives "AB12" after
                // trim. If no colon follows, the text after the last "SN" is used instead.
                int index = scanCode.lastIndexOf("SN:");
                if (index != -1) {
                    cardIdView.setText(scanCode.substring(index + 3).trim());
                } else {
                    index = scanCode.lastIndexOf("SN");
                    if (index != -1) {
                        cardIdView.setText(scanCode.substring(index + 2).trim());
                    }
                }
            }
        } else {
            // Any code lacking either marker word gets a prompt to scan the other kind of code.
            ToastUtils.showNormalToast(getString(R.string.please_scan_second_station_text));
        }
    }
}
