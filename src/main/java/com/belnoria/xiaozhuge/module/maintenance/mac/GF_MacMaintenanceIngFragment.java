/*
 * Shows the in-progress maintenance records for one machine, plan and machine group inside a
 * parent GF_MacMaintenanceFragment. The three ids go into the arguments bundle through newInstance
 * or setParams. readArgsAndLoad reads them back and passes them, with the user key, to
 * getIngDeviceProtectList, and a successful response replaces the adapter's rows. Tapping a row
 * opens GF_MacMaintenanceInfoActivity under request code 1, and tapping a child view previews the
 * record's picture. A RESULT_OK return reloads this list and the parent's tab counts, and it also
 * refreshes the parent's ended list when the record was deleted or finished.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenance.mac.adapter.MacMaintenanceIngAdapter;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceIngResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.image.ImagePreviewBuilder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;

/**
 * 进行中
 */
public class GF_MacMaintenanceIngFragment extends GF_BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MacMaintenanceIngAdapter adapter;

    private String macId;
    private String planId;
    private String macGroupId;
    /**
     * Set in initData by casting getParentFragment(). Every use checks it for null, so the
     * fragment still loads without a parent, but a parent of any other type makes the cast throw
     * ClassCastException.
     */
    private GF_MacMaintenanceFragment parentFragment;

    @Override
    public int getLayoutId() {
        return R.layout.gf_view_refresh_and_list;
    }

    @Override
    public void setParams(Object... objects) {
        // Needs at least three values in the order macId, planId, macGroupId, each cast to String.
        // With fewer values the arguments are left unchanged, and a non-String value throws
        // ClassCastException.
        if (objects != null && objects.length >= 3) {
            BaseBundle bundle = ensureArguments();
            bundle.putString("macId", (String) objects[0]);
            bundle.putString("planId", (String) objects[1]);
            bundle.putString("macGroupId", (String) objects[2]);
        }
        super.setParams(objects);
    }

    @Override
    public void initData() {
        parentFragment = (GF_MacMaintenanceFragment) getParentFragment();
        // The adapter starts with no rows; they arrive only through loadIngList.
        adapter = new MacMaintenanceIngAdapter(null);
        // recyclerView must already be set by initView, because the empty view is built against it
        // and the adapter is attached to it.
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);

        // Load more is off because loadIngList fetches the whole list in one request, with no page
        // index.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns change nothing here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 1 is the one onItemClick uses when it opens the info screen.
        if (requestCode == 1) {
            loadIngList();

            if (parentFragment != null) {
                parentFragment.loadMarkCounts();
                if (data != null) {
                    // Both extras default to false. Either one being true means the record has
                    // left the in-progress state, so the ended list is refreshed too.
                    final boolean isDeleteMaintenance = data.getBooleanExtra(
                            "isDeleteMaintenance", false);
                    final boolean isFinishMaintenance = data.getBooleanExtra(
                            "isFinishMaintenance", false);
                    if (isDeleteMaintenance || isFinishMaintenance) {
                        parentFragment.refreshEndFragment();
                    }
                }
            }
        }
    }

    @Override
    protected void readArgsAndLoad() {
        // Without arguments the id fields keep their current values, which are null on a first
        // run, and the list is still requested with them.
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
            planId = getArguments().getString("planId");
            macGroupId = getArguments().getString("macGroupId");
        }
        loadIngList();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        if (parentFragment != null) {
            parentFragment.loadMarkCounts();
        }
        loadIngList();
    }

    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        MaintenanceIngResult maintenanceResult = adapter.getData().get(position);
        Intent intent = new Intent(context, GF_MacMaintenanceInfoActivity.class);
        intent.putExtra("isManual", maintenanceResult.isManual());
        // The in-progress list sends status 1, while the pending list sends 0 for the same screen.
        intent.putExtra("status", 1);
        intent.putExtra("maintenanceId", maintenanceResult.getProtectRecordId());
        intent.putExtra("macOrMoldId", maintenanceResult.getMacId());
        startActWithIntentForResult(intent, 1);
    }

    private void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        MaintenanceIngResult maintenanceResult = adapter.getData().get(position);
        String imagePath = maintenanceResult.getPicUrl();
        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(Uri.parse(imagePath))
                .setPlaceholder(DeviceImageUtils.getBigImage(maintenanceResult.getSystemType()))
                .showFromView(view);
    }

    /**
     * The ids are stored as arguments so that readArgsAndLoad can find them under the same keys
     * setParams uses.
     */
    public static GF_MacMaintenanceIngFragment newInstance(String macId, String planId, String macGroupId) {
        GF_MacMaintenanceIngFragment fragment = new GF_MacMaintenanceIngFragment();
        BaseBundle bundle = fragment.ensureArguments();
        bundle.putString("macId", macId);
        bundle.putString("planId", planId);
        bundle.putString("macGroupId", macGroupId);
        return fragment;
    }

    private void loadIngList() {
        // All rows for the current ids come back in one call. refreshLayout is handed to the
        // observer as the loading view of this request.
        Api.getApi1()
                .getIngDeviceProtectList(UserUtils.getKey(), macId, planId, macGroupId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MaintenanceIngResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<MaintenanceIngResult> data) {
                        // A code below 1 counts as a failed request, and the rows already shown
                        // are kept.
                        if (code < 1) {
                            return;
                        }
                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }
}
