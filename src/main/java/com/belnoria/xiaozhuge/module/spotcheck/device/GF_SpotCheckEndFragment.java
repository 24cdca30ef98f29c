/*
 * Fragment that lists spot-check tasks fetched with status value 2, filtered by the device id,
 * date and template id parsed from its arguments. Tapping a row opens the task detail with
 * checkStatus 2, and tapping a row's child view previews the device pictures. The add button opens
 * the add-spot-check screen, but only after a permission lookup started in afterViewCreated has
 * set hasAddPermission. When either started screen returns RESULT_OK, it refreshes the parent
 * fragment's counts and the relevant list.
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

import app.image.ImagePreviewBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.spotcheck.device.adapter.SpotCheckEndListAdapter;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTaskListResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_SpotCheckEndFragment extends GF_BaseFragment {
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private ImageView addButton;

    private SpotCheckEndListAdapter adapter;
    /**
     * Only assigned in loadData, so onAddClick relies on loadData having run at least once.
     */
    private SpotCheckWaitArguments.Arguments args;
    /**
     * Stays false until the permission callback confirms the add permission.
     */
    private boolean hasAddPermission = false;

    /**
     * The bundle passed here is what SpotCheckWaitArguments.parseArguments reads in loadData.
     */
    public static GF_SpotCheckEndFragment newInstance(Bundle arguments) {
        GF_SpotCheckEndFragment fragment = new GF_SpotCheckEndFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The API takes the status first, then date, template id and device id, which is a different
     * order from this method's parameters.
     */
    private void loadTasks(String macId, String date, String tempId) {
        Api.getApi1().getListPointCheckTasks(UserUtils.getKey(), String.valueOf(2), date, tempId, macId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<SpotCheckTaskListResult>>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable List<SpotCheckTaskListResult> data) {
                        super.dispose(code, data);
                        // A failed code leaves the current list in place; any other code replaces
                        // the list with the response.
                        if (code < 1) {
                            return;
                        }
                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * The saved state is put back as the fragment's arguments before the base class runs. This way
     * loadData's getArguments() sees the same filters after the fragment is recreated.
     */
    @Override
    public void restoreArguments(Bundle savedInstanceState) {
        setArguments(savedInstanceState);
        super.restoreArguments(savedInstanceState);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();

        // The button starts with the add_functions2 icon and switches to add_functions only when
        // the permission check passes.
        addButton.setImageResource(R.drawable.add_functions2);

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // Without a function table, no permission lookup starts, so hasAddPermission stays false
        // and the add button only shows the no-permission hint.
        if (functions == null) {
            return;
        }

        String add = functions.getPointCheckDevice().getAdd();
        // The permission id is captured in the callback so the asynchronous result can be matched
        // against it.
        ButtonPermissionUtils.hasPermission(getContext(), it -> onPermissionResult(add, it), add);
    }

    /**
     * it is the result list from the permission lookup; the add permission counts as granted only
     * if permissionId is found in it.
     */
    private void onPermissionResult(String permissionId, List it) {
        if (ButtonPermissionUtils.hasPermissionInResult(permissionId, it)) {
            // The null check keeps the icon change from failing if the callback arrives while the
            // view is gone; the flag is still set.
            if (addButton != null) {
                addButton.setImageResource(R.drawable.add_functions);
            }
            hasAddPermission = true;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_device_spot_check_ing_and_end;
    }

    @Override
    public void initData() {
        adapter = new SpotCheckEndListAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        // A blank footer, ScreenUtils2.scale(214) tall, is added after the last row.
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.scale(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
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

    private void onRefresh(RefreshLayout refresh) {
        loadData();
    }

    /**
     * Request code 1 marks a return from the task detail in onActivityResult.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SpotCheckTaskListResult bean = this.adapter.getData().get(position);

        Intent intent = new Intent(context, GF_SpotCheckTaskDetailActivity.class);
        intent.putExtra("spotCheckId", bean.getPointCheckId());
        intent.putExtra("checkStatus", 2);
        startActForResult(intent, 1);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        SpotCheckTaskListResult bean = this.adapter.getData().get(position);
        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(bean.getDevicePic())
                .setPlaceholder(R.drawable.shebei_pic_big_v1)
                .showFromView(view);
    }

    /**
     * Does nothing beyond the hint when showNoPermissionHint returns true for the current flag.
     */
    private void onAddClick(View v) {
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }

        Intent intent = new Intent(context, GF_AddSpotCheckActivity.class);
        // For a device group no single device is preset, so the add screen opens without device id
        // or name.
        if (!args.isDeviceGroup) {
            intent.putExtra("deviceId", args.macId);
            intent.putExtra("deviceName", args.macName);
        }
        intent.putExtra("fromHome", args.fromHome);
        startActForResult(intent, 2);
    }

    /**
     * Arguments are parsed again on every load, so args always reflects the current bundle before
     * the request is sent.
     */
    @Override
    protected void loadData() {
        super.loadData();
        args = SpotCheckWaitArguments.parseArguments(getArguments());
        loadTasks(args.macId, args.date, args.tempId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a back press, change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // back from task detail
                case 1: {
                    // Back from the detail: the parent's task counts and this list both reload,
                    // since the task may have changed status.
                    Fragment fgm = getParentFragment();
                    if (fgm instanceof GF_SpotCheckTaskFragment) {
                        ((GF_SpotCheckTaskFragment) fgm).loadTaskQty();
                    }
                    loadData();
                }
                break;
                // back from adding a spot check
                case 2: {
                    // Back from adding: the new task affects the parent's counts and the sibling
                    // wait list, so this list is not reloaded.
                    Fragment fgm = getParentFragment();
                    if (fgm instanceof GF_SpotCheckTaskFragment) {
                        GF_SpotCheckTaskFragment parent = (GF_SpotCheckTaskFragment) fgm;
                        parent.loadTaskQty();
                        parent.getDeviceWaitFragment().refreshData();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
}
