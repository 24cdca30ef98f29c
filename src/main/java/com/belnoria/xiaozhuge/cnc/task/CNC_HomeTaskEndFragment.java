/*
 * Shows one machine's CNC tasks as an expandable list of groups and child tasks, fetched page by
 * page from the CNC API. onLazyLoad reads the machine id from the arguments and loads page one.
 * Refresh reloads page one, and load-more appends later pages to the shared groups list, which
 * applyShowMode then pushes into the adapter. Toggling the display mode saves it to user settings
 * and posts a ModeChangedEvent that each registered page, this one included, answers by reloading.
 * changeMaterial and switchOrder are driven by the parent page; they check the selection and open
 * screens whose OK results reload this page and the parent's first page.
 */
package com.belnoria.xiaozhuge.cnc.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.image.ImagePreviewBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.adapter.TaskListAdapter;
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.task.GF_ChangeMaterialActivity;
import com.belnoria.xiaozhuge.module.task.model.GF_TaskDetailForMaterialEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import event.ModeChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class CNC_HomeTaskEndFragment extends GF_BaseFragment {
    private SwipeRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Built in initData, so it must exist before initEvent attaches its click listeners to it.
     */
    private TaskListAdapter adapter;

    /**
     * Filled in onLazyLoad from the arguments and sent with every list request; it stays null
     * until then.
     */
    private String macId;
    private String macName;

    /**
     * The last page loaded with data. loadFirstPage resets it to 1, and a load-more advances it
     * only when the response carries at least one group, so an empty or failed page is asked for
     * again next time.
     */
    private int pageIndex;

    /**
     * All groups loaded so far, or null after an empty first page. The list object returned for
     * the first non-empty page is kept, and later pages are appended to it in place.
     */
    private List<TaskListDynamicEntity.GroupEntity> groups;

    private TextView showTypeText;
    private LinearLayout modeLayout;
    // 1：按生产显示，其他：按任务显示
    private int showMode = 2;

    /**
     * Stores both values in the fragment's argument bundle; they are read back in onLazyLoad, not
     * at creation.
     */
    public static CNC_HomeTaskEndFragment newInstance(String macId, String macName) {
        CNC_HomeTaskEndFragment fragment = new CNC_HomeTaskEndFragment();
        Bundle args = fragment.ensureArguments();
        args.putString("macId", macId);
        args.putString("macName", macName);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_fgm_task_list;
    }

    @Override
    public void initData() {
        // The stored setting replaces the field's default, so the label and the first request
        // match the last chosen mode.
        showMode = UserUtils.getTaskShowModeForCnc();
        if (showMode == 1) {
            showTypeText.setText(getString(R.string.show_with_production));
        } else {
            showTypeText.setText(getString(R.string.show_with_task));
        }
        // Starts with no data, and rows arrive through applyShowMode. Finished quantity is shown,
        // state is hidden, and the empty_data layout appears whenever the list is empty.
        adapter = new TaskListAdapter(null);
        adapter.setShowFinishQty(true);
        adapter.setStateVisible(false);
        adapter.setEmptyView(ViewFactory.inflateLayout(context,R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        modeLayout.setOnClickListener(this::toggleShowMode);

        adapter.setOnItemClickListener(this::onItemClick);

        adapter.setOnItemChildClickListener(this::onItemChildClick);

        refreshLayout.setOnRefreshListener(this::onRefresh);

        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        modeLayout = rootView.findViewById(R.id.ll_mode);
        showTypeText = rootView.findViewById(R.id.tv_show_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Flips between mode 1 and mode 2 (any value other than 1 becomes 1), saves it and broadcasts
     * the change. Because this fragment is registered on EventBus, it receives its own event and
     * reloads page one with the new mode in onShowModeChangeEvent.
     */
    private void toggleShowMode(View view) {
        if (showMode == 1) {
            showMode = 2;
            showTypeText.setText(R.string.show_with_task);
        } else {
            showMode = 1;
            showTypeText.setText(R.string.show_with_production);
        }

        UserUtils.setTaskShowModeForCnc(showMode);

        EventBus.getDefault().post(new ModeChangedEvent());
    }

    /**
     * View types 0 and 2 are selectable rows, and a tap moves the adapter's chosen index to that
     * row. Type 1 rows toggle between expanded and collapsed without animation if they are
     * expandable nodes. Other types ignore taps.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        int itemViewType = this.adapter.getItemViewType(position);
        switch (itemViewType) {
            case 0:
            case 2:
                this.adapter.setChosenIndex(position);
                break;
            case 1:
                BaseNode item = this.adapter.getItem(position);
                if (item instanceof BaseExpandNode) {
                    BaseExpandNode node = (BaseExpandNode) item;
                    if (node.isExpanded()) {
                        this.adapter.collapse(position, false);
                    } else {
                        this.adapter.expand(position, false);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only types 0 and 2 react, and both are read as child entities. The more button opens the
     * task detail screen by task number. The product image opens a preview animated from that
     * image view, with the placeholder picked by hasQty: true for type 2, false for type 0.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int itemViewType = adapter.getItemViewType(position);
        switch (itemViewType) {
            case 0:
            case 2:
                TaskListDynamicEntity.ChildrenEntity entity =
                        (TaskListDynamicEntity.ChildrenEntity) adapter.getItem(position);
                if (entity != null) {
                    if (view.getId() == R.id.tv_more) {
                        Intent intent = new Intent(getActivity(), CNC_TaskDetailByHomeActivity.class);
                        intent.putExtra("taskNo", entity.getTaskNo());
                        openActivity(intent);
                    } else if (view.getId() == R.id.iv_product) {
                        ImageView imageView = (ImageView) view;
                        boolean hasQty = itemViewType != 0;
                        ImagePreviewBuilder.fromFragment(this)
                                .setImageItems(Uri.parse(entity.getProductPic()))
                                .setPlaceholder(DeviceImageUtils.getWhiteLargeIcon(hasQty))
                                .setShapeTransformType(1)
                                .setShapeCornerRadius(ScreenUtils2.dpToPx(10))
                                .showFromView(imageView);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadFirstPage();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    /**
     * Asks for the page after the last one loaded, using the same arguments as loadFirstPage so
     * the pages line up. Example: after page 1 this requests page 2, and pageIndex takes the page
     * number reported in the callback only if that response carries groups.
     */
    private void loadMore() {
        int pageIndex = this.pageIndex + 1;

        Requester.request(Api.getCncApi()
                .getAllMacTaskListDynamic(showMode + "", macId, "5", null,
                        null, null, "3", String.valueOf(pageIndex),
                        "", "1", "0", null,
                        null, null))
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this, getString(R.string.response_error)) {

                    @Override
                    public void disposeLoadMore(int status, @Nullable TaskListDynamicEntity taskListDynamicEntity,
                                                int totalPages, int pageIndex) {
                        // A status below 1 changes nothing, so the next load-more retries the same
                        // page.
                        if (status < 1) {
                            return;
                        }

                        if (taskListDynamicEntity == null || taskListDynamicEntity.getGroups() == null
                                || taskListDynamicEntity.getGroups().size() == 0) {
                            return;
                        }

                        // Uses the page number passed to the callback, not the local value
                        // computed before the request.
                        CNC_HomeTaskEndFragment.this.pageIndex = pageIndex;

                        // groups is null after an empty first page, so the first non-empty later
                        // page becomes the list itself.
                        if (groups == null) {
                            groups = taskListDynamicEntity.getGroups();
                        } else {
                            groups.addAll(taskListDynamicEntity.getGroups());
                        }
                        // Rebuilds the adapter from all loaded groups, not just the new page.
                        applyShowMode(showMode);
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * The machine id must be copied from the arguments before the first request, because every
     * request sends macId.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();

        Bundle args = getArguments();
        if (args != null) {
            macId = args.getString("macId");
            macName = args.getString("macName");
        }

        loadFirstPage();
    }

    /**
     * Resets to page 1 and replaces the groups list. An empty or missing result sets it to null,
     * so the adapter shows the empty view. After a successful response the list scrolls back to
     * the top. Refresh, lazy load, mode changes and OK activity results all come through here.
     */
    private void loadFirstPage() {
        pageIndex = 1;

        Requester.request(Api.getCncApi()
                .getAllMacTaskListDynamic(showMode + "", macId,
                        "5", null, null,
                        null, "3", String.valueOf(pageIndex),
                        "", "1", "0", null,
                        null, null))
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this,
                        getString(R.string.response_error)) {

                    @Override
                    public void dispose(int status, @Nullable TaskListDynamicEntity entity) {
                        // A failed response leaves the current list as it was.
                        if (status < 1) {
                            return;
                        }

                        if (entity == null || entity.getGroups() == null || entity.getGroups().size() == 0) {
                            groups = null;
                        } else {
                            entity.getProductionSource();
                            groups = entity.getGroups();
                        }
                        applyShowMode(showMode);
                        recyclerView.scrollToPosition(0);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Runs on the main thread for every ModeChangedEvent, including the ones this fragment posts
     * itself. It re-reads the saved mode and reloads page one, so the request carries the new
     * mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowModeChangeEvent(ModeChangedEvent event) {
        showMode = UserUtils.getTaskShowModeForCnc();
        if (showMode == 1) {
            showTypeText.setText(getString(R.string.show_with_production));
        } else {
            showTypeText.setText(getString(R.string.show_with_task));
        }
        loadFirstPage();
    }

    /**
     * Updates the mode label, then copies every group into a new list marked expanded and not
     * chosen, so each reload shows all children and clears earlier selections. A null or empty
     * groups list clears the adapter.
     */
    private void applyShowMode(int showMode) {
        if (showMode == 1) {
            showTypeText.setText(getString(R.string.show_with_production));
        } else {
            showTypeText.setText(getString(R.string.show_with_task));
        }

        if (groups == null || groups.size() == 0) {
            adapter.setList(null);
            return;
        }

        List<TaskListDynamicEntity.GroupEntity> tempGroups = new ArrayList<>();
        TaskListDynamicEntity.GroupEntity groupEntity;
        for (int i = 0; i < groups.size(); i++) {
            groupEntity = groups.get(i);
            groupEntity.setExpanded(true);
            groupEntity.setChosen(false);
            tempGroups.add(groupEntity);
        }
        adapter.setList(tempGroups);
    }

    /**
     * Does nothing without a host activity. It collects chosen child rows that have no sub-items
     * and requires exactly one; none or several show a hint toast instead. The task details are
     * fetched first, and the change-material screen opens with request code 2 only when that call
     * returns a status of 1 or more.
     */
    public void changeMaterial() {
        if (getHostActivity() == null) {
            return;
        }

        List<TaskListDynamicEntity.ChildrenEntity> childrenEntities = new ArrayList<>();
        List<BaseNode> data = adapter.getData();
        for (BaseNode node : data) {
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity childrenEntity = (TaskListDynamicEntity.ChildrenEntity) node;
                if (childrenEntity.hasSubItem()) {
                    continue;
                }
                if (childrenEntity.isChosen()) {
                    childrenEntities.add(childrenEntity);
                }
            }
        }

        if (childrenEntities.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_switch_material));
            return;
        }

        if (childrenEntities.size() > 1) {
            ToastUtils.showNormalToast(getString(R.string.just_one_order_change_material_hint));
            return;
        }

        String taskNo = childrenEntities.get(0).getTaskNo();
        // 先获取任务详情，成功后再跳转换料页面
        Api.getApi1().getTaskDetails(UserUtils.getKey(), taskNo).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GF_TaskDetailForMaterialEntity>(this,
                        ResourceUtils.getResponseErrorText()) {

                    @Override
                    public void dispose(int status, @Nullable GF_TaskDetailForMaterialEntity gf_taskDetailEntity) {
                        super.dispose(status, gf_taskDetailEntity);
                        if (status < 1) {
                            return;
                        }

                        Intent intent = new Intent(CNC_HomeTaskEndFragment.this.context, GF_ChangeMaterialActivity.class);
                        intent.putExtra("taskNo", taskNo);
                        // Request code 2 makes onActivityResult reload both lists after the
                        // material change returns OK.
                        CNC_HomeTaskEndFragment.this.openActivityForResult(intent, 2);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Collects chosen groups without sub-items and chosen child rows from the adapter data, and
     * exactly one must be chosen. The item is read as a child entity, and its finished quantity is
     * compared with the parsed planned quantity. For example, finished 10 with planned "10" shows
     * the plan-done toast and stops, while 8 of 10 opens the forward screen with request code 1.
     */
    public void switchOrder() {
        if (getHostActivity() == null) {
            return;
        }

        List<Object> taskNodes = new ArrayList<>();
        List<BaseNode> data = adapter.getData();
        for (BaseNode node : data) {
            if (node instanceof TaskListDynamicEntity.GroupEntity) {
                TaskListDynamicEntity.GroupEntity groupEntity = (TaskListDynamicEntity.GroupEntity) node;
                if (groupEntity.hasSubItem()) {
                    continue;
                }
                if (groupEntity.isChosen()) {
                    taskNodes.add(groupEntity);
                }
            } else if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                TaskListDynamicEntity.ChildrenEntity childrenEntity = (TaskListDynamicEntity.ChildrenEntity) node;
                if (childrenEntity.isChosen()) {
                    taskNodes.add(childrenEntity);
                }
            }
        }

        if (taskNodes.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_need_switch_order));
            return;
        }

        if (taskNodes.size() > 1) {
            ToastUtils.showNormalToast(getString(R.string.just_one_order_hand_up_hint));
            return;
        }

        TaskListDynamicEntity.ChildrenEntity item = (TaskListDynamicEntity.ChildrenEntity) taskNodes.get(0);
        if (item.getFinishQty() >= NumberFormatUtils.parseInt(item.getPlanQty())) {
            ToastUtils.showNormalToast(getString(R.string.plan_num_done_do_not_switch_order));
            return;
        }
        Intent intent = new Intent(getHostActivity(), CNC_TaskForwardActivity.class);
        intent.putExtra("data", item);
        openActivityForResult(intent, 1);
    }

    /**
     * Only OK results for request codes 1 (switch order) and 2 (change material) act. This page
     * reloads page one, and so does the parent's first page, when the parent is the home task
     * fragment and that page exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK &&
                (requestCode == 1 || requestCode == 2)) {
            // 刷新本页
            loadFirstPage();
            // 刷新待生产页面
            CNC_HomeTaskFragment fragment = getParentHomeFragment();
            if (fragment != null && fragment.getPreFragment() != null) {
                fragment.getPreFragment().reload();
            }
        }
    }

    /**
     * Registering in onCreate and unregistering in onDestroy keeps mode events arriving for the
     * fragment's whole life, even while another tab is shown.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns null when hosted by anything other than the home task fragment, which skips the
     * parent reload in onActivityResult.
     */
    private CNC_HomeTaskFragment getParentHomeFragment() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof CNC_HomeTaskFragment) {
            return (CNC_HomeTaskFragment) fragment;
        }
        return null;
    }
}
