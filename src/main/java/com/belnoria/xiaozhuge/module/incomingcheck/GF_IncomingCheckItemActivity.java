/*
 * Shows the check items under one parent item of an incoming check and lets the user drill down
 * through them. Items come from the API and pass through mapResponse, which may switch each item's
 * conclusion type before the adapter shows it. Tapping an item first saves any pending conclusion
 * held by the adapter, then opens either another copy of this activity for items with children or
 * the detail screen for leaf items. Refreshing, the title-bar back button and the system back
 * button also save pending changes before reloading or closing. A RESULT_OK from a child screen is
 * passed up with setResult and triggers a reload, so changes reach every nested level.
 */
package com.belnoria.xiaozhuge.module.incomingcheck;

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
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.incomingcheck.adapter.IncomingCheckItemListAdapter;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckItemEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_IncomingCheckItemActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private IncomingCheckItemListAdapter adapter;

    private String pid;
    private String incomingCheckId;
    /**
     * A status of 2 makes the list read-only, and the value is passed unchanged to every screen
     * opened from here.
     */
    private int checkStatus;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_incoming_check_item;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        pid = intent.getStringExtra("pid");
        incomingCheckId = intent.getStringExtra("incomingCheckId");
        checkStatus = intent.getIntExtra("checkStatus", 0);

        // The adapter starts with no data; loadItems fills it. initData reads recyclerView, so
        // initView must run before it.
        adapter = new IncomingCheckItemListAdapter(this, null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        // Editing is allowed for every status except 2.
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
        recyclerView = findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void onBackClick(View v) {
        saveAndExit();
    }

    /**
     * If the tapped item has a pending conclusion, it is sent to the server first and the item
     * opens only after the response arrives. Otherwise the adapter keeps its pending conclusions
     * without a request and the item opens at once.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        IncomingCheckItemEntity entity = this.adapter.getData().get(position);
        boolean isHasProjectChange = this.adapter.hasPendingConclusion(entity.getItemId());

        if (isHasProjectChange) {
            Requester.request(this.adapter.buildSaveRequest())
                    .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int resCode, @Nullable Object data) {
                            super.dispose(resCode, data);
                            // resCode is not checked here, so the item opens whether or not the
                            // save succeeded.
                            openItem(entity);
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            this.adapter.savePendingConclusions();
            openItem(entity);
        }
    }

    private void openItem(IncomingCheckItemEntity entity) {
        // An item with children opens a nested copy of this screen with its own id as pid and
        // request code 2. A leaf opens the detail screen with request code 1. onActivityResult
        // treats both codes the same way.
        if (entity.getHasChild()) {
            Intent intent = new Intent(context, GF_IncomingCheckItemActivity.class);
            intent.putExtra("pid", entity.getItemId());
            intent.putExtra("incomingCheckId", incomingCheckId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 2);
        } else {
            Intent intent = new Intent(context, GF_IncomingCheckItemDetailActivity.class);
            // The whole current list goes along as groupData, so the detail screen sees the item's
            // siblings. The raw cast requires the adapter's list to be an ArrayList at runtime.
            intent.putParcelableArrayListExtra("groupData", (ArrayList) adapter.getData());
            intent.putExtra("data", entity);
            intent.putExtra("incomingCheckId", incomingCheckId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 1);
        }
    }

    /**
     * Pulling to refresh does not simply reload. It goes through submitCheck, which saves pending
     * changes first.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        submitCheck();
    }

    private void loadItems() {
        Api.getApi1().getMaterialCheckListItems(UserUtils.getKey(), pid, incomingCheckId)
                .map(this::mapResponse)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<IncomingCheckItemEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int i, @Nullable Response<List<IncomingCheckItemEntity>> response) {
                        super.dispose(i, response);
                        // A result code below 1 counts as a failure, and the current list stays as
                        // it was.
                        if (i < 1) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }

                        adapter.setList(response.getData());
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * The response is copied. Only when the code is "1" and the data is non-null are the items
     * rewritten and set on the copy. Any other response is returned as an unchanged copy.
     */
    private Response<List<IncomingCheckItemEntity>> mapResponse(Response response) throws Throwable {
        Response response2 = response.copy();
        if ("1".equals(response.getCode()) && response.getData() != null) {
            List<IncomingCheckItemEntity> sourceList = (List<IncomingCheckItemEntity>) response.getData();
            updateConclusionTypes(sourceList);
            response2.setData(sourceList);
        }
        return response2;
    }

    /**
     * Changes items in place. An item of type "0" with one to three options becomes type "4" when
     * its joined option names are at most 12 display units wide. For example, "Pass", "Fail" and
     * "N/A" give 11 characters with none above 255, so the item switches. Two options of three CJK
     * characters each give 6 characters plus 6 extra units, which is 12, so that item switches
     * too. Four or more options, a null list, or names that join to an empty string leave the type
     * at "0".
     */
    private void updateConclusionTypes(List<IncomingCheckItemEntity> list) {
        for (IncomingCheckItemEntity entity : list) {
            if ("0".equals(entity.getConclusionType())) {
                List<IncomingCheckItemEntity.OptListConclusionEntity> optListConclusionEntities = entity.getOptListConclusion();
                StringBuilder sb = new StringBuilder();

                if (optListConclusionEntities != null && optListConclusionEntities.size() > 0 && optListConclusionEntities.size() <= 3) {
                    for (IncomingCheckItemEntity.OptListConclusionEntity optListConclusionEntity : optListConclusionEntities) {
                        sb.append(optListConclusionEntity.getConclusionName());
                    }

                    if (!TextUtils.isEmpty(sb.toString())) {
                        // Non-Latin-1 characters count as two display units
                        int total = sb.length();
                        for (int i = 0; i < sb.length(); i++) {
                            if (sb.charAt(i) > 255) {
                                total++;
                            }
                        }

                        if (total <= 12) {
                            entity.setConclusionType("4");
                        }
                    }
                }
            }
        }
    }

    /**
     * With nothing pending, the screen closes without setting a result. Otherwise it saves, then
     * either closes with RESULT_OK or offers a retry.
     */
    private void saveAndExit() {
        if (!adapter.hasPendingChanges()) {
            closeAct();
            return;
        }
        adapter.subscribePendingSave(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int i, @Nullable Response<Object> response) {
                super.dispose(i, response);

                if (i < 1) {
                    showSaveFailedDialog();
                    return;
                }

                // RESULT_OK makes the caller reload, and when the caller is a parent copy of this
                // activity, it sets RESULT_OK too.
                setResult(RESULT_OK);
                closeAct();
            }
        }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * The save outcome is only logged, and the list reloads either way, so a failed save here
     * gives the user no prompt.
     */
    private void submitCheck() {
        if (!adapter.hasPendingChanges()) {
            loadItems();
            return;
        }
        adapter.subscribePendingSave(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int i, @Nullable Response<Object> response) {
                LogUtils.logWarnDefault(
                        "保存输入类型检验结论，未能主动触发，这是被动触发，请求结果：" + (i < 1 ? "false" : "success"));
                loadItems();
            }
        }.setLoadingView(refreshLayout)
                .setCloseLoadingStrategy(0));
    }

    /**
     * The left button closes without saving. The right button calls saveAndExit again, so repeated
     * failures bring this dialog back each time.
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
                        saveAndExit();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The system back button follows the same save path as the title-bar back button, so
        // pending conclusions are not dropped.
        saveAndExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        // Both child screens set the result and reload, which carries a change made deep in the
        // tree up through every level.
        switch (requestCode) {
            case 1:
            case 2:
                setResult(RESULT_OK);
                loadItems();
                break;
            default:
                break;
        }
    }
}
