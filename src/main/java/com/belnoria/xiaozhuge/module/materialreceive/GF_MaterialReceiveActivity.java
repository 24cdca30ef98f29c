/*
 * Hosts the material receive screen: it adds a GF_MaterialReceiveFragment to the fl container and
 * closes when the title bar's left button is tapped.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * Description：物料领用
 */
public class GF_MaterialReceiveActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_material_receive;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
    }

    @Override
    public void initData() {

        // initData creates a new fragment and adds it to the fl container in one committed
        // transaction.
        FragmentManager fm = getSupportFragmentManager();
        GF_MaterialReceiveFragment fragment = GF_MaterialReceiveFragment.newInstance();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fl, fragment);
        ft.commit();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        closeAct();
    }
}
