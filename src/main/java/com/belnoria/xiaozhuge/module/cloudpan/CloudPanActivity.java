/*
 * Hosts a pager of file pages for the company named by intent extras, with an indicator and a
 * title bar. Without a company id it shows an error dialog whose confirm button closes the
 * activity, and it builds no pager. The title bar's add button is hidden on pages 0 and 2. It is
 * enabled only after an asynchronous permission check sets hasAddPermission. A successful add
 * result refreshes the current page when that page is a WorkFileFragment, and the current page's
 * fragment is offered the back press before the activity handles it.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import app.workfile.WorkFilePagerAdapter;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;
import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class CloudPanActivity extends BaseOrientationActivity {
    private TitleBar      titleBar;
    private Indicator     indicator;
    private ViewPager     viewPager;
    /**
     * Stays false until updateAddPermission confirms the permission, so the add action is blocked
     * until then.
     */
    private boolean       hasAddPermission;
    private WorkFilePagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_pan;
    }

    @Override
    public void initData() {
        String selectedCompanyId = getIntent().getStringExtra("selected_company_id");
        // Returning here leaves pagerAdapter null. The null checks in onActivityResult and
        // onBackPressed rely on that.
        if (TextUtils.isEmpty(selectedCompanyId)) {
            showCompanyInfoError(getString(R.string.company_info_error));
            return;
        }

        String selectedCompanyName = getIntent().getStringExtra("selected_company_name");
        pagerAdapter = new WorkFilePagerAdapter(this, getSupportFragmentManager(),
                selectedCompanyId, selectedCompanyName, null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(0, false);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClicked(v));
        titleBar.getLlRight().setOnClickListener(v -> onAddClicked(v));

        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Only pages other than 0 and 2 show the add button in the title bar.
                if (position == 0 || position == 2) {
                    titleBar.getLlRight().setVisibility(View.GONE);
                } else {
                    titleBar.getLlRight().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
    }

    private void onBackClicked(View view) {
        closeAct();
    }

    private void onAddClicked(View view) {
        // When the helper reports that the permission is missing, nothing is launched.
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) return;

        // Request code 1 is the value matched in onActivityResult.
        startActWithIntentForResult(new Intent(mContext, WorkFileAddActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && 1 == requestCode) {
            // 文件管理中心添加了文件，添加成功后需要刷新“文件管理中心”数据（“共享文件区”不需要刷新）
            if (viewPager != null && pagerAdapter != null) {
                BaseFragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
                // Pages of other fragment types are left unrefreshed.
                if (fragment instanceof WorkFileFragment) {
                    fragment.updateData();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean intercepted = false;
        // If the current page's fragment returns true from onBackPressed(), the back press goes no further.
        if (viewPager != null && pagerAdapter != null) {
            BaseFragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
            if (fragment != null){
                intercepted = fragment.onBackPressed();
            }
        }
        // The default back handling runs when there is no pager, no fragment, or the fragment does
        // not consume the press.
        if (!intercepted) {
            super.onBackPressed();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The icon state is set first from the current flag, which is false at this point unless
        // already granted, so it stays disabled while the check is pending.
        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), hasAddPermission);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // Without function data, no check is made and the icon keeps the state set above.
        if (functions == null) return;

        String addPermission = functions.getWorkArtFile()
                .getAdd();
        ButtonPermissionUtils.hasPermission(this,
                list -> updateAddPermission(addPermission, list), addPermission);
    }

    private void updateAddPermission(String addPermissionId, List functionList) {
        // This only grants and never revokes, so a later negative result leaves an earlier grant
        // in place.
        if (ButtonPermissionUtils.hasPermissionInResult(addPermissionId, functionList)) {
            hasAddPermission = true;
            if (titleBar != null) {
                ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), hasAddPermission);
            }
        }
    }

    private void showCompanyInfoError(String errorMsg) {
        // Confirming the dialog closes the activity, since initData stopped without building the
        // pager.
        DialogUtils.showConfirmMsgDialog(this, errorMsg, v -> onErrorConfirmed(v));
    }


    private void onErrorConfirmed(View view) {
        closeAct();
    }
}
