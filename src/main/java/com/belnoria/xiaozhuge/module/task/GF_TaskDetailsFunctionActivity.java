/*
 * Shows one task's details and runs the task-level actions (edit, forward, transfer material, hang
 * up, delete, check or reverse check, end) from a title-bar popup. initData reads the task number
 * and flags from the launching Intent and builds the pager through TaskDetailsPagerAdapter. It
 * then starts several independent server lookups whose answers land in shared fields such as
 * autoAudit, isOnlyOneTask, haveParams and canDeleteTask. fetchTaskDetail stores the result in
 * taskDetail, and refreshView copies orderState and suspended out of it; the popup and the action
 * handlers decide from those fields plus the can*Permission flags raised by updatePermissions.
 * Successful state changes set RESULT_OK and reload the detail without the cache, while a delete
 * closes the screen.
 */
package com.belnoria.xiaozhuge.module.task;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.image.ImagePreviewBuilder;

import bom.TaskDetailsPagerAdapter;

import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnEditDialogClickListener;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.entity.GetAutoAuditStatusEntity;
import com.belnoria.xiaozhuge.data.api.model.GetIsCanDeleteTaskResult;
import com.belnoria.xiaozhuge.data.api.model.GetIsHaveParamsOfTaskResult;
import com.belnoria.xiaozhuge.data.api.model.GetIsOnlyOneTaskOfPlanResult;
import com.belnoria.xiaozhuge.data.api.model.GetTaskDetailInfoResult;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.GF_ParamsDataOfTaskActivity;
import com.belnoria.xiaozhuge.module.cloudpan.GF_WorkArtDataActivity;
import com.belnoria.xiaozhuge.module.task.model.GF_TaskDetailForMaterialEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.NoScrollViewPager;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import permission.PermissionCallback;

/**
 * Overrides the BaseOrientationActivity hooks initView, initViews, initData and initEvent;
 * initEvent calls setEditMode, which reaches fragment 0 through pagerAdapter, so it relies on
 * initData having created the adapter first.
 */
public class GF_TaskDetailsFunctionActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private LinearLayout headerLayout;
    private ImageView hasteIcon;
    private TextView stateDesc;
    private ImageView productImage;
    private TextView productNameText;
    private TextView finishQtyText;
    private TextView planQtyText;
    private Button saveButton;
    private TextView seeWorkArtText;
    private TextView handUpText;
    private TextView seeWorkParamsText;
    private Indicator indicator;
    private NoScrollViewPager viewPager;
    /**
     * Task number from the Intent extra "taskNo"; every request and every launched screen is keyed
     * by it.
     */
    private String taskNo;
    /**
     * True while fragment 0 is in edit mode; toggled by onEditClick and onEditStateChanged, and
     * forced back to false when a reloaded task turns out to be a test-mold task.
     */
    private boolean editing = false;
    /**
     * Last detail returned by the server, or null before the first load or after a failed fetch
     * with clearOnFail; most action handlers refuse to act while it is null.
     */
    private GetTaskDetailInfoResult taskDetail;
    private TaskDetailsPagerAdapter pagerAdapter;
    /**
     * Copy of the detail's order state made by refreshView; the code tells "0", "1", "2" and "3"
     * apart, and null means no detail is shown.
     */
    private String orderState;
    /**
     * Copied from taskDetail in refreshView and reset to false when there is no detail; it blocks
     * delete, adds a confirmation before forwarding and changes which popup items appear.
     */
    private boolean suspended;
    /**
     * Built once in initData from the request name and taskNo; fetchTaskDetail reads and writes
     * the cached detail under it and doDeleteTask removes that entry.
     */
    private String cacheKey;
    /**
     * Intent extra with default true, handed only to the pager adapter.
     */
    private boolean canEditMac;
    /**
     * Set by loadHaveParams together with the visibility of the parameters link.
     */
    private boolean haveParams;
    /**
     * Whether this task is the only one in its plan; when true, delete offers to remove the plan
     * too. It stays false in read-only mode because the lookup is skipped.
     */
    private boolean isOnlyOneTask;
    /**
     * Intent extra "read_only"; it hides the popup button, skips the only-one and delete-state
     * lookups and makes onMoreClick return at once.
     */
    private boolean readOnly;
    /**
     * Server flag from loadDeleteState, asked again on each refresh with a loaded detail; while
     * false, onDeleteClick only explains why the task can't be deleted.
     */
    private boolean canDeleteTask;
    //自动审核状态
    private boolean autoAudit;
    //是否可以编辑的权限
    private boolean canEditPermission = false;
    //是否可以删除的权限
    private boolean canDeletePermission = false;
    //是否可以转单的权限
    private boolean canSwitchPermission = false;
    //是否可以转料的权限
    private boolean canMaterialPermission = false;
    //是否可以挂起的权限
    private boolean canHandUpPermission = false;
    //是否可以审核的权限
    private boolean canCheckPermission = false;
    //是否可以结束的权限
    private boolean canEndPermission = false;
    //是否可以看图的权限
    private boolean canWorkArtPermission = false;

    /**
     * Public static bridge to the private updatePermissions, so code outside this class can pass
     * the permission strings and the user's permission list back to a given instance; initViews
     * hands this activity and the same eight strings to a PermissionCallback.
     */
    public static void updatePermissionsOf(
            GF_TaskDetailsFunctionActivity taskDetailsActivity,
            String editStr, String deleteStr, String checkStr, String forwardStr, String hangStr,
            String endStr, String findImgStr, String materialStr, List<HasInterfacePermissionEntity> userPermissionList
    ) {
        taskDetailsActivity.updatePermissions(
                editStr, deleteStr, checkStr, forwardStr, hangStr, endStr, findImgStr, materialStr,
                userPermissionList);
    }

    /**
     * Checks each permission string against the list and only ever raises flags to true, never
     * lowers them, so a later call with a smaller list leaves earlier grants in place. Only the
     * work-art permission also changes the UI right away, re-enabling the link that initViews
     * disabled; the other flags are read when the popup is built or an action is tapped.
     */
    private void updatePermissions(String editStr, String deleteStr,
                                   String checkStr, String forwardStr,
                                   String hangStr, String endStr, String findImgStr,
                                   String materialStr, List<HasInterfacePermissionEntity> userPermissionList) {
        if (ButtonPermissionUtils.hasPermissionInResult(editStr, userPermissionList)) {
            canEditPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(deleteStr, userPermissionList)) {
            canDeletePermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(checkStr, userPermissionList)) {
            canCheckPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(forwardStr, userPermissionList)) {
            canSwitchPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(hangStr, userPermissionList)) {
            canHandUpPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(endStr, userPermissionList)) {
            canEndPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(findImgStr, userPermissionList)) {
            ButtonPermissionUtils
                    .setImageAndTextEnable(null,
                            seeWorkArtText, R.color.colorWhite,
                            true);
            canWorkArtPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(materialStr, userPermissionList)) {
            canMaterialPermission = true;
        }
    }


    /**
     * The work-art link is disabled up front and is re-enabled only through updatePermissions.
     * When no function configuration is available the method returns early and every
     * can*Permission flag keeps its false default, so all popup items are shown disabled.
     */
    @Override
    protected void initViews() {
        super.initViews();

        ButtonPermissionUtils.setImageAndTextEnable(null,
                seeWorkArtText, R.color.colorWhite, false);

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }
        String editStr = functions.getTaskOrder().getEdit();
        String deleteStr = functions.getTaskOrder().getDelete();
        String checkStr = functions.getTaskOrder().getCheck();
        String forwardStr = functions.getTaskOrder().getForward();
        String hangStr = functions.getTaskOrder().getHangup();
        String endStr = functions.getTaskOrder().getEnd();
        String findImgStr = functions.getTaskOrder().getSeeWorkArt();
        String materialStr = functions.getTaskOrder().getTransferMaterial();
        // The callback gets this activity and the eight strings in the order updatePermissions
        // takes them: edit, delete, check, forward, hang-up, end, see work art, transfer material.
        PermissionCallback callback = new PermissionCallback(this, editStr, deleteStr,
                checkStr, forwardStr, hangStr, endStr, findImgStr, materialStr);
        ButtonPermissionUtils
                .hasPermission(this, callback, editStr, deleteStr, checkStr, forwardStr, hangStr,
                        endStr, findImgStr, materialStr);
    }

    /**
     * Fetches the auto-audit setting, which gates editing and changes the delete message for tasks
     * in state "1". Until it arrives, or if it fails, autoAudit stays false, so a task in state
     * "1" is treated as needing a reverse check before it can be edited.
     */
    private void loadAutoAudit() {
        Api.getApi1().getAutoAuditStatus(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GetAutoAuditStatusEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int state,
                                        @Nullable GetAutoAuditStatusEntity responseData) {
                        super.dispose(state, responseData);
                        // In every observer here a state below 1 is the failure case; the field
                        // then keeps its previous value.
                        if (state < 1) {
                            return;
                        }
                        if (responseData != null) {
                            autoAudit = responseData.isHaveParams();
                        }
                    }
                });
    }

    /**
     * Switches the screen between viewing and editing: editing hides the header, the popup button
     * and the indicator and shows Save. The popup button also stays hidden in read-only mode
     * whatever the mode is. pagerAdapter must already exist, and fragment 0 is null-checked
     * because the adapter may not have created it yet.
     */
    private void setEditMode(boolean edit) {
        titleBar.getLlRight()
                .setVisibility(edit || readOnly ? View.GONE : View.VISIBLE);
        headerLayout.setVisibility(edit ? View.GONE : View.VISIBLE);
        if (edit) {
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.GONE);
        }
        viewPager.setNoScroll(!edit);
        indicator.setVisibility(edit ? View.GONE : View.VISIBLE);
        // Only fragment 0 is told about the mode; the other pages are not.
        GF_TaskDetailsFunctionFragment fragment = (GF_TaskDetailsFunctionFragment) pagerAdapter.getFragment(0);
        if (fragment != null) {
            fragment.setEditMode(edit);
        }
    }

    /**
     * 页面刷新
     */
    public void onEditStateChanged(boolean isEdit) {
        // Entry point for callers outside this class to report an edit-state change. RESULT_OK
        // tells the launching screen that something changed, then the mode is applied and the
        // detail is reloaded bypassing the cache.
        setResult(RESULT_OK);
        editing = isEdit;
        setEditMode(isEdit);
        loadTaskDetail(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_task_details_function;
    }

    @Override
    public void initData() {
        taskNo = this.getIntent().getStringExtra("taskNo");
        editing = this.getIntent().getBooleanExtra("isEdit", false);
        canEditMac = this.getIntent().getBooleanExtra("canEditMac", true);
        // The adapter receives taskNo, the initial edit flag from "isEdit" (default false) and
        // canEditMac, so its pages are built for the same task and mode.
        pagerAdapter = new TaskDetailsPagerAdapter(this, getSupportFragmentManager(), taskNo,
                editing, canEditMac);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(0, false);
        // The lookups started from here run independently and may finish in any order. Each one
        // sets only its own field, and handlers that read those fields see the false default until
        // the answer arrives.
        loadHaveParams();
        readOnly = this.getIntent().getBooleanExtra("read_only", false);
        // Read-only hides the popup button at once and skips the only-one lookup.
        if (readOnly) {
            titleBar.getLlRight().setVisibility(View.GONE);
        } else {
            loadOnlyOneTask();
        }
        loadAutoAudit();
        // The key has to be set before loadTaskDetail, which hands it to Requester.
        this.cacheKey = DataCacheUtils.generateRequestCacheKey("getTaskDetailInfo", taskNo);
        // Only this first load passes useCache as true (request strategy 2); every later reload
        // calls loadTaskDetail(false), which uses strategy 0.
        loadTaskDetail(true);
    }

    /**
     * Shows the parameters link only when the server reports parameters for this task; on failure
     * or a null body the link keeps the visibility the layout gave it.
     */
    private void loadHaveParams() {
        Api.getApi1().getIsHaveParamsOfTask(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(
                        new ResponseObserver<GetIsHaveParamsOfTaskResult>(this,
                                getString(R.string.response_error)) {
                            @Override
                            public void dispose(int state,
                                                @Nullable GetIsHaveParamsOfTaskResult
                                                        responseData) {
                                super.dispose(state, responseData);
                                if (state < 1) {
                                    return;
                                }
                                if (responseData != null) {
                                    haveParams = responseData.isHaveParams();
                                    if (haveParams) {
                                        seeWorkParamsText.setVisibility(View.VISIBLE);
                                    } else {
                                        seeWorkParamsText.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
    }

    private void loadOnlyOneTask() {
        Api.getApi1().getIsOnlyOneTaskOfPlan(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GetIsOnlyOneTaskOfPlanResult>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int state,
                                        @Nullable GetIsOnlyOneTaskOfPlanResult
                                                responseData) {
                        super.dispose(state, responseData);
                        if (state < 1) {
                            return;
                        }
                        if (responseData != null) {
                            isOnlyOneTask = responseData.isOnlyOne();
                        }
                    }
                });
    }


    /**
     * Wires the title bar, buttons and page changes, then applies the initial edit flag read from
     * the Intent.
     */
    @Override
    public void initEvent() {

        titleBar.getLlLeft()
                .setOnClickListener(this::onBackClick);
        titleBar.getLlRight()
                .setOnClickListener(this::onMoreClick);
        saveButton.setOnClickListener(this::onSaveClick);
        productImage.setOnClickListener(this::onProductImageClick);
        seeWorkArtText.setOnClickListener(this::onWorkArtClick);
        seeWorkParamsText.setOnClickListener(this::onParamsClick);
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The popup button belongs only on page 0 and never in read-only mode.
                if (position == 0 && !readOnly) {
                    titleBar.getLlRight().setVisibility(View.VISIBLE);
                } else {
                    titleBar.getLlRight().setVisibility(View.GONE);
                }
            }
        });
        // Needs pagerAdapter from initData, since setEditMode reaches fragment 0 through it.
        setEditMode(editing);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        headerLayout = findViewById(R.id.ll_header);
        hasteIcon = findViewById(R.id.iv_haste);
        stateDesc = findViewById(R.id.tv_state_desc);
        productImage = findViewById(R.id.iv_product);
        productNameText = findViewById(R.id.tv_product_name_top);
        finishQtyText = findViewById(R.id.tv_finish_qty);
        planQtyText = findViewById(R.id.tv_plan_qty);
        saveButton = findViewById(R.id.btn_save);
        seeWorkArtText = findViewById(R.id.tv_see_work_art);
        handUpText = findViewById(R.id.tv_hand_up);
        seeWorkParamsText = findViewById(R.id.tv_see_work_params);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
        TextViewUtils.setUnderlineText(seeWorkArtText);
        TextViewUtils.setUnderlineText(seeWorkParamsText);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * The popup's items depend on orderState and suspended, which only mean something once
     * taskDetail has loaded, so the menu is refused before that.
     */
    private void onMoreClick(View view) {
        if (readOnly) {
            return;
        }
        if (taskDetail == null) {
            ToastUtils.showNormalToast(getString(R.string.data_error_exist_try_hint));
            return;
        }
        showMoreMenu(titleBar.getIvRight());
    }

    /**
     * Saving is delegated to fragment 0's onSaveClick.
     */
    private void onSaveClick(View view) {
        refreshFragment();
    }

    /**
     * Opens the image preview from productImage with the detail's product picture, or with null
     * when nothing is loaded.
     */
    private void onProductImageClick(View view) {
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(taskDetail == null ? null : taskDetail.getProductPic()))
                .setShapeTransformType(1)
                .setShapeCornerRadius(ScreenUtils2.scaleValue(10))
                .setPlaceholder(R.drawable.ic_suliao_1080)
                .showFromView(productImage);
    }


    /**
     * Requires canWorkArtPermission, which only updatePermissions can set.
     */
    private void onWorkArtClick(View view) {
        if (!canWorkArtPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        Intent intent = new Intent(context, GF_WorkArtDataActivity.class);
        intent.putExtra("taskNo", taskNo);
        startActWithIntent(intent);
    }

    private void onParamsClick(View view) {
        Intent intent = new Intent(context, GF_ParamsDataOfTaskActivity.class);
        intent.putExtra("taskNo", taskNo);
        startActWithIntent(intent);
    }

    /**
     * Hang-up flow: permission check, loaded detail, then the current stop reason is fetched so
     * the reason dialog opens pre-filled with it. The right button passes the typed text to
     * doHangUpTask; the left button does nothing.
     */
    private void onHandUpClick() {
        if (ButtonPermissionUtils.showNoPermissionHint(canHandUpPermission)) {
            return;
        }
        if (taskDetail == null) {
            ToastUtils.showNormalToast(getString(R.string.data_error_do_not_hand_up_order));
            return;
        }
        Api.getApi1().findStopReason(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<String>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int state,
                                        @Nullable String originResponse) {
                        if (state < 1) {
                            return;
                        }
                        DialogUtils.showNormalEditDialog(context,
                                getString(R.string.suspend_reason),
                                getString(R.string.please_input),
                                originResponse,
                                false, true,
                                getString(R.string.reason_can_not_be_null),
                                new OnEditDialogClickListener() {
                                    @Override
                                    public void onLeftClick(String s) {
                                    }

                                    @Override
                                    public void onRightClick(String s) {
                                        doHangUpTask(taskNo, s);
                                    }
                                });
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 挂起工单操作
     *
     * @param taskNo 任务编号
     * @param reason 原因
     */
    private void doHangUpTask(String taskNo, String reason) {
        Api.getApi1().hangUpTask(UserUtils.getKey(), taskNo, reason)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.hand_up_failed)) {
                    @Override
                    public void dispose(int state, @Nullable Response<Object> response) {
                        super.dispose(state, response);
                        if (state < 1) {
                            return;
                        }
                        // The message toast needs a response body. The result flag and the reload
                        // run after every successful hang-up, so the header follows the server.
                        if (response != null) {
                            ToastUtils.showNormalToast(TextUtils.isEmpty(response.getMsg()) ?
                                    getString(R.string.hand_up_success) : response.getMsg());
                        }
                        setResult(RESULT_OK);
                        loadTaskDetail(false);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * End flow: permission check, loaded detail, then a confirmation dialog in which only the
     * right button proceeds to doEndTask.
     */
    private void onEndClick() {
        if (ButtonPermissionUtils.showNoPermissionHint(canEndPermission)) {
            return;
        }
        if (taskDetail == null) {
            ToastUtils.showNormalToast(getString(R.string.data_error_do_not_end));
            return;
        }
        showMessageDialogCancelable(getString(R.string.confirm_end_order_hint),
                false, new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        doEndTask();
                    }
                });
    }

    /**
     * 结束工单操作
     */
    private void doEndTask() {
        // A success with a body toasts the server message, or the default text when that message
        // is empty, and closes the screen. A success without a body does not close it; it
        // refetches with clearOnFail, so if that fetch fails the header is blanked instead of
        // showing the old state.
        Api.getApi1().endTask(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.end_failed)) {
                    @Override
                    public void dispose(int state, @Nullable Response<Object> response) {
                        super.dispose(state, response);
                        if (state < 1) {
                            return;
                        }
                        if (response == null) {
                            fetchTaskDetail(false, true);
                        } else {
                            ToastUtils.showNormalToast(
                                    TextUtils.isEmpty(response.getMsg()) ?
                                            getString(R.string.end_success) :
                                            response.getMsg()
                            );
                            closeAct();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Checks run in this order: permission, loaded detail, state "1" without auto audit, then
     * test-mold tasks. Example: orderState "1" with autoAudit false stops with the reverse-check
     * hint, while the same task with autoAudit true can be edited.
     */
    private void onEditClick() {
        if (ButtonPermissionUtils.showNoPermissionHint(canEditPermission)) {
            return;
        }
        if (taskDetail == null) {
            ToastUtils.showNormalToast(getString(R.string.data_error_do_not_edit));
            return;
        }
        if (!autoAudit && "1".equals(orderState)) {
            ToastUtils.showNormalToast(getString(R.string.please_reverse_check_to_edit));
            return;
        }
        if (taskDetail.isTestMold()) {
            ToastUtils.showNormalToast(getString(R.string.trial_mold_create_task_can_not_edit_hint));
            return;
        }
        // Leaving edit mode calls refreshView so the header, hidden while editing, is redrawn from
        // the stored taskDetail.
        if (editing) {
            editing = false;
            setEditMode(editing);
            refreshView();
        } else {
            editing = true;
            setEditMode(editing);
        }
    }

    /**
     * Example: with canDeleteTask true and the task not suspended, it asks for confirmation,
     * offering to remove the plan as well when isOnlyOneTask is true. With canDeleteTask false,
     * orderState "1" and autoAudit false give the reverse-check hint; any other state, or
     * autoAudit true, gives the generic status hint.
     */
    private void onDeleteClick() {
        if (ButtonPermissionUtils.showNoPermissionHint(canDeletePermission)) {
            return;
        }
        if (taskDetail == null) {
            ToastUtils.showNormalToast((getString(R.string.data_error_do_not_delete_order)));
            return;
        }
        if (taskDetail.isTestMold()) {
            ToastUtils.showNormalToast(
                    getString(R.string.trial_mold_create_task_can_not_delete_hint));
            return;
        }
        if (canDeleteTask) {
            if (suspended) {
                ToastUtils.showNormalToast(
                        getString(R.string.hang_up_task_could_not_delete_hint));
                return;
            }
            // Uses the task number from the loaded detail, not the taskNo from the Intent.
            String taskNo = taskDetail.getTaskNumber();
            if (isOnlyOneTask) {
                showDeletePlanDialog(taskNo);
            } else {
                showDeleteTaskDialog(taskNo);
            }
        } else if (autoAudit || !"1".equals(orderState)) {
            ToastUtils.showNormalToast(getString(R.string.can_not_delete_task_for_this_status_hint));
        } else {
            ToastUtils.showNormalToast(getString(R.string.please_reverse_check_to_delete));
        }
    }

    private void showDeleteTaskDialog(final String taskNo) {
        showMessageDialogWithTitle(getString(R.string.hint_label),
                getString(R.string.confirm_delete_task), new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        doDeleteTask(taskNo, false);
                    }
                });
    }

    /**
     * Both buttons delete the task; only the right one ("yes") also removes the plan.
     */
    private void showDeletePlanDialog(final String taskNo) {
        DialogUtils.showMsgDialog(context,
                getString(R.string.confirm_delete_plan_together),
                getString(R.string.no),
                getString(R.string.yes),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        doDeleteTask(taskNo, false);
                    }

                    @Override
                    public void onRightClick() {
                        doDeleteTask(taskNo, true);
                    }
                });
    }

    /**
     * The action follows orderState: "0" checks and anything else reverse-checks, while the popup
     * shows this item only for "0" and "1". The message for a missing detail also follows
     * orderState, which is null after a cleared refresh, so that case gets the reverse-check
     * wording.
     */
    private void onCheckClick() {
        if (ButtonPermissionUtils.showNoPermissionHint(canCheckPermission)) {
            return;
        }
        if (taskDetail == null) {
            if ("0".equals(orderState)) {
                ToastUtils.showNormalToast(getString(R.string.data_error_do_not_check_task));
            } else {
                ToastUtils.showNormalToast(getString(R.string.data_error_do_not_reverse_check_task));
            }
            return;
        }
        showMessageDialogCancelable(getString("0".equals(orderState) ?
                        R.string.confirm_check_task_hint : R.string.confirm_reverse_check_task_hint),
                false, new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        if ("0".equals(orderState)) {
                            doCheckTask();
                        } else {
                            doReverseCheck();
                        }
                    }
                });
    }

    /**
     * 审核工单操作
     */
    private void doCheckTask() {
        // After a successful check the caller is told through RESULT_OK, and the detail is
        // reloaded without the cache so orderState and the popup follow the server.
        Api.getApi1().taskCheck(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.check_failed_hint)) {
                    @Override
                    public void dispose(int state, @Nullable Object responseData) {
                        super.dispose(state, responseData);
                        if (state < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.check_success_hint));
                        setResult(RESULT_OK);
                        loadTaskDetail(false);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 反审核工单操作
     */
    private void doReverseCheck() {
        // Works like doCheckTask, but calls the reverse-check endpoint and shows its own messages.
        Api.getApi1().taskAgainstCheck(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.reverse_check_failed_hint)) {
                    @Override
                    public void dispose(int state, @Nullable Object o) {
                        super.dispose(state, o);
                        if (state < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(
                                getString(R.string.reverse_check_success_hint));
                        setResult(RESULT_OK);
                        loadTaskDetail(false);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Builds a new popup on every open, so the items always reflect the current fields. Permission
     * flags only enable or disable items; whether an item is visible comes from orderState and
     * suspended.
     */
    private void showMoreMenu(View anchor) {
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.pop_menu_task_edit, null);
        ScreenUtils2.scaleView(contentView);
        LinearLayout llEdit = contentView.findViewById(R.id.ll_edit);
        LinearLayout llSwitch = contentView.findViewById(R.id.ll_zhuandan);
        LinearLayout llMaterial = contentView.findViewById(R.id.ll_zhuanliao);
        LinearLayout llHandUp = contentView.findViewById(R.id.ll_hand_up);
        LinearLayout llDelete = contentView.findViewById(R.id.ll_delete);
        LinearLayout llCheck = contentView.findViewById(R.id.ll_check_or_reverse);
        TextView tvCheck = contentView.findViewById(R.id.tv_check_or_reverse);
        ImageView ivCheck = contentView.findViewById(R.id.iv_check_or_reverse);
        TextView tvEdit = contentView.findViewById(R.id.tv_edit);
        LinearLayout llEnd = contentView.findViewById(R.id.ll_end);

        ButtonPermissionUtils.setViewGroupChildEnable(llEdit, canEditPermission);
        ButtonPermissionUtils.setViewGroupChildEnable(llSwitch, canSwitchPermission);
        ButtonPermissionUtils.setViewGroupChildEnable(llMaterial, canMaterialPermission);
        ButtonPermissionUtils.setViewGroupChildEnable(llHandUp, canHandUpPermission);
        ButtonPermissionUtils.setViewGroupChildEnable(llDelete, canDeletePermission);
        ButtonPermissionUtils.setViewGroupChildEnable(llCheck, canCheckPermission);
        ButtonPermissionUtils.setViewGroupChildEnable(llEnd, canEndPermission);

        if (editing) {
            tvEdit.setText(getString(R.string.exit_edit));
        } else {
            tvEdit.setText(getString(R.string.edit_text));
        }
        // Examples: "3" shows forward and material and hides edit and hang-up; "2" shows edit and
        // hang-up and hides forward and material; "0" while suspended shows edit, forward and
        // material. Suspension adds forward and material in every state except "2".
        if ("3".equals(orderState)) {

            llEdit.setVisibility(View.GONE);
            llSwitch.setVisibility(View.VISIBLE);
            llMaterial.setVisibility(View.VISIBLE);
            llHandUp.setVisibility(View.GONE);
        } else {
            llEdit.setVisibility(View.VISIBLE);
            if ("2".equals(orderState)) {
                llHandUp.setVisibility(View.VISIBLE);
            } else {
                llHandUp.setVisibility(View.GONE);
            }
            if (suspended && !"2".equals(orderState)) {
                llSwitch.setVisibility(View.VISIBLE);
                llMaterial.setVisibility(View.VISIBLE);
            } else {
                llSwitch.setVisibility(View.GONE);
                llMaterial.setVisibility(View.GONE);
            }
        }
        // Check is shown for "0" and reverse check for "1" in the same item; onCheckClick picks
        // the call from orderState again when it is tapped.
        if ("0".equals(orderState)) {
            llCheck.setVisibility(View.VISIBLE);
            tvCheck.setText(R.string.check_label);
            ivCheck.setImageResource(R.drawable.ic_shenghe);
        } else if ("1".equals(orderState)) {
            llCheck.setVisibility(View.VISIBLE);
            tvCheck.setText(R.string.reverse_check_label);
            ivCheck.setImageResource(R.drawable.ic_fanshenghe);
        } else {
            llCheck.setVisibility(View.GONE);
        }
        // End is offered for "0", "1" and "2", and for any other state, "3" included, only when
        // the task is suspended.
        if ("0".equals(orderState) || "1".equals(orderState) || "2".equals(orderState)
                || suspended) {
            llEnd.setVisibility(View.VISIBLE);
        } else {
            llEnd.setVisibility(View.GONE);
        }

        // Delete is hidden only for "2"; the remaining rules are applied in onDeleteClick when it
        // is tapped.
        if ("2".equals(orderState)) {
            llDelete.setVisibility(View.GONE);
        } else {
            llDelete.setVisibility(View.VISIBLE);
        }
        // Each item's listener captures this popup so it can be dismissed before the action
        // starts.
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llEdit.setOnClickListener(view -> onPopupEdit(popupWindow, view));
        llEnd.setOnClickListener(view -> onPopupEnd(popupWindow, view));
        llSwitch.setOnClickListener(view -> onPopupSwitch(popupWindow, view));
        llMaterial.setOnClickListener(view -> onPopupMaterial(popupWindow, view));
        llHandUp.setOnClickListener(view -> onPopupHandUp(popupWindow, view));
        llDelete.setOnClickListener(view -> onPopupDelete(popupWindow, view));
        llCheck.setOnClickListener(view -> onPopupCheck(popupWindow, view));
        popupWindow.setContentView(contentView);
        // A focusable popup with a background drawable lets touches outside it and the back key
        // dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(anchor);
    }

    private void onPopupCheck(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        onCheckClick();
    }

    private void onPopupDelete(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        onDeleteClick();
    }

    private void onPopupHandUp(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        onHandUpClick();
    }

    private void onPopupMaterial(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        changeMaterial();
    }

    private void onPopupSwitch(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        switchOrder();
    }

    /**
     * The material screen opens only after getTaskDetails succeeds and receives just taskNo; its
     * result, request code 5, triggers a reload in onActivityResult.
     */
    private void changeMaterial() {
        if (ButtonPermissionUtils.showNoPermissionHint(canMaterialPermission)) {
            return;
        }
        Api.getApi1().getTaskDetails(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GF_TaskDetailForMaterialEntity>(this,
                        ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int state,
                                        @Nullable GF_TaskDetailForMaterialEntity entity) {
                        super.dispose(state, entity);
                        if (state < 1) {
                            return;
                        }
                        Intent intent = new Intent(context, GF_ChangeMaterialActivity.class);
                        intent.putExtra("taskNo", taskNo);
                        startActWithIntentForResult(intent, 5);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Compares the quantities as whole numbers: a finish of 200 against a plan of 500 can be
     * forwarded, while 500 of 500 or 600 of 500 is refused. Suspended tasks need an extra
     * confirmation before the forward screen opens.
     */
    private void switchOrder() {
        if (ButtonPermissionUtils.showNoPermissionHint(canSwitchPermission)) {
            return;
        }
        if (taskDetail == null) {
            ToastUtils.showNormalToast(getString(R.string.data_error_do_not_switch_order));
            return;
        }
        int finishQty = NumberFormatUtils.parseInt(taskDetail.getFinishQuantity());
        int planQty = NumberFormatUtils.parseInt(taskDetail.getPlanQuantity());
        if (finishQty >= planQty) {
            ToastUtils.showNormalToast(getString(R.string.plan_num_done_do_not_switch_order));
            return;
        }
        if (suspended) {
            showMessageDialogCancelable(getString(R.string.hand_up_order_hint),
                    false, new OnTwoBtnClickListener() {
                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            openForwardActivity(planQty, finishQty);
                        }
                    });
        } else {
            openForwardActivity(planQty, finishQty);
        }
    }

    private void onPopupEnd(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        onEndClick();
    }

    private void onPopupEdit(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        onEditClick();
    }

    /**
     * Normal reload: on failure the previous taskDetail and header stay as they were.
     */
    private void loadTaskDetail(boolean useCache) {
        fetchTaskDetail(useCache, false);
    }

    /**
     * Loads the detail through Requester under cacheKey, using strategy 2 when useCache is set and
     * 0 otherwise. clearOnFail makes a failure wipe taskDetail and blank the header.
     */
    private void fetchTaskDetail(boolean useCache, boolean clearOnFail) {
        Requester.request(Api.getApi1().getTaskDetailInfo(UserUtils.getKey(), taskNo))
                .cacheKey(cacheKey)
                .requestStrategy(useCache ? 2 : 0)
                .subscribe(new ResponseObserver<GetTaskDetailInfoResult>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int state, @Nullable GetTaskDetailInfoResult originResponse) {
                        super.dispose(state, originResponse);
                        if (state < 1) {
                            if (clearOnFail) {
                                taskDetail = null;
                                refreshView();
                            }
                            return;
                        }
                        // A successful response replaces taskDetail even when its body is null,
                        // and refreshView then shows the empty header.
                        taskDetail = originResponse;
                        // A test-mold task can't be edited (see onEditClick), so an edit mode in
                        // progress is left when the reloaded task is one.
                        if (editing && taskDetail != null && taskDetail.isTestMold()) {
                            editing = false;
                            setEditMode(false);
                        }
                        refreshView();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Redraws the header from taskDetail and copies orderState and suspended into the fields the
     * popup and handlers read, so it has to run after every change to taskDetail. With no detail
     * it blanks the header and resets those fields and the adapter's BOM flag.
     */
    @SuppressLint("SetTextI18n")
    private void refreshView() {
        if (taskDetail == null) {
            hasteIcon.setVisibility(View.GONE);
            orderState = null;
            stateDesc.setText("");
            productNameText.setText("");
            finishQtyText.setText("");
            planQtyText.setText("");
            this.productImage.setImageResource(R.drawable.ic_suliao_yuanjiao_44);
            suspended = false;
            handUpText.setVisibility(View.GONE);
            pagerAdapter.setHaveBom(false);
            return;
        }

        pagerAdapter.setHaveBom(taskDetail.isHaveBom());

        if ("1".equals(taskDetail.getUrgent())) {
            hasteIcon.setVisibility(View.VISIBLE);
        } else {
            hasteIcon.setVisibility(View.GONE);
        }
        orderState = taskDetail.getOrderState();
        // States "0" to "3" each get their own label, colour and border; any other value leaves
        // the label empty.
        if ("0".equals(orderState)) {

            stateDesc.setText(ResourceUtils.getString(R.string.task_status_wait_check));
            stateDesc.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            stateDesc.setBackgroundResource(
                    R.drawable.bg_round_rectangle_5px_trans_with_yellow_border_and_dashgap);
        } else if ("1".equals(orderState)) {

            stateDesc.setText(ResourceUtils.getString(R.string.task_status_check_done));
            stateDesc.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            stateDesc.setBackgroundResource(
                    R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
        } else if ("2".equals(orderState)) {
            stateDesc.setText(ResourceUtils.getString(R.string.produce_now));
            stateDesc.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
            stateDesc.setBackgroundResource(
                    R.drawable.bg_round_rectangle_5px_trans_with_green_border);
        } else if ("3".equals(orderState)) {
            stateDesc.setText(ResourceUtils.getString(R.string.produce_done));
            stateDesc.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
            stateDesc.setBackgroundResource(
                    R.drawable.bg_round_rectangle_5px_trans_with_black_border);
        } else {
            stateDesc.setText(null);
        }

        productNameText.setText(taskDetail.getProductName());
        finishQtyText.setText(taskDetail.getFinishQuantity());
        planQtyText.setText(taskDetail.getPlanQuantity());
        suspended = taskDetail.getWhetherToSuspend();
        // A suspended task shows the hang-up label in place of the state label.
        if (suspended) {
            handUpText.setVisibility(View.VISIBLE);
            stateDesc.setVisibility(View.GONE);
        } else {
            handUpText.setVisibility(View.GONE);
            stateDesc.setVisibility(View.VISIBLE);
        }
        // The product image is loaded at 104 by 104 scaled units with corners rounded by 10 scaled
        // units.
        int size = ScreenUtils2.scaleValue(104);
        OSSGlide.with(this)
                .load(taskDetail.getProductPic())
                .override(size, size)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleValue(10)))
                .placeholder(R.drawable.ic_suliao_yuanjiao_44)
                .into(this.productImage);

        // Whether the task can be deleted can change with its state, so the server is asked again
        // on each refresh with a loaded detail, unless read-only.
        if (!readOnly) {
            loadDeleteState();
        }
    }

    private void loadDeleteState() {
        Api.getApi1().getIsCanDeleteTask(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GetIsCanDeleteTaskResult>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int state,
                                        @Nullable GetIsCanDeleteTaskResult responseData) {
                        super.dispose(state, responseData);
                        if (state < 1) {
                            return;
                        }
                        if (responseData != null) {
                            canDeleteTask = responseData.isCanIDeleteIt();
                        }
                    }
                });
    }

    /**
     * 转单操作
     *
     * @param planQty  计划数量
     * @param finishQty 完成数量
     */
    private void openForwardActivity(int planQty, int finishQty) {
        // Copies the loaded detail into extras for the forward screen, so taskDetail must be
        // non-null, which switchOrder checks. is_purge is true when the urgent flag is "1", and
        // result code 4 triggers the local plan update in onActivityResult.
        Intent intent = new Intent(this, GF_TaskForwardActivity.class);
        intent.putExtra("taskNo", taskNo);
        intent.putExtra("macName", taskDetail.getTaskMachine());
        intent.putExtra("macId", taskDetail.getMacId());
        intent.putExtra("planQty", planQty);
        intent.putExtra("finishQty", finishQty);
        intent.putExtra("output", taskDetail.getSingleMoldNo());
        intent.putExtra("productId", taskDetail.getProductId());
        intent.putExtra("productNo", taskDetail.getProductNumber());
        intent.putExtra("productName", taskDetail.getProductName());
        intent.putExtra("moldId", taskDetail.getMoldId());
        intent.putExtra("moldName", taskDetail.getMouldName());
        intent.putExtra("plan_no", taskDetail.getPlanNumber());
        intent.putExtra("order_no", taskDetail.getOrderNumber());
        intent.putExtra("task_note", taskDetail.getPlanNotes());
        intent.putExtra("is_purge", "1".equals(taskDetail.getUrgent()));
        intent.putExtra("connectWay", taskDetail.getConnectWay());
        intent.putExtra("customState", taskDetail.getMoldCustomizedStatus());
        startActWithIntentForResult(intent, 4);
    }

    /**
     * 删除工单操作
     *
     * @param taskNo 任务编号
     * @param remove 是否顺带删除计划
     */
    private void doDeleteTask(String taskNo, boolean remove) {
        // remove is sent as "1" or "0". On success the cached detail is dropped, so a later cached
        // load can't bring back the deleted task, and the caller gets the deletePlan and
        // deleteTask extras before the screen closes.
        Api.getApi1().deleteTask(UserUtils.getKey(), taskNo, remove ? "1" : "0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int state, @Nullable Object responseData) {
                        super.dispose(state, responseData);
                        if (state < 1) {
                            return;
                        }
                        DataCacheUtils.remove(cacheKey);
                        ToastUtils.showNormalToast(
                                getString(R.string.delete_success));
                        Intent intent = new Intent();
                        intent.putExtra("deletePlan", remove);
                        intent.putExtra("deleteTask", true);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    /**
     * Casts fragment 0 without a null check, so it expects the adapter to have created that page
     * already.
     */
    private void refreshFragment() {
        ((GF_TaskDetailsFunctionFragment) pagerAdapter.getFragment(0)).onSaveClick();
    }

    /**
     * Only RESULT_OK results are handled: request code 4 comes from openForwardActivity and 5 from
     * changeMaterial.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4:
                    // After a forward, the local plan quantity is set to the finished quantity and
                    // fragment 0 syncs, so both show it before the reload returns; for example, a
                    // finish of 200 against a plan of 500 shows a plan of 200. This needs
                    // taskDetail to be non-null.
                    taskDetail.setPlanQuantity(taskDetail.getFinishQuantity());
                    ((GF_TaskDetailsFunctionFragment) pagerAdapter.getFragment(0)).syncPlanQuantity();
                    loadTaskDetail(false);
                    break;
                case 5:
                    loadTaskDetail(false);
                    break;
                default:
                    break;
            }
        }
    }
}
