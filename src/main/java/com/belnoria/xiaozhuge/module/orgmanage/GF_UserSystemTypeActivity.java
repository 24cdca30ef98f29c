/*
 * Shows the factory's company system types, pre-checks those whose ids appear in the comma-joined
 * "systemTypeId" extra, lets the user toggle them and hands the choice back to the caller without
 * saving anything to the server. getLayoutId stores the incoming ids and initData attaches the
 * adapter and starts loadSystemTypes, whose observer enables saving and passes the list to
 * showSystemTypes for marking and display. Pull-to-refresh repeats the same load. The save button
 * puts the adapter's chosen ids and names into the result intent and closes.
 */
package com.belnoria.xiaozhuge.module.orgmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.GetCompanySystemTypesEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import app.permit.adapter.SystemTypeAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.Arrays;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 服务性质选择
 *
 */
public class GF_UserSystemTypeActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private SystemTypeAdapter adapter;
    private String userId;
    /**
     * Comma-joined ids from the caller, read in getLayoutId; showSystemTypes reads it on every
     * load to pre-check entries.
     */
    private String systemTypeId;

    /**
     * 展示服务性质
     */
    private void showSystemTypes(List<GetCompanySystemTypesEntity> data) {
        if (data == null || data.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.no_data));
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // When the extra is null or empty, nothing is pre-checked and entries keep the chosen
            // flag they arrived with.
            if (!TextUtils.isEmpty(systemTypeId)) {
                // Trims the ends, then splits on commas together with any spaces around them; for
                // example " 3, 5 ,7" becomes ["3", "5", "7"].
                List<String> chosenIds = Arrays.asList(systemTypeId.trim().split("\\s*,\\s*"));
                for (GetCompanySystemTypesEntity entity : data) {
                    String systemType = entity.getSystemType();
                    // Each id of the comma-joined systemTypeId is matched exactly against the
                    // entry's systemType.
                    if (systemType != null && chosenIds.contains(systemType)) {
                        // Only sets true, so an entry whose id is not in the list is not cleared
                        // here.
                        entity.setChosen(true);
                    }
                }
            }
            // The adapter is filled only after marking, so the first draw already shows the
            // checks.
            adapter.updateAll(data);
        }
    }

    /**
     * 返回键
     */
    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * 下拉刷新
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadSystemTypes();
    }

    /**
     * item点击
     */
    private void onItemClick(View view, int position) {
        // Ignores positions outside the current data before indexing into it.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }

        GetCompanySystemTypesEntity role = adapter.getData().get(position);
        role.setChosen(!role.isChosen());
        adapter.notifyItemChanged(position);

    }

    /**
     * 保存
     */
    private void onSaveClick(View view) {
        Intent intent = new Intent();
        // Both extras come from the adapter's current chosen state, so toggles made in this screen
        // are included.
        intent.putExtra("systemTypeId", adapter.getChosenSystemTypes());
        intent.putExtra("systemTypeName", adapter.getChosenSystemTypeNames());
        setResult(Activity.RESULT_OK, intent);
        closeAct();
    }


    /**
     * 加载服务性质数据
     */
    private void loadSystemTypes() {
        // The first argument is null and the factory comes from UserSession. No cache key or
        // strategy is set, unlike the role screen.
        Requester.request(Api.getCommonApi().getCompanySystemTypes(null, UserSession.getFactoryId()))
                .subscribe(new ResponseObserver<List<GetCompanySystemTypesEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int what, @Nullable List<GetCompanySystemTypesEntity> data) {
                        super.dispose(what, data);
                        // A result code below 1 returns after the base handling, leaving the list
                        // unchanged.
                        if (what < 1) {

                            return;
                        }

                        if (data != null && data.size() > 0) {
                            // The save button is only ever enabled here; an empty load does not
                            // disable it again.
                            titleBar.getLlRight().setEnabled(true);
                        }
                        showSystemTypes(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public int getLayoutId() {
        // Reads the extra here, so systemTypeId is already set when showSystemTypes runs after the
        // load.
        systemTypeId = getIntent().getStringExtra("systemTypeId");
        return R.layout.gf_activity_user_service_attribute;
    }

    @Override
    public void initData() {
        userId = getIntent().getStringExtra("userId");

        adapter = new SystemTypeAdapter(this, null);
        recyclerView.setAdapter(adapter);
        loadSystemTypes();

    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> {
            onBackClick(v);
        });

        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            onRefresh(refreshLayout1);
        });

        adapter.setOnItemClickListener((view, position) -> {
            onItemClick(view, position);
        });

        titleBar.getLlRight().setOnClickListener(v -> {
            onSaveClick(v);
        });
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        emptyView = (LinearLayout) findViewById(R.id.ll_no_data);

        // Load-more is off because one request returns every system type.
        refreshLayout.setEnableLoadMore(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
    }

}
