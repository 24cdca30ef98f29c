/*
 * Shows the custom-setting screen as two swipeable pages, options first and functions second,
 * under an indicator whose tab titles come from the custom_setting string array. The title bar's
 * left area closes the screen. initData and initEvent use the views that initView binds, so they
 * rely on initView running first.
 */
package com.belnoria.xiaozhuge.module.customsetting;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_CustomSettingActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private Indicator indicator;
    private ViewPager viewPager;

    private void bindViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        indicator = (Indicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_custom_setting_tab;
    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        bindViews();
    }

    private void onBackClick(View v) {
        closeAct();
    }

    @Override
    public void initData() {
        // Keep this order in step with the names in the custom_setting array, because fragments
        // and titles are handed to the adapter as two parallel lists: page 0 is options and page 1
        // is functions.
        List<GF_BaseFragment> titleFragmentList = new ArrayList<>();
        titleFragmentList.add(new GF_OptionsSettingFragment());
        titleFragmentList.add(new GF_FunctionSettingFragment());
        String[] optionsArray = getResources().getStringArray(R.array.custom_setting);
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(),
                titleFragmentList, Arrays.asList(optionsArray));
        viewPager.setAdapter(adapter);
        // The indicator is bound only after the pager has its adapter, and then starts on page 0.
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(0, false);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
    }
}
