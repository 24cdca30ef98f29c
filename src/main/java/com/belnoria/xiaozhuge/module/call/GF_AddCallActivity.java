/*
 * Lets a user raise a call for a device by picking the device, choosing one call type from a
 * two-column grid, adding a note and sending it. initView binds the views. initData reads deviceId
 * and deviceName from the starting intent, builds the grid, and loads call types when an id is
 * present. initEvent then attaches the listeners and uses the adapter that initData created.
 * Choosing a device opens a business-specific device list with request code 1, and its result
 * replaces the device and reloads the call types. A successful submit finishes with RESULT_OK.
 */
package com.belnoria.xiaozhuge.module.call;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.ASSY_DeviceManageListActivity;
import com.belnoria.xiaozhuge.cnc.machinemanage.CNC_DeviceManageListActivity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.call.adapter.CallTypeAdapter;
import com.belnoria.xiaozhuge.module.call.model.GetDeviceCallStatusEntity;
import com.belnoria.xiaozhuge.module.machinemanage.GF_DeviceManageListActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_AddCallActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    private LinearLayout deviceNameLayout;

    private TextView deviceNameView;

    private RecyclerView recyclerView;

    private ExtendEditText callNoteEdit;

    private Button okButton;

    private CallTypeAdapter callTypeAdapter;

    private String deviceId;
    private String deviceName;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_call;
    }


    /**
     * Validation checks the displayed device name, not deviceId. Selected call type names are
     * joined with commas in list order: with A, B and C where A and C are selected, the result is
     * "A,C". With nothing selected, a toast is shown and nothing is sent. Because
     * onCallTypeClicked keeps at most one item selected, the string normally holds a single name.
     */
    private void checkAndSubmit() {
        if (TextUtils.isEmpty(deviceNameView.getText())) {
            ToastUtils.showNormalToast(getString(R.string.mac_name_hint_text));
            return;
        }
        List<GetDeviceCallStatusEntity> datas = callTypeAdapter.getData();
        StringBuilder callType = new StringBuilder();
        int selectCount = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isSelected()) {
                if (selectCount == 0) {
                    callType.append(datas.get(i).getCallTypeName());
                } else {
                    callType.append(",").append(datas.get(i).getCallTypeName());
                }
                selectCount++;
            }
        }

        if (selectCount == 0) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_call_type));
            return;
        }

        callMaintenance2(callType.toString());
    }

    /**
     * Sends the user key, deviceId, the joined call types and the note text. When the response
     * reports total below 1, the screen stays open with no success toast. Otherwise it shows a
     * toast, sets RESULT_OK for the caller and closes.
     */
    private void callMaintenance2(String callType) {
        Api.getApi1().callMaintenance(UserUtils.getKey(), deviceId, callType, callNoteEdit.getText().toString())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.do_failed)) {
                    @Override
                    public void dispose(int total, @Nullable Object ss) {
                        if (total < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the device picker started with request code 1, whose result carries the
        // deviceName and deviceId extras.
        if (resultCode == RESULT_OK && requestCode == 1) {
            deviceName = data.getStringExtra("deviceName");
            deviceId = data.getStringExtra("deviceId");
            deviceNameView.setText(deviceName);
            // The old call types are cleared before reloading. If the new load returns nothing,
            // the grid stays empty instead of showing the previous device's types.
            callTypeAdapter.setList(null);
            loadCallStatus(deviceId);
        }
    }

    private void onBackClicked(View v) {
        closeAct();
    }

    /**
     * Works as a single-choice toggle. Tapping the selected item unselects it. Tapping another
     * item first clears every selected item and then selects the tapped one. Items whose macStatus
     * is 2 ignore taps. While deviceId is null, a toast asks for a device first. The list is
     * passed back to setList so the grid redraws.
     */
    private void onCallTypeClicked(BaseQuickAdapter adapter, View vv, int position) {
        if (deviceId != null) {
            List<GetDeviceCallStatusEntity> datas = callTypeAdapter.getData();
            GetDeviceCallStatusEntity item = callTypeAdapter.getData().get(position);
            if (item.getMacStatus() == 2) {
                return;
            }
            if (item.isSelected()) {
                item.setSelected(false);
            } else {
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).isSelected()) {
                        GetDeviceCallStatusEntity statusEntity = datas.get(i);
                        statusEntity.setSelected(false);
                        datas.set(i, statusEntity);
                    }
                }

                item.setSelected(true);
            }
            datas.set(position, item);

            callTypeAdapter.setList(datas);
        } else {
            ToastUtils.showNormalToast(getString(R.string.please_choose_device_first));
        }
    }

    /**
     * The business key picks the device list: "CNC" and "ASSEMBLY" have their own screens, and any
     * other key uses the GF list. The "choose" extra is set to true, and request code 1 matches
     * onActivityResult.
     */
    private void onChooseDeviceClicked(View v) {
        Class<?> cl;
        switch (UserSession.getBusinessKey()) {
            case "CNC":
                cl = CNC_DeviceManageListActivity.class;
                break;
            case "ASSEMBLY":
                cl = ASSY_DeviceManageListActivity.class;
                break;
            default:
                cl = GF_DeviceManageListActivity.class;
                break;
        }

        Intent intent = new Intent(context, cl);
        intent.putExtra("choose", true);
        startActWithIntentForResult(intent, 1);
    }

    private void onSubmitClicked(View v) {
        checkAndSubmit();
    }

    /**
     * Fills the grid with the device's call statuses. A response with total below 1 leaves the
     * grid unchanged.
     */
    private void loadCallStatus(String equipmentId) {
        Api.getApi1().getDeviceCallStatus(UserUtils.getKey(), equipmentId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<GetDeviceCallStatusEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int total, @Nullable List<GetDeviceCallStatusEntity> datas) {
                        if (total < 1) {
                            return;
                        }
                        callTypeAdapter.setList(datas);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The adapter starts empty in a two-column grid. When the intent carries no deviceId, the grid
     * stays empty until a device is picked.
     */
    @Override
    public void initData() {
        deviceId = getIntent().getStringExtra("deviceId");
        deviceName = getIntent().getStringExtra("deviceName");
        deviceNameView.setText(deviceName);

        callTypeAdapter = new CallTypeAdapter(null);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(callTypeAdapter);

        if (!TextUtils.isEmpty(deviceId)) {
            loadCallStatus(deviceId);
        }
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        deviceNameLayout.setOnClickListener(this::onChooseDeviceClicked);
        callTypeAdapter.setOnItemClickListener(this::onCallTypeClicked);
        okButton.setOnClickListener(this::onSubmitClicked);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        deviceNameLayout = findViewById(R.id.ll_device_name);
        deviceNameView = findViewById(R.id.tv_device_name);
        recyclerView = findViewById(R.id.rv);
        callNoteEdit = findViewById(R.id.et_call_note);
        okButton = findViewById(R.id.btn_ok);
    }
}
