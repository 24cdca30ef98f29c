/*
 * Shows the organization's roles as a tappable list where each tap toggles a role's chosen flag,
 * and roles passed in as "chosenData" are preselected by pid. The first lazy load uses request
 * strategy 2 and may be answered from the "getOrganizeList" cache, while pull-to-refresh uses
 * strategy 0. Before each reload replaces the list, the current choices are copied into
 * chosenRoles so they are reapplied to the new data. The host reads the final choice through
 * getChosenRoles.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.adapter.ChooseRoleAdapter;
import com.belnoria.xiaozhuge.module.orgmanage.model.GetOrganizeListResult;
import com.belnoria.xiaozhuge.module.orgmanage.model.RoleEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.Serializable;
import java.util.List;

public class ChooseRoleFragment extends GF_BaseFragment {

    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private ChooseRoleAdapter adapter;
    /**
     * Roles to preselect. This is first the argument list, and later the adapter's choices taken
     * before each reload.
     */
    private List<RoleEntity> chosenRoles;

    public static ChooseRoleFragment newInstance(List<RoleEntity> chosenRoles) {
        Bundle args = new Bundle();
        // The cast requires the list passed in to be Serializable.
        args.putSerializable("chosenData", (Serializable) chosenRoles);
        ChooseRoleFragment fragment = new ChooseRoleFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_choose_role;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            chosenRoles = (List<RoleEntity>) getArguments().getSerializable("chosenData");
        }

        // The adapter starts with no data and is filled by applyRoles.
        adapter = new ChooseRoleAdapter(null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        adapter.setOnItemClickListener((adapter, view, position) -> onRoleClick(adapter, view, position));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = (GSmartRefreshLayout) findView(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Passing true lets the first load use request strategy 2; onRefresh passes false, which
        // gives strategy 0.
        loadRoles(true);
    }

    private void onRoleClick(BaseQuickAdapter adapter, View view, int position) {
        RoleEntity role = this.adapter.getData().get(position);
        role.setChosen(!role.isChosen());
        this.adapter.notifyItemChanged(position);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadRoles(false);
    }

    private void loadRoles(boolean loadFromCache) {
        String key = UserUtils.getKey();
        Requester.request(Api.getApi1().getOrganizeList(key, "0"))
                .generateCacheKey("getOrganizeList", "0")
                .requestStrategy(loadFromCache ? 2 : 0)
                .subscribe(new ResponseObserver<GetOrganizeListResult>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable GetOrganizeListResult result) {
                        super.dispose(code, result);

                        // Codes below 1 leave the current list unchanged; super.dispose still runs
                        // first.
                        if (code < 1) {
                            return;
                        }

                        // A null result, company or organize gives a null role list, which clears
                        // the adapter.
                        List<RoleEntity> roleList = result == null || result.getCompany() == null
                                || result.getCompany().getOrganize() == null ?
                                null : result.getCompany().getOrganize().getRole();
                        applyRoles(roleList);

                    }
                }.setLoadingView(refreshLayout));
    }

    private void applyRoles(List<RoleEntity> roleList) {
        // The current toggles are kept before the list is replaced. This is skipped while the
        // adapter is empty, so the roles from the arguments survive the first load.
        if (!adapter.getData().isEmpty()) {
            chosenRoles = adapter.getChosenRoles();
        }
        if (roleList == null || roleList.size() == 0) {
            adapter.setList(null);
            return;
        }

        markChosenRoles(roleList);
        adapter.setList(roleList);
    }

    private void markChosenRoles(List<RoleEntity> roleList) {
        if (roleList == null || roleList.size() == 0) {
            return;
        }

        if (chosenRoles == null || chosenRoles.size() == 0) {
            return;
        }

        // Each role is checked against every preselected role by pid, and the loop stops at the
        // first match.
        for (RoleEntity person : roleList) {
            for (RoleEntity chosenPerson : chosenRoles) {
                if (StringUtils.equalsWithEmptyResult(person.getPid(), chosenPerson.getPid(), false)) {
                    person.setChosen(true);
                    break;
                }
            }
        }
    }

    @Nullable
    public List<RoleEntity> getChosenRoles() {
        // If no roles have loaded yet, the preselected roles are returned unchanged. The method
        // returns null only when the adapter was never created.
        if (adapter != null && adapter.getData().isEmpty() && chosenRoles != null) {
            return chosenRoles;
        }
        return adapter == null ? null : adapter.getChosenRoles();
    }
}
