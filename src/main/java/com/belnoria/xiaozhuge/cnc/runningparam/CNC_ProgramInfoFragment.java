/*
 * Shows the program running on one CNC device: its file name, current line number, status and
 * content. newInstance stores the device id, initView binds the four text views and the refresh
 * layout, and initData reads the id and fetches. A pull on the refresh layout fetches again. Each
 * response with a body overwrites the four texts; a missing body shows a toast instead.
 */
package com.belnoria.xiaozhuge.cnc.runningparam;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.programcloudpan.model.ProgramCloudPanDetailEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import rx.RxSchedulers;

/**
 * 程序信息
 */
public class CNC_ProgramInfoFragment extends GF_BaseFragment {
    private SmartRefreshLayout refreshLayout;
    /**
     * Read from the "selected_device" argument in initData, and null when there are no arguments.
     */
    private String deviceId;
    private TextView programNameText;
    private TextView lineNumberText;
    private TextView programStateText;
    private TextView programContentText;

    /**
     * The parameter is unused; a pull repeats the fetch for the same deviceId.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadProgramDetail();
    }

    /**
     * Uses the same "selected_device" key that initData reads back.
     */
    public static CNC_ProgramInfoFragment newInstance(String deviceId) {
        CNC_ProgramInfoFragment fragment = new CNC_ProgramInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("selected_device", deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_fgm_program_info;
    }

    /**
     * 查询设备的程序信息
     */
    private void loadProgramDetail() {
        // Calls getProgramDetail2 with null as its first argument and the device id as its second,
        // and hands refreshLayout to the observer as its loading view.
        Api.getCncApi().getProgramDetail2(null, deviceId).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ProgramCloudPanDetailEntity>(this,
                        ResourceUtils.getResponseErrorText()) {

                    @Override
                    public void dispose(int code, @Nullable ProgramCloudPanDetailEntity entity) {
                        super.dispose(code, entity);
                        // After the base handling, a code below 1 returns and leaves the texts
                        // unchanged.
                        if (code < 1) {
                            return;
                        }

                        // A missing body shows the no_data toast and keeps the previous texts.
                        if (entity == null) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            return;
                        }

                        // Each field maps empty to "" and otherwise shows the raw string,
                        // unformatted.
                        programNameText.setText(TextUtils.isEmpty(entity.getProgramFileName())
                                ? ""
                                : entity.getProgramFileName());
                        lineNumberText.setText(TextUtils.isEmpty(entity.getLineNumber()) ? ""
                                : entity.getLineNumber());
                        programContentText.setText(TextUtils.isEmpty(entity.getProgramContent())
                                ? ""
                                : entity.getProgramContent());
                        programStateText.setText(
                                TextUtils.isEmpty(entity.getProgramStatus()) ? ""
                                        : entity.getProgramStatus());
                    }
                }.setLoadingView(refreshLayout));
    }


    @Override
    public void initData() {
        if (getArguments() != null) {
            // 获取选中的设备号
            deviceId = getArguments().getString("selected_device");
        }
        loadProgramDetail();
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = findViewById(R.id.refresh);
        programNameText = findViewById(R.id.tv_program_name);
        lineNumberText = findViewById(R.id.tv_program_line_number);
        programStateText = findViewById(R.id.tv_program_state);
        programContentText = findViewById(R.id.tv_program_content);
    }
}
