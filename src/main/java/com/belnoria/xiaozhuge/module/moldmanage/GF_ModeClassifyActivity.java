/*
 * Lets the user pick a mold group. The group list is loaded from the server into a pull-to-refresh
 * list, and a tapped row's id and name are returned to the caller as the activity result before
 * the screen closes. initData uses the recyclerView found in initView, and initEvent registers the
 * click listener on the adapter that initData creates, so initView must run before initData and
 * initData before initEvent.
 */
package com.belnoria.xiaozhuge.module.moldmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.moldmanage.adapter.MoldGroupListAdapter;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldClassifyEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_ModeClassifyActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private MoldGroupListAdapter adapter;
    private GSmartRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_mode_classify;
    }

    @Override
    public void initData() {
        adapter = new MoldGroupListAdapter(null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(adapter);
        loadGroups();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onItemClick(baseQuickAdapter, view, position));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout = findViewById(R.id.refresh);
        // Only pull-down refresh is enabled, and each refresh reloads the whole list through
        // loadGroups.
        refreshLayout.setEnableLoadMore(false);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadGroups();
    }

    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The position indexes the adapter's current data directly, so a refresh that replaces the
        // list changes which group a position refers to.
        MoldClassifyEntity entity = adapter.getData().get(position);
        Intent intent = new Intent();
        // The caller receives the group under the keys "groupId" and "groupName".
        intent.putExtra("groupId", entity.getId());
        intent.putExtra("groupName", entity.getGroupName());
        setResult(Activity.RESULT_OK, intent);
        closeAct();
    }

    private void loadGroups() {
        Api.getApi1().getMoldGroupList(UserUtils.getKey()).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MoldClassifyEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int flag, @Nullable List<MoldClassifyEntity> data) {
                        // On failure the list already shown is kept.
                        if (flag < 1) {
                            return;
                        }
                        // setList replaces the whole list rather than appending to it.
                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }
}
