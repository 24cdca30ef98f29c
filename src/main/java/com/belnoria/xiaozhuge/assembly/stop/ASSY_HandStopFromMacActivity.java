/*
 * Single-page variant for starting a stop on a machine. It reads "macId" and "macName" from the
 * intent and shows only the start fragment, created with its flag set to true, where the two-page
 * screen passes false. No titles go to the pager adapter and no indicator is attached, since there
 * is only one page.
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

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 手动停机，只创建 开始停机 的 Fragment
 */
public class ASSY_HandStopFromMacActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_hand_stop_from_mac;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        String macId = getIntent().getStringExtra("macId");
        String macName = getIntent().getStringExtra("macName");
        List<GF_BaseFragment> fragments = new ArrayList<>();
        ASSY_AddStopStartFragment startFragment = ASSY_AddStopStartFragment.newInstance(macId, macName, true);
        fragments.add(startFragment);
        viewPager.setOffscreenPageLimit(2);
        // Uses the adapter constructor that takes no titles.
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
    }

    @Override
    public void initEvent() {
        // The title bar's left area closes the screen.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        closeAct();
    }
}
