/*
 * Shows one level of a tree of inspection items in a pull-to-refresh list, fetched by parent id.
 * The list's adapter also holds unsaved conclusion edits. Each load passes the server response
 * through mapResponse, which retags short option-type conclusions before the adapter receives the
 * list. Tapping an item saves pending edits and then opens either another instance of this
 * activity for the item's children or a detail screen, both for result; an OK result reloads this
 * level and is passed upward. Leaving or refreshing first tries to save pending edits, and a
 * failed save on exit offers to quit or retry.
 */
package com.belnoria.xiaozhuge.module.qualityinspection;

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
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionItemEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_QualityInspectionItemActivity extends BaseOrientationActivity {
    private TitleBar titleBar;

    /**
     * 刷新
     */
    private GSmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private QualityInspectionItemListAdapter adapter;

    /**
     * Parent item id whose children this screen lists; it comes from the "pid" extra, which is set
     * from the tapped item's id when a child level is opened.
     */
    private String parentId;

    private String inspectionId;
    /**
     * Defaults to 1 when the extra is absent; a value of 3 makes the adapter read-only, and the
     * same value is forwarded to every child screen.
     */
    private int checkStatus;

    @Override
    public void initData() {
        parentId = getIntent().getStringExtra("pid");
        inspectionId = getIntent().getStringExtra("qualityInspectionId");
        checkStatus = getIntent().getIntExtra("checkStatus", 1);
        
        adapter = new QualityInspectionItemListAdapter(this, null, false);
        // The empty view is inflated against recyclerView, so initView must already have found it.
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        // checkStatus为3时不可编辑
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
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }


    private void onBackClick(View v) {
        exitPage();
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        QualityInspectionItemEntity item = this.adapter.getData().get(position);
        // If the tapped item has unsaved input, the save is awaited and the item opens once it
        // finishes, whether or not it succeeded. Otherwise, other pending edits go through
        // autoSavePending and the item opens without waiting.
        if (this.adapter.hasPendingItem(item.getItemId())) {
            Requester.request(this.adapter.buildSaveObservable()).subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                @Override
                public void dispose(int code, @Nullable Object data) {
                    super.dispose(code, data);
                    openItem(item);
                }
            }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            this.adapter.autoSavePending();
            openItem(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is a child list and 1 a detail screen. On OK this level reloads and marks
        // its own result OK, so each parent level also reloads when this one returns.
        if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            setResult(RESULT_OK);
            loadItems();
        }
    }

    private void openItem(QualityInspectionItemEntity item) {
        if (item.getHasChild()) {
            Intent intent = new Intent(context, GF_QualityInspectionItemActivity.class);
            intent.putExtra("pid", item.getItemId());
            intent.putExtra("qualityInspectionId", inspectionId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 2);
        } else {
            Intent intent = new Intent(context, GF_QualityInspectionItemDetailActivity.class);
            // The whole current sibling list is sent as groupData, along with the tapped item.
            intent.putParcelableArrayListExtra("groupData", (ArrayList) adapter.getData());
            intent.putExtra("data", item);
            intent.putExtra("qualityInspectionId", inspectionId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, 1);
        }
    }


    private void onRefresh(RefreshLayout refreshLayout) {
        saveAndReload();
    }

    /**
     * Works on a copy of the response. Only a "1" code with non-null data has its entities
     * retagged; any other response is returned as an unchanged copy.
     */
    private Response<List<QualityInspectionItemEntity>> mapResponse(Response response) throws Throwable {
        Response copyResponse = response.copy();
        if ("1".equals(response.getCode()) && response.getData() != null) {
            List<QualityInspectionItemEntity> entities = (List<QualityInspectionItemEntity>) response.getData();
            markShortConclusions(entities);
            copyResponse.setData(entities);
        }
        return copyResponse;
    }

    /**
     * Example: a type "0" item with conclusions "OK" and "NG" joins to "OKNG", length 4 with no
     * character above 255, so it becomes type "4". "合格" plus "不合格" gives 5 characters, all above
     * 255, counted as 10, so it also becomes "4"; seven such characters count as 14 and stay "0".
     * Items with no conclusions or with more than three are left unchanged.
     */
    private void markShortConclusions(List<QualityInspectionItemEntity> entities) {
        for (QualityInspectionItemEntity entity : entities) {
            if ("0".equals(entity.getConclusionType())) {
                List<QualityInspectionItemEntity.OptListConclusionEntity> conclusions = entity.getOptListConclusion();
                StringBuilder sb = new StringBuilder();
                
                if (conclusions != null && conclusions.size() > 0 && conclusions.size() <= 3) {
                    // 合并所有 conclusionName
                    for (QualityInspectionItemEntity.OptListConclusionEntity conclusion : conclusions) {
                        sb.append(conclusion.getConclusionName());
                    }
                    
                    if (!TextUtils.isEmpty(sb.toString())) {
                        // 计算字符长度：大于0xFF的字符算2个，其余算1个
                        int charLength = sb.length();
                        for (int i = 0; i < sb.length(); i++) {
                            char c = sb.charAt(i);
                            if (c > 255) {
                                charLength++;
                            }
                        }
                        
                        // 如果总长度小于等于12个字符，结论类型改为"4"
                        if (charLength <= 12) {
                            entity.setConclusionType("4");
                        }
                    }
                }
            }
        }
    }

    private void loadItems() {
        Api.getApi1()
                .getQualityInspectionListItems(UserUtils.getKey(),
                        parentId, inspectionId, null, null)
                .map(this::mapResponse)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(
                        new ResponseObserver<List<QualityInspectionItemEntity>>(this, getString(R.string.response_error)) {
                            @Override
                            public void dispose(int code, @Nullable Response<List<QualityInspectionItemEntity>> response) {
                                super.dispose(code, response);
                                if (code < 1) {
                                    return;
                                }
                                // A non-null response with null data is passed to setList as it
                                // is.
                                if (response == null) {
                                    return;
                                }
                                adapter.setList(response.getData());
                            }
                        }.setLoadingView(refreshLayout)
                );
    }

    private void exitPage() {
        // With nothing to save, the page closes without setting a result; a successful save sets
        // RESULT_OK so the parent reloads.
        if (!adapter.hasPending()) {
            closeAct();
        } else {
            adapter.subscribeSave(new ResponseObserver<Object>(this) {
                @Override
                public void dispose(int code, @Nullable Response<Object> response) {
                    super.dispose(code, response);
                    if (code < 1) {
                        // On failure the dialog either exits and loses the edits, or calls
                        // exitPage again to retry the save.
                        showUnsavedDialog();
                    } else {
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }
            }.setLoadingView(getString(R.string.saving)));
        }
    }

    private void saveAndReload() {
        // Refresh always ends in loadItems; the save result is only logged, so the list reloads
        // even when the save failed.
        if (!adapter.hasPending()) {
            loadItems();
        } else {
            adapter.subscribeSave(new ResponseObserver<Object>(this) {
                @Override
                public void dispose(int code, @Nullable Response<Object> response) {
                    LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果："
                            + (code < 1 ? "false" : "success"));
                    loadItems();
                }
            }.setLoadingView(refreshLayout).setCloseLoadingStrategy(0));
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same save-before-exit path as the title bar's back button.
        exitPage();
    }

    private void showUnsavedDialog() {
        DialogUtils.showMsgDialog(context, getString(R.string.some_conclusion_save_failed_hint),
                getString(R.string.immediate_exit_label), getString(R.string.continue_save_label), new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        closeAct();
                    }

                    @Override
                    public void onRightClick() {
                        exitPage();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_quality_inspection_item;
    }
}
