/*
 * Loads one plan by the planId intent extra, shows it read-only, and lets a user with edit
 * permission change it and send it back through the edit API. Start-up is chained: the custom
 * field titles are fetched first, and only their success starts the detail request, which fills
 * the form and the child plan pager. The child plans live in planDetails and are shown one at a
 * time at childIndex. The form is written back into the current child before any move or submit.
 * Date, quantity and route changes feed recalcEndDate, which asks the server for an end date built
 * from each child's route and quantity.
 */
package com.belnoria.xiaozhuge.cnc.plan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.plan.adapter.CNC_ChosenProcedureRvAdapter;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_BomAddAndEditResultEntity;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_MeldeTorDetailsResult;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_CalculationPlanDateEntity;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_ChosenWorkRouterEntity;
import com.belnoria.xiaozhuge.cnc.procedure.CNC_WorkRouterManageActivity;
import com.belnoria.xiaozhuge.cnc.procedure.model.ProcedureListEntity;
import com.belnoria.xiaozhuge.cnc.task.model.AutomaticPlanNumberEntity;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.TextDebouncer;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.model.ListCustomerEntity;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.ProductColorResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.function.GF_ChooseProductColorActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

public class CNC_MeldeTorDetailActivity extends BaseOrientationActivity {

    /**
     * 标题栏
     */
    private TitleBar titleBar;
    /**
     * 计划工单号
     */
    private EditText planNoEdit;
    /**
     * 产品信息
     */
    private GExtendChooseItemView productNoItem;
    /**
     * 客户名称
     */
    private GExtendEditText customerNameEdit;
    /**
     * 提交，保存，提交并下达
     */
    private Button submitBtn, submitAssignBtn;
    /**
     * 提交保存按钮布局
     */
    private LinearLayout buttonLayout;
    /**
     * 获取单号按钮
     */
    private TextView fetchPlanNoBtn;
    /**
     * 计划单号必填标志
     */
    private View mustPlanNoView;
    /**
     * 客户选择按钮
     */
    private TextView chooseCustomerBtn;
    /**
     * 工艺流程
     */
    private RecyclerView processRecyclerView;

    /**
     * 产品名称
     */
    private GExtendChooseItemView productNameItem;
    /**
     * 计划数量
     */
    private GExtendEditItemView planQtyItem;
    /**
     * 开始计划时间
     */
    private GExtendChooseItemView startDateItem;
    /**
     * 结束计划时间
     */
    private GExtendChooseItemView endDateItem;
    /**
     * 是否紧急
     */
    private CheckBox purgeCheckBox;
    /**
     * 是否紧急的文本
     */
    private TextView purgeText;
    /**
     * 订单号
     */
    private GExtendEditItemView orderNoItem;
    /**
     * 产品颜色
     */
    private GExtendChooseItemView productColorItem;
    /**
     * 规格型号
     */
    private GExtendEditItemView modelSizeItem;
    /**
     * 备注
     */
    private GExtendEditItemView noteItem;
    /**
     * 物料编号
     */
    private GExtendEditItemView materialNoItem;
    /**
     * 物料名称
     */
    private GExtendEditItemView materialNameItem;

    /**
     * 打开时间选择的dialog
     */
    private TimePickerDialog startTimePicker;
    /**
     * 打开时间选择的dialog
     */
    private TimePickerDialog endTimePicker;
    /**
     * 选择客户列表
     */
    private List<ListCustomerEntity> customerList;
    /**
     * 客户列表dialog
     */
    private AutoListDialog<ListCustomerEntity> customerDialog;

    /**
     * Plan id from the intent; used for the detail request, for its cache key and for the edit
     * call.
     */
    private String planId;
    /**
     * Parsed plan start and end. setStartDate and setEndDate keep the end no earlier than the
     * start, and both must be set before submitting.
     */
    private Date startDate, endDate;
    /**
     * Shows the current child's procedure list. It is created in initData with name, delete and
     * quantity editing turned off, so initData must run before initEvent registers its listener.
     */
    private CNC_ChosenProcedureRvAdapter procedureAdapter;
    /**
     * Detail response, null until loadPlanDetail succeeds; most handlers read it without a null
     * check, so they depend on that load having finished.
     */
    private CNC_MeldeTorDetailsResult planDetails;
    //子产品的子项
    private LinearLayout childPlanLayout;
    /**
     * Step through the child plans; showChildPlan enables or disables each arrow at the ends of
     * the list.
     */
    private ImageView leftArrow, rightArrow;
    /**
     * Five optional fields whose titles come from loadCustomTitles. A field with no title is
     * hidden, and their text is sent as option1 to option5.
     */
    private GExtendEditItemView custom1Item, custom2Item, custom3Item, custom4Item, custom5Item;

    private TextView totalText;
    private TextView currentText;
    private GExtendEditItemView productNameEdit;
    private GExtendEditItemView bomQtyEdit;
    private GExtendEditItemView qtyEdit;
    private GExtendChooseItemView workRouteItem;
    /**
     * True while the form is in edit mode; set by the title bar's right button and cleared after a
     * reload or a plain save.
     */
    private boolean editing = false;
    /**
     * Passed to Requester for the detail request; it includes planId, so each plan gets its own
     * key.
     */
    private String cacheKey;
    /**
     * Custom color list handed back by the color chooser. It is sent again on the next open and is
     * checked when a color choice is cancelled.
     */
    private ArrayList<ProductColorResult.ProductColorsBean> customData;
    /**
     * From the read_only extra. When set, the edit button stays hidden, and neither initViews'
     * permission check nor the right-button handler enables editing.
     */
    private boolean readOnly;
    /**
     * Set asynchronously by the permission callback in initViews; until it arrives, the right
     * button does nothing.
     */
    private boolean hasEditPermission = false;
    /**
     * From the canEditWorkRoute extra; the route item gets its edit flag only when this is true
     * and the form is in edit mode.
     */
    private boolean canEditWorkRoute;
    //子计划下标
    private int childIndex = 0;
    /**
     * Shown together with childPlanLayout, and only when the plan has child plans.
     */
    private RelativeLayout bomHeaderLayout;

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_bom_plan_detail;
    }


    @Override
    public void initData() {
        // Replaced by the response list each time loadCustomers succeeds.
        customerList = new ArrayList<>();

        planId = getIntent().getStringExtra("planId");
        readOnly = getIntent().getBooleanExtra("read_only", false);
        canEditWorkRoute = getIntent().getBooleanExtra("canEditWorkRoute", false);
        // Read-only mode hides the title bar's right area at once, and initViews skips its
        // permission check in this mode.
        if (readOnly) {
            titleBar.getLlRight().setVisibility(View.GONE);
        }
        cacheKey = DataCacheUtils.generateRequestCacheKey("CNC_getMeldeTorDetails", planId);
        // The adapter starts with no data; showChildPlan or loadProcedures fill it once details or
        // a route arrive.
        procedureAdapter = new CNC_ChosenProcedureRvAdapter(null);
        procedureAdapter.setNameEditable(false);
        procedureAdapter.setDeleteEnabled(false);
        procedureAdapter.setQtyReadOnly(true);
        processRecyclerView.setAdapter(procedureAdapter);

        // The title request goes first, and its success callback starts loadPlanDetail, so
        // planDetails stays null until both responses have arrived.
        loadCustomTitles();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView ivLeftImg, MarkView markViewLeft, final TextView tvLeftText) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView tvLeftText) {

            }

            @Override
            public void onRightClick(ImageView ivRightImg, MarkView markViewRight, TextView tvRightText) {
                // The right button only enters edit mode when permitted; leaving edit mode happens
                // through a plain save or a reload.
                if (readOnly) {
                    return;
                }
                if (hasEditPermission) {
                    editing = true;
                    setEditMode(true);
                }
            }
        });

        productColorItem.setOnClickListener(this::openColorChooser);
        startDateItem.setOnClickListener(this::onStartDateClick);
        endDateItem.setOnClickListener(this::onEndDateClick);
        submitBtn.setOnClickListener(this::onSubmitClick);
        submitAssignBtn.setOnClickListener(this::onSubmitAssignClick);
        fetchPlanNoBtn.setOnClickListener(this::onFetchPlanNoClick);

        chooseCustomerBtn.setOnClickListener(this::onChooseCustomerClick);
        // Any change the adapter reports reruns the end-date calculation from the current start;
        // the reported value itself is not used.
        procedureAdapter.setListener(this::onProcedureChanged);
        leftArrow.setOnClickListener(this::onPrevChildClick);
        rightArrow.setOnClickListener(this::onNextChildClick);
        // Applies view mode, since editing starts false; the permission callback in initViews
        // later reveals the edit button.
        setEditMode(editing);

        //文字改变防抖
        TextDebouncer debouncer = new TextDebouncer();
        // Both the child quantity and the plan quantity report to onQtyChanged, which tells them
        // apart by the EditText it receives.
        debouncer.addEditTexts(qtyEdit.getEtContent(), planQtyItem.getEtContent());
        debouncer.attachWatchers();
        debouncer.setListener(this::onQtyChanged);

        // Opens the route chooser; its result comes back through onActivityResult with request
        // code 3.
        workRouteItem.setOnClickListener(this::openWorkRouteChooser);
    }

    /**
     * Applies a route picked in the chooser to the child at childIndex, then reloads its
     * procedures. The route is stored on the child before recalcEndDate runs, so the batch request
     * already carries the new route id. With no child plans, only the label and the procedure list
     * change.
     */
    private void applyChosenRoute(String processRouteId, String processRouteName) {
        if (planDetails.getChildPlan() != null && planDetails.getChildPlan().size() > 0) {
            planDetails.getChildPlan().get(childIndex).setProcessRouteId(processRouteId);
            planDetails.getChildPlan().get(childIndex).setProcessRouteName(processRouteName);
        }

        workRouteItem.getTvContent().setText(processRouteName);
        // Adapter flags are reset to fixed names, no delete and fixed quantities before the new
        // list arrives.
        procedureAdapter.setNameEditable(false);
        procedureAdapter.setDeleteEnabled(false);
        procedureAdapter.setQtyReadOnly(true);
        recalcEndDate(startDate);
        // Procedures load asynchronously and replace the child's process list when they return.
        loadProcedures(processRouteId);
    }

    /**
     * Validates and sends the whole plan; isAssignTask only changes what happens after a
     * successful save. Checks run in order: plan number, plan quantity, start, end. The first
     * failure shows a toast and stops.
     */
    private void submitPlan(boolean isAssignTask) {
        String planNo = planNoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(planNo)) {
            ToastUtils.showNormalToast(getString(R.string.plan_no_hint_text));
            return;
        }

        String planQty = planQtyItem.getEtContent().getText().toString().trim();
        if (TextUtils.isEmpty(planQty)) {
            ToastUtils.showNormalToast(getString(R.string.plan_qty_hint_text));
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
        // The urgent flag is sent as the string 1 or 0.
        String purge = purgeCheckBox.isChecked() ? "1" : "0";
        String orderNo = orderNoItem.getEtContent().getText().toString().trim();
        // Dates are sent as the text shown in the items, not formatted again from the Date fields.
        String startDateStr = startDateItem.getTvContent().getText().toString().trim();
        String endDateStr = endDateItem.getTvContent().getText().toString().trim();
        String customerName = customerNameEdit.getText().toString().trim();
        String note = noteItem.getEtContent().getText().toString().trim();
        //缓存到数组中
        saveCurrentChild();

        String custom1 = custom1Item.getText().trim();
        String custom2 = custom2Item.getText().trim();
        String custom3 = custom3Item.getText().trim();
        String custom4 = custom4Item.getText().trim();
        String custom5 = custom5Item.getText().trim();

        // saveCurrentChild has just flushed the visible child's form into the list, so the check
        // below sees its latest quantity. A missing child list is treated as empty and sends an
        // empty array.
        List<CNC_MeldeTorDetailsResult.ChildPlanEntity> childPlans =
                planDetails.getChildPlan() != null ? planDetails.getChildPlan() : new ArrayList<>();
        // The first child with an empty quantity is brought on screen so it can be filled in, and
        // nothing is sent.
        for (int i = 0; i < childPlans.size(); i++) {
            if (TextUtils.isEmpty(childPlans.get(i).getQty())) {
                ToastUtils.showNormalToast(getString(R.string.please_input_child_product_qty_text));
                showChildPlan(i);
                return;
            }
        }

        // Example: two children become a JSON array of two objects, each with planId, qty,
        // productColor, processRouteId, spec, materialId and materialName as stored on the child.
        // A child whose object throws while being built is left out of the array.
        JSONArray planArray = new JSONArray();
        for (CNC_MeldeTorDetailsResult.ChildPlanEntity entity : childPlans) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("planId", entity.getPlanId());
                jsonObject.put("qty", entity.getQty());
                jsonObject.put("productColor", entity.getProductColor());
                jsonObject.put("processRouteId", entity.getProcessRouteId());
                jsonObject.put("spec", entity.getSpec());
                jsonObject.put("materialId", entity.getMaterialId());
                jsonObject.put("materialName", entity.getMaterialName());
                planArray.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The child plans travel as one JSON string next to the plan-level fields.
        saveMeldeTor(planNo, planQty, orderNo, startDateStr, endDateStr, purge, customerName, note, planArray.toString(),
                custom1, custom2, custom3, custom4, custom5, isAssignTask);
    }

    /**
     * 点击了计划结束时间
     */
    private void onEndDateClick(View v) {
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        showEndTimePicker();
    }

    /**
     * Requires a start date; the end picker is refused until one is chosen. It opens at the
     * current end or, if unset, at now. DialogUtils builds it once, later opens reuse it with a
     * new date, and its result goes to setEndDate.
     */
    private void showEndTimePicker() {
        if (startDate == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_start_date));
            return;
        }
        Calendar calendar = Calendar.getInstance();
        if (endDate != null) {
            calendar.setTime(endDate);
        }

        if (endTimePicker == null) {
            endTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, this::setEndDate);
        } else {
            endTimePicker.setDate(calendar);
            endTimePicker.show();
        }
    }

    /**
     * 计划开始时间
     */
    private void onStartDateClick(View v) {
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        showStartTimePicker();
    }

    /**
     * Same lazy pattern as the end picker, but the chosen time goes through recalcEndDate, which
     * sets the start and may move the end.
     */
    private void showStartTimePicker() {
        Calendar calendar = Calendar.getInstance();
        if (startDate != null) {
            calendar.setTime(startDate);
        }

        if (startTimePicker == null) {
            startTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, this::recalcEndDate);
        } else {
            startTimePicker.setDate(calendar);
            startTimePicker.show();
        }
    }

    /**
     * Sets a new start date and, where possible, asks the server for the matching end date. A null
     * date is ignored. The start is applied on every path, either at once or in the response
     * callback.
     */
    private void recalcEndDate(Date date) {
        if (date == null) {
            return;
        }

        // With no part id or no child list there is nothing to calculate against. The end date falls
        // back to now if it is unset, and only the start is applied.
        if (TextUtils.isEmpty(planDetails.getPartId()) || planDetails.getChildPlan() == null) {
            if (endDate == null) {
                endDate = new Date();
                endDateItem.getTvContent().setText(DateTimeUtils.formatDateTime(endDate));
            }
            setStartDate(date);
            return;
        }
        // Example: children with route r1 and qty 10, and route r2 and qty 4, give two objects
        // carrying those ids and quantities. Any child without a route or a quantity stops the
        // batch, and it is handled like the case above.
        JSONArray jsonArray = new JSONArray();
        for (CNC_MeldeTorDetailsResult.ChildPlanEntity entity : planDetails.getChildPlan()) {
            if (TextUtils.isEmpty(entity.getProcessRouteId()) || TextUtils.isEmpty(entity.getQty())) {
                if (endDate == null) {
                    endDate = new Date();
                    endDateItem.getTvContent().setText(DateTimeUtils.formatDateTime(endDate));
                }
                setStartDate(date);
                return;
            }

            JSONObject object = new JSONObject();
            try {
                object.put("processRouteId", entity.getProcessRouteId());
                object.put("qty", entity.getQty());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(object);
        }

        // This local string shadows the startDate field; the field changes only through
        // setStartDate in the callback.
        String startDate = DateTimeUtils.formatDateTime(date);
        Api.getCncApi().calculationPlanDateBatch(startDate, jsonArray.toString())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CNC_CalculationPlanDateEntity>(this) {
                    @Override
                    public void dispose(int statusCode, @Nullable CNC_CalculationPlanDateEntity data) {
                        // setStartDate runs before the end is replaced, so its end-before-start
                        // adjustment compares against the old end. The server end is used only
                        // when isOnOff is true and getEndTime parses; otherwise the old end stays,
                        // and a failed request keeps it too.
                        if (statusCode >= 1 && data != null) {
                            setStartDate(date);
                            if (data.isOnOff()) {
                                Date d = DateTimeUtils.parseDateTime(data.getEndTime());
                                if (d == null) {
                                    return;
                                }
                                endDate = d;
                                endDateItem.getTvContent().setText(data.getEndTime());
                            }
                        } else {
                            setStartDate(date);
                        }
                    }
                });
    }

    private void onSubmitClick(View view) {
        submitPlan(false);
    }

    private void onSubmitAssignClick(View view) {
        submitPlan(true);
    }

    private void onFetchPlanNoClick(View view) {
        fetchPlanNumber();
    }

    private void onChooseCustomerClick(View view) {
        // The button stays disabled until the customer request answers, which keeps repeated taps
        // from sending more requests.
        chooseCustomerBtn.setEnabled(false);
        loadCustomers();
    }

    private void onProcedureChanged(String price) {
        recalcEndDate(startDate);
    }

    /**
     * 设置开始时间
     */
    private void setStartDate(Date date) {
        this.startDate = date;
        String dateStr = DateTimeUtils.formatDateTime(date);
        startDateItem.getTvContent().setText(dateStr);
        // Keeps the end no earlier than the start. If the new start is after the current end, the
        // end is moved to the start and shows the same text. A null end is left null.
        if (endDate != null && date.getTime() > endDate.getTime()) {
            endDate = date;
            endDateItem.getTvContent().setText(dateStr);
        }
    }

    private void setEndDate(Date endDate) {
        // Rejects an end earlier than the start with a toast and keeps the previous end, while an
        // end equal to the start is accepted. Needs startDate set, which showEndTimePicker checks
        // before opening.
        if (endDate.getTime() < startDate.getTime()) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
            return;
        }
        this.endDate = endDate;
        endDateItem.getTvContent().setText(DateTimeUtils.formatDateTime(endDate));
    }

    /**
     * Opens the color chooser with request code 1, passing the current child's part id and color.
     * It reads the child at childIndex directly, so it needs a non-empty child list.
     */
    private void openColorChooser(View v) {
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        Intent intent = new Intent(CNC_MeldeTorDetailActivity.this, GF_ChooseProductColorActivity.class);
        intent.putExtra("productId", planDetails.getChildPlan().get(childIndex).getPartId());
        intent.putExtra("colorName", planDetails.getChildPlan().get(childIndex).getProductColor());
        intent.putExtra("customData", customData);
        startActWithIntentForResult(intent, 1);
    }

    /**
     * 选择工艺路线
     */
    private void openWorkRouteChooser(View view) {
        // With no child plans, the chooser is opened with a null productId; the result arrives
        // with request code 3.
        String productId = planDetails.getChildPlan() != null && planDetails.getChildPlan().size() > 0
                ? planDetails.getChildPlan().get(childIndex).getPartId() : null;
        Intent intent = new Intent(this, CNC_WorkRouterManageActivity.class);
        intent.putExtra("choose", true);
        intent.putExtra("isJustCheckDoneData", false);
        intent.putExtra("showWu", false);
        intent.putExtra("productId", productId);
        startActWithIntentForResult(intent, 3);
    }

    private void onPrevChildClick(View view) {
        // The current form is stored before moving. showChildPlan clamps the new index, though the
        // arrows are already disabled at the ends.
        saveCurrentChild();
        showChildPlan(childIndex - 1);
    }

    private void onNextChildClick(View view) {
        saveCurrentChild();
        showChildPlan(childIndex + 1);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Binds every view field; the other init methods and the handlers read these fields
        // without null checks.
        titleBar = findViewById(R.id.title_bar);
        planNoEdit = findViewById(R.id.et_plan_no);
        productNoItem = findViewById(R.id.ci_product_no);
        customerNameEdit = findViewById(R.id.et_customer_name);
        submitBtn = findViewById(R.id.btn_submit);
        submitAssignBtn = findViewById(R.id.btn_submit_and_assign);
        buttonLayout = findViewById(R.id.ll_btn);
        fetchPlanNoBtn = findViewById(R.id.btn_get_plan_no);
        mustPlanNoView = findViewById(R.id.must_plan_no);
        chooseCustomerBtn = findViewById(R.id.btn_choose_customer);
        processRecyclerView = findViewById(R.id.rv_process_order);
        productNameItem = findViewById(R.id.ci_product_name);
        planQtyItem = findViewById(R.id.ei_plan_qty);
        startDateItem = findViewById(R.id.ci_plan_start_date);
        endDateItem = findViewById(R.id.ci_plan_end_date);
        purgeCheckBox = findViewById(R.id.cb_is_purge);
        purgeText = findViewById(R.id.tv_is_purge);
        orderNoItem = findViewById(R.id.ei_order_no);
        productColorItem = findViewById(R.id.ci_product_color);
        modelSizeItem = findViewById(R.id.ei_model_size);
        noteItem = findViewById(R.id.ei_note);
        materialNoItem = findViewById(R.id.ei_material_no);
        materialNameItem = findViewById(R.id.ei_material_name);

        custom1Item = findViewById(R.id.eiv_custom_1);
        custom2Item = findViewById(R.id.eiv_custom_2);
        custom3Item = findViewById(R.id.eiv_custom_3);
        custom4Item = findViewById(R.id.eiv_custom_4);
        custom5Item = findViewById(R.id.eiv_custom_5);
        productNameEdit = findViewById(R.id.eiv_product_name);
        bomQtyEdit = findViewById(R.id.eiv_bom_qty);
        qtyEdit = findViewById(R.id.eiv_qty);
        workRouteItem = findViewById(R.id.civ_work_route);
        childPlanLayout = findViewById(R.id.ll_multi_data);
        leftArrow = findViewById(R.id.iv_left_arrow);
        rightArrow = findViewById(R.id.iv_right_arrow);
        currentText = findViewById(R.id.tv_current);
        totalText = findViewById(R.id.tv_total);
        bomHeaderLayout = findViewById(R.id.rl_bom_header);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 is the color chooser and 3 is the route chooser; both results are applied to
        // the child at childIndex.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (planDetails.getChildPlan() != null && planDetails.getChildPlan().size() > 0) {
                    // Only with child plans are the chosen color and the chooser's custom list
                    // both kept.
                    planDetails.getChildPlan().get(childIndex).setProductColor(data.getStringExtra("colorName"));
                    customData = data.getParcelableArrayListExtra("customData");
                    productColorItem.getTvContent().setText(planDetails.getChildPlan().get(childIndex).getProductColor());
                }
            } else if (requestCode == 3) {
                CNC_ChosenWorkRouterEntity chosenRouterEntity = data.getParcelableExtra("chooseData");
                if (chosenRouterEntity != null) {
                    // A non-null route makes the procedure list visible before it is reloaded.
                    processRecyclerView.setVisibility(View.VISIBLE);
                    applyChosenRoute(chosenRouterEntity.getRouterId(), chosenRouterEntity.getRouterName());
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled color choice may still return an updated custom list. That list replaces
            // customData, and if GF_ChooseProductColorActivity.isNameAvailable returns true for
            // the current child's color against it, the color is cleared on the child and in the
            // view.
            if (requestCode == 1) {
                if (data == null) {
                    return;
                }

                if (planDetails.getChildPlan() != null && planDetails.getChildPlan().size() > 0) {
                    customData = data.getParcelableArrayListExtra("customData");
                    if (GF_ChooseProductColorActivity.isNameAvailable(null, planDetails
                            .getChildPlan().get(childIndex).getProductColor(), customData)) {
                        planDetails.getChildPlan().get(childIndex).setProductColor(null);
                        productColorItem.getTvContent().setText("");
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any open keyboard when the screen is paused.
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
    }


    /**
     * Works out edit permission. A read-only screen or a missing function table leaves
     * hasEditPermission false. The check answers through a callback, and only then is the right
     * title area shown with the edit text, or hidden.
     */
    @Override
    protected void initViews() {
        super.initViews();
        if (readOnly) {
            return;
        }
        hasEditPermission = false;
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        if (functionBean == null) {
            return;
        }
        // The plan order's edit code is the one checked.
        String authCode = functionBean.getPlanOrder().getEdit();
        ButtonPermissionUtils.hasPermission(this, data -> {
            if (ButtonPermissionUtils.hasPermissionInResult(authCode, data)) {
                hasEditPermission = true;
            }
            if (hasEditPermission) {
                titleBar.getLlRight().setVisibility(View.VISIBLE);
                titleBar.getIvRight().setVisibility(View.GONE);
                titleBar.getTvRight().setVisibility(View.VISIBLE);
                titleBar.getTvRight().setText(R.string.edit_text);
            } else {
                titleBar.getLlRight().setVisibility(View.GONE);
            }
        }, authCode);
    }

    private void onCustomerSelected(int position, ListCustomerEntity entity) {
        // Only the name is copied into the customer field, which stays editable by hand.
        customerNameEdit.setText(entity.getCustomerName());
    }

    /**
     * 加载客户列表
     */
    private void loadCustomers() {
        // Customers are listed by the plan's part id. The button is enabled again on every
        // response, including failures. An empty or missing list opens no dialog.
        Api.getCncApi().listCustomer(planDetails.getPartId()).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ListCustomerEntity>>(this) {

                    @Override
                    public void dispose(int statusCode, @Nullable List<ListCustomerEntity> data) {
                        super.dispose(statusCode, data);
                        chooseCustomerBtn.setEnabled(true);
                        if (statusCode < 1) {
                            return;
                        }
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        customerList = data;
                        // The dialog keeps the list it was built with, so later loads push the new
                        // list in before it is shown.
                        if (customerDialog != null) {
                            customerDialog.setData(customerList);
                        }
                        openCustomerDialog();
                    }
                });
    }

    /**
     * 加载计划单详情
     */
    private void loadPlanDetail() {
        // Requests the details with cacheKey. On success the response replaces planDetails, ends
        // edit mode if it was on, and refills the form, so a reload discards unsaved edits. A null
        // body only closes the loading view.
        Requester.request(Api.getCncApi().getMeldeTorDetail((planId)))
                .cacheKey(cacheKey)
                .subscribe(new ResponseObserver<CNC_MeldeTorDetailsResult>(this, getString(R.string.response_error)
                ) {
                    @Override
                    public void dispose(int statusCode, @Nullable CNC_MeldeTorDetailsResult data) {
                        super.dispose(statusCode, data);
                        if (statusCode < 1) {
                            return;
                        }
                        if (data == null) {
                            closeLoading();
                            return;
                        }

                        planDetails = data;
                        if (editing) {
                            editing = false;
                            setEditMode(false);
                        }
                        fillPlanDetails(data);
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    /**
     * Copies plan-level fields into the form and parses the two date strings. A parse result may
     * be null, which blocks submit until a date is picked. Child fields are written for
     * childIndex, then showChildPlan(0) moves to the first child and refreshes the child fields
     * and procedure list from it.
     */
    private void fillPlanDetails(@NonNull CNC_MeldeTorDetailsResult entity) {
        planNoEdit.setText(entity.getPlanNo());
        planQtyItem.getEtContent().setTextNoListen(entity.getQty());
        orderNoItem.getEtContent().setText(entity.getOrderNo());
        startDate = DateTimeUtils.parseDateTime(entity.getPlanStartDate());
        startDateItem.getTvContent().setText(entity.getPlanStartDate());
        endDate = DateTimeUtils.parseDateTime(entity.getPlanFinishDate());
        endDateItem.getTvContent().setText(entity.getPlanFinishDate());
        // Urgent shows as yes or no text in view mode and as the checkbox in edit mode.
        purgeText.setText(getString(entity.getUrgent() ? R.string.yes : R.string.no));
        purgeCheckBox.setChecked(entity.getUrgent());
        customerNameEdit.setText(entity.getCustomerName());
        noteItem.getEtContent().setText(entity.getPlanComments());
        productNameItem.getTvContent().setText(entity.getProductName());
        productNoItem.getTvContent().setText(entity.getPartNum());

        if (entity.getChildPlan() != null && entity.getChildPlan().size() > 0) {

            productColorItem.getTvContent().setText(entity.getChildPlan().get(childIndex).getProductColor());
            materialNoItem.getEtContent().setText(entity.getChildPlan().get(childIndex).getMaterialId());
            materialNameItem.getEtContent().setText(entity.getChildPlan().get(childIndex).getMaterialName());
            modelSizeItem.getEtContent().setText(entity.getChildPlan().get(childIndex).getSpec());
            // A missing route name shows the wu_text string instead of an empty field.
            if (StringUtils.isEmpty(entity.getChildPlan().get(childIndex).getProcessRouteName())) {
                workRouteItem.getTvContent().setText(getString(R.string.wu_text));
            } else {
                workRouteItem.getTvContent().setText(entity.getChildPlan().get(childIndex).getProcessRouteName());
            }

            productNameEdit.setText(entity.getChildPlan().get(childIndex).getProductName());
            bomQtyEdit.setText(entity.getChildPlan().get(childIndex).getBom());
            qtyEdit.setText(entity.getChildPlan().get(childIndex).getQty());

            showChildPlan(0);
        }

        // The child pager and the BOM header appear only for a plan that has child plans.
        childPlanLayout.setVisibility(entity.getChildPlan() != null && entity.getChildPlan().size() > 0 ? View.VISIBLE : View.GONE);
        bomHeaderLayout.setVisibility(entity.getChildPlan() != null && entity.getChildPlan().size() > 0 ? View.VISIBLE : View.GONE);

        custom1Item.setText(entity.getOption1());
        custom2Item.setText(entity.getOption2());
        custom3Item.setText(entity.getOption3());
        custom4Item.setText(entity.getOption4());
        custom5Item.setText(entity.getOption5());
    }

    private void onQtyChanged(EditText editText) {
        // An edited child quantity is copied to every procedure of the current child, then the
        // list is redrawn. Like the plan-quantity branch, this reads the child at childIndex
        // directly.
        if (editText == qtyEdit.getEtContent()) {
            for (ProcedureListEntity entity : planDetails.getChildPlan().get(childIndex).getProcessList()) {
                entity.setQty(qtyEdit.getText());
            }
            procedureAdapter.notifyDataSetChanged();
        } else if (editText == planQtyItem.getEtContent()) {
            // Every plan quantity change also triggers a date recalculation with the current start,
            // after the children have been updated.
            if (planDetails.getChildPlan() == null || planDetails.getChildPlan().isEmpty()) {
                recalcEndDate(startDate);
                return;
            }
            CNC_MeldeTorDetailsResult.ChildPlanEntity childPlanEntity = planDetails.getChildPlan().get(childIndex);
            // Child quantity is the plan quantity times the child's BOM count, with empty text
            // taken as 0. Plan 5 and BOM 3 give 15, and an empty plan quantity gives 0.
            int childEntityQty = Integer.parseInt((TextUtils.isEmpty(planQtyItem.getText()) ? "0" : planQtyItem.getText())) *
                    Integer.parseInt((TextUtils.isEmpty(childPlanEntity.getBom()) ? "0" : childPlanEntity.getBom()));
            qtyEdit.setText(childEntityQty + "");

            // The same calculation is applied to every child and to each procedure in its list,
            // not only to the child on screen. Each child uses its own BOM count.
            for (CNC_MeldeTorDetailsResult.ChildPlanEntity entity : planDetails.getChildPlan()) {
                entity.setQty((Integer.parseInt((TextUtils.isEmpty(planQtyItem.getText()) ? "0" : planQtyItem.getText())) *
                        Integer.parseInt((TextUtils.isEmpty(entity.getBom()) ? "0" : entity.getBom()))) + "");

                for (ProcedureListEntity procedureListEntity : entity.getProcessList()) {
                    procedureListEntity.setQty((Integer.parseInt((TextUtils.isEmpty(planQtyItem.getText()) ? "0" : planQtyItem.getText())) *
                            Integer.parseInt((TextUtils.isEmpty(entity.getBom()) ? "0" : entity.getBom()))) + "");
                }
            }
            // The adapter is redrawn first, then the end date is recalculated with the new
            // quantities.
            procedureAdapter.notifyDataSetChanged();
            recalcEndDate(startDate);
        }
    }

    /**
     * Loads the titles of the five custom fields with type 3, hiding each field whose title is
     * empty. loadPlanDetail is started only on success. On failure all five are hidden and the
     * details are not requested here.
     */
    private void loadCustomTitles() {
        Api.getApi1().getCustomViewSettingsItemTitle(UserUtils.getKey(), "3")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {
                    @Override
                    public void dispose(int statusCode, @Nullable CustomViewSettingsItemTitleEntity data) {
                        if (statusCode >= 1 && data != null) {
                            custom1Item.setTitle(data.getCustomTitle1());
                            custom2Item.setTitle(data.getCustomTitle2());
                            custom3Item.setTitle(data.getCustomTitle3());
                            custom4Item.setTitle(data.getCustomTitle4());
                            custom5Item.setTitle(data.getCustomTitle5());
                            custom1Item.setVisibility(TextUtils.isEmpty(data.getCustomTitle1()) ? View.GONE : View.VISIBLE);
                            custom2Item.setVisibility(TextUtils.isEmpty(data.getCustomTitle2()) ? View.GONE : View.VISIBLE);
                            custom3Item.setVisibility(TextUtils.isEmpty(data.getCustomTitle3()) ? View.GONE : View.VISIBLE);
                            custom4Item.setVisibility(TextUtils.isEmpty(data.getCustomTitle4()) ? View.GONE : View.VISIBLE);
                            custom5Item.setVisibility(TextUtils.isEmpty(data.getCustomTitle5()) ? View.GONE : View.VISIBLE);
                            loadPlanDetail();
                        } else {
                            custom1Item.setVisibility(View.GONE);
                            custom2Item.setVisibility(View.GONE);
                            custom3Item.setVisibility(View.GONE);
                            custom4Item.setVisibility(View.GONE);
                            custom5Item.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * Asks for an automatic plan number with argument 0 and puts the first one returned into
     * planNoEdit, using an empty string for null. The cursor moves to the end only if the field
     * has focus. A successful call that returns no entries shows the auto_get_failed toast.
     */
    private void fetchPlanNumber() {
        Api.getCncApi().getAutomaticPlanNumber("0").compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<AutomaticPlanNumberEntity>>(this) {

                    @Override
                    public void dispose(int statusCode, @Nullable List<AutomaticPlanNumberEntity> data) {
                        super.dispose(statusCode, data);
                        if (statusCode < 1) {
                            return;
                        }
                        if (data != null && data.size() != 0) {
                            String planNo = data.get(0).getPlanNumber();
                            if (planNo == null) {
                                planNo = "";
                            }
                            planNoEdit.setText(planNo);
                            if (planNoEdit.hasFocus()) {
                                planNoEdit.setSelection(planNo.length());
                            }
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.auto_get_failed));
                    }
                });
    }

    /**
     * Loads the procedures of a route; an empty id does nothing. Each procedure gets the plan
     * quantity text as its quantity, not the child quantity. Whatever comes back becomes the
     * current child's process list and the adapter's data.
     */
    private void loadProcedures(String routerId) {
        if (StringUtils.isEmpty(routerId)) {
            return;
        }
        Requester.request(Api.getCncApi().getProcedureList(routerId))
                .subscribe(new ResponseObserver<List<ProcedureListEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int statusCode, @Nullable List<ProcedureListEntity> data) {
                        super.dispose(statusCode, data);
                        if (statusCode < 1) {
                            return;
                        }
                        if (!CollectionUtils.isEmpty(data)) {
                            String qty = planQtyItem
                                    .getEtContent()
                                    .getText()
                                    .toString()
                                    .trim();
                            for (ProcedureListEntity entity : data) {
                                entity.setQty(qty);
                            }
                        }
                        if (planDetails.getChildPlan() != null && planDetails.getChildPlan().size() > 0) {
                            planDetails.getChildPlan().get(childIndex).setProcessList(data);
                        }
                        procedureAdapter.setList(data);
                    }
                });
    }

    /**
     * 根据条件，状态等设置组件可编辑状态
     */
    @SuppressLint("NotifyDataSetChanged")
    private void setEditMode(boolean editMode) {
        // The right title area is hidden while editing and whenever there is no edit permission.
        titleBar.getLlRight().setVisibility(editMode || !hasEditPermission ? View.GONE : View.VISIBLE);
        procedureAdapter.setEditMode(editMode);
        //noinspection NotifyDataSetChanged
        procedureAdapter.notifyDataSetChanged();
        planNoEdit.setEnabled(editMode);
        customerNameEdit.setEnabled(editMode);

        // Most items take the mode as given. The product name item always gets false as its last
        // flag, and the route item gets true there only when canEditWorkRoute is also set.
        productNoItem.setEditMode(editMode, true, editMode);
        startDateItem.setEditMode(editMode, false, editMode);
        endDateItem.setEditMode(editMode, false, editMode);
        productColorItem.setEditMode(editMode, false, editMode);

        productNameItem.setEditMode(editMode, false, false);
        workRouteItem.setEditMode(editMode, false, editMode && canEditWorkRoute);
        productNameEdit.setEditMode(editMode, false);
        bomQtyEdit.setEditMode(editMode, false);

        qtyEdit.setEditMode(editMode, editMode);
        planQtyItem.setEditMode(editMode, editMode);
        planQtyItem.setEditMode(editMode, editMode);
        orderNoItem.setEditMode(editMode, editMode);
        modelSizeItem.setEditMode(editMode, editMode);
        noteItem.setEditMode(editMode, editMode);

        materialNoItem.setEditMode(editMode, editMode);
        materialNameItem.setEditMode(editMode, editMode);

        // In edit mode the product number item is hidden and the urgent checkbox replaces the
        // yes/no text.
        productNoItem.setVisibility(editMode ? View.GONE : View.VISIBLE);
        purgeCheckBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        purgeText.setVisibility(editMode ? View.GONE : View.VISIBLE);

        custom1Item.setEditMode(editMode, true);
        custom2Item.setEditMode(editMode, true);
        custom3Item.setEditMode(editMode, true);
        custom4Item.setEditMode(editMode, true);
        custom5Item.setEditMode(editMode, true);

        // Edit mode shows the customer chooser, the required mark, the submit buttons and the plan
        // number fetch. In view mode the hints are cleared, and the required mark turns invisible
        // but keeps its space.
        if (editMode) {
            chooseCustomerBtn.setVisibility(View.VISIBLE);
            mustPlanNoView.setVisibility(View.VISIBLE);
            submitBtn.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
            fetchPlanNoBtn.setVisibility(View.VISIBLE);

            planNoEdit.setHint(getString(R.string.please_input_text));
            customerNameEdit.setHint(getString(R.string.please_input_text));
            qtyEdit.setHint(getString(R.string.please_input_text));
        } else {
            chooseCustomerBtn.setVisibility(View.GONE);
            mustPlanNoView.setVisibility(View.INVISIBLE);
            submitBtn.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
            fetchPlanNoBtn.setVisibility(View.GONE);

            planNoEdit.setHint("");
            customerNameEdit.setHint("");
            qtyEdit.setHint("");
        }
    }


    /**
     * Creates the list dialog on first use with customerList and the selection callback. Later
     * calls show the same dialog, whose data loadCustomers has already replaced.
     */
    private void openCustomerDialog() {
        if (customerDialog == null) {
            customerDialog = DialogUtils.showListDialogAuto(context, getString(R.string.choose_customer_text), customerList,
                    this::onCustomerSelected);
        } else {
            customerDialog.show();
        }
    }

    /**
     * Sends the edited plan. Arguments go to editMeldeTor in that API's order, with planId from
     * the field placed after the child plan JSON. A failed save stops here. After a plain save,
     * the result is set to RESULT_OK, edit mode ends, and the urgent text and checkbox show what
     * was sent. After submit-and-assign, nothing further changes on this screen.
     */
    private void saveMeldeTor(String planNo, String planQty, String orderNo,
                             String startDate, String endDate, String urgent,
                             String customerName, String planComments, String childPlan,
                             String option1, String option2, String option3, String option4, String option5, boolean isAssignTask) {
        Api.getCncApi().editMeldeTor(planNo, planQty, startDate, endDate, urgent, orderNo, customerName, planComments, childPlan, planId,
                        option1, option2, option3, option4, option5)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CNC_BomAddAndEditResultEntity>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int statusCode, @Nullable CNC_BomAddAndEditResultEntity data) {
                        super.dispose(statusCode, data);
                        if (statusCode < 1) {
                            return;
                        }
                        if (!isAssignTask) {
                            setResult(RESULT_OK);
                            editing = false;
                            setEditMode(false);
                            purgeText.setText("1".equals(urgent) ? getString(R.string.yes) : getString(R.string.no));
                            purgeCheckBox.setChecked("1".equals(urgent));
                        }
                    }
                }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * 显示子产品的子项
     */
    private void showChildPlan(int index) {
        // Shows the child at index and clamps childIndex to the list. With three children, index 3
        // sets childIndex to 2 and disables the right arrow, and index -1 sets childIndex to 0 and
        // disables the left arrow.
        childIndex = index;
        //上一个点亮状态
        if (index <= 0) {
            childIndex = 0;
            leftArrow.setImageResource(R.drawable.left_circle_disable);
            leftArrow.setEnabled(false);
        } else {
            leftArrow.setImageResource(R.drawable.left_circle_enable);
            leftArrow.setEnabled(true);
        }
        //下一个点亮状态
        if (planDetails.getChildPlan().size() == 0) {
            childIndex = 0;
            rightArrow.setImageResource(R.drawable.right_circle_disable);
            rightArrow.setEnabled(false);
        } else if (index >= planDetails.getChildPlan().size() - 1) {
            childIndex = planDetails.getChildPlan().size() - 1;
            rightArrow.setImageResource(R.drawable.right_circle_disable);
            rightArrow.setEnabled(false);
        } else {
            rightArrow.setImageResource(R.drawable.right_circle_enable);
            rightArrow.setEnabled(true);
        }
        // The counter shows index plus one, and the total shows the child count.
        currentText.setText(String.format(getString(R.string.child_product_format_label), index + 1));
        totalText.setText(String.format(getString(R.string.total_count_format_label), planDetails.getChildPlan().size()));

        // The form and the procedure list are filled from the child at the given index.
        if (planDetails.getChildPlan() != null && planDetails.getChildPlan().size() > 0) {
            CNC_MeldeTorDetailsResult.ChildPlanEntity childPlanEntity = planDetails.getChildPlan().get(index);

            productNameEdit.setText(childPlanEntity.getProductName());
            bomQtyEdit.setText(childPlanEntity.getBom());
            qtyEdit.setText(childPlanEntity.getQty());
            workRouteItem.setText(childPlanEntity.getProcessRouteName());

            materialNameItem.setText(childPlanEntity.getMaterialName());
            materialNoItem.setText(childPlanEntity.getMaterialId());
            modelSizeItem.setText(childPlanEntity.getSpec());
            productColorItem.setText(childPlanEntity.getProductColor());

            procedureAdapter.setList(planDetails.getChildPlan().get(index).getProcessList());
        }
    }

    //缓存子计划
    private void saveCurrentChild() {
        // Copies the form into the child at childIndex: quantity, material number and name, and
        // spec. Color and route are not read here, because they are written to the child when
        // chosen. Does nothing without child plans.
        if (planDetails.getChildPlan() != null && planDetails.getChildPlan().size() > 0) {
            String qty = qtyEdit.getText();
            String materialNo = materialNoItem.getEtContent().getText().toString().trim();
            String materialName = materialNameItem.getEtContent().getText().toString().trim();
            String modelSize = modelSizeItem.getEtContent().getText().toString().trim();

            planDetails.getChildPlan().get(childIndex).setQty(qty);
            planDetails.getChildPlan().get(childIndex).setMaterialId(materialNo);
            planDetails.getChildPlan().get(childIndex).setMaterialName(materialName);
            planDetails.getChildPlan().get(childIndex).setSpec(modelSize);
        }
    }

}
