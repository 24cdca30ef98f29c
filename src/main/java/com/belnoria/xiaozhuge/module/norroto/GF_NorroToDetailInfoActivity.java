/*
 * Shows one returned material picked from the user detail list: its name, number, actual return
 * quantity with unit, and a per-task breakdown in a list. initView binds the views, initData reads
 * the Parcelable extra "material_return_data" placed by GF_NorroToDetailForUserFragment, and the
 * title bar's left area closes the screen.
 */
package com.belnoria.xiaozhuge.module.norroto;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.layout.combination.AdapterView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.norroto.adapter.MaterialDetailRtInfoListAdapter;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToDetailEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 退料物料信息
 */
public class GF_NorroToDetailInfoActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private TextView materialNameView;
    private TextView materialNoView;
    private TextView returnNumView;
    private AdapterView recyclerView;

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        if (getIntent() != null) {
            // The extra is the MaterialInfoEntity row passed on item click in the user detail
            // fragment, and every field below is read from it.
            NorroToDetailEntity.MaterialInfoEntity materialInfoEntity = getIntent().getParcelableExtra("material_return_data");
            materialNameView.setText(materialInfoEntity.getMaterialName());
            materialNoView.setText(materialInfoEntity.getMaterialNo());
            // Quantity and unit are joined with one space, so 3 with unit "pcs" gives "3 pcs"; the
            // lint suppression above covers this concatenated text.
            returnNumView.setText(materialInfoEntity.getActualReturnNum() + " " + materialInfoEntity.getUnit());

            MaterialDetailRtInfoListAdapter infoListAdapter = new MaterialDetailRtInfoListAdapter();
            recyclerView.setAdapter(infoListAdapter);
            // The adapter is attached before its list is set, and the list holds this material's
            // task info.
            infoListAdapter.setList(materialInfoEntity.getTaskInfo());
        }
    }

    @Override
    public void initEvent() {
        // titleBar is bound in initView, which this relies on having run first.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        closeAct();
    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        materialNameView = findViewById(R.id.tv_material_name);
        materialNoView = findViewById(R.id.tv_material_no);
        returnNumView = findViewById(R.id.tv_return_num);
        recyclerView = findViewById(R.id.rv);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_material_return_detail_info;
    }


}
