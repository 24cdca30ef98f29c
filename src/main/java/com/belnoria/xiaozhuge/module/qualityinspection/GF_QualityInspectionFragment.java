/*
 * Shows quality-inspection records for a machine and an optional task in a six-tab list, where
 * checkStatus (0, 1, 2, 3, 4 or 5) picks which server list loadFirstPage and loadMoreData request
 * and which entity type the shared adapter receives. initView must bind the views first. initData
 * then reads the newInstance arguments and either locks the machine and task pickers (scanned-task
 * launch) or builds both dropdown popups, and initEvent needs the adapter that initData creates.
 * onLazyLoad, tab clicks, picker choices, pull-to-refresh and OK results from the detail and add
 * screens all end in refreshCounts, which redraws the badge counts, and loadFirstPage, which
 * replaces the rows. Every list callback re-checks checkStatus, so a reply for a tab the user has
 * already left is dropped. Finished-list filters arrive through a callback registered on the host
 * activity.
 */
package com.belnoria.xiaozhuge.module.qualityinspection;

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
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.EventBusUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.qualityinspection.adapter.QualityInspectionAdapter;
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
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import config.Constants;

import event.RefreshEvent;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * <pre>
 *     desc   : 品质检验列表fragment
 * </pre>
 */
public class GF_QualityInspectionFragment extends GF_BaseFragment {
    /**
     * Currently selected tab code, using the values listed on onTabSelected; initData sets it to
     * 0, and every list callback compares it with the tab that issued the request.
     */
    private int checkStatus;
    /**
     * Empty-state view inflated once in initData and reattached to the adapter on each tab switch.
     */
    private View emptyView;
    /**
     * Badge for tab 0; the number stored in it is reused by updateTabMarks when tabs change.
     */
    private MarkView firstTabMark;
    /**
     * The ready flags decide whether tabs 0, 1 and 5 load data or show hintText with an empty
     * list; they start false and only refreshTabUi sets them, always to true.
     */
    private boolean firstTabReady;
    private MarkView preTabMark;
    private boolean preTabReady;
    private MarkView endCheckTabMark;
    private boolean endCheckTabReady;
    private MarkView ingTabMark;
    private GSmartRefreshLayout refreshLayout;
    /**
     * Last page number confirmed for the current list; loadFirstPage resets it to 1 and a
     * successful load-more replaces it with the server's curPage.
     */
    private int pageIndex;
    private QualityInspectionAdapter listAdapter;
    /**
     * Anchor view under which both dropdown popups are shown.
     */
    private View anchorView;
    /**
     * Hint whose text follows tabs 0, 1 and 5; it is shown only when that tab's ready flag is
     * false and hidden on every other tab.
     */
    private TextView hintText;
    /**
     * Add button; it is hidden until the permission check and then toggled by tab changes and list
     * results.
     */
    private AppCompatImageView addImage;
    /**
     * Task filter sent with every list and count request; null means no task filter.
     */
    private String taskNo;
    private MarkView otherTabMark;
    /**
     * True when opened from a scanned task; the pickers are then locked, and the flag is forwarded
     * to the add screen.
     */
    private boolean isOpenFromScanTask;
    /**
     * Task from the arguments; its task number seeds taskNo, and the object is forwarded to the
     * add screen.
     */
    private TasksOnMacResult taskData;


    /**
     * Finished-list filters, set by applyActivityFilter or applyMachineFilter and sent only with
     * tab 3 requests.
     */
    private String filterProductNo;

    private String filterOrderNo;

    private String filterProcess;

    /**
     * A stored value of "all" is sent as null, so the server receives no result filter in that
     * case.
     */
    private String filterResult;

    private String filterStartDate;

    private String filterEndDate;

    /**
     * Set by onAddPermissionResult; onAddClick passes it to
     * ButtonPermissionUtils.showNoPermissionHint, which decides whether the add screen opens.
     */
    private boolean hasAddPermission = false;
    /**
     * Packs the machine, host type, scan flag and task into the argument bundle that initData
     * reads back; the task goes through putSerializable, and a null task leaves taskNo null.
     */
    public static GF_QualityInspectionFragment newInstance(String macId, String macName, boolean parentIsActivity, boolean isOpenFromScanTask, TasksOnMacResult data) {
        GF_QualityInspectionFragment inspectionFragment = new GF_QualityInspectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("macId", macId);
        bundle.putString("macName", macName);
        bundle.putBoolean("parentIsActivity", parentIsActivity);
        bundle.putSerializable("taskData", data);
        bundle.putBoolean("isOpenFromScanTask", isOpenFromScanTask);
        inspectionFragment.setArguments(bundle);
        return inspectionFragment;
    }


    /**
     * Lets the host read the active tab as one of the codes listed on onTabSelected.
     */
    public int getCheckStatus() {
        return checkStatus;
    }

    public void setTabListener(QualityInspectionTabListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Notified after each real tab change; it may stay null, and every call site checks for that.
     */
    public QualityInspectionTabListener tabListener;

    public interface QualityInspectionTabListener {
        /**
         * 回调TAB切换状态
         *
         * @param tab 0:待首检，1:待巡检，2:进行中，3:已完成，4:其他品检单，5:待末检
         */
        void onTabSelected(int tab);
    }

    /**
     * Request code 1 comes from onItemClick (detail screen) and 2 from onAddClick (add screen). In
     * this method, only an OK result with either code reloads the counts and the current tab;
     * other codes and cancelled results change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            refreshCounts();
            refreshTabUi();
        }
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // Hides the add button before the asynchronous check, so it appears only once
        // onAddPermissionResult confirms the add key; without function permissions the method
        // returns and hasAddPermission stays false.
        addImage.setVisibility(View.GONE);
        PermissionModal.FunctionBean bean = ButtonPermissionUtils.getFunctions();
        if (bean == null) {
            return;
        }
        String add = bean.getQualityCheck().getAdd();
        // The check answers through a callback; the add key is captured so the result can be
        // matched against that key.
        ButtonPermissionUtils.hasPermission(getContext(), value -> onAddPermissionResult(add, value), add);//新增

    }

    /**
     * Only a positive match changes state, making the button visible and setting hasAddPermission;
     * a negative result leaves both as they were.
     */
    private void onAddPermissionResult(String methodKey, List permissionResult) {
        if (ButtonPermissionUtils.hasPermissionInResult(methodKey, permissionResult)) {
            addImage.setVisibility(View.VISIBLE);
            hasAddPermission = true;
        }
    }
    /**
     * Reads the bundle from newInstance and prepares the pickers. A scanned-task launch shows the
     * fixed machine and task in gray and disables them, leaving macPop and taskPop null, so
     * initEvent wires no picker listeners. Otherwise each popup starts with one chosen "all" entry
     * and the machine options load in the background. The empty view is inflated with a null
     * parent, which is why the inflate lint warning is suppressed.
     */
    @SuppressLint("InflateParams")
    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            macId = arguments.getString("macId");
            macName = arguments.getString("macName");
            parentIsActivity = arguments.getBoolean("parentIsActivity");
            taskData = (TasksOnMacResult) arguments.getSerializable("taskData");
            // taskNo is non-null only when taskData is, and the scan branch relies on that when it
            // checks taskNo before reading the product name from taskData.
            taskNo = taskData != null ? taskData.getTaskNo() : null;
            isOpenFromScanTask = arguments.getBoolean("isOpenFromScanTask");
        }

        if (isOpenFromScanTask) {
            // 从扫描任务单打开时，设备名称和任务单产品名称灰色显示，不可选择
            macDropItem.getTvTitle().setText(macName);
            String taskName = taskNo == null ? null : taskData.getProductName();
            taskDropItem.getTvTitle().setText(taskName);
            int grayColor = ResourceUtils.getColor(R.color.text_color_999);
            macDropItem.getTvTitle().setTextColor(grayColor);
            taskDropItem.getTvTitle().setTextColor(grayColor);
            macDropItem.setEnabled(false);
            taskDropItem.setEnabled(false);
        } else {
            List<DropdownItem> macDropItems = new ArrayList<>();
            String allMac = getString(R.string.all_mac_text);
            // The "all" entry always sits at index 0; loadMacOptions, loadTasksOnMac and
            // onMacItemSelected keep that slot and replace everything after it.
            macDropItems.add(new DropdownItem(allMac, Constants.ID_ALL, true));
            macPop = new DropdownItemPop<>(context, true, macDropItems);
            macDropItem.getTvTitle().setText(getString(R.string.all_mac_text));
            loadMacOptions();
            List<DropdownItem> taskDropItems = new ArrayList<>();
            String allTaskMac = getString(R.string.all_task_order);
            taskDropItems.add(new DropdownItem(allTaskMac, Constants.ID_ALL, true));

            taskDropItem.getTvTitle().setText(allTaskMac);
            taskPop = new DropdownItemPop<>(context, true, taskDropItems);
        }

        // 进来后，首次进来默认是待首检
        checkStatus = 0;
        // Checking the radio button in code does not fire the click listeners the tab handlers
        // use, so checkStatus is set directly beforehand.
        tabGroup.check(R.id.rb_first);
        // Hides the badge of the selected tab 0 and shows the other badges whose stored count is
        // positive.
        updateTabMarks(0);
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_data, null);
        ScreenUtils2.scaleView(emptyView);
        listAdapter = new QualityInspectionAdapter(this, null);
        listAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(listAdapter);
        // The machine picker is made visible only when the host is an activity; otherwise its
        // layout visibility is left unchanged.
        if (parentIsActivity) {
            macDropItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches machine options through the caching Requester and rebuilds macPop after its "all"
     * entry; the option type, cache key, expiry and strategy are passed as given. It is called
     * only from the non-scan branch of initData, where macPop already exists.
     */
    private void loadMacOptions() {
        String key = UserUtils.getKey();
        Requester.request(Api.getApi1().getNormalDropdownOption(key, "29"))
                .generateCacheKey("getNormalDropdownOption", "29")
                .expires(300000L)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int next, @Nullable List<DropdownItem> dropdownItems) {
                        // A failed reply returns early, so the popup keeps its current options.
                        if (next < 1) {
                            return;
                        }
                        List<DropdownItem> data = macPop.getData();
                        DropdownItem dropdownItem = data.get(0);
                        // The "all" entry is marked chosen again and kept at index 0 before the
                        // server options are appended; a null list leaves only "all".
                        dropdownItem.setChosen(true);
                        data.clear();
                        data.add(dropdownItem);
                        if (dropdownItems != null) {
                            data.addAll(dropdownItems);
                        }
                        macPop.resetPop(data);
                    }
                });
    }

    @Override
    protected void onLazyLoad() {
        // First visible load: fetches the badge counts, then loads the default tab through
        // refreshTabUi.
        super.onLazyLoad();
        refreshCounts();
        refreshTabUi();
    }

    /**
     * 按当前TAB刷新提示、刷新开关和列表数据
     */
    private void refreshTabUi() {
        // All three ready flags are set to true here, so tabs 0, 1 and 5 take their load branch in
        // this switch and in the tab click handlers from then on.
        firstTabReady = true;
        preTabReady = true;
        endCheckTabReady = true;

        // Tabs 0, 1 and 5 follow one pattern: set the hint and allow load-more, then either enable
        // refresh and load page one, or show the hint and add button over an empty list.
        switch (checkStatus) {
            case 0:
                // 待首检
                hintText.setText(getString(R.string.no_first_inspection_process_hint));
                // 待处理的列表，支持上拉加载更多
                refreshLayout.setEnableLoadMore(true);
                if (firstTabReady) {
                    hintText.setVisibility(View.GONE);
                    addImage.setVisibility(View.GONE);
                    refreshLayout.setEnableRefresh(true);
                    loadFirstPage(true);
                } else {
                    hintText.setVisibility(View.VISIBLE);
                    addImage.setVisibility(View.VISIBLE);
                    refreshLayout.setEnableRefresh(false);
                    listAdapter.setList(null);
                }
                break;
            case 1:
                // 待巡检
                hintText.setText(getString(R.string.no_inspection_process_hint));
                // 待处理的列表，支持上拉加载更多
                refreshLayout.setEnableLoadMore(true);
                if (preTabReady) {
                    hintText.setVisibility(View.GONE);
                    addImage.setVisibility(View.GONE);
                    refreshLayout.setEnableRefresh(true);
                    loadFirstPage(true);
                } else {
                    hintText.setVisibility(View.VISIBLE);
                    addImage.setVisibility(View.VISIBLE);
                    refreshLayout.setEnableRefresh(false);
                    listAdapter.setList(null);
                }
                break;
            case 5:
                // 待末检
                hintText.setText(getString(R.string.no_end_check_process_hint));
                // 待处理的列表，支持上拉加载更多
                refreshLayout.setEnableLoadMore(true);
                if (endCheckTabReady) {
                    hintText.setVisibility(View.GONE);
                    addImage.setVisibility(View.GONE);
                    refreshLayout.setEnableRefresh(true);
                    loadFirstPage(true);
                } else {
                    hintText.setVisibility(View.VISIBLE);
                    addImage.setVisibility(View.VISIBLE);
                    refreshLayout.setEnableRefresh(false);
                    listAdapter.setList(null);
                }
                break;
            // Tabs 2, 3 and 4 never show the hint; load-more stays on except for tab 4, whose list
            // loadFirstPage fetches without a page number.
            default:
                hintText.setVisibility(View.GONE);
                addImage.setVisibility(View.GONE);
                refreshLayout.setEnableRefresh(true);
                // 其他品检单不支持上拉加载更多
                refreshLayout.setEnableLoadMore(checkStatus != 4);
                loadFirstPage(true);
                break;
        }
    }

    /**
     * Fetches the selected machine's tasks behind a loading dialog, then opens the task popup; the
     * status and flag arguments are passed as given. Callers need a non-null macId, which
     * onTaskDropClick enforces.
     */
    private void loadTasksOnMac() {
        Api.getApi1().getTasksOnMac(UserUtils.getKey(), macId, "1,0,2", "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<TasksOnMacResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int next, @Nullable List<TasksOnMacResult> tasksOnMacResults) {

                        if (next >= 1 && tasksOnMacResults != null) {
                            // Marks the list as loaded, so later taps on the task picker only
                            // toggle it instead of fetching again.
                            macTasksLoaded = true;
                            List<DropdownItem> data = taskPop.getData();
                            DropdownItem dropdownItem = data.get(0);
                            dropdownItem.setChosen(true);
                            data.clear();
                            data.add(dropdownItem);

                            // Task results go straight into the DropdownItem list, so
                            // TasksOnMacResult has to be a DropdownItem subtype.
                            data.addAll(tasksOnMacResults);
                            taskPop.resetPop(data);
                            // After the rebuild, the mask and popup are shown at once, so a single
                            // tap both loads and opens the list.
                            taskDropItem.open(false);

                            maskView.setVisibility(View.VISIBLE);
                            taskPop.show(anchorView);
                        } else {
                            taskDropItem.open(false);
                            maskView.setVisibility(View.VISIBLE);
                            taskPop.show(anchorView);
                            macTasksLoaded = false;
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }


    private void onFirstTabClick(View v) {
        // Acts only when the click left the button checked and the tab really changes; a repeat
        // click on tab 0 returns at once. The list is cleared before loading, so rows from the
        // previous tab never show under tab 0.
        if (rbFirstTab.isChecked()) {

            if (checkStatus == 0) {
                return;
            }
            tabGroup.check(R.id.rb_first);
            updateTabMarks(0);
            checkStatus = 0;
            listAdapter.setEmptyView(emptyView);
            hintText.setText(getString(R.string.no_first_inspection_process_hint));
            listAdapter.setList(null);
            // 待处理的列表，支持上拉加载更多
            refreshLayout.setEnableLoadMore(true);
            refreshCounts();
            if (firstTabReady) {
                hintText.setVisibility(View.GONE);
                addImage.setVisibility(View.GONE);
                refreshLayout.setEnableRefresh(true);
                loadFirstPage(true);
            } else {
                hintText.setVisibility(View.VISIBLE);
                addImage.setVisibility(View.VISIBLE);
                refreshLayout.setEnableRefresh(false);
            }
            // Posts RefreshEvent with false; among the tab handlers, only the finished tab posts
            // true.
            EventBusUtils.postEvent(new RefreshEvent(false));
            if (tabListener != null) {
                tabListener.onTabSelected(0);
            }
        }
    }

    /**
     * 待巡检的TAB点击时候调用
     */
    private void onPreTabClick(View v) {
        // Same sequence as onFirstTabClick, for tab 1. updateTabMarks receives the new code before
        // checkStatus is assigned, which works because it reads only its argument.
        if (rbPreTab.isChecked()) {
            if (1 == checkStatus) {
                return;
            }
            tabGroup.check(R.id.rb_pre);
            updateTabMarks(1);
            checkStatus = 1;
            listAdapter.setEmptyView(emptyView);
            hintText.setText(getString(R.string.no_inspection_process_hint));
            // 待处理的列表，支持上拉加载更多
            refreshLayout.setEnableLoadMore(true);
            listAdapter.setList(null);
            refreshCounts();
            if (preTabReady) {
                hintText.setVisibility(View.GONE);
                addImage.setVisibility(View.GONE);
                refreshLayout.setEnableRefresh(true);
                loadFirstPage(true);
            } else {
                hintText.setVisibility(View.VISIBLE);
                addImage.setVisibility(View.VISIBLE);
                refreshLayout.setEnableRefresh(false);
            }
            EventBusUtils.postEvent(new RefreshEvent(false));
            if (tabListener != null) {
                tabListener.onTabSelected(1);
            }
        }
    }

    private void onTaskDropStatusChanged(DropItemView view, boolean opened) {
        // Opening the task picker shows the mask and popup; onTaskPopDismiss later hides the mask
        // and collapses the picker.
        if (opened) {
            maskView.setVisibility(View.VISIBLE);
            taskPop.show(anchorView);
        }
    }

    private void onTaskItemSelected(DropdownItem dropdownItem) {
        // The "all" entry maps to a null taskNo, so requests carry no task filter; any other entry
        // sends its id. Counts and page one both reload for the new filter.
        taskNo = dropdownItem.getId();
        if (Constants.ID_ALL.equals(taskNo)) {
            taskNo = null;
        }
        taskDropItem.getTvTitle().setText(dropdownItem.getName());
        refreshCounts();
        loadFirstPage(true);
    }

    private void onTaskPopDismiss() {
        // Runs whenever the task popup closes, so the mask never outlives it.
        maskView.setVisibility(View.GONE);
        taskDropItem.collapse();
    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads counts and page one with refreshData false: a failed reply keeps
        // the current rows, and a successful one does not scroll to the top.
        refreshCounts();
        loadFirstPage(false);
    }

    private void onLoadMoreRequested(RefreshLayout refreshLayout) {
        // Pull-up fetches the page after pageIndex for the current tab.
        loadMoreData();
    }

    private void onItemClick(BaseQuickAdapter adapter, View v, int position) {
        int type;
        String id;
        // Maps the tapped row's entity class to the tab code the detail screen expects. Any row
        // not of the first five types is cast to QualityOtherInspectionListResult, so the adapter
        // may hold only these six types. The detail screen opens with request code 1, which
        // onActivityResult handles.
        MultiItemEntity entity = listAdapter.getData().get(position);
        if (entity instanceof QualityFirstInspectionListResult) {
            type = 0;
            id = ((QualityFirstInspectionListResult) entity).getTemplateIdId();
        } else if (entity instanceof QualityInspectionListPreResult) {
            type = 1;
            id = ((QualityInspectionListPreResult) entity).getTemplateIdId();
        } else if (entity instanceof QualityInspectionListEndCheckEntity) {
            type = 5;
            id = ((QualityInspectionListEndCheckEntity) entity).getTemplateIdId();
        } else if (entity instanceof QualityInspectionListIngResult) {
            type = 2;
            id = ((QualityInspectionListIngResult) entity).getTemplateIdId();
        } else if (entity instanceof QualityInspectionListEndResult) {
            type = 3;
            id = ((QualityInspectionListEndResult) entity).getTemplateIdId();
        } else {
            type = 4;
            id = ((QualityOtherInspectionListResult) entity).getTemplateIdId();
        }
        Intent i = new Intent(context, GF_QualityInspectionDetailActivity.class);
        i.putExtra("qualityInspectionId", id);
        i.putExtra("checkStatus", type);
        startActForResult(i, 1);
    }


    private void onAddClick(View v) {
        // Opens the add screen with request code 2 once the permission check lets it through, and
        // passes the current tab code. The machine is sent whenever deviceGroupSelected is false,
        // including null values after choosing "all"; a device group sends no machine.
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) return;
        Intent i = new Intent(context, GF_AddQualityInspectionActivity.class);
        i.putExtra("checkStatus", checkStatus);
        if (!deviceGroupSelected) {
            i.putExtra("deviceId", macId);
            i.putExtra("deviceName", macName);
        }
        i.putExtra("isOpenFromScanTask", isOpenFromScanTask);
        i.putExtra("taskData", taskData);
        startActForResult(i, 2);
    }

    /**
     * Filter callback from GF_QualityInspectionActivity: stores all six values and reloads page
     * one. Only tab 3 requests send them, so on other tabs they wait until the user moves to tab
     * 3.
     */
    private void applyActivityFilter(String productNo, String orderNo, String process, String startDate,
                                     String endDate, String result) {
        // 在活动中搜索后，进行搜索
        this.filterProductNo = productNo;
        this.filterOrderNo = orderNo;
        this.filterProcess = process;
        this.filterResult = result;
        this.filterStartDate = startDate;
        this.filterEndDate = endDate;
        loadFirstPage(true);
    }

    /**
     * Same behaviour as applyActivityFilter, registered when the host is
     * GF_MachineDetailsActivity.
     */
    private void applyMachineFilter(String productNo, String orderNo, String process, String startDate,
                                    String endDate, String result) {
        this.filterProductNo = productNo;
        this.filterOrderNo = orderNo;
        this.filterProcess = process;
        this.filterResult = result;
        this.filterStartDate = startDate;
        this.filterEndDate = endDate;
        loadFirstPage(true);
    }

    /**
     * 待末检的TAB点击时候调用
     */
    private void onEndCheckTabClick(View v) {
        // Same flow as onFirstTabClick for tab 5, using the end-check hint and endCheckTabReady.
        if (rbEndCheckTab.isChecked()) {
            if (5 == checkStatus) {
                return;
            }
            tabGroup.check(R.id.rb_end_check);
            updateTabMarks(5);
            checkStatus = 5;
            listAdapter.setEmptyView(emptyView);
            hintText.setText(getString(R.string.no_end_check_process_hint));
            // 待处理的列表，支持上拉加载更多
            refreshLayout.setEnableLoadMore(true);
            listAdapter.setList(null);
            refreshCounts();
            if (endCheckTabReady) {
                hintText.setVisibility(View.GONE);
                addImage.setVisibility(View.GONE);
                refreshLayout.setEnableRefresh(true);
                loadFirstPage(true);
            } else {
                hintText.setVisibility(View.VISIBLE);
                addImage.setVisibility(View.VISIBLE);
                refreshLayout.setEnableRefresh(false);
            }
            EventBusUtils.postEvent(new RefreshEvent(false));
            if (tabListener != null) {
                tabListener.onTabSelected(5);
            }
        }
    }

    /**
     * 进行中的TAB点击时候调用
     */
    private void onIngTabClick(View v) {
        // Tab 2 has no ready gate: the hint and add button are hidden, refresh and load-more are
        // both enabled, and page one always loads.
        if (rbIngTab.isChecked()) {
            if (2 == checkStatus) {
                return;
            }
            tabGroup.check(R.id.rb_ing);
            updateTabMarks(2);
            checkStatus = 2;
            listAdapter.setEmptyView(emptyView);
            hintText.setVisibility(View.GONE);
            addImage.setVisibility(View.GONE);
            listAdapter.setList(null);
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            refreshCounts();
            loadFirstPage(true);
            EventBusUtils.postEvent(new RefreshEvent(false));
            if (tabListener != null) {
                tabListener.onTabSelected(2);
            }
        }
    }

    private void onEndTabClick(View v) {
        // Like onIngTabClick, for tab 3; it is the only tab change that posts RefreshEvent(true),
        // and its requests carry the stored finished-list filters.
        if (rbEndTab.isChecked()) {
            if (3 == checkStatus) {
                return;
            }
            tabGroup.check(R.id.rb_end);
            updateTabMarks(3);
            checkStatus = 3;
            listAdapter.setEmptyView(emptyView);
            hintText.setVisibility(View.GONE);
            addImage.setVisibility(View.GONE);
            listAdapter.setList(null);
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            refreshCounts();
            loadFirstPage(true);
            EventBusUtils.postEvent(new RefreshEvent(true));
            if (tabListener != null) {
                tabListener.onTabSelected(3);
            }
        }
    }

    private void onOtherTabClick(View v) {
        // Like onIngTabClick, for tab 4, whose request in loadFirstPage carries no page number.
        if (rbOtherTab.isChecked()) {
            if (4 == checkStatus) {
                return;
            }
            tabGroup.check(R.id.rb_other);
            updateTabMarks(4);
            checkStatus = 4;
            listAdapter.setEmptyView(emptyView);
            hintText.setVisibility(View.GONE);
            addImage.setVisibility(View.GONE);
            listAdapter.setList(null);
            // 其他品检单，不支持上拉加载更多，只支持下拉刷新
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(false);
            refreshCounts();
            loadFirstPage(true);
            EventBusUtils.postEvent(new RefreshEvent(false));
            if (tabListener != null) {
                tabListener.onTabSelected(4);
            }
        }
    }

    /**
     * Machine picker; disabled and without a popup when opened from a scanned task.
     */
    private DropItemView macDropItem;

    private DropItemView taskDropItem;

    /**
     * Both popups stay null on the scan path, and initEvent checks for that before wiring
     * listeners.
     */
    private DropdownItemPop<DropdownItem> macPop;

    private DropdownItemPop<DropdownItem> taskPop;

    /**
     * Selected machine id; null means all machines, and onTaskDropClick needs it set before it
     * loads tasks.
     */
    private String macId;

    private String macName;

    /**
     * 是否选中设备组
     */
    private boolean deviceGroupSelected;

    private boolean parentIsActivity;

    /**
     * Whether taskPop holds the current machine's tasks; it is reset on every machine choice and
     * on a failed task load.
     */
    private boolean macTasksLoaded;

    private void onMacDropStatusChanged(DropItemView view, boolean opened) {
        // Opening the machine picker shows the mask and popup; onMacPopDismiss undoes both.
        if (opened) {
            maskView.setVisibility(View.VISIBLE);
            macPop.show(anchorView);
        }
    }

    private void onMacItemSelected(DropdownItem dropdownItem) {
        // Choosing "all" clears macId and macName. The task filter resets because tasks belong to
        // a machine: taskNo is cleared before counts and page one reload. The task popup is cut
        // back to its "all" entry with macTasksLoaded false, so the next tap fetches the new
        // machine's tasks.
        macId = Constants.ID_ALL.equals(dropdownItem.getId()) ? null : dropdownItem.getId();
        macName = macId == null ? null : dropdownItem.getName();
        // Read from the chosen entry; onAddClick uses it to decide whether the machine is passed
        // to the add screen.
        deviceGroupSelected = dropdownItem.isDeviceGroup();
        macDropItem.getTvTitle().setText(dropdownItem.getName());
        taskNo = null;
        refreshCounts();
        loadFirstPage(true);

        macTasksLoaded = false;
        List<DropdownItem> data = taskPop.getData();
        DropdownItem dropdownItem1 = data.get(0);
        dropdownItem1.setChosen(true);
        data.clear();
        data.add(dropdownItem1);
        taskPop.resetPop(data);
        taskDropItem.getTvTitle().setText(getString(R.string.all_task_order));
    }

    private void onMacPopDismiss() {
        maskView.setVisibility(View.GONE);
        macDropItem.collapse();
    }

    /**
     * Dim overlay shown while either popup is open.
     */
    private View maskView;

    private void onTaskDropClick(View view) {
        // A task can be picked only after a single machine is chosen, otherwise a toast is shown.
        // The first tap fetches the tasks and opens the popup; later taps only expand or collapse
        // the picker.
        if (macId == null) {
            ToastUtils.showNormalToast(getString(R.string.first_choose_one_mac_hint));
            return;
        }
        if (!macTasksLoaded) {
            loadTasksOnMac();
        } else {
            if (taskDropItem.isExpanded()) {
                taskDropItem.collapse();
            } else {
                taskDropItem.expand();
            }
        }
    }

    /**
     * Tab buttons; each click handler checks its own button and compares checkStatus before
     * switching.
     */
    private RadioGroup tabGroup;
    private RadioButton rbFirstTab;
    private RadioButton rbPreTab;
    private RadioButton rbIngTab;
    private RadioButton rbEndTab;
    private RadioButton rbOtherTab;
    private RadioButton rbEndCheckTab;

    private RecyclerView recyclerView;

    /**
     * 刷新列表
     *
     * @param refreshData 是否为刷新，刷新成功时滚动到顶部
     * @param success     是否请求列表成功
     * @param data        列表数据
     */
    private void showListResult(boolean refreshData, boolean success, List<MultiItemEntity> data) {
        // A failed first-page load clears the rows and, outside tabs 2 and 3, shows the add
        // button; a failed pull-to-refresh (refreshData false) leaves the rows untouched.
        if (!success) {
            if (refreshData) {
                // 已完成和进行中的列表不显示新增按钮
                if (checkStatus != 3 && checkStatus != 2) {
                    addImage.setVisibility(View.VISIBLE);
                }
                listAdapter.setList(null);

            }
            return;
        }
        // A null or empty success clears the list, so the adapter's empty view appears.
        if (data == null || data.size() == 0) {
            // 已完成和进行中的列表不显示新增按钮
            if (checkStatus != 3 && checkStatus != 2) {
                addImage.setVisibility(View.VISIBLE);
            }
            listAdapter.setList(null);
        } else {
            // 已完成和进行中的列表不显示新增按钮
            if (checkStatus != 3 && checkStatus != 2) {
                addImage.setVisibility(View.VISIBLE);
            }
            listAdapter.setList(data);
            // Only reloads that passed refreshData true jump back to the top; pull-to-refresh
            // skips the scroll.
            if (refreshData) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * 请求当前TAB第一页数据
     */
    private void loadFirstPage(boolean refreshData) {
        // Every tab restarts at page 1, and pageIndex advances only through loadMoreData. Each
        // branch copies its typed results into a List<MultiItemEntity> for the shared adapter and
        // hands them to showListResult. All branches use one request tag and cancel strategy,
        // passed to ResponseObserver as given.
        pageIndex = 1;
        if (checkStatus == 0) {
            Api.getApi1().getQualityFirstInspectionListPre(UserUtils.getKey(), macId, taskNo, String.valueOf(pageIndex))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityFirstInspectionListResult>>(this, getString(R.string.response_error)) {
                        @Override
                        public void dispose(int next, @Nullable List<QualityFirstInspectionListResult> QualityFirstInspectionListResults, int totalPage) {
                            // A reply for a tab the user has already left is dropped, so it cannot
                            // overwrite the new tab's rows.
                            if (checkStatus != 0) {
                                return;
                            }
                            List<MultiItemEntity> list = QualityFirstInspectionListResults == null
                                    ? null : new ArrayList<>(QualityFirstInspectionListResults);
                            showListResult(refreshData, next >= 1, list);
                        }
                    }.setLoadingView(refreshLayout)
                            .setRequestTag("GF_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (checkStatus == 1) {
            Api.getApi1().getQualityInspectionListPre(UserUtils.getKey(), macId, taskNo, String.valueOf(pageIndex))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityInspectionListPreResult>>(this, getString(R.string.response_error)) {
                        @Override
                        public void dispose(int next, @Nullable List<QualityInspectionListPreResult> QualityFirstInspectionListResults, int totalPage) {
                            if (checkStatus != 1) {
                                return;
                            }
                            List<MultiItemEntity> list = QualityFirstInspectionListResults == null
                                    ? null : new ArrayList<>(QualityFirstInspectionListResults);
                            showListResult(refreshData, next >= 1, list);
                        }
                    }.setLoadingView(refreshLayout)
                            .setRequestTag("GF_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (checkStatus == 5) {
            Api.getApi1().getQualityInspectionListEndCheck(UserUtils.getKey(), macId, taskNo, String.valueOf(pageIndex))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityInspectionListEndCheckEntity>>(this, getString(R.string.response_error)) {
                        @Override
                        public void dispose(int next, @Nullable List<QualityInspectionListEndCheckEntity> QualityFirstInspectionListResults, int totalPage) {
                            if (checkStatus != 5) {
                                return;
                            }
                            List<MultiItemEntity> list = QualityFirstInspectionListResults == null
                                    ? null : new ArrayList<>(QualityFirstInspectionListResults);
                            showListResult(refreshData, next >= 1, list);
                        }
                    }.setLoadingView(refreshLayout)
                            .setRequestTag("GF_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (checkStatus == 2) {
            Api.getApi1().getQualityInspectionListIng(UserUtils.getKey(), macId, taskNo, String.valueOf(pageIndex))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityInspectionListIngResult>>(this, getString(R.string.response_error)) {
                        @Override
                        public void dispose(int next, @Nullable List<QualityInspectionListIngResult> QualityFirstInspectionListResults, int totalPage) {
                            if (checkStatus != 2) {
                                return;
                            }
                            List<MultiItemEntity> list = QualityFirstInspectionListResults == null
                                    ? null : new ArrayList<>(QualityFirstInspectionListResults);
                            showListResult(refreshData, next >= 1, list);
                        }
                    }.setLoadingView(refreshLayout)
                            .setRequestTag("GF_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (checkStatus == 3) {
            // Only the finished list sends the filters; a filterResult of "all" becomes null, and
            // any other value, including null, is sent unchanged.
            Api.getApi1().getQualityInspectionListEnd(UserUtils.getKey(), macId, taskNo, String.valueOf(pageIndex), filterProductNo, filterOrderNo, filterProcess, filterStartDate, filterEndDate,"all".equals(filterResult) ? null : filterResult)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityInspectionListEndResult>>(this, getString(R.string.response_error)) {
                        @Override
                        public void dispose(int next, @Nullable List<QualityInspectionListEndResult> QualityFirstInspectionListResults, int totalPage) {
                            if (checkStatus != 3) {
                                return;
                            }
                            List<MultiItemEntity> list = QualityFirstInspectionListResults == null
                                    ? null : new ArrayList<>(QualityFirstInspectionListResults);
                            showListResult(refreshData, next >= 1, list);
                        }
                    }.setLoadingView(refreshLayout)
                            .setRequestTag("GF_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else {
            // 其它情况是其他品检单
            Api.getApi1().getQualityOtherInspectionList(UserUtils.getKey(), macId, taskNo)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityOtherInspectionListResult>>(this, getString(R.string.response_error)) {
                        @Override
                        public void dispose(int next, @Nullable List<QualityOtherInspectionListResult> QualityOtherInspectionListResults, int totalPage) {
                            // Reached for tab 4 and any code not handled earlier; the request has
                            // no page argument, and the reply is used only while tab 4 is active.
                            if (checkStatus != 4) {
                                return;
                            }
                            List<MultiItemEntity> list = QualityOtherInspectionListResults == null
                                    ? null : new ArrayList<>(QualityOtherInspectionListResults);
                            showListResult(refreshData, next >= 1, list);
                        }
                    }.setLoadingView(refreshLayout)
                            .setRequestTag("GF_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        }
    }

    /**
     * 请求服务器，更新待处理个数
     */
    private void refreshCounts() {
        // Counts use the same machine and task filters as the lists. Only a successful, non-null
        // reply updates the badges, so a failure keeps the old numbers; tab 3 gets no badge here.
        Api.getApi1().getInspectionTaskQty(UserUtils.getKey(), macId, taskNo)
                .compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<QualityInspectionQtyResult>(this) {
            @Override
            public void dispose(int next, @Nullable QualityInspectionQtyResult qualityInspectionQtyResult) {
                if (next >= 1 && qualityInspectionQtyResult != null) {
                    updateFirstMark(qualityInspectionQtyResult.getPreFirstCheckQty());
                    updatePreMark(qualityInspectionQtyResult.getPreCheckQty());
                    updateIngMark(qualityInspectionQtyResult.getCheckingQty());
                    updateOtherMark(qualityInspectionQtyResult.getOtherCheckQty());
                    updateEndCheckMark(qualityInspectionQtyResult.getEndCheckQty());
                }
            }
        });
    }

    /**
     * 加载当前TAB的下一页数据
     */
    private void loadMoreData() {
        // The next page is computed locally, and the field changes only when the server replies,
        // to the curPage it returns. For example, pageIndex 1 requests "2"; success with curPage 2
        // sets pageIndex to 2, while a failure leaves it at 1 so the next pull asks for page 2
        // again.
        int pageIndex = this.pageIndex + 1;
        if (checkStatus == 0) {
            Api.getApi1().getQualityFirstInspectionListPre(UserUtils.getKey(), macId, taskNo, String.valueOf(pageIndex))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityFirstInspectionListResult>>(this, getString(R.string.response_error)) {
                        @Override
                        public void disposeLoadMore(int next, @Nullable List<QualityFirstInspectionListResult> QualityFirstInspectionListResults, int totalPage, int curPage, int itemSize) {
                            if (checkStatus != 0) {
                                return;
                            }
                            if (next >= 1) {
                                // Qualified with the outer class because the local pageIndex
                                // shadows the field.
                                GF_QualityInspectionFragment.this.pageIndex = curPage;
                                // The load-more reply also refreshes the tab 0 badge from
                                // itemSize, and updateFirstMark keeps that badge hidden while tab
                                // 0 is active.
                                updateFirstMark(itemSize);
                                if (QualityFirstInspectionListResults != null) {
                                    listAdapter.addData(new ArrayList<>(QualityFirstInspectionListResults));
                                }
                            }
                        }
                    }.setLoadingView(refreshLayout)
                            .setLoadMore(true)
                            .setRequestTag("GF_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (checkStatus == 1) {
            Api.getApi1().getQualityInspectionListPre(UserUtils.getKey(), macId, taskNo, String.valueOf(pageIndex))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityInspectionListPreResult>>(this, getString(R.string.response_error)) {
                        @Override
                        public void disposeLoadMore(int next, @Nullable List<QualityInspectionListPreResult> QualityFirstInspectionListResults, int totalPage, int curPage, int itemSize) {
                            if (checkStatus != 1) {
                                return;
                            }
                            if (next >= 1) {
                                GF_QualityInspectionFragment.this.pageIndex = curPage;
                                // Same paging rule for tab 1; its badge is refreshed from
                                // itemSize.
                                updatePreMark(itemSize);
                                if (QualityFirstInspectionListResults != null) {
                                    listAdapter.addData(new ArrayList<>(QualityFirstInspectionListResults));
                                }
                            }
                        }
                    }.setLoadingView(refreshLayout)
                            .setLoadMore(true)
                            .setRequestTag("GF_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (checkStatus == 5) {
            Api.getApi1().getQualityInspectionListEndCheck(UserUtils.getKey(), macId, taskNo, String.valueOf(pageIndex))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityInspectionListEndCheckEntity>>(this, getString(R.string.response_error)) {
                        @Override
                        public void disposeLoadMore(int next, @Nullable List<QualityInspectionListEndCheckEntity> QualityFirstInspectionListResults, int totalPage, int curPage, int itemSize) {
                            if (checkStatus != 5) {
                                return;
                            }
                            if (next >= 1) {
                                GF_QualityInspectionFragment.this.pageIndex = curPage;
                                // Same paging rule for tab 5; its badge is refreshed from
                                // itemSize.
                                updateEndCheckMark(itemSize);
                                if (QualityFirstInspectionListResults != null) {
                                    listAdapter.addData(new ArrayList<>(QualityFirstInspectionListResults));
                                }
                            }
                        }
                    }.setLoadingView(refreshLayout)
                            .setLoadMore(true)
                            .setRequestTag("GF_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (checkStatus == 2) {
            Api.getApi1().getQualityInspectionListIng(UserUtils.getKey(), macId, taskNo, String.valueOf(pageIndex))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityInspectionListIngResult>>(this, getString(R.string.response_error)) {
                        @Override
                        public void disposeLoadMore(int next, @Nullable List<QualityInspectionListIngResult> QualityFirstInspectionListResults, int totalPage, int curPage, int itemSize) {
                            if (checkStatus != 2) {
                                return;
                            }
                            if (next >= 1) {
                                GF_QualityInspectionFragment.this.pageIndex = curPage;
                                // Same paging rule for tab 2; its badge is refreshed from
                                // itemSize.
                                updateIngMark(itemSize);
                                if (QualityFirstInspectionListResults != null) {
                                    listAdapter.addData(new ArrayList<>(QualityFirstInspectionListResults));
                                }
                            }
                        }
                    }.setLoadingView(refreshLayout)
                            .setLoadMore(true)
                            .setRequestTag("GF_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else {
            // Covers tab 3 and any other code. Tab 4 has load-more disabled, and this callback
            // ignores replies unless tab 3 is active. Unlike the pending tabs it updates no badge,
            // and it sends the same filters as loadFirstPage.
            Api.getApi1().getQualityInspectionListEnd(UserUtils.getKey(), macId, taskNo, String.valueOf(pageIndex), filterProductNo, filterOrderNo, filterProcess, filterStartDate, filterEndDate,"all".equals(filterResult) ? null : filterResult)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<QualityInspectionListEndResult>>(this, getString(R.string.response_error)) {
                        @Override
                        public void disposeLoadMore(int next, @Nullable List<QualityInspectionListEndResult> QualityFirstInspectionListResults, int totalPage, int curPage, int itemSize) {
                            if (checkStatus != 3) {
                                return;
                            }
                            if (next >= 1) {
                                GF_QualityInspectionFragment.this.pageIndex = curPage;
                                if (QualityFirstInspectionListResults != null) {
                                    listAdapter.addData(new ArrayList<>(QualityFirstInspectionListResults));
                                }
                            }
                        }
                    }.setLoadingView(refreshLayout)
                            .setLoadMore(true)
                            .setRequestTag("GF_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        }
    }

    /**
     * 更新各个TAB的数量显示
     *
     * @param currentCheckStatus 当前TAB状态
     */
    private void updateTabMarks(int currentCheckStatus) {
        // Uses the numbers already stored in each badge, so no request is needed; the newly
        // selected tab's badge hides, and tab 3 has no badge. For example, with 4 stored on tab 0,
        // switching to tab 1 shows the tab 0 badge and hides the tab 1 badge.
        firstTabMark.setVisibility(firstTabMark.getMarkNumber() > 0 && currentCheckStatus != 0 ? View.VISIBLE : View.GONE);
        preTabMark.setVisibility(preTabMark.getMarkNumber() > 0 && currentCheckStatus != 1 ? View.VISIBLE : View.GONE);
        endCheckTabMark.setVisibility(endCheckTabMark.getMarkNumber() > 0 && currentCheckStatus != 5 ? View.VISIBLE : View.GONE);
        ingTabMark.setVisibility(ingTabMark.getMarkNumber() > 0 && currentCheckStatus != 2 ? View.VISIBLE : View.GONE);
        otherTabMark.setVisibility(otherTabMark.getMarkNumber() > 0 && currentCheckStatus != 4 ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新待末检数量显示
     *
     * @param size 数量
     */
    private void updateEndCheckMark(int size) {
        // Work is skipped while the badge is unbound. The number is stored even when hidden, so
        // updateTabMarks can show it later. A zero count or an active tab 5 hides the badge, a
        // hidden badge is made visible, and a visible one is redrawn with update(). For example,
        // size 3 while tab 1 is active and the badge is gone makes it visible showing 3.
        if (endCheckTabMark != null) {
            endCheckTabMark.setMarkNumber(size);
            if (size == 0 || 5 == checkStatus) {
                endCheckTabMark.setVisibility(View.GONE);
            } else {
                if (endCheckTabMark.getVisibility() == View.GONE) {
                    endCheckTabMark.setVisibility(View.VISIBLE);
                } else {
                    endCheckTabMark.update();
                }
            }
        }
    }

    /**
     * 更新待首检数量显示
     *
     * @param size 数量
     */
    private void updateFirstMark(int size) {
        // Same rules as updateEndCheckMark, applied to tab 0: the count is always stored, and the
        // badge hides for a zero count or while tab 0 is selected.
        if (firstTabMark != null) {
            firstTabMark.setMarkNumber(size);
            if (size == 0 || checkStatus == 0) {
                firstTabMark.setVisibility(View.GONE);
            } else {
                if (firstTabMark.getVisibility() == View.GONE) {
                    firstTabMark.setVisibility(View.VISIBLE);
                } else {
                    firstTabMark.update();
                }
            }
        }
    }

    /**
     * 更新进行中数量显示
     *
     * @param size 数量
     */
    private void updateIngMark(int size) {
        // Same rules for tab 2, fed by refreshCounts and by tab 2 load-more replies.
        if (ingTabMark != null) {
            ingTabMark.setMarkNumber(size);
            if (size == 0 || 2 == checkStatus) {
                ingTabMark.setVisibility(View.GONE);
            } else {
                if (ingTabMark.getVisibility() == View.GONE) {
                    ingTabMark.setVisibility(View.VISIBLE);
                } else {
                    ingTabMark.update();
                }
            }
        }
    }

    /**
     * 更新其他品检单数量显示
     *
     * @param size 数量
     */
    private void updateOtherMark(int size) {
        // Same rules for tab 4; only refreshCounts feeds it, because tab 4 has no load-more.
        if (otherTabMark != null) {
            otherTabMark.setMarkNumber(size);
            if (size == 0 || 4 == checkStatus) {
                otherTabMark.setVisibility(View.GONE);
            } else {
                if (otherTabMark.getVisibility() == View.GONE) {
                    otherTabMark.setVisibility(View.VISIBLE);
                } else {
                    otherTabMark.update();
                }
            }
        }
    }

    /**
     * 更新待巡检数量显示
     *
     * @param size 数量
     */
    private void updatePreMark(int size) {
        // Same rules for tab 1, fed by refreshCounts and by tab 1 load-more replies.
        if (preTabMark != null) {
            preTabMark.setMarkNumber(size);
            if (size == 0 || 1 == checkStatus) {
                preTabMark.setVisibility(View.GONE);
            } else {
                if (preTabMark.getVisibility() == View.GONE) {
                    preTabMark.setVisibility(View.VISIBLE);
                } else {
                    preTabMark.update();
                }
            }
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Binds every view used elsewhere and must run before initData, which writes to the
        // pickers, tab group and recycler view; the two pickers are looked up through findView and
        // the rest through rootView.
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_tabs);
        rbFirstTab = (RadioButton) rootView.findViewById(R.id.rb_first);
        rbPreTab = (RadioButton) rootView.findViewById(R.id.rb_pre);
        rbIngTab = (RadioButton) rootView.findViewById(R.id.rb_ing);
        rbEndTab = (RadioButton) rootView.findViewById(R.id.rb_end);
        firstTabMark = (MarkView) rootView.findViewById(R.id.mkv_first);
        preTabMark = (MarkView) rootView.findViewById(R.id.mkv_pre);
        ingTabMark = (MarkView) rootView.findViewById(R.id.mkv_ing);
        refreshLayout = (GSmartRefreshLayout) rootView.findViewById(R.id.refresh);
        anchorView = rootView.findViewById(R.id.anchor);
        maskView = rootView.findViewById(R.id.view_mask);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        hintText = (TextView) rootView.findViewById(R.id.tv_hint);
        addImage = (AppCompatImageView) rootView.findViewById(R.id.iv_add);
        rbOtherTab = (RadioButton) rootView.findViewById(R.id.rb_other);
        otherTabMark = (MarkView) rootView.findViewById(R.id.mkv_other);
        rbEndCheckTab = (RadioButton) rootView.findViewById(R.id.rb_end_check);
        endCheckTabMark = (MarkView) rootView.findViewById(R.id.mkv_end_check);

        macDropItem = (DropItemView) findView(R.id.div_mac);
        taskDropItem = (DropItemView) findView(R.id.div_task);
        // Vertical layout manager set before initData attaches the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initEvent() {
        // Runs after initData because it uses listAdapter; picker listeners are added only when
        // the popups exist, which means only on the non-scan path.
        rbFirstTab.setOnClickListener(this::onFirstTabClick);
        rbPreTab.setOnClickListener(this::onPreTabClick);
        rbEndCheckTab.setOnClickListener(this::onEndCheckTabClick);
        rbIngTab.setOnClickListener(this::onIngTabClick);
        rbEndTab.setOnClickListener(this::onEndTabClick);
        rbOtherTab.setOnClickListener(this::onOtherTabClick);

        if (macPop != null) {
            macDropItem.setOnDropStatusChangeListener(this::onMacDropStatusChanged);
            macPop.setOnItemSelectedListener(this::onMacItemSelected);
            macPop.setOnDismissListener(this::onMacPopDismiss);
            // The task picker's click handler is tied to macPop, so on the scan path this method
            // gives it no click handler.
            taskDropItem.setOnClickListener(this::onTaskDropClick);
        }
        if (taskPop != null) {
            taskDropItem.setOnDropStatusChangeListener(this::onTaskDropStatusChanged);
            taskPop.setOnItemSelectedListener(this::onTaskItemSelected);
            taskPop.setOnDismissListener(this::onTaskPopDismiss);
        }

        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        refreshLayout.setOnLoadMoreListener(this::onLoadMoreRequested);
        listAdapter.setOnItemClickListener(this::onItemClick);
        addImage.setOnClickListener(this::onAddClick);

        // Finished-list filters come from the host activity; other hosts register no filter
        // callback, so the filter fields stay null.
        if (context instanceof GF_QualityInspectionActivity) {
            ((GF_QualityInspectionActivity) context).setInspectListener(this::applyActivityFilter);
        } else if (context instanceof GF_MachineDetailsActivity) {
            ((GF_MachineDetailsActivity) context).setInspectCallback(this::applyMachineFilter);
        }
    }

    @Override
    public int getLayoutId() {
        // Layout that must contain every id looked up in initView.
        return R.layout.gf_fgm_quality_inspection;
    }
}
