/*
 * Shows the people who sit directly under one branch, which is the last entry of the level path
 * passed in the Intent, with the path names as a breadcrumb, pull-to-refresh, and batch move and
 * batch delete modes. initView finds the views, initData reads the path and builds the adapter and
 * cache key before the first load, and initEvent then wires listeners onto that adapter, so it
 * must run after initData. The current mode is held in the adapter's selected position: -1 means
 * normal, 0 means batch move and 1 means batch delete. chosenCount tracks the checked rows. After
 * a successful move or delete, the checked rows are removed from the list in place and the cached
 * response for this branch is dropped.
 */
package com.belnoria.xiaozhuge.module.orgmanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.adapter.PersonListAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.model.OrganizeLevel;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.orgmanage.model.SimplePersonInfo;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.AddStaffDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.Iterator;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_DeptPersonListActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;

    private Button submitButton;
    private LinearLayout titleRootLayout;
    private LinearLayout bottomRootLayout;
    private LinearLayout addStaffLayout;
    private LinearLayout addDeptLayout;
    /**
     * Its selected position doubles as the batch mode (-1 none, 0 move, 1 delete), and every
     * handler below branches on it.
     */
    private PersonListAdapter personAdapter;
    /**
     * The path of levels, ending with the branch shown here; the first entry is used as the parent
     * when adding a department.
     */
    private List<OrganizeLevel> levels;
    /**
     * The pid of the last level, sent with every list, move and delete request for this screen.
     */
    private String branchId;
    /**
     * Created lazily on the first menu tap; batchMoveText and batchDeleteText are only assigned at
     * that moment, so they stay null until the menu has been shown once.
     */
    private PopupWindow menuPopup;

    private TextView batchMoveText;
    private TextView batchDeleteText;

    /**
     * Raised or lowered by each row tap in a batch mode, and reset to 0 on every mode change,
     * reload and successful move or delete.
     */
    private int chosenCount = 0;

    private boolean canEditPerson = false;
    private boolean canBatchMove = false;
    private boolean canAddPerson = false;
    private boolean canAddDept = false;

    /**
     * Built on the first add-staff tap and reused afterwards.
     */
    private AddStaffDialog addStaffDialog;

    /**
     * Comma-joined pids captured in onSubmitClick and kept while the target-department picker is
     * open, so onActivityResult can still send them; null when nothing was chosen.
     */
    private String chosenIds;

    /**
     * Set in initData from the request name, the branch id and "branch"; it is removed after a
     * change so a later cached load cannot show the old rows.
     */
    private String cacheKey;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_dept_person_list;
    }

    /**
     * Deletes the given pids from this branch. On success it removes the checked rows from the
     * adapter's own list, leaves delete mode, restores the title-bar menu and clears the cached
     * list.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void batchDeletePersons(String ids) {
        Api.getApi1()
                .batchDelete(UserUtils.getKey(), ids, branchId, "branch")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void dispose(int code, @Nullable Object t) {
                        // A code below 1 is treated as failure, so the screen stays in delete mode
                        // with its selection intact.
                        if (code < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        List<SimplePersonInfo> data = personAdapter.getData();
                        // An explicit Iterator is used because removing from the list inside a
                        // for-each loop would throw ConcurrentModificationException.
                        Iterator<SimplePersonInfo> iterator = data.iterator();
                        while (iterator.hasNext()) {
                            SimplePersonInfo item = iterator.next();
                            if (item.isChosen()) {
                                iterator.remove();
                            }
                        }

                        titleBar.getLlRight().setVisibility(View.VISIBLE);
                        batchDeleteText.setText(getString(R.string.batch_delete));
                        // Setting -1 takes the adapter back to normal mode, so later row taps stop
                        // toggling checkboxes.
                        personAdapter.setSelectedPosition(-1);
                        submitButton.setVisibility(View.GONE);
                        chosenCount = 0;
                        personAdapter.notifyDataSetChanged();
                        DataCacheUtils.remove(cacheKey);
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    /**
     * Moves the given pids to targetBranchId, passing the current branch as the source. On success
     * the moved rows disappear from this list, just as deleted rows do in batchDeletePersons.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void movePersonsToBranch(String ids, String targetBranchId) {
        Api.getApi1()
                .batchMobile(UserUtils.getKey(), ids, targetBranchId, "branch", branchId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.move_failed)) {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void dispose(int code, @Nullable Object t) {
                        // On failure the selection and move mode are kept, so the user can pick
                        // another target and retry.
                        if (code < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.move_success));
                        List<SimplePersonInfo> data = personAdapter.getData();
                        Iterator<SimplePersonInfo> iterator = data.iterator();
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
                        DataCacheUtils.remove(cacheKey);
                    }
                }.setLoadingView(getString(R.string.moving)));
    }

    private void confirmDeletePersons(String ids) {

        // Only the right button goes on to delete; the left button does nothing.
        showMessageDialogCancelable(getString(R.string.confirm_delete_chosen_person_hint), false, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                batchDeletePersons(ids);
            }
        });
    }

    /**
     * A pull-to-refresh passes false, which selects request strategy 0 instead of the cache-using
     * 2 of the first load.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadSubBranchData(false);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onMoreClick(View view) {
        showPopupMenu();
    }

    /**
     * Row taps do nothing outside a batch mode. Inside one, the item's flag is flipped and the
     * checkbox on the tapped view is set directly, without rebinding. The submit button changes
     * only when the count crosses 0 and 1: checking rows takes the count 0→1 (enabled) and then
     * 1→2 (unchanged), and unchecking takes it 2→1 (still enabled) and then 1→0 (disabled).
     */
    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        SimplePersonInfo item = personAdapter.getData().get(position);
        if ((personAdapter.getSelectedPosition() == -1)) {
            return;
        }
        item.setChosen(!item.isChosen());
        CheckBox checkBox = view.findViewById(R.id.cb_chosen);
        checkBox.setChecked(item.isChosen());
        if (item.isChosen()) {
            chosenCount++;
        } else {
            chosenCount--;
        }

        if (chosenCount == 0) {
            submitButton.setEnabled(false);
        } else if (chosenCount == 1) {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Opens the person's detail screen in edit mode; it returns early when the permission helper
     * reports that edit permission is missing.
     */
    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (ButtonPermissionUtils.showNoPermissionHint(canEditPerson)) {
            return;
        }
        SimplePersonInfo item = personAdapter.getData().get(position);
        Intent intent = new Intent(context, GF_PersonDetailActivity.class);
        intent.putExtra("pid", item.getPid());
        intent.putExtra("isEditMode", true);
        startActWithIntent(intent);
    }

    /**
     * The new department's parent is levels.get(0), the first level of the path, not the branch
     * shown; the activity is started with request code 3.
     */
    private void onAddDeptClick(View view) {
        if (ButtonPermissionUtils.showNoPermissionHint(canAddDept)) {
            return;
        }
        Intent intent = new Intent(this, GF_AddDepartmentActivity.class);
        intent.putExtra("parentId", levels.get(0).getPid());
        intent.putExtra("parentName", levels.get(0).getName());
        startActWithIntentForResult(intent, 3);
    }

    /**
     * Guarded by the add-person permission; the dialog is created with argument 2 and kept for
     * later taps.
     */
    private void onAddStaffClick(View view) {
        if (ButtonPermissionUtils.showNoPermissionHint(canAddPerson)) {
            return;
        }
        if (addStaffDialog == null) {
            addStaffDialog = new AddStaffDialog(this, 2);
        }
        addStaffDialog.show();
    }

    /**
     * Joins the pids of the checked rows in list order, for example pids 7, 9 and 12 give
     * "7,9,12". In move mode it opens the department chooser with request code 1, and the move
     * itself happens in onActivityResult. Otherwise it asks for delete confirmation.
     */
    private void onSubmitClick(View view) {
        List<SimplePersonInfo> chosenPersons = personAdapter.getChosenPersons();

        StringBuilder sb = null;
        for (SimplePersonInfo chosenPerson : chosenPersons) {
            if (sb == null) {
                sb = new StringBuilder();
                sb.append(chosenPerson.getPid());
            } else {
                sb.append(",").append(chosenPerson.getPid());
            }
        }
        // Reset first so that an empty selection leaves chosenIds null rather than holding ids
        // from an earlier submit.
        chosenIds = null;
        if (sb != null) {
            chosenIds = sb.toString();
        }

        // Selected position 0 is move mode, and any other value reaching here is treated as
        // delete.
        boolean isMoveMode = personAdapter.getSelectedPosition() == 0;

        if (isMoveMode) {
            Intent intent = new Intent(this, GF_OrgManageActivity.class);
            intent.putExtra("chooseMode", 1);
            intent.putExtra("title", getString(R.string.please_choose_target_move_dept));
            startActWithIntentForResult(intent, 1);
        } else {
            // delete
            confirmDeletePersons(chosenIds);
        }
    }

    /**
     * Both add sections start disabled, and all four permission flags start false. If no function
     * model is available they stay that way. Otherwise the four permission strings are checked in
     * one call, and each one granted in the callback list sets its flag and enables its view. The
     * addRole permission is what controls adding a department.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void initViews() {
        super.initViews();
        ButtonPermissionUtils.setViewGroupChildEnable(addStaffLayout, false);
        ButtonPermissionUtils.setViewGroupChildEnable(addDeptLayout, false);
        PermissionModal.FunctionBean modal = ButtonPermissionUtils.getFunctions();
        if (modal == null) {
            return;
        }
        String editPerm = modal.getOrganization().getEditPerson();
        String move = modal.getOrganization().getBatchMove();
        String addPerson = modal.getOrganization().getAddPerson();
        String addRole = modal.getOrganization().getAddRole();
        ButtonPermissionUtils.hasPermission(this, list -> {
            if (ButtonPermissionUtils.hasPermissionInResult(editPerm, list)) {
                canEditPerson = true;
                // The adapter is only updated here if initData has already created it.
                if (personAdapter != null) {
                    personAdapter.setEditEnabled(true);
                    personAdapter.notifyDataSetChanged();
                }
            }

            if (ButtonPermissionUtils.hasPermissionInResult(move, list)) {
                canBatchMove = true;
            }

            if (ButtonPermissionUtils.hasPermissionInResult(addPerson, list)) {
                canAddPerson = true;
                ButtonPermissionUtils.setViewGroupChildEnable(addStaffLayout, R.color.text_color_blue, true);
            }

            if (ButtonPermissionUtils.hasPermissionInResult(addRole, list)) {
                canAddDept = true;
                ButtonPermissionUtils.setViewGroupChildEnable(addDeptLayout, R.color.text_color_blue, true);
            }
        }, editPerm, move, addPerson, addRole);
    }

    /**
     * Has three cases based on the current mode: tapping in move mode leaves it; tapping in delete
     * mode switches to move and resets the delete label; tapping in normal mode enters move mode
     * and hides the title-bar menu. Every path clears the checked rows and disables submit until a
     * row is checked.
     */
    private void onBatchMoveMenuClick(View view) {
        menuPopup.dismiss();
        // The popup is dismissed before the permission check, so the menu closes even when the
        // hint is shown instead.
        if (ButtonPermissionUtils.showNoPermissionHint(canBatchMove)) {
            return;
        }
        submitButton.setBackgroundResource(R.drawable.selector_enable_blue_2_dark_blue_or_gray);
        if (personAdapter.getSelectedPosition() == 0) {
            batchMoveText.setText(getString(R.string.batch_move));
            personAdapter.setSelectedPosition(-1);
            submitButton.setVisibility(View.GONE);
        } else if (personAdapter.getSelectedPosition() == 1) {
            titleBar.getLlRight().setVisibility(View.GONE);
            batchMoveText.setText(getString(R.string.exit_batch_move));
            batchDeleteText.setText(getString(R.string.batch_delete));
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText(getString(R.string.confirm_move_text));
            personAdapter.setSelectedPosition(0);
        } else {
            titleBar.getLlRight().setVisibility(View.GONE);
            batchMoveText.setText(getString(R.string.exit_batch_move));
            personAdapter.setSelectedPosition(0);
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText(getString(R.string.confirm_move_text));
        }
        personAdapter.clearChosen();
        chosenCount = 0;
        submitButton.setEnabled(false);
    }

    /**
     * Mirrors onBatchMoveMenuClick with mode 1 and a red submit background. Unlike the move
     * handler, it checks no permission flag.
     */
    private void onBatchDeleteMenuClick(View view) {
        menuPopup.dismiss();
        submitButton.setBackgroundResource(R.drawable.selector_enable_red_to_dark_red_or_gray);
        if (personAdapter.getSelectedPosition() == 1) {
            batchDeleteText.setText(getString(R.string.batch_delete));
            personAdapter.setSelectedPosition(-1);
            submitButton.setVisibility(View.GONE);
        } else if (personAdapter.getSelectedPosition() == 0) {
            titleBar.getLlRight().setVisibility(View.GONE);
            batchDeleteText.setText(getString(R.string.exit_batch_delete));
            batchMoveText.setText(getString(R.string.batch_move));
            personAdapter.setSelectedPosition(1);
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText(getString(R.string.delete_text));
        } else {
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

    /**
     * needCache selects request strategy 2 for the first load and 0 for a refresh. A null or empty
     * result clears the list and shows a no-data toast. Every successful load resets the selection
     * count and disables submit, because rows come back unchecked.
     */
    private void loadSubBranchData(boolean needCache) {
        Requester
                .request(Api.getApi1().getSubBranchData(UserUtils.getKey(), branchId, "branch"))
                .cacheKey(cacheKey)
                .requestStrategy(
                        needCache ? 2 : 0
                )
                .subscribe(new ResponseObserver<List<SimplePersonInfo>>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable List<SimplePersonInfo> t) {
                        super.dispose(code, t);
                        // The list is left as it is when the request fails.
                        if (code < 1) {
                            return;
                        }
                        if (t == null || t.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            personAdapter.setList(null);
                        } else {
                            personAdapter.setList(t);
                        }
                        chosenCount = 0;
                        submitButton.setEnabled(false);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Appends one breadcrumb step to the title row: an arrow 40 units wide with 10 units of margin
     * on each side, then the name at text size 37, all scaled by ScreenUtils2.
     */
    private void addPathItem(String name) {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ScreenUtils2.getScaledValue(40), LinearLayout.LayoutParams.MATCH_PARENT
        );
        lp.leftMargin = lp.rightMargin = ScreenUtils2.getScaledValue(10);
        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.ic_jiantou_right_16);
        titleRootLayout.addView(imageView);

        TextView tv = new TextView(this);
        tv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT
        ));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.getScaledValue(37));
        tv.setTextColor(ContextCompat.getColor(this, R.color.text_color_999));
        tv.setText(name);
        titleRootLayout.addView(tv);
    }

    /**
     * The popup is inflated once, with its add-person and delete entries hidden, and is anchored
     * under the title bar's right icon.
     */
    private void showPopupMenu() {
        if (menuPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu_role, null);
            ScreenUtils2.scaleView(contentView);
            LinearLayout batchMoveLayout = contentView.findViewById(R.id.ll_yidong);
            LinearLayout batchDeleteLayout = contentView.findViewById(R.id.ll_shanchu);
            LinearLayout addPersonLayout = contentView.findViewById(R.id.ll_person);
            addPersonLayout.setVisibility(View.GONE);
            batchDeleteLayout.setVisibility(View.GONE);
            batchMoveText = contentView.findViewById(R.id.tv_batch_move);
            batchDeleteText = contentView.findViewById(R.id.tv_batch_delete);
            menuPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            batchMoveLayout.setOnClickListener(this::onBatchMoveMenuClick);
            batchDeleteLayout.setOnClickListener(this::onBatchDeleteMenuClick);
            menuPopup.setContentView(contentView);
            menuPopup.setFocusable(true);
            menuPopup.setBackgroundDrawable(new ColorDrawable());
        }

        // Re-applied on every show, because the permission callback may set canBatchMove after the
        // popup was built.
        ButtonPermissionUtils.setViewGroupChildEnable((LinearLayout) menuPopup.getContentView().findViewById(R.id.ll_yidong), canBatchMove);
        menuPopup.showAsDropDown(titleBar.getIvRight());
    }

    @Override
    public void initData() {

        // The path must be non-empty, because its last element is read straight away.
        levels = getIntent().getParcelableArrayListExtra(OrganizeLevel.class.getName());
        OrganizeLevel ol = levels.get(levels.size() - 1);
        branchId = ol.getPid();

        titleBar.getTvTitle().setText(ol.getName());

        // Starts at index 1, so the root level is left out of the breadcrumb. For example, levels
        // [Root, Sales, East] give the title "East" and the steps "> Sales > East".
        for (int i = 1; i < levels.size(); i++) {
            addPathItem(levels.get(i).getName());
        }

        personAdapter = new PersonListAdapter(this, R.layout.rv_item_person);
        recyclerView.setAdapter(personAdapter);

        // The key must exist before the first load, which uses it for both reading and writing the
        // cache.
        cacheKey = DataCacheUtils.generateRequestCacheKey("getSubBranchData", branchId, "branch");
        loadSubBranchData(true);
    }

    @Override
    public void initEvent() {
        // Every listener here refers to views and the adapter set up in initView and initData.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onMoreClick);
        personAdapter.setOnItemClickListener(this::onItemClick);
        personAdapter.setOnItemChildClickListener(this::onItemChildClick);
        addDeptLayout.setOnClickListener(this::onAddDeptClick);
        addStaffLayout.setOnClickListener(this::onAddStaffClick);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        // Only pull-to-refresh is used; the whole list arrives in a single response.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        submitButton = findViewById(R.id.btn_submit);
        titleRootLayout = findViewById(R.id.ll_title_root);
        bottomRootLayout = findViewById(R.id.ll_bottom_root);
        addStaffLayout = findViewById(R.id.ll_add_staff);
        addDeptLayout = findViewById(R.id.ll_add_dept);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                // The id returned by the department chooser started in onSubmitClick.
                String departmentId = data.getStringExtra("departmentId");
                // Choosing the branch the people are already in shows a hint and sends no request.
                if (branchId.equals(departmentId)) {
                    ToastUtils.showNormalToast(getString(R.string.chosen_other_department_hint));
                    return;
                }
                movePersonsToBranch(chosenIds, departmentId);
                break;
            case 2:
                // 返回的人员属于当前部门时，将其加入当前列表
                SimplePersonInfo addPerson = data.getParcelableExtra(SimplePersonInfo.class.getName());
                // Added only when the returned person's section is this branch; it is appended to
                // the end of the current list without a reload.
                if (addPerson != null && branchId.equals(addPerson.getSectionId())) {
                    personAdapter.getData().add(addPerson);
                    personAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
