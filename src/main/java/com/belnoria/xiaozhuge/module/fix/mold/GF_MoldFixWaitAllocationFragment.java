package com.belnoria.xiaozhuge.module.fix.mold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.ChooseMode;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.fix.mold.adapter.MoldFixWaitAllocationAdapter;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixWaitAllocationResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import app.image.ImagePreviewBuilder;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * Mold repairs waiting to be assigned: assign a repairer, send back, or add an opinion.
 */
public class GF_MoldFixWaitAllocationFragment extends GF_BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MoldFixWaitAllocationAdapter adapter;
    private GF_MoldFixFragment parentFragment;
    private String moldId;
    private String dataType;
    private String recordId;
    private boolean canAssign = false;
    private boolean canRefuse = false;

    public static GF_MoldFixWaitAllocationFragment newInstance(String moldId, String moldName, String dataType) {
        GF_MoldFixWaitAllocationFragment fragment = new GF_MoldFixWaitAllocationFragment();
        Bundle args = new Bundle();
        args.putString("moldId", moldId);
        args.putString("moldName", moldName);
        args.putString("dataType", dataType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void updateData(Object... args) {
        // The parent passes moldId, moldName, dataType; fewer values keep the stored ones.
        if (args != null && args.length >= 3) {
            Bundle bundle = getOrCreateArguments();
            bundle.putString("moldId", (String) args[0]);
            bundle.putString("moldName", (String) args[1]);
            bundle.putString("dataType", (String) args[2]);
        }
        super.updateData(args);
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
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initData() {
        parentFragment = (GF_MoldFixFragment) getParentFragment();
        adapter = new MoldFixWaitAllocationAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.toPx(214)));
        recyclerView.setAdapter(adapter);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }
        String assign = functions.getMoldFix().getAssign();
        String preAssignBack = functions.getMoldFix().getPreAssignBack();
        ButtonPermissionUtils.hasPermission(getContext(), permissionList -> {
            canAssign = ButtonPermissionUtils.hasPermissionInResult(assign, permissionList);
            canRefuse = ButtonPermissionUtils.hasPermissionInResult(preAssignBack, permissionList);
            adapter.setAllocationSelected(canAssign);
            adapter.setRefuseSelected(canRefuse);
            adapter.notifyDataSetChanged();
        }, assign, preAssignBack);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(it -> {
            if (parentFragment != null) {
                parentFragment.refreshProcess();
            }
            loadData(false);
        });
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    @Override
    protected void loadPage() {
        if (getArguments() != null) {
            moldId = getArguments().getString("moldId");
            dataType = getArguments().getString("dataType");
        }
        loadData(true);
    }

    private String getProgressType() {
        return parentFragment == null ? null : parentFragment.getProcessType();
    }

    private void onItemClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
        Intent intent = new Intent(context, GF_MoldFixDetailActivity.class);
        intent.putExtra("recordId", adapter.getData().get(position).getRecordId());
        intent.putExtra("currentFixProgressType", getProgressType());
        intent.putExtra("processAtCreationTime", "2");
        startActForResult(intent, 2);
    }

    private void onItemChildClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
        MoldFixWaitAllocationResult result = adapter.getData().get(position);
        recordId = result.getRecordId();
        int id = view.getId();
        if (id == R.id.tv_allocation) {
            if (ButtonPermissionUtils.showNoPermissionHint(canAssign)) {
                return;
            }
            Intent intent = new Intent(context, GF_ChooseUserActivity.class);
            intent.putExtra("title", getString(R.string.choose_allocation_fix_person));
            intent.putExtra("singleChoose", true);
            intent.putExtra("progressType", getProgressType());
            intent.putExtra("recommend_fix_person", TextUtils.isEmpty(result.getRecommendFixMan()) ? null : result.getRecommendFixMan());
            intent.putExtra("chooseMode", ChooseMode.FIX_MOLD_ALLOCATION);
            intent.putExtra("expectTime", result.getExpectRepairEndTime());
            startActForResult(intent, 1);
        } else if (id == R.id.tv_refuse) {
            if (ButtonPermissionUtils.showNoPermissionHint(canRefuse)) {
                return;
            }
            DialogUtils.showEditDialog(context, getString(R.string.back_reason), result.getOpinionDesc(), true,
                    getString(R.string.back_reason_hint), new SimpleEditDialogClickListener() {
                        @Override
                        public void onRightClick(String str) {
                            super.onRightClick(str);
                            submit(Api.getApi1().refundToRepairForMold(UserUtils.getKey(), recordId, str, getProgressType()),
                                    R.string.back_fix_success);
                        }
                    });
        } else if (id == R.id.iv_pic) {
            ImagePreviewBuilder.fromFragment(this)
                    .setImageItems(Uri.parse(result.getPicUrl()))
                    .setPlaceholder(R.drawable.moju_pic_big_v1)
                    .showFromView(view);
        } else if (id == R.id.tv_opinion_desc) {
            DialogUtils.showEditDialog(context, getString(R.string.opinion_description_text), true,
                    getString(R.string.input_opinion_description_hint), new SimpleEditDialogClickListener() {
                        @Override
                        public void onRightClick(String str) {
                            super.onRightClick(str);
                            submit(Api.getApi1().addMoldFixOpinionDesc(UserUtils.getKey(), recordId, getProgressType(), str), 0);
                        }
                    });
        }
    }

    private void loadData(boolean clearOnError) {
        Api.getApi1().getPreAssignMoldFixList(UserUtils.getKey(), moldId, dataType, getProgressType())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<MoldFixWaitAllocationResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int count, @Nullable Response<List<MoldFixWaitAllocationResult>> response) {
                        if (response != null && showProcessTypeChangeHint(response.getCode())) {
                            return;
                        }
                        if (count >= 1 && response != null) {
                            adapter.setList(response.getData());
                            if (parentFragment != null) {
                                parentFragment.updateAllocationCount(response.getTotalRow());
                            }
                        } else if (clearOnError) {
                            adapter.setList(null);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Sends an action on the current record; on success reloads the list and the parent's tabs.
     */
    private void submit(io.reactivex.rxjava3.core.Observable<Response<Object>> request, int successText) {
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
                        loadData(true);
                        if (successText != 0) {
                            ToastUtils.showNormalToast(getString(successText));
                        }
                        if (parentFragment != null) {
                            parentFragment.refreshProcess();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        boolean processTypeChange = data != null && (data.getBooleanExtra("processTypeChange", false)
                || data.getBooleanExtra("isProcessTypeChange", false));
        if (processTypeChange) {
            if (parentFragment != null) {
                parentFragment.reloadProcess();
            }
        } else if (requestCode == 1) {
            UserEntity chosenData = data == null ? null : data.getParcelableExtra("chosenData");
            String chosenDate = data == null ? null : data.getStringExtra("chosenDate");
            submit(Api.getApi1().assignMoldFix(UserUtils.getKey(), recordId, chosenData == null ? null : chosenData.getId(),
                    getProgressType(), null, chosenDate), R.string.allocation_fix_success);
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
                if (parentFragment != null) {
                    parentFragment.reloadProcess();
                }
            }
        });
        return true;
    }
}
