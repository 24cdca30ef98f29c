/*
 * Shows the devices of one consolidated spot-check task, all marked chosen at start, so the user
 * can untick the ones to drop. The device list arrives in the "data" intent extra and the task id
 * in "spotCheckId". Tapping a row flips its chosen flag. The right title button collects the
 * unchosen rows, asks for confirmation, and calls the server to remove them from the task. On
 * success it returns the task id from the response with RESULT_OK, while the left button closes
 * with no result.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.spotcheck.device.adapter.SpotCheckChildListAdapter;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.AddSpotCheckResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTaskDetailResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_ChildSpotTaskActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private RecyclerView recyclerView;

    private SpotCheckChildListAdapter adapter;
    private String spotCheckId;
    private boolean isEdit = false;

    /**
     * checkIds is a comma-joined list of pointCheckIds built by confirmDeleteUnchecked. On success
     * the caller gets the pointCheckId from the response under "spotCheckId", so it knows which
     * task to reload.
     */
    private void deleteCheckTasks(String checkIds) {
        Api.getApi1().deleteCheckTaskFromConsolidatedTask(UserUtils.getKey(), spotCheckId, checkIds)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<AddSpotCheckResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable AddSpotCheckResult data) {
                        super.dispose(code, data);
                        // A code below 1 or a null body ends here, so the screen stays open and no
                        // result is set; super.dispose runs before either check.
                        if (code < 1) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("spotCheckId", data.getPointCheckId());
                        setResult(RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The rows still chosen are kept and the unchosen ones are sent for deletion. For example,
     * devices A, B, C with B and C unticked give total 2 and ids "B,C". Since 2 is less than 3,
     * the dialog opens and confirming sends "B,C".
     */
    private void confirmDeleteUnchecked() {
        List<SpotCheckTaskDetailResult.DevicesEntity> data = adapter.getData();

        int total = 0;
        StringBuilder ids = null;

        for (SpotCheckTaskDetailResult.DevicesEntity d : data) {
            boolean chosen = d.isChosen();
            if (!chosen) {
                total++;
                if (ids == null) {
                    ids = new StringBuilder();
                    ids.append(d.getPointCheckId());
                } else {
                    ids.append(",").append(d.getPointCheckId());
                }
            }
        }

        // With nothing unticked, nothing needs deleting, so the screen closes without setting a
        // result.
        if (total == 0) {
            closeAct();
            return;
        }

        // If every row is unticked the request is refused with a toast and the screen stays open,
        // so the task always keeps at least one check.
        if (total == adapter.getData().size()) {
            ToastUtils.showNormalToast(getString(R.string.at_least_keep_one_check));
            return;
        }

        // The anonymous listener needs an effectively final reference. ids is non-null here
        // because total > 0 means at least one id was appended.
        final StringBuilder idsFinal = ids;
        showMessageDialog(getString(R.string.confirm_delete_spot_no_check_task_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                deleteCheckTasks(idsFinal.toString());
            }

            // The left dialog button does nothing, so the dialog closes and the selection is kept.
            @Override
            public void onLeftClick() {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_child_spot_check_task;
    }

    @Override
    public void initData() {
        // recyclerView must already be set by initView, because it is used below as the empty
        // view's parent and the adapter's host.
        spotCheckId = getIntent().getStringExtra("spotCheckId");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        String checkType = getIntent().getStringExtra("checkType");
        String templateName = getIntent().getStringExtra("templateName");

        List<SpotCheckTaskDetailResult.DevicesEntity> data = getIntent().getParcelableArrayListExtra("data");
        // Every incoming device starts chosen, so confirming without changes deletes nothing.
        for (SpotCheckTaskDetailResult.DevicesEntity de : data) {
            de.setChosen(true);
        }
        adapter = new SpotCheckChildListAdapter(data, checkType, templateName);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onLeftClick);
        titleBar.getLlRight().setOnClickListener(this::onRightClick);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        recyclerView = (RecyclerView) findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void onLeftClick(View v) {
        closeAct();
    }

    private void onRightClick(View v) {
        confirmDeleteUnchecked();
    }

    /**
     * position indexes the adapter's own list, so the flag flips on the same object that
     * confirmDeleteUnchecked later reads; only that row is redrawn.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SpotCheckTaskDetailResult.DevicesEntity bean = this.adapter.getData().get(position);
        bean.setChosen(!bean.isChosen());
        this.adapter.notifyItemChanged(position);
    }
}
