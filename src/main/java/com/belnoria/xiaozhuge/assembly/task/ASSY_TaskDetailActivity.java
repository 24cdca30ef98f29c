/*
 * Shows one assembly task's detail screen. It reads the task number, status and edit flag from the
 * launching intent, loads the detail from the assembly API, fills the header views and hands the
 * same entity to the pager adapter. A top-right popup menu offers edit, end, switch order,
 * transfer material, hang up, delete and check or reverse check. Each menu row is shown or hidden
 * from the status string and the stopped flag, and each action is gated again by permission
 * booleans filled asynchronously by the button-permission helper. Side requests fetch auto-audit,
 * deletability and only-one-task-of-plan flags that decide which hint or dialog an action shows.
 */
package com.belnoria.xiaozhuge.assembly.task;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.image.ImagePreviewBuilder;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnEditDialogClickListener;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_HomeTaskDetailEntity;
import com.belnoria.xiaozhuge.cnc.task.model.AutoAuditStatusEntity;
import com.belnoria.xiaozhuge.cnc.task.model.CanDeleteTaskEntity;
import com.belnoria.xiaozhuge.cnc.task.model.OnlyOneTaskOfPlanEntity;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.task.GF_ChangeMaterialActivity;
import com.belnoria.xiaozhuge.module.task.model.GF_TaskDetailForMaterialEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.NoScrollViewPager;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils;

import adapter.TaskDetailPagerAdapter;

/**
 * Holds the last loaded detail in taskDetail and copies its status and stopped flag into plain
 * fields, so menu building and click guards read those fields rather than the entity.
 */
public class ASSY_TaskDetailActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private AppCompatImageView urgentIcon;

    private TextView workCenterText;
    private TextView stateText;
    private TextView handUpText;

    private AppCompatImageView productImage;
    private TextView productNameText;
    private TextView finishQtyText;
    private TextView planQtyText;
    private TextView seeWorkArtText;

    private Indicator indicator;
    private NoScrollViewPager viewPager;

    private TaskDetailPagerAdapter pagerAdapter;

    /**
     * Null until the first successful detail request; each menu action checks it and shows a toast
     * instead of acting while it is null.
     */
    private ASSY_HomeTaskDetailEntity taskDetail;
    private String taskNo;
    /**
     * Starts as the intent's taskStatus extra and is overwritten with the entity's order state on
     * every load, so guards and the menu work from the intent value until the first load lands;
     * the codes compared against are the strings 0 to 3.
     */
    private String taskStatus;
    /**
     * Copied from the entity on each load; it switches the header between the hang-up badge and
     * the state text and changes which menu rows appear.
     */
    private boolean stopped;
    /**
     * From the intent extra; when false the menu button is hidden and neither the only-one-of-plan
     * nor the can-delete request is made.
     */
    private boolean canEdit;

    /**
     * Filled by fetchAutoAuditStatus; while false, a task with status 1 is refused for edit and
     * gets the reverse-check hint on delete.
     */
    private boolean haveParams;
    /**
     * Set only after a load while canEdit is true; it stays false until the server reply arrives,
     * so an early delete tap shows a hint instead of a dialog.
     */
    private boolean canDeleteTask;
    /**
     * When true the delete flow asks whether to remove the plan as well; otherwise a plain confirm
     * is shown.
     */
    private boolean onlyOneTaskOfPlan;

    /**
     * All permission flags start false and only updatePermissionFlags sets them, so until the
     * permission callback runs every gated action shows the no-permission hint.
     */
    private boolean hasEditPermission = false;
    private boolean hasDeletePermission = false;
    private boolean hasSwitchOrderPermission = false;
    private boolean hasTransferMaterialPermission = false;
    private boolean hasHandUpPermission = false;
    private boolean hasCheckPermission = false;
    private boolean hasEndPermission = false;
    private boolean hasSeeWorkArtPermission = false;

    /**
     * Requests the detail for taskNo and, on a positive code with data, stores it, redraws the
     * header and pushes it into the pager adapter. With showDialog true and the first page being
     * the detail fragment, that fragment's refreshLayout is passed as the loading view; otherwise
     * the please-wait text is used.
     */
    public void refreshData(boolean showDialog) {
        GF_BaseFragment curFragment;
        Object tag;
        // The assignment inside the condition only runs when showDialog is true; a fragment of
        // another type at position 0 falls back to the text loader.
        if (showDialog && (curFragment = pagerAdapter.getFragmentAt(0)) instanceof ASSY_TaskDetailFragment) {
            tag = ((ASSY_TaskDetailFragment) curFragment).refreshLayout;
        } else {
            tag = null;
        }
        Api.getAssembleApi().taskDetailsDetails(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ASSY_HomeTaskDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable ASSY_HomeTaskDetailEntity data) {
                        super.dispose(code, data);
                        // Codes below 1 stop here, leaving the previous detail and header
                        // unchanged.
                        if (code < 1) {
                            return;
                        }
                        // A successful reply with null data also keeps the previous detail.
                        if (data != null) {
                            taskDetail = data;
                            updateViews();
                            // The adapter receives the same instance that was just stored in
                            // taskDetail.
                            pagerAdapter.setTaskDetail(data);
                        }
                    }
                }.setLoadingView(tag == null ? getString(R.string.please_wait) : tag));
    }

    @Override
    public int getLayoutId() {
        return R.layout.assembly_activity_task_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        urgentIcon = findViewById(R.id.iv_haste);
        workCenterText = findViewById(R.id.tv_work_center);
        stateText = findViewById(R.id.tv_state_desc);
        handUpText = findViewById(R.id.tv_hand_up);
        productImage = findViewById(R.id.iv_product);
        productNameText = findViewById(R.id.tv_product_name_top);
        finishQtyText = findViewById(R.id.tv_finish_qty);
        planQtyText = findViewById(R.id.tv_plan_qty);
        seeWorkArtText = findViewById(R.id.tv_see_work_art);

        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);

        TextViewUtils.setUnderlineText(seeWorkArtText);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onMoreClick);
        productImage.setOnClickListener(this::onProductImageClick);
        seeWorkArtText.setOnClickListener(this::onSeeWorkArtClick);
    }

    @Override
    public void initData() {
        taskNo = getIntent().getStringExtra("taskNo");
        taskStatus = getIntent().getStringExtra("taskStatus");

        pagerAdapter = new TaskDetailPagerAdapter(context, getSupportFragmentManager(), taskNo);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive when switching tabs.
        viewPager.setOffscreenPageLimit(1);
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(0, false);

        canEdit = getIntent().getBooleanExtra("canEdit", false);
        if (canEdit) {
            fetchOnlyOneTaskOfPlan();
        } else {
            // Hiding the right side removes the only entry point to the action menu for read-only
            // callers.
            titleBar.getLlRight().setVisibility(View.GONE);
        }
        fetchAutoAuditStatus();

        reloadData();
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onMoreClick(View v) {
        if (!canEdit) {
            return;
        }
        // A null detail means no load has succeeded yet, so the menu is not built from the
        // intent's status alone.
        if (taskDetail == null) {
            ToastUtils.showNormalToast(getString(R.string.data_error_exist_try_hint));
            return;
        }
        showMoreMenu(titleBar.getIvRight());
    }

    private void onProductImageClick(View v) {
        // Previews the product picture enlarged from the header image; with no detail loaded, null
        // is passed as the picture address and the large device icon is the placeholder. The
        // 10-unit corner radius matches the header image.
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(taskDetail == null ? null : taskDetail.getProductPic()))
                .setShapeTransformType(1)
                .setShapeCornerRadius(ScreenUtils.getScaleValue(10))
                .setPlaceholder(DeviceImageUtils.getLargeIcon())
                .showFromView(productImage);
    }

    private void onSeeWorkArtClick(View v) {
        // The permission is checked at tap time; the link is also drawn disabled until the
        // permission callback grants it.
        if (!hasSeeWorkArtPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        Intent intent = new Intent(context, ASSY_WorkArtDataActivity.class);
        intent.putExtra("taskNo", taskNo);
        startActWithIntent(intent);
    }

    /**
     * Inflates a fresh popup on each tap, enables each row from its permission flag, then sets
     * visibility from taskStatus and stopped. Example: status 2 and not stopped shows edit, hang
     * up and end, hides transfer, check and delete; the switch-order row has no visibility rule
     * here.
     */
    private void showMoreMenu(View v) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_menu_task_edit, null);
        ScreenUtils.scaleView(view);

        LinearLayout llEdit = view.findViewById(R.id.ll_edit);
        LinearLayout llZhuandan = view.findViewById(R.id.ll_zhuandan);
        LinearLayout llZhuanliao = view.findViewById(R.id.ll_zhuanliao);
        LinearLayout llHandUp = view.findViewById(R.id.ll_hand_up);
        LinearLayout llDelete = view.findViewById(R.id.ll_delete);
        LinearLayout llCheckOrReverse = view.findViewById(R.id.ll_check_or_reverse);
        TextView tvCheckOrReverse = view.findViewById(R.id.tv_check_or_reverse);
        ImageView ivCheckOrReverse = view.findViewById(R.id.iv_check_or_reverse);
        TextView tvEdit=view.findViewById(R.id.tv_edit);
        LinearLayout ll_end=view.findViewById(R.id.ll_end);

        // Enabling is separate from visibility, so a row without permission can still be visible;
        // the action method it calls checks the same permission flag again.
        ButtonPermissionUtils.setViewGroupChildEnable(llEdit, hasEditPermission);
        ButtonPermissionUtils.setViewGroupChildEnable(llZhuandan, hasSwitchOrderPermission);
        ButtonPermissionUtils.setViewGroupChildEnable(llZhuanliao, hasTransferMaterialPermission);
        ButtonPermissionUtils.setViewGroupChildEnable(llHandUp, hasHandUpPermission);
        ButtonPermissionUtils.setViewGroupChildEnable(llDelete, hasDeletePermission);
        ButtonPermissionUtils.setViewGroupChildEnable(llCheckOrReverse, hasCheckPermission);
        ButtonPermissionUtils.setViewGroupChildEnable(ll_end, hasEndPermission);

        // Status 3 hides edit and hang up and always shows transfer material.
        if ("3".equals(taskStatus)) {
            llEdit.setVisibility(View.GONE);
            llZhuanliao.setVisibility(View.VISIBLE);
            llHandUp.setVisibility(View.GONE);
        } else {
            llEdit.setVisibility(View.VISIBLE);

            if ("2".equals(taskStatus)) {
                llHandUp.setVisibility(View.VISIBLE);
            } else {
                llHandUp.setVisibility(View.GONE);
            }


            // Outside status 3, transfer appears only for a stopped task not in status 2; e.g.
            // stopped with status 1 shows it, stopped with status 2 does not.
            if (stopped && !"2".equals(taskStatus)) {
                llZhuanliao.setVisibility(View.VISIBLE);
            } else {
                llZhuanliao.setVisibility(View.GONE);
            }
        }

        // Status 0 turns the row into check, status 1 into reverse check; confirmCheckTask
        // re-reads taskStatus to pick the request.
        if ("0".equals(taskStatus)) {
            llCheckOrReverse.setVisibility(View.VISIBLE);
            tvCheckOrReverse.setText(R.string.check_label);
            ivCheckOrReverse.setImageResource(R.drawable.ic_shenghe);
        } else if ("1".equals(taskStatus)) {
            llCheckOrReverse.setVisibility(View.VISIBLE);
            tvCheckOrReverse.setText(R.string.reverse_check_label);
            ivCheckOrReverse.setImageResource(R.drawable.ic_fanshenghe);
        } else {
            llCheckOrReverse.setVisibility(View.GONE);
        }

        // End shows for statuses 0, 1 and 2 and for any stopped task, so a stopped task in status
        // 3 also shows it.
        if ("0".equals(taskStatus)
                || "1".equals(taskStatus)
                || "2".equals(taskStatus)||stopped) {
            ll_end.setVisibility(View.VISIBLE);
        } else {
            ll_end.setVisibility(View.GONE);
        }

        // Delete is hidden only for status 2; for other statuses canDeleteTask decides the outcome
        // after the tap.
        if("2".equals(taskStatus)){
            llDelete.setVisibility(View.GONE);
        }else{
            llDelete.setVisibility(View.VISIBLE);
        }



        // Created before the listeners so each row's lambda can capture it and dismiss it.
        final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llEdit.setOnClickListener(v2 -> onEditMenuClick(popupWindow, v2));
        ll_end.setOnClickListener(v2 -> onEndMenuClick(popupWindow, v2));
        llZhuandan.setOnClickListener(v22 -> onSwitchOrderMenuClick(popupWindow, v22));
        llZhuanliao.setOnClickListener(v23 -> onTransferMenuClick(popupWindow, v23));
        llHandUp.setOnClickListener(v24 -> onHandUpMenuClick(popupWindow, v24));
        llDelete.setOnClickListener(v25 -> onDeleteMenuClick(popupWindow, v25));
        llCheckOrReverse.setOnClickListener(v26 -> onCheckMenuClick(popupWindow, v26));
        popupWindow.setContentView(view);
        // The focusable flag and the ColorDrawable background let touches outside the popup
        // dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(v);
    }

    /**
     * Each menu handler dismisses the popup first, so it is gone even when the action only shows a
     * hint and returns.
     */
    private void onEditMenuClick(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        onEditClick();
    }

    private void onEndMenuClick(PopupWindow popupWindow, View v){
        popupWindow.dismiss();
        onEndClick();
    }

    private void onSwitchOrderMenuClick(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        switchOrder();
    }

    private void onTransferMenuClick(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        transferMaterial();
    }

    private void onHandUpMenuClick(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        showHandUpDialog();
    }

    private void onDeleteMenuClick(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        onDeleteClick();
    }

    private void onCheckMenuClick(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        confirmCheckTask();
    }

    /**
     * Requests the task's material detail through the general API with the user key; only a
     * positive code lets navigation to the change-material screen go ahead. Request code 5 makes
     * onActivityResult reload the detail on RESULT_OK.
     */
    private void transferMaterial() {
        if (ButtonPermissionUtils.showNoPermissionHint(hasTransferMaterialPermission)) {
            return;
        }
        Api.getApi1()
                .getTaskDetails(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GF_TaskDetailForMaterialEntity>(this, com.belnoria.xiaozhuge.common.utils.ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable GF_TaskDetailForMaterialEntity data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        Intent intent = new Intent(context, GF_ChangeMaterialActivity.class);
                        intent.putExtra("taskNo", taskNo);
                        startActWithIntentForResult(intent, 5);
                    }
                }.setLoadingView(com.belnoria.xiaozhuge.common.utils.ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Guards run in order: permission, loaded detail, then the auto-audit rule. Example:
     * haveParams false with status 1 shows the reverse-check-to-edit hint; haveParams true with
     * status 1 opens the editor. Request code 1 reloads the detail on RESULT_OK.
     */
    private void onEditClick() {
        if (ButtonPermissionUtils.showNoPermissionHint(hasEditPermission)) {
            return;
        }
        if (taskDetail == null) {
            ToastUtils.showNormalToast(getString(R.string.data_error_do_not_edit));
            return;
        }
        if (!haveParams && "1".equals(taskStatus)) {
            ToastUtils.showNormalToast(getString(R.string.please_reverse_check_to_edit));
            return;
        }
        Intent intent = new Intent(this, ASSY_EditTaskActivity.class);
        intent.putExtra("taskNo", taskNo);
        startActWithIntentForResult(intent, 1);
    }
    private void onEndClick() {
        if (ButtonPermissionUtils.showNoPermissionHint(hasEndPermission)) {
            return;
        }
        if (taskDetail == null) {
            ToastUtils.showNormalToast(context.getString(R.string.data_error_do_not_end));
            return;
        }
        // Only the right button ends the task; the left button just closes the dialog.
        showMessageDialogCancelable(getString(R.string.confirm_end_order_hint), false, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                requestEndTask();
            }
        });
    }

    /**
     * Loads any stored stop reason first and prefills the edit dialog with it, so hanging up again
     * starts from the previous reason. The right button passes the entered text to
     * requestHangUpTask.
     */
    private void showHandUpDialog() {
        if (ButtonPermissionUtils.showNoPermissionHint(hasHandUpPermission)) {
            return;
        }
        if (taskDetail == null) {
            ToastUtils.showNormalToast(getString(R.string.data_error_do_not_hand_up_order));
            return;
        }
        Api.getAssembleApi()
                .findStopReason(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<String>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable String data) {
                        // A failed reason lookup shows no dialog, so hanging up needs that request
                        // to succeed first.
                        if (code < 1) {
                            return;
                        }
                        DialogUtils.showNormalEditDialog(context,
                                getString(R.string.suspend_reason),
                                getString(R.string.please_input),
                                data,
                                false,
                                true,
                                getString(R.string.reason_can_not_be_null),
                                new OnEditDialogClickListener() {
                                    @Override
                                    public void onLeftClick(String inputContent) {

                                    }

                                    @Override
                                    public void onRightClick(String inputContent) {
                                        requestHangUpTask(taskNo, inputContent);
                                    }
                                });
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }


    /**
     * Redraws the header from taskDetail and refreshes taskStatus and stopped as a side effect, so
     * menu building and guards see the loaded values only after it runs. The null branch clears
     * the texts, resets status to null and stopped to false. Each non-null call with canEdit also
     * re-requests deletability, so that flag follows the latest load.
     */
    @SuppressLint("SetTextI18n")
    private void updateViews() {
        if (taskDetail == null) {
            urgentIcon.setVisibility(View.GONE);
            workCenterText.setText(null);

            taskStatus = null;
            stateText.setText("");
            productNameText.setText("");
            finishQtyText.setText("");
            planQtyText.setText("");
            productImage.setImageResource(DeviceImageUtils.getSmallIcon());
            stopped = false;
            handUpText.setVisibility(View.GONE);
        } else {
            if (taskDetail.isUrgent()) {
                urgentIcon.setVisibility(View.VISIBLE);
            } else {
                urgentIcon.setVisibility(View.GONE);
            }

            taskStatus = taskDetail.getOrderState();
            // Statuses 0 and 1 share the yellow text colour and differ only in the dashed border;
            // an unknown value clears the text but leaves the previous colour and background.
            if ("0".equals(taskStatus)) {
                stateText.setText(ResourceUtils.getString(R.string.task_status_wait_check));
                stateText.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
                stateText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border_and_dashgap);
            } else if ("1".equals(taskStatus)) {
                stateText.setText(ResourceUtils.getString(R.string.task_status_check_done));
                stateText.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
                stateText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
            } else if ("2".equals(taskStatus)) {
                stateText.setText(ResourceUtils.getString(R.string.produce_now));
                stateText.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
                stateText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
            } else if ("3".equals(taskStatus)) {
                stateText.setText(ResourceUtils.getString(R.string.produce_done));
                stateText.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
                stateText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
            } else {
                stateText.setText(null);
            }

            workCenterText.setText(taskDetail.getWorkCenterName());

            productNameText.setText(taskDetail.getProductName());
            // Complete quantity goes through String.valueOf while plan quantity is set as
            // returned; switchOrder parses both with NumberFormatUtils for its comparison.
            finishQtyText.setText(String.valueOf(taskDetail.getCompleteQty()));
            planQtyText.setText(taskDetail.getPlanQty());

            // A stopped task hides the state label and shows the hang-up badge in its place.
            stopped = taskDetail.isStoped();
            if (stopped) {
                handUpText.setVisibility(View.VISIBLE);
                stateText.setVisibility(View.GONE);
            } else {
                handUpText.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);
            }

            // The picture is loaded at 104 by 104 scaled units with a 10-unit rounded-corner
            // transform; the small device icon shows until it arrives.
            int imgSize = ScreenUtils.getScaleValue(104);
            OSSGlide.with(context)
                    .load(taskDetail.getProductPic())
                    .override(imgSize, imgSize)
                    .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils.getScaleValue(10)))
                    .placeholder(DeviceImageUtils.getSmallIcon())
                    .into(productImage);

            if (canEdit) {
                fetchCanDeleteTask();
            }
        }
    }

    /**
     * 跳转到转单页面
     */
    private void startForwardActivity(ASSY_HomeTaskDetailEntity taskDetail) {
        // Sends the task number, plan and complete quantities and product id; the result comes
        // back under request code 4.
        Intent intent = new Intent(context, ASSY_TaskForwardActivity.class);
        intent.putExtra("taskNo", taskDetail.getTaskNo());
        intent.putExtra("planQty", taskDetail.getPlanQty());
        intent.putExtra("finishQty", taskDetail.getCompleteQty());
        intent.putExtra("productId", taskDetail.getProductId());
        startActWithIntentForResult(intent, 4);
    }

    /**
     * Guards: permission, loaded detail, the single-work-center flag equal to 1, then remaining
     * quantity. Example: complete 50 and plan 50 gives 50 >= 50 and shows the plan-done hint;
     * complete 30 of 50 passes. A stopped task needs a confirmation before the forward screen
     * opens.
     */
    private void switchOrder() {
        if (ButtonPermissionUtils.showNoPermissionHint(hasSwitchOrderPermission)) {
            return;
        }
        if (taskDetail == null) {
            ToastUtils.showNormalToast(getString(R.string.data_error_do_not_switch_order));
            return;
        }
        if (!"1".equals(taskDetail.getIsreOnlyOneWorkCenter())) {
            ToastUtils.showNormalToast(getString(R.string.switch_order_on_multi_work_center_exception));
            return;
        }
        if (NumberFormatUtils.parseInt(taskDetail.getCompleteQty()) >= NumberFormatUtils.parseInt(taskDetail.getPlanQty())) {
            ToastUtils.showNormalToast(getString(R.string.plan_num_done_do_not_switch_order));
            return;
        }
        if (stopped) {
            showMessageDialogCancelable(getString(R.string.hand_up_order_hint), false, new OnTwoBtnClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    startForwardActivity(taskDetail);
                }
            });
        } else {
            startForwardActivity(taskDetail);
        }
    }

    //--------------------------------------------------------操作
    private void fetchAutoAuditStatus() {
        Api.getAssembleApi()
                .getAutoAuditStatus()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<AutoAuditStatusEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable AutoAuditStatusEntity data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        if (data != null) {
                            haveParams = data.isHaveParams();
                        }
                    }
                });
    }

    /**
     * Runs without a loading view; the server decides deletability, and onDeleteClick adds the
     * stopped check on top of it.
     */
    private void fetchCanDeleteTask() {
        Api.getAssembleApi()
                .getIsCanDeleteTask(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CanDeleteTaskEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable CanDeleteTaskEntity data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        if (data != null) {
                            canDeleteTask = data.isCanIDeleteIt();
                        }
                    }
                });
    }

    /**
     * Example: canDeleteTask true, not stopped and onlyOneTaskOfPlan true shows the yes/no plan
     * dialog. canDeleteTask false with haveParams false and status 1 shows the
     * reverse-check-to-delete hint; any other non-deletable case shows the generic status hint.
     */
    private void onDeleteClick() {
        if (ButtonPermissionUtils.showNoPermissionHint(hasDeletePermission)) {
            return;
        }
        if (taskDetail == null) {
            ToastUtils.showNormalToast(getString(R.string.data_error_do_not_delete_order));
            return;
        }
        if (canDeleteTask) {
            if (stopped) {
                ToastUtils.showNormalToast(getString(R.string.hang_up_task_could_not_delete_hint));
                return;
            }
            // The local name shadows the field; the entity's task number is what gets deleted.
            String taskNo = taskDetail.getTaskNo();
            if (onlyOneTaskOfPlan) {
                showDeleteTaskTogetherDialog(taskNo);
            } else {
                showDeleteTaskDialog(taskNo);
            }
        } else {
            if (!haveParams && "1".equals(taskStatus)) {
                ToastUtils.showNormalToast(getString(R.string.please_reverse_check_to_delete));
            } else {
                ToastUtils.showNormalToast(getString(R.string.can_not_delete_task_for_this_status_hint));
            }
        }
    }

    /**
     * Plain titled confirm; only the right button deletes, and it never removes the plan.
     */
    private void showDeleteTaskDialog(String taskNo) {
        showMessageDialogWithTitle(getString(R.string.hint_label),
                getString(R.string.confirm_delete_task),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        requestDeleteTask(taskNo, false);
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
    }

    /**
     * Both buttons delete the task: the left (no) keeps the plan, the right (yes) deletes the plan
     * too.
     */
    private void showDeleteTaskTogetherDialog(String taskNo) {
        com.belnoria.base.widget.dialog.DialogUtils.showMsgDialog(context,
                getString(R.string.confirm_delete_plan_together),
                getString(R.string.no),
                getString(R.string.yes),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        requestDeleteTask(taskNo, false);
                    }

                    @Override
                    public void onRightClick() {
                        requestDeleteTask(taskNo, true);
                    }
                });
    }

    /**
     * Sends 1 or 0 as the plan flag. On success it shows the delete-success toast, sets RESULT_OK
     * with isDeletePlan and closes the screen.
     */
    private void requestDeleteTask(String taskNo, boolean deletePlan) {
        Api.getAssembleApi()
                .deleteTask(taskNo, deletePlan ? "1" : "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        Intent intent = new Intent();
                        intent.putExtra("isDeletePlan", deletePlan);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    /**
     * Requested once from initData when canEdit is true; later reloads do not refresh it.
     */
    private void fetchOnlyOneTaskOfPlan() {
        Api.getAssembleApi()
                .isOnlyOneTaskOfPlan(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<OnlyOneTaskOfPlanEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable OnlyOneTaskOfPlanEntity data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        if (data != null) {
                            onlyOneTaskOfPlan = data.isOnlyOne();
                        }
                    }
                });
    }

    /**
     * With no detail loaded, the toast picks check or reverse-check wording from taskStatus, which
     * may still hold the intent's value. Both the confirm text and the request sent come from
     * taskStatus: 0 checks, anything else reverse-checks.
     */
    private void confirmCheckTask() {
        if (ButtonPermissionUtils.showNoPermissionHint(hasCheckPermission)) {
            return;
        }
        if (taskDetail == null) {
            if ("0".equals(taskStatus)) {
                ToastUtils.showNormalToast(getString(R.string.data_error_do_not_check_task));
            } else {
                ToastUtils.showNormalToast(getString(R.string.data_error_do_not_reverse_check_task));
            }
            return;
        }
        showMessageDialogCancelable(getString("0".equals(taskStatus) ? R.string.confirm_check_task_hint : R.string.confirm_reverse_check_task_hint),
                false,
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        // taskStatus is read again at click time, so a reload finishing while the
                        // dialog is open changes which request is sent.
                        if ("0".equals(taskStatus)) {
                            requestCheckTask();
                        } else {
                            requestReverseCheck();
                        }
                    }
                });
    }

    /**
     * On success sets RESULT_OK with an empty intent and stays on the screen, reloading the detail
     * so the status and menu follow the new state.
     */
    private void requestReverseCheck() {
        Api.getAssembleApi()
                .taskAgainstCheck(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.reverse_check_failed_hint)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.reverse_check_success_hint));
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        reloadData();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Same flow as requestReverseCheck, using the check endpoint and its success and failure
     * texts.
     */
    private void requestCheckTask() {
        Api.getAssembleApi()
                .taskCheck(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.check_failed_hint)) {
                    @Override
                    public void dispose(int code, @Nullable Object data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.check_success_hint));
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        reloadData();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Uses the dispose variant that receives the whole Response. A positive code with a response
     * shows the server message, or the end-success text when it is empty, and closes; a positive
     * code with a null response only reloads the detail.
     */
    private void requestEndTask() {
        Api.getAssembleApi()
                .endTask(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.end_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }
                        if (response == null) {
                            reloadData();
                        } else {
                            ToastUtils.showNormalToast(TextUtils.isEmpty(response.getMsg()) ? getString(R.string.end_success) : response.getMsg());
                            closeAct();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The detail reloads after every successful reply. A toast appears only when a response
     * object is present.
     */
    private void requestHangUpTask(String taskNo, String reason) {
        // The reason is sent exactly as entered in the dialog.
        Api.getAssembleApi()
                .hangUpTask(taskNo, reason)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.hand_up_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }
                        if (response != null) {
                            ToastUtils.showNormalToast(TextUtils.isEmpty(response.getMsg()) ? getString(R.string.hand_up_success) : response.getMsg());
                        }
                        reloadData();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Used after actions; passing false keeps the please-wait loader instead of the fragment's
     * refresh indicator.
     */
    private void reloadData() {
        refreshData(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                case 5:
                    reloadData();
                    break;
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButtonPermissionUtils.setImageAndTextEnable(null, seeWorkArtText, R.color.colorWhite, false);
        PermissionModal.FunctionBean bean = ButtonPermissionUtils.getFunctions();
        if (bean == null) {
            return;
        }

        String edit = bean.getTaskOrder().getEdit();
        String delete = bean.getTaskOrder().getDelete();
        String check = bean.getTaskOrder().getCheck();
        String forward = bean.getTaskOrder().getForward();
        String hangup = bean.getTaskOrder().getHangup();
        String end = bean.getTaskOrder().getEnd();
        String seeWorkArt = bean.getTaskOrder().getSeeWorkArt();
        String transferMaterial = bean.getTaskOrder().getTransferMaterial();

        // The codes are captured into the callback so updatePermissionFlags can match each one
        // against the returned list.
        ButtonPermissionUtils.hasPermission(this,
                list -> updatePermissionFlags(edit, delete, check, forward, hangup, end, seeWorkArt, transferMaterial, list),
                edit, delete, check, forward, hangup, end, seeWorkArt, transferMaterial);
    }

    /**
     * Matches each code against the result list and only ever sets flags to true, so a later
     * callback cannot revoke a permission. A granted work-art code also redraws the link as
     * enabled.
     */
    private void updatePermissionFlags(String edit, String delete, String check, String forward, String hangup, String end, String seeWorkArt, String transferMaterial, List list) {
        if (ButtonPermissionUtils.hasPermissionInResult(edit, list)) {
            hasEditPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(delete, list)) {
            hasDeletePermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(check, list)) {
            hasCheckPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(forward, list)) {
            hasSwitchOrderPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(hangup, list)) {
            hasHandUpPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(end, list)) {
            hasEndPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(seeWorkArt, list)) {
            ButtonPermissionUtils.setImageAndTextEnable(null, seeWorkArtText, R.color.colorWhite, true);
            hasSeeWorkArtPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(transferMaterial, list)) {
            hasTransferMaterialPermission = true;
        }
    }
}
