/*
 * Shows paged lists of quality inspections split into six status tabs, where each tab number picks
 * its own list request, result type and badge. Tab clicks, the line and task-order dropdowns,
 * pull-to-refresh, load-more and the host's filter callbacks all lead to loadData or loadMore.
 * Those methods read the shared tabType, macId, orderId, filter and page fields, and each response
 * callback drops its result if tabType has changed since the request was sent. refreshCounts fills
 * five tab badges from one count request, and updateMarkVisibility hides the badge of the tab in
 * view. initEvent attaches listeners to the adapter and pops that initData builds, and initData
 * uses views that initView binds, so these three must run in that order.
 */
package com.belnoria.xiaozhuge.assembly.qualityinspection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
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
import com.belnoria.xiaozhuge.assembly.qualityinspection.adapter.ASSY_QualityInspectionAdapter;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.EventBusUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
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
 * 首检、巡检
 */
public class ASSY_QualityInspectionFragment extends GF_BaseFragment {

    /**
     * 列表数据是否是加载过
     */
    private boolean preTabLoaded, firstTabLoaded, endCheckTabLoaded;
    /**
     * Radio group for the six tabs; each click handler calls check on it again for the tab it
     * switches to.
     */
    private RadioGroup tabGroup;
    private RadioButton firstRadio, preRadio, ingRadio, endRadio, otherRadio, endCheckRadio;
    /**
     * Count badges for five tabs; tab 3 has none, and refreshCounts fetches no count for it.
     */
    private MarkView firstMark, preMark, ingMark, otherMark, endCheckMark;
    private GSmartRefreshLayout refreshLayout;
    /**
     * Anchor below which both dropdown pops are shown.
     */
    private View anchorView;
    /**
     * Mask shown while either pop is open; the two dismiss handlers hide it again.
     */
    private View maskView;
    /**
     * Inflated once in initData and set on the adapter again at every tab switch.
     */
    private View emptyView;
    private RecyclerView recyclerView;
    /**
     * Hint used by tabs 0, 1 and 5; it is visible only while that tab's loaded flag is false.
     */
    private TextView hintText;

    /**
     * Add button; hidden at start and shown by applyAddPermission or handleListResult, hidden
     * again on tab switches while a list loads.
     */
    private AppCompatImageView addImage;
    /**
     * tab
     * 0 未首检
     * 1 未巡检
     * 2 检测中
     * 3 已检测
     * 4 其他检测
     * 5 未尾检
     */
    private int tabType;
    /**
     * Last page number of the current list. loadData resets it to 1 before its request, and
     * loadMore asks for page + 1 but only stores the pageNo the server returns, so a discarded
     * load-more asks for the same page again next time.
     */
    private int page;
    /**
     * Chosen line id, or null for all lines; null blocks the task dropdown and is passed as is to
     * every list and count request.
     */
    private String macId;
    /**
     * Null whenever macId is null.
     */
    private String macName;
    private DropItemView macDrop;
    /**
     * Item list always keeps the "all" entry built in initData at index 0; loadMacOptions and
     * onMacSelected read it back with list.get(0).
     */
    private DropdownItemPop<DropdownItem> productLinePop;
    private DropItemView taskDrop;
    /**
     * Chosen task order id, or null for all orders; cleared whenever the line changes.
     */
    private String orderId;
    /**
     * Like productLinePop, its list keeps the "all" entry at index 0 through every rebuild.
     */
    private DropdownItemPop<DropdownItem> taskPop;
    /**
     * True only after loadMacTasks got at least one task for the current line; while false, a
     * click on the task dropdown fetches tasks instead of toggling it.
     */
    private boolean taskLoaded;
    /**
     * Read from the arguments; its only effect is to show the line dropdown.
     */
    private boolean parentIsActivity;
    private ASSY_QualityInspectionAdapter adapter;
    /**
     * Taken from the chosen line entry; when true, onAddClick sends no device extras.
     */
    private boolean isDeviceGroup;
    /**
     * Filters from the host activity. Only the tab 3 requests send them, and a filterResult of
     * "all" is sent as null.
     */
    private String filterStart, filterEnd, filterCategory, filterResult, filterStatus, filterProduct;

    /**
     * Told the new tab number after each tab switch; may be null.
     */
    public CheckStatusListener listener;

    /**
     * Set only by applyAddPermission; onAddClick refuses to open the add screen while it is false.
     */
    private boolean hasAddPermission = false;

    /**
     * 初始化列表状态并加载当前tab数据
     */
    private void updateTabState() {
        // All three flags are set true before the switch, so here cases 0, 1 and 5 always take
        // their first branch: hint and add button hidden, refresh on, and page 1 requested while
        // the old rows stay until the answer arrives.
        firstTabLoaded = true;
        preTabLoaded = true;
        endCheckTabLoaded = true;
        switch (tabType) {
            case 0:
                hintText.setText(getString(R.string.no_first_inspection_process_hint));
                refreshLayout.setEnableLoadMore(true);
                if (firstTabLoaded) {
                    hintText.setVisibility(View.GONE);
                    addImage.setVisibility(View.GONE);
                    refreshLayout.setEnableRefresh(true);
                    // 加载数据
                    loadData(true);
                } else {
                    hintText.setVisibility(View.VISIBLE);
                    addImage.setVisibility(View.VISIBLE);
                    refreshLayout.setEnableRefresh(false);
                    adapter.setList(null);
                }
                break;
            case 1:
                hintText.setText(getString(R.string.no_inspection_process_hint));
                refreshLayout.setEnableLoadMore(true);
                if (preTabLoaded) {
                    hintText.setVisibility(View.GONE);
                    addImage.setVisibility(View.GONE);
                    refreshLayout.setEnableRefresh(true);
                    // 加载数据
                    loadData(true);
                } else {
                    hintText.setVisibility(View.VISIBLE);
                    addImage.setVisibility(View.VISIBLE);
                    refreshLayout.setEnableRefresh(false);
                    adapter.setList(null);
                }
                break;
            case 5:
                hintText.setText(getString(R.string.no_end_check_process_hint));
                refreshLayout.setEnableLoadMore(true);
                if (endCheckTabLoaded) {
                    hintText.setVisibility(View.GONE);
                    addImage.setVisibility(View.GONE);
                    refreshLayout.setEnableRefresh(true);
                    // 加载数据
                    loadData(true);
                } else {
                    hintText.setVisibility(View.VISIBLE);
                    addImage.setVisibility(View.VISIBLE);
                    refreshLayout.setEnableRefresh(false);
                    adapter.setList(null);
                }
                break;
            // Tabs 2, 3 and 4 have no loaded flag or hint, so they always load.
            default:
                hintText.setVisibility(View.GONE);
                addImage.setVisibility(View.GONE);
                refreshLayout.setEnableRefresh(true);
                // Load-more is off only for tab 4, whose list request carries no page number.
                refreshLayout.setEnableLoadMore(tabType != 4);
                // 加载数据
                loadData(true);
                break;
        }
    }

    /**
     * 查询生产线上的任务单列表
     */
    private void loadMacTasks() {
        // Asks for the task orders on the line in macId; the two literal arguments are passed
        // through unchanged. The pop opens whatever the answer, but only a count of at least 1
        // with non-null data replaces its items and sets taskLoaded, so otherwise only the "all"
        // entry shows and the next click asks again.
        Api.getApi1()
                .getTasksOnMac(UserUtils.getKey(), macId, "1,0,2", "0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(
                        new ResponseObserver<List<TasksOnMacResult>>(ASSY_QualityInspectionFragment.this,
                                                                          getString(R.string.response_error)) {
                            @Override
                            public void dispose(int resultCount, @Nullable List<TasksOnMacResult> data) {
                                if (resultCount >= 1 && data != null) {
                                    taskLoaded = true;
                                    List<DropdownItem> list = taskPop.getData();
                                    // 记住 “全部” 这一项
                                    DropdownItem allItem = list.get(0);
                                    // Marks the kept entry chosen, since the rebuilt list drops
                                    // all earlier task entries.
                                    allItem.setChosen(true);
                                    list.clear();
                                    list.add(allItem);
                                    list.addAll(data);
                                    taskPop.resetPop(list);

                                    // Both branches open the pop directly and show the mask;
                                    // onTaskDismissed later hides the mask and collapses the
                                    // dropdown.
                                    taskDrop.drop(false);
                                    maskView.setVisibility(View.VISIBLE);
                                    taskPop.show(anchorView);
                                    return;
                                }
                                taskDrop.drop(false);
                                maskView.setVisibility(View.VISIBLE);
                                taskPop.show(anchorView);
                                taskLoaded = false;
                            }
                        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 点击首检tab
     */
    private void onFirstTabClick(View v) {
        // Returns early when the button isn't checked or tab 0 is already current, so a repeated
        // click does not reload.
        if (!firstRadio.isChecked() || tabType == 0) {
            return;
        }
        tabGroup.check(R.id.rb_first);

        // Hides the new tab's badge and shows every other badge whose count is above zero.
        updateMarkVisibility(0);

        tabType = 0;
        adapter.setEmptyView(emptyView);
        hintText.setText(getString(R.string.no_first_inspection_process_hint));
        // Clears the previous tab's rows at once, so rows of another type never stay under this
        // tab while page 1 loads.
        adapter.setList(null);
        refreshLayout.setEnableLoadMore(true);
        refreshCounts();

        // firstTabLoaded stays false until updateTabState runs from onVisible or a returned
        // result; until then the tab shows the hint and add button with refresh off and loads
        // nothing.
        if (firstTabLoaded) {
            hintText.setVisibility(View.GONE);
            addImage.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(true);
            // 加载数据
            loadData(true);
        } else {
            hintText.setVisibility(View.VISIBLE);
            addImage.setVisibility(View.VISIBLE);
            refreshLayout.setEnableRefresh(false);
        }
        // Posts RefreshEvent with false; only the tab 3 handler posts true.
        EventBusUtils.postEvent(new RefreshEvent(false));
        // The host hears of the switch only after the list request has been sent.
        if(listener != null) {
            listener.onCheckStatusChanged(0);
        }
    }

    /**
     * 点击巡检tab
     */
    private void onPreTabClick(View v) {
        // Same steps as onFirstTabClick for tab 1, gated by preTabLoaded.
        if (!preRadio.isChecked() || 1 == tabType) {
            return;
        }
        tabGroup.check(R.id.rb_pre);

        updateMarkVisibility(1);

        tabType = 1;
        adapter.setEmptyView(emptyView);
        hintText.setText(getString(R.string.no_inspection_process_hint));

        refreshLayout.setEnableLoadMore(true);
        adapter.setList(null);
        // Counts are fetched for the same macId and orderId as the list.
        refreshCounts();

        if (preTabLoaded) {
            hintText.setVisibility(View.GONE);
            addImage.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(true);
            // 加载数据
            loadData(true);
        } else {
            hintText.setVisibility(View.VISIBLE);
            addImage.setVisibility(View.VISIBLE);
            refreshLayout.setEnableRefresh(false);
        }
        EventBusUtils.postEvent(new RefreshEvent(false));
        if(listener != null) {
            listener.onCheckStatusChanged(1);
        }
    }

    /**
     * 任务列表下拉状态改变
     *
     * @param dropItemView 下拉View
     * @param dropped      下拉为true，收起为false
     */
    private void onTaskDropStatusChanged(DropItemView dropItemView, boolean dropped) {
        // Only expanding opens the pop; closing is handled through onTaskDismissed.
        if (dropped) {
            maskView.setVisibility(View.VISIBLE);
            taskPop.show(anchorView);
        }
    }

    /**
     * 任务列表pop点击
     *
     * @param dropdownItem 任务item
     */
    private void onTaskSelected(DropdownItem dropdownItem) {
        orderId = dropdownItem.getId();
        // The "all" entry's id becomes a null orderId, which list and count requests then receive
        // as null.
        orderId = Constants.ALL_ID.equals(orderId) ? null : orderId;
        taskDrop.getTvTitle().setText(dropdownItem.getName());

        // Counts and page 1 are reloaded for the new order; taskLoaded is untouched, so the task
        // list is not fetched again.
        refreshCounts();
        // 加载数据
        loadData(true);
    }

    /**
     * 任务列表pop消失事件
     */
    private void onTaskDismissed() {
        // Runs however the pop closes, picked item or not, keeping mask and dropdown state in step
        // with the pop.
        maskView.setVisibility(View.GONE);
        taskDrop.collapse();
    }

    /**
     * 刷新
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // Passes false, so an answer with no rows keeps the rows already shown and the list is not
        // scrolled to the top.
        refreshCounts();
        loadData(false);
    }

    /**
     * 加载更多
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        // The page number to ask for comes from the page field; see loadMore.
        loadMore();
    }

    /**
     * 跳转首检、巡检的检测页面
     */
    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Reads the item from this fragment's own adapter field rather than the callback's adapter
        // parameter. Each result class fixes the checkStatus sent to the detail screen, using the
        // same numbers as tabType, and an item matched by none of the first five checks is cast to
        // the other-inspection type.
        MultiItemEntity item = this.adapter.getData().get(position);
        String Id;
        int type;
        if (item instanceof QualityFirstInspectionListResult) {
            Id = ((QualityFirstInspectionListResult) item).getTemplateIdId();
            type = 0;
        } else if (item instanceof QualityInspectionListPreResult) {
            Id = ((QualityInspectionListPreResult) item).getTemplateIdId();
            type = 1;
        } else if (item instanceof QualityInspectionListEndCheckEntity) {
            Id = ((QualityInspectionListEndCheckEntity) item).getTemplateIdId();
            type = 5;
        } else if (item instanceof QualityInspectionListIngResult) {
            Id = ((QualityInspectionListIngResult) item).getTemplateIdId();
            type = 2;
        } else if (item instanceof QualityInspectionListEndResult) {
            Id = ((QualityInspectionListEndResult) item).getTemplateIdId();
            type = 3;
        } else {
            Id = ((QualityOtherInspectionListResult) item).getTemplateIdId();
            type = 4;
        }

        // Started with request code 1; a RESULT_OK return reloads counts and the current tab in
        // onActivityResult.
        Intent intent = new Intent(context, ASSY_QualityInspectionDetailActivity.class);
        intent.putExtra("qualityInspectionId", Id);
        intent.putExtra("checkStatus", type);
        launchForResult(intent, 1);
    }

    /**
     * 点击添加按钮
     */
    private void onAddClick(View view) {
        //判断权限
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }

        // The current tab number goes as checkStatus. Device id and name are added only when the
        // chosen line isn't a device group, and both are null when all lines are chosen.
        Intent intent = new Intent(context, ASSY_AddQualityInspectionActivity.class);
        intent.putExtra("checkStatus", tabType);
        if (!isDeviceGroup) {
            intent.putExtra("deviceId", macId);
            intent.putExtra("deviceName", macName);
        }
        // Request code 2; handled in onActivityResult the same way as code 1.
        launchForResult(intent, 2);
    }

    /**
     * 筛选条件改变时 更新筛选条件并加载数据
     */
    private void onFilterChanged(String startTime, String endTime, String produLine, String category, String status, String result) {
        // Stores all six values, then reloads page 1 without refreshing counts; only tab 3
        // requests read these fields, so on other tabs the same list is simply fetched again.
        filterStart = startTime;
        filterEnd = endTime;
        filterProduct = produLine;
        filterResult = result;
        filterCategory = category;
        filterStatus = status;
        // 加载数据
        loadData(true);
    }

    /**
     * 从机器详情点击标题的筛选
     */
    private void onFilterChangedFromMachine(String startTime, String endTime, String produLine, String category, String status, String result) {
        // Same handling as onFilterChanged, for filters sent by the machine details host.
        filterStart = startTime;
        filterEnd = endTime;
        filterProduct = produLine;
        filterResult = result;
        filterCategory = category;
        filterStatus = status;
        // 加载数据
        loadData(true);
    }

    /**
     * Same steps as onFirstTabClick for tab 5, gated by endCheckTabLoaded.
     */
    private void onEndCheckTabClick(View v) {
        if (!endCheckRadio.isChecked() || 5 == tabType) {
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

        if (endCheckTabLoaded) {
            hintText.setVisibility(View.GONE);
            addImage.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(true);
            // 加载数据
            loadData(true);
        } else {
            hintText.setVisibility(View.VISIBLE);
            addImage.setVisibility(View.VISIBLE);
            refreshLayout.setEnableRefresh(false);
        }
        EventBusUtils.postEvent(new RefreshEvent(false));
        if(listener != null) {
            listener.onCheckStatusChanged(5);
        }
    }

    /**
     * Tab 2 has no loaded flag or hint, so it always hides them, turns on refresh and load-more
     * and loads page 1.
     */
    private void onIngTabClick(View v) {
        if (!ingRadio.isChecked() || 2 == tabType) {
            return;
        }
        tabGroup.check(R.id.rb_ing);

        updateMarkVisibility(2);

        tabType = 2;
        adapter.setEmptyView(emptyView);

        hintText.setVisibility(View.GONE);
        addImage.setVisibility(View.GONE);

        adapter.setList(null);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshCounts();
        loadData(true);
        EventBusUtils.postEvent(new RefreshEvent(false));
        if(listener != null) {
            listener.onCheckStatusChanged(2);
        }
    }

    /**
     * Same as the tab 2 handler for tab 3, except that the posted RefreshEvent carries true.
     */
    private void onEndTabClick(View v) {
        if (!endRadio.isChecked() || 3 == tabType) {
            return;
        }
        tabGroup.check(R.id.rb_end);
        updateMarkVisibility(3);

        tabType = 3;
        adapter.setEmptyView(emptyView);

        hintText.setVisibility(View.GONE);
        addImage.setVisibility(View.GONE);

        adapter.setList(null);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshCounts();
        loadData(true);

        // Tab 3 is the only tab that posts true.
        EventBusUtils.postEvent(new RefreshEvent(true));
        if(listener != null) {
            listener.onCheckStatusChanged(3);
        }
    }

    /**
     * Same as the tab 2 handler for tab 4, but with load-more turned off.
     */
    private void onOtherTabClick(View v) {
        if (!otherRadio.isChecked() || 4 == tabType) {
            return;
        }
        tabGroup.check(R.id.rb_other);
        updateMarkVisibility(4);

        tabType = 4;
        adapter.setEmptyView(emptyView);

        hintText.setVisibility(View.GONE);
        addImage.setVisibility(View.GONE);

        adapter.setList(null);

        refreshLayout.setEnableRefresh(true);
        // The tab 4 list comes in one request with no page, so load-more stays off.
        refreshLayout.setEnableLoadMore(false);
        refreshCounts();
        loadData(true);

        EventBusUtils.postEvent(new RefreshEvent(false));
        if(listener != null) {
            listener.onCheckStatusChanged(4);
        }
    }

    /**
     * 机器pop下拉状态改变
     */
    private void onMacDropStatusChanged(DropItemView dropItemView, boolean dropped) {
        // Only expanding opens the line pop; onMacDismissed handles closing.
        if (dropped) {
            maskView.setVisibility(View.VISIBLE);
            productLinePop.show(anchorView);
        }
    }

    private void onMacSelected(DropdownItem item) {
        // The "all" entry gives null macId and null macName, while isDeviceGroup is copied from
        // the item either way.
        macId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        macName = macId == null ? null : item.getName();
        isDeviceGroup = item.isDeviceGroup();
        macDrop.getTvTitle().setText(item.getName());
        // orderId is cleared before refreshCounts and loadData, so both requests already run
        // without the old line's task order.
        orderId = null;

        refreshCounts();
        // 加载数据
        loadData(true);

        // Makes the next task-dropdown click fetch tasks for the new line.
        taskLoaded = false;

        // Cuts the task pop back to its "all" entry and resets the title to match the cleared
        // orderId.
        List<DropdownItem> list = taskPop.getData();
        DropdownItem first = list.get(0);
        first.setChosen(true);
        list.clear();
        list.add(first);
        taskPop.resetPop(list);
        taskDrop.getTvTitle().setText(getString(R.string.all_task_order));
    }

    /**
     * Mirror of onTaskDismissed for the line pop.
     */
    private void onMacDismissed() {
        maskView.setVisibility(View.GONE);
        macDrop.collapse();
    }

    /**
     * 单击任务列表
     */
    private void onTaskClick(View view) {
        // With all lines chosen there is no line to ask tasks for, so only a toast is shown.
        if (macId == null) {
            ToastUtils.showNormalToast(getString(R.string.first_choose_one_product_line_hint));
            return;
        }
        // The first click for a line fetches and opens the pop itself instead of toggling.
        if (!taskLoaded) {
            loadMacTasks();
            return;
        }
        // Toggling the dropdown goes through onTaskDropStatusChanged, which opens the pop on
        // expand.
        if (taskDrop.isExpanded()) {
            taskDrop.collapse();
        } else {
            taskDrop.expand();
        }
    }

    /**
     * Receives the permission results for addPer; a match shows the add button and sets
     * hasAddPermission, and nothing here hides it or clears the flag.
     */
    private void applyAddPermission(String addPer, List result) {
        if (ButtonPermissionUtils.hasPermissionInResult(addPer, result)) {
            addImage.setVisibility(View.VISIBLE);
            hasAddPermission = true;
        }
    }

    private void loadMore() {
        // The page field is not advanced here; only a successful answer moves it.
        int tempPage = page + 1;
        if (tabType == 0) {
            Api.getApi1()
                    .getQualityFirstInspectionListPre(UserUtils.getKey(), macId, orderId, String.valueOf(tempPage))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<List<QualityFirstInspectionListResult>>(
                            ASSY_QualityInspectionFragment.this,
                            getString(R.string.response_error)) {

                        @Override
                        public void disposeLoadMore(int resultCount, @Nullable List<QualityFirstInspectionListResult> data, int pageSize, int pageNo,
                                                    int total) {
                            // Drops the answer if the user switched tabs meanwhile or no rows came
                            // back; page then stays as it was.
                            if (tabType != 0 || resultCount < 1) {
                                return;
                            }
                            // Stores the page the server reports, not tempPage.
                            page = pageNo;
                            // The total from the paged answer also refreshes the tab 0 badge.
                            updateFirstMark(total);
                            if (data != null) {
                                // Appends after the existing rows; the copy lets the typed list go
                                // in as MultiItemEntity rows.
                                adapter.addData(new ArrayList<>(data));
                            }
                        }
                    }.setLoadingView(refreshLayout)
                            .setLoadMore(true)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (tabType == 1) {
            // Tab 1 load-more; same handling as tab 0, with preMark updated from the total.
            Api.getApi1()
                    .getQualityInspectionListPre(UserUtils.getKey(), macId, orderId, String.valueOf(tempPage))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<List<QualityInspectionListPreResult>>(
                            ASSY_QualityInspectionFragment.this,
                            getString(R.string.response_error)) {

                        @Override
                        public void disposeLoadMore(int resultCount, @Nullable List<QualityInspectionListPreResult> data, int pageSize, int pageNo,
                                                    int total) {
                            if (tabType != 1 || resultCount < 1) {
                                return;
                            }

                            page = pageNo;
                            updatePreMark(total);
                            if (data != null) {
                                adapter.addData(new ArrayList<>(data));
                            }
                        }
                    }.setLoadingView(refreshLayout)
                            .setLoadMore(true)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (tabType == 5) {
            // Tab 5 load-more; updates endCheckMark from the total.
            Api.getApi1()
                    .getQualityInspectionListEndCheck(UserUtils.getKey(), macId, orderId, String.valueOf(tempPage))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<List<QualityInspectionListEndCheckEntity>>(
                            ASSY_QualityInspectionFragment.this,
                            getString(R.string.response_error)) {

                        @Override
                        public void disposeLoadMore(int resultCount, @Nullable List<QualityInspectionListEndCheckEntity> data, int pageSize, int pageNo,
                                                    int total) {
                            if (tabType != 5 || resultCount < 1) {
                                return;
                            }

                            page = pageNo;
                            updateEndCheckMark(total);
                            if (data != null) {
                                adapter.addData(new ArrayList<>(data));
                            }
                        }
                    }.setLoadingView(refreshLayout)
                            .setLoadMore(true)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (tabType == 2) {
            // Tab 2 load-more; updates ingMark from the total.
            Api.getApi1()
                    .getQualityInspectionListIng(UserUtils.getKey(), macId, orderId, String.valueOf(tempPage))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<List<QualityInspectionListIngResult>>(
                            ASSY_QualityInspectionFragment.this,
                            getString(R.string.response_error)) {

                        @Override
                        public void disposeLoadMore(int resultCount, @Nullable List<QualityInspectionListIngResult> data, int pageSize, int pageNo,
                                                    int total) {
                            if (tabType != 2 || resultCount < 1) {
                                return;
                            }

                            page = pageNo;
                            updateIngMark(total);
                            if (data != null) {
                                adapter.addData(new ArrayList<>(data));
                            }
                        }
                    }.setLoadingView(refreshLayout)
                            .setLoadMore(true)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else {
            // This branch serves tab 3 and sends the stored filters, with a filterResult of "all"
            // sent as null. Load-more is off on tab 4, and if it ran anyway, the tabType != 3
            // check below would drop the answer.
            Api.getApi1()
                    .getQualityInspectionListEnd(UserUtils.getKey(), macId, orderId, String.valueOf(tempPage), filterStart,
                            filterEnd, filterProduct, filterCategory, filterStatus, "all".equals(filterResult) ? null : filterResult)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<List<QualityInspectionListEndResult>>(
                            ASSY_QualityInspectionFragment.this,
                            getString(R.string.response_error)) {

                        @Override
                        public void disposeLoadMore(int resultCount, @Nullable List<QualityInspectionListEndResult> data, int pageSize, int pageNo,
                                                    int total) {
                            if (tabType != 3 || resultCount < 1) {
                                return;
                            }
                            // No badge update here, since tab 3 has no badge.
                            page = pageNo;

                            if (data != null) {
                                adapter.addData(new ArrayList<>(data));
                            }
                        }
                    }.setLoadingView(refreshLayout)
                            .setLoadMore(true)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        }
    }

    /**
     * Builds the fragment with the three argument keys that initData reads back.
     */
    public static ASSY_QualityInspectionFragment newInstance(String macId, String macName,
                                                              boolean parentIsActivity) {
        ASSY_QualityInspectionFragment fragment = new ASSY_QualityInspectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("macId", macId);
        bundle.putString("macName", macName);
        bundle.putBoolean("parentIsActivity", parentIsActivity);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Applies a page-1 answer for the current tab to the list. isRefresh is true from tab
     * switches, filters and selections, and false from pull-to-refresh.
     */
    private void handleListResult(boolean isRefresh, int resultCount, List<MultiItemEntity> list) {
        // 没有数据
        if (resultCount < 1) {
            // With no rows and isRefresh true the list is cleared; on pull-to-refresh the rows
            // already shown are kept.
            if (isRefresh) {
                if (this.tabType != 3 && tabType != 2) {
                    addImage.setVisibility(View.VISIBLE);
                }
                adapter.setList(null);
            }
            return;
        }

        // A positive count with null or empty data clears the list whatever isRefresh is.
        if (list == null || list.size() == 0) {
            if (this.tabType != 3 && tabType != 2) {
                addImage.setVisibility(View.VISIBLE);
            }
            adapter.setList(null);
            return;
        }
        // Shown on every tab but 2 and 3 whenever an answer arrives; onAddClick still checks
        // hasAddPermission before acting.
        if (this.tabType != 3 && tabType != 2) {
            addImage.setVisibility(View.VISIBLE);
        }
        adapter.setList(list);

        // Only non-pull reloads jump back to the first row.
        if (isRefresh) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void loadData(boolean isRefresh) {
        // Reset before the request, so even a failed or discarded reload makes the next load-more
        // ask for page 2.
        page = 1;

        // 首检
        if (tabType == 0) {
            Api.getApi1()
                    .getQualityFirstInspectionListPre(UserUtils.getKey(), macId, orderId, String.valueOf(page))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<List<QualityFirstInspectionListResult>>(
                            ASSY_QualityInspectionFragment.this,
                            getString(R.string.response_error)) {
                        @Override
                        public void dispose(int resultCount, @Nullable List<QualityFirstInspectionListResult> data, int total) {
                            // Each callback checks the tab it was sent for, so a slow answer for
                            // an earlier tab can't fill the current tab's list.
                            if (tabType != 0) {
                                return;
                            }
                            // The new ArrayList is inferred as a list of MultiItemEntity, which
                            // the typed result list can't be passed as directly; null data stays
                            // null for handleListResult.
                            handleListResult(isRefresh, resultCount, data == null ? null : new ArrayList<>(data));
                        }
                    }.setLoadingView(refreshLayout)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (tabType == 1) {
            // 巡检
            Api.getApi1()
                    .getQualityInspectionListPre(UserUtils.getKey(), macId, orderId, String.valueOf(page))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<List<QualityInspectionListPreResult>>(
                            ASSY_QualityInspectionFragment.this,
                            getString(R.string.response_error)) {
                        @Override
                        public void dispose(int resultCount, @Nullable List<QualityInspectionListPreResult> data, int total) {
                            // Tab 1 page-1 answer; same handling as tab 0.
                            if (tabType != 1) {
                                return;
                            }
                            handleListResult(isRefresh, resultCount, data == null ? null : new ArrayList<>(data));
                        }
                    }.setLoadingView(refreshLayout)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (tabType == 5) {
            // 尾检
            Api.getApi1()
                    .getQualityInspectionListEndCheck(UserUtils.getKey(), macId, orderId, String.valueOf(page))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<List<QualityInspectionListEndCheckEntity>>(
                            ASSY_QualityInspectionFragment.this,
                            getString(R.string.response_error)) {
                        @Override
                        public void dispose(int resultCount, @Nullable List<QualityInspectionListEndCheckEntity> data, int total) {
                            // Tab 5 page-1 answer.
                            if (tabType != 5) {
                                return;
                            }
                            handleListResult(isRefresh, resultCount, data == null ? null : new ArrayList<>(data));
                        }
                    }.setLoadingView(refreshLayout)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (tabType == 2) {
            // 检测中
            Api.getApi1()
                    .getQualityInspectionListIng(UserUtils.getKey(), macId, orderId, String.valueOf(page))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<List<QualityInspectionListIngResult>>(
                            ASSY_QualityInspectionFragment.this,
                            getString(R.string.response_error)) {
                        @Override
                        public void dispose(int resultCount, @Nullable List<QualityInspectionListIngResult> data, int total) {
                            // Tab 2 page-1 answer.
                            if (tabType != 2) {
                                return;
                            }
                            handleListResult(isRefresh, resultCount, data == null ? null : new ArrayList<>(data));
                        }
                    }.setLoadingView(refreshLayout)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else if (tabType == 3) {
            // 已检测
            Api.getApi1()
                    .getQualityInspectionListEnd(UserUtils.getKey(), macId, orderId, String.valueOf(page), filterStart, filterEnd,
                            filterProduct, filterCategory, filterStatus, "all".equals(filterResult) ? null : filterResult)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<List<QualityInspectionListEndResult>>(
                            ASSY_QualityInspectionFragment.this,
                            getString(R.string.response_error)) {
                        @Override
                        public void dispose(int resultCount, @Nullable List<QualityInspectionListEndResult> data, int total) {
                            // Tab 3 page-1 answer; its request is the only one sending the filter
                            // fields.
                            if (tabType != 3) {
                                return;
                            }
                            handleListResult(isRefresh, resultCount, data == null ? null : new ArrayList<>(data));
                        }
                    }.setLoadingView(refreshLayout)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        } else {
            // 其他 这个没有分页
            Api.getApi1()
                    .getQualityOtherInspectionList(UserUtils.getKey(), macId, orderId)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<List<QualityOtherInspectionListResult>>(
                            ASSY_QualityInspectionFragment.this,
                            getString(R.string.response_error)) {
                        @Override
                        public void dispose(int resultCount, @Nullable List<QualityOtherInspectionListResult> data, int total) {
                            // Tab 4 answer; its request sends only the key, macId and orderId, so
                            // page stays at 1 for this tab.
                            if (tabType != 4) {
                                return;
                            }
                            handleListResult(isRefresh, resultCount, data == null ? null : new ArrayList<>(data));
                        }
                    }.setLoadingView(refreshLayout)
                            .setRequestTag("CNC_QualityInspectionFragment_request_data")
                            .setRequestCancelStrategy(0));
        }
    }

    private void refreshCounts() {
        // One count request fills five badges for the current macId and orderId; a count below 1
        // or null data leaves every badge as it was.
        Api.getApi1()
                .getInspectionTaskQty(UserUtils.getKey(), macId, orderId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<QualityInspectionQtyResult>(
                        ASSY_QualityInspectionFragment.this) {

                    @Override
                    public void dispose(int resultCount, @Nullable QualityInspectionQtyResult data) {
                        if (resultCount < 1 || data == null) {
                            return;
                        }
                        updateFirstMark(data.getPreFirstCheckQty());
                        updatePreMark(data.getPreCheckQty());
                        updateIngMark(data.getCheckingQty());
                        updateOtherMark(data.getOtherCheckQty());
                        updateEndCheckMark(data.getEndCheckQty());
                    }
                });
    }

    /**
     * 查询生产线下拉选项
     */
    private void loadMacOptions() {
        // Requested through Requester with a cache key built from the method name and the same
        // literal option code, kept for five minutes (5 × 60000 = 300000 ms).
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29"))
                .generateCacheKey("getNormalDropdownOption", "29")
                .expires(DateUtils.MINUTE_IN_MILLIS * 5)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<DropdownItem>>(ASSY_QualityInspectionFragment.this) {
                    @Override
                    public void dispose(int resultCount, @Nullable List<DropdownItem> data) {
                        if (resultCount < 1) {
                            return;
                        }
                        // Rebuilds the list around its "all" entry, marked chosen; with null data
                        // only that entry remains.
                        List<DropdownItem> list = productLinePop.getData();
                        DropdownItem first = list.get(0);
                        first.setChosen(true);
                        list.clear();
                        list.add(first);
                        if (data != null) {
                            list.addAll(data);
                        }
                        productLinePop.resetPop(list);
                    }
                });
    }

    private void updateMarkVisibility(int type) {
        // A badge shows only if its count is above zero and it isn't the tab being switched to.
        // Example: firstMark at 3 and type 0 hides it; a later call with type 1 shows it again
        // with 3 and hides preMark.
        firstMark.setVisibility(firstMark.getMarkNumber() > 0 && type != 0 ? View.VISIBLE : View.GONE);
        preMark.setVisibility(preMark.getMarkNumber() > 0 && type != 1 ? View.VISIBLE : View.GONE);
        endCheckMark.setVisibility(endCheckMark.getMarkNumber() > 0 && type != 5 ? View.VISIBLE : View.GONE);
        ingMark.setVisibility(ingMark.getMarkNumber() > 0 && type != 2 ? View.VISIBLE : View.GONE);
        otherMark.setVisibility(otherMark.getMarkNumber() > 0 && type != 4 ? View.VISIBLE : View.GONE);
    }

    private void updateEndCheckMark(int number) {
        // The null check covers calls made before the badge is bound. A zero count or tab 5 being
        // current hides it; otherwise a hidden badge is made visible, and a visible one gets
        // update() so the new number is drawn.
        if (endCheckMark != null) {
            endCheckMark.setMarkNumber(number);
            if (number == 0 || 5 == tabType) {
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

    private void updateFirstMark(int number) {
        // Same rules as updateEndCheckMark, for tab 0.
        if (firstMark != null) {
            firstMark.setMarkNumber(number);
            if (number == 0 || tabType == 0) {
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

    private void updateIngMark(int number) {
        // Same rules as updateEndCheckMark, for tab 2.
        if (ingMark != null) {
            ingMark.setMarkNumber(number);
            if (number == 0 || 2 == tabType) {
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

    private void updateOtherMark(int number) {
        // Same rules as updateEndCheckMark, for tab 4.
        if (otherMark != null) {
            otherMark.setMarkNumber(number);
            if (number == 0 || 4 == tabType) {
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

    private void updatePreMark(int number) {
        // Same rules as updateEndCheckMark, for tab 1.
        if (preMark != null) {
            preMark.setMarkNumber(number);
            if (number == 0 || 1 == tabType) {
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

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // The add button starts hidden and appears only if the permission check below finds addPer
        // in its results.
        addImage.setVisibility(View.GONE);

        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        // With no function table the check is skipped, so hasAddPermission stays false.
        if (functionBean == null) {
            return;
        }

        String addPer = functionBean.getQualityCheck().getAdd();
        // The result arrives through a callback, so the button may appear after the first list has
        // loaded.
        ButtonPermissionUtils.hasPermission(getContext(), permissionResults -> applyAddPermission(addPer, permissionResults), addPer);
    }

    @SuppressLint("InflateParams")
    @Override
    public void initData() {
        // Without arguments macId stays null, meaning all lines, and parentIsActivity stays false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            macId = bundle.getString("macId");
            macName = bundle.getString("macName");
            parentIsActivity = bundle.getBoolean("parentIsActivity");
        }

        List<DropdownItem> macList = new ArrayList<>();
        String all = getString(R.string.all_production_line_text);
        // The "all" entry starts chosen; later rebuilds keep it at index 0.
        macList.add(new DropdownItem(all, Constants.ALL_ID, true));
        productLinePop = new DropdownItemPop<>(context, true, macList);
        macDrop.getTvTitle().setText(getString(R.string.all_production_line_text));
        // Fills the line pop in the background, after its "all" entry is in place.
        loadMacOptions();

        List<DropdownItem> taskList = new ArrayList<>();
        String str = getString(R.string.all_task_order);
        // Same "all" entry pattern for the task pop; its tasks are fetched only on the first
        // task-dropdown click.
        taskList.add(new DropdownItem(str, Constants.ALL_ID, true));
        taskDrop.getTvTitle().setText(str);
        taskPop = new DropdownItemPop<>(context, true, taskList);

        // Starts on tab 0 without loading; the first load comes from onVisible through
        // updateTabState.
        tabType = 0;
        tabGroup.check(R.id.rb_first);

        updateMarkVisibility(0);

        // Inflated with no parent view, which the lint suppression on this method covers.
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_data, null);
        ScreenUtils2.adaptView(emptyView);
        // The adapter starts with no data, so the empty view shows until a list arrives.
        adapter = new ASSY_QualityInspectionAdapter(this, null);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        // The line dropdown is made visible only when the arguments say the parent is an activity.
        if (parentIsActivity) {
            macDrop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEvent() {
        // Each tab has its own click handler; none of them listens to the radio group's change
        // events.
        firstRadio.setOnClickListener(this::onFirstTabClick);
        preRadio.setOnClickListener(this::onPreTabClick);
        endCheckRadio.setOnClickListener(this::onEndCheckTabClick);
        ingRadio.setOnClickListener(this::onIngTabClick);
        endRadio.setOnClickListener(this::onEndTabClick);
        otherRadio.setOnClickListener(this::onOtherTabClick);

        macDrop.setOnDropStatusChangeListener(this::onMacDropStatusChanged);
        // Relies on productLinePop and taskPop from initData, so initData must run first.
        productLinePop.setOnItemSelectedListener(this::onMacSelected);
        productLinePop.setOnDismissListener(this::onMacDismissed);
        taskDrop.setOnClickListener(this::onTaskClick);
        taskDrop.setOnDropStatusChangeListener(this::onTaskDropStatusChanged);
        taskPop.setOnItemSelectedListener(this::onTaskSelected);
        taskPop.setOnDismissListener(this::onTaskDismissed);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        // Relies on the adapter created in initData.
        adapter.setOnItemClickListener(this::onItemClick);

        addImage.setOnClickListener(this::onAddClick);

        // Filters come only from these two host types; in any other host the filter fields stay
        // null.
        if(context instanceof ASSY_QualityInspectionActivity) {
            ((ASSY_QualityInspectionActivity) context).setInspectionListener(this::onFilterChanged);
        } else if (context instanceof GF_MachineDetailsActivity) {
            ((GF_MachineDetailsActivity) context).setInspectCallback((startTime, endTime, produLine, category, status, result) -> {
                onFilterChangedFromMachine(startTime, endTime, produLine, category, status, result);
            });
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Binds every view used later; the badge updates check for null, but the tab and dropdown
        // handlers assume these are bound.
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

        addImage = rootView.findViewById(R.id.iv_add);
        otherRadio = rootView.findViewById(R.id.rb_other);
        otherMark = rootView.findViewById(R.id.mkv_other);
        endCheckRadio = rootView.findViewById(R.id.rb_end_check);
        endCheckMark = rootView.findViewById(R.id.mkv_end_check);
        // The two dropdowns are looked up through findView and cast, unlike the views above.
        macDrop = (DropItemView) findView(R.id.div_mac);
        taskDrop = (DropItemView) findView(R.id.div_task);
        // A plain vertical list; the adapter is attached later in initData.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public int getLayoutId() {
        return R.layout.assy_gf_fgm_quality_inspection;
    }

    public void setListener(CheckStatusListener listener) {
        // Replaces any earlier listener; only one is kept.
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //结果返回后 更新角标  和 列表数据
        if (resultCode == Activity.RESULT_OK) {
            // Code 1 comes back from the detail screen and code 2 from the add screen; any other
            // code or result is ignored.
            if (requestCode == 2 || requestCode == 1) {
                refreshCounts();
                // updateTabState also sets all three loaded flags, so tabs 0, 1 and 5 load from
                // then on.
                updateTabState();
            }
        }
    }

    @Override
    protected void onVisible() {
        // Each time the fragment becomes visible, counts and the current tab's page 1 are fetched
        // again.
        super.onVisible();
        // fgm 可见时 更新角标  和 列表数据
        refreshCounts();
        updateTabState();
    }

    /**
     * Receives tab numbers 0 to 5, the same values as tabType.
     */
    public interface CheckStatusListener {
        void onCheckStatusChanged(int tabType);
    }

}
