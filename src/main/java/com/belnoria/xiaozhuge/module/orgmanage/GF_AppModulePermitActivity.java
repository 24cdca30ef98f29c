/*
 * Lists one module's permits and lets the user switch the whole module or single permits on and
 * off. loadModulePermit fetches the module name, its on state and its permits, and
 * showModulePermit puts them on screen. Each switch goes through togglePermission, and every
 * successful switch reloads the list, so the screen always redraws from what the server returns
 * rather than from the local checkbox state.
 */
package com.belnoria.xiaozhuge.module.orgmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.orgmanage.model.ModulePermitResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import app.permit.adapter.ModulePermitAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_AppModulePermitActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CheckBox chooseAllBox;
    private ModulePermitAdapter permitAdapter;
    private String moduleId;
    private String pType;
    private String pid;
    private TextView moduleNameText;
    /**
     * The module's on state from the last successful load; the choose-all request uses it to pick
     * the direction, not the checkbox's own checked state.
     */
    private boolean moduleOn;
    private LinearLayout headerLayout;
    private LinearLayout noDataLayout;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_app_module_permit;
    }

    @Override
    public void initData() {
        // This method needs recyclerView from initView, and initEvent needs the adapter created
        // here, so the order must be initView, then initData, then initEvent.
        Intent intent = getIntent();
        pid = intent.getStringExtra("pid");
        moduleId = intent.getStringExtra("moduleId");
        pType = intent.getStringExtra("pType");
        permitAdapter = new ModulePermitAdapter(this, null);
        recyclerView.setAdapter(permitAdapter);
        loadModulePermit();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        chooseAllBox.setOnClickListener(this::onChooseAllClick);
        permitAdapter.setCheckListener(this::onPermitCheck);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        headerLayout = findViewById(R.id.ll_header);
        noDataLayout = findViewById(R.id.ll_no_data);
        titleBar = findViewById(R.id.titleBar);
        chooseAllBox = findViewById(R.id.cb_choose_all);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        moduleNameText = findViewById(R.id.tv_module_name);
        noDataLayout.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_gray_white_tint));
        refreshLayout.setEnableLoadMore(false);
    }

    private void onBackClick(View it) {
        closeAct();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadModulePermit();
    }

    private void onChooseAllClick(View it) {
        // Sends the module id with permitType "1" to switch the whole module; moduleOn decides
        // whether it is switched on or off.
        togglePermission(moduleId, moduleOn, "1", pType, pid);
    }

    private void onPermitCheck(int position) {
        List<ModulePermitResult.PermitsBean> data = permitAdapter.getData();
        // A position at or past the end of the adapter's data is ignored, which covers a click
        // that arrives after the rows were replaced by a shorter list.
        if (data == null || data.size() <= position) {
            return;
        }

        ModulePermitResult.PermitsBean permitsBean = data.get(position);
        // A single permit sends permitType "2" with the pType this screen was opened with.
        togglePermission(permitsBean.getPermitId(), permitsBean.isOn(), "2", pType, pid);
    }

    /**
     * The new state is the opposite of isOn: an enabled permit sends "0" and a disabled one sends
     * "1". A code below 1 ends the call without a reload; otherwise the reload replaces the
     * checkbox and list states with the server's.
     */
    private void togglePermission(String permitId, boolean isOn, String permitType, String pType, String pid) {
        Api.getApi1().openOrClosePermission(UserUtils.getKey(), permitId, isOn ? "0" : "1", permitType, pType, pid)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object result) {
                        if (code < 1) {
                            return;
                        }

                        loadModulePermit();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void loadModulePermit() {
        // Loads the permits for the module, pType and pid read from the launch intent, with the
        // refresh layout passed as the loading view; pull-to-refresh and each successful toggle
        // both call this.
        Api.getApi1().getModulePermit(UserUtils.getKey(), moduleId, pType, pid)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ModulePermitResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable ModulePermitResult result) {
                        if (code < 1) {
                            return;
                        }

                        showModulePermit(result);
                    }
                }.setLoadingView(refreshLayout));
    }

    private void showModulePermit(ModulePermitResult result) {
        // A null result shows the no-data view, hides the header and clears the rows, so no stale
        // permits stay visible.
        if (result == null) {
            noDataLayout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            permitAdapter.updateAll(null);
        } else {
            noDataLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
            // Stored so the next choose-all click sends the opposite of the state shown here.
            moduleOn = result.isOn();
            moduleNameText.setText(result.getModuleName());
            chooseAllBox.setChecked(result.isOn());
            permitAdapter.updateAll(result.getPermits());
        }
    }

}
