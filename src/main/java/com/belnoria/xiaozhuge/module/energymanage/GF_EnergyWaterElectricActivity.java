/*
 * Shows, adds, edits and deletes one water-electric energy device record over the server API, with
 * one screen serving an add flow and a detail flow that intent extras choose between. The code
 * relies on initView binding the widgets before initData reads the extras and starts a load. It
 * also relies on initEvent running after that, so setEditable sees the isEditing value that
 * initData chose. In detail mode the record is fetched and poured into the form by bindForm, and
 * button permissions decide which title-bar actions updateTitleBar shows; choosing edit makes the
 * form editable, and submit sends an update and then reloads. Add mode fetches a suggested name,
 * fills defaults and submits an insert, and each finished add, update or delete hands the caller
 * an operate_status of 0, 1 or 2.
 */
package com.belnoria.xiaozhuge.module.energymanage;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.energymanage.model.EnergyOrganizationEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import scanner.ScanResult;

/**
 * 设备详情
 */
public class GF_EnergyWaterElectricActivity extends BaseOrientationActivity {
    /**
     * Title bar whose left area closes the screen and whose right icon or right text offers the
     * edit and delete actions that permissions allow.
     */
    private TitleBar titleBar;
    private GExtendEditItemView macTypeItem;
    private GExtendEditItemView macNameItem;
    private GExtendEditItemView connectNetworkItem;
    private GExtendEditItemView cardIdItem;
    private GExtendEditItemView ipAddressItem;
    private GExtendEditItemView parentDirectoryItem;
    private GExtendEditItemView macModelItem;
    private GExtendEditItemView parentMacItem;
    private GExtendEditItemView agreementMacNoItem;
    private GExtendEditItemView placeItem;
    private GExtendEditItemView workshopItem;
    private GExtendEditItemView supplierItem;
    private GExtendEditItemView supplierPhoneItem;
    private GExtendEditItemView noteItem;
    private ImageView scanImage;
    /**
     * Pressure parameter block, shown only for a child record whose child auxiliary type is CWM or
     * IWM.
     */
    private LinearLayout macParamsLayout;
    private TextView macParamsTitle;
    private TextView currentPressureText;
    private TextView settingPressureText;
    private ImageView setParamsImage;
    private TextView submitText;
    /**
     * Set from the isDetail extra; true means an existing record named by organizationId is shown,
     * and false means a new device is being added.
     */
    private boolean isDetailMode;
    /**
     * Set from the isParent extra; in detail mode it swaps the IP and parent-directory fields for
     * the parent-device and agreement fields, and the scan icon can only appear when it is true.
     */
    private boolean isParentMode;
    /**
     * Record id from the id extra, used to fetch, edit, delete and set pressure; the add flow
     * never reads it.
     */
    private String organizationId;
    /**
     * Parent id remembered from the last loaded record, so that updating a child record sends its
     * parent back; parent records send "0" instead.
     */
    private String parentId;
    /**
     * Whether the form currently accepts input; submit only acts while this is true.
     */
    private boolean isEditing;
    /**
     * Both permission flags start false and are only raised by the asynchronous permission check,
     * so until it answers the title bar offers no edit or delete action.
     */
    private boolean canEdit = false;
    private boolean canDelete = false;
    /**
     * Created anew each time the menu opens, and dismissed by either menu item.
     */
    private PopupWindow popupMenu;
    /**
     * Kept so that the cancel button in the dialog filled by bindSetValueDialog can dismiss it.
     */
    private Dialog setValueDialog;

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // These three extras decide the whole mode; without isDetail the screen falls back to
        // adding a device.
        isDetailMode = getIntent().getBooleanExtra("isDetail", false);
        isParentMode = getIntent().getBooleanExtra("isParent", false);
        organizationId = getIntent().getStringExtra("id");
        // Detail mode starts read-only; the submit view gets the save label but stays hidden until
        // edit is chosen, because setEditable ties its visibility to editability.
        if (isDetailMode) {
            isEditing = false;
            submitText.setText(getString(R.string.save_text));
            // A parent record shows IP and parent directory and hides parent device and agreement
            // number, and a child record shows the opposite pair; for example isParent=false
            // leaves only parent device and agreement number visible.
            ipAddressItem.setVisibility(isParentMode ? View.VISIBLE : View.GONE);
            parentDirectoryItem.setVisibility(isParentMode ? View.VISIBLE : View.GONE);
            parentMacItem.setVisibility(isParentMode ? View.GONE : View.VISIBLE);
            agreementMacNoItem.setVisibility(isParentMode ? View.GONE : View.VISIBLE);
            // The form contents arrive later, through bindForm, once the fetch returns.
            loadEntity();
            return;
        }
        // Add mode is editable from the start and skips the permission check in initViews, so the
        // title keeps the add-device text.
        isEditing = true;
        submitText.setText(getString(R.string.ok_text));
        titleBar.getTvTitle().setText(getString(R.string.add_device_text));
        // On success the fetched name goes into the name field, and bindForm(null) then fills the
        // fixed labels and the default IP.
        loadDeviceName();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Every widget is bound here, and the other init methods and click handlers assume these
        // fields are already set.
        titleBar = findViewById(R.id.title_bar);
        macTypeItem = findViewById(R.id.eiv_mac_type);
        macNameItem = findViewById(R.id.eiv_mac_name);
        connectNetworkItem = findViewById(R.id.eiv_connect_network);
        cardIdItem = findViewById(R.id.eiv_card_id);
        ipAddressItem = findViewById(R.id.eiv_ip_address);
        parentDirectoryItem = findViewById(R.id.eiv_parent_directory);
        macModelItem = findViewById(R.id.eiv_mac_model);
        parentMacItem = findViewById(R.id.eiv_parent_mac);
        agreementMacNoItem = findViewById(R.id.eiv_agreement_mac_no);
        placeItem = findViewById(R.id.eiv_place);
        workshopItem = findViewById(R.id.eiv_workshop);
        supplierItem = findViewById(R.id.eiv_supplier);
        supplierPhoneItem = findViewById(R.id.eiv_supplier_phone);
        noteItem = findViewById(R.id.eiv_note);
        scanImage = findViewById(R.id.iv_scan);
        macParamsLayout = findViewById(R.id.ll_mac_params);
        macParamsTitle = findViewById(R.id.tv_mac_params_title);
        currentPressureText = findViewById(R.id.tv_current_pressure);
        settingPressureText = findViewById(R.id.tv_setting_pressure);
        setParamsImage = findViewById(R.id.iv_set_params);
        submitText = findViewById(R.id.tv_submit);
    }

    @Override
    public void initEvent() {
        // The right icon opens the edit/delete popup, which is only shown when both rights exist;
        // the right text performs one action, edit or delete, depending on canEdit.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getIvRight().setOnClickListener(this::onMenuClick);
        titleBar.getTvRight().setOnClickListener(this::onRightClick6);
        setParamsImage.setOnClickListener(this::onSetParamsClick);
        scanImage.setOnClickListener(this::onScanClick);
        submitText.setOnClickListener(this::onSubmitClick);
        // Applies the starting editability chosen in initData; in detail mode this also draws the
        // title bar before any permissions are known.
        setEditable(isEditing);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Add mode needs no permission check, because the title-bar actions only apply to an
        // existing record.
        if (!isDetailMode) {
            return;
        }
        // Resetting the flags here means a repeated call derives both flags from the newest
        // permission result instead of keeping earlier grants.
        canEdit = false;
        canDelete = false;
        PermissionModal.FunctionBean functionsBean = ButtonPermissionUtils.getFunctions();
        // With no function config both flags stay false, so the title bar drawn earlier by
        // setEditable keeps its right area hidden.
        if (functionsBean == null) {
            return;
        }
        // The edit and delete tags come from the energy-manage part of the function config, and
        // both are asked about in one permission request.
        String editTag = functionsBean.getEnergyManage().getEdit();
        String deleteTag = functionsBean.getEnergyManage().getDelete();
        // 检查按钮权限
        ButtonPermissionUtils.hasPermission(
                this,
                permissionResultList -> {
                    // Each flag is raised only if its own tag appears in the result, so one right
                    // can be granted without the other.
                    if (ButtonPermissionUtils.hasPermissionInResult(editTag, permissionResultList)) {
                        canEdit = true;
                    }
                    if (ButtonPermissionUtils.hasPermissionInResult(deleteTag, permissionResultList)) {
                        canDelete = true;
                    }
                    // A redraw is needed because initEvent drew the title bar before the flags
                    // were known; passing isEditing keeps the edit title if editing has already
                    // begun.
                    updateTitleBar(isEditing);
                },
                editTag,
                deleteTag
        );
    }

    /**
     * 刷新标题
     */
    private void updateTitleBar(boolean flag) {
        // While editing, the title reads edit-device and the whole right area hides; otherwise the
        // title reads device detail and the branches below pick which right action shows.
        titleBar.getTvTitle().setText(flag ? getString(R.string.edit_mac_text) : getString(R.string.device_detail_text));
        titleBar.getLlRight().setVisibility(flag ? View.GONE : View.VISIBLE);
        // With both rights on a parent record the icon opens the popup menu; with one right the
        // text label names that single action and onRightClick6 performs it; with neither, the
        // right area hides.
        if (isParentMode) {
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
        } else {
            // Child records only offer edit here, so a delete right on its own still leaves the
            // right area hidden.
            if (canEdit) {
                titleBar.getTvRight().setVisibility(View.VISIBLE);
                titleBar.getTvRight().setText(getString(R.string.edit_text));
                titleBar.getIvRight().setVisibility(View.GONE);
            } else {
                titleBar.getLlRight().setVisibility(View.GONE);
            }
        }
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onMenuClick(View v) {
        showPopupMenu();
    }

    /**
     * The text button reads edit whenever canEdit is true and reads delete only when delete is the
     * sole right, so checking canEdit first matches the label the user saw.
     */
    private void onRightClick6(View v) {
        if (canEdit) {
            isEditing = true;
            setEditable(true);
            return;
        }
        showDeleteConfirm();
    }

    private void onSetParamsClick(View v) {
        showSetValueDialog();
    }

    private void onScanClick(View v) {
        // The result of the scan comes back through onScanResult.
        ScanNavigator.scanQrCode(this, this::onScanResult);
    }

    private void onSubmitClick(View v) {
        // Clicks outside edit mode do nothing; the submit view is also hidden then.
        if (isEditing) {
            if (isDetailMode) {
                updateEnergyOrganization();
            } else {
                addEnergyOrganization();
            }
        }
    }

    /**
     * 获取详情
     */
    private void loadEntity() {
        // Fetches the record by organizationId behind a please-wait loader; it runs when the
        // screen opens and again after each successful update.
        Api.getApi1()
                .getEnergyOrganization(UserUtils.getKey(), organizationId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<EnergyOrganizationEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int responseCode, @Nullable EnergyOrganizationEntity power) {
                        super.dispose(responseCode, power);
                        // A response code below 1 returns before any field is touched.
                        if (responseCode < 1) {
                            return;
                        }
                        // A successful response with no body shows the generic error toast instead
                        // of binding, which matters because the detail branch of bindForm reads
                        // every getter.
                        if (power == null) {
                            ToastUtils.showNormalToast(ResourceUtils.getResponseErrorText());
                            return;
                        }
                        bindForm(power);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * 填充表单
     *
     * @param power 实体类
     */
    @SuppressLint("SetTextI18n")
    private void bindForm(EnergyOrganizationEntity power) {
        // These fixed labels are written first in both modes; detail mode then overwrites
        // connect-network and, for child records, the model.
        macTypeItem.setText(getString(R.string.energy_water_elc_label));
        connectNetworkItem.setText(getString(R.string.yes));
        parentDirectoryItem.setText(getString(R.string.energy_water_elc_label));
        macModelItem.setText(getString(R.string.energy_water_elc_label));
        // Only this detail path reads from power; add mode passes null and reaches only the
        // default IP at the end.
        if (isDetailMode) {
            macNameItem.setText(power.getOrganizationName());
            cardIdItem.setText(power.getStationCode());
            ipAddressItem.setText(power.getIpAddress());
            connectNetworkItem.setText(power.isAgreement() ? getString(R.string.yes) : getString(R.string.no));
            // Child records always take the server energy type, even an empty one, while parent
            // records keep the fixed label unless the server sends a non-empty type.
            if (!isParentMode) {
                parentMacItem.setText(power.getParentName());
                macModelItem.setText(power.getEnergyTypeByLanguage());
                agreementMacNoItem.setText(power.getHydroCode());
            } else {
                if (!TextUtils.isEmpty(power.getEnergyTypeByLanguage())) {
                    macModelItem.setText(power.getEnergyTypeByLanguage());
                }
            }
            placeItem.setText(power.getLocation());
            workshopItem.setText(power.getWorkShop());
            supplierItem.setText(power.getSupplier());
            supplierPhoneItem.setText(power.getSupplierContact());
            noteItem.setText(power.getRemark());
            currentPressureText.setText(power.getCurrentPressure() + "MPa");
            settingPressureText.setText(power.getSettingPressure() + "MPa");

            // The equals checks are exact and case-sensitive, so "CWM" or "IWM" pick a labelled
            // params title, while any other value, or null, makes both false, which hides the
            // block and leaves the bare params label; parent mode hides the block in every case.
            boolean hasCwmLabel = "CWM".equals(power.getChildAuxiliaryType());
            boolean hasIwmLabel = "IWM".equals(power.getChildAuxiliaryType());
            boolean hasMacParams = hasCwmLabel || hasIwmLabel;
            macParamsLayout.setVisibility(isParentMode || !hasMacParams ? View.GONE : View.VISIBLE);
            if (hasCwmLabel) {
                //凉水表标签
                macParamsTitle.setText(getString(R.string.cool_water_mac_label) + getString(R.string.params_label));
            } else if (hasIwmLabel) {
                //冷水表表标签
                macParamsTitle.setText(getString(R.string.cold_water_mac_label) + getString(R.string.params_label));
            } else {
                macParamsTitle.setText(getString(R.string.params_label));
            }

            // Stored for updateEnergyOrganization, which sends it back as the parent of a child
            // record.
            parentId = power.getParentId();
            return;
        }
        // Add mode prefills this IP, so the required-IP check in addEnergyOrganization passes
        // unless the user clears the field.
        ipAddressItem.setText("192.168.2.1");
    }

    /**
     * 添加设备
     */
    private void addEnergyOrganization() {
        // Reads every field first and then checks name, card id and IP in that order; the first
        // empty one shows its hint toast and stops, so an empty name together with an empty card
        // id only reports the name.
        String deviceName = macNameItem.getText();
        String cardId = cardIdItem.getText();
        String ipAddress = ipAddressItem.getText();
        String location = placeItem.getText();
        String workShop = workshopItem.getText();
        String supplier = supplierItem.getText();
        String supplierContact = supplierPhoneItem.getText();
        String remark = noteItem.getText();
        if (TextUtils.isEmpty(deviceName)) {
            ToastUtils.showNormalToast(getString(R.string.device_name_hint_text));
            return;
        }
        if (TextUtils.isEmpty(cardId)) {
            ToastUtils.showNormalToast(getString(R.string.collect_card_id_hint_text));
            return;
        }
        if (TextUtils.isEmpty(ipAddress)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_ip_address_text));
            return;
        }
        // Sends the fixed type "WEM" and fixed flag values along with the user's text; the slot
        // that holds "0" here is the same slot that updateEnergyOrganization fills with "0" or the
        // stored parentId.
        Api.getApi1()
                .insertEnergyOrganization(
                        UserUtils.getKey(),
                        "WEM",
                        deviceName,
                        "1",
                        cardId,
                        ipAddress,
                        "1",
                        null,
                        null,
                        "0",
                        null,
                        null,
                        null,
                        location,
                        workShop,
                        supplier,
                        supplierContact,
                        remark
                )
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int responseCode, @Nullable Object o) {
                        super.dispose(responseCode, o);
                        if (responseCode < 1) {
                            return;
                        }
                        // operate_status 0 tells the caller that a device was added, and the
                        // screen then closes.
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        Intent intent = new Intent();
                        intent.putExtra("operate_status", 0);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * 从服务器获取设备名称
     */
    private void loadDeviceName() {
        // Asks the server for a suggested name for auxiliary type "WEM"; if the code is below 1,
        // neither the name nor bindForm's defaults are filled.
        Api.getApi1()
                .getEquipmentNameByAuxiliaryType(UserUtils.getKey(), "WEM")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<String>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int responseCode, @Nullable String name) {
                        super.dispose(responseCode, name);
                        if (responseCode < 1) {
                            return;
                        }
                        macNameItem.setText(name);
                        // Passing null selects bindForm's add-mode path, which writes the fixed
                        // labels and the default IP.
                        bindForm(null);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * A code that yields a non-empty S-type serial fills the card id; only when that parse comes
     * back empty is the M-type check tried, which gets its own toast, and anything else gets the
     * generic scan-again toast.
     */
    private void handleScanCode(String qrCode) {
        String deviceSn = QrCodeParser.parseSnSCode(qrCode);
        if (!TextUtils.isEmpty(deviceSn)) {
            this.cardIdItem.setText(deviceSn);
        } else if (QrCodeParser.isSnMCode(qrCode)) {
            ToastUtils.showNormalToast(getString(R.string.scan_second_station_text));
        } else {
            ToastUtils.showNormalToast(getString(R.string.please_scan_second_station_text));
        }
    }

    private void onScanResult(ScanResult resultCode) {
        // A cancelled scan leaves the card id as it was.
        if (resultCode.isCancelled()) {
            return;
        }
        handleScanCode(resultCode.getContent());
    }

    /**
     * 设置各种编辑框可编辑性
     *
     * @param editable 是否可编辑
     */
    private void setEditable(boolean editable) {
        // Detail mode passes the flag through; card id and IP get isParentMode as the second
        // argument, and the fixed-type fields get false. The title bar is then redrawn to match.
        if (isDetailMode) {
            macTypeItem.setNormalShowStyle(editable, false);
            macNameItem.setNormalShowStyle(editable);
            connectNetworkItem.setNormalShowStyle(editable, false);
            cardIdItem.setNormalShowStyle(editable, isParentMode);
            ipAddressItem.setNormalShowStyle(editable, isParentMode);
            parentDirectoryItem.setNormalShowStyle(editable, false);
            macModelItem.setNormalShowStyle(editable, false);
            parentMacItem.setNormalShowStyle(editable, false);
            agreementMacNoItem.setNormalShowStyle(editable, false);
            placeItem.setNormalShowStyle(editable);
            workshopItem.setNormalShowStyle(editable);
            supplierItem.setNormalShowStyle(editable);
            supplierPhoneItem.setNormalShowStyle(editable);
            noteItem.setNormalShowStyle(editable);
            //刷新标题
            updateTitleBar(editable);
        } else {
            // Add mode ignores the argument and styles every field as editable, and it leaves the
            // title bar alone, so the add-device title stays.
            macTypeItem.setNormalShowStyle(true, false);
            macNameItem.setNormalShowStyle(true);
            connectNetworkItem.setNormalShowStyle(true, false);
            cardIdItem.setNormalShowStyle(true);
            ipAddressItem.setNormalShowStyle(true);
            parentDirectoryItem.setNormalShowStyle(true, false);
            macModelItem.setNormalShowStyle(true, false);
            placeItem.setNormalShowStyle(true);
            workshopItem.setNormalShowStyle(true);
            supplierItem.setNormalShowStyle(true);
            supplierPhoneItem.setNormalShowStyle(true);
            noteItem.setNormalShowStyle(true);
        }
        // The scan icon only appears for an editable parent record; in add mode it shows only if
        // isParent was also passed.
        scanImage.setVisibility(editable && isParentMode ? View.VISIBLE : View.GONE);
        ipAddressItem.getEtContent().setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        // 控制保存键的显示
        submitText.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    /**
     * The edit item in the popup starts editing the same way the text button does, after closing
     * the popup.
     */
    private void onEditMenuClick(View v) {
        popupMenu.dismiss();
        isEditing = true;
        setEditable(true);
        titleBar.getLlRight().setVisibility(View.GONE);
    }

    /**
     * The delete item closes the popup first, so only the confirm dialog remains on screen.
     */
    private void onDeleteMenuClick(View v) {
        popupMenu.dismiss();
        showDeleteConfirm();
    }

    @SuppressLint("SetTextI18n")
    private void showSetValueDialog() {
        // The dialog handle is kept for onSetValueCancel, and the dialog's views are filled by
        // bindSetValueDialog.
        setValueDialog = DialogUtils.showCustomDialog(
                context,
                R.layout.pop_energy_water_electric_setting,
                true,
                (dialog, view) -> bindSetValueDialog(dialog, view)
        );
    }

    private void saveSettingPressure(String settingPressure) {
        // Writes one parameter named settingPressure for this record, using the entered text
        // unchanged; on success only a toast is shown.
        Api.getApi1()
                .setEnergyPara(UserUtils.getKey(), organizationId, "settingPressure", settingPressure)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(
                        new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                            @Override
                            public void dispose(int responseCode, @Nullable Object o) {
                                super.dispose(responseCode, o);
                                if (responseCode < 1) {
                                    return;
                                }
                                ToastUtils.showNormalToast(getString(R.string.do_ok));
                            }
                        }.setLoadingView(ResourceUtils.getPleaseWaitText())
                );
    }

    /**
     * 更新设备信息
     */
    private void updateEnergyOrganization() {
        // The name is always required, while card id and IP are only checked for parent records,
        // because child records hide the IP field in detail mode.
        String deviceName = macNameItem.getText();
        String cardId = cardIdItem.getText();
        String ipAddress = ipAddressItem.getText();
        String location = placeItem.getText();
        String workShop = workshopItem.getText();
        String supplier = supplierItem.getText();
        String supplierContact = supplierPhoneItem.getText();
        String remark = noteItem.getText();
        if (TextUtils.isEmpty(deviceName)) {
            ToastUtils.showNormalToast(getString(R.string.device_name_hint_text));
            return;
        }
        if (isParentMode) {
            if (TextUtils.isEmpty(cardId)) {
                ToastUtils.showNormalToast(getString(R.string.collect_card_id_hint_text));
                return;
            }
            if (TextUtils.isEmpty(ipAddress)) {
                ToastUtils.showNormalToast(getString(R.string.please_input_ip_address_text));
                return;
            }
        }
        // Sends the same slots as the insert, plus organizationId; the parent slot gets "0" for a
        // parent record and the stored parentId for a child record.
        Api.getApi1()
                .editEnergyOrganization(
                        UserUtils.getKey(),
                        organizationId,
                        "WEM",
                        deviceName,
                        "1",
                        cardId,
                        ipAddress,
                        "1",
                        null,
                        null,
                        isParentMode ? "0" : parentId,
                        null,
                        null,
                        null,
                        location,
                        workShop,
                        supplier,
                        supplierContact,
                        remark
                )
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int responseCode, @Nullable Object o) {
                        super.dispose(responseCode, o);
                        if (responseCode < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        // operate_status 1, together with the new name, lets the caller update its
                        // entry; the screen stays open, goes back to read-only, and reloads the
                        // record.
                        Intent intent = new Intent();
                        intent.putExtra("operate_status", 1);
                        intent.putExtra("operate_name", deviceName);
                        setResult(RESULT_OK, intent);
                        // Clearing isEditing before setEditable(false) keeps later submit clicks
                        // inert and redraws the detail title with the permitted actions.
                        isEditing = false;
                        setEditable(false);
                        loadEntity();
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    private void onSetValueConfirm(GExtendEditText editText, View v) {
        // Empty input shows a hint and sends nothing.
        String settingPressure = editText.getText().toString();
        if (TextUtils.isEmpty(settingPressure)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_set_value_text));
            return;
        }
        saveSettingPressure(settingPressure);
    }

    /**
     * 弹窗点击菜单
     */
    private void showPopupMenu() {

        // The menu is inflated without a parent and adapted by ScreenUtils2 before it is wrapped
        // in the popup.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_energy_manage, null);
        ScreenUtils2.adaptView(view);
        //绑定视图
        LinearLayout llEdit = view.findViewById(R.id.ll_edit);
        LinearLayout llDelete = view.findViewById(R.id.ll_delete);
        //创建对象
        popupMenu = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //绑定事件
        llEdit.setOnClickListener(this::onEditMenuClick);
        llDelete.setOnClickListener(this::onDeleteMenuClick);
        popupMenu.setContentView(view);
        popupMenu.setFocusable(true);
        // A background drawable together with focusable is the usual Android pairing that lets a
        // tap outside the popup, or the back key, dismiss it.
        popupMenu.setBackgroundDrawable(new ColorDrawable());
        // Anchored below the right icon, the only view that opens this menu.
        popupMenu.showAsDropDown(titleBar.getIvRight());
    }

    /**
     * 删除确认
     */
    private void showDeleteConfirm() {
        // The user is asked before deleting, and only the dialog's right button sends the delete
        // for organizationId.
        DialogUtils.showMsgDialog(
                context,
                getString(R.string.confirm_delete_this_device_hint),
                true,
                new SimpleTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        Api.getApi1()
                                .deleteEnergyOrganization(UserUtils.getKey(), organizationId)
                                .compose(RxSchedulers.applySchedulers())
                                .subscribe(new ResponseObserver<Object>(GF_EnergyWaterElectricActivity.this, ResourceUtils.getResponseErrorText()) {
                                    @Override
                                    public void dispose(int responseCode, @Nullable Object o) {
                                        super.dispose(responseCode, o);
                                        if (responseCode < 1) {
                                            return;
                                        }
                                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                                        Intent intent = new Intent();
                                        // operate_status 2 tells the caller the device was
                                        // deleted, and the screen then closes.
                                        intent.putExtra("operate_status", 2);
                                        setResult(RESULT_OK, intent);
                                        closeAct();

                                    }
                                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
                    }
                }
        );
    }

    private void bindSetValueDialog(Dialog dialog, View view) {
        // These views belong to the dialog layout and are looked up each time the dialog is shown.
        TextView tvSetValue = view.findViewById(R.id.tv_set_value);
        GExtendEditText etSettingPressure = view.findViewById(R.id.et_content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_ok);

        // The dialog title joins the current device name with the set-value label.
        tvSetValue.setText(macNameItem.getText() + getString(R.string.set_value_label));
        // The prefilled value is the displayed text without the "MPa" suffix added in
        // bindForm; a setting pressure of 0.5 arrives in the field as "0.5".
        String shownPressure = settingPressureText.getText().toString();
        etSettingPressure.setText(shownPressure.endsWith("MPa") ? shownPressure.substring(0, shownPressure.length() - 3) : shownPressure);

        tvCancel.setOnClickListener(this::onSetValueCancel);
        // Confirm reads the edit text at click time, so whatever the user typed is what gets sent.
        tvConfirm.setOnClickListener(v -> onSetValueConfirm(etSettingPressure, v));
    }

    private void onSetValueCancel(View v) {
        // Depends on setValueDialog having been set by showSetValueDialog, which is the only path
        // that shows this button.
        setValueDialog.dismiss();
    }

    @Override
    public int getLayoutId() {
        // The layout that holds every view id bound in initView.
        return R.layout.gf_activity_energy_water_electric;
    }

}
