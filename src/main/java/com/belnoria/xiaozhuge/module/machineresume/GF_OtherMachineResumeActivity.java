/*
 * Hosts a device's fix-record and maintenance-record lists as two ViewPager2 pages, both built
 * from the device id in the launching intent. A radio group is kept in step with the current page:
 * checking a button moves the pager, and swiping the pager checks the matching button. Each side
 * first tests the other's state, so the two listeners do not keep triggering each other.
 */
package com.belnoria.xiaozhuge.module.machineresume;

import android.os.Bundle;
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

/**
 * 设备档案
 */
public class GF_OtherMachineResumeActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RadioButton useRecordRadio;
    private RadioButton fixRecordRadio;
    private RadioButton maintenanceRecordRadio;
    private RadioGroup radioGroup;
    private ViewPager2 viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_device_resume;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);

        useRecordRadio = findViewById(R.id.rb_use_record);
        fixRecordRadio = findViewById(R.id.rb_fix_record);
        maintenanceRecordRadio = findViewById(R.id.rb_maintenance_record);

        radioGroup = findViewById(R.id.rg_root);

        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        String deviceId = getIntent().getStringExtra("deviceId");

        List<Fragment> fragments = new ArrayList<>();
        // Page order matters: index 0 is the fix list and index 1 the maintenance list, which is
        // what onTabChecked and onPageSelected assume.
        fragments.add(GF_FixRecordFragment.newInstance(deviceId));
        fragments.add(GF_MaintenanceRecordFragment.newInstance(deviceId));

        // The use-record button has no page in the list above, and onTabChecked does not move the
        // pager for it.
        radioGroup.check(R.id.rb_use_record);

        FragmentListAdapter adapter = new FragmentListAdapter(this, fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        radioGroup.setOnCheckedChangeListener(this::onTabChecked);

        viewPager.registerOnPageChangeCallback(
                new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        if (position == 0) {
                            // Skipping a button that is already checked avoids firing onTabChecked
                            // again for the page that was just shown.
                            if (!fixRecordRadio.isChecked()) {
                                radioGroup.check(R.id.rb_fix_record);
                            }
                        } else if (position == 1) {
                            if (!maintenanceRecordRadio.isChecked()) {
                                radioGroup.check(R.id.rb_maintenance_record);
                            }
                        }
                    }
                }
        );
    }

    /**
     * 点击后退
     */
    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * tab切换选择
     */
    private void onTabChecked(RadioGroup radioGroup, int checkedId) {
        // Only the fix and maintenance buttons move the pager. The current-item check avoids a
        // redundant setCurrentItem when the change came from a swipe.
        if (checkedId == R.id.rb_fix_record && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.rb_maintenance_record && viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        }
    }
}
