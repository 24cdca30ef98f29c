/*
 * Shows the assembly task list as expandable groups of task rows, filtered by state tab, machine,
 * date type or custom range with shift, search text and a display mode. All of these are kept in
 * fields, and fetchData sends them together. Each filter change calls refresh, which resets to
 * page one and replaces the list, while loadMore asks for the next page and appends it. Batch
 * order cutting collects the chosen task rows, requires them all to share one machine, checks that
 * machine's repair or maintenance state, asks for confirmation, posts the tasks and reloads.
 * initEvent uses taskAdapter and macPop, which initData creates, so initData must run before it.
 */
package com.belnoria.xiaozhuge.assembly.task;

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
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.DropItemView;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.adapter.TaskListAdapter;
import com.belnoria.xiaozhuge.cnc.task.model.TaskAssociatedDeviceStatusEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.adapter.DropdownChoiceAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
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

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONObject;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 组装任务列表
 */
public class ASSY_TaskListActivity extends BaseOrientationActivity {

    /**
     * Request code for the add-task screen; onActivityResult reloads the list when that screen
     * returns RESULT_OK.
     */
    private static final int REQUEST_CODE_FOR_ADD = 1;

    /**
     * Request code for the detail screen; handled the same way as the add code in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_FOR_DETAIL = 2;
    private TitleBar titleBar;
    private LinearLayout modeLayout;

    private ImageView changeOrderIcon;
    private TextView hintText;
    private TextView modeText;

    /**
     * Its trimmed text is sent as the keyword in every list request, and an empty box is one of
     * the conditions for caching in fetchData.
     */
    private ExtendEditText searchEditText;

    private RadioGroup stateRadioGroup;
    private DropItemView macDropItem;
    private DropItemView timeDropItem;

    /**
     * Holds group header nodes and their task children; created in initData, so listeners can only
     * be attached after that.
     */
    private TaskListAdapter taskAdapter;
    /**
     * Shift choices shown inside the time popup. It starts with only the "all shifts" entry (id
     * "-1"), and loadShiftOptions replaces that list.
     */
    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;

    /**
     * Machine dropdown. It starts with only the "all" entry and is refilled by loadMacOptions.
     */
    private DropdownItemPop<DropdownItem> macPop;
    /**
     * Built lazily by initTimePopup on the first showTimePopup, so calendarView, timeRadioGroup,
     * customLayout and confirmButton stay null until the popup is first opened.
     */
    private PopupWindow timePopup;
    private CalendarPickerView calendarView;
    private RadioGroup timeRadioGroup;
    private LinearLayout customLayout;
    private Button confirmButton;

    private com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Both popups drop below anchorView, and maskView is shown while either one is open and hidden
     * again in their dismiss callbacks.
     */
    private View anchorView;
    private View maskView;

    /**
     * 当前页码
     */
    private int pageIndex;
    /**
     * Cycles 1, 2, 3 in onModeClick, is sent as the first request parameter and is part of the
     * cache key; initData replaces this default with the stored preference.
     */
    private int viewMode = 2;
    /**
     * 机台Id
     */
    private String macId;
    /**
     * 日期类型
     */
    private String timeType;
    /**
     * 班次Id
     */
    private String shiftId;
    /**
     * 开始日期
     */
    private String startDate;
    /**
     * 结束日期
     */
    private String endDate;
    /**
     * 状态
     */
    private String statusType;

    /**
     * 下发单子权限
     */
    private boolean changeOrderEnabled = false;
    /**
     * Becomes true only when the permission callback in initViews grants the add keyword;
     * onAddClick checks it.
     */
    private boolean addEnabled = false;

    /**
     * 搜索
     */
    private boolean onSearchAction(TextView view, int action, KeyEvent event) {
        // The search key hides the keyboard and reloads from page one; returning true consumes the
        // action, and any other action returns false so it falls through.
        if (action == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils2.hideKeyboardForView(context, searchEditText);
            refresh(false);
            return true;
        }
        return false;
    }

    /**
     * 选中
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The branches below treat view type 1 as a group header and types 0 and 2 as task rows.
        int itemType = adapter.getItemViewType(position);
        //父项选中
        if (itemType == 1) {
            // Tapping a header only toggles its expansion and returns early, so a header is never
            // marked chosen.
            BaseNode child = taskAdapter.getItem(position);
            if (child instanceof BaseExpandNode) {
                if (((BaseExpandNode) child).isExpanded()) {
                    taskAdapter.collapse(position, false);
                } else {
                    taskAdapter.expand(position, false);
                }
            }
            return;
        }

        //子项选中
        if (itemType == 0 || itemType == 2) {
            // Marks the tapped task row as chosen; onBatchCutClick later reads isChosen from the
            // rows.
            taskAdapter.setChosenIndex(position);
        }
    }

    /**
     * 详情
     */
    private void onChildClick(BaseQuickAdapter adapter, View view, int position) {
        int itemType = adapter.getItemViewType(position);
        // Child-view clicks on header rows are ignored.
        if (!(itemType == 0 || itemType == 2)) {
            return;
        }

        // The cast relies on types 0 and 2 holding ChildrenEntity items; a null item ends the
        // handler.
        TaskListDynamicEntity.ChildrenEntity item = (TaskListDynamicEntity.ChildrenEntity) adapter
                .getItem(position);
        if (item == null) {
            return;
        }

        //前往详情页面
        if (view.getId() == R.id.tv_more) {
            // Opens the detail screen for this task number with editing allowed; a RESULT_OK
            // return reloads the list through onActivityResult.
            Intent intent = new Intent(context, ASSY_TaskDetailActivity.class);
            intent.putExtra("taskNo", item.getTaskNo());
            intent.putExtra("canEdit", true);
            startActWithIntentForResult(intent, REQUEST_CODE_FOR_DETAIL);
        } else if (view.getId() == R.id.iv_product) {
            //预览产品图
            ImageView iv = (ImageView) view;
            // Previews the product picture, opening from the tapped image; the placeholder choice
            // depends on whether the row type differs from 0.
            ImagePreviewBuilder.fromActivity(this)
                    .setImageItems(Uri.parse(item.getProductPic()))
                    .setPlaceholder(DeviceImageUtils.getWhiteLargeIcon(itemType != 0))
                    .setShapeTransformType(1)
                    .setShapeCornerRadius(ScreenUtils2.getScaledValue(10))
                    .showFromView(iv);
        }
    }

    /**
     * 状态改变
     */
    private void onStateChanged(RadioGroup group, @IdRes int checkedId) {
        // Each tab sets statusType (null for all, "1", "2" or "3"), sets the adapter flags and
        // reloads. Only the pre-production tab shows checkboxes, the footer and the change-order
        // icon, so batch cutting is reachable only there.
        if (checkedId == R.id.rb_all) {
            hintText.setText(R.string.task_hint_text);
            statusType = null;
            taskAdapter.setCheckVisible(false);
            taskAdapter.setShowFinishQty(false);
            taskAdapter.setFooterVisible(this, false);
            refresh(false);
            changeOrderIcon.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_pre_produce) {
            hintText.setText(R.string.task_hint_text);
            statusType = "1";
            taskAdapter.setShowFinishQty(false);
            taskAdapter.setCheckVisible(true);
            taskAdapter.setFooterVisible(this, true);
            refresh(false);
            changeOrderIcon.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.rb_ing_produce) {
            hintText.setText(R.string.task_hint_text);
            statusType = "2";
            taskAdapter.setShowFinishQty(true);
            taskAdapter.setCheckVisible(false);
            taskAdapter.setFooterVisible(this, false);
            refresh(false);
            changeOrderIcon.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_end_produce) {
            // The finished tab is the only one that uses the end-of-production hint text.
            hintText.setText(R.string.task_hint_end_text);
            statusType = "3";
            taskAdapter.setShowFinishQty(true);
            taskAdapter.setCheckVisible(false);
            taskAdapter.setFooterVisible(this, false);
            refresh(false);
            changeOrderIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 机台下拉按钮状态
     */
    private void onMacDropStatusChanged(DropItemView view, boolean isDrop) {
        // Only the open state shows the popup; closing is handled by onMacDismiss.
        if (isDrop) {
            maskView.setVisibility(View.VISIBLE);
            macPop.show(anchorView);
        }
    }

    /**
     * 机台选中
     */
    private void onMacSelected(DropdownItem dropdownItem) {
        // "-1" is the id of the synthetic "all" entry. Mapping it to null removes the machine
        // filter, which lets fetchData cache the request again when no other filter is set.
        macId = "-1".equals(dropdownItem.getId()) ? null : dropdownItem.getId();
        macDropItem.getTvTitle().setText(dropdownItem.getName());
        refresh(false);
    }

    /**
     * 机台重置
     */
    private void onMacDismiss() {
        // Resetting the drop view lets the next tap open the popup again.
        maskView.setVisibility(View.GONE);
        macDropItem.resetStatus();
    }

    /**
     * 模式切换
     */
    private void onModeClick(View view) {
        // Cycles 1 (production), 2 (task), 3 (work center); any other value jumps to 1. For
        // example, 3 becomes 1 and shows the production label.
        if (viewMode == 1) {
            viewMode = 2;
            modeText.setText(getString(R.string.show_with_task));
        } else if (viewMode == 2) {
            viewMode = 3;
            modeText.setText(getString(R.string.show_with_work_center));
        } else {
            viewMode = 1;
            modeText.setText(getString(R.string.show_with_production));
        }
        // Saving the mode lets initData restore it the next time the screen opens.
        UserUtils.setTaskShowModeForAssy(viewMode);
        refresh(false);
    }

    /**
     * 日期下拉按钮状态
     */
    private void onTimeDropStatusChanged(DropItemView view, boolean isDrop) {
        // Only the open state shows the popup; onTimePopupDismiss resets the drop view.
        if (isDrop) {
            showTimePopup();
        }
    }

    /**
     * 根据权限设置按钮状态
     */
    @Override
    protected void initViews() {
        // Before any permission result, the add icon is disabled and the change-order icon shows
        // its other image. If no function config exists, both flags stay false and the related
        // actions show the no-permission hint.
        super.initViews();
        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), false);
        changeOrderIcon.setImageResource(R.drawable.single2);
        PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
        if (function == null) {
            return;
        }
        String addKeyword = function.getTaskOrder().getAdd();
        String cutKeyword = function.getTaskOrder().getCut();
        // The callback receives the granted list, and each keyword enables its own feature
        // independently of the other.
        ButtonPermissionUtils.hasPermission(this, mList -> {
            if (ButtonPermissionUtils.hasPermissionInResult(addKeyword, mList)) {
                ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), true);
                addEnabled = true;
            }
            if (ButtonPermissionUtils.hasPermissionInResult(cutKeyword, mList)) {
                if (changeOrderIcon != null) {
                    changeOrderIcon.setImageResource(R.drawable.single);
                }
                changeOrderEnabled = true;
            }
        }, addKeyword, cutKeyword);
    }

    /**
     * 更多
     */
    private void loadMore() {
        // Requests pageIndex + 1 with the same filters as fetchData. pageIndex advances only when
        // a non-empty page arrives, so after a failed or empty page the next pull asks for the
        // same page again. For example, after the first load pageIndex is 1, so this asks for page
        // 2.
        int pageNo = pageIndex + 1;
        String searchKeyword = searchEditText.getText().toString().trim();

        // Unlike fetchData, load-more sets no cache key or strategy.
        Requester.request(Api.getAssembleApi()
                .getAllMacTaskListDynamic(viewMode + "", macId, timeType, shiftId, startDate, endDate, statusType, String
                        .valueOf(pageNo), searchKeyword, "1", "1", null, null, null))
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable TaskListDynamicEntity entity, int
                            totalCount, int pageNo) {
                        // A failure code or an empty page leaves the list and pageIndex untouched.
                        if (code < 1) {
                            return;
                        }
                        if (entity == null || entity.getGroups() == null || entity.getGroups().size() == 0) {
                            return;
                        }
                        pageIndex = pageNo;
                        // Stores the page number the callback reports and appends the groups, with
                        // isLoad set to true.
                        bindData(viewMode, entity.getGroups(), true);
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * 批量下单
     */
    private void onBatchCutClick() {
        // Returns early when the helper reports that the cut permission is missing.
        if (ButtonPermissionUtils.showNoPermissionHint(changeOrderEnabled)) {
            return;
        }

        // Maps each machine id to a comma-joined string of chosen task numbers. A null machine id
        // becomes "", so all such tasks fall under one key.
        Map<String, String> mapForChosen = new HashMap<>();
        List<BaseNode> list = taskAdapter.getData();
        for (BaseNode node : list) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity childrenEntity = (TaskListDynamicEntity.ChildrenEntity) node;
                // Entries with sub items are skipped, so only chosen leaf tasks count.
                if (childrenEntity.hasSubItem()) {
                    continue;
                }
                if (!childrenEntity.isChosen()) {
                    continue;
                }
                String macId = childrenEntity.getMachineId();
                if (macId == null) {
                    macId = "";
                }
                // Example: chosen tasks T1 and T2 on machine M1 give {"M1": "T1,T2"}.
                if (mapForChosen.containsKey(macId)) {
                    String tasks = mapForChosen.get(macId) + "," + childrenEntity.getTaskNo();
                    mapForChosen.put(macId, tasks);
                } else {
                    mapForChosen.put(macId, childrenEntity.getTaskNo());
                }
            }
        }
        // The key count is the number of distinct machines: 0 asks the user to choose tasks, more
        // than 1 shows the same-device-only hint, and exactly 1 continues.
        Collection<String> valueCollection = mapForChosen.keySet();
        if (valueCollection.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_change_order));
        } else if (valueCollection.size() > 1) {
            ToastUtils.showNormalToast(getString(R.string.just_same_device_task_can_batch_cut_order_hint));
        } else {
            // With exactly one key the loop runs once, so taskIds is that single joined string,
            // such as "T1,T2".
            String taskIds = null;
            StringBuilder s = null;
            for (String value : mapForChosen.values()) {
                if (s == null) {
                    s = new StringBuilder();
                    s.append(value);
                } else {
                    s.append(",");
                    s.append(value);
                }
            }
            if (s != null) {
                taskIds = s.toString();
            }
            // The same map is later serialized as the request body in submitSingleCut.
            queryDeviceStatus(taskIds, mapForChosen);
        }
    }

    /**
     * 刷新数据
     */
    private void refresh(boolean isFirstIn) {
        // Always a normal reload, so the refresh layout acts as the loading view.
        fetchData(isFirstIn, false);
    }

    /**
     * 请求列表数据
     *
     * @param isFirstIn 是否优先使用缓存
     * @param isTimeTab 日期状态下切换
     */
    private void fetchData(boolean isFirstIn, boolean isTimeTab) {
        // Resets to page one before the request, so the next loadMore asks for page 2.
        pageIndex = 1;
        String searchKeyword = searchEditText.getText().toString().trim();
        // Only the completely unfiltered list is cached. The key combines the method name with
        // viewMode, so each mode keeps its own copy, and any filtered request passes a null key.
        boolean isNeedCache = (macId == null && timeType == null && shiftId == null && startDate == null && endDate ==
                null && statusType == null && TextUtils.isEmpty(searchKeyword));

        Requester.request(Api.getAssembleApi()
                .getAllMacTaskListDynamic(viewMode + "", macId, timeType, shiftId, startDate, endDate, statusType, String
                        .valueOf(pageIndex), searchKeyword, "1", "1", null, null, null))
                .generateCacheKey(isNeedCache ? new String[]{"getAllMacTaskListDynamic", viewMode + ""} : null)
                .requestStrategy(isFirstIn ? 2 : 0)
                .expires(60 * 1000)
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable TaskListDynamicEntity entity) {
                        // A code below 1 leaves the list as it is. An empty result shows a toast
                        // and clears the list through bindData(null); otherwise the list is
                        // replaced. Either way the view scrolls back to the top.
                        if (code < 1) {
                            return;
                        }
                        if (entity == null || entity.getGroups() == null || entity.getGroups().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            bindData(viewMode, null, false);
                        } else {
                            bindData(viewMode, entity.getGroups(), false);
                        }
                        recyclerView.scrollToPosition(0);
                    }
                }.setLoadingView(isTimeTab ? null : refreshLayout));
    }

    /**
     * Fetches the machine options under a fixed cache key and puts the "all" entry (id "-1") first
     * so onMacSelected can clear the filter; null data leaves only that entry.
     */
    private void loadMacOptions() {
        Requester.request(Api.getApi1()
                .getNormalDropdownOption(UserUtils.getKey(), "29"))
                .generateCacheKey("getNormalDropdownOption", "29")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> data) {
                        // The base handling runs before the code check.
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        List<DropdownItem> mList = new ArrayList<>();
                        String all = getString(R.string.all_production_line_text);
                        mList.add(new DropdownItem(all, "-1", true));
                        if (data != null) {
                            mList.addAll(data);
                        }
                        macPop.resetPop(mList);
                    }
                });
    }

    /**
     * Same pattern as loadMacOptions, but with the "2" option type, feeding shiftAdapter.
     */
    private void loadShiftOptions() {
        Requester.request(Api.getApi1()
                .getNormalDropdownOption(UserUtils.getKey(), "2"))
                .generateCacheKey("getNormalDropdownOption", "2")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        List<DropdownItem> mList = new ArrayList<>();
                        mList.add(new DropdownItem(getString(R.string.all_shift), "-1", true));
                        if (data != null) {
                            mList.addAll(data);
                        }
                        shiftAdapter.updateAll(mList);
                    }
                });
    }

    /**
     * 展示时间列表
     */
    private void showTimePopup() {
        // Lazy creation; the fields used below exist only after initTimePopup.
        if (timePopup == null) {
            initTimePopup();
        }

        // Brings the radio group in line with timeType. Checking a preset fires onTimeTypeChanged,
        // which sees an unchanged timeType and does not refetch; a null or unknown timeType clears
        // the check.
        int curChecked = timeRadioGroup.getCheckedRadioButtonId();
        if ("4".equals(timeType)) {
            confirmButton.setVisibility(View.VISIBLE);
            if (curChecked != R.id.rb_custom) {
                timeRadioGroup.check(R.id.rb_custom);
            }
        } else {
            confirmButton.setVisibility(View.GONE);
            if ("0".equals(timeType)) {
                if (curChecked != R.id.rb_cur_ban) {
                    timeRadioGroup.check(R.id.rb_cur_ban);
                }
            } else if ("1".equals(timeType)) {
                if (curChecked != R.id.rb_last_ban) {
                    timeRadioGroup.check(R.id.rb_last_ban);
                }
            } else if ("2".equals(timeType)) {
                if (curChecked != R.id.rb_one_day) {
                    timeRadioGroup.check(R.id.rb_one_day);
                }
            } else if ("3".equals(timeType)) {
                if (curChecked != R.id.rb_seven_day) {
                    timeRadioGroup.check(R.id.rb_seven_day);
                }
            } else {
                if (curChecked != -1) {
                    timeRadioGroup.clearCheck();
                }
            }
        }

        // A null shiftId selects index 0, the "all shifts" entry; otherwise the entry is matched
        // by id.
        if (shiftId == null) {
            shiftAdapter.selected(0);
        } else {
            shiftAdapter.selected(shiftId);
        }

        // A custom range with both dates reselects its two ends and scrolls to the end date; any
        // other case selects and shows today.
        if ("4".equals(timeType) && !TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            Date begin = DateTimeUtils.parseDay(startDate);
            Date end = DateTimeUtils.parseDay(endDate);
            calendarView.selectDate(begin);
            calendarView.selectDate(end);
            calendarView.scrollToDate(end);
        } else {
            Date today = new Date();
            calendarView.selectDate(today);
            calendarView.scrollToDate(today);
        }
        // The mask stays visible until onTimePopupDismiss hides it.
        maskView.setVisibility(View.VISIBLE);
        timePopup.showAsDropDown(anchorView);
    }

    /**
     * 提交订单到后台
     *
     * @param map 订单信息
     */
    private void submitSingleCut(Map<String, String> map) {
        // The map becomes the JSON body, for example {"M1":"T1,T2"}.
        JSONObject jsonObject = new JSONObject(map);
        Api.getAssembleApi()
                .taskSingleCut(jsonObject.toString())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.change_order_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> data) {
                        super.dispose(code, data);
                        // Reloads on both failure and success so the list shows the server state;
                        // the server message is preferred over the default success text.
                        if (code < 1 || data == null) {
                            refresh(false);
                            return;
                        }
                        String msg = TextUtils.isEmpty(data.getMsg()) ? getString(R.string.change_order_success) :
                                data.getMsg();
                        ToastUtils.showNormalToast(msg);
                        refresh(false);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 绑定父子节点数据
     *
     * @param viewMode 显示模式
     * @param datas    分组数据
     * @param isLoad   是否为加载更多
     */
    private void bindData(int viewMode, List<TaskListDynamicEntity.GroupEntity> datas, boolean isLoad) {
        // The viewMode parameter shadows the field, so the label follows the mode passed in, which
        // is the one the data was requested with.
        if (viewMode == 1) {
            modeText.setText(getString(R.string.show_with_production));
        } else if (viewMode == 2) {
            modeText.setText(getString(R.string.show_with_task));
        } else {
            modeText.setText(getString(R.string.show_with_work_center));
        }
        // An empty page clears the list only on a full reload; an empty load-more leaves the
        // existing rows in place.
        if (datas == null || datas.size() == 0) {
            if (!isLoad) {
                taskAdapter.setList(null);
            }
        } else {
            if (isLoad) {
                taskAdapter.addData(datas);
            } else {
                taskAdapter.setList(datas);
            }
        }
    }

    /**
     * 显示下单确认弹窗
     *
     * @param map     集合
     * @param cutHint 提示语
     */
    private void showConfirmDialog(Map<String, String> map, String cutHint) {
        // The right button submits the cut; the left button has no action of its own.
        showTwoBtnDialog(cutHint, false, new OnTwoBtnClickListener() {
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
     * 查询任务关联设备的状态
     *
     * @param taskIds 任务单号，逗号分隔
     * @param map     集合
     */
    private void queryDeviceStatus(String taskIds, Map<String, String> map) {
        // Only the presence of data is checked, not the code; with no data the plain confirmation
        // is shown.
        Api.getAssembleApi()
                .getTaskAssociatedDeviceStatus(taskIds)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<TaskAssociatedDeviceStatusEntity>>(this) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<TaskAssociatedDeviceStatusEntity>> data) {
                        if (data != null && data.getData() != null) {
                            showCutHint(data.getData(), map);
                            return;
                        }
                        String cutHint = getString(R.string.confirm_task_sing_cut);
                        showConfirmDialog(map, cutHint);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 设备维修或保养时，提示是否继续下单
     */
    private void showCutHint(List<TaskAssociatedDeviceStatusEntity> data, Map<String, String> map) {
        // Adds a repair sentence and/or a maintenance sentence for each device, built from its
        // machine name. If any device is affected, the continue question is appended; otherwise
        // the generic confirmation is used. For example, one device under repair gives its repair
        // sentence followed by the question.
        if (data != null && data.size() > 0) {
            StringBuilder builder = new StringBuilder();
            boolean isMaintenanceOrFix = false;
            for (TaskAssociatedDeviceStatusEntity entity : data) {
                boolean isFix = entity.isDeviceFix();
                boolean isMaintenance = entity.isDeviceMaintenance();
                if (isFix || isMaintenance) {
                    isMaintenanceOrFix = true;
                }
                String fix = isFix ? String.format(getString(R.string.device_is_fix_ing_hint), entity.getMacName()) :
                        "";
                String maintenance = isMaintenance ? String.format(getString(R.string
                        .device_is_undergoing_maintenance_hint), entity.getMacName()) : "";
                builder.append(fix);
                builder.append(maintenance);
            }
            if (isMaintenanceOrFix) {
                builder.append(getString(R.string.is_cut_order_produce_hint));
                showConfirmDialog(map, builder.toString());
            } else {
                String cutHint = getString(R.string.confirm_task_sing_cut);
                showConfirmDialog(map, cutHint);
            }
        } else {
            String cutHint = getString(R.string.confirm_task_sing_cut);
            showConfirmDialog(map, cutHint);
        }
    }

    private void initTimePopup() {
        // Inflated without a parent and then scaled, like the rest of the screen.
        View windowView = LayoutInflater.from(this).inflate(R.layout.pop_menu_choose_date_task, null);
        ScreenUtils2.scaleView(windowView);
        View root = windowView.findViewById(R.id.root);
        customLayout = windowView.findViewById(R.id.ll_custom);
        confirmButton = windowView.findViewById(R.id.btn_ok);
        timeRadioGroup = windowView.findViewById(R.id.rg_type);
        timeRadioGroup.setOnCheckedChangeListener(this::onTimeTypeChanged);
        RecyclerView shiftRecycler = windowView.findViewById(R.id.rv_shift);
        shiftRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        shiftRecycler.setAdapter(shiftAdapter);

        calendarView = windowView.findViewById(R.id.calendar_view);
        // The calendar runs from 1 January 2018 to ten years plus one day from now; the minimum
        // keeps the current time of day.
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.YEAR, 10);
        maxCalendar.add(Calendar.DAY_OF_YEAR, 1);
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.set(Calendar.YEAR, 2018);
        minCalendar.set(Calendar.MONTH, Calendar.JANUARY);
        minCalendar.set(Calendar.DAY_OF_MONTH, 1);
        calendarView.init(minCalendar.getTime(), maxCalendar.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                List<Date> selectedList = calendarView.getSelectedDates();
                if (selectedList != null && selectedList.size() > 0) {
                    Date firstDate = selectedList.get(0);
                    if (selectedList.size() > 1) {
                        Date lastDate = selectedList.get(selectedList.size() - 1);
                        // 366 × 24 × 60 × 60 × 1000L = 31,622,400,000 ms; the L keeps the final
                        // multiplication in long. Here an over-long range only triggers a warning,
                        // while confirm blocks it.
                        if (lastDate.getTime() - firstDate.getTime() > 366 * 24 * 60 * 60 * 1000L) {
                            ToastUtils.showNormalToast(getString(R.string.time_range_un_over_366_day_hint));
                        }
                    }
                }
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });

        // Tapping the root area cancels; only the confirm button applies the range and shift.
        root.setOnClickListener(this::onTimePopupCancel);
        confirmButton.setOnClickListener(this::onTimePopupConfirm);

        timePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        timePopup.setContentView(windowView);
        // Focusable, with a background set, so the popup can be dismissed by the back key or
        // outside touches.
        timePopup.setFocusable(true);
        timePopup.setOnDismissListener(this::onTimePopupDismiss);
        timePopup.setBackgroundDrawable(new ColorDrawable());
    }

    private void onTimeTypeChanged(RadioGroup group, int checkId) {
        // Choosing custom always refetches at once; a preset refetches only when it differs from
        // the current timeType.
        boolean needRequest = false;
        if (checkId == R.id.rb_custom) {
            customLayout.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            // The default range is the last 30 days up to today, and the dates are stored before
            // fetchData reads them. Since the time-tab request passes no loading view, the refresh
            // layout is not used for it.
            timeType = "4";

            timeDropItem.getTvTitle().setText(getString(R.string.custom_text));

            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.add(Calendar.DAY_OF_YEAR, -30);
            Date dBefore = tempCalendar.getTime();
            Date dAfter = new Date();
            startDate = DateTimeUtils.formatDay(dBefore);
            endDate = DateTimeUtils.formatDay(dAfter);
            fetchData(true, true);

            calendarView.selectDate(dBefore);
            calendarView.selectDate(dAfter);
            calendarView.scrollToDate(new Date());
        } else {
            // Presets hide the range controls and the confirm button, so a shift can only be
            // chosen through a confirmed custom range.
            customLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            if (checkId == R.id.rb_cur_ban) {
                if (!"0".equals(timeType)) {
                    needRequest = true;
                }
                timeDropItem.getTvTitle().setText(getString(R.string.current_shift));
                timeType = "0";
            } else if (checkId == R.id.rb_last_ban) {
                if (!"1".equals(timeType)) {
                    needRequest = true;
                }
                timeDropItem.getTvTitle().setText(getString(R.string.pre_shift));
                timeType = "1";
            } else if (checkId == R.id.rb_one_day) {
                if (!"2".equals(timeType)) {
                    needRequest = true;
                }
                timeDropItem.getTvTitle().setText(getString(R.string.one_day));
                timeType = "2";
            } else if (checkId == R.id.rb_seven_day) {
                if (!"3".equals(timeType)) {
                    needRequest = true;
                }
                timeDropItem.getTvTitle().setText(getString(R.string.seven_day));
                timeType = "3";
            }
            if (needRequest) {
                if (timePopup != null) {
                    timePopup.dismiss();
                }
                // A preset clears the shift and date range and closes the popup before reloading.
                shiftId = null;
                startDate = null;
                endDate = null;
                refresh(false);
            }
        }
    }

    private void onTimePopupCancel(View view) {
        if (timePopup != null) {
            timePopup.dismiss();
        }
    }

    /**
     * The popup closes first. If the range is longer than 366 days, it returns without changing
     * any filter. A single selected date makes endDate equal to startDate, and an empty selection
     * keeps the previous dates.
     */
    private void onTimePopupConfirm(View view) {
        if (timePopup != null) {
            timePopup.dismiss();
        }

        List<Date> selectList = calendarView.getSelectedDates();
        Date firstDate;
        Date lastDate;
        if (selectList != null && selectList.size() > 0) {
            firstDate = selectList.get(0);
            if (selectList.size() > 1) {
                lastDate = selectList.get(selectList.size() - 1);
                if (lastDate.getTime() - firstDate.getTime() > 366 * 24 * 60 * 60 * 1000L) {
                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_366_day_hint));
                    return;
                }
            }
            startDate = DateTimeUtils.formatDay(firstDate);
            if (selectList.size() > 1) {
                endDate = DateTimeUtils.formatDay(selectList.get(selectList.size() - 1));
            } else {
                endDate = startDate;
            }
        }

        // The "-1" entry means all shifts and maps to null.
        DropdownItem dropdownItem = shiftAdapter.getSelectedItem();
        if (dropdownItem != null) {
            shiftId = "-1".equals(dropdownItem.getId()) ? null : dropdownItem.getId();
        }
        refresh(false);
    }

    /**
     * Hides the mask and resets the drop view for every dismissal path.
     */
    private void onTimePopupDismiss() {
        maskView.setVisibility(View.GONE);
        timeDropItem.resetStatus();
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Gated by addEnabled from initViews; a RESULT_OK return reloads the list.
     */
    private void onAddClick(View view) {
        if (ButtonPermissionUtils.showNoPermissionHint(addEnabled)) {
            return;
        }
        startActWithIntentForResult(new Intent(context, ASSY_AddTaskActivity.class), REQUEST_CODE_FOR_ADD);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        refresh(false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    private void onChangeOrderClick(View view) {
        onBatchCutClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the add or detail screen reloads the list.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_FOR_ADD || requestCode == REQUEST_CODE_FOR_DETAIL)) {
            refresh(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.assembly_activity_task_list;
    }

    @Override
    public void initData() {
        // Starts on the "all" tab, which matches the null statusType.
        stateRadioGroup.check(R.id.rb_all);
        viewMode = UserUtils.getTaskShowModeForAssy();
        if (viewMode == 1) {
            modeText.setText(getString(R.string.show_with_production));
        } else if (viewMode == 2) {
            modeText.setText(getString(R.string.show_with_task));
        } else {
            modeText.setText(getString(R.string.show_with_work_center));
        }

        // Both dropdowns start with only their "all" entries until the option loads finish.
        List<DropdownItem> macList = new ArrayList<>();
        String all = getString(R.string.all_production_line_text);
        macList.add(new DropdownItem(all, "-1", true));
        macDropItem.getTvTitle().setText(all);
        macPop = new DropdownItemPop<>(context, true, macList);

        List<DropdownItem> shiftList = new ArrayList<>();
        shiftList.add(new DropdownItem(getString(R.string.all_shift), "-1", true));
        shiftAdapter = new DropdownChoiceAdapter<>(context, shiftList);

        // The adapter starts empty with checkboxes hidden, matching the "all" tab, and shows the
        // no-data view when empty.
        taskAdapter = new TaskListAdapter(null);
        View emptyView = ViewFactory.createNoDataTextView(context);
        taskAdapter.setEmptyView(emptyView);
        taskAdapter.setCheckVisible(false);
        taskAdapter.setStateVisible(false);
        recyclerView.setAdapter(taskAdapter);

        // Loads both option lists and then the task list with isFirstIn true, which selects
        // request strategy 2.
        loadMacOptions();
        loadShiftOptions();
        refresh(true);
    }

    @Override
    public void initEvent() {
        // Wires every control to its handler; this needs taskAdapter and macPop from initData.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onAddClick);
        taskAdapter.setOnItemClickListener(this::onItemClick);
        taskAdapter.setOnItemChildClickListener(this::onChildClick);
        stateRadioGroup.setOnCheckedChangeListener(this::onStateChanged);
        macDropItem.setOnDropStatusChangeListener(this::onMacDropStatusChanged);
        macPop.setOnItemSelectedListener(this::onMacSelected);
        macPop.setOnDismissListener(this::onMacDismiss);
        modeLayout.setOnClickListener(this::onModeClick);
        timeDropItem.setOnDropStatusChangeListener(this::onTimeDropStatusChanged);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        changeOrderIcon.setOnClickListener(this::onChangeOrderClick);
        searchEditText.setOnEditorActionListener(this::onSearchAction);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        modeLayout = findViewById(R.id.ll_mode);
        modeText = findViewById(R.id.tv_cur_mode);
        hintText = findViewById(R.id.tv_task_hint_text);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        // Vertical linear layout for the task list; the adapter is set later in initData.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        anchorView = findViewById(R.id.line_anchor);
        maskView = findViewById(R.id.view_mask);

        changeOrderIcon = findViewById(R.id.iv_change_order);
        searchEditText = findViewById(R.id.et_search);
        stateRadioGroup = findViewById(R.id.rg_state);
        macDropItem = findViewById(R.id.div_mac);
        timeDropItem = findViewById(R.id.div_time);
    }
}
