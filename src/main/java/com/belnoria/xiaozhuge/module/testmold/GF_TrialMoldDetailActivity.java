/*
 * Shows one trial mold record as ViewPager tabs: the trial info, its time axis and, when a fix
 * record exists, the fix result. The edit button appears only for statuses 1 to 3, and a tap on it
 * works only after the permission check started in initViews reports success. A successful return
 * from the edit screen reloads every tab and passes RESULT_OK back to the caller.
 */
package com.belnoria.xiaozhuge.module.testmold;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.module.fix.mold.GF_MoldFixDetailFragment;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_TrialMoldDetailActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private Indicator indicator;
    private ViewPager viewPager;

    private String recordId;
    private int trialMoldStatus;

    /**
     * Becomes true only in updatePermission and is never reset, so taps made before the
     * asynchronous check answers show the no-permission hint.
     */
    private boolean hasPermission = false;

    /**
     * Kept as a field so onActivityResult can reload every tab.
     */
    private List<GF_BaseFragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_trial_mold_detail;
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        titleBar.getLlRight().setOnClickListener(this::onEditClicked);
    }

    @Override
    public void initData() {
        recordId = getIntent().getStringExtra("recordId");
        String fixRecordId = getIntent().getStringExtra("fixRecordId");
        String processType = getIntent().getStringExtra("processAtCreationTime");
        // A missing extra defaults to 5, which hides the edit button and makes initViews skip the
        // permission check.
        trialMoldStatus = getIntent().getIntExtra("trialMoldStatus", 5);
        boolean forResume = getIntent().getBooleanExtra("forResume", false);

        if (trialMoldStatus == 1 || trialMoldStatus == 2 || trialMoldStatus == 3) {
            titleBar.getLlRight().setVisibility(View.VISIBLE);
        } else {
            titleBar.getLlRight().setVisibility(View.GONE);
        }


        List<String> titles = new ArrayList<>();

        titles.add(getString(R.string.test_mold_info_text));
        titles.add(getString(R.string.time_axis));

        fragments = new ArrayList<>();
        fragments.add(GF_TrialMoldDetailFragment.newInstance(recordId, forResume));
        fragments.add(GF_TimeAxisFragment.newInstance(recordId, forResume));

        // The third tab is added only when there is a fix record. Its title and fragment are added
        // together so titles and fragments keep the same length.
        if (!TextUtils.isEmpty(fixRecordId)) {
            titles.add(getString(R.string.fix_result_info));

            // Process type "0" shows the simple fix detail, "1" or "2" shows the full fix detail
            // with the process type passed on, and any other value, including null, shows an empty
            // fragment.
            boolean emergency = "0".equals(processType);
            if (emergency) {
                fragments.add(GF_SimpleMoldFixDetailFragment.newInstance(fixRecordId, forResume));
            } else if ("2".equals(processType) || "1".equals(processType)) {
                fragments.add(GF_MoldFixDetailFragment.newTrialInstance(fixRecordId, processType, true, forResume));
            } else {
                fragments.add(GF_EmptyFragment.create());
            }
        }

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(),
                fragments, titles);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    private void onBackClicked(View view) {
        closeAct();
    }

    private void onEditClicked(View view) {
        if (!hasPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        Intent intent = new Intent(context, GF_AddTrialMoldActivity.class);
        intent.putExtra("recordId", recordId);
        intent.putExtra("trialMoldStatus", trialMoldStatus);
        intent.putExtra("isDetailInto", true);
        // Request code 1 is the one checked in onActivityResult.
        startActWithIntentForResult(intent, 1);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            // Propagates the edit result so the screen that opened this detail can refresh too.
            setResult(RESULT_OK);

            for (GF_BaseFragment fragment : fragments) {
                fragment.reloadData();
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Editing is only possible for statuses 1 to 3
        if (trialMoldStatus > 3) {
            return;
        }

        PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
        if (function == null) {
            return;
        }

        String permission;
        // Status 1 checks the wait-update permission; any other status that reaches here checks
        // the update permission.
        if (trialMoldStatus == 1) {
            permission = function.getTrialMold().getWaitUpdate();
        } else {
            permission = function.getTrialMold().getUpdate();
        }

        // The check answers through a callback, and its result list goes to updatePermission.
        ButtonPermissionUtils.hasPermission(this, permissionModalList ->
                        updatePermission(permission, permissionModalList),
                permission);
    }


    private void updatePermission(String permission, List<HasInterfacePermissionEntity> permissionModalList) {
        if (ButtonPermissionUtils.hasPermissionInResult(permission, permissionModalList)) {
            hasPermission = true;
        }
    }
}
