/*
 * Shows one weight-mode work report fetched by its record id and lets the user edit the production
 * person, quantities, weights, defect rows, piece wage and custom fields, then save, delete, check
 * or reverse-check it through the API. initView binds the views, initData builds the defect and
 * custom adapters and starts loadRecordDetails, and initEvent wires the listeners, so initEvent
 * needs the adapters that initData creates. The unit weight in productWeight links each quantity
 * field to its weight field, and typing in one rewrites the other quietly. Defect rows feed their
 * summed count and weight into the defect total fields unless those were entered. initViews asks
 * for three button permissions, and applyPermissions turns on the matching flags and buttons.
 * Every successful write returns RESULT_OK and closes the screen.
 */
package com.belnoria.xiaozhuge.module.reportwork;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.EditDialog;
import com.belnoria.base.widget.dialog.OnEditDialogClickListener;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DecimalFormatUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportWeightModeBadAdapter;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportWorkCustomItemAdapter;
import com.belnoria.xiaozhuge.module.reportwork.model.EmploymentRecordsDetailsEntity;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.GExtendTextView;
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import adapter.BadReasonAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 斤重报工录入详情界面
 */
public class GF_ReportWorkDetailsForWeightActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private TextView submitButton;
    private TextView deleteButton;
    private ViewMask maskView;
    private LazyColumn lazyColumn;
    private TextView producePersonText;
    private ImageView choosePersonIcon;
    /**
     * Built lazily by showBadReasonPopup and set back to null after reasons load, so the next show
     * builds a new one.
     */
    private PopupWindow badReasonPopup;
    private BadReasonAdapter badReasonAdapter;
    private ReportWeightModeBadAdapter badAdapter;
    private ReportWorkCustomItemAdapter customAdapter;
    /**
     * Stays null until a load returns a non-empty list; a null value makes the reason cell trigger
     * loadBadReasonOptions instead of opening the popup directly.
     */
    private List<DropdownItem> badReasonOptions;
    /**
     * Created on first use and then reused, with its text cleared before each later show.
     */
    private EditDialog checkDialog;
    private EditDialog reverseCheckDialog;
    /**
     * Read from the "recordId" intent extra in initData and sent with every load, save, delete and
     * check call.
     */
    private String recordId;
    /**
     * Filled from the record details and from the chooser result. saveReport refuses to save while
     * it is empty.
     */
    private String productPersonId;
    /**
     * Row whose reason cell was tapped last; a pick in the popup writes its reason id and name
     * into this row.
     */
    private ReportBadDataEntity selectedBadData;
    /**
     * Taken from the record details and sent back unchanged when saving.
     */
    private String productRecordId;
    /**
     * Unit weight used for quantity and weight conversion. When it is null or not positive, no
     * conversion happens. Set from the details, changed by the productWeightEdit watcher, and sent
     * as a string on save.
     */
    private Float productWeight;
    private AdapterView customList;
    private AdapterView badList;
    private TextView totalText;
    private GExtendEditText countPriceEdit;
    private LinearLayout countPriceLayout;
    private TextView recordText;
    private LinearLayout produceRecordLayout;
    private ImageView arrowImage;
    private LinearLayout productRecordLayout;
    private TextView productDateText;
    private TextView productNoText;
    private TextView specText;
    private TextView modeNameText;
    private TextView modeNoText;
    private TextView reportPersonText;
    private TextView reportDateText;
    private TextView checkPersonText;
    private TextView checkTimeText;
    private GExtendTextView countPriceView;
    private TextView countPriceUnitText;
    //是否有复核权限
    private boolean editPermitted = false;
    //是否有提交权限
    private boolean submitPermitted = false;
    //是否能删除
    private boolean deletePermitted = false;
    //是否能复核
    private boolean pendingCheck;
    private LinearLayout choosePersonLayout;
    private ExtendEditText productWeightEdit;
    private ExtendEditText qualifiedQtyEdit;
    private ExtendEditText badQtyEdit;
    private ExtendEditText qualifiedWeightEdit;
    private ExtendEditText badWeightEdit;
    private ExtendEditText noteEdit;
    private View badDetailLine;
    private LinearLayout addLayout;

    /**
     * The delete icon removes the row at position. The reason cell remembers the row and opens the
     * reason popup, loading the options first if no list is held yet.
     */
    private void onBadItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            updateBadDataItem(false, position);
        } else if (id == R.id.ll_reason) {
            selectedBadData = badAdapter.getData().get(position);
            if (badReasonOptions == null) {
                loadBadReasonOptions();
            } else {
                showBadReasonPopup();
            }
        }
    }

    /**
     * Recomputes the totals from every row rather than from the changed one, so edits, adds and
     * removes all end in the same totals.
     */
    private void onBadDataChanged(ReportBadDataEntity data) {
        float[] countAndWeight = sumCountAndWeight();
        // sumCountAndWeight returns the count inside a float array, so the cast turns it back into
        // an int.
        fillBadQty((int) countAndWeight[0]);
        fillBadWeight(countAndWeight[1]);
    }

    private void onAddBadClick(View view) {
        // Appends at the end: the position is the current size, so with 2 rows the new row goes in
        // at index 2.
        updateBadDataItem(true, badAdapter.getData().size());
    }

    /**
     * The permission check comes first. The branch then matches the title text set in
     * loadRecordDetails: a record already checked gets the reverse-check dialog, and a pending one
     * gets the check dialog.
     */
    private void onCheckClick(View view) {
        if (ButtonPermissionUtils.showNoPermissionHint(editPermitted)) {
            return;
        }
        if (!pendingCheck) {//反复核
            showReverseCheckDialog();
        } else {//复核
            showCheckDialog();
        }
    }

    private void onDeleteClick(View view) {
        confirmDelete();
    }

    private void onSubmitClick(View view) {
        saveReport();
    }

    private void onChoosePersonClick(View view) {
        openChooseProducePerson();
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Hides the mask that showBadReasonPopup made visible, whether the popup closed by a pick or
     * in any other way.
     */
    private void onPopupDismiss() {
        maskView.setVisibility(View.GONE);
    }

    /**
     * Without a selected row, the popup just closes. A duplicate reason leaves the popup open with
     * a toast. Otherwise the reason id and name go into the row and only that row is redrawn.
     */
    private void onBadReasonSelected(View itemView, int position) {
        if (selectedBadData == null) {
            badReasonPopup.dismiss();
            return;
        }
        DropdownItem item = badReasonAdapter.getData().get(position);
        if (isDuplicateReason(item.getId())) {
            ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
        } else {
            badReasonPopup.dismiss();
            selectedBadData.setBadReasonId(item.getId());
            selectedBadData.setBadReason(item.getName());
            // indexOf finds where the row is now; if it is no longer in the list the result is -1
            // and no redraw is asked for.
            int index = badAdapter.getData().indexOf(selectedBadData);
            if (index > -1) {
                badAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Skips the selected row by reference, so it can keep its own reason again. Example: row A
     * holds reason r1 and row B is selected; picking r1 for B returns true. Rows with no reason id
     * never match, because equals against null is false.
     */
    private boolean isDuplicateReason(String reasonId) {
        for (ReportBadDataEntity entity : badAdapter.getData()) {
            if (entity != selectedBadData && reasonId.equals(entity.getBadReasonId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The popup and its adapter are built once and again after reasons load. The list handed to
     * the adapter is whatever badReasonOptions held at that build.
     */
    private void showBadReasonPopup() {
        if (badReasonPopup == null) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.applyScreenFit(popupView);
            // The width is scaled from 835 design units, and the height is set again on each show
            // below.
            badReasonPopup = new PopupWindow(ScreenUtils2.scaleSize(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            badReasonPopup.setContentView(popupView);
            RecyclerView recyclerView = popupView.findViewById(R.id.rv);
            badReasonAdapter = new BadReasonAdapter(context, badReasonOptions);
            recyclerView.setAdapter(badReasonAdapter);
            badReasonAdapter.setOnItemClickListener((view, position) -> onBadReasonSelected(view, position));
            badReasonPopup.setContentView(popupView);
            badReasonPopup.setFocusable(true);
            badReasonPopup.setBackgroundDrawable(new ColorDrawable());
            badReasonPopup.setOnDismissListener(() -> onPopupDismiss());
            badReasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);
        }
        maskView.setVisibility(View.VISIBLE);
        // More than 18 options get a fixed scaled height of 950 so the list scrolls inside it; 19
        // options, for example, take the fixed height, while 18 or fewer wrap their content.
        if (badReasonOptions != null && badReasonOptions.size() > 18) {
            badReasonPopup.setHeight(ScreenUtils2.scaleSize(950));
        } else {
            badReasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Highlights the reason the selected row already holds, or none.
        badReasonAdapter.setSelectedId(selectedBadData != null ? selectedBadData.getBadReasonId() : null);
        // The popup is centred in the window, and lazyColumn serves only as the anchor view that
        // the call needs.
        badReasonPopup.showAtLocation(lazyColumn, Gravity.CENTER, 0, 0);
    }

    /**
     * Passes the current ids and names so the chooser can start with them. Request code 68 is the
     * one that onActivityResult handles.
     */
    private void openChooseProducePerson() {
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_production_person_hint));
        intent.putExtra("chosenDataIds", productPersonId);
        intent.putExtra("chosenDataNames", producePersonText.getText().toString());
        intent.putExtra("businessType", UserSession.getBusinessKey());
        startActWithIntentForResult(intent, 68);
    }

    /**
     * The permission check comes first; only the dialog's right button goes on to the delete call.
     */
    private void confirmDelete() {
        if (ButtonPermissionUtils.showNoPermissionHint(deletePermitted)) {
            return;
        }
        showMessageDialog(getString(R.string.confirm_delete_hint), new SimpleTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                deleteRecord();
            }
        });
    }

    /**
     * A status below 1 ends here after the base handling. Otherwise the screen shows a toast,
     * reports RESULT_OK to the caller and closes.
     */
    private void deleteRecord() {
        Api.getApi1()
                .deleteEntryRecord(UserUtils.getKey(), recordId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int status, @Nullable Object data) {
                        super.dispose(status, data);
                        if (status < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Adds a blank row or removes the row at position, then refreshes the row-count label, the
     * separator line and the defect totals. Example: with 2 rows, an add uses position 2 and the
     * label shows 3.
     */
    private void updateBadDataItem(boolean isAdd, int position) {
        List<ReportBadDataEntity> data = badAdapter.getData();
        if (isAdd) {
            data.add(new ReportBadDataEntity());
            badAdapter.notifyItemInserted(position);
        } else {
            data.remove(position);
            badAdapter.notifyItemRemoved(position);
        }
        int size = data.size();
        String format = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(format, size));
        // With no rows left, the separator under the defect detail is hidden.
        if (size == 0) {
            badDetailLine.setVisibility(View.GONE);
        } else {
            badDetailLine.setVisibility(View.VISIBLE);
        }
        float[] countAndWeight = sumCountAndWeight();
        fillBadQty((int) countAndWeight[0]);
        fillBadWeight(countAndWeight[1]);
    }

    /**
     * Index 0 holds the summed count and index 1 the summed weight. Example: rows with (3, 1.5)
     * and (2, 0.5) give {5, 2.0}. The count travels as a float, so it is exact only up to the
     * float integer range.
     */
    private float[] sumCountAndWeight() {
        int count = 0;
        float weight = 0f;
        for (ReportBadDataEntity entity : badAdapter.getData()) {
            count += entity.getCountNonNull();
            weight += entity.getWeightNonNull();
        }
        return new float[]{count, weight};
    }

    /**
     * A cached dropdown request keyed by the method name and "11", with strategy 3 and expiry
     * 300000L. On a failed status or an empty list the options stay null and the popup still
     * opens. On success the popup is dropped so that it is rebuilt with the new list.
     */
    private void loadBadReasonOptions() {
        Requester.request(Api
                .getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @Nullable Response<List<DropdownItem>> response) {
                        super.dispose(status, response);
                        if (status < 1) {
                            badReasonOptions = null;
                            showBadReasonPopup();
                            return;
                        }
                        if (response == null || response.getData() == null || response.getData().size() == 0) {
                            badReasonOptions = null;
                            showBadReasonPopup();
                            return;
                        }
                        badReasonOptions = response.getData();
                        // An earlier failed load may already have built the popup on a null list.
                        // Clearing it makes showBadReasonPopup build a new adapter on the loaded
                        // options.
                        badReasonPopup = null;
                        showBadReasonPopup();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * A blank reason is sent as null, and the pass flag goes as "1" for pass or "0" for not pass.
     * Success closes the screen with RESULT_OK.
     */
    private void submitCheck(String reason, boolean isPass) {
        Api.getApi1()
                .reportToWorkCheck(UserUtils.getKey(), recordId, TextUtils.isEmpty(reason) ? null : reason, isPass ? "1" : "0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.check_failed_hint)) {
                    @Override
                    public void dispose(int status, @Nullable Object data) {
                        super.dispose(status, data);
                        if (status < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.check_success_hint));
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The first call creates the dialog through DialogUtils. Later calls clear the earlier text
     * and show the same dialog again.
     */
    private void showReverseCheckDialog() {
        if (reverseCheckDialog == null) {
            reverseCheckDialog = DialogUtils.showEditDialog(context, getString(R.string.reverse_check_label), getString(R.string.input_reverse_check_reason_hint), new SimpleEditDialogClickListener() {
                @Override
                public void onRightClick(String inputText) {
                    super.onRightClick(inputText);
                    submitReverseCheck(inputText);
                }
            });
        } else {
            reverseCheckDialog.setContent("");
            reverseCheckDialog.show();
        }
    }

    /**
     * Both buttons send the typed text as the reason: the left one sends a fail and the right one
     * a pass. The dialog is kept and reused like the reverse-check dialog.
     */
    private void showCheckDialog() {
        if (checkDialog == null) {
            checkDialog = DialogUtils.showEditDialog(context, getString(R.string.check_label), getString(R.string.input_pass_or_not_pass_reason_hint),
                    getString(R.string.not_pass_label), getString(R.string.pass_label), new OnEditDialogClickListener() {
                @Override
                public void onLeftClick(String inputText) {
                    submitCheck(inputText, false);
                }

                @Override
                public void onRightClick(String inputText) {
                    submitCheck(inputText, true);
                }
            });
        } else {
            checkDialog.setContent("");
            checkDialog.show();
        }
    }

    /**
     * Unlike submitCheck, the reason goes to the API as typed, even when blank.
     */
    private void submitReverseCheck(String reason) {
        Api.getApi1()
                .ReportToWorkCounterAudit(UserUtils.getKey(), recordId, reason)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.reverse_check_failed_hint)) {
                    @Override
                    public void dispose(int status, @Nullable Object data) {
                        super.dispose(status, data);
                        if (status < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.reverse_check_success_hint));
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Checks run in this order: submit permission, production person, that something was entered,
     * and each defect row. Then the totals are settled and the defect rows and custom fields are
     * turned into JSON strings for submitEditReport.
     */
    private void saveReport() {
        if (ButtonPermissionUtils.showNoPermissionHint(submitPermitted)) {
            return;
        }
        if (TextUtils.isEmpty(productPersonId)) {
            ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
            return;
        }
        float[] countAndWeight = sumCountAndWeight();
        int badCount = (int) countAndWeight[0];
        int qualifiedQuantity = NumberFormatUtils.parseInt(qualifiedQtyEdit.getText().toString().trim());
        int defectQuantity = NumberFormatUtils.parseInt(badQtyEdit.getText().toString().trim());
        // Stops only when no custom value of type 1 or 2 is filled, the qualified and defect
        // quantities both parse to 0, and the rows sum to a count of 0.
        if (!hasCustomValue(customAdapter.getData()) && qualifiedQuantity == 0 && defectQuantity == 0 && badCount == 0) {
            ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
            return;
        }
        if (!validateBadData()) {
            return;
        }
        // An empty defect weight field falls back to the row weight sum; otherwise the typed value
        // is parsed.
        float defectiveWeight = badWeightEdit.isTextEmpty() ? countAndWeight[1] : NumberFormatUtils.parseFloat(badWeightEdit.getText().toString().trim());
        // A non-empty defect quantity must be at least the row count sum and then replaces it.
        // Example: rows summing to 5 with a field value of 3 gives a toast, while 8 sends 8; an
        // empty field sends 5.
        if (!badQtyEdit.isTextEmpty()) {
            if (badCount > defectQuantity) {
                ToastUtils.showNormalToast(getString(R.string.report_detail_count_over_total_hint2));
                return;
            }
            badCount = defectQuantity;
        }
        // Each row becomes an object holding its reason id, with count and weight added as strings
        // only when they are not null. A row that throws is logged and left out.
        JSONArray defectiveData = new JSONArray();
        for (ReportBadDataEntity entity : badAdapter.getData()) {
            try {
                JSONObject item = new JSONObject();
                item.put("badReasonId", entity.getBadReasonId());
                if (entity.getCount() != null) {
                    item.put("count", String.valueOf(entity.getCount()));
                }
                if (entity.getWeight() != null) {
                    item.put("weight", String.valueOf(entity.getWeight()));
                }
                defectiveData.put(item);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }
        String pieceWage = countPriceEdit.getText().toString().trim();
        String productionNote = noteEdit.getText().toString().trim();
        // Each custom field keeps its key, name, value, enabled flag, sort code and type, plus a
        // "values" array holding one {"value": ...} object per linked value, which is empty when
        // there are none.
        JSONArray customArray = new JSONArray();
        for (ReportCustomDataEntity entity : customAdapter.getData()) {
            try {
                JSONObject item = new JSONObject();
                JSONArray linkage = new JSONArray();
                if (entity.getValues() != null) {
                    for (ReportCustomDataEntity.Values linkageItem : entity.getValues()) {
                        JSONObject item1 = new JSONObject().put("value", linkageItem.getValue());
                        linkage.put(item1);
                    }
                }
                item.put("key", entity.getKey())
                        .put("name", entity.getName())
                        .put("value", entity.getValue())
                        .put("enabled", entity.getEnabled())
                        .put("sortCode", entity.getSortCode())
                        .put("type", entity.getType())
                        .put("values", linkage);
                customArray.put(item);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }
        // The quantities are sent as strings of the parsed ints, while the qualified weight goes
        // as the trimmed text of its field.
        submitEditReport(productPersonId, String.valueOf(qualifiedQuantity), String.valueOf(badCount), qualifiedWeightEdit.getText().toString().trim(), String.valueOf(defectiveWeight), defectiveData.toString(), productionNote, pieceWage, customArray.toString());
    }

    /**
     * Arguments are positional in the API call. The unit weight is sent as null when it is
     * unknown, and the call also passes the fixed "1" and three nulls. Success shows a toast,
     * returns RESULT_OK and closes.
     */
    private void submitEditReport(String productionStaffId, String qualifiedQuantity, String defectQuantity, String standardWeight, String defectiveWeight, String defectiveData, String productionNote, String pieceWage, String customFields) {
        Api.getApi1()
                .editReportingWork(
                        UserUtils.getKey(),
                        qualifiedQuantity,
                        defectQuantity,
                        productionStaffId,
                        productRecordId,
                        recordId,
                        productionNote,
                        defectiveData,
                        standardWeight,
                        defectiveWeight,
                        "1",
                        pieceWage,
                        productWeight == null ? null : String.valueOf(productWeight),
                        null,
                        null,
                        null,
                        customFields
                )
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int status, @Nullable Object data) {
                        super.dispose(status, data);
                        if (status < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.save_success));
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Only fields of type "1" or "2" with a non-empty value count; an empty or null list gives
     * false.
     */
    private boolean hasCustomValue(List<ReportCustomDataEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        for (ReportCustomDataEntity entity : list) {
            if ("1".equals(entity.getType()) || "2".equals(entity.getType())) {
                if (!TextUtils.isEmpty(entity.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stops at the first bad row with a toast. Each row needs a reason id and a non-zero count,
     * and its weight is not checked here.
     */
    private boolean validateBadData() {
        for (ReportBadDataEntity entity : badAdapter.getData()) {
            if (TextUtils.isEmpty(entity.getBadReasonId())) {
                ToastUtils.showNormalToast(ResourceUtils.getString(R.string.cipin_reason_hint_text));
                return false;
            }
            if (entity.getCountNonNull() == 0) {
                ToastUtils.showNormalToast(ResourceUtils.getString(R.string.cipin_detail_num_than_zero_hint));
                return false;
            }
        }
        return true;
    }

    /**
     * Weight = quantity × unit weight ÷ 1000, rounded half-up to 4 places and shown without
     * trailing zeros. Example: quantity 250 with unit weight 12.5 gives 3.125. Plain setText would
     * fire the target's watcher and convert the rounded value back.
     */
    private void updateWeightFromQty(int quantity, ExtendEditText target) {
        if (productWeight == null || productWeight <= 0) {
            return;
        }
        float weight = quantity * productWeight / 1000f;
        String newValue = NumberFormatUtils.formatFloat(new BigDecimal(weight).setScale(4, BigDecimal.ROUND_HALF_UP).floatValue(), "#0.####");
        target.setTextNoListen(newValue);
    }

    /**
     * Quantity = weight × 1000 ÷ unit weight, rounded to the nearest integer. Example: 3.125 with
     * unit weight 12.5 gives 250, and 3.13 gives 250.4, which becomes 250.
     */
    private void fillQtyFromWeight(float weight, ExtendEditText target) {
        if (productWeight == null || productWeight <= 0) {
            return;
        }
        float qty = weight * 1000 / productWeight;
        target.setTextNoListen(String.valueOf(Math.round(qty)));
    }

    /**
     * Leaves the field alone when its content is flagged as entered by the user, or when the
     * defect weight is so flagged and a unit weight exists, since the weight then decides the
     * quantity. A zero never writes into an empty field; a zero clears a filled one. Any other
     * value is written with the caret moved to the end if the field has focus.
     */
    private void fillBadQty(int qty) {
        if (badQtyEdit.isUserEnterContent()) {
            return;
        }
        if (productWeight != null && badWeightEdit.isUserEnterContent()) {
            return;
        }
        if (qty == 0 && badQtyEdit.isTextEmpty()) {
            return;
        }
        if (qty == 0) {
            badQtyEdit.setTextNoListen(null);
        } else {
            String qtyStr = String.valueOf(qty);
            badQtyEdit.setTextNoListen(qtyStr);
            if (badQtyEdit.hasFocus()) {
                badQtyEdit.setSelection(qtyStr.length());
            }
        }
    }

    /**
     * Mirrors fillBadQty for the weight. String.valueOf on a float keeps a trailing ".0", so a sum
     * of 2 shows as "2.0".
     */
    private void fillBadWeight(float weight) {
        if (badWeightEdit.isUserEnterContent()) {
            return;
        }
        if (productWeight != null && badQtyEdit.isUserEnterContent()) {
            return;
        }
        if (weight == 0 && badWeightEdit.isTextEmpty()) {
            return;
        }
        if (weight == 0) {
            badWeightEdit.setTextNoListen(null);
        } else {
            String weightStr = String.valueOf(weight);
            badWeightEdit.setTextNoListen(weightStr);
            if (badWeightEdit.hasFocus()) {
                badWeightEdit.setSelection(weightStr.length());
            }
        }
    }

    /**
     * Shows a hint only for a pending record when the user lacks check permission; in any other
     * case a tap does nothing.
     */
    private void onCountPriceClick(View view) {
        if (pendingCheck && !editPermitted) {
            ToastUtils.showNormalToast(getString(R.string.no_check_limit_can_not_edit_hint));
        }
    }

    /**
     * Each permission found in the result sets its flag and enables its button. The check
     * permission also opens the piece wage editor for a pending record. Together with the matching
     * step in loadRecordDetails, the editor ends up enabled whichever of the two async results
     * arrives first.
     */
    private void applyPermissions(String checkPerm, String editPerm, String deletePerm, List result) {
        if (ButtonPermissionUtils.hasPermissionInResult(checkPerm, result)) {
            editPermitted = true;
            ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), editPermitted);
            if (pendingCheck) {
                countPriceEdit.setEnabled(true);
                countPriceEdit.setHint(getString(R.string.please_input));
            }
            // The layout stays clickable only while the editor is disabled and the read-only wage
            // text is empty, which is the case where onCountPriceClick has a hint to give.
            countPriceLayout.setClickable(!countPriceEdit.isEnabled() && TextUtils.isEmpty(countPriceView.getText()));
        }
        if (ButtonPermissionUtils.hasPermissionInResult(editPerm, result)) {
            submitPermitted = true;
            ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, true, true);
        }
        if (ButtonPermissionUtils.hasPermissionInResult(deletePerm, result)) {
            deletePermitted = true;
            ButtonPermissionUtils.setTextViewEnableForDeleteBtnGray(deleteButton, true, true);
        }
    }

    /**
     * Loads the record and fills every field. pendingCheck decides which fields stay editable and
     * which buttons appear, and the server's defect totals are flagged as entered so that row sums
     * do not overwrite them.
     */
    private void loadRecordDetails() {
        Api.getApi1()
                .getEmploymentRecordsDetails(UserUtils.getKey(), recordId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<EmploymentRecordsDetailsEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @Nullable EmploymentRecordsDetailsEntity data) {
                        super.dispose(status, data);
                        if (status < 1) {
                            return;
                        }
                        // A null body becomes an empty entity, so the screen fills with blanks
                        // after the no-data toast.
                        if (data == null) {
                            data = new EmploymentRecordsDetailsEntity();
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        }
                        productWeight = data.getProductWeight();
                        // Any check status other than 1 counts as pending; only pending records
                        // show the delete and submit buttons.
                        pendingCheck = data.getCheckStatus() != 1;
                        deleteButton.setVisibility(pendingCheck ? View.VISIBLE : View.GONE);
                        submitButton.setVisibility(pendingCheck ? View.VISIBLE : View.GONE);
                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        // The right title action stays visible in both states, and its text names
                        // the action that onCheckClick will run.
                        titleBar.getTvRight().setText(pendingCheck ? getString(R.string.check_label) : getString(R.string.reverse_check_label));
                        if (!pendingCheck) {//不用复核，直接已经复核的状态
                            choosePersonLayout.setClickable(false);
                            choosePersonIcon.setVisibility(View.GONE);
                            productWeightEdit.setEnabled(false);
                            qualifiedQtyEdit.setEnabled(false);
                            qualifiedWeightEdit.setEnabled(false);
                            badQtyEdit.setEnabled(false);
                            badWeightEdit.setEnabled(false);
                            noteEdit.setEnabled(false);
                            qualifiedWeightEdit.setHint(null);
                            qualifiedQtyEdit.setHint(null);
                            noteEdit.setHint(null);
                            badQtyEdit.setHint(null);
                            badWeightEdit.setHint(null);
                            addLayout.setVisibility(View.GONE);
                            badAdapter.setEdit(false);
                            customAdapter.setEdit(false);
                        }
                        // Needed when the permission result came back before the details, because
                        // applyPermissions then saw pendingCheck still false.
                        if (pendingCheck && editPermitted) {
                            countPriceEdit.setEnabled(true);
                            countPriceEdit.setHint(getString(R.string.please_input));
                        }
                        // When the server sends a wage text, the read-only view replaces the
                        // editor and its unit label.
                        if (TextUtils.isEmpty(data.getSlicePieceWage())) {
                            countPriceEdit.setVisibility(View.VISIBLE);
                            countPriceUnitText.setVisibility(View.VISIBLE);
                            countPriceView.setVisibility(View.GONE);
                        } else {
                            countPriceEdit.setVisibility(View.GONE);
                            countPriceUnitText.setVisibility(View.GONE);
                            countPriceView.setVisibility(View.VISIBLE);
                        }
                        boolean clickable = pendingCheck && !countPriceEdit.isEnabled() && TextUtils.isEmpty(countPriceView.getText());
                        if (clickable) {
                            countPriceLayout.setClickable(true);
                        } else {
                            countPriceLayout.setClickable(false);
                        }
                        productPersonId = data.getProductionStaffId();
                        productRecordId = data.getProductionRecordId();
                        // The value is written quietly, so the productWeightEdit watcher does not
                        // run for this fill.
                        productWeightEdit.setTextNoListen(productWeight == null ? null : NumberFormatUtils.formatFloat(productWeight, "#0.####"));
                        // Server-given defect weight and quantity are flagged as entered, so
                        // fillBadWeight and fillBadQty will not replace them with row sums.
                        badWeightEdit.setTextNoListen(data.getDefectiveWeight());
                        if (!badWeightEdit.isTextEmpty()) {
                            badWeightEdit.setUserEnterContent(true);
                        }
                        badQtyEdit.setTextNoListen(data.getQtyDefectiveProducts());
                        if (!badQtyEdit.isTextEmpty()) {
                            badQtyEdit.setUserEnterContent(true);
                        }
                        qualifiedWeightEdit.setTextNoListen(data.getStandardWeight());
                        qualifiedQtyEdit.setTextNoListen(data.getQtyEligible());
                        // The adapter gets its rows and then the unit weight it needs for its own
                        // conversions.
                        badAdapter.setList(data.getBadData());
                        badAdapter.setUnitWeight(productWeight);
                        setCustomItems(data.getCustomVo());
                        // Same row-count label and separator logic as updateBadDataItem, so the
                        // load and later edits look the same.
                        String format = ResourceUtils.getString(R.string.total_count_tiao_format);
                        totalText.setText(String.format(format, badAdapter.getData().size()));
                        if (badAdapter.getData().size() == 0) {
                            badDetailLine.setVisibility(View.GONE);
                        } else {
                            badDetailLine.setVisibility(View.VISIBLE);
                        }
                        countPriceView.setText(data.getSlicePieceWage());
                        countPriceEdit.setText(data.getPieceWage() != null ? DecimalFormatUtils.formatDecimal(data.getPieceWage(), 6) : null);
                        noteEdit.setText(data.getNote());
                        producePersonText.setText(data.getProductionPersonnel());
                        // Machine, shift, product name and plan number joined by "/", with each
                        // part passed through getStringOrEmpty first.
                        String recordString = ResourceUtils.getStringOrEmpty(data.getProductionRecordMac())
                                + "/" + ResourceUtils.getStringOrEmpty(data.getProductionRecordShifts())
                                + "/" + ResourceUtils.getStringOrEmpty(data.getProductName())
                                + "/" + ResourceUtils.getStringOrEmpty(data.getPlanNo());
                        recordText.setText(recordString);
                        productDateText.setText(data.getProduceDate());
                        productNoText.setText(data.getProductNo());
                        specText.setText(data.getSpec());
                        modeNameText.setText(data.getMoldName());
                        modeNoText.setText(data.getMoldNo());
                        reportPersonText.setText(data.getReportPerson());
                        reportDateText.setText(data.getReportDate());
                        checkPersonText.setText(data.getExamPerson());
                        checkTimeText.setText(data.getExamDate());
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    private void onToggleRecordClick(View view) {
        toggleProductRecord();
    }

    /**
     * Collapsing or expanding swaps the arrow icon. Expanding also scrolls the list to the top so
     * the opened section is visible.
     */
    private void toggleProductRecord() {
        if (productRecordLayout.getVisibility() == View.VISIBLE) {
            productRecordLayout.setVisibility(View.GONE);
            arrowImage.setImageResource(R.drawable.ic_shouqi_16);
        } else {
            productRecordLayout.setVisibility(View.VISIBLE);
            arrowImage.setImageResource(R.drawable.ic_zhankai_16);
            lazyColumn.scrollToPosition(0);
        }
    }

    @Override
    public void initData() {
        // The record id must be set before loadRecordDetails, which sends it.
        recordId = getIntent().getStringExtra("recordId");
        String format = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(format, 0));
        // productWeight is still null at this point; loadRecordDetails passes the real value later
        // through setUnitWeight.
        badAdapter = new ReportWeightModeBadAdapter(badList, true, productWeight, null);
        badList.setAdapter(badAdapter);
        customAdapter = new ReportWorkCustomItemAdapter(customList, null);
        customList.setAdapter(customAdapter);
        loadRecordDetails();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> {
            onBackClick(v);
        });
        choosePersonLayout.setOnClickListener(v -> {
            onChoosePersonClick(v);
        });
        submitButton.setOnClickListener(v -> {
            onSubmitClick(v);
        });
        deleteButton.setOnClickListener(v -> {
            onDeleteClick(v);
        });
        titleBar.getLlRight().setOnClickListener(v -> {
            onCheckClick(v);
        });
        addLayout.setOnClickListener(v -> {
            onAddBadClick(v);
        });
        // Every row change reaches onBadDataChanged, which keeps the defect totals in step.
        badAdapter.setOnDataChangeListener(data -> {
            onBadDataChanged(data);
        });
        badAdapter.setOnItemChildClickListener((adapter, v, pos) -> {
            onBadItemChildClick(adapter, v, pos);
        });
        // A change of unit weight keeps the weights that are there and recomputes both quantities
        // from them, then passes the new value to the adapter. Example: a qualified weight of
        // 3.125 with a new unit weight of 25 gives a quantity of 125. An empty field sets null,
        // and the conversions then return without changing anything.
        productWeightEdit.addTextChangedListener(new com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (StringUtils.isEmpty(s.toString())) {
                    productWeight = null;
                } else {
                    productWeight = NumberFormatUtils.parseFloat(s.toString());
                }
                if (!StringUtils.isEmpty(qualifiedWeightEdit.getText().toString())) {
                    float weight = NumberFormatUtils.parseFloat(qualifiedWeightEdit.getText().toString());
                    fillQtyFromWeight(weight, qualifiedQtyEdit);
                }
                if (!StringUtils.isEmpty(badWeightEdit.getText().toString())) {
                    float weight = NumberFormatUtils.parseFloat(badWeightEdit.getText().toString());
                    fillQtyFromWeight(weight, badQtyEdit);
                }
                badAdapter.setUnitWeight(productWeight);
            }
        });
        // A typed qualified weight sets the qualified quantity; fillQtyFromWeight writes quietly,
        // so the quantity watcher below does not echo back.
        qualifiedWeightEdit.addTextChangedListener(new com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                float weight = NumberFormatUtils.parseFloat(s.toString());
                fillQtyFromWeight(weight, qualifiedQtyEdit);
            }
        });
        // A typed qualified quantity sets the qualified weight, with the same quiet write.
        qualifiedQtyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                int quantity = NumberFormatUtils.parseInt(s.toString());
                updateWeightFromQty(quantity, qualifiedWeightEdit);
            }
        });
        // Defect weight to defect quantity, like the qualified pair.
        badWeightEdit.addTextChangedListener(new com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                float weight = NumberFormatUtils.parseFloat(s.toString());
                fillQtyFromWeight(weight, badQtyEdit);
            }
        });
        // Defect quantity to defect weight, like the qualified pair.
        badQtyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                int quantity = NumberFormatUtils.parseInt(s.toString());
                updateWeightFromQty(quantity, badWeightEdit);
            }
        });
        // This only reaches onCountPriceClick while the layout is clickable, which
        // loadRecordDetails and applyPermissions decide.
        countPriceLayout.setOnClickListener(v -> {
            onCountPriceClick(v);
        });
        produceRecordLayout.setOnClickListener(v -> {
            onToggleRecordClick(v);
        });
    }

    /**
     * Binds every view field; the other setup steps and all listeners depend on these references.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        submitButton = (TextView) findViewById(R.id.btn_ok);
        deleteButton = (TextView) findViewById(R.id.btn_delete);
        maskView = (ViewMask) findViewById(R.id.view_mask);
        lazyColumn = (LazyColumn) findViewById(R.id.lazy_column);
        recordText = (TextView) findViewById(R.id.tv_record);
        choosePersonLayout = (LinearLayout) findViewById(R.id.ll_choose_produce_person);
        producePersonText = (TextView) findViewById(R.id.tv_produce_person);
        qualifiedQtyEdit = (ExtendEditText) findViewById(R.id.et_hege_qty);
        badQtyEdit = (ExtendEditText) findViewById(R.id.et_bad_qty);
        choosePersonIcon = (ImageView) findViewById(R.id.iv_choose_produce_person);
        noteEdit = (ExtendEditText) findViewById(R.id.et_note);
        badDetailLine = findViewById(R.id.v_bad_detail_line);
        totalText = (TextView) findViewById(R.id.tv_total);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        qualifiedWeightEdit = (ExtendEditText) findViewById(R.id.et_hege_weight);
        badWeightEdit = (ExtendEditText) findViewById(R.id.et_bad_weight);
        productWeightEdit = (ExtendEditText) findViewById(R.id.tv_product_weight);
        countPriceEdit = (GExtendEditText) findViewById(R.id.et_count_price);
        countPriceLayout = (LinearLayout) findViewById(R.id.ll_count_price);
        countPriceView = (GExtendTextView) findViewById(R.id.tv_count_price);
        countPriceUnitText = (TextView) findViewById(R.id.tv_count_price_unit);
        customList = (AdapterView) findViewById(R.id.rv_custom);
        badList = (AdapterView) findViewById(R.id.rv_bad);
        produceRecordLayout = (LinearLayout) findViewById(R.id.ll_choose_produce_record);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow_task);
        productRecordLayout = (LinearLayout) findViewById(R.id.ll_product_record);
        productDateText = (TextView) findViewById(R.id.tv_product_date);
        productNoText = (TextView) findViewById(R.id.tv_product_no);
        specText = (TextView) findViewById(R.id.tv_specs);
        modeNameText = (TextView) findViewById(R.id.tv_mode_name);
        modeNoText = (TextView) findViewById(R.id.tv_mode_no);
        reportPersonText = (TextView) findViewById(R.id.tv_report_work_person);
        reportDateText = (TextView) findViewById(R.id.tv_report_work_date);
        checkPersonText = (TextView) findViewById(R.id.tv_check_person);
        checkTimeText = (TextView) findViewById(R.id.tv_check_time);
    }

    /**
     * Handles only RESULT_OK with request code 68. joinTwoColumns returns the joined ids in [0]
     * and the joined names in [1], and these become productPersonId and the shown names.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 68:
                        List<UserEntity> productPersonList = data.getParcelableArrayListExtra("chosenData");
                        String[] names = StringUtils.joinTwoColumns(productPersonList, UserEntity::getId, UserEntity::getName);
                        productPersonId = names[0];
                        producePersonText.setText(names[1]);
                        break;
                }
        }
    }

    /**
     * Copies each entry into a new entity. Type "3" entries get conclusion type "0", raised to "4"
     * when there are 1 to 3 options whose joined names are 12 or fewer width units. An empty or
     * null list returns at once and leaves the adapter as it was.
     */
    public void setCustomItems(List<ReportCustomDataEntity> customItemsList) {
        if (CollectionUtils.isEmpty(customItemsList)) {
            return;
        }
        List<ReportCustomDataEntity> list = new ArrayList<>();
        for (ReportCustomDataEntity reportCustomDataEntity : customItemsList) {
            ReportCustomDataEntity customDataEntity = new ReportCustomDataEntity(reportCustomDataEntity.getKey(),
                    reportCustomDataEntity.getName(),
                    reportCustomDataEntity.getValue(),
                    reportCustomDataEntity.getEnabled(),
                    reportCustomDataEntity.getSortCode(),
                    reportCustomDataEntity.getType(),
                    reportCustomDataEntity.getValues());
            if ("3".equals(reportCustomDataEntity.getType())) {
                customDataEntity.setConclusionType("0");
                List<ReportCustomDataEntity.OptListConclusionEntity> optListConclusionEntities = reportCustomDataEntity.getOptListConclusion();
                StringBuilder builder = new StringBuilder();
                if (optListConclusionEntities != null && optListConclusionEntities.size() > 0 && optListConclusionEntities.size() <= 3) {
                    for (ReportCustomDataEntity.OptListConclusionEntity optListConclusionEntity : optListConclusionEntities) {
                        builder.append(optListConclusionEntity.getConclusionName());
                    }
                    if (!TextUtils.isEmpty(builder.toString())) {
                        int count = builder.length();
                        // Characters above code 255 add one more unit, so they count twice.
                        // Example: "OK" and "NG" give 4 units and type "4", while two names of
                        // four such characters each give 16 units and stay "0".
                        for (int i = 0; i < builder.length(); i++) {
                            if (builder.charAt(i) > 255) {
                                count++;
                            }
                        }
                        if (count <= 12) {
                            customDataEntity.setConclusionType("4");
                        }
                    }
                }
            }
            list.add(customDataEntity);
            // The adapter gets the growing list after each append; the last call holds all the
            // copies.
            customAdapter.setList(list);
        }
    }

    /**
     * The three buttons first show the current flags, which are all false at this point. Without
     * function data the method stops and they stay off; otherwise the check, edit and delete keys
     * are queried together and applyPermissions handles the result.
     */
    @Override
    protected void initViews() {
        super.initViews();
        ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), editPermitted);
        ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, submitPermitted, true);
        ButtonPermissionUtils.setTextViewEnableForDeleteBtnGray(deleteButton, deletePermitted, true);
        PermissionModal.FunctionBean cbean = ButtonPermissionUtils.getFunctions();
        if (cbean == null) {
            return;
        }
        String checkPerm = cbean.getReportWork().getCheck();
        String editPerm = cbean.getReportWork().getEdit();
        String deletePerm = cbean.getReportWork().getDelete();
        ButtonPermissionUtils.hasPermission(this, result -> {
            applyPermissions(checkPerm, editPerm, deletePerm, result);
        }, checkPerm, editPerm, deletePerm);
    }

    /**
     * The layout must contain every view id that initView looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_report_details_for_weight_mode;
    }
}
