/*
 * Hosts one GF_IncomingCheckFragment inside the R.id.fl container, and the title bar's left button
 * closes the screen. initView must run before initEvent, which uses the title bar it finds.
 */
package com.belnoria.xiaozhuge.module.incomingcheck;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 到货检验
 */
public class GF_IncomingCheckActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_incoming_check;
    }

    /**
     * The fragment is added with commit, so it appears asynchronously once the transaction runs.
     */
    @Override
    public void initData() {
        FragmentManager fm = getSupportFragmentManager();
        GF_IncomingCheckFragment checkFragment = GF_IncomingCheckFragment.newInstance();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fl, checkFragment);
        transaction.commit();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
    }

    private void onBackClick(View v) {
        closeAct();
    }

}
