/*
 * Shows the timeline of one repair record, loading it through getFixRecordTimeLine and loading it
 * again on pull-to-refresh. newInstance puts the record id, process type and resume flag into the
 * arguments. initData reads them before loadData starts the first request. A response code of "4"
 * replaces the list update with a dialog; its confirm button lets a GF_MacFixDetailActivity host
 * finish with a process-type change.
 */
package com.belnoria.xiaozhuge.module.fix.mac;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mac.adapter.MacFixTimeAxisAdapter;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixTimeAxisResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_MacFixTimeAxisFragment extends GF_BaseFragment {
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private MacFixTimeAxisAdapter adapter;
    private String recordId;
    private boolean forResume;
    private String fixProgressType;
    /**
     * Stays null unless forResume is true, when initData sets the auditor role string sent as the
     * request's first parameter.
     */
    private String processRole;

    //下拉刷新
    private void onPullRefresh(RefreshLayout refreshLayout) {
        loadTimeLine();
    }

    public static GF_MacFixTimeAxisFragment newInstance(String recordId, String progressType,
                                                        boolean forResume) {
        GF_MacFixTimeAxisFragment fragment = new GF_MacFixTimeAxisFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recordId", recordId);
        bundle.putString("currentFixProgressType", progressType);
        bundle.putBoolean("forResume", forResume);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns true only for code "4", after showing the dialog. The left button does nothing, and
     * the right one finishes the host only when it is a GF_MacFixDetailActivity.
     */
    private boolean isProcessTypeChanged(String code) {
        if (!"4".equals(code)) {
            return false;
        }
        showMsgDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                BaseOrientationActivity activity = getHostActivity();
                if (activity instanceof GF_MacFixDetailActivity) {
                    ((GF_MacFixDetailActivity) activity).finishWithProcessTypeChange();
                }
            }
        });
        return true;
    }

    /**
     * Sends role, user key, record id and process type, and uses the refresh layout as loading
     * view.
     */
    private void loadTimeLine() {
        Api.getApi1()
           .getFixRecordTimeLine(processRole, UserUtils.getKey(), recordId, fixProgressType)
           .compose(RxSchedulers.applySchedulers())
           .subscribe(new ResponseObserver<List<MacFixTimeAxisResult>>(this, getString(R.string.response_error)) {
               @Override
               public void dispose(int code, Response<List<MacFixTimeAxisResult>> response) {
                   // Runs the base handling first, then stops on a process change, a code below 1
                   // or a null response. Otherwise the data replaces all rows, so a failed refresh
                   // keeps the old ones.
                   super.dispose(code, response);
                   if (response != null && isProcessTypeChanged(response.getCode())) {
                       return;
                   }
                   if (code < 1) {
                       return;
                   }
                   if (response == null) {
                       return;
                   }
                   getAdapter().setList(response.getData());
               }
           }.setLoadingView(refreshLayout));
    }

    @Override
    public void initData() {

        // Without arguments the fields keep their defaults: null strings and forResume false, so
        // no role is set.
        if (getArguments() != null) {
            recordId = getArguments().getString("recordId");
            fixProgressType = getArguments().getString("currentFixProgressType");
            forResume = getArguments().getBoolean("forResume", false);
        }
        if (forResume) {
            processRole = "equipmentResumeAuditor";
        }
        adapter = new MacFixTimeAxisAdapter(null);
        // 设置空View
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // 下拉刷新
        refreshLayout.setOnRefreshListener(this::onPullRefresh);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);

        ScreenUtils2.adjustView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Load-more is off because the timeline arrives in a single request.
        refreshLayout.setEnableLoadMore(false);
    }

    private MacFixTimeAxisAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadTimeLine();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix_time_axis;
    }
}
