/*
 * Shows one level of a maintenance item tree and lets the user edit the items' conclusions. The
 * title, parentId, maintenanceNodeId and maintenanceStatus come from the intent, with an empty
 * parentId becoming "0". The sub-items of that parent are loaded, and each item's conclusion type
 * is swapped before display. An item with children opens this activity again one level down, a
 * leaf opens the detail screen, and both use request code 3. Changed conclusions in the adapter
 * are saved before a refresh, before leaving, and before opening an item that has a pending
 * change.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac;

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
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenance.mac.adapter.MaintenanceItemListAdapter;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceItemEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 保养项目
 */
public class GF_MacMaintenanceItemActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MaintenanceItemListAdapter adapter;

    private String parentId;
    private String maintenanceNodeId;
    /**
     * A value of 2 makes the list read-only. The value is passed unchanged to child levels and to
     * the detail screen.
     */
    private int maintenanceStatus;

    @Override
    public int getLayoutId() {
        return R.layout.gf_act_mac_maintenance_item;
    }

    @Override
    public void initData() {
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            titleBar.getTvTitle().setText(getString(R.string.maintenance_item));
        } else {
            titleBar.getTvTitle().setText(title);
        }

        parentId = getIntent().getStringExtra("parentId");
        if (TextUtils.isEmpty(parentId)) {
            // A missing or empty parentId becomes "0", and that is the parent id sent when loading
            // the top level.
            parentId = "0";
        }
        maintenanceNodeId = getIntent().getStringExtra("maintenanceNodeId");
        maintenanceStatus = getIntent().getIntExtra("maintenanceStatus", 0);

        adapter = new MaintenanceItemListAdapter(this, null);
        // Only status 2 disables editing; any other value, including the default 0, leaves the
        // list editable.
        adapter.setEditable(maintenanceStatus != 2);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
        // The first load runs only after the adapter exists, because the load's observer writes
        // into it.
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
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);

        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onBackPressed() {
        // Both the back key and the title-bar back button go through saveAndExit, so changed
        // conclusions are saved or explicitly abandoned before closing.
        saveAndExit();
    }

    private void onBackClick(View v) {
        saveAndExit();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // A refresh does not reload directly; saveItems decides whether a save must happen first.
        saveItems();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final MaintenanceItemEntity item = this.adapter.getData().get(position);
        // When the tapped item has its own pending change, the page opens only after its save
        // observable completes. dispose calls openItemPage after super for any code, so the page
        // opens even if that save fails. Otherwise autoSaveChanges is started and the page opens
        // without waiting.
        if (this.adapter.hasPendingChange(item.getItemId())) {
            Requester.request(this.adapter.buildSaveObservable())
                    .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int code, @Nullable Object data) {
                            super.dispose(code, data);
                            openItemPage(item);
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            this.adapter.autoSaveChanges();
            openItemPage(item);
        }
    }

    private void openItemPage(MaintenanceItemEntity item) {
        Intent intent;
        // The next level reuses this activity, with the item's id as parentId, its check content
        // as title, and the same node and status.
        if (item.isHasChild()) {
            intent = new Intent(context, GF_MacMaintenanceItemActivity.class);
            intent.putExtra("title", item.getCheckContent());
            intent.putExtra("parentId", item.getItemId());
            intent.putExtra("maintenanceNodeId", maintenanceNodeId);
            intent.putExtra("maintenanceStatus", maintenanceStatus);
        } else {
            intent = new Intent(context, GF_MacMaintenanceItemDetailActivity.class);
            // The detail screen receives every item of this level as groupData plus the tapped
            // item. There the status travels under the key "status", not "maintenanceStatus".
            intent.putParcelableArrayListExtra("groupData", (ArrayList<? extends Parcelable>) adapter.getData());
            intent.putExtra("data", item);
            intent.putExtra("status", maintenanceStatus);
            intent.putExtra("maintenanceNodeId", maintenanceNodeId);
        }
        // Both branches share request code 3, which onActivityResult handles.
        startActWithIntentForResult(intent, 3);
    }

    private void loadItems() {
        // netMap changes the response before the observer sees it, so the adapter only ever holds
        // items whose conclusion type has already been swapped.
        Requester.request(Api.getApi1().getDeviceProtectSubItems("equipmentResumeAuditor", UserUtils.getKey(), maintenanceNodeId, parentId))
                .netMap(response -> {
                    List<MaintenanceItemEntity> data = response.getData();
                    // A null or empty list skips the swap and is passed on as it is.
                    if (data != null && data.size() > 0) {
                        for (MaintenanceItemEntity itemEntity : data) {
                            itemEntity.swapChooseConclusionType();
                        }
                    }
                    return response;
                })
                .subscribe(new ResponseObserver<List<MaintenanceItemEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<MaintenanceItemEntity> data) {
                        // A code below 1 keeps the rows already shown.
                        if (code < 1) {
                            return;
                        }

                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 3) {
            // Marking this level's own result OK makes the level that opened it, also waiting on
            // request code 3, reload when this one closes, so changes propagate up the tree.
            setResult(Activity.RESULT_OK);
            loadItems();
        }
    }

    private void saveAndExit() {
        // With no changed conclusions the activity closes at once and its result is left as it
        // was.
        if (!adapter.hasChangedConclusions()) {
            closeAct();
        } else {
            adapter.saveAll(new ResponseObserver<Object>(this) {
                @Override
                public void dispose(int code, @Nullable Response<Object> response) {
                    super.dispose(code, response);
                    // On failure a dialog lets the user exit anyway or retry. On success RESULT_OK
                    // tells the caller to reload.
                    if (code < 1) {
                        showSaveFailedDialog();
                        return;
                    }

                    setResult(Activity.RESULT_OK);
                    closeAct();
                }
            }.setLoadingView(getString(R.string.saving)));
        }
    }

    /**
     * 保存输入类型的点检结论，用于在刷新数据之前先保存数据
     * 如果存在修改过的数据，则保存，保存结束后刷新数据
     * 如果不存在修改过的数据，则直接刷新数据
     */
    private void saveItems() {
        // The save result is only logged, and loadItems runs whether the save worked or not.
        if (!adapter.hasChangedConclusions()) {
            loadItems();
        } else {
            adapter.saveAll(new ResponseObserver<Object>(this) {
                @Override
                public void dispose(int code, @Nullable Response<Object> response) {
                    LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果："
                            + (code >= 1 ? "success" : "false"));
                    loadItems();
                }
            }.setLoadingView(refreshLayout).setCloseLoadingStrategy(0));
        }
    }

    private void showSaveFailedDialog() {
        // The left button closes without saving. The right button runs saveAndExit again, which
        // can show this dialog again if the save fails once more.
        DialogUtils.showMsgDialog(context, getString(R.string.some_conclusion_save_failed_hint),
                getString(R.string.immediate_exit_label), getString(R.string.continue_save_label), new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        closeAct();
                    }

                    @Override
                    public void onRightClick() {
                        saveAndExit();
                    }
                });
    }
}
