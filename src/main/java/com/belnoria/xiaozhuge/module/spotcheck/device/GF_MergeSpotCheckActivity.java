/*
 * Merges other spot-check tasks into the task named by the "spotCheckId" extra. It fetches the
 * tasks that can be merged, and tapping a row toggles its chosen flag. The right title button
 * sends the chosen rows' pointCheckIds, comma-joined, to add them to the merged task. On success
 * it turns those same rows into DevicesEntity objects and returns them as the "data" extra with
 * RESULT_OK. Pull-to-refresh repeats the fetch, and the left button closes with no result.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.spotcheck.device.adapter.SpotCheckCanMergeListAdapter;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckCanMergeResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTaskDetailResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 合并点检
 */
@Deprecated
public class GF_MergeSpotCheckActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private String spotCheckId;
    private SpotCheckCanMergeListAdapter adapter;

    /**
     * Runs on start and on every pull-to-refresh. The loading display here is a "please wait"
     * message, not the refresh layout.
     */
    private void loadMergeableTasks() {
        Api.getApi1().getSpotCheckTasksThatCanBeMerged(UserUtils.getKey(), spotCheckId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<SpotCheckCanMergeResult>>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable Response<List<SpotCheckCanMergeResult>> data) {
                        super.dispose(code, data);
                        // The refresh layout is not the loading view for this call, so it is
                        // stopped by hand. This happens before the code checks so the pull
                        // indicator also stops when the request fails.
                        refreshLayout.finishRefresh();
                        if (code < 1) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }
                        adapter.setList(data.getData());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * chosen is the same list that produced checkIds, so the entities returned to the caller match
     * exactly the ids sent to the server.
     */
    private void submitMerge(String checkIds, final List<SpotCheckCanMergeResult> chosen) {
        Api.getApi1().addMoreTasksToMergedTasks(UserUtils.getKey(), spotCheckId, checkIds)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        // The response body itself is never read; only a non-null response with a
                        // code of 1 or more counts as success.
                        if (data == null) {
                            return;
                        }
                        // Each entity gets only the device name, number and pointCheckId from its
                        // merge row; its other fields keep whatever the no-argument constructor
                        // sets.
                        ArrayList<SpotCheckTaskDetailResult.DevicesEntity> devicesEntityList = new ArrayList<>();
                        for (SpotCheckCanMergeResult ch : chosen) {
                            SpotCheckTaskDetailResult.DevicesEntity entity = new SpotCheckTaskDetailResult.DevicesEntity();
                            entity.setDeviceName(ch.getDeviceName());
                            entity.setNumber(ch.getNumber());
                            entity.setPointCheckId(ch.getPointCheckId());
                            devicesEntityList.add(entity);
                        }
                        Intent intent = new Intent();
                        // The caller reads the list back under the "data" key.
                        intent.putParcelableArrayListExtra("data", devicesEntityList);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Collects chosen rows in list order. For example, rows X (chosen), Y, Z (chosen) give chosen
     * = [X, Z] and ids "X,Z". With nothing chosen, a toast asks the user to pick and no request is
     * sent.
     */
    private void mergeSelected() {
        List<SpotCheckCanMergeResult> data = adapter.getData();
        List<SpotCheckCanMergeResult> chosen = new ArrayList<>();
        int total = 0;
        StringBuilder ids = null;

        for (SpotCheckCanMergeResult d : data) {
            boolean chosenItem = d.isChosen();
            if (chosenItem) {
                chosen.add(d);
                total++;
                if (ids == null) {
                    ids = new StringBuilder();
                    ids.append(d.getPointCheckId());
                } else {
                    ids.append(",").append(d.getPointCheckId());
                }
            }
        }

        // total always equals chosen.size(). When it is above 0, ids is non-null, so the
        // ids.toString() call below only runs on a non-null builder.
        if (total == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_merge_spot_check_task_hint));
            return;
        }

        submitMerge(ids.toString(), chosen);
    }


    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_merge_spot_check_task;
    }

    @Override
    public void initData() {
        spotCheckId = getIntent().getStringExtra("spotCheckId");

        // The adapter starts with a null list until loadMergeableTasks fills it.
        adapter = new SpotCheckCanMergeListAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);

        loadMergeableTasks();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onLeftClick);
        titleBar.getLlRight().setOnClickListener(this::onRightClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);

        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void onLeftClick(View v) {
        closeAct();
    }

    private void onRightClick(View v) {
        mergeSelected();
    }

    private void onRefresh(RefreshLayout refresh) {
        loadMergeableTasks();
    }

    /**
     * This flips the flag on the adapter's own item, which is what mergeSelected later reads; only
     * the tapped row is redrawn.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SpotCheckCanMergeResult bean = this.adapter.getData().get(position);
        bean.setChosen(!bean.isChosen());
        this.adapter.notifyItemChanged(position);
    }
}
