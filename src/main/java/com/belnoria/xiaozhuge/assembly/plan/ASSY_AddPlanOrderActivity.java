/*
 * Runs the screen for creating an assembly production plan: the user fills in a plan number,
 * product, quantity, work route, start and end dates and optional fields, and the plan is posted
 * to the assemble API. initData seeds both dates with the current time and requests an automatic
 * plan number and the titles of the custom fields. Picking a product starts three independent
 * requests: product details (spec, then the end date, then the color if there is only one),
 * customers (the first name is prefilled), and the product's routes (the first route is applied
 * and its work centers are loaded). Changing the start date or the quantity recomputes the end
 * date on the server once a route is set. Submitting validates the form, posts it, and on success
 * either closes with RESULT_OK or also opens the assignment screen first.
 */
package com.belnoria.xiaozhuge.assembly.plan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_CalculationPlanDateEntity;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_PlanDetailEntity;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_WorkCenterEntity;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_ChosenWorkRouterEntity;
import com.belnoria.xiaozhuge.cnc.procedure.CNC_WorkRouterManageActivity;
import com.belnoria.xiaozhuge.cnc.procedure.model.GetTddocRouteListEntity;
import com.belnoria.xiaozhuge.cnc.productmanage.CNC_ProductManageListActivity;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductColorResult;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductDetailsResult;
import com.belnoria.xiaozhuge.cnc.task.model.AutomaticPlanNumberEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.model.ListCustomerEntity;
import com.belnoria.xiaozhuge.data.api.model.ProductColorResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.function.GF_ChooseProductColorActivity;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import app.util.NullFallback;

import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

/**
 * 生产计划-新增
 */
public class ASSY_AddPlanOrderActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private EditText planNoEdit;
    private EditText customerNameEdit;
    private Button submitButton;
    private Button submitAndAssignButton;
    private TextView getPlanNoButton;
    private TextView chooseCustomerButton;
    private GExtendChooseItemView productChooser;
    private GExtendEditItemView planQtyEdit;
    private GExtendChooseItemView workRouteChooser;
    private GExtendChooseItemView startDateChooser;
    private GExtendChooseItemView endDateChooser;
    private CheckBox purgeCheckBox;
    private GExtendEditItemView orderNoEdit;
    private GExtendChooseItemView colorChooser;
    private GExtendEditItemView modelSizeEdit;
    private GExtendEditItemView noteEdit;
    private GExtendEditItemView customEdit1;
    private GExtendEditItemView customEdit2;
    private GExtendEditItemView customEdit3;
    private GExtendEditItemView customEdit4;
    private GExtendEditItemView customEdit5;

    /**
     * Selected product id; empty or null means no product yet. The color picker, customer loading
     * and submission all refuse to proceed without it, and onActivityResult changes it only when a
     * different product comes back.
     */
    private String productId;
    /**
     * Set by the color picker result or filled in by fetchProductColor when the product has
     * exactly one color; cleared whenever the product changes.
     */
    private String colorId;
    private String colorName;
    /**
     * Changed only through setWorkRoute. While it is empty, calculateEndDate skips the server and
     * loadWorkCenters does nothing.
     */
    private String workRouteId;
    /**
     * Passed to the color picker and read back from it on both OK and cancel, so it carries the
     * picker's custom color state between visits.
     */
    private ArrayList<ProductColorResult.ProductColorsBean> colorCustomData;
    /**
     * Both dates start as the same Date instance from initData; the code assigns new references
     * rather than changing a Date in place.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Each picker is created by DialogUtils on first use and then reused, with its date reset
     * before it is shown again.
     */
    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;

    /**
     * Created lazily by openCustomerDialog; later customer loads push fresh data into it through
     * setData.
     */
    private AutoListDialog<ListCustomerEntity> customerDialog;

    private List<ListCustomerEntity> customerList;

    /**
     * Attached to this activity in initData and fed work centers by loadWorkCenters, or cleared by
     * setWorkRoute and loadWorkCenters when there are none.
     */
    private helper.LoadingHelper workCenterPicker;

    @Override
    public int getLayoutId() {
        return R.layout.assy_activity_plan;
    }

    /**
     * One debounced listener serves both submit buttons, and the button id decides whether to open
     * assignment after saving. createProducePlan disables it while the request runs, so a second
     * tap cannot post a duplicate plan.
     */
    private final DebounceOnClickListener submitClickListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_submit) {
                // Hides the soft keyboard before validation, so any toast from a failed check is
                // not hidden behind it.
                KeyboardUtils2.hideKeyboardForView(ASSY_AddPlanOrderActivity.this, planNoEdit);
                validateAndSubmit(false);
            } else if (v.getId() == R.id.btn_submit_and_assign) {
                KeyboardUtils2.hideKeyboardForView(ASSY_AddPlanOrderActivity.this, planNoEdit);
                validateAndSubmit(true);
            }
        }
    };

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Only binds views. initData and initEvent both dereference these fields, so this must run
        // first.
        titleBar = findViewById(R.id.title_bar);
        planNoEdit = findViewById(R.id.et_plan_no);
        customerNameEdit = findViewById(R.id.et_customer_name);
        submitButton = findViewById(R.id.btn_submit);
        submitAndAssignButton = findViewById(R.id.btn_submit_and_assign);
        getPlanNoButton = findViewById(R.id.btn_get_plan_no);
        chooseCustomerButton = findViewById(R.id.btn_choose_customer);
        productChooser = findViewById(R.id.ci_product_name);
        planQtyEdit = findViewById(R.id.ei_plan_qty);
        workRouteChooser = findViewById(R.id.ci_work_route);
        startDateChooser = findViewById(R.id.ci_plan_start_date);
        endDateChooser = findViewById(R.id.ci_plan_end_date);
        purgeCheckBox = findViewById(R.id.cb_is_purge);
        orderNoEdit = findViewById(R.id.ei_order_no);
        colorChooser = findViewById(R.id.ci_product_color);
        modelSizeEdit = findViewById(R.id.ei_model_size);
        noteEdit = findViewById(R.id.ei_note);
        customEdit1 = findViewById(R.id.eiv_custom_1);
        customEdit2 = findViewById(R.id.eiv_custom_2);
        customEdit3 = findViewById(R.id.eiv_custom_3);
        customEdit4 = findViewById(R.id.eiv_custom_4);
        customEdit5 = findViewById(R.id.eiv_custom_5);
    }

    @Override
    public void initData() {
        // Must exist before any setWorkRoute or loadWorkCenters call, since both call clear or
        // setData on it.
        workCenterPicker = new helper.LoadingHelper();
        workCenterPicker.attach(this);

        customerList = new ArrayList<>();

        // Start and end both default to now, so a fresh form has a zero-length range that passes
        // the end-not-before-start check. One formatted string fills both labels.
        endDate = new Date();
        startDate = endDate;
        String formatDateTime = DateTimeUtils.formatDateTime(startDate);
        startDateChooser.getTvContent().setText(formatDateTime);
        endDateChooser.getTvContent().setText(formatDateTime);

        // The first load passes "1" and the manual refresh button passes "0"; both write the
        // result into the plan number field.
        loadAutoPlanNumber(true);

        // The custom fields stay hidden or shown according to the titles this request returns.
        loadCustomTitles();
    }

    @Override
    public void initEvent() {
        // Each chooser opens a picker screen or dialog; the results return through
        // onActivityResult or through the dialog callbacks below.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        /*选择产品*/
        productChooser.setOnClickListener(this::onChooseProductClick);
        /*选择颜色*/
        colorChooser.setOnClickListener(this::onChooseColorClick);
        /*选择工艺路线*/
        workRouteChooser.setOnClickListener(this::onChooseRouteClick);
        /*开始时间*/
        startDateChooser.setOnClickListener(this::onStartTimeClick);
        /*结束时间*/
        endDateChooser.setOnClickListener(this::onEndTimeClick);
        /*提交*/
        submitButton.setOnClickListener(submitClickListener);
        /*提交并分配*/
        submitAndAssignButton.setOnClickListener(submitClickListener);
        /*自动获取生产计划单号*/
        getPlanNoButton.setOnClickListener(this::onGetPlanNoClick);
        /*生产数量*/
        planQtyEdit.getEtContent().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit of the quantity. With a route set, each keystroke sends a
                // finish-date request; without one, the start date is applied again and the end
                // date is left alone unless it is missing.
                calculateEndDate(startDate);
            }
        });
        /*选择客户*/
        chooseCustomerButton.setOnClickListener(this::onChooseCustomerClick);
    }

    /**
     * Disables the button while customers load; the response handler in loadCustomers turns it
     * back on.
     */
    private void onChooseCustomerClick(View v) {
        chooseCustomerButton.setEnabled(false);
        loadCustomers(true);
    }

    /**
     * The index is ignored. Only the name is copied, and the customer field stays editable free
     * text that is submitted as typed.
     */
    private void onCustomerPicked(int index, ListCustomerEntity customerEntity) {
        customerNameEdit.setText(customerEntity.getCustomerName());
    }

    /**
     * 加载客户
     *
     * @param showList 显示列表
     */
    private void loadCustomers(boolean showList) {
        // Customers are fetched per product, so a product must be chosen first.
        if (TextUtils.isEmpty(productId)) {
            ToastUtils.showNormalToast(getString(R.string.please_first_choose_product_hint));
            return;
        }
        Api.getAssembleApi().listCustomer(productId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ListCustomerEntity>>(this) {
                    @Override
                    public void dispose(int flag, @Nullable List<ListCustomerEntity> data) {
                        super.dispose(flag, data);
                        chooseCustomerButton.setEnabled(true);
                        // A flag below 1 is treated as a failed request here and in every other
                        // response handler in this screen.
                        if (flag < 1) {
                            return;
                        }
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        // An empty or null list returns before this line, so the list loaded
                        // earlier stays in place.
                        customerList = data;
                        // A silent load after a product change prefills the first customer's name,
                        // overwriting anything typed into the field.
                        if (!showList) {
                            customerNameEdit.setText(customerList.get(0).getCustomerName());
                        }

                        // Keeps an already built dialog in step with the newest list before it is
                        // shown again.
                        if (customerDialog != null) {
                            customerDialog.setData(customerList);
                        }

                        if (showList) {
                            openCustomerDialog();
                        }
                    }
                });
    }

    private void openCustomerDialog() {
        // The first call builds and shows the dialog with the current list; later calls just
        // reshow it, because loadCustomers has already updated its data.
        if (customerDialog == null) {
            customerDialog = DialogUtils.showListDialogAuto(context,
                    getString(R.string.choose_customer_text), customerList, this::onCustomerPicked);
        } else {
            customerDialog.show();
        }
    }


    /**
     * 自动获取生成计划单号
     */
    private void loadAutoPlanNumber(boolean init) {
        Api.getAssembleApi().getAutomaticPlanNumber(init ? "1" : "0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<AutomaticPlanNumberEntity>>(this, getString(R.string.auto_get_failed)) {
                    @Override
                    public void dispose(int flag, @Nullable List<AutomaticPlanNumberEntity> data) {
                        if (flag < 1) {
                            return;
                        }
                        if (data == null || data.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.auto_get_failed));
                            return;
                        }
                        // Only the first entry is used. A null number becomes an empty string, so
                        // the setSelection call below gets a valid length of 0.
                        String planNumber = data.get(0).getPlanNumber();
                        if (planNumber == null) {
                            planNumber = "";
                        }
                        planNoEdit.setText(planNumber);
                        // Moves the cursor to the end only when the user is focused on the field.
                        if (planNoEdit.hasFocus()) {
                            planNoEdit.setSelection(planNumber.length());
                        }
                    }
                });
    }

    /**
     * 自定义标题
     */
    private void loadCustomTitles() {
        // Requests the titles for the five custom fields using the current user's key.
        Api.getApi1().getCustomViewSettingsItemTitle(UserUtils.getKey(), "3")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {
                    @Override
                    public void dispose(int flag, @Nullable CustomViewSettingsItemTitleEntity data) {
                        // A field is shown only when its title is non-empty. For example, a title
                        // of "Batch" for field 1 with the other four empty leaves only customEdit1
                        // visible. On failure or a null body, all five fields are hidden.
                        if (flag >= 1 && data != null) {
                            customEdit1.setTitle(data.getCustomTitle1());
                            customEdit2.setTitle(data.getCustomTitle2());
                            customEdit3.setTitle(data.getCustomTitle3());
                            customEdit4.setTitle(data.getCustomTitle4());
                            customEdit5.setTitle(data.getCustomTitle5());

                            customEdit1.setVisibility(TextUtils.isEmpty(data.getCustomTitle1()) ? View.GONE : View.VISIBLE);
                            customEdit2.setVisibility(TextUtils.isEmpty(data.getCustomTitle2()) ? View.GONE : View.VISIBLE);
                            customEdit3.setVisibility(TextUtils.isEmpty(data.getCustomTitle3()) ? View.GONE : View.VISIBLE);
                            customEdit4.setVisibility(TextUtils.isEmpty(data.getCustomTitle4()) ? View.GONE : View.VISIBLE);
                            customEdit5.setVisibility(TextUtils.isEmpty(data.getCustomTitle5()) ? View.GONE : View.VISIBLE);
                        } else {
                            customEdit1.setVisibility(View.GONE);
                            customEdit2.setVisibility(View.GONE);
                            customEdit3.setVisibility(View.GONE);
                            customEdit4.setVisibility(View.GONE);
                            customEdit5.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 工序中心
     */
    private void loadWorkCenters() {
        // Without a route there is nothing to query; setWorkRoute clears the picker for that case.
        if (StringUtils.isEmpty(workRouteId)) {
            return;
        }

        Requester.request(Api.getAssembleApi().getWorkCenterByTdDocId(workRouteId))
                .subscribe(new ResponseObserver<List<ASSY_WorkCenterEntity>>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int flag, @Nullable List<ASSY_WorkCenterEntity> data) {
                        super.dispose(flag, data);
                        if (flag < 1) {
                            return;
                        }

                        // An empty or null result clears the picker, so work centers from the
                        // previous route do not linger.
                        if (data != null && data.size() > 0) {
                            workCenterPicker.setData(data);
                        } else {
                            workCenterPicker.clear();
                        }
                    }
                });
    }

    /**
     * 获取产品颜色相关信息
     */
    private void fetchProductColor() {
        Requester.request(Api.getCncApi().getColorTheProductAssociation(productId))
                .subscribe(new ResponseObserver<CNC_ProductColorResult>(this,
                        getString(R.string.response_error)) {

                    @Override
                    public void dispose(int flag, @Nullable CNC_ProductColorResult data) {
                        // Fills in the color only when the product has exactly one. For example,
                        // two colors make the size check return early, and the user must pick one.
                        if (flag < 1 || data == null || data.getProductColors() == null ||
                                data.getProductColors().size() != 1) return;
                        // Also updates colorName, which onChooseColorClick passes to the picker as
                        // the current selection.
                        CNC_ProductColorResult.ProductColorsBean colorsBean =
                                data.getProductColors().get(0);
                        colorId = colorsBean.getColorId();
                        colorName = colorsBean.getColorName();
                        colorChooser.getTvContent().setText(colorName);
                    }
                });
    }

    /**
     * 详情
     */
    private void loadProductDetails() {
        // Chains three steps: details, then the spec and end date recalculation, then the
        // single-color lookup. The color lookup runs only after a successful details response.
        Requester.request(Api.getCncApi().productDetails(productId))
                .subscribe(new ResponseObserver<CNC_ProductDetailsResult>(this) {
                    @Override
                    public void dispose(int flag, @Nullable CNC_ProductDetailsResult data) {
                        if (flag < 1) {
                            return;
                        }
                        // A null body is replaced by a freshly constructed result, so
                        // applySpecAndCalculate always receives an object.
                        data = NullFallback.valueOrSupply(data, CNC_ProductDetailsResult::new);
                        applySpecAndCalculate(data);
                        fetchProductColor();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void applyEndDate(Date endTime) {
        // Rejects an end time earlier than the start and keeps the previous end. Equal times are
        // allowed. For example, with a start of 10:00, picking 09:30 only shows a toast.
        if (endTime.getTime() < startDate.getTime()) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
            return;
        }
        endDate = endTime;
        endDateChooser.getTvContent().setText(DateTimeUtils.formatDateTime(endDate));
    }

    /**
     * Always accepts the new start. If it passes the current end, the end is pulled forward to
     * match, so the range never inverts. For example, an end of 12:00 with a new start of 14:00
     * makes both 14:00.
     */
    private void applyStartDate(Date startTime) {
        startDate = startTime;
        String dateTime = DateTimeUtils.formatDateTime(this.startDate);
        startDateChooser.getTvContent().setText(dateTime);
        if (endDate == null) {
            return;
        }
        if (startTime.getTime() > endDate.getTime()) {
            endDate = startTime;
            endDateChooser.getTvContent().setText(dateTime);
        }
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onChooseProductClick(View v) {
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        Intent intent = new Intent(this, CNC_ProductManageListActivity.class);
        intent.putExtra("choose", true);
        // Request code 2 is handled as a product selection in onActivityResult.
        startActWithIntentForResult(intent, 2);
    }

    private void onChooseColorClick(View v) {
        // Colors belong to a product, so nothing can be chosen before a product is set.
        if (TextUtils.isEmpty(productId)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_product));
            return;
        }

        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        Intent intent = new Intent(this, GF_ChooseProductColorActivity.class);
        // Passes the current selection and custom color data, so the picker opens in the screen's
        // present state; request code 1 routes the answer back.
        intent.putExtra("productId", productId);
        intent.putExtra("colorId", colorId);
        intent.putExtra("colorName", colorName);
        intent.putExtra("customData", colorCustomData);
        startActWithIntentForResult(intent, 1);
    }

    private void onChooseRouteClick(View v) {
        Intent intent = new Intent(this, CNC_WorkRouterManageActivity.class);
        intent.putExtra("choose", true);
        intent.putExtra("isJustCheckDoneData", true);
        intent.putExtra("showWu", false);
        // Request code 3 returns a CNC_ChosenWorkRouterEntity under "chooseData".
        startActWithIntentForResult(intent, 3);
    }

    private void onStartTimeClick(View v) {
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        showStartTimePicker();
    }

    private void onEndTimeClick(View v) {
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        showEndTimePicker();
    }

    private void onGetPlanNoClick(View v) {
        // A manual refresh passes false, which differs from the initial request.
        loadAutoPlanNumber(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 1 is the color picker, code 2 the product list and code 3 the route picker.
            switch (requestCode) {
                case 1: {
                    colorId = data.getStringExtra("colorId");
                    colorName = data.getStringExtra("colorName");
                    colorCustomData =
                            data.getParcelableArrayListExtra("customData");
                    colorChooser.getTvContent().setText(colorName);
                    break;
                }
                case 2: {
                    String pId = data.getStringExtra("productId");
                    String productName = data.getStringExtra("productName");
                    productChooser.getTvContent().setText(productName);

                    // Only a different product resets the color and reloads everything; choosing
                    // the same product again just rewrites its label.
                    if (productId == null || !productId.equals(pId)) {
                        colorId = null;
                        colorName = null;
                        colorCustomData = null;
                        colorChooser.getTvContent().setText("");

                        // Set before the loads, because loadProductDetails and loadCustomers read
                        // the field. The three requests run independently, and their responses may
                        // arrive in any order.
                        productId = pId;
                        loadProductDetails();
                        loadCustomers(false);
                        loadWorkRoutes(productId);
                    }
                    break;
                }
                case 3: {
                    CNC_ChosenWorkRouterEntity routerBean = data.getParcelableExtra("chooseData");
                    // A result without route data leaves the current route unchanged.
                    if (routerBean == null) return;
                    setWorkRoute(routerBean.getRouterId(), routerBean.getRouterName());
                    break;
                }
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == 1) {
            // Closing the color picker still returns its custom data, which may have been edited
            // there.
            if (data == null) return;
            // 取消时，自定义信息返回
            colorCustomData =
                    data.getParcelableArrayListExtra("customData");
            // 根据自定义信息重新判断颜色是否为选中的
            if (GF_ChooseProductColorActivity.isNameAvailable(colorId, colorName, colorCustomData)) {
                // 无效则清空已选择颜色
                colorId = null;
                colorName = null;
                colorChooser.getTvContent().setText("");
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen loses the foreground, for example when a picker
        // screen opens.
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
    }

    private void createProducePlan(boolean assign,
                                   String planNo,
                                   String planQty,
                                   String productId,
                                   String workRouteId,
                                   String planStartTime,
                                   String planFinishTime,
                                   String isRework,
                                   String orderNo,
                                   String customer,
                                   String colorId,
                                   String model,
                                   String remark,
                                   String custom1,
                                   String custom2,
                                   String custom3,
                                   String custom4,
                                   String custom5) {

        // Blocks both submit buttons until the response arrives.
        submitClickListener.setEnabled(false);
        Api.getAssembleApi().addProducePlan(planNo, planQty, productId, workRouteId,
                planStartTime, planFinishTime, isRework, orderNo,
                customer, colorId, model, remark, custom1, custom2, custom3, custom4, custom5)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ASSY_PlanDetailEntity>(this, getString(R.string.add_failed)) {
                    @Override
                    public void dispose(int flag, @Nullable ASSY_PlanDetailEntity data) {
                        // Re-enabled before the flag is checked, so the user can retry after a
                        // failed save.
                        submitClickListener.setEnabled(true);
                        if (flag < 1) {
                            return;
                        }
                        // With assign set, the assignment screen opens for the new plan id when
                        // the server returns the plan. Either way, this screen then reports
                        // RESULT_OK and closes.
                        if (assign) {
                            if (data != null) {
                                Intent intent = new Intent(ASSY_AddPlanOrderActivity.this, ASSY_PlanAssignActivity.class);
                                intent.putExtra("planId", data.getPlanId());
                                startActWithIntent(intent);
                            }
                        }
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.add_now)));
    }

    /**
     * The single place where the route changes. A non-empty id shows the name and loads its work
     * centers; an empty one clears the label and the picker. It does not recompute the end date.
     */
    private void setWorkRoute(String routeId, String routeName) {
        workRouteId = routeId;
        if (!StringUtils.isEmpty(routeId)) {
            workRouteChooser.getTvContent().setText(routeName);

            // 根据工艺路线获取工位
            loadWorkCenters();
        } else {
            workRouteChooser.getTvContent().setText("");

            workCenterPicker.clear();
        }
    }

    /**
     * 校验计划信息
     *
     * @param assign true:提交并分配 false:提交
     */
    private void validateAndSubmit(boolean assign) {
        // Checks run in form order, and the first failure shows its toast and stops: plan number,
        // product, quantity, route, start date, end date. The remaining fields are optional and
        // may be sent empty.
        String planNo = planNoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(planNo)) {
            ToastUtils.showNormalToast(getString(R.string.plan_no_hint_text));
            return;
        }
        if (TextUtils.isEmpty(productId)) {
            ToastUtils.showNormalToast(getString(R.string.product_hint_text));
            return;
        }
        String planQty = planQtyEdit.getEtContent().getText().toString().trim();
        if (TextUtils.isEmpty(planQty)) {
            ToastUtils.showNormalToast(getString(R.string.plan_qty_hint_text));
            return;
        }
        if (TextUtils.isEmpty(workRouteId)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_work_router));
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
        String orderNo = orderNoEdit.getEtContent().getText().toString().trim();
        // The dates are sent as the text shown in the choosers, not reformatted from the Date
        // fields. After a server calculation, the end label holds the server's string as returned.
        String startTime = startDateChooser.getTvContent().getText().toString().trim();
        String endTime = endDateChooser.getTvContent().getText().toString().trim();
        // The check box is sent as "1" when checked and "0" otherwise.
        String rework = purgeCheckBox.isChecked() ? "1" : "0";
        String customer = customerNameEdit.getText().toString().trim();
        String model = modelSizeEdit.getEtContent().getText().toString().trim();
        String remark = noteEdit.getEtContent().getText().toString().trim();
        // Custom fields are read even when hidden, so the text of a hidden field is still
        // submitted.
        String custom1 = customEdit1.getText().trim();
        String custom2 = customEdit2.getText().trim();
        String custom3 = customEdit3.getText().trim();
        String custom4 = customEdit4.getText().trim();
        String custom5 = customEdit5.getText().trim();
        createProducePlan(assign, planNo, planQty, productId, workRouteId,
                startTime, endTime, rework, orderNo, customer, colorId, model,
                remark, custom1, custom2, custom3, custom4, custom5);
    }

    private void showEndTimePicker() {
        // An end date can be picked only once a start date exists. The picker opens at the current
        // end date, or at now when there is none.
        if (startDate == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_start_date));
            return;
        }
        Calendar calendar = Calendar.getInstance();
        if (endDate != null) {
            calendar.setTime(endDate);
        }

        if (endTimePicker == null) {
            endTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, this::applyEndDate);
        } else {
            endTimePicker.setDate(calendar);
            endTimePicker.show();
        }
    }

    /**
     * 日期选择弹窗
     */
    private void showStartTimePicker() {
        Calendar calendar = Calendar.getInstance();
        if (startDate != null) {
            calendar.setTime(startDate);
        }

        if (startTimePicker == null) {
            // A picked start goes to calculateEndDate rather than straight to applyStartDate, so
            // changing the start also recomputes the end when a route is set.
            startTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, this::calculateEndDate);
        } else {
            startTimePicker.setDate(calendar);
            startTimePicker.show();
        }
    }

    /**
     * Applies a new start date and derives the end from it. With no route, it makes sure an end
     * date exists and applies the start, which may pull the end forward. With a route, it asks the
     * server for the finish time from the route, the quantity text (sent even if empty) and the
     * formatted start.
     */
    private void calculateEndDate(final Date startTime) {
        if (startTime == null) {
            return;
        }

        String planQty = planQtyEdit.getEtContent().getText().toString().trim();
        if (TextUtils.isEmpty(workRouteId)) {
            if (endDate == null) {
                endDate = new Date();
                endDateChooser.getTvContent().setText(DateTimeUtils.formatDateTime(endDate));
            }
            applyStartDate(startTime);
            return;
        }
        Api.getAssembleApi().calculatePlanFinishDate(workRouteId, null, planQty,
                DateTimeUtils.formatDateTime(startTime), null)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ASSY_CalculationPlanDateEntity>(this) {
                    @Override
                    public void dispose(int flag, @Nullable ASSY_CalculationPlanDateEntity data) {
                        if (flag < 1 || data == null) {
                            // The start is applied even when the calculation fails, so the user's
                            // pick is never lost.
                            applyStartDate(startTime);
                            return;
                        }
                        applyStartDate(startTime);
                        // An unparseable finish date keeps the end as applyStartDate left it. A
                        // parsed date is assigned directly, without the end-not-before-start check
                        // that applyEndDate uses.
                        Date date = DateTimeUtils.parseDateTime(data.getPlanFinishDate());
                        if (date == null) {
                            return;
                        }
                        endDate = date;
                        // Shows the server's string as returned, and validateAndSubmit later sends
                        // that same text.
                        endDateChooser.getTvContent().setText(data.getPlanFinishDate());
                    }
                });
    }

    /**
     * 获取产品详情后应用信息
     */
    private void applySpecAndCalculate(CNC_ProductDetailsResult productBean) {
        // Fills the model field from the product spec, which replaces any typed value, then
        // recomputes the end date from the current start.
        modelSizeEdit.getEtContent().setText(productBean.getSpec());
        calculateEndDate(startDate);
    }

    /**
     * 切换产品后自动加载产品绑定的工艺路线
     */
    public void loadWorkRoutes(String productId) {
        // Takes the first route the product returns and applies it. An empty list clears the route
        // and its work centers, and a failed request keeps the current route.
        Requester.request(Api.getCncApi().getTddocRouteList(productId, "1"))
                .subscribe(new ResponseObserver<List<GetTddocRouteListEntity>>(this) {
                    @Override
                    public void dispose(int flag, @Nullable List<GetTddocRouteListEntity> data) {
                        if (flag < 1) return;
                        if (!CollectionUtils.isEmpty(data)) {
                            GetTddocRouteListEntity listEntity = data.get(0);
                            setWorkRoute(listEntity.getTdDocRouteId(), listEntity.getTdDocRouteName());
                        } else {
                            setWorkRoute(null, null);
                        }
                    }
                });
    }
}
