/*
 * Shows one CNC process plan fetched by its id and lets a permitted user switch the same form into
 * an edit mode, save some of its fields, or delete the plan. initData loads the detail through a
 * cached request. fillPlanDetail copies it into the views and into startDate, endDate, processId
 * and selectedColor, and setEditMode switches the form between read-only and editable styling. The
 * title bar's more menu leads to edit or delete; each is gated by canEdit or canDelete, which
 * start false and become true only when an asynchronous permission check grants them. A save
 * writes the entered values back into planDetail, the snapshot that a cancelled edit is restored
 * from, and the date pickers keep the end from falling before the start.
 */
package com.belnoria.xiaozhuge.cnc.plan;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_GetProcessTaskDetailsEntity;
import com.belnoria.xiaozhuge.cnc.procedure.model.ProcedureListEntity;
import com.belnoria.xiaozhuge.cnc.task.model.AutomaticPlanNumberEntity;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.function.GF_ChooseProductColorActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.GExtendTextView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 计划详情
 */
public class CNC_ProcedurePlanDetailActivity extends BaseOrientationActivity {
    private TitleBar titleBar;

    private TextView mustPlanNoLabel;
    private GExtendEditText planNo;
    private TextView getPlanNoButton;

    private TextView mustWorkOrderNameLabel;
    private TextView processNameLabel;
    private GExtendTextView processName;
    private ImageView workOrderNameIcon;

    private GExtendTextView processNo;
    private LinearLayout processNoLayout;

    private TextView mustProcessTypeLabel;
    private TextView processTypeLabel;
    private GExtendTextView processType;

    private TextView mustPlanQtyLabel;
    private GExtendEditText planQty;

    private GExtendTextView planStartDateText;
    private AppCompatImageView planStartDateIcon;
    private LinearLayout planStartDateLayout;
    private GExtendTextView planEndDateText;
    private AppCompatImageView planEndDateIcon;
    private LinearLayout planEndDateLayout;

    private CheckBox urgentCheckBox;
    private TextView urgentText;

    private TextView orderNoLabel;
    private GExtendEditText orderNo;

    private TextView customerNameLabel;
    private GExtendEditText customerName;

    private TextView productColorLabel;
    private GExtendTextView productColor;
    private AppCompatImageView productColorIcon;

    private TextView modelSizeLabel;
    private GExtendEditText modelSize;

    private TextView materialNoLabel;
    private GExtendEditText materialNo;

    private TextView materialNameLabel;
    private GExtendEditText materialName;

    private GExtendEditText note;

    private Button submitButton;

    /**
     * planId identifies the plan for loading, saving and deleting, and also forms part of
     * cacheKey; it comes from the "plan_id" extra and is not reassigned afterwards.
     */
    private String planId;
    /**
     * processId is set only by fillPlanDetail, from the loaded or restored detail; submitPlan
     * refuses to save while it is empty.
     */
    private String processId;
    /**
     * productId is read from the "product_id" extra and is used only by onStartDateChosen, to
     * decide whether to default an empty end date.
     */
    private String productId;
    /**
     * selectedColor follows the color text: it is set from the loaded detail or from a color
     * returned for request code 1, and cleared when that request comes back cancelled and the
     * availability check passes.
     */
    private String selectedColor;

    /**
     * Both pickers are created on first use and then reused, with their date reset before each
     * show.
     */
    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;

    /**
     * startDate and endDate are the parsed values that validation and ordering checks use, while
     * the date text views hold the formatted strings that are actually sent when saving.
     */
    private Date startDate;
    private Date endDate;

    /**
     * productNote is filled from the detail but never read back when saving.
     */
    private ExtendEditText productNote;

    /**
     * canEdit and canDelete stay false until the permission callback grants them, and the edit and
     * delete handlers check them again on every tap.
     */
    private boolean canEdit = false;
    private boolean canDelete = false;
    /**
     * Built lazily by showMorePopup and kept for the life of the screen.
     */
    private PopupWindow morePopup;
    /**
     * isEditing is the single edit-mode flag; every path that changes it calls setEditMode right
     * after, so the views match the flag.
     */
    private boolean isEditing = false;

    /**
     * Cache key for the detail request, built from the request name and planId; deletePlan removes
     * this entry so a deleted plan is not served from cache later.
     */
    private String cacheKey;
    /**
     * Last loaded or successfully saved detail; confirmCancelEdit restores the form from it, and
     * onEditClick refuses to enter edit mode while it is null.
     */
    private CNC_GetProcessTaskDetailsEntity planDetail;

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_procedure_plan_detail;
    }

    @Override
    public void initData() {
        planId = getIntent().getStringExtra("plan_id");
        productId = getIntent().getStringExtra("product_id");

        // planId must be read before the key is built and the request is sent, since both depend
        // on it.
        cacheKey = DataCacheUtils.generateRequestCacheKey("getProcessTaskDetails", planId);
        loadPlanDetail();
    }

    @Override
    public void initEvent() {
        // onLeftClick closes the screen and onRightClick opens the more menu; onTitleClick does nothing.
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView imageView, MarkView markView, TextView textView) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView textView) {

            }

            @Override
            public void onRightClick(ImageView imageView, MarkView markView, TextView textView) {
                showMorePopup();
            }
        });

        // Each date row opens its picker when clicked, but setEditMode makes these rows
        // unclickable outside edit mode.
        planStartDateLayout.setOnClickListener(this::onStartDateClick);

        planEndDateLayout.setOnClickListener(this::onEndDateClick);

        submitButton.setOnClickListener(this::onSubmitClick);

        getPlanNoButton.setOnClickListener(this::onGetPlanNoClick);

        // Re-applies the current start date whenever the quantity changes, which can default an
        // empty end date to now when the quantity is empty or zero; onStartDateChosen returns at
        // once while startDate is null.
        planQty.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onStartDateChosen(startDate);
            }
        });

        // This call has to come after the click listeners are attached: setOnClickListener makes a
        // view clickable again, and it is setEditMode(false) that turns the date rows off, so the
        // screen opens read-only.
        setEditMode(isEditing);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);

        mustPlanNoLabel = findViewById(R.id.must_plan_no);
        planNo = findViewById(R.id.et_plan_no);
        getPlanNoButton = findViewById(R.id.btn_get_plan_no);

        mustWorkOrderNameLabel = findViewById(R.id.tv_must_work_order_name);
        processNameLabel = findViewById(R.id.tv_process_name_label);
        processName = findViewById(R.id.tv_process_name);
        workOrderNameIcon = findViewById(R.id.iv_work_order_name);

        processNo = findViewById(R.id.tv_process_no);
        processNoLayout = findViewById(R.id.ll_process_no);

        mustProcessTypeLabel = findViewById(R.id.tv_must_process_type);
        processTypeLabel = findViewById(R.id.tv_process_type_label);
        processType = findViewById(R.id.tv_process_type);

        mustPlanQtyLabel = findViewById(R.id.must_plan_qty);
        planQty = findViewById(R.id.et_plan_qty);

        planStartDateText = findViewById(R.id.tv_plan_start_date);
        planStartDateIcon = findViewById(R.id.iv_plan_start_date);
        planStartDateLayout = findViewById(R.id.ll_plan_start_date);

        planEndDateText = findViewById(R.id.tv_plan_end_date);
        planEndDateIcon = findViewById(R.id.iv_plan_end_date);
        planEndDateLayout = findViewById(R.id.ll_plan_end_date);

        urgentCheckBox = findViewById(R.id.cb_is_purge);
        urgentText = findViewById(R.id.tv_is_purge);

        orderNoLabel = findViewById(R.id.tv_order_no_label);
        orderNo = findViewById(R.id.et_order_no);

        customerNameLabel = findViewById(R.id.tv_customer_name_label);
        customerName = findViewById(R.id.et_customer_name);

        productColorLabel = findViewById(R.id.tv_product_color_label);
        productColor = findViewById(R.id.tv_product_color);
        productColorIcon = findViewById(R.id.iv_product_color);

        modelSizeLabel = findViewById(R.id.tv_model_size_label);
        modelSize = findViewById(R.id.et_model_size);

        materialNoLabel = findViewById(R.id.tv_material_no_label);
        materialNo = findViewById(R.id.et_material_no);

        materialNameLabel = findViewById(R.id.tv_material_name_label);
        materialName = findViewById(R.id.et_material_name);

        note = findViewById(R.id.et_note);

        submitButton = findViewById(R.id.btn_submit);

        productNote = findViewById(R.id.et_product_note);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returns a chosen color name and request code 4 a chosen procedure whose
        // name, number and type are copied into the display fields; other codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    selectedColor = data.getStringExtra("colorName");
                    productColor.setText(selectedColor);
                    break;
                case 4:
                    ProcedureListEntity procedureListEntity = (ProcedureListEntity) data.getSerializableExtra("chooseProcedureData");
                    if (procedureListEntity != null) {
                        processName.setText(procedureListEntity.getProcedureName());
                        processNo.setText(procedureListEntity.getProcedureNo());
                        processType.setText(procedureListEntity.getProcedureType());
                    }
                    break;
                default:
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == 1) {
                // A cancelled color picker may return no Intent at all, in which case there is
                // nothing to compare and the current color stays.
                if (data == null) {
                    return;
                }

                ArrayList customData = data.getParcelableArrayListExtra("customData");
                // 已选颜色被移除时清空
                if (GF_ChooseProductColorActivity.isNameAvailable(null,
                        selectedColor, customData)) {
                    selectedColor = null;
                    productColor.setText("");
                }
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The flags are reset before the asynchronous permission query so the menu starts locked;
        // if no function set is available they stay false and both menu actions show the
        // no-permission hint.
        canEdit = false;
        canDelete = false;

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions != null) {
            String edit = functions.getPlanOrder().getEdit();
            String remove = functions.getPlanOrder().getDelete();
            // One query covers both the edit and the delete code, and its callback updates both
            // flags together.
            ButtonPermissionUtils.hasPermission(this,
                    permissions -> updateButtonPermissions(edit, remove, permissions),
                    edit, remove);
        }
    }

    /**
     * Only ever raises a flag to true; a code missing from the result leaves its flag unchanged,
     * which is false after initViews. Example: a result containing only the edit code gives
     * canEdit true and canDelete false.
     */
    private void updateButtonPermissions(String editPermission, String removePermission,
                                         List<HasInterfacePermissionEntity> permissions) {
        if (ButtonPermissionUtils.hasPermissionInResult(editPermission, permissions)) {
            canEdit = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(removePermission, permissions)) {
            canDelete = true;
        }
    }

    private void onEditClick(View v) {
        // The popup is dismissed first so the menu closes whichever branch returns below.
        morePopup.dismiss();

        // Checks run in order: a loaded detail, then the permission, then the toggle; without a
        // detail there would be nothing to restore if the edit is cancelled.
        CNC_GetProcessTaskDetailsEntity planDetail = this.planDetail;
        if (planDetail == null) {
            ToastUtils.showNormalToast(getString(R.string.get_plan_detail_failed_not_edit));
            return;
        }

        if (!canEdit) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        // The same menu item acts as a toggle: while editing it asks before discarding changes;
        // otherwise it enters edit mode at once.
        if (isEditing) {
            confirmCancelEdit(planDetail);
        } else {
            isEditing = true;

            // 编辑
            setEditMode(true);
        }
    }

    private void onDeleteClick(View v) {
        // Delete needs only the permission, not a loaded detail, because it works from planId
        // alone.
        morePopup.dismiss();
        if (!canDelete) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        confirmDeletePlan();
    }

    private void loadPlanDetail() {
        // The request goes through Requester with cacheKey, the same key that deletePlan clears;
        // the observer carries the generic error text and a loading view is attached below.
        Requester.request(Api.getCncApi().getProcessTaskDetails(planId))
                .cacheKey(cacheKey)
                .subscribe(new ResponseObserver<CNC_GetProcessTaskDetailsEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode,
                                        @Nullable CNC_GetProcessTaskDetailsEntity data) {
                        super.dispose(resultCode, data);
                        // Results below 1 count as failure and leave the form and the snapshot
                        // untouched.
                        if (resultCode < 1) {
                            return;
                        }

                        // A successful load replaces the snapshot and drops edit mode, so any
                        // unsaved input is overwritten by fillPlanDetail.
                        if (data != null) {
                            planDetail = data;

                            // 退出编辑
                            if (isEditing) {
                                isEditing = false;
                                setEditMode(isEditing);
                            }

                            fillPlanDetail(planDetail);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void setEditMode(boolean editMode) {
        // Only plan number, quantity, the two dates, note and urgency become editable; the other
        // fields stay disabled and are greyed out in edit mode to show they cannot change.
        titleBar.getTvTitle().setText(editMode ? R.string.edit_text : R.string.plan_detail);

        planNo.setEnabled(editMode);
        planQty.setEnabled(editMode);
        planStartDateLayout.setClickable(editMode);
        planEndDateLayout.setClickable(editMode);
        note.setEnabled(editMode);

        int visibility;
        // The urgent checkbox replaces the yes/no text while editing and the text returns in read
        // mode; fillPlanDetail and saveProcessTask keep both in sync.
        visibility = editMode ? View.VISIBLE : View.GONE;
        urgentCheckBox.setVisibility(visibility);
        urgentText.setVisibility(editMode ? View.GONE : View.VISIBLE);

        // Read mode uses a darker color for labels than for values, while edit mode greys out both
        // for the locked fields.
        int textColor333 = ScreenUtils2.getColor(R.color.text_color_333);
        int textColor666 = ScreenUtils2.getColor(R.color.text_color_666);
        int textColorCCC = ScreenUtils2.getColor(R.color.text_color_ccc);
        if (editMode) {
            processNameLabel.setTextColor(textColorCCC);
            processTypeLabel.setTextColor(textColorCCC);
            orderNoLabel.setTextColor(textColorCCC);
            customerNameLabel.setTextColor(textColorCCC);
            productColorLabel.setTextColor(textColorCCC);
            processNameLabel.setTextColor(textColorCCC);
            modelSizeLabel.setTextColor(textColorCCC);
            materialNameLabel.setTextColor(textColorCCC);
            materialNoLabel.setTextColor(textColorCCC);

            processName.setTextColor(textColorCCC);
            processType.setTextColor(textColorCCC);
            orderNo.setTextColor(textColorCCC);
            customerName.setTextColor(textColorCCC);
            productColor.setTextColor(textColorCCC);
            modelSize.setTextColor(textColorCCC);
            materialNo.setTextColor(textColorCCC);
            materialName.setTextColor(textColorCCC);

            // Required-field markers are shown in edit mode and set INVISIBLE, not GONE, in read
            // mode, so they keep their space and the labels stay aligned.
            visibility = View.VISIBLE;
            mustPlanNoLabel.setVisibility(visibility);
            mustWorkOrderNameLabel.setVisibility(visibility);
            mustPlanQtyLabel.setVisibility(visibility);
            mustProcessTypeLabel.setVisibility(visibility);

            // The process number row is hidden while editing and shown again in read mode.
            processNoLayout.setVisibility(View.GONE);

            planStartDateIcon.setVisibility(View.VISIBLE);
            planEndDateIcon.setVisibility(View.VISIBLE);

            // The color and work order icons are hidden in both modes.
            productColorIcon.setVisibility(View.GONE);
            workOrderNameIcon.setVisibility(View.GONE);

            submitButton.setVisibility(View.VISIBLE);

            getPlanNoButton.setVisibility(View.VISIBLE);

            // Hints appear only while editing, so an empty read-only field shows blank instead of
            // a prompt.
            planNo.setHint(getString(R.string.please_input_text));
            planQty.setHint(getString(R.string.please_input_text));
            planStartDateText.setHint(getString(R.string.please_choose));
            planEndDateText.setHint(getString(R.string.please_choose));
            note.setHint(getString(R.string.please_input_text));
        } else {
            processNameLabel.setTextColor(textColor333);
            processTypeLabel.setTextColor(textColor333);
            orderNoLabel.setTextColor(textColor333);
            customerNameLabel.setTextColor(textColor333);
            productColorLabel.setTextColor(textColor333);
            processNameLabel.setTextColor(textColor333);
            modelSizeLabel.setTextColor(textColor333);
            materialNameLabel.setTextColor(textColor333);
            materialNoLabel.setTextColor(textColor333);

            processName.setTextColor(textColor666);
            processType.setTextColor(textColor666);
            orderNo.setTextColor(textColor666);
            customerName.setTextColor(textColor666);
            productColor.setTextColor(textColor666);
            modelSize.setTextColor(textColor666);
            materialNo.setTextColor(textColor666);
            materialName.setTextColor(textColor666);

            visibility = View.INVISIBLE;
            mustPlanNoLabel.setVisibility(visibility);
            mustWorkOrderNameLabel.setVisibility(visibility);
            mustPlanQtyLabel.setVisibility(visibility);
            mustProcessTypeLabel.setVisibility(visibility);

            processNoLayout.setVisibility(View.VISIBLE);

            planStartDateIcon.setVisibility(View.GONE);
            planEndDateIcon.setVisibility(View.GONE);

            productColorIcon.setVisibility(View.GONE);
            workOrderNameIcon.setVisibility(View.GONE);

            submitButton.setVisibility(View.GONE);

            getPlanNoButton.setVisibility(View.GONE);

            planNo.setHint("");
            planQty.setHint("");
            planStartDateText.setHint("");
            planEndDateText.setHint("");
            note.setHint("");
        }
    }

    private void showMorePopup() {
        // The popup and its listeners are built once, so the enabled look of each item reflects
        // canEdit and canDelete at that moment; the click handlers check the flags again on every
        // tap.
        if (morePopup == null) {
            View morePopupView = LayoutInflater.from(this)
                    .inflate(R.layout.pop_menu_plan_detail, null);
            ScreenUtils2.scaleView(morePopupView);

            LinearLayout editLayout = morePopupView.findViewById(R.id.ll_edit);
            TextView editText = morePopupView.findViewById(R.id.tv_edit);
            ButtonPermissionUtils.setImageAndTextEnable((ImageView) morePopupView.findViewById(R.id.iv_edit),
                    editText, canEdit);

            LinearLayout deleteLayout = morePopupView.findViewById(R.id.ll_delete);
            TextView deleteText = morePopupView.findViewById(R.id.tv_delete);
            ButtonPermissionUtils.setImageAndTextEnable((ImageView) morePopupView.findViewById(R.id.iv_delete),
                    deleteText, canDelete);

            // A non-null background together with setFocusable lets a tap outside the popup or the
            // back key dismiss it.
            morePopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            editLayout.setOnClickListener(this::onEditClick);
            deleteLayout.setOnClickListener(this::onDeleteClick);
            morePopup.setContentView(morePopupView);
            morePopup.setFocusable(true);
            morePopup.setBackgroundDrawable(new ColorDrawable());
        }

        //noinspection ConstantConditions
        ((TextView) morePopup.getContentView()
                .findViewById(R.id.tv_edit))
                .setText(getString(isEditing ? R.string.exit_edit : R.string.edit_text));

        // Before each show the edit item's label is refreshed to read exit-edit or edit according
        // to isEditing; the popup is anchored under the right title bar icon.
        morePopup.showAsDropDown(titleBar.getIvRight());
    }

    private void saveProcessTask(String planNo,
                                 String qty,
                                 String orderNo,
                                 String planStartDate,
                                 String planFinishDate,
                                 String customerName,
                                 String materialNo,
                                 String materialName,
                                 String spec,
                                 String comments,
                                 String urgent) {
        // Only planId, plan number, quantity, the two date strings, comments and the urgent flag
        // go to the server; the other arguments are used only to update the local snapshot after
        // success.
        Api.getCncApi().editProcessTask(planId,
                planNo,
                qty,
                planStartDate,
                planFinishDate,
                comments,
                urgent)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int resultCode,
                                        @Nullable Object data) {
                        super.dispose(resultCode, data);
                        if (resultCode < 1) {
                            return;
                        }

                        // The snapshot is normally already set, because editing requires a loaded
                        // detail; the null branch still builds one with planId so the values below
                        // can be stored.
                        if (planDetail == null) {
                            planDetail = new CNC_GetProcessTaskDetailsEntity();
                            planDetail.setPlanId(planId);
                        }
                        planDetail.setPlanNo(planNo);
                        planDetail.setProcessId(processId);
                        // Process and color values are read from the views, because they are not
                        // among this method's parameters.
                        planDetail.setProcessName(processName.getText().toString());
                        planDetail.setProcessNo(processNo.getText().toString());
                        planDetail.setProcessType(processType.getText().toString());
                        planDetail.setQty(qty);
                        planDetail.setOrderNo(orderNo);
                        planDetail.setPlanStartDate(planStartDate);
                        planDetail.setPlanFinishDate(planFinishDate);
                        planDetail.setCustomerName(customerName);
                        planDetail.setMaterialNo(materialNo);
                        planDetail.setMaterialName(materialName);
                        planDetail.setSpec(spec);
                        planDetail.setProductColor(productColor.getText().toString());
                        planDetail.setComments(comments);
                        // submitPlan passes urgent as "1" or "0", so "1" maps to true and anything
                        // else to false.
                        planDetail.setUrgent("1".equals(urgent));

                        // Tells the calling screen that the plan changed; no Intent is attached.
                        setResult(RESULT_OK);

                        // 退出编辑
                        isEditing = false;
                        setEditMode(isEditing);

                        // The read-mode urgent text and the checkbox are refreshed from the saved
                        // value here, because setEditMode only toggles their visibility.
                        urgentText.setText(getString(planDetail.isUrgent() ?
                                R.string.yes : R.string.no));
                        urgentCheckBox.setChecked(planDetail.isUrgent());
                    }
                }.setLoadingView(getString(R.string.saving)));
    }

    private void submitPlan() {
        // Validation stops at the first failing field, in this order: plan number, work order
        // (processId), quantity, start date, end date, each with its own toast; all other fields
        // may be empty.
        String planNo = this.planNo.getText().toString().trim();
        if (TextUtils.isEmpty(planNo)) {
            ToastUtils.showNormalToast(getString(R.string.plan_no_hint_text));
            return;
        }

        String processId = this.processId;
        if (TextUtils.isEmpty(processId)) {
            ToastUtils.showNormalToast(getString(R.string.not_choose_work_order_hint));
            return;
        }

        String qty = this.planQty.getText().toString().trim();
        // The quantity is only checked for being non-empty; its numeric value is not examined
        // before sending.
        if (TextUtils.isEmpty(qty)) {
            ToastUtils.showNormalToast(getString(R.string.plan_qty_hint_text));
            return;
        }

        Date startDate = this.startDate;
        if (startDate == null) {
            ToastUtils.showNormalToast(getString(R.string.start_time_not_null));
            return;
        }

        Date endDate = this.endDate;
        if (endDate == null) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_null));
            return;
        }

        String orderNo = this.orderNo.getText().toString().trim();
        // The saved dates are the displayed strings, which applyStartDate, applyEndDate and
        // fillPlanDetail set alongside startDate and endDate.
        String planStartDate = this.planStartDateText.getText().toString().trim();
        String planFinishDate = this.planEndDateText.getText().toString().trim();
        boolean urgent = urgentCheckBox.isChecked();
        String customerName = this.customerName.getText().toString().trim();
        String materialNo = this.materialNo.getText().toString().trim();
        String materialName = this.materialName.getText().toString().trim();
        String spec = modelSize.getText().toString().trim();
        String comments = note.getText().toString().trim();

        saveProcessTask(planNo,
                qty,
                orderNo,
                planStartDate,
                planFinishDate,
                customerName,
                materialNo,
                materialName,
                spec,
                comments,
                urgent ? "1" : "0");
    }

    private void showStartTimePicker() {
        // The picker starts from the current time when no start date exists, otherwise from the
        // stored start.
        Calendar instance = Calendar.getInstance();
        if (startDate != null) {
            instance.setTime(startDate);
        }
        if (startTimePicker == null) {
            // The first call gets the picker from DialogUtils.showYMDHMTimePop with
            // onStartDateChosen as the callback; later calls reset the date on the stored instance
            // and show it again.
            startTimePicker = DialogUtils.showYMDHMTimePop(context, instance, this::onStartDateChosen);
        } else {
            startTimePicker.setDate(instance);
            startTimePicker.show();
        }
    }

    private void showEndTimePicker() {
        // An end date can only be picked once a start date exists, which lets applyEndDate compare
        // against startDate without a null check.
        if (startDate == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_start_date));
            return;
        }

        Calendar instance = Calendar.getInstance();
        if (endDate != null) {
            instance.setTime(endDate);
        }
        if (endTimePicker == null) {
            endTimePicker = DialogUtils.showYMDHMTimePop(context, instance, this::applyEndDate);
        } else {
            endTimePicker.setDate(instance);
            endTimePicker.show();
        }
    }

    /**
     * The passed detail is the last loaded or saved snapshot, so the right button discards all
     * unsaved input and restores those values before leaving edit mode; the left button leaves the
     * form and edit mode as they are.
     */
    private void confirmCancelEdit(@NonNull final CNC_GetProcessTaskDetailsEntity planDetail) {
        String msg = getString(R.string.confirm_cancel_edit);
        showMessageDialogWithTitleCancelable(getString(R.string.hint_label),
                msg,
                false,
                new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        fillPlanDetail(planDetail);

                        isEditing = false;
                        setEditMode(isEditing);
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
    }

    /**
     * Deletion starts only from the right button of this dialog; the left button does nothing.
     */
    private void confirmDeletePlan() {
        String msg = getString(R.string.confirm_delete_plan);
        showMessageDialogWithTitleCancelable(getString(R.string.hint_label),
                msg,
                false,
                new OnTwoBtnClickListener() {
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
     * Called both by the start picker and by the quantity watcher, so a null date, meaning no
     * start chosen yet, is ignored.
     */
    private void onStartDateChosen(Date date) {
        if (date == null) {
            return;
        }

        String qty = planQty.getText().toString().trim();
        // With no product id, no quantity or a quantity that parses to 0, an empty end date is
        // first defaulted to the current time; in every case the start date is then applied.
        // Example: endDate null, quantity "0", start picked an hour from now: endDate becomes now,
        // then applyStartDate finds the start later and moves the end up to the start.
        if (TextUtils.isEmpty(productId)
                || TextUtils.isEmpty(qty)
                || NumberFormatUtils.parseInt(qty) == 0) {
            if (endDate == null) {
                endDate = new Date();
                planEndDateText.setText(DateTimeUtils.formatDateTime(endDate));
            }

            applyStartDate(date);

            return;
        }

        applyStartDate(date);
    }

    private void deletePlan() {
        // On success the cache entry is removed, RESULT_OK is set and the screen closes; a failure
        // shows the delete-failed text and keeps the screen open.
        Api.getCncApi().deleteProcessTask(planId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int resultCode,
                                        @Nullable Object data) {
                        super.dispose(resultCode, data);
                        if (resultCode < 1) {
                            return;
                        }

                        DataCacheUtils.remove(cacheKey);

                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    private void fillPlanDetail(@NonNull CNC_GetProcessTaskDetailsEntity planDetail) {
        // processId is assigned here, giving submitPlan the value it requires.
        processId = planDetail.getProcessId();
        processNo.setText(planDetail.getProcessNo());
        processName.setText(planDetail.getProcessName());
        processType.setText(planDetail.getProcessType());
        planNo.setText(planDetail.getPlanNo());
        // setTextNoListen keeps the quantity watcher from firing, which would otherwise rerun
        // onStartDateChosen with the previous startDate before the dates below are loaded.
        planQty.setTextNoListen(planDetail.getQty());
        orderNo.setText(planDetail.getOrderNo());
        // The Date fields are parsed from the server strings, while the text views show those
        // strings exactly as received.
        startDate = DateTimeUtils.parseDateTime(planDetail.getPlanStartDate());
        planStartDateText.setText(planDetail.getPlanStartDate());
        endDate = DateTimeUtils.parseDateTime(planDetail.getPlanFinishDate());
        planEndDateText.setText(planDetail.getPlanFinishDate());
        urgentText.setText(getString(planDetail.isUrgent() ? R.string.yes : R.string.no));
        urgentCheckBox.setChecked(planDetail.isUrgent());
        // Keeping selectedColor equal to the loaded color lets the cancelled-color check in
        // onActivityResult compare against the current value.
        selectedColor = planDetail.getProductColor();
        productColor.setText(planDetail.getProductColor());
        customerName.setText(planDetail.getCustomerName());
        materialNo.setText(planDetail.getMaterialNo());
        materialName.setText(planDetail.getMaterialName());
        modelSize.setText(planDetail.getSpec());
        note.setText(planDetail.getComments());
        productNote.setText(planDetail.getProductRemark());
    }

    private void fetchAutoPlanNumber(boolean organization) {
        // The flag is sent as "1" or "0"; onGetPlanNoClick, the only caller here, passes false.
        String organ = organization ? "1" : "0";
        Api.getCncApi().getAutomaticPlanNumber(organ)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<AutomaticPlanNumberEntity>>(this) {
                    @Override
                    public void dispose(int resultCode,
                                        @Nullable List<AutomaticPlanNumberEntity> data) {
                        super.dispose(resultCode, data);
                        if (resultCode < 1) {
                            return;
                        }

                        // An empty or missing list is reported as a failed fetch and leaves the
                        // plan number unchanged.
                        if (data == null || data.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.auto_get_failed));
                            return;
                        }

                        // Only the first entry is used, and a null number becomes an empty string
                        // so the text and the selection length below are both valid.
                        String planNumber = data.get(0).getPlanNumber();
                        if (planNumber == null) {
                            planNumber = "";
                        }

                        planNo.setText(planNumber);
                        // After the text is replaced, the cursor moves to its end, but only if the
                        // field has focus.
                        if (planNo.hasFocus()) {
                            planNo.setSelection(planNumber.length());
                        }
                    }
                });
    }

    /**
     * Stores and displays the new start, then moves an existing end up to the start if the end is
     * earlier. Example: end 09:00 and new start 10:00 give end 10:00; equal times are left alone.
     */
    private void applyStartDate(Date startDate) {
        this.startDate = startDate;

        String startDateStr = DateTimeUtils.formatDateTime(startDate);
        planStartDateText.setText(startDateStr);

        if (endDate != null) {
            if (startDate.getTime() > endDate.getTime()) {
                endDate = startDate;

                planEndDateText.setText(startDateStr);
            }
        }
    }

    private void applyEndDate(Date endDate) {
        // An end strictly earlier than the start is rejected with a toast and the previous end is
        // kept; an end equal to the start is accepted.
        if (endDate.getTime() < startDate.getTime()) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
            return;
        }

        this.endDate = endDate;
        planEndDateText.setText(DateTimeUtils.formatDateTime(endDate));
    }

    private void onStartDateClick(View v) {
        // The keyboard is hidden first, with planNo as the view, so it does not stay open over the
        // picker.
        KeyboardUtils2.hideKeyboardForView(this, planNo);
        showStartTimePicker();
    }

    private void onEndDateClick(View v) {
        KeyboardUtils2.hideKeyboardForView(this, planNo);
        showEndTimePicker();
    }

    private void onSubmitClick(View v) {
        submitPlan();
    }

    private void onGetPlanNoClick(View v) {
        // Requests a generated number with the flag false and writes it into the plan number
        // field.
        fetchAutoPlanNumber(false);
    }
}
