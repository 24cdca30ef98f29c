/*
 * Builds the screen for creating a production plan order and sends it to the server with
 * `newPlan`. `initData` sets up the child pager with one default entry, fetches an automatic plan
 * number and loads the server-defined custom columns. Choosing a product reloads the product's BOM
 * children on a background chain, and each child is filled with product details and, when there is
 * only one, a color. The pager shows one child at a time, and the shared detail fields read from
 * and write into whichever child is current. The plan quantity drives each child's assigned
 * quantity, the material acquisition weight and the server-calculated end date. `initEvent`
 * dereferences `childAdapter`, which `initData` creates, so `initData` must have run first.
 */
package com.belnoria.xiaozhuge.module.plan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.ListDialogClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.DecimalFormatUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.adapter.BomChildrenPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.CalculationTaskDateResult;
import com.belnoria.xiaozhuge.data.api.model.ListCustomerEntity;
import com.belnoria.xiaozhuge.data.api.model.ProductColorResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.bom.model.BomChildrenEntity;
import com.belnoria.xiaozhuge.module.plan.model.AutomaticPlanNumberResult;
import com.belnoria.xiaozhuge.module.productmanage.GF_ProductManageListActivity;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductDetailsResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.function.GF_ChooseProductColorActivity;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.listener.TextWatcherAdapter;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.NoScrollViewPager;
import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomDataEntity;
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

import rx.RxSchedulers;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

/**
 * Most state lives in the pager's child list, and the detail fields only mirror the current child,
 * so any edit must go through `getCurrentChild` to stay in sync.
 */
public class GF_AddPlanOrderActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private ExtendEditText planNoEdit;
    private LinearLayout productLayout;
    private TextView productText;
    private ExtendEditText planQtyEdit;
    private ExtendEditText orderNoEdit;
    private LinearLayout startDateLayout;
    private TextView startDateText;
    private LinearLayout endDateLayout;
    private TextView endDateText;
    private CheckBox purgeCheckBox;
    private ExtendEditText customerNameEdit;
    private ExtendEditText materialNoEdit;
    private ExtendEditText materialNameEdit;
    private ExtendEditText tonerNameEdit;
    private ExtendEditText tonerNoEdit;
    private ExtendEditText modelSizeEdit;
    private LinearLayout colorLayout;
    private TextView colorText;
    private ExtendEditText noteEdit;
    private ExtendEditText productWeightEdit;
    private ExtendEditText materialAcquisitionEdit;
    private Button btnSubmit;
    private Button btnSubmitAndAssign;
    private TextView btnGetPlanNo;
    private TextView btnChooseCustomer;
    private NoScrollViewPager viewPager;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView currentText;
    private TextView totalText;
    private GExtendEditItemView customEdit1;
    private GExtendEditItemView customEdit2;
    private GExtendEditItemView customEdit3;
    private GExtendEditItemView customEdit4;
    private GExtendEditItemView customEdit5;
    private GExtendEditItemView customEdit6;
    private GExtendEditItemView customEdit7;
    private GExtendEditItemView customEdit8;
    private GExtendEditItemView customEdit9;
    private GExtendEditItemView customEdit10;

    private GExtendChooseItemView customChoose1;
    private GExtendChooseItemView customChoose2;
    private GExtendChooseItemView customChoose3;
    private GExtendChooseItemView customChoose4;
    private GExtendChooseItemView customChoose5;
    private GExtendChooseItemView customChoose6;
    private GExtendChooseItemView customChoose7;
    private GExtendChooseItemView customChoose8;
    private GExtendChooseItemView customChoose9;
    private GExtendChooseItemView customChoose10;

    /**
     * Both dates start as the same instant in `initData`, and code only replaces them, never
     * mutates them; `onStartDateSelected` and the end picker's check keep `endDate` at or after
     * `startDate`.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Set only from the product picker result. While it is empty, color choice, end-date
     * calculation, the customer dialog and submit all stop early.
     */
    private String productId;
    /**
     * Holds the last non-empty customer list from `listCustomer`, which is also the list the
     * customer dialog was created with.
     */
    private List<ListCustomerEntity> customers;

    /**
     * In edit mode it holds the real BOM children and the pager block is visible; otherwise it
     * holds the single normal entry that stands for the chosen product itself.
     */
    private BomChildrenPagerAdapter childAdapter;
    private TimePickerDialog startDatePicker;
    private TimePickerDialog endDatePicker;
    private AutoListDialog<ListCustomerEntity> customerDialog;
    private RelativeLayout hasChildrenLayout;

    /**
     * Custom column definitions by position in the server list, first to tenth; null marks an
     * unused slot. `checkAndSubmit` writes the entered value into each before serializing.
     */
    private CustomDataEntity customData1;
    private CustomDataEntity customData2;
    private CustomDataEntity customData3;
    private CustomDataEntity customData4;
    private CustomDataEntity customData5;
    private CustomDataEntity customData6;
    private CustomDataEntity customData7;
    private CustomDataEntity customData8;
    private CustomDataEntity customData9;
    private CustomDataEntity customData10;

    /**
     * Each flag is true when the matching column's type is 1; all are set in `loadCustomColumns`.
     */
    private boolean customTextFlag1;
    private boolean customTextFlag2;
    private boolean customTextFlag3;
    private boolean customTextFlag4;
    private boolean customTextFlag5;
    private boolean customTextFlag6;
    private boolean customTextFlag7;
    private boolean customTextFlag8;
    private boolean customTextFlag9;
    private boolean customTextFlag10;


    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_plan_order;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        planNoEdit = findViewById(R.id.et_plan_no);
        productLayout = findViewById(R.id.ll_product);
        productText = findViewById(R.id.tv_product);
        planQtyEdit = findViewById(R.id.et_plan_qty);
        orderNoEdit = findViewById(R.id.et_order_no);
        startDateLayout = findViewById(R.id.ll_plan_start_date);
        startDateText = findViewById(R.id.tv_plan_start_date);
        endDateLayout = findViewById(R.id.ll_plan_end_date);
        endDateText = findViewById(R.id.tv_plan_end_date);
        purgeCheckBox = findViewById(R.id.cb_is_purge);
        customerNameEdit = findViewById(R.id.et_customer_name);
        materialNoEdit = findViewById(R.id.et_material_no);
        materialNameEdit = findViewById(R.id.et_material_name);
        tonerNameEdit = findViewById(R.id.et_sefen_name);
        tonerNoEdit = findViewById(R.id.et_sefen_no);
        modelSizeEdit = findViewById(R.id.et_model_size);
        colorLayout = findViewById(R.id.ll_product_color);
        colorText = findViewById(R.id.tv_product_color);
        noteEdit = findViewById(R.id.et_note);
        productWeightEdit = findViewById(R.id.et_product_weight);
        materialAcquisitionEdit = findViewById(R.id.et_material_acquisition);
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmitAndAssign = findViewById(R.id.btn_submit_and_assign);
        btnGetPlanNo = findViewById(R.id.btn_get_plan_no);
        btnChooseCustomer = findViewById(R.id.btn_choose_customer);

        hasChildrenLayout = findViewById(R.id.rl_has_children);
        viewPager = findViewById(R.id.view_pager);
        leftArrow = findViewById(R.id.iv_left);
        rightArrow = findViewById(R.id.iv_right2);
        currentText = findViewById(R.id.tv_current);
        totalText = findViewById(R.id.tv_total);

        customEdit1 = findViewById(R.id.eiv_custom_1);
        customEdit2 = findViewById(R.id.eiv_custom_2);
        customEdit3 = findViewById(R.id.eiv_custom_3);
        customEdit4 = findViewById(R.id.eiv_custom_4);
        customEdit5 = findViewById(R.id.eiv_custom_5);
        customEdit6 = findViewById(R.id.eiv_custom_6);
        customEdit7 = findViewById(R.id.eiv_custom_7);
        customEdit8 = findViewById(R.id.eiv_custom_8);
        customEdit9 = findViewById(R.id.eiv_custom_9);
        customEdit10 = findViewById(R.id.eiv_custom_10);

        customChoose1 = findViewById(R.id.civ_custom_choose_1);
        customChoose2 = findViewById(R.id.civ_custom_choose_2);
        customChoose3 = findViewById(R.id.civ_custom_choose_3);
        customChoose4 = findViewById(R.id.civ_custom_choose_4);
        customChoose5 = findViewById(R.id.civ_custom_choose_5);
        customChoose6 = findViewById(R.id.civ_custom_choose_6);
        customChoose7 = findViewById(R.id.civ_custom_choose_7);
        customChoose8 = findViewById(R.id.civ_custom_choose_8);
        customChoose9 = findViewById(R.id.civ_custom_choose_9);
        customChoose10 = findViewById(R.id.civ_custom_choose_10);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        productLayout.setOnClickListener(this::onProductClick);
        colorLayout.setOnClickListener(this::onChooseColor);
        startDateLayout.setOnClickListener(this::onStartDateClick);
        endDateLayout.setOnClickListener(this::onEndDateClick);
        btnSubmit.setOnClickListener(clickListener);
        btnSubmitAndAssign.setOnClickListener(clickListener);
        btnGetPlanNo.setOnClickListener(this::onGetPlanNoClick);
        btnChooseCustomer.setOnClickListener(this::onChooseCustomerClick);
        leftArrow.setOnClickListener(this::onPreviousChild);
        rightArrow.setOnClickListener(this::onNextChild);
        // Each page switch runs `onPageChanged`, which refreshes the counter labels and arrows and
        // copies the new child's values into the shared detail fields.
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                onPageChanged(position);
            }
        });
        // Each child's assigned quantity is its BOM quantity times the plan quantity, for example
        // a child quantity of 2 with a plan of 50 gives "100"; an empty field clears every
        // assigned quantity.
        planQtyEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String planQty = s.toString();
                int newValue = NumberFormatUtils.parseInt(planQty);
                List<BomChildrenEntity> childList = childAdapter.getItems();
                // With no children there is nothing to scale, and the end date and weights are not
                // recalculated either.
                if (childList == null || childList.size() <= 0) {
                    return;
                }
                for (BomChildrenEntity child : childList) {
                    if (!TextUtils.isEmpty(planQty)) {
                        int qty = child.getQty();
                        int result = qty * newValue;
                        child.setAssignQty(String.valueOf(result));
                    } else {
                        child.setAssignQty(null);
                    }
                }
                // The pages are refreshed first so they show the new quantities. The end date is
                // recalculated next because the server estimate depends on the plan quantity, and
                // each weight last because it uses the assigned quantity just set.
                childAdapter.notifyDataSetChanged();
                calculateEndDate(startDate);
                for (BomChildrenEntity child : childList) {
                    updateAcquisitionWeight(child);
                }
            }
        });
        // Editing a child's assigned quantity inside the pager recalculates the end date and that
        // child's acquisition weight.
        childAdapter.setAssignQtyListener(this::onChildSelected);
        // Weight edits are stored on the current child's product detail and immediately recompute
        // its acquisition weight; the other fields are just stored.
        bindChildField(productWeightEdit, (entity, value) -> {
            entity.getProductDetail().setWeight(value);
            updateAcquisitionWeight(entity);
        });
        bindChildField(modelSizeEdit, (entity, value) -> entity.getProductDetail().setSpec(value));
        bindChildField(materialNameEdit, (entity, value) -> entity.getProductDetail().setMaterialName(value));
        bindChildField(materialNoEdit, (entity, value) -> entity.getProductDetail().setMaterialId(value));
        bindChildField(tonerNameEdit, (entity, value) -> entity.getProductDetail().setTonerName(value));
        bindChildField(tonerNoEdit, (entity, value) -> entity.getProductDetail().setTonerId(value));
        bindChildField(materialAcquisitionEdit, (entity, value) -> entity.setAcquisitionMatWeight(value));
    }

    @Override
    public void initData() {
        customers = new ArrayList<>();
        // Both dates start at the current time, so the two labels show the same text until the
        // user changes them.
        endDate = startDate = new Date();
        String text = DateTimeUtils.formatDateTime(startDate);
        startDateText.setText(text);
        endDateText.setText(text);
        // The adapter starts with no items; `setChildList` then gives it the single default entry,
        // which hides the pager until a product with BOM children is chosen.
        childAdapter = new BomChildrenPagerAdapter(null);
        viewPager.setAdapter(childAdapter);
        setChildList(createDefaultChildList());
        // On screen open the second argument is sent as "1", while the manual button in
        // `onGetPlanNoClick` sends "0".
        requestPlanNumber(true);
        loadCustomColumns();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The picked color id, name and custom color list are stored on the child shown in
                // the pager, not on the plan as a whole.
                case 1:
                    BomChildrenEntity current = getCurrentChild();
                    if (current == null) {
                        return;
                    }
                    current.setProductColorId(data.getStringExtra("colorId"));
                    current.setProductColorName(data.getStringExtra("colorName"));
                    current.setCustomColors(data.getParcelableArrayListExtra("customData"));
                    colorText.setText(current.getProductColorName());
                    break;
                // The product name is always shown, but BOM children and customers are reloaded
                // only when the id differs. Picking the same product again therefore keeps the
                // edits already made to its children.
                case 2:
                    String newProductId = data.getStringExtra("productId");
                    String productName = data.getStringExtra("productName");
                    productText.setText(productName);
                    if (productId == null || !productId.equals(newProductId)) {
                        productId = newProductId;
                        loadBomChildren(productId);
                        // Called without the dialog, so the first returned customer's name goes
                        // straight into the customer field.
                        loadCustomers(false);
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == 1) {
            if (data == null) {
                return;
            }
            BomChildrenEntity current = getCurrentChild();
            if (current == null) {
                return;
            }
            current.setCustomColors(data.getParcelableArrayListExtra("customData"));
            if (GF_ChooseProductColorActivity.isNameAvailable(current.getProductColorId(),
                    current.getProductColorName(), current.getCustomColors())) {
                current.setProductColorId(null);
                current.setProductColorName(null);
                colorText.setText("");
            }
        }
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Opens the product list in choose mode; the result arrives in `onActivityResult` under code
     * 2.
     */
    private void onProductClick(View v) {
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        Intent intent = new Intent(this, GF_ProductManageListActivity.class);
        intent.putExtra("choose", true);
        startActWithIntentForResult(intent, 2);
    }

    /**
     * The product id passed on comes from the current child, so in edit mode colors are chosen per
     * BOM child rather than for the top product.
     */
    private void onChooseColor(View v) {
        if (TextUtils.isEmpty(productId)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_product));
            return;
        }
        BomChildrenEntity current = getCurrentChild();
        if (current == null) {
            return;
        }
        KeyboardUtils2.hideKeyboardForView(context, planNoEdit);
        Intent intent = new Intent(context, GF_ChooseProductColorActivity.class);
        intent.putExtra("productId", current.getProductId());
        intent.putExtra("colorId", current.getProductColorId());
        intent.putExtra("colorName", current.getProductColorName());
        intent.putExtra("customData", current.getCustomColors());
        startActWithIntentForResult(intent, 1);
    }

    private void onStartDateClick(View v) {
        KeyboardUtils2.hideKeyboardForView(context, planNoEdit);
        showStartDatePicker();
    }

    private void onEndDateClick(View v) {
        KeyboardUtils2.hideKeyboardForView(context, planNoEdit);
        showEndDatePicker();
    }

    /**
     * One debounced listener serves both submit buttons. `submitPlan` disables it while the
     * request is running and re-enables it in the callback.
     */
    private final DebounceOnClickListener clickListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_submit) {
                KeyboardUtils2.hideKeyboardForView(GF_AddPlanOrderActivity.this, planNoEdit);
                checkAndSubmit(false);
            } else if (v.getId() == R.id.btn_submit_and_assign) {
                KeyboardUtils2.hideKeyboardForView(GF_AddPlanOrderActivity.this, planNoEdit);
                checkAndSubmit(true);
            }
        }
    };

    /**
     * Lets the user fetch a fresh plan number by hand, overwriting whatever is in the field.
     */
    private void onGetPlanNoClick(View v) {
        requestPlanNumber(false);
    }

    /**
     * Unlike the call after a product is picked, this one opens the list dialog and needs a
     * product first.
     */
    private void onChooseCustomerClick(View v) {
        loadCustomers(true);
    }

    /**
     * The picker is created once and later reset to the current end date before showing again.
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
                // `startDate` is read when the date is picked, so an end before the start is
                // refused. For example, with a start of 10:00, picking 09:30 only shows a toast
                // and leaves `endDate` unchanged.
                if (date.getTime() < startDate.getTime()) {
                    ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
                } else {
                    endDate = date;
                    endDateText.setText(DateTimeUtils.formatDateTime(endDate));
                }
            });
        } else {
            endDatePicker.setDate(calendar);
            endDatePicker.show();
        }
    }

    /**
     * The picked start date goes through `calculateEndDate` rather than straight to
     * `onStartDateSelected`, so a server estimate can move the end date as well.
     */
    private void showStartDatePicker() {
        Calendar calendar = Calendar.getInstance();
        if (startDate != null) {
            calendar.setTime(startDate);
        }
        if (startDatePicker == null) {
            startDatePicker = DialogUtils.showYMDHMTimePop(context, calendar, this::calculateEndDate);
        } else {
            startDatePicker.setDate(calendar);
            startDatePicker.show();
        }
    }

    /**
     * Stores and shows the start date, then pulls the end date forward if it is now earlier. For
     * example, with an end on the 1st and a new start on the 3rd, both become the 3rd; an equal or
     * later end is left alone.
     */
    private void onStartDateSelected(Date pickDate) {
        startDate = pickDate;
        String text = DateTimeUtils.formatDateTime(startDate);
        startDateText.setText(text);
        if (endDate == null || startDate.getTime() <= endDate.getTime()) {
            return;
        }
        endDate = startDate;
        endDateText.setText(text);
    }

    /**
     * Without a product, or with an empty or zero plan quantity, the start date is applied
     * locally. Otherwise the server estimates the end from product, quantity and start time.
     */
    private void calculateEndDate(Date date) {
        if (date == null) {
            return;
        }
        String planQty = planQtyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(planQty) || NumberFormatUtils.parseInt(planQty) == 0) {
            // Makes sure an end date exists before `onStartDateSelected` compares against it.
            if (endDate == null) {
                endDateText.setText(DateTimeUtils.formatDateTime(endDate = new Date()));
            }
            onStartDateSelected(date);
            return;
        }
        String startTime = DateTimeUtils.formatDateTime(date);
        // The picked start date is applied only inside the success callback, after a result
        // arrives.
        Api.getApi1()
                .calculationTaskDate(UserUtils.getKey(), productId, planQty, null, null, startTime)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CalculationTaskDateResult>(this) {
                    @Override
                    public void dispose(int successCount, @Nullable CalculationTaskDateResult result) {
                        if (successCount < 1 || result == null) {
                            return;
                        }
                        onStartDateSelected(date);
                        // When `isOnOff` is false the start date stays applied but the end date is
                        // not replaced by a server estimate.
                        if (!result.isOnOff()) {
                            return;
                        }
                        Date end = DateTimeUtils.parseDateTime(result.getEndTime());
                        if (end == null) {
                            return;
                        }
                        GF_AddPlanOrderActivity.this.endDate = end;
                        // The label shows the server's string as returned, while `endDate` holds
                        // the parsed value used for comparisons.
                        endDateText.setText(result.getEndTime());
                    }
                });
    }

    /**
     * Only the first returned entry is used; a null number becomes an empty field. The failure
     * text passed to the observer is reused for the empty-list toast.
     */
    private void requestPlanNumber(boolean toCalendar) {
        Api.getApi1().getAutomaticPlanNumber(UserUtils.getKey(), toCalendar ? "1" : "0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<AutomaticPlanNumberResult>>(this, getString(R.string.auto_get_failed)) {
                    @Override
                    public void dispose(int successCount, @Nullable List<AutomaticPlanNumberResult> data) {
                        if (successCount < 1) {
                            return;
                        }
                        if (data == null || data.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.auto_get_failed));
                            return;
                        }
                        String planNo = data.get(0).getPlanNumber();
                        planNo = planNo == null ? "" : planNo;
                        planNoEdit.setText(planNo);
                        // The cursor is moved to the end only when the field has focus, so a
                        // background fill does not steal focus.
                        if (planNoEdit.hasFocus()) {
                            planNoEdit.setSelection(planNo.length());
                        }
                    }
                });
    }

    /**
     * Stops at the first page; the arrow is also disabled there by `onPageChanged`.
     */
    private void onPreviousChild(View v) {
        int index = viewPager.getCurrentItem();
        if (index > 0) {
            viewPager.setCurrentItem(index - 1);
        }
    }

    /**
     * Stops at the last page, using the adapter count as the bound.
     */
    private void onNextChild(View v) {
        int index = viewPager.getCurrentItem();
        if (index < childAdapter.getCount() - 1) {
            viewPager.setCurrentItem(index + 1);
        }
    }

    /**
     * Labels are 1-based, so position 2 of 5 pages shows child "3" of total 5. The left arrow is
     * disabled on the first page, and the right arrow on the last page or when the list is empty.
     */
    private void onPageChanged(int position) {
        String total = String.format(getString(R.string.total_count_format_label), childAdapter.getCount());
        String current = String.format(getString(R.string.child_product_format_label), position + 1);
        currentText.setText(current);
        totalText.setText(total);
        if (position == 0) {
            leftArrow.setImageResource(R.drawable.left_circle_disable);
            leftArrow.setEnabled(false);
        } else {
            leftArrow.setImageResource(R.drawable.left_circle_enable);
            leftArrow.setEnabled(true);
        }
        if (childAdapter.getCount() == 0 || childAdapter.getCount() == position + 1) {
            rightArrow.setImageResource(R.drawable.right_circle_disable);
            rightArrow.setEnabled(false);
        } else {
            rightArrow.setImageResource(R.drawable.right_circle_enable);
            rightArrow.setEnabled(true);
        }
        showChildProduct(position);
    }

    /**
     * The end date and the changed child's acquisition weight are recalculated.
     */
    private void onChildSelected(BomChildrenEntity child, int position) {
        calculateEndDate(startDate);
        updateAcquisitionWeight(child);
    }

    /**
     * With both weights empty, or with no assigned quantity, the stored weight is cleared. The
     * field is blanked only when this child is the one shown.
     */
    private void updateAcquisitionWeight(BomChildrenEntity child) {
        String qty = child.getProductDetail().getWeight();
        String headQty = child.getProductDetail().getHeadWeight();
        if (TextUtils.isEmpty(qty) && TextUtils.isEmpty(headQty)) {
            child.setAcquisitionMatWeight(null);
            BomChildrenEntity current = getCurrentChild();
            if (current == child) {
                materialAcquisitionEdit.setTextNoListen(null);
            }
            return;
        }
        String assignQty = child.getAssignQty();
        if (TextUtils.isEmpty(assignQty)) {
            child.setAcquisitionMatWeight(null);
            BomChildrenEntity current = getCurrentChild();
            if (current == child) {
                materialAcquisitionEdit.setTextNoListen(null);
            }
            return;
        }
        // weights are in grams, result in kilograms
        float result = (NumberFormatUtils.parseFloat(qty) + NumberFormatUtils.parseFloat(headQty))
                * NumberFormatUtils.parseFloat(assignQty) / 1000;
        // The raw float text is stored on the child, while the field shows it formatted to four
        // decimals.
        child.setAcquisitionMatWeight(String.valueOf(result));
        int curIndex = viewPager.getCurrentItem();
        List<BomChildrenEntity> list = childAdapter.getItems();
        if (list == null || curIndex < 0 || curIndex >= list.size()) {
            return;
        }
        // The field is shared by all pages, so it is updated only when the recalculated child is
        // the one on screen.
        if (list.get(curIndex) == child) {
            materialAcquisitionEdit.setTextNoListen(DecimalFormatUtils.formatDecimal(result, 4));
        }
    }

    /**
     * Copies one child's values into the shared detail fields. It uses `setTextNoListen` instead
     * of `setText` for each edit, and moves focus to the pager block before the text changes.
     */
    private void showChildProduct(int position) {
        List<BomChildrenEntity> list = childAdapter.getItems();
        if (list == null || position < 0 || position >= list.size()) {
            return;
        }
        BomChildrenEntity entity = list.get(position);
        ProductDetailsResult data = entity.getProductDetail();
        hasChildrenLayout.requestFocus();
        colorText.setText(entity.getProductColorName());
        modelSizeEdit.setTextNoListen(data.getSpec());
        materialNoEdit.setTextNoListen(data.getMaterialId());
        materialNameEdit.setTextNoListen(data.getMaterialName());
        tonerNoEdit.setTextNoListen(data.getTonerId());
        tonerNameEdit.setTextNoListen(data.getTonerName());
        productWeightEdit.setTextNoListen(data.getWeight());
        materialAcquisitionEdit.setTextNoListen(
                DecimalFormatUtils.formatDecimal(NumberFormatUtils.parseFloat(entity.getAcquisitionMatWeight()), 4));
    }

    /**
     * The button stays disabled until the request callback runs, whatever the outcome. An empty
     * list shows a toast only when the user asked for the dialog.
     */
    private void loadCustomers(boolean showDialog) {
        if (showDialog && TextUtils.isEmpty(productId)) {
            ToastUtils.showNormalToast(getString(R.string.please_first_choose_product_hint));
            return;
        }
        btnChooseCustomer.setEnabled(false);
        Api.getApi1().listCustomer(UserUtils.getKey(), productId, null)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ListCustomerEntity>>(this) {
                    @Override
                    public void dispose(int successCount, @Nullable List<ListCustomerEntity> data) {
                        super.dispose(successCount, data);
                        btnChooseCustomer.setEnabled(true);
                        if (successCount < 1) {
                            return;
                        }
                        if (data == null || data.size() == 0) {
                            if (showDialog) {
                                ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            }
                            return;
                        }
                        customers = data;
                        // On the automatic call after choosing a product, the first customer's
                        // name is filled in without asking.
                        if (!showDialog) {
                            customerNameEdit.setText(customers.get(0).getCustomerName());
                        }
                        // An existing dialog gets the new list here, because `showCustomerDialog`
                        // only passes a list when it first creates the dialog.
                        if (customerDialog != null) {
                            customerDialog.setData(customers);
                        }
                        if (showDialog) {
                            showCustomerDialog();
                        }
                    }
                });
    }

    private void loadBomChildren(String newProductId) {
        Api.getApi1().getBOMChildProduct(UserUtils.getKey(), newProductId)
                .<Response<List<BomChildrenEntity>>>map(response -> mapBomResponse(newProductId, response))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<BomChildrenEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int successCount, @Nullable List<BomChildrenEntity> data) {
                        // Runs on any outcome. Null data leads `setChildList` into edit mode with
                        // an empty pager.
                        setChildList(data);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The current plan quantity is captured before the items are replaced. In edit mode it comes
     * from the field; otherwise it comes from the single entry's assigned quantity, which equals
     * the plan quantity times 1.
     */
    private void setChildList(List<BomChildrenEntity> data) {
        String planQty = null;
        if (childAdapter.getEditMode()) {
            planQty = planQtyEdit.getText().toString();
        } else if (childAdapter.getCount() > 0) {
            planQty = childAdapter.getItems().get(0).getAssignQty();
        }
        // A single entry flagged as normal data means the product has no BOM children. The pager
        // block is hidden and its values go straight into the detail fields.
        if (data != null && data.size() == 1 && data.get(0).isNormalData()) {
            hasChildrenLayout.setVisibility(View.GONE);
            childAdapter.setEditMode(false);
            childAdapter.setItems(data);
            showChildProduct(0);
        } else {
            childAdapter.setEditMode(true);
            hasChildrenLayout.setVisibility(View.VISIBLE);
            // Arrows and the child counter appear only with more than one child; with one or none,
            // the single-child label shows instead.
            int size = data == null ? 0 : data.size();
            leftArrow.setVisibility(size <= 1 ? View.GONE : View.VISIBLE);
            rightArrow.setVisibility(size <= 1 ? View.GONE : View.VISIBLE);
            findViewById(R.id.ll_child_product_label).setVisibility(size <= 1 ? View.GONE : View.VISIBLE);
            findViewById(R.id.tv_only_one_child).setVisibility(size <= 1 ? View.VISIBLE : View.GONE);
            childAdapter.setItems(data);
            // Setting the page that is already current fires no page-selected event, so in that
            // case `onPageChanged` is called directly to refresh labels and fields.
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
            } else {
                onPageChanged(0);
            }
        }
        // Writing the quantity back triggers the plan-quantity watcher, which rescales every new
        // child's assigned quantity and recalculates dates and weights.
        planQtyEdit.setText(planQty);
    }

    @NonNull
    private List<BomChildrenEntity> createDefaultChildList() {
        List<BomChildrenEntity> list = new ArrayList<>();
        BomChildrenEntity base = new BomChildrenEntity();
        base.setNormalData(true);
        base.setAssignQty(planQtyEdit.getText().toString());
        base.setQty(1);
        list.add(base);
        return list;
    }

    /**
     * The dialog is built once with the current list; later lists reach it through `setData` in
     * `loadCustomers`.
     */
    private void showCustomerDialog() {
        if (customerDialog == null) {
            customerDialog = DialogUtils.showListDialogAuto(context, getString(R.string.choose_customer_text), customers, this::onCustomerSelected);
        } else {
            customerDialog.show();
        }
    }

    /**
     * Only the name is taken; the picked entity is not stored elsewhere.
     */
    private void onCustomerSelected(int position, ListCustomerEntity entity) {
        customerNameEdit.setText(entity.getCustomerName());
    }

    @NonNull
    @WorkerThread
    private Response mapBomResponse(String newProductId, Response response) throws Throwable {
        if (!response.isValid() || response.getData() == null || ((List<?>) response.getData()).size() == 0) {
            // no BOM children: the product itself is the only entry
            List<BomChildrenEntity> list = createDefaultChildList();
            BomChildrenEntity base = list.get(0);
            // The id must be set before `fillProductDetail`, which reads it back through
            // `getProductId`.
            base.setProductId(newProductId);
            fillProductDetail(base.getProductId(), base);
            response.setData(list);
        } else {
            for (BomChildrenEntity child : (List<BomChildrenEntity>) response.getData()) {
                fillProductDetail(child.getProductId(), child);
            }
        }
        return response;
    }

    @WorkerThread
    private void fillProductDetail(String id, BomChildrenEntity child) {
        Response detailResponse = Requester.request(Api.getApi1().productDetails(UserUtils.getKey(), id)).get();
        if (detailResponse == null ||
                !detailResponse.isValid() ||
                detailResponse.getData() == null) {
            return;
        }
        ProductDetailsResult detail = (ProductDetailsResult) detailResponse.getData();
        child.setProductDetail(detail);

        // preselect the color when the product has exactly one
        Response colorResponse = Requester.request(Api.getApi1().getColorTheProductAssociation(UserUtils.getKey(), id)).get();
        // Zero or several colors leave the child without a preselected color, so the user must
        // pick one.
        if (colorResponse == null ||
                !colorResponse.isValid() ||
                colorResponse.getData() == null ||
                ((ProductColorResult) colorResponse.getData()).getProductColors() == null ||
                ((ProductColorResult) colorResponse.getData()).getProductColors().size() != 1) {
            return;
        }
        ProductColorResult.ProductColorsBean bean = ((ProductColorResult) colorResponse.getData()).getProductColors().get(0);
        child.setProductColorId(bean.getColorId());
        child.setProductColorName(bean.getColorName());
    }

    @Nullable
    private BomChildrenEntity getCurrentChild() {
        int curIndex = viewPager.getCurrentItem();
        List<BomChildrenEntity> list = childAdapter.getItems();
        if (list == null || curIndex < 0 || curIndex >= list.size()) {
            return null;
        }
        return list.get(curIndex);
    }

    /**
     * The write goes to whichever child is current when the text changes, so the same field edits
     * different entities as the pages change.
     */
    private void bindChildField(EditText textView, ChildValueListener listener) {
        textView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                BomChildrenEntity current = getCurrentChild();
                if (current == null) {
                    return;
                }
                if (listener != null) {
                    listener.onValueChanged(current, s.toString());
                }
            }
        });
    }

    /**
     * Receives the current child together with the field's new text.
     */
    public interface ChildValueListener {
        void onValueChanged(@NonNull BomChildrenEntity current, String value);
    }

    /**
     * Checks plan number, product, plan quantity and both dates in that order, and stops at the
     * first missing value with a toast. In non-edit mode the top-level fields are taken from the
     * single entry; in edit mode each child becomes one JSON object in an array and those fields
     * stay null.
     */
    private void checkAndSubmit(boolean closeAfter) {
        String planNo = planNoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(planNo)) {
            ToastUtils.showNormalToast(getString(R.string.plan_no_hint_text));
            return;
        }
        if (TextUtils.isEmpty(productId)) {
            ToastUtils.showNormalToast(getString(R.string.product_hint_text));
            return;
        }
        String planQty = planQtyEdit.getText().toString().trim();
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
        boolean hasChildren = childAdapter.getEditMode();
        String color = null, colorName = null, spec = null, mat = null, matName = null, acquisition = null, matWeight = null, toner = null, tonerName = null;
        List<BomChildrenEntity> childList = childAdapter.getItems();
        String childrenJson = null;
        JSONArray array = null;
        if (childList != null && childList.size() > 0) {
            for (int i = 0; i < childList.size(); i++) {
                BomChildrenEntity child = childList.get(i);
                String qty = child.getAssignQty();
                // A missing or non-positive child quantity moves the pager to that child so the
                // user sees which one needs fixing.
                if (TextUtils.isEmpty(qty)) {
                    ToastUtils.showNormalToast(getString(R.string.qty_hint_text));
                    viewPager.setCurrentItem(i);
                    return;
                }
                if (NumberFormatUtils.parseInt(qty) <= 0) {
                    ToastUtils.showNormalToast(getString(R.string.qty_must_than_zero_hint));
                    viewPager.setCurrentItem(i);
                    return;
                }
                // Only the single normal entry supplies the plan's own color, material, toner,
                // spec and weight values.
                if (i == 0 && !hasChildren) {
                    color = child.getProductColorId();
                    colorName = child.getProductColorName();
                    matName = child.getProductDetail().getMaterialName();
                    mat = child.getProductDetail().getMaterialId();
                    spec = child.getProductDetail().getSpec();
                    tonerName = child.getProductDetail().getTonerName();
                    toner = child.getProductDetail().getTonerId();
                    matWeight = child.getProductDetail().getWeight();
                    acquisition = child.getAcquisitionMatWeight();
                }
                if (hasChildren) {
                    if (array == null) {
                        array = new JSONArray();
                    }
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("productId", child.getProductId());
                        jsonObj.put("taskQty", child.getAssignQty());
                        jsonObj.put("productColor", child.getProductColorId());
                        jsonObj.put("productColorName", child.getProductColorName());
                        jsonObj.put("specificationModel", child.getProductDetail().getSpec());
                        jsonObj.put("materialNumber", child.getProductDetail().getMaterialId());
                        jsonObj.put("materialName", child.getProductDetail().getMaterialName());
                        jsonObj.put("numberOfColorPowder", child.getProductDetail().getTonerId());
                        jsonObj.put("nameOfColorPowder", child.getProductDetail().getTonerName());
                        // An empty weight is put as null, which makes the JSON object leave the
                        // key out.
                        jsonObj.put("productWeight", StringUtils.isEmpty(child.getProductDetail().getWeight()) ? null : child.getProductDetail().getWeight());
                        jsonObj.put("materialQuantity", child.getAcquisitionMatWeight());
                        array.put(jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Stays null when no child objects were built, so no children JSON is sent.
            if (array != null && array.length() > 0) {
                childrenJson = array.toString();
            }
        }
        boolean isPurge = purgeCheckBox.isChecked();
        String planQtyStr = planQty;
        String orderNo = orderNoEdit.getText().toString().trim();
        // Dates are sent as the label text, which may be the server's end-time string exactly as
        // returned.
        String startDateStr = startDateText.getText().toString().trim();
        String endDateStr = endDateText.getText().toString().trim();
        String customer = customerNameEdit.getText().toString().trim();
        String note = noteEdit.getText().toString().trim();
        // For each slot the chooser's text is used when it is visible, otherwise the edit field's
        // text, so hidden slots still yield a string.
        String custom1 = customChoose1.getVisibility() == View.VISIBLE ? customChoose1.getText().trim() : customEdit1.getText().trim();
        String custom2 = customChoose2.getVisibility() == View.VISIBLE ? customChoose2.getText().trim() : customEdit2.getText().trim();
        String custom3 = customChoose3.getVisibility() == View.VISIBLE ? customChoose3.getText().trim() : customEdit3.getText().trim();
        String custom4 = customChoose4.getVisibility() == View.VISIBLE ? customChoose4.getText().trim() : customEdit4.getText().trim();
        String custom5 = customChoose5.getVisibility() == View.VISIBLE ? customChoose5.getText().trim() : customEdit5.getText().trim();
        String custom6 = customChoose6.getVisibility() == View.VISIBLE ? customChoose6.getText().trim() : customEdit6.getText().trim();
        String custom7 = customChoose7.getVisibility() == View.VISIBLE ? customChoose7.getText().trim() : customEdit7.getText().trim();
        String custom8 = customChoose8.getVisibility() == View.VISIBLE ? customChoose8.getText().trim() : customEdit8.getText().trim();
        String custom9 = customChoose9.getVisibility() == View.VISIBLE ? customChoose9.getText().trim() : customEdit9.getText().trim();
        String custom10 = customChoose10.getVisibility() == View.VISIBLE ? customChoose10.getText().trim() : customEdit10.getText().trim();

        // Only slots with a column definition are included, in slot order, each carrying the value
        // just read. With no columns, Gson serializes the empty list as "[]".
        List<CustomDataEntity> customDataList = new ArrayList<>();
        if (customData1 != null) {
            customData1.setValue(custom1);
            customDataList.add(customData1);
        }
        if (customData2 != null) {
            customData2.setValue(custom2);
            customDataList.add(customData2);
        }
        if (customData3 != null) {
            customData3.setValue(custom3);
            customDataList.add(customData3);
        }
        if (customData4 != null) {
            customData4.setValue(custom4);
            customDataList.add(customData4);
        }
        if (customData5 != null) {
            customData5.setValue(custom5);
            customDataList.add(customData5);
        }
        if (customData6 != null) {
            customData6.setValue(custom6);
            customDataList.add(customData6);
        }
        if (customData7 != null) {
            customData7.setValue(custom7);
            customDataList.add(customData7);
        }
        if (customData8 != null) {
            customData8.setValue(custom8);
            customDataList.add(customData8);
        }
        if (customData9 != null) {
            customData9.setValue(custom9);
            customDataList.add(customData9);
        }
        if (customData10 != null) {
            customData10.setValue(custom10);
            customDataList.add(customData10);
        }
        String customDataJson = new Gson().toJson(customDataList);
        // The purge checkbox is sent as "1" or "0".
        submitPlan(planNo, productId, planQtyStr, orderNo, startDateStr, endDateStr, customer, mat, matName, toner, tonerName, spec, color, colorName, note, closeAfter, acquisition, matWeight, childrenJson, isPurge ? "1" : "0", customDataJson);
    }

    private void submitPlan(String planNo, String productId, String qty, String orderNo, String startDate, String endDate, String customer, String mat, String matName, String toner, String tonerName, String spec, String color, String colorName, String note, boolean closeAfter, String acquisitionMatQty, String matWeight, String childrenProduct, String purge, String customData) {
        // Turns off both submit buttons so a second tap cannot send the plan twice while the
        // request is running.
        clickListener.setEnabled(false);
        // The edit-mode flag is sent as "1" or "0" alongside the children JSON so the server knows
        // which set of fields applies.
        Api.getApi1().newPlan(UserUtils.getKey(), planNo, productId, qty, orderNo, startDate,
                endDate, customer, mat, matName, tonerName, toner, spec, color, colorName, note, matWeight, acquisitionMatQty,
                childAdapter.getEditMode() ? "1" : "0", childrenProduct, purge, customData)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<String>(this, getString(R.string.add_failed)) {
                    @Override
                    public void dispose(int successCount, @Nullable String entity) {
                        clickListener.setEnabled(true);
                        if (successCount < 1) {
                            return;
                        }
                        // When the submit-and-assign button was used, the returned plan id and the
                        // edit-mode flag open the assignment screen.
                        if (closeAfter) {
                            Intent intent = new Intent(context, GF_PlanAssignActivity.class);
                            intent.putExtra("planId", entity);
                            intent.putExtra("isMeldeTor", childAdapter.getEditMode());
                            startActWithIntent(intent);
                        }
                        // On every successful submit, RESULT_OK is set and the screen closes,
                        // whether or not the assignment screen was opened.
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.add_now)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
    }

    /**
     * Fetches the definitions stored under "planCustomColumn". On failure or null data, all twenty
     * custom views are hidden and the slots keep their previous definitions.
     */
    private void loadCustomColumns() {
        Api.getApi1().getEntryCustom(UserUtils.getKey(), "planCustomColumn").compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<List<CustomDataEntity>>(this) {
            @Override
            public void dispose(int successCount, @Nullable List<CustomDataEntity> entity) {
                if (successCount < 1 || entity == null) {
                    customEdit1.setVisibility(View.GONE);
                    customEdit2.setVisibility(View.GONE);
                    customEdit3.setVisibility(View.GONE);
                    customEdit4.setVisibility(View.GONE);
                    customEdit5.setVisibility(View.GONE);
                    customEdit6.setVisibility(View.GONE);
                    customEdit7.setVisibility(View.GONE);
                    customEdit8.setVisibility(View.GONE);
                    customEdit9.setVisibility(View.GONE);
                    customEdit10.setVisibility(View.GONE);

                    customChoose1.setVisibility(View.GONE);
                    customChoose2.setVisibility(View.GONE);
                    customChoose3.setVisibility(View.GONE);
                    customChoose4.setVisibility(View.GONE);
                    customChoose5.setVisibility(View.GONE);
                    customChoose6.setVisibility(View.GONE);
                    customChoose7.setVisibility(View.GONE);
                    customChoose8.setVisibility(View.GONE);
                    customChoose9.setVisibility(View.GONE);
                    customChoose10.setVisibility(View.GONE);
                    return;
                }
                // Slots are cleared first so that a shorter list leaves no old definition behind;
                // entries beyond the tenth are ignored.
                customData1 = null;
                customData2 = null;
                customData3 = null;
                customData4 = null;
                customData5 = null;
                customData6 = null;
                customData7 = null;
                customData8 = null;
                customData9 = null;
                customData10 = null;
                if (entity.size() > 0) {
                    customData1 = entity.get(0);
                    customTextFlag1 = customData1.getType() == 1;
                }
                if (entity.size() > 1) {
                    customData2 = entity.get(1);
                    customTextFlag2 = customData2.getType() == 1;
                }
                if (entity.size() > 2) {
                    customData3 = entity.get(2);
                    customTextFlag3 = customData3.getType() == 1;
                }
                if (entity.size() > 3) {
                    customData4 = entity.get(3);
                    customTextFlag4 = customData4.getType() == 1;
                }
                if (entity.size() > 4) {
                    customData5 = entity.get(4);
                    customTextFlag5 = customData5.getType() == 1;
                }
                if (entity.size() > 5) {
                    customData6 = entity.get(5);
                    customTextFlag6 = customData6.getType() == 1;
                }
                if (entity.size() > 6) {
                    customData7 = entity.get(6);
                    customTextFlag7 = customData7.getType() == 1;
                }
                if (entity.size() > 7) {
                    customData8 = entity.get(7);
                    customTextFlag8 = customData8.getType() == 1;
                }
                if (entity.size() > 8) {
                    customData9 = entity.get(8);
                    customTextFlag9 = customData9.getType() == 1;
                }
                if (entity.size() > 9) {
                    customData10 = entity.get(9);
                    customTextFlag10 = customData10.getType() == 1;
                }
                // Every slot is bound, including empty ones, so unused slots get both of their
                // views hidden.
                bindCustomField(customData1, customEdit1, customChoose1);
                bindCustomField(customData2, customEdit2, customChoose2);
                bindCustomField(customData3, customEdit3, customChoose3);
                bindCustomField(customData4, customEdit4, customChoose4);
                bindCustomField(customData5, customEdit5, customChoose5);
                bindCustomField(customData6, customEdit6, customChoose6);
                bindCustomField(customData7, customEdit7, customChoose7);
                bindCustomField(customData8, customEdit8, customChoose8);
                bindCustomField(customData9, customEdit9, customChoose9);
                bindCustomField(customData10, customEdit10, customChoose10);
            }
        });
    }

    /**
     * A null definition or type 1 hides both views for the slot.
     */
    private void bindCustomField(CustomDataEntity entity, GExtendEditItemView edit, GExtendChooseItemView choose) {
        if (entity == null || entity.getType() == 1) {
            edit.setVisibility(View.GONE);
            choose.setVisibility(View.GONE);
        } else {
            // type 3 is chosen from a list, the other types are typed in
            if (entity.getType() != 3) {
                edit.setVisibility(View.VISIBLE);
                choose.setVisibility(View.GONE);
                edit.setTitle(entity.getName());
                edit.setText(entity.getValue());
                // Type 2 limits the keyboard to signed decimal numbers.
                if (entity.getType() == 2) {
                    edit.getEtContent().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
            } else {
                edit.setVisibility(View.GONE);
                choose.setVisibility(View.VISIBLE);
                choose.setTitle(entity.getName());
                choose.setText(entity.getValue());
                choose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap opens a new list dialog built from the definition's values, and
                        // the picked value becomes the chooser's text, which `checkAndSubmit`
                        // reads.
                        DialogUtils.showListDialogAuto(context, entity.getValues(), new ListDialogClickListener<CustomDataEntity.Values>() {
                            @Override
                            public void onClick(int index, CustomDataEntity.Values values) {
                                choose.setText(values.getValue());
                            }
                        });
                    }
                });
            }
        }
    }
}
