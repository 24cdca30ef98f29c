/*
 * Shows a searchable, pull-to-refresh list of production users for one business type and lets the
 * user pick one or several. Choices are reported to the host, which must be a
 * GF_ChooseUserActivity because the code casts to it. initView must run before initData, and
 * initData before initEvent, since each uses fields set by the previous step. loadPersons fetches
 * the list. processPersonResponse then marks frequent users, builds the index sections, restores
 * chosen flags and pins the recommended person, and the result is kept in userSection.
 * filterPersons narrows that cached list as the search text changes, and onItemClick either
 * returns one choice or adds the tapped user to, or removes them from, the activity's chosenUsers.
 */
package com.belnoria.xiaozhuge.module.choose.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.indexbar.AbsIndexModel;
import com.belnoria.indexbar.SectionIndexer;
import com.belnoria.indexbar.IndexBarUtils;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.adapter.ChoosePersonAdapter;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class GF_ChooseProductUserFragment extends GF_BaseFragment  {

    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ChoosePersonAdapter personAdapter;
    private ExtendEditText searchEdit;
    /**
     * 按索引分组的人员数据
     */
    private SectionIndexer<UserEntity> userSection;

    /**
     * 业务类型
     */
    private String businessType;
    /**
     * 推荐人
     */
    private String recommendPerson;
    /**
     * When true, a tap returns the tapped user at once instead of toggling its chosen state.
     */
    private boolean singleChoose;

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_choose_product_user;
    }

    /**
     * Packs the options into fragment arguments. The recommended person is stored under the key
     * recommend_fix_person, which initData must read with the same key.
     */
    public static GF_ChooseProductUserFragment newInstance(String businessType, String recommendPerson,
                                                        boolean singleChoose, boolean selectedToBlue) {
        GF_ChooseProductUserFragment fragment = new GF_ChooseProductUserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("businessType", businessType);
        bundle.putString("recommend_fix_person", recommendPerson);
        bundle.putBoolean("singleChoose", singleChoose);
        bundle.putBoolean("selectedToBlue", selectedToBlue);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        // If no arguments were set, the defaults are: a null business type and recommender,
        // multi-choice, and selectedToBlue false.
        boolean selectedToBlue = false;
        if (getArguments() != null) {
            businessType = getArguments().getString("businessType");
            recommendPerson = getArguments().getString("recommend_fix_person");
            singleChoose = getArguments().getBoolean("singleChoose", false);
            selectedToBlue = getArguments().getBoolean("selectedToBlue", false);
        }
        // The adapter starts with no data; rows appear only after loadPersons completes.
        // Single-choice mode and selectedToBlue are fixed when the adapter is built.
        personAdapter = new ChoosePersonAdapter(getActivity(), null, singleChoose, selectedToBlue);
        personAdapter.setEmptyView(ViewFactory.createNoDataTextView(getActivity()));
        recyclerView.setAdapter(personAdapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(GF_ChooseProductUserFragment.this::onRefresh);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each text change re-filters the cached list. Trimming means leading and trailing
                // spaces do not change the result.
                filterPersons(s.toString().trim());
            }
        });
        personAdapter.setOnItemClickListener(GF_ChooseProductUserFragment.this::onItemClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = (GSmartRefreshLayout) findView(R.id.refresh);
        recyclerView = (RecyclerView) findView(R.id.rv);
        searchEdit = (ExtendEditText) findView(R.id.et_search);
        // Load-more is off because one request returns the whole list.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The first display loads with request strategy 2, while pull-down refresh uses strategy
        // 0.
        loadPersons(false);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadPersons(true);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's current, possibly filtered list, so this is the user
        // shown in that row, not the one at that index in userSection.
        UserEntity userEntity = personAdapter.getData().get(position);
        if (singleChoose) {
            ((GF_ChooseUserActivity) getActivity()).returnSingleChoice(userEntity);
            return;
        }

        // filterPersons passes on the same UserEntity objects that userSection holds, so this flag
        // stays set after the search text changes.
        userEntity.setChosen(!userEntity.isChosen());
        if (userEntity.isChosen()) {
            ((GF_ChooseUserActivity) getActivity()).chosenUsers
                    .add(new GF_ChooseUserActivity.UserEntityWrapper(userEntity.getId(), userEntity.getName()));
        } else {
            ((GF_ChooseUserActivity) getActivity()).chosenUsers
                    .remove(GF_ChooseUserActivity.UserEntityWrapper.INSTANCE.id(userEntity.getId()));
        }

        // Only the tapped row is redrawn.
        personAdapter.notifyItemChanged(position);
    }

    /**
     * isPullDownPersons chooses strategy 0 for a pull-down refresh and 2 otherwise. The cache key
     * includes businessType, so each business type has its own cached list.
     */
    private void loadPersons(final boolean isPullDownPersons) {
        Requester
                .request(Api.getApi1().getProductionPersonListV3(UserUtils.getKey(), businessType)
                        .map(this::processPersonResponse))
                .generateCacheKey("getProductionPersonList", businessType, null, null)
                .requestStrategy(!isPullDownPersons ? 2 : 0)
                .subscribe(new ResponseObserver<SectionIndexer<UserEntity>>(GF_ChooseProductUserFragment.this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int requestState, @Nullable Response<SectionIndexer<UserEntity>> response) {
                        if (response != null) {
                            // If the activity's check returns true for the response code, handling
                            // stops here and the current list is left unchanged.
                            if (((GF_ChooseUserActivity) GF_ChooseProductUserFragment.this.getActivity())
                                    .checkProcessTypeChange(response.getCode())) {
                                return;
                            }
                        }
                        // Only a requestState of 1 or more with a response replaces the list;
                        // lower states keep whatever is shown.
                        if (requestState >= 1 && response != null) {
                            userSection = response.getData();
                            // A null section clears the list, so the empty view appears. Otherwise
                            // the full list is set first and then narrowed by any search text
                            // already typed.
                            personAdapter.setList(userSection == null ? null : userSection.getData());
                            //响应筛选条件的查询
                            filterPersons(searchEdit.getText().toString().trim());
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    private void filterPersons(String search) {
        // With nothing loaded, a search does nothing and the adapter keeps its current list.
        if (userSection == null || userSection.getData() == null || userSection.getData().size() == 0) {
            return;
        }

        // An empty search restores the full list.
        if (TextUtils.isEmpty(search)) {
            personAdapter.setList(userSection.getData());
        } else {
            // The matching users keep their order from userSection.
            List<UserEntity> userEntities = new ArrayList<>();
            for (UserEntity u : userSection.getData()) {
                if (StringUtils.containsAny(search, u.getName(),
                        u.getFullLetters(), u.getJobQty())) {
                    userEntities.add(u);
                }
            }

            personAdapter.setList(userEntities);
        }
    }

    /*标记常用人员并按索引分组，同时将推荐人置顶 */
    private Response processPersonResponse(Response response) throws Throwable {
        // Grouping and pinning run only for a code of "1" with a non-empty list; otherwise the
        // copy is returned as it is.
        Response responseTemp = response.copy();
        List<UserEntity> personList = (List<UserEntity>) response.getData();
        if(!"1".equals(response.getCode()) || personList == null || personList.size() ==0){
            return responseTemp;
        }
        for (UserEntity p : personList) {
            // Users flagged by getIsSelected are marked as frequently used and given the
            // frequently-used sort letter, so the index puts them in one group.
            if (p.getIsSelected()) {
                p.setFrequentlyUsed(true);
                p.setSortLetter(IndexBarUtils.FREQUENTLY_USED_LETTER);
            }
            // Every user in a processed list is marked as a production user.
            p.setProductUser(true);
        }
        // The indexer is built before pinRecommendedPerson runs. The pinned person's new sort
        // letter and position are therefore applied to personList after grouping.
        SectionIndexer<UserEntity> productUserEntityList = IndexBarUtils.buildSectionIndexer(personList, false, true);
        responseTemp.setData(productUserEntityList);

        pinRecommendedPerson(personList);
        return responseTemp;
    }

    /**
     * Restores chosen flags from the activity's chosenUsers. It then moves the first user whose
     * name matches recommendPerson to the front, with the frequently-used sort letter.
     */
    private void pinRecommendedPerson(@NonNull List<UserEntity> personList) {
        AbsIndexModel pinPerson = null;
        boolean chosenUsersNotEmpty = !CollectionUtils.isEmpty(((
                GF_ChooseUserActivity) getActivity()).chosenUsers);

        for (UserEntity u : personList) {
            // Emptiness is checked once up front so the per-user lookups are skipped when nothing
            // is chosen; users then keep the chosen flag they already had.
            if (chosenUsersNotEmpty) {
                u.setChosen(((GF_ChooseUserActivity) getActivity()).chosenUsers
                        .contains(GF_ChooseUserActivity.UserEntityWrapper.INSTANCE.id(u.getId())));
            }

            // The pinPerson == null test keeps the first match, so if several users share the
            // name, only one is pinned.
            if (pinPerson == null
                    && StringUtils.equalsWithEmptyResult(u.getName(), recommendPerson, false)) {
                pinPerson = u;
            }
        }

        // Removing and then inserting at index 0 keeps the list size unchanged. For example, a
        // match at index 5 of 10 ends at index 0, and the users that were at indexes 0 to 4 move
        // to 1 to 5.
        if (pinPerson != null) {
            personList.remove(pinPerson);
            pinPerson.setSortLetter(IndexBarUtils.FREQUENTLY_USED_LETTER);
            personList.add(0, (UserEntity) pinPerson);
        }
    }

}
