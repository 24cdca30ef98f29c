/*
 * Shows the area codes that support SMS, loaded from the register API and grouped into sections by
 * IndexBarUtils, with a letter side bar and a search box, and returns the tapped entry to the
 * caller as an activity result. initView binds the views and takes the RecyclerView's layout
 * manager. initData creates the adapter and starts the load, and initEvent then attaches listeners
 * to that adapter, so initData must run before initEvent. Each load, first or by pull to refresh,
 * replaces the adapter's indexer and reapplies any search text already typed. Jumping by letter
 * relies on the section positions of that indexer.
 */
package com.belnoria.xiaozhuge.ui.act.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.indexbar.IndexBar;
import com.belnoria.indexbar.IndexBarUtils;
import com.belnoria.indexbar.SectionIndexer;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.ChooseCountryCodeAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.GetAreaCodeSmsSupportEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_ChooseCountryCodeActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private IndexBar indexBar;
    private ExtendEditText searchEdit;
    private ChooseCountryCodeAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_country_code;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        indexBar = findViewById(R.id.sidebar);
        searchEdit = findViewById(R.id.et_search);

        // No layout manager is set in this class, so the layout must give the RecyclerView a
        // LinearLayoutManager; onLetterChosen scrolls through this field.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    @Override
    public void initData() {
        // The adapter starts with no data, so the empty view shows until the first successful load
        // supplies an indexer.
        adapter = new ChooseCountryCodeAdapter(null);
        adapter.setEmptyView(ViewFactory.createNoDataTextView(this));
        recyclerView.setAdapter(adapter);

        loadAreaCodes();
    }

    private void loadAreaCodes() {
        // The raw list response is turned into an indexed response before scheduling, so the
        // observer only ever sees a SectionIndexer or null data.
        Api.getRegisterApi().getAreaCodeSmsSupport("Android")
                .map(GF_ChooseCountryCodeActivity::toIndexedResponse)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<SectionIndexer<GetAreaCodeSmsSupportEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int rspCode, @Nullable SectionIndexer<GetAreaCodeSmsSupportEntity> data) {
                        super.dispose(rspCode, data);
                        // Codes below 1 return here and leave the current list, letters and search
                        // state untouched.
                        if (rspCode < 1) return;

                        // Null data, for an empty list or a failed code from toIndexedResponse,
                        // clears the side bar letters.
                        indexBar.setLetters(data == null ? null : data.getSections());
                        adapter.setIndexer(data);

                        // The reload would otherwise show the full list under an existing search.
                        // The key is trimmed here, so text of only spaces leaves the bar visible,
                        // while the text watcher hides it for the same text.
                        String key = searchEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(key)) {
                            adapter.search(key);
                            indexBar.setVisibility(View.GONE);
                        } else {
                            indexBar.setVisibility(View.VISIBLE);
                        }

                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Copies the response and fills in indexed data only when the code is "1" and the list has at
     * least one entry. For example, code "1" with an empty list, or code "0" with ten entries,
     * returns the copy without calling setData.
     */
    private static Response<SectionIndexer<GetAreaCodeSmsSupportEntity>> toIndexedResponse(Response<List<GetAreaCodeSmsSupportEntity>> rawResponse) throws Throwable {
        Response<SectionIndexer<GetAreaCodeSmsSupportEntity>> indexedResponse = rawResponse.copy();
        if (!"1".equals(rawResponse.getCode()) || rawResponse.getData() == null || rawResponse.getData().size() == 0) {
            return indexedResponse;
        }

        indexedResponse.setData(IndexBarUtils.indexList(rawResponse.getData(), false, false));
        return indexedResponse;
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::onItemClick);

        indexBar.setOnLetterChosenListener(this::onLetterChosen);

        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The length is checked before trimming, so typing two spaces starts a search with
                // the empty key "" and hides the bar.
                if (s.length() > 0) {
                    indexBar.setVisibility(View.GONE);
                    adapter.search(s.toString().trim());
                } else {
                    indexBar.setVisibility(View.VISIBLE);
                    adapter.cancelSearch();
                }
            }
        });
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadAreaCodes();
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The position is looked up in the adapter's current data, so during a search it refers to
        // the filtered rows the user sees.
        GetAreaCodeSmsSupportEntity areaCode = this.adapter.getData().get(position);

        // 数据返回
        Intent intent = new Intent();
        // The code string and the whole entity are both returned under these keys.
        // GF_ForgetPswdActivity reads them back for request code 0x2.
        intent.putExtra("chooseAreaCode", areaCode.getCode());
        intent.putExtra("chooseAreaCodeData", areaCode);
        setResult(RESULT_OK, intent);

        closeAct();
    }

    private void onLetterChosen(String letter, int position) {
        // The index bar passes a section index, which the adapter maps to a row. A result of -1
        // means no row for that letter, so nothing scrolls. An offset of 0 puts the section's
        // first row at the top.
        int sectionPosition = adapter.getPositionForSection(position);
        if (sectionPosition > -1) {
            layoutManager.scrollToPositionWithOffset(sectionPosition, 0);
        }
    }
}
