package com.belnoria.xiaozhuge.module.fix.mac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mac.adapter.MacFixWaitFixAdapter;
import com.belnoria.xiaozhuge.module.fix.mac.model.DeviceWaitFixListResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import app.image.ImagePreviewBuilder;

import io.reactivex.rxjava3.core.Observable;
import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * Device repairs waiting for a repairer: accept, refuse or withdraw a record. The list is paged.
 */
public class GF_MacFixWaitFixFragment extends GF_BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MacFixWaitFixAdapter adapter;
    private GF_MacFixFragment fixFragment;
    private MacFixArguments.Args deviceArgs;
    private int pageIndex = 1;
    private boolean canAccept = false;
    private boolean canRefuse = false;
    private boolean canWithdraw = false;

    public static GF_MacFixWaitFixFragment newInstance(Bundle args) {
        GF_MacFixWaitFixFragment fragment = new GF_MacFixWaitFixFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix_content;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        rootView.findViewById(R.id.iv_add).setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initData() {
        fixFragment = (GF_MacFixFragment) getParentFragment();
        adapter = new MacFixWaitFixAdapter(null, true);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.toPx(214)));
        recyclerView.setAdapter(adapter);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }
        String accept = functions.getDeviceFix().getAccept();
        String refuse = functions.getDeviceFix().getRefuse();
        String cancelFix = functions.getDeviceFix().getCancelFix();
        ButtonPermissionUtils.hasPermission(getContext(), permissionList -> {
            canAccept = ButtonPermissionUtils.hasPermissionInResult(accept, permissionList);
            canRefuse = ButtonPermissionUtils.hasPermissionInResult(refuse, permissionList);
            canWithdraw = ButtonPermissionUtils.hasPermissionInResult(cancelFix, permissionList);
            adapter.setCanAccept(canAccept);
            adapter.setCanRefuse(canRefuse);
            adapter.setCanWithdraw(canWithdraw);
            adapter.notifyDataSetChanged();
        }, accept, refuse, cancelFix);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(it -> {
            if (fixFragment != null) {
                fixFragment.reloadFixProcess();
            }
            loadData(1, false);
        });
        refreshLayout.setOnLoadMoreListener(it -> loadData(pageIndex + 1, false));
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    @Override
    protected void loadPage() {
        deviceArgs = MacFixArguments.parseArguments(getArguments());
        loadData(1, true);
    }

    private String getProgressType() {
        return fixFragment == null ? null : fixFragment.getProcessType();
    }

    private void onItemClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
        DeviceWaitFixListResult result = adapter.getData().get(position);
        Intent intent = new Intent(context, GF_MacFixDetailActivity.class);
        intent.putExtra("recordId", result.getRecordId());
        intent.putExtra("currentFixProgressType", getProgressType());
        intent.putExtra("processAtCreationTime", result.getProcessAtCreationTime());
        startActForResult(intent, 1);
    }

    private void onItemChildClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
        DeviceWaitFixListResult result = adapter.getData().get(position);
        String recordId = result.getRecordId();
        int id = view.getId();
        if (id == R.id.tv_accept) {
            if (ButtonPermissionUtils.showNoPermissionHint(canAccept)) {
                return;
            }
            submit(Api.getApi1().acceptOrRefuseFixByAccept(UserUtils.getKey(), recordId, "1", null, null, getProgressType()),
                    R.string.submit_success_hint, true);
        } else if (id == R.id.tv_refuse) {
            if (ButtonPermissionUtils.showNoPermissionHint(canRefuse)) {
                return;
            }
            DialogUtils.showEditDialog(context, getString(R.string.back_reason), result.getOpinionDesc(), true,
                    getString(R.string.back_reason_hint), new SimpleEditDialogClickListener() {
                        @Override
                        public void onRightClick(String str) {
                            super.onRightClick(str);
                            submit(Api.getApi1().acceptOrRefuseFixByRefuse(UserUtils.getKey(), recordId, "0", str, null,
                                    getProgressType()), R.string.back_fix_success, false);
                        }
                    });
        } else if (id == R.id.tv_withdraw) {
            if (ButtonPermissionUtils.showNoPermissionHint(canWithdraw)) {
                return;
            }
            showMsgDialog(getString(R.string.confirm_withdraw_fix_record_hitn), new OnTwoBtnClickListener() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    submit(Api.getApi1().cancelDeviceFix(UserUtils.getKey(), recordId, getProgressType()),
                            R.string.cancel_success, false);
                }
            });
        } else if (id == R.id.iv_pic) {
            ImagePreviewBuilder.fromFragment(this)
                    .setImageItems(Uri.parse(result.getPicUrl()))
                    .setPlaceholder(DeviceImageUtils.getBigImage(result.getSystemType()))
                    .showFromView(view);
        }
    }

    private void loadData(int page, boolean clearOnError) {
        Api.getApi1().getPreDeviceFixList(UserUtils.getKey(), deviceArgs.macId, deviceArgs.dataType,
                        String.valueOf(page), getProgressType(), deviceArgs.macType)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<DeviceWaitFixListResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int count, @Nullable Response<List<DeviceWaitFixListResult>> response) {
                        refreshLayout.finishLoadMore();
                        if (response != null && showProcessTypeChangeHint(response.getCode())) {
                            return;
                        }
                        if (count >= 1 && response != null) {
                            pageIndex = page;
                            if (page == 1) {
                                adapter.setList(response.getData());
                                if (fixFragment != null) {
                                    fixFragment.updatePreCount(response.getTotalRow());
                                }
                            } else if (response.getData() != null) {
                                adapter.addData(response.getData());
                            }
                        } else if (clearOnError) {
                            adapter.setList(null);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Sends an action on a record; on success reloads this list and the parent's counts (and the
     * in-repair page after an accept).
     */
    private void submit(Observable<Response<Object>> request, int successText, boolean accepted) {
        request.compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int count, @Nullable Response<Object> t) {
                        if (t != null && showProcessTypeChangeHint(t.getCode())) {
                            return;
                        }
                        if (count < 1) {
                            return;
                        }
                        loadData(1, true);
                        ToastUtils.showNormalToast(getString(successText));
                        if (fixFragment != null) {
                            if (accepted) {
                                fixFragment.reloadAllocation();
                            } else {
                                fixFragment.reloadFixProcess();
                            }
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("processTypeChange", false)
                && fixFragment != null) {
            fixFragment.refreshData();
        }
    }

    private boolean showProcessTypeChangeHint(String code) {
        if (!"4".equals(code)) {
            return false;
        }
        showMsgDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                if (fixFragment != null) {
                    fixFragment.refreshData();
                }
            }
        });
        return true;
    }
}
