/*
 * Shows the process plans that belong to one plan, one at a time, and lets the user step between
 * them, assign the current one, open its details, open its tasks and swipe-delete a task. initData
 * creates the adapter and calls requestPlanList. The response callback stores the list in
 * plannedResults, clamps currentIndex and calls showCurrentPlan, which fills the header and hands
 * that plan's groups to showTaskList. The prev and next arrows move currentIndex and render again.
 * canAssign and canDelete are set by an asynchronous permission check and read at click time.
 * Child screens started with request codes 1, 2 and 3 lead to an uncached reload and pass
 * RESULT_OK back to the caller.
 */
package com.belnoria.xiaozhuge.assembly.plan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_PlannedDistributionResult;
import com.belnoria.xiaozhuge.assembly.task.ASSY_TaskDetailActivity;
import com.belnoria.xiaozhuge.cnc.task.adapter.TaskListAdapter;
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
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
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.image.ImagePreviewBuilder;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

/**
 * 流程计划分配
 */
public class ASSY_PlanAssignActivity extends BaseOrientationActivity {

    /**
     * View references bound from the layout in initView; the click handlers and showCurrentPlan
     * write to them directly.
     */
    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private LinearLayout headerLayout;
    private ImageView productPicView;
    private ImageView hasteIcon;
    private TextView productNameText;
    private TextView orderNoText;
    private TextView planNoText;
    private TextView startTimeText;
    private TextView assignButton;
    private SwipeRecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private LinearLayout headerContentLayout;
    private TextView stateText;
    private RelativeLayout bomHeaderLayout;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView currentText;
    private TextView totalText;
    /**
     * 图片路径
     */
    private String productPicUrl;
    /**
     * 计划id
     */
    private String planId;
    /**
     * 当前显示的流程计划
     */
    private String processTaskId;
    /**
     * Created in initData with no data; initEvent and the swipe-menu handlers dereference it.
     */
    private TaskListAdapter adapter;
    /**
     * Holds the last successful non-empty response and is null until the first one arrives; an
     * empty response does not clear it.
     */
    private List<ASSY_PlannedDistributionResult> plannedResults;
    /**
     * Both flags stay false until the permission callback grants the matching key, so a click
     * before that (or without permission) only shows the no-permission hint.
     */
    private boolean canDelete = false;
    private boolean canAssign = false;

    /**
     * Index into plannedResults; it survives reloads and is reset to 0 only when it falls outside
     * the new list.
     */
    private int currentIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.assy_activity_plan_assign;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The assign button starts disabled and is enabled only by the permission callback below.
        ButtonPermissionUtils.setTextViewEnableForSubmitBtn(assignButton, false);

        PermissionModal.FunctionBean f = ButtonPermissionUtils.getFunctions();
        // Without function keys nothing is checked, so both flags keep their false defaults.
        if (f == null) {
            return;
        }
        String assignKey = f.getPlanOrder().getAssign();
        String deleteKey = f.getTaskOrder().getDelete();

        // The two keys are checked independently, so assign and delete can be granted separately.
        ButtonPermissionUtils.hasPermission(this, result -> {
            if (ButtonPermissionUtils.hasPermissionInResult(assignKey, result)) {
                if (assignButton != null) {
                    ButtonPermissionUtils.setTextViewEnableForSubmitBtn(assignButton, true);
                }
                canAssign = true;
            }
            if (ButtonPermissionUtils.hasPermissionInResult(deleteKey, result)) {
                canDelete = true;
            }
        }, assignKey, deleteKey);
    }

    @Override
    public void initData() {
        // The same id is the request parameter and part of the cache key in requestPlanList.
        planId = getIntent().getStringExtra("planId");

        // The list is shown without checkboxes, state, product image or the "more" control,
        // because the header already shows the product.
        adapter = new TaskListAdapter(null);
        adapter.setCheckVisible(false);
        adapter.setStateVisible(false);
        adapter.setProductImageVisible(false);
        adapter.setMoreVisible(false);

        recyclerView.setAdapter(adapter);

        // Only this first load may use the cache (strategy 2); every later reload passes false
        // (strategy 0).
        requestPlanList(true);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        assignButton.setOnClickListener(this::onAssignClick);
        leftArrow.setOnClickListener(this::onPrevClick);
        rightArrow.setOnClickListener(this::onNextClick);

        adapter.setOnItemClickListener(this::onTaskItemClick);
        headerContentLayout.setOnClickListener(this::onHeaderClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        productPicView.setOnClickListener(this::onProductPicClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        headerLayout = findViewById(R.id.ll_header);
        productPicView = findViewById(R.id.iv_pic);
        hasteIcon = findViewById(R.id.iv_haste);
        productNameText = findViewById(R.id.tv_product_name);
        orderNoText = findViewById(R.id.tv_order_no);
        planNoText = findViewById(R.id.tv_plan_no);
        startTimeText = findViewById(R.id.tv_start_time);
        assignButton = findViewById(R.id.btn_assign);
        recyclerView = findViewById(R.id.rv);
        noDataLayout = findViewById(R.id.ll_no_data);
        headerContentLayout = findViewById(R.id.ll_header_content);
        stateText = findViewById(R.id.tv_state);
        bomHeaderLayout = findViewById(R.id.rl_bom_header);
        leftArrow = findViewById(R.id.iv_left_arrow);
        rightArrow = findViewById(R.id.iv_right_arrow);
        currentText = findViewById(R.id.tv_current);
        totalText = findViewById(R.id.tv_total);

        /*禁用刷新加载更多*/
        refreshLayout.setEnableLoadMore(false);

        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(itemMenuClickListener);
        // The divider is a transparent rectangle, so it only adds a gap of 26 scaled units between
        // rows without drawing a line.
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
        shapeDrawable.getPaint().setColor(Color.TRANSPARENT);

        int width = ScreenUtils2.scaleSize(1080);
        int height = ScreenUtils2.scaleSize(26);

        // DividerItemDecoration in vertical mode sizes the gap from the drawable's intrinsic
        // height, so setting the intrinsic size is what creates the gap.
        shapeDrawable.setBounds(0, 0, width, height);
        shapeDrawable.setIntrinsicWidth(width);
        shapeDrawable.setIntrinsicHeight(height);
        mDividerItemDecoration.setDrawable(shapeDrawable);

        recyclerView.addItemDecoration(mDividerItemDecoration);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled child screen leaves this screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Code 1 returns from the assign screen: reload without cache and report RESULT_OK
                // so the caller can refresh too.
                case 1:
                    requestPlanList(false);
                    setResult(Activity.RESULT_OK);
                    break;
                case 2:
                    // Code 2 returns from plan detail: with no data this screen reloads and stays
                    // open; with data the intent is forwarded to the caller and this screen
                    // closes.
                    if (data == null) {
                        requestPlanList(false);
                        setResult(Activity.RESULT_OK);
                    } else {
                        setResult(Activity.RESULT_OK, data);
                        closeAct();
                    }
                    break;
                // Code 3 returns from task detail and is handled like code 1.
                case 3:
                    requestPlanList(false);
                    setResult(Activity.RESULT_OK);
                    break;
                default:
                    break;
            }
        }
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onAssignClick(View view) {
        // Permission is checked first, so a user without permission sees the hint even when no
        // plans are loaded.
        if (!canAssign) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        if (CollectionUtils.isEmpty(plannedResults)) {
            return;
        }

        //防止currentIndex越界
        if (currentIndex >= plannedResults.size()) {
            currentIndex = 0;
        }

        ASSY_PlannedDistributionResult result = plannedResults.get(currentIndex);

        // This local shadows the field: it is the current process task id, passed under the extra
        // "planId".
        String planId = result.getProcessTaskId();

        // Both counts are parsed from text so they can be compared as numbers.
        int allotQty = NumberFormatUtils.parseInt(result.getAllotQty());
        int qty = NumberFormatUtils.parseInt(result.getQty());

        // Status "1" with allotQty 10 and qty 10 is fully allocated, so the user sees a toast and
        // stays here; allotQty 6 with qty 10 opens the assign screen, and status "0" always opens
        // it.
        if ("1".equals(result.getStatus())
                && allotQty >= qty) {
            ToastUtils.showNormalToast(getString(R.string.no_task_allocation_node));
            return;
        }

        Intent intent = new Intent(this, ASSY_AssignTaskActivity.class);
        intent.putExtra("planId", planId);
        // Tells the assign screen how many process plans this plan has.
        intent.putExtra("procedureCenterCount", plannedResults.size());
        startActWithIntentForResult(intent, 1);
    }

    private void onPrevClick(View view) {
        // Clicks at either end are ignored; showCurrentPlan only swaps the arrow icons to look
        // disabled.
        if (currentIndex <= 0) {
            return;
        }
        currentIndex--;
        showCurrentPlan();
    }

    private void onNextClick(View view) {
        if (plannedResults == null) {
            return;
        }
        if (currentIndex < plannedResults.size() - 1) {
            currentIndex++;
            showCurrentPlan();
        }
    }

    /**
     * 前往任务详情
     */
    private void onTaskItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only view types 0 and 2 are cast to ChildrenEntity and open task detail; clicks on rows
        // of any other type do nothing.
        int type = this.adapter.getItemViewType(position);
        if (type == 0 || type == 2) {
            TaskListDynamicEntity.ChildrenEntity item = (TaskListDynamicEntity.ChildrenEntity)
                    this.adapter.getItem(position);
            if (item != null) {
                Intent intent = new Intent(this, ASSY_TaskDetailActivity.class);
                intent.putExtra("taskNo", item.getTaskNo());
                //可编辑任务
                intent.putExtra("canEdit", true);
                // Request code 3 makes onActivityResult reload when the task detail returns
                // RESULT_OK.
                startActWithIntentForResult(intent, 3);
            }
        }
    }

    /**
     * 进入流程计划详情
     */
    private void onHeaderClick(View view) {
        // processTaskId is the id of the plan last passed to showCurrentPlan, and is null before
        // any plan has been shown.
        Intent intent = new Intent(this, ASSY_ProcedurePlanDetailActivity.class);
        intent.putExtra("planId", processTaskId);
        startActWithIntentForResult(intent, 2);
    }

    /**
     * Pull-to-refresh always goes to the network by skipping the cache.
     */
    private void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        requestPlanList(false);
    }

    private void onProductPicClick(View view) {
        // Previews the picture of the plan currently shown, which showCurrentPlan stores in
        // productPicUrl.
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(productPicUrl))
                .setPlaceholder(DeviceImageUtils.getLargeIcon())
                .showFromView(productPicView);
    }

    /**
     * Every row gets the same single red delete item on the right, whatever its position: 200
     * scaled units wide and as tall as the row.
     */
    private void createSwipeMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        int width = ScreenUtils2.scaleSize(200);
        rightMenu.addMenuItem(new SwipeMenuItem(this)
                .setBackgroundColorResource(R.color.bg_color_red)
                .setText(getString(R.string.delete_hint_v))
                .setTextSize(14)
                .setTextColor(ResourceUtils.getColor(R.color.text_color_white))
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private final SwipeMenuCreator swipeMenuCreator = this::createSwipeMenu;

    private final OnItemMenuClickListener itemMenuClickListener =
            new OnItemMenuClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                    // The menu closes before any check, so it does not stay open after a hint or a
                    // refusal.
                    menuBridge.closeMenu();
                    if (!canDelete) {
                        ButtonPermissionUtils.showNoPermissionHint();
                        return;
                    }
                    // position indexes the adapter's flattened node list; only ChildrenEntity
                    // nodes can be deleted, and swipes on other nodes do nothing.
                    BaseNode node = adapter.getData().get(position);
                    if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                        TaskListDynamicEntity.ChildrenEntity child = (TaskListDynamicEntity.ChildrenEntity) node;
                        // A suspended task is refused with a toast before the confirm dialog is
                        // shown.
                        if (child.isWhetherToSuspend()) {
                            ToastUtils.showNormalToast(getString(R.string.hang_up_task_could_not_delete_hint));
                            return;
                        }
                        String str = getString(R.string.confirm_delete_task);
                        // The dialog cannot be dismissed by cancelling; the left button does
                        // nothing and only the right button deletes.
                        showMessageDialogWithTitleCancelable(getString(R.string.hint_label), str,
                                false, new OnTwoBtnClickListener() {
                                    @Override
                                    public void onLeftClick() {

                                    }

                                    @Override
                                    public void onRightClick() {
                                        deleteTask2(child);
                                    }
                                });
                    }
                }
            };

    /**
     * A null or empty list clears the adapter and shows the no-data layout; otherwise that layout
     * is hidden.
     */
    private void showTaskList(List<TaskListDynamicEntity.GroupEntity> taskList) {
        if (taskList == null || taskList.size() == 0) {
            adapter.setList(null);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            List<BaseNode> list = new ArrayList<>();
            for (int i = 0; i < taskList.size(); i++) {
                // 设置默认全部折叠
                TaskListDynamicEntity.GroupEntity entity = taskList.get(i);
                // Each group is reset to collapsed and unchosen on every render, so the expanded
                // state does not carry over between plans or reloads.
                entity.setExpanded(false);
                entity.setChosen(false);
                list.add(entity);
            }
            adapter.setList(list);
        }
    }

    /**
     * Does nothing before the first successful load or when the index is out of range.
     */
    private void showCurrentPlan() {
        if (plannedResults == null) {
            return;
        }
        if (currentIndex >= plannedResults.size()) {
            return;
        }
        //根据条件显示按钮状态
        leftArrow.setImageResource(currentIndex == 0 ?
                R.drawable.left_circle_disable :
                R.drawable.left_circle_enable);

        // The right arrow looks disabled on the last plan; with one plan both arrows look
        // disabled, though the pager is hidden in that case.
        rightArrow.setImageResource(currentIndex == plannedResults.size() - 1 ?
                R.drawable.right_circle_disable :
                R.drawable.right_circle_enable);

        // Shows a 1-based position, so index 0 is displayed as 1.
        currentText.setText(String.format(Locale.getDefault(),
                getString(R.string.child_product_format_label),
                currentIndex + 1));

        totalText.setText(String.format(Locale.getDefault(), getString(R.string.total_count_work_center_format_label),
                plannedResults.size()));

        ASSY_PlannedDistributionResult item = plannedResults.get(currentIndex);
        // Stored so that a header click opens this plan's details.
        processTaskId = item.getProcessTaskId();

        // Hidden here, but showTaskList shows it again when this plan has no tasks.
        noDataLayout.setVisibility(View.GONE);

        int w = ScreenUtils2.scaleSize(140);

        // Kept for the full-size preview in onProductPicClick.
        productPicUrl = item.getProductPic();

        // 图片
        OSSGlide.with(this)
                .load(item.getProductPic())
                .override(w, w)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleSize(10)))
                .placeholder(DeviceImageUtils.getSmallIcon())
                .into(productPicView);

        // 产品名称
        productNameText.setText(item.getProductName());

        // 工单编号
        orderNoText.setText(item.getOrderNo());

        // 计划编号
        planNoText.setText(item.getProcessTaskNo());

        // 状态
        String state = item.getStatus();
        // Any status other than "0" or "1", or a null status, keeps the label text and style left
        // by the previous plan.
        if (state != null) {
            switch (state) {
                case "0":
                    stateText.setText(context.getString(R.string.non_allocation));
                    stateText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
                    stateText.setTextColor(ContextCompat.getColor(context, R.color.text_color_yellow));
                    break;
                case "1":
                    // This is the same test onAssignClick uses: for example allotQty 5 and qty 5
                    // shows done in blue, and 3 of 5 shows in progress in green.
                    boolean isFinished = NumberFormatUtils.parseInt(item.getAllotQty()) >= NumberFormatUtils.parseInt(item.getQty());
                    stateText.setText(isFinished ? context.getString(R.string.done_allocation) : context.getString(R.string.allocate_ing));
                    stateText.setBackgroundResource(isFinished ? R.drawable.bg_round_rectangle_5px_trans_with_blue_border :
                            R.drawable.bg_round_rectangle_5px_trans_with_green_border);
                    stateText.setTextColor(isFinished ? ContextCompat.getColor(context, R.color.text_color_water_blue) :
                            ContextCompat.getColor(context, R.color.text_color_green));
                    break;
                default:
                    break;
            }
        }

        // 加急时显示图标
        hasteIcon.setVisibility(item.isUrgent() ? View.VISIBLE : View.GONE);

        startTimeText.setText(item.getPlanStartDate());

        // Shown again here because an empty response hides the header.
        headerLayout.setVisibility(View.VISIBLE);

        //任务列表
        showTaskList(item.getTaskList());
    }


    private void requestPlanList(boolean useCache) {
        // The cache key combines a fixed prefix with planId, so each plan has its own cached
        // response.
        Requester.request(Api.getAssembleApi().getProcessTaskByPlanId(planId))
                .generateCacheKey("ASSY_plannedDistribution", planId)
                //请求策略
                .requestStrategy(useCache ? 2 : 0)
                .subscribe(new ResponseObserver<List<ASSY_PlannedDistributionResult>>(this, getString(R.string.response_error)) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void dispose(int code, @Nullable List<ASSY_PlannedDistributionResult> result) {
                        super.dispose(code, result);
                        // On failure nothing changes: the current list, index and header stay as
                        // they were.
                        if (code < 1) {
                            return;
                        }
                        // An empty response hides the header, clears the tasks and stops the
                        // refresh animation, but leaves plannedResults and currentIndex as they
                        // were.
                        if (CollectionUtils.isEmpty(result)) {
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            //没有数据隐藏布局
                            headerLayout.setVisibility(View.GONE);
                            adapter.setList(null);
                            refreshLayout.finishRefresh();
                            return;
                        }

                        // The pager row is shown only when there are at least two process plans.
                        if (result.size() <= 1) {
                            bomHeaderLayout.setVisibility(View.GONE);
                        } else {
                            bomHeaderLayout.setVisibility(View.VISIBLE);
                        }
                        //防止currentIndex越界
                        if (currentIndex >= result.size()) {
                            currentIndex = 0;
                        }
                        //当前要显示的流程计划
                        plannedResults = result;
                        showCurrentPlan();
                    }
                }.setLoadingView(refreshLayout));

    }

    private void deleteTask2(TaskListDynamicEntity.ChildrenEntity child) {
        // The request is switched to the main thread because the callback changes the adapter and
        // the views.
        Api.getAssembleApi().deleteTask(child.getTaskNo(), "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }
                        //删除后
                        adapter.getData().remove(child);
                        adapter.notifyDataSetChanged();
                        refreshLayout.autoRefresh(false);
                        // Reports RESULT_OK so the caller knows a task was deleted.
                        setResult(Activity.RESULT_OK);
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }
}
