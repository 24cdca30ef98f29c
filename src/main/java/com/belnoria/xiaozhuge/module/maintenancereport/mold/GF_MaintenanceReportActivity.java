/*
 * Shows the mold maintenance report as three swipeable tabs: two pages from
 * GF_MaintenanceFragment, told apart only by the argument "0" or "1", and a project maintenance
 * page. initView looks up the title bar, pager and indicator, and initData then relies on them to
 * build the adapter and bind the indicator. The title bar's left action closes the screen and its
 * right action opens GF_MaintenanceSettingActivity.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mold;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_MaintenanceReportActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private ViewPager viewPager;
    private Indicator indicator;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_maintenance_report;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        viewPager = findViewById(R.id.view_pager);
        titleBar.getTvTitle().setText(getString(R.string.mold_maintenance_report_text));
        indicator = findViewById(R.id.indicator);
    }

    @Override
    public void initData() {
        // Tab titles are listed in the same order as the fragments below, so each label lines up
        // with the page at the same index.
        List<String> indicators = new ArrayList<>();
        indicators.add(getString(R.string.ji_shi_lv));
        indicators.add(getString(R.string.maintenance_person_text));
        indicators.add(getString(R.string.maintenance_project));

        List<GF_BaseFragment> fragments = new ArrayList<>();
        // The same fragment class serves two tabs, and the string passed to newInstance is the
        // only difference between them.
        fragments.add(GF_MaintenanceFragment.newInstance("0"));
        fragments.add(GF_MaintenanceFragment.newInstance("1"));
        //项目保养
        fragments.add(new GF_MaintenanceProjectFragment());

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(),
                fragments, indicators);
        // A limit of 4 is more than the three pages, so once created all pages are kept alive and
        // are not rebuilt when the user swipes between tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        // The indicator is bound only after the adapter is set on the pager.
        indicator.setViewPager(viewPager);
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onTitleClick(TextView tvRight) {

            }

            @Override
            public void onLeftClick(ImageView ivLeft, MarkView markLeft, TextView tvLeft) {
                closeAct();
            }

            @Override
            public void onRightClick(ImageView ivRight, MarkView markRight, TextView tvRight) {
                // Opens the settings screen, where the value read by getMoldProtimely is edited
                // and saved.
                startActWithIntent(new Intent(GF_MaintenanceReportActivity.this,GF_MaintenanceSettingActivity.class));
            }
        });
    }
}
