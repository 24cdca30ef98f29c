/*
 * Shows the in-progress mold maintenance records for one plan and mold, loaded from the API into a
 * single-page list. readArguments reads the values that newInstance or setParams stored and also
 * starts the first load. initView must run before initData, because the adapter and its empty view
 * are attached to the RecyclerView that initView finds. Tapping a row opens the maintenance info
 * screen with request code 1, and tapping a row's child view previews its picture. A successful
 * return reloads the list and the parent's total count, and after a delete or finish it also
 * refreshes the parent's end page.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenance.mold.adapter.MoldMaintenanceIngAdapter;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenanceIngResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;

import app.image.ImagePreviewBuilder;

public class GF_MoldMaintenanceIngFragment extends GF_BaseFragment {
    /**
     * Set in initData from getParentFragment(); it is null when there is no parent fragment, so
     * each use is null-checked.
     */
    private GF_MoldMaintenanceFragment parentFragment;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MoldMaintenanceIngAdapter adapter;
    /**
     * Filled in readArguments and sent with planId as query values in requestData.
     */
    private String moldId;
    private String planId;
    /**
     * Only forwarded to the info screen, never used for loading.
     */
    private boolean isScanMold;

    @Override
    public int getLayoutId() {
        return R.layout.gf_view_refresh_and_list;
    }

    /**
     * Pull-to-refresh handler that updates the parent's count first and then reloads this list;
     * load-more is disabled in initView.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        if (parentFragment != null) {
            parentFragment.loadTotalCount();
        }
        requestData();
    }

    /**
     * Reads the row from adapter data by position; status is always 1 here, and request code 1 is
     * the one matched in onActivityResult.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MoldMaintenanceIngResult item = this.adapter.getData().get(position);
        Intent intent = new Intent(context, GF_MoldMaintenanceInfoActivity.class);
        intent.putExtra("isManual", item.isManual());
        intent.putExtra("status", 1);
        intent.putExtra("maintenanceId", item.getProtectRecordId());
        intent.putExtra("isScanMold", isScanMold);
        intent.putExtra("macOrMoldId", item.getMoldId());
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Previews the tapped row's picture URL with a placeholder drawable, animating from the tapped
     * child view.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MoldMaintenanceIngResult item = this.adapter.getData().get(position);
        String url = item.getPicUrl();
        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(Uri.parse(url))
                .setPlaceholder(R.drawable.moju_pic_big_v1)
                .showFromView(view);
    }

    /**
     * Stores the values in the argument bundle so they survive fragment re-creation; readArguments
     * reads them back under the same keys.
     */
    public static GF_MoldMaintenanceIngFragment newInstance(String moldId, String planId, boolean isScanMold) {
        GF_MoldMaintenanceIngFragment fragment = new GF_MoldMaintenanceIngFragment();
        Bundle args = new Bundle();
        args.putString("moldId", moldId);
        args.putString("planId", planId);
        args.putBoolean("isScanMold", isScanMold);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads in-progress records for planId and moldId using the user's key, with the refresh
     * layout as the loading view and the toast flag below passed to the observer.
     */
    private void requestData() {
        // This marker mold id suppresses the error message on failure
        boolean showErrorToast = !"\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25\u4e0d\u63d0\u793a\u9519\u8bef\u6d88\u606f".equals(moldId);
        Api.getApi1().getIngMoldProtectList(UserUtils.getKey(), planId, moldId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MoldMaintenanceIngResult>>(this,
                        getString(R.string.response_error), showErrorToast) {
                    @Override
                    public void dispose(int code, @Nullable List<MoldMaintenanceIngResult> data) {
                        // A code below 1 counts as failure, so the list already shown stays
                        // unchanged instead of being cleared.
                        if (code < 1) {
                            return;
                        }
                        // setList replaces the whole list, and an empty result shows the
                        // empty_data view set in initData.
                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void setParams(Object... extra) {
        // Needs at least two values, cast to String and taken as moldId then planId; shorter input
        // leaves the arguments untouched, and the fields change only when readArguments runs.
        if (extra != null && extra.length >= 2) {
            Bundle args = getArguments();
            // Creates and attaches a bundle when none was set, so the puts below are kept.
            if (args == null) {
                args = new Bundle();
                setArguments(args);
            }
            args.putString("moldId", (String) extra[0]);
            args.putString("planId", (String) extra[1]);
        }
        super.setParams(extra);
    }

    @Override
    public void initData() {
        parentFragment = (GF_MoldMaintenanceFragment) getParentFragment();
        // Starts with no data until requestData fills it.
        adapter = new MoldMaintenanceIngAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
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
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns leave the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    requestData();
                    if (parentFragment != null) {
                        parentFragment.loadTotalCount();
                        if (data != null) {
                            boolean isDeleteMaintenance = data.getBooleanExtra("isDeleteMaintenance", false);
                            boolean isFinishMaintenance = data.getBooleanExtra("isFinishMaintenance", false);
                            // A deleted or finished record no longer belongs in this list, so the
                            // parent also refreshes its end page.
                            if (isDeleteMaintenance || isFinishMaintenance) {
                                parentFragment.refreshEndPage();
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void readArguments() {
        if (getArguments() != null) {
            moldId = getArguments().getString("moldId");
            planId = getArguments().getString("planId");
            isScanMold = getArguments().getBoolean("isScanMold");
        }
        // The load runs even without arguments, in which case moldId and planId are null.
        requestData();
    }
}
