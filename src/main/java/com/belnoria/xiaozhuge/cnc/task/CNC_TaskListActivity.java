/*
 * Shows a grouped, paged list of CNC tasks from getAllMacTaskListDynamic. The list is filtered by
 * machine, work order, task status, a time window or shift, a search keyword and a display mode.
 * Each filter handler writes its field and calls refreshTaskList, which resets page to 1 and
 * replaces the adapter data; loadMoreTaskList reads the same fields for page + 1 and appends.
 * initData must run before initEvent, because it creates the adapter and popups that initEvent
 * attaches listeners to. Batch order changing collects the chosen tasks of one machine, checks
 * their devices' status, asks for confirmation, submits, then reloads.
 */
package com.belnoria.xiaozhuge.cnc.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.DropItemView;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.adapter.TaskListAdapter;
import com.belnoria.xiaozhuge.cnc.task.model.TaskAssociatedDeviceStatusEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.data.adapter.DropdownChoiceAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.squareup.timessquare.CalendarPickerView;

import app.image.ImagePreviewBuilder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONObject;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * The filter fields below hold the current query. They are read both by loadTaskList and by
 * loadMoreTaskList, so a load-more request is sent with whatever filter values are set at that
 * moment.
 */
public class CNC_TaskListActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private LinearLayout modeLayout;
    private TextView modeTextView;
    private TextView taskHintTextView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Display mode sent as the string "1" or "2": 1 goes with the production label and 2 with the
     * task label. initData replaces this default with the value stored through UserUtils.
     */
    private int showMode = 2;
    private RecyclerView recyclerView;
    private View anchorView;
    private View maskView;
    private ImageView changeOrderImage;
    private ExtendEditText searchEditText;
    private RadioGroup stateRadioGroup;
    private DropItemView macDropView;
    private DropItemView workOrderDropView;
    private DropItemView timeDropView;
    private DropdownItemPop<DropdownItem> macPopup;
    private DropdownItemPop<DropdownItem> workOrderPopup;
    private PopupWindow datePopup;
    private TaskListAdapter taskAdapter;
    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;

    private RadioGroup dateTypeRadioGroup;
    private LinearLayout customLayout;
    private Button confirmButton;
    private CalendarPickerView calendarView;
    /**
     * 条件搜索后，再次查询时，需要指定参数
     */
    private String timeType;
    /**
     * Shift filter; null means all shifts, because the synthetic "-1" item is turned into null.
     * Only onDateConfirmClick sets it, and choosing a different preset time type resets it to
     * null.
     */
    private String shiftId;
    /**
     * Formatted with DateTimeUtils.formatDay. Set by the custom ("4") time type and by
     * onDateConfirmClick, and cleared when a different preset time type is chosen.
     */
    private String startDate;
    private String endDate;
    /**
     * 机台id
     */
    private String macId;
    /**
     * 任务状态
     */
    private String status;
    /**
     * 工单号
     */
    private String workOrderId;
    /**
     * Number of the last page loaded. loadTaskList resets it to 1, and a load-more response moves
     * it on only when it succeeds with non-empty data.
     */
    private int page;
    /**
     * Both permission flags stay false until bindPermissionResult finds the matching code in the
     * permission response.
     */
    private boolean canCutOrder = false;
    private boolean canAddTask = false;

    /**
     * Request code 1 lets onActivityResult reload the list when the add screen returns RESULT_OK.
     */
    private void onAddTaskClick(View view) {
        // When the helper returns true for the flag, the method stops here without opening the add
        // screen.
        if (ButtonPermissionUtils.showNoPermissionHint(canAddTask)) {
            return;
        }
        startActWithIntentForResult(new Intent(context, CNC_AddTaskActivity.class), 1);
    }

    /**
     * Undoes what onWorkOrderDropStatusChanged did, hiding the shared mask and collapsing the drop
     * view so its state matches the closed popup.
     */
    private void onWorkOrderPopupDismiss() {
        maskView.setVisibility(View.GONE);
        workOrderDropView.collapse();
    }

    /**
     * Any mode other than 1 becomes 1, and 1 becomes 2. The value is stored before the reload so
     * that the next initData restores it.
     */
    private void onModeToggleClick(View v) {
        if (showMode == 1) {
            showMode = 2;
            modeTextView.setText(R.string.show_with_task);
        } else {
            showMode = 1;
            modeTextView.setText(R.string.show_with_production);
        }
        UserUtils.setTaskShowModeForCnc(showMode);
        refreshTaskList(false);
    }

    /**
     * Only the opening state shows the popup; on closing, onDatePopupDismiss collapses the drop
     * view.
     */
    private void onTimeDropStatusChanged(DropItemView drop, boolean status) {
        if (status) {
            showDatePopup();
        }
    }

    private void onRefresh(RefreshLayout ref) {
        refreshTaskList(false);
    }

    private void onLoadMore(RefreshLayout ref) {
        loadMoreTaskList();
    }

    private void onChangeOrderClick(View view) {
        cutOrder();
    }

    /**
     * Only the search action hides the keyboard and reloads. Returning false for other actions
     * leaves them to the default editor handling.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils2.hideKeyboardForView(context, searchEditText);
            refreshTaskList(false);
            return true;
        }
        return false;
    }

    /**
     * Tapping a task row marks it as chosen, and cutOrder later collects chosen rows. Tapping a
     * group header toggles it between expanded and collapsed, with animation turned off.
     */
    private void onTaskItemClick(BaseQuickAdapter adapter, View view, int position) {
        int type = adapter.getItemViewType(position);
        // 0、2 为任务条目，1 为分组标题
        if (type == 0
                || type == 2) {
            taskAdapter.setChosenIndex(position);
        } else if (type == 1) {
            BaseNode node = taskAdapter.getItem(position);
            if (node instanceof BaseExpandNode) {
                BaseExpandNode expandable = (BaseExpandNode) node;
                if (expandable.isExpanded()) {
                    taskAdapter.collapse(position, false);
                } else {
                    taskAdapter.expand(position, false);
                }
            }
        }
    }

    /**
     * Handles taps inside task rows only. The more view opens the detail screen with request code
     * 2, so a RESULT_OK return reloads the list. The product image opens a preview of the task's
     * picture.
     */
    private void onTaskChildClick(BaseQuickAdapter adapter, View view, int position) {
        int type = adapter.getItemViewType(position);
        if (type == 0
                || type == 2) {
            // The cast assumes every row of view type 0 or 2 holds a ChildrenEntity.
            TaskListDynamicEntity.ChildrenEntity entity = (TaskListDynamicEntity.ChildrenEntity) adapter.getItem(position);
            if (entity != null) {
                if (view.getId() == R.id.tv_more) {
                    Intent intent = new Intent(context, CNC_TaskDetailByFunctionActivity.class);
                    intent.putExtra("taskNo", entity.getTaskNo());
                    startActWithIntentForResult(intent, 2);
                } else if (view.getId() == R.id.iv_product) {
                    ImageView imageView = (ImageView) view;
                    // The placeholder flag is true for type 2 rows and false for type 0 rows.
                    ImagePreviewBuilder.fromActivity(this)
                            .setImageItems(Uri.parse(entity.getProductPic()))
                            .setPlaceholder(DeviceImageUtils.getWhiteLargeIcon(type != 0))
                            .setShapeTransformType(1)
                            .setShapeCornerRadius(ScreenUtils2.getScaledValue(10))
                            .showFromView(imageView);
                }
            }
        }
    }

    /**
     * 状态切换
     */
    private void onStateChanged(RadioGroup radioGroup, @IdRes int id) {
        if (id == R.id.rb_all) {
            taskHintTextView.setText(R.string.task_hint_text);
            status = null;
            taskAdapter.setCheckVisible(false);
            taskAdapter.setShowFinishQty(false);
            taskAdapter.setFooterVisible(this, false);
            refreshTaskList(false);
            changeOrderImage.setVisibility(View.GONE);
        } else if (id == R.id.rb_pre_produce) {
            taskHintTextView.setText(R.string.task_hint_text);
            status = "1";
            taskAdapter.setShowFinishQty(false);
            taskAdapter.setCheckVisible(true);
            taskAdapter.setFooterVisible(this, true);
            refreshTaskList(false);
            changeOrderImage.setVisibility(View.VISIBLE);
        } else if (id == R.id.rb_ing_produce) {
            taskHintTextView.setText(R.string.task_hint_text);
            status = "2";
            taskAdapter.setShowFinishQty(true);
            taskAdapter.setCheckVisible(false);
            taskAdapter.setFooterVisible(this, false);
            refreshTaskList(false);
            changeOrderImage.setVisibility(View.GONE);
        } else if (id == R.id.rb_end_produce) {
            taskHintTextView.setText(R.string.task_hint_end_text);
            status = "3";
            taskAdapter.setShowFinishQty(true);
            taskAdapter.setCheckVisible(false);
            taskAdapter.setFooterVisible(this, false);
            refreshTaskList(false);
            changeOrderImage.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the shared mask together with the machine popup; onMacPopupDismiss hides the mask
     * again.
     */
    private void onMacDropStatusChanged(DropItemView drop, boolean status) {
        if (status) {
            maskView.setVisibility(View.VISIBLE);
            macPopup.show(anchorView);
        }
    }

    private void onMacSelected(DropdownItem item) {
        // "-1" is the id of the synthetic "all machines" item, so choosing it sends null instead
        // of a machine id.
        macId = "-1".equals(item.getId()) ? null : item.getId();
        macDropView.getTvTitle().setText(item.getName());
        refreshTaskList(false);
    }

    private void onMacPopupDismiss() {
        maskView.setVisibility(View.GONE);
        macDropView.collapse();
    }

    private void onWorkOrderDropStatusChanged(DropItemView drop, boolean status) {
        if (status) {
            maskView.setVisibility(View.VISIBLE);
            workOrderPopup.show(anchorView);
        }
    }

    private void onWorkOrderSelected(DropdownItem item) {
        // As with machines, the "-1" "all work orders" item becomes null.
        workOrderId = "-1".equals(item.getId()) ? null : item.getId();
        workOrderDropView.getTvTitle().setText(item.getName());
        refreshTaskList(false);
    }

    /**
     * Builds each dropdown with a single "all" item so the popups and the shift adapter exist
     * before their requests answer. The task list starts empty, with a no-data view, and the first
     * load passes true for loading, which is the only call that uses request strategy 2.
     */
    @Override
    public void initData() {
        // The state listener is not attached yet, so this check sets the "all" state without
        // triggering a reload.
        stateRadioGroup.check(R.id.rb_all);
        showMode = UserUtils.getTaskShowModeForCnc();
        if (showMode == 1) {
            modeTextView.setText(getString(R.string.show_with_production));
        } else {
            modeTextView.setText(getString(R.string.show_with_task));
        }

        // The one-item placeholder list lets initEvent attach listeners even if the machine
        // dropdown request fails. loadMacDropdown replaces this list on success.
        List<DropdownItem> macData = new ArrayList<>();
        String macTxt = getString(R.string.all_mac_text);
        macData.add(new DropdownItem(macTxt, "-1", true));
        macDropView.getTvTitle().setText(macTxt);
        macPopup = new DropdownItemPop<>(context, true, macData);

        List<DropdownItem> workOrderData = new ArrayList<>();
        String workOrderTxt = getString(R.string.all_work_order_label);
        workOrderData.add(new DropdownItem(workOrderTxt, "-1", true));
        workOrderDropView.getTvTitle().setText(workOrderTxt);
        workOrderPopup = new DropdownItemPop<>(context, true, workOrderData);

        List<DropdownItem> shiftData = new ArrayList<>();
        shiftData.add(new DropdownItem(getString(R.string.all_shift), "-1", true));
        shiftAdapter = new DropdownChoiceAdapter<>(context, shiftData);

        // The adapter starts with null data, so the empty view shows until the first response
        // binds groups.
        taskAdapter = new TaskListAdapter(null);
        taskAdapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        taskAdapter.setCheckVisible(false);
        recyclerView.setAdapter(taskAdapter);

        // The three dropdown requests and the first task request are all started here without
        // waiting for each other. Each dropdown callback replaces the placeholder list of its own
        // popup or adapter.
        loadMacDropdown();
        loadWorkOrderDropdown();
        loadShiftDropdown();
        refreshTaskList(true);
    }

    /**
     * Must run after initData, because taskAdapter, macPopup and workOrderPopup are created there.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onAddTaskClick);
        taskAdapter.setOnItemClickListener(this::onTaskItemClick);
        taskAdapter.setOnItemChildClickListener(this::onTaskChildClick);
        stateRadioGroup.setOnCheckedChangeListener(this::onStateChanged);
        //机台下拉
        macDropView.setOnDropStatusChangeListener(this::onMacDropStatusChanged);
        macPopup.setOnItemSelectedListener(this::onMacSelected);
        macPopup.setOnDismissListener(this::onMacPopupDismiss);
        //工单下拉
        workOrderDropView.setOnDropStatusChangeListener(this::onWorkOrderDropStatusChanged);
        workOrderPopup.setOnItemSelectedListener(this::onWorkOrderSelected);
        workOrderPopup.setOnDismissListener(this::onWorkOrderPopupDismiss);

        modeLayout.setOnClickListener(this::onModeToggleClick);
        timeDropView.setOnDropStatusChangeListener(this::onTimeDropStatusChanged);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        changeOrderImage.setOnClickListener(this::onChangeOrderClick);
        searchEditText.setOnEditorActionListener(this::onSearchAction);
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        titleBar = findViewById(R.id.title_bar);
        modeLayout = findViewById(R.id.ll_mode);
        modeTextView = findViewById(R.id.tv_cur_mode);
        taskHintTextView = findViewById(R.id.tv_task_hint_text);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        // The layout manager is set here, before initData attaches the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        anchorView = findViewById(R.id.line_anchor);
        maskView = findViewById(R.id.view_mask);
        changeOrderImage = findViewById(R.id.iv_change_order);
        searchEditText = findViewById(R.id.et_search);
        stateRadioGroup = findViewById(R.id.rg_state);
        macDropView = findViewById(R.id.div_mac);
        workOrderDropView = findViewById(R.id.div_work_order);
        timeDropView = findViewById(R.id.div_time);
    }

    /**
     * Both request codes, 1 (add task) and 2 (task detail), reload the first page on RESULT_OK.
     * Any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                refreshTaskList(false);
            } else if (requestCode == 2) {
                refreshTaskList(false);
            }
        }

    }

    /**
     * Sets the add icon to disabled and the change-order image to single2 before asking for
     * permissions. If the function table is null, the method returns early and both actions stay
     * blocked, because their flags remain false.
     */
    @Override
    protected void initViews() {
        super.initViews();
        // 先设置false再初始化
        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), false);
        changeOrderImage.setImageResource(R.drawable.single2);

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }

        String taskAddCode = functions.getTaskOrder().getAdd();
        String changeOrderCode = functions.getTaskOrder().getCut();
        String[] codes = {taskAddCode, changeOrderCode};

        // The check answers through a callback, and only the codes found in the result unlock
        // their action.
        ButtonPermissionUtils.hasPermission(this, result -> bindPermissionResult(taskAddCode, changeOrderCode, result), codes);
    }

    /**
     * Only the granted codes have an effect here. A code missing from the result leaves the
     * disabled look and the false flag set by initViews.
     */
    private void bindPermissionResult(String taskAddCode, String changeOrderCode, List<HasInterfacePermissionEntity> result) {
        if (ButtonPermissionUtils.hasPermissionInResult(taskAddCode, result)) {
            ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), true);
            canAddTask = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(changeOrderCode, result)) {
            if (changeOrderImage != null) {
                changeOrderImage.setImageResource(R.drawable.single);
            }
            canCutOrder = true;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_task_list;
    }

    /**
     * Requests page + 1 with the current filters and keyword. Because the page field changes only
     * inside the callback, a failed or empty response leaves it unchanged, and the next load more
     * asks for the same page again.
     */
    private void loadMoreTaskList() {
        int p = this.page + 1;
        String keyword = searchEditText.getText().toString().trim();
        Requester.request(Api.getCncApi().getAllMacTaskListDynamic("" + showMode, macId, timeType, shiftId,
                startDate, endDate, status, String.valueOf(p), keyword, "1", "1", null, null, workOrderId))
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this
                        , getString(R.string.response_error)) {

                    @Override
                    public void disposeLoadMore(int code, @Nullable TaskListDynamicEntity obj, int total, int currentPage) {
                        // A code below 1 is treated as failure, and the list is left as it is.
                        if (code < 1) {
                            return;
                        }
                        List<TaskListDynamicEntity.GroupEntity> data = obj == null ? null : obj.getGroups();

                        if (data == null || data.size() == 0) {
                            return;
                        }

                        // Stores the page number reported by the response rather than the local
                        // value p.
                        CNC_TaskListActivity.this.page = currentPage;

                        bindTaskGroups(showMode, data, true);
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));

    }

    /**
     * 更换订单
     */
    @SuppressWarnings("ConstantConditions")
    private void cutOrder() {
        if (ButtonPermissionUtils.showNoPermissionHint(canCutOrder)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        List<BaseNode> data = taskAdapter.getData();
        for (BaseNode baseNode : data) {
            if (baseNode instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity childrenEntity = (TaskListDynamicEntity.ChildrenEntity) baseNode;
                if (childrenEntity.hasSubItem()) {
                    continue;
                }
                if (childrenEntity.isChosen()) {
                    String machineId = childrenEntity.getMachineId();
                    // Tasks with no machine id are grouped under the empty-string key, so they
                    // count as one machine.
                    machineId = machineId == null ? "" : machineId;
                    if (map.containsKey(machineId)) {
                        String oldTaskNos = map.get(machineId);
                        oldTaskNos += "," + childrenEntity.getTaskNo();
                        map.put(machineId, oldTaskNos);
                    } else {
                        map.put(machineId, childrenEntity.getTaskNo());
                    }
                }
            }
        }

        Set<String> macSet = map.keySet();
        if (macSet.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_change_order));
        } else {
            // With one key the loop runs once, so taskNos is that machine's comma-joined list.
            if (macSet.size() == 1) {
                Collection<String> colls = map.values();
                StringBuilder sb = null;
                for (String val : colls) {
                    if (sb == null) {
                        sb = new StringBuilder();
                        sb.append(val);
                    } else {
                        sb.append(",");
                        sb.append(val);
                    }
                }
                String taskNos = sb != null ? sb.toString() : null;
                checkDeviceStatus(taskNos, map);
            } else {
                ToastUtils.showNormalToast(getString(R.string.just_same_device_task_can_batch_cut_order_hint));
            }
        }
    }

    /**
     * Passes false for keepSearchParam, so the refresh layout is used as the loading view.
     */
    private void refreshTaskList(boolean loading) {
        loadTaskList(loading, false);
    }

    /**
     * Always reloads from page 1 and replaces the list. keepSearchParam only decides the loading
     * view: when it is true, null is passed instead of refreshLayout.
     */
    private void loadTaskList(boolean loading, boolean keepSearchParam) {
        page = 1;
        String keyword = searchEditText.getText().toString().trim();
        // Only when machine, time type, shift, dates, status and keyword are all unset does the
        // request get a cache key, built from the method name and the mode. In every other case
        // null is passed as the key.
        boolean defaultParams = macId == null && timeType == null && shiftId == null &&
                startDate == null && endDate == null && status == null &&
                TextUtils.isEmpty(keyword);
        Requester.request(Api.getCncApi().getAllMacTaskListDynamic("" + showMode, macId, timeType, shiftId,
                startDate, endDate, status, String.valueOf(page), keyword, "1", "1", null, null, workOrderId))
                .generateCacheKey(defaultParams ? new String[]{"getAllMacTaskListDynamic", "" + showMode} : null)
                .requestStrategy(loading ? 2 : 0)
                .expires(1000 * 60)
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(CNC_TaskListActivity.this
                        , getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable TaskListDynamicEntity obj) {
                        // On failure the current list is kept.
                        if (code < 1) {
                            return;
                        }
                        List<TaskListDynamicEntity.GroupEntity> data = obj == null ? null : obj.getGroups();
                        // An empty response shows a toast and clears the list through
                        // bindTaskGroups with addMore false.
                        if (data == null || data.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            bindTaskGroups(showMode, null, false);
                        } else {
                            bindTaskGroups(showMode, data, false);
                        }
                        // After the list is replaced, it scrolls back to the top, so a new filter
                        // never leaves the user partway down stale rows.
                        recyclerView.scrollToPosition(0);
                    }
                }.setLoadingView(!keepSearchParam ? refreshLayout : null));


    }

    /**
     * Loads the machine options, using option id "29" both in the request and in the cache key.
     * The synthetic "-1" item is put first so onMacSelected can turn it into null. If the request
     * fails, the popup keeps its initData placeholder.
     */
    private void loadMacDropdown() {
        String optionId = "29";
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), optionId))
                .generateCacheKey("getNormalDropdownOption", optionId)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {

                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> obj) {
                        super.dispose(code, obj);
                        if (code < 1) {
                            return;
                        }

                        List<DropdownItem> data = new ArrayList<>();
                        String defaultTxt = getString(R.string.all_mac_text);
                        DropdownItem defaultItem = new DropdownItem(defaultTxt, "-1", true);
                        data.add(defaultItem);
                        if (obj != null) {
                            data.addAll(obj);
                        }
                        macPopup.resetPop(data);
                    }
                });
    }

    /**
     * Same pattern as the machine dropdown, with option id "2". The result updates the shift
     * adapter shown inside the date popup, and index 0 is always the "all" item.
     */
    private void loadShiftDropdown() {
        String optionId = "2";
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), optionId))
                .generateCacheKey("getNormalDropdownOption", optionId)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {

                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> obj) {
                        super.dispose(code, obj);
                        if (code < 1) {
                            return;
                        }

                        List<DropdownItem> data = new ArrayList<>();
                        String defaultTxt = getString(R.string.all_shift);
                        DropdownItem defaultItem = new DropdownItem(defaultTxt, "-1", true);
                        data.add(defaultItem);
                        if (obj != null) {
                            data.addAll(obj);
                        }

                        shiftAdapter.updateAll(data);
                    }
                });
    }

    /**
     * Same pattern as the machine dropdown, but the result resets the work-order popup.
     */
    private void loadWorkOrderDropdown() {
        // 工单下拉的id固定为18
        String optionId = "18";
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), optionId))
                .generateCacheKey("getNormalDropdownOption", optionId)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {

                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> obj) {
                        super.dispose(code, obj);
                        if (code < 1) {
                            return;
                        }

                        List<DropdownItem> data = new ArrayList<>();
                        String defaultTxt = getString(R.string.all_work_order_label);
                        DropdownItem defaultItem = new DropdownItem(defaultTxt, "-1", true);
                        data.add(defaultItem);
                        if (obj != null) {
                            data.addAll(obj);
                        }
                        workOrderPopup.resetPop(data);
                    }
                });
    }

    /**
     * Creates the popup on first use, because createDatePopup assigns dateTypeRadioGroup,
     * confirmButton and calendarView, which are read below. It then makes the popup's controls
     * match timeType, shiftId and the date fields before showing it.
     */
    private void showDatePopup() {
        if (datePopup == null) {
            createDatePopup();
        }

        // Checking a button fires onDateTypeChanged, so each branch checks only when a different
        // button is shown. For a preset, the listener then finds timeType unchanged and does not
        // reload. For the custom button, the listener resets the range to the last 30 days and
        // reloads.
        int type = dateTypeRadioGroup.getCheckedRadioButtonId();
        if ("4".equals(timeType)) {
            confirmButton.setVisibility(View.VISIBLE);
            if (type != R.id.rb_custom) {
                dateTypeRadioGroup.check(R.id.rb_custom);
            }
        } else {
            confirmButton.setVisibility(View.GONE);
            if ("0".equals(timeType)) {
                if (type != R.id.rb_cur_ban) {
                    dateTypeRadioGroup.check(R.id.rb_cur_ban);
                }
            } else if ("1".equals(timeType)) {
                if (type != R.id.rb_last_ban) {
                    dateTypeRadioGroup.check(R.id.rb_last_ban);
                }
            } else if ("2".equals(timeType)) {
                if (type != R.id.rb_one_day) {
                    dateTypeRadioGroup.check(R.id.rb_one_day);
                }
            } else if ("3".equals(timeType)) {
                if (type != R.id.rb_seven_day) {
                    dateTypeRadioGroup.check(R.id.rb_seven_day);
                }
            } else {
                if (type != View.NO_ID) {
                    dateTypeRadioGroup.clearCheck();
                }
            }
        }

        // A null shiftId selects index 0, the "all" item placed first by initData and
        // loadShiftDropdown.
        if (shiftId == null) {
            shiftAdapter.selected(0);
        } else {
            shiftAdapter.selected(shiftId);
        }
        // In range mode, selecting the start and then the end restores a saved custom range.
        // Without a saved range, today is selected.
        if ("4".equals(timeType) && !TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            Date start = DateTimeUtils.parseDay(startDate);
            Date end = DateTimeUtils.parseDay(endDate);
            calendarView.selectDate(start);
            calendarView.selectDate(end);
            calendarView.scrollToDate(end);
        } else {
            Date today = new Date();
            calendarView.selectDate(today);
            calendarView.scrollToDate(today);
        }

        maskView.setVisibility(View.VISIBLE);
        datePopup.showAsDropDown(anchorView);
    }

    /**
     * The map is sent as one JSON object, for example {"M1":"T1,T2"}. The list reloads on both
     * failure and success; on success the server message is shown, or a default text when the
     * message is empty.
     */
    private void submitSingleCut(Map<String, String> map) {
        JSONObject object = new JSONObject(map);
        Api.getCncApi()
                .taskSingleCut(object.toString())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.change_order_failed)) {

                    @Override
                    public void dispose(int code, @Nullable Response<Object> entity) {
                        super.dispose(code, entity);
                        if (code < 1 || entity == null) {
                            refreshTaskList(false);
                        } else {
                            ToastUtils.showNormalToast(TextUtils.isEmpty(entity.getMsg()) ? getString(R.string.change_order_success) : entity.getMsg());
                            refreshTaskList(false);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The showMode parameter hides the field; callers pass the field's value at callback time to
     * update the mode label. On a load more, empty data leaves the list as it is. On a refresh,
     * empty data clears it.
     */
    private void bindTaskGroups(int showMode, List<TaskListDynamicEntity.GroupEntity> data, boolean addMore) {
        if (showMode == 1) {
            modeTextView.setText(getString(R.string.show_with_production));
        } else {
            modeTextView.setText(getString(R.string.show_with_task));
        }

        if (data == null || data.size() == 0) {
            if (!addMore) {
                taskAdapter.setList(null);
            }
            return;
        }

        if (addMore) {
            taskAdapter.addData(data);
        } else {
            taskAdapter.setList(data);
        }

    }

    /**
     * Only the right button submits the change; the left button does nothing.
     */
    private void confirmCut(Map<String, String> map, String content) {
        showMessageDialogCancelable(content, false, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                submitSingleCut(map);
            }

            @Override
            public void onLeftClick() {
            }
        });
    }

    /**
     * Builds one line for each device that is under repair or maintenance. If any such device
     * exists, the confirmation question is appended. For example, with device A under repair and
     * device B normal, the text is A's repair hint followed by the question. With no such device,
     * or an empty list, the plain confirmation text is used.
     */
    private void showDeviceStatusAndConfirm(List<TaskAssociatedDeviceStatusEntity> data, Map<String, String> map) {
        if (data != null && data.size() > 0) {
            StringBuilder sb = new StringBuilder();
            boolean hasException = false;
            for (TaskAssociatedDeviceStatusEntity item : data) {
                boolean deviceFix = item.isDeviceFix();
                boolean deviceMaintenance = item.isDeviceMaintenance();
                if (deviceFix || deviceMaintenance) {
                    hasException = true;
                }
                String fixContent = deviceFix ? String.format(getString(R.string.device_is_fix_ing_hint), item.getMacName()) : "";
                String maintenanceContent = deviceMaintenance ? String.format(getString(R.string.device_is_undergoing_maintenance_hint), item.getMacName()) : "";
                sb.append(fixContent).append(maintenanceContent);
            }
            if (hasException) {
                String content = sb.append(getString(R.string.is_cut_order_produce_hint)).toString();
                confirmCut(map, content);
            } else {
                confirmCut(map, getString(R.string.confirm_task_sing_cut));
            }
        } else {
            confirmCut(map, getString(R.string.confirm_task_sing_cut));
        }
    }

    /**
     * Builds the date popup once: the type radio group, a horizontal list of shifts that shares
     * shiftAdapter, and a range calendar.
     */
    private void createDatePopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.pop_menu_choose_date_task, null);
        ScreenUtils2.scaleView(contentView);
        View root = contentView.findViewById(R.id.root);
        customLayout = contentView.findViewById(R.id.ll_custom);
        confirmButton = contentView.findViewById(R.id.btn_ok);

        dateTypeRadioGroup = contentView.findViewById(R.id.rg_type);
        dateTypeRadioGroup.setOnCheckedChangeListener((radioGroup, id) -> onDateTypeChanged(radioGroup, id));
        // 班次
        RecyclerView shiftRecyclerView = contentView.findViewById(R.id.rv_shift);
        shiftRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        shiftRecyclerView.setAdapter(shiftAdapter);
        // 日历
        calendarView = contentView.findViewById(R.id.calendar_view);
        // The calendar runs from 1 January 2018 (month index 0) to ten years and one day after
        // now. set() leaves the current time of day in place.
        Calendar maxCal = Calendar.getInstance();
        maxCal.add(Calendar.YEAR, 10);
        maxCal.add(Calendar.DAY_OF_YEAR, 1);
        Calendar minCal = Calendar.getInstance();
        minCal.set(2018, 0, 1);
        calendarView.init(minCal.getTime(), maxCal.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                List<Date> list = calendarView.getSelectedDates();
                if (list == null || list.size() == 0) {
                    return;
                }
                Date start = list.get(0);
                if (list.size() > 1) {
                    Date end = list.get(list.size() - 1);
                    long diff = end.getTime() - start.getTime();
                    // 31622400000 ms is 366 × 86 400 000 ms, that is 366 days. This listener only
                    // warns; onDateConfirmClick is where the longer span is rejected.
                    if (diff > 31622400000L) {
                        ToastUtils.showNormalToast(getString(R.string.time_range_un_over_366_day_hint));
                    }
                }
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
        root.setOnClickListener(v -> onDatePopupCloseClick(v));
        confirmButton.setOnClickListener(v -> onDateConfirmClick(v));
        // The popup is full width and as tall as its content. It is focusable, and its background
        // is set to an empty ColorDrawable.
        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        datePopup.setContentView(contentView);
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(() -> onDatePopupDismiss());
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Asks for the status of the devices linked to the comma-joined task numbers. The response
     * code is not checked, so even a failed request leads to the plain confirmation when no data
     * comes back.
     */
    private void checkDeviceStatus(String taskNos, Map<String, String> map) {
        Api.getCncApi()
                .getTaskAssociatedDeviceStatus(taskNos)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<TaskAssociatedDeviceStatusEntity>>(CNC_TaskListActivity.this) {

                    @Override
                    public void dispose(int code, @Nullable Response<List<TaskAssociatedDeviceStatusEntity>> entity) {
                        List<TaskAssociatedDeviceStatusEntity> data = entity != null ? entity.getData() : null;
                        if (data == null) {
                            String content = getString(R.string.confirm_task_sing_cut);
                            confirmCut(map, content);
                        } else {
                            showDeviceStatusAndConfirm(data, map);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The custom type shows the calendar and the confirm button, sets a default range from 30 days
     * ago to today, and reloads at once. A preset type reloads only when it differs from the
     * current timeType. It then clears the shift and the dates, so a preset never carries an
     * earlier custom range. Choosing the same preset again does nothing.
     */
    private void onDateTypeChanged(RadioGroup radioGroup, int id) {
        if (id == R.id.rb_custom) {
            customLayout.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            timeType = "4";
            timeDropView.getTvTitle().setText(getString(R.string.custom_text));
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -30);
            Date start = calendar.getTime();
            Date end = new Date();
            startDate = DateTimeUtils.formatDay(start);
            endDate = DateTimeUtils.formatDay(end);

            // Passes true for keepSearchParam, so no refresh-layout loading view is used while the
            // popup stays open. The dates set just above are the ones sent.
            loadTaskList(true, true);

            // The calendar is updated after the request starts, so its selection shows the same
            // default range that was just requested.
            calendarView.selectDate(start);
            calendarView.selectDate(end);
            calendarView.scrollToDate(new Date());
        } else {
            customLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);

            boolean changed = false;
            if (id == R.id.rb_cur_ban) {
                changed = !"0".equals(timeType);
                timeDropView.getTvTitle().setText(getString(R.string.current_shift));
                timeType = "0";
            } else if (id == R.id.rb_last_ban) {
                changed = !"1".equals(timeType);
                timeDropView.getTvTitle().setText(getString(R.string.pre_shift));
                timeType = "1";
            } else if (id == R.id.rb_one_day) {
                changed = !"2".equals(timeType);
                timeDropView.getTvTitle().setText(getString(R.string.one_day));
                timeType = "2";
            } else if (id == R.id.rb_seven_day) {
                changed = !"3".equals(timeType);
                timeDropView.getTvTitle().setText(getString(R.string.seven_day));
                timeType = "3";
            }

            if (changed) {
                if (datePopup != null) {
                    datePopup.dismiss();
                }
                shiftId = null;
                startDate = null;
                endDate = null;
                refreshTaskList(false);
            }
        }
    }

    private void onDatePopupCloseClick(View view) {
        if (datePopup != null) {
            datePopup.dismiss();
        }
    }

    /**
     * The popup is dismissed first. If the selected span is longer than 366 days, the method
     * returns before any filter changes and nothing is reloaded. A single selected date gives an
     * end date equal to the start date. When no shift item is selected, shiftId keeps its previous
     * value.
     */
    private void onDateConfirmClick(View view) {
        if (datePopup != null) {
            datePopup.dismiss();
        }
        List<Date> list = calendarView.getSelectedDates();
        if (list != null && list.size() > 0) {
            Date start = list.get(0);
            if (list.size() > 1) {
                Date end = list.get(list.size() - 1);
                long diff = end.getTime() - start.getTime();
                if (diff > 31622400000L) {
                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_366_day_hint));
                    return;
                }
            }
            startDate = DateTimeUtils.formatDay(start);
            if (list.size() > 1) {
                Date end = list.get(list.size() - 1);
                endDate = DateTimeUtils.formatDay(end);
            } else {
                endDate = startDate;
            }
        }

        DropdownItem item = shiftAdapter.getSelectedItem();
        if (item != null) {
            // The "all" shift item, with id "-1", turns into null, which means no shift filter.
            shiftId = "-1".equals(item.getId()) ? null : item.getId();
        }
        refreshTaskList(false);
    }

    /**
     * Every way of closing the date popup ends here, hiding the mask shown in showDatePopup and
     * collapsing the time drop view.
     */
    private void onDatePopupDismiss() {
        maskView.setVisibility(View.GONE);
        timeDropView.collapse();
    }

    private void onBackClick(View view) {
        this.closeAct();
    }

}
