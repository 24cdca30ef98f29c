/*
 * Shows every person from one request as a letter-sectioned list with a side index bar, where
 * tapping a row toggles its chosen flag. A load goes through loadUsers, whose netMap step
 * (groupResponse) turns the raw person list into a SectionIndexer before showSections hands it to
 * the index bar and the adapter. The chosenUsers field holds the selection passed in through
 * newInstance. Before each new result replaces the rows, that field is refreshed from the adapter,
 * and markChosenUsers then re-applies it to the fresh rows. initData must run before initEvent,
 * because initEvent attaches listeners to the adapter that initData creates.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.indexbar.IndexBar;
import com.belnoria.indexbar.SectionIndexer;
import com.belnoria.indexbar.IndexBarUtils;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.adapter.ChooseUserAdapter;
import com.belnoria.xiaozhuge.module.orgmanage.model.SimplePersonInfo;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.Serializable;
import java.util.List;

public class ChooseUserFragment extends GF_BaseFragment {
    private GSmartRefreshLayout refreshLayout;
    private IndexBar             indexBar;
    private RecyclerView         recyclerView;

    /**
     * Starts as the list from the arguments. While the adapter holds rows, showSections overwrites
     * it with the adapter's current selection, so toggles survive a reload.
     */
    private List<SimplePersonInfo> chosenUsers;

    private ChooseUserAdapter   adapter;
    private LinearLayoutManager layoutManager;


    /**
     * Pull-to-refresh requests with strategy 0, while the first page load in loadPage uses
     * strategy 2.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadUsers(false);
    }

    private void loadUsers(boolean concat) {
        Requester.request(Api.getApi1().getAllPeoples(UserUtils.getKey(), "0"))
                .generateCacheKey("getAllPeoplesList", "0")
                .requestStrategy(concat ? 2 : 0)
                .netMap(response -> groupResponse(response))
                .subscribe(new ResponseObserver<SectionIndexer<SimplePersonInfo>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int level, @Nullable SectionIndexer<SimplePersonInfo> result) {
                        super.dispose(level, result);
                        // After the base observer handles the result, any dispose call with a
                        // level below 1 leaves the list untouched.
                        if (level < 1) {
                            return;
                        }

                        showSections(result);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Works on a copy and replaces its data only when the code is "1" and the data is a non-empty
     * list. For example, code "1" with an empty list returns the copy with its data unchanged.
     */
    private static Response groupResponse(Response response) throws Throwable {
        Response finalResponse = response.copy();
        if ("1".equals(response.getCode())) {
            if (response.getData() != null && ((List<?>) response.getData()).size() != 0) {
                List<SimplePersonInfo> data = (List<SimplePersonInfo>) response.getData();
                finalResponse.setData(IndexBarUtils.buildSectionIndexer(data, false, true));
            }
        }

        return finalResponse;
    }

    private void showSections(SectionIndexer<SimplePersonInfo> sectionIndexer) {
        // The selection is captured before the adapter's rows are replaced. An empty adapter is
        // skipped so the initial argument list is not replaced by an empty selection.
        if (!adapter.getData().isEmpty()) {
            chosenUsers = adapter.getChosenUsers();
        }
        if (sectionIndexer != null && sectionIndexer.getData() != null) {
            if (sectionIndexer.getData().size() != 0) {
                indexBar.setLetters(sectionIndexer.getSections());
                markChosenUsers(sectionIndexer.getData());
                adapter.setSectionIndexer(sectionIndexer);
                return;
            }
        }

        // A null or empty result clears the index bar letters and still replaces the adapter's
        // sections, so stale rows are not left behind.
        indexBar.setLetters(null);
        adapter.setSectionIndexer(sectionIndexer);
    }

    /**
     * Matches by pid in a nested loop, so with n loaded users and m chosen users it makes up to
     * n×m comparisons. It only ever sets the flag to true and never clears it.
     */
    private void markChosenUsers(List<SimplePersonInfo> allUsers) {
        if (allUsers == null || allUsers.size() == 0) return;
        if (chosenUsers == null || chosenUsers.size() == 0) return;

        for (SimplePersonInfo user : allUsers) {
            for (SimplePersonInfo chosenUser : chosenUsers) {
                if (StringUtils.equalsWithEmptyResult(user.getPid(), chosenUser.getPid(), false)) {
                    user.setChosen(true);
                    break;
                }
            }
        }
    }

    private void onUserClicked(BaseQuickAdapter adapter, View view, int position) {
        // Uses this.adapter because the lambda parameter named adapter shadows the field. Only the
        // clicked row is redrawn.
        SimplePersonInfo personInfo = this.adapter.getData().get(position);
        personInfo.setChosen(!personInfo.isChosen());
        this.adapter.notifyItemChanged(position);
    }

    private void scrollToSection(String letter, int pos) {
        // pos is the letter's index in the index bar. A result of -1 means the section has no
        // first row, so no scroll happens. Offset 0 puts the section's first row at the top.
        int sectionFirst = adapter.getPositionForSection(pos);
        if (sectionFirst > -1) {
            layoutManager.scrollToPositionWithOffset(sectionFirst, 0);
        }
    }


    @Nullable
    public List<SimplePersonInfo> getChosenUsers() {
        // Returns null until initData has created the adapter. Before the first load fills the
        // list, it returns the list passed in through the arguments.
        if (adapter == null) return null;
        if (adapter.getData().isEmpty() && chosenUsers != null) return chosenUsers;
        return adapter.getChosenUsers();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_choose_user;
    }

    public static ChooseUserFragment newInstance(List<SimplePersonInfo> chosenData) {
        Bundle localBundle = new Bundle();
        // The cast needs a Serializable list such as ArrayList. Any other list type throws
        // ClassCastException here.
        localBundle.putSerializable("chosenData", (Serializable) chosenData);
        ChooseUserFragment fragment = new ChooseUserFragment();
        fragment.setArguments(localBundle);
        return fragment;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            chosenUsers = (List<SimplePersonInfo>) getArguments().getSerializable("chosenData");
        }

        adapter = new ChooseUserAdapter(null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(mContext, recyclerView));

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));

        adapter.setOnItemClickListener((adapter, view, position) -> onUserClicked(adapter, view, position));

        indexBar.setOnLetterChosenListener((letter, pos) -> scrollToSection(letter, pos));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = findViewById(R.id.refresh);
        indexBar = rootView.findViewById(R.id.sidebar);
        recyclerView = rootView.findViewById(R.id.rv);

        // Only pull-to-refresh is enabled, because one request returns the whole list.
        refreshLayout.setEnableLoadMore(false);

        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void loadPage() {
        super.loadPage();
        loadUsers(true);
    }
}
