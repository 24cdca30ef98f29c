/*
 * Shows one machine's repair list full screen. It adds a machine repair fragment, built from the
 * intent's deviceId and deviceName extras, into the content container, under a title bar whose
 * left button closes the screen and whose right button shows a not-open dialog.
 */
package com.belnoria.xiaozhuge.module.fix.mac;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NotOpenDialogs;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_MacFixActivity extends BaseOrientationActivity {
    private TitleBar titleBar;

    @Override
    public void initData() {
        String deviceId = getIntent().getStringExtra("deviceId");
        String deviceName = getIntent().getStringExtra("deviceName");
        FragmentManager fragmentManager = getSupportFragmentManager();
        // No type id is passed and the last flag is true, whereas the tabbed host passes its
        // current filter id and false.
        GF_MacFixFragment fragment = GF_MacFixFragment.newInstance(deviceId, deviceName, null, true);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is added into fl_content rather than replacing anything there.
        transaction.add(R.id.fl_content, fragment);
        transaction.commit();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft()
                .setOnClickListener(this::onBackClick);
        titleBar.getLlRight()
                .setOnClickListener(this::onRightClick);
    }

    private void onRightClick(View view) {
        NotOpenDialogs.showFlutterNotOpenDialog(this);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_mac_fix;
    }
}
