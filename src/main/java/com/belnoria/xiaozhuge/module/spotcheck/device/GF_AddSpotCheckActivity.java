/*
 * Screen for creating a temporary spot check. The user chooses one or more devices and a check
 * template, then submits them with today's date and the current user. deviceId and templateId are
 * the shared state. Choosing devices merges the returned lists into a comma-joined id. Any change
 * of devices clears the template and reloads the template list, which picks a template by itself
 * when the server returns exactly one suitable entry. The add button validates both ids first. A
 * successful submit opens the task detail screen and closes this one with RESULT_OK.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.ASSY_DeviceManageListActivity;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_DeviceListEntity;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_OtherDeviceEntity;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_ProductionLineEntity;
import com.belnoria.xiaozhuge.cnc.machinemanage.CNC_DeviceManageListActivity;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_DeviceListResult;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_MonitorDeviceEntity;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.DeviceListResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.GF_DeviceManageListActivity;
import com.belnoria.xiaozhuge.module.machinemanage.model.MonitorDeviceEntity;
import com.belnoria.xiaozhuge.module.machinemanage.model.OtherDeviceEntity;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.AddSpotCheckResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTemplateResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.GF_ScanDeviceOperationActivity;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_AddSpotCheckActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private TextView deviceText;
    private RelativeLayout deviceLayout;
    private TextView templateText;
    private RelativeLayout templateLayout;
    private TextView timeText;
    private TextView personText;
    private Button addButton;
    private AppCompatImageView anchorImage;

    /**
     * Comma-separated machine ids when several devices are chosen; openDeviceChooser splits it
     * again to preselect them.
     */
    private String deviceId;
    /**
     * Cleared whenever the chosen device ids change, because a template belongs to the earlier
     * device selection.
     */
    private String templateId;

    /**
     * Debounced listener bound to the activity lifecycle that reacts only to btn_add.
     * submitSpotCheck also disables it while a request is in flight, which blocks repeat submits.
     */
    private final DebounceOnClickListener clickHandler = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            int i = v.getId();
            if (i == R.id.btn_add) {
                validateInputs();
            }
        }
    };

    /**
     * Sends the user key, device ids, template id, user id and the date text shown on screen. The
     * button is disabled until the response arrives.
     */
    private void submitSpotCheck() {
        clickHandler.setEnabled(false);
        Api.getApi1()
                .addTemporaryCheck(UserUtils.getKey(), deviceId, templateId, UserSession.getUserId(),
                        timeText.getText().toString())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<AddSpotCheckResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable AddSpotCheckResult data) {
                        super.dispose(code, data);
                        // Re-enabled for every result code, so a failed submit can be retried.
                        clickHandler.setEnabled(true);
                        // A code of 1 or more is treated as success. Lower codes leave the screen
                        // open with its inputs kept.
                        if (code >= 1) {
                            // 前往详情
                            Intent intent = new Intent(context, GF_SpotCheckTaskDetailActivity.class);
                            // Guards against a null body; the detail screen then receives a null
                            // id.
                            intent.putExtra("spotCheckId", data == null ? null : data.getPointCheckId());
                            intent.putExtra("checkStatus", 1);
                            startActWithIntent(intent);

                            // The result is set before closing so the calling screen receives
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            closeAct();
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));

    }

    /**
     * Checks the device first and then the template, so only one hint is shown at a time, and it
     * submits only when both are present.
     */
    private void validateInputs() {
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_spot_check_device_hint));
        } else if (TextUtils.isEmpty(templateId)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_spot_check_template_hint));
        } else {
            submitSpotCheck();
        }
    }

    /**
     * Each array holds an id list at index 0 and a name list at index 1. When one side is empty
     * the other is used alone; otherwise both are joined. For example, ids "5" and "9" with names
     * "Press" and "Line" give "5,9" and "Press、Line".
     */
    private void applyChosenDevices(String[] singularDevice, String[] groupDevice) {
        String resultId;
        if (TextUtils.isEmpty(singularDevice[0])) {
            resultId = groupDevice[0];
        } else if (TextUtils.isEmpty(groupDevice[0])) {
            resultId = singularDevice[0];
        } else {
            resultId = singularDevice[0] + "," + groupDevice[0];
        }

        String resultName;
        if (TextUtils.isEmpty(singularDevice[1])) {
            resultName = groupDevice[1];
        } else if (TextUtils.isEmpty(groupDevice[1])) {
            resultName = singularDevice[1];
        } else {
            resultName = singularDevice[1] + "、" + groupDevice[1];
        }
        // Runs only when StringUtils reports the new ids differ from the current ones. Re-choosing
        // the same devices therefore keeps the template.
        if (!StringUtils.equalsTreatingEmptyAsEqual(deviceId, resultId)) {
            templateId = null;
            templateText.setText(null);

            // Receives resultId directly, so it does not depend on deviceId being assigned on the
            // next line.
            loadTemplates(resultId);
        }
        deviceId = resultId;
        deviceText.setText(resultName);

    }

    /**
     * Shows no loading view. A template is filled in only when the response holds exactly one
     * entry and that entry reports isHasChild. In every other case the template field keeps
     * whatever it holds, which is empty right after a device change.
     */
    private void loadTemplates(String ids) {
        Api.getApi1()
                .getListOfCheckTemplates(UserUtils.getKey(), ids)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<SpotCheckTemplateResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<SpotCheckTemplateResult> data) {
                        super.dispose(code, data);
                        if (code >= 1) {
                            if (data != null && data.size() == 1 && data.get(0).isHasChild()) {
                                templateId = data.get(0).getTemplateId();
                                templateText.setText(data.get(0).getName());
                            }
                        }
                    }
                });
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Passes the current ids as chosenData so the list screen can preselect them. The business key
     * chooses which device list opens, and all three get the same multi-select extras under
     * request code 1.
     */
    private void openDeviceChooser(View v) {
        ArrayList<String> chosenData = null;
        if (!TextUtils.isEmpty(deviceId)) {
            chosenData = new ArrayList<>(Arrays.asList(deviceId.split(",")));
        }
        Intent intent;
        switch (UserSession.getBusinessKey()) {
            case "ASSEMBLY":
                intent = new Intent(context, ASSY_DeviceManageListActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("isMultiChooseMode", true);
                intent.putExtra("inShowUnderRepair", true);
                intent.putExtra("chosenData", chosenData);
                break;
            case "CNC":
                intent = new Intent(context, CNC_DeviceManageListActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("isMultiChooseMode", true);
                intent.putExtra("inShowUnderRepair", true);
                intent.putExtra("chosenData", chosenData);
                break;
            default:
                intent = new Intent(context, GF_DeviceManageListActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("isMultiChooseMode", true);
                intent.putExtra("inShowUnderRepair", true);
                intent.putExtra("chosenData", chosenData);
                break;
        }
        startActWithIntentForResult(intent, 1);
    }

    /**
     * A device is required first because the template chooser receives deviceId to filter by.
     */
    private void openTemplateChooser(View v) {
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtils.showNormalToast(getString(R.string.please_first_choose_mac));
            return;
        }
        Intent intent = new Intent(context, GF_ChooseTemplateActivity.class);
        intent.putExtra("deviceId", deviceId);
        startActWithIntentForResult(intent, 2);
    }

    /**
     * The device row is locked and its arrow hidden when the screen opens from home or when
     * GF_ScanDeviceOperationActivity.dataLoaded is set. In those cases the device comes only from
     * the extras. Templates are loaded at once if a device id was passed.
     */
    @Override
    public void initData() {
        boolean fromHome = getIntent().getBooleanExtra("fromHome", false);
        if (fromHome || GF_ScanDeviceOperationActivity.dataLoaded) {
            deviceLayout.setEnabled(false);
            anchorImage.setVisibility(View.GONE);
        } else {
            deviceLayout.setEnabled(true);
            anchorImage.setVisibility(View.VISIBLE);
        }
        deviceId = getIntent().getStringExtra("deviceId");
        String deviceName = getIntent().getStringExtra("deviceName");
        deviceText.setText(deviceName);
        if (!TextUtils.isEmpty(deviceId)) {
            loadTemplates(deviceId);
        }
        timeText.setText(DateTimeUtils.formatDay(new Date()));
        personText.setText(UserSession.getUserName());
    }

    /**
     * Only the add button goes through the debounced handler. Back, the device row and the
     * template row use plain method references.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        deviceLayout.setOnClickListener(this::openDeviceChooser);
        templateLayout.setOnClickListener(this::openTemplateChooser);
        addButton.setOnClickListener(clickHandler);
    }

    /**
     * Looks up each view by id and stores it in the fields that the other methods read.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        deviceText = (TextView) findViewById(R.id.tv_spot_check_device);
        deviceLayout = (RelativeLayout) findViewById(R.id.rl_spot_check_device);
        templateText = (TextView) findViewById(R.id.tv_spot_check_template);
        templateLayout = (RelativeLayout) findViewById(R.id.rl_spot_check_template);
        timeText = (TextView) findViewById(R.id.tv_spot_check_time);
        personText = (TextView) findViewById(R.id.tv_spot_check_person);
        addButton = (Button) findViewById(R.id.btn_add);
        anchorImage = (AppCompatImageView) findViewById(R.id.anchor5);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_spot_check;
    }

    /**
     * Only RESULT_OK is handled; a cancelled chooser leaves the current state unchanged. Request 1
     * is read with UserSession.isAssembly and isCnc, while openDeviceChooser chooses the screen by
     * business key string.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 1:
                    if (UserSession.isAssembly()) {
                        ASSY_DeviceListEntity entity = data.getParcelableExtra("returnData");
                        // Because && binds tighter than ||, this is true when the entity is null
                        // or when both lists are empty. Either case clears both the device and the
                        // template.
                        if (entity == null
                                || (entity.getMonitor() == null || entity.getMonitor().size() == 0)
                                && (entity.getOther() == null || entity.getOther().size() == 0)) {
                            deviceId = null;
                            deviceText.setText(null);

                            templateId = null;
                            templateText.setText(null);
                        } else {
                            List<ASSY_ProductionLineEntity> singularDevices = entity.getMonitor();
                            List<ASSY_OtherDeviceEntity> groupDevices = entity.getOther();
                            // Monitor devices are passed as the singular list and other devices as
                            // the group list.
                            applyChosenDevices(
                                    StringUtils.joinTwoColumns(singularDevices, ASSY_ProductionLineEntity::getMachineId,
                                            ASSY_ProductionLineEntity::getMachineName),
                                    StringUtils.joinTwoColumns(groupDevices,
                                            ASSY_OtherDeviceEntity::getMachineId,
                                            ASSY_OtherDeviceEntity::getMachineName));
                        }
                    } else if (UserSession.isCnc()) {
                        // Same flow for the CNC result type, with CNC monitor entities as the
                        // singular list.
                        CNC_DeviceListResult entity = data.getParcelableExtra("returnData");
                        if (entity == null
                                || (entity.getMonitor() == null || entity.getMonitor().size() == 0)
                                && (entity.getOther() == null || entity.getOther().size() == 0)) {
                            deviceId = null;
                            deviceText.setText(null);

                            templateId = null;
                            templateText.setText(null);
                        } else {
                            List<CNC_MonitorDeviceEntity> singularDevices = entity.getMonitor();
                            List<OtherDeviceEntity> groupDevices = entity.getOther();
                            applyChosenDevices(
                                    StringUtils.joinTwoColumns(singularDevices,
                                            CNC_MonitorDeviceEntity::getMachineId,
                                            CNC_MonitorDeviceEntity::getMachineName),
                                    StringUtils.joinTwoColumns(groupDevices,
                                            OtherDeviceEntity::getMachineId,
                                            OtherDeviceEntity::getMachineName));
                        }
                    } else {
                        // Default result type, used when neither the assembly nor the CNC check
                        // matches.
                        DeviceListResult entity = data.getParcelableExtra("returnData");
                        if (entity == null
                                || (entity.getMonitor() == null || entity.getMonitor().size() == 0)
                                && (entity.getOther() == null || entity.getOther().size() == 0)) {
                            deviceId = null;
                            deviceText.setText(null);

                            templateId = null;
                            templateText.setText(null);
                        } else {
                            List<MonitorDeviceEntity> singularDevices = entity.getMonitor();
                            List<OtherDeviceEntity> groupDevices = entity.getOther();
                            applyChosenDevices(
                                    StringUtils.joinTwoColumns(singularDevices,
                                            MonitorDeviceEntity::getMachineId,
                                            MonitorDeviceEntity::getMachineName),
                                    StringUtils.joinTwoColumns(groupDevices,
                                            OtherDeviceEntity::getMachineId,
                                            OtherDeviceEntity::getMachineName));
                        }
                    }
                    break;
                // Takes the template id and name from the extras keyed by the constants of the
                // template chooser.
                case 2:
                    templateId =
                            data.getStringExtra(GF_ChooseTemplateActivity.templateIdExtra);
                    templateText.setText(
                            data.getStringExtra(
                                    GF_ChooseTemplateActivity.templateNameExtra));
                    break;
                default:
                    break;
            }
        }
    }
}
