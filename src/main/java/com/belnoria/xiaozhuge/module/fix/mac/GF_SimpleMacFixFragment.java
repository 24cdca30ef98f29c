/*
 * Shows a paged list of repair records for one device or device group, fetched from the repair
 * list API using arguments parsed from the fragment's Bundle on each load. loadData parses the
 * arguments and calls refresh, which resets the page to 1 and replaces the list; load-more
 * requests the next page and appends it. Every response is first checked for the
 * process-type-change code, which opens a dialog that can reload the parent GF_MacFixFragment.
 * That parent also supplies the process type sent with each request and intent. Results from the
 * detail screens, under request codes 1 to 3, refresh this list or reload the parent.
 */
package com.belnoria.xiaozhuge.module.fix.mac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mac.adapter.SimpleMacFixAdapter;
import com.belnoria.xiaozhuge.module.fix.mac.model.EndDeviceFixListResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import app.image.ImagePreviewBuilder;

/**
 * 设备维修记录列表
 */
public class GF_SimpleMacFixFragment extends GF_BaseFragment {
    private RecyclerView recyclerView;
    private SimpleMacFixAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Last page loaded: refresh sets it to 1, and load-more replaces it with the server's current
     * page, so the next load-more asks for that page plus one.
     */
    private int page;
    /**
     * Null until the first loadData, which re-parses it from the arguments; requests and the add
     * button read it.
     */
    private MacFixArguments.Args args;
    private ImageView addButton;
    /**
     * Becomes true only through updatePermission; while false, onAddClick shows the no-permission
     * hint and stops.
     */
    private boolean hasAddPermission = false;

    /**
     * Taken from getParentFragment with a cast in initData; stays null when there is no parent,
     * and every use checks for that.
     */
    private GF_MacFixFragment macFixFragment;

    /**
     * Without a parent fragment this returns null, and requests and intents then carry a null
     * process type.
     */
    @Nullable
    private String getFixProgressType() {
        return macFixFragment == null ? null : macFixFragment.getProcessType();
    }

    private void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh(false);
    }

    private void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMore();
    }

    /**
     * A non-empty process-at-creation type other than "0" opens GF_MacFixDetailActivity under
     * request code 3 and passes the type on. An empty or "0" type opens
     * GF_SimpleMacFixDetailActivity under request code 2. For example, type "1" goes to the first
     * screen and "0" to the second.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        EndDeviceFixListResult item = this.adapter.getData().get(position);
        String type = item.getProcessAtCreationTime();
        if (!TextUtils.isEmpty(type) && !"0".equals(type)) {
            Intent intent = new Intent(context, GF_MacFixDetailActivity.class);
            intent.putExtra("recordId", item.getRecordId());
            intent.putExtra("currentFixProgressType", getFixProgressType());
            intent.putExtra("processAtCreationTime", type);
            launchActivityForResult(intent, 3);
        } else {
            Intent intent = new Intent(context, GF_SimpleMacFixDetailActivity.class);
            intent.putExtra("recordId", item.getRecordId());
            intent.putExtra("currentFixProgressType", getFixProgressType());
            launchActivityForResult(intent, 2);
        }
    }

    /**
     * Previews the record picture from the tapped child view, with the large image for the
     * record's system type as placeholder.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        EndDeviceFixListResult item = this.adapter.getData().get(position);
        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(Uri.parse(item.getPicUrl()))
                .setPlaceholder(DeviceImageUtils.getBigImage(item.getSystemType()))
                .showFromView(view);
    }

    private void onAddClick(View view) {
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }

        // Add mode uses request code 1, which onActivityResult handles the same way as code 2.
        Intent intent = new Intent(context, GF_SimpleMacFixDetailActivity.class);
        intent.putExtra("isAddMode", true);

        if (!args.isDeviceGroup) {
            // 非设备组才传递
            String businessType = args.getBusinessType();
            // Device fields are sent only when macType maps to a business type. For example,
            // macType "2" sends id, name and "CNC", while an unmapped type sends none of the
            // three.
            if (businessType != null) {
                intent.putExtra("deviceId", args.macId);
                intent.putExtra("deviceName", args.macName);
                intent.putExtra("deviceBusinessType", businessType);
            }
        }
        intent.putExtra("currentFixProgressType", getFixProgressType());
        launchActivityForResult(intent, 1);
    }


    /**
     * Asks for page + 1 but leaves this.page unchanged until a response arrives, so a failed load
     * retries the same page next time.
     */
    private void loadMore() {
        int page = this.page + 1;
        Api.getApi1()
                .getEndDeviceFixList(UserUtils.getKey(), args.macId,
                        args.dataType, String.valueOf(page), getFixProgressType(), args.macType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<EndDeviceFixListResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int page, @Nullable Response<List<EndDeviceFixListResult>> response) {
                        // A process-type-change code shows the dialog and nothing is appended.
                        if (response != null && checkProcessTypeChange(response.getCode())) {
                            return;
                        }
                        // A page value below 1 or a null response appends nothing and keeps the
                        // page counter.
                        if (page < 1 || response == null) {
                            return;
                        }
                        // The page number comes from the server rather than being incremented
                        // locally.
                        GF_SimpleMacFixFragment.this.page = response.getCurrentPage();
                        List<EndDeviceFixListResult> data = response.getData();
                        if (data != null) {
                            adapter.addData(data);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * isReloadData is true only from loadData: then a failed response clears stale rows, while a
     * failed pull-to-refresh keeps the rows already shown.
     */
    private void refresh(boolean isReloadData) {
        // Reset before the request, so a load-more after a failed refresh still asks for page 2.
        page = 1;
        Api.getApi1()
                .getEndDeviceFixList(UserUtils.getKey(), args.macId,
                        args.dataType, String.valueOf(1), getFixProgressType(), args.macType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<EndDeviceFixListResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int page, @Nullable Response<List<EndDeviceFixListResult>> response) {
                        if (response != null && checkProcessTypeChange(response.getCode())) {
                            return;
                        }
                        if (page < 1 || response == null) {
                            if (isReloadData) {
                                adapter.setList(null);
                            }
                            return;
                        }
                        // setList replaces everything, so appended pages are dropped and only the
                        // first page remains.
                        adapter.setList(response.getData());
                    }
                }.setLoadingView(refreshLayout));
    }

    public static GF_SimpleMacFixFragment newInstance(Bundle args) {
        GF_SimpleMacFixFragment fragment = new GF_SimpleMacFixFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Response codes are compared as strings, so this becomes "4" in the check below.
     */
    private static final int PROCESS_TYPE_CHANGE = 4;

    /**
     * Returns true once the dialog is shown, so callers skip their own handling. The right button
     * reloads the parent if there is one, and the left button does nothing further.
     */
    private boolean checkProcessTypeChange(String responseCode) {
        if (!String.valueOf(PROCESS_TYPE_CHANGE).equals(responseCode)) {
            return false;
        }
        showMsgDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                if (macFixFragment != null) {
                    macFixFragment.refreshData();
                }
            }
        });
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_simple_fix;
    }

    @Override
    public void refreshWithArguments(Bundle arguments) {
        // The new Bundle is stored first, so the next loadData parses these values rather than the
        // old ones.
        setArguments(arguments);
        // The adapter is null until initData has run.
        if (adapter != null && !isDataLoaded()) {
            // 本层尚未加载过数据时清空列表中的旧数据
            adapter.setList(null);
        }
        super.refreshWithArguments(arguments);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // Starts with the add_functions2 image. If there is no function config, it stays that way
        // and hasAddPermission stays false.
        addButton.setImageResource(R.drawable.add_functions2);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }
        String tagId = functions.getDeviceFix().getSubmitFixRecords();
        // The result comes back through a callback, which is why updatePermission null-checks
        // addButton.
        ButtonPermissionUtils.hasPermission(getContext(),
                list -> updatePermission(tagId, list),
                tagId);
    }

    /**
     * Only grants: a negative result changes neither the image nor the flag.
     */
    private void updatePermission(String permissionCode, List list) {
        if (ButtonPermissionUtils.hasPermissionInResult(permissionCode, list)) {
            if (addButton != null) {
                addButton.setImageResource(R.drawable.add_functions);
            }
            hasAddPermission = true;
        }
    }

    @Override
    public void initData() {
        // Depends on getParentFragment, so this must run after the fragment is attached.
        macFixFragment = (GF_MacFixFragment) getParentFragment();

        adapter = new SimpleMacFixAdapter(null);
        // The empty view is inflated against the RecyclerView and shown when the list has no
        // records.
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        // Adds a blank footer of scaled height 214 below the last record.
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.scaleSize(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore(layout));
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        addButton.setOnClickListener(view -> onAddClick(view));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        addButton = rootView.findViewById(R.id.iv_add);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Ignores any non-OK result. Codes 1 and 2 refresh this list unless the result flags a
     * process-type change, in which case they reload the parent instead. Code 3 reloads the parent
     * only on a change and otherwise leaves the list as is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1 || requestCode == 2) {
            // A null result intent counts as no change.
            boolean processTypeChange = data != null && data.getBooleanExtra("processTypeChange", false);
            if (processTypeChange) {
                if (macFixFragment != null) {
                    macFixFragment.refreshData();
                }
            } else {
                refresh(false);
            }
        } else if (requestCode == 3) {
            boolean processTypeChange = data != null && data.getBooleanExtra(
                    "processTypeChange", false);
            if (processTypeChange && macFixFragment != null) {
                macFixFragment.refreshData();
            }
        }
    }

    @Override
    protected void loadData() {
        // Parsed on every load so arguments set by B take effect.
        args = MacFixArguments.parseArguments(getArguments());
        // Passes true so that a failed first load clears rows left from earlier arguments.
        refresh(true);
    }
}
