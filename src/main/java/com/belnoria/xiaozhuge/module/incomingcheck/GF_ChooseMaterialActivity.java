/*
 * Lets the user pick materials from a server-loaded list and hands the choice back to the caller
 * as an activity result. The int extra "tag_for_who" selects the list query, and in single-select
 * mode it also selects the server check that must pass before the activity returns. In
 * multi-select mode, taps toggle rows in chosenList, which starts from the caller's "chosenData"
 * extra and is re-applied after every load, and the title bar's right button returns that list.
 * Search text filters through the adapter, and pull-to-refresh reloads. initView must run before
 * initData, and initData before initEvent, because each one uses fields the earlier one sets.
 */
package com.belnoria.xiaozhuge.module.incomingcheck;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.incomingcheck.adapter.ChooseMaterialAdapter;
import com.belnoria.xiaozhuge.module.incomingcheck.model.ChooseMaterialEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_ChooseMaterialActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    private GExtendEditText searchEdit;

    private GSmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private ChooseMaterialAdapter adapter;

    /**
     * Chooses the endpoints: 1 uses the full material list and checkMaterial, 0 uses the list by
     * taskNo and produceId with judgeMaterial, and 2 uses the list by taskNo alone with no check
     * call. It defaults to 1 when the extra is absent.
     */
    private int tagForWho;

    /**
     * Read only by the tag-0 list query and may be null.
     */
    private String produceId;

    /**
     * Sent by the tag-0 and tag-2 list queries and may be null.
     */
    private String taskNo;

    /**
     * 是否多选
     */
    private boolean multiple = false;

    /**
     * 已选数据
     */
    private ArrayList<ChooseMaterialEntity> chosenList;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_material;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            tagForWho = getIntent().getIntExtra("tag_for_who", 1);
            produceId = getIntent().getStringExtra("produceId");
            taskNo = getIntent().getStringExtra("taskNo");
            multiple = getIntent().getBooleanExtra("isMultiple", false);
            chosenList = getIntent().getParcelableArrayListExtra("chosenData");
        }
        // Keeps chosenList non-null, so toggling rows and markChosen work even when the caller
        // passed no prior selection.
        if (chosenList == null) {
            chosenList = new ArrayList<>();
        }
        adapter = new ChooseMaterialAdapter(null, multiple);
        adapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        recyclerView.setAdapter(adapter);

        // The confirm button appears only in multi-select mode, because a single-select tap
        // returns directly through selectMaterial.
        titleBar.getLlRight().setVisibility(multiple ? View.VISIBLE : View.GONE);
        loadMaterials();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onConfirmClick);
        adapter.setOnItemClickListener(this::onItemClick);
        // Every text change re-filters the loaded rows, and a null Editable is ignored.
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    adapter.search(s.toString());
                }
            }
        });
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        searchEdit = ((RelativeLayout) findViewById(R.id.rl_search)).findViewById(R.id.et_search);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);

        // Only pull-to-refresh stays enabled, because none of the material queries takes a page
        // parameter.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Returns the whole selection, including entries seeded from the caller and not deselected.
     */
    private void onConfirmClick(View v) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("chosenData", chosenList);
        setResult(RESULT_OK, intent);
        closeAct();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ChooseMaterialEntity data = this.adapter.getData().get(position);
        if (multiple) {
            // Flips the flag on the row's own entity and redraws just that row before chosenList
            // is synced.
            data.setChosen(!data.isChosen());
            this.adapter.notifyItemChanged(position);
            if (!data.isChosen()) {
                // Deselection removes the first chosenList entry whose materialId equals the
                // row's, so an entry need not be the same object as the row to be dropped.
                for (int i = 0; i < chosenList.size(); i++) {
                    if (StringUtils.equalsWithEmptyResult(chosenList.get(i).getMaterialId(), data.getMaterialId(), true)) {
                        chosenList.remove(i);
                        break;
                    }
                }
            } else {
                chosenList.add(data);
            }
            // Re-applies chosen marks across the adapter data after chosenList changes.
            this.adapter.markChosen(chosenList);
        } else {
            selectMaterial(data);
        }
    }

    private void onRefresh(RefreshLayout l) {
        loadMaterials();
    }

    /**
     * Asks the server to approve the tapped material. Only when the response code is 1 or more
     * does it return its name, id, unit and the entity itself, plus materialNo for tag 0, then
     * close. Any tag other than 1 or 0 makes a tap do nothing.
     */
    private void selectMaterial(ChooseMaterialEntity data) {
        if (tagForWho == 1) {
            Api.getApi1().checkMaterial(UserUtils.getKey(), data.getMaterialId())
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<Object>(this,
                            ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int code, @Nullable Object data1) {
                            super.dispose(code, data1);
                            // A code below 1 counts as failure, so the activity stays open and no
                            // result is set.
                            if (code < 1) {
                                return;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("materialName", data.getMaterialName());
                            intent.putExtra("materialId", data.getMaterialId());
                            intent.putExtra("unit", data.getUnit());
                            // Casting to Parcelable selects the single-Parcelable putExtra
                            // overload, so the key "chosenData" holds one entity here but an
                            // ArrayList in the multi-select result.
                            intent.putExtra("chosenData", (Parcelable) data);
                            setResult(RESULT_OK, intent);
                            closeAct();
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else if (tagForWho == 0) {
            Api.getApi1().judgeMaterial(UserUtils.getKey(), data.getMaterialId())
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<Object>(this,
                            ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int code, @Nullable Object data1) {
                            super.dispose(code, data1);
                            if (code < 1) {
                                return;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("materialName", data.getMaterialName());
                            intent.putExtra("materialId", data.getMaterialId());
                            intent.putExtra("materialNo", data.getMaterialNo());
                            intent.putExtra("unit", data.getUnit());
                            intent.putExtra("chosenData", (Parcelable) data);
                            setResult(RESULT_OK, intent);
                            closeAct();
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        }
    }

    /**
     * Fetches the row set for the current tagForWho. Every branch hands a successful response
     * (code 1 or more) to updateMaterialList, and refreshLayout serves as each request's loading
     * view. Any tag outside 0–2 issues no request.
     */
    private void loadMaterials() {
        if (tagForWho == 1) {
            Api.getApi1().findMaterialList(UserUtils.getKey())
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<ChooseMaterialEntity>>(this,
                            ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int code, @Nullable List<ChooseMaterialEntity> data) {
                            super.dispose(code, data);
                            if (code < 1) {
                                return;
                            }
                            updateMaterialList(data);
                        }
                    }.setLoadingView(refreshLayout));
        } else if (tagForWho == 0) {
            Api.getApi1().findMaterialByProduce(UserUtils.getKey(), taskNo, produceId)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<ChooseMaterialEntity>>(this,
                            ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int code, @Nullable List<ChooseMaterialEntity> data) {
                            super.dispose(code, data);
                            if (code < 1) {
                                return;
                            }
                            updateMaterialList(data);
                        }
                    }.setLoadingView(refreshLayout));
        } else if (tagForWho == 2) {
            //通过taskNo获取物料
            Api.getApi1().findTaskMaterialInfo(UserUtils.getKey(), taskNo)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseObserver<List<ChooseMaterialEntity>>(this,
                            ResourceUtils.getResponseErrorText()) {
                        @Override
                        public void dispose(int code, @Nullable List<ChooseMaterialEntity> data) {
                            super.dispose(code, data);
                            if (code < 1) {
                                return;
                            }
                            updateMaterialList(data);
                        }
                    }.setLoadingView(refreshLayout));
        }
    }

    /**
     * Sets the full data first, then marks chosen entries on the new rows, then re-runs the
     * current search over them, in that order, so a refresh keeps both the selection marks and the
     * filter.
     */
    private void updateMaterialList(List<ChooseMaterialEntity> data) {
        adapter.setAllData(data);
        adapter.markChosen(chosenList);
        adapter.reSearch();
    }
}
