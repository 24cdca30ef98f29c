/*
 * Hosts the mold maintenance screen. initData reads the mold id, mold name and scan flag from the
 * launching intent and adds a GF_MoldMaintenanceFragment built from them into fl_content.
 * initEvent makes the title bar's left side close the screen and its right side show a not-open
 * dialog. initView must run before both, since they use titleBar.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NotOpenDialogs;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_MoldMaintenanceActivity extends BaseOrientationActivity {


    private TitleBar titleBar;


    @Override
    public void initData() {
        titleBar.getTvTitle().setText(getString(R.string.mold_protect_text));
        // Missing extras leave moldId and moldName null, and isScanMold defaults to false.
        String moldId = getIntent().getStringExtra("moldId");
        String moldName = getIntent().getStringExtra("moldName");
        boolean isScanMold = getIntent().getBooleanExtra("isScanMold", false);

        FragmentManager fm = getSupportFragmentManager();
        // The third argument is always false from this screen; only the intent's scan flag is
        // passed through as the fourth.
        GF_MoldMaintenanceFragment fragment = GF_MoldMaintenanceFragment.newInstance(moldId, moldName, false, isScanMold);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fl_content, fragment);
        ft.commit();
    }


    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onHelpClick);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onHelpClick(View view) {
        NotOpenDialogs.showFlutterNotOpenDialog(this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_mac_maintenance;
    }
}
