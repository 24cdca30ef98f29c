/*
 * Shows one fix record in two pager tabs, base info and time axis, both built from the intent's
 * extras. When the caller passes couldCancel, it also offers delete and resubmit. A delete returns
 * RESULT_OK with no data. A resubmit through the add screen returns resubmit=true. A code "4"
 * response returns processTypeChange=true, the extra that GF_MacFixConfirmFragment reads for its
 * request 3.
 */
package com.belnoria.xiaozhuge.module.fix.mac;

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

public class GF_MacFixDetailActivity extends BaseOrientationActivity {
    private TitleBar mTitleBar;
    private Indicator mIndicator;
    private ViewPager mViewPager;
    private Button mSubmitButton;
    private String mRecordId;
    private String mFixProgressType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mac_fix_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mTitleBar = findViewById(R.id.title_bar);
        mIndicator = findViewById(R.id.indicator);
        mViewPager = findViewById(R.id.view_pager);
        mSubmitButton = findViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {
        mRecordId = getIntent().getStringExtra("recordId");
        mFixProgressType = getIntent().getStringExtra("currentFixProgressType");
        String processAtCreationTime = getIntent().getStringExtra("processAtCreationTime");
        boolean couldCancel = getIntent().getBooleanExtra("couldCancel", false);
        boolean isFixBacking = getIntent().getBooleanExtra("isFixIngBack", false);
        boolean forResume = getIntent().getBooleanExtra("forResume", false);

        // couldCancel defaults to false, so the title's right area (delete) and the submit button
        // stay hidden unless the caller sets it. GF_MacFixConfirmFragment's onItemClick never
        // does.
        if (couldCancel) {
            mTitleBar.getLlRight().setVisibility(View.VISIBLE);
            mSubmitButton.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.getLlRight().setVisibility(View.GONE);
            mSubmitButton.setVisibility(View.GONE);
        }

        // Titles and fragments are matched by index, so the two lists must stay in the same order.
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.base_info));
        titles.add(getString(R.string.time_axis));
        List<GF_BaseFragment> fragments = new ArrayList<>();
        // Both tabs receive the same record id, process type and forResume flag. Only the detail
        // tab also gets the creation-time process and the backing flag.
        fragments.add(GF_MacFixDetailFragment.newInstance(mRecordId, mFixProgressType, processAtCreationTime, isFixBacking,
                forResume));
        fragments.add(GF_MacFixTimeAxisFragment.newInstance(mRecordId, mFixProgressType, forResume));

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(),
                fragments, titles);
        mViewPager.setAdapter(adapter);
        mIndicator.setViewPager(mViewPager);
    }

    @Override
    public void initEvent() {
        mTitleBar.getLlLeft().setOnClickListener(this::onBackClick);
        mTitleBar.getLlRight().setOnClickListener(this::onMoreClick);
        mSubmitButton.setOnClickListener(this::onSubmitClick);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onMoreClick(View v) {
        showDeleteDialog();
    }

    private void showDeleteDialog() {
        showMessageDialog(getString(R.string.confirm_delete_fix_record_hitn), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                deleteRecord();
            }

            @Override
            public void onLeftClick() {
            }
        });
    }

    private void deleteRecord() {
        Api.getApi1().deleteDeviceFix(UserUtils.getKey(), mRecordId, mFixProgressType)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable Response<Object> t) {
                        super.dispose(code, t);
                        // The code "4" check runs before the success test, so a process type
                        // change never counts as a deletion.
                        if (t != null && handleProcessTypeChange(t.getCode())) {
                            return;
                        }
                        if (code < 1) {
                            return;
                        }

                        // A success code with no body still does not close the screen.
                        if (t == null) {
                            return;
                        }

                        // The result carries no Intent, so GF_MacFixConfirmFragment's request 3
                        // branch sees null data and does nothing.
                        setResult(RESULT_OK);
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void onSubmitClick(View v) {
        Intent intent = new Intent(context, GF_AddMacFixActivity.class);
        intent.putExtra("recordId", mRecordId);
        intent.putExtra("currentFixProgressType", mFixProgressType);
        // Request code 1 is matched in onActivityResult.
        startActWithIntentForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful edit from onSubmitClick is passed back as resubmit=true, and this screen
        // closes.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("resubmit", true);
            setResult(RESULT_OK, intent);
            closeAct();
        }
    }

    // Response code "4": the fix process type has changed, so the caller has to reload
    private boolean handleProcessTypeChange(String code) {
        if (!"4".equals(code)) {
            return false;
        }
        // Only the right button finishes with the process type flag. The left button just closes
        // the dialog and leaves the screen open.
        showMessageDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                finishWithProcessTypeChange();
            }

            @Override
            public void onLeftClick() {
            }
        });
        return true;
    }

    /**
     * Puts processTypeChange=true in a RESULT_OK result and closes, so the caller refreshes its
     * whole page.
     */
    public void finishWithProcessTypeChange() {
        Intent intent = new Intent();
        intent.putExtra("processTypeChange", true);
        setResult(RESULT_OK, intent);
        closeAct();
    }
}
