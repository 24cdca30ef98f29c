/*
 * Shows one production plan fetched from the server and lets the user switch it between a
 * read-only view and an edit form, then save or delete it. initData reads the intent extras and
 * calls loadPlanDetails, whose callback stores the result in planDetails and hands it to
 * fillPlanDetails; that fills every field, maps the custom-field list onto ten fixed view slots
 * and fetches the product's head weight. A popup menu on the title bar toggles edit mode through
 * setEditMode, gated by the permission flags set in initViews. While editing, picking a product or
 * color goes through child activities whose results come back in onActivityResult under request
 * codes 2 and 1. A chosen start date runs through calculateTaskDate, which may ask the server for
 * the end time, and quantity or weight changes recompute the material volume. savePlan validates
 * the form and calls editPlanRequest, whose success handler copies the sent values back into
 * planDetails so a later cancel restores the saved state.
 */
package com.belnoria.xiaozhuge.module.plan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.ListDialogClickListener;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.DecimalFormatUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.model.CalculationTaskDateResult;
import com.belnoria.xiaozhuge.data.api.model.ListCustomerEntity;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.ProductColorResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.plan.model.AutomaticPlanNumberResult;
import com.belnoria.xiaozhuge.module.plan.model.PlanDetailsResult;
import com.belnoria.xiaozhuge.module.productmanage.GF_ProductManageListActivity;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductDetailsResult;
import com.belnoria.xiaozhuge.module.task.model.CustomFieldEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.function.GF_ChooseProductColorActivity;
import com.belnoria.xiaozhuge.ui.listener.TextWatcherAdapter;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import app.util.NullFallback;

import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 计划详情
 */
public class GF_PlanDetailActivity extends BaseOrientationActivity {
    /**
     * Its right area opens the plan menu; it is hidden in read-only mode and whenever setEditMode
     * shows the form in edit mode.
     */
    private TitleBar titleBar;
    private EditText planNoEdit;
    private LinearLayout productLayout;
    private TextView productNameText;
    private GExtendEditText planQtyEdit;
    private EditText orderNoEdit;
    private LinearLayout startDateLayout;
    private TextView startDateText;
    private LinearLayout endDateLayout;
    private TextView endDateText;
    private CheckBox urgentCheck;
    private TextView urgentText;
    private EditText customerNameEdit;
    private EditText materialNoEdit;
    private EditText materialNameEdit;
    private EditText colorPowderNameEdit;
    private EditText colorPowderNoEdit;
    private EditText specificationEdit;
    private LinearLayout productColorLayout;
    private TextView productColorText;
    private EditText remarksEdit;
    private ImageView productImage;
    private ImageView startDateImage;
    private ImageView endDateImage;
    private ImageView productColorImage;
    private Button submitButton;
    private TextView getPlanNoButton;
    private EditText materialAcquisitionEdit;
    private GExtendEditText productWeightEdit;
    private TextView productNoText;
    private View mustProductNoMark;
    private View mustProductNameMark;
    private View mustPlanQtyMark;
    private View mustPlanNoMark;
    private GExtendChooseItemView productNoteView;               //产品备注
    private TextView chooseCustomerButton;                       //选择客户
    private GExtendEditItemView customField1View;
    private GExtendEditItemView customField2View;
    private GExtendEditItemView customField3View;
    private GExtendEditItemView customField4View;
    private GExtendEditItemView customField5View;
    private GExtendEditItemView customField6View;                //自定义的字段
    private GExtendEditItemView customField7View;                //自定义的字段
    private GExtendEditItemView customField8View;                //自定义的字段
    private GExtendEditItemView customField9View;                //自定义的字段
    private GExtendEditItemView customField10View;               //自定义的字段
    private GExtendChooseItemView customChoose1View;               //自定义的字段
    private GExtendChooseItemView customChoose2View;               //自定义的字段
    private GExtendChooseItemView customChoose3View;               //自定义的字段
    private GExtendChooseItemView customChoose4View;               //自定义的字段
    private GExtendChooseItemView customChoose5View;               //自定义的字段
    private GExtendChooseItemView customChoose6View;               //自定义的字段
    private GExtendChooseItemView customChoose7View;               //自定义的字段
    private GExtendChooseItemView customChoose8View;               //自定义的字段
    private GExtendChooseItemView customChoose9View;               //自定义的字段
    private GExtendChooseItemView customChoose10View;               //自定义的字段

    /**
     * Per-unit extra weight parsed from the product details; recalcMaterialAcquisition adds it to
     * the entered product weight before multiplying by the quantity.
     */
    private float headWeight;

    /**
     * Built lazily on the first showMenu call and reused afterwards, so the enabled look of its
     * edit and delete items reflects canEdit and canDelete at that first moment.
     */
    private PopupWindow menuPopup;
    private LinearLayout productNoLayout;
    /**
     * True while the form is in edit mode; the menu's edit item sets it, and a successful save, a
     * confirmed cancel or a loaded test-mold plan clears it.
     */
    private boolean editing = false;
    /**
     * Both flags start false and only updateButtonPermissions sets them to true; initViews resets
     * them before each permission check.
     */
    private boolean canEdit = false;
    private boolean canDelete = false;  //是否可以删除
    /**
     * Each date picker is created on its first use and then reused, with its date reset before
     * every show.
     */
    private TimePickerDialog startDatePicker;
    private TimePickerDialog endDatePicker;

    /**
     * 计划 id
     */
    private String planId;

    /**
     * 产品 id
     */
    private String productId;

    /**
     * Filled from the plan details, from the color picker result, or from loadProductColor when
     * the product has exactly one color; a product change clears it together with productColor and
     * productColors.
     */
    private String productColorId;

    /**
     * Color name sent to the server by editPlanRequest; that method reads this field rather than
     * taking it as a parameter.
     */
    private String productColor;

    /**
     * Required by savePlan and by showEndDatePicker; apart from fillPlanDetails it is only
     * assigned through setStartDate, which also keeps endDate from being earlier.
     */
    private Date startDate;

    /**
     * Replaced by the server-computed end time in calculateTaskDate when the response has isOnOff
     * set, or picked by hand through setEndDate, which rejects values before startDate.
     */
    private Date endDate;

    /**
     * 直接编辑，自定义字段
     */
    private CustomFieldEntity customField1;

    /**
     * Slots two to ten work like the first: bindCustomFields assigns list position n to slot n+1,
     * and a null slot is hidden and left out of the saved list.
     */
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
     * 自定义字段是否是固定字段
     */
    private boolean customField1Fixed;

    /**
     * Each flag is true when its entity's type is 1; setEditMode then keeps the matching edit view
     * locked even in edit mode. A flag is only written when its slot receives an entity.
     */
    private boolean customField2Fixed;

    private boolean customField3Fixed;

    private boolean customField4Fixed;

    private boolean customField5Fixed;

    private boolean customField6Fixed;

    private boolean customField7Fixed;

    private boolean customField8Fixed;

    private boolean customField9Fixed;

    private boolean customField10Fixed;

    /**
     * Created on the first showCustomerDialog with the customers list; later loads push new data
     * into it through setData.
     */
    private AutoListDialog<ListCustomerEntity> customerDialog;

    /**
     * Starts empty and is only replaced by a non-empty server result, so a failed or empty load
     * keeps the previous list.
     */
    private List<ListCustomerEntity> customers;

    /**
     * 数据缓存key
     */
    private String planDetailsCacheKey;

    /**
     * Derived in initData from the planQty and cloudAllocationNum extras; when false, the product
     * row is never clickable and its arrow image stays hidden.
     */
    private boolean canChooseProduct = true;   //是否可以选择产品

    /**
     * When true the title bar menu is hidden and refused, and initViews skips the permission
     * check, so canEdit and canDelete stay false.
     */
    private boolean readOnly;

    /**
     * 如果是bom计划，则不能编辑和删除
     */
    private boolean meldeTor;
    /**
     * 颜色列表
     */
    private ArrayList<ProductColorResult.ProductColorsBean> productColors;

    /**
     * 获取详情成功
     */
    private PlanDetailsResult planDetails;

    @Override
    public void initData() {
        // Initialised before any request so showCustomerDialog never receives a null list.
        customers = new ArrayList<>();

        // Read before loadPlanDetails starts, because the menu handlers check these flags and
        // readOnly must already decide the title bar visibility.
        meldeTor = getIntent().getBooleanExtra("isMeldeTor", false);
        planId = getIntent().getStringExtra("planId");
        readOnly = getIntent().getBooleanExtra("read_only", false);
        int planQty = getIntent().getIntExtra("planQty", 0);
        int cloudAllocationNum = getIntent().getIntExtra("cloudAllocationNum", 0);
        // Both extras default to 0, so when neither is passed the values match and choosing a
        // product stays allowed; for example planQty 100 with cloudAllocationNum 100 allows it,
        // while 100 with 60 locks the product.
        canChooseProduct = planQty == cloudAllocationNum;   //当计划数量等于云分配数量时，可以选择产品

        if (readOnly) {
            titleBar.getLlRight().setVisibility(View.GONE);
        }

        // The same key is handed to loadPlanDetails for caching and to deletePlan, which removes
        // the cached entry after a successful delete.
        planDetailsCacheKey = DataCacheUtils.generateRequestCacheKey("getPlanDetails", planId);
        loadPlanDetails();  //请求数据
    }

    /**
     * 表单提交
     */
    private void savePlan() {
        // Checks run in a fixed order: plan number, product, quantity, start date, end date; the
        // first failure shows a toast and nothing is sent. The quantity is only checked for being
        // non-empty.
        String planNo = planNoEdit.getText().toString().trim(); //计划编号

        if (TextUtils.isEmpty(planNo)) { //判断计划编号不能为空
            ToastUtils.showNormalToast(getString(R.string.plan_no_hint_text));
            return;
        }

        if (TextUtils.isEmpty(productId)) {  //判断产品id是否为空
            ToastUtils.showNormalToast(getString(R.string.product_hint_text));
            return;
        }

        String planQty = planQtyEdit.getText().toString().trim();    //计划数量

        if (TextUtils.isEmpty(planQty)) {
            ToastUtils.showNormalToast(getString(R.string.plan_qty_hint_text));
            return;
        }

        if (startDate == null) {    //计划开始日期
            ToastUtils.showNormalToast(getString(R.string.start_time_not_null));
            return;
        }

        if (endDate == null) {      //计划结束日期
            ToastUtils.showNormalToast(getString(R.string.end_time_not_null));
            return;
        }

        // The server expects the urgent flag as the string "1" or "0"; editPlanRequest later turns
        // it back into a boolean with "1".equals.
        String planIsPurge = "0";       //紧急计划  0不紧急 1紧急

        if (urgentCheck.isChecked()) {
            planIsPurge = "1";
        }
        String orderNo = orderNoEdit.getText().toString().trim();
        // Dates are sent as the displayed text, which fillPlanDetails, setStartDate, setEndDate
        // and calculateTaskDate all keep in the DateTimeUtils.formatDateTime form.
        String planStartDate = startDateText.getText().toString().trim();
        String planEndDate = endDateText.getText().toString().trim();
        String customerName = customerNameEdit.getText().toString().trim();
        String materialNo = materialNoEdit.getText().toString().trim();
        String materialName = materialNameEdit.getText().toString().trim();
        String colorPowderName = colorPowderNameEdit.getText().toString().trim();
        String colorPowderNo = colorPowderNoEdit.getText().toString().trim();
        String modelSize = specificationEdit.getText().toString().trim();
        String remarks = remarksEdit.getText().toString().trim();
        String materialAcquisition = materialAcquisitionEdit.getText().toString().trim();
        String productWeight = productWeightEdit.getText().toString().trim();   //重量
        // Each slot reads from whichever of its two views is visible; bindCustomField makes the
        // choose view visible only for type 3 fields, and the edit view otherwise.
        String customValue1 = customChoose1View.getVisibility() == View.VISIBLE ? customChoose1View.getText() : customField1View.getText();
        customValue1 = customValue1.trim();
        String customValue2 = customChoose2View.getVisibility() == View.VISIBLE ? customChoose2View.getText() : customField2View.getText();
        customValue2 = customValue2.trim();
        String customValue3 = customChoose3View.getVisibility() == View.VISIBLE ? customChoose3View.getText() : customField3View.getText();
        customValue3 = customValue3.trim();
        String customValue4 = customChoose4View.getVisibility() == View.VISIBLE ? customChoose4View.getText() : customField4View.getText();
        customValue4 = customValue4.trim();
        String customValue5 = customChoose5View.getVisibility() == View.VISIBLE ? customChoose5View.getText() : customField5View.getText();
        customValue5 = customValue5.trim();
        String customValue6 = customChoose6View.getVisibility() == View.VISIBLE ? customChoose6View.getText() : customField6View.getText();
        customValue6 = customValue6.trim();
        String customValue7 = customChoose7View.getVisibility() == View.VISIBLE ? customChoose7View.getText() : customField7View.getText();
        customValue7 = customValue7.trim();
        String customValue8 = customChoose8View.getVisibility() == View.VISIBLE ? customChoose8View.getText() : customField8View.getText();
        customValue8 = customValue8.trim();
        String customValue9 = customChoose9View.getVisibility() == View.VISIBLE ? customChoose9View.getText() : customField9View.getText();
        customValue9 = customValue9.trim();
        String customValue10 = customChoose10View.getVisibility() == View.VISIBLE ? customChoose10View.getText() : customField10View.getText();
        customValue10 = customValue10.trim();

        // Only filled slots are sent, in slot order, and each entity's value is set in place on
        // the same object bindCustomFields took from the details list.
        List<CustomFieldEntity> customFields = new ArrayList<>();
        if (customField1 != null) {
            customField1.setValue(customValue1);
            customFields.add(customField1);
        }
        if (customField2 != null) {
            customField2.setValue(customValue2);
            customFields.add(customField2);
        }
        if (customField3 != null) {
            customField3.setValue(customValue3);
            customFields.add(customField3);
        }
        if (customField4 != null) {
            customField4.setValue(customValue4);
            customFields.add(customField4);
        }
        if (customField5 != null) {
            customField5.setValue(customValue5);
            customFields.add(customField5);
        }
        if (customField6 != null) {
            customField6.setValue(customValue6);
            customFields.add(customField6);
        }
        if (customField7 != null) {
            customField7.setValue(customValue7);
            customFields.add(customField7);
        }
        if (customField8 != null) {
            customField8.setValue(customValue8);
            customFields.add(customField8);
        }
        if (customField9 != null) {
            customField9.setValue(customValue9);
            customFields.add(customField9);
        }
        if (customField10 != null) {
            customField10.setValue(customValue10);
            customFields.add(customField10);
        }

        // Serialised as a JSON array of the entities; with no filled slots it is an empty array.
        // editPlanRequest parses this same string back into planDetails after a successful save.
        String customVo = new Gson().toJson(customFields);

        editPlanRequest(planNo, productId, planQty, orderNo, planStartDate, planEndDate, customerName,
                materialNo, materialName, colorPowderName, colorPowderNo, modelSize,
                productColorId, remarks, materialAcquisition, productWeight, planIsPurge, customVo);
    }

    @Override
    public void initEvent() {
        // Back closes the screen directly, with no prompt about unsaved edits.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onMoreClick);

        productLayout.setOnClickListener(this::onProductClick);

        productColorLayout.setOnClickListener(this::onColorClick);

        startDateLayout.setOnClickListener(this::onStartDateClick);

        endDateLayout.setOnClickListener(this::onEndDateClick);

        submitButton.setOnClickListener(this::onSaveClick);
        getPlanNoButton.setOnClickListener(this::onGetPlanNoClick);

        // A quantity change refreshes both the end date, for the current start date, and the
        // material volume; calculateTaskDate returns at once while startDate is still null.
        planQtyEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                calculateTaskDate(startDate);
                recalcMaterialAcquisition();
            }
        });

        // A weight change only affects the material volume, since the end date calculation does
        // not use the weight.
        productWeightEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                recalcMaterialAcquisition();
            }
        });

        chooseCustomerButton.setOnClickListener(this::onChooseCustomerClick);

        // editing is still false here, so the screen opens in view mode with every input disabled.
        setEditMode(editing);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_plan_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        planNoEdit = findViewById(R.id.et_plan_no);
        productLayout = findViewById(R.id.ll_product);
        productNameText = findViewById(R.id.tv_product);
        planQtyEdit = findViewById(R.id.et_plan_qty);
        orderNoEdit = findViewById(R.id.et_order_no);
        productNoLayout = findViewById(R.id.ll_product_no);
        startDateLayout = findViewById(R.id.ll_plan_start_date);
        startDateText = findViewById(R.id.tv_plan_start_date);
        endDateLayout = findViewById(R.id.ll_plan_end_date);
        endDateText = findViewById(R.id.tv_plan_end_date);
        urgentCheck = findViewById(R.id.cb_is_purge);
        urgentText = findViewById(R.id.tv_is_purge);
        customerNameEdit = findViewById(R.id.et_customer_name);
        materialNoEdit = findViewById(R.id.et_material_no);
        materialNameEdit = findViewById(R.id.et_material_name);
        colorPowderNameEdit = findViewById(R.id.et_sefen_name);
        colorPowderNoEdit = findViewById(R.id.et_sefen_no);
        specificationEdit = findViewById(R.id.et_model_size);
        productColorLayout = findViewById(R.id.ll_product_color);
        productColorText = findViewById(R.id.tv_product_color);
        remarksEdit = findViewById(R.id.et_note);
        productImage = findViewById(R.id.iv_product);
        startDateImage = findViewById(R.id.iv_plan_start_date);
        endDateImage = findViewById(R.id.iv_plan_end_date);
        productColorImage = findViewById(R.id.iv_product_color);
        submitButton = findViewById(R.id.btn_submit);
        getPlanNoButton = findViewById(R.id.btn_get_plan_no);
        materialAcquisitionEdit = findViewById(R.id.et_material_acquisition);
        productWeightEdit = findViewById(R.id.et_product_weight);      //重量
        productNoText = findViewById(R.id.tv_product_no);              //产品编号
        mustPlanNoMark = findViewById(R.id.must_plan_no);              //计划单号必填标识
        mustProductNoMark = findViewById(R.id.must_product_no);
        mustProductNameMark = findViewById(R.id.must_product_name);
        mustPlanQtyMark = findViewById(R.id.must_plan_qty);
        productNoteView = findViewById(R.id.civ_product_note);             //产品备注
        chooseCustomerButton = findViewById(R.id.btn_choose_customer);         //选择客户
        customField1View = findViewById(R.id.eiv_custom_1);
        customField2View = findViewById(R.id.eiv_custom_2);
        customField3View = findViewById(R.id.eiv_custom_3);
        customField4View = findViewById(R.id.eiv_custom_4);
        customField5View = findViewById(R.id.eiv_custom_5);
        customField6View = findViewById(R.id.eiv_custom_6);        //自定义的字段
        customField7View = findViewById(R.id.eiv_custom_7);        //自定义的字段
        customField8View = findViewById(R.id.eiv_custom_8);        //自定义的字段
        customField9View = findViewById(R.id.eiv_custom_9);        //自定义的字段
        customField10View = findViewById(R.id.eiv_custom_10);       //自定义的字段

        customChoose1View = findViewById(R.id.civ_custom_choose_1);        //自定义的字段
        customChoose2View = findViewById(R.id.civ_custom_choose_2);        //自定义的字段
        customChoose3View = findViewById(R.id.civ_custom_choose_3);        //自定义的字段
        customChoose4View = findViewById(R.id.civ_custom_choose_4);        //自定义的字段
        customChoose5View = findViewById(R.id.civ_custom_choose_5);        //自定义的字段
        customChoose6View = findViewById(R.id.civ_custom_choose_6);        //自定义的字段
        customChoose7View = findViewById(R.id.civ_custom_choose_7);        //自定义的字段
        customChoose8View = findViewById(R.id.civ_custom_choose_8);        //自定义的字段
        customChoose9View = findViewById(R.id.civ_custom_choose_9);        //自定义的字段
        customChoose10View = findViewById(R.id.civ_custom_choose_10);       //自定义的字段
    }

    /**
     * closeAct is shared with deletePlan, which calls it after setting its result.
     */
    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * readOnly is checked again even though initData hides the right area, so the menu can never
     * open for a read-only plan.
     */
    private void onMoreClick(View v) {
        if (readOnly) {
            return;
        }

        showMenu();
    }

    /**
     * 选择产品
     *
     * @param v 控件
     */
    private void onProductClick(View v) {
        // Hides the keyboard opened from any field through the planNoEdit window token, then
        // starts the product list in choose mode; its reply arrives in onActivityResult under
        // request code 2.
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        Intent intent = new Intent(GF_PlanDetailActivity.this, GF_ProductManageListActivity.class);
        intent.putExtra("choose", true);
        startActWithIntentForResult(intent, 2);
    }

    /**
     * 选择颜色
     *
     * @param v 控件
     */
    private void onColorClick(View v) {
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        // Sends the current product, the selected color and the cached color list so the picker
        // can preselect and reuse them; its reply arrives under request code 1.
        Intent intent = new Intent(GF_PlanDetailActivity.this, GF_ChooseProductColorActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("colorId", productColorId);
        intent.putExtra("colorName", productColor);
        intent.putExtra("customData", productColors);
        startActWithIntentForResult(intent, 1);
    }

    /**
     * 选择计划开始日期
     *
     * @param v 控件
     */
    private void onStartDateClick(View v) {
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        showStartDatePicker();
    }

    /**
     * 选择计划结束日期
     *
     * @param v 控件
     */
    private void onEndDateClick(View v) {
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        showEndDatePicker();
    }

    /**
     * 表单提交
     *
     * @param v 控件
     */
    private void onSaveClick(View v) {
        savePlan();
    }

    private void onGetPlanNoClick(View v) {
        fetchAutomaticPlanNumber();
    }

    /**
     * Request code 1 comes from the color picker and 2 from the product list; an OK result applies
     * the choice, while a cancelled color pick may still carry an updated color list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {     //选择颜色返回
                // The returned color list replaces the cached one, so the next picker open starts
                // from it.
                productColorId = data.getStringExtra("colorId");
                productColor = data.getStringExtra("colorName");
                //返回颜色列表
                productColors = data.getParcelableArrayListExtra("customData");

                productColorText.setText(productColor);
            } else if (requestCode == 2) {     //选择产品返回
                // This local productId shadows the field; the field is reached through
                // this.productId for the comparison below.
                String productId = data.getStringExtra("productId");    //产品 Id
                String productName = data.getStringExtra("productName");//产品名称
                String productNo = data.getStringExtra("productNo");    //产品编号

                // Names are refreshed even when the same product is picked again, but the
                // dependent data is only reloaded on a real change.
                productNoText.setText(productNo);
                productNameText.setText(productName);

                // A new product invalidates the old color, so the selection and cached list are
                // cleared first; loadProductDetails(false) then refills material fields and may
                // auto-pick a single color, and loadCustomers(false) fills the customer name with
                // the first result.
                if (this.productId == null || !this.productId.equals(productId)) {
                    this.productId = productId;
                    productColors = null;
                    productColorId = null;
                    productColor = null;
                    productColorText.setText("");

                    loadProductDetails(false);
                    loadCustomers(false);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled pick with no data changes nothing; otherwise the returned list is kept
            // and, when GF_ChooseProductColorActivity.isNameAvailable returns true for the current
            // id and name against that list, the selection is cleared.
            if (requestCode == 1) {     //选择颜色返回
                if (data == null) {
                    return;
                }
                productColors = data.getParcelableArrayListExtra("customData");
                if (GF_ChooseProductColorActivity.isNameAvailable(productColorId, productColor, productColors)) {
                    productColorId = null;
                    productColor = null;
                    productColorText.setText("");
                }
            }
        }
    }

    /**
     * 根据开始时间计算结束时间
     *
     * @param date 开始日期
     */
    private void calculateTaskDate(Date date) {
        // Called by the start date picker, quantity changes and product loads; with no start date
        // there is nothing to calculate.
        if (date == null) {
            return;
        }
        String planQty = planQtyEdit.getText().toString().trim();

        // Without a product or a non-zero quantity no server call is made: an unset end date
        // defaults to now and setStartDate raises it to the start if needed. For example, a start
        // later today with no end date gives an end equal to the start.
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(planQty) || NumberFormatUtils.parseInt(planQty) == 0) {
            if (endDate == null) {
                endDate = new Date();
                endDateText.setText(DateTimeUtils.formatDateTime(endDate));
            }

            setStartDate(date);
        } else {
            // The start date is only applied after a successful response, so a failed call leaves
            // both dates as they were.
            Api.getApi1().calculationTaskDate(UserUtils.getKey(), productId, planQty, null, null, DateTimeUtils.formatDateTime(date)).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<CalculationTaskDateResult>(this) {
                @Override
                public void dispose(int code, @Nullable CalculationTaskDateResult calculationTaskDateResult) {
                    if (code < 1) {
                        return;
                    }

                    if (calculationTaskDateResult == null) {
                        return;
                    }

                    setStartDate(date);

                    // With isOnOff false the server gives no end time and the current end date
                    // stays; an end time that does not parse is ignored the same way.
                    if (calculationTaskDateResult.isOnOff()) {
                        Date endTime = DateTimeUtils.parseDateTime(calculationTaskDateResult.getEndTime());

                        if (endTime == null)
                            return;

                        endDate = endTime;

                        endDateText.setText(calculationTaskDateResult.getEndTime());
                    }
                }
            });
        }
    }

    /**
     * 设置开始时间
     *
     * @param date 日期Date
     */
    private void setStartDate(Date date) {
        // The date must not be null; when it lies after the current end, the end is moved to it.
        // For example, a start of 14:00 with an end of 12:00 the same day sets the end to 14:00;
        // an unset end stays unset.
        startDate = date;
        String dateText = DateTimeUtils.formatDateTime(date);
        startDateText.setText(dateText);

        if (endDate != null && date.getTime() > endDate.getTime()) {
            endDate = date;
            endDateText.setText(dateText);
        }
    }

    /**
     * 设置结束时间
     *
     * @param date Date
     */
    private void setEndDate(Date date) {
        // startDate must already be set; showEndDatePicker refuses to open without it. An end
        // equal to the start is accepted, one before it shows a toast and is dropped.
        if (date.getTime() < startDate.getTime()) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
            return;
        }

        endDate = date;
        endDateText.setText(DateTimeUtils.formatDateTime(date));

    }

    /**
     * 选择开始日期
     */
    private void showStartDatePicker() {
        // The picker opens on the current start date, or on the current time when none is set.
        Calendar calendar = Calendar.getInstance();

        if (startDate != null) {
            calendar.setTime(startDate);
        }

        if (startDatePicker == null) {
            // The first call builds and shows the picker through DialogUtils; the chosen date goes
            // through calculateTaskDate rather than setStartDate, so the server can recompute the
            // end.
            startDatePicker = DialogUtils.showYMDHMTimePop(context, calendar, date -> calculateTaskDate(date));
        } else {
            startDatePicker.setDate(calendar);
            startDatePicker.show();
        }
    }

    /**
     * 选择结束时间
     */
    private void showEndDatePicker() {
        // An end date needs a start to compare against, since setEndDate rejects anything before
        // startDate.
        if (startDate == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_start_date));
            return;
        }

        Calendar calendar = Calendar.getInstance();

        if (endDate != null) {
            calendar.setTime(endDate);
        }

        if (endDatePicker == null) {
            endDatePicker = DialogUtils.showYMDHMTimePop(context, calendar, date -> setEndDate(date));
        } else {
            endDatePicker.setDate(calendar);
            endDatePicker.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the soft keyboard when the screen loses the foreground, for example when a picker
        // activity starts.
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
    }

    /**
     * 加载产品详情数据
     *
     * @param headerOnly 是否只更新 headWeight，不填充其它产品信息
     */
    private void loadProductDetails(boolean headerOnly) {
        // Product details are cached per product id for 5 * 60 * 1000 ms, which is five minutes.
        // With headerOnly true only headWeight is refreshed, so the saved plan values shown by
        // fillPlanDetails are not overwritten; with false the material fields are refilled and the
        // product colors are loaded next.
        Requester.request(Api.getApi1().productDetails(UserUtils.getKey(), productId)).generateCacheKey("productDetailsForChoose", productId).expires(5 * 60 * 1000).requestStrategy(3).subscribe(
                new ResponseObserver<ProductDetailsResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable ProductDetailsResult result) {
                        if (code < 1) {
                            return;
                        }

                        // A null result is replaced by an empty ProductDetailsResult so
                        // fillProductDetails still runs and headWeight is recomputed from its
                        // empty value.
                        result = NullFallback.valueOrSupply(result, ProductDetailsResult::new);

                        fillProductDetails(result, headerOnly);

                        if (!headerOnly) {
                            loadProductColor();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * headWeight is always updated first, because recalcMaterialAcquisition uses it even when no
     * other field is touched.
     */
    private void fillProductDetails(ProductDetailsResult result, boolean headerOnly) {
        headWeight = NumberFormatUtils.parseFloat(result.getHeadWeight());

        if (headerOnly) {
            return;
        }

        // These values replace whatever the user typed, since a new product defines its own
        // material, toner and specification.
        materialNoEdit.setText(result.getMaterialId());
        materialNameEdit.setText(result.getMaterialName());
        colorPowderNoEdit.setText(result.getTonerId());
        colorPowderNameEdit.setText(result.getTonerName());
        specificationEdit.setText(result.getSpec());
        // The weight is set through setTextNoListen, so the volume is recalculated explicitly
        // below, after the end date is recalculated for the new product.
        productWeightEdit.setTextNoListen(result.getWeight());

        calculateTaskDate(startDate);  //计算完成时间
        recalcMaterialAcquisition();
    }

    /**
     * Fills the whole form from server or saved data and is also used by confirmCancelEdit to
     * restore it; productId is assigned directly, so the color data is not cleared as it is on a
     * product change.
     */
    private void fillPlanDetails(@NonNull PlanDetailsResult result) {
        planNoEdit.setText(result.getPlanNo());
        productId = result.getProductId();
        productNameText.setText(result.getProductName());
        // Quantity and weight, the two fields with watchers from initEvent, are filled through
        // setTextNoListen, while materialAcquisitionEdit takes the stored volume as is.
        planQtyEdit.setTextNoListen(result.getPlanQty());
        orderNoEdit.setText(result.getOrderNo());
        // Parsing may return null for an empty or malformed date; savePlan then asks the user to
        // pick the date again.
        startDate = DateTimeUtils.parseDateTime(result.getPlanStartDate());
        startDateText.setText(result.getPlanStartDate());
        endDate = DateTimeUtils.parseDateTime(result.getPlanEndDate());
        endDateText.setText(result.getPlanEndDate());
        urgentText.setText(getString(result.isUrgent() ? R.string.yes : R.string.no));
        urgentCheck.setChecked(result.isUrgent());
        productColorId = result.getProductColorId();
        productColor = result.getProductColor();
        productColorText.setText(result.getProductColor());
        customerNameEdit.setText(result.getCustomerName());
        materialNoEdit.setText(result.getMaterialNo());
        materialNameEdit.setText(result.getMaterialName());
        colorPowderNameEdit.setText(result.getColorPowderName());
        colorPowderNoEdit.setText(result.getColorPowderNo());
        specificationEdit.setText(result.getSpecificationModel());
        remarksEdit.setText(result.getRemarks());
        productWeightEdit.setTextNoListen(result.getProductWeight());
        materialAcquisitionEdit.setText(result.getPlannedSingleAccessVolume());
        productNoText.setText(result.getProductNo());
        productNoteView.setText(result.getProductRemark());
        // Custom fields must be bound before setEditMode next runs, since the fixed flags set here
        // decide which edit views stay locked.
        bindCustomFields(result.getCustomVo());
        // Fetched last and header-only, so headWeight is ready for later recalculations without
        // overwriting the values just filled.
        loadProductDetails(true);
    }

    /**
     * 重新计算投料量
     */
    private void recalcMaterialAcquisition() {
        // The volume is (product weight + headWeight) × quantity / 1000, formatted with 4
        // decimals. For example weight 25, headWeight 5 and quantity 200 give 30 × 200 / 1000 = 6;
        // any value typed into the volume field by hand is replaced.
        String productWeight = productWeightEdit.getText().toString().trim();
        String planQty = planQtyEdit.getText().toString().trim();

        float weight = NumberFormatUtils.parseFloat(productWeight);
        float planQtyFloat = NumberFormatUtils.parseFloat(planQty);

        float val = (weight + headWeight) * planQtyFloat / 1000;

        materialAcquisitionEdit.setText(DecimalFormatUtils.formatDecimal(val, 4));
    }

    /**
     * 获取自动计划单号
     */
    private void fetchAutomaticPlanNumber() {
        // Asks the server for a generated plan number; only the first entry of the returned list
        // is used.
        Api.getApi1().getAutomaticPlanNumber(UserUtils.getKey(), "0").compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<List<AutomaticPlanNumberResult>>(this) {
            @Override
            public void dispose(int code, @Nullable List<AutomaticPlanNumberResult> automaticPlanNumberResults) {
                super.dispose(code, automaticPlanNumberResults);

                if (code < 1) {
                    return;
                }

                // An empty or missing list counts as a failure and leaves the typed number
                // untouched.
                if (automaticPlanNumberResults == null || automaticPlanNumberResults.size() == 0) {
                    ToastUtils.showNormalToast(getString(R.string.auto_get_failed));
                    return;
                }

                String planNo = automaticPlanNumberResults.get(0).getPlanNumber();
                // A null plan number becomes empty so setText and the length used for the cursor
                // below stay valid.
                if (planNo == null) planNo = "";
                planNoEdit.setText(planNo);
                // The cursor is moved to the end only when the field has focus, so the user can
                // keep typing after the generated number.
                if (planNoEdit.hasFocus()) {
                    planNoEdit.setSelection(planNo.length());
                }

            }
        });
    }

    private void loadProductColor() {
        // Colors are cached per product id for five minutes like the product details; the error
        // text is passed so a failed request shows response_error.
        Requester.request(Api.getApi1().getColorTheProductAssociation(UserUtils.getKey(), productId)).generateCacheKey("getColorTheProductAssociation", productId).expires(5 * 60 * 1000).requestStrategy(3).subscribe(new ResponseObserver<ProductColorResult>(this, getString(R.string.response_error)) {
            @Override
            public void dispose(int code, @Nullable ProductColorResult productColorResult) {
                if (code < 1) {
                    return;
                }

                if (productColorResult == null) {
                    return;
                }

                // A color is only auto-selected when the product has exactly one; with none or
                // several the selection stays empty, as cleared by the product change, and the
                // user picks one.
                if (productColorResult.getProductColors() == null || productColorResult.getProductColors().size() != 1) {
                    return;
                }

                ProductColorResult.ProductColorsBean productColorsBean = productColorResult.getProductColors().get(0);

                productColorId = productColorsBean.getColorId();
                productColor = productColorsBean.getColorName();

                productColorText.setText(productColorsBean.getColorName());
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Read-only plans skip the permission lookup entirely, leaving both flags at their
        // defaults.
        if (readOnly) {
            return;
        }

        canEdit = false;
        canDelete = false;

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // Without a function set both actions stay disallowed; the menu then shows them disabled
        // and reports no permission.
        if (functions == null) return;

        String editPermission = functions.getPlanOrder().getEdit();
        String deletePermission = functions.getPlanOrder().getDelete();

        // Both permission codes are checked in one call and the result list is handed to
        // updateButtonPermissions.
        ButtonPermissionUtils.hasPermission(this, result -> updateButtonPermissions(editPermission, deletePermission, result), editPermission, deletePermission);
    }

    /**
     * Flags are only switched on here, never off; initViews resets them to false before each
     * check.
     */
    private void updateButtonPermissions(String editPermission, String deletePermission, List result) {
        if (ButtonPermissionUtils.hasPermissionInResult(editPermission, result)) {
            canEdit = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(deletePermission, result)) {
            canDelete = true;
        }
    }

    /**
     * Only the customer name is copied into the form; the name field stays editable by hand.
     */
    private void onCustomerSelected(int position, ListCustomerEntity data) {
        customerNameEdit.setText(data.getCustomerName());
    }

    /*********自定义字段********/

    /**
     * 显示自定义字段
     *
     * @param customFieldEntities 自定义字段列表
     */
    private void bindCustomFields(List<CustomFieldEntity> customFieldEntities) {
        // A null list hides all twenty custom views and returns before the slots are cleared.
        if (customFieldEntities == null) {
            customField1View.setVisibility(View.GONE);
            customField2View.setVisibility(View.GONE);
            customField3View.setVisibility(View.GONE);
            customField4View.setVisibility(View.GONE);
            customField5View.setVisibility(View.GONE);
            customField6View.setVisibility(View.GONE);
            customField7View.setVisibility(View.GONE);
            customField8View.setVisibility(View.GONE);
            customField9View.setVisibility(View.GONE);
            customField10View.setVisibility(View.GONE);
            customChoose1View.setVisibility(View.GONE);
            customChoose2View.setVisibility(View.GONE);
            customChoose3View.setVisibility(View.GONE);
            customChoose4View.setVisibility(View.GONE);
            customChoose5View.setVisibility(View.GONE);
            customChoose6View.setVisibility(View.GONE);
            customChoose7View.setVisibility(View.GONE);
            customChoose8View.setVisibility(View.GONE);
            customChoose9View.setVisibility(View.GONE);
            customChoose10View.setVisibility(View.GONE);
            return;
        }

        // Clearing every slot first ensures a shorter list leaves no entity from an earlier bind
        // in the later slots, so savePlan will not send them.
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

        // Entries map to slots by position, up to ten; a list of three fills slots one to three
        // and leaves four to ten null, which bindCustomField then hides. Entries past the tenth
        // are ignored.
        if (customFieldEntities.size() > 0) {
            customField1 = customFieldEntities.get(0);
            customField1Fixed = customFieldEntities.get(0).getType() == 1;
        }

        if (customFieldEntities.size() > 1) {
            customField2 = customFieldEntities.get(1);
            customField2Fixed = customFieldEntities.get(1).getType() == 1;
        }

        if (customFieldEntities.size() > 2) {
            customField3 = customFieldEntities.get(2);
            customField3Fixed = customFieldEntities.get(2).getType() == 1;
        }

        if (customFieldEntities.size() > 3) {
            customField4 = customFieldEntities.get(3);
            customField4Fixed = customFieldEntities.get(3).getType() == 1;
        }

        if (customFieldEntities.size() > 4) {
            customField5 = customFieldEntities.get(4);
            customField5Fixed = customFieldEntities.get(4).getType() == 1;
        }

        if (customFieldEntities.size() > 5) {
            customField6 = customFieldEntities.get(5);
            customField6Fixed = customFieldEntities.get(5).getType() == 1;
        }

        if (customFieldEntities.size() > 6) {
            customField7 = customFieldEntities.get(6);
            customField7Fixed = customFieldEntities.get(6).getType() == 1;
        }

        if (customFieldEntities.size() > 7) {
            customField8 = customFieldEntities.get(7);
            customField8Fixed = customFieldEntities.get(7).getType() == 1;
        }

        if (customFieldEntities.size() > 8) {
            customField9 = customFieldEntities.get(8);
            customField9Fixed = customFieldEntities.get(8).getType() == 1;
        }

        if (customFieldEntities.size() > 9) {
            customField10 = customFieldEntities.get(9);
            customField10Fixed = customFieldEntities.get(9).getType() == 1;
        }

        bindCustomField(customField1, customField1View, customChoose1View);
        bindCustomField(customField2, customField2View, customChoose2View);
        bindCustomField(customField3, customField3View, customChoose3View);
        bindCustomField(customField4, customField4View, customChoose4View);
        bindCustomField(customField5, customField5View, customChoose5View);
        bindCustomField(customField6, customField6View, customChoose6View);
        bindCustomField(customField7, customField7View, customChoose7View);
        bindCustomField(customField8, customField8View, customChoose8View);
        bindCustomField(customField9, customField9View, customChoose9View);
        bindCustomField(customField10, customField10View, customChoose10View);

    }

    /**
     * 绑定自定义字段
     *
     * @param field      自定义字段
     * @param customView GExtendEditItemView
     * @param chooseView GExtendChooseItemView
     */
    private void bindCustomField(CustomFieldEntity field, GExtendEditItemView customView, GExtendChooseItemView chooseView) {
        // A null slot hides both of its views, which also makes savePlan skip it.
        if (field == null) {
            customView.setVisibility(View.GONE);
            chooseView.setVisibility(View.GONE);
            return;
        }

        // Type 3 fields use the choose view with a list dialog of field.getValues(); a pick only
        // changes the view's text, which savePlan reads back into the entity.
        if (field.getType() == 3) {
            customView.setVisibility(View.GONE);
            chooseView.setVisibility(View.VISIBLE);

            chooseView.setTitle(field.getName());
            chooseView.setText(field.getValue());

            // Each bind sets a new click listener, replacing the one from any earlier bind of this
            // slot.
            chooseView.setOnClickListener(v -> {
                DialogUtils.showListDialogAuto(context, field.getValues(), new ListDialogClickListener<CustomFieldEntity.CustomFieldChooseList>() {
                    @Override
                    public void onClick(int position, CustomFieldEntity.CustomFieldChooseList data) {
                        chooseView.setText(data.getValue());
                    }
                });
            });
        } else {
            customView.setVisibility(View.VISIBLE);
            chooseView.setVisibility(View.GONE);
            customView.setTitle(field.getName());
            customView.setText(field.getValue());
            // Type 2 fields take signed decimal numbers; other types keep the edit view's default
            // input type.
            if (field.getType() == 2) {
                customView.getEtContent().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        }

    }

    /**
     * 选择客户
     *
     * @param view view
     */
    private void onChooseCustomerClick(View view) {

        // The button stays disabled until the customer request answers, which keeps repeated taps
        // from starting several requests; loadCustomers re-enables it first thing in its callback.
        chooseCustomerButton.setEnabled(false);

        loadCustomers(true);
    }

    /**
     * 获取客户列表
     *
     * @param showDialog 是否显示对话框
     */
    private void loadCustomers(boolean showDialog) {
        // Customers are requested for the current productId; showDialog true comes from the
        // button, false from a product change.
        Api.getApi1().listCustomer(UserUtils.getKey(), productId, null).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<List<ListCustomerEntity>>(this) {
            @Override
            public void dispose(int code, @Nullable List<ListCustomerEntity> listCustomerResult) {
                super.dispose(code, listCustomerResult);

                chooseCustomerButton.setEnabled(true);
                if (code < 1) {
                    return;
                }
                // An empty or missing result leaves the previous list, the customer name and the
                // dialog as they were.
                if (listCustomerResult == null || listCustomerResult.size() == 0) {
                    return;
                }

                customers = listCustomerResult;

                // After a product change the first customer is filled in automatically; the dialog
                // is only shown when the user asked for it.
                if (!showDialog) {
                    customerNameEdit.setText(customers.get(0).getCustomerName());
                }

                // An existing dialog gets the new list first, so showCustomerDialog displays
                // current data.
                if (customerDialog != null) {
                    customerDialog.setData(customers);
                }

                if (showDialog) {
                    showCustomerDialog();
                }
            }
        });
    }

    private void loadPlanDetails() {
        // The request uses the cache key built in initData; response_error is passed so a failed
        // load shows that text.
        Requester.request(Api.getApi1().getPlanDetails(UserUtils.getKey(), planId)).cacheKey(planDetailsCacheKey).subscribe(new ResponseObserver<PlanDetailsResult>(this, getString(R.string.response_error)) {
            @Override
            public void dispose(int code, @Nullable PlanDetailsResult result) {
                super.dispose(code, result);

                if (code < 1) {
                    return;
                }

                if (result == null) {
                    return;
                }

                planDetails = result;

                // Test-mold plans cannot be edited, so a reload during editing drops back to view
                // mode before the form is refilled.
                if (editing && planDetails.isTestMold()) {

                    editing = false;

                    setEditMode(false);
                }

                fillPlanDetails(planDetails);
            }
        }.setLoadingView(getString(R.string.loading_text)));
    }

    /**
     * 设置编辑模式
     *
     * @param editMode 是否编辑模式
     */
    private void setEditMode(boolean editMode) {
        // The menu entry is shown only in view mode for editable plans; in edit mode the submit
        // button is the way to leave.
        titleBar.getLlRight().setVisibility(editMode || readOnly ? View.GONE : View.VISIBLE);

        productWeightEdit.setEnabled(editMode);
        materialAcquisitionEdit.setEnabled(editMode);

        planNoEdit.setEnabled(editMode);
        // The product row needs both edit mode and canChooseProduct, matching the arrow image
        // shown below.
        productLayout.setClickable(editMode && canChooseProduct);
        planQtyEdit.setEnabled(editMode);
        orderNoEdit.setEnabled(editMode);
        startDateLayout.setClickable(editMode);
        endDateLayout.setClickable(editMode);
        productColorLayout.setClickable(editMode);
        customerNameEdit.setEnabled(editMode);
        materialNoEdit.setEnabled(editMode);
        materialNameEdit.setEnabled(editMode);
        colorPowderNameEdit.setEnabled(editMode);
        colorPowderNoEdit.setEnabled(editMode);
        specificationEdit.setEnabled(editMode);
        remarksEdit.setEnabled(editMode);
        urgentCheck.setVisibility(editMode ? View.VISIBLE : View.GONE);
        urgentText.setVisibility(editMode ? View.GONE : View.VISIBLE);
        //自定义字段处理  如果是固定字段是无法修改
        customField1View.setEditMode(editMode & !customField1Fixed, true);
        customField2View.setEditMode(editMode & !customField2Fixed, true);
        customField3View.setEditMode(editMode & !customField3Fixed, true);
        customField4View.setEditMode(editMode & !customField4Fixed, true);
        customField5View.setEditMode(editMode & !customField5Fixed, true);
        customField6View.setEditMode(editMode & !customField6Fixed, true);
        customField7View.setEditMode(editMode & !customField7Fixed, true);
        customField8View.setEditMode(editMode & !customField8Fixed, true);
        customField9View.setEditMode(editMode & !customField9Fixed, true);
        customField10View.setEditMode(editMode & !customField10Fixed, true);

        // Choose views follow the edit mode alone; fixed flags are not applied to them.
        customChoose1View.setEditMode(editMode, false, true);
        customChoose2View.setEditMode(editMode, false, true);
        customChoose3View.setEditMode(editMode, false, true);
        customChoose4View.setEditMode(editMode, false, true);
        customChoose5View.setEditMode(editMode, false, true);
        customChoose6View.setEditMode(editMode, false, true);
        customChoose7View.setEditMode(editMode, false, true);
        customChoose8View.setEditMode(editMode, false, true);
        customChoose9View.setEditMode(editMode, false, true);
        customChoose10View.setEditMode(editMode, false, true);

        // Edit mode hides the product number row, shows the required marks, arrows, submit and
        // auto-number buttons, and puts input hints into the text fields.
        if (editMode) {
            chooseCustomerButton.setVisibility(View.VISIBLE);
            productNoLayout.setVisibility(View.GONE);
            mustPlanNoMark.setVisibility(View.VISIBLE);
            mustProductNoMark.setVisibility(View.VISIBLE);
            mustProductNameMark.setVisibility(View.VISIBLE);
            mustPlanQtyMark.setVisibility(View.VISIBLE);
            if (canChooseProduct) {
                productImage.setVisibility(View.VISIBLE);
            }

            startDateImage.setVisibility(View.VISIBLE);
            endDateImage.setVisibility(View.VISIBLE);
            productColorImage.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            getPlanNoButton.setVisibility(View.VISIBLE);
            planNoEdit.setHint(getString(R.string.please_input_text));
            planQtyEdit.setHint(getString(R.string.please_input_text));
            orderNoEdit.setHint(getString(R.string.please_input_text));
            customerNameEdit.setHint(getString(R.string.please_input_text));
            materialNoEdit.setHint(getString(R.string.please_input_text));
            materialNameEdit.setHint(getString(R.string.please_input_text));
            colorPowderNameEdit.setHint(getString(R.string.please_input_text));
            colorPowderNoEdit.setHint(getString(R.string.please_input_text));
            specificationEdit.setHint(getString(R.string.please_input_text));
            remarksEdit.setHint(getString(R.string.please_input_text));
            productWeightEdit.setHint(getString(R.string.please_input_text));
            materialAcquisitionEdit.setHint(getString(R.string.please_input_text));

        } else {
            chooseCustomerButton.setVisibility(View.GONE);
            productNoLayout.setVisibility(View.VISIBLE);
            // Required marks become INVISIBLE rather than GONE, so they keep their space and the
            // labels do not shift between modes.
            mustPlanNoMark.setVisibility(View.INVISIBLE);
            mustProductNoMark.setVisibility(View.INVISIBLE);
            mustProductNameMark.setVisibility(View.INVISIBLE);
            mustPlanQtyMark.setVisibility(View.INVISIBLE);
            productImage.setVisibility(View.GONE);
            startDateImage.setVisibility(View.GONE);
            endDateImage.setVisibility(View.GONE);
            productColorImage.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            getPlanNoButton.setVisibility(View.GONE);
            planNoEdit.setHint("");
            planQtyEdit.setHint("");
            orderNoEdit.setHint("");
            customerNameEdit.setHint("");
            materialNoEdit.setHint("");
            materialNameEdit.setHint("");
            colorPowderNameEdit.setHint("");
            colorPowderNoEdit.setHint("");
            specificationEdit.setHint("");
            remarksEdit.setHint("");
            productWeightEdit.setHint("");
            materialAcquisitionEdit.setHint("");
        }
    }

    /**
     * 显示客户列表
     */
    private void showCustomerDialog() {
        // The dialog is created once with the current list; later opens just show it, relying on
        // loadCustomers having pushed new data through setData.
        if (customerDialog == null) {
            customerDialog = DialogUtils.showListDialogAuto(context, getString(R.string.choose_customer_text), customers, (position, data) -> onCustomerSelected(position, data));
        } else {
            customerDialog.show();
        }
    }

    private void showMenu() {
        if (menuPopup == null) {
            // The menu view is built once; its permission styling is applied here and not updated
            // on later opens.
            View popupView = LayoutInflater.from(this).inflate(R.layout.pop_menu_plan_detail, null);

            ScreenUtils2.adaptToScreen(popupView);

            LinearLayout editButton = popupView.findViewById(R.id.ll_edit);    //编辑
            TextView editText = popupView.findViewById(R.id.tv_edit);
            ButtonPermissionUtils.setImageAndTextEnable(popupView.findViewById(R.id.iv_edit), editText, canEdit);

            LinearLayout deleteButton = popupView.findViewById(R.id.ll_delete);    //删除
            TextView deleteText = popupView.findViewById(R.id.tv_delete);
            ButtonPermissionUtils.setImageAndTextEnable(popupView.findViewById(R.id.iv_delete), deleteText, canDelete);

            menuPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The edit item checks, in order, that details are loaded, edit permission, the
            // meldeTor flag and the test-mold flag, showing a toast and stopping at the first
            // failure; then it toggles edit mode, asking for confirmation before leaving it.
            editButton.setOnClickListener(v -> {
                menuPopup.dismiss();

                if (planDetails == null) {
                    ToastUtils.showNormalToast(getString(R.string.get_plan_detail_failed_not_edit));
                    return;
                }

                if (!canEdit) {
                    ButtonPermissionUtils.showNoPermissionHint();
                    return;
                }
                if (meldeTor) {
                    ToastUtils.showNormalToast(getString(R.string.bom_plan_can_not_edit_hint));
                    return;
                }
                if (planDetails.isTestMold()) {
                    ToastUtils.showNormalToast(getString(R.string.trial_mold_create_task_can_not_edit_hint));
                    return;
                }

                if (editing) {
                    confirmCancelEdit(planDetails);
                } else {
                    editing = true;
                    setEditMode(true);
                }

            });

            // The delete item checks delete permission and the meldeTor flag; the test-mold check
            // only applies once details have loaded, so a plan whose details failed to load can
            // still reach the delete prompt.
            deleteButton.setOnClickListener(v -> {
                menuPopup.dismiss();

                if (!canDelete) {
                    ButtonPermissionUtils.showNoPermissionHint();
                    return;
                }
                if (meldeTor) {
                    ToastUtils.showNormalToast(getString(R.string.bom_plan_can_not_delete_hint));
                    return;
                }
                if (planDetails != null && planDetails.isTestMold()) {
                    ToastUtils.showNormalToast(getString(R.string.trial_mold_create_task_can_not_delete_hint));
                    return;
                }

                confirmDeletePlan();
            });

            // A focusable popup with a background drawable is dismissed by outside touches and the
            // back key.
            menuPopup.setContentView(popupView);
            menuPopup.setFocusable(true);
            menuPopup.setBackgroundDrawable(new ColorDrawable());
        }


        // The edit label is refreshed on every show, so it reads "exit edit" while editing and
        // "edit" otherwise.
        TextView editText = menuPopup.getContentView().findViewById(R.id.tv_edit);
        editText.setText(getString(editing ? R.string.exit_edit : R.string.edit_text));
        menuPopup.showAsDropDown(titleBar.getIvRight());
    }

    /**
     * 提交表单
     */
    private void editPlanRequest(String planNo, String productId, String planQty, String orderNo,
                                 String planStartDate, String planEndDate, String customerName,
                                 String materialNo, String materialName, String colorPowderName,
                                 String colorPowderNo, String modelSize, String productColorId,
                                 String remarks, String materialAcquisition, String productWeight,
                                 String planIsPurge, String customFields) {
        // The plan id comes from the field set in initData, and the color name from the
        // productColor field; the rest are the values collected in savePlan.
        Api.getApi1().editPlan(UserUtils.getKey(), planId,                    //计划id
                        planNo,                 //计划编号
                        productId,              //产品id
                        planQty,                //计划数量
                        orderNo,
                        planStartDate,          //计划开始时间
                        planEndDate,            //计划结束时间
                        productColorId,         //产品颜色id
                        productColor,
                        customerName,           //客户名称
                        materialNo,
                        materialName,
                        colorPowderName,
                        colorPowderNo,
                        modelSize,              //规格型号
                        remarks,                //备注
                        productWeight,
                        materialAcquisition,
                        planIsPurge,
                        customFields
                ).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {

            @Override
            public void dispose(int code, @Nullable Object o) {
                super.dispose(code, o);

                if (code < 1) {
                    return;
                }

                // On success the in-memory planDetails is brought in line with what was sent,
                // creating it when the load had failed, so a later cancel restores the saved
                // values rather than the old ones.
                if (planDetails == null) {
                    planDetails = new PlanDetailsResult();
                    planDetails.setPlanId(planId);
                }

                planDetails.setPlanNo(planNo);
                planDetails.setProductId(productId);
                // Product name and color name are not among the sent values, so they are copied
                // from the displayed text.
                planDetails.setProductName(productNameText.getText().toString());
                planDetails.setPlanQty(planQty);
                planDetails.setOrderNo(orderNo);
                planDetails.setPlanStartDate(planStartDate);
                planDetails.setPlanEndDate(planEndDate);
                planDetails.setCustomerName(customerName);
                planDetails.setMaterialNo(materialNo);
                planDetails.setMaterialName(materialName);
                planDetails.setColorPowderNo(colorPowderNo);
                planDetails.setColorPowderName(colorPowderName);
                planDetails.setSpecificationModel(modelSize);
                planDetails.setProductColorId(productColorId);
                planDetails.setProductColor(productColorText.getText().toString());
                planDetails.setRemarks(remarks);
                planDetails.setProductWeight(productWeight);
                planDetails.setPlannedSingleAccessVolume(materialAcquisition);
                planDetails.setUrgent("1".equals(planIsPurge));

                Gson gson = new Gson();
                // Parsing the sent JSON gives planDetails its own copies of the custom fields,
                // separate from the entities held in the slots.
                List<CustomFieldEntity> customFieldEntities = gson.fromJson(customFields, new TypeToken<List<CustomFieldEntity>>() {
                }.getType());
                planDetails.setCustomVo(customFieldEntities);

                // RESULT_OK lets the opener know the plan changed; the screen stays open in view
                // mode.
                setResult(Activity.RESULT_OK);
                editing = false;
                setEditMode(false);
                urgentText.setText(getString(planDetails.isUrgent() ? R.string.yes : R.string.no));
                urgentCheck.setChecked(planDetails.isUrgent());
            }

        }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * The left button keeps editing; the right one refills the form from the given details and
     * returns to view mode.
     */
    private void confirmCancelEdit(PlanDetailsResult planDetails) {
        String content = getString(R.string.confirm_cancel_edit);
        showMessageDialogWithTitleCancelable(getString(R.string.hint_label), content, false, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // fillPlanDetails also starts a header-only product load, so headWeight matches
                // the restored product again.
                fillPlanDetails(planDetails);
                editing = false;
                setEditMode(false);
            }
        });
    }

    /**
     * Deletion only runs after the user confirms with the right button; the left button does
     * nothing.
     */
    private void confirmDeletePlan() {
        String content = getString(R.string.confirm_delete_plan);
        showMessageDialogWithTitleCancelable(getString(R.string.hint_label), content, false, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                deletePlan();
            }
        });
    }

    private void deletePlan() {
        Api.getApi1().deletePlan(UserUtils.getKey(), planId).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
            @Override
            public void dispose(int code, @Nullable Object o) {
                super.dispose(code, o);

                if (code < 1) {
                    return;
                }

                // The cached details are dropped so reopening this plan does not show the deleted
                // data from the cache.
                DataCacheUtils.remove(planDetailsCacheKey);

                Intent intent = new Intent();
                // The planDeleted extra tells the opener the plan is gone, as opposed to the plain
                // RESULT_OK sent after a save.
                intent.putExtra("planDeleted", true);
                setResult(Activity.RESULT_OK, intent);
                closeAct();
            }
        }.setLoadingView(getString(R.string.delete_now)));
    }
}
