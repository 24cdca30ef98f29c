/*
 * Shows one production task's details in a form, switches it between read-only and edit mode, and
 * sends edits back to the server. initData reads the fragment arguments and starts two requests:
 * one for device and mold status, one for the task detail. The detail response goes through
 * fillForm, which copies it into views and id fields, then applies edit mode and the connection
 * mode. Pickers, list dialogs and the chooser activities (request codes 1 to 3) change those ids
 * and texts in place. onSaveClick validates and may ask about syncing the plan quantity;
 * checkBeforeSave warns about device or mold status; saveTaskDetails posts everything and reloads.
 */
package com.belnoria.xiaozhuge.module.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.ListDialogClickListener;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.DecimalFormatUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.CalculationTaskDateResult;
import com.belnoria.xiaozhuge.data.api.model.GetTaskAssociatedDeviceMoldStatusResult;
import com.belnoria.xiaozhuge.data.api.model.GetTaskDetailInfoResult;
import com.belnoria.xiaozhuge.data.api.model.ListCustomerEntity;
import com.belnoria.xiaozhuge.data.api.model.ProductColorResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.GF_DeviceManageListActivity;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldManageListActivity;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldDetailsResult;
import com.belnoria.xiaozhuge.module.plan.model.AutomaticPlanNumberResult;
import com.belnoria.xiaozhuge.module.task.model.CustomFieldEntity;
import com.belnoria.xiaozhuge.ui.act.function.GF_ChooseProductColorActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import picker.TimePickerDialog;
import rx.RxSchedulers;

/**
 * 任务详情-功能Fragment
 */
public class GF_TaskDetailsFunctionFragment extends GF_BaseFragment {
    /**
     * Task number from the arguments; it keys the detail request, its cache entry and the status
     * request, and is sent with every save.
     */
    private String taskNo;
    /**
     * True while the form is editable. It comes from the arguments, can be set through
     * setEditMode, and is turned off after a successful save or when the loaded task is a test
     * mold.
     */
    private boolean isEdit = false;

    private TextView tvProduct;//产品名称
    private EditText etPlanNo;//计划单号
    private TextView tvOrderNo;//订单号
    private TextView tvProductNo;//产品编号
    private ExtendEditText etSingleOutput;//单模出数
    private TextView tvChooseSingleOutput;//选择单模出数
    private LinearLayout llTaskMac;//任务生产设备
    private TextView tvTaskMac;//任务生产设备
    private ImageView ivTaskMac;//任务生产设备
    private LinearLayout llShift;//班次
    private TextView tvShift;//班次
    private ImageView ivShift;//班次
    private LinearLayout llTaskStartDate;//计划开始时间
    private TextView tvTaskStartDate;//计划开始时间
    private ImageView ivTaskStartDate;//计划开始时间
    private LinearLayout llTaskEndDate;//计划结束时间
    private TextView tvTaskEndDate;//计划结束时间
    private ImageView ivTaskEndDate;//计划结束时间
    private LinearLayout llProductColor;//产品颜色
    private TextView tvProductColor;//产品颜色
    private ImageView ivProductColor;//产品颜色
    private ExtendEditText etMaterialNo;//主原料编号
    private ExtendEditText etMaterialName;//主原料名称
    private ExtendEditText etSpecificationModel;//主原料规格型号
    private ExtendEditText etColorPowderNo;//色粉编号
    private ExtendEditText etColorPowderName;//色粉名称
    private ExtendEditText etPlanQty;//计划数量
    private TextView tvFinishQty;//实际完成数量
    private TextView tvHemoQty;
    private TextView tvTaskPerson;//生产指令单创建人
    private TextView tvTaskChangePerson;
    private ExtendEditText etTaskDesc;//生产指令描述
    private ExtendEditText etPlanNote;//计划单备注
    private EditText etMaterialAcquisition;//单次取料量
    private TextView tvShiftMaterialAcquisition;//班次本模累计吃料量
    private TextView tvActualStartDate;//实际开始生产时间
    private TextView tvActualFinishDate;//实际停机时间
    private TextView tvProductRemark;//产品备注
    private LinearLayout llIsPurge;//是否加急
    private LinearLayout llProductNo;//成品编号
    private View viewProductNo;
    private LinearLayout llShiftGetMat;//班次已领料/班次耗料
    private View viewShiftGetMat;
    private EditText etTaskNote;//生产指令单备注
    private EditText etCustomerName;//客户名称
    private TextView btnChooseCustomer;//选择客户
    private GExtendEditItemView eivSuitMacType;//适用机台吨位
    private GExtendEditItemView eivMoldRen;//模仁
    private GExtendEditItemView eivMoldSavePosition;//模具存放位置
    private EditText etProductWeight;//单次产品重量
    private TextView btnGetPlanNo;//获取计划单号
    private CheckBox cbIsPurge;
    private LinearLayout llActualStartTime;//实际开始时间
    private View viewActualStartTime;//实际开始时间
    private LinearLayout llActualEndTime;//实际结束时间
    private View viewActualEndTime;//实际结束时间
    private GExtendEditItemView eivCustom1;
    private GExtendEditItemView eivCustom2;
    private GExtendEditItemView eivCustom3;
    private GExtendEditItemView eivCustom4;
    private GExtendEditItemView eivCustom5;
    private GExtendEditItemView eivCustom6;
    private GExtendEditItemView eivCustom7;
    private GExtendEditItemView eivCustom8;
    private GExtendEditItemView eivCustom9;
    private GExtendEditItemView eivCustom10;
    private GExtendChooseItemView civCustomChoose1;
    private GExtendChooseItemView civCustomChoose2;
    private GExtendChooseItemView civCustomChoose3;
    private GExtendChooseItemView civCustomChoose4;
    private GExtendChooseItemView civCustomChoose5;
    private GExtendChooseItemView civCustomChoose6;
    private GExtendChooseItemView civCustomChoose7;
    private GExtendChooseItemView civCustomChoose8;
    private GExtendChooseItemView civCustomChoose9;
    private GExtendChooseItemView civCustomChoose10;
    /**
     * Custom field definitions taken by position from the detail's custom list, slots 1 to 10; a
     * null slot hides both of its views and is left out of the saved JSON.
     */
    private CustomFieldEntity customField1;
    private CustomFieldEntity customField2;
    private CustomFieldEntity customField3;
    private CustomFieldEntity customField4;
    private CustomFieldEntity customField5;
    private CustomFieldEntity customField6;
    private CustomFieldEntity customField7;
    private CustomFieldEntity customField8;
    private CustomFieldEntity customField9;
    private CustomFieldEntity customField10;
    /**
     * True when the matching custom field has type 1, or after fillForm blanked the form;
     * setEditable then keeps that slot's edit view out of the normal editable style even in edit
     * mode.
     */
    private boolean custom1Fixed;
    private boolean custom2Fixed;
    private boolean custom3Fixed;
    private boolean custom4Fixed;
    private boolean custom5Fixed;
    private boolean custom6Fixed;
    private boolean custom7Fixed;
    private boolean custom8Fixed;
    private boolean custom9Fixed;
    private boolean custom10Fixed;

    private GExtendEditItemView eivMoldNo;
    private GExtendChooseItemView civMoldName;
    private String moldName;
    /**
     * Id of the chosen mold; dropped when mold fields are hidden, and passed to the end-date
     * estimate, the customer list and the device chooser.
     */
    private String moldId;
    /**
     * Product id from the loaded detail; when empty, the end-date estimate is skipped and a mold
     * pick fetches its single-mold output from the server.
     */
    private String productId;
    /**
     * Extra weight added to each product weight in recalculateAccessVolume; parsed from the detail
     * and reset to 0 when the form is blanked.
     */
    private float headWeight;
    private String planQuantity;//任务变更前的计划数量
    private String planPlanQty;//任务变更前的产品计划数量
    private String noAssignPlanQty;//产品可计划数量
    /**
     * Selected device id; onSaveClick refuses to save while it is empty.
     */
    private String taskMacId;
    private String shiftId;
    /**
     * Planned start and end kept as Date values beside their text views, so comparisons and the
     * estimate need not reparse the text; onStartDateSelected and onEndDateSelected keep the end
     * from being earlier than the start.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Selected color id and name, both sent on save; cleared together when a cancelled color
     * chooser returns a list for which isNameAvailable returns true.
     */
    private String colorId, colorName;
    /**
     * Cache key for the task detail request, built in initData from the request name and the task
     * number.
     */
    private String cacheKey;
    /**
     * Color list last returned by the color chooser, handed back to it on the next open so it
     * starts from that list.
     */
    private ArrayList<ProductColorResult.ProductColorsBean> productColors;

    /**
     * Shift options, null until the first successful load; once set, shift clicks open the dialog
     * without another request.
     */
    private List<DropdownItem> shiftList;

    /**
     * Last loaded detail; null before the first response, or after a failed load with isClearCache
     * set, which blanks the form.
     */
    private GetTaskDetailInfoResult taskDetail;
    private List<ListCustomerEntity> customers;
    /**
     * Device and mold flags read by checkBeforeSave. It starts as an empty object so it is never
     * null, is replaced by the server's first entry, and is patched whenever a new mold or device
     * is chosen.
     */
    private GetTaskAssociatedDeviceMoldStatusResult deviceMoldStatus;
    /**
     * True when the connection mode is "3"; mold views are then hidden, mold values are sent as
     * null and mold warnings are skipped.
     */
    private boolean hideMoldFields;
    /**
     * Read from the arguments with a default of true; when false the device row ignores clicks and
     * its arrow stays hidden in edit mode.
     */
    private boolean canEditMac;

    /**
     * Editing weight or quantity reruns the estimates.
     */
    private final SimpleTextWatcher weightWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            recalculateAccessVolume();
        }
    };
    /**
     * Whenever the plan quantity changes, reruns the end-date estimate from the current start and
     * then the material amount.
     */
    private final SimpleTextWatcher qtyWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            recalculateEndDate(startDate);
            recalculateAccessVolume();
        }
    };

    /**
     * Dialogs and pickers are built on first use and reused afterwards, so each keeps the data it
     * was built with unless setData or setDate updates it.
     */
    private AutoListDialog<String> outputDialog;
    private AutoListDialog<DropdownItem> shiftDialog;
    private AutoListDialog<ListCustomerEntity> customerDialog;
    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;

    @Override
    public int getLayoutId() {
        return R.layout.gf_fragment_task_details_function;
    }

    /**
     * Binds the views by id; the other methods use these fields without null checks, so this must
     * have run before any of them.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        tvProduct = findViewById(R.id.tv_product);
        etPlanNo = findViewById(R.id.et_plan_no);
        tvOrderNo = findViewById(R.id.tv_order_no);
        tvProductNo = findViewById(R.id.tv_product_no);
        civMoldName = findViewById(R.id.civ_mold_name);
        eivMoldNo = findViewById(R.id.eiv_mold_no);
        llSingleOutput = findViewById(R.id.ll_single_output);
        etSingleOutput = findViewById(R.id.et_single_output);
        tvChooseSingleOutput = findViewById(R.id.tv_choose_single_output);
        llTaskMac = findViewById(R.id.ll_task_mac);
        tvTaskMac = findViewById(R.id.tv_task_mac);
        ivTaskMac = findViewById(R.id.iv_task_mac);
        llShift = findViewById(R.id.ll_shift);
        tvShift = findViewById(R.id.tv_shift);
        ivShift = findViewById(R.id.iv_shift);
        llTaskStartDate = findViewById(R.id.ll_task_start_date);
        tvTaskStartDate = findViewById(R.id.tv_task_start_date);
        ivTaskStartDate = findViewById(R.id.iv_task_start_date);
        llTaskEndDate = findViewById(R.id.ll_task_end_date);
        tvTaskEndDate = findViewById(R.id.tv_task_end_date);
        ivTaskEndDate = findViewById(R.id.iv_task_end_date);
        llProductColor = findViewById(R.id.ll_product_color);
        tvProductColor = findViewById(R.id.tv_product_color);
        ivProductColor = findViewById(R.id.iv_product_color);
        etMaterialNo = findViewById(R.id.et_material_no);
        etMaterialName = findViewById(R.id.et_material_name);
        etSpecificationModel = findViewById(R.id.et_guige_xinghao);
        etColorPowderNo = findViewById(R.id.et_sefen_no);
        etColorPowderName = findViewById(R.id.et_sefen_name);
        etPlanQty = findViewById(R.id.et_plan_qty);
        tvFinishQty = findViewById(R.id.tv_finish_qty2);
        tvHemoQty = findViewById(R.id.tv_hemo_qty);
        tvTaskPerson = findViewById(R.id.tv_task_person);
        etTaskDesc = findViewById(R.id.et_task_desc);
        etPlanNote = findViewById(R.id.et_plan_note);
        tvTaskChangePerson = findViewById(R.id.tv_task_change_person);
        etMaterialAcquisition = findViewById(R.id.et_material_acquisition);
        tvShiftMaterialAcquisition = findViewById(R.id.tv_shift_material_acquisition);
        tvActualStartDate = findViewById(R.id.tv_actual_start_date);
        tvActualFinishDate = findViewById(R.id.tv_actual_finish_date);
        llIsPurge = findViewById(R.id.ll_is_purge);
        llProductNo = findViewById(R.id.ll_product_no);
        viewProductNo = findViewById(R.id.view_product_no);
        llShiftGetMat = findViewById(R.id.ll_shift_get_mat);
        viewShiftGetMat = findViewById(R.id.view_shift_get_mat);
        etTaskNote = findViewById(R.id.et_task_note);
        etCustomerName = findViewById(R.id.et_customer_name);
        btnChooseCustomer = findViewById(R.id.btn_choose_customer);
        eivSuitMacType = findViewById(R.id.eiv_suit_mac_type);
        eivMoldRen = findViewById(R.id.eiv_mold_ren);
        eivMoldSavePosition = findViewById(R.id.eiv_mold_save_position);
        etProductWeight = findViewById(R.id.et_product_weight);
        btnGetPlanNo = findViewById(R.id.btn_get_plan_no);
        cbIsPurge = findViewById(R.id.cb_is_purge);
        llActualStartTime = findViewById(R.id.ll_actual_start_time);
        viewActualStartTime = findViewById(R.id.view_actual_start_time);
        llActualEndTime = findViewById(R.id.ll_actual_end_time);
        viewActualEndTime = findViewById(R.id.view_actual_end_time);
        tvProductRemark = findViewById(R.id.tv_product_note);

        eivCustom1 = findViewById(R.id.eiv_custom_1);
        eivCustom2 = findViewById(R.id.eiv_custom_2);
        eivCustom3 = findViewById(R.id.eiv_custom_3);
        eivCustom4 = findViewById(R.id.eiv_custom_4);
        eivCustom5 = findViewById(R.id.eiv_custom_5);
        eivCustom6 = findViewById(R.id.eiv_custom_6);
        eivCustom7 = findViewById(R.id.eiv_custom_7);
        eivCustom8 = findViewById(R.id.eiv_custom_8);
        eivCustom9 = findViewById(R.id.eiv_custom_9);
        eivCustom10 = findViewById(R.id.eiv_custom_10);

        civCustomChoose1 = findViewById(R.id.civ_custom_choose_1);
        civCustomChoose2 = findViewById(R.id.civ_custom_choose_2);
        civCustomChoose3 = findViewById(R.id.civ_custom_choose_3);
        civCustomChoose4 = findViewById(R.id.civ_custom_choose_4);
        civCustomChoose5 = findViewById(R.id.civ_custom_choose_5);
        civCustomChoose6 = findViewById(R.id.civ_custom_choose_6);
        civCustomChoose7 = findViewById(R.id.civ_custom_choose_7);
        civCustomChoose8 = findViewById(R.id.civ_custom_choose_8);
        civCustomChoose9 = findViewById(R.id.civ_custom_choose_9);
        civCustomChoose10 = findViewById(R.id.civ_custom_choose_10);
    }

    /**
     * Reads the arguments, builds the cache key, then starts both loads. loadDeviceMoldStatus
     * creates its status object synchronously, so the object exists before the detail response can
     * reach fillForm or a save.
     */
    @Override
    public void initData() {
        taskNo = getArguments().getString("taskNo");
        isEdit = getArguments().getBoolean("isEdit", false);
        // A missing canEditMac defaults to true, unlike isEdit, which defaults to false.
        canEditMac = getArguments().getBoolean("canEditMac", true);
        cacheKey = DataCacheUtils.generateRequestCacheKey("getTaskDetailInfo", taskNo);

        loadDeviceMoldStatus();
        // Passing true selects strategy 2 for this first load; the reload after a save uses 0.
        loadTaskDetail(true);
    }

    /**
     * Wires the click handlers and applies the initial mode; fillForm applies the mode again once
     * the detail arrives and the custom-field flags are known.
     */
    @Override
    public void initEvent() {
        llTaskStartDate.setOnClickListener(this::onStartDateClick);
        llTaskEndDate.setOnClickListener(this::onEndDateClick);
        tvChooseSingleOutput.setOnClickListener(this::onOutputClick);
        llShift.setOnClickListener(this::onShiftClick);
        civMoldName.setOnClickListener(this::onMoldClick);
        llTaskMac.setOnClickListener(this::onDeviceClick);
        llProductColor.setOnClickListener(this::onColorClick);
        btnGetPlanNo.setOnClickListener(this::onPlanNoClick);
        btnChooseCustomer.setOnClickListener(this::onCustomerClick);

        setEditable(isEdit);
    }

    /**
     * Handles the three chooser activities started with request codes 1 (mold), 2 (device) and 3
     * (color); only code 3 also reacts to a cancel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    eivMoldNo.setText(data.getStringExtra("moldNo"));
                    moldId = data.getStringExtra("moldId");
                    moldName = data.getStringExtra("moldName");
                    String moldCustomState = data.getStringExtra("moldCustomState");
                    civMoldName.setText(formatMoldName(moldName, moldCustomState));

                    // Copies the new mold's flags into deviceMoldStatus, so checkBeforeSave warns
                    // about the mold actually chosen rather than the one loaded with the task.
                    deviceMoldStatus.setMoldName(moldName);
                    deviceMoldStatus.setMoldProduce(data.getBooleanExtra("under_produce", false));
                    deviceMoldStatus.setMoldFix(data.getBooleanExtra("under_repair", false));
                    deviceMoldStatus.setMoldMaintenance(data.getBooleanExtra("under_maintain", false));

                    boolean isRelationData = data.getBooleanExtra("isRelationData", false);
                    // With no product, or when the chooser marks the mold as related to the
                    // product, the output for the pair is fetched from the server; otherwise the
                    // mold's own output is used and a toast says the two are not related.
                    if (TextUtils.isEmpty(productId) || isRelationData) {
                        //如果产品为空，或模具和产品相关联，则获取模具对应产品的单模出数
                        loadMoldOutput(moldId, productId);
                    } else {
                        String singleOutput = data.getStringExtra("moldSingleOutput");
                        etSingleOutput.setText(singleOutput);
                        ToastUtils.showNormalToast(getString(R.string.mold_and_product_not_relative_hint));
                    }
                    // Both calls run whichever branch was taken above: the mold details fill
                    // position, insert and applicable model, and loadCustomers(false) puts the
                    // first returned customer's name into the field.
                    loadMoldDetails(moldId);
                    loadCustomers(false);
                    break;
                case 2:
                    String deviceName = data.getStringExtra("deviceName");
                    taskMacId = data.getStringExtra("deviceId");
                    // Applied before the name is shown, so choosing a device in connection mode
                    // "3" hides and clears the mold fields at once.
                    applyConnectWay(data.getStringExtra("connectWay"));

                    // As with the mold, the device flags are patched so the save warning reflects
                    // the new choice.
                    deviceMoldStatus.setMacName(deviceName);
                    deviceMoldStatus.setDeviceFix(data.getBooleanExtra("under_repair", false));
                    deviceMoldStatus.setDeviceMaintenance(data.getBooleanExtra("under_maintain", false));

                    tvTaskMac.setText(deviceName);
                    break;
                case 3:
                    String selectedName = data.getStringExtra("colorName");
                    colorId = data.getStringExtra("colorId");
                    colorName = data.getStringExtra("colorName");
                    // The chooser's color list is stored so the next open starts from it.
                    productColors = data.getParcelableArrayListExtra("customData");
                    tvProductColor.setText(selectedName);
                    break;
                default:
                    break;
            }
        } else if (Activity.RESULT_CANCELED == resultCode && requestCode == 3) {
            // A cancel may come without an Intent; nothing changes then.
            if (data == null) {
                return;
            }
            productColors = data.getParcelableArrayListExtra("customData");
            // Even on cancel the chooser returns its list. When isNameAvailable returns true for
            // the current id and name against that list, the selection is cleared from both fields
            // and the view.
            boolean isCleared = GF_ChooseProductColorActivity.isNameAvailable(colorId, colorName, productColors);
            if (isCleared) {
                colorId = null;
                colorName = null;
                tvProductColor.setText("");
            }
        }
    }

    /**
     * 单模出数
     */
    private LinearLayout llSingleOutput;

    /**
     * Sets mold visibility from the connection mode. For "3" every mold view is hidden and cleared
     * and moldId is dropped, so onSaveClick skips the mold checks and saveTaskDetails sends no
     * position. For any other value, null included, the mold views return, with the mold number
     * shown only outside edit mode, as setEditable does.
     */
    private void applyConnectWay(String connectWay) {
        this.hideMoldFields = "3".equals(connectWay);
        if (hideMoldFields) {
            eivMoldNo.setVisibility(View.GONE);
            civMoldName.setVisibility(View.GONE);
            llSingleOutput.setVisibility(View.GONE);
            eivMoldSavePosition.setVisibility(View.GONE);
            eivMoldRen.setVisibility(View.GONE);
            eivSuitMacType.setVisibility(View.GONE);
            eivMoldNo.setText("");
            civMoldName.setText("");
            etSingleOutput.setText("");
            eivMoldSavePosition.setText("");
            eivMoldRen.setText("");
            eivSuitMacType.setText("");
            moldId = null;
        } else {
            eivMoldNo.setVisibility(isEdit ? View.GONE : View.VISIBLE);
            civMoldName.setVisibility(View.VISIBLE);
            llSingleOutput.setVisibility(View.VISIBLE);
            eivMoldSavePosition.setVisibility(View.VISIBLE);
            eivMoldRen.setVisibility(View.VISIBLE);
            eivSuitMacType.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Built from the customers field on first use; later calls only show it, because loadCustomers
     * has already pushed the new list with setData.
     */
    private void showCustomerDialog() {
        if (customerDialog == null) {
            customerDialog = DialogUtils.showListDialogAuto(context, getString(R.string.choose_customer_text), customers,
                    this::onCustomerChosen);
        } else {
            customerDialog.show();
        }
    }

    /**
     * Offers 1 to 99 as the single-mold output; the loop stops before 100, so there are 99
     * entries.
     */
    private void showOutputDialog() {
        if (outputDialog == null) {
            List<String> output = new ArrayList<>();
            for (int i = 1; i < 100; i++) {
                output.add(i + "");
            }
            outputDialog = DialogUtils.showListDialogAuto(
                    context, getString(R.string.choose_output_text),
                    output, this::onOutputChosen
            );
        } else {
            outputDialog.show();
        }
    }

    /**
     * Needs shiftList to be set first; onShiftClick takes care of that.
     */
    private void showShiftDialog() {
        if (shiftDialog == null) {
            shiftDialog = DialogUtils.showListDialogAuto(context, getString(R.string.choose_shift_text),
                    shiftList, this::onShiftChosen);
        } else {
            shiftDialog.show();
        }
    }

    /**
     * Gathers every field as trimmed text and posts it in one request. moldNo and singleMoldNo are
     * null when mold fields are hidden. isRePlanQty is sent as "1" or "0" and comes from the
     * answer to onSaveClick's sync dialog, or false when no dialog was shown.
     */
    private void saveTaskDetails(@Nullable String moldNo, @Nullable String singleMoldNo,
                                 String planQty, boolean isRePlanQty) {
        String taskStartDate = tvTaskStartDate.getText().toString().trim();
        String taskEndDate = tvTaskEndDate.getText().toString().trim();
        String colorPowderNo = etColorPowderNo.getText().toString().trim();
        String colorPowderName = etColorPowderName.getText().toString().trim();
        String specificationModel = etSpecificationModel.getText().toString().trim();
        String materialNo = etMaterialNo.getText().toString().trim();
        String materialName = etMaterialName.getText().toString().trim();
        String taskDescription = etTaskDesc.getText().toString().trim();
        String planNotes = etTaskNote.getText().toString().trim();
        String realPlanNote = etPlanNote.getText().toString().trim();
        String productWeight = etProductWeight.getText().toString().trim();
        String taskSingleAccessVolume = etMaterialAcquisition.getText().toString().trim();
        String moldPosition = hideMoldFields ? null : eivMoldSavePosition.getText().trim();
        String customerName = etCustomerName.getText().toString().trim();
        String planNo = etPlanNo.getText().toString().trim();
        // For each slot, the chooser view's text is read when it is visible and the edit view's
        // text otherwise; bindCustomField shows the chooser only for type 3.
        String customValue1 = (civCustomChoose1.getVisibility() == View.VISIBLE ? civCustomChoose1.getText() : eivCustom1.getText()).trim();
        String customValue2 = (civCustomChoose2.getVisibility() == View.VISIBLE ? civCustomChoose2.getText() : eivCustom2.getText()).trim();
        String customValue3 = (civCustomChoose3.getVisibility() == View.VISIBLE ? civCustomChoose3.getText() : eivCustom3.getText()).trim();
        String customValue4 = (civCustomChoose4.getVisibility() == View.VISIBLE ? civCustomChoose4.getText() : eivCustom4.getText()).trim();
        String customValue5 = (civCustomChoose5.getVisibility() == View.VISIBLE ? civCustomChoose5.getText() : eivCustom5.getText()).trim();
        String customValue6 = (civCustomChoose6.getVisibility() == View.VISIBLE ? civCustomChoose6.getText() : eivCustom6.getText()).trim();
        String customValue7 = (civCustomChoose7.getVisibility() == View.VISIBLE ? civCustomChoose7.getText() : eivCustom7.getText()).trim();
        String customValue8 = (civCustomChoose8.getVisibility() == View.VISIBLE ? civCustomChoose8.getText() : eivCustom8.getText()).trim();
        String customValue9 = (civCustomChoose9.getVisibility() == View.VISIBLE ? civCustomChoose9.getText() : eivCustom9.getText()).trim();
        String customValue10 = (civCustomChoose10.getVisibility() == View.VISIBLE ? civCustomChoose10.getText() : eivCustom10.getText()).trim();

        // Only slots with a definition are sent, in slot order. Each current value is written into
        // the same entity object held in the field, and the list is serialized with Gson into one
        // JSON string.
        List<CustomFieldEntity> customList = new ArrayList<>();
        if (customField1 != null) {
            customField1.setValue(customValue1);
            customList.add(customField1);
        }
        if (customField2 != null) {
            customField2.setValue(customValue2);
            customList.add(customField2);
        }
        if (customField3 != null) {
            customField3.setValue(customValue3);
            customList.add(customField3);
        }
        if (customField4 != null) {
            customField4.setValue(customValue4);
            customList.add(customField4);
        }
        if (customField5 != null) {
            customField5.setValue(customValue5);
            customList.add(customField5);
        }
        if (customField6 != null) {
            customField6.setValue(customValue6);
            customList.add(customField6);
        }
        if (customField7 != null) {
            customField7.setValue(customValue7);
            customList.add(customField7);
        }
        if (customField8 != null) {
            customField8.setValue(customValue8);
            customList.add(customField8);
        }
        if (customField9 != null) {
            customField9.setValue(customValue9);
            customList.add(customField9);
        }
        if (customField10 != null) {
            customField10.setValue(customValue10);
            customList.add(customField10);
        }
        String customJson = new Gson().toJson(customList);
        // The urgent checkbox maps to 1 when checked and 0 otherwise.
        int isPrePlan = cbIsPurge.isChecked() ? 1 : 0;

        Api.getApi1().editTaskDetails(
                UserUtils.getKey(), taskNo, colorId, moldNo, taskStartDate, taskEndDate, taskMacId,
                shiftId, colorPowderNo, colorPowderName, singleMoldNo, specificationModel, materialNo,
                materialName, taskDescription, planNotes, planQty, isRePlanQty ? "1" : "0",
                colorName, productWeight, taskSingleAccessVolume, moldPosition, realPlanNote,
                customerName, planNo, isPrePlan, customJson)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        // Codes below 1 count as failure; the observer was built with the
                        // save-failed message. On success the host activity is told that edit mode
                        // ended, the form goes read-only and the detail reloads with strategy 0.
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.save_success));
                        ((GF_TaskDetailsFunctionActivity) getActivity()).onEditStateChanged(false);
                        isEdit = false;
                        setEditable(false);
                        loadTaskDetail(false);
                    }
                }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * Does not open until a start exists, because onEndDateSelected compares against startDate.
     * The picker opens on the current end, or on the current time when there is none.
     */
    private void showEndDatePicker() {
        if (startDate == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_start_date));
            return;
        }
        Calendar calendar = Calendar.getInstance();
        if (endDate != null) {
            calendar.setTime(endDate);
        }
        if (endTimePicker == null) {
            endTimePicker = DialogUtils.showYMDHMTimePop(context, calendar,
                    this::onEndDateSelected);
        } else {
            endTimePicker.setDate(calendar);
            endTimePicker.show();
        }
    }

    /**
     * Opens on the current start or on the current time. The choice goes to recalculateEndDate,
     * not straight to onStartDateSelected, so the start is stored only inside that method's server
     * callback.
     */
    private void showStartDatePicker() {
        Calendar calendar = Calendar.getInstance();
        if (startDate != null) {
            calendar.setTime(startDate);
        }
        if (startTimePicker == null) {
            startTimePicker = DialogUtils.showYMDHMTimePop(context, calendar,
                    this::recalculateEndDate);
        } else {
            startTimePicker.setDate(calendar);
            startTimePicker.show();
        }
    }

    /**
     * Material amount = (product weight + head weight) × plan quantity / 1000, shown with 4
     * decimals. Example: weight 12.5, head weight 2.5 and quantity 400 give 15 × 400 / 1000 = 6.
     * Nothing happens without a loaded detail or with an empty weight.
     */
    private void recalculateAccessVolume() {
        if (taskDetail == null) {
            return;
        }
        String pricStr = etProductWeight.getText().toString().trim();
        if (TextUtils.isEmpty(pricStr)) {
            return;
        }
        String newQty = etPlanQty.getText().toString().trim();
        float weight = NumberFormatUtils.parseFloat(pricStr);
        float qty = NumberFormatUtils.parseFloat(newQty);
        float acessVolume = (weight + headWeight) * qty / 1000;
        etMaterialAcquisition.setText(DecimalFormatUtils.formatDecimal(acessVolume, 4));
    }

    /**
     * Asks the server for an end time from the product, quantity, mold, single output and
     * formatted start. With no product, or an empty or zero quantity, no request is made; the end
     * is filled with the current time only when it is missing.
     */
    private void recalculateEndDate(Date start) {
        if (start == null) {
            return;
        }
        if (TextUtils.isEmpty(productId)) {
            if (endDate == null) {
                endDate = new Date();
                tvTaskEndDate.setText(DateTimeUtils.formatDateTime(endDate));
            }
            return;
        }
        String qty = etPlanQty.getText().toString().trim();
        if (TextUtils.isEmpty(qty) || NumberFormatUtils.parseInt(qty) == 0) {
            if (endDate == null) {
                endDate = new Date();
                tvTaskEndDate.setText(DateTimeUtils.formatDateTime(endDate));
            }
            return;
        }
        String startTime = DateTimeUtils.formatDateTime(start);
        String singleOutput = etSingleOutput.getText().toString();
        Api.getApi1().calculationTaskDate(UserUtils.getKey(), productId, qty,
                moldId, singleOutput
                , startTime).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<CalculationTaskDateResult>(this) {

            @Override
            public void dispose(int code, @Nullable CalculationTaskDateResult data) {
                if (code < 1) {
                    return;
                }
                if (data == null) {
                    return;
                }

                // The start is stored here, and onStartDateSelected may move the end up to it. An
                // end returned with the on/off flag set then replaces it, unless the returned text
                // does not parse.
                onStartDateSelected(start);
                if (data.isOnOff()) {
                    // The Date and the text both come from the same server string, so they stay in
                    // step.
                    Date time = DateTimeUtils.parseDateTime(data.getEndTime());
                    if (time == null) {
                        return;
                    }
                    endDate = time;
                    tvTaskEndDate.setText(data.getEndTime());
                }
            }
        });
    }

    /**
     * Shows one slot as either a chooser or an edit view. Type 3 uses the chooser. Type 2 uses the
     * edit view, limited to signed decimal numbers. Any other type uses a plain edit view. A null
     * field hides both.
     */
    private void bindCustomField(CustomFieldEntity customField, GExtendEditItemView eivCustom, GExtendChooseItemView custChoose) {
        if (customField == null) {
            eivCustom.setVisibility(View.GONE);
            custChoose.setVisibility(View.GONE);
        } else {
            if (customField.getType() == 3) {
                eivCustom.setVisibility(View.GONE);
                custChoose.setVisibility(View.VISIBLE);
                custChoose.setTitle(customField.getName());
                custChoose.setText(customField.getValue());
                // A new list dialog is built on every click from the captured customField's
                // values; the picked item's value is written into the chooser.
                custChoose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showListDialogAuto(context, customField.getValues(), new ListDialogClickListener<CustomFieldEntity.CustomFieldChooseList>() {
                            @Override
                            public void onClick(int position, CustomFieldEntity.CustomFieldChooseList item) {
                                custChoose.setText(item.getValue());
                            }
                        });
                    }
                });
            } else {
                eivCustom.setVisibility(View.VISIBLE);
                custChoose.setVisibility(View.GONE);
                eivCustom.setTitle(customField.getName());
                eivCustom.setText(customField.getValue());
                if (customField.getType() == 2) {
                    eivCustom.getEtContent().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
            }
        }
    }

    /**
     * Copies taskDetail into the views and into the id, date and quantity fields, or blanks all of
     * them when it is null.
     */
    @SuppressLint("SetTextI18n")
    private void fillForm() {
        if (taskDetail == null) {
            // Clearing these three quantities turns off the sync check in onSaveClick. Every
            // custom slot is then marked fixed, so setEditable gives none of them the editable
            // style.
            planQuantity = null;
            planPlanQty = null;
            noAssignPlanQty = null;
            headWeight = 0;

            tvOrderNo.setText("");
            etPlanNo.setText("");
            tvProduct.setText("");
            tvProductNo.setText("");
            civMoldName.setText("");
            eivMoldNo.setText("");
            etSingleOutput.setText("");
            taskMacId = null;
            moldName = null;
            tvTaskMac.setText("");
            shiftId = null;
            tvShift.setText("");
            startDate = null;
            tvTaskStartDate.setText("");
            endDate = null;
            tvTaskEndDate.setText("");
            colorId = null;
            colorName = null;
            tvProductColor.setText("");
            eivSuitMacType.setText("");
            etMaterialNo.setText("");
            etMaterialName.setText("");
            etSpecificationModel.setText("");
            etColorPowderNo.setText("");
            etColorPowderName.setText("");
            etPlanQty.setText("");
            tvFinishQty.setText("");
            tvHemoQty.setText("");
            tvTaskPerson.setText("");
            tvTaskChangePerson.setText("");
            etTaskDesc.setText("");
            etTaskNote.setText("");
            etPlanNote.setText("");
            etCustomerName.setText("");
            eivMoldSavePosition.setText("");
            eivMoldRen.setText("");
            etMaterialAcquisition.setText("");
            tvShiftMaterialAcquisition.setText("");
            etProductWeight.setText("");
            tvActualStartDate.setText("");
            tvActualFinishDate.setText("");
            tvProductRemark.setText("");
            cbIsPurge.setChecked(false);

            eivCustom1.setText(null);
            eivCustom2.setText(null);
            eivCustom3.setText(null);
            eivCustom4.setText(null);
            eivCustom5.setText(null);
            eivCustom6.setText(null);
            eivCustom7.setText(null);
            eivCustom8.setText(null);
            eivCustom9.setText(null);
            eivCustom10.setText(null);
            civCustomChoose1.setText(null);
            civCustomChoose2.setText(null);
            civCustomChoose3.setText(null);
            civCustomChoose4.setText(null);
            civCustomChoose5.setText(null);
            civCustomChoose6.setText(null);
            civCustomChoose7.setText(null);
            civCustomChoose8.setText(null);
            civCustomChoose9.setText(null);
            civCustomChoose10.setText(null);

            custom1Fixed = true;
            custom2Fixed = true;
            custom3Fixed = true;
            custom4Fixed = true;
            custom5Fixed = true;
            custom6Fixed = true;
            custom7Fixed = true;
            custom8Fixed = true;
            custom9Fixed = true;
            custom10Fixed = true;
        } else {
            // The watchers come off first; otherwise each setText below would fire them, starting
            // an end-date request and replacing the saved material amount with a recalculated one.
            etProductWeight.removeTextChangedListener(weightWatcher);
            etPlanQty.removeTextChangedListener(qtyWatcher);
            moldId = taskDetail.getMoldId();
            productId = taskDetail.getProductId();

            planQuantity = taskDetail.getPlanQuantity();
            planPlanQty = taskDetail.getPlanPlanQty();
            noAssignPlanQty = taskDetail.getNoAssignPlanQty();
            headWeight = NumberFormatUtils.parseFloat(taskDetail.getHeadWeight());

            cbIsPurge.setChecked("1".equals(taskDetail.getUrgent()));
            etCustomerName.setText(taskDetail.getCustomerName());
            tvProduct.setText(taskDetail.getProductName());
            etPlanNo.setText(taskDetail.getPlanNumber());
            tvOrderNo.setText(taskDetail.getOrderNumber());
            tvProductNo.setText(taskDetail.getProductNumber());
            civMoldName.setText(formatMoldName(taskDetail.getMouldName(), taskDetail.getMoldCustomizedStatus()));
            eivMoldNo.setText(taskDetail.getMouldNumber());
            eivMoldRen.setText(taskDetail.getMoldInsert());
            etProductWeight.setText(taskDetail.getProductWeight() == null ? null : taskDetail.getProductWeight() + "");
            eivMoldSavePosition.setText(taskDetail.getMoldPosition());
            eivSuitMacType.setText(taskDetail.getMachineType());
            etSingleOutput.setText(taskDetail.getSingleMoldNo());

            taskMacId = taskDetail.getMacId();
            moldName = taskDetail.getMouldName();
            tvTaskMac.setText(taskDetail.getTaskMachine());
            shiftId = taskDetail.getShiftId();
            tvShift.setText(taskDetail.getShift());
            // Dates are parsed from the same strings the text views show; if parsing yields null,
            // onSaveClick refuses to save until a date is picked.
            startDate = DateTimeUtils.parseDateTime(taskDetail.getTaskStartTime());
            tvTaskStartDate.setText(taskDetail.getTaskStartTime());
            endDate = DateTimeUtils.parseDateTime(taskDetail.getTaskEndTime());
            tvTaskEndDate.setText(taskDetail.getTaskEndTime());
            colorId = taskDetail.getColorId();
            colorName = taskDetail.getColor();
            tvProductColor.setText(taskDetail.getColor());
            etMaterialNo.setText(taskDetail.getMaterialNumber());
            etMaterialName.setText(taskDetail.getMaterialName());
            etSpecificationModel.setText(taskDetail.getSpecificationModel());
            etColorPowderNo.setText(taskDetail.getColorPowderNumber());
            etColorPowderName.setText(taskDetail.getColorPowderName());
            etPlanQty.setText(taskDetail.getPlanQuantity());
            tvFinishQty.setText(taskDetail.getFinishQuantity());
            tvHemoQty.setText(taskDetail.getCoModulus());
            tvTaskPerson.setText(taskDetail.getTaskListCreator());
            tvTaskChangePerson.setText(taskDetail.getTaskChangePerson());
            etTaskDesc.setText(taskDetail.getTaskDescription());
            etTaskNote.setText(taskDetail.getPlanNotes());
            etPlanNote.setText(taskDetail.getRealPlanNote());
            etMaterialAcquisition.setText(taskDetail.getTaskSingleAccessVolume());
            tvShiftMaterialAcquisition.setText(taskDetail.getShiftIntake());
            tvActualStartDate.setText(taskDetail.getActualStartDate());
            tvActualFinishDate.setText(taskDetail.getActualFinishDate());
            tvProductRemark.setText(taskDetail.getProductRemark());

            // Order matters here. The custom flags must be set before setEditable reads them, and
            // applyConnectWay runs last so that its mold visibility overrides setEditable's in
            // connection mode "3".
            bindCustomFields();
            setEditable(isEdit);
            applyConnectWay(taskDetail.getConnectWay());

            // Listeners are removed before the fields are filled and added again once a detail is
            // bound.
            etProductWeight.addTextChangedListener(weightWatcher);
            etPlanQty.addTextChangedListener(qtyWatcher);
        }
    }

    /**
     * Fetches generated plan numbers with the argument "0" and uses the first one; an empty list
     * shows the failure toast, and a null number becomes an empty field.
     */
    private void loadAutoPlanNumber() {
        Api.getApi1().getAutomaticPlanNumber(UserUtils.getKey(), "0").compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<AutomaticPlanNumberResult>>(this, getString(R.string.auto_get_failed)) {
                    @Override
                    public void dispose(int code, @Nullable List<AutomaticPlanNumberResult> data) {
                        if (code < 1) {
                            return;
                        }
                        if (data == null || data.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.auto_get_failed));
                            return;
                        }

                        String planNo = data.get(0).getPlanNumber();
                        if (planNo == null) {
                            planNo = "";
                        }
                        etPlanNo.setText(planNo);
                        // The caret moves to the end only if the field already has focus.
                        if (etPlanNo.hasFocus()) {
                            etPlanNo.setSelection(planNo.length());
                        }
                    }
                });
    }

    /**
     * The flags object is replaced before the request, so older flags are dropped. On failure or
     * an empty list the empty object stays, and checkBeforeSave reads whatever an empty object
     * reports.
     */
    private void loadDeviceMoldStatus() {
        deviceMoldStatus = new GetTaskAssociatedDeviceMoldStatusResult();
        Api.getApi1().getTaskAssociatedDeviceMoldStatus(UserUtils.getKey(), taskNo).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<GetTaskAssociatedDeviceMoldStatusResult>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable List<GetTaskAssociatedDeviceMoldStatusResult> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        deviceMoldStatus = data.get(0);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Fills mold position, insert and applicable model for the given mold; a failure or a null
     * body leaves them as they were.
     */
    private void loadMoldDetails(String id) {
        Api.getApi1().getMoldDetails(UserUtils.getKey(), id, false).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<MoldDetailsResult>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable MoldDetailsResult data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }
                        eivMoldSavePosition.setText(data.getLocation());
                        eivMoldRen.setText(data.getMouren());
                        eivSuitMacType.setText(data.getApplicableModel());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Puts the server's output for this mold and product into the single-output field, replacing
     * whatever was typed.
     */
    private void loadMoldOutput(String moldId, String productId) {
        Api.getApi1().getMoldProductOutput(UserUtils.getKey(), moldId, productId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<String>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable String data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }
                        etSingleOutput.setText(data);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Stores and shows the start, then keeps the end from being earlier: a start of 10:00 with an
     * end of 09:00 moves the end to 10:00, while an equal or later end, or no end, stays as it is.
     */
    private void onStartDateSelected(Date date) {
        startDate = date;
        String startDateStr = DateTimeUtils.formatDateTime(date);
        tvTaskStartDate.setText(startDateStr);
        if (endDate == null || date.getTime() <= endDate.getTime()) {
            return;
        }
        //保持结束时间>=开始时间
        endDate = date;
        tvTaskEndDate.setText(startDateStr);
    }

    /**
     * Rejects an end earlier than the start with a toast; an equal time is accepted.
     * showEndDatePicker makes sure startDate is set before this can run.
     */
    private void onEndDateSelected(Date date) {
        if (date.getTime() < startDate.getTime()) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
            return;
        }
        endDate = date;
        tvTaskEndDate.setText(DateTimeUtils.formatDateTime(date));
    }

    private void onStartDateClick(View view) {
        showStartDatePicker();
    }

    private void onEndDateClick(View view) {
        showEndDatePicker();
    }

    private void onOutputClick(View view) {
        showOutputDialog();
    }

    /**
     * The first click loads the shift list and opens the dialog from the load callback; later
     * clicks reuse the list.
     */
    private void onShiftClick(View view) {
        if (shiftList == null) {
            loadShiftOptions();
        } else {
            showShiftDialog();
        }
    }

    /**
     * Opens the mold list in choose mode, passing the product id as relProductId; the result comes
     * back with request code 1.
     */
    private void onMoldClick(View view) {
        Intent intent = new Intent(getContext(), GF_MoldManageListActivity.class);
        intent.putExtra("choose", true);
        intent.putExtra("relProductId", productId);
        intent.putExtra("inShowUnderRepair", true);
        intent.putExtra("inShowCustomState", true);
        startActForResult(intent, 1);
    }

    /**
     * Ignored when device editing is off. Passes the current mold and the loaded detail's device
     * to the list; the result comes back with request code 2.
     */
    private void onDeviceClick(View view) {
        if (!canEditMac) {
            return;
        }
        Intent intent = new Intent(getContext(), GF_DeviceManageListActivity.class);
        intent.putExtra("choose", true);
        intent.putExtra("relMoldId", moldId);//任务有模具就传递模具
        intent.putExtra("inShowUnderRepair", true);
        intent.putExtra("onlyChooseMonitor", true);//是否只能选择已上注的设备
        intent.putExtra("relMacId", taskDetail == null ? null : taskDetail.getMacId());
        startActForResult(intent, 2);
    }

    /**
     * Passes the loaded detail's product id, not the productId field, plus the last color list; a
     * result or a cancel comes back with request code 3.
     */
    private void onColorClick(View view) {
        Intent intent = new Intent(getContext(), GF_ChooseProductColorActivity.class);
        intent.putExtra("productId", taskDetail == null ? null : taskDetail.getProductId());
        intent.putExtra("customData", productColors);
        startActForResult(intent, 3);
    }

    private void onPlanNoClick(View view) {
        loadAutoPlanNumber();
    }

    /**
     * The button stays disabled until loadCustomers' callback runs, which re-enables it before
     * checking the code, so repeated taps do not stack requests.
     */
    private void onCustomerClick(View view) {
        btnChooseCustomer.setEnabled(false);
        loadCustomers(true);

    }

    private void onCustomerChosen(int position, ListCustomerEntity item) {
        etCustomerName.setText(item.getCustomerName());
    }

    /**
     * Focus is read before setText; if the field had it, the caret goes to the end of the new
     * text.
     */
    private void onOutputChosen(int position, String item) {
        boolean hasFocus = etSingleOutput.hasFocus();
        etSingleOutput.setText(item);
        if (hasFocus && item != null) {
            etSingleOutput.setSelection(item.length());
        }
    }

    /**
     * Shows the shift name and keeps the id that the save sends.
     */
    private void onShiftChosen(int position, DropdownItem item) {
        tvShift.setText(item.getName());
        shiftId = item.getId();
    }

    /**
     * Builds a warning from device flags (repair, maintenance) and mold flags (in production,
     * repair, maintenance), each formatted with the device or mold name. With any warning, a
     * dialog adds the continue question and saves only on its right button; with none, it saves
     * directly.
     */
    private void checkBeforeSave(String moldNo, String singleMoldNo,
                                 String planQty, boolean isRePlanQty) {
        StringBuilder macErrorStr = new StringBuilder();
        StringBuilder moldErrorStr = new StringBuilder();

        String macFixIng = deviceMoldStatus.isDeviceFix() ? String.format(
                getString(R.string.device_is_fix_ing_hint),
                deviceMoldStatus.getMacName()
        ) : "";
        String macMaintenance = deviceMoldStatus.isDeviceMaintenance() ? String.format(
                getString(R.string.device_is_undergoing_maintenance_hint),
                deviceMoldStatus.getMacName()
        ) : "";

        String moldProduce = deviceMoldStatus.isMoldProduce() ? String.format(
                getString(R.string.mold_in_production),
                deviceMoldStatus.getMoldName()
        ) : "";
        String moldFixIng = deviceMoldStatus.isMoldFix() ? String.format(
                getString(R.string.mold_is_fix_ing_hint),
                deviceMoldStatus.getMoldName()
        ) : "";
        String moldMaintenance = deviceMoldStatus.isMoldMaintenance() ? String.format(
                getString(R.string.mold_is_undergoing_maintenance_hint),
                deviceMoldStatus.getMoldName()
        ) : "";

        macErrorStr.append(macFixIng).append(macMaintenance);
        moldErrorStr.append(moldProduce).append(moldFixIng).append(moldMaintenance);

        // Mold warnings join the device text only while mold fields are shown, so one length check
        // below covers both.
        if (!hideMoldFields) {
            macErrorStr.append(moldErrorStr);
        }

        if (macErrorStr.length() > 0) {
            macErrorStr.append(getString(R.string.is_continue_save));
            DialogUtils.showMsgDialog(context, macErrorStr.toString(), false, new SimpleTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    saveTaskDetails(moldNo, singleMoldNo, planQty, isRePlanQty);
                }
            });
            return;
        }
        saveTaskDetails(moldNo, singleMoldNo, planQty, isRePlanQty);
    }

    /**
     * Joins the name and the state, with the state in square brackets: "M-01" and "Repair" give
     * "M-01[Repair]", and an empty state gives just "M-01". A null or empty input counts as empty.
     */
    private String formatMoldName(String name, String customState) {
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        if (TextUtils.isEmpty(customState)) {
            customState = "";
        } else {
            customState = "[" + customState + "]";
        }
        return name + customState;
    }

    /**
     * initData reads these three keys through getArguments() without a null check, so the fragment
     * needs this bundle.
     */
    public static GF_TaskDetailsFunctionFragment newInstance(String taskNo, boolean isEdit, boolean canEditMac) {
        Bundle args = new Bundle();
        args.putString("taskNo", taskNo);
        args.putBoolean("isEdit", isEdit);
        args.putBoolean("canEditMac", canEditMac);
        GF_TaskDetailsFunctionFragment fragment = new GF_TaskDetailsFunctionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps the first ten custom entries onto slots 1 to 10 by index; entries past the tenth are
     * ignored. With three entries, for example, slots 1 to 3 are bound and 4 to 10 stay null and
     * hidden. Each present slot's fixed flag is true when its type is 1.
     */
    private void bindCustomFields() {
        if (taskDetail == null || taskDetail.getCustomVo() == null) {
            // With no detail or no custom list, all twenty custom views are hidden.
            eivCustom1.setVisibility(View.GONE);
            eivCustom2.setVisibility(View.GONE);
            eivCustom3.setVisibility(View.GONE);
            eivCustom4.setVisibility(View.GONE);
            eivCustom5.setVisibility(View.GONE);
            eivCustom6.setVisibility(View.GONE);
            eivCustom7.setVisibility(View.GONE);
            eivCustom8.setVisibility(View.GONE);
            eivCustom9.setVisibility(View.GONE);
            eivCustom10.setVisibility(View.GONE);

            civCustomChoose1.setVisibility(View.GONE);
            civCustomChoose2.setVisibility(View.GONE);
            civCustomChoose3.setVisibility(View.GONE);
            civCustomChoose4.setVisibility(View.GONE);
            civCustomChoose5.setVisibility(View.GONE);
            civCustomChoose6.setVisibility(View.GONE);
            civCustomChoose7.setVisibility(View.GONE);
            civCustomChoose8.setVisibility(View.GONE);
            civCustomChoose9.setVisibility(View.GONE);
            civCustomChoose10.setVisibility(View.GONE);
        } else {
            // Slots are cleared first, so a shorter list from a reload does not keep old
            // definitions.
            customField1 = null;
            customField2 = null;
            customField3 = null;
            customField4 = null;
            customField5 = null;
            customField6 = null;
            customField7 = null;
            customField8 = null;
            customField9 = null;
            customField10 = null;

            if (taskDetail.getCustomVo().size() > 0) {
                customField1 = taskDetail.getCustomVo().get(0);
                custom1Fixed = taskDetail.getCustomVo().get(0).getType() == 1;
            }
            if (taskDetail.getCustomVo().size() > 1) {
                customField2 = taskDetail.getCustomVo().get(1);
                custom2Fixed = taskDetail.getCustomVo().get(1).getType() == 1;
            }
            if (taskDetail.getCustomVo().size() > 2) {
                customField3 = taskDetail.getCustomVo().get(2);
                custom3Fixed = taskDetail.getCustomVo().get(2).getType() == 1;
            }
            if (taskDetail.getCustomVo().size() > 3) {
                customField4 = taskDetail.getCustomVo().get(3);
                custom4Fixed = taskDetail.getCustomVo().get(3).getType() == 1;
            }
            if (taskDetail.getCustomVo().size() > 4) {
                customField5 = taskDetail.getCustomVo().get(4);
                custom5Fixed = taskDetail.getCustomVo().get(4).getType() == 1;
            }
            if (taskDetail.getCustomVo().size() > 5) {
                customField6 = taskDetail.getCustomVo().get(5);
                custom6Fixed = taskDetail.getCustomVo().get(5).getType() == 1;
            }
            if (taskDetail.getCustomVo().size() > 6) {
                customField7 = taskDetail.getCustomVo().get(6);
                custom7Fixed = taskDetail.getCustomVo().get(6).getType() == 1;
            }
            if (taskDetail.getCustomVo().size() > 7) {
                customField8 = taskDetail.getCustomVo().get(7);
                custom8Fixed = taskDetail.getCustomVo().get(7).getType() == 1;
            }
            if (taskDetail.getCustomVo().size() > 8) {
                customField9 = taskDetail.getCustomVo().get(8);
                custom9Fixed = taskDetail.getCustomVo().get(8).getType() == 1;
            }
            if (taskDetail.getCustomVo().size() > 9) {
                customField10 = taskDetail.getCustomVo().get(9);
                custom10Fixed = taskDetail.getCustomVo().get(9).getType() == 1;
            }

            bindCustomField(customField1, eivCustom1, civCustomChoose1);
            bindCustomField(customField2, eivCustom2, civCustomChoose2);
            bindCustomField(customField3, eivCustom3, civCustomChoose3);
            bindCustomField(customField4, eivCustom4, civCustomChoose4);
            bindCustomField(customField5, eivCustom5, civCustomChoose5);
            bindCustomField(customField6, eivCustom6, civCustomChoose6);
            bindCustomField(customField7, eivCustom7, civCustomChoose7);
            bindCustomField(customField8, eivCustom8, civCustomChoose8);
            bindCustomField(customField9, eivCustom9, civCustomChoose9);
            bindCustomField(customField10, eivCustom10, civCustomChoose10);
        }
    }

    /**
     * Lists customers for the current product and mold. With isChoose false (after a mold pick)
     * the first name fills the field; with true (the button) the dialog opens. A failed or empty
     * reply changes nothing, so any earlier list and dialog stay.
     */
    private void loadCustomers(boolean isChoose) {
        Api.getApi1().listCustomer(UserUtils.getKey(), productId, moldId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ListCustomerEntity>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<ListCustomerEntity> data) {
                        super.dispose(code, data);
                        btnChooseCustomer.setEnabled(true);
                        if (code < 1) {
                            return;
                        }
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        customers = data;
                        if (!isChoose) {
                            etCustomerName.setText(customers.get(0).getCustomerName());
                        }
                        // An existing dialog receives the new list; otherwise showCustomerDialog
                        // builds one from customers.
                        if (customerDialog != null) {
                            customerDialog.setData(customers);
                        }
                        if (isChoose) {
                            showCustomerDialog();
                        }
                    }
                });
    }

    /**
     * Loads without the cache-clearing behaviour; fromNet selects strategy 2 on the first load and
     * 0 on reloads.
     */
    private void loadTaskDetail(boolean fromNet) {
        loadTaskDetailInternal(fromNet, false);
    }

    /**
     * Requests the detail through Requester with the task's cache key. On a failed code the form
     * is blanked only if isClearCache is set; otherwise the current form stays.
     */
    private void loadTaskDetailInternal(boolean fromNet, boolean isClearCache) {
        Requester.request(Api.getApi1().getTaskDetailInfo(UserUtils.getKey(), taskNo))
                .cacheKey(cacheKey)
                .requestStrategy(fromNet ? 2 : 0)
                .subscribe(new ResponseObserver<GetTaskDetailInfoResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable GetTaskDetailInfoResult data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            if (isClearCache) {
                                taskDetail = null;
                                fillForm();
                            }
                            return;
                        }
                        taskDetail = data;
                        // A test-mold task cannot stay in edit mode: the flag is dropped and the
                        // views go read-only before fillForm, which then applies that mode again.
                        if (isEdit && taskDetail != null && taskDetail.isTestMold()) {
                            isEdit = false;
                            setEditable(false);
                        }

                        fillForm();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Loads shift options with the argument "2" under their own cache key. An empty list shows a
     * no-data toast and leaves shiftList null, so the next click tries again.
     */
    private void loadShiftOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2"))
                .generateCacheKey("getNormalDropdownOption", "2")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        if (data == null || data.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_choose_data));
                            return;
                        }
                        shiftList = data;
                        showShiftDialog();
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Switches every input between edit and read-only. Mold number, mold insert and applicable
     * model always keep the non-normal style. Custom edit views get the normal style only when
     * editable and not fixed. Edit mode hides the read-only rows (actual times, product number,
     * shift material, mold number, the cut-man row) and shows the plan-number and customer
     * buttons, the urgent row and the required-field markers; read mode does the reverse.
     */
    private void setEditable(boolean editable) {
        eivMoldNo.setNormalShowStyle(false);
        civMoldName.setNormalShowStyle(editable);
        etSingleOutput.setEnabled(editable);
        llTaskMac.setEnabled(editable);
        llShift.setEnabled(editable);
        llTaskStartDate.setEnabled(editable);
        llTaskEndDate.setEnabled(editable);
        llProductColor.setEnabled(editable);
        etMaterialNo.setEnabled(editable);
        etMaterialName.setEnabled(editable);
        etSpecificationModel.setEnabled(editable);
        etColorPowderNo.setEnabled(editable);
        etColorPowderName.setEnabled(editable);
        etPlanQty.setEnabled(editable);
        etTaskDesc.setEnabled(editable);
        etPlanNote.setEnabled(editable);
        eivMoldSavePosition.setNormalShowStyle(editable);
        eivMoldRen.setNormalShowStyle(false);
        eivSuitMacType.setNormalShowStyle(false);
        etCustomerName.setEnabled(editable);
        etProductWeight.setEnabled(editable);
        etMaterialAcquisition.setEnabled(editable);
        etPlanNo.setEnabled(editable);
        etTaskNote.setEnabled(editable);
        eivCustom1.setNormalShowStyle(!custom1Fixed && editable);
        eivCustom2.setNormalShowStyle(!custom2Fixed && editable);
        eivCustom3.setNormalShowStyle(!custom3Fixed && editable);
        eivCustom4.setNormalShowStyle(!custom4Fixed && editable);
        eivCustom5.setNormalShowStyle(!custom5Fixed && editable);
        eivCustom6.setNormalShowStyle(!custom6Fixed && editable);
        eivCustom7.setNormalShowStyle(!custom7Fixed && editable);
        eivCustom8.setNormalShowStyle(!custom8Fixed && editable);
        eivCustom9.setNormalShowStyle(!custom9Fixed && editable);
        eivCustom10.setNormalShowStyle(!custom10Fixed && editable);
        civCustomChoose1.setNormalShowStyle(editable);
        civCustomChoose2.setNormalShowStyle(editable);
        civCustomChoose3.setNormalShowStyle(editable);
        civCustomChoose4.setNormalShowStyle(editable);
        civCustomChoose5.setNormalShowStyle(editable);
        civCustomChoose6.setNormalShowStyle(editable);
        civCustomChoose7.setNormalShowStyle(editable);
        civCustomChoose8.setNormalShowStyle(editable);
        civCustomChoose9.setNormalShowStyle(editable);
        civCustomChoose10.setNormalShowStyle(editable);

        btnGetPlanNo.setVisibility(editable ? View.VISIBLE : View.GONE);
        btnChooseCustomer.setVisibility(editable ? View.VISIBLE : View.GONE);
        llActualStartTime.setVisibility(editable ? View.GONE : View.VISIBLE);
        llActualEndTime.setVisibility(editable ? View.GONE : View.VISIBLE);
        viewActualStartTime.setVisibility(editable ? View.GONE : View.VISIBLE);
        viewActualEndTime.setVisibility(editable ? View.GONE : View.VISIBLE);
        llProductNo.setVisibility(editable ? View.GONE : View.VISIBLE);
        viewProductNo.setVisibility(editable ? View.GONE : View.VISIBLE);
        llShiftGetMat.setVisibility(editable ? View.GONE : View.VISIBLE);
        viewShiftGetMat.setVisibility(editable ? View.GONE : View.VISIBLE);
        eivMoldNo.setVisibility(editable ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_cut_man).setVisibility(editable ? View.GONE : View.VISIBLE);
        findViewById(R.id.view_cut_man).setVisibility(editable ? View.GONE : View.VISIBLE);

        llIsPurge.setVisibility(editable ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_purge).setVisibility(editable ? View.VISIBLE : View.GONE);

        ViewUtils.setVisible(editable,
                findViewById(R.id.tv_must_plan_no), findViewById(R.id.tv_must_product_name), findViewById(R.id.tv_must_qty),
                findViewById(R.id.tv_must_mac), findViewById(R.id.tv_must_output));

        // In edit mode the arrows show, except the device arrow when canEditMac is false, and
        // inputs get the please-input hint; read mode hides the arrows and clears the hints.
        if (editable) {
            eivMoldNo.requestFocus();
            tvChooseSingleOutput.setVisibility(View.VISIBLE);
            if (canEditMac) {
                ivTaskMac.setVisibility(View.VISIBLE);
            } else {
                ivTaskMac.setVisibility(View.GONE);
            }
            ivShift.setVisibility(View.VISIBLE);
            ivTaskStartDate.setVisibility(View.VISIBLE);
            ivTaskEndDate.setVisibility(View.VISIBLE);
            ivProductColor.setVisibility(View.VISIBLE);

            etMaterialNo.setHint(getString(R.string.please_input));
            etMaterialName.setHint(getString(R.string.please_input));
            etSpecificationModel.setHint(getString(R.string.please_input));
            etColorPowderNo.setHint(getString(R.string.please_input));
            etColorPowderName.setHint(getString(R.string.please_input));
            etPlanQty.setHint(getString(R.string.please_input));
            etTaskDesc.setHint(getString(R.string.please_input));
            etPlanNote.setHint(getString(R.string.please_input));
            etTaskNote.setHint(getString(R.string.please_input));
            etCustomerName.setHint(getString(R.string.please_input));
            etMaterialAcquisition.setHint(getString(R.string.please_input));
            etProductWeight.setHint(getString(R.string.please_input));
            etPlanNo.setHint(getString(R.string.please_input));
        } else {
            tvChooseSingleOutput.setVisibility(View.GONE);
            ivTaskMac.setVisibility(View.GONE);
            ivShift.setVisibility(View.GONE);
            ivTaskStartDate.setVisibility(View.GONE);
            ivTaskEndDate.setVisibility(View.GONE);
            ivProductColor.setVisibility(View.GONE);

            etMaterialNo.setHint("");
            etMaterialName.setHint("");
            etSpecificationModel.setHint("");
            etColorPowderNo.setHint("");
            etColorPowderName.setHint("");
            etPlanQty.setHint("");
            etTaskDesc.setHint("");
            etPlanNote.setHint("");
            etTaskNote.setHint("");
            etCustomerName.setHint("");
            etProductWeight.setHint("");
            etMaterialAcquisition.setHint("");
            etPlanNo.setHint("");
        }
    }

    /**
     * Checks in order and stops at the first problem with a toast: mold number and single output
     * (only while mold fields are shown), device, start, end, then a non-empty quantity above 0.
     * It may then ask about syncing the plan quantity before handing over to checkBeforeSave.
     */
    public void onSaveClick() {
        String moldNo = null, singleMoldNo = null;
        if (!hideMoldFields) {
            moldNo = eivMoldNo.getText();
            if (TextUtils.isEmpty(moldNo)) {
                ToastUtils.showNormalToast(getString(R.string.mould_name_hint_text));
                return;
            }

            singleMoldNo = etSingleOutput.getText().toString().trim();
            if (TextUtils.isEmpty(singleMoldNo)) {
                ToastUtils.showNormalToast(getString(R.string.single_output_hint_text));
                return;
            }
        }

        if (TextUtils.isEmpty(taskMacId)) {
            ToastUtils.showNormalToast(getString(R.string.task_mac_hint_text));
            return;
        }

        if (startDate == null) {
            ToastUtils.showNormalToast(getString(R.string.start_time_not_null));
            return;
        }

        if (endDate == null) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_null));
            return;
        }

        String planQtyStr = etPlanQty.getText().toString().trim();
        if (TextUtils.isEmpty(planQtyStr)) {
            ToastUtils.showNormalToast(getString(R.string.task_qty_hint_text));
            return;
        }
        int planQty = NumberFormatUtils.parseInt(planQtyStr);
        if (planQty <= 0) {
            ToastUtils.showNormalToast(getString(R.string.task_qty_must_than_zero_hint));
            return;
        }
        // Runs only when all three quantities came with the loaded detail. Example: task 500,
        // product 800, 100 left; a new quantity of 650 asks (150 > 100), 600 does not. With task
        // 800, product 800 and 0 left, a new quantity of 700 asks.
        if (!TextUtils.isEmpty(planQuantity) && !TextUtils.isEmpty(planPlanQty) && !TextUtils.isEmpty(noAssignPlanQty)) {
            int taskPlanQty = NumberFormatUtils.parseInt(planQuantity);
            int productPlanQty = NumberFormatUtils.parseInt(planPlanQty);
            int canChangeQty = NumberFormatUtils.parseInt(noAssignPlanQty);
            // 数量变化超出产品可计划数量时，询问是否同步修改计划数量
            if ((taskPlanQty == productPlanQty && canChangeQty == 0 && taskPlanQty != planQty) ||
                    (planQty - taskPlanQty > canChangeQty)) {
                String finalMoldNo = moldNo;
                String finalSingleMoldNo = singleMoldNo;
                // The left button passes false and the right true as isRePlanQty; both go through
                // checkBeforeSave, so status warnings can still follow.
                getDialogHelper().showTwoBtnDialog(getString(R.string.sync_change_plan_count_hint), new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        checkBeforeSave(finalMoldNo, finalSingleMoldNo, planQtyStr, false);
                    }

                    @Override
                    public void onRightClick() {
                        checkBeforeSave(finalMoldNo, finalSingleMoldNo, planQtyStr, true);
                    }
                });
                return;
            }
        }
        checkBeforeSave(moldNo, singleMoldNo, planQtyStr, false);
    }

    /**
     * Sets the flag and applies the mode at once, without reloading.
     */
    public void setEditMode(boolean isEdit) {
        this.isEdit = isEdit;
        setEditable(isEdit);
    }

    /**
     * Needs taskDetail to be loaded. Copies the finished quantity into the in-memory plan quantity
     * and the field, which fires qtyWatcher once a detail has been bound, then reloads with
     * strategy 0.
     */
    public void syncPlanQuantity() {
        taskDetail.setPlanQuantity(taskDetail.getFinishQuantity());
        etPlanQty.setText(taskDetail.getPlanQuantity());
        loadTaskDetail(false);
    }
}
