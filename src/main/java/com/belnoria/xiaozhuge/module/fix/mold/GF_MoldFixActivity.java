/*
 * Hosts the mold repair screen. It sets the title, reads the mold id, name and scan flag from the
 * launching Intent, and adds a GF_MoldFixFragment into the content container in one transaction.
 * The title bar's left area closes the screen and the right area shows a not-open dialog. initData
 * and initEvent both use titleBar, so they rely on initView having assigned it first.
 */
package com.belnoria.xiaozhuge.module.fix.mold;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NotOpenDialogs;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 模具维修
 */
public class GF_MoldFixActivity extends BaseOrientationActivity {
    private TitleBar titleBar;

    @Override
    public int getLayoutId() {
        // The layout must contain R.id.title_bar and R.id.fl_content, which initView and initData
        // look up.
        return R.layout.gf_activity_mac_fix;
    }

    @Override
    public void initData() {
        titleBar.getTvTitle().setText(getString(R.string.mould_fix_text));
        // Defaults to false when the launching Intent carries no isScanMold extra.
        boolean isScanMold = getIntent().getBooleanExtra("isScanMold", false);

        // Both values are null when the extras are missing, and they are handed to the fragment
        // unchanged.
        String moldId = getIntent().getStringExtra("moldId");
        String moldName = getIntent().getStringExtra("moldName");
        FragmentManager fragmentManager = getSupportFragmentManager();
        GF_MoldFixFragment fragment = GF_MoldFixFragment.newInstanceWithFlags(moldId,
                moldName, null, true, isScanMold);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add puts the fragment into the container without removing anything already there.
        transaction.add(R.id.fl_content, fragment);
        transaction.commit();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onRightClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * The right title area does not open any page; it only shows the not-open dialog.
     */
    private void onRightClick(View view) {
        NotOpenDialogs.showFlutterNotOpenDialog(this);
    }
}
