/*
 * Lets the user pick more mold spot-check tasks to merge into the task named by the "spotCheckId"
 * extra. The list of mergeable tasks loads on start and on pull-to-refresh. Tapping a row toggles
 * a chosen flag kept on the row model. The title bar's right button gathers the chosen rows and
 * sends their point-check ids as one comma-joined string. On success, each chosen row becomes a
 * MoldEntity, and the list goes back to the caller under "data" with RESULT_OK. initData must run
 * before initEvent, which attaches listeners to the adapter it creates.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.belnoria.xiaozhuge.module.spotcheck.mold.adapter.SpotCheckCanMergeListAdapter;
import com.belnoria.xiaozhuge.module.spotcheck.mold.model.MoldSpotCheckCanMergeResult;
import com.belnoria.xiaozhuge.module.spotcheck.mold.model.MoldSpotCheckTaskDetailResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 合并模具点检任务
 */
@Deprecated
public class GF_MergeSpotCheckActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private SpotCheckCanMergeListAdapter adapter;

    /**
     * Target task for the merge; used both to ask which tasks can be merged and as the target of
     * the merge request.
     */
    private String spotCheckId;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_merge_spot_check_task;
    }

    @Override
    public void initData() {
        spotCheckId = getIntent().getStringExtra("spotCheckId");
        adapter = new SpotCheckCanMergeListAdapter(null);
        View emptyView = ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        loadMergeableTasks();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onConfirmClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onConfirmClick(View v) {
        confirmMerge();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadMergeableTasks();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MoldSpotCheckCanMergeResult mst = this.adapter.getData().get(position);
        // Selection state lives on the row model itself, and only the changed row is redrawn.
        mst.setChosen(!mst.isChosen());
        this.adapter.notifyItemChanged(position);
    }

    private void confirmMerge() {
        List<MoldSpotCheckCanMergeResult> data = adapter.getData();
        // Holds the chosen rows in list order, so the result built after success lines up with the
        // ids that were sent.
        List<MoldSpotCheckCanMergeResult> arr = new ArrayList<>();
        int count = 0;
        // Stays null until the first chosen row, which keeps a comma off the front. With chosen
        // ids A, B and C the string becomes "A,B,C".
        StringBuilder sb = null;
        for (MoldSpotCheckCanMergeResult mtb : data) {
            if (mtb.isChosen()) {
                arr.add(mtb);
                count += 1;
                if (sb == null) {
                    sb = new StringBuilder();
                    sb.append(mtb.getPointCheckId());
                } else {
                    sb.append(",").append(mtb.getPointCheckId());
                }
            }
        }
        // count is zero exactly when sb is still null, so this return keeps sb.toString() below
        // from running on null.
        if (count == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_merge_spot_check_task_hint));
            return;
        }
        submitMerge(sb.toString(), arr);
    }

    /**
     * checkList is final so the anonymous observer can read it when the request completes.
     */
    private void submitMerge(String spotCheckIds, final List<MoldSpotCheckCanMergeResult> checkList) {
        Api.getApi1().addMoreMoldTasksToMergedTasks(UserUtils.getKey(), spotCheckId, spotCheckIds)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        // Only the mold name, number and point-check id are copied into each
                        // MoldEntity; no other field is set here.
                        ArrayList<Parcelable> arr = new ArrayList<>();
                        for (MoldSpotCheckCanMergeResult mscmr : checkList) {
                            MoldSpotCheckTaskDetailResult.MoldEntity me = new MoldSpotCheckTaskDetailResult.MoldEntity();
                            me.setMoldName(mscmr.getMoldName());
                            me.setNumber(mscmr.getNumber());
                            me.setPointCheckId(mscmr.getPointCheckId());
                            arr.add(me);
                        }
                        Intent intent = new Intent();
                        // Storing the entities in an ArrayList<Parcelable> needs MoldEntity to be
                        // Parcelable, so the list can travel in the result intent.
                        intent.putParcelableArrayListExtra("data", arr);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void loadMergeableTasks() {
        Api.getApi1().getMoldSpotCheckTasksThatCanBeMerged(UserUtils.getKey(), spotCheckId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MoldSpotCheckCanMergeResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<MoldSpotCheckCanMergeResult>> response) {
                        super.dispose(code, response);
                        // Stops the refresh indicator before the code check, so it ends on failure
                        // as well as on success.
                        refreshLayout.finishRefresh();
                        if (code < 1) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        adapter.setList(response.getData());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }
}
