/*
 * Runs a box-mode production report form where the user picks a date, shift, task and production
 * people, enters box counts, adds defect rows with reasons and counts, fills custom fields, and
 * submits everything as one JSON record. initView binds the views. initData fills defaults and
 * starts the shift and custom-field loads. initEvent wires listeners, and it uses badAdapter,
 * which initData creates, so initData must run before initEvent. The shared state is taskNo,
 * chosenPersonIds, the defect rows held by badAdapter, currentBadEntity, reasonList and
 * customItems. validateAndSubmit reads that state, and a successful submit calls resetForm, which
 * clears it for the next report.
 */
package com.belnoria.xiaozhuge.module.reportwork;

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
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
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
import com.belnoria.xiaozhuge.data.api.model.GetTaskDetailInfoResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportBoxModeBadAdapter;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportWorkCustomItemAdapter;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;
import com.belnoria.xiaozhuge.module.task.GF_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
 * 盒模式报工界面
 */
public class GF_NoRecordReportWorkForBoxActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private CalendarPickerView calendarView;
    private RecyclerView shiftRecycler;
    private Button submitButton;
    private ViewMask viewMask;
    private LazyColumn lazyColumn;
    private TextView taskText;
    private LinearLayout taskLayout;
    private ImageView anchorView;
    private GExtendEditText unitBoxQtyEdit;
    private TextView productPersonText;
    private TextView allPersonText;
    private RelativeLayout productPersonLayout;
    private GExtendEditText heGeBoxQtyEdit;
    private GExtendEditText hegeTrailBoxEdit;
    private GExtendEditText hegeQtyEdit;
    private GExtendEditText badQtyEdit;
    private TextView totalText;
    private LinearLayout addLayout;
    private AdapterView badRecycler;
    private LinearLayout badLayout;
    private GExtendEditText noteEdit;
    private AdapterView customRecycler;
    /**
     * Holds copies of the first non-empty custom field list. It stays null until buildCustomItems
     * runs, and resetForm clears the values of these copies instead of building them again.
     */
    private List<ReportCustomDataEntity> customItems;

    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;
    private String taskNo;
    /**
     * Comma-joined ids of the chosen production people. It starts as the current user, and it must
     * not be empty when the form is submitted.
     */
    private String chosenPersonIds;
    private ReportBoxModeBadAdapter badAdapter;
    private ReportWorkCustomItemAdapter customAdapter;
    /**
     * Built lazily by showReasonPopup. It is set back to null after reasons load so the next show
     * builds a new adapter with the loaded list.
     */
    private PopupWindow reasonPopup;
    /**
     * Stays null until a non-empty reason list arrives. While it is null, each reason click
     * requests the list again.
     */
    private List<DropdownItem> reasonList;
    private BadReasonAdapter reasonAdapter;
    /**
     * The defect row whose reason is being picked. isReasonChosen skips this row, and
     * updateBadReason writes the picked reason into it.
     */
    private ReportBadDataEntity currentBadEntity;
    /**
     * The raw custom field list from the server, kept so resetForm can build the items if they
     * were never built.
     */
    private List<ReportCustomDataEntity> customDataList;
    /**
     * When true and the intent also carries taskNo and productName, the task is shown as fixed and
     * the shift given by tour is preselected.
     */
    private boolean taskScan;
    private String tour;
    /**
     * Task quantity from loadTaskDetail. It is written into the unit box edit, or that edit is
     * cleared when the quantity is null.
     */
    private Integer quantity;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_no_record_report_work_for_box_mode;
    }

    /**
     * Reads the launch extras, sets defaults for date, person, totals and adapters, then starts
     * the shift and custom-field requests. taskNo is kept from the intent even when taskScan is
     * false, so a task number passed without the scan flag still counts for submit.
     */
    @Override
    public void initData() {
        taskScan = getIntent().getBooleanExtra("taskScan", false);
        taskNo = getIntent().getStringExtra("taskNo");
        String productName = getIntent().getStringExtra("productName");
        tour = getIntent().getStringExtra("tour");

        // A scanned task locks the task row and hides its arrow. resetForm unlocks the row again
        // after a successful submit.
        if (taskScan && taskNo != null && productName != null) {
            taskText.setText(productName);
            taskLayout.setEnabled(false);
            anchorView.setVisibility(View.GONE);
        }

        // The date range runs from one year back to tomorrow. CalendarPickerView treats the max
        // date as exclusive, so passing tomorrow keeps today selectable, and the selectDate call
        // just below then lands inside the range.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        calendarView.init(lastYear.getTime(), tomorrow.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE);
        calendarView.selectDate(new Date());

        // Starts empty. loadShiftOptions fills it later, and validateAndSubmit refuses to submit
        // while it has no selected item.
        shiftAdapter = new DropdownChoiceAdapter<>(context, null);
        shiftRecycler.setAdapter(shiftAdapter);

        String format = ResourceUtils.getString(R.string.total_count_tiao_format);
        // Shows zero defect rows. The same format is later filled with the row count in
        // changeBadItem.
        totalText.setText(String.format(format, 0));

        // 默认选中当前用户为生产人员
        chosenPersonIds = UserSession.getUserId();
        productPersonText.setText(UserSession.getUserName());

        // Starts with no defect rows. Rows are added only through changeBadItem.
        badAdapter = new ReportBoxModeBadAdapter(badRecycler, true, 1, null);
        badRecycler.setAdapter(badAdapter);

        customAdapter = new ReportWorkCustomItemAdapter(customRecycler, null);
        customRecycler.setAdapter(customAdapter);

        // Both requests are asynchronous, so the form is usable before the shift options and
        // custom fields arrive.
        loadShiftOptions();

        loadCustomData();

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
        shiftRecycler = (RecyclerView) findViewById(R.id.rv_shift);
        submitButton = (Button) findViewById(R.id.btn_submit);
        viewMask = (ViewMask) findViewById(R.id.view_mask);
        lazyColumn = (LazyColumn) findViewById(R.id.lazy_column);
        taskText = (TextView) findViewById(R.id.tv_task);
        taskLayout = (LinearLayout) findViewById(R.id.ll_task);
        anchorView = (ImageView) findViewById(R.id.anchor13);
        unitBoxQtyEdit = (GExtendEditText) findViewById(R.id.et_unit_box_qty);
        productPersonText = (TextView) findViewById(R.id.tv_production_person);
        allPersonText = (TextView) findViewById(R.id.tv_all_person);
        productPersonLayout = (RelativeLayout) findViewById(R.id.rl_production_person);
        heGeBoxQtyEdit = (GExtendEditText) findViewById(R.id.et_he_ge_box_qty);
        hegeTrailBoxEdit = (GExtendEditText) findViewById(R.id.et_hege_trail_box);
        hegeQtyEdit = (GExtendEditText) findViewById(R.id.et_hege_qty);
        badQtyEdit = (GExtendEditText) findViewById(R.id.et_bad_qty);
        totalText = (TextView) findViewById(R.id.tv_total);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        badRecycler = (AdapterView) findViewById(R.id.rv_bad);
        badLayout = (LinearLayout) findViewById(R.id.ll_bad);
        noteEdit = (GExtendEditText) findViewById(R.id.et_note);
        customRecycler = (AdapterView) findViewById(R.id.rv_custom);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        taskLayout.setOnClickListener(this::onTaskClick);
        productPersonLayout.setOnClickListener(this::onProductPersonClick);
        addLayout.setOnClickListener(this::onAddBadClick);
        badAdapter.setOnItemChildClickListener(this::onBadItemChildClick);
        badAdapter.setListener(this::onBadDataChanged);
        submitButton.setOnClickListener(this::onSubmitClick);
        // Any change to the three box edits recomputes the qualified quantity through
        // updateTotalQty.
        unitBoxQtyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateTotalQty();
            }
        });
        heGeBoxQtyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateTotalQty();
            }
        });
        hegeTrailBoxEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateTotalQty();
            }
        });
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onTaskClick(View view) {
        // Request code 1 is handled in onActivityResult. The current taskNo is passed so the
        // chooser can show the existing selection.
        Intent intent = new Intent(context, GF_ChooseTaskListActivity.class);
        intent.putExtra("isSingleChoose", true);
        intent.putExtra("chosenTask", new TaskChosenEntity(taskNo));
        startActWithIntentForResult(intent, 1);
    }

    private void onProductPersonClick(View view) {
        // Request code 2 is handled in onActivityResult. The current ids and displayed names are
        // passed so the chooser opens with the people already chosen.
        Intent userIntent = new Intent(context, GF_ChooseUserActivity.class);
        userIntent.putExtra("title", getString(R.string.choose_production_person));
        userIntent.putExtra("isProductPerson", true);
        userIntent.putExtra("chooseMode", 700);
        userIntent.putExtra("empty_choose_need_hint", true);
        userIntent.putExtra("empty_choose_hint", getString(R.string.choose_production_person_hint));
        userIntent.putExtra("chosenDataIds", chosenPersonIds);
        userIntent.putExtra("chosenDataNames", productPersonText.getText().toString());
        userIntent.putExtra("businessType", UserSession.getBusinessKey());
        startActWithIntentForResult(userIntent, 2);
    }

    private void onAddBadClick(View view) {
        // Passes the row count before the add, which is the index the new row takes. With 2 rows,
        // the new row is inserted at position 2.
        changeBadItem(true, badAdapter.getData().size());
    }

    /**
     * Routes clicks on a defect row's child views by view id: delete, pick reason, decrease,
     * increase or restore.
     */
    private void onBadItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            changeBadItem(false, position);
        } else if (id == R.id.ll_reason) {
            onBadReasonClick(position);
        } else if (id == R.id.iv_sub) {
            changeBadCount(false, position);
        } else if (id == R.id.iv_add) {
            changeBadCount(true, position);
        }
        //重置该条不良报工
        else if (id == R.id.iv_restore) {
            // Restore sets the count back to 1 and clears the reason. The defect total is then
            // resynced, because the row's count may have been higher.
            ReportBadDataEntity item = badAdapter.getData().get(position);
            item.setCount(1);
            item.setBadReason(null);
            item.setBadReasonId(null);
            badAdapter.notifyItemChanged(position);

            int totalBadCount = getTotalBadCount();
            syncBadQty(totalBadCount);
        }
    }

    private void onBadDataChanged(ReportBadDataEntity recyclerItem) {
        // Ignores the changed row it receives and sums all rows again.
        int count = getTotalBadCount();
        syncBadQty(count);
    }

    private void onSubmitClick(View view) {
        validateAndSubmit();
    }

    private void onBadReasonClick(int position) {
        // The row is remembered before any request or popup, so a reason picked later is written
        // to the row that was clicked.
        currentBadEntity = badAdapter.getData().get(position);

        // The first click, or any click after an empty load, fetches the reasons. Later clicks
        // reuse the list.
        if (reasonList == null) {
            loadBadReasons();
        } else {
            showReasonPopup();
        }
    }

    private void loadBadReasons() {
        // The result is cached for 300000 ms, which is five minutes, under its own cache key.
        // Failures, where code is below 1, leave the state as it was and show no popup.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<DropdownItem>> response) {
                        super.dispose(code, response);
                        if (code < 1) return;

                        // On an empty result reasonList stays null and the popup still opens. If
                        // the popup has not been built yet, its adapter is built with a null list.
                        if (response == null || response.getData() == null || response.getData().size() == 0) {
                            reasonList = null;
                            showReasonPopup();
                            return;
                        }

                        reasonList = response.getData();
                        // Clearing the popup makes showReasonPopup build a new adapter with the
                        // loaded list, because the old adapter keeps its old list.
                        reasonPopup = null;
                        showReasonPopup();
                    }
                }.setLoadingView(getString(R.string.please_wait)));

    }

    private void showReasonPopup() {
        // The popup and its adapter are built on first use and again after reasons load. The
        // adapter keeps the reason list it was created with.
        if (reasonPopup == null) {
            View popView = LayoutInflater.from(context).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.adapt(popView);
            reasonPopup = new PopupWindow(ScreenUtils2.scale(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            reasonPopup.setContentView(popView);
            RecyclerView recycler = popView.findViewById(R.id.rv);
            recycler.setAdapter(reasonAdapter = new BadReasonAdapter(context, reasonList));
            reasonAdapter.setOnItemClickListener(this::onReasonItemClick);
            reasonPopup.setContentView(popView);
            reasonPopup.setFocusable(true);
            reasonPopup.setBackgroundDrawable(new ColorDrawable());
            reasonPopup.setOnDismissListener(this::onPopupDismiss);
            reasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);
        }
        // The mask is hidden again by onPopupDismiss.
        viewMask.setVisibility(View.VISIBLE);

        // More than 18 reasons fixes the height at a scaled 950 so the list scrolls. For example,
        // 19 reasons get the fixed height, while 18 wrap their content.
        if (reasonList != null && reasonList.size() > 18) {
            reasonPopup.setHeight(ScreenUtils2.scale(950));
        } else {
            reasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Marks the clicked row's current reason, or nothing when the row has none.
        reasonAdapter.setSelectedId(getCurrentBadReasonId());
        reasonPopup.showAtLocation(titleBar, Gravity.CENTER, 0, 0);
    }

    private void updateBadReason(String id, String name) {
        // Writes the reason into the remembered row and redraws it only if the adapter still holds
        // that row. If the index is -1, only the object itself changes.
        if (currentBadEntity != null) {
            currentBadEntity.setBadReasonId(id);
            currentBadEntity.setBadReason(name);
            int index = badAdapter.getData().indexOf(currentBadEntity);
            if (index > -1) {
                badAdapter.notifyItemChanged(index);
            }
        }
    }

    private void loadShiftOptions() {
        // Loads the shift options. A failure, where code is below 1, leaves the shift list empty,
        // so submit is blocked until a shift exists and is selected.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2"))
                .generateCacheKey("getNormalDropdownOption", "2")
                .subscribe(
                        new ResponseObserver<List<DropdownItem>>(this, getString(R.string.shift_data_get_error_hint)) {
                            @Override
                            public void dispose(int code, @Nullable List<DropdownItem> data) {
                                super.dispose(code, data);
                                if (code < 1) return;
                                // A scanned task preselects the shift whose id equals tour. If no
                                // id matches, nothing is preselected. Otherwise the first shift is
                                // chosen, for example the first of three returned shifts.
                                if (data != null) {
                                    if (taskScan && tour != null) {
                                        for (DropdownItem item : data) {
                                            if (tour.equals(item.getId())) {
                                                item.setChosen(true);
                                                break;
                                            }
                                        }
                                    } else if (!data.isEmpty()) {
                                        data.get(0).setChosen(true);
                                    }
                                }
                                // Also runs when data is null, which hands the adapter a null
                                // list.
                                shiftAdapter.updateAll(data);
                            }
                        });

    }

    private void submitReport(String reportData) {
        // Sends the report built by validateAndSubmit. Only a successful response resets the form
        // and shows the success toast, so a failure keeps everything the user entered.
        Api.getApi1().addNoRecordReportWork(UserUtils.getKey(), reportData, "2")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.report_work_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) return;
                        resetForm(customDataList);
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }


    private void resetForm(List<ReportCustomDataEntity> customDataBeans) {
        // Clears the task and unlocks the task row, even when it was fixed by a scan.
        taskNo = null;
        taskText.setText(null);
        taskLayout.setEnabled(true);
        anchorView.setVisibility(View.VISIBLE);

        // Sets the production person back to the current user, as in initData.
        setProductPersons(UserSession.getUserId(), UserSession.getUserName());
        // The numeric edits are cleared with setTextNoListen, while the note uses plain setText.
        hegeTrailBoxEdit.setTextNoListen("");
        unitBoxQtyEdit.setTextNoListen("");
        heGeBoxQtyEdit.setTextNoListen("");
        hegeQtyEdit.setTextNoListen("");
        badQtyEdit.setTextNoListen("");
        noteEdit.setText("");
        // Removes every defect row. The defect layout is hidden further down to match.
        badAdapter.setList(null);
        // Built custom items are kept and only their values are cleared. If none were built, the
        // items are built from the saved server list, and that call does nothing when the list is
        // empty.
        if (customItems != null) {
            for (ReportCustomDataEntity bean : customItems) {
                bean.setValue(null);
            }
            customAdapter.notifyItemRangeChanged(0, customItems.size());
        } else {
            buildCustomItems(customDataBeans);
        }

        String format = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(format, 0));
        badLayout.setVisibility(View.GONE);
    }

    private void validateAndSubmit() {
        // Checks run in order: shift, task, people, that some quantity was entered, that each
        // defect row is valid, and that the row total does not exceed the entered defect quantity.
        // The first failure scrolls to its field, shows a toast and stops.
        if (shiftAdapter.getSelectedItem() == null) {
            ToastUtils.showNormalToast(getString(R.string.shift_hint_text));
            return;
        }

        if (TextUtils.isEmpty(taskNo)) {
            int indexOfTask = lazyColumn.indexOfChild(taskLayout);
            lazyColumn.scrollToPosition(indexOfTask);
            ToastUtils.showNormalToast(getString(R.string.please_choose_task_hint));
            return;
        }

        if (TextUtils.isEmpty(chosenPersonIds)) {
            int indexOfProductPerson = lazyColumn.indexOfChild(productPersonLayout);
            lazyColumn.scrollToPosition(indexOfProductPerson);
            ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
            return;
        }

        int heGeCount = NumberFormatUtils.parseInt(hegeQtyEdit.getText().toString().trim());
        int badCount = NumberFormatUtils.parseInt(badQtyEdit.getText().toString().trim());

        int badItemCount = getTotalBadCount();

        boolean hasCustomValue = hasCustomValue(customItems);

        // Passes if a custom field of type "1" or "2" has a value, or if the qualified quantity,
        // the defect quantity or the defect row total is nonzero. With everything empty and no
        // rows, the form scrolls to the box quantity and stops.
        if (!hasCustomValue && heGeCount == 0 && badCount == 0 && badItemCount == 0) {
            int indexOfBoxQty = lazyColumn.indexOfChild((View) heGeBoxQtyEdit.getParent());
            lazyColumn.scrollToPosition(indexOfBoxQty);
            ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
            return;
        }

        // Finds the first defect row without a reason or with a zero count and scrolls the defect
        // list to it.
        int badReasonRow = findInvalidBadIndex();
        if (badReasonRow != -1) {
            badRecycler.scrollToPosition(badReasonRow);

            ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
            return;
        }

        // An empty defect quantity takes the row total; rows of 2 and 3 give 5. When the user
        // typed a value, rows summing to 5 against a typed 4 are rejected, while a typed 6 is kept
        // as 6.
        if (badQtyEdit.isTextEmpty()) {
            badCount = badItemCount;
        } else {
            if (badItemCount > badCount) {
                int indexOfBad = lazyColumn.indexOfChild((View) badQtyEdit.getParent());
                lazyColumn.scrollToPosition(indexOfBad);
                ToastUtils.showNormalToast(getString(R.string.report_detail_count_over_total_hint2));
                return;
            }
        }

        String noteText = noteEdit.getText().toString().trim();
        String heGeBoxCount = heGeBoxQtyEdit.getText().toString().trim();
        String boxCount = unitBoxQtyEdit.getText().toString().trim();
        String trailCount = hegeTrailBoxEdit.getText().toString().trim();
        // The payload is an array holding one master object. Quantities go in as strings, and the
        // three box fields are sent as their trimmed text.
        JSONArray masterJa = new JSONArray();
        JSONObject masterJo = new JSONObject();
        try {
            String dateStr = DateTimeUtils.formatDay(calendarView.getSelectedDate());
            masterJo.put("date", dateStr);
            DropdownItem shift = shiftAdapter.getSelectedItem();
            if (shift != null) {
                masterJo.put("shiftId", shift.getId());
            }
            masterJo.put("taskNo", taskNo);
            masterJo.put("personId", chosenPersonIds);
            masterJo.put("qtyEligible", String.valueOf(heGeCount));
            masterJo.put("qtyDefectiveProducts", String.valueOf(badCount));
            masterJo.put("standardPackage", heGeBoxCount);
            masterJo.put("unitPackage", boxCount);
            masterJo.put("mantissaPackage", trailCount);

            // Each custom field becomes a nested object stored on the master object under the
            // field's own key, and carries its option values as an array.
            List<ReportCustomDataEntity> items = customAdapter.getData();
            if (!CollectionUtils.isEmpty(items)) {
                for (ReportCustomDataEntity recyclerItem : items) {
                    JSONObject childJo = new JSONObject();
                    JSONArray jsonArray = new JSONArray();

                    List<ReportCustomDataEntity.Values> values = recyclerItem.getValues();
                    if (values != null) {
                        for (ReportCustomDataEntity.Values value : values) {
                            jsonArray.put(new JSONObject().put("value", value.getValue()));
                        }
                    }

                    childJo.put("key", recyclerItem.getKey())
                            .put("name", recyclerItem.getName())
                            .put("value", recyclerItem.getValue())
                            .put("enabled", recyclerItem.getEnabled())
                            .put("sortCode", recyclerItem.getSortCode())
                            .put("type", recyclerItem.getType())
                            .put("values", jsonArray);
                    masterJo.put(recyclerItem.getKey(), childJo);
                }
            }
            masterJo.put("note", noteText);
            JSONArray childJa = new JSONArray();
            // Defect rows become badData entries with a reason id and a string count. The count is
            // left out when it is null, and badData is left out entirely when there are no rows.
            for (ReportBadDataEntity recyclerItem : badAdapter.getData()) {
                JSONObject childJo = new JSONObject();
                childJo.put("badReasonId", recyclerItem.getBadReasonId());
                Integer count = recyclerItem.getCount();
                if (count != null) {
                    childJo.put("count", String.valueOf(count));
                }
                childJa.put(childJo);
            }

            if (childJa.length() > 0) {
                masterJo.put("badData", childJa);
            }

            masterJa.put(masterJo);
        } catch (JSONException e) {
            LogUtils.logExceptionDefault(e);
        }
        submitReport(masterJa.toString());
    }

    /**
     * True when another row already uses this reason. The row being edited is skipped, so picking
     * its own reason again is allowed.
     */
    private boolean isReasonChosen(String reasonId) {
        for (ReportBadDataEntity item : badAdapter.getData()) {
            if (item == currentBadEntity) continue;

            if (reasonId.equals(item.getBadReasonId())) return true;
        }

        return false;
    }

    private void changeBadItem(boolean isAdd, int position) {
        // Adds a new row with count 1 or removes the row at position. The displayed total then
        // shows the number of rows, not the sum of their counts; three rows with counts 2, 2 and 5
        // show 3.
        List<ReportBadDataEntity> data = badAdapter.getData();
        if (isAdd) {
            ReportBadDataEntity recyclerItem = new ReportBadDataEntity();
            recyclerItem.setCount(1);
            data.add(recyclerItem);
            badAdapter.notifyItemInserted(position);
        } else {
            badAdapter.getData().remove(position);
            badAdapter.notifyItemRemoved(position);
        }
        int count = data.size();
        String format = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(format, count));
        // The defect layout is shown only while at least one row exists.
        if (count == 0) {
            badLayout.setVisibility(View.GONE);
        } else {
            badLayout.setVisibility(View.VISIBLE);
        }

        // Resyncs the defect quantity after every add or remove.
        int totalBadCount = getTotalBadCount();
        syncBadQty(totalBadCount);
    }

    /**
     * 计算所有不良报工条目中的不良数量之和
     *
     * @return 不良条目中的总不良数量
     */
    private int getTotalBadCount() {
        int badItemCount = 0;
        List<ReportBadDataEntity> items = badAdapter.getData();
        for (ReportBadDataEntity item : items) {
            badItemCount += item.getCountNonNull();
        }
        return badItemCount;
    }

    /**
     * 同步不良数量到总不良数量中
     * <p>
     * 如果总不良数量未由用户输入，则用不良条目的合计更新总不良数量。
     *
     * @param badItemCount 不良条目中的总不良数量
     */
    private void syncBadQty(int badItemCount) {
        // A value the user typed wins, and row changes no longer overwrite it.
        if (badQtyEdit.isUserEnterContent()) return;
        // Nothing to do when there are no defects and the edit is already empty.
        if (badItemCount == 0 && badQtyEdit.isTextEmpty()) return;
        if (badItemCount == 0) {
            badQtyEdit.setTextNoListen(null);
        } else {
            String s = String.valueOf(badItemCount);
            badQtyEdit.setTextNoListen(s);
            // Keeps the cursor at the end of the new text when the edit has focus.
            if (badQtyEdit.hasFocus()) {
                badQtyEdit.setSelection(s.length());
            }
        }
    }

    /**
     * Stores the ids and shows the names. The total count label is considered only for joined
     * names of 15 or more characters.
     */
    private void setProductPersons(String chosenIds, String chosenNames) {
        this.chosenPersonIds = chosenIds;
        productPersonText.setText(chosenNames);

        // 人员名称较长且多于一人时显示总人数
        if (TextUtils.isEmpty(chosenNames) || chosenNames.length() < 15) {
            allPersonText.setText(null);
            return;
        }

        // The number of people is the number of comma-separated names. For example, "A,B,C" gives
        // 3.
        int length = chosenNames.split(",").length;
        if (length <= 1) {
            allPersonText.setText(null);
        } else {
            // Runs once now and once after the next layout, because the text's Layout may be
            // missing or stale until the new names are measured. The listener removes itself so it
            // fires only once.
            updateAllPersonText(length);
            productPersonText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    productPersonText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    updateAllPersonText(length);
                }
            });
        }
    }

    /**
     * Shows the people count only when the last line of the name text is ellipsized, which means
     * some names are hidden. Otherwise the label is cleared.
     */
    private void updateAllPersonText(int count) {
        Layout layout = productPersonText.getLayout();

        if (layout != null && layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
            String format = ResourceUtils.getString(R.string.total_person_format_label);
            allPersonText.setText(String.format(format, count));
        } else {
            allPersonText.setText(null);
        }
    }

    private void handleCustomData(List<ReportCustomDataEntity> customDataBeans) {
        // 保存自定义数据，因为重置的时候用到
        customDataList = customDataBeans;

        // An empty list builds nothing and leaves customItems null.
        if (CollectionUtils.isEmpty(customDataBeans)) return;

        buildCustomItems(customDataList);
    }

    private String getCurrentBadReasonId() {
        return currentBadEntity == null ? null : currentBadEntity.getBadReasonId();
    }

    private void loadCustomData() {
        // Loads the custom field definitions. A failure, where code is below 1, leaves the form
        // without custom fields.
        Api.getApi1().getProduceReportEntryCustom(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ReportCustomDataEntity>>(this, null, false) {
                    @Override
                    public void dispose(int code, @Nullable List<ReportCustomDataEntity> data) {
                        super.dispose(code, data);
                        if (code < 1) return;
                        handleCustomData(data);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void onReasonItemClick(View view, int position) {
        // A reason already used by another row is refused with a toast and the popup stays open.
        // Otherwise the reason is stored and the popup closes.
        DropdownItem item = reasonAdapter.getData().get(position);
        if (isReasonChosen(item.getId())) {
            ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
        } else {
            updateBadReason(item.getId(), item.getName());
            reasonPopup.dismiss();
        }
    }

    private void onPopupDismiss() {
        // Hides the mask that showReasonPopup showed.
        viewMask.setVisibility(View.GONE);
    }

    /**
     * Raises or lowers the row count by one without going below 1. A count of 1 lowered stays 1,
     * and a count of 3 raised becomes 4. The defect total is then resynced.
     */
    private void changeBadCount(boolean isAdd, int position) {
        ReportBadDataEntity item = badAdapter.getData().get(position);
        if (isAdd) {
            item.setCount(item.getCountNonNull() + 1);
        } else {
            int newCount = item.getCountNonNull() - 1;
            item.setCount(newCount < 1 ? 1 : newCount);
        }
        badAdapter.notifyItemChanged(position);
        int badItemCount = getTotalBadCount();
        // 更新不良总数
        syncBadQty(badItemCount);
    }

    /**
     * Returns the index of the first row with an empty reason id or a zero count, or -1 when every
     * row is complete.
     */
    private int findInvalidBadIndex() {
        List<ReportBadDataEntity> data = badAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            ReportBadDataEntity item = data.get(i);
            if (TextUtils.isEmpty(item.getBadReasonId()) || item.getCountNonNull() == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only fields of type "1" or "2" with a non-empty value count as entered input; other types
     * are ignored.
     */
    private boolean hasCustomValue(List<ReportCustomDataEntity> customDataBeans) {
        if (CollectionUtils.isEmpty(customDataBeans)) return false;

        for (ReportCustomDataEntity recyclerItem : customDataBeans) {
            if ("1".equals(recyclerItem.getType())
                    || "2".equals(recyclerItem.getType())) {
                if (!TextUtils.isEmpty(recyclerItem.getValue())) return true;
            }
        }
        return false;
    }

    /**
     * The three getters parse the trimmed text of their box edit with NumberFormatUtils.
     */
    public int getHegeTrailBoxQty() {
        return NumberFormatUtils.parseInt(hegeTrailBoxEdit.getText().toString().trim());
    }

    public int getUnitBoxQty() {
        return NumberFormatUtils.parseInt(unitBoxQtyEdit.getText().toString().trim());
    }

    public int getHegeBoxQty() {
        return NumberFormatUtils.parseInt(heGeBoxQtyEdit.getText().toString().trim());
    }

    /**
     * Recomputes the qualified quantity, but only once a task is set.
     */
    void updateTotalQty() {
        if (taskNo == null) return;

        // 清空合格数量
        if (isHegeTrailEmpty() && isUnitBoxEmpty() && isHegeBoxEmpty()) {
            hegeQtyEdit.setTextNoListen("");
            return;
        }

        int hegeTrailBoxQty = getHegeTrailBoxQty();

        // With both box fields filled, the result is their product plus the trailing count. For
        // example, 20 and 5 with a trail of 7 give 107.
        if (!isUnitBoxEmpty() && !isHegeBoxEmpty()) {
            int boxCount = getUnitBoxQty();
            int hegeCount = getHegeBoxQty();
            int total = boxCount * hegeCount + hegeTrailBoxQty;
            hegeQtyEdit.setTextNoListen(String.valueOf(total));
        } else {
            // When either box field is blank, only the trailing count is used, and a count of zero
            // or less leaves the field blank.
            if (hegeTrailBoxQty <= 0) {
                hegeQtyEdit.setTextNoListen("");
            } else {
                String str = String.valueOf(hegeTrailBoxQty);
                hegeQtyEdit.setTextNoListen(str);
            }
        }
    }

    /**
     * The three empty checks look at trimmed text, so input made only of spaces counts as blank.
     */
    public boolean isHegeTrailEmpty() {
        return StringUtils.isEmpty(hegeTrailBoxEdit.getText().toString().trim());
    }

    public boolean isUnitBoxEmpty() {
        return StringUtils.isEmpty(unitBoxQtyEdit.getText().toString().trim());
    }


    public boolean isHegeBoxEmpty() {
        return StringUtils.isEmpty(heGeBoxQtyEdit.getText().toString().trim());
    }

    /**
     * Builds the items once from the given list and ignores later calls after customItems exists.
     * Each entity is copied field by field.
     */
    public void buildCustomItems(List<ReportCustomDataEntity> entities) {
        if (CollectionUtils.isEmpty(entities)) return;

        if (customItems == null) {
            customItems = new ArrayList<>();
            for (ReportCustomDataEntity anEntity : entities) {
                ReportCustomDataEntity recyclerItem = new ReportCustomDataEntity(anEntity.getKey(), anEntity.getName()
                        , anEntity.getValue(), anEntity.getEnabled(), anEntity.getSortCode()
                        , anEntity.getType(), anEntity.getValues());

                // Type "3" fields start as conclusionType "0" and become "4" only with one to
                // three conclusions whose joined names score 12 or less.
                if ("3".equals(anEntity.getType())) {
                    //初始化设置为非选择结论型关联字段
                    recyclerItem.setConclusionType("0");
                    //如果没有或者大于3个结论，都按非选择结论型处理
                    List<ReportCustomDataEntity.OptListConclusionEntity> entityList = anEntity.getOptListConclusion();
                    StringBuilder result = new StringBuilder();
                    if (entityList != null && entityList.size() > 0 && entityList.size() <= 3) {
                        for (ReportCustomDataEntity.OptListConclusionEntity bean : entityList) {
                            result.append(bean.getConclusionName());
                        }
                        //结论个数为1到3个时，结论字数不超过12个的按选择结论型处理
                        if (!TextUtils.isEmpty(result.toString())) {
                            //这边按照一个汉字计2个字符
                            int num = result.length();
                            for (int i = 0; i < result.length(); i++) {
                                //这边按照一个汉字计2个字符
                                if (result.charAt(i) > 255) {
                                    num = num + 1;
                                }
                            }
                            if (num <= 12) {
                                recyclerItem.setConclusionType("4");
                            }
                        }
                    }
                }

                customItems.add(recyclerItem);
            }

            // The adapter gets the built copies, and resetForm later clears the values on those
            // same objects.
            customAdapter.setList(customItems);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled choosers change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    TaskChosenEntity entity = data.getParcelableExtra("chosenTask");
                    if (entity != null) {
                        String newTaskNo = entity.getTaskNo();
                        // Picking the same task again, with empty and null treated as equal, skips
                        // the reload so entered box counts are kept. taskNo is set before
                        // loadTaskDetail, so updateTotalQty passes its task check afterward.
                        boolean changed = !StringUtils.equalsTreatingEmptyAsEqual(newTaskNo, taskNo);
                        if (changed) {
                            taskNo = newTaskNo;
                            taskText.setText(entity.getProductName());
                            loadTaskDetail(taskNo);
                        }
                    }
                    break;
                case 2:
                    // The chosen users are joined into comma-separated ids and names, which
                    // setProductPersons then stores and displays.
                    ArrayList<UserEntity> recyclerItems = data.getParcelableArrayListExtra("chosenData");
                    String[] strs = StringUtils.joinTwoColumnsWithSeparators(
                            recyclerItems, ",", ",", UserEntity::getId, UserEntity::getName);
                    setProductPersons(strs[0], strs[1]);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Fetches the task detail and fills the unit box edit from its quantity, leaving it blank when
     * there is none. The other two box edits are cleared so stale counts from the previous task do
     * not carry over.
     */
    private void loadTaskDetail(String taskNo) {
        Requester.request(Api.getApi1().getTaskDetailInfo(UserUtils.getKey(), taskNo))
                .subscribe(new ResponseObserver<GetTaskDetailInfoResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable GetTaskDetailInfoResult data) {
                        super.dispose(code, data);
                        if (code < 1) return;

                        quantity = data == null ? null : data.getQuantity();
                        unitBoxQtyEdit.setText(quantity == null ? "" : String.valueOf(quantity));
                        heGeBoxQtyEdit.setText("");
                        hegeTrailBoxEdit.setText("");
                    }
                });
    }
}
