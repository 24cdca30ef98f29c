/*
 * Hosts four record tabs for one mold (usage, repair, maintenance and trial-mold) as ViewPager2
 * pages kept in step with a RadioGroup. The "moldId" intent extra is handed to every fragment.
 * Tapping a radio button moves the pager, and swiping the pager checks the matching button. Each
 * direction acts only when the other side differs, so a change made by one listener stops at the
 * other instead of bouncing back.
 */
package com.belnoria.xiaozhuge.module.moldresume;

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

public class GF_MoldResumeActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    private RadioButton useRecordRadio;
    private RadioButton fixRecordRadio;
    private RadioButton maintenanceRadio;
    private RadioButton trialMoldRadio;
    private RadioGroup radioGroup;
    private ViewPager2 viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_mold_resume;
    }

    @Override
    public void initData() {
        String moldId = getIntent().getStringExtra("moldId");
        // The order of this list fixes the page positions 0 to 3 that both listeners map to radio
        // buttons.
        List<Fragment> fgmList = new ArrayList<>();
        fgmList.add(GF_UseRecordFragment.newInstance(moldId));
        fgmList.add(GF_FixRecordFragment.newInstance(moldId));
        fgmList.add(GF_MaintenanceRecordFragment.newInstance(moldId));
        fgmList.add(GF_TrialMoldRecordFragment.newInstance(moldId));
        // Checks the first button so the radio group starts in step with page 0.
        radioGroup.check(R.id.rb_use_record);
        FragmentListAdapter adapter = new FragmentListAdapter(this, fgmList);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        radioGroup.setOnCheckedChangeListener(this::onTabChecked);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0 && !useRecordRadio.isChecked()) {
                    radioGroup.check(R.id.rb_use_record);
                } else if (position == 1 && !fixRecordRadio.isChecked()) {
                    radioGroup.check(R.id.rb_fix_record);
                } else if (position == 2 && !maintenanceRadio.isChecked()) {
                    radioGroup.check(R.id.rb_maintenance_record);
                } else if (position == 3 && !trialMoldRadio.isChecked()) {
                    radioGroup.check(R.id.rb_trial_mold_record);
                }
            }
        });

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // These views are read by initData and initEvent, so this lookup must happen first.
        titleBar = findViewById(R.id.title_bar);
        useRecordRadio = findViewById(R.id.rb_use_record);
        fixRecordRadio = findViewById(R.id.rb_fix_record);
        maintenanceRadio = findViewById(R.id.rb_maintenance_record);
        trialMoldRadio = findViewById(R.id.rb_trial_mold_record);
        radioGroup = findViewById(R.id.rg_root);
        viewPager = findViewById(R.id.view_pager);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onTabChecked(RadioGroup group, int checkedId) {
        // For example, tapping the trial-mold button while on page 0 sets item 3;
        // onPageSelected(3) then finds trialMoldRadio already checked and stops.
        if (checkedId == R.id.rb_use_record && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.rb_fix_record && viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        } else if (checkedId == R.id.rb_maintenance_record && viewPager.getCurrentItem() != 2) {
            viewPager.setCurrentItem(2);
        } else if (checkedId == R.id.rb_trial_mold_record && viewPager.getCurrentItem() != 3) {
            viewPager.setCurrentItem(3);
        }
    }

}
