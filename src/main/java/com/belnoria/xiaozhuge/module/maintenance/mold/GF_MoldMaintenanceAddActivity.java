/*
 * Lets the user create a mold maintenance record. Person and start time are pre-filled from the
 * session user and the current time, and the mold comes from the intent. For a known mold,
 * loadPlans fetches that mold's plans and either auto-selects one or opens a picker, and choosing
 * a plan runs loadPlanNodes to keep its first node id. Person and mold can be changed through
 * chooser screens that answer in onActivityResult, or the mold through a label scan that goes via
 * loadMoldDetails. The submit button validates the fields, posts them with the note, then opens
 * the info screen and finishes with RESULT_OK.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenanceAddResult;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenanceNodeResult;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenancePlanResult;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldManageListActivity;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldDetailsResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.widget.LoadRouteGroup;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

import scanner.ScanResult;

/**
 * 创建模具保养界面
 */

public class GF_MoldMaintenanceAddActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private Button maintenanceButton;

    private RelativeLayout personLayout;
    private TextView personText;

    private RelativeLayout deviceLayout;
    private TextView deviceText;
    private AppCompatImageView deviceIcon;

    private RelativeLayout planLayout;
    private TextView planText;

    private RelativeLayout startTimeLayout;
    private TextView startTimeText;

    private ExtendEditText noteEdit;

    private LoadRouteGroup loadRouteGroup;

    private TimePickerDialog timePicker;
    private AutoListDialog<MoldMaintenancePlanResult> planDialog;


    /**
     * Ids sent to addMoldProtect. nodeId can still be null at submit time if the chosen plan has
     * no nodes or its node request has not returned yet.
     */
    private String moldId;
    private String personId;
    private String planId;
    private String nodeId;

    /**
     * Only seeds the time picker; the value actually submitted is the text in startTimeText.
     */
    private Date startTime;

    /**
     * A null list means plans were never loaded for the current mold, so onPlanClick loads them.
     * An empty list means they were loaded and there are none.
     */
    private List<MoldMaintenancePlanResult> planList;
    /**
     * When true, the mold row gets no click listener in initEvent, and the flag is forwarded to
     * the info screen after saving.
     */
    private boolean isScanMold;
    /**
     * Chooses in onDeviceClick between scanning a mold label and opening the mold list.
     */
    private boolean useScanner;

    /**
     * Ignores any view but the submit button. The listener is disabled before the save request and
     * re-enabled as soon as a response is handled, whatever its code.
     */
    private final DebounceOnClickListener goClickListener =
            new DebounceOnClickListener(getLifecycle()) {
                @Override
                public void onSingleClick(View v) {
                    if (v.getId() == R.id.btn_go_maintenance) {
                        validateAndSubmit();
                    }
                }
            };

    /**
     * Sends the start time as the formatted text shown on screen, not the Date field, together
     * with the trimmed note.
     */
    private void submitMaintenance(String startTime) {
        String note = noteEdit.getText().toString().trim();
        goClickListener.setEnabled(false);
        Requester.request(Api.getApi1().addMoldProtect(UserUtils.getKey(), personId, moldId, startTime,
                        planId, nodeId, note))
                .subscribe(new ResponseObserver<MoldMaintenanceAddResult>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable MoldMaintenanceAddResult model) {
                        super.dispose(code, model);
                        // Re-enabled before the code check, so the user can retry after a failed
                        // save.
                        goClickListener.setEnabled(true);
                        // A code below 1 counts as a failure and the screen stays open.
                        if (code < 1) {
                            return;
                        }
                        Intent intent = new Intent(context, GF_MoldMaintenanceInfoActivity.class);
                        intent.putExtra("isManual", true);
                        intent.putExtra("status", 0);
                        // A null model gives a null maintenanceId extra rather than skipping the
                        // navigation.
                        intent.putExtra("maintenanceId", model != null ? model.getRecordId() : null);
                        intent.putExtra("isScanMold", isScanMold);
                        intent.putExtra("macOrMoldId", moldId);
                        startActWithIntent(intent);
                        // Reports success to whoever started this screen before closing it.
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Checks run in this order and the first failure shows its hint and stops. For example, with
     * person and mold set but no plan, only the choose_maintenance_plan_hint toast appears and no
     * request is made.
     */
    private void validateAndSubmit() {
        if (TextUtils.isEmpty(personId)) {
            ToastUtils.showNormalToast(getString(R.string.choose_maintenance_person_hint2));
            return;
        }

        if (TextUtils.isEmpty(moldId)) {
            ToastUtils.showNormalToast(getString(R.string.mac_name_hint_text));
            return;
        }

        if (TextUtils.isEmpty(planId)) {
            ToastUtils.showNormalToast(getString(R.string.choose_maintenance_plan_hint));
            return;
        }

        // initData fills this text with the current time, so it is only empty if the text was
        // cleared.
        String startTime = startTimeText.getText().toString().trim();
        if (TextUtils.isEmpty(startTime)) {
            ToastUtils.showNormalToast(getString(R.string.choose_maintenance_start_time_hint));
            return;
        }

        submitMaintenance(startTime);
    }

    /**
     * Shows a toast instead of a dialog when there are no plans.
     */
    private void showPlanDialog() {
        if (planList == null || planList.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.no_protect_plan));
            return;
        }

        // Preselects the plan matching planId. If no plan is chosen or none matches, it falls back
        // to index 0; for example, a planId equal to the third plan's id gives index 2.
        int selectIndex = 0;
        if (!TextUtils.isEmpty(planId) && planList.size() > 0) {
            for (int i = 0; i < planList.size(); i++) {
                if (planId.equals(planList.get(i).getPlanId())) {
                    selectIndex = i;
                    break;
                }
            }
        }

        // The dialog is created once on first use and reused afterwards, with only its data
        // refreshed before showing.
        if (planDialog == null) {
            planDialog = DialogUtils.showListDialogAuto(context, planList,
                    selectIndex, this::onPlanSelected);
        } else {
            planDialog.setData(planList);
            planDialog.show();
        }
    }

    private void showTimeDialog() {
        // The picker opens at the last chosen time, or at now if none has been chosen.
        Calendar calendar = Calendar.getInstance();
        if (startTime != null) {
            calendar.setTime(startTime);
        }
        if (timePicker == null) {
            timePicker = DialogUtils.showYMDHMTimePop(context, calendar, this::onTimeSelected);
        } else {
            timePicker.setDate(calendar);
            timePicker.show();
        }
    }

    /**
     * Plan lists are cached per moldId for 5 * 60 * 1000 = 300000 ms. On success, a null response
     * is stored as an empty list, so planList is non-null from then on.
     */
    private void loadPlans() {
        Requester.request(Api.getApi1().getMoldProtectPlan(UserUtils.getKey(), moldId))
                .generateCacheKey("getMoldProtectPlan", moldId)
                .expires(5 * 60 * 1000)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<MoldMaintenancePlanResult>>(this
                        , getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<MoldMaintenancePlanResult> models) {
                        super.dispose(code, models);
                        if (code < 1) {
                            return;
                        }
                        planList = models;
                        if (planList == null) {
                            planList = new ArrayList<>();
                        }

                        // A single plan that has items is selected without asking and its nodes
                        // are loaded. Any other result opens the dialog, and an empty list turns
                        // into the no_protect_plan toast.
                        if (planList.size() == 1 && planList.get(0).isHasChild()) {
                            planText.setText(planList.get(0).getPlanName());
                            planId = planList.get(0).getPlanId();
                            loadPlanNodes(planId);
                        } else {
                            showPlanDialog();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The scanned id is adopted, the mold name shown and the plans reloaded only when the details
     * response carries a model.
     */
    private void loadMoldDetails(final String moldId) {
        Requester.request(Api.getApi1().getMoldDetails(UserUtils.getKey(), moldId, false))
                .generateCacheKey("getMoldDetailsForChoose", moldId)
                .expires(5 * 60 * 1000)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<MoldDetailsResult>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable MoldDetailsResult model) {
                        super.dispose(code, model);
                        if (model == null) {
                            return;
                        }
                        // Qualified with the outer class because the parameter shadows the field.
                        GF_MoldMaintenanceAddActivity.this.moldId = moldId;
                        deviceText.setText(model.getMoldName());
                        loadPlans();
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Not cached and shown without a loading view. nodeId is reset on every response and then
     * takes the first node's id, so any further nodes are ignored, and a null or empty list leaves
     * it null.
     */
    private void loadPlanNodes(String planId) {
        Api.getApi1().getMoldPlanProtectNode(UserUtils.getKey(), planId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MoldMaintenanceNodeResult>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<MoldMaintenanceNodeResult> models) {
                        super.dispose(code, models);
                        nodeId = null;
                        if (models != null && models.size() > 0) {
                            nodeId = models.get(0).getNodeId();
                        }
                    }
                });
    }

    /**
     * A plan without items is rejected with a toast naming it. Picking the already chosen plan
     * returns early, so its nodes are not fetched again.
     */
    private void onPlanSelected(int position, MoldMaintenancePlanResult item) {
        if (!item.isHasChild()) {
            ToastUtils.showNormalToast(item.getName() + getString(R.string.no_maintenance_item_please_add));
            return;
        }
        if (!TextUtils.isEmpty(planId) && planId.equals(item.getPlanId())) {
            return;
        }
        // Cleared before the new fetch so the previous plan's node is not submitted with the new
        // plan.
        nodeId = null;
        planText.setText(item.getPlanName());
        planId = item.getPlanId();
        loadPlanNodes(planId);
    }

    private void onTimeSelected(Date time) {
        // Kept so the next picker opening starts at this time; the formatted text is what gets
        // submitted.
        startTime = time;
        String timeStr = DateTimeUtils.formatDateTime(time);
        startTimeText.setText(timeStr);
    }

    @Override
    public void initData() {
        // initView must already have bound the views used here. Plans are fetched only when the
        // intent supplies a mold id.
        moldId = getIntent().getStringExtra("moldId");
        deviceText.setText(getIntent().getStringExtra("moldName"));
        isScanMold = getIntent().getBooleanExtra("isScanMold", false);
        personId = UserSession.getUserId();
        personText.setText(UserSession.getUserName());
        startTime = new Date();
        startTimeText.setText(DateTimeUtils.formatDateTime(startTime));
        if (isScanMold) {
            loadRouteGroup.setLoadStatus(2);
            if (!TextUtils.isEmpty(moldId)) {
                loadPlans();
            }
        } else {
            loadRouteGroup.setLoadStatus(2);
            if (!TextUtils.isEmpty(moldId)) {
                loadPlans();
            }
        }

    }


    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        personLayout.setOnClickListener(this::openPersonChooser);
        // With isScanMold set, the mold row is not clickable, so the mold given by the intent
        // stays fixed.
        if (!isScanMold) {
            deviceLayout.setOnClickListener(this::onDeviceClick);
        }
        planLayout.setOnClickListener(this::onPlanClick);
        startTimeLayout.setOnClickListener(this::onTimeClick);
        maintenanceButton.setOnClickListener(goClickListener);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Passes the current person id and name as the preselection; the choice comes back in
     * onActivityResult under request code 1.
     */
    private void openPersonChooser(View view) {
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_maintenance_person));
        intent.putExtra("chooseMode", 1000);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_maintenance_person_hint));
        intent.putExtra("chosenDataIds", personId);
        intent.putExtra("chosenDataNames", personText.getText().toString());
        startActWithIntentForResult(intent, 1);
    }

    private void onScanResult(ScanResult result) {
        // A cancelled scan changes nothing.
        if (result.isCancelled()) {
            return;
        }

        // Content that yields no mold id shows a toast and keeps the current mold.
        String moldId = QrCodeParser.parseMoldId(result.getContent());
        if (TextUtils.isEmpty(moldId)) {
            ToastUtils.showNormalToast(getString(R.string.qrcode_non_conformance_mold_hint));
            return;
        }

        loadMoldDetails(moldId);
    }

    private void onDeviceClick(View view) {
        if (useScanner) {
            ScanNavigator.scanMoldLabel(context, this::onScanResult);
        } else {
            // The mold list comes back under request code 2.
            Intent intent = new Intent(context, GF_MoldManageListActivity.class);
            intent.putExtra("choose", true);
            startActWithIntentForResult(intent, 2);
        }
    }

    /**
     * A mold must be chosen first. The first tap loads the plans, and loading then shows the
     * dialog itself; later taps reuse the stored list.
     */
    private void onPlanClick(View view) {
        if (TextUtils.isEmpty(moldId)) {
            ToastUtils.showNormalToast(getString(R.string.please_first_choose_mold));
            return;
        }
        if (planList == null) {
            loadPlans();
        } else {
            showPlanDialog();
        }
    }

    private void onTimeClick(View view) {
        showTimeDialog();
    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);

        maintenanceButton = findViewById(R.id.btn_go_maintenance);

        personLayout = findViewById(R.id.rl_maintenance_person);
        personText = findViewById(R.id.tv_maintenance_person);

        deviceLayout = findViewById(R.id.rl_maintenance_device);
        deviceText = findViewById(R.id.tv_maintenance_device);
        deviceIcon = findViewById(R.id.iv_maintenance_device);

        planLayout = findViewById(R.id.rl_maintenance_plan);
        planText = findViewById(R.id.tv_maintenance_plan);

        startTimeLayout = findViewById(R.id.rl_maintenance_start_time);
        startTimeText = findViewById(R.id.tv_maintenance_start_time);

        noteEdit = findViewById(R.id.et_maintenance_note);
        loadRouteGroup = findViewById(R.id.load_route);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a backed-out chooser, leave the form unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    // The chosen users are joined into two strings: strings[0] becomes personId
                    // and strings[1] the displayed names.
                    String[] strings = StringUtils.joinTwoColumns(
                            data.getParcelableArrayListExtra("chosenData"),
                            UserEntity::getId,
                            UserEntity::getName);
                    personId = strings[0];
                    personText.setText(strings[1]);
                    break;
                }
                case 2: {
                    String moldId = data.getStringExtra("moldId");
                    // Choosing the same mold again returns early and keeps the current plan
                    // selection.
                    if (StringUtils.equalsWithEmptyResult(this.moldId, moldId, false)) {
                        return;
                    }
                    this.moldId = moldId;
                    deviceText.setText(data.getStringExtra("moldName"));
                    // Plan state is cleared so the old mold's plan and node cannot be submitted
                    // with the new mold, and then plans are reloaded for it.
                    planList = null;
                    planId = null;
                    planText.setText(null);
                    nodeId = null;
                    loadPlans();
                    break;
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_act_mold_maintenance_add;
    }
}
