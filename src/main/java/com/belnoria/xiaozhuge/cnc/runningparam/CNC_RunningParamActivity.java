/*
 * Shows running data for one selected device as two swipeable pages, parameter info and program
 * info, under a tab indicator. start packs the device and its display name into the launching
 * intent. initView binds the title bar, indicator and pager. initData builds both page fragments
 * from the device extra and attaches them to the pager and indicator. initEvent makes the title
 * bar's left area close the screen.
 */
package com.belnoria.xiaozhuge.cnc.runningparam;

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
import java.util.Arrays;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * @Description 运行参数
 */
public class CNC_RunningParamActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private Indicator indicator;
    private ViewPager viewPager;

    /**
     * Only the "selected_device" extra is read back in this class; "selected_device_name" rides
     * along in the intent unread here.
     */
    public static void start(BaseOrientationActivity activity, String selectedDevice, String selectedDeviceName) {
        Intent intent = new Intent(activity, CNC_RunningParamActivity.class);
        intent.putExtra("selected_device", selectedDevice);
        intent.putExtra("selected_device_name", selectedDeviceName);
        activity.startActWithIntent(intent);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private List<GF_BaseFragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_running_param;
    }

    @Override
    public void initData() {
        // Titles are paired with fragments by position, so the array order must match the add
        // order below: parameter info first, then program info.
        String[] titles = getResources().getStringArray(R.array.running_param_names);
        //参数信息
        fragments = new ArrayList<>();
        fragments.add(CNC_ParamInfoFragment.newInstance(getIntent().getStringExtra("selected_device")));
        //程序信息
        fragments.add(CNC_ProgramInfoFragment.newInstance(getIntent().getStringExtra("selected_device")));
        // With two fragments the limit is 2, which keeps both pages alive instead of letting the
        // pager tear down the one not shown.
        viewPager.setOffscreenPageLimit(fragments.size());

        // Needs initView to have bound viewPager and indicator first, or these calls hit null
        // fields.
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList(titles)));
        indicator.setViewPager(viewPager);

        indicator.setCurrentItem(0, false);

    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(view -> onBackClick(view));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);

    }
}
