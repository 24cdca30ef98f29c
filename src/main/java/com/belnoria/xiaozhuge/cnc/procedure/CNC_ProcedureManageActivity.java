/*
 * Shows the procedure list, grouped into lettered sections for an index bar, with live search,
 * pull-to-refresh and two pick modes. The "choose" extra makes a tap return one entity, and the
 * "isMultiChooseMode" extra makes taps toggle a chosen flag that the title bar's right button
 * returns as a list. loadProcedures fetches through Requester under one cache key and sends the
 * result through mapToSections and then markChosenProcedures, which pre-marks ids from the
 * "chosenIds" extra. The observer then gives the indexer to the adapter and index bar and
 * reapplies any typed search. initData uses the views found in initView, and initEvent uses the
 * adapter created in initData.
 */
package com.belnoria.xiaozhuge.cnc.procedure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.indexbar.IndexBar;
import com.belnoria.indexbar.IndexBarUtils;
import com.belnoria.indexbar.SectionIndexer;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.procedure.adapter.CNC_ProcedureManageRvAdapter;
import com.belnoria.xiaozhuge.cnc.procedure.model.ProcedureListEntity;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 工序管理
 */
public class CNC_ProcedureManageActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GExtendEditText searchEditText;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private IndexBar indexBar;
    private CNC_ProcedureManageRvAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set from the "choose" extra. onItemClick checks multi-choose first, so this flag only
     * matters when multi-choose is off.
     */
    private boolean isChooseMode;
    /**
     * Built once, so the first load and every refresh read and write the same cache entry.
     */
    private String cacheKey;
    private boolean isMultiChooseMode;

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_procedure_manage;
    }

    @Override
    public void initData() {
        String title = getIntent().getStringExtra("title");
        isChooseMode = getIntent().getBooleanExtra("choose", false);
        isMultiChooseMode = getIntent().getBooleanExtra("isMultiChooseMode", false);
        cacheKey = DataCacheUtils.generateRequestCacheKey("getProcedureList");

        if (!TextUtils.isEmpty(title)) {
            titleBar.getTvTitle().setText(title);
        }

        // The right button is made visible only in multi-choose mode, and initEvent attaches its
        // click listener only in the same case.
        if (isMultiChooseMode) {
            titleBar.getLlRight().setVisibility(View.VISIBLE);
        }


        // The adapter starts with no data; its content arrives through setIndexer when
        // loadProcedures' observer runs.
        adapter = new CNC_ProcedureManageRvAdapter(null, isMultiChooseMode);
        adapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        recyclerView.setAdapter(adapter);

        loadProcedures(true);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(view -> onBackClick());
        if (isMultiChooseMode) {
            titleBar.getLlRight().setOnClickListener(this::onConfirmClick);
        }

        refreshLayout.setOnRefreshListener(this::onRefresh);

        indexBar.setOnLetterChosenListener((letter, position) -> onLetterChosen(letter, position));

        adapter.setOnItemClickListener(this::onItemClick);

        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The length is tested before trimming, so text of only spaces hides the bar and
                // searches for an empty string.
                if (s.length() > 0) {
                    indexBar.setVisibility(View.GONE);
                    adapter.search(s.toString().trim());
                } else {
                    indexBar.setVisibility(View.VISIBLE);
                    adapter.cancelSearch();
                }
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        searchEditText = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refresh);
        indexBar = findViewById(R.id.sidebar);
        // The cast throws ClassCastException if the RecyclerView's manager is another type;
        // onLetterChosen needs a non-null result to scroll.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    private void onBackClick() {
        closeAct();
    }

    private void onConfirmClick(View view) {
        // Collects the entities whose flag is set, in list order. Confirming with nothing chosen
        // still returns RESULT_OK with an empty list.
        List<ProcedureListEntity> adapterDataList = adapter.getData();
        List<ProcedureListEntity> dataList = new ArrayList<>();
        for (ProcedureListEntity procedureListEntity : adapterDataList) {
            if (procedureListEntity.isChosen()) {
                dataList.add(procedureListEntity);
            }
        }
        Intent intent = new Intent();
        // The cast selects the Serializable overload of putExtra, so the whole ArrayList goes into
        // one extra.
        intent.putExtra("chooseProcedureDataList", (Serializable) dataList);
        setResult(Activity.RESULT_OK, intent);
        closeAct();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // false picks the refresh strategy: 0 in both the choose modes and manage mode.
        loadProcedures(false);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ProcedureListEntity procedureListEntity = this.adapter.getData().get(position);

        if (isMultiChooseMode) {// 多选模式
            // Toggles the flag in place and redraws only that row; nothing is returned until the
            // confirm button is pressed.
            procedureListEntity.setChosen(!procedureListEntity.isChosen());

            this.adapter.notifyItemChanged(position);
        } else if (isChooseMode) {// 单选模式
            Intent intent = new Intent();
            intent.putExtra("chooseProcedureData", procedureListEntity);
            setResult(Activity.RESULT_OK, intent);
            closeAct();
        }

    }

    private void onLetterChosen(String letter, int position) {
        // 选中的字母在list中的位置
        int scrollPosition = adapter.getPositionForSection(position);
        // 滚动list到该位置
        if (scrollPosition > -1) {
            // An offset of 0 puts the section's first item at the top edge.
            layoutManager.scrollToPositionWithOffset(scrollPosition, 0);
        }
    }

    /**
     * Turns a successful ("1") non-empty list into a SectionIndexer for the index bar. Any other
     * code, a null list or an empty list leaves the data null. The result is built on
     * r.copy(), and r is only read.
     */
    private static Response<SectionIndexer<ProcedureListEntity>> mapToSections(Response r) throws Throwable {
        Response response = r.copy();
        response.setData(null);
        if ("1".equals(r.getCode())) {
            List<ProcedureListEntity> dataList = (List<ProcedureListEntity>) r.getData();
            if (r.getData() != null && dataList.size() != 0) {

                SectionIndexer<ProcedureListEntity> sectionIndexer = IndexBarUtils.createSectionIndexer(dataList, false, true);

                response.setData(sectionIndexer);
            }
        }
        return response;
    }

    /**
     * 标记已选工序
     *
     * @param r 响应
     * @return 响应
     */
    private Response<SectionIndexer<ProcedureListEntity>> markChosenProcedures(Response r) throws Throwable {
        // In single-choose and manage modes r passes through unchanged.
        if (isMultiChooseMode) { // 多选模式

            if (r.getData() != null && ((SectionIndexer<ProcedureListEntity>) r.getData()).getData() != null
                    && ((SectionIndexer<ProcedureListEntity>) r.getData()).getData().size() > 0) {
                // 有数据
                List<String> chosenIds = getIntent().getStringArrayListExtra("chosenIds");
                if (!CollectionUtils.isEmpty(chosenIds)) {
                    // 有已选数据
                    SectionIndexer<ProcedureListEntity> data = (SectionIndexer<ProcedureListEntity>) r.getData();
                    List<ProcedureListEntity> dataList = data.getData();
                    for (ProcedureListEntity procedureListEntity : dataList) {
                        // 标记出该项
                        flag:
                        for (String chosenId : chosenIds) {
                            // The labeled break stops scanning ids at the first match. This step
                            // only sets flags to true and never clears one.
                            if (StringUtils.equalsWithEmptyResult(procedureListEntity.getProcedureId(), chosenId, false)) {
                                procedureListEntity.setChosen(true);
                                // 退出该for循环
                                break flag;
                            }
                        }

                    }
                }
            }


        }
        // The same response object is returned, with its entities changed in place.
        return r;
    }

    /**
     * 加载工序列表
     *
     * @param fromCacheOrForceNet true: 首次加载；false: 下拉刷新
     */
    public void loadProcedures(boolean fromCacheOrForceNet) {
        // 请求策略与缓存有效期（毫秒）
        long expires;
        // In the choose modes, results expire after 5 * 60 * 1000 = 300000 ms, the first load uses
        // strategy 3 and a refresh uses 0. In manage mode expires is -1, the first load uses 2 and
        // a refresh keeps the initial 0.
        int strategy = 0;
        if (isChooseMode || isMultiChooseMode) { // 选择模式 或者 多选模式

            expires = 5 * 60 * 1000;
            if (fromCacheOrForceNet) {
                strategy = 3;
            } else {
                strategy = 0;
            }

        } else {
            expires = -1;
            if (fromCacheOrForceNet) {
                strategy = 2;
            }
        }

        // mapToSections is registered with netMap and markChosenProcedures with map, and the
        // marking step casts the data to the SectionIndexer that mapToSections builds.
        Requester.request(Api.getCncApi().getProcedureList(null))
                .cacheKey(cacheKey)
                .requestStrategy(strategy)
                .expires(expires)
                .netMap(CNC_ProcedureManageActivity::mapToSections)
                .map(this::markChosenProcedures)
                .subscribe(new ResponseObserver<SectionIndexer<ProcedureListEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int flag, @Nullable SectionIndexer<ProcedureListEntity> response) {
                        // When flag is below 1, no toast is shown and no view changes.
                        if (flag < 1) {
                            return;
                        }
                        if (response == null || response.getData() == null || response.getData().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        }

                        // A null indexer still reaches the index bar and the adapter, so an empty
                        // result replaces the old list.
                        indexBar.setLetters(response == null ? null : response.getSections());
                        adapter.setIndexer(response);

                        // 显示搜索结果
                        String searchStr = searchEditText.getText().toString().trim();
                        if (!TextUtils.isEmpty(searchStr)) {
                            adapter.search(searchStr);
                            indexBar.setVisibility(View.GONE);
                        } else {
                            indexBar.setVisibility(View.VISIBLE);
                        }
                    }

                }
                        .setLoadingView(refreshLayout)
                );
    }
}
