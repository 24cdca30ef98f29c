/*
 * Shows the materials for one task number in a list loaded from the API. newInstance puts the task
 * number in the arguments bundle, and initData reads it back and builds the adapter with an
 * empty-data view. A new request goes out each time the fragment is shown and on each
 * pull-to-refresh, so loadMaterialInfo needs initData to have run first, because both taskNo and
 * adapter are set there.
 */
package com.belnoria.xiaozhuge.module.task;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.task.adapter.MaterialInfoAdapter;
import com.belnoria.xiaozhuge.module.task.model.MaterialInfoEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

public class GF_MaterialInfoFragment extends GF_BaseFragment {

    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;

    private MaterialInfoAdapter adapter;

    private String taskNo;

    @Override
    public int getLayoutId() {
        return R.layout.fgm_material_info;
    }

    public static GF_MaterialInfoFragment newInstance(String taskNo) {
        Bundle bundle = new Bundle();
        bundle.putString("taskNo", taskNo);
        GF_MaterialInfoFragment fragment = new GF_MaterialInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadOnShow() {
        super.loadOnShow();
        loadMaterialInfo();
    }

    private void loadMaterialInfo() {
        // Sends the stored taskNo with the user key; if initData found no arguments, taskNo is
        // still null.
        Requester.request(Api.getApi1().getMaterialInfo(UserUtils.getKey(), taskNo)).subscribe(
                new ResponseObserver<List<MaterialInfoEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable List<MaterialInfoEntity> data) {
                        super.dispose(code, data);
                        // A failed response (code below 1) returns early and keeps the rows
                        // already shown; super.dispose has run before this check.
                        if (code < 1) {
                            return;
                        }

                        // Replaces the whole list with the response, which may be null.
                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    /**
     * The layout passed in is not used; the refresh simply repeats the same load.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadMaterialInfo();
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            taskNo = bundle.getString("taskNo");
        }

        // The adapter starts without rows until the first response arrives.
        adapter = new MaterialInfoAdapter(taskNo, null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, null));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = findView(R.id.rv);
        refreshLayout = findView(R.id.refresh);

    }
}
