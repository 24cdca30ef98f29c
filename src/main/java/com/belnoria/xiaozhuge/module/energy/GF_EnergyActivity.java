/*
 * Hosts a two-page energy screen, with power on page 0 and water volume on page 1, switched by two
 * text tabs rather than an indicator. Each tab click moves the pager and recolors both tabs so
 * that the selected tab is blue and the other is black. The title bar's left area closes the
 * screen.
 */
package com.belnoria.xiaozhuge.module.energy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 能源管理界面
 */
public class GF_EnergyActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private TextView powerTab;
    private TextView waterTab;
    private NoScrollViewPager viewPager;

    private void bindViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        powerTab = (TextView) findViewById(R.id.tv_power);
        waterTab = (TextView) findViewById(R.id.tv_water_volume);
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Returns early when page 0 is already showing, so repeated taps neither recolor the tabs nor
     * reset the pager.
     */
    private void onPowerClick(View v) {
        if (viewPager.getCurrentItem() == 0) {
            return;
        }
        powerTab.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        waterTab.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
        viewPager.setCurrentItem(0);
    }

    /**
     * Works like onPowerClick but for page 1: the water tab turns blue and the power tab black.
     */
    private void onWaterClick(View v) {
        if (viewPager.getCurrentItem() == 1) {
            return;
        }
        powerTab.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
        waterTab.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        viewPager.setCurrentItem(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_energy;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        bindViews();
    }

    @Override
    public void initData() {
        // Only the power tab is colored here because the pager opens on page 0; the water tab
        // keeps its layout color until the first switch.
        powerTab.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        List<GF_BaseFragment> fragments = new ArrayList<>();
        // The list order fixes the page indices that onPowerClick and onWaterClick use, 0 and 1.
        fragments.add(PowerFragment.newInstance());
        fragments.add(WaterVolumeFragment.newInstance());

        // No titles are passed, since the text tabs above the pager act as the labels.
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(this.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        powerTab.setOnClickListener(this::onPowerClick);
        waterTab.setOnClickListener(this::onWaterClick);
    }
}
