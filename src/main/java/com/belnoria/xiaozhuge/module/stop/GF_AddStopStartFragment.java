/*
 * Screen for recording a machine stop: devices are picked through a device list screen, or preset
 * through newInstance, a reason is picked from a filterable grid, and an optional note is added
 * before submitting. Submitting first asks the server whether the devices already have an open
 * stop. StopCheckObserver then either submits directly or asks for confirmation through
 * ConfirmClickListener, and both paths call back into submitStopRecord. For a single device, the
 * saved record's repair status may chain into a mold or machine repair flow, which checks the
 * process type and a button permission before opening a repair screen and closing the host
 * activity. macIds and stopReasonId are the state every step reads, and submitClickListener is
 * disabled while a check or submit request is running.
 */
package com.belnoria.xiaozhuge.module.stop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.ASSY_DeviceManageListActivity;
import com.belnoria.xiaozhuge.cnc.machinemanage.CNC_DeviceManageListActivity;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_DeviceListResult;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_MonitorDeviceEntity;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.DeviceListResult;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mac.GF_AddMacFixActivity;
import com.belnoria.xiaozhuge.module.fix.mac.GF_SimpleMacFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mac.model.FixProcessTypeResult;
import com.belnoria.xiaozhuge.module.fix.mold.GF_AddMoldFixActivity;
import com.belnoria.xiaozhuge.module.fix.mold.GF_SimpleMoldFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixProcessTypeResult;
import com.belnoria.xiaozhuge.module.machinemanage.GF_DeviceManageListActivity;
import com.belnoria.xiaozhuge.module.machinemanage.model.MonitorDeviceEntity;
import com.belnoria.xiaozhuge.module.stop.adapter.StopReasonRvAdapter;
import com.belnoria.xiaozhuge.module.stop.model.StopReasonResult;
import com.belnoria.xiaozhuge.module.stop.model.StopStartRecordEntity;
import com.belnoria.xiaozhuge.module.stop.model.StopStartRecordEntity.MoldEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * desc     : 添加停机
 */
public class GF_AddStopStartFragment extends GF_BaseFragment {

    private LinearLayout macLayout;
    private TextView macNameText;
    private GExtendEditItemView noteView;
    private RecyclerView reasonRecycler;
    private TextView reasonText;
    private Button submitButton;
    private EditText searchEdit;
    private ImageView moreIcon;
    /**
     * Shown only when the chosen device names are wider than macNameText, and then it carries a
     * device count.
     */
    private TextView totalDeviceText;

    private StopReasonRvAdapter reasonAdapter;

    /**
     * Device ids, where a comma marks multi-device mode for both the check and the submit calls,
     * e.g. "12,15" is multi and "12" is not; it is set from the arguments in initData or from the
     * picker result.
     */
    private String macIds;
    /**
     * Null until a reason is tapped, and submitForm refuses to go on while it is null.
     */
    private String stopReasonId;

    /**
     * True when the screen is opened for a fixed device; initData then locks the device row.
     */
    private boolean fromMac = false;

    /**
     * Debounced so rapid taps trigger one submit; the check and submit methods disable it while a
     * request runs, and their observers enable it again on any result.
     */
    private final DebounceOnClickListener submitClickListener = new DebounceOnClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_submit) {
                submitForm();
            }
        }
    };

    /**
     * Validates the device first and then the reason, so with both missing only the device hint
     * shows; it then trims the note and starts the open-stop check.
     */
    private void submitForm() {
        if (macIds == null) {
            ToastUtils.showNormalToast(getString(R.string.choose_mac_hint_text));
            return;
        }

        if (stopReasonId == null) {
            ToastUtils.showNormalToast(getString(R.string.stop_reason_hint_text));
            return;
        }

        String note = noteView.getText().trim();

        checkStopRecordThenSubmit(macIds, stopReasonId, note);
    }

    /**
     * 检查当前停机记录，然后提交
     */
    private void checkStopRecordThenSubmit(String macIds, String stopReasonId, String remark) {
        // The same comma flag is handed to StopCheckObserver, so its dialog text and same-reason
        // rule match the endpoint used here.
        boolean isMulti = macIds.contains(",");
        // Stays disabled until StopCheckObserver.dispose enables it again, so a second tap cannot
        // start a parallel check.
        submitClickListener.setEnabled(false);

        (isMulti ? Api.getApi1().getMacIfStopNoEndForMulti(UserUtils.getKey(), macIds)
                : Api.getApi1().getMacIfStopNoEnd(UserUtils.getKey(), macIds))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new StopCheckObserver(this, this,
                        getString(R.string.stop_add_failed), macIds, stopReasonId, remark, isMulti)
                        .setLoadingView(ResourceUtils.getPleaseWaitText())
                        .setCloseLoadingStrategy(2));
    }

    /**
     * Fetches every stop reason through Requester under a fixed cache key; a result code below 1
     * counts as failure and leaves the grid unchanged.
     */
    private void loadStopReasons() {
        Requester.request(Api.getApi1().getAllTheReasonsForDowntime(UserUtils.getKey()))
                .generateCacheKey("getAllTheReasonsForDowntime")
                .subscribe(new ResponseObserver<List<StopReasonResult>>(this) {
                    @Override
                    public void dispose(int resultCode, @Nullable List<StopReasonResult> data) {
                        super.dispose(resultCode, data);
                        if (resultCode < 1) {
                            return;
                        }
                        // The adapter is created in initData; this check skips filling it if that
                        // has not run.
                        if (reasonAdapter != null) {
                            reasonAdapter.setList(data);
                        }
                    }
                });
    }

    /**
     * 检查设备的维修审批过程，跳转到维修详情
     *
     * @param note    添加停机的备注
     */
    private void checkMacFixProcess(String macId, String macName, String note) {
        // Asks for the machine repair process type; the answer picks between the add-mode detail
        // screen and the new repair form, each behind its own button permission.
        Api.getApi1().getFixProcess(UserUtils.getKey(), null, "2", null)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<FixProcessTypeResult>(this, getString(R.string.response_error)) {

                    // Opens the repair detail in add mode only if the permission key is among the
                    // returned results; the host activity is closed with RESULT_OK either way,
                    // because the stop has already been saved by this point.
                    private void openMacFixDetail(String key, String macId, String macName, String note,
                                                  String processType, List permissionResults) {
                        if (ButtonPermissionUtils.hasPermissionInResult(key, permissionResults)) {
                            Intent intent = new Intent(context, GF_SimpleMacFixDetailActivity.class);
                            intent.putExtra("isAddMode", true);
                            intent.putExtra("deviceId", macId);
                            intent.putExtra("deviceName", macName);
                            intent.putExtra("remark", note);
                            intent.putExtra("currentFixProgressType", processType);
                            intent.putExtra("deviceBusinessType", UserSession.getBusinessKey());
                            startActWithIntent(intent);
                        }

                        getBaseAct().setResult(Activity.RESULT_OK, new Intent());
                        getBaseAct().closeAct();
                    }

                    // Same as openMacFixDetail, but it opens the new repair form and sends no
                    // add-mode flag.
                    private void openMacFixAdd(String key, String macId, String macName, String note,
                                               String processType, List permissionResults) {
                        if (ButtonPermissionUtils.hasPermissionInResult(key, permissionResults)) {
                            Intent intent = new Intent(context, GF_AddMacFixActivity.class);
                            intent.putExtra("deviceId", macId);
                            intent.putExtra("deviceName", macName);
                            intent.putExtra("remark", note);
                            intent.putExtra("currentFixProgressType", processType);
                            intent.putExtra("deviceBusinessType", UserSession.getBusinessKey());
                            startActWithIntent(intent);
                        }

                        getBaseAct().setResult(Activity.RESULT_OK, new Intent());
                        getBaseAct().closeAct();
                    }

                    @Override
                    public void dispose(int resultCode, @Nullable FixProcessTypeResult data) {
                        super.dispose(resultCode, data);
                        // Without a usable process type the stop has still been saved, so the
                        // screen just closes with RESULT_OK.
                        if (resultCode < 1 || data == null) {
                            getBaseAct().setResult(Activity.RESULT_OK);
                            getBaseAct().closeAct();
                            return;
                        }

                        String processType = data.getProcessType();
                        // Process type "0" uses the submit-records permission and the detail
                        // screen; any other value uses the apply permission and the add form.
                        if ("0".equals(processType)) {
                            PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
                            // With no function permissions loaded, nothing opens and the screen
                            // stays as it is.
                            if (function == null) {
                                return;
                            }
                            String permission = function.getDeviceFix().getSubmitFixRecords();

                            // hasPermission passes its permission results to the lambda, and
                            // openMacFixDetail checks the key against them before opening
                            // anything.
                            ButtonPermissionUtils.hasPermission(getContext(),
                                    permissionResults ->
                                            openMacFixDetail(permission, macId, macName, note, processType, permissionResults),
                                    permission);
                        } else {
                            PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
                            if (function == null) {
                                return;
                            }
                            String permission = function.getDeviceFix().getApply();

                            ButtonPermissionUtils.hasPermission(getContext(),
                                    permissionResults -> openMacFixAdd(permission, macId, macName, note,
                                            processType, permissionResults),
                                    permission);
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * 检查模具的维修审批
     */
    private void checkMoldFixProcess(String macId, String note, MoldEntity mold) {
        // Mirrors checkMacFixProcess for molds: process type "0" opens the mold repair detail in
        // add mode under the submit-records permission, and any other value opens the new mold
        // repair form under the apply permission.
        Api.getApi1().getMoldFixProcess(null, UserUtils.getKey(), null, "2")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<MoldFixProcessTypeResult>(this, getString(R.string.response_error)) {

                    private void openMoldFixDetail(String key, MoldEntity mold, String note,
                                                   String processType, List permissionResults) {
                        if (ButtonPermissionUtils.hasPermissionInResult(key, permissionResults)) {
                            Intent intent = new Intent(context, GF_SimpleMoldFixDetailActivity.class);
                            intent.putExtra("isAddMode", true);
                            // mold comes from the saved stop record and may be null; then both the
                            // id and the name extras are null.
                            intent.putExtra("moldId", mold == null ? null : mold.getMoldId());
                            intent.putExtra("moldName", mold == null ? null : mold.getMoldName());
                            intent.putExtra("remark", note);
                            intent.putExtra("currentFixProgressType", processType);
                            startActWithIntent(intent);
                        }

                        getBaseAct().setResult(Activity.RESULT_OK, new Intent());
                        getBaseAct().closeAct();
                    }

                    private void openMoldFixAdd(String key, MoldEntity mold, String note,
                                                String processType, List permissionResults) {
                        if (ButtonPermissionUtils.hasPermissionInResult(key, permissionResults)) {
                            Intent intent = new Intent(context, GF_AddMoldFixActivity.class);
                            intent.putExtra("moldId", mold == null ? null : mold.getMoldId());
                            intent.putExtra("moldName", mold == null ? null : mold.getMoldName());
                            intent.putExtra("remark", note);
                            intent.putExtra("currentFixProgressType", processType);
                            startActWithIntent(intent);
                        }

                        getBaseAct().setResult(Activity.RESULT_OK, new Intent());
                        getBaseAct().closeAct();
                    }

                    @Override
                    public void dispose(int resultCode, @Nullable MoldFixProcessTypeResult data) {
                        super.dispose(resultCode, data);
                        // On failure or an empty answer the stop is kept, and the screen closes
                        // with RESULT_OK.
                        if (resultCode < 1 || data == null) {
                            getBaseAct().setResult(Activity.RESULT_OK, new Intent());
                            getBaseAct().closeAct();
                            return;
                        }

                        String processType = data.getProcessType();
                        if ("0".equals(processType)) {
                            PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
                            if (function == null) {
                                return;
                            }
                            String key = function.getMoldFix().getSubmitFixRecords();
                            ButtonPermissionUtils.hasPermission(getContext(),
                                    permissionResults -> openMoldFixDetail(key, mold, note, processType, permissionResults),
                                    key);
                        } else {
                            PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
                            if (function == null) {
                                return;
                            }
                            String key = function.getMoldFix().getApply();
                            ButtonPermissionUtils.hasPermission(getContext(),
                                    permissionResults -> openMoldFixAdd(key, mold, note, processType, permissionResults),
                                    key);
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    private void chooseDevice(View view) {

        // The switch needs a non-null business key; CNC and ASSEMBLY each have their own device
        // list, and every other key uses the general one.
        String businessType = UserSession.getBusinessKey();
        Intent intent;
        switch (businessType) {
            case "CNC":
                intent = new Intent(getActivity(), CNC_DeviceManageListActivity.class);
                // All three pickers get the same extras, so only the target activity differs
                // between the cases.
                intent.putExtra("choose", true);
                intent.putExtra("isMultiChooseMode", true);
                intent.putExtra("onlyChooseMonitor", true);
                intent.putExtra("isMonitorAllSelect", true);
                // The current ids are sent as chosenData, split on commas, e.g. "12,15" becomes
                // ["12", "15"]; with no ids the extra is left out.
                if (!TextUtils.isEmpty(macIds)) {
                    intent.putStringArrayListExtra("chosenData", new ArrayList<>(Arrays.asList(macIds.split(","))));
                }
                break;
            case "ASSEMBLY":
                intent = new Intent(getActivity(), ASSY_DeviceManageListActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("isMultiChooseMode", true);
                intent.putExtra("onlyChooseMonitor", true);
                intent.putExtra("isMonitorAllSelect", true);
                if (!TextUtils.isEmpty(macIds)) {
                    intent.putStringArrayListExtra("chosenData", new ArrayList<>(Arrays.asList(macIds.split(","))));
                }
                break;
            default:
                intent = new Intent(getActivity(), GF_DeviceManageListActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("isMultiChooseMode", true);
                intent.putExtra("onlyChooseMonitor", true);
                intent.putExtra("isMonitorAllSelect", true);
                if (!TextUtils.isEmpty(macIds)) {
                    intent.putStringArrayListExtra("chosenData", new ArrayList<>(Arrays.asList(macIds.split(","))));
                }
                break;
        }
        // Request code 1 is the one onActivityResult handles.
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Keeps a single chosen reason: it clears the first chosen flag found in the full list, then
     * marks the tapped item and stores its id.
     */
    private void onReasonSelected(BaseQuickAdapter adapter, View view, int position) {
        //还原以前的选择
        Collection<? extends StopReasonResult> originList = reasonAdapter.getOriginalList();
        if (originList == null) {
            return;
        }
        // Scans the original list rather than the filtered one, so a selection hidden by the
        // current filter is still cleared.
        for (StopReasonResult data : originList) {
            if (data.isChosen()) {
                data.setChosen(false);
                break;
            }
        }
        // position indexes getData(), the list currently shown, which may be filtered by the
        // search text.
        StopReasonResult result = reasonAdapter.getData().get(position);

        //设置选中的
        reasonText.setText(result.getStopReason());
        stopReasonId = result.getStopReasonId();
        result.setChosen(true);

        // The whole list is refreshed because both the old and the new chosen items have changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * @param fromMac 是否是从设备入口进来
     */
    public static GF_AddStopStartFragment newInstance(String macId, String macName,
                                                      boolean fromMac) {
        // These keys are read back in initData, where macId becomes the initial macIds.
        Bundle args = new Bundle();
        args.putString("macId", macId);
        args.putString("macName", macName);
        args.putBoolean("fromMac", fromMac);
        GF_AddStopStartFragment gfAddStopStartFragment = new GF_AddStopStartFragment();
        gfAddStopStartFragment.setArguments(args);
        return gfAddStopStartFragment;
    }

    /**
     * 提交停机记录
     */
    private void submitStopRecord(String macIds, String stopReasonId, String note) {
        // Same comma rule as the check: multiple ids use the multi endpoint, which returns a list
        // of records.
        boolean isMulti = macIds.contains(",");
        submitClickListener.setEnabled(false);
        if (isMulti) {
            Api.getApi1().stopStartRecordForMulti(UserUtils.getKey(), macIds, stopReasonId, note)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<List<StopStartRecordEntity>>(this, getString(R.string.stop_add_failed)) {
                        @Override
                        public void dispose(int resultCode, @Nullable List<StopStartRecordEntity> data) {
                            // Enabled again before the result code is checked, so a failure leaves
                            // the button usable.
                            submitClickListener.setEnabled(true);
                            if (resultCode < 1) {
                                return;
                            }
                            ToastUtils.showNormalToast(getString(R.string.stop_add_success));

                            int repairStatus;
                            // The repair status is read only when exactly one record comes back;
                            // otherwise it is taken as 0.
                            if (data != null && data.size() == 1) {
                                repairStatus = data.get(0).getRepairStatus();
                            } else {
                                repairStatus = 0;
                            }

                            // In this branch macIds always contains a comma, so every successful
                            // multi-device submit closes the screen.
                            if (repairStatus == 0 || macIds.contains(",")) {
                                getBaseAct().setResult(Activity.RESULT_OK);
                                getBaseAct().closeAct();
                            }
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            Api.getApi1().stopStartRecord(UserUtils.getKey(), macIds, stopReasonId, note)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<StopStartRecordEntity>(this, getString(R.string.stop_add_failed)) {
                        @Override
                        public void dispose(int resultCode, @Nullable StopStartRecordEntity data) {
                            submitClickListener.setEnabled(true);
                            if (resultCode < 1) {
                                return;
                            }

                            ToastUtils.showNormalToast(getString(R.string.stop_add_success));

                            // A null body counts as status 0 and closes the screen; statuses 1 and
                            // 2 chain into repair flows that close the screen themselves, and any
                            // other value leaves it open.
                            int repairStatus = data == null ? 0 : data.getRepairStatus();
                            if (repairStatus == 0) {
                                //不需要维修，提示添加成功后结束该界面
                                getBaseAct().setResult(Activity.RESULT_OK);
                                getBaseAct().closeAct();
                            } else if (repairStatus == 1) {
                                //需要审批模具维修流程
                                checkMoldFixProcess(macIds, note, data.getMold());
                            } else if (repairStatus == 2) {
                                //需要审批设备维修流程
                                checkMacFixProcess(macIds, macNameText.getText().toString(), note);
                            }
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_add_stop_start;
    }

    @Override
    public void initData() {
        // Arguments come from newInstance; without them the screen starts with no device chosen.
        if (getArguments() != null) {
            macIds = getArguments().getString("macId");
            macNameText.setText(getArguments().getString("macName"));
            fromMac = getArguments().getBoolean("fromMac");

            if (!TextUtils.isEmpty(getArguments().getString("macName"))) {
                // When the preset name is wider than its view, the count label shows 1; e.g. a
                // name measuring 420 px in a 300 px view shows the label.
                if (macNameText.getPaint().measureText(getArguments().getString("macName")) > macNameText.getWidth()) {
                    totalDeviceText.setVisibility(View.VISIBLE);
                    totalDeviceText.setText(String.format(getString(R.string.total_device_format_label), 1));
                } else {
                    totalDeviceText.setVisibility(View.GONE);
                }
            }
        }
        // The adapter starts empty and the empty view shows until loadStopReasons fills it.
        reasonAdapter = new StopReasonRvAdapter(getContext(), null);
        TextView empty = new TextView(context);
        empty.setText(getString(R.string.no_data_text));
        empty.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
        // Text size is set in pixels, scaled from 37 by ScreenUtils2.
        empty.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.scaleSize(37));
        empty.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        reasonAdapter.setEmptyView(empty);
        reasonRecycler.setAdapter(reasonAdapter);

        if (fromMac) {
            //不能选择设备，仅能提交
            macLayout.setEnabled(false);
            moreIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        // Method references wire the device row, the reason grid and the submit button;
        // reasonAdapter must already exist from initData.
        macLayout.setOnClickListener(this::chooseDevice);
        reasonAdapter.setOnItemClickListener(this::onReasonSelected);
        submitButton.setOnClickListener(submitClickListener);

        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // Trimmed empty text restores the full list, and anything else filters it, e.g. "
                // oil " filters by "oil".
                String txt = s.toString().trim();
                if (TextUtils.isEmpty(txt)) {
                    reasonAdapter.restoreOriginalList();
                } else {
                    reasonAdapter.filterReasons(txt);
                }
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        macLayout = rootView.findViewById(R.id.ll_choose_mac);
        macNameText = rootView.findViewById(R.id.tv_choose_mac);
        noteView = rootView.findViewById(R.id.eiv_note);
        reasonRecycler = rootView.findViewById(R.id.rv_reason);
        reasonText = rootView.findViewById(R.id.tv_sotp_reason);
        submitButton = rootView.findViewById(R.id.btn_submit);
        searchEdit = rootView.findViewById(R.id.et_search);
        moreIcon = rootView.findViewById(R.id.iv_more);
        totalDeviceText = rootView.findViewById(R.id.tv_total_device);

        // Reasons are laid out three per row.
        reasonRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1 changes the selection, so cancelling the picker
        // keeps the previous devices.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                int count = 0;
                String macNames;
                String ids;
                // CNC and assembly pickers return CNC_DeviceListResult, and the others return
                // DeviceListResult, both under the returnData extra.
                if (UserSession.isCncOrAssembly()) {
                    CNC_DeviceListResult deviceListResult = data.getParcelableExtra("returnData");
                    // joinTwoColumns builds the ids and the names from the monitor list; index 0
                    // holds the ids and index 1 the names.
                    String[] strings = StringUtils.joinTwoColumns(deviceListResult == null
                                    ? null : deviceListResult.getMonitor(),
                            CNC_MonitorDeviceEntity::getMachineId,
                            CNC_MonitorDeviceEntity::getMachineName
                    );
                    macNames = strings[1];
                    ids = strings[0];
                    // count stays 0 when the picker returned no result object.
                    if (deviceListResult != null) {
                        count = deviceListResult.getMonitor().size();
                    }
                } else {
                    DeviceListResult deviceListResult = data.getParcelableExtra("returnData");
                    String[] strings = StringUtils.joinTwoColumns(deviceListResult == null
                                    ? null : deviceListResult.getMonitor(),
                            MonitorDeviceEntity::getMachineId,
                            MonitorDeviceEntity::getMachineName
                    );
                    macNames = strings[1];
                    ids = strings[0];
                    if (deviceListResult != null) {
                        count = deviceListResult.getMonitor().size();
                    }
                }

                //标签名称
                macNameText.setText(macNames);
                // The new ids replace the earlier selection instead of merging with it.
                macIds = ids;
                // With empty names the count label keeps its previous visibility; otherwise, e.g.
                // three devices whose names overflow the view show the label with 3.
                if (!TextUtils.isEmpty(macNames)) {
                    if (macNameText.getPaint().measureText(macNames) > macNameText.getWidth()) {
                        totalDeviceText.setVisibility(View.VISIBLE);
                        totalDeviceText.setText(String.format(getString(R.string.total_device_format_label), count));
                    } else {
                        totalDeviceText.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Reasons are loaded on the lazy load rather than in initData.
        loadStopReasons();
    }

    /**
     * Package-level access for StopCheckObserver, which enables the button again when its check
     * returns.
     */
    static DebounceOnClickListener getClickListener(GF_AddStopStartFragment fragment) {
        return fragment.submitClickListener;
    }

    /**
     * Lets StopCheckObserver and ConfirmClickListener run the private submit with the values they
     * captured at check time.
     */
    static void invokeSubmitStopRecord(GF_AddStopStartFragment fragment, String macIds, String stopReasonId, String note) {
        fragment.submitStopRecord(macIds, stopReasonId, note);
    }
}
