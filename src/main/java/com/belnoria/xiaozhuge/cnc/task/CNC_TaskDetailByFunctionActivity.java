/*
 * Shows one CNC task's detail screen: a header built from the task record, a pager of detail
 * fragments, and a top-right menu for edit, forward, material transfer, hang-up, delete, check or
 * reverse check, and end. loadTaskDetail stores the server's TaskDetailEntity in taskDetail, and
 * updateHeaderUi turns it into the header views plus the taskStatus and suspended fields. Those
 * two fields then decide which menu rows showMorePopup makes visible. Side requests fill
 * autoAuditParams, onlyOneOfPlan and canDeleteTask, which deleteClick and editOrder read to choose
 * between going ahead and showing a toast. Button permission flags start false and are set to true
 * by an asynchronous permission check, and each menu action checks its own flag before doing
 * anything.
 */
package com.belnoria.xiaozhuge.cnc.task;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnEditDialogClickListener;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.model.AutoAuditStatusEntity;
import com.belnoria.xiaozhuge.cnc.task.model.CanDeleteTaskEntity;
import com.belnoria.xiaozhuge.cnc.task.model.OnlyOneTaskOfPlanEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskDetailEntity;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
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

import pager.TaskDetailPagerAdapter;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import app.image.ImagePreviewBuilder;

/**
 * Reads taskNo, taskStatus, IS_EDIT and read_only from the launching intent; actions that change
 * the task report RESULT_OK back to the caller, and delete also puts an isDeletePlan extra.
 */
public class CNC_TaskDetailByFunctionActivity extends BaseOrientationActivity {
    // 订单任务页面按钮权限控制

    private TitleBar titleBar;
    private AppCompatImageView ivHaste;
    private View vLine;
    private TextView tvWorkOrder;
    private TextView tvStateDesc;
    private TextView tvHandUp;
    private AppCompatImageView ivProduct;
    private TextView tvProductName;
    private TextView tvProduceProgram;
    private TextView tvFinishQty;
    private TextView tvPlanQty;
    private TextView tvSeeWorkArt;
    /**
     * Header block with product, status and quantities; setEditMode hides it while editing.
     */
    private LinearLayout llHeader;
    private Indicator indicator;
    /**
     * setEditMode locks paging while editing, so the edit and save calls that target fragment 0
     * stay on the page the user sees.
     */
    private NoScrollViewPager viewPager;
    /**
     * Visible only in edit mode; it asks fragment 0 to save rather than calling the server itself.
     */
    private Button btnSave;

    /**
     * Starts from the IS_EDIT extra, is flipped by editOrder and is applied to the views by
     * setEditMode.
     */
    private boolean isEdit;

    /**
     * Each flag defaults to false and only checkPermissions sets it to true; nothing in this class
     * sets one back to false, and if the permission config is missing every flag stays false.
     */
    private boolean isEditPermi = false;
    private boolean isDeletePermi = false;
    private boolean isSwitchPermi = false;
    private boolean isZhuanliaoPermi = false;
    private boolean isHandUpPermi = false;
    private boolean isCheckPermi = false;
    private boolean isEndPermi = false;
    private boolean isSeeWorkArtPermi = false;

    /**
     * Hang-up flow: checks the permission and that a task is loaded, fetches the task's current
     * stop reason, shows it in an edit dialog and sends the confirmed text to hangUpTask3.
     */
    private void hangUpOrder() {
        if (ButtonPermissionUtils.showNoPermissionHint(isHandUpPermi)) return;

        if (taskDetail == null) {
            ToastUtils.showNormalToast(getString(R.string.data_error_do_not_hand_up_order));
            return;
        }
        // The stop-reason fetch runs on the IO scheduler, its result is delivered on the main
        // thread, and a loading view is shown while it runs.
        Api
                .getCncApi()
                .findStopReason(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<String>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int rspCode, @Nullable String result) {
                        // A response code below 1 counts as failure in every observer of this
                        // class; here it means no dialog is shown at all.
                        if (rspCode < 1) {
                            return;
                        }

                        // The fetched reason is pre-filled as the dialog text, and the
                        // reason_can_not_be_null string is passed as the message used for empty
                        // input.
                        DialogUtils.showNormalEditDialog(context, getString(R.string.suspend_reason),
                                getString(R.string.please_input), result, false,
                                true, getString(R.string.reason_can_not_be_null), new OnEditDialogClickListener() {
                                    @Override
                                    public void onRightClick(String inputText) {
                                        // The reason the user typed, not the pre-filled one, is
                                        // what goes to the server.
                                        hangUpTask3(taskNo, inputText);
                                    }

                                    // Cancelling leaves the task as it is; no request is made.
                                    @Override
                                    public void onLeftClick(String inputText) {

                                    }
                                });
                    }
                }.setLoadingView(getString(R.string.please_wait)));

    }

    private void backClick(View view) {
        closeAct();
    }

    /**
     * Built in initData from the same name and task number that loadTaskDetail passes to
     * generateCacheKey; deleteTask4 removes this entry after a successful delete.
     */
    private String cacheKey;
    private String taskNo;
    /**
     * Starts as the taskStatus extra and is replaced by the server's status code after each
     * successful load, or set to null when the detail is cleared; the code compares it only as the
     * strings "0" to "3".
     */
    private String taskStatus;
    private TaskDetailEntity taskDetail;
    private TaskDetailPagerAdapter adapter;
    /**
     * From the read_only extra: it hides the right title area, skips loadOnlyOneTaskOfPlan and
     * loadCanDeleteTask, and turns onMoreClick into a no-op.
     */
    private boolean readOnly;
    /**
     * These three start false and change only when their request succeeds with a non-null body, so
     * a failed request leaves the last known value in place.
     */
    private boolean autoAuditParams;
    private boolean onlyOneOfPlan;
    private boolean canDeleteTask;
    /**
     * Copied from the detail on each header update; it changes which menu rows show and blocks
     * delete.
     */
    private boolean suspended;
    /**
     * Set from the detail; it controls whether the program link is shown.
     */
    private String programId;

    /**
     * Rebuilds the header from taskDetail and refreshes taskStatus, suspended and programId from
     * it, so call it after every change to taskDetail.
     */
    @SuppressLint("SetTextI18n")
    private void updateHeaderUi() {
        // With no detail every header field is blanked, status and suspension are reset, and the
        // adapter is told there is no BOM; the method returns before the delete check is
        // requested.
        if (taskDetail == null) {
            programId = null;

            tvProduceProgram.setVisibility(View.GONE);
            ivHaste.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
            tvWorkOrder.setText(null);

            taskStatus = null;
            tvStateDesc.setText("");
            tvProductName.setText("");
            tvFinishQty.setText("");
            tvPlanQty.setText("");

            ivProduct.setImageResource(DeviceImageUtils.getSmallIcon());
            suspended = false;
            tvHandUp.setVisibility(View.GONE);
            adapter.setHaveBom(false);
            return;
        }

        // The BOM flag goes to the pager adapter before anything else in the header is set.
        adapter.setHaveBom(taskDetail.isHaveBom());
        //  显示程序单
        programId = taskDetail.getProgramId();

        // The program link needs both a non-assembly session and a non-empty program id; if either
        // fails it is hidden.
        if (!UserSession.isAssembly() && !TextUtils.isEmpty(programId)) {
            tvProduceProgram.setVisibility(View.VISIBLE);
        } else {
            tvProduceProgram.setVisibility(View.GONE);
        }

        if (taskDetail.isUrgent()) {
            ivHaste.setVisibility(View.VISIBLE);
        } else {
            ivHaste.setVisibility(View.GONE);
        }

        // Status code to label and style: "0" wait-check in yellow with a dashed border, "1"
        // check-done in yellow, "2" producing in green, "3" done with a black border.
        taskStatus = taskDetail.getStatusCode();
        if ("0".equals(taskStatus)) {
            tvStateDesc.setText(ResourceUtils.getString(R.string.task_status_wait_check));
            tvStateDesc.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            tvStateDesc.setBackgroundResource(
                    R.drawable.bg_round_rectangle_5px_trans_with_yellow_border_and_dashgap);
        } else if ("1".equals(taskStatus)) {
            tvStateDesc.setText(ResourceUtils.getString(R.string.task_status_check_done));
            tvStateDesc.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            tvStateDesc.setBackgroundResource(
                    R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
        } else if ("2".equals(taskStatus)) {
            tvStateDesc.setText(ResourceUtils.getString(R.string.produce_now));
            tvStateDesc.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
            tvStateDesc.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
        } else if ("3".equals(taskStatus)) {
            tvStateDesc.setText(ResourceUtils.getString(R.string.produce_done));
            tvStateDesc.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
            tvStateDesc.setBackgroundResource(
                    R.drawable.bg_round_rectangle_5px_trans_with_black_border);
        } else {
            // An unknown code clears only the text, so the color and background from an earlier
            // status stay on the view.
            tvStateDesc.setText(null);
        }


        // Process text is type and name joined by " | ": type "Milling" with name "Rough" gives
        // "Milling | Rough", an empty type gives just the name, and an empty name gives just the
        // type.
        String processInfo;

        if (TextUtils.isEmpty(taskDetail.getProcessType())) {
            processInfo = taskDetail.getProcessName();
        } else {
            processInfo = taskDetail.getProcessType() + (TextUtils.isEmpty(taskDetail.getProcessName()) ?
                    "" : " | " + taskDetail.getProcessName());
        }

        // The divider shows only when there is process text and the task is urgent, because it
        // separates the urgent icon from the work-order text.
        vLine.setVisibility((TextUtils.isEmpty(processInfo) || !taskDetail.isUrgent()) ? View.GONE :
                View.VISIBLE);

        tvWorkOrder.setText(processInfo);
        tvProductName.setText(taskDetail.getProductName());

        // The finished quantity comes as a number and is converted to text, while the planned
        // quantity is already a string.
        tvFinishQty.setText(String.valueOf(taskDetail.getFinishQty()));
        tvPlanQty.setText(taskDetail.getPlanQty());

        suspended = taskDetail.isWhetherToSuspend();
        // A suspended task shows the hang-up badge in place of the status label; both views share
        // the same spot, so exactly one of them is visible.
        if (suspended) {
            tvHandUp.setVisibility(View.VISIBLE);
            tvStateDesc.setVisibility(View.GONE);

        } else {
            tvHandUp.setVisibility(View.GONE);
            tvStateDesc.setVisibility(View.VISIBLE);
        }

        // The image is loaded at a square size scaled for the screen, with rounded corners and the
        // small device icon as placeholder; the full-size preview uses the same corner radius.
        int width = ScreenUtils2.scale(104);

        OSSGlide.with(context)
                .load(taskDetail.getProductPic())
                .override(width, width)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scale(10)))
                .placeholder(DeviceImageUtils.getSmallIcon())
                .into(ivProduct);
        // Read-only screens stop here and never ask whether the task can be deleted.
        if (readOnly) return;

        // Asked again after every successful header update, so canDeleteTask follows the status
        // just loaded.
        loadCanDeleteTask();
    }

    // 转单
    private void zhuandanOrder(TaskDetailEntity order) {
        // Request code 4 sends the forward result to the matching case in onActivityResult.
        Intent intent = new Intent(context, CNC_TaskForwardActivity.class);
        intent.putExtra("data", order);
        startActWithIntentForResult(intent, 4);
    }

    @Override
    public void initData() {
        // The extras are read before the adapter is built because the adapter takes the task
        // number, status and edit flag.
        taskNo = getIntent().getStringExtra("taskNo");
        taskStatus = getIntent().getStringExtra("taskStatus");
        isEdit = getIntent().getBooleanExtra("IS_EDIT", false);

        adapter = new TaskDetailPagerAdapter(context, getSupportFragmentManager(), taskNo, taskStatus, isEdit, false);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current page alive when the user swipes.
        viewPager.setOffscreenPageLimit(1);
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(0, false);

        readOnly = getIntent().getBooleanExtra("read_only", false);
        if (readOnly) {
            // Read-only mode hides the right title area, where the menu is opened from.
            titleBar.getLlRight().setVisibility(View.GONE);
        } else {
            loadOnlyOneTaskOfPlan();
        }

        loadAutoAuditStatus();
        // The key has to match the one loadTaskDetail generates, or deleteTask4 would remove a
        // different cache entry.
        cacheKey = DataCacheUtils.generateRequestCacheKey("getTaskDetailInfo", taskNo);
        // The first load passes true, which selects request strategy 2; later reloads pass false,
        // which selects strategy 0.
        reloadTask(true);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::backClick);
        titleBar.getLlRight().setOnClickListener(this::onMoreClick);
        btnSave.setOnClickListener(this::save);
        ivProduct.setOnClickListener(this::onProductPicClick);
        tvSeeWorkArt.setOnClickListener(this::seeWorkArt);
        tvProduceProgram.setOnClickListener(this::onProgramClick);
        // Uses the isEdit value that initData read from the intent; if this ran before initData,
        // isEdit would still be false.
        setEditMode(isEdit);

    }

    private void onMoreClick(View view) {
        // The menu cannot open in read-only mode or before a task has loaded, so every menu action
        // can count on a loaded task when it starts.
        if (readOnly) return;

        if (taskDetail == null) {
            ToastUtils.showNormalToast(getString(R.string.data_error_exist_try_hint));
            return;
        }

        showMorePopup(titleBar.getIvRight());
    }

    private void save(View view) {
        // The fragment does the saving; this button only starts it.
        refreshFragmentDetail();
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_task_detail_function;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        ivHaste = findViewById(R.id.iv_haste);
        vLine = findViewById(R.id.v_line);
        tvWorkOrder = findViewById(R.id.tv_work_order);
        tvStateDesc = findViewById(R.id.tv_state_desc);
        tvHandUp = findViewById(R.id.tv_hand_up);
        ivProduct = findViewById(R.id.iv_product);
        tvProductName = findViewById(R.id.tv_product_name_top);
        tvProduceProgram = findViewById(R.id.tv_produce_program);
        tvFinishQty = findViewById(R.id.tv_finish_qty);
        tvPlanQty = findViewById(R.id.tv_plan_qty);
        tvSeeWorkArt = findViewById(R.id.tv_see_work_art);
        llHeader = findViewById(R.id.ll_header);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
        btnSave = findViewById(R.id.btn_save);

        // Underlines the two text links so they look clickable.
        TextViewUtils.setUnderlineText(tvSeeWorkArt);
        TextViewUtils.setUnderlineText(tvProduceProgram);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed child screens leave the screen as it is.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // After a forward, the plan quantity is set to the finished quantity at once, before
            // the reload: finished 60 against plan 100 shows plan 60 straight away, then the
            // server data replaces it.
            case 4:// 转单
                taskDetail.setPlanQty(String.valueOf(taskDetail.getFinishQty()));
                tvPlanQty.setText(taskDetail.getPlanQty());
                reloadTask(false);
                break;
            // Request code 5 comes from changeMaterial; the task is simply reloaded.
            case 5:
                reloadTask(false);
                break;
        }
    }

    /**
     * Public reload that never clears the header on failure, because it passes reset as false.
     */
    public void reloadTask(boolean isAfresh) {
        loadTaskDetail(isAfresh, false);
    }

    /**
     * When reset is true, a failed request clears taskDetail and blanks the header; when it is
     * false, a failure keeps the old data on screen.
     */
    private void loadTaskDetail(boolean isAfresh, boolean reset) {
        Requester.request(Api.getCncApi().getTaskDetailInfo(taskNo))
                .generateCacheKey("getTaskDetailInfo", taskNo)
                .requestStrategy(isAfresh ? 2 : 0)
                .subscribe(new ResponseObserver<TaskDetailEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int rspCode, @Nullable TaskDetailEntity result) {
                        super.dispose(rspCode, result);

                        if (rspCode < 1) {
                            if (reset) {
                                taskDetail = null;
                                updateHeaderUi();
                            }
                            return;
                        }

                        // The result may be null even on success; updateHeaderUi then shows the
                        // blank header.
                        taskDetail = result;
                        updateHeaderUi();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void seeWorkArt(View view) {

        // Uses the no-argument hint and checks the flag itself, unlike the menu actions that pass
        // their flag to showNoPermissionHint.
        if (!isSeeWorkArtPermi) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        Intent intent = new Intent(context, CNC_WorkArtDataActivity.class);
        intent.putExtra("taskNo", taskNo);
        startActWithIntent(intent);
    }

    private void onProgramClick(View view) {
        // No permission check; the link is visible only when updateHeaderUi found a program id.
        Intent intent = new Intent(context, CNC_TaskProgramActivity.class);
        intent.putExtra("taskNo", taskNo);
        startActWithIntent(intent);
    }

    /**
     * Not tied to this task; the result feeds autoAuditParams, which together with status "1"
     * makes edit and delete ask for a reverse check first.
     */
    private void loadAutoAuditStatus() {
        Api
                .getCncApi()
                .getAutoAuditStatus()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<AutoAuditStatusEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int rspCode, @Nullable AutoAuditStatusEntity result) {
                        super.dispose(rspCode, result);

                        if (rspCode < 1) {
                            return;
                        }

                        if (result != null) {
                            autoAuditParams = result.isHaveParams();
                        }
                    }
                });
    }

    public void setEditMode(boolean isEdit) {
        this.isEdit = isEdit;

        // Switches the title between edit and details text.
        titleBar.getTvTitle().setText(isEdit ? R.string.edit_text : R.string.task_details_text);

        llHeader.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        indicator.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        viewPager.setNoScroll(isEdit);
        btnSave.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        // Jumps to page 0 because save and the fragment edit mode both act on fragment 0.
        if (isEdit) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * 触发碎片保存
     */
    private void refreshFragmentDetail() {
        GF_BaseFragment fragment = this.adapter.getFragment(0);
        if (fragment instanceof CNC_TaskDetailsFunctionFragment) {
            CNC_TaskDetailsFunctionFragment taskDetailsFragment = (CNC_TaskDetailsFunctionFragment) fragment;
            taskDetailsFragment.onSaveClick();
        }
    }

    /**
     * Same lookup as refreshFragmentDetail, passing the edit state down to the fragment.
     */
    private void setFragmentEditMode(boolean isEdit) {
        GF_BaseFragment fragment = this.adapter.getFragment(0);
        if (fragment instanceof CNC_TaskDetailsFunctionFragment) {
            CNC_TaskDetailsFunctionFragment taskDetailsFragment = (CNC_TaskDetailsFunctionFragment) fragment;
            taskDetailsFragment.setEditModeState(isEdit);
        }
    }

    /**
     * 显示右上角更多弹窗
     */
    private void showMorePopup(View view) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_menu_task_edit, null);
        // 按屏幕适配缩放布局
        ScreenUtils2.scaleView(contentView);
        LinearLayout llEdit = contentView.findViewById(R.id.ll_edit);
        LinearLayout llZhuandan = contentView.findViewById(R.id.ll_zhuandan);
        LinearLayout llZhuanliao = contentView.findViewById(R.id.ll_zhuanliao);
        LinearLayout llHandUp = contentView.findViewById(R.id.ll_hand_up);
        LinearLayout llDelete = contentView.findViewById(R.id.ll_delete);
        LinearLayout llCheckOrRerverse = contentView.findViewById(R.id.ll_check_or_reverse);
        TextView tvCheckOrRerverse = contentView.findViewById(R.id.tv_check_or_reverse);
        ImageView ivCheckOrRerverse = contentView.findViewById(R.id.iv_check_or_reverse);
        TextView tvEdit = contentView.findViewById(R.id.tv_edit);
        LinearLayout llEnd = contentView.findViewById(R.id.ll_end);

        // Permission only enables or disables a row's children; whether a row shows at all is
        // decided below from the status, and each click handler checks its flag again.
        ButtonPermissionUtils.setViewGroupChildEnable(llEdit, isEditPermi);
        ButtonPermissionUtils.setViewGroupChildEnable(llZhuandan, isSwitchPermi);
        ButtonPermissionUtils.setViewGroupChildEnable(llZhuanliao, isZhuanliaoPermi);
        ButtonPermissionUtils.setViewGroupChildEnable(llHandUp, isHandUpPermi);
        ButtonPermissionUtils.setViewGroupChildEnable(llDelete, isDeletePermi);
        ButtonPermissionUtils.setViewGroupChildEnable(llCheckOrRerverse, isCheckPermi);
        ButtonPermissionUtils.setViewGroupChildEnable(llEnd, isEndPermi);

        if (isEdit) {
            tvEdit.setText(getString(R.string.exit_edit));
        } else {
            tvEdit.setText(getString(R.string.edit_text));
        }

        // Example: a done task ("3") hides edit and hang-up, shows forward and material transfer,
        // and shows delete, while end shows only if it is suspended.
        if ("3".equals(taskStatus)) { // 已完工编辑不见了
            llEdit.setVisibility(View.GONE);
            llZhuandan.setVisibility(View.VISIBLE);
            llZhuanliao.setVisibility(View.VISIBLE);
            llHandUp.setVisibility(View.GONE);
        } else {
            llEdit.setVisibility(View.VISIBLE);

            // Hang-up is offered only while producing ("2").
            if ("2".equals(taskStatus)) {
                llHandUp.setVisibility(View.VISIBLE);
            } else {
                llHandUp.setVisibility(View.GONE);
            }

            // Outside status "3", forward and material transfer need a suspended task that is not
            // producing; a producing task never shows them, even when suspended.
            if (suspended && !"2".equals(taskStatus)) {
                llZhuandan.setVisibility(View.VISIBLE);
                llZhuanliao.setVisibility(View.VISIBLE);
            } else {
                llZhuandan.setVisibility(View.GONE);
                llZhuanliao.setVisibility(View.GONE);
            }
        }

        // Check for "0" and reverse check for "1" share one row, and the text and icon are
        // switched to match.
        if ("0".equals(taskStatus)) { // 待审核 显示审核
            llCheckOrRerverse.setVisibility(View.VISIBLE);
            tvCheckOrRerverse.setText(R.string.check_label);
            ivCheckOrRerverse.setImageResource(R.drawable.ic_shenghe);
        } else if ("1".equals(taskStatus)) { // 审核完毕 显示反审核
            llCheckOrRerverse.setVisibility(View.VISIBLE);
            tvCheckOrRerverse.setText(R.string.reverse_check_label);
            ivCheckOrRerverse.setImageResource(R.drawable.ic_fanshenghe);
        } else { // 其他状态 不显示审核
            llCheckOrRerverse.setVisibility(View.GONE);
        }

        // End is offered for "0", "1" and "2", and for any suspended task whatever its status.
        if ("0".equals(taskStatus)
                || "1".equals(taskStatus)
                || "2".equals(taskStatus)
                || suspended) {
            llEnd.setVisibility(View.VISIBLE);
        } else {
            llEnd.setVisibility(View.GONE);
        }

        // A producing task cannot be deleted from the menu; every other status shows the row, and
        // deleteClick makes the final decision.
        if ("2".equals(taskStatus)) {
            llDelete.setVisibility(View.GONE);
        } else {
            llDelete.setVisibility(View.VISIBLE);
        }

        // 创建 PopupWindow
        PopupWindow popupWindow = new PopupWindow(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Each row closes the popup before running its action, and the same popup instance is
        // captured by all the listeners.
        llEdit.setOnClickListener(view1 -> onEditItemClick(popupWindow, view1));
        llEnd.setOnClickListener(view1 -> onEndItemClick(popupWindow, view1));
        llZhuandan.setOnClickListener(view1 -> onZhuandanItemClick(popupWindow, view1));
        llZhuanliao.setOnClickListener(view1 -> onZhuanliaoItemClick(popupWindow, view1));
        llHandUp.setOnClickListener(view1 -> onHandUpItemClick(popupWindow, view1));
        llDelete.setOnClickListener(view1 -> onDeleteItemClick(popupWindow, view1));
        llCheckOrRerverse.setOnClickListener(view1 -> onCheckOrReverseClick(popupWindow, view1));
        popupWindow.setContentView(contentView);
        // Focusable so the popup takes touches and the back key while it is open.
        popupWindow.setFocusable(true);
        // 设置背景，使点击外部可关闭弹窗
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        // 显示弹窗
        popupWindow.showAsDropDown(view);
    }

    /**
     * Closes the menu and starts the hang-up flow.
     */
    private void onHandUpItemClick(PopupWindow popupWindow, View view) {

        popupWindow.dismiss();
        hangUpOrder();
    }

    /**
     * Closes the menu and starts the delete checks.
     */
    private void onDeleteItemClick(PopupWindow popupWindow, View view) {

        popupWindow.dismiss();
        deleteClick();
    }

    /**
     * Closes the menu and starts the check or reverse check confirmation.
     */
    private void onCheckOrReverseClick(PopupWindow popupWindow, View view) {

        popupWindow.dismiss();
        confirmCheck();
    }

    /**
     * Closes the menu and toggles edit mode.
     */
    private void onEditItemClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        editOrder();
    }

    /**
     * Closes the menu and asks to end the task.
     */
    private void onEndItemClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        endOrder();
    }


    private void onProductPicClick(View view) {
        // Opens the picture preview with the same rounded-corner size as the header image, using
        // the large icon as placeholder.
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(taskDetail == null ? null : taskDetail.getProductPic()))
                .setShapeTransformType(1)
                .setShapeCornerRadius(ScreenUtils2.scale(10))
                .setPlaceholder(DeviceImageUtils.getLargeIcon())
                .showFromView(ivProduct);
    }

    // 转单
    private void onZhuandanItemClick(PopupWindow popupWindow, View view) {
        // Closes the menu and starts the forward checks.
        popupWindow.dismiss();
        switchOrder();
    }

    // 转料
    private void onZhuanliaoItemClick(PopupWindow popupWindow, View view) {
        // Closes the menu and starts material transfer.
        popupWindow.dismiss();
        changeMaterial();
    }

    /**
     * Material transfer first loads the task details through a different API using the user key,
     * and opens the transfer screen only if that request succeeds.
     */
    private void changeMaterial() {
        if (ButtonPermissionUtils.showNoPermissionHint(isZhuanliaoPermi)) return;

        Api.getApi1()
                .getTaskDetails(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GF_TaskDetailForMaterialEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int rspCode, @Nullable GF_TaskDetailForMaterialEntity result) {
                        super.dispose(rspCode, result);

                        if (rspCode < 1) {
                            return;
                        }

                        // The transfer screen receives only the task number; request code 5 makes
                        // onActivityResult reload the task.
                        Intent intent = new Intent(context, GF_ChangeMaterialActivity.class);
                        intent.putExtra("taskNo", taskNo);
                        startActWithIntentForResult(intent, 5);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    private void switchOrder() {
        if (ButtonPermissionUtils.showNoPermissionHint(isSwitchPermi)) return;

        if (taskDetail == null) {
            ToastUtils.showNormalToast(getString(R.string.data_error_do_not_switch_order));
            return;
        }

        //  判断是否已完成工单，已完成不能转单
        if (taskDetail.getFinishQty() >= NumberFormatUtils.parseInt(taskDetail.getPlanQty())) {
            ToastUtils.showNormalToast(getString(R.string.plan_num_done_do_not_switch_order));
            return;
        }
        // 已挂起的任务转单前先弹窗确认
        if (suspended) {
            showMessageDialogCancelable(getString(R.string.hand_up_order_hint), false,
                    new OnTwoBtnClickListener() {
                        @Override
                        public void onRightClick() {
                            zhuandanOrder(taskDetail);
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    });
        } else {
            zhuandanOrder(taskDetail);
        }
    }


    /**
     * One confirmation covers both actions: status "0" means check, and any other status means
     * reverse check.
     */
    private void confirmCheck() {
        if (ButtonPermissionUtils.showNoPermissionHint(isCheckPermi)) return;

        if (taskDetail == null) {
            // With no task loaded, the toast names the action the current status points to.
            if ("0".equals(taskStatus)) {
                ToastUtils.showNormalToast(getString(R.string.data_error_do_not_check_task));
            } else {
                ToastUtils.showNormalToast(getString(R.string.data_error_do_not_reverse_check_task));
            }

            return;
        }
        String message = "0".equals(taskStatus)?getString(R.string.confirm_check_task_hint): getString(R.string.confirm_reverse_check_task_hint);
        showMessageDialogCancelable(message, false, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                // The status is read again when the user confirms, not when the dialog opens.
                if ("0".equals(taskStatus)) {
                    checkTask();
                } else {
                    reverseCheckTask();
                }
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * 反检查
     */
    private void reverseCheckTask() {
        Api
                .getCncApi()
                .taskAgainstCheck(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.reverse_check_failed_hint)) {
                    @Override
                    public void dispose(int rspCode, @Nullable Object result) {
                        super.dispose(rspCode, result);
                        if (rspCode < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.reverse_check_success_hint));
                        Intent data = new Intent();
                        setResult(RESULT_OK, data);
                        reloadTask(false);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 检查
     */
    private void checkTask() {
        Api
                .getCncApi()
                .taskCheck(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.check_failed_hint)) {
                    @Override
                    public void dispose(int rspCode, @Nullable Object result) {
                        super.dispose(rspCode, result);
                        if (rspCode < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.check_success_hint));
                        Intent data = new Intent();
                        setResult(RESULT_OK, data);
                        reloadTask(false);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }


    /**
     * Sets canDeleteTask for this task; deleteClick reads it, and it keeps its last value until a
     * later request succeeds.
     */
    private void loadCanDeleteTask() {
        Api
                .getCncApi()
                .getIsCanDeleteTask(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CanDeleteTaskEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int rspCode, @Nullable CanDeleteTaskEntity result) {
                        super.dispose(rspCode, result);

                        if (rspCode < 1) {
                            return;
                        }

                        if (result != null) {
                            canDeleteTask = result.isCanIDeleteIt();
                        }
                    }
                });
    }

    /**
     * Tells whether this is the only task of its plan; deleteClick then offers to delete the plan
     * as well.
     */
    private void loadOnlyOneTaskOfPlan() {
        Api
                .getCncApi()
                .isOnlyOneTaskOfPlan(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<OnlyOneTaskOfPlanEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int rspCode, @Nullable OnlyOneTaskOfPlanEntity result) {
                        super.dispose(rspCode, result);

                        if (rspCode < 1) {
                            return;
                        }

                        if (result != null) {
                            onlyOneOfPlan = result.isOnlyOne();
                        }
                    }
                });
    }

    /**
     * Delete decision: the server must allow it and the task must not be suspended; then
     * sole-task-of-plan decides which confirmation is shown. Otherwise a toast explains why, and a
     * checked task without auto-audit params is told to reverse check first.
     */
    private void deleteClick() {
        if (ButtonPermissionUtils.showNoPermissionHint(isDeletePermi)) return;

        // Works on a local copy of the detail, so the whole decision uses one snapshot.
        final TaskDetailEntity taskInfo = taskDetail;

        if (taskInfo == null) {
            ToastUtils.showNormalToast(getString(R.string.data_error_do_not_delete_order));
            return;
        }

        if (canDeleteTask) {
            if (suspended) {
                ToastUtils.showNormalToast(getString(R.string.hang_up_task_could_not_delete_hint));
                return;
            }
            // Uses the loaded entity's own task number rather than the taskNo field.
            final String taskNo = taskInfo.getTaskNo();

            if (onlyOneOfPlan) {
                confirmDeletePlan(taskNo);
            } else {
                confirmDeleteTask(taskNo);
            }

        } else {
            if (!autoAuditParams && "1".equals(taskStatus)) {
                ToastUtils.showNormalToast(getString(R.string.please_reverse_check_to_delete));
            } else {
                ToastUtils.showNormalToast(getString(R.string.can_not_delete_task_for_this_status_hint));
            }
        }

    }

    /**
     * Plain confirmation; confirming deletes only this task, and cancelling does nothing.
     */
    private void confirmDeleteTask(String taskNo) {
        showMessageDialogWithTitle(getString(R.string.hint_label),
                getString(R.string.confirm_delete_task),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        deleteTask4(taskNo, false);
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
    }


    private void confirmDeletePlan(String taskNo) {
        // In this dialog both buttons delete: "yes" also deletes the plan's related tasks, and
        // "no" deletes just this task.
        com.belnoria.base.widget.dialog.DialogUtils.showMsgDialog(context,
                getString(R.string.confirm_delete_plan_together),
                getString(R.string.no),
                getString(R.string.yes),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        deleteTask4(taskNo, true);
                    }

                    @Override
                    public void onLeftClick() {
                        deleteTask4(taskNo, false);
                    }
                });
    }

    /**
     * 删除任务
     *
     * @param taskNo         任务编号
     * @param deletePlanSign 是否删除计划相关的所有任务
     */
    private void deleteTask4(String taskNo, boolean deletePlanSign) {
        // The plan flag is sent as "1" or "0".
        Api
                .getCncApi()
                .deleteTask(taskNo, deletePlanSign ? "1" : "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int rspCode, @Nullable Object result) {
                        super.dispose(rspCode, result);
                        if (rspCode < 1) {
                            return;
                        }

                        // Drops the cached detail so a later open does not get the deleted task
                        // from the cache.
                        DataCacheUtils.remove(cacheKey);
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        Intent data = new Intent();
                        // Tells the caller whether the whole plan was deleted, then closes the
                        // screen.
                        data.putExtra("isDeletePlan", deletePlanSign);
                        setResult(RESULT_OK, data);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }


    /**
     * Toggles edit mode after the permission, loaded-task and reverse-check checks; the activity
     * views and fragment 0 are switched together.
     */
    private void editOrder() {
        if (ButtonPermissionUtils.showNoPermissionHint(isEditPermi)) return;

        if (taskDetail == null) {
            ToastUtils.showNormalToast(getString(R.string.data_error_do_not_edit));
            return;
        }
        if (!autoAuditParams && "1".equals(taskStatus)) {
            ToastUtils.showNormalToast(getString(R.string.please_reverse_check_to_edit));
            return;
        }

        if (isEdit) {
            isEdit = false;
            setEditMode(false);
            setFragmentEditMode(false);
            // Leaving edit mode rebuilds the header from the current detail without reloading, and
            // that also asks the delete check again unless read-only.
            updateHeaderUi();
        } else {
            isEdit = true;
            setEditMode(true);
            setFragmentEditMode(true);
        }
    }

    /**
     * Asks for confirmation before ending the task; cancelling does nothing.
     */
    private void endOrder() {
        if (ButtonPermissionUtils.showNoPermissionHint(isEndPermi)) return;

        if (taskDetail == null) {
            ToastUtils.showNormalToast(getString(R.string.data_error_do_not_end));
            return;
        }

        showMessageDialogCancelable(getString(R.string.confirm_end_order_hint), false,
                new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        endTask3();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });


    }

    /**
     * This observer overrides the dispose variant that receives the whole Response wrapper rather
     * than just its data.
     */
    private void endTask3() {
        Api.getCncApi().endTask(taskNo)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.end_failed)) {
                    @Override
                    public void dispose(int rspCode, @Nullable Response<Object> response) {
                        super.dispose(rspCode, response);
                        if (rspCode < 1) {
                            return;
                        }

                        // With no response body the screen stays open and reloads with reset, so
                        // if that reload fails the header is blanked.
                        if (response == null) {
                            loadTaskDetail(false, true);
                            return;
                        }

                        // Prefers the server's message and falls back to end_success; the screen
                        // then closes.
                        ToastUtils.showNormalToast(TextUtils.isEmpty(response.getMsg()) ?
                                getString(R.string.end_success) : response.getMsg());
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void hangUpTask3(String taskNo, String reason) {
        Api.getCncApi().hangUpTask(taskNo, reason).
                compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.hand_up_failed)) {
                    @Override
                    public void dispose(int rspCode, @Nullable Response<Object> response) {
                        super.dispose(rspCode, response);
                        if (rspCode < 1) {
                            return;
                        }

                        // The reload runs after every successful hang-up, so the header follows
                        // the server. The toast needs a Response.
                        if (response != null) {
                            // Prefers the server's message and falls back to hand_up_success;
                            // unlike ending, hanging up keeps the screen open.
                            ToastUtils.showNormalToast(TextUtils.isEmpty(response.getMsg()) ?
                                    getString(R.string.hand_up_success) : response.getMsg());
                        }

                        reloadTask(false);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    protected void initViews() {
        super.initViews();

        // 默认禁用查看工艺数据
        ButtonPermissionUtils.setImageAndTextEnable(null, tvSeeWorkArt,
                R.color.colorWhite, false);


        // With no function config the method returns here, so every permission flag stays false
        // and the work-art link stays disabled.
        PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
        if (function == null) return;

        // These local strings hide the fields of the same name; they hold the task-order
        // permission codes, which are sent to the check and also passed to the callback.
        String isEditPermi = function.getTaskOrder().getEdit();
        String isDeletePermi = function.getTaskOrder().getDelete();
        String isCheckPermi = function.getTaskOrder().getCheck();
        String isSwitchPermi = function.getTaskOrder().getForward();
        String isHandUpPermi = function.getTaskOrder().getHangup();
        String isEndPermi = function.getTaskOrder().getEnd();
        String isSeeWorkArtPermi = function.getTaskOrder().getSeeWorkArt();
        String isZhuanliaoPermi = function.getTaskOrder().getTransferMaterial();

        // The check is asynchronous: its callback passes the returned action list to
        // checkPermissions, and until then every flag is false.
        ButtonPermissionUtils.hasPermission(this,
                actionDTOS -> checkPermissions(isEditPermi, isDeletePermi, isCheckPermi, isSwitchPermi,
                        isHandUpPermi, isEndPermi, isSeeWorkArtPermi, isZhuanliaoPermi, actionDTOS),
                isEditPermi, isDeletePermi, isCheckPermi, isSwitchPermi, isHandUpPermi, isEndPermi,
                isSeeWorkArtPermi, isZhuanliaoPermi);

    }

    /**
     * Sets a flag to true for each code found in the action list; a code not found leaves its flag
     * as it was.
     */
    private void checkPermissions(String isEditPermi, String isDeletePermi, String isCheckPermi,
                                  String isSwitchPermi, String isHandUpPermi,
                                  String isEndPermi, String isSeeWorkArtPermi,
                                  String isZhuanliaoPermi, List actionDTOS) {
        if (ButtonPermissionUtils.hasPermissionInResult(isEditPermi, actionDTOS)) {
            this.isEditPermi = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(isDeletePermi, actionDTOS)) {
            this.isDeletePermi = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(isCheckPermi, actionDTOS)) {
            this.isCheckPermi = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(isSwitchPermi, actionDTOS)) {
            this.isSwitchPermi = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(isHandUpPermi, actionDTOS)) {
            this.isHandUpPermi = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(isEndPermi, actionDTOS)) {
            this.isEndPermi = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(isSeeWorkArtPermi, actionDTOS)) {
            // The work-art link is the one control enabled here directly; the menu rows read the
            // flags when the popup is built.
            ButtonPermissionUtils.setImageAndTextEnable(null, tvSeeWorkArt,
                    R.color.colorWhite, true);
            this.isSeeWorkArtPermi = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(isZhuanliaoPermi, actionDTOS)) {
            this.isZhuanliaoPermi = true;
        }
    }
}
