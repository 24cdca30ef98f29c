/*
 * Shows a paged list of trial-mold records that the server returns for status code 5, filtered by
 * the mold id and data type in the fragment's arguments. The user can open a record's detail,
 * preview its mold image or add a new record. readArguments copies the argument bundle into fields
 * and loads page one. Pull-to-refresh reloads page one and asks a parent GF_TrialMoldFragment, if
 * any, to reload its status counts; load-more asks for the page after pageIndex. The only screen
 * result handled is a successful add, which refreshes the parent's wait-check tab.
 */
package com.belnoria.xiaozhuge.module.testmold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.testmold.adapter.TestMoldRvAdapter;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DebounceItemClickListener;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import screen.ScreenUtils2;
import app.image.ImagePreviewBuilder;

public class GF_EndFragment extends GF_BaseFragment {
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private AppCompatImageView addButton;
    private TestMoldRvAdapter adapter;

    private String moldId;
    private String moldName;
    private String dataType;
    /**
     * Last page loaded: loadFirstPage sets it to 1, and a successful load-more sets it to the
     * server's currentPage.
     */
    private int pageIndex;
    /**
     * Read only by onAddClick to decide whether this mold's id and name go to the add screen.
     */
    private boolean isScanMold;

    /**
     * Yields null unless the parent is a GF_TrialMoldFragment, so callers skip parent updates when
     * hosted elsewhere.
     */
    private GF_TrialMoldFragment getTrialMoldFragment() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof GF_TrialMoldFragment) {
            return (GF_TrialMoldFragment) parentFragment;
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix_content;
    }

    @Override
    public void setArgs(Object... args) {
        // Takes moldId, moldName and dataType by position and needs at least three of them; a
        // non-String element throws ClassCastException. The fields change only when readArguments
        // runs again.
        if (args != null && args.length >= 3) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                setArguments(bundle);
            }
            bundle.putString("moldId", (String) args[0]);
            bundle.putString("moldName", (String) args[1]);
            bundle.putString("dataType", (String) args[2]);
        }

        // Clears rows from previous arguments while the fragment is not visible; before initData
        // the adapter is null and this is skipped.
        if (adapter != null && !isVisibleToUser()) {
            adapter.setList(null);
        }
        super.setArgs(args);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();

        // The add_functions2 icon stays unless the add permission is granted. With no function
        // data the method returns and hasAddPermission stays false.
        addButton.setImageResource(R.drawable.add_functions2);

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }

        String add = functions.getTrialMold().getAdd();

        // Only the add function is checked here; there is no conclusion or executor editing in
        // this list.
        ButtonPermissionUtils.hasPermission(getContext(), list -> {
            //新增
            if (ButtonPermissionUtils.hasPermissionInResult(add, list)) {
                hasAddPermission = true;
                addButton.setImageResource(R.drawable.add_functions);
            }
        }, add);
    }

    @Override
    public void initData() {
        // The 5 matches the status code sent in the list requests and passed as trialMoldStatus to
        // the detail screen.
        adapter = new TestMoldRvAdapter(5, null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        // 底部添加一个空view, 留出添加按钮
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.scaleSize(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefreshData);
        refreshLayout.setOnLoadMoreListener(this::onLoadMoreData);
        adapter.setOnItemClickListener(new DebounceItemClickListener(getLifecycle()) {
            @Override
            public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
                // The callback's adapter parameter shadows the field, so the outer adapter is used
                // to read the typed row.
                TrialMoldEntity entity = GF_EndFragment.this.adapter.getData().get(position);
                Intent intent = new Intent(context, GF_TrialMoldDetailActivity.class);
                intent.putExtra("recordId", entity.getRecordId());
                intent.putExtra("fixRecordId", entity.getFixId());
                intent.putExtra("processAtCreationTime", entity.getProcessType());
                intent.putExtra("trialMoldStatus", 5);
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        addButton.setOnClickListener(this::onAddClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);
        addButton = (AppCompatImageView) findViewById(R.id.iv_add);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void onRefreshData(RefreshLayout refreshLayout) {
        GF_TrialMoldFragment fragment = getTrialMoldFragment();
        if (fragment != null) {
            fragment.loadStatusCounts();
        }

        // false keeps the current rows if the refresh request fails.
        loadFirstPage(false);
    }

    private void onLoadMoreData(RefreshLayout refreshLayout) {
        loadMore();
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final int id = view.getId();
        // The image is the only child view handled; any other child click does nothing.
        if (id == R.id.iv_pic) {
            String moldImg = this.adapter.getData().get(position).getMoldImg();
            ImagePreviewBuilder.fromFragment(this)
                    .setImageItems(Uri.parse(moldImg))
                    .setPlaceholder(R.drawable.moju_pic_big_v1)
                    .showFromView(view);
        }
    }


    /**
     * Set true only by the permission callback in afterViewCreated; until then the add click shows
     * the no-permission hint.
     */
    private boolean hasAddPermission = false;

    /**
     * 新增
     */
    private void onAddClick(View v) {
        // A true return means the add is not permitted, and the click stops here.
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            return;
        }
        Intent intent = new Intent(context, GF_AddTrialMoldActivity.class);
        // In scan mode the add screen gets the current mold preset; otherwise it opens without
        // one.
        if (isScanMold) {
            intent.putExtra("moldId", moldId);
            intent.putExtra("moldName", moldName);
            intent.putExtra("isScanMold", isScanMold);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful add (request code 1) is handled. It refreshes the parent's wait-check
        // tab, not this list.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {

            GF_TrialMoldFragment fragment = getTrialMoldFragment();
            if (fragment != null) {
                fragment.refreshWaitCheckTab();
            }
        }
    }


    private void loadMore() {
        // The field is left alone until success, so a failed load-more asks for the same page
        // again. For example, with pageIndex 2 this requests page 3.
        int pageIndex = this.pageIndex + 1;
        Requester.request(Api.getApi1().getMoldTrialList(UserUtils.getKey(), moldId, dataType,
                String.valueOf(5), String.valueOf(pageIndex)))
                .subscribe(new ResponseObserver<List<TrialMoldEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void disposeLoadMore(int successLevel, @Nullable List<TrialMoldEntity> data, int totalPage, int currentPage) {
                        super.disposeLoadMore(successLevel, data, totalPage, currentPage);
                        if (successLevel < 1) {
                            return;
                        }
                        // Takes the page number from the server's answer rather than the requested
                        // one.
                        GF_EndFragment.this.pageIndex = currentPage;
                        // Null or empty pages append nothing.
                        if (data != null && data.size() > 0) {
                            adapter.addData(data);
                        }
                    }
                }.setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }

    /**
     * Stores isScanMold too, which setArgs never writes.
     */
    public static GF_EndFragment newInstance(String moldId, String moldName, String dataType, boolean isScanMold) {
        GF_EndFragment fragment = new GF_EndFragment();
        Bundle bundle = new Bundle();
        bundle.putString("moldId", moldId);
        bundle.putString("moldName", moldName);
        bundle.putString("dataType", dataType);
        bundle.putBoolean("isScanMold", isScanMold);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadFirstPage(boolean clearWhenEmpty) {
        // Reset before the request, so load-more after any reload continues from page 2.
        pageIndex = 1;
        Requester.request(Api.getApi1().getMoldTrialList(UserUtils.getKey(), moldId, dataType,
                String.valueOf(5), String.valueOf(pageIndex)))
                .subscribe(new ResponseObserver<List<TrialMoldEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int successLevel, @Nullable List<TrialMoldEntity> data) {
                        super.dispose(successLevel, data);
                        if (successLevel < 1) {
                            // With clearWhenEmpty true a failed load empties the list; with false
                            // the old rows stay.
                            if (clearWhenEmpty) {
                                adapter.setList(null);
                            }
                            return;
                        }
                        // Replaces every row, dropping pages added earlier by load-more.
                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    protected void readArguments() {
        Bundle arguments = getArguments();
        // Without arguments the fields stay as they were; an absent isScanMold reads as false.
        if (arguments != null) {
            moldId = arguments.getString("moldId");
            moldName = arguments.getString("moldName");
            dataType = arguments.getString("dataType");
            isScanMold = arguments.getBoolean("isScanMold");
        }

        // Uses clearWhenEmpty true so a failed load shows the empty view instead of rows from
        // earlier arguments.
        loadFirstPage(true);
    }
}
