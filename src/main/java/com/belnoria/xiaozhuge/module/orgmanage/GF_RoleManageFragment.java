/*
 * Lists roles in a swipeable list that works in one of three modes set by arguments. In browse
 * mode a tap opens that role's member list, in single-choose mode a tap returns the role's id and
 * name to the host activity and closes it, and in multi-choose mode a tap toggles the role's
 * chosen flag for later reading through getChosenRoles. The roles are handed in through setParams
 * rather than fetched, and refreshRoles pushes them to the adapter. A swipe menu offers delete,
 * gated by a permission result that arrives asynchronously after afterViewCreated; a confirmed
 * delete calls the API and then removes the role from the shared list.
 */
package com.belnoria.xiaozhuge.module.orgmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.orgmanage.adapter.RoleListAdapter;
import com.belnoria.xiaozhuge.module.orgmanage.model.RoleEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

public class GF_RoleManageFragment extends GF_BaseFragment {

    private boolean chooseMode = false; // 是否是选择模式
    private boolean multiChoose = false; // 是否是多选模式

    private SwipeRecyclerView recyclerView;
    private RoleListAdapter adapter;
    private LinearLayout noDataLayout;

    /**
     * Set true only by onPermissionResult; until that result arrives, delete taps stop at the
     * no-permission check.
     */
    private boolean hasDeletePermission = false;
    private boolean hasSwitchPermission = false;

    /**
     * The list shared by the adapter, the swipe delete handler and the delete request. It may be
     * null, which refreshRoles shows as the empty state.
     */
    private List<RoleEntity> roles;

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_role_manage;
    }

    /**
     * The bundle keys written here must match the ones initData reads back.
     */
    public static GF_RoleManageFragment newInstance(boolean chooseMode, boolean multiChoose) {
        Bundle args = new Bundle();
        args.putBoolean("isChooseMode", chooseMode);
        args.putBoolean("isMultiChoose", multiChoose);
        GF_RoleManageFragment fragment = new GF_RoleManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setParams(Object... args) {
        // A null array leaves the current roles untouched, while an empty array clears them.
        // Otherwise the first argument is taken as the role list through an unchecked cast.
        if (args == null) {
            return;
        }
        roles = null;
        if (args.length > 0) {
            roles = (List<RoleEntity>) args[0];
        }
        super.setParams(args);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // Without function data no check is made, so both permission flags stay false.
        if (functions == null) {
            return;
        }
        String deleteRole = functions.getOrganization().getDeleteRole();
        String switchRole = functions.getOrganization().getSwitchPermission();
        // Both permission keys are captured so the async callback can look each one up in the
        // results.
        ButtonPermissionUtils.hasPermission(getContext(), data -> onPermissionResult(deleteRole, switchRole, data),
                deleteRole, switchRole);
    }

    @Override
    public void initData() {
        // Without arguments both flags keep false, which gives browse mode.
        if (getArguments() != null) {
            chooseMode = getArguments().getBoolean("isChooseMode");
            multiChoose = getArguments().getBoolean("isMultiChoose");
        }

        // Uses recyclerView from initView. The same roles list is then passed again by
        // refreshRoles, which also sets the empty view.
        adapter = new RoleListAdapter(getContext(), roles);
        adapter.setChooseMode(chooseMode);
        adapter.setChooseEnabled(multiChoose);
        recyclerView.setAdapter(adapter);

        refreshRoles();
    }

    private void confirmDeleteRole(final RoleEntity role) {
        String hint = getString(R.string.confirm_delete_role_hint);
        String message = String.format(hint, role.getName());
        // The role name is formatted into the hint text. The left button only dismisses the
        // dialog; the right one sends the delete.
        showFullMsgDialog(getString(R.string.hint_label), message, false, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                requestDeleteRole(role);
            }
        });
    }

    private void requestDeleteRole(final RoleEntity role) {
        // The request runs on an IO thread and its result is delivered on the main thread, so the
        // list and adapter are only touched from the main thread.
        Api.getApi1().deleteOrganizeMember(UserUtils.getKey(), role.getPid(), "role")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int status, @Nullable Response<Object> bean) {
                        super.dispose(status, bean);
                        // A status below 1 or a null body leaves the list unchanged.
                        if (status < 1) {
                            return;
                        }

                        if (bean == null) {
                            return;
                        }

                        // Removes the role by object equality and then redraws the whole list.
                        roles.remove(role);
                        adapter.notifyDataSetChanged();
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    @Override
    public void initEvent() {
        // Row taps go to onRoleClick; the adapter's own position callback opens that role's app
        // limits.
        adapter.setOnItemClickListener((v, position) -> onRoleClick(v, position));

        adapter.setListener(pos -> openAppLimit(pos));
    }

    private void onRoleClick(View v, int pos) {
        BaseOrientationActivity act = getBaseActivity();
        if (act == null) {
            return;
        }

        RoleEntity item = adapter.getData().get(pos);
        // For example, with chooseMode true and multiChoose false, a tap sets RESULT_OK with
        // roleId and roleName and closes the host activity.
        if (chooseMode) {
            if (multiChoose) {
                // Only the tapped row is redrawn. The selection is read later through
                // getChosenRoles.
                item.setChosen(!item.isChosen());
                adapter.notifyItemChanged(pos);
            } else {
                Intent intent = new Intent();
                intent.putExtra("roleId", item.getPid());
                intent.putExtra("roleName", item.getName());
                act.setResult(Activity.RESULT_OK, intent);
                act.closeAct();
            }
        } else {
            // Browse mode passes the role pid and uses the role name as the title of the next
            // screen.
            Intent intent = new Intent(act, GF_RolePersonListActivity.class);
            intent.putExtra("pid", item.getPid());
            intent.putExtra("title", item.getName());
            startActWithIntent(intent);
        }
    }

    private void openAppLimit(int adapterPosition) {
        BaseOrientationActivity act = getBaseActivity();
        if (act == null) {
            return;
        }
        RoleEntity role = adapter.getData().get(adapterPosition);
        Intent intent = new Intent(act, GF_AppLimitActivity.class);
        intent.putExtra("pid", role.getPid());
        intent.putExtra("pType", "0");
        startActWithIntent(intent);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        noDataLayout = rootView.findViewById(R.id.ll_no_data);

        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setOnItemMenuClickListener(menuClickListener);
    }

    /**
     * Flags are only ever turned on here. The adapter is null-checked because it is created in
     * initData, so a result that comes earlier only sets the flag.
     */
    private void onPermissionResult(String deleteRolePermission, String switchPermission, List results) {
        if (ButtonPermissionUtils.hasPermissionInResult(deleteRolePermission, results)) {
            hasDeletePermission = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(switchPermission, results)) {
            hasSwitchPermission = true;
            if (adapter != null) {
                adapter.setPermitEnabled(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private final SwipeMenuCreator menuCreator = (leftMenu, rightMenu, position) -> buildSwipeMenu(leftMenu, rightMenu, position);

    private void buildSwipeMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        // Every row gets the same single delete item on its right side, whatever its position;
        // permission is checked only when the item is tapped.
        int width = ScreenUtils2.getScaledValue(156);

        SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                .setBackground(R.color.bg_color_red)
                .setText(getString(R.string.delete_text))
                .setTextSize(14)
                .setTextColor(ResourceUtils.getColor(R.color.text_color_white))
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        rightMenu.addMenuItem(deleteItem);
    }

    private final OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            // The menu is closed first, so the row slides back even when the delete is refused.
            menuBridge.closeMenu();

            // When this returns true, the delete stops here.
            if (ButtonPermissionUtils.showNoPermissionHint(hasDeletePermission)) {
                return;
            }

            // Indexes roles directly by adapter position, which relies on the adapter showing
            // roles in the same order.
            confirmDeleteRole(roles.get(adapterPosition));
        }
    };

    public void refreshRoles() {
        // A null or empty list clears the adapter and shows the no-data layout.
        if (roles == null || roles.size() == 0) {
            adapter.updateAll(null);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            adapter.updateAll(roles);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 返回已选中的角色数据
     */
    @Nullable
    public List<RoleEntity> getChosenRoles() {
        // Returns null when there is no adapter or no data. Otherwise it returns a new list, which
        // is empty if nothing is chosen.
        if (adapter == null) {
            return null;
        }

        List<RoleEntity> data = adapter.getData();
        if (data == null || data.size() == 0) {
            return null;
        }

        List<RoleEntity> temp = new ArrayList<>();
        for (RoleEntity d : data) {
            if (d.isChosen()) {
                temp.add(d);
            }
        }
        return temp;
    }

    @Override
    public void refreshData() {
        refreshRoles();
    }
}
