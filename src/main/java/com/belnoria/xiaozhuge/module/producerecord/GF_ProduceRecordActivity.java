/*
 * Hosts a produce-record fragment under a title bar and forwards title-bar clicks and the back key
 * to it. initData reads the "is_show_mac" extra, which defaults to true, and adds the fragment
 * into fl_content. initEvent wires the left button to close the screen and the right button to
 * toggle the fragment's drawer. The fragment field is assigned in initData and then used by the
 * click and back handlers, so those handlers depend on initData having run first.
 */
package com.belnoria.xiaozhuge.module.producerecord;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_ProduceRecordActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private GF_ProduceRecordFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_produce_record;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        boolean isShowMac = intent.getBooleanExtra("is_show_mac", true);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = GF_ProduceRecordFragment.newInstance(null, isShowMac);
        transaction.add(R.id.fl_content, fragment);
        // commitAllowingStateLoss lets the add go ahead even after the activity's state has been
        // saved, at the risk that the add is not restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onLeftClick);
        titleBar.getLlRight().setOnClickListener(this::onRightClick);
    }

    private void onLeftClick(View v) {
        closeAct();
    }

    private void onRightClick(View v) {
        // The toggle asks the fragment for its current drawer state, so repeated clicks alternate
        // between open and close.
        if (fragment.isDrawerOpen()) {
            fragment.closeDrawer();
        } else {
            fragment.openDrawer();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back key first; when it returns true the press is consumed and the
        // activity stays open.
        if (fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait hides the title bar with GONE, so it takes no layout
        // space.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }
}
