/*
 * Shows one production plan by id and lets the user edit, save or delete it. Loading is a chain:
 * initData reads the intent extras and calls loadCustomTitles, and its response handler calls
 * fetchPlanDetail whether or not the titles arrived. fetchPlanDetail then stores planDetail,
 * chooses the title bar's right action and fills the form. The editing flag and setEditMode switch
 * the form between display and edit; saving sends every field and copies the values into
 * planDetail, while cancelling refills the form from it. Changing the start date or the quantity
 * asks the server for a new finish date once a product is known, and setStartDate and setEndDate
 * keep the end from falling before the start; edit and delete are gated by the permission flags
 * set from initViews and by the readOnly extra.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_CalculationPlanDateEntity;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_PlanDetailEntity;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_WorkCenterEntity;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_ChosenWorkRouterEntity;
import com.belnoria.xiaozhuge.cnc.procedure.CNC_WorkRouterManageActivity;
import com.belnoria.xiaozhuge.cnc.task.model.AutomaticPlanNumberEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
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

import picker.TimePickerDialog;
import helper.LoadingHelper;
import rx.RxSchedulers;
import screen.ScreenUtils2;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 计划详情
 * 1.计划ID（必传）
 */
public class ASSY_PlanDetailActivity extends BaseOrientationActivity {
    /**
     * Request code for the route chooser started in openWorkRouteChooser. onActivityResult
     * switches on it alongside REQUEST_CODE_PRODUCT_COLOR, so the two values must stay different.
     */
    private static final int REQUEST_CODE_WORK_ROUTE = 3;
    /**
     * Request code for the color chooser started in openColorChooser; it is handled for both OK
     * and cancelled results.
     */
    private static final int REQUEST_CODE_PRODUCT_COLOR = 1;
    private TitleBar titleBar;
    private EditText planNoInput;
    private View planNoRequiredMark;
    private EditText customerNameInput;
    private Button submitButton;
    private Button submitAndAssignButton;
    private TextView getPlanNoButton;
    private GExtendChooseItemView productNameItem;
    private GExtendEditItemView planQtyItem;
    private GExtendChooseItemView workRouteItem;
    private GExtendChooseItemView startDateItem;
    private GExtendChooseItemView endDateItem;
    private CheckBox urgentCheck;
    private TextView urgentText;
    private GExtendEditItemView orderNoItem;
    private GExtendChooseItemView productColorItem;
    private GExtendEditItemView modelSizeItem;
    private GExtendEditItemView noteItem;
    private TextView chooseCustomerButton;
    private GExtendEditItemView customField1Item;
    private GExtendEditItemView customField2Item;
    private GExtendEditItemView customField3Item;
    private GExtendEditItemView customField4Item;
    private GExtendEditItemView customField5Item;

    /**
     * True while the form is in edit mode. Each place that changes it also calls setEditMode with
     * the same value, and showMenuPopup and loadWorkCenters read it to pick the menu label and
     * decide whether work centers are kept.
     */
    private boolean editing = false;
    /**
     * Set to true only by checkButtonPermissions. initViews resets both flags to false before
     * asking again, so a permission that is not granted leaves its flag false.
     */
    private boolean hasEditPermission = false;
    private boolean hasDeletePermission = false;
    /**
     * Created lazily on the first showMenuPopup call and reused after that; the menu click
     * handlers dismiss it before acting.
     */
    private PopupWindow menuPopup;
    /**
     * Each picker is created on first use and then reused; later opens only reset its date and
     * show it again.
     */
    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;
    /**
     * Parsed start and end of the plan. setStartDate and setEndDate keep the end from being
     * earlier than the start, and validateAndSave refuses to save while either is null.
     */
    private Date startDate;
    private Date endDate;
    private String planId;
    /**
     * Built in initData from the plan id. fetchPlanDetail caches the detail under this key and
     * deletePlan2 removes it.
     */
    private String cacheKey;
    /**
     * Built on the first showCustomerDialog call; loadCustomers pushes fresh lists into it
     * afterwards.
     */
    private AutoListDialog<ListCustomerEntity> customerDialog;
    /**
     * Last plan copy, taken from the server or from a successful save. confirmCancelEdit refills
     * the form from it, and it stays null until the first detail response arrives.
     */
    private ASSY_PlanDetailEntity planDetail;
    private List<ListCustomerEntity> customers;
    /**
     * From the "read_only" extra. When true, the title bar's right area stays hidden and right
     * clicks are ignored.
     */
    private boolean readOnly;
    /**
     * From the "canEditWorkRoute" extra. Only when it is set does the route item become clickable
     * in edit mode and work centers load on entering edit.
     */
    private boolean canEditWorkRoute;

    /**
     * Route id sent with the save and with the finish-date calculation. It is set from the plan
     * detail or from the route chooser.
     */
    private String processRouteId;
    private LoadingHelper loadingHelper;

    /**
     * Color name and color list exchanged with GF_ChooseProductColorActivity. Both are sent out in
     * openColorChooser and replaced from the result in onActivityResult.
     */
    private String productColor;
    private ArrayList<ProductColorResult.ProductColorsBean> productColorData;
    /**
     * Taken from the plan's part id. An empty value blocks loading customers and makes
     * recalculateFinishDate skip the server call.
     */
    private String productId;

    /**
     * Applies a route picked in the chooser. A non-empty id shows the route name and loads its
     * work centers. An empty id blanks the name and clears loadingHelper, so centers from an older
     * route do not stay shown.
     */
    private void applyProcessRoute(String id, String name) {
        processRouteId = id;
        if (!StringUtils.isEmpty(processRouteId)) {
            workRouteItem.getTvContent().setText(name);
            loadWorkCenters();
        } else {
            workRouteItem.getTvContent().setText("");
            loadingHelper.clear();
        }
    }

    /**
     * Checks the required fields in this order: plan number, quantity, start, end. The first gap
     * shows its hint toast and nothing is sent. Example: with a plan number filled in but an empty
     * quantity, it stops at the quantity hint even if both dates are also missing.
     */
    private void validateAndSave() {
        String planNo = planNoInput.getText().toString().trim();
        if (TextUtils.isEmpty(planNo)) {
            ToastUtils.showNormalToast(getString(R.string.plan_no_hint_text));
            return;
        }
        String qty = planQtyItem.getEtContent().getText().toString().trim();
        if (TextUtils.isEmpty(qty)) {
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

        // Urgency is sent to the server as the string "1" or "0"; savePlan maps it back to a
        // boolean with "1".equals.
        String isUrgent = "0";
        if (urgentCheck.isChecked()) {
            isUrgent = "1";
        }
        String orderNo = orderNoItem.getEtContent().getText().toString().trim();
        // The dates are sent as the text shown in the items. That text is the server string from
        // fillPlanDetail, or the formatDateTime output after a later pick; it is not re-formatted
        // from startDate and endDate.
        String planStartDate = startDateItem.getTvContent().getText().toString().trim();
        String planFinishDate = endDateItem.getTvContent().getText().toString().trim();
        String customerName = customerNameInput.getText().toString().trim();
        // Unlike the other fields, the color text is sent without trimming.
        String productColor = productColorItem.getTvContent().getText().toString();
        String spec = modelSizeItem.getEtContent().getText().toString().trim();
        String comment = noteItem.getEtContent().getText().toString().trim();

        savePlan(planNo, qty, planStartDate,
                planFinishDate, isUrgent, orderNo, customerName,
                productColor, spec, comment,
                customField1Item.getText().trim(), customField2Item.getText().trim(),
                customField3Item.getText().trim(), customField4Item.getText().trim(),
                customField5Item.getText().trim());
    }

    /**
     * Opens the end picker only after a start exists, because setEndDate compares the chosen end
     * against startDate. The picker opens at the current end, or at the current time when no end
     * is set.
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
            endTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, date -> setEndDate(date));
        } else {
            endTimePicker.setDate(calendar);
            endTimePicker.show();
        }
    }

    /**
     * Same pattern as the end picker. A chosen start goes through recalculateFinishDate rather
     * than straight to setStartDate, so the end can be recomputed.
     */
    private void showStartTimePicker() {
        Calendar calendar = Calendar.getInstance();
        if (startDate != null) {
            calendar.setTime(startDate);
        }
        if (startTimePicker == null) {
            startTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, date -> recalculateFinishDate(date));
        } else {
            startTimePicker.setDate(calendar);
            startTimePicker.show();
        }
    }

    /**
     * Asks before leaving edit mode. The right button refills every field from the saved
     * planDetail, dropping unsaved input, and turns edit mode off. The left button leaves the form
     * as it is.
     */
    private void confirmCancelEdit(@NonNull ASSY_PlanDetailEntity planDetailEntity) {
        String hint = getString(R.string.confirm_cancel_edit);
        showMessageDialogWithTitleCancelable(getString(R.string.hint_label), hint, false, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                fillPlanDetail(planDetailEntity);
                editing = false;
                setEditMode(false);
            }
        });
    }

    /**
     * Delete needs a second confirmation; only the right button goes on to deletePlan2.
     */
    private void showDeleteConfirm() {
        String message = getString(R.string.confirm_delete_plan);
        showMessageDialogWithTitleCancelable(getString(R.string.hint_label), message, false, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                deletePlan2();
            }
        });
    }

    /**
     * Applies a new start and derives the end. It is called from the start picker and from every
     * quantity change; the quantity path passes the current startDate, so a null start returns at
     * once. Without a product the server is not asked: if no end exists, the current time is
     * filled in, and setStartDate then pushes that end up to the start when needed. With a
     * product, the server computes the finish from the route, quantity and start.
     */
    private void recalculateFinishDate(Date newStartDate) {
        if (newStartDate == null) {
            return;
        }
        String qty = planQtyItem.getEtContent().getText().toString().trim();
        if (TextUtils.isEmpty(productId)) {
            if (endDate == null) {
                endDate = new Date();
                endDateItem.getTvContent().setText(DateTimeUtils.formatDateTime(endDate));
            }
            setStartDate(newStartDate);
            return;
        }

        Api.getAssembleApi().calculatePlanFinishDate(processRouteId, null, qty,
                DateTimeUtils.formatDateTime(newStartDate), null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ASSY_CalculationPlanDateEntity>(this) {
                    @Override
                    public void dispose(int result, @Nullable ASSY_CalculationPlanDateEntity data) {
                        // setStartDate runs before the server's end is applied, so any clamp it
                        // makes is overwritten by the server value. When that value cannot be
                        // parsed, the clamped end stays. Example: end 09:00, new start 10:00,
                        // server finish 15:00 gives an end of 10:00 and then 15:00.
                        if (result >= 1 && data != null) {
                            setStartDate(newStartDate);
                            Date date = DateTimeUtils.parseDateTime(data.getPlanFinishDate());
                            if (date == null) {
                                return;
                            }
                            endDate = date;
                            endDateItem.getTvContent().setText(data.getPlanFinishDate());
                        } else {
                            setStartDate(newStartDate);
                        }
                    }
                });
    }

    /**
     * Deletes the plan on the server. On success the cached detail under cacheKey is dropped, so
     * fetchPlanDetail will not serve it again. The caller then gets RESULT_OK with "planDeleted"
     * set to true, and the screen closes.
     */
    private void deletePlan2() {
        Api.getAssembleApi().deletePlan(planId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int result, @Nullable Object data) {
                        super.dispose(result, data);
                        if (result < 1) {
                            return;
                        }
                        DataCacheUtils.remove(cacheKey);
                        Intent data2 = new Intent();
                        data2.putExtra("planDeleted", true);
                        setResult(RESULT_OK, data2);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    /**
     * Copies a plan into every field and into the state used later: productId, productColor,
     * processRouteId and both dates. It is used on load and to undo edits.
     */
    private void fillPlanDetail(@NonNull ASSY_PlanDetailEntity planDetailEntity) {
        planNoInput.setText(planDetailEntity.getPlanNo());
        productId = planDetailEntity.getPartId();
        // The quantity is set with setTextNoListen instead of setText. Any change made through
        // setText would reach the watcher added in initEvent, which calls recalculateFinishDate.
        planQtyItem.getEtContent().setTextNoListen(planDetailEntity.getQty());
        orderNoItem.getEtContent().setText(planDetailEntity.getOrderNo());

        startDate = DateTimeUtils.parseDateTime(planDetailEntity.getPlanStartDate());
        startDateItem.getTvContent().setText(planDetailEntity.getPlanStartDate());

        endDate = DateTimeUtils.parseDateTime(planDetailEntity.getPlanFinishDate());
        endDateItem.getTvContent().setText(planDetailEntity.getPlanFinishDate());

        urgentText.setText(getString(planDetailEntity.isUrgent() ? R.string.yes : R.string.no));
        urgentCheck.setChecked(planDetailEntity.isUrgent());

        productColor = planDetailEntity.getProductColor();
        productColorItem.getTvContent().setText(planDetailEntity.getProductColor());
        customerNameInput.setText(planDetailEntity.getCustomerName());
        modelSizeItem.getEtContent().setText(planDetailEntity.getSpec());
        noteItem.getEtContent().setText(planDetailEntity.getComments());
        productNameItem.getTvContent().setText(planDetailEntity.getProductName());

        processRouteId = planDetailEntity.getProcessRouteId();
        // With no route, the item shows the wu_text string instead of an empty name.
        if (StringUtils.isEmpty(processRouteId)) {
            workRouteItem.getTvContent().setText(getString(R.string.wu_text));
        } else {
            workRouteItem.getTvContent().setText(planDetailEntity.getProcessRouteName());
        }
        customField1Item.setText(planDetailEntity.getOption1());
        customField2Item.setText(planDetailEntity.getOption2());
        customField3Item.setText(planDetailEntity.getOption3());
        customField4Item.setText(planDetailEntity.getOption4());
        customField5Item.setText(planDetailEntity.getOption5());
    }

    /**
     * Asks the server for an automatic plan number, passing the flag as "1" or "0"; the only
     * caller here passes false. Only the first entry of the answer is used, and an empty list
     * shows a failure toast.
     */
    private void fetchAutoPlanNumber(boolean startDateToEnd) {
        Api.getAssembleApi().getAutomaticPlanNumber(startDateToEnd ? "1" : "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<AutomaticPlanNumberEntity>>(this) {
                    @Override
                    public void dispose(int result, @Nullable List<AutomaticPlanNumberEntity> data) {
                        super.dispose(result, data);
                        if (result < 1) {
                            return;
                        }
                        if (data == null || data.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.auto_get_failed));
                        } else {
                            String planNo = data.get(0).getPlanNumber();
                            // A null number becomes an empty string, so the text is cleared and
                            // setSelection receives 0 instead of failing on length().
                            if (planNo == null) {
                                planNo = "";
                            }
                            planNoInput.setText(planNo);
                            // The cursor moves to the end of the new number only when the field
                            // has focus.
                            if (planNoInput.hasFocus()) {
                                planNoInput.setSelection(planNo.length());
                            }
                        }
                    }
                });
    }

    /**
     * First step of loading. It fetches the titles of the five custom fields and shows a field
     * only when its title is non-empty; on failure all five are hidden. fetchPlanDetail is called
     * in both cases, so the plan loads after the fields are settled.
     */
    private void loadCustomTitles() {
        Api.getApi1().getCustomViewSettingsItemTitle(UserUtils.getKey(), "3")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CustomViewSettingsItemTitleEntity>(this) {
                    @Override
                    public void dispose(int result, @Nullable CustomViewSettingsItemTitleEntity data) {
                        if (result >= 1 && data != null) {
                            customField1Item.setTitle(data.getCustomTitle1());
                            customField2Item.setTitle(data.getCustomTitle2());
                            customField3Item.setTitle(data.getCustomTitle3());
                            customField4Item.setTitle(data.getCustomTitle4());
                            customField5Item.setTitle(data.getCustomTitle5());
                            customField1Item.setVisibility(TextUtils.isEmpty(data.getCustomTitle1()) ? View.GONE : View.VISIBLE);
                            customField2Item.setVisibility(TextUtils.isEmpty(data.getCustomTitle2()) ? View.GONE : View.VISIBLE);
                            customField3Item.setVisibility(TextUtils.isEmpty(data.getCustomTitle3()) ? View.GONE : View.VISIBLE);
                            customField4Item.setVisibility(TextUtils.isEmpty(data.getCustomTitle4()) ? View.GONE : View.VISIBLE);
                            customField5Item.setVisibility(TextUtils.isEmpty(data.getCustomTitle5()) ? View.GONE : View.VISIBLE);
                        } else {
                            customField1Item.setVisibility(View.GONE);
                            customField2Item.setVisibility(View.GONE);
                            customField3Item.setVisibility(View.GONE);
                            customField4Item.setVisibility(View.GONE);
                            customField5Item.setVisibility(View.GONE);
                        }
                        fetchPlanDetail();
                    }
                });
    }

    /**
     * Loads the work centers of processRouteId. They are handed to loadingHelper only while
     * editing; outside edit mode, or when the list is empty, loadingHelper is cleared instead. An
     * empty route id returns without a request.
     */
    private void loadWorkCenters() {
        if (StringUtils.isEmpty(processRouteId)) {
            return;
        }
        Requester.request(Api.getAssembleApi().getWorkCenterByTdDocId(processRouteId))
                .subscribe(new ResponseObserver<List<ASSY_WorkCenterEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int result, @Nullable List<ASSY_WorkCenterEntity> data) {
                        super.dispose(result, data);
                        if (result < 1) {
                            return;
                        }
                        if (data != null && data.size() > 0) {
                            if (editing) {
                                loadingHelper.setData(data);
                            } else {
                                loadingHelper.clear();
                            }
                        } else {
                            loadingHelper.clear();
                        }
                    }
                });
    }

    /**
     * Sets the title bar's right action from planDetail, so a loaded plan is needed. When the plan
     * allows editing, the icon opens the edit and delete menu and is hidden while editing.
     * Otherwise the text button is shown and goes straight to the delete confirmation after a
     * permission check. Both paths ignore right clicks when readOnly is set and close the screen
     * on a left click.
     */
    private void setupTitleBar() {
        if (planDetail.isAllowEdit()) {
            titleBar.getIvRight().setVisibility(editing ? View.GONE : View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

                @Override
                public void onLeftClick(ImageView ivLeft, MarkView mvLeft, TextView tvLeft) {
                    closeAct();
                }

                @Override
                public void onTitleClick(TextView tvTitle) {
                }

                @Override
                public void onRightClick(ImageView ivRight, MarkView mvRight, TextView tvRight) {
                    if (readOnly) {
                        return;
                    }
                    showMenuPopup();
                }
            });
        } else {
            titleBar.getIvRight().setVisibility(View.GONE);
            titleBar.getTvRight().setVisibility(editing ? View.GONE : View.VISIBLE);
            titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
                @Override
                public void onLeftClick(ImageView ivLeft, MarkView mvLeft, TextView tvLeft) {
                    closeAct();
                }

                @Override
                public void onTitleClick(TextView tvTitle) {
                }

                @Override
                public void onRightClick(ImageView ivRight, MarkView mvRight, TextView tvRight) {
                    if (readOnly) {
                        return;
                    }
                    if (!hasDeletePermission) {
                        ButtonPermissionUtils.showNoPermissionHint();
                        return;
                    }
                    showDeleteConfirm();
                }
            });
        }
    }

    /**
     * Stores the start and pushes the end up to it when the end is earlier, so the end is never
     * before the start. Example: an end one hour before the new start becomes equal to the start.
     */
    private void setStartDate(Date newStartDate) {
        startDate = newStartDate;
        String startDateStr = DateTimeUtils.formatDateTime(startDate);
        startDateItem.getTvContent().setText(startDateStr);

        if (endDate != null && startDate.getTime() > endDate.getTime()) {
            endDate = startDate;
            endDateItem.getTvContent().setText(startDateStr);
        }
    }

    /**
     * Rejects an end earlier than the start with a toast and keeps the old end; an equal time is
     * accepted. startDate must already be set, which showEndTimePicker ensures before opening.
     */
    private void setEndDate(Date date) {
        if (date.getTime() < startDate.getTime()) {
            ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time));
        } else {
            endDate = date;
            endDateItem.getTvContent().setText(DateTimeUtils.formatDateTime(endDate));
        }
    }

    /**
     * Opens the color chooser with the product id, the current color name and the color list from
     * earlier results. The answer comes back in onActivityResult under REQUEST_CODE_PRODUCT_COLOR.
     */
    private void openColorChooser(View v) {
        KeyboardUtils2.hideKeyboardForView(ASSY_PlanDetailActivity.this, planNoInput);
        Intent intent = new Intent(ASSY_PlanDetailActivity.this, GF_ChooseProductColorActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("colorName", productColor);
        intent.putExtra("customData", productColorData);
        startActWithIntentForResult(intent, REQUEST_CODE_PRODUCT_COLOR);
    }

    private void onStartDateClick(View v) {
        KeyboardUtils2.hideKeyboardForView(ASSY_PlanDetailActivity.this, planNoInput);
        showStartTimePicker();
    }

    private void onEndDateClick(View v) {
        KeyboardUtils2.hideKeyboardForView(ASSY_PlanDetailActivity.this, planNoInput);
        showEndTimePicker();
    }

    private void onSubmitClick(View v) {
        validateAndSave();
    }

    private void onGetPlanNoClick(View v) {
        fetchAutoPlanNumber(false);
    }

    /**
     * The button stays disabled until the customer request answers; loadCustomers enables it again
     * in its callback.
     */
    private void onChooseCustomerClick(View v) {
        chooseCustomerButton.setEnabled(false);
        loadCustomers(true);
    }

    /**
     * Opens the route manager in choose mode. The picked route comes back as "chooseData" under
     * REQUEST_CODE_WORK_ROUTE.
     */
    private void openWorkRouteChooser(View v) {
        Intent intent = new Intent(ASSY_PlanDetailActivity.this, CNC_WorkRouterManageActivity.class);
        intent.putExtra("choose", true);
        intent.putExtra("isJustCheckDoneData", true);
        intent.putExtra("showWu", false);
        startActWithIntentForResult(intent, REQUEST_CODE_WORK_ROUTE);
    }

    /**
     * Only ever sets the flags to true, so callers must reset them first, as initViews does.
     */
    private void checkButtonPermissions(String editCode, String deleteCode, List permissions) {
        if (ButtonPermissionUtils.hasPermissionInResult(editCode, permissions)) {
            hasEditPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(deleteCode, permissions)) {
            hasDeletePermission = true;
        }
    }

    private void onCustomerSelected(int index, ListCustomerEntity customer) {
        customerNameInput.setText(customer.getCustomerName());
    }

    /**
     * Dismisses the popup first, then allows delete only with delete permission.
     */
    private void onDeleteMenuClick(View view) {
        menuPopup.dismiss();
        if (!hasDeletePermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        showDeleteConfirm();
    }

    /**
     * Toggles edit mode from the menu. It needs a loaded plan and edit permission. While already
     * editing it asks to discard changes; otherwise it enters edit mode, loading work centers
     * first when the route may be changed.
     */
    private void onEditMenuClick(View view) {
        menuPopup.dismiss();
        ASSY_PlanDetailEntity planDetailEntity = planDetail;
        if (planDetailEntity == null) {
            ToastUtils.showNormalToast(getString(R.string.get_plan_detail_failed_not_edit));
            return;
        }
        if (!hasEditPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        if (editing) {
            confirmCancelEdit(planDetailEntity);
        } else {
            if (canEditWorkRoute) {
                // loadWorkCenters is called before editing becomes true; its response reads the
                // editing flag when it arrives.
                loadWorkCenters();
            }
            editing = true;
            setEditMode(true);
        }
    }

    /**
     * Loads the customers linked to productId. With showDialog true the list dialog opens; with
     * false the first customer's name is filled in directly. An existing dialog also gets the new
     * list, and an empty or failed answer changes nothing apart from re-enabling the choose
     * button.
     */
    private void loadCustomers(boolean showDialog) {
        if (TextUtils.isEmpty(productId)) {
            ToastUtils.showNormalToast(getString(R.string.please_first_choose_product_hint));
            return;
        }

        Api.getAssembleApi().listCustomer(productId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ListCustomerEntity>>(this) {
                    @Override
                    public void dispose(int result, @Nullable List<ListCustomerEntity> data) {
                        super.dispose(result, data);
                        chooseCustomerButton.setEnabled(true);
                        if (result < 1) {
                            return;
                        }

                        if (data == null || data.size() == 0) {
                            return;
                        }

                        customers = data;
                        if (!showDialog) {
                            customerNameInput.setText(customers.get(0).getCustomerName());
                        }
                        if (customerDialog != null) {
                            customerDialog.setData(customers);
                        }
                        if (showDialog) {
                            showCustomerDialog();
                        }
                    }
                });
    }

    /**
     * Second step of loading. It reads the plan through Requester under cacheKey, and a null plan
     * just closes the loading view. A valid plan replaces planDetail and leaves edit mode if it
     * was on; the title bar is then set up and the form filled.
     */
    private void fetchPlanDetail() {
        Requester.request(Api.getAssembleApi().getPlanById(planId))
                .cacheKey(cacheKey)
                .subscribe(new ResponseObserver<ASSY_PlanDetailEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int result, @Nullable ASSY_PlanDetailEntity data) {
                        super.dispose(result, data);
                        if (result < 1) {
                            return;
                        }
                        if (data == null) {
                            closeLoading();
                            return;
                        }

                        planDetail = data;
                        if (editing) {
                            editing = false;
                            setEditMode(false);
                        }
                        setupTitleBar();
                        fillPlanDetail(planDetail);
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    /**
     * Switches every input between display and edit. When readOnly is set, the right area stays
     * hidden in either mode. The product name is never made clickable, and the route item only
     * when canEditWorkRoute is set. In display mode the required mark becomes INVISIBLE rather
     * than GONE, so it keeps its space in the layout.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void setEditMode(boolean editMode) {
        if (readOnly) {
            titleBar.getLlRight().setVisibility(View.GONE);
        } else {
            titleBar.getLlRight().setVisibility(editMode ? View.GONE : View.VISIBLE);
        }
        planNoInput.setEnabled(editMode);
        customerNameInput.setEnabled(editMode);
        startDateItem.setEditMode(editMode, false, editMode);
        endDateItem.setEditMode(editMode, false, editMode);
        productColorItem.setEditMode(editMode, false, editMode);
        productNameItem.setEditMode(editMode, false, false);
        workRouteItem.setEditMode(editMode, false, editMode && canEditWorkRoute);
        planQtyItem.setEditMode(editMode, editMode);
        orderNoItem.setEditMode(editMode, editMode);
        modelSizeItem.setEditMode(editMode, editMode);
        noteItem.setEditMode(editMode, editMode);
        urgentCheck.setVisibility(editMode ? View.VISIBLE : View.GONE);
        urgentText.setVisibility(editMode ? View.GONE : View.VISIBLE);
        customField1Item.setEditMode(editMode, true);
        customField2Item.setEditMode(editMode, true);
        customField3Item.setEditMode(editMode, true);
        customField4Item.setEditMode(editMode, true);
        customField5Item.setEditMode(editMode, true);

        if (editMode) {
            chooseCustomerButton.setVisibility(View.VISIBLE);
            planNoRequiredMark.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            getPlanNoButton.setVisibility(View.VISIBLE);
            planNoInput.setHint(getString(R.string.please_input_text));
            customerNameInput.setHint(getString(R.string.please_input_text));

        } else {
            chooseCustomerButton.setVisibility(View.GONE);
            planNoRequiredMark.setVisibility(View.INVISIBLE);
            submitButton.setVisibility(View.GONE);
            getPlanNoButton.setVisibility(View.GONE);
            planNoInput.setHint("");
            customerNameInput.setHint("");
        }
    }

    /**
     * Builds the customer dialog once from the current list. Later calls only show it, because
     * loadCustomers pushes new data into it.
     */
    private void showCustomerDialog() {
        if (customerDialog == null) {
            customerDialog = DialogUtils.showListDialogAuto(context, getString(R.string.choose_customer_text), customers, (int index, ListCustomerEntity data) -> onCustomerSelected(index, data));
        } else {
            customerDialog.show();
        }
    }

    /**
     * Builds the menu popup on first use. The enabled look of edit and delete follows the
     * permission flags at that moment. The edit label is refreshed on each open, so it reads as
     * entering or exiting edit. A focusable popup with a background drawable closes when the user
     * touches outside it.
     */
    private void showMenuPopup() {
        if (menuPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu_plan_detail, null);
            ScreenUtils2.adaptView(contentView);
            View editView = contentView.findViewById(R.id.ll_edit);
            TextView tvEdit = contentView.findViewById(R.id.tv_edit);
            ButtonPermissionUtils.setImageAndTextEnable(contentView.findViewById(R.id.iv_edit), tvEdit, hasEditPermission);
            View deleteView = contentView.findViewById(R.id.ll_delete);
            TextView tvDelete = contentView.findViewById(R.id.tv_delete);
            ButtonPermissionUtils.setImageAndTextEnable(contentView.findViewById(R.id.iv_delete), tvDelete, hasDeletePermission);

            menuPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            editView.setOnClickListener(v -> onEditMenuClick(v));
            deleteView.setOnClickListener(v -> onDeleteMenuClick(v));
            menuPopup.setContentView(contentView);
            menuPopup.setFocusable(true);
            menuPopup.setBackgroundDrawable(new ColorDrawable());
        }
        TextView tvEdit = menuPopup.getContentView().findViewById(R.id.tv_edit);
        tvEdit.setText(getString(editing ? R.string.exit_edit : R.string.edit_text));
        menuPopup.showAsDropDown(titleBar.getIvRight());
    }

    /**
     * Sends the edited fields together with planId and processRouteId. On success the local
     * planDetail is updated with the same values instead of being fetched again; it is created if
     * none was loaded. This way a later cancel restores the saved state. Edit mode then ends and
     * loadingHelper is cleared.
     */
    private void savePlan(String planNo, String qty, String planStartDate,
                          String planFinishDate, String isUrgent, String orderNo,
                          String customerName, String productColor, String spec,
                          String comments,
                          String opt1, String opt2, String opt3, String opt4,
                          String opt5) {
        Api.getAssembleApi().editProducePlan(planId, planNo, qty, planStartDate,
                planFinishDate, isUrgent, orderNo, customerName, productColor,
                spec, comments, processRouteId, opt1, opt2, opt3, opt4, opt5)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int result, @Nullable Object data) {
                        super.dispose(result, data);
                        if (result < 1) {
                            return;
                        }

                        if (planDetail == null) {
                            planDetail = new ASSY_PlanDetailEntity();
                            planDetail.setPlanId(planId);
                        }

                        planDetail.setPlanNo(planNo);
                        planDetail.setQty(qty);
                        planDetail.setOrderNo(orderNo);
                        planDetail.setPlanStartDate(planStartDate);
                        planDetail.setPlanFinishDate(planFinishDate);
                        planDetail.setCustomerName(customerName);
                        planDetail.setSpec(spec);
                        planDetail.setProductColor(productColor);
                        planDetail.setComments(comments);
                        planDetail.setProcessRouteId(processRouteId);
                        // The route name is read from the item's text, so it matches whatever
                        // applyProcessRoute or fillPlanDetail last showed.
                        planDetail.setProcessRouteName(workRouteItem.getText());
                        planDetail.setOption1(opt1);
                        planDetail.setOption2(opt2);
                        planDetail.setOption3(opt3);
                        planDetail.setOption4(opt4);
                        planDetail.setOption5(opt5);
                        planDetail.setUrgent("1".equals(isUrgent));

                        // RESULT_OK is set without extras here, unlike deletePlan2, which adds
                        // "planDeleted".
                        setResult(RESULT_OK);
                        editing = false;
                        setEditMode(false);
                        urgentText.setText(getString(planDetail.isUrgent() ? R.string.yes : R.string.no));
                        urgentCheck.setChecked(planDetail.isUrgent());
                        loadingHelper.clear();
                    }
                }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * Reads the intent extras "planId", "read_only" and "canEditWorkRoute". It then builds
     * cacheKey from the plan id and starts the load chain: loadCustomTitles, then fetchPlanDetail.
     */
    @Override
    public void initData() {
        loadingHelper = new LoadingHelper();
        loadingHelper.attach(this);
        titleBar.getTvTitle().setText(getString(R.string.plan_detail1));
        customers = new ArrayList<>();

        planId = getIntent().getStringExtra("planId");
        readOnly = getIntent().getBooleanExtra("read_only", false);
        canEditWorkRoute = getIntent().getBooleanExtra("canEditWorkRoute", false);
        if (readOnly) {
            titleBar.getLlRight().setVisibility(View.GONE);
        }

        cacheKey = DataCacheUtils.generateRequestCacheKey("ASSY_getPlanDetails", planId);
        loadCustomTitles();
    }

    /**
     * Wires the click listeners and puts the form into the mode held by editing through
     * setEditMode. The quantity watcher recalculates the finish date on every change while a start
     * date is set.
     */
    @Override
    public void initEvent() {
        productColorItem.setOnClickListener(v -> openColorChooser(v));
        startDateItem.setOnClickListener(v -> onStartDateClick(v));
        endDateItem.setOnClickListener(v -> onEndDateClick(v));
        submitButton.setOnClickListener(v -> onSubmitClick(v));
        getPlanNoButton.setOnClickListener(v -> onGetPlanNoClick(v));
        planQtyItem.getEtContent().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                recalculateFinishDate(startDate);
            }
        });
        chooseCustomerButton.setOnClickListener(v -> onChooseCustomerClick(v));
        setEditMode(editing);
        workRouteItem.setOnClickListener(v -> openWorkRouteChooser(v));
    }

    /**
     * Binds the views. The submit-and-assign button is always hidden, and the submit button is
     * labelled as save.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        planNoInput = findViewById(R.id.et_plan_no);
        planNoRequiredMark = findViewById(R.id.must_plan_no);
        customerNameInput = findViewById(R.id.et_customer_name);
        submitButton = findViewById(R.id.btn_submit);
        submitAndAssignButton = findViewById(R.id.btn_submit_and_assign);
        getPlanNoButton = findViewById(R.id.btn_get_plan_no);
        chooseCustomerButton = findViewById(R.id.btn_choose_customer);
        productNameItem = findViewById(R.id.ci_product_name);
        planQtyItem = findViewById(R.id.ei_plan_qty);
        workRouteItem = findViewById(R.id.ci_work_route);
        startDateItem = findViewById(R.id.ci_plan_start_date);
        endDateItem = findViewById(R.id.ci_plan_end_date);
        urgentCheck = findViewById(R.id.cb_is_purge);
        urgentText = findViewById(R.id.tv_is_purge);
        orderNoItem = findViewById(R.id.ei_order_no);
        productColorItem = findViewById(R.id.ci_product_color);
        modelSizeItem = findViewById(R.id.ei_model_size);
        noteItem = findViewById(R.id.ei_note);
        customField1Item = findViewById(R.id.eiv_custom_1);
        customField2Item = findViewById(R.id.eiv_custom_2);
        customField3Item = findViewById(R.id.eiv_custom_3);
        customField4Item = findViewById(R.id.eiv_custom_4);
        customField5Item = findViewById(R.id.eiv_custom_5);

        submitAndAssignButton.setVisibility(View.GONE);
        submitButton.setText(getString(R.string.save_text));
    }

    /**
     * Applies chooser results. An OK color result replaces both the name and the list. An OK route
     * result is applied only when "chooseData" is present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PRODUCT_COLOR:
                    productColor = data.getStringExtra("colorName");
                    productColorData = data.getParcelableArrayListExtra("customData");
                    productColorItem.getTvContent().setText(productColor);
                    break;

                case REQUEST_CODE_WORK_ROUTE:
                    CNC_ChosenWorkRouterEntity router2 = data.getParcelableExtra("chooseData");
                    if (router2 != null) {
                        applyProcessRoute(router2.getRouterId(), router2.getRouterName());
                    }
                    break;

            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == REQUEST_CODE_PRODUCT_COLOR) {
                if (data == null) {
                    return;
                }
                productColorData = data.getParcelableArrayListExtra("customData");
                if (GF_ChooseProductColorActivity.isNameAvailable(null, productColor, productColorData)) {
                    productColor = null;
                    productColorItem.getTvContent().setText("");
                }
            }
        }
    }

    /**
     * Hides the keyboard whenever the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils2.hideKeyboardForView(ASSY_PlanDetailActivity.this, planNoInput);
    }

    /**
     * Looks up edit and delete permission unless readOnly is set. Both flags are reset to false
     * first because checkButtonPermissions only sets them to true. Without function settings they
     * stay false. The codes come from the plan order functions, and the answer arrives through the
     * callback.
     */
    @Override
    protected void initViews() {
        super.initViews();
        if (readOnly) {
            return;
        }
        hasEditPermission = false;
        hasDeletePermission = false;

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }
        final String editCode = functions.getPlanOrder().getEdit();
        final String deleteCode = functions.getPlanOrder().getDelete();
        ButtonPermissionUtils.hasPermission(this, result2 -> {
            checkButtonPermissions(editCode, deleteCode, result2);
        }, editCode, deleteCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.assy_activity_plan;
    }
}
