/*
 * Records the start of a machine stop (downtime) for one or more machines. The user picks machines
 * in a device list activity, whose ids are kept as one comma-joined string in macId. The user also
 * picks one stop reason from a searchable three-column grid, adds a note and submits. Submitting
 * first asks the server whether an unfinished stop exists, then saves either directly or after a
 * confirm dialog. After a single-machine save, the returned repair status either closes the host
 * activity or starts a mold or machine fix flow, which checks a button permission, may open a fix
 * page, and closes the host with RESULT_OK.
 */
package com.belnoria.xiaozhuge.assembly.stop;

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
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.machinemanage.ASSY_DeviceManageListActivity;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_DeviceListEntity;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_ProductionLineEntity;
import com.belnoria.xiaozhuge.assembly.stop.adapter.ASSY_StopReasonRvAdapter;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_MacIfStopNoEndEntity;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_StopReasonResult;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_StopStartRecordEntity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mac.GF_AddMacFixActivity;
import com.belnoria.xiaozhuge.module.fix.mac.GF_SimpleMacFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mac.model.FixProcessTypeResult;
import com.belnoria.xiaozhuge.module.fix.mold.GF_AddMoldFixActivity;
import com.belnoria.xiaozhuge.module.fix.mold.GF_SimpleMoldFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixProcessTypeResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.listener.ViewClickListener;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;
import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 添加停机
 */
public class ASSY_AddStopStartFragment extends GF_BaseFragment {
    private LinearLayout llChooseMac;
    private TextView tvChooseMac;
    private GExtendEditItemView etNote;
    private RecyclerView rvReason;
    private TextView tvStopReason;
    private Button btnSubmit;

    /**
     * Comma-separated machine ids from the arguments or from the chooser result; null until set. A
     * comma anywhere in it switches both the open-stop check and the save to their multi-machine
     * endpoints.
     */
    private String macId;
    /**
     * Set only by onReasonSelected; while it is null, submitStopRecord refuses to send anything.
     */
    private String chosenStopReasonId;
    private ASSY_StopReasonRvAdapter reasonAdapter;
    private EditText etSearch;
    private ImageView ivMore;
    private TextView tvTotalDevice;
    /**
     * When true, initData disables the chooser row and hides its arrow, so the machine passed in
     * through newInstance cannot be changed.
     */
    private boolean fromMac = false;
    private TextView tvChooseDeviceTitle;

    /**
     * Built with the fragment lifecycle and disabled through setEnabled for the length of each
     * check or save request, then re-enabled in each response handler. It only reacts to the
     * btn_submit id, so attaching it to another view does nothing.
     */
    private final ViewClickListener submitClickListener = new ViewClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.btn_submit) {
                submitStopRecord();
            }
        }
    };

    /**
     * 提交停机记录
     */
    private void submitStopRecord() {
        // Validation runs machine first, then reason; each failure shows a toast and returns
        // before any request is made.
        if (macId == null) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_production_line_text));
            return;
        }

        if (chosenStopReasonId == null) {
            ToastUtils.showNormalToast(getString(R.string.stop_reason_hint_text));
            return;
        }

        // 停机备注
        String note = etNote.getText().trim();

        // 检查是否有未结束的停机记录
        checkStopNoEnd(macId, chosenStopReasonId, note);
    }

    /**
     * Holds the values captured at submit time, so that a direct save or a save after the confirm
     * dialog both use exactly those values and not later edits on the form. It is static and
     * reaches the fragment only through the explicit reference.
     */
    private static class StopNoEndCheckObserver extends ResponseObserver<ASSY_MacIfStopNoEndEntity> {
        private final ASSY_AddStopStartFragment fragment;
        private final String macIds;
        private final String stopReasonId;
        private final String remark;
        private final boolean isMulti;

        public StopNoEndCheckObserver(ASSY_AddStopStartFragment fragment, BaseFragment baseFragment,
                                      String errorMsgInTaast, String macIds,
                                      String stopReasonId, String remark, boolean isMulti) {
            super(baseFragment, errorMsgInTaast);
            this.fragment = fragment;
            this.macIds = macIds;
            this.stopReasonId = stopReasonId;
            this.remark = remark;
            this.isMulti = isMulti;
        }

        @Override
        public void dispose(int code, @Nullable ASSY_MacIfStopNoEndEntity data) {
            // Re-enabled before any other branch, so the button is usable again on every outcome,
            // including error codes below 1, which end here without further handling.
            fragment.submitClickListener.setEnabled(true);
            if (code < 1) {
                return;
            }

            // A success code with no body is treated as a failed add: the loading view is closed
            // and stop_add_failed is shown.
            if (data == null) {
                closeLoading();
                ToastUtils.showNormalToast(fragment.getString(R.string.stop_add_failed));
                return;
            }

            // Only the state "1" means an unfinished stop exists; any other value, including null,
            // goes straight to the save without closing the loading view here.
            if (!"1".equals(data.getState())) {
                // 没有未结束的记录
                fragment.saveStopRecord(macIds, stopReasonId, remark);
                return;
            }

            closeLoading();

            // For a single machine whose open stop has the same reason id as the chosen one, only
            // a toast is shown and nothing is saved. With several machines this check is skipped,
            // and state "1" always leads to the confirm dialog. Example: open reason "5", chosen
            // "5", macIds "12" gives the toast; macIds "12,15" gives the dialog.
            if (StringUtils.equalsWithEmptyResult(data.getStopReasonId(), stopReasonId, false)
                    && !isMulti) {
                ToastUtils.showNormalToast(String.format(ResourceUtils.getString(R.string.have_same_stop_reason_record_hint1),
                        data.getStopReasons()));
            } else {
                // 有未结束的记录,提示
                String message = isMulti ? fragment.getString(R.string.have_stop_reason_label1) :
                        String.format(fragment.getString(R.string.have_stop_record_hint1), data.getStopReasons());
                // The dialog's right button saves with the captured values; the left button does
                // nothing and leaves the user on the form.
                fragment.showMsgDialog(message, new ConfirmSaveListener(this));
            }
        }
    }

    /**
     * Reads the observer's private fields directly, which Java allows because both classes are
     * nested in the same outer class.
     */
    private static class ConfirmSaveListener implements OnTwoBtnClickListener {
        private final StopNoEndCheckObserver observer;

        ConfirmSaveListener(StopNoEndCheckObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onRightClick() {
            observer.fragment.saveStopRecord(observer.macIds, observer.stopReasonId, observer.remark);
        }

        @Override
        public void onLeftClick() {

        }
    }

    /**
     * 检查是否有未结束的停机记录
     *
     * @param mId         设备id
     * @param stopReasonId 停机原因id
     * @param note        停机备注
     */
    private void checkStopNoEnd(String mId, String stopReasonId, String note) {
        // Example: "12,15" calls getMacIfStopNoEndForMulti, while "12" calls getMacIfStopNoEnd.
        boolean isMulti = mId.contains(",");
        // Disabled before subscribing, so a second tap cannot start a parallel check;
        // StopNoEndCheckObserver.dispose turns it back on.
        submitClickListener.setEnabled(false);
        (isMulti ? Api.getAssembleApi().getMacIfStopNoEndForMulti(mId) : Api.getAssembleApi().getMacIfStopNoEnd(mId))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new StopNoEndCheckObserver(this, this,
                        getString(R.string.stop_add_failed), mId, stopReasonId, note, isMulti)
                        .setLoadingView(ResourceUtils.getPleaseWaitText())
                        .setCloseLoadingStrategy(2));
    }

    private void loadStopReasons() {
        // The request is tagged with a fixed cache key. The base dispose runs before the code
        // check, and the list is only applied when the adapter built in initData exists.
        Requester.request(Api.getAssembleApi().getAllTheReasonsForDowntime())
                .generateCacheKey("getAssembleAllTheReasonsForDowntime")
                .subscribe(new ResponseObserver<List<ASSY_StopReasonResult>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<ASSY_StopReasonResult> data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }

                        if (reasonAdapter != null) {
                            reasonAdapter.setList(data);
                        }
                    }
                });
    }

    /**
     * Runs after a single-machine save whose repair status is 2. It chooses between the machine
     * fix detail page in add mode and the machine fix apply page, depending on the server's
     * process type.
     */
    private static class StartMacFixFlowObserver extends ResponseObserver<FixProcessTypeResult> {

        private final String deviceName;
        private final ASSY_AddStopStartFragment fragment;
        private final String deviceId;
        private final String remark;

        StartMacFixFlowObserver(ASSY_AddStopStartFragment fragment, String deviceId, String deviceName, String remark) {
            super(fragment, fragment.getString(R.string.response_error));
            this.fragment = fragment;
            this.deviceId = deviceId;
            this.deviceName = deviceName;
            this.remark = remark;
        }

        /**
         * 打开设备修复记录详情页面
         */
        private void openMacFixPage(String permissionCode, String currentFixProgressType, List results) {
            // The page opens only when the permission results contain the code. Either way the
            // host activity then finishes with RESULT_OK, because the stop record is already
            // saved.
            if (ButtonPermissionUtils.hasPermissionInResult(permissionCode, results)) {
                Intent intent = new Intent(fragment.context, GF_SimpleMacFixDetailActivity.class);// 设备修复入口类
                intent.putExtra("isAddMode", true);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceName", deviceName);
                intent.putExtra("remark", remark);
                intent.putExtra("currentFixProgressType", currentFixProgressType);
                fragment.startAct(intent);
            }

            fragment.getBaseActivity().setResult(Activity.RESULT_OK, new Intent());
            fragment.getBaseActivity().closeAct();
        }

        /**
         * 打开新增设备修复记录申请页面
         */
        private void openAddMacFixPage(String permissionCode, String currentFixProgressType, List results) {
            // Same rule as openMacFixPage, but it opens the apply page without the isAddMode flag.
            if (ButtonPermissionUtils.hasPermissionInResult(permissionCode, results)) {
                Intent intent = new Intent(fragment.context, GF_AddMacFixActivity.class);// 设备申请入口类
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceName", deviceName);
                intent.putExtra("remark", remark);
                intent.putExtra("currentFixProgressType", currentFixProgressType);
                fragment.startAct(intent);
            }

            fragment.getBaseActivity().setResult(Activity.RESULT_OK, new Intent());
            fragment.getBaseActivity().closeAct();
        }

        @Override
        public void dispose(int code, @Nullable FixProcessTypeResult data) {
            super.dispose(code, data);
            // On an error code or an empty body, the host still closes with RESULT_OK, since the
            // stop itself was saved before this flow began.
            if (code < 1 || data == null) {
                fragment.getBaseActivity().setResult(Activity.RESULT_OK);
                fragment.getBaseActivity().closeAct();
                return;
            }

            String fixProcessTypeValue = data.getProcessType();
            // Process type "0" uses the submit-fix-records permission and the detail page; any
            // other value, including null, uses the apply permission and the apply page. If
            // getFunctions returns null, the method returns without closing the host, leaving the
            // user on this form.
            if ("0".equals(fixProcessTypeValue)) {
                PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
                if (function == null) {
                    return;
                }

                String permissionCode = function.getDeviceFix().getSubmitFixRecords();
                // hasPermission hands the permission results to the callback, and the callback
                // checks the code itself before it navigates.
                ButtonPermissionUtils.hasPermission(fragment.getContext(), results -> openMacFixPage(permissionCode, fixProcessTypeValue, results),
                        permissionCode);
            } else {
                PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
                if (function == null) {
                    return;
                }

                String permissionCode = function.getDeviceFix().getApply();
                ButtonPermissionUtils.hasPermission(fragment.getContext(), results -> openAddMacFixPage(permissionCode, fixProcessTypeValue, results),
                        permissionCode);
            }
        }
    }

    /**
     * 开始设备修复流程
     */
    private void startMacFixFlow(String deviceId, String deviceName, String remark) {
        // Fetches the fix process type for the current user's key; StartMacFixFlowObserver does
        // all navigation and closing once the response arrives.
        Api.getApi1().getFixProcess(UserUtils.getKey(), null, "2", null)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new StartMacFixFlowObserver(this, deviceId, deviceName, remark)
                        .setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Mirrors the machine flow for mold repairs (repair status 1), passing the mold id and name
     * from the saved record instead of the machine id and name.
     */
    private static class StartMoldFixFlowObserver extends ResponseObserver<MoldFixProcessTypeResult> {
        private final String remark;
        private final ASSY_AddStopStartFragment fragment;
        private final ASSY_StopStartRecordEntity.MoldEntity moldEntity;

        StartMoldFixFlowObserver(ASSY_AddStopStartFragment fragment, String macIds, String remark,
                                 ASSY_StopStartRecordEntity.MoldEntity moldEntity) {
            super(fragment, fragment.getString(R.string.response_error));
            this.fragment = fragment;
            this.remark = remark;
            this.moldEntity = moldEntity;
        }

        /**
         * 打开模具修复记录详情页面
         */
        private void openMoldFixDetail(String permissionCode, ASSY_StopStartRecordEntity.MoldEntity moldEntity,
                                       String remark, String currentFixProgressType, List results) {
            if (ButtonPermissionUtils.hasPermissionInResult(permissionCode, results)) {
                Intent intent = new Intent(fragment.context, GF_SimpleMoldFixDetailActivity.class);// 模具修复入口类
                intent.putExtra("isAddMode", true);
                // The saved record may have no mold; in that case both mold extras are put as
                // null.
                intent.putExtra("moldId", moldEntity == null ? null : moldEntity.getMoldId());
                intent.putExtra("moldName", moldEntity == null ? null : moldEntity.getMoldName());
                intent.putExtra("remark", remark);
                intent.putExtra("currentFixProgressType", currentFixProgressType);
                fragment.startAct(intent);
            }

            fragment.getBaseActivity().setResult(Activity.RESULT_OK, new Intent());
            fragment.getBaseActivity().closeAct();
        }

        /**
         * 打开新增模具修复记录申请页面
         */
        private void openAddMoldFix(String permissionCode, ASSY_StopStartRecordEntity.MoldEntity moldEntity, String remark, String currentFixProgressType, List results) {
            if (ButtonPermissionUtils.hasPermissionInResult(permissionCode, results)) {
                Intent intent = new Intent(fragment.context, GF_AddMoldFixActivity.class);// 模具申请入口类
                intent.putExtra("moldId", moldEntity == null ? null : moldEntity.getMoldId());
                intent.putExtra("moldName", moldEntity == null ? null : moldEntity.getMoldName());
                intent.putExtra("remark", remark);
                intent.putExtra("currentFixProgressType", currentFixProgressType);
                fragment.startAct(intent);
            }

            fragment.getBaseActivity().setResult(Activity.RESULT_OK, new Intent());
            fragment.getBaseActivity().closeAct();
        }

        @Override
        public void dispose(int code, @Nullable MoldFixProcessTypeResult data) {
            super.dispose(code, data);
            // Same fallback as the machine flow: the stop was saved, so the host closes with
            // RESULT_OK even without a process type.
            if (code < 1 || data == null) {
                fragment.getBaseActivity().setResult(Activity.RESULT_OK, new Intent());
                fragment.getBaseActivity().closeAct();
                return;
            }

            String fixProcessTypeValue = data.getProcessType();
            // Branching matches the machine flow, using the mold-fix permission codes instead of
            // the device-fix ones.
            if ("0".equals(fixProcessTypeValue)) {
                PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
                if (function == null) {
                    return;
                }

                String permissionCode = function.getMoldFix().getSubmitFixRecords();
                ButtonPermissionUtils.hasPermission(fragment.getContext(), results -> openMoldFixDetail(permissionCode, moldEntity, remark, fixProcessTypeValue, results),
                        permissionCode);
            } else {
                PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();
                if (function == null) {
                    return;
                }

                String permissionCode = function.getMoldFix().getApply();
                ButtonPermissionUtils.hasPermission(fragment.getContext(), results -> openAddMoldFix(permissionCode, moldEntity, remark, fixProcessTypeValue, results),
                        permissionCode);
            }
        }
    }

    private void startMoldFixFlow(String macIds, String remark, ASSY_StopStartRecordEntity.MoldEntity moldEntity) {
        // The argument positions differ from getFixProcess: here the user key is the second
        // argument and "2" the fourth.
        Api.getApi1().getMoldFixProcess(null, UserUtils.getKey(), null, "2")
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new StartMoldFixFlowObserver(this, macIds, remark, moldEntity)
                        .setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * 选择生产线
     */
    private void chooseDevice(View v) {
        // Opens the device list in choose mode, with multi-select, monitors only and select-all
        // enabled; its result comes back to onActivityResult under request code 1.
        Intent intent = new Intent(getActivity(), ASSY_DeviceManageListActivity.class);
        intent.putExtra("choose", true);
        intent.putExtra("isMultiChooseMode", true);
        intent.putExtra("onlyChooseMonitor", true);
        intent.putExtra("isMonitorAllSelect", true);
        if (!TextUtils.isEmpty(macId)) {
            // Passes the current selection back as a list so the chooser can preselect it, e.g.
            // "12,15" becomes ["12", "15"].
            ArrayList<String> ids = new ArrayList<>(Arrays.asList(macId.split(",")));
            intent.putStringArrayListExtra("chosenData",ids);
        }
        startActForResult(intent, 1);
    }

    private void onReasonSelected(BaseQuickAdapter adapter, View view, int position) {
        // Clears the first chosen item in the full list, not the filtered data, so a choice that
        // the search filter hides is cleared too. The break relies on at most one item being
        // chosen at a time.
        Collection<? extends ASSY_StopReasonResult> fullList = reasonAdapter.getFullList();
        if (fullList == null) {
            return;
        }

        for (ASSY_StopReasonResult result : fullList) {
            if (result.isChosen()) {
                result.setChosen(false);
                break;
            }
        }

        // position indexes getData(), the list currently shown, which may be filtered, so the
        // tapped item is taken from there.
        ASSY_StopReasonResult reasonResult = reasonAdapter.getData().get(position);
        tvStopReason.setText(reasonResult.getStopReason());
        chosenStopReasonId = reasonResult.getStopReasonId();

        reasonResult.setChosen(true);
        // Redraws every cell so both the old and the new selection states appear.
        adapter.notifyDataSetChanged();
    }

    /**
     * initData reads these arguments: macName becomes the chooser text, and fromMac locks the
     * chooser.
     */
    public static ASSY_AddStopStartFragment newInstance(String macId, String macName, boolean fromMac) {

        Bundle args = new Bundle();
        args.putString("macId", macId);
        args.putString("macName", macName);
        args.putBoolean("fromMac", fromMac);

        ASSY_AddStopStartFragment fragment = new ASSY_AddStopStartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 保存停机记录
     */
    private void saveStopRecord(String macIds, String stopReasonId, String remark) {
        // Multi mode is decided again from the comma, because this method is also called from
        // ConfirmSaveListener with the captured ids.
        boolean isMulti = macIds.contains(",");
        submitClickListener.setEnabled(false);
        if (isMulti) {
            Api.getAssembleApi().stopStartRecordForMulti(macIds, stopReasonId, remark)
                    .compose(RxSchedulers.ioToMainThread())
                    .subscribe(new ResponseObserver<List<ASSY_StopStartRecordEntity>>(this,
                            getString(R.string.stop_add_failed)) {
                        @Override
                        public void dispose(int code, @Nullable List<ASSY_StopStartRecordEntity> data) {
                            submitClickListener.setEnabled(true);
                            if (code < 1) {
                                return;
                            }

                            ToastUtils.showNormalToast(getString(R.string.stop_add_success));
                            // A repair status is read only when exactly one record comes back,
                            // otherwise 0. Since macIds always contains a comma in this branch,
                            // the host closes on every success.
                            int repairStatus = data != null && data.size() == 1 ? data.get(0).getRepairStatus() : 0;
                            if (repairStatus == 0 || macIds.contains(",")) {
                                getBaseActivity().setResult(Activity.RESULT_OK);
                                getBaseActivity().closeAct();
                            }
                        }
                    }
                            .setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            Api.getAssembleApi().stopStartRecord(macIds, stopReasonId, remark)
                    .compose(RxSchedulers.ioToMainThread())
                    .subscribe(new ResponseObserver<ASSY_StopStartRecordEntity>(this,
                            getString(R.string.stop_add_failed)) {
                        @Override
                        public void dispose(int code, @Nullable ASSY_StopStartRecordEntity data) {
                            submitClickListener.setEnabled(true);
                            if (code < 1) {
                                return;
                            }

                            ToastUtils.showNormalToast(getString(R.string.stop_add_success));

                            // Null data counts as status 0. Status 0 closes the host, 1 starts the
                            // mold fix with the record's mold, and 2 starts the machine fix using
                            // the name shown in the chooser. Any other value leaves the form open
                            // with the button enabled again.
                            int repairStatus = data == null ? 0 : data.getRepairStatus();
                            if (repairStatus == 0) {
                                // 不需要维修
                                getBaseActivity().setResult(Activity.RESULT_OK);
                                getBaseActivity().closeAct();
                            } else if (repairStatus == 1) {
                                // 开启模具维修流程
                                startMoldFixFlow(macIds, remark, data.getMold());
                            } else if (repairStatus == 2) {
                                // 开启设备维修流程
                                startMacFixFlow(macIds, tvChooseMac.getText().toString(), remark);
                            }
                        }
                    }
                            .setLoadingView(ResourceUtils.getPleaseWaitText()));
        }
    }

    @Override
    public void initData() {
        // Runs after initView, since it writes to tvChooseMac and tvTotalDevice.
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
            tvChooseMac.setText(getArguments().getString("macName"));
            fromMac = getArguments().getBoolean("fromMac");
            //文本过长时显示其选中数量
            if (!TextUtils.isEmpty(getArguments().getString("macName"))) {
                // If the measured width of the name text exceeds the TextView width, the count
                // label is shown, fixed at 1 for the preset machine. An empty name leaves the
                // label's visibility unchanged.
                if ((tvChooseMac.getPaint().measureText(getArguments().getString("macName"))) > tvChooseMac.getWidth()) {
                    tvTotalDevice.setVisibility(View.VISIBLE);
                    tvTotalDevice.setText(String.format(getString(R.string.total_num_format_label), 1));
                } else {
                    tvTotalDevice.setVisibility(View.GONE);
                }
            }
        }

        // Created with a null list; loadStopReasons fills it later through setList.
        reasonAdapter = new ASSY_StopReasonRvAdapter(getContext(), null);

        TextView emptyView = new TextView(context);
        emptyView.setText(getString(R.string.no_data_text));
        emptyView.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
        // sp2px converts 37 sp to pixels, so the size is applied in pixel units.
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.sp2px(37));
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        reasonAdapter.setEmptyView(emptyView);

        rvReason.setAdapter(reasonAdapter);

        // Locks the chooser when the fragment was opened for a given machine, so the preset macId
        // is kept.
        if (fromMac) {
            llChooseMac.setEnabled(false);
            ivMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        llChooseMac.setOnClickListener(v -> chooseDevice(v));
        // Uses reasonAdapter created in initData, so this must run after initData.
        reasonAdapter.setOnItemClickListener((adapter, v, position) -> onReasonSelected(adapter, v, position));
        btnSubmit.setOnClickListener(submitClickListener);
        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String keyword = s.toString().trim();
                // A blank trimmed keyword restores the full list; anything else filters it.
                // Because selection is cleared through the full list, a chosen reason keeps its
                // state across filtering.
                if (TextUtils.isEmpty(keyword)) {
                    reasonAdapter.resetList();
                } else {
                    reasonAdapter.filterByKeyword(keyword);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_add_stop_start;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        llChooseMac = (LinearLayout) this.rootView.findViewById(R.id.ll_choose_mac);
        tvChooseMac = (TextView) this.rootView.findViewById(R.id.tv_choose_mac);
        etNote = (GExtendEditItemView) this.rootView.findViewById(R.id.eiv_note);
        rvReason = (RecyclerView) this.rootView.findViewById(R.id.rv_reason);
        tvStopReason = (TextView) this.rootView.findViewById(R.id.tv_sotp_reason);
        btnSubmit = (Button) this.rootView.findViewById(R.id.btn_submit);
        etSearch = (EditText) this.rootView.findViewById(R.id.et_search);
        ivMore = (ImageView) this.rootView.findViewById(R.id.iv_more);
        tvTotalDevice = (TextView) this.rootView.findViewById(R.id.tv_total_device);
        tvChooseDeviceTitle = (TextView) this.rootView.findViewById(R.id.tv_choose_device_title);
        // The title text is set in code here rather than taken from the layout.
        tvChooseDeviceTitle.setText(getString(R.string.stop_produce_line_text));

        // Three reason cells per row.
        rvReason.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser result from chooseDevice, request code 1, with RESULT_OK is handled;
        // other results leave macId unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            ASSY_DeviceListEntity deviceResult = data.getParcelableExtra("returnData");
            // joinTwoColumns combines each monitor's machine id and name; text[0] becomes macId
            // and text[1] the text shown in the chooser.
            String[] text = StringUtils.joinTwoColumns(deviceResult == null ? null : deviceResult.getMonitor(),
                    ASSY_ProductionLineEntity::getMachineId, ASSY_ProductionLineEntity::getMachineName);
            String machineNameText = text[1];
            macId = text[0];
            // The count comes from the monitor list size and is shown only when the joined names
            // are wider than the TextView, as in initData.
            int monitorCount = deviceResult == null ? 0 : deviceResult.getMonitor().size();
            tvChooseMac.setText(machineNameText);
            //文本过长时显示其选中数量
            if (!TextUtils.isEmpty(machineNameText)) {
                if ((tvChooseMac.getPaint().measureText(machineNameText)) > tvChooseMac.getWidth()) {
                    tvTotalDevice.setVisibility(View.VISIBLE);
                    tvTotalDevice.setText(String.format(getString(R.string.total_num_format_label), monitorCount));
                } else {
                    tvTotalDevice.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Stop reasons are loaded here rather than in initData, so the request is made when
        // lazyLoad is triggered.
        loadStopReasons();
    }
}
