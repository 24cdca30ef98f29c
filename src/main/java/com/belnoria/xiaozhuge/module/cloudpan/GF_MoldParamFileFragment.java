/*
 * Lists mold parameter files page by page with a search box and opens the detail screen when a row
 * is tapped. lazyLoad reads the company id and pass from the arguments, clears the list and loads
 * page 1. Pull-to-refresh and the keyboard search action also reload page 1, and load-more appends
 * the next page of 20 using the same keyword.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.adapter.MoldParamFileAdapter;
import com.belnoria.xiaozhuge.module.cloudpan.model.MoldParamFileEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import rx.RxSchedulers;

public class GF_MoldParamFileFragment extends GF_BaseFragment {

    private ExtendEditText searchEditText;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private MoldParamFileAdapter adapter;
    /**
     * Last page loaded: reset to 1 on each first-page load and advanced only by a successful
     * load-more.
     */
    private int pageIndex;
    /**
     * Lowercased search text of the latest first-page load; load-more reuses it so appended pages
     * match the rows already shown.
     */
    private String keyword;
    private String companyId;
    private String workPanPass;

    @Override
    public int getLayoutId() {
        return R.layout.fgm_mold_param_file;
    }

    @Override
    public void initData() {
        // Starts with no data; the empty view is inflated against recyclerView, so initView must
        // already have found it.
        adapter = new MoldParamFileAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data_mold_param_file, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        searchEditText.setOnEditorActionListener(this::onEditorAction);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        searchEditText = (ExtendEditText) rootView.findViewById(R.id.et_search);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        refreshLayout = (GSmartRefreshLayout) rootView.findViewById(R.id.refresh);
        refreshLayout.setEnableLoadMore(true);
    }

    /**
     * The company name is stored in the arguments, but lazyLoad reads only the id and the pass.
     */
    public static GF_MoldParamFileFragment newInstance(String selectedCompanyId, String selectedCompanyName, String inputWorkPanPass) {
        Bundle bundle = new Bundle();
        bundle.putString("selected_company_id", selectedCompanyId);
        bundle.putString("selected_company_name", selectedCompanyName);
        bundle.putString("input_work_pan_pass", inputWorkPanPass);
        GF_MoldParamFileFragment fragment = new GF_MoldParamFileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        if (getArguments() != null) {
            companyId = getArguments().getString("selected_company_id");
            workPanPass = getArguments().getString("input_work_pan_pass");
        } else {
            companyId = null;
            workPanPass = null;
        }
        // Clears the rows before reloading so stale entries don't show while page 1 loads.
        adapter.setList(null);
        loadFirstPage();
    }

    private void loadFirstPage() {
        pageIndex = 1;
        // The keyword is rebuilt from the field each time, so a refresh uses the current text even
        // if search was never pressed.
        keyword = searchEditText.getText().toString().toLowerCase();
        Api.getApi1().getMoldParamList(UserUtils.getKey(), null, keyword, String.valueOf(pageIndex), "20")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<MoldParamFileEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int i, @Nullable List<MoldParamFileEntity> moldParamFileEntities) {
                        if (i < 1) return;
                        // Replaces the whole list, which also discards pages added by earlier
                        // load-mores.
                        adapter.setList(moldParamFileEntities);
                    }
                }.setLoadingView(refreshLayout));
    }

    private void loadNextPage() {
        // pageIndex is not changed here; for example, with pageIndex 2 the request asks for "3",
        // and a failure leaves 2 so the next load-more asks for "3" again.
        int nextPage = pageIndex + 1;
        Api.getApi1().getMoldParamList(UserUtils.getKey(), null, keyword, String.valueOf(nextPage), "20")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<MoldParamFileEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int i, @Nullable List<MoldParamFileEntity> list, int total, int newPageIndex) {
                        if (i < 1) return;
                        // Takes the page index reported by the observer rather than nextPage.
                        pageIndex = newPageIndex;
                        if (list != null) {
                            adapter.addData(list);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadFirstPage();
    }

    private void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadNextPage();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils2.hideKeyboardForView(context, searchEditText);
            // For example, "ABC" becomes "abc"; loadFirstPage then rebuilds the keyword from the
            // same text, so the value it uses is the same.
            String k = searchEditText.getText().toString().toLowerCase();
            if (!TextUtils.isEmpty(k)) {
                keyword = k;
            } else {
                keyword = "";
            }
            loadFirstPage();
            // Returning true consumes the search action; any other action falls through to the
            // default handling.
            return true;
        }
        return false;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        KeyboardUtils2.hideKeyboard(getBaseActivity());
        // Uses the field this.adapter because the parameter shadows it; the position indexes the
        // rows currently shown.
        MoldParamFileEntity entity = this.adapter.getData().get(position);
        Intent intent = new Intent(context, GF_MoldParamFileDetailActivity.class);
        intent.putExtra("mdParamId", entity.getMdParamId());
        startActWithIntent(intent);
    }
}
