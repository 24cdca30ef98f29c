/*
 * Full-screen host for device maintenance. initData reads deviceId and deviceName from the
 * launching Intent and adds a GF_MacMaintenanceFragment into fl_content. initEvent wires the title
 * bar's left side to close the screen and its right side to a not-open dialog.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NotOpenDialogs;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_MacMaintenanceActivity extends BaseOrientationActivity {
    private TitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_mac_maintenance;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
    }

    @Override
    public void initData() {
        // getStringExtra returns null for a missing extra, and that null is passed on to the
        // fragment unchanged.
        String deviceId = getIntent().getStringExtra("deviceId");
        String deviceName = getIntent().getStringExtra("deviceName");
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The third argument is true here, whereas the maintenance tab in
        // GF_HomeMaintenanceFragment passes false.
        GF_MacMaintenanceFragment fragment = GF_MacMaintenanceFragment.newInstance(deviceId, deviceName, true);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_content, fragment);
        transaction.commit();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(v -> onRightClick(v));
    }

    private void onRightClick(View v) {
        // The right title bar button only shows this dialog.
        NotOpenDialogs.showFlutterNotOpenDialog(this);
    }

    /**
     * Closes the screen through the base activity's closeAct.
     */
    private void onBackClick(View v) {
        closeAct();
    }

}
