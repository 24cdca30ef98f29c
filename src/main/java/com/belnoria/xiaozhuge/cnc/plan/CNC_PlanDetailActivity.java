/*
 * Shows one production plan loaded by its id and lets the user edit or delete it, with permissions
 * deciding which actions appear. Loading runs in a chain: initData sets up the adapters, then
 * loadCustomTitles, then loadPlanDetails, which fills the form and calls loadPlannedProcedures.
 * setEditMode switches every field between viewing and editing. Picker screens return through
 * onActivityResult using request codes 1 to 4 (color, product, work route, procedure). The fields
 * shared by all of these are procedureList, startDate/endDate, processRouteId and status.
 * processRouteId decides whether procedures come from a route or are edited by hand, and status
 * can block procedure editing altogether. Saving checks the form and sends it through editPlan.
 */
package com.belnoria.xiaozhuge.cnc.plan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util.NullFallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.plan.adapter.CNC_ChosenProcedureRvAdapter;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_CalculationPlanDateEntity;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_ChosenWorkRouterEntity;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_PlanDetailsResult;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_PlannedDistributionResult;
import com.belnoria.xiaozhuge.cnc.procedure.CNC_ProcedureManageActivity;
import com.belnoria.xiaozhuge.cnc.procedure.CNC_WorkRouterManageActivity;
import com.belnoria.xiaozhuge.cnc.procedure.model.GetTddocRouteListEntity;
import com.belnoria.xiaozhuge.cnc.procedure.model.ProcedureListEntity;
import com.belnoria.xiaozhuge.cnc.productmanage.CNC_ProductManageListActivity;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductColorResult;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductDetailsResult;
import com.belnoria.xiaozhuge.cnc.task.adapter.TaskWorkProcedureAdapter;
import com.belnoria.xiaozhuge.cnc.task.model.AutomaticPlanNumberEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import app.bluetooth.util.ListUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.model.ListCustomerEntity;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.ProductColorResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.function.GF_ChooseProductColorActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONStringer;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

/**
 * 修改计划单
 */
public class CNC_PlanDetailActivity extends BaseOrientationActivity {

    /**
     * Its right-hand area holds the edit or delete action chosen by applyPermissions. That area is
     * hidden when the screen is read-only and while editing.
     */
    private TitleBar titleBar;

    private EditText planNoEdit;
    private GExtendChooseItemView productNoItem;
    private EditText customerEdit;
    private Button submitButton;
    private TextView getPlanNoButton;
    private View mustPlanNoMark;
    private TextView chooseCustomerButton;
    /**
     * Lists the procedures of the plan. A footer row for adding a procedure is attached in
     * initData.
     */
    private RecyclerView processOrderRv;
    private GExtendChooseItemView productNameItem;
    private GExtendChooseItemView workRouteItem;
    /**
     * Every change to its text is copied into each procedure row's quantity, and the end date is
     * recalculated (see initEvent).
     */
    private GExtendEditItemView planQtyItem;
    private GExtendChooseItemView planStartDateItem;
    private GExtendChooseItemView planEndDateItem;
    /**
     * Shown only in edit mode. savePlan turns its checked state into purgeStatus "1" or "0".
     */
    private CheckBox purgeCheckBox;
    /**
     * The read-only counterpart of purgeCheckBox, showing yes or no. It is visible only outside
     * edit mode.
     */
    private TextView purgeText;
    private GExtendEditItemView orderNoItem;
    private GExtendChooseItemView productColorItem;
    private GExtendEditItemView modelSizeItem;
    private GExtendEditItemView noteItem;
    private GExtendEditItemView materialNoItem;
    private GExtendEditItemView materialNameItem;
    private GExtendChooseItemView productRemarkItem;
    private GExtendEditItemView custom1Item;
    private GExtendEditItemView custom2Item;
    private GExtendEditItemView custom3Item;
    private GExtendEditItemView custom4Item;
    private GExtendEditItemView custom5Item;

    /**
     * Shows the task process list from the plan details. setEditMode hides it while editing.
     */
    private RecyclerView workProcedureRv;

    /**
     * 工序派工信息
     */
    private TaskWorkProcedureAdapter taskProcedureAdapter;

    /**
     * Read from the "planId" intent extra. It identifies the plan in the details, distribution,
     * edit and delete requests, and it is part of cacheKey.
     */
    private String planId;

    /**
     * The working list of procedure rows. Several responses replace it and then pass it to
     * procedureAdapter with setList. Rows in it are changed in place by quantity edits and
     * procedure choices.
     */
    private List<ProcedureListEntity> procedureList;
    private CNC_ChosenProcedureRvAdapter procedureAdapter;
    /**
     * Footer row of processOrderRv that adds a blank procedure when clicked. It is visible only in
     * edit mode, and setEditMode shows it only when no process route is set.
     */
    private View addProcessFooter;

    private TimePickerDialog startDatePicker;
    private TimePickerDialog endDatePicker;
    private PopupWindow menuPopup;
    private AutoListDialog<ListCustomerEntity> customerDialog;

    /**
     * Plan status copied from the details in fillPlanDetails. canEditProcedures blocks procedure
     * changes when it is 1 or 3. Until details arrive it stays 0, which allows editing.
     */
    private int status;

    /**
     * The last plan loaded or saved. showCancelEditConfirm restores the form from it. While it is
     * null, the edit menu entry refuses to enter edit mode.
     */
    private CNC_PlanDetailsResult planDetails;
    private boolean editing = false;

    // 动态属性
    private ArrayList<ProductColorResult.ProductColorsBean> colorCustomData;
    /**
     * Cache key for the details request. deletePlan4 removes this entry after a successful delete.
     */
    private String cacheKey;
    /**
     * From the "read_only" extra. When true, the right-hand title action is hidden, permission
     * setup is skipped and right clicks do nothing.
     */
    private boolean readOnly;
    private boolean canEdit = false;
    private boolean canDelete = false;
    /**
     * True when applyPermissions made a title-bar action visible. setEditMode uses it to restore
     * that action when edit mode ends.
     */
    private boolean hasRightAction = false;
    /**
     * Id of the chosen product. Customer, route, detail and color requests are keyed by it, and
     * savePlan requires it.
     */
    private String productId;
    private String productColor;
    /**
     * Planned start and finish as Date values. The labels show them as text, and savePlan submits
     * that text instead of these objects.
     */
    private Date startDate;
    private Date endDate;
    /**
     * A non-empty value means the procedures come from this route. Adding and renaming rows by
     * hand is then turned off, and buildProcedureIds returns null.
     */
    private String processRouteId;
    private List<ListCustomerEntity> customers;
    /**
     * Row whose procedure is being replaced. It is set before the procedure picker opens (request
     * code 4) and read back in onActivityResult.
     */
    private int selectedProcedureIndex;

    /**
     * Relies on the views found in initView. Reads the intent extras, builds both procedure
     * adapters, then starts the loading chain.
     */
    @Override
    public void initData() {
        customers = new ArrayList<>();

        planId = getIntent().getStringExtra("planId");
        readOnly = getIntent().getBooleanExtra("read_only", false);
        if (readOnly) {
            titleBar.getLlRight().setVisibility(View.GONE);
        }

        // Built from planId so the same key can be dropped in deletePlan4.
        cacheKey = DataCacheUtils.generateRequestCacheKey("CNC_getPlanDetails", planId);

        taskProcedureAdapter = new TaskWorkProcedureAdapter(null);
        workProcedureRv.setAdapter(taskProcedureAdapter);

        procedureList = new ArrayList<>();
        procedureAdapter = new CNC_ChosenProcedureRvAdapter(procedureList);

        // Inflated against processOrderRv for layout parameters but not attached to it, because
        // the adapter adds it as a footer.
        addProcessFooter = LayoutInflater.from(this).inflate(R.layout.cnc_footer_add_process, processOrderRv,
                false);
        addProcessFooter.setOnClickListener(this::onAddProcedureClick);
        procedureAdapter.addFooterView(addProcessFooter);
        processOrderRv.setAdapter(procedureAdapter);

        // 先加载自定义标题，再加载计划详情
        loadCustomTitles();
    }

    /**
     * Checks only the plan status. The footer is visible only in edit mode, so this normally runs
     * while editing.
     */
    private void onAddProcedureClick(View view) {
        if (!canEditProcedures()) {
            return;
        }

        addProcedure();
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView ivLeft, MarkView tvLeft, TextView tvTitle) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView tvRight) {

            }

            @Override
            public void onRightClick(ImageView ivRight, MarkView tvRight, TextView tvExtra) {
                if (readOnly) {
                    return;
                }

                // With only edit permission, tapping enters edit mode directly. With only delete
                // permission, it asks to confirm the delete. With both, it opens the popup menu.
                // With neither, nothing happens, and the area is hidden in that case anyway.
                if (canEdit && !canDelete) {
                    editing = true;

                    setEditMode(true);
                } else if (!canEdit && canDelete) {
                    showDeleteConfirm();
                } else if (canEdit) {
                    showPopupMenu();
                }
            }
        });

        procedureAdapter.setOnItemChildClickListener(this::onProcedureChildClick);
        workRouteItem.setOnClickListener(this::onChooseWorkRouter);
        productNameItem.setOnClickListener(this::onChooseProduct);
        productColorItem.setOnClickListener(this::chooseProductColor);
        planStartDateItem.setOnClickListener(this::onStartDateClick);
        planEndDateItem.setOnClickListener(this::onEndDateClick);
        submitButton.setOnClickListener(this::submitPlan);
        getPlanNoButton.setOnClickListener(this::onGeneratePlanNoClick);

        planQtyItem.getEtContent().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing "100" sets every procedure row's quantity to "100",
                // replacing any quantity entered on a row.
                String qty = s.toString().trim();
                updateAllProcedureQty(qty);

                // calculateEndDate returns at once while startDate is still null.
                calculateEndDate(startDate);
            }
        });

        chooseCustomerButton.setOnClickListener(this::onChooseCustomerClick);
        procedureAdapter.setListener(this::onProcedureQtyChanged);

        // editing is false at this point, so the screen opens in view mode.
        setEditMode(editing);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        planNoEdit = findViewById(R.id.et_plan_no);
        productNoItem = findViewById(R.id.ci_product_no);
        customerEdit = findViewById(R.id.et_customer_name);
        submitButton = findViewById(R.id.btn_submit);
        getPlanNoButton = findViewById(R.id.btn_get_plan_no);
        mustPlanNoMark = findViewById(R.id.must_plan_no);
        chooseCustomerButton = findViewById(R.id.btn_choose_customer);
        processOrderRv = findViewById(R.id.rv_process_order);
        productNameItem = findViewById(R.id.ci_product_name);
        workRouteItem = findViewById(R.id.ci_work_route);
        planQtyItem = findViewById(R.id.ei_plan_qty);
        planStartDateItem = findViewById(R.id.ci_plan_start_date);
        planEndDateItem = findViewById(R.id.ci_plan_end_date);
        purgeCheckBox = findViewById(R.id.cb_is_purge);
        purgeText = findViewById(R.id.tv_is_purge);
        orderNoItem = findViewById(R.id.ei_order_no);
        productColorItem = findViewById(R.id.ci_product_color);
        modelSizeItem = findViewById(R.id.ei_model_size);
        noteItem = findViewById(R.id.ei_note);
        materialNoItem = findViewById(R.id.ei_material_no);
        materialNameItem = findViewById(R.id.ei_material_name);
        productRemarkItem = findViewById(R.id.civ_product_note);

        custom1Item = findViewById(R.id.eiv_custom_1);
        custom2Item = findViewById(R.id.eiv_custom_2);
        custom3Item = findViewById(R.id.eiv_custom_3);
        custom4Item = findViewById(R.id.eiv_custom_4);
        custom5Item = findViewById(R.id.eiv_custom_5);

        workProcedureRv = findViewById(R.id.rv_work_procedure);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The color picker returns the color name and its custom data. Only the label and
                // these two fields change.
                case 1: // 选择颜色
                    // 取出相关属性
                    productColor = data.getStringExtra("colorName");
                    colorCustomData = data.getParcelableArrayListExtra("customData");
                    productColorItem.getTvContent().setText(productColor);

                    break;
                case 2: // 选择产品
                    String productId = data.getStringExtra("productId");
                    String productName = data.getStringExtra("productName");
                    String productNO = data.getStringExtra("productNo");

                    productNoItem.getTvContent().setText(productNO);
                    productNameItem.getTvContent().setText(productName);

                    // Runs only when the product actually changed. The old color and its custom
                    // data are cleared, then details, customers and the default route are reloaded
                    // for the new product. Choosing the same product again changes only the two
                    // labels.
                    if (this.productId == null || !this.productId.equals(productId)) {
                        this.productId = productId;
                        this.productColor = null;
                        this.colorCustomData = null;
                        productColorItem.getTvContent().setText("");

                        loadProductDetails();
                        // false means no dialog opens: the first customer returned is written into
                        // the customer field.
                        loadCustomers(false);
                        loadProcessRouteByProduct(productId);
                    }
                    break;
                case 3:
                    CNC_ChosenWorkRouterEntity workRouterEntity = data.getParcelableExtra("chooseData");
                    if (workRouterEntity != null) {
                        // Setting a route replaces the procedure rows with those of the route (see
                        // setProcessRoute).
                        setProcessRoute(workRouterEntity.getRouterId(), workRouterEntity.getRouterName());
                    }
                     break;
                case 4:
                    ProcedureListEntity pEntity = (ProcedureListEntity) data.getSerializableExtra("chooseProcedureData");
                    if (pEntity != null) {
                        // Guards against an index that went stale because the list was replaced or
                        // shortened after the picker opened.
                        if (procedureList == null || selectedProcedureIndex >= procedureList.size()) {
                            return;
                        }

                        // Only the identity fields of the existing row are overwritten, so the row
                        // keeps the quantity it already had.
                        ProcedureListEntity entity = procedureList.get(selectedProcedureIndex);
                        entity.setProcedureId(pEntity.getProcedureId());
                        entity.setProcedureName(pEntity.getProcedureName());
                        entity.setProcedureNo(pEntity.getProcedureNo());
                        entity.setProcedureType(pEntity.getProcedureType());

                        procedureAdapter.notifyItemChanged(selectedProcedureIndex);
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled color picker can still return custom data. If
            // GF_ChooseProductColorActivity.isNameAvailable returns true for the current color
            // with that data, the chosen color is cleared.
            switch (requestCode) {
                case 1:
                    if (data == null) {
                        return;
                    }

                    colorCustomData = data.getParcelableArrayListExtra("customData");

                    if (GF_ChooseProductColorActivity.isNameAvailable(null, productColor, colorCustomData)) {
                        productColor = null;
                        productColorItem.getTvContent().setText("");
                    }

                    break;
            }
        }
    }

    /**
     * Looks up routes for the product with the argument "1". A non-empty result selects the first
     * route, and an empty result clears the route, which reloads the plan's own procedures.
     */
    public void loadProcessRouteByProduct(String productId) {
        Requester.request(Api.getCncApi().getTddocRouteList(productId, "1"))
                .subscribe(new ResponseObserver<List<GetTddocRouteListEntity>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<GetTddocRouteListEntity> data) {
                        // As in every observer here, a code below 1 counts as a failed response
                        // and is ignored.
                        if (code < 1) {
                            return;
                        }

                        if (!ListUtils.isEmpty(data)) {
                            GetTddocRouteListEntity entity = data.get(0);
                            setProcessRoute(entity.getTdDocRouteId(), entity.getTdDocRouteName());
                        } else {
                            setProcessRoute(null, null);
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the soft keyboard that may be open on the plan number field before the screen
        // goes to the background.
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
    }

    /**
     * 设置工艺路线
     *
     * @param processRouteId   工艺路线id
     * @param routeProductName 工艺路线name
     */
    private void setProcessRoute(String processRouteId, String routeProductName) {
        this.processRouteId = processRouteId;

        if (!StringUtils.isEmpty(processRouteId)) {
            workRouteItem.getTvContent().setText(routeProductName);

            procedureAdapter.setNameEditable(false);
            procedureAdapter.setDeleteEnabled(true);
            procedureAdapter.setList(procedureList);

            addProcessFooter.setVisibility(View.GONE);

            loadRouteProcedures();
        } else {
            // Without a route, the label shows the "none" text.
            workRouteItem.getTvContent().setText(getString(R.string.wu_text));

            // 无工艺路线时使用计划中的工序
            loadPlannedProcedures();
        }
    }

    /**
     * 选择产品
     */
    private void onChooseProduct(View view) {
        // Opens the product list in choose mode with "isFilterBom" set. The result arrives under
        // request code 2.
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        Intent intent = new Intent(this, CNC_ProductManageListActivity.class);
        intent.putExtra("choose", true);
        intent.putExtra("isFilterBom", true);
        startActWithIntentForResult(intent, 2);
    }

    /**
     * 选择工艺路线。
     */
    private void onChooseWorkRouter(View view) {
        // The chosen route comes back as "chooseData" under request code 3.
        Intent intent = new Intent(this, CNC_WorkRouterManageActivity.class);
        intent.putExtra("choose", true);
        startActWithIntentForResult(intent, 3);
    }

    /**
     * 选择颜色
     */
    private void chooseProductColor(View view) {
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        // Passes the current product, color and custom data so the picker can start from them.
        // productId may still be null if no product is set.
        Intent intent = new Intent(this, GF_ChooseProductColorActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("colorName", productColor);
        intent.putExtra("customData", colorCustomData);

        startActWithIntentForResult(intent, 1);
    }

    /**
     * 计划开始时间点击
     */
    private void onStartDateClick(View view) {
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        showStartDatePicker();
    }

    /**
     * 计划完成时间
     */
    private void onEndDateClick(View view) {
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        showEndDatePicker();
    }

    private void submitPlan(View view) {
        // Validation and the request are both handled in savePlan.
        savePlan();
    }

    private void onGeneratePlanNoClick(View view) {
        // false selects plan type "0" in fetchAutoPlanNumber.
        fetchAutoPlanNumber(false);
    }

    /**
     * 选择客户
     */
    private void onChooseCustomerClick(View view) {
        // Disabled so repeated taps cannot start several loads. loadCustomers enables it again as
        // soon as a response is handled, whatever the code.
        chooseCustomerButton.setEnabled(false);

        loadCustomers(true);
    }

    private void onCustomerSelected(int position, ListCustomerEntity entity) {
        // Only the name is copied, so the customer stays a free-text value that can still be
        // typed.
        customerEdit.setText(entity.getCustomerName());
    }

    /**
     * The same menu entry toggles editing. Outside edit mode it enters edit mode. In edit mode it
     * asks before dropping changes, and the menu label reads "exit edit".
     */
    private void onEditMenuClick(View view) {
        menuPopup.dismiss();
        // 详情未获取到
        if (planDetails == null) {
            ToastUtils.showNormalToast(getString(R.string.get_plan_detail_failed_not_edit));
            return;
        }

        if (!canEdit) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        if (editing) {
            showCancelEditConfirm(planDetails);
        } else {
            editing = true;
            setEditMode(true);
        }
    }

    private void onDeleteMenuClick(View view) {
        menuPopup.dismiss();

        if (!canDelete) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        showDeleteConfirm();
    }

    /**
     * Both row actions need a plan status that allows editing, edit mode and no process route. A
     * route-based plan therefore rejects delete and rename here.
     */
    private void onProcedureChildClick(BaseQuickAdapter adapter, View view, int position) {
            int id = view.getId();

            if (id == R.id.tv_delete) {
                if (!canEditProcedures()) {
                    return;
                }

                if (!editing) {
                    return;
                }

                // 有工艺路线不能编辑
                if (!StringUtils.isEmpty(processRouteId)) {
                    return;
                }

                removeProcedure(position);
            } else if (id == R.id.civ_process_name) {
                if (!canEditProcedures()) {
                    return;
                }

                if (!editing) {
                    return;
                }

                // 有工艺路线不能编辑
                if (!StringUtils.isEmpty(processRouteId)) {
                    return;
                }

                // The index is kept so that the result under request code 4 updates the row that
                // was tapped.
                selectedProcedureIndex = position;

                Intent intent = new Intent(this, CNC_ProcedureManageActivity.class);
                intent.putExtra("choose", true);
                startActWithIntentForResult(intent, 4);
            }
    }

    private void onProcedureQtyChanged(String qty) {
        // A change to one row's quantity can change the server-calculated finish, so the end date
        // is recalculated from the current start.
        calculateEndDate(startDate);
    }

    /**
     * 删除计划
     */
    private void deletePlan4() {
        Api.getCncApi()
                .deletePlan(planId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        // Removes the cached details so that opening this plan again cannot show
                        // the deleted data.
                        DataCacheUtils.remove(cacheKey);

                        Intent intent = new Intent();
                        intent.putExtra("planDeleted", true);
                        setResult(RESULT_OK, intent);

                        closeAct();
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    /**
     * The left button keeps editing. The right button writes the last saved details back into the
     * form and leaves edit mode, restoring only the fields that fillPlanDetails sets.
     */
    private void showCancelEditConfirm(@NonNull CNC_PlanDetailsResult details) {
        String message = getString(R.string.confirm_cancel_edit);
        showMessageDialogWithTitleCancelable(getString(R.string.hint_label), message, false, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                fillPlanDetails(details);

                editing = false;
                setEditMode(editing);
            }
        });
    }

    private void showDeleteConfirm() {
        String message = getString(R.string.confirm_delete_plan);
        showMessageDialogWithTitleCancelable(getString(R.string.hint_label), message, false, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                deletePlan4();
            }
        });
    }

    /**
     * 加载所有客户。
     *
     * @param onClick 是否是点击加载
     */
    private void loadCustomers(boolean onClick) {
        Api.getCncApi().listCustomer(productId).
                compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ListCustomerEntity>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<ListCustomerEntity> customers) {
                        super.dispose(code, customers);

                        chooseCustomerButton.setEnabled(true);

                        if (code < 1) {
                            return;
                        }

                        if (customers == null || customers.size() == 0) {
                            return;
                        }

                        CNC_PlanDetailActivity.this.customers = customers;


                        // 不点击时默认选择第一个
                        if (!onClick) {
                            customerEdit.setText(CNC_PlanDetailActivity.this.customers.get(0).getCustomerName());
                        }

                        // An existing dialog is given the new list, because showCustomerDialog
                        // creates the dialog only once.
                        if (customerDialog != null) {
                            customerDialog.setData(CNC_PlanDetailActivity.this.customers);
                        }

                        if (onClick) {
                            // 显示弹框
                            showCustomerDialog();
                        }
                    }
                });
    }

    /**
     * 获取计划单详情
     */
    private void loadPlanDetails() {
        Requester.request(Api.getCncApi().getPlanDetails(planId))
                .cacheKey(cacheKey)
                .subscribe(new ResponseObserver<CNC_PlanDetailsResult>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable CNC_PlanDetailsResult result) {
                        super.dispose(code, result);

                        if (code < 1) {
                            return;
                        }

                        if (result == null) {
                            closeLoading();
                            return;
                        }

                        planDetails = result;

                        if (editing) {
                            editing = false;
                            setEditMode(false);
                        }

                        fillPlanDetails(planDetails);

                        // The procedures always come from the plan's own distribution here, even
                        // when the plan has a route.
                        loadPlannedProcedures();
                    }
                }.setLoadingView(getString(R.string.loading_text)).setCloseLoadingStrategy(2));
    }

    /**
     * 获取计划工序
     */
    private void loadPlannedProcedures() {
        Requester.request(Api.getCncApi().plannedDistribution(planId))
                .requestStrategy(0)
                .netMap(CNC_PlanDetailActivity::convertProcedures)
                .subscribe(new ResponseObserver<List<ProcedureListEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void dispose(int code, @Nullable List<ProcedureListEntity> procedureListEntities) {
                        super.dispose(code, procedureListEntities);

                        if (code < 1) {
                            return;
                        }

                        procedureList = procedureListEntities;
                        procedureAdapter.setNameEditable(editing);
                        procedureAdapter.setDeleteEnabled(editing);
                        procedureAdapter.setList(procedureListEntities);

                        processOrderRv.setVisibility(CollectionUtils.isEmpty(procedureList) ? View.GONE :
                                View.VISIBLE);
                        addProcessFooter.setVisibility(editing ? View.VISIBLE : View.GONE);
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    /**
     * Maps each distribution entry to a ProcedureListEntity, copying the id, type, number, name
     * and quantity in order. For example, two entries become two rows. A null or empty list
     * becomes an empty list. The code, message and update time are copied so the observer sees the
     * same status as the original response.
     */
    private static Response convertProcedures(Response<List<CNC_PlannedDistributionResult>> response) throws Throwable {
        List<CNC_PlannedDistributionResult> resultList = response.getData();

        List<ProcedureListEntity> entities = new ArrayList<>();
        if (resultList != null && resultList.size() > 0) {
            for (CNC_PlannedDistributionResult plannedDistributionResult : resultList) {
                ProcedureListEntity entity = new ProcedureListEntity();
                entity.setProcedureId(plannedDistributionResult.getProcessId());
                entity.setProcedureType(plannedDistributionResult.getProcessType());
                entity.setProcedureNo(plannedDistributionResult.getProcessNo());
                entity.setProcedureName(plannedDistributionResult.getProcessName());
                entity.setQty(plannedDistributionResult.getQty());

                entities.add(entity);
            }
        }

        Response<List<ProcedureListEntity>> resp = new Response<>();
        resp.setCode(response.getCode());
        resp.setMsg(response.getMsg());
        resp.setUpdateTime(response.getUpdateTime());
        resp.setData(entities);

        return resp;
    }

    /**
     * Switches every control between viewing and editing. The add footer and the rename or delete
     * flags also depend on canEditProcedures and processRouteId.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void setEditMode(boolean editMode) {
        // 显示、隐藏右侧编辑按钮
        titleBar.getLlRight().setVisibility(!editMode && hasRightAction ? View.VISIBLE : View.GONE);
        // 显示、隐藏工艺派工信息
        workProcedureRv.setVisibility(editMode ? View.GONE : View.VISIBLE);

        planNoEdit.setEnabled(editMode);
        customerEdit.setEnabled(editMode);

        productNoItem.setEditMode(editMode, true, editMode);
        planStartDateItem.setEditMode(editMode, false, editMode);
        planEndDateItem.setEditMode(editMode, false, editMode);
        productColorItem.setEditMode(editMode, false, editMode);
        // Changing the product or route replaces the procedure rows, so these two choosers also
        // need a status that allows procedure editing.
        productNameItem.setEditMode(editMode, false, editMode && canEditProcedures());
        workRouteItem.setEditMode(editMode, false, editMode && canEditProcedures());

        planQtyItem.setEditMode(editMode, editMode);
        planQtyItem.setEditMode(editMode, editMode);
        orderNoItem.setEditMode(editMode, editMode);
        modelSizeItem.setEditMode(editMode, editMode);
        noteItem.setEditMode(editMode, editMode);
        materialNoItem.setEditMode(editMode, editMode);
        materialNameItem.setEditMode(editMode, editMode);

        // The product number row is shown only while viewing. While editing, the product is chosen
        // through the product name item.
        productNoItem.setVisibility(editMode ? View.GONE : View.VISIBLE);
        purgeCheckBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        purgeText.setVisibility(editMode ? View.GONE : View.VISIBLE);

        custom1Item.setEditMode(editMode, true);
        custom2Item.setEditMode(editMode, true);
        custom3Item.setEditMode(editMode, true);
        custom4Item.setEditMode(editMode, true);
        custom5Item.setEditMode(editMode, true);

        if (editMode) {
            chooseCustomerButton.setVisibility(View.VISIBLE);
            mustPlanNoMark.setVisibility(View.VISIBLE);

            // Without a route, rows can be added and renamed. With a route, only deletion is
            // enabled. When the status blocks procedure editing, these flags stay as they were.
            if (canEditProcedures()) {
                if (StringUtils.isEmpty(processRouteId)) {
                    addProcessFooter.setVisibility(View.VISIBLE);

                    procedureAdapter.setNameEditable(true);
                } else {
                    procedureAdapter.setDeleteEnabled(true);
                }
            }

            procedureAdapter.setEditMode(true);
            procedureAdapter.notifyDataSetChanged();

            submitButton.setVisibility(View.VISIBLE);
            getPlanNoButton.setVisibility(View.VISIBLE);

            planNoEdit.setHint(getString(R.string.please_input_text));
            customerEdit.setHint(getString(R.string.please_input_text));
        } else {
            chooseCustomerButton.setVisibility(View.GONE);
            mustPlanNoMark.setVisibility(View.INVISIBLE);

            submitButton.setVisibility(View.GONE);
            getPlanNoButton.setVisibility(View.GONE);

            planNoEdit.setHint("");
            customerEdit.setHint("");

            addProcessFooter.setVisibility(View.GONE);

            procedureAdapter.setEditMode(false);
            procedureAdapter.setNameEditable(false);
            procedureAdapter.setDeleteEnabled(false);
            procedureAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created once from the customers list that is current at that moment. Later calls only show
     * it again, and loadCustomers updates its data.
     */
    private void showCustomerDialog() {
        if (customerDialog == null) {
            customerDialog = DialogUtils.showListDialogAuto(context,
                    getString(R.string.choose_customer_text),
                    customers, CNC_PlanDetailActivity.this::onCustomerSelected);
        } else {
            customerDialog.show();
        }
    }

    /**
     * 显示弹框
     */
    private void showPopupMenu() {
        if (menuPopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_plan_detail, null);

            ScreenUtils2.scaleView(view);

            LinearLayout llEdit = view.findViewById(R.id.ll_edit);
            TextView tvEdit = view.findViewById(R.id.tv_edit);
            ButtonPermissionUtils.setImageAndTextEnable(view.findViewById(R.id.iv_edit),
                    tvEdit, canEdit);

            LinearLayout llDelete = view.findViewById(R.id.ll_delete);
            TextView tvDelete = view.findViewById(R.id.tv_delete);
            ButtonPermissionUtils.setImageAndTextEnable(view.findViewById(R.id.iv_delete),
                    tvDelete, canDelete);

            menuPopup = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            llEdit.setOnClickListener(this::onEditMenuClick);
            llDelete.setOnClickListener(this::onDeleteMenuClick);

            menuPopup.setContentView(view);
            // 设置可获得焦点
            menuPopup.setFocusable(true);
            // 设置透明背景
            menuPopup.setBackgroundDrawable(new ColorDrawable());
        }
        // Updated on every call so the label matches the current editing state.
        TextView tvEdit = menuPopup.getContentView().findViewById(R.id.tv_edit);
        tvEdit.setText(getString(editing ? R.string.exit_edit : R.string.edit_text));
        menuPopup.showAsDropDown(titleBar.getIvRight());
    }

    /**
     * 保存计划
     */
    private void savePlan() {
        String planNo = planNoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(planNo)) {
            ToastUtils.showNormalToast(getString(R.string.plan_no_hint_text));
            return;
        }

        if (TextUtils.isEmpty(productId)) {
            ToastUtils.showNormalToast(getString(R.string.product_hint_text));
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

        String purgeStatus = purgeCheckBox.isChecked() ? "1" : "0";

        String orderNO = orderNoItem.getEtContent().getText().toString().trim();
        String planStartDate = planStartDateItem.getTvContent().getText().toString().trim();
        String planEndDate = planEndDateItem.getTvContent().getText().toString().trim();
        String customerName = customerEdit.getText().toString().trim();
        String materialID = materialNoItem.getEtContent().getText().toString().trim();
        String materialName = materialNameItem.getEtContent().getText().toString().trim();
        String spec = modelSizeItem.getEtContent().getText().toString().trim();
        String remark = noteItem.getEtContent().getText().toString().trim();

        // 添加自定义项
        String custom1 = custom1Item.getText().trim();
        String custom2 = custom2Item.getText().trim();
        String custom3 = custom3Item.getText().trim();
        String custom4 = custom4Item.getText().trim();
        String custom5 = custom5Item.getText().trim();

        String processIds = buildProcedureIds();
        String processJson = null;
        // If building the JSON throws, processJson stays null and the edit is still submitted.
        try {
            processJson = buildProcedureJson();
        } catch (Exception e) {
            e.printStackTrace();
        }

        submitEdit(planNo, productId, planQty, orderNO, planStartDate, planEndDate, customerName, materialID, materialName, spec, remark, processRouteId, processIds, processJson, purgeStatus,
                custom1, custom2, custom3, custom4, custom5);
    }

    /**
     * A start date is required because applyEndDate compares the chosen end against it. The picker
     * opens at the current end, or at the current time when there is none, and is created once and
     * then reused.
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
        if (this.endDatePicker == null) {

            this.endDatePicker = DialogUtils.showYMDHMTimePop(context,
                    calendar, CNC_PlanDetailActivity.this::applyEndDate);
        } else {
            endDatePicker.setDate(calendar);
            endDatePicker.show();
        }
    }

    /**
     * The chosen start goes to calculateEndDate. That applies the start and may also recompute the
     * end date.
     */
    private void showStartDatePicker() {
        Calendar calendar = Calendar.getInstance();
        if (startDate != null) {
            calendar.setTime(startDate);
        }
        if (this.startDatePicker == null) {

            this.startDatePicker = DialogUtils.showYMDHMTimePop(context,
                    calendar, CNC_PlanDetailActivity.this::calculateEndDate);
        } else {
            startDatePicker.setDate(calendar);
            startDatePicker.show();
        }
    }

    /**
     * On success, the submitted values are copied into planDetails, which is created if none was
     * loaded. A later cancel-edit then restores the saved state instead of stale data. The product
     * name, route name and color are taken from their labels.
     */
    private void submitEdit(String planNo, String productId, String planQty, String orderNO, String planStartDate, String planEndDate,
                            String customerName, String materialID, String materialName, String spec, String remark, String processId,
                            String processIds, String processJson, String purgeStatus, String custom1, String custom2, String custom3, String custom4, String custom5) {
        Api.getCncApi()
                .editPlan(planId, planNo, productId, planQty, orderNO, planStartDate,
                        planEndDate, customerName, materialID, materialName, spec, productColor,
                        remark, processId, processIds, processJson, purgeStatus, custom1, custom2, custom3, custom4, custom5)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        if (planDetails == null) {
                            planDetails = new CNC_PlanDetailsResult();
                            planDetails.setPlanId(planId);
                        }
                        planDetails.setPlanNo(planNo);
                        planDetails.setPartId(productId);
                        planDetails.setProductName(productNameItem.getTvContent().getText().toString());
                        planDetails.setQty(planQty);
                        planDetails.setOrderNo(orderNO);
                        planDetails.setProcessRouteId(CNC_PlanDetailActivity.this.processRouteId);
                        planDetails.setProcessRouteName(workRouteItem.getTvContent().getText().toString());
                        planDetails.setPlanStartDate(planStartDate);
                        planDetails.setPlanFinishDate(planEndDate);
                        planDetails.setCustomerName(customerName);
                        planDetails.setMaterialId(materialID);
                        planDetails.setMaterialName(materialName);
                        planDetails.setSpec(spec);
                        planDetails.setProductColor(productColorItem.getTvContent().getText().toString());
                        planDetails.setComments(remark);
                        planDetails.setCustom1(custom1);
                        planDetails.setCustom2(custom2);
                        planDetails.setCustom3(custom3);
                        planDetails.setCustom4(custom4);
                        planDetails.setCustom5(custom5);
                        // purgeStatus is "1" exactly when the urgent box was checked.
                        planDetails.setUrgent("1".equals(purgeStatus));

                        // Tells the screen that started this one that the plan changed.
                        setResult(RESULT_OK);

                        editing = false;
                        setEditMode(false);
                        purgeText.setText(getString(planDetails.isUrgent() ? R.string.yes : R.string.no));
                        purgeCheckBox.setChecked(planDetails.isUrgent());
                    }
                }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * Gives every row the same quantity string, including an empty one, and then refreshes the
     * adapter.
     */
    private void updateAllProcedureQty(String qty) {
        if (procedureList != null) {
            for (ProcedureListEntity entity : procedureList) {
                entity.setQty(qty);
            }
        }

        procedureAdapter.setList(procedureList);
    }

    /**
     * 添加工序
     */
    private void addProcedure() {
        if (procedureList == null) {
            procedureList = new ArrayList<>();
        }

        // A new row starts with the current plan quantity.
        ProcedureListEntity entity = new ProcedureListEntity(planQtyItem.getEtContent().getText().toString().trim());
        procedureList.add(entity);
        procedureAdapter.notifyItemInserted(procedureList.size() - 1);
    }

    /**
     * 删除工序
     */
    private void removeProcedure(int index) {
        if (procedureList != null) {
            procedureList.remove(index);
            procedureAdapter.notifyItemRemoved(index);
        }
    }

    /**
     * Copies every detail field into the form. It also sets status, productId, startDate, endDate,
     * productColor and processRouteId, which later logic reads. It does not touch procedureList.
     */
    private void fillPlanDetails(@NonNull CNC_PlanDetailsResult result) {
        // A null task list and an empty list are both shown as empty.
        if (result.getTaskProcessList() == null || result.getTaskProcessList().isEmpty()) {
            taskProcedureAdapter.setList(null);
        } else {
            taskProcedureAdapter.setList(result.getTaskProcessList());
        }

        status = result.getStatus();
        planNoEdit.setText(result.getPlanNo());
        productId = result.getPartId();
        // Uses setTextNoListen instead of setText for the plan quantity field.
        planQtyItem.getEtContent().setTextNoListen(result.getQty());
        orderNoItem.getEtContent().setText(result.getOrderNo());
        // The parsed dates feed the pickers and the save checks. A date that parses to null is
        // treated as unset there.
        startDate = DateTimeUtils.parseDateTime(result.getPlanStartDate());
        planStartDateItem.getTvContent().setText(result.getPlanStartDate());
        endDate = DateTimeUtils.parseDateTime(result.getPlanFinishDate());
        planEndDateItem.getTvContent().setText(result.getPlanFinishDate());
        purgeText.setText(getString(result.isUrgent() ? R.string.yes : R.string.no));
        purgeCheckBox.setChecked(result.isUrgent());

        productColor = result.getProductColor();
        productColorItem.getTvContent().setText(result.getProductColor());
        customerEdit.setText(result.getCustomerName());
        materialNoItem.getEtContent().setText(result.getMaterialId());
        materialNameItem.getEtContent().setText(result.getMaterialName());
        modelSizeItem.getEtContent().setText(result.getSpec());
        noteItem.getEtContent().setText(result.getComments());

        productNoItem.getTvContent().setText(result.getPartNum());
        productNameItem.getTvContent().setText(result.getProductName());
        productRemarkItem.setText(result.getProductRemark());

        processRouteId = result.getProcessRouteId();
        // The same route rules as setProcessRoute, but only the flags and the footer change. No
        // procedures are loaded here.
        if (StringUtils.isEmpty(processRouteId)) {
            workRouteItem.getTvContent().setText(getString(R.string.wu_text));

            procedureAdapter.setNameEditable(true);
            addProcessFooter.setVisibility(View.VISIBLE);
        } else {
            workRouteItem.getTvContent().setText(result.getProcessRouteName());

            procedureAdapter.setNameEditable(false);
            procedureAdapter.setDeleteEnabled(true);
            addProcessFooter.setVisibility(View.GONE);
        }

        custom1Item.setText(result.getCustom1());
        custom2Item.setText(result.getCustom2());
        custom3Item.setText(result.getCustom3());
        custom4Item.setText(result.getCustom4());
        custom5Item.setText(result.getCustom5());
    }

    /**
     * Fills material number, material name and spec from the product, then recalculates the end
     * date for the new product.
     */
    private void applyProductDetails(CNC_ProductDetailsResult result) {
        materialNoItem.getEtContent().setText(result.getMaterialId());
        materialNameItem.getEtContent().setText(result.getMaterialName());
        modelSizeItem.getEtContent().setText(result.getSpec());

        calculateEndDate(startDate);
    }

    /**
     * 计算计划结束时间
     */
    private void calculateEndDate(Date newStart) {
        if (newStart == null) {
            return;
        }

        String qty = planQtyItem.getEtContent().getText().toString().trim();
        if (TextUtils.isEmpty(productId) || CollectionUtils.isEmpty(procedureList)) {
            if (endDate == null) {
                // 结束时间默认为当前时间
                endDate = new Date();
                planEndDateItem.getTvContent().setText(DateTimeUtils.formatDateTime(endDate));
            }
            // applyStartDate also pushes the end date forward if the new start is later.
            applyStartDate(newStart);
            return;
        }

        String processJson = null;
        try {
            processJson = buildProcedureJson();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Api.getCncApi()
                .calculationPlanDate(productId, qty, DateTimeUtils.formatDateTime(newStart),
                        processJson)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CNC_CalculationPlanDateEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable CNC_CalculationPlanDateEntity plan) {
                        if (code < 1 || plan == null) {
                            // On failure the chosen start is still applied, and the end date stays
                            // as it was.
                            applyStartDate(newStart);
                            return;
                        }

                        applyStartDate(newStart);

                        // The end date changes only when the server flag is on and the returned
                        // time parses. Otherwise the current end stays.
                        if (plan.isOnOff()) {
                            Date dateTime = DateTimeUtils.parseDateTime(plan.getEndTime());
                            if (dateTime == null) {
                                return;
                            }

                            endDate = dateTime;
                            planEndDateItem.getTvContent().setText(plan.getEndTime());
                        }
                    }
                });
    }

    /**
     * Returns null when a route is set or the list is empty. Otherwise it joins the non-empty ids
     * with commas: ids "a", "", "b" give "a,b", and all-empty ids give "".
     */
    private String buildProcedureIds() {
        if (!StringUtils.isEmpty(processRouteId)) {
            return null;
        }

        if (!CollectionUtils.isEmpty(procedureList)) {
            StringBuilder sb = new StringBuilder();
            boolean hasProcedure = false;
            for (ProcedureListEntity entity : procedureList) {
                String id = entity.getProcedureId();
                if (StringUtils.isEmpty(id)) {
                    continue;
                }
                sb.append(id)
                        .append(",");
                hasProcedure = true;
            }

            // 删掉最后一个,
            if (hasProcedure) {
                sb.deleteCharAt(sb.length() - 1);
            }

            return sb.toString();
        }

        return null;
    }

    /**
     * Builds a JSON array of {"workOrderId", "qty"} objects, skipping rows without an id. For
     * example, rows (p1, "50") and (no id, "50") give [{"workOrderId":"p1","qty":"50"}]. An empty
     * list gives null, and a list where no row has an id gives "[]".
     */
    private String buildProcedureJson() throws Exception {
        if (CollectionUtils.isEmpty(procedureList)) {
            return null;
        }

        JSONStringer procedureJson = new JSONStringer();
        procedureJson.array();
        for (ProcedureListEntity entity : procedureList) {
            String id = entity.getProcedureId();
            String qty = entity.getQty();
            if (!StringUtils.isEmpty(id)) {
                procedureJson.object()
                        .key("workOrderId").value(id)
                        .key("qty").value(qty)
                        .endObject();
            }
        }
        procedureJson.endArray();

        return procedureJson.toString();
    }

    /**
     * Expects a non-null date; both callers pass the non-null start they received.
     */
    private void applyStartDate(Date startDate) {
        this.startDate = startDate;
        String dateTime = DateTimeUtils.formatDateTime(startDate);
        planStartDateItem.getTvContent().setText(dateTime);

        // Keeps the end from falling before the start. A start of 10:00 with an end of 09:00 moves
        // the end to 10:00 and updates its label.
        if (endDate != null && startDate.getTime() > endDate.getTime()) {
            endDate = startDate;
            planEndDateItem.getTvContent().setText(dateTime);
        }
    }

    /**
     * Rejects an end earlier than the start with a toast and keeps the old end. It is reached only
     * through showEndDatePicker, which makes sure startDate is set first.
     */
    private void applyEndDate(Date endDate) {
        if (endDate.getTime() < startDate.getTime()) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
            return;
        }
        this.endDate = endDate;
        planEndDateItem.getTvContent().setText(DateTimeUtils.formatDateTime(endDate));
    }

    /**
     * 自动获取计划编号
     */
    private void fetchAutoPlanNumber(boolean bySystemProcess) {
        // true requests type "1" and false requests type "0". Only the "0" path is called in this
        // class.
        String planType = bySystemProcess ? "1" : "0";
        Api.getCncApi()
                .getAutomaticPlanNumber(planType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<AutomaticPlanNumberEntity>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<AutomaticPlanNumberEntity> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        if (data == null || data.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.auto_get_failed));
                            return;
                        }

                        // The first entry supplies the number. A null number becomes "", so the
                        // field is cleared rather than failing on length().
                        String planNumber = data.get(0).getPlanNumber();
                        if (planNumber == null) {
                            planNumber = "";
                        }

                        planNoEdit.setText(planNumber);
                        // Moves the cursor to the end of the new number only while the field has
                        // focus.
                        if (planNoEdit.hasFocus()) {
                            planNoEdit.setSelection(planNumber.length());
                        }
                    }
                });
    }

    /**
     * Fetches the titles for the five custom fields with type "3". On failure, all five fields are
     * hidden. On success, each field is shown only when its title is not empty. Both paths then
     * load the plan details.
     */
    private void loadCustomTitles() {
        Api.getApi1().getCustomViewSettingsItemTitle(UserUtils.getKey(), "3")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {

                    @Override
                    public void dispose(int code, @Nullable CustomViewSettingsItemTitleEntity data) {

                        if (code < 1 || data == null) {
                            custom1Item.setVisibility(View.GONE);
                            custom2Item.setVisibility(View.GONE);
                            custom3Item.setVisibility(View.GONE);
                            custom4Item.setVisibility(View.GONE);
                            custom5Item.setVisibility(View.GONE);
                            loadPlanDetails();
                            return;
                        }

                        custom1Item.setTitle(data.getCustomTitle1());
                        custom2Item.setTitle(data.getCustomTitle2());
                        custom3Item.setTitle(data.getCustomTitle3());
                        custom4Item.setTitle(data.getCustomTitle4());
                        custom5Item.setTitle(data.getCustomTitle5());

                        custom1Item.setVisibility(TextUtils.isEmpty(data.getCustomTitle1()) ? View.GONE :
                                View.VISIBLE);
                        custom2Item.setVisibility(TextUtils.isEmpty(data.getCustomTitle2()) ? View.GONE :
                                View.VISIBLE);
                        custom3Item.setVisibility(TextUtils.isEmpty(data.getCustomTitle3()) ? View.GONE :
                                View.VISIBLE);
                        custom4Item.setVisibility(TextUtils.isEmpty(data.getCustomTitle4()) ? View.GONE :
                                View.VISIBLE);
                        custom5Item.setVisibility(TextUtils.isEmpty(data.getCustomTitle5()) ? View.GONE :
                                View.VISIBLE);

                        loadPlanDetails();
                    }
                });
    }

    /**
     * Fetches the route's procedures and gives each row the current plan quantity. The result
     * replaces procedureList, and an empty or null result clears the rows. It does nothing when no
     * route is set.
     */
    private void loadRouteProcedures() {
        if (StringUtils.isEmpty(processRouteId)) {
            return;
        }
        Requester.request(Api.getCncApi().getProcedureList(processRouteId))
                .subscribe(new ResponseObserver<List<ProcedureListEntity>>
                        (this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable List<ProcedureListEntity> entityList) {
                        super.dispose(code, entityList);
                        if (code < 1) {
                            return;
                        }

                        if (!CollectionUtils.isEmpty(entityList)) {
                            String qty = planQtyItem.getEtContent().getText().toString().trim();
                            for (ProcedureListEntity entity : entityList) {
                                // 默认使用计划数量
                                entity.setQty(qty);
                            }
                        }

                        procedureList = entityList;
                        procedureAdapter.setList(procedureList);
                    }
                });
    }

    /**
     * The request is cached under the product id for 5 × 60 × 1000 ms, which is five minutes. A
     * color is picked automatically only when the product has exactly one. With several or none,
     * the color cleared on the product change stays empty.
     */
    private void loadProductColor() {
        Requester.request(Api.getCncApi().getColorTheProductAssociation(productId))
                .generateCacheKey("getColorTheProductAssociation", productId)
                .expires(5 * 60 * 1000L)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<CNC_ProductColorResult>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable CNC_ProductColorResult data) {
                        if (code < 1 || data == null || data.getProductColors() == null) {
                            return;
                        }

                        if (data.getProductColors().size() == 1) {
                            CNC_ProductColorResult.ProductColorsBean bean = data.getProductColors().get(0);
                            productColor = bean.getColorName();
                            productColorItem.getTvContent().setText(bean.getColorName());
                        }
                    }
                });
    }

    /**
     * Cached for five minutes under the product id. When data is null, a new
     * CNC_ProductDetailsResult is passed to applyProductDetails instead. Once the details are
     * applied, the product colors are loaded.
     */
    private void loadProductDetails() {
        Requester.request(Api.getCncApi().productDetails(productId))
                .generateCacheKey("productDetailsForChoose", productId)
                .expires(5 * 60 * 1000L)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<CNC_ProductDetailsResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable CNC_ProductDetailsResult data) {
                        if (code < 1) {
                            return;
                        }

                        // 应用产品详情
                        applyProductDetails(NullFallback.valueOrSupply(data, CNC_ProductDetailsResult::new));

                        // 加载产品颜色
                        loadProductColor();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Both permissions are reset to false before the check, so only a fresh result can grant them.
     * Read-only screens and a missing function table keep them false. The check runs
     * asynchronously and finishes in applyPermissions.
     */
    @Override
    protected void initViews() {
        super.initViews();

        if (readOnly) {
            return;
        }

        canEdit = false;
        canDelete = false;

        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        if (functionBean == null) {
            return;
        }

        // The plan-order edit and delete permission codes are checked together in one call.
        String editPermission = functionBean.getPlanOrder().getEdit();
        String deletePermission = functionBean.getPlanOrder().getDelete();

        ButtonPermissionUtils.hasPermission(this, result -> applyPermissions(editPermission, deletePermission,
                result), editPermission, deletePermission);
    }

    /**
     * Grants edit and delete separately from the check result, then sets up the title bar. A text
     * button is used when only one action is allowed, an icon that opens the menu when both are,
     * and the area is hidden when neither is. hasRightAction records whether an action is shown.
     */
    private void applyPermissions(String editPermission, String deletePermission, List result) {
        if (ButtonPermissionUtils.hasPermissionInResult(editPermission, result)) {
            canEdit = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(deletePermission, result)) {
            canDelete = true;
        }

        if (canEdit && !canDelete) {
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.GONE);
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setText(R.string.edit_text);

            hasRightAction = true;
        } else if (!canEdit && canDelete) {
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.GONE);
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setText(R.string.delete_text);

            hasRightAction = true;
        } else if (canEdit) {
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);

            hasRightAction = true;
        } else {
            titleBar.getLlRight().setVisibility(View.GONE);

            hasRightAction = false;
        }
    }

    /**
     * Called by the footer click, the row actions and setEditMode. Any status other than 1 or 3
     * allows editing, including the default 0 before details load.
     */
    private boolean canEditProcedures() {
        // 状态为1或3时不能编辑工序
        return !(status == 1 || status == 3);
    }

    /**
     * Layout containing every view that initView looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_plan_detail;
    }
}
