/*
 * Shows the process-route list for a product, grouped into lettered sections for an index bar,
 * with search, refresh and pick modes that return CNC_ChosenWorkRouterEntity id/name pairs. The
 * "choose" extra enables picking, "multiple" turns taps into toggles confirmed through tvOk,
 * "showWu" shows an entry that returns a null id with the wu_text name, and "dataInput" lists
 * routes to pre-mark. loadRouters calls getTddocRouteList directly, with no Requester or cache
 * key, and maps the response through mapToSections. The observer then marks the pre-chosen ids,
 * rebuilds the indexer and gives it to the adapter and index bar.
 */
package com.belnoria.xiaozhuge.cnc.procedure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.indexbar.IndexBar;
import com.belnoria.indexbar.IndexBarUtils;
import com.belnoria.indexbar.SectionIndexer;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_ChosenWorkRouterEntity;
import com.belnoria.xiaozhuge.cnc.procedure.adapter.CNC_WorkRouterManageRvAdapter;
import com.belnoria.xiaozhuge.cnc.procedure.model.GetTddocRouteListEntity;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 工艺路线管理
 */
public class CNC_WorkRouterManageActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GExtendEditText searchEditText;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private IndexBar indexBar;
    private TextView tvNoRouter;
    private CNC_WorkRouterManageRvAdapter adapter;
    private LinearLayoutManager layoutManager;
    private boolean isChooseMode;
    /**
     * Taps only toggle when isChooseMode is also set, but tvOk's visibility depends on this flag
     * alone.
     */
    private boolean isMultiChoose;
    private TextView tvOk;
    /**
     * Sent as "1" or "0" in the second argument of getTddocRouteList.
     */
    private boolean isJustCheckDoneData;
    /**
     * Taken from a Parcelable list under "dataInput". If that is absent, it is built from a string
     * under the same key. A null value means nothing is pre-marked.
     */
    private ArrayList<CNC_ChosenWorkRouterEntity> chosenRouters;
    private String productId;

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_work_router_manage;
    }

    @Override
    public void initData() {
        isChooseMode = getIntent().getBooleanExtra("choose", false);
        isMultiChoose = getIntent().getBooleanExtra("multiple", false);
        isJustCheckDoneData = getIntent().getBooleanExtra("isJustCheckDoneData", false);
        // The default is true, so the "none" entry shows unless the caller passes false.
        boolean showWuRouter = getIntent().getBooleanExtra("showWu", true);
        chosenRouters = getIntent().getParcelableArrayListExtra("dataInput");
        productId = getIntent().getStringExtra("productId");

        if (chosenRouters == null) {
            String routerIds = getIntent().getStringExtra("dataInput");
            if (!TextUtils.isEmpty(routerIds)) {
                String[] split;
                // The ASCII comma is tried before the full-width one, so with mixed separators the
                // full-width commas stay inside the pieces. Pieces are not trimmed, and split
                // drops trailing empties: "a,b," gives ["a","b"], "a，b" gives ["a","b"], and "a"
                // gives ["a"].
                if (routerIds.contains(",")) {
                    split = routerIds.split(",");
                } else if (routerIds.contains("，")) {
                    split = routerIds.split("，");
                } else {
                    split = new String[]{routerIds};
                }

                chosenRouters = new ArrayList<>();
                for (String id : split) {
                    // The name is null because only ids are known here, and marking compares ids
                    // only.
                    chosenRouters.add(new CNC_ChosenWorkRouterEntity(id, null));
                }
            }
        }

        tvNoRouter.setVisibility(showWuRouter ? View.VISIBLE : View.GONE);
        tvOk.setVisibility(isMultiChoose ? View.VISIBLE : View.GONE);

        // The adapter starts empty and is filled through setIndexer in loadRouters' observer.
        adapter = new CNC_WorkRouterManageRvAdapter(null, isMultiChoose);
        adapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this::onRefresh);


        loadRouters();

    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(view -> onBackClick());
        indexBar.setOnLetterChosenListener((letter, position) -> onLetterChosen(letter, position));
        tvNoRouter.setOnClickListener(view -> onNoRouterClick());
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));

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


        tvOk.setOnClickListener(new DebounceOnClickListener(getLifecycle()) {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent();

                // Scans the adapter's data in order and turns each flagged route into an id/name
                // pair. When nothing is flagged, an empty list is still returned with RESULT_OK.
                List<GetTddocRouteListEntity> data = adapter.getData();
                ArrayList<CNC_ChosenWorkRouterEntity> chosenDataList = new ArrayList<>();

                for (GetTddocRouteListEntity getTddocRouteListEntity : data) {
                    if (getTddocRouteListEntity.isChosen()) {
                        chosenDataList.add(new CNC_ChosenWorkRouterEntity(getTddocRouteListEntity.getTdDocRouteId(),
                                getTddocRouteListEntity.getTdDocRouteName()));
                    }
                }

                intent.putExtra("chooseDataList", chosenDataList);

                setResult(Activity.RESULT_OK, intent);
                closeAct();
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        tvNoRouter = findViewById(R.id.tv_no_router);
        searchEditText = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refresh);
        indexBar = findViewById(R.id.sidebar);
        tvOk = findViewById(R.id.tv_ok);
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadRouters();
    }

    private void onBackClick() {
        closeAct();
    }

    private void onLetterChosen(String letter, int position) {
        // 选中的字母在list中的位置
        int scrollPosition = adapter.getPositionForSection(position);
        // 滚动list到该位置
        if (scrollPosition > -1) {
            layoutManager.scrollToPositionWithOffset(scrollPosition, 0);
        }
    }

    /**
     * The "none" result carries a null id. It is put both alone and as a one-element list, so
     * callers reading either "chooseData" or "chooseDataList" receive it.
     */
    private void onNoRouterClick() {
        Intent intent = new Intent();
        CNC_ChosenWorkRouterEntity entity = new CNC_ChosenWorkRouterEntity(null,
                getString(R.string.wu_text));

        ArrayList<CNC_ChosenWorkRouterEntity> list = new ArrayList<>();
        list.add(entity);

        intent.putExtra("chooseData", entity);
        intent.putExtra("chooseDataList", list);
        setResult(Activity.RESULT_OK, intent);
        closeAct();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes adapter.getData(), the list the click came from.
        GetTddocRouteListEntity intoOrOutStorageListEntity = this.adapter.getData().get(position);
        // Without "choose", taps do nothing, whatever "multiple" says.
        if (isChooseMode) {

            if (isMultiChoose) {
                intoOrOutStorageListEntity.setChosen(!intoOrOutStorageListEntity.isChosen());
                this.adapter.notifyItemChanged(position);

            } else {
                Intent intent = new Intent();
                // Single choice returns only "chooseData", with no list extra.
                intent.putExtra("chooseData", new CNC_ChosenWorkRouterEntity(intoOrOutStorageListEntity.getTdDocRouteId(),
                        intoOrOutStorageListEntity.getTdDocRouteName()));
                setResult(Activity.RESULT_OK, intent);
                closeAct();
            }
        }
    }

    /**
     * Turns a successful ("1") non-empty list into a SectionIndexer. A successful null or empty
     * list gives null data, any other code leaves the data as it came, and r is only read.
     */
    private static Response<SectionIndexer<GetTddocRouteListEntity>> mapToSections(Response r) throws Throwable {
        Response response = r.copy();
        if ("1".equals(r.getCode())) {
            List<GetTddocRouteListEntity> dataList = (List<GetTddocRouteListEntity>) r.getData();
            if (r.getData() != null && dataList.size() != 0) {

                SectionIndexer<GetTddocRouteListEntity> sectionIndexer = IndexBarUtils.createSectionIndexer(dataList, false, true);

                response.setData(sectionIndexer);
            } else {
                response.setData(null);
            }
        }
        return response;
    }

    /**
     * 加载工艺路线列表
     */
    public void loadRouters() {
        // Every call, first load and refresh alike, requests the network again.
        Api.getCncApi().getTddocRouteList(productId, (isJustCheckDoneData ? "1" : "0"))
                .map(CNC_WorkRouterManageActivity::mapToSections)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<SectionIndexer<GetTddocRouteListEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int flag, @Nullable SectionIndexer<GetTddocRouteListEntity> response) {
                        // When flag is below 1, no toast is shown and no view changes.
                        if (flag < 1) {
                            return;
                        }
                        if (response == null || response.getData() == null || response.getData().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        }

                        // The letters come from the indexer as mapped, before any rebuild further
                        // down.
                        indexBar.setLetters(response == null ? null : response.getSections());

                        // Every chosen id is compared with every route and there is no break, so
                        // each route whose id matches is marked. Flags are only set to true here.
                        if (chosenRouters != null) {
                            // 已选中的
                            if (response != null && response.getData() != null) {
                                List<GetTddocRouteListEntity> tdDocRouteEntityList = response.getData();
                                for (CNC_ChosenWorkRouterEntity routerId : chosenRouters) {
                                    for (GetTddocRouteListEntity getTddocRouteListEntity : tdDocRouteEntityList) {
                                        if (StringUtils.equalsWithEmptyResult(routerId.getRouterId(), getTddocRouteListEntity.getTdDocRouteId(), false)) {
                                            getTddocRouteListEntity.setChosen(true);
                                        }
                                    }
                                }
                                // The indexer is rebuilt from the marked list with the same
                                // arguments mapToSections uses, replacing the mapped one before it
                                // reaches the adapter.
                                response = IndexBarUtils.createSectionIndexer(tdDocRouteEntityList, false, true);
                            }
                        }

                        // A null indexer is still passed on, so an empty result replaces the old
                        // list.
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

                }.setLoadingView(refreshLayout));
    }
}
