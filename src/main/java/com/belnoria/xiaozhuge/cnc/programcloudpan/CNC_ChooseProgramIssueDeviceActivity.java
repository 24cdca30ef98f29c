/*
 * Shows the devices a cloud program can be sent to, filters them by a search keyword, and sends
 * the program to one confirmed device, then polls for the outcome. initData reads the program id
 * and size from the intent, builds the adapter with a footer count and loads the list. devices
 * keeps the full server list, while the adapter holds what is shown, which may be filtered, and
 * the footer count is reset after each change. A confirmed click sends the program, then
 * pollDistributeResult repeats until the server reports a final state. On success the screen
 * returns RESULT_OK and closes.
 */
package com.belnoria.xiaozhuge.cnc.programcloudpan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImagePreviewBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_MonitorDeviceEntity;
import com.belnoria.xiaozhuge.cnc.programcloudpan.adapter.ChooseProgramIssueDeviceAdapter;
import com.belnoria.xiaozhuge.cnc.programcloudpan.model.ProgramDistributeResultEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils;

public class CNC_ChooseProgramIssueDeviceActivity extends BaseOrientationActivity {

    private String programId;
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private ChooseProgramIssueDeviceAdapter adapter;
    private GSmartRefreshLayout refreshLayout;
    private ExtendEditText searchEditText;
    /**
     * Full unfiltered list from the last non-empty load; stays null until then, and filterDevices
     * copies from it.
     */
    private List<CNC_MonitorDeviceEntity> devices;
    private TextView footerCountText;

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_choose_program_issue_device;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        // initData uses recyclerView, so initView must already have run.
        programId = getIntent().getStringExtra("programId");
        // Falls back to 0 when the caller passes no size; the value goes to the adapter unchanged.
        float programSize = getIntent().getFloatExtra("programSize", 0);
        adapter = new ChooseProgramIssueDeviceAdapter(null, programSize);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        View footerView = LayoutInflater.from(context).inflate(R.layout.rv_foot_product_list, recyclerView, false);
        ScreenUtils.scaleView(footerView);
        footerCountText = footerView.findViewById(R.id.tv_foot);
        // Count reads zero until the first load fills the list.
        footerCountText.setText("0" + getString(R.string.how_much_mac));
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);
        loadDeviceList(false);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Lowercased and trimmed to match filterDevices, which lowercases each device's
                // search text, so "  CNC " becomes "cnc" and matches "MyCnc01".
                String text = editable.toString().toLowerCase().trim();
                if (text.length() > 0) {
                    filterDevices(text);
                } else {
                    // An empty keyword shows the full list again; before the first load devices is
                    // null.
                    adapter.setList(devices);
                }
                // Counts the shown rows, so after filtering it is the number of matches, not all
                // devices.
                footerCountText.setText(adapter.getData().size() + getString(R.string.how_much_mac));
            }
        });
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refresh);
        RelativeLayout rlSearch = findViewById(R.id.rl_search);
        searchEditText = rlSearch.findViewById(R.id.et_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's current list, so with a filter active this is the
        // filtered entry.
        CNC_MonitorDeviceEntity device = this.adapter.getData().get(position);
        // Devices without a machine id are refused here, before any dialog opens.
        if (TextUtils.isEmpty(device.getMachineId())) {
            ToastUtils.showErrorToast(getString(R.string.this_device_dose_not_have_device_id_can_not_select));
            return;
        }
        DialogUtils.showMsgDialog(this, getString(R.string.confirm_choose_this_mac), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                distributeProgram2(device.getMachineId());
            }
        });
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Of the row's child views, only the picture is handled; it opens a preview of the
        // device's picture URL.
        if (view.getId() == R.id.iv_pic) {
            CNC_MonitorDeviceEntity device = this.adapter.getData().get(position);
            ImagePreviewBuilder.fromActivity(this)
                    .setImageItems(Uri.parse(device.getPicUrl()))
                    .setPlaceholder(R.drawable.cnc_shebei_pic_big_v1)
                    .showFromView(view);
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadDeviceList(true);
    }

    /**
     * showRefreshView picks the loading indicator: the pull-to-refresh layout when true, or a
     * please-wait message on the first load.
     */
    private void loadDeviceList(boolean showRefreshView) {
        Api.getCncApi().getDeviceDistributionList(programId)
                .compose(RxSchedulers.ioToMain())
                .map(response -> {
                    Response<List<CNC_MonitorDeviceEntity>> listResult = new Response<>();
                    if ("1".equals(response.getCode())) {
                        if (response.getData() != null && response.getData().getMonitor() != null) {
                            listResult.setCode(response.getCode());
                            listResult.setMsg(response.getMsg());
                            listResult.setData(response.getData().getMonitor());
                        }
                    }
                    return listResult;
                })
                .subscribe(new ResponseObserver<List<CNC_MonitorDeviceEntity>>(this, ResourceUtils.getResponseErrorText()) {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void dispose(int responseCode, @Nullable List<CNC_MonitorDeviceEntity> data) {
                        super.dispose(responseCode, data);
                        if (responseCode >= 1) {
                            // A null or empty result leaves devices and the shown list as they
                            // were, so such a refresh keeps the old rows.
                            if (data != null && data.size() != 0) {
                                devices = data;
                                // Reapplies the keyword already typed, so a refresh keeps the
                                // search filter instead of showing every device.
                                String keywords = searchEditText.getText().toString().toLowerCase().trim();
                                if (!TextUtils.isEmpty(keywords)) {
                                    filterDevices(keywords);
                                } else {
                                    adapter.setList(data);
                                }
                                footerCountText.setText(adapter.getData().size() + getString(R.string.how_much_mac));
                            }
                        }
                    }
                }.setLoadingView(showRefreshView ? refreshLayout : getString(R.string.please_wait)));
    }

    private void distributeProgram2(String machineIds) {
        if (TextUtils.isEmpty(machineIds)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_program_issue_device));
            return;
        }

        // Checks first so a second loading dialog is not stacked on one already shown.
        if (!isLoading()) {
            showLoadingDialog(null, getString(R.string.please_wait), false, null);
        }
        Api.getCncApi().distributeProgram(programId, machineIds)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int responseCode, @Nullable Object data) {
                        super.dispose(responseCode, data);
                        // When sending fails, the dialog is hidden and no polling starts.
                        if (responseCode < 1) {
                            if (isLoading()) {
                                hideLoadingDialog();
                            }
                            return;
                        }
                        // The loading dialog stays open; polling takes over and hides it once a
                        // final state arrives.
                        startPollingResult(CNC_ChooseProgramIssueDeviceActivity.this, machineIds);
                    }
                });
    }

    /**
     * Builds a fresh list, so devices is never changed by filtering. Entries with a null search
     * text are skipped, and text must already be lowercased and trimmed.
     */
    private void filterDevices(String text) {
        List<CNC_MonitorDeviceEntity> list = new ArrayList<>();
        if (devices != null) {
            for (CNC_MonitorDeviceEntity device : devices) {
                if (device.toSearch() != null && device.toSearch().toLowerCase().trim().contains(text)) {
                    list.add(device);
                }
            }
        }
        adapter.setList(list);
    }

    /**
     * Static helper that forwards to the instance poll, used both from the send callback and for
     * each repeat.
     */
    private static void startPollingResult(CNC_ChooseProgramIssueDeviceActivity activity, String machineIds) {
        activity.pollDistributeResult(machineIds);
    }

    /**
     * Each reply is held 500 ms before it is handled, and "continue" starts another request, so
     * polls repeat about every 500 ms plus round-trip time. No poll count limit is set.
     */
    private void pollDistributeResult(String machineIds) {
        Api.getCncApi()
                .getDistributeResult(machineIds)
                .delay(500, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<ProgramDistributeResultEntity>(this) {
                    @Override
                    public void dispose(int responseCode, @Nullable ProgramDistributeResultEntity data) {
                        super.dispose(responseCode, data);
                        // A failed call or a reply without a state ends polling; the error toast
                        // appears only if the dialog was still showing.
                        if (responseCode < 1 || data == null || data.getState() == null) {
                            if (isLoading()) {
                                hideLoadingDialog();
                                ToastUtils.showErrorToast(ResourceUtils.getResponseErrorText());
                            }
                            return;
                        }
                        switch (data.getState()) {
                            case "continue":
                                // Shows the dialog again if it was dismissed while polling went
                                // on.
                                if (!isLoading()) {
                                    showLoadingDialog(null, getString(R.string.please_wait), false, null);
                                }
                                startPollingResult(CNC_ChooseProgramIssueDeviceActivity.this, machineIds);
                                break;
                            case "success":
                                if (isLoading()) {
                                    hideLoadingDialog();
                                }
                                ToastUtils.showNormalToast(data.getMessage());
                                // RESULT_OK tells the caller the program was sent, and the screen
                                // then closes.
                                setResult(Activity.RESULT_OK);
                                closeAct();
                                break;
                            // On "error" the server message is shown and the screen stays open, so
                            // another device can be chosen.
                            case "error":
                                if (isLoading()) {
                                    hideLoadingDialog();
                                }
                                ToastUtils.showNormalToast(data.getMessage());
                                break;
                            // Any other state is treated as a general failure and ends polling.
                            default:
                                if (isLoading()) {
                                    hideLoadingDialog();
                                }
                                ToastUtils.showErrorToast(ResourceUtils.getResponseErrorText());
                                break;
                        }
                    }
                });
    }
}
