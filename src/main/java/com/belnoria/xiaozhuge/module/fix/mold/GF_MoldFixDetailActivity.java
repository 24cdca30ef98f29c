/*
 * Shows one mold fix record as two pager tabs, base info and time axis, built from the intent
 * extras. Delete and resubmit controls appear only when the "couldCancel" extra is true. It always
 * reports back with RESULT_OK: with no data after a delete, with "processTypeChange" after the
 * server answers code "4" and the user agrees, and with "resubmit" after the edit screen returns
 * OK.
 */
package com.belnoria.xiaozhuge.module.fix.mold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_MoldFixDetailActivity extends BaseOrientationActivity {
    private String recordId;
    private String fixProgressType;
    private TitleBar titleBar;
    private Button submitButton;
    private ViewPager viewPager;
    private Indicator indicator;

    private void showDeleteConfirm() {
        // The left button does nothing; only the right button goes on to the delete request.
        showMessageDialog(getString(R.string.confirm_delete_fix_record_hitn), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                deleteFix();
            }
        });
    }

    /**
     * Code "4" is checked first. A null response or a count below 1 stops with no result set. On
     * success RESULT_OK goes back without data, and the screen closes.
     */
    private void deleteFix() {
        Api.getApi1().deleteMoldFix(UserUtils.getKey(), recordId, fixProgressType)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int count, @Nullable Response<Object> response) {
                        if (response != null && confirmProcessTypeChange(response.getCode())) {
                            return;
                        }
                        if (count < 1 || response == null) {
                            return;
                        }
                        setResult(Activity.RESULT_OK);

                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onDeleteClick(View view) {
        showDeleteConfirm();
    }

    /**
     * Opens the add screen in edit form with this record id and no mold id, using request code 1,
     * handled in onActivityResult.
     */
    private void onSubmitClick(View view) {
        Intent intent = new Intent(context, GF_AddMoldFixActivity.class);
        intent.putExtra("recordId", recordId);
        intent.putExtra("currentFixProgressType", fixProgressType);
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Returns true only for code "4"; then the dialog's right button hands the change back to the
     * caller through returnWithProcessTypeChange.
     */
    private boolean confirmProcessTypeChange(String code) {
        // 流程类型已变化
        if ("4".equals(code)) {
            showMessageDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    returnWithProcessTypeChange();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * The caller treats the "processTypeChange" extra as a signal to reload its process.
     */
    public void returnWithProcessTypeChange() {
        Intent intent = new Intent();
        intent.putExtra("processTypeChange", true);
        setResult(Activity.RESULT_OK, intent);
        closeAct();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mac_fix_detail;
    }

    @Override
    public void initData() {
        titleBar.getTvTitle().setText(getString(R.string.mold_fix_detail));
        recordId = getIntent().getStringExtra("recordId");
        fixProgressType = getIntent().getStringExtra("currentFixProgressType");
        String processAtCreationTime = getIntent().getStringExtra("processAtCreationTime");
        // Each boolean extra defaults to false when it is missing, so the delete and resubmit
        // controls stay hidden unless "couldCancel" is sent.
        boolean couldCancel = getIntent().getBooleanExtra("couldCancel", false);
        boolean isFixIngBack = getIntent().getBooleanExtra("isFixIngBack", false);
        boolean forResume = getIntent().getBooleanExtra("forResume", false);

        if (couldCancel) {
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        } else {
            titleBar.getLlRight().setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        }

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.base_info));
        titles.add(getString(R.string.time_axis));

        // Fragments must be added in the same order as the titles so each tab shows its own label.
        List<GF_BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(GF_MoldFixDetailFragment.newInstance(recordId, fixProgressType, processAtCreationTime, isFixIngBack, forResume));
        fragmentList.add(GF_MoldFixTimeAxisFragment.newInstance(recordId, fixProgressType, forResume));

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onDeleteClick);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK from the edit screen closes this detail with "resubmit" set; other request codes
        // and results are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("resubmit", true);
            setResult(Activity.RESULT_OK, intent);
            closeAct();
        }
    }
}
