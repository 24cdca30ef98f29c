/*
 * Android screen for reporting work in box mode without an existing record: the user picks a date,
 * a shift, a task and production people, enters box counts and defect lines, then submits.
 * initView binds the views, initData reads the launch extras, fills defaults and starts the shift
 * and custom-field loads, and initEvent wires the listeners. initEvent uses the adapter that
 * initData creates, so it must run after initData. The qualified quantity is derived from the box
 * fields, and the defect quantity follows the sum of the defect rows unless the user typed their
 * own value. Submitting validates the form, builds a one-element JSON array, runs a server
 * pre-check and only then posts the report; success resets the form.
 */
package com.belnoria.xiaozhuge.cnc.reportwork;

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
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_CheckProcessEntity;
import com.belnoria.xiaozhuge.cnc.task.CNC_ChooseTaskListActivity;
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
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportBoxModeBadAdapter;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportWorkCustomItemAdapter;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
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

/**
 * The first group of fields holds views. The remaining fields hold form state shared by the
 * handlers: the chosen task, the chosen people, the loaded reasons and custom fields, and the
 * defect row being edited.
 */
public class CNC_NoRecordReportWorkForBoxActivity extends BaseOrientationActivity {

    private TextView taskText;
    private LinearLayout taskLayout;
    private GExtendEditText unitBoxQtyEdit;
    private TextView productionPersonText;
    private TextView allPersonText;
    private RelativeLayout productionPersonLayout;
    private GExtendEditText hegeBoxQtyEdit;
    private GExtendEditText hegeTrailBoxEdit;
    private GExtendEditText hegeQtyEdit;
    private GExtendEditText badQtyEdit;
    private TextView totalText;
    private LinearLayout addLayout;
    private AdapterView badRecycler;
    private LinearLayout badLayout;
    private ImageView hegeBoxQtyHintIcon;
    private ReportBoxModeBadAdapter badAdapter;
    private AdapterView customRecycler;
    private ReportWorkCustomItemAdapter customAdapter;

    private TitleBar titleBar;
    private Button submitButton;

    private CalendarPickerView calendarView;
    private RecyclerView shiftRecycler;
    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;
    /**
     * Comma-joined ids of the chosen production people. It defaults to the current user in
     * initData and resetForm, and submit refuses to continue while it is empty.
     */
    private String personId;

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Opens the task chooser in single-choice mode with the current task preselected; the chosen
     * task comes back under request code 1 in onActivityResult.
     */
    private void onTaskClick(View view) {
        Intent intent = new Intent(context, CNC_ChooseTaskListActivity.class);
        intent.putExtra("isSingleChoose", true);
        intent.putExtra("chosenTask", new TaskChosenEntity(taskNo));
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Opens the people chooser with the current ids and names so it can show the existing
     * selection; the result comes back under request code 2.
     */
    private void onProductionPersonClick(View view) {
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_production_person_hint));
        intent.putExtra("chosenDataIds", personId);
        intent.putExtra("chosenDataNames", productionPersonText.getText().toString());
        intent.putExtra("businessType", UserSession.getBusinessKey());
        startActWithIntentForResult(intent, 2);
    }

    /**
     * The current size is passed as the position because addOrRemoveBadItem appends the new row at
     * the end of the list.
     */
    private void onAddClick(View view) {
        addOrRemoveBadItem(true, badAdapter.getData().size());
    }

    private void showHegeBoxQtyHint(View view) {
        DialogUtils.showConfirmMsgDialog(context,
                null, getString(R.string.he_ge_box_qty_hint), getString(R.string.i_got_it),
                true, true, -1, null, null);
    }

    /**
     * Routes clicks on a defect row's child views by view id. Each branch that changes a row
     * finishes by resyncing the defect quantity field from the row totals.
     */
    private void onBadItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.iv_delete) {//删除
            addOrRemoveBadItem(false, position);
        } else if (id == R.id.ll_reason) {//不合格原因
            onBadReasonClick(position);
        } else if (id == R.id.iv_sub) {//减
            changeBadCount(false, position);
        } else if (id == R.id.iv_add) {//加
            changeBadCount(true, position);
        } else if (id == R.id.iv_restore) {
            // Restore puts the row back to its initial state, a count of 1 with no reason, the
            // same as a newly added row.
            ReportBadDataEntity item = badAdapter.getData().get(position);
            item.setCount(1);
            item.setBadReason(null);
            item.setBadReasonId(null);
            badAdapter.notifyItemChanged(position);
            updateBadQty(getTotalBadCount());
        }
    }

    /**
     * Called by the adapter when a row's entity changes, so counts edited inside the row also
     * update the defect quantity field.
     */
    private void onBadEntityChanged(ReportBadDataEntity entity) {
        updateBadQty(getTotalBadCount());
    }

    private void onSubmitClick(View view) {
        submit();
    }

    /**
     * 提交填报
     */
    private void submitReport(String data) {
        // Posts the report JSON built by submit. The form is reset only when the response code is
        // 1 or higher, so on failure the entered values stay in place for another try.
        Api.getCncApi()
                .addNoRecordReportWork(data, "2")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.report_work_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }

                        // Rebuilding uses customDataList, the raw server list, in case the
                        // editable copies were never created.
                        resetForm(customDataList);
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Null until a task is chosen, either from the launch extras or from the chooser;
     * updateEligibleQty does nothing while it is null.
     */
    private String taskNo;
    /**
     * Shift id passed in at launch. loadShiftOptions uses it to preselect a shift only when
     * taskScan is set.
     */
    private String tour;
    private boolean taskScan;

    @Override
    public void initData() {
        // When the screen is opened from a scan that supplies both a task number and a product
        // name, the task row is filled and locked, and its arrow icon is hidden.
        taskScan = getIntent().getBooleanExtra("taskScan", false);
        taskNo = getIntent().getStringExtra("taskNo");
        String productName = getIntent().getStringExtra("productName");
        tour = getIntent().getStringExtra("tour");
        if (taskScan && taskNo != null && productName != null) {
            taskText.setText(productName);
            taskLayout.setEnabled(false);
            anchorIcon.setVisibility(View.GONE);
        }

        // Dates can be picked from one year before now up to one day after now.
        Calendar maxCal = Calendar.getInstance();
        maxCal.add(Calendar.DAY_OF_YEAR, 1);
        Calendar minCal = Calendar.getInstance();
        minCal.add(Calendar.YEAR, -1);

        calendarView.init(minCal.getTime(), maxCal.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE);
        // Today is preselected, so submit has a production date without the user touching the
        // calendar.
        calendarView.selectDate(new Date());

        // The shift list starts empty and is filled when loadShiftOptions returns.
        shiftAdapter = new DropdownChoiceAdapter<>(context, null);
        shiftRecycler.setAdapter(shiftAdapter);

        // The defect row counter starts at 0 and is rewritten by addOrRemoveBadItem and resetForm.
        totalText.setText(String.format(ResourceUtils.getString(R.string.total_count_tiao_format), 0));

        // The current user is the default production person until the chooser returns another
        // selection.
        personId = UserSession.getUserId();
        productionPersonText.setText(UserSession.getUserName());

        badAdapter = new ReportBoxModeBadAdapter(badRecycler, true, 1, null);
        badRecycler.setAdapter(badAdapter);

        customAdapter = new ReportWorkCustomItemAdapter(customRecycler, null);
        customRecycler.setAdapter(customAdapter);

        // The two loads run independently. Shift results go to shiftAdapter, and custom-field
        // results go through setCustomData.
        loadShiftOptions();
        loadCustomFields();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_no_record_report_work_for_box_mode;
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        taskLayout.setOnClickListener(this::onTaskClick);
        productionPersonLayout.setOnClickListener(this::onProductionPersonClick);
        addLayout.setOnClickListener(this::onAddClick);
        hegeBoxQtyHintIcon.setOnClickListener(this::showHegeBoxQtyHint);
        badAdapter.setOnItemChildClickListener(this::onBadItemChildClick);
        badAdapter.setListener(this::onBadEntityChanged);
        submitButton.setOnClickListener(this::onSubmitClick);

        // Each of the three box fields re-derives the qualified quantity on every edit, including
        // edits made through setText in loadTaskDetail.
        unitBoxQtyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateEligibleQty();
            }
        });

        hegeBoxQtyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateEligibleQty();
            }
        });

        hegeTrailBoxEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateEligibleQty();
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        calendarView = findViewById(R.id.calendar_view);
        shiftRecycler = findViewById(R.id.rv_shift);
        submitButton = findViewById(R.id.btn_submit);
        viewMask = findViewById(R.id.view_mask);
        lazyColumn = findViewById(R.id.lazy_column);
        taskText = findViewById(R.id.tv_task);
        taskLayout = findViewById(R.id.ll_task);

        anchorIcon = findViewById(R.id.anchor13);
        unitBoxQtyEdit = findViewById(R.id.et_unit_box_qty);
        productionPersonText = findViewById(R.id.tv_production_person);
        allPersonText = findViewById(R.id.tv_all_person);
        productionPersonLayout = findViewById(R.id.rl_production_person);
        hegeBoxQtyEdit = findViewById(R.id.et_he_ge_box_qty);
        hegeTrailBoxEdit = findViewById(R.id.et_hege_trail_box);
        hegeQtyEdit = findViewById(R.id.et_hege_qty);
        badQtyEdit = findViewById(R.id.et_bad_qty);
        totalText = findViewById(R.id.tv_total);
        addLayout = findViewById(R.id.ll_add);
        badRecycler = findViewById(R.id.rv_bad);
        badLayout = findViewById(R.id.ll_bad);
        noteEdit = findViewById(R.id.et_note);
        customRecycler = findViewById(R.id.rv_custom);
        hegeBoxQtyHintIcon = findViewById(R.id.iv_hint_hege_box_qty);
    }

    /**
     * Registered as the reason popup's dismiss listener, so the dim overlay goes away however the
     * popup is closed.
     */
    private void hideMask() {
        viewMask.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and both branches read from the returned intent.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 1) {
                TaskChosenEntity entity = (TaskChosenEntity) data.getParcelableExtra("chosenTask");
                if(entity != null) {
                    String taskNo = entity.getTaskNo();
                    // Null and empty task numbers are treated as equal. Re-picking the same task
                    // keeps the quantities already typed, and only a real change reloads the task
                    // detail and its prefilled quantity.
                    if(!StringUtils.equalsTreatingEmptyAsEqual(taskNo, this.taskNo)) {
                        this.taskNo = taskNo;
                        taskText.setText(entity.getProductName());
                        loadTaskDetail(taskNo);
                    }
                }
            } else if(requestCode == 2) {
                List<UserEntity> users = data.getParcelableArrayListExtra("chosenData");
                // Joins the chosen users into two comma-separated strings, ids in pair[0] and
                // names in pair[1]. For example, users (7, Ann) and (9, Bo) give "7,9" and
                // "Ann,Bo".
                String[] pair = StringUtils.joinTwoColumnsWithSeparators(users, ",",  ",", UserEntity::getId, UserEntity::getName);
                setProductionPerson(pair[0], pair[1]);
            }
        }
    }

    /**
     * The three getters parse the trimmed field text as int, and the is*Empty checks below let
     * updateEligibleQty tell a blank field apart from one holding a number.
     */
    public int getHegeBoxQty() {
        return NumberFormatUtils.parseInt(hegeBoxQtyEdit.getText().toString().trim());
    }

    public int getTrailQty() {
        return NumberFormatUtils.parseInt(hegeTrailBoxEdit.getText().toString().trim());
    }

    public int getUnitBoxQty() {
        return NumberFormatUtils.parseInt(unitBoxQtyEdit.getText().toString().trim());
    }

    public boolean isTrailEmpty() {
        return StringUtils.isEmpty(hegeTrailBoxEdit.getText().toString().trim());
    }

    public boolean isHegeBoxEmpty() {
        return StringUtils.isEmpty(hegeBoxQtyEdit.getText().toString().trim());
    }

    public boolean isUnitBoxEmpty() {
        return StringUtils.isEmpty(unitBoxQtyEdit.getText().toString().trim());
    }

    /**
     * 加载不合格原因选项
     */
    private void loadBadReasons() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
                .generateCacheKey("getNormalDropdownOption", "11")
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<DropdownItem>> response) {
                        super.dispose(code, response);
                        if(code < 1) {
                            return;
                        }

                        if(response == null || response.getData() == null || response.getData().size() == 0) {
                            reasonList = null;
                        } else {
                            reasonList = response.getData();
                            reasonPopup = null;
                        }
                        showBadReasonPopup();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private ViewMask viewMask;
    private PopupWindow reasonPopup;
    private List<DropdownItem> reasonList;
    /**
     * The defect row whose reason is being picked. onBadReasonClick sets it, and the popup,
     * setBadReason and isBadReasonUsed all read it.
     */
    private ReportBadDataEntity currentBadEntity;
    private BadReasonAdapter reasonPopupAdapter;

    private void showBadReasonPopup() {
        // The popup and its adapter are created on first use and after reasons load, with the
        // list loaded at that time, then reused.
        if (reasonPopup == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.scaleView(view);
            // Fixed scaled width with a wrapping height; showBadReasonPopup may override the
            // height each time it shows the popup.
            reasonPopup = new PopupWindow(ScreenUtils2.scaleSize(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            reasonPopup.setContentView(view);
            RecyclerView recyclerView = view.findViewById(R.id.rv);
            recyclerView.setAdapter(reasonPopupAdapter = new BadReasonAdapter(context, reasonList));
            reasonPopupAdapter.setOnItemClickListener((v, position) -> {
                onBadReasonPicked(v, position);
            });
            reasonPopup.setContentView(view);
            //设置pop获取焦点
            reasonPopup.setFocusable(true);
            // A background drawable together with focusable lets back presses and outside touches
            // close the popup, which then runs the dismiss listener.
            reasonPopup.setBackgroundDrawable(new ColorDrawable());
            reasonPopup.setOnDismissListener(() -> hideMask());
            //设置pop动画
            reasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);

        }
        // The overlay is shown before the popup and hidden by the popup's dismiss listener.
        viewMask.setVisibility(View.VISIBLE);

        // Long lists get a fixed height so they scroll inside the popup. For example, 19 reasons
        // give a scaled height of 950, while 18 or fewer wrap their content.
        if(reasonList != null && reasonList.size() > 18) {
            reasonPopup.setHeight(ScreenUtils2.scaleSize(950));
        } else {
            reasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Highlights the reason already set on the row being edited, or none if it has no reason.
        reasonPopupAdapter.setSelectedId(getCurrentBadReasonId());
        reasonPopup.showAtLocation(titleBar, Gravity.CENTER, 0, 0);
    }

    /**
     * Remembers which row is being edited, then loads the reasons on first use or shows the popup
     * at once if they are already loaded.
     */
    private void onBadReasonClick(int position) {
        currentBadEntity = badAdapter.getData().get(position);

        if(reasonList == null) {
            loadBadReasons();
        } else {
            showBadReasonPopup();
        }
    }

    private String getCurrentBadReasonId() {
        return currentBadEntity == null ? null : currentBadEntity.getBadReasonId();
    }

    /**
     * If another row already uses the picked reason, a hint is shown and the popup stays open.
     * Otherwise the reason is stored on the current row and the popup closes.
     */
    private void onBadReasonPicked(View view, int position) {
        DropdownItem item = reasonPopupAdapter.getData().get(position);
        boolean used = isBadReasonUsed(item.getId());
        if(used) {
            ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
        } else {
            setBadReason(item.getId(), item.getName());
            reasonPopup.dismiss();
        }
    }

    /**
     * The row is looked up again by indexOf, and only a row that is still in the list is
     * refreshed.
     */
    private void setBadReason(String badReasonId, String badReason) {
        if(currentBadEntity != null) {
            currentBadEntity.setBadReasonId(badReasonId);
            currentBadEntity.setBadReason(badReason);

            int index = badAdapter.getData().indexOf(currentBadEntity);
            if(index > -1) {
                badAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Scans every row except the one being edited, compared by reference, so picking the row's own
     * current reason is allowed. For example, if row A has reason r1 and row B is being edited,
     * picking r1 returns true.
     */
    private boolean isBadReasonUsed(String id) {
        List<ReportBadDataEntity> data = badAdapter.getData();
        for (ReportBadDataEntity entity : data) {
            if (entity == currentBadEntity) {
                continue;
            }

            if (id.equals(entity.getBadReasonId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 加载班次选项
     */
    private void loadShiftOptions() {
        // Fetches the shift options and preselects one. From a scan with a tour, the shift whose
        // id matches the tour is marked chosen, and if none matches, no shift is chosen and submit
        // stops at the shift hint. Otherwise the first shift is chosen.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2"))
                .generateCacheKey("getNormalDropdownOption", "2")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, getString(R.string.shift_data_get_error_hint)) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }

                        if (response != null) {
                            if (taskScan && tour != null) {
                                for (DropdownItem shiftEntity : response) {
                                    if (tour.equals(shiftEntity.getId())) {
                                        shiftEntity.setChosen(true);
                                        break;
                                    }
                                }
                            } else if (!response.isEmpty()) {
                                response.get(0).setChosen(true);
                            }
                        }

                        // The adapter is updated with the response even when it is null.
                        shiftAdapter.updateAll(response);
                    }
                });
    }

    /**
     * 用不合格明细的总数更新不合格数量
     *
     * @param qty 不合格明细总数
     */
    private void updateBadQty(int qty) {
        // While badQtyEdit reports user-entered content, the row totals no longer overwrite it.
        if (badQtyEdit.isUserEnterContent()) {
            return;
        }

        // A total of 0 with an already blank field needs no change.
        if (qty == 0 && badQtyEdit.isTextEmpty()) {
            return;
        }

        if (qty == 0) {
            // A total of 0 blanks the field instead of writing "0".
            badQtyEdit.setTextNoListen(null);
        } else {
            String qtyStr = String.valueOf(qty);
            badQtyEdit.setTextNoListen(qtyStr);
            // Keeps the cursor at the end of the new text when the field has focus; a total of 12
            // puts it at index 2.
            if (badQtyEdit.hasFocus()) {
                badQtyEdit.setSelection(qtyStr.length());
            }
        }
    }

    /**
     * 获取所有不合格原因的总数量
     */
    private int getTotalBadCount() {
        // Sums getCountNonNull over every row. Rows with counts 2 and 3 give 5, and an empty list
        // gives 0.
        List<ReportBadDataEntity> badDataEntities = badAdapter.getData();
        int count = 0;
        for (ReportBadDataEntity entity : badDataEntities) {
            count += entity.getCountNonNull();
        }

        return count;
    }

    private ImageView anchorIcon;

    /**
     * Stores the ids and shows the names. The "total N people" label is shown only for names at
     * least 15 characters long that contain more than one comma-separated name.
     */
    private void setProductionPerson(String id, String name) {
        this.personId = id;

        productionPersonText.setText(name);

        if(TextUtils.isEmpty(name) || name.length() < 15) {
            allPersonText.setText(null);
            return;
        }

        String[] names = name.split(",");
        int count = names.length;
        if(count <= 1) {
            allPersonText.setText(null);
            return;
        }

        // The count label is set once now and again after the next layout pass, because the text
        // view's Layout may be missing or stale right after setText. The listener removes itself,
        // so it runs only once. For example, "Alpha,Beta,Gamma,Delta" is 22 characters long and
        // gives 4 names.
        updatePersonCount(count);
        productionPersonText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                productionPersonText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updatePersonCount(count);
            }
        });
    }

    private void updatePersonCount(int count) {
        // The label appears only when the last line of the names text is ellipsized, meaning some
        // names are hidden from view.
        Layout layout = productionPersonText.getLayout();
        if(layout != null && layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
            String format = ResourceUtils.getString(R.string.total_person_format_label);
            allPersonText.setText(String.format(format, count));
        } else {
            allPersonText.setText(null);
        }
    }

    /**
     * 增减不合格条目数量，最小为1
     *
     * @param add true为加，false为减
     * @param position 条目位置
     */
    private void changeBadCount(boolean add, int position) {
        // Subtracting from a count of 1 leaves it at 1, and adding has no upper bound. The defect
        // quantity field is resynced afterwards.
        ReportBadDataEntity entity = badAdapter.getData().get(position);
        if (add) {
            entity.setCount(entity.getCountNonNull() + 1);
        } else {
            int count = entity.getCountNonNull() - 1;
            entity.setCount(count >= 1 ? count : 1);
        }
        badAdapter.notifyItemChanged(position);
        updateBadQty(getTotalBadCount());
    }

    /**
     * 增加或删除不合格原因项
     *
     * @param add true为增加，false为删除
     * @param position 条目位置
     */
    private void addOrRemoveBadItem(boolean add, int position) {
        // Adding appends a new row with a count of 1; the caller passes the old size as the
        // position. Removing deletes the row at the given position.
        List<ReportBadDataEntity> data = badAdapter.getData();
        if (add) {
            ReportBadDataEntity entity = new ReportBadDataEntity();
            entity.setCount(1);
            data.add(entity);
            badAdapter.notifyItemInserted(position);
        } else {
            badAdapter.getData().remove(position);
            badAdapter.notifyItemRemoved(position);
        }

        // The row counter and the section's visibility follow the new list size, and the section
        // is hidden when the last row is removed.
        int size = data.size();
        totalText.setText(String.format(ResourceUtils.getString(R.string.total_count_tiao_format), size));
        if (size == 0) {
            badLayout.setVisibility(View.GONE);
        } else {
            badLayout.setVisibility(View.VISIBLE);
        }

        updateBadQty(getTotalBadCount());
    }

    private LazyColumn lazyColumn;
    private GExtendEditText noteEdit;
    /**
     * Editable copies built by initCustomData and bound to customAdapter; resetForm clears their
     * values in place.
     */
    private List<ReportCustomDataEntity> customData;
    /**
     * The raw list from the server, kept even when empty so resetForm can build the copies later.
     */
    private List<ReportCustomDataEntity> customDataList;
    private Integer taskQuantity;

    /**
     * Only fields of type "1" or "2" with a non-empty value count as custom input. Such input lets
     * submit proceed even when all quantities are zero.
     */
    private boolean hasCustomValue(List<ReportCustomDataEntity> customInfo) {
        if (CollectionUtils.isEmpty(customInfo)) {
            return false;
        }

        for (ReportCustomDataEntity entity : customInfo) {
            if (("1".equals(entity.getType()) || "2".equals(entity.getType())) && !TextUtils.isEmpty(entity.getValue())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Loads the custom field definitions and hands them to setCustomData when the response code is
     * 1 or higher.
     */
    private void loadCustomFields() {
        Api.getApi1()
                .getProduceReportEntryCustom(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ReportCustomDataEntity>>(this, null, false) {
                    @Override
                    public void dispose(int code, @Nullable List<ReportCustomDataEntity> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }

                        setCustomData(response);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The raw list is stored before the empty check, and copies are built only for a non-empty
     * list.
     */
    private void setCustomData(List<ReportCustomDataEntity> datas) {
        customDataList = datas;
        if(CollectionUtils.isEmpty(datas)) {
            return;
        }

        initCustomData(customDataList);
    }

    private void resetForm(List<ReportCustomDataEntity> customDataList) {

        // Clears the chosen task and unlocks the task row. It also restores the production person
        // to the current user.
        taskNo = null;
        taskText.setText(null);
        taskLayout.setEnabled(true);
        anchorIcon.setVisibility(View.VISIBLE);

        setProductionPerson(UserSession.getUserId(), UserSession.getUserName());

        // Because taskNo is already null here, any recalculation triggered by these edits returns
        // early, so the qualified field stays blank.
        hegeTrailBoxEdit.setTextNoListen("");
        unitBoxQtyEdit.setTextNoListen("");
        hegeBoxQtyEdit.setTextNoListen("");
        hegeQtyEdit.setTextNoListen("");
        badQtyEdit.setTextNoListen("");
        noteEdit.setText("");

        // Empties the defect rows, and the section holding them is hidden at the end of this
        // method.
        badAdapter.setList(null);

        // Once the copies exist, only their values are cleared and the views refreshed. Otherwise
        // the copies are built now from the raw list.
        if(customData != null) {
            for (ReportCustomDataEntity entity : customData) {
                entity.setValue(null);
            }

            customAdapter.notifyItemRangeChanged(0, customData.size());
        } else {
            initCustomData(customDataList);
        }

        totalText.setText(String.format(ResourceUtils.getString(R.string.total_count_tiao_format), 0));

        badLayout.setVisibility(View.GONE);
    }

    public void initCustomData(List<ReportCustomDataEntity> data) {
        // Copies are built only while customData is null, so later calls with a list are ignored.
        // A type "3" field starts with conclusion type "0".
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        if (customData == null) {
            customData = new ArrayList<>();
            for (ReportCustomDataEntity item : data) {
                ReportCustomDataEntity reportCustomDataEntity = new ReportCustomDataEntity(item.getKey(), item.getName(), item.getValue(),
                        item.getEnabled(), item.getSortCode(), item.getType(), item.getValues());

                if ("3".equals(item.getType())) {

                    reportCustomDataEntity.setConclusionType("0");
                    List<ReportCustomDataEntity.OptListConclusionEntity> optListConclusionEntities = item.getOptListConclusion();
                    StringBuilder sb = new StringBuilder();
                    //结论选项为1到3个时才考虑单选框
                    if (optListConclusionEntities != null && optListConclusionEntities.size() > 0 && optListConclusionEntities.size() <= 3) {
                        for (ReportCustomDataEntity.OptListConclusionEntity optListConclusionEntity : optListConclusionEntities) {
                            sb.append(optListConclusionEntity.getConclusionName());
                        }
                        if (!TextUtils.isEmpty(sb.toString())) {
                            // Characters above 0x00ff count twice. For example, options "OK" and
                            // "NG" weigh 4, and two options of two and three CJK characters weigh
                            // 10; both are at most 12 and get type "4".
                            int lenth = sb.length();
                            //当前文本
                            String text = sb.toString();
                            for (int i = 0; i < text.length(); i++) {
                                char c = text.charAt(i);
                                //非单字节字符按两个字计
                                if (c > 0x00ff) {
                                    lenth++;
                                }
                            }

                            //字数不超过十二个时展示单选框
                            if (lenth <= 12) {
                                reportCustomDataEntity.setConclusionType("4");
                            }
                        }
                    }
                }
                customData.add(reportCustomDataEntity);
            }
            customAdapter.setList(customData);
        }
    }

    void updateEligibleQty() {
        // No value is derived until a task is chosen.
        if(taskNo == null) {
            return;
        }

        // All three box fields blank clears the qualified quantity.
        if(isTrailEmpty() && isUnitBoxEmpty() && isHegeBoxEmpty()) {
            hegeQtyEdit.setTextNoListen("");
            return;
        }

        // With the unit or box count missing, only the trailing box quantity is used, and a result
        // of 0 leaves the field blank.
        int trailEligible = getTrailQty();
        if(isUnitBoxEmpty() || isHegeBoxEmpty()) {
            hegeQtyEdit.setTextNoListen(trailEligible > 0 ? String.valueOf(trailEligible) : "");
            return;
        }

        int unitEligible = getUnitBoxQty();
        int hegeBoxEligible = getHegeBoxQty();

        // The qualified quantity is boxes times units per box plus the trailing box quantity; for
        // example, 3 boxes of 50 plus a trailing box of 20 gives 170.
        int count = hegeBoxEligible * unitEligible + trailEligible;
        hegeQtyEdit.setTextNoListen(String.valueOf(count));
    }

    private void submit() {
        // Checks run in a fixed order: shift, task, person, some quantity or custom value,
        // complete defect rows, then row totals against the typed defect quantity. Each failure
        // scrolls to the field where possible, shows a hint and stops.
        if (shiftAdapter.getSelectedItem() == null) {
            ToastUtils.showNormalToast(getString(R.string.shift_hint_text));
            return;
        }

        if(TextUtils.isEmpty(taskNo)) {
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild(taskLayout));
            ToastUtils.showNormalToast(getString(R.string.please_choose_task_hint));
            return;
        }

        if(TextUtils.isEmpty(personId)) {
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild(productionPersonLayout));
            ToastUtils.showNormalToast(getString(R.string.choose_production_person_hint2));
            return;
        }

        int eligibleQty = NumberFormatUtils.parseInt(hegeQtyEdit.getText().toString().trim());
        int defectiveQty = NumberFormatUtils.parseInt(badQtyEdit.getText().toString().trim());
        int totalBadQty = getTotalBadCount();
        // Passes when any custom value, qualified quantity, typed defect quantity or row total is
        // present.
        if (!hasCustomValue(customData) && eligibleQty == 0 && defectiveQty == 0 && totalBadQty == 0) {
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild((View) hegeBoxQtyEdit.getParent()));
            ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
            return;
        }

        int index = findInvalidBadIndex();
        if (index != -1) {
            badRecycler.scrollToPosition(index);
            ToastUtils.showNormalToast(getString(R.string.cipin_reason_hint_text));
            return;
        }

        // A blank defect quantity takes the row total. A typed value must be at least the row
        // total, so a typed 3 with rows totaling 5 is rejected.
        if(badQtyEdit.isTextEmpty()) {
            defectiveQty = totalBadQty;
        } else {
            if(totalBadQty > defectiveQty) {
                lazyColumn.scrollToPosition(lazyColumn.indexOfChild((View) badQtyEdit.getParent()));
                ToastUtils.showNormalToast(getString(R.string.report_detail_count_over_total_hint2));
                return;
            }
        }

        String note = noteEdit.getText().toString().trim();
        String hegeBoxQty = hegeBoxQtyEdit.getText().toString().trim();
        String unitBoxQty = unitBoxQtyEdit.getText().toString().trim();
        String hegeTrailBox = hegeTrailBoxEdit.getText().toString().trim();

        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        // Quantities are sent as strings, and the three box fields are sent as their raw trimmed
        // text, which may be empty.
        try {
            // 生产日期
            json.put("date", DateTimeUtils.formatDay(calendarView.getSelectedDate()));
            // 班次
            DropdownItem selectedShift = shiftAdapter.getSelectedItem();
            if (selectedShift != null) {
                json.put("shiftId", selectedShift.getId());
            }
            json.put("taskNo",taskNo);
            json.put("personId",personId);
            json.put("qtyEligible", String.valueOf(eligibleQty));
            json.put("qtyDefectiveProducts", String.valueOf(defectiveQty));
            json.put("standardPackage",hegeBoxQty);
            json.put("unitPackage",unitBoxQty);
            json.put("mantissaPackage",hegeTrailBox);

            // 自定义数据
            List<ReportCustomDataEntity> customData = customAdapter.getData();
            if (!CollectionUtils.isEmpty(customData)) {
                for (ReportCustomDataEntity customDatum : customData) {
                    JSONObject customJson = new JSONObject();
                    JSONArray valuesArray = new JSONArray();
                    if (customDatum.getValues() != null) {
                        for (ReportCustomDataEntity.Values value : customDatum.getValues()) {
                            JSONObject valueJson = new JSONObject();
                            valueJson.put("value", value.getValue());
                            valuesArray.put(valueJson);
                        }
                    }
                    customJson
                            .put("key", customDatum.getKey())
                            .put("name", customDatum.getName())
                            .put("value", customDatum.getValue())
                            .put("enabled", customDatum.getEnabled())
                            .put("sortCode", customDatum.getSortCode())
                            .put("type", customDatum.getType())
                            .put("values", valuesArray);
                    json.put(customDatum.getKey(), customJson);
                }
            }

            // 备注
            json.put("note",note);

            JSONArray badDataArray = new JSONArray();

            List<ReportBadDataEntity> badDataEntities = badAdapter.getData();
            for (ReportBadDataEntity entity : badDataEntities) {
                JSONObject itemJson = new JSONObject();

                itemJson.put("badReasonId", entity.getBadReasonId());
                // A row's count is left out when it is null.
                if(entity.getCount() != null) {
                    itemJson.put("count", String.valueOf(entity.getCount()));
                }

                badDataArray.put(itemJson);
            }

            // The badData array is added only when at least one defect row exists.
            if(badDataArray.length() > 0) {
                json.put("badData", badDataArray);
            }

            // The request payload is an array holding this single report object.
            jsonArray.put(json);
        } catch (JSONException e) {
            LogUtils.logExceptionDefault(e);
        }

        checkProcess(jsonArray.toString());
    }

    private void checkProcess(final String data) {
        //提交前校验
        Api.getCncApi().checkProcess(null, data, "0", taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CNC_CheckProcessEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable CNC_CheckProcessEntity response) {
                        if (code < 1) {
                            return;
                        }

                        if (response != null) {
                            if (!TextUtils.isEmpty(response.getTips())) {
                                if ("1".equals(response.getIsEnable())) {
                                    DialogUtils.showConfirmMsgDialog(CNC_NoRecordReportWorkForBoxActivity.this, response.getTips());
                                } else {
                                    DialogUtils.showMsgDialog(CNC_NoRecordReportWorkForBoxActivity.this, response.getTips(), new OnTwoBtnClickListener() {
                                        @Override
                                        public void onRightClick() {
                                            submitReport(data);
                                        }

                                        @Override
                                        public void onLeftClick() {
                                        }
                                    });
                                }
                            } else {
                                submitReport(data);
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Prefills the units-per-box field with the task's quantity and clears the box and trailing
     * fields. These setText calls fire the watchers, so the qualified quantity is recalculated; a
     * null response or quantity leaves the unit field blank.
     */
    private void loadTaskDetail(String taskNo) {
        Requester.request(Api.getCncApi().getTaskDetailInfo(taskNo))
                .subscribe(new ResponseObserver<TaskDetailEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable TaskDetailEntity response) {
                        super.dispose(code, response);
                        if(code < 1) {
                            return;
                        }

                        taskQuantity = response == null ? null : response.getQuantity();
                        unitBoxQtyEdit.setText(taskQuantity == null ? "" : String.valueOf(taskQuantity));
                        hegeBoxQtyEdit.setText("");
                        hegeTrailBoxEdit.setText("");
                    }
                });
    }

    /**
     * Returns the index of the first row that has no reason or a count of 0, or -1 when every row
     * is complete; submit scrolls the defect list to that row.
     */
    private int findInvalidBadIndex() {
        List<ReportBadDataEntity> badDataEntities = badAdapter.getData();
        for(int i = 0; i < badDataEntities.size(); i++) {
            ReportBadDataEntity entity = badDataEntities.get(i);
            if(TextUtils.isEmpty(entity.getBadReasonId())) {
                return i;
            }

            if(entity.getCountNonNull() == 0) {
                return i;
            }
        }

        return -1;
    }

}
