/*
 * Shows one company's devices in a list that the user can pull to refresh, and opens the file
 * screen of the device the user taps. The company id and the pan password arrive as intent extras
 * and are kept in fields. They are passed unchanged to the next screen, together with the chosen
 * device's id and name. initView finds the views, initData reads the extras, builds the adapter
 * and sends the first request, and initEvent wires the back button, the row taps and the refresh.
 * Each of these steps uses fields that the step before it sets, so they must run in this order.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.WorkArtUploadDeviceRvAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.GetAllDeviceNameCategoriesResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

//智能终端列表
//R.layout.activity_work_art_upload_device
public class GF_WorkArtUploadDeviceActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private WorkArtUploadDeviceRvAdapter adapter;

    /**
     * Set once in initData from the "selected_company_id" extra. It is used both as the request
     * parameter and as the extra passed on, so a missing extra leaves it null in both places.
     */
    private String companyId;
    private String panPass;

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_art_upload_device;
    }


    private void onBackClick(View v) {
        closeAct();
    }

    private void onItemClick(BaseQuickAdapter quickAdapter, View v, int pos) {
        // The row is read from the adapter's current data. A null row opens nothing.
        GetAllDeviceNameCategoriesResult entity = adapter.getData().get(pos);
        if (entity != null) {
            Intent intent = new Intent(GF_WorkArtUploadDeviceActivity.this, GF_WorkArtDeviceFileActivity.class);
            intent.putExtra("selected_device", entity.getDeviceId());
            intent.putExtra("selected_device_name", entity.getDeviceName());
            intent.putExtra("selected_company_id", companyId);
            intent.putExtra("input_work_pan_pass", panPass);
            startActWithIntent(intent);
        }
    }

    private void onRefresh(RefreshLayout refreshLayout2) {
        loadData();
    }

    public void loadData() {
        // Each pull to refresh calls this again. A successful reply replaces the whole list
        // through setList rather than appending to it, so repeated refreshes do not duplicate
        // rows.
        Api.getApi1().getAllDeviceNameCategories(UserUtils.getKey(), companyId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<GetAllDeviceNameCategoriesResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<GetAllDeviceNameCategoriesResult>> response) {
                        super.dispose(code, response);

                        // A code below 1, or a null response, leaves the rows already shown as
                        // they are.
                        if (code < 1) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        adapter.setList(response.getData());
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void initData() {

        companyId = getIntent().getStringExtra("selected_company_id");
        panPass = getIntent().getStringExtra("input_work_pan_pass");
        // The adapter starts with no data, so the empty_data view, inflated against the
        // RecyclerView, shows until the first reply fills the list.
        adapter = new WorkArtUploadDeviceRvAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
        // Needs recyclerView from initView. It must also run before initEvent, which registers the
        // click listener on this adapter.
        loadData();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        adapter.setOnItemClickListener(this::onItemClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
