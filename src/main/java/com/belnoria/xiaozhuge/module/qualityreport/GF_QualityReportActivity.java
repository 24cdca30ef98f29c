/*
 * Hosts two ranking tabs in a pager with an indicator: the reason ranking fragment and the product
 * ranking fragment, with the fragment list in the same order as the title list. Three buttons open
 * separate year, day and shift report screens. The title bar's right side opens settings with
 * request code 1. When settings returns RESULT_OK, only the fragment on the current page is asked
 * to updateData.
 */
package com.belnoria.xiaozhuge.module.qualityreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 质量报表页面
 */
public class GF_QualityReportActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private Indicator indicator;
    private NoScrollViewPager viewPager;
    private TextView yearButton, dayButton, shiftButton;
    private List<GF_BaseFragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.activity_quality_report;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        indicator = (Indicator) findViewById(R.id.indicator);
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        yearButton = (TextView) findViewById(R.id.btn_count_by_year);
        dayButton = (TextView) findViewById(R.id.btn_count_by_day);
        shiftButton = (TextView) findViewById(R.id.btn_count_by_banci);
    }

    @Override
    public void initData() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.bad_reason_sort_label));
        titles.add(getString(R.string.product_sort_label));

        fragments = new ArrayList<>();
        fragments.add(GF_ReasonSortFragment.newInstance());
        fragments.add(GF_ProductSortFragment.newInstance());

        // With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate them or drop their data.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments, titles));

        indicator.setViewPager(viewPager);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onSettingClick);

        yearButton.setOnClickListener(this::onYearClick);
        dayButton.setOnClickListener(this::onDayClick);
        shiftButton.setOnClickListener(this::onShiftClick);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onSettingClick(View view) {
        Intent intent = new Intent();
        intent.setClass(mContext, GF_QualityReportSettingActivity.class);
        startActWithIntentForResult(intent, 1);
    }

    private void onYearClick(View view) {
        startActWithIntent(new Intent(mContext, GF_QualityReportWithYearActivity.class));
    }

    private void onDayClick(View view) {
        startActWithIntent(new Intent(mContext, GF_QualityReportWithMonthActivity.class));
    }

    private void onShiftClick(View view) {
        startActWithIntent(new Intent(mContext, GF_QualityReportWithShiftActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 matches onSettingClick. Only the visible fragment is refreshed, and the
        // other tab keeps its old data until it reloads on its own.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // This lookup works because the pager positions follow the order of the fragments list
            // built in initData.
            GF_BaseFragment currentFragment = fragments.get(viewPager.getCurrentItem());
            if (currentFragment != null) {
                currentFragment.updateData();
            }
        }
    }
}
