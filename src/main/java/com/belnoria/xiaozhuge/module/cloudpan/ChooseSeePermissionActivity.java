/*
 * Shows user and role pickers on two tabs, seeds each from the "chooseUserData" and
 * "chooseRoleData" extras, and on confirm returns both choices under the same keys with RESULT_OK.
 * The back button closes the screen without setting a result.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.module.orgmanage.model.RoleEntity;
import com.belnoria.xiaozhuge.module.orgmanage.model.SimplePersonInfo;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class ChooseSeePermissionActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private Indicator indicator;
    private ViewPager viewPager;

    private ChooseUserFragment userFragment;
    private ChooseRoleFragment roleFragment;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_see_permission;
    }

    @Override
    public void initData() {
        List<SimplePersonInfo> chosenUsers = (List<SimplePersonInfo>) getIntent().getSerializableExtra("chooseUserData");
        List<RoleEntity> chosenRoles = (List<RoleEntity>) getIntent().getSerializableExtra("chooseRoleData");
        // Only the first two entries of manage_org_names are used as tab titles, so the array
        // needs at least two entries.
        String[] tabTitles = getResources().getStringArray(R.array.manage_org_names);
        List<String> tabTitleList = new ArrayList<>();
        tabTitleList.add(tabTitles[0]);
        tabTitleList.add(tabTitles[1]);

        List<GF_BaseFragment> fragmentList = new ArrayList<>();
        // The fragment references are kept so that saveSelection can ask them for their choices.
        // The list order matches the tab titles.
        fragmentList.add(userFragment = ChooseUserFragment.newInstance(chosenUsers));
        fragmentList.add(roleFragment = ChooseRoleFragment.newInstance(chosenRoles));
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitleList));
        indicator.setViewPager(viewPager);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));
        titleBar.getLlRight().setOnClickListener(v -> onConfirmClick(v));
    }

    private void onBackClick(View v) {
        // Unlike confirm, this sets no result.
        closeAct();
    }

    private void onConfirmClick(View v) {
        saveSelection();
        closeAct();
    }

    private void saveSelection() {
        List<SimplePersonInfo> chosenPersons = userFragment.getChosenUsers();
        // If the role tab never loaded, this returns the role list passed in, as described in
        // ChooseRoleFragment.getChosenRoles.
        List<RoleEntity> chosenRoles = roleFragment.getChosenRoles();
        Intent intent = new Intent();
        // Both lists are put as Serializable extras under the keys they were read from in
        // initData.
        intent.putExtra("chooseUserData", (Serializable) chosenPersons);
        intent.putExtra("chooseRoleData", (Serializable) chosenRoles);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
    }
}
