/*
 * Shows the paged list of pending maintenance records inside a parent GF_MacMaintenanceFragment
 * and lets a permitted user add a record. Arguments built by createArgs are read in
 * readArgsAndLoad. loadFirstPage resets to page 1 and replaces the rows, while loadMoreList
 * requests the following page and appends it. The add button's image and the hasPermission flag
 * are set from a button-permission check once the view exists. Returns from the add screen (code
 * 1) and the info screen (code 2) reload the first page and the parent's tab counts, and code 2
 * also refreshes either the parent's in-progress list or its ended list.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenance.mac.adapter.MacMaintenancePreAdapter;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenancePreResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.image.ImagePreviewBuilder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 待保养
 */
public class GF_MacMaintenancePreFragment extends GF_BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView addButton;
    private MacMaintenancePreAdapter adapter;

    private GF_MacMaintenanceFragment parentFragment;
    private String macId;
    private String macName;
    /**
     * When true, the add screen is opened without a device id or name.
     */
    private boolean isDeviceGroup;
    private String planId;
    private String macGroupId;
    /**
     * The last page loaded successfully; loadFirstPage sets it to 1 and loadMoreList moves it
     * forward.
     */
    private int pageIndex;
    /**
     * Stays false until the permission callback confirms the add permission, and onAddClick checks
     * it on every click.
     */
    private boolean hasPermission = false;


    /**
     * Builds the bundle that newInstance and refreshWithArguments take, using the same keys that
     * readArgsAndLoad reads.
     */
    public static Bundle createArgs(String macId, String macName, boolean isDeviceGroup, String planId, String macGroupId) {
        Bundle bundle = new Bundle();
        bundle.putString("macId", macId);
        bundle.putString("macName", macName);
        bundle.putBoolean("isDeviceGroup", isDeviceGroup);
        bundle.putString("planId", planId);
        bundle.putString("macGroupId", macGroupId);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_maintenance_pre;
    }

    @Override
    public void refreshWithArguments(Bundle args) {
        // The new arguments are stored first, so any reload that reads getArguments sees the new
        // ids.
        setArguments(args);
        super.refreshWithArguments(args);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // The add_functions2 image is the default. Without function data, or without the add
        // permission, it stays that way and hasPermission stays false.
        addButton.setImageResource(R.drawable.add_functions2);
        PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
        if (function == null) {
            return;
        }
        // The add-permission code comes from the device-protect section of the function data and
        // is checked against the permission result.
        String add = function.getDeviceProtect().getAdd();
        ButtonPermissionUtils.hasPermission(getContext(), v -> {
            if (ButtonPermissionUtils.hasPermissionInResult(add, v)) {
                // addButton is checked again inside the callback before it is used.
                if (addButton != null) {
                    addButton.setImageResource(R.drawable.add_functions);
                }
                hasPermission = true;
            }
        }, add);
    }

    @Override
    public void initData() {
        parentFragment = (GF_MacMaintenanceFragment) getParentFragment();
        adapter = new MacMaintenancePreAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.scaleSize(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        addButton.setOnClickListener(this::onAddClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        addButton = rootView.findViewById(R.id.iv_add);

        // Load more stays enabled here, unlike in the in-progress list, because this list is
        // paged.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Code 1 comes back from the add screen.
        if (requestCode == 1) {
            if (parentFragment != null) {
                parentFragment.loadMarkCounts();
            }
            loadFirstPage();
        } else if (requestCode == 2) {
            loadFirstPage();

            if (parentFragment != null) {
                parentFragment.loadMarkCounts();
                if (data == null) {
                    // 没有传参数进来，刷新进行中列表
                    parentFragment.refreshIngFragment();
                } else {
                    // With extras, a deleted or finished record refreshes the parent's ended list,
                    // and any other return refreshes its in-progress list, so exactly one of the
                    // two is refreshed.
                    final boolean isDeleteMaintenance = data.getBooleanExtra(
                            "isDeleteMaintenance", false);
                    final boolean isFinishMaintenance = data.getBooleanExtra(
                            "isFinishMaintenance", false);
                    if (isDeleteMaintenance || isFinishMaintenance) {
                        parentFragment.refreshEndFragment();
                    } else {
                        parentFragment.refreshIngFragment();
                    }
                }
            }
        }
    }

    @Override
    protected void readArgsAndLoad() {
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
            macName = getArguments().getString("macName");
            isDeviceGroup = getArguments().getBoolean("isDeviceGroup");
            planId = getArguments().getString("planId");
            macGroupId = getArguments().getString("macGroupId");
        }
        loadFirstPage();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        //刷新tab的顶部数量
        if (parentFragment != null) {
            parentFragment.loadMarkCounts();
        }
        loadFirstPage();
    }

    private void onLoadMore(RefreshLayout layout) {
        loadMoreList();
    }

    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        MaintenancePreResult preResult = adapter.getData().get(position);
        Intent intent = new Intent(context, GF_MacMaintenanceInfoActivity.class);
        intent.putExtra("isManual", preResult.isManual());
        // Status 0 and request code 2 mark a pending record; the in-progress list uses 1 for both.
        intent.putExtra("status", 0);
        intent.putExtra("maintenanceId", preResult.getProtectRecordId());
        intent.putExtra("macOrMoldId", preResult.getMacId());
        startActWithIntentForResult(intent, 2);
    }

    private void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        MaintenancePreResult preResult = adapter.getData().get(position);

        String path = preResult.getPicUrl();
        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(Uri.parse(path))
                .setPlaceholder(DeviceImageUtils.getBigImage(preResult.getSystemType()))
                .showFromView(view);
    }

    private void onAddClick(View view) {
        // The method returns early whenever showNoPermissionHint(hasPermission) is true, so the
        // add screen opens only when that check returns false.
        if (ButtonPermissionUtils.showNoPermissionHint(hasPermission)) {
            return;
        }
        Intent intent = new Intent(context, GF_MacMaintenanceAddActivity.class);
        if (parentFragment != null) {
            // The parent's workshop code is passed only when a parent fragment is present.
            intent.putExtra("deviceBusinessType", parentFragment.getWorkshopCode());
        }
        // For a single device the add screen gets that device's id and name; for a device group
        // those fields stay empty.
        if (!isDeviceGroup) {
            intent.putExtra("deviceId", macId);
            intent.putExtra("deviceName", macName);
        }
        startActWithIntentForResult(intent, 1);
    }

    /**
     * A null args bundle is allowed; readArgsAndLoad then skips reading and loads with the current
     * field values.
     */
    public static GF_MacMaintenancePreFragment newInstance(Bundle args) {
        GF_MacMaintenancePreFragment fragment = new GF_MacMaintenancePreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadFirstPage() {
        // The index is reset before the request, so it reads 1 even if this request fails.
        pageIndex = 1;
        Api.getApi1()
                .getPreDeviceProtectList(UserUtils.getKey(), macId, planId, String.valueOf(pageIndex), macGroupId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MaintenancePreResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<MaintenancePreResult> data) {
                        if (code < 1) {
                            return;
                        }
                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    private void loadMoreList() {
        // The next page is pageIndex + 1, but pageIndex itself is moved only on success. For
        // example, after the first page pageIndex is 1 and load more asks for "2"; if that call
        // fails, pageIndex stays 1 and the next pull asks for "2" again.
        final int currIndex = pageIndex + 1;
        Api.getApi1()
                .getPreDeviceProtectList(UserUtils.getKey(), macId, planId, String.valueOf(currIndex), macGroupId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MaintenancePreResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable List<MaintenancePreResult> data, int totalPageCount,
                                                int currentPageIndex) {
                        if (code < 1) {
                            return;
                        }

                        // The page number reported back by the response is stored, rather than
                        // currIndex.
                        pageIndex = currentPageIndex;
                        // A null page appends nothing, but pageIndex has already advanced.
                        if (data != null) {
                            adapter.addData(data);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }
}
