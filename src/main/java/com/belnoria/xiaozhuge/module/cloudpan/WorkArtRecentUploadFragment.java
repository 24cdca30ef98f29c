/*
 * Shows a paged list of recently uploaded process files for the company id passed in the fragment
 * arguments, and opens a detail screen when an item is tapped. Pull-to-refresh calls
 * loadFirstPage, which resets page to 1 and replaces the whole list. Load-more calls loadMore,
 * which requests page + 1 and appends the results. The shared page field changes only when a
 * request succeeds. The adapter is created in initData and is used by initEvent and
 * afterViewCreated, so initData must run before both of them.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.toast.XToastUtil;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.WorkArtRecentUploadAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.WorkArtRecentUploadResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.process.GF_CFYCurWorkArtActivity;
import com.belnoria.xiaozhuge.module.cloudpan.process.GF_CurWorkArtActivity;
import com.belnoria.xiaozhuge.module.cloudpan.process.GF_HXSSCurWorkArtActivity;
import com.belnoria.xiaozhuge.module.cloudpan.process.GF_KqCurWorkArtActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;

/**
 * @desc: 工艺档案-最近上传-fragment
 */
public class WorkArtRecentUploadFragment extends GF_BaseFragment {
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Last page loaded successfully. loadFirstPage sets it to 1, and a successful load-more
     * replaces it with the page number the observer reports.
     */
    private int page;

    private WorkArtRecentUploadAdapter adapter;
    private String companyId;
    private String workPanPass;

    public static WorkArtRecentUploadFragment newInstance() {
        return new WorkArtRecentUploadFragment();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initData() {
        // The adapter starts with no data, so the empty_data view appears until a response fills
        // the list.
        adapter = new WorkArtRecentUploadAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        refreshLayout.setOnLoadMoreListener(this::onLoadMoreRequested);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    protected void afterViewCreated() {
        // Without arguments companyId stays null, and that null is sent as the company parameter
        // of every list request.
        if (getArguments() != null) {
            companyId = getArguments().getString("selected_company_id");
            workPanPass = getArguments().getString("input_work_pan_pass");
        } else {
            companyId = null;
            workPanPass = null;
        }
        // Clears the rows before the first request so no earlier data stays visible while it is
        // pending.
        adapter.setList(null);
        loadFirstPage();
    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        loadFirstPage();
    }

    private void onLoadMoreRequested(RefreshLayout refreshLayout) {
        loadMore();
    }


    /**
     * The parameter adapter hides the field of the same name, so the row is read through
     * this.adapter using the clicked position.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        WorkArtRecentUploadResult item = this.adapter.getData().get(position);
        // A missing item or a missing machine type gets the same unknown-type toast as an
        // unrecognised value below.
        if (item == null || item.getMacType() == null) {
            XToastUtil.showErrorToast(getString(R.string.cur_work_type_unkown_hint));
            return;
        }

        Class<?> toCls = null;
        String macType = item.getMacType();
        // Maps the type string to a detail screen. For example "2" opens GF_KqCurWorkArtActivity,
        // while any value outside "0" to "3" leaves toCls null.
        switch (macType) {
            case "0":
                toCls = GF_CurWorkArtActivity.class;
                break;
            case "1":
                toCls = GF_CFYCurWorkArtActivity.class;
                break;
            case "2":
                toCls = GF_KqCurWorkArtActivity.class;
                break;
            case "3":
                toCls = GF_HXSSCurWorkArtActivity.class;
                break;
            default:
                break;
        }
        if (toCls == null) {
            XToastUtil.showErrorToast(getString(R.string.cur_work_type_unkown_hint));
            return;
        }
        Intent intent = new Intent(context, toCls);
        // The chosen screen gets the item's backup id and file name under these two extra keys.
        intent.putExtra("backupId", item.getBackupId());
        intent.putExtra("backupFileName", item.getFileName());
        startActWithIntent(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fgm_work_art_recent_upload;
    }

    private void loadFirstPage() {
        // The page resets before the request is sent, so even a failed refresh leaves page at 1.
        page = 1;
        Api.getApi1()
                .getRecentlyUploadedProcessFile(UserUtils.getKey(), String.valueOf(page), null, companyId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<WorkArtRecentUploadResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int s, @Nullable List<WorkArtRecentUploadResult> o) {
                        // A status below 1 counts as failure, and the current rows stay as they
                        // are.
                        if (s < 1) return;
                        // setList replaces every row, so a successful refresh discards the pages
                        // that load-more had added.
                        adapter.setList(o);
                    }
                }.setLoadingView(refreshLayout));
    }

    private void loadMore() {
        // The next page is computed locally and page is not touched yet. A failed load-more
        // therefore asks for the same page again next time; from page 1 it requests "2".
        int nextPage = page + 1;
        Api.getApi1()
                .getRecentlyUploadedProcessFile(UserUtils.getKey(), String.valueOf(nextPage), null, companyId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<WorkArtRecentUploadResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable List<WorkArtRecentUploadResult> o, int pageCount, int nextPageNum) {
                        if (code < 1) return;
                        // The observer supplies the new page value, so the following load-more
                        // requests one past whatever it reported.
                        page = nextPageNum;
                        // A null body adds nothing to the list, but page has already advanced.
                        if (o != null) {
                            adapter.addData(o);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }
}
