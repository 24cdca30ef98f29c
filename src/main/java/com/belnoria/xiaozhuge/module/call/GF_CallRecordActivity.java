/*
 * Screen listing the call records for one machine and one call type, both read from the launching
 * intent. initData builds the adapter with an empty-data view and fetches once. Pull-to-refresh
 * fetches again through the same method. The refresh layout serves as the loading view, so its
 * spinner ends with the request.
 */
package com.belnoria.xiaozhuge.module.call;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.EmptyViewUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.call.adapter.CallRecordAdapter;
import com.belnoria.xiaozhuge.module.call.model.CallRecordResult;
import com.belnoria.xiaozhuge.ui.act.BaseActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;
import rx.RxSchedulers;

public class GF_CallRecordActivity extends BaseActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    /**
     * Both IDs come from intent extras in initData and may be null if the caller left them out;
     * they are sent unchanged with every fetch.
     */
    private String macId;
    private String callTypeId;
    private CallRecordAdapter adapter;

    /**
     * Runs the request on an IO thread and delivers the result on the main thread. On success it
     * replaces the whole list, so a refresh never appends duplicates.
     */
    private void loadCallRecords() {
        Api.getApi1().getCallRecords(UserUtils.getKey(), macId, callTypeId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<CallRecordResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable List<CallRecordResult> bean) {
                        // A result code below 1 counts as failure, and the list keeps whatever it
                        // showed before.
                        if (resultCode < 1) {
                            return;
                        }

                        adapter.setList(bean);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void initListener() {
        titleBar.getLlLeft().setOnClickListener(v -> closeActivity());
        refreshLayout.setOnRefreshListener(layout -> loadCallRecords());
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refresh);
    }

    @Override
    public void initData() {
        macId = getIntent().getStringExtra("macId");
        callTypeId = getIntent().getStringExtra("callTypeId");
        // Starts with no data, so the empty view shows until the first response arrives;
        // recyclerView must already have been set by initView.
        adapter = new CallRecordAdapter(null);
        adapter.setEmptyView(EmptyViewUtils.createEmptyView(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
        loadCallRecords();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_call_record;
    }
}
