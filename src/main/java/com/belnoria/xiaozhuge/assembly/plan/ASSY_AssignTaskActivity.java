/*
 * Screen for dispatching one process task, identified by the planId extra, to a production line
 * with a quantity and a start and end time. Loading is chained: the custom field titles request
 * runs first, its callback loads the task detail under cacheKey, and fillPlanDetail copies that
 * detail into the form and prefills the unallotted quantity. Choosing a line in the device list
 * comes back through onActivityResult, which asks the server for a start time and then, through
 * onStartDateSelected, may have it compute the finish time. Both submit buttons share one
 * validation path and post the allotment, returning RESULT_OK on success.
 */
package com.belnoria.xiaozhuge.assembly.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.ASSY_DeviceManageListActivity;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_CalculationPlanDateEntity;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_ProcessDetailEntity;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_WorkCenterEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.model.CalculatePlanStartTimeResult;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import helper.LoadingHelper;

import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import rx.RxSchedulers;

/**
 * 描述:派工
 */
public class ASSY_AssignTaskActivity extends BaseOrientationActivity {

  private TitleBar titleBar;

  private EditText planNoEdit;

  private EditText customerNameEdit;

  private Button submitButton;

  private Button submitAndAssignButton;


  private TextView getPlanNoButton;

  private TextView chooseCustomerButton;

  private GExtendChooseItemView productNameItem;

  private GExtendEditItemView planQtyEdit;

  private GExtendChooseItemView workRouteItem;

  private GExtendChooseItemView planStartDateItem;

  private GExtendChooseItemView planEndDateItem;

  private CheckBox purgeCheckBox;

  private TextView purgeLabel;

  private GExtendEditItemView orderNoEdit;

  private GExtendChooseItemView productColorItem;

  private GExtendEditItemView modelSizeEdit;

  private GExtendEditItemView noteEdit;

  private GExtendEditItemView customEdit1;

  private GExtendEditItemView customEdit2;

  private GExtendEditItemView customEdit3;

  private GExtendEditItemView customEdit4;

  private GExtendEditItemView customEdit5;

  private GExtendChooseItemView taskProductionItem;

  private TextView customerNameLabel;

  private TextView planNoLabel;

  /**
   * Task id from the "planId" intent extra; it keys both the detail request and its cache entry.
   */
  private String planId;

  /**
   * Parsed start time. Validation checks this field, but the request sends the start item's text,
   * so setStartDate and the load callbacks set both together.
   */
  private Date startDate;

  /**
   * Parsed end time. It can be pulled forward by setStartDate, replaced by a server-computed
   * finish, or defaulted to now when the task has no part id.
   */
  private Date endDate;

  /**
   * Task detail from loadProcessTask; it stays null until that arrives, and openDeviceList does
   * nothing while it is null.
   */
  private ASSY_ProcessDetailEntity processDetail;

  /**
   * When empty, a new start date is applied locally and no finish date is requested from the
   * server.
   */
  private String partId;

  private String processRouteId;

  /**
   * Each picker is created on first use, then reused with its date reset every time it opens.
   */
  private TimePickerDialog startTimePicker;

  private TimePickerDialog endTimePicker;

  /**
   * Built from the request name and planId, and attached to the task detail request.
   */
  private String cacheKey;

  private LoadingHelper loadingHelper;

  /**
   * True when the "procedureCenterCount" extra is 1 or absent, since the default is 1; lockFields
   * passes it to the quantity item's edit mode.
   */
  private boolean singleProcedureCenter;

  /**
   * Id of the line chosen in the device list; submission stops with a toast while it is empty.
   */
  private String deviceId;

  private View mustPlanNoView;

  /**
   * Shared by both submit buttons: plain submit sends the assign flag "0", submit-and-assign sends
   * "1". It is disabled while a submission is in flight.
   */
  private final DebounceOnClickListener submitClickListener = new DebounceOnClickListener(getLifecycle()) {
    @Override
    public void onSingleClick(View v) {
      if (v.getId() == R.id.btn_submit) {
        validateAndSubmit(false);
      } else if (v.getId() == R.id.btn_submit_and_assign) {
        validateAndSubmit(true);
      }
    }
  };


  /**
   * Uses titleBar and other views, so the views must already be bound by initView; it reads the
   * launch extras and starts the chained loading.
   */
  @Override
  public void initData() {
    loadingHelper = new LoadingHelper();
    loadingHelper.attach(this);
    loadingHelper.setEnabled(true);

    titleBar.getTvTitle().setText(getString(R.string.assign_task));
    planId = getIntent().getStringExtra("planId");
    singleProcedureCenter = getIntent().getIntExtra("procedureCenterCount", 1) == 1;
    titleBar.getLlRight().setVisibility(View.GONE);
    cacheKey = DataCacheUtils.generateRequestCacheKey("ASSY_getPlanDetails", planId);
    // The task detail is loaded after the custom titles request returns. If the titles fail, the
    // custom fields are hidden and the task detail is still loaded.
    loadCustomTitles();
  }


  @Override
  public void initEvent() {
    titleBar.getLlLeft().setOnClickListener(this::onLeftClick);
    planStartDateItem.setOnClickListener(this::onStartDateClick);
    planEndDateItem.setOnClickListener(this::onEndDateClick);
    submitAndAssignButton.setOnClickListener(submitClickListener);
    submitButton.setOnClickListener(submitClickListener);
    taskProductionItem.setOnClickListener(this::openDeviceList);
    lockFields();
  }

  @Override
  public void initView(@Nullable Bundle savedInstanceState) {
    titleBar = findViewById(R.id.title_bar);
    planNoEdit = findViewById(R.id.et_plan_no);
    mustPlanNoView = findViewById(R.id.must_plan_no);
    customerNameEdit = findViewById(R.id.et_customer_name);
    submitButton = findViewById(R.id.btn_submit);
    submitAndAssignButton = findViewById(R.id.btn_submit_and_assign);
    getPlanNoButton = findViewById(R.id.btn_get_plan_no);
    chooseCustomerButton = findViewById(R.id.btn_choose_customer);
    productNameItem = findViewById(R.id.ci_product_name);
    planQtyEdit = findViewById(R.id.ei_plan_qty);
    workRouteItem = findViewById(R.id.ci_work_route);
    planStartDateItem = findViewById(R.id.ci_plan_start_date);
    planEndDateItem = findViewById(R.id.ci_plan_end_date);
    purgeCheckBox = findViewById(R.id.cb_is_purge);
    purgeLabel = findViewById(R.id.tv_is_purge);
    orderNoEdit = findViewById(R.id.ei_order_no);
    productColorItem = findViewById(R.id.ci_product_color);
    modelSizeEdit = findViewById(R.id.ei_model_size);
    noteEdit = findViewById(R.id.ei_note);
    customEdit1 = findViewById(R.id.eiv_custom_1);
    customEdit2 = findViewById(R.id.eiv_custom_2);
    customEdit3 = findViewById(R.id.eiv_custom_3);
    customEdit4 = findViewById(R.id.eiv_custom_4);
    customEdit5 = findViewById(R.id.eiv_custom_5);
    submitAndAssignButton.setText(getString(R.string.submit_and_change_text));
    submitButton.setText(getString(R.string.submit_text));
    taskProductionItem = findViewById(R.id.ci_task_production);
    customerNameLabel = findViewById(R.id.tv_customer_name_label);
    planNoLabel = findViewById(R.id.tv_plan_no_label);
    planStartDateItem.getTvTitle().setText(getString(R.string.task_start_date_text));
    planEndDateItem.getTvTitle().setText(getString(R.string.task_end_date_text));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A result with no data is ignored even when it carries RESULT_OK.
    if (data == null) {
      return;
    }

    // Request code 3 is the one openDeviceList uses; choosing a line at once recalculates the
    // start time for that line.
    if (resultCode == RESULT_OK && requestCode == 3) {
      String deviceName = data.getStringExtra("deviceName");
      deviceId = data.getStringExtra("deviceId");
      taskProductionItem.setText(deviceName);
      loadPlanStartTime(deviceId);
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.assy_activity_plan;
  }


  private void loadCustomTitles() {
    Api.getApi1()
        .getCustomViewSettingsItemTitle(UserUtils.getKey(), "3")
        .compose(RxSchedulers.applySchedulers())
        .subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {
          @Override
          public void dispose(int code, @Nullable CustomViewSettingsItemTitleEntity result) {
            // A code below 1 or a null body counts as failure, which hides all five custom fields.
            if (code < 1 || result == null) {
              customEdit1.setVisibility(View.GONE);
              customEdit2.setVisibility(View.GONE);
              customEdit3.setVisibility(View.GONE);
              customEdit4.setVisibility(View.GONE);
              customEdit5.setVisibility(View.GONE);
              loadProcessTask();
              return;
            }
            customEdit1.setTitle(result.getCustomTitle1());
            customEdit2.setTitle(result.getCustomTitle2());
            customEdit3.setTitle(result.getCustomTitle3());
            customEdit4.setTitle(result.getCustomTitle4());
            customEdit5.setTitle(result.getCustomTitle5());
            // A custom field is shown only when its title is non-empty, so titles "A" and four
            // empty ones leave only the first field visible.
            customEdit1.setVisibility(TextUtils.isEmpty(result.getCustomTitle1()) ? View.GONE : View.VISIBLE);
            customEdit2.setVisibility(TextUtils.isEmpty(result.getCustomTitle2()) ? View.GONE : View.VISIBLE);
            customEdit3.setVisibility(TextUtils.isEmpty(result.getCustomTitle3()) ? View.GONE : View.VISIBLE);
            customEdit4.setVisibility(TextUtils.isEmpty(result.getCustomTitle4()) ? View.GONE : View.VISIBLE);
            customEdit5.setVisibility(TextUtils.isEmpty(result.getCustomTitle5()) ? View.GONE : View.VISIBLE);
            loadProcessTask();
          }
        });
  }


  /**
   * Plan number and customer are disabled and greyed out, the customer chooser and plan number
   * button are hidden, and the urgency checkbox is shown in place of its read-only label.
   */
  private void lockFields() {
    titleBar.getLlRight().setVisibility(View.GONE);
    titleBar.getIvRight().setVisibility(View.GONE);

    planNoEdit.setEnabled(false);
    planNoEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_ccc));
    planNoLabel.setTextColor(ResourceUtils.getColor(R.color.text_color_ccc));

    customerNameEdit.setEnabled(false);
    customerNameEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_ccc));
    customerNameLabel.setTextColor(ResourceUtils.getColor(R.color.text_color_ccc));

    // 开始 结束时间
    planStartDateItem.setEditMode(true, false, true);
    planEndDateItem.setEditMode(true, false, true);

    // 产品颜色 产品名称 工艺路线
    productColorItem.setEditMode(true, false, false);
    productNameItem.setEditMode(true, false, false);
    workRouteItem.setEditMode(true, false, false);

    // 生产数量 订单号 规格型号 备注
    planQtyEdit.setEditMode(true, singleProcedureCenter);
    orderNoEdit.setEditMode(true, false);
    modelSizeEdit.setEditMode(true, false);
    noteEdit.setEditMode(true, true);

    // 紧急插单
    purgeCheckBox.setVisibility(View.VISIBLE);
    purgeLabel.setVisibility(View.GONE);

    // 自定义字段
    customEdit1.setEditMode(true, false);
    customEdit2.setEditMode(true, false);
    customEdit3.setEditMode(true, false);
    customEdit4.setEditMode(true, false);
    customEdit5.setEditMode(true, false);

    chooseCustomerButton.setVisibility(View.GONE);
    mustPlanNoView.setVisibility(View.VISIBLE);
    getPlanNoButton.setVisibility(View.GONE);

    planNoEdit.setHint("");
    customerNameEdit.setHint("");
  }

  /**
   * Checks run in order, and the first failure shows a toast and stops: line chosen, quantity
   * entered, both dates set, quantity above zero, and quantity within the task's unallotted
   * amount.
   */
  private void validateAndSubmit(boolean assign) {
    if (TextUtils.isEmpty(deviceId)) {
      ToastUtils.showNormalToast(getString(R.string.please_choose_task_production_line_text));
      return;
    }
    if (TextUtils.isEmpty(planQtyEdit.getText())) {
      ToastUtils.showNormalToast(getString(R.string.assign_qty_cannot_be_null));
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

    String qty = planQtyEdit.getEtContent().getText().toString().trim();

    String isUrgent = purgeCheckBox.isChecked() ? "1" : "0";
    // These locals shadow the Date fields; the request carries the displayed date text, not the
    // Date objects.
    String startDate = planStartDateItem.getTvContent().getText().toString().trim();
    String endDate = planEndDateItem.getTvContent().getText().toString().trim();
    String note = noteEdit.getEtContent().getText().toString().trim();

    int qe = Integer.parseInt(qty);
    if (qe <= 0) {
      ToastUtils.showNormalToast(getString(R.string.assign_qty_must_than_zero_hint));
      return;
    }

    // The limit is total qty minus allotQty. With qty 100 and allotQty 30, at most 70 may be
    // assigned, so 80 is rejected and 70 passes.
    if (qe > (Integer.parseInt(processDetail.getQty()) - Integer.parseInt(processDetail.getAllotQty()))) {
      ToastUtils.showNormalToast(getString(R.string.assign_qty_cannot_exceed_remaining));
      return;
    }

    // The task goes out under the processTaskId from the loaded detail, not under the planId
    // extra.
    submitAssignTask(processDetail.getProcessTaskId(), deviceId, qty, startDate, endDate, isUrgent, note, assign ? "1" : "0");
  }

  private void submitAssignTask(String planId, String deviceId, String qty, String startDate,
                                String endDate, String isUrgent, String remark, String isAssign) {
    // Disabling the shared listener keeps a second tap on either button from sending a duplicate
    // request.
    submitClickListener.setEnabled(false);
    Api.getAssembleApi()
        .allotTask(planId, deviceId, qty, startDate, endDate, isUrgent, remark, isAssign)
        .compose(RxSchedulers.applySchedulers())
        .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
          @Override
          public void dispose(int code, @Nullable Object result) {
            // Re-enabled before anything else, so the user can retry after a failed call.
            submitClickListener.setEnabled(true);
            super.dispose(code, result);
            if (code < 1) {
              return;
            }
            // On success the caller receives RESULT_OK and the screen closes.
            setResult(Activity.RESULT_OK);
            closeAct();
          }
        }.setLoadingView(getString(R.string.submitting_text)));
  }

  private void showEndTimePicker() {
    // The end picker needs a start date, because setEndDate compares against it.
    if (startDate == null) {
      ToastUtils.showNormalToast(getString(R.string.please_choose_start_date));
      return;
    }
    // Opens on the current end time, or on now when none is set.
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

  private void showStartTimePicker() {
    Calendar calendar = Calendar.getInstance();
    if (startDate != null) {
      calendar.setTime(startDate);
    }
    if (startTimePicker == null) {
      startTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, this::onStartDateSelected);
    } else {
      startTimePicker.setDate(calendar);
      startTimePicker.show();
    }
  }

  /**
   * Takes a date from the start picker or from loadPlanStartTime. When the quantity field is empty
   * it returns without storing the date.
   */
  private void onStartDateSelected(Date startDate) {
    if (startDate == null) {
      return;
    }
    if (TextUtils.isEmpty(planQtyEdit.getEtContent().getText())) {
      return;
    }
    String planQty = planQtyEdit.getEtContent().getText().toString().trim();
    // Without a part id no finish is requested. An unset end defaults to now, and setStartDate
    // then raises it to the start if the start is later.
    if (TextUtils.isEmpty(partId)) {
      if (endDate == null) {
        endDate = new Date();
        planEndDateItem.getTvContent().setText(DateTimeUtils.formatDateTime(endDate));
      }
      setStartDate(startDate);
      return;
    }
    // With a part id the server computes the finish from the task id, quantity and start; the
    // start is applied whether or not this call succeeds.
    Api.getAssembleApi()
        .calculatePlanFinishDate(null, processDetail.getProcessTaskId(), planQty,
            DateTimeUtils.formatDateTime(startDate), null)
        .compose(RxSchedulers.applySchedulers())
        .subscribe(new ResponseObserver<ASSY_CalculationPlanDateEntity>(this) {
          @Override
          public void dispose(int code, @Nullable ASSY_CalculationPlanDateEntity result) {
            if (code < 1 || result == null) {
              setStartDate(startDate);
              return;
            }
            // The start is set first, so any end adjustment it makes is then overwritten by the
            // computed finish; an unparseable finish leaves the adjusted end in place.
            setStartDate(startDate);
            Date endDate = DateTimeUtils.parseDateTime(result.getPlanFinishDate());
            if (endDate == null) {
              return;
            }
            ASSY_AssignTaskActivity.this.endDate = endDate;
            planEndDateItem.getTvContent().setText(result.getPlanFinishDate());
          }
        });
  }


  private void fillPlanDetail(@NonNull ASSY_ProcessDetailEntity detail) {

    planNoEdit.setText(detail.getProcessTaskNo());
    partId = detail.getPartId();

    // The quantity field is prefilled with the unallotted amount, so qty 100 and allotQty 30 gives
    // 70.
    int planQty = NumberFormatUtils.parseInt(detail.getQty());
    int completedQty = NumberFormatUtils.parseInt(detail.getAllotQty());
    planQtyEdit.getEtContent().setTextNoListen(planQty - completedQty + "");
    orderNoEdit.getEtContent().setText(detail.getOrderNo());

    // The parsed dates back validation and the pickers, while this text is what the request later
    // sends.
    startDate = DateTimeUtils.parseDateTime(detail.getPlanStartDate());
    planStartDateItem.getTvContent().setText(detail.getPlanStartDate());
    endDate = DateTimeUtils.parseDateTime(detail.getPlanFinishDate());
    planEndDateItem.getTvContent().setText(detail.getPlanFinishDate());
    // Both the label and the checkbox get the urgency flag; lockFields shows only the checkbox.
    purgeLabel.setText(getString(detail.isUrgent() ? R.string.yes : R.string.no));
    purgeCheckBox.setChecked(detail.isUrgent());
    productColorItem.getTvContent().setText(detail.getProductColor());
    customerNameEdit.setText(detail.getCustomerName());
    // 产品规格型号
    modelSizeEdit.getEtContent().setText(detail.getSpec());
    noteEdit.getEtContent().setText(detail.getComments());
    productNameItem.getTvContent().setText(detail.getProductName());

    processRouteId = detail.getProcessRouteId();
    // Without a route id the route item shows the wu_text string instead of a route name.
    if (StringUtils.isEmpty(processRouteId)) {
      workRouteItem.getTvContent().setText(getString(R.string.wu_text));
    } else {
      workRouteItem.getTvContent().setText(detail.getProcessRouteName());
    }

    customEdit1.setText(detail.getOption1());
    customEdit2.setText(detail.getOption2());
    customEdit3.setText(detail.getOption3());
    customEdit4.setText(detail.getOption4());
    customEdit5.setText(detail.getOption5());

  }

  /**
   * Keeps the end no earlier than the start. With an end of 10:00 and a new start of 11:00, the
   * end moves to 11:00, while an equal or earlier start leaves the end alone. The date must not be
   * null.
   */
  private void setStartDate(Date date) {
    this.startDate = date;
    String startDateStr = DateTimeUtils.formatDateTime(date);
    planStartDateItem.getTvContent().setText(startDateStr);
    if (endDate == null || date.getTime() <= endDate.getTime()) {
      return;
    }
    this.endDate = date;
    planEndDateItem.getTvContent().setText(startDateStr);
  }

  private void setEndDate(Date date) {
    // An end equal to the start is accepted; an earlier one is refused with a toast and the
    // previous end stays.
    if (date.getTime() < startDate.getTime()) {
      ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
    } else {
      this.endDate = date;
      planEndDateItem.getTvContent().setText(DateTimeUtils.formatDateTime(date));
    }
  }

  private void onLeftClick(View v) {
    closeAct();
  }

  private void onStartDateClick(View v) {
    KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
    showStartTimePicker();
  }


  private void onEndDateClick(View v) {
    KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
    showEndTimePicker();
  }

  private void openDeviceList(View v) {
    // The device list is filtered by the task's work center, so nothing opens before the detail
    // has loaded.
    if (processDetail == null) {
      return;
    }
    Intent intent = new Intent(this, ASSY_DeviceManageListActivity.class);
    // Opens the device list in choose mode, limited by these flags and the work center; the choice
    // returns under request code 3.
    intent.putExtra("choose", true);
    intent.putExtra("onlyChooseMonitor", true);
    intent.putExtra("inShowUnderRepair", true);
    intent.putExtra("relWorkCenterId", processDetail.getWorkCenterId());
    startActWithIntentForResult(intent, 3);
  }

  private void loadProcessTask() {
    Requester.request(Api.getAssembleApi().getProcessTaskById(planId))
        .cacheKey(cacheKey)
        .subscribe(new ResponseObserver<ASSY_ProcessDetailEntity>(this, getString(R.string.response_error)) {
          @Override
          public void dispose(int code, @Nullable ASSY_ProcessDetailEntity result) {
            super.dispose(code, result);
            // A failed code returns early, and a null body only closes the loading view.
            if (code < 1) {
              return;
            }
            if (result == null) {
              closeLoading();
              return;
            }
            processDetail = result;
            fillPlanDetail(processDetail);
            // The loading helper gets a one-entry work center list built from the task's own work
            // center and procedures, or is cleared when the task has none.
            if (!TextUtils.isEmpty(result.getWorkCenterId())) {
              List<ASSY_WorkCenterEntity> workCenterList = new ArrayList<>();
              ASSY_WorkCenterEntity workCenter = new ASSY_WorkCenterEntity();
              workCenter.setWorkCenterId(result.getWorkCenterId());
              workCenter.setWorkCenterName(result.getWorkCenterName());
              workCenter.setProcedureList(result.getProcedureList());
              workCenterList.add(workCenter);
              loadingHelper.setWorkCenters(workCenterList);
            } else {
              loadingHelper.clearWorkCenters();
            }
          }
        }.setLoadingView(getString(R.string.loading_text)));
  }

  /**
   * The parameter receives the chosen device id from onActivityResult.
   */
  private void loadPlanStartTime(String workBenchId) {
    Api.getApi1()
        .calculatePlanStartTime(UserUtils.getKey(), workBenchId, null)
        .compose(RxSchedulers.applySchedulers())
        .subscribe(new ResponseObserver<CalculatePlanStartTimeResult>(this) {
          @Override
          public void dispose(int code, @Nullable CalculatePlanStartTimeResult result) {
            if (code < 1 || result == null) {
              return;
            }
            // Parsed at minute precision and shown as the server sent it; onStartDateSelected then
            // reformats it through setStartDate and, with a part id, requests a finish time.
            startDate = DateTimeUtils.parseDate(result.getStartTime(), "yyyy-MM-dd HH:mm");
            planStartDateItem.setText(result.getStartTime());
            onStartDateSelected(startDate);
          }
        });
  }

}
