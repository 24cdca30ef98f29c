/*
 * Lets the user pick one or several system users from a list loaded over the API, filtered by
 * branch and role dropdowns and a search box, with an optional "none" header row and, in mode 800
 * only, an alphabetic index bar. chooseMode decides which endpoint loadUsers calls, which adapter
 * initData builds and what a single-choice click does. Each response becomes a SectionIndexer:
 * users are marked chosen against the host GF_ChooseUserActivity's chosenUsers list, recommended
 * or preselected users are moved to the top, and the result goes to the adapter and is re-filtered
 * by the current search text. Branch and role filters are restored through SpUtils in initData and
 * saved in onDestroy. initView, initData and initEvent must run in that order, because initEvent
 * wires listeners onto the adapter, header row and pops that initData creates.
 */
package com.belnoria.xiaozhuge.module.choose.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.indexbar.IndexBar;
import com.belnoria.indexbar.IndexBarUtils;
import com.belnoria.indexbar.SectionIndexer;
import com.belnoria.views.DropItemView;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.model.UserGroupEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.adapter.ChoosePersonAdapter;
import com.belnoria.xiaozhuge.module.choose.user.adapter.ChoosePersonWithIndexAdapter;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import screen.ScreenUtils2;
import toolkit.SpUtils;

public class GF_ChooseSystemUserFragment extends GF_BaseFragment {

    /**
     * Selects the endpoint, the adapter and the saved-filter key. It stays -1 when no arguments
     * were given, which falls to the default request branch with person type "2".
     */
    private int chooseMode = -1;
    /**
     * 当前选择的
     */
    private UserEntity selectedEntity;
    /**
     * Current branch filter, where null means all branches. The dropdown's "none" id is turned
     * into null on selection, so requests send null rather than "none".
     */
    private String branchId;
    private boolean singleChoose;
    /**
     * When true, initData adds a header row that hands a null choice back to the activity.
     */
    private boolean addNoneOption;
    /**
     * True for modes 500 and 600. In single-choice mode a click then opens the activity's
     * finish-time picker instead of returning the user straight away.
     */
    private boolean maintenanceMode;

    /**
     * Role filter, with the same null-means-all rule as branchId.
     */
    private String roleId;

    /**
     * Last loaded user data. filterUsers and scrollToLetter do nothing while it is null or empty.
     */
    private SectionIndexer<UserEntity> indexer;

    private IndexBar sideBar;

    private ExtendEditText searchEdit;

    private RecyclerView recyclerView;

    private GSmartRefreshLayout refreshLayout;

    private BaseQuickAdapter<UserEntity, BaseViewHolder> adapter;

    private String businessType;

    /**
     * Name of a recommended person. A user whose name matches it is moved to the top of the list,
     * and a non-null value shows the recommendation row.
     */
    private String recommendPerson;

    // 推荐维修人员
    private LinearLayout recommendLayout;

    private TextView recommendText;

    //选择无
    private RelativeLayout noneItem;

    /**
     * Kept so that scrollToLetter can scroll with an explicit offset.
     */
    private LinearLayoutManager layoutManager;

    private String progressType;

    private DropdownItemPop<DropdownItem> branchPop;
    private DropdownItemPop<DropdownItem> rolePop;

    private String executorLinkType;
    /**
     * Read from the "id" argument and passed to the link-based requests.
     */
    private String recordId;

    /**
     * Shown while either dropdown is open and hidden again when it is dismissed.
     */
    private View maskTop;

    /**
     * Both dropdown pops open below this view.
     */
    private View anchorLine;

    private DropItemView branchDropView;
    private DropItemView roleDropView;

    /**
     * initData reads the arguments back under the same keys. The recommended person is stored
     * under "recommend_fix_person", and selectedToBlue is used only while building the adapter and
     * the none row, never kept in a field.
     */
    public static GF_ChooseSystemUserFragment newInstance(int chooseMode, String businessType, String recommendFixPerson, String progressType, boolean singleChoose, boolean addNoneOption, boolean selectedToBlue, String executorLinkType, String id) {
        GF_ChooseSystemUserFragment fragment = new GF_ChooseSystemUserFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("chooseMode", chooseMode);
        bundle.putString("businessType", businessType);
        bundle.putString("recommend_fix_person", recommendFixPerson);
        bundle.putString("progressType", progressType);
        bundle.putBoolean("singleChoose", singleChoose);
        bundle.putBoolean("addNoneOption", addNoneOption);
        bundle.putBoolean("selectedToBlue", selectedToBlue);
        bundle.putString("executorLinkType", executorLinkType);
        bundle.putString("id", id);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_choose_system_user;
    }

    @Override
    protected void loadOnVisible() {
        super.loadOnVisible();
        // Loads with isRefresh false, so the request uses strategy 2 rather than the
        // pull-to-refresh strategy 0.
        loadUsers(false);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        sideBar = findView(R.id.sidebar);
        refreshLayout = findView(R.id.refresh);
        recyclerView = findView(R.id.rv);
        recommendLayout = findView(R.id.ll_recommend_fix_person);
        recommendText = findView(R.id.tv_recommend_fix_person);
        searchEdit = findView(R.id.et_search);
        maskTop = findView(R.id.view_mask_top);
        anchorLine = findView(R.id.line_anchor);
        branchDropView = findView(R.id.div_branch);
        roleDropView = findView(R.id.div_role);

        // Only pull-to-refresh is used, since the whole list arrives in one response.
        refreshLayout.setEnableLoadMore(false);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {

        boolean selectedToBlue = false;
        if (getArguments() != null) {
            // Defaults apply when a key is missing: mode -1 and both flags false.
            chooseMode = getArguments().getInt("chooseMode", -1);
            businessType = getArguments().getString("businessType");
            recommendPerson = getArguments().getString("recommend_fix_person");
            progressType = getArguments().getString("progressType");
            singleChoose = getArguments().getBoolean("singleChoose", false);
            addNoneOption = getArguments().getBoolean("addNoneOption", false);
            executorLinkType = getArguments().getString("executorLinkType");
            recordId = getArguments().getString("id");
            selectedToBlue = getArguments().getBoolean("selectedToBlue", false);
        }
        // Runs after chooseMode and businessType are read, because both form the storage key. It
        // may set branchId, roleId and the dropdown titles before the placeholder pops below are
        // built.
        restoreSelection();
        List<DropdownItem> branchDropdownItemList = new ArrayList<>();
        String allBranch = getString(R.string.all_branch_text);
        // Placeholder list holding only the "all" entry, marked chosen when no branch id was
        // restored. loadBranchOptions later replaces it with the full list.
        branchDropdownItemList.add(new DropdownItem(allBranch, "none", branchId == null));
        branchPop = new DropdownItemPop<>(context, branchDropdownItemList);
        // When a branch id was restored, the title set in restoreSelection is kept.
        if (branchId == null) {
            branchDropView.setTitle(allBranch);
        }
        List<DropdownItem> roleDropdownItemList = new ArrayList<>();
        String allRole = getString(R.string.all_role_text);
        roleDropdownItemList.add(new DropdownItem(allRole, "none", roleId == null));
        rolePop = new DropdownItemPop<>(context, roleDropdownItemList);
        if (roleId == null) {
            roleDropView.setTitle(allRole);
        }

        maintenanceMode = chooseMode == 500 || chooseMode == 600;

        if (recommendPerson != null) {
            recommendLayout.setVisibility(View.VISIBLE);
            recommendText.setText(recommendPerson);
        }

        // Mode 800 gets the indexed adapter, which handles sections and search itself. Other modes
        // get a flat adapter that is fed through setList.
        if (isPersonIndexMode(chooseMode)) {
            adapter = new ChoosePersonWithIndexAdapter(null, singleChoose);
        } else {
            adapter = new ChoosePersonAdapter(getActivity(), null, singleChoose, selectedToBlue);
        }

        if (addNoneOption) {
            noneItem = (RelativeLayout) getLayoutInflater().inflate(R.layout.rv_item_fix_person_none, null);
            TextView tvNoneName = noneItem.findViewById(R.id.tv_name);
            // With no recommended person and selectedToBlue set, the none row is tinted blue, so
            // it appears as the current choice.
            if (TextUtils.isEmpty(recommendPerson) && selectedToBlue) {
                tvNoneName.setTextColor(getResources().getColor(R.color.bg_color_sky_blue));
            }

            ScreenUtils2.adaptView(noneItem);
            // As a header, the row sits above the user rows and is not part of adapter.getData().
            adapter.addHeaderView(noneItem);
        }

        adapter.setEmptyView(ViewFactory.createEmptyDataView(getActivity(), null));
        recyclerView.setAdapter(adapter);


        // Filter options load once here. Users are loaded separately, by loadOnVisible and on each
        // filter change.
        loadBranchOptions();
        loadRoleOptions();

    }

    @Override
    public void initEvent() {
        // Depends on initData having created adapter, noneItem, branchPop and rolePop; calling
        // this first would throw a NullPointerException.
        refreshLayout.setOnRefreshListener(this::onRefresh);

        adapter.setOnItemClickListener(this::onItemClicked);

        if (addNoneOption) {
            noneItem.setOnClickListener(GF_ChooseSystemUserFragment.this::onNoneItemClicked);
        }

        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Visibility uses the untrimmed length while the filter trims. Typing two spaces
                // hides the bar here, then filterUsers gets an empty keyword and shows it again if
                // data is loaded.
                updateIndexBarVisibility(s.length() <= 0);

                filterUsers(s.toString().trim());
            }
        });

        sideBar.setOnLetterChosenListener(this::scrollToLetter);

        branchDropView.setOnDropStatusChangeListener(this::onBranchDropStatusChanged);
        branchPop.setOnItemSelectedListener(this::onBranchSelected);
        branchPop.setOnDismissListener(this::onBranchDismissed);

        roleDropView.setOnDropStatusChangeListener(this::onRoleDropStatusChanged);
        rolePop.setOnItemSelectedListener(this::onRoleSelected);
        rolePop.setOnDismissListener(this::onRoleDismissed);

    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {

        // Looks the user up in the adapter's data by the clicked position.
        final UserEntity userEntity = GF_ChooseSystemUserFragment.this.adapter.getData().get(position);

        // A single choice ends the selection through the activity.
        if (singleChoose) {

            if (maintenanceMode) {

                ((GF_ChooseUserActivity) getActivity()).showFinishTimePicker(userEntity);
            } else {

                ((GF_ChooseUserActivity) getActivity()).returnSingleChoice(userEntity);
            }

        } else {
            // Multi-choice toggles the flag and mirrors it in the activity's chosenUsers: it adds
            // a wrapper holding id and name, or removes by the id-only lookup wrapper. This lets
            // markChosenUsers restore the flags after a reload.
            userEntity.setChosen(!userEntity.isChosen());

            if (userEntity.isChosen()) {
                ((GF_ChooseUserActivity) getActivity()).chosenUsers.add(new GF_ChooseUserActivity.UserEntityWrapper(userEntity.getId(), userEntity.getName()));
            } else {
                ((GF_ChooseUserActivity) getActivity()).chosenUsers.remove(GF_ChooseUserActivity.UserEntityWrapper.INSTANCE.id(userEntity.getId()));
            }

            // Redraws only the toggled row.
            GF_ChooseSystemUserFragment.this.adapter.notifyItemChanged(position);
        }

    }

    /**
     * Hands null to the activity as the single choice, meaning nobody was picked.
     */
    private void onNoneItemClicked(View view) {
        ((GF_ChooseUserActivity) getActivity()).returnSingleChoice(null);
    }

    /**
     * 滚动列表至指定字母定位的位置
     *
     * @param letter letter
     */
    private void scrollToLetter(String letter, int position) {
        // Letters can be tapped before any data has arrived.
        if (indexer == null) {
            return;
        }

        // Maps the tapped section index to an adapter position. A negative result means the
        // section has no entry.
        int section = indexer.getPositionForSection(position);
        if (section > -1) {
            // Offset 0 puts the section's first entry at the top, instead of merely scrolling it
            // into view.
            layoutManager.scrollToPositionWithOffset(section, 0);
        }
    }

    private void onBranchDropStatusChanged(DropItemView dropItemView, boolean isDrop) {
        // Only opening is handled here. Closing goes through the pop's dismiss listener, which
        // hides the mask and closes the drop view.
        if (isDrop) {
            branchPop.show(anchorLine);
            maskTop.setVisibility(View.VISIBLE);
        }
    }

    private void onBranchSelected(DropdownItem item) {
        branchDropView.getTvTitle().setText(item.getName());
        // The "all" entry has id "none". Choosing it sets branchId to null, so the reload sends no
        // branch filter.
        branchId = "none".equals(item.getId()) ? null : item.getId();
        // Reloads with the new filter, which appears in both the request and its cache key.
        loadUsers(false);
    }

    private void onBranchDismissed() {
        maskTop.setVisibility(View.GONE);
        branchDropView.close();
    }

    private void onRoleDropStatusChanged(DropItemView dropItemView, boolean isDrop) {
        if (isDrop) {
            rolePop.show(anchorLine);
            maskTop.setVisibility(View.VISIBLE);
        }
    }

    private void onRoleSelected(DropdownItem item) {
        roleDropView.getTvTitle().setText(item.getName());
        // Same "none"-to-null mapping as for branches.
        roleId = "none".equals(item.getId()) ? null : item.getId();
        loadUsers(false);
    }

    private void onRoleDismissed() {
        maskTop.setVisibility(View.GONE);
        roleDropView.close();
    }

    /**
     * 下拉刷新
     *
     * @param refreshLayout layout
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh passes true, which selects request strategy 0.
        loadUsers(true);
    }

    /**
     * 加载人员列表
     *
     * @param isRefresh 是否为下拉刷新
     */
    private void loadUsers(boolean isRefresh) {
        // One observer serves every endpoint below. Each branch first converts its payload into a
        // SectionIndexer.
        final ResponseObserver<SectionIndexer<UserEntity>> responseObserver = new ResponseObserver<SectionIndexer<UserEntity>>(this, getString(R.string.response_error)) {
            @Override
            public void dispose(int reqType, @Nullable Response<SectionIndexer<UserEntity>> response) {
                // The activity gets the first look at the response code. When
                // checkProcessTypeChange returns true, the list is left untouched.
                if (response != null && ((GF_ChooseUserActivity) getActivity()).checkProcessTypeChange(response.getCode())) {
                    return;
                }

                // Results whose reqType is below 1 are ignored.
                if (reqType < 1) {
                    return;
                }

                if (response != null) {
                    // A null payload clears both the letters and the list.
                    indexer = response.getData();
                    // 加载到数据后，再设置
                    sideBar.setLetters(indexer == null ? null : indexer.getSections());

                    if (adapter instanceof ChoosePersonWithIndexAdapter) {
                        ((ChoosePersonWithIndexAdapter) adapter).setIndexer(indexer);
                    } else {
                        adapter.setList(indexer != null ? indexer.getData() : null);
                    }

                    // Reapplies whatever is in the search box, so a reload or filter change keeps
                    // the current search.
                    filterUsers(searchEdit.getText().toString().trim());
                }
            }
        }.setLoadingView(refreshLayout);

        // Mode 800's endpoint returns a plain list, which toIndexedResponse indexes. The other
        // endpoints return frequently-used and other groups, which mergeFrequentlyUsed merges and
        // extractSections then re-marks.
        if (chooseMode == 800) {
            // The cache key lists every filter argument, so each combination of businessType,
            // branch and role is cached separately.
            Requester.request(Api.getApi1().getProductionPersonList(UserUtils.getKey(), businessType, branchId, roleId)
                    .map(this::toIndexedResponse))
                    .generateCacheKey("getProductionPersonList", businessType, branchId, roleId)
                    .requestStrategy(isRefresh ? 0 : 2)
                    .subscribe(responseObserver);
        } else if (chooseMode == 100 || chooseMode == 500) {
            // Modes 100 and 500 share this endpoint. Through the mode mapping in saveSelection and
            // restoreSelection, they also share saved filters.
            Requester.request(Api.getApi1().getMoldMaintenanceStaff(UserUtils.getKey(), progressType, branchId, roleId))
                    .generateCacheKey("getMoldMaintenanceStaff", progressType, branchId, roleId)
                    .requestStrategy(isRefresh ? 0 : 2)
                    .netMap(this::mergeFrequentlyUsed)
                    .map(this::extractSections)
                    .subscribe(responseObserver);
        } else if (chooseMode == 200 || chooseMode == 600) {
            // Modes 200 and 600 share this endpoint and their saved filters, in the same way.
            Requester.request(Api.getApi1().getMaintenanceStaff(UserUtils.getKey(), progressType, businessType, branchId, roleId))
                    .generateCacheKey("getMaintenanceStaff", progressType, businessType, branchId, roleId)
                    .requestStrategy(isRefresh ? 0 : 2)
                    .netMap(this::mergeFrequentlyUsed)
                    .map(this::extractSections)
                    .subscribe(responseObserver);
        } else if (chooseMode == 1300) {

            // In mode 1300, markChosenUsers also honours the server's selected flag while the
            // activity has no chosen users.
            Requester.request(Api.getApi1().getAllExecutorWithLink(UserUtils.getKey(), branchId, roleId, null, executorLinkType, businessType, recordId))
                    .generateCacheKey("getAllExecutorWithLink", executorLinkType, businessType, branchId, roleId, recordId)
                    .requestStrategy(isRefresh ? 0 : 2)
                    .netMap(this::mergeFrequentlyUsed)
                    .map(this::extractSections)
                    .subscribe(responseObserver);
        } else {

            // 按选择模式确定人员类型
            String type = "2";

            // Any mode not matched here, including -1, keeps type "2".
            if (chooseMode == 300) {
                type = "0";
            } else if (chooseMode == 400) {
                type = "1";
            } else if (chooseMode == 900) {
                type = "3";
            } else if (chooseMode == 1000) {
                type = "4";
            } else if (chooseMode == 1100) {
                type = "6";
            } else if (chooseMode == 1200) {
                type = "7";
            } else if (chooseMode == 1400) {
                type = "8";
            }

            // This endpoint takes roleId before branchId, unlike the other endpoints.
            Requester.request(Api.getApi1().getAllPersonWithLink(UserUtils.getKey(), type, businessType, roleId, branchId, recordId))
                    .generateCacheKey("getAllPersonWithLink", type, businessType, roleId, branchId, recordId)
                    .requestStrategy(isRefresh ? 0 : 2)
                    .netMap(this::mergeFrequentlyUsed)
                    .map(this::extractSections)
                    .subscribe(responseObserver);

        }
    }

    /**
     * 加载分支选择项
     */
    private void loadBranchOptions() {
        // Option group "26" feeds the branch dropdown. markBranchChosen flags the current branch
        // on the fetched items before they reach the observer.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "26"))
                .generateCacheKey("getNormalDropdownOption", "26")
                .netMap(this::markBranchChosen)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int reqType, @Nullable List<DropdownItem> response) {
                        super.dispose(reqType, response);
                        if (reqType < 1) {
                            return;
                        }

                        // Rebuilds the list with the "all" entry first, chosen when branchId is
                        // null, followed by the server items. resetPop replaces the placeholder
                        // built in initData.
                        List<DropdownItem> branchDropdownItemList = new ArrayList<>();
                        String allBranch = getString(R.string.all_branch_text);
                        branchDropdownItemList.add(new DropdownItem(allBranch, "none", branchId == null, true));
                        if (response != null) {
                            branchDropdownItemList.addAll(response);
                        }
                        branchPop.resetPop(branchDropdownItemList);
                    }
                });
    }

    /**
     * 加载工种选择项
     */
    private void loadRoleOptions() {
        // Option group "27" feeds the role dropdown in the same way, through markRoleChosen.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "27"))
                .generateCacheKey("getNormalDropdownOption", "27")
                .netMap(this::markRoleChosen)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int reqType, @Nullable List<DropdownItem> response) {
                        super.dispose(reqType, response);
                        if (reqType < 1) {
                            return;
                        }

                        // Same rebuild as for branches: "all" first, chosen when roleId is null.
                        List<DropdownItem> roleDropdownItemList = new ArrayList<>();
                        String allRole = getString(R.string.all_role_text);
                        roleDropdownItemList.add(new DropdownItem(allRole, "none", roleId == null, true));
                        if (response != null) {
                            roleDropdownItemList.addAll(response);
                        }
                        rolePop.resetPop(roleDropdownItemList);
                    }
                });
    }

    /**
     * Returns a copy of the response. Only code "1" with a non-empty list gets data, so any other
     * code or an empty list leaves the indexer null and the list empty.
     */
    private Response toIndexedResponse(Response<List<UserEntity>> response) throws Throwable {

        Response<SectionIndexer<UserEntity>> indexerResponse = response.copy();
        if ("1".equals(response.getCode())
                && response.getData() != null && response.getData().size() != 0) {
            // Marking and top-pinning run before indexing, so pinned users already carry
            // TOP_LETTER when the indexer is built.
            markChosenUsers(response.getData(), "10000".equals(response.getCode()));

            SectionIndexer<UserEntity> userIndexer = IndexBarUtils.createIndexer(response.getData(), false, true);
            indexerResponse.setData(userIndexer);
        }

        return indexerResponse;
    }

    /**
     * Runs after mergeFrequentlyUsed on every non-800 request. It re-marks users against the
     * activity's current chosenUsers and otherwise passes the response through unchanged.
     */
    private Response<SectionIndexer<UserEntity>> extractSections(Response<SectionIndexer<UserEntity>> response) throws Throwable {
        if (response.getData() != null && response.getData().getData() != null) {
            markChosenUsers(response.getData().getData(), "10000".equals(response.getCode()));
        }

        return response;
    }


    /**
     * Flags the item whose id matches branchId as chosen and sets hideDropNo on every item. The
     * list is changed in place and the same response is returned.
     */
    private Response markBranchChosen(Response<List<DropdownItem>> response) throws Throwable {
        if (response.getData() != null) {
            for (DropdownItem itemEntity : response.getData()) {
                if (StringUtils.equalsWithEmptyResult(branchId, itemEntity.getId(), false)) {
                    itemEntity.setChosen(true);
                }

                itemEntity.setHideDropNo(true);
            }
        }

        return response;
    }

    /**
     * Same as markBranchChosen, but matches against roleId.
     */
    private Response markRoleChosen(Response<List<DropdownItem>> response) throws Throwable {
        if (response.getData() != null) {
            for (DropdownItem itemEntity : response.getData()) {
                if (StringUtils.equalsWithEmptyResult(roleId, itemEntity.getId(), false)) {
                    itemEntity.setChosen(true);
                }

                itemEntity.setHideDropNo(true);
            }
        }

        return response;
    }

    /**
     * 标记已选用户
     *
     * @param list     用户列表
     * @param isRemote 是否为网络数据
     */
    private void markChosenUsers(@NonNull List<UserEntity> list, boolean isRemote) {
        // A non-empty chosenUsers is the source of truth: each user's flag is set to whether its
        // id is in the list, which clears flags too. Only when the list is empty does mode 1300
        // fall back to the server's isSelected.
        boolean chooseUserNotEmpty = !CollectionUtils.isEmpty(((GF_ChooseUserActivity) getActivity()).chosenUsers);
        //推荐人员
        UserEntity recommendPersonEntity = null;

        //已选中的人员
        UserEntity moldCoverEntity = null;

        for (UserEntity user : list) {
            if (chooseUserNotEmpty) {
                user.setChosen(((GF_ChooseUserActivity) getActivity()).chosenUsers.contains(GF_ChooseUserActivity.UserEntityWrapper.INSTANCE.id(user.getId())));
            } else if (chooseMode == 1300 && user.isSelected()) {
                user.setChosen(true);
            }

            // Only the first user whose name matches recommendPerson is kept.
            if (recommendPersonEntity == null && StringUtils.equalsWithEmptyResult(user.getName(), recommendPerson, false)) {
                recommendPersonEntity = user;
            }

            // In mode 1200 the last selected user wins, since later matches overwrite earlier
            // ones.
            if (chooseMode == 1200 && user.isSelected()) {
                moldCoverEntity = user;
            }
        }

        //置顶推荐人员
        if (recommendPersonEntity != null) {
            // Removed and re-inserted at index 0 with TOP_LETTER, so it sorts into the top
            // section.
            list.remove(recommendPersonEntity);
            recommendPersonEntity.setSortLetter(IndexBarUtils.TOP_LETTER);
            list.add(0, recommendPersonEntity);
        }

        //置顶已选中的人员
        if (moldCoverEntity != null) {
            // Inserted after the recommended person, so it ends up above it. If both are the same
            // object, remove drops the copy at index 0 and the user is re-added once.
            list.remove(moldCoverEntity);
            moldCoverEntity.setSortLetter(IndexBarUtils.TOP_LETTER);
            moldCoverEntity.setChosen(true);

            // Only a user not yet in chosenUsers is added. If the user is already there,
            // selectedEntity is left as it is.
            if (!((GF_ChooseUserActivity) getActivity())
                    .chosenUsers.contains(GF_ChooseUserActivity.UserEntityWrapper.INSTANCE.id(moldCoverEntity.getId()))) {
                ((GF_ChooseUserActivity) getActivity())
                        .chosenUsers.add(new GF_ChooseUserActivity.UserEntityWrapper(moldCoverEntity.getId(), moldCoverEntity.getName()));

                // With isRemote true the user becomes selectedEntity. Otherwise an earlier,
                // different selectedEntity is removed from chosenUsers and unflagged, so it no
                // longer counts as chosen.
                if (isRemote) {
                    selectedEntity = moldCoverEntity;
                } else {
                    if (selectedEntity != moldCoverEntity && selectedEntity != null) {
                        ((GF_ChooseUserActivity) getActivity())
                                .chosenUsers.remove(GF_ChooseUserActivity.UserEntityWrapper.INSTANCE.id(selectedEntity.getId()));
                        selectedEntity.setChosen(false);
                    }
                }
            }

            list.add(0, moldCoverEntity);
        }

    }

    /**
     * Frequently used users go first, flagged and given TOP_LETTER, and the others follow. For
     * example, 2 frequent and 5 other users give 7 users whose first 2 sort into the top section.
     * If neither group has entries, the copy is returned with no data.
     */
    private Response<SectionIndexer<UserEntity>> mergeFrequentlyUsed(Response<UserGroupEntity> response) throws Throwable {
        Response<SectionIndexer<UserEntity>> listResponse = response.copy();
        if ("1".equals(response.getCode()) && response.getData() != null) {

            List<UserEntity> frequentlyUserList = response.getData().getFrequentlyUsed();

            List<UserEntity> othersList = response.getData().getOthers();

            List<UserEntity> allUserList = new ArrayList<>();

            if (frequentlyUserList != null && frequentlyUserList.size() > 0) {
                allUserList.addAll(frequentlyUserList);
                for (UserEntity userEntity : frequentlyUserList) {
                    userEntity.setFrequentlyUsed(true);
                    userEntity.setSortLetter(IndexBarUtils.TOP_LETTER);
                }
            }

            if (othersList != null && othersList.size() > 0) {
                allUserList.addAll(othersList);
            }
            if (allUserList.size() == 0) {
                return listResponse;
            }

            markChosenUsers(allUserList, "10000".equals(response.getCode()));
            SectionIndexer<UserEntity> userIndexer = IndexBarUtils.createIndexer(allUserList, false, true);
            listResponse.setData(userIndexer);
        }

        return listResponse;
    }

    /**
     * 根据键盘的输入，过滤人员列表
     *
     * @param keyword keyword
     */
    private void filterUsers(String keyword) {
        // Nothing is filtered until data has loaded; the adapter keeps its current rows.
        if (indexer == null || indexer.getData() == null || indexer.getData().size() == 0) {
            return;
        }

        // An empty keyword restores the full list and shows the index bar, which appears only in
        // mode 800.
        if (TextUtils.isEmpty(keyword)) {
            updateIndexBarVisibility(true);
            if (adapter instanceof ChoosePersonWithIndexAdapter) {
                ((ChoosePersonWithIndexAdapter) adapter).cancelSearch();
            } else {
                adapter.setList(indexer.getData());
            }
            return;
        }

        updateIndexBarVisibility(false);
        if (adapter instanceof ChoosePersonWithIndexAdapter) {
            ((ChoosePersonWithIndexAdapter) adapter).search(keyword);
        } else {
            // Flat adapters are filtered here through StringUtils.containsAny, checking the
            // keyword against name, full letters and phone. A user whose phone alone matches is
            // still kept.
            List<UserEntity> filterUsers = new ArrayList<>();
            for (UserEntity entity : indexer.getData()) {
                if (StringUtils.containsAny(keyword, entity.getName(), entity.getFullLetters(), entity.getPhone())) {
                    filterUsers.add(entity);
                }
            }
            adapter.setList(filterUsers);
        }
    }

    private void saveSelection() {
        // Modes 600 and 500 are folded into 200 and 100, so each pair shares saved filters.
        // restoreSelection uses the same mapping and must stay in step with it.
        final int mode = chooseMode == 600
                ? 200 : chooseMode == 500
                ? 100 : chooseMode;

        // The key also holds the factory id, user id and businessType, so filters are stored
        // separately for each user, factory and business type.
        String key = GF_ChooseUserActivity.class.getSimpleName() + UserSession.getFactoryId() + UserSession.getUserId() + "_" + businessType + "_" + mode;

        String loadBranchId = ResourceUtils.getStringOrEmpty(branchId);
        // The name is read from the drop view title only when an id is set, so choosing "all"
        // saves an empty id and an empty name.
        String loadBranchName = loadBranchId.length() == 0 ? "" : branchDropView.getTvTitle().getText().toString();

        String loadRoleId = ResourceUtils.getStringOrEmpty(roleId);
        String loadRoleName = loadRoleId.length() == 0 ? "" : roleDropView.getTvTitle().getText().toString();

        // Format is id_&_name_;_id_&_name. For example, branch "b1" titled "North" with no role
        // gives "b1_&_North_;__&_".
        String value = loadBranchId + "_&_" + loadBranchName + "_;_" + loadRoleId + "_&_" + loadRoleName;
        SpUtils.putString(key, value);
    }

    private void restoreSelection() {
        final int mode = chooseMode == 600
                ? 200 : chooseMode == 500
                ? 100 : chooseMode;

        String key = GF_ChooseUserActivity.class.getSimpleName() + UserSession.getFactoryId() + UserSession.getUserId() + "_" + businessType + "_" + mode;

        String value = SpUtils.getString(key);

        if (TextUtils.isEmpty(value)) {
            return;
        }

        // "b1_&_North_;__&_" splits into "b1_&_North" and "_&_". The first yields two parts. The
        // second yields none, because String.split drops trailing empty strings, so roleId stays
        // null.
        String[] valueStrs = value.split("_;_");

        String[] branchItems = valueStrs[0].split("_&_");
        // Any result other than exactly two parts leaves the branch filter untouched.
        if (branchItems.length == 2) {
            branchId = "".equals(branchItems[0]) ? null : branchItems[0];

            String loadBranchName = branchItems[1];
            // An empty name leaves the drop view title unchanged.
            if (!TextUtils.isEmpty(loadBranchName)) {
                branchDropView.setTitle(loadBranchName);
            }
        }

        String[] roleItems = valueStrs[1].split("_&_");
        if (roleItems.length == 2) {
            roleId = "".equals(roleItems[0]) ? null : roleItems[0];

            String loadRoleName = roleItems[1];
            if (!TextUtils.isEmpty(loadRoleName)) {
                roleDropView.setTitle(loadRoleName);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Filters are saved when the fragment is destroyed, so the next instance with the same key
        // starts from them.
        saveSelection();
        super.onDestroy();
    }

    /**
     * 是否为索引选择人员模式
     *
     * @param mode 选择模式
     * @return true 为索引模式
     */
    private boolean isPersonIndexMode(int mode) {
        // Only mode 800 uses the indexed adapter and the index bar.
        return mode == 800;
    }

    /**
     * 更新字母表显示状态
     *
     * @param visible true 显示，false 隐藏
     */
    private void updateIndexBarVisibility(boolean visible) {
        // The bar can only be shown in mode 800; every other mode keeps it gone.
        if (isPersonIndexMode(chooseMode) && visible) {
            sideBar.setVisibility(View.VISIBLE);
        } else {
            sideBar.setVisibility(View.GONE);
        }
    }
}
