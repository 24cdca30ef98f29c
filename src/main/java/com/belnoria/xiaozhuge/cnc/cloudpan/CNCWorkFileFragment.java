/*
 * Lists work files in named groups, fetched from the server with a saved sort type and filtered
 * locally by the search text. The sort type is stored separately for assembly and CNC users
 * through UserUtils. The sort dialog position maps to it as 0 to 4 and n to n-1, and 4 also makes
 * the adapter show groups collapsed. Data loads in onLoadData, on pull-to-refresh, after a sort
 * change and after the detail screen returns RESULT_OK. Each reply replaces groupList and applies
 * the current search keyword again.
 */
package com.belnoria.xiaozhuge.cnc.cloudpan;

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
import com.belnoria.xiaozhuge.cnc.cloudpan.adapter.CNCWorkFileAdapter;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileEntity;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileGroupEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CNCWorkFileFragment extends GF_BaseFragment {
    private ExtendEditText searchEdit;
    private LinearLayout sortLayout;
    private TextView sortText;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private CNCWorkFileAdapter workFileAdapter;
    private int sortType;
    private List<String> sortOptions;
    private AutoListDialog<String> sortDialog;
    /**
     * Unfiltered server reply; filtering builds new lists and never changes it, so clearing the
     * search restores every group.
     */
    private List<CNCWorkFileGroupEntity> groupList;

    private void onRefresh(RefreshLayout refreshLayout) {
        loadWorkFiles();
    }

    private void onSortClick(View v) {
        showSortDialog();
    }

    private void onFileClick(CNCWorkFileEntity item) {
        Intent intent = new Intent(context, CNCWorkFileDetailActivity.class);
        intent.putExtra("craftId", item.getCraftId());
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Position 0, the first option, maps to type 4; position 2 maps to type 1. The type is saved
     * before reloading, so it is remembered next time.
     */
    private void onSortSelected(int position, String option) {
        if (position == 0) {
            sortType = 4;
        } else {
            sortType = position - 1;
        }

        if (UserSession.isAssembly()) {
            UserUtils.setWorkFileSortTypeForAssy(sortType);
        } else {
            UserUtils.setWorkFileSortTypeForCnc(sortType);
        }
        sortText.setText(option);
        loadWorkFiles();
    }

    public static CNCWorkFileFragment newInstance(String pid, String pidName, String workPan) {
        // Arguments are set before the fragment is attached, which lets the framework restore them
        // when it re-creates the fragment.
        Bundle bundle = new Bundle();
        bundle.putString("selected_company_id", pid);
        bundle.putString("selected_company_name", pidName);
        bundle.putString("input_work_pan_pass", workPan);
        CNCWorkFileFragment fragment = new CNCWorkFileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    private void loadWorkFiles() {
        // The sort type is sent as its decimal string, for example "4".
        Requester.request(Api.getCncApi().getCratfDataList(String.valueOf(sortType)))
                .subscribe(new ResponseObserver<List<CNCWorkFileGroupEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int key, @Nullable List<CNCWorkFileGroupEntity> entity) {
                        super.dispose(key, entity);
                        if (key < 1) {
                            return;
                        }

                        groupList = entity;
                        // The keyword is lowercased, like the text in the watcher, so matching is
                        // case-insensitive on both sides.
                        String keyword = searchEdit.getText().toString().toLowerCase();
                        filterWorkFiles(keyword);
                    }
                }.setLoadingView(refreshLayout));
    }

    private void filterWorkFiles(String keyword) {
        // The collapsed state is set on every filter pass, so it follows the latest sort type.
        workFileAdapter.setCollapsed(sortType == 4);
        if (TextUtils.isEmpty(keyword) || CollectionUtils.isEmpty(groupList)) {
            workFileAdapter.setList(groupList);
            return;
        }

        List<CNCWorkFileGroupEntity> filteredList = new ArrayList<>();
        for (CNCWorkFileGroupEntity groupEntity : groupList) {
            // A match on the group name keeps the whole group unchanged. Otherwise a copy is built
            // holding only files whose product, use name or title match. For example, keyword "ab"
            // in group "Lathe" with files titled "Abc" and "Xyz" gives a new "Lathe" group
            // containing only "Abc".
            if (groupEntity.getGroupName().toLowerCase().contains(keyword)) {
                filteredList.add(groupEntity);
                continue;
            }

            CNCWorkFileGroupEntity group = new CNCWorkFileGroupEntity();
            List<CNCWorkFileEntity> fileEntityList = new ArrayList<>();
            for (CNCWorkFileEntity item : groupEntity.getGroup()) {
                if (item.getProductName().toLowerCase().contains(keyword) ||
                        item.getUseName().toLowerCase().contains(keyword) ||
                        item.getTitle().toLowerCase().contains(keyword)) {
                    fileEntityList.add(item);
                }
            }

            // Groups with no matching file are left out entirely.
            if (fileEntityList.size() > 0) {
                group.setGroupName(groupEntity.getGroupName());
                group.setGroup(fileEntityList);
                filteredList.add(group);
            }
        }
        workFileAdapter.setList(filteredList);
    }

    private void showSortDialog() {
        if (sortDialog == null) {
            // The dialog is built once; later opens reuse it and only select the option for the
            // current sort type again.
            sortDialog = DialogUtils.showListDialogAuto(context,
                    getString(R.string.choose_sort_label), sortOptions, sortType == 4 ? 0 : sortType + 1,
                    (position, option) -> onSortSelected(position, option));
        } else {
            sortDialog.setSelectOption(sortType == 4 ? 0 : sortType + 1);
            sortDialog.show();
        }
    }

    @Override
    public void initData() {
        sortOptions = new ArrayList<>();
        sortOptions.add(getString(R.string.sort_by_time_desc_label));
        sortOptions.add(getString(R.string.sort_by_category_label));
        sortOptions.add(getString(R.string.sort_by_device_label));
        sortOptions.add(getString(R.string.sort_by_product_label));
        sortType = UserSession.isAssembly() ? UserUtils.getWorkFileSortTypeForAssy() :
                UserUtils.getWorkFileSortTypeForCnc();
        // A stored value that is negative, or not below the option count, falls back to 4. For
        // example, -1 becomes 4 and the first label is shown.
        if (sortType < 0 || sortType >= sortOptions.size()) {
            sortType = 4;
        }
        sortText.setText(sortOptions.get(sortType == 4 ? 0 : sortType + 1));

        workFileAdapter = new CNCWorkFileAdapter(null);
        View view = ViewFactory.createEmptyDataView(context, recyclerView);
        workFileAdapter.setEmptyView(view);
        recyclerView.setAdapter(workFileAdapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));

        sortLayout.setOnClickListener(v -> onSortClick(v));

        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
                // Both branches pass the lowercased text, so an empty field shows every group.
                String textString = text.toString().toLowerCase();
                if (!TextUtils.isEmpty(textString)) {
                    filterWorkFiles(textString);
                } else {
                    filterWorkFiles("");
                }
            }
        });

        workFileAdapter.setOnWorkFileClickListener(item -> onFileClick(item));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        searchEdit = rootView.findViewById(R.id.et_search);
        sortLayout = rootView.findViewById(R.id.ll_sort);
        sortText = rootView.findViewById(R.id.tv_sort);
        recyclerView = rootView.findViewById(R.id.rv);
        refreshLayout = rootView.findViewById(R.id.refresh);
        // Load-more is off because each request returns the whole list.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_work_file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the detail screen, which returns RESULT_OK after an edit or a delete.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadWorkFiles();
        }
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        loadWorkFiles();
    }
}
