/*
 * Collects and submits a box-mode work report: the user picks a date, shift, task, procedure and
 * production people, enters box counts and defect rows, and fills server-defined custom fields.
 * initView binds the widgets, initData seeds defaults and starts the shift and custom-field loads,
 * and initEvent wires the listeners; initEvent uses badAdapter, so initData has to run before it.
 * A chosen task loads its detail and its procedures, and any procedure change drops the cached bad
 * reasons and every defect row, because reasons are fetched per procedure. The qualified quantity
 * is recomputed whenever one of the three box fields changes. Submitting validates the form,
 * builds a one-element JSON array and hands it to checkProcess, whose observer either saves it
 * through addNoRecordReport or asks the user first; a successful save resets the form.
 */
package com.belnoria.xiaozhuge.assembly.reportwork;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.reportwork.adapter.ASSY_ReportBoxModeBadAdapter;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ProcedureEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportBadDataEntity;
import com.belnoria.xiaozhuge.assembly.task.ASSY_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskDetailEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.adapter.DropdownChoiceAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportWorkCustomItemAdapter;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.squareup.timessquare.CalendarPickerView;

import adapter.BadReasonAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

public class ASSY_NoRecordReportWorkForBoxActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private CalendarPickerView calendarView;
    private RecyclerView rvShift;

    /**
     * Current task number. It is null until it comes from the intent or the task picker, and it is
     * set back to null after a successful save. recalcHegeQty does nothing while it is null.
     */
    private String taskNo;
    /**
     * Chosen procedure id. It is set automatically when loadProcedures returns exactly one
     * procedure, otherwise from the list dialog. Bad reasons are requested per processId, so
     * onBadReasonClick refuses to open the popup while it is empty.
     */
    private String processId;
    private String processName;

    /**
     * Created empty in initData and filled by loadShifts. submitReport will not send anything
     * until this adapter has a selected item.
     */
    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;

    private Button btnSubmit;
    private ViewMask viewMask;

    /**
     * 盒模式的布局控件
     */
    private LazyColumn lazyColumn;
    private TextView tvTask;
    private LinearLayout llTask;
    private ImageView anchorImage;
    private GExtendEditText etUnitBoxQty;
    private TextView tvProductionPerson;
    private TextView tvAllPerson;
    private RelativeLayout rlProductionPerson;
    private GExtendEditText etHeGeBoxQty;
    private GExtendEditText etHegeTrailBox;
    private GExtendEditText etHegeQty;
    private GExtendEditText etBadQty;
    private TextView tvTotal;
    private LinearLayout llAdd;
    private AdapterView rvBad;
    private LinearLayout llBad;
    private GExtendEditText etNote;
    private AdapterView rvCustom;
    private ImageView ivHintHegeBoxQty;

    private ASSY_ReportBoxModeBadAdapter badAdapter;
    /**
     * The defect row whose reason popup is open. onBadReasonClick sets it, hasBadReason skips it
     * so a row may keep its own reason, and setBadReasonForCurrent writes the picked reason into
     * it.
     */
    private ASSY_ReportBadDataEntity currentBadEntity;

    /**
     * Quantity from the task detail, copied into etUnitBoxQty. It is null when the request
     * returned no entity.
     */
    private Integer taskQuantity;
    /**
     * 是否从任务扫码进入
     */
    private boolean fromTaskScan;
    /**
     * 任务班次
     */
    private String tour;

    /**
     * 生产人员id
     */
    private String personId;
    /**
     * 不良原因
     */
    private List<DropdownItem> badReasons;

    /**
     * Built lazily on the first showBadReasonPopup call and reused afterwards; badReasonAdapter is
     * created together with it.
     */
    private PopupWindow badReasonPopup;
    private BadReasonAdapter badReasonAdapter;

    /**
     * Raw custom-field list from loadCustomData. It is kept so that resetForm can still build
     * customItems if they were never built.
     */
    private List<ReportCustomDataEntity> customData;
    /**
     * Copies of customData shown and edited in rvCustom. They are built only once; after that, a
     * reset only clears their values.
     */
    private List<ReportCustomDataEntity> customItems;
    private ReportWorkCustomItemAdapter customAdapter;
    /**
     * Procedures for the current task. The list is null until loadProcedures succeeds, and
     * onProcedureClick asks for a task while it is null.
     */
    private List<ASSY_ProcedureEntity> procedures;

    /**
     * 选择工序
     */
    private GExtendChooseItemView procedureView;

    /**
     * Fetches the task and writes its quantity into etUnitBoxQty, then clears the box-count and
     * trail fields. These use setText rather than setTextNoListen, so the text watchers fire and
     * recalcHegeQty runs on the new values. The caller has already set taskNo, so that run does
     * not return early. A code below 1 changes nothing.
     */
    private void loadTaskDetail(String taskNumber) {
        Requester.request(Api.getAssembleApi().getTaskDetailInfo(taskNumber))
                .subscribe(new ResponseObserver<TaskDetailEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable TaskDetailEntity o) {
                        super.dispose(code, o);
                        if (code < 1) {
                            return;
                        }
                        taskQuantity = (o == null) ? null : o.getQuantity();
                        etUnitBoxQty.setText(taskQuantity == null ? "" : String.valueOf(taskQuantity));
                        etHeGeBoxQty.setText("");
                        etHegeTrailBox.setText("");
                    }
                });
    }

    /**
     * Returns the index of the first defect row that has no reason id or a count of zero (a null
     * count counts as zero). It returns -1 when every row is complete or there are no rows.
     * submitReport scrolls rvBad to this index.
     */
    private int findFirstInvalidBadIndex() {
        // 如果原因为空或者数量为空或者0
        int index = -1;
        List<ASSY_ReportBadDataEntity> data = badAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            ASSY_ReportBadDataEntity badDataEntity = data.get(i);
            if (TextUtils.isEmpty(badDataEntity.getBadReasonId())
                    || badDataEntity.getCountNonNull() == 0) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * True if some other row already uses reasonId. currentBadEntity is skipped by identity, so
     * picking a row's own reason again is allowed. reasonId is the receiver of equals, so it must
     * not be null.
     */
    private boolean hasBadReason(String reasonId) {
        boolean hasSame = false;
        for (ASSY_ReportBadDataEntity entity : badAdapter.getData()) {
            if (entity == currentBadEntity) {
                continue;
            }
            String badReasonId = entity.getBadReasonId();
            if (reasonId.equals(badReasonId)) {
                hasSame = true;
                break;
            }
        }
        return hasSame;
    }

    /**
     * True when at least one custom field of type "1" or "2" has a non-empty value; fields of
     * other types never count. When this is true, submitReport accepts a report whose qualified,
     * bad and row quantities are all zero.
     */
    private boolean hasCustomValue(List<ReportCustomDataEntity> customData) {
        if (CollectionUtils.isEmpty(customData)) {
            return false;
        }
        for (ReportCustomDataEntity entity : customData) {
            String type = entity.getType();
            if (("1".equals(type) || "2".equals(type))) {
                String value = entity.getValue();
                if (!TextUtils.isEmpty(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * If another row already uses the reason, only a toast is shown and the popup stays open.
     * Otherwise the reason goes to the current row and the popup is dismissed, which also hides
     * the mask through onBadReasonDismiss.
     */
    private void onBadReasonSelected(View view, int position) {
        DropdownItem entity = badReasonAdapter.getData().get(position);
        if (hasBadReason(entity.getId())) {
            ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
        } else {
            setBadReasonForCurrent(entity.getId(), entity.getName());
            badReasonPopup.dismiss();
        }
    }

    private void onBadReasonDismiss() {
        viewMask.setVisibility(View.GONE);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Opens the single-choice task list with the current taskNo preselected. The result comes back
     * in onActivityResult under request code 1.
     */
    private void onTaskClick(View v) {
        Intent intent = new Intent(context, ASSY_ChooseTaskListActivity.class);
        intent.putExtra("isSingleChoose", true);
        intent.putExtra("chosenTask", new TaskChosenEntity(taskNo));
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Opens the user picker preloaded with the current ids and displayed names. The chosen users
     * return under request code 2 and are joined with commas in onActivityResult.
     */
    private void onProductionPersonClick(View v) {
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint",
                getString(R.string.choose_production_person_hint));
        intent.putExtra("chosenDataIds", personId);
        intent.putExtra("chosenDataNames", tvProductionPerson.getText().toString());
        intent.putExtra("businessType", UserSession.getBusinessKey());
        startActWithIntentForResult(intent, 2);
    }

    private void onAddBadClick(View v) {
        // The current size is the index the new row will take; updateBadRow passes it to
        // notifyItemInserted.
        updateBadRow(true, badAdapter.getData().size());
    }

    private void onHintClick(View v) {
        DialogUtils.showConfirmMsgDialog(context, null,
                getString(R.string.he_ge_box_qty_hint2),
                getString(R.string.i_got_it),
                true, true, -1, null, null);
    }

    /**
     * Routes clicks on a defect row's child views: delete removes the row, the reason area opens
     * the reason popup, minus and plus step the count, and restore resets the row.
     */
    private void onBadItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            updateBadRow(false, position);
        } else if (id == R.id.ll_reason) {
            onBadReasonClick(position);
        } else if (id == R.id.iv_sub) {
            changeBadCount(false, position);
        } else if (id == R.id.iv_add) {
            changeBadCount(true, position);
        } else if (id == R.id.iv_restore) {
            ASSY_ReportBadDataEntity dataEntity =
                    badAdapter.getData().get(position);
            // 还原不良原因和数量
            dataEntity.setCount(1);
            dataEntity.setBadReason(null);
            dataEntity.setBadReasonId(null);
            badAdapter.notifyItemChanged(position);
            updateBadQtyField(sumBadCount());
        }
    }

    /**
     * Called by the adapter when a row's data changes, such as a typed count, so etBadQty follows
     * the new sum.
     */
    private void onBadEntityChanged(ASSY_ReportBadDataEntity entity) {
        updateBadQtyField(sumBadCount());
    }

    private void onSubmitClick(View v) {
        submitReport();
    }

    private void onProcedureSelected(int position, ASSY_ProcedureEntity entity) {
        // 首先要和上一次选的比较，是否了相同的选项，如果是，则不用再处理
        if (entity.getProcessId().equals(processId)) {
            return;
        } else {
            processId = entity.getProcessId();
            processName = entity.getProcessName();
            procedureView.setText(entity.getProcessName());
        }
        // 1. 不良原因重置
        badReasons = null;
        // 2. 不良分类数据重置
        badAdapter.getData().clear();
        // The rows' reasons belonged to the previous procedure, so all rows are dropped and the
        // cached reason list is nulled to force a reload on the next reason click.
        badAdapter.notifyDataSetChanged();
        // 3. 不良数合计b标签，不良数输入框重置
        String format = ResourceUtils.getString(R.string.total_count_tiao_format);
        // Both the row-count label and the bad-quantity field return to their empty state,
        // matching the cleared rows.
        tvTotal.setText(String.format(format, 0));
        etBadQty.setText("");
    }

    /**
     * 选择工序
     */
    private void onProcedureClick(View view) {
        // procedures stays null until a task's procedures have loaded, so the dialog cannot open
        // before a task is chosen.
        if (procedures == null) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.please_choose_task_hint));
            return;
        }
        DialogUtils.showListDialog(this, procedures,
                this::onProcedureSelected);
    }

    /**
     * Saves the report JSON. It is package-private so CheckProcessObserver and
     * CheckProcessClickListener can call it. On success, resetForm clears the task, people,
     * quantities, rows and custom values while the date and shift stay, and a toast confirms. On a
     * code below 1 the form is left untouched so the user can try again.
     */
    void addNoRecordReport(String reportJson) {
        Api.getAssembleApi().addNoRecordReportWork(reportJson, "2")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(
                        this, getString(R.string.report_work_failed)) {

                    @Override
                    public void dispose(int code, @Nullable Object responseData) {
                        super.dispose(code, responseData);
                        if (code < 1) {
                            return;
                        }
                        resetForm(customData);

                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Loads the procedures the task can report against. On success it replaces procedures, picks a
     * default, and clears the cached reasons and every defect row. Null data or a code below 1
     * leaves everything as it was.
     */
    private void loadProcedures(String taskNo) {
        Api.getAssembleApi().listReportProcessByTaskNo(taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ASSY_ProcedureEntity>>(
                        this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<ASSY_ProcedureEntity> dropdownItems) {
                        if (code < 1) {
                            return;
                        }
                        if (dropdownItems == null) {
                            return;
                        }
                        procedures = dropdownItems;
                        // 设置一下默认值
                        // 如果只有一个，就默认为这个吧
                        if (dropdownItems.size() == 1) {
                            procedureView.setText(dropdownItems.get(0).getProcessName());
                            processId = dropdownItems.get(0).getProcessId();
                            processName = dropdownItems.get(0).getProcessName();
                        } else {
                            procedureView.setText("");
                            processId = null;
                            processName = null;
                        }

                        // 1. 不良原因重置
                        badReasons = null;
                        // 2. 不良分类数据重置
                        badAdapter.getData().clear();
                        // Resets the defect rows for the same reason as onProcedureSelected: the
                        // reasons depend on the procedure.
                        badAdapter.notifyDataSetChanged();
                        // 3. 不良数合计b标签，不良数输入框重置
                        String format = ResourceUtils.getString(R.string.total_count_tiao_format);
                        tvTotal.setText(String.format(format, 0));
                        etBadQty.setText("");
                    }
                }.setLoadingView(getString(R.string.please_wait)));

    }

    /**
     * Fetches the bad reasons for one procedure. The result is cached under a key built from the
     * call name, "11" and processId, and expires after 1000 * 60 * 5 ms, which is five minutes.
     */
    private void loadBadReasons(String processId) {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(),
                "11", processId))
                .generateCacheKey("getNormalDropdownOption", "11", processId)
                .requestStrategy(3)
                .expires((long) (1000 * 60 * 5))
                .subscribe(new ResponseObserver<List<DropdownItem>>(
                        this,
                        getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable Response<List<DropdownItem>> responseData) {
                        super.dispose(code, responseData);
                        if (code < 1) {
                            return;
                        }
                        // The popup opens either way. An empty or missing list leaves badReasons
                        // null, so the next reason click requests the list again instead of
                        // reusing it.
                        if (responseData == null
                                || responseData.getData() == null
                                || responseData.getData().size() == 0) {
                            badReasons = null;
                            showBadReasonPopup();
                        } else {
                            badReasons = responseData.getData();
                            showBadReasonPopup();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Loads the shift options and marks one of them as chosen before handing the list to
     * shiftAdapter. Codes below 1 leave the adapter empty.
     */
    private void loadShifts() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2"))
                .generateCacheKey("getNormalDropdownOption", "2")
                .subscribe(new ResponseObserver<List<DropdownItem>>(
                        this,
                        getString(R.string.shift_data_get_error_hint)) {

                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> dropdownItems) {
                        super.dispose(code, dropdownItems);
                        if (code < 1) {
                            return;
                        }

                        if (dropdownItems != null && !dropdownItems.isEmpty()) {
                            // 如果数据不为空，如果是从任务扫码进入，且对应班次数据不为空的时候，则用
                            // tour 选中对应的数据，否则默认选中第一个
                            if (fromTaskScan && tour != null) {
                                for (DropdownItem dropdownItem : dropdownItems) {
                                    if (tour.equals(dropdownItem.getId())) {
                                        dropdownItem.setChosen(true);
                                        break;
                                    }
                                }
                            } else {
                                dropdownItems.get(0).setChosen(true);
                            }
                        }
                        shiftAdapter.updateAll(dropdownItems);
                    }
                });
    }

    /**
     * Clears the form after a successful save. The task row becomes editable again, the production
     * person falls back to the logged-in user, and the quantities, note, defect rows and custom
     * values are emptied.
     */
    private void resetForm(List<ReportCustomDataEntity> customData) {
        // 移除任务输入框文本
        taskNo = null;
        tvTask.setText(null);
        llTask.setEnabled(true);
        anchorImage.setVisibility(View.VISIBLE);
        setProductionPerson(UserSession.getUserId(), UserSession.getUserName());
        // setTextNoListen keeps the text watchers quiet, so recalcHegeQty is not triggered while
        // the box fields are cleared one by one.
        etHegeTrailBox.setTextNoListen("");
        etUnitBoxQty.setTextNoListen("");
        etHeGeBoxQty.setTextNoListen("");
        etHegeQty.setTextNoListen("");
        etBadQty.setTextNoListen("");
        etNote.setText("");
        badAdapter.setList(null);
        // 移除自定义字段输入内容
        if (customItems != null) {
            for (ReportCustomDataEntity item : customItems) {
                item.setValue(null);
            }
            customAdapter.notifyItemRangeChanged(0, customItems.size());
        } else {
            buildCustomItems(customData);
        }
        String format = ResourceUtils.getString(R.string.total_count_tiao_format);
        tvTotal.setText(String.format(format, 0));
        llBad.setVisibility(View.GONE);
    }

    /**
     * Stores the comma-joined ids and shows the names. A count hint is considered only when the
     * names are at least 15 characters long and contain more than one comma-separated entry. For
     * example, "Li Lei,Han Meimei" has 17 characters and 2 entries.
     */
    private void setProductionPerson(String personIds, String personNames) {
        personId = personIds;
        tvProductionPerson.setText(personNames);
        if (TextUtils.isEmpty(personNames) || personNames.length() < 15) {
            tvAllPerson.setText(null);
        } else {
            int len = personNames.split(",").length;
            if (len <= 1) {
                tvAllPerson.setText(null);
            } else {
                updatePersonCountHint(len);
                // Before measurement the TextView may have no layout and so no ellipsis
                // information. The hint is therefore computed now and again after the next layout
                // pass; the listener removes itself so it runs only once.
                tvProductionPerson.getViewTreeObserver().
                        addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                tvProductionPerson.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                updatePersonCountHint(len);
                            }
                        });
            }
        }
    }

    /**
     * Writes the picked reason into the row whose popup is open. It redraws that row only if the
     * row is still in the adapter's list.
     */
    private void setBadReasonForCurrent(String reasonId, String reasonName) {
        if (currentBadEntity != null) {
            currentBadEntity.setBadReasonId(reasonId);
            currentBadEntity.setBadReason(reasonName);
            int index = badAdapter.getData().indexOf(currentBadEntity);
            if (index > -1) {
                badAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Mirrors the sum of row counts into etBadQty unless the user has typed there; typed content
     * always wins. A zero sum clears the field, except when it is already empty.
     */
    private void updateBadQtyField(int sum) {
        if (etBadQty.isUserEnterContent()) {
            return;
        }

        if (sum == 0 && etBadQty.isTextEmpty()) {
            return;
        }

        if (sum == 0) {
            etBadQty.setTextNoListen(null);
        } else {
            String text = String.valueOf(sum);
            etBadQty.setTextNoListen(text);
            // Keeps the cursor at the end when the field is focused, because the replaced text
            // would otherwise move it.
            if (etBadQty.hasFocus()) {
                etBadQty.setSelection(text.length());
            }
        }
    }

    /**
     * Shows the total-person label only when the last line of tvProductionPerson is ellipsized,
     * meaning some names are hidden. Without a layout, or with no ellipsis, the label is cleared.
     */
    private void updatePersonCountHint(int len) {
        Layout layout = tvProductionPerson.getLayout();
        if (layout != null) {
            int currentLines = layout.getLineCount();

            int ellipsisCount = layout.getEllipsisCount(currentLines - 1);
            if (ellipsisCount > 0) {
                String format = ResourceUtils.getString(R.string.total_person_format_label);
                tvAllPerson.setText(String.format(format, len));
            } else {
                tvAllPerson.setText(null);
            }
        } else {
            tvAllPerson.setText(null);
        }
    }

    /**
     * Steps a row's count by one, with a floor of 1. For example, a count of 1 minus one stays 1,
     * so a row can never reach the zero that findFirstInvalidBadIndex rejects. Then it refreshes
     * the row and the bad-quantity field.
     */
    private void changeBadCount(boolean addByOne, int position) {
        ASSY_ReportBadDataEntity badDataEntity =
                badAdapter.getData().get(position);
        if (addByOne) {
            badDataEntity.setCount(badDataEntity.getCountNonNull() + 1);
        } else {
            int finalCount = badDataEntity.getCountNonNull() - 1;
            if (finalCount < 1) {
                finalCount = 1;
            }
            badDataEntity.setCount(finalCount);
        }
        badAdapter.notifyItemChanged(position);
        updateBadQtyField(sumBadCount());
    }

    /**
     * Asks the server to check the report before it is saved, passing null and "0" as they are.
     * The observer keeps reportJson so the same string can later be sent by addNoRecordReport. The
     * activity is passed twice: once as itself for the callbacks and once as the base type the
     * superclass expects.
     */
    private void checkProcess(String reportJson) {
        Api.getAssembleApi().checkProcess(
                null, reportJson,
                "0", taskNo).compose(RxSchedulers.applySchedulers())
                .subscribe(new CheckProcessObserver(this, this,
                        getString(R.string.response_error), reportJson)
                        .setLoadingView(getString(R.string.please_wait)));
    }


    /**
     * Validates in a fixed order: shift, task, production person, quantities, defect rows, then
     * the typed bad total. It stops at the first failure with a toast and, where possible, scrolls
     * to the field. Then it builds the JSON and sends it to checkProcess.
     */
    private void submitReport() {
        if (!(shiftAdapter.getSelectedItem() != null)) {
            ToastUtils.showNormalToast(getString(R.string.shift_hint_text));
            return;
        }

        if (TextUtils.isEmpty(taskNo)) {
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild(llTask));
            ToastUtils.showNormalToast(getString(R.string.please_choose_task_hint));
            return;
        }

        if (TextUtils.isEmpty(personId)) {
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild(rlProductionPerson));
            ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
            return;
        }

        int hegeQty = NumberFormatUtils.parseInt(etHegeQty.getText().toString().trim());
        int badQty = NumberFormatUtils.parseInt(etBadQty.getText().toString().trim());

        int sumBadCount = sumBadCount();

        // All three quantities may be zero only when some custom field of type "1" or "2" holds a
        // value.
        if (!hasCustomValue(customItems)) {
            if (hegeQty == 0 && badQty == 0 && sumBadCount == 0) {
                lazyColumn.scrollToPosition(lazyColumn.indexOfChild((View) etHeGeBoxQty.getParent()));
                ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
                return;
            }
        }

        int invalidBadIndex = findFirstInvalidBadIndex();
        if (invalidBadIndex != -1) {
            rvBad.scrollToPosition(invalidBadIndex);
            ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
            return;
        }

        // An empty etBadQty means the rows decide: badQty becomes their sum. A typed total must be
        // at least the row sum. For example, typed 5 with rows 3 and 4 (sum 7) is rejected, while
        // typed 5 with a single row of 3 sends 5.
        if (etBadQty.isTextEmpty()) {
            badQty = sumBadCount;
        } else {
            if (sumBadCount > badQty) {
                lazyColumn.scrollToPosition(lazyColumn.indexOfChild((View) etBadQty.getParent()));
                ToastUtils.showNormalToast(getString(R.string.report_detail_count_over_total_hint2));
                return;
            }
        }

        String note = etNote.getText().toString().trim();

        // The three box fields are sent as raw trimmed text, not parsed numbers, alongside the
        // computed qualified quantity.
        String standardPackage = etHeGeBoxQty.getText().toString().trim();
        String unitPackage = etUnitBoxQty.getText().toString().trim();
        String mantissaPackage = etHegeTrailBox.getText().toString().trim();
        JSONArray data = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            String date = DateTimeUtils.formatDay(calendarView.getSelectedDate());
            jsonObject.put("date", date);
            DropdownItem selectedItem = shiftAdapter.getSelectedItem();
            if (selectedItem != null) {
                jsonObject.put("shiftId", selectedItem.getId());
            }

            jsonObject.put("taskNo", taskNo);
            jsonObject.put("processId", processId);
            jsonObject.put("processName", processName);
            jsonObject.put("personId", personId);
            jsonObject.put("qtyEligible", String.valueOf(hegeQty));
            jsonObject.put("qtyDefectiveProducts", String.valueOf(badQty));
            jsonObject.put("standardPackage", standardPackage);
            jsonObject.put("unitPackage", unitPackage);
            jsonObject.put("mantissaPackage", mantissaPackage);
            // Each custom field is added as a nested object under its own key. Its option values
            // are wrapped as objects with a single "value" entry.
            List<ReportCustomDataEntity> customDataEntities = customAdapter.getData();
            if (!CollectionUtils.isEmpty(customDataEntities)) {
                for (ReportCustomDataEntity reportCustomDataEntity : customDataEntities) {
                    JSONObject jsonObject2 = new JSONObject();
                    JSONArray jsonOptionArray = new JSONArray();
                    JSONObject json;
                    if (reportCustomDataEntity.getValues() != null) {
                        for (ReportCustomDataEntity.Values values : reportCustomDataEntity.getValues()) {
                            json = new JSONObject().put("value", values.getValue());
                            jsonOptionArray.put(json);
                        }
                    }
                    jsonObject2.put("key", reportCustomDataEntity.getKey())
                            .put("name", reportCustomDataEntity.getName())
                            .put("value", reportCustomDataEntity.getValue())
                            .put("enabled", reportCustomDataEntity.getEnabled())
                            .put("sortCode", reportCustomDataEntity.getSortCode())
                            .put("type", reportCustomDataEntity.getType())
                            .put("values", jsonOptionArray);
                    jsonObject.put(reportCustomDataEntity.getKey(), jsonObject2);
                }
            }
            jsonObject.put("note", note);

            // One object per defect row. count is left out when the row's count is null, and
            // badData is added only when there is at least one row.
            JSONArray reasons = new JSONArray();
            List<ASSY_ReportBadDataEntity> badData = badAdapter.getData();
            for (ASSY_ReportBadDataEntity item : badData) {
                JSONObject badObject = new JSONObject();
                badObject.put("badReasonId", item.getBadReasonId());
                if (item.getCount() != null) {
                    badObject.put("count", String.valueOf(item.getCount()));
                }
                reasons.put(badObject);
            }
            if (reasons.length() > 0) {
                jsonObject.put("badData", reasons);
            }
            data.put(jsonObject);
        } catch (JSONException e) {
            LogUtils.logExceptionDefault(e);
        }

        String s = data.toString();

        checkProcess(s);
    }

    /**
     * Adds a row with count 1 at the end, or removes the row at position. Then it refreshes the
     * row-count label, the section's visibility and the bad-quantity field.
     */
    private void updateBadRow(final boolean addMode, int position) {
        List<ASSY_ReportBadDataEntity> data = badAdapter.getData();
        if (addMode) {
            ASSY_ReportBadDataEntity entry = new ASSY_ReportBadDataEntity();
            entry.setCount(1);
            data.add(entry);
            badAdapter.notifyItemInserted(position);
        } else {
            badAdapter.getData().remove(position);
            badAdapter.notifyItemRemoved(position);
        }

        int size = data.size();
        String format = ResourceUtils.getString(R.string.total_count_tiao_format);
        // The label shows the number of rows, not their sum. For example, two rows with counts 3
        // and 4 show 2 here, while etBadQty gets 7.
        tvTotal.setText(String.format(format, size));

        // With no rows left, the defect section is hidden, matching its state after resetForm.
        if (size == 0) {
            llBad.setVisibility(View.GONE);
        } else {
            llBad.setVisibility(View.VISIBLE);
        }

        updateBadQtyField(sumBadCount());
    }

    /**
     * Shows the reason popup centred over the screen, dimming it with viewMask until
     * onBadReasonDismiss hides the mask. The popup is created once and gets fresh data and the
     * current row's selection on every call.
     */
    private void showBadReasonPopup() {
        if (badReasonPopup == null) {
            View popupRoot = LayoutInflater.from(context)
                    .inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.adaptView(popupRoot);

            badReasonPopup = new PopupWindow(ScreenUtils2.dp2px(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            badReasonPopup.setContentView(popupRoot);

            RecyclerView rv = popupRoot.findViewById(R.id.rv);

            badReasonAdapter = new BadReasonAdapter(context, badReasons);
            rv.setAdapter(badReasonAdapter);
            badReasonAdapter.setOnItemClickListener(this::onBadReasonSelected);
            badReasonPopup.setContentView(popupRoot);
            badReasonPopup.setFocusable(true);
            // A background drawable is set alongside focusable, which lets the popup close on an
            // outside touch.
            badReasonPopup.setBackgroundDrawable(new ColorDrawable());
            badReasonPopup.setOnDismissListener(() -> ASSY_NoRecordReportWorkForBoxActivity.this.onBadReasonDismiss());
            badReasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);
        }

        viewMask.setVisibility(View.VISIBLE);
        // Lists of more than 18 reasons get a fixed height of 950dp so the list scrolls. Shorter
        // lists wrap their content.
        if (badReasons != null && badReasons.size() > 18) {
            badReasonPopup.setHeight(ScreenUtils2.dp2px(950));
        } else {
            badReasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        badReasonAdapter.setSelectedId(getCurrentBadReasonId());
        badReasonAdapter.updateAll(badReasons);
        badReasonPopup.showAtLocation(titleBar, Gravity.CENTER, 0, 0);
    }

    /**
     * A reason can be chosen only after a procedure, since reasons are loaded per processId. The
     * first click for a procedure loads the reasons, and later clicks reuse badReasons.
     */
    private void onBadReasonClick(int position) {

        // 如果没有选中工序，则提示选中工序
        if (TextUtils.isEmpty(processId)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_before_procedure));
        } else {
            currentBadEntity = badAdapter.getData().get(position);
            if (badReasons == null) {
                loadBadReasons(processId);
            } else {
                showBadReasonPopup();
            }
        }
    }

    /**
     * Keeps the raw list even when it is empty or null. Custom items are built only when there is
     * something to build.
     */
    private void setCustomData(List<ReportCustomDataEntity> data) {
        customData = data;
        if (CollectionUtils.isEmpty(customData)) {
            return;
        }

        buildCustomItems(customData);
    }

    private String getCurrentBadReasonId() {
        return (currentBadEntity == null) ? null : currentBadEntity.getBadReasonId();
    }

    /**
     * Loads the custom-field definitions once from initData; a code below 1 leaves rvCustom empty.
     */
    private void loadCustomData() {
        Api.getApi1().getProduceReportEntryCustom(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ReportCustomDataEntity>>(
                        this, null, false) {
                    @Override
                    public void dispose(int code, @Nullable List<ReportCustomDataEntity> reportCustomDataEntities) {
                        super.dispose(code, reportCustomDataEntities);
                        if (code < 1) {
                            return;
                        }
                        setCustomData(reportCustomDataEntities);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * @return 不良总数（为null视为0）
     */
    private int sumBadCount() {
        int sum = 0;
        List<ASSY_ReportBadDataEntity> data = badAdapter.getData();
        for (ASSY_ReportBadDataEntity entity : data) {
            sum += entity.getCountNonNull();
        }
        return sum;
    }


    /**
     * Public box-field readers: each parses its field's trimmed text, and recalcHegeQty combines
     * them.
     */
    public int getUnitBoxQty() {
        return NumberFormatUtils.parseInt(etUnitBoxQty.getText().toString().trim());
    }

    public boolean isTrailEmpty() {
        return com.belnoria.xiaozhuge.common.utils.StringUtils.isEmpty(etHegeTrailBox.getText().toString().trim());
    }

    public boolean isHeGeEmpty() {
        return com.belnoria.xiaozhuge.common.utils.StringUtils.isEmpty(etHeGeBoxQty.getText().toString().trim());
    }

    public boolean isUnitEmpty() {
        return com.belnoria.xiaozhuge.common.utils.StringUtils.isEmpty(etUnitBoxQty.getText().toString().trim());
    }

    /**
     * Recomputes the qualified quantity as trail + unit × box count. For example, trail 5, unit 20
     * and box count 3 give 5 + 20 * 3 = 65. If the unit or box-count field is empty, only the
     * trail is shown, and a trail of 0 leaves the field blank. All three fields empty clears it.
     */
    void recalcHegeQty() {
        if (taskNo == null) {
            return;
        }

        if (isTrailEmpty() && isUnitEmpty() && isHeGeEmpty()) {
            etHegeQty.setTextNoListen("");
            return;
        } else {
            int hegeBoxQty = getTrailQty();
            if (isUnitEmpty() || isHeGeEmpty()) {
                etHegeQty.setTextNoListen(hegeBoxQty > 0 ? String.valueOf(hegeBoxQty) : "");
            } else {
                int boxGuiGeQty = getUnitBoxQty();
                int heGeBoxQty = getHeGeQty();
                int total = hegeBoxQty + boxGuiGeQty * heGeBoxQty;
                etHegeQty.setTextNoListen(String.valueOf(total));
            }
        }
    }

    /**
     * Builds the editable copies shown in rvCustom, but only the first time; later calls with
     * customItems present do nothing.
     */
    public void buildCustomItems(List<ReportCustomDataEntity> list) {

        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        if (customItems == null) {
            customItems = new ArrayList<>();
            for (ReportCustomDataEntity item : list) {
                ReportCustomDataEntity newItem = new ReportCustomDataEntity(item.getKey(),
                        item.getName(), item.getValue(), item.getEnabled(), item.getSortCode(),
                        item.getType(), item.getValues());

                // Type "3" items start with conclusion type "0". They switch to "4" when there are
                // 1 to 3 conclusions whose combined names measure at most 12 width units.
                if ("3".equals(item.getType())) {
                    newItem.setConclusionType("0");
                    List<ReportCustomDataEntity.OptListConclusionEntity> optListConclusion = item.getOptListConclusion();
                    StringBuilder contentBuilder = new StringBuilder();
                    if (optListConclusion != null && optListConclusion.size() > 0 && optListConclusion.size() <= 3) {
                        for (ReportCustomDataEntity.OptListConclusionEntity optListConclusionEntity : optListConclusion) {
                            contentBuilder.append(optListConclusionEntity.getConclusionName());
                        }
                        if (!TextUtils.isEmpty(contentBuilder.toString())) {
                            int newLineCount = contentBuilder.length();
                            for (int index = 0; index < contentBuilder.length(); index++) {
                                // 非单字节字符按两个宽度计
                                if (contentBuilder.charAt(index) > '\u00ff') {
                                    newLineCount++;
                                }
                            }
                            if (newLineCount <= 12) {
                                newItem.setConclusionType("4");
                            }
                        }
                    }
                }
                customItems.add(newItem);
            }
            customAdapter.setList(customItems);
        }
    }


    @Override
    public void initData() {
        Intent intent = getIntent();
        // A scan-launched screen arrives with its task, product name and tour. tour is used by
        // loadShifts to preselect the shift.
        fromTaskScan = intent.getBooleanExtra("taskScan", false);

        String taskNo = intent.getStringExtra("taskNo");
        this.taskNo = taskNo;
        String name = intent.getStringExtra("productName");
        this.tour = intent.getStringExtra("tour");
        // With a scanned task and name, the task row is locked and its procedures are loaded right
        // away. loadTaskDetail is not called here, so the box fields start empty.
        if (fromTaskScan && taskNo != null && name != null) {
            tvTask.setText(name);
            llTask.setEnabled(false);
            anchorImage.setVisibility(View.GONE);
            procedureView.setEditMode(true, false, true);
            loadProcedures(taskNo);
        }


        // The selectable dates run from one year back to tomorrow.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar lastYearCalendar = Calendar.getInstance();
        lastYearCalendar.add(Calendar.YEAR, -1);

        calendarView.init(lastYearCalendar.getTime(), tomorrow.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE);
        // Today is selected by default.
        calendarView.selectDate(new Date());

        shiftAdapter = new DropdownChoiceAdapter<>(context, null);
        rvShift.setAdapter(shiftAdapter);

        String format = ResourceUtils.getString(R.string.total_count_tiao_format);
        tvTotal.setText(String.format(format, 0));

        // The production person defaults to the logged-in user, the same default resetForm
        // restores.
        personId = UserSession.getUserId();
        tvProductionPerson.setText(UserSession.getUserName());

        badAdapter = new ASSY_ReportBoxModeBadAdapter(rvBad,
                true, 1, null);
        rvBad.setAdapter(badAdapter);

        customAdapter = new ReportWorkCustomItemAdapter(rvCustom, null);
        rvCustom.setAdapter(customAdapter);

        // Both requests run independently. The shift list fills shiftAdapter, and the custom
        // fields fill rvCustom.
        loadShifts();
        loadCustomData();
    }

    @Override
    public void initEvent() {
        // The three box-field watchers all feed recalcHegeQty, so editing any one of them updates
        // the qualified quantity.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        llTask.setOnClickListener(this::onTaskClick);
        rlProductionPerson.setOnClickListener(this::onProductionPersonClick);
        llAdd.setOnClickListener(this::onAddBadClick);
        ivHintHegeBoxQty.setOnClickListener(this::onHintClick);
        badAdapter.setOnItemChildClickListener(this::onBadItemChildClick);
        badAdapter.setListener(this::onBadEntityChanged);
        btnSubmit.setOnClickListener(this::onSubmitClick);
        etUnitBoxQty.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                ASSY_NoRecordReportWorkForBoxActivity.this.recalcHegeQty();
            }
        });

        etHeGeBoxQty.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                ASSY_NoRecordReportWorkForBoxActivity.this.recalcHegeQty();
            }
        });

        etHegeTrailBox.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                ASSY_NoRecordReportWorkForBoxActivity.this.recalcHegeQty();
            }
        });
        procedureView.setOnClickListener(this::onProcedureClick);
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        // Binds the views only; the adapters are created later in initData.
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
        rvShift = (RecyclerView) findViewById(R.id.rv_shift);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        viewMask = (ViewMask) findViewById(R.id.view_mask);
        lazyColumn = (LazyColumn) findViewById(R.id.lazy_column);
        tvTask = (TextView) findViewById(R.id.tv_task);
        llTask = (LinearLayout) findViewById(R.id.ll_task);
        anchorImage = (ImageView) findViewById(R.id.anchor13);
        etUnitBoxQty = (GExtendEditText) findViewById(R.id.et_unit_box_qty);
        tvProductionPerson = (TextView) findViewById(R.id.tv_production_person);
        tvAllPerson = (TextView) findViewById(R.id.tv_all_person);
        rlProductionPerson = (RelativeLayout) findViewById(R.id.rl_production_person);
        etHeGeBoxQty = (GExtendEditText) findViewById(R.id.et_he_ge_box_qty);
        etHegeTrailBox = (GExtendEditText) findViewById(R.id.et_hege_trail_box);
        etHegeQty = (GExtendEditText) findViewById(R.id.et_hege_qty);
        etBadQty = (GExtendEditText) findViewById(R.id.et_bad_qty);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        llAdd = (LinearLayout) findViewById(R.id.ll_add);
        rvBad = (AdapterView) findViewById(R.id.rv_bad);
        llBad = (LinearLayout) findViewById(R.id.ll_bad);
        etNote = (GExtendEditText) findViewById(R.id.et_note);
        rvCustom = (AdapterView) findViewById(R.id.rv_custom);
        ivHintHegeBoxQty = (ImageView) findViewById(R.id.iv_hint_hege_box_qty);

        /* 选择工序 */
        procedureView = (GExtendChooseItemView) findViewById(R.id.civ_procedure);
        // Set again with a different last argument once a task is known, in initData and in
        // onActivityResult.
        procedureView.setEditMode(true, false, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1: {
                TaskChosenEntity chosenTask = data.getParcelableExtra("chosenTask");
                if (chosenTask == null) {
                    break;
                }
                String chosenTaskNo = chosenTask.getTaskNo();

                // A different task (with empty and null treated as equal) replaces the name and
                // reloads its detail, which refills the box fields. Procedures are reloaded even
                // for the same task, and that reload clears the defect rows.
                if (!StringUtils.equalsTreatingEmptyAsEqual(chosenTaskNo, taskNo)) {
                    this.taskNo = chosenTaskNo;
                    this.tvTask.setText(chosenTask.getProductName());
                    loadTaskDetail(chosenTaskNo);
                }
                procedureView.setEditMode(true, false, true);
                // 根据任务获取可报工工序
                loadProcedures(chosenTaskNo);
            }
            break;

            case 2: {
                ArrayList<UserEntity> result =
                        data.getParcelableArrayListExtra("chosenData");

                // Joins the chosen users' ids and names, each with commas, into a two-element
                // array of ids and names.
                String[] joinedIdAndName = StringUtils.joinTwoColumnsWithSeparators(
                        result, ",", ",",
                        UserEntity::getId, UserEntity::getName);

                setProductionPerson(joinedIdAndName[0], joinedIdAndName[1]);
            }
            break;


        }
    }

    /**
     * Parsed trail field, used as the base of recalcHegeQty.
     */
    public int getTrailQty() {
        return NumberFormatUtils.parseInt(etHegeTrailBox.getText().toString().trim());
    }

    public int getHeGeQty() {
        return NumberFormatUtils.parseInt(etHeGeBoxQty.getText().toString().trim());
    }

    @Override
    public int getLayoutId() {
        return R.layout.assy_activity_no_record_report_work_for_box_mode;
    }

}
