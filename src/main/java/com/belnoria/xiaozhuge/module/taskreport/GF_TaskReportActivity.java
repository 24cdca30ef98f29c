/*
 * Hosts a two-page report screen: initView binds the views, initData builds a quantity page and a
 * finish page and hands them, with their titles, to a ViewPager and its Indicator, and initEvent
 * attaches the back and settings clicks. The settings screen is opened for a result with request
 * code 1, and when it comes back with RESULT_OK only the page currently shown is asked to refresh.
 * initView has to run before initData and initEvent, because both use the views it binds.
 */
package com.belnoria.xiaozhuge.module.taskreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class GF_TaskReportActivity extends BaseOrientationActivity {

    private Indicator indicator;
    private ViewPager viewPager;
    private List<GF_BaseFragment> fragments;

    private TextView titleText;

    private RelativeLayout questionLayout;
    private ImageView rightIcon;
    private RelativeLayout settingLayout;
    private LinearLayout llBack;

    /**
     * Request code 1 must match the check in onActivityResult, or a saved setting would not
     * refresh a page.
     */
    private void openSetting(View v) {
        startActWithIntentForResult(new Intent(this, GF_TaskReportSettingActivity.class), 1);
    }

    @Override
    public void initData() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.task_order_qty));
        titles.add(getString(R.string.task_finish_text));

        // Kept as a field because onActivityResult indexes it by the pager's current item; its
        // order matches the titles list, so index 0 is the quantity page and index 1 the finish
        // page.
        fragments = new ArrayList<>();
        fragments.add(new TaskQtyFragment());
        fragments.add(new TaskFinishFragment());

        FragmentListPagerAdapter fragmentPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments, titles);
        // With a limit of 2 and only two pages, neither page is torn down when the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(fragmentPagerAdapter);
        indicator.setViewPager(viewPager);
    }

    @Override
    public void initEvent() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAct();
            }
        });
        settingLayout.setOnClickListener(this::openSetting);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        llBack = findViewById(R.id.ll_back);
        titleText = findViewById(R.id.tv_title);
        questionLayout = findViewById(R.id.rl_question);
        rightIcon = findViewById(R.id.iv_right);
        settingLayout = findViewById(R.id.rl_setting);
        viewPager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.indicator);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled settings screen or a different request code leaves both pages untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            fragments.get(viewPager.getCurrentItem()).refreshData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_task_report;
    }
}
