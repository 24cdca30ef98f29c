/*
 * Shows the single stop-start fragment for the machine in the "macId" and "macName" extras, inside
 * a pager with no titles or indicator. It differs from GF_HandStopActivity only in passing true as
 * the fragment's last argument and in having no stop-end page.
 */
package com.belnoria.xiaozhuge.module.stop;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 手动停机（从设备）
 */
public class GF_HandStopFromMacActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private ViewPager viewPager;

    private void onLeftClick(View view) {
        closeAct();
    }

    @Override
    public void initData() {
        String mMacId = getIntent().getStringExtra("macId");
        String mMacName = getIntent().getStringExtra("macName");
        List<GF_BaseFragment> fragments = new ArrayList<>();
        // This is the only page, and it is built with the flag set to true.
        fragments.add(GF_AddStopStartFragment.newInstance(mMacId, mMacName, true));
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
    }

    @Override
    public void initEvent() {
        // The back area of the title bar closes the screen.
        titleBar
                .getLlLeft()
                .setOnClickListener(view -> onLeftClick(view));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_hand_stop_from_mac;
    }
}
