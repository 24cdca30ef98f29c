/*
 * Shows the app permission groups for the target named by the pid and pType extras as an
 * always-expanded list. The user can switch a group on or off or open one of its modules.
 * loadPermits fetches the groups, and showPermitList hands them to the adapter and expands every
 * group. A group toggle sends the inverted state and reloads the whole list on success. permitList
 * is the same list given to the adapter, so the adapter's group and child positions index it
 * directly.
 */
package com.belnoria.xiaozhuge.module.orgmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.orgmanage.model.AppPermitResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import app.permit.adapter.PermitExpandableAdapter;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * App权限设置
 */
public class GF_AppLimitActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private ExpandableListView permissionListView;
    private LinearLayout noDataLayout;

    private String parentId;
    private String parentType;
    private List<AppPermitResult> permitList;
    private PermitExpandableAdapter adapter;


    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_app_limit;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        permissionListView = findViewById(R.id.expandable_lv);
        noDataLayout = findViewById(R.id.ll_no_data);
    }

    @Override
    public void initData() {
        // pid and pType identify the target; every request sends them, and they are forwarded to
        // the module screen.
        parentId = getIntent().getStringExtra("pid");
        parentType = getIntent().getStringExtra("pType");

        permitList = new ArrayList<>();

        // The adapter starts with no groups, and loadPermits fills it once the server replies.
        adapter = new PermitExpandableAdapter(this, null);
        permissionListView.setAdapter(adapter);
        loadPermits();
    }

    @Override
    public void initEvent() {

        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        // Returning true consumes group clicks, so tapping a header never collapses it; groups
        // stay as showPermitList expanded them.
        permissionListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);

        adapter.setGroupListener(this::onPermitGroupToggle);

        adapter.setChildListener(this::openModuleDetail);
    }

    /**
     * 返回
     */
    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * 点击数据时触发
     */
    private void onPermitGroupToggle(int groupPosition){
        // The group's current on value is passed so togglePermission can send the opposite.
        togglePermission(permitList.get(groupPosition).getSectionId(),
                permitList.get(groupPosition).getOn());
    }

    /**
     * 打开下级权限模块
     *
     * @param groupPosition 父节点下标
     * @param childPosition 子节点下标
     */
    private void openModuleDetail(int groupPosition, int childPosition) {
        Intent intent = new Intent(this, GF_AppModulePermitActivity.class);
        // Only the chosen module's id is handed on, along with the same pid and pType.
        intent.putExtra("moduleId", permitList.get(groupPosition).getModules().get(childPosition).getModuleId());
        //上级id
        intent.putExtra("pid", parentId);
        //上级类型
        intent.putExtra("pType", parentType);
        startActWithIntent(intent);
    }

    /**
     * 权限的打开关闭
     *
     * @param targetId      权限分组id
     * @param authorizeType 0.关闭 1.打开
     */
    private void togglePermission(String targetId, String authorizeType) {
        // An on value of "1" sends "0" and any other value sends "1", so a group showing "0" is
        // switched on. The fixed "0" argument is sent unchanged.
        Api.getApi1().openOrClosePermission(UserUtils.getKey(), targetId, authorizeType.equals("1") ? "0" : "1",
                "0", parentType, parentId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object result) {
                        if (code < 1) {
                            return;
                        }
                        // Success reloads the full list instead of flipping the local value, so
                        // the screen shows the server's state.
                        loadPermits();
                    }
                });
    }

    /**
     * 请求服务器获取App权限
     */
    private void loadPermits() {
        Api.getApi1().getAppPermit(UserUtils.getKey(), parentId, parentType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<AppPermitResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<AppPermitResult> result) {
                        if (code < 1) {
                            return;
                        }
                        // The reply replaces permitList, possibly with null. The listeners index
                        // this list by the adapter's positions, so it must stay the same list
                        // passed to the adapter.
                        permitList = result;
                        showPermitList(permitList);
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    /**
     * 展示权限列表
     *
     * @param permits 权限列表的基础数据
     */
    private void showPermitList(List<AppPermitResult> permits) {
        // Both a null reply and an empty list show the no-data layout.
        if (permits == null || permits.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }

        // The adapter is updated even when the list is empty or null.
        adapter.setGroups(permits);
        int groupSize = adapter.getGroupCount();

        // Every group is expanded after each load, up to the adapter's group count, since consumed
        // header clicks cannot open them.
        for (int i = 0; i < groupSize; i++) {
            permissionListView.expandGroup(i);
        }
    }
}
