/*
 * Lists the inspection items under the parent id and inspection id passed in the intent. On tap it
 * opens either a nested copy of itself (request 2) or the detail screen (request 1). Items are
 * fetched from the server and conclusion types are compacted before display. Unsaved edits held by
 * the adapter are saved before opening an item, on pull-to-refresh and on back. A child that
 * finishes with RESULT_OK makes this screen reload and pass RESULT_OK up to its own caller.
 * `checkStatus` 3 makes the list read-only and is forwarded to every child.
 */
package com.belnoria.xiaozhuge.cnc.qualityinspection;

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
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.qualityinspection.QualityInspectionItemListAdapter;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionItemEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class CNC_QualityInspectionItemActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private QualityInspectionItemListAdapter adapter;
    /**
     * Taken from the "pid" extra; it becomes the child's "pid" when a nested list is opened.
     */
    private String parentPid;
    private String inspectionId;
    private int checkStatus;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_quality_inspection_item;
    }

    @Override
    public void initData() {

        parentPid = getIntent().getStringExtra("pid");
        inspectionId = getIntent().getStringExtra("qualityInspectionId");
        // Defaults to 1 when the extra is absent.
        checkStatus = getIntent().getIntExtra("checkStatus", 1);

        adapter = new QualityInspectionItemListAdapter(this, null, false);
        // Uses `recyclerView` as the parent, so `initView` must already have assigned it.
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        // Status 3 disables editing; every other value allows it.
        adapter.setEditable(checkStatus != 3);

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

    private void onBackClick(View view) {
        saveAndExit();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        QualityInspectionItemEntity entity = this.adapter.getData().get(position);
        // When the tapped item has an unsaved edit, that edit is saved first. `openItem` runs in
        // `dispose` whether the save succeeded or not.
        if (this.adapter.hasPendingItem(entity.getItemId())) {
            Requester.request(this.adapter.buildSaveObservable())
                    .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int success, @Nullable Object response) {
                            super.dispose(success, response);
                            openItem(entity);
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            // With nothing pending for this item, remaining pending edits go to `autoSavePending`
            // and the item opens without waiting.
            this.adapter.autoSavePending();
            openItem(entity);
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Pending edits are saved before the list is reloaded, so a refresh does not drop them.
        saveChanges();
    }

    private void loadItems() {
        Api.getApi1().getQualityInspectionListItems(UserUtils.getKey(), parentPid, inspectionId, null, null)
                .map(this::processResponse)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<List<QualityInspectionItemEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int success, @Nullable Response<List<QualityInspectionItemEntity>> response) {
                        super.dispose(success, response);
                        if (success < 1) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        List<QualityInspectionItemEntity> data = response.getData();
                        // `data` may be null here; the adapter's empty view covers that case.
                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Works on a copy. Only code "1" with non-null data gets its list compacted; any other
     * response goes through with its data as is.
     */
    private Response<List<QualityInspectionItemEntity>> processResponse(Response response) throws Throwable {
        Response newResponse = response.copy();
        if ("1".equals(response.getCode()) && response.getData() != null) {
            List<QualityInspectionItemEntity> entities = (List<QualityInspectionItemEntity>) response.getData();
            compactConclusionTypes(entities);
            newResponse.setData(entities);
        }
        return newResponse;
    }

    // 选项结论不超过3个且总显示宽度较短时，改用类型"4"展示
    private void compactConclusionTypes(List<QualityInspectionItemEntity> entities) {
        for (QualityInspectionItemEntity entity : entities) {
            // Only type "0" items are candidates, and only when they have 1 to 3 options.
            if ("0".equals(entity.getConclusionType())) {
                List<QualityInspectionItemEntity.OptListConclusionEntity> conclusionList = entity.getOptListConclusion();
                StringBuilder sb = new StringBuilder();
                if (conclusionList != null && conclusionList.size() > 0 && conclusionList.size() <= 3) {
                    for (QualityInspectionItemEntity.OptListConclusionEntity e : conclusionList) {
                        sb.append(e.getConclusionName());
                    }
                    String conclusion = sb.toString();
                    if (!TextUtils.isEmpty(conclusion)) {
                        // Display width counts 1 per character plus 1 more for each character
                        // above 0xff. Example: two options named "合格" and "不合格" make 5 wide
                        // characters, so len is 10, which is ≤ 12, and the type becomes "4". Three
                        // options of "不合格" make 18, so the type stays "0".
                        int len = conclusion.length();
                        for (int i = 0; i < conclusion.length(); i++) {
                            boolean isChinese = (conclusion.charAt(i) > 0xff);
                            if (isChinese) {
                                len++;
                            }
                        }
                        if (len <= 12) {
                            entity.setConclusionType("4");
                        }
                    }
                }
            }
        }
    }

    private void openItem(QualityInspectionItemEntity entity) {
        // Items with children open another instance of this screen one level down. Leaf items open
        // the detail screen with the whole sibling list as "groupData".
        if (entity.getHasChild()) {
            Intent intent = new Intent(context, CNC_QualityInspectionItemActivity.class);
            intent.putExtra("pid", entity.getItemId());
            intent.putExtra("qualityInspectionId", inspectionId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 2);
        } else {
            Intent intent = new Intent(context, CNC_QualityInspectionItemDetailActivity.class);
            intent.putParcelableArrayListExtra("groupData", (ArrayList) adapter.getData());
            intent.putExtra("data", entity);
            intent.putExtra("qualityInspectionId", inspectionId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 1);
        }
    }

    private void saveChanges() {
        // With nothing unsaved, refresh goes straight to the reload.
        if (!adapter.hasPending()) {
            loadItems();
            return;
        }

        // The list reloads after the save whatever its outcome; the outcome is only logged.
        adapter.subscribeSave(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int success, @Nullable Response<Object> response) {
                LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果：" + (success >= 1 ? "success" : "false"));
                loadItems();
            }
        }.setLoadingView(refreshLayout).setCloseLoadingStrategy(0));
    }

    private void saveAndExit() {
        // Closing without pending edits sets no result, so the caller does not reload.
        if (!adapter.hasPending()) {
            closeAct();
            return;
        }

        adapter.subscribeSave(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int success, @Nullable Response<Object> response) {
                super.dispose(success, response);
                if (success < 1) {
                    showSaveFailedDialog();
                } else {
                    // RESULT_OK tells the caller to reload its list.
                    setResult(RESULT_OK);
                    closeAct();
                }
            }
        }.setLoadingView(getString(R.string.saving)));
    }

    private void showSaveFailedDialog() {
        // The left button exits and drops the unsaved edits. The right button retries
        // `saveAndExit`, which can show this dialog again.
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
                        saveAndExit();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Both request codes come back here. Setting RESULT_OK passes the change up each
            // nested level, so every list on the stack reloads as the user backs out.
            if (requestCode == 1 || requestCode == 2) {
                setResult(RESULT_OK);
                loadItems();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same save-then-close path as the title bar's back button.
        saveAndExit();
    }
}
