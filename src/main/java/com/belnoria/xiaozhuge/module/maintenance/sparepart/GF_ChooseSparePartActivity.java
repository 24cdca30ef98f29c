/*
 * A screen for picking one spare part. It loads part groups from the API for a machine or mold id
 * and a system type, lists the group names in one RecyclerView and the selected group's parts in
 * the other. Text typed into the search box filters the current group's parts by name or number,
 * ignoring case. Tapping a part returns its name, id and unit together with the caller's list
 * position as the result, then closes. The text watcher, the group click handler and the filter
 * all share groups, selectedGroupIndex, filtering, searchKeyword and searchResetsGroup. initData
 * needs the views found in initView, and initEvent needs the adapters created in initData.
 */
package com.belnoria.xiaozhuge.module.maintenance.sparepart;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.adapter.SparePartGroupNameListAdapter;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.adapter.SparePartListAdapter;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.model.SparePartGroupEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/** 选择备件的界面 */
public class GF_ChooseSparePartActivity extends BaseOrientationActivity {
    private ExtendEditText searchEditText;
    private TitleBar titleBar;
    // 二级页面列表
    private RecyclerView childRecyclerView;
    // 一级页面列表
    private RecyclerView classifyRecyclerView;

    private SparePartGroupNameListAdapter groupNameAdapter;
    private SparePartListAdapter sparePartAdapter;

    // 备件分组列表
    private List<SparePartGroupEntity> groups;

    /**
     * 是否需要过滤，search不为空则需要过滤
     */
    private boolean filtering = false;
    /** 当前选中的分组 */
    private int selectedGroupIndex = 0;

    // 开始搜索时是否重置到第一个分组
    private boolean searchResetsGroup = true;

    // Search 对应的关键字，已转化为小写
    private String searchKeyword;

    /**
     * 机台或模具 ID
     */
    private String macOrMoldId;
    /**
     * 外层列表位置
     */
    private int outsideListPosition;
    /**
     * 备件ID
     */
    private String outsideSparePartId;


    /**
     * Read from the intent; when absent, loadSparePartGroups replaces it with
     * UserSession.getBusinessKey() before the request.
     */
    private String sysType;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_spare_part;
    }

    @Override
    public void initData() {
        macOrMoldId = getIntent().getStringExtra("macOrMoldId");
        // Defaults to -1 when the caller sent no position, and is echoed back unchanged in the
        // result.
        outsideListPosition = getIntent().getIntExtra("outsideListPosition", -1);
        outsideSparePartId = getIntent().getStringExtra("outsideSparePartId");
        sysType = getIntent().getStringExtra("sysType");
        groupNameAdapter = new SparePartGroupNameListAdapter();
        sparePartAdapter = new SparePartListAdapter();
        // The empty view is built against childRecyclerView, so initView must already have found
        // it. It shows whenever the part list is empty, including when a filter matches nothing.
        sparePartAdapter.setEmptyView(ViewFactory.createEmptyDataView(context, childRecyclerView));
        classifyRecyclerView.setAdapter(groupNameAdapter);
        childRecyclerView.setAdapter(sparePartAdapter);
        // groups stays null until the response arrives, which is why the text watcher and the
        // empty check guard against it.
        loadSparePartGroups();
    }

    @Override
    public void initEvent() {
        // Back closes the screen without calling setResult.
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));
        groupNameAdapter.setOnItemClickListener((adapter, view, position) -> onGroupClick(adapter, view, position));
        sparePartAdapter.setOnItemClickListener((adapter, view, position) -> onSparePartClick(adapter, view, position));
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Typing before the groups load, or after an empty response, changes nothing.
                if (groups == null || groups.size() < 1) {
                    return;
                }

                List<SparePartGroupEntity.SparePartEntity> searchList;
                if (s.length() > 0) {
                    List<SparePartGroupEntity.SparePartEntity>         sparePartDetailModelList;
                    // 是否需要重置到默认列表
                    if (searchResetsGroup && selectedGroupIndex != 0) {
                        sparePartDetailModelList = groups.get(0).getSparePartDetailModelList();
                        selectedGroupIndex = 0;
                        searchResetsGroup = false;
                        // Every group's flag is cleared so that only group 0 is highlighted, and
                        // setList re-binds the name list to show it.
                        for (int i = 0; i < groups.size(); i++) {
                            groups.get(i).setSelect(false);
                        }
                        groups.get(0).setSelect(true);
                        groupNameAdapter.setList(groups);
                    } else {
                        sparePartDetailModelList = groups.get(selectedGroupIndex).getSparePartDetailModelList();
                    }
                    filtering = true;
                    // The keyword is lowercased and then trimmed. Text of only spaces gives an
                    // empty keyword, and filterSpareParts returns an empty list for that, so the
                    // empty view shows.
                    searchKeyword = s.toString().toLowerCase().trim();
                    searchList = filterSpareParts(sparePartDetailModelList);

                } else {
                    // Clearing the search shows the selected group's full list again and re-arms
                    // the reset to group 0.
                    filtering = false;
                    searchResetsGroup = true;
                    searchKeyword = "";
                    searchList = groups.get(selectedGroupIndex).getSparePartDetailModelList();
                }

                sparePartAdapter.setList(searchList);
            }
        });
    }
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        RelativeLayout searchLayout = findViewById(R.id.search_model);
        searchEditText = searchLayout.findViewById(R.id.et_search);
        classifyRecyclerView = findViewById(R.id.rv_classify);
        childRecyclerView = findViewById(R.id.rv_child);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onGroupClick(BaseQuickAdapter adapter, View view, int position) {
        // The click position is used directly as an index into groups, which holds because the
        // name adapter is always given groups itself.
        selectedGroupIndex = position;
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).setSelect(false);
        }
        groups.get(position).setSelect(true);

        List<SparePartGroupEntity.SparePartEntity> sparePartDetailModelList = groups.get(position)
                .getSparePartDetailModelList();

        List<SparePartGroupEntity.SparePartEntity> right = sparePartDetailModelList;
        // While a search is active, the newly chosen group is filtered with the same keyword, so
        // the filter survives switching groups.
        if (filtering) {
            right = filterSpareParts(sparePartDetailModelList);
        }
        groupNameAdapter.setList(groups);
        sparePartAdapter.setList(right);

    }

    private void onSparePartClick(BaseQuickAdapter adapter, View view, int position) {
        // getData is the list currently shown, which may be the filtered one, so position indexes
        // the visible rows and not the group's full list.
        List<SparePartGroupEntity.SparePartEntity> data = sparePartAdapter.getData();
        SparePartGroupEntity.SparePartEntity sparePartEntity = data.get(position);
        sparePartEntity.setSelect(true);
        data.set(position, sparePartEntity);
        sparePartAdapter.setList(data);
        Intent intent = new Intent();
        intent.putExtra("sparePartName", sparePartEntity.getSpareName());
        intent.putExtra("sparePartId", sparePartEntity.getId());
        intent.putExtra("sparePartUnit", sparePartEntity.getUnit());
        // The position the caller passed in comes back unchanged, so the caller can tell which of
        // its rows to update.
        intent.putExtra("outsideListPosition", outsideListPosition);
        setResult(RESULT_OK, intent);
        closeAct();
    }

    /**
     * 加载备件分组
     */
    private void loadSparePartGroups() {
        sysType = sysType == null ? UserSession.getBusinessKey() : sysType;
        Api.getApi1().getSparePartChooseList(UserUtils.getKey(), macOrMoldId, sysType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<SparePartGroupEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code,
                                           @Nullable List<SparePartGroupEntity> sparePartGroupEntityList) {
                        super.dispose(code, sparePartGroupEntityList);
                        // Only a code of 1 or more with a non-null list counts as success.
                        // Otherwise the screen keeps its empty state.
                        if (code >= 1 && sparePartGroupEntityList != null) {
                            groups = sparePartGroupEntityList;
                            // Every part whose id equals the caller's current part id is marked
                            // selected, in every group, so a part listed in two groups is marked
                            // in both.
                            if (outsideSparePartId != null) {
                                for (int i = 0; i < groups.size(); i++) {
                                    List<SparePartGroupEntity.SparePartEntity> sparePartDetailModelList =
                                            groups.get(i).getSparePartDetailModelList();
                                    for (int j = 0; j < sparePartDetailModelList.size(); j++) {
                                        if (outsideSparePartId.equals(sparePartDetailModelList.get(j).getId())) {
                                            groups.get(i).getSparePartDetailModelList().get(j).setSelect(true);
                                        }
                                    }
                                }
                            }
                            // With an empty response, groups becomes an empty list. The text
                            // watcher's size check then stops it, and no list is shown.
                            if (groups.isEmpty()) {
                                return;
                            }
                            // The first group starts selected, matching the default
                            // selectedGroupIndex of 0.
                            groups.get(0).setSelect(true);
                            groupNameAdapter.setList(groups);
                            sparePartAdapter.setList(groups.get(0).getSparePartDetailModelList());
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));

    }

    /**
     * Builds a new list and leaves the input untouched. It keeps a part when its lowercased name
     * or number contains the already-lowercased keyword, so keyword "bolt" keeps "M8 Bolt". An
     * empty keyword gives an empty list, not the input.
     */
    private List<SparePartGroupEntity.SparePartEntity> filterSpareParts(List<SparePartGroupEntity.SparePartEntity> sparePartEntities) {
        List<SparePartGroupEntity.SparePartEntity> filteredList = new ArrayList<SparePartGroupEntity.SparePartEntity>();
        if (!TextUtils.isEmpty(searchKeyword)) {
            for (SparePartGroupEntity.SparePartEntity model : sparePartEntities) {
                if (model.getSpareName().toLowerCase().contains(searchKeyword) ||
                        model.getSpareNum().toLowerCase().contains(searchKeyword)) {
                    filteredList.add(model);
                }
            }
        }
        return filteredList;
    }


}
