/*
 * Shows the stop records for one machine and lets the user end a chosen stop after confirming. The
 * machine id travels in the arguments bundle built by newInstance and is read back in initData.
 * initData needs initView to have run first, because it attaches the adapter to the recycler view
 * found there, and initEvent needs the adapter that initData creates. Records load with the cache
 * allowed on first visibility and from the network on pull-to-refresh or after a stop is ended.
 */
package com.belnoria.xiaozhuge.assembly.stop;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.stop.adapter.ASSY_AddStopEndAdapter;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_GetStopRecordListResult;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;

public class ASSY_AddStopEndFragment extends GF_BaseFragment {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ASSY_AddStopEndAdapter adapter;
    /**
     * Read from the "macId" argument. It stays null when no arguments were set and is passed as-is
     * to the list request.
     */
    private String macId;

    /**
     * 显示结束停机确认对话框
     */
    private void showEndStopDialog(ASSY_GetStopRecordListResult model) {
        // The machine name of the chosen record fills the placeholder in the confirmation text.
        String message = String.format(getString(R.string.confirm_end_production_line_stop_text), model.getMachineName());
        showCancelableMsgDialog(message, false, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                endStopRecord(model);
            }

            // The left button does nothing, so cancelling leaves the record untouched.
            @Override
            public void onLeftClick() {

            }
        });
    }

    private void onRefreshData(RefreshLayout refreshLayout) {
        // A pull-to-refresh always asks for strategy 0 rather than the cached strategy used on
        // first display.
        loadStopRecords(false);
    }

    private void onEndStopClick(BaseQuickAdapter adapter, View v, int position) {
        // The clicked row is looked up by its adapter position in the adapter's current data list.
        ASSY_GetStopRecordListResult item = this.adapter.getData().get(position);
        showEndStopDialog(item);
    }

    public static ASSY_AddStopEndFragment newInstance(String macId) {
        ASSY_AddStopEndFragment fragment = new ASSY_AddStopEndFragment();
        Bundle bundle = new Bundle();
        bundle.putString("macId", macId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_add_stop_end;
    }

    private void loadStopRecords(boolean isCache) {
        // Strategy 2 is used when isCache is true and 0 otherwise. The refresh layout serves as
        // the loading view, so its refreshing state follows the request.
        Requester.request(Api.getAssembleApi().getStopRecordList(macId))
                .generateCacheKey("getAssembleStopRecordList")
                .requestStrategy(isCache ? 2 : 0)
                .subscribe(new ResponseObserver<List<ASSY_GetStopRecordListResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<ASSY_GetStopRecordListResult> data) {
                        super.dispose(code, data);
                        // A code below 1 counts as failure, and the list shown before stays as it
                        // was.
                        if (code < 1) {
                            return;
                        }

                        // The whole list is replaced, so a row ended elsewhere disappears on the
                        // next successful load.
                        ASSY_AddStopEndFragment.this.adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    private void endStopRecord(ASSY_GetStopRecordListResult model) {
        // Unlike the list request, this call goes straight through the API, with schedulers
        // applied here and a blocking "please wait" loading view.
        Api.getAssembleApi()
                .stopEndRecord(model.getStopId(), model.getMachineId())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.stop_end_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object object) {
                        super.dispose(code, object);
                        if (code < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.stop_end_success));
                        // After a successful end the list is reloaded from the network, so the
                        // ended stop's row matches the server.
                        loadStopRecords(false);
                    }
                }.setLoadingView(getString(R.string.please_wait)));

    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            macId = arguments.getString("macId");
        }

        // The adapter starts without data, so the empty-data view shows until the first load fills
        // it.
        adapter = new ASSY_AddStopEndAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefreshData);
        adapter.setOnItemChildClickListener(this::onEndStopClick);
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        refreshLayout = rootView.findViewById(R.id.refresh);

        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));

        // Load-more is off because each request returns the full list at once.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The first load accepts cached data so the list can appear before the network replies.
        loadStopRecords(true);
    }
}
