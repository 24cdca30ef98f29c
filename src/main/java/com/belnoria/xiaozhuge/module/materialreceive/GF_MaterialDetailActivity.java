/*
 * Shows one material's header, with its name, number, requested quantity and recycled quantity,
 * from the material_data parcel. It then loads the material's preparation detail rows from the
 * server into a list. Each row receives the screen's isScan flag before it is shown. Tapping a
 * row's binding area opens GF_MaterialBarCodeActivity read-only with that row's labels. The
 * adapter is created in initData, and initEvent attaches its click listener, so initData must run
 * before initEvent.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.materialreceive.adapter.MaterialDetailAndForPrepareAdapter;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialDetailAndForPrepareEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.TaskOfMaterialInfoEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/** 物料详情 */
public class GF_MaterialDetailActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private AdapterView recyclerView;
    private TextView nameView;
    private TextView noView;
    private TextView numView;
    private TextView receivedNumView;
    private LinearLayout receivedNumLayout;
    private MaterialDetailAndForPrepareAdapter adapter;
    private TaskOfMaterialInfoEntity.MaterialInfoVOSEntity materialInfo;
    private String materialId;
    private boolean scanMode;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_material_detail;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        // The material_data extra must be present, because its getters are called without a null
        // check.
        if (getIntent() != null) {
            materialInfo =
                    getIntent()
                            .getParcelableExtra("material_data");
            materialId = getIntent().getStringExtra("material_Id");
            scanMode = getIntent().getBooleanExtra("isScan", false);
            nameView.setText(materialInfo.getMaterialName());
            noView.setText(materialInfo.getMaterialNo());
            // The quantity and unit are joined with a space, so an amount of 5 with a unit of kg
            // shows as "5 kg".
            numView.setText(materialInfo.getApplyReceiveNum() + " " + materialInfo.getUnit());
            // The recycled text is set in every case, but its row is shown only under the
            // condition below.
            receivedNumView.setText(materialInfo.getRecycleNum() + " " + materialInfo.getUnit());
            // Both conditions must hold: a status of "1" with an empty recycled number still hides
            // the row.
            if ("1".equals(materialInfo.getRecycleStat())&&!TextUtils.isEmpty(materialInfo.getRecycleNum())) {
                receivedNumLayout.setVisibility(View.VISIBLE);
            } else {
                receivedNumLayout.setVisibility(View.GONE);
            }
            // If getIntent() were null, no adapter would exist, and initEvent would fail on it.
            adapter = new MaterialDetailAndForPrepareAdapter(false);
            recyclerView.setAdapter(adapter);
            loadPrepareDetails();
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        nameView = findViewById(R.id.tv_name);
        noView = findViewById(R.id.tv_no);
        numView = findViewById(R.id.tv_num);
        receivedNumView = findViewById(R.id.tv_rc_num);
        receivedNumLayout = findViewById(R.id.ll_rc_num);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        adapter.setOnItemChildClickListener(this::onChildClick);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Only taps on the binding area are handled, and other child views are ignored.
     */
    private void onChildClick(BaseQuickAdapter adapter, View view, int position) {
        MaterialDetailAndForPrepareEntity item =
                this.adapter.getData().get(position);
        int id = view.getId();
        if (id == R.id.ll_binding) {
            Intent intent = new Intent(this, GF_MaterialBarCodeActivity.class);
            // The cast expects getMaterialLabelList to return an ArrayList at run time. Any other
            // List type would throw a ClassCastException here.
            intent.putParcelableArrayListExtra(
                    "data", (ArrayList<? extends Parcelable>) item.getMaterialLabelList());
            // With canEdit false the barcode screen hides its scan and save controls. It is also
            // started without waiting for a result, so nothing reloads here afterwards.
            intent.putExtra("canEdit", false);
            startActWithIntent(intent);
        }
    }

    /** 加载备料单详情 */
    private void loadPrepareDetails() {
        // The request is keyed by the material_Id extra and by the id inside the material parcel.
        Api.getApi1()
                .getMaterialPrepareDetails(
                        UserUtils.getKey(), materialId, materialInfo.getMaterialId())
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                        new ResponseObserver<List<MaterialDetailAndForPrepareEntity>>(
                                this, getString(R.string.response_error)) {
                            @Override
                            public void dispose(
                                    int resultCode,
                                    @Nullable List<MaterialDetailAndForPrepareEntity> data) {
                                // On failure the list keeps whatever it showed before.
                                if (resultCode < 1) {
                                    return;
                                }

                                // Each row gets the screen's scan flag before the list is handed
                                // to the adapter. A null list is passed to setList unchanged.
                                if (data != null) {
                                    for (MaterialDetailAndForPrepareEntity materialDetailAndForPrepareEntity :
                                            data) {
                                        materialDetailAndForPrepareEntity.setScan(scanMode);
                                    }
                                }
                                adapter.setList(data);
                            }
                        }.setLoadingView(getString(R.string.please_wait)));
    }
}
