/*
 * Shows a paged, grouped task list for the machine id passed in the "macId" intent extra. initView
 * finds the views, initData builds the adapter and loads page 1, and initEvent wires back,
 * child-click, refresh and load-more listeners. initEvent dereferences adapter, so it needs
 * initData to have run first. Loading the first page replaces groups, while loading more requests
 * page + 1 and appends to groups. The field page and the list groups are shared by both response
 * callbacks, and refreshAdapterList pushes groups into the adapter after each change.
 */
package com.belnoria.xiaozhuge.cnc.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.adapter.TaskListAdapter;
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity;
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

public class CNC_FollowUpTaskActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private TaskListAdapter adapter;

    private  String macId;
    /**
     * A null value means nothing is loaded, or the last first-page load came back empty.
     */
    private List<TaskListDynamicEntity.GroupEntity> groups;


    /**
     * Null and empty lists both go to the adapter as null, clearing it to its empty state.
     */
    private void refreshAdapterList() {
        if (groups == null || groups.size() == 0) {
            adapter.setList(null);
        } else {
            adapter.setList(groups);
        }
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * The parameter adapter shadows the field, so the field is reached through this.adapter.
     * tv_more is expected only on child rows, because any other item type at that position would
     * fail the cast.
     */
    private void onItemChildClicked(BaseQuickAdapter adapter, View view, int position) {
        TaskListDynamicEntity.ChildrenEntity item =
                (TaskListDynamicEntity.ChildrenEntity) this.adapter.getItem(position);
        switch (view.getId()) {
            case R.id.tv_more: {
                // Opens the task detail by task number in read-only mode.
                Intent intent = new Intent(this, CNC_TaskDetailByFunctionActivity.class);
                intent.putExtra("taskNo", item.getTaskNo());
                intent.putExtra("read_only", true);
                startActWithIntent(intent);
                break;
            }
        }
    }

    private void onRefresh(RefreshLayout layout) {
        loadFirstPage();
    }

    private void onLoadMore(RefreshLayout refresh) {
        loadMoreData();
    }

    /**
     * Holds the last page number loaded successfully, starting at 0. After the first page succeeds
     * it is 1, so the next load-more asks for "2".
     */
    private int page;

    /**
     * Sends the same query as loadFirstPage except for the page argument, which is nextPage as a
     * string.
     */
    private void loadMoreData() {
        int nextPage = page + 1;
        Api.getCncApi()
                .getAllMacTaskListDynamic("2", macId, null,
                        null, null, null, "4", String.valueOf(nextPage),
                        null, "1", "0",null,null,null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this,
                        getString(R.string.response_error)) {

                    @Override
                    public void disposeLoadMore(int totalCount, @Nullable TaskListDynamicEntity entity,
                                                int totalPage, int currentPage) {
                        super.disposeLoadMore(totalCount, entity, totalPage, currentPage);
                        // On a failed response the method returns before updating page, so the
                        // next load-more asks for the same page again.
                        if (totalCount < 1) {
                            return;
                        }
                        // The page is taken from the server's currentPage before the emptiness
                        // check, so an empty page still advances the counter.
                        page = currentPage;
                        if (entity == null || entity.getGroups() == null || entity.getGroups().size() == 0) {
                            return;
                        }
                        // groups is null here when the first page failed or was empty; in that
                        // case the appended page becomes the whole list.
                        if (groups == null) {
                            groups = entity.getGroups();
                        } else {
                            groups.addAll(entity.getGroups());
                        }
                        refreshAdapterList();
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void loadFirstPage() {
        // Reset once the first page succeeds, so a later load-more after a failed refresh keeps
        // its page.
        Api.getCncApi()
                .getAllMacTaskListDynamic("2", macId, null,
                        null, null, null, "4",String.valueOf(1),
                        null, "1", "0",null,null,null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<TaskListDynamicEntity>(this,
                        getString(R.string.response_error)) {

                    @Override
                    public void dispose(int totalCount, @Nullable TaskListDynamicEntity entity) {
                        // A failed first-page load leaves page and the groups already shown
                        // untouched.
                        if (totalCount < 1) {
                            return;
                        }
                        page = 1;
                        // An empty first page clears the list and shows a "no data" toast, while
                        // page is still reset to 1.
                        if (entity == null || entity.getGroups() == null || entity.getGroups().size() == 0) {
                            groups = null;
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        } else {
                            groups = entity.getGroups();
                        }

                        refreshAdapterList();
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_follow_up_task;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        macId = intent.getStringExtra("macId");
        adapter = new TaskListAdapter(null);
        // The empty view is created with recyclerView as its parent, so initView must already have
        // assigned it.
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        adapter.setCheckVisible(false);
        recyclerView.setAdapter(adapter);
        loadFirstPage();

    }

    @Override
    public void initEvent() {
        // The left area of the title bar closes the screen.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        adapter.setOnItemChildClickListener(this::onItemChildClicked);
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
