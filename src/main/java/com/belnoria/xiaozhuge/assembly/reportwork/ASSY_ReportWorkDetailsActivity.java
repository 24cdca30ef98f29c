/*
 * Shows one assembly work report fetched by the record id passed in the intent, and lets the user
 * edit it, check or reverse-check it, or delete it. The detail load sets whether the form is
 * editable and fills every field, including the defect rows in badAdapter and the custom fields in
 * customAdapter. Button rights arrive later through an asynchronous permission callback, so the
 * can* flags start false and are switched on when that result comes in. Defect rows, the defect
 * quantity field and the total label are kept in step by updateBadEntries, adjustBadCount and
 * refreshBadQtyField. Submit, check, reverse check and delete each call the server, and on success
 * they set RESULT_OK and close the screen.
 */
package com.belnoria.xiaozhuge.assembly.reportwork;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.reportwork.adapter.ASSY_ReportBadAdapter;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_EmploymentRecordsDetailsEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ProcedureEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportBadDataEntity;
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
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportWorkCustomItemAdapter;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.GExtendTextView;
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.BadReasonAdapter;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * Field state is set by initView and then by loadRecordDetails; the handlers read and change it
 * afterwards, so it is shared by all the click and network callbacks.
 */
public class ASSY_ReportWorkDetailsActivity extends BaseOrientationActivity
{
    private TitleBar       titleBar;
    private LazyColumn     lazyColumn;
    private TextView       recordView;
    private LinearLayout   choosePersonLayout;
    private TextView       producePersonView;
    private ExtendEditText hegeQtyEdit;
    private ExtendEditText badQtyEdit;
    private TextView       okButton;
    private TextView                 deleteButton;
    private ImageView                choosePersonIcon;
    private ExtendEditText           noteEdit;
    private View                     badDetailLine;
    private TextView                 totalView;
    private LinearLayout             addLayout;
    /**
     * Holds the editable defect rows. Its data list is the one that is changed, summed, checked
     * and sent on submit.
     */
    private ASSY_ReportBadAdapter    badAdapter;
    private BadReasonAdapter badReasonAdapter;
    /**
     * Defect reason options from the dropdown request. Null means they have not loaded yet or the
     * last load failed, so the next reason tap loads them again.
     */
    private List<DropdownItem>              badNames;
    /**
     * The defect row whose reason popup is open. It is set before the popup shows and is read when
     * a reason is picked or checked for duplicates.
     */
    private ASSY_ReportBadDataEntity        currentData;
    private ViewMask                        viewMask;
    private PopupWindow                     reasonPopupWindow;
    private GExtendEditText                 countPriceEdit;
    private LinearLayout                    countPriceLayout;
    private GExtendTextView                 countPriceView;
    private TextView                        countPriceUnitView;
    private GExtendChooseItemView           procedureView;
    private AdapterView                     badRecyclerView;
    private AdapterView                     customRecyclerView;
    private ReportWorkCustomItemAdapter customAdapter;

    /**
     * Stays null until loadProcedures succeeds, which only happens for editable records. While it
     * is null the procedure picker shows a hint and does not open.
     */
    private List<ASSY_ProcedureEntity> procedures;

    /**
     * Id of the record being shown, taken from the intent. Every server call on this screen is
     * keyed by it.
     */
    private String recordId;
    /**
     * Set from the loaded record or from the person chooser's result. The chooser can return
     * several ids joined into one string.
     */
    private String producePersonId;
    private String productionRecordId;
    private String processId;
    private String processName;

    private EditDialog checkDialog;
    private EditDialog reverseCheckDialog;

    /**
     * True when the record's check status is anything other than 1. In that state the form is
     * editable, submit and delete are shown, and the title action opens the check dialog;
     * otherwise the form is locked and the title action reverse-checks.
     */
    private boolean isChecked;
    /**
     * Per-record delete right sent by the server. It is tested after the role-based
     * canDeleteRecord in confirmDelete.
     */
    private boolean canDelete;

    /**
     * Role-based rights. All start false and are set only by applyPermissions: canEdit comes from
     * the check permission id, canSubmit from the edit id, and canDeleteRecord from the delete id.
     */
    private boolean canEdit       = false;
    private boolean canSubmit     = false;
    private boolean canDeleteRecord = false;

    @Override
    public int getLayoutId()
    {
        return R.layout.assy_activity_report_details;
    }


    @Override
    public void initData()
    {
        Intent intent = getIntent();
        // Every later request depends on this id, so the detail load below must run after it is
        // read.
        recordId = intent.getStringExtra("recordId");
        // Shows a count of zero until the detail load or a row change writes the real count.
        totalView.setText(
                String.format(ResourceUtils.getString(R.string.total_count_tiao_format), 0));
        badAdapter = new ASSY_ReportBadAdapter(badRecyclerView, true, 1, null);
        badRecyclerView.setAdapter(badAdapter);
        customAdapter = new ReportWorkCustomItemAdapter(customRecyclerView, null);
        customRecyclerView.setAdapter(customAdapter);
        // Runs last because its callback fills the adapters created just above.
        loadRecordDetails();
    }


    @Override
    public void initEvent()
    {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));
        titleBar.getLlRight().setOnClickListener(v -> onTitleRightClick(v));
        choosePersonLayout.setOnClickListener(v -> onProducePersonClick(v));
        okButton.setOnClickListener(v -> onSubmitClick(v));
        deleteButton.setOnClickListener(v -> onDeleteClick(v));
        addLayout.setOnClickListener(v -> onAddBadClick(v));
        // Every change to a row count recalculates the defect quantity field.
        badAdapter.setListener(entry -> onBadCountChanged(entry));
        badAdapter.setOnItemChildClickListener((adapter, view, position) -> onBadItemChildClick(adapter, view, position));
        countPriceLayout.setOnClickListener(v -> onCountPriceClick(v));
        procedureView.setOnClickListener(v -> onProcedureClick(v));
    }

    /**
     * The view fields are bound here. The report and check info views are declared further down in
     * the class but are bound here too.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState)
    {
        titleBar = findViewById(R.id.titleBar);
        lazyColumn = findViewById(R.id.lazy_column);
        recordView = findViewById(R.id.tv_record);
        choosePersonLayout = findViewById(R.id.ll_choose_produce_person);
        producePersonView = findViewById(R.id.tv_produce_person);
        hegeQtyEdit = findViewById(R.id.et_hege_qty);
        badQtyEdit = findViewById(R.id.et_bad_qty);
        okButton = findViewById(R.id.btn_ok);
        deleteButton = findViewById(R.id.btn_delete);
        choosePersonIcon = findViewById(R.id.iv_choose_produce_person);
        noteEdit = findViewById(R.id.et_note);
        badDetailLine = findViewById(R.id.v_bad_detail_line);
        totalView = findViewById(R.id.tv_total);
        addLayout = findViewById(R.id.ll_add);
        viewMask = findViewById(R.id.view_mask);
        countPriceEdit = findViewById(R.id.et_count_price);
        countPriceLayout = findViewById(R.id.ll_count_price);
        countPriceView = findViewById(R.id.tv_count_price);
        countPriceUnitView = findViewById(R.id.tv_count_price_unit);
        badRecyclerView = findViewById(R.id.rv_bad);
        customRecyclerView = findViewById(R.id.rv_custom);
        reportPersonView = findViewById(R.id.tv_report_work_person);
        reportDateView = findViewById(R.id.tv_report_work_date);
        checkPersonView = findViewById(R.id.tv_check_person);
        checkTimeView = findViewById(R.id.tv_check_time);
        procedureView = findViewById(R.id.civ_procedure);
        procedureView.setNormalShowStyle(false);
    }

    /**
     * 填充自定义字段
     *
     */
    public void fillCustomFields(List<ReportCustomDataEntity> customFields) {
        // Empty or null input leaves the custom list as it is.
        if (CollectionUtils.isEmpty(customFields)) {
            return;
        }
        List<ReportCustomDataEntity> entityList = new ArrayList<>();
        for (ReportCustomDataEntity entity : customFields) {
            ReportCustomDataEntity newEntity = new ReportCustomDataEntity(entity.getKey(),
                    entity.getName(), entity.getValue(), entity.getEnabled(), entity.getSortCode(),
                    entity.getType(),entity.getValues());
            if ("3".equals(entity.getType())) {
                //默认为普通型
                newEntity.setConclusionType("0");
                List<ReportCustomDataEntity.OptListConclusionEntity> optListConclusion = entity.getOptListConclusion();
                StringBuilder builder = new StringBuilder();
                //优良合格型最多3个选项
                if (optListConclusion != null && optListConclusion.size() > 0 && optListConclusion.size() <= 3) {
                    for (ReportCustomDataEntity.OptListConclusionEntity optListConclusionEntity : optListConclusion) {
                        builder.append(optListConclusionEntity.getConclusionName());
                    }
                    if (!TextUtils.isEmpty(builder.toString())) {
                        int stringLength = builder.length();
                        for (int i = 0; i < builder.length(); i++) {
                            //如果是汉字多加一位
                            if (builder.charAt(i) > 255) {
                                stringLength++;
                            }
                        }
                        //如果是优良合格型  总长度不能超过12
                        if (stringLength <= 12) {
                            newEntity.setConclusionType("4");
                        }
                    }
                }
            }
            entityList.add(newEntity);
            // The adapter receives the growing list on each pass, so after the loop it holds every
            // copied field.
            customAdapter.setList(entityList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves the current producer unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // Request code 68 is the one used by chooseProductionPerson.
                case 68:
                    List<UserEntity> dataList = data.getParcelableArrayListExtra("chosenData");
                    // Index 0 holds the ids and index 1 the names of the chosen users, each joined
                    // into one string.
                    final String[] split = StringUtils.joinTwoColumns(dataList, UserEntity::getId, UserEntity::getName);
                    producePersonId = split[0];
                    producePersonView.setText(split[1]);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), canEdit);
        ButtonPermissionUtils.setTextViewEnableForSubmitBtn(okButton, canSubmit, true);
        ButtonPermissionUtils.setTextViewEnableForDeleteBtnGray(deleteButton, canDeleteRecord, true);
        PermissionModal.FunctionBean functionCode = ButtonPermissionUtils.getFunctions();
        // With no function config there is no permission query, so the buttons keep the state set
        // just above.
        if (functionCode == null) {
            return;
        }
        String checkId = functionCode.getReportWork().getCheck();
        String editId = functionCode.getReportWork().getEdit();
        String deleteId = functionCode.getReportWork().getDelete();
        ButtonPermissionUtils.hasPermission(this, permissions -> applyPermissions(checkId, editId, deleteId, permissions), checkId, editId, deleteId);
    }

    /**
     * Adds a new row with count 1 at the end, or removes the row at the given position. It then
     * updates the row count label, hides the divider when no rows are left, and pushes the new
     * total into the defect quantity field. When adding, callers pass the list size as the
     * position.
     */
    private void updateBadEntries(boolean addAction, int position) {
        List<ASSY_ReportBadDataEntity> entries = badAdapter.getData();
        if (addAction) {
            ASSY_ReportBadDataEntity entry = new ASSY_ReportBadDataEntity();
            entry.setCount(1);
            entries.add(entry);
            badAdapter.notifyItemInserted(position);
        } else {
            entries.remove(position);
            badAdapter.notifyItemRemoved(position);
        }
        final int size = entries.size();
        String template = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalView.setText(String.format(template, size));
        if (size == 0) {
            badDetailLine.setVisibility(View.GONE);
        } else {
            badDetailLine.setVisibility(View.VISIBLE);
        }
        // Runs after the insert or removal so the total includes the change.
        refreshBadQtyField(getTotalBadCount());
    }

    /**
     * An empty reason is sent as null. The pass flag is sent as "1" for pass and "0" for fail.
     */
    private void submitCheck(String reason, boolean pass) {
        Api.getAssembleApi().reportToWorkCheck(recordId,
                TextUtils.isEmpty(reason) ? null : reason,
                pass ? "1" : "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.check_failed_hint)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        // A code below 1 means the request failed. The screen stays open and the
                        // base observer handles the failure.
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.check_success_hint));
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Checks run in this order: submit right, chosen producer, then some quantity or text custom
     * value, then a reason and nonzero count on every defect row, then the defect quantity against
     * the row total. The first check that fails scrolls to the field, shows a toast and stops.
     */
    private void submitReport() {
        if (ButtonPermissionUtils.showNoPermissionHint(canSubmit)) return;
        if (TextUtils.isEmpty(producePersonId)) {
            lazyColumn.scrollToPosition(
                    lazyColumn.indexOfChild(choosePersonLayout));
            ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
            return;
        }
        String hegeRaw = hegeQtyEdit.getText().toString().trim();
        String badRaw = badQtyEdit.getText().toString().trim();
        int hegeQty = NumberFormatUtils.parseInt(hegeRaw);
        int badQty = NumberFormatUtils.parseInt(badRaw);
        int totalBad = getTotalBadCount();
        // A report passes this check with all quantities at zero only if a text or number custom
        // field has a value.
        if (!hasCustomValue(customAdapter.getData()) && hegeQty == 0 && badQty == 0 && totalBad == 0) {
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild((View) hegeQtyEdit.getParent()));
            ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
            return;
        }
        int invalidIndex = findInvalidBadIndex();
        if (invalidIndex != -1) {
            badRecyclerView.scrollToPosition(invalidIndex);
            ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
            return;
        }
        // An empty defect quantity field takes the row total. A typed value must be at least that
        // total. For example, rows of 2 and 3 give 5, so a typed 4 is rejected and a typed 6 is
        // sent as 6.
        if (badQtyEdit.isTextEmpty()) {
            badQty = totalBad;
        } else if (totalBad > badQty) {
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild((View) badQtyEdit.getParent()));
            ToastUtils.showNormalToast(getString(R.string.report_detail_count_over_total_hint2));
            return;
        }
        JSONArray badArray = new JSONArray();
        final List<ASSY_ReportBadDataEntity> entries = badAdapter.getData();
        for (ASSY_ReportBadDataEntity entry : entries) {
            try {
                JSONObject badObj = new JSONObject();
                badObj.put("badReasonId", entry.getBadReasonId());
                // A null count leaves out the count key, so that row is sent with only its reason
                // id.
                if (entry.getCount() != null) {
                    badObj.put("count", String.valueOf(entry.getCount()));
                }
                badArray.put(badObj);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }
        String countPrice = countPriceEdit.getText().toString().trim();
        String note = noteEdit.getText().toString().trim();
        JSONArray customFieldsArray = new JSONArray();
        List<ReportCustomDataEntity> customList = customAdapter.getData();
        for (ReportCustomDataEntity entity : customList) {
            try {
                JSONObject customFieldsObj = new JSONObject();
                JSONArray customValuesArray = new JSONArray();
                List<ReportCustomDataEntity.Values> values = entity.getValues();
                if (values != null) {
                    // Only each option's value is sent; any other option data is dropped.
                    for (ReportCustomDataEntity.Values value : values) {
                        JSONObject valueObject = new JSONObject();
                        valueObject.put("value", value.getValue());
                        customValuesArray.put(valueObject);
                    }
                }
                customFieldsObj.put("key", entity.getKey())
                        .put("name", entity.getName())
                        .put("value", entity.getValue())
                        .put("enabled", entity.getEnabled())
                        .put("sortCode", entity.getSortCode())
                        .put("type", entity.getType())
                        .put("values", customValuesArray);

                customFieldsArray.put(customFieldsObj);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }
        // Sends the quantities as decimal strings, with the defect rows and custom fields as JSON
        // array text.
        submitEdit(producePersonId, String.valueOf(hegeQty),
                String.valueOf(badQty), badArray.toString(), note, countPrice,customFieldsArray.toString());
    }

    private void showBadReasonPopup() {
        // The popup and its adapter are built on the first show, using badNames as it is at that
        // moment; a successful reason load hands its list to the adapter. Other shows only adjust
        // the height and the selection.
        if (reasonPopupWindow == null) {
            View content = LayoutInflater.from(this).inflate(
                    R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.adaptView(content);
            reasonPopupWindow = new PopupWindow(ScreenUtils2.getScaledSize(835),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            reasonPopupWindow.setContentView(content);
            RecyclerView recyclerView = content.findViewById(R.id.rv);
            badReasonAdapter = new BadReasonAdapter(context, badNames);
            recyclerView.setAdapter(badReasonAdapter);
            badReasonAdapter.setOnItemClickListener((view, position) -> onBadReasonSelected(view, position));
            reasonPopupWindow.setContentView(content);
            reasonPopupWindow.setFocusable(true);
            reasonPopupWindow.setBackgroundDrawable(new ColorDrawable());
            reasonPopupWindow.setOnDismissListener(() -> hideMask());
            reasonPopupWindow.setAnimationStyle(R.style.pickerview_dialogAnim);
        }
        viewMask.setVisibility(View.VISIBLE);
        // More than 18 reasons gets a fixed scaled height so the list scrolls. Shorter lists wrap
        // their content.
        if (badNames != null && badNames.size() > 18) {
            reasonPopupWindow.setHeight(ScreenUtils2.getScaledSize(950));
        } else {
            reasonPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Marks the current row's reason as selected, or marks none when no row is set.
        badReasonAdapter.setSelectedId(currentData == null ? null : currentData.getBadReasonId());
        reasonPopupWindow.showAtLocation(lazyColumn, Gravity.CENTER, 0, 0);
    }

    private void chooseProductionPerson() {
        // Opens the user chooser with the current ids and names so they come back preselected. The
        // result comes back through onActivityResult with code 68.
        final Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_production_person_hint));
        intent.putExtra("chosenDataIds", producePersonId);
        intent.putExtra("chosenDataNames", producePersonView.getText().toString());
        intent.putExtra("businessType", UserSession.getBusinessKey());
        startActWithIntentForResult(intent, 68);
    }

    /**
     * Needs both the role delete right and the record's own delete right. The request is sent only
     * after the user confirms in the dialog.
     */
    private void confirmDelete() {
        if (ButtonPermissionUtils.showNoPermissionHint(canDeleteRecord)) return;
        if (!canDelete) {
            ToastUtils.showNormalToast(getString(R.string.no_permission_delete_other_user_data_hint));
            return;
        }
        showMessageDialog(getString(R.string.confirm_delete_hint),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        deleteRecord();
                    }
                });
    }

    private void deleteRecord() {
        Api.getAssembleApi().deleteEntryRecord(recordId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Sum of row counts, with null counts taken as zero by getCountNonNull.
     */
    private int getTotalBadCount() {
        int total = 0;
        for (ASSY_ReportBadDataEntity entity : badAdapter.getData()) {
            total = total + entity.getCountNonNull();
        }
        return total;
    }

    private TextView reportPersonView;
    private TextView reportDateView;
    private TextView checkPersonView;
    private TextView checkTimeView;

    /**
     * Builds the dialog on first use. Later uses clear the previous reason and show the same
     * dialog again. The typed reason is sent by submitReverseCheck.
     */
    private void showReverseCheckDialog() {
        if (reverseCheckDialog == null) {
            reverseCheckDialog = DialogUtils.showEditDialog(context,
                    getString(R.string.reverse_check_label),
                    getString(R.string.input_reverse_check_reason_hint), new SimpleEditDialogClickListener() {
                        @Override
                        public void onRightClick(String content) {
                            submitReverseCheck(content);
                        }
                    });
        } else {
            reverseCheckDialog.setContent("");
            reverseCheckDialog.show();
        }
    }

    /**
     * Returns the index of the first row that has no reason or a zero count, or -1 when every row
     * is complete. submitReport scrolls to that index.
     */
    private int findInvalidBadIndex() {
        List<ASSY_ReportBadDataEntity> list = badAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            ASSY_ReportBadDataEntity entity = list.get(i);
            if (TextUtils.isEmpty(entity.getBadReasonId())
                    || entity.getCountNonNull() == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Skips currentData by reference, so picking the reason that the open row already has is not
     * taken as a duplicate.
     */
    private boolean isBadReasonDuplicate(String reasonId) {
        for (ASSY_ReportBadDataEntity entity : badAdapter.getData()) {
            if (entity == currentData) {
                continue;
            }
            if (reasonId.equals(entity.getBadReasonId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only types "1" and "2" count, and a non-empty value is enough. Type "3" fields never satisfy
     * the quantity check in submitReport.
     */
    private boolean hasCustomValue(List<ReportCustomDataEntity> data) {
        if (CollectionUtils.isEmpty(data)) {
            return false;
        }
        for (ReportCustomDataEntity entity : data) {
            if ("1".equals(entity.getType()) || "2".equals(entity.getType())) {
                if (!TextUtils.isEmpty(entity.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void onBadReasonSelected(View view, int position) {
        // With no target row the pick is dropped and the popup just closes.
        if (currentData == null) {
            reasonPopupWindow.dismiss();
            return;
        }
        DropdownItem item = badReasonAdapter.getData().get(position);
        // A duplicate keeps the popup open so another reason can be picked.
        if (isBadReasonDuplicate(item.getId())) {
            ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
        } else {
            reasonPopupWindow.dismiss();
            currentData.setBadReasonId(item.getId());
            currentData.setBadReason(item.getName());
            // Looked up by reference because the row may have moved or been removed while the
            // popup was open.
            int idx = badAdapter.getData().indexOf(currentData);
            if (idx > -1) {
                badAdapter.notifyItemChanged(idx);
            }
        }
    }

    private void hideMask() {
        viewMask.setVisibility(View.GONE);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onTitleRightClick(View view) {
        if (ButtonPermissionUtils.showNoPermissionHint(canEdit)) return;
        // isChecked false means a locked record, so the title action reverse-checks it; otherwise
        // it opens the pass/fail check dialog.
        if (!isChecked) {
            showReverseCheckDialog();
        } else {
            showCheckDialog();
        }
    }

    private void onProcedureClick(View view) {
        if (procedures == null) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.please_choose_task_hint));
            return;
        }
        com.belnoria.base.widget.dialog.DialogUtils.showListDialog(this, procedures,
                (position, obj) -> onProcedureChosen(position, obj));
    }

    private void onProducePersonClick(View view) {
        chooseProductionPerson();
    }

    private void onSubmitClick(View view) {
        submitReport();
    }

    private void onDeleteClick(View view) {
        confirmDelete();
    }

    private void onAddBadClick(View view) {
        updateBadEntries(true, badAdapter.getData().size());
    }

    private void onBadCountChanged(ASSY_ReportBadDataEntity entity) {
        refreshBadQtyField(getTotalBadCount());
    }

    /**
     * Routes each row control: delete removes the row, reason opens or loads the reason popup, sub
     * and add change the count by one, and restore resets the row.
     */
    private void onBadItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int vid = view.getId();
        if (vid == R.id.iv_delete) {
            updateBadEntries(false, position);
        } else if (vid == R.id.ll_reason) {
            currentData = badAdapter.getData().get(position);
            // Loads reasons on first use or after a failed load. The load shows the popup itself
            // when it finishes.
            if (badNames == null) {
                loadBadReasons();
            } else {
                showBadReasonPopup();
            }
        } else if (vid == R.id.iv_sub) {
            adjustBadCount(false, position);
        } else if (vid == R.id.iv_add) {
            adjustBadCount(true, position);
        } else if (vid == R.id.iv_restore) {
            // Restores the row to a new one with count 1 and no reason, then recalculates the
            // total.
            ASSY_ReportBadDataEntity entity = badAdapter.getData().get(position);
            entity.setCount(1);
            entity.setBadReason(null);
            entity.setBadReasonId(null);
            badAdapter.notifyItemChanged(position);
            refreshBadQtyField(getTotalBadCount());
        }
    }

    /**
     * Only shows a toast when the record is editable but the user lacks the check right. Otherwise
     * the tap does nothing here.
     */
    private void onCountPriceClick(View view) {
        if(isChecked && !canEdit){
            ToastUtils.showNormalToast(getString(R.string.no_check_limit_can_not_edit_hint));
        }
    }

    private void onProcedureChosen(int position, ASSY_ProcedureEntity entity) {
        processId = entity.getProcessId();
        processName = entity.getProcessName();
        procedureView.setText(entity.getProcessName());
    }

    /**
     * Called by the permission query with the granted ids. Each grant only switches a flag and its
     * button on; a flag is never turned off here.
     */
    private void applyPermissions(String checkId, String editId, String deleteId, List permissions) {
        if (ButtonPermissionUtils.hasPermissionInResult(checkId, permissions)) {
            canEdit = true;
            ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), canEdit);
            if (isChecked) {
                countPriceEdit.setEnabled(true);
                countPriceEdit.setHint(getString(R.string.please_input));
            }
            // The price row is tappable only when its input is disabled and no slice piece wage is
            // shown, so that tap can explain why editing is blocked.
            countPriceLayout.setClickable(!countPriceEdit.isEnabled() && TextUtils.isEmpty(countPriceView.getText()));
        }
        if (ButtonPermissionUtils.hasPermissionInResult(editId, permissions)) {
            canSubmit = true;
            ButtonPermissionUtils.setTextViewEnableForSubmitBtn(okButton, true, true);
        }
        if (ButtonPermissionUtils.hasPermissionInResult(deleteId, permissions)) {
            canDeleteRecord = true;
            ButtonPermissionUtils.setTextViewEnableForDeleteBtnGray(deleteButton, true, true);
        }
    }

    /**
     * The one place that decides whether the record is editable. It applies that to every input
     * and fills all fields from the response.
     */
    private void loadRecordDetails() {
        Api.getAssembleApi().getEmploymentRecordsDetails(recordId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ASSY_EmploymentRecordsDetailsEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable ASSY_EmploymentRecordsDetailsEntity data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        // A null body is replaced by an empty entity so the rest still runs and
                        // sets up the form, with a no-data toast.
                        if (data == null) {
                            data = new ASSY_EmploymentRecordsDetailsEntity();
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        }
                        canDelete = data.isDeletePermissions();
                        isChecked = data.getCheckStatus() != 1;
                        deleteButton.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        okButton.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        titleBar.getTvRight().setText(isChecked ? getString(R.string.check_label) :
                                getString(R.string.reverse_check_label));
                        procedureView.setText(data.getProcessName());
                        processId = data.getProcessId();
                        processName = data.getProcessName();
                        // A locked record disables every input, hides the add row and person icon,
                        // and switches both adapters to read-only.
                        if (!isChecked) {
                            choosePersonLayout.setClickable(false);
                            choosePersonIcon.setVisibility(View.GONE);
                            procedureView.setEditMode(false, false, false);
                            hegeQtyEdit.setEnabled(false);
                            badQtyEdit.setEnabled(false);
                            noteEdit.setEnabled(false);
                            hegeQtyEdit.setHint(null);
                            badQtyEdit.setHint(null);
                            noteEdit.setHint(null);
                            addLayout.setVisibility(View.GONE);
                            badAdapter.setEdit(false);
                            countPriceLayout.setClickable(false);
                            customAdapter.setEdit(false);
                        }
                        // Procedures are only needed when the record can be edited.
                        if (isChecked) {
                            loadProcedures(data.getTaskNo());
                        }
                        // Covers a permission result that came back before this response.
                        // applyPermissions covers the reverse order.
                        if (isChecked && canEdit) {
                            countPriceEdit.setEnabled(true);
                            countPriceEdit.setHint(getString(R.string.please_input));
                        }
                        // A slice piece wage from the server is shown as read-only text in place
                        // of the price input and its unit.
                        if (TextUtils.isEmpty(data.getSlicePieceWage())) {
                            countPriceEdit.setVisibility(View.VISIBLE);
                            countPriceUnitView.setVisibility(View.VISIBLE);
                            countPriceView.setVisibility(View.GONE);
                        } else {
                            countPriceEdit.setVisibility(View.GONE);
                            countPriceUnitView.setVisibility(View.GONE);
                            countPriceView.setVisibility(View.VISIBLE);
                        }
                        countPriceLayout.setClickable(!countPriceEdit.isEnabled()
                                && TextUtils.isEmpty(data.getSlicePieceWage()));
                        producePersonId = data.getProductionStaffId();
                        productionRecordId = data.getProductionRecordId();
                        badQtyEdit.setText(data.getQtyDefectiveProducts());
                        // A defect quantity that came from the server counts as user-entered, so
                        // row changes will not overwrite it in refreshBadQtyField.
                        if (!badQtyEdit.isTextEmpty()) {
                            badQtyEdit.setUserEnterContent(true);
                        }
                        hegeQtyEdit.setText(data.getQtyEligible());
                        badAdapter.setList(data.getBadData());
                        String template = ResourceUtils.getString(R.string.total_count_tiao_format);
                        totalView.setText(String.format(template, badAdapter.getData().size()));
                        if (badAdapter.getData().size() == 0) {
                            badDetailLine.setVisibility(View.GONE);
                        } else {
                            badDetailLine.setVisibility(View.VISIBLE);
                        }
                        countPriceView.setText(data.getSlicePieceWage());
                        // The piece wage is shown through DecimalFormatUtils.formatDecimal with 6
                        // passed as its precision argument. A null wage leaves the field empty.
                        countPriceEdit.setText(data.getPieceWage() != null ? DecimalFormatUtils.formatDecimal(data.getPieceWage().floatValue(), 6) : null);
                        noteEdit.setText(data.getNote());
                        producePersonView.setText(data.getProductionPersonnel());

                        // Joins four record parts with "/", using an empty string for any missing
                        // part.
                        String recordInfo = ResourceUtils.getStringOrEmpty(data.getProductionRecordMac())
                                + "/" + ResourceUtils.getStringOrEmpty(data.getProductionRecordShifts())
                                + "/" + ResourceUtils.getStringOrEmpty(data.getProductName())
                                + "/" + ResourceUtils.getStringOrEmpty(data.getPlanNo());
                        recordView.setText(recordInfo);
                        //回显自定义字段
                        if (data.getCustomVo() != null) {
                            fillCustomFields(data.getCustomVo());
                        }
                        reportPersonView.setText(data.getReportPerson());
                        reportDateView.setText(data.getReportDate());
                        checkPersonView.setText(data.getExamPerson());
                        checkTimeView.setText(data.getExamDate());
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    private void loadProcedures(String taskNo) {
        Api.getAssembleApi().listReportProcessByTaskNo(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ASSY_ProcedureEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<ASSY_ProcedureEntity> data) {
                        // Does not call super.dispose. On failure or null data the list stays as
                        // it was and no error is handled here.
                        if (code >= 1 && data != null) {
                            procedures = data;
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void loadBadReasons() {
        // The dropdown response is cached under a key built from the method name and the "11"
        // option code, with a five-minute lifetime.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(5 * 60 * 1000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> data) {
                        super.dispose(code, data);
                        // On failure or an empty list, badNames is reset to null and the popup is
                        // still shown, so the next reason tap tries the load again.
                        if (code < 1) {
                            badNames = null;
                            showBadReasonPopup();
                            return;
                        }
                        if (data == null || data.size() == 0) {
                            badNames = null;
                            showBadReasonPopup();
                        } else {
                            badNames = data;
                            // The adapter exists only after the popup has been shown once. Before
                            // that, the new list is picked up when the popup is first built.
                            if (badReasonAdapter != null) {
                                badReasonAdapter.updateAll(data);
                            }
                            showBadReasonPopup();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void submitReverseCheck(String reason) {
        Api.getAssembleApi().reportToWorkCounterAudit(recordId, reason)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.reverse_check_failed_hint)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.reverse_check_success_hint));
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Sends the edit with the process id and name chosen on this screen and the production record
     * id from the detail load. The other argument slots are fixed literals or null.
     */
    private void submitEdit(String staffId, String hegeQty, String badQty,
                            String badAny, String note, String pieceWage,String customFieldParam) {
        Api.getAssembleApi().editReportingWork(hegeQty, badQty, staffId, productionRecordId,
                recordId, note, badAny, "0", pieceWage, null, null, null, customFieldParam,
                processId, processName, null, null, null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.save_success));
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Writes the row total into the defect quantity field unless the user or the server has set
     * that field. A zero total clears the field, and a field that is already empty is left alone.
     */
    private void refreshBadQtyField(int totalBad) {
        // 如果用户已自定义，则不强制刷新
        if (badQtyEdit.isUserEnterContent()) {
            return;
        }
        if (totalBad == 0 && badQtyEdit.isTextEmpty()) {
            return;
        }
        if (totalBad == 0) {
            badQtyEdit.setText(null);
        } else {
            String text = String.valueOf(totalBad);
            badQtyEdit.setText(text);
            // Keeps the cursor at the end when the field is being typed in.
            if (badQtyEdit.hasFocus()) {
                badQtyEdit.setSelection(text.length());
            }
        }
    }


    /**
     * Built on first use. Later uses clear the old reason and show it again. The left button
     * submits a fail and the right button a pass.
     */
    private void showCheckDialog() {
        if (checkDialog == null) {
            checkDialog = DialogUtils.showEditDialog(context, getString(R.string.check_label),
                    getString(R.string.input_pass_or_not_pass_reason_hint),
                    getString(R.string.not_pass_label), getString(R.string.pass_label), new OnEditDialogClickListener() {
                        @Override
                        public void onLeftClick(String content) {
                            submitCheck(content, false);
                        }

                        @Override
                        public void onRightClick(String content) {
                            submitCheck(content, true);
                        }
                    });
        } else {
            checkDialog.setContent("");
            checkDialog.show();
        }
    }


    /**
     * Changes the row count by one. Decrement stops at 1, so a row at 1 stays at 1. The total is
     * then recalculated.
     */
    private void adjustBadCount(boolean addAction, int position) {
        ASSY_ReportBadDataEntity entity = badAdapter.getData().get(position);
        int newCount;
        if (addAction) {
            newCount = entity.getCountNonNull() + 1;
        } else {
            newCount = entity.getCountNonNull() - 1;
            newCount = newCount < 1 ? 1 : newCount;
        }
        entity.setCount(newCount);
        badAdapter.notifyItemChanged(position);
        refreshBadQtyField(getTotalBadCount());
    }
}
