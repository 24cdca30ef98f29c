/*
 * Hosts GF_SpotCheckTaskFragment for one device. initData reads the deviceId and deviceName extras
 * and adds the fragment into fl_content, with false as the third argument. The title bar's back
 * area closes the activity.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_SpotCheckTaskActivity extends BaseOrientationActivity {


    private TitleBar titleBar;

    private void onBackClick(View v) {
        closeAct();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_spot_check_task;
    }

    @Override
    public void initData() {
        String deviceId = getIntent().getStringExtra("deviceId");
        String deviceName = getIntent().getStringExtra("deviceName");

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is added in initData whenever it runs, and no existing fragment is looked
        // up first.
        ft.add(R.id.fl_content, GF_SpotCheckTaskFragment.newInstance(deviceId, deviceName, false));
        ft.commit();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
    }
}
