/*
 * Collects a production plan header plus an ordered list of work orders, each with its own
 * quantity, device, program and time window, and posts them in one addTask request. Picker screens
 * return through onActivityResult, and most of their results land in the work order at
 * selectedIndex, which only showWorkOrderAt sets and which is -1 when none is shown. Server
 * lookups auto-fill devices and programs and compute each order's end time, and refreshPlanDates
 * then makes the plan dates span all orders. With autoLinkTaskTime set, an order's end becomes the
 * next order's start and recalculation runs down the list. initData and initEvent use the views
 * bound in initView.
 */
package com.belnoria.xiaozhuge.cnc.task;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.machinemanage.CNC_DeviceManageListActivity;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_DeviceListResult;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_MonitorDeviceEntity;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_ChosenWorkRouterEntity;
import com.belnoria.xiaozhuge.cnc.procedure.CNC_ProcedureManageActivity;
import com.belnoria.xiaozhuge.cnc.procedure.CNC_WorkRouterManageActivity;
import com.belnoria.xiaozhuge.cnc.procedure.model.GetTddocRouteListEntity;
import com.belnoria.xiaozhuge.cnc.procedure.model.ProcedureListEntity;
import com.belnoria.xiaozhuge.cnc.productmanage.CNC_ProductManageListActivity;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductColorResult;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductDetailsResult;
import com.belnoria.xiaozhuge.cnc.program.CNC_ChooseProgramActivity;
import com.belnoria.xiaozhuge.cnc.program.model.CNC_ProgramCloudEntity;
import com.belnoria.xiaozhuge.cnc.task.model.AutomaticPlanNumberEntity;
import com.belnoria.xiaozhuge.cnc.task.model.CalculationTaskDateEntity;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.CalculatePlanStartTimeResult;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.model.ListCustomerEntity;
import com.belnoria.xiaozhuge.data.api.model.ProductColorResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.function.GF_ChooseProductColorActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.listener.ViewClickListener;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.GExtendTextView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.RxSchedulers;

public class CNC_AddTaskActivity extends BaseOrientationActivity {
    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_add_task;
    }

    private TitleBar titleBar;
    private NestedScrollView scrollView;
    private GExtendEditText planNoInput;
    private TextView getPlanNoButton;
    private GExtendEditText planQtyInput;
    private TextView productText;
    private LinearLayout productLayout;
    private TextView workRouteText;
    private LinearLayout workRouteLayout;
    private TextView planStartDateText;
    private LinearLayout planStartDateLayout;
    private TextView planEndDateText;
    private LinearLayout planEndDateLayout;
    private GExtendEditText orderNoInput;
    private GExtendEditText customerNameInput;
    private TextView chooseCustomerButton;
    private TextView productColorText;
    private LinearLayout productColorLayout;
    private GExtendEditText modelSizeInput;
    private GExtendEditText materialNoInput;
    private GExtendEditText materialNameInput;
    private GExtendEditText noteInput;
    private RelativeLayout workOrderHeader;
    private AppCompatImageView leftArrow;
    private AppCompatImageView rightArrow;
    private AppCompatImageView deleteIcon;
    private TextView currentIndexText;
    private TextView totalText;
    private AppCompatImageView addIcon;
    private GExtendTextView workOrderNameText;
    private LinearLayout workOrderNameLayout;
    private ImageView workOrderNameIcon;
    private GExtendTextView workOrderTypeText;
    private TextView canAssignText;
    private GExtendEditText assignQtyInput;
    private TextView taskMacText;
    private LinearLayout taskMacLayout;
    private TextView produceProgramText;
    private LinearLayout produceProgramLayout;
    private TextView taskStartDateText;
    private LinearLayout taskStartDateLayout;
    private TextView taskEndDateText;
    private LinearLayout taskEndDateLayout;
    private CheckBox purgeCheckBox;
    private GExtendEditText taskNoteInput;
    private LinearLayout workOrderRootLayout;
    private GExtendEditItemView custom1Item;
    private GExtendEditItemView custom2Item;
    private GExtendEditItemView custom3Item;
    private GExtendEditItemView custom4Item;
    private GExtendEditItemView custom5Item;
    private Button submitButton;

    /**
     * Built on the first showCustomerDialog call and reused afterwards; loadCustomers pushes each
     * newer customer list into it with setData.
     */
    private AutoListDialog<ListCustomerEntity> customerDialog;
    /**
     * Replaced by every non-empty listCustomer reply; the dialog reads it directly only when it is
     * first created.
     */
    private List<ListCustomerEntity> customers;

    /**
     * Plan window sent on submit; both start as the same moment in initData. onStartDatePicked
     * drags the end forward when the start passes it, and onEndDatePicked refuses an end earlier
     * than the start, so these two paths keep start no later than end.
     */
    private Date planStartDate;
    private Date planEndDate;
    /**
     * Each picker is built on first use and then reused for both plan and work order dates; its
     * callback is fixed at creation, so taskDateMode decides at pick time which date it writes.
     */
    private TimePickerDialog startDatePicker, endDatePicker;

    /**
     * List order matters: linked time recalculation moves to index + 1. setWorkRouter empties the
     * list, and loadProcedures or addWorkOrder append to it.
     */
    private final List<TaskItem> workOrders = new ArrayList<>();

    /**
     * Index of the work order shown in the edit pane, or -1 for none; only showWorkOrderAt assigns
     * it, and getCurrentWorkOrder turns any out-of-range value into null.
     */
    private int selectedIndex = -1;

    /**
     * Custom color list handed to the color picker and taken back from it, even when the picker is
     * cancelled; cleared whenever a different product is chosen.
     */
    private ArrayList<ProductColorResult.ProductColorsBean> customData;
    /**
     * Chosen product; while empty, recalculateTaskEnd does nothing and the color and customer
     * pickers refuse to open. A change reloads details, customers and the product's route.
     */
    private String productId;
    /**
     * Current route, also sent with end time calculations and the final submit; when non-empty the
     * work orders come from its procedures, manual adding is off and the work order name row can't
     * be clicked.
     */
    private String routerId;
    private String colorId;
    private String colorName;

    /**
     * One purge flag for the whole submission, sent as "1" or "0"; the checkbox in the work order
     * pane only edits it while some work order is shown.
     */
    private boolean isPurge;
    // true while the date pickers edit the current work order instead of the plan
    private boolean taskDateMode;
    // when set, each work order starts where the previous one ends
    private boolean autoLinkTaskTime;

    /**
     * One work order row. allocQty keeps the typed text, null or empty meaning not yet assigned,
     * and canAssignQty is its upper bound, copied from the plan quantity. The date fields are
     * reassigned in this class, never mutated in place.
     */
    private static class TaskItem {
        public String workOrderId;
        public String workOrderName;
        public String workOrderNo;
        public String workOrderType;
        public int canAssignQty;
        public String allocQty;
        public String deviceId;
        public String deviceName;
        public String programId;
        public String programName;
        public String note;
        public boolean underRepair;
        public boolean underMaintain;
        public Date startTime;
        public Date endTime;

        /**
         * Both times begin as one shared Date for the creation moment, so a fresh order has a
         * zero-length window until a date is picked or calculated.
         */
        public TaskItem() {
            startTime = endTime = new Date();
        }
    }

    /**
     * Routes clicks for every picker row and button by view id. Request codes pair with
     * onActivityResult: 1 color, 3 product, 4 device, 5 route, 6 program, 7 procedure.
     */
    private final ViewClickListener itemClickListener = new ViewClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_get_plan_no) {
                // Passes false, so the request sends "0", whereas initData asks with "1".
                loadPlanNumber(false);
            } else if (v.getId() == R.id.ll_product) {
                Intent intent = new Intent(CNC_AddTaskActivity.this,
                        CNC_ProductManageListActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("isFilterBom", true);
                // The product comes back as request 3, where a different product resets the color
                // and reloads route, customers and details.
                startActWithIntentForResult(intent, 3);
            } else if (v.getId() == R.id.ll_task_mac) {
                Intent intent = new Intent(CNC_AddTaskActivity.this.context,
                        CNC_DeviceManageListActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("onlyChooseMonitor", true);
                intent.putExtra("inShowUnderRepair", true);
                TaskItem item = getCurrentWorkOrder();
                // Sends the selected order's id as relWorkOrderId, or null when no order is shown.
                intent.putExtra("relWorkOrderId", item == null ? null : item.workOrderId);
                startActWithIntentForResult(intent, 4);
            } else if (v.getId() == R.id.ll_plan_start_date) {
                // Plan rows and task rows share the same picker dialogs, so the mode must be set
                // before showing, or a pick would go to whichever target was used last.
                taskDateMode = false;
                showPlanStartPicker(planStartDate);
            } else if (v.getId() == R.id.ll_plan_end_date) {
                taskDateMode = false;
                showPlanEndPicker(planEndDate);
            } else if (v.getId() == R.id.ll_product_color) {
                // The color picker is opened for a product id, so nothing opens until a product is
                // chosen.
                if (TextUtils.isEmpty(productId)) {
                    ToastUtils.showNormalToast(getString(R.string.please_choose_product));
                    return;
                }
                Intent intent =
                        new Intent(CNC_AddTaskActivity.this, GF_ChooseProductColorActivity.class);
                intent.putExtra("productId", productId);
                intent.putExtra("colorId", colorId);
                intent.putExtra("colorName", colorName);
                intent.putExtra("customData", customData);
                startActWithIntentForResult(intent, 1);
            } else if (v.getId() == R.id.iv_delete) {
                // The minus icon shares this listener; its enabled state decides when a click can
                // arrive, and removeWorkOrderAt applies the route rules.
                removeCurrentWorkOrder();
            } else if (v.getId() == R.id.ll_work_route) {
                Intent intent = new Intent(CNC_AddTaskActivity.this.context,
                        CNC_WorkRouterManageActivity.class);
                intent.putExtra("choose", true);
                startActWithIntentForResult(intent, 5);
            } else if (v.getId() == R.id.ll_task_start_date) {
                // Task dates need a selected order; with none shown the click is ignored and
                // taskDateMode keeps its previous value.
                TaskItem item = getCurrentWorkOrder();
                if (item == null) return;
                taskDateMode = true;
                showPlanStartPicker(item.startTime);
            } else if (v.getId() == R.id.ll_task_end_date) {
                TaskItem item = getCurrentWorkOrder();
                if (item == null) return;
                taskDateMode = true;
                showPlanEndPicker(item.endTime);
            } else if (v.getId() == R.id.ll_produce_program) {
                Intent intent = new Intent(CNC_AddTaskActivity.this.context,
                        CNC_ChooseProgramActivity.class);
                // The program picker gets no product or device context; its folder_id and
                // folder_name come back as request 6 and become the order's program id and name.
                startActWithIntentForResult(intent, 6);
            } else if (v.getId() == R.id.ll_work_order_name) {
                Intent intent = new Intent(CNC_AddTaskActivity.this.context,
                        CNC_ProcedureManageActivity.class);
                intent.putExtra("choose", true);
                // Only reachable in manual mode, since setWorkRouter makes this row unclickable
                // while a route is set.
                startActWithIntentForResult(intent, 7);
            } else if (v.getId() == R.id.btn_choose_customer) {
                // True asks for a loading view, an empty-list toast and the dialog once the list
                // arrives.
                loadCustomers(true);
            }
        }
    };

    /**
     * Kept apart from itemClickListener so submitTask can disable just the submit button while its
     * request is pending.
     */
    private final ViewClickListener submitClickListener = new ViewClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.tv_submit) {
                validateAndSubmit();
            }
        }
    };

    /**
     * Results for request codes 4, 6 and 7 go through apply methods that do nothing when no work
     * order is selected; codes 3, 5 and 1 update plan-level fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 7) {
                ProcedureListEntity procedure =
                        (ProcedureListEntity) data.getSerializableExtra("chooseProcedureData");
                if (procedure != null) {
                    applyProcedure(procedure);
                }
            } else if (requestCode == 6) {
                applyProgram(data.getStringExtra("folder_id"),
                        data.getStringExtra("folder_name"));
            } else if (requestCode == 5) {
                // A route choice, even the same route again, clears every work order and rebuilds
                // the list from that route's procedures.
                CNC_ChosenWorkRouterEntity router = data.getParcelableExtra("chooseData");
                if (router != null) {
                    setWorkRouter(router.getRouterId(), router.getRouterName());
                }
            } else if (requestCode == 4) {
                String name = data.getStringExtra("deviceName");
                // The repair and maintenance flags are kept only to build the warning shown before
                // submit.
                applyDevice(data.getStringExtra("deviceId"), name,
                        data.getBooleanExtra("under_repair", false),
                        data.getBooleanExtra("under_maintain", false));
            } else if (requestCode == 3) {
                String name = data.getStringExtra("productName");
                String id = data.getStringExtra("productId");
                productText.setText(name);
                // Runs on the first pick and whenever the id differs; choosing the same product
                // again only refreshes its name. Example: switching from product A to B clears
                // color and custom data, then reloads details, customers and route.
                if (productId == null || !productId.equals(id)) {
                    colorId = null;
                    colorName = null;
                    customData = null;
                    productColorText.setText("");
                    productId = id;
                    loadProductDetails();
                    loadCustomers(false);
                    // Replaces the route with the product's first route, or clears it, and either
                    // way discards any work orders already entered.
                    loadTddocRoute(this.productId);
                }
            } else if (requestCode == 1) {
                colorId = data.getStringExtra("colorId");
                colorName = data.getStringExtra("colorName");
                customData = data.getParcelableArrayListExtra("customData");
                productColorText.setText(colorName);
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == 1) {
            if (data == null) return;
            customData = data.getParcelableArrayListExtra("customData");
            String shownColorName = productColorText.getText().toString();
            if (GF_ChooseProductColorActivity.isNameAvailable(colorId, shownColorName, customData)) {
                colorId = null;
                colorName = null;
                productColorText.setText("");
            }
        }
    }

    /**
     * Binds every view the other methods use. For assembly sessions only the program row is
     * hidden; loadPrograms can still fill a program id in the background.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        scrollView = findViewById(R.id.scrollView);
        planNoInput = findViewById(R.id.et_plan_no);
        getPlanNoButton = findViewById(R.id.btn_get_plan_no);
        planQtyInput = findViewById(R.id.et_plan_qty);
        productText = findViewById(R.id.tv_product);
        productLayout = findViewById(R.id.ll_product);
        workRouteText = findViewById(R.id.tv_work_route);
        workRouteLayout = findViewById(R.id.ll_work_route);
        planStartDateText = findViewById(R.id.tv_plan_start_date);
        planStartDateLayout = findViewById(R.id.ll_plan_start_date);
        planEndDateText = findViewById(R.id.tv_plan_end_date);
        planEndDateLayout = findViewById(R.id.ll_plan_end_date);
        orderNoInput = findViewById(R.id.et_order_no);
        customerNameInput = findViewById(R.id.et_customer_name);
        chooseCustomerButton = findViewById(R.id.btn_choose_customer);
        productColorText = findViewById(R.id.tv_product_color);
        productColorLayout = findViewById(R.id.ll_product_color);
        modelSizeInput = findViewById(R.id.et_model_size);
        materialNoInput = findViewById(R.id.et_material_no);
        materialNameInput = findViewById(R.id.et_material_name);
        noteInput = findViewById(R.id.et_note);
        workOrderHeader = findViewById(R.id.rl_work_order_header);
        leftArrow = findViewById(R.id.iv_left2);
        rightArrow = findViewById(R.id.iv_right2);
        deleteIcon = findViewById(R.id.iv_delete);
        currentIndexText = findViewById(R.id.tv_current);
        totalText = findViewById(R.id.tv_total);
        addIcon = findViewById(R.id.iv_add);
        workOrderNameText = findViewById(R.id.tv_work_order_name);
        workOrderNameLayout = findViewById(R.id.ll_work_order_name);
        workOrderNameIcon = findViewById(R.id.iv_work_order_name);
        workOrderTypeText = findViewById(R.id.tv_work_order_type);
        canAssignText = findViewById(R.id.tv_can_assign);
        assignQtyInput = findViewById(R.id.et_assign_qty);
        taskMacText = findViewById(R.id.tv_task_mac);
        taskMacLayout = findViewById(R.id.ll_task_mac);
        produceProgramText = findViewById(R.id.tv_produce_program);
        produceProgramLayout = findViewById(R.id.ll_produce_program);
        taskStartDateText = findViewById(R.id.tv_task_start_date);
        taskStartDateLayout = findViewById(R.id.ll_task_start_date);
        taskEndDateText = findViewById(R.id.tv_task_end_date);
        taskEndDateLayout = findViewById(R.id.ll_task_end_date);
        purgeCheckBox = findViewById(R.id.cb_is_purge);
        taskNoteInput = findViewById(R.id.et_task_note);
        workOrderRootLayout = findViewById(R.id.ll_work_order_root);
        custom1Item = findViewById(R.id.eiv_custom_1);
        custom2Item = findViewById(R.id.eiv_custom_2);
        custom3Item = findViewById(R.id.eiv_custom_3);
        custom4Item = findViewById(R.id.eiv_custom_4);
        custom5Item = findViewById(R.id.eiv_custom_5);
        submitButton = findViewById(R.id.tv_submit);

        if (UserSession.isAssembly()) {
            produceProgramLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets both plan dates to now, starts the custom title and plan number requests, clears the
     * work order pane, and puts the form in manual mode with no route.
     */
    @Override
    public void initData() {
        Date now = new Date();
        planEndDate = now;
        planStartDate = now;
        String formatTime = DateTimeUtils.formatDateTime(now);
        planStartDateText.setText(formatTime);
        planEndDateText.setText(formatTime);
        loadCustomTitles();
        loadPlanNumber(true);
        showWorkOrderAt(selectedIndex);
        setWorkRouter(null, null);
    }

    /**
     * Wires clicks and text watchers. The quantity and note watchers write straight into TaskItem
     * fields, so the list, not the views, holds each order's values when switching orders.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        getPlanNoButton.setOnClickListener(itemClickListener);
        chooseCustomerButton.setOnClickListener(itemClickListener);
        productLayout.setOnClickListener(itemClickListener);
        workRouteLayout.setOnClickListener(itemClickListener);
        planStartDateLayout.setOnClickListener(itemClickListener);
        planEndDateLayout.setOnClickListener(itemClickListener);
        productColorLayout.setOnClickListener(itemClickListener);
        taskMacLayout.setOnClickListener(itemClickListener);
        workOrderNameLayout.setOnClickListener(itemClickListener);
        produceProgramLayout.setOnClickListener(itemClickListener);
        taskStartDateLayout.setOnClickListener(itemClickListener);
        taskEndDateLayout.setOnClickListener(itemClickListener);
        submitButton.setOnClickListener(submitClickListener);
        leftArrow.setOnClickListener(this::onPrevClick);
        rightArrow.setOnClickListener(this::onNextClick);
        addIcon.setOnClickListener(this::onAddClick);
        deleteIcon.setOnClickListener(itemClickListener);
        purgeCheckBox.setOnCheckedChangeListener(this::onPurgeChanged);
        planQtyInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String qty = s.toString();
                // Every plan quantity edit overwrites each order's cap and assigned quantity.
                // Example: typing 100 makes every order 100 of 100, discarding per-order values.
                applyQtyToAll(qty);
            }
        });
        assignQtyInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                changeAssignQty(s.toString());
            }
        });
        noteInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Only orders that already exist receive the plan note; orders added or loaded
                // later start with no note.
                if (workOrders.size() > 0) {
                    String note = s.toString();
                    for (TaskItem workOrder : workOrders) {
                        workOrder.note = note.trim();
                    }

                    // The items keep the trimmed note, while the task note field shows the
                    // untrimmed text through setTextNoListen.
                    taskNoteInput.setTextNoListen(note);
                }
            }
        });
        taskNoteInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String note = s.toString().trim();
                TaskItem item = getCurrentWorkOrder();
                // Edits only the selected order, so its note can differ from the plan note until
                // the plan note is edited again.
                if (item != null) {
                    item.note = note;
                }
            }
        });
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * showWorkOrderAt disables the arrows at either end, and any out-of-range index there clears
     * the selection to -1.
     */
    private void onPrevClick(View view) {
        showWorkOrderAt(selectedIndex - 1);
    }

    private void onNextClick(View view) {
        showWorkOrderAt(selectedIndex + 1);
    }

    private void onAddClick(View view) {
        addWorkOrder();
    }

    /**
     * Toggling with no order shown leaves isPurge unchanged even though the box changes; the next
     * fillWorkOrderFields resets the box to isPurge.
     */
    private void onPurgeChanged(CompoundButton compoundButton, boolean b) {
        TaskItem item = getCurrentWorkOrder();
        if (item == null) return;
        isPurge = b;
    }

    /**
     * The list given at creation stays the dialog's data until loadCustomers replaces it through
     * setData.
     */
    private void showCustomerDialog() {
        if (customerDialog == null) {
            customerDialog = DialogUtils.showListDialogAuto(context,
                    getString(R.string.choose_customer_text),
                    customers, this::onCustomerPicked);
        } else {
            customerDialog.show();
        }
    }

    /**
     * Only the customer name is copied into the editable field; no customer id is stored.
     */
    private void onCustomerPicked(int position, ListCustomerEntity data) {
        customerNameInput.setText(data.getCustomerName());
    }

    /**
     * Task mode goes to setTaskEndDate; plan mode rejects an end earlier than the plan start with
     * a toast and keeps the old end. Example: with start 10:00, picking 09:00 changes nothing.
     */
    private void onEndDatePicked(Date date) {
        if (taskDateMode) {
            setTaskEndDate(date);
        } else {
            if (date.getTime() < planStartDate.getTime()) {
                ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
                return;
            }
            planEndDate = date;
            String formatTime = DateTimeUtils.formatDateTime(date);
            planEndDateText.setText(formatTime);
        }
    }

    /**
     * Accepts the end only if it is not before the order's start, then refits the plan dates to
     * all orders. With linking on, the next order starts at this end and its end is recalculated,
     * which cascades to later orders.
     */
    private void setTaskEndDate(Date date) {
        TaskItem item = getCurrentWorkOrder();
        if (item == null) return;
        if (date.getTime() < item.startTime.getTime()) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
            return;
        }

        item.endTime = date;
        String formatTime = DateTimeUtils.formatDateTime(date);
        taskEndDateText.setText(formatTime);
        refreshPlanDates();

        if (autoLinkTaskTime) {
            int index = workOrders.indexOf(item);
            // There is no next order when this is the last one or the item is no longer in the
            // list.
            if (index == -1 || index >= workOrders.size() - 1) return;
            TaskItem next = workOrders.get(index + 1);
            next.startTime = item.endTime;
            recalculateTaskEnd(next, true);
        }
    }

    /**
     * Plan mode accepts any start and, if it passes the plan end, moves the end to the same time
     * so the window stays valid. Example: with end 12:00, picking start 14:00 makes both 14:00.
     */
    private void onStartDatePicked(Date date) {
        if (taskDateMode) {
            setTaskStartDate(date);
        } else {
            planStartDate = date;
            String formatTime = DateTimeUtils.formatDateTime(date);
            planStartDateText.setText(formatTime);

            if (date.getTime() > planEndDate.getTime()) {
                planEndDate = date;
                planEndDateText.setText(formatTime);
            }
        }
    }

    /**
     * Unlike the end setter, any start is accepted. When it passes the end, the end is pulled up
     * to it and linking pushes the next order; otherwise only the plan dates are refreshed and
     * later orders stay put. The end is not recalculated from the quantity here.
     */
    private void setTaskStartDate(Date date) {
        TaskItem item = getCurrentWorkOrder();
        if (item == null) return;
        item.startTime = date;

        String formatTime = DateTimeUtils.formatDateTime(date);
        taskStartDateText.setText(formatTime);
        if (date.getTime() > item.endTime.getTime()) {
            item.endTime = date;
            taskEndDateText.setText(formatTime);
            refreshPlanDates();

            if (autoLinkTaskTime) {
                int index = workOrders.indexOf(item);
                if (index == -1 || index >= workOrders.size() - 1) return;
                TaskItem next = workOrders.get(index + 1);
                next.startTime = item.endTime;
                recalculateTaskEnd(next, true);
            }
        } else {
            refreshPlanDates();
        }
    }

    /**
     * Opens at the given date, or at now when it is null. The first call builds the dialog; later
     * calls move the same dialog to the new date and show it.
     */
    private void showPlanEndPicker(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        if (endDatePicker == null) {
            endDatePicker = DialogUtils.showYMDHMTimePop(context, calendar,
                    this::onEndDatePicked);
        } else {
            endDatePicker.setDate(calendar);
            endDatePicker.show();
        }
    }

    /**
     * Same reuse rule as showPlanEndPicker, with onStartDatePicked as the fixed callback.
     */
    private void showPlanStartPicker(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        if (startDatePicker == null) {
            startDatePicker = DialogUtils.showYMDHMTimePop(this.context, calendar,
                    this::onStartDatePicked);
        } else {
            startDatePicker.setDate(calendar);
            startDatePicker.show();
        }
    }

    /**
     * Copies the chosen procedure into the selected order and refreshes its shown name and type.
     * The device lookup uses fillWhenEmpty true, so a single matching device replaces any device
     * already set.
     */
    private void applyProcedure(ProcedureListEntity procedure) {
        TaskItem item = getCurrentWorkOrder();
        if (item == null) return;
        item.workOrderId = procedure.getProcedureId();
        item.workOrderName = procedure.getProcedureName();
        item.workOrderNo = procedure.getProcedureNo();
        item.workOrderType = procedure.getProcedureType();

        workOrderNameText.setText(item.workOrderName);
        workOrderTypeText.setText(item.workOrderType);
        loadDevicesForWorkOrder(item, true);
    }

    /**
     * Stores the device on the selected order, looks up programs for it with overwriting allowed,
     * and asks for a suggested start time. That start is applied through setTaskStartDate to
     * whichever order is selected when the reply arrives.
     */
    private void applyDevice(String deviceId, String deviceName, boolean under_repair,
            boolean under_maintain) {
        TaskItem item = getCurrentWorkOrder();
        if (item == null) return;
        item.deviceId = deviceId;
        item.deviceName = deviceName;
        item.underRepair = under_repair;
        item.underMaintain = under_maintain;

        taskMacText.setText(deviceName);
        loadPrograms(productId, item, true);
        loadPlanStartTime(deviceId);
    }

    /**
     * Values come from the program picker's folder_id and folder_name extras.
     */
    private void applyProgram(String programId, String programName) {
        TaskItem item = getCurrentWorkOrder();
        if (item == null) return;
        item.programId = programId;
        item.programName = programName;

        produceProgramText.setText(programName);
    }

    private void removeCurrentWorkOrder() {
        removeWorkOrderAt(selectedIndex);
    }

    /**
     * Computes an order's end from product, assigned quantity, order id, start and route, and does
     * nothing without a start or product. An empty quantity gives a zero-length window at once,
     * with no request, plan refresh or linking. Otherwise the server reply sets the end, and with
     * linkNext the next order starts there and is recalculated in turn, one request after another.
     */
    private void recalculateTaskEnd(TaskItem item, boolean linkNext) {
        if (item.startTime == null || TextUtils.isEmpty(productId)) return;
        String qtyText = item.allocQty;
        if (TextUtils.isEmpty(qtyText)) {
            // Example: clearing the quantity of an order starting at 09:00 sets its end to 09:00.
            item.endTime = item.startTime;
            TaskItem item1 = getCurrentWorkOrder();
            if (item == item1) {
                String formatTime = DateTimeUtils.formatDateTime(item.endTime);
                taskEndDateText.setText(formatTime);
            }
            return;
        }

        Api.getCncApi().calculationTaskDate(productId,
                        qtyText,
                        item.workOrderId,
                        DateTimeUtils.formatDateTime(item.startTime),
                        routerId, null, null)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CalculationTaskDateEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable CalculationTaskDateEntity data) {
                        // Replies are dropped on an error code, a null body, isOnOff false, an
                        // unparsable end time or an end before the start; the order then keeps its
                        // previous end.
                        if (code < 1) return;
                        if (data == null || !data.isOnOff()) return;
                        Date endTime = DateTimeUtils.parseDateTime(data.getEndTime());
                        if (endTime == null) return;
                        if (item.startTime.getTime() > endTime.getTime()) return;
                        item.endTime = endTime;
                        TaskItem item1 = getCurrentWorkOrder();
                        // The reply may arrive after the user moved to another order, so the shown
                        // end changes only if this order is still selected.
                        if (item == item1) {
                            taskEndDateText.setText(data.getEndTime());
                        }
                        refreshPlanDates();

                        // Example with three orders: a new end for order 0 becomes order 1's
                        // start, order 1 is recalculated, and its reply moves order 2 the same
                        // way.
                        if (linkNext) {
                            int index = workOrders.indexOf(item);
                            if (index == -1 || index >= workOrders.size() - 1) return;
                            TaskItem next = workOrders.get(index + 1);
                            next.startTime = item.endTime;
                            // Keeps the next order's window non-negative even if its own
                            // recalculation is rejected.
                            if (next.endTime != null && next.startTime.getTime() > next.endTime.getTime()) {
                                next.endTime = next.startTime;
                            }
                            recalculateTaskEnd(next, true);
                        }
                    }
                });
    }

    /**
     * Manual mode only, since the add icon is disabled while a route is set. The new order's cap
     * is the parsed plan quantity, it has no assigned quantity yet, and it becomes the shown
     * order; the first add reveals the pane and enables delete.
     */
    private void addWorkOrder() {
        TaskItem item = new TaskItem();
        item.canAssignQty = NumberFormatUtils.parseInt(planQtyInput.getText().toString());
        workOrders.add(item);
        showWorkOrderAt(workOrders.size() - 1);
        if (workOrderRootLayout.getVisibility() != View.VISIBLE) {
            workOrderRootLayout.setVisibility(View.VISIBLE);
            deleteIcon.setImageResource(R.drawable.ic_reduce_normal);
            deleteIcon.setEnabled(true);
        }
    }

    /**
     * A null item blanks every field and shows 0 as the cap. The purge box always shows the shared
     * isPurge. Focused fields get the cursor moved to the end after their text is set in code.
     */
    @SuppressLint("SetTextI18n")
    private void fillWorkOrderFields(TaskItem item) {
        workOrderNameText.setText(item == null ? null : item.workOrderName);
        workOrderTypeText.setText(item == null ? null : item.workOrderType);
        canAssignText.setText(
                "(" + getString(R.string.cloud_allocation) + "：" + (item == null ? 0 : item.canAssignQty) + ")");
        assignQtyInput.setTextNoListen(item == null ? null : item.allocQty);
        taskMacText.setText(item == null ? null : item.deviceName);
        produceProgramText.setText(item == null ? null : item.programName);
        taskStartDateText.setText(item == null ? null : DateTimeUtils.formatDateTime(item.startTime));
        taskEndDateText.setText(item == null ? null : DateTimeUtils.formatDateTime(item.endTime));
        purgeCheckBox.setChecked(isPurge);
        taskNoteInput.setTextNoListen(item == null ? null : item.note);

        if (assignQtyInput.hasFocus()) {
            assignQtyInput.setSelection(assignQtyInput.getText().toString().length());
        }

        if (taskNoteInput.hasFocus()) {
            taskNoteInput.setSelection(taskNoteInput.getText().toString().length());
        }
    }

    /**
     * Returns the earliest start and latest end over all orders, skipping null dates; both are
     * null for an empty list. Example: orders 08:00–10:00 and 09:00–12:00 give [08:00, 12:00].
     */
    private Date[] computeDateRange() {
        Date startTime = null;
        Date endTime = null;
        for (TaskItem item : workOrders) {
            if (startTime == null) {
                startTime = item.startTime;
            } else {
                if (item.startTime != null
                        && startTime.getTime() > item.startTime.getTime()) {
                    startTime = item.startTime;
                }
            }

            if (endTime == null) {
                endTime = item.endTime;
            } else {
                if (item.endTime != null
                        && endTime.getTime() < item.endTime.getTime()) {
                    endTime = item.endTime;
                }
            }
        }
        return new Date[]{startTime, endTime};
    }

    /**
     * Checks plan number, quantity and product first, then that work orders exist: without a route
     * the user must add one, and with a route an empty list means its procedures did not load.
     * Each order is then checked for procedure, positive quantity and device; the first failure
     * shows a toast and switches to that order. Repair or maintenance warnings lead to a confirm
     * dialog whose right button submits.
     */
    private void validateAndSubmit() {
        String planNo = planNoInput.getText().toString().trim();
        if (TextUtils.isEmpty(planNo)) {
            ToastUtils.showNormalToast(getString(R.string.plan_no_hint_text));
            return;
        }
        String planQty = planQtyInput.getText().toString();
        if (TextUtils.isEmpty(planQty)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_count_hint));
            return;
        }
        if (TextUtils.isEmpty(productId)) {
            ToastUtils.showNormalToast(getString(R.string.product_hint_text));
            return;
        }
        if (TextUtils.isEmpty(routerId) && workOrders.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.add_work_order_hint));
            return;
        }

        if (!TextUtils.isEmpty(routerId) && workOrders.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.work_router_get_work_order_failed_hint));
            return;
        }

        String underRepairText = "";
        String underMaintainText = "";
        StringBuilder advanceBuilder = new StringBuilder();
        for (int i = 0; i < workOrders.size(); i++) {
            TaskItem item = workOrders.get(i);
            if (TextUtils.isEmpty(item.workOrderId)) {
                ToastUtils.showNormalToast(getString(R.string.not_choose_work_order_hint));
                // Scrolls to the work order header and shows the failing order, unless it is
                // already the one shown.
                if (selectedIndex != i) {
                    scrollView.scrollTo(0, workOrderHeader.getTop());
                    showWorkOrderAt(i);
                }
                return;
            }

            String assignQty = item.allocQty;
            if (TextUtils.isEmpty(assignQty)) {
                ToastUtils.showNormalToast(getString(R.string.assign_qty_hint_text));
                if (selectedIndex != i) {
                    scrollView.scrollTo(0, workOrderHeader.getTop());
                    showWorkOrderAt(i);
                }
                return;
            }

            // Example: "0", or any text that parses to 0 or less, is rejected here.
            int assignVal = NumberFormatUtils.parseInt(assignQty);
            if (assignVal <= 0) {
                ToastUtils.showNormalToast(getString(R.string.assign_qty_must_than_zero_hint));
                if (selectedIndex != i) {
                    scrollView.scrollTo(0, workOrderHeader.getTop());
                    showWorkOrderAt(i);
                }
                return;
            }
            if (TextUtils.isEmpty(item.deviceId)) {
                ToastUtils.showNormalToast(getString(R.string.task_mac_hint_text));
                if (selectedIndex != i) {
                    scrollView.scrollTo(0, workOrderHeader.getTop());
                    showWorkOrderAt(i);
                }
                return;
            }

            boolean underRepair = item.underRepair;
            boolean underMaintain = item.underMaintain;

            // Warnings are formatted with the device name and collected into a single confirm
            // message.
            if (underRepair) {
                underRepairText = String.format(getString(R.string.device_is_fix_ing_hint), item.deviceName);
            }

            if (underMaintain) {
                underMaintainText = String.format(getString(R.string.device_is_undergoing_maintenance_hint), item.deviceName);
            }

            advanceBuilder.append(underRepairText);
            advanceBuilder.append(underMaintainText);
        }

        // With any warning the request waits for the dialog's right button; otherwise it goes out
        // at once.
        if (advanceBuilder.length() > 0) {
            DialogUtils.showMsgDialog(context, advanceBuilder.append(
                            getString(R.string.is_continue_add_task))
                    .toString(), false, new SimpleTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    submitTask();
                }
            });
        } else {
            submitTask();
        }
    }

    /**
     * Null when nothing is selected; callers that edit an order return early in that case.
     */
    private TaskItem getCurrentWorkOrder() {
        if (selectedIndex >= 0 && selectedIndex < workOrders.size()) {
            return workOrders.get(selectedIndex);
        }
        return null;
    }

    /**
     * Sets the plan dates to the span of all orders through the plan-mode pick handlers, start
     * first. Example: plan 13:00–14:00 and orders spanning 08:00–12:00; the start becomes 08:00
     * with the end still 14:00, then the end becomes 12:00, valid against the new start. Manual
     * plan dates are overwritten, and taskDateMode ends up false whenever the list has dates.
     */
    private void refreshPlanDates() {
        Date[] range = computeDateRange();
        Date min = range[0];
        if (min != null) {
            taskDateMode = false;
            onStartDatePicked(min);
        }
        Date max = range[1];
        if (max != null) {
            taskDateMode = false;
            onEndDatePicked(max);
        }
    }

    /**
     * Builds the request from current field values and one JSON object per order. On success it
     * returns RESULT_OK and closes; on failure the user can submit again.
     */
    private void submitTask() {
        // Disabled before the request goes out so a second tap cannot send it again; re-enabled
        // when the reply's dispose runs.
        submitClickListener.setEnabled(false);
        String no = planNoInput.getText().toString();
        String qty = planQtyInput.getText().toString();
        String start = DateTimeUtils.formatDateTime(planStartDate);
        String end = DateTimeUtils.formatDateTime(planEndDate);
        String order = orderNoInput.getText().toString().trim();
        String customer = customerNameInput.getText().toString().trim();
        String size = modelSizeInput.getText().toString().trim();
        String matNo = materialNoInput.getText().toString().trim();
        String matName = materialNameInput.getText().toString().trim();
        String note = noteInput.getText().toString().trim();
        String customText1 = custom1Item.getText().trim();
        String customText2 = custom2Item.getText().trim();
        String customText3 = custom3Item.getText().trim();
        String customText4 = custom4Item.getText().trim();
        String customText5 = custom5Item.getText().trim();
        JSONArray workOrderList = new JSONArray();
        for (TaskItem item : workOrders) {
            JSONObject obj = new JSONObject();
            try {
                // JSONObject.put with a null value leaves that key out, so an order without a
                // program or note sends no such key.
                obj.put("workOrderId", item.workOrderId);
                obj.put("allocCount", item.allocQty);
                obj.put("deviceId", item.deviceId);
                obj.put("productProgram", item.programId);
                obj.put("taskStartTime", DateTimeUtils.formatDateTime(item.startTime));
                obj.put("taskEndTime", DateTimeUtils.formatDateTime(item.endTime));
                obj.put("taskNote", item.note);
                workOrderList.put(obj);
            } catch (Exception e) {
                LogUtils.logExceptionDefault(e);
            }
        }

        Api.getCncApi()
                .addTask(no, qty, productId, routerId, start, end, order,
                        customer, colorId, colorName, size, matNo, matName, note,
                        workOrderList.toString(), isPurge ? "1" : "0", customText1,
                        customText2,
                        customText3, customText4, customText5)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        submitClickListener.setEnabled(true);
                        if (code < 1) return;
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Asks for the custom field titles, passing "3". On any failure all five fields are hidden;
     * otherwise each field shows only when its title is non-empty.
     */
    private void loadCustomTitles() {
        Api.getApi1()
                .getCustomViewSettingsItemTitle(UserUtils.getKey(), "3")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {
                    @Override
                    public void dispose(int code,
                            @Nullable CustomViewSettingsItemTitleEntity data) {
                        if (code < 1 || data == null) {
                            custom1Item.setVisibility(View.GONE);
                            custom2Item.setVisibility(View.GONE);
                            custom3Item.setVisibility(View.GONE);
                            custom4Item.setVisibility(View.GONE);
                            custom5Item.setVisibility(View.GONE);
                            return;
                        }
                        custom1Item.setTitle(data.getCustomTitle1());
                        custom2Item.setTitle(data.getCustomTitle2());
                        custom3Item.setTitle(data.getCustomTitle3());
                        custom4Item.setTitle(data.getCustomTitle4());
                        custom5Item.setTitle(data.getCustomTitle5());

                        custom1Item.setVisibility(
                                TextUtils.isEmpty(data.getCustomTitle1())
                                        ? View.GONE
                                        : View.VISIBLE);
                        custom2Item.setVisibility(
                                TextUtils.isEmpty(data.getCustomTitle2())
                                        ? View.GONE
                                        : View.VISIBLE);
                        custom3Item.setVisibility(
                                TextUtils.isEmpty(data.getCustomTitle3())
                                        ? View.GONE
                                        : View.VISIBLE);
                        custom4Item.setVisibility(
                                TextUtils.isEmpty(data.getCustomTitle4())
                                        ? View.GONE
                                        : View.VISIBLE);
                        custom5Item.setVisibility(
                                TextUtils.isEmpty(data.getCustomTitle5())
                                        ? View.GONE
                                        : View.VISIBLE);
                    }
                });
    }

    /**
     * Gets a suggested start for the device and applies it, parsed as yyyy-MM-dd HH:mm, to the
     * order selected when the reply arrives, through the same path as a manual task start pick.
     */
    private void loadPlanStartTime(String deviceId) {
        Api.getApi1()
                .calculatePlanStartTime(UserUtils.getKey(), deviceId, null)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CalculatePlanStartTimeResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable CalculatePlanStartTimeResult data) {
                        if (code >= 1 && data != null) {
                            setTaskStartDate(DateTimeUtils.parseDate(data.getStartTime(), "yyyy-MM-dd HH:mm"));
                        }
                    }
                });
    }

    /**
     * Fills material number, name and spec from the product; a null body becomes an empty result,
     * clearing those fields. Then it loads colors and, now that productId is set, recalculates
     * ends: each order alone without linking, or only the first order with the cascade when
     * linking is on.
     */
    private void loadProductDetails() {
        Requester.request(
                        Api.getCncApi().productDetails(productId))
                .subscribe(new ResponseObserver<CNC_ProductDetailsResult>(this) {
                    @Override
                    public void dispose(int code,
                            @Nullable CNC_ProductDetailsResult data) {
                        if (code < 1) return;
                        data = data == null ? new CNC_ProductDetailsResult() : data;
                        materialNoInput.setText(data.getMaterialId());
                        materialNameInput.setText(data.getMaterialName());
                        modelSizeInput.setText(data.getSpec());
                        loadProductColor();

                        if (!autoLinkTaskTime) {
                            for (TaskItem item : workOrders) {
                                recalculateTaskEnd(item, false);
                            }
                        } else if (workOrders.size() > 0) {
                            recalculateTaskEnd(workOrders.get(0), true);
                        }
                    }
                });
    }

    /**
     * Picks a color automatically only when the product has exactly one; with zero or several the
     * selection stays as cleared on product change.
     */
    private void loadProductColor() {
        Requester.request(
                        Api.getCncApi().getColorTheProductAssociation(productId))
                .subscribe(new ResponseObserver<CNC_ProductColorResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable CNC_ProductColorResult data) {
                        if (code < 1) return;
                        if (data != null) {
                            List<CNC_ProductColorResult.ProductColorsBean>
                                    list =
                                    data.getProductColors();
                            if (list != null && list.size() == 1) {
                                CNC_ProductColorResult.ProductColorsBean bean = list.get(0);
                                colorId = bean.getColorId();
                                colorName = bean.getColorName();
                                productColorText.setText(colorName);
                            }
                        }
                    }
                });
    }

    /**
     * With showDialog true this needs a product, shows a loading view, warns on an empty list and
     * opens the dialog. With false it runs quietly after a product change and puts the first
     * customer's name into the field, overwriting any typed name.
     */
    private void loadCustomers(boolean showDialog) {
        if (showDialog && TextUtils.isEmpty(productId)) {
            ToastUtils.showNormalToast(
                    getString(R.string.please_first_choose_product_hint));
            return;
        }
        Api.getCncApi()
                .listCustomer(productId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ListCustomerEntity>>(this,
                        ResourceUtils.getResponseErrorText(), showDialog) {
                    @Override
                    public void dispose(int code, @Nullable List<ListCustomerEntity> data) {
                        super.dispose(code, data);
                        if (code < 1) return;
                        if (data == null || data.size() == 0) {
                            if (showDialog) {
                                ToastUtils.showNormalToast(
                                        getString(R.string.no_data_text));
                            }
                            return;
                        }
                        customers = data;
                        if (!showDialog) {
                            customerNameInput.setText(customers.get(0).getCustomerName());
                        }
                        if (customerDialog != null) {
                            // Keeps an already built dialog in step with the new list, whether or
                            // not it is about to be shown.
                            customerDialog.setData(customers);
                        }
                        if (showDialog) showCustomerDialog();
                    }
                }.setLoadingView(showDialog ? ResourceUtils.getPleaseWaitText() : null));
    }

    /**
     * Clears the work order list first, so every route change, including clearing the route,
     * discards existing orders. A route disables adding and name editing; no route enables them.
     * The pane is hidden and the selection reset, and with a route the procedures are then loaded
     * to rebuild the list.
     */
    private void setWorkRouter(String routerId, String routerName) {
        workOrders.clear();
        this.routerId = routerId;
        if (TextUtils.isEmpty(routerId)) {
            workRouteText.setText(getString(R.string.wu_text));
            addIcon.setEnabled(true);
            addIcon.setImageResource(R.drawable.ic_increase_enable);
            workOrderNameLayout.setClickable(true);
            workOrderNameIcon.setVisibility(View.VISIBLE);
        } else {
            workRouteText.setText(routerName);
            addIcon.setEnabled(false);
            addIcon.setImageResource(R.drawable.ic_increase_disable);
            workOrderNameLayout.setClickable(false);
            workOrderNameIcon.setVisibility(View.GONE);
        }
        deleteIcon.setImageResource(R.drawable.ic_reduce_disable);
        deleteIcon.setEnabled(false);
        workOrderRootLayout.setVisibility(View.GONE);
        showWorkOrderAt(-1);
        if (!TextUtils.isEmpty(this.routerId)) {
            loadProcedures(this.routerId);
        }
    }

    /**
     * Uses the first route of the product's list, passing "1"; an empty list switches back to
     * manual mode, while an error code leaves the route unchanged.
     */
    public void loadTddocRoute(String productId) {
        Requester.request(
                        Api.getCncApi().getTddocRouteList(productId, "1"))
                .subscribe(new ResponseObserver<List<GetTddocRouteListEntity>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<GetTddocRouteListEntity> data) {
                        if (code < 1) return;
                        if (!CollectionUtils.isEmpty(data)) {
                            GetTddocRouteListEntity router = data.get(0);
                            setWorkRouter(router.getTdDocRouteId(), router.getTdDocRouteName());
                        } else {
                            setWorkRouter(null, null);
                        }
                    }
                });
    }

    /**
     * Sends "1" when first is true and "0" otherwise. Each successful reply resets
     * autoLinkTaskTime and the plan number; a null number becomes empty text.
     */
    private void loadPlanNumber(boolean first) {
        Api.getCncApi()
                .getAutomaticPlanNumber(first ? "1" : "0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<AutomaticPlanNumberEntity>>(this) {
                    @Override
                    public void dispose(int code,
                            @Nullable List<AutomaticPlanNumberEntity> data) {
                        if (code < 1) return;
                        if (data == null || data.size() == 0) {
                            ToastUtils.showNormalToast(
                                    getString(R.string.auto_get_failed));
                            return;
                        }

                        AutomaticPlanNumberEntity entity = data.get(0);
                        autoLinkTaskTime = "3".equals(entity.getTaskTimeSet());
                        String no = entity.getPlanNumber();
                        if (no == null) no = "";
                        planNoInput.setText(no);
                        // The cursor is moved after the new number only while the user is in that
                        // field.
                        if (planNoInput.hasFocus()) {
                            planNoInput.setSelection(no.length());
                        }
                    }
                });
    }

    /**
     * Turns each procedure of the route into an order capped at the current plan quantity with no
     * assigned quantity, appending to the list setWorkRouter just emptied. Devices are looked up
     * for each with fillWhenEmpty false, so only empty device slots get filled. The first order is
     * then shown.
     */
    private void loadProcedures(String workRouter) {
        Requester.request(
                        Api.getCncApi().getProcedureList(workRouter))
                .subscribe(
                        new ResponseObserver<List<ProcedureListEntity>>(this,
                                getString(R.string.response_error)) {
                            @Override
                            public void dispose(int code,
                                    @Nullable List<ProcedureListEntity> data) {
                                super.dispose(code, data);
                                if (code < 1) return;
                                if (data == null || data.size() == 0) return;
                                int planQty = NumberFormatUtils.parseInt(planQtyInput.getText().toString());
                                for (ProcedureListEntity procedureListEntity : data) {
                                    TaskItem item = new TaskItem();
                                    item.workOrderId = procedureListEntity.getProcedureId();
                                    item.workOrderName =
                                            procedureListEntity.getProcedureName();
                                    item.workOrderNo = procedureListEntity.getProcedureNo();
                                    item.workOrderType =
                                            procedureListEntity.getProcedureType();
                                    item.canAssignQty = planQty;
                                    workOrders.add(item);

                                    loadDevicesForWorkOrder(item, false);
                                }

                                showWorkOrderAt(0);
                                if (workOrderRootLayout.getVisibility() != View.VISIBLE) {
                                    workOrderRootLayout.setVisibility(View.VISIBLE);
                                    // In route mode at least one order must remain, so a
                                    // one-procedure route starts with delete disabled.
                                    if (StringUtils.isEmpty(routerId)) {
                                        deleteIcon.setImageResource(R.drawable.ic_reduce_normal);
                                        deleteIcon.setEnabled(true);
                                    } else {
                                        if (workOrders.size() > 1) {
                                            deleteIcon.setImageResource(R.drawable.ic_reduce_normal);
                                            deleteIcon.setEnabled(true);
                                        } else {
                                            deleteIcon.setImageResource(R.drawable.ic_reduce_disable);
                                            deleteIcon.setEnabled(false);
                                        }
                                    }
                                }
                            }
                        });
    }

    /**
     * Auto-assigns a device only when exactly one monitored device is returned. fillWhenEmpty true
     * replaces any device already set; false only fills an empty one. The captured item receives
     * the result even if another order is now shown, and the device row changes only while it is
     * still selected. A device set here triggers the program lookup with the same flag.
     */
    private void loadDevicesForWorkOrder(TaskItem item, boolean fillWhenEmpty) {
        Requester.request(Api.getCncApi().getDeviceListChoose(item.workOrderId, null))
                .subscribe(new ResponseObserver<CNC_DeviceListResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable CNC_DeviceListResult data) {
                        if (code < 1) return;
                        if (data == null || CollectionUtils.isEmpty(data.getMonitor())) return;
                        List<CNC_MonitorDeviceEntity> devices = data.getMonitor();
                        if (devices.size() == 1
                                && (fillWhenEmpty
                                || TextUtils.isEmpty(item.deviceId))) {
                            CNC_MonitorDeviceEntity device = devices.get(0);
                            item.deviceId = device.getMachineId();
                            item.deviceName = device.getMachineName();
                            item.underRepair = device.isUnderRepair();
                            item.underMaintain = device.isUnderMaintain();

                            TaskItem item1 = getCurrentWorkOrder();
                            if (item1 == item) {
                                taskMacText.setText(item.deviceName);
                            }
                            loadPrograms(productId, item, fillWhenEmpty);
                        }
                    }
                });
    }

    /**
     * Callers pass productId as folderId. Auto-picks a program only when exactly one entry comes
     * back, its type is "0", and overwriting is allowed or the order has none; the captured item
     * gets it whatever order is shown.
     */
    private void loadPrograms(String folderId, TaskItem item, boolean fillWhenEmpty) {
        Requester.request(Api.getCncApi().programDiskList("1", "0", null, folderId, item.deviceId, item.workOrderId))
                .subscribe(new ResponseObserver<List<CNC_ProgramCloudEntity>>(this) {
                    @Override
                    public void dispose(int code,
                            @Nullable List<CNC_ProgramCloudEntity> list) {
                        if (code < 1) return;
                        if (CollectionUtils.isEmpty(list)) return;

                        if (list.size() == 1
                                && (fillWhenEmpty || TextUtils.isEmpty(item.programId))) {
                            CNC_ProgramCloudEntity p = list.get(0);
                            if ("0".equals(p.getType())) {
                                item.programId = p.getProgramId();
                                item.programName = p.getName();
                                if (item == getCurrentWorkOrder()) {
                                    produceProgramText.setText(item.programName);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Writes the typed quantity to the selected order, clamped to its cap, then recalculates its
     * end with linking as configured. Example: with cap 50, typing 80 stores and shows "50". Empty
     * input clears the quantity, which recalculateTaskEnd turns into a zero-length window when a
     * product is set.
     */
    private void changeAssignQty(String qty) {
        TaskItem taskItem = getCurrentWorkOrder();
        if (taskItem == null) return;
        if (TextUtils.isEmpty(qty)) {
            taskItem.allocQty = null;
            recalculateTaskEnd(taskItem, autoLinkTaskTime);
        } else {
            int qty1 = NumberFormatUtils.parseInt(qty);
            int canAssignQty = taskItem.canAssignQty;
            if (qty1 > canAssignQty) {
                taskItem.allocQty = String.valueOf(canAssignQty);
                assignQtyInput.setTextNoListen(taskItem.allocQty);
                if (assignQtyInput.hasFocus()) {
                    assignQtyInput.setSelection(taskItem.allocQty.length());
                }
            } else {
                taskItem.allocQty = qty;
            }
            recalculateTaskEnd(taskItem, autoLinkTaskTime);
        }
    }

    private void showWorkOrderAt(int index) {
        // Shows a 1-based position, 0 when nothing is selected, and the total. Example: three
        // orders at index 2 show position 3 of 3, with the right arrow disabled and the left
        // enabled.
        String pattern1 = String.format(getString(R.string.procedure_alloc_right), workOrders.size());
        String pattern = getString(R.string.procedure_alloc_left);
        String text = String.format(pattern, Math.max((index + 1), 0));
        currentIndexText.setText(text);
        totalText.setText(pattern1);
        if (index <= 0) {
            leftArrow.setImageResource(R.drawable.left_circle_disable);
            leftArrow.setEnabled(false);
        } else {
            leftArrow.setImageResource(R.drawable.left_circle_enable);
            leftArrow.setEnabled(true);
        }

        if (workOrders.size() == 0 || workOrders.size() == (index + 1)) {
            rightArrow.setImageResource(R.drawable.right_circle_disable);
            rightArrow.setEnabled(false);
        } else {
            rightArrow.setImageResource(R.drawable.right_circle_enable);
            rightArrow.setEnabled(true);
        }

        // An out-of-range index, including -1, clears the pane and leaves nothing selected.
        if (index >= 0 && index < workOrders.size()) {
            selectedIndex = index;
            fillWorkOrderFields(workOrders.get(index));
        } else {
            selectedIndex = -1;
            fillWorkOrderFields(null);
        }
    }

    /**
     * Manual mode removes any order and selects the one now at the same position, or the previous
     * one when the last was removed; removing the only order hides the pane. Example: removing
     * index 2 of 3 selects index 1. Route mode removes only while more than one order remains, so
     * at least one is kept.
     */
    private void removeWorkOrderAt(int index) {
        if (index < 0 || index >= workOrders.size()) return;
        if (StringUtils.isEmpty(routerId)) {
            int nextSelect = Math.min(index, workOrders.size() - 2);
            workOrders.remove(index);
            if (workOrders.size() == 0) {
                nextSelect = -1;
                workOrderRootLayout.setVisibility(View.GONE);
                deleteIcon.setImageResource(R.drawable.ic_reduce_disable);
                deleteIcon.setEnabled(false);
            }
            showWorkOrderAt(nextSelect);
        } else {
            if (workOrders.size() > 1) {
                int nextSelect = Math.min(index, workOrders.size() - 2);
                workOrders.remove(index);
                if (workOrders.size() <= 1) {
                    deleteIcon.setImageResource(R.drawable.ic_reduce_disable);
                    deleteIcon.setEnabled(false);
                }
                showWorkOrderAt(nextSelect);
            }
        }
    }

    /**
     * Sets every order's cap and assigned quantity to the plan quantity. An order counts as
     * changed when StringUtils.equalsTreatingEmptyAsEqual finds its old quantity differs from the
     * new one. Without linking each changed order is recalculated; with linking only the first
     * changed one is, and the cascade updates the rest. Example: old quantities "30", "100" and
     * null with new "100" change orders 0 and 2.
     */
    private void applyQtyToAll(String qty) {
        int q = NumberFormatUtils.parseInt(qty);
        TaskItem focused = null;
        for (int i = 0; i < workOrders.size(); i++) {
            TaskItem item = workOrders.get(i);
            item.canAssignQty = q;
            boolean changed = !StringUtils.equalsTreatingEmptyAsEqual(qty, item.allocQty);
            item.allocQty = qty;
            if (changed) {
                if (focused == null) focused = item;
                if (!autoLinkTaskTime) {
                    recalculateTaskEnd(item, false);
                }
            }
            // The selected order's cap label and quantity field are refreshed in the same pass,
            // since the list changed under them.
            if (i == selectedIndex) {
                canAssignText.setText("(" + getString(R.string.cloud_allocation) + "：" + item.canAssignQty + ")");
                assignQtyInput.setTextNoListen(item.allocQty);
            }
        }

        if (autoLinkTaskTime) {
            if (focused != null) recalculateTaskEnd(focused, true);
        }
    }
}
