/*
 * Hosts three tabs of one device's history: use records, fix records and maintenance records. Each
 * tab fragment is built from the "deviceId" intent extra. A RadioGroup and a ViewPager2 are kept
 * in step in both directions. Each listener changes the other widget only when that widget is not
 * already in the matching state, so a user action causes one round trip instead of an endless
 * loop. The page positions 0, 1 and 2 must match the order in which the fragments are added.
 */
package com.belnoria.xiaozhuge.module.machineresume;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.FragmentListAdapter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_MachineResumeActivity extends BaseOrientationActivity {


    private RadioButton fixRecordRadio;
    private RadioButton maintenanceRecordRadio;
    private RadioButton useRecordRadio;
    private RadioGroup radioGroup;
    private ViewPager2 viewPager;
    private TitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_resume;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        useRecordRadio = (RadioButton) findViewById(R.id.rb_use_record);
        fixRecordRadio = (RadioButton) findViewById(R.id.rb_fix_record);
        maintenanceRecordRadio = (RadioButton) findViewById(R.id.rb_maintenance_record);
        radioGroup = (RadioGroup) findViewById(R.id.rg_root);
        viewPager = (ViewPager2) findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {

        String deviceId = getIntent().getStringExtra("deviceId");

        String title = getIntent().getStringExtra("title");
        // The layout's own title stays unless a non-empty "title" extra is given.
        if (!TextUtils.isEmpty(title)) {
            titleBar.getTvTitle().setText(title);
        }

        List<Fragment> fragments = new ArrayList<>();

        // The order here sets the page positions that onPageSelected and onTabChecked compare
        // against: use is 0, fix is 1, maintenance is 2.
        fragments.add(GF_UseRecordFragment.newInstance(deviceId));
        fragments.add(GF_FixRecordFragment.newInstance(deviceId));
        fragments.add(GF_MaintenanceRecordFragment.newInstance(deviceId));

        // Checks the first tab before initEvent registers the change listener, so this initial
        // check does not move the pager.
        radioGroup.check(R.id.rb_use_record);
        FragmentListAdapter mainPagerAdapter = new FragmentListAdapter(this, fragments);
        viewPager.setAdapter(mainPagerAdapter);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        radioGroup.setOnCheckedChangeListener(this::onTabChecked);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    if (!useRecordRadio.isChecked()) {
                        radioGroup.check(R.id.rb_use_record);
                    }
                } else if (position == 1) {
                    if (!fixRecordRadio.isChecked()) {
                        radioGroup.check(R.id.rb_fix_record);
                    }
                } else if (position == 2) {
                    if (!maintenanceRecordRadio.isChecked()) {
                        radioGroup.check(R.id.rb_maintenance_record);
                    }
                }
            }
        });
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Moves the pager only when it is not already on the tab's page, which ends the round trip
     * that starts in onPageSelected. An id that matches none of the three buttons changes nothing.
     */
    private void onTabChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_use_record && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.rb_fix_record && viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        } else if (checkedId == R.id.rb_maintenance_record && viewPager.getCurrentItem() != 2) {
            viewPager.setCurrentItem(2);
        }
    }

}
