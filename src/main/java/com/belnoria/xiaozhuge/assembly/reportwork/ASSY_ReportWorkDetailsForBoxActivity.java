/*
 * Shows one assembly report-work record in box-packaging mode and lets the user edit and submit
 * it, check or reverse-check it, or delete it, using the record id passed in the intent. initData
 * creates the adapters and calls loadDetails. The loaded check status sets inCheckMode: in that
 * mode the form stays editable, submit and delete are shown and the task's procedures are loaded;
 * otherwise the inputs are locked and the title button offers reverse check. The eligible quantity
 * is recomputed from the three package fields, and the defective quantity follows the sum of the
 * bad-reason rows unless that field is flagged as user-entered. Permission results requested in
 * initViews set canCheck, canSubmit and canDelete, which gate the title, submit and delete
 * actions; each successful server action sets RESULT_OK and closes the screen.
 */
package com.belnoria.xiaozhuge.assembly.reportwork;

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
import com.belnoria.xiaozhuge.assembly.reportwork.adapter.ASSY_ReportBoxModeBadAdapter;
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
import screen.ScreenUtils;

public class ASSY_ReportWorkDetailsForBoxActivity extends BaseOrientationActivity {
    private GExtendTextView countPriceView;
    private GExtendChooseItemView procedureItem;
    private ImageView arrowImage;
    private TitleBar titleBar;
    private TextView deleteButton;
    private TextView submitButton;
    private ViewMask mask;
    private LazyColumn scrollColumn;
    private TextView recordText;
    private GExtendEditText unitPackageEdit;
    private TextView producerText;
    private AppCompatImageView producerArrow;
    private LinearLayout producerLayout;
    private GExtendEditText standardPackageEdit;
    private GExtendEditText mantissaPackageEdit;
    private GExtendEditText qtyEligibleEdit;
    private GExtendEditText qtyDefectiveEdit;
    private TextView totalText;
    private LinearLayout badAddLayout;
    private View badDetailLine;
    private AdapterView badRecycler;
    private GExtendEditText pieceWageEdit;
    private TextView pieceWageUnitText;
    private LinearLayout countPriceLayout;
    private GExtendEditText noteEdit;
    private AdapterView customList;

    private TextView productDateText;
    private TextView productNoText;
    private TextView specText;
    private TextView moldNameText;
    private TextView moldNoText;
    private TextView reportPersonText;
    private TextView reportDateText;
    private TextView examPersonText;
    private TextView examDateText;

    /**
     * Holds the bad-reason rows; its data list is changed in place by adding or removing rows,
     * changing counts and choosing reasons, and each change is followed by an adapter
     * notification.
     */
    private ASSY_ReportBoxModeBadAdapter badAdapter;
    private ReportWorkCustomItemAdapter customAdapter;

    private EditDialog checkDialog;
    private EditDialog reverseCheckDialog;

    /**
     * Built lazily by showReasonPopup and then reused for every row.
     */
    private PopupWindow reasonPopup;
    private BadReasonAdapter reasonAdapter;

    /**
     * Null until the reason options load, and reset to null when a load fails or returns nothing,
     * so the next reason tap tries the request again.
     */
    private List<DropdownItem> reasonItems;

    /**
     * The row whose reason selector was tapped last; the popup writes the chosen reason into it,
     * and hasDuplicateReason ignores it.
     */
    private ASSY_ReportBadDataEntity selectedBadData;

    /**
     * True when the loaded check status is anything but 1; it chooses between the check and
     * reverse-check dialogs and decides whether the inputs stay editable.
     */
    private boolean inCheckMode;

    private String recordId;
    /**
     * Taken from the loaded record and replaced when a procedure is picked; saveReport sends both
     * values.
     */
    private String processId;
    private String processName;

    /**
     * Stays null unless loadProcesses succeeds, and the procedure chooser shows a hint while it is
     * null.
     */
    private List<ASSY_ProcedureEntity> procedures;
    private LinearLayout recordChooseLayout;
    private LinearLayout productRecordLayout;

    /**
     * Set from the loaded record and from the user chooser result; submitReport refuses to go on
     * while it is empty.
     */
    private String producerId;
    private String productionRecordId;

    /**
     * All three flags start false and only applyPermissions sets them to true.
     */
    private boolean canCheck = false;
    private boolean canSubmit = false;
    private boolean canDelete = false;

    /**
     * Fetches the procedures for the record's task number; loadDetails calls it only in check
     * mode.
     */
    private void loadProcesses(String taskNo) {
        Api.getAssembleApi().listReportProcessByTaskNo(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ASSY_ProcedureEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable List<ASSY_ProcedureEntity> response) {
                        // A result code below 1 counts as failure here and in every other
                        // observer, and procedures then keeps its old value.
                        if (resultCode < 1 || response == null) {
                            return;
                        }

                        procedures = response;
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Loads the bad-reason options through a cached request that expires after 300000 ms (five
     * minutes), then always opens the popup, even after a failure.
     */
    private void loadReasonOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Response<List<DropdownItem>> response) {
                        super.dispose(resultCode, response);

                        // A failed request clears reasonItems, so the popup opens with whatever
                        // its adapter already holds and the next reason tap requests the options
                        // again.
                        if (resultCode < 1) {
                            reasonItems = null;
                            showReasonPopup();

                            return;
                        }

                        if (response == null || response.getData() == null || response.getData().size() == 0) {
                            reasonItems = null;
                            showReasonPopup();

                            return;
                        }

                        reasonItems = response.getData();
                        // The adapter only exists once the popup has been built; on the first load
                        // showReasonPopup builds it directly from reasonItems.
                        if (reasonAdapter != null) {
                            reasonAdapter.updateAll(reasonItems);
                        }
                        showReasonPopup();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Sends the reverse-check reason exactly as typed in the dialog; on success it returns
     * RESULT_OK and closes.
     */
    private void submitReverseCheck(String reason) {
        Api.getAssembleApi().reportToWorkCounterAudit(recordId, reason)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.reverse_check_failed_hint)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Object response) {
                        super.dispose(resultCode, response);

                        if (resultCode < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.reverse_check_success_hint));
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Sends the edited record along with producerId, productionRecordId, recordId, processId and
     * processName from the fields. The package values are passed on in the order unit, mantissa,
     * standard, which differs from this method's own parameter order.
     */
    private void saveReport(String qtyEligible, String qtyDefective, String badData, String note, String corePieceWage, String unitPackage, String standardPackage, String mantissaPackage, String customVo) {
        Api.getAssembleApi()
                .editReportingWork(qtyEligible, qtyDefective, producerId, productionRecordId,
                        recordId, note, badData, "2", corePieceWage,
                        unitPackage, mantissaPackage, standardPackage, customVo, processId, processName, null, null, null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Object response) {
                        super.dispose(resultCode, response);

                        if (resultCode < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.save_success));
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Mirrors the bad-row total into the defective field unless that field is flagged as
     * user-entered. With a total of 0, an empty field is left alone and a filled one is cleared. A
     * total of 5 writes "5", and if the field has focus the caret moves to the end of the text.
     */
    private void updateDefectiveQty(int total) {
        if (qtyDefectiveEdit.isUserEnterContent()) {
            return;
        }

        if (total == 0 && qtyDefectiveEdit.isTextEmpty()) {
            return;
        }

        if (total == 0) {
            qtyDefectiveEdit.setTextNoListen(null);
            return;
        }

        String text = String.valueOf(total);
        qtyDefectiveEdit.setTextNoListen(text);
        if (qtyDefectiveEdit.hasFocus()) {
            qtyDefectiveEdit.setSelection(text.length());
        }
    }

    /**
     * The first call creates the dialog, and the early return shows that the creating call also
     * displays it. Later calls clear the old reason and show the dialog again. The left button
     * submits "not pass" and the right button submits "pass".
     */
    private void showCheckDialog() {
        if (checkDialog == null) {
            checkDialog = DialogUtils.showEditDialog(context,
                    getString(R.string.check_label),
                    getString(R.string.input_pass_or_not_pass_reason_hint),
                    getString(R.string.not_pass_label),
                    getString(R.string.pass_label),
                    new OnEditDialogClickListener() {
                        @Override
                        public void onLeftClick(String s) {
                            submitCheck(s, false);
                        }

                        @Override
                        public void onRightClick(String s) {
                            submitCheck(s, true);
                        }
                    });

            return;
        }

        checkDialog.setContent("");
        checkDialog.show();
    }

    /**
     * Changes a row's count by one, starting from getCountNonNull; decreasing never goes below 1,
     * so a row at 1 stays at 1. The row is then redrawn and the defective quantity is synced
     * again.
     */
    private void changeBadCount(boolean isAdd, int position) {
        ASSY_ReportBadDataEntity data = badAdapter.getData().get(position);
        if (isAdd) {
            data.setCount(data.getCountNonNull() + 1);
        } else {
            int count = data.getCountNonNull() - 1;
            if (count < 1) {
                count = 1;
            }

            data.setCount(count);
        }

        badAdapter.notifyItemChanged(position);

        updateDefectiveQty(getTotalBadCount());
    }

    /**
     * Runs the checks in a fixed order (permission, producer, any quantity, bad rows, defective
     * total) and stops at the first failure, scrolling to the field at fault. Only then does it
     * build the JSON payloads and save.
     */
    private void submitReport() {
        if (ButtonPermissionUtils.showNoPermissionHint(canSubmit)) {
            return;
        }

        if (TextUtils.isEmpty(producerId)) {
            // The producer row's child index inside the scrolling column is used as the scroll
            // target.
            scrollColumn.scrollToPosition(scrollColumn.indexOfChild(producerLayout));
            ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
            return;
        }

        int totalBadCount = getTotalBadCount();

        String heGeStr = qtyEligibleEdit.getText().toString().trim();
        int heGeQty = NumberFormatUtils.parseInt(heGeStr);

        String badStr = qtyDefectiveEdit.getText().toString().trim();
        int badQty = NumberFormatUtils.parseInt(badStr);

        List<ReportCustomDataEntity> customData = customAdapter.getData();

        // Refuses to submit when no custom field of type 1 or 2 has a value and the parsed
        // eligible quantity, the parsed defective quantity and the bad-row total are all zero.
        if (!hasCustomValue(customData) && heGeQty == 0 && badQty == 0 && totalBadCount == 0) {
            // Scrolls to the container of the standard package field, because that container is
            // the child of the column.
            scrollColumn.scrollToPosition(scrollColumn.indexOfChild((View) standardPackageEdit.getParent()));
            ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
            return;
        }

        // Each bad row needs a reason id and a non-zero count; the first row that fails is
        // scrolled into view.
        int index = findInvalidBadIndex();
        if (index != -1) {
            badRecycler.scrollToPosition(index);
            ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
            return;
        }

        // An empty defective field takes the bad-row total. Otherwise the typed value must cover
        // that total: rows of 3 and 4 (total 7) are rejected against a typed 5 and accepted
        // against a typed 8, which is then sent.
        if (qtyDefectiveEdit.isTextEmpty()) {
            badQty = totalBadCount;
        } else if (totalBadCount > badQty) {
            scrollColumn.scrollToPosition(scrollColumn.indexOfChild((View) qtyDefectiveEdit.getParent()));
            ToastUtils.showNormalToast(getString(R.string.report_detail_count_over_total_hint2));
            return;
        }

        // Each row becomes {badReasonId, count}, with the count as a string and left out when
        // null. A row that throws a JSONException is logged and left out of the array.
        JSONArray badArray = new JSONArray();
        List<ASSY_ReportBadDataEntity> badData = badAdapter.getData();
        for (ASSY_ReportBadDataEntity b : badData) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("badReasonId", b.getBadReasonId());

                if (b.getCount() != null) {
                    jsonObject.put("count", String.valueOf(b.getCount()));
                }

                badArray.put(jsonObject);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }

        String corePieceWage = pieceWageEdit.getText().toString().trim();

        String note = noteEdit.getText().toString().trim();
        String standardPackageStr = standardPackageEdit.getText().toString().trim();
        String mantissaPackageStr = mantissaPackageEdit.getText().toString().trim();
        String unitPackageStr = unitPackageEdit.getText().toString().trim();

        // Each custom item is serialized with all its fields, and its option list becomes an array
        // of {"value": ...} objects; a null list becomes an empty array.
        JSONArray customVo = new JSONArray();
        for (ReportCustomDataEntity entity : customData) {
            try {
                JSONObject jsonObject = new JSONObject();

                JSONArray values = new JSONArray();
                if (entity.getValues() != null) {
                    for (ReportCustomDataEntity.Values data : entity.getValues()) {
                        values.put(new JSONObject().put("value", data.getValue()));
                    }
                }
                jsonObject.put("key", entity.getKey())
                        .put("name", entity.getName())
                        .put("value", entity.getValue())
                        .put("enabled", entity.getEnabled())
                        .put("sortCode", entity.getSortCode())
                        .put("type", entity.getType())
                        .put("values", values);
                customVo.put(jsonObject);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }

        }
        // The eligible and defective quantities are sent as the parsed integers turned back into
        // strings, not as the raw text.
        saveReport(String.valueOf(heGeQty), String.valueOf(badQty), badArray.toString(), note, corePieceWage, unitPackageStr, standardPackageStr, mantissaPackageStr, customVo.toString());
    }

    /**
     * The popup is built on the first call and then reused; loaded options go to its adapter.
     * Each call re-shows the mask, sets the height and marks the current row's reason as selected.
     */
    private void showReasonPopup() {
        if (reasonPopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils.scaleView(view);
            // The width is scaled from 835; the height is set again on every call further down.
            reasonPopup = new PopupWindow(ScreenUtils.scale(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            reasonPopup.setContentView(view);

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv);
            reasonAdapter = new BadReasonAdapter(context, reasonItems);
            recyclerView.setAdapter(reasonAdapter);
            // A pick with no selected row only closes the popup. A reason already used by another
            // row raises a toast and keeps the popup open, so the user can pick again.
            reasonAdapter.setOnItemClickListener((itemView, position) -> {
                if (selectedBadData == null) {
                    reasonPopup.dismiss();
                    return;
                }

                DropdownItem entity = reasonAdapter.getData().get(position);

                if (hasDuplicateReason(entity.getId())) {
                    ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
                    return;
                }

                reasonPopup.dismiss();

                selectedBadData.setBadReasonId(entity.getId());
                selectedBadData.setBadReason(entity.getName());

                // Looks the row up again by indexOf, because rows may have been added or removed
                // since the popup opened.
                int index = badAdapter.getData().indexOf(selectedBadData);
                if (index > -1) {
                    badAdapter.notifyItemChanged(index);
                }
            });

            reasonPopup.setContentView(view);

            reasonPopup.setFocusable(true);// 取得焦点
            reasonPopup.setBackgroundDrawable(new ColorDrawable());
            // Closing the popup in any way hides the dim mask that is shown just below.
            reasonPopup.setOnDismissListener(this::hideMask);
            reasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);
        }

        mask.setVisibility(View.VISIBLE);

        // More than 18 options cap the height at a scaled 950, so 19 options scroll inside the
        // popup while 18 wrap their content.
        if (reasonItems != null && reasonItems.size() > 18) {
            reasonPopup.setHeight(ScreenUtils.scale(950));
        } else {
            reasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Highlights the reason the current row already has, or none when no row is selected.
        reasonAdapter.setSelectedId(selectedBadData == null ? null : selectedBadData.getBadReasonId());
        reasonPopup.showAtLocation(scrollColumn, Gravity.CENTER, 0, 0);
    }

    /**
     * Stores the row before any loading starts, so the popup that opens after the asynchronous
     * load still writes into the right row.
     */
    private void chooseBadReason(int position) {
        selectedBadData = badAdapter.getData().get(position);
        if (reasonItems == null) {
            loadReasonOptions();
            return;
        }

        showReasonPopup();
    }

    /**
     * Collapses or expands the production-record block and swaps the arrow icon to match;
     * expanding also scrolls to the top, where the block sits.
     */
    private void toggleProductRecord() {
        if (productRecordLayout.getVisibility() == View.VISIBLE) {
            productRecordLayout.setVisibility(View.GONE);
            arrowImage.setImageResource(R.drawable.ic_shouqi_16);
            return;
        }

        productRecordLayout.setVisibility(View.VISIBLE);
        arrowImage.setImageResource(R.drawable.ic_zhankai_16);

        scrollColumn.scrollToPosition(0);
    }

    /**
     * Adding appends a row with count 1 and notifies at the given position, which callers pass as
     * the old size: with 2 rows the new row is announced at 2 and the size becomes 3. Removing
     * drops the row at the position. Both then refresh the row-count text, the divider and the
     * defective quantity.
     */
    private void addOrRemoveBadRow(boolean isAdd, int position) {
        List<ASSY_ReportBadDataEntity> d = badAdapter.getData();
        if (isAdd) {
            ASSY_ReportBadDataEntity item = new ASSY_ReportBadDataEntity();
            item.setCount(1);
            d.add(item);

            badAdapter.notifyItemInserted(position);
        } else {
            d.remove(position);

            badAdapter.notifyItemRemoved(position);
        }

        int size = d.size();
        String format = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(format, size));

        if (size == 0) {
            badDetailLine.setVisibility(View.GONE);
        } else {
            badDetailLine.setVisibility(View.VISIBLE);
        }

        updateDefectiveQty(getTotalBadCount());
    }

    /**
     * An empty reason is sent as null; the pass flag is sent as "1" for pass and "0" for not pass.
     */
    private void submitCheck(String s, boolean accept) {
        Api.getAssembleApi().reportToWorkCheck(recordId, TextUtils.isEmpty(s) ? null : s, accept ? "1" : "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.check_failed_hint)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Object response) {
                        super.dispose(resultCode, response);

                        if (resultCode < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.check_success_hint));
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Opens the user chooser with the current producer id and name preselected; request code 68 is
     * matched in onActivityResult.
     */
    private void chooseProducer() {
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_production_person_hint));
        intent.putExtra("chosenDataIds", producerId);
        intent.putExtra("chosenDataNames", producerText.getText().toString());
        intent.putExtra("businessType", UserSession.getBusinessKey());
        startActWithIntentForResult(intent, 68);
    }

    /**
     * Checks the delete permission first, then asks for confirmation; only the right button
     * deletes.
     */
    private void confirmDelete() {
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
     * Deletes the record on the server; on success it returns RESULT_OK and closes.
     */
    private void deleteRecord() {
        Api.getAssembleApi().deleteEntryRecord(recordId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Object response) {
                        super.dispose(resultCode, response);

                        if (resultCode < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Adds up getCountNonNull over all rows: rows of 2 and 3 give 5, and no rows give 0.
     */
    private int getTotalBadCount() {
        int total = 0;
        for (ASSY_ReportBadDataEntity data : badAdapter.getData()) {
            total += data.getCountNonNull();
        }

        return total;
    }

    /**
     * Created on the first call and displayed by that same call; later calls clear the old reason
     * and show the dialog again. Only the right button submits.
     */
    private void showReverseCheckDialog() {
        if (reverseCheckDialog == null) {
            reverseCheckDialog = DialogUtils.showEditDialog(context,
                    getString(R.string.reverse_check_label),
                    getString(R.string.input_reverse_check_reason_hint),
                    new SimpleEditDialogClickListener() {
                        @Override
                        public void onRightClick(String s) {
                            super.onRightClick(s);

                            submitReverseCheck(s);
                        }
                    });

            return;
        }

        reverseCheckDialog.setContent("");
        reverseCheckDialog.show();
    }

    /**
     * Returns the index of the first row with no reason id or a count of 0, or -1 when every row
     * is complete; rows [complete, missing reason] give 1.
     */
    private int findInvalidBadIndex() {
        List<ASSY_ReportBadDataEntity> d = badAdapter.getData();
        for (int i = 0; i < d.size(); i++) {
            ASSY_ReportBadDataEntity e = d.get(i);
            if (TextUtils.isEmpty(e.getBadReasonId()) || e.getCountNonNull() == 0) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Compares by reason id against every row except selectedBadData, found by identity, so
     * picking the row's own current reason again is not treated as a duplicate.
     */
    private boolean hasDuplicateReason(String id) {
        for (ASSY_ReportBadDataEntity data : badAdapter.getData()) {
            if (data == selectedBadData) {
                continue;
            }

            if (id.equals(data.getBadReasonId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only items of type "1" or "2" count, and only when their value is non-empty; a null or empty
     * list gives false.
     */
    private boolean hasCustomValue(List<ReportCustomDataEntity> data) {
        if (CollectionUtils.isEmpty(data)) {
            return false;
        }

        for (ReportCustomDataEntity entity : data) {
            if (!"1".equals(entity.getType()) && !"2".equals(entity.getType())) {
                continue;
            }

            if (!TextUtils.isEmpty(entity.getValue())) {
                return true;
            }
        }

        return false;
    }

    /**
     * recordId must be read and both adapters created before loadDetails, whose callback uses all
     * three.
     */
    @Override
    public void initData() {
        recordId = getIntent().getStringExtra("recordId");

        String format = ResourceUtils.getString(R.string.total_count_tiao_format);
        // Starts the row-count text at 0 until the loaded rows replace it.
        totalText.setText(String.format(format, 0));

        badAdapter = new ASSY_ReportBoxModeBadAdapter(badRecycler, true, 1, null);
        badRecycler.setAdapter(badAdapter);

        customAdapter = new ReportWorkCustomItemAdapter(customList, null);
        customList.setAdapter(customAdapter);

        loadDetails();
    }

    /**
     * Wires the click handlers; each of the three package fields recomputes the eligible quantity
     * after every text change.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        producerLayout.setOnClickListener(this::onProducerClick);
        submitButton.setOnClickListener(this::onSubmitClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
        titleBar.getLlRight().setOnClickListener(this::onRightClick2);
        badAddLayout.setOnClickListener(this::onAddBadClick);
        badAdapter.setListener(this::onBadDataChanged);
        badAdapter.setOnItemChildClickListener(this::onBadItemChildClick);

        unitPackageEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                recalculateEligible();
            }
        });

        standardPackageEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                recalculateEligible();
            }
        });

        mantissaPackageEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                recalculateEligible();
            }
        });

        countPriceLayout.setOnClickListener(this::onCountPriceClick);
        recordChooseLayout.setOnClickListener(this::onRecordChooseClick);
        procedureItem.setOnClickListener(this::onProcedureClick);
    }

    /**
     * Binds every view used by the screen; the other methods assume these fields are set.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        deleteButton = (TextView) findViewById(R.id.btn_delete);
        submitButton = (TextView) findViewById(R.id.btn_ok);
        mask = (ViewMask) findViewById(R.id.view_mask);
        scrollColumn = (LazyColumn) findViewById(R.id.lazy_column);
        recordText = (TextView) findViewById(R.id.tv_record);
        unitPackageEdit = (GExtendEditText) findViewById(R.id.tv_unit_box_qty);
        producerText = (TextView) findViewById(R.id.tv_produce_person);
        producerArrow = (AppCompatImageView) findViewById(R.id.iv_choose_produce_person);
        producerLayout = (LinearLayout) findViewById(R.id.ll_choose_produce_person);
        standardPackageEdit = (GExtendEditText) findViewById(R.id.et_he_ge_box_qty);
        mantissaPackageEdit = (GExtendEditText) findViewById(R.id.et_hege_trial_qty);
        qtyEligibleEdit = (GExtendEditText) findViewById(R.id.et_hege_qty);
        qtyDefectiveEdit = (GExtendEditText) findViewById(R.id.et_bad_qty);
        totalText = (TextView) findViewById(R.id.tv_total);
        badAddLayout = (LinearLayout) findViewById(R.id.ll_add);
        badDetailLine = findViewById(R.id.v_bad_detail_line);
        badRecycler = (AdapterView) findViewById(R.id.rv_bad);
        pieceWageEdit = (GExtendEditText) findViewById(R.id.et_count_price);
        pieceWageUnitText = (TextView) findViewById(R.id.tv_count_price_unit);
        countPriceView = (GExtendTextView) findViewById(R.id.tv_count_price);
        countPriceLayout = (LinearLayout) findViewById(R.id.ll_count_price);
        noteEdit = (GExtendEditText) findViewById(R.id.et_note);
        customList = (AdapterView) findViewById(R.id.rv_custom);

        recordChooseLayout = (LinearLayout) findViewById(R.id.ll_choose_produce_record);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow_task);
        productRecordLayout = (LinearLayout) findViewById(R.id.ll_product_record);

        productDateText = (TextView) findViewById(R.id.tv_product_date);
        productNoText = (TextView) findViewById(R.id.tv_product_no);
        specText = (TextView) findViewById(R.id.tv_specs);
        moldNameText = (TextView) findViewById(R.id.tv_mode_name);
        moldNoText = (TextView) findViewById(R.id.tv_mode_no);
        reportPersonText = (TextView) findViewById(R.id.tv_report_work_person);
        reportDateText = (TextView) findViewById(R.id.tv_report_work_date);
        examPersonText = (TextView) findViewById(R.id.tv_check_person);
        examDateText = (TextView) findViewById(R.id.tv_check_time);
        procedureItem = (GExtendChooseItemView) findViewById(R.id.civ_procedure);
        procedureItem.setNormalShowStyle(false);
    }

    /**
     * Handles only a successful result for request code 68; the chosen users' ids and names are
     * joined into two strings, with ids in element 0 and names in element 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && requestCode == 68) {
            String[] sb = StringUtils.joinTwoColumns(data.getParcelableArrayListExtra("chosenData"), UserEntity::getId, UserEntity::getName);
            producerId = sb[0];
            producerText.setText(sb[1]);
        }
    }

    private void hideMask() {
        mask.setVisibility(View.GONE);
    }

    /**
     * Derives eligible = mantissa + unit × standard. With all three empty the field is cleared. If
     * unit or standard is empty, the mantissa alone is used, or an empty field when it is not
     * positive (mantissa 4 gives "4"). Unit 12, standard 5 and mantissa 3 give 63.
     */
    void recalculateEligible() {
        if (isMantissaEmpty() && isUnitEmpty() && isStandardEmpty()) {
            qtyEligibleEdit.setTextNoListen("");
            return;
        }

        int mantissaPackage = getMantissaValue();
        if (isUnitEmpty() || isStandardEmpty()) {
            qtyEligibleEdit.setTextNoListen(mantissaPackage > 0 ? String.valueOf(mantissaPackage) : "");
            return;
        }

        int unitPackage = getUnitValue();
        int standardPackage = getStandardValue();

        String qty = String.valueOf(mantissaPackage + unitPackage * standardPackage);
        qtyEligibleEdit.setTextNoListen(qty);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onProducerClick(View v) {
        chooseProducer();
    }

    private void onSubmitClick(View v) {
        submitReport();
    }

    private void onDeleteClick(View v) {
        confirmDelete();
    }

    /**
     * The title's right button needs the check permission; after a completed check it
     * reverse-checks, and otherwise it checks.
     */
    private void onRightClick2(View v) {
        if (ButtonPermissionUtils.showNoPermissionHint(canCheck)) {
            return;
        }

        if (!inCheckMode) {
            showReverseCheckDialog();
            return;
        }

        showCheckDialog();
    }

    /**
     * Passes the current size as the position, so the new row goes at the end.
     */
    private void onAddBadClick(View v) {
        addOrRemoveBadRow(true, badAdapter.getData().size());
    }

    /**
     * Edits reported by the adapter keep the defective quantity in sync with the rows.
     */
    private void onBadDataChanged(ASSY_ReportBadDataEntity data) {
        updateDefectiveQty(getTotalBadCount());
    }

    /**
     * Sends each child click to its action by view id; any id not listed is ignored.
     */
    private void onBadItemChildClick(BaseQuickAdapter adapter, View view, int pos) {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            addOrRemoveBadRow(false, pos);
            return;
        }

        if (id == R.id.ll_reason) {
            chooseBadReason(pos);
            return;
        }

        if (id == R.id.iv_sub) {
            changeBadCount(false, pos);
            return;
        }

        if (id == R.id.iv_add) {
            changeBadCount(true, pos);
            return;
        }

        if (id != R.id.iv_restore) {
            return;
        }

        // Restore puts the row back to count 1 with no reason, then syncs the defective quantity
        // again.
        ASSY_ReportBadDataEntity data = badAdapter.getData().get(pos);
        data.setCount(1);
        data.setBadReason(null);
        data.setBadReasonId(null);
        badAdapter.notifyItemChanged(pos);

        updateDefectiveQty(getTotalBadCount());
    }

    /**
     * Only shows a toast when the record can be checked but the user lacks the check permission;
     * the layout is clickable only when the piece-wage field is disabled and no slice wage is
     * shown.
     */
    private void onCountPriceClick(View v) {
        if (inCheckMode && !canCheck) {
            ToastUtils.showNormalToast(getString(R.string.no_check_limit_can_not_edit_hint));
        }
    }

    /**
     * The picked procedure replaces the id and name that saveReport sends.
     */
    private void onProcedureSelected(int pos, ASSY_ProcedureEntity item) {
        processId = item.getProcessId();
        processName = item.getProcessName();
        procedureItem.setText(item.getProcessName());
    }

    /**
     * procedures is loaded only in check mode, so outside that mode, or before the load finishes,
     * this only shows a hint.
     */
    private void onProcedureClick(View v) {
        if (procedures == null) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.please_choose_task_hint));
            return;
        }

        com.belnoria.base.widget.dialog.DialogUtils.showListDialog(this, procedures, this::onProcedureSelected);
    }

    private void onRecordChooseClick(View v) {
        toggleProductRecord();
    }

    /**
     * Each permission path found in the result turns its flag on and enables its button.
     * loadDetails enables the piece-wage field on the same condition, so whichever of these two
     * asynchronous results arrives last is the one that enables it.
     */
    private void applyPermissions(String checkPath, String editPath, String deletePath, List data) {
        if (ButtonPermissionUtils.hasPermissionInResult(checkPath, data)) {
            this.canCheck = true;
            ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), canCheck);
            if (inCheckMode) {
                pieceWageEdit.setEnabled(true);
                pieceWageEdit.setHint(getString(R.string.please_input));
            }
            countPriceLayout.setClickable(!pieceWageEdit.isEnabled() && TextUtils.isEmpty(countPriceView.getText()));

        }

        if (ButtonPermissionUtils.hasPermissionInResult(editPath, data)) {
            this.canSubmit = true;
            ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, true, true);
        }

        if (ButtonPermissionUtils.hasPermissionInResult(deletePath, data)) {
            this.canDelete = true;
            ButtonPermissionUtils.setTextViewEnableForDeleteBtnGray(deleteButton, true, true);
        }
    }

    /**
     * Loads the record and fills the whole screen; a result code below 1 leaves the screen
     * unfilled.
     */
    private void loadDetails() {
        Api.getAssembleApi().getEmploymentRecordsDetails(recordId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ASSY_EmploymentRecordsDetailsEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable ASSY_EmploymentRecordsDetailsEntity response) {
                        super.dispose(resultCode, response);

                        if (resultCode < 1) {
                            return;
                        }

                        // A null record is swapped for an empty entity after a toast, so the rest
                        // of the method runs on blank values.
                        if (response == null) {
                            response = new ASSY_EmploymentRecordsDetailsEntity();
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        }

                        inCheckMode = response.getCheckStatus() != 1;
                        deleteButton.setVisibility(inCheckMode ? View.VISIBLE : View.GONE);
                        submitButton.setVisibility(inCheckMode ? View.VISIBLE : View.GONE);

                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        titleBar.getTvRight().setText(inCheckMode ? getString(R.string.check_label) : getString(R.string.reverse_check_label));

                        procedureItem.setText(response.getProcessName());
                        processId = response.getProcessId();
                        processName = response.getProcessName();

                        // A checked record is read-only: the producer, procedure, package,
                        // defective and note inputs are disabled and lose their hints, and the bad
                        // and custom lists leave edit mode.
                        if (!inCheckMode) {
                            producerLayout.setClickable(false);
                            producerArrow.setVisibility(View.GONE);
                            procedureItem.setEditMode(false, false, false);
                            unitPackageEdit.setEnabled(false);
                            standardPackageEdit.setEnabled(false);
                            qtyDefectiveEdit.setEnabled(false);
                            mantissaPackageEdit.setEnabled(false);
                            noteEdit.setEnabled(false);

                            unitPackageEdit.setHint(null);
                            qtyEligibleEdit.setHint(null);
                            standardPackageEdit.setHint(null);
                            qtyDefectiveEdit.setHint(null);
                            mantissaPackageEdit.setHint(null);
                            noteEdit.setHint(null);
                            badAddLayout.setVisibility(View.GONE);
                            badAdapter.setEdit(false);

                            customAdapter.setEdit(false);
                        }

                        if (inCheckMode) {
                            loadProcesses(response.getTaskNo());
                        }

                        if (inCheckMode && canCheck) {
                            pieceWageEdit.setEnabled(true);
                            pieceWageEdit.setHint(getString(R.string.please_input));
                        }

                        // Without a slice piece wage the editable wage field and its unit are
                        // shown; otherwise only the read-only slice value is shown.
                        if (TextUtils.isEmpty(response.getSlicePieceWage())) {
                            pieceWageEdit.setVisibility(View.VISIBLE);
                            pieceWageUnitText.setVisibility(View.VISIBLE);
                            countPriceView.setVisibility(View.GONE);
                        } else {
                            pieceWageEdit.setVisibility(View.GONE);
                            pieceWageUnitText.setVisibility(View.GONE);
                            countPriceView.setVisibility(View.VISIBLE);
                        }

                        countPriceLayout.setClickable(inCheckMode && !pieceWageEdit.isEnabled() && TextUtils.isEmpty(countPriceView.getText()));

                        producerId = response.getProductionStaffId();
                        productionRecordId = response.getProductionRecordId();

                        // The package fields are filled through setTextNoListen, and the loaded
                        // eligible quantity is then set directly instead of being recomputed.
                        unitPackageEdit.setTextNoListen(response.getUnitPackage());
                        mantissaPackageEdit.setTextNoListen(response.getMantissaPackage());
                        standardPackageEdit.setTextNoListen(response.getStandardPackage());
                        qtyDefectiveEdit.setTextNoListen(response.getQtyDefectiveProducts());
                        // A loaded, non-empty defective quantity is flagged as user-entered, so
                        // later edits to the bad rows do not overwrite it.
                        if (!qtyDefectiveEdit.isTextEmpty()) {
                            qtyDefectiveEdit.setUserEnterContent(true);
                        }

                        qtyEligibleEdit.setTextNoListen(response.getQtyEligible());

                        badAdapter.setList(response.getBadData());
                        setCustomItems(response.getCustomVo());


                        // The row-count text and the divider follow the number of loaded bad rows,
                        // in the same way addOrRemoveBadRow updates them.
                        String format = ResourceUtils.getString(R.string.total_count_tiao_format);
                        totalText.setText(String.format(format, badAdapter.getData().size()));

                        if (badAdapter.getData().size() == 0) {
                            badDetailLine.setVisibility(View.GONE);
                        } else {
                            badDetailLine.setVisibility(View.VISIBLE);
                        }

                        countPriceView.setText(response.getSlicePieceWage());
                        // The piece wage is formatted through DecimalFormatUtils with 6 as the
                        // digit argument; a null wage leaves the field empty.
                        pieceWageEdit.setText(response.getPieceWage() != null ? DecimalFormatUtils.formatDecimal(response.getPieceWage().floatValue(), 6) : null);
                        noteEdit.setText(response.getNote());

                        producerText.setText(response.getProductionPersonnel());
                        // Joins machine, shift, product and plan with "/", using empty text for
                        // missing parts, so a missing shift gives "A//B/C".
                        recordText.setText(ResourceUtils.getStringOrEmpty(response.getProductionRecordMac())
                                + "/" + ResourceUtils.getStringOrEmpty(response.getProductionRecordShifts())
                                + "/" + ResourceUtils.getStringOrEmpty(response.getProductName())
                                + "/" + ResourceUtils.getStringOrEmpty(response.getPlanNo()));

                        productDateText.setText(response.getProduceDate());
                        productNoText.setText(response.getProductNo());
                        specText.setText(response.getSpec());
                        moldNameText.setText(response.getMoldName());
                        moldNoText.setText(response.getMoldNo());
                        reportPersonText.setText(response.getReportPerson());
                        reportDateText.setText(response.getReportDate());
                        examPersonText.setText(response.getExamPerson());
                        examDateText.setText(response.getExamDate());

                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    /**
     * Counts whitespace-only text as empty; this and the three similar checks below steer
     * recalculateEligible.
     */
    public boolean isMantissaEmpty() {
        String mantissa = mantissaPackageEdit.getText().toString().trim();
        return StringUtils.isEmpty(mantissa);
    }

    /**
     * Parses the trimmed field through NumberFormatUtils; the unit and standard getters below work
     * the same way.
     */
    public int getMantissaValue() {
        return NumberFormatUtils.parseInt(mantissaPackageEdit.getText().toString().trim());
    }

    public boolean isStandardEmpty() {
        String standard = standardPackageEdit.getText().toString().trim();
        return StringUtils.isEmpty(standard);
    }

    public int getStandardValue() {
        return NumberFormatUtils.parseInt(standardPackageEdit.getText().toString().trim());
    }

    public boolean isUnitEmpty() {
        String unit = unitPackageEdit.getText().toString().trim();
        return StringUtils.isEmpty(unit);
    }

    public int getUnitValue() {
        return NumberFormatUtils.parseInt(unitPackageEdit.getText().toString().trim());
    }

    /**
     * Copies each custom item into the adapter list; a null or empty input returns at once and
     * leaves the adapter unchanged. Type "3" items start with conclusion type "0" and switch to
     * "4" when they have 1 to 3 conclusion names whose weighted length is at most 12. For example,
     * "Pass" and "Fail" weigh 8, while two four-character names in a script above Latin-1 weigh
     * 16.
     */
    public void setCustomItems(List<ReportCustomDataEntity> customItems) {
        if (CollectionUtils.isEmpty(customItems)) {
            return;
        }
        List<ReportCustomDataEntity> datas = new ArrayList<>();
        ReportCustomDataEntity entity1;
        for (ReportCustomDataEntity entity : customItems) {
            entity1 = new ReportCustomDataEntity(entity.getKey(), entity.getName(), entity.getValue(), entity.getEnabled(), entity.getSortCode(), entity.getType(), entity.getValues());
            if ("3".equals(entity.getType())) {
                entity1.setConclusionType("0");
                List<ReportCustomDataEntity.OptListConclusionEntity> entityList = entity.getOptListConclusion();
                StringBuilder stringBuilder = new StringBuilder();
                if (entityList != null && entityList.size() > 0 && entityList.size() <= 3) {
                    for (ReportCustomDataEntity.OptListConclusionEntity entity2 : entityList) {
                        stringBuilder.append(entity2.getConclusionName());
                    }
                    if (!TextUtils.isEmpty(stringBuilder.toString())) {
                        // characters above Latin-1 count twice
                        int length = stringBuilder.length();
                        for (int i = 0; i < stringBuilder.length(); i++) {
                            if (stringBuilder.charAt(i) > '\u00ff') {
                                length++;
                            }
                        }
                        if (length <= 12) {
                            entity1.setConclusionType("4");
                        }
                    }
                }
            }
            datas.add(entity1);
            // Hands the adapter the growing list on every pass, so it ends up holding every copied
            // item.
            customAdapter.setList(datas);
        }

    }

    /**
     * Applies the default disabled state first, since all flags are still false, and then asks for
     * the check, edit and delete permissions asynchronously. With no function configuration the
     * buttons stay disabled.
     */
    @Override
    protected void initViews() {
        super.initViews();

        ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), canCheck);
        ButtonPermissionUtils.setTextViewEnableForSubmitBtn(submitButton, canSubmit, true);
        ButtonPermissionUtils.setTextViewEnableForDeleteBtnGray(deleteButton, canDelete, true);

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }

        String checkPath = functions.getReportWork().getCheck();
        String editPath = functions.getReportWork().getEdit();
        String deletePath = functions.getReportWork().getDelete();

        // The callback passes the permission result to applyPermissions, which enables whatever
        // was granted.
        ButtonPermissionUtils.hasPermission(this, data -> applyPermissions(checkPath, editPath, deletePath, data), checkPath, editPath, deletePath);
    }

    @Override
    public int getLayoutId() {
        return R.layout.assy_activity_report_details_for_box_mode;
    }
}
