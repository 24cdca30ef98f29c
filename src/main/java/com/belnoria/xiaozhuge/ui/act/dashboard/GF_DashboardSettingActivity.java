/*
 * Hub for the dashboard settings with two entries. Each entry opens a sub-screen with
 * startActWithIntentForResult under its own request code: 1 for item display, 2 for machine
 * display. When either sub-screen returns RESULT_OK, this screen passes RESULT_OK on to its own
 * caller and closes, so a change made two levels down reaches the screen that opened the hub.
 */
package com.belnoria.xiaozhuge.ui.act.dashboard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 看板设置界面
 */
public class GF_DashboardSettingActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private LinearLayout macItemShowLayout;
    private LinearLayout macShowLayout;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_dashboard_setting;
    }

    @Override
    public void initData() {
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        macItemShowLayout.setOnClickListener(this::openMacItemShowSetting);
        macShowLayout.setOnClickListener(this::openMacShowSetting);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        macItemShowLayout = findViewById(R.id.ll_mac_item_show_setting);
        macShowLayout = findViewById(R.id.ll_mac_show_setting);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * 打开机台条目显示设置
     */
    private void openMacItemShowSetting(View v) {
        Intent intent = new Intent(context, GF_MacItemShowSettingActivity.class);
        // Request code 1 must stay in step with the check in onActivityResult.
        startActWithIntentForResult(intent, 1);
    }

    /**
     * 打开机台显示设置
     */
    private void openMacShowSetting(View v) {
        Intent intent = new Intent(context, GF_MacShowSettingActivity.class);
        startActWithIntentForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sub-screen or an unknown request code leaves the hub open; only a confirmed
        // change is passed on.
        if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            setResult(RESULT_OK);
            closeAct();
        }
    }
}
