/*
 * Lists alarm rules and lets the user add, edit, enable or disable, delete, and view the
 * notification targets of each rule, with four of those actions gated by permission flags.
 * initViews first disables the add button, then checks four permission codes from the function
 * config and sets each flag in the callback. Add, edit and item clicks open
 * GF_MonitorAlarmRuleAddActivity with request code 1, and a RESULT_OK return reloads the whole
 * list. Enabling, disabling and deleting instead update the loaded list in place after the server
 * reports success.
 */
package com.belnoria.xiaozhuge.module.monitoralarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmRuleResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 报警规则管理
 */
public class GF_MonitorAlarmRuleActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;

    private Button addButton;
    private MonitorAlarmRuleAdapter adapter;

    /**
     * The four flags start false and are only ever set true, inside the permission callback in
     * initViews. Until that callback runs, or when there is no function config at all, every
     * guarded action stops at showNoPermissionHint.
     */
    private boolean addPermission = false;
    private boolean revisePermission = false;
    private boolean forbidPermission = false;
    private boolean deletePermission = false;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_monitor_alarm_rule;
    }

    @Override
    public void initData() {
        // initEvent dereferences this adapter to attach its click listeners, so initData must run
        // before initEvent.
        adapter = new MonitorAlarmRuleAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);

        loadRules();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(view -> onBackClick(view));
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> onItemChildClick(quickAdapter, view, position));
        adapter.setOnItemClickListener((quickAdapter, view, position) -> onItemClick(quickAdapter, view, position));
        addButton.setOnClickListener(view -> onAddClick(view));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refresh);
        addButton = findViewById(R.id.btn_add);

        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadRules();
    }

    /**
     * item点击
     *
     * @param adapter  adapter
     * @param view     view
     * @param position position
     */
    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Item clicks are not permission-checked. They open the rule screen with addMode false
        // plus the rule id, whereas the edit button sends addMode true with the id. Both use
        // request code 1, so either one returning RESULT_OK reloads the list.
        MonitorAlarmRuleResult result = this.adapter.getData().get(position);
        Intent intent = new Intent(context, GF_MonitorAlarmRuleAddActivity.class);
        intent.putExtra("addMode", false);
        intent.putExtra("ruleId", result.getRulesId());
        startActWithIntentForResult(intent, 1);
    }

    /**
     * item内部view点击
     *
     * @param adapter  adapter
     * @param view     view
     * @param position position
     */
    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MonitorAlarmRuleResult result = this.adapter.getData().get(position);
        int id = view.getId();
        if (id == R.id.ll_revise) {//编辑
            // A true return from showNoPermissionHint stops the action; the same guard pattern
            // precedes toggle, delete and add.
            if (ButtonPermissionUtils.showNoPermissionHint(revisePermission)) {
                return;
            }
            Intent intent = new Intent(context, GF_MonitorAlarmRuleAddActivity.class);
            intent.putExtra("addMode", true);
            intent.putExtra("ruleId", result.getRulesId());
            startActWithIntentForResult(intent, 1);

        } else if (id == R.id.ll_forbid) {//禁止
            if (ButtonPermissionUtils.showNoPermissionHint(forbidPermission)) {
                return;
            }
            // Flips the stored state. "0" becomes "1", and any other value, null included, becomes
            // "0". The adapter renders "0" as enabled, so tapping the toggle on an enabled rule
            // sends "1".
            String newState = "0".equals(result.getRegularState()) ? "1" : "0";
            changeRuleState(result, newState);

        } else if (id == R.id.ll_delete) {//删除
            if (ButtonPermissionUtils.showNoPermissionHint(deletePermission)) {
                return;
            }
            // Deletion goes through a confirmation dialog first; only its right button triggers
            // the request.
            confirmDeleteRule(result);

        } else if (id == R.id.tv_see_notice_person) {//查看报警对象
            // Opens the target list in view-only mode. The cast requires getNotificationObject to
            // return an ArrayList whose items are Parcelable.
            Intent intent = new Intent(context, GF_ChooseNotifyPersonActivity.class);
            intent.putExtra("chooseMode", false);
            intent.putParcelableArrayListExtra("chooseData",
                    (ArrayList<? extends Parcelable>) result.getNotificationObject());
            intent.putExtra("title", getString(R.string.notice_target_text));
            startActWithIntent(intent);
        }
    }

    /**
     * 添加
     *
     * @param view view
     */
    private void onAddClick(View view) {
        if (ButtonPermissionUtils.showNoPermissionHint(addPermission)) {
            return;
        }
        Intent intent = new Intent(context, GF_MonitorAlarmRuleAddActivity.class);
        intent.putExtra("addMode", true);
        startActWithIntentForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK triggers a reload; a cancelled return leaves the
        // current list untouched.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadRules();
        }
    }

    /**
     * 加载规则列表
     */
    private void loadRules() {
        // Replaces all rows with the server list on success. A failure, or a null response, keeps
        // whatever is already shown.
        Api.getApi1()
                .new_getAlertRules(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MonitorAlarmRuleResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int state, @Nullable Response<List<MonitorAlarmRuleResult>> response) {
                        super.dispose(state, response);
                        if (state < 1) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }

                        adapter.setList(response.getData());
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The add button starts disabled and is re-enabled only if the permission result grants
        // the add-rule code.
        ButtonPermissionUtils.setTextViewEnableForSubmitBtn(addButton, false);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // Without a function config the method returns here, so every flag stays false and the add
        // button stays disabled.
        if (functions == null) {
            return;
        }

        // Each code is read once and captured as final, so the callback below can match the result
        // against the same values that were requested.
        final String addRule = functions
                .getMonitorAlarm()
                .getAddRule();
        final String editRule = functions
                .getMonitorAlarm()
                .getEditRule();
        final String switchRule = functions.getMonitorAlarm()
                .getSwitchRule();
        final String deleteRule = functions
                .getMonitorAlarm()
                .getDeleteRule();

        // The callback sets each flag independently, so any subset of the four actions can end up
        // allowed.
        ButtonPermissionUtils.hasPermission(this, new ButtonPermissionUtils.ButtonPermissionListener() {
            @Override
            public void onResult(List<HasInterfacePermissionEntity> response) {
                if (ButtonPermissionUtils.hasPermissionInResult(addRule, response)) {
                    addPermission = true;
                    ButtonPermissionUtils.setTextViewEnableForSubmitBtn(addButton, true);
                }

                if (ButtonPermissionUtils.hasPermissionInResult(editRule, response)) {
                    revisePermission = true;
                }

                if (ButtonPermissionUtils.hasPermissionInResult(switchRule, response)) {
                    forbidPermission = true;
                }

                if (ButtonPermissionUtils.hasPermissionInResult(deleteRule, response)) {
                    deletePermission = true;
                }
            }
        }, addRule, editRule, switchRule, deleteRule);
    }

    /**
     * 禁用或启用规则
     *
     * @param result   result
     * @param newState newState
     */
    private void changeRuleState(final MonitorAlarmRuleResult result, final String newState) {
        // result and newState are final so the anonymous observer can use them once the request
        // completes.
        Api.getApi1()
                .new_enableOrDisableAlarmRules(UserUtils.getKey(), result.getRulesId(), newState)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.dispose_failed)) {
                    @Override
                    public void dispose(int state, @Nullable Response<Object> response) {
                        super.dispose(state, response);
                        if (state < 1) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }

                        // The item is mutated in place and the whole adapter is notified, so its
                        // status label, icon and toggle text re-render from the new state without
                        // a reload.
                        result.setRegularState(newState);
                        adapter.notifyDataSetChanged();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 确认删除
     *
     * @param result result
     */
    private void confirmDeleteRule(final MonitorAlarmRuleResult result) {
        // The left button is deliberately empty, so dismissing the dialog changes nothing.
        showMessageDialogWithTitle(getString(R.string.hint_label), getString(R.string.confirm_delete_hint),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        requestDeleteRule(result);
                    }
                });
    }

    /**
     * 请求删除规则
     *
     * @param result result
     */
    private void requestDeleteRule(final MonitorAlarmRuleResult result) {
        Api.getApi1()
                .new_deleteAlertRule(UserUtils.getKey(), result.getRulesId())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int state, @Nullable Response<Object> response) {
                        super.dispose(state, response);
                        if (state < 1) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }

                        // The item is removed from the loaded list rather than reloaded. The full
                        // notifyDataSetChanged also rebinds the new last row, whose divider
                        // visibility depends on its index.
                        adapter.getData().remove(result);
                        adapter.notifyDataSetChanged();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

}
