/*
 * Shows one assembly procedure plan fetched by its id and lets the user switch into an edit mode
 * to change and save the plan number, quantity, start and end times, urgent flag and note, or
 * delete the plan. initData starts a chain of requests: the custom-field titles come first, and
 * their handler then requests the plan detail, which fills the form and sets up the title bar
 * actions. The permission check stores canEdit and canDelete, and the menu and title-bar handlers
 * test these flags on every tap. A new start time or plan quantity goes through
 * calculateFinishDate, which asks the server for a matching finish time once a plan is loaded. A
 * save or delete reports RESULT_OK to the calling screen.
 */
package com.belnoria.xiaozhuge.assembly.plan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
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

import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.ChooseItemView;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_CalculationPlanDateEntity;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_ProcessDetailEntity;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_WorkCenterEntity;
import com.belnoria.xiaozhuge.cnc.task.model.AutomaticPlanNumberEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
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
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import helper.LoadingHelper;
import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

/**
 * Form state is held in fields shared by the request callbacks: processDetail is the last loaded
 * or saved plan, and startDate and endDate mirror what the two date rows show.
 */
public class ASSY_ProcedurePlanDetailActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private EditText planNoEdit;
    private View mustPlanNoView;
    private EditText customerNameEdit;

    /**
     * 提交
     */
    private Button submitButton;
    private Button submitAndAssignButton;
    private TextView getPlanNoButton;
    private GExtendChooseItemView productNameView;
    private GExtendEditItemView planQtyView;
    private GExtendChooseItemView workRouteView;
    private GExtendChooseItemView startDateView;
    private GExtendChooseItemView endDateView;
    private CheckBox purgeCheckBox;
    private TextView purgeTextView;

    private GExtendEditItemView orderNoView;
    private GExtendChooseItemView productColorView;
    private GExtendEditItemView modelSizeView;
    private GExtendEditItemView noteView;
    private AutoListDialog<ListCustomerEntity> customerDialog;
    private TextView chooseCustomerButton;
    private List<ListCustomerEntity> customers;
    private LoadingHelper presenter;
    /**
     * Id from the "planId" extra; it selects the plan to load and is part of requestCacheKey.
     */
    private String planId;
    private String processRouteId;
    /**
     * Set only by fillForm from a loaded plan, so a non-empty value also means processDetail is
     * set; empty blocks the customer list and makes calculateFinishDate skip the server.
     */
    private String partId;

    /**
     * Colour name passed to the colour chooser and shown in the colour row; cleared when a
     * cancelled chooser reports it via isNameAvailable.
     */
    private String productColor;
    /**
     * List passed to GF_ChooseProductColorActivity and replaced by the list it returns, on both OK
     * and cancel results.
     */
    private ArrayList<ProductColorResult.ProductColorsBean> colorData;
    private PopupWindow menuPopup;
    /**
     * True while the form is in edit mode; setEditMode does not change it, so each caller sets it
     * alongside the call.
     */
    private boolean editing = false;
    /**
     * Raised only by onPermissionResult; initViews resets both flags to false before asking again,
     * so a failed or skipped check leaves edit and delete refused.
     */
    private boolean canEdit = false;
    private boolean canDelete = false;
    /**
     * From the "read_only" extra; when true the right title area stays hidden and the right-click
     * handlers return at once.
     */
    private boolean readOnly;
    private GExtendEditItemView customEditView1;
    private GExtendEditItemView customEditView2;
    private GExtendEditItemView customEditView3;
    private GExtendEditItemView customEditView4;
    private GExtendEditItemView customEditView5;

    /**
     * Created on first use with setEndDate as its callback, then reused with a fresh date.
     */
    private TimePickerDialog endTimePicker;
    /**
     * Created on first use with calculateFinishDate as its callback, so picking a start time can
     * also move the end time.
     */
    private TimePickerDialog startTimePicker;
    /**
     * Null until a plan with a parsable start time is loaded or a start time is picked;
     * showEndTimePicker and submitPlan refuse to go on while it is null.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Also the snapshot that a cancelled edit restores the form from, and the source of the task
     * id sent by save, delete and the finish-date calculation.
     */
    private ASSY_ProcessDetailEntity processDetail;
    private ChooseItemView workCenterView;
    /**
     * Key the plan-detail request is cached under; deletePlan removes this entry so the deleted
     * plan is not served again from cache.
     */
    private String requestCacheKey;
    private TextView customerNameLabel;

    @Override
    public int getLayoutId() {
        return R.layout.assy_activity_plan;
    }

    @Override
    public void initData() {
        // The helper is attached to this activity before use; loadPlanDetail later hands it the
        // plan's work centre.
        presenter = new LoadingHelper();
        presenter.attach(this);
        titleBar.getTvTitle().setText(getString(R.string.plan_detail1));
        customers = new ArrayList<>();
        planId = getIntent().getStringExtra("planId");
        readOnly = getIntent().getBooleanExtra("read_only", false);
        // Hidden here as well as in setEditMode, so the title actions stay hidden even before the
        // plan loads.
        if (readOnly) {
            titleBar.getLlRight().setVisibility(View.GONE);
        }

        requestCacheKey = DataCacheUtils.generateRequestCacheKey("ASSY_getPlanDetails", planId);
        // Only the titles request is started here; the plan detail is requested from its callback
        // whichever way it ends.
        loadCustomTitles();
    }

    @Override
    public void initEvent() {

        productColorView.setOnClickListener(this::chooseProductColor);
        startDateView.setOnClickListener(this::onStartDateClick);
        endDateView.setOnClickListener(this::onEndDateClick);
        submitButton.setOnClickListener(this::onSubmitClick);
        getPlanNoButton.setOnClickListener(this::onGetPlanNoClick);
        // Changing the quantity recomputes the end time from the current start; fillForm sets the
        // quantity with setTextNoListen so a loaded plan does not fire this.
        planQtyView.getEtContent().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                calculateFinishDate(startDate);
            }
        });
        chooseCustomerButton.setOnClickListener(this::onChooseCustomerClick);

        // editing is still false here, so the form opens in view mode.
        setEditMode(editing);
    }


    private void chooseProductColor(View v) {
        // The keyboard is hidden before opening another screen or picker so it does not cover it.
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        Intent intent = new Intent(this, GF_ChooseProductColorActivity.class);
        intent.putExtra("productId", partId);
        intent.putExtra("colorName", productColor);
        intent.putExtra("customData", colorData);
        // Request code 1 is the one onActivityResult handles for the colour result.
        startActWithIntentForResult(intent, 1);
    }

    private void onStartDateClick(View v) {
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        showStartTimePicker();
    }

    private void onEndDateClick(View v) {
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
        showEndTimePicker();
    }

    private void onSubmitClick(View v) {
        submitPlan();
    }

    private void onGetPlanNoClick(View v) {
        fetchAutoPlanNumber(false);
    }

    private void onChooseCustomerClick(View v) {
        // Disabled so repeated taps do not start parallel requests; loadCustomers re-enables it in
        // its response handler.
        chooseCustomerButton.setEnabled(false);

        loadCustomers(true);
    }

    /**
     * Each flag is set to true only when its code appears in the result; a missing code leaves the
     * flag unchanged.
     */
    private void onPermissionResult(String edit, String delete, List<HasInterfacePermissionEntity> result) {
        if (ButtonPermissionUtils.hasPermissionInResult(edit, result)) {
            canEdit = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(delete, result)) {
            canDelete = true;
        }
    }

    private void onCustomerPicked(int position, ListCustomerEntity value) {
        customerNameEdit.setText(value.getCustomerName());
    }


    /**
     * The menu is dismissed first so it is not left open over a dialog or the form.
     */
    private void onEditMenuClick(View v) {
        menuPopup.dismiss();

        ASSY_ProcessDetailEntity detailEntity = processDetail;
        if (detailEntity == null) {
            ToastUtils.showNormalToast(getString(R.string.get_plan_detail_failed_not_edit));
            return;
        }

        // While editing, the same entry reads as exit edit and asks before discarding changes
        // instead of leaving at once.
        if (canEdit) {
            if (editing) {//取消编辑
                confirmCancelEdit(detailEntity);
            } else {
                editing = true;
                setEditMode(true);
            }
        } else {
            ButtonPermissionUtils.showNoPermissionHint();
        }
    }

    private void onDeleteMenuClick(View v) {
        menuPopup.dismiss();

        if (!canDelete) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        confirmDeletePlan();
    }

    /**
     * With showChooseDialog false the first customer is filled in directly; with true the list
     * dialog is shown and the user picks.
     */
    private void loadCustomers(boolean showChooseDialog) {
        if (TextUtils.isEmpty(partId)) {
            ToastUtils.showNormalToast(getString(R.string.please_first_choose_product_hint));
            return;
        }

        Api.getAssembleApi()
                .listCustomer(partId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ListCustomerEntity>>(this) {
                    @Override
                    public void dispose(int status, @Nullable List<ListCustomerEntity> data) {
                        super.dispose(status, data);

                        // Re-enabled before the status checks, so a failed or empty response still
                        // frees the button.
                        chooseCustomerButton.setEnabled(true);

                        if (status < 1) {
                            return;
                        }

                        // An empty or missing list leaves the previous customers and the shown
                        // name untouched.
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        customers = data;
                        if (!showChooseDialog) {
                            customerNameEdit.setText(customers.get(0).getCustomerName());
                        }
                        // An existing dialog gets the new list before it is shown, since
                        // showCustomerDialog only creates the dialog once.
                        if (customerDialog != null) {
                            customerDialog.setData(customers);
                        }
                        if (showChooseDialog) {
                            showCustomerDialog();
                        }
                    }
                });
    }


    /**
     * Goes through Requester with requestCacheKey, the same key deletePlan removes after a
     * successful delete.
     */
    private void loadPlanDetail() {
        Requester.request(Api.getAssembleApi().getProcessTaskById(planId))
                .cacheKey(requestCacheKey)
                .subscribe(new ResponseObserver<ASSY_ProcessDetailEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @Nullable ASSY_ProcessDetailEntity data) {
                        super.dispose(status, data);

                        if (status < 1) {
                            return;
                        }
                        // A success status without data only closes the loading view and leaves
                        // the form as it is.
                        if (data == null) {
                            closeLoading();
                            return;
                        }

                        processDetail = data;
                        // A reload that arrives during editing drops edit mode, because fillForm
                        // below overwrites the inputs with server values.
                        if (editing) {
                            editing = false;
                            setEditMode(false);
                        }
                        // The title bar is set up again on each load since its actions depend on
                        // isAllowEdit of the newest detail.
                        setupTitleBar();
                        fillForm(processDetail);

                        // The presenter gets a one-entry list built from the plan's own work
                        // centre and procedure list, or is cleared when the plan has none.
                        if (!TextUtils.isEmpty(data.getWorkCenterId())) {
                            List<ASSY_WorkCenterEntity> list = new ArrayList<>();
                            ASSY_WorkCenterEntity entity = new ASSY_WorkCenterEntity();
                            entity.setWorkCenterId(data.getWorkCenterId());
                            entity.setWorkCenterName(data.getWorkCenterName());
                            entity.setProcedureList(data.getProcedureList());
                            list.add(entity);

                            presenter.setWorkCenters(list);
                        } else {
                            presenter.clearWorkCenters();
                        }
                    }
                }
                        .setLoadingView(getString(R.string.loading_text)));
    }


    /**
     * Only toggles views; callers keep the editing field in step with the mode they pass.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void setEditMode(boolean editMode) {
        // A read-only screen keeps the right title area hidden in both modes; otherwise it is
        // hidden only while editing.
        if (readOnly) {
            titleBar.getLlRight().setVisibility(View.GONE);
        } else {
            titleBar.getLlRight().setVisibility(editMode ? View.GONE : View.VISIBLE);
        }

        //计划单号
        planNoEdit.setEnabled(editMode);
        //客户
        customerNameEdit.setEnabled(false);
        customerNameEdit.setTextColor(editMode ? ResourceUtils.getColor(R.color.text_color_ccc) : ResourceUtils.getColor(R.color.text_color_333));
        customerNameLabel.setTextColor(editMode ? ResourceUtils.getColor(R.color.text_color_ccc) : ResourceUtils.getColor(R.color.text_color_333));

        //开始时间
        startDateView.setEditMode(editMode, false, editMode);
        //结束时间
        endDateView.setEditMode(editMode, false, editMode);
        //产品颜色
        productColorView.setEditMode(editMode, false, false);
        //产品名称
        productNameView.setEditMode(editMode, false, false);
        //工艺路线
        workRouteView.setEditMode(editMode, false, false);
        //工作中心
        workCenterView.setMustInputText(editMode ? "*" : "");
        workCenterView.getTvTitle().setTextColor(editMode ? ResourceUtils.getColor(R.color.text_color_ccc) : ResourceUtils.getColor(R.color.text_color_333));
        workCenterView.getTvContent().setTextColor(editMode ? ResourceUtils.getColor(R.color.text_color_ccc) : ResourceUtils.getColor(R.color.text_color_333));

        //计划数量
        planQtyView.setEditMode(editMode, editMode);
        //订单号
        orderNoView.setEditMode(editMode, false);
        //型号规格与尺寸
        modelSizeView.setEditMode(editMode, false);

        //备注
        noteView.setEditMode(editMode, editMode);
        //是否插单
        purgeCheckBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        purgeTextView.setVisibility(editMode ? View.GONE : View.VISIBLE);

        //自定义字段1
        customEditView1.setEditMode(editMode, false);
        //自定义字段2
        customEditView2.setEditMode(editMode, false);
        //自定义字段3
        customEditView3.setEditMode(editMode, false);
        //自定义字段4
        customEditView4.setEditMode(editMode, false);
        //自定义字段5
        customEditView5.setEditMode(editMode, false);

        // The required mark uses INVISIBLE rather than GONE, so the plan number row keeps its
        // layout when leaving edit mode.
        if (editMode) {
            mustPlanNoView.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);

            getPlanNoButton.setVisibility(View.VISIBLE);
            planNoEdit.setHint(getString(R.string.please_input_text));
        } else {
            mustPlanNoView.setVisibility(View.INVISIBLE);
            submitButton.setVisibility(View.GONE);

            getPlanNoButton.setVisibility(View.GONE);
            planNoEdit.setHint("");
        }

        //客户
        chooseCustomerButton.setVisibility(View.GONE);
        customerNameEdit.setHint("");
    }

    /**
     * plan is the last loaded or saved detail; confirming refills every input from it, dropping
     * unsaved edits, and then leaves edit mode.
     */
    private void confirmCancelEdit(@NonNull ASSY_ProcessDetailEntity plan) {
        String msg = getString(R.string.confirm_cancel_edit);
        showTwoBtnDialog(getString(R.string.hint_label), msg, false, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                fillForm(plan);

                editing = false;
                setEditMode(false);
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * Nothing is sent until the right button of the dialog is pressed; the left button only closes
     * it.
     */
    private void confirmDeletePlan() {
        String msg = getString(R.string.confirm_delete_plan);
        showTwoBtnDialog(getString(R.string.hint_label), msg, false, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                deletePlan();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * The dialog is built once from the current customers; later calls only show it, relying on
     * loadCustomers to update its data first.
     */
    private void showCustomerDialog() {
        if (customerDialog == null) {
            customerDialog = DialogUtils.showListDialogAuto(context, getString(R.string.choose_customer_text), customers, this::onCustomerPicked);
        } else {
            customerDialog.show();
        }
    }

    /**
     * The popup is built on first use, so the enabled look of the edit and delete entries reflects
     * canEdit and canDelete at that moment; the click handlers still check the flags on every tap.
     */
    private void showMenu() {
        if (menuPopup == null) {
            View root = LayoutInflater.from(this).inflate(R.layout.pop_menu_plan_detail, null);
            ScreenUtils2.adaptView(root);
            LinearLayout llEdit = root.findViewById(R.id.ll_edit);
            TextView tvEdit = root.findViewById(R.id.tv_edit);
            ImageView ivEdit = root.findViewById(R.id.iv_edit);
            ButtonPermissionUtils.setImageAndTextEnable(ivEdit, tvEdit, canEdit);
            LinearLayout llDelete = root.findViewById(R.id.ll_delete);
            TextView tvDelete = root.findViewById(R.id.tv_delete);
            ImageView ivDelete = root.findViewById(R.id.iv_delete);
            ButtonPermissionUtils.setImageAndTextEnable(ivDelete, tvDelete, canDelete);

            menuPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llEdit.setOnClickListener(this::onEditMenuClick);
            llDelete.setOnClickListener(this::onDeleteMenuClick);

            menuPopup.setContentView(root);
            // Focusable with a background drawable so that touches outside and the back key
            // dismiss the popup.
            menuPopup.setFocusable(true);
            menuPopup.setBackgroundDrawable(new ColorDrawable());
        }

        // The edit label is refreshed on every show, reading exit edit while editing and edit
        // otherwise.
        TextView tvEdit = menuPopup.getContentView().findViewById(R.id.tv_edit);
        tvEdit.setText(getString(editing ? R.string.exit_edit : R.string.edit_text));

        // Anchored under the right title icon, which setupTitleBar shows only for plans that allow
        // editing.
        menuPopup.showAsDropDown(titleBar.getIvRight());
    }

    /**
     * Sends only the task id, plan number, quantity, start and end text, urgent flag ("1" or "0")
     * and trimmed note; the other form rows are not part of this request.
     */
    private void savePlan(String procedureId, String planNo, String planQty, String startTime, String endTime, String isPurge, @NonNull String note) {
        Api.getAssembleApi()
                .editProcessTask(procedureId, planNo, planQty,
                        startTime, endTime, isPurge, note)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int status, @Nullable Object data) {
                        super.dispose(status, data);
                        if (status < 1) {
                            return;
                        }

                        // Without a loaded plan a new entity is created so the local copy can
                        // still hold the saved values.
                        if (null == processDetail) {
                            processDetail = new ASSY_ProcessDetailEntity();
                            processDetail.setPartId(planId);
                        }

                        // The local copy is updated from the values just sent, so cancelling a
                        // later edit restores the saved values without a reload.
                        processDetail.setProcessTaskId(procedureId);
                        processDetail.setProcessTaskNo(planNo);
                        processDetail.setQty(planQty);
                        processDetail.setPlanStartDate(startTime);
                        processDetail.setPlanFinishDate(endTime);
                        processDetail.setComments(note);

                        processDetail.setUrgent("1".equals(isPurge));
                        // RESULT_OK tells the calling screen the plan changed; the screen stays
                        // open in view mode.
                        setResult(RESULT_OK);
                        editing = false;
                        setEditMode(false);
                        purgeTextView.setText(getString(processDetail.isUrgent() ? R.string.yes : R.string.no));
                        purgeCheckBox.setChecked(processDetail.isUrgent());
                    }
                }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * Checks run in order (plan number, quantity, start, end) and the first failure shows its
     * toast and stops; the times sent are the text shown in the date rows, not a re-format of
     * startDate and endDate.
     */
    private void submitPlan() {
        String planNo = planNoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(planNo)) {
            ToastUtils.showNormalToast(getString(R.string.plan_no_hint_text));
            return;
        }

        String planQty = planQtyView.getEtContent().getText().toString().trim();
        if (TextUtils.isEmpty(planQty)) {
            ToastUtils.showNormalToast(getString(R.string.plan_qty_hint_text));
            return;
        }

        Date start = startDate;
        Date end = endDate;
        if (start == null) {
            ToastUtils.showNormalToast(getString(R.string.start_time_not_null));
            return;
        }

        if (end == null) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_null));
            return;
        }

        String isPurge = (purgeCheckBox.isChecked() ? "1" : "0");
        String startTime = startDateView.getTvContent().getText().toString().trim();
        String endTime = endDateView.getTvContent().getText().toString().trim();
        String note = noteView.getEtContent().getText().toString().trim();
        // processDetail is set here because the submit button is only visible in edit mode, which
        // onEditMenuClick enters only after a plan has loaded.
        savePlan(processDetail.getProcessTaskId(), planNo, planQty, startTime, endTime, isPurge, note);
    }

    /**
     * date must not be null. If a known end is earlier than the new start, the end is moved to the
     * start: start 10:00 with end 09:00 leaves both at 10:00.
     */
    private void setStartDate(Date date) {
        startDate = date;
        String startTime = DateTimeUtils.formatDateTime(date);
        startDateView.getTvContent().setText(startTime);
        if (endDate != null && date.getTime() > endDate.getTime()) {
            endDate = date;
            endDateView.getTvContent().setText(startTime);
        }
    }

    /**
     * Needs startDate set, which showEndTimePicker checks before opening; an end before the start
     * shows a toast and keeps the old end.
     */
    private void setEndDate(Date date) {
        if (date.getTime() < startDate.getTime()) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
            return;
        }
        endDate = date;
        String dateTime = DateTimeUtils.formatDateTime(date);
        endDateView.getTvContent().setText(dateTime);
    }

    private void showStartTimePicker() {
        // The picker opens on the current start time, or on the current time when none is set.
        Calendar calendar = Calendar.getInstance();
        Date start = startDate;
        if (start != null) {
            calendar.setTime(start);
        }

        if (startTimePicker == null) {
            startTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, this::calculateFinishDate);
        } else {
            startTimePicker.setDate(calendar);
            startTimePicker.show();
        }
    }

    private void showEndTimePicker() {
        // An end time needs a start time to compare against in setEndDate, so the picker is not
        // opened without one.
        if (startDate == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_start_date));
            return;
        }

        Calendar calendar = Calendar.getInstance();
        Date end = endDate;
        if (end != null) {
            calendar.setTime(end);
        }

        if (endTimePicker == null) {
            endTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, this::setEndDate);
        } else {
            endTimePicker.setDate(calendar);
            endTimePicker.show();
        }
    }

    /**
     * The parameter is the new start time, not a finish time; it is passed by the start picker and
     * the quantity watcher, and null (no start yet) does nothing.
     */
    private void calculateFinishDate(Date finishDate) {
        if (finishDate == null) {
            return;
        }

        String qt = planQtyView.getEtContent().getText().toString().trim();
        // Without a loaded plan there is nothing to compute against: an unset end defaults to now,
        // then setStartDate moves it up if the start is later.
        if (TextUtils.isEmpty(partId)) {
            if (endDate == null) {
                endDate = new Date();
                String formateDate = DateTimeUtils.formatDateTime(endDate);
                endDateView.getTvContent().setText(formateDate);
            }
            setStartDate(finishDate);
            return;
        }

        //计算结束日期
        Api.getAssembleApi()
                .calculatePlanFinishDate(null,

                        processDetail.getProcessTaskId(),
                        qt,
                        DateTimeUtils.formatDateTime(finishDate),
                        null)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ASSY_CalculationPlanDateEntity>(this) {
                    @Override
                    public void dispose(int status,
                                        @Nullable ASSY_CalculationPlanDateEntity data) {
                        // The start is applied first so setStartDate's end adjustment runs, then
                        // the server's finish time overrides the end when it parses.
                        if (status >= 1 && data != null) {
                            //设置开始日期
                            setStartDate(finishDate);

                            Date finish =
                                    DateTimeUtils.parseDateTime(data.getPlanFinishDate());
                            // An unparsable finish time keeps whatever end setStartDate left.
                            if (finish == null) {
                                return;
                            }

                            endDate = finish;
                            endDateView.getTvContent().setText(data.getPlanFinishDate());
                            return;
                        }

                        //设置开始日期
                        setStartDate(finishDate);
                    }
                });
    }

    /**
     * The flag is sent as type "1" when silent and "0" otherwise; within this class it is called
     * only with false, from the get-number button.
     */
    private void fetchAutoPlanNumber(boolean silent) {
        String type = silent ? "1" : "0";
        Api.getAssembleApi()
                .getAutomaticPlanNumber(type)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<AutomaticPlanNumberEntity>>(this) {
                    @Override
                    public void dispose(int status,
                                        @Nullable List<AutomaticPlanNumberEntity> data) {
                        super.dispose(status, data);

                        if (status < 1) {
                            return;
                        }

                        // An empty list shows the auto-get failure toast and leaves the plan
                        // number field as it was.
                        if (data == null || data.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.auto_get_failed));
                            return;
                        }

                        String no = data.get(0).getPlanNumber();
                        // A null number becomes an empty string so the text and caret position
                        // below stay valid.
                        if (no == null) {
                            no = "";
                        }
                        planNoEdit.setText(no);
                        // The caret moves to the end only when the field has focus, so the user
                        // can keep typing after the fetched number.
                        if (planNoEdit.hasFocus()) {
                            planNoEdit.setSelection(no.length());
                        }
                    }
                });
    }

    /**
     * Copies every shown value from the entity into the form and the fields that mirror it
     * (partId, startDate, endDate, productColor, processRouteId); it is used both on load and to
     * undo a cancelled edit.
     */
    private void fillForm(@NonNull ASSY_ProcessDetailEntity procedurePlanEntity) {
        //计划单号
        planNoEdit.setText(procedurePlanEntity.getProcessTaskNo());
        partId = procedurePlanEntity.getPartId();

        //计划数量
        planQtyView.getEtContent().setTextNoListen(procedurePlanEntity.getQty());
        //订单号
        orderNoView.getEtContent().setText(procedurePlanEntity.getOrderNo());

        //开始日期
        startDate = DateTimeUtils.parseDateTime(procedurePlanEntity.getPlanStartDate());
        startDateView.getTvContent().setText(procedurePlanEntity.getPlanStartDate());

        //结束日期
        endDate = DateTimeUtils.parseDateTime(procedurePlanEntity.getPlanFinishDate());
        endDateView.getTvContent().setText(procedurePlanEntity.getPlanFinishDate());

        //加急
        purgeTextView.setText(getString(procedurePlanEntity.isUrgent() ? R.string.yes : R.string.no));
        purgeCheckBox.setChecked(procedurePlanEntity.isUrgent());

        //产品颜色
        productColor = procedurePlanEntity.getProductColor();
        productColorView.getTvContent().setText(procedurePlanEntity.getProductColor());
        //客户
        customerNameEdit.setText(procedurePlanEntity.getCustomerName());
        //规格尺寸
        modelSizeView.getEtContent().setText(procedurePlanEntity.getSpec());
        //备注
        noteView.getEtContent().setText(procedurePlanEntity.getComments());
        //产品名称
        productNameView.getTvContent().setText(procedurePlanEntity.getProductName());

        //工艺路线
        processRouteId = procedurePlanEntity.getProcessRouteId();
        // A plan without a process route shows the wu_text string instead of an empty name.
        if (StringUtils.isEmpty(processRouteId)) {
            workRouteView.getTvContent().setText(getString(R.string.wu_text));
        } else {
            workRouteView.getTvContent().setText(procedurePlanEntity.getProcessRouteName());
        }
        //自定义字段1
        customEditView1.setText(procedurePlanEntity.getOption1());
        //自定义字段2
        customEditView2.setText(procedurePlanEntity.getOption2());
        //自定义字段3
        customEditView3.setText(procedurePlanEntity.getOption3());
        //自定义字段4
        customEditView4.setText(procedurePlanEntity.getOption4());
        //自定义字段5
        customEditView5.setText(procedurePlanEntity.getOption5());
    }

    /**
     * Plans that allow editing get the menu icon, which offers edit and delete; other plans get
     * only the text button, which goes straight to delete after the permission check.
     */
    private void setupTitleBar() {
        if (processDetail.isAllowEdit()) {
            // The icon is hidden while editing, matching setEditMode hiding the right title area.
            titleBar.getIvRight().setVisibility(editing ? View.GONE : View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
                @Override
                public void onTitleClick(TextView tvRight) {

                }

                @Override
                public void onLeftClick(ImageView ivTitleLeft, MarkView mvLeft, TextView tvTitleLeft) {
                    closeAct();
                }

                @Override
                public void onRightClick(ImageView ivTitleRight, MarkView mvRight,
                              TextView tvTitleRight) {
                    // Read-only screens ignore the right action even if it was made visible.
                    if (readOnly) {
                        return;
                    }
                    showMenu();
                }
            });
        } else {
            titleBar.getIvRight().setVisibility(View.GONE);
            titleBar.getTvRight().setVisibility(editing ? View.GONE : View.VISIBLE);
            titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
                @Override
                public void onTitleClick(TextView tvRight) {

                }

                @Override
                public void onLeftClick(ImageView ivTitleLeft, MarkView mvLeft, TextView tvTitleLeft) {
                    closeAct();
                }

                @Override
                public void onRightClick(ImageView ivTitleRight, MarkView mvRight,
                              TextView tvTitleRight) {
                    if (readOnly) {
                        return;
                    }

                    // The permission check comes before the confirmation dialog, so no dialog is
                    // shown to users without delete rights.
                    if (!canDelete) {
                        ButtonPermissionUtils.showNoPermissionHint();
                        return;
                    }
                    confirmDeletePlan();
                }
            });
        }
    }

    /**
     * Type "3" with the user key selects the custom-field titles for this form; each of the five
     * custom rows is shown only when its title is non-empty.
     */
    private void loadCustomTitles() {
        Api.getApi1()
                .getCustomViewSettingsItemTitle(UserUtils.getKey(), "3")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {
                    @Override
                    public void dispose(int status,
                                        @Nullable CustomViewSettingsItemTitleEntity data) {
                        // On failure all five custom rows are hidden and the detail is still
                        // loaded, so a titles error does not block the plan.
                        if (status < 1 || data == null) {
                            customEditView1.setVisibility(View.GONE);
                            customEditView2.setVisibility(View.GONE);
                            customEditView3.setVisibility(View.GONE);
                            customEditView4.setVisibility(View.GONE);
                            customEditView5.setVisibility(View.GONE);
                            loadPlanDetail();
                            return;
                        }

                        customEditView1.setTitle(data.getCustomTitle1());
                        customEditView2.setTitle(data.getCustomTitle2());
                        customEditView3.setTitle(data.getCustomTitle3());
                        customEditView4.setTitle(data.getCustomTitle4());
                        customEditView5.setTitle(data.getCustomTitle5());

                        customEditView1.setVisibility(TextUtils.isEmpty(data.getCustomTitle1()) ? View.GONE : View.VISIBLE);
                        customEditView2.setVisibility(TextUtils.isEmpty(data.getCustomTitle2()) ? View.GONE : View.VISIBLE);
                        customEditView3.setVisibility(TextUtils.isEmpty(data.getCustomTitle3()) ? View.GONE : View.VISIBLE);
                        customEditView4.setVisibility(TextUtils.isEmpty(data.getCustomTitle4()) ? View.GONE : View.VISIBLE);
                        customEditView5.setVisibility(TextUtils.isEmpty(data.getCustomTitle5()) ? View.GONE : View.VISIBLE);

                        // The plan detail is requested once the titles request has finished, so
                        // the form is filled after the custom field titles and visibility are set.
                        loadPlanDetail();
                    }
                });
    }

    /**
     * Uses the task id of the loaded plan; the delete menu and title action are reachable only
     * after setupTitleBar ran for a loaded detail.
     */
    private void deletePlan() {
        Api.getAssembleApi()
                .deleteProcessTask(processDetail.getProcessTaskId())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int status, @Nullable Object object) {
                        super.dispose(status, object);
                        if (status < 1) {
                            return;
                        }

                        // The cached detail is dropped before closing so a later request for this
                        // plan does not get the deleted data.
                        DataCacheUtils.remove(requestCacheKey);
                        Intent intent = new Intent();
                        // The planDeleted extra lets the caller tell a delete apart from a save,
                        // which sets RESULT_OK without data.
                        intent.putExtra("planDeleted", true);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.delete_now)));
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
        productNameView = findViewById(R.id.ci_product_name);
        planQtyView = findViewById(R.id.ei_plan_qty);
        workRouteView = findViewById(R.id.ci_work_route);
        startDateView = findViewById(R.id.ci_plan_start_date);
        endDateView = findViewById(R.id.ci_plan_end_date);
        purgeCheckBox = findViewById(R.id.cb_is_purge);
        purgeTextView = findViewById(R.id.tv_is_purge);
        orderNoView = findViewById(R.id.ei_order_no);
        productColorView = findViewById(R.id.ci_product_color);
        modelSizeView = findViewById(R.id.ei_model_size);
        noteView = findViewById(R.id.ei_note);
        customEditView1 = findViewById(R.id.eiv_custom_1);
        customEditView2 = findViewById(R.id.eiv_custom_2);
        customEditView3 = findViewById(R.id.eiv_custom_3);
        customEditView4 = findViewById(R.id.eiv_custom_4);
        customEditView5 = findViewById(R.id.eiv_custom_5);
        // This screen only saves, so the submit-and-assign button is hidden and the submit button
        // is relabelled as save.
        submitAndAssignButton.setVisibility(View.GONE);
        submitButton.setText(getString(R.string.save_text));
        customerNameLabel = findViewById(R.id.tv_customer_name_label);

        workCenterView = findViewById(R.id.ci_work_center);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 1 is the colour chooser; on OK both the chosen name and the chooser's
            // list are taken over.
            if (requestCode == 1) {//颜色
                productColor = data.getStringExtra("colorName");
                colorData = data.getParcelableArrayListExtra("customData");
                productColorView.getTvContent().setText(productColor);
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == 1) {
                // A cancel without data keeps the current colour and list.
                if (data == null) {
                    return;
                }
                colorData = data.getParcelableArrayListExtra("customData");
                // When isNameAvailable reports true for the current colour against the returned
                // list, the shown colour is cleared.
                if (GF_ChooseProductColorActivity.isNameAvailable(null, productColor, colorData)) {
                    productColor = null;
                    productColorView.getTvContent().setText("");
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden when the screen pauses so it does not stay up over the next
        // screen.
        KeyboardUtils2.hideKeyboardForView(this, planNoEdit);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Read-only screens skip the permission check entirely, leaving both flags as they are.
        if (readOnly) {
            return;
        }

        // Both flags are reset before the asynchronous check so a missing function list or a
        // denied result leaves edit and delete refused.
        canEdit = false;
        canDelete = false;

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }

        String edit = functions.getPlanOrder().getEdit();
        String delete = functions.getPlanOrder().getDelete();

        // The codes are captured in local variables so the callback compares the result against
        // the same codes that were requested.
        ButtonPermissionUtils.hasPermission(this, result -> onPermissionResult(edit, delete, result), edit, delete);
    }
}
