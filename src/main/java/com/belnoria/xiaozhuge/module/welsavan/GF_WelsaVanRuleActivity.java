/*
 * Lists alarm rules in one of two modes chosen by the "isEditParameterRule" extra: machine alert
 * rules or parametric modifier rules. The mode picks the title, the cache key and every endpoint
 * used for loading, deleting and toggling rules. Only the first load passes firstLoad true to
 * loadRules; pull-to-refresh passes false, and each picks a different cache strategy. Deleting a
 * rule or changing its status first succeeds on the server, then patches the adapter in place and
 * removes the cached list under cacheKey. Adding and editing open another screen with request
 * codes 1 and 4, and a RESULT_OK from either one triggers a refresh.
 */
package com.belnoria.xiaozhuge.module.welsavan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.welsavan.model.ListMachineAlertRuleResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import welsavan.AlarmRuleAdapter;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_WelsaVanRuleActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private AlarmRuleAdapter adapter;
    private String cacheKey;
    /**
     * Set once in initData from the extra and read by every request and by the title.
     */
    private boolean parametricMode = false;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_machine_alarm_rule;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        refreshLayout = findViewById(R.id.srf_content);
        // Rules come as one unpaged list, so only pull-to-refresh is enabled.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = findViewById(R.id.ll_no_data);
    }

    @Override
    public void initData() {
        parametricMode = getIntent().getBooleanExtra("isEditParameterRule", false);
        titleBar.getTvTitle().setText(getTitleText());

        adapter = new AlarmRuleAdapter(this, null);
        recyclerView.setAdapter(adapter);

        // Each mode gets its own cache key, so the two rule lists are never read from each other's
        // cache.
        cacheKey = DataCacheUtils.generateRequestCacheKey(parametricMode
                ? "parametricModifierRuleList"
                : "listMachineAlertRule");

        // This is the only call that passes true, which selects request strategy 2 instead of 0.
        loadRules(true);
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClick() {
            @Override
            public void onLeftClick(ImageView leftImageView, MarkView leftMarkView, TextView leftTextView) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView titleTextView) {
            }

            @Override
            public void onRightClick(ImageView rightImageView, MarkView rightMarkView, TextView rightTextView) {
                Intent intent = new Intent(GF_WelsaVanRuleActivity.this, GF_AddWelsaVanRuleActivity.class);
                intent.putExtra("isEditParameterRule", parametricMode);
                // Request code 1 marks "add" and is matched in onActivityResult.
                startActWithIntentForResult(intent, 1);
            }
        });
        adapter.setOnItemActionListener((view, machineAlertRule, position) -> onRuleChildClick(view, machineAlertRule, position));
        refreshLayout.setOnRefreshListener((refreshLayout) -> onRefresh(refreshLayout));
    }

    private void onRuleChildClick(View view, ListMachineAlertRuleResult machineAlertRule, int position) {
        if (view.getId() == R.id.ll_delete) {
            confirmDeleteRule(machineAlertRule);
        } else if (view.getId() == R.id.ll_change_status) {
            // Toggles the status between "1" and "0". Any status other than "1", including null,
            // becomes "1", because "1".equals handles null.
            changeRuleStatus(machineAlertRule, "1".equals(machineAlertRule.getStatus()) ? "0" : "1");
        } else if (view.getId() == R.id.ll_edit) {
            Intent intent = new Intent(GF_WelsaVanRuleActivity.this, GF_AddWelsaVanRuleActivity.class);
            intent.putExtra("welsaVanRuleData", (Parcelable) machineAlertRule);
            intent.putExtra("isEditParameterRule", parametricMode);
            // Request code 4 marks "edit". The rule goes along as a Parcelable, so the cast throws
            // if the rule type is not Parcelable.
            startActWithIntentForResult(intent, 4);
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadRules(false);
    }

    private void confirmDeleteRule(final ListMachineAlertRuleResult machineAlertRule) {
        // The rule is deleted only on the right button; the left button does nothing and the
        // dialog just closes.
        showMessageDialogWithTitleCancelable(getString(R.string.hint_label), getString(R.string.confirm_delete_hint), false, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                deleteRule(machineAlertRule);
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * 删除规则
     */
    private void deleteRule(final ListMachineAlertRuleResult machineAlertRule) {
        (parametricMode
                ? Api.getApi1().deleteParametricModifierRule(UserUtils.getKey(), machineAlertRule.getRuleId())
                : Api.getApi1().deleteMachineAlertRule(UserUtils.getKey(), machineAlertRule.getRuleId()))
                .compose(RxSchedulers
                        .applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object result) {
                        super.dispose(code, result);
                        // On failure the list and the cache stay as they were.
                        if (code < 1) {
                            return;
                        }

                        // List.remove(Object) matches by equals; the rule passed in came from this
                        // adapter's own list.
                        adapter.getData().remove(machineAlertRule);
                        adapter.notifyDataSetChanged();
                        // The empty view is only shown here, never hidden, because a delete can
                        // only shrink the list.
                        if (adapter.getData().size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        // The cached list under cacheKey still holds the deleted rule, so it is
                        // removed.
                        DataCacheUtils.remove(cacheKey);
                    }
                }
                        .setLoadingView(getString(R.string.delete_now)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Only the add and edit request codes of this screen cause a reload, and only when the
            // child screen reports RESULT_OK.
            if (requestCode == 1 || requestCode == 4) {
                refreshLayout.autoRefresh(false);
            }
        }
    }

    /**
     * 加载报警规则
     */
    private void loadRules(boolean firstLoad) {
        Requester
                .request(parametricMode
                        ? Api.getApi1().parametricModifierRuleList(UserUtils.getKey())
                        : Api.getApi1().listMachineAlertRule(UserUtils.getKey()))
                .cacheKey(cacheKey)
                .requestStrategy(firstLoad ? 2 : 0)
                .subscribe(new ResponseObserver<List<ListMachineAlertRuleResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<ListMachineAlertRuleResult>> response) {
                        super.dispose(code, response);
                        // A failed call or a null response clears the list and shows the empty
                        // view without a toast. A successful but empty list shows the empty view
                        // and also a "no data" toast.
                        if (code < 1 || response == null) {
                            adapter.updateAll(null);
                            emptyView.setVisibility(View.VISIBLE);
                            return;
                        }

                        adapter.updateAll(response.getData());
                        if (response.getData() == null || response.getData().size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        } else {
                            // The view is hidden again when rules arrive, since an earlier empty
                            // state may have shown it.
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
                        .setLoadingView(refreshLayout));
    }

    /**
     * 改变报警规则状态
     *
     * @param machineAlertRule 报警规则
     * @param status           状态
     */
    private void changeRuleStatus(final ListMachineAlertRuleResult machineAlertRule, final String status) {
        (parametricMode
                ? Api.getApi1().changeParametricModifierRuleStatus(UserUtils.getKey(), machineAlertRule.getRuleId(), status)
                : Api.getApi1().changeMachineAlertRuleStatus(UserUtils.getKey(), machineAlertRule.getRuleId(), status))
                .compose(RxSchedulers
                        .applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.dispose_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object result) {
                        super.dispose(code, result);
                        if (code < 1) {
                            return;
                        }

                        // The local rule changes only after the server confirms. The list is
                        // redrawn and the now stale cached list is removed.
                        machineAlertRule.setStatus(status);
                        adapter.notifyDataSetChanged();
                        DataCacheUtils.remove(cacheKey);
                    }
                }
                        .setLoadingView(getString(R.string.dispose_now)));
    }

    /**
     * The title depends on the mode: the parameter rule title when parametricMode is set,
     * otherwise the machine alarm rule title.
     */
    private String getTitleText() {
        if (parametricMode) {
            return getResources().getString(R.string.edit_parameter_notify_rule);
        }

        return getResources().getString(R.string.machine_alarm_rule_text);
    }
}
