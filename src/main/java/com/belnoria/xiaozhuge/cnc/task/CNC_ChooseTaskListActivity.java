/*
 * Shows task orders in a filterable, paged list and returns the user's pick to the screen that
 * launched it. The filters (machine, status tab, time preset or custom date range with shift) live
 * in fields. Any filter change calls requestTasks, which resets to page one and fetches a grouped
 * tree through one of two API calls chosen by forWho. flattenGroups turns that tree into flat rows
 * for showTaskList, and loadMoreTasks appends later pages. initView must bind views before
 * initData builds the adapters and fires the first loads, and initEvent needs those adapters. In
 * single-choice mode one tap returns a task; in multi-choice mode taps toggle entries in
 * chosenTasks, which the title bar's right button returns.
 */
package com.belnoria.xiaozhuge.cnc.task;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.adapter.MaterialTaskAdapter;
import com.belnoria.xiaozhuge.cnc.task.adapter.TaskListAdapter;
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.adapter.DropdownChoiceAdapter;
import com.belnoria.xiaozhuge.data.adapter.DropdownAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.materialreceive.GF_MaterialReceiveRecordActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.squareup.timessquare.CalendarPickerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.Observable;

import app.image.ImagePreviewBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import config.Constants;

import screen.ScreenUtils2;

/**
 * <p>
 * 选择任务单列表页面
 * <p/>
 */
public class CNC_ChooseTaskListActivity extends BaseOrientationActivity {
    private TitleBar titleBar;

    private RadioGroup timeRadioGroup;
    private RadioButton rbCustom;

    private TextView tvTaskAll;
    private TextView tvTaskIng;
    private View    viewTaskAll;
    private View    viewTaskIng;

    private RecyclerView       rvMacList;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView       rvTaskList;
    private LinearLayout       llNoData;

    /**
     * Machine filter list. Both initData and loadMacOptions put an "All" item at position 0, so
     * index 0 always means no machine filter.
     */
    private DropdownAdapter macAdapter;

    private View           lineAnchor;
    private View           viewMask;
    private PopupWindow    datePopup;
    private CalendarPickerView                              calendarView;
    /**
     * Built in initData but attached to a RecyclerView only when initDatePopup first inflates the
     * popup. Shift options that loadShiftOptions delivers earlier are still shown once the popup
     * exists.
     */
    private DropdownChoiceAdapter<DropdownItem> shiftAdapter;

    /**
     * Holds flattened rows where each GroupEntity is followed by its ChildrenEntity rows. The
     * concrete class is MaterialTaskAdapter when forWho is 0 or 1 and TaskListAdapter otherwise,
     * which is why selectTaskType checks the runtime type.
     */
    private BaseQuickAdapter<BaseNode, BaseViewHolder> taskAdapter;

    /**
     * 任务状态类型 1-待调机  2-生产中 3-已完成 null-全部
     */
    private String taskType;
    private String timeType; // 0-当前班次 1-上一班次 2-今天 3-近7天 4-自定义
    /**
     * Null means all shifts. onDatePopupConfirm maps the "All" option back to null, so
     * Constants.ALL_ID is never stored here.
     */
    private String shiftId;  // 班次id
    /**
     * startDate and endDate hold DateTimeUtils.formatDay strings. onTimeTypeChanged clears both
     * for every preset, and they are set again only by the custom-range path.
     */
    private String startDate;// 开始时间
    private String endDate;  // 结束时间
    /**
     * Null means all machines. It starts from the "macId" intent extra, and onMacItemClick sets it
     * to null when position 0 is picked.
     */
    private String macId;    // 设备id

    /**
     * Last page that has been loaded. requestTasks resets it to 1, and it advances only after a
     * load-more succeeds.
     */
    private int pageIndex;

    /**
     * Adapter position of the highlighted machine. onMacItemClick uses it to un-highlight the
     * previous row before highlighting the new one.
     */
    private int selectedMacIndex;

    /**
     * 单选还是多选 {@code true}-是
     */
    private boolean singleChoose;
    /**
     * Tasks picked so far, matched to list rows by taskNo, so picks survive reloads and filter
     * changes. It can be null until toggleChosenTask or onConfirmClick creates it.
     */
    private ArrayList<TaskChosenEntity> chosenTasks;

    //区分哪个页面启动的
    private int forWho;

    //区分领料页面的完工、待调机、按任务、按产品传的类型
    private String materialType;

    private LinearLayout ll_wait;
    private LinearLayout ll_all;


    private TextView tvTaskWait;
    private View     viewTaskWait;


    private TextView tvTaskEnd;
    private View     viewTaskEnd;
    private LinearLayout ll_finish;

    /**
     * Passed unchanged to both task API calls and into the cache key, so it narrows every request
     * without the user changing it.
     */
    private String productIds;


    /**
     * 自定义时间，首次选择时默认近30天，并弹出日期选择
     *
     * @param view view
     */
    private void selectLastThirtyDays(View view) {
        // Only the first tap into custom mode seeds a range and reloads. When timeType is, say,
        // "2", the range becomes 30 days back through today and the list refreshes before the
        // popup opens. Later taps with timeType already "4" just reopen the popup on the current
        // range. onTimeTypeChanged does not touch timeType for the custom button, so this check
        // sees the previous preset.
        if (!"4".equals(timeType)) {
            timeType = "4";
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -30);

            startDate = DateTimeUtils.formatDay(calendar.getTime());
            endDate = DateTimeUtils.formatDay(new Date());
            // Bypasses the cache. Passing isLoadMore true makes requestTasks show no loading view
            // on refreshLayout while the popup opens over the list.
            requestTasks(true, true);
        }
        showDatePopup();
    }

    /**
     * 点击了某一项任务
     *
     * @param adapter  adapter
     * @param view     view
     * @param position 位置
     */
    private void onTaskItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem can return null for a stale position, and that tap is ignored.
        BaseNode item = taskAdapter.getItem(position);
        if (item == null) {
            return;
        }
        // Single choice returns at once with the tapped row, and never touches chosenTasks. If
        // toChosenEntity returns null the screen stays open.
        if (singleChoose) {
            TaskChosenEntity chosenEntity = toChosenEntity(item, false);
            if (chosenEntity != null) {
                Intent intent = new Intent();
                intent.putExtra("chosenTask", chosenEntity);
                //返回任务绑定的机床id
                intent.putExtra("chosenMacId", chosenEntity.getMacId());
                setResult(RESULT_OK, intent);
                closeAct();
            }
            return;
        }

        // 多选
        if (item instanceof TaskListDynamicEntity.GroupEntity) {
            TaskListDynamicEntity.GroupEntity group = (TaskListDynamicEntity.GroupEntity) item;
            group.setChosen(!group.isChosen());
            toggleChosenTask(group);
        } else if (item instanceof TaskListDynamicEntity.ChildrenEntity) {
            TaskListDynamicEntity.ChildrenEntity group = (TaskListDynamicEntity.ChildrenEntity) item;
            group.setChosen(!group.isChosen());
            toggleChosenTask(group);
        }
        // Redraws only the tapped row to show its new check state. Other rows that share its
        // taskNo are not refreshed.
        taskAdapter.notifyItemChanged(position);
    }

    /**
     * Used by loadMoreTasks to turn the grouped payload into flat rows. When the payload has no
     * groups, the copied response's data is left as copy() produced it.
     */
    private Response<List<BaseNode>> mapGroupedResponse(Response<TaskListDynamicEntity> response) throws Throwable {
        Response<List<BaseNode>> listResponse = response.copy();

        TaskListDynamicEntity entity = response.getData();
        //真实是多层树形结构，强制为一纬数组
        if (entity != null && entity.getGroups() != null && !entity.getGroups().isEmpty()) {
            listResponse.setData(flattenGroups(entity.getGroups()));
        }
        return listResponse;
    }

    /**
     * The cached request path in requestTasks uses this mapper, with the same flattening as
     * mapGroupedResponse. Because of that, the rows stored under a cache key are already flat.
     */
    private Response<List<BaseNode>> mapGroupedResponseForCache(Response<TaskListDynamicEntity> response) throws Throwable {
        Response<List<BaseNode>> listResponse = response.copy();
        TaskListDynamicEntity entity = response.getData();
        //真实是多层树形结构，强制为一纬数组
        if (entity != null && entity.getGroups() != null && !entity.getGroups().isEmpty()) {
            listResponse.setData(flattenGroups(entity.getGroups()));
        }
        return listResponse;
    }

    /**
     * Asks for the page after pageIndex with the same filters as requestTasks. The result is
     * appended, not used to replace the list.
     */
    private void loadMoreTasks() {
        int nextPage = pageIndex + 1;
        String type = timeType;
        // A custom time type with no shift and no dates means nothing has been picked yet, so the
        // time filter is dropped rather than sent as "4" with empty bounds.
        if ("4".equals(timeType) && shiftId == null && startDate == null && endDate == null) {
            // 只有4个都为空时，使用请使用空的timeType
            type = null;
        }

        Observable<Response<TaskListDynamicEntity>> ob;
        // forWho 0 and 1 use the material endpoint, which also takes materialType. Every other
        // forWho value uses the general endpoint without it.
        if (forWho == 0 || forWho == 1) {
            ob = Api.getCncApi().getAllMacTaskListDynamicForMaterial("2", macId, type, shiftId, startDate, endDate, taskType, String.valueOf(nextPage), null, "1", "0", null, null, materialType, productIds);
        } else {
            ob = Api.getCncApi().getAllMacTaskListDynamic("2", macId, type, shiftId, startDate, endDate, taskType, String.valueOf(nextPage), null, "1", "0", null, null, productIds);

        }
        Requester.request(ob)
                 .map(this::mapGroupedResponse)
                 .subscribe(
                         new ResponseObserver<List<BaseNode>>(
                                 this,
                                 getString(R.string.response_error)
                         ) {
                             @Override
                             public void disposeLoadMore(int state, List<BaseNode> data, int totalPage, int nextPageIndex) {
                                 // A failed or empty page adds nothing and leaves pageIndex
                                 // unchanged, so the next pull asks for the same page again.
                                 if (state < 1 || data == null) {
                                     return;
                                 }

                                 // Takes the next page index reported by the observer instead of
                                 // the locally computed nextPage.
                                 pageIndex = nextPageIndex;
                                 taskAdapter.addData(data);
                             }
                         }.setLoadingView(refreshLayout)
                          .setLoadMore(true));
    }

    @Nullable
    private TaskChosenEntity toChosenEntity(BaseNode item, boolean filterChosen) {
        if (item instanceof TaskListDynamicEntity.GroupEntity) {
            // The GroupEntity instance is stored in a ChildrenEntity variable, which compiles only
            // because GroupEntity extends ChildrenEntity. That subtype relation is why this branch
            // must come before the ChildrenEntity test.
            TaskListDynamicEntity.ChildrenEntity group = (TaskListDynamicEntity.GroupEntity) item;
            final boolean chosen = group.isChosen();
            if (filterChosen && !chosen) {
                return null;
            }
            // A group row uses the five-argument constructor, which also carries process name and
            // process type. A child row below uses the three-argument form, so process fields stay
            // unset for children.
            TaskChosenEntity chosenEntity = new TaskChosenEntity(group.getTaskNo(),
                                                                 group.getPlanNo(),
                                                                 group.getProductName(),
                                                                 group.getProcessName(),
                                                                 group.getProcessType());
            chosenEntity.setProductId(group.getProductId());
            chosenEntity.setProductNo(group.getProductNo());

            chosenEntity.setPlanQty(group.getPlanQty());
            chosenEntity.setConnectWay(group.getConnectWay());
            chosenEntity.setActInstockNum(group.getReportQualifiedCount());
            chosenEntity.setDefectiveQty(group.getDefectiveNum());
            chosenEntity.setTaskStatus(group.getStatusCode());
            chosenEntity.setIsOneTour(group.getIsOneTour());
            chosenEntity.setIsReported(group.getIsReported());
            chosenEntity.setMacId(group.getMachineId());
            chosenEntity.setMacName(group.getMachineName());
            chosenEntity.setName(group.getName());
            return chosenEntity;
        } else if (item instanceof TaskListDynamicEntity.ChildrenEntity) {
            TaskListDynamicEntity.ChildrenEntity group = (TaskListDynamicEntity.ChildrenEntity) item;
            final boolean chosen = group.isChosen();
            if (filterChosen && !chosen) {
                return null;
            }
            TaskChosenEntity chosenEntity = new TaskChosenEntity(group.getTaskNo(),
                                                                 group.getPlanNo(),
                                                                 group.getProductName());
            chosenEntity.setProductId(group.getProductId());
            chosenEntity.setProductNo(group.getProductNo());
            chosenEntity.setPlanQty(group.getPlanQty());
            chosenEntity.setConnectWay(group.getConnectWay());
            chosenEntity.setActInstockNum(group.getReportQualifiedCount());
            chosenEntity.setDefectiveQty(group.getDefectiveNum());
            chosenEntity.setTaskStatus(group.getStatusCode());
            chosenEntity.setIsOneTour(group.getIsOneTour());
            chosenEntity.setIsReported(group.getIsReported());
            chosenEntity.setMacId(group.getMachineId());
            chosenEntity.setMacName(group.getMachineName());
            chosenEntity.setName(group.getName());
            return chosenEntity;
        }
        return null;
    }

    /**
     * 转换为无层级的树形结构到一纬数组
     *
     * @param groups 树形结构
     * @return 无层级的一纬数组
     */
    private List<BaseNode> flattenGroups(List<TaskListDynamicEntity.GroupEntity> groups) {
        // Builds a fresh list on every call. Each group is collapsed and its check state
        // recomputed, so flags left over from an earlier load cannot leak into this one.
        List<BaseNode> nodes = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            TaskListDynamicEntity.GroupEntity group = groups.get(i);
            group.setExpanded(false);

            // 判断任务是否已选中
            group.setChosen(false);
            // Re-marks rows whose taskNo is in chosenTasks. In single-choice mode this list holds
            // only the task passed in the intent, so that row shows as the current choice.
            if (chosenTasks != null && !chosenTasks.isEmpty()) {
                for (TaskChosenEntity chosen : chosenTasks) {
                    if (StringUtils.equalsWithEmptyResult(chosen.getTaskNo(), group.getTaskNo(), false)) {
                        group.setChosen(true);
                        break;
                    }
                }
            }

            // The group row comes first; its children are appended after it whenever the children
            // list is non-empty (a child row finds its group above it).
            nodes.add(group);

            // A group with a null or empty children list contributes just its own row.
            if (group.getChildren() == null || group.getChildren().isEmpty()) {
                continue;
            }

            List<TaskListDynamicEntity.ChildrenEntity> children = group.getChildren();
            for (TaskListDynamicEntity.ChildrenEntity child : children) {
                // 判断子任务是否已选中
                child.setChosen(false);
                if (chosenTasks != null && !chosenTasks.isEmpty()) {
                    for (TaskChosenEntity chosen : chosenTasks) {
                        if (StringUtils.equalsWithEmptyResult(chosen.getTaskNo(), child.getTaskNo(), false)) {
                            child.setChosen(true);
                            break;
                        }
                    }
                }
            }
            // Children are marked before they are appended. For a group with two children the
            // output is group, child, child, followed by the next group.
            nodes.addAll(group.getChildren());
        }
        return nodes;
    }

    /**
     * Sets the status filter, recolours the four tabs, toggles the quantity columns, and reloads.
     */
    private void selectTaskType(String type) {
        // Tapping the tab that is already active returns without recolouring or reloading. The
        // true argument is used here, while the row matching in flattenGroups passes false.
        if (StringUtils.equalsWithEmptyResult(type, taskType, true)) {
            return;
        }
        taskType = type;

        // At this point type and taskType are equal. For example, "3" highlights only the finished
        // tab, and null or any value other than 1, 2 or 3 highlights "All".
        if ("2".equals(type)) {
            tvTaskAll.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            viewTaskAll.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            tvTaskWait.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            viewTaskWait.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            tvTaskIng.setTextColor(ResourceUtils.getColor(R.color.text_color_blue));
            viewTaskIng.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
            tvTaskEnd.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            viewTaskEnd.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));

        } else if ("1".equals(taskType)) {
            tvTaskAll.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            viewTaskAll.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            tvTaskWait.setTextColor(ResourceUtils.getColor(R.color.text_color_blue));
            viewTaskWait.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
            tvTaskIng.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            viewTaskIng.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            tvTaskEnd.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            viewTaskEnd.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
        } else if ("3".equals(taskType)) {
            tvTaskAll.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            viewTaskAll.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            tvTaskWait.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            viewTaskWait.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            tvTaskIng.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            viewTaskIng.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            tvTaskEnd.setTextColor(ResourceUtils.getColor(R.color.text_color_blue));
            viewTaskEnd.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
        } else {
            tvTaskAll.setTextColor(ResourceUtils.getColor(R.color.text_color_blue));
            viewTaskAll.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
            tvTaskWait.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            viewTaskWait.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            tvTaskIng.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            viewTaskIng.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
            tvTaskEnd.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            viewTaskEnd.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_white));
        }
        // Quantity columns show only for status 2 or 3. initData applies the same rule when it
        // creates the adapter.
        if (taskAdapter instanceof MaterialTaskAdapter) {
            (( MaterialTaskAdapter ) taskAdapter).setShowQuantity("2".equals(taskType) || "3".equals(taskType));
        } else if (taskAdapter instanceof TaskListAdapter) {
            (( TaskListAdapter ) taskAdapter).setShowFinishQty("2".equals(taskType) || "3".equals(taskType));
        }
        reloadTasks();
    }

    private void reloadTasks() {
        requestTasks(false, false);
    }

    /**
     * Loads page one with the current filters and replaces the list. ignoreCache skips the cache
     * key entirely, and isLoadMore only suppresses the loading view.
     */
    private void requestTasks(boolean ignoreCache, boolean isLoadMore) {
        // Any filter change restarts paging, so a later loadMoreTasks asks for page 2 of the new
        // filter set.
        pageIndex = 1;
        String type = timeType;
        if ("4".equals(timeType) && shiftId == null && startDate == null && endDate == null) {
            // 只有4个都为空时，使用请使用空的timeType
            type = null;
        }
        String cacheKey = null;
        // The key covers every filter plus productIds and materialType, so each filter combination
        // is cached separately. The page index is not part of the key, because only page one goes
        // through this path.
        if (!ignoreCache) {
            cacheKey = DataCacheUtils.generateRequestCacheKey(
                    "getAllMacTaskListDynamic",
                    "2", macId, type, shiftId, startDate, endDate, taskType,
                    productIds, "1", "0", materialType);
        }

        Observable<Response<TaskListDynamicEntity>> ob;
        if (forWho == 0 || forWho == 1) {
            ob = Api.getCncApi().getAllMacTaskListDynamicForMaterial("2", macId, type, shiftId, startDate, endDate, taskType, String.valueOf(pageIndex), null, "1", "0", null, null, materialType, productIds);
        } else {
            ob = Api.getCncApi().getAllMacTaskListDynamic("2", macId, type, shiftId, startDate, endDate, taskType, String.valueOf(pageIndex), null, "1", "0", null, null, productIds);
        }
        // A forced request (pull-to-refresh or the first custom range) passes strategy 0 with no
        // key. All other reloads pass strategy 3 with the key built above.
        Requester.request(ob)
                 .cacheKey(cacheKey)
                 .requestStrategy(ignoreCache ? 0 : 3)
                 .expires(300000L)
                 .map(this::mapGroupedResponseForCache)
                 .subscribe(
                         new ResponseObserver<List<BaseNode>>(
                                 this,
                                 getString(R.string.response_error)
                         ) {
                             @Override
                             public void dispose(int state, List<BaseNode> data) {
                                 // On failure the list is cleared and the no-data view shows,
                                 // instead of leaving the previous filter's rows on screen.
                                 if (state < 1) {
                                     showTaskList(null);
                                     return;
                                 }
                                 showTaskList(data);
                                 // Jumps back to the top so the new result is not shown from the
                                 // old scroll offset.
                                 if (data != null && data.size() > 0) {
                                     rvTaskList.scrollToPosition(0);
                                 }
                             }
                         }.setLoadingView(isLoadMore ? null : refreshLayout)
                 );
    }

    /**
     * Fetches machine options and rebuilds the machine list with "All" first, highlighting the
     * machine given in the intent if it appears among the options.
     */
    private void loadMacOptions() {
        Requester.request(
                Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29")
        ).generateCacheKey("getNormalDropdownOption", "29")
         .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
             @Override
             public void dispose(int state, List<DropdownItem> data) {
                 super.dispose(state, data);
                 if (state < 1) {
                     return;
                 }
                 List<DropdownItem> items = new ArrayList<>();
                 items.add(new DropdownItem(
                         CNC_ChooseTaskListActivity.this.getString(R.string.all_text),
                         Constants.ALL_ID,
                         true
                 ));
                 if (data != null) {
                     items.addAll(data);
                 }

                 // Example: macId "M7" matching the third fetched option gives index 3 (after
                 // "All"), which becomes selectedMacIndex, and "All" is un-highlighted.
                 boolean found = false;
                 // 查看机床是否在可选框内
                 if (macId != null) {
                     for (int i = 0; i < items.size(); i++) {
                         DropdownItem item = items.get(i);
                         if (macId.equals(item.getId())) {
                             item.setChosen(true);
                             selectedMacIndex = i;
                             found = true;
                             break;
                         }
                     }
                     // If macId is not among the options, "All" stays highlighted and
                     // selectedMacIndex keeps its earlier value.
                     if (found) {
                         // 将第一项“全部”的选中状态取消
                         items.get(0).setChosen(false);
                     }
                 }
                 macAdapter.updateAll(items);
             }
         });
    }

    /**
     * Fetches shift options for the date popup with an "All shifts" entry at index 0. This
     * override receives the whole Response, so a null response is checked separately from a null
     * data list.
     */
    private void loadShiftOptions() {
        Requester.request(
                Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2")
        ).generateCacheKey("getNormalDropdownOption", "2")
         .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
             @Override
             public void dispose(int state, Response<List<DropdownItem>> response) {
                 super.dispose(state, response);
                 if (state < 1) {
                     return;
                 }
                 if (response == null) {
                     return;
                 }

                 List<DropdownItem> items = new ArrayList<>();
                 items.add(new DropdownItem(
                         CNC_ChooseTaskListActivity.this.getString(R.string.all_shift),
                         Constants.ALL_ID,
                         true
                 ));
                 if (response.getData() != null) {
                     items.addAll(response.getData());
                 }
                 shiftAdapter.updateAll(items);
             }
         });
    }

    private void showDatePopup() {
        // The popup and calendarView are created lazily here. This is why calendarView is only
        // used from this point on.
        if (datePopup == null) {
            initDatePopup();
        }

        // 初始化选项
        if (shiftId == null) {
            // Index 0 is the "All shifts" entry, which matches shiftId being null.
            shiftAdapter.selected(0);
        } else {
            shiftAdapter.selected(shiftId);
        }

        // With no stored range the calendar shows today. With a stored range both ends are
        // selected, which marks the span in RANGE mode, and the view scrolls to the end date.
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            Date today = new Date();
            calendarView.selectDate(today);
            calendarView.scrollToDate(today);
        } else {
            Date start = DateTimeUtils.parseDay(startDate);
            Date end = DateTimeUtils.parseDay(endDate);
            calendarView.selectDate(start);
            calendarView.selectDate(end);
            calendarView.scrollToDate(end);
        }

        viewMask.setVisibility(View.VISIBLE);
        // The mask shown here is hidden again by onDatePopupDismiss, whichever way the popup
        // closes.
        datePopup.showAsDropDown(lineAnchor);
    }

    /**
     * Called after the row's chosen flag has already been flipped, so the flag now holds the state
     * the user wants. True adds an entry, and false removes the entry with the same taskNo.
     */
    private void toggleChosenTask(BaseNode item) {

        boolean chosen = false;
        String taskNo = null;

        if (item instanceof TaskListDynamicEntity.GroupEntity) {
            TaskListDynamicEntity.ChildrenEntity group = (TaskListDynamicEntity.GroupEntity) item;
            chosen = group.isChosen();
            taskNo = group.getTaskNo();
        } else if (item instanceof TaskListDynamicEntity.ChildrenEntity) {
            TaskListDynamicEntity.ChildrenEntity group = (TaskListDynamicEntity.ChildrenEntity) item;
            chosen = group.isChosen();
            taskNo = group.getTaskNo();
        }

        if (chosenTasks == null) {
            chosenTasks = new ArrayList<>();
        }

        if (!chosen) {
            // Removes at most one match. The break matters because the list is being iterated
            // while it is modified.
            for (TaskChosenEntity chosenTask : chosenTasks) {
                if (StringUtils.equalsWithEmptyResult(chosenTask.getTaskNo(), taskNo, false)) {
                    chosenTasks.remove(chosenTask);
                    break;
                }
            }
        } else {
            // Passing filterChosen true means an entry is built only if the row is still checked.
            TaskChosenEntity chosenEntity = toChosenEntity(item, true);
            if (chosenEntity != null) {
                chosenTasks.add(chosenEntity);
            }
        }
    }

    /**
     * Null and empty both lead to an empty adapter with the no-data view, so callers pass null on
     * failure.
     */
    private void showTaskList(List<BaseNode> tasks) {
        if (tasks == null || tasks.size() == 0) {
            taskAdapter.setList(null);
            llNoData.setVisibility(View.VISIBLE);
        } else {
            llNoData.setVisibility(View.GONE);
            taskAdapter.setList(tasks);
        }
    }

    /**
     * Builds the date-and-shift popup once. The calendar covers one year back through tomorrow in
     * range mode, and the popup can be dismissed by tapping its root area or the OK button.
     */
    private void initDatePopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_choose_date, null);
        ScreenUtils2.scaleView(view);

        View root = view.findViewById(R.id.root);
        RecyclerView rvShift = view.findViewById(R.id.rv_shift);
        rvShift.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvShift.setAdapter(shiftAdapter);

        calendarView = view.findViewById(R.id.calendar_view);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_YEAR, 1); // 让最大可选择时间加1天
        Calendar pre = Calendar.getInstance();
        pre.add(Calendar.YEAR, -1);
        calendarView.init(pre.getTime(), next.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // This listener only warns when the span passes the limit and keeps the selection.
                // Rejecting the range happens in onDatePopupConfirm.
                List<Date> dates = CNC_ChooseTaskListActivity.this.calendarView.getSelectedDates();
                if (dates != null && dates.size() > 0) {
                    Date startDate = dates.get(0);
                    if (dates.size() > 1) {
                        Date endDate = dates.get(dates.size() - 1);
                        long endTime = endDate.getTime();
                        long startTime = startDate.getTime();
                        long betweenDays = (endTime - startTime);
                        // 366天的毫秒数
                        long months = 31622400000L;
                        if (betweenDays > months) {
                            ToastUtils.showNormalToast(getString(R.string.time_range_un_over_366_day_hint));
                        }
                    }

                }
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });

        // Tapping the root area around the content dismisses the popup without applying anything.
        root.setOnClickListener(this::onDatePopupCancel);
        view.findViewById(R.id.btn_ok).setOnClickListener(this::onDatePopupConfirm);

        datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        datePopup.setContentView(view);
        datePopup.setFocusable(true);
        datePopup.setOnDismissListener(this::onDatePopupDismiss);
        // A background drawable is set on the focusable popup so it closes like a standard
        // dropdown.
        datePopup.setBackgroundDrawable(new ColorDrawable());
    }

    private void onDatePopupCancel(View view) {
        if (datePopup != null) {
            datePopup.dismiss();
        }
    }

    /**
     * Applies the calendar range and the shift choice, then reloads. timeType stays at whatever
     * selectLastThirtyDays set.
     */
    private void onDatePopupConfirm(View view) {
        if (datePopup != null) {
            // The popup closes before validation. If the range is too long, the toast appears and
            // the method returns with the popup closed and all filters unchanged.
            datePopup.dismiss();
        }
        List<Date> dates = calendarView.getSelectedDates();
        if (dates != null && dates.size() > 0) {
            Date startDate = dates.get(0);
            if (dates.size() > 1) {
                Date endDate = dates.get(dates.size() - 1);
                long endTime = endDate.getTime();
                long startTime = startDate.getTime();
                long betweenDays = (endTime - startTime);
                // 366天的毫秒数
                long months = 31622400000L;
                // Example: a 367-day span is 31,708,800,000 ms, which is above 31,622,400,000, so
                // it is rejected; a 30-day span passes.
                if (betweenDays > months) {
                    ToastUtils.showNormalToast(getString(R.string.time_range_un_over_366_day_hint));
                    return;
                }
            }
            this.startDate = DateTimeUtils.formatDay(dates.get(0));
            // A single picked day becomes a one-day range with start and end equal.
            this.endDate = dates.size() > 1 ? DateTimeUtils.formatDay(dates.get(dates.size() - 1)) : this.startDate;
        }

        // The shift is reset first, so a null selection also means all shifts.
        shiftId = null;
        DropdownItem shift = shiftAdapter.getSelectedItem();
        if (shift != null) {
            shiftId = Constants.ALL_ID.equals(shift.getId()) ? null : shift.getId();
        }
        reloadTasks();
    }

    private void onDatePopupDismiss() {
        viewMask.setVisibility(View.GONE);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Returns every picked task in the "chosenTask" extra, which may be an empty list, along with
     * the current machine filter (null for all machines).
     */
    private void onConfirmClick(View view) {
        if (chosenTasks == null) {
            chosenTasks = new ArrayList<>();
        }
        Intent intent = new Intent();
        intent.putExtra("chosenTask", chosenTasks);
        //返回当前筛选的机床id
        intent.putExtra("chosenMacId", macId);

        setResult(RESULT_OK, intent);
        closeAct();
    }

    /**
     * Handles taps on sub-views of a row. Group and child rows both open task detail, a product
     * image preview, or the material receive record for that taskNo.
     */
    private void onTaskItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        BaseNode item = taskAdapter.getData().get(position);
        if (item instanceof TaskListDynamicEntity.GroupEntity) {
            TaskListDynamicEntity.ChildrenEntity group = (TaskListDynamicEntity.GroupEntity) item;
            if (view.getId() == R.id.tv_more) {
                Intent intent = new Intent(this, CNC_TaskDetailByFunctionActivity.class);
                intent.putExtra("taskNo", group.getTaskNo());
                // Only group rows open the detail screen with read_only set.
                intent.putExtra("read_only", true);
                startActWithIntent(intent);
            } else if (view.getId() == R.id.iv_product) {
                ImageView imageView = ( ImageView ) view;
                ImagePreviewBuilder.fromActivity(this)
                                   .setImageItems(Uri.parse(( ( TaskListDynamicEntity.GroupEntity ) item ).getProductPic()))
                                   .setPlaceholder(DeviceImageUtils.getWhiteLargeIcon(false))
                                   .showFromView(imageView);
            } else if (view.getId() == R.id.ll_see_record) {
                Intent intent = new Intent(this, GF_MaterialReceiveRecordActivity.class);
                intent.putExtra("taskNo", group.getTaskNo());
                startActWithIntent(intent);
            }
        } else if (item instanceof TaskListDynamicEntity.ChildrenEntity) {
            TaskListDynamicEntity.ChildrenEntity group = (TaskListDynamicEntity.ChildrenEntity) item;
            if (view.getId() == R.id.tv_more) {
                Intent intent = new Intent(this, CNC_TaskDetailByFunctionActivity.class);
                intent.putExtra("taskNo", group.getTaskNo());
                startActWithIntent(intent);
            } else if (view.getId() == R.id.iv_product) {
                ImageView imageView = ( ImageView ) view;
                ImagePreviewBuilder.fromActivity(this)
                                   .setImageItems(Uri.parse(( ( TaskListDynamicEntity.ChildrenEntity ) item ).getProductPic()))
                                   .setPlaceholder(DeviceImageUtils.getWhiteLargeIcon(true))
                                   .showFromView(imageView);
            } else {
                // Any child sub-view other than the detail link and the product image opens the
                // receive record, while group rows need the exact ll_see_record id.
                Intent intent = new Intent(this, GF_MaterialReceiveRecordActivity.class);
                intent.putExtra("taskNo", group.getTaskNo());
                startActWithIntent(intent);
            }
        }
    }

    /**
     * Pull-to-refresh always bypasses the cache and shows the refresh layout's loading view.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        requestTasks(true, false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreTasks();
    }

    /**
     * Re-tapping the highlighted machine does nothing. Otherwise the highlight moves, macId is
     * updated, and the list reloads.
     */
    private void onMacItemClick(View view, int position) {
        if (selectedMacIndex == position) {
            return;
        }

        List<DropdownItem> items = macAdapter.getData();
        // The previous row is cleared and redrawn first, so only one machine stays highlighted.
        items.get(selectedMacIndex).setChosen(false);
        macAdapter.notifyItemChanged(selectedMacIndex);

        selectedMacIndex = position;
        DropdownItem mac = items.get(selectedMacIndex);
        mac.setChosen(true);
        // Position 0 is "All", which maps to a null macId, for example tapping it after "M7"
        // removes the machine filter.
        macId = selectedMacIndex == 0 ? null : mac.getId();
        macAdapter.notifyItemChanged(selectedMacIndex);

        reloadTasks();
    }

    private void onAllTypeClick(View view) {
        selectTaskType(null);
    }

    private void onWaitTypeClick(View view) {
        selectTaskType("1");
    }

    private void onIngTypeClick(View view) {
        selectTaskType("2");
    }

    private void onEndTypeClick(View view) {
        selectTaskType("3");
    }

    /**
     * Every time button clears the custom range and shift before changing timeType. This applies
     * to the custom button too, even though its timeType is set by selectLastThirtyDays.
     */
    private void onTimeTypeChanged(RadioGroup group, int id) {
        startDate = null;
        endDate = null;
        // 其它条件清空
        shiftId = null;
        if (id == R.id.rb_cur_ban) {
            timeType = "0";
            reloadTasks();
        } else if (id == R.id.rb_last_ban) {
            timeType = "1";
            reloadTasks();
        } else if (id == R.id.rb_one_day) {
            timeType = "2";
            reloadTasks();
        } else if (id == R.id.rb_seven_day) {
            timeType = "3";
            reloadTasks();
        } else if (id == R.id.rb_custom) {
            // 弹小窗口
        } else {
            // An id that matches none of the buttons drops the time filter.
            timeType = null;
            reloadTasks();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_task_list;
    }

    /**
     * Reads the launch extras, sets the initial status tab and adapter from forWho, seeds both
     * dropdowns with their "All" entries, then starts the machine, shift and task loads.
     */
    @Override
    public void initData() {
        macId = getIntent().getStringExtra("macId");
        productIds = getIntent().getStringExtra("productIds");
        singleChoose = getIntent().getBooleanExtra("isSingleChoose", false);
        forWho = getIntent().getIntExtra("forWho", -1);
        // Single choice turns the one passed task into a list so flattenGroups can mark it. Multi
        // choice takes the passed list as is and shows the confirm button.
        if (singleChoose) {
            // 从指定item进行的任务单选择
            TaskChosenEntity entity = getIntent().getParcelableExtra("chosenTask");
            if (entity != null) {
                chosenTasks = new ArrayList<>();
                chosenTasks.add(entity);
            }
        } else {
            // 多选
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            chosenTasks = getIntent().getParcelableArrayListExtra("chosenTask");
        }
        // forWho 0 starts on "waiting" with a material type from the intent, and 1 starts on
        // "finished" with material type "3". 2 starts on "All". Any other value, including the
        // default -1, starts on "in production".
        if (forWho == 0) {
            ll_all.setVisibility(View.GONE);
            ll_wait.setVisibility(View.VISIBLE);
            materialType = getIntent().getStringExtra("lingLiaoType");

            // Tabs are coloured directly here instead of through selectTaskType, which would apply
            // its own colouring and trigger its own reload.
            tvTaskWait.setTextColor(ResourceUtils.getColor(R.color.bg_color_blue));
            viewTaskWait.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));

            taskType = "1";

        } else if (forWho == 1) {
            ll_all.setVisibility(View.GONE);
            ll_wait.setVisibility(View.VISIBLE);
            ll_finish.setVisibility(View.VISIBLE);
            materialType = "3";
            tvTaskEnd.setTextColor(ResourceUtils.getColor(R.color.bg_color_blue));
            viewTaskEnd.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
            taskType = "3";

        } else if (forWho == 2) {
            ll_wait.setVisibility(View.VISIBLE);
            ll_finish.setVisibility(View.VISIBLE);
            tvTaskAll.setTextColor(ResourceUtils.getColor(R.color.bg_color_blue));
            viewTaskAll.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
            taskType = null;

        } else {
            tvTaskIng.setTextColor(ResourceUtils.getColor(R.color.bg_color_blue));
            viewTaskIng.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_blue));
            taskType = "2";
        }

        // The adapter is chosen after taskType is settled, so the quantity columns match the
        // initial tab.
        if (forWho == 0 || forWho == 1) {
            MaterialTaskAdapter adapter = new MaterialTaskAdapter(null);
            adapter.setCheckboxVisible(!singleChoose);
            adapter.setShowQuantity("2".equals(taskType) || "3".equals(taskType));
            taskAdapter = adapter;
        } else {
            TaskListAdapter adapter = new TaskListAdapter(null);
            adapter.setCheckVisible(!singleChoose);
            adapter.setShowFinishQty("2".equals(taskType) || "3".equals(taskType));
            taskAdapter = adapter;
        }
        rvTaskList.setAdapter(taskAdapter);

        List<DropdownItem> items = new ArrayList<>();
        items.add(new DropdownItem(
                getString(R.string.all_text),
                Constants.ALL_ID,
                true
        ));
        // Matches the single "All" item so onMacItemClick has a valid row to un-highlight before
        // any options load.
        selectedMacIndex = 0;
        macAdapter = new DropdownAdapter(this, items);
        rvMacList.setAdapter(macAdapter);

        items = new ArrayList<>();
        items.add(new DropdownItem(
                getString(R.string.all_shift),
                Constants.ALL_ID,
                true
        ));
        // Uses the inherited context field, while the machine adapter above is given this
        // activity.
        shiftAdapter = new DropdownChoiceAdapter<>(context, items);

        // All three requests start together. Machine options may arrive after the first task page,
        // which is already filtered by the intent's macId.
        loadMacOptions();
        loadShiftOptions();
        reloadTasks();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onConfirmClick);
        macAdapter.setOnItemClickListener(this::onMacItemClick);
        tvTaskAll.setOnClickListener(this::onAllTypeClick);
        tvTaskWait.setOnClickListener(this::onWaitTypeClick);
        tvTaskIng.setOnClickListener(this::onIngTypeClick);
        tvTaskEnd.setOnClickListener(this::onEndTypeClick);
        timeRadioGroup.setOnCheckedChangeListener(this::onTimeTypeChanged);
        // The custom button uses a click listener because onTimeTypeChanged does nothing for it.
        // That lets a repeat tap on an already-checked custom button still reopen the popup.
        rbCustom.setOnClickListener(this::selectLastThirtyDays);
        taskAdapter.setOnItemClickListener(this::onTaskItemClick);
        taskAdapter.setOnItemChildClickListener(this::onTaskItemChildClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar =(TitleBar) findViewById(R.id.title_bar);
        timeRadioGroup =(RadioGroup) findViewById(R.id.rg_type);
        rbCustom =(RadioButton) findViewById(R.id.rb_custom);
        tvTaskAll =(TextView) findViewById(R.id.tv_task_all);
        tvTaskIng =(TextView) findViewById(R.id.tv_task_ing);
        viewTaskAll = findViewById(R.id.v_task_all);
        viewTaskIng = findViewById(R.id.v_task_ing);
        rvMacList =(RecyclerView) findViewById(R.id.rv_mac_list);
        refreshLayout =(SmartRefreshLayout) findViewById(R.id.refresh);
        rvTaskList =(RecyclerView) findViewById(R.id.rv_task_list);
        llNoData =(LinearLayout) findViewById(R.id.ll_no_data);
        lineAnchor = findViewById(R.id.line_anchor);
        viewMask = findViewById(R.id.view_mask);
        ll_finish =(LinearLayout) findViewById(R.id.ll_finish);

        ll_all =(LinearLayout) findViewById(R.id.ll_all);
        ll_wait =(LinearLayout) findViewById(R.id.ll_wait);
        tvTaskWait =(TextView) findViewById(R.id.tv_task_wait);
        viewTaskWait = findViewById(R.id.v_task_wait);
        tvTaskEnd =(TextView) findViewById(R.id.tv_task_end);
        viewTaskEnd = findViewById(R.id.v_task_end);
        rvMacList.setLayoutManager(new LinearLayoutManager(this));
        rvTaskList.setLayoutManager(new LinearLayoutManager(this));
    }

}
