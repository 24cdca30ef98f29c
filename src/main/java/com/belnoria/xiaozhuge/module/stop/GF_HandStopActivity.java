/*
 * Hosts a two-tab pager for manual stops: the first tab records a stop start and the second a stop
 * end, both for the machine named by the "macId" and "macName" extras. The tab titles are added in
 * the same order as the fragments, so each title matches its page. The Indicator is bound after
 * the adapter is set so it can read the pages. initView must bind the views before initData and
 * initEvent use them.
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

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 手动停机
 */
public class GF_HandStopActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private ViewPager viewPager;
    private Indicator indicator;

    private void onLeftClick(View view) {
        closeAct();
    }

    @Override
    public void initData() {
        List<String> mTitles = new ArrayList<>();
        mTitles.add(getString(R.string.stop_start_text));
        mTitles.add(getString(R.string.stop_end_text));
        // A missing extra gives null, and null is passed unchanged to the fragments.
        String mMacId = getIntent().getStringExtra("macId");
        String mMacName = getIntent().getStringExtra("macName");
        List<GF_BaseFragment> fragments = new ArrayList<>();
        // Passes false as the last argument, where GF_HandStopFromMacActivity passes true for the
        // same fragment.
        fragments.add(GF_AddStopStartFragment.newInstance(mMacId, mMacName, false));
        fragments.add(GF_AddStopEndFragment.newInstance(mMacId));
        // With only two pages, a limit of 2 keeps both fragments alive while the user swipes
        // between tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments, mTitles));
        indicator.setViewPager(viewPager);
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
        indicator = findViewById(R.id.indicator);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_hand_stop;
    }
}
