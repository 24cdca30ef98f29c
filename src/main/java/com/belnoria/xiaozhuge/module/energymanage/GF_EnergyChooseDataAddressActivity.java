/*
 * Lets the user pick an energy data address from a server list and hands the chosen entry back to
 * the calling screen. The views are bound first, then the adapter is created, then the listeners
 * are attached and a refresh starts, which fetches entries of the requested type. The full server
 * list is kept in dataList, and the search box re-filters that list into the adapter on every text
 * change. Tapping an entry returns its type id, energy type and type name as RESULT_OK extras and
 * closes the screen.
 */
package com.belnoria.xiaozhuge.module.energymanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.energymanage.adapter.EnergyDataAddressAdapter;
import com.belnoria.xiaozhuge.module.energymanage.model.GetPlatformEnergyTypeEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 说明：选择数据地址
 */
public class GF_EnergyChooseDataAddressActivity extends BaseOrientationActivity {


    private TitleBar titleBar;
    private RelativeLayout rlSearch;
    private TextView tvSearch;
    private AppCompatImageView ivSearch;
    private GExtendEditText etSearch;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EnergyDataAddressAdapter adapter;
    /**
     * Last successful server response, the unfiltered source for every search. It stays null until
     * the first request succeeds.
     */
    private List<GetPlatformEnergyTypeEntity> dataList;
    /**
     * Type code sent with the list request, "EM" unless the launching intent supplies it.
     */
    private String addressType = "EM";

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_energy_electric_data_address;
    }

    @Override
    public void initData() {
        // The "type" extra replaces the default whenever an intent is present, even when that
        // extra is absent.
        if (getIntent() != null) {
            addressType = getIntent().getStringExtra("type");
        }

        // recyclerView is assigned in initView, so this method relies on initView having run
        // first.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EnergyDataAddressAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        adapter.setOnItemClickListener(this::onItemClick);

        // Each edit re-derives the visible rows from the full dataList, never from the rows
        // already filtered, so deleting characters widens the results again.
        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Typing "wa" filters dataList by "wa". Clearing the box to length 0 restores the
                // whole list instead of filtering by an empty string.
                if (s.length() > 0) {
                    adapter.filterList(dataList, s.toString());
                } else {
                    adapter.refreshList(dataList);
                }
            }
        });

        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Starts the pull-to-refresh animation on open, which fires onRefresh and loads the first
        // page of data.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        ivSearch = (AppCompatImageView) findViewById(R.id.iv_search);
        etSearch = (GExtendEditText) findViewById(R.id.et_search);
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    public void refreshData(String... params) {
        super.refreshData(params);
        // The key is read before the request goes out. The response is filtered by the text as it
        // was at that moment, not by what is typed while it loads.
        String searchKey = etSearch.getText().toString().trim();
        Requester.request(Api.getApi1().getPlatformEnergyType(UserUtils.getKey(), addressType))
                .subscribe(new ResponseObserver<List<GetPlatformEnergyTypeEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<GetPlatformEnergyTypeEntity> result) {
                        super.dispose(code, result);
                        // A failed or non-positive response returns early, so the previous
                        // dataList and the rows on screen stay unchanged.
                        if (code < 1) {
                            return;
                        }
                        dataList = result;
                        // Filtering the fresh list right away keeps an active search in effect
                        // after a refresh.
                        adapter.filterList(dataList, searchKey);
                    }
                }.setLoadingView(refreshLayout));
    }


    /**
     * 返回点击
     */
    private void onBackClick(View v) {
        closeAct();
    }

    private void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (position < 0) {
            return;
        }
        // The position indexes the adapter's current, possibly filtered data, so the entry is read
        // from there rather than from dataList.
        GetPlatformEnergyTypeEntity bean = this.adapter.getData().get(position);
        String typeId = bean.getTypeId();
        String name = bean.getEnergyType();
        String typeName = bean.getTypeName();
        // The caller reads the choice from these three extra keys.
        setResult(Activity.RESULT_OK, new Intent()
                .putExtra("address_type_id", typeId)
                .putExtra("address_energy_type", name)
                .putExtra("address_type_name", typeName));
        closeAct();
    }

    private void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshData();
    }
}
