/*
 * Hosts the repair statistics screen: a ViewPager holds four GF_FixFragment pages, built with
 * report types "0" to "3", and an Indicator bound to the pager shows the title list, paired with
 * the pages by index. The title bar's left area closes the activity.
 */
package com.belnoria.xiaozhuge.module.fixreport.mac;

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

public class GF_FixReportActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private ViewPager viewPager;
    private Indicator indicator;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_fix_report;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (Indicator) findViewById(R.id.indicator);
    }

    @Override
    public void initData() {
        // A limit of 4 pages on each side is more than the three other pages, so all four
        // fragments stay alive and keep their chosen filters while the user swipes.
        viewPager.setOffscreenPageLimit(4);
        List<String> titleList = new ArrayList<>();
        titleList.add(getString(R.string.fix_duration_text));
        titleList.add(getString(R.string.question_type_text));
        titleList.add(getString(R.string.error_location_text));
        titleList.add(getString(R.string.fix_result));
        // The order must match titleList, since the pager adapter pairs each fragment with the
        // title at the same index.
        List<GF_BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(GF_FixFragment.newInstance("0"));
        fragmentList.add(GF_FixFragment.newInstance("1"));
        fragmentList.add(GF_FixFragment.newInstance("2"));
        fragmentList.add(GF_FixFragment.newInstance("3"));
        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(
                getSupportFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
    }

    @Override
    public void initEvent() {
        // Only the left area of the title bar gets a listener, which closes the screen through
        // closeAct.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        closeAct();
    }
}
