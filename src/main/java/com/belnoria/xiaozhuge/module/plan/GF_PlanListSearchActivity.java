/*
 * Searches plans by keyword and shows the results as a paged list, opening a detail or assign
 * screen when the user taps a row. Two fields carry the state between requests: `keyword` holds
 * the trimmed search text, and `currentPage` holds the page number the server last returned.
 * `searchPlans` resets the page to 1 and replaces the whole list. `loadMorePlans` asks for the
 * next page and appends it. Views come from `initView`, the adapter from `initData`, and
 * `initEvent` attaches listeners to both, so those three must run in that order. A successful
 * return from either child screen triggers a fresh search.
 */
package com.belnoria.xiaozhuge.module.plan;

import android.app.Activity;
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
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.plan.adapter.PlanListAdapter;
import com.belnoria.xiaozhuge.module.plan.model.PlanListResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

import app.image.ImagePreviewBuilder;

public class GF_PlanListSearchActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private EditText searchEdit;
    private TextView searchButton;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PlanListAdapter adapter;
    /**
     * Re-read from the search box before every request; empty text is stored as null, so the
     * request carries a null keyword rather than an empty string.
     */
    private String keyword;
    /**
     * A page number kept as a string, as the server sends it. A fresh search sets it to "1", and
     * each load-more replaces it with the page the response reports.
     */
    private String currentPage;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_plan_list_search;
    }

    @Override
    public void initData() {
        searchEdit.requestFocus();
        // Created with no data; `initEvent` registers listeners on this instance, so it must exist
        // before that runs.
        adapter = new PlanListAdapter(this, null);
        // Shown whenever the list is empty, for example after `setList(null)` in `searchPlans`.
        adapter.setEmptyView(ViewFactory.createNoDataTextView(this));
        recyclerView.setAdapter(adapter);

        // Runs once on open with whatever the box holds; an empty box sends a null keyword.
        searchPlans();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        searchEdit.setOnEditorActionListener(this::onEditorAction);
        searchButton.setOnClickListener(this::onSearchClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        searchEdit = findViewById(R.id.et_search);
        searchButton = findViewById(R.id.tv_search);

        refreshLayout = findViewById(R.id.refresh);
        // Load-more only triggers once the rows overflow the screen. Pull-to-refresh is disabled,
        // so the list changes only through a search or a load-more.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setEnableDragRefresh(false);

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the code both child screens are started with, so a `RESULT_OK` from
        // either reloads page 1 and shows the changed plan.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            searchPlans();
        }
    }

    private void onItemChildClick(
            BaseQuickAdapter adapter, View view, int position) {
        // Looks the row up in the field adapter; the parameter of the same name is not used.
        PlanListResult.PlanListEntity item = this.adapter.getData().get(position);

        switch (view.getId()) {
            // The product image opens a preview that animates from the tapped view and shows a
            // placeholder while loading.
            case R.id.iv_product:
                ImagePreviewBuilder.fromActivity(this)
                        .setImageItems(Uri.parse(item.getUrl()))
                        .setPlaceholder(R.drawable.ic_suliao_1080).showFromView(view);
                break;
            case R.id.tv_details:
                // Quantity strings are parsed to ints here, so the detail screen receives numbers,
                // not the raw text.
                Intent intent = new Intent(this, GF_PlanDetailActivity.class);
                intent.putExtra("planId", item.getPlanId());
                intent.putExtra("isMeldeTor", item.isSubProducts());
                intent.putExtra("cloudAllocationNum", NumberFormatUtils.parseInt(item.getUnallocatedQty()));
                intent.putExtra("planQty", NumberFormatUtils.parseInt(item.getPlannedQuantity()));
                startActWithIntentForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * A tap on the row itself opens the assign screen with only the plan id and the sub-products
     * flag.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PlanListResult.PlanListEntity item = this.adapter.getData().get(position);
        Intent intent = new Intent(this, GF_PlanAssignActivity.class);
        intent.putExtra("planId", item.getPlanId());
        intent.putExtra("isMeldeTor", item.isSubProducts());
        startActWithIntentForResult(intent, 1);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMorePlans();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed; every other action returns false so the
        // system handles it.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils2.hideKeyboardForView(this, searchEdit);
            // `searchPlans` reads the box again itself, so this assignment is overwritten with the
            // same value.
            keyword = searchEdit.getText().toString().trim();
            searchPlans();
            return true;
        }
        return false;
    }

    private void onSearchClick(View v) {
        KeyboardUtils2.hideKeyboardForView(this, searchEdit);
        keyword = searchEdit.getText().toString().trim();
        // Unlike the keyboard action, the button refuses empty text and shows a toast instead of
        // searching.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_search));
        } else {
            searchPlans();
        }
    }

    private void loadMorePlans() {
        keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            keyword = null;
        }

        // Requests the page after the stored one: a stored "3" asks for "4".
        int currentPageNumber = NumberFormatUtils.parseInt(currentPage);
        Api.getApi1().planList(UserUtils.getKey(), "0", null,
                keyword, null, String.valueOf(currentPageNumber + 1), null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<PlanListResult>(this, getString(R.string.response_error)) {

                    @Override
                    public void disposeLoadMore(int code, @Nullable PlanListResult data, int moreCode, int total) {
                        // A code below 1 or a missing body leaves `currentPage` and the rows
                        // untouched.
                        if (code < 1 || data == null) {
                            return;
                        }
                        // Stored before the last-page check, so the next load-more asks for the
                        // page after this one.
                        currentPage = data.getCurrentpage();
                        // The server's current and total pages are compared as strings: "5" and
                        // "5" ends paging with the no-more-data footer, and "4" and "5" leaves
                        // load-more open.
                        if (!TextUtils.isEmpty(data.getGeneralPage())
                                && !TextUtils.isEmpty(data.getCurrentpage())
                                && data.getCurrentpage().equals(data.getGeneralPage())) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // Appended after the existing rows; a null list adds nothing.
                        if (data.getPlanlist() != null) {
                            adapter.addData(data.getPlanlist());
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void searchPlans() {
        // Reset before the request, so a following load-more starts from page 2.
        currentPage = String.valueOf(1);
        keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            keyword = null;
        }

        Api.getApi1().planList(UserUtils.getKey(), "0", null,
                keyword, null, currentPage, null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<PlanListResult>(this, getString(R.string.search_filed)) {

                    @Override
                    public void dispose(int code, @Nullable PlanListResult data) {
                        // A code below 1 keeps the current rows on screen.
                        if (code < 1) {
                            return;
                        }
                        // A non-empty page replaces all rows. If it is also the last page,
                        // no-more-data is set at once, so load-more never fires.
                        if (data != null && data.getPlanlist() != null && data.getPlanlist().size() != 0) {
                            if (!TextUtils.isEmpty(data.getGeneralPage()) && !TextUtils.isEmpty(data.getCurrentpage())
                                    && data.getCurrentpage().equals(data.getGeneralPage())) {
                                refreshLayout.setNoMoreData(true);
                            }
                            adapter.setList(data.getPlanlist());
                        } else {
                            // A null or empty result clears the rows, which reveals the empty
                            // view.
                            adapter.setList(null);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    private void onBackClick(View v) {
        closeAct();
    }
}
