/*
 * Lets the user pick one mold fix record from a searchable, paged list and hands it back to the
 * caller. initData loads page 1, and pull-to-refresh, the search key and load-more all query with
 * the keyword currently in the search field. Tapping a row sets RESULT_OK with that row under
 * "data" and closes the screen. Only the first page requested with an empty keyword gets a cache
 * key.
 */
package com.belnoria.xiaozhuge.module.testmold;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImagePreviewBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.testmold.adapter.MoldFixEndAdapter;
import com.belnoria.xiaozhuge.module.testmold.model.MoldEndFixEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 选择模具维修记录
 */
public class GF_ChooseEndFixActivity extends BaseOrientationActivity {


    private TitleBar titleBar;
    private ExtendEditText searchEdit;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;

    private MoldFixEndAdapter adapter;
    /**
     * Last page used for paging; loadFirstPage resets it to 1 and each successful load-more sets
     * it to totalPage.
     */
    private int pageNum;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_end_fix_record;
    }

    @Override
    public void initData() {
        adapter = new MoldFixEndAdapter(null);
        adapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        recyclerView.setAdapter(adapter);
        // Loads with firstEnter true, which is the only call that selects request strategy 3.
        loadFirstPage(true);
    }

    @Override
    public void initEvent() {

        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setOnItemClickListener(this::onItemClick);
        searchEdit.setOnEditorActionListener(this::onEditorAction);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        searchEdit = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refresh);

        searchEdit.setHint(getString(R.string.search_mold_end_fix_record_hint));
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadFirstPage(false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMoreRecords();
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_pic) {
            MoldEndFixEntity entity = this.adapter.getData().get(position);
            // The preview shows only the tapped row's picture URL.
            ImagePreviewBuilder.fromActivity(this).setImageItems(entity.getPicUrl())
                    .showFromView(view);
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MoldEndFixEntity entity = this.adapter.getData().get(position);
        Intent intent = new Intent();
        // The cast needs MoldEndFixEntity to be Parcelable, and the caller reads the row back
        // under the key data.
        intent.putExtra("data", (Parcelable) entity);
        setResult(RESULT_OK, intent);
        closeAct();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action reloads the list; other editor actions return false, so the field
        // handles them as usual.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //hide soft keyboard
            KeyboardUtils2.hideKeyboardForView(context, searchEdit);
            loadFirstPage(false);
            return true;
        }
        return false;
    }

    private void loadMoreRecords() {
        // The keyword is read from the field at the time of the call, so text that was typed but
        // not yet searched also filters the next page.
        String keyword = searchEdit.getText().toString().trim();
        int queryPageNum = pageNum + 1;
        Requester.request(Api.getApi1().getMoldFixRecords(UserUtils.getKey(), keyword, String.valueOf(queryPageNum)))
                .subscribe(new ResponseObserver<List<MoldEndFixEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void disposeLoadMore(int biz, @Nullable List<MoldEndFixEntity> data, int currentPageNum, int totalPage) {
                        super.disposeLoadMore(biz, data, currentPageNum, totalPage);
                        if (biz < 1) {
                            return;
                        }
                        // Stores totalPage; with totalPage 3 the next load-more asks for page 4.
                        pageNum = totalPage;
                        if (data != null && data.size() > 0) {
                            adapter.addData(data);
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void loadFirstPage(boolean firstEnter) {
        String keyword = searchEdit.getText().toString().trim();
        pageNum = 1;
        Requester.request(Api.getApi1().getMoldFixRecords(UserUtils.getKey(), keyword, String.valueOf(pageNum)))
                .generateCacheKey(TextUtils.isEmpty(keyword) ? new String[]{"getMoldFixRecords", String.valueOf(pageNum)} : null)
                .expires(300000L)
                .requestStrategy(firstEnter ? 3 : 0)
                .subscribe(new ResponseObserver<List<MoldEndFixEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int biz, @Nullable List<MoldEndFixEntity> data) {
                        super.dispose(biz, data);
                        // Any failure clears the list, whatever value firstEnter has.
                        if (biz < 1) {
                            adapter.setList(null);
                            return;
                        }
                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }
}
