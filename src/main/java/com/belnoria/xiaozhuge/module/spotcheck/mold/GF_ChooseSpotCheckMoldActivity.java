/*
 * Shows the molds passed in the "data" extra and returns the one the user taps to the screen that
 * opened it, in the "moldId" and "moldName" extras with RESULT_OK. Going back closes the screen
 * without setting a result.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.MoldListForDeviceResult;
import com.belnoria.xiaozhuge.module.spotcheck.mold.adapter.SpotCheckMoldAdapter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_ChooseSpotCheckMoldActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private SpotCheckMoldAdapter moldAdapter;

    private void onBackClick(View view) {
        closeAct();
    }

    @Override
    public void initData() {
        final ArrayList<MoldListForDeviceResult> data =
                getIntent().getParcelableArrayListExtra("data");
        // The list gets its layout manager here, in initData, together with its adapter, instead
        // of in initView.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        moldAdapter = new SpotCheckMoldAdapter(data);
        recyclerView.setAdapter(moldAdapter);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        moldAdapter.setOnItemClickListener(this::onMoldItemClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        recyclerView = findViewById(R.id.rv);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_spot_check_mold;
    }

    /**
     * The tapped row's mold is returned and the screen closes at once, so only one mold can be
     * chosen.
     */
    private void onMoldItemClick(BaseQuickAdapter adapter, View view, int position) {
        MoldListForDeviceResult result = moldAdapter.getData().get(position);
        Intent intent = new Intent();
        intent.putExtra("moldId", result.getMoldId());
        intent.putExtra("moldName", result.getMoldName());
        setResult(RESULT_OK, intent);
        closeAct();
    }
}
