/*
 * Shows a machine's task list grouped in one of three layouts, lets the user pick a single task,
 * and from that pick opens a material change screen or a task forwarding screen. Data comes from
 * getAllMacTaskListDynamic in pages: loadPageData replaces the groups list, loadMoreData appends
 * to it, and both then call applyShowMode, which rebuilds the adapter's node list from groups. The
 * layout mode is stored through UserUtils; toggling it posts a ModeChangedEvent, which this
 * fragment, registered between onStart and onStop, answers by reloading page 1. Selection state
 * lives on the entity objects, and changeMaterial and forwardTask scan the adapter's data for
 * exactly one chosen row.
 */
package com.belnoria.xiaozhuge.module.task;

import android.app.Activity;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.task.adapter.MachineTaskAdapter;
import com.belnoria.xiaozhuge.module.task.model.GF_TaskDetailForMaterialEntity;
import com.belnoria.xiaozhuge.module.task.model.GetAllMacTaskListDynamicEntity;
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

import rx.RxSchedulers;

public class GF_MacTaskEndFragment extends GF_BaseFragment {
    /**
     * 层级显示模式
     * 0 按模具
     * 1 按产品
     * 2 按订单
     */
    private int showMode = 2;
    /**
     * Bound in initView; loadPageData scrolls it back to the top after each fresh load.
     */
    private SwipeRecyclerView recyclerView;
    private LinearLayout modeLayout;
    private TextView showTypeView;
    /**
     * Task number from the fragment arguments, passed unchanged into every list request and used
     * to decide hasTaskNo.
     */
    private String taskNo;
    /**
     * Last page loaded: loadPageData resets it to 1 and loadMoreData sets it to the page the
     * server reports, so the next load-more asks for this value plus one.
     */
    private int pageIndex;
    private String macId;
    /**
     * Every group loaded so far across pages, or null when the first page came back empty;
     * applyShowMode always rebuilds the adapter list from this field.
     */
    private List<GetAllMacTaskListDynamicEntity.GroupsEntity> groups;
    private String macName;
    /**
     * Derived once in loadArguments; when true, applyShowMode pre-selects rows so a task opened by
     * number starts out chosen.
     */
    private boolean hasTaskNo;

    private MachineTaskAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Pushes the mode into the adapter, sets the label, then marks every group expanded and hands
     * the groups to the adapter as top-level nodes. With hasTaskNo true and mode 0 or 1, each
     * group and its first child are marked chosen; in mode 2 only the groups are. Example: two
     * groups in mode 0 with a task number gives two chosen children, which changeMaterial and
     * forwardTask would then refuse as more than one selection.
     */
    private void applyShowMode(int showMode) {
        adapter.setViewMode(showMode);
        if (showMode == 0) {
            showTypeView.setText(getString(R.string.show_mold_now));
        } else if (showMode == 1) {
            showTypeView.setText(getString(R.string.show_product_now));
        } else {
            showTypeView.setText(getString(R.string.show_task_now));
        }

        // Null or empty groups clears the adapter, which then shows the empty view set in
        // initData.
        if (groups == null || groups.size() == 0) {
            adapter.setList(null);
            return;
        }


        List<BaseNode> arrayList = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity = groups.get(i);
            BaseNode baseNode;
            // Expanded is set before setList so the adapter lays out children under each group
            // straight away.
            groupsEntity.setExpanded(true);
            if (hasTaskNo) {
                groupsEntity.setChosen(true);
                if (showMode != 2 && groupsEntity.getChildren() != null && !groupsEntity.getChildren().isEmpty()) {
                    groupsEntity.getChildren().get(0).setChosen(true);
                }
            }
            baseNode = groupsEntity;
            arrayList.add(baseNode);
        }
        adapter.setList(arrayList);
    }

    /**
     * Returns null when this fragment is not hosted inside a GF_MacTaskFragment, so callers must
     * check the result.
     */
    private GF_MacTaskFragment getParentMacTaskFragment() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof GF_MacTaskFragment) {
            return (GF_MacTaskFragment) fragment;
        }
        return null;
    }

    /**
     * Cycles the mode 1 → 0 → 2 → 1; any value other than 0 or 1 counts as 2 and moves to 1. The
     * list is not rebuilt here: the new mode is saved and the posted event makes
     * onShowModeChangeEvent reload with it.
     */
    private void toggleShowMode(View view) {
        if (showMode == 1) {
            showMode = 0;
            showTypeView.setText(R.string.show_with_mold);
        } else if (showMode == 0) {
            showMode = 2;
            showTypeView.setText(R.string.show_with_task);
        } else {
            showMode = 1;
            showTypeView.setText(R.string.show_with_production);
        }

        UserUtils.setTaskShowMode(showMode);
        EventBus.getDefault().post(new ModeChangedEvent());
    }

    /**
     * Handles row taps by adapter view type: type 0 and type 2 change selection, type 1 expands or
     * collapses a group.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        switch (this.adapter.getItemViewType(position)) {
            case 0:
                GetAllMacTaskListDynamicEntity.GroupsEntity data = (GetAllMacTaskListDynamicEntity.GroupsEntity) this.adapter.getItem(position);
                if (data == null) {
                    return;
                }

                // Only child rows are cleared here, so other chosen type 0 rows keep their state
                // and the tapped row simply flips.
                for (BaseNode baseNode : this.adapter.getData()) {
                    if (baseNode instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
                        GetAllMacTaskListDynamicEntity.ChildrenEntity childrenEntity = (GetAllMacTaskListDynamicEntity.ChildrenEntity) baseNode;
                        childrenEntity.setChosen(false);
                    }
                }

                // Selection is stored on the entity itself, so notifyDataSetChanged redraws every
                // row from the new flags.
                data.setChosen(!data.isChosen());
                this.adapter.notifyDataSetChanged();
                break;

            case 1:
                GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity = (GetAllMacTaskListDynamicEntity.GroupsEntity) this.adapter.getItem(position);
                if (groupsEntity == null) {
                    return;
                }
                // The false argument to collapse and expand is passed straight to the adapter;
                // expansion state is read back from the entity each tap.
                if (groupsEntity.isExpanded()) {
                    this.adapter.collapse(position, false);
                } else {
                    this.adapter.expand(position, false);
                }
                break;

            case 2:
                GetAllMacTaskListDynamicEntity.ChildrenEntity childrenEntity = (GetAllMacTaskListDynamicEntity.ChildrenEntity) this.adapter.getItem(position);
                if (childrenEntity == null) {
                    return;
                }
                // The clicked child is cleared by this loop too, so the toggle below always leaves
                // it chosen and every other child unchosen.
                for (BaseNode baseNode : this.adapter.getData()) {
                    if (baseNode instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
                        ((GetAllMacTaskListDynamicEntity.ChildrenEntity) baseNode).setChosen(false);
                    }
                }
                childrenEntity.setChosen(!childrenEntity.isChosen());
                this.adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Handles taps on views inside a row: details and image preview for types 0 and 2, select-all
     * for type 1.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (adapter.getItemViewType(position)) {
            case 0: {
                GetAllMacTaskListDynamicEntity.GroupsEntity groupInfo = (GetAllMacTaskListDynamicEntity.GroupsEntity) adapter.getItem(position);
                if (groupInfo == null) {
                    return;
                }
                // The details screen receives only the row's task number under the key taskNo.
                if (view.getId() == R.id.tv_more) {
                    Intent intent = new Intent(getActivity(), GF_TaskDetailsHomeActivity.class);
                    intent.putExtra("taskNo", groupInfo.getTaskNo());
                    openActivity(intent);
                } else if (view.getId() == R.id.iv_product) {
                    ImageView imageView = (ImageView) view;
                    // The view is cast to ImageView because the preview animates from the tapped
                    // image; a null or bad picture path is left to Uri.parse and the preview
                    // builder.
                    ImagePreviewBuilder.fromFragment(this)
                            .setImageItems(Uri.parse(groupInfo.getProductPic()))
                            .setPlaceholder(R.drawable.ic_suliao_1080)
                            .showFromView(imageView);
                }
                break;
            }
            case 1: {
                GetAllMacTaskListDynamicEntity.GroupsEntity pro = (GetAllMacTaskListDynamicEntity.GroupsEntity) adapter.getItem(position);
                if (pro == null) {
                    return;
                }

                // Tapping the state area flips the group and copies the group's new value onto
                // every child, so the group and its children always agree after this tap.
                if (view.getId() == R.id.ll_state) {
                    pro.setChosen(!pro.isChosen());

                    if (pro.getChildren() != null) {
                        for (GetAllMacTaskListDynamicEntity.ChildrenEntity child : pro.getChildren()) {
                            child.setChosen(pro.isChosen());
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            }

            case 2: {
                GetAllMacTaskListDynamicEntity.ChildrenEntity pro = (GetAllMacTaskListDynamicEntity.ChildrenEntity) adapter.getItem(position);
                if (pro == null) {
                    return;
                }

                if (view.getId() == R.id.tv_more) {
                    Intent intent = new Intent(getActivity(), GF_TaskDetailsHomeActivity.class);
                    intent.putExtra("taskNo", pro.getTaskNo());
                    openActivity(intent);
                } else if (view.getId() == R.id.iv_product) {
                    ImageView imageView = (ImageView) view;
                    ImagePreviewBuilder.fromFragment(this)
                            .setImageItems(Uri.parse(pro.getProductPic()))
                            .setPlaceholder(R.drawable.ic_suliao_white_1080)
                            .showFromView(imageView);
                }
                break;
            }
        }
    }

    /**
     * Pull-to-refresh always restarts from page 1 through loadPageData.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadPageData();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreData();
    }

    /**
     * Requests the page after pageIndex; the field only advances when the response carries groups,
     * so an empty or failed page leaves it unchanged and the next pull asks for the same page
     * again.
     */
    private void loadMoreData() {
        int pageIndex = this.pageIndex + 1;
        // Same arguments as loadPageData apart from the page; keep the two calls in step.
        Requester.request(Api.getApi1().getAllMacTaskListDynamic(UserUtils.getKey(), showMode + "", macId, "5", null, null, null, "3", pageIndex + "", "", "1", "0", taskNo, null, null, null))
                .subscribe(new ResponseObserver<GetAllMacTaskListDynamicEntity>(this, getString(R.string.response_error)) {
                    // disposeLoadMore is the callback used because setLoadMore(true) is set on
                    // this observer.
                    @Override
                    public void disposeLoadMore(int code, @Nullable GetAllMacTaskListDynamicEntity entity, int totalPages, int currentPage) {
                        // A code below 1 is treated as a failed response and leaves the list
                        // untouched.
                        if (code < 1) {
                            return;
                        }
                        if (entity == null || entity.getGroups() == null || entity.getGroups().size() == 0) {
                            return;
                        }

                        // Takes the page number from the server rather than the requested one, so
                        // the two can only drift if the server answers with a different page.
                        GF_MacTaskEndFragment.this.pageIndex = currentPage;
                        if (groups == null) {
                            groups = entity.getGroups();
                        } else {
                            // Appends to the shared list, then rebuilds the whole adapter list;
                            // rows chosen before the append keep their flags because the same
                            // entity objects are reused.
                            groups.addAll(entity.getGroups());
                        }

                        applyShowMode(showMode);
                    }
                }
                        .setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * The argument keys written here must match the ones read back in loadArguments.
     */
    public static GF_MacTaskEndFragment newInstance(String macId, String machName, String taskNo) {
        Bundle args = new Bundle();
        args.putString("macId", macId);
        args.putString("macName", machName);
        args.putString("taskNo", taskNo);
        GF_MacTaskEndFragment f = new GF_MacTaskEndFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Resets to page 1 before building the request, so the request and the later load-more both
     * count from 1.
     */
    private void loadPageData() {
        pageIndex = 1;
        Requester.request(Api.getApi1().getAllMacTaskListDynamic(UserUtils.getKey(), showMode + "", macId, "5", null, null, null, "3", pageIndex + "", "", "1", "0", taskNo, null, null, null))
                .subscribe(new ResponseObserver<GetAllMacTaskListDynamicEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable GetAllMacTaskListDynamicEntity entity) {
                        if (code < 1) {
                            return;
                        }

                        // An empty first page sets groups to null, so a later load-more starts a
                        // fresh list instead of appending to stale data.
                        if (entity == null || entity.getGroups() == null || entity.getGroups().size() == 0) {
                            groups = null;
                        } else {
                            groups = entity.getGroups();
                        }
                        applyShowMode(showMode);

                        // Scrolls to the top because the whole list has been replaced.
                        recyclerView.scrollToPosition(0);

                    }
                }
                        .setLoadingView(refreshLayout));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_task_end;
    }

    /**
     * Reads the saved mode and sets the label before the adapter exists, then creates the adapter
     * with no data; it relies on initView having bound showTypeView and recyclerView first.
     */
    @Override
    public void initData() {
        showMode = UserUtils.getTaskShowMode();
        if (showMode == 0) {
            showTypeView.setText(getString(R.string.show_mold_now));
        } else if (showMode == 1) {
            showTypeView.setText(getString(R.string.show_product_now));
        } else {
            showTypeView.setText(getString(R.string.show_with_task));
        }

        // Created with null data; the first applyShowMode after loadPageData fills it.
        adapter = new MachineTaskAdapter(null);
        adapter.setShowFinishBad(true);
        adapter.setShowStateLayout(false);
        // The empty view shows whenever applyShowMode clears the list.
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Dereferences adapter, modeLayout and refreshLayout, so it relies on initView and initData
     * having already run.
     */
    @Override
    public void initEvent() {
        modeLayout.setOnClickListener(this::toggleShowMode);

        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));

    }


    /**
     * Binds the views used by every other method; nothing else assigns these fields.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        modeLayout = rootView.findViewById(R.id.ll_mode);
        showTypeView = rootView.findViewById(R.id.tv_show_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * 切换材料
     */
    public void changeMaterial() {

        List<BaseNode> list = adapter.getData();

        List<BaseNode> selectedList = new ArrayList<>();
        for (BaseNode baseNode : list) {
            if (baseNode instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
                GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity = (GetAllMacTaskListDynamicEntity.GroupsEntity) baseNode;
                // Groups that have sub items are skipped even when chosen, so picking a group with
                // children through the state area counts its children, not the group.
                if (!groupsEntity.hasSubItem() && groupsEntity.isChosen()) {
                    selectedList.add(baseNode);
                }
            } else if (baseNode instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
                GetAllMacTaskListDynamicEntity.ChildrenEntity childrenEntity = (GetAllMacTaskListDynamicEntity.ChildrenEntity) baseNode;
                if (childrenEntity.isChosen()) {
                    selectedList.add(baseNode);
                }
            }
        }

        // No selection shows a hint and stops before any request.
        if (selectedList.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_switch_material));
            return;
        }

        // More than one selection also stops here, so the request below always has a single task
        // number.
        if (selectedList.size() > 1) {
            ToastUtils.showNormalToast(getString(R.string.just_one_order_change_material_hint));
            return;
        }

        BaseNode selectedItem = selectedList.get(0);
        String taskNo = null;
        if (selectedItem instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
            taskNo = ((GetAllMacTaskListDynamicEntity.GroupsEntity) selectedItem).getTaskNo();
        } else if (selectedItem instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
            taskNo = ((GetAllMacTaskListDynamicEntity.ChildrenEntity) selectedItem).getTaskNo();
        }
        // taskNo is reassigned above, so it is not effectively final; this copy lets the anonymous
        // observer capture it.
        String finalTaskNo = taskNo;
        Api.getApi1().getTaskDetails(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GF_TaskDetailForMaterialEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable GF_TaskDetailForMaterialEntity data) {
                        // The detail response is used only as a success check; only the code is
                        // read, and the screen gets just the task number.
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        Intent intent = new Intent(GF_MacTaskEndFragment.this.context, GF_ChangeMaterialActivity.class);
                        intent.putExtra("taskNo", finalTaskNo);
                        // Request code 2 brings the result back to onActivityResult, which reloads
                        // the list.
                        openActivityForResult(intent, 2);
                    }
                }
                        .setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Request codes 1 (forwarding) and 2 (material change) with RESULT_OK reload page 1 and then
     * ask the parent's previous fragment to refresh through setExtra, when both exist.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1 || requestCode == 2) {
                loadPageData();
                GF_MacTaskFragment f = getParentMacTaskFragment();
                if (f != null) {
                    if (f.getPreFragment() != null) {
                        f.getPreFragment().setExtra();
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread because it touches views; it rereads the mode from UserUtils instead
     * of the event, which carries no data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowModeChangeEvent(ModeChangedEvent event) {
        showMode = UserUtils.getTaskShowMode();
        if (showMode == 0) {
            showTypeView.setText(getString(R.string.show_mold_now));
        } else if (showMode == 1) {
            showTypeView.setText(getString(R.string.show_product_now));
        } else {
            showTypeView.setText(getString(R.string.show_with_task));
        }

        // adapter can still be null if the event arrives before initData has run.
        if (adapter != null) {
            adapter.setViewMode(showMode);
        }

        // A mode change reloads page 1 because the request sends showMode to the server, so data
        // fetched under the old mode is not reused.
        loadPageData();
    }

    /**
     * Registering here and unregistering in onStop means mode events are only received while the
     * fragment is started; a change made while stopped is picked up on the next load that reads
     * the field.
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
     * Reads the three arguments, derives hasTaskNo from taskNo, then starts the first load; a
     * missing bundle leaves all three null and hasTaskNo false.
     */
    @Override
    protected void loadArguments() {
        super.loadArguments();
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
            macName = getArguments().getString("macName");
            taskNo = getArguments().getString("taskNo");
        }
        hasTaskNo = !TextUtils.isEmpty(taskNo);

        loadPageData();
    }


    /**
     * Opens the task forwarding screen for the single chosen row, using the same selection rules
     * as changeMaterial and returning early when there is no host context.
     */
    public void forwardTask() {
        if (getHostContext() == null) {
            return;
        }

        List<BaseNode> list = adapter.getData();

        List<BaseNode> selectedList = new ArrayList<>();
        for (BaseNode baseNode : list) {
            if (baseNode instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
                GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity = (GetAllMacTaskListDynamicEntity.GroupsEntity) baseNode;
                if (!groupsEntity.hasSubItem() && groupsEntity.isChosen()) {
                    selectedList.add(baseNode);
                }
            } else if (baseNode instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
                GetAllMacTaskListDynamicEntity.ChildrenEntity childrenEntity = (GetAllMacTaskListDynamicEntity.ChildrenEntity) baseNode;
                if (childrenEntity.isChosen()) {
                    selectedList.add(baseNode);
                }
            }
        }

        if (selectedList.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_switch_order));
            return;
        }

        if (selectedList.size() > 1) {
            ToastUtils.showNormalToast(getString(R.string.just_one_order_hand_up_hint));
            return;
        }

        String taskNo = null;
        String productNo = null;
        String productName = null;
        String moldName = null;
        String moldId = null;
        int planQty = 0;
        int finishQty = 0;
        String output = null;
        String productId = null;
        boolean ispur = false;
        String planNo = null;
        String orderno = null;
        String taskNote = null;
        String macName = null;
        String macId = null;
        String connectWay = null;
        String moldCustomState = null;
        // The machine name and id come from this fragment's arguments, not from the row; every
        // other value is copied from whichever entity type was chosen.
        BaseNode selectedItem = selectedList.get(0);
        if (selectedItem instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
            GetAllMacTaskListDynamicEntity.GroupsEntity childrenEntity = (GetAllMacTaskListDynamicEntity.GroupsEntity) selectedItem;
            taskNo = childrenEntity.getTaskNo();
            finishQty = childrenEntity.getFinishQty();
            macName = this.macName;
            macId = this.macId;
            productNo = childrenEntity.getProductNo();
            productName = childrenEntity.getProductName();
            moldId = childrenEntity.getMoldId();
            moldName = childrenEntity.getMoldName();
            output = childrenEntity.getOutput();
            productId = childrenEntity.getProductId();
            // Plan quantity is a string on the entity and is parsed here, while finish quantity is
            // already an int.
            planQty = NumberFormatUtils.parseInt(childrenEntity.getPlanQty());
            ispur = childrenEntity.isPurge();
            planNo = childrenEntity.getPlanNo();
            orderno = childrenEntity.getOrderNo();
            taskNote = childrenEntity.getTaskComments();
            connectWay = childrenEntity.getConnectWay();
            moldCustomState = childrenEntity.getMoldCustomizedStatus();
        } else if (selectedItem instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
            GetAllMacTaskListDynamicEntity.ChildrenEntity childrenEntity = (GetAllMacTaskListDynamicEntity.ChildrenEntity) selectedItem;
            taskNo = childrenEntity.getTaskNo();
            finishQty = childrenEntity.getFinishQty();
            macName = this.macName;
            macId = this.macId;
            productNo = childrenEntity.getProductNo();
            productName = childrenEntity.getProductName();
            moldId = childrenEntity.getMoldId();
            moldName = childrenEntity.getMoldName();
            output = childrenEntity.getOutput();
            productId = childrenEntity.getProductId();
            planQty = NumberFormatUtils.parseInt(childrenEntity.getPlanQty());
            ispur = childrenEntity.isPurge();
            planNo = childrenEntity.getPlanNo();
            orderno = childrenEntity.getOrderNo();
            taskNote = childrenEntity.getTaskComments();
            connectWay = childrenEntity.getConnectWay();
            moldCustomState = childrenEntity.getMoldCustomizedStatus();
        }


        // Blocks forwarding once the plan is met; for example a plan of "500" with 500 finished
        // shows the hint and opens nothing, while 499 finished continues.
        if (finishQty >= planQty) {
            ToastUtils.showNormalToast(getString(R.string.plan_num_done_do_not_switch_order));
            return;
        }

        Intent intent = new Intent(getHostContext(), GF_TaskForwardActivity.class);
        intent.putExtra("taskNo", taskNo);
        intent.putExtra("macName", macName);
        intent.putExtra("macId", macId);
        intent.putExtra("planQty", planQty);
        intent.putExtra("finishQty", finishQty);
        intent.putExtra("productNo", productNo);
        intent.putExtra("productName", productName);
        intent.putExtra("output", output);
        intent.putExtra("productId", productId);
        intent.putExtra("moldId", moldId);
        intent.putExtra("moldName", moldName);
        intent.putExtra("is_purge", ispur);
        intent.putExtra("plan_no", planNo);
        intent.putExtra("order_no", orderno);
        intent.putExtra("task_note", taskNote);
        intent.putExtra("connectWay", connectWay);
        intent.putExtra("customState", moldCustomState);
        // Request code 1 routes the result to onActivityResult, which reloads the list and
        // refreshes the parent's previous fragment.
        openActivityForResult(intent, 1);
    }


}
