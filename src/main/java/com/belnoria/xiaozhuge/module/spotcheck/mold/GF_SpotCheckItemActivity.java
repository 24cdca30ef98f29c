/*
 * Shows the spot-check items under one parent item of a mold point-check record, loaded from the
 * server into an adapter that also keeps the user's unsaved conclusion edits. An item with
 * children opens another copy of this screen one level down, and a leaf item opens the detail
 * screen. Both are started with request code 1, and a RESULT_OK reloads the list and is passed
 * upward through setResult, so every screen above reloads as well. Before leaving, opening an item
 * or refreshing, pending edits are saved through the adapter. initData uses views found in
 * initView, and initEvent uses the adapter built in initData, so the three rely on being called in
 * that order.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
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
import com.belnoria.xiaozhuge.data.api.model.SpotCheckItemEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.spotcheck.mold.adapter.SpotCheckItemListAdapter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_SpotCheckItemActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * 父项目 ID
     */
    private String pid;
    /**
     * Record id: sent to the load request, to child screens as "pointCheckId" and to the detail
     * screen as "recordId".
     */
    private String pointCheckId;
    /**
     * 点检状态，为 2 时不可编辑
     */
    private int checkStatus;

    /**
     * Built in initData and asked before every exit, refresh or item open whether unsaved edits
     * exist.
     */
    private SpotCheckItemListAdapter adapter;

    /**
     * Only type "0" items with one to three options are changed. The option names are joined, and
     * a character above 255 counts as width two. If the total width is 12 or less, the type
     * becomes "4". Example: options "OK" and "NG" give "OKNG", width 4, so the type becomes "4".
     * Three options of two CJK characters each give 6 characters, width 12, so the type also
     * becomes "4". A null or empty option list leaves the type "0".
     */
    private void updateConclusionTypes(List<SpotCheckItemEntity> list) {
        for (SpotCheckItemEntity entity : list) {
            if ("0".equals(entity.getConclusionType())) {
                List<SpotCheckItemEntity.OptListConclusionEntity> conclusionEntities = entity.getOptListConclusion();
                StringBuilder content = new StringBuilder();
                if (conclusionEntities != null && conclusionEntities.size() > 0) {
                    // More than three options keeps type "0" whatever the total width.
                    if (conclusionEntities.size() > 3) continue;
                    for (SpotCheckItemEntity.OptListConclusionEntity conclusionEntity : conclusionEntities) {
                        content.append(conclusionEntity.getConclusionName());
                    }
                    if (!TextUtils.isEmpty(content.toString())) {
                        // 非单字节字符按两个宽度计算
                        int count = content.length();
                        for (int i = 0; i < content.length(); i++) {
                            char a = content.charAt(i);
                            if (a > 255) {
                                count++;
                            }
                        }
                        if (count <= 12) {
                            entity.setConclusionType("4");
                        }
                    }
                }
            }
        }
    }

    /**
     * Child screens get the same record id and status, so the read-only rule carries down every
     * level.
     */
    private void openItem(@NonNull SpotCheckItemEntity data) {
        if (data.getHasChild()) {
            Intent intent = new Intent(context, GF_SpotCheckItemActivity.class);
            intent.putExtra("title", data.getCheckContent());
            intent.putExtra("pid", data.getItemId());
            intent.putExtra("pointCheckId", pointCheckId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 1);
        } else {
            Intent intent = new Intent(context, GF_SpotCheckItemDetailActivity.class);
            // The detail screen gets the whole current list, so it sees the sibling items as well
            // as the chosen one.
            intent.putParcelableArrayListExtra("groupData", (ArrayList<? extends Parcelable>) adapter.getData());
            intent.putExtra("data", data);
            intent.putExtra("recordId", pointCheckId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_spot_check_item;
    }

    @Override
    public void initData() {
        String title = getIntent().getStringExtra("title");

        if (TextUtils.isEmpty(title)) {
            titleBar.getTvTitle().setText(getString(R.string.spot_check_item));
        } else {
            titleBar.getTvTitle().setText(title);
        }

        pid = getIntent().getStringExtra("pid");
        pointCheckId = getIntent().getStringExtra("pointCheckId");
        checkStatus = getIntent().getIntExtra("checkStatus", 0);
        adapter = new SpotCheckItemListAdapter(this, pointCheckId, null);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        // Status 2 makes the list read-only, and any other value, including the default 0, leaves
        // it editable.
        adapter.setEditable(checkStatus != 2);
        recyclerView.setAdapter(adapter);
        loadItems();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        adapter.setOnItemClickListener(this::onItemClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        refreshLayout = findViewById(R.id.refresh);
        // Only pull-to-refresh is used, because the list is loaded in one request and not in
        // pages.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 covers both child and detail screens. Setting RESULT_OK here makes the
        // screen above reload too when this one closes.
        if (requestCode == 1
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            loadItems();
        }
    }

    private void onBackClick(View view) {
        saveAndExit();
    }

    @Override
    public void onBackPressed() {
        saveAndExit();
    }

    /**
     * If the clicked item has its own pending edit, everything is saved first and the item opens
     * in the save callback. That callback opens the item whether or not the save succeeded.
     * Otherwise any pending save is started and the item opens at once, without waiting for that
     * save.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SpotCheckItemEntity entity = this.adapter.getData().get(position);

        if (this.adapter.hasPendingFor(entity.getItemId())) {
            Requester.request(this.adapter.buildSaveAllObservable())
                    .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int success, @Nullable Object data) {
                            super.dispose(success, data);
                            openItem(entity);
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            this.adapter.saveIfPending();
            openItem(entity);
        }
    }

    private void onRefresh(@NonNull RefreshLayout refreshLayout) {
        saveItems();
    }

    /**
     * Code "1" counts as success here. Only then are the items passed through
     * updateConclusionTypes and put in the copy. Any other response is returned as an unchanged
     * copy.
     */
    private Response<List<SpotCheckItemEntity>> convertResponse(Response response) throws Throwable {
        Response copy = response.copy();
        if ("1".equals(response.getCode()) && response.getData() != null) {
            List<SpotCheckItemEntity> items = (List<SpotCheckItemEntity>) response.getData();
            updateConclusionTypes(items);
            copy.setData(items);
        }
        return copy;
    }

    /**
     * Uses the user key, the parent id and the record id, and shows progress on the refresh
     * layout.
     */
    private void loadItems() {
        Api.getApi1().getMoldPointCheckTask(UserUtils.getKey(), pid, pointCheckId)
                .map(this::convertResponse)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<SpotCheckItemEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int success, @Nullable Response<List<SpotCheckItemEntity>> response) {
                        super.dispose(success, response);
                        // A failed or null response leaves the list as it was.
                        if (success < 1) return;
                        if (response == null) return;

                        // Replaces the whole list, so edits that were not saved before the reload
                        // are no longer shown.
                        adapter.setList(response.getData());
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * With nothing pending, the screen closes without setting a result, so the screen above does
     * not reload.
     */
    private void saveAndExit() {
        if (!adapter.hasPendingChanges()) {
            closeAct();
            return;
        }

        /*
         * 退出前先保存所有结论，全部保存成功则直接退出；
         * 未能全部保存成功时，提示用户：[继续保存、立即退出]
         */
        adapter.saveAll(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int success, @Nullable Response<Object> response) {
                super.dispose(success, response);
                // Any failure shows the dialog, and the screen stays open so the user can choose.
                if (success < 1) {
                    // 保存失败，提示用户
                    showSaveFailedDialog();
                } else {
                    // 保存成功，可以退出
                    setResult(RESULT_OK);
                    closeAct();
                }
            }
        }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * Runs on pull-to-refresh: pending edits are saved first so the reload does not drop them.
     */
    private void saveItems() {
        if (!adapter.hasPendingChanges()) {
            loadItems();
            return;
        }

        adapter.saveAll(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int success, @Nullable Response<Object> response) {
                /*
                 * 保存输入类型点检结论，未能主动触发，这是被动触发，请求结果：[success/false]
                 */
                LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果："
                        + (success >= 1 ? "success" : "false"));
                // Reloads whether or not the save succeeded. The result is only logged.
                loadItems();
            }
        }.setLoadingView(refreshLayout).setCloseLoadingStrategy(0));
    }

    /**
     * The left button closes the screen and leaves the unsaved edits behind. The right button
     * calls saveAndExit again, which can show this dialog again if the save fails again.
     */
    private void showSaveFailedDialog() {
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
