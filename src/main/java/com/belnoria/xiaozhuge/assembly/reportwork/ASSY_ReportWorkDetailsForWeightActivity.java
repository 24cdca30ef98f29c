/*
 * Loads one assembly report-work record by the "recordId" intent extra, fills the form, and lets
 * the user edit it, submit it, delete it, or pass, fail or reverse its check. Whole counts and
 * weights are linked through the per-unit product weight, with count = weight × 1000 / unit
 * weight. Text watchers on each weight field fill the matching count field, and watchers on each
 * count field fill the matching weight field. Bad-detail rows in badAdapter are summed into the
 * bad count and bad weight unless the user typed those totals. The button flags start false and
 * are raised later by an asynchronous permission lookup. The loaded check status decides between
 * an editable record with submit and delete and a locked one that only offers reverse check.
 */
package com.belnoria.xiaozhuge.assembly.reportwork;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.widget.dialog.EditDialog;
import com.belnoria.base.widget.dialog.OnEditDialogClickListener;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.ui.listener.TextWatcherAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.reportwork.adapter.ASSY_ReportWeightModeBadAdapter;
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
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportWorkCustomItemAdapter;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.GExtendTextView;
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import adapter.BadReasonAdapter;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 装配-按重量算模-报工详情
 */
public class ASSY_ReportWorkDetailsForWeightActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private TextView submitButton;
    private TextView deleteButton;
    private ViewMask viewMask;
    private LazyColumn lazyColumn;
    private TextView recordText;
    private LinearLayout producePersonLayout;
    private TextView producePersonText;
    private ExtendEditText hegeQtyEdit;
    private ExtendEditText badQtyEdit;
    private ImageView producePersonIcon;
    private ExtendEditText noteEdit;
    private View badDetailLine;
    private TextView totalText;
    private LinearLayout addLayout;
    private ExtendEditText hegeWeightEdit;
    private ExtendEditText badWeightEdit;
    private ExtendEditText productWeightEdit;
    private GExtendEditText countPriceEdit;
    private LinearLayout countPriceLayout;
    private GExtendTextView countPriceText;
    private TextView countPriceUnitText;
    private AdapterView customRecycler;
    private AdapterView badRecycler;

    private LinearLayout produceRecordLayout;
    private ImageView arrowTaskIcon;
    private LinearLayout productRecordLayout;
    private TextView productDateText;
    private TextView productNoText;
    private TextView specsText;
    private TextView modeNameText;
    private TextView modeNoText;
    private TextView reportWorkPersonText;
    private TextView reportWorkDateText;
    private TextView checkPersonText;
    private TextView checkTimeText;
    /**
     * Read from the intent in initData and sent with every server call here: load, edit, check,
     * reverse check and delete.
     */
    private String recordId;
    /**
     * Holds the first column that StringUtils.joinTwoColumns returns for the chosen users, or the
     * staff id from the loaded record. submitSave stops with a toast while it is empty.
     */
    private String producerId;
    /**
     * Stays null until loadBadReasonOptions succeeds, and is reset to null after a failed or empty
     * load. A null value makes the next reason tap request the options again instead of opening
     * the popup directly.
     */
    private List<DropdownItem> badReasonOptions;
    /**
     * True when the loaded check status is anything other than 1. Then the record can still be
     * edited, submitted and deleted, and the title action opens the check dialog. False locks the
     * inputs, and the title action opens the reverse-check dialog.
     */
    private boolean checked;
    private String productionRecordId;
    private GExtendChooseItemView procedureItem;
    /**
     * Stays null until loadProcedures returns a list, and that request is sent only for a record
     * whose checked flag is true. While null, tapping the procedure item shows a hint instead of a
     * list.
     */
    private List<ASSY_ProcedureEntity> procedures;
    /**
     * Starts from the loaded record, is replaced by onProcedureSelected, and is sent unchanged in
     * submitReport together with processName.
     */
    private String processId;
    private String processName;

    /**
     * 商品重量
     */
    private Float productWeight;

    // 权限
    private boolean canEdit = false;
    /**
     * The three flags are raised only in applyPermissions. canEdit comes from the check
     * permission, canSubmit from the edit permission and canDelete from the delete permission. No
     * code here sets them back to false.
     */
    private boolean canSubmit = false;
    private boolean canDelete = false;

    private ReportWorkCustomItemAdapter customAdapter;
    private ASSY_ReportWeightModeBadAdapter badAdapter;
    private BadReasonAdapter badReasonAdapter;
    /**
     * Created on the first showBadReasonPopup call and reused afterwards. badReasonAdapter is
     * created at the same moment, so it is null until then.
     */
    private PopupWindow badReasonPopup;
    /**
     * Created on first use and kept. Later opens clear the typed content and show the same
     * instance again.
     */
    private EditDialog checkDialog;
    private EditDialog reverseCheckDialog;
    /**
     * The bad row whose reason cell was tapped last. onBadReasonSelected writes the chosen reason
     * into it, and hasDuplicateReason skips it by identity.
     */
    private ASSY_ReportBadDataEntity selectedBadData;

    @Override
    public int getLayoutId() {
        return R.layout.assy_activity_report_details_for_weight_mode;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        submitButton = (TextView) findViewById(R.id.btn_ok);
        deleteButton = (TextView) findViewById(R.id.btn_delete);
        viewMask = (ViewMask) findViewById(R.id.view_mask);
        lazyColumn = (LazyColumn) findViewById(R.id.lazy_column);
        recordText = (TextView) findViewById(R.id.tv_record);
        producePersonLayout = (LinearLayout) findViewById(R.id.ll_choose_produce_person);
        producePersonText = (TextView) findViewById(R.id.tv_produce_person);
        hegeQtyEdit = (ExtendEditText) findViewById(R.id.et_hege_qty);
        badQtyEdit = (ExtendEditText) findViewById(R.id.et_bad_qty);
        producePersonIcon = (ImageView) findViewById(R.id.iv_choose_produce_person);
        noteEdit = (ExtendEditText) findViewById(R.id.et_note);
        badDetailLine = findViewById(R.id.v_bad_detail_line);
        totalText = (TextView) findViewById(R.id.tv_total);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);

        hegeWeightEdit = (ExtendEditText) findViewById(R.id.et_hege_weight);
        badWeightEdit = (ExtendEditText) findViewById(R.id.et_bad_weight);
        productWeightEdit = (ExtendEditText) findViewById(R.id.tv_product_weight);
        countPriceEdit = (GExtendEditText) findViewById(R.id.et_count_price);
        countPriceLayout = (LinearLayout) findViewById(R.id.ll_count_price);
        countPriceText = (GExtendTextView) findViewById(R.id.tv_count_price);
        countPriceUnitText = (TextView) findViewById(R.id.tv_count_price_unit);
        customRecycler = (AdapterView) findViewById(R.id.rv_custom);
        badRecycler = (AdapterView) findViewById(R.id.rv_bad);

        produceRecordLayout = (LinearLayout) findViewById(R.id.ll_choose_produce_record);
        arrowTaskIcon = (ImageView) findViewById(R.id.iv_arrow_task);
        productRecordLayout = (LinearLayout) findViewById(R.id.ll_product_record);
        productDateText = (TextView) findViewById(R.id.tv_product_date);
        productNoText = (TextView) findViewById(R.id.tv_product_no);
        specsText = (TextView) findViewById(R.id.tv_specs);
        modeNameText = (TextView) findViewById(R.id.tv_mode_name);
        modeNoText = (TextView) findViewById(R.id.tv_mode_no);
        reportWorkPersonText = (TextView) findViewById(R.id.tv_report_work_person);
        reportWorkDateText = (TextView) findViewById(R.id.tv_report_work_date);
        checkPersonText = (TextView) findViewById(R.id.tv_check_person);
        checkTimeText = (TextView) findViewById(R.id.tv_check_time);

        procedureItem = (GExtendChooseItemView) findViewById(R.id.civ_procedure);
        procedureItem.setNormalShowStyle(false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        // The key for loadRecordDetails and for every later request on this screen.
        recordId = getIntent().getStringExtra("recordId");
        // 报工总条数：0
        String totalText = ResourceUtils.getString(R.string.total_count_tiao_format);
        // Shows a total of 0 until the record details arrive and the real bad-row count replaces
        // it.
        this.totalText.setText(String.format(totalText, 0));
        // productWeight is still null at this point because the record is loaded asynchronously.
        // The loader and the product-weight watcher pass the real value later through
        // setUnitWeight.
        badAdapter = new ASSY_ReportWeightModeBadAdapter(badRecycler, true, productWeight, null);
        badRecycler.setAdapter(badAdapter);
        customAdapter = new ReportWorkCustomItemAdapter(customRecycler, null);
        customRecycler.setAdapter(customAdapter);
        //请求数据
        loadRecordDetails();
    }

    @SuppressLint({"CheckResult", "AutoDispose"})
    @Override
    public void initEvent() {
        // 返回
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        // 选择生产人员
        producePersonLayout.setOnClickListener(this::onChoosePersonClick);
        // 提交
        submitButton.setOnClickListener(this::onSubmitClick);
        // 删除
        deleteButton.setOnClickListener(this::onDeleteClick);

        // 复审/审核
        titleBar.getLlRight().setOnClickListener(this::onCheckClick);
        // 添加不良行
        addLayout.setOnClickListener(this::onAddBadClick);
        // Any edit inside a bad row sums all rows again and may echo the totals into the bad count
        // and bad weight fields.
        badAdapter.setListener(this::onBadRowChanged);
        badAdapter.setOnItemChildClickListener(this::onBadItemChildClick);
        // A new unit weight keeps both typed weights fixed and recomputes both counts from them.
        // For example, with 2.5 in the qualified-weight field, a unit weight of 250 gives 2.5 ×
        // 1000 / 250 = 10. The rows also receive the new unit weight.
        productWeightEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (StringUtils.isEmpty(s.toString())) {
                    // A null unit weight makes fillCountByWeight and fillWeightByCount return
                    // early, so typing then no longer changes the paired field.
                    productWeight = null;
                } else {
                    productWeight = NumberFormatUtils.parseFloat(s.toString());
                }

                String hegeWeightStr = hegeWeightEdit.getText().toString();
                if (!StringUtils.isEmpty(hegeWeightStr)) {
                    float hegeWeight = NumberFormatUtils.parseFloat(hegeWeightStr);
                    fillCountByWeight(hegeWeight, hegeQtyEdit);
                }
                String badWeightStr = badWeightEdit.getText().toString();
                if (!StringUtils.isEmpty(badWeightStr)) {
                    float badWeight = NumberFormatUtils.parseFloat(badWeightStr);
                    fillCountByWeight(badWeight, badQtyEdit);
                }
                badAdapter.setUnitWeight(productWeight);
            }
        });
        // Qualified weight to qualified count. The target is written with setTextNoListen, the
        // same call the loader uses to fill fields.
        hegeWeightEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                float hegeWeight = NumberFormatUtils.parseFloat(s.toString());
                fillCountByWeight(hegeWeight, hegeQtyEdit);
            }
        });
        // Qualified count to qualified weight. This is the reverse of the watcher above, so typing
        // in either field updates the other.
        hegeQtyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                int hegeQty = NumberFormatUtils.parseInt(s.toString());
                // 合格Qty填充合格重量
                fillWeightByCount(hegeQty, hegeWeightEdit);
            }
        });
        // Bad weight to bad count, using the same rule as the qualified pair.
        badWeightEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                float badWeight = NumberFormatUtils.parseFloat(s.toString());
                fillCountByWeight(badWeight, badQtyEdit);
            }
        });
        // Bad count to bad weight. Typing here also sets the field's user-entered state that
        // setBadWeightText checks before echoing row totals.
        badQtyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                int badQty = NumberFormatUtils.parseInt(s.toString());
                // 不良Qty填充不良重量
                fillWeightByCount(badQty, badWeightEdit);
            }
        });
        // The price row is clickable only when the price cannot be edited, and the click then
        // explains that the check permission is missing.
        countPriceLayout.setOnClickListener(this::onEditDisabledClick);
        produceRecordLayout.setOnClickListener(this::onProductRecordToggleClick);
        // 工序
        procedureItem.setOnClickListener(this::showProcedureList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 68 is the request code that chooseProductionPerson starts the user picker with. Results
        // with other codes, or without RESULT_OK, leave the chosen person unchanged.
        if (RESULT_OK == resultCode && requestCode == 68) {
            // joinTwoColumns is given the picked users with the id and name getters. Index 0 of
            // the result is used as the id value and index 1 as the display text.
            String[] idsAndNames = StringUtils.joinTwoColumns(data.getParcelableArrayListExtra("chosenData"),
                    UserEntity::getId, UserEntity::getName);
            producerId = idsAndNames[0];
            producePersonText.setText(idsAndNames[1]);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The flags are still false at this point, so all three buttons start in their disabled
        // look until applyPermissions raises them.
        ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), canEdit);
        ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, canSubmit, true);
        ButtonPermissionUtils.setTextViewEnableForDeleteBtnGray(deleteButton, canDelete, true);
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        // Without a function configuration, no permission lookup is made and the buttons keep the
        // disabled state set above.
        if (functionBean == null) {
            return;
        }
        String check = functionBean.getReportWork().getCheck();
        String edit = functionBean.getReportWork().getEdit();
        String delete = functionBean.getReportWork().getDelete();
        // The lookup answers asynchronously and passes the returned list to applyPermissions
        // together with the three permission codes read above.
        ButtonPermissionUtils.hasPermission(ASSY_ReportWorkDetailsForWeightActivity.this,
                responseList -> applyPermissions(check, edit, delete, responseList),
                check, edit, delete);
    }

    @SuppressLint({"CheckResult", "AutoDispose"})
    private void loadRecordDetails() {
        // Fetches the record, switches the result to the main thread and fills the whole screen
        // inside dispose. The view setup in initData must run first because dispose uses
        // badAdapter and customAdapter.
        Api.getAssembleApi().getEmploymentRecordsDetails(recordId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ASSY_EmploymentRecordsDetailsEntity>(this, getString(R.string.response_error)) {
                    @SuppressLint("StringFormatInvalid")
                    @Override
                    public void dispose(int responseCode, @Nullable ASSY_EmploymentRecordsDetailsEntity data) {
                        super.dispose(responseCode, data);
                        // A response code below 1 means the request failed, and the screen is left
                        // as it is.
                        if (responseCode < 1) {
                            return;
                        }
                        // A missing body becomes an empty entity, so the code below fills blank
                        // fields instead of failing on null.
                        if (data == null) {
                            data = new ASSY_EmploymentRecordsDetailsEntity();
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        }

                        productWeight = data.getProductWeight();
                        // Only a status of exactly 1 counts as already checked. For example, 0 or
                        // 2 keep the record editable.
                        checked = data.getCheckStatus() != 1;
                        deleteButton.setVisibility(checked ? View.VISIBLE : View.GONE);
                        submitButton.setVisibility(checked ? View.VISIBLE : View.GONE);
                        // The title action is shown in both states, and its label picks between
                        // check and reverse check.
                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        titleBar.getTvRight().setText(getString(checked ? R.string.check_label : R.string.reverse_check_label));

                        procedureItem.setText(data.getProcessName());
                        processId = data.getProcessId();
                        processName = data.getProcessName();

                        //复审
                        if (!checked) {
                            producePersonLayout.setClickable(false);
                            producePersonIcon.setVisibility(View.GONE);

                            procedureItem.setEditMode(false, false, false);
                            productWeightEdit.setEnabled(false);
                            hegeQtyEdit.setEnabled(false);
                            hegeWeightEdit.setEnabled(false);
                            badQtyEdit.setEnabled(false);
                            badWeightEdit.setEnabled(false);
                            noteEdit.setEnabled(false);
                            hegeQtyEdit.setHint(null);
                            hegeWeightEdit.setHint(null);
                            badQtyEdit.setHint(null);
                            badWeightEdit.setHint(null);
                            noteEdit.setHint(null);
                            addLayout.setVisibility(View.GONE);

                            badAdapter.setEdit(false);
                            customAdapter.setEdit(false);
                        }

                        // 按报工条查询工序
                        if (checked) {
                            loadProcedures(data.getTaskNo());
                        }

                        // 可编辑时，工价可编辑
                        if (checked && canEdit) {
                            countPriceEdit.setEnabled(true);
                            countPriceEdit.setHint(getString(R.string.please_input));
                        }
                        // 有计件工价文本时只显示文本，否则显示工价输入框
                        if (!TextUtils.isEmpty(data.getSlicePieceWage())) {
                            countPriceEdit.setVisibility(View.GONE);
                            countPriceUnitText.setVisibility(View.GONE);
                            countPriceText.setVisibility(View.VISIBLE);
                        } else {
                            countPriceEdit.setVisibility(View.VISIBLE);
                            countPriceUnitText.setVisibility(View.VISIBLE);
                            countPriceText.setVisibility(View.GONE);
                        }
                        // The price row reacts to clicks only when the record is editable, the
                        // price field is disabled and no slice text is set. Its click handler then
                        // shows the missing-permission hint.
                        countPriceLayout.setClickable(checked && !countPriceEdit.isEnabled() && TextUtils.isEmpty(countPriceText.getText()));
                        producerId = data.getProductionStaffId();
                        productionRecordId = data.getProductionRecordId();
                        // The "#0.####" pattern drops trailing zeros and keeps at most four
                        // decimals. For example, 12.5 shows as "12.5" and 3.0 shows as "3".
                        productWeightEdit.setTextNoListen(productWeight == null ? null : NumberFormatUtils.formatFloat(productWeight, "#0.####"));

                        // Loaded bad totals are marked as user-entered so that summing the bad
                        // rows does not overwrite values saved with the record.
                        badWeightEdit.setTextNoListen(data.getDefectiveWeight());
                        if (!badWeightEdit.isTextEmpty()) {
                            // 填充过不良重量
                            badWeightEdit.setUserEnterContent(true);
                        }

                        badQtyEdit.setTextNoListen(data.getQtyDefectiveProducts());
                        if (!badQtyEdit.isTextEmpty()) {
                            // 填充过不良Qty
                            badQtyEdit.setUserEnterContent(true);
                        }
                        // The qualified weight and count are filled without the user-entered mark,
                        // because no row totals are ever echoed into them.
                        hegeWeightEdit.setTextNoListen(data.getStandardWeight());
                        hegeQtyEdit.setTextNoListen(data.getQtyEligible());
                        // 不良详情
                        badAdapter.setList(data.getBadData());
                        badAdapter.setUnitWeight(productWeight);
                        fillCustomItems(data.getCustomVo());
                        // 报工总条数
                        String totalText = ResourceUtils.getString(R.string.total_count_tiao_format);
                        // The count line shows the number of bad rows, and the divider line is
                        // hidden when there are none.
                        ASSY_ReportWorkDetailsForWeightActivity.this.totalText.setText(String.format(totalText, badAdapter.getData().size()));
                        if (badAdapter.getData().size() == 0) {
                            badDetailLine.setVisibility(View.GONE);
                        } else {
                            badDetailLine.setVisibility(View.VISIBLE);
                        }
                        countPriceText.setText(data.getSlicePieceWage());
                        if (data.getPieceWage() != null) {
                            // The stored piece wage is shown with up to six decimals through
                            // DecimalFormatUtils.
                            countPriceEdit.setText(DecimalFormatUtils.formatDecimal(data.getPieceWage().floatValue(), 6));
                        } else {
                            countPriceEdit.setText(null);
                        }
                        noteEdit.setText(data.getNote());
                        producePersonText.setText(data.getProductionPersonnel());

                        // Machine, shift, product and plan number are joined with "/". A missing
                        // part is passed through getStringOrEmpty, so the separators stay in
                        // place.
                        String record = ResourceUtils.getStringOrEmpty(data.getProductionRecordMac()) + "/" +
                                ResourceUtils.getStringOrEmpty(data.getProductionRecordShifts()) + "/" +
                                ResourceUtils.getStringOrEmpty(data.getProductName()) + "/" +
                                ResourceUtils.getStringOrEmpty(data.getPlanNo());
                        recordText.setText(record);
                        productDateText.setText(data.getProduceDate());
                        productNoText.setText(data.getProductNo());
                        specsText.setText(data.getSpec());
                        modeNameText.setText(data.getMoldName());
                        modeNoText.setText(data.getMoldNo());
                        reportWorkPersonText.setText(data.getReportPerson());
                        reportWorkDateText.setText(data.getReportDate());
                        checkPersonText.setText(data.getExamPerson());
                        checkTimeText.setText(data.getExamDate());
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    /**
     * Copies each custom entry into a new ReportCustomDataEntity and works out a conclusion
     * display type for entries of type "3". An empty or null list returns early and leaves the
     * adapter's current data as it is.
     */
    public void fillCustomItems(List<ReportCustomDataEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        List<ReportCustomDataEntity> tempList = new ArrayList<>();
        for (ReportCustomDataEntity customVoBean : list) {
            ReportCustomDataEntity reportCustomDataEntity = new ReportCustomDataEntity(customVoBean.getKey(), customVoBean.getName(), customVoBean.getValue(),
                    customVoBean.getEnabled(), customVoBean.getSortCode(), customVoBean.getType(), customVoBean.getValues());
            // A type "3" entry gets "4" only when it has one to three options whose joined names
            // measure at most 12. Any other case gets "0".
            if ("3".equals(customVoBean.getType())) {
                String conclusionType = "0";
                List<ReportCustomDataEntity.OptListConclusionEntity> optListConclusionName = customVoBean.getOptListConclusion();
                StringBuilder stringBuilder = new StringBuilder();
                if (optListConclusionName != null && optListConclusionName.size() > 0 && optListConclusionName.size() <= 3) {
                    for (ReportCustomDataEntity.OptListConclusionEntity optListConclusionEntity : optListConclusionName) {
                        stringBuilder.append(optListConclusionEntity.getConclusionName());
                    }
                    if (!TextUtils.isEmpty(stringBuilder.toString())) {
                        // 非单字节字符按两个长度计算
                        int str_length = stringBuilder.length();
                        for (int i = 0; i < stringBuilder.length(); i++) {
                            char c = stringBuilder.charAt(i);
                            if (c > 255) {
                                str_length = str_length + 1;
                            }

                        }
                        if (str_length <= 12) {
                            conclusionType = "4";
                        }
                    }
                }
                reportCustomDataEntity.setConclusionType(conclusionType);
            }
            tempList.add(reportCustomDataEntity);
            // The adapter receives the growing temporary list on every pass, so after the loop it
            // holds every copied entry.
            customAdapter.setList(tempList);
        }
    }

    @SuppressLint({"SetTextI18n", "CheckResult", "AutoDispose"})
    private void submitReport(@NonNull String producerId, @NonNull String hegeQty, @NonNull String badQty, @NonNull String hegeWeight,
                              @NonNull String badWeight, @NonNull String badData, @NonNull String note, @NonNull String countPrice,
                              @Nullable String customItem) {
        // Sends the edited record with the header values, the bad-row JSON, the custom-item JSON
        // and the procedure. The unit weight goes as String.valueOf of the Float, so 250 is sent
        // as "250.0", and null stays null.
        Api.getAssembleApi().editReportingWork(hegeQty, badQty, producerId,
                productionRecordId, recordId, note, badData, "1",
                countPrice, null, null, null, customItem, processId, processName,
                productWeight == null ? null : String.valueOf(productWeight), hegeWeight, badWeight)
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                        new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                            @Override
                            public void dispose(int responseCode, @Nullable Object data) {
                                super.dispose(responseCode, data);
                                // On success the screen returns RESULT_OK to the activity that
                                // started it and closes.
                                if (responseCode < 1) {
                                    return;
                                }
                                ToastUtils.showNormalToast(getString(R.string.save_success));
                                setResult(RESULT_OK);
                                closeAct();
                            }
                        }
                                .setLoadingView(getString(R.string.please_wait))
                );
    }

    /**
     * 重量入获CountQty
     */
    private void fillCountByWeight(float weight, ExtendEditText countEdit) {
        // A missing, zero or negative unit weight leaves the count field untouched, which also
        // avoids dividing by zero.
        if (productWeight == null || productWeight <= 0) {
            return;
        }
        // The weight is multiplied by 1000 before dividing by the unit weight, and Math.round
        // rounds to the nearest int. For example, 2.51 with a unit weight of 250 gives 10.04 and
        // then 10.
        int count = Math.round(weight * 1000 / productWeight);
        countEdit.setTextNoListen(String.valueOf(count));
    }

    /**
     * 填充不良QtyText
     */
    @SuppressLint("SetTextI18n")
    private void setBadQtyText(int badQty) {
        // With a unit weight set, a typed bad weight also blocks the echo, because the weight
        // watcher already derived the count from that weight.
        if (badQtyEdit.isUserEnterContent() || (productWeight != null && badWeightEdit.isUserEnterContent())) {
            // 已经手动输入不良Qty或不良重量，填充不良Qty时不回显
            return;
        }
        // A zero total leaves an empty field empty. A zero total after a non-zero echo clears the
        // field through the branch below.
        if (badQty == 0 && badQtyEdit.isTextEmpty()) {
            // 不良Qty为0且之前没有填充过不良Qty，则不填充
            return;
        }
        if (badQty == 0) {
            badQtyEdit.setTextNoListen(null);
        } else {
            String text = String.valueOf(badQty);
            badQtyEdit.setTextNoListen(text);
            // Moves the cursor to the end when the field has focus, so the echoed digits do not
            // leave it mid-text.
            if (badQtyEdit.hasFocus()) {
                badQtyEdit.setSelection(text.length());
            }
        }
    }

    /**
     * 填充不良重量Text
     */
    private void setBadWeightText(float badWeight) {
        // This mirrors setBadQtyText. Either a typed bad weight or, when a unit weight exists, a
        // typed bad count stops the row totals from being written.
        if (badWeightEdit.isUserEnterContent() || (productWeight != null && badQtyEdit.isUserEnterContent())) {
            // 已经手动输入不良重量或不良Qty，填充不良重量时不回显
            return;
        }

        if (badWeight == 0 && badWeightEdit.isTextEmpty()) {
            // 不良重量为0且之前没有填充过不良重量，则不填充
            return;
        }
        if (badWeight == 0) {
            badWeightEdit.setTextNoListen(null);
        } else {
            // The raw float string is shown here, for example 1.5f becomes "1.5". Long sums may
            // show more digits than the "#0.####" pattern used elsewhere.
            String text = String.valueOf(badWeight);
            badWeightEdit.setTextNoListen(text);
            if (badWeightEdit.hasFocus()) {
                badWeightEdit.setSelection(text.length());
            }
        }
    }

    /**
     * 按Qty填充重量
     */
    private void fillWeightByCount(int count, ExtendEditText weightEdit) {
        // The same guard as fillCountByWeight: without a positive unit weight, the weight field is
        // not changed.
        if (productWeight == null || productWeight <= 0) {
            return;
        }

        // For example, a count of 10 with a unit weight of 250 gives 10 × 250 / 1000 = 2.5.
        float weight = (count * productWeight) / 1000;
        BigDecimal bigDecimal = new BigDecimal(weight);
        // The float is turned into a BigDecimal and rounded half-up to four decimals before
        // formatting, so the shown weight never carries more than four decimals.
        bigDecimal = bigDecimal.setScale(4, RoundingMode.HALF_UP);
        weight = bigDecimal.floatValue();
        weightEdit.setTextNoListen(NumberFormatUtils.formatFloat(weight, "#0.####"));
    }

    /**
     * 审核弹框
     */
    private void showCheckDialog() {
        if (checkDialog == null) {
            // The left button fails the record and the right button passes it, and both send the
            // typed reason through submitCheck.
            checkDialog = DialogUtils.showEditDialog(context, getString(R.string.check_label),
                    getString(R.string.input_pass_or_not_pass_reason_hint),
                    getString(R.string.not_pass_label),
                    getString(R.string.pass_label),
                    new OnEditDialogClickListener() {
                        @Override
                        public void onLeftClick(@NonNull String content) {
                            // 不通过
                            submitCheck(content, false);
                        }

                        @Override
                        public void onRightClick(@NonNull String content) {
                            // 通过
                            submitCheck(content, true);
                        }
                    });
        } else {
            // A reused dialog is cleared first, so the reason from the last attempt does not carry
            // over.
            checkDialog.setContent("");
            checkDialog.show();
        }
    }

    /**
     * 切换生产记录展开状态
     */
    private void toggleProductRecord() {
        // The arrow icon is switched together with the visibility of the production-record block,
        // so the two always match.
        if (productRecordLayout.getVisibility() == View.VISIBLE) {
            productRecordLayout.setVisibility(View.GONE);
            arrowTaskIcon.setImageResource(R.drawable.ic_shouqi_16);
        } else {
            productRecordLayout.setVisibility(View.VISIBLE);
            arrowTaskIcon.setImageResource(R.drawable.ic_zhankai_16);
            // 滚动到顶部
            lazyColumn.scrollToPosition(0);
        }
    }

    /**
     * 添加或删除不良行
     */
    @SuppressLint("SetTextI18n")
    private void addOrRemoveBadRow(boolean add, int position) {
        // Changes the adapter's own data list and then notifies it, so the list and the view stay
        // in step. position must be a valid index for removal. For insertion it is only the
        // notified index, because the new row is always appended.
        List<ASSY_ReportBadDataEntity> list = badAdapter.getData();
        if (add) {
            list.add(new ASSY_ReportBadDataEntity());
            badAdapter.notifyItemInserted(position);
        } else {
            list.remove(position);
            badAdapter.notifyItemRemoved(position);
        }
        int total = list.size();
        // 报工总条数
        String totalText = ResourceUtils.getString(R.string.total_count_tiao_format);
        this.totalText.setText(String.format(totalText, total));
        if (total == 0) {
            badDetailLine.setVisibility(View.GONE);
        } else {
            badDetailLine.setVisibility(View.VISIBLE);
        }
        // 不良Qty和不良重量
        float[] totalCount = sumBadTotals();
        setBadQtyText((int) totalCount[0]);
        setBadWeightText(totalCount[1]);
    }

    private void submitCheck(@Nullable String remark, boolean passed) {
        // An empty remark is sent as null, and the result is sent as "1" for pass and "0" for
        // fail.
        Api.getAssembleApi().reportToWorkCheck(recordId, TextUtils.isEmpty(remark) ? null : remark,
                passed ? "1" : "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.check_failed_hint)) {
                    @Override
                    public void dispose(int responseCode, @Nullable Object data) {
                        super.dispose(responseCode, data);
                        if (responseCode < 1) {
                            // 请求失败
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.check_success_hint));
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }
                        .setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 提交
     */
    private void submitSave() {
        // Checks run in order, and the first one that fails shows a toast and stops: submit
        // permission, chosen producer, at least one quantity or custom value, valid bad rows, and
        // finally the row total against a typed bad count.
        if (ButtonPermissionUtils.showNoPermissionHint(canSubmit)) {
            return;
        }
        if (TextUtils.isEmpty(producerId)) {
            ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
            return;
        }
        // 不良总数和不良重量
        float[] totalCount = sumBadTotals();
        int totalBadQty = (int) totalCount[0];

        // 合格qty
        String hegeQty = hegeQtyEdit.getText().toString().trim();
        int hegeQtyValue = NumberFormatUtils.parseInt(hegeQty);
        //不良qty
        String badQty = badQtyEdit.getText().toString().trim();
        int badQtyValue = NumberFormatUtils.parseInt(badQty);

        // A custom entry of type "1" or "2" with a value is enough to submit even when all three
        // counts are zero.
        if (!hasCustomValue(customAdapter.getData())
                && hegeQtyValue == 0 && badQtyValue == 0 && totalBadQty == 0) {
            ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
            return;
        }
        if (!validateBadRows()) {
            return;
        }

        // 合格重量
        String hegeWeight = hegeWeightEdit.getText().toString().trim();

        // 不良重量
        float badWeightValue;
        // An empty bad-weight field falls back to the sum of the row weights. For example, rows
        // with 0.5 and 1.0 send "1.5".
        if (badWeightEdit.isTextEmpty()) {
            badWeightValue = totalCount[1];
        } else {
            String badWeight = badWeightEdit.getText().toString().trim();
            badWeightValue = NumberFormatUtils.parseFloat(badWeight);
        }

        int totalBadCount;
        // A typed bad count must be at least the row total. For example, rows totalling 5 against
        // a typed 3 stop the submit. An empty field sends the row total instead.
        if (badQtyEdit.isTextEmpty()) {
            totalBadCount = totalBadQty;
        } else {
            if (totalBadQty > badQtyValue) {
                ToastUtils.showNormalToast(getString(R.string.report_detail_count_over_total_hint2));
                return;
            }
            totalBadCount = badQtyValue;
        }

        // Each row is sent with its reason id. Count and weight are written as strings and only
        // when they are not null.
        JSONArray jsonArrayBad = new JSONArray();
        for (ASSY_ReportBadDataEntity badDataEntity : badAdapter.getData()) {
            try {
                JSONObject jsonBad = new JSONObject();
                jsonBad.put("badReasonId", badDataEntity.getBadReasonId());
                if (badDataEntity.getCount() != null) {
                    jsonBad.put("count", String.valueOf(badDataEntity.getCount()));
                }
                if (badDataEntity.getWeight() != null) {
                    jsonBad.put("weight", String.valueOf(badDataEntity.getWeight()));
                }
                jsonArrayBad.put(jsonBad);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }
        String price = countPriceEdit.getText().toString().trim();
        String note = noteEdit.getText().toString().trim();

        // 自定义
        JSONArray jsonArrayCustom = new JSONArray();
        // Every custom entry is sent back with its fields and a values array that holds only the
        // value of each option.
        for (ReportCustomDataEntity valuesBean : customAdapter.getData()) {
            try {
                JSONObject jsonCustomOption = new JSONObject();
                JSONArray jsonValues = new JSONArray();
                if (valuesBean.getValues() != null) {
                    for (ReportCustomDataEntity.Values values : valuesBean.getValues()) {
                        JSONObject jsonValue = new JSONObject();
                        jsonValue.put("value", values.getValue());
                        jsonValues.put(jsonValue);
                    }
                }
                jsonCustomOption.put("key", valuesBean.getKey())
                        .put("name", valuesBean.getName())
                        .put("value", valuesBean.getValue())
                        .put("enabled", valuesBean.getEnabled())
                        .put("sortCode", valuesBean.getSortCode())
                        .put("type", valuesBean.getType())
                        .put("values", jsonValues);
                jsonArrayCustom.put(jsonCustomOption);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }
        // The qualified count is sent as the parsed int instead of the raw text, while the
        // qualified weight is sent as the trimmed text.
        submitReport(producerId, String.valueOf(hegeQtyValue), String.valueOf(totalBadCount), hegeWeight,
                String.valueOf(badWeightValue), jsonArrayBad.toString(), note, price,
                jsonArrayCustom.toString());
    }

    /**
     * 显示不良原因弹窗
     */
    private void showBadReasonPopup() {
        // The popup and its adapter are built once and reused on later calls; newly loaded options
        // go to the adapter.
        if (badReasonPopup == null) {
            View popView = LayoutInflater.from(this).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.scaleView(popView);
            // The width is a fixed scaled 835, while the height is set anew on each show below.
            badReasonPopup = new PopupWindow(ScreenUtils2.scaleSize(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            badReasonPopup.setContentView(popView);
            RecyclerView recyclerView = popView.findViewById(R.id.rv);
            badReasonAdapter = new BadReasonAdapter(context, badReasonOptions);
            recyclerView.setAdapter(badReasonAdapter);
            badReasonAdapter.setOnItemClickListener(this::onBadReasonSelected);
            badReasonPopup.setContentView(popView);
            badReasonPopup.setFocusable(true);
            badReasonPopup.setBackgroundDrawable(new ColorDrawable());
            // 点击外部和按消失，隐藏遮罩
            badReasonPopup.setOnDismissListener(this::hideMask);
            // 设置入场和出场动画
            badReasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);
        }
        viewMask.setVisibility(View.VISIBLE);
        // More than 18 options cap the height at a scaled 950. Fewer options, or none, let the
        // popup wrap its content.
        if (badReasonOptions != null && badReasonOptions.size() > 18) {
            badReasonPopup.setHeight(ScreenUtils2.scaleSize(950));
        } else {
            badReasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Passes the reason id of the tapped row to the adapter, or null when no row is selected,
        // before the popup is shown.
        badReasonAdapter.setSelectedId(selectedBadData != null ? selectedBadData.getBadReasonId() : null);
        badReasonPopup.showAtLocation(lazyColumn, Gravity.CENTER, 0, 0);
    }

    /**
     * 选择生产人员
     */
    private void chooseProductionPerson() {
        // Opens the user picker with the current producer ids and names as extras. The answer
        // comes back in onActivityResult under request code 68.
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_production_person_hint));
        intent.putExtra("chosenDataIds", producerId);
        intent.putExtra("chosenDataNames", producePersonText.getText().toString());
        intent.putExtra("businessType", UserSession.getBusinessKey());
        startActWithIntentForResult(intent, 68);
    }

    private void confirmDelete() {
        // Without delete permission only the no-permission hint is shown. Otherwise the record is
        // deleted after the user confirms on the right button.
        if (ButtonPermissionUtils.showNoPermissionHint(canDelete)) {
            return;
        }
        showMessageDialog(getString(R.string.confirm_delete_hint), new SimpleTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                deleteRecord();
            }
        });
    }

    @SuppressLint({"CheckResult", "AutoDispose"})
    private void deleteRecord() {
        // On success the screen returns RESULT_OK and closes. A failure uses the save-failed text
        // as its error message.
        Api.getAssembleApi().deleteEntryRecord(recordId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int responseCode, @Nullable Object data) {
                        super.dispose(responseCode, data);
                        if (responseCode < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 统计不良Qty和不良重量
     */
    @NonNull
    private float[] sumBadTotals() {
        // Adds up the non-null count and weight of every bad row and returns an empty list as {0,
        // 0}.
        int totalBadCount = 0;
        float totalBadWeight = 0;
        for (ASSY_ReportBadDataEntity badDataEntity : badAdapter.getData()) {
            totalBadCount += badDataEntity.getCountNonNull();
            totalBadWeight += badDataEntity.getWeightNonNull();
        }
        // Index 0 holds the count as a float and index 1 the weight. Callers cast index 0 back to
        // int, which is exact for counts up to 2^24.
        return new float[]{(float) totalBadCount, totalBadWeight};
    }

    /**
     * 复审确认弹框
     */
    private void showReverseCheckDialog() {
        if (reverseCheckDialog == null) {
            // Only a right-button handler is given, so only that button sends the reason to
            // submitReverseCheck.
            reverseCheckDialog = DialogUtils.showEditDialog(context, getString(R.string.reverse_check_label),
                    getString(R.string.input_reverse_check_reason_hint),
                    new SimpleEditDialogClickListener() {

                        @Override
                        public void onRightClick(String content) {
                            super.onRightClick(content);
                            submitReverseCheck(content);
                        }
                    });
        } else {
            // A reused dialog is cleared first, so an earlier reason does not carry over.
            reverseCheckDialog.setContent("");
            reverseCheckDialog.show();
        }
    }

    /**
     * 提交复审
     */
    @SuppressLint({"CheckResult", "AutoDispose"})
    private void submitReverseCheck(@Nullable String remark) {
        // The remark is passed unchanged, unlike submitCheck, which turns an empty remark into
        // null.
        Api.getAssembleApi().reportToWorkCounterAudit(recordId, remark)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.reverse_check_failed_hint)) {
                    @Override
                    public void dispose(int responseCode, @Nullable Object data) {
                        super.dispose(responseCode, data);
                        if (responseCode < 1) {
                            // 请求失败
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.reverse_check_success_hint));
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Stops at the first bad row that has no reason or a count of zero, and shows the matching
     * hint. An empty list passes.
     */
    private boolean validateBadRows() {
        for (ASSY_ReportBadDataEntity dataEntity : badAdapter.getData()) {
            if (TextUtils.isEmpty(dataEntity.getBadReasonId())) {
                ToastUtils.showNormalToast(ResourceUtils.getString(R.string.cipin_reason_hint_text));
                return false;
            }
            if (dataEntity.getCountNonNull() == 0) {
                ToastUtils.showNormalToast(ResourceUtils.getString(R.string.cipin_detail_num_than_zero_hint));
                return false;
            }
        }
        return true;
    }

    /**
     * Only entries of type "1" or "2" with a non-empty value count. A null or empty list returns
     * false.
     */
    private boolean hasCustomValue(@Nullable List<ReportCustomDataEntity> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            return false;
        }
        for (ReportCustomDataEntity item : dataList) {
            if (("1".equals(item.getType()) || "2".equals(item.getType())) && !TextUtils.isEmpty(item.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares by reference against selectedBadData, so reselecting a row's own reason is not
     * reported as a duplicate.
     */
    private boolean hasDuplicateReason(String reasonId) {
        for (ASSY_ReportBadDataEntity dataEntity : badAdapter.getData()) {
            if (dataEntity != selectedBadData && reasonId.equals(dataEntity.getBadReasonId())) {
                return true;
            }
        }
        return false;
    }

    private void onBadReasonSelected(View view, int position) {
        // Without a target row the popup just closes and nothing is changed.
        if (selectedBadData == null) {
            badReasonPopup.dismiss();
            return;
        }

        DropdownItem item = badReasonAdapter.getData().get(position);
        // A reason already used by another row keeps the popup open and shows a toast.
        if (hasDuplicateReason(item.getId())) {
            ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
            return;
        }

        badReasonPopup.dismiss();
        selectedBadData.setBadReasonId(item.getId());
        selectedBadData.setBadReason(item.getName());
        // Finds the edited row by identity to refresh only that item. A row removed in the
        // meantime gives -1, and no item is refreshed.
        int index = badAdapter.getData().indexOf(selectedBadData);
        if (index > -1) {
            badAdapter.notifyItemChanged(index);
        }
    }

    private void hideMask() {
        viewMask.setVisibility(View.GONE);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onChoosePersonClick(View view) {
        chooseProductionPerson();
    }

    private void onSubmitClick(View view) {
        submitSave();
    }

    private void onDeleteClick(View view) {
        confirmDelete();
    }

    private void onCheckClick(View view) {
        // Without the check permission only the hint is shown. Otherwise the checked flag picks
        // between the check dialog and the reverse-check dialog.
        if (ButtonPermissionUtils.showNoPermissionHint(canEdit)) {
            return;
        }
        if (!checked) {
            showReverseCheckDialog();
        } else {
            showCheckDialog();
        }
    }

    private void onAddBadClick(View view) {
        // Passing the current size appends the new empty row at the end.
        addOrRemoveBadRow(true, badAdapter.getData().size());
    }

    /**
     * Sums the rows again after each row edit and may echo the totals into the bad count and bad
     * weight fields.
     */
    private void onBadRowChanged(ASSY_ReportBadDataEntity badDataEntity) {
        float[] totalCount = sumBadTotals();
        setBadQtyText((int) totalCount[0]);
        setBadWeightText(totalCount[1]);
    }

    private void onBadItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            addOrRemoveBadRow(false, position);
        } else if (id == R.id.ll_reason) {
            selectedBadData = badAdapter.getData().get(position);
            // The first reason tap loads the options and opens the popup when they arrive. Later
            // taps open the popup at once.
            if (badReasonOptions == null) {
                loadBadReasonOptions();
            } else {
                showBadReasonPopup();
            }
        }
    }

    private void onEditDisabledClick(View view) {
        // The hint appears only for an editable record when the user lacks the check permission.
        if (checked && !canEdit) {
            ToastUtils.showNormalToast(getString(R.string.no_check_limit_can_not_edit_hint));
        }
    }

    private void onProductRecordToggleClick(View view) {
        toggleProductRecord();
    }

    private void applyPermissions(String check, String edit, String delete, List<HasInterfacePermissionEntity> responsePermissions) {
        // Each permission found raises its flag and re-enables its control. The check permission
        // also unlocks the price field on an editable record and recomputes whether the price row
        // is clickable.
        if (ButtonPermissionUtils.hasPermissionInResult(check, responsePermissions)) {
            canEdit = true;
            ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), canEdit);
            if (checked) {
                countPriceEdit.setEnabled(true);
                countPriceEdit.setHint(getString(R.string.please_input));
            }
            countPriceLayout.setClickable(!countPriceEdit.isEnabled() && TextUtils.isEmpty(countPriceText.getText()));
        }
        if (ButtonPermissionUtils.hasPermissionInResult(edit, responsePermissions)) {
            canSubmit = true;
            ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, true, true);
        }
        if (ButtonPermissionUtils.hasPermissionInResult(delete, responsePermissions)) {
            canDelete = true;
            ButtonPermissionUtils.setTextViewEnableForDeleteBtnGray(deleteButton, true, true);
        }
    }

    private void loadBadReasonOptions() {
        // The request is cached under a key built from the call name and "11", with strategy 3 and
        // a five-minute expiry.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(5 * 60 * 1000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int responseCode, @Nullable Response<List<DropdownItem>> resp) {
                        super.dispose(responseCode, resp);
                        if (responseCode < 1) {
                            // On failure the popup is still shown. Keeping the options null makes
                            // the next tap try again.
                            badReasonOptions = null;
                            showBadReasonPopup();
                            return;
                        }
                        if (resp == null || resp.getData() == null || resp.getData().size() == 0) {
                            badReasonOptions = null;
                            showBadReasonPopup();
                            return;
                        }
                        badReasonOptions = resp.getData();
                        // The adapter exists only after the popup has been built once. On the
                        // first build, showBadReasonPopup passes badReasonOptions to the new
                        // adapter itself.
                        if (badReasonAdapter != null) {
                            badReasonAdapter.updateAll(badReasonOptions);
                        }
                        showBadReasonPopup();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @SuppressLint({"CheckResult", "AutoDispose"})
    private void loadProcedures(String taskNo) {
        Api.getAssembleApi().listReportProcessByTaskNo(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ASSY_ProcedureEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int responseCode, @Nullable List<ASSY_ProcedureEntity> result) {
                        // A failed or empty answer leaves procedures null, so the procedure picker
                        // keeps showing its hint.
                        if (responseCode < 1) {
                            return;
                        }
                        if (result == null) {
                            return;
                        }
                        procedures = result;
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 显示工序选择列表
     */
    private void showProcedureList(View view) {
        if (procedures == null) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.please_choose_task_hint));
            return;
        }
        // Shows the loaded procedures in a list dialog and hands the chosen entry to
        // onProcedureSelected.
        com.belnoria.base.widget.dialog.DialogUtils.showListDialog(this, procedures, this::onProcedureSelected);
    }

    /**
     * 选择工序
     */
    private void onProcedureSelected(int position, @NonNull ASSY_ProcedureEntity entity) {
        // The picked procedure replaces the one loaded with the record and is sent by the next
        // submit.
        processId = entity.getProcessId();
        processName = entity.getProcessName();
        procedureItem.setText(entity.getProcessName());
    }
}
