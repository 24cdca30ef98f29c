/*
 * Lists the check items under one parent item of a maintenance node, lets the user drill into
 * them, and saves edited conclusions before leaving. Items with children open another instance of
 * this activity one level deeper, while leaf items open the detail screen with the whole current
 * list. Both use request code 3, and a successful return sets RESULT_OK here and reloads, so a
 * change made deep in the tree reaches every level above it. The adapter holds the edit state.
 * Back press and the title bar's back button save pending edits before closing, pull-down saves
 * and then reloads, and a failed save on exit offers to leave or retry.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenance.mold.adapter.MaintenanceItemListAdapter;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MaintenanceItemEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_MoldMaintenanceItemActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Defaults to "0" when the intent carries no parentId or an empty one.
     */
    private String parentId;
    private MaintenanceItemListAdapter adapter;
    private String maintenanceId;
    private String maintenanceNodeId;
    /**
     * A value of 2 makes the adapter read-only, and the value is passed on unchanged to deeper
     * screens.
     */
    private int maintenanceStatus;

    @Override
    public int getLayoutId() {
        return R.layout.gf_act_mac_maintenance_item;
    }

    /**
     * Child lists receive the status under "maintenanceStatus" but the detail screen under
     * "status". Leaf items also get the sibling list as groupData, which is cast to ArrayList of
     * Parcelable.
     */
    private void openItem(MaintenanceItemEntity item) {
        Intent intent;
        if (item.isHasChild()) {
            intent = new Intent(context, GF_MoldMaintenanceItemActivity.class);
            intent.putExtra("title", item.getCheckContent());
            intent.putExtra("parentId", item.getItemId());
            intent.putExtra("maintenanceNodeId", maintenanceNodeId);
            intent.putExtra("maintenanceStatus", maintenanceStatus);
        } else {
            intent = new Intent(context, GF_MoldMaintenanceItemDetailActivity.class);
            intent.putParcelableArrayListExtra("groupData", (ArrayList<? extends Parcelable>) adapter.getData());
            intent.putExtra("data", item);
            intent.putExtra("status", maintenanceStatus);
            intent.putExtra("maintenanceNodeId", maintenanceNodeId);
        }
        // Both targets need the maintenance id, so it is set once after either branch.
        intent.putExtra("maintenanceId", maintenanceId);
        startActWithIntentForResult(intent, 3);
    }

    private void onBackClick(View view) {
        saveAndClose();
    }

    /**
     * Pull-down saves pending edits first, and save() reloads once the request returns.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        save();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final MaintenanceItemEntity item = this.adapter.getData().get(position);
        // Unsaved edits on the tapped item are saved first, and the item opens when that request
        // completes, whatever its code; otherwise autoSaveAll runs and the item opens at once.
        if (this.adapter.isItemModified(item.getItemId())) {
            Requester.request(this.adapter.buildSaveObservable()).subscribe(
                    new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int code, @Nullable Object data) {
                            super.dispose(code, data);
                            openItem(item);
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText())
            );
        } else {
            this.adapter.autoSaveAll();
            openItem(item);
        }
    }

    private void loadItems() {
        // Fetches the children of parentId for the node, with a fixed first argument; a code below
        // 1 keeps the old list.
        Api.getApi1().getMoldProtectSubItems("moldResumeAuditor", UserUtils.getKey(), maintenanceNodeId, parentId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MaintenanceItemEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<MaintenanceItemEntity> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void initData() {
        String title = getIntent().getStringExtra("title");
        // An empty or missing title falls back to the generic maintenance item label.
        if (TextUtils.isEmpty(title)) {
            titleBar.getTvTitle().setText(getString(R.string.maintenance_item));
        } else {
            titleBar.getTvTitle().setText(title);
        }
        parentId = getIntent().getStringExtra("parentId");
        if (TextUtils.isEmpty(parentId)) {
            parentId = "0";
        }
        maintenanceNodeId = getIntent().getStringExtra("maintenanceNodeId");
        maintenanceStatus = getIntent().getIntExtra("maintenanceStatus", 0);
        maintenanceId = getIntent().getStringExtra("maintenanceId");
        // The adapter is created before loadItems so setList has a target; initEvent, which
        // registers its listeners, depends on this.
        adapter = new MaintenanceItemListAdapter(this, maintenanceId, null);
        // Status 2 turns off editing.
        adapter.setEditable(maintenanceStatus != 2);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
        loadItems();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3 is handled. Passing RESULT_OK upward makes the calling screen reload
        // as well.
        switch (requestCode) {
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(RESULT_OK);
                    loadItems();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        saveAndClose();
    }

    /**
     * Shown when saving on exit fails: the left button exits without the pending edits, and the
     * right retries saveAndClose, which can show this dialog again.
     */
    private void showSaveFailedDialog() {
        DialogUtils.showMsgDialog(context, getString(R.string.some_conclusion_save_failed_hint),
                getString(R.string.immediate_exit_label),
                getString(R.string.continue_save_label),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        closeAct();
                    }

                    @Override
                    public void onRightClick() {
                        saveAndClose();
                    }
                });
    }

    /**
     * Closes at once when nothing is pending; otherwise it closes only after a successful save and
     * sets RESULT_OK so the caller reloads.
     */
    private void saveAndClose() {
        if (!adapter.hasUnsavedChanges()) {
            closeAct();
            return;
        }
        adapter.saveAll(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int code, @Nullable Response<Object> data) {
                super.dispose(code, data);
                if (code < 1) {
                    showSaveFailedDialog();
                } else {
                    setResult(RESULT_OK);
                    closeAct();
                }
            }
        }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * Reloads directly when nothing is pending; otherwise it saves with the refresh layout as the
     * loading view and close-loading strategy 0.
     */
    private void save() {
        if (!adapter.hasUnsavedChanges()) {
            loadItems();
            return;
        }
        adapter.saveAll(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int code, @Nullable Response<Object> data) {
                // The outcome is reduced to "false" or "success" by the code < 1 test, and the
                // list reloads after a failure too.
                LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果：" + (code < 1 ? "false" : "success"));
                loadItems();
            }
        }.setLoadingView(refreshLayout)
                .setCloseLoadingStrategy(0));
    }
}
