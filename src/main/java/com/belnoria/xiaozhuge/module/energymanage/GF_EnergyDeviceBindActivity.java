/*
 * Lists equipment together with its binding status and lets the user pick a device to bind,
 * confirm a device that is already bound, or clear the binding. The views are bound first, then
 * the adapter is created, then the listeners are attached and an automatic refresh fetches the
 * equipment list. The full list is kept in dataList and filtered by the search box. Tapping an
 * item with status "1" asks for confirmation first, while other items return right away. Both
 * routes return the device id, number and name. The cancel-bind button instead returns RESULT_OK
 * with an intent that carries no extras.
 */
package com.belnoria.xiaozhuge.module.energymanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.energymanage.adapter.EnergyBindDeviceAdapter;
import com.belnoria.xiaozhuge.module.energymanage.model.GetEquipmentListByRelativeEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 说明：能耗设备绑定列表
 */
public class GF_EnergyDeviceBindActivity extends BaseOrientationActivity {


    private TitleBar titleBar;
    private RelativeLayout rlSearch;
    private TextView tvSearch;
    private AppCompatImageView ivSearch;
    private GExtendEditText etSearch;
    private GSmartRefreshLayout refreshLayout;
    /**
     * Button that returns an empty result. It is hidden while a search is active.
     */
    private TextView cancelBindButton;
    private RecyclerView recyclerView;
    private EnergyBindDeviceAdapter adapter;
    /**
     * Full equipment list from the last successful request. It stays null before the first
     * success.
     */
    private List<GetEquipmentListByRelativeEntity> dataList;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_energy_electric_bind_device;
    }

    @Override
    public void initData() {
        // Needs recyclerView, which is only assigned in initView.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EnergyBindDeviceAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        adapter.setOnItemClickListener(this::onItemClick);
        cancelBindButton.setOnClickListener(this::onCancelBindClick);
        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // With text "ab" the button is GONE, and with an empty box it is VISIBLE again.
                // This keeps cancel-bind available only when the full list is shown.
                cancelBindButton.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
                // Filtering always starts from the complete dataList, so shortening the query
                // brings hidden rows back.
                if (s.length() > 0) {
                    adapter.filterList(dataList, s.toString());
                } else {
                    adapter.refreshList(dataList);
                }
            }
        });
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Fires onRefresh immediately, so the equipment list loads when the screen opens.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        ivSearch = (AppCompatImageView) findViewById(R.id.iv_search);
        etSearch = (GExtendEditText) findViewById(R.id.et_search);
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);
        cancelBindButton = (TextView) findViewById(R.id.tv_cancel_bind);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    public void refreshData(String... params) {
        super.refreshData(params);
        // Read before the request, so the returned list is filtered by the query as it stood at
        // request time.
        String searchKey = etSearch.getText().toString().trim();
        Requester.request(Api.getApi1().getEquipmentListByRelative(UserUtils.getKey()))
                .subscribe(new ResponseObserver<List<GetEquipmentListByRelativeEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<GetEquipmentListByRelativeEntity> result) {
                        super.dispose(code, result);
                        // A response code below 1 keeps the old list and rows in place.
                        if (code < 1) {
                            return;
                        }
                        dataList = result;
                        adapter.filterList(dataList, searchKey);
                    }
                }.setLoadingView(refreshLayout));
    }


    /**
     * 返回点击
     */
    private void onBackClick(View v) {
        closeAct();
    }

    private void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // A negative position has no matching row and is ignored.
        if (position < 0) {
            return;
        }
        // The position refers to the adapter's filtered data, so the bean comes from the adapter,
        // not from dataList.
        GetEquipmentListByRelativeEntity bean = this.adapter.getData().get(position);
        String status = bean.getRelativeStatus();
        // A status of exactly "1" goes through the confirmation dialog. Any other value, including
        // null, returns the device at once.
        if ("1".equals(status)) {
            showUnbindDialog(bean);
        } else {
            String deviceId = bean.getEquipmentId();
            String equipmentNum = bean.getEquipmentNum();
            String equipmentName = bean.getEquipmentName();
            // The same three keys are used by the confirmed-dialog path, so the caller receives
            // one result shape from both routes.
            setResult(Activity.RESULT_OK, new Intent()
                    .putExtra("device_id", deviceId)
                    .putExtra("device_no", equipmentNum)
                    .putExtra("device_name", equipmentName));
            closeAct();
        }

    }

    private void showUnbindDialog(GetEquipmentListByRelativeEntity bean) {
        // The left button does nothing here, so the activity stays open and no result is set. Only
        // the right button returns the device.
        DialogUtils.showMsgDialog(this, getString(R.string.confirm_unbind_device), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // Confirming returns the already-bound device with the same extras as a direct
                // pick.
                String deviceId = bean.getEquipmentId();
                String equipmentNum = bean.getEquipmentNum();
                String equipmentName = bean.getEquipmentName();
                setResult(Activity.RESULT_OK, new Intent()
                        .putExtra("device_id", deviceId)
                        .putExtra("device_no", equipmentNum)
                        .putExtra("device_name", equipmentName));
                closeAct();
            }
        });
    }

    /**
     * 解绑设备点击
     */
    private void onCancelBindClick(View v) {

        // This result differs from a device pick only by carrying no device extras.
        setResult(Activity.RESULT_OK, new Intent());
        closeAct();
    }

    private void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshData();
    }
}
