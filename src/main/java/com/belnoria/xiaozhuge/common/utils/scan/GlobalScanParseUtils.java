/*
 * Routes a scanned code to the right screen, request or hint. parse makes one instance per scan
 * through dispatch, which drops the scan if the host is destroyed and otherwise waits until the
 * host is resumed. parseResult then tests the text against an ordered chain of QrCodeParser checks
 * and handler methods. The first match consumes the scan, and unmatched text opens
 * ScanResultActivity. Handlers that need server data send requests through Api.getApi1(), and
 * their callbacks open screens through startIntent. The instance's host fields, context and
 * loading helpers are shared by every callback, so responses open screens from the same host that
 * got the scan.
 */
package com.belnoria.xiaozhuge.common.utils.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.ScanCodeGetTaskNoEntity;
import com.belnoria.xiaozhuge.data.api.entity.ScanDeviceEntity;
import com.belnoria.xiaozhuge.data.api.entity.ScanMaterialEntity;
import com.belnoria.xiaozhuge.data.api.entity.ScanTaskTransferOrderEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.ScanBarcodeToQueryRepairOrderResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mac.GF_MacFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mac.GF_SimpleMacFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mac.model.FixProcessTypeResult;
import com.belnoria.xiaozhuge.module.fix.mold.GF_MoldFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mold.GF_SimpleMoldFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixProcessTypeResult;
import com.belnoria.xiaozhuge.module.task.GF_TaskScanActivity;
import com.belnoria.xiaozhuge.module.task.model.GetAllMacTaskListDynamicEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.GF_ScanDeviceOperationActivity;
import com.belnoria.xiaozhuge.ui.act.GF_ScanMoldOperationActivity;
import com.belnoria.xiaozhuge.ui.act.login.GF_ScanLoginActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import scanner.ScanResult;

/**
 * Instances are only created inside dispatch; each one holds a single host and handles a single
 * scan result.
 */
public class GlobalScanParseUtils {
    /**
     * Lifecycle of whichever host was passed in; it decides when the scan is parsed.
     */
    private final Lifecycle lifecycle;
    /**
     * Set only by the fragment constructor; when non-null it is preferred for starting screens.
     */
    private GF_BaseFragment fragment;
    /**
     * Set by the activity constructor, or filled from the fragment's base activity in parseResult.
     * After that the loading helpers and observer constructors use it.
     */
    private BaseOrientationActivity activity;
    /**
     * Null for a fragment host until parseResult runs, so nothing that reads it may run before
     * parseResult.
     */
    private Context context;
    /**
     * Set by the first parseResult call; it stops a deferred observer from parsing the same result
     * again on a later resume.
     */
    private boolean scanStarted;

    /**
     * Leaves activity and context null; parseResult fills both from the fragment.
     */
    private GlobalScanParseUtils(GF_BaseFragment fragment) {
        this.fragment = fragment;
        this.lifecycle = fragment.getLifecycle();
    }

    private GlobalScanParseUtils(BaseOrientationActivity activity) {
        this.activity = activity;
        this.context = activity;
        this.lifecycle = activity.getLifecycle();
    }

    /**
     * Parses at once when the host is resumed; otherwise it waits for the next ON_RESUME. The
     * observer stays registered after parsing and is removed only on ON_DESTROY. That is why
     * scanStarted is needed: without it, a later resume, for example after returning from an
     * opened screen, would handle the same result again. A host destroyed before it resumes never
     * parses the result.
     */
    private void dispatchWhenResumed(final ScanResult result) {
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            parseResult(result);
        } else {
            lifecycle.addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_RESUME) {
                        if (!scanStarted) {
                            parseResult(result);
                        }
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        lifecycle.removeObserver(this);
                    }
                }
            });
        }
    }


    /**
     * Only public entry point. It hands the fragment to dispatch, which may run parseResult now or
     * later.
     */
    public static void parse(@NonNull GF_BaseFragment fragment, ScanResult result) {
        dispatch(fragment, result);
    }

    /**
     * Checks run in a fixed order and the first match ends the method, so a code that matches
     * several parsers is handled by the earliest one. Reordering the checks changes which screen a
     * code opens.
     */
    private void parseResult(ScanResult result) {
        // Marked before any check, so a pending resume observer skips this result even when it
        // ends early.
        scanStarted = true;
        if (activity == null) {
            // context must be set here, before any toast or Intent below reads it.
            context = activity = fragment.getBaseActivity();
        }
        // A null result counts as a failed scan; a canceled one ends without feedback.
        if (result == null) {
            ToastUtils.showErrorToast(context.getString(R.string.scan_failed));
            return;
        }
        if (result.isCanceled()) {
            return;
        }
        String scanResult = result.getText();
        // Codes matching these two parsers only get a hint toast; no screen opens.
        if (QrCodeParser.isSnMCode(scanResult)) {
            ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.go_main_station_manager_add_hint));
            return;
        }
        if (QrCodeParser.isSnSCode(scanResult)) {
            ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.go_device_manager_add_hint));
            return;
        }
        if (QrCodeParser.containsUuid(scanResult)) {
            // The query value taken from the code is passed to the scan-login screen as uuid_tag.
            Intent scanLoginIntent = new Intent(context, GF_ScanLoginActivity.class);
            scanLoginIntent.putExtra("uuid_tag", QrCodeParser.extractQueryValue(scanResult));
            startIntent(scanLoginIntent);
            return;
        }
        if (QrCodeParser.isMacAuthQr(scanResult)) {
            authorizeSweeper(scanResult);
            return;
        }
        if (QrCodeParser.isMacLoginQr(scanResult)) {
            loginSweeper(scanResult);
            return;
        }
        // Each handler returns true once it has consumed the code, even when it only shows a
        // toast. It returns false when its parser did not recognize the text, so the next check
        // runs.
        if (handleDevice(scanResult)) {
            return;
        }
        if (handleTaskTransfer(scanResult)) {
            return;
        }
        if (handleMaterial(scanResult)) {
            return;
        }
        if (QrCodeParser.isDeviceCode001(scanResult)) {
            queryRepair(scanResult);
            return;
        }
        // Unlike the 001 branch, this path needs IMM mode and otherwise asks the user to switch.
        if (QrCodeParser.isDeviceCode004(scanResult)) {
            if (!UserSession.isImm()) {
                ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.switch_imm_mode_op_hint));
                return;
            }

            queryMoldRepair(scanResult);
            return;
        }
        openScanResult(scanResult);
    }

    /**
     * Accepts either host type; anything that is not a GF_BaseFragment is cast to
     * BaseOrientationActivity. A host that is already DESTROYED drops the scan with no feedback. A
     * new instance per call keeps scanStarted and the host fields from carrying over between
     * scans.
     */
    private static void dispatch(Object object, ScanResult result) {
        GlobalScanParseUtils utils;
        if (object instanceof GF_BaseFragment) {
            GF_BaseFragment fragment = (GF_BaseFragment) object;
            if (fragment.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            utils = new GlobalScanParseUtils(fragment);
        } else {
            BaseOrientationActivity activity = (BaseOrientationActivity) object;
            if (activity.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            utils = new GlobalScanParseUtils(activity);
        }
        utils.dispatchWhenResumed(result);
    }

    /**
     * Returns false only when the text is not a material code. Once parsed, the scan is consumed
     * in every case: an empty id or a business type that differs from the session's shows a toast,
     * a match only tells the user to view details on the web, and any exception is printed and
     * still returns true.
     */
    private boolean handleMaterial(String scanResult) {
        try {
            ScanMaterialEntity materialEntity = QrCodeParser.parseMaterialEntity(scanResult);
            if (materialEntity == null) {
                return false;
            }
            //物料id
            if (TextUtils.isEmpty(materialEntity.getId())) {
                ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.qrcode_can_not_identify_hint));
                return true;
            }
            //这是业务类型
            if (!StringUtils.equalsWithEmptyResult(UserSession.getBusinessKey(), materialEntity.getSystemType(), false)) {
                // The toast names the mode the user should switch to, and an unlisted type gets
                // the generic unrecognized hint. Example: a CNC material scanned in IMM mode shows
                // the switch-to-CNC hint.
                switch (materialEntity.getSystemType()) {
                    case "CNC":
                        ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.switch_cnc_mode_op_hint));
                        break;
                    case "IMM":
                        ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.switch_imm_mode_op_hint));
                        break;
                    case "ASSEMBLY":
                        ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.switch_assembly_mode_op_hint));
                        break;
                    default:
                        ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.qrcode_can_not_identify_hint));
                        break;
                }
                return true;
            }
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.please_go_web_to_see_detail));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * A mold id takes priority over a machine entity. Mold codes need IMM mode. Machine codes need
     * an id and a business type that matches the session; they then open the device operation
     * screen with id, type and business type as extras.
     */
    private boolean handleDevice(String scanResult) {
        String moldId = QrCodeParser.parseMoldId(scanResult);
        if (moldId != null) {
            if (!UserSession.isImm()) {
                ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.switch_imm_mode_op_hint));
                return true;
            }
            Intent intent = new Intent(context, GF_ScanMoldOperationActivity.class);
            intent.putExtra("moldId", moldId);
            startIntent(intent);
            return true;
        } else {
            ScanDeviceEntity entity = QrCodeParser.parseMachineEntity(scanResult);
            if (entity == null) {
                return false;
            }
            if (TextUtils.isEmpty(entity.getMachineId())) {
                ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.qrcode_can_not_identify_hint));
                return true;
            }
            if (!StringUtils.equalsWithEmptyResult(UserSession.getBusinessKey(), entity.getSystemType(), false)) {
                // The null guard keeps the switch from throwing, so a null type falls through to
                // the default hint.
                switch (entity.getSystemType() == null ? "" : entity.getSystemType()) {
                    case "CNC":
                        ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.switch_cnc_mode_op_hint));
                        break;
                    case "IMM":
                        ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.switch_imm_mode_op_hint));
                        break;
                    case "ASSEMBLY":
                        ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.switch_assembly_mode_op_hint));
                        break;
                    default:
                        ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.qrcode_can_not_identify_hint));
                        break;
                }
                return true;
            }
            Intent intent = new Intent(context, GF_ScanDeviceOperationActivity.class);
            intent.putExtra("deviceId", entity.getMachineId());
            intent.putExtra("deviceType", entity.getMacType());
            intent.putExtra("deviceBusinessType", entity.getSystemType());
            startIntent(intent);
            return true;
        }
    }

    /**
     * Returns false only when the text is not a transfer order. It rejects an order from another
     * factory or one without an object id, then requires IMM mode. A type of taskNo means the
     * object id already is the task number. Any other type is first resolved by resolveTaskNo, so
     * that path makes two requests in sequence.
     */
    private boolean handleTaskTransfer(String scanResult) {
        ScanTaskTransferOrderEntity transferOrderEntity = QrCodeParser.parseTransferOrder(scanResult);
        if (transferOrderEntity == null) {
            return false;
        }
        //这里判断是否是本企业的，指令中需要返回企业id
        if (!StringUtils.equalsTreatingEmptyAsEqual(UserSession.getFactoryId(), transferOrderEntity.getCompanyId()) || TextUtils.isEmpty(transferOrderEntity.getObjectId())) {
            ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.qrcode_can_not_identify_hint));
            return true;
        }
        if (!UserSession.isImm()) {
            ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.switch_imm_mode_op_hint));
            return true;
        }
        if ("taskNo".equals(transferOrderEntity.getType())) {
            openTaskByNo(transferOrderEntity.getObjectId());
        } else {
            resolveTaskNo(transferOrderEntity.getObjectId());
        }

        return true;
    }

    /**
     * Fetches the task group for the number with a please-wait loading view. It then opens the
     * task scan screen, passing the group as the taskData extra.
     */
    private void openTaskByNo(String taskNo) {
        Api.getApi1().scanCodeGetTask(UserUtils.getKey(), taskNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GetAllMacTaskListDynamicEntity.GroupsEntity>(context, context.getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable GetAllMacTaskListDynamicEntity.GroupsEntity entity) {
                        // Code 6, or a null entity with a successful code, shows the "task
                        // deleted" toast. A failed call only shows its error text.
                        if (code == 6 || (code >= 1 && entity == null)) {
                            ToastUtils.showNormalToast(context.getString(R.string.task_order_deleted));
                            return;
                        }
                        if (code < 1) {
                            return;
                        }
                        Intent intent = new Intent(context, GF_TaskScanActivity.class);
                        intent.putExtra("taskData", entity);
                        startIntent(intent);
                    }
                }.setLoadingView(context.getString(R.string.please_wait)));
    }

    /**
     * Looks up the task number for an object id, then chains into openTaskByNo, which shows its
     * own loading view for the second request.
     */
    private void resolveTaskNo(String taskObjectId) {
        Api.getApi1().scanCodeGetTaskNo(UserUtils.getKey(), taskObjectId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ScanCodeGetTaskNoEntity>(context, context.getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable ScanCodeGetTaskNoEntity entity) {
                        // An empty task number counts as deleted too, so openTaskByNo is never
                        // called with an empty number. A failed call only shows its error text.
                        if (code == 6 || (code >= 1 && (entity == null || TextUtils.isEmpty(entity.getTaskNo())))) {
                            ToastUtils.showNormalToast(context.getString(R.string.task_order_deleted));
                            return;
                        }
                        if (code < 1) {
                            return;
                        }
                        // entity is non-null and has a number here, because the branch above
                        // returns otherwise.
                        openTaskByNo(entity.getTaskNo());
                    }
                }.setLoadingView(context.getString(R.string.please_wait)));
    }

    /**
     * Prefers the fragment even after parseResult has set activity, so screens opened for a
     * fragment scan go through the fragment.
     */
    private void startIntent(Intent intent) {
        if (fragment != null) {
            fragment.startActWithIntent(intent);
        } else {
            activity.startActWithIntent(intent);
        }
    }

    /**
     * Looks up the repair order for a 001 device code. The loading shown here is not cancelled on
     * success; it stays up while openMacFixDetail makes its second request and is cancelled in
     * that callback. Each early return below therefore cancels it itself.
     */
    private void queryRepair(String qrCode) {
        showLoading(context.getString(R.string.please_wait));
        Requester.request(Api.getApi1().scanBarcodeToQueryRepairOrder(UserUtils.getKey(), qrCode))
                .subscribe(new ResponseObserver<ScanBarcodeToQueryRepairOrderResult>(activity == null ? fragment : activity, context.getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable ScanBarcodeToQueryRepairOrderResult result) {
                        if (code < 1) {
                            cancelLoading();
                            return;
                        }
                        if (result == null) {
                            cancelLoading();
                            ToastUtils.showErrorToast(context.getString(R.string.response_error));
                            return;
                        }

                        String funCode = result.getFunCode();
                        String recordId = result.getRecordId();
                        // Both fields are needed next: funCode picks the detail screen and
                        // recordId is passed to it.
                        if (TextUtils.isEmpty(funCode) || TextUtils.isEmpty(recordId)) {
                            cancelLoading();
                            ToastUtils.showErrorToast(context.getString(R.string.response_error));
                            return;
                        }
                        openMacFixDetail(funCode, recordId);
                    }
                });
    }

    /**
     * Mold counterpart of queryRepair, with the same loading hand-off, here to openMoldFixDetail.
     */
    private void queryMoldRepair(String qrCode) {
        showLoading(context.getString(R.string.please_wait));
        Requester.request(Api.getApi1().scanBarcodeToQueryMoldRepairOrder(UserUtils.getKey(), qrCode))
                .subscribe(new ResponseObserver<ScanBarcodeToQueryRepairOrderResult>(activity == null ? fragment : activity, context.getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable ScanBarcodeToQueryRepairOrderResult result) {
                        if (code < 1) {
                            cancelLoading();
                            return;
                        }
                        if (result == null) {
                            cancelLoading();
                            ToastUtils.showErrorToast(context.getString(R.string.response_error));
                            return;
                        }
                        String funCode = result.getFunCode();
                        String recordId = result.getRecordId();
                        if (TextUtils.isEmpty(funCode) || TextUtils.isEmpty(recordId)) {
                            cancelLoading();
                            ToastUtils.showErrorToast(context.getString(R.string.response_error));
                            return;
                        }
                        openMoldFixDetail(funCode, recordId);
                    }
                });
    }

    /**
     * Fallback for text that no check recognized; the raw text goes to ScanResultActivity under
     * scanResult.
     */
    private void openScanResult(String scanResult) {
        Intent intent = new Intent(context, ScanResultActivity.class);
        intent.putExtra("scanResult", scanResult);
        startIntent(intent);
    }

    /**
     * Sends the whole scanned text to the same endpoint that authorizeSweeper uses; the two differ
     * only in their loading text. On success the server's message is shown, and a failed code
     * returns without a toast of its own.
     */
    private void loginSweeper(String scanResult) {
        Requester.request(Api.getApi1().onepieceSweeperLoginOrAuthorization(UserUtils.getKey(), scanResult))
                .subscribe(new ResponseObserver<Object>(activity == null ? fragment : activity, context.getString(R.string.response_error)) {
                    @Override
                    @SuppressLint("DefaultLocale")
                    public void dispose(int code, @Nullable Response<Object> response) {
                        if (code < 1) {
                            return;
                        }
                        if (response != null) {
                            ToastUtils.showNormalToast(response.getMsg());
                        }
                    }
                }.setLoadingView(context.getString(R.string.logining_text)));
    }

    /**
     * Same request as loginSweeper, shown with the authorizing loading text.
     */
    private void authorizeSweeper(String scanResult) {
        Requester.request(Api.getApi1().onepieceSweeperLoginOrAuthorization(UserUtils.getKey(), scanResult))
                .subscribe(new ResponseObserver<Object>(activity == null ? fragment : activity, context.getString(R.string.response_error)) {
                    @Override
                    @SuppressLint("DefaultLocale")
                    public void dispose(int code, @Nullable Response<Object> response) {
                        if (code < 1) {
                            return;
                        }
                        if (response != null) {
                            ToastUtils.showNormalToast(response.getMsg());
                        }
                    }
                }.setLoadingView(context.getString(R.string.authing)));
    }

    /**
     * Fetches the current fix process type and opens a detail screen for the record. funCode 001
     * opens the simple screen. Any other code opens the full screen, with processAtCreationTime
     * set to 1 for 002 and to 2 otherwise. Example: funCode 003 opens GF_MacFixDetailActivity with
     * processAtCreationTime 2.
     */
    private void openMacFixDetail(String funCode, String recordId) {
        Requester.request(Api.getApi1().getFixProcess(UserUtils.getKey(), null, "2", null))
                .subscribe(new ResponseObserver<FixProcessTypeResult>(activity == null ? fragment : activity, context.getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable FixProcessTypeResult result) {
                        // Cancels first, so the loading started in queryRepair ends on every
                        // outcome of this request.
                        cancelLoading();

                        if (code < 1 || result == null) {
                            return;
                        }
                        String type = result.getProcessType();
                        if ("001".equals(funCode)) {
                            Intent simpleIntent = new Intent(context, GF_SimpleMacFixDetailActivity.class);
                            simpleIntent.putExtra("recordId", recordId);
                            simpleIntent.putExtra("currentFixProgressType", type);
                            startIntent(simpleIntent);
                            return;
                        }
                        Intent intent = new Intent(context, GF_MacFixDetailActivity.class);
                        intent.putExtra("recordId", recordId);
                        intent.putExtra("currentFixProgressType", type);
                        intent.putExtra("processAtCreationTime", "002".equals(funCode) ? "1" : "2");
                        startIntent(intent);
                    }
                });
    }

    /**
     * Mold version of openMacFixDetail: 004 opens the simple screen and 005 sets
     * processAtCreationTime to 1. Any other code gets the full screen with 2.
     */
    private void openMoldFixDetail(String funCode, String recordId) {
        Requester.request(Api.getApi1().getMoldFixProcess(null, UserUtils.getKey(), null, "2"))
                .subscribe(new ResponseObserver<MoldFixProcessTypeResult>(activity == null ? fragment : activity, context.getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable MoldFixProcessTypeResult result) {
                        // Ends the loading started in queryMoldRepair, whatever this request
                        // returns.
                        cancelLoading();
                        if (code < 1 || result == null) {
                            return;
                        }
                        String type = result.getProcessType();
                        if ("004".equals(funCode)) {
                            Intent simpleIntent = new Intent(context, GF_SimpleMoldFixDetailActivity.class);
                            simpleIntent.putExtra("recordId", recordId);
                            simpleIntent.putExtra("currentFixProgressType", type);
                            startIntent(simpleIntent);
                            return;
                        }
                        Intent intent = new Intent(context, GF_MoldFixDetailActivity.class);
                        intent.putExtra("recordId", recordId);
                        intent.putExtra("currentFixProgressType", type);
                        intent.putExtra("processAtCreationTime", "005".equals(funCode) ? "1" : "2");
                        startIntent(intent);
                    }
                });
    }

    /**
     * Prefers the activity. For a fragment scan, parseResult has already set activity, so the
     * fragment branch runs only if the fragment had no base activity.
     */
    private void cancelLoading() {
        if (activity != null) {
            activity.cancelDelayShowPd();
        } else if (fragment != null) {
            fragment.cancelProgress();
        }
    }

    /**
     * Chooses its host by the same test as cancelLoading, so the progress shown here is the one
     * cancelled later.
     */
    private void showLoading(String hint) {
        if (activity != null) {
            activity.delayShowPd(hint);
        } else if (fragment != null) {
            fragment.showDelayProgress(hint);
        }
    }
}
