/*
 * Shows the receive and recycle figures of one material and the labelled entries prepared for it.
 * initData reads the material, a record id and a scan flag from the intent, then fills the header
 * views, hides the recycle and location rows where they do not apply, and marks short counts in
 * red. It then creates the adapter and calls loadDetails, which fetches the entries and hands them
 * to that adapter. initEvent registers its listener on the adapter, so it needs initData to have
 * run first.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.layout.combination.AdapterView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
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

public class GF_MaterialDetailForPrepareActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private AdapterView recyclerView;
    private TextView nameView;
    private TextView materialNoView;
    private TextView applyNumView;
    private TextView recycleNumView;
    private TextView actualReceiveNumView;
    private TextView actualRecycleNumView;
    private TextView locationView;
    private LinearLayout recycleNumLayout;
    private LinearLayout recycleBlLayout;
    private LinearLayout locationLayout;
    private TextView unitView;
    private TextView recycleUnitView;

    /**
     * Parcelable material passed in under "material_data"; it supplies every header value and the
     * second id sent by loadDetails.
     */
    private TaskOfMaterialInfoEntity.MaterialInfoVOSEntity materialInfo;
    /**
     * Record id from the "material_Id" extra; it is sent with the material's own id when loading
     * details.
     */
    private String materialId;
    /**
     * Copied onto each loaded entry so the adapter receives it per item.
     */
    private boolean scan;
    private MaterialDetailAndForPrepareAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_material_detail_for_prepare;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        nameView = findViewById(R.id.tv_name);
        materialNoView = findViewById(R.id.tv_no);
        applyNumView = findViewById(R.id.tv_num);
        recycleNumView = findViewById(R.id.tv_rc_num);
        recycleNumLayout = findViewById(R.id.ll_rc_num);
        actualReceiveNumView = findViewById(R.id.tv_bl_num);
        actualRecycleNumView = findViewById(R.id.tv_hs_bl_num);
        locationView = findViewById(R.id.tv_loc);
        recycleBlLayout = findViewById(R.id.ll_rc_bl_num);
        locationLayout = findViewById(R.id.ll_loc);
        unitView = findViewById(R.id.tv_bl_unit);
        recycleUnitView = findViewById(R.id.tv_hs_bl_unit);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        if (getIntent() != null) {
            materialInfo = getIntent().getParcelableExtra("material_data");
            materialId = getIntent().getStringExtra("material_Id");
            scan = getIntent().getBooleanExtra("isScan", false);
        } else {
            return;
        }
        nameView.setText(materialInfo.getMaterialName());
        materialNoView.setText(materialInfo.getMaterialNo());
        // Number and unit share one view, so a requested amount of "12" with unit "pcs" reads "12
        // pcs".
        applyNumView.setText(materialInfo.getApplyReceiveNum() + " " + materialInfo.getUnit());
        recycleNumView.setText(materialInfo.getRecycleNum() + " " + materialInfo.getUnit());
        // Both recycle rows are shown only when the recycle stat string equals "1"; any other
        // value, including null, hides them.
        if (("1").equals(materialInfo.getRecycleStat())) {
            recycleNumLayout.setVisibility(View.VISIBLE);
            recycleBlLayout.setVisibility(View.VISIBLE);
        } else {
            recycleNumLayout.setVisibility(View.GONE);
            recycleBlLayout.setVisibility(View.GONE);
        }
        // The actual amounts get only a trailing space, because their units go in the separate
        // unitView and recycleUnitView.
        actualReceiveNumView.setText(materialInfo.getActualReceiveNum() + " ");
        actualRecycleNumView.setText(materialInfo.getActualRecycleNum() + " ");

        unitView.setText(materialInfo.getUnit());
        recycleUnitView.setText(materialInfo.getUnit());

        locationView.setText(materialInfo.getLocation());
        // The location row is hidden when the location is null or empty.
        locationLayout.setVisibility(TextUtils.isEmpty(materialInfo.getLocation()) ? View.GONE : View.VISIBLE);
        // 实收数量小于申请数量 显示红色提醒用户
        if (!TextUtils.isEmpty(materialInfo.getActualReceiveNum())
                && !TextUtils.isEmpty(materialInfo.getApplyReceiveNum())
                && Float.parseFloat(materialInfo.getActualReceiveNum()) < Float.parseFloat(materialInfo.getApplyReceiveNum())) {
            actualReceiveNumView.setTextColor(ResourceUtils.getColor(R.color.bg_color_red));
        }
        // 回收实际数量小于可回收数量 显示红色提醒用户
        if (!TextUtils.isEmpty(materialInfo.getActualRecycleNum())
                && !TextUtils.isEmpty(materialInfo.getRecycleNum())
                && Float.parseFloat(materialInfo.getActualRecycleNum()) < Float.parseFloat(materialInfo.getRecycleNum())) {
            actualRecycleNumView.setTextColor(ResourceUtils.getColor(R.color.bg_color_red));
        }

        adapter = new MaterialDetailAndForPrepareAdapter(true);
        recyclerView.setAdapter(adapter);
        // Loading starts only after the adapter is attached, because the response callback writes
        // into it.
        loadDetails();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        // The lambda parameter named adapter shadows the field, so the item is read through
        // this.adapter.
        adapter.setOnItemChildClickListener((adapter, view, i) -> {
            MaterialDetailAndForPrepareEntity item = this.adapter.getData().get(i);
            // Only taps on the binding child open the barcode screen; other child clicks do
            // nothing.
            if (view.getId() == R.id.ll_binding) {
                //跳转二维码
                Intent intent = new Intent(this, GF_MaterialBarCodeActivity.class);
                // putParcelableArrayListExtra takes an ArrayList, so the label list is cast to
                // that type.
                ArrayList labelList = (ArrayList) item.getMaterialLabelList();
                intent.putParcelableArrayListExtra("data", labelList);
                // Opens the barcode screen read-only.
                intent.putExtra("canEdit", false);
                startActWithIntent(intent);
            }
        });
    }

    private void onBackClicked(View view) {
        closeAct();
    }

    private void loadDetails() {
        // Sends the user key, the record id from the intent and the material's own id.
        Api.getApi1().getMaterialPrepareDetails(UserUtils.getKey(), materialId, materialInfo.getMaterialId())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MaterialDetailAndForPrepareEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable List<MaterialDetailAndForPrepareEntity> data) {
                        // When the result code is below 1 the list is left unchanged.
                        if (resultCode < 1) {
                            return;
                        }
                        if (data != null) {
                            // The scan flag is set on each entry before the list is handed to the
                            // adapter, so rows render with it.
                            for (MaterialDetailAndForPrepareEntity datum : data) {
                                datum.setScan(scan);
                            }
                        }
                        adapter.setList(data);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }
}
