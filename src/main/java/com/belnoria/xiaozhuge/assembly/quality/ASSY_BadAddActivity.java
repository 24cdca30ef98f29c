/*
 * Screen that hosts ASSY_BadAddFragment in fl_content, built from the launching Intent's macId and
 * parcelable extras, and routes photo results and title-bar back clicks to that fragment.
 * initEvent dereferences titleBar, so initView must run first.
 */
package com.belnoria.xiaozhuge.assembly.quality;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.qualityinspection.model.BadRecordParamEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class ASSY_BadAddActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GF_BaseFragment fragment;
    private BadRecordParamEntity badRecordParam;
    private String macId;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_bad_add;
    }

    @Override
    public void initData() {
        macId = getIntent().getStringExtra("macId");
        // Either extra may be absent, in which case null is passed on to the fragment unchanged.
        badRecordParam = getIntent().getParcelableExtra("qualityInspectionOpenData");
        addFragment();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        titleBar = findViewById(R.id.title_bar);
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        super.onPhotoChosen(uri);
        // A photo result arriving before addFragment has set the field is handled only by the
        // superclass.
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

    // Closes the screen unless the fragment consumes the back action
    private void onBackClick(View view) {
        if (fragment != null) {
            // A true result means the fragment consumed the click and the activity stays open.
            if (!fragment.onBackPressed()) {
                closeAct();
            }
        } else {
            closeAct();
        }
    }

    private void addFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Assigning inside the call keeps the field on the instance added, which the photo and
        // back handlers use.
        transaction.replace(R.id.fl_content, fragment = ASSY_BadAddFragment.newInstance(macId, badRecordParam));
        // Unlike commit, this does not throw if state was already saved, accepting that the change
        // may be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
