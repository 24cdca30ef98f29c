/*
 * Lets the user register a machine maintenance record by hand: pick a person, a machine, a
 * maintenance plan and a start time, then submit it. initData fills defaults from the launching
 * intent and UserSession, and it loads the machine's plans when a machine id was passed in.
 * Choosing a machine, plan or business type resets the dependent fields below it, so the selected
 * plan and node always belong to the current machine. A successful save opens the record's detail
 * screen, sets RESULT_OK and closes this screen.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.ASSY_DeviceManageListActivity;
import com.belnoria.xiaozhuge.cnc.machinemanage.CNC_DeviceManageListActivity;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.SystemTypeDialogHelper;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.machinemanage.GF_DeviceManageListActivity;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MacMaintenanceAddResult;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceNodeResult;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenancePlanResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.GF_ScanDeviceOperationActivity;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 手动登记机台保养记录
 */
public class GF_MacMaintenanceAddActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private Button goMaintenanceButton;
    private RelativeLayout personLayout;
    private TextView personText;
    private RelativeLayout deviceLayout;
    private TextView deviceText;
    private RelativeLayout planLayout;
    private TextView planText;
    private RelativeLayout startTimeLayout;
    private TextView startTimeText;
    private ExtendEditText noteEdit;
    private LinearLayout deviceAttrLayout;
    private TextView deviceAttrText;

    private String personId;
    private String deviceId;
    /**
     * Business type sent with every request; it also decides which device list onDeviceClick
     * opens. initData takes it from the intent extra, or from the session key when the extra is
     * empty.
     */
    private String businessType;
    private String planId;
    /**
     * Id of the first node of the selected plan, filled by loadPlanNodes; it stays null until that
     * request returns or when the plan has no nodes.
     */
    private String nodeId;
    /**
     * A null value means plans have not been loaded for the current machine yet, so onPlanClick
     * requests them. After a successful load it is never null, only possibly empty.
     */
    private List<MaintenancePlanResult> planList;
    /**
     * Seeds the time picker; validateAndSubmit sends the formatted text from startTimeText, not
     * this Date.
     */
    private Date startTime;

    /**
     * Both dialogs are created on first use and then reused, with fresh data each time they are
     * shown.
     */
    private TimePickerDialog timePopup;
    private AutoListDialog<MaintenancePlanResult> planDialog;

    /**
     * Debounced handler bound to the activity lifecycle. saveMaintenance disables it while a save
     * request is in flight so the record cannot be submitted twice.
     */
    private final DebounceOnClickListener clickListener = new DebounceOnClickListener(
            getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_go_maintenance) {
                validateAndSubmit();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.gf_act_mac_maintenance_add;
    }

    @Override
    public void initData() {
        businessType = getIntent().getStringExtra("deviceBusinessType");
        if (TextUtils.isEmpty(businessType)) {
            businessType = UserSession.getBusinessKey();
        }

        // The business-type row is hidden for assembly, and also when UserSession.hasImmAndCnc()
        // is false; in both cases the user has no type to switch to.
        if (UserSession.isAssemblyKey(businessType) || !UserSession.hasImmAndCnc()) {
            deviceAttrLayout.setVisibility(View.GONE);
        } else {
            deviceAttrLayout.setVisibility(View.VISIBLE);
        }
        deviceAttrText.setText(UserSession.getBusinessNameById(businessType));


        // A launching screen may preselect the machine; without a deviceId the user must pick one,
        // and plans load only after that.
        deviceId = getIntent().getStringExtra("deviceId");
        deviceText.setText(getIntent().getStringExtra("deviceName"));

        personId = UserSession.getUserId();
        personText.setText(UserSession.getUserName());
        // Defaults to the current moment; the text field holds the formatted value that is
        // actually submitted.
        startTime = new Date();
        startTimeText.setText(DateTimeUtils.formatDateTime(startTime));
        if (!TextUtils.isEmpty(deviceId)) {
            // 获取机台保养计划
            loadPlans();
        }
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        personLayout.setOnClickListener(this::onPersonClick);
        // When the scan screen has already loaded its data, the machine and business type are
        // fixed, so those rows get no click handler.
        if (!GF_ScanDeviceOperationActivity.dataLoaded) {
            deviceLayout.setOnClickListener(this::onDeviceClick);
            deviceAttrLayout.setOnClickListener(this::onBusinessTypeClick);
        }
        planLayout.setOnClickListener(this::onPlanClick);
        startTimeLayout.setOnClickListener(this::onStartTimeClick);
        goMaintenanceButton.setOnClickListener(clickListener);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        goMaintenanceButton = findViewById(R.id.btn_go_maintenance);
        personLayout = findViewById(R.id.rl_maintenance_person);
        personText = findViewById(R.id.tv_maintenance_person);
        deviceLayout = findViewById(R.id.rl_maintenance_device);
        deviceText = findViewById(R.id.tv_maintenance_device);
        planLayout = findViewById(R.id.rl_maintenance_plan);
        planText = findViewById(R.id.tv_maintenance_plan);
        startTimeLayout = findViewById(R.id.rl_maintenance_start_time);
        startTimeText = findViewById(R.id.tv_maintenance_start_time);
        noteEdit = findViewById(R.id.et_maintenance_note);
        deviceAttrLayout = findViewById(R.id.ll_device_attr);
        deviceAttrText = findViewById(R.id.tv_device_attr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves all current selections unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Request 1 is the person chooser. The helper joins the ids and names of the
                // chosen users into two strings: index 0 holds the ids and index 1 holds the
                // names.
                List<UserEntity> chosenUserList = data.getParcelableArrayListExtra("chosenData");
                String[] result = StringUtils.joinTwoColumns(chosenUserList, UserEntity::getId, UserEntity::getName);
                personId = result[0];
                personText.setText(result[1]);
                break;
            case 2:
                String chosenDeviceId = data.getStringExtra("deviceId");
                // Picking the same machine again returns early, which keeps the already selected
                // plan and node.
                if (StringUtils.equalsWithEmptyResult(deviceId, chosenDeviceId, false)) {
                    return;
                }
                deviceId = chosenDeviceId;
                deviceText.setText(data.getStringExtra("deviceName"));

                // A new machine makes the old plan and node invalid. Clearing planList to null
                // also lets onPlanClick reload plans if the request below fails.
                planList = null;
                planId = null;
                planText.setText(null);

                nodeId = null;
                loadPlans();
                break;
            default:
                break;
        }
    }

    /**
     * Fields are checked in form order, and only the first missing one is reported in a toast.
     */
    private void validateAndSubmit() {
        if (TextUtils.isEmpty(personId)) {
            ToastUtils.showNormalToast(getString(R.string.choose_maintenance_person_hint2));
            return;
        }
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtils.showNormalToast(getString(R.string.mac_name_hint_text));
            return;
        }
        if (TextUtils.isEmpty(planId)) {
            ToastUtils.showNormalToast(getString(R.string.choose_maintenance_plan_hint));
            return;
        }
        String startTime = startTimeText.getText().toString().trim();
        if (TextUtils.isEmpty(startTime)) {
            ToastUtils.showNormalToast(getString(R.string.choose_maintenance_start_time_hint));
            return;
        }

        saveMaintenance(startTime);
    }

    private void saveMaintenance(String startTime) {
        String remark = noteEdit.getText().toString().trim();

        // Re-enabled in dispose, which runs for both success and failure, so the button becomes
        // usable again either way.
        clickListener.setEnabled(false);
        Requester.request(Api.getApi1().addDeviceProtect(UserUtils.getKey(), personId, deviceId, startTime, planId,
                nodeId, remark, businessType)).subscribe(
                new ResponseObserver<MacMaintenanceAddResult>(this, getString(R.string.save_failed)) {

                    @Override
                    public void dispose(int code, @Nullable MacMaintenanceAddResult result) {
                        super.dispose(code, result);
                        clickListener.setEnabled(true);

                        // A code below 1 means the save failed; the button is re-enabled above,
                        // and the form stays open for another try.
                        if (code < 1) return;

                        // 跳转到详情页面
                        Intent intent = new Intent(context, GF_MacMaintenanceInfoActivity.class);
                        intent.putExtra("isManual", true);
                        // Status 0 together with isManual opens the detail screen for the freshly
                        // created manual record of this machine.
                        intent.putExtra("status", 0);
                        intent.putExtra("maintenanceId", result != null ? result.getRecordId() : null);
                        intent.putExtra("macOrMoldId", deviceId);
                        intent.putExtra("deviceBusinessType", businessType);
                        startActWithIntent(intent);
                        // Lets the caller that started this screen for a result refresh its list.
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void chooseBusinessType() {
        SystemTypeDialogHelper.showSystemTypeDialog(this, true, this::onBusinessTypeChosen);
    }

    private void showPlanDialog() {
        // Covers both "not loaded" and "loaded but empty".
        if (planList == null || planList.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.no_protect_plan));
            return;
        }

        // Preselects the current plan in the dialog. For example, with plans [A, B, C] and planId
        // equal to B's id, index 1 is used; with no match it falls back to 0.
        int chosenIndex = 0;
        if (!TextUtils.isEmpty(planId) && planList.size() > 0) {
            for (int i = 0; i < planList.size(); i++) {
                if (planId.equals(planList.get(i).getPlanId())) {
                    chosenIndex = i;
                    break;
                }
            }
        }
        // On later calls only the data is replaced and the existing dialog is shown again.
        if (planDialog == null) {
            planDialog = DialogUtils.showListDialogAuto(context, planList, chosenIndex, this::onPlanChosen);
        } else {
            planDialog.setData(planList);
            planDialog.show();
        }
    }

    private void showStartTimePicker() {
        // Opens at the previously chosen time, or at now when none is set.
        Calendar calendar = Calendar.getInstance();
        if (startTime != null) {
            calendar.setTime(startTime);
        }
        if (timePopup == null) {
            timePopup = DialogUtils.showYMDHMTimePop(context, calendar, this::onStartTimeChosen);
        } else {
            timePopup.setDate(calendar);
            timePopup.show();
        }
    }

    /**
     * 获取保养计划，只有一个可用计划时直接选中，否则弹出选择框
     */
    private void loadPlans() {
        // Results are cached per machine id for 5 * 60 * 1000 ms (five minutes), so reopening the
        // plan list for the same machine within that window can reuse them.
        Requester.request(Api.getApi1().getDeviceProtectPlan(UserUtils.getKey(), deviceId, businessType))
                .generateCacheKey("getDeviceProtectPlan", deviceId)
                .expires(5 * 60 * 1000L)
                .requestStrategy(3)
                .subscribe(
                        new ResponseObserver<List<MaintenancePlanResult>>(this,
                                getString(R.string.response_error)) {

                            @Override
                            public void dispose(int code, @Nullable List<MaintenancePlanResult> planList) {
                                super.dispose(code, planList);
                                if (code < 1) return;

                                // A null server list is stored as an empty list, so planList !=
                                // null afterwards marks the plans as loaded.
                                GF_MacMaintenanceAddActivity.this.planList = planList;
                                if (GF_MacMaintenanceAddActivity.this.planList == null) {
                                    GF_MacMaintenanceAddActivity.this.planList = new ArrayList<>();
                                }
                                // Exactly one plan that has maintenance items is selected
                                // automatically and its nodes are loaded. Any other outcome opens
                                // the dialog, and showPlanDialog shows a toast instead when the
                                // list is empty.
                                if (GF_MacMaintenanceAddActivity.this.planList.size() == 1 && GF_MacMaintenanceAddActivity.this.planList.get(0).isHasChild()) {
                                    planText.setText(GF_MacMaintenanceAddActivity.this.planList.get(0).getPlanName());
                                    planId = GF_MacMaintenanceAddActivity.this.planList.get(0).getPlanId();
                                    loadPlanNodes(planId);
                                } else {
                                    showPlanDialog();
                                }
                            }
                        }.setLoadingView(getString(R.string.please_wait)));
    }

    private void loadPlanNodes(String planId) {
        // Runs without a loading view; nodeId stays null until this request returns, and a save
        // made before then sends a null node.
        Api.getApi1().getPlanProtectNode(UserUtils.getKey(), planId, businessType).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MaintenanceNodeResult>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<MaintenanceNodeResult> nodeList) {
                        super.dispose(code, nodeList);
                        // Cleared first, so a failed or empty response never leaves a node from a
                        // previous plan.
                        nodeId = null;
                        if (nodeList != null && nodeList.size() > 0) {
                            nodeId = nodeList.get(0).getNodeId();
                        }
                    }
                });
    }


    private void onBackClick(View view) {
        closeAct();
    }

    private void onPersonClick(View view) {
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_maintenance_person));
        intent.putExtra("chooseMode", 900);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_maintenance_person_hint));
        // The current selection is passed along so the chooser can show it as already chosen.
        intent.putExtra("chosenDataIds", personId);
        intent.putExtra("chosenDataNames", personText.getText().toString());
        intent.putExtra("businessType", businessType);
        startActWithIntentForResult(intent, 1);
    }

    private void onDeviceClick(View view) {
        Intent intent;
        // CNC and assembly machines use their own list screens, flagged for choosing a maintenance
        // target. Every other type uses the general device list. The result comes back as request
        // 2.
        switch (businessType) {
            case "CNC":
                intent = new Intent(context, CNC_DeviceManageListActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("chooseForProtect", true);
                intent.putExtra("chooseBusinessDevice", businessType);
                break;
            case "ASSEMBLY":
                intent = new Intent(context, ASSY_DeviceManageListActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("chooseForProtect", true);
                intent.putExtra("chooseBusinessDevice", businessType);
                break;
            default:
                intent = new Intent(context, GF_DeviceManageListActivity.class);
                intent.putExtra("choose", true);
                break;
        }
        startActWithIntentForResult(intent, 2);
    }

    private void onBusinessTypeClick(View view) {
        chooseBusinessType();
    }

    private void onPlanClick(View v) {
        // Plans depend on the machine, so a machine must be chosen first.
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtils.showNormalToast(getString(R.string.please_first_choose_mac));
            return;
        }
        // When plans have not been loaded yet, loadPlans either selects the single plan
        // automatically or shows the dialog once they arrive.
        if (planList == null) {
            loadPlans();
        } else {
            showPlanDialog();
        }
    }

    private void onStartTimeClick(View v) {
        showStartTimePicker();
    }

    private void onBusinessTypeChosen(String text, String bizType) {
        // The label is updated even when the type is unchanged. Only an actual change resets the
        // person to the current user and clears the machine and plan, because these belong to a
        // specific business type.
        boolean changed = !StringUtils.equalsTreatingEmptyAsEqual(bizType, businessType);
        businessType = bizType;
        deviceAttrText.setText(text);
        if (changed) {
            personId = UserSession.getUserId();
            personText.setText(UserSession.getUserName());

            deviceId = null;
            deviceText.setText(null);
            planId = null;
            planText.setText(null);
        }
    }

    private void onPlanChosen(int index, MaintenancePlanResult plan) {
        // A plan with no maintenance items cannot be recorded, so it is rejected with a toast and
        // the previous selection is kept.
        if (!plan.isHasChild()) {
            ToastUtils.showNormalToast(plan.getName() + getString(R.string.no_maintenance_item_please_add));
            return;
        }

        // Choosing the plan that is already selected does nothing, which avoids reloading its
        // nodes.
        if (!TextUtils.isEmpty(planId) && planId.equals(plan.getPlanId())) {
            return;
        }

        // The old node is cleared before the new plan's nodes load, so a stale node is never
        // submitted with the new plan.
        nodeId = null;
        planText.setText(plan.getPlanName());
        planId = plan.getPlanId();
        loadPlanNodes(planId);
    }

    private void onStartTimeChosen(Date date) {
        this.startTime = date;
        String dateTime = DateTimeUtils.formatDateTime(date);
        startTimeText.setText(dateTime);
    }
}
