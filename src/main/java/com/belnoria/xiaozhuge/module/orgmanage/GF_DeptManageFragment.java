/*
 * Shows a company's department list and either opens a department's member list or lets the user
 * pick departments. Data comes in through setParams as a company and its branches. initView binds
 * the views, and initData reads the choose flags from the arguments, builds the adapter and fills
 * it. initEvent and refreshList use that adapter, so they need initData to have run first. Picks
 * made in multi-choose mode stay on the entities until getChosenEntities collects them.
 */
package com.belnoria.xiaozhuge.module.orgmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.OrganizeLevel;
import com.belnoria.xiaozhuge.module.orgmanage.model.BranchEntity;
import com.belnoria.xiaozhuge.module.orgmanage.model.GetOrganizeListResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.permit.adapter.BranchAdapter;

/**
 * 组织架构
 */
public class GF_DeptManageFragment extends GF_BaseFragment {
    private LinearLayout noDataView;
    private RecyclerView recyclerView;
    private BranchAdapter adapter;
    private List<BranchEntity> branches;
    private GetOrganizeListResult.Company company;
    private boolean chooseMode = false;
    private boolean multiChoose = false;

    /**
     * pos indexes the adapter's current data. Without an activity there is nothing to start or
     * return a result to, so the click is ignored.
     */
    private void onDeptItemClick(View view, int pos) {
        BaseOrientationActivity activity = getBaseActivity();
        if (activity == null) {
            return;
        }
        BranchEntity branch = adapter.getData().get(pos);
        if (chooseMode) {
            // Multi-choose toggles the flag in place and redraws only that row; nothing is
            // returned until a caller reads getChosenEntities.
            if (multiChoose) {
                branch.setChosen(!branch.isChosen());
                adapter.notifyItemChanged(pos);
            } else {
                // Single-choose finishes the host activity at once, passing the clicked
                // department's pid and name as its result.
                Intent intent = new Intent();
                intent.putExtra("departmentId", branch.getPid());
                intent.putExtra("departmentName", branch.getName());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.closeAct();
            }
        } else {
            Intent intent = new Intent(activity, GF_DeptPersonListActivity.class);
            ArrayList<OrganizeLevel> modelLevels = new ArrayList<>();

            // Builds a two-level path, company then the clicked department. If setParams never
            // supplied a company, the first level gets empty pid and name.
            OrganizeLevel level = new OrganizeLevel();
            level.setPid(company == null ? "" : company.getPid());
            level.setName(company == null ? "" : company.getName());
            modelLevels.add(level);

            OrganizeLevel level2 = new OrganizeLevel();
            level2.setPid(branch.getPid());
            level2.setName(branch.getName());
            modelLevels.add(level2);

            intent.putParcelableArrayListExtra(OrganizeLevel.class.getName(), modelLevels);
            startActWithIntent(intent);
        }
    }

    /**
     * The flags travel in the arguments so they outlast fragment re-creation. initData reads them
     * back, so the keys must match there.
     */
    public static GF_DeptManageFragment newInstance(boolean chooseMode, boolean multiChoose) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isChooseMode", chooseMode);
        bundle.putBoolean("isMultiChoose", multiChoose);
        GF_DeptManageFragment fragment = new GF_DeptManageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * args[0]: the company, args[1]: its branch list
     */
    @Override
    public void setParams(Object... args) {
        if (args == null) {
            return;
        }
        // Both fields are cleared first so a shorter call drops stale values. For example,
        // setParams(company) leaves branches null, and refreshList then shows the empty view. The
        // casts are unchecked, so a wrong type throws ClassCastException.
        company = null;
        branches = null;
        if (args.length > 0) {
            company = (GetOrganizeListResult.Company) args[0];
        }
        if (args.length > 1) {
            branches = (List<BranchEntity>) args[1];
        }
        super.setParams(args);
    }

    /**
     * A null list and an empty list are treated alike: the adapter is emptied and the no-data view
     * is shown.
     */
    public void refreshList() {
        if (branches == null || branches.size() == 0) {
            adapter.updateAll(null);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            adapter.updateAll(branches);
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when there is no adapter or no rows, but an empty list when rows exist and none
     * is chosen.
     */
    @Nullable
    public List<BranchEntity> getChosenEntities() {
        if (adapter == null) {
            return null;
        }
        List<BranchEntity> list = adapter.getData();
        if (list == null || list.size() == 0) {
            return null;
        }
        List<BranchEntity> chosenList = new ArrayList<>();
        for (BranchEntity e : list) {
            if (e.isChosen()) {
                chosenList.add(e);
            }
        }
        return chosenList;
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            chooseMode = arguments.getBoolean("isChooseMode");
            multiChoose = arguments.getBoolean("isMultiChoose");
        }
        // Starts from whatever branches setParams stored earlier, which may be null.
        adapter = new BranchAdapter(getContext(), branches);
        adapter.setChooseMode(chooseMode);
        adapter.setShowCheck(multiChoose);
        recyclerView.setAdapter(adapter);
        refreshList();
    }

    @Override
    public void initEvent() {
        adapter.setOnItemClickListener((view, position) ->
                GF_DeptManageFragment.this.onDeptItemClick(view, position));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        noDataView = rootView.findViewById(R.id.ll_no_data);
        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void onLazyLoad() {
        // Re-applies the stored branches, picking up a setParams call made after initData.
        refreshList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_dept_manage;
    }
}
