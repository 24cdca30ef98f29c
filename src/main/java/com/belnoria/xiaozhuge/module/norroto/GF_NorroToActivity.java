/*
 * Hosts the material-return screen. initData adds one GF_NorroToFragment into the layout's R.id.fl
 * container, and the title bar's left area closes the activity.
 */
package com.belnoria.xiaozhuge.module.norroto;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * @anno 退料
 */
public class GF_NorroToActivity extends BaseOrientationActivity {


    private TitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_material_return;
    }

    @Override
    public void initData() {
        //添加fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        GF_NorroToFragment fromBuyingFragment = GF_NorroToFragment.newInstance();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add() places the fragment on top of whatever R.id.fl already holds, and commit()
        // schedules the transaction instead of running it at once.
        transaction.add(R.id.fl, fromBuyingFragment);
        transaction.commit();
    }

    @Override
    public void initEvent() {
        // titleBar is assigned in initView, so initView must have run before this.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
    }


}
