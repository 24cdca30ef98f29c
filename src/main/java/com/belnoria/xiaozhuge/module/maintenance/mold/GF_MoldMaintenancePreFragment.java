/*
 * Lists mold maintenance records returned by getPreMoldProtectList for the mold and plan held in
 * the fragment arguments, page by page, inside a pull-to-refresh layout. loadArguments reads the
 * arguments and fetches page 1. Pull-down reloads page 1, pull-up appends the next page, and the
 * two loaders share pageIndex. Tapping a row opens the info screen with request code 2, and the
 * add button opens the add screen with request code 1. onActivityResult then reloads this list and
 * asks the parent GF_MoldMaintenanceFragment to refresh its count and its other pages. The add
 * button counts as denied until an asynchronous permission check grants it.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenance.mold.adapter.MoldMaintenancePreAdapter;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenancePreResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.image.ImagePreviewBuilder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_MoldMaintenancePreFragment extends GF_BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView addImageView;
    private MoldMaintenancePreAdapter adapter;

    private String moldId;
    private String moldName;
    private String planId;
    /**
     * Last page loaded successfully; loadFirstPage resets it to 1, and only a successful next-page
     * request advances it.
     */
    private int pageIndex;
    /**
     * Parent fragment, set in initData; it is null when there is no parent, which is why every use
     * is guarded.
     */
    private GF_MoldMaintenanceFragment moldMaintenanceFragment;
    /**
     * Only onAddPermissionResult sets this to true; it stays false when the function list is
     * missing or the check denies access.
     */
    private boolean hasAddPermission = false;
    private boolean isScanMold;

    /**
     * Packs all four values under the keys that loadArguments reads back; moldName and planId may
     * be null.
     */
    public static GF_MoldMaintenancePreFragment newInstance(@NonNull String moldId,
                                                            @Nullable String moldName,
                                                            @Nullable String planId,
                                                            boolean isScanMold) {
        GF_MoldMaintenancePreFragment fragment = new GF_MoldMaintenancePreFragment();

        Bundle args = new Bundle();
        args.putString("moldId", moldId);
        args.putString("moldName", moldName);
        args.putString("planId", planId);
        args.putBoolean("isScanMold", isScanMold);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_maintenance_pre;
    }

    @Override
    public void setParams(Object... args) {
        if (args != null && args.length >= 3) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                setArguments(bundle);
            }
            bundle.putString("moldId", (String) args[0]);
            bundle.putString("moldName", (String) args[1]);
            bundle.putString("planId", (String) args[2]);
        }
        super.setParams(args);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // The button starts with add_functions2 and switches to add_functions only when the
        // permission check grants access.
        addImageView.setImageResource(R.drawable.add_functions2);

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // Without a function list no check runs, so hasAddPermission stays false and the first
        // icon remains.
        if (functions == null) {
            return;
        }
        String add = functions.getMoldProtect().getAdd();

        // The answer arrives in a callback, so a tap before it lands still sees hasAddPermission
        // as false.
        ButtonPermissionUtils.hasPermission(getContext(), result -> onAddPermissionResult(add, result), add);
    }

    @Override
    public void initData() {
        // The cast throws if the parent is a fragment of another type.
        moldMaintenanceFragment = (GF_MoldMaintenanceFragment) getParentFragment();

        adapter = new MoldMaintenancePreAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));

        // Adds a blank footer 214 dp tall after the last row.
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.dpToPx(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        addImageView.setOnClickListener(this::onAddClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        addImageView = rootView.findViewById(R.id.iv_add);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Back from the info screen this list and the parent's count are reloaded. The
            // parent's finished page is refreshed when the result flags a delete or a finish.
            // Otherwise its in-progress page is refreshed, and that includes the case where no
            // data intent comes back.
            case 2: {
                loadFirstPage();
                if (moldMaintenanceFragment != null) {
                    moldMaintenanceFragment.loadTotalCount();
                    if (data == null) {
                        moldMaintenanceFragment.refreshIngPage();
                    } else {
                        boolean isDeleteMaintenance = data.getBooleanExtra("isDeleteMaintenance", false);
                        boolean isFinishMaintenance = data.getBooleanExtra("isFinishMaintenance", false);
                        if (isDeleteMaintenance || isFinishMaintenance) {
                            moldMaintenanceFragment.refreshEndPage();
                        } else {
                            moldMaintenanceFragment.refreshIngPage();
                        }
                    }
                }
            }
            break;
            // Back from the add screen, only the parent's count and this list are reloaded.
            case 1: {
                if (moldMaintenanceFragment != null) {
                    moldMaintenanceFragment.loadTotalCount();
                }
                loadFirstPage();
            }
            break;
            default:
        }
    }

    /**
     * Pull-down refreshes the parent's total count as well as this list.
     */
    private void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (moldMaintenanceFragment != null) {
            moldMaintenanceFragment.loadTotalCount();
        }
        loadFirstPage();
    }

    private void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadNextPage();
    }

    private void onItemClick(BaseQuickAdapter baseQuickAdapter,
                             View view, int i) {
        // The extras carry the record id, its mold id, the manual flag, the scan flag and a status
        // of 0. The result comes back to onActivityResult under request code 2.
        MoldMaintenancePreResult item = adapter.getData().get(i);
        Intent intent = new Intent(context, GF_MoldMaintenanceInfoActivity.class);
        intent.putExtra("isManual", item.isManual());
        intent.putExtra("status", 0);
        intent.putExtra("maintenanceId", item.getProtectRecordId());
        intent.putExtra("isScanMold", isScanMold);
        intent.putExtra("macOrMoldId", item.getMoldId());

        launchForResult(intent, 2);
    }

    /**
     * A child click opens a preview of the row's picture from the tapped view, with a placeholder
     * drawable.
     */
    private void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        MoldMaintenancePreResult item = adapter.getData().get(i);
        String url = item.getPicUrl();

        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(Uri.parse(url))
                .setPlaceholder(R.drawable.moju_pic_big_v1)
                .showFromView(view);
    }

    private void onAddClick(View view) {
        // Returns when showNoPermissionHint reports true for the current hasAddPermission value,
        // so the add screen opens only past that check.
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }

        Intent intent = new Intent(context, GF_MoldMaintenanceAddActivity.class);
        intent.putExtra("moldId", moldId);
        intent.putExtra("moldName", moldName);
        intent.putExtra("isScanMold", isScanMold);
        // Request code 1 routes the result to the add branch of onActivityResult.
        launchForResult(intent, 1);
    }

    private void onAddPermissionResult(String permission, @NonNull List<HasInterfacePermissionEntity> hasPermissionList) {
        // Only a granted result changes state. addImageView is checked because the callback can
        // arrive when the view is not set.
        if (ButtonPermissionUtils.hasPermissionInResult(permission, hasPermissionList)) {
            if (addImageView != null) {
                addImageView.setImageResource(R.drawable.add_functions);
            }
            hasAddPermission = true;
        }
    }


    @Override
    protected void loadArguments() {
        if (getArguments() != null) {
            moldId = getArguments().getString("moldId");
            moldName = getArguments().getString("moldName");
            planId = getArguments().getString("planId");
            isScanMold = getArguments().getBoolean("isScanMold");
        }
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Error hints are suppressed only when moldId equals this fixed string literal; for any
        // other id, null included, they show.
        boolean showErrorHint = !("接口请求失败不提示错误消息".equals(moldId));

        // Reset before the request, so a later load-more asks for page 2 even if this request
        // fails.
        pageIndex = 1;
        Api.getApi1()
                .getPreMoldProtectList(UserUtils.getKey(), moldId, planId, String.valueOf(pageIndex))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MoldMaintenancePreResult>>(this, getString(R.string.response_error), showErrorHint) {
                    @Override
                    public void dispose(int code, @Nullable List<MoldMaintenancePreResult> obj) {
                        // A code below 1 leaves the current list untouched.
                        if (code < 1) {
                            return;
                        }
                        // setList replaces the whole list, dropping rows appended from later
                        // pages.
                        adapter.setList(obj);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Requests pageIndex + 1 without changing pageIndex first. After page 1, for example, it asks
     * for "2" and on success stores the page number the observer reports.
     */
    private void loadNextPage() {
        boolean showErrorHint = !("接口请求失败不提示错误消息".equals(moldId));

        Api.getApi1()
                .getPreMoldProtectList(UserUtils.getKey(), moldId, planId, String.valueOf(pageIndex + 1))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MoldMaintenancePreResult>>(this, getString(R.string.response_error), showErrorHint) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable List<MoldMaintenancePreResult> obj, int totalPage, int newPageIndex) {
                        if (code < 1) {
                            return;
                        }

                        // pageIndex takes the observer's value rather than pageIndex + 1, so a
                        // rejected request leaves it unchanged and the next pull asks for the same
                        // page.
                        pageIndex = newPageIndex;
                        if (obj != null) {
                            // A null page adds no rows but still advances pageIndex.
                            adapter.addData(obj);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

}
