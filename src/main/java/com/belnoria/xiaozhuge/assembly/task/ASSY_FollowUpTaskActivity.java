/*
 * Shows a paged, grouped task list for the machine whose id arrives in the "macId" intent extra,
 * and lets the user open any task's detail screen read-only. initView finds the views, initData
 * builds the adapter and loads page 1, and initEvent wires the back button, pull-to-refresh,
 * load-more and the per-row "more" button. That order matters because initData hands recyclerView
 * to the adapter's empty view and initEvent attaches listeners to the adapter it created. The
 * fields groups and pageNo are shared by both loaders: the first page replaces them and each
 * load-more extends them.
 */
package com.belnoria.xiaozhuge.assembly.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.CNC_TaskDetailByFunctionActivity;
import com.belnoria.xiaozhuge.cnc.task.adapter.TaskListAdapter;
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity.ChildrenEntity;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class ASSY_FollowUpTaskActivity extends BaseOrientationActivity {

    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private TaskListAdapter adapter;
    /**
     * Last page number loaded: 1 after a successful first load, then the currentPage the server
     * reports after each load-more; loadMore always asks for pageNo + 1.
     */
    private int pageNo;
    private String macId;

    /**
     * Groups gathered from every page since the last refresh, or null after an empty first page;
     * load-more appends into the list object that came from the first reply.
     */
    private List<TaskListDynamicEntity.GroupEntity> groups;
    private TitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_follow_up_task;
    }


    /**
     * A null or empty groups list reaches the adapter as null, which leaves it showing the empty
     * view set in initData.
     */
    private void updateList() {
        if (groups == null || groups.size() == 0) {
            adapter.setList(null);
            return;
        }

        adapter.setList(groups);
    }


    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Casts the row at position to ChildrenEntity, and only the tv_more view reacts: it opens the
     * detail screen with the row's task number and read_only set to true.
     */
    private void onMoreClick(BaseQuickAdapter adapter, View view, int position) {
        ChildrenEntity childrenEntity = (ChildrenEntity) this.adapter.getItem(position);
        if (view.getId() == R.id.tv_more) {
            Intent intent = new Intent(this, CNC_TaskDetailByFunctionActivity.class);
            intent.putExtra("taskNo", childrenEntity.getTaskNo());
            intent.putExtra("read_only", true);
            startActWithIntent(intent);
        }
    }


    private void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadFirstPage();
    }

    private void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMore();
    }

    /**
     * Asks for the page after pageNo with the same fixed filters as loadFirstPage, e.g. pageNo 1
     * sends "2". The observer is flagged for load-more and overrides disposeLoadMore, which also
     * receives the page data the server sends back.
     */
    private void loadMore() {
        Api.getAssembleApi().getAllMacTaskListDynamic("2"
                , macId, null, null, null,
                null, null, String.valueOf(pageNo + 1), null,
                "1", "0", null, null, null).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this, getString(R.string.response_error)) {

                    @Override
                    public void disposeLoadMore(int respCode, @Nullable TaskListDynamicEntity entity, int totalPageCount, int currentPage) {
                        super.disposeLoadMore(respCode, entity, totalPageCount, currentPage);

                        // A failed reply leaves pageNo and groups untouched, so the next pull asks
                        // for the same page again.
                        if (respCode < 1) {
                            return;
                        }

                        // Taken before the emptiness check, so an empty page still moves pageNo to
                        // the server's currentPage.
                        pageNo = currentPage;

                        if (entity == null || entity.getGroups() == null || entity.getGroups().size() == 0) {
                            return;
                        }

                        // groups is null here only when no non-empty page has arrived since the
                        // last refresh; otherwise this page is added to the end.
                        if (groups == null) {
                            groups = entity.getGroups();
                        } else {
                            groups.addAll(entity.getGroups());
                        }

                        updateList();
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * Reloads page 1 and replaces groups wholesale; a failed reply keeps the old list on screen,
     * and an empty one clears the list and shows a no-data toast.
     */
    private void loadFirstPage() {
        // The page number is reset once the first page succeeds, so the next load-more asks for page 2.
        Api.getAssembleApi().getAllMacTaskListDynamic("2"
                , macId, null, null,
                null, null, null, String.valueOf(1), null,
                "1", "0", null, null, null)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int respCode, @Nullable TaskListDynamicEntity entity) {
                        if (respCode < 1) {
                            return;
                        }
                        pageNo = 1;

                        if (entity == null || entity.getGroups() == null || entity.getGroups().size() == 0) {
                            groups = null;
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        } else {
                            groups = entity.getGroups();
                        }

                        updateList();
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void initData() {
        // May be null if the starter gave no "macId"; it is sent as-is on every request.
        macId = getIntent().getStringExtra("macId");
        adapter = new TaskListAdapter(null);
        // Needs recyclerView from initView, since the empty view is built against it.
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        adapter.setCheckVisible(false);
        recyclerView.setAdapter(adapter);

        // The first load starts here, before initEvent attaches the refresh and load-more
        // listeners.
        loadFirstPage();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        adapter.setOnItemChildClickListener(this::onMoreClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refresh);
    }


}
