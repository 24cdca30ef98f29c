/*
 * Shows the list of spot-check tasks that the server returns for status "1", inside a parent
 * GF_SpotCheckTaskFragment. lazyLoad parses the fragment arguments into spotCheckArgs and requests
 * the tasks. A successful response replaces the adapter list and sends the total row count to the
 * parent. Tapping a row opens task detail (request 1), tapping a child view previews the device
 * picture, and the add button opens the add screen (request 2) once the permission callback has
 * set hasAddPermission. OK results from either screen make the parent reload its counts and
 * refresh the sibling lists.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.spotcheck.device.adapter.SpotCheckIngListAdapter;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTaskListResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import app.image.ImagePreviewBuilder;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_SpotCheckIngFragment extends GF_BaseFragment {

    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private ImageView addButton;
    private SpotCheckIngListAdapter adapter;
    /**
     * Stays false until onAddPermissionResult finds the add function in the returned button list;
     * onAddClick checks it before opening the add screen.
     */
    private boolean hasAddPermission = false;
    /**
     * Assigned only in lazyLoad, so it is null until the first load; onAddClick reads it without a
     * null check and needs a load to have happened first.
     */
    private SpotCheckWaitArguments.Arguments spotCheckArgs;

    /**
     * Pull-to-refresh reruns lazyLoad, which re-parses the arguments before reloading; load-more
     * is turned off in initView.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        lazyLoad();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SpotCheckTaskListResult item = this.adapter.getData().get(position);
        Intent intent = new Intent(context, GF_SpotCheckTaskDetailActivity.class);
        intent.putExtra("spotCheckId", item.getPointCheckId());
        // Sends the same status value "1" that loadTasks uses in its query.
        intent.putExtra("checkStatus", 1);
        // Request code 1 is handled in onActivityResult, which can refresh this list and the
        // sibling lists.
        startActForResult(intent, 1);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        SpotCheckTaskListResult item = this.adapter.getData().get(position);
        // Merged tasks pass null instead of the device picture; the placeholder drawable is set
        // for the preview in every case.
        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(item.isMergeTask() ? null : item.getDevicePic())
                .setPlaceholder(R.drawable.shebei_pic_big_v1)
                .showFromView(view);
    }

    private void onAddClick(View v) {
        // When showNoPermissionHint returns true for the current flag, the add screen is not
        // opened.
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }
        Intent intent = new Intent(context, GF_AddSpotCheckActivity.class);
        // For a device group no device id or name is passed, so the add screen is not tied to one
        // device.
        if (!spotCheckArgs.isDeviceGroup) {
            intent.putExtra("deviceId", spotCheckArgs.macId);
            intent.putExtra("deviceName", spotCheckArgs.macName);
        }
        intent.putExtra("fromHome", spotCheckArgs.fromHome);
        startActForResult(intent, 2);
    }

    /**
     * Runs as the permission callback set up in afterViewCreated; when granted it swaps the
     * add_functions2 image for add_functions and enables clicks.
     */
    private void onAddPermissionResult(String function, List buttonList) {
        if (ButtonPermissionUtils.hasPermissionInResult(function, buttonList)) {
            if (null != addButton) {
                addButton.setImageResource(R.drawable.add_functions);
            }
            hasAddPermission = true;
        }
    }

    public static GF_SpotCheckIngFragment newInstance(Bundle args) {
        GF_SpotCheckIngFragment fragment = new GF_SpotCheckIngFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_device_spot_check_ing_and_end;
    }

    @Override
    public void restoreInstanceState(Bundle savedInstanceState) {
        // The saved bundle becomes the fragment arguments, so the next lazyLoad parses the
        // restored values.
        setArguments(savedInstanceState);
        super.restoreInstanceState(savedInstanceState);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // The button shows add_functions2 until a permission result grants access.
        addButton.setImageResource(R.drawable.add_functions2);

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // Without function config no permission check runs, so the button keeps this image and
        // hasAddPermission stays false.
        if (null == functions) {
            return;
        }
        String function = functions.getPointCheckDevice().getAdd();
        ButtonPermissionUtils.hasPermission(getContext(),
                buttonList -> onAddPermissionResult(function, buttonList), function);
    }

    @Override
    public void initData() {
        adapter = new SpotCheckIngListAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        // Adds a blank footer 214 scaled units tall below the last row.
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.getScaledSize(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // Uses the views from initView and the adapter from initData, so both must already be set.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        addButton.setOnClickListener(this::onAddClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.rv);
        refreshLayout = rootView.findViewById(R.id.refresh);
        addButton = rootView.findViewById(R.id.iv_add);

        refreshLayout.setEnableLoadMore(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results act. Request 1 (detail) also reloads this list, while request 2 (add)
        // refreshes only the counts and the waiting list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                Fragment parent = getParentFragment();
                if (parent instanceof GF_SpotCheckTaskFragment) {
                    GF_SpotCheckTaskFragment parentFragment = (GF_SpotCheckTaskFragment) parent;
                    parentFragment.loadTaskQty();
                    // Missing data gives -1. A value of 0 refreshes the waiting and ended lists, 1
                    // refreshes only the ended list, and any other value refreshes neither.
                    int dataChangeType = data == null ? -1 : data.getIntExtra("dataChangeType", -1);
                    if (dataChangeType == 0) {
                        parentFragment.getDeviceWaitFragment().refreshData();
                        parentFragment.getDeviceEndFragment().refreshData();
                    } else if (dataChangeType == 1) {
                        parentFragment.getDeviceEndFragment().refreshData();
                    }
                }

                // This list reloads even when the parent is not a GF_SpotCheckTaskFragment.
                lazyLoad();
            } else if (requestCode == 2) {
                Fragment parent = getParentFragment();
                if (parent instanceof GF_SpotCheckTaskFragment) {
                    GF_SpotCheckTaskFragment parentFragment = (GF_SpotCheckTaskFragment) parent;
                    parentFragment.loadTaskQty();
                    parentFragment.getDeviceWaitFragment().refreshData();
                }
            }
        }
    }

    private void loadTasks(String macId, String date, String tempId) {
        // The status argument is fixed at "1"; the parameters go to the API in the order date,
        // tempId, macId, not in this method's order.
        Api.getApi1().getListPointCheckTasks(UserUtils.getKey(),
                String.valueOf(1), date, tempId, macId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<SpotCheckTaskListResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<SpotCheckTaskListResult>> response) {
                        super.dispose(code, response);
                        // A code below 1 or a null response leaves the current list and the parent
                        // mark unchanged.
                        if (code < 1 || null == response) {
                            return;
                        }
                        Fragment parent = getParentFragment();
                        if (parent instanceof GF_SpotCheckTaskFragment) {
                            GF_SpotCheckTaskFragment parentFragment = (GF_SpotCheckTaskFragment) parent;
                            // The parent gets the server's total row count, not the size of the
                            // returned list.
                            parentFragment.updateIngMark(response.getTotalRow());
                        }
                        adapter.setList(response.getData());
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The arguments are parsed again on every load, so the arguments set in
        // restoreInstanceState take effect here.
        spotCheckArgs = SpotCheckWaitArguments.parseArguments(getArguments());
        loadTasks(spotCheckArgs.macId, spotCheckArgs.date, spotCheckArgs.tempId);
    }
}
