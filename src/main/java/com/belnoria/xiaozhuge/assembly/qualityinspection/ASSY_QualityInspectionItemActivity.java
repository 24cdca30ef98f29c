/*
 * Shows one level of quality-inspection items for a parent id and lets the user edit conclusions
 * through the adapter. From there it drills down either into another instance of itself or into a
 * detail screen. Items are fetched with the pid and qualityInspectionId from the launching intent,
 * and mapResponse relabels short choice conclusions before the adapter receives them. Edits the
 * adapter holds as pending are saved before an item is opened, before a pull-to-refresh reload and
 * before the screen is left. A RESULT_OK from a child screen, or a successful save on exit,
 * becomes this screen's own RESULT_OK, so each parent level reloads as well.
 */
package com.belnoria.xiaozhuge.assembly.qualityinspection;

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

public class ASSY_QualityInspectionItemActivity extends BaseOrientationActivity{

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private QualityInspectionItemListAdapter adapter;

    private String pid;
    private String qualityInspectionId;
    /**
     * Read from the intent with a default of 1; the value 3 makes the list read-only, and the
     * value is forwarded unchanged to every child screen.
     */
    private int checkStatus;

    /**
     * Rewrites conclusion type "0" to "4" when the item has one to three options whose joined
     * names fit in 12 width units, with each character above code 255 counting as two. For
     * example, the names "OK", "NG" and "NA" join to 6 characters, none above 255, so the length
     * is 6 and the type becomes "4". Three four-character Chinese names give 12 characters counted
     * as 24, so the type stays "0".
     */
    private void updateConclusionTypes(List<QualityInspectionItemEntity> entities) {
        for (QualityInspectionItemEntity entity : entities) {
            if ("0".equals(entity.getConclusionType())) {
                List<QualityInspectionItemEntity.OptListConclusionEntity> conclusionEntities = entity.getOptListConclusion();
                StringBuilder conclusionStr = new StringBuilder();
                // A null list, an empty list or more than three options leaves the type unchanged.
                if (conclusionEntities != null && conclusionEntities.size() > 0 && conclusionEntities.size() <= 3) {
                    for (QualityInspectionItemEntity.OptListConclusionEntity conclusionEntity : conclusionEntities) {
                        conclusionStr.append(conclusionEntity.getConclusionName());
                    }
                    // When the joined names are empty, the type is left as it is.
                    if (!TextUtils.isEmpty(conclusionStr.toString())) {
                        int length = conclusionStr.length();
                        for (int i = 0; i < conclusionStr.length(); i++) {
                            if (conclusionStr.charAt(i) > 255) {
                                length++;
                            }
                        }
                        if (length <= 12) {
                            entity.setConclusionType("4");
                        }
                    }
                }
            }
        }
    }

    private void openItem(QualityInspectionItemEntity entity) {
        // Items with children open a nested copy of this screen keyed by the item's id, so the
        // hierarchy is walked one level at a time.
        if (entity.getHasChild()) {
            Intent intent = new Intent(context, ASSY_QualityInspectionItemActivity.class);
            intent.putExtra("pid", entity.getItemId());
            intent.putExtra("qualityInspectionId", qualityInspectionId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, REQ_CODE_NEXT_LEVEL_ITEM);
        } else {
            Intent intent = new Intent(context, ASSY_QualityInspectionItemDetailActivity.class);
            // The detail screen receives the whole current list as groupData alongside the tapped
            // entity; the cast assumes the adapter's data is an ArrayList.
            intent.putParcelableArrayListExtra("groupData", (ArrayList<QualityInspectionItemEntity>) adapter.getData());
            intent.putExtra("data", entity);
            intent.putExtra("qualityInspectionId", qualityInspectionId);
            intent.putExtra("checkStatus", checkStatus);
            startActWithIntentForResult(intent, REQ_CODE_ITEM_DETAIL);
        }
    }
    /**
     * 返回事件
     * @param v
     */
    private void onBackClicked(View v) {
        saveAndExit();
    }

    /**
     * Item点击事件
     * @param adapter
     * @param view
     * @param position
     */
    private void onItemClicked(BaseQuickAdapter adapter, View view, int position){
        // this.adapter is needed because the parameter named adapter shadows the field.
        QualityInspectionItemEntity entity = this.adapter.getData().get(position);
        // Only a pending edit on the tapped item forces a blocking save first, and openItem then
        // runs whatever the save result, since dispose does not check what.
        if (this.adapter.hasPendingItem(entity.getItemId())) {
            // 有未保存的编辑内容，需要先保存
            Requester.request(this.adapter.buildSaveObservable()).subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                @Override
                public void dispose(int what, @Nullable Object o) {
                    super.dispose(what, o);
                    openItem(entity);
                }
            }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            // 没有该项未保存的编辑内容，直接打开明细项
            this.adapter.autoSavePending();
            openItem(entity);
        }
    }

    /**
     * 刷新
     * @param refreshLayout
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        saveConclusions();
    }


    private Response<List<QualityInspectionItemEntity>> mapResponse(Response response) throws Throwable {
        // Only a response with code "1" and non-null data has its entities relabeled before they
        // are set on the copy; an exception thrown here ends the stream with an error.
        Response newResponse = response.copy();
        if ("1".equals(response.getCode())) {
            if (response.getData() != null) {
                List<QualityInspectionItemEntity> entities = (List<QualityInspectionItemEntity>) response.getData();
                updateConclusionTypes(entities);
                newResponse.setData(entities);
            }
        }
        return newResponse;
    }

    /**
     * 加载子集列表数据
     */
    private void loadItems() {
        // mapResponse runs inside the chain, so the relabeling is already done when dispose
        // receives the list.
        Api.getApi1().getQualityInspectionListItems(UserUtils.getKey(), pid, qualityInspectionId, null, null)
                .map(this::mapResponse)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new ResponseObserver<List<QualityInspectionItemEntity>>(this, getString(com.belnoria.xiaozhuge.R.string.response_error)) {
                    @Override
                    public void dispose(int what, @Nullable Response<List<QualityInspectionItemEntity>> response) {
                        super.dispose(what, response);
                        // A failed request or a null response leaves the current list on screen.
                        if (what < 1) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        // The fetched list replaces the adapter's previous contents.
                        adapter.setList(response.getData());
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * 保存未保存的结论并退出
     */
    private void saveAndExit() {
        // With nothing pending, the screen closes without setting a result here; RESULT_OK is
        // present only if onActivityResult set it earlier.
        if (!adapter.hasPending()) {
            closeAct();
            return;
        }
        adapter.subscribeSave(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int what, @Nullable Response<Object> objectResponse) {
                super.dispose(what, objectResponse);
                // On failure the screen stays open, and the dialog lets the user choose between
                // leaving and retrying.
                if (what < 1) {
                    showSaveFailedDialog();
                } else {
                    setResult(RESULT_OK);
                    closeAct();
                }
            }
        }.setLoadingView(getString(com.belnoria.xiaozhuge.R.string.saving)));
    }

    /**
     * 保存当前页已有结果的项点检结论，并在保存结果中标识以刷新列表显示结论结果
     */
    private void saveConclusions() {
        if (!adapter.hasPending()) {
            loadItems();
            return;
        }
        // Unlike saveAndExit, this path reloads whatever the save result was; the outcome is only
        // logged.
        adapter.subscribeSave(new ResponseObserver<Object>(this) {
            @Override
            public void dispose(int what, @Nullable Response<Object> response) {
                LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果：" + (what < 1 ? "false" : "success"));
                loadItems();
            }
        }.setLoadingView(refreshLayout).setCloseLoadingStrategy(0));
    }

    private void showSaveFailedDialog() {
        DialogUtils.showMsgDialog(context,
                getString(com.belnoria.xiaozhuge.R.string.some_conclusion_save_failed_hint),
                getString(com.belnoria.xiaozhuge.R.string.immediate_exit_label),
                getString(com.belnoria.xiaozhuge.R.string.continue_save_label),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        // Leaves without a further save attempt and without setting a result here.
                        closeAct();
                    }

                    @Override
                    public void onRightClick() {
                        // Retries the whole save, which can show this dialog again on another
                        // failure.
                        saveAndExit();
                    }
                });
    }


    @Override
    public void initData() {
        pid = getIntent().getStringExtra("pid");
        qualityInspectionId = getIntent().getStringExtra("qualityInspectionId");
        checkStatus = getIntent().getIntExtra("checkStatus", 1);
        // Starts with no data; loadItems fills it at the end of this method.
        adapter = new QualityInspectionItemListAdapter(this, null, false);
        // recyclerView serves as the empty view's parent and receives the adapter, so initView
        // must have assigned it before this runs.
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        adapter.setEditable(checkStatus != 3);
        recyclerView.setAdapter(adapter);
        loadItems();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        adapter.setOnItemClickListener(this::onItemClicked);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(com.belnoria.xiaozhuge.R.id.titleBar);
        refreshLayout = findViewById(com.belnoria.xiaozhuge.R.id.refresh);
        recyclerView = findViewById(com.belnoria.xiaozhuge.R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_ITEM_DETAIL: // 明细项
                case REQ_CODE_NEXT_LEVEL_ITEM: // 下级明细项
                    // 下级明细项/明细项有更新时，刷新列表界面数据
                    setResult(RESULT_OK);
                    loadItems();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the screen directly; saveAndExit
        // decides when to close.
        saveAndExit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_quality_inspection_item;
    }

    /**
     * Request codes for drilling into a child level or a detail screen; onActivityResult handles
     * both the same way.
     */
    private static final int REQ_CODE_NEXT_LEVEL_ITEM = 2; // 下级明细项
    private static final int REQ_CODE_ITEM_DETAIL = 1; // 明细项
}
