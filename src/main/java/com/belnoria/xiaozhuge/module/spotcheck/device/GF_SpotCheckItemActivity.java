/*
 * Lists the spot-check items under one parent id for a point-check record, with inline conclusion
 * editing unless checkStatus is 2. loadItems fetches the items, rewrites eligible conclusion
 * types, and replaces the adapter list. Items with children open a nested instance of this
 * activity, and leaf items open the detail screen. Pending edits are saved before moving on: back
 * navigation goes through saveAndExit, pull-to-refresh goes through saveItems, and item taps save
 * before opening. RESULT_OK is set after a successful save or an OK child result, so each level
 * above reloads in turn.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device;

import android.content.Intent;
import android.os.Bundle;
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
import com.belnoria.xiaozhuge.data.api.model.SpotCheckItemEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.spotcheck.device.adapter.SpotCheckItemListAdapter;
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
    private SpotCheckItemListAdapter adapter;

    /**
     * Holds the "pid" extra and is sent as the parent id when loading items.
     */
    private String itemId;
    private String pointCheckId;
    /**
     * A value of 2 makes the adapter read-only; the value is passed unchanged to child screens.
     */
    private int checkStatus;

    /**
     * 将结论类型 type=0 且满足条件的项目转为 type=4：
     * 条件：存在结论 optListConclusion，且结论数量 1~3 个，
     * 且所有结论拼接后总字符数 ≤ 12（超出 0xFF 的字符计为 2 个字符宽）。
     */
    private void normalizeConclusionTypes(List<SpotCheckItemEntity> items) {
        for (SpotCheckItemEntity item : items) {
            if (!"0".equals(item.getConclusionType())) {
                continue;
            }
            List<SpotCheckItemEntity.OptListConclusionEntity> conclusions = item.getOptListConclusion();
            StringBuilder sb = new StringBuilder();
            // A null list, an empty list, or more than three conclusions leaves the type at "0".
            if (conclusions != null && conclusions.size() > 0 && conclusions.size() <= 3) {
                for (SpotCheckItemEntity.OptListConclusionEntity c : conclusions) {
                    sb.append(c.getConclusionName());
                }
                if (!TextUtils.isEmpty(sb.toString())) {
                    // Worked example: conclusions "OK" and "NG" join to "OKNG", which counts 4 and
                    // becomes type "4". Three names of two CJK characters each give 6 characters,
                    // all above 255, so the count is 12 and the type still changes; one more such
                    // character would make 14 and keep "0".
                    int totalLen = sb.length();
                    for (int i = 0; i < sb.length(); i++) {
                        if (sb.charAt(i) > 255) totalLen++;
                    }
                    if (totalLen <= 12) {
                        item.setConclusionType("4");
                    }
                }
            }
        }
    }

    private void openItem(SpotCheckItemEntity item) {
        // The child screen reuses the same pointCheckId and checkStatus, with this item's id as
        // its new pid.
        if (item.getHasChild()) {
            Intent intent = new Intent(context, GF_SpotCheckItemActivity.class);
            intent.putExtra("title", item.getCheckContent());
            intent.putExtra("pid", item.getItemId());
            intent.putExtra("pointCheckId", pointCheckId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 1);
        } else {
            Intent intent = new Intent(context, GF_SpotCheckItemDetailActivity.class);
            // Passes the whole current list as groupData together with the tapped item; the cast
            // needs the adapter's data list to be an ArrayList.
            intent.putParcelableArrayListExtra("groupData", (ArrayList) adapter.getData());
            intent.putExtra("data", item);
            // The detail screen receives pointCheckId under the key "recordId".
            intent.putExtra("recordId", pointCheckId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 1);
        }
    }

    private void onBackClick(View v) {
        saveAndExit();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SpotCheckItemEntity entity = this.adapter.getData().get(position);
        // If the tapped item has a pending edit, all edits are saved first, and the item opens in
        // dispose whatever the result code is.
        if (this.adapter.hasPendingEdit(entity.getItemId())) {
            Requester.request(this.adapter.buildSaveAllRequest())
                    .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int code, @Nullable Object response) {
                            super.dispose(code, response);
                            openItem(entity);
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            // Otherwise saveUnsavedConclusions is called and the item opens at once, without
            // waiting for any request.
            this.adapter.saveUnsavedConclusions();
            openItem(entity);
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        saveItems();
    }

    private Response<List<SpotCheckItemEntity>> transformResponse(Response response) throws Throwable {
        // Works on a copy of the response and rewrites the data only when the code is "1" and data
        // is present; any other response passes through as the copy.
        Response res = response.copy();
        if ("1".equals(response.getCode())) {
            if (response.getData() != null) {
                List<SpotCheckItemEntity> list = (List<SpotCheckItemEntity>) response.getData();
                normalizeConclusionTypes(list);
                res.setData(list);
            }
        }
        return res;
    }

    private void loadItems() {
        Api.getApi1().getPointCheckTask(UserUtils.getKey(), itemId, pointCheckId)
                .map(this::transformResponse)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<SpotCheckItemEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<SpotCheckItemEntity>> response) {
                        super.dispose(code, response);
                        // Failed or empty responses keep the list already shown.
                        if (code < 1) {
                            return;
                        }
                        if (null == response) {
                            return;
                        }
                        adapter.setList(response.getData());
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * 用于用户主动离开（按返回键 / 标题栏返回按钮）时的保存逻辑。
     * 保存成功才退出；保存失败弹出提示框，由用户决定立即退出或继续保存。
     */
    private void saveAndExit() {
        // With nothing pending the screen closes without setting a result.
        if (!adapter.hasPendingEdits()) {
            closeAct();
            return;
        }
        // A successful save sets RESULT_OK before closing; a failed save keeps the screen open and
        // shows the dialog.
        adapter.requestSaveAll(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int code, @Nullable Response<Object> response) {
                super.dispose(code, response);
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
     * 用于下拉刷新时触发的保存。
     * 保存完成后无论结果都重新加载页面数据，不弹框。
     */
    private void saveItems() {
        // With nothing pending, a refresh only reloads the items.
        if (!adapter.hasPendingEdits()) {
            loadItems();
            return;
        }
        adapter.requestSaveAll(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int code, @Nullable Response<Object> response) {
                // The save result is only logged; the items reload either way, so failed edits are
                // replaced by server data.
                LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果：" + (code < 1 ? "false" : "success"));
                loadItems();
            }
        }.setLoadingView(refreshLayout).setCloseLoadingStrategy(0));
    }

    /**
     * 保存失败弹框。
     * - 「立即退出」：关闭页面
     * - 「继续保存」：再次发起保存
     */
    private void showSaveFailedDialog() {
        DialogUtils.showMsgDialog(context,
                getString(R.string.some_conclusion_save_failed_hint),
                getString(R.string.immediate_exit_label),
                getString(R.string.continue_save_label),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        closeAct();
                    }

                    @Override
                    public void onRightClick() {
                        // Retrying calls saveAndExit again, which rechecks pending edits, so the
                        // dialog can repeat until a save succeeds or the user exits.
                        saveAndExit();
                    }
                });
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

        itemId = getIntent().getStringExtra("pid");
        pointCheckId = getIntent().getStringExtra("pointCheckId");
        checkStatus = getIntent().getIntExtra("checkStatus", 0);

        adapter = new SpotCheckItemListAdapter(this, null);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        // checkStatus 为 2 时只读，其他状态可编辑
        adapter.setEditMode(checkStatus != 2);
        recyclerView.setAdapter(adapter);

        // The first load runs once the adapter is attached, so setList has somewhere to put the
        // items.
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
        refreshLayout.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Passes a child's OK result up so each parent level also reloads, then reloads
                // this level.
                setResult(RESULT_OK);
                loadItems();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go through saveAndExit instead of super, so the screen closes only after
        // the save logic runs.
        saveAndExit();
    }
}
