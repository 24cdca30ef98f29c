/*
 * Shows the stop records for one machine and lets the user end a stop from a control inside a row.
 * newInstance stores the machine id in the arguments and initData reads it back. The base
 * fragment's refreshRecords hook triggers a cache-first load, and pull-to-refresh triggers a
 * network load. Ending a stop asks for confirmation, sends the stop and machine ids to the server,
 * and on success shows a toast and reloads the list.
 */
package com.belnoria.xiaozhuge.module.stop;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.stop.adapter.AddStopEndAdapter;
import com.belnoria.xiaozhuge.module.stop.model.GetStopRecordListResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;

public class GF_AddStopEndFragment extends GF_BaseFragment {
    private RecyclerView recyclerView;
    private AddStopEndAdapter adapter;
    /**
     * SR
     */
    private SmartRefreshLayout refreshLayout;
    private String macId;

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_add_stop_end;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));

        // 禁止SR加载更多
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        if (args != null) {
            // If no arguments were set, macId stays null and is still sent with the request.
            macId = args.getString("macId");
        }

        // The adapter starts empty; its empty view shows whenever the list has no rows.
        adapter = new AddStopEndAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // 顶部刷新
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // item里面的view点击
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    /**
     * 顶部刷新
     *
     * @param refreshLayout smartrf
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadRecords(false);
    }

    /**
     * RV里面的view点击
     *
     * @param adapter  adapter
     * @param view     view
     * @param position 位置
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Any child-view click in a row starts the confirmation. this.adapter is used because the
        // parameter of the same name shadows the field.
        confirmStopEnd(this.adapter.getData().get(position));
    }

    @Override
    protected void refreshRecords() {
        // The base refresh hook uses strategy 2 (cache-first); pull-to-refresh passes false, which
        // gives strategy 0.
        super.refreshRecords();
        loadRecords(true);
    }

    public static GF_AddStopEndFragment newInstance(String macId) {
        GF_AddStopEndFragment fragment = new GF_AddStopEndFragment();
        Bundle args = new Bundle();
        // Keeping macId in the arguments lets it survive when Android recreates the fragment,
        // which a constructor field would not.
        args.putString("macId", macId);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadRecords(final boolean fromCache) {
        Requester.request(Api.getApi1()
                .getStopRecordList(UserUtils.getKey(), macId))
                .generateCacheKey("getStopRecordList")
                .requestStrategy(fromCache ? 2 : 0)
                .subscribe(new ResponseObserver<List<GetStopRecordListResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @Nullable List<GetStopRecordListResult> data) {
                        super.dispose(status, data);
                        if (status < 1) {
                            return;
                        }

                        // setList replaces every row with the response, so the list always mirrors
                        // the latest result.
                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    private void confirmStopEnd(GetStopRecordListResult result) {
        String message = getString(R.string.confirm_stop_end);
        // The machine name fills the format placeholder in the message. The left button has no
        // action, and only the right one calls stopRecord.
        showFullMsgDialog(getString(R.string.hint_label), String.format(message,
                result.getMachineName()),
                false, new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        stopRecord(result);
                    }
                });
    }

    private void stopRecord(GetStopRecordListResult result) {
        String key = UserUtils.getKey();
        // The request carries both the stop id and the machine id of the chosen record. A status
        // below 1 skips the toast and the reload.
        Api.getApi1().stopEndRecord(key, result.getStopId(), result.getMachineId())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.stop_end_failed)) {
                    @Override
                    public void dispose(int status, @Nullable Object data) {
                        super.dispose(status, data);
                        if (status < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.stop_end_success));
                        // The reload uses strategy 0, so the list comes from the server rather
                        // than from a cached copy that still holds the ended stop.
                        loadRecords(false);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }
}
