/*
 * Lets a user file an assembly work report without a prior record. The form collects a date, a
 * shift, a task and its procedure, production persons, good and defective quantities, itemised
 * defect rows with reasons, custom fields and a note. initData loads shifts and custom fields.
 * Choosing a task loads its procedures. Defect reasons are fetched only when a row's reason is
 * tapped, then kept in badReasons until the task or procedure changes. submitReport validates the
 * form and turns it into a one-element JSON array for checkProcess2; ProcessCheckObserver then
 * submits it through submitNoRecordReport, immediately or after the user confirms a tip.
 */
package com.belnoria.xiaozhuge.assembly.reportwork;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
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
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.reportwork.adapter.ASSY_ReportBadAdapter;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ProcedureEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportBadDataEntity;
import com.belnoria.xiaozhuge.assembly.task.ASSY_ChooseTaskListActivity;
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
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import adapter.BadReasonAdapter;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

public class ASSY_NoRecordReportWorkActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private CalendarPickerView calendarView;
    private Button submitButton;
    private ViewMask viewMask;
    private RecyclerView shiftRecycler;
    private LazyColumn lazyColumn;
    private LinearLayout taskLayout;
    private TextView taskText;
    private TextView personText;
    private RelativeLayout personLayout;
    private ExtendEditText hegeQtyEdit;
    private ExtendEditText badQtyEdit;
    private TextView totalText;
    private LinearLayout addLayout;
    private AdapterView badRecycler;
    private LinearLayout badLayout;
    private ExtendEditText noteEdit;
    private TextView allPersonText;
    private AdapterView customRecycler;
    private GExtendChooseItemView procedureView;
    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;
    private ASSY_ReportBadAdapter badAdapter;
    private BadReasonAdapter reasonAdapter;
    private PopupWindow reasonPopup;
    private ReportWorkCustomItemAdapter customAdapter;
    /**
     * Set either automatically by loadProcedures when a task has exactly one procedure or by
     * onProcedureSelected; onReasonClick refuses to open reasons while it is empty.
     */
    private String processId;
    private String processName;
    /**
     * Set from the task chooser result and cleared by resetForm; submitReport stops with a hint
     * while it is empty.
     */
    private String taskNo;
    /**
     * Comma-joined user ids, starting as the logged-in user; personText holds the matching
     * comma-joined names.
     */
    private String personIds;
    /**
     * 当前点击修改原因的数据
     */
    private ASSY_ReportBadDataEntity editingBadData;
    /**
     * Stays null until a task's procedures load, and onProcedureClick shows a hint instead of the
     * list while it is null.
     */
    private List<ASSY_ProcedureEntity> procedures;
    /**
     * Null means the reasons for the current processId still have to be requested; it is also set
     * to null when the server returns no reasons, so those get requested again on the next tap.
     */
    private List<DropdownItem> badReasons;
    /**
     * Copies built once by buildCustomItems; resetForm clears their values in place instead of
     * rebuilding them.
     */
    private List<ReportCustomDataEntity> customItems;
    /**
     * 加载到的自定义字段数据
     */
    private List<ReportCustomDataEntity> pendingCustomData;

    @Override
    public int getLayoutId() {
        return R.layout.assy_activity_no_record_report_work;
    }

    @Override
    public void initData() {
        // The selectable range runs from one year back to one day ahead of now, and today is
        // preselected in single-selection mode.
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.DAY_OF_YEAR, 1);
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.YEAR, -1);
        calendarView.init(minCalendar.getTime(), maxCalendar.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE);
        calendarView.selectDate(new Date());

        // Starts with no data; loadShifts fills it asynchronously.
        shiftAdapter = new DropdownChoiceAdapter<DropdownItem>(context, null);
        shiftRecycler.setAdapter(shiftAdapter);

        totalText.setText(String.format(ResourceUtils.getString(R.string.total_count_tiao_format), 0));

        // The production person defaults to the logged-in user until the chooser returns another
        // selection.
        personIds = UserSession.getUserId();
        personText.setText(UserSession.getUserName());

        badAdapter = new ASSY_ReportBadAdapter(badRecycler, true, 1, null);
        badRecycler.setAdapter(badAdapter);

        customAdapter = new ReportWorkCustomItemAdapter(customRecycler, null);
        customRecycler.setAdapter(customAdapter);

        // Both requests run independently; neither waits for the other.
        loadShifts();
        loadCustomData();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        taskLayout.setOnClickListener(this::onTaskClick);
        personLayout.setOnClickListener(this::onPersonClick);
        addLayout.setOnClickListener(this::onAddBadClick);

        // Child clicks on a defect row are routed by view id, and data changes inside a row
        // recompute the defective quantity.
        badAdapter.setOnItemChildClickListener(this::onBadItemChildClick);
        badAdapter.setListener(this::onBadDataChanged);

        submitButton.setOnClickListener(this::onSubmitClick);
        procedureView.setOnClickListener(this::onProcedureClick);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onTaskClick(View view) {
        Intent intent = new Intent(context, ASSY_ChooseTaskListActivity.class);
        intent.putExtra("isSingleChoose", true);
        intent.putExtra("chosenTask", new TaskChosenEntity(taskNo));
        // Request code 1 routes the chooser's result to the task branch of onActivityResult, which
        // reads the chosenTask extra back.
        startActWithIntentForResult(intent, 1);
    }

    private void onPersonClick(View view) {
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_production_person_hint));
        // The current ids and displayed names go along so the chooser receives the existing
        // selection; its result comes back under request code 2.
        intent.putExtra("chosenDataIds", personIds);
        intent.putExtra("chosenDataNames", personText.getText().toString());
        intent.putExtra("businessType", UserSession.getBusinessKey());
        startActWithIntentForResult(intent, 2);
    }

    private void onAddBadClick(View view) {
        // Passing the current size as the position means the new row is appended and
        // notifyItemInserted gets the index it actually landed at.
        updateBadItems(true, badAdapter.getData().size());
    }

    private void onBadItemChildClick(BaseQuickAdapter adapter, View view, int pos) {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            updateBadItems(false, pos);
        } else if (id == R.id.ll_reason) {
            onReasonClick(pos);
        } else if (id == R.id.iv_sub) {
            adjustBadCount(false, pos);
        } else if (id == R.id.iv_add) {
            adjustBadCount(true, pos);
        } else if (id == R.id.iv_restore) {
            ASSY_ReportBadDataEntity item = badAdapter.getData().get(pos);
            item.setCount(1);
            item.setBadReason(null);
            item.setBadReasonId(null);
            badAdapter.notifyItemChanged(pos);
            fillBadQty(getBadQtyTotal());
        }
    }

    private void onBadDataChanged(ASSY_ReportBadDataEntity data) {
        fillBadQty(getBadQtyTotal());
    }

    private void onSubmitClick(View view) {
        submitReport();
    }

    private void onProcedureSelected(int pos, ASSY_ProcedureEntity data) {
        // Picking the same procedure again changes nothing. A different one invalidates the cached
        // reasons and every row, because reasons are loaded per procedure.
        if (!data.getProcessId().equals(processId)) {
            processId = data.getProcessId();
            processName = data.getProcessName();
            procedureView.setText(data.getProcessName());

            // 清空不良原因
            badReasons = null;
            badAdapter.getData().clear();
            badAdapter.notifyDataSetChanged();
            totalText.setText(String.format(ResourceUtils.getString(R.string.total_count_tiao_format), 0));
            badQtyEdit.setText("");
        }
    }

    private void onProcedureClick(View view) {
        if (procedures == null) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.please_choose_task_hint));
            return;
        }
        DialogUtils.showListDialog(this, procedures, this::onProcedureSelected);
    }

    /**
     * Package-private so ProcessCheckObserver and ProcessTipClickListener can call it. The
     * argument is the JSON report array built by submitReport and passed on through checkProcess2.
     */
    void submitNoRecordReport(String taskNo) {
        Api.getAssembleApi()
                .addNoRecordReportWork(taskNo, "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.report_work_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object response) {
                        super.dispose(code, response);
                        // Any code below 1 is treated as a failure and leaves the form filled in.
                        // On success, resetForm clears it for the next report.
                        if (code < 1) {
                            return;
                        }
                        resetForm(pendingCustomData);
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                    }
                }.setLoadingView((getString(R.string.please_wait))));
    }

    private void loadProcedures(String taskNo) {
        Api.getAssembleApi().listReportProcessByTaskNo(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ASSY_ProcedureEntity>>(this, getString(R.string.response_error)) {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void dispose(int code, @Nullable List<ASSY_ProcedureEntity> response) {
                        // A failed or empty response returns before anything is touched, so the
                        // previous task's procedures, selection and rows stay in place.
                        if (code < 1 || response == null) {
                            return;
                        }
                        procedures = response;

                        // With exactly one procedure it is selected automatically. With zero or
                        // several, the selection is cleared so the user must pick one before
                        // adding reasons.
                        if (response.size() == 1) {
                            procedureView.setText(response.get(0).getProcessName());
                            processId = response.get(0).getProcessId();
                            processName = response.get(0).getProcessName();
                        } else {
                            procedureView.setText("");
                            processId = null;
                            processName = null;
                        }

                        // 清空不良原因
                        badReasons = null;
                        badAdapter.getData().clear();
                        badAdapter.notifyDataSetChanged();
                        totalText.setText(String.format(ResourceUtils.getString(R.string.total_count_tiao_format), 0));
                        badQtyEdit.setText("");
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void loadBadReasons(String processId) {
        String key = UserUtils.getKey();

        // The cache key includes processId, so each procedure's reasons are cached separately, and
        // entries expire after 5 × 60 × 1000 = 300000 ms, five minutes.
        Requester.request(Api.getApi1().getNormalDropdownOption(key, "11", processId))
                .generateCacheKey("getNormalDropdownOption", "11", processId)
                .requestStrategy(3)
                .expires(5 * 60 * 1000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<DropdownItem>> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }
                        // The popup opens in both branches, so the user sees an empty list rather
                        // than nothing when a procedure has no reasons.
                        if (response == null || response.getData() == null || response.getData().size() == 0) {
                            badReasons = null;
                            showReasonPopup();
                        } else {
                            badReasons = response.getData();
                            showReasonPopup();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void loadShifts() {
        String key = UserUtils.getKey();

        Requester.request(Api.getApi1().getNormalDropdownOption(key, "2"))
                .generateCacheKey("getNormalDropdownOption", "2")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.shift_data_get_error_hint)) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }
                        // The first shift is marked chosen as the default, so the shift check in
                        // submitReport passes without a tap once shifts exist.
                        if (response != null && !response.isEmpty()) {
                            response.get(0).setChosen(true);
                        }
                        shiftAdapter.updateAll(response);
                    }
                });
    }

    /**
     * Clears task, persons, quantities, note, custom values and defect rows for the next report;
     * the date and shift selection are left unchanged.
     */
    private void resetForm(List<ReportCustomDataEntity> customData) {
        taskNo = null;
        taskText.setText(null);
        setPersons(UserSession.getUserId(), UserSession.getUserName());
        hegeQtyEdit.setText("");
        badQtyEdit.setText("");
        noteEdit.setText("");
        // If the items were already built, their values are nulled in place and redrawn. Otherwise
        // they are built from customData, which buildCustomItems ignores when it is null or empty.
        if (customItems != null) {
            for (ReportCustomDataEntity data : customItems) {
                data.setValue(null);
            }
            customAdapter.notifyItemRangeChanged(0, customItems.size());
        } else {
            buildCustomItems(customData);
        }
        badAdapter.setList(null);
        totalText.setText(String.format(ResourceUtils.getString(R.string.total_count_tiao_format), 0));
        badLayout.setVisibility(View.GONE);
    }

    private void setPersons(String ids, String names) {
        personIds = ids;
        personText.setText(names);

        // Names shorter than 15 characters are assumed to fit and get no count label. For longer
        // text the comma-separated names are counted, and a single name also gets no label.
        if (!TextUtils.isEmpty(names) && names.length() >= 15) {
            String[] split = names.split(",");
            int count = split.length;
            if (count <= 1) {
                allPersonText.setText(null);
            } else {
                // The count is checked now and again after the next layout pass, because
                // personText's Layout may be missing or stale until the new text is laid out. The
                // listener removes itself so it runs only once.
                showTotalPersonCount(count);
                personText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        personText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        showTotalPersonCount(count);
                    }
                });
            }
        } else {
            allPersonText.setText(null);
        }
    }

    private void onReasonClick(int position) {
        if (TextUtils.isEmpty(processId)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_before_procedure));
        } else {
            // The row is stored before any request starts, so the asynchronous reason load and the
            // popup still know which row they are filling.
            editingBadData = badAdapter.getData().get(position);
            // Reasons are requested once per procedure; later taps reuse the cached list.
            if (badReasons == null) {
                loadBadReasons(processId);
            } else {
                showReasonPopup();
            }
        }
    }

    private String getSelectedReasonId() {
        return editingBadData == null ? null : editingBadData.getBadReasonId();
    }

    private void showReasonPopup() {
        // The popup and its adapter are built on first use and reused afterwards. Later calls only
        // refresh the height, the chosen id and the list.
        if (reasonPopup == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.adaptView(view);

            // The width is 835 layout units scaled through ScreenUtils2.
            reasonPopup = new PopupWindow(ScreenUtils2.toScreenSize(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            reasonPopup.setContentView(view);

            RecyclerView recyclerView = view.findViewById(R.id.rv);
            recyclerView.setAdapter(reasonAdapter = new BadReasonAdapter(context, badReasons));
            reasonAdapter.setOnItemClickListener(this::onReasonItemClick);

            reasonPopup.setContentView(view);
            reasonPopup.setFocusable(true);
            reasonPopup.setBackgroundDrawable(new ColorDrawable());
            // The mask shown before each display is hidden again whenever the popup is dismissed,
            // however that happens.
            reasonPopup.setOnDismissListener(this::hidePopupMask);
            reasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);
        }

        viewMask.setVisibility(View.VISIBLE);

        // More than 18 reasons caps the popup at 950 scaled units; 18 or fewer let it wrap its
        // content.
        if (badReasons != null && badReasons.size() > 18) {
            reasonPopup.setHeight(ScreenUtils2.toScreenSize(950));
        } else {
            reasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Highlights the reason the edited row already has, or nothing for a new row.
        reasonAdapter.setChosenId(getSelectedReasonId());
        reasonAdapter.updateAll(badReasons);

        reasonPopup.showAtLocation(titleBar, Gravity.CENTER, 0, 0);
    }

    private void hidePopupMask(){
        viewMask.setVisibility(View.GONE);
    }

    /**
     * 判断当前的不良原因是否已经存在对应的数据，即当前不良原因是否已经被选择了
     *
     * @param reasonId 原因id
     * @return true已经被选择
     */
    private boolean isReasonChosen(String reasonId) {
        // Rows without a reason never match, because equals is called on reasonId and not on the
        // row's id. For example, with rows A(reason r1) and B(none), editing B and picking r1
        // returns true, while editing A and picking r1 returns false.
        for (ASSY_ReportBadDataEntity data : badAdapter.getData()) {
            if (data != editingBadData && reasonId.equals(data.getBadReasonId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否填写了自定义字段
     *
     * @param customData 自定义字段
     * @return true表示填写了
     */
    private boolean hasCustomValue(List<ReportCustomDataEntity> customData) {
        // Null or empty lists count as nothing filled in.
        if (CollectionUtils.isEmpty(customData)) {
            return false;
        }
        for (ReportCustomDataEntity data : customData) {
            // Only types "1" and "2" are checked; entries of any other type never count as filled
            // in, whatever their value.
            if ("1".equals(data.getType()) || "2".equals(data.getType())) {
                if (!TextUtils.isEmpty(data.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void updateBadItems(boolean isAdd, int position) {
        List<ASSY_ReportBadDataEntity> data = badAdapter.getData();
        if (isAdd) {
            ASSY_ReportBadDataEntity entity = new ASSY_ReportBadDataEntity();
            entity.setCount(1);
            data.add(entity);
            badAdapter.notifyItemInserted(position);
        } else {
            badAdapter.getData().remove(position);
            badAdapter.notifyItemRemoved(position);
        }

        // The label counts rows, not quantities. Two rows with counts 3 and 4 show 2 while the
        // defective total becomes 7.
        int total = data.size();
        totalText.setText(String.format(ResourceUtils.getString(R.string.total_count_tiao_format), total));
        // The defect section is hidden whenever the last row is removed and shown again when one
        // is added.
        if (total == 0) {
            badLayout.setVisibility(View.GONE);
        } else {
            badLayout.setVisibility(View.VISIBLE);
        }

        fillBadQty(getBadQtyTotal());
    }

    private void adjustBadCount(boolean isAdd, int position) {
        ASSY_ReportBadDataEntity data = badAdapter.getData().get(position);
        if (isAdd) {
            data.setCount(data.getCountNonNull() + 1);
        } else {
            // The count never drops below 1. Pressing minus at 1 gives 0, which is clamped back to
            // 1.
            int count = data.getCountNonNull() - 1;
            data.setCount(count < 1 ? 1 : count);
        }
        badAdapter.notifyItemChanged(position);

        fillBadQty(getBadQtyTotal());
    }

    private void applyBadReason(String reasonId, String reasonName) {
        if (editingBadData != null) {
            editingBadData.setBadReasonId(reasonId);
            editingBadData.setBadReason(reasonName);
            // Looks the row up by position afterwards, because the list may have changed while the
            // popup was open; -1 means the row is gone and only the detached entity is updated.
            int indexOf = badAdapter.getData().indexOf(editingBadData);
            if (indexOf > -1) {
                badAdapter.notifyItemChanged(indexOf);
            }
        }
    }

    private int getBadQtyTotal() {
        int total = 0;

        for (ASSY_ReportBadDataEntity data : badAdapter.getData()) {
            // Adds up getCountNonNull for each row. Rows with counts 2 and 3 give 5.
            total += data.getCountNonNull();
        }

        return total;
    }

    private void fillBadQty(int total) {
        // Auto-filling stops once the user has typed a value, so a manual defective quantity is
        // never overwritten by row changes.
        if (badQtyEdit.isUserEnterContent()) {
            return;
        }

        // A zero total with an empty field needs no update, which avoids redundant setText calls.
        if (total == 0 && badQtyEdit.isTextEmpty()) {
            return;
        }

        if (total == 0) {
            badQtyEdit.setText(null);
        } else {
            String value = String.valueOf(total);
            badQtyEdit.setText(value);

            // Moves the cursor to the end only when the field has focus, so the user keeps typing
            // after the filled number.
            if (badQtyEdit.hasFocus()) {
                badQtyEdit.setSelection(value.length());
            }
        }
    }

    private int findInvalidBadIndex() {
        List<ASSY_ReportBadDataEntity> data = badAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            ASSY_ReportBadDataEntity item = data.get(i);

            // The first row with no reason or a count of 0 is reported so submitReport can scroll
            // to it. -1 means every row is complete.
            if (TextUtils.isEmpty(item.getBadReasonId()) || item.getCountNonNull() == 0) {
                return i;
            }
        }

        return -1;
    }

    private void onReasonItemClick(View view, int position) {
        DropdownItem reason = reasonAdapter.getData().get(position);
        // A reason already used by another row is rejected with a hint, and the popup stays open
        // for another pick.
        if (isReasonChosen(reason.getId())) {
            ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
        } else {
            applyBadReason(reason.getId(), reason.getName());
            reasonPopup.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                TaskChosenEntity task = data.getParcelableExtra("chosenTask");
                if (task != null) {
                    taskNo = task.getTaskNo();
                    taskText.setText(task.getProductName());

                    // The good quantity is prefilled only when connectWay is "2" or "3",
                    // taskStatus is "3", isReported is "0" and isOneTour is "1". All other tasks
                    // leave the field untouched.
                    boolean isSchedulingOrRelease = "3".equals(task.getConnectWay());
                    boolean isSchedulingOrCreate = "2".equals(task.getConnectWay());
                    boolean isTaskComplete = "3".equals(task.getTaskStatus());
                    if ((isSchedulingOrRelease || isSchedulingOrCreate) && isTaskComplete) {
                        if ("0".equals(task.getIsReported()) && "1".equals(task.getIsOneTour())) {
                            // An empty planQty counts as 0, and the result is floored at 0. Plan
                            // "100" with 7 defective gives 93, while an empty plan with 7
                            // defective gives -7, which becomes 0.
                            String planQty = !TextUtils.isEmpty(task.getPlanQty()) ? task.getPlanQty() : "0";
                            int hege = Integer.parseInt(planQty) - task.getDefectiveQty();
                            hege = Math.max(hege, 0);
                            hegeQtyEdit.setText(String.valueOf(hege));
                            hegeQtyEdit.setSelection(hegeQtyEdit.getText().length());
                        }
                    }
                    procedureView.setEditMode(true, false, true);
                    // The task's procedures are loaded after every task pick, even when the same
                    // task is chosen again, and that load clears the defect rows.
                    loadProcedures(taskNo);
                }
            } else if (requestCode == 2) {
                List<UserEntity> users = data.getParcelableArrayListExtra("chosenData");
                // Returns ids and names as two comma-joined strings in matching order. Two users
                // give ids "a,b" and their names in the same order.
                String[] idsAndNames = StringUtils.joinTwoColumnsWithSeparators(users, ",", ",", UserEntity::getId, UserEntity::getName);
                this.setPersons(idsAndNames[0], idsAndNames[1]);
            }
        }
    }

    private void showTotalPersonCount(int count) {
        Layout layout = personText.getLayout();
        // Shows the total-persons label only when personText's last line is ellipsized, meaning
        // some names are cut off.
        if (layout != null && layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
            allPersonText.setText(String.format(ResourceUtils.getString(R.string.total_person_format_label), count));
        } else {
            allPersonText.setText(null);
        }
    }

    /**
     * The parameter shadows the taskNo field. It is the JSON report array from submitReport and
     * goes to ProcessCheckObserver, while this.taskNo is the chosen task number sent alongside it.
     */
    private void checkProcess2(String taskNo) {
        Api.getAssembleApi().checkProcess(null, taskNo, "0", this.taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ProcessCheckObserver(this, this,
                        getString(R.string.response_error), taskNo)
                        .setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The checks run in a fixed order: shift, task, persons, some quantity or custom value,
     * complete defect rows, and then the defective quantity against the rows. The first failing
     * check scrolls to its section, shows a hint and stops.
     */
    private void submitReport() {
        if (shiftAdapter.getSelectedItem() == null) {
            ToastUtils.showNormalToast(getString(R.string.shift_hint_text));
            return;
        }
        if (TextUtils.isEmpty(taskNo)) {
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild(taskLayout));
            ToastUtils.showNormalToast(getString(R.string.please_choose_task_hint));
            return;
        }
        JSONArray array = new JSONArray();
        if (TextUtils.isEmpty(personIds)) {
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild(personLayout));
            ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
            return;
        }

        int hegeQty = NumberFormatUtils.parseInt(hegeQtyEdit.getText().toString().trim());
        int badQty = NumberFormatUtils.parseInt(badQtyEdit.getText().toString().trim());
        int totalBadCount = getBadQtyTotal();
        boolean hasCustomValue = hasCustomValue(customItems);
        // Rejects a report where nothing was entered. Good 0, defective 0, no rows and no filled
        // type "1" or "2" custom field all together trigger the hint.
        if (!hasCustomValue && hegeQty == 0 && badQty == 0 && totalBadCount == 0) {
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild(((View) hegeQtyEdit.getParent())));
            ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
            return;
        }

        int invalidBadIndex = findInvalidBadIndex();
        if (invalidBadIndex != -1) {
            badRecycler.scrollToPosition(invalidBadIndex);
            ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
            return;
        }

        // An empty defective field takes the row total. A filled field must be at least that
        // total: rows summing to 5 with 3 entered are rejected, while 6 is accepted and sent as 6.
        if (badQtyEdit.isTextEmpty()) {
            badQty = totalBadCount;
        } else {
            if (totalBadCount > badQty) {
                lazyColumn.scrollToPosition(lazyColumn.indexOfChild(((View) badQtyEdit.getParent())));
                ToastUtils.showNormalToast(getString(R.string.report_detail_count_over_total_hint2));
                return;
            }
        }

        String note = noteEdit.getText().toString().trim();

        try {
            JSONObject reportJsonObj = new JSONObject();

            Date date = calendarView.getSelectedDate();
            reportJsonObj.put("date", DateTimeUtils.formatDay(date));

            DropdownItem shift = shiftAdapter.getSelectedItem();
            if (shift != null) {
                reportJsonObj.put("shiftId", shift.getId());
            }
            reportJsonObj.put("taskNo", taskNo);
            reportJsonObj.put("processId", processId);
            reportJsonObj.put("processName", processName);
            reportJsonObj.put("personId", personIds);
            reportJsonObj.put("qtyEligible", hegeQty);
            reportJsonObj.put("qtyDefectiveProducts", badQty);

            List<ReportCustomDataEntity> customData = customAdapter.getData();
            if (!CollectionUtils.isEmpty(customData)) {
                for (ReportCustomDataEntity data : customData) {
                    JSONObject customJsonObj = new JSONObject();
                    JSONArray valueJsonArray = new JSONArray();
                    if (data.getValues() != null) {
                        for (ReportCustomDataEntity.Values value : data.getValues()) {
                            JSONObject valueJsonObj = new JSONObject();
                            valueJsonObj.put("value", value.getValue());
                            valueJsonArray.put(valueJsonObj);
                        }
                    }
                    // Each custom field is nested under its own key at the top level of the report
                    // object, carrying its value and a list of its option values.
                    customJsonObj.put("key", data.getKey())
                            .put("name", data.getName())
                            .put("value", data.getValue())
                            .put("enabled", data.getEnabled())
                            .put("sortCode", data.getSortCode())
                            .put("type", data.getType())
                            .put("values", valueJsonArray);
                    reportJsonObj.put(data.getKey(), customJsonObj);
                }
            }

            reportJsonObj.put("note", note);

            JSONArray badArray = new JSONArray();
            for (ASSY_ReportBadDataEntity data : badAdapter.getData()) {
                JSONObject bad = new JSONObject();
                bad.put("badReasonId", data.getBadReasonId());
                // Counts are sent as strings, and the count key is left out for rows whose count
                // is null.
                if (data.getCount() != null) {
                    bad.put("count", String.valueOf(data.getCount()));
                }
                badArray.put(bad);
            }

            // The badData key is omitted entirely when there are no rows.
            if (badArray.length() > 0) {
                reportJsonObj.put("badData", badArray);
            }

            array.put(reportJsonObj);
        } catch (JSONException e) {
            LogUtils.logExceptionDefault(e);
        }

        // The single report is wrapped in an array, and the serialised array is what checkProcess2
        // and later submitNoRecordReport receive.
        String taskNo = array.toString();
        checkProcess2(taskNo);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        calendarView = findViewById(R.id.calendar_view);

        submitButton = findViewById(R.id.btn_submit);
        viewMask = findViewById(R.id.view_mask);

        shiftRecycler = findViewById(R.id.rv_shift);

        lazyColumn = findViewById(R.id.lazy_column);
        taskText = findViewById(R.id.tv_task);
        taskLayout = findViewById(R.id.ll_task);
        personText = findViewById(R.id.tv_production_person);
        personLayout = findViewById(R.id.rl_production_person);
        hegeQtyEdit = findViewById(R.id.et_hege_qty);
        badQtyEdit = findViewById(R.id.et_bad_qty);
        totalText = findViewById(R.id.tv_total);
        addLayout = findViewById(R.id.ll_add);
        badRecycler = findViewById(R.id.rv_bad);
        badLayout = findViewById(R.id.ll_bad);
        noteEdit = findViewById(R.id.et_note);
        allPersonText = findViewById(R.id.tv_all_person);
        customRecycler = findViewById(R.id.rv_custom);

        // The defect section stays hidden until the first row is added.
        badLayout.setVisibility(View.GONE);

        procedureView = findViewById(R.id.civ_procedure);
        procedureView.setEditMode(true, false, false);
    }

    private void loadCustomData() {
        Api.getApi1().getProduceReportEntryCustom(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ReportCustomDataEntity>>(this, null, false) {

                    @Override
                    public void dispose(int code, @Nullable List<ReportCustomDataEntity> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }
                        onCustomDataLoaded(response);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void onCustomDataLoaded(List<ReportCustomDataEntity> response) {
        // The response is stored before the emptiness check, so resetForm can see it later even
        // when nothing was built.
        pendingCustomData = response;
        if (CollectionUtils.isEmpty(pendingCustomData)) {
            return;
        }
        buildCustomItems(pendingCustomData);
    }

    public void buildCustomItems(List<ReportCustomDataEntity> response) {
        if (CollectionUtils.isEmpty(response)) {
            return;
        }
        // Items are built only once. Later calls leave the existing copies, and any values typed
        // into them, unchanged.
        if (customItems == null) {
            customItems = new ArrayList<>();
            for (ReportCustomDataEntity item : response) {
                ReportCustomDataEntity customData = new ReportCustomDataEntity(item.getKey(),
                        item.getName(), item.getValue(), item.getEnabled(), item.getSortCode(),
                        item.getType(), item.getValues());
                // For example, conclusion options "OK" and "NG" weigh 4, so the type becomes "4".
                // Three options of three CJK characters each weigh 9 + 9 = 18, so it stays "0".
                if ("3".equals(item.getType())) {  // 判断自定义字段类型是否是结论
                    customData.setConclusionType("0");
                    List<ReportCustomDataEntity.OptListConclusionEntity> optListConclusionList = item.getOptListConclusion();
                    // 结论选项不超过3个且名称总长度不超过12时使用类型4
                    boolean enableStatus = false;
                    StringBuilder s = new StringBuilder();
                    if (optListConclusionList != null && optListConclusionList.size() > 0 && optListConclusionList.size() <= 3) {
                        for (ReportCustomDataEntity.OptListConclusionEntity r : optListConclusionList) {
                            s.append(r.getConclusionName());
                        }
                        if (!TextUtils.isEmpty(s.toString())) {
                            // 中文占两个字符计算
                            int wordCount = s.length();
                            for (int i = 0; i < s.length(); i++) {
                                // Characters above code 255 add one extra unit each, so they weigh
                                // two.
                                if (!(s.charAt(i) <= 255)) {
                                    wordCount++;
                                }
                            }
                            if (wordCount <= 12) {
                                enableStatus = true;
                            }
                        }
                    }
                    if (enableStatus) {
                        customData.setConclusionType("4");
                    }
                }
                customItems.add(customData);
            }
            customAdapter.setList(customItems);
        }
    }
}
