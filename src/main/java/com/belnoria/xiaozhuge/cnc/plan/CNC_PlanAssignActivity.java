/*
 * Shows the distribution entries of one plan (its id comes from the launching intent) one at a
 * time, with arrow buttons to page through them and a task list below for the entry on screen.
 * loadPlannedDistribution fetches the entries into plannedList, and refreshProcedure renders the
 * entry at currentIndex into the header, caches its ids and quantity in fields, then calls
 * loadTaskList to fill the swipeable task list. The assign, delete and plan-detail actions read
 * those cached fields and are gated by permission flags that an asynchronous check sets from
 * initViews. Child screens that finish with RESULT_OK trigger a reload, and this screen passes
 * RESULT_OK back to its own caller. initEvent needs the adapter that initData creates.
 */
package com.belnoria.xiaozhuge.cnc.plan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_PlannedDistributionResult;
import com.belnoria.xiaozhuge.cnc.task.CNC_TaskDetailByFunctionActivity;
import com.belnoria.xiaozhuge.cnc.task.adapter.TaskListAdapter;
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import app.image.ImagePreviewBuilder;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class CNC_PlanAssignActivity extends BaseOrientationActivity {
    /**
     * Both flags start false and are only ever set to true, by updatePermissions once the
     * asynchronous check reports the matching code; the assign button and the swipe-delete action
     * refuse to act while they are false.
     */
    private boolean hasDeletePermission = false;
    private boolean hasAssignPermission = false;
    private String planId;
    private String productId;
    /**
     * Unallocated quantity of the entry on screen, kept as the raw string; onAssignClick uses it
     * both as a gate and, parsed to an int, as the count passed to the assign screen.
     */
    private String unallocatedQty;
    /**
     * Process task id of the entry on screen; it filters loadTaskList and is sent as plan_id to
     * the plan detail screen.
     */
    private String processTaskId;
    /**
     * Index into plannedList of the entry on screen. It survives reloads and is reset to 0 only
     * when a reload returns fewer entries than it points past.
     */
    private int currentIndex = 0;
    /**
     * Null until the first non-empty load succeeds, then replaced as a whole by each later
     * non-empty result.
     */
    private List<CNC_PlannedDistributionResult> plannedList;
    private String picUrl;
    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private LinearLayout headerLayout;
    private ImageView picImage;
    private ImageView hasteImage;
    private TextView productNameText;
    private TextView planNumText;
    private TextView nonAssignQtyText;
    private TextView orderNoText;
    private TextView planNoText;
    private TextView startTimeText;
    private TextView assignButton;
    private SwipeRecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private LinearLayout headerContentLayout;
    private TextView assignTaskText;
    private TextView stateText;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView currentProcedureText;
    private TextView totalProcedureText;
    private TaskListAdapter taskAdapter;

    /**
     * Renders plannedList at currentIndex into the header and caches that entry's ids and quantity
     * in fields for the click handlers. It returns silently when the list is missing or the index
     * is out of range, and ends by reloading the task list for the new entry.
     */
    private void refreshProcedure() {
        if (plannedList == null) {
            return;
        }
        if (currentIndex >= plannedList.size()) {
            return;
        }
        // An arrow shows as disabled at its end of the list. With 3 entries, index 0 greys the
        // left arrow and index 2 greys the right one; a single entry greys both.
        leftArrow.setImageResource(
                currentIndex == 0 ? R.drawable.left_circle_disable : R.drawable.left_circle_enable);
        rightArrow.setImageResource(currentIndex == plannedList.size() - 1 ? R.drawable.right_circle_disable
                : R.drawable.right_circle_enable);

        // The counter is 1-based: with index 1 of 4 entries, 2 and 4 are formatted into the two
        // strings.
        currentProcedureText.setText(
                String.format(Locale.getDefault(), getString(R.string.procedure_alloc_left), currentIndex + 1));
        totalProcedureText.setText(String.format(Locale.getDefault(), getString(R.string.procedure_alloc_right),
                plannedList.size()));

        CNC_PlannedDistributionResult data = plannedList.get(currentIndex);

        // These fields must be updated here because the click handlers and loadTaskList read them
        // instead of the entry itself.
        processTaskId = data.getProcessTaskId();
        noDataLayout.setVisibility(View.GONE);

        // The scaled size is used for both width and height, so the image is loaded as a square.
        int placeholderRadius = ScreenUtils2.toScaledSize(140);

        picUrl = data.getPicUrl();
        OSSGlide.with(this)
                .load(data.getPicUrl())
                .override(placeholderRadius, placeholderRadius)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.toScaledSize(10)))
                .placeholder(DeviceImageUtils.getSmallIcon())
                .into(picImage);

        productId = data.getProductId();

        productNameText.setText(data.getProductName());
        planNumText.setText(data.getPlannedQuantity());
        unallocatedQty = data.getUnallocatedQuantity();
        nonAssignQtyText.setText(unallocatedQty);
        orderNoText.setText(data.getOrderNo());
        planNoText.setText(data.getPlanNo());

        // Each known status text gets its own label, border and text colour, and any other
        // non-null status takes the allocate_ing style. A null status leaves the label exactly as
        // the previously shown entry set it.
        String planStatus = data.getPlanStatus();
        if (planStatus != null) {
            switch (planStatus) {
                case "未分配":
                    stateText.setText(context.getString(R.string.non_allocation));
                    stateText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
                    stateText.setTextColor(ContextCompat.getColor(context, R.color.text_color_yellow));
                    break;
                case "已分配":
                    stateText.setText(context.getString(R.string.done_allocation));
                    stateText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_blue_border);
                    stateText.setTextColor(ContextCompat.getColor(context, R.color.text_color_water_blue));
                    break;
                case "已完成":
                    stateText.setText(context.getString(R.string.finished));
                    stateText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
                    stateText.setTextColor(ContextCompat.getColor(context, R.color.text_color_bf));
                    break;
                default:
                    stateText.setText(context.getString(R.string.allocate_ing));
                    stateText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
                    stateText.setTextColor(ContextCompat.getColor(context, R.color.bg_color_green));
                    break;
            }
        }

        hasteImage.setVisibility(data.isUrgent() ? View.VISIBLE : View.GONE);
        startTimeText.setText(data.getPlanStartDate());
        headerLayout.setVisibility(View.VISIBLE);
        assignTaskText.setText(data.getAssignedTask());
        // Runs last so that the request uses the processTaskId cached above for this entry.
        loadTaskList();
    }

    /**
     * Deletes one task by its task number, passing "0" as the second argument. On success it
     * removes the node from the adapter data, starts a refresh on the refresh layout, whose
     * listener reloads the plan entries and their tasks, and marks this screen's result as OK so
     * the caller knows data changed.
     */
    private void deleteTask3(TaskListDynamicEntity.ChildrenEntity data) {
        Api.getCncApi()
                .deleteTask(data.getTaskNo(), "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object result) {
                        super.dispose(code, result);
                        // A code below 1 counts as failure, so the list is left untouched;
                        // super.dispose has already run for every code.
                        if (code < 1) {
                            return;
                        }
                        // The node is removed by object identity and the whole list is redrawn, so
                        // the row vanishes before the refresh reply comes back.
                        taskAdapter.getData().remove(data);
                        taskAdapter.notifyDataSetChanged();

                        refreshLayout.autoRefresh(false);
                        setResult(Activity.RESULT_OK);
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * The checks run in this order: permission, then an empty or "0" unallocated quantity, then an
     * empty plan list. Only when all pass does it open the assign screen for the current entry
     * with request code 1.
     */
    private void onAssignClick(View v) {
        if (!hasAssignPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        if (TextUtils.isEmpty(unallocatedQty) || "0".equals(unallocatedQty)) {
            ToastUtils.showNormalToast(getString(R.string.no_task_allocation_node));
            return;
        }
        if (CollectionUtils.isEmpty(plannedList)) {
            return;
        }
        // Defensive reset; an index past the end falls back to the first entry rather than
        // throwing.
        if (currentIndex >= plannedList.size()) {
            currentIndex = 0;
        }
        CNC_PlannedDistributionResult bean = plannedList.get(currentIndex);
        String existingTaskNo = bean.getProcessTaskId();
        String procedureNo = bean.getChildPlanNo();
        String processId = bean.getProcessId();
        Intent i = new Intent(this, CNC_AssignTaskActivity.class);
        i.putExtra("planId", planId);
        i.putExtra("productId", productId);
        i.putExtra("procedureTaskId", existingTaskNo);
        i.putExtra("procedure_task_no", procedureNo);
        i.putExtra("procedureId", processId);
        // The assign screen gets the quantity as an int, whereas this screen keeps it as a string.
        i.putExtra("cloudAllocationNum", NumberFormatUtils.parseInt(unallocatedQty));
        startActWithIntentForResult(i, 1);
    }

    /**
     * Paging stops at the first entry and does not wrap around.
     */
    private void onPrevClick(View v) {
        if (currentIndex <= 0) {
            return;
        }
        currentIndex--;

        refreshProcedure();
    }

    /**
     * Paging stops at the last entry and does not wrap around; it does nothing before the list has
     * loaded.
     */
    private void onNextClick(View v) {
        if (plannedList == null) {
            return;
        }
        if (currentIndex >= plannedList.size() - 1) {
            return;
        }
        currentIndex++;
        refreshProcedure();
    }

    /**
     * Opens the task detail screen with request code 3 for the tapped task. Rows of any other view
     * type are ignored.
     */
    private void onTaskItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only task rows open the task detail
        switch (taskAdapter.getItemViewType(position)) {
            case 0:
            case 2:
                // The cast relies on view types 0 and 2 holding ChildrenEntity nodes.
                TaskListDynamicEntity.ChildrenEntity item = (TaskListDynamicEntity.ChildrenEntity) taskAdapter.getItem(
                        position);
                if (item != null) {
                    Intent intent = new Intent(this, CNC_TaskDetailByFunctionActivity.class);
                    intent.putExtra("taskNo", item.getTaskNo());
                    startActWithIntentForResult(intent, 3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the plan detail screen with request code 2. Note that processTaskId, not planId, is
     * sent under the plan_id key.
     */
    private void onPlanDetailClick(View v) {
        Intent i = new Intent(this, CNC_ProcedurePlanDetailActivity.class);
        i.putExtra("plan_id", processTaskId);
        i.putExtra("product_id", productId);
        startActWithIntentForResult(i, 2);
    }

    /**
     * A pull refresh reloads the plan entries with the non-initial strategy; the task list is
     * reloaded only through refreshProcedure once that reply arrives.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadPlannedDistribution(false);
    }

    /**
     * Previews the picture of the entry most recently rendered by refreshProcedure, opening from
     * the thumbnail view.
     */
    private void onPicClick(View view) {
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(picUrl))
                .setPlaceholder(DeviceImageUtils.getLargeIcon())
                .showFromView(picImage);
    }

    /**
     * Called from the asynchronous permission callback with the list the check returned. A
     * matching assign code enables the assign button's look and sets its flag, and a matching
     * delete code sets the delete flag. Nothing here resets a flag.
     */
    private void updatePermissions(String assignCode, String deleteCode, List permissions) {
        if (ButtonPermissionUtils.hasPermissionInResult(assignCode, permissions)) {
            if (assignButton != null) {
                ButtonPermissionUtils.setTextViewEnableForSubmitBtn(assignButton, true);
            }
            hasAssignPermission = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(deleteCode, permissions)) {
            hasDeletePermission = true;
        }
    }

    /**
     * Every row gets one red delete item on its right side, whatever its position or type, with a
     * width scaled from 200. Whether the action applies to that row is decided in
     * itemMenuClickListener.
     */
    private void createSwipeMenu(SwipeMenu left, SwipeMenu right, int position) {
        int width = ScreenUtils2.toScaledSize(200);
        SwipeMenuItem deleteMenu = new SwipeMenuItem(this).setBackgroundColorResource(R.color.bg_color_red)
                .setText(getString(R.string.delete_hint_v))
                .setTextSize(14)
                .setTextColor(ResourceUtils.getColor(R.color.text_color_white))
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        right.addMenuItem(deleteMenu);
    }

    private final SwipeMenuCreator swipeMenuCreator = this::createSwipeMenu;

    /**
     * Handles the delete item. It closes the menu first, so the row snaps back even when the
     * action is refused. It then checks permission, looks up the node at that position in the
     * adapter data and acts only on task nodes. Suspended tasks are refused with a hint, and other
     * tasks are deleted only after the user presses the right button of a confirmation dialog.
     */
    private final OnItemMenuClickListener itemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, final int adapterPosition) {
            menuBridge.closeMenu();

            if (!hasDeletePermission) {
                ButtonPermissionUtils.showNoPermissionHint();
                return;
            }

            final BaseNode data = taskAdapter.getData().get(adapterPosition);
            if (data instanceof TaskListDynamicEntity.ChildrenEntity) {
                final TaskListDynamicEntity.ChildrenEntity child = (TaskListDynamicEntity.ChildrenEntity) data;
                if (child.isWhetherToSuspend()) {
                    ToastUtils.showNormalToast(getString(R.string.hang_up_task_could_not_delete_hint));
                    return;
                }
                final String msg = getString(R.string.confirm_delete_task);

                showMessageDialogWithTitleCancelable(getString(R.string.hint_label), msg, false,
                        new OnTwoBtnClickListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                deleteTask3(child);
                            }
                        });
            }
        }
    };

    /**
     * Fetches the task list for the current processTaskId. Every other argument is fixed. Each
     * group node is collapsed and unselected before the list is replaced, so nodes that came back
     * in an expanded or chosen state show as closed and unselected.
     */
    private void loadTaskList() {
        Requester.request(Api.getCncApi()
                .getAllMacTaskListDynamic("2", null, "5", null, null, null, null, "1", "", "0", "0",
                        processTaskId, null, null))
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable TaskListDynamicEntity result) {
                        if (code < 1) {
                            return;
                        }

                        // Scrolls to the top before the data is swapped, so the view does not stay
                        // deep in the list that the previous entry filled.
                        recyclerView.scrollToPosition(0);

                        List<TaskListDynamicEntity.GroupEntity> list = null;

                        // A null result, null groups or an empty group list all count as no data,
                        // which clears the adapter and shows the empty layout.
                        if (!(result == null || result.getGroups() == null || result.getGroups().size() == 0)) {
                            list = result.getGroups();
                        }

                        if (list == null || list.size() == 0) {
                            taskAdapter.setList(null);

                            noDataLayout.setVisibility(View.VISIBLE);
                            return;
                        }

                        noDataLayout.setVisibility(View.GONE);
                        List<BaseNode> nodeList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            TaskListDynamicEntity.GroupEntity entity = list.get(i);
                            entity.setExpanded(false);
                            entity.setChosen(false);
                            nodeList.add(entity);
                        }
                        taskAdapter.setList(nodeList);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Loads the plan's distribution entries, cached under a key built from planId. The first load
     * from initData uses request strategy 2 and every reload uses 0.
     */
    private void loadPlannedDistribution(boolean isInit) {
        Requester.request(Api.getCncApi().plannedDistribution(planId))
                .generateCacheKey("CNC_plannedDistribution", planId)
                .requestStrategy(isInit ? 2 : 0)
                .subscribe(new ResponseObserver<List<CNC_PlannedDistributionResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void dispose(int code, @Nullable List<CNC_PlannedDistributionResult> result) {
                        super.dispose(code, result);
                        if (code < 1) {
                            return;
                        }
                        // On an empty reply the header is hidden, the tasks are cleared and the
                        // refresh is finished here, because refreshProcedure, which would normally
                        // follow, is skipped. plannedList keeps its previous contents.
                        if (CollectionUtils.isEmpty(result)) {
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            headerLayout.setVisibility(View.GONE);
                            taskAdapter.setList(null);
                            refreshLayout.finishRefresh();
                            return;
                        }
                        // Keeps the same entry on screen across reloads when it still exists. If
                        // index 3 was shown and the reply has 2 entries, it falls back to 0; if
                        // index 1 was shown, it stays at 1.
                        if (currentIndex >= result.size()) {
                            currentIndex = 0;
                        }
                        plannedList = result;
                        refreshProcedure();
                    }
                }.setLoadingView(refreshLayout).setCloseLoadingStrategy(2));
    }

    /**
     * Reads planId from the intent, builds the task adapter with its check, state, product image
     * and more parts hidden, attaches it and starts the first load. initEvent depends on the
     * adapter created here.
     */
    @Override
    public void initData() {
        planId = getIntent().getStringExtra("planId");

        taskAdapter = new TaskListAdapter(null);
        taskAdapter.setCheckVisible(false);
        taskAdapter.setStateVisible(false);
        taskAdapter.setProductImageVisible(false);
        taskAdapter.setMoreVisible(false);

        recyclerView.setAdapter(taskAdapter);
        loadPlannedDistribution(true);
    }

    /**
     * Connects each view to its handler. The header content opens the plan detail, and a pull on
     * the refresh layout reloads the entries.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));
        assignButton.setOnClickListener(v -> onAssignClick(v));
        leftArrow.setOnClickListener(v -> onPrevClick(v));
        rightArrow.setOnClickListener(v -> onNextClick(v));
        taskAdapter.setOnItemClickListener((adapter, view, position) -> onTaskItemClick(adapter, view, position));
        headerContentLayout.setOnClickListener(v -> onPlanDetailClick(v));
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        picImage.setOnClickListener(view -> onPicClick(view));
    }

    /**
     * Binds every view from the layout, turns off load-more and installs the swipe menu creator
     * and its click listener. It also adds a transparent divider that only spaces the rows apart.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        headerLayout = findViewById(R.id.ll_header);
        picImage = findViewById(R.id.iv_pic);
        hasteImage = findViewById(R.id.iv_haste);
        productNameText = findViewById(R.id.tv_product_name);
        planNumText = findViewById(R.id.tv_plan_num);
        nonAssignQtyText = findViewById(R.id.tv_non_assign_qty);
        orderNoText = findViewById(R.id.tv_order_no);
        planNoText = findViewById(R.id.tv_plan_no);
        startTimeText = findViewById(R.id.tv_start_time);
        assignButton = findViewById(R.id.btn_assign);
        recyclerView = findViewById(R.id.rv);
        noDataLayout = findViewById(R.id.ll_no_data);
        headerContentLayout = findViewById(R.id.ll_header_content);
        assignTaskText = findViewById(R.id.tv_assign_task);
        stateText = findViewById(R.id.tv_state);
        leftArrow = findViewById(R.id.iv_left);
        rightArrow = findViewById(R.id.iv_right2);
        currentProcedureText = findViewById(R.id.tv_current);
        totalProcedureText = findViewById(R.id.tv_total);

        refreshLayout.setEnableLoadMore(false);

        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(itemMenuClickListener);

        DividerItemDecoration dividerDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        ShapeDrawable divider = new ShapeDrawable(new RectShape());
        divider.getPaint().setColor(Color.TRANSPARENT);
        // Design sizes are scaled to the screen, so each gap between rows is 26 design units tall.
        int width = 1080;
        int height = 26;
        width = ScreenUtils2.toScaledSize(width);
        height = ScreenUtils2.toScaledSize(height);
        divider.setBounds(0, 0, width, height);
        divider.setIntrinsicWidth(width);
        divider.setIntrinsicHeight(height);
        dividerDecoration.setDrawable(divider);
        recyclerView.addItemDecoration(dividerDecoration);
    }

    /**
     * Acts only on RESULT_OK. Codes 1 (assign) and 3 (task detail) reload the entries and pass
     * RESULT_OK up to this screen's caller. Code 2 (plan detail) reloads the same way when it
     * returns no data; when it returns data, it hands that intent to the caller and closes this
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                loadPlannedDistribution(false);
                setResult(RESULT_OK);
                break;
            case 2:
                if (data == null) {
                    loadPlannedDistribution(false);
                    setResult(RESULT_OK);
                    break;
                }
                setResult(RESULT_OK, data);
                closeAct();
                break;
            case 3:
                loadPlannedDistribution(false);
                setResult(RESULT_OK);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the assign button as disabled before any check runs. If no function model is
     * available, it returns with both permission flags still false. Otherwise it reads the plan
     * order's assign code and the task order's delete code and asks for both, and
     * updatePermissions applies the answer whenever the callback fires.
     */
    @Override
    protected void initViews() {
        super.initViews();
        ButtonPermissionUtils.setTextViewEnableForSubmitBtn(assignButton, false);
        PermissionModal.FunctionBean functionModel = ButtonPermissionUtils.getFunctions();
        if (functionModel == null) {
            return;
        }
        String assignCode = functionModel.getPlanOrder().getAssign();
        String deleteCode = functionModel.getTaskOrder().getDelete();

        ButtonPermissionUtils.hasPermission(this, (permissions) -> {
            updatePermissions(assignCode, deleteCode, permissions);
        }, assignCode, deleteCode);
    }

    /**
     * Supplies the layout that holds every view id bound in initView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_plan_assign;
    }
}
