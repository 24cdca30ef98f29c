/*
 * Screen for adding, editing or viewing one gas-energy device or directory node, driven by the
 * show_type, id and isParent intent extras. initData reads these extras and styles the form
 * through updateViewStyle. It then either fetches the stored record (edit or view) or asks the
 * server for a suggested name (add). The fields showType, parentMode, addressTypeId,
 * addressEnergyType and organizationEntity carry state between the loaders, the address picker
 * result, the QR scan handler and submit. In view mode the title bar's right area offers edit and
 * delete according to permission checks, and edit switches this same screen into edit mode. Each
 * successful save, insert or delete reports an operate_status through setResult.
 */
package com.belnoria.xiaozhuge.module.energymanage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.energymanage.model.EnergyOrganizationEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.belnoria.xiaozhuge.common.utils.StringUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

import scanner.ScanResult;

public class GF_EnergyGasActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private TextView submitView;

    private GExtendEditItemView macTypeItem;// 机器类型
    private GExtendEditItemView macNameItem;// 机器名称
    private GExtendEditItemView connectNetworkItem;// 是否联网
    private GExtendEditItemView cardIdItem;// 采集卡ID
    private GExtendEditItemView parentDirectoryItem;// 父机器(目录)
    private GExtendEditItemView macModelItem;// 能源类型
    private GExtendEditItemView placeItem;// 放置位置
    private GExtendEditItemView workshopItem;// 所属车间
    private GExtendEditItemView supplierItem;// 供应商名称
    private GExtendEditItemView supplierPhoneItem;// 供应商电话
    private GExtendEditItemView noteItem;// 备注
    private ImageView scanView;

    private GExtendChooseItemView dataAddressItem;// 数据地址
    /**
     * Id of the data address chosen in the picker or loaded from the record; submit refuses to add
     * or save while it is empty.
     */
    private String addressTypeId;
    /**
     * Energy type that arrived with the chosen data address; it is shown in macModelItem after
     * picking and sent with add and edit requests.
     */
    private String addressEnergyType;

    /**
     * Holds the most recent menu popup so the edit and delete menu handlers can dismiss it; only
     * showPopupMenu assigns it.
     */
    private PopupWindow popupWindow;

    /**
     * Changes after start: gotoEdit sets 1, and a successful edit sets it back to 2.
     */
    private int showType;// 0-添加、1-编辑、2-查看
    private String organizationId;
    /**
     * Record returned by loadDetail; an edit submit reuses several of its values that the form
     * doesn't show, and does nothing while it is still null.
     */
    private EnergyOrganizationEntity organizationEntity;
    private boolean parentMode;//true-管理目录模式、false-管理设备模式
    /**
     * Both flags start false, and only the permission callback in view mode can set them true.
     */
    private boolean canEdit = false;//是否可编辑
    private boolean canDelete = false;//是否可删除

    @Override
    public int getLayoutId() {
        return R.layout.activity_energy_gas;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        submitView = findViewById(R.id.tv_submit);
        macTypeItem = findViewById(R.id.eiv_mac_type);
        macNameItem = findViewById(R.id.eiv_mac_name);
        connectNetworkItem = findViewById(R.id.eiv_connect_network);
        cardIdItem = findViewById(R.id.eiv_card_id);
        parentDirectoryItem = findViewById(R.id.eiv_parent_directory);
        macModelItem = findViewById(R.id.eiv_mac_model);
        placeItem = findViewById(R.id.eiv_place);
        workshopItem = findViewById(R.id.eiv_workshop);
        supplierItem = findViewById(R.id.eiv_supplier);
        supplierPhoneItem = findViewById(R.id.eiv_supplier_phone);
        noteItem = findViewById(R.id.eiv_note);
        scanView = findViewById(R.id.iv_scan);
        dataAddressItem = findViewById(R.id.ci_data_address);
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            // Missing extras default to add mode, no id and device (not directory) mode.
            showType = getIntent().getIntExtra("show_type", 0);
            organizationId = getIntent().getStringExtra("id");
            parentMode = getIntent().getBooleanExtra("isParent", false);
        }

        updateViewStyle(showType);

        // Modes 1 and 2 need the stored record; add mode only prefills a suggested name.
        if (showType != 0) {
            loadDetail();
        } else {
            loadEquipmentName();
        }
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onTitleRightClick);
        scanView.setOnClickListener(this::onScanClick);
        submitView.setOnClickListener(this::onSubmitClick);
        dataAddressItem.setOnClickListener(this::onAddressClick);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The permission lookup runs only when showType is already 2 at the time this runs; both
        // flags are reset first so a repeated call starts from no permissions.
        if (showType != 2) {
            return;
        }
        canEdit = false;
        canDelete = false;
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        // Without a function table no permission request is made, so both flags stay false and the
        // right area keeps whatever visibility updateViewStyle gave it.
        if (functionBean == null) {
            return;
        }
        String edit = functionBean.getEnergyManage().getEdit();
        String delete = functionBean.getEnergyManage().getDelete();
        // The check is asynchronous; the callback receives the results for both button ids
        // together and then refreshes the right menu.
        ButtonPermissionUtils.hasPermission(this, results -> onPermissionResult(edit, delete, results), edit, delete);
    }

    /**
     * Each flag is only raised here, never lowered; refreshRightMenu then picks the controls that
     * match the combination.
     */
    private void onPermissionResult(String editId, String deleteId, List<HasInterfacePermissionEntity> results) {
        if (ButtonPermissionUtils.hasPermissionInResult(editId, results)) {
            canEdit = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(deleteId, results)) {
            canDelete = true;
        }

        refreshRightMenu();
    }

    private void onAddressClick(View view) {
        // Request code 4 is matched in onActivityResult; the "ACM" type is the same one used for
        // the name lookup, add and edit requests.
        Intent intent = new Intent(this, GF_EnergyChooseDataAddressActivity.class);
        intent.putExtra("type", "ACM");
        startActWithIntentForResult(intent, 4);
    }

    private void onSubmitClick(View view) {
        submit();
    }

    private void onScanClick(View view) {
        // Cancelled scans are ignored; the content of any other result goes to handleScanCode.
        ScanNavigator.scanQrCode(this, this::onScanResult);
    }

    private void onScanResult(ScanResult scanResult) {
        if (scanResult.isCanceled()) {
            return;
        }
        handleScanCode(scanResult.getContent());
    }

    /**
     * Right-area taps act only in view mode. In directory mode both rights open the popup and a
     * single right runs that action directly; device mode offers only edit, so canDelete is
     * ignored there.
     */
    private void onTitleRightClick(View view) {
        if (showType != 2) {
            return;
        }

        if (parentMode) {//管理目录模式
            if (canEdit && canDelete) {
                showPopupMenu();
            } else if (canEdit) {
                gotoEdit();
            } else if (canDelete) {
                showDeleteConfirm();
            }
        } else {//管理设备模式
            if (canEdit) {
                gotoEdit();
            }
        }
    }

    private void onBackClick(View view) {
        closeAct();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results that carry data are applied; a cancelled picker leaves the previous
        // address untouched.
        if (resultCode == RESULT_OK && requestCode == 4 && data != null) {
            addressTypeId = data.getStringExtra("address_type_id");
            addressEnergyType = data.getStringExtra("address_energy_type");
            String addressTypeName = data.getStringExtra("address_type_name");
            dataAddressItem.setText(addressTypeName);

            // The picked energy type also replaces the displayed energy type, so the two stay in
            // step.
            macModelItem.setText(addressEnergyType);
        }
    }

    /**
     * A code that parses to a non-empty value fills the card id. A code of the other recognised
     * kind, or any unrecognised code, only shows a different hint and leaves the field as it was.
     */
    private void handleScanCode(String code) {
        String snSCode = QrCodeParser.parseSnSCode(code);
        if (!TextUtils.isEmpty(snSCode)) {
            cardIdItem.setText(snSCode);
        } else if (QrCodeParser.isSnMCode(code)) {
            ToastUtils.showNormalToast(getString(R.string.scan_second_station_text));
        } else {
            ToastUtils.showNormalToast(getString(R.string.please_scan_second_station_text));
        }
    }

    /**
     * Validates and sends the form according to showType; in mode 2 it reads the fields and sends
     * nothing.
     */
    private void submit() {
        String name = macNameItem.getText();
        String cardId = cardIdItem.getText();
        String place = placeItem.getText();
        String workshop = workshopItem.getText();
        String supplier = supplierItem.getText();
        String supplierPhone = supplierPhoneItem.getText();
        String note = noteItem.getText();
        // The address text is trimmed but not checked; only addressTypeId decides whether an
        // address was chosen.
        String address = dataAddressItem.getText().trim();

        // The name is required in both add and edit.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showNormalToast(getString(R.string.device_name_hint_text));
            return;
        }

        if (showType == 1) {
            // When editing, the card id is required only in directory mode; adding always requires
            // it.
            if (parentMode && TextUtils.isEmpty(cardId)) {
                ToastUtils.showNormalToast(getString(R.string.collect_card_id_hint_text));
                return;
            }

            if (StringUtils.isEmpty(addressTypeId)) {
                ToastUtils.showNormalToast(getString(R.string.data_address_hint_text));
                return;
            }

            // No request is sent without the loaded record, and no message is shown either.
            if (organizationEntity == null) {
                return;
            }

            // Values the form doesn't edit are copied from the loaded record so the edit keeps
            // them: the agreement flag mapped to "1"/"0", IP, access type, parent id, ratio and
            // related equipment.
            Api.getApi1().editEnergyOrganization(UserUtils.getKey(), organizationId,
                    "ACM", name, organizationEntity.isAgreement() ? "1" : "0", cardId, organizationEntity.getIpAddress(), organizationEntity.getAccessType(),
                    addressTypeId, address, organizationEntity.getParentId(), addressEnergyType, organizationEntity.getMutualInductanceRatio(),
                    organizationEntity.getRelativeEquipmentId(), place, workshop, supplier, supplierPhone, note)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int responseCode, @Nullable Object data) {
                            super.dispose(responseCode, data);
                            // Codes below 1 count as failure; super.dispose runs first on every
                            // response.
                            if (responseCode < 1) {
                                return;
                            }

                            ToastUtils.showNormalToast(getString(R.string.do_ok));

                            Intent intent = new Intent();
                            // Status 1 plus the new name lets the caller update its entry in
                            // place.
                            intent.putExtra("operate_status", 1);
                            intent.putExtra("operate_name", name);
                            setResult(Activity.RESULT_OK, intent);

                            //保存成功后切换为详情查看页面
                            showType = 2;
                            // The result is already set here, so it stays in place for when the
                            // screen is later closed unless a delete replaces it.
                            updateViewStyle(showType);
                        }

                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else if (showType == 0) {
            if (TextUtils.isEmpty(cardId)) {
                ToastUtils.showNormalToast(getString(R.string.collect_card_id_hint_text));
                return;
            }

            if (StringUtils.isEmpty(addressTypeId)) {
                ToastUtils.showNormalToast(getString(R.string.data_address_hint_text));
                return;
            }

            // Add mode sends fixed values where edit copies them from the record, including "0" in
            // the parent id position.
            Api.getApi1().insertEnergyOrganization(UserUtils.getKey(), "ACM", name, "1", cardId, null, "1",
                    addressTypeId, address, "0", addressEnergyType, null, null,
                    place, workshop, supplier, supplierPhone, note)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int responseCode, @Nullable Object data) {
                            super.dispose(responseCode, data);
                            if (responseCode < 1) {
                                return;
                            }

                            ToastUtils.showNormalToast(getString(R.string.do_ok));

                            Intent intent = new Intent();
                            // Status 0 marks an insert, and the screen closes right after.
                            intent.putExtra("operate_status", 0);
                            setResult(Activity.RESULT_OK, intent);

                            closeAct();
                        }

                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        }
    }

    /**
     * Used only in add mode: it asks the server for a name for a new "ACM" device and puts it in
     * the name field, which the user can still change.
     */
    private void loadEquipmentName() {
        Api.getApi1().getEquipmentNameByAuxiliaryType(UserUtils.getKey(), "ACM")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<String>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int responseCode, @Nullable String data) {
                        super.dispose(responseCode, data);
                        // A failed call or a null name leaves the field as it was.
                        if (responseCode < 1 || data == null) {
                            return;
                        }

                        macNameItem.setText(data);
                    }

                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Fills every field from the stored record; used in edit and view modes.
     */
    private void loadDetail() {
        Api.getApi1().getEnergyOrganization(UserUtils.getKey(), organizationId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<EnergyOrganizationEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int responseCode, @Nullable EnergyOrganizationEntity data) {
                        super.dispose(responseCode, data);
                        if (responseCode < 1) {
                            return;
                        }

                        // A success code with no body is treated as an error, and the form stays
                        // unfilled.
                        if (data == null) {
                            ToastUtils.showNormalToast(ResourceUtils.getResponseErrorText());
                            return;
                        }

                        // Kept for the edit submit, which reuses values not shown on the form.
                        organizationEntity = data;

                        macNameItem.setText(data.getOrganizationName());//设备名称
                        cardIdItem.setText(data.getStationCode());//采集卡ID
                        //parentMode为true且父节点名称为空时，父机器(目录)显示供能分组
                        parentDirectoryItem.setText(parentMode && TextUtils.isEmpty(data.getParentName()) ? getString(R.string.energy_gas_label) : data.getParentName());//父机器(目录)
                        //parentMode为true且能源类型为空时，能源类型(机器型号)显示供能分组
                        macModelItem.setText(parentMode && TextUtils.isEmpty(data.getEnergyTypeByLanguage()) ?
                                getString(R.string.energy_gas_label) : data.getEnergyTypeByLanguage());//能源类型(机器型号)
                        placeItem.setText(data.getLocation());
                        workshopItem.setText(data.getWorkShop());
                        supplierItem.setText(data.getSupplier());
                        supplierPhoneItem.setText(data.getSupplierContact());
                        noteItem.setText(data.getRemark());

                        dataAddressItem.setText(data.getTypeName());//数据地址
                        // Restoring the id and energy type means an edit without re-picking the
                        // address still passes the address check and resends the stored values.
                        addressTypeId = data.getTypeId();
                        addressEnergyType = data.getEnergyType();
                    }

                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Builds a fresh popup with edit and delete entries each time it opens.
     */
    private void showPopupMenu() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_menu_manage_detail, null);
        ScreenUtils2.scaleView(popupView);

        LinearLayout llEdit = popupView.findViewById(R.id.ll_edit);
        LinearLayout llDelete = popupView.findViewById(R.id.ll_delete);

        // The popup's size follows the inflated content.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        llEdit.setOnClickListener(this::onEditMenuClick);
        llDelete.setOnClickListener(this::onDeleteMenuClick);

        popupWindow.setContentView(popupView);
        popupWindow.setFocusable(true);
        // A background drawable together with setFocusable lets a tap outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Anchored below the right icon, which refreshRightMenu shows only when both edit and
        // delete are allowed.
        popupWindow.showAsDropDown(titleBar.getIvRight());
    }

    private void onDeleteMenuClick(View view) {
        popupWindow.dismiss();
        showDeleteConfirm();
    }

    private void onEditMenuClick(View view) {
        popupWindow.dismiss();
        gotoEdit();
    }

    /**
     * Editing happens in place: the same screen switches to mode 1 and keeps the loaded values.
     */
    private void gotoEdit() {
        showType = 1;
        updateViewStyle(showType);
    }

    private void showDeleteConfirm() {
        // The left button adds no action of its own; only the right one triggers the delete
        // request.
        showMessageDialogCancelable(getString(R.string.confirm_delete_this_device_hint), false, new OnTwoBtnClickListener() {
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
     * Deletes the record named by organizationId; on success it reports status 2 and closes.
     */
    private void deleteDevice() {
        Api.getApi1().deleteEnergyOrganization(UserUtils.getKey(), organizationId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int responseCode, @Nullable Object data) {
                        super.dispose(responseCode, data);
                        if (responseCode < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.do_ok));

                        Intent intent = new Intent();
                        intent.putExtra("operate_status", 2);
                        setResult(Activity.RESULT_OK, intent);

                        closeAct();
                    }

                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Applies one mode's look to every field, the scan icon, the title, the right area and the
     * submit button; it is called at start and on each mode change.
     */
    private void updateViewStyle(int type) {
        if (type == 2) {
            // In view mode every item gets false as its first argument; in add and edit the second
            // argument varies per field.
            macTypeItem.setNormalShowStyle(false, true);
            macNameItem.setNormalShowStyle(false);
            connectNetworkItem.setNormalShowStyle(false, true);
            cardIdItem.setNormalShowStyle(false, true);
            parentDirectoryItem.setNormalShowStyle(false, true);
            macModelItem.setNormalShowStyle(false, true);
            placeItem.setNormalShowStyle(false, true);
            workshopItem.setNormalShowStyle(false, true);
            supplierItem.setNormalShowStyle(false, true);
            supplierPhoneItem.setNormalShowStyle(false, true);
            noteItem.setNormalShowStyle(false, true);
            dataAddressItem.setNormalShowStyle(false, true);
        } else {
            macTypeItem.setNormalShowStyle(true, false);
            macNameItem.setNormalShowStyle(true);
            connectNetworkItem.setNormalShowStyle(true, false);
            // The card id gets true as its second argument only in directory mode or when adding,
            // the same cases in which submit requires it.
            cardIdItem.setNormalShowStyle(true, parentMode || type == 0);
            parentDirectoryItem.setNormalShowStyle(true, false);
            macModelItem.setNormalShowStyle(true, false);
            placeItem.setNormalShowStyle(true, true);
            workshopItem.setNormalShowStyle(true, true);
            supplierItem.setNormalShowStyle(true, true);
            supplierPhoneItem.setNormalShowStyle(true, true);
            noteItem.setNormalShowStyle(true, true);
            dataAddressItem.setNormalShowStyle(true, true);
        }

        // The type and network fields show fixed labels in every mode.
        macTypeItem.setText(getString(R.string.energy_gas_label));
        connectNetworkItem.setText(getString(R.string.yes));
        parentDirectoryItem.setTitle(getString(parentMode ? R.string.parent_directory_label : R.string.parent_mac_label));
        // Scanning for a card id is offered only in directory mode while adding or editing.
        scanView.setVisibility(parentMode && (type == 0 || type == 1) ? View.VISIBLE : View.GONE);

        if (type == 0) {
            titleBar.getTvTitle().setText(getString(R.string.add_device_text));

            titleBar.getLlRight().setVisibility(View.GONE);

            submitView.setVisibility(View.VISIBLE);
            // A new record shows the gas group as its parent; for stored records loadDetail sets
            // this field.
            parentDirectoryItem.setText(getString(R.string.energy_gas_label));
            submitView.setText(getString(R.string.ok_text));
        } else if (1 == type) {
            titleBar.getTvTitle().setText(getString(R.string.edit_mac_text));

            titleBar.getLlRight().setVisibility(View.GONE);

            submitView.setVisibility(View.VISIBLE);
            submitView.setText(getString(R.string.save_text));
        } else {
            titleBar.getTvTitle().setText(getString(R.string.device_detail_text));

            // Made visible unconditionally here; refreshRightMenu is what narrows it by
            // permission.
            titleBar.getLlRight().setVisibility(View.VISIBLE);

            submitView.setVisibility(View.GONE);
        }
    }

    /**
     * Directory mode with both rights shows the icon that opens the popup. A single right shows a
     * text button naming that action, and no rights hide the whole area.
     */
    private void refreshRightMenu() {
        if (parentMode) {//管理目录模式
            if (canEdit && canDelete) {
                titleBar.getTvRight().setVisibility(View.GONE);
                titleBar.getIvRight().setVisibility(View.VISIBLE);
            } else if (canEdit) {
                titleBar.getTvRight().setVisibility(View.VISIBLE);
                titleBar.getTvRight().setText(getString(R.string.edit_text));
                titleBar.getIvRight().setVisibility(View.GONE);
            } else if (canDelete) {
                titleBar.getTvRight().setVisibility(View.VISIBLE);
                titleBar.getTvRight().setText(getString(R.string.delete_text));
                titleBar.getIvRight().setVisibility(View.GONE);
            } else {
                titleBar.getLlRight().setVisibility(View.GONE);
            }
        } else {//管理设备模式
            // Device mode offers only edit, matching onTitleRightClick.
            if (canEdit) {
                titleBar.getTvRight().setVisibility(View.VISIBLE);
                titleBar.getTvRight().setText(getString(R.string.edit_text));
                titleBar.getIvRight().setVisibility(View.GONE);
            } else {
                titleBar.getLlRight().setVisibility(View.GONE);
            }
        }
    }
}
