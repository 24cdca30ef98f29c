/*
 * Shows one box-mode report-work record, chosen by the "recordId" intent extra, so a user can edit
 * it, save it, delete it, check it or reverse-check it. Details load once from the CNC API and
 * fill the form. A `checked` flag derived from the record's check status decides whether the form
 * stays editable. Permission results arrive asynchronously and set the canCheck, canSubmit and
 * canDelete flags; both the details callback and the permission callback read `checked` and
 * canCheck, so either may finish first. Scrap rows live in badAdapter, and every change to them
 * re-sums the counts into the scrap-quantity field. Each successful save, delete, check or reverse
 * check sets RESULT_OK and closes the screen.
 */
package com.belnoria.xiaozhuge.cnc.reportwork;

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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.widget.dialog.EditDialog;
import com.belnoria.base.widget.dialog.OnEditDialogClickListener;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.reportwork.adapter.CNC_ReportBoxModeBadAdapter;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_EmploymentRecordsDetailsEntity;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_ReportBadDataEntity;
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
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.GExtendTextView;
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import adapter.BadReasonAdapter;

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
 * The screen keeps its state in fields rather than in a view model. The permission flags and
 * `checked` gate the buttons. badAdapter's list is the only store of scrap rows. selectedBadData
 * links a scrap row to the shared reason popup.
 */
public class CNC_ReportWorkDetailsForBoxActivity extends BaseOrientationActivity {
    /**
     * Holds the count that is added on top of the box-based quantity when the qualified count is
     * computed in recalcQualifiedQty.
     */
    private GExtendEditText trialQtyEdit;
    private GExtendEditText countPriceEdit;
    private GExtendEditText noteEdit;
    /**
     * Created lazily on the first check click and reused afterwards. reverseCheckDialog works the
     * same way.
     */
    private EditDialog checkDialog;
    private EditDialog reverseCheckDialog;

    /**
     * These flags stay false until applyPermissions finds the matching permission, so the buttons
     * start disabled. The submit, delete and check handlers test these flags before doing
     * anything.
     */
    private boolean canCheck = false;
    private boolean canSubmit = false;
    private boolean canDelete = false;

    /**
     * Taken from the launching intent in initData. It identifies the record for loading, saving,
     * deleting, checking and reverse checking.
     */
    private String recordId;
    private TitleBar titleBar;
    private TextView deleteButton;
    private TextView okButton;
    private GExtendEditText unitBoxQtyEdit;
    private TextView producePersonText;
    private GExtendEditText qualifiedBoxQtyEdit;
    private GExtendEditText qualifiedQtyEdit;
    private GExtendEditText badQtyEdit;
    private TextView totalText;
    private LinearLayout addLayout;
    private AdapterView badRecycler;
    private TextView countPriceUnitText;
    private GExtendTextView tvCountPrice;
    private LinearLayout llCountPrice;
    private AdapterView customRecycler;
    private CNC_ReportBoxModeBadAdapter badAdapter;
    private ReportWorkCustomItemAdapter customAdapter;
    private LinearLayout choosePersonLayout;
    /**
     * Filled from the loaded details and replaced by the person chooser result. submitReport
     * refuses to save while this is empty.
     */
    private String productPersonId;
    private AppCompatImageView choosePersonIcon;

    private LinearLayout productRecordLayout;
    private ImageView arrowImage;
    private LinearLayout llChooseProduceRecord;
    /**
     * Copied from the loaded details and sent back unchanged on save. Nothing on this screen edits
     * it.
     */
    private String productRecordId;

    /**
     * True for every check status except 1. When false, the form is read-only, the save and delete
     * buttons are hidden, and the title action becomes reverse check.
     */
    private boolean checked;
    private View badDetailLine;
    private TextView recordText;
    private LazyColumn lazyColumn;
    private TextView productDateText;
    private TextView productNoText;
    private TextView specsText;
    private TextView modeNameText;
    private TextView modeNoText;
    private TextView reportPersonText;
    private TextView reportDateText;
    private TextView checkPersonText;
    private TextView checkTimeText;
    private BadReasonAdapter reasonAdapter;
    private PopupWindow reasonPopup;
    /**
     * Null means the reason options are not loaded or the last load failed or came back empty.
     * chooseBadReason then requests them again.
     */
    private List<DropdownItem> reasonList;
    /**
     * The scrap row whose reason button was tapped last. Reason picks are written into it, and the
     * duplicate check skips it.
     */
    private CNC_ReportBadDataEntity selectedBadData;
    private ViewMask maskView;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_report_details_for_box_mode;
    }

    @Override
    public void initData() {
        // initData relies on initView having already bound the views, since it writes to totalText
        // and the recyclers straight away.
        recordId = getIntent().getStringExtra("recordId");
        // The total label starts at 0 rows and is rewritten with the real row count once details
        // load.
        String totalTempName = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(totalTempName, 0));
        badAdapter = new CNC_ReportBoxModeBadAdapter(badRecycler, true, 1, null);
        badRecycler.setAdapter(badAdapter);

        customAdapter = new ReportWorkCustomItemAdapter(customRecycler, null);
        customRecycler.setAdapter(customAdapter);

        // The request runs only after both adapters exist, because its callback fills them.
        loadRecordDetails();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        choosePersonLayout.setOnClickListener(this::onChoosePersonClick);
        okButton.setOnClickListener(this::onSubmitClick);

        deleteButton.setOnClickListener(this::onDeleteClick);
        titleBar.getLlRight().setOnClickListener(this::onCheckClick);

        addLayout.setOnClickListener(this::onAddBadClick);
        // Any count change reported by the adapter recomputes the scrap-quantity field from the
        // sum of all row counts.
        badAdapter.setCountChangeListener(this::onBadDataChanged);
        badAdapter.setOnItemChildClickListener(this::onBadItemChildClick);

        // Editing any of the three box fields recomputes the qualified count. Only these three
        // fields have watchers; the qualified field itself has none.
        unitBoxQtyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                recalcQualifiedQty();
            }
        });
        qualifiedBoxQtyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                recalcQualifiedQty();
            }
        });
        trialQtyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                recalcQualifiedQty();
            }
        });
        // The count-price row only reacts when made clickable. Its click shows a hint that price
        // editing is not allowed.
        llCountPrice.setOnClickListener(this::onCountPriceClick);

        llChooseProduceRecord.setOnClickListener(this::onToggleRecordClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        deleteButton = (TextView) findViewById(R.id.btn_delete);
        okButton = (TextView) findViewById(R.id.btn_ok);
        maskView = (ViewMask) findViewById(R.id.view_mask);
        lazyColumn = (LazyColumn) findViewById(R.id.lazy_column);
        recordText = (TextView) findViewById(R.id.tv_record);

        unitBoxQtyEdit = (GExtendEditText) findViewById(R.id.tv_unit_box_qty);
        producePersonText = (TextView) findViewById(R.id.tv_produce_person);
        choosePersonIcon = (AppCompatImageView) findViewById(R.id.iv_choose_produce_person);
        choosePersonLayout = (LinearLayout) findViewById(R.id.ll_choose_produce_person);
        qualifiedBoxQtyEdit = (GExtendEditText) findViewById(R.id.et_he_ge_box_qty);
        trialQtyEdit = (GExtendEditText) findViewById(R.id.et_hege_trial_qty);
        qualifiedQtyEdit = (GExtendEditText) findViewById(R.id.et_hege_qty);
        badQtyEdit = (GExtendEditText) findViewById(R.id.et_bad_qty);
        totalText = (TextView) findViewById(R.id.tv_total);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        badDetailLine = findViewById(R.id.v_bad_detail_line);
        badRecycler = (AdapterView) findViewById(R.id.rv_bad);

        countPriceEdit = (GExtendEditText) findViewById(R.id.et_count_price);
        countPriceUnitText = (TextView) findViewById(R.id.tv_count_price_unit);
        tvCountPrice = (GExtendTextView) findViewById(R.id.tv_count_price);
        llCountPrice = (LinearLayout) findViewById(R.id.ll_count_price);

        noteEdit = (GExtendEditText) findViewById(R.id.et_note);
        customRecycler = (AdapterView) findViewById(R.id.rv_custom);

        llChooseProduceRecord = (LinearLayout) findViewById(R.id.ll_choose_produce_record);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow_task);
        productRecordLayout = (LinearLayout) findViewById(R.id.ll_product_record);

        productDateText = (TextView) findViewById(R.id.tv_product_date);
        productNoText = (TextView) findViewById(R.id.tv_product_no);
        specsText = (TextView) findViewById(R.id.tv_specs);
        modeNameText = (TextView) findViewById(R.id.tv_mode_name);
        modeNoText = (TextView) findViewById(R.id.tv_mode_no);
        reportPersonText = (TextView) findViewById(R.id.tv_report_work_person);
        reportDateText = (TextView) findViewById(R.id.tv_report_work_date);
        checkPersonText = (TextView) findViewById(R.id.tv_check_person);
        checkTimeText = (TextView) findViewById(R.id.tv_check_time);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // Request code 68 matches the one used in chooseProductPerson. joinTwoColumns
                // turns the chosen users into element 0 (the ids) and element 1 (the names), which
                // become the person id and the shown name.
                case 68:
                    String[] split =
                            StringUtils.joinTwoColumns(data.getParcelableArrayListExtra("chosenData")
                                    , UserEntity::getId,
                                    UserEntity::getName);
                    productPersonId = split[0];
                    producePersonText.setText(split[1]);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 初始化权限
     */
    @Override
    protected void initViews() {
        super.initViews();
        // The current flags are applied first, which leaves all three buttons disabled on entry.
        // If no function permissions exist, they stay that way.
        ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), canCheck);
        ButtonPermissionUtils.setTextViewEnableForSubmitBtn(okButton, canSubmit, true);
        ButtonPermissionUtils.setTextViewEnableForDeleteBtnGray(deleteButton, canDelete, true);

        PermissionModal.FunctionBean permission = ButtonPermissionUtils.getFunctions();
        if (permission == null) {
            return;
        }
        String checkPermission = permission.getReportWork().getCheck();
        String updatePermission = permission.getReportWork().getEdit();
        String deletePermission = permission.getReportWork().getDelete();

        // The answer arrives later through applyPermissions, possibly after the record details
        // have loaded.
        ButtonPermissionUtils.hasPermission(this,
                result -> applyPermissions(checkPermission, updatePermission, deletePermission, result),
                checkPermission, updatePermission, deletePermission);
    }

    /**
     * Parses the trimmed field text with NumberFormatUtils. The two methods below do the same for
     * the other box fields.
     */
    public int getTrialQty() {
        String s = trialQtyEdit.getText().toString().trim();
        return NumberFormatUtils.parseInt(s);
    }

    public int getQualifiedBoxQty() {
        String s = qualifiedBoxQtyEdit.getText().toString().trim();
        return NumberFormatUtils.parseInt(s);
    }

    public int getUnitBoxQty() {
        String s = unitBoxQtyEdit.getText().toString().trim();
        return NumberFormatUtils.parseInt(s);
    }

    /**
     * The qualified count is derived in three cases. If all three box fields are empty, it is
     * cleared. If both the unit-box and qualified-box fields are filled, it is boxes times unit
     * plus trial; for example 5 boxes of 20 plus 3 gives 103. Otherwise only a positive trial
     * count is shown, so trial 0 clears the field.
     */
    void recalcQualifiedQty() {

        // Each helper returns true when its trimmed field is empty, so this branch runs only when
        // all three fields are blank.
        if (isTrialQtyNumeric() && isUnitBoxQtyNumeric() && isQualifiedBoxQtyNumeric()) {
            qualifiedQtyEdit.setTextNoListen("");
            return;
        }

        int trialQty = getTrialQty();

        //合格数=抽样 + 合格箱数*单箱数
        if (!isUnitBoxQtyNumeric() && !isQualifiedBoxQtyNumeric()) {
            int unitBoxQty = getUnitBoxQty();
            int qualifiedBoxQty = getQualifiedBoxQty();
            qualifiedQtyEdit.setTextNoListen(String.valueOf(qualifiedBoxQty * unitBoxQty + trialQty));
            return;
        }

        qualifiedQtyEdit.setTextNoListen(trialQty > 0 ? String.valueOf(trialQty) : "");
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onChoosePersonClick(View view) {
        chooseProductPerson();
    }

    private void onSubmitClick(View view) {
        submitReport();
    }

    private void onDeleteClick(View view) {
        confirmDelete();
    }

    /**
     * When `checked` is false the record is in its checked state (the title reads reverse check),
     * so the reverse-check dialog opens. Otherwise the check dialog opens.
     */
    private void onCheckClick(View view) {
        if (ButtonPermissionUtils.showNoPermissionHint(canCheck)) {
            return;
        }
        if (!checked) {
            showReverseCheckDialog();
        } else {
            showCheckDialog();
        }
    }

    private void onAddBadClick(View view) {
        // Passing the current size makes the insert position equal to the index of the row that is
        // appended at the end.
        addOrRemoveBadData(true, badAdapter.getData().size());
    }

    private void onBadDataChanged(ReportBadDataEntity cncReportBadDataEntity) {
        syncBadQty(getTotalBadCount());
    }

    /**
     * Dispatches by the id of the tapped child view inside a scrap row. pos is the adapter
     * position of that row.
     */
    private void onBadItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int pos) {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            addOrRemoveBadData(false, pos);

        } else if (id == R.id.ll_reason) {
            //选择废品原因
            chooseBadReason(pos);
        } else if (id == R.id.iv_sub) {
            //减
            changeBadCount(false, pos);
        } else if (id == R.id.iv_add) {
            //加
            changeBadCount(true, pos);
        } else if (id == R.id.iv_restore) {
            //还原
            final CNC_ReportBadDataEntity badDataEntity = badAdapter.getData().get(pos);
            // Restore resets the row to its fresh state: count 1 and no reason, the same as a
            // newly added row.
            badDataEntity.setCount(1);
            badDataEntity.setBadReason(null);
            badDataEntity.setBadReasonId(null);
            badAdapter.notifyItemChanged(pos);
            syncBadQty(getTotalBadCount());
        }
    }

    private void onCountPriceClick(View view) {
        // Shows the hint only for an editable record when the user lacks check permission, since
        // only check permission unlocks price editing.
        if (checked && !canCheck) {
            ToastUtils.showNormalToast(getString(R.string.no_check_limit_can_not_edit_hint));
        }
    }

    private void onToggleRecordClick(View view) {
        toggleProductRecordLayout();
    }

    /**
     * Runs when the asynchronous permission query answers. Each permission found switches on its
     * flag and enables its button. A missing permission leaves the earlier disabled state as it
     * was.
     */
    private void applyPermissions(String checkPermission, String updatePermission, String deletePermission, List<HasInterfacePermissionEntity> result) {
        if (ButtonPermissionUtils.hasPermissionInResult(checkPermission, result)) {
            canCheck = true;
            ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), canCheck);
            //有检查权限时也可编辑工价
            if (checked) {
                countPriceEdit.setEnabled(true);
                countPriceEdit.setHint(getString(R.string.please_input));
            }
            // The row is clickable only when the price field stayed disabled and no read-only
            // slice price is shown.
            llCountPrice.setClickable(!countPriceEdit.isEnabled() && TextUtils.isEmpty(tvCountPrice.getText()));
        }
        if (ButtonPermissionUtils.hasPermissionInResult(updatePermission, result)) {
            canSubmit = true;
            ButtonPermissionUtils.setTextViewEnableForSubmitBtn(okButton, true, true);
        }
        if (ButtonPermissionUtils.hasPermissionInResult(deletePermission, result)) {
            canDelete = true;
            ButtonPermissionUtils.setTextViewEnableForDeleteBtnGray(deleteButton, true, true);
        }
    }

    /**
     * Loads the record once, then sets the edit mode, the price mode, the quantities, the scrap
     * rows, the custom items and the read-only header texts from the result.
     */
    private void loadRecordDetails() {
        Api.getCncApi().getEmploymentRecordsDetails(recordId)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<CNC_EmploymentRecordsDetailsEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int requestCode, @Nullable CNC_EmploymentRecordsDetailsEntity detailsEntity) {
                        super.dispose(requestCode, detailsEntity);
                        // Request codes below 1 leave the screen untouched, keeping its empty
                        // initial state.
                        if (requestCode < 1) {
                            return;
                        }

                        if (detailsEntity == null) {
                            // A null result is replaced by an empty entity, so the rest of the
                            // method can fill the form without null checks. The user still gets a
                            // no-data toast.
                            detailsEntity = new CNC_EmploymentRecordsDetailsEntity();
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        }
                        checked = detailsEntity.getCheckStatus() != 1;

                        deleteButton.setVisibility(checked ? View.VISIBLE : View.GONE);
                        okButton.setVisibility(checked ? View.VISIBLE : View.GONE);

                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        titleBar.getTvRight().setText(checked ? getString(R.string.check_label) : getString(R.string.reverse_check_label));
                        // For a checked record, every input is disabled and its hint removed. The
                        // add-row control is hidden, and both adapters are switched to non-edit
                        // mode.
                        if (!checked) {
                            choosePersonLayout.setClickable(false);
                            choosePersonIcon.setVisibility(View.GONE);
                            unitBoxQtyEdit.setEnabled(false);
                            qualifiedBoxQtyEdit.setEnabled(false);
                            badQtyEdit.setEnabled(false);
                            trialQtyEdit.setEnabled(false);
                            noteEdit.setEnabled(false);

                            unitBoxQtyEdit.setHint(null);
                            qualifiedBoxQtyEdit.setHint(null);
                            qualifiedQtyEdit.setHint(null);
                            badQtyEdit.setHint(null);
                            trialQtyEdit.setHint(null);
                            noteEdit.setHint(null);
                            addLayout.setVisibility(View.GONE);
                            badAdapter.setEdit(false);
                            customAdapter.setEdit(false);
                        }
                        // Price editing needs both an editable record and check permission. It
                        // applies here only if permissions have already arrived.
                        if (checked && canCheck) {
                            countPriceEdit.setEnabled(true);
                            countPriceEdit.setHint(getString(R.string.please_input));
                        }
                        // 判断工价规则
                        if (TextUtils.isEmpty(detailsEntity.getSlicePieceWage())) {
                            countPriceEdit.setVisibility(View.VISIBLE);
                            countPriceUnitText.setVisibility(View.VISIBLE);
                            tvCountPrice.setVisibility(View.GONE);
                        } else {
                            countPriceEdit.setVisibility(View.GONE);
                            countPriceUnitText.setVisibility(View.GONE);
                            tvCountPrice.setVisibility(View.VISIBLE);
                        }
                        llCountPrice.setClickable(checked && !countPriceEdit.isEnabled() && TextUtils.isEmpty(tvCountPrice.getText()));

                        productPersonId = detailsEntity.getProductionStaffId();
                        productRecordId = detailsEntity.getProductionRecordId();
                        // The box fields are filled without calling recalcQualifiedQty, so the
                        // qualified count shown is the stored value set a few lines below rather
                        // than a recomputed one.
                        unitBoxQtyEdit.setTextNoListen(detailsEntity.getUnitPackage());
                        trialQtyEdit.setTextNoListen(detailsEntity.getMantissaPackage());
                        qualifiedBoxQtyEdit.setTextNoListen(detailsEntity.getStandardPackage());
                        badQtyEdit.setTextNoListen(detailsEntity.getQtyDefectiveProducts());
                        // A stored scrap quantity is marked as user-entered, so later row edits
                        // will not overwrite it in syncBadQty.
                        if (!badQtyEdit.isTextEmpty()) {
                            badQtyEdit.setUserEnterContent(true);
                        }

                        qualifiedQtyEdit.setTextNoListen(detailsEntity.getQtyEligible());

                        badAdapter.setList(detailsEntity.getBadData());
                        fillCustomItems(detailsEntity.getCustomVo());
                        String totalTempName = ResourceUtils.getString(R.string.total_count_tiao_format);
                        totalText.setText(String.format(totalTempName, badAdapter.getData().size()));

                        //如果没有废品，隐藏分割线
                        if (badAdapter.getData().size() == 0) {
                            badDetailLine.setVisibility(View.GONE);
                        } else {
                            badDetailLine.setVisibility(View.VISIBLE);
                        }


                        tvCountPrice.setText(detailsEntity.getSlicePieceWage());
                        // The piece wage is formatted with up to 6 decimals. A null wage leaves
                        // the field empty.
                        countPriceEdit.setText(detailsEntity.getPieceWage() != null ? DecimalFormatUtils.formatDecimal(detailsEntity.getPieceWage().floatValue(), 6) : null);
                        noteEdit.setText(detailsEntity.getNote());
                        producePersonText.setText(detailsEntity.getProductionPersonnel());

                        StringBuilder builder = new StringBuilder();
                        // MAC/班次/品名/单号
                        builder.append(ResourceUtils.getStringOrEmpty(detailsEntity.getProductionRecordMac()))
                                .append("/")
                                .append(ResourceUtils.getStringOrEmpty(detailsEntity.getProductionRecordShifts()))
                                .append("/")
                                .append(ResourceUtils.getStringOrEmpty(detailsEntity.getProductName()))
                                .append("/")
                                .append(ResourceUtils.getStringOrEmpty(detailsEntity.getPlanNo()));
                        recordText.setText(builder.toString());

                        productDateText.setText(detailsEntity.getProduceDate());
                        productNoText.setText(detailsEntity.getProductNo());
                        specsText.setText(detailsEntity.getSpec());
                        modeNameText.setText(detailsEntity.getMoldName());
                        modeNoText.setText(detailsEntity.getMoldNo());
                        reportPersonText.setText(detailsEntity.getReportPerson());
                        reportDateText.setText(detailsEntity.getReportDate());
                        checkPersonText.setText(detailsEntity.getExamPerson());
                        checkTimeText.setText(detailsEntity.getExamDate());
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    /**
     * Copies each server item into a new entity for the custom adapter. An empty or null list
     * returns early and leaves the adapter as it was.
     */
    public void fillCustomItems(List<ReportCustomDataEntity> customList) {
        if (CollectionUtils.isEmpty(customList)) {
            return;
        }
        List<ReportCustomDataEntity> newDatas = new ArrayList<>();
        for (ReportCustomDataEntity original : customList) {
            ReportCustomDataEntity item = new ReportCustomDataEntity(original.getKey(), original.getName(), original.getValue(), original.getEnabled(),
                    original.getSortCode(), original.getType(), original.getValues());
            // Type "3" items start with conclusion type "0". They are promoted to "4" only when
            // they have 1 to 3 conclusions whose combined names are short enough.
            if ("3".equals(original.getType())) {
                item.setConclusionType("0");
                List<ReportCustomDataEntity.OptListConclusionEntity> listConclusion = original.getOptListConclusion();
                StringBuilder stringBuilder = new StringBuilder();
                if (listConclusion != null && listConclusion.size() > 0 && listConclusion.size() <= 3) {
                    for (ReportCustomDataEntity.OptListConclusionEntity conclusion : listConclusion) {
                        stringBuilder.append(conclusion.getConclusionName());
                    }

                    if (!TextUtils.isEmpty(stringBuilder.toString())) {
                        // 非单字节字符按两个长度计算
                        int length = stringBuilder.length();
                        for (int i = 0; i < stringBuilder.length(); i++) {
                            if (stringBuilder.charAt(i) > 255) {
                                length++;
                            }
                        }
                        if (length <= 12) {
                            item.setConclusionType("4");
                        }
                    }
                }

            }
            newDatas.add(item);
            // The adapter receives the growing list on every pass. After the last item it holds
            // every copied entry in server order.
            customAdapter.setList(newDatas);
        }
    }

    /**
     * 加载废品信息
     */
    private void loadBadReasonOptions() {
        // The options are requested with the fixed dropdown type "11". The result is cached under
        // a key built from the same values, which lets repeated opens be answered from the cache.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int requestCode, @Nullable Response<List<DropdownItem>> baseResponse) {
                        super.dispose(requestCode, baseResponse);
                        // The popup opens even on failure. reasonList stays null, so the next
                        // reason tap will request again.
                        if (requestCode < 1) {
                            reasonList = null;
                            //即使请求失败也让用户选择废品原因
                            showReasonPopup();
                            return;
                        }
                        if (baseResponse == null || baseResponse.getData() == null || baseResponse.getData().size() == 0) {
                            reasonList = null;
                            // 没有数据也让用户选择废品原因
                            showReasonPopup();
                            return;
                        }
                        reasonList = baseResponse.getData();
                        // Dropping the popup forces showReasonPopup to build a new adapter around
                        // the fresh list, because an existing adapter keeps the list it was
                        // created with.
                        reasonPopup = null;
                        showReasonPopup();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 选择废品原因
     */
    private void chooseBadReason(int pos) {
        // The row is remembered before any request starts, so a pick made after loading finishes
        // still goes to this row.
        selectedBadData = badAdapter.getData().get(pos);
        if (reasonList == null) {
            // 加载废品信息
            loadBadReasonOptions();
        } else {
            showReasonPopup();
        }
    }

    /**
     * 选择生产人
     */
    private void chooseProductPerson() {
        // Opens the user chooser with the current id and name preselected. The answer comes back
        // in onActivityResult under request code 68.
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

    private void showReasonPopup() {
        // The popup and its adapter are reused until the reason options load again. The adapter
        // receives the reasonList held at creation time.
        if (reasonPopup == null) {
            View v = LayoutInflater.from(this).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.adaptToScreen(v);
            // The width is set in dp and converted through ScreenUtils2. The height is decided on
            // every show, below.
            reasonPopup = new PopupWindow(ScreenUtils2.dpToPx(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            reasonPopup.setContentView(v);
            final RecyclerView rv = v.findViewById(R.id.rv);

            reasonAdapter = new BadReasonAdapter(context, reasonList);
            rv.setAdapter(reasonAdapter);
            reasonAdapter.setOnItemClickListener(this::onBadReasonItemClick);

            reasonPopup.setContentView(v);
            reasonPopup.setFocusable(true);
            // A focusable popup with a background drawable can be dismissed by touches outside it.
            // Dismissal then hides the mask through onPopupDismiss.
            reasonPopup.setBackgroundDrawable(new ColorDrawable());
            reasonPopup.setOnDismissListener(this::onPopupDismiss);
            reasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);
        }
        maskView.setVisibility(View.VISIBLE);

        // Lists longer than 18 options get a fixed height so the popup scrolls. Shorter lists wrap
        // their content.
        if (reasonList != null && reasonList.size() > 18) {
            reasonPopup.setHeight(ScreenUtils2.dpToPx(950));
        } else {
            reasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The current row's reason is highlighted. It is null for a row that has no reason yet.
        reasonAdapter.setSelectedId(selectedBadData == null ? null : selectedBadData.getBadReasonId());
        reasonPopup.showAtLocation(lazyColumn, Gravity.CENTER, 0, 0);
    }

    private void onBadReasonItemClick(View v, int pos) {
        // With no target row, a pick just closes the popup and changes nothing.
        if (selectedBadData == null) {
            reasonPopup.dismiss();
            return;
        }
        DropdownItem selected = reasonAdapter.getData().get(pos);
        // The duplicate check skips the row being edited, so picking that row's own current reason
        // again is accepted.
        boolean exists = isBadReasonDuplicate(selected.getId());
        // A duplicate keeps the popup open with a hint, so the user can choose another reason.
        if (exists) {
            ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
        } else {
            reasonPopup.dismiss();
            selectedBadData.setBadReasonId(selected.getId());
            selectedBadData.setBadReason(selected.getName());
            // The row is looked up again instead of reusing the tapped position, since rows may
            // have been added or removed since the popup opened. Nothing is redrawn if the row is
            // gone.
            int indexOfSelected = badAdapter.getData().indexOf(selectedBadData);
            if (indexOfSelected > -1) {
                badAdapter.notifyItemChanged(indexOfSelected);
            }
        }
    }

    private void onPopupDismiss() {
        maskView.setVisibility(View.GONE);
    }

    /**
     * 保存
     */
    private void submitReport() {
        // Checks run in a fixed order, and the first failure scrolls to the field involved and
        // stops: permission, production person, all-zero quantities, invalid scrap rows, then the
        // scrap quantity against the row total.
        if (ButtonPermissionUtils.showNoPermissionHint(canSubmit)) {
            return;
        }

        if (TextUtils.isEmpty(productPersonId)) {
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild(choosePersonLayout));
            ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
            return;
        }
        //本次废品总数
        int badTotalCount = getTotalBadCount();
        //本次合格数量
        int qualifiedCount = NumberFormatUtils.parseInt(qualifiedQtyEdit.getText().toString().trim());
        //本次报废数量
        int badCount = NumberFormatUtils.parseInt(badQtyEdit.getText().toString().trim());
        //如果自定义项未填写且合格、报废、废品数量全空不允许提交
        boolean bool1 = hasFilledCustomValue(customAdapter.getData());

        // A filled text-type custom item lets the record be saved even when every quantity is
        // zero.
        if (!bool1) {
            if (qualifiedCount == 0 && badCount == 0 && badTotalCount == 0) {
                lazyColumn.scrollToPosition(lazyColumn.indexOfChild((View) qualifiedBoxQtyEdit.getParent()));
                ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
                return;
            }
        }

        //检查废品数量必须大于0，并且必须填写废品类型
        int i = findInvalidBadDataIndex();
        if (i != -1) {
            badRecycler.scrollToPosition(i);
            ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
            return;
        }

        //未填写报废数量时使用废品总数
        if (badQtyEdit.isTextEmpty()) {
            // An empty scrap field sends the row total. For example, rows of 2 and 3 send 5.
            badCount = badTotalCount;
        } else {
            // An entered scrap quantity may exceed the row total but never fall below it. With
            // rows summing to 5, an entry of 4 is rejected and an entry of 6 is sent as 6.
            if (badTotalCount > badCount) {
                lazyColumn.scrollToPosition(lazyColumn.indexOfChild((View) badQtyEdit.getParent()));
                //废品总数大于输入的废品数量
                ToastUtils.showNormalToast(getString(R.string.report_detail_count_over_total_hint2));
                return;
            }
        }

        // Each scrap row becomes a reason id plus its count as a string. Rows with a null count
        // carry no count key.
        JSONArray badArray = new JSONArray();
        for (CNC_ReportBadDataEntity badDataEntity : badAdapter.getData()) {
            try {
                JSONObject badObject = new JSONObject();

                badObject.put("badReasonId", badDataEntity.getBadReasonId());
                if (badDataEntity.getCount() != null) {
                    badObject.put("count", String.valueOf(badDataEntity.getCount()));
                }

                badArray.put(badObject);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }

        String pieceWage = countPriceEdit.getText().toString().trim();
        String note = noteEdit.getText().toString().trim();
        String qualifiedBoxQty = qualifiedBoxQtyEdit.getText().toString().trim();
        String trialQty = trialQtyEdit.getText().toString().trim();
        String unitBoxQty = unitBoxQtyEdit.getText().toString().trim();

        // Each custom item is sent with its fields and its values as a nested array of value
        // objects. A null values list becomes an empty array.
        JSONArray customArray = new JSONArray();
        for (ReportCustomDataEntity entity : customAdapter.getData()) {
            try {
                JSONObject customObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                if (entity.getValues() != null) {
                    for (ReportCustomDataEntity.Values values : entity.getValues()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("value", values.getValue());
                        jsonArray.put(jsonObject);
                    }
                }

                customObject.put("key", entity.getKey())
                        .put("name", entity.getName())
                        .put("value", entity.getValue())
                        .put("enabled", entity.getEnabled())
                        .put("sortCode", entity.getSortCode())
                        .put("type", entity.getType())
                        .put("values", jsonArray);

                customArray.put(customObject);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }

        // The custom-item JSON goes into the parameter named moldCount. The scrap count sent is
        // the one resolved above, not necessarily the raw field text.
        saveRecord(productPersonId, String.valueOf(qualifiedCount), String.valueOf(badCount),
                badArray.toString(), note, pieceWage, unitBoxQty, qualifiedBoxQty, trialQty, customArray.toString());
    }

    /**
     * 检查自定义项
     */
    private boolean hasFilledCustomValue(List<ReportCustomDataEntity> list) {
        // Only type "1" or "2" items with a non-empty value count as filled. An empty or null
        // list, or a list with only type "3" items, returns false.
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        for (ReportCustomDataEntity entity : list) {
            if (("1".equals(entity.getType()) || "2".equals(entity.getType())) && !TextUtils.isEmpty(entity.getValue())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 删除
     */
    private void confirmDelete() {
        // Without delete permission, only the no-permission hint shows. Otherwise a confirmation
        // dialog guards the request, and only its right button deletes.
        if (ButtonPermissionUtils.showNoPermissionHint(canDelete)) {
            return;
        }
        showMessageDialog(getString(R.string.confirm_delete_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                deleteRecord();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * 删除
     */
    private void deleteRecord() {
        // Deletes the record by id. On success it shows a toast, sets RESULT_OK and closes the
        // screen.
        Api.getCncApi().deleteEntryRecord(recordId)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int requestCode, @Nullable Object baseResponse) {
                        super.dispose(requestCode, baseResponse);
                        if (requestCode < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * @param pass   控制内容, true->合格 ,false->不合格
     */
    private void submitCheck(String reason, boolean pass) {
        // An empty reason is sent as null. The pass flag is sent as "1" for pass and "0" for fail.
        Api.getCncApi().reportToWorkCheck(recordId, TextUtils.isEmpty(reason) ? null : reason, pass ? "1" : "0")
                .compose(RxSchedulers.ioMain()).subscribe(new ResponseObserver<Object>(this, getString(R.string.check_failed_hint)) {
            @Override
            public void dispose(int requestCode, @Nullable Object baseResponse) {
                super.dispose(requestCode, baseResponse);
                if (requestCode < 1) {
                    return;
                }
                ToastUtils.showNormalToast(getString(R.string.check_success_hint));
                setResult(RESULT_OK);
                closeAct();
            }
        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 反检
     */
    private void submitReverseCheck(String reason) {
        // Unlike the check request, the reason is passed as typed, even when empty.
        Api.getCncApi().reportToWorkCounterAudit(recordId, reason)
                .compose(RxSchedulers.ioMain()).subscribe(new ResponseObserver<Object>(this, getString(R.string.reverse_check_failed_hint)) {
            @Override
            public void dispose(int requestCode, @Nullable Object baseResponse) {
                super.dispose(requestCode, baseResponse);
                if (requestCode < 1) {
                    return;
                }
                ToastUtils.showNormalToast(getString(R.string.reverse_check_success_hint));
                setResult(RESULT_OK);
                closeAct();
            }
        }.setLoadingView(getString(R.string.please_wait)));
    }

    private void saveRecord(String productPersonId, String qualifiedCount,
                            String badCount, String badBeans,
                            String note, String pieceWage, String unitBoxQty,
                            String qualifiedBoxQty,
                            String trialQty,
                            String moldCount) {
        // Sends the edited record with the fixed value "2" and the productRecordId loaded earlier.
        // Success closes the screen with RESULT_OK.
        Api.getCncApi().editReportingWork(qualifiedCount, badCount, productPersonId, productRecordId, recordId,
                note, badBeans, "2", pieceWage, unitBoxQty, trialQty , qualifiedBoxQty , moldCount)
                .compose(RxSchedulers.ioMain()).subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
            @Override
            public void dispose(int requestCode, @Nullable Object baseResponse) {
                super.dispose(requestCode, baseResponse);
                if (requestCode < 1) {
                    return;
                }
                ToastUtils.showNormalToast(getString(R.string.save_success));
                setResult(RESULT_OK);
                closeAct();
            }
        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Adding appends a new row with count 1 and no reason. Removing deletes the row at pos. Either
     * way, the total label, the divider and the scrap field are updated afterwards.
     */
    private void addOrRemoveBadData(boolean isAdd, int pos) {
        List<CNC_ReportBadDataEntity> data = badAdapter.getData();
        if (isAdd) {
            CNC_ReportBadDataEntity bean = new CNC_ReportBadDataEntity();
            bean.setCount(1);
            data.add(bean);
            badAdapter.notifyItemInserted(pos);
        } else {
            // pos comes from the adapter's child-click position, so it must still index the
            // current list.
            data.remove(pos);
            badAdapter.notifyItemRemoved(pos);
        }
        int size = data.size();

        String totalTempName = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(totalTempName, size));

        //如果没有废品，隐藏分割线
        if (size == 0) {
            badDetailLine.setVisibility(View.GONE);
        } else {
            badDetailLine.setVisibility(View.VISIBLE);
        }

        //同步废品数量
        syncBadQty(getTotalBadCount());
    }

    /**
     * Sums getCountNonNull over every row. An empty list gives 0.
     */
    private int getTotalBadCount() {
        int total = 0;
        for (CNC_ReportBadDataEntity badData : badAdapter.getData()) {
            total += badData.getCountNonNull();
        }
        return total;
    }

    /**
     * 根据废品总数同步报废数量
     *
     * @param badTotalCount 废品总数
     */
    private void syncBadQty(int badTotalCount) {
        //如果手动输入过报废数量，则不再自动填充
        if (badQtyEdit.isUserEnterContent()) {
            return;
        }

        //如果废品总数为 0 且报废数量为空，不处理
        if (badTotalCount == 0 && badQtyEdit.isTextEmpty()) {
            return;
        }

        if (badTotalCount == 0) {
            badQtyEdit.setTextNoListen(null);
        } else {
            String content = String.valueOf(badTotalCount);
            badQtyEdit.setTextNoListen(content);
            // Keeps the cursor at the end of the new text when the field has focus, for example
            // after "5" it sits at index 1.
            if (badQtyEdit.hasFocus()) {
                badQtyEdit.setSelection(content.length());
            }
        }
    }

    /**
     * 寻找废品中不合法的数据索引
     * 合法条件：1.废品原因不能为空；2.废品数量不能为0
     */
    private int findInvalidBadDataIndex() {
        // Returns the first row that has no reason id or has a count of 0, or -1 when every row is
        // valid or there are no rows.
        List<CNC_ReportBadDataEntity> data = badAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            CNC_ReportBadDataEntity badDataEntity = data.get(i);
            if (TextUtils.isEmpty(badDataEntity.getBadReasonId())
                    || badDataEntity.getCountNonNull() == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 检测当前选择的废品原因是否已经被选择过了
     * 如果已经选择过了，则返回 true
     *
     * @param badReasonId 被选择的废品原因id
     */
    private boolean isBadReasonDuplicate(String badReasonId) {
        // Rows are compared by identity to skip the selected row. Rows without a reason never
        // match, because equals is called on the picked id.
        for (CNC_ReportBadDataEntity bean : badAdapter.getData()) {
            if (bean == selectedBadData) {
                continue;
            }
            if (badReasonId.equals(bean.getBadReasonId())) {
                return true;
            }
        }
        return false;
    }

    private void showCheckDialog() {
        if (checkDialog == null) {
            // The left button means fail and the right button means pass. Both send the typed
            // reason.
            checkDialog = DialogUtils.showEditDialog(context, getString(R.string.check_label),
                    getString(R.string.input_pass_or_not_pass_reason_hint), getString(R.string.not_pass_label),
                    getString(R.string.pass_label), new OnEditDialogClickListener() {
                        @Override
                        public void onLeftClick(String inputContent) {
                            submitCheck(inputContent, false);
                        }

                        @Override
                        public void onRightClick(String inputContent) {
                            submitCheck(inputContent, true);
                        }
                    });
        } else {
            // Later opens reuse the same dialog with its text cleared, so an old reason is not
            // sent again.
            checkDialog.setContent("");
            checkDialog.show();
        }
    }

    private void showReverseCheckDialog() {
        if (reverseCheckDialog == null) {
            // Only the right button submits. The left button keeps the default behaviour of
            // SimpleEditDialogClickListener.
            reverseCheckDialog = DialogUtils.showEditDialog(context, getString(R.string.reverse_check_label),
                    getString(R.string.input_reverse_check_reason_hint), new SimpleEditDialogClickListener() {
                        @Override
                        public void onRightClick(String inputContent) {
                            super.onRightClick(inputContent);
                            submitReverseCheck(inputContent);
                        }
                    });
        } else {
            reverseCheckDialog.setContent("");
            reverseCheckDialog.show();
        }
    }

    private void changeBadCount(boolean isAdd, int pos) {
        CNC_ReportBadDataEntity badDataEntity = badAdapter.getData().get(pos);

        if (isAdd) {
            badDataEntity.setCount(badDataEntity.getCountNonNull() + 1);
        } else {
            // Decrements stop at 1. A row at 1 stays at 1, so minus never produces the zero count
            // that submitReport would reject.
            int i = badDataEntity.getCountNonNull() - 1;
            badDataEntity.setCount(i >= 1 ? i : 1);
        }

        // The row is redrawn, then the scrap field is re-synced from the new total.
        badAdapter.notifyItemChanged(pos);
        syncBadQty(getTotalBadCount());
    }

    private void toggleProductRecordLayout() {
        // Collapsing only hides the block. Expanding also scrolls the column back to the top,
        // where the block sits.
        if (productRecordLayout.getVisibility() == View.VISIBLE) {
            productRecordLayout.setVisibility(View.GONE);
            arrowImage.setImageResource(R.drawable.ic_shouqi_16);
        } else {
            productRecordLayout.setVisibility(View.VISIBLE);
            arrowImage.setImageResource(R.drawable.ic_zhankai_16);
            lazyColumn.scrollToPosition(0);
        }
    }

    /**
     * Returns true when the trimmed trial field is empty, as tested by the project StringUtils.
     * The two methods below do the same for their fields.
     */
    public boolean isTrialQtyNumeric() {
        return com.belnoria.xiaozhuge.common.utils.StringUtils.isEmpty(trialQtyEdit.getText().toString().trim());
    }

    public boolean isQualifiedBoxQtyNumeric() {
        return com.belnoria.xiaozhuge.common.utils.StringUtils.isEmpty(qualifiedBoxQtyEdit.getText().toString().trim());
    }

    public boolean isUnitBoxQtyNumeric() {
        return com.belnoria.xiaozhuge.common.utils.StringUtils.isEmpty(unitBoxQtyEdit.getText().toString().trim());
    }

}
