/*
 * Hosts the three repair report pages in a swipeable pager with a tab indicator:
 * GF_MaintenanceFragment instances for report types "0" and "1", plus the repair-item page. The
 * title bar's left area closes the screen and its right area opens the settings screen. initView
 * finds the views that initData and initEvent then use, so it must run first.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mac;

import android.content.Intent;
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

public class GF_MaintenanceReportActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private ViewPager viewPager;

    private Indicator indicator;

    /**
     * titleBar 的返回Button 的onClick 方法
     *
     * @param view view
     */
    private void onBackClick(View view) {
        closeAct();
    }

    private void onSettingClick(View view) {
        startActWithIntent(new Intent(context, GF_MaintenanceSettingActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_maintenance_report;
    }

    /**
     * 初始化 Data,并赋值
     */
    @Override
    public void initData() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.ji_shi_lv));
        titles.add(getString(R.string.maintenance_person_text));
        titles.add(getString(R.string.maintenance_project));
        List<GF_BaseFragment> fragments = new ArrayList<>();
        // The titles and fragments lists are matched by position, so the first title labels report
        // type "0", the second labels "1" and the third labels the item page; reordering one list
        // means reordering the other.
        fragments.add(GF_MaintenanceFragment.newInstance("0"));
        fragments.add(GF_MaintenanceFragment.newInstance("1"));
        fragments.add(new GF_MaintenanceProjectFragment());
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(this.getSupportFragmentManager(), fragments, titles);
        // A limit of 4 is more than the three pages, so each page stays loaded once created and is
        // not rebuilt when swiped away.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    /**
     * 给 View 设置点击事件
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onSettingClick);
    }

    /**
     * 初始化视图
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        viewPager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.indicator);
    }
}
