/*
 * Screen for entering a production report that has no prior record: the user picks a date, a
 * shift, a task and production persons, then enters eligible and defective quantities, defect rows
 * with reasons, custom fields and a note. Shifts and custom fields load when the screen opens;
 * defect reasons load the first time a reason is chosen and are then reused. On submit,
 * submitReport checks the form and builds a JSON array holding one report, and checkProcess7 sends
 * it to a process check. CheckProcessObserver then calls addNoRecordReport with that same payload,
 * and a successful save resets the form. Shared state includes taskNo, personId, the defect row
 * being edited (currentBadEntity) and the loaded reason and custom-field lists.
 */
package com.belnoria.xiaozhuge.cnc.reportwork;

import android.app.Activity;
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
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.reportwork.adapter.CNC_ReportBadAdapter;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_ReportBadDataEntity;
import com.belnoria.xiaozhuge.cnc.task.CNC_ChooseTaskListActivity;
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

/**
 * 无记录报工
 */
public class CNC_NoRecordReportWorkActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private CalendarPickerView calendarView;
    private Button submitButton;
    private RecyclerView shiftRecycler;
    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;
    private LazyColumn lazyColumn;
    private TextView taskText;
    private LinearLayout taskLayout;
    private TextView personText;
    private TextView allPersonText;
    private RelativeLayout personLayout;
    private ExtendEditText hegeQtyEdit;
    private ExtendEditText badQtyEdit;
    private AdapterView customRecycler;
    private TextView totalText;
    private LinearLayout addLayout;
    private AdapterView badRecycler;
    private CNC_ReportBadAdapter badAdapter;
    private LinearLayout badLayout;
    private ExtendEditText noteEdit;
    /**
     * Set from the task chooser result (request code 1) and cleared by resetForm; submitReport
     * refuses to send while it is empty.
     */
    private String taskNo;
    private ViewMask maskView;
    /**
     * Built on the first openBadReasonPopup call and reused after that.
     */
    private PopupWindow badReasonPopup;
    private BadReasonAdapter badReasonAdapter;
    /**
     * Null means not loaded yet, or the server returned nothing; onBadReasonClick then loads again
     * instead of opening the popup directly.
     */
    private List<DropdownItem> badReasonList;
    /**
     * Defect row whose reason is being picked; set in onBadReasonClick and read by the duplicate
     * check and setCurrentBadReason.
     */
    private CNC_ReportBadDataEntity currentBadEntity;
    /**
     * Raw list from the server, kept so resetForm can still build customItems if they were never
     * built.
     */
    private List<ReportCustomDataEntity> customData;
    /**
     * Copies shown by customAdapter; their values are edited in place and set back to null after a
     * successful save.
     */
    private List<ReportCustomDataEntity> customItems;
    private ReportWorkCustomItemAdapter customAdapter;
    /**
     * Comma-joined ids of the chosen persons; starts as the logged-in user's id.
     */
    private String personId;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_no_record_report_work;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        calendarView = findViewById(R.id.calendar_view);
        submitButton = findViewById(R.id.btn_submit);
        maskView = findViewById(R.id.view_mask);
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
        // The defect section stays hidden until updateBadList adds the first row.
        badLayout.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Selectable range runs from one year ago to tomorrow, and today is selected by default.
        Calendar max = Calendar.getInstance();
        max.add(Calendar.DAY_OF_YEAR, 1);
        Calendar min = Calendar.getInstance();
        min.add(Calendar.YEAR, -1);
        calendarView
                .init(min.getTime(), max.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE);
        calendarView.selectDate(new Date());

        // Starts with no shifts; loadShifts fills the list and preselects the first one.
        shiftRecycler.setAdapter(shiftAdapter = new DropdownChoiceAdapter<>(context, null));
        totalText.setText(String.format(ResourceUtils.getString(R.string.total_count_tiao_format), 0));

        // 生产人员默认设置为当前登录人
        personId = UserSession.getUserId();
        personText.setText(UserSession.getUserName());

        // 次品数量
        badAdapter = new CNC_ReportBadAdapter(badRecycler, true, 1, null);
        badRecycler.setAdapter(badAdapter);
        customAdapter = new ReportWorkCustomItemAdapter(customRecycler, null);
        customRecycler.setAdapter(customAdapter);

        // Both loads are asynchronous and fill their adapters when the responses arrive.
        loadShifts();
        loadCustomItems();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        taskLayout.setOnClickListener(this::onTaskClick);
        personLayout.setOnClickListener(this::onPersonClick);
        addLayout.setOnClickListener(this::onAddBadClick);
        // Child clicks and count edits on defect rows all end in updateBadQtyText, which keeps the
        // defective quantity field in step with the sum of the rows.
        badAdapter.setOnItemChildClickListener(this::onBadChildClick);
        badAdapter.setCountChangeListener(this::onBadChanged);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; request codes 1 and 2 match the ones used in onTaskClick
        // and onPersonClick.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    TaskChosenEntity taskEntity = data.getParcelableExtra("chosenTask");
                    if (taskEntity != null) {
                        taskNo = taskEntity.getTaskNo();
                        taskText.setText(taskEntity.getProductName());
                        boolean connectWay3 = "3".equals(taskEntity.getConnectWay());
                        boolean connectWay2 = "2".equals(taskEntity.getConnectWay());

                        // Eligible quantity is filled in only when the connect way is "2" or "3",
                        // the task status is "3", isReported is "0" and isOneTour is "1"; in every
                        // other case the field is left as it is.
                        if (connectWay3 || connectWay2) {
                            if ("3".equals(taskEntity.getTaskStatus())) {
                                String isReported = taskEntity.getIsReported();
                                String isOneTour = taskEntity.getIsOneTour();
                                if ("0".equals(isReported) && "1".equals(isOneTour)) {
                                    String planQty = "0";
                                    if (!TextUtils.isEmpty(taskEntity.getPlanQty())) {
                                        planQty = taskEntity.getPlanQty();
                                    }
                                    //自动回填 合格品：计划数 - 次品数
                                    int hege = Integer.parseInt(planQty) - taskEntity.getDefectiveQty();
                                    hegeQtyEdit.setText(String.valueOf(Math.max(hege, 0)));
                                    // Moves the cursor to the end of the filled-in number.
                                    hegeQtyEdit.setSelection(hegeQtyEdit.getText().length());
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    List<UserEntity> list = data.getParcelableArrayListExtra("chosenData");

                    // Element 0 of the result is used as the ids and element 1 as the names.
                    String[] pIds = StringUtils.joinTwoColumnsWithSeparators(list, ",", ",",
                            UserEntity::getId,
                            UserEntity::getName);

                    setPersons(pIds[0], pIds[1]);
                    break;
                default:
                    break;
            }
        }
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onTaskClick(View view) {
        Intent intent = new Intent(context, CNC_ChooseTaskListActivity.class);
        intent.putExtra("isSingleChoose", true);
        // The current taskNo goes along with the request; the result returns under request code 1.
        intent.putExtra("chosenTask", new TaskChosenEntity(taskNo));
        startActWithIntentForResult(intent, 1);
    }

    private void onPersonClick(View view) {
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_production_person_hint));
        // The current ids and displayed names go along with the request; the result returns under
        // request code 2.
        intent.putExtra("chosenDataIds", personId);
        intent.putExtra("chosenDataNames", personText.getText().toString());
        intent.putExtra("businessType", "CNC");
        startActWithIntentForResult(intent, 2);
    }

    private void onAddBadClick(View view) {
        // The new row is appended, so the current size is the index it will have, which is the
        // position notifyItemInserted needs.
        updateBadList(true, badAdapter.getData().size());
    }

    private void onBadChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            updateBadList(false, position);
        } else if (id == R.id.ll_reason) {
            onBadReasonClick(position);
        } else if (id == R.id.iv_sub) {
            changeBadCount(false, position);
        } else if (id == R.id.iv_add) {
            changeBadCount(true, position);
        } else if (id == R.id.iv_restore) {
            CNC_ReportBadDataEntity entity = badAdapter.getData().get(position);
            entity.setCount(1);
            entity.setBadReason(null);
            entity.setBadReasonId(null);
            badAdapter.notifyItemChanged(position);
            updateBadQtyText(getTotalBadCount());
        }
    }

    private void onBadChanged(CNC_ReportBadDataEntity entity) {
        updateBadQtyText(getTotalBadCount());
    }

    private void onSubmitClick(View view) {
        this.submitReport();
    }

    /**
     * 校验工序 任务工序状态
     */
    private void checkProcess7(String reportWorks) {
        // The observer keeps reportWorks so it can pass the same payload to addNoRecordReport once
        // the check allows it.
        Api.getCncApi().checkProcess(null, reportWorks, "0", taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new CheckProcessObserver(this, this, getString(R.string.response_error), reportWorks)
                        .setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Checks run in this order: shift, task, person, some quantity, complete defect rows, rows
     * against the typed defective quantity. Each failure scrolls to its field, shows a toast and
     * returns without sending anything.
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

        JSONArray reports = new JSONArray();

        if (TextUtils.isEmpty(personId)) {
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild(personLayout));
            ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
            return;
        }

        int hege = NumberFormatUtils.parseInt(hegeQtyEdit.getText().toString().trim());
        int bad = NumberFormatUtils.parseInt(badQtyEdit.getText().toString().trim());
        int total = getTotalBadCount();
        // Blocked only when nothing at all is entered. Example: eligible 0, defective empty, no
        // rows and no filled type 1 or 2 custom field stops here; eligible 5 alone passes.
        if (!hasCustomValue(this.customItems) && hege == 0 && bad == 0 && total == 0) {
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild((View) hegeQtyEdit.getParent()));
            ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
            return;
        }

        // A row with no reason or a count of 0 blocks the submit, and the list scrolls to it.
        int index = findFirstInvalidBadIndex();
        if (index != -1) {
            badRecycler.scrollToPosition(index);
            ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
            return;
        }

        // When the defective field has text, the rows may not add up to more than it. Example:
        // rows 3 and 2 (total 5) with 4 typed are rejected, while 6 typed sends 6. When the field
        // is empty, the row sum is sent.
        if (!badQtyEdit.isTextEmpty()) {
            if (total > bad) {
                lazyColumn.scrollToPosition(lazyColumn.indexOfChild((View) badQtyEdit.getParent()));
                ToastUtils.showNormalToast(getString(R.string.report_detail_count_over_total_hint2));
                return;
            }
            // 全部手动输入
            total = bad;
        }

        String note = noteEdit.getText().toString().trim();

        JSONObject report = new JSONObject();
        try {
            report.put("date", DateTimeUtils.formatDay(calendarView.getSelectedDate()));
            DropdownItem shiftItem = shiftAdapter.getSelectedItem();
            if (shiftItem != null) {
                // This is already known to be non-null from the first check; the null test only
                // guards the put.
                report.put("shiftId", shiftItem.getId());
            }
            report.put("taskNo", taskNo);
            report.put("personId", personId);
            report.put("qtyEligible", hege);
            report.put("qtyDefectiveProducts", total);
            // Each custom field is stored as a nested object under its own key, with its option
            // values as an array of {"value": ...} objects.
            List<ReportCustomDataEntity> list = customAdapter.getData();
            if (!CollectionUtils.isEmpty(list)) {
                for (ReportCustomDataEntity entity : list) {
                    JSONObject obj = new JSONObject();
                    JSONArray values = new JSONArray();
                    if (entity.getValues() != null) {
                        for (ReportCustomDataEntity.Values value : entity.getValues()) {
                            values.put(new JSONObject().put("value", value.getValue()));
                        }
                    }
                    obj.put("key", entity.getKey())
                            .put("name", entity.getName())
                            .put("value", entity.getValue())
                            .put("enabled", entity.getEnabled())
                            .put("sortCode", entity.getSortCode())
                            .put("type", entity.getType())
                            .put("values", values);
                    report.put(entity.getKey(), obj);
                }
            }
            // note is written after the custom fields, so a custom field whose key is "note" is
            // replaced by the note text.
            report.put("note", note);

            JSONArray badDataArray = new JSONArray();
            for (CNC_ReportBadDataEntity entity : badAdapter.getData()) {
                JSONObject obj = new JSONObject();
                obj.put("badReasonId", entity.getBadReasonId());
                // Counts are sent as strings, and a row with a null count is sent with no count
                // key.
                if (entity.getCount() != null) {
                    obj.put("count", String.valueOf(entity.getCount()));
                }

                badDataArray.put(obj);
            }

            // badData is left out when there are no defect rows.
            if (badDataArray.length() > 0) {
                report.put("badData", badDataArray);
            }
            reports.put(report);
        } catch (JSONException e) {
            LogUtils.logExceptionDefault(e);
        }
        checkProcess7(reports.toString());
    }

    /**
     * Package-private so CheckProcessObserver and ConfirmClickListener can call it after the
     * process check. Only errorCode of 1 or more counts as success; success resets the form and
     * shows a toast.
     */
    void addNoRecordReport(String reportWorks) {
        String ignoreState = "0";
        Api.getCncApi()
                .addNoRecordReportWork(reportWorks, ignoreState)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.report_work_failed)) {
                    @Override
                    public void dispose(int errorCode, @Nullable Object response) {
                        super.dispose(errorCode, response);
                        if (errorCode < 1) {
                            return;
                        }
                        resetForm(customData);
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Copies the row sum into the defective field unless the field reports content entered by the
     * user. Example: rows 2 and 3 show "5"; a sum of 0 clears the field, and the step is skipped
     * when the field is already empty.
     */
    private void updateBadQtyText(int total) {
        if (badQtyEdit.isUserEnterContent()) {
            return;
        }

        if (total == 0 && badQtyEdit.isTextEmpty()) {
            return;
        }
        if (total == 0) {
            badQtyEdit.setText(null);
        } else {
            String str = String.valueOf(total);
            badQtyEdit.setText(str);
            // Moves the cursor to the end only while the field is being edited, so a focused field
            // keeps the cursor after the new digits.
            if (badQtyEdit.hasFocus()) {
                badQtyEdit.setSelection(str.length());
            }
        }
    }

    private void loadBadReasons() {
        // Dropdown type "11" is requested through the cached requester with strategy 3 and an
        // expiry of 300000.
        Requester.request(Api.getApi1()
                .getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(
                        this, getString(R.string.response_error)
                ) {
                    @Override
                    public void dispose(int errorCode, @Nullable Response<List<DropdownItem>> response) {
                        super.dispose(errorCode, response);
                        if (errorCode < 1) {
                            return;
                        }
                        // The popup opens in both branches; a null or empty response leaves
                        // badReasonList null, so the next reason click tries to load again.
                        if (response != null && response.getData() != null && response.getData().size() != 0) {
                            badReasonList = response.getData();
                            openBadReasonPopup();
                        } else {
                            badReasonList = null;
                            openBadReasonPopup();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void loadShifts() {
        // Dropdown type "2" supplies the shifts.
        Requester.request(Api.getApi1()
                .getNormalDropdownOption(UserUtils.getKey(), "2"))
                .generateCacheKey("getNormalDropdownOption", "2")
                .subscribe(new ResponseObserver<List<DropdownItem>>(
                        this, getString(R.string.shift_data_get_error_hint)
                ) {
                    @Override
                    public void dispose(int errorCode, @Nullable List<DropdownItem> data) {
                        super.dispose(errorCode, data);
                        if (errorCode < 1) {
                            return;
                        }

                        // The first shift is marked chosen before the update, so a shift is
                        // selected by default and the shift check in submitReport passes without a
                        // user choice.
                        if (data != null && !data.isEmpty()) {
                            data.get(0).setChosen(true);
                        }
                        shiftAdapter.updateAll(data);
                    }
                });
    }

    /**
     * Date and shift are kept; the task is cleared, the person goes back to the logged-in user,
     * and the quantity fields, note, custom values and defect rows are emptied.
     */
    private void resetForm(List<ReportCustomDataEntity> customData) {
        taskNo = null;
        taskText.setText(null);

        // 重置生产人员为当前登录人
        setPersons(UserSession.getUserId(), UserSession.getUserName());
        hegeQtyEdit.setText("");
        badQtyEdit.setText("");
        noteEdit.setText("");
        //重置自定义字段value
        if (customItems != null) {
            for (ReportCustomDataEntity item : customItems) {
                item.setValue(null);
            }
            customAdapter.notifyItemRangeChanged(0, customItems.size());
        } else {
            // 初始化数据
            initCustomItems(customData);
        }
        badAdapter.setList(null);
        totalText.setText(String.format(ResourceUtils.getString(R.string.total_count_tiao_format), 0));
        badLayout.setVisibility(View.GONE);
    }

    /**
     * Besides storing the selection, shows a person count next to the names, but only when the
     * names are at least 15 characters long, contain more than one comma-separated part and are
     * cut off on screen.
     */
    private void setPersons(String ids, String names) {
        personId = ids;
        personText.setText(names);

        if (TextUtils.isEmpty(names) || names.length() < 15) {
            allPersonText.setText(null);
            return;
        }

        String[] pArr = names.split(",");
        int count = pArr.length;
        if (count <= 1) {
            allPersonText.setText(null);
            return;
        }
        // The count is worked out now and again after the next layout, because getLayout can be
        // null or out of date right after setText.
        updateAllPersonText(count);
        personText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the recount run only once per setPersons call.
                personText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateAllPersonText(count);
            }
        });
    }

    private void updateAllPersonText(int count) {
        Layout layout = personText.getLayout();
        // Only an ellipsis on the last line counts. Example: a 20-character string of 3 names that
        // is cut off shows the count 3.
        if (layout != null && layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
            String textFormat = ResourceUtils.getString(R.string.total_person_format_label);

            allPersonText.setText(String.format(textFormat, count));
        } else {
            allPersonText.setText(null);
        }
    }

    /**
     * Adds a row with count 1 at the end or removes the row at the given position, then updates
     * the row-count label, the section visibility and the defective quantity field.
     */
    private void updateBadList(boolean isAdd, int selectedPosition) {
        List<CNC_ReportBadDataEntity> data = badAdapter.getData();
        if (isAdd) {
            CNC_ReportBadDataEntity entity = new CNC_ReportBadDataEntity();
            entity.setCount(1);
            data.add(entity);
            badAdapter.notifyItemInserted(selectedPosition);
        } else {
            badAdapter.getData().remove(selectedPosition);
            badAdapter.notifyItemRemoved(selectedPosition);
        }

        int size = data.size();
        totalText.setText(String.format(ResourceUtils.getString(R.string.total_count_tiao_format), size));

        if (size == 0) {
            badLayout.setVisibility(View.GONE);
        } else {
            badLayout.setVisibility(View.VISIBLE);
        }
        updateBadQtyText(getTotalBadCount());
    }

    private void onBadReasonClick(int position) {
        currentBadEntity = badAdapter.getData().get(position);

        // 不用每次都加载数据
        if (badReasonList == null) {
            loadBadReasons();
        } else {
            openBadReasonPopup();
        }
    }

    private void changeBadCount(boolean isAdd, int position) {
        CNC_ReportBadDataEntity entity = badAdapter.getData().get(position);
        if (isAdd) {
            entity.setCount(entity.getCountNonNull() + 1);
        } else {
            int count = entity.getCountNonNull() - 1;
            // Minus stops at 1: a row at count 1 stays at 1.
            entity.setCount(count >= 1 ? count : 1);
        }

        badAdapter.notifyItemChanged(position);
        updateBadQtyText(getTotalBadCount());
    }

    private void openBadReasonPopup() {
        // The popup is created once. Its adapter takes the reason list again when it has changed.
        if (badReasonPopup == null) {
            View root = LayoutInflater.from(context).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.scaleView(root);
            badReasonPopup = new PopupWindow(ScreenUtils2.scaleSize(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            badReasonPopup.setContentView(root);
            RecyclerView badRecycler = root.findViewById(R.id.rv);
            badRecycler.setAdapter(badReasonAdapter = new BadReasonAdapter(context, badReasonList));
            badReasonAdapter.setOnItemClickListener(this::onBadReasonItemClick);
            badReasonPopup.setContentView(root);
            badReasonPopup.setFocusable(true);
            badReasonPopup.setBackgroundDrawable(new ColorDrawable());
            badReasonPopup.setOnDismissListener(this::hideMask);
            badReasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);
        } else if (badReasonAdapter.getData() != badReasonList) {
            badReasonAdapter.updateAll(badReasonList);
        }

        maskView.setVisibility(View.VISIBLE);
        // 列表较长时限制弹窗高度
        if (badReasonList != null && badReasonList.size() > 18) {
            badReasonPopup.setHeight(ScreenUtils2.scaleSize(950));
        } else {
            badReasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Marks the reason already set on the row being edited, or none when the row has no
        // reason.
        badReasonAdapter.setChosenId(getCurrentBadReasonId());
        badReasonPopup.showAtLocation(titleBar, Gravity.CENTER, 0, 0);
    }

    private String getCurrentBadReasonId() {
        return currentBadEntity == null ? null : currentBadEntity.getBadReasonId();
    }

    private int getTotalBadCount() {
        List<CNC_ReportBadDataEntity> data = badAdapter.getData();
        int total = 0;
        for (CNC_ReportBadDataEntity entity : data) {
            total += entity.getCountNonNull();
        }
        return total;
    }

    private int findFirstInvalidBadIndex() {
        List<CNC_ReportBadDataEntity> data = badAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            CNC_ReportBadDataEntity entity = data.get(i);
            // A row counts as invalid when its reason id is empty or its count is 0.
            if (TextUtils.isEmpty(entity.getBadReasonId()) || entity.getCountNonNull() == 0) {
                return i;
            }
        }
        return -1;
    }

    private boolean isBadReasonDuplicate(String reasonId) {
        List<CNC_ReportBadDataEntity> data = badAdapter.getData();
        for (CNC_ReportBadDataEntity entity : data) {
            // 忽略自身
            if (entity == currentBadEntity) {
                continue;
            }

            if (reasonId.equals(entity.getBadReasonId())) {
                return true;
            }
        }
        return false;
    }

    private boolean hasCustomValue(List<ReportCustomDataEntity> data) {
        if (CollectionUtils.isEmpty(data)) {
            return false;
        }

        // 是否有类型为1或2且值不为空的自定义项
        for (ReportCustomDataEntity entity : data) {
            if (("1".equals(entity.getType()) || "2".equals(entity.getType())) && !TextUtils.isEmpty(entity.getValue())) {
                return true;
            }
        }
        return false;
    }

    private void onBadReasonItemClick(View view, int position) {
        DropdownItem badItem = badReasonAdapter.getData().get(position);
        // A duplicate keeps the popup open with a toast; otherwise the reason is stored on the row
        // and the popup closes, which hides the mask through the dismiss listener.
        if (isBadReasonDuplicate(badItem.getId())) {
            ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
        } else {
            setCurrentBadReason(badItem.getId(), badItem.getName());
            badReasonPopup.dismiss();
        }
    }

    private void setCurrentBadReason(String id, String text) {
        if (currentBadEntity != null) {
            currentBadEntity.setBadReasonId(id);
            currentBadEntity.setBadReason(text);
            // The index is looked up again because rows may have moved; if the row was removed
            // meanwhile, indexOf gives -1 and no refresh happens.
            int index = badAdapter.getData().indexOf(currentBadEntity);
            if (index > -1) {
                badAdapter.notifyItemChanged(index);
            }
        }
    }

    private void hideMask() {
        maskView.setVisibility(View.GONE);
    }

    /**
     * Builds the displayed copies only once; any later call while customItems exists does nothing.
     * Type "3" items start with conclusion type "0" and get "4" when they have 1 to 3 options
     * whose combined weighted name length is 12 or less.
     */
    public void initCustomItems(List<ReportCustomDataEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        if (customItems == null) {
            customItems = new ArrayList<>();
            for (ReportCustomDataEntity entity : list) {
                ReportCustomDataEntity item = new ReportCustomDataEntity(entity.getKey(), entity.getName(), entity.getValue(), entity.getEnabled(), entity.getSortCode(), entity.getType(), entity.getValues());
                // 结论选项总长度较短时使用类型4，非单字节字符按两个长度计
                if ("3".equals(entity.getType())) {
                    item.setConclusionType("0");
                    List<ReportCustomDataEntity.OptListConclusionEntity> conclusionEntityList = entity.getOptListConclusion();
                    StringBuilder sb = new StringBuilder();
                    if (conclusionEntityList != null && conclusionEntityList.size() > 0 && conclusionEntityList.size() <= 3) {
                        for (ReportCustomDataEntity.OptListConclusionEntity conclusionEntity : conclusionEntityList) {
                            sb.append(conclusionEntity.getConclusionName());
                        }
                        if (!TextUtils.isEmpty(sb.toString())) {
                            int length = sb.length();
                            // Characters above 255 count twice. Example: two 2-letter options give
                            // 4 and lead to "4"; two options of 4 characters above 255 give 16 and
                            // stay "0".
                            for (int i = 0; i < sb.length(); i++) {
                                if (sb.charAt(i) > 255) {
                                    length++;
                                }
                            }
                            if (length <= 12) {
                                item.setConclusionType("4");
                            }
                        }
                    }
                }
                customItems.add(item);
            }
            customAdapter.setList(customItems);
        }
    }

    private void applyCustomData(List<ReportCustomDataEntity> data) {
        // The raw list is stored even when it is empty, so resetForm always uses the latest
        // response.
        customData = data;
        if (CollectionUtils.isEmpty(customData)) {
            return;
        }
        initCustomItems(customData);
    }

    private void loadCustomItems() {
        Api.getApi1()
                .getProduceReportEntryCustom(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ReportCustomDataEntity>>(this, null, false) {
                    @Override
                    public void dispose(int errorCode, @Nullable List<ReportCustomDataEntity> resultData) {
                        super.dispose(errorCode, resultData);
                        if (errorCode < 1) {
                            return;
                        }
                        applyCustomData(resultData);
                    }

                }.setLoadingView(getString(R.string.please_wait)));
    }
}
