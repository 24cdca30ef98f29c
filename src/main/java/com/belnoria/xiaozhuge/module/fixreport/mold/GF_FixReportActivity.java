/*
 * Shows a titled screen with four swipeable pages, each a GF_MoldFixFragment created with a
 * different string argument, and a tab indicator tied to the pager. initView binds the views and
 * sets the title, initData builds the pages, and initEvent wires the back control; the latter two
 * read the fields initView assigns, so they depend on it having run first.
 */
package com.belnoria.xiaozhuge.module.fixreport.mold;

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
    public void initData() {
        // A limit of 4 covers every other page from any position, so all four fragments stay
        // attached while swiping.
        viewPager.setOffscreenPageLimit(4);
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.fix_duration_text));
        titles.add(getString(R.string.question_type_text));
        titles.add(getString(R.string.error_location_text));
        titles.add(getString(R.string.fix_result));

        // Fragments are added in the same order as the titles above, so fragment i goes with title
        // i.
        List<GF_BaseFragment> fragments = new ArrayList<>();
        fragments.add(GF_MoldFixFragment.newInstance("0"));
        fragments.add(GF_MoldFixFragment.newInstance("1"));
        fragments.add(GF_MoldFixFragment.newInstance("2"));
        fragments.add(GF_MoldFixFragment.newInstance("3"));

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(),
                fragments, titles);
        viewPager.setAdapter(adapter);
        // The indicator is attached only after the pager has its adapter.
        indicator.setViewPager(viewPager);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        closeAct();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        viewPager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.indicator);
        titleBar.getTvTitle().setText(getString(R.string.mold_fix_report_text));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_fix_report;
    }
}
