/*
 * Shows the work file groups fetched from the server, ordered by a sort type the user picks and
 * stores, with a search box that filters the loaded groups on the device. initView binds the
 * views, initData builds the sort labels, restores the sort type and creates the adapter, and
 * initEvent then hooks listeners onto that adapter, so the three must run in that order. Data
 * loads on lazyLoad, on pull-to-refresh, on a new sort choice and when the detail page returns OK,
 * and each load reapplies the current search text. Label position 0 pairs with sortIndex 4, and
 * label position n pairs with sortIndex n - 1.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.adapter.WorkFileAdapter;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileEntity;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileGroupResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 工艺文件的列表页面
 */
public class WorkFileFragment extends GF_BaseFragment {

    private LinearLayout sortLayout;
    private TextView sortTextView;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private WorkFileAdapter workFileAdapter;
    private ExtendEditText searchEditText;

    /**
     * Last unfiltered server result. loadPageData replaces it and filterGroups reads it, and it
     * stays null until the first successful load.
     */
    private List<WorkFileGroupResult> groupResults;
    /**
     * Built on the first sort click and reused on later clicks.
     */
    private AutoListDialog<String> sortDialog;
    /**
     * Sort type sent to the server and stored through UserUtils. Values 0 to 3 pair with labels 1
     * to 4, and 4 pairs with label 0 and also hides group headers.
     */
    private int sortIndex;
    private List<String> sortLabels;

    @Override
    public int getLayoutId() {
        return R.layout.fgm_work_file;
    }

    @Override
    public void initData() {
        sortLabels = new ArrayList<>();
        sortLabels.add(getString(R.string.sort_by_time_desc_label));
        sortLabels.add(getString(R.string.sort_by_category_label));
        sortLabels.add(getString(R.string.sort_by_device_label));
        sortLabels.add(getString(R.string.sort_by_product_label));
        sortLabels.add(getString(R.string.sort_by_mold_label));

        sortIndex = UserUtils.getWorkFileSortType();

        // Any stored value outside 0 to 4 falls back to 4.
        if (sortIndex < 0 || sortIndex >= sortLabels.size()) {
            sortIndex = 4;
        }

        // Maps sortIndex to its label position: 4 gives 0 and any other value adds one, so
        // sortIndex 2 shows label 3.
        sortTextView.setText(sortLabels.get(sortIndex == 4 ? 0 : sortIndex + 1));

        // 设置Adapter
        workFileAdapter = new WorkFileAdapter(null);
        // The adapter shows this view while the list is empty, including before the first load.
        View emptyView = ViewFactory.createEmptyDataView(context, recyclerView);
        workFileAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(workFileAdapter);
    }

    @Override
    public void initEvent() {

        refreshLayout.setOnRefreshListener(WorkFileFragment.this::onRefresh);
        sortLayout.setOnClickListener(WorkFileFragment.this::onSortClick);

        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Lowercased because filterGroups compares against lowercased names and titles,
                // which makes the search case-insensitive.
                String str = s.toString().toLowerCase();
                // Empty text passes an empty key, which puts back every loaded group unfiltered.
                if (!TextUtils.isEmpty(str)) {
                    filterGroups(str);
                } else {
                    filterGroups("");
                }
            }
        });

        // Tapping a row opens its detail page.
        workFileAdapter.setListener(WorkFileFragment.this::openDetail);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        searchEditText = rootView.findViewById(R.id.et_search);
        sortLayout = rootView.findViewById(R.id.ll_sort);
        sortTextView = rootView.findViewById(R.id.tv_sort);
        recyclerView = rootView.findViewById(R.id.rv);
        refreshLayout = rootView.findViewById(R.id.refresh);
        // Only pull-to-refresh is used, because the whole list comes back in one request.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The first load runs on the base class's lazy-load callback rather than in initData.
        loadPageData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //查看详情页面返回
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadPageData();
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadPageData();
    }

    private void onSortClick(View v) {
        showSortDialog();
    }

    private void openDetail(WorkFileEntity entity) {
        Intent intent = new Intent(context, WorkFileDetailActivity.class);
        // The detail activity gets the entry's craft id under the key craftId.
        intent.putExtra("craftId", entity.getCraftId());
        launchForResult(intent, 1);
    }

    private void onSortSelected(int position, String item) {
        // Reverses the label mapping: position 0 gives sortIndex 4 and position n gives n - 1, so
        // position 3 gives 2.
        if (position == 0) {
            sortIndex = 4;
        } else {
            sortIndex = (position - 1);
        }
        // Stored before reloading so that the next initData restores the same choice.
        UserUtils.setWorkFileSortType(sortIndex);
        sortTextView.setText(item);
        loadPageData();
    }

    public static WorkFileFragment newInstance(
            String selectedCompanyId,
            String selectedCompanyName,
            String inputWorkPanPass
    ) {

        // Packs the three values into the fragment arguments under the keys shown, and the
        // framework keeps those arguments across re-creation.
        Bundle args = new Bundle();
        args.putString("selected_company_id", selectedCompanyId);
        args.putString("selected_company_name", selectedCompanyName);
        args.putString("input_work_pan_pass", inputWorkPanPass);
        WorkFileFragment fragment = new WorkFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadPageData() {
        // Sends the user key and sortIndex as a string, so a sort change takes effect only through
        // this call.
        Requester.request(Api.getApi1().getCratfDataList(UserUtils.getKey(), String.valueOf(sortIndex)))
                .subscribe(new ResponseObserver<List<WorkFileGroupResult>>(
                        WorkFileFragment.this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int what, @Nullable List<WorkFileGroupResult> data) {
                        super.dispose(what, data);
                        // A what below 1 is treated as failure, and the previous groupResults and
                        // list stay as they were.
                        if (what < 1) {
                            return;
                        }
                        // This may be null, and filterGroups then passes it straight to the
                        // adapter.
                        groupResults = data;
                        // search自动执行
                        String key = searchEditText.getText().toString().toLowerCase();

                        // Reapplies whatever is in the search box, so a refresh does not drop the
                        // user's filter.
                        filterGroups(key);
                    }

                }.setLoadingView(refreshLayout));
    }

    private void filterGroups(String key) {
        // Group headers are hidden when sortIndex is 4, whatever the key.
        workFileAdapter.setHideGroups(sortIndex == 4);
        // With no key, or nothing loaded, the adapter gets groupResults as it is, null included.
        if (TextUtils.isEmpty(key) || CollectionUtils.isEmpty(groupResults)) {
            workFileAdapter.setList(groupResults);
        } else {
            List<WorkFileGroupResult> list = new ArrayList<>();
            for (WorkFileGroupResult groupResult : groupResults) {
                // A group whose name contains the key is kept whole, with all its entries.
                if (groupResult.getGroupName()
                        .toLowerCase()
                        .contains(key)) {
                    // 分组包含关键字
                    list.add(groupResult);
                    continue;
                }
                // 分组不包含,添加组内card名包含关键字的数据
                WorkFileGroupResult result = new WorkFileGroupResult();

                // Otherwise a new group is built holding only the entries whose product name, use
                // name or title contains the key, and the original group in groupResults is left
                // untouched. For example, with key "abc", a group named "Press" with three
                // entries, one titled "ABC-1", yields a new "Press" group with only that entry.
                List<WorkFileEntity> group = new ArrayList<>();
                for (WorkFileEntity entity : groupResult.getGroup()) {
                    if (entity.getProductName()
                            .toLowerCase()
                            .contains(key) || entity.getUseName()
                            .toLowerCase()
                            .contains(key) || entity.getTitle()
                            .toLowerCase()
                            .contains(key)) {
                        group.add(entity);
                    }
                }

                // Groups with no matching entries are dropped from the result.
                if (group.size() > 0) {
                    // 添加分组和分组内原件
                    result.setGroupName(groupResult.getGroupName());
                    result.setGroup(group);

                    list.add(result);
                }
            }
            workFileAdapter.setList(list);
        }
    }

    private void showSortDialog() {
        // The dialog is created once with the current selection. Later opens only move its
        // selection to match sortIndex before showing it.
        if (sortDialog == null) {
            sortDialog = DialogUtils.showListDialogAuto(
                    context,
                    getString(R.string.choose_sort_label),
                    sortLabels,
                    (sortIndex == 4 ? 0 : sortIndex + 1),
                    this::onSortSelected);
        } else {
            sortDialog.setSelectOption(sortIndex == 4 ? 0 : sortIndex + 1);
            sortDialog.show();
        }
    }
}
