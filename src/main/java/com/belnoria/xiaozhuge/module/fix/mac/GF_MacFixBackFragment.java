/*
 * Shows a paged list of device fix records fetched with getBackAssignDeviceFixList. From that list
 * the user can open a record's details, re-edit it, delete it, preview its picture or add a new
 * record. onLazyLoad parses the fragment arguments into deviceParams and loads page 1,
 * pull-to-refresh reloads page 1, and load-more appends the following pages. The parent
 * GF_MacFixFragment supplies the process type sent with every request and is told to reload,
 * recount or refresh after changes. The add, re-edit and delete actions are gated by permission
 * flags that an asynchronous check in afterViewCreated switches on.
 */
package com.belnoria.xiaozhuge.module.fix.mac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImagePreviewBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mac.adapter.MacFixBackAdapter;
import com.belnoria.xiaozhuge.module.fix.mac.model.DeviceFixBackResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_MacFixBackFragment extends GF_BaseFragment {
    /**
     * Set only in initData by casting the parent fragment, so it stays null before then. Every use
     * checks it for null, and getFixProgressType then yields null.
     */
    private GF_MacFixFragment macFixFragment;
    private RecyclerView recyclerView;
    private MacFixBackAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private ImageView addButton;
    /**
     * Both flags start false and are only ever set to true, by the permission callback in
     * afterViewCreated. Until that callback grants them, the add, re-edit and delete handlers stop
     * at the no-permission hint.
     */
    private boolean hasAddPermission = false;
    private boolean hasDeletePermission = false;
    /**
     * Null until onLazyLoad runs. onAddClick, loadData and loadMoreData dereference it, so they
     * rely on the lazy load having happened first.
     */
    private MacFixArguments.Args deviceParams;
    /**
     * Page number of the last successful load. loadData resets it to 1, and loadMoreData replaces
     * it with the page the server reports.
     */
    private int currentPage;

    public static GF_MacFixBackFragment newInstance(Bundle args) {
        GF_MacFixBackFragment fragment = new GF_MacFixBackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix_content;
    }

    @Override
    public void refreshWithArguments(Bundle bundle) {
        // The new bundle is stored before the base class handles the refresh, so the next
        // onLazyLoad parses these arguments. While hasLoadedData() is false the old rows are
        // cleared, so they do not stay on screen under the new arguments.
        setArguments(bundle);

        if (adapter != null && !hasLoadedData()) {
            adapter.setList(null);
        }
        super.refreshWithArguments(bundle);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // The add_functions2 icon is the default while permissions are unknown. It is swapped for
        // add_functions only when the apply permission is granted.
        addButton.setImageResource(R.drawable.add_functions2);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // With no function config the check is skipped, so both permission flags stay false.
        if (functions == null) {
            return;
        }
        String apply = functions.getDeviceFix().getApply();
        String delete = functions.getDeviceFix().getDelete();
        // One request checks both the apply and delete codes. The callback enables the adapter's
        // re-edit and delete controls for whichever are granted, and redraws the rows only when
        // something changed.
        ButtonPermissionUtils.hasPermission(getContext(), list -> {
            boolean hasChange = false;
            if (ButtonPermissionUtils.hasPermissionInResult(apply, list)) {
                hasAddPermission = true;
                if (addButton != null) {
                    addButton.setImageResource(com.belnoria.xiaozhuge.R.drawable.add_functions);
                }
                if (adapter != null) {
                    adapter.setReeditEnabled(true);
                }
                hasChange = true;
            }

            if (ButtonPermissionUtils.hasPermissionInResult(delete, list)) {
                hasDeletePermission = true;
                if (adapter != null) {
                    adapter.setDeleteEnabled(true);
                    hasChange = true;
                }
            }

            if (hasChange && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }, apply, delete);
    }

    @Override
    public void initData() {
        // This cast throws if the parent fragment is of another type. A missing parent leaves the
        // field null.
        macFixFragment = (GF_MacFixFragment) getParentFragment();

        // RecyclerView 添加数据
        adapter = new MacFixBackAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        // Adds a blank footer 214 units tall, converted to pixels, so the last row can scroll up
        // beyond the bottom edge.
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.toPx(214)));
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
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child activities change nothing. requestCode 1 comes from
        // onAddClick, 2 from re-edit and 3 from the detail screen.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            if (macFixFragment == null) {
                return;
            }

            // Any screen that reports a process type change makes the parent refresh fully.
            // Otherwise, after an add, only the parent's reloadCheck runs and this list is not
            // reloaded here.
            boolean isProcessTypeChange = data != null && data.getBooleanExtra("processTypeChange", false);
            if (isProcessTypeChange) {
                macFixFragment.refreshData();
            } else {
                macFixFragment.reloadCheck();
            }

        } else if (requestCode == 2) {
            boolean isProcessTypeChange = data != null && data.getBooleanExtra("processTypeChange", false);
            if (!isProcessTypeChange) {
                // After a re-edit, page 1 is reloaded but the current rows are kept if that
                // request fails.
                loadData(false);
                if (macFixFragment != null) {
                    macFixFragment.reloadCheck();
                }
            } else {
                if (macFixFragment != null) {
                    macFixFragment.refreshData();
                }
            }

        } else if (requestCode == 3) {
            // Returning from the detail screen does nothing unless the process type changed.
            if (macFixFragment != null) {
                boolean isProcessTypeChange = data != null && data.getBooleanExtra("processTypeChange", false);

                if (isProcessTypeChange) {
                    macFixFragment.refreshData();
                }
            }
        }
    }

    @Override
    protected void onLazyLoad() {
        // Arguments are parsed here, not in initView, so a bundle replaced by refreshWithArguments
        // is read at load time.
        deviceParams = MacFixArguments.parseArguments(getArguments());
        loadData(true);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        if (macFixFragment != null) {
            // The parent reloads its fix process alongside this list. The false argument keeps the
            // existing rows if the reload fails.
            macFixFragment.reloadFixProcess();
        }
        loadData(false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreData();
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Reads the item from this fragment's own adapter field, not from the adapter parameter.
        DeviceFixBackResult item = this.adapter.getData().get(position);
        Intent intent = new Intent(context, GF_MacFixDetailActivity.class);
        intent.putExtra("recordId", item.getRecordId());
        intent.putExtra("currentFixProgressType", getFixProgressType());
        intent.putExtra("processAtCreationTime", "2");
        startActivityWithResult(intent, 3);
    }

    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        DeviceFixBackResult item = this.adapter.getData().get(position);
        int viewId = view.getId();
        if (viewId == R.id.tv_reedit) {
            // When showNoPermissionHint returns true the action stops here. The flag it receives
            // comes from the asynchronous permission check.
            if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
                return;
            }
            Intent intent = new Intent(context, GF_AddMacFixActivity.class);
            intent.putExtra("recordId", item.getRecordId());
            intent.putExtra("currentFixProgressType", getFixProgressType());
            startActivityWithResult(intent, 2);

        } else if (viewId == R.id.iv_pic) {
            // The picture URL is shown in a preview launched from the tapped view, with a large
            // device image for the item's system type as the placeholder.
            ImagePreviewBuilder.fromFragment(this)
                    .setImageItems(Uri.parse(item.getPicUrl()))
                    .setPlaceholder(DeviceImageUtils.getBigImage(item.getSystemType()))
                    .showFromView(view);

        } else if (viewId == R.id.tv_delete) {
            if (ButtonPermissionUtils.showNoPermissionHint(hasDeletePermission)) {
                return;
            }
            confirmDeleteRecord(item.getRecordId());
        }
    }

    /**
     * 新增点击
     */
    private void onAddClick(View view) {
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }

        Intent intent = new Intent(context, GF_AddMacFixActivity.class);
        // The device id, name and business type are prefilled only for a single device with a
        // non-null business type. For a device group the add screen opens without device extras.
        if (!deviceParams.isDeviceGroup) {
            String businessType = deviceParams.getBusinessType();
            if (businessType != null) {
                intent.putExtra("deviceId", deviceParams.macId);
                intent.putExtra("deviceName", deviceParams.macName);
                intent.putExtra("deviceBusinessType", businessType);
            }
        }
        intent.putExtra("currentFixProgressType", getFixProgressType());
        startActivityWithResult(intent, 1);
    }

    private void confirmDeleteRecord(String recordId) {
        // Only the right button deletes; the left button just closes the dialog.
        showMsgDialog(getString(R.string.confirm_delete_fix_record_hitn), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                deleteRecord(recordId);
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    private void deleteRecord(String recordId) {
        Api.getApi1()
                .deleteDeviceFix(UserUtils.getKey(), recordId, getFixProgressType())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> data) {
                        // A process-type-change response stops here and only shows its dialog.
                        // After that, a code below 1 or a null body counts as failure and changes
                        // nothing.
                        if (data != null) {
                            if (showProcessTypeChangeHint(data.getCode())) return;
                        }
                        if (code < 1 || data == null) {
                            return;
                        }
                        // A successful delete reloads page 1 with isRealRequest true, so the list
                        // is emptied if that reload fails. The parent is then told via reloadEnd.
                        GF_MacFixBackFragment.this.loadData(true);
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        if (macFixFragment != null) {
                            macFixFragment.reloadEnd();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Returns null when there is no parent. That null is passed unchanged into the API calls and
     * Intent extras.
     */
    private String getFixProgressType() {
        if (macFixFragment == null) {
            return null;
        }
        return macFixFragment.getProcessType();
    }

    private void loadMoreData() {
        // currentPage only moves on success, so a failed load-more retries the same page. For
        // example, currentPage 1 requests "2", and if the server reports page 2 the next call
        // requests "3".
        int nextPage = currentPage + 1;
        Api.getApi1()
                .getBackAssignDeviceFixList(UserUtils.getKey(), deviceParams.macId,
                        deviceParams.dataType, String.valueOf(nextPage),
                        getFixProgressType(), deviceParams.macType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<DeviceFixBackResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable Response<List<DeviceFixBackResult>> data) {
                        if (data != null) {
                            if (showProcessTypeChangeHint(data.getCode())) return;
                        }
                        if (code < 1 || data == null) {
                            return;
                        }
                        currentPage = data.getCurrentPage();
                        List<DeviceFixBackResult> d = data.getData();
                        // Rows are appended; a null data list leaves the current rows untouched.
                        if (d != null) {
                            adapter.addData(d);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * 加载数据
     *
     * @param isRealRequest 请求失败时是否清空列表
     */
    private void loadData(boolean isRealRequest) {
        // The page is reset before the request is sent, so a load-more that follows asks for page
        // 2 even if this request fails.
        currentPage = 1;
        Api.getApi1()
                .getBackAssignDeviceFixList(UserUtils.getKey(), deviceParams.macId, deviceParams.dataType,
                        String.valueOf(currentPage), getFixProgressType(), deviceParams.macType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<DeviceFixBackResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<DeviceFixBackResult>> data) {
                        if (data != null) {
                            if (showProcessTypeChangeHint(data.getCode())) return;
                        }
                        if (code < 1 || data == null) {
                            // isRealRequest is true for the lazy load and after a delete, which
                            // empty the list on failure. Refresh and the re-edit result pass false
                            // and keep the stale rows visible.
                            if (isRealRequest) {
                                adapter.setList(null);
                            }
                            return;
                        }

                        // The rows are replaced with page 1, and the parent receives the server's
                        // total row count rather than the number of rows shown.
                        adapter.setList(data.getData());
                        if (macFixFragment != null) {
                            macFixFragment.updateBackCount(data.getTotalRow());
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * 提示修复流程发生改变
     *
     * @param code 返回码
     * @return true 则表示是过程类型发生了改变
     */
    private boolean showProcessTypeChangeHint(String code) {
        // Only a response code equal to the string "4" is handled; any other code, including null,
        // returns false. When it returns true, callers skip the rest of their result handling, and
        // the dialog's right button asks the parent to refresh.
        if (!"4".equals(code)) {
            return false;
        }
        showMsgDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                if (macFixFragment != null) {
                    macFixFragment.refreshData();
                }
            }

            @Override
            public void onLeftClick() {

            }
        });
        return true;
    }
}
