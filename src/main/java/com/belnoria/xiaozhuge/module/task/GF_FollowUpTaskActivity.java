/*
 * Lists, page by page, the task groups the server returns for the machine whose id arrives in the
 * macId extra, with pull-to-refresh and load-more. requestFirstPage replaces the shared groups
 * list and resets pageIndex. requestNextPage appends to that list and stores the page index the
 * server reports. Both then call bindGroups, which hands the whole accumulated list to the
 * adapter. Tapping a row's tv_more child opens that task's details as read-only.
 */
package com.belnoria.xiaozhuge.module.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.task.adapter.MachineTaskAdapter;
import com.belnoria.xiaozhuge.module.task.model.GetAllMacTaskListDynamicEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_FollowUpTaskActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;

    private String macId;
    private MachineTaskAdapter taskAdapter;
    /**
     * Every page loaded so far, in order; null when nothing is loaded or the first page came back
     * empty.
     */
    private List<GetAllMacTaskListDynamicEntity.GroupsEntity> groups;
    /**
     * Last page index confirmed by a successful response; it stays 0 until the first page
     * succeeds.
     */
    private int pageIndex;

    /**
     * Marks every group expanded and unchosen before display, so earlier state does not carry over
     * between reloads; the same group objects are reused, not copied. Null or empty groups clear
     * the adapter, which lets the empty view from initData show.
     */
    private void bindGroups() {
        if (groups == null || groups.size() == 0) {
            taskAdapter.setList(null);
            return;
        }

        List<GetAllMacTaskListDynamicEntity.GroupsEntity> newList = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            GetAllMacTaskListDynamicEntity.GroupsEntity entity = groups.get(i);
            entity.setExpanded(true);//让所有Group展开
            entity.setChosen(false);//重置选中状态
            newList.add(entity);
        }
        // View mode 2 is set on every non-empty bind.
        taskAdapter.setViewMode(2);
        taskAdapter.setList(newList);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        taskAdapter.setOnItemChildClickListener(this::onItemChildClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Only taps on tv_more act; the details screen gets the group's task number and read_only set
     * to true.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        GetAllMacTaskListDynamicEntity.GroupsEntity entity =
                (GetAllMacTaskListDynamicEntity.GroupsEntity) taskAdapter.getItem(position);
        if (view.getId() == R.id.tv_more) {
            Intent intent = new Intent(this, GF_TaskDetailsFunctionActivity.class);
            intent.putExtra("taskNo", entity.getTaskNo());
            intent.putExtra("read_only", true);
            startActWithIntent(intent);
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        requestFirstPage();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        requestNextPage();
    }

    /**
     * Asks for the page after the last confirmed one, so pageIndex 1 requests "2". pageIndex
     * changes only in the callback, so a failed load leaves it as it was and the next load-more
     * retries the same page.
     */
    private void requestNextPage() {
        int nextPage = pageIndex + 1;
        Api.getApi1().getAllMacTaskListDynamic(
                UserUtils.getKey(),
                "2",
                macId,
                null,
                null,
                null,
                null,
                "4",
                nextPage + "",
                null,
                "1",
                "0",
                null,
                null,
                null,
                null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetAllMacTaskListDynamicEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable GetAllMacTaskListDynamicEntity entity,
                                                int pageCount, int pageIndex) {
                        super.disposeLoadMore(code, entity, pageCount, pageIndex);
                        if (code < 1) {
                            return;
                        }

                        // Takes the index from the response rather than from nextPage. It is
                        // stored even when the page has no groups, and the list then stays
                        // unchanged.
                        GF_FollowUpTaskActivity.this.pageIndex = pageIndex;

                        if (entity == null || entity.getGroups() == null || entity.getGroups().size() == 0) {
                            return;
                        }

                        // Appends when earlier pages exist; after an empty first page groups is
                        // null, so this page starts the list.
                        if (groups == null) {
                            groups = entity.getGroups();
                        } else {
                            groups.addAll(entity.getGroups());
                        }

                        bindGroups();
                    }

                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void requestFirstPage() {
        // Reset once the first page succeeds, so load-more after a failed refresh keeps its page.
        Api.getApi1().getAllMacTaskListDynamic(
                UserUtils.getKey(),
                "2",
                macId,
                null,
                null,
                null,
                null,
                "4",
                "1",
                null,
                "1",
                "0",
                null,
                null,
                null,
                null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetAllMacTaskListDynamicEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable GetAllMacTaskListDynamicEntity entity) {
                        // A code below 1 leaves the current list and pageIndex untouched.
                        if (code < 1) {
                            return;
                        }
                        pageIndex = 1;
                        if (entity == null || entity.getGroups() == null
                                || entity.getGroups().size() == 0) {
                            // With groups dropped, the next load-more starts a new list instead of
                            // appending to the old one.
                            groups = null;
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        } else {
                            groups = entity.getGroups();
                        }
                        bindGroups();
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void initData() {
        // macId is read first because both requests send it. The adapter and its empty view are
        // set up before requestFirstPage, whose callback binds into them.
        macId = getIntent().getStringExtra("macId");

        taskAdapter = new MachineTaskAdapter(null);
        taskAdapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        // Hides row checkboxes; bindGroups still resets each group's chosen flag.
        taskAdapter.setCheckboxVisible(false);
        recyclerView.setAdapter(taskAdapter);

        requestFirstPage();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refresh);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_follow_up_task;
    }
}
