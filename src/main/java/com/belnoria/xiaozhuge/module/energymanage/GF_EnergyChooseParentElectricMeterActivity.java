/*
 * Lets the user choose a parent electric meter from a catalog tree loaded from the server, and
 * returns the chosen organization to the caller. The views are bound first, then an adapter with
 * an empty-data placeholder is created, then the listeners are attached and an automatic refresh
 * loads the catalog. The full response is kept in dataList, and the search box re-filters it into
 * the adapter on each edit. The adapter holds BaseNode items, and both top-level catalog entries
 * and their child entries can be picked. A pick returns the same two extras and closes the screen.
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
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.energymanage.adapter.EnergyChooseParentElectricMeterAdapter;
import com.belnoria.xiaozhuge.module.energymanage.model.GetElectCatalogEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 说明：选择上级电表
 */
public class GF_EnergyChooseParentElectricMeterActivity extends BaseOrientationActivity {


    private TitleBar titleBar;
    private RelativeLayout rlSearch;
    private TextView tvSearch;
    private AppCompatImageView ivSearch;
    private GExtendEditText etSearch;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EnergyChooseParentElectricMeterAdapter adapter;
    /**
     * Unfiltered catalog from the last successful request. It stays null until a request succeeds.
     */
    private List<GetElectCatalogEntity> dataList;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_parent_electric_meter;
    }

    @Override
    public void initData() {
        adapter = new EnergyChooseParentElectricMeterAdapter();
        // The placeholder is inflated against recyclerView, so initView must already have bound
        // the list view.
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        // Non-empty text filters the full catalog by that text. An empty box hands the whole
        // catalog back to the adapter unfiltered.
        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() > 0) {
                    adapter.filterList(dataList, s.toString());
                } else {
                    adapter.refreshList(dataList);
                }
            }
        });
        adapter.setOnItemClickListener(this::onItemClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Triggers onRefresh right away, so the catalog loads as soon as the screen opens.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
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
        // Captured before the call, so the response is filtered by the text that was present when
        // the request started.
        String searchKey = etSearch.getText().toString().trim();
        // Unlike the type-based lookups, this catalog request sends only the user key.
        Requester.request(Api.getApi1().getElectCatalog(UserUtils.getKey()))
                .subscribe(new ResponseObserver<List<GetElectCatalogEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<GetElectCatalogEntity> result) {
                        super.dispose(code, result);
                        // Codes below 1 leave dataList and the displayed rows as they were.
                        if (code < 1) {
                            return;
                        }
                        dataList = result;
                        // Re-applies the captured search to the new catalog, so a refresh does not
                        // drop the user's filter.
                        adapter.filterList(dataList, searchKey);
                    }
                }.setRequestCancelStrategy(0)
                        .setLoadingView(refreshLayout));
    }


    /**
     * 返回点击
     */
    private void onBackClick(View v) {
        closeAct();
    }

    private void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Rows are tree nodes of mixed types, so the item is checked by type before any cast. A
        // node of any other type is ignored and the screen stays open.
        BaseNode bean = this.adapter.getData().get(position);
        if (bean instanceof GetElectCatalogEntity) {
            GetElectCatalogEntity data = (GetElectCatalogEntity) bean;
            // A top-level entry returns its own organ id and name.
            String organId = data.getOrganId();
            String organizationName = data.getOrganizationName();
            setResult(Activity.RESULT_OK, new Intent()
                    .putExtra("organ_id", organId)
                    .putExtra("organ_name", organizationName));
            closeAct();
        } else if (bean instanceof GetElectCatalogEntity.GetElectCatalogEntityChild) {
            GetElectCatalogEntity.GetElectCatalogEntityChild data = (GetElectCatalogEntity.GetElectCatalogEntityChild) bean;
            // A child entry returns its own organ id and name under the same keys, so the caller
            // cannot tell which level was picked.
            String organId = data.getOrganId();
            String organizationName = data.getOrganizationName();

            setResult(Activity.RESULT_OK, new Intent()
                    .putExtra("organ_id", organId)
                    .putExtra("organ_name", organizationName));
            closeAct();
        }

    }

    private void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshData();
    }

}
