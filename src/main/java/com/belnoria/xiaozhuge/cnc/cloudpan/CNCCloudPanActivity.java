/*
 * Shows the work-file list in a CNCWorkFileFragment and offers an add action on the right of the
 * title bar. The add action opens CNCWorkFileAddActivity under request code 1, and a RESULT_OK
 * reply makes the fragment reload through updateData. The add button starts disabled and is
 * enabled only if the permission check run from initViews grants the configured add function.
 */
package com.belnoria.xiaozhuge.cnc.cloudpan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * Description: 云盘管理
 */
public class CNCCloudPanActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private CNCWorkFileFragment workFileFragment;
    /**
     * This stays false until applyAddPermission finds a grant, and nothing sets it back to false.
     */
    private boolean hasAddPermission = false;

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_cloud_pan;
    }

    @Override
    public void initData() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        workFileFragment = CNCWorkFileFragment.newInstance(null, null, null);
        fragmentTransaction.replace(R.id.fl_content, workFileFragment);
        // Allowing state loss lets the commit go through even if the activity state has already
        // been saved, at the cost of the transaction possibly not being restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(CNCCloudPanActivity.this::onBackClick);
        titleBar.getLlRight().setOnClickListener(CNCCloudPanActivity.this::onAddClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onAddClick(View v) {
        // Returns early when showNoPermissionHint returns true for a missing permission, so the
        // add screen is not opened.
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }
        Intent intent = new Intent(context, CNCWorkFileAddActivity.class);
        startActWithIntentForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only a successful add triggers the reload, and the null check covers a fragment that was
        // never created.
        if (requestCode == 1) {// 新建成功，刷新列表
            if (workFileFragment != null) {
                workFileFragment.updateData();
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The button is disabled here because the permission is still false; it is enabled later
        // only by applyAddPermission.
        ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), hasAddPermission);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // Without a function configuration, no check runs and the add button stays disabled.
        if (functions == null) {
            return;
        }
        String add = functions.getWorkArtFile().getAdd();
        // The result list of the check, together with the add function key, is passed to
        // applyAddPermission.
        ButtonPermissionUtils.hasPermission(this, list -> applyAddPermission(add, list), add);
    }

    private void applyAddPermission(String add, List<HasInterfacePermissionEntity> strings) {
        if (ButtonPermissionUtils.hasPermissionInResult(add, strings)) {
            hasAddPermission = true;
            // The button is updated only if titleBar is already bound; otherwise only the flag
            // changes.
            if (titleBar != null) {
                ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), hasAddPermission);
            }
        }
    }
}
