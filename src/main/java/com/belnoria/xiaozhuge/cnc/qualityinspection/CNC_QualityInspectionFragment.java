/*
 * Shows quality inspection records for CNC machines as a tabbed list, with a badge count on each
 * tab, a machine filter and a task-order filter. The active tab is kept in tabType, and every tab
 * switch, filter change, pull-to-refresh, return from a child screen or fragment visibility change
 * leads to loadList for page 1, to loadNextPage for later pages, and to refreshCounts for the
 * badges. Every list callback drops a response whose tab no longer matches tabType, so a slow
 * reply cannot fill another tab's list. The task filter depends on the machine filter: tasks are
 * fetched for one machine and are reset whenever the machine changes. Date, shift, batch, operator
 * and result filters come from callbacks registered on the hosting activity and are sent only with
 * the tab 3 request.
 */
package com.belnoria.xiaozhuge.cnc.qualityinspection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belnoria.base.widget.dialog.DropdownItemPop;
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.qualityinspection.adapter.QualityInspectionAdapter;
import com.belnoria.xiaozhuge.common.utils.EventBusUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityFirstInspectionListResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListEndCheckEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListEndResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListIngResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListPreResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionQtyResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityOtherInspectionListResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.TasksOnMacResult;
import com.belnoria.xiaozhuge.ui.act.dashboard.GF_MachineDetailsActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;

import event.RefreshEvent;

import config.Constants;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * When hosted by CNC_QualityInspectionActivity or GF_MachineDetailsActivity it registers for that
 * host's filter callback. Whether the machine dropdown is made visible depends only on the
 * parentIsActivity argument.
 */
public class CNC_QualityInspectionFragment extends GF_BaseFragment {
    /**
     * 首件检查
     */
    private MarkView firstMark;
    /**
     * 质检流程
     */
    private MarkView preMark;
    /**
     * 检查中
     */
    private MarkView ingMark;

    /**
     * Badge showing the getEndCheckQty count on tab 5; hidden while tab 5 is the active tab.
     */
    private MarkView endCheckMark;

    /**
     * Badge showing the getOtherCheckQty count on tab 4; hidden while tab 4 is active.
     */
    private MarkView otherMark;
    /**
     * Every tab handler calls check() on this group, so the checked radio stays in step with
     * tabType.
     */
    private RadioGroup tabGroup;
    /**
     * 首件检查
     */
    private RadioButton firstRadio;
    /**
     * 质检流程
     */
    private RadioButton preRadio;
    /**
     * 检查中
     */
    private RadioButton ingRadio;
    /**
     * 已检查
     */
    private RadioButton endRadio;

    /**
     * Tab 4. Its list comes from a single request with no page argument, so load-more is switched
     * off while this tab is active.
     */
    private RadioButton otherRadio;

    /**
     * Tab 5. It has its own checked flag, hint string and badge, like tabs 0 and 1.
     */
    private RadioButton endCheckRadio;

    /**
     * 机台选择
     */
    private DropItemView macDropView;
    /**
     * 任务单
     */
    private DropItemView taskDropView;
    /**
     * Handles pull-to-refresh (onRefresh) and load-more (onLoadMore). It is also passed to each
     * list request as its loading view.
     */
    private GSmartRefreshLayout refreshLayout;
    /**
     * Both dropdown popups are shown anchored to this view.
     */
    private View anchorView;
    /**
     * Dim layer shown while either dropdown popup is open. Each popup's dismiss listener hides it
     * again.
     */
    private View maskView;
    private RecyclerView recyclerView;
    /**
     * Hint shown in place of the list when a tab's checked flag is false. The text is set per tab
     * by the tab handlers and by updateTabEmptyState.
     */
    private TextView hintText;
    /**
     * Starts hidden and is revealed by the permission callback. After that, tab switches and list
     * results also set its visibility.
     */
    private AppCompatImageView addButton;
    // 根据状态，0-首件检查，1-质检流程，2-检查中，3-已检查,4-其他,5-终检
    private int tabType;

    /**
     * Selected machine id, or null when the all-machines entry is picked. While it is null,
     * onTaskFilterClicked refuses to open the task filter.
     */
    private String macId;
    /**
     * Sent with macId to the add screen. It becomes null whenever macId does.
     */
    private String macName;
    // 机器选择后内部任务单数据加载flag
    private boolean taskLoaded;

    /**
     * Machine popup. Index 0 holds the all-machines entry, and loadMacDropdown keeps it there
     * while replacing the entries after it.
     */
    private DropdownItemPop<DropdownItem> macPop;
    /**
     * Task popup. It is cut back to its index-0 all entry whenever a machine is picked.
     */
    private DropdownItemPop<DropdownItem> taskPop;
    /**
     * One adapter serves every tab. Its rows are MultiItemEntity objects of whichever entity type
     * the active tab loads, and onItemClicked relies on that type.
     */
    private QualityInspectionAdapter adapter;
    /**
     * 所属父级界面是否是activity
     */
    private boolean parentIsActivity;
    /**
     * Filter values set by the host callbacks. Only the tab 3 requests in loadList and
     * loadNextPage pass them on.
     */
    private String filterStartTime;
    private String filterEndTime;
    private String filterShift;
    private String filterResult;
    private String filterBatch;
    private String filterOperator;
    /**
     * Inflated once in initData and set again as the adapter's empty view on every tab switch.
     */
    private View emptyView;
    /**
     * 设备是否是设备组
     */
    private boolean isDeviceGroup;
    /**
     * Selected task id, or null for all tasks. It is sent with every list and count request and is
     * cleared when the machine changes.
     */
    private String taskId;
    /**
     * Last page loaded. loadList sets it to 1, and a successful load-more stores the page number
     * reported in the response.
     */
    private int pageIndex;
    /**
     * Receives the new tab number after each real tab switch. It can be assigned directly or
     * through setTabListener.
     */
    public OnTabSelectedListener tabListener;
    /**
     * Read by the tab 0, 1 and 5 click handlers. They are false until updateTabEmptyState sets
     * them; while a flag is false, its handler shows the hint and the add button instead of
     * loading.
     */
    private boolean firstTabChecked;
    private boolean preTabChecked;
    private boolean endCheckTabChecked;
    /**
     * 是否有添加权限
     */
    private boolean hasAddPermission = false;

    /**
     * Packs the machine and host details into the arguments. initData reads them back under the
     * same three keys, so a renamed key must change in both places.
     */
    public static CNC_QualityInspectionFragment newInstance(String macId, String macName,
                                                            boolean parentIsActivity) {
        CNC_QualityInspectionFragment fragment = new CNC_QualityInspectionFragment();
        Bundle args = new Bundle();
        args.putString("macId", macId);
        args.putString("macName", macName);
        args.putBoolean("parentIsActivity", parentIsActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // Hidden first, so the button appears only after the check below grants the permission. If
        // getFunctions returns null, the button stays hidden and hasAddPermission stays false.
        addButton.setVisibility(View.GONE);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }
        // getQualityCheck() is called without a null check, so it must be present whenever
        // getFunctions returns non-null.
        String addPermission = functions.getQualityCheck().getAdd();
        // The check is asynchronous. Its callback both shows the button and sets hasAddPermission,
        // which onAddClicked reads later.
        ButtonPermissionUtils.hasPermission(getContext(), grantedPermissions -> {
            if (ButtonPermissionUtils.hasPermissionInResult(addPermission, grantedPermissions)) {
                addButton.setVisibility(View.VISIBLE);
                hasAddPermission = true;
            }
        }, addPermission);
    }

    @Override
    @SuppressLint("InflateParams")
    public void initData() {
        // With no arguments, macId and macName stay null (all machines) and parentIsActivity stays
        // false, so the machine dropdown is not made visible here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            macId = bundle.getString("macId");
            macName = bundle.getString("macName");
            parentIsActivity = bundle.getBoolean("parentIsActivity");
        }
        // The machine popup starts with only the pre-chosen all-machines entry. loadMacDropdown
        // adds the real machines when its response arrives.
        List<DropdownItem> chartList = new ArrayList<>();
        String allMac = getString(R.string.all_mac_text);
        chartList.add(new DropdownItem(allMac, Constants.DROPDOWN_ALL_ID, true));
        macPop = new DropdownItemPop<>(context, true, chartList);
        macDropView.getTvTitle().setText(getString(R.string.all_mac_text));
        loadMacDropdown();
        //任务单
        List<DropdownItem> taskList = new ArrayList<>();
        // The task popup is built the same way: a single pre-chosen all entry and a matching
        // title.
        String allTask = getString(R.string.all_task_order);
        taskList.add(new DropdownItem(allTask, Constants.DROPDOWN_ALL_ID, true));
        taskDropView.getTvTitle().setText(allTask);
        taskPop = new DropdownItemPop<>(context, true, taskList);
        // Starts on tab 0 with its badge hidden. No list request is made here; the first page is
        // loaded when onVisible calls updateTabEmptyState.
        tabType = 0;
        tabGroup.check(R.id.rb_first);
        updateMarkVisibility(0);
        // Inflated with no parent because it is handed to the adapter, not added to this
        // fragment's layout.
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_data, null);
        ScreenUtils2.scaleView(emptyView);
        // Starts without rows; setList and addData fill it later.
        adapter = new QualityInspectionAdapter(this, null);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        // In activity hosting the machine dropdown is shown. Otherwise the machine comes only from
        // the arguments.
        if (parentIsActivity) {
            // activity 嵌套显示机台
            macDropView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEvent() {
        // Each tab handler returns at once unless its radio ended up checked and differs from
        // tabType, so clicking the active tab again does nothing.
        firstRadio.setOnClickListener(this::onFirstTabClicked);
        preRadio.setOnClickListener(this::onPreTabClicked);
        endCheckRadio.setOnClickListener(this::onEndCheckTabClicked);
        ingRadio.setOnClickListener(this::onIngTabClicked);
        endRadio.setOnClickListener(this::onEndTabClicked);
        otherRadio.setOnClickListener(this::onOtherTabClicked);

        // Opening the dropdown shows the popup, and dismissing the popup closes the dropdown and
        // hides the mask, keeping view and popup in step.
        macDropView.setOnDropStatusChangeListener(this::onMacDropStatusChanged);
        // macPop, taskPop and adapter are used here, so initData must have created them before
        // this runs.
        macPop.setOnItemSelectedListener(this::onMacItemSelected);
        macPop.setOnDismissListener(this::onMacDropDismissed);

        // Clicks on the task dropdown go through onTaskFilterClicked, which needs a machine and
        // may fetch that machine's tasks first.
        taskDropView.setOnClickListener(this::onTaskFilterClicked);
        taskDropView.setOnDropStatusChangeListener(this::onTaskDropStatusChanged);
        taskPop.setOnItemSelectedListener(this::onTaskItemSelected);
        taskPop.setOnDismissListener(this::onTaskDropDismissed);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        adapter.setOnItemClickListener(this::onItemClicked);
        addButton.setOnClickListener(this::onAddClicked);
        // Only these two hosts pass filters. Under any other host the filter fields stay null for
        // the tab 3 requests.
        if (context instanceof CNC_QualityInspectionActivity) {
            ((CNC_QualityInspectionActivity) context).setFilterListener(this::onMachineFilterChanged);
        } else if (context instanceof GF_MachineDetailsActivity) {
            ((GF_MachineDetailsActivity) context).setInspectCallback(this::onDetailsFilterChanged);
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        tabGroup = rootView.findViewById(R.id.rg_tabs);
        firstRadio = rootView.findViewById(R.id.rb_first);
        preRadio = rootView.findViewById(R.id.rb_pre);
        ingRadio = rootView.findViewById(R.id.rb_ing);
        endRadio = rootView.findViewById(R.id.rb_end);
        firstMark = rootView.findViewById(R.id.mkv_first);
        preMark = rootView.findViewById(R.id.mkv_pre);
        ingMark = rootView.findViewById(R.id.mkv_ing);
        refreshLayout = rootView.findViewById(R.id.refresh);
        anchorView = rootView.findViewById(R.id.anchor);
        maskView = rootView.findViewById(R.id.view_mask);
        recyclerView = rootView.findViewById(R.id.rv);
        hintText = rootView.findViewById(R.id.tv_hint);
        addButton = rootView.findViewById(R.id.iv_add);
        otherRadio = rootView.findViewById(R.id.rb_other);
        otherMark = rootView.findViewById(R.id.mkv_other);
        endCheckRadio = rootView.findViewById(R.id.rb_end_check);
        endCheckMark = rootView.findViewById(R.id.mkv_end_check);

        // The two dropdown views are looked up through the fragment's findViewById, not through
        // rootView.
        macDropView = findViewById(R.id.div_mac);
        taskDropView = findViewById(R.id.div_task);
        // Vertical list that the shared adapter fills for every tab.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Sets the same public field that the tab handlers call after a switch.
     */
    public void setTabListener(OnTabSelectedListener t) {
        this.tabListener = t;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_quality_inspection;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from onItemClicked (detail screen) and 2 from onAddClicked (add
        // screen). A RESULT_OK from either reloads the badges and the current tab's first page;
        // other results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1 || requestCode == 2) {
                //刷新
                refreshCounts();
                updateTabEmptyState();
            }
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        refreshCounts();
        updateTabEmptyState();
    }

    /**
     * Applies the current tab's hint, add button and refresh settings, then reloads its first
     * page. The three checked flags are set to true first, so tabs 0, 1 and 5 take their loading
     * branch.
     */
    private void updateTabEmptyState() {
        firstTabChecked = true;
        preTabChecked = true;
        endCheckTabChecked = true;
        if (tabType == 0) {
            //首件
            hintText.setText(getString(R.string.no_first_inspection_process_hint));
            refreshLayout.setEnableLoadMore(true);
            if (firstTabChecked) {
                hintText.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                refreshLayout.setEnableRefresh(true);
                loadList(true);
            } else {
                hintText.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                refreshLayout.setEnableRefresh(false);
                adapter.setList(null);
            }
        } else if (tabType == 1) {
            hintText.setText(getString(R.string.no_inspection_process_hint));
            refreshLayout.setEnableLoadMore(true);
            if (preTabChecked) {
                hintText.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                refreshLayout.setEnableRefresh(true);
                loadList(true);
            } else {
                hintText.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                refreshLayout.setEnableRefresh(false);
                adapter.setList(null);
            }
        } else if (tabType == 5) {
            // 终检
            hintText.setText(getString(R.string.no_end_check_process_hint));
            refreshLayout.setEnableLoadMore(true);
            if (endCheckTabChecked) {
                hintText.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                refreshLayout.setEnableRefresh(true);
                loadList(true);
            } else {
                hintText.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                refreshLayout.setEnableRefresh(false);
                adapter.setList(null);
            }
        } else {
            // Tabs 2, 3 and 4 share this branch, with no hint and no add button. Load-more is off
            // only for tab 4, because its request has no page argument.
            hintText.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(tabType != 4);
            loadList(true);
        }
    }

    /**
     * Fetches the tasks on the selected machine and opens the task popup whether or not the fetch
     * succeeds. The string arguments are passed as they are.
     */
    private void loadMacTaskList() {
        Api.getApi1().getTasksOnMac(UserUtils.getKey(), macId, "1,0,2", "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<TasksOnMacResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<TasksOnMacResult> returnObject) {
                        // On a failed code or an empty body, the popup opens with its current
                        // entries and taskLoaded stays false, so the next click fetches again.
                        if (code < 1 || returnObject == null) {
                            taskDropView.open(false);
                            maskView.setVisibility(View.VISIBLE);
                            taskPop.show(anchorView);
                            taskLoaded = false;
                            return;
                        }
                        taskLoaded = true;
                        // Keeps the all entry at index 0 and marks it chosen, then appends the
                        // returned tasks. addAll into a DropdownItem list only compiles because
                        // TasksOnMacResult is a DropdownItem.
                        List<DropdownItem> list = taskPop.getData();
                        DropdownItem item = list.get(0);
                        item.setChosen(true);
                        list.clear();
                        list.add(item);
                        list.addAll(returnObject);
                        taskPop.resetPop(list);
                        // After open(false) the mask and the popup are shown here directly.
                        taskDropView.open(false);
                        maskView.setVisibility(View.VISIBLE);
                        taskPop.show(anchorView);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void onFirstTabClicked(View v) {
        // Returns unless the radio is now checked and tab 0 was not already active.
        if (!firstRadio.isChecked()) {
            return;
        }
        if (tabType == 0) {
            return;
        }
        // The badges are recomputed for tab 0 before tabType changes. The list is cleared so the
        // old tab's rows are not shown while the new page loads.
        tabGroup.check(R.id.rb_first);
        updateMarkVisibility(0);
        tabType = 0;
        adapter.setEmptyView(emptyView);
        hintText.setText(getString(R.string.no_first_inspection_process_hint));
        adapter.setList(null);
        refreshLayout.setEnableLoadMore(true);
        // Runs after tabType is set to 0, so setPreFirstMark keeps this tab's own badge hidden
        // when the counts arrive.
        refreshCounts();
        if (firstTabChecked) {
            hintText.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(true);
            loadList(true);
        } else {
            hintText.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            refreshLayout.setEnableRefresh(false);
        }
        // Every tab switch posts a RefreshEvent. The flag is true only from the tab 3 handler.
        EventBusUtils.postEvent(new RefreshEvent(false));
        // The listener gets the same number that tabType now holds.
        if (tabListener != null) {
            tabListener.onTabSelected(0);
        }
    }

    /**
     * Same steps as onFirstTabClicked, applied to tab 1 with its own hint string and checked flag.
     */
    private void onPreTabClicked(View v) {
        if (!preRadio.isChecked()) {
            return;
        }
        if (1 == tabType) {
            return;
        }
        tabGroup.check(R.id.rb_pre);
        updateMarkVisibility(1);
        tabType = 1;
        adapter.setEmptyView(emptyView);
        hintText.setText(getString(R.string.no_inspection_process_hint));
        refreshLayout.setEnableLoadMore(true);
        adapter.setList(null);
        refreshCounts();
        if (preTabChecked) {
            hintText.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(true);
            loadList(true);
        } else {
            hintText.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            refreshLayout.setEnableRefresh(false);
        }
        EventBusUtils.postEvent(new RefreshEvent(false));
        if (tabListener != null) {
            tabListener.onTabSelected(1);
        }
    }

    private void onTaskDropStatusChanged(DropItemView view, boolean isOpen) {
        // Only opening does something here. Closing is handled by the popup's dismiss listener.
        if (isOpen) {
            maskView.setVisibility(View.VISIBLE);
            taskPop.show(anchorView);
        }
    }

    private void onTaskItemSelected(DropdownItem item) {
        // Choosing the all entry turns taskId into null; any other entry sends its id. Counts and
        // page 1 are then reloaded with the new task.
        taskId = item.getId();
        if (Constants.DROPDOWN_ALL_ID.equals(taskId)) {
            taskId = null;
        }
        taskDropView.getTvTitle().setText(item.getName());
        refreshCounts();
        loadList(true);
    }

    private void onTaskDropDismissed() {
        // Undoes what onTaskDropStatusChanged or loadMacTaskList showed.
        maskView.setVisibility(View.GONE);
        taskDropView.close();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh passes false. On a failed response the current rows stay, and on success
        // the list is not scrolled back to the top.
        refreshCounts();
        loadList(false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Appends the next page to the current rows instead of replacing them.
        loadNextPage();
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // The row's entity type is mapped back to its tab number. For example, a
        // QualityInspectionListIngResult row opens the detail screen with checkStatus 2. A row
        // that matches none of the earlier types is cast to QualityOtherInspectionListResult and
        // gets 4.
        MultiItemEntity bean = this.adapter.getData().get(position);
        String inspectionId;
        int checkStatus;
        if (bean instanceof QualityFirstInspectionListResult) {
            inspectionId = ((QualityFirstInspectionListResult) bean).getTemplateIdId();
            checkStatus = 0;
        } else if (bean instanceof QualityInspectionListPreResult) {
            inspectionId = ((QualityInspectionListPreResult) bean).getTemplateIdId();
            checkStatus = 1;
        } else if (bean instanceof QualityInspectionListEndCheckEntity) {
            inspectionId = ((QualityInspectionListEndCheckEntity) bean).getTemplateIdId();
            checkStatus = 5;
        } else if (bean instanceof QualityInspectionListIngResult) {
            inspectionId = ((QualityInspectionListIngResult) bean).getTemplateIdId();
            checkStatus = 2;
        } else if (bean instanceof QualityInspectionListEndResult) {
            inspectionId = ((QualityInspectionListEndResult) bean).getTemplateIdId();
            checkStatus = 3;
        } else {
            inspectionId = ((QualityOtherInspectionListResult) bean).getTemplateIdId();
            checkStatus = 4;
        }
        Intent intent = new Intent(context, CNC_QualityInspectionDetailActivity.class);
        intent.putExtra("qualityInspectionId", inspectionId);
        intent.putExtra("checkStatus", checkStatus);
        // Request code 1 is what onActivityResult checks to reload after the detail screen closes
        // with RESULT_OK.
        startActivityForResult(intent, 1);
    }

    private void onAddClicked(View v) {
        // The click stops here when showNoPermissionHint returns true for the flag stored by the
        // permission callback.
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }
        Intent intent = new Intent(context, CNC_AddQualityInspectionActivity.class);
        // The current tab goes to the add screen as checkStatus. For example, adding from tab 5
        // passes 5.
        intent.putExtra("checkStatus", tabType);
        // For a single machine, macId and macName are passed as they are, so both are null when no
        // machine is selected.
        if (!isDeviceGroup) {
            // 非设备组时带上设备信息
            intent.putExtra("deviceId", macId);
            intent.putExtra("deviceName", macName);
        }
        // Request code 2 is what onActivityResult checks to reload after the add screen closes
        // with RESULT_OK.
        startActivityForResult(intent, 2);
    }

    private void onMachineFilterChanged(String startTime, String endTime, String shift,
                                        String batch, String operator, String result) {
        // Stores the host's filters and reloads page 1 of whichever tab is active, even though
        // only the tab 3 requests use these values.
        filterStartTime = startTime;
        filterEndTime = endTime;
        filterShift = shift;
        filterResult = result;
        filterBatch = batch;
        filterOperator = operator;
        loadList(true);
    }

    private void onDetailsFilterChanged(String startTime, String endTime, String shift,
                                        String batch, String operator, String result) {
        // Same handling as onMachineFilterChanged, registered with GF_MachineDetailsActivity
        // instead.
        filterStartTime = startTime;
        filterEndTime = endTime;
        filterShift = shift;
        filterResult = result;
        filterBatch = batch;
        filterOperator = operator;
        loadList(true);
    }

    private void onEndCheckTabClicked(View v) {
        // Same steps as onFirstTabClicked, applied to tab 5 with its own hint and checked flag.
        if (!endCheckRadio.isChecked()) {
            return;
        }
        if (5 == tabType) {
            return;
        }
        tabGroup.check(R.id.rb_end_check);
        updateMarkVisibility(5);
        tabType = 5;
        adapter.setEmptyView(emptyView);
        hintText.setText(getString(R.string.no_end_check_process_hint));
        refreshLayout.setEnableLoadMore(true);
        adapter.setList(null);
        refreshCounts();
        if (endCheckTabChecked) {
            hintText.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(true);
            loadList(true);
        } else {
            hintText.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            refreshLayout.setEnableRefresh(false);
        }
        EventBusUtils.postEvent(new RefreshEvent(false));
        if (tabListener != null) {
            tabListener.onTabSelected(5);
        }
    }

    private void onIngTabClicked(View v) {
        // Tabs 2, 3 and 4 have no checked flag. They always load, hide the hint and the add
        // button, and leave refresh on.
        if (!ingRadio.isChecked()) {
            return;
        }
        if (2 == tabType) {
            return;
        }
        tabGroup.check(R.id.rb_ing);
        updateMarkVisibility(2);
        tabType = 2;
        adapter.setEmptyView(emptyView);
        hintText.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        adapter.setList(null);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshCounts();
        loadList(true);
        EventBusUtils.postEvent(new RefreshEvent(false));
        if (tabListener != null) {
            tabListener.onTabSelected(2);
        }
    }

    private void onEndTabClicked(View v) {
        // Same as the tab 2 handler, except that the RefreshEvent it posts carries true.
        if (!endRadio.isChecked()) {
            return;
        }
        if (3 == tabType) {
            return;
        }
        tabGroup.check(R.id.rb_end);
        updateMarkVisibility(3);
        tabType = 3;
        adapter.setEmptyView(emptyView);
        hintText.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        adapter.setList(null);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshCounts();
        loadList(true);
        EventBusUtils.postEvent(new RefreshEvent(true));
        if (tabListener != null) {
            tabListener.onTabSelected(3);
        }
    }

    private void onOtherTabClicked(View v) {
        // Same as the tab 2 handler, but with load-more turned off because the tab 4 request is
        // not paged.
        if (!otherRadio.isChecked()) {
            return;
        }
        if (4 == tabType) {
            return;
        }
        tabGroup.check(R.id.rb_other);
        updateMarkVisibility(4);
        tabType = 4;
        adapter.setEmptyView(emptyView);
        hintText.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        adapter.setList(null);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshCounts();
        loadList(true);
        EventBusUtils.postEvent(new RefreshEvent(false));
        if (tabListener != null) {
            tabListener.onTabSelected(4);
        }
    }

    private void onMacDropStatusChanged(DropItemView view, boolean isOpen) {
        // Shows the mask and the machine popup when the dropdown opens. onMacDropDismissed undoes
        // both.
        if (isOpen) {
            maskView.setVisibility(View.VISIBLE);
            macPop.show(anchorView);
        }
    }

    private void onMacItemSelected(DropdownItem item) {
        // Picking the all entry sets both macId and macName to null. Picking, say, an entry with
        // id "12" and name "M-12" stores those two values.
        macId = Constants.DROPDOWN_ALL_ID.equals(item.getId()) ? null : item.getId();
        macName = macId == null ? null : item.getName();
        isDeviceGroup = item.isDeviceGroup();
        macDropView.getTvTitle().setText(item.getName());
        // taskId is cleared before the reloads, so the counts and list requests do not send a task
        // from the previous machine.
        taskId = null;
        refreshCounts();
        loadList(true);
        // Makes the next task-filter click fetch the task list for the newly chosen machine.
        taskLoaded = false;
        // Cuts the task popup back to its chosen all entry and resets the title to match.
        List<DropdownItem> list = taskPop.getData();
        DropdownItem all = list.get(0);
        all.setChosen(true);
        list.clear();
        list.add(all);
        taskPop.resetPop(list);
        taskDropView.getTvTitle().setText(getString(R.string.all_task_order));
    }

    private void onMacDropDismissed() {
        maskView.setVisibility(View.GONE);
        macDropView.close();
    }

    private void onTaskFilterClicked(View v) {
        // No machine is selected (all machines), so a toast is shown and no task list is fetched.
        if (macId == null) {
            ToastUtils.showNormalToast(getString(R.string.first_choose_one_mac_hint));
            return;
        }
        // The first click after a machine change fetches the tasks, and loadMacTaskList opens the
        // popup. Later clicks only toggle the dropdown, and its open listener shows the popup.
        if (!taskLoaded) {
            loadMacTaskList();
        } else {
            if (taskDropView.isOpen()) {
                taskDropView.close();
            } else {
                taskDropView.open();
            }
        }
    }

    private void loadNextPage() {
        // Asks for one page past the last one loaded. For example, with pageIndex 2 it requests
        // "3", and if the response reports page 3, pageIndex becomes 3.
        int nextPage = pageIndex + 1;

        if (tabType == 0) {
            Api.getApi1().getQualityFirstInspectionListPre(UserUtils.getKey(), macId, taskId, String.valueOf(nextPage))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityFirstInspectionListResult>>(this,
                            getString(R.string.response_error)) {
                        @Override
                        public void disposeLoadMore(int code, @Nullable List<QualityFirstInspectionListResult> returnObject, int pageSize, int pageIndex, int totalCount) {
                            // Drops the reply if the user switched tabs while it was in flight.
                            if (tabType != 0) return;
                            if (code >= 1) {
                                // pageIndex is stored only when the code shows success, so a
                                // failed load-more asks for the same page again next time.
                                CNC_QualityInspectionFragment.this.pageIndex = pageIndex;
                                // The response's totalCount also updates this tab's badge number.
                                setPreFirstMark(totalCount);
                                if (returnObject != null) {
                                    adapter.addData(new ArrayList<>(returnObject));
                                }
                            }
                        }
                    }.setLoadingView(refreshLayout)
                            .setLoadMore(true)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (tabType == 1) {
            Api.getApi1().getQualityInspectionListPre(UserUtils.getKey(), macId, taskId, String.valueOf(nextPage))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityInspectionListPreResult>>(this,
                            getString(R.string.response_error)) {
                        @Override
                        public void disposeLoadMore(int code, @Nullable List<QualityInspectionListPreResult> returnObject, int pageSize, int pageIndex, int totalCount) {
                            if (tabType != 1) return;
                            if (code >= 1) {
                                CNC_QualityInspectionFragment.this.pageIndex = pageIndex;
                                setPreMark(totalCount);
                                if (returnObject != null) {
                                    adapter.addData(new ArrayList<>(returnObject));
                                }
                            }
                        }
                    }.setLoadingView(refreshLayout)
                            .setLoadMore(true)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (tabType == 5) {
            // 终检
            Api.getApi1().getQualityInspectionListEndCheck(UserUtils.getKey(), macId, taskId, String.valueOf(nextPage))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityInspectionListEndCheckEntity>>(this,
                            getString(R.string.response_error)) {
                        @Override
                        public void disposeLoadMore(int code, @Nullable List<QualityInspectionListEndCheckEntity> returnObject, int pageSize, int pageIndex, int totalCount) {
                            if (tabType != 5) return;
                            if (code >= 1) {
                                CNC_QualityInspectionFragment.this.pageIndex = pageIndex;
                                setEndCheckMark(totalCount);
                                if (returnObject != null) {
                                    adapter.addData(new ArrayList<>(returnObject));
                                }
                            }
                        }
                    }.setLoadingView(refreshLayout)
                            .setLoadMore(true)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (tabType == 2) {
            Api.getApi1().getQualityInspectionListIng(UserUtils.getKey(), macId, taskId, String.valueOf(nextPage))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityInspectionListIngResult>>(this,
                            getString(R.string.response_error)) {
                        @Override
                        public void disposeLoadMore(int code, @Nullable List<QualityInspectionListIngResult> returnObject, int pageSize, int pageIndex, int totalCount) {
                            if (tabType != 2) return;
                            if (code >= 1) {
                                CNC_QualityInspectionFragment.this.pageIndex = pageIndex;
                                setIngMark(totalCount);
                                if (returnObject != null) {
                                    adapter.addData(new ArrayList<>(returnObject));
                                }
                            }
                        }
                    }.setLoadingView(refreshLayout)
                            .setLoadMore(true)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else {
            // This branch serves tab 3, and its callback accepts replies only while tabType is 3.
            // A filterResult of "all" is sent as null; other values are sent unchanged.
            String inspectionResult = "all".equals(filterResult) ? null : filterResult;
            Api.getApi1().getQualityInspectionListEnd(UserUtils.getKey(), macId, taskId, String.valueOf(nextPage),
                            filterStartTime, filterEndTime, filterShift, filterBatch, filterOperator,
                            inspectionResult)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityInspectionListEndResult>>(this,
                            getString(R.string.response_error)) {
                        @Override
                        public void disposeLoadMore(int code, @Nullable List<QualityInspectionListEndResult> returnObject, int pageSize, int pageIndex, int totalCount) {
                            // Tab 3 has no badge, so totalCount is not used here.
                            if (tabType != 3) return;
                            if (code >= 1) {
                                CNC_QualityInspectionFragment.this.pageIndex = pageIndex;
                                if (returnObject != null) {
                                    adapter.addData(new ArrayList<>(returnObject));
                                }
                            }
                        }
                    }.setLoadingView(refreshLayout)
                            .setLoadMore(true)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        }
    }

    private void showListResult(boolean refresh, int code, List<MultiItemEntity> data) {
        // On a failed code, a first-page load clears the list so the empty view shows. A
        // pull-to-refresh keeps the existing rows.
        if (code < 1) {
            if (refresh) {
                // Every path of this method makes the add button visible, except on tabs 2 and 3.
                if (tabType != 3 && tabType != 2) {
                    addButton.setVisibility(View.VISIBLE);
                }
                adapter.setList(null);
            }
            return;
        }
        // A null or empty list falls through to setList(null), which leaves the adapter's empty
        // view showing.
        if (data != null && data.size() != 0) {
            if (tabType != 3 && tabType != 2) {
                addButton.setVisibility(View.VISIBLE);
            }
            adapter.setList(data);
            // Scrolls to the top only for loads started with refresh true, such as tab switches
            // and filter changes.
            if (refresh) {
                recyclerView.scrollToPosition(0);
            }
        } else {
            if (tabType != 3 && tabType != 2) {
                addButton.setVisibility(View.VISIBLE);
            }
            adapter.setList(null);
        }
    }

    private void loadList(boolean refresh) {
        // Reset before the request goes out, so a later load-more continues from page 1 even if
        // this load fails.
        pageIndex = 1;

        if (tabType == 0) {
            Api.getApi1().getQualityFirstInspectionListPre(UserUtils.getKey(), macId, taskId, String.valueOf(pageIndex))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityFirstInspectionListResult>>(this,
                            getString(R.string.response_error)) {
                        @Override
                        public void dispose(int code, @Nullable List<QualityFirstInspectionListResult> returnObject, int total) {
                            if (tabType != 0) return;
                            // Copying into a new ArrayList turns the typed list into the
                            // List<MultiItemEntity> that showListResult takes. A null body stays
                            // null.
                            showListResult(refresh, code, returnObject == null ?
                                    null : new ArrayList<>(returnObject));
                        }
                    }.setLoadingView(refreshLayout)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (tabType == 1) {
            Api.getApi1().getQualityInspectionListPre(UserUtils.getKey(), macId, taskId, String.valueOf(pageIndex))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityInspectionListPreResult>>(this,
                            getString(R.string.response_error)) {
                        @Override
                        public void dispose(int code, @Nullable List<QualityInspectionListPreResult> returnObject, int total) {
                            if (tabType != 1) return;
                            showListResult(refresh, code, returnObject == null ?
                                    null : new ArrayList<>(returnObject));
                        }
                    }.setLoadingView(refreshLayout)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (tabType == 5) {
            Api.getApi1().getQualityInspectionListEndCheck(UserUtils.getKey(), macId, taskId, String.valueOf(pageIndex))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityInspectionListEndCheckEntity>>(this,
                            getString(R.string.response_error)) {
                        @Override
                        public void dispose(int code, @Nullable List<QualityInspectionListEndCheckEntity> returnObject, int total) {
                            if (tabType != 5) return;
                            showListResult(refresh, code, returnObject == null ?
                                    null : new ArrayList<>(returnObject));
                        }
                    }.setLoadingView(refreshLayout)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (tabType == 2) {
            Api.getApi1().getQualityInspectionListIng(UserUtils.getKey(), macId, taskId, String.valueOf(pageIndex))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityInspectionListIngResult>>(this,
                            getString(R.string.response_error)) {
                        @Override
                        public void dispose(int code, @Nullable List<QualityInspectionListIngResult> returnObject, int total) {
                            if (tabType != 2) return;
                            showListResult(refresh, code, returnObject == null ?
                                    null : new ArrayList<>(returnObject));
                        }
                    }.setLoadingView(refreshLayout)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (tabType == 3) {
            Api.getApi1().getQualityInspectionListEnd(UserUtils.getKey(), macId, taskId, String.valueOf(pageIndex),
                            filterStartTime, filterEndTime, filterShift, filterBatch, filterOperator,
                            "all".equals(filterResult) ? null : filterResult)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityInspectionListEndResult>>(this,
                            getString(R.string.response_error)) {
                        @Override
                        public void dispose(int code, @Nullable List<QualityInspectionListEndResult> returnObject, int total) {
                            if (tabType != 3) return;
                            showListResult(refresh, code, returnObject == null ?
                                    null : new ArrayList<>(returnObject));
                        }
                    }.setLoadingView(refreshLayout)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else {
            // Tab 4 and any other tabType value end up here. The request sends only the key,
            // machine and task, with no page and no filters.
            Api.getApi1().getQualityOtherInspectionList(UserUtils.getKey(), macId, taskId)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityOtherInspectionListResult>>(this,
                            getString(R.string.response_error)) {
                        @Override
                        public void dispose(int code, @Nullable List<QualityOtherInspectionListResult> returnObject, int total) {
                            if (tabType != 4) return;
                            showListResult(refresh, code, returnObject == null ?
                                    null : new ArrayList<>(returnObject));
                        }
                    }.setLoadingView(refreshLayout)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        }
    }

    private void refreshCounts() {
        // One request returns the counts for five badges. macId and taskId may be null for all
        // machines or all tasks.
        Api.getApi1().getInspectionTaskQty(UserUtils.getKey(), macId, taskId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<QualityInspectionQtyResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable QualityInspectionQtyResult returnObject) {
                        // On a failed code or an empty body every badge keeps its previous number.
                        if (code < 1) return;
                        if (returnObject == null) return;
                        setPreFirstMark(returnObject.getPreFirstCheckQty());
                        setPreMark(returnObject.getPreCheckQty());
                        setIngMark(returnObject.getCheckingQty());
                        setOtherMark(returnObject.getOtherCheckQty());
                        setEndCheckMark(returnObject.getEndCheckQty());
                    }
                });
    }

    private void loadMacDropdown() {
        // Sent through Requester with a cache key made from the method name and the same "29"
        // argument passed to the API.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29"))
                .generateCacheKey("getNormalDropdownOption", "29")
                .expires(300_000L)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> returnObject) {
                        // On failure the popup keeps only its all-machines entry.
                        if (code < 1) {
                            return;
                        }
                        // Keeps the chosen all-machines entry at index 0 and appends the returned
                        // machines. A null body leaves only the all entry.
                        List<DropdownItem> list = macPop.getData();
                        DropdownItem item = list.get(0);
                        item.setChosen(true);
                        list.clear();
                        list.add(item);
                        if (returnObject != null) {
                            list.addAll(returnObject);
                        }
                        macPop.resetPop(list);
                    }
                });
    }

    /**
     * Shows a badge only when its number is above 0 and its tab is not the chosen one. For
     * example, with chosen 1 and preMark at 4, preMark is hidden while a firstMark of 2 shows. Tab
     * 3 has no badge.
     */
    private void updateMarkVisibility(int chosen) {
        firstMark.setVisibility(
                firstMark.getMarkNumber() > 0 && chosen != 0 ? View.VISIBLE : View.GONE);
        preMark.setVisibility(
                preMark.getMarkNumber() > 0 && chosen != 1 ? View.VISIBLE : View.GONE);
        endCheckMark.setVisibility(
                endCheckMark.getMarkNumber() > 0 && chosen != 5 ? View.VISIBLE : View.GONE);
        ingMark.setVisibility(ingMark.getMarkNumber() > 0 && chosen != 2
                              ? View.VISIBLE
                              : View.GONE);
        otherMark.setVisibility(otherMark.getMarkNumber() > 0 && chosen != 4
                                ? View.VISIBLE
                                : View.GONE);
    }

    /**
     * Stores the number, then hides the badge when the count is 0 or tab 5 is active. Otherwise it
     * makes a hidden badge visible, or calls update() on one already showing so the new number is
     * drawn. For example, a count of 3 while on tab 0 shows 3.
     */
    private void setEndCheckMark(int count) {
        if (endCheckMark != null) {
            endCheckMark.setMarkNumber(count);
            if (count == 0 || 5 == tabType) {
                endCheckMark.setVisibility(View.GONE);
            } else {
                if (endCheckMark.getVisibility() == View.GONE) {
                    endCheckMark.setVisibility(View.VISIBLE);
                } else {
                    endCheckMark.update();
                }
            }
        }
    }

    /**
     * Same rule as setEndCheckMark, for tab 0's badge.
     */
    private void setPreFirstMark(int count) {
        if (firstMark != null) {
            firstMark.setMarkNumber(count);
            if (count == 0 || tabType == 0) {
                firstMark.setVisibility(View.GONE);
            } else {
                if (firstMark.getVisibility() == View.GONE) {
                    firstMark.setVisibility(View.VISIBLE);
                } else {
                    firstMark.update();
                }
            }
        }
    }

    /**
     * Same rule as setEndCheckMark, for tab 2's badge.
     */
    private void setIngMark(int count) {
        if (ingMark != null) {
            ingMark.setMarkNumber(count);
            if (count == 0 || 2 == tabType) {
                ingMark.setVisibility(View.GONE);
            } else {
                if (ingMark.getVisibility() == View.GONE) {
                    ingMark.setVisibility(View.VISIBLE);
                } else {
                    ingMark.update();
                }
            }
        }
    }

    /**
     * Same rule as setEndCheckMark, for tab 4's badge.
     */
    private void setOtherMark(int count) {
        if (otherMark != null) {
            otherMark.setMarkNumber(count);
            if (count == 0 || 4 == tabType) {
                otherMark.setVisibility(View.GONE);
            } else {
                if (otherMark.getVisibility() == View.GONE) {
                    otherMark.setVisibility(View.VISIBLE);
                } else {
                    otherMark.update();
                }
            }
        }
    }

    /**
     * Same rule as setEndCheckMark, for tab 1's badge.
     */
    private void setPreMark(int count) {
        if (preMark != null) {
            preMark.setMarkNumber(count);
            if (count == 0 || 1 == tabType) {
                preMark.setVisibility(View.GONE);
            } else {
                if (preMark.getVisibility() == View.GONE) {
                    preMark.setVisibility(View.VISIBLE);
                } else {
                    preMark.update();
                }
            }
        }
    }

    /**
     * Called after each real tab switch with the new tabType value, from 0 to 5 as described by
     * the tabType field comment.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int tabPosition);
    }

}
