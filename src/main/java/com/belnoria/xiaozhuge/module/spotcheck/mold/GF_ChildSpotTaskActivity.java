/*
 * Lets the user review the child checks of a merged mold spot-check task and remove the ones they
 * untick. The children arrive in the "data" extra, and every item starts out ticked. Tapping an
 * item toggles its tick. Confirming counts the unticked items. If there are none, the screen just
 * closes. If all are unticked, the user is told at least one must stay. Otherwise, after a
 * confirmation dialog, the comma-joined ids of the unticked checks are deleted from the task, and
 * the returned id is sent back with RESULT_OK.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold;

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
import com.belnoria.xiaozhuge.module.spotcheck.device.model.AddSpotCheckResult;
import com.belnoria.xiaozhuge.module.spotcheck.mold.adapter.SpotCheckChildListAdapter;
import com.belnoria.xiaozhuge.module.spotcheck.mold.model.MoldSpotCheckTaskDetailResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 合并任务
 */
public class GF_ChildSpotTaskActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private SpotCheckChildListAdapter childAdapter;
    private String spotCheckId;

    private boolean editMode = false;

    private void onBackClick(View view) {
        closeAct();
    }

    private void onConfirmClick(View view) {
        confirmDeleteUnchecked();
    }

    /**
     * Collects the pointCheckId of every unticked item into a comma-joined list, for example
     * unticked p1 and p3 give "p1,p3", and counts them.
     */
    private void confirmDeleteUnchecked() {
        int uncheckedCount = 0;
        StringBuilder ids = null;
        for (MoldSpotCheckTaskDetailResult.MoldEntity entity : childAdapter.getData()) {
            if (!entity.isChosen()) {
                uncheckedCount++;
                if (ids == null) {
                    ids = new StringBuilder();
                    ids.append(entity.getPointCheckId());
                } else {
                    ids.append(",").append(entity.getPointCheckId());
                }
            }
        }

        // Nothing was unticked, so there is nothing to delete and the screen simply closes.
        if (uncheckedCount == 0) {
            closeAct();
            return;
        }

        // Removing every child would leave the merged task empty, so the request is refused.
        if (uncheckedCount == childAdapter.getData().size()) {
            ToastUtils.showNormalToast(getString(R.string.at_least_keep_one_check));
            return;
        }

        // Copied to a final local so the dialog callback can use it; at this point it is non-null
        // because at least one item was unticked.
        final StringBuilder finalIds = ids;
        showMessageDialog(getString(R.string.confirm_delete_spot_no_check_task_hint), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // Only the right button deletes; the left button just closes the dialog and
                // changes nothing.
                deleteCheckTasks(finalIds.toString());
            }
        });
    }

    private void deleteCheckTasks(String ids) {
        Api.getApi1().deleteMoldCheckTaskFromConsolidatedTask(UserUtils.getKey(),
                spotCheckId, ids).compose(RxSchedulers.applySchedulers()).subscribe(
                new ResponseObserver<AddSpotCheckResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int returnCode, @Nullable AddSpotCheckResult data) {
                        // A failure code below 1, or a missing body, leaves the screen open with
                        // the choices intact.
                        if (returnCode < 1) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }

                        Intent intent = new Intent();
                        // The possibly new task id is handed back to the caller together with
                        // RESULT_OK.
                        intent.putExtra("spotCheckId", data.getPointCheckId());
                        setResult(RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait))
        );
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MoldSpotCheckTaskDetailResult.MoldEntity entity = childAdapter.getData().get(position);
        // Toggling changes the item in place, and that is the state confirmDeleteUnchecked later
        // reads; only the tapped row is redrawn.
        entity.setChosen(!entity.isChosen());
        childAdapter.notifyItemChanged(position);
    }

    @Override
    public void initData() {
        spotCheckId = getIntent().getStringExtra("spotCheckId");
        editMode = getIntent().getBooleanExtra("isEdit", false);

        final String checkType = getIntent().getStringExtra("checkType");
        final String templateName = getIntent().getStringExtra("templateName");

        List<MoldSpotCheckTaskDetailResult.MoldEntity> data =
                getIntent().getParcelableArrayListExtra("data");

        // Every child starts ticked, so the default is to keep all of them.
        for (MoldSpotCheckTaskDetailResult.MoldEntity entity : data) {
            entity.setChosen(true);
        }

        childAdapter = new SpotCheckChildListAdapter(data, checkType, templateName);
        childAdapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(childAdapter);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onConfirmClick);
        childAdapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        recyclerView = findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_child_spot_check_task;
    }
}
