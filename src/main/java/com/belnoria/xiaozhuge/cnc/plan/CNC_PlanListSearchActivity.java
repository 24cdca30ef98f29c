/*
 * Shows a searchable, page-by-page list of plans and opens a plan's assign or detail screen from a
 * row. Every search goes through searchPlans, which asks for page 1 and replaces the list;
 * searches come from the keyboard's search key, the search button, startup, or a child screen
 * returning RESULT_OK. Scrolling to the end goes through loadNextPage, which asks for the page
 * after pageNum and appends it. The two share keyword and pageNum: searchPlans resets pageNum to
 * "1", and loadNextPage moves it to the page the server reports.
 */
package com.belnoria.xiaozhuge.cnc.plan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.plan.adapter.CNC_PlanListAdapter;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_PlanListResult;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class CNC_PlanListSearchActivity extends BaseOrientationActivity {
    /**
     * Created in initData, and initEvent registers listeners on it, so initData must have run
     * before initEvent.
     */
    private CNC_PlanListAdapter adapter;
    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EditText etSearch;
    private TextView tvSearch;
    private String keyword;
    /**
     * Kept as a string. It is "1" after each search, then the current page of the last successful
     * load-more.
     */
    private String pageNum;

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Request code 1 makes onActivityResult rerun the search when the assign screen returns
     * RESULT_OK, so the list shows any change made there.
     */
    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        CNC_PlanListResult result = this.adapter.getData().get(position);
        Intent intent = new Intent(this, CNC_PlanAssignActivity.class);
        intent.putExtra("planId", result.getPlanId());
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Only the tv_details child is handled here; other child views reported to this listener do
     * nothing.
     */
    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.tv_details) {
            CNC_PlanListResult result = this.adapter.getData().get(position);
            Intent intent = new Intent(this, CNC_PlanDetailActivity.class);
            intent.putExtra("planId", result.getPlanId());
            startActWithIntentForResult(intent, 1);
        }
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadNextPage();
    }

    /**
     * Unlike the search button, the keyboard's search action does not reject an empty box;
     * searchPlans then sends a null keyword.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils2.hideKeyboardForView(this, etSearch);
            keyword = etSearch.getText().toString().trim();
            searchPlans();
            return true;
        }
        return false;
    }

    private void onSearchClick(View v) {
        KeyboardUtils2.hideKeyboardForView(this, etSearch);
        keyword = etSearch.getText().toString().trim();
        // An empty box only shows a prompt and leaves the current list and page untouched.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_search));
            return;
        }
        searchPlans();
    }

    private void loadNextPage() {
        // The keyword is kept from the last search rather than reread from the box for every page.
        // An empty box is sent as null instead of an empty string.
        if (TextUtils.isEmpty(keyword)) {
            keyword = null;
        }
        // Example: pageNum "2" after one load-more gives nextPage 3. pageNum changes only when a
        // usable response arrives, so after a failed request the next pull asks for the same page
        // again.
        int nextPage = NumberFormatUtils.parseInt(pageNum);
        nextPage++;
        // Uses the same fixed arguments as searchPlans and changes only the page, so appended
        // pages belong to the same query.
        Api.getCncApi().planList("0"
                        , null, keyword
                        , null, String.valueOf(nextPage), null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<CNC_PlanListResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int requestState, @Nullable Response<List<CNC_PlanListResult>> response) {
                        // A requestState below 1, or a response without data, changes nothing, so
                        // pageNum keeps its old value.
                        if (requestState >= 1) {
                            if (response == null || response.getData() == null) {
                                return;
                            }
                            // The server's current page is stored rather than nextPage, so the
                            // next request follows from what was actually returned.
                            pageNum = String.valueOf(response.getCurrentPage());

                            // Example: generalPage 4 with currentPage 4 means the last page has
                            // arrived, so load-more is switched off; with currentPage 3 the
                            // loading indicator just stops.
                            if (response.getGeneralPage() == response.getCurrentPage()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            if (response.getData() != null) {
                                adapter.addData(response.getData());
                            }
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void searchPlans() {
        // Resets paging so that the next load-more asks for page 2.
        pageNum = String.valueOf(1);
        // The box is read again here, so startup and returns from child screens also use the
        // current text.
        keyword = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            keyword = null;
        }
        Api.getCncApi().planList("0"
                        , null, keyword
                        , null, pageNum, null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<CNC_PlanListResult>>(this,
                        getString(R.string.search_filed)) {
                    @Override
                    public void dispose(int requestState, @Nullable Response<List<CNC_PlanListResult>> response) {
                        // The base handling runs first, before requestState is checked.
                        super.dispose(requestState, response);
                        if (requestState < 1) {
                            return;
                        }

                        // An empty result clears the list, so the adapter's empty view set in
                        // initData is shown.
                        if (response == null || response.getData() == null ||
                                response.getData().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            adapter.setList(null);
                            return;
                        }

                        // A single-page result, such as generalPage 1 with currentPage 1, stops
                        // load-more at once.
                        if (response.getGeneralPage() == response.getCurrentPage()) {
                            refreshLayout.setNoMoreData(true);
                        }

                        adapter.setList(response.getData());
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void initData() {
        adapter = new CNC_PlanListAdapter(this, null);
        adapter.setEmptyView(ViewFactory.createNoDataTextView(this));
        recyclerView.setAdapter(adapter);
        searchPlans();
    }


    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        etSearch.setOnEditorActionListener(this::onEditorAction);
        tvSearch.setOnClickListener(this::onSearchClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        etSearch = findViewById(R.id.et_search);
        tvSearch = findViewById(R.id.tv_search);
        refreshLayout = findViewById(R.id.refresh);
        // Load-more fires only once the list fills the screen, and pull-down refresh is off. The
        // first page is therefore reloaded only by a search or by a result from a child screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setEnableDragRefresh(false);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens are started with request code 1, so either one returning RESULT_OK
        // reloads page 1.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                searchPlans();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_plan_list_search;
    }
}
