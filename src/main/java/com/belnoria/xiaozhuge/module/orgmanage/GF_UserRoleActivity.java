/*
 * Lists the organization's roles for one user, pre-marks those whose names came in the "roleList"
 * extra, lets the user toggle them and saves the chosen set to the server for the "userId" extra.
 * initView binds the views and initData builds the adapter and starts the first load, which
 * initEvent needs because it registers listeners on that adapter. loadRoles sends the
 * organize-list request through extractRoles, which pulls out the role list, then
 * filterChosenRoles, which marks owned roles, then dispose and showRoles. Saving passes the
 * adapter's chosen ids to saveRoles, and success returns RESULT_OK and closes the screen.
 */
package com.belnoria.xiaozhuge.module.orgmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.orgmanage.model.GetOrganizeListResult;
import com.belnoria.xiaozhuge.module.orgmanage.model.RoleEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import app.permit.adapter.RoleAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import rx.RxSchedulers;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 选择角色
 *
 */

public class GF_UserRoleActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private RoleAdapter adapter;
    /**
     * Role names from the caller, used only by filterChosenRoles for pre-marking; when null or
     * empty, no role is marked by that step.
     */
    private List<String> roleNames;
    /**
     * Target user from the "userId" extra; saveRoles sends it with the chosen role ids.
     */
    private String userId;

    /**
     * 展示角色
     */
    private void showRoles(List<RoleEntity> data) {
        // On null or empty data the adapter is not updated, so rows from an earlier load are kept
        // and only the empty view and a toast are shown.
        if (data == null || data.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.no_data));
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.updateAll(data);
        }
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> {
            onBackClick(v);
        });

        titleBar.getLlRight().setOnClickListener(v -> {
            onSaveClick(v);
        });

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            onRefresh(refreshLayout);
        });

        adapter.setOnItemClickListener((view, position) -> {
            onItemClick(view, position);
        });
    }

    /**
     * item点击
     */
    private void onItemClick(View view, int position) {
        // Rejects positions outside the current data, such as a click that arrives while the list
        // is changing, before get(position) can throw.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }

        RoleEntity role = adapter.getData().get(position);
        // Flips the flag on the entity itself and redraws only that row rather than the whole
        // list.
        role.setChosen(!role.isChosen());
        adapter.notifyItemChanged(position);
    }

    /**
     * 刷新
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh passes readCache false, giving request strategy 0, while the first load
        // in initData passes true, giving strategy 2.
        loadRoles(false);
    }

    /**
     * 加载全部角色
     */
    private void loadRoles(boolean readCache) {
        // The cache key is fixed to "getAllRoles" and "0", so every load of this screen shares one
        // cache entry; extractRoles is given to netMap and filterChosenRoles to map.
        Requester.request(Api.getApi1().getOrganizeList(UserUtils.getKey(), "0"))
                .generateCacheKey("getAllRoles", "0")
                .requestStrategy(readCache ? 2 : 0)
                .netMap(response -> extractRoles(response))
                .map(listResponse -> filterChosenRoles((Response) listResponse))
                .subscribe(new ResponseObserver<List<RoleEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int what, @Nullable List<RoleEntity> data) {
                        super.dispose(what, data);
                        // A result code below 1 returns after the base handling, leaving the list
                        // and the save button as they were.
                        if (what < 1) {

                            return;
                        }
                        if (data != null && data.size() > 0) {
                            // The save button is only ever enabled here, never disabled, so an
                            // empty refresh after a full load leaves it enabled.
                            titleBar.getLlRight().setEnabled(true);
                        }
                        showRoles(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void initData() {
        roleNames = getIntent().getStringArrayListExtra("roleList");
        userId = getIntent().getStringExtra("userId");

        adapter = new RoleAdapter(this, null);
        recyclerView.setAdapter(adapter);
        // The first load runs as soon as the adapter is attached, with readCache true.
        loadRoles(true);

    }

    /**
     * 从组织数据中取出角色列表
     */
    private static Response extractRoles(Response response) {
        // Works on a copy. The data is replaced by the role list only when the code is "1" and
        // company and organize are all present; otherwise the copy keeps the original data.
        Response res = response.copy();
        if ("1".equals(response.getCode()) && response.getData() != null
                && ((GetOrganizeListResult) response.getData()).getCompany() != null
                && ((GetOrganizeListResult) response.getData()).getCompany().getOrganize() != null) {
            res.setData(((GetOrganizeListResult) response.getData()).getCompany().getOrganize().getRole());
        }
        return res;
    }

    /**
     * 标记用户已有的角色
     */
    private Response filterChosenRoles(Response listResponse) {
        List<RoleEntity> roleEntities = (List<RoleEntity>) listResponse.getData();

        // Example: with roleNames ["A", "C"] and roles A, B and C, A and C are marked chosen and B
        // is left as it was.
        if (roleEntities != null && roleEntities.size() > 0 && roleNames != null && roleNames.size() > 0) {
            for (RoleEntity role : roleEntities) {
                for (String name : roleNames) {
                    if (StringUtils.equalsWithEmptyResult(name, role.getName(), false)) {
                        role.setChosen(true);
                        // Stops at the first matching name. Because the code only ever sets true,
                        // a role with no match keeps whatever chosen flag it already had.
                        break;
                    }
                }
            }
        }

        return listResponse;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_user_role;
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        emptyView = (LinearLayout) findViewById(R.id.ll_no_data);

        // Load-more is turned off because one request returns the whole role list.
        refreshLayout.setEnableLoadMore(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 返回键
     */
    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * 保存
     */
    private void onSaveClick(View view) {
        // The adapter gives the chosen ids as a single string, which saveRoles sends unchanged.
        saveRoles(adapter.getChosenIds());
    }


    /**
     * 保存角色
     */
    private void saveRoles(String roleId) {
        Api.getApi1().resetRoles(UserUtils.getKey(), userId, roleId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.set_fail)) {
                    @Override
                    public void dispose(int what, @Nullable Object data) {
                        super.dispose(what, data);
                        // On failure the screen stays open so the user can retry.
                        if (what < 1) {

                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.set_ok));
                        Intent intent = new Intent();
                        // The result intent carries no extras; the caller only learns that the
                        // save succeeded.
                        setResult(Activity.RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }
}
