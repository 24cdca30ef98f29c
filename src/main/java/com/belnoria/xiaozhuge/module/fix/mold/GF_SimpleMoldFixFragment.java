/*
 * Shows a paged list of repair records for one mold, hosted inside a GF_MoldFixFragment parent.
 * loadInitialData reads the mold id, name and data type from the arguments and loads page one.
 * Pull-down reloads from page one, and pull-up appends the page after currentPage. Tapping a row
 * opens one of two detail screens, chosen by the record's creation-time process, and tapping its
 * picture opens a preview. The add button opens a creation screen once the permission check has
 * set hasPermission. Returned results, and a server code "4", either reload this list or make the
 * parent reload its repair process.
 */
package com.belnoria.xiaozhuge.module.fix.mold;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mold.adapter.SimpleMoldFixAdapter;
import com.belnoria.xiaozhuge.module.fix.mold.model.EndMoldFixListResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import app.image.ImagePreviewBuilder;

/**
 * 简易维修列表
 */
public class GF_SimpleMoldFixFragment extends GF_BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView addImageView;
    private SimpleMoldFixAdapter adapter;

    /**
     * Set in initData by casting getParentFragment, so this fragment must be a child of
     * GF_MoldFixFragment. The parent supplies the current process type and the process reload used
     * after changes.
     */
    private GF_MoldFixFragment parentFragment;

    private String moldId;
    private String moldName;
    private String dataType; // 数据类型

    /**
     * Page index last reported by the server. loadData resets it to 1, and requestMoreData asks
     * for currentPage + 1, then stores the page index the response reports.
     */
    private int currentPage;

    /**
     * Stays false until onPermissionResult finds the submit permission in the result list.
     * onAddClick passes it to showNoPermissionHint and stops when that returns true.
     */
    private boolean hasPermission = false;

    private String getFixProgressType() {
        // Without a parent this is null, and null is then sent as the currentFixProgressType
        // extra.
        return parentFragment == null ? null : parentFragment.getProcessType();
    }

    // 下拉刷新
    private void onRefresh(RefreshLayout refreshLayout) {
        // Passes false, so a response without usable data keeps the rows already shown instead of
        // clearing them.
        loadData(false);
    }

    // 上滑加载更多
    private void onLoadMore(RefreshLayout refreshLayout) {
        requestMoreData();
    }

    // 列表项点击事件
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's data directly. The field is accessed through
        // this.adapter because the parameter has the same name.
        EndMoldFixListResult item = this.adapter.getData().get(position);
        String processAtCreationTime = item.getProcessAtCreationTime();

        // An empty or "0" creation process opens the simple detail screen with request code 2. Any
        // other value opens the full detail screen with code 3, which also receives that process
        // value. onActivityResult treats codes 2 and 3 differently.
        if (TextUtils.isEmpty(processAtCreationTime) // 当时的工序类型，根据这个判断走哪个页面
                || "0".equals(processAtCreationTime)) {
            Intent intent = new Intent(context, GF_SimpleMoldFixDetailActivity.class);
            intent.putExtra("recordId", item.getRecordId());
            intent.putExtra("currentFixProgressType", getFixProgressType());
            launchActivityForResult(intent, 2);
        } else {
            Intent intent = new Intent(context, GF_MoldFixDetailActivity.class);
            intent.putExtra("recordId", item.getRecordId());
            intent.putExtra("currentFixProgressType", getFixProgressType());
            intent.putExtra("processAtCreationTime", processAtCreationTime);
            launchActivityForResult(intent, 3);
        }
    }

    // 列表项子控件点击事件
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        EndMoldFixListResult item = this.adapter.getData().get(position);
        // The picture URL is parsed into a single preview item, and the large mold placeholder is
        // shown while it loads.
        String imageData = item.getPicUrl();
        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(Uri.parse(imageData))
                .setPlaceholder(R.drawable.moju_pic_big_v1)
                .showFromView(view);
    }

    // 点击添加按钮
    private void onAddClick(View view) {
        // 检查权限
        if (ButtonPermissionUtils.showNoPermissionHint(hasPermission)) {
            return;
        }

        // Request code 1 marks the add screen, and onActivityResult handles its result the same
        // way as code 2.
        Intent intent = new Intent(context, GF_SimpleMoldFixDetailActivity.class);
        intent.putExtra("isAddMode", true);
        intent.putExtra("moldId", moldId);
        intent.putExtra("moldName", moldName);
        intent.putExtra("currentFixProgressType", getFixProgressType());
        launchActivityForResult(intent, 1);
    }

    // 权限检查结果回调
    private void onPermissionResult(String permission, List permissions) {
        // On a match, swaps the add icon to the enabled drawable and sets the flag. Without a
        // match, the icon set in afterViewCreated stays and hasPermission stays false.
        if (ButtonPermissionUtils.hasPermissionInResult(permission, permissions)) {
            if (addImageView != null) {
                addImageView.setImageResource(R.drawable.add_functions);
            }
            hasPermission = true;
        }
    }

    // 加载更多
    private void requestMoreData() {
        // Error messages stay on unless moldId equals this fixed string constant. The same test
        // appears in loadData.
        boolean showError = !"\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25\u4e0d\u63d0\u793a\u9519\u8bef\u6d88\u606f".equals(moldId);
        // Asks for the page after currentPage with the two trailing flag arguments both "0".
        Api.getApi1()
                .getEndMoldFixList(UserUtils.getKey(), moldId, dataType, String.valueOf(currentPage + 1),
                        "0", // ISMOLD
                        "0") // ISLEVEL
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<EndMoldFixListResult>>(this,
                        getString(R.string.response_error), showError) {
                    @Override
                    public void disposeLoadMore(int pageIndex, @Nullable Response<List<EndMoldFixListResult>> objectResponse) {
                        // A code-4 response goes to the process-change dialog, and no rows are
                        // appended.
                        if (objectResponse != null && handleResponseCode(objectResponse.getCode())) {
                            return;
                        }
                        if (pageIndex >= 1 && objectResponse != null) {
                            // The page index comes from the response, not from a local increment.
                            // For example, after page 1 the request sends "2"; if the response
                            // reports page 2, the next pull-up sends "3".
                            currentPage = objectResponse.getCurrentPage();
                            List<EndMoldFixListResult> datas = objectResponse.getData();
                            if (datas != null) {
                                // Appends to the existing rows; a null data list leaves the list
                                // unchanged.
                                adapter.addData(datas);
                            }
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * Stores the three values as arguments. They reach the fields only when loadInitialData reads
     * them back.
     */
    public static GF_SimpleMoldFixFragment newInstance(String moldId, String moldName, String dataType) {
        GF_SimpleMoldFixFragment mac = new GF_SimpleMoldFixFragment();
        Bundle bundle = new Bundle();
        bundle.putString("moldId", moldId);
        bundle.putString("moldName", moldName);
        bundle.putString("dataType", dataType);
        mac.setArguments(bundle);
        return mac;
    }

    // 处理响应状态码，按需改变维修工序
    private boolean handleResponseCode(String code) {
        // Code "4" shows a two-button dialog: only the right button asks the parent to reload its
        // process, and the left one does nothing. The method returns true as soon as the dialog is
        // shown, so callers skip the list update whichever button is chosen.
        if ("4".equals(code)) {
            showMsgDialog(getString(R.string.fix_process_type_change_hint), new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    if (parentFragment != null) {
                        parentFragment.reloadProcess();
                    }
                }

                @Override
                public void onLeftClick() {

                }
            });
            return true;
        }
        return false;
    }

    // 加载数据
    private void loadData(boolean upDataProcess) {
        boolean showError = !"\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25\u4e0d\u63d0\u793a\u9519\u8bef\u6d88\u606f".equals(moldId);
        // Reset before the request so the request asks for page "1", and a later pull-up continues
        // from page 2.
        currentPage = 1;
        Api.getApi1()
                .getEndMoldFixList(UserUtils.getKey(), moldId, dataType, String.valueOf(currentPage),
                        "0", // ISMOLD
                        "0") // ISLEVEL
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<EndMoldFixListResult>>(this,
                        getString(R.string.response_error), showError) {
                    @Override
                    public void dispose(int pageIndex, @Nullable Response<List<EndMoldFixListResult>> objectResponse) {
                        if (objectResponse != null && handleResponseCode(objectResponse.getCode())) {
                            return;
                        }
                        if (pageIndex >= 1 && objectResponse != null) {
                            // Replaces the whole list with this response's data.
                            adapter.setList(objectResponse.getData());
                        } else if (upDataProcess) {
                            adapter.setList(null);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void updateArguments(Object... args) {
        // Needs at least three arguments, in the order id, name, data type, each cast to String.
        // With fewer, the bundle is left as it is. The fields change only when loadInitialData
        // runs.
        if (args != null && args.length >= 3) {
            BaseBundle bundle = getArgumentsBundle();
            bundle.putString("moldId", (String) args[0]);
            bundle.putString("moldName", (String) args[1]);
            bundle.putString("dataType", (String) args[2]);
        }
        // Old rows are cleared only when the adapter exists and isDataLoaded reports false.
        if (adapter != null
                && !isDataLoaded()) {
            // 清空旧数据
            adapter.setList(null);
        }
        super.updateArguments(args);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();

        // Starts with the disabled-looking add icon. If no function configuration exists, it
        // returns before any check, so hasPermission stays false.
        addImageView.setImageResource(R.drawable.add_functions2);

        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        if (functionBean == null) {
            return;
        }

        String submitFixRecords = functionBean.getMoldFix().getSubmitFixRecords();

        // 检查权限
        ButtonPermissionUtils.hasPermission(getContext(), list -> onPermissionResult(submitFixRecords, list), submitFixRecords);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_simple_fix;
    }

    @Override
    public void initData() {
        // The cast throws if the parent fragment is of another type.
        parentFragment = (GF_MoldFixFragment) getParentFragment();
        adapter = new SimpleMoldFixAdapter(null);
        // The empty view is inflated against recyclerView, so initView must run before this. A
        // 214dp spacer footer is also added under the rows.
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.dp2px(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // Relies on the adapter from initData and the views from initView.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        addImageView.setOnClickListener(this::onAddClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        addImageView = (ImageView) rootView.findViewById(R.id.iv_add);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act. For codes 1 and 2, the list reloads unless processTypeChange
        // is true, in which case the parent reloads its process instead. For code 3, the list is
        // never reloaded; only a process change reaches the parent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1 || requestCode == 2) { // 简易维修新增页面、简易维修详情页面
                // A missing result intent counts as no process change.
                boolean processTypeChange = data != null ? data.getBooleanExtra("processTypeChange", false) : false;
                if (!processTypeChange) { // 回退时维修工序没改变
                    loadData(false);
                } else if (parentFragment != null) { // 工序有变化
                    parentFragment.reloadProcess();
                }
            } else if (requestCode == 3) { // 维修详情页面
                boolean processTypeChange = data != null ? data.getBooleanExtra("processTypeChange", false) : false;
                if (processTypeChange && parentFragment != null) {
                    parentFragment.reloadProcess();
                }
            }
        }
    }

    @Override
    protected void loadInitialData() {
        // Missing arguments leave the three fields at their previous values, and the initial load
        // still runs with clearing enabled.
        if (getArguments() != null) {
            moldId = getArguments().getString("moldId");
            moldName = getArguments().getString("moldName");
            dataType = getArguments().getString("dataType");
        }
        loadData(true);
    }
}
