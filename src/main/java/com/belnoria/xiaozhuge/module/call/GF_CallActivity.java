/*
 * Hosts the call screen: on start it places a GF_MacCallFragment in the fl_call container, and the
 * title bar's left area closes the activity.
 */
package com.belnoria.xiaozhuge.module.call;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_CallActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_call;
    }

    private void onBackClicked(View v) {
        closeAct();
    }

    /**
     * commitAllowingStateLoss commits even after the activity state has been saved, which avoids
     * the exception a plain commit would throw then. The cost is that the change can be lost when
     * the activity is restored.
     */
    @Override
    public void initData() {
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.add(R.id.fl_call, GF_MacCallFragment.newInstance(null, null, true));
        fragmentManager.commitAllowingStateLoss();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
    }
}
