/*
 * Shows a company's staff, roles and departments on three pager tabs, either to manage them or,
 * when a choose mode is passed in, to pick roles or departments and return them to the caller.
 * initData reads the intent extras, builds the three fragments and loads data for the starting
 * tab. loadData fetches either a person list, turned into a section index, or the organize tree
 * that the role and department tabs share. showPeople and showOrganize push results into the
 * fragments by list index. The title-right button runs onAddAction for the current tab, gated by
 * permission flags that initViews fills in asynchronously; roles and departments added here are
 * appended to the loaded company's lists in memory.
 */
package com.belnoria.xiaozhuge.module.orgmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.indexbar.IndexBarUtils;
import com.belnoria.indexbar.SectionIndexer;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.EventBusUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.AddSubSectionResult;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.orgmanage.model.BranchEntity;
import com.belnoria.xiaozhuge.module.orgmanage.model.GetOrganizeListResult;
import com.belnoria.xiaozhuge.module.orgmanage.model.RoleEntity;
import com.belnoria.xiaozhuge.module.orgmanage.model.SimplePersonInfo;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.NoScrollViewPager;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import event.UserChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.RxSchedulers;

/**
 * 描述: 组织管理界面
 */
public class GF_OrgManageActivity extends BaseOrientationActivity {

    /**
     * 组织搜索界面参数：选中的公司id和公司名字
     */
    public static final String SELECTED_COMPANY_ID = "selected_company_id";
    public static final String SELECTED_COMPANY_NAME = "selected_company_name";
    /**
     * 添加部门请求码
     */
    private static final int REQUEST_CODE_ADD_DEPARTMENT = 3;
    /**
     * 添加人员请求码
     */
    private static final int REQUEST_CODE_ADD_STAFF = 34;

    private TitleBar mTitleBar;
    private Indicator mIndicator;
    private RelativeLayout mRlSearch;
    /**
     * The current page decides everything tab-specific: 0 is people, 1 is roles and 2 is
     * departments, and loadData, onAddAction and the page listener all branch on this index.
     */
    private NoScrollViewPager mViewPager;
    private SmartRefreshLayout mRefreshLayout;

    /**
     * Filled once in initData in the fixed order user, role, department; every
     * mFragments.get(index) call and the casts in onAddAction depend on that order.
     */
    private List<GF_BaseFragment> mFragments;

    // 该公司下的人员列表是否已加载
    private boolean mPeopleLoaded;
    // 该公司是否有组织架构
    private boolean mHasOrganize;
    // 获取到的公司信息，带有组织架构信息
    private GetOrganizeListResult.Company mCompany;
    public Callback mCallback;
    /**
     * 是否可添加人员
     */
    private boolean mCanAddPerson = false;
    /**
     * 是否可添加角色和部门
     */
    private boolean mCanAddDepartment = false;
    /**
     * 是否多选
     */
    private boolean mIsMultiChoose;
    /**
     * 选择模式：
     * -1：不是选择模式，
     * 0：选择用户
     * 1：选择部门
     * 2：选择角色
     */
    private int mChooseMode;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_org_manage;
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mIndicator = (Indicator) findViewById(R.id.indicator);
        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        EditText mEtSearch = (EditText) findViewById(R.id.et_search);
        // The field is disabled so it takes no input here; searching happens on the screen that a
        // tap on mRlSearch opens.
        mEtSearch.setEnabled(false);
        mViewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        // Only pull-to-refresh is used, which calls loadData(false); there is no paging of the
        // lists.
        mRefreshLayout.setEnableLoadMore(false);
    }

    /**
     * 初始化Data
     */
    @Override
    public void initData() {
        // The title extra is optional; when it is missing or empty, the layout's own title stays.
        String barTitle = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(barTitle)) {
            mTitleBar.getTvTitle().setText(barTitle);
        }

        // A missing chooseMode extra gives -1, which is manage mode; any other value hides the tab
        // indicator and honours isMultiChoose.
        mChooseMode = getIntent().getIntExtra("chooseMode", -1);
        if (mChooseMode != -1) {
            // 选择模式
            mIndicator.setVisibility(View.GONE);
            mIsMultiChoose = getIntent().getBooleanExtra("isMultiChoose", false);
        } else {
            // 非选择模式
            mIndicator.setVisibility(View.VISIBLE);
            mIsMultiChoose = false;
        }
        // In multi-choose mode the right icon is swapped for a text button, and the same click in
        // onAddAction returns the chosen items instead of adding.
        if (mChooseMode != -1 && mIsMultiChoose) {
            mTitleBar.getIvRight().setVisibility(View.GONE);
            mTitleBar.getTvRight().setVisibility(View.VISIBLE);
        } else {
            mTitleBar.getIvRight().setVisibility(View.VISIBLE);
            mTitleBar.getTvRight().setVisibility(View.GONE);
        }

        // The tab titles come from this array and are paired with the fragments by position, so
        // the array order must match the fragment order below.
        String[] manageOrgNames = getResources().getStringArray(R.array.manage_org_names);

        mFragments = new ArrayList<>();
        // Each fragment is told whether its own kind is being chosen: users for mode 0, roles for
        // mode 2 and departments for mode 1. The user fragment gets no multi-choose flag.
        mFragments.add(GF_UserManageFragment.newInstance(mChooseMode == 0));
        mFragments.add(GF_RoleManageFragment.newInstance(mChooseMode == 2, mIsMultiChoose));
        mFragments.add(GF_DeptManageFragment.newInstance(mChooseMode == 1, mIsMultiChoose));

        // With three pages, a limit of 3 keeps every fragment alive, so updateData can reach a tab
        // that is not on screen.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), mFragments,
                Arrays.asList(manageOrgNames)));
        mIndicator.setViewPager(mViewPager);
        // The starting page follows the mode, for example mode 1 opens page 2, so the loadData
        // call below sees current item 2 and requests the organize tree rather than the people
        // list.
        if (mChooseMode == 2) {
            mViewPager.setCurrentItem(1);
        } else if (mChooseMode == 1) {
            mViewPager.setCurrentItem(2);
        }

        loadData(true);
    }

    @Override
    public void initEvent() {
        mRefreshLayout.setOnRefreshListener(this::onRefresh);

        mTitleBar.getLlLeft().setOnClickListener(this::onBackClick);

        mRlSearch.setOnClickListener(this::onSearchClick);
        // Loads lazily on a tab switch. Page 0 reloads until a people list has arrived. Pages 1
        // and 2 reload until a non-empty organize has been seen, so a company with no roles and no
        // branches is requested again on every switch. Pages 0 and 1 also set the add icon's
        // enabled state from their permission flag.
        mViewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    ButtonPermissionUtils.setImageViewEnable(mTitleBar.getIvRight(), mCanAddPerson);
                    if (!mPeopleLoaded) {
                        loadData(true);
                    }
                } else if (position == 1) {
                    ButtonPermissionUtils.setImageViewEnable(mTitleBar.getIvRight(), mCanAddDepartment);
                    if (!mHasOrganize) {
                        loadData(true);
                    }
                } else {
                    if (!mHasOrganize) {
                        loadData(true);
                    }
                }
            }
        });
        mTitleBar.getLlRight().setOnClickListener(this::onTitleRightClick);
        // Registration here is paired with the unregister in onDestroy; onUpdateUserListEvent is
        // the subscriber it enables.
        EventBusUtils.registerSafely(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregisterSafely(this);
    }

    /**
     * Pull-to-refresh uses request strategy 0, while the first load and lazy tab loads use
     * strategy 2.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadData(false);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onSearchClick(View v) {
        Intent intent = new Intent(context, GF_OrgSearchActivity.class);
        // Before the organize tree has loaded, mCompany is null and the search screen gets empty
        // strings for the id and name.
        intent.putExtra(SELECTED_COMPANY_ID, mCompany == null ? "" : mCompany.getPid());
        intent.putExtra(SELECTED_COMPANY_NAME, mCompany == null ? "" : mCompany.getName());

        startActWithIntent(intent);
    }

    /**
     * Acts on the current tab. In multi-choose mode it returns the chosen items; otherwise it
     * checks the matching permission flag and then opens an add screen or dialog.
     */
    private void onAddAction() {
        int currentItem = mViewPager.getCurrentItem();
        if (currentItem == 0) {
            // 人员管理
            if (mIsMultiChoose) {
                // On the people tab in multi-choose mode the screen closes without calling
                // setResult.
                closeAct();
            } else {
                // Returns early when the helper reports that the add-person permission is missing.
                if (ButtonPermissionUtils.showNoPermissionHint(mCanAddPerson)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, GF_AddStaffActivity.class);
                startActWithIntentForResult(intent, REQUEST_CODE_ADD_STAFF);
            }
        } else if (currentItem == 1) {
            // 角色管理
            if (mIsMultiChoose) {
                // The cast depends on index 1 holding the role fragment, and the chosen list must
                // really be an ArrayList or the cast on the next lines throws ClassCastException.
                List<RoleEntity> chosenRoles = ((GF_RoleManageFragment) mFragments.get(1)).getChosenRoles();

                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("returnDataList", (ArrayList<? extends Parcelable>) chosenRoles);
                setResult(Activity.RESULT_OK, intent);
                closeAct();
            } else {
                if (ButtonPermissionUtils.showNoPermissionHint(mCanAddDepartment)) {
                    return;
                }
                // An empty name is rejected with the hint as a toast, and only a non-empty name
                // reaches addRole.
                DialogUtils.showOneLineEditDialog(context, getString(R.string.add_role), getString(R.string.add_role_hint),
                        new SimpleEditDialogClickListener() {
                            @Override
                            public void onRightClick(final String content) {
                                super.onRightClick(content);
                                if (TextUtils.isEmpty(content)) {
                                    ToastUtils.showNormalToast(getString(R.string.add_role_hint));
                                    return;
                                }
                                addRole(content);
                            }
                        });
            }

        } else if (currentItem == 2) {
            // 部门管理
            if (mIsMultiChoose) {
                List<BranchEntity> chosenEntities = ((GF_DeptManageFragment) mFragments.get(2)).getChosenEntities();

                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("returnDataList", (ArrayList<? extends Parcelable>) chosenEntities);
                setResult(Activity.RESULT_OK, intent);
                closeAct();
            } else {
                if (ButtonPermissionUtils.showNoPermissionHint(mCanAddDepartment)) {
                    return;
                }
                Intent intent = new Intent(this, GF_AddDepartmentActivity.class);
                // The parent is the company itself, or null when the tree has not loaded; the new
                // department comes back through onActivityResult under
                // REQUEST_CODE_ADD_DEPARTMENT.
                intent.putExtra("parentId", mCompany == null ? null : mCompany.getPid());
                intent.putExtra("parentName", mCompany == null ? null : mCompany.getName());
                startActWithIntentForResult(intent, REQUEST_CODE_ADD_DEPARTMENT);
            }
        }
    }

    /**
     * 添加角色
     */
    private void addRole(final String roleName) {
        // Posts the new role under the company pid with the type "role". On success it builds a
        // RoleEntity from the returned pid and section id plus the typed name, appends it to the
        // company's role list and pushes that list to the role tab.
        Api.getApi1().addSubSection(UserUtils.getKey(), mCompany == null ? null : mCompany.getPid(),
                roleName, "role")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<AddSubSectionResult>(this,
                        getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int resultCode, @Nullable AddSubSectionResult result) {
                        super.dispose(resultCode, result);
                        // Result codes below 1 count as failures and leave the in-memory list
                        // unchanged.
                        if (resultCode < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.add_success));

                        RoleEntity entity = new RoleEntity();
                        // If the server returns no body, the entity is still added with only its
                        // name and type set.
                        if (result != null) {
                            entity.setPid(result.getPid());
                            entity.setSectionId(result.getSectionId());
                        }
                        entity.setName(roleName);
                        entity.setSectionType("section");
                        // The role list of the loaded company is changed in place. Without a loaded
                        // company or organize, the organisation is reloaded instead.
                        if (mCompany == null || mCompany.getOrganize() == null) {
                            loadData(false);
                            return;
                        }
                        // The entity is appended to the list object held by mCompany, so a later
                        // showOrganize replaces it with fresh server data.
                        List<RoleEntity> data = mCompany
                                .getOrganize()
                                .getRole();
                        if (data == null) {
                            data = new ArrayList<>();
                            mCompany.getOrganize().setRole(data);
                        }
                        data.add(entity);
                        mFragments.get(1).updateData(data);
                    }
                }.setLoadingView(getString(R.string.saving)));
    }

    private void onTitleRightClick(View v) {
        onAddAction();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The add icon starts disabled, and both permission flags start false, until the
        // asynchronous check below grants them. If no function data exists, every add action shows
        // the no-permission hint. mTitleBar must already be set by initView when this runs.
        ButtonPermissionUtils.setImageViewEnable(mTitleBar.getIvRight(), false);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }
        final String addPerson = functions.getOrganization().getAddPerson();
        String changeRole = functions.getOrganization().getChangeRole();
        String addRole = functions.getOrganization().getAddRole();

        // Only the add-person grant enables the icon directly; mCanAddDepartment takes effect when
        // the page listener applies it on the role tab, and it gates the add actions on both the
        // role and department tabs.
        ButtonPermissionUtils.hasPermission(this, apiResults -> {
            // 添加人员
            if (ButtonPermissionUtils.hasPermissionInResult(addPerson, apiResults)) {
                mCanAddPerson = true;
                ButtonPermissionUtils.setImageViewEnable(mTitleBar.getIvRight(), true);
            }

            // 角色
            ButtonPermissionUtils.hasPermissionInResult(changeRole, apiResults);

            // 添加角色和部门
            if (ButtonPermissionUtils.hasPermissionInResult(addRole, apiResults)) {
                mCanAddDepartment = true;
            }
        }, addPerson, changeRole, addRole);
    }

    /**
     * 请求数据
     *
     * @param isAlarm true 时使用请求策略 2，false 时使用请求策略 0
     */
    private void loadData(final boolean isAlarm) {
        // Page 0 requests the full people list. Pages 1 and 2 both request the one organize tree.
        // Each request uses its own cache key with an expiry of 5 * 60 * 1000 = 300000 ms, and
        // isAlarm picks strategy 2 when true and 0 when false.
        int currentItem = mViewPager.getCurrentItem();
        if (currentItem == 0) {
            // 请求全部人员并转换为索引列表
            Requester.request(Api.getApi1().getAllPeoples(UserUtils.getKey(), "1"))
                    .generateCacheKey("getAllPeoplesList", "1")
                    .requestStrategy(isAlarm ? 2 : 0)
                    .expires(5 * 60 * 1000)
                    .netMap(GF_OrgManageActivity::toIndexedResponse)
                    .subscribe(new ResponseObserver<SectionIndexer<SimplePersonInfo>>(this,
                            getString(R.string.response_error)) {

                        @Override
                        public void dispose(int resultCode, @Nullable SectionIndexer<SimplePersonInfo> result) {
                            super.dispose(resultCode, result);
                            if (resultCode < 1) {
                                return;
                            }
                            showPeople(result);
                        }
                    }.setLoadingView(mRefreshLayout));
        } else {
            // 请求组织架构
            Requester.request(Api.getApi1().getOrganizeList(UserUtils.getKey(), "1"))
                    .generateCacheKey("getOrganizeList", "1")
                    .requestStrategy(isAlarm ? 2 : 0)
                    .expires(5 * 60 * 1000)
                    .map(response -> markChosen(response))
                    .subscribe(new ResponseObserver<GetOrganizeListResult>(this,
                            getString(R.string.response_error)) {
                        @Override
                        public void dispose(int resultCode, @Nullable GetOrganizeListResult result) {
                            super.dispose(resultCode, result);
                            if (resultCode < 1) {
                                return;
                            }
                            showOrganize(result);
                        }
                    }.setLoadingView(mRefreshLayout));
        }
    }

    private void showPeople(SectionIndexer<SimplePersonInfo> sectionIndexer) {
        // With no result, the people fragment gets an array holding one null, and mPeopleLoaded
        // stays false so the next visit to tab 0 loads again.
        if (sectionIndexer == null) {
            // 清空列表回调
            mFragments.get(0).updateData(new Object[]{null});
            return;
        }
        mPeopleLoaded = true;
        mFragments.get(0).updateData(sectionIndexer);
    }

    private void showOrganize(GetOrganizeListResult result) {
        // Without a company, mCompany is cleared and both organize tabs are updated with no
        // arguments.
        if (result == null || result.getCompany() == null) {
            mCompany = null;
            mFragments.get(1).updateData();
            mFragments.get(2).updateData();
            return;
        }
        // 先获取公司数据
        mCompany = result.getCompany();
        // By operator precedence this reads: organize is null, or the roles are empty and the
        // branches are empty. For example, an empty role list with a null branch list takes this
        // path: the department tab gets only the company, the role tab is cleared, and
        // mHasOrganize stays false.
        if (result.getCompany().getOrganize() == null
                || (result.getCompany().getOrganize().getRole() == null
                || result.getCompany().getOrganize().getRole().size() == 0)
                && (result.getCompany().getOrganize().getBranch() == null
                || result.getCompany().getOrganize().getBranch().size() == 0)) {
            mFragments.get(2).updateData(mCompany);
            mFragments.get(1).updateData();
            return;
        }
        // 该公司下的组织架构存在
        mHasOrganize = true;
        // At least one of the two lists is non-empty here, so the department tab gets the company
        // with its branch list, which may be null or empty, and the role tab gets the role list.
        GF_BaseFragment fragment = mFragments.get(2);
        fragment.updateData(mCompany, mCompany.getOrganize().getBranch());
        mFragments.get(1).updateData(mCompany.getOrganize().getRole());
    }

    /**
     * 设置下拉刷新可用
     */
    public void setRefreshEnabled(boolean isEnabled) {
        // Guards a call that comes before initView has assigned the layout.
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.setEnabled(isEnabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored, so data is read only for OK results and is then
        // assumed non-null.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_ADD_DEPARTMENT: {
                // The add screen echoes back the parent id, and it becomes the new branch's
                // section id, tying the branch to the company it was added under.
                final String parentId = data.getStringExtra("parentId");
                final String newDepartmentId = data.getStringExtra("newDepartmentId");
                final String newDepartmentName = data.getStringExtra("newDepartmentName");

                // 更新内存中已有的数据
                BranchEntity branchEntity = new BranchEntity();
                branchEntity.setPid(newDepartmentId);
                branchEntity.setName(newDepartmentName);
                branchEntity.setSectionId(parentId);
                branchEntity.setSectionType("section");

                // Like addRole, this reloads when mCompany or its organize is not loaded.
                if (mCompany == null || mCompany.getOrganize() == null) {
                    loadData(false);
                    break;
                }
                List<BranchEntity> data1 = mCompany
                        .getOrganize()
                        .getBranch();
                if (data1 == null) {
                    data1 = new ArrayList<>();
                    mCompany.getOrganize().setBranch(data1);
                }
                // The branch goes into the company's own list, which is created and attached if it
                // was null, and the whole list is sent to the department tab.
                data1.add(branchEntity);
                mFragments.get(2).updateData(mCompany, data1);
                break;
            }
            case REQUEST_CODE_ADD_STAFF: {
                // 刷新当前列表
                loadData(false);
                break;
            }
            default:
                break;
        }
    }

    /*
     * 设置回调
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {

    }

    /**
     * Runs on the main thread because loadData reads the pager and the observers update views; it
     * reloads the current tab with strategy 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserListEvent(UserChangedEvent event) {
        loadData(false);
    }

    /**
     * Works on a copy of the response. Only when the code is "1" and the data is a non-empty list
     * is the copy's data replaced by a section indexer; otherwise the copy passes through with its
     * data unchanged.
     */
    private static Response toIndexedResponse(Response response) throws Throwable {
        Response data = response.copy();
        if ("1".equals(response.getCode())) {
            if (response.getData() != null && ((List) response.getData()).size() != 0) {
                data.setData(IndexBarUtils.toSectionIndexer((List) response.getData(), false,
                        true));
            }
        }
        return data;
    }

    /**
     * Runs only in multi-choose mode. It walks from data to company to organize and returns the
     * response untouched at the first null. For the mode being chosen, it flags every entry whose
     * pid matches an entry in the caller's chosenDataList extra. Entries are changed in place and
     * the same response object is returned.
     */
    private Response markChosen(Response response) throws Throwable {
        if (!mIsMultiChoose) {
            return response;
        }
        GetOrganizeListResult data = (GetOrganizeListResult) response.getData();
        if (data == null) {
            return response;
        }
        GetOrganizeListResult.Company company = data.getCompany();
        if (company == null) {
            return response;
        }

        GetOrganizeListResult.Organize organize = company.getOrganize();
        if (organize == null) {
            return response;
        }

        // 角色
        if (mChooseMode == 2) {
            List<RoleEntity> roleEntities = organize.getRole();
            if (roleEntities != null && roleEntities.size() > 0) {
                // 设置为已选择
                List<RoleEntity> chosenDataList = getIntent().getParcelableArrayListExtra("chosenDataList");
                if (chosenDataList != null && chosenDataList.size() > 0) {
                    for (RoleEntity roleEntity : roleEntities) {
                        for (RoleEntity chosenEntity : chosenDataList) {
                            // Each role is compared with every chosen entry, stopping at the first
                            // match, so the cost is the role count times the chosen count.
                            if (StringUtils.equalsWithEmptyResult(roleEntity.getPid(), chosenEntity.getPid(), false)) {
                                roleEntity.setChosen(true);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // 部门
        if (mChooseMode == 1) {
            List<BranchEntity> branchEntities = organize.getBranch();
            if (branchEntities != null && branchEntities.size() > 0) {
                // 设置为已选择
                List<BranchEntity> chosenDataList = getIntent().getParcelableArrayListExtra("chosenDataList");
                if (chosenDataList != null && chosenDataList.size() > 0) {
                    for (BranchEntity branchEntity : branchEntities) {
                        for (BranchEntity chosenEntity : chosenDataList) {
                            // Departments are matched by pid in the same way as roles, stopping at
                            // the first match.
                            if (StringUtils.equalsWithEmptyResult(branchEntity.getPid(), chosenEntity.getPid(), false)) {
                                branchEntity.setChosen(true);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return response;
    }
}
