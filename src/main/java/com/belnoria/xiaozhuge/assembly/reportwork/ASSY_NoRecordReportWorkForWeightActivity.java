/*
 * Collects a production report for assembly work that has no record sheet, in weight mode. The
 * report covers date, shift, task, process, production staff, good and bad quantities and weights,
 * bad-item detail rows with reasons, a note and server-defined custom fields. Weights and piece
 * counts convert into each other through productWeight, which is grams per piece, while typed
 * weights are multiplied by 1000 before dividing by it. initView binds views, initData builds the
 * adapters and starts the loads, and initEvent then wires listeners onto those adapters, so
 * initData must run before initEvent. On submit, submitReport validates and builds a one-element
 * JSON array, checkProcess3 sends it to the server for a process check, and CheckProcessObserver
 * either calls reportWork directly or after a dialog; on success resetForm clears the inputs.
 */
package com.belnoria.xiaozhuge.assembly.reportwork;

import android.annotation.SuppressLint;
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

import adapter.BadReasonAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.ui.listener.TextWatcherAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.reportwork.adapter.ASSY_ReportWeightModeBadAdapter;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_CheckProcessEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ProcedureEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportBadDataEntity;
import com.belnoria.xiaozhuge.assembly.task.ASSY_ChooseTaskListActivity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskDetailEntity;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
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
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.squareup.timessquare.CalendarPickerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 无记录单报工（重量模式）
 */
public class ASSY_NoRecordReportWorkForWeightActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private CalendarPickerView calendarView;
    private RecyclerView shiftRecycler;
    private Button submitButton;
    private ViewMask viewMask;
    /**
     * Bad reasons for the current processId; null means not yet loaded, and it is set back to null
     * whenever the process changes, so reasons are fetched again for the new process.
     */
    private List<DropdownItem> reasonList;
    /**
     * Built lazily on the first showReasonPopup call and reused afterwards; only its height,
     * chosen id and list are refreshed on each show.
     */
    private PopupWindow reasonPopup;
    private BadReasonAdapter reasonAdapter;
    private LazyColumn lazyColumn;
    private TextView taskText;
    private LinearLayout taskLayout;
    private ImageView taskArrow;
    private TextView personText;
    private TextView personCountText;
    private RelativeLayout personLayout;
    private ExtendEditText hegeQtyInput;
    private ExtendEditText badQtyInput;
    private TextView totalText;
    private LinearLayout addLayout;
    private AdapterView badRecycler;
    private LinearLayout badLayout;
    private ExtendEditText noteInput;
    /**
     * Shift options; submitReport reads the chosen one through getSelectedItem and refuses to
     * submit when nothing is chosen.
     */
    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;
    // 任务编号
    private String taskNo;
    // 生产人员id
    private String personIds;
    /**
     * Bad-detail rows; its data list is changed in place by changeBadRow, onProcedureSelected and
     * loadProcedures, followed by the matching notify call.
     */
    private ASSY_ReportWeightModeBadAdapter badAdapter;
    /**
     * Row whose reason is being picked; set in onReasonClick, written by setBadReason, and skipped
     * by isReasonChosen so a row may re-pick its own reason.
     */
    private ASSY_ReportBadDataEntity selectedBadEntity;
    private ExtendEditText hegeWeightInput;
    private ExtendEditText badWeightInput;
    private ExtendEditText productWeightInput;
    // 产品重量，单位为g
    private Float productWeight;
    /**
     * Custom-field definitions from the last loadCustomFields reply; reportWork hands them to
     * resetForm so the custom list can be built if it never was.
     */
    private List<ReportCustomDataEntity> customDataList;
    private AdapterView customRecycler;
    private ReportWorkCustomItemAdapter customAdapter;
    // 报工的所有自定义数据实体
    private List<ReportCustomDataEntity> customEntities;
    private GExtendChooseItemView procedureView;
    /**
     * Stays null until loadProcedures gets a reply, which is how onProcedureClick knows no task
     * has been chosen yet.
     */
    private List<ASSY_ProcedureEntity> procedureList;
    // 工序ID
    private String processId;
    // 工序名称
    private String processName;
    // 是否任务扫码
    private boolean taskScan;
    // 班次ID
    private String tour;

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
        taskArrow = (ImageView) findViewById(R.id.anchor13);
        personText = (TextView) findViewById(R.id.tv_production_person);
        personLayout = (RelativeLayout) findViewById(R.id.rl_production_person);
        hegeQtyInput = (ExtendEditText) findViewById(R.id.et_hege_qty);
        badQtyInput = (ExtendEditText) findViewById(R.id.et_bad_qty);
        totalText = (TextView) findViewById(R.id.tv_total);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        badRecycler = (AdapterView) findViewById(R.id.rv_bad);
        badLayout = (LinearLayout) findViewById(R.id.ll_bad);
        noteInput = (ExtendEditText) findViewById(R.id.et_note);
        hegeWeightInput = (ExtendEditText) findViewById(R.id.et_hege_weight);
        badWeightInput = (ExtendEditText) findViewById(R.id.et_bad_weight);
        productWeightInput = (ExtendEditText) findViewById(R.id.tv_product_weight);
        personCountText = (TextView) findViewById(R.id.tv_all_person);
        customRecycler = (AdapterView) findViewById(R.id.rv_custom);
        // The bad-detail section starts hidden; changeBadRow shows it once a row exists and hides
        // it again at zero rows.
        badLayout.setVisibility(View.GONE);
        procedureView = (GExtendChooseItemView) findViewById(R.id.civ_procedure);
        // The third flag is switched to true later, in initData for a scanned task and in
        // onActivityResult after a task is picked.
        procedureView.setEditMode(true, false, false);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(__ -> onBackClick());
        taskLayout.setOnClickListener(__ -> onTaskClick());
        personLayout.setOnClickListener(__ -> onPersonClick());
        addLayout.setOnClickListener(__ -> onAddBadClick());
        // badAdapter is created in initData, so these registrations depend on initData having run
        // first.
        badAdapter.setOnItemChildClickListener((adapter, view, position) ->
                onBadItemChildClick(adapter, view, position));
        // 监听报工不良数据改变事件
        badAdapter.setListener(__ -> onBadDataChanged());
        submitButton.setOnClickListener(__ -> onSubmitClick());
        procedureView.setOnClickListener(__ -> onProcedureClick());
        // Any change of the per-piece weight recomputes both piece counts from the weights already
        // typed; clearing the field sets productWeight to null, which makes fillCountFromWeight
        // return without writing.
        productWeightInput.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String weightStr = s.toString();
                if (StringUtils.isEmpty(weightStr)) {
                    productWeight = null;
                } else {
                    // Example: product weight 2.5 g with a good weight of 1.2 gives 1200 / 2.5 =
                    // 480 pieces written into the good quantity.
                    productWeight = NumberFormatUtils.parseFloat(s.toString());
                }
                // 根据合格品重量来填充合格品个数
                String hegePinNumText = hegeWeightInput.getText().toString();
                if (!StringUtils.isEmpty(hegePinNumText)) {
                    float hegePinNum = NumberFormatUtils.parseFloat(hegePinNumText);
                    fillCountFromWeight(hegePinNum, hegeQtyInput);
                }
                // 根据不良品重量来填充不良品个数
                String badPinNumberText = badWeightInput.getText().toString();
                if (!StringUtils.isEmpty(badPinNumberText)) {
                    float badPinNumber = NumberFormatUtils.parseFloat(badPinNumberText);
                    fillCountFromWeight(badPinNumber, badQtyInput);
                }
                // 更新不良品明细的单位重量
                badAdapter.setUnitWeight(productWeight);
            }
        });


        // Good weight drives good count; HegeQtyListener goes the other way, and the fill methods
        // write with setTextNoListen.
        hegeWeightInput.addTextChangedListener(new HegeGrossListener());

        hegeQtyInput.addTextChangedListener(new HegeQtyListener());

        // Typing a bad total weight rewrites the bad count from it, using the same rounding as the
        // good pair.
        badWeightInput.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                float badPinNum = NumberFormatUtils.parseFloat(s.toString());
                // 根据不良品重量来填充不良品个数
                fillCountFromWeight(badPinNum, badQtyInput);
            }
        });
        // Typing a bad count rewrites the bad total weight, the reverse of the watcher above.
        badQtyInput.addTextChangedListener(new BadPinNumListener());
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // 是否任务扫码
        taskScan = intent.getBooleanExtra("taskScan", false);
        taskNo = intent.getStringExtra("taskNo");
        String productName = intent.getStringExtra("productName");
        tour = intent.getStringExtra("tour");
        // 任务扫码，填充任务
        if (taskScan && taskNo != null && productName != null) {
            taskText.setText(productName);
            // With a scanned task the picker is disabled and its arrow hidden, so the task cannot
            // be changed until resetForm re-enables it.
            taskLayout.setEnabled(false);
            taskArrow.setVisibility(View.GONE);
        }
        // 日期选择框
        Calendar maxDate = Calendar.getInstance();
        // The selectable range runs from one year before today to tomorrow, with today
        // preselected.
        maxDate.add(Calendar.DAY_OF_YEAR, 1);
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -1);
        calendarView
                .init(minDate.getTime(), maxDate.getTime()) // 设置最小日期和最大日期
                .inMode(CalendarPickerView.SelectionMode.SINGLE); // 设置选择模式
        calendarView.selectDate(new Date()); // 初始选择当前日期
        // 班次列表
        shiftAdapter = new DropdownChoiceAdapter<>(mContext, null);
        shiftRecycler.setAdapter(shiftAdapter);

        // The total label counts detail rows, not pieces; it is reset to 0 here and wherever the
        // rows are cleared.
        totalText.setText(String.format(ResourceUtils.getString(R.string.total_count_tiao_format), 0));

        // 设置默认操作人
        personIds = UserSession.getUserId();
        // The logged-in user is the default production person until onActivityResult case 2
        // replaces it.
        personText.setText(UserSession.getUserName());
        // 不良品列表
        badAdapter = new ASSY_ReportWeightModeBadAdapter(badRecycler, true, null, null);
        badRecycler.setAdapter(badAdapter);
        // 自定义列表
        customAdapter = new ReportWorkCustomItemAdapter(customRecycler, null);
        customRecycler.setAdapter(customAdapter);
        // 加载班次列表
        loadShifts();
        // 加载报工自定义输入框内容
        loadCustomFields();
        // 任务扫码，加载工序列表和任务详情
        if (taskScan && taskNo != null && productName != null) {
            // Only for a scanned task are the process list and task detail loaded at start;
            // otherwise they load after a task is picked.
            procedureView.setEditMode(true, false, true);
            loadTaskDetail(taskNo);
            loadProcedures(taskNo);
        }
    }

    /**
     * 点击了返回按钮
     */
    private void onBackClick() {
        closeAct();
    }

    /**
     * 点击了选择任务事件
     */
    private void onTaskClick() {
        // 跳转到选择任务
        Intent intent = new Intent(mContext, ASSY_ChooseTaskListActivity.class);
        // Single-choice mode with the current taskNo as the prior choice; the result returns under
        // request code 1 and is handled in onActivityResult.
        intent.putExtra("isSingleChoose", true);
        intent.putExtra("chosenTask", new TaskChosenEntity(taskNo));
        startActWithIntentForResult(intent, 1);
    }

    /**
     * 点击了选择人员事件
     */
    private void onPersonClick() {
        Intent intent = new Intent(mContext, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_production_person));
        intent.putExtra("isProductPerson", true);
        intent.putExtra("chooseMode", 700);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_production_person_hint));
        intent.putExtra("chosenDataIds", personIds);
        intent.putExtra("chosenDataNames", personText.getText().toString());
        intent.putExtra("businessType", UserSession.getBusinessKey());
        // Request code 2 is handled in onActivityResult, which joins the returned users into
        // comma-separated ids and names.
        startActWithIntentForResult(intent, 2);
    }

    /**
     * 添加不良事件
     */
    private void onAddBadClick() {
        // A new row is always appended, so its position equals the old size; with 3 rows it goes
        // in at position 3.
        int end = badAdapter.getData().size();
        changeBadRow(true, end);
    }

    /**
     * The delete icon removes the row at position; the reason area opens the reason picker for
     * that row.
     */
    private void onBadItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        if (viewId == R.id.iv_delete) {
            changeBadRow(false, position);
        } else if (viewId == R.id.ll_reason) {
            onReasonClick(position);
        }
    }

    /**
     * Called when a row's count or weight changes; the row sums are offered to the bad count and
     * weight fields, and the fill methods decide whether to overwrite them.
     */
    private void onBadDataChanged() {
        float[] sums = sumBadData();
        fillBadCount((int) sums[0]);
        fillBadWeight(sums[1]);
    }

    private void onReasonClick(int position) {
        // Reasons are fetched per process, so a process must be chosen before a reason can be
        // picked.
        if (TextUtils.isEmpty(processId)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_before_procedure));
            return;
        }
        // Remembered before any load starts, so the reply's showReasonPopup and later
        // onReasonSelected act on this row.
        selectedBadEntity = badAdapter.getData().get(position);
        // 加载原因列表
        if (reasonList == null) {
            // 从服务器获取原因列表
            loadBadReasons(processId);
        } else {
            showReasonPopup();
        }
    }

    private void onSubmitClick() {
        submitReport();
    }

    /**
     * Choosing the same process again changes nothing; any other choice discards the cached
     * reasons, all detail rows and the bad count and weight, since reasons belong to one process.
     */
    private void onProcedureSelected(int position, ASSY_ProcedureEntity entity) {
        String selectedProcedureId = entity.getProcessId();
        if (selectedProcedureId.equals(processId)) {
            return;
        }

        processId = entity.getProcessId();
        processName = entity.getProcessName();
        procedureView.setText(entity.getProcessName());
        // 将不合格品原因设置为空
        reasonList = null;
        // 不良品列表
        badAdapter.getData().clear();
        badAdapter.notifyDataSetChanged();
        totalText.setText(String.format(
                ResourceUtils.getString(R.string.total_count_tiao_format), 0));
        // 不良品个数恢复为空
        badQtyInput.setText("");
        // 不良品重量恢复为空
        badWeightInput.setText("");
    }

    /**
     * 选择工序事件
     */
    private void onProcedureClick() {
        // procedureList is only set after a task's processes load, hence the prompt to choose a
        // task first.
        List<ASSY_ProcedureEntity> list = procedureList;
        if (list == null) {
            ToastUtils.showNormalToast(
                    ResourceUtils.getString(R.string.please_choose_task_hint));
            return;
        }
        DialogUtils.showListDialog(this, list, this::onProcedureSelected);
    }

    /**
     * 无记录单报工
     */
    private void reportWork(String dataJson) {
        // Sends the JSON built by submitReport; a status below 1 counts as failure and keeps the
        // form, while success clears it through resetForm.
        Api.getAssembleApi()
                .addNoRecordReportWork(dataJson, "1")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(
                        new ResponseObserver<Object>(this, getString(R.string.report_work_failed)) {
                            @Override
                            public void dispose(int status, @Nullable Object data) {
                                super.dispose(status, data);
                                if (status < 1) {
                                    return;
                                }
                                // 清空输入框
                                resetForm(customDataList);
                                // 提示操作成功
                                ToastUtils.showNormalToast(getString(R.string.do_ok));
                            }
                        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 加载工序列表
     */
    private void loadProcedures(String taskNo) {
        // Reloads the processes for taskNo; with exactly one it is selected automatically,
        // otherwise the selection is cleared, and in both cases bad-detail state is reset as
        // onProcedureSelected does.
        Api.getAssembleApi()
                .listReportProcessByTaskNo(taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(
                        new ResponseObserver<List<ASSY_ProcedureEntity>>(
                                this, getString(R.string.response_error)) {

                            @Override
                            public void dispose(
                                    int status, @Nullable List<ASSY_ProcedureEntity> data) {
                                if (status < 1) {
                                    return;
                                }

                                // A null list leaves the previous process list and selection
                                // untouched.
                                if (data == null) {
                                    return;
                                }

                                procedureList = data;
                                // 工序只有一个时自动填充工序
                                if (data.size() == 1) {
                                    procedureView.setText(data.get(0).getProcessName());
                                    processId = data.get(0).getProcessId();
                                    processName = data.get(0).getProcessName();
                                } else {
                                    procedureView.setText("");
                                    processId = null;
                                    processName = null;
                                }

                                // 将不合格品原因设置为空
                                reasonList = null;
                                // 不良品列表
                                badAdapter.getData().clear();
                                badAdapter.notifyDataSetChanged();
                                totalText.setText(
                                        String.format(
                                                ResourceUtils.getString(
                                                        R.string.total_count_tiao_format),
                                                0));
                                // 不良品个数恢复为空
                                badQtyInput.setText("");
                                // 不良品重量恢复为空
                                badWeightInput.setText("");
                            }
                        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 加载不合格品原因列表
     */
    private void loadBadReasons(String processId) {
        // Dropdown type "11" with the process id; the cache key includes processId, so each
        // process is cached on its own, and 300000 ms means the cached copy lasts five minutes.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11", processId))
                // 用于缓存
                .generateCacheKey("getNormalDropdownOption", "11", processId)
                .requestStrategy(3)
                .expires(300000L)
                .subscribe(
                        new ResponseObserver<List<DropdownItem>>(
                                this, getString(R.string.response_error)) {

                            @Override
                            public void dispose(
                                    int status, @Nullable Response<List<DropdownItem>> response) {
                                super.dispose(status, response);
                                if (status < 1) {
                                    return;
                                }
                                // An empty or missing list still opens the popup, just with no
                                // reasons in it.
                                if (response == null ||
                                        response.getData() == null || response.getData().size() == 0) {
                                    reasonList = null;
                                    showReasonPopup();
                                    return;
                                }

                                reasonList = response.getData();
                                showReasonPopup();
                            }
                        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 加载班次列表
     */
    private void loadShifts() {
        // Dropdown type "2" holds the shifts; the reply is cached under its own key.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2"))
                .generateCacheKey("getNormalDropdownOption", "2")
                .subscribe(
                        new ResponseObserver<List<DropdownItem>>(
                                this, getString(R.string.shift_data_get_error_hint)) {
                            @Override
                            public void dispose(
                                    int status, @Nullable List<DropdownItem> data) {
                                super.dispose(status, data);
                                if (status < 1) {
                                    return;
                                }
                                // For a scanned task with a tour, the shift whose id equals tour
                                // is marked; if none matches, nothing is marked and submit will
                                // ask for a shift. Otherwise the first shift is marked.
                                if (data != null) {
                                    // 任务扫码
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
                                // Called even with a null list, which leaves the adapter to handle
                                // an empty reply.
                                shiftAdapter.updateAll(data);
                            }
                        });
    }

    /**
     * 加载报工自定义输入框内容
     */
    private void loadCustomFields() {
        Api.getApi1()
                .getProduceReportEntryCustom(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(
                        new ResponseObserver<List<ReportCustomDataEntity>>(this, null, false) {
                            @Override
                            public void dispose(
                                    int status, @Nullable List<ReportCustomDataEntity> data) {
                                super.dispose(status, data);
                                if (status < 1) {
                                    return;
                                }
                                // setCustomData keeps the definitions and builds the input list
                                // only when there is at least one.
                                setCustomData(data);
                            }
                        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 重置表单
     */
    private void resetForm(List<ReportCustomDataEntity> arrByDefault) {
        // 任务
        taskNo = null;
        // The task is cleared and its picker re-enabled even for a scanned task, so the next
        // report must pick a task again.
        taskText.setText(null);
        taskLayout.setEnabled(true);
        taskArrow.setVisibility(View.VISIBLE);
        // 重置人员
        setPersons(UserSession.getUserId(), UserSession.getUserName());
        // 产品重量
        productWeightInput.setText("");
        // 合格品重量
        hegeWeightInput.setTextNoListen("");
        // 不良品重量
        badWeightInput.setTextNoListen("");
        // 合格品数量
        hegeQtyInput.setTextNoListen("");
        // 不良品个数
        badQtyInput.setTextNoListen("");
        // 备注
        noteInput.setText("");
        // 清空不良品称重基准
        badAdapter.setUnitWeight(null);
        // 不良品列表
        badAdapter.setList(null);
        // 报工自定义输入框内容
        if (customEntities != null) {
            // Once built, the custom list is reused and only its values are wiped, so the adapter
            // keeps the same entities.
            for (ReportCustomDataEntity customEntity : customEntities) {
                customEntity.setValue(null);
            }
            customAdapter.notifyItemRangeChanged(0, customEntities.size());
        } else {
            // Reached only when the custom list was never built, for example when the first load
            // returned nothing.
            initCustomList(arrByDefault);
        }
        // 设置总数为0
        totalText.setText(String.format(ResourceUtils.getString(R.string.total_count_tiao_format), 0));
        // 隐藏不良品列表
        badLayout.setVisibility(View.GONE);
    }

    /**
     * Names of 15 or more characters that split into more than one comma-separated name may get a
     * head-count label. It is tried at once and again after the next layout, because ellipsis is
     * only known once the text has been laid out.
     */
    private void setPersons(String ids, String name) {
        personIds = ids;
        personText.setText(name);
        if (!TextUtils.isEmpty(name) && name.length() >= 15) {
            final String[] split = name.split(",");
            int splen = split.length;
            // One name, however long, never gets a count label.
            if (splen <= 1) {
                personCountText.setText(null);
                return;
            }

            // 直接显示人数（仅当该文本无法完全显示出来时生效）
            showPersonCount(splen);
            // 布局完成后再次计算是否显示人数
            personText.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // Removed on the first callback, so the recount runs once per
                                    // setPersons call.
                                    personText.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                    // 直接显示人数（仅当该文本无法完全显示出来时生效）
                                    showPersonCount(splen);
                                }
                            });
        } else {
            // 人员数量TextView恢复默认值
            personCountText.setText(null);
        }
    }

    /**
     * Returns the index of the first row with no reason id or a zero count, after a toast, or -1
     * when every row passes; a missing reason on the second row gives 1.
     */
    private int validateBadData() {
        List<ASSY_ReportBadDataEntity> list = badAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            ASSY_ReportBadDataEntity entity = list.get(i);
            String badId = entity.getBadReasonId();
            if (TextUtils.isEmpty(badId)) {
                ToastUtils.showNormalToast(
                        ResourceUtils.getString(R.string.cipin_reason_hint_text));
                return i;
            }
            if (entity.getCountNonNull() == 0) {
                ToastUtils.showNormalToast(
                        ResourceUtils.getString(R.string.cipin_detail_num_than_zero_hint));
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds every row's count and weight through the NonNull getters and returns them as {count,
     * weight}; callers cast the count back to int. Rows (3, 0.5) and (2, 0.25) give {5, 0.75}.
     */
    private float[] sumBadData() {
        int count = 0;
        float weight = 0;
        for (ASSY_ReportBadDataEntity badEntity : badAdapter.getData()) {
            count += badEntity.getCountNonNull();
            weight += badEntity.getWeightNonNull();
        }
        return new float[]{count, weight};
    }

    /**
     * The row being edited is skipped, so only another row holding the same id counts as a
     * duplicate; reasonId must not be null, since equals is called on it.
     */
    private boolean isReasonChosen(String reasonId) {
        for (ASSY_ReportBadDataEntity badEntity : badAdapter.getData()) {
            if (selectedBadEntity == badEntity) {
                continue;
            }
            if (reasonId.equals(badEntity.getBadReasonId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only custom fields of type "1" or "2" with a non-empty value count as filled; values in
     * other types do not satisfy submitReport's at-least-one-input rule.
     */
    private boolean hasFilledCustom(List<ReportCustomDataEntity> customEntities) {
        // 没有自定义内容
        if (CollectionUtils.isEmpty(customEntities)) {
            return false;
        }
        for (ReportCustomDataEntity entity : customEntities) {
            // 单行文本与多行文本，内容有值即算作填充
            if (("1".equals(entity.getType()) || "2".equals(entity.getType()))
                    && !TextUtils.isEmpty(entity.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 改变不良明细行
     *
     * @param isAdd true为新增，false为删除
     */
    private void changeBadRow(boolean isAdd, int position) {
        // position is the insert index when adding and the row to drop when deleting; after either
        // change, the label, section visibility and bad count and weight are recomputed from the
        // rows.
        List<ASSY_ReportBadDataEntity> list = badAdapter.getData();

        if (isAdd) {
            list.add(new ASSY_ReportBadDataEntity());
            badAdapter.notifyItemInserted(position);
        } else {
            badAdapter.getData().remove(position);
            badAdapter.notifyItemRemoved(position);
        }
        // 总数
        final int total = list.size();
        totalText.setText(
                String.format(ResourceUtils.getString(R.string.total_count_tiao_format), total));
        // 没有数据时隐藏列表，否则显示
        if ((total == 0)) {
            badLayout.setVisibility(View.GONE);
        } else {
            badLayout.setVisibility(View.VISIBLE);
        }
        float[] sums = sumBadData();
        fillBadCount((int) sums[0]);
        fillBadWeight(sums[1]);
    }

    /**
     * Stores the list even when empty, so resetForm later receives whatever the server returned.
     */
    private void setCustomData(List<ReportCustomDataEntity> list) {
        customDataList = list;
        if (CollectionUtils.isEmpty(customDataList)) {
            return;
        }
        initCustomList(customDataList);
    }

    /**
     * 展示原因popup
     */
    private void showReasonPopup() {
        // The popup view is scaled with ScreenUtils2 and given a scaled width of 835; its dismiss
        // listener hides the mask shown below.
        if (reasonPopup == null) {
            View popupView =
                    LayoutInflater.from(mContext).inflate(R.layout.pop_choose_bad_reason, null);
            ScreenUtils2.scaleView(popupView);
            reasonPopup = new PopupWindow(ScreenUtils2.scaleSize(835), ViewGroup.LayoutParams.WRAP_CONTENT);
            reasonPopup.setContentView(popupView);
            // 表格
            RecyclerView rv = (RecyclerView) popupView.findViewById(R.id.rv);
            reasonAdapter = new BadReasonAdapter(mContext, reasonList);
            rv.setAdapter(reasonAdapter);
            reasonAdapter.setOnItemClickListener(this::onReasonSelected);

            reasonPopup.setContentView(popupView);
            reasonPopup.setFocusable(true);
            reasonPopup.setBackgroundDrawable(new ColorDrawable());
            reasonPopup.setOnDismissListener(this::hideReasonMask);
            reasonPopup.setAnimationStyle(R.style.pickerview_dialogAnim);
        }
        viewMask.setVisibility(View.VISIBLE);

        // 设置最大高度：18个及以下-wrap_content
        if (reasonList != null && reasonList.size() > 18) {
            // More than 18 reasons get a fixed scaled height of 950 so the list scrolls; 18 or
            // fewer wrap their content, so 19 reasons is the first fixed-height case.
            reasonPopup.setHeight(ScreenUtils2.scaleSize(950));
        } else {
            reasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // 选中原因
        String chosenReasonId = getSelectedReasonId();
        // Highlights the reason already held by the selected row, or none when it has no reason
        // yet.
        reasonAdapter.setChosenId(chosenReasonId);
        // The list is pushed on every show because reasonList is replaced when the process
        // changes.
        reasonAdapter.updateAll(reasonList);

        // titleBar only supplies a window token here; Gravity.CENTER places the popup in the
        // middle of the window.
        reasonPopup.showAtLocation(titleBar, Gravity.CENTER, 0, 0);
    }

    /**
     * 隐藏原因的阴影部分
     */
    private void hideReasonMask() {
        viewMask.setVisibility(View.GONE);
    }

    /**
     * 选择不合格原因事件
     */
    private void onReasonSelected(View v, int pos) {
        // A reason already used by another row is rejected with a toast and the popup stays open;
        // otherwise it is applied and the popup closes.
        DropdownItem entity = reasonAdapter.getData().get(pos);
        if (isReasonChosen(entity.getId())) {
            ToastUtils.showNormalToast(getString(R.string.the_same_reason_hint));
        } else {
            setBadReason(entity.getId(), entity.getName());
            reasonPopup.dismiss();
        }
    }

    /**
     * No row selected means nothing to update.
     */
    private void setBadReason(String id, String name) {
        if (selectedBadEntity == null) {
            return;
        }
        // 设置原因ID
        selectedBadEntity.setBadReasonId(id);
        // 设置原因显示
        selectedBadEntity.setBadReason(name);
        // 刷新选择的item
        int selectedEntityPosition = badAdapter.getData().indexOf(selectedBadEntity);
        if (selectedEntityPosition > -1) {
            badAdapter.notifyItemChanged(selectedEntityPosition);
        }
    }

    /**
     * 获取已选中的原因ID
     *
     * @return 选中的原因Id
     */
    private String getSelectedReasonId() {
        // Null when no row is selected or the row has no reason yet.
        return selectedBadEntity == null ? null : selectedBadEntity.getBadReasonId();
    }

    /**
     * 等比例缩放
     */
    private void fillCountFromWeight(float inputWeight, ExtendEditText countInput) {
        // Returns without writing when the per-piece weight is unknown or not positive, which also
        // avoids dividing by zero. Weight × 1000 / grams per piece is rounded to the nearest whole
        // piece: 1.2 with 2.5 g gives 480, and 0.001 with 3 g gives 0.33, which rounds to 0.
        if (this.productWeight == null || productWeight <= 0) {
            return;
        }
        float inputWeightG = inputWeight * 1000f;
        int productNumber = Math.round(inputWeightG / productWeight);
        countInput.setTextNoListen(String.valueOf(productNumber));
    }

    /**
     * The reverse of fillCountFromWeight: pieces × grams / 1000, rounded half-up to four decimals
     * and printed without trailing zeros. 480 pieces of 2.5 g give 1.2, and 7 pieces of 3 g give
     * 0.021.
     */
    private void fillWeightFromCount(int inputNumber, ExtendEditText weightInput) {
        if (this.productWeight == null || productWeight <= 0) {
            return;
        }
        float weightDynamic = inputNumber * productWeight / 1000f;
        weightInput.setTextNoListen(
                NumberFormatUtils.formatFloat(
                        new BigDecimal(weightDynamic)
                                .setScale(4, BigDecimal.ROUND_HALF_UP)
                                .floatValue(),
                        "#0.####"));
    }

    /**
     * Row sums fill the bad count only when the user has not typed it, and not when a known
     * product weight lets a typed bad weight define it. A zero sum leaves an empty field alone but
     * clears a filled one, and the cursor goes to the end when the field has focus.
     */
    private void fillBadCount(int number) {
        if (badQtyInput.isUserEnterContent()) {
            return;
        }

        // 有产品重量且手动填了不良品重量，则不自动填充不良品个数
        if (productWeight != null && badWeightInput.isUserEnterContent()) {
            return;
        }

        if (number == 0 && badQtyInput.isTextEmpty()) {
            return;
        }

        if (number == 0) {
            badQtyInput.setTextNoListen(null);
        } else {
            String inputStr = String.valueOf(number);
            badQtyInput.setTextNoListen(inputStr);
            if (badQtyInput.hasFocus()) {
                badQtyInput.setSelection(inputStr.length());
            }
        }
    }

    /**
     * Mirrors fillBadCount for the weight field. The float is written with String.valueOf, so
     * 0.75f appears as 0.75 without the four-decimal formatting of fillWeightFromCount.
     */
    private void fillBadWeight(float weight) {
        if (badWeightInput.isUserEnterContent()) {
            return;
        }

        // 有产品重量且手动填了不良品个数，则不自动填充不良品重量
        if (productWeight != null && badQtyInput.isUserEnterContent()) {
            return;
        }

        if (weight == 0 && badWeightInput.isTextEmpty()) {
            return;
        }

        if (weight == 0) {
            badWeightInput.setTextNoListen(null);
        } else {
            String inputStr = String.valueOf(weight);
            badWeightInput.setTextNoListen(inputStr);
            if (badWeightInput.hasFocus()) {
                badWeightInput.setSelection(inputStr.length());
            }
        }
    }

    /**
     * 显示人员总数
     */
    private void showPersonCount(int splen) {
        // 如果人员文本最后一行被省略，则显示“xx人”
        Layout layout = personText.getLayout();
        // Before layout the Layout is null and the label is cleared; afterwards the label appears
        // only when the last visible line is ellipsized, showing the number of names.
        if (layout == null
                || layout.getEllipsisCount(layout.getLineCount() - 1) <= 0) {
            personCountText.setText(null);
        } else {
            String text =
                    String.format(
                            ResourceUtils.getString(R.string.total_person_format_label),
                            splen);
            personCountText.setText(text);
        }
    }

    /**
     * 检查工序
     */
    private void checkProcess3(String json) {
        // Sends the report JSON for a server-side process check; the observer keeps the JSON and
        // submits it only when the check allows it.
        Api.getAssembleApi()
                .checkProcess(null, json, "0", taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(
                        new CheckProcessObserver(
                                this, this, getString(R.string.response_error), json)
                                .setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 提交报工
     */
    private void submitReport() {
        // 获取班次
        DropdownItem shiftItem = shiftAdapter.getSelectedItem();
        // Checks run in form order: shift, task, staff, at least one quantity, detail rows, then
        // detail count against bad count. Each failure scrolls or toasts and stops.
        if (shiftItem == null) {
            ToastUtils.showNormalToast(getString(R.string.shift_hint_text));
            return;
        }
        // 任务
        if (TextUtils.isEmpty(taskNo)) {
            // Scrolls the form to the task row so the user sees what is missing.
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild(taskLayout));
            ToastUtils.showNormalToast(getString(R.string.please_choose_task_hint));
            return;
        }

        // 生产人员
        if (TextUtils.isEmpty(personIds)) {
            // personIds is empty only after the chooser returns no users, since it starts as the
            // logged-in user.
            lazyColumn.scrollToPosition(lazyColumn.indexOfChild(personLayout));
            ToastUtils.showNormalToast(
                    getString(R.string.choose_production_person_hint2));
            return;
        }
        // 获取合格品数量
        String hegeQtyStr = hegeQtyInput.getText().toString().trim();
        int hegeQty = NumberFormatUtils.parseInt(hegeQtyStr);
        // 获取不合格品个数
        String badQtyStr = badQtyInput.getText().toString().trim();
        int badQty = NumberFormatUtils.parseInt(badQtyStr);
        // 获取不合格品明细总数
        float[] sums = sumBadData();
        // The detail sums are computed once here; index 1, the weight, is reused below for the bad
        // total weight.
        int badSum = (int) sums[0];
        // 自定义内容、合格品数量、不合格品个数、不合格品明细至少填充一项
        if (!hasFilledCustom(customEntities)
                && hegeQty == 0
                && badQty == 0
                && badSum == 0) {
            // Shown when no custom text field, good count, bad count or detail count is filled; it
            // scrolls to the row holding the good weight input.
            lazyColumn.scrollToPosition(
                    lazyColumn.indexOfChild((View) hegeWeightInput.getParent()));
            ToastUtils.showNormalToast(getString(R.string.input_hege_bad_qty_hint));
            return;
        }

        // 检查不良品明细数据
        int pos = validateBadData();
        if (pos != -1) {
            badRecycler.scrollToPosition(pos);
            return;
        }


        // 获取不合格品总重
        float badGross = badWeightInput.isTextEmpty()
                ? sums[1] : NumberFormatUtils.parseFloat(badWeightInput.getText().toString().trim());
        // 不良品个数为空时
        if (badQtyInput.isTextEmpty()) {
            // An empty bad count takes the detail sum, so rows totalling 5 are reported as 5 bad
            // pieces.
            badQty = badSum;
        } else {
            // A typed bad count lower than the detail sum is rejected: 4 typed with rows totalling
            // 5 fails, while 6 typed with 5 passes.
            if (badSum > badQty) {
                lazyColumn.scrollToPosition(lazyColumn.indexOfChild((View) badQtyInput.getParent()));
                ToastUtils.showNormalToast(
                        getString(R.string.report_detail_count_over_total_hint2));
                return;
            }
        }

        // 备注
        String note = noteInput.getText().toString().trim();

        // The server receives an array holding this single report object.
        JSONArray array = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // 必填项
            jsonObject.put("date", DateTimeUtils.formatDay(calendarView.getSelectedDate()));
            DropdownItem shift = shiftAdapter.getSelectedItem();
            if (shift != null) {
                jsonObject.put("shiftId", shift.getId());
            }
            jsonObject.put("taskNo", taskNo);
            jsonObject.put("processId", processId);
            jsonObject.put("processName", processName);
            jsonObject.put("personId", personIds);

            // 非必填项
            jsonObject.put("qtyEligible", String.valueOf(hegeQty));
            // badQty may by now be the detail sum rather than the typed value.
            jsonObject.put("qtyDefectiveProducts", String.valueOf(badQty));
            jsonObject.put("note", note);

            // 自定义内容
            List<ReportCustomDataEntity> customEntities = customAdapter.getData();
            // This local list comes from the adapter and hides the field of the same name.
            if (!CollectionUtils.isEmpty(customEntities)) {
                for (ReportCustomDataEntity customEntity : customEntities) {
                    JSONObject obj = new JSONObject();
                    JSONArray valuesArray = new JSONArray();
                    if (customEntity.getValues() != null) {
                        for (ReportCustomDataEntity.Values values : customEntity.getValues()) {
                            JSONObject valuesObj = new JSONObject();
                            valuesObj.put("value", values.getValue());
                            valuesArray.put(valuesObj);
                        }
                    }
                    // Each custom field becomes an object under its own key in the top-level
                    // report, with its fixed values listed under "values".
                    obj.put("key", customEntity.getKey())
                            .put("name", customEntity.getName())
                            .put("value", customEntity.getValue())
                            .put("enabled", customEntity.getEnabled())
                            .put("sortCode", customEntity.getSortCode())
                            .put("type", customEntity.getType())
                            .put("values", valuesArray);
                    jsonObject.put(customEntity.getKey(), obj);
                }
            }

            // 产品重量
            if (productWeight != null) {
                // Sent only when a per-piece weight is known; the good weight goes as typed, and
                // the bad weight is the typed value or the detail weight sum.
                jsonObject.put("productWeight", String.valueOf(productWeight));
            }

            // 合格品重量
            jsonObject.put("standardWeight", hegeWeightInput.getText().toString().trim());
            // 不良品重量
            jsonObject.put("defectiveWeight", String.valueOf(badGross));

            // 不良品明细
            JSONArray arr = new JSONArray();
            // Rows with a null count or weight simply omit that key; badData is added only when at
            // least one row exists.
            for (ASSY_ReportBadDataEntity badEntity : badAdapter.getData()) {
                JSONObject badObj = new JSONObject();
                badObj.put("badReasonId", badEntity.getBadReasonId());
                if (badEntity.getCount() != null) {
                    badObj.put("count", String.valueOf(badEntity.getCount()));
                }
                if (badEntity.getWeight() != null) {
                    badObj.put("weight", String.valueOf(badEntity.getWeight()));
                }
                arr.put(badObj);
            }
            if (arr.length() > 0) {
                jsonObject.put("badData", arr);
            }
            array.put(jsonObject);
        } catch (JSONException e) {
            // A JSONException is logged and the check still runs; array.put comes last in the try
            // block, so in that case the array sent is empty.
            LogUtils.logExceptionDefault(e);
        }
        // 检查工序状态
        checkProcess3(array.toString());
    }

    /**
     * Builds the editable custom list once from the definitions, copying each entry so the server
     * list is not edited. Later calls return without change while customEntities exists.
     */
    public void initCustomList(List<ReportCustomDataEntity> customArr) {
        if (CollectionUtils.isEmpty(customArr)) {
            return;
        }
        if (customEntities == null) {
            customEntities = new ArrayList<>();
            ReportCustomDataEntity bean;
            for (ReportCustomDataEntity customEntity : customArr) {
                bean =
                        new ReportCustomDataEntity(
                                customEntity.getKey(),
                                customEntity.getName(),
                                customEntity.getValue(),
                                customEntity.getEnabled(),
                                customEntity.getSortCode(),
                                customEntity.getType(),
                                customEntity.getValues());
                // Type "3" fields start with conclusion type "0" and switch to "4" when they have
                // one to three conclusions whose combined names fit within a width of 12.
                if ("3".equals(customEntity.getType())) {
                    bean.setConclusionType("0");

                    List<ReportCustomDataEntity.OptListConclusionEntity> tempOptListConclusionArr =
                            customEntity.getOptListConclusion();
                    StringBuilder tempSb = new StringBuilder();
                    if (tempOptListConclusionArr != null && tempOptListConclusionArr.size() > 0 && tempOptListConclusionArr.size() <= 3) {
                        for (ReportCustomDataEntity.OptListConclusionEntity optListEntity : tempOptListConclusionArr) {
                            tempSb.append(optListEntity.getConclusionName());
                        }
                        // 中文每个占用两个字符，英文每个占用一个字符
                        if (!TextUtils.isEmpty(tempSb.toString())) {
                            int tempNum = tempSb.length();
                            for (int i = 0; i < tempSb.length(); i++) {
                                // Characters above 0xFF count twice. "OK" plus "NG" measures 4,
                                // and the two Chinese names in a 5-character total measure 10, so
                                // both switch to "4"; 7 Chinese characters measure 14 and stay at
                                // "0".
                                if (tempSb.charAt(i) > 0xFF) {
                                    tempNum++;
                                }
                            }
                            if (tempNum <= 12) {
                                bean.setConclusionType(
                                        "4"); // 结论文字合计不超过12个字符
                            }
                        }
                    }
                }
                customEntities.add(bean);
            }
            customAdapter.setList(customEntities);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled choosers leave the form unchanged.
        if (resultCode != -1) {
            return;
        }
        switch (requestCode) {
            // 选择任务返回
            case 1:
                // Only a non-null task is applied; otherwise the current task stays.
                TaskChosenEntity entity = data.getParcelableExtra("chosenTask");
                if (entity != null) {
                    String newTaskNo = entity.getTaskNo();
                    // Task detail is reloaded only when the task actually changed, with null and
                    // empty counted as the same; the process list below is reloaded in both cases.
                    if (!StringUtils.equalsTreatingEmptyAsEqual(newTaskNo, taskNo)) {
                        taskNo = newTaskNo;
                        taskText.setText(entity.getProductName());
                        // 加载任务详情，用于填充产品重量
                        loadTaskDetail(newTaskNo);
                    }

                    // 连接方式与任务状态均为3时
                    if ("3".equals(entity.getConnectWay()) && "3".equals(entity.getTaskStatus())) {
                        // 未报工且一单一料时，根据计划数量填充合格品数量
                        if ("0".equals(entity.getIsReported()) && "1".equals(entity.getIsOneTour())) {
                            // An empty plan quantity counts as 0, and the result is floored at 0:
                            // plan 100 with 7 defective gives 93, while an empty plan with 7
                            // defective gives 0. This setText goes through HegeQtyListener, so the
                            // good weight follows.
                            String qty = TextUtils.isEmpty(entity.getPlanQty()) ? "0" : entity.getPlanQty();
                            int difference = Integer.parseInt(qty) - entity.getDefectiveQty();
                            hegeQtyInput.setText(String.valueOf(Math.max(difference, 0)));
                            hegeQtyInput.setSelection(hegeQtyInput.getText().length());
                        }
                    }

                    // 更新工序选择框的编辑状态
                    procedureView.setEditMode(true, false, true);
                    // 加载工序列表
                    loadProcedures(newTaskNo);
                }
                break;
            // 选择人员
            case 2:
                @SuppressWarnings("unchecked")
                List<UserEntity> userList = data.getParcelableArrayListExtra("chosenData");
                // Joins the chosen users' ids and names into two comma-separated strings, which
                // setPersons receives as index 0 for ids and index 1 for names.
                String[] splitStr =
                        StringUtils.joinTwoColumnsWithSeparators(
                                userList,
                                ",",
                                ",",
                                UserEntity::getId,
                                UserEntity::getName);
                // 设置人员和显示文本
                setPersons(splitStr[0], splitStr[1]);
                // setPersons also decides whether the head-count label is needed for the new
                // names.
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.assy_activity_no_record_report_work_for_weight_mode;
    }

    /**
     * Fetches the task's per-piece weight; a missing weight and a null reply both count as 0. When
     * that equals the current weight, nothing is refilled.
     */
    private void loadTaskDetail(String taskNo) {
        Requester.request(Api.getAssembleApi().getTaskDetailInfo(taskNo))
                .subscribe(
                        new ResponseObserver<TaskDetailEntity>(this) {
                            @Override
                            public void dispose(int status, @Nullable TaskDetailEntity data) {
                                super.dispose(status, data);
                                // 填充产品重量
                                // 避免空指针异常和重复填充
                                Float newWeight = data == null ? null : data.getProductWeight();
                                float entityWeight = newWeight == null ? 0 : newWeight;
                                float localWeight = productWeight == null ? 0 : productWeight;
                                if (entityWeight == localWeight) {
                                    return;
                                }
                                // The new weight is written without triggering the productWeight
                                // watcher; this reply does its own recalculation below.
                                productWeight = newWeight;
                                // 填充重量
                                productWeightInput.setTextNoListen(
                                        productWeight == null
                                                ? null
                                                : NumberFormatUtils.formatFloat(productWeight, "#0.####"));
                                // 根据已填写的重量或个数重新计算对应的个数或重量
                                if (!hegeWeightInput.isTextEmpty()) {
                                    // For each pair, a typed weight takes precedence and rewrites
                                    // the count; only an empty weight field lets an existing count
                                    // rewrite the weight. With 2.5 g, a weight of 1.2 yields 480
                                    // pieces, and 480 pieces alone yield 1.2.
                                    float hegeWeight =
                                            NumberFormatUtils.parseFloat(
                                                    hegeWeightInput.getText().toString().trim());
                                    fillCountFromWeight(hegeWeight, hegeQtyInput);
                                } else {
                                    if (!hegeQtyInput.isTextEmpty()) {
                                        int hegeQtyDynamic =
                                                NumberFormatUtils.parseInt(
                                                        hegeQtyInput.getText().toString().trim());
                                        fillWeightFromCount(hegeQtyDynamic, hegeWeightInput);
                                    }
                                }
                                if (!badWeightInput.isTextEmpty()) {
                                    float badPinWeight =
                                            NumberFormatUtils.parseFloat(
                                                    badWeightInput.getText().toString().trim());
                                    fillCountFromWeight(badPinWeight, badQtyInput);
                                } else {
                                    if (!badQtyInput.isTextEmpty()) {
                                        int badQtyDynamic =
                                                NumberFormatUtils.parseInt(
                                                        badQtyInput.getText().toString().trim());
                                        fillWeightFromCount(badQtyDynamic, badWeightInput);
                                    }
                                }
                                // The bad rows get the same per-piece weight so they can convert
                                // their own counts and weights.
                                badAdapter.setUnitWeight(productWeight);
                            }
                        });
    }

    /**
     * Bad count drives bad weight; with no positive product weight nothing is written.
     */
    class BadPinNumListener extends SimpleTextWatcher {

        @SuppressLint("SetTextI18n")
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            int badPinNum = NumberFormatUtils.parseInt(s.toString());
            // 根据不良品数量来填充不良品重量
            fillWeightFromCount(badPinNum, badWeightInput);
        }
    }

    /**
     * 合格品数量监听器
     */
    class HegeQtyListener extends SimpleTextWatcher {

        /**
         * Good count drives good weight, rounded to four decimals by fillWeightFromCount.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            int hegePinNum = NumberFormatUtils.parseInt(s.toString());
            // 根据合格品数量来填充合格品重量
            fillWeightFromCount(hegePinNum, hegeWeightInput);
        }
    }

    /**
     * 合格品重量监听器
     */
    class HegeGrossListener extends TextWatcherAdapter {

        /**
         * Good weight drives good count, rounded to whole pieces by fillCountFromWeight.
         */
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            float hegePinNum = NumberFormatUtils.parseFloat(s.toString());
            // 根据合格品重量来填充合格品个数
            fillCountFromWeight(hegePinNum, hegeQtyInput);
        }
    }


    /**
     * Carries the report JSON from checkProcess3 to whichever path finally submits it; it needs
     * the activity to call the private reportWork.
     */
    class CheckProcessObserver extends ResponseObserver<ASSY_CheckProcessEntity> {
        final String reportJson;
        final ASSY_NoRecordReportWorkForWeightActivity activity;

        CheckProcessObserver(ASSY_NoRecordReportWorkForWeightActivity activity, BaseActivity context, String errorHint, String reportJson) {
            super(context, errorHint);
            this.activity = activity;
            this.reportJson = reportJson;
        }

        @Override
        public void dispose(int status, @Nullable ASSY_CheckProcessEntity data) {
            // Failed or empty checks end here and nothing is submitted.
            if (status < 1) {
                return;
            }

            if (data == null) {
                return;
            }

            // 工序无提示
            if (TextUtils.isEmpty(data.getTips())) {
                // No tip from the server means the process check passed and the report is sent at
                // once.
                activity.reportWork(reportJson);
                // 工序有提示
            } else {
                // With isEnable "1" only a confirm dialog is shown and this code submits nothing;
                // any other value shows a dialog whose right button submits.
                if ("1".equals(data.getIsEnable())) {
                    DialogUtils.showConfirmMsgDialog(
                            activity, data.getTips());
                } else {
                    DialogUtils.showMsgDialog(
                            activity,
                            data.getTips(),
                            new ProcessConfirmListener(this));
                }
            }
        }

        /**
         * Binds the two-button dialog to this observer so its right button can reach the stored
         * JSON and activity.
         */
        class ProcessConfirmListener implements OnTwoBtnClickListener {
            final CheckProcessObserver observer;

            ProcessConfirmListener(CheckProcessObserver observer) {
                this.observer = observer;
            }

            /**
             * The left button does not submit; the report is dropped.
             */
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // The right button submits the exact JSON that was checked.
                observer.activity.reportWork(observer.reportJson);
            }
        }
    }
}
