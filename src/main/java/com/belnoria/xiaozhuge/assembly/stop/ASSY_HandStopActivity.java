/*
 * Two-page pager for one machine: the first page starts a stop and the second ends one. The
 * machine id and name come from the launching intent's "macId" and "macName" extras. Titles are
 * added in the same order as the fragments, because the adapter pairs them by position.
 */
package com.belnoria.xiaozhuge.assembly.stop;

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
 * 创建 两个 Fragment
 */
public class ASSY_HandStopActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private ViewPager viewPager;
    private Indicator indicator;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_hand_stop;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        viewPager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.indicator);
    }

    @Override
    public void initData() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.stop_start_text));
        titles.add(getString(R.string.stop_end_text));
        String macId = getIntent().getStringExtra("macId");
        String macName = getIntent().getStringExtra("macName");
        List<GF_BaseFragment> fragments = new ArrayList<>();
        ASSY_AddStopStartFragment startFragment;
        ASSY_AddStopEndFragment endFragment;
        startFragment = ASSY_AddStopStartFragment.newInstance(macId, macName, false);
        fragments.add(startFragment);
        // The end page receives only the machine id, not its name.
        endFragment = ASSY_AddStopEndFragment.newInstance(macId);
        fragments.add(endFragment);
        // With just two pages, this limit keeps both fragments alive while the user swipes between
        // them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // Attached after setAdapter, so the pager already holds its pages and titles when the
        // indicator is bound.
        indicator.setViewPager(viewPager);
    }

    @Override
    public void initEvent() {
        // Only the left area of the title bar is wired, and it closes the screen.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        closeAct();
    }
}
