/*
 * Shows a paged view where each page is one entry of the detail list loaded for the plan id passed
 * in the Intent, with arrows to step between pages and a counter above them. initData reads the
 * plan id, installs an empty pager adapter and starts the load; initEvent then attaches listeners
 * to that adapter, so it needs initData to have run first. The assign permission is looked up
 * asynchronously in initViews and stored in hasAssignPermission, which both unlocks the assign
 * button and sets the adapter's expanded state. When a screen opened from here reports success,
 * the list is reloaded and RESULT_OK is passed on to the caller. If only a single page (or a
 * single task) was showing, this screen instead forwards the returned Intent and closes.
 */
package com.belnoria.xiaozhuge.cnc.plan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.meldetor.MeldeTorAssignPagerAdapter;
import app.image.ImagePreviewBuilder;

import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.plan.adapter.CNC_MeldeTorAssignAdapter;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_MeldeTorAssignDetailEntity;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.NoScrollViewPager;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;

/**
 * 物料清单分配页面
 */
public class CNC_MeldeTorAssignActivity extends BaseOrientationActivity {

    // 分配之前：只有分配权限才可以编辑
    private boolean hasAssignPermission = false;
    private TitleBar titleBar;
    private RelativeLayout headerLayout;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView currentText;
    private TextView totalText;
    private NoScrollViewPager viewPager;
    /**
     * Created in initData with no data; initEvent, onNextClick and refreshPageIndicator all
     * dereference it.
     */
    private MeldeTorAssignPagerAdapter adapter;
    private String planId;
    /**
     * Records the last position passed to refreshPageIndicator.
     */
    private int currentPosition;

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_bom_plan_assign;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        headerLayout = (RelativeLayout) findViewById(R.id.rl_bom_header);
        leftArrow = (ImageView) findViewById(R.id.iv_left_arrow);
        rightArrow = (ImageView) findViewById(R.id.iv_right_arrow);
        currentText = (TextView) findViewById(R.id.tv_current);
        totalText = (TextView) findViewById(R.id.tv_total);
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * The guard keeps the index from going below zero; refreshPageIndicator also disables this
     * arrow on the first page.
     */
    private void onPrevClick(View v) {
        int current = viewPager.getCurrentItem();
        if (current > 0) {
            viewPager.setCurrentItem(current - 1);
        }
    }

    /**
     * Stops at the last page: with 3 pages the last index is 2, so moves are allowed only from 0
     * and 1.
     */
    private void onNextClick(View v) {
        int current = viewPager.getCurrentItem();
        if (current < adapter.getCount() - 1) {
            viewPager.setCurrentItem(current + 1);
        }
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        adapter.setItemListener(new MeldeTorAssignPagerAdapter.ItemEventListener() {

            @Override
            public void onItemClick(CNC_MeldeTorAssignAdapter adapter, @NonNull View view, int position,
                                    MeldeTorAssignPagerAdapter.ItemViewHolder holder) {
                // The adapter parameter is the page's inner list adapter and shadows the field;
                // position indexes that list, while holder.entity is the page's own entry.
                CNC_MeldeTorAssignDetailEntity.ProcessTaskListEntity entity =
                        adapter.getData().get(position);
                Intent intent = new Intent(CNC_MeldeTorAssignActivity.this, CNC_ProcedurePlanDetailActivity.class);
                intent.putExtra("plan_id", entity.getProcessTaskId());
                intent.putExtra("product_id", holder.entity.getPartId());
                // Request code 3 is handled in onActivityResult, where it may close this screen.
                startActWithIntentForResult(intent, 3);
            }

            @Override
            public void onChildProductClick(MeldeTorAssignPagerAdapter.ItemViewHolder holder) {
                Intent intent = new Intent(CNC_MeldeTorAssignActivity.this, CNC_PlanDetailActivity.class);
                intent.putExtra("planId", holder.entity.getPlanId());
                intent.putExtra("read_only", false);
                // Request code 2; this screen is opened editable, with read_only set to false.
                startActWithIntentForResult(intent, 2);
            }

            @Override
            public void onImageClick(MeldeTorAssignPagerAdapter.ItemViewHolder holder, int viewId, View view) {
                // Only the picture view opens a preview; clicks on any other view id are ignored.
                if (viewId == R.id.iv_pic) {
                    ImagePreviewBuilder.fromActivity(CNC_MeldeTorAssignActivity.this)
                            .setImageItems(holder.entity.getProductPic())
                            .setPlaceholder(DeviceImageUtils.getLargeIcon())
                            .showFromView(view);
                }
            }

            @Override
            public void onItemChildClick(CNC_MeldeTorAssignAdapter adapter, @NonNull View view, int position,
                                         MeldeTorAssignPagerAdapter.ItemViewHolder holder) {
                int viewId = view.getId();
                CNC_MeldeTorAssignDetailEntity.ProcessTaskListEntity entity =
                        adapter.getData().get(position);
                if (viewId == R.id.iv_pic) {
                    ImagePreviewBuilder.fromActivity(CNC_MeldeTorAssignActivity.this)
                            .setImageItems(entity.getProductPic())
                            .setPlaceholder(DeviceImageUtils.getLargeIcon())
                            .showFromView(view);
                } else if (viewId == R.id.btn_assign) {
                    // Permission is checked before the quantity, so without it the quantity is
                    // never looked at.
                    if (!isAssignAllowed()) {
                        ButtonPermissionUtils.showNoPermissionHint();
                        return;
                    }
                    // The unallocated quantity arrives as text: for "5" the assign screen opens
                    // with cloudAllocationNum 5, while for "" or "0" a toast is shown instead.
                    if (!TextUtils.isEmpty(entity.getUnallotQty()) && !"0".equals(entity.getUnallotQty())) {
                        Intent intent = new Intent(CNC_MeldeTorAssignActivity.this, CNC_AssignTaskActivity.class);
                        intent.putExtra("planId", holder.entity.getPlanId());
                        intent.putExtra("productId", holder.entity.getPartId());
                        intent.putExtra("procedureTaskId", entity.getProcessTaskId());
                        intent.putExtra("procedure_task_no", entity.getProcessTaskNo());
                        intent.putExtra("procedureId", entity.getProcessId());
                        intent.putExtra("cloudAllocationNum", NumberFormatUtils.parseInt(entity.getUnallotQty()));
                        startActWithIntentForResult(intent, 1);
                    } else {
                        ToastUtils.showNormalToast(getString(R.string.no_task_allocation_node));
                    }
                }
            }
        });
        leftArrow.setOnClickListener(this::onPrevClick);
        rightArrow.setOnClickListener(this::onNextClick);
        // Keeps the counter and arrow states in step with swipes and with setCurrentItem calls
        // that change the page.
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                refreshPageIndicator(position);
            }
        });
    }

    /**
     * Worked example: with 3 pages at position 2, the labels are formatted with 3 (current) and 3
     * (total), the left arrow is enabled and the right arrow is disabled.
     */
    private void refreshPageIndicator(int position) {
        currentPosition = position;
        String totalFormat = getString(R.string.total_count_format_label);
        String total = String.format(totalFormat, adapter.getCount());
        String currentFormat = getString(R.string.child_product_format_label);
        String current = String.format(currentFormat, position + 1);

        currentText.setText(current);
        totalText.setText(total);
        if (position == 0) {
            leftArrow.setImageResource(R.drawable.left_circle_disable);
            leftArrow.setEnabled(false);
        } else {
            leftArrow.setImageResource(R.drawable.left_circle_enable);
            leftArrow.setEnabled(true);
        }
        // The zero-count case also disables the right arrow when nothing has loaded, since
        // position + 1 would never equal 0.
        if (adapter.getCount() == 0 || adapter.getCount() == position + 1) {
            rightArrow.setImageResource(R.drawable.right_circle_disable);
            rightArrow.setEnabled(false);
        } else {
            rightArrow.setImageResource(R.drawable.right_circle_enable);
            rightArrow.setEnabled(true);
        }
    }

    @Override
    public void initData() {
        planId = getIntent().getStringExtra("planId");
        // Starts with no data; pages appear only after loadMeldeTorDetail succeeds.
        adapter = new MeldeTorAssignPagerAdapter(null);
        // The pager needs an adapter before any load, so the empty adapter is set here and filled
        // later by setData.
        viewPager.setAdapter(adapter);
        // 针对只有查看权限的操作
        adapter.setExpanded(hasAssignPermission);
        // The view is only filled once the response arrives; until then the pager has no pages.
        loadMeldeTorDetail();
    }

    private void loadMeldeTorDetail() {
        Api.getCncApi().getMeldeTorProcessDetail(planId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<CNC_MeldeTorAssignDetailEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int resultCode, @Nullable List<CNC_MeldeTorAssignDetailEntity> response) {
                        super.dispose(resultCode, response);
                        // Only a result code of at least 1 with a non-null body counts as success;
                        // on failure the current pages are kept unchanged.
                        if (resultCode >= 1 && response != null) {
                            adapter.setData(response);
                            // The off-screen limit equals the page count, so every page stays
                            // alive: with 4 entries the limit is 4.
                            viewPager.setOffscreenPageLimit(response.size());
                            //界面顶部计数显示
                            headerLayout.setVisibility(response.size() > 1 ? View.VISIBLE : View.GONE);
                            // After every reload the pager returns to the first page.
                            viewPager.setCurrentItem(0);
                            // Called directly because setCurrentItem(0) while already on page 0
                            // does not fire onPageSelected, so the counter would otherwise show
                            // stale totals.
                            refreshPageIndicator(0);
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave both the list and this screen's result
        // untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // After an assignment the list is reloaded so the unallocated quantities are
                // current.
                loadMeldeTorDetail();
                setResult(RESULT_OK);
                break;
            case 2:
                if (data == null) {
                    loadMeldeTorDetail();
                    setResult(RESULT_OK);
                } else {
                    // With a single page there is nothing left to show here, so the child's Intent
                    // is passed up and this screen closes; with more pages the list is reloaded
                    // instead.
                    if (adapter.getData() != null && adapter.getData().size() == 1) {
                        setResult(RESULT_OK, data);
                        closeAct();
                    } else {
                        loadMeldeTorDetail();
                        setResult(RESULT_OK);
                    }
                }
                break;
            case 3:
                if (data == null) {
                    loadMeldeTorDetail();
                    setResult(RESULT_OK);
                } else {
                    // Closes only when there is exactly one page holding exactly one task; an
                    // empty or missing task list falls through to a reload.
                    if (adapter.getData() != null && adapter.getData().size() == 1
                            && !CollectionUtils.isEmpty(adapter.getData().get(0).getProcessTaskList())
                            && adapter.getData().get(0).getProcessTaskList().size() == 1) {
                        setResult(RESULT_OK, data);
                        closeAct();
                    } else {
                        loadMeldeTorDetail();
                        setResult(RESULT_OK);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        // The permission lookup below only changes state through its callback; if no function
        // configuration exists, hasAssignPermission stays false and the screen remains view-only.
        super.initViews();
        // 初始化编辑权限
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        if (functionBean == null) {
            return;
        }
        String assignPermission = functionBean
                .getPlanOrder()
                .getAssign();
        // The callback can arrive before or after initData has created the adapter, which is why
        // updateAssignPermission checks for null.
        ButtonPermissionUtils.hasPermission(this, list -> updateAssignPermission(assignPermission, list), assignPermission);
    }

    private void updateAssignPermission(String permission, List<HasInterfacePermissionEntity> permissions) {
        // Stored here so the assign button check and the adapter setup in initData both see the
        // latest answer.
        hasAssignPermission = ButtonPermissionUtils.hasPermissionInResult(permission, permissions);
        if (adapter != null) {
            adapter.setExpanded(hasAssignPermission);
        }
    }

    /**
     * Read at click time rather than cached, so a permission result that arrives late still
     * applies to later taps.
     */
    private boolean isAssignAllowed() {
        return hasAssignPermission;
    }
}
