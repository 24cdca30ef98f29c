/*
 * Shows the production tasks currently running on one machine as a two-level list of groups and
 * child tasks, and runs batch actions on the rows the user has ticked. loadPage reads the machine
 * and an optional task number from the arguments and loads page one. Pull-to-refresh reloads and
 * load-more appends into the shared groups list, which refreshAdapterWithExpand turns into adapter
 * nodes. Cancel, end, hang-up, edit and swap each walk adapter.getData() and join the task numbers
 * of ticked leaf rows with commas, and each successful action reloads the list from page one.
 * Swapping runs through swapProducingOrder, loadProducingList, showExchangeDialog, submitExchange,
 * MoldStatusObserver, checkChangeMoldScan and swapOrders in that order, while showMode is
 * persisted through UserUtils and broadcast with ModeChangedEvent.
 */
package com.belnoria.xiaozhuge.module.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.belnoria.base.widget.dialog.OnEditDialogClickListener;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.BatchEditTaskEntity;
import com.belnoria.xiaozhuge.data.api.model.GetTaskAssociatedDeviceMoldStatusResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.task.adapter.MachineTaskAdapter;
import com.belnoria.xiaozhuge.module.task.model.GetAllMacTaskListDynamicEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.image.ImagePreviewBuilder;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import event.ModeChangedEvent;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.RxSchedulers;

import scanner.ScanResult;

/**
 * @desc：设备—生产任务单
 */
public class GF_MacTaskIngFragment extends GF_BaseFragment {
    /**
     * 当前显示模式
     */
    private int showMode = 2;

    /**
     * 设备id
     */
    private String macId;

    /**
     * 设备名称
     */
    private String macName;

    /**
     * 任务单号
     */
    private String taskNo;

    /**
     * 当前页数
     */
    private int pageIndex;

    /**
     * 列表数据
     */
    private List<GetAllMacTaskListDynamicEntity.GroupsEntity> groups;

    /**
     * 是否指定了任务id
     */
    private boolean hasTaskNo;

    /**
     * Bottom dialog of pending tasks opened by showExchangeDialog. It is kept in a field so that
     * swapOrders can close it after a successful swap, and it stays null until the first swap
     * attempt reaches the dialog.
     */
    private Dialog exchangeDialog;

    private SmartRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private LinearLayout modeLayout;
    private TextView showTypeText;

    /**
     * Adapter of the main list, created in initData. initEvent, loadFirstPage, refreshAdapter and
     * every batch action dereference it, so initData must run before any of them.
     */
    private MachineTaskAdapter adapter;

    /**
     * Stores the three inputs as arguments under the keys that loadPage reads back. A null or
     * empty taskNo means no task is preselected, so hasTaskNo ends up false.
     */
    public static GF_MacTaskIngFragment newInstance(String macId, String macName, String taskNo) {
        Bundle args = new Bundle();
        args.putString("macId", macId);
        args.putString("macName", macName);
        args.putString("taskNo", taskNo);

        GF_MacTaskIngFragment fragment = new GF_MacTaskIngFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Arguments are copied into fields before loadFirstPage because the list request sends macId
     * and taskNo. Without arguments all three fields stay null, hasTaskNo is false and the request
     * goes out with a null machine id.
     */
    @Override
    protected void loadPage() {
        super.loadPage();
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
            macName = getArguments().getString("macName");
            taskNo = getArguments().getString("taskNo");
        }
        hasTaskNo = !TextUtils.isEmpty(taskNo);
        loadFirstPage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_task_ing;
    }

    /**
     * Reloads the list from page one with the current showMode and replaces the whole adapter
     * content. loadMore sends the same argument list except the page number. loadProducingList
     * differs in the eighth and eleventh literals and sends no taskNo, so a change to these
     * literals here also needs to be made in loadMore to keep its pages consistent with page one.
     */
    private void loadFirstPage() {
        // Reset before the request is sent, so a later loadMore asks for page 2 even if this
        // request fails.
        pageIndex = 1;
        Requester.request(Api.getApi1()
            .getAllMacTaskListDynamic(UserUtils.getKey(), "" + showMode, macId,
                "5", null, null, null,
                "2", String.valueOf(pageIndex), "", "1", "0",
                taskNo, null, null, null))
            .subscribe(new ResponseObserver<GetAllMacTaskListDynamicEntity>(this,
                getString(R.string.response_error)) {
                @Override
                public void dispose(int tag, @Nullable GetAllMacTaskListDynamicEntity entity) {
                    // A tag below 1 is treated as a failed call. The current list, pageIndex and
                    // scroll position stay as they were.
                    if (tag < 1) {
                        return;
                    }

                    // A null or empty response sets groups to null, not to an empty list. loadMore
                    // then starts a fresh list instead of appending, and refreshAdapter clears the
                    // adapter so the empty view set in initData shows.
                    if (entity != null && entity.getGroups() != null
                        && entity.getGroups().size() != 0) {
                        groups = entity.getGroups();
                    } else {
                        groups = null;
                    }
                    // Every group is rebuilt expanded here. When the fragment was opened for a
                    // specific taskNo, all groups are ticked as well.
                    refreshAdapter(adapter, groups, showMode);
                    //移动到列表顶部
                    recyclerView.scrollToPosition(0);
                }
            }.setLoadingView(refreshLayout));
    }

    /**
     * Requests the page after the last one that returned data. The local pageIndex shadows the
     * field, and the field only moves forward on a non-empty answer. Example: with the field at 1
     * this asks for page 2; if page 2 is empty the field stays 1 and the next pull asks for page 2
     * again.
     */
    private void loadMore() {
        int pageIndex = this.pageIndex + 1;
        Requester.request(Api.getApi1()
            .getAllMacTaskListDynamic(UserUtils.getKey(), "" + showMode, macId,
                "5", null, null, null,
                "2", String.valueOf(pageIndex), "", "1", "0",
                taskNo, null, null, null))
            .subscribe(new ResponseObserver<GetAllMacTaskListDynamicEntity>(this,
                getString(R.string.response_error)) {
                @Override
                public void disposeLoadMore(int tag, @Nullable
                    GetAllMacTaskListDynamicEntity entity, int currentPage, int nextPage) {
                    if (tag < 1) {
                        return;
                    }

                    if (entity != null && entity.getGroups() != null
                        && entity.getGroups().size() != 0) {
                        // nextPage comes from the observer's paging logic, not from the local page
                        // number. It is stored only when groups were returned.
                        GF_MacTaskIngFragment.this.pageIndex = nextPage;
                        // groups is null when page one came back empty, so the new page becomes
                        // the whole list.
                        if (groups == null) {
                            groups = entity.getGroups();
                        } else {
                            // Appends into the list object kept from an earlier response.
                            // refreshAdapter then rebuilds every node, so groups the user
                            // collapsed are expanded again, and with a taskNo they are ticked
                            // again.
                            groups.addAll(entity.getGroups());
                        }

                        refreshAdapter(adapter, groups, showMode);
                    }
                }
            }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * Entry point for the main list. It passes isExpand true, whereas the exchange dialog calls
     * refreshAdapterWithExpand with false so its groups start collapsed.
     */
    private void refreshAdapter(MachineTaskAdapter adapter,
        List<GetAllMacTaskListDynamicEntity.GroupsEntity> list, int showMode) {
        refreshAdapterWithExpand(adapter, list, showMode, true);
    }

    /**
     * Sets the adapter's view mode and this fragment's mode label, then gives the adapter one node
     * per group. The label maps mode 0 to the mold text, 1 to the product text and any other value
     * to the task text. It is written even when the adapter belongs to the dialog, because
     * showTypeText is the fragment's own view. A null or empty list clears the adapter and returns
     * before any node is built.
     */
    private void refreshAdapterWithExpand(MachineTaskAdapter adapter,
        List<GetAllMacTaskListDynamicEntity.GroupsEntity> list, int showMode, boolean isExpand) {
        adapter.setViewMode(showMode);
        if (showMode == 0) {
            showTypeText.setText(getString(R.string.show_mold_now));
        } else if (showMode == 1) {
            showTypeText.setText(getString(R.string.show_product_now));
        } else {
            showTypeText.setText(getString(R.string.show_task_now));
        }

        if (list == null || list.size() == 0) {
            adapter.setList(null);
            return;
        }

        // Only the group entities are added to this node list; child entities are not added here.
        List<BaseNode> groups = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            GetAllMacTaskListDynamicEntity.GroupsEntity entity = list.get(i);
            //设置是否展开
            entity.setExpanded(isExpand);
            //指定了taskNo时直接勾选
            if (hasTaskNo) {
                // When a taskNo was given, every group passed in is ticked, and in modes other
                // than 2 its first child is ticked too. Example: hasTaskNo true, showMode 0, a
                // group with children a and b ends with the group and a ticked and b untouched; in
                // mode 2 only the group is ticked. The flags are set on the entities themselves,
                // and the dialog's list passes through this same rule.
                entity.setChosen(true);
                if (showMode != 2) {
                    if (entity.getChildren() != null && !entity.getChildren().isEmpty()) {
                        entity.getChildren().get(0).setChosen(true);
                    }
                }
            }

            groups.add(entity);
        }

        adapter.setList(groups);
    }

    /**
     * Opens the bottom dialog listing the machine's pending tasks, so the user can pick the ones
     * to swap with the producing tasks ticked in the main list. The dialog gets its own
     * MachineTaskAdapter filled collapsed from list. swopProducingOrderChooseCount and
     * producingTaskNos are carried unchanged to submitExchange. list may be null, which leaves the
     * dialog without rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showExchangeDialog(final BaseOrientationActivity activity,
        List<GetAllMacTaskListDynamicEntity.GroupsEntity> list, int swopProducingOrderChooseCount,
        final String producingTaskNos) {
        exchangeDialog = DialogUtils
            .showCustomBottomDialog(mContext, R.layout.pop_view_for_exchange_order, false,
                (dialog, contentView) -> {
                    TextView orderCountTv = contentView.findViewById(R.id.tv_title);

                    orderCountTv.setText(getString(R.string.wait_produce_task_list));

                    RecyclerView recyclerView = contentView.findViewById(R.id.rv);

                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));

                    // A separate adapter over the pending-task response, so ticks made in the
                    // dialog stay on those entities and not on the main list's.
                    MachineTaskAdapter adapter1 = new MachineTaskAdapter(null);
                    final GF_MacTaskFragment macTaskFragment = getMacTaskFragment();
                    if (macTaskFragment != null && macTaskFragment.getPreFragment() != null) {
                        // Takes the sibling fragment's show type when one is available.
                        // refreshAdapterWithExpand below then sets the view mode again from this
                        // fragment's showMode.
                        adapter1.setViewMode(macTaskFragment.getPreFragment().getShowType());
                    }
                    recyclerView.setAdapter(adapter1);

                    refreshAdapterWithExpand(adapter1, list, showMode, false);

                    // Child-view taps go to onItemChildClick, which reads items from whichever
                    // adapter raised the event, here adapter1.
                    adapter1.setOnItemChildClickListener(this::onItemChildClick);

                    // Row taps tick rows and expand or collapse groups inside the dialog only.
                    // adapter1 is passed alongside the generic adapter because expand and collapse
                    // are called on the MachineTaskAdapter reference.
                    adapter1.setOnItemClickListener(
                        (setAdapter, v, position) -> onPopupItemClick(adapter1, setAdapter, v,
                            position));

                    contentView.findViewById(R.id.rl_close)
                        .setOnClickListener(view -> dismissPopup(dialog, view));

                    // list is the original pending list and is used only for the empty check. The
                    // ticks themselves are read back from adapter1's nodes.
                    contentView.findViewById(R.id.btn_submit).setOnClickListener(
                        view -> submitExchange(list, adapter1, swopProducingOrderChooseCount,
                            producingTaskNos, view));
                });
    }

    /**
     * Closes only the dialog; the view parameter only matches the click-listener shape.
     */
    private static void dismissPopup(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Checks the dialog's ticks and, if they pass, asks the server for the device and mold status
     * of the ticked pending tasks. A tick counts on a group with no sub items or on a child, the
     * same rule every batch action uses. The checks run in order: something is ticked, the count
     * equals swopProducingOrderChooseCount, and all ticked tasks share one mold.
     */
    private void submitExchange(List<GetAllMacTaskListDynamicEntity.GroupsEntity> list,
        MachineTaskAdapter adapter, int swopProducingOrderChooseCount, String producingTaskNos,
        View view) {
        // With no pending list the dialog holds no rows, so the method stops with the choose-task
        // toast before reading any nodes.
        if (list == null || list.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_swop_order));
            return;
        }

        List<BaseNode> nodes = adapter.getData();

        StringBuilder builder = null;
        int totalCount = 0;
        boolean moldIdIsSame = true;
        String lastMoldId = "";

        for (BaseNode node : nodes) {
            if (node instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
                GetAllMacTaskListDynamicEntity.GroupsEntity t = (GetAllMacTaskListDynamicEntity.GroupsEntity) node;
                //没有子节点，且选中的情况才计入可兑换范围
                if (!t.hasSubItem() && t.isChosen()) {
                    totalCount++;
                    //需判断下模具
                    if (TextUtils.isEmpty(lastMoldId)) {
                        //为第一个
                        lastMoldId = t.getMoldId();
                    } else if (!lastMoldId.equals(t.getMoldId())) {
                        // The first ticked row with a non-empty mold id becomes the reference, and
                        // a later row with a different id stops the loop at once. Example: ticked
                        // rows with molds A, A keep moldIdIsSame true; A then B stop at B with
                        // totalCount already 2.
                        moldIdIsSame = false;
                        break;
                    }

                    if (builder == null) {
                        builder = new StringBuilder();
                        builder.append(t.getTaskNo());
                    } else {
                        builder.append(",").append(t.getTaskNo());
                    }
                }
            } else if (node instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
                GetAllMacTaskListDynamicEntity.ChildrenEntity t = (GetAllMacTaskListDynamicEntity.ChildrenEntity) node;
                if (t.isChosen()) {
                    totalCount++;
                    if (TextUtils.isEmpty(lastMoldId)) {
                        lastMoldId = t.getMoldId();
                    } else if (!lastMoldId.equals(t.getMoldId())) {
                        moldIdIsSame = false;
                        break;
                    }

                    if (builder == null) {
                        builder = new StringBuilder();
                        builder.append(t.getTaskNo());
                    } else {
                        builder.append(",").append(t.getTaskNo());
                    }
                }
            }
        }

        if (builder == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_swop_order));
            return;
        }

        // The loop stops at the first mold mismatch after counting that row, so a mismatch can
        // show up as this count message. Example: with two producing tasks and ticked pending
        // molds A, B, A, the loop ends at B with totalCount 2, passes this check, and the mold
        // check below rejects it. With three producing tasks the same ticks fail here instead.
        if (totalCount != swopProducingOrderChooseCount) {
            //只有选中个数与待生产单一致才能调换
            ToastUtils.showNormalToast(getString(R.string.swop_order_count_not_same));
            return;
        }

        if (!moldIdIsSame) {
            ToastUtils.showNormalToast(
                getString(R.string.task_mold_different_can_not_swap_hint));
            return;
        }

        // Comma-joined numbers of the ticked pending tasks, for example "T1,T2". They are sent to
        // the status query and later become the second argument of swopTask.
        final String taskNos = builder.toString();

        // this is passed twice: once as the fragment whose helpers the observer calls, and once as
        // the host the observer's base class needs. lastMoldId travels on as the id that a scanned
        // mold label must match.
        Api.getApi1().getTaskAssociatedDeviceMoldStatus(UserUtils.getKey(), taskNos)
            .compose(RxSchedulers.ioToMain())
            .subscribe(new MoldStatusObserver(this, this, ResourceUtils.getResponseErrorText(),
                producingTaskNos, taskNos, lastMoldId).setLoadingView(
                getString(R.string.please_wait)));
    }

    /**
     * Handles taps on child views inside the exchange dialog and reads items from the adapter that
     * raised the event. View type 1 is the expandable group row: tapping its state area flips the
     * group's tick, copies it to all its children, then redraws everything. View types 0 and 2
     * open task details for the row's task number from the more link, or preview the product
     * picture from the image.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int itemViewType = adapter.getItemViewType(position);
        switch (itemViewType) {
            case 1:
                GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity1 = (GetAllMacTaskListDynamicEntity.GroupsEntity) adapter
                    .getItem(position);
                if (groupsEntity1 != null && view.getId() == R.id.ll_state) {
                    groupsEntity1.setChosen(!groupsEntity1.isChosen());
                    if (groupsEntity1.getChildren() != null) {
                        for (GetAllMacTaskListDynamicEntity.ChildrenEntity entity : groupsEntity1
                            .getChildren()) {
                            entity.setChosen(groupsEntity1.isChosen());
                        }
                    }
                    // A full redraw, because the children's rows change along with the group row.
                    adapter.notifyDataSetChanged();
                }
                break;

            case 0:
                final GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity = (GetAllMacTaskListDynamicEntity.GroupsEntity) adapter
                    .getItem(position);
                if (groupsEntity == null) {
                    break;
                }

                if (view.getId() == R.id.tv_more) {
                    Intent intent = new Intent(getActivity(), GF_TaskDetailsHomeActivity.class);
                    intent.putExtra("taskNo", groupsEntity.getTaskNo());
                    startActWithIntent(intent);
                } else if (view.getId() == R.id.iv_product) {
                    ImagePreviewBuilder.fromFragment(this).
                        setImageItems(Uri.parse(groupsEntity.getProductPic()))
                        .showFromView((ImageView) view);
                }
                break;

            case 2:

                final GetAllMacTaskListDynamicEntity.ChildrenEntity childrenEntity = (GetAllMacTaskListDynamicEntity.ChildrenEntity) adapter
                    .getItem(position);
                if (childrenEntity == null) {
                    break;
                }

                if (view.getId() == R.id.tv_more) {
                    Intent intent = new Intent(getActivity(), GF_TaskDetailsHomeActivity.class);
                    intent.putExtra("taskNo", childrenEntity.getTaskNo());
                    startActWithIntent(intent);
                } else if (view.getId() == R.id.iv_product) {
                    ImageView iv = (ImageView) view;
                    ImagePreviewBuilder.fromFragment(this)
                        .setImageItems(Uri.parse(childrenEntity.getProductPic()))
                        .showFromView(iv);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles row taps inside the exchange dialog. Type 0 groups and type 2 children flip their
     * own tick and redraw one row, and type 1 groups expand or collapse. Unlike onItemClick,
     * ticking a child here leaves its group's tick unchanged.
     */
    private static void onPopupItemClick(MachineTaskAdapter adapter,
        BaseQuickAdapter setAdapter, View v, int position) {
        int viewType = setAdapter.getItemViewType(position);
        switch (viewType) {
            case 0:
                GetAllMacTaskListDynamicEntity.GroupsEntity entity = (GetAllMacTaskListDynamicEntity.GroupsEntity) setAdapter
                    .getItem(position);
                if (entity == null) {
                    break;
                }

                entity.setChosen(!entity.isChosen());
                setAdapter.notifyItemChanged(position);
                break;
            case 1:
                GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity = (GetAllMacTaskListDynamicEntity.GroupsEntity) setAdapter
                    .getItem(position);
                if (groupsEntity != null) {
                    if (groupsEntity.isExpanded()) {
                        adapter.collapse(position, false);
                    } else {
                        adapter.expand(position, false);
                    }
                }
                break;
            case 2:
                GetAllMacTaskListDynamicEntity.ChildrenEntity childrenEntity = (GetAllMacTaskListDynamicEntity.ChildrenEntity) setAdapter
                    .getItem(position);
                if (childrenEntity != null) {
                    childrenEntity.setChosen(!childrenEntity.isChosen());
                    setAdapter.notifyItemChanged(position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pull-to-refresh restarts from page one and drops any appended pages.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadFirstPage();
    }

    /**
     * Pull-up asks for the page after the last one that returned data.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    /**
     * Cycles the display mode from 2 to 1, from 1 to 0 and from 0 back to 2, stores it and
     * broadcasts ModeChangedEvent. Example: in mode 2 a tap sets mode 1 and the production label.
     * While this fragment is registered, its onShowModeChangeEvent then reads the mode back,
     * replaces this label and reloads the list.
     */
    private void onModeClick(View view) {
        if (showMode == 1) {
            showMode = 0;
            showTypeText.setText(R.string.show_with_mold);
        } else if (showMode == 0) {
            showMode = 2;
            showTypeText.setText(R.string.show_with_task);
        } else {
            showMode = 1;
            showTypeText.setText(R.string.show_with_production);
        }

        // Persisted so that initData and onShowModeChangeEvent read the new value from UserUtils
        // instead of the field.
        UserUtils.setTaskShowMode(showMode);
        EventBus.getDefault().post(new ModeChangedEvent());
    }

    /**
     * Main-list counterpart of onItemChildClick. It reads items from the fragment's own adapter,
     * which is the one this listener is registered on. Group images preview with ic_suliao_1080 as
     * placeholder and child images with ic_suliao_white_1080. View types other than 0, 1 and 2 do
     * nothing.
     */
    private void onChildClick(BaseQuickAdapter adapter, View view, int position) {
        int itemViewType = this.adapter.getItemViewType(position);
        switch (itemViewType) {
            case 1:
                GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity1 = (GetAllMacTaskListDynamicEntity.GroupsEntity) this.adapter
                    .getItem(position);
                if (groupsEntity1 != null && view.getId() == R.id.ll_state) {
                    groupsEntity1.setChosen(!groupsEntity1.isChosen());
                    if (groupsEntity1.getChildren() != null) {
                        for (GetAllMacTaskListDynamicEntity.ChildrenEntity entity : groupsEntity1
                            .getChildren()) {
                            entity.setChosen(groupsEntity1.isChosen());
                        }
                    }
                    this.adapter.notifyDataSetChanged();
                }
                break;

            case 0:
                final GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity = (GetAllMacTaskListDynamicEntity.GroupsEntity) this.adapter
                    .getItem(position);
                if (groupsEntity == null) {
                    break;
                }

                if (view.getId() == R.id.tv_more) {
                    Intent intent = new Intent(getActivity(), GF_TaskDetailsHomeActivity.class);
                    intent.putExtra("taskNo", groupsEntity.getTaskNo());
                    startActWithIntent(intent);
                } else if (view.getId() == R.id.iv_product) {
                    int default_suliao = R.drawable.ic_suliao_1080;
                    ImagePreviewBuilder.fromFragment(this).
                        setImageItems(Uri.parse(groupsEntity.getProductPic()))
                        .setPlaceholder(default_suliao)
                        .showFromView((ImageView) view);
                }
                break;

            case 2:

                final GetAllMacTaskListDynamicEntity.ChildrenEntity childrenEntity = (GetAllMacTaskListDynamicEntity.ChildrenEntity) this.adapter
                    .getItem(position);
                if (childrenEntity == null) {
                    break;
                }

                if (view.getId() == R.id.tv_more) {
                    Intent intent = new Intent(getActivity(), GF_TaskDetailsHomeActivity.class);
                    intent.putExtra("taskNo", childrenEntity.getTaskNo());
                    startActWithIntent(intent);
                } else if (view.getId() == R.id.iv_product) {
                    ImageView iv = (ImageView) view;
                    ImagePreviewBuilder.fromFragment(this)
                        .setImageItems(Uri.parse(childrenEntity.getProductPic()))
                        .setPlaceholder(R.drawable.ic_suliao_white_1080)
                        .showFromView(iv);
                }
                break;
        }
    }

    /**
     * Row taps in the main list. Type 0 groups flip their own tick, type 1 groups expand or
     * collapse, and type 2 children flip their tick and then bring their group's tick in line.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        int itemViewType = this.adapter.getItemViewType(position);
        switch (itemViewType) {
            case 0:
                GetAllMacTaskListDynamicEntity.GroupsEntity entity = (GetAllMacTaskListDynamicEntity.GroupsEntity) this.adapter
                    .getItem(position);
                if (entity == null) {
                    break;
                }

                entity.setChosen(!entity.isChosen());
                this.adapter.notifyItemChanged(position);
                break;
            case 1:
                GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity = (GetAllMacTaskListDynamicEntity.GroupsEntity) this.adapter
                    .getItem(position);
                if (groupsEntity != null) {
                    if (groupsEntity.isExpanded()) {
                        this.adapter.collapse(position, false);
                    } else {
                        this.adapter.expand(position, false);
                    }
                }
                break;
            case 2:
                GetAllMacTaskListDynamicEntity.ChildrenEntity clickItemEntity = (GetAllMacTaskListDynamicEntity.ChildrenEntity) this.adapter
                    .getItem(position);
                if (clickItemEntity == null) {
                    break;
                }

                //子任务也需要任务点击可选中，且大任务的子任务也需要展示选中状态
                clickItemEntity.setChosen(!clickItemEntity.isChosen());
                this.adapter.notifyItemChanged(position);

                //子任务所在分组的选中状态随子任务更新
                int headerPosition = this.adapter.findGroupIndex(position);
                // Skips the update when the returned position is the tapped row itself. The group
                // is read through the event's adapter, which is the same object as this.adapter
                // since the listener is registered there.
                if (headerPosition != position) {
                    GetAllMacTaskListDynamicEntity.GroupsEntity group = (GetAllMacTaskListDynamicEntity.GroupsEntity) adapter
                        .getItem(headerPosition);
                    group.setChosen(!this.adapter.hasUnchosenChildren(headerPosition));
                    adapter.notifyItemChanged(headerPosition);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the parent only when it is a GF_MacTaskFragment, otherwise null. Every caller checks
     * for null before reaching the sibling fragments.
     */
    private GF_MacTaskFragment getMacTaskFragment() {
        final Fragment fragment = getParentFragment();
        if (fragment instanceof GF_MacTaskFragment) {
            return (GF_MacTaskFragment) fragment;
        }

        return null;
    }

    /**
     * Builds the warning text shown before a swap from the status flags of the returned records.
     * Device repair and maintenance texts use the machine name; mold production, repair and
     * maintenance texts use the mold name. Device texts are placed ahead of mold texts in the
     * result. When no record sets any flag every text stays empty and the result has length 0,
     * which MoldStatusObserver treats as nothing to confirm.
     */
    private StringBuilder buildFixMessage(
        List<GetTaskAssociatedDeviceMoldStatusResult> resultList) {
        StringBuilder statusMessage = new StringBuilder();
        StringBuilder deviceStatus = new StringBuilder();
        StringBuilder moldStatus = new StringBuilder();
        String deviceFixing = "";
        String deviceMaintenance = "";
        String moldFixing = "";
        String moldMaintenance = "";
        String moldProduce = "";
        for (GetTaskAssociatedDeviceMoldStatusResult t : resultList) {
            //是否设备在维修
            if (t.isDeviceFix()) {
                deviceFixing = String
                    .format(getString(R.string.device_is_fix_ing_hint), t.getMacName());
            }

            //是否设备在保养
            if (t.isDeviceMaintenance()) {
                deviceMaintenance = String.format(
                    getString(R.string.device_is_undergoing_maintenance_hint),
                    t.getMacName());
            }

            //模具是否生产中
            if (t.isMoldProduce()) {
                moldProduce = String.format(
                    getString(R.string.mold_in_production),
                    t.getMoldName());
            }

            //是否模具在维修
            if (t.isMoldFix()) {
                moldFixing = String
                    .format(getString(R.string.mold_is_fix_ing_hint), t.getMoldName());
            }

            //是否模具在保养
            if (t.isMoldMaintenance()) {
                moldMaintenance = String.format(
                    getString(R.string.mold_is_undergoing_maintenance_hint),
                    t.getMoldName());
            }

            deviceStatus.append(deviceFixing).append(deviceMaintenance);
            moldStatus.append(moldProduce).append(moldFixing).append(moldMaintenance);
        }

        return statusMessage.append(deviceStatus).append(moldStatus);
    }

    /**
     * Receives the device and mold status of the ticked pending tasks and decides whether the swap
     * needs the user's confirmation first. It holds the swap inputs so the continuation can reach
     * checkChangeMoldScan with the producing task numbers, the pending task numbers and the
     * reference mold id. The continuation runs either directly or through ExchangeConfirmListener.
     */
    private class MoldStatusObserver extends
        ResponseObserver<List<GetTaskAssociatedDeviceMoldStatusResult>> {
        private final GF_MacTaskIngFragment fragment;

        private final String producingTaskNos;
        private final String taskNos;

        private final String moldId;

        MoldStatusObserver(GF_MacTaskIngFragment fragment, BaseFragment base, String errorMsg,
            String producingTaskNos, String taskNos, String moldId) {
            super(base, errorMsg);
            this.fragment = fragment;
            this.producingTaskNos = producingTaskNos;
            this.taskNos = taskNos;
            this.moldId = moldId;
        }

        @Override
        public void dispose(int tag,
            @Nullable List<GetTaskAssociatedDeviceMoldStatusResult> resultList) {
            // super.dispose is called before the tag check, so it is reached for failed calls as
            // well.
            super.dispose(tag, resultList);
            if (tag < 1) {
                return;
            }
            if (resultList == null || resultList.size() == 0) {
                //数据有误则不过滤
                fragment.checkChangeMoldScan(producingTaskNos, taskNos, moldId);
            } else {
                StringBuilder statusMessage = fragment.buildFixMessage(resultList);
                // A non-empty warning gets the continue question appended and then waits for the
                // dialog's right button. With no warnings the swap goes straight on to the scan
                // check.
                if (statusMessage.length() > 0) {
                    //确认是否继续
                    statusMessage.append(fragment.getString(R.string.is_continue_exchangeOrder));
                    DialogUtils.showMsgDialog(fragment.mContext, statusMessage.toString(), false,
                        new ExchangeConfirmListener(this));
                } else {
                    fragment.checkChangeMoldScan(producingTaskNos, taskNos, moldId);
                }
            }
        }
    }

    /**
     * Right button of the status warning dialog, which resumes the swap with the values stored in
     * the observer. Only onRightClick is overridden here.
     */
    private static class ExchangeConfirmListener extends SimpleTwoBtnClickListener {
        final MoldStatusObserver observer;

        public ExchangeConfirmListener(MoldStatusObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onRightClick() {
            observer.fragment
                .checkChangeMoldScan(observer.producingTaskNos, observer.taskNos, observer.moldId);
        }
    }

    /**
     * Receives the stop reason already stored for the ticked tasks and opens an edit dialog
     * prefilled with it. The text the user confirms goes through StopReasonInputListener to
     * handUpTask, together with taskNos.
     */
    private class StopReasonObserver extends ResponseObserver<String> {
        final GF_MacTaskIngFragment fragment;

        final String taskNos;

        public StopReasonObserver(GF_MacTaskIngFragment fragment, BaseFragment baseFragment,
            String errorMsg, String taskNos) {
            super(baseFragment, errorMsg);
            this.fragment = fragment;
            this.taskNos = taskNos;
        }

        @Override
        public void dispose(int tag, @Nullable String reason) {
            if (tag < 1) {
                return;
            }

            // reason may be null when the server returns none. reason_can_not_be_null is passed to
            // the dialog as the message for empty input.
            DialogUtils
                .showNormalEditDialog(fragment.mContext, fragment.getString(R.string.suspend_reason),
                    fragment.getString(R.string.please_input), reason, false, true,
                    fragment.getString(R.string.reason_can_not_be_null),
                    new StopReasonInputListener(this));
        }
    }

    /**
     * 不区分模具的状态，都需要继续校验是否需要扫码
     */
    private void checkChangeMoldScan(String firstTaskNo, String secondTaskNo,
        String currentMoldId) {
        // Asks the server whether the mold-change scan check is on, using the key string exactly
        // as written. If it is, the loading view is closed and the mold label scanner opens, and
        // only a scanned mold id matching currentMoldId lets the swap go ahead. A false or null
        // answer swaps straight away. firstTaskNo holds the producing tasks and secondTaskNo the
        // pending tasks chosen in the dialog.
        Requester.request(Api.getApi1()
            .isOpenScanCheck(UserUtils.getKey(), "channgeMoldScanCode"))
            .subscribe(new ResponseObserver<Boolean>(this) {
                @Override
                public void dispose(int tag, Boolean need) {
                    super.dispose(tag, need);

                    if (need != null && need) {
                        // 关闭等待弹窗
                        closeLoading();
                        // 如果需要校验则扫描模具二维码
                        ScanNavigator.scanMoldLabelCode(GF_MacTaskIngFragment.this.mContext, result -> {
                            // Runs when the scanner returns; the outer method's parameters are
                            // passed on explicitly.
                            checkScanResult(currentMoldId, firstTaskNo, secondTaskNo, result);
                        });
                    } else {
                        swapOrders(firstTaskNo, secondTaskNo);
                    }
                }

                private void checkScanResult(String currentMoldId, String firstTaskNo,
                    String secondTaskNo, ScanResult result) {
                    // A cancelled scan ends the attempt silently. swapOrders is not reached, so
                    // the exchange dialog stays open and the user can submit again.
                    if (result.isCancelled()) {
                        return;
                    }

                    String moldId = QrCodeParser.parseMoldId(result.getContent());
                    // A mismatch as judged by StringUtils.equalsWithEmptyResult shows the
                    // non-conformance error and stops without swapping.
                    if (!StringUtils.equalsWithEmptyResult(moldId, currentMoldId, false)) {
                        ToastUtils.showErrorToast(
                            getString(R.string.qrcode_non_conformance_task_hint));
                        return;
                    }
                    swapOrders(firstTaskNo, secondTaskNo);
                }
            }.setLoadingView(ResourceUtils.getPleaseWaitText())
                .setCloseLoadingStrategy(0));
    }

    /**
     * Confirm button of the stop-reason dialog, which hangs up the tasks with the typed reason.
     * The left button does nothing.
     */
    private static class StopReasonInputListener implements OnEditDialogClickListener {
        final StopReasonObserver observer;

        StopReasonInputListener(StopReasonObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onRightClick(String reason) {
            observer.fragment.handUpTask(observer.taskNos, reason);
        }

        @Override
        public void onLeftClick(String reason) {
        }
    }

    /**
     * Swaps the producing tasks with the chosen pending tasks. On success it closes the exchange
     * dialog if it is still showing, shows the server message or the default success text, reloads
     * this list from page one and asks the getPreFragment sibling to update its data. A tag below
     * 1 leaves the dialog open and the list unchanged.
     */
    private void swapOrders(String firstTaskNo, String secondTaskNo) {
        Api.getApi1()
            .swopTask(UserUtils.getKey(), firstTaskNo, secondTaskNo)
            .compose(RxSchedulers.ioToMain())
            .subscribe(new ResponseObserver<Object>(this, getString(R.string.swop_failed)) {
                @Override
                public void dispose(int tag, @Nullable Response<Object> response) {
                    super.dispose(tag, response);
                    if (tag < 1) {
                        return;
                    }

                    if (exchangeDialog != null && exchangeDialog.isShowing()) {
                        exchangeDialog.dismiss();
                    }

                    // A null response skips the toast, but the list is still reloaded and the
                    // sibling updated.
                    if (response != null) {
                        ToastUtils.showNormalToast(
                            TextUtils.isEmpty(response.getMsg()) ? getString(
                                R.string.swop_success)
                                : response.getMsg());
                    }
                    //刷新列表
                    loadFirstPage();
                    GF_MacTaskFragment fragment = getMacTaskFragment();
                    if (fragment != null) {
                        if (fragment.getPreFragment() != null) {
                            fragment.getPreFragment().updateData();
                        }
                    }
                }
            }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Hangs up the tasks with the given reason. On success it shows the message, reloads from page
     * one and updates the getPreFragment sibling.
     */
    private void handUpTask(String taskNos, String result) {
        Api.getApi1()
            .hangUpTask(UserUtils.getKey(), taskNos, result)
            .compose(RxSchedulers.ioToMain())
            .subscribe(new ResponseObserver<Object>(this, getString(R.string.hand_up_failed)) {
                @Override
                public void dispose(int tag, @Nullable Response<Object> response) {
                    super.dispose(tag, response);
                    if (tag < 1) {
                        return;
                    }

                    if (response != null) {
                        ToastUtils.showNormalToast(
                            TextUtils.isEmpty(response.getMsg()) ? getString(
                                R.string.hand_up_success)
                                : response.getMsg());
                    }
                    //刷新列表
                    loadFirstPage();

                    GF_MacTaskFragment fragment = getMacTaskFragment();
                    if (fragment != null) {
                        if (fragment.getPreFragment() != null) {
                            fragment.getPreFragment().updateData();
                        }
                    }
                }
            }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Ends the tasks. Unlike the other actions, it refreshes the sibling from getEndFragment, not
     * from getPreFragment.
     */
    private void endTask(String taskNos) {
        Api.getApi1()
            .endTask(UserUtils.getKey(), taskNos)
            .compose(RxSchedulers.ioToMain())
            .subscribe(new ResponseObserver<Object>(this, getString(R.string.end_failed)) {
                @Override
                public void dispose(int tag, @Nullable Response<Object> response) {
                    super.dispose(tag, response);
                    if (tag < 1) {
                        return;
                    }

                    if (response != null) {
                        ToastUtils.showNormalToast(
                            TextUtils.isEmpty(response.getMsg()) ? getString(
                                R.string.end_success)
                                : response.getMsg());
                    }
                    //刷新列表
                    loadFirstPage();

                    GF_MacTaskFragment fragment = getMacTaskFragment();
                    if (fragment != null) {
                        if (fragment.getEndFragment() != null) {
                            fragment.getEndFragment().updateData();
                        }
                    }
                }
            }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Revokes the task sheets, then reloads from page one and updates the getPreFragment sibling.
     */
    private void cancelTaskSheet(String taskNos) {
        Api.getApi1()
            .taskSheetRevocation(UserUtils.getKey(), taskNos)
            .compose(RxSchedulers.ioToMain())
            .subscribe(new ResponseObserver<Object>(this, getString(R.string.cancel_failed)) {
                @Override
                public void dispose(int tag, @Nullable Response<Object> response) {
                    super.dispose(tag, response);
                    if (tag < 1) {
                        return;
                    }

                    if (response != null) {
                        ToastUtils.showNormalToast(
                            TextUtils.isEmpty(response.getMsg()) ? getString(
                                R.string.cancel_success)
                                : response.getMsg());
                    }
                    //刷新列表
                    loadFirstPage();

                    GF_MacTaskFragment fragment = getMacTaskFragment();
                    if (fragment != null) {
                        if (fragment.getPreFragment() != null) {
                            fragment.getPreFragment().updateData();
                        }
                    }
                }
            }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Public entry for cancelling ticked tasks. It needs a host activity, collects the ticked leaf
     * task numbers and asks for confirmation before calling cancelTaskSheet. Nothing is sent when
     * the left button is tapped.
     */
    public void confirmCancelOrder() {
        BaseOrientationActivity activity = getHostBaseActivity();
        if (activity == null) {
            return;
        }

        final List<BaseNode> nodes = adapter.getData();

        StringBuilder builder = null;
        int totalCount = 0;

        for (BaseNode node : nodes) {
            if (node instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
                GetAllMacTaskListDynamicEntity.GroupsEntity t = (GetAllMacTaskListDynamicEntity.GroupsEntity) node;
                //没有子节点，且选中的情况才计入可取消范围
                if (!t.hasSubItem() && t.isChosen()) {
                    totalCount++;
                    if (builder == null) {
                        builder = new StringBuilder();
                        builder.append(t.getTaskNo());
                    } else {
                        builder.append(",").append(t.getTaskNo());
                    }
                }
            } else if (node instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
                GetAllMacTaskListDynamicEntity.ChildrenEntity t = (GetAllMacTaskListDynamicEntity.ChildrenEntity) node;
                if (t.isChosen()) {
                    totalCount++;
                    if (builder == null) {
                        builder = new StringBuilder();
                        builder.append(t.getTaskNo());
                    } else {
                        builder.append(",").append(t.getTaskNo());
                    }
                }
            }
        }

        // builder is null exactly when no row was counted, so both conditions hold or fail
        // together.
        if (builder == null || totalCount == 0) {
            ToastUtils.showNormalToast(
                getString(R.string.please_choose_need_cancel_order));
            return;
        }

        // Final copy captured by the confirmation listener.
        final String taskNos = builder.toString();

        showTwoBtnDialog(getString(R.string.confirm_cancel_order_hint), false,
            new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    cancelTaskSheet(taskNos);
                }

                @Override
                public void onLeftClick() {
                }
            });
    }

    /**
     * Public entry for editing ticked tasks. A single task opens GF_TaskDetailsFunctionActivity;
     * several tasks open the batch editor after their details are loaded. Outside mode 0 only one
     * task may be ticked. Any ticked task with isTestMold blocks editing, and all ticked tasks
     * must share the first task's mold id, as judged by StringUtils.equalsTreatingEmptyAsEqual.
     * Both routes use request code 146, so onActivityResult reloads the list afterwards.
     */
    public void batchEdit() {
        BaseOrientationActivity activity = getHostBaseActivity();
        if (activity == null) {
            return;
        }

        final List<BaseNode> nodes = adapter.getData();

        StringBuilder builder = null;
        int totalCount = 0;
        boolean moldIdIsSame = true;
        boolean isTestMold = false;
        String moldId = null, currentMoldId;

        for (BaseNode node : nodes) {
            if (node instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
                final GetAllMacTaskListDynamicEntity.GroupsEntity t = (GetAllMacTaskListDynamicEntity.GroupsEntity) node;
                //没有子节点，且选中的情况才计入可编辑范围
                if (!t.hasSubItem() && t.isChosen()) {
                    totalCount++;

                    // Once one ticked task is a test-mold task, the flag stays true for the rest
                    // of the loop.
                    if (!isTestMold) {
                        isTestMold = t.isTestMold();
                    }

                    if (builder == null) {
                        // The first ticked task sets the reference mold id. Later tasks are
                        // compared only while all earlier ones matched. Example: molds M, M, N
                        // leave moldIdIsSame false after N, and a fourth M does not reset it.
                        builder = new StringBuilder(t.getTaskNo());
                        moldId = t.getMoldId();
                    } else {
                        builder.append(",").append(t.getTaskNo());

                        //需要判断下模具是否一致
                        if (moldIdIsSame) {
                            currentMoldId = t.getMoldId();
                            moldIdIsSame = StringUtils
                                .equalsTreatingEmptyAsEqual(moldId, currentMoldId);
                        }
                    }
                }
            } else if (node instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
                final GetAllMacTaskListDynamicEntity.ChildrenEntity t = (GetAllMacTaskListDynamicEntity.ChildrenEntity) node;
                //子任务可勾选编辑
                if (t.isChosen()) {
                    totalCount++;

                    if (!isTestMold) {
                        isTestMold = t.isTestMold();
                    }

                    if (builder == null) {
                        builder = new StringBuilder(t.getTaskNo());
                        moldId = t.getMoldId();
                    } else {
                        builder.append(",").append(t.getTaskNo());

                        //需要判断下模具是否一致
                        if (moldIdIsSame) {
                            currentMoldId = t.getMoldId();
                            moldIdIsSame = StringUtils
                                .equalsTreatingEmptyAsEqual(moldId, currentMoldId);
                        }
                    }
                }
            }
        }

        // The test-mold check comes before the count checks, so its message takes precedence over
        // the others.
        if (isTestMold) {
            ToastUtils.showNormalToast(getString(R.string.trial_mold_create_task_can_not_edit_hint));
            return;
        }

        // The prompt differs between mode 0, where several tasks may be ticked, and the other
        // modes, where exactly one is expected.
        if (totalCount == 0) {
            if (showMode != 0) {
                ToastUtils.showNormalToast(
                    getString(R.string.please_choose_a_need_edit_task));
            } else {
                ToastUtils.showNormalToast(
                    getString(R.string.please_choose_need_edit_task));
            }
            return;
        }

        // Example: in mode 2 with two ticked tasks this stops; in mode 0 the same two go on to the
        // mold check.
        if (showMode != 0 && totalCount > 1) {
            ToastUtils.showNormalToast(
                getString(R.string.please_choose_a_need_edit_task));
            return;
        }

        if (!moldIdIsSame) {
            ToastUtils.showNormalToast(
                getString(R.string.not_same_mold_task_can_not_batch_edit_hint));
            return;
        }

        // Example: a single tick "T1" opens the single editor with taskNo "T1". Ticks "T1,T2" in
        // mode 0 sharing one mold load batch details first.
        if (totalCount == 1) {
            //跳转至单个任务编辑的功能
            Intent intent = new Intent(mContext, GF_TaskDetailsFunctionActivity.class);
            intent.putExtra("taskNo", builder.toString());
            intent.putExtra("isEdit", true);
            intent.putExtra("canEditMac", false);
            // Request code 146 ties the editor's result to the reload in onActivityResult.
            startActWithIntentForResult(intent, 146);
        } else {
            //请求详情后再去编辑
            openBatchEdit(builder.toString());
        }
    }

    /**
     * Loads the details of all ticked tasks, then opens GF_BatchEditTaskActivity with the numbers,
     * the loaded entity and isInProduction set. A failed call or a missing entity opens nothing; a
     * missing entity also shows the error text.
     */
    private void openBatchEdit(String taskNos) {
        Requester.request(Api.getApi1().getBatchTaskDetails(UserUtils.getKey(), taskNos))
            .subscribe(
                new ResponseObserver<BatchEditTaskEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int tag, @Nullable BatchEditTaskEntity editTaskEntity) {
                        super.dispose(tag, editTaskEntity);
                        if (tag < 1) {
                            return;
                        }

                        if (editTaskEntity == null) {
                            ToastUtils.showErrorToast(ResourceUtils.getResponseErrorText());
                            return;
                        }

                        //跳转至批量编辑
                        Intent intent = new Intent(GF_MacTaskIngFragment.this.mContext,
                            GF_BatchEditTaskActivity.class);
                        intent.putExtra("taskNos", taskNos);
                        intent.putExtra("editData", editTaskEntity);
                        intent.putExtra("isInProduction", true);
                        GF_MacTaskIngFragment.this.startActWithIntentForResult(intent, 146);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Public entry for ending ticked tasks. Unlike the other actions, it neither checks for a host
     * activity nor counts rows; a null builder is what signals that nothing is ticked. Confirming
     * leads to endTask.
     */
    public void confirmEndOrder() {
        final List<BaseNode> nodes = adapter.getData();

        StringBuilder builder = null;

        for (BaseNode node : nodes) {
            if (node instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
                GetAllMacTaskListDynamicEntity.GroupsEntity t = (GetAllMacTaskListDynamicEntity.GroupsEntity) node;
                //没有子节点，且选中的情况才计入可完成范围
                if (!t.hasSubItem() && t.isChosen()) {
                    if (builder == null) {
                        builder = new StringBuilder();
                        builder.append(t.getTaskNo());
                    } else {
                        builder.append(",").append(t.getTaskNo());
                    }
                }
            } else if (node instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
                GetAllMacTaskListDynamicEntity.ChildrenEntity t = (GetAllMacTaskListDynamicEntity.ChildrenEntity) node;
                if (t.isChosen()) {
                    if (builder == null) {
                        builder = new StringBuilder();
                        builder.append(t.getTaskNo());
                    } else {
                        builder.append(",").append(t.getTaskNo());
                    }
                }
            }
        }

        if (builder == null) {
            ToastUtils
                .showNormalToast(getString(R.string.please_choose_need_end_order));
            return;
        }

        final String taskNos = builder.toString();

        showTwoBtnDialog(getString(R.string.confirm_end_order_hint), false,
            new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    endTask(taskNos);
                }

                @Override
                public void onLeftClick() {
                }
            });
    }

    /**
     * Public entry for swapping. The ticked producing tasks are counted, and that count becomes
     * the number of pending tasks that must be ticked in the dialog. Example: ticking two
     * producing tasks "T1,T2" requires exactly two pending ticks before submitExchange proceeds.
     */
    public void swapProducingOrder() {
        BaseOrientationActivity activity = getHostBaseActivity();
        if (activity == null) {
            return;
        }

        final List<BaseNode> nodes = adapter.getData();

        StringBuilder builder = null;
        int totalCount = 0;

        for (BaseNode node : nodes) {
            if (node instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
                GetAllMacTaskListDynamicEntity.GroupsEntity t = (GetAllMacTaskListDynamicEntity.GroupsEntity) node;
                //没有子节点，且选中的情况才计入可调换范围
                if (!t.hasSubItem() && t.isChosen()) {
                    totalCount++;
                    if (builder == null) {
                        builder = new StringBuilder();
                        builder.append(t.getTaskNo());
                    } else {
                        builder.append(",").append(t.getTaskNo());
                    }
                }
            } else if (node instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
                GetAllMacTaskListDynamicEntity.ChildrenEntity t = (GetAllMacTaskListDynamicEntity.ChildrenEntity) node;
                if (t.isChosen()) {
                    totalCount++;
                    if (builder == null) {
                        builder = new StringBuilder();
                        builder.append(t.getTaskNo());
                    } else {
                        builder.append(",").append(t.getTaskNo());
                    }
                }
            }
        }

        if (builder == null) {
            ToastUtils
                .showNormalToast(getString(R.string.please_choose_need_swop_producing_order));
            return;
        }

        //需要请求数据
        loadProducingList(activity, totalCount, builder.toString());
    }

    /**
     * Loads page one of the machine's pending tasks and opens the exchange dialog with it. An
     * empty or missing answer still opens the dialog, with no rows. Only page one is requested, so
     * pending tasks beyond it are not offered.
     */
    private void loadProducingList(final BaseOrientationActivity activity,
        final int swopProducingOrderChooseCount, final String producingTaskNos) {
        //请求当前设备待生产的列表
        Requester.request(Api.getApi1()
            .getAllMacTaskListDynamic(UserUtils.getKey(), "" + showMode, macId,
                "5", null, null, null,
                "1", String.valueOf(1), "", "0", "0",
                null, null, null, null))
            .subscribe(
                new ResponseObserver<GetAllMacTaskListDynamicEntity>(this,
                    getString(R.string.response_error)) {
                    @Override
                    public void dispose(int tag, @Nullable
                        GetAllMacTaskListDynamicEntity listEntity) {
                        // A failed call opens no dialog.
                        if (tag < 1) {
                            return;
                        }

                        if (listEntity == null || listEntity.getGroups() == null
                            || listEntity.getGroups().size() == 0) {
                            //没有数据时弹窗显示空数据
                            showExchangeDialog(activity, null, swopProducingOrderChooseCount,
                                producingTaskNos);
                        } else {
                            showExchangeDialog(activity, listEntity.getGroups(),
                                swopProducingOrderChooseCount,
                                producingTaskNos);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Public entry for hanging up ticked tasks. The flow goes on in StopReasonObserver and
     * StopReasonInputListener and ends in handUpTask.
     */
    public void handUpOrder() {
        BaseOrientationActivity activity = getHostBaseActivity();
        if (activity == null) {
            return;
        }

        final List<BaseNode> nodes = adapter.getData();

        StringBuilder builder = null;
        int totalCount = 0;

        for (BaseNode node : nodes) {
            if (node instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
                GetAllMacTaskListDynamicEntity.GroupsEntity t = (GetAllMacTaskListDynamicEntity.GroupsEntity) node;
                //没有子节点，且选中的情况才计入可勾选范围
                if (!t.hasSubItem() && t.isChosen()) {
                    totalCount++;
                    if (builder == null) {
                        builder = new StringBuilder();
                        builder.append(t.getTaskNo());
                    } else {
                        builder.append(",").append(t.getTaskNo());
                    }
                }
            } else if (node instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
                GetAllMacTaskListDynamicEntity.ChildrenEntity t = (GetAllMacTaskListDynamicEntity.ChildrenEntity) node;
                if (t.isChosen()) {
                    totalCount++;
                    if (builder == null) {
                        builder = new StringBuilder();
                        builder.append(t.getTaskNo());
                    } else {
                        builder.append(",").append(t.getTaskNo());
                    }
                }
            }
        }

        if (builder == null || totalCount == 0) {
            ToastUtils
                .showNormalToast(getString(R.string.please_choose_need_hand_up_order));
            return;
        }

        final String taskNos = builder.toString();
        //先获取挂起原因，再弹窗让用户输入
        Api.getApi1().findStopReason(UserUtils.getKey(), taskNos)
            .compose(RxSchedulers.ioToMain())
            .subscribe(new StopReasonObserver(this, this, getString(R.string.response_error),
                taskNos).setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Restores the saved mode and its label, then creates the main adapter with an empty view and
     * attaches it. It uses showTypeText and recyclerView, so initView must run first, and
     * initEvent needs the adapter created here.
     */
    @Override
    public void initData() {
        showMode = UserUtils.getTaskShowMode();
        if (showMode == 0) {
            showTypeText.setText(getString(R.string.show_mold_now));
        } else if (showMode == 1) {
            showTypeText.setText(getString(R.string.show_product_now));
        } else {
            // The label for modes other than 0 and 1 is show_with_task here, the same text
            // onModeClick uses. refreshAdapterWithExpand writes show_task_now once data arrives.
            showTypeText.setText(getString(R.string.show_with_task));
        }

        adapter = new MachineTaskAdapter(null);
        // setShowFinishBad is set only on the main adapter; the dialog's adapter does not get this
        // call.
        adapter.setShowFinishBad(true);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(mContext, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Connects the mode switch, row taps, child-view taps and the refresh and load-more gestures.
     * adapter must already exist from initData.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initEvent() {
        modeLayout.setOnClickListener(this::onModeClick);

        adapter.setOnItemChildClickListener(this::onChildClick);

        adapter.setOnItemClickListener(this::onItemClick);

        refreshLayout.setOnRefreshListener(this::onRefresh);

        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    /**
     * Finds the views the rest of the fragment keeps in fields; most later methods dereference
     * them.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        modeLayout = rootView.findViewById(R.id.ll_mode);
        showTypeText = rootView.findViewById(R.id.tv_show_type);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    /**
     * Only a successful result for request 146, which both edit routes in batchEdit use, reloads
     * the list. Other results leave the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 146) {
                //重新刷新列表
                loadFirstPage();
            }
        }
    }

    /**
     * Runs on the main thread when ModeChangedEvent is posted, including by this fragment's own
     * onModeClick. It re-reads the persisted mode instead of trusting the field, updates the label
     * and the adapter's mode, and reloads page one because the list request sends showMode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowModeChangeEvent(ModeChangedEvent event) {
        showMode = UserUtils.getTaskShowMode();
        if (showMode == 0) {
            showTypeText.setText(getString(R.string.show_mold_now));
        } else if (showMode == 1) {
            showTypeText.setText(getString(R.string.show_product_now));
        } else {
            showTypeText.setText(getString(R.string.show_with_task));
        }

        //更新模式以及更新列表
        if (adapter != null) {
            // The null check skips the view-mode update when no adapter has been created yet.
            adapter.setViewMode(showMode);
        }

        loadFirstPage();
    }

    /**
     * Registers for ModeChangedEvent from onStart. Paired with the unregister in onStop, events
     * posted while the fragment is stopped are not delivered to it.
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
}
