/*
 * Shows the people assigned to one role, whose id arrives as the "pid" extra, and lets the user
 * batch-move or batch-delete them or add more from a contact chooser. The title-bar popup switches
 * the adapter's selected position between -1 (no batch mode), 0 (batch move) and 1 (batch delete).
 * Row taps only toggle a person's chosen flag while a mode is active. The submit button then
 * either opens a role chooser for a move or asks to confirm a delete. Permission flags fill in
 * asynchronously and decide which popup entries are enabled. A successful change drops the chosen
 * rows locally, leaves batch mode and clears the cached list.
 */
package com.belnoria.xiaozhuge.module.orgmanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.adapter.PersonListAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.orgmanage.model.SimplePersonInfo;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.Iterator;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 人员列表页面
 */
public class GF_RolePersonListActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private Button submitButton;  // 提交按钮
    /**
     * Must match the number of chosen rows. It is reset to 0 whenever batch mode is entered, left
     * or switched, after a successful delete or move, and when a load replaces the rows.
     */
    private int chosenCount = 0;  // 被选中的数量
    /**
     * Built on the first menu tap and reused afterwards, so its listeners and the two menu texts
     * below are set up only once.
     */
    private PopupWindow popupWindow;  // 弹出菜单
    /**
     * Assigned only when the popup is built. Batch mode can be entered only through the popup, so
     * the handlers that change this text run after it exists.
     */
    private TextView batchDeleteText;  // 批量删除文本
    private TextView batchMoveText;  // 批量移动文本

    /**
     * The three permission flags start false and stay false if the function table is missing.
     * Otherwise they become true inside the asynchronous permission callback.
     */
    private boolean deletePermission = false;  // 是否拥有删除权限
    private boolean personPermission = false;  // 是否拥有选择人员权限
    private boolean editPermission = false;  //  编辑人员权限

    private PersonListAdapter personAdapter;

    /**
     * Id of the role whose members are listed. It is the parent for loading and deleting, and the
     * source role for a move.
     */
    private String parentId;
    private String cacheKey;
    /**
     * Comma-joined pids captured on submit. It is kept in a field because a move finishes only
     * after the role chooser returns in onActivityResult.
     */
    private String chosenPids; // 被选中人员的pid集合

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_person_list;
    }

    @Override
    public boolean useSysFinishAnim() {
        return false;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void initViews() {
        super.initViews();

        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        // Without a function table no permission query runs, so every menu entry stays disabled
        // and the permission hint is shown.
        if (functionBean == null) return;
        String A_permission = functionBean.getOrganization().getBatchMove();
        String B_permission = functionBean.getOrganization().getDeletePerson();
        String C_permission = functionBean.getOrganization().getEditPerson();
        // The callback may arrive after the views exist, so each flag is set here rather than read
        // at creation time.
        ButtonPermissionUtils.hasPermission(this, result -> {
            // 可删除、可移动权限（菜单批量删除、批量移动）
            if (ButtonPermissionUtils.hasPermissionInResult(B_permission, result)) {
                deletePermission = true;
            }
            if (ButtonPermissionUtils.hasPermissionInResult(A_permission, result)) {
                personPermission = true;
            }
            if (ButtonPermissionUtils.hasPermissionInResult(C_permission, result)) {
                editPermission = true;
                // The adapter is updated only if initData has already created it; otherwise this
                // call changes only the flag.
                if (personAdapter != null) {
                    personAdapter.setEditEnabled(true);
                    personAdapter.notifyDataSetChanged();
                }
            }
        }, A_permission, B_permission, C_permission);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        // The whole member list comes back from one request, so only pull-to-refresh is offered.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        submitButton = findViewById(R.id.btn_submit);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        parentId = intent.getStringExtra("pid");
        titleBar.getTvTitle().setText(intent.getStringExtra("title"));

        personAdapter = new PersonListAdapter(this, R.layout.rv_item_person);

        recyclerView.setAdapter(personAdapter);

        // Loads are stored under this key, and deletePersons and movePersons remove it so the next
        // load cannot serve the old member list.
        cacheKey = DataCacheUtils.generateRequestCacheKey("getSubBranchData", parentId, "branch");

        // The first load passes true, which selects request strategy 2. Refreshes and returns from
        // the contact chooser pass false, which selects strategy 0.
        loadPersons(true);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onMenuClick);

        personAdapter.setOnItemClickListener(this::onItemClick);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // Result of the role chooser opened by onSubmitClick; "roleId" is the target role.
                case 1:  // 角色选择界面结果返回（用于人员移动功能的角色选择）

                    String roleId = data.getStringExtra("roleId");
                    // Moving into the role being shown is rejected with a hint, and the chosen
                    // rows and batch mode stay as they are.
                    if (parentId.equals(roleId)) {
                        ToastUtils.showNormalToast(getString(R.string.chosen_other_role_hint));
                        return;
                    }

                    movePersons(chosenPids, roleId);

                    break;
                case 2:  // 联系人选择界面结果返回

                    // People may have been added in the contact chooser, so the list is reloaded
                    // without a loading view.
                    loadPersons(false);

                    break;
            }

        }

    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadPersons(false);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onMenuClick(View view) {
        showPopupMenu();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SimplePersonInfo item = personAdapter.getData().get(position);
        // With no batch mode active (-1), taps neither change the chosen flag nor touch the count.
        if (personAdapter.getSelectedPosition() == -1) return;
        item.setChosen(!item.isChosen());
        // The checkbox on the tapped row view is updated directly instead of rebinding the row
        // through the adapter.
        CheckBox checkbox = view.findViewById(R.id.cb_chosen);
        checkbox.setChecked(item.isChosen());

        if (item.isChosen()) {
            ++chosenCount;
        } else {
            --chosenCount;
        }

        // The button changes only at the 0↔1 edges. For example, choosing two rows gives 1
        // (enabled) then 2 (unchanged), and unchoosing both gives 1 then 0 (disabled).
        if (chosenCount == 0) {  // 没有任何选择就禁用按钮
            submitButton.setEnabled(false);
        } else if (chosenCount == 1) {
            submitButton.setEnabled(true);
        }

    }

    private void onSubmitClick(View view) {
        // Builds the pid list with commas only between items. For example, chosen pids "a", "b"
        // and "c" become "a,b,c"; with nothing chosen, chosenPids stays null.
        StringBuilder sb = null;
        for (SimplePersonInfo chosenPerson : personAdapter.getChosenPersons()) {
            if (sb == null) {
                sb = new StringBuilder();
                sb.append(chosenPerson.getPid());
            } else {
                sb.append(",");
                sb.append(chosenPerson.getPid());
            }
        }
        chosenPids = null;
        if (sb != null) {
            chosenPids = sb.toString();
        }
        // Selected position 0 means batch move; any other value reaches the delete path.
        boolean isMove = personAdapter.getSelectedPosition() == 0;

        if (isMove) { // 移动
            Intent intent = new Intent(this, GF_OrgManageActivity.class);
            intent.putExtra("chooseMode", 2);
            intent.putExtra("title", getString(R.string.please_choose_target_move_role));
            // chooseMode 2 is passed to the org screen, and its result returns with request code
            // 1, where movePersons is called with the stored chosenPids.
            startActWithIntentForResult(intent, 1);
        } else {
            confirmDelete(chosenPids);
        }

    }

    /**
     * The delete runs only on the right-hand button; the left button closes the dialog and keeps
     * the current selection.
     */
    private void confirmDelete(String pids) {
        showTwoBtnDialog(getString(R.string.confirm_delete_chosen_person_hint), false, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                deletePersons(pids);
            }

            @Override
            public void onLeftClick() {
            }
        });
    }

    private void onMoveClick(View view) {
        popupWindow.dismiss();

        // Without permission a hint is shown and the batch state stays unchanged.
        if (ButtonPermissionUtils.showNoPermissionHint(personPermission)) return;

        // 设置提交按钮背景
        submitButton.setBackgroundResource(R.drawable.selector_enable_blue_2_dark_blue_or_gray);

        // A second tap on the move entry toggles batch move off. Tapping it while in delete mode
        // swaps the mode and restores the delete text.
        if (personAdapter.getSelectedPosition() == 0) { // 推出批量移动
            batchMoveText.setText(getString(R.string.batch_move));
            personAdapter.setSelectedPosition(-1);
            submitButton.setVisibility(View.GONE);
        } else if (personAdapter.getSelectedPosition() == 1) { // 退出批量删除，进入批量移动
            titleBar.getLlRight().setVisibility(View.GONE);
            batchMoveText.setText(getString(R.string.exit_batch_move));
            batchDeleteText.setText(getString(R.string.batch_delete));
            personAdapter.setSelectedPosition(0);
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText(getString(R.string.confirm_move_text));
        } else {  // 什么都没有，进入批量移动
            titleBar.getLlRight().setVisibility(View.GONE);
            batchMoveText.setText(getString(R.string.exit_batch_move));
            personAdapter.setSelectedPosition(0);
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText(getString(R.string.confirm_move_text));
        }

        // Every transition clears all chosen flags and disables submit, so choices from one mode
        // never carry into another.
        personAdapter.clearChosen();
        chosenCount = 0;
        submitButton.setEnabled(false);
    }

    private void onDeleteClick(View view) {
        popupWindow.dismiss();

        // Same three-way toggle as onMoveClick, but for position 1 with a red submit style.
        if (ButtonPermissionUtils.showNoPermissionHint(deletePermission)) return;

        // 设置提交按钮背景
        submitButton.setBackgroundResource(R.drawable.selector_enable_red_to_dark_red_or_gray);

        if (personAdapter.getSelectedPosition() == 1) { // 退出批量删除
            batchDeleteText.setText(getString(R.string.batch_delete));
            personAdapter.setSelectedPosition(-1);
            submitButton.setVisibility(View.GONE);
        } else if (personAdapter.getSelectedPosition() == 0) { // 退出批量移动，进入批量删除
            titleBar.getLlRight().setVisibility(View.GONE);
            batchDeleteText.setText(getString(R.string.exit_batch_delete));
            batchMoveText.setText(getString(R.string.batch_move));
            personAdapter.setSelectedPosition(1);
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText(getString(R.string.delete_text));
        } else { // 什么都没有，进入批量删除
            titleBar.getLlRight().setVisibility(View.GONE);
            batchDeleteText.setText(getString(R.string.exit_batch_delete));
            personAdapter.setSelectedPosition(1);
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText(getString(R.string.delete_text));
        }

        personAdapter.clearChosen();
        chosenCount = 0;
        submitButton.setEnabled(false);
    }

    private void onAddPersonClick(View view) {
        popupWindow.dismiss();

        // Adding people is guarded by the same flag as batch move.
        if (ButtonPermissionUtils.showNoPermissionHint(personPermission)) return;

        Intent intent = new Intent();
        intent.setClass(this, GF_ContactsActivity.class);
        intent.putExtra("organizeType", "role");
        intent.putExtra("isChoose", true);
        intent.putExtra("parentId", parentId);
        intent.putExtra("title", getString(R.string.choose_person));
        // Request code 2 makes onActivityResult reload the list when the chooser reports success.
        startActWithIntentForResult(intent, 2);
    }

    private void deletePersons(String pids) {
        // Sends the comma-joined pids, the current role as parent and the type "role".
        Api.getApi1().batchDelete(UserUtils.getKey(), pids, parentId, "role")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void dispose(int type, @Nullable Object data) {
                        // Types below 1 are not treated as success here, so the list and batch
                        // mode are left unchanged.
                        if (type < 1) return;

                        ToastUtils.showNormalToast(getString(R.string.delete_success));

                        // remove chosen person
                        List<SimplePersonInfo> data2 = personAdapter.getData();
                        // Removes rows through the iterator so the adapter's backing list shrinks
                        // in place without a concurrent modification error.
                        Iterator<SimplePersonInfo> iterator = data2.iterator();
                        while (iterator.hasNext()) {
                            SimplePersonInfo item = iterator.next();
                            if (item.isChosen()) {
                                iterator.remove();
                            }
                        }

                        // Restores the title-bar menu button and the delete label, then leaves
                        // batch mode before the full redraw.
                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        batchDeleteText.setText(getString(R.string.batch_delete));
                        personAdapter.setSelectedPosition(-1);
                        submitButton.setVisibility(View.GONE);
                        chosenCount = 0;

                        personAdapter.notifyDataSetChanged();
                        DataCacheUtils.remove(cacheKey);

                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    private void movePersons(String pids, String parentId) {
        // The parameter parentId is the target role and this.parentId is the role being shown, so
        // both ids go to the move call.
        Api.getApi1().batchMobile(UserUtils.getKey(), pids, parentId, "role", this.parentId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.move_failed)) {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void dispose(int type, @Nullable Object data) {
                        // On a failed type nothing is removed and batch move stays active, so the
                        // user can submit again.
                        if (type < 1) return;

                        ToastUtils.showNormalToast(getString(R.string.move_success));
                        // remove chosen person
                        Iterator<SimplePersonInfo> iterator = personAdapter.getData().iterator();
                        while (iterator.hasNext()) {
                            SimplePersonInfo item = iterator.next();
                            if (item.isChosen()) {
                                iterator.remove();
                            }
                        }

                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        batchMoveText.setText(getString(R.string.batch_move));
                        personAdapter.setSelectedPosition(-1);
                        submitButton.setVisibility(View.GONE);
                        chosenCount = 0;

                        personAdapter.notifyDataSetChanged();
                        // Clearing the cache after a move keeps the next load from showing moved
                        // people under this role.
                        DataCacheUtils.remove(cacheKey);
                    }
                }.setLoadingView(getString(R.string.moving)));
    }

    private void loadPersons(boolean showLoading) {
        // The request is cached under cacheKey, and showLoading chooses strategy 2 or 0 as
        // described at the first load.
        Requester.request(Api.getApi1().getSubBranchData(UserUtils.getKey(), parentId, "role")).cacheKey(cacheKey).requestStrategy(showLoading ? 2 : 0)
                .subscribe(new ResponseObserver<List<SimplePersonInfo>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int type, @Nullable Response<List<SimplePersonInfo>> data) {
                        // The base observer runs first, so it still handles a failed type before
                        // the early return below.
                        super.dispose(type, data);

                        if (type < 1) return;

                        if (data == null) return;
                        // Any successful load resets the count and disables submit, because new
                        // row objects replace the chosen ones.
                        chosenCount = 0;
                        submitButton.setEnabled(false);
                        List<SimplePersonInfo> data1 = data.getData();
                        // An empty or null list shows a toast and clears the adapter rather than
                        // keeping the old rows.
                        if (data1 == null || data1.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            personAdapter.setList(null);
                            return;
                        }
                        personAdapter.setList(data.getData());
                    }
                }.setLoadingView(refreshLayout));
    }

    private void showPopupMenu() {
        // The popup and its click wiring are created only on the first call; later calls reuse the
        // same instance.
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_role, null);
            ScreenUtils2.resizeView(view);
            LinearLayout ll_yidong = view.findViewById(R.id.ll_yidong);
            LinearLayout ll_shanchu = view.findViewById(R.id.ll_shanchu);
            LinearLayout ll_person = view.findViewById(R.id.ll_person);

            batchMoveText = view.findViewById(R.id.tv_batch_move);
            batchDeleteText = view.findViewById(R.id.tv_batch_delete);

            popupWindow = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            ll_yidong.setOnClickListener(this::onMoveClick);
            ll_shanchu.setOnClickListener(this::onDeleteClick);
            ll_person.setOnClickListener(this::onAddPersonClick);
            popupWindow.setContentView(view);
            popupWindow.setFocusable(true);
            // A focusable popup with a background drawable is dismissed by a touch outside it or
            // by the back key.
            popupWindow.setBackgroundDrawable(new ColorDrawable());

        }
        // 有权限才可用按钮
        LinearLayout ll_yidong = popupWindow.getContentView().findViewById(R.id.ll_yidong);
        LinearLayout ll_shanchu = popupWindow.getContentView().findViewById(R.id.ll_shanchu);
        LinearLayout ll_person = popupWindow.getContentView().findViewById(R.id.ll_person);

        // Enablement is reapplied on every show because the permission flags may have turned true
        // after the popup was first built.
        ButtonPermissionUtils.setViewGroupChildEnable(ll_yidong, personPermission);
        ButtonPermissionUtils.setViewGroupChildEnable(ll_shanchu, deletePermission);
        ButtonPermissionUtils.setViewGroupChildEnable(ll_person, personPermission);

        popupWindow.showAsDropDown(titleBar.getIvRight());
    }
}
