/*
 * Hosts the defective-record entry screen. initData reads a machine id and a parcelable parameter
 * from the intent, then asks the server for the entry mode. The response picks either a
 * weight-based or a standard fragment, which replaces the content container. The chosen fragment
 * is kept in a field so back clicks and photo results reaching the activity are forwarded to it.
 * If a mode is already set when a differing response arrives, the user confirms in a dialog before
 * the fragment is swapped.
 */
package com.belnoria.xiaozhuge.module.quality;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.quality.model.GetProduceDefectiveEntryModeEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.BadRecordParamEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 添加不良
 */
public class GF_BadAddActivity extends BaseOrientationActivity {
    private GF_BaseFragment fragment;
    private TitleBar titleBar;
    private BadRecordParamEntity qualityInspectionParam;
    private String macId;

    /**
     * Null until a mode response is handled; "1" selects the weight fragment, and any other value
     * selects the standard one.
     */
    private String mode;

    private void loadProduceDefectiveMode() {
        Requester.request(Api.getApi1().getProduceDefectiveEntryMode(UserUtils.getKey()))
                .subscribe(new ResponseObserver<GetProduceDefectiveEntryModeEntity>(this){
                    @Override
                    public void dispose(int i, @Nullable GetProduceDefectiveEntryModeEntity produceDefectiveEntryModeEntity) {
                        super.dispose(i, produceDefectiveEntryModeEntity);
                        // A null body falls back to "0", so the standard fragment is shown.
                        String newMode = produceDefectiveEntryModeEntity == null
                                ? "0" : produceDefectiveEntryModeEntity.getMode();
                        if (mode != null) {
                            // When a mode already exists, an unchanged value keeps the current
                            // fragment; a differing value is applied only if the user presses the
                            // right button.
                            if (!StringUtils.equalsTreatingEmptyAsEqual(newMode, mode)) {
                                showMessageDialog(getString(R.string.bad_mode_change_hint), new OnTwoBtnClickListener() {
                                    @Override
                                    public void onLeftClick() {

                                    }

                                    @Override
                                    public void onRightClick() {
                                        mode = newMode;
                                        showFragment();
                                    }
                                });
                            }
                        } else {
                            mode = newMode;
                            showFragment();
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    private void onBackClick(View v) {
        // Gives the fragment the first chance to consume the back click; the activity closes only
        // when it returns false or no fragment exists yet.
        BaseFragment current = fragment;
        if (current != null) {
            if (current.onBackPressed()) return;
        }
        closeAct();
    }

    private void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Comparing from the literal side keeps a null mode from throwing and routes it to the
        // standard fragment.
        if ("1".equals(mode)) {
            fragment = GF_BadAddWeightFragment.newInstance(macId, qualityInspectionParam);
        } else {
            fragment = GF_BadAddFragment.newInstance(macId, qualityInspectionParam);
        }
        transaction.replace(R.id.fl_content, fragment);
        // Lets the swap go through even if the network callback arrives after state was saved,
        // though the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void initData() {
        // Both extras must be read before the request, because showFragment passes them to
        // newInstance.
        macId = getIntent().getStringExtra("macId");
        qualityInspectionParam = getIntent().getParcelableExtra("qualityInspectionOpenData");
        loadProduceDefectiveMode();
    }


    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));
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
        super.onPhotoChosen(uri);
        // A photo result that arrives before any fragment has been created is not forwarded.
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
