/*
 * Shows one work report, fetched by the "recordId" intent extra, as an editable form and lets the
 * user save edits, delete it, check it as pass or fail, or reverse a check. loadRecordDetails
 * fills every field and derives canCheck from the check status, which decides whether the form
 * stays editable and which title action is offered. A separate permission query started in
 * initViews sets the three button flags that gate check, save and delete. Defect rows live in
 * badAdapter's list: every add, remove, count change or reset recomputes their total and passes it
 * to updateBadQtyText, and saveReport validates the rows before serializing them to JSON for
 * submitEdit. Each successful server action sets RESULT_OK and closes the screen.
 */
package com.belnoria.xiaozhuge.module.reportwork;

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
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.widget.dialog.EditDialog;
import com.belnoria.base.widget.dialog.OnEditDialogClickListener;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.DecimalFormatUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportBadAdapter;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportWorkCustomItemAdapter;
import com.belnoria.xiaozhuge.module.reportwork.model.EmploymentRecordsDetailsEntity;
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
 * 报工详情
 */
public class GF_ReportWorkDetailsActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    /**
     * 提交按钮
     */
    private TextView submitButton;
    /**
     * 删除按钮
     */
    private TextView deleteButton;

    /**
     * Set only when the permission query grants the report-work check code; gates the check and
     * reverse-check title action and whether the piece wage input is enabled.
     */
    private boolean hasEditPermission = false;
    /**
     * Set only when the edit code is granted; saveReport shows a hint and stops without it.
     */
    private boolean hasSubmitPermission = false;
    /**
     * Set only when the delete code is granted; confirmDelete shows a hint and stops without it.
     */
    private boolean hasDeletePermission = false;

    /**
     * Comes from the loaded record's isDeletePermissions. It is a second, per-record gate checked
     * after hasDeletePermission.
     */
    private boolean canDelete;

    private ViewMask maskView;
    /**
     * 页面内容
     */
    private LazyColumn contentColumn;
    /**
     * 生产记录
     */
    private TextView recordText;
    /**
     * 选择生产人员
     */
    private LinearLayout producePersonLayout;
    /**
     * 生产人员
     */
    private TextView producePersonText;
    /**
     * 合格产品数量
     */
    private ExtendEditText hegeQtyEdit;
    /**
     * 不良品数量
     */
    private ExtendEditText badQtyEdit;
    /**
     * 选择生产人员右箭头
     */
    private ImageView producePersonArrow;
    /**
     * 备注
     */
    private ExtendEditText noteEdit;
    /**
     * 不良品详细列表分割线
     */
    private View badDetailLine;
    /**
     * 不良品明细总条数
     */
    private TextView totalText;
    /**
     * 添加不良品
     */
    private LinearLayout addLayout;
    /**
     * 计件工资（元)
     */
    private GExtendEditText countPriceEdit;
    /**
     * 计件工资（元)
     */
    private LinearLayout countPriceLayout;
    /**
     * Read-only display of the server's slicePieceWage. When that value is non-empty it replaces
     * countPriceEdit and its unit label.
     */
    private GExtendTextView countPriceText;
    private TextView countPriceUnitText;
    /**
     * 自定义字段列表
     */
    private AdapterView customList;
    /**
     * 不良品列表
     */
    private AdapterView badList;

    /**
     * 生产记录区域点击
     */
    private LinearLayout chooseRecordLayout;
    /**
     * Shows a different drawable for the expanded and collapsed states of productRecordLayout.
     */
    private ImageView arrowImage;
    /**
     * 生产记录布局
     */
    private LinearLayout productRecordLayout;

    /**
     * 生产日期
     */
    private TextView productDateText;
    /**
     * 生产单号
     */
    private TextView productNoText;
    /**
     * 规格
     */
    private TextView specsText;
    /**
     * 模具名称
     */
    private TextView moldNameText;
    /**
     * 模具编号
     */
    private TextView moldNoText;
    /**
     * 报工人
     */
    private TextView reportPersonText;
    /**
     * 报工日期
     */
    private TextView reportDateText;
    /**
     * 审核人
     */
    private TextView checkPersonText;
    /**
     * 审核时间
     */
    private TextView checkTimeText;

    /**
     * 不良品信息原因选择的Pop
     */
    private PopupWindow badReasonPopup;
    /**
     * 不良品原因
     */
    private List<DropdownItem> badReasonOptions;
    /**
     * 不良品原因 Adapter
     */
    private BadReasonAdapter badReasonPickerAdapter;

    /**
     * Owns the defect row list. All count totals, validation and the submitted badData JSON are
     * read from getData().
     */
    private ReportBadAdapter badAdapter;
    private ReportWorkCustomItemAdapter customAdapter;

    /**
     * Each dialog is created on first use and reused afterwards with its content cleared.
     */
    private EditDialog checkDialog;
    private EditDialog reverseCheckDialog;

    /**
     * The defect row whose reason is being picked. It is compared by identity in
     * hasDuplicateReason and in the popup's click handler.
     */
    private ReportBadDataEntity selectedBadEntity;

    /**
     * 报工记录的ID
     */
    private String recordId;
    /**
     * 生产人员的ID
     */
    private String producePersonId;
    /**
     * 生产记录的id
     */
    private String productionRecordId;

    /**
     * True when the loaded record's check status is anything other than 1. When false, the form is
     * locked and the title action becomes reverse check.
     */
    private boolean canCheck;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_report_details;
    }

    /**
     * Appends a row with count 1 when add is true; otherwise removes the row at index. It then
     * refreshes the row-count text, the divider and the defect quantity. onAddBadClick passes the
     * current size as index, so the inserted position matches the appended one.
     */
    private void updateBadEntries(boolean add, int index) {
        List<ReportBadDataEntity> data = badAdapter.getData();
        if (add) {
            ReportBadDataEntity entity = new ReportBadDataEntity();
            entity.setCount(1);

            data.add(entity);
            badAdapter.notifyItemInserted(index);
        } else {
            data.remove(index);
            badAdapter.notifyItemRemoved(index);
        }

        // For example, removing the only row leaves size 0: the total text shows 0, the divider is
        // hidden, and updateBadQtyText receives 0.
        int size = data.size();
        String totalString = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(totalString, size));

        if (size == 0) {
            badDetailLine.setVisibility(View.GONE);
        } else {
            badDetailLine.setVisibility(View.VISIBLE);
        }

        int count = getTotalBadCount();
        updateBadQtyText(count);
    }

    /**
     * An empty reason is sent as null, and pass is sent as "1" or "0". The same request serves
     * both buttons of the check dialog.
     */
    private void submitCheck(String reason, boolean pass) {
        Api.getApi1()
                .reportToWorkCheck(UserUtils.getKey(), recordId,
                        TextUtils.isEmpty(reason) ? null : reason, pass ? "1" : "0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.check_failed_hint)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        // A code below 1 is treated as failure. The base dispose has already run,
                        // so the screen stays open.
                        if (code < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.check_success_hint));

                        // RESULT_OK lets the caller know the record changed before this screen
                        // closes.
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Validates in a fixed order: submit permission, production person, non-zero quantities,
     * complete defect rows, then the row total against the typed defect quantity. Each failure
     * scrolls to the offending view, shows a hint and stops before any request is sent.
     */
    private void saveReport() {
        if (ButtonPermissionUtils.showNoPermissionHint(hasSubmitPermission)) {
            return;
        }
        if (TextUtils.isEmpty(producePersonId)) {
            // The list is scrolled by the child index of the person row, so that row must be a
            // direct child of contentColumn.
            contentColumn.scrollToPosition(contentColumn.indexOfChild(producePersonLayout));
            ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
            return;
        }

        int hegeQty = NumberFormatUtils.parseInt(hegeQtyEdit.getText().toString().trim());
        int badQty = NumberFormatUtils.parseInt(badQtyEdit.getText().toString().trim());
        int count = getTotalBadCount();

        // The all-zero quantity check is skipped when any custom field of type "1" or "2" holds a
        // value, so a report may carry only custom data.
        if (!hasCustomValue(customAdapter.getData())) {
            if (hegeQty == 0 && badQty == 0 && count == 0) {
                contentColumn.scrollToPosition(contentColumn.indexOfChild((View) hegeQtyEdit.getParent()));
                ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
                return;
            }
        }

        // The first row with no reason or a zero count blocks saving, and the defect list scrolls
        // to that row.
        int invalidIndex = findInvalidBadIndex();
        if (invalidIndex != -1) {
            badList.scrollToPosition(invalidIndex);
            ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
            return;
        }

        // A typed defect quantity must be at least the row total. For example, rows of 2 and 3 sum
        // to 5, so a typed 4 is rejected while 6 passes. When the field is empty, the row total
        // (5) is sent as the defect quantity instead.
        if (!badQtyEdit.isTextEmpty()) {
            if (count > badQty) {
                contentColumn.scrollToPosition(contentColumn.indexOfChild((View) badQtyEdit.getParent()));
                ToastUtils.showNormalToast(getString(R.string.report_detail_count_over_total_hint2));
                return;
            }
        } else {
            badQty = count;
        }

        // Each row becomes {badReasonId, count}, with the count sent as a string and left out when
        // the row's count is null. A row that fails JSON building is logged and skipped rather
        // than aborting the save.
        JSONArray badData = new JSONArray();
        for (ReportBadDataEntity entity : badAdapter.getData()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("badReasonId", entity.getBadReasonId());
                if (entity.getCount() != null) {
                    jsonObject.put("count", String.valueOf(entity.getCount()));
                }
                badData.put(jsonObject);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }

        // Each custom field is rebuilt with all of its attributes, plus a values array of {value}
        // objects, which stays empty when the field has no values.
        JSONArray customData = new JSONArray();
        for (ReportCustomDataEntity entity : customAdapter.getData()) {
            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray listJson = new JSONArray();
                List<ReportCustomDataEntity.Values> values = entity.getValues();
                if (values != null) {
                    for (ReportCustomDataEntity.Values value : values) {
                        JSONObject item = new JSONObject();
                        item.put("value", value.getValue());
                        listJson.put(item);
                    }
                }
                jsonObject.put("key", entity.getKey())
                        .put("name", entity.getName())
                        .put("value", entity.getValue())
                        .put("enabled", entity.getEnabled())
                        .put("sortCode", entity.getSortCode())
                        .put("type", entity.getType())
                        .put("values", listJson);

                customData.put(jsonObject);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }

        // The piece wage is sent as trimmed text even when the input is disabled or hidden.
        String countPrice = countPriceEdit.getText().toString().trim();
        String note = noteEdit.getText().toString().trim();
        submitEdit(producePersonId, String.valueOf(hegeQty), String.valueOf(badQty), badData.toString(),
                note, countPrice, customData.toString());
    }

    /**
     * The popup is built on first use and again after reasons load. Every call shows the mask, sets the height and marks the
     * current row's reason before showing it.
     */
    private void showBadReasonPopup() {
        // The popup and its adapter are built from badReasonOptions as it is when the popup is
        // created. loadBadReasonOptions clears badReasonPopup after a successful load so that the
        // next call rebuilds it with the fresh list.
        if (badReasonPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.scaleView(contentView);

            // The width is a scaled 835 units; the height is set again on every show further down.
            badReasonPopup = new PopupWindow(ScreenUtils2.scaleValue(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            badReasonPopup.setContentView(contentView);
            RecyclerView rv = contentView.findViewById(R.id.rv);
            badReasonPickerAdapter = new BadReasonAdapter(context, badReasonOptions);
            rv.setAdapter(badReasonPickerAdapter);
            badReasonPickerAdapter.setOnItemClickListener((view, position) -> {
                // A tap with no target row only closes the popup.
                if (selectedBadEntity == null) {
                    badReasonPopup.dismiss();
                    return;
                }
                DropdownItem item = badReasonPickerAdapter.getData().get(position);
                // A reason already used by another row is refused with a toast, and the popup
                // stays open so another reason can be chosen.
                if (hasDuplicateReason(item.getId())) {
                    ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
                } else {
                    badReasonPopup.dismiss();
                    selectedBadEntity.setBadReasonId(item.getId());
                    selectedBadEntity.setBadReason(item.getName());

                    // The row is looked up again by identity, because the list may have changed
                    // since it was tapped; a row that is no longer present gets no refresh.
                    int index = badAdapter.getData().indexOf(selectedBadEntity);
                    if (index > -1) {
                        badAdapter.notifyItemChanged(index);
                    }
                }
            });

            badReasonPopup.setContentView(contentView);
            badReasonPopup.setFocusable(true);
            badReasonPopup.setBackgroundDrawable(new ColorDrawable());
            // The mask is hidden whenever the popup closes, whether by a pick or an outside tap.
            badReasonPopup.setOnDismissListener(this::hideMask);
            badReasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);
        }

        // The mask is shown before every display and is hidden only through the dismiss listener.
        maskView.setVisibility(View.VISIBLE);
        // More than 18 reasons gives a fixed scaled height of 950; 18 or fewer lets the popup wrap
        // its content.
        if (badReasonOptions != null && badReasonOptions.size() > 18) {
            badReasonPopup.setHeight(ScreenUtils2.scaleValue(950));
        } else {
            badReasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Passes the current row's reason id, or null when no row is selected, so the adapter can
        // mark it.
        badReasonPickerAdapter.setSelectedId(selectedBadEntity != null ? selectedBadEntity.getBadReasonId() : null);
        badReasonPopup.showAtLocation(contentColumn, Gravity.CENTER, 0, 0);
    }

    /**
     * Opens the user picker, handing over the current id and display name as chosenDataIds and
     * chosenDataNames. The result comes back through onActivityResult under request code 68.
     */
    private void chooseProducePerson() {
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint",
                getString(R.string.choose_production_person_hint));
        intent.putExtra("chosenDataIds", producePersonId);
        intent.putExtra("chosenDataNames", producePersonText.getText().toString());
        intent.putExtra("businessType", UserSession.getBusinessKey());
        startActWithIntentForResult(intent, 68);
    }

    /**
     * Two gates must pass before the confirmation dialog appears: the delete button permission,
     * then the record's own canDelete flag.
     */
    private void confirmDelete() {
        if (ButtonPermissionUtils.showNoPermissionHint(hasDeletePermission)) {
            return;
        }
        if (!canDelete) {
            ToastUtils.showNormalToast(getString(R.string.no_permission_delete_other_user_data_hint));
            return;
        }

        // Only the right button deletes; the left button just closes the dialog.
        showMessageDialog(getString(R.string.confirm_delete_hint), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                deleteRecord();
            }
        });
    }

    /**
     * On success it shows a toast, sets RESULT_OK and closes the screen, the same way the other
     * server actions do.
     */
    private void deleteRecord() {
        Api.getApi1()
                .deleteEntryRecord(UserUtils.getKey(), recordId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.delete_success));

                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Sums getCountNonNull over all defect rows. For example, rows of 1, 4 and 2 give 7.
     */
    private int getTotalBadCount() {
        int count = 0;
        for (ReportBadDataEntity entity : badAdapter.getData()) {
            count += entity.getCountNonNull();
        }
        return count;
    }


    /**
     * The first call creates the dialog through DialogUtils.showEditDialog and keeps it. Later
     * calls clear the old text and show the kept dialog again. The entered reason goes to
     * submitReverseCheck.
     */
    private void showReverseCheckDialog() {
        if (reverseCheckDialog == null) {
            reverseCheckDialog = DialogUtils.showEditDialog(
                    context,
                    getString(R.string.reverse_check_label),
                    getString(R.string.input_reverse_check_reason_hint),
                    new SimpleEditDialogClickListener() {
                        @Override
                        public void onRightClick(String content) {
                            super.onRightClick(content);
                            submitReverseCheck(content);
                        }
                    }
            );
        } else {
            reverseCheckDialog.setContent("");
            reverseCheckDialog.show();
        }
    }


    /**
     * Returns the index of the first row with an empty reason id or a zero count, or -1 when every
     * row is complete. For example, rows [ok, no reason, zero count] return 1.
     */
    private int findInvalidBadIndex() {
        int index = -1;
        List<ReportBadDataEntity> data = badAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            ReportBadDataEntity reportBadDataEntity = data.get(i);
            if (TextUtils.isEmpty(reportBadDataEntity.getBadReasonId())
                    || reportBadDataEntity.getCountNonNull() == 0) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Skips selectedBadEntity itself, so picking the reason a row already has is not counted as a
     * duplicate.
     */
    private boolean hasDuplicateReason(String reasonId) {
        for (ReportBadDataEntity e : badAdapter.getData()) {
            if (e == selectedBadEntity) {
                continue;
            }
            String id = e.getBadReasonId();
            if (reasonId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        submitButton = (TextView) findViewById(R.id.btn_ok);
        deleteButton = (TextView) findViewById(R.id.btn_delete);
        maskView = (ViewMask) findViewById(R.id.view_mask);
        contentColumn = (LazyColumn) findViewById(R.id.lazy_column);
        recordText = (TextView) findViewById(R.id.tv_record);
        producePersonLayout = (LinearLayout) findViewById(R.id.ll_choose_produce_person);
        producePersonText = (TextView) findViewById(R.id.tv_produce_person);
        hegeQtyEdit = (ExtendEditText) findViewById(R.id.et_hege_qty);
        badQtyEdit = (ExtendEditText) findViewById(R.id.et_bad_qty);
        producePersonArrow = (ImageView) findViewById(R.id.iv_choose_produce_person);
        noteEdit = (ExtendEditText) findViewById(R.id.et_note);
        badDetailLine = findViewById(R.id.v_bad_detail_line);
        totalText = (TextView) findViewById(R.id.tv_total);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        countPriceEdit = (GExtendEditText) findViewById(R.id.et_count_price);
        countPriceLayout = (LinearLayout) findViewById(R.id.ll_count_price);
        countPriceText = (GExtendTextView) findViewById(R.id.tv_count_price);
        countPriceUnitText = (TextView) findViewById(R.id.tv_count_price_unit);
        customList = (AdapterView) findViewById(R.id.rv_custom);
        badList = (AdapterView) findViewById(R.id.rv_bad);
        // These views are assigned without casts; the generic findViewById infers their types.
        chooseRecordLayout = findViewById(R.id.ll_choose_produce_record);
        arrowImage = findViewById(R.id.iv_arrow_task);
        productRecordLayout = findViewById(R.id.ll_product_record);

        productDateText = (TextView) findViewById(R.id.tv_product_date);
        productNoText = (TextView) findViewById(R.id.tv_product_no);
        specsText = (TextView) findViewById(R.id.tv_specs);
        moldNameText = (TextView) findViewById(R.id.tv_mode_name);
        moldNoText = (TextView) findViewById(R.id.tv_mode_no);
        reportPersonText = (TextView) findViewById(R.id.tv_report_work_person);
        reportDateText = (TextView) findViewById(R.id.tv_report_work_date);
        checkPersonText = (TextView) findViewById(R.id.tv_check_person);
        checkTimeText = (TextView) findViewById(R.id.tv_check_time);

    }

    /**
     * Returns true as soon as a field of type "1" or "2" has a non-empty value. Other types, and
     * an empty or null list, give false.
     */
    private boolean hasCustomValue(List<ReportCustomDataEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }

        for (ReportCustomDataEntity entity : list) {
            String type = entity.getType();
            if ("1".equals(type) || "2".equals(type)) {
                if (!TextUtils.isEmpty(entity.getValue())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sets the row-count text to 0 and creates both adapters before the record request, so the
     * lists exist while the load is still in flight.
     */
    @Override
    public void initData() {
        recordId = getIntent().getStringExtra("recordId");

        String totalString = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(totalString, 0));
        badAdapter = new ReportBadAdapter(badList, true, 1, null);
        badList.setAdapter(badAdapter);
        customAdapter = new ReportWorkCustomItemAdapter(customList, null);
        customList.setAdapter(customAdapter);

        loadRecordDetails();
    }

    private void hideMask() {
        maskView.setVisibility(View.GONE);
    }

    /**
     * badAdapter is assigned in initData, so it must already exist before its listeners are
     * attached here.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onCheckClick);
        producePersonLayout.setOnClickListener(this::onChooseProducePersonClick);
        submitButton.setOnClickListener(this::onSaveClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
        addLayout.setOnClickListener(this::onAddBadClick);
        badAdapter.setListener(this::onBadDataChanged);
        badAdapter.setOnItemChildClickListener(this::onBadItemChildClick);
        countPriceLayout.setOnClickListener(this::onCountPriceClick);
        chooseRecordLayout.setOnClickListener(this::onProductRecordToggleClick);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Which dialog opens depends on canCheck: a record that is not yet checked gets the pass/fail
     * dialog, and a checked one gets the reverse-check dialog.
     */
    private void onCheckClick(View view) {
        if (ButtonPermissionUtils.showNoPermissionHint(hasEditPermission)) {
            return;
        }

        if (!canCheck) {
            showReverseCheckDialog();
        } else {
            showCheckDialog();
        }
    }

    private void onChooseProducePersonClick(View view) {
        chooseProducePerson();
    }

    private void onSaveClick(View view) {
        saveReport();
    }

    private void onDeleteClick(View view) {
        confirmDelete();
    }

    /**
     * Passing the current size makes the new row append at the end.
     */
    private void onAddBadClick(View view) {
        updateBadEntries(true, badAdapter.getData().size());
    }

    /**
     * Called by the adapter after a row's data changes, so that edits inside a row also update the
     * defect quantity.
     */
    private void onBadDataChanged(ReportBadDataEntity data) {
        int count = getTotalBadCount();
        updateBadQtyText(count);
    }

    /**
     * Dispatches taps on the row's child views: delete removes the row, the reason area opens the
     * picker, the minus and plus buttons change the count, and restore resets the row.
     */
    private void onBadItemChildClick(BaseQuickAdapter adapter, View view, int pos) {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            updateBadEntries(false, pos);
        } else if (id == R.id.ll_reason) {
            // The row is remembered before loading, because the reason list arrives asynchronously
            // and the popup needs its target.
            selectedBadEntity = badAdapter.getData().get(pos);
            if (badReasonOptions == null) {
                loadBadReasonOptions();
            } else {
                showBadReasonPopup();
            }
        } else if (id == R.id.iv_sub) {
            adjustBadCount(false, pos);
        } else if (id == R.id.iv_add) {
            adjustBadCount(true, pos);
        } else if (id == R.id.iv_restore) {
            // Restore sets the count back to 1 and clears both reason fields, then recomputes the
            // total.
            ReportBadDataEntity entity = badAdapter.getData().get(pos);
            entity.setCount(1);
            entity.setBadReason(null);
            entity.setBadReasonId(null);
            badAdapter.notifyItemChanged(pos);
            int count = getTotalBadCount();
            updateBadQtyText(count);
        }
    }

    /**
     * Only shows a hint, when the record is still checkable but the user lacks the check
     * permission; it never enables editing.
     */
    private void onCountPriceClick(View view) {
        if (canCheck && !hasEditPermission) {
            ToastUtils.showNormalToast(getString(R.string.no_check_limit_can_not_edit_hint));
        }
    }

    private void onProductRecordToggleClick(View view) {
        toggleProductRecordVisibility();
    }

    /**
     * Runs when the asynchronous permission query answers. The piece wage input is enabled here
     * only if canCheck is already true, and the record load enables it only if hasEditPermission
     * is already true, so whichever callback arrives second does the enabling.
     */
    private void applyPermissions(String checkCode, String editCode, String deleteCode,
            List<HasInterfacePermissionEntity> permResults) {
        if (ButtonPermissionUtils.hasPermissionInResult(checkCode, permResults)) {
            hasEditPermission = true;
            ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), hasEditPermission);

            if (canCheck) {
                countPriceEdit.setEnabled(true);
                countPriceEdit.setHint(getString(R.string.please_input));
            }
            // The row stays tappable for the hint only while the input is disabled and no
            // read-only wage is shown.
            countPriceLayout.setClickable(!countPriceEdit.isEnabled()
                    && TextUtils.isEmpty(countPriceText.getText()));
        }

        if (ButtonPermissionUtils.hasPermissionInResult(editCode, permResults)) {
            hasSubmitPermission = true;
            ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, hasSubmitPermission, true);
        }
        if (ButtonPermissionUtils.hasPermissionInResult(deleteCode, permResults)) {
            hasDeletePermission = true;
            ButtonPermissionUtils.setTextViewEnableForDeleteBtnGray(deleteButton, hasDeletePermission, true);
        }
    }

    /**
     * First applies the disabled look with all three flags still false, then starts the permission
     * query, which can enable buttons later through applyPermissions.
     */
    @Override
    protected void initViews() {
        super.initViews();
        ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), hasEditPermission);
        ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, hasSubmitPermission, true);
        ButtonPermissionUtils.setTextViewEnableForDeleteBtnGray(deleteButton, hasDeletePermission, true);

        PermissionModal.FunctionBean modularPermission = ButtonPermissionUtils.getFunctions();
        // Without the function permissions no query is made, so all three flags stay false.
        if (modularPermission == null) {
            return;
        }

        String checkCode = modularPermission.getReportWork().getCheck();
        String editCode = modularPermission.getReportWork().getEdit();
        String deleteCode = modularPermission.getReportWork().getDelete();

        ButtonPermissionUtils.hasPermission(this,
                permResults -> applyPermissions(checkCode, editCode, deleteCode, permResults),
                checkCode, editCode, deleteCode);
    }

    /**
     * Changes the tapped row's count by one, then refreshes that row and the defect quantity.
     */
    private void adjustBadCount(boolean add, int pos) {
        ReportBadDataEntity entity = badAdapter.getData().get(pos);
        if (add) {
            entity.setCount(entity.getCountNonNull() + 1);
        } else {
            int count = entity.getCountNonNull() - 1;
            // The count never drops below 1. For example, a count of 1 minus one gives 0, which is
            // raised back to 1.
            entity.setCount(count >= 1 ? count : 1);
        }
        badAdapter.notifyItemChanged(pos);
        updateBadQtyText(getTotalBadCount());
    }

    /**
     * Collapses or expands the production details and swaps the arrow icon to match.
     */
    private void toggleProductRecordVisibility() {
        if (productRecordLayout.getVisibility() == View.VISIBLE) {
            productRecordLayout.setVisibility(View.GONE);
            arrowImage.setImageResource(R.drawable.ic_shouqi_16);
        } else {
            productRecordLayout.setVisibility(View.VISIBLE);
            arrowImage.setImageResource(R.drawable.ic_zhankai_16);
            // Scrolls to the top after expanding, where the details were revealed.
            contentColumn.scrollToPosition(0);
        }
    }

    /**
     * Copies each server field into a new entity for the adapter. Fields of type "3" also get a
     * display conclusionType, starting at "0". A null or empty input leaves the adapter untouched.
     */
    public void bindCustomItems(List<ReportCustomDataEntity> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        List<ReportCustomDataEntity> products = new ArrayList<>();
        for (ReportCustomDataEntity entity : data) {
            ReportCustomDataEntity item = new ReportCustomDataEntity(
                    entity.getKey(),
                    entity.getName(),
                    entity.getValue(),
                    entity.getEnabled(),
                    entity.getSortCode(),
                    entity.getType(),
                    entity.getValues()
            );
            if ("3".equals(entity.getType())) {
                item.setConclusionType("0");
                List<ReportCustomDataEntity.OptListConclusionEntity> optListConclusion =
                        entity.getOptListConclusion();
                StringBuilder conclusionName = new StringBuilder();
                // Only one to three conclusion options are considered for the compact type "4";
                // more than three keep "0".
                if (optListConclusion != null && optListConclusion.size() > 0 && optListConclusion.size() <= 3) {
                    for (ReportCustomDataEntity.OptListConclusionEntity optListConclusionEntity : optListConclusion) {
                        conclusionName.append(optListConclusionEntity.getConclusionName());
                    }
                    if (!TextUtils.isEmpty(conclusionName.toString())) {
                        // 非单字节字符按两个长度计算
                        int allNum = conclusionName.length();
                        for (int i = 0; i < conclusionName.length(); i++) {
                            if (conclusionName.charAt(i) > 0xFF) {
                                allNum += 1;
                            }
                        }
                        if (allNum <= 12) {
                            item.setConclusionType("4");
                        }
                    }
                }
            }
            products.add(item);
            customAdapter.setList(products);
        }
    }

    // 加载报工记录
    private void loadRecordDetails() {
        // Loads the record and drives all the form state: the editable flags, the button
        // visibility, the quantities, the defect rows, the custom fields, the piece wage and the
        // read-only details.
        Api.getApi1()
                .getEmploymentRecordsDetails(UserUtils.getKey(), recordId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<EmploymentRecordsDetailsEntity>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable EmploymentRecordsDetailsEntity data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        // A missing body is replaced by an empty entity, so the form is still set
                        // up with defaults after a "no data" toast.
                        if (data == null) {
                            data = new EmploymentRecordsDetailsEntity();
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        }
                        canDelete = data.isDeletePermissions();
                        // Save and delete are shown only while the record is checkable. The title
                        // action is always shown, and its label switches between check and reverse
                        // check.
                        canCheck = data.getCheckStatus() != 1;
                        deleteButton.setVisibility(canCheck ? View.VISIBLE : View.GONE);
                        submitButton.setVisibility(canCheck ? View.VISIBLE : View.GONE);
                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        titleBar.getTvRight().setText(canCheck ? getString(R.string.check_label) : getString(R.string.reverse_check_label));
                        // A checked record locks the person picker, the three text inputs, the add
                        // row and both adapters, and clears the hints.
                        if (!canCheck) {
                            producePersonLayout.setClickable(false);
                            producePersonArrow.setVisibility(View.GONE);

                            hegeQtyEdit.setEnabled(false);
                            badQtyEdit.setEnabled(false);
                            noteEdit.setEnabled(false);

                            hegeQtyEdit.setHint(null);
                            badQtyEdit.setHint(null);
                            noteEdit.setHint(null);


                            addLayout.setVisibility(View.GONE);

                            badAdapter.setEdit(false);
                            customAdapter.setEdit(false);
                        }
                        if (canCheck && hasEditPermission) {
                            countPriceEdit.setEnabled(true);
                            countPriceEdit.setHint(getString(R.string.please_input));
                        }
                        // A non-empty slicePieceWage shows the read-only text and hides the input
                        // and its unit; otherwise the input is shown.
                        if (TextUtils.isEmpty(data.getSlicePieceWage())) {
                            countPriceEdit.setVisibility(View.VISIBLE);
                            countPriceUnitText.setVisibility(View.VISIBLE);
                            countPriceText.setVisibility(View.GONE);
                        } else {
                            countPriceEdit.setVisibility(View.GONE);
                            countPriceUnitText.setVisibility(View.GONE);
                            countPriceText.setVisibility(View.VISIBLE);
                        }
                        // The row is tappable only while the record is checkable, the input is
                        // disabled and there is no read-only wage, matching the condition in
                        // applyPermissions.
                        countPriceLayout.setClickable(canCheck && !countPriceEdit.isEnabled() && TextUtils.isEmpty(data.getSlicePieceWage()));
                        producePersonId = data.getProductionStaffId();
                        productionRecordId = data.getProductionRecordId();
                        // A defect quantity loaded from the server is marked as user-entered, so
                        // the row totals computed by updateBadQtyText never overwrite it.
                        badQtyEdit.setText(data.getQtyDefectiveProducts());
                        if (!badQtyEdit.isTextEmpty()) {
                            badQtyEdit.setUserEnterContent(true);
                        }
                        hegeQtyEdit.setText(data.getQtyEligible());

                        // The rows are set before the row-count text is rebuilt from the adapter's
                        // data.
                        badAdapter.setList(data.getBadData());
                        bindCustomItems(data.getCustomVo());
                        String totalString = ResourceUtils.getString(R.string.total_count_tiao_format);
                        totalText.setText(String.format(totalString, badAdapter.getData().size()));
                        if (badAdapter.getData().size() == 0) {
                            badDetailLine.setVisibility(View.GONE);
                        } else {
                            badDetailLine.setVisibility(View.VISIBLE);
                        }

                        countPriceText.setText(data.getSlicePieceWage());
                        // The decimal wage is formatted with formatDecimal and a digit argument of
                        // 6; a null wage leaves the input empty.
                        countPriceEdit.setText(data.getPieceWage() != null ?
                                DecimalFormatUtils.formatDecimal(data.getPieceWage().floatValue(), 6) : null);
                        noteEdit.setText(data.getNote());
                        producePersonText.setText(data.getProductionPersonnel());

                        // record
                        String recordString = ResourceUtils.getStringOrEmpty(data.getProductionRecordMac())
                                + "/" + ResourceUtils.getStringOrEmpty(data.getProductionRecordShifts())
                                + "/" + ResourceUtils.getStringOrEmpty(data.getProductName())
                                + "/" + ResourceUtils.getStringOrEmpty(data.getPlanNo());
                        // Joins the machine, shift, product name and plan number with "/", passing
                        // each through getStringOrEmpty.
                        recordText.setText(recordString);

                        // product record
                        productDateText.setText(data.getProduceDate());
                        productNoText.setText(data.getProductNo());
                        specsText.setText(data.getSpec());
                        moldNameText.setText(data.getMoldName());
                        moldNoText.setText(data.getMoldNo());
                        reportPersonText.setText(data.getReportPerson());
                        reportDateText.setText(data.getReportDate());
                        checkPersonText.setText(data.getExamPerson());
                        checkTimeText.setText(data.getExamDate());
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    /**
     * 加载不良品原因
     */
    private void loadBadReasonOptions() {
        // The dropdown request goes through Requester with a cache key and a cache lifetime. Each
        // outcome ends in showBadReasonPopup, so a tap on the reason area always opens the popup.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<DropdownItem>> response) {
                        super.dispose(code, response);
                        // On failure or an empty list, the options are cleared and the popup still
                        // opens, possibly with an empty list; the next tap tries the load again
                        // because badReasonOptions is null.
                        if (code < 1) {
                            badReasonOptions = null;
                            showBadReasonPopup();
                            return;
                        }

                        if (response == null || response.getData() == null
                                || response.getData().size() == 0) {
                            badReasonOptions = null;
                            showBadReasonPopup();
                            return;
                        }

                        badReasonOptions = response.getData();
                        // Clearing the popup forces showBadReasonPopup to build a new adapter from
                        // the loaded options.
                        badReasonPopup = null;
                        showBadReasonPopup();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Sends the reverse-check reason as typed, then sets RESULT_OK and closes on success.
     */
    private void submitReverseCheck(String reason) {
        Api.getApi1()
                .ReportToWorkCounterAudit(UserUtils.getKey(), recordId, reason)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.reverse_check_failed_hint)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.reverse_check_success_hint));

                        setResult(RESULT_OK);
                        closeAct();

                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Sends the validated values together with this.productionRecordId and recordId. The other
     * positions of editReportingWork are filled with null or "0".
     */
    private void submitEdit(String producePersonId, String hegeQty, String badQty, String badData, String note
            , String countPrice, String customData) {
        Api.getApi1().editReportingWork(UserUtils.getKey(), hegeQty, badQty, producePersonId,
                this.productionRecordId, recordId, note, badData, null, null, "0",
                countPrice, null, null, null, null, customData)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.save_success));

                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Writes the defect row total into the defect quantity field unless the user typed there or
     * the server supplied a value.
     */
    private void updateBadQtyText(int count) {
        if (badQtyEdit.isUserEnterContent()) {
            return;
        }

        // With no defect rows and an empty field there is nothing to change, so the empty field is
        // not rewritten.
        if (count == 0 && badQtyEdit.isTextEmpty()) {
            return;
        }

        // A zero total clears the field. For example, removing the last row when the field showed
        // 3 leaves it empty.
        if (count == 0) {
            badQtyEdit.setText(null);
        } else {
            String str = String.valueOf(count);
            badQtyEdit.setText(str);
            // Moves the cursor to the end after the text is replaced, but only while the field has
            // focus.
            if (badQtyEdit.hasFocus()) {
                badQtyEdit.setSelection(str.length());
            }
        }
    }

    /**
     * Left button means not pass and right button means pass; both send the entered text through
     * submitCheck. Later calls reuse the dialog with its content cleared.
     */
    private void showCheckDialog() {
        if (checkDialog == null) {
            checkDialog = DialogUtils.showEditDialog(
                    context,
                    getString(R.string.check_label),
                    getString(R.string.input_pass_or_not_pass_reason_hint),
                    getString(R.string.not_pass_label),
                    getString(R.string.pass_label),
                    new OnEditDialogClickListener() {
                        @Override
                        public void onLeftClick(String content) {
                            submitCheck(content, false);
                        }

                        @Override
                        public void onRightClick(String content) {
                            submitCheck(content, true);
                        }
                    }
            );
        } else {
            checkDialog.setContent("");
            checkDialog.show();
        }
    }

    /**
     * Only an OK result for request code 68, the production person picker, is handled; any other
     * result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == 68) {
                // Collapses the chosen users into two strings, ids and names, which become the
                // stored person id and the displayed name.
                String[] ids = StringUtils.joinTwoColumns(data.getParcelableArrayListExtra("chosenData"),
                        UserEntity::getId,
                        UserEntity::getName);
                producePersonId = ids[0];
                producePersonText.setText(ids[1]);
            }
        }
    }
}
