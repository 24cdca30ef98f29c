/*
 * Shows how a production plan is split into tasks. A header holds the product picture, the
 * quantities, the order and plan numbers, the state and the start time, and below it is a list of
 * tasks where each row can be swiped to delete. When the intent flag isMeldeTor is set, the
 * sub-plan list is fetched first, and the left and right buttons page through it, each page
 * loading that sub-plan's distribution; otherwise the distribution of planId is loaded directly.
 * Assigning opens task creation, and a tap on the header or on a task opens a detail screen; their
 * OK results reload the data and report RESULT_OK to the caller. Assign and delete only work once
 * the permission callback from initViews has set their flags.
 */
package com.belnoria.xiaozhuge.module.plan;

import android.annotation.SuppressLint;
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
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.SubPlanListEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.plan.adapter.PlanAssignRvAdapter;
import com.belnoria.xiaozhuge.module.plan.model.PlannedDistributionResult;
import com.belnoria.xiaozhuge.module.task.GF_AddTaskActivity;
import com.belnoria.xiaozhuge.module.task.GF_TaskDetailsFunctionActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import app.image.ImagePreviewBuilder;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

/**
 * 计划分配
 */
public class GF_PlanAssignActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private LinearLayout headerLayout;
    private ImageView picView;
    private ImageView hasteIcon;
    private TextView productNameView;
    private TextView plannedQtyView;
    private TextView nonAssignQtyView;
    private TextView orderNoView;
    private TextView planNoView;
    private TextView startTimeView;
    private TextView assignButton;
    private TextView stateView;
    private SwipeRecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private LinearLayout headerContent;
    private TextView assignedTaskView;
    /**
     * Picture address of the last distribution that had data, used by the full-screen preview;
     * null until such a load.
     */
    private String imageUrl;
    /**
     * Plan id from the intent; in sub-plan mode it is the parent whose sub-plans are listed,
     * otherwise it is the plan whose distribution is shown.
     */
    private String planId;
    private String plannedQty;
    /**
     * Server string for the quantity still open to assign; empty or "0" blocks assigning, and it
     * is parsed to int before being passed to other screens.
     */
    private String distributableQty;
    private String planNo;
    private PlanAssignRvAdapter adapter;
    /**
     * Set from each distribution with data and reset to false on an empty one; true makes
     * onAssignClick refuse with a toast.
     */
    private boolean testMold;
    private ImageView leftButton;
    private ImageView rightButton;
    private TextView currentView;
    private TextView totalView;
    private View childrenLayout;
    /**
     * Chooses the mode: false loads planId's distribution directly, true goes through the sub-plan
     * list and the paging buttons.
     */
    private boolean meldeTor;
    /**
     * Null until the first sub-plan response with a body; a response without a body keeps the
     * previous list.
     */
    private List<SubPlanListEntity.PlanlistEntity> subPlans;
    /**
     * Zero-based position in subPlans of the sub-plan on screen; reset to 0 only when the list
     * comes back empty.
     */
    private int childIndex = 0;
    /**
     * Id and number of the sub-plan on screen, used instead of planId and planNo for assigning and
     * plan details when meldeTor is set.
     */
    private String currentPlanId;
    private String currentPlanNo;
    /**
     * Gives each row a single red delete item on the right, 200 dp wide and as tall as the row.
     */
    private final SwipeMenuCreator swipeMenuCreator = (swipeLeftMenu, swipeRightMenu, viewType) -> {
        int width = ScreenUtils2.dpToPx(200);
        // 删除
        swipeRightMenu.addMenuItem(new SwipeMenuItem(this)
                .setBackgroundColor(R.color.bg_color_red)
                .setText(getString(R.string.delete_hint_v))
                .setTextSize(14)
                .setTextColor(ResourceUtils.getColor(R.color.text_color_white))
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
    };

    /**
     * The menu position from the bridge is not read, because the creator adds only the delete
     * item, so every click here means delete.
     */
    private final OnItemMenuClickListener swipeMenuItemClickListener = new OnItemMenuClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge bridge, final int position) {
            // 关闭侧滑菜单
            bridge.closeMenu();
            // The menu is closed before the checks, so a refused delete still leaves the row
            // closed.
            if (!deletePermitted) {
                ButtonPermissionUtils.showNoPermissionHint();
                return;
            }

            // The swipe position indexes the adapter's data directly, as the list has no header
            // rows.
            PlannedDistributionResult.TaskListEntity task = adapter.getData().get(position);
            // Suspended tasks are refused before the confirmation dialog is shown.
            if (task.isWhetherToSuspend()) {
                ToastUtils.showNormalToast(getString(R.string.hang_up_task_could_not_delete_hint));
                return;
            }

            String deleteHint = getString(R.string.confirm_delete_task);
            // Only the right button deletes; the left button just dismisses the dialog.
            showMessageDialogWithTitleCancelable(getString(R.string.hint_label), deleteHint, false, new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    deleteTask5(task);
                }

                @Override
                public void onLeftClick() {
                }
            });
        }
    };

    /**
     * Both permission flags start false and are only ever raised, by applyPermissions.
     */
    private boolean deletePermitted = false;
    private boolean assignPermitted = false;

    /**
     * Deletes a task on the server by its task number and updates the list after success.
     */
    private void deleteTask5(final PlannedDistributionResult.TaskListEntity task) {
        Api.getApi1().deleteTask(UserUtils.getKey(), task.getTaskNo(), "0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int status, @Nullable Response<Object> value) {
                        super.dispose(status, value);
                        // The base dispose runs first; a status below 1 or a missing body leaves
                        // the list as it is.
                        if (status < 1) {
                            return;
                        }
                        if (value == null) {
                            return;
                        }
                        // 处理本界面的显示
                        adapter.getData().remove(task);
                        adapter.notifyDataSetChanged();
                        refreshLayout.autoRefresh(false);
                        setResult(RESULT_OK);
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    /**
     * Syncs the paging row with subPlans. An empty or null list disables both arrows, empties the
     * task list, clears the current ids and hides the row, with no distribution request.
     */
    private void refreshChildState(boolean autoLoading) {
        if (CollectionUtils.isEmpty(subPlans)) {
            currentView.setText("");
            totalView.setText("");

            leftButton.setEnabled(false);
            rightButton.setEnabled(false);

            leftButton.setImageResource(R.drawable.left_circle_disable);
            rightButton.setImageResource(R.drawable.right_circle_disable);

            adapter.setList(null);
            currentPlanId = null;
            currentPlanNo = null;
            childIndex = 0;
            childrenLayout.setVisibility(View.GONE);
            return;
        }

        childrenLayout.setVisibility(View.VISIBLE);
        // The saved childIndex is reused, kept within the new list, so after a reload the same
        // sub-plan position stays selected.
        if (childIndex >= subPlans.size()) {
            // Example: a selected index of 4 with a new list of 3 sub-plans becomes 2, the last
            // one.
            childIndex = subPlans.size() - 1;
        }
        showPlanAt(childIndex, autoLoading);
    }

    /**
     * Every caller passes childIndex, so index and childIndex name the same position here.
     */
    private void showPlanAt(int index, boolean autoLoading) {

        if (index == 0) {
            leftButton.setImageResource(R.drawable.left_circle_disable);
            leftButton.setEnabled(false);
        } else {
            leftButton.setImageResource(R.drawable.left_circle_enable);
            leftButton.setEnabled(true);
        }

        // The right arrow is off on the last entry: with 3 sub-plans and childIndex 2, the size
        // equals 2 + 1.
        if (subPlans == null || subPlans.size() == 0 || subPlans.size() == childIndex + 1) {
            rightButton.setImageResource(R.drawable.right_circle_disable);
            rightButton.setEnabled(false);
        } else {
            rightButton.setImageResource(R.drawable.right_circle_enable);
            rightButton.setEnabled(true);
        }

        String totalText = String.format(getString(R.string.total_count_format_label), subPlans.size());
        // The shown position is one-based, so childIndex 0 is displayed as 1.
        String currentText = String.format(getString(R.string.child_product_format_label), childIndex + 1);
        currentView.setText(currentText);
        totalView.setText(totalText);

        currentPlanId = subPlans.get(index).getPlanId();
        currentPlanNo = subPlans.get(index).getPlanNo();

        // Each page change or reload of the list fetches the distribution of the selected
        // sub-plan.
        loadDistribution(autoLoading, currentPlanId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_plan_assign;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        headerLayout = findViewById(R.id.ll_header);
        picView = findViewById(R.id.iv_pic);
        hasteIcon = findViewById(R.id.iv_haste);
        productNameView = findViewById(R.id.tv_product_name);
        plannedQtyView = findViewById(R.id.tv_plan_num);
        // 分配数量区域
        nonAssignQtyView = findViewById(R.id.tv_non_assign_qty);
        orderNoView = findViewById(R.id.tv_order_no);
        planNoView = findViewById(R.id.tv_plan_no);
        startTimeView = findViewById(R.id.tv_start_time);
        assignButton = findViewById(R.id.btn_assign);
        recyclerView = findViewById(R.id.rv);
        noDataLayout = findViewById(R.id.ll_no_data);
        headerContent = findViewById(R.id.ll_header_content);
        assignedTaskView = findViewById(R.id.tv_assign_task);
        stateView = findViewById(R.id.tv_state);


        leftButton = findViewById(R.id.iv_left);
        rightButton = findViewById(R.id.iv_right2);
        currentView = findViewById(R.id.tv_current);
        totalView = findViewById(R.id.tv_total);
        childrenLayout = findViewById(R.id.ll_has_children);


        // Only pull-to-refresh is used; the whole distribution arrives in a single response.
        refreshLayout.setEnableLoadMore(false);

        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(swipeMenuItemClickListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // DividerItemDecoration takes the gap from the drawable's intrinsic height, so this
        // transparent 26 dp rectangle acts as blank space between task cards.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        ShapeDrawable dividerDrawable = new ShapeDrawable(new RectShape());
        dividerDrawable.getPaint().setColor(Color.TRANSPARENT);
        int width = ScreenUtils2.dpToPx(1080);
        int height = ScreenUtils2.dpToPx(26);
        dividerDrawable.setBounds(0, 0, width, height);
        dividerDrawable.setIntrinsicWidth(width);
        dividerDrawable.setIntrinsicHeight(height);
        dividerItemDecoration.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void initData() {
        // The adapter starts empty, and the first load passes true, so it uses a different request
        // strategy than later reloads.
        planId = getIntent().getStringExtra("planId");
        meldeTor = getIntent().getBooleanExtra("isMeldeTor", false);
        adapter = new PlanAssignRvAdapter(null);
        recyclerView.setAdapter(adapter);
        loadSubPlans(true);

    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        assignButton.setOnClickListener(this::onAssignClick);
        adapter.setOnItemClickListener(this::onTaskItemClick);
        headerContent.setOnClickListener(this::onHeaderClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        picView.setOnClickListener(this::onPicClick);

        leftButton.setOnClickListener(this::onPrevClick);
        rightButton.setOnClickListener(this::onNextClick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // After tasks are added the data is reloaded, and the change is passed on to this
                // screen's caller.
                case 1:
                    loadSubPlans(false);
                    setResult(RESULT_OK);
                    break;
                case 2:
                    // 来自计划详情界面的返回
                    if (data == null) {
                        loadSubPlans(false);
                        setResult(RESULT_OK);
                    } else {
                        setResult(RESULT_OK, data);
                        closeAct();
                    }
                    break;
                case 3:
                    // The flag defaults to false when no intent comes back, which then leads to a
                    // plain reload.
                    boolean deletePlan = data != null && data.getBooleanExtra("deletePlan", false);

                    // A deleted plan has nothing left to show here, so the screen closes with
                    // RESULT_OK.
                    if (deletePlan) {
                        setResult(RESULT_OK);
                        closeAct();
                    } else {
                        loadSubPlans(false);
                        setResult(RESULT_OK);
                    }
                    break;
                default:

                    break;
            }
        }
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Checks run in order: permission, then trial mold, then open quantity. For example, an open
     * quantity of "0" shows the no-allocation toast and nothing is opened.
     */
    private void onAssignClick(View view) {
        if (!assignPermitted) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        if (testMold) {
            ToastUtils.showNormalToast(getString(R.string.trial_mold_create_plan_can_not_assign_hint));
            return;
        }

        if (TextUtils.isEmpty(distributableQty) || "0".equals(distributableQty)) {
            ToastUtils.showNormalToast(getString(R.string.no_task_allocation_node));
            return;
        }

        Intent intent = new Intent(this, GF_AddTaskActivity.class);
        // In sub-plan mode the sub-plan on screen is assigned, not the parent plan.
        intent.putExtra("planId", meldeTor ? currentPlanId : planId);
        intent.putExtra("planNo", meldeTor ? currentPlanNo : planNo);
        intent.putExtra("cloudAllocationNum", NumberFormatUtils.parseInt(distributableQty));
        intent.putExtra("isOnlyAddTask", false);
        startActWithIntentForResult(intent, 1);
    }

    /**
     * The adapter parameter is the one the listener was set on, so this.adapter gives the same
     * data.
     */
    private void onTaskItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, GF_TaskDetailsFunctionActivity.class);
        PlannedDistributionResult.TaskListEntity task = this.adapter.getData().get(position);
        intent.putExtra("taskNo", task.getTaskNo());
        startActWithIntentForResult(intent, 3);
    }

    /**
     * Opens plan details for the plan on screen, with its quantities parsed to int; an OK result
     * returns under code 2.
     */
    private void onHeaderClick(View view) {
        Intent intent = new Intent(this, GF_PlanDetailActivity.class);
        intent.putExtra("planId", meldeTor ? currentPlanId : planId);
        intent.putExtra("cloudAllocationNum", NumberFormatUtils.parseInt(distributableQty));
        intent.putExtra("planQty", NumberFormatUtils.parseInt(plannedQty));
        startActWithIntentForResult(intent, 2);
    }

    /**
     * A pull reload passes false, unlike the first load from initData.
     */
    private void onRefresh(RefreshLayout refreshLayout2) {
        loadSubPlans(false);
    }


    /**
     * Previews the picture of the last distribution that had data, with the placeholder shown
     * while it loads.
     */
    private void onPicClick(View view) {
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(imageUrl))
                .setPlaceholder(R.drawable.ic_suliao_1080)
                .showFromView(picView);
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButtonPermissionUtils.setTextViewEnableForSubmitBtn(assignButton, false);
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        if (functionBean == null) {
            return;
        }
        final String assignId = functionBean.getPlanOrder().getAssign();

        final String deleteId = functionBean.getTaskOrder().getDelete();

        // Both permission ids are checked in one request; the callback hands the result to
        // applyPermissions.
        ButtonPermissionUtils.hasPermission(this, result -> applyPermissions(assignId, deleteId, result), assignId, deleteId);
    }

    /**
     * Only raises flags: a missing id in the result leaves that action blocked, and the assign
     * button is enabled only when it is not null.
     */
    private void applyPermissions(String assignId, String deleteId, List result) {
        if (ButtonPermissionUtils.hasPermissionInResult(assignId, result)) {
            if (assignButton != null) {
                ButtonPermissionUtils.setTextViewEnableForSubmitBtn(assignButton, true);
            }
            assignPermitted = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(deleteId, result)) {
            deletePermitted = true;
        }
    }

    private void onNextClick(View view) {
        showNextPlan();
    }

    private void onPrevClick(View view) {
        showPrevPlan();
    }

    /**
     * Moves one sub-plan forward and loads it; on the last entry, e.g. index 2 of 3, nothing
     * happens.
     */
    private void showNextPlan() {
        if (CollectionUtils.isEmpty(subPlans)) {
            return;
        }
        if (childIndex + 1 < subPlans.size()) {
            childIndex++;
            showPlanAt(childIndex, false);
        }
    }

    /**
     * Moves one sub-plan back and loads it; at index 0 nothing happens.
     */
    private void showPrevPlan() {
        if (CollectionUtils.isEmpty(subPlans)) {
            return;
        }
        if (childIndex - 1 >= 0) {
            childIndex--;
            showPlanAt(childIndex, false);
        }
    }

    /**
     * Without the flag this goes straight to the distribution of planId; otherwise the sub-plan
     * list is fetched first, and refreshChildState picks the entry and loads its distribution.
     */
    private void loadSubPlans(boolean autoLoading) {
        if (!meldeTor) {
            loadDistribution(autoLoading, planId);
        } else {
            Requester.request(Api.getApi1()
                    .subPlanList(UserUtils.getKey(), planId))
                    .subscribe(new ResponseObserver<SubPlanListEntity>(this, getString(R.string.response_error)) {
                        @Override
                        public void dispose(int status, @Nullable SubPlanListEntity entity) {
                            super.dispose(status, entity);

                            if (status < 1) {
                                return;
                            }

                            if (entity != null) {
                                // A response without a body keeps the previous list, so the
                                // selected entry is shown again.
                                subPlans = entity.getPlanlist();
                            }

                            // With no sub-plans refreshChildState makes no distribution request,
                            // so the loading shown on the refresh layout is closed here.
                            if (CollectionUtils.isEmpty(subPlans)) {
                                closeLoading();
                            }
                            refreshChildState(autoLoading);
                        }
                    }.setLoadingView(refreshLayout).setCloseLoadingStrategy(2));

        }
    }

    /**
     * Loads one plan's distribution, cached under its id, and fills the header and task list;
     * autoLoading picks strategy 2 and other loads strategy 0.
     */
    private void loadDistribution(boolean autoLoading, String id) {
        Requester.request(Api.getApi1()
                .plannedDistribution(UserUtils.getKey(), id))
                .generateCacheKey("plannedDistribution", id)
                .requestStrategy(!autoLoading ? 0 : 2)
                .subscribe(new ResponseObserver<PlannedDistributionResult>(this, getString(R.string.response_error)) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void dispose(int status, @Nullable PlannedDistributionResult value) {
                        super.dispose(status, value);
                        if (status < 1) {
                            return;
                        }

                        // By precedence, no data means a null body, or no tasks together with an
                        // empty order number and plan number; a body with no tasks but an order
                        // number still shows the header with an empty list.
                        if (value == null || (value.getTaskList() == null || value.getTaskList().size() == 0) && TextUtils.isEmpty(value.getOrderNo()) && TextUtils.isEmpty(value.getPlanNo())) {
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));

                            // Clearing the trial-mold flag keeps a value from the previous plan
                            // from blocking assigning.
                            testMold = false;
                            headerLayout.setVisibility(View.GONE);
                            adapter.setList(null);
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            // 有数据
                            testMold = value.isTestMold();

                            noDataLayout.setVisibility(View.GONE);
                            // The picture is loaded as a 140 dp square with 10 dp rounded corners.
                            int picLen = ScreenUtils2.dpToPx(140);

                            imageUrl = value.getUrl();
                            OSSGlide.with(GF_PlanAssignActivity.this)
                                    .load(value.getUrl())
                                    .override(picLen, picLen)
                                    .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dpToPx(10)))
                                    .placeholder(R.drawable.ic_suliao_yuanjiao_44)
                                    .into(picView);
                            productNameView.setText(value.getProductName());
                            plannedQtyView.setText(value.getPlannedQuantity());
                            plannedQty = value.getPlannedQuantity();
                            // Kept both as text and for onAssignClick and onHeaderClick, which
                            // parse it when opening other screens.
                            distributableQty = value.getDistributableQuantity();
                            nonAssignQtyView.setText(distributableQty);
                            orderNoView.setText(value.getOrderNo());
                            planNo = value.getPlanNo();
                            planNoView.setText(planNo);

                            /*
                             * state :状态 “0”未分配 “1”已分配 “2”下达完成”
                             */
                            String state = value.getPlanState();
                            // A null state leaves the state label as the previous load set it; "2"
                            // is matched inside default, and any other unknown value gets the
                            // green in-progress style.
                            if (state != null) switch (state) {
                                case "0":
                                    stateView.setText(GF_PlanAssignActivity.this.context.getString(R.string.non_allocation));
                                    stateView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
                                    stateView.setTextColor(ContextCompat.getColor(GF_PlanAssignActivity.this.context, R.color.text_color_yellow));
                                    break;
                                case "1":
                                    stateView.setText(GF_PlanAssignActivity.this.context.getString(R.string.done_allocation));
                                    stateView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_blue_border);
                                    stateView.setTextColor(ContextCompat.getColor(GF_PlanAssignActivity.this.context, R.color.text_color_water_blue));
                                    break;
                                default:
                                    if ("2".equals(state)) {
                                        stateView.setText(GF_PlanAssignActivity.this.context.getString(R.string.finished));
                                        stateView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
                                        stateView.setTextColor(ContextCompat.getColor(GF_PlanAssignActivity.this.context, R.color.text_color_bf));

                                    } else {
                                        stateView.setText(GF_PlanAssignActivity.this.context.getString(R.string.allocate_ing));
                                        stateView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
                                        stateView.setTextColor(ContextCompat.getColor(GF_PlanAssignActivity.this.context, R.color.bg_color_green));
                                    }
                                    break;

                            }
                            // The urgent icon shows only for urgent plans, so a plan after an
                            // urgent one hides it again.
                            hasteIcon.setVisibility(value.isUrgent() ? View.VISIBLE : View.GONE);
                            startTimeView.setText(value.getStartTime());
                            headerLayout.setVisibility(View.VISIBLE);

                            assignedTaskView.setText(value.getAssignedTask());
                            adapter.setList(value.getTaskList());
                            // Scrolls to the top so a newly selected sub-plan's tasks start from
                            // the first row.
                            recyclerView.scrollToPosition(0);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

}
