/*
 * Shows a two-tab pager: recently uploaded programs first, then the program cloud pan. Tab titles
 * come from a string array and pair with fragments by index, so the array order must match the
 * order the fragments are added. The indicator is bound to the pager and opens on the first tab.
 */
package com.belnoria.xiaozhuge.cnc.programcloudpan;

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

public class CNC_ProgramCloudPanActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private Indicator indicator;
    private ViewPager viewPager;
    /**
     * Order sets tab positions: index 0 is recent uploads, index 1 is the cloud pan.
     */
    private List<GF_BaseFragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_program_cloud_pan;
    }

    @Override
    public void initData() {
        String[] names = getResources().getStringArray(R.array.program_cloud_pan_names);
        fragments = new ArrayList<>();
        fragments.add(CNC_ProgramRecentUploadFragment.newInstance());
        fragments.add(CNC_ProgramCloudPanFragment.newInstance());
        // A limit equal to the fragment count keeps both pages alive, so switching tabs does not
        // rebuild either fragment.
        viewPager.setOffscreenPageLimit(fragments.size());
        // The title list and fragment list pair by position, so names[0] labels the recent uploads
        // page.
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList(names)));
        indicator.setViewPager(viewPager);
        // Selects the first tab, recent uploads, when the screen opens.
        indicator.setCurrentItem(0, false);
    }

    @Override
    public void initEvent() {
        // The title bar's left area closes the screen, the same way onBackClick does in the device
        // chooser.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
    }

    private void onBackClick(View view) {
        closeAct();
    }


}
