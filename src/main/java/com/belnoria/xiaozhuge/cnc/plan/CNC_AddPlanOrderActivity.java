/*
 * Runs a form for creating a production plan, with a plan number, product, quantity, customer,
 * start and end dates, colour, spec and material fields, up to five custom fields, and either a
 * list of procedures or per-child BOM data. Choosing a product calls loadBomList, which sets
 * bomMode. In single mode the product's details, colour, customers and default work route are
 * loaded, and procedure rows come from that route or are typed in freely. In BOM mode a pager
 * shows one page per child product, each with its own quantity, route, colour and material fields.
 * Changes to the start date, quantity or route trigger a server end-date calculation. On submit
 * the form is validated and sent to newPlan or addMeldeTor depending on bomMode. initData and
 * initEvent use the views that initView looks up, so initView has to run first.
 */
package com.belnoria.xiaozhuge.cnc.plan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.meldetor.MeldeTorPagerAdapter;
import app.util.NullFallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.plan.adapter.CNC_ChosenProcedureRvAdapter;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_BomAddAndEditResultEntity;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_CalculationPlanDateEntity;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_ChosenWorkRouterEntity;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_PlanBomEntity;
import com.belnoria.xiaozhuge.cnc.procedure.CNC_ProcedureManageActivity;
import com.belnoria.xiaozhuge.cnc.procedure.CNC_WorkRouterManageActivity;
import com.belnoria.xiaozhuge.cnc.procedure.model.GetTddocRouteListEntity;
import com.belnoria.xiaozhuge.cnc.procedure.model.ProcedureListEntity;
import com.belnoria.xiaozhuge.cnc.productmanage.CNC_ProductManageListActivity;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductColorResult;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductDetailsResult;
import com.belnoria.xiaozhuge.cnc.task.model.AutomaticPlanNumberEntity;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.model.ListCustomerEntity;
import com.belnoria.xiaozhuge.data.api.model.ProductColorResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.function.GF_ChooseProductColorActivity;
import com.belnoria.xiaozhuge.ui.listener.AbsDebounceEvent;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.NoScrollViewPager;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import app.bluetooth.util.ListUtils;
import rx.RxSchedulers;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

/**
 * Activity whose behaviour depends on the bomMode flag. That flag decides whether the shared
 * procedure list, the colour item and the spec and material fields belong to the whole plan or to
 * whichever BOM child page is current. currentBomItem points to that child's view holder and is
 * changed from several places, so any code that writes through it assumes it was set before use.
 */
public class CNC_AddPlanOrderActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private EditText planNoEdit;
    private EditText customerNameEdit;
    private Button submitButton;
    private Button submitAndAssignButton;
    private TextView getPlanNoButton;
    private TextView chooseCustomerButton;
    private RecyclerView processRecyclerView;
    private CNC_ChosenProcedureRvAdapter procedureAdapter;
    /**
     * Usually the same list object the procedure adapter holds, because it is re-read from
     * getData() after setList calls. Adding to or removing from it therefore changes the rows on
     * screen directly. In BOM mode the adapter is given other lists, so this field no longer
     * matches what is shown.
     */
    private List<ProcedureListEntity> procedureList;
    /**
     * Footer row that appends a blank procedure when tapped. It is shown only when the plan has no
     * work route and rows are entered by hand.
     */
    private View footerView;
    private GExtendChooseItemView productNameItem;
    private GExtendEditItemView planQtyItem;
    private GExtendChooseItemView workRouteItem;
    private GExtendChooseItemView planStartDateItem;
    private GExtendChooseItemView planEndDateItem;
    private CheckBox purgeCheckBox;
    private GExtendEditItemView orderNoItem;
    private GExtendChooseItemView productColorItem;
    private GExtendEditItemView modelSizeItem;
    private GExtendEditItemView materialNoItem;
    private GExtendEditItemView materialNameItem;
    private GExtendEditItemView noteItem;
    private GExtendEditItemView customField1;
    private GExtendEditItemView customField2;
    private GExtendEditItemView customField3;
    private GExtendEditItemView customField4;
    private GExtendEditItemView customField5;
    private RelativeLayout bomHeaderLayout;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView currentPageText;
    private TextView totalPageText;
    private NoScrollViewPager viewPager;

    /**
     * Customer names fetched for the chosen product. The list is replaced only when a request
     * returns a non-empty result.
     */
    private List<ListCustomerEntity> customerList;
    /**
     * Built on the first request to show customers, then reused with its data refreshed by
     * loadCustomers.
     */
    private AutoListDialog<ListCustomerEntity> customerDialog;
    private MeldeTorPagerAdapter bomPagerAdapter;
    /**
     * Set only from the product chooser result. The colour chooser, the end-date calculation and
     * every load call need it to be non-empty.
     */
    private String productId;
    /**
     * Index of the pager page last passed to showBomPage. The plan-quantity watcher uses it to
     * find which child's quantity view is on screen.
     */
    private int currentBomPosition;
    /**
     * Holder for the BOM child that route, colour, spec and material edits apply to. It is
     * normally the current page's holder, but after a tap on a child's route button it is the
     * tapped holder.
     */
    private MeldeTorPagerAdapter.ChildViewHolder currentBomItem;
    /**
     * Colour chosen for the whole plan in single mode. colorName is the value sent by addPlan.
     */
    private String colorId;
    private String colorName;
    /**
     * Custom colours sent to the colour chooser and read back from it, even when the chooser is
     * cancelled.
     */
    private ArrayList<ProductColorResult.ProductColorsBean> customColors;
    /**
     * Index of the procedure row whose name was tapped. It is remembered so the procedure
     * chooser's result goes into that row.
     */
    private int selectedProcedureIndex;
    /**
     * Non-empty when the plan follows a work route. In that case procedure names can't be picked
     * per row, and joinProcedureIds returns null so the route id is sent instead.
     */
    private String routerId;
    private TimePickerDialog startDatePicker;
    /**
     * Both dates start as the current time in initData. startDate is changed only through
     * setStartDate, and endDate only by setEndDate or the date-calculation responses.
     */
    private Date startDate;
    private TimePickerDialog endDatePicker;
    private Date endDate;
    // true when the chosen product has BOM child products
    private boolean bomMode;


    /**
     * One debounced listener shared by both submit buttons, told apart by view id. addPlan
     * disables it while its request runs, so a second tap can't post a second plan.
     */
    private final DebounceOnClickListener submitClickListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View view) {
            if (view.getId() == R.id.btn_submit) {
                // The keyboard is hidden before validation, so that validation toasts and the
                // loading view are not covered by it.
                KeyboardUtils2.hideKeyboardForView(CNC_AddPlanOrderActivity.this, planNoEdit);
                submitPlan(false);
            } else if (view.getId() == R.id.btn_submit_and_assign) {
                KeyboardUtils2.hideKeyboardForView(CNC_AddPlanOrderActivity.this, planNoEdit);
                submitPlan(true);
            }
        }
    };

    /**
     * Copies only the customer's name into the editable text field, and the user can still change
     * it there. The submitted customer is whatever text the field holds at submit time.
     */
    private void onCustomerSelected(int index, ListCustomerEntity entity) {
        customerNameEdit.setText(entity.getCustomerName());
    }

    /**
     * Syncs everything that depends on the current BOM child. It refreshes the page's holder,
     * updates the "child n" and total labels, sets the arrows, then copies the child's fields into
     * the form. For example, with 3 children at position 2 the left arrow is enabled and the right
     * arrow is disabled because 3 == 2 + 1. With a single child, both arrows are disabled.
     */
    private void showBomPage(int position) {
        this.currentBomPosition = position;
        // currentBomItem is replaced here with the adapter's current holder, so later field edits
        // write into this page's child entity.
        currentBomItem = bomPagerAdapter.getCurrentHolder();
        currentBomItem.refresh();
        String totalText = String.format(getString(R.string.total_count_format_label), bomPagerAdapter.getCount());
        String pageText = String.format(getString(R.string.child_product_format_label), position + 1);
        currentPageText.setText(pageText);
        totalPageText.setText(totalText);
        if (position == 0) {
            leftArrow.setImageResource(R.drawable.left_circle_disable);
            leftArrow.setEnabled(false);
        } else {
            leftArrow.setImageResource(R.drawable.left_circle_enable);
            leftArrow.setEnabled(true);
        }
        // Disables the right arrow when there are no pages or the page is the last one.
        if (bomPagerAdapter.getCount() == 0 || bomPagerAdapter.getCount() == position + 1) {
            rightArrow.setImageResource(R.drawable.right_circle_disable);
            rightArrow.setEnabled(false);
        } else {
            rightArrow.setImageResource(R.drawable.right_circle_enable);
            rightArrow.setEnabled(true);
        }
        showBomItem(position);
    }

    /**
     * When showDialog is false, the name of the first customer returned is put into the field
     * silently. This happens on every product load. When showDialog is true, the chooser dialog
     * opens once the data arrives. The choose button is re-enabled before anything else, so a
     * failed or empty response still frees it after onChooseCustomerClick disabled it.
     */
    private void loadCustomers(boolean showDialog) {
        Api.getCncApi().listCustomer(productId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ListCustomerEntity>>(this) {
                    @Override
                    public void dispose(int reason, @Nullable List<ListCustomerEntity> data) {
                        super.dispose(reason, data);
                        chooseCustomerButton.setEnabled(true);
                        // As everywhere in this class, a reason below 1 is treated as a failed
                        // request and the response is ignored.
                        if (reason < 1) {
                            return;
                        }
                        // An empty result keeps the earlier customer list and the field text
                        // unchanged. In that case, with showDialog true, no dialog opens at all.
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        customerList = data;
                        if (!showDialog) {
                            customerNameEdit.setText(customerList.get(0).getCustomerName());
                        }
                        if (customerDialog != null) {
                            customerDialog.setData(customerList);
                        }
                        if (showDialog) {
                            showCustomerDialog();
                        }
                    }
                });
    }

    /**
     * The dialog is created with customerList on first use. Later calls only show it again, and
     * rely on loadCustomers having pushed the newest data into it first.
     */
    private void showCustomerDialog() {
        if (customerDialog == null) {
            customerDialog = DialogUtils.showListDialogAuto(context, getString(R.string.choose_customer_text), customerList, (index, value) ->
                    onCustomerSelected(index, value));
        } else {
            customerDialog.show();
        }
    }

    /**
     * Stamps the plan quantity onto every procedure row and resets the adapter list, so each row
     * shows the new value. This is used only in single mode when the plan-quantity field changes.
     */
    private void applyQtyToProcedures(String qty) {
        if (procedureList != null) {
            for (ProcedureListEntity entity : procedureList) {
                entity.setQty(qty);
            }
        }
        procedureAdapter.setList(procedureList);
    }

    /**
     * BOM-mode submit. bullStr carries one JSON object per child product, with its part id, route
     * id, BOM ratio, quantity, colour, spec and material. On success it opens the assign screen
     * with the returned plan id if requested, shows a success toast, sets RESULT_OK and closes. A
     * successful response with null data leaves the screen open.
     */
    private void addMeldeTor2(String planNo, String qty, String productId, String start, String end, String purge, String orderNo, String customer, String note, String bullStr, boolean needAssign, String custom1, String custom2, String custom3, String custom4, String custom5) {
        Api.getCncApi().addMeldeTor(planNo, qty, productId, start, end, purge, orderNo, customer, note, bullStr, custom1, custom2, custom3, custom4, custom5)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CNC_BomAddAndEditResultEntity>(this, ResourceUtils.getResponseErrorText()) {

                    @Override
                    public void dispose(int reason, @Nullable CNC_BomAddAndEditResultEntity data) {
                        super.dispose(reason, data);
                        if (reason < 1) {
                            return;
                        }
                        if (data != null) {
                            if (needAssign) {
                                Intent intent = new Intent(CNC_AddPlanOrderActivity.this, CNC_MeldeTorAssignActivity.class);
                                intent.putExtra("planId", data.getPlanId());
                                startActWithIntent(intent);
                            }
                            ToastUtils.showNormalToast(getString(R.string.do_ok));
                            setResult(RESULT_OK);
                            closeAct();
                        }
                    }
                }.setLoadingView(getString(R.string.add_now)));
    }

    private void addProcedure() {
        if (procedureList == null) {
            procedureList = new ArrayList<>();
        }
        // A new row starts with the current plan quantity and no procedure. The user fills in the
        // name through the procedure chooser.
        ProcedureListEntity entity = new ProcedureListEntity(planQtyItem.getEtContent().getText().toString().trim());
        procedureList.add(entity);
        // The count includes the add footer: row 0 is redrawn (its delete shows) once two rows exist.
        if (procedureAdapter.getItemCount() > 2) {
            procedureAdapter.notifyItemChanged(0);
        }
        // The footer comes after all data rows, so the new row's adapter position equals its last
        // list index.
        procedureAdapter.notifyItemInserted(procedureList.size() - 1);
    }

    /**
     * Single-mode submit. It also sends the plan-level colorName field, which is not a parameter.
     * The response data is the new plan id and is passed to the assign screen when needAssign is
     * set. The submit listener is turned back on for every outcome, including failure.
     */
    private void addPlan(String planNo, String productId, String qty, String orderNo, String start, String end, String customer, String materialNo, String materialName, String modelSize, String note, boolean needAssign, String routerId, String processIds, String processOrder, String purge, String custom1, String custom2, String custom3, String custom4, String custom5) {
        submitClickListener.setEnabled(false);
        Api.getCncApi().newPlan(planNo, productId, qty, orderNo, start, end, customer, materialNo, materialName, modelSize, colorName, note, routerId, processIds, processOrder, purge, custom1, custom2, custom3, custom4, custom5)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<String>(this, getString(R.string.add_failed)) {
                    @Override
                    public void dispose(int reason, @Nullable String data) {
                        submitClickListener.setEnabled(true);
                        if (reason < 1) {
                            return;
                        }
                        if (needAssign) {
                            Intent intent = new Intent(CNC_AddPlanOrderActivity.this, CNC_PlanAssignActivity.class);
                            intent.putExtra("planId", data);
                            startActWithIntent(intent);
                        }
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.add_now)));
    }

    /**
     * Applies a work route or clears it. In BOM mode the procedure table is locked read-only, and
     * the route is loaded for currentBomItem rather than stored in routerId or shown on
     * workRouteItem. In single mode a non-empty id records the route, shows its name, clears the
     * rows and loads the route's procedures with quantities editable. An empty id switches to
     * free-form entry: one blank row with the plan quantity, editable names, the add footer
     * visible, and the route item showing the "none" label.
     */
    private void chooseWorkRouter(String workRouterId, String workRouterName) {
        if (bomMode) {
            procedureAdapter.setNameEditable(false);
            procedureAdapter.setDeleteEnabled(false);
            procedureAdapter.setQtyReadOnly(true);
            footerView.setVisibility(View.GONE);
            // This runs before the route's procedures arrive, so it uses the routes already stored
            // on the children. onBomRouteSelected runs the calculation again when the pager
            // adapter reports a chosen route.
            recalculateEndDate(startDate);
            loadProcedureList(workRouterId, workRouterName);
            return;
        }
        procedureList.clear();
        // routerId is updated even when the id is empty, which puts the rows into free-form mode
        // for joinProcedureIds and onProcedureChildClick.
        routerId = workRouterId;
        if (!StringUtils.isEmpty(workRouterId)) {
            workRouteItem.getTvContent().setText(workRouterName);
            if (procedureList != null) {
                procedureList.clear();
            }
            procedureAdapter.setNameEditable(false);
            procedureAdapter.setDeleteEnabled(true);
            procedureAdapter.setQtyReadOnly(false);
            procedureAdapter.setList(procedureList);
            footerView.setVisibility(View.GONE);
            loadProcedureList(workRouterId, workRouterName);
        } else {
            List<ProcedureListEntity> list = new ArrayList<>();
            list.add(new ProcedureListEntity(planQtyItem.getEtContent().getText().toString().trim()));
            procedureAdapter.setNameEditable(true);
            procedureAdapter.setDeleteEnabled(true);
            procedureAdapter.setQtyReadOnly(false);
            procedureAdapter.setList(list);
            // Points procedureList at the adapter's own list, so that addProcedure and
            // removeProcedure edit the rows the adapter draws.
            procedureList = procedureAdapter.getData();
            footerView.setVisibility(View.VISIBLE);
            processRecyclerView.setVisibility(View.VISIBLE);
            workRouteItem.getTvContent().setText(getString(R.string.wu_text));
        }
    }

    /**
     * Checks fields in a fixed order, stopping at the first failure with a toast: plan number,
     * product, quantity, then each BOM child's quantity and route, then both dates. It then
     * collects the text fields and sends the plan through addMeldeTor2 or addPlan depending on
     * bomMode. The dates sent are the formatted texts in the date items, not the Date fields.
     */
    private void submitPlan(boolean needAssign) {
        String planNo = planNoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(planNo)) {
            ToastUtils.showNormalToast(getString(R.string.plan_no_hint_text));
            return;
        }
        String productId = this.productId;
        if (TextUtils.isEmpty(productId)) {
            ToastUtils.showNormalToast(getString(R.string.product_hint_text));
            return;
        }
        String qty = planQtyItem.getEtContent().getText().toString().trim();
        if (TextUtils.isEmpty(qty)) {
            ToastUtils.showNormalToast(getString(R.string.plan_qty_hint_text));
            return;
        }
        String bullStr = null;
        if (bomMode) {
            List<CNC_PlanBomEntity> boms = bomPagerAdapter.getBoms();
            JSONArray array = new JSONArray();
            if (boms != null) {
                try {
                    // Children are checked in order. The pager jumps to the first child missing a
                    // quantity or route. For example, if child 1 has a quantity but no route, the
                    // pager moves to page 1 with the "choose work route" toast.
                    for (int i = 0; i < boms.size(); i++) {
                        CNC_PlanBomEntity entity = boms.get(i);
                        if (TextUtils.isEmpty(entity.getQty())) {
                            ToastUtils.showNormalToast(getString(R.string.please_input_child_product_qty_text));
                            viewPager.setCurrentItem(i);
                            return;
                        }
                        if (entity.getProcessRoute() == null) {
                            ToastUtils.showNormalToast(getString(R.string.please_choose_work_router));
                            viewPager.setCurrentItem(i);
                            return;
                        }
                        JSONObject entityObj = new JSONObject();
                        entityObj.put("partId", entity.getPartId());
                        entityObj.put("processRouteId", entity.getProcessRoute().getProcessRouteId());
                        entityObj.put("bom", entity.getBomQty());
                        entityObj.put("qty", entity.getQty());
                        // A child with no colour is sent with an empty colour name instead of
                        // being left out.
                        entityObj.put("productColor", entity.getColor() == null ? "" : entity.getColor().getColorName());
                        entityObj.put("spec", entity.getSpec());
                        entityObj.put("materialId", entity.getMaterialNo());
                        entityObj.put("materialName", entity.getMaterialName());
                        array.put(entityObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bullStr = array.toString();
        }
        if (startDate == null) {
            ToastUtils.showNormalToast(getString(R.string.start_time_not_null));
            return;
        }
        if (endDate == null) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_null));
            return;
        }
        String orderNo = orderNoItem.getEtContent().getText().toString().trim();
        String start = planStartDateItem.getTvContent().getText().toString().trim();
        String end = planEndDateItem.getTvContent().getText().toString().trim();
        // The purge checkbox is sent as the string "1" or "0".
        String purge = purgeCheckBox.isChecked() ? "1" : "0";
        String customer = customerNameEdit.getText().toString().trim();
        String materialNo = materialNoItem.getEtContent().getText().toString().trim();
        String materialName = materialNameItem.getEtContent().getText().toString().trim();
        String modelSize = modelSizeItem.getEtContent().getText().toString().trim();
        String note = noteItem.getEtContent().getText().toString().trim();
        String custom1 = customField1.getText().trim();
        String custom2 = customField2.getText().trim();
        String custom3 = customField3.getText().trim();
        String custom4 = customField4.getText().trim();
        String custom5 = customField5.getText().trim();
        // In BOM mode these procedure values are worked out but only addPlan receives them.
        String processIds = joinProcedureIds();
        String processOrder = null;
        try {
            processOrder = buildProcedureJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bomMode) {
            addMeldeTor2(planNo, qty, productId, start, end, purge, orderNo, customer, note, bullStr, needAssign, custom1, custom2, custom3, custom4, custom5);
        } else {
            addPlan(planNo, productId, qty, orderNo, start, end, customer, materialNo, materialName, modelSize, note, needAssign, routerId, processIds, processOrder, purge, custom1, custom2, custom3, custom4, custom5);
        }
    }


    /**
     * Needs a start date first. The picker opens at the current end date, or at now if there is
     * none. It is created once and only re-dated afterwards. A picked date goes through
     * setEndDate, which refuses one before the start.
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
        if (endDatePicker == null) {
            endDatePicker = DialogUtils.showYMDHMTimePop(context, calendar, date -> {
                setEndDate(date);
            });
        } else {
            endDatePicker.setDate(calendar);
            endDatePicker.show();
        }
    }

    /**
     * The picked date is not stored directly. It goes through recalculateEndDate, which sets it as
     * the start and may move the end date.
     */
    private void showStartDatePicker() {
        Calendar calendar = Calendar.getInstance();
        if (startDate != null) {
            calendar.setTime(startDate);
        }
        if (startDatePicker == null) {
            startDatePicker = DialogUtils.showYMDHMTimePop(context, calendar, date -> {
                recalculateEndDate(date);
            });
        } else {
            startDatePicker.setDate(calendar);
            startDatePicker.show();
        }
    }

    /**
     * Sets the new start date and, when enough is known, asks the server for the matching end
     * date. In single mode a product and at least one procedure row are needed. In BOM mode a
     * product is needed and every child must have a route id and quantity, or one missing child
     * skips the request. When the request is skipped, only the start is set, and an end of now is
     * filled in if none exists. The start is applied in every branch, including failed responses.
     */
    private void recalculateEndDate(Date startTime) {
        if (startTime == null) {
            return;
        }
        String qty = planQtyItem.getEtContent().getText().toString().trim();
        String productId = this.productId;
        if (!bomMode) {
            // Without a product or procedure rows there is nothing to base the duration on, so the
            // end date is left as it is.
            if (TextUtils.isEmpty(productId) || ListUtils.isEmpty(procedureList)) {
                if (endDate == null) {
                    endDate = new Date();
                    planEndDateItem.getTvContent().setText(DateTimeUtils.formatDateTime(endDate));
                }
                setStartDate(startTime);
                return;
            }
            String procedureJson = null;
            try {
                procedureJson = buildProcedureJson();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sends the product, plan quantity, formatted start and procedure JSON from
            // buildProcedureJson. Rows without a procedure id are not in that JSON.
            Api.getCncApi().calculationPlanDate(productId, qty, DateTimeUtils.formatDateTime(startTime), procedureJson)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<CNC_CalculationPlanDateEntity>(this) {
                        @Override
                        public void dispose(int reason, @Nullable CNC_CalculationPlanDateEntity data) {
                            if (reason < 1 || data == null) {
                                setStartDate(startTime);
                                return;
                            }
                            // The start is set before the server end time is applied. setStartDate
                            // may first pull the end up to the start, and the server value then
                            // replaces it.
                            setStartDate(startTime);
                            // The server end time is used only when isOnOff is true. If its text
                            // can't be parsed, the current end date stays.
                            if (data.isOnOff()) {
                                Date endTime = DateTimeUtils.parseDateTime(data.getEndTime());
                                if (endTime == null) {
                                    return;
                                }
                                endDate = endTime;
                                planEndDateItem.getTvContent().setText(data.getEndTime());
                            }
                        }
                    });
            return;
        }
        if (TextUtils.isEmpty(productId) || ListUtils.isEmpty(bomPagerAdapter.getBoms())) {
            if (endDate == null) {
                endDate = new Date();
                planEndDateItem.getTvContent().setText(DateTimeUtils.formatDateTime(endDate));
            }
            setStartDate(startTime);
            return;
        }
        JSONArray array = new JSONArray();
        for (CNC_PlanBomEntity entity : bomPagerAdapter.getBoms()) {
            // One child without a route id or quantity is enough to skip the batch request,
            // because the server needs all of them to work out a combined end time.
            if (entity.getProcessRoute() == null || TextUtils.isEmpty(entity.getProcessRoute().getProcessRouteId()) || TextUtils.isEmpty(entity.getQty())) {
                if (endDate == null) {
                    endDate = new Date();
                    planEndDateItem.getTvContent().setText(DateTimeUtils.formatDateTime(endDate));
                }
                setStartDate(startTime);
                return;
            }
            JSONObject object = new JSONObject();
            try {
                object.put("processRouteId", entity.getProcessRoute().getProcessRouteId());
                object.put("qty", entity.getQty());
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Sends the start time and an array of {processRouteId, qty}, one entry per child, to get
        // one end time for the whole BOM plan.
        Api.getCncApi().calculationPlanDateBatch(DateTimeUtils.formatDateTime(startTime), array.toString())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CNC_CalculationPlanDateEntity>(this) {
                    @Override
                    public void dispose(int reason, @Nullable CNC_CalculationPlanDateEntity data) {
                        if (reason < 1 || data == null) {
                            setStartDate(startTime);
                            return;
                        }
                        setStartDate(startTime);
                        if (data.isOnOff()) {
                            Date endTime = DateTimeUtils.parseDateTime(data.getEndTime());
                            if (endTime == null) {
                                // If the end time is not a date string, it is read as epoch
                                // milliseconds and shown in the standard format. Otherwise the
                                // server text is shown unchanged.
                                endTime = new Date(Long.parseLong(data.getEndTime()));
                                String format = DateTimeUtils.formatDateTime(endTime);
                                planEndDateItem.getTvContent().setText(format);
                            } else {
                                planEndDateItem.getTvContent().setText(data.getEndTime());
                            }
                            endDate = endTime;
                        }
                    }
                });
    }

    /**
     * Removes a row from the shared list. After removal the item count includes the footer, so 2
     * or fewer means at most one data row is left. Example: two rows plus the footer gives 3;
     * removing one leaves 2, so a full refresh redraws the remaining row and hides its delete.
     * With more rows left, only the removal is animated.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void removeProcedure(int position) {
        if (procedureList != null) {
            procedureList.remove(position);
            if (procedureAdapter.getItemCount() <= 2) {
                procedureAdapter.notifyDataSetChanged();
            } else {
                procedureAdapter.notifyItemRemoved(position);
            }
        }
    }

    /**
     * Copies the selected child's colour, spec and material into the shared form items, and shows
     * its route's procedures read-only. A child with no route hides the procedure table. An empty
     * child list leaves the form unchanged.
     */
    private void showBomItem(int position) {
        List<CNC_PlanBomEntity> boms = bomPagerAdapter.getBoms();
        if (boms != null && boms.size() > 0) {
            CNC_PlanBomEntity entity = boms.get(position);
            if (entity.getColor() != null) {
                productColorItem.setText(entity.getColor().getColorName());
            } else {
                productColorItem.setText("");
            }
            modelSizeItem.setText(entity.getSpec());
            materialNoItem.setText(entity.getMaterialNo());
            materialNameItem.setText(entity.getMaterialName());
            procedureAdapter.setNameEditable(false);
            procedureAdapter.setQtyReadOnly(true);
            if (entity.getProcessRoute() == null) {
                processRecyclerView.setVisibility(View.GONE);
                procedureAdapter.setList(null);
            } else {
                processRecyclerView.setVisibility(View.VISIBLE);
                procedureAdapter.setList(entity.getProcessRoute().getProcessList());
            }
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills material number, material name and spec from the product details, then reruns the
     * end-date calculation now that the product is known.
     */
    private void fillProductDetails(CNC_ProductDetailsResult result) {
        materialNoItem.getEtContent().setText(result.getMaterialId());
        materialNameItem.getEtContent().setText(result.getMaterialName());
        modelSizeItem.getEtContent().setText(result.getSpec());
        recalculateEndDate(startDate);
    }

    /**
     * Builds the comma-separated ids for free-form rows only, and returns null when a route is set
     * or there are no rows. Rows without an id are skipped. For example, ids "12", empty and "15"
     * give "12,15". If no row has an id, the result is an empty string rather than null.
     */
    private String joinProcedureIds() {
        if (!StringUtils.isEmpty(routerId)) {
            return null;
        }
        if (!ListUtils.isEmpty(procedureList)) {
            StringBuilder sb = new StringBuilder();
            boolean hasAny = false;

            for (ProcedureListEntity p : procedureList) {
                String id = p.getProcedureId();
                if (!StringUtils.isEmpty(id)) {
                    sb.append(id).append(",");
                    hasAny = true;
                }
            }

            // Removes the trailing comma that the loop adds after the last id.
            if (hasAny) sb.deleteCharAt(sb.length() - 1);

            return sb.toString();
        }
        return null;
    }

    /**
     * Serialises the adapter's current rows, not procedureList, as an array of {workOrderId, qty}.
     * Rows without a procedure id are left out. For example, one row with id "12" and qty "50"
     * gives [{"workOrderId":"12","qty":"50"}]. It returns "[]" when no row has an id, and null
     * when the adapter has no rows.
     */
    private String buildProcedureJson() throws Exception {
        List<ProcedureListEntity> listEntities = procedureAdapter.getData();
        if (!ListUtils.isEmpty(listEntities)) {
            JSONStringer stringer = new JSONStringer();
            stringer.array();

            for (ProcedureListEntity entity : listEntities) {
                String procedureId = entity.getProcedureId();
                String qty = entity.getQty();
                if (!StringUtils.isEmpty(procedureId)) {
                    stringer.object();
                    stringer.key("workOrderId").value(procedureId);
                    stringer.key("qty").value(qty);
                    stringer.endObject();
                }
            }
            stringer.endArray();
            return stringer.toString();
        }
        return null;
    }

    /**
     * The prepare flag is sent as "1" for the call made when the screen opens and "0" when the
     * button is tapped. Only the first returned number is used, and null becomes an empty field.
     */
    private void loadAutoPlanNumber(boolean prepare) {
        Api.getCncApi().getAutomaticPlanNumber(prepare ? "1" : "0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<AutomaticPlanNumberEntity>>(this, getString(R.string.auto_get_failed)) {

                    @Override
                    public void dispose(int reason, @Nullable List<AutomaticPlanNumberEntity> data) {
                        if (reason < 1) {
                            return;
                        }
                        if (data == null || data.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.auto_get_failed));
                            return;
                        }
                        String no = data.get(0).getPlanNumber();
                        if (no == null) {
                            no = "";
                        }
                        planNoEdit.setText(no);
                        // The cursor is moved to the end only while the field has focus.
                        if (planNoEdit.hasFocus()) {
                            planNoEdit.setSelection(no.length());
                        }
                    }
                });
    }

    /**
     * Decides the plan mode from the chosen product's BOM children. With no children, single mode
     * hides the pager and loads the product details (then colour), customers and the default
     * route. With children, BOM mode hides the route item, fills customers, then prepares each
     * child before handing the list to the pager adapter.
     */
    private void loadBomList() {
        Api.getCncApi().getBomProductList(productId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<CNC_PlanBomEntity>>(this, ResourceUtils.getResponseErrorText()) {

                    @Override
                    public void dispose(int reason, @Nullable List<CNC_PlanBomEntity> data) {
                        super.dispose(reason, data);
                        if (reason < 1) {
                            return;
                        }
                        if (ListUtils.isEmpty(data)) {
                            bomMode = false;

                            workRouteItem.setVisibility(View.VISIBLE);
                            bomHeaderLayout.setVisibility(View.GONE);
                            viewPager.setVisibility(View.GONE);

                            loadProductDetails();
                            loadCustomers(false);
                            loadTddocRoute(productId);
                        } else {
                            bomMode = true;
                            workRouteItem.setVisibility(View.GONE);
                            loadCustomers(false);

                            List<CNC_PlanBomEntity> entities = new ArrayList<>();
                            for (CNC_PlanBomEntity entity : data) {
                                // A route is chosen automatically only when the child has exactly
                                // one. With several routes, the user has to pick.
                                if (!ListUtils.isEmpty(entity.getProcessRouteList()) && entity.getProcessRouteList().size() == 1) {
                                    entity.setProcessRoute(entity.getProcessRouteList().get(0));
                                }
                                // The first listed colour is preselected for each child.
                                if (!ListUtils.isEmpty(entity.getProductColor())) {
                                    entity.setColor(entity.getProductColor().get(0));
                                }
                                if (!TextUtils.isEmpty(planQtyItem.getText())) {
                                    // Child quantity is the plan quantity times the child's BOM
                                    // ratio, with an empty ratio counting as 0. For example, plan
                                    // 10 and ratio "3" give 30, and the same value is copied to
                                    // every step of the child's route.
                                    int qty = Integer.parseInt(planQtyItem.getText().trim()) * Integer.parseInt(TextUtils.isEmpty(entity.getBomQty()) ? "0" : entity.getBomQty());
                                    entity.setQty(String.valueOf(qty));
                                    if (entity.getProcessRoute() != null && entity.getProcessRoute().getProcessList() != null) {
                                        for (ProcedureListEntity item : entity.getProcessRoute().getProcessList()) {
                                            item.setQty(String.valueOf(qty));
                                        }
                                    }
                                }
                                entities.add(entity);
                            }
                            bomPagerAdapter.setBoms(entities);
                            viewPager.setVisibility(View.VISIBLE);
                            // Keeps every child page alive, so each holder and its edits survive
                            // paging.
                            viewPager.setOffscreenPageLimit(data.size());
                            // The page header with arrows and counters is shown only when there is
                            // more than one child.
                            bomHeaderLayout.setVisibility(data.size() > 1 ? View.VISIBLE : View.GONE);
                            viewPager.setCurrentItem(0);
                            // Called directly so the first page's data is put into the form
                            // without relying on a page-change event.
                            showBomPage(0);
                            recalculateEndDate(startDate);
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));


    }

    /**
     * Loads the titles of the five custom fields. If the request fails, all five are hidden.
     * Otherwise each field is shown only when its title is non-empty, and only visible fields can
     * be filled in.
     */
    private void loadCustomTitles() {
        Api.getApi1().getCustomViewSettingsItemTitle(UserUtils.getKey(), "3")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {

                    @Override
                    public void dispose(int reason, @Nullable CustomViewSettingsItemTitleEntity data) {
                        if (reason < 1 || data == null) {
                            customField1.setVisibility(View.GONE);
                            customField2.setVisibility(View.GONE);
                            customField3.setVisibility(View.GONE);
                            customField4.setVisibility(View.GONE);
                            customField5.setVisibility(View.GONE);
                            return;
                        }
                        customField1.setTitle(data.getCustomTitle1());
                        customField2.setTitle(data.getCustomTitle2());
                        customField3.setTitle(data.getCustomTitle3());
                        customField4.setTitle(data.getCustomTitle4());
                        customField5.setTitle(data.getCustomTitle5());
                        customField1.setVisibility(TextUtils.isEmpty(data.getCustomTitle1()) ? View.GONE : View.VISIBLE);
                        customField2.setVisibility(TextUtils.isEmpty(data.getCustomTitle2()) ? View.GONE : View.VISIBLE);
                        customField3.setVisibility(TextUtils.isEmpty(data.getCustomTitle3()) ? View.GONE : View.VISIBLE);
                        customField4.setVisibility(TextUtils.isEmpty(data.getCustomTitle4()) ? View.GONE : View.VISIBLE);
                        customField5.setVisibility(TextUtils.isEmpty(data.getCustomTitle5()) ? View.GONE : View.VISIBLE);
                    }
                });
    }

    /**
     * Loads the steps of a route. In BOM mode the route is recorded on currentBomItem, and each
     * step gets that child's quantity in a new list shown read-only, which leaves procedureList
     * untouched. In single mode each step gets the plan quantity, and procedureList is pointed at
     * the adapter's data again. An empty id does nothing.
     */
    private void loadProcedureList(String routerId, String routerName) {
        if (StringUtils.isEmpty(routerId)) {
            return;
        }
        Requester.request(Api.getCncApi().getProcedureList(routerId))
                .subscribe(new ResponseObserver<List<ProcedureListEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int reason, @Nullable List<ProcedureListEntity> data) {
                        super.dispose(reason, data);
                        if (reason < 1) {
                            return;
                        }
                        if (bomMode) {
                            currentBomItem.applyRoute(routerName, routerId, data);
                            processRecyclerView.setVisibility(View.VISIBLE);
                            List<ProcedureListEntity> newData = new ArrayList<>();
                            if (data != null) {
                                for (ProcedureListEntity entity : data) {
                                    entity.setQty(currentBomItem.entity.getQty());
                                    newData.add(entity);
                                }
                            }
                            procedureAdapter.setList(newData);
                        } else {
                            if (!ListUtils.isEmpty(data)) {
                                String qty = planQtyItem.getEtContent().getText().toString().trim();
                                for (ProcedureListEntity entity : data) {
                                    entity.setQty(qty);
                                }
                            }
                            processRecyclerView.setVisibility(View.VISIBLE);
                            procedureAdapter.setList(data);
                            procedureList = procedureAdapter.getData();
                        }
                    }
                });
    }

    /**
     * Fills in the plan colour only when the product has exactly one colour. With none or several,
     * the colour is left for the user to choose.
     */
    private void loadProductColor() {
        Requester.request(Api.getCncApi().getColorTheProductAssociation(productId))
                .subscribe(new ResponseObserver<CNC_ProductColorResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int reason, @Nullable CNC_ProductColorResult data) {
                        if (reason < 1) {
                            return;
                        }
                        if (data == null || data.getProductColors() == null || data.getProductColors().size() != 1) {
                            return;
                        }
                        CNC_ProductColorResult.ProductColorsBean entity = data.getProductColors().get(0);
                        colorId = entity.getColorId();
                        colorName = entity.getColorName();
                        productColorItem.getTvContent().setText(entity.getColorName());
                    }
                });
    }

    /**
     * A null details response becomes an empty result, so the material and spec fields are cleared
     * rather than left from the previous product. The colour is loaded after that.
     */
    private void loadProductDetails() {
        Requester.request(Api.getCncApi().productDetails(productId))
                .subscribe(new ResponseObserver<CNC_ProductDetailsResult>(this) {

                    @Override
                    public void dispose(int reason, @Nullable CNC_ProductDetailsResult data) {
                        if (reason < 1) {
                            return;
                        }
                        fillProductDetails(NullFallback.valueOrSupply(data, CNC_ProductDetailsResult::new));
                        loadProductColor();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Stores and shows the start. If it is later than the current end, the end is moved to match.
     * For example, start 10:00 with end 09:00 sets the end to 10:00. A null end stays null.
     */
    private void setStartDate(Date date) {
        this.startDate = date;
        String value = DateTimeUtils.formatDateTime(date);
        planStartDateItem.getTvContent().setText(value);
        if (endDate != null && date.getTime() > endDate.getTime()) {
            endDate = date;
            planEndDateItem.getTvContent().setText(value);
        }
    }

    /**
     * Refuses an end earlier than the start, keeping the previous end and showing a toast. An end
     * equal to the start is allowed.
     */
    private void setEndDate(Date date) {
        if (date.getTime() < startDate.getTime()) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
            return;
        }
        endDate = date;
        planEndDateItem.getTvContent().setText(DateTimeUtils.formatDateTime(date));
    }

    private void onAddProcedureClick(View view) {
        addProcedure();
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onAutoNumberClick(View view) {
        loadAutoPlanNumber(false);
    }

    /**
     * A quantity edit in a procedure row only reruns the end-date calculation with the current
     * start. buildProcedureJson reads row quantities from the adapter.
     */
    private void onQtyChanged(String qty) {
        recalculateEndDate(startDate);
    }

    /**
     * The button stays disabled until loadCustomers gets a response, so repeated taps don't start
     * parallel requests.
     */
    private void onChooseCustomerClick(View view) {
        chooseCustomerButton.setEnabled(false);
        loadCustomers(true);
    }

    /**
     * Called when a route is chosen inside a child page. It recalculates the end date and shows
     * that child's route steps in the procedure table.
     */
    private void onBomRouteSelected(MeldeTorPagerAdapter.ChildViewHolder holder, String label) {
        recalculateEndDate(startDate);
        procedureAdapter.setList(holder.entity.getProcessRoute().getProcessList());
    }

    /**
     * The product picker result comes back with request code 2. The other pickers use 1 for
     * colour, 3 for work route and 4 for procedure.
     */
    private void onChooseProductClick(View view) {
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        Intent intent = new Intent(this, CNC_ProductManageListActivity.class);
        intent.putExtra("choose", true);
        intent.putExtra("isFilterBom", false);
        startActWithIntentForResult(intent, 2);
    }

    /**
     * The colour picker needs a product. It receives the current plan colour and custom colours,
     * and its result comes back with code 1.
     */
    private void onChooseColorClick(View view) {
        if (TextUtils.isEmpty(productId)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_product));
            return;
        }
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        Intent intent = new Intent(this, GF_ChooseProductColorActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("colorId", colorId);
        intent.putExtra("colorName", colorName);
        intent.putExtra("customData", customColors);
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Route picker opened from the form's route item, answered with code 3. The BOM child route
     * picker also uses code 3 but with different extras.
     */
    private void onChooseWorkRouterClick(View view) {
        Intent intent = new Intent(this, CNC_WorkRouterManageActivity.class);
        intent.putExtra("choose", true);
        intent.putExtra("isJustCheckDoneData", true);
        startActWithIntentForResult(intent, 3);
    }

    /**
     * The arrows change the page only inside [0, count - 1]. Page changes then reach showBomPage
     * through the pager listener.
     */
    private void onPrevBomClick(View view) {
        int index = viewPager.getCurrentItem();
        if (index > 0) {
            viewPager.setCurrentItem(index - 1);
        }
    }

    private void onNextBomClick(View view) {
        int index = viewPager.getCurrentItem();
        if (index < bomPagerAdapter.getCount() - 1) {
            viewPager.setCurrentItem(index + 1);
        }
    }

    /**
     * A delete tap removes the row. A name tap opens the procedure chooser (code 4) only for
     * free-form rows. When a route is set, the tap is ignored because the route fixes the steps.
     */
    private void onProcedureChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.tv_delete) {
            removeProcedure(position);
        } else if (id == R.id.civ_process_name) {
            if (!StringUtils.isEmpty(routerId)) {
                return;
            }
            selectedProcedureIndex = position;
            Intent intent = new Intent(this, CNC_ProcedureManageActivity.class);
            intent.putExtra("choose", true);
            startActWithIntentForResult(intent, 4);
        }
    }

    private void onStartDateClick(View view) {
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        showStartDatePicker();
    }

    private void onEndDateClick(View view) {
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        showEndDatePicker();
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_add_plan_order;
    }

    /**
     * Both dates start at the current time and both items show it. procedureList starts as the
     * adapter's own list, the add footer is attached, the pager starts empty, and the automatic
     * plan number and custom titles are requested.
     */
    @Override
    public void initData() {
        customerList = new ArrayList<>();
        endDate = startDate = new Date();
        String value = DateTimeUtils.formatDateTime(startDate);
        planStartDateItem.getTvContent().setText(value);
        planEndDateItem.getTvContent().setText(value);
        procedureAdapter = new CNC_ChosenProcedureRvAdapter(null);
        procedureList = procedureAdapter.getData();
        // The footer is inflated against the recycler view without being attached, so the adapter
        // can add it as its footer.
        footerView = LayoutInflater.from(this).inflate(R.layout.cnc_footer_add_process, processRecyclerView, false);
        footerView.setOnClickListener(this::onAddProcedureClick);
        procedureAdapter.addFooterView(footerView);
        processRecyclerView.setAdapter(procedureAdapter);
        bomPagerAdapter = new MeldeTorPagerAdapter(null);
        viewPager.setAdapter(bomPagerAdapter);
        loadAutoPlanNumber(true);
        loadCustomTitles();
    }

    /**
     * Connects every click, page-change and text listener. Several of these write into
     * currentBomItem, so in BOM mode they rely on showBomPage having set it.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        productNameItem.setOnClickListener(this::onChooseProductClick);
        productColorItem.setOnClickListener(this::onChooseColorClick);
        workRouteItem.setOnClickListener(this::onChooseWorkRouterClick);
        // Debounced tap on a child's route button. A child with no routes gets a toast telling the
        // user to add one in product management. Otherwise the tapped holder becomes
        // currentBomItem, and the route chooser opens filtered to the child's part id. Its code 3
        // result then runs chooseWorkRouter and loadProcedureList against that holder.
        AbsDebounceEvent<MeldeTorPagerAdapter.ChildViewHolder> event = new AbsDebounceEvent<MeldeTorPagerAdapter.ChildViewHolder>(getLifecycle()) {
            @Override
            public void onDebounced(MeldeTorPagerAdapter.ChildViewHolder param) {
                if (ListUtils.isEmpty(param.entity.getProcessRouteList())) {
                    ToastUtils.showNormalToast(getString(R.string.please_add_work_route_in_product_manager_first));
                    return;
                }
                currentBomItem = param;
                Intent intent = new Intent(CNC_AddPlanOrderActivity.this, CNC_WorkRouterManageActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("isJustCheckDoneData", false);
                intent.putExtra("showWu", false);
                intent.putExtra("productId", param.entity.getPartId());
                startActWithIntentForResult(intent, 3);
            }
        };
        bomPagerAdapter.setChildClickListener(event::emit);
        leftArrow.setOnClickListener(this::onPrevBomClick);
        rightArrow.setOnClickListener(this::onNextBomClick);

        // Each page change runs showBomPage, which moves currentBomItem to that page and copies
        // its fields into the form.
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                showBomPage(position);
            }
        });
        procedureAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onProcedureChildClick(adapter, view, position);
        });
        planStartDateItem.setOnClickListener(this::onStartDateClick);
        planEndDateItem.setOnClickListener(this::onEndDateClick);
        submitButton.setOnClickListener(submitClickListener);
        submitAndAssignButton.setOnClickListener(submitClickListener);
        getPlanNoButton.setOnClickListener(this::onAutoNumberClick);
        procedureAdapter.setListener(qty -> {
            onQtyChanged(qty);
        });
        chooseCustomerButton.setOnClickListener(this::onChooseCustomerClick);
        // In BOM mode the plan quantity is passed down to every child. An empty value clears each
        // child's quantity and step quantities. Otherwise each child gets plan times ratio; for
        // example, plan 4 with ratio "2" gives 8. Only the visible child's quantity view is
        // updated, and the others refresh when shown. A parse error is caught and printed. In
        // single mode the quantity goes to every procedure row. In both modes the end date is then
        // recalculated.
        planQtyItem.getEtContent().addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (bomMode) {
                    try {
                        if (TextUtils.isEmpty(s.toString())) {
                            if (bomPagerAdapter.getBoms() != null) {
                                for (CNC_PlanBomEntity entity : bomPagerAdapter.getBoms()) {
                                    entity.setQty("");
                                    if (entity.getProcessRoute() != null && entity.getProcessRoute().getProcessList() != null) {
                                        for (ProcedureListEntity item : entity.getProcessRoute().getProcessList()) {
                                            item.setQty("");
                                        }
                                        procedureAdapter.notifyDataSetChanged();
                                    }
                                }
                                // Only the visible child's quantity view is cleared, because the
                                // other holders' views are redrawn when their page is shown.
                                currentBomItem.qtyView.setText("");
                            }
                        } else {
                            int qty = Integer.parseInt(s.toString());
                            if (bomPagerAdapter.getBoms() != null) {
                                int index = 0;
                                for (CNC_PlanBomEntity entity : bomPagerAdapter.getBoms()) {
                                    int entityQty = qty * Integer.parseInt(TextUtils.isEmpty(entity.getBomQty()) ? "0" : entity.getBomQty());
                                    entity.setQty(String.valueOf(entityQty));
                                    if (currentBomPosition == index) {
                                        currentBomItem.qtyView.setText(String.valueOf(entityQty));
                                    }
                                    if (entity.getProcessRoute() != null && entity.getProcessRoute().getProcessList() != null) {
                                        for (ProcedureListEntity procedure : entity.getProcessRoute().getProcessList()) {
                                            procedure.setQty(String.valueOf(entityQty));
                                        }
                                        procedureAdapter.notifyDataSetChanged();
                                    }
                                    index++;
                                }
                            }
                        }
                        recalculateEndDate(startDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    applyQtyToProcedures(s.toString().trim());
                    recalculateEndDate(startDate);
                }
            }
        });
        bomPagerAdapter.setRouteListener((holder, label) -> {
            onBomRouteSelected(holder, label);
        });
        // In BOM mode, edits to spec and the two material fields are written into the current
        // child entity, so each child keeps its own values while paging. In single mode these
        // fields are only read at submit.
        modelSizeItem.getEtContent().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (bomMode) {
                    currentBomItem.entity.setSpec(s.toString());
                }
            }
        });
        materialNoItem.getEtContent().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (bomMode) {
                    currentBomItem.entity.setMaterialNo(s.toString());
                }
            }
        });
        materialNameItem.getEtContent().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (bomMode) {
                    currentBomItem.entity.setMaterialName(s.toString());
                }
            }
        });
    }

    /**
     * Looks up every view used elsewhere. The other setup methods and all handlers depend on these
     * fields being non-null.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        planNoEdit = findViewById(R.id.et_plan_no);
        customerNameEdit = findViewById(R.id.et_customer_name);
        submitButton = findViewById(R.id.btn_submit);
        submitAndAssignButton = findViewById(R.id.btn_submit_and_assign);
        getPlanNoButton = findViewById(R.id.btn_get_plan_no);
        chooseCustomerButton = findViewById(R.id.btn_choose_customer);
        processRecyclerView = findViewById(R.id.rv_process_order);
        productNameItem = findViewById(R.id.ci_product_name);
        planQtyItem = findViewById(R.id.ei_plan_qty);
        workRouteItem = findViewById(R.id.ci_work_route);
        planStartDateItem = findViewById(R.id.ci_plan_start_date);
        planEndDateItem = findViewById(R.id.ci_plan_end_date);
        purgeCheckBox = findViewById(R.id.cb_is_purge);
        orderNoItem = findViewById(R.id.ei_order_no);
        productColorItem = findViewById(R.id.ci_product_color);
        modelSizeItem = findViewById(R.id.ei_model_size);
        materialNoItem = findViewById(R.id.ei_material_no);
        materialNameItem = findViewById(R.id.ei_material_name);
        noteItem = findViewById(R.id.ei_note);
        customField1 = findViewById(R.id.eiv_custom_1);
        customField2 = findViewById(R.id.eiv_custom_2);
        customField3 = findViewById(R.id.eiv_custom_3);
        customField4 = findViewById(R.id.eiv_custom_4);
        customField5 = findViewById(R.id.eiv_custom_5);
        bomHeaderLayout = findViewById(R.id.rl_bom_header);
        leftArrow = findViewById(R.id.iv_left_arrow);
        rightArrow = findViewById(R.id.iv_right_arrow);
        currentPageText = findViewById(R.id.tv_current);
        totalPageText = findViewById(R.id.tv_total);
        viewPager = findViewById(R.id.view_pager);
    }


    /**
     * Loads the product's routes and applies the first one as the default. When there are none,
     * the plan switches to free-form procedure rows.
     */
    public void loadTddocRoute(String productId) {
        Requester.request(Api.getCncApi().getTddocRouteList(productId, "1"))
                .subscribe(new ResponseObserver<List<GetTddocRouteListEntity>>(this) {

                    @Override
                    public void dispose(int reason, @Nullable List<GetTddocRouteListEntity> data) {
                        if (reason < 1) {
                            return;
                        }
                        if (!CollectionUtils.isEmpty(data)) {
                            GetTddocRouteListEntity routeListEntity = data.get(0);
                            chooseWorkRouter(routeListEntity.getTdDocRouteId(), routeListEntity.getTdDocRouteName());
                        } else {
                            chooseWorkRouter(null, null);
                        }
                    }
                });
    }

    /**
     * Handles the pickers by request code, and only for RESULT_OK except the cancelled colour case
     * below. Colour (1) goes to the current child in BOM mode, or to the plan fields otherwise.
     * Product (2) resets colour and reloads everything only when the id changes; picking the same
     * product again only refreshes the name. Route (3) goes through chooseWorkRouter. Procedure
     * (4) is copied into the row remembered by selectedProcedureIndex, if that row still exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (bomMode) {
                        String colorId = data.getStringExtra("colorId");
                        String colorName = data.getStringExtra("colorName");
                        currentBomItem.entity.setColor(new CNC_ProductColorResult.ProductColorsBean(colorName, colorId));
                        productColorItem.setText(colorName);
                    } else {
                        this.colorId = data.getStringExtra("colorId");
                        this.colorName = data.getStringExtra("colorName");
                        customColors = data.getParcelableArrayListExtra("customData");
                        this.productColorItem.setText(this.colorName);
                    }
                    break;
                case 2:
                    String productId = data.getStringExtra("productId");
                    String productName = data.getStringExtra("productName");
                    productNameItem.getTvContent().setText(productName);
                    // Comparing with the stored id keeps the current form when the same product is
                    // picked again, and a new product starts with no colour.
                    if (this.productId == null || !this.productId.equals(productId)) {
                        colorId = null;
                        colorName = null;
                        customColors = null;
                        productColorItem.getTvContent().setText("");
                        this.productId = productId;
                        loadBomList();
                    }
                    break;
                case 3:
                    CNC_ChosenWorkRouterEntity entity = data.getParcelableExtra("chooseData");
                    if (entity != null) {
                        processRecyclerView.setVisibility(View.VISIBLE);
                        chooseWorkRouter(entity.getRouterId(), entity.getRouterName());
                    }
                    break;
                case 4:
                    ProcedureListEntity dto = (ProcedureListEntity) data.getSerializableExtra("chooseProcedureData");
                    // The index check protects against rows deleted while the procedure chooser
                    // was open.
                    if (dto != null && procedureList != null && selectedProcedureIndex < procedureList.size()) {
                        ProcedureListEntity currentEntity = procedureList.get(selectedProcedureIndex);
                        currentEntity.setProcedureId(dto.getProcedureId());
                        currentEntity.setProcedureName(dto.getProcedureName());
                        currentEntity.setProcedureNo(dto.getProcedureNo());
                        currentEntity.setProcedureType(dto.getProcedureType());
                        procedureAdapter.notifyItemChanged(selectedProcedureIndex);
                    }
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 1:
                    if (data == null) {
                        return;
                    }
                    customColors = data.getParcelableArrayListExtra("customData");
                    if (bomMode) {
                        String id = data.getStringExtra("colorId");
                        String name = data.getStringExtra("colorName");
                        ArrayList<ProductColorResult.ProductColorsBean> list = data.getParcelableArrayListExtra("customData");
                        if (GF_ChooseProductColorActivity.isNameAvailable(id, name, list)) {
                            currentBomItem.entity.setColor(null);
                            productColorItem.setText("");
                        }
                    } else {
                        if (GF_ChooseProductColorActivity.isNameAvailable(colorId, colorName, customColors)) {
                            colorId = null;
                            colorName = null;
                            productColorItem.setText("");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Hides the keyboard when the screen loses focus, for example while a picker screen is open.
     */
    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
    }
}
