/*
 * Hosts the screen for adding a bad-part record. It reads a machine id and a parcelable inspection
 * record from the launching intent and puts a CNC_BadAddFragment built from them into the content
 * frame. Title-bar back clicks and photo results are then passed to that fragment. The fragment
 * field is set while the transaction is built, so the back and photo handlers only reach it after
 * initData has run.
 */
package com.belnoria.xiaozhuge.cnc.quality;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.qualityinspection.model.BadRecordParamEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

@SuppressWarnings({"unchecked", "ConstantConditions"})
public class CNC_BadAddActivity extends BaseOrientationActivity {

    private String macId;
    private BadRecordParamEntity inspectionData;

    private GF_BaseFragment fragment;
    private TitleBar titleBar;

    // The fragment gets the first chance at the back click. The activity closes only when no
    // fragment is held or the fragment does not consume the click.
    private void onBackClick(View v) {
        if (fragment != null) {
            // the fragment consumed the back action
            if (fragment.onBackPressed()) {
                return;
            }
        }
        closeAct();
    }

    private void addFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_content, fragment = CNC_BadAddFragment.newInstance(macId,inspectionData));
        // Committing with state loss allowed lets the replace go through even after the activity's
        // state has been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void initData() {
        macId =  getIntent().getStringExtra("macId");
        inspectionData = getIntent().getParcelableExtra("qualityInspectionOpenData");
        addFragment();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_bad_add;
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        // The base class handles the photo first, and then the fragment receives the same uri. If
        // no fragment has been added yet, the result goes no further.
        super.onPhotoChosen(uri);
        if (fragment != null) {
            fragment.handleUri(uri);
        }
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        if (fragment != null) {
            fragment.handleUri(uri);
        }
    }
}
