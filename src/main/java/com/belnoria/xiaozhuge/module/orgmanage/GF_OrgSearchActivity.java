/*
 * Searches the organization for a typed keyword and lists the matching people, branches and roles
 * in one list, each group led by a title row. The code needs initView before initData, which
 * attaches the adapter to the bound RecyclerView, and initData before initEvent, which puts
 * listeners on that adapter. The keyboard's search action calls searchOrg, and its response
 * handler rebuilds the adapter's list. Tapping a row opens a screen chosen by the row's type,
 * while the adapter's own listener sends role rows to GF_AppLimitActivity.
 */
package com.belnoria.xiaozhuge.module.orgmanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.CutLineEntity;
import com.belnoria.xiaozhuge.data.api.model.OrgSearchResult;
import com.belnoria.xiaozhuge.data.api.model.OrganizeLevel;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.orgmanage.adapter.OrgSearchAdapter;
import com.belnoria.xiaozhuge.module.orgmanage.model.BranchEntity;
import com.belnoria.xiaozhuge.module.orgmanage.model.RoleEntity;
import com.belnoria.xiaozhuge.module.orgmanage.model.SimplePersonInfo;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_OrgSearchActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    private EditText searchEdit;
    private RecyclerView recyclerView;
    private OrgSearchAdapter adapter;
    /**
     * Read from the intent in initData and used only as the first level of the path passed on when
     * a branch row is tapped; null if the extra is absent.
     */
    private String companyId;
    private String companyName;

    /**
     * The index must point at a RoleEntity row in the adapter's data, since the row is cast
     * without a check; its pid is passed on with pType "0".
     */
    private void openAppLimit(int index) {
        MultiItemEntity entity = adapter.getData().get(index);
        Intent intent = new Intent(this, GF_AppLimitActivity.class);
        intent.putExtra("pid", ((RoleEntity) entity).getPid());
        intent.putExtra("pType", "0");
        startActWithIntent(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_org_search;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        companyId = intent.getStringExtra("selected_company_id");
        companyName = intent.getStringExtra("selected_company_name");
        // Starts with no rows, so the empty view set next shows until a search fills the list.
        adapter = new OrgSearchAdapter(null);
        adapter.setEmptyView(ViewFactory.createNoDataTextView(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // Two separate click channels: the adapter's custom listener leads to openAppLimit, while
        // the whole-row click is routed by type in onResultItemClick.
        adapter.setListener(this::openAppLimit);
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        searchEdit.setOnEditorActionListener(this::onSearchAction);
        adapter.setOnItemClickListener(this::onResultItemClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        searchEdit = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Only the search IME action starts a request. Every action returns true, so the editor event
     * is always consumed.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            Editable editable = searchEdit.getText();
            // Trimming means input of only spaces counts as empty and shows the prompt toast
            // instead of searching.
            String keyword = (editable == null) ? null : editable.toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                searchOrg(keyword);
            } else {
                ToastUtils.showNormalToast(getString(R.string.please_input_search_text));
            }
            return true;
        }
        return true;
    }

    private void onResultItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's data, which holds title rows as well; those match
        // none of the three types below, so tapping them does nothing.
        MultiItemEntity item = this.adapter.getData().get(position);
        if (item instanceof SimplePersonInfo) {
            //人员
            Intent intent = new Intent(context, GF_PersonDetailActivity.class);
            intent.putExtra("pid", ((SimplePersonInfo) item).getPid());
            startActWithIntent(intent);
        } else if (item instanceof BranchEntity) {
            //部门
            Intent intent = new Intent(context, GF_DeptPersonListActivity.class);
            // Builds a two-level path, the company first and then the tapped branch, passed under
            // the OrganizeLevel class name. For company C1 and branch B7 the list is [C1, B7].
            ArrayList<OrganizeLevel> list = new ArrayList<>();
            OrganizeLevel co = new OrganizeLevel();
            co.setPid(companyId);
            co.setName(companyName);
            list.add(co);
            OrganizeLevel branch = new OrganizeLevel();
            branch.setPid(((BranchEntity) item).getPid());
            branch.setName(((BranchEntity) item).getName());
            list.add(branch);
            intent.putParcelableArrayListExtra(OrganizeLevel.class.getName(), list);
            startActWithIntent(intent);
        } else if (item instanceof RoleEntity) {
            //角色
            Intent intent = new Intent(context, GF_RolePersonListActivity.class);
            RoleEntity roleEntity = (RoleEntity) item;
            intent.putExtra("pid", roleEntity.getPid());
            intent.putExtra("title", roleEntity.getName());
            startActWithIntent(intent);
        }
    }

    private void searchOrg(String keyword) {
        // Sends the user key and the trimmed keyword; a loading view shows while waiting, and the
        // failure message string is handed to the observer.
        Api.getApi1()
                .searchOrgManage(UserUtils.getKey(), keyword)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<OrgSearchResult>(this, getString(R.string.search_filed)) {

                    @Override
                    public void dispose(int code, @Nullable Response<OrgSearchResult> response) {
                        super.dispose(code, response);
                        // A code below 1 returns early and leaves the current list as it was.
                        if (code < 1) {
                            return;
                        }

                        if (response != null && response.getData() != null) {
                            OrgSearchResult data = response.getData();
                            // Groups are added in a fixed order: persons, branches, then roles. A
                            // null or empty group is skipped together with its title. For example,
                            // 2 persons, no branches and 1 role give 5 rows: title, person,
                            // person, title, role.
                            List<MultiItemEntity> list = new ArrayList<>();

                            List<SimplePersonInfo> persons = data.getPersons();
                            if (persons != null && persons.size() > 0) {
                                CutLineEntity cutLineEntity = new CutLineEntity();
                                cutLineEntity.setTitle(getString(R.string.person_label));
                                list.add(cutLineEntity);
                                list.addAll(persons);
                            }

                            List<BranchEntity> branches = data.getBranches();
                            if (branches != null && branches.size() > 0) {
                                CutLineEntity cutLineEntity = new CutLineEntity();
                                cutLineEntity.setTitle(getString(R.string.branch_label));
                                list.add(cutLineEntity);
                                list.addAll(branches);
                            }

                            List<RoleEntity> roles = data.getRoles();
                            if (roles != null && roles.size() > 0) {
                                CutLineEntity cutLineEntity = new CutLineEntity();
                                cutLineEntity.setTitle(getString(R.string.role_label));
                                list.add(cutLineEntity);
                                list.addAll(roles);
                            }

                            adapter.setList(list);

                            // The list is empty only when all three groups were empty; the adapter
                            // has already been given it, so the empty view shows along with this
                            // toast.
                            if (list.size() == 0) {
                                ToastUtils.showNormalToast(getString(R.string.search_empty_text));
                            }

                        } else {
                            // A missing response or missing data clears the list, without a toast.
                            adapter.setList(null);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }
}
