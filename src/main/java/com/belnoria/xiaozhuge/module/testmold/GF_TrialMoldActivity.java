/*
 * Hosts a GF_TrialMoldFragment inside fl_content and passes it three intent extras: moldId,
 * moldName and isScanMold. The title bar's left button closes the activity.
 */
package com.belnoria.xiaozhuge.module.testmold;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_TrialMoldActivity extends BaseOrientationActivity {
    private TitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_trial_mold;
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
    }

    @Override
    public void initData() {
        boolean isScanMold = getIntent().getBooleanExtra("isScanMold", false);
        String moldId = getIntent().getStringExtra("moldId");
        // The "moldName" extra becomes the fragment's second newInstance argument.
        String machineName = getIntent().getStringExtra("moldName");

        // The activity's own fragment manager is used, so the fragment is attached directly to
        // this activity's layout.
        FragmentManager childFragmentManager = getSupportFragmentManager();

        GF_TrialMoldFragment fragment = GF_TrialMoldFragment.newInstance(moldId, machineName, isScanMold);
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.add(R.id.fl_content, fragment);
        transaction.commit();
    }

    private void onBackClicked(View view) {
        closeAct();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
    }
}
