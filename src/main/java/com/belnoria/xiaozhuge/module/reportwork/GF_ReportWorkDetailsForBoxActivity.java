/*
 * Shows one stored report-work record in box mode, loaded from the server by the "recordId" extra,
 * and lets the user edit it, submit it, delete it, check it (pass or not pass) or reverse a check.
 * The server's check status sets pendingCheck, which decides which buttons show and whether the
 * fields stay editable. The permission flags start false and are raised by an asynchronous
 * permission query, so the details callback and the permission callback each re-check the other's
 * state. The bad-entry list in badAdapter is shared by the add, remove, count and reason handlers,
 * and its sum drives the defect-quantity field until the user types there. The qualified quantity
 * is derived from the box fields.
 */
package com.belnoria.xiaozhuge.module.reportwork;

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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.EditDialog;
import com.belnoria.base.widget.dialog.OnEditDialogClickListener;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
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
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportBoxModeBadAdapter;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportWorkCustomItemAdapter;
import com.belnoria.xiaozhuge.module.reportwork.model.EmploymentRecordsDetailsEntity;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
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
 * initData must run before initEvent, because the listeners in initEvent are registered on
 * badAdapter, which initData creates. initView must run before both, since each uses the bound
 * views.
 */
public class GF_ReportWorkDetailsForBoxActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private TextView deleteButton;
    private TextView submitButton;
    private ViewMask maskView;
    private LazyColumn contentColumn;
    private TextView recordText;
    private GExtendEditText unitBoxQtyEdit;
    private TextView producePersonText;
    private AppCompatImageView producePersonIcon;
    private LinearLayout producePersonLayout;
    private GExtendEditText qualifiedBoxQtyEdit;
    private GExtendEditText trialQtyEdit;
    private GExtendEditText qualifiedQtyEdit;
    private GExtendEditText badQtyEdit;
    private TextView totalText;
    private LinearLayout addLayout;
    private View badDetailLine;
    private AdapterView badRecycler;
    private GExtendEditText countPriceEdit;
    private TextView countPriceUnitText;
    private GExtendTextView countPriceView;
    private LinearLayout countPriceLayout;
    private GExtendEditText noteEdit;
    private AdapterView customRecycler;
    private LinearLayout recordSelectLayout;
    private ImageView arrowImage;
    private LinearLayout productRecordLayout;
    private TextView productDateText;
    private TextView productNoText;
    private TextView specText;
    private TextView moldNameText;
    private TextView moldNoText;
    private TextView reportPersonText;
    private TextView reportDateText;
    private TextView checkPersonText;
    private TextView checkTimeText;
    /**
     * True while the loaded record's check status is anything other than 1. It stays false until
     * loadRecordDetails answers, so a record that has not yet loaded counts as already checked.
     */
    private boolean pendingCheck = false;
    /**
     * Raised only by applyPermissions when the check permission is granted and never lowered. It
     * gates the title-bar check or reverse-check action and, for pending records, unlocking the
     * price field.
     */
    private boolean canEdit = false;
    /**
     * Raised only when the edit permission is granted. submitReport refuses to run while it is
     * false.
     */
    private boolean canSubmit = false;
    /**
     * Raised only when the delete permission is granted. confirmDelete refuses to run while it is
     * false.
     */
    private boolean canDelete = false;
    private String recordId;
    /**
     * Filled from the details response and replaced by the first element that
     * StringUtils.joinTwoColumns returns for the chooser result. submitReport refuses to submit
     * while it is empty.
     */
    private String producePersonId;
    /**
     * Set only from the details response and sent back unchanged in submitEdit.
     */
    private String productionRecordId;
    @Nullable
    private EditDialog reverseCheckDialog;
    @Nullable
    private PopupWindow badReasonPopup;
    @Nullable
    private EditDialog checkDialog;
    private ReportBoxModeBadAdapter badAdapter;
    private ReportWorkCustomItemAdapter customAdapter;
    @Nullable
    private List<DropdownItem> badReasonOptions;
    @Nullable
    private BadReasonAdapter badReasonAdapter;
    @Nullable
    private ReportBadDataEntity selectedBadEntry;

    /**
     * When isAdd is true, a new entry with count 1 is appended to the end of the list, so position
     * must equal the old size for notifyItemInserted to point at the right row. Otherwise the
     * entry at position is removed. The label then shows the number of entries, not the sum of
     * their counts. For example, entries with counts 2 and 3 plus an added one give a label of 3,
     * while updateBadQty receives 2+3+1=6.
     */
    private void updateBadEntry(boolean isAdd, int position) {
        List<ReportBadDataEntity> datas = badAdapter.getData();
        if (isAdd) {
            ReportBadDataEntity entity = new ReportBadDataEntity();
            entity.setCount(1);
            datas.add(entity);
            badAdapter.notifyItemInserted(position);
        } else {
            datas.remove(position);
            badAdapter.notifyItemRemoved(position);
        }
        int totalCount = datas.size();
        String totalCountStr = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(totalCountStr, totalCount));
        if (totalCount == 0) {
            badDetailLine.setVisibility(View.GONE);
        } else {
            badDetailLine.setVisibility(View.VISIBLE);
        }
        updateBadQty(getTotalBadCount());
    }

    /**
     * An empty remark is sent as null. pass is sent as "1" and not pass as "0".
     */
    private void submitCheck(String str, boolean pass) {
        String remark = TextUtils.isEmpty(str) ? null : str;
        Api.getApi1().reportToWorkCheck(
                UserUtils.getKey(), recordId, remark, pass ? "1" : "0"
        ).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.check_failed_hint)) {
                    @Override
                    public void dispose(int type, @Nullable Object data) {
                        super.dispose(type, data);
                        // A type below 1 is treated as failure here and in the other response
                        // handlers, so the page stays open and the result is not set.
                        if (type < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.check_success_hint));
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The checks run in this order: submit permission, producer chosen, something entered, every
     * bad entry valid, bad-entry sum not above the typed defect quantity. The first check that
     * fails scrolls to the offending row, shows a toast and stops.
     */
    private void submitReport() {
        if (ButtonPermissionUtils.showNoPermissionHint(canSubmit)) {
            return;
        }
        if (TextUtils.isEmpty(producePersonId)) {
            contentColumn.scrollToPosition(contentColumn.indexOfChild(producePersonLayout));
            ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
            return;
        }
        boolean customNonEmpty = hasCustomValue(customAdapter.getData());
        int badTotal = getTotalBadCount();
        int goodQty = NumberFormatUtils.parseInt(qualifiedQtyEdit.getText().toString().trim());
        int defectQty = NumberFormatUtils.parseInt(badQtyEdit.getText().toString().trim());
        // Blocks the submit only when no custom item of type "1" or "2" has a value and the
        // qualified quantity, the defect quantity and the sum of bad-entry counts are all zero.
        if (!customNonEmpty && goodQty == 0 && defectQty == 0 && badTotal == 0) {
            contentColumn.scrollToPosition(contentColumn.indexOfChild((View) qualifiedBoxQtyEdit.getParent()));
            ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
            return;
        }
        // findInvalidBadEntryIndex gives the first entry that has no reason or a count of zero,
        // and the bad list scrolls to that row.
        int invalidIndex = findInvalidBadEntryIndex();
        if (invalidIndex != -1) {
            badRecycler.scrollToPosition(invalidIndex);
            ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
            return;
        }
        // When the defect field is empty, the sum of the bad-entry counts is submitted in its
        // place. When it has a value, the sum may not exceed it. For example, entries of 2 and 3
        // with "4" typed are rejected, while "5" or more is accepted.
        if (badQtyEdit.isTextEmpty()) {
            defectQty = badTotal;
        } else if (badTotal > defectQty) {
            contentColumn.scrollToPosition(contentColumn.indexOfChild((View) badQtyEdit.getParent()));
            ToastUtils.showNormalToast(getString(R.string.report_detail_count_over_total_hint2));
            return;
        }
        // Each bad entry becomes {"badReasonId", "count"}, with count written as a string and left
        // out when it is null. An entry that throws JSONException is logged and left out of the
        // array.
        JSONArray badDataArray = new JSONArray();
        List<ReportBadDataEntity> badEntities = badAdapter.getData();
        for (ReportBadDataEntity entity : badEntities) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("badReasonId", entity.getBadReasonId());
                if (entity.getCount() != null) {
                    jsonObject.put("count", String.valueOf(entity.getCount()));
                }
                badDataArray.put(jsonObject);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }
        // Price, note and the three box fields are sent as trimmed text, without parsing. Only the
        // qualified and defect quantities are sent as parsed integers.
        String countPrice = countPriceEdit.getText().toString().trim();
        String note = noteEdit.getText().toString().trim();
        String totalBoxCount = qualifiedBoxQtyEdit.getText().toString().trim();
        String highNumCount = trialQtyEdit.getText().toString().trim();
        String packageCount = unitBoxQtyEdit.getText().toString().trim();

        // Each custom item is sent with its metadata plus a "values" array of {"value": ...}
        // objects. An item whose values list is null gets an empty array.
        JSONArray customData = new JSONArray();
        List<ReportCustomDataEntity> customEntities = customAdapter.getData();
        for (ReportCustomDataEntity entity : customEntities) {
            try {
                JSONArray values = new JSONArray();
                JSONObject customItem = new JSONObject();
                List<ReportCustomDataEntity.Values> valuesList = entity.getValues();
                if (entity.getValues() != null) {
                    for (ReportCustomDataEntity.Values item : valuesList) {
                        values.put(new JSONObject().put("value", item.getValue()));
                    }
                }
                customItem.put("key", entity.getKey())
                        .put("name", entity.getName())
                        .put("value", entity.getValue())
                        .put("enabled", entity.getEnabled())
                        .put("sortCode", entity.getSortCode())
                        .put("type", entity.getType())
                        .put("values", values);
                customData.put(customItem);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }

        // The field-to-parameter mapping is: unit box quantity to packageCount, qualified box
        // quantity to totalBoxCount, trial quantity to highNumCount.
        submitEdit(producePersonId, String.valueOf(goodQty), String.valueOf(defectQty), badDataArray.toString(), note, countPrice, packageCount, totalBoxCount, highNumCount, customData.toString());
    }

    /**
     * The popup and its adapter are built once and again after reasons load. The mask is shown
     * before each display and hidden by the dismiss listener.
     */
    private void showBadReasonPopup() {
        // Built only once per popup instance. A null popup, either at first use or after new
        // options arrive, causes a rebuild with the current badReasonOptions, which may be null.
        if (badReasonPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.scaleView(contentView);
            badReasonPopup = new PopupWindow(ScreenUtils2.getScaledValue(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            badReasonPopup.setContentView(contentView);
            RecyclerView recyclerView = contentView.findViewById(R.id.rv);
            badReasonAdapter = new BadReasonAdapter(context, badReasonOptions);
            recyclerView.setAdapter(badReasonAdapter);
            // A tap on an option goes to onBadReasonSelected, which may keep the popup open when
            // the reason is already used.
            badReasonAdapter.setOnItemClickListener((view, position) -> {
                onBadReasonSelected(view, position);
            });
            badReasonPopup.setContentView(contentView);
            badReasonPopup.setFocusable(true);
            badReasonPopup.setBackgroundDrawable(new ColorDrawable());
            // The dismiss listener is the only place that hides the mask, whether the popup closes
            // by a selection or by the user leaving it.
            badReasonPopup.setOnDismissListener(() -> {
                hideMask();
            });
            badReasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);
        }

        maskView.setVisibility(View.VISIBLE);
        // A list of more than 18 options gets a fixed scaled height of 950 so that it scrolls. For
        // example, 19 options get the fixed height, while 18 still wrap their content.
        if (badReasonOptions != null && badReasonOptions.size() > 18) {
            badReasonPopup.setHeight(ScreenUtils2.getScaledValue(950));
        } else {
            badReasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Highlights the reason already set on the tapped entry, or nothing when no entry is
        // selected.
        badReasonAdapter.setSelectedId(selectedBadEntry != null ? selectedBadEntry.getBadReasonId() : null);
        badReasonPopup.showAtLocation(contentColumn, Gravity.CENTER, 0, 0);
    }

    /**
     * The entry is remembered before any loading, because the asynchronous load ends by showing
     * the popup and the selection handler then writes into selectedBadEntry.
     */
    private void chooseBadReason(int adapterPosition) {
        List<ReportBadDataEntity> badEntities = badAdapter.getData();
        selectedBadEntry = badEntities.get(adapterPosition);
        // Options are loaded only while none are held. The load callback shows the popup on
        // success, on an empty list and on failure.
        if (badReasonOptions == null) {
            loadBadReasonOptions();
        } else {
            showBadReasonPopup();
        }
    }

    /**
     * Passes the current id and name so the chooser can start from them. The result comes back
     * under request code 68, which onActivityResult matches.
     */
    private void chooseProducePerson() {
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_production_person_hint));
        intent.putExtra("chosenDataIds", producePersonId);
        intent.putExtra("chosenDataNames", producePersonText.getText().toString());
        intent.putExtra("businessType", UserSession.getBusinessKey());
        startActWithIntentForResult(intent, 68);
    }

    private void confirmDelete() {
        if (ButtonPermissionUtils.showNoPermissionHint(canDelete)) {
            return;
        }

        // Only the right button deletes. The left button does nothing beyond closing the dialog.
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

    private void deleteRecord() {
        // On success the caller receives RESULT_OK and the page closes. On failure it stays open.
        Api.getApi1().deleteEntryRecord(UserUtils.getKey(), recordId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int type, @Nullable Object data) {
                        super.dispose(type, data);
                        if (type < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onProducePersonClick(View view) {
        chooseProducePerson();
    }

    private void onSubmitClick(View view) {
        submitReport();
    }

    private void onDeleteClick(View view) {
        confirmDelete();
    }

    /**
     * canEdit is raised by the check permission, so this gate covers both actions. A pending
     * record opens the pass/not-pass dialog, and a checked record opens the reverse-check dialog.
     */
    private void onTitleRightClick(View view) {
        if (ButtonPermissionUtils.showNoPermissionHint(canEdit)) {
            return;
        }
        if (!pendingCheck) {
            showReverseCheckDialog();
        } else {
            showCheckDialog();
        }
    }

    private void showReverseCheckDialog() {
        if (reverseCheckDialog == null) {
            // The first call creates the dialog through DialogUtils. Later calls reuse it, so the
            // listener created here stays bound to submitReverseCheck.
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
     * The left button submits "not pass" and the right button submits "pass". Both send whatever
     * text was typed as the remark.
     */
    private void showCheckDialog() {
        if (checkDialog == null) {
            checkDialog = DialogUtils.showEditDialog(context, getString(R.string.check_label),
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

    private void onAddBadClick(View view) {
        // Passing the current size makes the insert notification match the row that updateBadEntry
        // appends.
        updateBadEntry(true, badAdapter.getData().size());
    }

    /**
     * The changed entity is not needed, because the whole list is summed again.
     */
    private void onBadCountChanged(ReportBadDataEntity entity) {
        updateBadQty(getTotalBadCount());
    }

    /**
     * Dispatches on the id of the tapped child view. The restore action resets the entry to count
     * 1 with no reason, then refreshes the row and the defect total.
     */
    private void onBadItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        if (viewId == R.id.iv_delete) {
            updateBadEntry(false, position);
        } else if (viewId == R.id.ll_reason) {
            chooseBadReason(position);
        } else if (viewId == R.id.iv_sub) {
            changeBadCount(false, position);
        } else if (viewId == R.id.iv_add) {
            changeBadCount(true, position);
        } else if (viewId == R.id.iv_restore) {
            List<ReportBadDataEntity> datas = badAdapter.getData();
            ReportBadDataEntity entity = datas.get(position);
            entity.setCount(1);
            entity.setBadReason(null);
            entity.setBadReasonId(null);
            badAdapter.notifyItemChanged(position);
            updateBadQty(getTotalBadCount());
        }
    }

    /**
     * A selection that arrives with no tapped entry only closes the popup.
     */
    private void onBadReasonSelected(View view, int position) {
        if (selectedBadEntry == null) {
            badReasonPopup.dismiss();
            return;
        }
        DropdownItem dropdownItem = badReasonAdapter.getData().get(position);
        // The duplicate check skips selectedBadEntry itself, so choosing the reason the entry
        // already has is accepted. A duplicate keeps the popup open with a toast.
        if (isBadReasonDuplicate(dropdownItem.getId())) {
            ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
        } else {
            badReasonPopup.dismiss();
            selectedBadEntry.setBadReasonId(dropdownItem.getId());
            selectedBadEntry.setBadReason(dropdownItem.getName());
            // The entry is looked up by identity. If it is no longer in the list, its fields are
            // still set but no row is refreshed.
            int entryIndex = badAdapter.getData().indexOf(selectedBadEntry);
            if (entryIndex > -1) {
                badAdapter.notifyItemChanged(entryIndex);
            }
        }
    }

    /**
     * The price row is made clickable only when the price field is disabled and no slice wage is
     * shown. Even then, a tap shows the hint only for a pending record without the check
     * permission.
     */
    private void onCountPriceClick(View view) {
        if (pendingCheck && !canEdit) {
            ToastUtils.showNormalToast(getString(R.string.no_check_limit_can_not_edit_hint));
        }
    }

    private void onProductRecordHeaderClick(View view) {
        toggleProductRecord();
    }

    /**
     * The buttons are first disabled from the initial false flags. The permission query then
     * enables them one by one. When no function data exists, every button stays disabled.
     */
    @Override
    protected void initViews() {
        super.initViews();
        ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), canEdit);
        ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, canSubmit, true);
        ButtonPermissionUtils.setTextViewEnableForDeleteBtnGray(deleteButton, canDelete, true);

        PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
        if (function == null) {
            return;
        }
        String checkPermType = function.getReportWork().getCheck();
        String editPermType = function.getReportWork().getEdit();
        String deletePermType = function.getReportWork().getDelete();
        ButtonPermissionUtils.hasPermission(this, (permData) -> {
            applyPermissions(checkPermType, editPermType, deletePermType, permData);
        }, checkPermType, editPermType, deletePermType);
    }

    /**
     * Runs in the permission callback, which may arrive before or after the details callback. That
     * is why the price unlock for pending records is repeated both here and in loadRecordDetails.
     */
    private void applyPermissions(String checkPermType, String editPermType, String deletePermType, List permData) {
        if (ButtonPermissionUtils.hasPermissionInResult(checkPermType, permData)) {
            canEdit = true;
            ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), canEdit);
            if (pendingCheck) {
                countPriceEdit.setEnabled(true);
                countPriceEdit.setHint(getString(R.string.please_input));
            }
            // Recomputed because enabling the price field above changes whether the row should
            // take clicks.
            boolean canChooseSlicePrice = !countPriceEdit.isEnabled() && TextUtils.isEmpty(countPriceView.getText());
            countPriceLayout.setClickable(canChooseSlicePrice);
        }

        if (ButtonPermissionUtils.hasPermissionInResult(editPermType, permData)) {
            canSubmit = true;
            ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, true, true);
        }

        if (ButtonPermissionUtils.hasPermissionInResult(deletePermType, permData)) {
            canDelete = true;
            ButtonPermissionUtils.setTextViewEnableForDeleteBtnGray(deleteButton, true, true);
        }
    }

    /**
     * Only a RESULT_OK answer to request code 68 is handled. The chooser's list is turned into an
     * id part and a name part by StringUtils.joinTwoColumns, and the two parts are stored
     * together.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 68) {
                List<UserEntity> chooseUseList = data.getParcelableArrayListExtra("chosenData");
                String[] idAndNames = StringUtils.joinTwoColumns(chooseUseList, UserEntity::getId, UserEntity::getName);
                producePersonId = idAndNames[0];
                producePersonText.setText(idAndNames[1]);
            }
        }
    }

    /**
     * Fills every view from one details response. A null body is replaced by an empty entity after
     * a toast, so the page still renders with defaults.
     */
    private void loadRecordDetails() {
        Api.getApi1().getEmploymentRecordsDetails(
                UserUtils.getKey(),
                recordId
        ).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<EmploymentRecordsDetailsEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int type, @Nullable EmploymentRecordsDetailsEntity data) {
                        super.dispose(type, data);
                        if (type < 1) {
                            return;
                        }
                        if (data == null) {
                            data = new EmploymentRecordsDetailsEntity();
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        }

                        // For example, a check status of 0 makes the record pending: delete and
                        // submit are shown and the title action reads "check". A status of 1 hides
                        // both buttons, turns the title action into "reverse check" and locks the
                        // inputs below.
                        pendingCheck = data.getCheckStatus() != 1;

                        deleteButton.setVisibility(pendingCheck ? View.VISIBLE : View.GONE);
                        submitButton.setVisibility(pendingCheck ? View.VISIBLE : View.GONE);
                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        titleBar.getTvRight().setText(pendingCheck ? getString(R.string.check_label) : getString(R.string.reverse_check_label));

                        // A checked record becomes read-only. Inputs are disabled and hints
                        // cleared, the producer row stops taking clicks, adding bad entries is
                        // hidden and both adapters leave edit mode.
                        if (!pendingCheck) {
                            producePersonLayout.setClickable(false);
                            producePersonIcon.setVisibility(View.GONE);
                            unitBoxQtyEdit.setEnabled(false);
                            qualifiedBoxQtyEdit.setEnabled(false);
                            badQtyEdit.setEnabled(false);
                            trialQtyEdit.setEnabled(false);
                            noteEdit.setEnabled(false);
                            unitBoxQtyEdit.setHint(null);
                            qualifiedQtyEdit.setHint(null);
                            qualifiedBoxQtyEdit.setHint(null);
                            badQtyEdit.setHint(null);
                            trialQtyEdit.setHint(null);
                            noteEdit.setHint(null);
                            addLayout.setVisibility(View.GONE);
                            badAdapter.setEdit(false);
                            customAdapter.setEdit(false);
                        }
                        if (pendingCheck && canEdit) {
                            countPriceEdit.setEnabled(true);
                            countPriceEdit.setHint(getString(R.string.please_input));
                        }

                        // A non-empty slice wage is shown in the read-only view. Otherwise the
                        // editable price field and its unit are shown.
                        if (TextUtils.isEmpty(data.getSlicePieceWage())) {
                            countPriceEdit.setVisibility(View.VISIBLE);
                            countPriceUnitText.setVisibility(View.VISIBLE);
                            countPriceView.setVisibility(View.GONE);
                        } else {
                            countPriceEdit.setVisibility(View.GONE);
                            countPriceUnitText.setVisibility(View.GONE);
                            countPriceView.setVisibility(View.VISIBLE);
                        }

                        // The row is clickable only for a pending record whose price field stayed
                        // disabled and whose wage view is empty. In that case a tap shows the
                        // no-permission hint.
                        boolean isEditPrice = pendingCheck && !countPriceEdit.isEnabled() && TextUtils.isEmpty(countPriceView.getText());
                        countPriceLayout.setClickable(isEditPrice);

                        producePersonId = data.getProductionStaffId();
                        productionRecordId = data.getProductionRecordId();
                        unitBoxQtyEdit.setTextNoListen(data.getUnitPackage());
                        trialQtyEdit.setTextNoListen(data.getMantissaPackage());
                        qualifiedBoxQtyEdit.setTextNoListen(data.getStandardPackage());
                        // A defect quantity that comes from the server is flagged as user-entered.
                        // updateBadQty then leaves it alone instead of overwriting it with the
                        // bad-entry sum.
                        badQtyEdit.setTextNoListen(data.getQtyDefectiveProducts());
                        if (!badQtyEdit.isTextEmpty()) {
                            badQtyEdit.setUserEnterContent(true);
                        }
                        qualifiedQtyEdit.setTextNoListen(data.getQtyEligible());
                        // The stored bad entries replace the list. The entry-count label and the
                        // divider are then set the same way updateBadEntry sets them.
                        badAdapter.setList(data.getBadData());
                        fillCustomItems(data.getCustomVo());

                        String badCountStr = ResourceUtils.getString(R.string.total_count_tiao_format);
                        totalText.setText(String.format(badCountStr, badAdapter.getData().size()));
                        if (badAdapter.getData().size() == 0) {
                            badDetailLine.setVisibility(View.GONE);
                        } else {
                            badDetailLine.setVisibility(View.VISIBLE);
                        }
                        countPriceView.setText(data.getSlicePieceWage());
                        // A null piece wage leaves the price field empty. Otherwise the value is
                        // formatted by DecimalFormatUtils with an argument of 6.
                        countPriceEdit.setText(data.getPieceWage() != null ? DecimalFormatUtils.formatDecimal(data.getPieceWage().floatValue(), 6) : null);
                        noteEdit.setText(data.getNote());
                        producePersonText.setText(data.getProductionPersonnel());

                        // Joins machine, shift, product name and plan number with "/", each passed
                        // through getStringOrEmpty, so the label always has three separators.
                        String recordName = ResourceUtils.getStringOrEmpty(data.getProductionRecordMac())
                                + "/"
                                + ResourceUtils.getStringOrEmpty(data.getProductionRecordShifts())
                                + "/"
                                + ResourceUtils.getStringOrEmpty(data.getProductName())
                                + "/"
                                + ResourceUtils.getStringOrEmpty(data.getPlanNo());
                        recordText.setText(recordName);
                        productDateText.setText(data.getProduceDate());
                        productNoText.setText(data.getProductNo());
                        specText.setText(data.getSpec());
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
     * The request is cached under a key built from the method name and "11", with strategy 3, and
     * expires after 5 × 60,000 ms, which is 300,000 ms or five minutes.
     */
    private void loadBadReasonOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(
                UserUtils.getKey(),
                "11"
        ))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(5 * 60_000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int type, @Nullable Response<List<DropdownItem>> response) {
                        super.dispose(type, response);
                        // On failure, the options are cleared and the popup is still shown, so an
                        // existing popup keeps its old adapter.
                        if (type < 1) {
                            badReasonOptions = null;
                            showBadReasonPopup();
                            return;
                        }

                        // Only a non-empty list replaces the options and discards the popup, which
                        // forces a rebuild with the new list. A missing or empty list leaves the
                        // current popup as it is.
                        if (response == null || response.getData() == null || response.getData().size() == 0) {
                            badReasonOptions = null;
                        } else {
                            badReasonOptions = response.getData();
                            badReasonPopup = null;
                        }
                        showBadReasonPopup();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Unlike submitCheck, the reason is passed as typed, even when it is empty.
     */
    private void submitReverseCheck(String reason) {
        Api.getApi1().ReportToWorkCounterAudit(
                UserUtils.getKey(),
                recordId,
                reason
        ).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.reverse_check_failed_hint)) {
                    @Override
                    public void dispose(int type, @Nullable Object data) {
                        super.dispose(type, data);
                        if (type < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.reverse_check_success_hint));
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The arguments to editReportingWork are positional, so the order of the strings here must
     * match the API. The null entries and the fixed "2" are sent on every edit.
     */
    private void submitEdit(String produceStaffId, String qualified, String bad, String badReasonJson, String remark, String countPrice, String packageCount, String totalBoxCount, String highNumCount, String customDate) {
        Api.getApi1().editReportingWork(
                UserUtils.getKey(),
                qualified,
                bad,
                produceStaffId,
                productionRecordId,
                recordId,
                remark,
                badReasonJson,
                null,
                null,
                "2",
                countPrice,
                null,
                packageCount,
                highNumCount,
                totalBoxCount,
                customDate
        ).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int type, @Nullable Object data) {
                        super.dispose(type, data);
                        if (type < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.save_success));
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Increasing has no upper limit. Decreasing never goes below 1. For example, a count of 3
     * becomes 2, while a count of 1 stays at 1. The row and the defect total are refreshed
     * afterwards.
     */
    private void changeBadCount(boolean isIncrease, int position) {
        List<ReportBadDataEntity> datas = badAdapter.getData();
        int nextCount;
        ReportBadDataEntity entity = datas.get(position);
        if (isIncrease) {
            nextCount = entity.getCountNonNull() + 1;
            entity.setCount(nextCount);
        } else {
            int maxCount = entity.getCountNonNull() - 1;
            if (maxCount < 1) {
                maxCount = 1;
            }
            entity.setCount(maxCount);
        }
        badAdapter.notifyItemChanged(position);
        updateBadQty(getTotalBadCount());
    }

    /**
     * Keeps the defect field equal to the bad-entry sum until the user has typed there, and then
     * never overwrites it.
     */
    private void updateBadQty(int totalBadCount) {
        if (badQtyEdit.isUserEnterContent()) {
            return;
        }

        // A zero sum with an already empty field needs no write. A zero sum clears the field. Any
        // other sum is written, and the cursor is moved to the end when the field has focus. For
        // example, a sum of 12 moves the cursor to position 2.
        if (totalBadCount == 0 && badQtyEdit.isTextEmpty()) {
            return;
        }
        if (totalBadCount == 0) {
            badQtyEdit.setTextNoListen(null);
        } else {
            String totalStr = String.valueOf(totalBadCount);
            badQtyEdit.setTextNoListen(totalStr);
            if (badQtyEdit.hasFocus()) {
                badQtyEdit.setSelection(totalStr.length());
            }
        }
    }

    /**
     * Toggles the product-record section and swaps the arrow icon. Opening it also scrolls the
     * page back to the top.
     */
    private void toggleProductRecord() {
        boolean isShow = productRecordLayout.getVisibility() == View.VISIBLE;
        if (isShow) {
            productRecordLayout.setVisibility(View.GONE);
            arrowImage.setImageResource(R.drawable.ic_shouqi_16);
        } else {
            productRecordLayout.setVisibility(View.VISIBLE);
            arrowImage.setImageResource(R.drawable.ic_zhankai_16);
            contentColumn.scrollToPosition(0);
        }
    }

    /**
     * Returns the sum of getCountNonNull over all entries, which is 0 for an empty list. It is
     * used by the submit checks and for the defect field.
     */
    private int getTotalBadCount() {
        List<ReportBadDataEntity> badEntities = badAdapter.getData();
        int totalCount = 0;
        for (ReportBadDataEntity item : badEntities) {
            totalCount += item.getCountNonNull();
        }
        return totalCount;
    }

    /**
     * Parses the trimmed text of the trial field with NumberFormatUtils.parseInt.
     */
    public int getTrialQty() {
        return NumberFormatUtils.parseInt(trialQtyEdit.getText().toString().trim());
    }

    public int getQualifiedBoxQty() {
        return NumberFormatUtils.parseInt(qualifiedBoxQtyEdit.getText().toString().trim());
    }

    public int getUnitBoxQty() {
        return NumberFormatUtils.parseInt(unitBoxQtyEdit.getText().toString().trim());
    }

    /**
     * Checks the trimmed text, so a field that holds only spaces counts as empty.
     */
    public boolean isTrialQtyEmpty() {
        return StringUtils.isEmpty(trialQtyEdit.getText().toString().trim());
    }

    public boolean isQualifiedBoxQtyEmpty() {
        return StringUtils.isEmpty(qualifiedBoxQtyEdit.getText().toString().trim());
    }

    public boolean isUnitBoxQtyEmpty() {
        return StringUtils.isEmpty(unitBoxQtyEdit.getText().toString().trim());
    }

    /**
     * recordId must be read, and both adapters created, before loadRecordDetails runs, because its
     * callback reads the id and fills the adapters. The label starts at a count of 0 until data
     * arrives.
     */
    @Override
    public void initData() {
        recordId = getIntent().getStringExtra("recordId");
        String str = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(str, 0));
        badAdapter = new ReportBoxModeBadAdapter(badRecycler, true, 1, null);
        badRecycler.setAdapter(badAdapter);
        customAdapter = new ReportWorkCustomItemAdapter(customRecycler, null);
        customRecycler.setAdapter(customAdapter);
        loadRecordDetails();
    }

    /**
     * Each of the three box fields triggers recalcQualifiedQty after every text change, so the
     * qualified quantity tracks whichever field changed last.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(view -> {
            onBackClick(view);
        });
        producePersonLayout.setOnClickListener(view -> {
            onProducePersonClick(view);
        });
        submitButton.setOnClickListener(view -> {
            onSubmitClick(view);
        });
        deleteButton.setOnClickListener(view -> {
            onDeleteClick(view);
        });
        titleBar.getLlRight().setOnClickListener(view -> {
            onTitleRightClick(view);
        });
        addLayout.setOnClickListener(view -> {
            onAddBadClick(view);
        });
        badAdapter.setListener(data -> {
            onBadCountChanged(data);
        });
        badAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onBadItemChildClick(adapter, view, position);
        });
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
        countPriceLayout.setOnClickListener(view -> {
            onCountPriceClick(view);
        });
        recordSelectLayout.setOnClickListener(view -> {
            onProductRecordHeaderClick(view);
        });
    }

    /**
     * Binds every view field. No other method here looks views up, so this must run before any of
     * them.
     */
    @Override
    public void initView(@Nullable Bundle bundle) {
        titleBar = findViewById(R.id.titleBar);
        deleteButton = findViewById(R.id.btn_delete);
        submitButton = findViewById(R.id.btn_ok);
        maskView = findViewById(R.id.view_mask);
        contentColumn = findViewById(R.id.lazy_column);
        recordText = findViewById(R.id.tv_record);
        unitBoxQtyEdit = findViewById(R.id.tv_unit_box_qty);
        producePersonText = findViewById(R.id.tv_produce_person);
        producePersonIcon = findViewById(R.id.iv_choose_produce_person);
        producePersonLayout = findViewById(R.id.ll_choose_produce_person);
        qualifiedBoxQtyEdit = findViewById(R.id.et_he_ge_box_qty);
        trialQtyEdit = findViewById(R.id.et_hege_trial_qty);
        qualifiedQtyEdit = findViewById(R.id.et_hege_qty);
        badQtyEdit = findViewById(R.id.et_bad_qty);
        totalText = findViewById(R.id.tv_total);
        addLayout = findViewById(R.id.ll_add);
        badDetailLine = findViewById(R.id.v_bad_detail_line);
        badRecycler = findViewById(R.id.rv_bad);
        countPriceEdit = findViewById(R.id.et_count_price);
        countPriceUnitText = findViewById(R.id.tv_count_price_unit);
        countPriceView = findViewById(R.id.tv_count_price);
        countPriceLayout = findViewById(R.id.ll_count_price);
        noteEdit = findViewById(R.id.et_note);
        customRecycler = findViewById(R.id.rv_custom);
        recordSelectLayout = findViewById(R.id.ll_choose_produce_record);
        arrowImage = findViewById(R.id.iv_arrow_task);
        productRecordLayout = findViewById(R.id.ll_product_record);
        productDateText = findViewById(R.id.tv_product_date);
        productNoText = findViewById(R.id.tv_product_no);
        specText = findViewById(R.id.tv_specs);
        moldNameText = findViewById(R.id.tv_mode_name);
        moldNoText = findViewById(R.id.tv_mode_no);
        reportPersonText = findViewById(R.id.tv_report_work_person);
        reportDateText = findViewById(R.id.tv_report_work_date);
        checkPersonText = findViewById(R.id.tv_check_person);
        checkTimeText = findViewById(R.id.tv_check_time);
    }

    /**
     * When all three fields are empty, the qualified field is cleared. When the unit quantity and
     * the box quantity are both present, the result is boxes × unit + trial. For example, 5 boxes
     * of 24 plus 3 gives 123. Otherwise only the trial quantity is shown, or nothing when it is 0
     * or less.
     */
    void recalcQualifiedQty() {
        if (this.isTrialQtyEmpty() && this.isUnitBoxQtyEmpty() && this.isQualifiedBoxQtyEmpty()) {
            this.qualifiedQtyEdit.setTextNoListen("");
        } else {
            int trialQty = this.getTrialQty();
            if (!this.isUnitBoxQtyEmpty() && !this.isQualifiedBoxQtyEmpty()) {
                int goodBoxCount = this.getUnitBoxQty();
                int packageCount = this.getQualifiedBoxQty();
                int result = packageCount * goodBoxCount + trialQty;
                this.qualifiedQtyEdit.setTextNoListen(String.valueOf(result));
            } else {
                this.qualifiedQtyEdit.setTextNoListen(trialQty > 0 ? String.valueOf(trialQty) : "");
            }

        }
    }

    /**
     * Only items of type "1" or "2" with a non-empty value count. Items of other types never make
     * this true, and an empty or null list gives false.
     */
    private boolean hasCustomValue(List<ReportCustomDataEntity> entityList) {
        if (CollectionUtils.isEmpty(entityList)) {
            return false;
        }

        for (ReportCustomDataEntity entity : entityList) {
            if ("1".equals(entity.getType()) || "2".equals(entity.getType())) {
                if (!TextUtils.isEmpty(entity.getValue())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Each incoming item is copied. Items of type "3" start with conclusion type "0" and are
     * switched to "4" only when they have one to three conclusion names whose joined weighted
     * length is at most 12. For example, "OK" and "NG" weigh 4 and switch, while two names of four
     * characters each above 255 weigh 16 and stay "0". An empty or null list leaves the adapter as
     * it was.
     */
    public void fillCustomItems(List<ReportCustomDataEntity> customVo) {
        if (CollectionUtils.isEmpty(customVo)) {
            return;
        }
        List<ReportCustomDataEntity> customDataEntities = new ArrayList<>();
        for (ReportCustomDataEntity item : customVo) {
            ReportCustomDataEntity newEntity = new ReportCustomDataEntity(item.getKey(), item.getName(), item.getValue(), item.getEnabled(), item.getSortCode(), item.getType(), item.getValues());
            if ("3".equals(item.getType())) {
                newEntity.setConclusionType("0");
                List<ReportCustomDataEntity.OptListConclusionEntity> optListConclusionEntityList = item.getOptListConclusion();
                StringBuilder stringBuilder = new StringBuilder();
                if (optListConclusionEntityList != null && optListConclusionEntityList.size() > 0 && optListConclusionEntityList.size() <= 3) {
                    for (int i = 0; i < optListConclusionEntityList.size(); i++) {
                        ReportCustomDataEntity.OptListConclusionEntity optListConclusionEntity = optListConclusionEntityList.get(i);
                        stringBuilder.append(optListConclusionEntity.getConclusionName());
                    }
                    if (!TextUtils.isEmpty(stringBuilder.toString())) {
                        // 用于判断请求到的conclusionName的字符长度
                        int total = stringBuilder.length();
                        for (int i = 0; i < stringBuilder.length(); i++) {
                            // length只是统计出了所有的字符数，并没有区分汉字和英文字符。而汉字是一个字符两字节，这样算起来就大了
                            int valueOfChar = (int) stringBuilder.charAt(i);
                            if (valueOfChar > 255) {
                                total = total + 1;
                            }
                        }
                        // The weighted length is the character count plus one for every character
                        // above 255.
                        if (total <= 12) {
                            newEntity.setConclusionType("4");
                        }
                    }
                }
            }
            customDataEntities.add(newEntity);
            customAdapter.setList(customDataEntities);
        }
    }

    /**
     * Returns the index of the first entry that has no reason id or a count of zero, or -1 when
     * every entry is valid. submitReport uses the index to scroll to that row.
     */
    private int findInvalidBadEntryIndex() {
        List<ReportBadDataEntity> badEntities = badAdapter.getData();
        for (int i = 0; i < badEntities.size(); i++) {
            ReportBadDataEntity entity = badEntities.get(i);
            if (TextUtils.isEmpty(entity.getBadReasonId())) {
                return i;
            }
            if (entity.getCountNonNull() == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares by reference to skip the entry being edited, so two different entries can never end
     * up with the same reason id through the popup.
     */
    private boolean isBadReasonDuplicate(String badReasonId) {
        for (ReportBadDataEntity item : badAdapter.getData()) {
            if (item != selectedBadEntry && badReasonId.equals(item.getBadReasonId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called only from the popup's dismiss listener. The mask is shown again in showBadReasonPopup
     * before each display.
     */
    private void hideMask() {
        maskView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_report_details_for_box_mode;
    }
}
