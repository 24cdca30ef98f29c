/*
 * Shows the finished mold spot-check tasks in a pull-to-refresh list, with a button for adding a
 * new spot check. The views are bound in initView, the adapter is built in initData and its
 * listeners are attached in initEvent, so each step needs the one before it. loadArguments reads
 * the mold, time range and scan flag from the fragment arguments and calls loadTasks, which
 * fetches tasks with status 2 and replaces the adapter's list. Pull-to-refresh and results from
 * the detail screen also refresh the task counts in the host activity or parent fragment. Results
 * from the add screen also refresh the waiting list.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold;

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
import com.belnoria.xiaozhuge.module.spotcheck.device.GF_SpotCheckTaskFragment;
import com.belnoria.xiaozhuge.module.spotcheck.mold.adapter.SpotCheckEndListAdapter;
import com.belnoria.xiaozhuge.module.spotcheck.mold.model.MoldSpotCheckTaskListResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import app.image.ImagePreviewBuilder;

// 已结束
public class GF_SpotCheckEndFragment extends GF_BaseFragment {
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private SpotCheckEndListAdapter adapter;
    private ImageView addImage;
    /**
     * Stays false until the asynchronous permission callback confirms the add code. onAddClick
     * checks it before opening the add screen.
     */
    private boolean hasAddPermission = false;

    /**
     * These three are written again on every loadArguments call and then forwarded by onAddClick
     * and onItemClick.
     */
    private boolean isScanMold;
    private String moldId;
    /**
     * Read only once, in initData, and used only on the non-scan branch of onAddClick.
     */
    private boolean fromHome;
    private String deviceId;
    private String moldName;


    @Override
    public int getLayoutId() {
        // Uses the same layout resource as GF_SpotCheckIngFragment, so the rv, refresh and iv_add
        // ids must exist in it.
        return R.layout.gf_fgm_device_spot_check_ing_and_end;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // Starts with the add_functions2 icon. Only onAddPermissionResult switches it to
        // add_functions.
        addImage.setImageResource(R.drawable.add_functions2);

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // With no function set, the permission check never runs, so the button keeps its first
        // icon and hasAddPermission stays false.
        if (functions == null) return;

        String add = functions.getPointCheckMold().getAdd();
        // The permission result arrives later through the callback, so hasAddPermission may still
        // be false for a click made just after the view is created.
        ButtonPermissionUtils.hasPermission(getContext(), list ->
                onAddPermissionResult(add, list), add);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            deviceId = getArguments().getString("deviceId");
            fromHome = getArguments().getBoolean("fromHome");
        }
        // Starts with no data, so the empty view shows until the first successful load calls
        // setList.
        adapter = new SpotCheckEndListAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));

        // Appends a fixed blank footer whose height is ScreenUtils2.toPx(214), placed after the
        // last row.
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.toPx(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // The adapter from initData and the views from initView must already exist here, or these
        // calls would hit null fields.
        refreshLayout.setOnRefreshListener(this::reloadOnRefresh);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::previewMoldPic);
        addImage.setOnClickListener(this::onAddClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.rv);
        refreshLayout = rootView.findViewById(R.id.refresh);
        addImage = rootView.findViewById(R.id.iv_add);

        // Load-more is turned off because loadTasks always replaces the whole list, with no
        // paging.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 1 comes from onItemClick, the detail screen. The task counts are
                // refreshed on whichever host is present, then this list reloads.
                case 1:
                    BaseOrientationActivity hostActivity = getHostActivity();
                    if (hostActivity instanceof GF_MoldSpotCheckTaskActivity) {
                        ((GF_MoldSpotCheckTaskActivity) hostActivity).loadTaskQty();
                    }

                    Fragment parentFragment = getParentFragment();
                    if (parentFragment instanceof GF_SpotCheckTaskFragment) {
                        ((GF_SpotCheckTaskFragment) parentFragment).loadTaskQty();
                    }

                    loadArguments();
                    return;
                // Request code 2 comes from onAddClick, the add screen. This refreshes the counts
                // and the waiting fragment's list, but does not reload this list.
                case 2:
                    hostActivity = getHostActivity();
                    if (hostActivity instanceof GF_MoldSpotCheckTaskActivity) {
                        GF_MoldSpotCheckTaskActivity activity = (GF_MoldSpotCheckTaskActivity) hostActivity;
                        activity.loadTaskQty();
                        activity.getWaitFragment().refreshData();
                    }

                    parentFragment = getParentFragment();
                    if (parentFragment instanceof GF_SpotCheckTaskFragment) {
                        GF_SpotCheckTaskFragment fragment = (GF_SpotCheckTaskFragment) parentFragment;
                        fragment.loadTaskQty();
                        fragment.getMoldWaitFragment().refreshData();
                    }
                    return;
                default:
                    break;
            }
        }
    }

    @Override
    protected void loadArguments() {
        super.loadArguments();
        // The "date" key holds the start time and "tempId" holds the end time, as the factory
        // methods store them.
        Bundle arguments = getArguments();
        if (arguments != null) {
            moldId = arguments.getString("moldId");
            moldName = arguments.getString("moldName");
            String date = arguments.getString("date");
            String tempId = arguments.getString("tempId");
            isScanMold = arguments.getBoolean("isScanMold");

            loadTasks(moldId, date, tempId);
        } else {
            // Without arguments, the flag and mold fields are reset, so onAddClick sends null mold
            // values. The tasks are then loaded with every filter null.
            isScanMold = false;
            moldId = null;
            moldName = null;
            loadTasks(null, null, null);
        }
    }

    /**
     * Refreshes the counts on the host activity or parent fragment, whichever matches, and then
     * reloads this list with the current arguments.
     */
    private void reloadOnRefresh(RefreshLayout refreshLayout2) {
        BaseOrientationActivity hostActivity = getHostActivity();
        if (hostActivity instanceof GF_MoldSpotCheckTaskActivity) {
            ((GF_MoldSpotCheckTaskActivity) hostActivity).loadTaskQty();
        }

        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof GF_SpotCheckTaskFragment) {
            ((GF_SpotCheckTaskFragment) parentFragment).loadTaskQty();
        }
        loadArguments();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the field adapter's data, not the adapter that is passed in. Both
        // refer to the same instance, set up in initEvent.
        MoldSpotCheckTaskListResult data = this.adapter.getData().get(position);
        Intent intent = new Intent(context, GF_SpotCheckTaskDetailActivity.class);
        intent.putExtra("spotCheckId", data.getPointCheckId());
        // Status 2 matches the status that loadTasks sends to the list API.
        intent.putExtra("checkStatus", 2);
        intent.putExtra("isScanMold", isScanMold);
        launchForResult(intent, 1);
    }

    /**
     * Child clicks on a row open a preview of that task's mold pictures, animated from the clicked
     * view.
     */
    private void previewMoldPic(BaseQuickAdapter adapter, View view, int position) {
        MoldSpotCheckTaskListResult data = this.adapter.getData().get(position);
        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(data.getMoldPic())
                .setPlaceholder(R.drawable.moju_pic_big_v1)
                .showFromView(view);
    }

    private void onAddClick(View v) {
        // The helper makes the decision from hasAddPermission. When it returns true, the click is
        // dropped.
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) return;

        Intent intent = new Intent(context, GF_AddSpotCheckActivity.class);
        intent.putExtra("moldId", moldId);
        intent.putExtra("moldName", moldName);

        // Scan mode sends only the scan flag. Otherwise, the fromHome value goes under "laterInit"
        // together with the deviceId.
        if (!isScanMold) {
            intent.putExtra("laterInit", fromHome);
            intent.putExtra("deviceId", deviceId);
        } else {
            intent.putExtra("isScanMold", true);
        }
        launchForResult(intent, 2);
    }


    private void onAddPermissionResult(String permissionCode, List list) {
        // The icon change and the flag are set together, and only when the code is in the returned
        // list. The null check covers a callback that arrives without a bound view.
        if (ButtonPermissionUtils.hasPermissionInResult(permissionCode, list)) {
            if (addImage != null) {
                addImage.setImageResource(R.drawable.add_functions);
            }
            hasAddPermission = true;
        }
    }


    /**
     * The start and end times are stored under "date" and "tempId", which are the keys
     * loadArguments reads back.
     */
    public static GF_SpotCheckEndFragment newScanInstance(String moldId, String moldName, String startTime,String endTime, boolean isScanMold) {
        GF_SpotCheckEndFragment fragment = new GF_SpotCheckEndFragment();
        Bundle args = new Bundle();
        args.putBoolean("isScanMold", isScanMold);
        args.putString("moldId", moldId);
        args.putString("moldName", moldName);
        args.putString("date",startTime);
        args.putString("tempId",endTime);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * isScanMold is not stored here, so getBoolean returns false for it, and onAddClick then takes
     * the non-scan branch.
     */
    public static GF_SpotCheckEndFragment newHomeInstance(boolean fromHome, String deviceId, String deviceName, String startTime,String endTime, String moldId) {
        GF_SpotCheckEndFragment fragment = new GF_SpotCheckEndFragment();
        Bundle args = new Bundle();
        args.putBoolean("fromHome", fromHome);
        args.putString("moldId", deviceId);
        args.putString("date", startTime);
        args.putString("tempId", endTime);
        args.putString("deviceId", moldId);
        fragment.setArguments(args);
        return fragment;
    }


    private void loadTasks(String moldId, String startTime, String endTime) {
        // Error toasts are turned off only when moldId equals this fixed literal. Any other value,
        // including null, keeps the toasts on.
        boolean showToastErrorMsg = !"\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25\u4e0d\u63d0\u793a\u9519\u8bef\u6d88\u606f".equals(moldId);

        // Status 2 is sent to the list API, and the time range brackets the mold filter in the
        // argument order.
        Api.getApi1()
                .getListMoldPointCheckTasks(UserUtils.getKey(),
                        String.valueOf(2), startTime, moldId, endTime)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<List<MoldSpotCheckTaskListResult>>(
                        this, getString(R.string.response_error), showToastErrorMsg) {
                    @Override
                    public void dispose(int result, @Nullable Response<List<MoldSpotCheckTaskListResult>> response) {
                        // A result below 1 or a missing response leaves the list unchanged. The
                        // loading view on refreshLayout is handled by the observer.
                        if (result < 1 || response == null) return;

                        adapter.setList(response.getData());
                    }
                }.setLoadingView(refreshLayout));
    }


}
