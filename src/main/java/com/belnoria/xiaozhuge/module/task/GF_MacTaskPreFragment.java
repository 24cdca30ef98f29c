/*
 * Lists a machine's pending tasks in a paged, expandable list and runs the actions on the rows the
 * user chose: cut-in, swap, end, hand-up, material change and edit. initArguments reads macId,
 * macName and taskNo and starts loadPageData; loadMoreData appends further pages into groups, and
 * bindAdapter pushes groups into an adapter according to showType. Each action walks
 * adapter.getData(), gathers chosen groups without sub-items and chosen children into comma-joined
 * task numbers, validates them and chains server calls and dialogs, e.g. startChangeOrder →
 * exitUnselectedTask → checkMoldStatus → showStatusConfirm → checkScanForMold → singleCut. Swaps
 * run through MoldStatusObserver and a bottom dialog with its own adapter, and successful changes
 * reload page 1 and refresh sibling fragments of a GF_MacTaskFragment parent.
 */
package com.belnoria.xiaozhuge.module.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.BatchEditTaskEntity;
import com.belnoria.xiaozhuge.data.api.model.ExitNotChoseTaskResult;
import com.belnoria.xiaozhuge.data.api.model.GetTaskAssociatedDeviceMoldStatusResult;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.task.adapter.MachineTaskAdapter;
import com.belnoria.xiaozhuge.module.task.model.GF_TaskDetailForMaterialEntity;
import com.belnoria.xiaozhuge.module.task.model.GetAllMacTaskListDynamicEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.image.ImagePreviewBuilder;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import event.ModeChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.RxSchedulers;
import screen.ScreenUtils;

public class GF_MacTaskPreFragment extends GF_BaseFragment {
    private LinearLayout modeLayout;
    private TextView showTypeText;
    private SwipeRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MachineTaskAdapter adapter;
    /**
     * Groups from every page loaded so far; bindAdapter hands the adapter a copy, so loadMoreData
     * can append here. It becomes null after an empty first page.
     */
    private List<GetAllMacTaskListDynamicEntity.GroupsEntity> groups;
    /**
     * Last page loaded: reset to 1 by loadPageData and set to the server's pageNow by
     * loadMoreData, but only when a page returns groups.
     */
    private int pageIndex;
    private String macId;
    private String macName;
    private String taskNo;
    /**
     * Grouping mode sent to the list request and to the adapter; 0 pairs with the show_mold_now
     * label, 1 with show_product_now and any other value with the task label. The default is
     * replaced by the stored mode in initData.
     */
    private int showType = 2;
    /**
     * Set in initArguments when a taskNo argument is present; makes bindAdapter mark the loaded
     * rows as chosen.
     */
    private boolean autoChoose;
    /**
     * The exchange bottom dialog, kept so swapTask can dismiss it once the swap succeeds.
     */
    private Dialog dialog;
    private ImageView changeOrderIcon;
    /**
     * Gate for the cut-in button; only onPermissionResult sets it, and startChangeOrder consults
     * it before reading any row.
     */
    private boolean hasPermission = false;


    /**
     * Main-list entry point for binding: every group starts expanded. For example after
     * loadMoreData adds page 2, all groups of pages 1 and 2 are rebound expanded.
     */
    private void setListWithExpand(MachineTaskAdapter adapter, List<GetAllMacTaskListDynamicEntity.GroupsEntity> list, int showType) {
        bindAdapter(adapter, list, showType, true);
    }

    /**
     * Shared by the main list and the exchange dialog. It sets the view mode and the mode label on
     * this fragment's showTypeText even when binding the dialog adapter, then either clears the
     * adapter on a null or empty list or flags each group and passes a fresh ArrayList, so later
     * appends to the caller's list do not change the adapter's data.
     */
    private void bindAdapter(MachineTaskAdapter adapter, List<GetAllMacTaskListDynamicEntity.GroupsEntity> list, int showType, boolean expand) {
        adapter.setViewMode(showType);

        // 0 and 1 pick the mold and product labels; every other value, including the default 2,
        // picks the task label.
        if (showType == 0) {
            showTypeText.setText(getString(R.string.show_mold_now));
        } else if (showType == 1) {
            showTypeText.setText(getString(R.string.show_product_now));
        } else {
            showTypeText.setText(getString(R.string.show_task_now));
        }

        // Null or empty input clears the adapter and skips the flagging loop.
        if (list == null || list.size() == 0) {
            adapter.setList(null);
            return;
        }
        for (GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity : list) {
            groupsEntity.setExpanded(expand);
            // With autoChoose every group is chosen, and in modes other than 2 its first child
            // too. Example: two groups with three children each in mode 1 end with both groups and
            // two children chosen.
            if (autoChoose) {
                groupsEntity.setChosen(true);
                // Children are checked for null and emptiness before taking the first one, so a
                // group without children is only marked itself.
                if (showType != 2 && groupsEntity.getChildren() != null && !groupsEntity.getChildren().isEmpty()) {
                    groupsEntity.getChildren().get(0).setChosen(true);
                }
            }
        }
        adapter.setList(new ArrayList<>(list));
    }

    /**
     * Asks the server for device and mold states of the comma-joined taskNos, then ends in a
     * confirm dialog: a missing response or data gives the plain cut confirm text, otherwise
     * showMoldStatusDialog builds warnings first. Confirming leads to checkScanForMold with the
     * same taskNos and moldId.
     */
    private void checkMoldStatus(String taskNos, String moldId) {
        Api.getApi1().getTaskAssociatedDeviceMoldStatus(UserUtils.getKey(), taskNos)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<GetTaskAssociatedDeviceMoldStatusResult>>(this) {
                    @Override
                    public void dispose(int i, @Nullable Response<List<GetTaskAssociatedDeviceMoldStatusResult>> response) {
                        // A missing response still leads to the confirm dialog, so the cut-in can
                        // go ahead without status data.
                        if (response == null || response.getData() == null) {
                            String msg = getString(R.string.confirm_task_sing_cut);
                            showStatusConfirm(taskNos, msg, moldId);
                        } else {
                            showMoldStatusDialog(response.getData(), taskNos, moldId);
                        }

                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Two-button confirm whose right button continues to the scan check and cut; the left button
     * does nothing further, so no request is sent.
     */
    private void showStatusConfirm(final String taskNos, String msg, final String moldId) {
        showTwoBtnDialog(msg, false, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                checkScanForMold(taskNos, moldId);
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * An empty warning text means no device or mold flag was set, so the plain confirm text is
     * used instead of the warnings plus the cut-order question.
     */
    private void showMoldStatusDialog(List<GetTaskAssociatedDeviceMoldStatusResult> result,
                                      final String taskNos, final String moldId) {
        StringBuilder sb = buildStatusMessage(result);
        // Warnings end with the cut-order question; e.g. one device under repair yields that
        // device hint followed by is_cut_order_produce_hint.
        if (sb.length() > 0) {
            sb.append(getString(R.string.is_cut_order_produce_hint));
        } else {
            sb.append(getString(R.string.confirm_task_sing_cut));
        }
        showStatusConfirm(taskNos, sb.toString(), moldId);
    }

    /**
     * Package-private so MoldStatusObserver can reuse it. Device hints go to sb and mold hints to
     * a separate builder appended last, so every device warning precedes every mold warning; an
     * empty result list yields an empty builder.
     */
    StringBuilder buildStatusMessage(List<GetTaskAssociatedDeviceMoldStatusResult> result) {
        StringBuilder sb = new StringBuilder();
        StringBuilder mould = new StringBuilder();
        String deviceFixHint = "";
        String deviceMaintenanceHint = "";

        String moldFixHint = "";
        String moldMaintenanceHint = "";
        String moldProductionHint = "";
        // Each flag formats its string resource with the machine or mold name from the same result
        // item.
        for (GetTaskAssociatedDeviceMoldStatusResult bean : result) {
            if (bean.isDeviceFix()) {
                deviceFixHint = String.format(getString(R.string.device_is_fix_ing_hint), bean.getMacName());
            }
            if (bean.isDeviceMaintenance()) {
                deviceMaintenanceHint = String.format(getString(R.string.device_is_undergoing_maintenance_hint), bean.getMacName());
            }

            if (bean.isMoldProduce()) {
                moldProductionHint = String.format(getString(R.string.mold_in_production), bean.getMoldName());
            }
            if (bean.isMoldFix()) {
                moldFixHint = String.format(getString(R.string.mold_is_fix_ing_hint), bean.getMoldName());
            }
            if (bean.isMoldMaintenance()) {
                moldMaintenanceHint = String.format(getString(R.string.mold_is_undergoing_maintenance_hint), bean.getMoldName());
            }
            sb.append(deviceFixHint).append(deviceMaintenanceHint);
            mould.append(moldProductionHint).append(moldFixHint).append(moldMaintenanceHint);
        }
        sb.append(mould);
        return sb;
    }

    /**
     * Ends the comma-joined taskNos after the user confirmed in endSelectedOrders. On success it
     * shows the server message or a default, reloads page 1 and asks the parent's end fragment to
     * refresh.
     */
    private void endTask4(final String taskNos) {
        Api.getApi1().endTask(UserUtils.getKey(), taskNos)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.end_failed)) {
                    @Override
                    public void dispose(int i, @Nullable Response<Object> response) {
                        super.dispose(i, response);
                        // The base dispose above runs for every code; codes below 1 stop here.
                        if (i < 1) return;

                        // A null response skips the toast but the list is still reloaded.
                        if (response != null) {
                            // The server's message wins over the default success text whenever it
                            // is non-empty.
                            ToastUtils.showNormalToast(TextUtils.isEmpty(response.getMsg()) ? getString(R.string.end_success) : response.getMsg());
                        }
                        loadPageData();

                        //同时刷新已结束页面
                        GF_MacTaskFragment taskFragment = getTaskFragment();
                        if (taskFragment != null && taskFragment.getEndFragment() != null) {
                            taskFragment.getEndFragment().refresh();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Fetches combined details for several tasks and opens GF_BatchEditTaskActivity with the task
     * numbers and the fetched data; request code 146 makes onActivityResult reload the list on
     * RESULT_OK. A null result shows the error toast and opens nothing.
     */
    private void openBatchEdit(final String taskNos) {
        Requester.request(Api.getApi1().getBatchTaskDetails(UserUtils.getKey(),
                taskNos
        )).subscribe(new ResponseObserver<BatchEditTaskEntity>(this, ResourceUtils.getResponseErrorText()) {
            @Override
            public void dispose(int i, @Nullable BatchEditTaskEntity result) {
                super.dispose(i, result);
                if (i < 1) return;

                if (result == null) {
                    ToastUtils.showErrorToast(ResourceUtils.getResponseErrorText());
                    return;
                }
                // The fetched entity travels as an Intent extra, so BatchEditTaskEntity has to be
                // storable in an Intent.
                Intent intent = new Intent(context, GF_BatchEditTaskActivity.class);
                intent.putExtra("taskNos", taskNos);
                intent.putExtra("editData", result);
                openActivityForResult(intent, 146);
            }
        }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Returns the parent only when it is a GF_MacTaskFragment, else null; every caller null-checks
     * before refreshing sibling lists.
     */
    private GF_MacTaskFragment getTaskFragment() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof GF_MacTaskFragment) {
            return (GF_MacTaskFragment) parentFragment;
        }
        return null;
    }

    /**
     * Reads whether scanning is enforced under the change-mold key. A null or false answer cuts in
     * at once; true closes the loading view and opens the mold label scanner, and only a scan
     * whose parsed mold id matches moldId reaches singleCut. Cancelling the scan ends the flow
     * silently; a mismatch shows an error toast.
     */
    private void checkScanForMold(final String taskNos, final String moldId) {
        Requester.request(Api.getApi1().isOpenScanCheck(UserUtils.getKey(), "channgeMoldScanCode"))
                .subscribe(new ResponseObserver<Boolean>(this) {
                    @Override
                    public void dispose(int i, Boolean result) {
                        super.dispose(i, result);
                        if (result == null || !result) {
                            singleCut(taskNos);
                        } else {
                            closeLoading();
                            ScanNavigator.scanMoldLabelCode(context, scanResult -> {
                                if (scanResult.isCancelled()) return;

                                // The parsed mold id is compared with the shared moldId that
                                // startChangeOrder collected from the chosen rows.
                                if (!StringUtils.equalsWithEmptyResult(QrCodeParser.parseMoldId(
                                        scanResult.getContent()), moldId, false
                                )) {
                                    ToastUtils.showErrorToast(getString(R.string.qrcode_non_conformance_task_hint));
                                    return;
                                }
                                singleCut(taskNos);
                            });
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()).setCloseLoadingStrategy(0));
    }

    /**
     * Same scan gate as checkScanForMold, but the passing path is swapTask. Here taskNos is the
     * selection from the exchange dialog and selectTaskNos the selection from the main list, as
     * submitExchange passes them.
     */
    private void checkScanForExchange(final String taskNos, final String selectTaskNos, final String moldId) {
        Requester.request(Api.getApi1().isOpenScanCheck(UserUtils.getKey(), "channgeMoldScanCode"))
                .subscribe(new ResponseObserver<Boolean>(this) {
                    @Override
                    public void dispose(int i, Boolean result) {
                        super.dispose(i, result);
                        if (result == null || !result) {
                            swapTask(taskNos, selectTaskNos);
                        } else {
                            closeLoading();
                            ScanNavigator.scanMoldLabelCode(context, scanResult -> {
                                if (scanResult.isCancelled()) return;

                                if (!StringUtils.equalsWithEmptyResult(QrCodeParser.parseMoldId(
                                        scanResult.getContent()), moldId, false
                                )) {
                                    ToastUtils.showErrorToast(getString(R.string.qrcode_non_conformance_task_hint));
                                    return;
                                }
                                swapTask(taskNos, selectTaskNos);
                            });
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()).setCloseLoadingStrategy(0));
    }

    /**
     * Asks the server whether other tasks of the given plans were left unselected. Flag "0" shows
     * a centered confirm dialog first and only its OK button continues; any other flag, or a null
     * result, goes straight to checkMoldStatus.
     */
    private void exitUnselectedTask(String taskNos, String planNos, String moldId) {
        Api.getApi1().exitNotChoseTask(UserUtils.getKey(), planNos, taskNos)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ExitNotChoseTaskResult>(this) {
                    @Override
                    public void dispose(int i, @Nullable ExitNotChoseTaskResult response) {
                        if (response == null) {
                            checkMoldStatus(taskNos, moldId);
                            return;
                        }
                        String exitNotChoseTaskFlag = response.getExitNotChoseTaskFlag();
                        if ("0".equals(exitNotChoseTaskFlag)) {
                            //存在未选择的订单时，先确认是否退出
                            int dialogWidth = (int) (ScreenUtils.getScreenWidth() * (getBaseActivity().isLandscapeDialog() ? 0.5 : 0.77f));
                            // Its layout supplies tv_msg, tv_cancel and tv_ok, which the callback
                            // fills with the unselected-order text and buttons.
                            DialogUtils.showCustomDialog(getBaseActivity(), R.layout.two_btn_msg_bom_dialog_center,
                                    true, Gravity.CENTER, dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT,
                                    0,
                                    true,
                                    (dialog, view) -> {
                                        TextView tv = view.findViewById(R.id.tv_msg);
                                        tv.setText(getString(R.string.process_cat_order_info));

                                        TextView cancel = view.findViewById(R.id.tv_cancel);
                                        // Cancel only closes, so the cut-in flow stops here.
                                        cancel.setOnClickListener(v -> dialog.dismiss());
                                        TextView tv_ok = view.findViewById(R.id.tv_ok);
                                        tv_ok.setText(getString(R.string.process_cat_order));
                                        //处理退出
                                        tv_ok.setOnClickListener(v -> {
                                            dialog.dismiss();
                                            checkMoldStatus(taskNos, moldId);
                                        });
                                    },
                                    null);
                        } else {
                            checkMoldStatus(taskNos, moldId);
                        }

                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Click handler for the cut-in icon, wired in initEvent.
     */
    private void onChangeOrderClick(View v) {

        startChangeOrder();
    }

    /**
     * Collects chosen groups without sub-items and chosen children from the adapter's current
     * rows, requiring one shared mold, and starts the cut-in chain with comma-joined task and plan
     * numbers. The first non-empty mold id becomes the reference and a later differing id breaks
     * the loop. Example: chosen T1 and T2 on mold M1 give taskNos "T1,T2" and moldId M1; adding T3
     * on M2 stops the loop and shows the different-mold toast.
     */
    private void startChangeOrder() {
        // The permission flag from onPermissionResult decides here whether to stop before any row
        // is read.
        if (ButtonPermissionUtils.showNoPermissionHint(hasPermission)) return;

        List<BaseNode> data = adapter.getData();
        StringBuilder taskNos = null;
        StringBuilder planNos = null;
        String moldId = "";
        boolean isSame = true;
        for (BaseNode datum : data) {
            if (datum instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
                //末级订单
                if (!((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).hasSubItem()) {
                    if (((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).isChosen()) {
                        // An empty mold id is not yet a reference, so the next chosen row's id
                        // replaces it.
                        if (TextUtils.isEmpty(moldId)) {
                            moldId = ((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).getMoldId();
                        } else {
                            if (!moldId.equals(((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).getMoldId())) {
                                //模具不同，不可切入
                                isSame = false;
                                break;
                            }
                        }
                        // Task and plan numbers are appended in row order, so position k in both
                        // lists belongs to the same row.
                        if (taskNos == null) {
                            taskNos = new StringBuilder();
                            taskNos.append(((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).getTaskNo());
                        } else {
                            taskNos.append(",").append(((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).getTaskNo());
                        }
                        if (planNos == null) {
                            planNos = new StringBuilder();
                            planNos.append(((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).getPlanNo());
                        } else {
                            planNos.append(",").append(((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).getPlanNo());
                        }
                    }
                }
            } else if (datum instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
                // Children follow the same mold and append rules as groups without sub-items.
                if (((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).isChosen()) {
                    if (TextUtils.isEmpty(moldId)) {
                        moldId = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).getMoldId();
                    } else {
                        if (!moldId.equals(((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).getMoldId())) {
                            //模具不同，不可切入
                            isSame = false;
                            break;
                        }
                    }
                    if (taskNos == null) {
                        taskNos = new StringBuilder();
                        taskNos.append(((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).getTaskNo());
                    } else {
                        taskNos.append(",").append(((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).getTaskNo());
                    }
                    if (planNos == null) {
                        planNos = new StringBuilder();
                        planNos.append(((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).getPlanNo());
                    } else {
                        planNos.append(",").append(((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).getPlanNo());
                    }
                }
            }
        }
        // No chosen row leaves taskNos null; planNos grows in the same block, so it is non-null
        // whenever taskNos is.
        if (taskNos == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_change_order));
        } else {
            if (isSame) {
                exitUnselectedTask(taskNos.toString(), planNos.toString(), moldId);
            } else {
                ToastUtils.showNormalToast(getString(R.string.task_mould_different_can_not_cut));
            }
        }
    }

    /**
     * Reloads from page 1, passing this.taskNo, and replaces groups. An empty answer clears groups
     * and the list and shows the no-data toast; either way the list scrolls back to the top. The
     * callback binds into adapter and recyclerView, so both must exist by the time it runs.
     */
    private void loadPageData() {
        pageIndex = 1;
        // Apart from the page number this argument list matches loadMoreData, so appended pages
        // come from the same query; loadExchangeList sends a different set.
        Requester.request(Api.getApi1().getAllMacTaskListDynamic(UserUtils.getKey(), "" + showType, macId, "5", null,
                null, null, "1", String.valueOf(pageIndex), "", "1", "0", taskNo, null, null,
                null)).subscribe(new ResponseObserver<GetAllMacTaskListDynamicEntity>(this, getString(R.string.response_error)) {
            @Override
            public void dispose(int i, @Nullable GetAllMacTaskListDynamicEntity response) {
                // Failed requests leave groups and the list as they were.
                if (i < 1) return;

                if (response != null && response.getGroups() != null && response.getGroups().size() != 0) {
                    groups = response.getGroups();
                } else {
                    groups = null;
                    ToastUtils.showNormalToast(getString(R.string.no_data));
                }
                setListWithExpand(adapter, groups, showType);

                //定位到顶部
                recyclerView.scrollToPosition(0);
            }
        }.setLoadingView(refreshLayout));
    }

    /**
     * The bundle keys written here are the ones initArguments reads back.
     */
    public static GF_MacTaskPreFragment newInstance(String macId, String macName, String taskNo) {
        GF_MacTaskPreFragment fragment = new GF_MacTaskPreFragment();
        Bundle bundle = fragment.ensureArguments();
        bundle.putString("macId", macId);
        bundle.putString("macName", macName);
        bundle.putString("taskNo", taskNo);
        return fragment;
    }

    /**
     * Cycles the grouping 1 → 0 → 2 → 1, where any value other than 0 or 1 goes to 1, stores it
     * with UserUtils and posts ModeChangedEvent. The label set here is replaced when this
     * fragment, registered between onStart and onStop, handles that event and reloads.
     */
    private void onShowModeClick(View v) {
        if (showType == 1) {
            showType = 0;
            showTypeText.setText(R.string.show_with_mold);
        } else if (showType == 0) {
            showType = 2;
            showTypeText.setText(R.string.show_with_task);
        } else {
            showType = 1;
            showTypeText.setText(R.string.show_with_production);
        }
        UserUtils.setTaskShowMode(showType);

        EventBus.getDefault().post(new ModeChangedEvent());
    }

    /**
     * Row taps: type 0 toggles a group's own chosen flag, type 1 expands or collapses a group,
     * type 2 toggles a child and then syncs its group. Each cast follows the view type, so a new
     * view type needs its own branch here.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        int itemViewType = adapter.getItemViewType(position);
        if (itemViewType == 0) {
            GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity =
                    (GetAllMacTaskListDynamicEntity.GroupsEntity) adapter.getItem(position);
            if (groupsEntity == null) return;
            groupsEntity.setChosen(!groupsEntity.isChosen());
            adapter.notifyItemChanged(position);

        } else if (itemViewType == 1) {
            GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity =
                    (GetAllMacTaskListDynamicEntity.GroupsEntity) adapter.getItem(position);
            if (groupsEntity == null) return;

            if (groupsEntity.isExpanded()) {
                // The parameter shadows the field, so this.adapter is needed for the typed
                // collapse and expand calls.
                this.adapter.collapse(position, false);
            } else {
                this.adapter.expand(position, false);
            }
        } else if (itemViewType == 2) {
            GetAllMacTaskListDynamicEntity.ChildrenEntity childrenEntity =
                    (GetAllMacTaskListDynamicEntity.ChildrenEntity) adapter.getItem(position);
            if (childrenEntity == null) return;

            childrenEntity.setChosen(!childrenEntity.isChosen());
            adapter.notifyItemChanged(position);

            // The index from findGroupIndex is read as a GroupsEntity; when it differs from the
            // tapped row, that group is chosen only if hasUnchosenChildren is false. Example: a
            // group with three children, two chosen, becomes chosen when the third is tapped on,
            // and unchosen again when any one is tapped off.
            int index = this.adapter.findGroupIndex(position);
            if (index != position) {
                GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity =
                        (GetAllMacTaskListDynamicEntity.GroupsEntity) adapter.getItem(index);
                groupsEntity.setChosen(!this.adapter.hasUnchosenChildren(index));
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Taps on row widgets: tv_more opens task details for the row's taskNo, iv_product previews
     * its product picture with a placeholder, and on a type 1 group ll_state toggles the group and
     * copies the new state to each child.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int itemViewType = adapter.getItemViewType(position);
        if (itemViewType == 0) {
            GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity =
                    (GetAllMacTaskListDynamicEntity.GroupsEntity) adapter.getItem(position);
            if (groupsEntity == null) return;

            if (view.getId() == R.id.tv_more) {
                Intent intent = new Intent(getActivity(), GF_TaskDetailsHomeActivity.class);
                intent.putExtra("taskNo", groupsEntity.getTaskNo());
                openActivity(intent);
            } else if (view.getId() == R.id.iv_product) {
                ImageView iv = (ImageView) view;
                ImagePreviewBuilder
                        .fromFragment(this)
                        .setImageItems(Uri.parse(groupsEntity.getProductPic()))
                        .setPlaceholder(R.drawable.ic_suliao_1080).showFromView(iv);
            }
        } else if (itemViewType == 1) {
            GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity =
                    (GetAllMacTaskListDynamicEntity.GroupsEntity) adapter.getItem(position);
            if (groupsEntity == null) return;

            if (view.getId() == R.id.ll_state) {
                groupsEntity.setChosen(!groupsEntity.isChosen());
                // A group with null children only flips itself.
                if (groupsEntity.getChildren() != null) {
                    for (GetAllMacTaskListDynamicEntity.ChildrenEntity child :
                            groupsEntity.getChildren()) {
                        child.setChosen(groupsEntity.isChosen());
                    }
                }
                // A full refresh because the group row and every child row may have changed.
                adapter.notifyDataSetChanged();
            }
        } else if (itemViewType == 2) {
            GetAllMacTaskListDynamicEntity.ChildrenEntity childrenEntity =
                    (GetAllMacTaskListDynamicEntity.ChildrenEntity) adapter.getItem(position);
            if (childrenEntity == null) return;

            if (view.getId() == R.id.tv_more) {
                Intent intent = new Intent(getActivity(), GF_TaskDetailsHomeActivity.class);
                intent.putExtra("taskNo", childrenEntity.getTaskNo());
                openActivity(intent);
            } else if (view.getId() == R.id.iv_product) {
                ImageView iv = (ImageView) view;
                ImagePreviewBuilder
                        .fromFragment(this)
                        .setImageItems(Uri.parse(childrenEntity.getProductPic()))
                        .setPlaceholder(R.drawable.ic_suliao_white_1080).showFromView(iv);
            }
        }
    }

    /**
     * Pull-to-refresh always restarts at page 1.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadPageData();
    }

    /**
     * Load-more asks for the page after pageIndex.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreData();
    }

    /**
     * Only a granted result changes state: the cut-in icon switches to R.drawable.single and
     * hasPermission becomes true. A denied result leaves the single2 icon set in afterViewCreated.
     */
    private void onPermissionResult(String permissionKey, List data) {
        if (ButtonPermissionUtils.hasPermissionInResult(permissionKey, data)) {
            if (changeOrderIcon != null) changeOrderIcon.setImageResource(R.drawable.single);
            hasPermission = true;
        }
    }


    /**
     * Builds the exchange dialog's content with its own MachineTaskAdapter bound collapsed. Its
     * clicks go to onExchangeItemClick and onExchangeItemChildClick, and submit passes the
     * dialog's groups, adapter and the expected count index on to submitExchange.
     */
    private void fillExchangeDialog(BaseOrientationActivity activity, List<GetAllMacTaskListDynamicEntity.GroupsEntity> groups,
                                    int index, String taskNos, String moldId, Dialog dialog, View view) {
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.producing_task_list));

        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        MachineTaskAdapter adapter = new MachineTaskAdapter(null);
        rv.setAdapter(adapter);
        // bindAdapter also rewrites this fragment's mode label and applies autoChoose to these
        // groups.
        bindAdapter(adapter, groups, showType, false);

        adapter.setOnItemChildClickListener(this::onExchangeItemChildClick);
        // The dialog's own typed adapter is passed along so onExchangeItemClick can expand and
        // collapse without touching the main list.
        adapter.setOnItemClickListener(((adapter1, view1, position) ->
                onExchangeItemClick(adapter, adapter1, view1, position)));
        view.findViewById(R.id.rl_close).setOnClickListener(v -> dialog.dismiss());

        // The selection is read from the dialog adapter at tap time, not when the dialog was
        // built.
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            submitExchange(groups, adapter, index, dialog, taskNos, moldId, v);
        });
    }

    /**
     * Same row-widget handling as onItemChildClick, but previews here set no placeholder image.
     */
    private void onExchangeItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int itemViewType = adapter.getItemViewType(position);
        if (itemViewType == 0) {
            GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity =
                    (GetAllMacTaskListDynamicEntity.GroupsEntity) adapter.getItem(position);
            if (groupsEntity == null) return;

            if (view.getId() == R.id.tv_more) {
                Intent intent = new Intent(getActivity(), GF_TaskDetailsHomeActivity.class);
                intent.putExtra("taskNo", groupsEntity.getTaskNo());
                openActivity(intent);
            } else if (view.getId() == R.id.iv_product) {
                ImageView iv = (ImageView) view;
                ImagePreviewBuilder
                        .fromFragment(this)
                        .setImageItems(Uri.parse(groupsEntity.getProductPic()))
                        .showFromView(iv);
            }
        } else if (itemViewType == 1) {
            GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity =
                    (GetAllMacTaskListDynamicEntity.GroupsEntity) adapter.getItem(position);
            if (groupsEntity == null) return;

            if (view.getId() == R.id.ll_state) {
                groupsEntity.setChosen(!groupsEntity.isChosen());
                if (groupsEntity.getChildren() != null) {
                    for (GetAllMacTaskListDynamicEntity.ChildrenEntity child :
                            groupsEntity.getChildren()) {
                        child.setChosen(groupsEntity.isChosen());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if (itemViewType == 2) {
            GetAllMacTaskListDynamicEntity.ChildrenEntity childrenEntity =
                    (GetAllMacTaskListDynamicEntity.ChildrenEntity) adapter.getItem(position);
            if (childrenEntity == null) return;

            if (view.getId() == R.id.tv_more) {
                Intent intent = new Intent(getActivity(), GF_TaskDetailsHomeActivity.class);
                intent.putExtra("taskNo", childrenEntity.getTaskNo());
                openActivity(intent);
            } else if (view.getId() == R.id.iv_product) {
                ImageView iv = (ImageView) view;
                ImagePreviewBuilder
                        .fromFragment(this)
                        .setImageItems(Uri.parse(childrenEntity.getProductPic()))
                        .showFromView(iv);
            }
        }
    }

    /**
     * adapter and baseQuickAdapter are the same dialog adapter; the typed one is used for expand and
     * collapse. Unlike the main list, toggling a child here does not update its group's choice.
     */
    private static void onExchangeItemClick(MachineTaskAdapter adapter, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        int itemViewType = baseQuickAdapter.getItemViewType(position);
        if (itemViewType == 0) {
            GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity =
                    (GetAllMacTaskListDynamicEntity.GroupsEntity) baseQuickAdapter.getItem(position);
            if (groupsEntity == null) return;
            groupsEntity.setChosen(!groupsEntity.isChosen());
            baseQuickAdapter.notifyItemChanged(position);

        } else if (itemViewType == 1) {
            GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity =
                    (GetAllMacTaskListDynamicEntity.GroupsEntity) baseQuickAdapter.getItem(position);
            if (groupsEntity == null) return;

            if (groupsEntity.isExpanded()) {
                adapter.collapse(position, false);
            } else {
                adapter.expand(position, false);
            }
        } else if (itemViewType == 2) {
            GetAllMacTaskListDynamicEntity.ChildrenEntity childrenEntity =
                    (GetAllMacTaskListDynamicEntity.ChildrenEntity) baseQuickAdapter.getItem(position);
            if (childrenEntity == null) return;

            childrenEntity.setChosen(!childrenEntity.isChosen());
            baseQuickAdapter.notifyItemChanged(position);

        }
    }

    /**
     * Validates the dialog selection: an empty group list or no chosen row shows the choose toast,
     * and the count of chosen groups without sub-items and chosen children must equal index, the
     * number chosen on the main list. Example: two tasks chosen on the main list need exactly two
     * in the dialog; one or three shows the count mismatch toast. A confirmed match closes the
     * dialog and runs the scan check.
     */
    private void submitExchange(List<GetAllMacTaskListDynamicEntity.GroupsEntity> groups, MachineTaskAdapter adapter, int index
            , Dialog dialog, String taskNos, String moldId, View v) {
        // The groups the dialog was built with are checked first, so a dialog opened with null
        // groups never submits.
        if (groups == null || groups.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_swop_order));
            return;
        }

        StringBuilder selectTaskNos = null;
        List<BaseNode> data = adapter.getData();
        int count = 0;
        for (BaseNode datum : data) {
            if (datum instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
                //末级订单
                if (!((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).hasSubItem()) {
                    if (((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).isChosen()) {
                        count++;
                        if (selectTaskNos == null) {
                            selectTaskNos = new StringBuilder();
                            selectTaskNos.append(((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).getTaskNo());
                        } else {
                            selectTaskNos.append(",").append(((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).getTaskNo());
                        }
                    }
                }
            } else if (datum instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
                if (((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).isChosen()) {
                    count++;
                    if (selectTaskNos == null) {
                        selectTaskNos = new StringBuilder();
                        selectTaskNos.append(((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).getTaskNo());
                    } else {
                        selectTaskNos.append(",").append(((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).getTaskNo());
                    }
                }
            }
        }
        if (selectTaskNos == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_swop_order));
        } else {
            if (count == index) {
                String tempTaskNos = selectTaskNos.toString();
                showTwoBtnDialog(getString(R.string.confirm_swap_order_hint), false, new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        dialog.dismiss();
                        // Dialog selection goes first and the main-list selection second, matching
                        // checkScanForExchange's parameter order.
                        checkScanForExchange(tempTaskNos, taskNos, moldId);
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
            } else {
                ToastUtils.showNormalToast(getString(R.string.swop_order_count_not_same));
            }
        }
    }

    /**
     * Requests pageIndex + 1 with the same arguments as loadPageData. A failed or empty page
     * returns without touching pageIndex or the list; otherwise pageIndex takes the server's
     * pageNow and the page is appended to groups, which are then rebound in full.
     */
    private void loadMoreData() {
        Requester.request(Api.getApi1().getAllMacTaskListDynamic(UserUtils.getKey(), "" + showType, macId, "5", null,
                null, null, "1", String.valueOf(pageIndex + 1), "", "1", "0", taskNo, null, null,
                null)).subscribe(new ResponseObserver<GetAllMacTaskListDynamicEntity>(this, getString(R.string.response_error)) {
            @Override
            public void disposeLoadMore(int i, @Nullable GetAllMacTaskListDynamicEntity result, int pageSize, int pageNow) {
                if (i < 1) return;

                if (result == null || result.getGroups() == null || result.getGroups().size() == 0) {
                    return;
                }
                // pageNow comes from the response, not from pageIndex + 1.
                pageIndex = pageNow;
                if (groups == null) {
                    groups = result.getGroups();
                } else {
                    // Rebinding reuses the same entity objects, so chosen flags set on earlier
                    // pages stay unless autoChoose sets them again.
                    groups.addAll(result.getGroups());
                }
                setListWithExpand(adapter, groups, showType);
            }
        }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * Package-private entry used by MoldStatusObserver and ContinueClickListener. Fetches page 1
     * with a different argument set and no taskNo, then opens the exchange dialog; an empty answer
     * still opens it with null groups, where submitting only shows the choose toast.
     */
    void loadExchangeList(BaseOrientationActivity activity, int index, String taskNos, String moldId) {
        Requester.request(Api.getApi1().getAllMacTaskListDynamic(UserUtils.getKey(), "" + showType, macId, "5", null,
                null, null, "2", String.valueOf(1), "", "0", "0", null, null, null,
                null)).subscribe(new ResponseObserver<GetAllMacTaskListDynamicEntity>(this, getString(R.string.response_error)) {
            @Override
            public void dispose(int i, @Nullable GetAllMacTaskListDynamicEntity response) {
                if (i < 1) return;

                if (response != null && response.getGroups() != null && response.getGroups().size() != 0) {
                    showExchangeBottomDialog(activity, response.getGroups(), index, taskNos, moldId);
                } else {
                    showExchangeBottomDialog(activity, null, index, taskNos, moldId);
                }
            }
        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 交换订单选择对话框
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showExchangeBottomDialog(BaseOrientationActivity activity, List<GetAllMacTaskListDynamicEntity.GroupsEntity> groups, int index, String taskNos, String moldId) {
        // Content is filled through fillExchangeDialog once the dialog view exists.
        dialog = com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils.showCustomBottomDialog(context, R.layout.pop_view_for_exchange_order, false,
                (dialog1, view) -> fillExchangeDialog(activity, groups, index, taskNos, moldId, dialog1, view)
        );
    }


    /**
     * Sends both comma-joined lists to the swap endpoint. On success it closes the exchange dialog
     * if still showing, shows the server message or a default, reloads page 1 and refreshes the
     * parent's getIngFragment list.
     */
    private void swapTask(String taskNos, String selectTaskNos) {
        Api.getApi1().swopTask(UserUtils.getKey(), taskNos, selectTaskNos)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.swop_failed)) {
                    @Override
                    public void dispose(int i, @Nullable Response<Object> response) {
                        super.dispose(i, response);
                        if (i < 1) return;

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (response != null) {
                            ToastUtils.showNormalToast(TextUtils.isEmpty(response.getMsg()) ? getString(R.string.swop_success) : response.getMsg());
                        }
                        loadPageData();

                        GF_MacTaskFragment taskFragment = getTaskFragment();
                        if (taskFragment != null && taskFragment.getIngFragment() != null) {
                            taskFragment.getIngFragment().refresh();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Wraps the task list in a JSON object keyed by this machine's id, e.g. macId M01 and taskNos
     * "T1,T2" give {"M01":"T1,T2"}. If put throws, the exception is only printed and "{}" is sent.
     * Success reloads page 1 and refreshes the sibling fragments.
     */
    private void singleCut(String taskNos) {
        JSONObject object = new JSONObject();
        try {
            object.put(macId, taskNos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Api.getApi1().taskSingleCut(UserUtils.getKey(), object.toString())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.change_order_failed)) {
                    @Override
                    public void dispose(int i, @Nullable Response<Object> response) {
                        super.dispose(i, response);
                        if (i < 1) return;

                        if (response != null) {
                            ToastUtils.showNormalToast(TextUtils.isEmpty(response.getMsg()) ? getString(R.string.change_order_success) : response.getMsg());
                        }
                        loadPageData();

                        GF_MacTaskFragment taskFragment = getTaskFragment();
                        // Each sibling fragment is refreshed only when present.
                        if (taskFragment != null) {
                            if (taskFragment.getIngFragment() != null)
                                taskFragment.getIngFragment().refresh();
                            if (taskFragment.getEndFragment() != null)
                                taskFragment.getEndFragment().refresh();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 换料
     */
    public void changeMaterial() {
        // Exactly one chosen group without sub-items or chosen child is allowed, and it must be
        // flagged by isWhetherToSuspend; task details are requested and, on success,
        // GF_ChangeMaterialActivity opens for that task with request code 148.
        List<BaseNode> data = adapter.getData();
        List<BaseNode> list = new ArrayList<>();

        for (BaseNode datum : data) {
            if (datum instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
                //末级订单
                if (!((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).hasSubItem()) {
                    if (((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).isChosen()) {
                        list.add(datum);
                    }
                }
            } else if (datum instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
                if (((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).isChosen()) {
                    list.add(datum);
                }
            }
        }

        if (list.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_switch_material));
            return;
        }
        // Several chosen rows are refused because material change works on one task at a time.
        if (list.size() > 1) {
            ToastUtils.showNormalToast(getString(R.string.just_one_order_change_material_hint));
            return;
        }
        BaseNode node = list.get(0);
        boolean whetherToSuspend = false;
        String taskNos = null;
        if (node instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
            whetherToSuspend = ((GetAllMacTaskListDynamicEntity.GroupsEntity) node).isWhetherToSuspend();
            taskNos = ((GetAllMacTaskListDynamicEntity.GroupsEntity) node).getTaskNo();
        } else if (node instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
            whetherToSuspend = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) node).isWhetherToSuspend();
            taskNos = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) node).getTaskNo();
        }

        // Rows not flagged by isWhetherToSuspend are refused before any request is sent.
        if (!whetherToSuspend) {
            ToastUtils.showNormalToast(getString(R.string.only_hand_up_task_can_change_material));
            return;
        }
        String finalTaskNos = taskNos;
        Api.getApi1().getTaskDetails(UserUtils.getKey(), finalTaskNos).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GF_TaskDetailForMaterialEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int i, @Nullable GF_TaskDetailForMaterialEntity result) {
                        super.dispose(i, result);
                        if (i < 1) return;

                        Intent intent = new Intent(context, GF_ChangeMaterialActivity.class);
                        intent.putExtra("taskNo", finalTaskNos);
                        openActivityForResult(intent, 148);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * 批量编辑
     */
    public void batchEdit() {
        if (getBaseActivity() == null) return;

        // Counts chosen groups without sub-items and chosen children, joins their task numbers,
        // remembers whether any is a trial-mold task and whether all share the first row's mold
        // id, with empty ids treated as matching.
        List<BaseNode> data = adapter.getData();
        StringBuilder taskNos = null;
        String moldId = null;
        int count = 0;
        boolean isSame = true;
        boolean isTestMold = false;
        for (BaseNode datum : data) {
            if (datum instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
                //末级订单
                if (!((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).hasSubItem()) {
                    if (((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).isChosen()) {
                        count++;

                        // Once any chosen row is a trial-mold task the flag stays true.
                        if (!isTestMold) {
                            isTestMold = ((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).isTestMold();
                        }

                        if (null == taskNos) {
                            taskNos = new StringBuilder(((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).getTaskNo());
                            moldId = ((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).getMoldId();
                        } else {
                            taskNos.append(",").append(((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).getTaskNo());
                            // Every later row is compared with the first row's mold id and once
                            // false isSame stays false; unlike startChangeOrder the loop does not
                            // stop early, so count covers every chosen row.
                            if (isSame) {
                                isSame = StringUtils.equalsTreatingEmptyAsEqual(moldId, ((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).getMoldId());
                            }
                        }
                    }
                }
            } else if (datum instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
                if (((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).isChosen()) {
                    count++;

                    if (!isTestMold) {
                        isTestMold = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).isTestMold();
                    }

                    if (null == taskNos) {
                        taskNos = new StringBuilder(((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).getTaskNo());
                        moldId = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).getMoldId();
                    } else {
                        taskNos.append(",").append(((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).getTaskNo());
                        if (isSame) {
                            isSame = StringUtils.equalsTreatingEmptyAsEqual(moldId, ((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).getMoldId());
                        }
                    }
                }
            }
        }

        // A trial-mold task blocks editing regardless of how many rows are chosen.
        if (isTestMold) {
            ToastUtils.showNormalToast(getString(R.string.trial_mold_create_task_can_not_edit_hint));
            return;
        }

        // Mode 0 accepts several tasks; any other mode accepts one. Example: three chosen with one
        // mold in mode 0 go to openBatchEdit("T1,T2,T3"), while the same selection in mode 1 shows
        // the single-task toast.
        if (count == 0) {
            if (showType != 0) {
                ToastUtils.showNormalToast(getString(R.string.please_choose_a_need_edit_task));
            } else {
                ToastUtils.showNormalToast(getString(R.string.please_choose_need_edit_task));
            }
        } else if (showType != 0 && count > 1) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_a_need_edit_task));
        } else {
            if (!isSame) {
                ToastUtils.showNormalToast(getString(R.string.not_same_mold_task_can_not_batch_edit_hint));
                return;
            }

            // One task opens the details screen in edit mode; both paths use request code 146, so
            // a successful return reloads the list.
            if (count == 1) {
                Intent intent = new Intent(context, GF_TaskDetailsFunctionActivity.class);
                intent.putExtra("taskNo", taskNos.toString());
                intent.putExtra("isEdit", true);
                openActivityForResult(intent, 146);
            } else {
                // Several tasks of one mold go through openBatchEdit, which fetches their combined
                // data first.
                openBatchEdit(taskNos.toString());
            }
        }
    }

    /**
     * Starts with the single2 icon, then checks the cut permission key from ButtonPermissionUtils;
     * without a function set, hasPermission stays false.
     */
    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        changeOrderIcon.setImageResource(R.drawable.single2);

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) return;

        String key = functions.getTaskOrder().getCut();
        ButtonPermissionUtils.hasPermission(getContext(), data -> onPermissionResult(key, data), key);
    }

    /**
     * Collects every chosen group without sub-items and chosen child into a comma-joined list and,
     * after the user confirms, hands it to endTask4; no selection only shows a toast. No mold
     * check applies here.
     */
    public void endSelectedOrders() {
        List<BaseNode> data = adapter.getData();
        StringBuilder taskNos = null;
        for (BaseNode datum : data) {
            if (datum instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
                //末级订单
                if (!((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).hasSubItem()) {
                    if (((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).isChosen()) {
                        if (taskNos == null) {
                            taskNos = new StringBuilder();
                            taskNos.append(((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).getTaskNo());
                        } else {
                            taskNos.append(",").append(((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).getTaskNo());
                        }
                    }
                }
            } else if (datum instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
                if (((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).isChosen()) {
                    if (taskNos == null) {
                        taskNos = new StringBuilder();
                        taskNos.append(((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).getTaskNo());
                    } else {
                        taskNos.append(",").append(((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).getTaskNo());
                    }
                }
            }
        }
        if (taskNos == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_end_order));
        } else {
            String tempTaskNos = taskNos.toString();
            // The end request starts only from the right button.
            showTwoBtnDialog(getString(R.string.confirm_end_order_hint), false, new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    endTask4(tempTaskNos);
                }

                @Override
                public void onLeftClick() {

                }
            });
        }
    }

    /**
     * Like startChangeOrder it requires all chosen rows to share one mold, then checks device and
     * mold status through MoldStatusObserver. count travels along as the number the exchange
     * dialog must match in submitExchange.
     */
    public void swapWaitProduceOrders() {
        BaseOrientationActivity activity = getBaseActivity();
        if (activity == null) return;

        List<BaseNode> data = adapter.getData();
        StringBuilder taskNos = null;
        boolean canSwap = true;
        int count = 0;
        String moldId = "";
        for (BaseNode datum : data) {
            if (datum instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
                //末级订单
                if (!((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).hasSubItem()) {
                    if (((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).isChosen()) {
                        count++;
                        // Same empty-id rule as startChangeOrder: the first non-empty mold id
                        // becomes the reference.
                        if (TextUtils.isEmpty(moldId)) {
                            moldId = ((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).getMoldId();
                        } else {
                            if (!moldId.equals(((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).getMoldId())) {
                                //模具不同，不可交换
                                canSwap = false;
                                break;
                            }
                        }
                        if (taskNos == null) {
                            taskNos = new StringBuilder();
                            taskNos.append(((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).getTaskNo());
                        } else {
                            taskNos.append(",").append(((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).getTaskNo());
                        }
                    }
                }
            } else if (datum instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
                if (((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).isChosen()) {
                    count++;
                    if (TextUtils.isEmpty(moldId)) {
                        moldId = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).getMoldId();
                    } else {
                        if (!moldId.equals(((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).getMoldId())) {
                            //模具不同，不可交换
                            canSwap = false;
                            break;
                        }
                    }
                    if (taskNos == null) {
                        taskNos = new StringBuilder();
                        taskNos.append(((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).getTaskNo());
                    } else {
                        taskNos.append(",").append(((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).getTaskNo());
                    }
                }
            }
        }

        if (taskNos == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_swop_wait_produce_order));
        } else {
            if (canSwap) {
                String tempTaskNos = taskNos.toString();

                Api.getApi1().getTaskAssociatedDeviceMoldStatus(UserUtils.getKey(), tempTaskNos)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new MoldStatusObserver(this, this, ResourceUtils.getResponseErrorText(),
                                activity, count, tempTaskNos, moldId)
                                .setLoadingView(getString(R.string.please_wait)));

            } else {
                ToastUtils.showNormalToast(getString(R.string.task_mold_different_can_not_swap_hint));
            }
        }
    }

    /**
     * Current grouping mode, set by initData, onShowModeClick and onShowModeChangeEvent.
     */
    public int getShowType() {
        return showType;
    }

    /**
     * Reads the stored mode, labels it and builds the main adapter with footer and empty view. It
     * uses showTypeText and recyclerView, which initView looks up, and creates the adapter that
     * initEvent and every selection action read.
     */
    @Override
    public void initData() {
        showType = UserUtils.getTaskShowMode();
        if (showType == 0) {
            showTypeText.setText(getString(R.string.show_mold_now));
        } else if (showType == 1) {
            showTypeText.setText(getString(R.string.show_product_now));
        } else {
            showTypeText.setText(getString(R.string.show_with_task));
        }

        adapter = new MachineTaskAdapter(null);
        adapter.setFooterVisible(context, true);
        adapter.setViewMode(showType);
        // The empty view is inflated against recyclerView and shown by the adapter when its list
        // is cleared.
        View emptyView = ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Wires the icon, mode switch, row and refresh callbacks; adapter must already exist from
     * initData.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void initEvent() {
        changeOrderIcon.setOnClickListener(this::onChangeOrderClick);
        modeLayout.setOnClickListener(this::onShowModeClick);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    /**
     * Looks up the views the other methods use; changeOrderIcon must be found before
     * afterViewCreated sets its image.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        modeLayout = rootView.findViewById(R.id.ll_mode);
        showTypeText = rootView.findViewById(R.id.tv_show_type);
        changeOrderIcon = rootView.findViewById(R.id.iv_change_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Reads the newInstance arguments, derives autoChoose from taskNo and starts the first load. A
     * missing bundle leaves the fields null and autoChoose false.
     */
    @Override
    protected void initArguments() {
        super.initArguments();
        Bundle arguments = getArguments();
        if (arguments != null) {
            macId = arguments.getString("macId");
            macName = arguments.getString("macName");
            taskNo = arguments.getString("taskNo");
        }

        autoChoose = !TextUtils.isEmpty(taskNo);

        loadPageData();
    }


    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_task_pre;
    }

    /**
     * RESULT_OK from the edit (146), forward (147) or change-material (148) screens reloads page
     * 1; other codes and results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 146:
                case 147:
                case 148:
                    loadPageData();
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Runs on the main thread for any ModeChangedEvent, including the one onShowModeClick posts,
     * re-reading the stored mode, updating label and adapter view mode and reloading page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowModeChangeEvent(ModeChangedEvent event) {
        showType = UserUtils.getTaskShowMode();
        if (showType == 0) {
            showTypeText.setText(getString(R.string.show_mold_now));
        } else if (showType == 1) {
            showTypeText.setText(getString(R.string.show_product_now));
        } else {
            showTypeText.setText(getString(R.string.show_with_task));
        }
        if (adapter != null) {
            adapter.setViewMode(showType);
        }
        loadPageData();
    }

    /**
     * Subscription lasts from onStart to onStop; EventBus rejects a second register of the same
     * subscriber, so these calls must stay paired.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Allows exactly one chosen row that is flagged by isWhetherToSuspend and whose finished
     * quantity is below the plan. Example: planQty "500" with finishQty 480 continues, finishQty
     * 500 stops with the plan-done toast. After confirmation the row's fields go to
     * GF_TaskForwardActivity with request code 147.
     */
    public void handUpTask() {
        BaseOrientationActivity activity = getBaseActivity();
        if (activity == null) return;

        List<BaseNode> data = adapter.getData();
        List<BaseNode> list = new ArrayList<>();

        for (BaseNode datum : data) {
            if (datum instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
                //末级订单
                if (!((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).hasSubItem()) {
                    if (((GetAllMacTaskListDynamicEntity.GroupsEntity) datum).isChosen()) {
                        list.add(datum);
                    }
                }
            } else if (datum instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
                if (((GetAllMacTaskListDynamicEntity.ChildrenEntity) datum).isChosen()) {
                    list.add(datum);
                }
            }
        }

        // Zero rows and several rows each get their own toast, since hand-up works on one task.
        if (list.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_switch_order));
            return;
        }
        if (list.size() > 1) {
            ToastUtils.showNormalToast(getString(R.string.just_one_order_hand_up_hint));
            return;
        }
        BaseNode node = list.get(0);
        boolean whetherToSuspend = false;
        String output = null;
        String macName = null;
        String macId = null;
        String productNo = null;
        String productName = null;
        String productId = null;
        String moldId = null;
        String moldName = null;
        String orderNo = null;
        String planNo = null;
        String taskNo = null;
        String taskNote = null;
        boolean isPurge = false;
        int planQty = 0;
        int finishQty = 0;
        String connectWay = null;
        String customState = null;
        if (node instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
            whetherToSuspend = ((GetAllMacTaskListDynamicEntity.GroupsEntity) node).isWhetherToSuspend();
            finishQty = ((GetAllMacTaskListDynamicEntity.GroupsEntity) node).getFinishQty();
            // planQty arrives as text and is parsed with NumberFormatUtils; finishQty is already
            // an int.
            planQty = NumberFormatUtils.parseInt(((GetAllMacTaskListDynamicEntity.GroupsEntity) node).getPlanQty());
            taskNo = ((GetAllMacTaskListDynamicEntity.GroupsEntity) node).getTaskNo();
            // Machine name and id come from this fragment's arguments, not from the row.
            macName = this.macName;
            macId = this.macId;
            productNo = ((GetAllMacTaskListDynamicEntity.GroupsEntity) node).getProductNo();
            productName = ((GetAllMacTaskListDynamicEntity.GroupsEntity) node).getProductName();
            moldId = ((GetAllMacTaskListDynamicEntity.GroupsEntity) node).getMoldId();
            moldName = ((GetAllMacTaskListDynamicEntity.GroupsEntity) node).getMoldName();
            customState = ((GetAllMacTaskListDynamicEntity.GroupsEntity) node).getMoldCustomizedStatus();
            output = ((GetAllMacTaskListDynamicEntity.GroupsEntity) node).getOutput();
            productId = ((GetAllMacTaskListDynamicEntity.GroupsEntity) node).getProductId();
            isPurge = ((GetAllMacTaskListDynamicEntity.GroupsEntity) node).isPurge();
            planNo = ((GetAllMacTaskListDynamicEntity.GroupsEntity) node).getPlanNo();
            orderNo = ((GetAllMacTaskListDynamicEntity.GroupsEntity) node).getOrderNo();
            taskNote = ((GetAllMacTaskListDynamicEntity.GroupsEntity) node).getTaskComments();
            connectWay = ((GetAllMacTaskListDynamicEntity.GroupsEntity) node).getConnectWay();
        } else if (node instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
            whetherToSuspend = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) node).isWhetherToSuspend();
            finishQty = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) node).getFinishQty();
            planQty = NumberFormatUtils.parseInt(((GetAllMacTaskListDynamicEntity.ChildrenEntity) node).getPlanQty());
            taskNo = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) node).getTaskNo();
            macName = this.macName;
            macId = this.macId;
            productNo = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) node).getProductNo();
            productName = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) node).getProductName();
            moldId = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) node).getMoldId();
            moldName = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) node).getMoldName();
            customState = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) node).getMoldCustomizedStatus();
            output = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) node).getOutput();
            productId = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) node).getProductId();
            isPurge = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) node).isPurge();
            planNo = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) node).getPlanNo();
            orderNo = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) node).getOrderNo();
            taskNote = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) node).getTaskComments();
            connectWay = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) node).getConnectWay();
        }
        if (!whetherToSuspend) {
            ToastUtils.showNormalToast(getString(R.string.only_hand_up_task_can_do));
            return;
        }
        if (finishQty >= planQty) {
            ToastUtils.showNormalToast(getString(R.string.plan_num_done_do_not_switch_order));
            return;
        }
        // Effectively final copies for the anonymous listener below.
        String finalOutput = output;
        String finalMacName = macName;
        String finalMacId = macId;
        String finalProductNo = productNo;
        String finalProductName = productName;
        String finalProductId = productId;
        String finalMoldId = moldId;
        String finalMoldName = moldName;
        boolean finalIsPurge = isPurge;
        String finalPlanNo = planNo;
        String finalOrderNo = orderNo;
        String finalTaskNo = taskNo;
        String finalTaskNote = taskNote;
        int finalPlanQty = planQty;
        int finalFinishQty = finishQty;
        String finalConnectWay = connectWay;
        String finalCustomState = customState;
        // The forward screen opens only from the right button of this confirm.
        showTwoBtnDialog(getString(R.string.hand_up_order_hint), false, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(getBaseActivity(), GF_TaskForwardActivity.class);
                intent.putExtra("taskNo", finalTaskNo);
                intent.putExtra("macName", finalMacName);
                intent.putExtra("macId", finalMacId);
                intent.putExtra("planQty", finalPlanQty);
                intent.putExtra("finishQty", finalFinishQty);
                intent.putExtra("productNo", finalProductNo);
                intent.putExtra("productName", finalProductName);
                intent.putExtra("output", finalOutput);
                intent.putExtra("productId", finalProductId);
                intent.putExtra("moldId", finalMoldId);
                intent.putExtra("moldName", finalMoldName);
                intent.putExtra("is_purge", finalIsPurge);
                intent.putExtra("plan_no", finalPlanNo);
                intent.putExtra("order_no", finalOrderNo);
                intent.putExtra("task_note", finalTaskNote);
                intent.putExtra("connectWay", finalConnectWay);
                intent.putExtra("customState", finalCustomState);
                openActivityForResult(intent, 147);
            }

            @Override
            public void onLeftClick() {

            }
        });
    }
}
