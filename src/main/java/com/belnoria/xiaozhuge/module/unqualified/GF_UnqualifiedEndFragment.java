/*
 * Shows a paged, pull-to-refresh list of records fetched with the user key, typeId, applyType, the
 * fixed value 4 and a page number, usually inside a GF_DealWithUnqualifiedFragment parent.
 * initArgumentsAndLoad reads the two strings stored by newInstance or setParams and loads page 1.
 * A refresh reloads page 1 and asks the parent to reload its counts, while load-more appends the
 * following page. The add button depends on a permission lookup started in afterViewCreated. OK
 * results from the add screen (request code 1) and the detail screen (request code 2) are passed
 * on to the parent.
 */
package com.belnoria.xiaozhuge.module.unqualified;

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
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.unqualified.adapter.UnqualifiedListAdapter;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedListEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DebounceItemChildClickListener;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import app.image.ImagePreviewBuilder;

/**
 * UnqualifiedEndFragment
 */
public class GF_UnqualifiedEndFragment extends GF_BaseFragment {

    private RecyclerView                  recyclerView;
    private GSmartRefreshLayout           refreshLayout;
    private AppCompatImageView            addImageView;
    private UnqualifiedListAdapter        adapter;
    private String                        typeId;
    private String                        applyType;
    /**
     * Last page loaded. loadFirstPage sets it to 1, and a successful loadNextPage sets it to the
     * response's allPage, so the next load-more requests this value plus one.
     */
    private int                           pageIndex;
    /**
     * Stays false until the asynchronous permission result arrives, so an add click before then
     * only shows the no-permission hint.
     */
    private boolean                       hasAddPermission = false;

    /**
     * Stores both strings under the same keys that initArgumentsAndLoad reads and setParams
     * overwrites.
     */
    public static GF_UnqualifiedEndFragment newInstance(String type, String applyType) {
        GF_UnqualifiedEndFragment fgm = new GF_UnqualifiedEndFragment();
        Bundle result = new Bundle();
        result.putString("typeId", type);
        result.putString("applyType", applyType);

        fgm.setArguments(result);
        return fgm;
    }

    /**
     * Returns null when the parent is any other fragment or absent, so the three helpers below
     * then do nothing.
     */
    private GF_DealWithUnqualifiedFragment getParentDealFragment() {
        Fragment favorite = getParentFragment();
        if (favorite instanceof GF_DealWithUnqualifiedFragment) {
            return (GF_DealWithUnqualifiedFragment) favorite;
        }
        return null;
    }

    /**
     * Called from onActivityResult for request code 2, after the detail screen returns OK.
     */
    private void refreshParentAfterResult() {
        if (getParentDealFragment() != null) {
            getParentDealFragment().refreshEndList();
        }
    }

    private void refreshParentList() {
        if (getParentDealFragment() != null) {
            getParentDealFragment().loadMarkCounts();
        }
    }

    /**
     * Called from onActivityResult for request code 1, after the add screen returns OK.
     */
    private void notifyParentHandled() {
        if (getParentDealFragment() != null) {
            getParentDealFragment().refreshWaitCheckList();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_unqualified_list;
    }

    @Override
    protected void initArgumentsAndLoad() {
        // Without arguments, typeId and applyType keep their current values (null on first use)
        // and the request is still sent.
        if (getArguments() != null) {
            typeId = getArguments().getString("typeId");
            applyType = getArguments().getString("applyType");
        }
        loadFirstPage();
    }

    @Override
    public void setParams(Object... params) {
        // Arguments are replaced only when at least two params are given; params[0] becomes typeId
        // and params[1] becomes applyType, and a non-String value throws ClassCastException at the
        // cast.
        if (params != null && params.length >= 2) {
            Bundle arguments = getArguments();
            if (arguments == null) {
                arguments = new Bundle();
                setArguments(arguments);
            }
            arguments.putString("typeId", (String) params[0]);
            arguments.putString("applyType", (String) params[1]);
        }
        // While the fragment is hidden, the adapter is emptied so rows from the previous
        // parameters are not left displayed.
        if (adapter != null && !isFragmentVisible()) {
            adapter.setList(null);
        }
        super.setParams(params);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // With no function data, no lookup runs and hasAddPermission stays false, so the add
        // button keeps refusing.
        if (functions == null) {
            return;
        }
        String addPermission = functions.getUnqualified().getAdd();
        // The callback passes the permission key along with the lookup result so
        // updateAddPermission can match them.
        ButtonPermissionUtils.hasPermission(getContext(), result -> updateAddPermission(addPermission, result), addPermission);
    }

    @Override
    public void initData() {
        // initView must already have run, because the empty view and setAdapter both use
        // recyclerView.
        adapter = new UnqualifiedListAdapter(4, null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        // Adds a bottom spacer whose height is 214 scaled by ScreenUtils2.
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.scaleSize(214)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        adapter.setOnItemClickListener((adapter, view, position) -> onListItemClick(adapter, view, position));
        adapter.setOnItemChildClickListener(new DebounceItemChildClickListener(getLifecycle()) {
            @Override
            public void onItemChildClicked(BaseQuickAdapter adapter, View view, int position) {
                // The outer field is used because the listener parameter named adapter shadows it;
                // position indexes that adapter's data list.
                UnqualifiedListEntity item = GF_UnqualifiedEndFragment.this.adapter.getData().get(position);
                // Only taps on the picture view do anything; other child clicks are ignored.
                if (view.getId() == R.id.iv_pic) {
                    //预览图片
                    ImagePreviewBuilder.fromFragment(GF_UnqualifiedEndFragment.this)
                            .setImageItems(Uri.parse(item.getProductPic()))
                            .setPlaceholder(R.drawable.ic_suliao_1080)
                            .showFromView(view);
                }
            }
        });
        addImageView.setOnClickListener(this::onAddClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        recyclerView = findView(R.id.rv);
        refreshLayout = findView(R.id.refresh);
        addImageView = findView(R.id.iv_add);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored regardless of request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // These codes match those used when starting screens: 1 from onAddClick and 2 from
        // onListItemClick.
        switch (requestCode) {
            case 1:
                //添加不良
                notifyParentHandled();
                break;
            case 2:
                //详情回退
                refreshParentAfterResult();
                break;
            default:
                break;
        }
    }

    private void loadFirstPage() {
        // Reset before the request is sent, so even if it fails the next load-more asks for page
        // 2.
        pageIndex = 1;

        Api.getApi1().listProductDefective(UserUtils.getKey(), typeId, Integer.toString(4), applyType, Integer.toString(pageIndex))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<UnqualifiedListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int pageStatus, @Nullable List<UnqualifiedListEntity> data) {
                        super.dispose(pageStatus, data);
                        // A pageStatus below 1 counts as a failure, and null data also leaves the
                        // current rows unchanged.
                        if (pageStatus < 1) {
                            return;
                        }
                        if (data != null) {
                            // Replaces the whole list, discarding any pages appended earlier.
                            adapter.setList(data);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }


    private void loadNextPage() {
        // pageIndex itself is updated only inside the success callback, so a failed request leaves
        // it unchanged and the next load-more retries the same page.
        int nextPage = pageIndex + 1;

        Api.getApi1().listProductDefective(UserUtils.getKey(), typeId, Integer.toString(4), applyType, Integer.toString(nextPage))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<UnqualifiedListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void disposeLoadMore(int pageStatus, @Nullable List<UnqualifiedListEntity> data, int listSize,
                                                int allPage, int allRow) {
                        super.disposeLoadMore(pageStatus, data, listSize, allPage, allRow);
                        if (pageStatus < 1) {
                            return;
                        }
                        // pageIndex is set from the response's allPage rather than from nextPage.
                        pageIndex = allPage;
                        if (data != null) {
                            // The new rows are appended to the adapter's own data list, which is
                            // then passed back through setList so the adapter redraws.
                            List<UnqualifiedListEntity> oldList = adapter.getData();
                            oldList.addAll(data);
                            adapter.setList(oldList);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both the id and the revoke flag come from the row at the clicked position. Request code
        // 2 makes onActivityResult refresh the parent's end list.
        String id = GF_UnqualifiedEndFragment.this.adapter.getData().get(position).getUnqualifiedId();
        GF_UnqualifiedDetailActivity.start(this, 4, GF_UnqualifiedEndFragment.this.adapter.getData().get(position).getIsRevoke(), id, 2);
    }

    private void onAddClick(View v) {
        // Reads the flag set by updateAddPermission, so the add screen opens only after a positive
        // lookup.
        if (!hasAddPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        // Opens the add screen in ADD mode with no record and request code 1.
        GF_HandleUnqualifiedActivity.startFromFragment(this, GF_HandleUnqualifiedActivity.Type.ADD, null, 1);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // A pull-to-refresh asks the parent to reload its counts and also reloads this fragment's
        // first page.
        refreshParentList();
        loadFirstPage();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadNextPage();
    }

    /**
     * Sets both the flag and the icon on every result, so a later negative lookup revokes an
     * earlier grant.
     */
    private void updateAddPermission(String addPermission, List<HasInterfacePermissionEntity> result) {
        if (ButtonPermissionUtils.hasPermissionInResult(addPermission, result)) {
            hasAddPermission = true;
            addImageView.setImageResource(R.drawable.add_functions);
        } else {
            hasAddPermission = false;
            addImageView.setImageResource(R.drawable.add_functions2);
        }
    }
}
